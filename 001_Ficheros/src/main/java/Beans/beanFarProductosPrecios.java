/*
 * Holds the five sale prices of one product and writes them to the PRECIO_VENTA columns of
 * far_productos, keyed by ID_PRODUCTO. insert is an upsert that stores the prices exactly as set,
 * while update stores each price divided by 1.13. Both methods record the caller's idUsuario and a
 * time string from GeneralTools.getTimeStamp. The bean's idUsuarioMod and fechaMod fields are
 * never written.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanFarProductosPrecios {
    
    private String idProducto = null;
    /**
     * The boxed prices start null, and insert and update unbox all five through setDouble, so each
     * price must be set before either method runs.
     */
    private Double precio1 = null;
    private Double precio2 = null;
    private Double precio3 = null;
    private Double precio4 = null;
    private Double precio5 = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    
    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
    
    public String getIdProducto() {
        return this.idProducto;
    }
    
    public void setPrecio1(Double precio1) {
        this.precio1 = precio1;
    }
    
    public Double getPrecio1(){
        return this.precio1;
    }
    
    public void setPrecio2(Double precio2) {
        this.precio2 = precio2;
    }
    
    public Double getPrecio2(){
        return this.precio2;
    }
    
    public void setPrecio3(Double precio3) {
        this.precio3 = precio3;
    }
    
    public Double getPrecio3(){
        return this.precio3;
    }
    
    public void setPrecio4(Double precio4) {
        this.precio4 = precio4;
    }
    
    public Double getPrecio4(){
        return this.precio4;
    }
    
    public void setPrecio5(Double precio5) {
        this.precio5 = precio5;
    }
    
    public Double getPrecio5(){
        return this.precio5;
    }
    
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    
    public String getIdUsuarioMod(){
        return this.idUsuarioMod;
    }
    
    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }
    
    public String getFechaMod(){
        return this.fechaMod;
    }
    
    
    public void insert(Connection conn, String idUsuario) throws Exception {
        // On duplicate key the prices are taken from the inserted values
        String sql = "INSERT INTO far_productos(ID_PRODUCTO,PRECIO_VENTA_1,PRECIO_VENTA_2,PRECIO_VENTA_3,"+
            "PRECIO_VENTA_4,PRECIO_VENTA_5)values(?,?,?,?,?,?) on duplicate key update "+
            "PRECIO_VENTA_1 = values(PRECIO_VENTA_1), PRECIO_VENTA_2 = values(PRECIO_VENTA_2), "+
            "PRECIO_VENTA_3 = values(PRECIO_VENTA_3), PRECIO_VENTA_4 = values(PRECIO_VENTA_4), "+
            "PRECIO_VENTA_5 = values(PRECIO_VENTA_5), id_usuario_mod = ?, fecha_mod = ? ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setString(1, this.getIdProducto());
        stmt.setDouble(2, this.getPrecio1());
        stmt.setDouble(3, this.getPrecio2());
        stmt.setDouble(4, this.getPrecio3());
        stmt.setDouble(5, this.getPrecio4());
        stmt.setDouble(6, this.getPrecio5());
        // Indexes 7 and 8 bind only in the duplicate-key clause, so a newly created row gets no
        // id_usuario_mod or fecha_mod from this statement.
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
        stmt.close();
        }
    }
    
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_productos SET PRECIO_VENTA_1 = ?,PRECIO_VENTA_2 = ?,PRECIO_VENTA_3 = ?,"+
            "PRECIO_VENTA_4 = ?,PRECIO_VENTA_5 = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_PRODUCTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(8, this.getIdProducto());
        // Unlike insert, each price is divided by 1.13 before it is stored: a precio1 of 113.0 is
        // written as 100.0, up to floating-point rounding. Index 8 is the WHERE key.
        stmt.setDouble(1, this.getPrecio1() / 1.13);
        stmt.setDouble(2, this.getPrecio2() / 1.13);
        stmt.setDouble(3, this.getPrecio3() / 1.13);
        stmt.setDouble(4, this.getPrecio4() / 1.13);
        stmt.setDouble(5, this.getPrecio5() / 1.13);
        stmt.setString(6, idUsuario);
        stmt.setString(7, GeneralTools.getTimeStamp(conn));
        // A product id with no row updates nothing and raises no error. This method never creates
        // the row, while insert does.
        stmt.execute();
        stmt.close();
    }

}
