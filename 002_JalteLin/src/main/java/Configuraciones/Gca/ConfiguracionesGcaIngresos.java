/*
 * Shows, for one branch, one row per product family with the five accounting accounts stored for
 * it in far_productos_familias_contabilidad, and lets the user change those accounts in place.
 * loadIngresos runs the query on the branch connection, fills the shared list columnsIngresos and
 * installs the anonymous table model and the account cell editors on the given JTable. The model
 * reads that list for display. When an account cell is edited, the model checks the account on
 * conn, changes the bean and writes the whole row back through actualizarIngresos. loadIngresos
 * must run before any edit, because it stores the connection the update uses.
 */
package Configuraciones.Gca;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextFieldEditorCuentaContable;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ConfiguracionesGcaIngresos {
    /**
     * Set by loadIngresos and used for both the read and the update. Account validation uses conn
     * instead.
     */
    private Connection connSucursales;
    private Connection conn;
    private JTable tableIngresos;
    private String idSucursal;
    private String idEmpresa;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Backing list of the table model, in query order (branch name, then family name); the row
     * index in the JTable is the index in this list.
     */
    ArrayList<beanDatos> columnsIngresos = new ArrayList<beanDatos>();

    TableModel dataModelIngresos = new AbstractTableModel() {
        String[] columnNames = {
                "Sucursal", "Familias", "V.Locales", "C x C", "Descuento", "Costo Venta",
                "Inventario"
            };

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return columnsIngresos.size();
        }

        // Maps model columns 0 to 6 to bean fields; any other column index yields an empty string.
        public Object getValueAt(int row, int col) {
            beanDatos bean = columnsIngresos.get(row);
            if (col == 0)
                return bean.getNombreSucursal();
            if (col == 1)
                return bean.getNombreFamilia();
            if (col == 2)
                return bean.getIdCuentaVentasLocales();
            if (col == 3)
                return bean.getIdCuentaCuentaPorCobrar();
            if (col == 4)
                return bean.getIdCuentaDescuento();
            if (col == 5)
                return bean.getIdCostoVenta();
            if (col == 6)
                return bean.getIdCuentaInventario();

            return "";
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        // The column type is taken from the value in row 0; a null there (an account not yet
        // assigned) makes the column a String column.
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null)
                return String.class;
            else
                return getValueAt(0, c).getClass();
        }

        // Only the five account columns are editable; branch and family names stay read-only.
        public boolean isCellEditable(int row, int col) {
            if ((col == 2) || (col == 3) || (col == 4) || (col == 5) ||
                (col == 6))
                return true;
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // An empty text, or an account that validarCuenta rejects, only shows "La cuenta no
            // existe." and leaves the bean and the database untouched.
            if (!aValue.toString().equals("") &&
                Gt.validarCuenta(conn, aValue.toString(), true)) {
                // The bean is changed before the database write. If that write fails, the bean
                // gets its previous value back, and the cell is not refreshed here.
                beanDatos bean = columnsIngresos.get(row);
                // Read before the setter below so the old value can be restored; e.g. editing
                // column 3 from "1100" to "1101" keeps "1100" here, and if the update reports
                // failure, column 3 goes back to "1100".
                String anterior = (String) getValueAt(row, column);

                if (column == 2)
                    bean.setIdCuentaVentasLocales(aValue.toString());
                if (column == 3)
                    bean.setIdCuentaCuentaPorCobrar(aValue.toString());
                if (column == 4)
                    bean.setIdCuentaDescuento(aValue.toString());
                if (column == 5)
                    bean.setIdCostoVenta(aValue.toString());
                if (column == 6)
                    bean.setIdCuentaInventario(aValue.toString());
                // actualizo.
                if (actualizarIngresos(bean)) {
                    // actualizarIngresos returns true when the update failed, so this branch is
                    // the rollback path.
                    if (column == 2)
                        bean.setIdCuentaVentasLocales(anterior);
                    if (column == 3)
                        bean.setIdCuentaCuentaPorCobrar(anterior);
                    if (column == 4)
                        bean.setIdCuentaDescuento(anterior);
                    if (column == 5)
                        bean.setIdCostoVenta(anterior);
                    if (column == 6)
                        bean.setIdCuentaInventario(anterior);
                    Ap.GetMessage("Se produjo un error al actualizar.", 1, "");
                } else
                    fireTableCellUpdated(row, column);
            } else
                Ap.GetMessage("La cuenta no existe." , 1, "");
        }
    };

    /**
     * Only stores references; the table gets its model and editors when loadIngresos runs.
     */
    public ConfiguracionesGcaIngresos(Connection conn, JTable tablaIngresos,
                                         String idEmpresa) {
        this.conn = conn;
        tableIngresos = tablaIngresos;
        this.idEmpresa = idEmpresa;
    }

    public void loadIngresos(Connection connSucursales, String idSucursal) {
        this.idSucursal = idSucursal;
        this.connSucursales = connSucursales;
        // Restricts rows to the chosen branch and to families that appear among products whose
        // es_gasto is 'No'.
        String sql =
            "select a.*,b.nombre_sucursal, c.nombre_producto_familia from far_productos_familias_contabilidad a, far_sucursales b, far_productos_familias c " +
            "where a.id_sucursal = b.id_sucursal and a.id_producto_familia = c.id_producto_familia " +
            "and c.id_producto_familia in (select d.id_producto_familia from far_productos d where d.es_gasto = 'No') " +
            "AND a.ID_SUCURSAL = ? " + 
            "ORDER BY b.nombre_sucursal, c.NOMBRE_PRODUCTO_FAMILIA ";
        PreparedStatement stmt = null;
        try {
            stmt = connSucursales.prepareStatement(sql);
            stmt.setString(1, idSucursal);

            ResultSet rs = stmt.executeQuery();
            // Cleared only after the query has run, so if preparing or executing it throws, the
            // previous rows stay in the list.
            columnsIngresos.clear();
            while (rs.next()) {
                beanDatos bean = new beanDatos();
                bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                bean.setNombreFamilia(rs.getString("NOMBRE_PRODUCTO_FAMILIA"));
                bean.setIdCuentaVentasLocales(rs.getString("iD_CUENTA_INGRESO"));
                bean.setIdCuentaCuentaPorCobrar(rs.getString("ID_CUENTA_COBRAR"));
                bean.setIdCuentaDescuento(rs.getString("iD_CUENTA_DESCUENTO_INGRESO"));
                bean.setIdCostoVenta(rs.getString("iD_CUENTA_COSTO_VENTAS"));
                bean.setIdCuentaInventario(rs.getString("iD_CUENTA_INVENTARIO"));
                // Family and branch ids are not shown in the table but are the key of the update
                // in actualizarIngresos.
                bean.setIdFamilia(rs.getString("id_pRODUCTO_FAMILIA"));
                bean.setIdSucursal(rs.getString("id_sucursal"));
                columnsIngresos.add(bean);
            }
            rs.close();
           
            // The model is set before the editors because setModel rebuilds the table's columns by
            // default, which would drop editors installed earlier.
            tableIngresos.setModel(dataModelIngresos);
            Gt.ajustarColumnasTablas(tableIngresos);
            // Columns are looked up by header name, so the header texts in columnNames must stay
            // distinct.
            tableIngresos.getColumn(tableIngresos.getColumnName(2)).setCellEditor(new TextFieldEditorCuentaContable());
            tableIngresos.getColumn(tableIngresos.getColumnName(3)).setCellEditor(new TextFieldEditorCuentaContable());
            tableIngresos.getColumn(tableIngresos.getColumnName(4)).setCellEditor(new TextFieldEditorCuentaContable());
            tableIngresos.getColumn(tableIngresos.getColumnName(5)).setCellEditor(new TextFieldEditorCuentaContable());
            tableIngresos.getColumn(tableIngresos.getColumnName(6)).setCellEditor(new TextFieldEditorCuentaContable());
            tableIngresos.setRowHeight(20);
            tableIngresos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (Exception e1) {
            // Any failure is shown in a message and printed; the table keeps whatever model and
            // rows it had.
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
        } finally {
            try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
        }
    }

    /**
     * Returns false on success and true on any exception, after showing the error.
     */
    private boolean actualizarIngresos(beanDatos bean) {
        String sql =
            "update far_productos_familias_contabilidad set " +
            "id_cuenta_ingreso = ?, id_cuenta_cobrar = ?, id_cuenta_descuento_ingreso = ?, id_cuenta_costo_ventas = ?, id_cuenta_inventario = ? " +
            "where id_producto_familia =  ? and   id_sucursal = ?";
        PreparedStatement stmt = null;
        try {
            System.out.println(sql);
            stmt = connSucursales.prepareStatement(sql);
            // All five accounts are written from the bean, so the four unchanged ones are
            // rewritten with their loaded values.
            stmt.setString(1, bean.getIdCuentaVentasLocales());
            stmt.setString(2, bean.getIdCuentaCuentaPorCobrar());
            stmt.setString(3, bean.getIdCuentaDescuento());
            stmt.setString(4, bean.getIdCostoVenta());
            stmt.setString(5, bean.getIdCuentaInventario());
            // Row key is the bean's own family and branch ids, not the idSucursal field of this
            // class.
            stmt.setString(6, bean.getIdFamilia());
            stmt.setString(7, bean.getIdSucursal());
            stmt.executeUpdate();
            return false;
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
            return true;
        } finally {
            try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
        }
    }

    /**
     * Holds one table row: two display names, the two key ids and the five account ids.
     */
    private class beanDatos {
        private String nombreSucursal;
        private String idFamilia;
        private String nombreFamilia;
        private String idSucursal;
        private String idCuentaVentasLocales;
        private String idCuentaCuentaPorCobrar;
        private String idCuentaDescuento;
        private String idCostoVenta;
        private String idCuentaInventario;

        public beanDatos() {
        }

        public String getNombreSucursal() {
            return nombreSucursal;
        }

        public void setNombreSucursal(String nombreProductoFamilia) {
            this.nombreSucursal = nombreProductoFamilia;
        }

        public String getIdFamilia() {
            return idFamilia;
        }

        public void setIdFamilia(String idCuentaIngreso) {
            this.idFamilia = idCuentaIngreso;
        }

        public String getIdCuentaCuentaPorCobrar() {
            return idCuentaCuentaPorCobrar;
        }

        public void setIdCuentaCuentaPorCobrar(String idIngreso) {
            this.idCuentaCuentaPorCobrar = idIngreso;
        }

        public String getIdCuentaVentasLocales() {
            return idCuentaVentasLocales;
        }

        public void setIdCuentaVentasLocales(String idCuentaCaja) {
            this.idCuentaVentasLocales = idCuentaCaja;
        }

        public String getIdSucursal() {
            return idSucursal;
        }

        public void setIdSucursal(String idSucursal) {
            this.idSucursal = idSucursal;
        }

        public String getIdCuentaDescuento() {
            return idCuentaDescuento;
        }

        public void setIdCuentaDescuento(String idCuentaDescuento) {
            this.idCuentaDescuento = idCuentaDescuento;
        }

        public String getIdCostoVenta() {
            return idCostoVenta;
        }

        public void setIdCostoVenta(String idCostoVenta) {
            this.idCostoVenta = idCostoVenta;
        }

        public String getIdCuentaInventario() {
            return idCuentaInventario;
        }

        public void setIdCuentaInventario(String idCuentaInventario) {
            this.idCuentaInventario = idCuentaInventario;
        }

        public String getNombreFamilia() {
            return nombreFamilia;
        }

        public void setNombreFamilia(String nombreFamilia) {
            this.nombreFamilia = nombreFamilia;
        }
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    /**
     * Only changes the stored field; loadIngresos overwrites it and updates take the branch id
     * from each bean.
     */
    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }
}
