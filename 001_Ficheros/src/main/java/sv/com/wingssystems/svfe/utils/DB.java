/*
 * Static JDBC helpers that work on a connection owned by the caller; each closes its own
 * statements, and none commits or rolls back. Reads load configuration, stored JSON and display
 * data, and throw DTEException where a required row or value is missing. Writes store the
 * authority's answers by pulling estado, selloRecibido, fhProcesamiento and the messages out of
 * the JsonNode through texto and observaciones. The success updaters write the document row first
 * and then append a log row through registerIntent, which gets its ID_ENVIO from
 * getCorrelativoEnvio. The send-tracking methods move rows of a sends table between ENVIADO 0 and
 * ENVIADO 1.
 */
package sv.com.wingssystems.svfe.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.domain.FarOperacionesEnviosDTE;
import sv.com.wingssystems.svfe.domain.FarSmtpConfig;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.mappings.InfoDTE;
import sv.com.wingssystems.svfe.mappings.OperacionDTE;

/**
 * The database side of the DTE calls. A DTE table (far_operaciones_dte, its _gastos_oficina copy,
 * far_comprobantes_retencion_dte and their _anulaciones) keeps one row per document, keyed by
 * ID_OPERACION, with its JSON, seal and state; its log table (..._envios_hacienda) keeps one row per
 * answer of the tax authority. Table names come from the callers, never from a user.
 */
public class DB {

