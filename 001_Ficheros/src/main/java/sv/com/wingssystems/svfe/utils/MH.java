/*
 * Sends DTE documents to a remote service using OkHttp and Jackson, then writes the outcome back
 * through the DB helpers. getToken posts form credentials and returns the token from the JSON
 * reply's body node. Every other request carries config.getToken() in an Authorization header, so
 * a valid token must already be stored in the config. The prepare methods read fields under
 * identificacion and emisor, sign the JSON through Firmador where needed, and fill a mapping
 * object. The matching send method serializes that object, posts it, parses the reply as JSON,
 * passes it to DB and raises DTEException on failure.
 */
package sv.com.wingssystems.svfe.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.firmador.Firmador;
import sv.com.wingssystems.svfe.mappings.ConsultaDTE;
import sv.com.wingssystems.svfe.mappings.ContingenciaDTE;
import sv.com.wingssystems.svfe.mappings.RecepcionDTE;
import sv.com.wingssystems.svfe.mappings.RecepcionLoteDTE;

public class MH {

  /**
   * Key of the DTE's identification node, from which the prepare methods read ambiente, version,
   * codigoGeneracion and the optional tipoDte.
   */
  private static final String IDENTIFICACION = "identificacion";
  private static final String TIPO_DTE = "tipoDte";

