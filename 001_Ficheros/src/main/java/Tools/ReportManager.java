package Tools;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.view.JasperViewerCustom;

/**
 * Runs the program's reports. A report is named by its compiled design, /Tools/Reportes/<name>.jasper
 * (or handed in as a design stored in the database, a Blob), filled with the caller's parameters over
 * the connection (or over the data source set with setJrdatasource), and sent where the format says:
 * "Vista" a preview window, "Imprimir" the printer, "Pdf" (and "DTE", a document's graphic
 * representation) a PDF file that is then opened, "EnviarPDF" a PDF file only (getPdf hands it on),
 * "Excel" a spreadsheet that is then opened, "Email" a PDF mailed to the addresses the user types.
 * Format names are matched ignoring case. Files go to GeneralTools.DIRECCION_REPORTES, named after
 * the report. Failures are shown to the user as an error message.
 */
public class ReportManager {

    private ApplicationMessages Ap = new ApplicationMessages();
    private JRBeanCollectionDataSource jrdatasource = null;
    private String extensionExcel = "xlsx";
    private ArrayList<File> pdf = new ArrayList<File>();

    public ReportManager() {
    }

    /**
     * Runs the report NombreReporte. copias is the number of printed copies (0 prints one);
     * subReportes names designs of /Tools/Reportes that the report takes as parameters of the same
     * name.
     */
    public void ExecuteReport(String NombreReporte, String FormatoReporte, Map map, Connection conn,
                              int copias, Vector subReportes) {
        try {
            generarReporte(cargarReporte(NombreReporte), NombreReporte, FormatoReporte, map, conn, copias,
                           subReportes, null);
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage("Error al generar el reporte " + NombreReporte + ":\n" + e.getMessage(), 1, "");
        }
    }

    /** Runs the report on the system's default printer, with no printer of the program's settings. */
    public void imprimirDocumentoSinImpresor(String NombreReporte, String FormatoReporte, Map map,
                                             Connection conn) {
        ExecuteReport(NombreReporte, FormatoReporte, map, conn, 0, new Vector());
    }

    /** As imprimirDocumentoSinImpresor, with the design stored in the database. */
    public void imprimirDocumentoBlobSinImpresor(Blob jasper, String FormatoReporte, Map map, Connection conn) {
        imprimirImpresorSeleccionadoCustom(jasper, FormatoReporte, map, conn, 0, new Vector(), "");
    }

    /**
     * Runs the report, printing on the printer named impresor (the one the settings hold for this
     * computer, GeneralTools.loadImpresorSeleccionado); an empty name is the default printer.
     * idTipoDocumento is the type of the document printed, which the print itself does not need.
     */
    public void imprimirImpresorSeleccionado(String NombreReporte, String FormatoReporte, Map map,
                                             Connection conn, int copias, Vector subReportes,
                                             String impresor, String idTipoDocumento) {
        try {
            generarReporte(cargarReporte(NombreReporte), NombreReporte, FormatoReporte, map, conn, copias,
                           subReportes, impresor);
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage("Error al generar el reporte " + NombreReporte + ":\n" + e.getMessage(), 1, "");
        }
    }

    /** As imprimirImpresorSeleccionado, with the design (a compiled .jasper) stored in the database. */
    public void imprimirImpresorSeleccionadoCustom(Blob jasper, String FormatoReporte, Map map,
                                                   Connection conn, int copias, Vector subReportes,
                                                   String impresor) {
        try {
            JasperReport reporte = (JasperReport) JRLoader.loadObject(jasper.getBinaryStream());
            generarReporte(reporte, reporte.getName(), FormatoReporte, map, conn, copias, subReportes, impresor);
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage("Error al generar el documento:\n" + e.getMessage(), 1, "");
        }
    }

    /** Shows the design stored in the database in the preview window. */
    public void imprimirImpresorSeleccionadoCustomVistaPrevia(Blob jasper, Map map, Connection conn) {
        imprimirImpresorSeleccionadoCustom(jasper, "Vista", map, conn, 0, new Vector(), "");
    }

