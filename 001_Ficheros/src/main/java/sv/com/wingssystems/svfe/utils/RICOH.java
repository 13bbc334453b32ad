/*
 * Handles the HTTP exchanges with the remote DTE service: getting a token, submitting a DTE,
 * querying its status and annulling it. Each call builds a JSON POST with OkHttp and sends it
 * through Http.execute inside try-with-resources, so the response is always closed. Jackson parses
 * each reply. Submission, query and annulment also take a connection, a table name and a log-table
 * name, and pass the parsed reply to DB helpers that either store the received seal or log the
 * attempt and update the state. These three calls send the token stored in the config as the
 * Authorization header, unchanged, so it must be set before any of them runs.
 */
package sv.com.wingssystems.svfe.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.mappings.ConsultaRicohDTE;

/**
 * Static-only; the private constructor throws, so no instance is ever created.
 */
public class RICOH {

	private static final String IDENTIFICACION = "identificacion";

	private static final String TIPO_DTE = "tipoDte";

	private RICOH() {
		throw new IllegalStateException("Utility class");
	}
	
	/**
	 * Posts the configured user and password as the fields "Username" and "password" to the auth
	 * URL and returns the reply's token field as text.
	 */
	public static String getToken(FarEmpresasDTEConfig config) throws IOException, DTEException {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode rootNode = objectMapper.createObjectNode();
		rootNode.put("Username",config.getAuthUser());
		rootNode.put("password",config.getAuthPass());
		String json = objectMapper.writeValueAsString(rootNode);

		RequestBody body = RequestBody.create(json,
				MediaType.get("application/json; charset=utf-8"));
		Request request = new Request.Builder()
				.url(config.getUrlAuth())
				.post(body)
				.build();
		try (Response response = Http.execute(request)) {
			ResponseBody responseEntity = response.body();
			// El cuerpo de la respuesta solo puede leerse una vez
			String responseText = responseEntity != null ? responseEntity.string() : "";
			// The text is read before the status check so that a failure can quote it. A non-2xx
			// status, a missing body or a reply without a token all end in the DTEException below,
			// carrying the service's own reply.
			if (responseEntity != null && response.isSuccessful()) {
				objectMapper = new ObjectMapper();
				JsonNode responseData = objectMapper.readTree(responseText);
				if (responseData.has("token")) {
					return responseData.get("token").asText();
				}
			}
			throw new DTEException(
					"ocurrio un error al obtener el token " + responseText);
		}
	}

	/**
	 * Submits an already serialized DTE and records the outcome against idOperacion.
	 */
	public static void sendDTE(String json, FarEmpresasDTEConfig config, Integer idOperacion,
			Connection conn, String table, String tableLog) throws DTEException, IOException, SQLException {
		ObjectMapper objectMapper = new ObjectMapper();

		RequestBody body = RequestBody.create(json,
				MediaType.get("application/json; charset=utf-8"));
		Request request = new Request.Builder()
				.url(config.getUrlRecepcionDTE())
				.post(body)
				.addHeader("Authorization", config.getToken())
				.build();
		try (Response response = Http.execute(request)) {
			ResponseBody responseEntity = response.body();
			JsonNode objResult = null;
			if (responseEntity != null) {
				objResult = objectMapper.readTree(responseEntity.string());
				if (response.isSuccessful()) {
					// Success comes in one of two forms: a non-empty selloRecibido, or, with no
					// seal, estado "Recibido" together with the matching descripcionMsg. Either
					// one returns after the DB update.
					if (objResult.hasNonNull("selloRecibido") && !objResult.get("selloRecibido").asText().isEmpty()) {
						DB.updateDTESuccesInfo(conn, idOperacion, objResult, table,
								"RECEPCION", tableLog);
						return;
					} else if (objResult.hasNonNull("estado")
							&& objResult.get("estado").asText().equals("Recibido")
							&& objResult.hasNonNull("descripcionMsg")
							&& objResult.get("descripcionMsg").asText().equals("Recibido por Ricoh")) {
						// Recepcion confirmada por Ricoh sin sello en la respuesta
						DB.updateDTESuccesInfoWithoutSello(conn, idOperacion, objResult, table,
								"RECEPCION", tableLog);
						return;
					}
				}
				// Any reply with a body that matched neither success form lands here, including
				// non-2xx ones. The attempt is logged and the state updated before the throw, so
				// the database reflects the rejection even though the caller only sees the
				// exception.
				DB.registerIntent(idOperacion, objResult, "RECEPCION", conn, tableLog);
				DB.updateDTEEstado(conn, idOperacion, objResult, table);
				throw new DTEException("ocurrio un error al enviar dte: " + objResult);
			}
			// A missing body throws without touching the database, since there is no reply to
			// record.
			throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
		}
	}