  /**
   * Throws as well as being private, so even a call from inside the class or through reflection
   * creates no instance.
   */
  private DB() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Loads one configuration row by its id and throws DTEException when no row exists. JDBC reads a
   * NULL number as 0 and a NULL flag as false.
   */
  public static FarEmpresasDTEConfig getDTEConfig(Connection conn, Integer idEmpresaDTEConfig)
      throws SQLException, DTEException {
    String sql = "SELECT * FROM far_empresas_dte_config WHERE ID_EMPRESA_DTE_CONFIG = ?";
    try (PreparedStatement st = conn.prepareStatement(sql)) {
      // Unboxes the id here, so a null idEmpresaDTEConfig throws NullPointerException.
      st.setInt(1, idEmpresaDTEConfig);
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) {
          throw new DTEException("no existe la configuracion DTE " + idEmpresaDTEConfig);
        }
        FarEmpresasDTEConfig c = new FarEmpresasDTEConfig();
        c.setIdEmpresaDTEConfig(rs.getInt("ID_EMPRESA_DTE_CONFIG"));
        c.setIdEmpresa(rs.getInt("ID_EMPRESA"));
        c.setNit(rs.getString("NIT"));
        c.setPasswordPri(rs.getString("PASSWORD_PRI"));
        c.setActivo(rs.getBoolean("ACTIVO"));
        c.setUrlAuth(rs.getString("URL_AUTH"));
        c.setUrlRecepcionDTE(rs.getString("URL_RECEPCION_DTE"));
        c.setUrlRecepcionDTELote(rs.getString("URL_RECEPCION_DTE_LOTE"));
        c.setUrlConsultaDTE(rs.getString("URL_CONSULTA_DTE"));
        c.setUrlConsultaDTELote(rs.getString("URL_CONSULTA_DTE_LOTE"));
        c.setUrlConsultaDTEGet(rs.getString("URL_CONSULTA_DTE_GET"));
        c.setUrlContingencia(rs.getString("URL_CONTINGENCIA"));
        c.setUrlAnularDTE(rs.getString("URL_ANULAR_DTE"));
        c.setAuthUser(rs.getString("AUTH_USER"));
        c.setAuthPass(rs.getString("AUTH_PASS"));
        c.setToken(rs.getString("TOKEN"));
        c.setCertificado(rs.getString("CERTIFICADO"));
        c.setEmailBody(rs.getString("EMAIL_BODY"));
        c.setEmailSubject(rs.getString("EMAIL_SUBJECT"));
        c.setWpMsgTemplate(rs.getString("WP_MSG_TEMPLATE"));
        c.setEnviarJSONWP(rs.getBoolean("ENVIAR_JSON_WP"));
        c.setEnviarDTESeparadoWP(rs.getBoolean("ENVIAR_DTE_SEPARADO_WP"));
        c.setTipoAlmacenaje(rs.getString("TIPO_ALMACENAJE"));
        return c;
      }
    }
  }

  /** Keeps the token the authority gave, so that the next calls can reuse it. */
  public static void updateToken(Connection conn, Integer idEmpresaDTEConfig, String token) throws SQLException {
    // Does not check the updated row count, so an unknown id changes nothing and raises no error.
    try (PreparedStatement st = conn.prepareStatement(
        "UPDATE far_empresas_dte_config SET TOKEN = ? WHERE ID_EMPRESA_DTE_CONFIG = ?")) {
      st.setString(1, token);
      st.setInt(2, idEmpresaDTEConfig);
      st.executeUpdate();
    }
  }

  /** The SMS API's URL template and message template of a DTE configuration. */
  public static String[] getSMSConfig(Connection conn, Integer idEmpresaDTEConfig) throws SQLException {
    try (PreparedStatement st = conn.prepareStatement(
        "SELECT URL_SMS, MENSAJE_SMS FROM far_empresas_dte_config WHERE ID_EMPRESA_DTE_CONFIG = ?")) {
      st.setInt(1, idEmpresaDTEConfig);
      try (ResultSet rs = st.executeQuery()) {
        // Returns two nulls when the row is missing, instead of throwing as getDTEConfig does.
        return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : new String[] {null, null};
      }
    }
  }

  public static FarSmtpConfig getSmtpConfig(Connection conn, Integer id) throws SQLException, DTEException {
    try (PreparedStatement st = conn.prepareStatement(
        "SELECT ID, SMTP, PUERTO, CORREO, CONTRASENA, P_SSL, P_TTLS FROM far_smtp_config WHERE ID = ?")) {
      st.setInt(1, id);
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) {
          throw new DTEException("no existe la configuracion de envio " + id);
        }
        FarSmtpConfig c = new FarSmtpConfig();
        c.setId(rs.getInt("ID"));
        c.setSmtp(rs.getString("SMTP"));
        c.setPuerto(rs.getString("PUERTO"));
        c.setCorreo(rs.getString("CORREO"));
        c.setContrasena(rs.getString("CONTRASENA"));
        // Reads the SSL and TLS options as raw strings, and also reads PUERTO as a string.
        c.setPssl(rs.getString("P_SSL"));
        c.setPttls(rs.getString("P_TTLS"));
        return c;
      }
    }
  }

  /**
   * Puts the table name into the SQL text and binds only the id, so the caller must pass a real
   * DTE table name.
   */
  public static String getJSONDTE(Connection conn, Integer idOperacion, String table) throws SQLException, DTEException {
    return json(conn, "SELECT DTE_JSON FROM " + table + " WHERE ID_OPERACION = ?", idOperacion, "el DTE");
  }

  public static String getJSONAnularDTE(Connection conn, Integer idOperacion, String table)
      throws SQLException, DTEException {
    return json(conn, "SELECT ANULACION_JSON FROM " + table + " WHERE ID_OPERACION = ?", idOperacion,
        "la anulacion del DTE");
  }

  public static String getJSONContingencia(Connection conn, Integer idContingencia) throws SQLException, DTEException {
    return json(conn, "SELECT CONTINGENCIA_JSON FROM far_dte_contingencias WHERE ID_CONTINGENCIA = ?",
        idContingencia, "la contingencia");
  }

  /**
   * Runs a one-parameter query and returns its first column. It throws the same DTEException
   * whether the row is missing or the column is NULL; que only adds words to the message, e.g. a
   * NULL CONTINGENCIA_JSON for id 7 gives "no se encontro el json de la contingencia 7".
   */
  private static String json(Connection conn, String sql, Integer id, String que) throws SQLException, DTEException {
    try (PreparedStatement st = conn.prepareStatement(sql)) {
      st.setInt(1, id);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next() && rs.getString(1) != null) {
          return rs.getString(1);
        }
      }
    }
    throw new DTEException("no se encontro el json de " + que + " " + id);
  }

  /** The next number of this event's sends of one document (1 for its first). */
  public static Integer getCorrelativoEnvio(Connection conn, Integer idOperacion, String event, String tableLog)
      throws SQLException {
    // Counts per document and per event. With no earlier row IFNULL makes MAX 0, so the result is
    // 1; with ID_ENVIO 1 and 2 already stored it returns 3.
    try (PreparedStatement st = conn.prepareStatement(
        "SELECT IFNULL(MAX(ID_ENVIO), 0) + 1 FROM " + tableLog + " WHERE ID_OPERACION = ? AND EVENTO = ?")) {
      st.setInt(1, idOperacion);
      st.setString(2, event);
      try (ResultSet rs = st.executeQuery()) {
        // An aggregate with no GROUP BY always returns exactly one row, so next() needs no check.
        rs.next();
        return rs.getInt(1);
      }
    }
  }

  /** The authority's messages of an answer: its description and each observation. */
  static String observaciones(JsonNode r) {
    // Joins the description and then each observation with newlines, e.g. descripcionMsg
    // "RECIBIDO" with observaciones ["a","b"] gives "RECIBIDO\na\nb". When both are missing or
    // empty, the whole answer's JSON text is returned, so the result is never empty.
    StringBuilder sb = new StringBuilder();
    if (r.hasNonNull("descripcionMsg")) {
      sb.append(r.get("descripcionMsg").asText());
    }
    if (r.has("observaciones")) {
      for (JsonNode o : r.get("observaciones")) {
        sb.append(sb.length() > 0 ? "\n" : "").append(o.asText());
      }
    }
    return sb.length() > 0 ? sb.toString() : r.toString();
  }

  /**
   * Gives null for a missing field or a JSON null, so that column is written as SQL NULL.
   */
  private static String texto(JsonNode r, String campo) {
    return r.hasNonNull(campo) ? r.get(campo).asText() : null;
  }

  /** Logs one answer of the authority for a document. */
  public static void registerIntent(Integer idOperacion, JsonNode objResult, String event, Connection conn, String tableLog)
      throws SQLException {
    // Takes the number before the insert, so this row gets the next free ID_ENVIO for its document
    // and event.
    Integer correlativo = getCorrelativoEnvio(conn, idOperacion, event, tableLog);
    // NOW(6) stores the send time with six fractional digits.
    try (PreparedStatement st = conn.prepareStatement("INSERT INTO " + tableLog
        + " (ID_OPERACION, EVENTO, ID_ENVIO, FECHA_ENVIO, ESTADO, SELLO_RECIBIDO, OBSERVACIONES, RESPUESTA_JSON)"
        + " VALUES (?, ?, ?, NOW(6), ?, ?, ?, ?)")) {
      st.setInt(1, idOperacion);
      st.setString(2, event);
      st.setInt(3, correlativo);
      st.setString(4, texto(objResult, "estado"));
      st.setString(5, texto(objResult, "selloRecibido"));
      st.setString(6, observaciones(objResult));
      // Keeps the full answer as text next to the fields drawn from it.
      st.setString(7, objResult.toString());
      st.executeUpdate();
    }
  }

  /** A rejected document: keeps the authority's state and messages. */
  public static void updateDTEEstado(Connection conn, Integer idOperacion, JsonNode objResult, String table)
      throws SQLException {
    // Writes only ESTADO and OBSERVACIONES and leaves the seal untouched. An answer with no estado
    // is stored as "RECHAZADO".
    try (PreparedStatement st = conn.prepareStatement(
        "UPDATE " + table + " SET ESTADO = ?, OBSERVACIONES = ? WHERE ID_OPERACION = ?")) {
      st.setString(1, texto(objResult, "estado") != null ? texto(objResult, "estado") : "RECHAZADO");
      st.setString(2, observaciones(objResult));
      st.setInt(3, idOperacion);
      st.executeUpdate();
    }
  }

  /** An accepted document: keeps its seal, processing time and state, and logs the answer. */
  public static void updateDTESuccesInfo(Connection conn, Integer idOperacion, JsonNode objResult, String table,
      String event, String tableLog) throws SQLException {
    // Copies the seal, processing time and state as the answer's text. A field missing from the
    // answer overwrites its column with NULL.
    try (PreparedStatement st = conn.prepareStatement("UPDATE " + table
        + " SET SELLO_RECIBIDO = ?, FECHA_PROCESAMIENTO = ?, ESTADO = ?, OBSERVACIONES = ? WHERE ID_OPERACION = ?")) {
      st.setString(1, texto(objResult, "selloRecibido"));
      st.setString(2, texto(objResult, "fhProcesamiento"));
      st.setString(3, texto(objResult, "estado"));
      st.setString(4, observaciones(objResult));
      st.setInt(5, idOperacion);
      st.executeUpdate();
    }
    // Appends the log row after the document row is updated, on the same connection. Whether the
    // two writes commit together is up to the caller.
    registerIntent(idOperacion, objResult, event, conn, tableLog);
  }

  /** Received without a seal yet: keeps the state and logs the answer. */
  public static void updateDTESuccesInfoWithoutSello(Connection conn, Integer idOperacion, JsonNode objResult,
      String table, String event, String tableLog) throws SQLException {
    // Goes through updateDTEEstado, so an answer here that has no estado also becomes "RECHAZADO".
    updateDTEEstado(conn, idOperacion, objResult, table);
    registerIntent(idOperacion, objResult, event, conn, tableLog);
  }

  /** The answer of the query by generation code, whose seal comes as selloVal. */
  public static void updateDTEQInfo(Connection conn, Integer idOperacion, JsonNode objResult, String table,
      String event, String tableLog) throws SQLException {
    // Always writes the seal, as NULL when selloVal is missing. IFNULL keeps the stored ESTADO
    // when the answer carries none.
    try (PreparedStatement st = conn.prepareStatement("UPDATE " + table
        + " SET SELLO_RECIBIDO = ?, ESTADO = IFNULL(?, ESTADO) WHERE ID_OPERACION = ?")) {
      st.setString(1, texto(objResult, "selloVal"));
      st.setString(2, texto(objResult, "estado"));
      st.setInt(3, idOperacion);
      st.executeUpdate();
    }
    registerIntent(idOperacion, objResult, event, conn, tableLog);
  }

  /**
   * Does for a contingency what updateDTEEstado does for a document, and also stamps FECHA_ENVIO
   * with NOW(). It writes no log row.
   */
  public static void updateDTEContingencyEstado(Connection conn, Integer idContingencia, JsonNode objResult)
      throws SQLException {
    try (PreparedStatement st = conn.prepareStatement("UPDATE far_dte_contingencias"
        + " SET ESTADO = ?, OBSERVACIONES = ?, FECHA_ENVIO = NOW() WHERE ID_CONTINGENCIA = ?")) {
      st.setString(1, texto(objResult, "estado") != null ? texto(objResult, "estado") : "RECHAZADO");
      st.setString(2, observaciones(objResult));
      st.setInt(3, idContingencia);
      st.executeUpdate();
    }
  }

  /**
   * Stores an accepted contingency's seal, processing time, state and messages, and stamps
   * FECHA_ENVIO. Any field the answer lacks is written as NULL.
   */
  public static void updateDTEContingencySuccesInfo(Connection conn, Integer idContingencia, JsonNode objResult)
      throws SQLException {
    try (PreparedStatement st = conn.prepareStatement("UPDATE far_dte_contingencias SET SELLO_RECIBIDO = ?,"
        + " FECHA_PROCESAMIENTO = ?, ESTADO = ?, OBSERVACIONES = ?, FECHA_ENVIO = NOW() WHERE ID_CONTINGENCIA = ?")) {
      st.setString(1, texto(objResult, "selloRecibido"));
      st.setString(2, texto(objResult, "fhProcesamiento"));
      st.setString(3, texto(objResult, "estado"));
      st.setString(4, observaciones(objResult));
      st.setInt(5, idContingencia);
      st.executeUpdate();
    }
  }

  /** The JSON of the documents issued during a contingency, in the order they were issued. */
  public static List<String> getLoteDTE(Connection conn, Integer idContingencia) throws SQLException {
    // Returns an empty list, never null, when the contingency has no documents. Only
    // far_operaciones_dte is read.
    List<String> lote = new ArrayList<>();
    try (PreparedStatement st = conn.prepareStatement(
        "SELECT DTE_JSON FROM far_operaciones_dte WHERE ID_CONTINGENCIA = ? ORDER BY FECHA_INGRESO, ID_OPERACION")) {
      st.setInt(1, idContingencia);
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          lote.add(rs.getString(1));
        }
      }
    }
    return lote;
  }

  public static void updateLotStatusInfo(Connection conn, Integer idContingencia, JsonNode objResult)
      throws SQLException {
    // CODIGO_LOTE keeps its old value when the answer has none. ESTADO_LOTE falls back to
    // "RECHAZADO", and RESPUESTA_LOTE holds the whole answer.
    try (PreparedStatement st = conn.prepareStatement("UPDATE far_dte_contingencias"
        + " SET CODIGO_LOTE = IFNULL(?, CODIGO_LOTE), ESTADO_LOTE = ?, RESPUESTA_LOTE = ? WHERE ID_CONTINGENCIA = ?")) {
      st.setString(1, texto(objResult, "codigoLote"));
      st.setString(2, texto(objResult, "estado") != null ? texto(objResult, "estado") : "RECHAZADO");
      st.setString(3, objResult.toString());
      st.setInt(4, idContingencia);
      st.executeUpdate();
    }
  }

  /** Marks a send to the client as made; the rows changed. */
  public static int updateEstadoEnvio(Connection conn, String idOperacionEnvioDTE, String table) throws SQLException {
    // IFNULL sets FECHA_PRIMER_ENVIO only on the first successful send, while FECHA_ULTIMO_ENVIO
    // changes every time. The previous ERROR is cleared, and 0 is returned for an unknown id.
    try (PreparedStatement st = conn.prepareStatement("UPDATE " + table + " SET ENVIADO = 1, ERROR = NULL,"
        + " FECHA_PRIMER_ENVIO = IFNULL(FECHA_PRIMER_ENVIO, NOW()), FECHA_ULTIMO_ENVIO = NOW()"
        + " WHERE ID_OPERACION_ENVIO_DTE = ?")) {
      st.setString(1, idOperacionEnvioDTE);
      return st.executeUpdate();
    }
  }

  /** Keeps why a send to the client failed; it stays pending. */
  public static int updateEstadoEnvioConError(Connection conn, String idOperacionEnvioDTE, String table, String error)
      throws SQLException {
    // Keeps the row pending and keeps FECHA_PRIMER_ENVIO. It records the error text and the time
    // of this try.
    try (PreparedStatement st = conn.prepareStatement("UPDATE " + table
        + " SET ENVIADO = 0, ERROR = ?, FECHA_ULTIMO_ENVIO = NOW() WHERE ID_OPERACION_ENVIO_DTE = ?")) {
      st.setString(1, error);
      st.setString(2, idOperacionEnvioDTE);
      return st.executeUpdate();
    }
  }

  /** The pending sends to the client (mail, WhatsApp, SMS) of a document, from its table of sends. */
  public static List<FarOperacionesEnviosDTE> getEnviosPendientes(Connection conn, Integer idOperacion, String table)
      throws SQLException {
    List<FarOperacionesEnviosDTE> envios = new ArrayList<>();
    // Reads only unsent rows of kinds 1, 2 and 4, ordered by their id; rows of any other kind are
    // never returned here.
    try (PreparedStatement st = conn.prepareStatement("SELECT ID_OPERACION_ENVIO_DTE, ID_TIPO_ENVIO_DTE, DATO FROM "
        + table + " WHERE ID_OPERACION = ? AND ENVIADO = 0 AND ID_TIPO_ENVIO_DTE IN (1, 2, 4)"
        + " ORDER BY ID_OPERACION_ENVIO_DTE")) {
      st.setInt(1, idOperacion);
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          FarOperacionesEnviosDTE e = new FarOperacionesEnviosDTE();
          // Reads the send id as a string, matching how updateEstadoEnvio and insertEnvio take and
          // return it.
          e.setIdOperacionEnvioDTE(rs.getString(1));
          e.setIdOperacion(idOperacion);
          e.setIdTipoEnvioDTE(rs.getInt(2));
          e.setDato(rs.getString(3));
          envios.add(e);
        }
      }
    }
    return envios;
  }

  /** Adds a send to the client of a document; its id. */
  public static String insertEnvio(Connection conn, Integer idOperacion, Integer idTipoEnvio, String dato, String table)
      throws SQLException {
    // Inserts the row with ENVIADO 0, so getEnviosPendientes picks it up until updateEstadoEnvio
    // marks it.
    try (PreparedStatement st = conn.prepareStatement("INSERT INTO " + table
        + " (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO, ENVIADO) VALUES (?, ?, ?, 0)",
        PreparedStatement.RETURN_GENERATED_KEYS)) {
      st.setInt(1, idOperacion);
      st.setInt(2, idTipoEnvio);
      st.setString(3, dato);
      st.executeUpdate();
      try (ResultSet rs = st.getGeneratedKeys()) {
        // Expects exactly one generated key for a single-row insert and returns it as a string.
        rs.next();
        return rs.getString(1);
      }
    }
  }

  /**
   * A sealed document as the client gets it: its JSON and seal from the DTE table, its number from
   * the document's own table (far_operaciones, or far_comprobantes_retencion keyed by
   * ID_COMPROBANTE), its kind from far_tipos_dte, its client, date and total from the JSON.
   */
  public static InfoDTE getInfoDTE(Connection conn, Integer idOperacion, String tableDTE, String tableOperaciones)
      throws SQLException, DTEException, IOException {
    // Chooses the join key from the table name. "far_comprobantes_retencion" joins on
    // ID_COMPROBANTE, and any other table joins on ID_OPERACION.
    String llave = "far_comprobantes_retencion".equals(tableOperaciones) ? "ID_COMPROBANTE" : "ID_OPERACION";
    // Both joins are LEFT JOINs, so a missing kind or operation row still returns the DTE, with
    // NOMBRE_DTE '' and NUM_DOCUMENTO null.
    String sql = "SELECT d.TIPO_DTE, IFNULL(t.NOMBRE_DTE, '') NOMBRE_DTE, d.CODIGO_GENERACION, d.NUMERO_CONTROL,"
        + " d.SELLO_RECIBIDO, d.DTE_JSON, o.NUM_DOCUMENTO FROM " + tableDTE + " d"
        + " LEFT JOIN far_tipos_dte t ON t.TIPO_DTE = d.TIPO_DTE"
        + " LEFT JOIN " + tableOperaciones + " o ON o." + llave + " = d.ID_OPERACION"
        + " WHERE d.ID_OPERACION = ?";
    try (PreparedStatement st = conn.prepareStatement(sql)) {
      st.setInt(1, idOperacion);
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) {
          throw new DTEException("no se encontro el DTE " + idOperacion);
        }
        InfoDTE info = new InfoDTE();
        info.setTipoDTE(rs.getString("TIPO_DTE"));
        info.setTipoDocumento(rs.getString("NOMBRE_DTE"));
        info.setCodigoGeneracion(rs.getString("CODIGO_GENERACION"));
        info.setNumeroControl(rs.getString("NUMERO_CONTROL"));
        info.setSelloRecibido(rs.getString("SELLO_RECIBIDO"));
        info.setJson(rs.getString("DTE_JSON"));
        info.setNumDocumento(rs.getString("NUM_DOCUMENTO"));
        if (info.getJson() != null) {
          // Parses the stored JSON. Malformed text throws IOException out of this method.
          JsonNode dte = new ObjectMapper().readTree(info.getJson());
          // path() yields a missing node instead of null, so asText("") gives "" when a field or
          // its parent is absent.
          JsonNode otro = dte.has("receptor") ? dte.get("receptor") : dte.path("sujetoExcluido");
          info.setNombreCliente(otro.path("nombre").asText(""));
          info.setFechaEmision(dte.path("identificacion").path("fecEmi").asText(""));
          JsonNode resumen = dte.path("resumen");
          // Takes totalIVAretenido when totalPagar is absent, e.g. a resumen of
          // {"totalIVAretenido":1.5} gives "1.5".
          info.setTotal(resumen.has("totalPagar") ? resumen.get("totalPagar").asText()
              : resumen.path("totalIVAretenido").asText(""));
        }
        return info;
      }
    }
  }

  /**
   * The compiled design and the background image kept for a kind of DTE (far_tipos_dte); each is
   * null where the table keeps none.
   */
  public static OperacionDTE getOperacionDTE(Connection conn, Integer idOperacion, String tipoDte) throws SQLException {
    // Always returns an object. For an unknown kind the report design and background stay null,
    // but idOperacion is still set.
    OperacionDTE op = new OperacionDTE();
    op.setIdOperacion(idOperacion);
    try (PreparedStatement st = conn.prepareStatement("SELECT JASPER, FONDO FROM far_tipos_dte WHERE TIPO_DTE = ?")) {
      st.setString(1, tipoDte);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          op.setJasper(rs.getBytes("JASPER"));
          op.setFormatoDTE(rs.getBytes("FONDO"));
        }
      }
    }
    return op;
  }

  /** The report name of a kind of DTE (a design under /Tools/Reportes). */
  public static String getDocumentoDTE(Connection conn, String tipoDte) throws SQLException {
    // Returns null for a kind with no row in far_tipos_dte.
    try (PreparedStatement st = conn.prepareStatement("SELECT DOCUMENTO_DTE FROM far_tipos_dte WHERE TIPO_DTE = ?")) {
      st.setString(1, tipoDte);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }
}
