/*
 * Holds one product-to-dye row with a quantity and writes it to far_productos_tintes through a
 * caller-supplied connection. insert writes only the product, dye and quantity columns. update,
 * anular and delete find the row by idProductoTinte, which must be set first because its int
 * getter unboxes the Integer field. LoadMaxId computes a next identifier, but none of this class's
 * other methods call it.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanFarProductosTintes {

	private Integer idProductoTinte=null;//id_farproductostintes
	private String idProducto=null;//id de producto
	private String nombreProducto=null; //descripcion de producto	
	private String idTinte=null;//id de tinte
	/**
	 * cantidad is boxed so it can stay null. insert then binds SQL NULL, while getCantidad and
	 * update unbox it and need a value.
	 */
	private Double cantidad=null;//cantidad por tinte
	/**
	 * gravado and idProductoFamilia are reached only through their accessors; no statement here
	 * reads or writes them.
	 */
	private String gravado;
	private String idProductoFamilia;
		

	public void setIdProductoTinte(int idProductoTinte){
		this.idProductoTinte = idProductoTinte;
	}

	public int getIdProductoTinte(){
		return idProductoTinte;
	}

	public void setIdProducto(String idProducto){
		this.idProducto = idProducto;
	}

	public String getIdProducto(){
		return idProducto;
	}
	
	public void setNombreProducto(String nombreProducto){
		this.nombreProducto = nombreProducto;
	}

	public String getNombreProducto(){
		return nombreProducto;
	}

	public void setIdTinte(String idTinte){
		this.idTinte = idTinte;
	}

	public String getIdTinte(){
		return idTinte;
	}

	public void setCantidad(double cantidad){
		this.cantidad = cantidad;
	}

	public double getCantidad(){
		return cantidad;
	}

	
	
	  
	public void insert(Connection conn,String idUsuario) throws Exception{
		String sql="INSERT INTO far_productos_tintes(ID_PRODUCTO,ID_TINTE,CANTIDAD)values(?,?,?)";		
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, this.getIdProducto());
		stmt.setString(2, this.getIdTinte());
		if (this.cantidad == null) stmt.setNull(3, Types.DOUBLE);
		else stmt.setDouble(3, this.getCantidad());
		stmt.execute();
		
		stmt.close();			
	}
	public void update(Connection conn,String idUsuario) throws Exception{
		String sql="UPDATE far_productos_tintes SET ID_PRODUCTO = ?,ID_TINTE = ?,CANTIDAD = ? WHERE ID_PRODUCTO_TINTE = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		// Parameter 4 is the WHERE key. Binding it before the SET values is fine because JDBC
		// binds by index.
		stmt.setInt(4, this.getIdProductoTinte());
		stmt.setString(1, this.getIdProducto());
		stmt.setString(2, this.getIdTinte());
		stmt.setDouble(3, this.getCantidad());
		stmt.execute();
		stmt.close();	
	}
	
	public void anular(Connection conn) throws Exception{
		String sql="update far_productos_tintes set activo = 'N' WHERE ID_PRODUCTO_TINTE = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, this.getIdProductoTinte());
		stmt.execute();
		stmt.close();	
	}
	
	public void delete(Connection conn) throws Exception{
		String sql="DELETE FROM far_productos_tintes WHERE ID_PRODUCTO_TINTE = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, this.getIdProductoTinte());
		stmt.execute();
		stmt.close();	
	}
	
	public void deleteAllChilds(Connection conn,String id) throws Exception{
		
	}
	
	/**
	 * Runs the same query shape as the supplier bean and returns the maximum plus one as text, or
	 * "1" for an empty table. On any error it prints the exception and returns "0" instead of
	 * throwing.
	 */
	public String LoadMaxId(Connection conn) {
		try {
		Statement stmt = conn.createStatement();
		String sql = "Select max(ID_PRODUCTO_TINTE) + 1 as max from far_productos_tintes";
		System.out.println(sql);
		String MaxId = "";
		ResultSet rs = stmt.executeQuery (sql);
		while(rs.next()) {
			MaxId = rs.getString("max");
		}
		if(MaxId==null)  MaxId = "1";
		if(MaxId.equals("")) MaxId ="1";
		if(rs != null){
			rs.close();
		}
		if(stmt != null){
			stmt.close();
		}
		return MaxId;
		} catch (Exception e) {
			System.out.println(e);
			return("0");
		}
	}

	public String getGravado() {
		return gravado;
	}

	public void setGravado(String gravado) {
		this.gravado = gravado;
	}

	public String getIdProductoFamilia() {
		return idProductoFamilia;
	}

	public void setIdProductoFamilia(String idProductoFamilia) {
		this.idProductoFamilia = idProductoFamilia;
	}

}
