/*
 * Static helpers that each run one parameterized query on a connection the caller passes in. They
 * compare the ping_equipo of two far_sucursales rows, pick an entry date from
 * far_cierres_cajas_fechas, and check for a row in xservidores_conexion_activa. Each helper closes
 * its own statement and result set in finally and leaves the connection open. Query errors are
 * caught and reported, so callers get false or a fallback value instead of an exception.
 */
package Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ConnectionTools {
	private static ApplicationMessages Ap = new ApplicationMessages();
	private static GeneralTools Gt = new GeneralTools();

	/**
	 * The subquery reads the destination's ping_equipo and SQL compares it with the origin's, so
	 * parameter 1 is the destination and parameter 2 is the origin. The result is false when the
	 * origin row is missing, when the query fails, or when the comparison is SQL NULL, because
	 * getBoolean returns false for NULL.
	 */
	public static boolean esConexionIgual(Connection conn, String idSucursalOrigen, String idSucursalDestino) {
		String sql = "select (ping_equipo = (SELECT b.ping_equipo FROM far_sucursales b WHERE b.id_sucursal = ?)) as band  from far_sucursales where id_sucursal = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean band = false;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, idSucursalDestino);
			stmt.setString(2, idSucursalOrigen);
			rs = stmt.executeQuery();
			while (rs.next()) {
				band = rs.getBoolean("band");
			}
		} catch (Exception e) {
			Ap.GetMessage(e.getMessage(), 1, "");
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				Ap.GetMessage(e.getMessage(), 1, "");
			}
			try {
				if (rs != null) {
					rs.close();
				}

			} catch (Exception e) {
				Ap.GetMessage(e.getMessage(), 1, "");
			}
		}

		return band;
	
	}

	/**
	 * Returns the branch's latest closing date, or today plus dias days when the branch has none.
	 * The value is rebuilt from characters 0-3, 5-6 and 8-9 joined with slashes, so it must be at
	 * least ten characters long with separators at positions 4 and 7.
	 */
	public static String ObtenerFechaParaIngreso(int dias, Connection conn, String idSucursal) {
		String FechaNew = "";

		String sql = "select ifnull((select max(fecha) from far_cierres_cajas_fechas where id_sucursal = ?"
				+ "), date_add(curdate() , INTERVAL " + dias + " DAY)) as fecha";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, idSucursal);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FechaNew = rs.getString("fecha");
			}
		} catch (Exception e) {
			System.out.println(e);
			// After a query failure the value comes from Gt.ObtenerFecha(0, conn) and still goes
			// through the same slicing below.
			FechaNew = Gt.ObtenerFecha(0, conn);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}

		return FechaNew.substring(0, 4) + "/" + FechaNew.substring(5, 7) + "/" + FechaNew.substring(8, 10);
	}

	/**
	 * Returns true when at least one row has this id_servidor, and false when none does or the
	 * query fails. The :3306 and :3307 suffixes are removed first, so "host:3306" and "host" match
	 * the same row, while any other port stays part of the key.
	 */
	public static boolean mantenerConexionActiva(Connection conn, String ipConexion) {
		String sql = "select * from xservidores_conexion_activa where id_servidor = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean band = false;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, ipConexion.replace(":3306", "").replace(":3307", ""));
			rs = stmt.executeQuery();
			while (rs.next()) {
				band = true;
			}
		} catch (Exception e) {
			Ap.GetMessage(e.getMessage(), 1, "");
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				Ap.GetMessage(e.getMessage(), 1, "");
			}
			try {
				if (rs != null) {
					rs.close();
				}

			} catch (Exception e) {
				Ap.GetMessage(e.getMessage(), 1, "");
			}
		}

		return band;
	}
}
