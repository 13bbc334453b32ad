/*
 * Holds one machine-hour record in plain fields and writes it through a caller-supplied JDBC
 * connection to one of two tables: pro_ordenes_produccion_horas_maquinaria through insert, update,
 * anular and delete, or pro_horas_indirectas through insert2 and update2. Each write method
 * prepares one statement, binds values read back through the getters, executes it and closes the
 * statement in a finally block. The connection stays open, and its transaction state is left to
 * the caller. LoadMaxId reads the next free id from the first table, but no write method calls it,
 * so the caller must set idHoraMaquina before inserting.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanIxneVio {

	/**
	 * The id fields are boxed and start as null, but their getters return int. Each getter
	 * therefore throws NullPointerException on unboxing until its setter has run, so every write
	 * method needs the ids it binds to be set first.
	 */
	private Integer idHoraMaquina=null;
private Integer idOperacion=null;
private String nombreOperacion=null;
private Integer idEtapaActividad=null;
private String nombreEtapaActivad=null;
private Integer idMaquinaria=null;
private String nombreMaquinaria=null;
private String fechaHoraInicio=null;
private String fechaHoraFin=null;
/**
 * No SQL statement in this class reads or writes these four fields; they are carried only through
 * their accessors and have no preset values.
 */
private String nombreEtapa;
private Double totalHoras;
private Double totalValorHoras;
private String tHoras;
private boolean activo;

	public void setIdHoraMaquina(int idHoraMaquina) {
		this.idHoraMaquina = idHoraMaquina;
	}

	public int getIdHoraMaquina() {
		return this.idHoraMaquina;
	}

	public void setIdOperacion(int idOperacion) {
		this.idOperacion = idOperacion;
	}

	public int getIdOperacion() {
		return this.idOperacion;
	}

	public void setNombreOperacion(String nombreOperacion) {
		this.nombreOperacion = nombreOperacion;
	}

	public String getNombreOperacion() {
		return this.nombreOperacion;
	}

	public void setIdEtapaActividad(int idEtapaActividad) {
		this.idEtapaActividad = idEtapaActividad;
	}

	public int getIdEtapaActividad() {
		return this.idEtapaActividad;
	}

	public void setNombreEtapaActividad(String nombreEtapaActivad) {
		this.nombreEtapaActivad = nombreEtapaActivad;
	}

	public String getNombreEtapaActividad() {
		return this.nombreEtapaActivad;
	}

	public void setIdMaquinaria(int idMaquinaria) {
		this.idMaquinaria = idMaquinaria;
	}

	public int getIdMaquinaria() {
		return this.idMaquinaria;
	}

	public void setNombreMaquinaria(String nombreMaquinaria) {
		this.nombreMaquinaria = nombreMaquinaria;
	}

	public String getNombreMaquinaria() {
		return this.nombreMaquinaria;
	}

	public void setFechaHoraInicio(String fechaHoraInicio) {
		this.fechaHoraInicio = fechaHoraInicio;
	}

	public String getFechaHoraInicio() {
		return this.fechaHoraInicio;
	}

	public void setFechaHoraFin(String fechaHoraFin) {
		this.fechaHoraFin = fechaHoraFin;
	}

	public String getFechaHoraFin() {
		return this.fechaHoraFin;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public boolean isActivo() {
		return this.activo;
	}

	public void insert(Connection conn, String idUsuario) throws Exception{
		// The start time comes from the database clock through CURRENT_TIMESTAMP, so
		// fechaHoraInicio is not used here. FECHA_HORA_FIN is left out of the column list.
		String sql = "INSERT INTO pro_ordenes_produccion_horas_maquinaria(ID_HORA_MAQUINA,ID_OPERACION,ID_ETAPA_ACTIVIDAD,ID_MAQUINARIA,FECHA_HORA_INICIO)values(?,?,?,?,CURRENT_TIMESTAMP)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		stmt.setInt(1, getIdHoraMaquina());
		stmt.setInt(2, getIdOperacion());
		stmt.setInt(3, getIdEtapaActividad());
		stmt.setInt(4, getIdMaquinaria());
		stmt.execute();
		} finally {
		stmt.close();
		}
	}

		public void insert2(Connection conn, String idUsuario) throws Exception{
		// Works like insert but targets the indirect-hours table, whose column list has no
		// ID_ETAPA_ACTIVIDAD, so the stage id is neither bound nor required to be set.
		String sql = "INSERT INTO pro_horas_indirectas(ID_HORA_MAQUINA,ID_OPERACION,ID_MAQUINARIA,FECHA_HORA_INICIO)values(?,?,?,CURRENT_TIMESTAMP)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		stmt.setInt(1, getIdHoraMaquina());
		stmt.setInt(2, getIdOperacion());
		stmt.setInt(3, getIdMaquinaria());
		stmt.execute();
		} finally {
		stmt.close();
		}
	}

		public void update2(Connection conn, String idUsuario) throws Exception{
		String sql = "UPDATE pro_horas_indirectas SET ID_OPERACION = ?,ID_MAQUINARIA = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_MAQUINA = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		// Index 5 is the WHERE key, and JDBC lets placeholders be bound in any order. The dates
		// are bound as strings, so their text must be in a form the database can convert to the
		// column type.
		stmt.setInt(5, getIdHoraMaquina());
		stmt.setInt(1, getIdOperacion());
		stmt.setInt(2, getIdMaquinaria());
		stmt.setString(3, getFechaHoraInicio());
		stmt.setString(4, getFechaHoraFin());
		stmt.execute();
		} finally {
		stmt.close();
		}
	}

	public void update(Connection conn, String idUsuario) throws Exception{
		String sql = "UPDATE pro_ordenes_produccion_horas_maquinaria SET ID_OPERACION = ?,ID_MAQUINARIA = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_MAQUINA = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		// Uses the same binding layout as update2. ID_ETAPA_ACTIVIDAD is not in the SET list, so
		// this update cannot change the stage id.
		stmt.setInt(5, getIdHoraMaquina());
		stmt.setInt(1, getIdOperacion());
		stmt.setInt(2, getIdMaquinaria());
		stmt.setString(3, getFechaHoraInicio());
		stmt.setString(4, getFechaHoraFin());
		stmt.execute();
		} finally {
		stmt.close();
		}
	}


	public void anular(Connection conn)throws Exception{	
		// Soft delete: the row is kept and only flagged 'N', while delete below removes it.
		String sql = "update pro_ordenes_produccion_horas_maquinaria set activo = 'N' WHERE ID_HORA_MAQUINA = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);		
		try {
		stmt.setInt(1, getIdHoraMaquina());
		stmt.execute();			
		} finally {
		stmt.close();
		}
	}

	public void delete(Connection conn)throws Exception{	
		// Removes the single row keyed by idHoraMaquina. An id that does not exist affects zero
		// rows and raises no error.
		String sql = "DELETE FROM pro_ordenes_produccion_horas_maquinaria WHERE ID_HORA_MAQUINA = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);		
		try {
		stmt.setInt(1, getIdHoraMaquina());
		stmt.execute();			
		} finally {
		stmt.close();
		}
	}

	public void deleteAllChilds(Connection conn, String id) throws Exception{	
	}

	/* obtener el numero maximo*/
	public String LoadMaxId(Connection conn){
		try {
			Statement stmt = conn.createStatement();
			try {
			// Example: with ids 1 to 41 the query yields 42. On an empty table max is NULL and
			// NULL + 1 stays NULL, which the checks below turn into "1".
			String sql = "Select max(ID_HORA_MAQUINA) + 1 as max from pro_ordenes_produccion_horas_maquinaria";
			System.out.println(sql);
			String MaxId ="";
			ResultSet rs = stmt.executeQuery (sql);
			// An aggregate without GROUP BY returns exactly one row, so the loop body runs once
			// and MaxId keeps that value.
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
			return MaxId;																										
			} finally {
				stmt.close();
			}
		}
		catch (Exception e){		
			// Any failure is printed and reported as "0", so a caller must treat "0" as meaning
			// that no id was obtained.
			System.out.println (e);
			return "0";
		} 
	}

	public String getNombreEtapa() {
		return nombreEtapa;
	}
	
	public void setNombreEtapa(String nombreEtapa) {
		this.nombreEtapa = nombreEtapa;
	}

	public Double getTotalHoras() {
		return totalHoras;
	}
	
	public void setTotalHoras(Double totalHoras) {
		this.totalHoras = totalHoras;
	}

	public Double getTotalValorHoras() {
		return totalValorHoras;
	}
	
	public void setTotalValorHoras(Double totalValorHoras) {
		this.totalValorHoras = totalValorHoras;
	}

		public void setTHoras(String tHoras) {
		this.tHoras = tHoras;
	}
	
	public String getTHoras() {
		return tHoras;
	}
}
