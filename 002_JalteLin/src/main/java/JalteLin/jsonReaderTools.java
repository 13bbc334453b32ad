/*
 * Reads an electronic document's JSON file into a beanJsonDocumento and looks up in the database
 * the supplier or client and the codes it names. leerJson cleans the text and parses it, and
 * leerDocumento then copies the identification, totals, issuer and seal into the bean. The
 * supplier and client searches try NRC, NIT and DUI in that order with dashes ignored, and then
 * the exact name. Each search goes through buscar, which fills a beanDatosEmisor from the first
 * matching row. getIdTipoOperacion and getIdFormaPago share valor for their one-column lookups.
 */
package JalteLin;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Reads electronic documents' JSON files and finds in the database what they name: the supplier
 * or client (by NRC, NIT, DUI or name), the document type and the payment form of their codes.
 */
public class jsonReaderTools {

    /** The document's identification, issuer and totals, read from the file alone. */
    public beanJsonDocumento getBeanDte(File jsonFile) throws Exception {
        beanJsonDocumento documento = new beanJsonDocumento();
        leerDocumento(jsonFile, documento);
        return documento;
    }

    /** The file's JSON, without the byte-order marks and '?' the readers also drop, from its first '{'. */
    protected JSONObject leerJson(File jsonFile) throws Exception {
        // The three-character sequence is removed before two of its characters are stripped one by
        // one; every '?' is dropped too, including any inside values.
        String content = FileUtils.readFileToString(jsonFile, "UTF-8").trim().replace("\u00ef\u00bb\u00bf", "")
                .replace("\ufeff", "").replace("\u00bb", "").replace("\u00bf", "").replace("?", "");
        // With no '{', indexOf gives -1 and Math.max turns it into 0, so the whole text is parsed
        // and a non-JSON file throws from JSONObject.
        return new JSONObject(content.substring(Math.max(content.indexOf('{'), 0)));
    }

    protected void leerDocumento(File jsonFile, beanJsonDocumento documento) throws Exception {
        JSONObject json = leerJson(jsonFile);
        // identificacion, resumen and emisor must be present objects or getJSONObject throws, as
        // get does below for a missing fecEmi or codigoGeneracion.
        JSONObject identificacion = json.getJSONObject("identificacion");
        JSONObject resumen = json.getJSONObject("resumen");
        JSONObject emisor = json.getJSONObject("emisor");
        // Example: "2031-02-03" is stored as "2031/02/03".
        documento.setFecha(identificacion.get("fecEmi").toString().replace("-", "/"));
        documento.setHora(identificacion.optString("horEmi", ""));
        documento.setNoControl(identificacion.optString("numeroControl", ""));
        documento.setCodigoGeneracion(identificacion.get("codigoGeneracion").toString());
        documento.setTotalGravado(resumen.optDouble("totalGravada", 0.0));
        documento.setTotalExento(resumen.optDouble("totalExenta", 0.0));
        documento.setTotalNoSujeto(resumen.optDouble("totalNoSuj", 0.0));
        documento.setIvaRetenido(resumen.optDouble("ivaRete1", 0.0));
        // montoTotalOperacion is used whenever the key exists; totalPagar is read only when it is
        // absent, and 0.0 is used for a missing or non-numeric value.
        documento.setTotalConIva(resumen.has("montoTotalOperacion") ? resumen.optDouble("montoTotalOperacion", 0.0)
                                                                    : resumen.optDouble("totalPagar", 0.0));
        documento.setNombreEmisor(emisor.optString("nombre", ""));
        // The issuer's name fills both the issuer name and the document's name.
        documento.setNombre(emisor.optString("nombre", ""));
        // isNull is true for a missing key and for JSON null alike, so either leaves the field
        // null; a numeric value is kept as its text.
        documento.setNrc(emisor.isNull("nrc") ? null : emisor.get("nrc").toString());
        documento.setNit(emisor.isNull("nit") ? null : emisor.get("nit").toString());
        documento.setCodActividad(emisor.isNull("codActividad") ? null : emisor.get("codActividad").toString());
        documento.setTipoEstablecimiento(emisor.isNull("tipoEstablecimiento") ? null : emisor.get("tipoEstablecimiento").toString());
        documento.setTelefono(emisor.isNull("telefono") ? null : emisor.get("telefono").toString());
        documento.setCorreo(emisor.isNull("correo") ? null : emisor.get("correo").toString());
        // Without a direccion, the three address fields are not set at all.
        if (!emisor.isNull("direccion")) {
            JSONObject direccion = emisor.getJSONObject("direccion");
            documento.setDireccion(direccion.optString("complemento", ""));
            documento.setIdDepartamento(direccion.optString("departamento", ""));
            documento.setIdMunicipio(direccion.optString("municipio", ""));
        }
        // The seal comes from the first present one of sello, selloRecibido and
        // responseMH.selloRecibido, or else an empty string; getString throws if the chosen value
        // is not a string.
        if (!json.isNull("sello")) {
            documento.setSelloRecibido(json.getString("sello"));
        } else if (!json.isNull("selloRecibido")) {
            documento.setSelloRecibido(json.getString("selloRecibido"));
        } else if (!json.isNull("responseMH")) {
            documento.setSelloRecibido(json.getJSONObject("responseMH").optString("selloRecibido", ""));
        } else {
            documento.setSelloRecibido("");
        }
    }

