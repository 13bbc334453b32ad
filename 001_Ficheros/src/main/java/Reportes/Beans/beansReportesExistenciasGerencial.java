/*
 * Reads stock figures per product and branch from a caller-supplied query, one bean per row: on
 * order, pending delivery, available, consignment, plus product, family, branch and unit of
 * measure. loadTable appends the beans to a caller-owned Vector, and ordenarDataSource then sorts
 * that Vector in place by the family, product and branch text that toString builds, so a product's
 * branches end up next to each other.
 */
package Reportes.Beans;

import Tools.ApplicationMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class beansReportesExistenciasGerencial {

    /**
     * One instance shared by all calls; loadTable uses it only to report failures while closing
     * the statement or result set.
     */
    private static ApplicationMessages Ap=new ApplicationMessages();
    private Long ID_SUCURSAL;
    private String NOMBRE_SUCURSAL;
    private Double EN_PEDIDO;
    private Double PENDIENTES_ENTREGA;
    private Double DISPONIBLES;
    private String NOMBRE_PRODUCTO;
    private String ID_PRODUCTO;
    private String UNIDAD_MEDIDA;
    private Double CONSIGNACION;
    private String NOMBRE_PRODUCTO_FAMILIA;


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

    public Double getEN_PEDIDO() {
        return EN_PEDIDO;
    }

    public void setEN_PEDIDO(Double CANTIDAD) {
        this.EN_PEDIDO = CANTIDAD;
    }

    public Double getPENDIENTES_ENTREGA() {
        return PENDIENTES_ENTREGA;
    }

    public void setPENDIENTES_ENTREGA(Double TOTAL_VENTA) {
        this.PENDIENTES_ENTREGA = TOTAL_VENTA;
    }

    public Double getDISPONIBLES() {
        return DISPONIBLES;
    }

    public void setDISPONIBLES(Double TOTAL_SIN_IVA) {
        this.DISPONIBLES = TOTAL_SIN_IVA;
    }

    public String toString(){
        // Because the branch name is part of the key, the same product in two branches gives two
        // distinct keys; a null part appears as the text null.
        return this.NOMBRE_PRODUCTO_FAMILIA+"-"+this.ID_PRODUCTO+"-"+this.NOMBRE_SUCURSAL;
    }//Fin toString metodo


    /**
     * The raw Vector is sorted in place; any element of another type makes the comparator throw
     * ClassCastException, and the sort is stable for equal keys.
     */
    public static void  ordenarDataSource(Vector data){
        Comparator<beansReportesExistenciasGerencial> comparator = new CustomComparator();
        Collections.sort(data, comparator);
    }

    static class CustomComparator implements Comparator<beansReportesExistenciasGerencial> {
        /**
         * Ordering follows char values, so uppercase sorts before lowercase: a family named Zinc
         * comes before one named acero because Z is 90 and a is 97.
         */
        public int compare(beansReportesExistenciasGerencial o1, beansReportesExistenciasGerencial o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Executes the SQL unchanged and appends one bean per row to the end of data, which is not
     * cleared first; closing the connection is left to the caller.
     */
    public static void loadTable(Connection conn , String sql, Vector data) throws Exception{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{

            stmt=conn.prepareStatement(sql);
            rs=stmt.executeQuery();


            while(rs.next()){
                beansReportesExistenciasGerencial bean=new beansReportesExistenciasGerencial();

                // The four numeric stock columns and id_sucursal are read with getDouble or
                // getLong, which turn SQL NULL into 0, so those fields are never null after
                // loading.
                bean.setEN_PEDIDO(rs.getDouble("EN_PEDIDO"));
                bean.setID_PRODUCTO(rs.getString("id_producto"));
                bean.setNOMBRE_PRODUCTO(rs.getString("nombre_producto"));
                bean.setID_SUCURSAL(rs.getLong("id_sucursal"));
                bean.setNOMBRE_SUCURSAL(rs.getString("nombre_sucursal"));

                bean.setDISPONIBLES(rs.getDouble("DISPONIBLES"));
                bean.setPENDIENTES_ENTREGA(rs.getDouble("PENDIENTES_ENTREGA"));
                bean.setCONSIGNACION(rs.getDouble("CONSIGNACION"));
                bean.setNOMBRE_PRODUCTO_FAMILIA(rs.getString("NOMBRE_PRODUCTO_FAMILIA"));
                bean.setUNIDAD_MEDIDA(rs.getString("unidad_medida"));



                data.add(bean);

            }//...Fin while
        }//Fin try
        catch (Exception e){
            // The original exception is rethrown unchanged, and rows already added remain in data.
            throw e;
        }//Fin catch
        finally{
            // The statement is closed first, then the result set; each close sits in its own try
            // so a failure in one does not skip the other or replace the main exception.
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

    public String getUNIDAD_MEDIDA() {
        return UNIDAD_MEDIDA;
    }

    public void setUNIDAD_MEDIDA(String UNIDAD_MEDIDA) {
        this.UNIDAD_MEDIDA = UNIDAD_MEDIDA;
    }

    public Double getCONSIGNACION() {
        return CONSIGNACION;
    }

    public void setCONSIGNACION(Double CONSIGNACION) {
        this.CONSIGNACION = CONSIGNACION;
    }

    public String getNOMBRE_PRODUCTO_FAMILIA() {
        return NOMBRE_PRODUCTO_FAMILIA;
    }

    public void setNOMBRE_PRODUCTO_FAMILIA(String NOMBRE_PRODUCTO_FAMILIA) {
        this.NOMBRE_PRODUCTO_FAMILIA = NOMBRE_PRODUCTO_FAMILIA;
    }



}