  /**
   * The class holds only static members, and this throwing constructor blocks instantiation,
   * including through reflection.
   */
  private MH() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Returns the text at body.token of a successful JSON reply. Any other outcome ends in
   * DTEException carrying the raw reply text: a non-2xx status, no body, or a missing body or
   * token field.
   */
  public static String getToken(FarEmpresasDTEConfig config) throws IOException, DTEException {
    final RequestBody body = new FormBody.Builder()
        .add("user", config.getAuthUser())
        .add("pwd", config.getAuthPass())
        .build();

    final Request request = new Request.Builder()
        .url(config.getUrlAuth())
        .post(body)
        .build();
    // try-with-resources closes the response and its body on every path, including the
    // DTEException thrown inside.
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      // The body is read once, before the status check, so the error message can include it; an
      // absent body becomes the empty string.
      final String responseText = responseEntity != null ? responseEntity.string() : "";
      if (responseEntity != null && response.isSuccessful()) {
        final ObjectMapper objectMapper = new ObjectMapper();
        final JsonNode objResult = objectMapper.readTree(responseText);
        if (objResult.has("body")) {
          final JsonNode responseData = objResult.get("body");
          if (responseData.has("token")) {
            return responseData.get("token").asText();
          }
        }
      }
      throw new DTEException(
          "ocurrio un error al obtener el token " + responseText);
    }
  }

  /**
   * Signs the parsed JSON through Firmador and copies ambiente, version and codigoGeneracion from
   * identificacion. The send id comes from DB.getCorrelativoEnvio for this operation, event and
   * log table. If identificacion or one of those three fields is missing, get returns null and the
   * call fails with NullPointerException; only tipoDte may be absent.
   */
  public static RecepcionDTE prepareDataDTE(
      String json,
      FarEmpresasDTEConfig config,
      Connection conn,
      Integer idOperacion,
      String event,
      String tableLog
  )
      throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode dte = mapper.readTree(json);
    final String dteFirmado = Firmador.firmar(config, dte);
    final RecepcionDTE recepcionDTE = new RecepcionDTE();
    recepcionDTE.setAmbiente(dte.get(IDENTIFICACION).get("ambiente").textValue());
    // When identificacion has no tipoDte, the field is set to null instead of failing.
    recepcionDTE.setTipoDte(
        dte.get(IDENTIFICACION).has(TIPO_DTE) ? dte.get(IDENTIFICACION).get(TIPO_DTE).textValue() : null);
    recepcionDTE.setIdEnvio(DB.getCorrelativoEnvio(conn, idOperacion, event, tableLog));
    // intValue gives 0 when version is stored as text, for example "1" instead of 1.
    recepcionDTE.setVersion(dte.get(IDENTIFICACION).get("version").intValue());
    recepcionDTE.setCodigoGeneracion(dte.get(IDENTIFICACION).get("codigoGeneracion").textValue());
    // documento holds the signed string returned by Firmador, not the original JSON.
    recepcionDTE.setDocumento(dteFirmado);
    return recepcionDTE;
  }

  /**
   * Only parses and signs; malformed JSON fails in readTree before Firmador is reached.
   */
  public static String getSignedJson(
      String json,
      FarEmpresasDTEConfig config
  )
      throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode dte = mapper.readTree(json);
    return Firmador.firmar(config, dte);
  }

  /**
   * Builds the query payload from emisor.nit, identificacion.tipoDte (null when absent) and
   * codigoGeneracion, without signing or database access.
   */
  public static ConsultaDTE prepareDataDTE(
      String json
  )
      throws JsonProcessingException {
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode dte = mapper.readTree(json);
    final ConsultaDTE consultaDTE = new ConsultaDTE();
    consultaDTE.setNitEmisor(dte.get("emisor").get("nit").textValue());
    consultaDTE.setTdte(
        dte.get(IDENTIFICACION).has(TIPO_DTE) ? dte.get(IDENTIFICACION).get(TIPO_DTE).textValue() : null);
    consultaDTE.setCodigoGeneracion(dte.get(IDENTIFICACION).get("codigoGeneracion").textValue());
    return consultaDTE;
  }

  /**
   * A reply with no body throws before any database call. A non-2xx reply is passed to
   * DB.registerIntent with RECEPCION and to DB.updateDTEEstado, then thrown. A 2xx reply goes to
   * DB.updateDTESuccesInfo.
   */
  public static void sendDTE(
      RecepcionDTE recepcionDTE,
      FarEmpresasDTEConfig config,
      Integer idOperacion,
      Connection conn,
      String table,
      String tableLog
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final String json = objectMapper.writeValueAsString(recepcionDTE);
    final RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    final Request request = new Request.Builder()
        .url(config.getUrlRecepcionDTE())
        .post(body)
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
      }
      // The body is parsed before the status check so both branches use the same node. A non-JSON
      // body throws JsonProcessingException, an IOException, and skips every database call.
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful()) {
        DB.registerIntent(idOperacion, objResult, "RECEPCION", conn, tableLog);
        DB.updateDTEEstado(conn, idOperacion, objResult, table);
        throw new DTEException("ocurrio un error al enviar dte: " + objResult);
      }
      DB.updateDTESuccesInfo(conn, idOperacion, objResult, table, "RECEPCION", tableLog);
    }
  }

  /**
   * A failed status writes nothing to the database. On success, DB.updateDTESuccesInfo runs only
   * when selloRecibido is present and not null. The reply JSON is returned as text either way. For
   * example, a 200 reply without selloRecibido is returned with no database write.
   */
  public static String sendDTE(
      ConsultaDTE consultaDTE,
      FarEmpresasDTEConfig config,
      Integer idOperacion,
      Connection conn,
      String table,
      String tableLog
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final String json = objectMapper.writeValueAsString(consultaDTE);
    final RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    final Request request = new Request.Builder()
        .url(config.getUrlConsultaDTE())
        .post(body)
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful()) {
        throw new DTEException("ocurrio un error al enviar dte: " + objResult);
      }
      if (objResult.hasNonNull("selloRecibido")) {
        DB.updateDTESuccesInfo(conn, idOperacion, objResult, table, "CONSULTA", tableLog);
      }
      return objResult.toString();
    }
  }

  /**
   * Same flow as the reception send, but posted to the annulment URL, with ANULACION as the label
   * on both the failure and success database calls.
   */
  public static void annulmentDTE(RecepcionDTE recepcionDTE,
      FarEmpresasDTEConfig config,
      Integer idOperacion,
      Connection conn,
      String table,
      String tableLog
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final String json = objectMapper.writeValueAsString(recepcionDTE);
    final RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    final Request request = new Request.Builder()
        .url(config.getUrlAnularDTE())
        .post(body)
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful()) {
        DB.registerIntent(idOperacion, objResult, "ANULACION", conn, tableLog);
        DB.updateDTEEstado(conn, idOperacion, objResult, table);
        throw new DTEException("ocurrio un error al enviar dte: " + objResult);
      }
      DB.updateDTESuccesInfo(conn, idOperacion, objResult, table, "ANULACION", tableLog);
    }
  }

  /**
   * Signs the whole contingency JSON and pairs it with emisor.nit; if emisor is missing, the call
   * ends in NullPointerException.
   */
  public static ContingenciaDTE prepareDataContingenciaDTE(
      String json,
      FarEmpresasDTEConfig config
  )
      throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode dte = mapper.readTree(json);
    final String dteFirmado = Firmador.firmar(config, dte);
    final ContingenciaDTE contingenciaDTE = new ContingenciaDTE();
    contingenciaDTE.setNit(dte.get("emisor").get("nit").textValue());
    contingenciaDTE.setDocumento(dteFirmado);
    return contingenciaDTE;
  }

  /**
   * Success needs both a 2xx status and a non-null selloRecibido. Otherwise the reply goes to
   * DB.updateDTEContingencyEstado and DTEException is thrown, so a 200 reply without a seal still
   * counts as failure.
   */
  public static void contingencyDTE(
      ContingenciaDTE contingenciaDTE,
      FarEmpresasDTEConfig config,
      Integer idContingencia,
      Connection conn
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final String json = objectMapper.writeValueAsString(contingenciaDTE);
    final RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    final Request request = new Request.Builder()
        .url(config.getUrlContingencia())
        .post(body)
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al enviar contingecia: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful() || !objResult.hasNonNull("selloRecibido")) {
        DB.updateDTEContingencyEstado(conn, idContingencia, objResult);
        throw new DTEException("ocurrio un error al enviar contingencia: " + objResult);
      }
      DB.updateDTEContingencySuccesInfo(conn, idContingencia, objResult);
    }
  }

  /**
   * The batch id is the contingency document's own codigoGeneracion. The documents are the DTEs
   * returned by DB.getLoteDTE for idContingencia, each signed separately.
   */
  public static RecepcionLoteDTE prepareDataLotDTE(
      String json,
      FarEmpresasDTEConfig config,
      Connection conn,
      Integer idContingencia
  )
      throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode dte = mapper.readTree(json);
    final RecepcionLoteDTE recepcionLoteDTE = new RecepcionLoteDTE();
    recepcionLoteDTE.setAmbiente(dte.get(IDENTIFICACION).get("ambiente").textValue());
    recepcionLoteDTE.setIdEnvio(dte.get(IDENTIFICACION).get("codigoGeneracion").textValue());
    recepcionLoteDTE.setNitEmisor(dte.get("emisor").get("nit").textValue());
    recepcionLoteDTE.setVersion(dte.get(IDENTIFICACION).get("version").intValue());
    recepcionLoteDTE.setDocumentos(getSignedDTELot(config, conn, idContingencia));
    return recepcionLoteDTE;
  }

  /**
   * Signs each JSON string in the order returned. An empty result gives an empty list, and a
   * failure on any one document aborts the whole batch with no partial list.
   */
  private static List<String> getSignedDTELot(
      FarEmpresasDTEConfig config,
      Connection conn,
      Integer idContingencia
  )
      throws Exception {
    final List<String> signedList = new ArrayList<>();
    final ObjectMapper mapper = new ObjectMapper();
    for (final String json : DB.getLoteDTE(conn, idContingencia)) {
      final JsonNode dte = mapper.readTree(json);
      final String dteFirmado = Firmador.firmar(config, dte);
      signedList.add(dteFirmado);
    }
    return signedList;
  }

  /**
   * Only a 2xx reply whose estado is RECIBIDO is accepted. Both outcomes call
   * DB.updateLotStatusInfo with the reply, so on failure the lot status is written before the
   * exception is thrown.
   */
  public static void lotDTE(
      RecepcionLoteDTE recepcionLoteDTE,
      FarEmpresasDTEConfig config,
      Integer idContingencia,
      Connection conn
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final String json = objectMapper.writeValueAsString(recepcionLoteDTE);
    final RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    final Request request = new Request.Builder()
        .url(config.getUrlRecepcionDTELote())
        .post(body)
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al enviar lote: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      // hasNonNull is checked before get("estado"), so the get cannot return null at that point.
      if (!response.isSuccessful()
          || !objResult.hasNonNull("estado")
          || !objResult.get("estado").textValue().equals("RECIBIDO")) {
        DB.updateLotStatusInfo(conn, idContingencia, objResult);
        throw new DTEException("ocurrio un error al enviar el lote: " + objResult);
      }
      DB.updateLotStatusInfo(conn, idContingencia, objResult);
    }
  }

  /**
   * The lot code is appended directly to the configured query URL, so that URL has to end exactly
   * where the code belongs. The reply JSON is returned unchanged and nothing is written to the
   * database.
   */
  public static String getLotInfo(FarEmpresasDTEConfig config, String cod)
      throws DTEException, IOException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final Request request = new Request.Builder()
        .url(config.getUrlConsultaDTELote() + cod)
        .get()
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al consulta el lote: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful()) {
        throw new DTEException("ocurrio un error al consultar el lote: " + objResult);
      }
      return objResult.toString();
    }
  }

  /**
   * GET query keyed by the codigoGeneracion placed in the URL. The database is touched only when
   * the reply has a non-null selloVal, which goes to DB.updateDTEQInfo with the CONSULTA label.
   */
  public static String sendQDTE(
      String codGen,
      FarEmpresasDTEConfig config,
      Integer idOperacion,
      Connection conn,
      String table,
      String tableLog
  )
      throws DTEException, IOException, SQLException {
    final ObjectMapper objectMapper = new ObjectMapper();
    final Request request = new Request.Builder()
        .url(config.getUrlConsultaDTEGet() + codGen)
        .get()
        .addHeader("Authorization", config.getToken())
        .build();
    try (final Response response = Http.execute(request)) {
      final ResponseBody responseEntity = response.body();
      if (responseEntity == null) {
        throw new DTEException("ocurrio un error al consulta el DTE: respuesta servicio es null");
      }
      final JsonNode objResult = objectMapper.readTree(responseEntity.string());
      if (!response.isSuccessful()) {
        throw new DTEException("ocurrio un error al consultar el DTE: " + objResult);
      }
      if (objResult.hasNonNull("selloVal")) {
        DB.updateDTEQInfo(conn, idOperacion, objResult, table, "CONSULTA", tableLog);
      }
      return objResult.toString();
    }
  }
}
