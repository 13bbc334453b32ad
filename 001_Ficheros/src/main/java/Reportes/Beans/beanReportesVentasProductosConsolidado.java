/*
 * Holds one row of a consolidated per-product, per-seller sales report and loads lists of such
 * rows from a SQL query. loadTable appends one instance per result row to the caller's Vector.
 * ordenarDataSource sorts that Vector by the name-id-branch text from toString.
 */
package Reportes.Beans;

import Tools.ApplicationMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class beanReportesVentasProductosConsolidado {
	private String NOMBRE_SUCURSAL;
	private String ID_PRODUCTO;
	private String NOMBRE_PRODUCTO;
	private String ID_VENDEDOR;
	private String NOMBRE_VENDEDOR;
	/**
	 * Unlike the detailed report row, UR and TOTAL are Double and come from getDouble, so a SQL
	 * NULL becomes 0.0 and sums carry binary floating-point rounding.
	 */
	private Double UR;
	private Double TOTAL;
	private static ApplicationMessages Ap = new ApplicationMessages();

	public beanReportesVentasProductosConsolidado() {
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

	public Double getUR() {
		return this.UR;
	}
	
	public void setUR(Double UR) {
		this.UR = UR;
	}
	
	public Double getTOTAL() {
		return this.TOTAL;
	}

	public void setTOTAL(Double TOTAL) {
		this.TOTAL = TOTAL;
	}

	public String toString() {
		return this.NOMBRE_PRODUCTO+"-"+this.ID_PRODUCTO+"-"+this.NOMBRE_SUCURSAL;
	}    
	
	/**
	 * Sorts in place by toString text, so ids compare as strings ("10" before "2"); any element
	 * that is not this class makes the comparator throw ClassCastException.
	 */
	public static void ordenarDataSource(Vector data) {
        Comparator<beanReportesVentasProductosConsolidado> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }
	
	static class CustomComparator implements Comparator<beanReportesVentasProductosConsolidado> {
        @Override
        public int compare(beanReportesVentasProductosConsolidado o1, beanReportesVentasProductosConsolidado o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }
	 /**
	  * Only the seven columns read below are required in the result set; rows are appended to data
	  * without clearing it, and a query failure is rethrown after the finally block closes what
	  * was opened.
	  */
	 public static void loadTable(Connection conn, String sql,Vector data) throws Exception {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = conn.prepareStatement(sql.toString());
				rs = stmt.executeQuery();
				while (rs.next()) {
					beanReportesVentasProductosConsolidado bean = new beanReportesVentasProductosConsolidado();
					bean.setID_PRODUCTO(rs.getString("id_producto"));
					bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
					bean.setUR(rs.getDouble("UR"));
					bean.setTOTAL(rs.getDouble("TOTAL"));
					bean.setID_VENDEDOR(rs.getString("ID_VENDEDOR"));
					bean.setNOMBRE_VENDEDOR(rs.getString("NOMBRE_VENDEDOR"));
					bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
					data.add(bean);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Close errors go to Ap.GetMessage and are swallowed, so they never replace the
				// query's own exception.
				if (stmt != null)
					try {
						stmt.close();
					} catch (Exception e) {
						Ap.GetMessage(e.getMessage(),1,"");
					}
				if (rs != null)
					try {
						rs.close();
					} catch (Exception e) {
						Ap.GetMessage(e.getMessage(),1,"");
					}
			}
		}	

}
