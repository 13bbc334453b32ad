/*
 * Sends text messages by filling two Velocity templates. The message template is rendered with the
 * DTE info and URL-encoded, then placed, together with the contact number, into a URL template
 * that is requested with a plain GET. One variant reports only the HTTP outcome. The other also
 * marks the send record in far_operaciones_envios_dte.
 */
package sv.com.wingssystems.svfe.utils;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

import sv.com.wingssystems.svfe.domain.FarOperacionesEnviosDTE;
import sv.com.wingssystems.svfe.mappings.InfoDTE;

public class SMS {

	/**
	 * Returns true for a 2xx reply. An IOException is logged and yields false. The number has
	 * "503" put in front as is, so "12345678" becomes contacto "50312345678".
	 */
	public static boolean sendSMS(String urlApi, String numero, String mensaje, InfoDTE infoDTE) {
		boolean flag = false;
		String mensajeR = SMS.getSMSTemplate(mensaje, infoDTE);
		// Only the message is URL-encoded; the URL template and the number go in raw.
		String urlFin = SMS.getSMSTemplate(urlApi, "503" + numero, URLEncoder.encode(mensajeR, StandardCharsets.UTF_8));
		Request request = createSMSRequest(urlFin);

		try (Response response = Http.execute(request)) {
			if (response.isSuccessful())
				flag = true;
		} catch (IOException e) {
			Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", e));
		}
		return flag;
	}

	/**
	 * Returns true when the reply is 2xx and the update touches at least one row. If the update
	 * throws after a successful reply, the catch returns the flag, which is then true.
	 */
	public static boolean sendSMS(String urlApi, FarOperacionesEnviosDTE envio, String mensaje, InfoDTE infoDTE,
			Connection conn) {
		boolean flag = false;
		String mensajeR = SMS.getSMSTemplate(mensaje, infoDTE);
		String urlFin = SMS.getSMSTemplate(urlApi, "503" + envio.getDato(), URLEncoder.encode(mensajeR, StandardCharsets.UTF_8));
		Request request = createSMSRequest(urlFin);

		try (Response response = Http.execute(request)) {
			if (response.isSuccessful())
				flag = true;

			return flag && DB.updateEstadoEnvio(conn, envio.getIdOperacionEnvioDTE(), "far_operaciones_envios_dte") > 0;
		} catch (Exception e) {
			Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", e));
			return flag;
		}
	}

	private static Request createSMSRequest(String url) {
		// No method is set on the builder, so OkHttp sends a GET.
		return new Request.Builder().url(url).build();
	}

	/**
	 * A null template renders to an empty string. Inside the template the DTE info is reachable as
	 * $info.
	 */
	private static String getSMSTemplate(String templateStr, InfoDTE info) {
		VelocityContext context = new VelocityContext();
		context.put("info", info);
		StringWriter swOut = new StringWriter();
		if (templateStr != null) {
			Velocity.evaluate(context, swOut, "log tag name", templateStr);
			return swOut.toString();
		}
		return "";
	}

	/**
	 * The URL template sees $contacto and $mensaje; a null template again gives an empty string.
	 */
	private static String getSMSTemplate(String templateStr, String contacto, String mensaje) {
		VelocityContext context = new VelocityContext();
		context.put("contacto", contacto);
		context.put("mensaje", mensaje);
		StringWriter swOut = new StringWriter();
		if (templateStr != null) {
			Velocity.evaluate(context, swOut, "log tag name", templateStr);
			return swOut.toString();
		}
		return "";
	}
}
