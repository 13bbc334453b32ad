/*
 * Holds one office-expense line of a production order and writes it with JDBC. insert links the
 * order and the expense in pro_ordenes_produccion_gastos, while update and delete act on
 * pro_ordenes_produccion_gastos_oficina, matching rows by ID_GASTO. The date, document number,
 * supplier, expense name and user fields are only carried through accessors and are not written by
 * any method here.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class beanProPellaVioGastoOficina
{
    public beanProPellaVioGastoOficina() {
    }
    
    /**
     * Integer ids start null; getIdOrdenGastoOficina and getIdOperacion unbox to int, and setInt
     * unboxes getIdGasto, so each id a method binds must be set first or a NullPointerException is
     * thrown.
     */
    private Integer idOrdenGastoOficina= null; 
    private Integer idOperacion= null; 
    private Integer idGasto= null; 
    private String nombreGasto= null; 
    /**
     * Defaults to 0.00, so update can bind it with setDouble even when it was never set.
     */
    private Double costo= 0.00; 
    private String fecha= ""; 
    private String numDocumento= ""; 
    private String proveedor= ""; 
    private String usuario= null; 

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
        
    public void insert(Connection conn) throws SQLException {
        
        // idOperacion is stored as ID_ORDEN_PRODUCCION and idGasto as ID_OPERACION_GASTO; no cost
        // or date is written by this insert.
        String sql = "INSERT INTO pro_ordenes_produccion_gastos(ID_ORDEN_PRODUCCION, ID_OPERACION_GASTO)values(?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);        
        try {
            stmt.setInt(1, this.getIdOperacion());
            stmt.setInt(2, this.getIdGasto());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Finds the row by idGasto and sets its ID_GASTO_OFICINA from idOrdenGastoOficina and its
     * COSTO from costo.
     */
    public void update(Connection conn, String idUsuario) throws Exception {

        String sql = "" +
            "UPDATE pro_ordenes_produccion_gastos_oficina SET " +
            "ID_GASTO_OFICINA = ?," +
            "COSTO = ?" +
            "WHERE ID_GASTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOrdenGastoOficina());
        stmt.setDouble(2, this.getCosto());
        stmt.setInt(3, this.getIdGasto());
        stmt.execute();
        stmt.close();
        }

    /**
     * Removes every pro_ordenes_produccion_gastos_oficina row whose ID_GASTO equals idGasto.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_ordenes_produccion_gastos_oficina WHERE ID_GASTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdGasto());
        stmt.execute();
        stmt.close();
    }
    
    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }

}
