/*
 * Loads sales lines per branch and product from a caller-supplied query, keeping quantity, total
 * sale, total without tax, family and branch in one bean per row appended to a caller-owned
 * Vector. ordenarDataSource then orders that Vector by the family, branch and product name joined
 * in toString, so lines group by family and, within it, by branch.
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

public class beansReportesVentasPorFamilias {

    /**
     * Static and shared by every call; it only receives the messages of close failures in
     * loadTable.
     */
    private static ApplicationMessages Ap=new ApplicationMessages();
    private Long ID_SUCURSAL;
    private String NOMBRE_SUCURSAL;
    private String NOMBRE_PRODUCTO_FAMILIA;
    private BigDecimal CANTIDAD;
    private BigDecimal TOTAL_VENTA;
    private Double TOTAL_SIN_IVA;
    private String NOMBRE_PRODUCTO;
    private String ID_PRODUCTO;
    private String ID_GRUPO;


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

    public BigDecimal getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(BigDecimal CANTIDAD) {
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
        // Joins the text with hyphens, so a hyphen inside a name shifts the comparison; a null
        // name becomes null in the key.
        return this.NOMBRE_PRODUCTO_FAMILIA+"-"+this.NOMBRE_SUCURSAL+"-"+this.NOMBRE_PRODUCTO;
    }//Fin toString metodo


    /**
     * In-place stable sort of the raw Vector; a non-bean element fails with ClassCastException
     * from the comparator.
     */
    public static void  ordenarDataSource(Vector data){
        Comparator<beansReportesVentasPorFamilias> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }

    static class CustomComparator implements Comparator<beansReportesVentasPorFamilias> {
        public int compare(beansReportesVentasPorFamilias o1, beansReportesVentasPorFamilias o2) {
            // Lexicographic and case-sensitive, comparing family text first: Tools-Norte-Saw
            // precedes Tools-Sur-Axe because N is below S, even though Axe would come before Saw.
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Executes the SQL without binding parameters and adds beans to the end of data, keeping
     * anything it already held; the connection is not closed here.
     */
    public static void loadTable(Connection conn , String sql, Vector data) throws Exception{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{

            stmt=conn.prepareStatement(sql);
            rs=stmt.executeQuery();


            while(rs.next()){
                beansReportesVentasPorFamilias bean=new beansReportesVentasPorFamilias();

                // cantidad and total_venta use getBigDecimal and stay null for SQL NULL, while
                // getDouble and getLong turn a NULL total_sin_iva or id_sucursal into 0.
                bean.setCANTIDAD(rs.getBigDecimal("cantidad"));
                bean.setID_PRODUCTO(rs.getString("id_producto"));
                bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
                bean.setID_SUCURSAL(rs.getLong("id_sucursal"));
                bean.setNOMBRE_PRODUCTO_FAMILIA(rs.getString("nombre_producto_familia"));
                bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
                bean.setTOTAL_SIN_IVA(rs.getDouble("total_sin_iva"));
                bean.setTOTAL_VENTA(rs.getBigDecimal("total_venta"));

                data.add(bean);
            }//...Fin while
        }//Fin try
        catch (Exception e){
            // Failures propagate unchanged to the caller; rows added before the failure are not
            // removed.
            throw e;
        }//Fin catch
        finally{
            // Each close has its own try, so a failing statement close does not prevent the result
            // set close, and neither hides an exception already thrown.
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

    public String getNOMBRE_PRODUCTO() {
        return NOMBRE_PRODUCTO;
    }

    public void setNOMBRE_PRODUCTO(String NOMBRE_PRODUCTO) {
        this.NOMBRE_PRODUCTO = NOMBRE_PRODUCTO;
    }

    public String getID_PRODUCTO() {
        return ID_PRODUCTO;
    }

    public void setID_PRODUCTO(String ID_PRODUCTO) {
        this.ID_PRODUCTO = ID_PRODUCTO;
    }

    public String getID_GRUPO() {
        return ID_GRUPO;
    }

    public void setID_GRUPO(String ID_GRUPO) {
        this.ID_GRUPO = ID_GRUPO;
    }

}
