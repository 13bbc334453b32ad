/*
 * Holds one product line: units, cost and retaceo prices, lot, expiry text, family id, the ids of
 * a transaction and its shipment, a count, and a Swing button the line can carry. Beyond the plain
 * accessors, two methods write to far_operaciones_conteo_producto through a Connection the caller
 * owns. updateConteo stores a count for an operation and product pair, and resetConteo sets that
 * pair's count to zero. Neither method closes the Connection.
 */
package Envios;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JButton;

public class beanRecepcionNuevo {
    private Double unidades;
    private String idProducto;
    private String descripcion;
    private Double precioCosto;
    private String fechaVencimiento;
    private Long idProductoFamilia;
    private Double precioRetaceo;
    private String lote;
    private String idTransaccion;
    private String idTransaccionEnvio;
    private Double conteo;    
    /**
     * Starts as a fresh button, so getBotonReset returns a usable component even if setBotonReset
     * is never called.
     */
    private JButton botonReset = new JButton();
    
    public void setBotonReset(JButton botonReset){
        this.botonReset = botonReset;
    }
    
    public JButton getBotonReset(){
        return this.botonReset;
    }
    
    public void setConteo(Double conteo){
        this.conteo = conteo;
    }
    
    public Double getConteo(){
        return conteo;
    }
    
    public Double getUnidades() {
        return unidades;
    }

    public void setUnidades(Double unidades) {
        this.unidades = unidades;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getPrecioCosto() {
        return precioCosto;
    }

    public void setPrecioCosto(Double precioCosto) {
        this.precioCosto = precioCosto;
    }

    public Long getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setIdProductoFamilia(Long idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }

    public Double getPrecioRetaceo() {
        return precioRetaceo;
    }

    public void setPrecioRetaceo(Double precioRetaceo) {
        this.precioRetaceo = precioRetaceo;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public String getIdTransaccionEnvio() {
        return idTransaccionEnvio;
    }

    public void setIdTransaccionEnvio(String idTransaccionEnvio) {
        this.idTransaccionEnvio = idTransaccionEnvio;
    }   
    /**
     * Upserts the count. A new pair is inserted; when the row already exists under the table's
     * key, ON DUPLICATE KEY UPDATE overwrites cantidad, so the call replaces rather than adds. For
     * example, an existing 3 with cantidad 5 leaves 5.
     */
    public void updateConteo(Connection conn,Double cantidad,String id_operacion,String id_producto) throws Exception{
        String sql = "INSERT INTO far_operaciones_conteo_producto (id_operacion, id_producto, cantidad) " +
                     "VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE cantidad = ?";
        PreparedStatement stmt = null;
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1,id_operacion);
            stmt.setString(2,id_producto);
            // cantidad fills both the insert placeholder and the update placeholder. A null
            // cantidad fails while it is unboxed to double, and that failure is wrapped below.
            stmt.setDouble(3,cantidad);
            stmt.setDouble(4,cantidad);
            // Under MySQL's rules for this clause, the printed count is 1 for an insert, 2 for a
            // changed row and 0 when the stored value was already equal.
            int cont = stmt.executeUpdate();
            System.out.println(cont + " registros actualizados o insertados");
        }
        catch (Exception e){
            // Every failure, including the prepare, reaches the caller wrapped in a plain
            // Exception. The statement is still closed in finally.
            throw new Exception(e);
        }
        finally{
            if (stmt != null){
                try {
                    stmt.close();                  
                } 
                catch (Exception e) {
                e.printStackTrace();
                }
            }            
        }
        
    }    
    /**
     * Only updates an existing row. When no row exists for the pair, nothing is inserted. Errors
     * are printed and never thrown, unlike updateConteo.
     */
    public void resetConteo(Connection conn,String id_operacion,String id_producto) {
        String sql = "update far_operaciones_conteo_producto set cantidad = 0 where id_operacion = ? and id_producto = ?";
        PreparedStatement stmt = null;
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1,id_operacion);
            stmt.setString(2,id_producto);
            stmt.executeUpdate();            
            
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally{
            if (stmt != null){
                try {
                    stmt.close();                  
                } 
                catch (Exception e) {
                e.printStackTrace();
                }
            }            
        }
        
    }    
}
