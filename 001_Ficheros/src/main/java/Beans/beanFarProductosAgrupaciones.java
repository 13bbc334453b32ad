/*
 * Holds one product grouping, an id and a description, and writes it to far_productos_agrupaciones
 * through a JDBC connection that the caller supplies and keeps open. insert ignores the bean's id
 * and takes the next id from LoadMaxId. update, anular and delete find the row by the bean's id,
 * so that id must be set before they run. deleteAllChilds clears the matching rows of
 * far_productos_agrupaciones_det for an id passed in as text.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarProductosAgrupaciones {
    
    /**
     * Stays null until set. toString dereferences it and update, anular and delete unbox it
     * through setInt, so each of these fails on null.
     */
    private Integer idProductoAgrupacion = null;
    private String descripcion  = null;
    
    public beanFarProductosAgrupaciones(String id, String descripcion){

    }
    
    public beanFarProductosAgrupaciones(){
        
    }
    
    public void setIdProductoAgrupacion(Integer idProductoAgrupacion) {
        this.idProductoAgrupacion = idProductoAgrupacion;
    }
    
    public Integer getIdProductoAgrupacion() {
        return this.idProductoAgrupacion;
    }
    
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
    public String getDescripcion() {
        return this.descripcion;
    }

    /**
     * Equality is by id alone. The argument is cast to this class and its id is dereferenced, so
     * it must be such a bean with its id set.
     */
    public boolean equals(Object b){
        if((b != null)&&(((beanFarProductosAgrupaciones)b).getIdProductoAgrupacion().equals(this.getIdProductoAgrupacion()))){
            return true;
        }
        else{
            return false;
        }
    }
    
    public String toString(){
        return this.idProductoAgrupacion.toString();
    }
    
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_productos_agrupaciones(ID_PRODUCTO_AGRUPACION,DESCRIPCION)values(?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // The row id comes from LoadMaxId, not from this bean, and the bean's id is left
            // unchanged. If LoadMaxId fails, its error is thrown and no row is inserted.
            stmt.setObject(1, Integer.parseInt(this.LoadMaxId(conn)), java.sql.Types.INTEGER);
            stmt.setObject(2, this.getDescripcion(), java.sql.Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }    

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_productos_agrupaciones SET DESCRIPCION = ? WHERE ID_PRODUCTO_AGRUPACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // Parameters bind by index, not by the order of these calls: 2 is the WHERE id and 1
            // the new description. A null id fails on unboxing before the statement runs.
            stmt.setInt(2, this.getIdProductoAgrupacion());
            stmt.setObject(1, this.getDescripcion(), java.sql.Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        // Marks the row inactive by setting activo to 'N' and keeps it, unlike delete below.
        String sql = "update far_productos_agrupaciones set activo = 'N' WHERE ID_PRODUCTO_AGRUPACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoAgrupacion());
        stmt.execute();
        stmt.close();
    }
        
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_productos_agrupaciones WHERE ID_PRODUCTO_AGRUPACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoAgrupacion());
        stmt.execute();
        stmt.close();
    }
        
    public void deleteAllChilds(Connection conn, String id) throws Exception {
        // Takes the group id as a text argument rather than from this bean and removes every
        // detail row that carries it. An id with no details deletes nothing.
        String sqlFarProductosAgrupacionesDet = "delete from far_productos_agrupaciones_det where ID_PRODUCTO_AGRUPACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sqlFarProductosAgrupacionesDet);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Returns the next id as text: max(ID_PRODUCTO_AGRUPACION) + 1, so ids 3 and 7 give "8". An
     * empty table gives NULL from max, which becomes "1", and any failure is thrown.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select max(ID_PRODUCTO_AGRUPACION) + 1 as max from far_productos_agrupaciones";
            System.out.println(sql);
            String MaxId = "";
            rs = stmt.executeQuery(sql);
            // An aggregate without GROUP BY returns one row, so this loop keeps that single value.
            // MaxId stays empty only if no row comes back, and the check below maps that case to 1
            // as well.
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if(MaxId==null){
                MaxId = "1";
            }
            
            if (MaxId.equals("")){
                MaxId = "1";
            }
                        
            // Closing here and again in finally has no further effect, because closing an already
            // closed JDBC statement or result set does nothing.
            rs.close();
            stmt.close();
            return MaxId;

        } catch (Exception e) {
            // The error is printed to standard output and then rethrown unchecked, so insert stops
            // before it binds an id.
            System.out.println(e);
            throw new RuntimeException(e);
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
    }

}
