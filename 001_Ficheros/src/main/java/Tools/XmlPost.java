/*
 * Builds a fiscal XML document for one sale operation and posts it to a server. generarXML reads
 * the operation's header row and detail rows through the shared connection FrameMain.conn. It
 * writes the document line by line to a temporary file through escribirFichero. It then passes
 * that file to sendXml, using the URL that the header row supplies in URL_XML. The order matters:
 * the file is complete only after both queries succeed, and the URL is known only after the header
 * query. The file is deleted when either query fails and again after the send attempt.
 */
package Tools;

import Farmacias.FrameMain;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Scanner;

public abstract class XmlPost {

	/**
	 * Used as both the connect and the read timeout, in milliseconds: 10000000 ms is 10000
	 * seconds, close to two hours and forty-seven minutes per wait.
	 */
	private final static int TIME_OUT = 10000000;
	/**
	 * When true, the steps of generarXML and the SQL text are traced to standard output.
	 */
	private static boolean log = true;

	private static ApplicationMessages Ap = new ApplicationMessages();
	private static GeneralTools Gt = new GeneralTools();

	/**
	 * Posts the file at filePath as the request body to urlString and prints the status code and
	 * the reply body. Nothing is returned, and a bad URL, a missing file or a network failure
	 * reaches the caller as an exception.
	 */
	public static void sendXml(String filePath, String urlString) throws Exception {

		URL endpoint = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) endpoint.openConnection();
		con.setConnectTimeout(TIME_OUT);

		byte[] fileBytes = Files.readAllBytes(Paths.get(filePath));
		String fileContent = new String(fileBytes, "UTF-8");

		con.setRequestMethod("POST");
		// The declared length is the file's raw byte count. The body sent below is the same text
		// decoded and re-encoded as UTF-8, so the two agree for files written in UTF-8, which is
		// how escribirFichero writes them.
		con.setRequestProperty("Content-length", String.valueOf(fileBytes.length));
		con.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		con.setDoOutput(true);
		con.setReadTimeout(TIME_OUT);

		DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());

		outputStream.write(fileContent.getBytes("UTF-8"));

		// Asking for the status code completes sending the written body and blocks until the reply
		// arrives or the read timeout ends.
		int responseCode = con.getResponseCode();
		System.out.println("responseCode:" + responseCode);

		InputStream in = null;
		// Codes 200 through 300 inclusive read the normal body and any other code reads the error
		// body; a 404 reply, for example, takes the else branch.
		if (con.getResponseCode() >= 200 && con.getResponseCode() <= 300) {
			in = con.getInputStream();
		} else {
			in = con.getErrorStream();
		}

		System.out.println("\nSending 'POST' request to URL : " + urlString);
		System.out.println("Response Code : " + responseCode);

		// The \A delimiter matches only at the start of input, so the single token is the whole
		// reply; an empty reply yields "".
		Scanner scanner = new Scanner(in).useDelimiter("\\A");
		String result = scanner.hasNext() ? scanner.next() : "";
		System.out.println(result);
	}

	/**
	 * Writes the document for idOperacion, sends it and shows the outcome to the user. Failures
	 * are reported only through messages, so the caller cannot tell whether the send worked.
	 */
	public static void generarXML(String idOperacion) {
		// The file name is the operation id plus .txt in the reports directory; for id 125 it ends
		// in 125.txt.
		String rutaArchivo = GeneralTools.DIRECCION_REPORTES + idOperacion + ".txt";
		if (log)
			System.out.println("Escribiendo en fichero " + rutaArchivo);

		String urlXml = "";

		// This is the only write with concatenar false. It truncates any file left by an earlier
		// run and puts the XML declaration first with no leading newline; each later write appends
		// a newline and then its line.
		escribirFichero(rutaArchivo,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				,false);
		escribirFichero(rutaArchivo,
				"<documentoFiscal>"
				,true);
		escribirFichero(rutaArchivo,
				"\t<encabezadoDocumento>"
				,true);
		try {
			// IVA is taken out of the stored gross total unless the operation type is 2. With
			// total_gravado 113 and iva 0.13, total_iva is 113 - 113/1.13 = 13 and total_gravado
			// becomes 100. For type 2 the 113 is kept, and giro and registro come out empty.
			String sql = "select "
					+ "a.id_operacion, "
					+ "a.id_cierre_caja, "
					+ "a.nit_cliente, "
					+ "a.dui_cliente, "
					+ "a.direccion_cliente, "
					+ "a.nombre_cliente,"
					+ "        a.id_vendedor, "
					+ "a.total_no_sujeto, "
					+ "a.total_exento, "
					+ "a.total_con_iva, "
					+ "      round(a.total_gravado - (a.total_gravado/(1+a.iva)),2) as total_iva, "
					+ "      round(if(a.id_tipo_operacion=2, a.total_gravado, a.total_gravado/(1+a.iva)),2) as total_gravado, "
					+ "      date_format(a.FECHA_OPERACION,'%d/%m/%Y') as FECHA, "
					+ "a.retencion, "
					+ " fto.SIGLAS as TIPO_DOCUMENTO,"
					+ " fto.URL_XML,"
					+ "c.NOMBRE_FORMA_PAGO,"
					+ "b.gran_contribuyente, "
					+ "if(a.id_tipo_operacion=2,'',b.giro) as giro, "
					+ "if(a.id_tipo_operacion=2,'',b.registro) as registro,"
					+ "convertirATexto(a.TOTAL_CON_IVA) as cantidad_letras"
					+ " from far_operaciones a, far_clientes b, far_formas_pago c,far_tipo_operaciones fto"
					+ " where a.id_cliente = b.id_cliente "
					+ "and a.id_forma_pago = c.id_forma_pago "
					+ "and fto.ID_TIPO_OPERACION=a.ID_TIPO_OPERACION "
					+ "and a.id_operacion= ?";

			if (log)
				System.out.println(sql);

			PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
			stmt.setString(1, idOperacion);
			ResultSet rs = stmt.executeQuery();
			// Rows are written as found. With no matching row the header stays empty, urlXml stays
			// "" and the send below fails; with several rows each one repeats its elements and the
			// last URL wins.
			while (rs.next()) {
				urlXml = rs.getString("URL_XML");
				escribirFichero(rutaArchivo,
						"\t\t<tipoDocumento>" + rs.getString("TIPO_DOCUMENTO") +"</tipoDocumento>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<idDocumento>" + rs.getString("ID_OPERACION") +"</idDocumento>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<idCaja>" + rs.getString("ID_CIERRE_CAJA") +"</idCaja>"
						,true);

				escribirFichero(rutaArchivo,
						"\t\t<fecha>" + rs.getString("FECHA") +"</fecha>"
						,true);
				// Only the client name and the address pass through escaparXml; other values are
				// written as the database returns them, and a null column appears as the text
				// null.
				escribirFichero(rutaArchivo,
						"\t\t<nombreCliente>" + escaparXml(rs.getString("NOMBRE_CLIENTE"))  +"</nombreCliente>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<giro>" + rs.getString("giro") +"</giro>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<condicionPago>" + rs.getString("NOMBRE_FORMA_PAGO") +"</condicionPago>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<registro>" + rs.getString("registro") +"</registro>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<direccion>" + escaparXml(rs.getString("DIRECCION_CLIENTE")) +"</direccion>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<nitCliente>" + rs.getString("NIT_CLIENTE") +"</nitCliente>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<duiCliente>" + rs.getString("DUI_CLIENTE") +"</duiCliente>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<usuarioEjecutor>" + rs.getString("ID_VENDEDOR") +"</usuarioEjecutor>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<cantidadLetras>" + rs.getString("cantidad_letras") +"</cantidadLetras>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<observaciones>" + "</observaciones>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<totalNoSujeta>" + GeneralTools.FormatValue("#.##", rs.getDouble("TOTAL_NO_SUJETO")) +"</totalNoSujeta>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<totalExenta>" + GeneralTools.FormatValue("#.##", rs.getDouble("TOTAL_EXENTO"))+"</totalExenta>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<totalGravadas>" + GeneralTools.FormatValue("#.##",rs.getDouble("TOTAL_GRAVADO"))+"</totalGravadas>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<totalIva>" + GeneralTools.FormatValue("#.##",rs.getDouble("total_iva"))+"</totalIva>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<subtotal>" + "</subtotal>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<ivaRetenido>" + GeneralTools.FormatValue("#.##",rs.getDouble("retencion"))+"</ivaRetenido>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t<total>" + rs.getString("TOTAL_CON_IVA")+"</total>"
						,true);

			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			// The document would be incomplete, so the file is removed and nothing is sent.
			System.out.println("Error al imprimir encabezado en xml " + e.getMessage());
			Ap.getMensajeError("Error al generar archivo xml\n" + e);
			new File(rutaArchivo).delete();
			return;
		}

		escribirFichero(rutaArchivo,
				"\t</encabezadoDocumento>"
				,true);
		escribirFichero(rutaArchivo,
				"\t<detallesDocumento>"
				,true);
		try {
			// Detail amounts are made net the same way as the header: a precio_venta of 5.65 with
			// iva 0.13 is written as 5 (5.65 / 1.13) unless the operation type is 2. The product
			// name comes from a subquery by product id.
			String sql = "select "
					+ "fod.unidades_vendidas, "
					+ "fod.id_producto, "
					+ "fod.no_sujetas, "
					+ "fod.exenta, "
					+ "fod.descuento,"
					+ "        round(if(op.id_tipo_operacion = 2, fod.precio_venta, fod.precio_venta/(1+fod.iva)),2) as precio_venta, "
					+ "       round(if(op.id_tipo_operacion = 2, fod.gravada, fod.gravada/(1+fod.iva)),2) as gravada,"
					+ "        (select NOMBRE_PRODUCTO from far_productos fp where fp.ID_PRODUCTO=fod.ID_PRODUCTO) as NOMBRE_PRODUCTO "
					+ "from far_operaciones_detalle fod, far_operaciones op where fod.id_operacion = op.id_operacion and   fod.ID_OPERACION=?";

			PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
			stmt.setString(1, idOperacion);
			ResultSet rs = stmt.executeQuery();

			if (log)
				System.out.println(sql);

			// Each detail row becomes one detalleDocumento element; an operation with no detail
			// rows yields an empty detallesDocumento.
			while (rs.next()) {
				escribirFichero(rutaArchivo,
						"\t\t<detalleDocumento>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<cantidad>" + GeneralTools.FormatValue("#.##", rs.getDouble("UNIDADES_VENDIDAS")) + "</cantidad>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<codigoProducto>" + "</codigoProducto>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<descripcion>" + rs.getString("id_producto")+ " "+rs.getString("NOMBRE_PRODUCTO")  +"</descripcion>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<pUnitario>" + rs.getString("PRECIO_VENTA") +"</pUnitario>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<descuentoDetalle>" + rs.getString("descuento") +"</descuentoDetalle>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<vNoSujeta>" + rs.getString("NO_SUJETAS") +"</vNoSujeta>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<vExenta>" + rs.getString("EXENTA") +"</vExenta>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t\t<vGravada>" + rs.getString("GRAVADA") +"</vGravada>"
						,true);
				escribirFichero(rutaArchivo,
						"\t\t</detalleDocumento>"
						,true);

			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println("Error al imprimir detalle en xml " + e.getMessage());
			Ap.getMensajeError("Error al generar archivo xml\n" + e);
			new File(rutaArchivo).delete();
			return;
		}

		escribirFichero(rutaArchivo,
				"\t</detallesDocumento>"
				,true);
		escribirFichero(rutaArchivo,
				"</documentoFiscal>"
				,true);

		// Appending an empty line leaves the file ending with a newline after the closing tag.
		escribirFichero(rutaArchivo,
				""
				,true);

		if (log)
			System.out.print("intentando realizar envio de archivo xml");
		try {
			// urlXml is whatever the header query left. If it is empty, new URL inside sendXml
			// fails and only the error message is shown.
			sendXml(rutaArchivo,urlXml);
			Ap.getMensajeInformacion("Documento enviado a servidor de Impresi\u00f3n.");	
		} catch (Exception e) {
			Ap.getMensajeError("Error al enviar archivo xml al servidor\n" + e);
		}

		if (log)
			System.out.print("eliminando archivo temporal xml");
		// Reached after both a successful and a failed send, so the file is removed whether or not
		// the send worked.
		File fichero = new File(rutaArchivo);
		fichero.delete();
	}

	/**
	 * Replaces & first so that the &lt; and &gt; it adds are not escaped again: A&B <x> becomes
	 * A&amp;B &lt;x&gt;. Quotes are left as they are, which element text allows, and null is
	 * returned unchanged.
	 */
	private static String escaparXml(String valor) {
		if (valor == null)
			return null;
		return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Opens, writes and closes the file for each line, so every line is on disk before the next
	 * call. With concatenar true it appends a newline and then the line; with false it replaces
	 * the whole file with the line.
	 */
	private static void escribirFichero(String rutaArchivo, String linea, boolean concatenar) {
		try {
			File archivo = new File(rutaArchivo);
			if (!archivo.exists())
				archivo.createNewFile();
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(archivo, concatenar), "UTF-8");
			writer.write((concatenar ? "\n" + linea: linea));
			writer.close();
		}catch (IOException ie) {
			// Write failures are only printed, so generarXML carries on and may send a file with
			// missing lines.
			System.out.println("Error al escribir en fichero " + ie.getMessage());	
		}

	}


}
