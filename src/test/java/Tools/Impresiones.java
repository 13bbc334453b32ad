package Tools;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

/**
 * Test helper for the reports the program prints or previews: a default printer that keeps what is
 * printed to it (as PostScript) and gives back its text, and the text of a report preview window.
 */
public final class Impresiones {
    private static ByteArrayOutputStream salida;
    private static StreamPrintService impresora;
    private static boolean registrada;

    private Impresiones() {
    }

    /** From now on the default printer is one that keeps what is printed, until desconectar. */
    public static synchronized void conectar() {
        salida = new ByteArrayOutputStream();
        impresora = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(salida);
        if (!registrada) {
            PrintServiceLookup.registerServiceProvider(new Lookup());
            registrada = true;
        }
    }

    public static synchronized void desconectar() {
        impresora = null;
    }

    /** The text printed since conectar: the strings the PostScript draws, in order, joined. */
    public static synchronized String impreso() throws Exception {
        StringBuilder texto = new StringBuilder();
        Matcher m = Pattern.compile("<([0-9a-fA-F]+)> [-\\d.]+ [-\\d.]+ [-\\d.]+ S").matcher(salida.toString("ISO-8859-1"));
        while (m.find()) {
            for (int i = 0; i < m.group(1).length(); i += 2) {
                texto.append((char) Integer.parseInt(m.group(1).substring(i, i + 2), 16));
            }
        }
        return texto.toString();
    }

    /** The report a preview window (net.sf.jasperreports.view.JasperViewerCustom) shows. */
    public static JasperPrint reporte(Window vista) throws Exception {
        JRViewer viewer = (JRViewer) ((JFrame) vista).getContentPane().getComponent(0);
        Field f = JRViewer.class.getDeclaredField("viewerContext");
        f.setAccessible(true);
        return ((JRViewerController) f.get(viewer)).getJasperPrint();
    }

    /** The texts of the report's elements, page by page, each followed by a line break. */
    public static String texto(JasperPrint reporte) {
        StringBuilder texto = new StringBuilder();
        for (JRPrintPage pagina : reporte.getPages()) {
            textos(pagina.getElements(), texto);
        }
        return texto.toString();
    }

    /** How many images (charts among them) the report's pages hold. */
    public static int imagenes(JasperPrint reporte) {
        int n = 0;
        for (JRPrintPage pagina : reporte.getPages()) {
            n += imagenes(pagina.getElements());
        }
        return n;
    }

    private static void textos(List<JRPrintElement> elementos, StringBuilder texto) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                texto.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                textos(((JRPrintFrame) e).getElements(), texto);
            }
        }
    }

    private static int imagenes(List<JRPrintElement> elementos) {
        int n = 0;
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintImage) {
                n++;
            } else if (e instanceof JRPrintFrame) {
                n += imagenes(((JRPrintFrame) e).getElements());
            }
        }
        return n;
    }

    private static class Lookup extends PrintServiceLookup {
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return getPrintServices();
        }

        public PrintService[] getPrintServices() {
            PrintService p = impresora;
            return p == null ? new PrintService[0] : new PrintService[] {p};
        }

        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }

        public PrintService getDefaultPrintService() {
            return impresora;
        }
    }
}
