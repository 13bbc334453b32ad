/*
 * Holds one far_presupuestos_det row, a detail line keyed by idPresupuestoDet and linked to its
 * parent by idPresupuesto, and writes it through a Connection supplied by the caller. insert
 * leaves ID_PRESUPUESTO_DET out of its column list, so that value is left to the database; no
 * method here calls LoadMaxId. update, anular and delete each address the row by idPresupuestoDet,
 * and every statement is closed in a finally block. The name fields, such as nombreProducto and
 * nombreGrupo, are never written to the table.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

public class beanGartaLioDet{
	//PRIMARY KEY
	private Integer idPresupuestoDet = null;

	//#CamposAdicionales#
	private Integer idPresupuesto = null;
	private String nombrePresupuesto = null;
	private String idTipoPresupuesto = null;
	private String idProducto = null;
	private String nombreProducto = null;
	private Integer idProductoFamilia = null;
	private String nombreProductoFamilia = null;
	private Integer idGrupo = null;
	private String nombreGrupo = null;
	private Date fechaDesde = null;
	private Date fechaHasta = null;
	/**
	 * Defaults to 0.0, so an unset value is stored as zero rather than NULL.
	 */
	private Double valor = 0.0;
	/**
	 * Defaults to false, so EXCEDER_PRESUPUESTO is written as false unless set.
	 */
	private Boolean excederPresupuesto = false;
	/**
	 * Left null unless set; setObject with a type then stores SQL NULL in CANTIDAD.
	 */
	private Double cantidad= null;
	//#CamposAdicionales#

	public beanGartaLioDet(String id, String descripcion){
	}

	public beanGartaLioDet(){

	}
	/**
	* Metodo setIdPresupuestoDet.
	*
	*/
	public void setIdPresupuestoDet(Integer idPresupuestoDet){
		this.idPresupuestoDet = idPresupuestoDet;
	}

	/**
	* Metodo getIdPresupuestoDet.
	* @return Integer
	*/
	public Integer getIdPresupuestoDet(){
		return this.idPresupuestoDet;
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
	* Metodo setNombrePresupuesto.
	*
	*/
	public void setNombrePresupuesto(String nombrePresupuesto){
		this.nombrePresupuesto = nombrePresupuesto;
	}

	/**
	* Metodo getNombrePresupuesto.
	* @return String
	*/
	public String getNombrePresupuesto(){
		return this.nombrePresupuesto;
	}

	/**
	* Metodo setIdTipoPresupuesto.
	*
	*/
	public void setIdTipoPresupuesto(String idTipoPresupuesto){
		this.idTipoPresupuesto = idTipoPresupuesto;
	}

	/**
	* Metodo getIdTipoPresupuesto.
	* @return String
	*/
	public String getIdTipoPresupuesto(){
		return this.idTipoPresupuesto;
	}

	/**
	* Metodo setIdProducto.
	*
	*/
	public void setIdProducto(String idProducto){
		this.idProducto = idProducto;
	}

	/**
	* Metodo getIdProducto.
	* @return String
	*/
	public String getIdProducto(){
		return this.idProducto;
	}


	/**
	* Metodo setNombreProducto.
	*
	*/
	public void setNombreProducto(String nombreProducto){
		this.nombreProducto = nombreProducto;
	}

	/**
	* Metodo getNombreProducto.
	* @return String
	*/
	public String getNombreProducto(){
		return this.nombreProducto;
	}

	/**
	* Metodo setIdProductoFamilia.
	*
	*/
	public void setIdProductoFamilia(Integer idProductoFamilia){
		this.idProductoFamilia = idProductoFamilia;
	}

	/**
	* Metodo getIdProductoFamilia.
	* @return Integer
	*/
	public Integer getIdProductoFamilia(){
		return this.idProductoFamilia;
	}


	/**
	* Metodo setNombreProductoFamilia.
	*
	*/
	public void setNombreProductoFamilia(String nombreProductoFamilia){
		this.nombreProductoFamilia = nombreProductoFamilia;
	}

	/**
	* Metodo getNombreProductoFamilia.
	* @return String
	*/
	public String getNombreProductoFamilia(){
		return this.nombreProductoFamilia;
	}

	/**
	* Metodo setIdGrupo.
	*
	*/
	public void setIdGrupo(Integer idGrupo){
		this.idGrupo = idGrupo;
	}

	/**
	* Metodo getIdGrupo.
	* @return Integer
	*/
	public Integer getIdGrupo(){
		return this.idGrupo;
	}


	/**
	* Metodo setNombreGrupo.
	*
	*/
	public void setNombreGrupo(String nombreGrupo){
		this.nombreGrupo = nombreGrupo;
	}

	/**
	* Metodo getNombreGrupo.
	* @return String
	*/
	public String getNombreGrupo(){
		return this.nombreGrupo;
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
	* Metodo setValor.
	*
	*/
	public void setValor(Double valor){
		this.valor = valor;
	}

	/**
	* Metodo getValor.
	* @return Double
	*/
	public Double getValor(){
		return this.valor;
	}

	/**
	 * Equality depends only on idPresupuestoDet. The argument must be a beanGartaLioDet
	 * whose id is set, or the cast or the call throws.
	 */
	public boolean equals(Object b){
		if(b != null &&
			((beanGartaLioDet)b).getIdPresupuestoDet().equals(getIdPresupuestoDet())
		){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns only the key as text; if idPresupuestoDet is unset, the toString call throws
	 * NullPointerException.
	 */
	public String toString(){
		return
			this.idPresupuestoDet.toString();
	}


	/**
	 * Metodo insert.
	 * @throws Exception
	 */
	public void insert(Connection conn, String idUsuario)throws Exception{
		// Ten columns without the detail key; idUsuario is not used here either.
		String sql = "INSERT INTO far_presupuestos_det(ID_PRESUPUESTO,ID_TIPO_PRESUPUESTO,ID_PRODUCTO,ID_PRODUCTO_FAMILIA,ID_GRUPO,FECHA_DESDE,FECHA_HASTA,VALOR,EXCEDER_PRESUPUESTO,CANTIDAD)values(?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try{
		// The running index keeps each placeholder matched to its column, so reordering columns
		// means reordering the setObject lines in step.
		int i = 1;
		stmt.setObject(i++, this.getIdPresupuesto(),Types.INTEGER);
		stmt.setObject(i++, this.getIdTipoPresupuesto(),Types.VARCHAR);
		stmt.setObject(i++, this.getIdProducto(),Types.VARCHAR);
		stmt.setObject(i++, this.getIdProductoFamilia(),Types.INTEGER);
		stmt.setObject(i++, this.getIdGrupo(),Types.INTEGER);
		stmt.setObject(i++, this.getFechaDesde(),Types.DATE);
		stmt.setObject(i++, this.getFechaHasta(),Types.DATE);
		stmt.setObject(i++, this.getValor(),Types.DOUBLE);
		// The Boolean is bound as Types.BOOLEAN; a null from setExcederPresupuesto becomes SQL
		// NULL.
		stmt.setObject(i++, this.getExcederPresupuesto(),Types.BOOLEAN);
		stmt.setObject(i++, this.getCantidad(),Types.DOUBLE);
		stmt.execute();
		}finally{
		// Runs whether binding or execution fails, so the statement is never left open by this
		// method.
		stmt.close();
		}
	}

	/**
	 * Metodo update.
	 * @throws Exception
	 */
	public void update(Connection conn, String idUsuario)throws Exception{
		// The same ten columns as insert are rewritten; idUsuario is not used.
		String sql = "UPDATE far_presupuestos_det SET ID_PRESUPUESTO = ?,ID_TIPO_PRESUPUESTO = ?,ID_PRODUCTO = ?,ID_PRODUCTO_FAMILIA = ?,ID_GRUPO = ?,FECHA_DESDE = ?,FECHA_HASTA = ?,VALOR = ?,EXCEDER_PRESUPUESTO = ?,CANTIDAD = ? WHERE ID_PRESUPUESTO_DET = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try{
		// The key is bound last, as parameter 11. setInt unboxes it, so idPresupuestoDet must be
		// set.
		stmt.setInt(11, this.getIdPresupuestoDet());
		stmt.setObject(1, this.getIdPresupuesto(),Types.INTEGER);
		stmt.setObject(2, this.getIdTipoPresupuesto(),Types.VARCHAR);
		stmt.setObject(3, this.getIdProducto(),Types.VARCHAR);
		stmt.setObject(4, this.getIdProductoFamilia(),Types.INTEGER);
		stmt.setObject(5, this.getIdGrupo(),Types.INTEGER);
		stmt.setObject(6, this.getFechaDesde(),Types.DATE);
		stmt.setObject(7, this.getFechaHasta(),Types.DATE);
		stmt.setObject(8, this.getValor(),Types.DOUBLE);
		stmt.setObject(9, this.getExcederPresupuesto(),Types.BOOLEAN);
		stmt.setObject(10, this.getCantidad(),Types.DOUBLE);
		stmt.execute();
		}finally{
		stmt.close();
		}
	}

	/**
	 * Metodo anular.
	 * @throws Exception
	 */
	public void anular(Connection conn)throws Exception{
		// Sets the activo column to 'N' for this one detail row and keeps the row; setInt needs
		// idPresupuestoDet set.
		String sql = "update far_presupuestos_det set activo = 'N' WHERE ID_PRESUPUESTO_DET = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try{
		stmt.setInt(1, this.getIdPresupuestoDet());
		stmt.execute();
		}finally{
		stmt.close();
		}
	}

	/**
	 * Metodo delete.
	 * @throws Exception
	 */
	public void delete(Connection conn)throws Exception{
		// Removes only the row matching this idPresupuestoDet; other lines of the same parent are
		// untouched.
		String sql = "DELETE FROM far_presupuestos_det WHERE ID_PRESUPUESTO_DET = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try{
		stmt.setInt(1, this.getIdPresupuestoDet());
		stmt.execute();
		}finally{
		stmt.close();
		}
	}

	public void deleteAllChilds(Connection conn, String id)throws Exception{

	}

	/**
	 * Same scheme as the parent's LoadMaxId: highest detail key plus one as text, "1" for an empty
	 * table, and "0" with the error printed if the query fails.
	 */
	public String LoadMaxId(Connection conn)
	{
	   try{
			Statement stmt = conn.createStatement();
			String sql = "Select max(ID_PRESUPUESTO_DET) + 1 as max from far_presupuestos_det";
			System.out.println(sql);
			String MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {MaxId = rs.getString("max");}
			if (MaxId == null) {MaxId = "1";}
			if (MaxId.equals("")) {MaxId = "1";}
			rs.close();
			stmt.close();
			return MaxId;
	   }catch (Exception e){
			System.out.println(e);
			return "0";
		}
	}

	/**
	 * Read by insert and update as parameter 9 for EXCEDER_PRESUPUESTO.
	 */
	public Boolean getExcederPresupuesto() {
		return excederPresupuesto;
	}

	public void setExcederPresupuesto(Boolean excederPresupuesto) {
		this.excederPresupuesto = excederPresupuesto;
	}

	/**
	 * Read by insert and update as parameter 10 for CANTIDAD.
	 */
	public Double getCantidad() {
		return cantidad;
	}

	public void setCantidad(Double cantidad) {
		this.cantidad = cantidad;
	}

 }
