/*
 * Totals one cash closing by seller and shows the result in a Swing table. loadTable sums the
 * signed totals of the closing's operations per seller name, stores one bean per name in columns,
 * and installs dataModel. The model exposes the name and total as read-only columns. Each load
 * also restyles the table passed to the constructor. loadTable never reads the branch id held by
 * the getter and setter.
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

public class cierreCajaNuevo_TablaVendedores {

    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * One bean per seller name for the last loaded closing. dataModel reads this list for its
     * rows.
     */
    ArrayList<beanDatos> columns = new ArrayList();

    /**
     * Read-only model: column 0 is the seller name, column 1 the signed total.
     */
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
            // The column class is read from row 0, giving String for the name and Double for the
            // total.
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

    public cierreCajaNuevo_TablaVendedores(Connection conn, JTable table) {

        this.conn = conn;
        this.table = table;

    }

    /**
     * Grouping is by NOMBRE_USUARIO, not by id, so two users with the same name share one row and
     * one summed total.
     */
    public void loadTable(String idCierre) {

        //SQL para totalizar el cierre por vendedor
        String sql = "SELECT us.`NOMBRE_USUARIO`, SUM(CASE b.`SUMA` WHEN 'Si' THEN 1 ELSE -1 END * total_con_iva) AS total\n"
                + "FROM far_operaciones a, far_tipo_operaciones b, far_usuarios us\n"
                + "WHERE a.`ID_TIPO_OPERACION` = b.`ID_TIPO_OPERACION`\n"
                + "AND   a.`ID_VENDEDOR` = us.`ID_USUARIO`\n"
                + "AND   b.`MOSTRAR_REPORTES` = 'V'\n"
                + "AND   a.`ID_CIERRE_CAJA` = ?\n"
                + "AND   a.ESTADO = 'A'\n"
                + "GROUP BY us.`NOMBRE_USUARIO`";

        // Operations whose ID_VENDEDOR has no matching far_usuarios row are left out by the join.
        // The sign comes from SUMA: 'Si' adds total_con_iva and anything else subtracts it. Only
        // types with MOSTRAR_REPORTES = 'V' and active operations (ESTADO 'A') count.
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);

            stmt.setString(1, idCierre);

            ResultSet rs = stmt.executeQuery();

            beanDatos bean;
            // The previous closing's rows are dropped before the new ones are read.
            columns.clear();

            while (rs.next()) {

                bean = new beanDatos();

                bean.setNombreUsuario(rs.getString("NOMBRE_USUARIO"));
                // getDouble gives 0 for a NULL sum, so the total is never null.
                bean.setTotal(rs.getDouble("total"));

                columns.add(bean);

            }

            rs.close();
            stmt.close();
            table.setModel(dataModel);
            // The Total column, looked up by its header text, gets the currency renderer.
            table.getColumn(table.getColumnName(1)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            table.setRowHeight(20);
            table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            table.clearSelection();

            // Column widths are fitted after the model and font change so they reflect the loaded
            // names and totals.
            Gt.ajustarColumnasTablas(table);

        } catch (Exception e1) {
            // Errors from the query or table setup are shown through ApplicationMessages and
            // printed. Rows read before the error stay in the list.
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
