/*
 * Lists every active branch, each with the product's stored location type, in a two-column Swing
 * table whose second column is edited through a combo box of location types. All rows are then
 * saved with one multi-row INSERT ... ON DUPLICATE KEY UPDATE. Two pieces of state are shared: the
 * row list `columns` and the combo box `cbmTipoUbicacion`, which serves both as the cell editor
 * and as the lookup source for the displayed type. LoadTableFarProductosUbicaciones fills the rows
 * and then calls fireTableFarProductosProductosUbicaciones, which reloads the combo items and
 * reinstalls the model, editor and renderer. insertarActualizarRegistros later writes whatever the
 * rows hold.
 */
package Ficheros;

import Beans.beanFarProductosUbicaciones;
import Beans.beansGenericoString;

import Tools.GeneralTools;

import java.awt.Component;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableUbicaciones {
    private Connection conn;
    private GeneralTools Gt = new GeneralTools();
    /**
     * One bean per branch row. getColumns returns this same list object, so callers see and can
     * change the live rows.
     */
    private ArrayList<beanFarProductosUbicaciones> columns = new ArrayList<beanFarProductosUbicaciones>();
    private JTable jTableUbicaciones;
    /**
     * Filled by loadUbicacionesTipos. getValueAt searches its items, and ComboBoxEditor edits with
     * it.
     */
    private JComboBox<beansGenericoString> cbmTipoUbicacion = new JComboBox<beansGenericoString>();
    /**
     * Receives the UBICACION text of each row in turn during loading, so it ends holding the last
     * row's value.
     */
    private JTextField productoUbicacion = new JTextField();
    public boolean desglosarIva=false;
    
    TableModel dataModelFarProductosUbicaciones = new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Sucursal";
                case 1: return "Descripcion";
                default: return "";
            }
        }

        // Fixed per column and independent of the data, so an empty table still reports types.
        public Class<?> getColumnClass(int c) {
            switch (c) {
                case 0: return String.class;
                case 1: return beansGenericoString.class;
                default: return Object.class;
            }
        }

        public boolean isCellEditable(int row, int col) {
            return col == 1;
        }

        public Object getValueAt(int row, int column) {
            beanFarProductosUbicaciones bean = columns.get(row);
            switch (column) {
                case 0: return bean.getNombreSucursal();
                case 1: {
                    // Buscar el elemento correspondiente en el JComboBox
                    beansGenericoString selectedItem = null;
                    for (int i = 0; i < cbmTipoUbicacion.getItemCount(); i++) {
                        beansGenericoString item = cbmTipoUbicacion.getItemAt(i);
                        if (item.getId().equals(String.valueOf(bean.getIdProductoUbicacion()))) {
                            selectedItem = item;
                            break;
                        }
                    }
                    return selectedItem != null ? selectedItem : new beansGenericoString(String.valueOf(bean.getIdProductoUbicacion()), "");
                }

                default: return new Object();
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            beanFarProductosUbicaciones bean = columns.get(row);
            // Only a beansGenericoString in column 1 changes the bean. Its id is parsed as an int,
            // so a non-numeric id throws NumberFormatException. Other values leave the row
            // unchanged, but listeners are still notified.
            if (column == 1 && aValue instanceof beansGenericoString) {
                beansGenericoString selectedItem = (beansGenericoString) aValue;
                bean.setIdProductoUbicacion(Integer.parseInt(selectedItem.getId()));
            }
            fireTableCellUpdated(row, column);
        }
    };

    public CatalogoProductos_TableUbicaciones(Connection conn, JTable jTableProductosUbicaciones) {
        this.conn = conn;
        this.jTableUbicaciones = jTableProductosUbicaciones;
    }

    public ArrayList<beanFarProductosUbicaciones> getColumns() {
        return columns;
    }

    public void LoadTableFarProductosUbicaciones(String idProducto) {
        try {
            // The IFNULL subquery yields 0 for a branch with no stored location for this product.
            // Only branches with ACTIVO 'A', an id other than 0 and no ID_SUCURSAL_BODEGA are
            // listed, sorted by name.
            String sql = "SELECT A.ID_SUCURSAL, A.NOMBRE_SUCURSAL, IFNULL((SELECT B.ID_PRODUCTO_UBICACION_TIPO FROM far_productos_ubicacion B WHERE B.ID_SUCURSAL = A.ID_SUCURSAL AND B.ID_PRODUCTO = ?),0) AS UBICACION FROM far_sucursales A WHERE A.ACTIVO = 'A' AND A.ID_SUCURSAL <> 0 AND A.ID_SUCURSAL_BODEGA IS NULL ORDER BY NOMBRE_SUCURSAL";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();

            // Cleared after the query has run; a failing query clears the rows in the catch below.
            columns.clear();
            
            while (rs.next()) {
                beanFarProductosUbicaciones bean = new beanFarProductosUbicaciones();
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                bean.setIdProductoUbicacion(rs.getInt("UBICACION"));
                productoUbicacion.setText(rs.getString("UBICACION"));
                // Establecer el item seleccionado en el JComboBox basado en el valor de la ubicación del producto
                cbmTipoUbicacion.setSelectedItem(new beansGenericoString(rs.getString("UBICACION"), ""));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            fireTableFarProductosProductosUbicaciones();
        } catch (SQLException e) {
            System.out.println(e);
            columns.clear();
            ((AbstractTableModel) dataModelFarProductosUbicaciones).fireTableDataChanged();
        }
    }

    public void fireTableFarProductosProductosUbicaciones() {
        // The combo is reloaded before the model is attached, so the type lookups in getValueAt
        // can find their items when the table paints.
        loadUbicacionesTipos(conn, cbmTipoUbicacion, "- Elija -");
        // With JTable's default auto-creation of columns, setModel rebuilds the column objects.
        // That is why the widths, editor and renderer below are applied again on every load.
        // getColumn looks columns up by the header names from the model, so it must follow
        // setModel.
        jTableUbicaciones.setModel(dataModelFarProductosUbicaciones);
        jTableUbicaciones.getColumn(jTableUbicaciones.getColumnName(0)).setPreferredWidth(304);
        jTableUbicaciones.getColumn(jTableUbicaciones.getColumnName(1)).setPreferredWidth(100);
        jTableUbicaciones.getColumn(jTableUbicaciones.getColumnName(1)).setCellEditor(new ComboBoxEditor(cbmTipoUbicacion));
        jTableUbicaciones.getColumn(jTableUbicaciones.getColumnName(1)).setCellRenderer(new ComboBoxRenderer());
        jTableUbicaciones.setRowHeight(18);
        jTableUbicaciones.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableUbicaciones.clearSelection();
    }

    /**
     * Each row adds four placeholders plus CURRENT_TIMESTAMP; for example, 2 branches give 8
     * parameters. For an existing (product, branch) key, only the type, usuario_modificacion
     * (taken from the inserted USUARIO_CREACION value) and fecha_modificacion change, and the
     * creation fields keep their first values. Returns the SQL, or "" with nothing executed when
     * there are no rows. SQL errors propagate.
     */
    public String insertarActualizarRegistros(Connection conn, String idProducto, String idUsuario) throws Exception {
        String sql = "";
        if (columns.size() > 0) {
            sql = "INSERT INTO far_productos_ubicacion(ID_PRODUCTO, ID_SUCURSAL, ID_PRODUCTO_UBICACION_TIPO, USUARIO_CREACION, FECHA_CREACION) VALUES ";
            for (int i = 0; i < columns.size(); i++) {
                sql += "(?, ?, ?, ?, CURRENT_TIMESTAMP),";
            }
            if (sql.length() > 0) {
                sql = sql.substring(0, sql.length() - 1);
            }
            sql += " ON DUPLICATE KEY UPDATE ID_PRODUCTO_UBICACION_TIPO = VALUES(ID_PRODUCTO_UBICACION_TIPO), usuario_modificacion = VALUES(USUARIO_CREACION), fecha_modificacion = CURRENT_TIMESTAMP";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                // one (producto, sucursal, tipo, usuario) group per row
                int param = 1;
                for (int i = 0; i < columns.size(); i++) {
                    // Rows still at type 0, meaning no choice was made, are written as 0 like any
                    // other type.
                    String idProductoUbicacionTipo = String.valueOf(columns.get(i).getIdProductoUbicacion());
                    stmt.setString(param++, idProducto);
                    stmt.setObject(param++, columns.get(i).getIdSucursal());
                    stmt.setString(param++, idProductoUbicacionTipo);
                    stmt.setString(param++, idUsuario);
                }
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
        return sql;
    }

    /**
     * Shows the name of a beansGenericoString cell, any other value via toString, and null as an
     * empty cell.
     */
    public class ComboBoxRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (value instanceof beansGenericoString) {
                beansGenericoString generico = (beansGenericoString) value;
                value = generico.getNombre(); // Mostrar el nombre del beansGenericoString
            } else {
                value = value != null ? value.toString() : "";
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * A DefaultCellEditor over a JComboBox returns the combo's selected item as the editor value,
     * and setValueAt turns that item into the row's type id.
     */
    public class ComboBoxEditor extends DefaultCellEditor {
        public ComboBoxEditor(JComboBox<beansGenericoString> comboBox) {
            super(comboBox);
        }
        @Override
        public Object getCellEditorValue() {
            return super.getCellEditorValue();
        }
    }

    /**
     * The items are cleared first, so repeated loads do not pile up duplicates. Errors are
     * printed, and the combo may then stay empty or hold only the types read before the failure.
     */
    public void loadUbicacionesTipos(Connection conn, JComboBox<beansGenericoString> TipoUbicacion, String valorPredeterminado) {
        TipoUbicacion.removeAllItems();

        String sql = "SELECT ID_PRODUCTO_UBICACION_TIPO, DESCRIPCION FROM far_productos_ubicaciones_tipos";
        
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            
            while (rs.next()) {
                TipoUbicacion.addItem(new beansGenericoString(rs.getString("ID_PRODUCTO_UBICACION_TIPO"), rs.getString("DESCRIPCION")));
            }
            rs.close();
            stmt.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
