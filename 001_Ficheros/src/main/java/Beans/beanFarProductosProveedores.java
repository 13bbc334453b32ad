/*
 * Holds one supplier price row for a product and writes it to the far_productos_proveedores table
 * through a JDBC connection the caller supplies. Callers fill the fields with setters, then call
 * insert, update, anular or delete. Each of these prepares one statement, binds the fields,
 * executes it and closes it without committing, so transaction control stays with the caller's
 * connection. insert asks LoadMaxId for the next ID_CORRELATIVO, while update, anular and delete
 * find the row by the idCorrelativo already set. The name fields and descripcionProveedor are
 * carried along but never written by these statements.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarProductosProveedores {

	private String idCorrelativo=null;//correlativo del registro
	private Long idProveedor=null;//id del proveedor
	private String nombreProveedor=null;//nombre de cada proveedor
	private String idProducto=null;//id del producto
	private String nombreProducto=null;//nombre del producto
	private Double precioCosto=null;//precio de costo de cada producto por proveedor
	/**
	 * precioCostoAnterior and precioRetaceo start at 0.00, unlike precioCosto, so an insert that
	 * never sets them writes zero instead of SQL NULL.
	 */
	private Double precioCostoAnterior=0.00D;//precio de costo anterior de cada producto por proveedor
	private Double precioRetaceo=0.00D;//precio de retaceo de cada producto por proveedor
	private Long idOperacion=null;//id de cada de compra
	private String idProductoProveedor=null;//id del producto de cada proveedor
	private String codigoBarra = null;
	private String fechaActualizacion = null;
	/**
	 * Starts as an empty string, so CAMBIO_PRECIO_AUTORIZADO receives '' rather than NULL unless
	 * it is set.
	 */
	private String cambioPrecioAutorizado = "";
	
	
	/**
	 * Both constructors leave every field at its declared default, and the two arguments are not
	 * stored.
	 */
	public beanFarProductosProveedores(String idFarProductosProveedores,String descripcion){
		
	}
	public beanFarProductosProveedores(){
		
	}

	public void setIdCorrelativo(String idCorrelativo){
		this.idCorrelativo = idCorrelativo;
	}

	public String getIdCorrelativo(){
		return idCorrelativo;
	}

	public void setIdProveedor(Long idProveedor){
		this.idProveedor = idProveedor;
	}

	public Long getIdProveedor(){
		return idProveedor;
	}

	public void setNombreProveedor(String nombreProveedor){
		this.nombreProveedor = nombreProveedor;
	}

	public String getNombreProveedor(){
		return nombreProveedor;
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

	public void setPrecioCosto(Double precioCosto){
		this.precioCosto = precioCosto;
	}

	public Double getPrecioCosto(){
		return precioCosto;
	}

	public void setPrecioCostoAnterior(Double precioCostoAnterior){
		this.precioCostoAnterior = precioCostoAnterior;
	}

	public Double getPrecioCostoAnterior(){
		return precioCostoAnterior;
	}

	public void setPrecioRetaceo(Double precioRetaceo) {
		this.precioRetaceo = precioRetaceo;
	}

	public Double getPrecioRetaceo() {
		return precioRetaceo;
	}

	public void setIdOperacion(Long idOperacion) {
		this.idOperacion = idOperacion;
	}

	public Long getIdOperacion() {
		return idOperacion;
	}

	public void setIdProductoProveedor(String idProductoProveedor) {
		this.idProductoProveedor = idProductoProveedor;
	}

	public String getIdProductoProveedor() {
		return idProductoProveedor;
	}

	public void setCodigoBarra(String codigoBarra) {
		this.codigoBarra = codigoBarra;
	}

	public String getCodigoBarra() {
		return codigoBarra;
	}

	public void setFechaActualizacion(String fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}

	public String getFechaActualizacion() {
		return fechaActualizacion;
	}

	public void setCambioPrecioAutorizado(String cambioPrecioAutorizado) {
		this.cambioPrecioAutorizado = cambioPrecioAutorizado;
	}

	public String getCambioPrecioAutorizado() {
		return cambioPrecioAutorizado;
	}

	/**
	 * Two beans are equal when they are the same object, or when this one has a non-null
	 * idCorrelativo equal to the other's; two unsaved beans with null correlatives are equal only
	 * if they are the same object.
	 */
	public boolean equals(Object b){
		if(b instanceof beanFarProductosProveedores){
		if(b == this || (this.getIdCorrelativo() != null && this.getIdCorrelativo().equals(((beanFarProductosProveedores)b).getIdCorrelativo()))){
			return true;
		}else{
			return false;
		}
		}else{
			return false;
		}
	}
	public String toString(){
		return this.idCorrelativo.toString();
	}
	
	public void insert(Connection conn,String idUsuario) throws Exception{
		// The bean's own idCorrelativo is not used here: parameter 1 is a fresh value from
		// LoadMaxId, and the field is not updated afterwards, so it can differ from the stored
		// correlative.
		String sql="INSERT INTO far_productos_proveedores(ID_CORRELATIVO,ID_PROVEEDOR,ID_PRODUCTO,PRECIO_COSTO,PRECIO_COSTO_ANTERIOR,PRECIO_RETACEO,ID_OPERACION,ID_PRODUCTO_PROVEEDOR,CODIGO_BARRA,FECHA_ACTUALIZACION,CAMBIO_PRECIO_AUTORIZADO)values(?,?,?,?,?,?,?,?,?,?,?)";		
		PreparedStatement stmt = conn.prepareStatement(sql);
		// If the largest existing correlative is 41, LoadMaxId returns "42", which parseInt turns
		// into 42; an empty table gives "1".
		stmt.setObject(1, Integer.parseInt(this.LoadMaxId(conn)),java.sql.Types.INTEGER);
		stmt.setObject(2, this.getIdProveedor(),java.sql.Types.INTEGER);
		stmt.setObject(3, this.getIdProducto(),java.sql.Types.VARCHAR);
		stmt.setObject(4, this.getPrecioCosto(),java.sql.Types.DOUBLE);
		stmt.setObject(5, this.getPrecioCostoAnterior(),java.sql.Types.DOUBLE);
		stmt.setObject(6, this.getPrecioRetaceo(),java.sql.Types.DOUBLE);
		stmt.setObject(7, this.getIdOperacion(),java.sql.Types.INTEGER);
		stmt.setObject(8, this.getIdProductoProveedor(),java.sql.Types.VARCHAR);
		stmt.setObject(9, this.getCodigoBarra(),java.sql.Types.VARCHAR);
		stmt.setObject(10, this.getFechaActualizacion(),java.sql.Types.VARCHAR);
		stmt.setObject(11, this.getCambioPrecioAutorizado(),java.sql.Types.VARCHAR);
		stmt.execute();
		stmt.close();			
	}
	public void update(Connection conn,String idUsuario) throws Exception{
		// The WHERE key is the eleventh placeholder. JDBC binds by index, so setting it before the
		// SET values does not change the result.
		String sql="UPDATE far_productos_proveedores SET ID_PROVEEDOR = ?,ID_PRODUCTO = ?,PRECIO_COSTO = ?,PRECIO_COSTO_ANTERIOR = ?,PRECIO_RETACEO = ?,ID_OPERACION = ?,ID_PRODUCTO_PROVEEDOR = ?,CODIGO_BARRA = ?,FECHA_ACTUALIZACION = ?,CAMBIO_PRECIO_AUTORIZADO = ? WHERE ID_CORRELATIVO = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(11, this.getIdCorrelativo());
		stmt.setObject(1, this.getIdProveedor(),java.sql.Types.INTEGER);
		stmt.setObject(2, this.getIdProducto(),java.sql.Types.VARCHAR);
		stmt.setObject(3, this.getPrecioCosto(),java.sql.Types.DOUBLE);
		stmt.setObject(4, this.getPrecioCostoAnterior(),java.sql.Types.DOUBLE);
		stmt.setObject(5, this.getPrecioRetaceo(),java.sql.Types.DOUBLE);
		stmt.setObject(6, this.getIdOperacion(),java.sql.Types.INTEGER);
		stmt.setObject(7, this.getIdProductoProveedor(),java.sql.Types.VARCHAR);
		stmt.setObject(8, this.getCodigoBarra(),java.sql.Types.VARCHAR);
		stmt.setObject(9, this.getFechaActualizacion(),java.sql.Types.VARCHAR);
		stmt.setObject(10, this.getCambioPrecioAutorizado(),java.sql.Types.VARCHAR);
		stmt.execute();
		stmt.close();	
	}
	
	public void anular(Connection conn) throws Exception{
		// Marks the row inactive by setting activo to 'N' and keeps it, whereas delete below
		// removes the row.
		String sql="update far_productos_proveedores set activo = 'N' WHERE ID_CORRELATIVO = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, this.getIdCorrelativo());
		stmt.execute();
		stmt.close();	
	}
	
	public void delete(Connection conn) throws Exception{
		String sql="DELETE FROM far_productos_proveedores WHERE ID_CORRELATIVO = ?";	
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, this.getIdCorrelativo());
		stmt.execute();
		stmt.close();	
	}
	
	public void deleteAllChilds(Connection conn,String id) throws Exception{
		
	}
	
	/**
	 * Computes the next correlative as the table maximum plus one, read as text. On an empty table
	 * max(...) is NULL, getString yields null and the method returns "1". Any failure is printed
	 * and rethrown unchecked, so insert stops before executing.
	 */
	public String LoadMaxId(Connection conn) {
		try (Statement stmt = conn.createStatement()) {
		String sql = "Select max(ID_CORRELATIVO) + 1 as max from far_productos_proveedores";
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
			throw new RuntimeException(e);
		}
	}
	/**
	 * @return descripcionProveedor
	 */
	public String getDescripcionProveedor() {
		return descripcionProveedor;
	}

	/**
	 * @param descripcionProveedor the descripcionProveedor to set
	 */
	public void setDescripcionProveedor(String descripcionProveedor) {
		this.descripcionProveedor = descripcionProveedor;
	}
	/**
	 * Declared after its accessors; it starts empty and neither insert nor update writes it.
	 */
	private String descripcionProveedor = "";

}
