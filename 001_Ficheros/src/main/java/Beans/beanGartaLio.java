/*
 * Holds one far_presupuestos row as a mutable bean and writes it through a JDBC Connection
 * supplied by the caller. insert gets the next key from LoadMaxId, inserts the row with the audit
 * user and timestamps, then calls PRESUPUESTOS_CREAR with that key. update and anular address the
 * row by idPresupuesto. delete first removes the far_presupuestos_det rows that share the key,
 * through deleteAllChilds. The name fields are carried but never written by any statement here,
 * and no method commits, so transaction boundaries belong to the caller.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

public class beanGartaLio{
	//PRIMARY KEY
	private Integer idPresupuesto = null;

	//#CamposAdicionales#
	private Integer idEmpresa = null;
	private String nombreEmpresa = null;
	private Integer idCentroCosto = null;
	private String nombreCentroCosto = null;
	private Date fechaDesde = null;
	private Date fechaHasta = null;
	private String descripcion = null;
	private String idTipoIntervalo = null;
	private Integer intervalo = null;
	/**
	 * Defaults to "A", so insert writes that state unless setEstado is called first.
	 */
	private String estado = "A";
	//#CamposAdicionales#

	//campos para auditoria
	private String idUsuarioCreacion = null;
	/**
	 * These audit fields are reached only through their accessors; insert and update take the user
	 * from their idUsuario argument and the time from GeneralTools.getTimeStamp instead.
	 */
	private String fechaCreacion = null;
	private String idUsuarioMod = null;
	private String fechaMod = null;

	public beanGartaLio(String id, String descripcion){
	}

	public beanGartaLio(){

	}
	/**
	* Metodo setIdPresupuesto.
	*
	*/
	public void setIdPresupuesto(Integer idPresupuesto){
		this.idPresupuesto = idPresupuesto;
	}

	/**
	* Metodo getIdPresupuesto.
	* @return Integer
	*/
	public Integer getIdPresupuesto(){
		return this.idPresupuesto;
	}

	/**
	* Metodo setIdEmpresa.
	*
	*/
	public void setIdEmpresa(Integer idEmpresa){
		this.idEmpresa = idEmpresa;
	}

	/**
	* Metodo getIdEmpresa.
	* @return Integer
	*/
	public Integer getIdEmpresa(){
		return this.idEmpresa;
	}


	/**
	* Metodo setNombreEmpresa.
	*
	*/
	public void setNombreEmpresa(String nombreEmpresa){
		this.nombreEmpresa = nombreEmpresa;
	}

	/**
	* Metodo getNombreEmpresa.
	* @return String
	*/
	public String getNombreEmpresa(){
		return this.nombreEmpresa;
	}

	/**
	* Metodo setIdCentroCosto.
	*
	*/
	public void setIdCentroCosto(Integer idCentroCosto){
		this.idCentroCosto = idCentroCosto;
	}

	/**
	* Metodo getIdCentroCosto.
	* @return Integer
	*/
	public Integer getIdCentroCosto(){
		return this.idCentroCosto;
	}


	/**
	* Metodo setNombreCentroCosto.
	*
	*/
	public void setNombreCentroCosto(String nombreCentroCosto){
		this.nombreCentroCosto = nombreCentroCosto;
	}

	/**
	* Metodo getNombreCentroCosto.
	* @return String
	*/
	public String getNombreCentroCosto(){
		return this.nombreCentroCosto;
	}

	/**
	* Metodo setFechaDesde.
	*
	*/
	public void setFechaDesde(Date fechaDesde){
		this.fechaDesde = fechaDesde;
	}

	/**
	* Metodo getFechaDesde.
	* @return Date
	*/
	public Date getFechaDesde(){
		return this.fechaDesde;
	}

	/**
	* Metodo setFechaHasta.
	*
	*/
	public void setFechaHasta(Date fechaHasta){
		this.fechaHasta = fechaHasta;
	}

	/**
	* Metodo getFechaHasta.
	* @return Date
	*/
	public Date getFechaHasta(){
		return this.fechaHasta;
	}

	/**
	* Metodo setDescripcion.
	*
	*/
	public void setDescripcion(String descripcion){
		this.descripcion = descripcion;
	}

	/**
	* Metodo getDescripcion.
	* @return String
	*/
	public String getDescripcion(){
		return this.descripcion;
	}

	/**
	* Metodo setIdTipoIntervalo.
	*
	*/
	public void setIdTipoIntervalo(String idTipoIntervalo){
		this.idTipoIntervalo = idTipoIntervalo;
	}

	/**
	* Metodo getIdTipoIntervalo.
	* @return String
	*/
	public String getIdTipoIntervalo(){
		return this.idTipoIntervalo;
	}

	/**
	* Metodo setIntervalo.
	*
	*/
	public void setIntervalo(Integer intervalo){
		this.intervalo = intervalo;
	}

	/**
	* Metodo getIntervalo.
	* @return Integer
	*/
	public Integer getIntervalo(){
		return this.intervalo;
	}

	/**
	* Metodo setEstado.
	*
	*/
	public void setEstado(String estado){
		this.estado = estado;
	}

	/**
	* Metodo getEstado.
	* @return String
	*/
	public String getEstado(){
		return this.estado;
	}

	/**
	* Metodo setIdUsuarioCreacion.
	*
	*/
	public void setIdUsuarioCreacion(String idUsuarioCreacion){
		this.idUsuarioCreacion = idUsuarioCreacion;
	}

	/**
	* Metodo getIdUsuarioCreacion.
	* @return String
	*/
	public String getIdUsuarioCreacion(){
		return this.idUsuarioCreacion;
	}

	/**
	* Metodo setFechaCreacion.
	*
	*/
	public void setFechaCreacion(String fechaCreacion){
		this.fechaCreacion = fechaCreacion;
	}

	/**
	* Metodo getFechaCreacion.
	* @return String
	*/
	public String getFechaCreacion(){
		return this.fechaCreacion;
	}

	/**
	* Metodo setIdUsuarioMod.
	*
	*/
	public void setIdUsuarioMod(String idUsuarioMod){
		this.idUsuarioMod = idUsuarioMod;
	}

	/**
	* Metodo getIdUsuarioMod.
	* @return String
	*/
	public String getIdUsuarioMod(){
		return this.idUsuarioMod;
	}

	/**
	* Metodo setFechaMod.
	*
	*/
	public void setFechaMod(String fechaMod){
		this.fechaMod = fechaMod;
	}

	/**
	* Metodo getFechaMod.
	* @return String
	*/
	public String getFechaMod(){
		return this.fechaMod;
	}

	/**
	 * Equality depends only on idPresupuesto. The argument must be a beanGartaLio whose id
	 * is set, or the cast or the call throws.
	 */
	public boolean equals(Object b){
		if(b != null &&
			((beanGartaLio)b).getIdPresupuesto().equals(getIdPresupuesto())
		){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns only the key as text; if idPresupuesto is unset, the toString call throws
	 * NullPointerException.
	 */
	public String toString(){
		return
			this.idPresupuesto.toString();
	}


	/**
	 * Metodo insert.
	 * @throws Exception
	 */
	public void insert(Connection conn, String idUsuario)throws Exception{
		// Thirteen placeholders bound in column order, so adding a column means renumbering every
		// later setObject index.
		String sql = "INSERT INTO far_presupuestos(ID_PRESUPUESTO,ID_EMPRESA,ID_CENTRO_COSTO,FECHA_DESDE,FECHA_HASTA,DESCRIPCION,ID_TIPO_INTERVALO,INTERVALO,ESTADO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		CallableStatement cs = null;
		try{
		
		// LoadMaxId returns text: "1" for an empty table, highest key plus one otherwise (keys up
		// to 41 give 42), and "0" on error. The new key is bound below but never stored in this
		// bean's idPresupuesto.
		Integer id = Integer.parseInt(this.LoadMaxId(conn));
		if (id.intValue() == 0) {throw new Exception("No se pudo obtener el siguiente ID_PRESUPUESTO");}
		
		stmt.setObject(1, id,Types.INTEGER);
		stmt.setObject(2, this.getIdEmpresa(),Types.INTEGER);
		stmt.setObject(3, this.getIdCentroCosto(),Types.INTEGER);
		stmt.setObject(4, this.getFechaDesde(),Types.DATE);
		stmt.setObject(5, this.getFechaHasta(),Types.DATE);
		stmt.setObject(6, this.getDescripcion(),Types.VARCHAR);
		stmt.setObject(7, this.getIdTipoIntervalo(),Types.VARCHAR);
		stmt.setObject(8, this.getIntervalo(),Types.INTEGER);
		stmt.setObject(9, this.getEstado(),Types.VARCHAR);
		// The same idUsuario is written as both creator and last modifier, since a new row has not
		// yet been changed.
		stmt.setObject(10, idUsuario,Types.VARCHAR);
		// getTimeStamp is called once for the creation column and again for the modification
		// column, and each result is bound as VARCHAR.
		stmt.setObject(11, GeneralTools.getTimeStamp(conn),Types.VARCHAR);
		stmt.setObject(12, idUsuario,Types.VARCHAR);
		stmt.setObject(13, GeneralTools.getTimeStamp(conn),Types.VARCHAR);
		stmt.execute();
		
		stmt.close();
		// The procedure call comes only after the INSERT has executed, and it receives the same
		// key the row was stored under.
		cs = conn.prepareCall("{call PRESUPUESTOS_CREAR(?)}");
		cs.setInt(1, id);
		cs.execute();
		cs.close();
		}finally{
			// On success the statements were already closed above; JDBC defines a second close on
			// a closed statement as having no effect.
			stmt.close();
			if (cs != null) {cs.close();}
		}
	}

	/**
	 * Metodo update.
	 * @throws Exception
	 */
	public void update(Connection conn, String idUsuario)throws Exception{
		// Rewrites every column except the key and the two creation audit columns, so fields left
		// null here become NULL in the row.
		String sql = "UPDATE far_presupuestos SET ID_EMPRESA = ?,ID_CENTRO_COSTO = ?,FECHA_DESDE = ?,FECHA_HASTA = ?,DESCRIPCION = ?,ID_TIPO_INTERVALO = ?,INTERVALO = ?,ESTADO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_PRESUPUESTO = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		// The key is parameter 11 but is bound first; setInt unboxes it, so an unset idPresupuesto
		// throws before anything executes.
		stmt.setInt(11, this.getIdPresupuesto());
		stmt.setObject(1, this.getIdEmpresa(),Types.INTEGER);
		stmt.setObject(2, this.getIdCentroCosto(),Types.INTEGER);
		stmt.setObject(3, this.getFechaDesde(),Types.DATE);
		stmt.setObject(4, this.getFechaHasta(),Types.DATE);
		stmt.setObject(5, this.getDescripcion(),Types.VARCHAR);
		stmt.setObject(6, this.getIdTipoIntervalo(),Types.VARCHAR);
		stmt.setObject(7, this.getIntervalo(),Types.INTEGER);
		stmt.setObject(8, this.getEstado(),Types.VARCHAR);
		stmt.setObject(9, idUsuario,Types.VARCHAR);
		stmt.setObject(10, GeneralTools.getTimeStamp(conn),Types.VARCHAR);
		stmt.execute();
		stmt.close();
	}

	/**
	 * Metodo anular.
	 * @throws Exception
	 */
	public void anular(Connection conn)throws Exception{
		// Sets the activo column to 'N' for this key and leaves the row in place.
		String sql = "update far_presupuestos set activo = 'N' WHERE ID_PRESUPUESTO = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, this.getIdPresupuesto());
		stmt.execute();
		stmt.close();
	}

	/**
	 * Metodo delete.
	 * @throws Exception
	 */
	public void delete(Connection conn)throws Exception{
		//eliminando tablas hijas
		this.deleteAllChilds(conn, this.getIdPresupuesto()+"");
		// Runs after deleteAllChilds, so no far_presupuestos_det row still carries this key when
		// the parent row is removed.
		String sql = "DELETE FROM far_presupuestos WHERE ID_PRESUPUESTO = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, this.getIdPresupuesto());
		stmt.execute();
		stmt.close();
	}

	/**
	 * Removes every detail row whose ID_PRESUPUESTO equals id; the key arrives as text and is
	 * bound with setString.
	 */
	public void deleteAllChilds(Connection conn, String id)throws Exception{
		String sqlGartaLioDet = "delete from far_presupuestos_det where ID_PRESUPUESTO = ?";
		PreparedStatement stmt = conn.prepareStatement(sqlGartaLioDet);
		stmt.setString(1, id);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Asks the database for the highest key plus one and returns it as text; the loop keeps the
	 * last value read from the one-row aggregate result.
	 */
	public String LoadMaxId(Connection conn)
	{
	   Statement stmt = null;
	   ResultSet rs = null;
	   try{
			stmt = conn.createStatement();
			String sql = "Select max(ID_PRESUPUESTO) + 1 as max from far_presupuestos";
			System.out.println(sql);
			String MaxId = "";
			rs = stmt.executeQuery(sql);
			while (rs.next()) {MaxId = rs.getString("max");}
			// max over an empty table yields NULL, which is turned into "1" so the first row gets
			// key 1.
			if (MaxId == null) {MaxId = "1";}
			if (MaxId.equals("")) {MaxId = "1";}
			rs.close();
			stmt.close();
			return MaxId;
	   }catch (Exception e){
			System.out.println(e);
			// The error is printed instead of thrown. insert rejects the "0" and throws.
			return "0";
		}finally{
			// Closes quietly whatever is still open; any exception here is swallowed so it cannot
			// replace the value already being returned.
			try{ if (rs != null) {rs.close();} }catch (Exception e){}
			try{ if (stmt != null) {stmt.close();} }catch (Exception e){}
		}
	}

}
