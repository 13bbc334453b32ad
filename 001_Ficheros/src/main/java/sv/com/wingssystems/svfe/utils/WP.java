/*
 * Posts a DTE PDF, with an optional text message and an optional JSON file, or a report PDF, to an
 * HTTP messaging gateway as form-encoded requests, and for DTEs marks the send operation in the
 * database. sendDTE builds each form with one of the body helpers, wraps it in a POST through
 * createUltraMSGRequest and runs it with Http.execute. A DTE step counts as delivered when the
 * gateway replies with JSON whose sent field reads true. Captions and message text come from
 * Velocity templates rendered with the DTE or report object bound as info.
 */
package sv.com.wingssystems.svfe.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.domain.FarOperacionesEnviosDTE;
import sv.com.wingssystems.svfe.domain.FarSmtpConfig;
import sv.com.wingssystems.svfe.mappings.InfoDTE;
import sv.com.wingssystems.svfe.mappings.InfoReport;
import sv.com.wingssystems.svfe.mappings.envioReportesWA;

public class WP {

    /**
     * Throwing here stops instantiation even through reflection, so the class is only used through
     * its static methods.
     */
    private WP() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Envia DTE a whatsapp
     */
    public static boolean sendDTE(byte[] pdf, FarOperacionesEnviosDTE envio, FarSmtpConfig farSmtpConfig,
            FarEmpresasDTEConfig config, InfoDTE infoDTE, Connection conn, String table) {
        Request request = null;
        RequestBody body = null;
        // In separate mode the rendered text goes first as a plain message to the URL from
        // getCorreo, and the PDF follows only once the gateway confirms it; otherwise a single
        // request to the getSmtp URL carries the PDF with the text as its caption.
        if (config.getEnviarDTESeparadoWP()) {
            body = createTextRequestBody(farSmtpConfig.getContrasena(),
                    envio.getDato(), getWPTemplate(config.getWpMsgTemplate(), infoDTE));
            request = createUltraMSGRequest(farSmtpConfig.getCorreo(), body);
        } else {
            body = createPDFRequestBody(farSmtpConfig.getContrasena(),
                    envio.getDato(), infoDTE.getCodigoGeneracion(), getWPTemplate(config.getWpMsgTemplate(), infoDTE), pdf);
            request = createUltraMSGRequest(farSmtpConfig.getSmtp(), body);
        }
        // An IOException or SQLException not caught by an inner handler is logged, and the method
        // then falls through to return false.
        try(Response response = Http.execute(request)) {
            ResponseBody responseEntity = response.body();
            // A non-2xx status or a missing body skips every later step, so the operation is not
            // marked as sent.
            if (responseEntity != null && response.isSuccessful()) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonNode = mapper.readTree(responseEntity.string());
                // asText lets both a JSON boolean true and the string "true" pass; any other
                // value, or a missing sent field, ends in false.
                if (jsonNode.has("sent") && jsonNode.get("sent").asText().equals("true")) {
                    if (config.getEnviarDTESeparadoWP()) {
                        // The follow-up PDF has an empty caption because the text has already gone
                        // out.
                        body = createPDFRequestBody(farSmtpConfig.getContrasena(),
                                envio.getDato(), infoDTE.getCodigoGeneracion(), "", pdf);
                        request = createUltraMSGRequest(farSmtpConfig.getSmtp(), body);
                         try (Response responsePDF = Http.execute(request)) {
                            responseEntity = responsePDF.body();
                            if (responseEntity != null && responsePDF.isSuccessful()) {
                                mapper = new ObjectMapper();
                                jsonNode = mapper.readTree(responseEntity.string());
                                // A confirmed PDF finishes the operation here only when JSON
                                // sending is off; with it on, control moves on to the JSON step.
                                if (jsonNode.has("sent") && jsonNode.get("sent").asText().equals("true") 
                                        && Boolean.FALSE.equals(config.getEnviarJSONWP())) {
                                    return DB.updateEstadoEnvio(conn, envio.getIdOperacionEnvioDTE(), table) > 0;
                                }
                            }
                        }catch(IOException | SQLException ex){
                            Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", ex));
                        }
                        // With JSON sending off, reaching this line means the PDF was not
                        // confirmed.
                        if (Boolean.FALSE.equals(config.getEnviarJSONWP())) {
                            return false;
                        }
                    } 
                    // With JSON on, this step also runs after the separate PDF step above, whether
                    // or not that step succeeded.
                    if(config.getEnviarJSONWP() && !Objects.equals(infoDTE.getTipoDTE(), "00")){//No enviar json en DTES tipo 00
                        // getBytes() with no argument encodes the JSON text in the platform
                        // default charset before it is base64-encoded.
                        body = createJSONRequestBody(farSmtpConfig.getContrasena(),
                                envio.getDato(), infoDTE.getCodigoGeneracion(), "", infoDTE.getJson().getBytes());
                        request = createUltraMSGRequest(farSmtpConfig.getSmtp(), body);
                        try (Response responseJson = Http.execute(request)) {
                            responseEntity = responseJson.body();
                            if (responseEntity != null && responseJson.isSuccessful()) {
                                mapper = new ObjectMapper();
                                jsonNode = mapper.readTree(responseEntity.string());
                                if (jsonNode.has("sent") && jsonNode.get("sent").asText().equals("true")) {
                                    // Only a confirmed JSON send marks the row; an unconfirmed one
                                    // ends in the final return false, even though the PDF was
                                    // already sent.
                                    return DB.updateEstadoEnvio(conn, envio.getIdOperacionEnvioDTE(), table) > 0;
                                }
                            }
                        } catch (IOException | SQLException ex) {
                            Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", ex));
                        }
                    } else {
                        // Reached with JSON sending off in single-request mode, or for type 00,
                        // right after the first request is confirmed; a row count above zero is
                        // reported as success.
                        return DB.updateEstadoEnvio(conn, envio.getIdOperacionEnvioDTE(), table) > 0;
                    }
                }
            }
        }catch(IOException | SQLException ex){
            Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", ex));
        }
        return false;
    }

    /**
     * The caller picks the endpoint URL; the token travels inside the form body, not in a header.
     */
    private static Request createUltraMSGRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build();
    }

    /**
     * Example: to "12345678" and filename "ABC" give to "+50312345678", filename "ABC.pdf" and a
     * document field of "data:application/pdf;base64," followed by the encoded bytes.
     */
    private static RequestBody createPDFRequestBody(String token, String to, String filename, String caption, byte[] document) {
        return new FormBody.Builder()
                .add("token", token)
                .add("to", "+503" + to)
                .add("filename", filename + ".pdf")
                .add("document", "data:application/pdf;base64," + Base64.getEncoder().encodeToString(document))
                .add("priority", "0")
                .add("caption", caption)
                .build();
    }

    /**
     * A text-only form with a body field and no filename or document fields.
     */
    private static RequestBody createTextRequestBody(String token, String to, String body) {
        return new FormBody.Builder()
                .add("token", token)
                .add("to", "+503" + to)
                .add("priority", "0")
                .add("body", body)
                .build();
    }

    /**
     * Same layout as the PDF form, but with a .json file name and an application/json data URI.
     */
    private static RequestBody createJSONRequestBody(String token, String to, String filename, String caption, byte[] document) {
        return new FormBody.Builder()
                .add("token", token)
                .add("to", "+503" + to)
                .add("filename", filename + ".json")
                .add("document", "data:application/json;base64," + Base64.getEncoder().encodeToString(document))
                .add("priority", "0")
                .add("caption", caption)
                .build();
    }

    /**
     * The DTE is bound as info, so $info.codigoGeneracion in the template resolves through
     * getCodigoGeneracion(); a null template yields an empty string, so callers always get a
     * non-null caption.
     */
    private static String getWPTemplate(String templateStr, InfoDTE info) {
        VelocityContext context = new VelocityContext();
        context.put("info", info);
        StringWriter swOut = new StringWriter();
        if (templateStr != null) {
            // "log tag name" is only the label Velocity uses when it logs errors in this template.
            Velocity.evaluate(context, swOut, "log tag name", templateStr);
            return swOut.toString();
        }
        return "";
    }

    /**
     * Same rendering as getWPTemplate, with the report object bound as info.
     */
    private static String getWPTemplateRep(String templateStr, InfoReport info) {
        VelocityContext context = new VelocityContext();
        context.put("info", info);
        StringWriter swOut = new StringWriter();
        if (templateStr != null) {
            Velocity.evaluate(context, swOut, "log tag name", templateStr);
            return swOut.toString();
        }
        return "";
    }

    public static boolean sendReport(byte[] pdf, String envioA, envioReportesWA envio, FarSmtpConfig farSmtpConfig, Connection conn, InfoReport infoReport) {
        Request request = null;
        RequestBody body = null;
        // Without an InfoReport the PDF goes out with an empty caption, and the report's message
        // template is not rendered.
        if (infoReport != null) {
            body = createPDFRequestBody(farSmtpConfig.getContrasena(), envioA, envio.getCodigoReporte(), getWPTemplateRep(envio.getMensajeReport(), infoReport), pdf);
        } else {
            body = createPDFRequestBody(farSmtpConfig.getContrasena(), envioA, envio.getCodigoReporte(), "", pdf);
        }
        request = createUltraMSGRequest(farSmtpConfig.getSmtp(), body);
        try (Response response = Http.execute(request)) {
            ResponseBody responseEntity = response.body();
            // Unlike sendDTE, any 2xx reply with a body counts as success: the sent field is not
            // read and nothing is written to the database.
            if (responseEntity != null && response.isSuccessful()) {
               return true;
            }
        } catch (IOException ex) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", ex));
        }
        return false;
    }
}
