/*
 * Stand-in for the tax authority's (Ministerio de Hacienda) electronic-invoice API, which can't be
 * had here: a local HTTP server with its services as sv.com.wingssystems.svfe.utils.MH calls them —
 * /seguridad/auth (a token for the user and password), /fesv/recepciondte, /fesv/anulardte,
 * /fesv/contingencia, /fesv/recepcionlote/ and the queries /fesv/recepcion/consultadte/ and
 * /fesv/recepcion/consultadtelote/{lot}; and its public site, where a document is queried without a
 * token by its generation code and date (/prod/consultas/publica/simple/1, /consultaPublica). Each signed document is verified (JWS RS512) with the
 * issuer's certificate the server is given and checked against the envelope; an accepted one gets a
 * 40-character received seal, a repeated or wrongly signed one is rejected, an annulment needs the
 * document's seal. State lives in memory. The tests start it; `main` runs it on its own
 * (java -cp ... servidores.ServidorHacienda PORT USER PASSWORD CERTIFICATE.cer).
 */
package servidores;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;

/**
 * Every token-guarded handler runs through conToken, which answers 401 for an unknown token and
 * turns any exception into a 500 carrying its text. Received documents, annulments and lot members
 * pass through revisar and then aceptar, which fill the recibidos and documentos maps that the
 * queries and public pages later read.
 */
public class ServidorHacienda {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer server;
    private final String usuario, clave;
    private final X509Certificate certificado;
    /**
     * A token, once issued, is kept for the life of the server and never expires, unlike the real
     * service's tokens, which lapse after a set time.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Accepted documents by generation code: the answer given (with its seal). */
    private final Map<String, ObjectNode> recibidos = new ConcurrentHashMap<>();
    /** The payloads (the DTE JSON) of accepted documents and events, by generation code. */
    private final Map<String, JsonNode> documentos = new ConcurrentHashMap<>();
    private final Set<String> anulados = ConcurrentHashMap.newKeySet();
    private final Map<String, ObjectNode> lotes = new ConcurrentHashMap<>();

    public ServidorHacienda(int puerto, String usuario, String clave, X509Certificate certificado) throws IOException {
        this.usuario = usuario;
        this.clave = clave;
        this.certificado = certificado;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/seguridad/auth", this::auth);
        server.createContext("/fesv/recepciondte", ex -> conToken(ex, this::recepcion));
        server.createContext("/fesv/anulardte", ex -> conToken(ex, this::anulacion));
        server.createContext("/fesv/contingencia", ex -> conToken(ex, this::contingencia));
        server.createContext("/fesv/recepcionlote/", ex -> conToken(ex, this::lote));
        server.createContext("/fesv/recepcion/consultadte/", ex -> conToken(ex, this::consulta));
        server.createContext("/fesv/recepcion/consultadtelote/", ex -> conToken(ex, this::consultaLote));
        server.createContext("/prod/consultas/publica/simple/1", this::consultaPublica);
        server.createContext("/consultaPublica", this::consultaPublica);
        server.start();
    }

    public int puerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    /** The JSON of an accepted document or event, by its generation code; null if none. */
    public JsonNode documento(String codigoGeneracion) {
        return documentos.get(codigoGeneracion);
    }

    public boolean anulado(String codigoGeneracion) {
        return anulados.contains(codigoGeneracion);
    }

    private interface Servicio {
        void atender(HttpExchange ex, JsonNode cuerpo) throws Exception;
    }

    private void auth(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.campos(Http.cuerpo(ex));
        ObjectNode r = JSON.createObjectNode();
        if (usuario.equals(f.get("user")) && clave.equals(f.get("pwd"))) {
            String token = "Bearer " + UUID.randomUUID();
            tokens.add(token);
            r.put("status", "OK");
            ObjectNode body = r.putObject("body");
            body.put("user", usuario);
            body.put("token", token);
            body.put("tokenType", "Bearer");
            Http.responder(ex, 200, r.toString());
        } else {
            r.put("status", "ERROR");
            r.put("error", "Usuario o contrasena incorrectos");
            Http.responder(ex, 401, r.toString());
        }
    }

