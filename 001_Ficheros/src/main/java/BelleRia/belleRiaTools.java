/*
 * Copies a web order from far_cotizacion on the web connection into detail rows of a local
 * operation, and writes the order's processing and shipping state back to the web server.
 * guardarPedido reads the order lines, skips products that getProductosFacturados finds already
 * invoiced locally, checks stock, expands combos through insertarCombo, and on the last row fills
 * usuario and appends discount and shipping rows, threading one detail counter through all of it.
 * The two update methods open and close their own web connection from the portal settings when
 * passed null. Other helpers look up or link clients, log in to FTP, and fill Swing combo boxes
 * with catalog lists.
 */
package BelleRia;

import Beans.beanFarOperacionesDetalle;
import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Portal.beanConfiguraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The class has no instance fields, so creating an instance only to call the non-static methods
 * carries no state from one call to the next.
 */
public class belleRiaTools {
    /**
     * Both objects are static, so the static methods below can reach them, and every instance of
     * the class shares the same two objects.
     */
    private static ApplicationMessages Ap = new ApplicationMessages();
    private static GeneralTools Gt = new GeneralTools();
    
    /**
     * Obtiene el pedido web y lo almacena en una operación
     * @param connServerWeb Conexion a la base de datos del servidor web.
     * @param conn Conexión a la base de datos 
     * @param idSucursal Id de la sucursal
     * @param idPedidoWeb Id del pedido web
     * @param idOperacion Id de la opración ec la sucursal
     * @param usuario Usuario registrado que recibe los datos del pedido
     * @throws java.lang.Exception
     */
    public void guardarPedido(Connection connServerWeb, Connection conn, String idSucursal, String idPedidoWeb, String idOperacion,
            belleRiaAdministrador.beanUsuarioRegistrado usuario) 
            throws Exception{
        // The header columns come from the single far_cotizacion row a, so they repeat unchanged
        // on every detail row, which lets the loop read them from the last row alone. The NOT IN
        // list is built from the local connection before the query runs on the web connection, so
        // products already invoiced for this order drop out of the result.
        String sql = "select b.cantidad, b.precio, b.id_producto, c.id_producto_familia, c.nombre_producto as descripcion, "
                + "       c.aplica_cesc, c.gravado, c.id_tipo_producto, c.garantia,"
                + "       concat(a.direccion,', ', a.ciudad, ', ', a.departamento) as direccion_pedido, "
                + "       a.direccion, a.punto_referencia, "
                + "       a.telefono, a.email, a.id_cliente, a.nombre_cliente, a.id_forma_pago_web,"
                + "       a.descuento_forma_pago_web as descuento, a.costo_envio, b.total, "
                + "       a.transferencia_titular_cuenta, a.transferencia_referencia, a.id_cuenta_bancaria, "
                + "       obtenerIdBancoDeCuentaBancaria(a.id_cuenta_bancaria) as id_banco,"
                + "       ifnull((select dpto.id_departamento from far_departamentos dpto where dpto.nombre_departamento = a.departamento),0) as id_departamento_envio, "
                + "       ifnull((select ciu.id_ciudad from far_departamentos_ciudades ciu where ciu.nombre_ciudad = a.ciudad),0) as id_ciudad_envio,"
                + "       a.forma_envio, a.desea_ccf, a.giro, a.nit, a.registro"
                + " from far_cotizacion a, far_cotizacion_detalles b, far_productos c, far_clientes d"
                + " where a.id_cotizacion = b.id_cotizacion and"
                + "   b.id_producto = c.id_producto and"
                + "   a.id_cliente = d.id_cliente and"
                + "   a.id_cotizacion = ? and "
                + "   b.id_producto not in (" + this.getProductosFacturados(conn, idPedidoWeb) + ") order by c.id_tipo_producto"; // Se filtra este por idPedidoWeb
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Detail counter for the operation; it starts at 1 and goes up by one for each row written
        // here or in insertarCombo.
        int cont = 1;
        double valorCesc = 0.00;
        double totalCobrar = 0.00;
        beanFarOperacionesDetalle beanDet;
        
        /**
         * Campos para validar existencias
         */
        JTextField Existencia = new JTextField();
        JTextField reservadas = new JTextField();
        JTextField consignacion = new JTextField();
        Vector<beanFarOperacionesDetalle> producto = new Vector<beanFarOperacionesDetalle>();
        boolean agregarProducto = false;
        /**
         * Realiza calculos de factura real
         */
        double totalProductos = 0.00;
        double totalDescuento = 0.00;
        try{
            // The order lines are read from the web server, while every detail row is written
            // through the local conn.
            stmt = connServerWeb.prepareStatement(sql);
            stmt.setString(1, idPedidoWeb);
            rs = stmt.executeQuery();
            // When every product of the order is already invoiced, no row comes back, so usuario
            // stays untouched and neither the discount row nor the shipping row is written.
            while(rs.next()){
             /**
              * Cargamos los valores del producto
              * Obtenemos la existencia del producto.
              */
                agregarProducto = true;
                // The stock check runs only when the FrameMain entry at the position of the
                // current branch in idCambioSucursal equals "Si"; for any other value every row is
                // added.
                if(FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal))
                        .equals("Si")){
                    // Only types "1" and "2" are checked here; combo components (type "4") are
                    // checked one by one inside insertarCombo, and any other type is never
                    // checked.
                    if((rs.getString("id_tipo_producto").equals("1") || // Producto
                            rs.getString("id_tipo_producto").equals("2"))){ // Servicio
                        // The three text fields are handed to the stock call and Existencia's text
                        // is read back afterwards; text that is not a number makes parseDouble
                        // throw and aborts the whole method.
                        Gt.loadStock(conn, rs.getString("id_producto"), idSucursal, "", Existencia, reservadas, consignacion);
                        // Example: a row asking for 3 units when Existencia reads "2" is left out,
                        // and only a message call is made; the loop goes on with the next row.
                        if(rs.getDouble("cantidad") > Double.parseDouble(Existencia.getText())){
                            agregarProducto = false;
                            Ap.GetMessage(rs.getString("descripcion") + ": No hay suficientes existencias en Inventario (Disponibles = " + Existencia.getText() + ", Reservadas = " + reservadas.getText() + ").", 3, "Mensaje");
                        }
                    }
                }
             
                // A row that failed the stock check still reaches the isLast block below, so the
                // header data and the extra rows never depend on whether the last row was added.
                if (agregarProducto==true ) {
                    // The row total is added after the stock check, so the discount base covers
                    // only the rows invoiced here.
                    totalProductos += rs.getDouble("total");
                    /**
                     * Combo
                     */
                    if(rs.getString("id_tipo_producto").equals("4")){
                           // insertarCombo writes one row per component, starting at cont, and
                           // returns the next free number. Example: after two plain rows numbered
                           // 1 and 2, a combo with three components takes 3, 4 and 5 and returns
                           // 6.
                           cont = this.insertarCombo(conn, rs.getString("id_producto"), rs.getDouble("cantidad"), rs.getDouble("precio"), 
                           idSucursal, idOperacion, cont);
                    }
                    else{ // Productos no combo
                        /**
                         * Definimos si el producto aplica cesc
                         */
                        totalCobrar = rs.getDouble("cantidad") * rs.getDouble("precio");
                        // The CESC is taken from the row total with IVA removed:
                        // totalCobrar/(1+Gt.IVA) times Gt.IMPUESTO_CESC. Any value of aplica_cesc
                        // other than "Si" gives 0.
                        valorCesc = (rs.getString("aplica_cesc").equals("Si") ? (totalCobrar/(1+Gt.IVA))*Gt.IMPUESTO_CESC : 0.00);

                        /**
                         * Agregamos el producto
                         */
                        // Se utiliza beanFarOperacionesDetalle para cargar los datos del producto
                        beanDet = new beanFarOperacionesDetalle();
                        // A non-numeric idOperacion throws here, leaving the rows already written
                        // for this order in place.
                        beanDet.setIdOperacion(Long.parseLong(idOperacion));
                        beanDet.setIdSucursal(idSucursal);
                        // Post-increment: the row gets the current number and cont moves on for
                        // the next row, the combo or the extra rows.
                        beanDet.setContador(cont++);
                        beanDet.setUnidadesVendidas(rs.getDouble("cantidad"));
                        // Each single quote in the name is doubled, so a'b becomes a''b; a null
                        // name throws here.
                        beanDet.setDescripcion(rs.getString("descripcion").replaceAll ("'","''"));
                        beanDet.setDescuento(0.00);
                        beanDet.setPrecioVenta(rs.getDouble("precio"));
                        // The origin price is copied from the sale price, so both hold the web
                        // price.
                        beanDet.setPrecioVentaOrigen(beanDet.getPrecioVenta());
                        // "Si" puts the row total in gravada and "No" in exenta; any other value,
                        // or null, leaves both at 0.
                        beanDet.setGravada(("Si".equals(rs.getString("gravado")) ? totalCobrar : 0.00));
                        beanDet.setExenta(("No".equals(rs.getString("gravado")) ? totalCobrar : 0.00));
                        beanDet.setLote("");
                        beanDet.setFechaVencimiento("");
                        beanDet.setIva(Gt.IVA);
                        beanDet.setIdProducto(rs.getString("id_producto"));
                        beanDet.setCesc(valorCesc);
                        beanDet.setGarantia(rs.getString("garantia"));
                        // Plain rows carry no combo id; combo component rows from insertarCombo
                        // set it to null as well.
                        beanDet.setIdCombo(null);
                        Gt.insertarDetalleFactura(conn, beanDet); 
                    }
                }
                // Runs once, on the final row of the result, so the header data and the extra rows
                // are written a single time per call.
                if(rs.isLast()){
                        usuario.setEmail(rs.getString("email"));
                        // Any forma_envio other than exactly "Recoger en Sucursal", null included,
                        // counts as home delivery.
                        usuario.setEsDomicilio(!"Recoger en Sucursal".equals(rs.getString("forma_envio")));
                        usuario.setPedidoIdCiudad(rs.getString("id_ciudad_envio"));
                        usuario.setPedidoIdDepartamento(rs.getString("id_departamento_envio"));
                        // A SQL NULL in desea_ccf reads as false through getBoolean.
                        usuario.setDeseaCreditoFiscal(rs.getBoolean("desea_ccf"));
                        usuario.setNoRegistro(rs.getString("registro"));
                        usuario.setNit(rs.getString("nit"));
                        usuario.setGiro((rs.getString("giro")));
                        usuario.setIdUsuario(rs.getLong("id_cliente"));
                        usuario.setNombreUsuario(rs.getString("nombre_cliente"));
                        usuario.setPedidoDireccion(rs.getString("direccion_pedido"));
                        usuario.setTelefono(rs.getString("telefono"));
                        usuario.setIdFormaPago(rs.getString("id_forma_pago_web"));
                        usuario.setPuntoReferencia(rs.getString("punto_referencia"));
                        // The transfer fields are set only when the order has a bank account id;
                        // otherwise usuario keeps whatever values it held before.
                        if(rs.getString("id_cuenta_bancaria") != null){
                            usuario.setTransferenciaBanco(rs.getString("id_banco"));
                            usuario.setTransferenciaReferencia(rs.getString("transferencia_referencia"));
                            usuario.setTransferenciaTitular(rs.getString("transferencia_titular_cuenta"));
                        }
                        
                        /**
                         * Agrega descuento si tiene
                         */
                        if(rs.getDouble("descuento") > 0.00){
                            // The discount is a percentage of totalProductos, stored as a negative
                            // amount. Example: totalProductos 50.00 and descuento 10 give 50 ×
                            // 10/100 = 5.00, written as -5.00 for both price and gravada.
                            totalDescuento = Gt.round((totalProductos * (rs.getDouble("descuento")/100)), 2) * -1;
                            beanDet = new beanFarOperacionesDetalle();
                            beanDet.setIdOperacion(Long.parseLong(idOperacion));
                            beanDet.setIdSucursal(idSucursal);
                            // Takes the number after the last product or combo row, so the
                            // discount follows the products.
                            beanDet.setContador(cont++);
                            beanDet.setUnidadesVendidas(1.00);
                            beanDet.setDescripcion("DESCUENTO");
                            beanDet.setDescuento(0.00);
                            beanDet.setPrecioVenta(totalDescuento);
                            beanDet.setPrecioVentaOrigen(beanDet.getPrecioVenta());
                            beanDet.setGravada(totalDescuento);
                            beanDet.setExenta(0.00);
                            beanDet.setLote("");
                            beanDet.setFechaVencimiento("");
                            beanDet.setIva(Gt.IVA);
                            // The discount and shipping rows carry fixed product ids instead of a
                            // catalog id.
                            beanDet.setIdProducto("DESCUENTOECOM");
                            beanDet.setCesc(0.00);
                            beanDet.setGarantia("0");
                            beanDet.setIdCombo(null);
                            Gt.insertarDetalleFactura(conn, beanDet); 
                        }
                        
                        /**
                         * Agrega costo envio si tiene
                         */
                        if(rs.getDouble("COSTO_ENVIO") > 0.00){
                            beanDet = new beanFarOperacionesDetalle();
                            beanDet.setIdOperacion(Long.parseLong(idOperacion));
                            beanDet.setIdSucursal(idSucursal);
                            beanDet.setContador(cont++);
                            beanDet.setUnidadesVendidas(1.00);
                            beanDet.setDescripcion("COSTO DE ENVIO");
                            beanDet.setDescuento(0.00);
                            // The shipping cost is written as one unit at the full cost, all of it
                            // gravada.
                            beanDet.setPrecioVenta(rs.getDouble("costo_envio"));
                            beanDet.setPrecioVentaOrigen(beanDet.getPrecioVenta());
                            beanDet.setGravada(rs.getDouble("costo_envio"));
                            beanDet.setExenta(0.00);
                            beanDet.setLote("");
                            beanDet.setFechaVencimiento("");
                            beanDet.setIva(Gt.IVA);
                            beanDet.setIdProducto("COSTOENVECOM");
                            beanDet.setCesc(0.00);
                            beanDet.setGarantia("0");
                            beanDet.setIdCombo(null);
                            Gt.insertarDetalleFactura(conn, beanDet); 
                        }
                }
            }
        }
        catch(Exception e){
            // The exception reaches the caller unchanged; the rows written before the failure are
            // not removed here.
            throw e;
        }
        finally{
            // Under JDBC, closing the statement also closes its result set, so the later rs.close
            // finds it already closed and does nothing.
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }    
    }
    
    /**
     * Agrega los componentes del combo
     * @param conn Conexion al servidor
     * @param idProducto Id del producto combo
     * @param cantidad Cantidad del combo
     * @param precioVenta Precio de venta
     * @param idSucursal Id de la sucursal que emite la factura
     * @param idOperacion Id Operación
     * @param cont Correlativo de detalle
     * @return El correlativo de detalle que sigue a los componentes
     * @throws Exception
     */
    public int insertarCombo(Connection conn, String idProducto, Double cantidad, Double precioVenta, String idSucursal, String idOperacion, int cont) throws Exception{
        // The combo price and each component price are multiplied by the same factor, so their
        // ratio in the loop compares like with like. obtenerStock takes the branch as its first
        // argument, so the stock column is per branch and per component.
        String sql = "SELECT ROUND(prod.`PRECIO_VENTA_1`*(1+0.13),2) as precio_combo, " + 
                     "       cmb.`ID_PRODUCTO_COMBO`, "+ 
                     "       cmb.`CANTIDAD`, "+ 
                     "       ROUND(cmb.`PRECIO`*(1+0.13),2) as precio_item, "+
                     "       obtenerStock(?, cmb.id_producto_combo) as stock, "+
                     "       prodcmb.nombre_producto, prod.gravado, prodcmb.garantia, prodcmb.id_tipo_producto \n" + 
                     "FROM far_productos_combos cmb, far_productos prod, far_productos prodcmb \n"+ 
                     "WHERE cmb.`ID_PRODUCTO` = prod.`ID_PRODUCTO` and   cmb.id_producto_combo = prodcmb.id_producto \n" +
                     "AND   cmb.id_producto = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Double factor = 0.00;
        Double precioItem = 0.00;
        Double totalCobrar = 0.00;
        Double totalSuma = 0.00;
        beanFarOperacionesDetalle beanDet;
        // Target total for the whole combo line; the component rows are adjusted to add up to it.
        // A null cantidad or precioVenta throws here on unboxing.
        Double precioVentaTotal = Gt.round((cantidad * precioVenta),2);
        Boolean agregarProducto = true;
        // Becomes false as soon as any component fails the stock check and stays false, which
        // turns off the final price adjustment.
        Boolean agregoTodosLosProductos = true;
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idSucursal);
            stmt.setString(2, idProducto);
            rs = stmt.executeQuery();
            while(rs.next()){
               agregarProducto = true;  
               // Scales component prices to the price the web order charged. Example: combo listed
               // at 20.00 and sold at 15.00 give factor 0.75, so a component listed at 8.00
               // becomes 6.00. A precio_combo of 0 makes factor infinite, as this is double
               // division.
               factor = precioVenta/rs.getDouble("precio_combo");
               precioItem = Gt.round((rs.getDouble("precio_item") * factor),2);
               
               /**
                * Se valida el stock.
                */
               if(FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal))
                       .equals("Si")){
                   // Same gate and same type filter as in guardarPedido; the needed amount is the
                   // combo quantity times the component quantity.
                   if(rs.getString("id_tipo_producto").equals("1") || // Producto
                        rs.getString("id_tipo_producto").equals("2") ){ // Servicio
                       // Example: 2 combos holding 3 units each need 6, so a stock of 5 drops this
                       // component and turns off the adjustment on the last row.
                       if(cantidad*rs.getDouble("cantidad") > rs.getDouble("stock")){
                            agregarProducto = false;
                            agregoTodosLosProductos = false;
                            Ap.GetMessage(rs.getString("nombre_producto") + ": No hay suficientes existencias en Inventario (Disponibles = " + rs.getDouble("stock") + ").", 3, "Mensaje");
                       }
                   }
               }
               if(agregarProducto){
                   beanDet = new beanFarOperacionesDetalle();
                   // Row total is combo quantity × component quantity × scaled price; totalSuma
                   // collects the totals of the added rows only.
                   totalCobrar = cantidad*rs.getDouble("cantidad")*precioItem;        
                   totalSuma += totalCobrar;

                   /**
                    * Instanciamos beanFarOPeracionesDetalle
                    */
                   beanDet = new beanFarOperacionesDetalle();

                   beanDet.setIdOperacion(Long.parseLong(idOperacion));       
                   beanDet.setIdSucursal(idSucursal);
                   beanDet.setContador(cont++);
                   // Units sold are the combo quantity times the component quantity, so 2 combos
                   // of 3 units each give 6.
                   beanDet.setUnidadesVendidas(cantidad*rs.getDouble("cantidad"));
                   beanDet.setDescripcion(rs.getString("nombre_producto").replaceAll ("'","''"));
                   beanDet.setDescuento(0.00);
                   beanDet.setPrecioVenta(precioItem);
                   beanDet.setPrecioVentaOrigen(beanDet.getPrecioVenta());
                   beanDet.setGravada(("Si".equals(rs.getString("gravado")) ? totalCobrar : 0.00));
                   beanDet.setExenta(("No".equals(rs.getString("gravado")) ? totalCobrar : 0.00));
                   beanDet.setLote("");
                   beanDet.setFechaVencimiento("");
                   beanDet.setIva(Gt.IVA);
                   beanDet.setIdProducto(rs.getString("id_producto_combo"));
                   // Component rows carry no CESC, whatever the product's setting.
                   beanDet.setCesc(0.00);
                   beanDet.setGarantia(rs.getString("garantia"));
                   beanDet.setIdCombo(null);

                   /**
                    * Por ultimo si el precio del combo no es igual a la suma total del precio de items, se vuelven a ajustar
                    */
                   if(rs.isLast() && agregoTodosLosProductos){
                       if(Gt.round(precioVentaTotal,2) != Gt.round(totalSuma,2)){
                            // Example: with precioVentaTotal 30.00 and totalSuma 29.99, diferencia
                            // is 0.01; if the last row has 2 units, its price rises by 0.005.
                            double diferencia = Gt.round(precioVentaTotal,2) - Gt.round(totalSuma,2);

                            // The difference is spread over the units of the last row, and gravada
                            // or exenta is recomputed from the new price so the amounts match.
                            beanDet.setPrecioVenta(precioItem + (diferencia/beanDet.getUnidadesVendidas()));
                            beanDet.setPrecioVentaOrigen(beanDet.getPrecioVenta());
                            beanDet.setGravada(("Si".equals(rs.getString("gravado")) ? (beanDet.getUnidadesVendidas()*beanDet.getPrecioVenta()) : 0.00));
                            beanDet.setExenta(("No".equals(rs.getString("gravado")) ? (beanDet.getUnidadesVendidas()*beanDet.getPrecioVenta()) : 0.00));                        
                       }
                   }
                   // Components that fail the stock check skip this call, yet their numbers are
                   // not used, so the numbering stays without gaps.
                   Gt.insertarDetalleFactura(conn, beanDet); 
               }
            }
            // The caller goes on numbering from this value.
            return cont;
        }
        catch(Exception e){
            throw e;
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    // Errors on close reach only the Ap call and are not thrown, so a failure here
                    // never hides the result.
                    Ap.GetMessage(e.getMessage(), 1, "" );
                }
            }
            if(rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "" ); 
                }
            }
        }
    }
    
    /**
     * Marca un pedido como procesado
     * @param connLocal Conexion a la base de datos local
     * @param connServerWeb Conexión a la base de datos remota, este parametro puede ser nulo
     * @param idPedidoWeb Id del pedido web
     * @param estado Estado Procesado/Pendiente
     * @param noDocumento Id de la operacioón procesada
     * @param idEstadoEnvio Id del estado de envio
     * @param empresaEnvio Empresa de envio
     * @param fechaProbableEntrega Fecha Probable de entrega
     * @throws Exception 
     */
    public static void actualizarEstadoPedido(Connection connLocal, Connection connServerWeb, String idPedidoWeb, Boolean estado, String noDocumento,
            String idEstadoEnvio, String empresaEnvio, Date fechaProbableEntrega)  throws Exception{
        // fecha_procesado is written into the SQL text rather than bound: CURRENT_TIMESTAMP when
        // marking processed, null when marking pending. A null estado throws here on unboxing.
        String sql = "update far_cotizacion set procesado = ?, "+ 
                     "       documento_emitido = ?, "+
                     "       fecha_procesado = " + (estado? "CURRENT_TIMESTAMP" : "null") + ", " +
                     "       id_estado_envio = ?, "+
                     "       fecha_posible_entrega = ?, "+
                     "       empresa_envio = ? where id_cotizacion = ?";
        PreparedStatement stmt = null;
        // True only when this method opened the web connection itself, so a connection supplied by
        // the caller is never closed here.
        boolean cerrarConexion = false;
        
        try{
            // Si es nulo instanciamos una nueva conexión al servidor web
            if(connServerWeb == null){
                // The portal settings are read through the local connection and used to open the
                // web connection.
                beanConfiguraciones beanConfig = new beanConfiguraciones();
                
                /**
                 * Se cargan las configuraciones del portal y se instancia una nueva 
                 * conexión
                 */
                Gt.cargarConfiguracionesPortal(connLocal, beanConfig);
                // The user name is passed as a one-element array next to the host and password.
                connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());
                // If the web connection cannot be opened, the method returns without updating and
                // without throwing, so the caller cannot tell that nothing was written.
                if (connServerWeb == null) {
                    Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
                    return;
                }

                cerrarConexion = true;
            }

            stmt = connServerWeb.prepareStatement(sql);
            stmt.setBoolean(1, estado);
            // When processed, documento_emitido gets the list of active local documents for the
            // order; when pending it is cleared to NULL. The typed setObject calls accept null
            // values.
            stmt.setObject(2, (estado ? getDocumentosEmitidas(connLocal, idPedidoWeb) : null), Types.VARCHAR);
            stmt.setObject(3, idEstadoEnvio, Types.VARCHAR);
            stmt.setObject(4, fechaProbableEntrega, Types.DATE);
            stmt.setObject(5, empresaEnvio, Types.VARCHAR);
            // The order id is bound last, matching the sixth placeholder in the WHERE clause.
            stmt.setString(6, idPedidoWeb);

            stmt.executeUpdate(); 
        }
        catch(Exception e){
            throw e;
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            // Only a connection opened by this method is closed here.
            if(cerrarConexion && connServerWeb != null){
                try{
                    connServerWeb.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }
    
    /**
     * Actualiza el estado de envio del domicilio
     * @param connLocal Conexion a la base de datos
     * @param connServerWeb Conexion del servidor web
     * @param idPedidoWeb Id del pedido web
     * @param estado Estado del pedido
     * @param empresaEnvio Empresa de envio
     * @param fechaEntrega Fecha de entrega
     */
    public static void actualizarEstadoEnvioDomicilio(Connection connLocal, Connection connServerWeb, String idPedidoWeb, String estado, 
            String empresaEnvio, Date fechaEntrega) throws Exception{
        // Unlike actualizarEstadoPedido, this update changes only the shipping fields and leaves
        // procesado, documento_emitido and fecha_procesado as they are.
        String sql = "update far_cotizacion set id_estado_envio = ?, fecha_posible_entrega = ?, empresa_envio = ? where id_cotizacion = ?";
        PreparedStatement stmt = null;
        boolean cerrarConexion = false;
        
        try{
            // Si es nulo instanciamos una nueva conexión al servidor web
            if(connServerWeb == null){
                beanConfiguraciones beanConfig = new beanConfiguraciones();
                
                /**
                 * Se cargan las configuraciones del portal y se instancia una nueva 
                 * conexión
                 */
                Gt.cargarConfiguracionesPortal(connLocal, beanConfig);
                // Same connection handling as actualizarEstadoPedido: opened from the portal
                // settings when connServerWeb is null, and closed in finally.
                connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());
                if (connServerWeb == null) {
                    Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
                    return;
                }
                cerrarConexion = true;
            }
            
            stmt = connServerWeb.prepareStatement(sql);
            // estado is bound as VARCHAR and the date as DATE; null values are accepted for both.
            stmt.setObject(1, estado, Types.VARCHAR);
            stmt.setObject(2, fechaEntrega, Types.DATE);
            stmt.setObject(3, empresaEnvio, Types.VARCHAR);
            stmt.setString(4, idPedidoWeb);

            stmt.executeUpdate();
        }
        catch(Exception e){
            throw e;
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            // A caller-supplied connection stays open for further use.
            if(cerrarConexion && connServerWeb != null){
                try{
                    connServerWeb.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }
    
    /**
     * Obtiene el id del cliente a partir del NRC de este
     * @param conn Conexión a la base de datos
     * @param nrc NRC del cliente
     * @return IdCliente
     */
    public String getIdClienteByNRC(Connection conn, String nrc){
        // Only clients with activo = 'A' are matched.
        String sql = "select id_cliente from far_clientes where registro = ? and activo = 'A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String idCliente = null;
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, nrc);
            rs = stmt.executeQuery();
            // When several active clients share the registro, the last row returned wins; with
            // none the result stays null.
            while(rs.next()){
                idCliente = rs.getString("id_cliente");
            }
        }
        catch(Exception e){
            // Errors are caught here, so a failed query also returns null instead of throwing.
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if(rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return idCliente;
    }
    
    /**
     * Obtiene el id del usuario asociado
     * @param conn Conexion a la base de datos local
     * @param idUsuarioWeb id Usuario web
     * @return Nrc
     */
    public String getIdClienteAsociado(Connection conn, String idUsuarioWeb){
        // Clients with id_cliente 1 or lower are never matched.
        String sql = "select registro from far_clientes where id_usuario_web = ? and id_cliente > 1";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Starts as "", so no match gives ""; a matched row whose registro is NULL gives null.
        String registro = "";
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idUsuarioWeb);
            rs = stmt.executeQuery();
            // If several clients are linked to the same web user, the last row returned wins.
            while(rs.next()){
                registro = rs.getString("registro");
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return registro;
    }
    
    /**
     * asociamos el idCliente con el usuario registrado en el servidor web
     * @param idCliente idCliente
     * @param usuario Usuario registrado
     */
    public void setAsociarCliente(Connection conn, String idCliente, String usuario){
        // Links the web user to the client; an id that matches no client updates nothing and
        // raises no error.
        String sql = "update far_clientes set id_usuario_web = ? where id_cliente = ?";
        PreparedStatement stmt = null;
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, usuario);
            stmt.setString(2, idCliente);
            stmt.executeUpdate();
        }
        catch(Exception e){
            // Errors are caught and not thrown, so the caller cannot tell whether the link was
            // written.
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally {
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                } 
            }
        }
    }
    
    /**
     * Obtiene una conexion FTP
     * @param beanConfig Bean con las configuraciones del portal
     * @param log Text area donde se mostraran los resultados
     * @return FTPClient
     */
    public static org.apache.commons.net.ftp.FTPClient getFtpConnection(beanConfiguraciones beanConfig, JTextArea log) throws Exception{
        FTPClient conFtp;
        
        // connect uses the default FTP port, and any connection error is thrown to the caller.
        conFtp = new FTPClient();
        conFtp.connect(beanConfig.getUrlFtp());
        // A login that returns false is turned into an exception, so a returned client is always
        // logged in.
        if(!conFtp.login(beanConfig.getUsuarioFtp(), beanConfig.getPassFtp())){
            throw new Exception("No se pudo conectar al portal ftp de imagenes.");
        }
        return conFtp;
    }
    
    /**
     * Obtiene los diferentes tipos de banners disponibles para una plantilla
     * @param conn Conexion a la base de datos
     * @param tipoBanners El JComboBox donde se iran agregando
     * @param idPlantilla Id de la plantilla
     */
    public static void getTiposBanners(Connection conn, JComboBox tipoBanners, int idPlantilla){
        // Banner types are filtered by template id.
        String sql = "select * from adm_banners_tipos where id_plantilla = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // The placeholder with id "0" is added first, even when the query fails. Items are
        // appended and the combo is not cleared here, so calling twice lists every item twice.
        tipoBanners.addItem(new beansGenericoString("0", "- Seleccione -"));
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setInt(1, idPlantilla);
            rs = stmt.executeQuery();
            while(rs.next()){
                // The label joins name and size, e.g. "Top - 728x90", while the id stays in the
                // bean.
                tipoBanners.addItem(new beansGenericoString(rs.getString("id_tipo_banner"), rs.getString("nombre_tipo_banner")+ " - " + rs.getString("tamano")));
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if(rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }
    
    /**
     * Obtiene las secciones
     * @param conn Conexion
     * @param idSeccion JComboBox
     */
    public static void getSecciones(Connection conn, JComboBox idSeccion){
        // Only sections with estado = 1 are listed.
        String sql = "select * from adm_secciones where estado = 1";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // Same placeholder rule as getTiposBanners: id "0", added before the query.
        idSeccion.addItem(new beansGenericoString("0", "- Seleccione -"));
        try{
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while(rs.next()){
                idSeccion.addItem(new beansGenericoString(rs.getString("id_seccion"), rs.getString("nombre_seccion")));
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if(rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }
    
    /**
     * Obtiene las categorias web
     * @param conn Conexion
     * @param idProductoCategoria JCombobx
     */
    public static void loadCategoriasProductos(Connection conn, JComboBox<beansGenericoString> idProductoCategoria, String valorPredeterminado){
        // Active categories, sorted by name.
        String sql = "select id_producto_categoria, nombre_producto_categoria from far_productos_categorias where ACTIVO = 'A' order by nombre_producto_categoria";
        
        try {
            // The placeholder has an empty id and the caller's text as its label.
            idProductoCategoria.addItem(new beansGenericoString("", valorPredeterminado));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                idProductoCategoria.addItem(new beansGenericoString(rs.getString("id_producto_categoria"), rs.getString("nombre_producto_categoria")));
            }
            rs.close();
            stmt.close();
            // Example: with one active category the combo holds the placeholder and that category,
            // so the count is 2 and the category is selected. This holds only if the combo was
            // empty before the call.
            if(idProductoCategoria.getItemCount() == 2){
                idProductoCategoria.setSelectedIndex(1);
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Obtiene los grupos de productos (familias sin grupo)
     * @param conn Conexion
     * @param idProductoCategoria JCombobx
     */
    public static void loadGruposProductos(Connection conn, JComboBox<beansGenericoString> idProductoCategoria, String valorPredeterminado){
        // Families whose id_grupo is null count as groups.
        String sql = "select id_producto_familia, nombre_producto_familia from far_productos_familias where ACTIVO = 'A' and id_grupo is null order by nombre_producto_familia";
        
        try {
            idProductoCategoria.addItem(new beansGenericoString("", valorPredeterminado));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                idProductoCategoria.addItem(new beansGenericoString(rs.getString("id_producto_familia"), rs.getString("nombre_producto_familia")));
            }
            rs.close();
            stmt.close();
            // Same single-choice rule as loadCategoriasProductos.
            if(idProductoCategoria.getItemCount() == 2){
                idProductoCategoria.setSelectedIndex(1);
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Obtiene las familias de productos que pertenecen a un grupo
     * @param conn Conexion
     * @param idProductoCategoria JCombobx
     */
    public static void loadFamiliasProductos(Connection conn, JComboBox<beansGenericoString> idProductoCategoria, String valorPredeterminado){
        // Families with a non-null id_grupo: the counterpart of loadGruposProductos.
        String sql = "select id_producto_familia, nombre_producto_familia from far_productos_familias where ACTIVO = 'A' and id_grupo is not null order by nombre_producto_familia";
        
        try {
            idProductoCategoria.addItem(new beansGenericoString("", valorPredeterminado));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                idProductoCategoria.addItem(new beansGenericoString(rs.getString("id_producto_familia"), rs.getString("nombre_producto_familia")));
            }
            rs.close();
            stmt.close();
            // A single family is selected automatically, as with categories.
            if(idProductoCategoria.getItemCount() == 2){
                idProductoCategoria.setSelectedIndex(1);
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Obtiene la lista de marcas de producto
     * @param conn Conexion
     * @param idMarca JCombobx
     */
    public static void loadMarcasProductos(Connection conn, JComboBox<beansGenericoString> idMarca, String valorPredeterminado){
        // Active brands, sorted by name.
        String sql = "select id_marca, nombre_marca from far_marcas where ACTIVO = 'A' order by nombre_marca";
        
        try {
            idMarca.addItem(new beansGenericoString("", valorPredeterminado));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                idMarca.addItem(new beansGenericoString(rs.getString("id_marca"), rs.getString("nombre_marca")));
            }
            rs.close();
            stmt.close();
            // A single brand is selected automatically, as with categories.
            if(idMarca.getItemCount() == 2){
                idMarca.setSelectedIndex(1);
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** Verifica si el pedido se procesó previamente
     * @param conn Conexión a la base local
     * @param idOperacion Id Operación
     * @return pedido procesado
     */
    public Boolean pedidoEstaProcesado(Connection conn, String idOperacion){
        // idOperacion is matched against id_cotizacion, so it takes the order id, and the query
        // runs on whichever connection is passed.
        String sql = "select procesado from far_cotizacion where id_cotizacion = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Boolean procesado = false;
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            rs = stmt.executeQuery();
            // No row, a NULL procesado or a failed query all give false.
            while(rs.next()){
                procesado = rs.getBoolean("procesado");
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return procesado;
    }
    
    /**
     * Obtiene el total de productos emitidos
     * @param conn Conexion a la base local
     * @param idPedidoWeb Id Operación
     * @param totalPedido Total del pedido
     * @return Si el pedido ya fue emitido
     */
    public static Boolean pedidoFacturadoCompleto(Connection conn, String idPedidoWeb, Double totalPedido){
        // The SUM always returns one row; ifnull turns "no active operations" into 0.
        String sql = "select ifnull(round(sum(a.total_gravado+a.total_exento+a.total_no_sujeto),2),0) as total from far_operaciones a where id_pedido_web = ? and a.estado = 'A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Boolean band = false;
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idPedidoWeb);
            rs = stmt.executeQuery();
            while(rs.next()){
                // True once the invoiced total reaches the order total. Example: active operations
                // of 45.50 and 54.50 sum to 100.00, which meets an order of 100.00.
                if(rs.getDouble("total") >= Gt.round(totalPedido,2)){
                    band = true;
                }
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return band;
    }
    
    /**
     * Obtiene los productos que ya fueron emitidos facturas
     * @param conn Conexion a la base local
     * @param idPedidoWeb Id Operación
     * @return Devuelve una cadena con los productos separados por coma
     */
    public static String getProductosFacturados(Connection conn, String idPedidoWeb){
        // group_concat wraps each product id in single quotes and separates them with commas, e.g.
        // 'A1','B2', ready to drop into guardarPedido's NOT IN list. A product on several active
        // operations appears more than once.
        String sql = "select group_concat(\"'\",b.id_producto,\"'\") as productos from far_operaciones a, far_operaciones_detalle b where a.id_operacion = b.id_operacion and   a.id_pedido_web = ? and a.estado ='A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Default for when no active product is found, so the NOT IN list in guardarPedido is
        // never empty, since an empty list would not be valid SQL.
        String productos = "'XYZ999'";
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idPedidoWeb);
            rs = stmt.executeQuery();
            while(rs.next()){
                // group_concat over no rows gives NULL, which leaves the default in place.
                if(rs.getString("productos") != null){
                    productos = rs.getString("productos");
                }  
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return productos;
    }
    
    /**
     * Obtiene los numeros de documentos emitidas en la emision del pedido.
     * @param conn Conexión a la base de datos local
     * @param idPedidoWeb Id del pedido web
     * @return Emision
     */
    public static String getDocumentosEmitidas(Connection conn, String idPedidoWeb){
        // Each active operation gives its type's siglas joined to its document number; e.g. siglas
        // AB with 15 and CD with 7 give "AB15,CD7". ifnull turns no operations into "".
        String sql = "select ifnull(group_concat(b.siglas,a.num_documento),'') as docs from far_operaciones a, far_tipo_operaciones b where a.id_tipo_operacion = b.id_tipo_operacion and   a.id_pedido_web = ? AND a.estado = 'A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Returned as "" when the query fails.
        String docs = "";
        
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idPedidoWeb);
            rs = stmt.executeQuery();
            while(rs.next()){
                // The aggregate yields one row, so this runs once.
                docs = rs.getString("docs");
            }
        }
        catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally{
            if(stmt != null){
                try{
                    stmt.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null){
                try{
                    rs.close();
                }
                catch(Exception e){
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return docs;
    }
}
