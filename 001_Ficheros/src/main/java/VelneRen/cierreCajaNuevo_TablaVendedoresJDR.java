/*
 * Totals per seller the orders that an operation of one cash closing refers to, counting only
 * those with the same operation date. loadTable runs the query, refills the columns list with one
 * bean per seller name, notifies the model, and installs it on the table. dataModel exposes each
 * name and its signed total as two read-only columns. The branch id held by the getter and setter
 * is not read by loadTable.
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

public class cierreCajaNuevo_TablaVendedoresJDR {

    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * One bean per seller name from the last load. dataModel reads it for rows and cells.
     */
    ArrayList<beanDatos> columns = new ArrayList();

    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = {
            "Vendedor",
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
                return bean.getNombreUsuario();
            } else if (col == 1) {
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
            // Row 0 supplies the column class: String for the name, Double for the total.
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

    public cierreCajaNuevo_TablaVendedoresJDR(Connection conn, JTable table) {

        this.conn = conn;
        this.table = table;

    }

    /**
     * Each closing operation a is paired with the operation d named by its ID_PEDIDO_ABONO, and
     * kept only when both share FECHA_OPERACION. For example, if a qualifying a refers to an order
     * d with total_con_iva 200, that 200 is added to a's seller, or subtracted when a's type has
     * SUMA other than 'Si'. The type, report and ESTADO filters are checked on a. The result also
     * selects ID_OPERACION and ID_PEDIDO_ABONO, but only the name and total are read.
     */
    public void loadTable(String idCierre) {

        //SQL para totalizar por vendedor los pedidos abonados en la misma fecha de la operacion
        String sql = "SELECT a.`ID_OPERACION`, us.NOMBRE_USUARIO, SUM(CASE b.`SUMA` WHEN 'Si' THEN 1 ELSE -1 END * d.total_con_iva ) AS total ,a.`ID_PEDIDO_ABONO`\n"
                + "    FROM far_operaciones a, far_tipo_operaciones b, far_usuarios us, far_operaciones d \n"
                + "    WHERE a.`ID_TIPO_OPERACION` = b.`ID_TIPO_OPERACION` \n"
                + "    AND   a.`ID_VENDEDOR` = us.`ID_USUARIO` \n"
                + "    AND   b.`MOSTRAR_REPORTES` = 'V' \n"
                + "    AND   a.`ID_CIERRE_CAJA` = ? \n"
                + "    AND   a.`ID_PEDIDO_ABONO` = d.`ID_OPERACION`\n"
                + "    AND   a.FECHA_OPERACION = d.`FECHA_OPERACION`\n"
                + "    AND  a.`ESTADO` = 'A'\n"
                + "    GROUP BY us.NOMBRE_USUARIO \n";

        // try-with-resources closes the statement even when an exception is thrown, and closing it
        // also closes its result set.
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {

            stmt.setString(1, idCierre);

            ResultSet rs = stmt.executeQuery();

            beanDatos bean;
            // Clearing first makes each call show only the requested closing.
            columns.clear();

            while (rs.next()) {

                bean = new beanDatos();

                bean.setNombreUsuario(rs.getString("NOMBRE_USUARIO"));
                // A NULL sum becomes 0 through getDouble.
                bean.setTotal(rs.getDouble("total"));

                columns.add(bean);

            }

            ((AbstractTableModel) dataModel).fireTableDataChanged();

            rs.close();
            table.setModel(dataModel);
            // The Total column, found by its header, gets the currency renderer.
            table.getColumn(table.getColumnName(1)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            table.setRowHeight(20);
            table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            table.clearSelection();

            Gt.ajustarColumnasTablas(table);

        } catch (Exception e1) {
            // Failures are shown through ApplicationMessages and printed. Rows read before the
            // failure remain in the list.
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

        private String nombreUsuario;
        private Double total;

        public String getNombreUsuario() {
            return nombreUsuario;
        }

        public void setNombreUsuario(String nombreFormaPago) {
            this.nombreUsuario = nombreFormaPago;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }

    }

}