    /** Prints one sheet of barcode labels on the default printer. */
    public void imprimirEtiquetasCodigoBarra(String NombreReporte, Map map, Connection conn) {
        ExecuteReport(NombreReporte, "Imprimir", map, conn, 0, new Vector());
    }

    /** The next reports are filled from this data source instead of the connection. */
    public void setJrdatasource(JRBeanCollectionDataSource jrdatasource) {
        this.jrdatasource = jrdatasource;
    }

    /** The extension, and with it the format, of the spreadsheets "Excel" writes: "xlsx" or "xls". */
    public void setExtensionExcel(String extensionExcel) {
        this.extensionExcel = extensionExcel;
    }

    /** The PDF files this manager has written, oldest first. */
    public ArrayList<File> getPdf() {
        return pdf;
    }

    /**
     * The query of the report's design with the values of map in place of its parameters
     * ($P!{name} as the value, $P{name} as a quoted value), for the log; "" when the report or its
     * query can't be read.
     */
    public String loadQuery(String NombreReporte, Map map) {
        try {
            String query = cargarReporte(NombreReporte).getQuery().getText();
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry parametro = (Map.Entry) it.next();
                query = query.replace("$P!{" + parametro.getKey() + "}", String.valueOf(parametro.getValue()))
                             .replace("$P{" + parametro.getKey() + "}", "'" + parametro.getValue() + "'");
            }
            return query;
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * The name of the report registered under codigo (far_reportes_codigos), or "" when none is, so
     * that the caller runs its default report.
     */
    public String getReportePorCodigo(Connection conn, String codigo) {
        String nombreReporte = "";
        try {
            PreparedStatement stmt =
                conn.prepareStatement("SELECT NOMBRE_REPORTE FROM far_reportes_codigos WHERE CODIGO = ?");
            stmt.setString(1, codigo);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                nombreReporte = rs.getString("NOMBRE_REPORTE");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return nombreReporte;
    }

    private JasperReport cargarReporte(String NombreReporte) throws JRException {
        URL url = ReportManager.class.getResource("/Tools/Reportes/" + NombreReporte + ".jasper");
        if (url == null) {
            throw new JRException("No se encontró el reporte " + NombreReporte);
        }
        return (JasperReport) JRLoader.loadObject(url);
    }

    private void generarReporte(JasperReport reporte, String NombreReporte, String FormatoReporte, Map map,
                                Connection conn, int copias, Vector subReportes, String impresor)
        throws Exception {
        if (subReportes != null) {
            for (int i = 0; i < subReportes.size(); i++) {
                map.put(subReportes.get(i).toString(), cargarReporte(subReportes.get(i).toString()));
            }
        }
        // A spreadsheet is one continuous sheet, with no page breaks between rows.
        if (FormatoReporte.equalsIgnoreCase("Excel")) {
            map.put(JRParameter.IS_IGNORE_PAGINATION, Boolean.TRUE);
        }
        JasperPrint jp;
        if (jrdatasource != null) {
            jrdatasource.moveFirst();
            jp = JasperFillManager.fillReport(reporte, map, jrdatasource);
        } else {
            jp = JasperFillManager.fillReport(reporte, map, conn);
        }
        if (FormatoReporte.equalsIgnoreCase("Vista")) {
            JasperViewerCustom.viewReport(jp, false);
        } else if (FormatoReporte.equalsIgnoreCase("Imprimir")) {
            imprimir(jp, impresor, copias);
        } else if (FormatoReporte.equalsIgnoreCase("Pdf") || FormatoReporte.equalsIgnoreCase("DTE")) {
            abrirArchivo(exportarPdf(jp, NombreReporte));
        } else if (FormatoReporte.equalsIgnoreCase("EnviarPDF")) {
            exportarPdf(jp, NombreReporte);
        } else if (FormatoReporte.equalsIgnoreCase("Excel")) {
            abrirArchivo(exportarExcel(jp, NombreReporte));
        } else if (FormatoReporte.equalsIgnoreCase("Email")) {
            enviarCorreo(exportarPdf(jp, NombreReporte), NombreReporte, conn);
        }
    }

    private void imprimir(JasperPrint jp, String impresor, int copias) throws JRException {
        PrintService servicio = PrintServiceLookup.lookupDefaultPrintService();
        if (impresor != null && impresor.length() > 0) {
            servicio = null;
            PrintService[] servicios = PrintServiceLookup.lookupPrintServices(null, null);
            for (int i = 0; i < servicios.length; i++) {
                if (servicios[i].getName().equalsIgnoreCase(impresor)) {
                    servicio = servicios[i];
                }
            }
            if (servicio == null) {
                throw new JRException("No se encontró el impresor " + impresor);
            }
        }
        PrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet();
        atributos.add(new Copies(Math.max(copias, 1)));
        SimplePrintServiceExporterConfiguration configuracion = new SimplePrintServiceExporterConfiguration();
        // With no service the exporter takes the first printer found, or fails when there is none.
        configuracion.setPrintService(servicio);
        configuracion.setPrintRequestAttributeSet(atributos);
        configuracion.setDisplayPrintDialog(false);
        configuracion.setDisplayPageDialog(false);
        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
        exporter.setExporterInput(new SimpleExporterInput(jp));
        exporter.setConfiguration(configuracion);
        exporter.exportReport();
    }

    private File archivo(String NombreReporte, String extension) {
        File directorio = new File(GeneralTools.DIRECCION_REPORTES);
        if (!directorio.exists()) {
            directorio.mkdirs();
        }
        return new File(GeneralTools.DIRECCION_REPORTES + NombreReporte + "." + extension);
    }

    private File exportarPdf(JasperPrint jp, String NombreReporte) throws JRException {
        File f = archivo(NombreReporte, "pdf");
        JasperExportManager.exportReportToPdfFile(jp, f.getPath());
        pdf.add(f);
        return f;
    }

    private File exportarExcel(JasperPrint jp, String NombreReporte) throws JRException {
        File f = archivo(NombreReporte, extensionExcel);
        if (extensionExcel.equalsIgnoreCase("xls")) {
            JRXlsExporter exporter = new JRXlsExporter();
            exporter.setExporterInput(new SimpleExporterInput(jp));
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(f));
            exporter.exportReport();
        } else {
            JRXlsxExporter exporter = new JRXlsxExporter();
            exporter.setExporterInput(new SimpleExporterInput(jp));
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(f));
            exporter.exportReport();
        }
        return f;
    }

    /** Opens the file with the program the system has for it; where none can, says where it is. */
    private void abrirArchivo(File f) {
        try {
            Desktop.getDesktop().open(f);
        } catch (Exception e) {
            System.out.println(e);
            Ap.GetMessage("El reporte se guardó en " + f.getAbsolutePath(), 3, "");
        }
    }

    private void enviarCorreo(File f, String NombreReporte, Connection conn) throws Exception {
        String destinos = JOptionPane.showInputDialog(null, "Correos de los destinatarios, separados por comas:",
                                                      "Enviar por correo", JOptionPane.QUESTION_MESSAGE);
        if (destinos == null || destinos.trim().length() == 0) {
            return;
        }
        String[] recipientes = destinos.split(",");
        for (int i = 0; i < recipientes.length; i++) {
            recipientes[i] = recipientes[i].trim();
        }
        ArrayList<File> archivos = new ArrayList<File>();
        archivos.add(f);
        new mailClass(conn).sendSSLMessage(recipientes, archivos, NombreReporte.replace("_", " "),
                                           "Anexo encontrará el reporte " + NombreReporte.replace("_", " ") + ".",
                                           new JLabel());
        Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" +
                      destinos, 3, "Mensaje");
    }
}
