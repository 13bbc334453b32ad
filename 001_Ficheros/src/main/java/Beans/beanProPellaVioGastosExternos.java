/*
 * Holds one external-expense share of a production order and keeps it in
 * pro_ordenes_produccion_gastos with JDBC. A row is identified by the pair idOperacion, stored as
 * ID_ORDEN_PRODUCCION, and idGasto, stored as ID_OPERACION_GASTO. insert creates the row with a
 * percentage, update changes only that percentage, and delete removes the row. Cost, total cost,
 * date, document, supplier and user are carried through accessors only and are not persisted by
 * this class.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class beanProPellaVioGastosExternos
{
    public beanProPellaVioGastosExternos() {
    }
    
    /**
     * Ids start null and are unboxed when bound, so idOperacion and idGasto must be set before any
     * write, or a NullPointerException is thrown.
     */
    private Integer idOrdenGastoOficina= null; 
    private Integer idOperacion= null; 
    private Integer idGasto= null; 
    private String nombreGasto= null; 
    private Double costo= 0.00; 
    private String fecha= ""; 
    private String numDocumento= ""; 
    private String proveedor= ""; 
    private String usuario= null; 
    /**
     * porcentaje and costoTotal default to 0.00 rather than null, so a bean whose percentage was
     * never set inserts 0 instead of failing on unboxing.
     */
    private Double porcentaje= 0.00; 
    private Double costoTotal= 0.00; 

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFecha() {
        return fecha;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getProveedor() {
        return proveedor;
    }

    public void setIdOrdenGastoOficina(int idOrdenGastoOficina) {
        this.idOrdenGastoOficina = idOrdenGastoOficina;
    }

    public int getIdOrdenGastoOficina() {
        return idOrdenGastoOficina;
    }

    public void setIdOperacion(int idOperacion) {
        this.idOperacion = idOperacion;
    }

    public int getIdOperacion() {
        return idOperacion;
    }

    public void setIdGasto(Integer idGasto) {
        this.idGasto = idGasto;
    }

    public Integer getIdGasto() {
        return idGasto;
    }

    public void setNombreGasto(String nombreGasto) {
        this.nombreGasto = nombreGasto;
    }

    public String getNombreGasto() {
        return nombreGasto;
    }

    public void setCosto(Double costo) {
        this.costo = costo;
    }

    public Double getCosto() {
        return costo;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getUsuario() {
        return usuario;
    }
    
    public void setPorcentaje(Double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public Double getPorcentaje() {
        return porcentaje;
    }

    public void setCostoTotal(Double costoTotal) {
        this.costoTotal = costoTotal;
    }

    public Double getCostoTotal() {
        return costoTotal;
    }
        
    public void insert(Connection conn) throws SQLException {
        
        // Besides the order and expense ids this insert also stores PORCENTAJE; for example
        // idOperacion 12, idGasto 3 and porcentaje 25.0 give the row (12, 3, 25.0).
        String sql = "INSERT INTO pro_ordenes_produccion_gastos(ID_ORDEN_PRODUCCION, ID_OPERACION_GASTO,PORCENTAJE)values(?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);        
        stmt.setInt(1, this.getIdOperacion());
        stmt.setInt(2, this.getIdGasto());
        stmt.setDouble(3,this.getPorcentaje());
        stmt.execute();
        stmt.close();
    }

    /**
     * The pair (ID_ORDEN_PRODUCCION, ID_OPERACION_GASTO) selects the rows, so every row sharing
     * that pair gets the new percentage; no other column changes.
     */
    public void update(Connection conn, String idUsuario) throws Exception {

        String sql = "" +
            "UPDATE pro_ordenes_produccion_gastos SET " +
            "PORCENTAJE = ? " +
            "WHERE ID_ORDEN_PRODUCCION = ? AND ID_OPERACION_GASTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setDouble(1, this.getPorcentaje());
        stmt.setInt(2, this.getIdOperacion());
        stmt.setInt(3, this.getIdGasto());
        
        stmt.execute();
        stmt.close();
        }

    /**
     * Removes by the same pair as update, so each row for that order and expense is deleted.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_ordenes_produccion_gastos WHERE ID_ORDEN_PRODUCCION = ? AND ID_OPERACION_GASTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOperacion());
        stmt.setInt(2, this.getIdGasto());
        stmt.execute();
        stmt.close();
    }
    
    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }

}
