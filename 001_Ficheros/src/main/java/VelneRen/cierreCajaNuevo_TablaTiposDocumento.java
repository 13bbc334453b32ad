/*
 * Shows, for one cash closing, each operation type with its lowest and highest document number and
 * its signed total. loadTable runs a grouped query, refills the columns list with one bean per
 * type, and installs dataModel, which serves those beans as four read-only columns. Each load also
 * sets the renderer, row height, font and column widths of the table passed to the constructor.
 * loadTable never reads the branch id stored by the getter and setter.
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

public class cierreCajaNuevo_TablaTiposDocumento {

    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Beans of the last loaded closing, one per operation type. dataModel reads this list directly
     * for rows and cells.
     */
    ArrayList<beanDatos> columns = new ArrayList();

    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = {
            "Tipo Documento",
            "No.Inicial",
            "No.Final",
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
            // Column 0 is the type name, 1 and 2 the number range as text, and 3 the total.
            beanDatos bean = columns.get(row);
            if (col == 0) {
                return bean.getNombreTipoDocumento();
            } else if (col == 1) {
                return bean.getMinimo();
            } else if (col == 2) {
                return bean.getMaximo();
            } else if (col == 3) {
                return bean.getTotal();
            }
            // Any column index above 3 yields an empty string.
            return "";
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class comes from row 0, so the two number columns report String, because minimo
            // and maximo are stored as text, and Total reports Double.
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

    public cierreCajaNuevo_TablaTiposDocumento(Connection conn, JTable table) {

        this.conn = conn;
        this.table = table;

    }

    public void loadTable(String idCierre) {

        //SQL para totalizar el cierre por tipo de documento, con el rango de numeracion
        String sql = "SELECT b.`NOMBRE_TIPO_OPERACION`, MIN(CONVERT(a.`NUM_DOCUMENTO`, UNSIGNED)) AS minimo, MAX(CONVERT(a.`NUM_DOCUMENTO`, UNSIGNED)) AS maximo, \n"
                + "       SUM(CASE b.`SUMA` WHEN 'Si' THEN 1 ELSE -1 END * total_con_iva) AS total\n"
                + "FROM far_operaciones a, far_tipo_operaciones b\n"
                + "WHERE a.`ID_TIPO_OPERACION` = b.`ID_TIPO_OPERACION`\n"
                + "AND   b.`MOSTRAR_REPORTES` = 'V'\n"
                + "AND   a.`ID_CIERRE_CAJA` = ?\n"
                + "AND   a.ESTADO = 'A'\n"
                + "GROUP BY b.`NOMBRE_TIPO_OPERACION`";

        // NUM_DOCUMENTO is converted to UNSIGNED so MIN and MAX compare numbers, not text. As
        // text, "9" would beat "10" as the maximum. Totals carry a plus sign when SUMA = 'Si' and
        // a minus sign otherwise, and only types with MOSTRAR_REPORTES = 'V' and active operations
        // (ESTADO 'A') count, as in the payment forms' totals.
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);

            stmt.setString(1, idCierre);

            ResultSet rs = stmt.executeQuery();
            beanDatos bean;

            // Clearing before the loop makes each call show only the requested closing.
            columns.clear();

            while (rs.next()) {

                bean = new beanDatos();

                bean.setNombreTipoDocumento(rs.getString("NOMBRE_TIPO_OPERACION"));
                // The numeric MIN and MAX are read back as strings and kept as strings, so the
                // table displays them without a number renderer.
                bean.setMinimo(rs.getString("minimo"));
                bean.setMaximo(rs.getString("maximo"));
                // An SQL NULL total becomes 0 through getDouble.
                bean.setTotal(rs.getDouble("total"));

                columns.add(bean);

            }

            rs.close();
            stmt.close();
            table.setModel(dataModel);
            // The fourth column, found by its header Total, gets the currency renderer; the number
            // range columns keep the default one.
            table.getColumn(table.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            table.setRowHeight(20);
            table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            table.clearSelection();

            // Widths are adjusted after the new model and font are set so they match the loaded
            // rows.
            Gt.ajustarColumnasTablas(table);

        } catch (Exception e1) {
            // Any error is shown through ApplicationMessages and printed, and the table keeps
            // whatever model and rows it had before the failing step.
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

        private String nombreTipoDocumento;
        private Double total;
        /**
         * Lowest document number of the type in this closing, as text.
         */
        private String minimo;
        /**
         * Highest document number of the type in this closing, as text.
         */
        private String maximo;

        public String getNombreTipoDocumento() {
            return nombreTipoDocumento;
        }

        public void setNombreTipoDocumento(String nombreFormaPago) {
            this.nombreTipoDocumento = nombreFormaPago;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }

        public String getMinimo() {
            return minimo;
        }

        public void setMinimo(String minimo) {
            this.minimo = minimo;
        }

        public String getMaximo() {
            return maximo;
        }

        public void setMaximo(String maximo) {
            this.maximo = maximo;
        }

    }

}
