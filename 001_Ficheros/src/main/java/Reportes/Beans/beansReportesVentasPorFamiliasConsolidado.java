/*
 * Holds sales totals per product family and branch read from a caller-supplied query, one bean per
 * row appended to a caller-owned Vector. ordenarDataSource afterwards sorts that Vector in place
 * by the family and branch names that toString joins, giving one run of branches per family.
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

public class beansReportesVentasPorFamiliasConsolidado {

    /**
     * Class-wide instance used only to report exceptions raised while closing JDBC objects in
     * loadTable.
     */
    private static ApplicationMessages Ap=new ApplicationMessages();
    private Long ID_PRODUCTO_FAMILIA;
    private Long ID_SUCURSAL;
    private String NOMBRE_SUCURSAL;
    private String NOMBRE_PRODUCTO_FAMILIA;
    private Double  CANTIDAD;
    private BigDecimal TOTAL_VENTA;
    private Double  TOTAL_SIN_IVA;
    private String ID_GRUPO;

    public Long getID_PRODUCTO_FAMILIA() {
        return ID_PRODUCTO_FAMILIA;
    }

    public void setID_PRODUCTO_FAMILIA(Long ID_PRODUCTO_FAMILIA) {
        this.ID_PRODUCTO_FAMILIA = ID_PRODUCTO_FAMILIA;
    }

    public Long getID_SUCURSAL() {
        return ID_SUCURSAL;
    }

    public void setID_SUCURSAL(Long ID_SUCURSAL) {
        this.ID_SUCURSAL = ID_SUCURSAL;
    }

    public String getNOMBRE_SUCURSAL() {
        return NOMBRE_SUCURSAL;
    }

    public void setNOMBRE_SUCURSAL(String NOMBRE_SUCURSAL) {
        this.NOMBRE_SUCURSAL = NOMBRE_SUCURSAL;
    }

    public String getNOMBRE_PRODUCTO_FAMILIA() {
        return NOMBRE_PRODUCTO_FAMILIA;
    }

    public void setNOMBRE_PRODUCTO_FAMILIA(String NOMBRE_PRODUCTO_FAMILIA) {
        this.NOMBRE_PRODUCTO_FAMILIA = NOMBRE_PRODUCTO_FAMILIA;
    }

    public Double getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(Double CANTIDAD) {
        this.CANTIDAD = CANTIDAD;
    }

    public BigDecimal getTOTAL_VENTA() {
        return TOTAL_VENTA;
    }

    public void setTOTAL_VENTA(BigDecimal TOTAL_VENTA) {
        this.TOTAL_VENTA = TOTAL_VENTA;
    }

    public Double getTOTAL_SIN_IVA() {
        return TOTAL_SIN_IVA;
    }

    public void setTOTAL_SIN_IVA(Double TOTAL_SIN_IVA) {
        this.TOTAL_SIN_IVA = TOTAL_SIN_IVA;
    }

    public String toString(){
        // Only family and branch names form the key, so two rows with the same names but different
        // ids compare equal.
        return this.NOMBRE_PRODUCTO_FAMILIA+"-"+this.NOMBRE_SUCURSAL;
    }//Fin toString metodo


    /**
     * Stable in-place sort of the raw Vector; equal keys keep load order, and a non-bean element
     * triggers ClassCastException.
     */
    public static void  ordenarDataSource(Vector data){
        Comparator<beansReportesVentasPorFamiliasConsolidado> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }

    static class CustomComparator implements Comparator<beansReportesVentasPorFamiliasConsolidado> {
        public int compare(beansReportesVentasPorFamiliasConsolidado o1, beansReportesVentasPorFamiliasConsolidado o2) {
            // Compares char by char: Pinturas-Centro precedes Pinturas-centro because C is 67 and
            // c is 99.
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Runs the SQL as given and appends to data without clearing it; the connection remains the
     * caller's to close.
     */
    public static void loadTable(Connection conn , String sql, Vector data) throws Exception{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{

            stmt=conn.prepareStatement(sql);
            rs=stmt.executeQuery();


            while(rs.next()){
                beansReportesVentasPorFamiliasConsolidado bean=new beansReportesVentasPorFamiliasConsolidado();

                // cantidad is read with getDouble, so SQL NULL gives 0.0, as do NULL ids via
                // getLong; only total_venta and the names can stay null.
                bean.setCANTIDAD(rs.getDouble("cantidad"));
                bean.setID_PRODUCTO_FAMILIA(rs.getLong("id_producto_familia"));
                bean.setID_SUCURSAL(rs.getLong("id_sucursal"));
                bean.setNOMBRE_PRODUCTO_FAMILIA(rs.getString("nombre_producto_familia"));
                bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
                bean.setTOTAL_SIN_IVA(rs.getDouble("total_sin_iva"));
                bean.setTOTAL_VENTA(rs.getBigDecimal("total_venta"));

                data.add(bean);
            }//...Fin while
        }//Fin try
        catch (Exception e){
            // Rethrown as is; beans already added stay in data.
            throw e;
        }//Fin catch
        finally{
            // Statement first, then result set, each in its own try so one failed close neither
            // stops the other nor masks the main exception.
            if(stmt!=null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(),1,"");
                }
            }
            if(rs!=null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(),1,"");
                }
            }
        }
    }

    public String getID_GRUPO() {
        return ID_GRUPO;
    }

    public void setID_GRUPO(String ID_GRUPO) {
        this.ID_GRUPO = ID_GRUPO;
    }
}
