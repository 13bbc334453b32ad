/*
 * Holds one row of pro_solicitud_colores_detalles and writes it through a caller-supplied JDBC
 * connection. insert takes max(id)+1 from LoadMaxId as the new key in place of the bean's own id,
 * and stops with an exception when it gets back the "0" failure marker. update, anular and delete
 * find the row by idSolicitudColoresDetalles. Values are bound with setObject and an explicit SQL
 * type, so a null field is written as SQL NULL. Each statement is closed after execute, and the
 * connection is left open for the caller.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProSolicitudColoresDetalles {
	private Integer idSolicitudColoresDetalles=null;
	private Integer idSolicituColores=null;
	private String nombreSolicituColores=null;	
	private String idMateriaPrima=null;
	private Double cantidad=null;
	private Double desperdicio=null;
	
	
	public beanProSolicitudColoresDetalles(String id, String descripcion){
	}
	
	public beanProSolicitudColoresDetalles(){
	}
	
	public void setIdSolicitudColoresDetalles(Integer idSolicitudColoresDetalles){
		this.idSolicitudColoresDetalles = idSolicitudColoresDetalles;
	}
	
	public Integer getIdSolicitudColoresDetalles() {
		return this.idSolicitudColoresDetalles;
	}
	
	public void setIdSolicituColores(Integer idSolicituColores){
		this.idSolicituColores = idSolicituColores;
	}
	
	public Integer getIdSolicituColores() {
		return this.idSolicituColores;
	}

	public void setNombreSolicituColores(String nombreSolicituColores){
		this.nombreSolicituColores = nombreSolicituColores;
	}
	
	public String getNombreSolicituColores() {
		return this.nombreSolicituColores;
	}
	
	public void setIdMateriaPrima(String idMateriaPrima){
		this.idMateriaPrima = idMateriaPrima;
	}
	
	public String getIdMateriaPrima() {
		return this.idMateriaPrima;
	}
	
	public void setCantidad(Double cantidad){
		this.cantidad = cantidad;
	}
	
	public Double getCantidad() {
		return this.cantidad;
	}
	
	public void setDesperdicio(Double desperdicio){
		this.desperdicio = desperdicio;
	}
	
	public Double getDesperdicio() {
		return this.desperdicio;
	}
	

		
	
	@Override
	public boolean equals(Object b){
		// Two beans are equal only when this bean has a non-null id equal to the other's. With a
		// null id the result is false, even when b is this same object.
		if( b instanceof beanProSolicitudColoresDetalles && getIdSolicitudColoresDetalles() != null && getIdSolicitudColoresDetalles().equals(((beanProSolicitudColoresDetalles)b).getIdSolicitudColoresDetalles()) ){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Throws NullPointerException until the id has been set.
		return this.idSolicitudColoresDetalles.toString();
	}
	
	public void insert(Connection conn, String idUsuario) throws Exception{
		String sql = "INSERT INTO pro_solicitud_colores_detalles(id_solicitud_color_detalle,id_solicitud_color,id_producto,cantidad,desperdicio)values(?,?,?,?,?)";				
		// The new row's key comes from LoadMaxId, not from the bean, and the computed key is not
		// stored back into the bean.
		String maxId = LoadMaxId(conn);
		if ("0".equals(maxId)) {
			throw new Exception("No se pudo obtener el id siguiente");
		}
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER );
		// When the getter returns null, setObject with an explicit type binds SQL NULL, so
		// nullable fields need no special handling.
		stmt.setObject(2, getIdSolicituColores(), Types.INTEGER );
		stmt.setObject(3, getIdMateriaPrima(), Types.VARCHAR );
		stmt.setObject(4, getCantidad(), Types.DOUBLE );
		stmt.setObject(5, getDesperdicio(), Types.DOUBLE );
		stmt.execute();			
		stmt.close();	
	}
	
	public void update(Connection conn, String idUsuario) throws Exception{
		String sql = "UPDATE pro_solicitud_colores_detalles SET id_solicitud_color = ?,id_producto = ?,cantidad = ?,desperdicio = ? WHERE id_solicitud_color_detalle = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		// setInt unboxes the id, so idSolicitudColoresDetalles must be set before update runs; the
		// SET values may be null.
		stmt.setInt(5, getIdSolicitudColoresDetalles());
		stmt.setObject(1, getIdSolicituColores(), Types.INTEGER );
		stmt.setObject(2, getIdMateriaPrima(), Types.VARCHAR );
		stmt.setObject(3, getCantidad(), Types.DOUBLE );
		stmt.setObject(4, getDesperdicio(), Types.DOUBLE );
		stmt.execute();			
		stmt.close();	
	}
	
	public void anular(Connection conn)throws Exception{	
		// Soft delete: the row is flagged 'N' and kept, while delete below removes it.
		String sql = "update pro_solicitud_colores_detalles set activo = 'N' WHERE id_solicitud_color_detalle = ?";			
		PreparedStatement stmt = conn.prepareStatement(sql);		
		stmt.setInt(1, getIdSolicitudColoresDetalles());
		stmt.execute();			
		stmt.close();	
	}

	public void delete(Connection conn)throws Exception{	
		String sql = "DELETE FROM pro_solicitud_colores_detalles WHERE id_solicitud_color_detalle = ?";		
		PreparedStatement stmt = conn.prepareStatement(sql);		
		stmt.setInt(1, getIdSolicitudColoresDetalles());
		stmt.execute();			
		stmt.close();	
	}
	
	public void deleteAllChilds(Connection conn, String id) throws Exception{	
	}
	
	/* obtener el numero maximo*/
	public String LoadMaxId(Connection conn){
		try (Statement stmt = conn.createStatement()) {
			// IFNULL replaces the empty-table NULL with 1 inside the query, so a maximum of 7
			// gives 8 and an empty table gives 1. The Java checks below act as a second guard.
			String sql = "Select  IFNULL(max(id_solicitud_color_detalle) + 1,1) as max from pro_solicitud_colores_detalles";
			System.out.println(sql);
			String MaxId ="";
			ResultSet rs = stmt.executeQuery (sql);
			while (rs.next ()){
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
		}
		catch (Exception e){		
			// On failure this returns "0", which insert above turns into an exception.
			System.out.println (e);
			return "0";
		}
	}
}
