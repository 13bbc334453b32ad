/*
 * Carries product and transaction values through getters and setters, and writes a sold-units
 * figure to one row of far_obvevex_internas_detalle picked by the stored transaction id, so
 * setIdTransaccion must be called before updateUnidadesSolicitadas.
 */
package RalviLio;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanRalviLio {

	private String idProducto;
	private String nombreProducto;
	private Double unidades;
	private String idTransaccion;
	private Double existenciasActuales;
	private Double existenciasDespacho;
	
	public String getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(String idProducto) {
		this.idProducto = idProducto;
	}
	public String getNombreProducto() {
		return nombreProducto;
	}
	public void setNombreProducto(String nombreProducto) {
		this.nombreProducto = nombreProducto;
	}
	public Double getUnidades() {
		return unidades;
	}
	public void setUnidades(Double unidades) {
		this.unidades = unidades;
	}
	public String getIdTransaccion() {
		return idTransaccion;
	}
	public void setIdTransaccion(String idTransaccion) {
		this.idTransaccion = idTransaccion;
	}
	public Double getExistenciasActuales() {
		return existenciasActuales;
	}
	public void setExistenciasActuales(Double existenciasActuales) {
		this.existenciasActuales = existenciasActuales;
	}
	public void setExistenciasDespacho(Double existenciasDespacho) {
		this.existenciasDespacho = existenciasDespacho;
	}
	public Double getExistenciasDespacho() {
		return existenciasDespacho;
	}
	
	/**
	 * Sets unidades_vendidas to cantidad, not to the unidades field, on rows whose id_transaccion
	 * matches, and prints how many rows changed. A null cantidad fails on unboxing; that and any
	 * JDBC error are rethrown wrapped in a new Exception, and the statement is still closed in
	 * finally.
	 */
	public void updateUnidadesSolicitadas(Connection conn, Double cantidad) throws Exception {
		String sql = "update far_obvevex_internas_detalle set unidades_vendidas = ? where id_transaccion = ? ";
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setDouble(1, cantidad);
			stmt.setString(2, idTransaccion);
			
			int cont = stmt.executeUpdate();
			System.out.println(cont + " registros actualizados");
			
		} catch (Exception e) {
			throw new Exception(e);
		}finally{
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e) {	e.printStackTrace();}
			}
		}
	}

}
