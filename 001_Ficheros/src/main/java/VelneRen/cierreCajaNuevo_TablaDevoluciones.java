/*
 * Fills a JTable supplied by the caller with the operations of one till closing, matched on
 * ID_CIERRE_CAJA, whose operation type has suma = 'No' and MOSTRAR_REPORTES = 'V'. loadTable
 * copies each result row into a bean list. A fixed three-column, read-only model reads that list
 * live, so each call clears and refills it and then attaches the model to the table again. The
 * connection and the target table are set once in the constructor.
 */
package VelneRen;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class cierreCajaNuevo_TablaDevoluciones{

    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public cierreCajaNuevo_TablaDevoluciones(Connection conn, JTable table) {
        this.conn = conn;
        this.table = table;
    }

    public void loadTable(String idCierre) {
        String sql = "SELECT CONCAT(b.`SIGLAS`, ' ', a.`NUM_DOCUMENTO`) AS num_documento, a.`NOMBRE_CLIENTE`, total_con_iva AS total\n"
                + "FROM far_operaciones a, far_tipo_operaciones b\n"
                + "WHERE a.`ID_TIPO_OPERACION` = b.`ID_TIPO_OPERACION`\n"
                + "AND   b.`MOSTRAR_REPORTES` = 'V'\n"
                + "AND   a.`ID_CIERRE_CAJA` = ?"
                + "and   b.suma = 'No' \n"
                + "ORDER BY a.`ID_OPERACION`";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCierre);
            ResultSet rs = stmt.executeQuery();
            // Emptied before reading so a second load for another closing does not keep the rows
            // of the first.
            columns.clear();
            while (rs.next()) {
                beanDatos bean = new beanDatos();
                bean.setNombreCliente(rs.getString("NOMBRE_CLIENTE"));
                bean.setNoDocumento(rs.getString("num_documento"));
                // A SQL NULL total comes back from getDouble as 0, so the bean always holds a
                // number.
                bean.setTotal(rs.getDouble("total"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();            
            // Setting the model rebuilds the table's columns by default, so the currency renderer
            // on column 2, Total, is attached only after this call.
            table.setModel(dataModel);
            table.getColumn(table.getColumnName(2)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            table.setRowHeight(20);
            table.setFont(new Font("Tahoma", Font.PLAIN, 13));
            table.clearSelection();
            Gt.ajustarColumnasTablas(table);
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
        }
    }
    
    /**
     * One query row: client name, document label formed from SIGLAS and the number joined by a
     * space, and total with tax.
     */
    private class beanDatos {

        private String nombreCliente;
        private String noDocumento;
        private Double total;

        public beanDatos() {
        }

        public String getNombreCliente() {
            return nombreCliente;
        }

        public void setNombreCliente(String nombreFormaPago) {
            this.nombreCliente = nombreFormaPago;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }

        public String getNoDocumento() {
            return noDocumento;
        }

        public void setNoDocumento(String noDocumento) {
            this.noDocumento = noDocumento;
        }
    }
   

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    /**
     * List read by every dataModel method, in the ID_OPERACION order of the query.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();

    TableModel dataModel = new AbstractTableModel() {

        String[] columnNames = {"Cliente", "No.Documento", "Total"};

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Index 0 is the client, 1 the document and 2 the total; any other column index yields
            // an empty string.
            beanDatos bean = columns.get(row);
            if (col == 0) {
                return bean.getNombreCliente();
            }
            if (col == 1) {
                return bean.getNoDocumento();
            }
            if (col == 2) {
                return bean.getTotal();
            }
           
            return "";
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class is read from row 0. With no rows, this throws. A null value in row 0
            // is reported as Object.
            Object value = getValueAt(0, c);
            return value == null ? Object.class : value.getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
           
        }
    };
}
