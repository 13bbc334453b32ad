/*
 * Maps each row of a caller-supplied query into a bean holding product, family, branch, units
 * sold, difference, presentation, unit of measure and stock, and appends it to a caller-owned
 * Vector. loadTable fills the Vector, and ordenarDataSource then sorts it in place by the text
 * toString builds from family name and product id.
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

public class beansReportesComprasSugeridos {


  private String ID_PRODUCTO;
  private String NOMBRE_PRODUCTO;


  private String NOMBRE_PRODUCTO_FAMILIA;
  private String NOMBRE_SUCURSAL;
  private BigDecimal UNIDADES_VENDIDAS;
  private Long DIFERENCIA;
  private Double PRESENTACION;
  private String NOMBRE_UNIDAD_MEDIDA;
  private Double EXISTENCIAS;
  /**
   * Shared by every call of loadTable, which passes it only the messages of failed closes.
   */
  private static ApplicationMessages Ap = new ApplicationMessages();
  private static GeneralTools Gt=new GeneralTools();



  public beansReportesComprasSugeridos() {
    super();
  }

    public String getID_PRODUCTO() {
        return ID_PRODUCTO;
    }

    public void setID_PRODUCTO(String idProducto) {
        ID_PRODUCTO = idProducto;
    }

    public String getNOMBRE_PRODUCTO() {
        return NOMBRE_PRODUCTO;
    }

    public void setNOMBRE_PRODUCTO(String nombreProducto) {
        NOMBRE_PRODUCTO = nombreProducto;
    }
    public String getNOMBRE_PRODUCTO_FAMILIA() {
        return NOMBRE_PRODUCTO_FAMILIA;
    }

    public void setNOMBRE_PRODUCTO_FAMILIA(String nombreProductoFamilia) {
        NOMBRE_PRODUCTO_FAMILIA = nombreProductoFamilia;
    }


    /**
     * Sort key for ordenarDataSource; a null family or id is written as the text null, so such a
     * row sorts as if that were its value.
     */
    public String toString(){
        return this.NOMBRE_PRODUCTO_FAMILIA+"-"+this.ID_PRODUCTO;
    }//Fin toString metodo






    /**
     * Sorts in place, so every element must be this bean or the comparator throws
     * ClassCastException. Rows with equal family and product but different branches get equal
     * keys, and Collections.sort is stable, so they keep their load order.
     */
    public static void  ordenarDataSource(Vector data){
        Comparator<beansReportesComprasSugeridos> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }

    static class CustomComparator implements Comparator<beansReportesComprasSugeridos> {
        /**
         * String.compareTo works character by character and is case-sensitive: ids 10 and 9 in
         * family A give A-10 and A-9, and A-10 comes first because 1 is below 9.
         */
        public int compare(beansReportesComprasSugeridos o1, beansReportesComprasSugeridos o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }



    /**
     * Runs the SQL as given, with no parameters bound, and appends rows to data without clearing
     * it; the connection stays open for the caller.
     */
    public static void loadTable(Connection conn , String sql, Vector data) throws Exception{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{

            stmt=conn.prepareStatement(sql);
            rs=stmt.executeQuery();


            while(rs.next()){
                beansReportesComprasSugeridos bean=new beansReportesComprasSugeridos();

                bean.setID_PRODUCTO(rs.getString("id_producto"));
                bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
                bean.setNOMBRE_PRODUCTO_FAMILIA(rs.getString("nombre_producto_familia"));
                bean.setUNIDADES_VENDIDAS(rs.getBigDecimal("unidades_vendidas"));
                bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));
                // getLong and getDouble return 0 for SQL NULL, so these three fields are never
                // null, unlike the String and BigDecimal ones.
                bean.setDIFERENCIA(rs.getLong("DIFERENCIA"));
                bean.setNOMBRE_UNIDAD_MEDIDA(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                bean.setPRESENTACION(rs.getDouble("PRESENTACION"));
                bean.setEXISTENCIAS(rs.getDouble("EXISTENCIAS"));

                data.add(bean);
            }//...Fin while
        }//Fin try
        catch (Exception e){
            throw e;
        }//Fin catch
        finally{
            // Close failures go to Ap instead of being thrown, so an exception from the try block
            // still reaches the caller; beans added before it stay in data.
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

  public BigDecimal getUNIDADES_VENDIDAS() {
    return UNIDADES_VENDIDAS;
  }

  public void setUNIDADES_VENDIDAS(BigDecimal UNIDADES_VENDIDAS) {
    this.UNIDADES_VENDIDAS = UNIDADES_VENDIDAS;
  }

  public Long getDIFERENCIA() {
    return DIFERENCIA;
  }

  public void setDIFERENCIA(Long DIFERENCIA) {
    this.DIFERENCIA = DIFERENCIA;
  }

  public Double getPRESENTACION() {
    return PRESENTACION;
  }

  public void setPRESENTACION(Double PRESENTACION) {
    this.PRESENTACION = PRESENTACION;
  }

  public String getNOMBRE_UNIDAD_MEDIDA() {
    return NOMBRE_UNIDAD_MEDIDA;
  }

  public void setNOMBRE_UNIDAD_MEDIDA(String NOMBRE_UNIDAD_MEDIDA) {
    this.NOMBRE_UNIDAD_MEDIDA = NOMBRE_UNIDAD_MEDIDA;
  }

  public String getNOMBRE_SUCURSAL() {
    return NOMBRE_SUCURSAL;
  }

  public void setNOMBRE_SUCURSAL(String NOMBRE_SUCURSAL) {
    this.NOMBRE_SUCURSAL = NOMBRE_SUCURSAL;
  }

  public Double getEXISTENCIAS() {
    return EXISTENCIAS;
  }

  public void setEXISTENCIAS(Double EXISTENCIAS) {
    this.EXISTENCIAS = EXISTENCIAS;
  }
}
