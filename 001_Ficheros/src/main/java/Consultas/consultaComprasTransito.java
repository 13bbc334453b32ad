/*
 * Loads the ordered units and delivery dates of operations of type 15 for one product, where
 * RECIBIDA is 'No' and ESTADO is 'A', and shows them read-only in a JTable the caller supplies.
 * loadTable runs the query and refills the shared columns list from it. It then installs
 * dataModel, which reads that list row by row. Renderers, row height and font come last, because
 * they find columns by the names the installed model reports.
 */
package Consultas;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class consultaComprasTransito {

    /**
     * loadTable takes its own Connection argument and runs the query on that one, not on this
     * stored field.
     */
    final Connection conn;
    private javax.swing.JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private SeguridadClase s = new SeguridadClase();
    private GeneralTools Gt = new GeneralTools();

    public consultaComprasTransito(Connection conn, javax.swing.JTable table) {
        this.conn = conn;
        this.table = table;
    }

    /**
     * Holds one result row: the operation's delivery date and the units ordered on one of its
     * detail lines.
     */
    private class beanDatos{
    private Date fechaEntrega;
    private Double unidadesOrdenadas;

    public Date getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(Date fechaOperacion) {
        this.fechaEntrega = fechaOperacion;
    }

    public Double getUnidadesOrdenadas() {
        return unidadesOrdenadas;
    }

    public void setUnidadesOrdenadas(Double unidadesEntradas) {
        this.unidadesOrdenadas = unidadesEntradas;
    }
}

    /**
     * Row storage shared by loadTable, which fills it, and dataModel, which reads it by index.
     * Each successful load replaces the whole contents.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();

    /**
     * Two-column read-only view over columns; the row count is the list size, so the table tracks
     * whatever the last load stored.
     */
    TableModel dataModel = new AbstractTableModel() {

        String[] columnNames = {"Fecha Entrega","Unidades"};

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {

            beanDatos bean = columns.get(row);

            // Column 0 maps to the date and column 1 to the units; any other index yields an empty
            // string.
            if (col == 0) {
                return bean.getFechaEntrega();
            } else if (col == 1) {
                return bean.getUnidadesOrdenadas();
            } else {
                return "";
            }
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        // The column type is taken from the value in row 0, so column 0 reports the date class
        // that getDate returned and column 1 reports Double.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // Edits are ignored; with isCellEditable returning false, cells never change through the
        // table.
        public void setValueAt(Object aValue, int row, int column) {
        }
    };

    public void loadTable(Connection conn, String idProducto) {

        // The branch table is joined only to match the operation's ID_SUCURSAL; no particular
        // branch is filtered, so rows from every branch appear for the product.
        String sql = "SELECT DET.`ID_PRODUCTO`, DET.`UNIDADES_ORDENADAS`, A.`FECHA_ENTREGA`\n"
                +"FROM far_operaciones A, far_sucursales D, far_operaciones_detalle DET\n"
                +"WHERE A.ID_SUCURSAL = D.ID_SUCURSAL \n"
                +"AND   A.ID_OPERACION = DET.ID_OPERACION \n"
                +"AND   A.ID_TIPO_OPERACION  = 15          \n"
                +"AND   A.RECIBIDA = 'No'\n"
                +"AND   A.ESTADO = 'A'  and   DET.ID_PRODUCTO = ?";        
                
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            stmt = conn.prepareStatement(sql);
            stmt.setString(1,idProducto); 
            rs = stmt.executeQuery();

            // The list is cleared only after executeQuery succeeds, so a query that fails leaves
            // the earlier rows in place.
            columns.clear();

            while (rs.next()) {
                beanDatos bean = new beanDatos();
                bean.setFechaEntrega(rs.getDate("fecha_entrega"));
                // getDouble returns 0 for a SQL NULL, so the units cell is never null.
                bean.setUnidadesOrdenadas(rs.getDouble("unidades_ordenadas"));
                
                columns.add(bean);
            }
            // These explicit closes happen again in finally; closing an already closed JDBC object
            // does nothing.
            rs.close();
            stmt.close();
            table.setModel(dataModel);

            Gt.ajustarColumnasTablas(table);
            // Column 1 is drawn with the ".00" pattern, two decimals, e.g. 12.5 shows as 12.50.
            table.getColumn(table.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            table.getColumn(table.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));                        
            table.setRowHeight(20);
            table.setFont(new Font("Tahoma", Font.PLAIN, 13));
            table.clearSelection();

        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception e2) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
        }
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }
}
