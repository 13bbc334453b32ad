/*
 * Holds one product line with its stock limits, current stock and quantity to order, and reads or
 * writes it in the xpedido table. A caller sets the fields, then runs insert, update, anular or
 * delete on an open Connection, and each binds the current values into a PreparedStatement keyed
 * by ID_PRODUCTO. LoadMaxId proposes the next id from the same table. precioCompra, gravado,
 * idFamilia, presentacion and existenciasTotales live only in memory, because no SQL here reads or
 * writes them.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanPedidoComprasProveedor {

    private String idProducto 			= null;
    private String nombreProducto 		= null;
    /**
     * These four are boxed and null until set, but their getters return double, so each must be
     * set before its getter or any SQL method runs.
     */
    private Double existenciaMinima 	= null;
    private Double existenciaMaxima 	= null;
    private Double existenciaActual 	= null;
    private Double pedido 				= null;
    private Double precioCompra			;
    private String gravado				;
    private String idFamilia			;
    /**
     * presentacion and existenciasTotales are primitives and read as 0 when never set.
     */
    private double presentacion			;
    private double existenciasTotales	;
    
    
    
	/**
	 * @param existenciasTotales the existenciasTotales to set
	 */
	public void setExistenciasTotales(double existenciasTotales) {
		this.existenciasTotales = existenciasTotales;
	}
	/**
	 * @return the existenciasTotales
	 */
	public double getExistenciasTotales() {
		return existenciasTotales;
	}
	public void setIdProducto(String idProducto){
        this.idProducto = idProducto;
    }
    public String getIdProducto(){
        return this.idProducto;
    }

    public void setNombreProducto(String nombreProducto){
        this.nombreProducto = nombreProducto;
    }
    public String getNombreProducto(){
        return this.nombreProducto;
    }

    public void setExistenciaMinima(double existenciaMinima){
        this.existenciaMinima = existenciaMinima;
    }
    public double getExistenciaMinima(){
        return this.existenciaMinima;
    }

    public void setExistenciaMaxima(double existenciaMaxima){
        this.existenciaMaxima = existenciaMaxima;
    }
    public double getExistenciaMaxima(){
        return this.existenciaMaxima;
    }

    public void setExistenciaActual(double existenciaActual){
        this.existenciaActual = existenciaActual;
    }
    public double getExistenciaActual(){
        return this.existenciaActual;
    }

    /**
     * Stores the quantity to order, which insert and update write to PEDIDO.
     */
    public void setPedido(double pedido){
        this.pedido = pedido;
    }
    public double getPedido(){
        return this.pedido;
    }

    //insert
    public void insert(Connection conn,String idUsuario) throws Exception{
        // insert does not use its idUsuario argument; the row gets only these six columns.
        String sql = "INSERT INTO xpedido(ID_PRODUCTO,NOMBRE_PRODUCTO,EXISTENCIA_MINIMA,EXISTENCIA_MAXIMA,EXISTENCIA_ACTUAL,PEDIDO)"
                + "values(?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setString(1,getIdProducto());
        stmt.setString(2,getNombreProducto());
        stmt.setDouble(3,getExistenciaMinima());
        stmt.setDouble(4,getExistenciaMaxima());
        stmt.setDouble(5,getExistenciaActual());
        stmt.setDouble(6,getPedido());
        stmt.execute();
        } finally {
        // Closing in finally frees the statement even when execute throws.
        stmt.close();
        }
    }

    //Metodo Update
    public void update(Connection conn,String idUsuario) throws Exception{
        String sql = "UPDATE xpedido SET NOMBRE_PRODUCTO = ?,EXISTENCIA_MINIMA = ?,EXISTENCIA_MAXIMA = ?,EXISTENCIA_ACTUAL = ?,PEDIDO = ? WHERE ID_PRODUCTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Bound out of order: the id fills parameter 6 in WHERE, and 1 to 5 are the SET values.
        stmt.setString(6,getIdProducto());
        stmt.setString(1,getNombreProducto());
        stmt.setDouble(2,getExistenciaMinima());
        stmt.setDouble(3,getExistenciaMaxima());
        stmt.setDouble(4,getExistenciaActual());
        stmt.setDouble(5,getPedido());
        stmt.execute();
        stmt.close();
    }

    //Metodo anular
    public void anular(Connection conn) throws Exception{
       // Sets ACTIVO to 'N' for the product instead of deleting it; no other column changes.
       String sql = "UPDATE xpedido set activo = 'N' WHERE ID_PRODUCTO = ?";
       PreparedStatement stmt = conn.prepareStatement(sql);
       stmt.setString(1,getIdProducto());
       stmt.execute();
       stmt.close();
    }

    //Metodo delete
    public void delete(Connection conn) throws Exception{
        // Removes every xpedido row with this ID_PRODUCTO.
        String sql = "DELETE FROM xpedido WHERE ID_PRODUCTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1,getIdProducto());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn,String id) throws Exception{
    }


    public String LoadMaxId(Connection conn){
         Statement stmt = null;
         try{
             stmt = conn.createStatement();
             // The database adds one to the largest ID_PRODUCTO, so a highest id of 41 gives "42".
             String sql = "Select max(ID_PRODUCTO) + 1 as max from xpedido";
             System.out.println(sql);
             String MaxId = "";
             ResultSet rs = stmt.executeQuery(sql);
             while(rs.next()){
                 MaxId = rs.getString("max");
             }
             // An empty table makes max NULL, which is read back as null, and both checks map that
             // to "1".
             if(MaxId==null){
                 MaxId = "1";
             }
             if(MaxId.equals("")){
                 MaxId = "1";
             }

             rs.close();
             stmt.close();
             return MaxId;
         }catch(Exception e){
             System.out.println(e);
             // Errors are printed and returned as "0", never thrown.
             return "0" ;
         }finally{
             // The finally block closes the statement on every path, including when an exception
             // happens before the earlier close.
             try{ if(stmt != null) stmt.close(); }catch(Exception e){ }
         }

    }
	/**
	 * @return the precioCompra
	 */
	public Double getPrecioCompra() {
		return precioCompra;
	}
	/**
	 * @param precioCompra the precioCompra to set
	 */
	public void setPrecioCompra(Double precioCompra) {
		this.precioCompra = precioCompra;
	}
	/**
	 * @return the gravado
	 */
	public String getGravado() {
		return gravado;
	}
	/**
	 * @param gravado the gravado to set
	 */
	public void setGravado(String gravado) {
		this.gravado = gravado;
	}
	/**
	 * @return the idFamilia
	 */
	public String getIdFamilia() {
		return idFamilia;
	}
	/**
	 * @param idFamilia the idFamilia to set
	 */
	public void setIdFamilia(String idFamilia) {
		this.idFamilia = idFamilia;
	}
	/**
	 * @return the presentacion
	 */
	public double getPresentacion() {
		return presentacion;
	}
	/**
	 * @param presentacion the presentacion to set
	 */
	public void setPresentacion(double presentacion) {
		this.presentacion = presentacion;
	}

}