    private void conToken(HttpExchange ex, Servicio s) throws IOException {
        try {
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null || !tokens.contains(token)) {
                Http.responder(ex, 401, "{\"status\":\"ERROR\",\"error\":\"Token invalido\"}");
                return;
            }
            String cuerpo = Http.cuerpo(ex);
            s.atender(ex, cuerpo.isEmpty() ? JSON.createObjectNode() : JSON.readTree(cuerpo));
        } catch (Exception e) {
            Http.responder(ex, 500, "{\"status\":\"ERROR\",\"error\":" + JSON.writeValueAsString(String.valueOf(e)) + "}");
        }
    }

    /** The payload of a signed document, verified with the certificate; null when the signature fails. */
    private JsonNode verificar(String documento) {
        try {
            JsonWebSignature jws = new JsonWebSignature();
            jws.setAlgorithmConstraints(new AlgorithmConstraints(AlgorithmConstraints.ConstraintType.PERMIT,
                    AlgorithmIdentifiers.RSA_USING_SHA512));
            jws.setCompactSerialization(documento);
            jws.setKey(certificado.getPublicKey());
            return jws.verifySignature() ? JSON.readTree(jws.getPayload()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String ahora() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }

    private static String sello(String codigo) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-1").digest((codigo + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(String.valueOf(LocalDateTime.now().getYear()));
        for (byte b : h) {
            sb.append(String.format("%02X", b));
        }
        return sb.substring(0, 40);
    }

    private ObjectNode respuesta(JsonNode ident, String codigo, String estado, String sello, String msg, String... obs) {
        ObjectNode r = JSON.createObjectNode();
        r.put("version", ident != null && ident.has("version") ? ident.get("version").asInt() : 2);
        r.put("ambiente", ident != null && ident.has("ambiente") ? ident.get("ambiente").asText() : "00");
        r.put("versionApp", 2);
        r.put("estado", estado);
        r.put("codigoGeneracion", codigo);
        r.put("selloRecibido", sello);
        r.put("fhProcesamiento", ahora());
        r.put("clasificaMsg", sello != null ? "10" : "99");
        r.put("codigoMsg", sello != null ? "001" : "004");
        r.put("descripcionMsg", msg);
        ArrayNode o = r.putArray("observaciones");
        for (String s : obs) {
            o.add(s);
        }
        return r;
    }

    /** The checks of a received document; null when it is accepted, else the rejection. */
    private ObjectNode revisar(JsonNode dte, String codigo, String tipoDte, Integer version, String ambiente) {
        if (dte == null) {
            return respuesta(null, codigo, "RECHAZADO", null, "FIRMA DEL DOCUMENTO INVALIDA");
        }
        JsonNode id = dte.get("identificacion");
        if (id == null || !id.path("codigoGeneracion").asText().equals(codigo)) {
            return respuesta(id, codigo, "RECHAZADO", null, "CODIGO DE GENERACION NO COINCIDE CON EL DOCUMENTO");
        }
        if (tipoDte != null && !tipoDte.equals(id.path("tipoDte").asText())
                || version != null && version != id.path("version").asInt()
                || ambiente != null && !ambiente.equals(id.path("ambiente").asText())) {
            return respuesta(id, codigo, "RECHAZADO", null, "DATOS DEL ENVIO NO COINCIDEN CON EL DOCUMENTO");
        }
        if (!certificado.getSubjectX500Principal().getName().contains(dte.path("emisor").path("nit").asText("-"))) {
            return respuesta(id, codigo, "RECHAZADO", null, "NIT DEL EMISOR NO CORRESPONDE AL CERTIFICADO");
        }
        if (recibidos.containsKey(codigo)) {
            return respuesta(id, codigo, "RECHAZADO", null, "[identificacion.codigoGeneracion] YA EXISTE UN REGISTRO CON ESE VALOR");
        }
        return null;
    }

    private ObjectNode aceptar(JsonNode dte, String codigo) throws Exception {
        ObjectNode r = respuesta(dte.get("identificacion"), codigo, "PROCESADO", sello(codigo), "RECIBIDO");
        recibidos.put(codigo, r);
        documentos.put(codigo, dte);
        return r;
    }

    private void recepcion(HttpExchange ex, JsonNode b) throws Exception {
        String codigo = b.path("codigoGeneracion").asText();
        JsonNode dte = verificar(b.path("documento").asText());
        ObjectNode rechazo = revisar(dte, codigo, b.path("tipoDte").asText(null), b.path("version").asInt(),
                b.path("ambiente").asText(null));
        Http.responder(ex, rechazo != null ? 400 : 200, (rechazo != null ? rechazo : aceptar(dte, codigo)).toString());
    }

    private void anulacion(HttpExchange ex, JsonNode b) throws Exception {
        JsonNode an = verificar(b.path("documento").asText());
        String codigo = b.path("codigoGeneracion").asText();
        if (an == null) {
            Http.responder(ex, 400, respuesta(null, codigo, "RECHAZADO", null, "FIRMA DEL DOCUMENTO INVALIDA").toString());
            return;
        }
        JsonNode doc = an.path("documento");
        String original = doc.path("codigoGeneracion").asText();
        ObjectNode previo = recibidos.get(original);
        String motivo = previo == null ? "EL DOCUMENTO A ANULAR NO HA SIDO RECIBIDO"
                : !previo.path("selloRecibido").asText().equals(doc.path("selloRecibido").asText()) ? "SELLO DE RECEPCION NO COINCIDE"
                : anulados.contains(original) ? "EL DOCUMENTO YA FUE ANULADO"
                : !an.path("identificacion").path("codigoGeneracion").asText().equals(codigo) ? "CODIGO DE GENERACION NO COINCIDE CON EL DOCUMENTO"
                : null;
        if (motivo != null) {
            Http.responder(ex, 400, respuesta(an.get("identificacion"), codigo, "RECHAZADO", null, motivo).toString());
            return;
        }
        anulados.add(original);
        Http.responder(ex, 200, aceptar(an, codigo).toString());
    }

    private void contingencia(HttpExchange ex, JsonNode b) throws Exception {
        JsonNode ev = verificar(b.path("documento").asText());
        ObjectNode r = JSON.createObjectNode();
        r.put("fechaHora", ahora());
        if (ev == null || !b.path("nit").asText().equals(ev.path("emisor").path("nit").asText())) {
            r.put("estado", "RECHAZADO");
            r.put("mensaje", ev == null ? "FIRMA DEL DOCUMENTO INVALIDA" : "NIT NO COINCIDE CON EL DOCUMENTO");
            r.putNull("selloRecibido");
            r.putArray("observaciones");
            Http.responder(ex, 400, r.toString());
            return;
        }
        String codigo = ev.path("identificacion").path("codigoGeneracion").asText();
        r.put("estado", "RECIBIDO");
        r.put("mensaje", "EVENTO DE CONTINGENCIA RECIBIDO");
        r.put("selloRecibido", sello(codigo));
        r.putArray("observaciones");
        documentos.put(codigo, ev);
        Http.responder(ex, 200, r.toString());
    }

    /**
     * Each document of the lot is checked and accepted before the answer is sent, so a lot query
     * right after already lists it. The real service instead acknowledges a lot first and
     * processes it afterwards.
     */
    private void lote(HttpExchange ex, JsonNode b) throws Exception {
        String codigoLote = UUID.randomUUID().toString().toUpperCase();
        ObjectNode resultado = JSON.createObjectNode();
        ArrayNode procesados = resultado.putArray("procesados"), rechazados = resultado.putArray("rechazados");
        for (JsonNode d : b.path("documentos")) {
            JsonNode dte = verificar(d.asText());
            String codigo = dte == null ? null : dte.path("identificacion").path("codigoGeneracion").asText();
            ObjectNode rechazo = revisar(dte, codigo, null, null, b.path("ambiente").asText(null));
            if (rechazo == null && !b.path("nitEmisor").asText().equals(dte.path("emisor").path("nit").asText())) {
                rechazo = respuesta(dte.get("identificacion"), codigo, "RECHAZADO", null, "NIT DEL LOTE NO COINCIDE CON EL DOCUMENTO");
            }
            if (rechazo != null) {
                rechazados.add(rechazo);
            } else {
                procesados.add(aceptar(dte, codigo));
            }
        }
        lotes.put(codigoLote, resultado);
        ObjectNode r = JSON.createObjectNode();
        r.put("version", b.path("version").asInt());
        r.put("ambiente", b.path("ambiente").asText());
        r.put("versionApp", 2);
        r.put("estado", "RECIBIDO");
        r.put("idEnvio", b.path("idEnvio").asText());
        r.put("fhProcesamiento", ahora());
        r.put("codigoLote", codigoLote);
        r.put("clasificaMsg", "10");
        r.put("codigoMsg", "001");
        r.put("descripcionMsg", "LOTE RECIBIDO, " + b.path("documentos").size() + " DOCUMENTOS");
        Http.responder(ex, 200, r.toString());
    }

    /** POST {nitEmisor, tdte, codigoGeneracion}, or GET .../{codigoGeneracion} (whose seal is selloVal). */
    private void consulta(HttpExchange ex, JsonNode b) throws Exception {
        boolean get = "GET".equals(ex.getRequestMethod());
        String codigo = get ? ex.getRequestURI().getPath().replaceFirst(".*/", "") : b.path("codigoGeneracion").asText();
        ObjectNode r = recibidos.get(codigo);
        if (r == null) {
            Http.responder(ex, 404, respuesta(null, codigo, "RECHAZADO", null, "DOCUMENTO NO ENCONTRADO").toString());
            return;
        }
        ObjectNode copia = r.deepCopy();
        if (get) {
            copia.set("selloVal", copia.get("selloRecibido"));
        }
        Http.responder(ex, 200, copia.toString());
    }

    private void consultaLote(HttpExchange ex, JsonNode b) throws Exception {
        ObjectNode r = lotes.get(ex.getRequestURI().getPath().replaceFirst(".*/", ""));
        if (r == null) {
            Http.responder(ex, 404, "{\"descripcionMsg\":\"LOTE NO ENCONTRADO\"}");
        } else {
            Http.responder(ex, 200, r.toString());
        }
    }

    /**
     * The public query: a received document whose emission date is fechaEmi, by codigoGeneracion
     * (JSON, its seal as selloVal) or codGen (/consultaPublica, the same as a page).
     */
    private void consultaPublica(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.campos(ex.getRequestURI().getRawQuery());
        String codigo = String.valueOf(f.getOrDefault("codigoGeneracion", f.get("codGen")));
        ObjectNode r = recibidos.get(codigo);
        boolean hallado = r != null && documentos.get(codigo).path("identificacion").path("fecEmi").asText().equals(f.get("fechaEmi"));
        ObjectNode c = hallado ? r.deepCopy() : respuesta(null, codigo, "RECHAZADO", null, "DOCUMENTO NO ENCONTRADO");
        c.set("selloVal", c.get("selloRecibido"));
        if (!ex.getRequestURI().getPath().startsWith("/consultaPublica")) {
            Http.responder(ex, hallado ? 200 : 404, c.toString());
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>Consulta publica de DTE</h3><table>");
        for (String k : new String[] {"codigoGeneracion", "estado", "selloRecibido", "fhProcesamiento", "descripcionMsg"}) {
            html.append("<tr><td>").append(k).append("</td><td>").append(c.path(k).asText("")).append("</td></tr>");
        }
        Http.responder(ex, hallado ? 200 : 404, html.append("</table></body></html>").toString(), "text/html");
    }

    public static void main(String[] args) throws Exception {
        try (FileInputStream in = new FileInputStream(args[3])) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            ServidorHacienda s = new ServidorHacienda(Integer.parseInt(args[0]), args[1], args[2], cert);
            System.out.println("Servidor de Hacienda local en el puerto " + s.puerto());
        }
    }
}