	/**
	 * Builds the query payload by copying identificacion.codigoGeneracion from the DTE JSON. The
	 * input must contain an identificacion object, or the chained get works on null. textValue
	 * gives null when the field is not a JSON string.
	 */
	public static ConsultaRicohDTE prepareDataConsultaDTE(String json)
			throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode dte = mapper.readTree(json);
		ConsultaRicohDTE consultaDTE = new ConsultaRicohDTE();
		consultaDTE.setCodigoGeneracion(dte.get(IDENTIFICACION).get("codigoGeneracion").textValue());
		return consultaDTE;
	}

	/**
	 * Returns the raw reply JSON as a string whether or not a seal came back.
	 */
	public static String sendConsultaDTE(ConsultaRicohDTE consultaDTE,
			FarEmpresasDTEConfig config, Integer idOperacion, Connection conn, String table, String tableLog)
			throws DTEException, IOException, SQLException {

		ObjectMapper objectMapper = new ObjectMapper();
		String json = objectMapper.writeValueAsString(consultaDTE);
		RequestBody body = RequestBody.create(json,
				MediaType.get("application/json; charset=utf-8"));
		Request request = new Request.Builder()
				.url(config.getUrlConsultaDTE())
				.post(body)
				.addHeader("Authorization", config.getToken())
				.build();

		try (Response response = Http.execute(request)) {
			ResponseBody responseEntity = response.body();
			JsonNode objResult = null;
			if (responseEntity != null) {
				objResult = objectMapper.readTree(responseEntity.string());
				// Unlike submission, an error status here throws without logging an attempt or
				// changing the stored state.
				if (!response.isSuccessful()) {
					throw new DTEException("ocurrio un error al enviar dte: " + objResult);
				} else {
					// Only a non-empty seal updates the DB, tagged CONSULTA. A reply without one
					// is still returned to the caller.
					if (objResult.hasNonNull("selloRecibido") && !objResult.get("selloRecibido").asText().isEmpty()) {
						DB.updateDTESuccesInfo(conn, idOperacion, objResult, table,
								"CONSULTA", tableLog);
					}
				}
			} else {
				throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
			}
			return objResult.toString();
		}
	}

	public static void annulmentDTE(String json, FarEmpresasDTEConfig config, Integer idOperacion,
			Connection conn, String table, String tableLog) throws DTEException, IOException, SQLException {
		ObjectMapper objectMapper = new ObjectMapper();
		RequestBody body = RequestBody.create(json,
				MediaType.get("application/json; charset=utf-8"));
		Request request = new Request.Builder()
				.url(config.getUrlAnularDTE())
				.post(body)
				.addHeader("Authorization", config.getToken())
				.build();
		try (Response response = Http.execute(request)) {
			ResponseBody responseEntity = response.body();
			JsonNode objResult = null;
			if (responseEntity != null) {
				objResult = objectMapper.readTree(responseEntity.string());
				// Annulment has a single success test: a 2xx reply with a non-empty selloRecibido.
				// An estado of "Recibido" alone is not enough here. Failures are logged as
				// ANULACION attempts and the state is updated before the throw.
				if (!response.isSuccessful() || !objResult.hasNonNull("selloRecibido")
						|| objResult.get("selloRecibido").asText().isEmpty()) {
					DB.registerIntent(idOperacion, objResult, "ANULACION", conn, tableLog);
					DB.updateDTEEstado(conn, idOperacion, objResult, table);
					throw new DTEException("ocurrio un error al enviar dte: " + objResult);
				} else {
					DB.updateDTESuccesInfo(conn, idOperacion, objResult, table,
							"ANULACION", tableLog);
				}
			} else {
				throw new DTEException("ocurrio un error al enviar dte: respuesta servicio es null");
			}
		}
	}
}
