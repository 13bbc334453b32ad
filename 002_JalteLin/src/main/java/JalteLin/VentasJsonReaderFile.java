/*
 * Reads one JSON document file and builds a beanJsonDocumento whose party is looked up as a
 * client. For tipoDte "07" the client is looked up from the emisor block, and for every other type
 * from the receptor block. If no id is found, an IngresarProveedor dialog prefilled from emisor is
 * shown, and the party is then fetched with getIdProveedor using the id the dialog wrote. The
 * identification, seal and first-payment fields are then copied the same way for every document
 * type.
 */
package JalteLin;

import Contabilidad.IngresarProveedor;

import java.io.File;
import java.sql.Connection;

import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VentasJsonReaderFile {

    jsonReaderTools tools = new jsonReaderTools();
    Boolean esVenta = new Boolean("true");

    public beanJsonDocumento getBeanDte(Connection conn, File jsonFile, String idSucursal, Double valorIva, Boolean esVenta) throws Exception {
        String content = FileUtils.readFileToString(jsonFile, "UTF-8").toString().replace("\uFEFF", "").trim().replace("\u00ef\u00bb\u00bf", "").replace("\u00bb", "").replace("\u00bf", "").replace("?", "");
        JSONObject json = new JSONObject(content);
        beanJsonDocumento documento = new beanJsonDocumento();
        JSONObject identificacion = json.getJSONObject("identificacion");
        JSONObject resumen = json.getJSONObject("resumen");
        JSONObject emisor = json.getJSONObject("emisor");
        JSONObject receptor = json.getJSONObject("receptor");
        JSONArray formasPago = resumen.isNull("pagos") ? null : resumen.getJSONArray("pagos");
        JSONArray tributos = resumen.isNull("tributos") ? null : resumen.getJSONArray("tributos");
        beanDatosEmisor beanEmisor = null;
        // The comparison uses toString, so "07" matches whether tipoDte is stored as a string or
        // not; a numeric 7 would print as "7" and take the receptor branch.
        if ("07".equals(identificacion.get("tipoDte").toString())) {
            beanEmisor = tools.getIdCliente(conn, emisor.getString("nrc"), emisor.getString("nit"), emisor.isNull("dui") ? null : emisor.getString("dui"), emisor.getString("nombre"));
        } else {
            // The receptor's nrc and dui may be absent or null, but nit and nombre must be
            // present.
            beanEmisor = tools.getIdCliente(conn, receptor.isNull("nrc") ? null : receptor.getString("nrc"), receptor.getString("nit"), receptor.isNull("dui") ? null : receptor.getString("dui"), receptor.getString("nombre"));
        }
        if (beanEmisor.getIdEmisor() == null) {
            JTextField id = new JTextField();
            IngresarProveedor prov = new IngresarProveedor(null, "", true, conn, "1", id);
            prov.setDatosProveedor(
                    emisor.getString("nrc"),
                    emisor.getString("nit"),
                    emisor.getString("nombre"),
                    emisor.getJSONObject("direccion").getString("complemento"),
                    emisor.getString("codActividad"),
                    emisor.getString("descActividad"),
                    emisor.getJSONObject("direccion").getString("departamento"),
                    emisor.getJSONObject("direccion").getString("municipio"),
                    emisor.getString("telefono"),
                    emisor.getString("correo")
            );
            prov.setVisible(true);
            // An empty id after the dialog closes ends the read with an exception, so the caller
            // gets no document.
            if (id.getText().equals("")) {
                throw new Exception("Proveedor no configurado.");
            }
            beanEmisor = tools.getIdProveedor(conn, id.getText());
        }
        String idProducto = null;
        Boolean esImportacionServicio = false;
        documento.setIdTipoOperacion(tools.getIdTipoOperacion(conn, identificacion.get("tipoDte").toString()));
        // Only '-' separators change, so a yyyy-MM-dd value becomes yyyy/MM/dd.
        documento.setFecha(identificacion.get("fecEmi").toString().replace("-", "/"));
        documento.setIdEmisor(beanEmisor.getIdEmisor());
        documento.setCodigoGeneracion(identificacion.get("codigoGeneracion").toString());
        documento.setNoControl(identificacion.getString("numeroControl"));
        // The seal is taken from "sello", then "selloRecibido", then responseMH.selloRecibido,
        // falling back to an empty string.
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
            documento.setIdFormaPago(tools.getIdFormaPago(conn, formasPago.getJSONObject(0).get("codigo").toString()));
            // Only the first payment counts; a JSON null plazo gives 0 days.
            documento.setDiasCredito(formasPago.getJSONObject(0).get("plazo").toString().equals("null") ? 0 : formasPago.getJSONObject(0).getInt("plazo"));
        }
        documento.setProveedor(beanEmisor);
        return documento;
    }
}
