/*
 * Fills JasperReports templates held as byte arrays against a JDBC connection and returns the
 * result exported as PDF bytes. generateReportDTE builds its parameter map from an OperacionDTE.
 * generateReportAb passes the caller's map through unchanged. Neither keeps any state.
 */
package sv.com.wingssystems.svfe.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import sv.com.wingssystems.svfe.mappings.OperacionDTE;
import sv.com.wingssystems.svfe.mappings.envioReportesWA;

public class Jasper {
	

	public static byte[] generateReportDTE(OperacionDTE farOperacionesDTE, Connection conn) throws JRException{
		InputStream fondo = new ByteArrayInputStream(farOperacionesDTE.getFormatoDTE());
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The same operation id is bound as IdOperacion, idOperacion and idGasto, so the template
		// can refer to any of those names.
		parameters.put("IdOperacion", farOperacionesDTE.getIdOperacion());
		// The US locale is fixed for formatting in the filled report.
		parameters.put(JRParameter.REPORT_LOCALE, Locale.US);
		parameters.put("idOperacion", farOperacionesDTE.getIdOperacion());
		parameters.put("idGasto", farOperacionesDTE.getIdOperacion());
		parameters.put("Fondo", fondo);
		InputStream reportStream = new ByteArrayInputStream(farOperacionesDTE.getJasper());
		JasperPrint jasperPrint = JasperFillManager.fillReport(reportStream, parameters, conn);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JasperExportManager.exportReportToPdfStream(jasperPrint, baos);
        return baos.toByteArray();
	}
	
	public static byte[] generateReportAb(Map map,envioReportesWA reportEnvioW, Connection conn) throws JRException{	  
		InputStream reportStream = new ByteArrayInputStream(reportEnvioW.getJasper());
		// The map is used exactly as given, so the caller must supply every parameter the template
		// needs, including the locale.
		JasperPrint jasperPrint = JasperFillManager.fillReport(reportStream, map, conn);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JasperExportManager.exportReportToPdfStream(jasperPrint, baos);
        return baos.toByteArray();
	}

}
