/*
 * Seeds three portal quotations: a home delivery on 2031-03-10, a branch pickup on 2031-03-11 and
 * a home delivery on 2031-04-20. It runs the domicile report for March 2031 to PDF and expects
 * only the first in its text. The pdf helper is public static so ReporteProductosVisitasTest
 * renders its report the same way.
 */
package BelleRia.Reportes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Portal.ServidoresPortal;

import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The web portal's reports, run from their screens to PDF over the portal's database. */
public class ReporteDomiciliosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** The text of the report's PDF once the screen's button has written it. */
    public static String pdf(String reporte, Sesion.Accion generar) throws Exception {
        // The file sits in GeneralTools.DIRECCION_REPORTES under the report's name plus ".pdf",
        // e.g. ReporteEcommercePedidos.pdf.
        File f = new File(GeneralTools.DIRECCION_REPORTES + reporte + ".pdf");
        // Removing any old copy first means the exists check proves this run wrote the file.
        f.delete();
        Sesion.edt(generar);
        assertTrue(f.exists(), f.getPath());
        // Only page 1 is extracted, so every asserted text must appear on the first page.
        return new PdfTextExtractor(new PdfReader(f.getPath())).getTextFromPage(1);
    }

    @Test
    void losDomiciliosDelPeriodoSinLosPedidosARecoger() throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            // Removes rows left by earlier runs so the insert can reuse the same ids.
            st.executeUpdate("DELETE FROM far_cotizacion WHERE ID_COTIZACION IN (9211, 9212, 9213)");
            st.executeUpdate("INSERT INTO far_cotizacion (ID_COTIZACION, FECHA, NOMBRE_CLIENTE, DIRECCION, CIUDAD, DEPARTAMENTO, TOTAL, FORMA_ENVIO) VALUES "
                    + "(9211, '2031-03-10 10:00', 'LUIS DOMICILIO', 'Calle 5', 'SOYAPANGO', 'SAN SALVADOR', 25.40, 'Envio a Domicilio'),"
                    + "(9212, '2031-03-11 10:00', 'EVA RECOGE', 'Calle 6', 'SOYAPANGO', 'SAN SALVADOR', 10, 'Recoger en Sucursal'),"
                    + "(9213, '2031-04-20 10:00', 'JUAN OTRO MES', 'Calle 7', 'SOYAPANGO', 'SAN SALVADOR', 8, 'Envio a Domicilio')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Reporte de Domicilios");
        ReporteDomicilios r = Sesion.ventana(ReporteDomicilios.class, 10);
        // The range 2031/03/01–2031/03/31 takes in 9211 and 9212 but not 9213 of April 20. 9212 is
        // then left out by its 'Recoger en Sucursal' shipping.
        String texto = pdf("ReporteEcommercePedidos", () -> {
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel")).setText("2031/03/01");
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel2")).setText("2031/03/31");
            ((JComboBox<?>) Sesion.campo(r, "formatoSalida")).setSelectedItem("Pdf");
            Sesion.click(r, "jButton1");
        });
        // The address is expected as street, town and department joined by ", ", and the total
        // with two decimals, 25.40.
        assertTrue(texto.contains("LUIS DOMICILIO") && texto.contains("Calle 5, SOYAPANGO, SAN SALVADOR") && texto.contains("25.40"), texto);
        assertFalse(texto.contains("EVA RECOGE") || texto.contains("JUAN OTRO MES"), texto);
    }
}
