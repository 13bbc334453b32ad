/*
 * Turns one electronic tax document in JSON into a beanJsonDocumento holding a purchase header and
 * beanCompra detail lines. getBeanDte parses the file, finds or registers the issuing supplier
 * through dialogs, and fills in the header fields. It then builds lines in one of two ways: from
 * the summary totals when the supplier is a single-product supplier, or from each body item once
 * any unknown product codes have been configured. agregarItem turns each set of amounts into one
 * line, deriving prices with and without IVA and reading the product's data from the database.
 */
package AlbeNia;

import Beans.beanFarProductos;

import Compras.beanCompra;

import Farmacias.FrameMain;

import Ficheros.IngresarProveedor;

import java.io.File;
import java.sql.Connection;

import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbeNiaReaderFile {

    /**
     * Shared helper for the database lookups done here (supplier, operation type, payment form and
     * product ids) and for the MD5 code of items that have no codigo.
     */
    jsonReaderTools tools = new jsonReaderTools();

    /**
     * Funcion para la lectura de Json para la procesasmiento de informacion en
     * el software
     *
     * @param conn Conexion a BD
     * @param jsonFile Archivo Json
     * @param idSucursal Identificador de la sucursal en el sistema
     * @param valorIva Valor de Iva configurado en el sistema
     * @param nombreSucursal Nombre de la sucursal
     * @param idCentroCosto Identificador del centro de costo asignado al
     * documento procesado
     * @return Bean con informacion de documento procesado
     * @throws Exception
     */
    public beanJsonDocumento getBeanDte(Connection conn, File jsonFile, String idSucursal, Double valorIva, String nombreSucursal, String idCentroCosto) throws Exception {
        //validar formato correcto de caracteres reservados
        String content = FileUtils.readFileToString(jsonFile, "UTF-8").toString()
                .replace("\uFEFF", "")
                .trim()
                .replace("\u00ef\u00bb\u00bf", "")
                .replace("\u00bb", "")
                .replace("\u00bf", "")
                .replace("?", "");
        //Crear objeto Json para su proceso
        JSONObject json = new JSONObject(content);
        beanJsonDocumento documento = new beanJsonDocumento();
        // identificacion, resumen and emisor are required: getJSONObject throws if any of them is
        // missing, which aborts the load before any dialog opens.
        JSONObject identificacion = json.getJSONObject("identificacion");
        JSONObject resumen = json.getJSONObject("resumen");
        JSONObject emisor = json.getJSONObject("emisor");
        // pagos and tributos are optional; a missing or null key leaves them null, and the steps
        // below that use them are skipped.
        JSONArray formasPago = resumen.isNull("pagos") ? null : resumen.getJSONArray("pagos");
        JSONArray tributos = resumen.isNull("tributos") ? null : resumen.getJSONArray("tributos");

        //Validar si proveedor ya existe en sistema
        beanDatosProveedor proveedor = tools.getIdProveedor(conn, emisor.getString("nrc"), emisor.getString("nit"), emisor.isNull("dui") ? null : emisor.getString("dui"), emisor.getString("nombre"));
        //De no existir entonces se procede ha agregar proveedor al sistema
        if (proveedor.getIdProveedor() == null) {
            // The new supplier's id comes back through this text field. Once setVisible returns,
            // empty text means no supplier was saved, and the whole load fails.
            JTextField id = new JTextField();
            IngresarProveedor prov = new IngresarProveedor(null, "", true, conn, "1", id);
            // Pre-fills the supplier form from the emisor block; direccion and each string key
            // read here must be present, or a JSONException is thrown before the form opens.
            prov.setDatosProveedor(emisor.getString("nrc"), emisor.getString("nit"), emisor.getString("nombre"), emisor.getJSONObject("direccion").getString("complemento"),
                    emisor.getString("codActividad"), emisor.getString("descActividad"), emisor.getJSONObject("direccion").getString("departamento"),
                    emisor.getJSONObject("direccion").getString("municipio"), emisor.getString("telefono"), emisor.getString("correo"));
            prov.setVisible(true);
            if (id.getText().equals("")) {
                throw new Exception("Proveedor no configurado.");
            } else {
                // Reloads the supplier by the id just entered, so the rest of the method works
                // with a fully loaded bean.
                proveedor = tools.getIdProveedor(conn, id.getText());
            }
        }
        //<editor-fold defaultstate="collapsed" desc="Codigo para configurar proveedor si no tiene configurados los productos">
        if (proveedor.getEsProductoUnico() == null) {
            // A supplier whose single-product flag is unset is sent to the configuration window
            // first, because the branch below depends on that flag.
            proveedorConfiguracion pc = new proveedorConfiguracion(conn, proveedor);
            pc.setVisible(true);
        }
        //</editor-fold>

        //Si es producto unico entonces se procede ha realizar las configuraciones necesarias para su correcto procesamiento y diferente contabilizacion al resto de productos
        String idProducto = null;
        // tributoIva true means the amount passed to agregarItem excludes IVA; false means the
        // amount already includes it.
        Boolean tributoIva = false;
        documento.setIdTipoOperacion(tools.getIdTipoOperacion(conn, identificacion.get("tipoDte").toString()));
        // Dashes become slashes, so yyyy-MM-dd is stored as yyyy/MM/dd.
        documento.setFecha(identificacion.get("fecEmi").toString().replace("-", "/"));
        documento.setIdProveedor(proveedor.getIdProveedor());
        documento.setCodigoGeneracion(identificacion.get("codigoGeneracion").toString());
        documento.setNoControl(identificacion.getString("numeroControl"));
        // The receipt seal is taken from the first of these that is present: sello, then
        // selloRecibido, then responseMH.selloRecibido. If none is present, it is an empty string.
        if (!json.isNull("sello")) {
            documento.setSelloRecibido(json.getString("sello"));
        } else if (json.isNull("selloRecibido")) {
            if (json.isNull("responseMH")) {
                documento.setSelloRecibido("");
            } else {
                documento.setSelloRecibido(json.getJSONObject("responseMH").getString("selloRecibido"));
            }
        } else {
            documento.setSelloRecibido(json.getString("selloRecibido"));
        }

        if (formasPago != null) {
            // Only the first payment entry sets the payment form and the credit days; a plazo
            // holding JSON null counts as zero days.
            documento.setIdFormaPago(tools.getIdFormaPago(conn, formasPago.getJSONObject(0).get("codigo").toString()));
            documento.setDiasCredito(formasPago.getJSONObject(0).get("plazo").toString().equals("null") ? 0 : formasPago.getJSONObject(0).getInt("plazo"));
        }

        // Single-product suppliers get up to three lines built from the resumen totals instead of
        // the document body. Inside this branch, the ternaries always pick the supplier's single
        // product code.
        if (proveedor.getEsProductoUnico()) {
            //Seleccion de de tributo de Iva
            tributoIva = resumen.getDouble("totalGravada") > 0;
            if (resumen.getDouble("totalGravada") > 0) {
                // Here the IVA flag is whether the operation type id equals "1". The price and the
                // taxed amount are totalGravada minus descuGravada, for one unit; for example, 100
                // minus 10 gives 90.
                documento.addDet(agregarItem(conn, proveedor.getEsProductoUnico() ? proveedor.getCodigoProductoUnico() : idProducto, idSucursal, 1.0, documento.getIdTipoOperacion().equals("1"), resumen.getDouble("totalGravada") > 0 ? valorIva : 0.0,
                        resumen.getDouble("totalGravada") - resumen.getDouble("descuGravada"), 0.0, resumen.getDouble("totalGravada") - resumen.getDouble("descuGravada"), 0.0, 0.0, nombreSucursal, idCentroCosto));
            }
            // The exempt and non-taxed totals are merged into one exempt line, less descuExenta,
            // with no IVA.
            if ((resumen.getDouble("totalExenta") + resumen.getDouble("totalNoGravado")) > 0) {
                documento.addDet(agregarItem(conn, proveedor.getEsProductoUnico() ? proveedor.getCodigoProductoUnico() : idProducto, idSucursal, 1.0, false, 0.0, resumen.getDouble("totalExenta") + resumen.getDouble("totalNoGravado") - resumen.getDouble("descuExenta"),
                        0.0, 0.0, resumen.getDouble("totalExenta") + resumen.getDouble("totalNoGravado") - resumen.getDouble("descuExenta"), 0.0, nombreSucursal, idCentroCosto));
            }
            if (resumen.getDouble("totalNoSuj") > 0) {
                // The non-subject total, less descuNoSuj, goes into the noSujeta argument.
                documento.addDet(agregarItem(conn, proveedor.getEsProductoUnico() ? proveedor.getCodigoProductoUnico() : idProducto, idSucursal, 1.0, false, 0.0, resumen.getDouble("totalNoSuj") - resumen.getDouble("descuNoSuj"), 0.0, 0.0, 0.0, resumen.getDouble("totalNoSuj") - resumen.getDouble("descuNoSuj"), nombreSucursal, idCentroCosto));
            }
        } else {
            // cuerpoDocumento is read twice. The first pass only collects products that are
            // unknown for this supplier, so they can be configured; the second pass builds the
            // lines after that.
            JSONArray jsonArrayDetalle = json.getJSONArray("cuerpoDocumento");
            ConfigurarProductos conf = new ConfigurarProductos(conn, FrameMain.idUsuario, emisor.getString("nombre"));
            Boolean productosSinConfigurar = false;
            String codigoProducto = null;
            for (int i = 0; i < jsonArrayDetalle.length(); i++) {
                codigoProducto = null;
                JSONObject det = jsonArrayDetalle.getJSONObject(i);

                // An item without codigo is identified by the MD5 of its descripcion. The code is
                // computed the same way in both passes, so the lookups match.
                if (det.isNull("codigo")) {
                    codigoProducto = tools.MD5(det.getString("descripcion"));
                } else {
                    codigoProducto = det.getString("codigo").toString();
                }
                if (tools.getIdProducto(conn, proveedor.getIdProveedor(), codigoProducto, false) == null) {
                    conf.agregarItem(proveedor.getIdProveedor(), codigoProducto, det.getString("descripcion"));
                    productosSinConfigurar = true;
                }
            }
            // If any item was unknown, the configuration window must be completed or the load
            // fails; otherwise the window is disposed without being shown.
            if (productosSinConfigurar) {
                conf.fireTableModel();
                conf.setVisible(true);
                if (!conf.getProcesoCompleto()) {
                    throw new Exception("Los productos no fueron configurados.");
                }
            } else {
                conf.dispose();
            }
            //Proceso para agregar productos al registro de compra
            for (int i = 0; i < jsonArrayDetalle.length(); i++) {
                JSONObject det = jsonArrayDetalle.getJSONObject(i);
                // When ivaItem is present, a positive value means the price already contains IVA,
                // so the flag is false. Without ivaItem, the flag is true only if the item's
                // tributos list contains code "20".
                if (!det.isNull("ivaItem")) {
                    tributoIva = !(det.getDouble("ivaItem") > 0);
                } else {
                    JSONArray jsonArrayTrbutos = det.isNull("tributos") ? null : det.getJSONArray("tributos");
                    if (jsonArrayTrbutos != null) {
                        tributoIva = false;
                        for (int j = 0; j < jsonArrayTrbutos.length(); j++) {
                            String detTributo = jsonArrayTrbutos.get(j).toString();
                            if ("20".equals(detTributo)) {
                                tributoIva = true;
                            }
                        }
                    } else {
                        tributoIva = false;
                    }
                }

                codigoProducto = null;
                if (det.isNull("codigo")) {
                    codigoProducto = tools.MD5(det.getString("descripcion"));
                } else {
                    codigoProducto = det.getString("codigo").toString();
                }
                idProducto = tools.getIdProducto(conn, proveedor.getIdProveedor(), codigoProducto, true);
                // The discount is passed as a percentage of the item total. For example, precioUni
                // 5, cantidad 4 and montoDescu 2 give 2 / 20 * 100 = 10; a zero or negative total
                // gives 0.
                documento.addDet(agregarItem(conn, idProducto, idSucursal, det.getDouble("cantidad"), tributoIva, valorIva, det.getDouble("precioUni"),
                        ((det.getDouble("precioUni") * det.getDouble("cantidad")) > 0) ? (det.getDouble("montoDescu") / (det.getDouble("precioUni") * det.getDouble("cantidad"))) * 100 : 0.0,
                        det.getDouble("ventaGravada"), det.getDouble("ventaExenta"), det.getDouble("ventaNoSuj"), nombreSucursal, idCentroCosto));

            }
        }
        // Each summary tribute with code D1 or C8 adds one more line under a fixed product code,
        // with the tribute value as both price and taxed amount and the IVA flag true. Other codes
        // add nothing.
        if (tributos != null) {
            for (int j = 0; j < tributos.length(); j++) {
                String detTributo = tributos.getJSONObject(j).getString("codigo");
                if ("D1".equals(detTributo)) {
                    documento.addDet(agregarItem(conn, "FOV01", idSucursal, 1.0, true, valorIva, tributos.getJSONObject(j).getDouble("valor"), 0.0, 0.0, tributos.getJSONObject(j).getDouble("valor"), 0.0, nombreSucursal, idCentroCosto));
                }
                if ("C8".equals(detTributo)) {
                    documento.addDet(agregarItem(conn, "COTR01", idSucursal, 1.0, true, valorIva, tributos.getJSONObject(j).getDouble("valor"), 0.0, 0.0, tributos.getJSONObject(j).getDouble("valor"), 0.0, nombreSucursal, idCentroCosto));
                }
            }
        }
        // The supplier bean is attached last, after the dialogs above may have replaced it.
        documento.setProveedor(proveedor);
        return documento;
    }

    /**
     *
     * @param conn Conexion a BD
     * @param idProducto Identificador de producto en el Sistema de usuario
     * @param idSucursal Identificador de sucursal actual en el sistema
     * @param unidades Numero de unidades totales del producto especificado
     * @param tributoIva si contiene tributo iva, indica falso
     * @param valorIva valor iva configurado en el sistema
     * @param precioUnitario Precio unitario del item
     * @param montoDescuento Monto descuento es sobre el item individual
     * @return Documento con el producto listo para ser contabilizado
     * @throws Exception
     */
    private beanCompra agregarItem(Connection conn, String idProducto, String idSucursal, Double unidades, Boolean tributoIva, Double valorIva, Double precioUnitario, Double montoDescuento, Double gravada,
            Double exenta, Double noSujeta, String nombreSucursal, String idCentroCosto) throws Exception {
        beanCompra documentoDet = new beanCompra();
        // The line's name, presentation, unit, family and type are read from this product record.
        beanFarProductos productoDte = tools.getIdProducto(conn, idProducto);
        documentoDet.setIdSucursal(idSucursal);
        documentoDet.setIdProducto(idProducto);
        documentoDet.setUnidades(unidades);
        // Prices are split only for lines with a taxed amount. With valorIva 0.13 and the flag
        // false, a price of 11.30 gives 10.00 without taxes and 11.30 with them; with the flag
        // true, a price of 10 gives 10 and 11.30. Other lines keep the same price in both fields.
        if (gravada > 0.0) {
            documentoDet.setPrecioCompraSinImpuestos(precioUnitario / (tributoIva ? 1.0 : 1.0 + valorIva));
            documentoDet.setPrecioCompraConImpuestos((precioUnitario * (tributoIva ? (1.0 + valorIva) : 1.0)));
        } else {
            documentoDet.setPrecioCompraSinImpuestos(precioUnitario);
            documentoDet.setPrecioCompraConImpuestos(precioUnitario);
        }
        documentoDet.setDescripcion(productoDte.getNombreProducto());
        documentoDet.setDescuento(montoDescuento);
        documentoDet.setExenta(exenta);
        // The taxed amount is stored net of IVA by the same rule; for example, 113 with the flag
        // false becomes 100.
        documentoDet.setGravada(gravada / (tributoIva ? 1.0 : 1.0 + valorIva));
        documentoDet.setNoSujeto(noSujeta);

        // New lines start with no lot, no expiry date, no transaction and nothing used.
        documentoDet.setLote("");
        documentoDet.setFechaVencimiento("");
        documentoDet.setPresentacion(productoDte.getPresentacion());
        documentoDet.setUnidadMedida(productoDte.getUnidadMedida());

        documentoDet.setUnidadesUtilizadas(0.0);
        documentoDet.setIdFamilia(Integer.toString(productoDte.getIdProductoFamilia()));
        documentoDet.setIdTransaccion("");
        documentoDet.setIdTipoProducto(Integer.toString(productoDte.getIdTipoProducto()));
        documentoDet.setNombreSucursal(nombreSucursal);
        documentoDet.setIsr(0.0);
        // The IVA rate is recorded only on lines that have a taxed amount; all other lines get 0.
        documentoDet.setIva(gravada > 0 ? valorIva : 0.0);
        documentoDet.setIdCentroCosto(idCentroCosto);
        return documentoDet;
    }
}
