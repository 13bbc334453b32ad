package Reportes;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Test helper of the report screens: opens one from the menu as admin, fills its fields and reads back the PDF
 * its report writes; its statements and its combo choice serve the other screens' tests too.
 */
public final class Informe {
    private Informe() {
    }

    /** Runs the statements on the test database. */
    public static void sql(String... sentencias) throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            for (String s : sentencias) {
                st.executeUpdate(s);
            }
        }
    }

    /** Logs in as admin at the first branch and opens the screen through the menu item of that text. */
    static <T extends Window> T abrir(String menu, Class<T> pantalla) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, menu);
        T w = Sesion.ventana(pantalla, 10);
        assertNotNull(w, menu);
        return w;
    }

    /** The text of a date picker or a text field. */
    static void texto(Object w, String campo, String valor) throws Exception {
        Object c = Sesion.campo(w, campo);
        if (c instanceof JPanelDatePicker) {
            ((JPanelDatePicker) c).setText(valor);
        } else {
            ((JTextField) c).setText(valor);
        }
    }

    /** Selects the first item of the combo whose text starts with texto. */
    public static void elegir(Object w, String campo, String texto) throws Exception {
        JComboBox<?> combo = Sesion.campo(w, campo);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).startsWith(texto)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        fail("no item " + texto + " in " + campo);
    }

    /** Sets the screen's date range (calendarPanel, calendarPanel2) and its output format to Pdf. */
    static void rango(Object w, String desde, String hasta) throws Exception {
        texto(w, "calendarPanel", desde);
        texto(w, "calendarPanel2", hasta);
        elegir(w, "formatoSalida", "Pdf");
    }

    /** Selects the item of the combo at that index. */
    static void indice(Object w, String campo, int i) throws Exception {
        ((JComboBox<?>) Sesion.campo(w, campo)).setSelectedIndex(i);
    }

    /**
     * Clicks the screen's button (which runs the report named nombre to PDF) after the fields are set, and
     * returns the text of every page of the PDF it writes.
     */
    static String pdf(String nombre, Object w, String boton, Sesion.Accion campos) throws Exception {
        File pdf = new File(GeneralTools.DIRECCION_REPORTES + nombre + ".pdf");
        pdf.delete();
        pulsar(w, boton, campos);
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            try {
                PdfReader reader = new PdfReader(pdf.getPath());
                StringBuilder texto = new StringBuilder();
                for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                    texto.append(new PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
                }
                return texto.toString();
            } catch (Exception e) {
                // not written yet
            }
        }
        fail("no PDF " + nombre + "; messages: " + TestSupport.messages());
        return null;
    }

    private static void pulsar(Object w, String boton, Sesion.Accion campos) {
        Sesion.despues(() -> {
            campos.run();
            Sesion.click(w, boton);
        });
    }

    /** Clicks the button after the fields are set and returns the first message the screen shows. */
    static String mensaje(Object w, String boton, Sesion.Accion campos) throws Exception {
        TestSupport.messages();
        pulsar(w, boton, campos);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            java.util.List<String> m = TestSupport.messages();
            if (!m.isEmpty()) {
                return m.get(0);
            }
        }
        fail("no message");
        return null;
    }
}
