/*
 * Builds a columnar report from an SQL query with DynamicJasper and JasperReports, then delivers
 * it according to a format string. "Vista" opens a viewer, while "Pdf" and "Excel" write a file
 * under GeneralTools.DIRECCION_REPORTES and open it through the Windows shell. The header combines
 * the caller's title, branch and seller names with the printing branch and a date-time read
 * through FrameMain.conn. The rows come from the query, run over the caller's connection, and the
 * caller's parameter map is filled in place before the print is generated. validarTipoCampo turns
 * a type word into a class name.
 */
package Tools;

import Farmacias.FrameMain;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.AutoText;
import ar.com.fdvs.dj.domain.DJQuery;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.view.JasperViewerCustom;

public class ListManager {

	private static GeneralTools Gt = new GeneralTools();
	private ApplicationMessages Ap = new ApplicationMessages();
	private net.sf.jasperreports.engine.data.JRBeanCollectionDataSource jrdatasource;

	/**
	 * The columns in list are added in list order. Every failure outside the two export blocks,
	 * including a null argument or a short date-time string, ends in the outer catch, which prints
	 * and shows the error instead of throwing.
	 */
	public void executeList(final Connection conn, String sNombreSucursal, String tituloReporte, String query,
			ArrayList<AbstractColumn> list, int TamanoTotal, HashMap map, String FormatoReporte, String sNombreVendedor) {
		try {
			Style detailstyle = new Style();
			detailstyle.setFont(new ar.com.fdvs.dj.domain.constants.Font(8, "Serif", false));
			detailstyle.setVerticalAlign(ar.com.fdvs.dj.domain.constants.VerticalAlign.TOP);
			Style detailcosto = new Style();
			detailstyle.setFont(new ar.com.fdvs.dj.domain.constants.Font(8, "Serif", false));
			detailstyle.getFont().setPdfFontName("Times-Roman");
			Style headerstyle = new Style();
			headerstyle.setFont(new ar.com.fdvs.dj.domain.constants.Font(8, "Serif", true));
			headerstyle.getFont().setPdfFontName("Times-Bold");
			headerstyle.setBorder(new Border((float)0.5));
			headerstyle.setVerticalAlign(ar.com.fdvs.dj.domain.constants.VerticalAlign.MIDDLE);
			headerstyle.setHorizontalAlign(ar.com.fdvs.dj.domain.constants.HorizontalAlign.CENTER);
			Style titlestyle = new Style();
			titlestyle.setFont(new ar.com.fdvs.dj.domain.constants.Font(10, "Serif", true));
			titlestyle.getFont().setPdfFontName("Times-Bold");
			Style subtitlestyle = new Style();
			Style amountstyle = new Style();
			amountstyle.setHorizontalAlign(ar.com.fdvs.dj.domain.constants.HorizontalAlign.RIGHT);
			FastReportBuilder drb = new FastReportBuilder();
			drb.setHeaderHeight(50);
			drb.setDetailHeight(14);
			drb.setMargins(30, 20, 30, 30);
			drb.setDefaultStyles(titlestyle, subtitlestyle, headerstyle, detailstyle);
			drb.setColumnsPerPage(1);
			// This later call replaces the header height of 50 set above, so the builder ends up
			// with 15.
			drb.setHeaderHeight(15);
			drb.addAutoText(AutoText.AUTOTEXT_PAGE_X_OF_Y, AutoText.POSITION_FOOTER, AutoText.ALIGNMENT_RIGHT);
			drb.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 100, detailstyle);
			// Underscores become spaces only in the visible title; the file names below use
			// tituloReporte unchanged, so "Ventas_Mes" is shown as "Ventas Mes" but saved as
			// "Ventas_Mes.pdf".
			drb.addAutoText(tituloReporte.replace("_", " "), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400,
					titlestyle);
			
			drb.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT, 100, detailstyle);
			// The date-time comes from the application's main connection, not conn. Its first ten
			// characters feed the date line and everything from index 10 on feeds the time line,
			// so a string shorter than ten characters throws and reaches the outer catch.
			final String FechaHora = GeneralTools.ObtenerFechaHora(0, FrameMain.conn);
			drb.addAutoText("Sucursal Impresión: "+FrameMain.NombreSucursal, AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 300,
					detailstyle);
			drb.addAutoText("Sucursal: "+sNombreSucursal, AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 300,
					detailstyle);
			drb.addAutoText("Fecha Impresión: " + FechaHora.substring(0, 10), AutoText.POSITION_HEADER,
					AutoText.ALIGNMENT_RIGHT, 100, detailstyle);
			drb.addAutoText("Hora Impresión: " + FechaHora.substring(10), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT,
					100, detailstyle);
			drb.addAutoText(sNombreVendedor, AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 100,
					detailstyle);
			drb.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT, 100, detailstyle);
			// Width picks the orientation: 530 prints letter portrait and 531 switches to
			// landscape.
			if (TamanoTotal <= 530)
				drb.setPageSizeAndOrientation(Page.Page_Letter_Portrait());
			else
				drb.setPageSizeAndOrientation(Page.Page_Letter_Landscape());
			for (int i = 0; i < list.size(); i++) {
				drb.addColumn( list.get(i));
			}
			DynamicReport dr = drb.build();
			// The query is not run here; it executes against conn when the print is generated
			// below.
			dr.setQuery(new DJQuery(query, "sql"));
			JasperPrint jp = null;
			// These entries are written into the caller's map, so they stay there for later calls.
			// The US locale governs how numbers and dates are formatted.
			map.put("REPORT_LOCALE", java.util.Locale.US);
			if (FormatoReporte.equals("Excel")) {
				// Ignoring pagination lets the rows flow as one continuous page instead of
				// breaking into letter-sized pages; mostrarFirmas is set to "No" only for this
				// format.
				map.put("IS_IGNORE_PAGINATION", true);
				map.put("mostrarFirmas", "No");
			}
			// The print is generated for every format, so an unrecognised format string still runs
			// the query but delivers nothing.
			jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), conn, map);
			if (FormatoReporte.equals("Vista")) {
				jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), conn, map);
				JasperViewerCustom.viewReport(jp, false);
			}
			if (FormatoReporte.equals("Pdf")) {
				try {
					// Any exception from writing or launching, not only a locked file, lands in
					// the catch below and shows the same message.
					JasperExportManager.exportReportToPdfFile(jp,
							GeneralTools.DIRECCION_REPORTES + tituloReporte + ".pdf");
					String[] command = { "cmd.exe", "/C", "Start",
							"" + GeneralTools.DIRECCION_REPORTES + tituloReporte + ".pdf" };
					// waitFor only waits for cmd.exe, which returns once start has handed the file
					// to its associated program.
					Process process = Runtime.getRuntime().exec(command);
					process.waitFor();
				} catch (Exception e) {
					FrameMain.Ap.GetMessage("El archivo se encuentra abierto pdf, favor cerrarlo.",
							1, "");
				}
			}
			if (FormatoReporte.equals("Excel")) {
				OutputStream outputfile = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					outputfile = new FileOutputStream(
							new File(GeneralTools.DIRECCION_REPORTES + tituloReporte + ".xls"));
					JRXlsExporter exporterXLS = new JRXlsExporter();
					exporterXLS.setParameter(JRXlsExporterParameter.JASPER_PRINT, jp);
					exporterXLS.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, outputfile);
					// One sheet for the whole print, cell types detected so numbers stay numeric,
					// no forced white background, and blank gaps between rows removed.
					exporterXLS.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
					exporterXLS.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
					exporterXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
					exporterXLS.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
					exporterXLS.exportReport();
					// Closed before launching so the program that opens the file sees it fully
					// written.
					outputfile.close();
					String[] command = { "cmd.exe", "/C", "Start",
							"" + GeneralTools.DIRECCION_REPORTES + tituloReporte + ".xls" };
					Process process = Runtime.getRuntime().exec(command);
					process.waitFor();
				} catch (Exception e) {
					// On failure the stream may still be open; closing it releases the file, and
					// errors from that close are ignored.
					if (outputfile != null) {
						try {
							outputfile.close();
						} catch (Exception ex) {
						}
					}
					FrameMain.Ap.GetMessage("El archivo se encuentra abierto excel, favor cerrarlo." + e.getMessage(),
							1, "");
				}
			}
		} catch (Exception e) {
			System.out.println(
					"Error al cargar listado -------------------------\n" + e + "\n------------------------------\n"
							+ e.getMessage() + "\n-------------------------------------\n" + e.toString()
							+ "\n----------------------------\n" + e.getLocalizedMessage());
			FrameMain.Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Case-sensitive: "String", "Double" and "Integer" map to fully qualified names, e.g. "Double"
	 * gives "java.lang.Double". Anything else, such as "double" or "", falls back to
	 * "java.lang.String", and null throws NullPointerException.
	 */
	public static String validarTipoCampo(String tipo) {
		String tipoCampo = "";
		if (tipo.equals("String")) {
			tipoCampo = String.class.getName();
		} else if (tipo.equals("Double")) {
			tipoCampo = Double.class.getName();
		} else if (tipo.equals("Integer")) {
			tipoCampo = Integer.class.getName();
		}else {
			tipoCampo = String.class.getName();
		}
		return tipoCampo;
	}

}
