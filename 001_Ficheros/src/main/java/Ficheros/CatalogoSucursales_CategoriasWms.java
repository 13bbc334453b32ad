/*
 * Manages which WMS product categories are selected for a branch, using a JTable supplied by the
 * caller. loadCategoriasWms reads every active category together with that branch's saved
 * selection, which defaults to false when none is saved. It stores them as beans and installs a
 * two-column model in which only the check-box column is editable, and ticking a box updates the
 * bean in place. guardar then writes every bean back in one multi-row insert that updates existing
 * keys, so it must follow a load of the same branch.
 */
package Ficheros;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Clase para el catalogo de categorias wms por sucursal
 * 
 * */
public class CatalogoSucursales_CategoriasWms {
    
    final Connection conn;
    private JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private SeguridadClase s = new SeguridadClase();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Holds one bean per active category, in the query's name order. The table model reads and
     * writes these beans directly, and guardar saves them.
     */
    ArrayList <beanDatos> columns = new ArrayList<>();
    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = {"Categoria", ""};
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }
        public Object getValueAt(int row, int col) {
            beanDatos bean = columns.get(row);
            if(col == 0) return bean.getNombreCategoria();
            if(col == 1) return bean.getSeleccion();
            return "";
        }
        public String getColumnName(int column) {
            return columnNames[column].toString();
        }
        
        // Using the value's own class gives Boolean for column 1, which JTable draws and edits as
        // a check box.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            if(col == 1) return true;
            return false;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            beanDatos bean = columns.get(row);
            // Only column 1 is editable, so every call sets the selection. The value's text is
            // parsed: true gives true and any other text gives false.
            bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
            fireTableCellUpdated(row, column);
        }
    };

    /**
     *  Creador del objeto
     * */
    public CatalogoSucursales_CategoriasWms(Connection conn, JTable table) {
        this.conn = conn;
        this.table = table;
    }
    
    /**
     * carga las categorias por sucursal 
     * */
    public void loadCategoriasWms(Connection conn, String idSucursal){
        // The left outer join keeps every active category even when this branch has no row for it,
        // and ifnull turns the missing selection into false.
        String sql = "SELECT a.id_producto_categoria, a.nombre_producto_categoria, ifnull(b.`SELECCION`,false) as seleccion\n" +
"from far_productos_categorias a \n" +
"     left outer join `far_sucursales_productos_categorias` b on  a.`ID_PRODUCTO_CATEGORIA` = b.`ID_PRODUCTO_CATEGORIA` \n" +
"                                                             and b.`ID_SUCURSAL` = ?\n" +
"where a.`ACTIVO` = 'A'"
                + "order by a.nombre_producto_categoria";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            // The list is emptied before reading, so loading another branch replaces the previous
            // branch's categories.
            columns.clear();
            while (rs.next()) {
                beanDatos bean = new beanDatos();
                bean.setIdCategoria(rs.getString("id_producto_categoria"));
                bean.setNombreCategoria(rs.getString("nombre_producto_categoria"));
                bean.setSeleccion(rs.getBoolean("seleccion"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            table.setModel(dataModel);
            Gt.ajustarColumnasTablas(table);
            // Narrows the check-box column to 25 pixels after ajustarColumnasTablas has set the
            // widths.
            table.getColumn(table.getColumnName(1)).setPreferredWidth(25);
            table.setRowHeight(20);
            table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            table.clearSelection();
            
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(),1, "");
            System.out.println(e1);
        }
    }

    /**
     * Retorna el id de sucursal del objeto
     * */
    public String getIdSucursal() {
        return idSucursal;
    }

    /**
     * Establece el id de sucursal con cual va a interactuar el objeto
     * */
    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }
    
    /**
     * clase interna donde se guardan los datos a interactuar con usuario
     * */
    private class beanDatos{
        private String idCategoria;
        private String nombreCategoria;
        private Boolean seleccion;

        public String getIdCategoria() {
            return idCategoria;
        }

        public void setIdCategoria(String idCategoria) {
            this.idCategoria = idCategoria;
        }

        public String getNombreCategoria() {
            return nombreCategoria;
        }

        public void setNombreCategoria(String nombreCategoria) {
            this.nombreCategoria = nombreCategoria;
        }

        public Boolean getSeleccion() {
            return seleccion;
        }

        public void setSeleccion(Boolean seleccion) {
            this.seleccion = seleccion;
        }
        
    }
    
    /**
     * Guardar y actualizar datos en la table far_sucursales_productos_categorias;
     * si la categoria no existe la inserta, de lo contrario la actualiza
     * 
     * @param conn
     * @param idSucursal
     * 
     * */
    public void guardar(Connection conn, String idSucursal) throws Exception{
        String sql = "";
        for(beanDatos bean : columns){
            // Builds one tuple per bean. For example, branch 5 with categories 3 (checked) and 7
            // (unchecked) gives (5,3,true),(5,7,false), and substring then drops the trailing
            // comma. With no beans, sql is empty and substring(0,-1) throws.
            sql += "("+idSucursal+","+bean.getIdCategoria()+","+bean.getSeleccion()+"),";
        }
        // Rows whose key already exists have only seleccion replaced; the others are inserted. Any
        // SQL error propagates to the caller through the throws clause.
        sql = "insert into far_sucursales_productos_categorias(id_sucursal, id_producto_categoria, seleccion) values "
                + sql.substring(0,sql.length()-1) +""
                + "on duplicate key update seleccion = values(seleccion) ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.executeUpdate();
            stmt.close();
            }
        
    }
    
}
