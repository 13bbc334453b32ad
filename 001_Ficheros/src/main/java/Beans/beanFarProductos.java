/*
 * Maps one product row of the far_productos table onto a mutable bean and writes it back through
 * JDBC. Callers fill the fields with setters, or load only the id and name through getProducto,
 * then pass an open Connection to insert, update, anular or delete. Each of those prepares one
 * statement, binds values read back through the getters, and closes the statement in a finally
 * block. LoadMaxId proposes the next id from the table's current maximum, and deleteAllChilds
 * clears rows in far_productos_tintes for a given id. None of the methods commits or closes conn,
 * so transactions and connection lifetime stay with the caller.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Holds one product's column values in boxed fields, so each can start as null. Every getter and
 * most setters use primitives, so values are boxed when set and unboxed when read.
 */
public class beanFarProductos {
	
	/**
	 * The id is text, bound with setString, and is the key in the WHERE clauses of update, anular,
	 * delete and getProducto.
	 */
	private String idProducto = null; 
	private String codigoBarra = null; 
	private String nombreProducto = null; 
	/**
	 * The first three prices start null, and their getters return a primitive double, so calling
	 * them before the setter throws NullPointerException. insert and update call them, so these
	 * must be set first. The same precondition holds for every other numeric field initialised to
	 * null: the stock limits, presentacion, porcentaje, idProductoFamilia, idTipoProducto,
	 * precioPromedio, descuento, mdo, cif and both production costs.
	 */
	private Double precioVenta1 = null; 
	private Double precioVenta2 = null; 
	private Double precioVenta3 = null; 
	/**
	 * Unlike the first three prices, these two default to zero, so insert and update work without
	 * setting them.
	 */
	private Double precioVenta4 = 0.00; 
	private Double precioVenta5 = 0.00; 
	private Double existenciaMinima = null; 
	private Double existenciaMaxima = null; 
	private String unidadMedida = null; 
	private Double presentacion = null; 
	private String ubicacionFisica = null; 
	private Double porcentaje = null; 
	private Integer idProductoFamilia = null; 
	/**
	 * This name and the other nombre* fields are never written by insert or update. Only the
	 * matching id column is stored, so setting a name alone changes nothing in the table.
	 */
	private String nombreProductoFamilia = null; 
	private Integer idTipoProducto = null; 
	private Double precioPromedio = null; 
	private Double descuento = null; 
	/**
	 * Yes/no options are kept as the strings "Si" and "No" and bound as plain text. The setters
	 * accept any string without checking it.
	 */
	private String gravado = "Si"; 
	private String imagen = null; 
	private String materiaPrima = "No"; 
	private Integer idUnidadMedida = 0; 
	private String editarDescripcion = "No"; 
	private String permitirFacturarMenosCosto = "No"; 
	private String acumularPuntos = "No"; 
	/**
	 * insert ignores this field and stores a timestamp from the database instead. update never
	 * touches FECHA_CREACION, so the creation time survives later updates.
	 */
	private String fechaCreacion = null; 
	private String fechaIngreso = null; 
	private String fechaActualizacion = null; 
	private Integer idProductoClasificacion = 0; 
	private String nombreProductoClasificacion = "0"; 
	private Integer idGrupoProduccion = 0; 
	private String nombreGrupoProduccion = "0"; 
	private Integer idBonoVenta = 0; 
	private String nombreBonoVenta = "0"; 
	private Double cantidadProductos = 0D;
	/**
	 * Defaults to 5.00 and is stored as given. Nothing in this bean computes a price from it.
	 */
	private Double porcentajeUtilidad = 5.00; 
	private Integer idPcp = 1; 
	private String nombrePcp = "1"; 
	private String aplicarRecargoTarjeta = "Si";
	private Double peso = 0D; 
	private String esProducido = "No"; 
	private Integer idLinea = 1; 
	private String nombreLinea = "1"; 
	private String descontinuado = "No"; 
	private Double mdo = null; 
	private Double cif = null; 
	private Double costoProduccionMinimo = null; 
	private Double costoProduccionMaximo = null; 
	/**
	 * Unlike the neighbouring flags, this one has no default and stays null until set.
	 */
	private String esParaNotaCredito = null; 
	private Integer tiempoReposicion = 8; 
	private String imprimirFactura = "Si"; 
	/**
	 * Starts as "A". anular writes 'N' to the row's column directly and does not change this
	 * field, so the bean and the row can differ afterwards.
	 */
	private String activo = "A"; 

