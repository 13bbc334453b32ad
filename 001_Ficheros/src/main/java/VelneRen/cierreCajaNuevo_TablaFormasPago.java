/*
 * Builds the payment-form summary of one cash closing and shows it in a Swing table. loadTable
 * runs one grouped query for the closing id, refills the shared columns list with one bean per
 * payment form, then installs dataModel on the table. The model reads that list for its row count
 * and cell values. Each load also restyles the table passed to the constructor. loadTable never
 * reads the branch id kept by the getter and setter.
 */
package VelneRen;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class cierreCajaNuevo_TablaFormasPago {

    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon view = new javax.swing.ImageIcon(getClass().getResource("/Farmacias/Imagenes/view.png"));
    private SeguridadClase s = new SeguridadClase();
    /**
     * Rows of the current closing, one per payment form. loadTable clears and refills this list,
     * and dataModel reads it directly.
     */
    ArrayList<beanDatos> columns = new ArrayList();

    /**
     * Read-only two-column model over columns: column 0 is the form name and column 1 the signed
     * total.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = {
            "Forma Pago",
            "Total"
        };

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
            beanDatos bean = columns.get(row);
            if (col == 0) {
                return bean.getNombreFormaPago();
            } else if (col == 1) {
                return bean.getTotal();
            }
            // Any column index other than 0 or 1 yields an empty string.
            return "";
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class comes from the value in row 0, so Total reports Double and the form name
            // reports String.
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {

            return false;

        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {

        }
    };

    public cierreCajaNuevo_TablaFormasPago(Connection conn, JTable table) {

        this.conn = conn;
        this.table = table;

    }

    public void loadTable(String idCierre) {

        //SQL para totalizar el cierre por forma de pago
        String sql = "SELECT c.`NOMBRE_FORMA_PAGO`, "
                + "SUM(CASE top.`SUMA` WHEN 'Si' THEN 1 ELSE -1 END * b.`MONTO`) AS total\n"
                + "FROM far_operaciones a, far_tipo_operaciones top, far_operaciones_formas_pago b, far_formas_pago c\n"
                + "WHERE a.`ID_TIPO_OPERACION` = top.`ID_TIPO_OPERACION`\n"
                + "AND   a.`ID_OPERACION` = b.`ID_OPERACION`\n"
                + "AND   b.`ID_FORMA_PAGO` = c.`ID_FORMA_PAGO`\n"
                + "AND   top.`MOSTRAR_REPORTES` = 'V'\n"
                + "AND   a.`ID_CIERRE_CAJA` = ?\n"
                + "AND   a.ESTADO = 'A'  GROUP BY c.`NOMBRE_FORMA_PAGO`";

        // Each payment amount is added when its operation type has SUMA = 'Si' and subtracted
        // otherwise. For example, a 100 sale and a 30 return in the same form give 70. Only types
        // with MOSTRAR_REPORTES = 'V' and active operations (ESTADO 'A') count. An operation
        // paid with two forms adds to both rows.
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            System.out.println(sql);

            stmt.setString(1, idCierre);

            ResultSet rs = stmt.executeQuery();

            beanDatos bean;
            // Rows from an earlier load are dropped first, so each call replaces the rows rather
            // than adding to them.
            columns.clear();

            while (rs.next()) {

                bean = new beanDatos();

                // JDBC matches column labels without regard to case, so the lower-case label finds
                // NOMBRE_FORMA_PAGO.
                bean.setNombreFormaPago(rs.getString("nombre_forma_pago"));
                // getDouble returns 0 for an SQL NULL, so every bean holds a non-null total.
                bean.setTotal(rs.getDouble("total"));

                columns.add(bean);

            }

            rs.close();
            stmt.close();
            table.setModel(dataModel);
            // The column is found by its header text, Total, and given the currency renderer.
            table.getColumn(table.getColumnName(1)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            table.setRowHeight(20);
            table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            table.clearSelection();

            // Column widths are adjusted only after the model, renderer and font are in place, so
            // they fit the new content.
            Gt.ajustarColumnasTablas(table);

        } catch (Exception e1) {
            // A failure in the query or the table setup is reported through ApplicationMessages
            // and printed. If it happens while rows are being read, the list keeps only the rows
            // read before the error.
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
        }

    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    private class beanDatos {

        private String nombreFormaPago;
        private Double total;

        public String getNombreFormaPago() {
            return nombreFormaPago;
        }

        public void setNombreFormaPago(String nombreFormaPago) {
            this.nombreFormaPago = nombreFormaPago;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }

    }

}
