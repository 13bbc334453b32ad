/*
 * Row bean for the annual product sales report, carrying product, family, month, branch and four
 * decimal values. loadTable turns each result row of a branch query into one bean appended to a
 * caller's Vector. ordenarDataSource then sorts the merged Vector by the joined key that toString
 * builds, so rows from different branches end up ordered by family, product, month and branch.
 */
package Reportes.Beans;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class beansReportesVentasProductosAnuales 
{
    private String ID_PRODUCTO;
    private String NOMBRE_PRODUCTO;
    private String NOMBRE_PRODUCTO_FAMILIA;
    /**
     * VAL_1 to VAL_4 are read as BigDecimal from columns val_1 to val_4 and stay null when the
     * column is SQL NULL.
     */
    private BigDecimal VAL_1;
    private BigDecimal VAL_2;
    private BigDecimal VAL_3;
    private BigDecimal VAL_4;
    private String MES;
    private String MES_TEXTO;
    private String NOMBRE_SUCURSAL;
        
    /**
     * Static, so shared by every loadTable call, including concurrent ones from separate threads.
     */
    private static ApplicationMessages Ap=new ApplicationMessages();
    private static GeneralTools Gt=new GeneralTools();

    public String getID_PRODUCTO() {
        return ID_PRODUCTO;
    }

    public void setID_PRODUCTO(String idProducto) {
        this.ID_PRODUCTO = idProducto;
    }

    public String getNOMBRE_PRODUCTO() {
        return NOMBRE_PRODUCTO;
    }

    public void setNOMBRE_PRODUCTO(String nombreProducto) {
        this.NOMBRE_PRODUCTO = nombreProducto;
    }

    public String getNOMBRE_PRODUCTO_FAMILIA() {
        return NOMBRE_PRODUCTO_FAMILIA;
    }

    public void setNOMBRE_PRODUCTO_FAMILIA(String nombreProductoFamilia) {
        this.NOMBRE_PRODUCTO_FAMILIA = nombreProductoFamilia;
    }

    public BigDecimal getVAL_1() {
        return VAL_1;
    }

    public void setVAL_1(BigDecimal val1) {
        this.VAL_1 = val1;
    }

    public BigDecimal getVAL_2() {
        return VAL_2;
    }

    public void setVAL_2(BigDecimal val2) {
        this.VAL_2 = val2;
    }

    public BigDecimal getVAL_3() {
        return VAL_3;
    }

    public void setVAL_3(BigDecimal val3) {
        this.VAL_3 = val3;
    }

    public BigDecimal getVAL_4() {
        return VAL_4;
    }

    public void setVAL_4(BigDecimal val4) {
        this.VAL_4 = val4;
    }

    public String getMES() {
        return MES;
    }

    public void setMES(String mes) {
        this.MES = mes;
    }
    
    @Override
    public String toString()
    {
        // Serves as the sort key: fields joined with hyphens in the order family, product id,
        // month, branch; a null field contributes the text null. For example, family A, product 7,
        // month 3 and branch Centro give A-7-3-Centro.
        return (NOMBRE_PRODUCTO_FAMILIA+"-"+ID_PRODUCTO+"-"+MES+"-"+NOMBRE_SUCURSAL);
    }
    
    /**
     * Sorts in place; every element must be this bean type or the comparator's cast fails.
     * Collections.sort is stable, so rows with equal keys keep the order in which the threads
     * appended them.
     */
    public static void ordenarDataSource(Vector data)
    {
        Comparator<beansReportesVentasProductosAnuales> comparator = new CustomComparator();                
        Collections.sort(data, comparator);               
    }

    public String getMES_TEXTO()
    {
        return MES_TEXTO;
    }

    public void setMES_TEXTO(String MES_TEXTO)
    {
        this.MES_TEXTO = MES_TEXTO;
    }

    public String getNOMBRE_SUCURSAL()
    {
        return NOMBRE_SUCURSAL;
    }

    public void setNOMBRE_SUCURSAL(String NOMBRE_SUCURSAL)
    {
        this.NOMBRE_SUCURSAL = NOMBRE_SUCURSAL;
    }
    
    /**
     * Compares the toString keys character by character, so ordering follows the text, not the
     * numeric value, of product id and month.
     */
    static class CustomComparator implements Comparator<beansReportesVentasProductosAnuales> 
    {
        @Override
        public int compare(beansReportesVentasProductosAnuales o1, beansReportesVentasProductosAnuales o2) 
        {
            return o1.toString().compareTo(o2.toString());
        }

    }
    
        
    /**
     * Runs sql on conn and appends one bean per result row to data; the query must expose all ten
     * column labels read below, or the first missing one throws. Exceptions propagate to the
     * caller, while failures closing the statement or result set are only shown as messages.
     */
    public static void loadTable(Connection conn,String sql,Vector data) throws Exception
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while(rs.next())
            {
                beansReportesVentasProductosAnuales bean =new beansReportesVentasProductosAnuales();
                bean.setID_PRODUCTO(rs.getString("id_producto"));
                bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
                bean.setNOMBRE_PRODUCTO_FAMILIA(rs.getString("nombre_producto_familia"));
                bean.setVAL_1(rs.getBigDecimal("val_1"));
                bean.setVAL_2(rs.getBigDecimal("val_2"));
                bean.setVAL_3(rs.getBigDecimal("val_3"));
                bean.setVAL_4(rs.getBigDecimal("val_4"));
                bean.setMES(rs.getString("mes"));
                bean.setMES_TEXTO(rs.getString("mes_TEXTO"));
                bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
                data.add(bean);
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            if(stmt!=null)
            { try{stmt.close();}catch(Exception e){  Ap.GetMessage(e.getMessage(), 1, "");};}
            if(rs!=null)
            { try{rs.close();}catch(Exception e){  Ap.GetMessage(e.getMessage(), 1, "");}}
        }
    }
    
}
