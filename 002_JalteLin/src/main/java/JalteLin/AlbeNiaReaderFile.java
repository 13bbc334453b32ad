/*
 * Reads one JSON document file and builds a beanJsonDocumento from its identificacion, emisor,
 * resumen and seal data. The emitter is looked up by nrc, nit, dui and nombre through
 * jsonReaderTools; when no id comes back, an IngresarProveedor dialog prefilled from the file lets
 * the user register it, and the lookup is repeated with the id the dialog writes into a
 * JTextField. A provider whose esProductoUnico is still null is shown a proveedorConfiguracion
 * window before the document fields are filled.
 */
package JalteLin;

import Contabilidad.IngresarProveedor;

import java.io.File;
import java.sql.Connection;

import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbeNiaReaderFile {

    jsonReaderTools tools = new jsonReaderTools();

    public beanJsonDocumento getBeanDte(Connection conn, File jsonFile, String idSucursal, Double valorIva, String nombreSucursal, String idCentroCosto) throws Exception {
        // Removes the listed character sequences and every '?' anywhere in the text, not only at
        // the start.
        String content = FileUtils.readFileToString(jsonFile, "UTF-8").toString().trim().replace("\u00ef\u00bb\u00bf", "").replace("\u00bb", "").replace("\u00bf", "").replace("?", "");
        // Each of the first 15 positions is checked against the current content, and where it
        // holds '{' the content is cut to begin there; text shorter than 15 characters makes
        // substring throw.
        for (int i = 0; i < 15; i++) {
            if ("{".equals(content.substring(i, i + 1))) {
                content = content.substring(i, content.length());
            }
        }
        JSONObject json = new JSONObject(content);
        beanJsonDocumento documento = new beanJsonDocumento();
        JSONObject identificacion = json.getJSONObject("identificacion");
        JSONObject resumen = json.getJSONObject("resumen");
        JSONObject emisor = json.getJSONObject("emisor");
        JSONArray formasPago = resumen.isNull("pagos") ? null : resumen.getJSONArray("pagos");
        JSONArray tributos = resumen.isNull("tributos") ? null : resumen.getJSONArray("tributos");

        // A null dui is passed when the key is absent or JSON null, while nrc, nit and nombre must
        // be present or getString throws.
        beanDatosEmisor proveedor = tools.getIdProveedor(conn, emisor.getString("nrc"), emisor.getString("nit"), emisor.isNull("dui") ? null : emisor.getString("dui"), emisor.getString("nombre"));

        if (proveedor.getIdEmisor() == null) {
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
            // The id is read once setVisible returns; an empty field aborts the whole read with an
            // exception.
            if (id.getText().equals("")) {
                throw new Exception("Proveedor no configurado.");
            }
            proveedor = tools.getIdProveedor(conn, id.getText());
        }
        if (proveedor.getEsProductoUnico() == null) {
            proveedorConfiguracion pc = new proveedorConfiguracion(conn, proveedor);
            pc.setVisible(true);
        }

        String idProducto = null;
        Boolean esImportacionServicio = false;
        documento.setIdTipoOperacion(tools.getIdTipoOperacion(conn, identificacion.get("tipoDte").toString()));
        documento.setFecha(identificacion.get("fecEmi").toString().replace("-", "/"));
        documento.setIdEmisor(proveedor.getIdEmisor());
        documento.setCodigoGeneracion(identificacion.get("codigoGeneracion").toString());
        documento.setNoControl(identificacion.getString("numeroControl"));
        // Seal priority: "sello" first, then top-level "selloRecibido", then
        // responseMH.selloRecibido, and an empty string when none of them is present.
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
            // Only the first payment entry is used; a JSON null plazo prints as "null" and becomes
            // 0 credit days, and without pagos both fields stay unset.
            documento.setIdFormaPago(tools.getIdFormaPago(conn, formasPago.getJSONObject(0).get("codigo").toString()));
            documento.setDiasCredito(formasPago.getJSONObject(0).get("plazo").toString().equals("null") ? 0 : formasPago.getJSONObject(0).getInt("plazo"));
        }
        documento.setProveedor(proveedor);
        return documento;
    }
}
