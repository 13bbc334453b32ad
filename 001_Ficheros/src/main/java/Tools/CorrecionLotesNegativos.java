/*
 * Repairs lots whose stock in a branch has gone below zero by moving sales lines onto other lots
 * that still have stock. getLotesEnNegativo finds each product, lot and expiry group where signed
 * received minus sold units is negative, and passes the shortfall to corregirProducto.
 * corregirProducto walks that lot's active sales lines, newest first, and for each one asks
 * getLotesDisponibles for the earliest-expiring lot with enough balance. A line is either
 * relabelled whole to that lot or split, so that only the shortfall moves.
 */
package Tools;

import Beans.beanFarOperacionesDetalle;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class CorrecionLotesNegativos {
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();

	/**
	 * Standalone entry point. It opens a connection through LogIn.getcon, sets FrameMain.idUsuario
	 * before any correction, repairs branch "1" and closes the connection. Errors are only
	 * printed.
	 */
	public static void main(String[] args) {
		try {
			CorrecionLotesNegativos correcionLotesNegativos = new CorrecionLotesNegativos();
			Connection conn = LogIn.getcon("203.0.113.10/sample_db", new String[] { "db_user" },
					"CHANGE_ME");
			if (conn != null) {
				FrameMain.idUsuario = "sysadmin";
				correcionLotesNegativos.getLotesEnNegativo(conn, "1");
				conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Units are summed per branch, product, lot and expiry over active operations of product type
	 * 1. Each operation type's suma flag sets the sign: 'Si' adds and anything else subtracts.
	 * Only groups where received minus sold is below zero are kept, at most 1000, so the shortfall
	 * vendidas minus recibidas is always positive. Example: recibidas 10 and vendidas 13 pass 3 to
	 * corregirProducto.
	 */
	public void getLotesEnNegativo(Connection conn, String idSucursal) {
		String sql = "SELECT a.id_operacion, a.id_transaccion, a.`ID_SUCURSAL`, a.id_producto, top.mostrar_reportes, "
				+ "       SUM(a.unidades_vendidas * if(top.suma='Si',1,-1)) AS vendidas, "
				+ "       SUM(a.UNIDADES_RECIBIDAS * if(top.suma='Si',1,-1)) AS recibidas, a.lote, a.fecha_vencimiento \n"
				+ "FROM far_operaciones_detalle a, far_productos prod, far_operaciones op, far_tipo_operaciones top \n"
				+ "WHERE a.`ID_PRODUCTO` = prod.`ID_PRODUCTO` and   a.id_operacion = op.id_operacion and   op.id_tipo_operacion = top.id_tipo_operacion \n"
				+ "AND   a.id_sucursal = ?" + "\n"
				+ "AND   prod.`ID_TIPO_PRODUCTO` = 1 and   op.`ESTADO` = 'A'  \n"
				+ "GROUP BY a.id_sucursal, a.id_producto, a.lote, a.fecha_vencimiento\n"
				+ "HAVING (recibidas - vendidas)  < 0 limit 1000";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, idSucursal);
			rs = stmt.executeQuery();

			// Each correction runs while this result set is still open on the same connection, so
			// updates happen between reads.
			while (rs.next()) {
				System.out.println("Corrigiendo Producto " + rs.getString("id_producto") + ", diferencia = "
						+ (rs.getDouble("vendidas") - rs.getDouble("recibidas")) + ".");
				corregirProducto(conn, idSucursal, rs.getString("id_producto"), rs.getString("lote"),
						rs.getString("fecha_vencimiento"), rs.getDouble("vendidas") - rs.getDouble("recibidas"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines come from active operations of type 'S' that sold units of this product, lot and
	 * expiry, newest id_transaccion first. Each line is compared with the remaining diferencia.
	 * The loop stops when diferencia reaches zero, when rows run out, or after a split or a
	 * whole-line move that covers the shortfall.
	 */
	public void corregirProducto(Connection conn, String idSucursal, String idProducto, String Lote, String fechaV,
			Double diferencia) {
		String sql = "SELECT a.*, top.mostrar_reportes FROM far_operaciones_detalle a, far_operaciones op, far_tipo_operaciones top \n"
				+ "where a.id_operacion = op.id_operacion and   op.id_tipo_operacion = top.id_tipo_operacion and   a.id_producto = ? \n"
				+ "and   a.id_sucursal = ? \n" + "AND   a.lote = ? and   a.fecha_vencimiento = ? "
				+ "and   top.tipo = 'S' and   a.unidades_vendidas > 0 and   op.`ESTADO` = 'A' order by a.id_transaccion desc";
		PreparedStatement stmt = null;
		Statement stmtUpdate = null;
		ResultSet rs = null;
		String[] lote = new String[2];
		try {
			stmt = conn.prepareStatement(sql);
			stmtUpdate = conn.createStatement();
			stmt.setString(1, idProducto);
			stmt.setString(2, idSucursal);
			stmt.setString(3, Lote);
			stmt.setString(4, fechaV);
			rs = stmt.executeQuery();
			while (rs.next() && diferencia > 0) {
				// The line sold more than the deficit, so it is split. A new line carries
				// diferencia units on the other lot, and the original loses those units and their
				// gravada and exenta shares. One split ends the loop.
				if (rs.getDouble("unidades_vendidas") > diferencia) {
					// The other lot must be able to hold the whole diferencia, not the whole line.
					// If no lot qualifies, the line falls through to the next checks, which do not
					// match it, and the loop moves on to an older line.
					lote = getLotesDisponibles(conn, idSucursal, idProducto, diferencia);
					if (lote[0] != null) {
						System.out.println("Transaccion Elegida: " + rs.getString("id_transaccion"));
						// valorResta is the gravada amount to move: price times diferencia, less
						// the percentage discount, or 0 when the line has no gravada. valorExenta
						// is worked out the same way for exenta. Both go through Gt.round with 6.
						// Example: price 2.50, diferencia 3 and discount 10 give 2.5 * 3 * 0.9 =
						// 6.75.
						Double valorResta = Gt.round(
								(rs.getDouble("gravada") > 0 ? rs.getDouble("precio_venta") * (diferencia)
										* (1 - (rs.getDouble("descuento") / 100)) : 0), 6);
						Double valorExenta = Gt.round(
								(rs.getDouble("exenta") > 0 ? rs.getDouble("precio_venta") * (diferencia)
										* (1 - (rs.getDouble("descuento") / 100)) : 0), 6);
						// The new line copies the operation, price, tax, family, cost-centre and
						// combo fields of the sold line, but carries diferencia units on the other
						// lot. contador, vendedor, cesc and the codes get fixed values.
						beanFarOperacionesDetalle beanDetalle = new beanFarOperacionesDetalle();
						beanDetalle.setIdOperacion(rs.getLong("id_operacion"));
						beanDetalle.setIdSucursal(rs.getString("id_sucursal"));
						beanDetalle.setPresentacion(rs.getDouble("presentacion"));
						beanDetalle.setUnidadesVendidas(diferencia);
						beanDetalle.setDescripcion(rs.getString("descripcion"));
						beanDetalle.setDescuento(rs.getDouble("descuento"));
						beanDetalle.setPrecioVenta(rs.getDouble("precio_venta"));
						beanDetalle.setExenta(valorExenta);
						beanDetalle.setGravada(valorResta);
						beanDetalle.setCodigoEquivalente("");
						beanDetalle.setPrecioVentaOrigen(rs.getDouble("precio_venta_origen"));
						beanDetalle.setIva(rs.getDouble("iva"));
						beanDetalle.setIdProductoFamilia(rs.getString("id_producto_familia"));
						beanDetalle.setIdProducto(rs.getString("id_producto"));
						beanDetalle.setIdCentroCosto(rs.getString("id_centro_costo"));
						beanDetalle.setContador(100);
						beanDetalle.setLote(lote[0]);
						beanDetalle.setFechaVencimiento(lote[1]);
						beanDetalle.setGarantia(rs.getString("garantia"));
						beanDetalle.setIdCombo(rs.getString("id_combo"));
						beanDetalle.setNumRef("");
						beanDetalle.setCantidadCombo(rs.getDouble("unidades_vendidas_combo"));
						beanDetalle.setCesc(0.0);
						// getString is checked first because getInt returns 0 for SQL NULL, so
						// this keeps a NULL unit as null.
						beanDetalle.setIdUnidadMedidaSalida(
								rs.getString("ID_UNIDAD_MEDIDA_SALIDA") != null ? rs.getInt("ID_UNIDAD_MEDIDA_SALIDA")
										: null);
						beanDetalle.setValAdValoren(rs.getDouble("ADVALOREM"));
						beanDetalle.setValPrecioAdvaloren(rs.getDouble("PRECIO_ADVALOREM"));
						beanDetalle.setVendedor("admin");
						beanDetalle.setIdPromocion(rs.getString("id_promocion"));
						Gt.insertarDetalleFactura(conn, beanDetalle);
						// The original row loses the same diferencia, valorResta and valorExenta
						// that the new line carries. Example: a line of 8 units split with
						// diferencia 3 leaves 5 here and 3 on the new line, so together they still
						// hold 8.
						sql = "update far_operaciones_detalle set unidades_vendidas = unidades_vendidas - "
								+ diferencia + ",gravada = gravada - " + valorResta + ",exenta = exenta - "
								+ valorExenta + " where id_transaccion = "
								+ rs.getString("id_transaccion");
						int cant = stmtUpdate.executeUpdate(sql);
						System.out.println("Cantidad de Registros: " + cant);

						// Only for operation types whose mostrar_reportes is 'V' are the
						// operation's totals checked through Gt.validarSumatoriasDocumentoVenta. A
						// failed check is only printed, and nothing is undone.
						if (rs.getString("mostrar_reportes").equals("V")) {
							System.out.println("Validando Sumatoria..");
							if (!Gt.validarSumatoriasDocumentoVenta(conn, rs.getString("id_operacion"))) {
								System.out.println(
										"Las sumatorias del pedido no son validas. Debe de abrir el pedido nuevamente y volverlo a guardar.");
								System.out.println(rs.getString("id_operacion"));

							}else {
								System.out.println("Validando Validada Correctamente.");
							}
						}

						break;
					}
				}

				// A line that sold exactly the shortfall moves whole to a lot that can take those
				// units. This clears the shortfall, so the loop ends.
				if (rs.getDouble("unidades_vendidas") == diferencia) {
					lote = getLotesDisponibles(conn, idSucursal, idProducto, diferencia);
					if (lote[0] != null) {
						sql = "update far_operaciones_detalle set lote = '" + lote[0] + "',fecha_vencimiento = '"
								+ lote[1] + "' where id_transaccion = " + rs.getString("id_transaccion");
						int cant = stmtUpdate.executeUpdate(sql);
						System.out.println("Cantidad de Registros: " + cant);
						break;
					}
				}

				// A smaller line moves whole when some lot can take its own units, and only those
				// units come off diferencia. Example: diferencia 5 and a moved line of 2 leave 3
				// for older lines. If no lot fits, the line stays as it is and diferencia does not
				// change.
				if (rs.getDouble("unidades_vendidas") < diferencia) {
					lote = getLotesDisponibles(conn, idSucursal, idProducto, rs.getDouble("unidades_vendidas"));
					if (lote[0] != null) {
						sql = "update far_operaciones_detalle set lote = '" + lote[0] + "',fecha_vencimiento = '"
								+ lote[1] + "' where id_transaccion = " + rs.getString("id_transaccion");
						int cant = stmtUpdate.executeUpdate(sql);
						System.out.println("Cantidad de Registros: " + cant);
						diferencia = diferencia - rs.getDouble("unidades_vendidas");
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmtUpdate != null) {
					stmtUpdate.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns {lote, fecha_vencimiento} for the earliest-expiring lot of the product in the branch
	 * whose signed balance over active operations is at least diferencia. It returns {null, null}
	 * when no lot qualifies or the query fails. The SQL keeps only positive balances, so a lot at
	 * zero or below is never returned, and the loop then applies the stricter threshold. Example:
	 * balances 2 and 6 in expiry order with diferencia 4 pick the second lot.
	 */
	public String[] getLotesDisponibles(Connection conn, String idSucursal, String idProducto, Double diferencia) {
		String sql = "SELECT opdet.id_transaccion, opdet.id_producto, "
				+ "       sum(opdet.unidades_vendidas * if(top.suma='Si',1,-1)) as uv, "
				+ "       sum(opdet.UNIDADES_RECIBIDAS * if(top.suma='Si',1,-1)) as ur, "
				+ "       opdet.lote, opdet.fecha_vencimiento \n"
				+ "FROM far_operaciones_detalle opdet, far_operaciones op, far_tipo_operaciones top \n"
				+ "where opdet.id_operacion = op.id_operacion and   op.id_tipo_operacion = top.id_tipo_operacion and   op.estado = 'A' and   opdet.id_producto = ? \n"
				+ "and   opdet.id_sucursal = ? \n"
				+ "group by opdet.id_sucursal, opdet.id_producto, opdet.lote, opdet.fecha_vencimiento having ur - uv > 0 order by opdet.fecha_vencimiento ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String[] lote = new String[2];
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, idProducto);
			stmt.setString(2, idSucursal);
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (rs.getDouble("ur") - rs.getDouble("uv") >= diferencia) {
					lote[0] = rs.getString("lote");
					lote[1] = rs.getString("fecha_vencimiento");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return lote;
	}
}