    /** The supplier of that NRC, else NIT, else DUI (dashes aside), else that exact name; no id if none. */
    public beanDatosEmisor getIdProveedor(Connection conn, String nrc, String nit, String dui, String nombre) throws Exception {
        beanDatosEmisor bean = new beanDatosEmisor();
        buscarProveedor(conn, bean, nrc, nit, dui, nombre);
        return bean;
    }

    /**
     * Loads the supplier with that ID_PROVEEDOR; with no such row the bean keeps a null id.
     */
    public beanDatosEmisor getIdProveedor(Connection conn, String idProveedor) throws Exception {
        beanDatosEmisor bean = new beanDatosEmisor();
        cargarProveedor(conn, bean, idProveedor);
        return bean;
    }

    /** The client of that NRC, else NIT, else DUI (dashes aside), else that exact name; no id if none. */
    public beanDatosEmisor getIdCliente(Connection conn, String nrc, String nit, String dui, String nombre) throws Exception {
        beanDatosEmisor bean = new beanDatosEmisor();
        // far_clientes has no single-product columns, so NULL fills positions 3 and 4, and buscar
        // leaves the flag and the code null.
        String sql = "SELECT ID_CLIENTE, NOMBRE_CLIENTE, NULL, NULL, GRAN_CONTRIBUYENTE, REGISTRO FROM far_clientes WHERE ";
        String[] campos = { "REGISTRO", "NIT", "DUI" };
        String[] valores = { nrc, nit, dui };
        // The loop stops at the first search that sets an id, and null or blank values are
        // skipped. Dashes are removed on both sides, so "10007-7" matches a stored "100077".
        for (int i = 0; i < campos.length && bean.getIdEmisor() == null; i++) {
            if (valores[i] != null && valores[i].trim().length() > 0) {
                buscar(conn, bean, sql + "REPLACE(" + campos[i] + ",'-','') = REPLACE(?,'-','')", valores[i].trim());
            }
        }
        // The name must match exactly and is not trimmed.
        if (bean.getIdEmisor() == null && nombre != null) {
            buscar(conn, bean, sql + "NOMBRE_CLIENTE = ?", nombre);
        }
        return bean;
    }

    /**
     * Its six columns must keep the positions buscar reads them by.
     */
    private static final String PROVEEDOR =
        "SELECT ID_PROVEEDOR, NOMBRE_PROVEEDOR, ES_PRODUCTO_UNICO, CODIGO_PRODUCTO_UNICO, GRAN_CONTRIBUYENTE, CREDITO_FISCAL " +
        "FROM far_proveedores WHERE ";

    protected void buscarProveedor(Connection conn, beanDatosEmisor bean, String nrc, String nit, String dui, String nombre)
        throws Exception {
        // For suppliers the NRC is compared with CREDITO_FISCAL, where the client search uses
        // REGISTRO.
        String[] campos = { "CREDITO_FISCAL", "NIT", "DUI" };
        String[] valores = { nrc, nit, dui };
        for (int i = 0; i < campos.length && bean.getIdEmisor() == null; i++) {
            if (valores[i] != null && valores[i].trim().length() > 0) {
                buscar(conn, bean, PROVEEDOR + "REPLACE(" + campos[i] + ",'-','') = REPLACE(?,'-','')", valores[i].trim());
            }
        }
        if (bean.getIdEmisor() == null && nombre != null) {
            buscar(conn, bean, PROVEEDOR + "NOMBRE_PROVEEDOR = ?", nombre);
        }
    }

    protected void cargarProveedor(Connection conn, beanDatosEmisor bean, String idProveedor) throws Exception {
        buscar(conn, bean, PROVEEDOR + "ID_PROVEEDOR = ?", idProveedor);
    }

    /** Fills the bean from the first row of sql: id, name, single-product flag and code, large taxpayer, NRC. */
    private void buscar(Connection conn, beanDatosEmisor bean, String sql, String valor) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setString(1, valor);
            ResultSet rs = stmt.executeQuery();
            // Only the first row counts; with none the bean is left as it was, so getIdEmisor
            // stays null and the callers' loops go on to the next search.
            if (rs.next()) {
                bean.setIdEmisor(rs.getString(1));
                bean.setNombreEmisor(rs.getString(2));
                // "Si" gives true, any other text gives false, and SQL NULL leaves the flag null.
                bean.setEsProductoUnico(rs.getString(3) == null ? null : "Si".equals(rs.getString(3)));
                bean.setCodigoProductoUnico(rs.getString(4));
                bean.setGranContribuyente(rs.getString(5));
                bean.setNrc(rs.getString(6));
            }
            rs.close();
        } finally {
            stmt.close();
        }
    }

    /** The document type (far_tipo_operaciones) an electronic document's type code is; null if none. */
    public String getIdTipoOperacion(Connection conn, String tipoDte) throws Exception {
        return valor(conn, "SELECT ID_TIPO_OPERACION FROM far_tipos_dte WHERE TIPO_DTE = ?", tipoDte);
    }

    /** The payment form an electronic document's payment code is; null if none. */
    public String getIdFormaPago(Connection conn, String codigo) throws Exception {
        return valor(conn, "SELECT ID_FORMA_PAGO FROM far_formas_pago WHERE CODIGO_DTE = ?", codigo);
    }

    protected String valor(Connection conn, String sql, String parametro) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, parametro);
        ResultSet rs = stmt.executeQuery();
        // The first column of the first row; null when there is no row and also when that column
        // is SQL NULL.
        String valor = rs.next() ? rs.getString(1) : null;
        rs.close();
        stmt.close();
        return valor;
    }
}
