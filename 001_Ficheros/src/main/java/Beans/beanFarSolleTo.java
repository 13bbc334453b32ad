/*
 * Models a reconciliation adjustment header and persists it in far_ajustes_conciliaciones over a
 * connection the caller supplies. Its detail rows live in far_ajustes_conciliaciones_det under the
 * same ID_AJUSTE_CONCILIACION. A caller obtains the next id with LoadMaxId, inserts, and later
 * updates, marks the header processed through updateProcesado, or voids or deletes it.
 * deleteAllChilds clears the details. Creation and modification timestamps come from
 * GeneralTools.getTimeStamp on the same connection, not from the bean fields. ESTADO starts as "A"
 * in a new bean, becomes "P" through updateProcesado, and becomes "N" through anular.
 */
package Beans;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarSolleTo {
	private Integer idAjusteConciliacion = null;
	private Integer idSucursal = null;
	private String nombreSucursal = null;
	private String fecha = null;
	private String comentario = null;
	/**
	 * Default state that insert writes for a new adjustment.
	 */
	private String estado = "A";
	private String idUsuarioCreacion = null;
	private String fechaCreacion = null;
	private String idUsuarioMod = null;
	private String fechaMod = null;
	private GeneralTools Gt = new GeneralTools();
	/**
	 * Static, so one instance is shared by all beans and by the static getEstado for showing
	 * messages.
	 */
	private static ApplicationMessages Ap = new ApplicationMessages();

	public void setIdAjusteConciliacion(int idAjusteConciliacion) {
		this.idAjusteConciliacion = idAjusteConciliacion;
	}

	/**
	 * Unboxes the Integer field, so it throws NullPointerException until setIdAjusteConciliacion
	 * has run. insert, update, anular and delete all depend on it.
	 */
	public int getIdAjusteConciliacion() {
		return this.idAjusteConciliacion;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

	public int getIdSucursal() {
		return this.idSucursal;
	}

	public void setNombreSucursal(String nombreSucursal) {
		this.nombreSucursal = nombreSucursal;
	}

	public String getNombreSucursal() {
		return this.nombreSucursal;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFecha() {
		return this.fecha;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public String getComentario() {
		return this.comentario;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getEstado() {
		return this.estado;
	}

	public void setIdUsuarioCreacion(String idUsuarioCreacion) {
		this.idUsuarioCreacion = idUsuarioCreacion;
	}

	public String getIdUsuarioCreacion() {
		return this.idUsuarioCreacion;
	}

	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getFechaCreacion() {
		return this.fechaCreacion;
	}

	public void setIdUsuarioMod(String idUsuarioMod) {
		this.idUsuarioMod = idUsuarioMod;
	}

	public String getIdUsuarioMod() {
		return this.idUsuarioMod;
	}

	public void setFechaMod(String fechaMod) {
		this.fechaMod = fechaMod;
	}

	public String getFechaMod() {
		return this.fechaMod;
	}

	/**
	 * Creator and modifier are both set to idUsuario, and each date comes from its own
	 * getTimeStamp call. The bean's audit fields are ignored. The id must be assigned before this
	 * runs.
	 */
	public void insert(Connection conn, String idUsuario) throws Exception {
		String sql = "INSERT INTO far_ajustes_conciliaciones(" + "ID_AJUSTE_CONCILIACION,"
				+ "ID_SUCURSAL," + "FECHA," + "COMENTARIO," + "ESTADO,"
				+ "ID_USUARIO_CREACION," + "FECHA_CREACION," + "ID_USUARIO_MOD,"
				+ "FECHA_MOD" + ")" + "values" + "(" + "?," + "?," + "?," + "?,"
				+ "?," + "?," + "?," + "?," + "?" + ")";

		PreparedStatement stmt = conn.prepareStatement(sql);
		// The finally block closes the statement even when a bind or execute throws.
		try {
		stmt.setInt(1, getIdAjusteConciliacion());
		stmt.setInt(2, getIdSucursal());
		stmt.setString(3, getFecha());
		stmt.setString(4, getComentario());
		stmt.setString(5, getEstado());
		stmt.setString(6, idUsuario);
		stmt.setString(7, GeneralTools.getTimeStamp(conn));
		stmt.setString(8, idUsuario);
		stmt.setString(9, GeneralTools.getTimeStamp(conn));
		stmt.execute();
		} finally {
		stmt.close();
		}
	}

	/**
	 * Leaves ESTADO and the creation columns untouched. Parameters are bound by index, so binding
	 * the WHERE id at index 6 first does not change the result.
	 */
	public void update(Connection conn, String idUsuario) throws Exception {
		String sql = "UPDATE far_ajustes_conciliaciones SET " + "ID_SUCURSAL = ?,"
				+ "FECHA = ?," + "COMENTARIO = ?," + "ID_USUARIO_MOD = ?,"
				+ "FECHA_MOD = ?" + " WHERE ID_AJUSTE_CONCILIACION = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		stmt.setInt(6, getIdAjusteConciliacion());
		stmt.setInt(1, getIdSucursal());
		stmt.setString(2, getFecha());
		stmt.setString(3, getComentario());
		stmt.setString(4, idUsuario);
		stmt.setString(5, GeneralTools.getTimeStamp(conn));
		stmt.execute();
		} finally {
		stmt.close();
		}

	}

	/**
	 * Static, so a caller can flag an adjustment as processed ('P') from its id text alone,
	 * without loading a bean. An id that matches nothing updates no rows.
	 */
	public static void updateProcesado(Connection conn, String idUsuario, String idAjuste)
			throws Exception {
		String sql = "UPDATE far_ajustes_conciliaciones SET ESTADO = 'P',"
				+ "ID_USUARIO_MOD = ?," + "FECHA_MOD = ?"
				+ " WHERE ID_AJUSTE_CONCILIACION = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, idUsuario);
		stmt.setString(2, GeneralTools.getTimeStamp(conn));
		stmt.setString(3, idAjuste);
		stmt.execute();
		stmt.close();
	}

	/**
	 * Runs two separate updates: first the header's estado, then every far_operaciones row linked
	 * to the same adjustment. Only the row count of the second update decides whether the success
	 * message appears. Voiding a header with no linked operations is therefore silent. Both
	 * statements run under whatever commit mode the connection has.
	 */
	public void anular(Connection conn) throws Exception {
		String sql = "update far_ajustes_conciliaciones set estado = 'N' WHERE ID_AJUSTE_CONCILIACION = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, getIdAjusteConciliacion());
		stmt.executeUpdate();
		stmt.close();

		sql = "update far_operaciones set estado = 'N' WHERE ID_AJUSTE_CONCILIACION = ?";

		stmt = conn.prepareStatement(sql);
		stmt.setInt(1, getIdAjusteConciliacion());
		int cont = stmt.executeUpdate();
		stmt.close();

		if (cont > 0) {
			Ap.GetMessage("Los ajustes generados se anularon con exito.", 1, "");
		}

	}

	public void delete(Connection conn) throws Exception {
		String sql = "DELETE FROM far_ajustes_conciliaciones WHERE ID_AJUSTE_CONCILIACION = ?";

		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, getIdAjusteConciliacion());
		stmt.execute();
		stmt.close();
	}

	/**
	 * Removes every detail row of the given adjustment id, taken as text instead of from this
	 * bean's field. The header row is left as it is.
	 */
	public void deleteAllChilds(Connection conn, String id) throws Exception {
		String sqlFarSolleToDet = "delete from far_ajustes_conciliaciones_det where ID_AJUSTE_CONCILIACION = ?";

		PreparedStatement stmt = conn.prepareStatement(sqlFarSolleToDet);
		stmt.setString(1, id);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Returns max(ID_AJUSTE_CONCILIACION) + 1 as text, for example "42" when the highest id is 41.
	 * An empty table gives NULL and so "1", and any error gives "0". The finally block closes rs
	 * and stmt again, which JDBC treats as a no-op on closed objects.
	 */
	public String LoadMaxId(Connection conn) {
		String MaxId;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			String sql = "Select max(ID_AJUSTE_CONCILIACION) + 1 as max from far_ajustes_conciliaciones";
			System.out.println(sql);
			MaxId = "";
			rs = stmt.executeQuery(sql);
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
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}

		return MaxId;
	}

	/**
	 * Reads the estado of one adjustment. If no row matches or the query fails, the starting value
	 * "P" is returned. Errors are shown through Ap and not thrown.
	 */
	public static String getEstado(Connection conn, String id) {
		String sql = "select estado from far_ajustes_conciliaciones where id_ajuste_conciliacion = ?";

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String estado = "P";

		try {
			stmt = conn.prepareStatement(sql);

			stmt.setString(1, id);
			rs = stmt.executeQuery();

			while (rs.next()) {
				estado = rs.getString("estado");
			}
		} catch (Exception e) {
			Ap.GetMessage(e.getMessage(), 1, "");
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					Ap.GetMessage(e.getMessage(), 1, "");
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Ap.GetMessage(e.getMessage(), 1, "");
				}
			}
		}
		return estado;
	}
}
