/*
 * A Thread subclass that holds the data of one sale line, such as the operation, product, quantity
 * and a correlative counter. It has two database helpers: one inserts a detail row for a service
 * item, the other reads the product's type. Both read the connection and product fields, so these
 * must be set before either helper is called.
 */
package Ventas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SalidasUpdateCostoVencimientos extends Thread {
    private Connection conn = null;
    private String idProducto = "";
    private double cantidad = 0;
    private String idSucursal = "";
    private String tipoTransaccion = "";
    private String idOperacion = "";
    private String fecha = "";
    private String idDevolucion = "";
    private String nombreProducto = "";
    private int contador = 0; //insercciones para ver el correlativo
    private String idOperacionReferencia = "";
    private String idTipoProducto = "";
    private String idTipoOperacion = "";

    public void run() {
    	
    }    
    
    /**
     * Binds the sale id, product, quantity and contador as the correlative. The purchase id,
     * transaction, purchase price and PRECIO_RETACEO are fixed at 0, and the expiry date is ''.
     * Errors are only printed.
     */
    private void insertarServicio() {
        String sql =
            "INSERT INTO  far_operaciones_detalle_venta\n(id_compra,id_venta,id_transaccion,id_producto,cantidad,precio_compra,\ncorrelativo, FECHA_VENCIMIENTO,PRECIO_RETACEO)\nVALUES\n(0," +
            "?,0,?," +
            "?,0,?,'',0)";     
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, idOperacion);
			stmt.setString(2, idProducto);
			stmt.setDouble(3, cantidad);
			stmt.setInt(4, contador);
			stmt.executeUpdate();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    
    /**
     * Returns "" when the product is not found; if several rows match, the last one read is
     * returned.
     */
    private String getIdTipoProducto(){
    	String idTipo = "";
    	try{
    		String sql = "select id_tipo_producto from far_productos where id_producto = ?";    		
    		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
    		stmt.setString(1, idProducto);
    		try (ResultSet rs = stmt.executeQuery()) {
    		while(rs.next()){
    			idTipo = rs.getString("id_tipo_producto");
    		}
    		}
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	return idTipo;
    }
}
