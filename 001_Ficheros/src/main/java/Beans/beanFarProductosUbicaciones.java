/*
 * Holds a product's assignment to a branch, with a location type and either a price or a
 * percentage, and upserts it into far_productos_ubicacion. insert and update bind values through
 * prepared statements and stamp the user and a time from GeneralTools.getTimeStamp.
 * insertarActualizarRegistros only builds an upsert SQL string for the caller to run. Both upserts
 * rely on the table's unique key: if a matching row exists, the ON DUPLICATE KEY UPDATE clause
 * changes that row instead of inserting a new one.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanFarProductosUbicaciones {

	/**
	 * This instance helper is used only for the configuration checks; timestamps come from the
	 * static getTimeStamp.
	 */
	private GeneralTools Gt = new GeneralTools();

	private Integer idProductoUbicacion=null;
	private String idProducto=null;//id de producto
	private String nombreProducto=null;
	/**
	 * idSucursal, idProductoUbicacionTipo and idProductoUbicacion are bound with setInt, so they
	 * must be non-null before insert or update.
	 */
	private Integer idSucursal=null;//id de sucursal
	private String nombreSucursal=null;
	private String Descripcion=null;
	private Integer idProductoUbicacionTipo=null;//id del tipo de ubicacion del producto
	private Double precio=null;
	private Double porcentaje=null;
	private String idUsuarioCreacion=null;
	private String fechaCreacion=null;
	private String idUsuarioMod=null;
	private String fechaMod=null;

	public void setIdProductoUbicacionTipo(Integer idProductoUbicacionTipo) {
		this.idProductoUbicacionTipo = idProductoUbicacionTipo;
	}

	public Integer  getIdProductoUbicacionTipo() {
		return idProductoUbicacionTipo;
	}

	public void setIdProductoUbicacion(Integer idProductoUbicacion){
		this.idProductoUbicacion = idProductoUbicacion;
	}

	public Integer getIdProductoUbicacion(){
		return idProductoUbicacion;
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

	public void setIdSucursal(Integer idSucursal){
		this.idSucursal = idSucursal;
	}

	public Integer getIdSucursal(){
		return idSucursal;
	}
	
	public void setNombreSucursal(String nombreSucursal){
		this.nombreSucursal = nombreSucursal;
	}

	public String getNombreSucursal(){
		return nombreSucursal;
	}

	public void setDescripcion(String Descripcion){
		this.Descripcion = Descripcion;
	}

	public String getDescripcion(){
		return Descripcion;
	}

	public void setPrecio(Double precio){
		this.precio = precio;
	}

	public Double getPrecio(){
		return precio;
	}

	public void setPorcentaje(Double porcentaje){
		this.porcentaje = porcentaje;
	}

	public Double getPorcentaje(){
		return porcentaje;
	}



	public void setIdUsuarioCreacion(String idUsuarioCreacion){
		this.idUsuarioCreacion = idUsuarioCreacion;
	}

	public String  getIdUsuarioCreacion(){
		return idUsuarioCreacion;
	}

	public void setFechaCreacion(String fechaCreacion){
		this.fechaCreacion = fechaCreacion;
	}

	public String  getFechaCreacion(){
		return fechaCreacion;
	}

	public void setIdUsuarioMod(String idUsuarioMod){
		this.idUsuarioMod = idUsuarioMod;
	}

	public String  getIdUsuarioMod(){
		return idUsuarioMod;
	}

	public void setFechaMod(String fechaMod){
		this.fechaMod = fechaMod;
	}

	public String  getFechaMod(){
		return fechaMod;
	}

	
	
	  
	public void insert(Connection conn,String idUsuario) throws Exception{
		String sql="INSERT INTO far_productos_ubicacion(ID_PRODUCTO,ID_SUCURSAL,";
		sql = sql + " ID_PRODUCTO_UBICACION_TIPO,ID_USUARIO_CREACION,FECHA_CREACION)values(?,?,?,?,?) ";
		// Placeholders 6 to 10 repeat the insert values for the update branch, so each value is
		// bound twice, and getTimeStamp is called once for each copy.
		sql = sql + "on duplicate key update " + 
				" ID_PRODUCTO = ?, " + 
				" ID_SUCURSAL = ?, " + 
				" ID_PRODUCTO_UBICACION_TIPO = ?,"
						+ " id_usuario_mod = ?, fecha_mod = ? ";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, this.getIdProducto());
		stmt.setInt(2, this.getIdSucursal());
		stmt.setInt(3, this.getIdProductoUbicacionTipo());
		stmt.setString(4, idUsuario);
		stmt.setString(5, GeneralTools.getTimeStamp(conn));
		//valores para la parte "on duplicate key update"
		stmt.setString(6, this.getIdProducto());
		stmt.setInt(7, this.getIdSucursal());
		stmt.setInt(8, this.getIdProductoUbicacionTipo());
		stmt.setString(9, idUsuario);
		stmt.setString(10, GeneralTools.getTimeStamp(conn));
		stmt.execute();
		stmt.close();			
	}

	/**
	 * Returns the SQL text without executing it. The configuration check "10" runs three times and
	 * decides whether the PRECIO or PORCENTAJE column gets the value. For example, product A'1,
	 * branch 3 and price 12.5 give VALUES('A''1',3,12.5,'user','time'). A null price or branch is
	 * written into the text as null.
	 */
	public String insertarActualizarRegistros(Connection conn,String idUsuario){
		String sql="INSERT INTO far_productos_ubicacion(ID_PRODUCTO,ID_SUCURSAL,";
		sql = sql + (Gt.validarConfiguracion(conn,"10") ? "PRECIO," : "PORCENTAJE,");
		sql = sql + "ID_USUARIO_CREACION,FECHA_CREACION)values(";
		sql = sql + "'"+ escaparSql(this.getIdProducto())+"',";
		sql = sql + ""+ this.getIdSucursal()+",";
		sql = sql + ""+ (Gt.validarConfiguracion(conn,"10") ? this.getPrecio() : this.getPorcentaje())+",";
		sql = sql + "'"+escaparSql(idUsuario)+"',";
		sql = sql + "'"+ GeneralTools.getTimeStamp(conn)+"') ";
		sql = sql + "on duplicate key update ";
		if (Gt.validarConfiguracion(conn,"10")){
			sql = sql + "precio = values(precio), ";
		}else{
			sql = sql + "porcentaje = values(porcentaje), ";
		}
		// On a duplicate key, id_usuario_mod takes the attempted row's id_usuario_creacion, and
		// fecha_mod uses the database clock instead of getTimeStamp.
		sql = sql + "id_usuario_mod = values(id_usuario_creacion), fecha_mod = CURRENT_TIMESTAMP ";
		return (sql);
	}

	/**
	 * Doubles backslashes first and then single quotes, so O'Neil becomes O''Neil inside the
	 * quoted literal. A null input returns null.
	 */
	private static String escaparSql(String valor){
		if (valor == null){
			return null;
		}
		return valor.replace("\\", "\\\\").replace("'", "''");
	}

	
	public void update(Connection conn,String idUsuario) throws Exception{
		String sql="UPDATE far_productos_ubicacion SET ID_PRODUCTO = ?,"
				+ "ID_SUCURSAL = ?,"
				+ "ID_PRODUCTO_UBICACION_TIPO = ?,"
				+ "ID_USUARIO_MOD = ?,"
				+ "FECHA_MOD = ?"
				+ " WHERE ID_PRODUCTO_UBICACION = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		// Parameter 6 is the WHERE key, and bind order does not matter for JDBC.
		stmt.setInt(6, this.getIdProductoUbicacion());
		stmt.setString(1, this.getIdProducto());
		stmt.setInt(2, this.getIdSucursal());
		stmt.setInt(3, this.getIdProductoUbicacionTipo());
		stmt.setString(4, idUsuario);
		stmt.setString(5, GeneralTools.getTimeStamp(conn));
		stmt.execute();
		stmt.close();	
	}
	
	
}
