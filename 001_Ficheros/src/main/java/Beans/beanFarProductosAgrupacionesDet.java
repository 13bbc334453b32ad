/*
 * Holds one detail row that links a product to a product grouping and writes it to
 * far_productos_agrupaciones_det through a connection the caller supplies. insert names only the
 * group and product columns, so the detail id is left to the table. update, anular and delete
 * locate the row by idProductoAgrupacionDet, which must be set first. Neither insert nor update
 * writes the two name fields, which only travel with the bean. LoadMaxId here reports a failure as
 * "0" instead of throwing.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarProductosAgrupacionesDet {

    /**
     * Row key read by update, anular, delete, equals and toString. setInt unboxes it and toString
     * dereferences it, so it must be set before those run.
     */
    private Integer idProductoAgrupacionDet = null;
    private Integer idProductoAgrupacion= null;
    private String nombreProductoAgrupacion = null;
    private String idProducto  = null;
    private String nombreProducto = null;
    
    public beanFarProductosAgrupacionesDet(String id, String descripcion){

    }
    
    public beanFarProductosAgrupacionesDet(){
        
    }
    
    public void setIdProductoAgrupacionDet(Integer idProductoAgrupacionDet) {
        this.idProductoAgrupacionDet = idProductoAgrupacionDet;
    }
    
    public Integer getIdProductoAgrupacionDet() {
        return this.idProductoAgrupacionDet;
    }
    
    public void setIdProductoAgrupacion(Integer idProductoAgrupacion) {
        this.idProductoAgrupacion = idProductoAgrupacion;
    }
    
    public Integer getIdProductoAgrupacion() {
        return this.idProductoAgrupacion;
    }
    
    public void setNombreProductoAgrupacion(String nombreProductoAgrupacion) {
        this.nombreProductoAgrupacion = nombreProductoAgrupacion;
    }
    
    public String getNombreProductoAgrupacion() {
        return this.nombreProductoAgrupacion;
    }
    
    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
    
    public String getIdProducto() {
        return this.idProducto;
    }
    
    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }
    
    public String getNombreProducto() {
        return this.nombreProducto;
    }

    public boolean equals(Object b) {
        // Equality is by detail id only. The argument is cast to this class and its id is
        // dereferenced, so it must be such a bean with its id set.
        if ((b != null) && (((beanFarProductosAgrupacionesDet) b).getIdProductoAgrupacionDet().equals(this.getIdProductoAgrupacionDet()))) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return this.idProductoAgrupacionDet.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_productos_agrupaciones_det(ID_PRODUCTO_AGRUPACION,ID_PRODUCTO)values(?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Binds the group id first and the product id second, matching the column list. The bean's
        // detail id is not bound here.
        stmt.setObject(1, this.getIdProductoAgrupacion(), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getIdProducto(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_productos_agrupaciones_det SET ID_PRODUCTO_AGRUPACION = ?,ID_PRODUCTO = ? WHERE ID_PRODUCTO_AGRUPACION_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Can move a detail to another group and product while keeping its own id. Index 3 is the
        // WHERE key: it is bound first but matched by position.
        stmt.setInt(3, this.getIdProductoAgrupacionDet());
        stmt.setObject(1, this.getIdProductoAgrupacion(), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getIdProducto(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        // Marks the detail inactive with activo = 'N'. delete below removes the row instead.
        String sql = "update far_productos_agrupaciones_det set activo = 'N' WHERE ID_PRODUCTO_AGRUPACION_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoAgrupacionDet());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_productos_agrupaciones_det WHERE ID_PRODUCTO_AGRUPACION_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoAgrupacionDet());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            // Uses the same next-id rule as the group table, max + 1: ids 4 and 9 give "10", and a
            // NULL max from an empty table becomes "1" below.
            String sql = "Select max(ID_PRODUCTO_AGRUPACION_DET) + 1 as max from far_productos_agrupaciones_det";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate yields one row, so the loop keeps that single value.
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }

            if (MaxId.equals("")) {
                MaxId = "1";
            }

            rs.close();
            stmt.close();
            return MaxId;

        } catch (Exception e) {
            System.out.println(e);
            // Any failure is printed and becomes "0" instead of being thrown, so a caller gets "0"
            // back and has to check for it.
            return "0";
        }
    }

}
