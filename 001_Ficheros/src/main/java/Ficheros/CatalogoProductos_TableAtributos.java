/*
 * Keeps the attribute rows of one product in a list that a Swing table model, a custom cell editor
 * and renderer, and the add dialog all share, and writes that list back to the database. Rows are
 * loaded by product id and edited in the value column. New rows come in through agregarRegistros,
 * and rows are queued for deletion through agregarRegistrosPorEliminar. On save, eliminarRegistros
 * removes the queued attribute ids and insertarActualizarRegistros upserts the remaining rows in
 * one statement. fireTable must run after the list changes so the table takes the model, editor
 * and renderer again.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.CustomTableCellEditor;
import Tools.CustomTableCellRenderer;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableAtributos {

    /**
     * Used only by LoadTableAtributos; the save methods take their own connection argument.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private javax.swing.JTable jTableAtributos = new javax.swing.JTable();
    /**
     * Row list for the product being edited. The table model reads it live, and the cell editor
     * and renderer receive this same list, so adding or removing rows here changes what they see
     * after the next fireTable.
     */
    private ArrayList<gridRegistrosAtributos> columns = new ArrayList<>();

    public CatalogoProductos_TableAtributos(Connection conn, javax.swing.JTable tablaRegistros) {
        super();
        this.conn = conn;
        // The caller's table replaces the field's initial JTable, so the model, editor and
        // renderer end up on the caller's component.
        this.jTableAtributos = tablaRegistros;

    }

    /**
     * Replaces the rows with the attributes stored for idProducto, sorted by name. Mandatory ones
     * show " (*)" after the name. On SQLException the error is only printed, the rows are emptied
     * and the table is not refreshed.
     */
    public void LoadTableAtributos(String idProducto) {
        PreparedStatement stmt = null;
        try {
            String sql = "";

            sql = "SELECT a.id_producto_tipo_atributo, a.valor_atributo, b.nombre_atributo, b.valores, b.obligatorio, b.tipo_atributo from far_productos_tipos_atributos_det a, far_productos_tipos_atributos b where a.id_producto_tipo_atributo = b.id_producto_tipo_atributo and   a.id_producto = ? order by b.nombre_atributo";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);

            ResultSet rs = stmt.executeQuery();
            columns.clear();

            while (rs.next()) {

                gridRegistrosAtributos bean = new gridRegistrosAtributos();
                bean.setObligatorio(rs.getBoolean("obligatorio"));
                // The " (*)" marker becomes part of the stored name, so it is the text shown in
                // column 0 and also the name quoted in the mandatory-field error from
                // insertarActualizarRegistros.
                bean.setNombreAtributo(rs.getString("nombre_atributo") + (bean.getObligatorio() ? " (*)" : ""));
                bean.setValorAtributo(rs.getString("valor_atributo"));
                bean.setIdAtributo(rs.getString("id_producto_tipo_atributo"));
                bean.setValores(rs.getString("valores"));
                bean.setTipoAtributo(rs.getString("tipo_atributo"));
                bean.setObligatorio(rs.getBoolean("obligatorio"));
                // Rows loaded here keep the product id, while rows from agregarRegistros leave it
                // null; the save methods take the id as a parameter instead of reading it from the
                // rows.
                bean.setIdProducto(idProducto);

                columns.add(bean);
            }

            rs.close();
            stmt.close();
            this.fireTable();

        } catch (SQLException e) {
            columns.clear();
            System.out.println(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Two-column model over the shared list: column 0 is the display name and column 1 the value
     * as text, and only column 1 can be edited.
     */
    TableModel dataModel = new AbstractTableModel() {

        String[] colNames = {"Atributo", "Valor"};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            if (columns == null) {
                return 0;
            } else {
                return columns.size();
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            gridRegistrosAtributos bean = columns.get(row);

            if (col == 0) {
                return bean.getNombreAtributo();
            } else if (col == 1) {
                return bean.getValorAtributo();
            }

            return "";
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        // Both columns report String, since the first row's name and value are strings or null.
        @Override
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            }
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {

            if (col == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            gridRegistrosAtributos bean = columns.get(row);

            // A type N value that fails IsCurrency, or an empty type F value, is rejected with a
            // message only when the attribute is mandatory; for an optional attribute the value
            // falls through and is stored as given.
            if (bean.getTipoAtributo().equals("N") && !Gt.IsCurrency((aValue.toString()))) {
                if (bean.getObligatorio()) {
                    Ap.GetMessage("El valor no es valido.", 1, "");
                    return;
                }
            } else if (bean.getTipoAtributo().equals("F") && (aValue == null || aValue.toString().trim().equals(""))) {
                if (bean.getObligatorio()) {
                    Ap.GetMessage("La fecha no es valida.", 1, "");
                    return;
                }
            }

            // A Date coming from the editor is stored as text in the dd/MM/yyyy pattern, with a
            // two-digit day and month.
            if (aValue instanceof Date) {
                if (aValue != null && !aValue.toString().trim().equals("")) {
                    aValue = GeneralTools.convertDateToString((Date) aValue, "dd/MM/yyyy");
                }
            }

            // Null becomes an empty string, so a cleared cell on a mandatory row makes the save
            // throw.
            bean.setValorAtributo(aValue == null ? "" : aValue.toString());
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Installs the model again and attaches the custom editor and renderer to the value column,
     * looked up by the name of column 1. Both receive the shared row list.
     */
    public void fireTable() {

        jTableAtributos.setModel(dataModel);
        jTableAtributos.getColumn(jTableAtributos.getColumnName(1)).setCellEditor(new CustomTableCellEditor(columns));
        jTableAtributos.getColumn(jTableAtributos.getColumnName(1)).setCellRenderer(new CustomTableCellRenderer(columns));

        jTableAtributos.setRowHeight(20);
        jTableAtributos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTableAtributos.clearSelection();

        Gt.ajustarColumnasTablas(jTableAtributos);
    }

    /**
     * Checks every row first: any mandatory row with a null or blank value throws before the
     * statement is prepared, so nothing is written. It then builds one multi-row insert whose
     * duplicate-key clause overwrites valor_atributo for attributes the product already has.
     * Example: two rows give values(?,?,?),(?,?,?) once the trailing comma is cut, bound with six
     * parameters. Returns the SQL text, or an empty string with no database call when the list is
     * empty.
     */
    public String insertarActualizarRegistros(Connection conn, String idProducto) throws Exception {

        String sql = "";
        if(columns.size() > 0) {

            sql = "insert into far_productos_tipos_atributos_det(ID_PRODUCTO,id_producto_tipo_atributo,valor_atributo) values";
            for(int i=0; i<columns.size(); i++) {
                if(columns.get(i).getObligatorio()) {
                    if(columns.get(i).getValorAtributo() == null || columns.get(i).getValorAtributo().trim().equals("")) {
                        throw new Exception("El atributo " + columns.get(i).getNombreAtributo() + " es obligatorio.");
                    }
                }

                sql += "(?,?,?),";
            }

            if(sql.length() > 0) {
                // Drops the comma after the last (?,?,?) group.
                sql = sql.substring(0, sql.length() - 1);
            }

            sql += " on duplicate key update  valor_atributo = values(valor_atributo) ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {

            // Three parameters per row: product, attribute and value
            int index = 1;
            for(int i=0; i<columns.size(); i++) {
                String valor = columns.get(i).getValorAtributo();
                stmt.setString(index++, idProducto);
                stmt.setString(index++, columns.get(i).getIdAtributo());
                // Values are trimmed before binding, and null is stored as an empty string.
                stmt.setString(index++, valor == null ? "" : valor.trim());
            }
            stmt.executeUpdate();

            } finally {
                stmt.close();
            }
        }

        return sql;
    }

    /**
     * Deletes the queued attribute ids for the product in one statement, then empties the caller's
     * list so a later save does not repeat them. If the delete throws, the list is kept. Example:
     * three ids give in (?,?,?), with the product at parameter 1 and the ids at 2 to 4. Returns
     * the SQL text, or an empty string with no database call when nothing is queued.
     */
    public String eliminarRegistros(Connection conn, String idProducto, ArrayList<String> listAtributosPorEliminar) throws Exception {

        String sql = "";
        if (listAtributosPorEliminar.size() > 0) {

            String placeholders = "";
            for (int i = 0; i < listAtributosPorEliminar.size(); i++) {
                placeholders += "?,";
            }
            placeholders = placeholders.substring(0, placeholders.length() - 1);

            sql = "delete from far_productos_tipos_atributos_det where id_producto = ? and   id_producto_tipo_atributo in (" + placeholders + ")";

            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, idProducto);
            for (int i = 0; i < listAtributosPorEliminar.size(); i++) {
                stmt.setString(i + 2, listAtributosPorEliminar.get(i));
            }
            stmt.executeUpdate();

            } finally {
                stmt.close();
            }
            listAtributosPorEliminar.clear();
        }

        return sql;
    }

    /**
     * Appends a row without a product id and without refreshing the table; callers such as the add
     * dialog call fireTable afterwards. A null value counts as empty for the mandatory check on
     * save.
     */
    public void agregarRegistros(String idAtributo, String nombreAtributo, String valorAtributo, String idTipoAtributo, String valores, Boolean obligatorio) {

        gridRegistrosAtributos bean = new gridRegistrosAtributos();
        bean.setNombreAtributo(nombreAtributo);
        bean.setValorAtributo(valorAtributo);
        bean.setIdAtributo(idAtributo);
        bean.setValores(valores);
        bean.setTipoAtributo(idTipoAtributo);
        bean.setObligatorio(obligatorio);

        columns.add(bean);
    }

    /**
     * Moves the row at the given list index into the deletion queue by attribute id, removes it
     * and refreshes. An out-of-range index throws at the first get, before the queue changes.
     */
    public void agregarRegistrosPorEliminar(ArrayList<String> listAtributosPorEliminar, int idsEliminar) {

        listAtributosPorEliminar.add(columns.get(idsEliminar).getIdAtributo());
        columns.remove(columns.get(idsEliminar));
        this.fireTable();
    }

    /**
     * One table row: attribute id, product id, value text, display name, allowed values, type code
     * and mandatory flag.
     */
    public class gridRegistrosAtributos {

        private String idAtributo, idProducto, valorAtributo, nombreAtributo, valores, tipoAtributo;
        private Boolean obligatorio;

        public gridRegistrosAtributos() {

        }

        public String getIdAtributo() {
            return idAtributo;
        }

        public void setIdAtributo(String idPais) {
            this.idAtributo = idPais;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getValorAtributo() {
            return valorAtributo;
        }

        public void setValorAtributo(String registroSanitario) {
            this.valorAtributo = registroSanitario;
        }

        public String getNombreAtributo() {
            return nombreAtributo;
        }

        public void setNombreAtributo(String nombrePais) {
            this.nombreAtributo = nombrePais;
        }

        public Boolean getObligatorio() {
            return obligatorio;
        }

        public void setObligatorio(Boolean obligatorio) {
            this.obligatorio = obligatorio;
        }

        public String getValores() {
            return valores;
        }

        public void setValores(String valores) {
            this.valores = valores;
        }

        public String getTipoAtributo() {
            return tipoAtributo;
        }

        public void setTipoAtributo(String tipoAtributo) {
            this.tipoAtributo = tipoAtributo;
        }
    }
}