	public void setIdProducto(String idProducto){ 
	this.idProducto = idProducto;
	} 
	public String getIdProducto(){ 
		return idProducto;
	} 
	public void setCodigoBarra(String codigoBarra){ 
	this.codigoBarra = codigoBarra;
	} 
	public String getCodigoBarra(){ 
		return codigoBarra;
	} 
	public void setNombreProducto(String nombreProducto){ 
	this.nombreProducto = nombreProducto;
	} 
	public String getNombreProducto(){ 
		return nombreProducto;
	} 
	public void setPrecioVenta1(double precioVenta1){ 
	this.precioVenta1 = precioVenta1;
	} 
	public double getPrecioVenta1(){ 
		return precioVenta1;
	} 
	public void setPrecioVenta2(double precioVenta2){ 
	this.precioVenta2 = precioVenta2;
	} 
	public double getPrecioVenta2(){ 
		return precioVenta2;
	} 
	public void setPrecioVenta3(double precioVenta3){ 
	this.precioVenta3 = precioVenta3;
	} 
	public double getPrecioVenta3(){ 
		return precioVenta3;
	} 
	public void setPrecioVenta4(double precioVenta4){ 
	this.precioVenta4 = precioVenta4;
	} 
	public double getPrecioVenta4(){ 
		return precioVenta4;
	} 
	public void setPrecioVenta5(double precioVenta5){ 
	this.precioVenta5 = precioVenta5;
	} 
	public double getPrecioVenta5(){ 
		return precioVenta5;
	} 
	public void setExistenciaMinima(double existenciaMinima){ 
	this.existenciaMinima = existenciaMinima;
	} 
	public double getExistenciaMinima(){ 
		return existenciaMinima;
	} 
	public void setExistenciaMaxima(double existenciaMaxima){ 
	this.existenciaMaxima = existenciaMaxima;
	} 
	public double getExistenciaMaxima(){ 
		return existenciaMaxima;
	} 
	public void setUnidadMedida(String unidadMedida){ 
	this.unidadMedida = unidadMedida;
	} 
	public String getUnidadMedida(){ 
		return unidadMedida;
	} 
	public void setPresentacion(double presentacion){ 
	this.presentacion = presentacion;
	} 
	public double getPresentacion(){ 
		return presentacion;
	} 
	public void setUbicacionFisica(String ubicacionFisica){ 
	this.ubicacionFisica = ubicacionFisica;
	} 
	public String getUbicacionFisica(){ 
		return ubicacionFisica;
	} 
	public void setPorcentaje(double porcentaje){ 
	this.porcentaje = porcentaje;
	} 
	public double getPorcentaje(){ 
		return porcentaje;
	} 
	public void setIdProductoFamilia(int idProductoFamilia){ 
	this.idProductoFamilia = idProductoFamilia;
	} 
	public int getIdProductoFamilia(){ 
		return idProductoFamilia;
	} 
	public void setNombreProductoFamilia(String nombreProductoFamilia){ 
	this.nombreProductoFamilia = nombreProductoFamilia;
	} 
	public String getNombreProductoFamilia(){ 
		return nombreProductoFamilia;
	} 
	public void setIdTipoProducto(int idTipoProducto){ 
	this.idTipoProducto = idTipoProducto;
	} 
	public int getIdTipoProducto(){ 
		return idTipoProducto;
	} 
	public void setPrecioPromedio(double precioPromedio){ 
	this.precioPromedio = precioPromedio;
	} 
	public double getPrecioPromedio(){ 
		return precioPromedio;
	} 
	public void setDescuento(double descuento){ 
	this.descuento = descuento;
	} 
	public double getDescuento(){ 
		return descuento;
	} 
	public void setGravado(String gravado){ 
	this.gravado = gravado;
	} 
	public String getGravado(){ 
		return gravado;
	} 
	public void setImagen(String imagen){ 
	this.imagen = imagen;
	} 
	public String getImagen(){ 
		return imagen;
	} 
	public void setMateriaPrima(String materiaPrima){ 
	this.materiaPrima = materiaPrima;
	} 
	public String getMateriaPrima(){ 
		return materiaPrima;
	} 
	public void setIdUnidadMedida(int idUnidadMedida){ 
	this.idUnidadMedida = idUnidadMedida;
	} 
	public int getIdUnidadMedida(){ 
		return idUnidadMedida;
	} 
	public void setEditarDescripcion(String editarDescripcion){ 
	this.editarDescripcion = editarDescripcion;
	} 
	public String getEditarDescripcion(){ 
		return editarDescripcion;
	} 
	public void setPermitirFacturarMenosCosto(String permitirFacturarMenosCosto){ 
	this.permitirFacturarMenosCosto = permitirFacturarMenosCosto;
	} 
	public String getPermitirFacturarMenosCosto(){ 
		return permitirFacturarMenosCosto;
	} 
	public void setAcumularPuntos(String acumularPuntos){ 
	this.acumularPuntos = acumularPuntos;
	} 
	public String getAcumularPuntos(){ 
		return acumularPuntos;
	} 
	public void setFechaCreacion(String fechaCreacion){ 
	this.fechaCreacion = fechaCreacion;
	} 
	public String getFechaCreacion(){ 
		return fechaCreacion;
	} 
	public void setFechaIngreso(String fechaIngreso){ 
	this.fechaIngreso = fechaIngreso;
	} 
	public String getFechaIngreso(){ 
		return fechaIngreso;
	} 
	public void setFechaActualizacion(String fechaActualizacion){ 
	this.fechaActualizacion = fechaActualizacion;
	} 
	public String getFechaActualizacion(){ 
		return fechaActualizacion;
	} 
	public void setIdProductoClasificacion(int idProductoClasificacion){ 
	this.idProductoClasificacion = idProductoClasificacion;
	} 
	public int getIdProductoClasificacion(){ 
		return idProductoClasificacion;
	} 
	public void setNombreProductoClasificacion(String nombreProductoClasificacion){ 
	this.nombreProductoClasificacion = nombreProductoClasificacion;
	} 
	public String getNombreProductoClasificacion(){ 
		return nombreProductoClasificacion;
	} 
	public void setIdGrupoProduccion(int idGrupoProduccion){ 
	this.idGrupoProduccion = idGrupoProduccion;
	} 
	public int getIdGrupoProduccion(){ 
		return idGrupoProduccion;
	} 
	public void setNombreGrupoProduccion(String nombreGrupoProduccion){ 
	this.nombreGrupoProduccion = nombreGrupoProduccion;
	} 
	public String getNombreGrupoProduccion(){ 
		return nombreGrupoProduccion;
	} 
	public void setIdBonoVenta(int idBonoVenta){ 
	this.idBonoVenta = idBonoVenta;
	} 
	public int getIdBonoVenta(){ 
		return idBonoVenta;
	} 
	public void setNombreBonoVenta(String nombreBonoVenta){ 
	this.nombreBonoVenta = nombreBonoVenta;
	} 
	public String getNombreBonoVenta(){ 
		return nombreBonoVenta;
	} 
	public void setCantidadProductos(double cantidadProductos){ 
	this.cantidadProductos = cantidadProductos;
	} 
	public double getCantidadProductos(){ 
		return cantidadProductos;
	} 
	public void setPorcentajeUtilidad(double porcentajeUtilidad){ 
	this.porcentajeUtilidad = porcentajeUtilidad;
	} 
	public double getPorcentajeUtilidad(){ 
		return porcentajeUtilidad;
	} 
	public void setIdPcp(int idPcp){ 
	this.idPcp = idPcp;
	} 
	public int getIdPcp(){ 
		return idPcp;
	} 
	public void setNombrePcp(String nombrePcp){ 
	this.nombrePcp = nombrePcp;
	} 
	public String getNombrePcp(){ 
		return nombrePcp;
	} 
	public void setAplicarRecargoTarjeta(String aplicarRecargoTarjeta){ 
	this.aplicarRecargoTarjeta = aplicarRecargoTarjeta;
	} 
	public String getAplicarRecargoTarjeta(){ 
		return aplicarRecargoTarjeta;
	} 
	public void setPeso(double peso){ 
	this.peso = peso;
	} 
	public double getPeso(){ 
		return peso;
	} 
	public void setEsProducido(String esProducido){ 
	this.esProducido = esProducido;
	} 
	public String getEsProducido(){ 
		return esProducido;
	} 
	public void setIdLinea(int idLinea){ 
	this.idLinea = idLinea;
	} 
	public int getIdLinea(){ 
		return idLinea;
	} 
	public void setNombreLinea(String nombreLinea){ 
	this.nombreLinea = nombreLinea;
	} 
	public String getNombreLinea(){ 
		return nombreLinea;
	} 
	public void setDescontinuado(String descontinuado){ 
	this.descontinuado = descontinuado;
	} 
	public String getDescontinuado(){ 
		return descontinuado;
	} 
	public void setMdo(double mdo){ 
	this.mdo = mdo;
	} 
	public double getMdo(){ 
		return mdo;
	} 
	public void setCif(double cif){ 
	this.cif = cif;
	} 
	public double getCif(){ 
		return cif;
	} 
	public void setCostoProduccionMinimo(double costoProduccionMinimo){ 
	this.costoProduccionMinimo = costoProduccionMinimo;
	} 
	public double getCostoProduccionMinimo(){ 
		return costoProduccionMinimo;
	} 
	public void setCostoProduccionMaximo(double costoProduccionMaximo){ 
	this.costoProduccionMaximo = costoProduccionMaximo;
	} 
	public double getCostoProduccionMaximo(){ 
		return costoProduccionMaximo;
	} 
	public void setEsParaNotaCredito(String esParaNotaCredito){ 
	this.esParaNotaCredito = esParaNotaCredito;
	} 
	public String getEsParaNotaCredito(){ 
		return esParaNotaCredito;
	} 
	public void setTiempoReposicion(int tiempoReposicion){ 
	this.tiempoReposicion = tiempoReposicion;
	} 
	public int getTiempoReposicion(){ 
		return tiempoReposicion;
	} 
	public void setImprimirFactura(String imprimirFactura){ 
	this.imprimirFactura = imprimirFactura;
	} 
	public String getImprimirFactura(){ 
		return imprimirFactura;
	} 
	public void setActivo(String activo){ 
	this.activo = activo;
	} 
	public String getActivo(){ 
		return activo;
	} 
	/**
	 * Inserts a new row using every mapped column, with the id supplied by the caller, for
	 * instance from LoadMaxId. The idUsuario parameter is not used in the body. Any SQL or
	 * unboxing exception reaches the caller after the statement is closed.
	 */
	public void insert(Connection conn, String idUsuario)  throws Exception{	 
	// Lists 47 columns and 47 placeholders. Each setX index below must match the position of its
	// column here, so adding a column means renumbering everything after it.
	String sql = "INSERT INTO far_productos(ID_PRODUCTO,CODIGO_BARRA,NOMBRE_PRODUCTO,PRECIO_VENTA_1,PRECIO_VENTA_2,PRECIO_VENTA_3,PRECIO_VENTA_4,PRECIO_VENTA_5,EXISTENCIA_MINIMA,EXISTENCIA_MAXIMA,UNIDAD_MEDIDA,PRESENTACION,UBICACION_FISICA,PORCENTAJE,ID_PRODUCTO_FAMILIA,ID_TIPO_PRODUCTO,PRECIO_PROMEDIO,DESCUENTO,GRAVADO,IMAGEN,MATERIA_PRIMA,ID_UNIDAD_MEDIDA,EDITAR_DESCRIPCION,PERMITIR_FACTURAR_MENOS_COSTO,ACUMULAR_PUNTOS,FECHA_CREACION,FECHA_INGRESO,FECHA_ACTUALIZACION,ID_PRODUCTO_CLASIFICACION,ID_GRUPO_PRODUCCION,ID_BONO_VENTA,CANTIDAD_PRODUCTOS,PORCENTAJE_UTILIDAD,ID_PCP,APLICAR_RECARGO_TARJETA,PESO,ES_PRODUCIDO,ID_LINEA,DESCONTINUADO,MDO,CIF,COSTO_PRODUCCION_MINIMO,COSTO_PRODUCCION_MAXIMO,ES_PARA_NOTA_CREDITO,TIEMPO_REPOSICION,IMPRIMIR_FACTURA,ACTIVO)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	PreparedStatement stmt = conn.prepareStatement(sql); 
	try {
	stmt.setString(1,getIdProducto());
	stmt.setString(2,getCodigoBarra());
	stmt.setString(3,getNombreProducto());
	stmt.setDouble(4,getPrecioVenta1());
	stmt.setDouble(5,getPrecioVenta2());
	stmt.setDouble(6,getPrecioVenta3());
	stmt.setDouble(7,getPrecioVenta4());
	stmt.setDouble(8,getPrecioVenta5());
	stmt.setDouble(9,getExistenciaMinima());
	stmt.setDouble(10,getExistenciaMaxima());
	stmt.setString(11,getUnidadMedida());
	stmt.setDouble(12,getPresentacion());
	stmt.setString(13,getUbicacionFisica());
	stmt.setDouble(14,getPorcentaje());
	stmt.setInt(15,getIdProductoFamilia());
	stmt.setInt(16,getIdTipoProducto());
	stmt.setDouble(17,getPrecioPromedio());
	stmt.setDouble(18,getDescuento());
	stmt.setString(19,getGravado());
	stmt.setString(20,getImagen());
	stmt.setString(21,getMateriaPrima());
	stmt.setInt(22,getIdUnidadMedida());
	stmt.setString(23,getEditarDescripcion());
	stmt.setString(24,getPermitirFacturarMenosCosto());
	stmt.setString(25,getAcumularPuntos());
	// Position 26 is FECHA_CREACION and is filled from GeneralTools.getTimeStamp(conn), not from
	// the bean, so callers cannot choose the creation time.
	stmt.setString(26,GeneralTools.getTimeStamp(conn));
	stmt.setString(27,getFechaIngreso());
	stmt.setString(28,getFechaActualizacion());
	stmt.setInt(29,getIdProductoClasificacion());
	stmt.setInt(30,getIdGrupoProduccion());
	stmt.setInt(31,getIdBonoVenta());
	stmt.setDouble(32,getCantidadProductos());
	stmt.setDouble(33,getPorcentajeUtilidad());
	stmt.setInt(34,getIdPcp());
	stmt.setString(35,getAplicarRecargoTarjeta());
	stmt.setDouble(36,getPeso());
	stmt.setString(37,getEsProducido());
	stmt.setInt(38,getIdLinea());
	stmt.setString(39,getDescontinuado());
	stmt.setDouble(40,getMdo());
	stmt.setDouble(41,getCif());
	stmt.setDouble(42,getCostoProduccionMinimo());
	stmt.setDouble(43,getCostoProduccionMaximo());
	stmt.setString(44,getEsParaNotaCredito());
	stmt.setInt(45,getTiempoReposicion());
	stmt.setString(46,getImprimirFactura());
	stmt.setString(47,getActivo());
	// Runs inside try so the finally block closes the statement even when binding or execution
	// throws.
	stmt.execute(); 
	} finally {
	stmt.close();
	}
	}  
	/**
	 * Overwrites 45 columns of the row whose ID_PRODUCTO equals this bean's id. Every column
	 * except ID_PRODUCTO and FECHA_CREACION is replaced with the bean's current values, including
	 * defaults never set by the caller, so the bean should be fully loaded first. If no row
	 * matches, nothing changes and no error is raised, because the update count is not read.
	 */
	public void update(Connection conn, String idUsuario) throws Exception {
	String sql = "UPDATE far_productos SET CODIGO_BARRA = ?,NOMBRE_PRODUCTO = ?,PRECIO_VENTA_1 = ?,PRECIO_VENTA_2 = ?,PRECIO_VENTA_3 = ?,PRECIO_VENTA_4 = ?,PRECIO_VENTA_5 = ?,EXISTENCIA_MINIMA = ?,EXISTENCIA_MAXIMA = ?,UNIDAD_MEDIDA = ?,PRESENTACION = ?,UBICACION_FISICA = ?,PORCENTAJE = ?,ID_PRODUCTO_FAMILIA = ?,ID_TIPO_PRODUCTO = ?,PRECIO_PROMEDIO = ?,DESCUENTO = ?,GRAVADO = ?,IMAGEN = ?,MATERIA_PRIMA = ?,ID_UNIDAD_MEDIDA = ?,EDITAR_DESCRIPCION = ?,PERMITIR_FACTURAR_MENOS_COSTO = ?,ACUMULAR_PUNTOS = ?,FECHA_INGRESO = ?,FECHA_ACTUALIZACION = ?,ID_PRODUCTO_CLASIFICACION = ?,ID_GRUPO_PRODUCCION = ?,ID_BONO_VENTA = ?,CANTIDAD_PRODUCTOS = ?,PORCENTAJE_UTILIDAD = ?,ID_PCP = ?,APLICAR_RECARGO_TARJETA = ?,PESO = ?,ES_PRODUCIDO = ?,ID_LINEA = ?,DESCONTINUADO = ?,MDO = ?,CIF = ?,COSTO_PRODUCCION_MINIMO = ?,COSTO_PRODUCCION_MAXIMO = ?,ES_PARA_NOTA_CREDITO = ?,TIEMPO_REPOSICION = ?,IMPRIMIR_FACTURA = ?,ACTIVO = ? WHERE ID_PRODUCTO = ?";
	PreparedStatement stmt = conn.prepareStatement(sql); 
	try {
	// el id va en el WHERE, último parámetro
	stmt.setString(46,getIdProducto());
	// Indexes 1 to 45 follow the SET list in order. JDBC binds by index, so setting 46 before
	// these has no effect on the result.
	stmt.setString(1,getCodigoBarra());
	stmt.setString(2,getNombreProducto());
	stmt.setDouble(3,getPrecioVenta1());
	stmt.setDouble(4,getPrecioVenta2());
	stmt.setDouble(5,getPrecioVenta3());
	stmt.setDouble(6,getPrecioVenta4());
	stmt.setDouble(7,getPrecioVenta5());
	stmt.setDouble(8,getExistenciaMinima());
	stmt.setDouble(9,getExistenciaMaxima());
	stmt.setString(10,getUnidadMedida());
	stmt.setDouble(11,getPresentacion());
	stmt.setString(12,getUbicacionFisica());
	stmt.setDouble(13,getPorcentaje());
	stmt.setInt(14,getIdProductoFamilia());
	stmt.setInt(15,getIdTipoProducto());
	stmt.setDouble(16,getPrecioPromedio());
	stmt.setDouble(17,getDescuento());
	stmt.setString(18,getGravado());
	stmt.setString(19,getImagen());
	stmt.setString(20,getMateriaPrima());
	stmt.setInt(21,getIdUnidadMedida());
	stmt.setString(22,getEditarDescripcion());
	stmt.setString(23,getPermitirFacturarMenosCosto());
	stmt.setString(24,getAcumularPuntos());
	// Unlike insert, these two dates come straight from the bean's fields. An unset FECHA_INGRESO
	// or FECHA_ACTUALIZACION is passed through as it stands.
	stmt.setString(25,getFechaIngreso());
	stmt.setString(26,getFechaActualizacion());
	stmt.setInt(27,getIdProductoClasificacion());
	stmt.setInt(28,getIdGrupoProduccion());
	stmt.setInt(29,getIdBonoVenta());
	stmt.setDouble(30,getCantidadProductos());
	stmt.setDouble(31,getPorcentajeUtilidad());
	stmt.setInt(32,getIdPcp());
	stmt.setString(33,getAplicarRecargoTarjeta());
	stmt.setDouble(34,getPeso());
	stmt.setString(35,getEsProducido());
	stmt.setInt(36,getIdLinea());
	stmt.setString(37,getDescontinuado());
	stmt.setDouble(38,getMdo());
	stmt.setDouble(39,getCif());
	stmt.setDouble(40,getCostoProduccionMinimo());
	stmt.setDouble(41,getCostoProduccionMaximo());
	stmt.setString(42,getEsParaNotaCredito());
	stmt.setInt(43,getTiempoReposicion());
	stmt.setString(44,getImprimirFactura());
	stmt.setString(45,getActivo());
	stmt.execute(); 
	} finally {
	stmt.close();
	}
	}  
	/**
	 * Marks the product inactive instead of removing it, using only the bean's id. The other
	 * fields do not need to be set.
	 */
	public void anular(Connection conn)  throws Exception {
	String sql = "update far_productos set activo = 'N' WHERE ID_PRODUCTO = ?";			
	PreparedStatement stmt = conn.prepareStatement(sql); 
	try {
	stmt.setString(1,getIdProducto());
	stmt.execute(); 
	} finally {
	stmt.close();
	}
	}  
	/**
	 * Removes the row permanently, keyed by the bean's id. Rows in far_productos_tintes are not
	 * touched here; deleteAllChilds handles those.
	 */
	public void delete(Connection conn)  throws Exception {
	String sql = "DELETE FROM far_productos WHERE ID_PRODUCTO = ?";			
	PreparedStatement stmt = conn.prepareStatement(sql); 
	try {
	stmt.setString(1,getIdProducto());
	stmt.execute(); 
	} finally {
	stmt.close();
	}
	}  
	/**
	 * Deletes every far_productos_tintes row for the id passed in, which may differ from this
	 * bean's own id. Zero matching rows is not an error.
	 */
	public void deleteAllChilds(Connection conn, String id)  throws Exception {
	String sqlFarProductosTintes = "delete from far_productos_tintes where ID_PRODUCTO = ?";			
	PreparedStatement stmt = conn.prepareStatement(sqlFarProductosTintes); 
	try {
	stmt.setString(1,id);
	stmt.executeUpdate(); 
	} finally {
	stmt.close();
	}
	}  
	/**
	 * Returns the next candidate id as a string. It returns "1" when the table is empty and "0"
	 * when any exception occurs; the exception is printed and not rethrown. Two callers reading
	 * before either inserts get the same value, so the insert's success depends on the table's key
	 * rules.
	 */
	public  String LoadMaxId(Connection conn)
	{
	Statement stmt = null;
	try
	{
		stmt = conn.createStatement();
		// Adds one to the largest id in SQL. For example, if the largest stored ID_PRODUCTO is 41,
		// the query yields 42.
		String sql = "Select max(ID_PRODUCTO) + 1 as max from far_productos";
		System.out.println(sql);
		String MaxId = "";
		ResultSet rs = stmt.executeQuery(sql);
	// An aggregate with no GROUP BY returns exactly one row, so the loop runs once and MaxId takes
	// that row's value.
	while (rs.next())
	{
	MaxId = rs.getString("max");
		}
	// On an empty table MAX returns NULL, and NULL + 1 is still NULL, so getString gives null and
	// this maps it to "1".
	if (MaxId == null)
	{MaxId = "1";}
	if (MaxId.equals(""))
	{MaxId = "1";}
	rs.close();
	stmt.close();
	return MaxId;
} catch (Exception e) { System.out.println(e); return "0"; }
finally { if (stmt != null) { try { stmt.close(); } catch (Exception e) { System.out.println(e); } } }
}
	/**
	 * Fills this same instance with the id and name of the matching row and returns it. The other
	 * fields keep whatever values they already held.
	 */
	public beanFarProductos getProducto(Connection conn, String idProducto) {
		String sql = "select id_producto, nombre_producto from far_productos where id_producto = ?";
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		try {  
			stmt = conn.prepareStatement(sql);
			// The lookup uses the argument, not the bean's current id. The bean's id is then
			// replaced by the value read from the row.
			stmt.setString(1, idProducto);
			rs = stmt.executeQuery();
			// If no row matches, neither setter runs and the bean keeps its previous id and name.
			// If several rows match, the last one read wins.
			while (rs.next()) {
				setIdProducto(rs.getString("id_producto"));
				setNombreProducto(rs.getString("nombre_producto"));
			}
		} catch (Exception e) {
				// Errors are printed and swallowed, so a failed query looks the same to the caller
				// as a missing product.
				e.printStackTrace();
		} finally { 
			// The statement is closed before the result set. Each close has its own try, so a
			// failure in one does not skip the other.
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
			}  
				if (rs != null) {
					try { rs.close(); } catch (Exception e) { e.printStackTrace(); }
				} 
		}
		// Always returns this, even after an error, so callers must check the fields to tell
		// whether anything was found.
		return this;
	} 
}
