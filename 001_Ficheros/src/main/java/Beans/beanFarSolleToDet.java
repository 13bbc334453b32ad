/*
 * Models one product line of a reconciliation adjustment and persists it in
 * far_ajustes_conciliaciones_det, linked to its header by ID_AJUSTE_CONCILIACION. Each line
 * carries the system quantity, the counted physical quantity and their difference, along with
 * product, branch, lot and expiry data. insert writes the whole line. update rewrites the product,
 * quantities and processed flag of the line found by ID_AJUSTE_CONCILIACION_DET, and anular and
 * delete find a single line the same way. The difference is stored as given; nothing here computes
 * it from the two quantities.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarSolleToDet {
	private Integer idAjusteConciliacionDet = null;
	private Integer idAjusteConciliacion = null;
	private String nombreAjusteConciliacion = null;
	private String idProducto = null;
	private String nombreProducto = null;
	private String saldoAl = null;
	/**
	 * The quantity fields are boxed and start null. The double getters unbox them, so insert and
	 * update need all three set first.
	 */
	private Double cantidadSistema = null;
	private Double cantidadFisica = null;
	private Double diferencia = null;
	private String idSucursal = null;
	private String nombreSucursal = null;
	private String lote;
	private String fechaVencimiento;
	/**
	 * Defaults to false so insert can bind PROCESADO even when it was never set.
	 */
	private Boolean procesado = false;
	/**
	 * Held only in memory; no SQL in this class reads or writes it.
	 */
	private String ubicacion;

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	public String getUbicacion() {
		return ubicacion;
	}

	public void setProcesado(Boolean procesado) {
		this.procesado = procesado;
	}

	public Boolean getProcesado() {
		return procesado;
	}

	public void setIdAjusteConciliacionDet(int idAjusteConciliacionDet) {
		this.idAjusteConciliacionDet = idAjusteConciliacionDet;
	}

	public int getIdAjusteConciliacionDet() {
		return this.idAjusteConciliacionDet;
	}

	public void setIdAjusteConciliacion(int idAjusteConciliacion) {
		this.idAjusteConciliacion = idAjusteConciliacion;
	}

	public int getIdAjusteConciliacion() {
		return this.idAjusteConciliacion;
	}

	public void setNombreAjusteConciliacion(String nombreAjusteConciliacion) {
		this.nombreAjusteConciliacion = nombreAjusteConciliacion;
	}

	public String getNombreAjusteConciliacion() {
		return this.nombreAjusteConciliacion;
	}

	public void setIdProducto(String idProducto) {
		this.idProducto = idProducto;
	}

	public String getIdProducto() {
		return this.idProducto;
	}

	public void setSaldoAl(String saldoAl) {
		this.saldoAl = saldoAl;
	}

	public String getSaldoAl() {
		return this.saldoAl;
	}

	public void setCantidadSistema(double cantidadSistema) {
		this.cantidadSistema = cantidadSistema;
	}

	public double getCantidadSistema() {
		return this.cantidadSistema;
	}

	public void setCantidadFisica(double cantidadFisica) {
		this.cantidadFisica = cantidadFisica;
	}

	public double getCantidadFisica() {
		return this.cantidadFisica;
	}

	public void setDiferencia(double diferencia) {
		this.diferencia = diferencia;
	}

	public double getDiferencia() {
		return this.diferencia;
	}

	/**
	 * ID_AJUSTE_CONCILIACION_DET is left out of the column list, so its value comes from the
	 * database, not the bean. Branch, lot and expiry are bound as text.
	 */
	public void insert(Connection conn, String idUsuario) throws Exception {
		String sql = "INSERT INTO far_ajustes_conciliaciones_det(" + "ID_AJUSTE_CONCILIACION,"
				+ "ID_PRODUCTO," + "SALDO_AL," + "CANTIDAD_SISTEMA," + "CANTIDAD_FISICA,"
				+ "DIFERENCIA," + "ID_SUCURSAL," + "LOTE," + "FECHA_VENCIMIENTO,"
				+ "PROCESADO" + ")" + "values" + "(" + "?," + "?," + "?," + "?," + "?,"
				+ "?," + "?," + "?," + "?," + "?" + ")";

		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		stmt.setInt(1, getIdAjusteConciliacion());
		stmt.setString(2, getIdProducto());
		stmt.setString(3, getSaldoAl());
		stmt.setDouble(4, getCantidadSistema());
		stmt.setDouble(5, getCantidadFisica());
		stmt.setDouble(6, getDiferencia());
		stmt.setString(7, getIdSucursal());
		stmt.setString(8, getLote());
		stmt.setString(9, getFechaVencimiento());
		stmt.setBoolean(10, getProcesado());
		stmt.execute();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Rewrites the line matched by its own detail id. ID_SUCURSAL, LOTE and FECHA_VENCIMIENTO are
	 * not in the SET list and keep their stored values. Binding index 8 first is harmless because
	 * JDBC addresses parameters by position.
	 */
	public void update(Connection conn, String idUsuario) throws Exception {
		String sql = "UPDATE far_ajustes_conciliaciones_det SET " + "ID_AJUSTE_CONCILIACION = ?,"
				+ "ID_PRODUCTO = ?," + "SALDO_AL = ?," + "CANTIDAD_SISTEMA = ?,"
				+ "CANTIDAD_FISICA = ?," + "DIFERENCIA = ? ," + "PROCESADO = ?"
				+ " WHERE ID_AJUSTE_CONCILIACION_DET = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		stmt.setInt(8, getIdAjusteConciliacionDet());
		stmt.setInt(1, getIdAjusteConciliacion());
		stmt.setString(2, getIdProducto());
		stmt.setString(3, getSaldoAl());
		stmt.setDouble(4, getCantidadSistema());
		stmt.setDouble(5, getCantidadFisica());
		stmt.setDouble(6, getDiferencia());
		stmt.setBoolean(7, getProcesado());
		stmt.execute();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Marks one detail line inactive through activo = 'N' and keeps it in the table. The finally
	 * block releases the statement even if execute throws.
	 */
	public void anular(Connection conn) throws Exception {
		String sql = "update far_ajustes_conciliaciones_det set activo = 'N' WHERE ID_AJUSTE_CONCILIACION_DET = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			stmt.setInt(1, getIdAjusteConciliacionDet());
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

	public void delete(Connection conn) throws Exception {
		String sql = "DELETE FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION_DET = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			stmt.setInt(1, getIdAjusteConciliacionDet());
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Has no body, so calling it deletes nothing.
	 */
	public void deleteAllChilds(Connection conn, String id) throws Exception {
	}

	/**
	 * Same scheme as the header: the highest detail id + 1 as text, for example "10" when the top
	 * id is 9. An empty table (NULL max) gives "1", and any printed exception gives "0".
	 */
	public String LoadMaxId(Connection conn) {
		String MaxId;
		try {
			Statement stmt = conn.createStatement();
			String sql = "Select max(ID_AJUSTE_CONCILIACION_DET) + 1 as max from far_ajustes_conciliaciones_det";
			System.out.println(sql);
			MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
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
		} catch (Exception e) {
			System.out.println(e);
			return "0";
		}

		return MaxId;
	}

	public String getIdSucursal() {
		return this.idSucursal;
	}

	public void setIdSucursal(String idSucursal) {
		this.idSucursal = idSucursal;
	}

	public String getNombreProducto() {
		return this.nombreProducto;
	}

	public void setNombreProducto(String nombreProducto) {
		this.nombreProducto = nombreProducto;
	}

	public String getNombreSucursal() {
		return this.nombreSucursal;
	}

	public void setNombreSucursal(String nombreSucursal) {
		this.nombreSucursal = nombreSucursal;
	}

	public String getLote() {
		return lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public String getFechaVencimiento() {
		return fechaVencimiento;
	}

	public void setFechaVencimiento(String fechaVencimiento) {
		this.fechaVencimiento = fechaVencimiento;
	}
}
