/*
 * Holds one row of pro_solicitud_otros_costos and writes it through a caller-supplied JDBC
 * connection. insert takes a fresh key from LoadMaxId, computed as max(ID_OTROS)+1, while update,
 * anular and delete find the row by idOtros. Fields are bound with setObject and an explicit SQL
 * type, so null values are stored as SQL NULL. nombreSolicitud is held in the bean but is not
 * written by any statement. Each statement is closed after execute, and the connection is left for
 * the caller.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProSolicitudOtrosCostos {
	private Integer idOtros=null;
	private String descripcion=null;	
	private Double monto=null;	
	private Integer idSolicitud=null;	
	private String nombreSolicitud=null;
	private String estadoSolicitudPlanificacion=null;
	private Double factorCi=null;

	
	public beanProSolicitudOtrosCostos(String id, String descripcion){
	}
	
	public beanProSolicitudOtrosCostos(){
	}
	
	public void setIdOtros(Integer idOtros){
		this.idOtros = idOtros;
	}
	
	public Integer getIdOtros() {
		return this.idOtros;
	}
	
	public void setDescripcion(String descripcion){
		this.descripcion = descripcion;
	}
	
	public String getDescripcion() {
		return this.descripcion;
	}
	
	public void setMonto(Double monto){
		this.monto = monto;
	}
	
	public Double getMonto() {
		return this.monto;
	}
	
	public void setIdSolicitud(Integer idSolicitud){
		this.idSolicitud = idSolicitud;
	}
	
	public Integer getIdSolicitud() {
		return this.idSolicitud;
	}
	
	public void setNombreSolicitud(String nombreSolicitud){
		this.nombreSolicitud = nombreSolicitud;
	}
	
	public String getNombreSolicitud() {
		return this.nombreSolicitud;
	}
	
	public void setEstadoSolicitudPlanificacion(String estadoSolicitudPlanificacion){
		this.estadoSolicitudPlanificacion = estadoSolicitudPlanificacion;
	}
	
	public String getEstadoSolicitudPlanificacion() {
		return this.estadoSolicitudPlanificacion;
	}
	
	public void setFactorCi(Double factorCi){
		this.factorCi = factorCi;
	}
	
	public Double getFactorCi() {
		return this.factorCi;
	}
	

		
	
	@Override
	public boolean equals(Object b){
		// The identity check comes first, so a bean always equals itself even with a null id.
		// Otherwise equality needs a non-null idOtros that matches the other bean's.
		if( b == this || (b instanceof beanProSolicitudOtrosCostos && getIdOtros() != null && getIdOtros().equals(((beanProSolicitudOtrosCostos)b).getIdOtros())) ){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Throws NullPointerException until idOtros has been set.
		return this.idOtros.toString();
	}
	
	public void insert(Connection conn, String idUsuario) throws Exception{
		String sql = "INSERT INTO pro_solicitud_otros_costos(ID_OTROS,DESCRIPCION,MONTO,ID_SOLICITUD,ESTADO_SOLICITUD_PLANIFICACION,FACTOR_CI)values(?,?,?,?,?,?)";				
		PreparedStatement stmt = conn.prepareStatement(sql);
		// The key comes from LoadMaxId, not from getIdOtros, and the bean's idOtros is left
		// unchanged. If the lookup fails, LoadMaxId throws before execute, so no row is inserted.
		stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), Types.INTEGER );
		stmt.setObject(2, getDescripcion(), Types.VARCHAR );
		stmt.setObject(3, getMonto(), Types.DOUBLE );
		stmt.setObject(4, getIdSolicitud(), Types.INTEGER );
		stmt.setObject(5, getEstadoSolicitudPlanificacion(), Types.VARCHAR );
		stmt.setObject(6, getFactorCi(), Types.DOUBLE );
		stmt.execute();			
		stmt.close();	
	}
	
	public void update(Connection conn, String idUsuario) throws Exception{
		String sql = "UPDATE pro_solicitud_otros_costos SET DESCRIPCION = ?,MONTO = ?,ID_SOLICITUD = ?,ESTADO_SOLICITUD_PLANIFICACION = ?,FACTOR_CI = ? WHERE ID_OTROS = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		// Index 6 is the WHERE key. setInt unboxes idOtros, so it must be non-null; the SET values
		// may be null.
		stmt.setInt(6, getIdOtros());
		stmt.setObject(1, getDescripcion(), Types.VARCHAR );
		stmt.setObject(2, getMonto(), Types.DOUBLE );
		stmt.setObject(3, getIdSolicitud(), Types.INTEGER );
		stmt.setObject(4, getEstadoSolicitudPlanificacion(), Types.VARCHAR );
		stmt.setObject(5, getFactorCi(), Types.DOUBLE );
		stmt.execute();			
		stmt.close();	
	}
	
	public void anular(Connection conn)throws Exception{	
		// Flags the row 'N' and keeps it, while delete removes it.
		String sql = "update pro_solicitud_otros_costos set activo = 'N' WHERE ID_OTROS = ?";			
		PreparedStatement stmt = conn.prepareStatement(sql);		
		stmt.setInt(1, getIdOtros());
		stmt.execute();			
		stmt.close();	
	}

	public void delete(Connection conn)throws Exception{	
		String sql = "DELETE FROM pro_solicitud_otros_costos WHERE ID_OTROS = ?";		
		PreparedStatement stmt = conn.prepareStatement(sql);		
		stmt.setInt(1, getIdOtros());
		stmt.execute();			
		stmt.close();	
	}
	
	public void deleteAllChilds(Connection conn, String id) throws Exception{	
	}
	
	/* obtener el numero maximo*/
	public String LoadMaxId(Connection conn){
		try {
			Statement stmt = conn.createStatement();
			// Example: a highest ID_OTROS of 15 gives 16. An empty table gives NULL, which the
			// checks below replace with "1".
			String sql = "Select max(ID_OTROS) + 1 as max from pro_solicitud_otros_costos";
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
			System.out.println (e);
			// On failure this rethrows as an unchecked exception instead of returning "0", so
			// insert stops before it executes.
			throw new RuntimeException(e);
		}
	}
}
