/*
 * Holds one row of a per-product sales report and builds lists of such rows from a SQL query.
 * loadTable runs the caller's query, copies each row's named columns into a new instance through
 * the setters, and appends it to the caller's Vector. ordenarDataSource then sorts that Vector by
 * the text toString produces. The Vector must hold only instances of this class before it is
 * sorted.
 */
package Reportes.Beans;

import Tools.ApplicationMessages;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class beanReportesVentasProductos {
	private String NOMBRE_SUCURSAL;
	private String ID_PRODUCTO;
	private String NOMBRE_PRODUCTO;
	private String ID_VENDEDOR;
	private String NOMBRE_VENDEDOR;
	/**
	 * UR and TOTAL keep the exact BigDecimal from the result set, and stay null when the column is
	 * SQL NULL.
	 */
	private BigDecimal UR;
	private BigDecimal TOTAL;
	/**
	 * Filled with ResultSet.getDouble, so a SQL NULL purchase price arrives as 0.0, never null.
	 */
	private Double PRECIO_COMPRA;
	private String NUM_DOCUMENTO;
	private String FECHA_OPERACION;
	private String SIGLAS;
	private String NOMBRE_CLIENTE;
	private String descripcion;
	private String BODEGA;
    private String ID_GRUPO;
    private String ID_PRODUCTO_CATEGORIA;
	/**
	 * Shared by all instances; only loadTable uses it, for exceptions raised while closing the
	 * statement or result set.
	 */
	private static ApplicationMessages Ap = new ApplicationMessages();

	public beanReportesVentasProductos() {
	}

	public String getNOMBRE_SUCURSAL() {
		return this.NOMBRE_SUCURSAL;
	}
	
	public void setNOMBRE_SUCURSAL(String NOMBRE_SUCURSAL) {
		this.NOMBRE_SUCURSAL = NOMBRE_SUCURSAL;
	}
	
	public String getID_PRODUCTO() {
		return this.ID_PRODUCTO;
	}
	
	public void setID_PRODUCTO(String ID_PRODUCTO) {
		this.ID_PRODUCTO = ID_PRODUCTO;
	}
	
	public String getNOMBRE_PRODUCTO() {
		return this.NOMBRE_PRODUCTO;
	}
	
	public void setNOMBRE_PRODUCTO(String NOMBRE_PRODUCTO) {
		this.NOMBRE_PRODUCTO = NOMBRE_PRODUCTO;
	}
	
	public String getID_VENDEDOR() {
		return this.ID_VENDEDOR;
	}
	
	public void setID_VENDEDOR(String ID_VENDEDOR) {
		this.ID_VENDEDOR = ID_VENDEDOR;
	}
	
	public String getNOMBRE_VENDEDOR() {
		return this.NOMBRE_VENDEDOR;
	}
	
	public void setNOMBRE_VENDEDOR(String NOMBRE_VENDEDOR) {
		this.NOMBRE_VENDEDOR = NOMBRE_VENDEDOR;
	}

	public BigDecimal getUR() {
		return this.UR;
	}
	
	public void setUR(BigDecimal UR) {
		this.UR = UR;
	}
	
	public BigDecimal getTOTAL() {
		return this.TOTAL;
	}

	public void setTOTAL(BigDecimal TOTAL) {
		this.TOTAL = TOTAL;
	}

	/**
	 * This string is also the sort key: product name, product id and branch name joined by
	 * hyphens, with "null" for any unset field.
	 */
	public String toString() {
		return this.NOMBRE_PRODUCTO+"-"+this.ID_PRODUCTO+"-"+this.NOMBRE_SUCURSAL;
	}    
	
	/**
	 * Sorts the Vector in place by comparing toString text character by character, so ids compare
	 * as text: "ASPIRINA-10-CENTRO" comes before "ASPIRINA-2-CENTRO" because '1' < '2'. Every
	 * element must be an instance of this class, or the comparator's cast fails with
	 * ClassCastException.
	 */
	public static void ordenarDataSource(Vector data) {
        Comparator<beanReportesVentasProductos> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }

	public Double getPRECIO_COMPRA() {
		return PRECIO_COMPRA;
	}

	public void setPRECIO_COMPRA(Double PRECIO_COMPRA) {
		this.PRECIO_COMPRA = PRECIO_COMPRA;
	}

	public String getNUM_DOCUMENTO() {
		return NUM_DOCUMENTO;
	}

	public void setNUM_DOCUMENTO(String NUM_DOCUMENTO) {
		this.NUM_DOCUMENTO = NUM_DOCUMENTO;
	}

	public String getFECHA_OPERACION() {
		return FECHA_OPERACION;
	}

	public void setFECHA_OPERACION(String FECHA_OPERACION) {
		this.FECHA_OPERACION = FECHA_OPERACION;
	}

	public String getSIGLAS() {
		return SIGLAS;
	}

	public void setSIGLAS(String SIGLAS) {
		this.SIGLAS = SIGLAS;
	}

	public String getNOMBRE_CLIENTE() {
		return NOMBRE_CLIENTE;
	}

	public void setNOMBRE_CLIENTE(String NOMBRE_CLIENTE) {
		this.NOMBRE_CLIENTE = NOMBRE_CLIENTE;
	}
	
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getBODEGA() {
		return BODEGA;
	}

	public void setBODEGA(String BODEGA) {
		this.BODEGA = BODEGA;
	}
	
	/**
	 * The product name leads the compared text, so it decides the order first; id and branch text
	 * matter only after equal leading text.
	 */
	static class CustomComparator implements Comparator<beanReportesVentasProductos> {
        @Override
        public int compare(beanReportesVentasProductos o1, beanReportesVentasProductos o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }

	public void setID_GRUPO(String ID_GRUPO) {
		this.ID_GRUPO = ID_GRUPO;
	}

	public String getID_GRUPO() {
		return ID_GRUPO;
	}

	public void setID_PRODUCTO_CATEGORIA(String ID_PRODUCTO_CATEGORIA) {
		this.ID_PRODUCTO_CATEGORIA = ID_PRODUCTO_CATEGORIA;
	}

	public String getID_PRODUCTO_CATEGORIA() {
		return ID_PRODUCTO_CATEGORIA;
	}

	 /**
	  * Runs sql unchanged, with no parameters bound, and appends one bean per row to data without
	  * clearing it, so repeated calls accumulate rows. The result set must expose every column
	  * read below, or the getter throws SQLException; that exception is rethrown to the caller,
	  * and rows added before the failure remain in data.
	  */
	 public static void loadTable(Connection conn, String sql,Vector data) throws Exception {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = conn.prepareStatement(sql.toString());
				rs = stmt.executeQuery();
				while (rs.next()) {
					beanReportesVentasProductos bean = new beanReportesVentasProductos();
					bean.setID_PRODUCTO(rs.getString("id_producto"));
					bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
					bean.setUR(rs.getBigDecimal("UR"));
					bean.setTOTAL(rs.getBigDecimal("TOTAL"));
					bean.setID_VENDEDOR(rs.getString("ID_VENDEDOR"));
					bean.setPRECIO_COMPRA(rs.getDouble("precio_compra"));
					bean.setNOMBRE_VENDEDOR(rs.getString("NOMBRE_VENDEDOR"));
					bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
					bean.setNOMBRE_CLIENTE(rs.getString("nombre_cliente"));
					bean.setNUM_DOCUMENTO(rs.getString("num_documento"));
					bean.setFECHA_OPERACION(rs.getString("fecha_operacion"));
					bean.setSIGLAS(rs.getString("siglas"));
					bean.setDescripcion(rs.getString("descripcion"));
					bean.setBODEGA(rs.getString("bodega"));
                    bean.setID_GRUPO(rs.getString("ID_GRUPO"));
                    bean.setID_PRODUCTO_CATEGORIA(rs.getString("ID_PRODUCTO_CATEGORIA"));
					data.add(bean);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Close failures are handed to Ap.GetMessage and not rethrown, so the caller only
				// sees an exception from the query itself.
				if (stmt != null)
					try {
						stmt.close();
					} catch (Exception exc) {
						Ap.GetMessage(exc.getMessage(),1,"");
					}
				if (rs != null)
					try {
						rs.close();
					} catch (Exception exc) {
						Ap.GetMessage(exc.getMessage(),1,"");
					}
			}
		}	

}
