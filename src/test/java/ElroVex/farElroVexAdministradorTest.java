/*
 * Tests saving and printing an inventory acta. guardar opens Actas de Inventario, fills a new acta
 * for branch 1 and saves it, and idActa looks up the saved id by its number. The first test blocks
 * the inventory date, seeds a product with 4 units at a price of 2.5, then finds the acta in the
 * list and checks its PDF report. The second uses a date with no block and expects no row and a
 * message saying the date is not blocked.
 */
package ElroVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ReportManager;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class farElroVexAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Opens a new acta from the menu's administrator, fills it for branch 1 and presses Guardar. */
    private static farElroVexAdministrador guardar(int numActa, String fechaInventario) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Actas de Inventario");
        farElroVexAdministrador a = Sesion.ventana(farElroVexAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        farElroVexNuevo n = Sesion.ventana(farElroVexNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(n, "sucursal")).setSelectedItem(new beansSucursales("1", "", ""));
            ((JTextField) Sesion.campo(n, "numActa")).setText(String.valueOf(numActa));
            ((JPanelDatePicker) Sesion.campo(n, "fechaActa")).setText("2001/02/01");
            ((JTextField) Sesion.campo(n, "representanteLegal")).setText("ANA LOPEZ");
            ((JTextField) Sesion.campo(n, "contador")).setText("LUIS PEREZ");
            ((JPanelDatePicker) Sesion.campo(n, "fechaInventario")).setText(fechaInventario);
            // jButton1 saves the form.
            Sesion.click(n, "jButton1");
        });
        return a;
    }

    private static String idActa(int numActa) throws Exception {
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT ID_ACTA_INVENTARIO FROM far_actas_inventario WHERE NUM_ACTA = " + numActa)) {
            // Returns null when no acta has that number, which is what the second test checks.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void unActaDeUnInventarioBloqueadoSeGuardaYSeImprime() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // INSERT IGNORE lets the test run again when 2001-01-31 is already blocked.
            st.executeUpdate("INSERT IGNORE INTO far_fechas_bloqueadas (FECHA) VALUES ('2001-01-31')");
            // The product and its stock row are deleted and written again, so each run starts from
            // the same 4 units at 2.5.
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'T9301'");
            st.executeUpdate("DELETE FROM far_productos_inventarios WHERE ID_PRODUCTO = 'T9301'");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, PRECIO_PROMEDIO) VALUES ('T9301', 'PINTURA ACTA', 2.5)");
            st.executeUpdate("INSERT INTO far_productos_inventarios VALUES ('T9301', 1, 4)");
        }
        int numActa = 9301;
        farElroVexAdministrador a = guardar(numActa, "2001/01/31");
        String id = idActa(numActa);
        JTable t = Sesion.campo(a, "jTable1");
        boolean listada = false;
        for (int r = 0; r < t.getRowCount(); r++) {
            // Column 0 is compared as text with the id. Column 2 is compared with equals against
            // the int numActa, boxed as an Integer, so that column must hold an Integer.
            listada |= t.getValueAt(r, 0).toString().equals(id) && t.getValueAt(r, 2).equals(numActa);
        }
        assertTrue(listada);

        // The acta's report, as the preview runs it, to PDF.
        ReportManager rp = new ReportManager();
        Map<String, Object> map = new HashMap<>();
        map.put("idActa", id);
        try (Connection c = TestSupport.connection()) {
            // The report takes the acta id as idActa and is written as "Pdf"; only page 1 is read.
            rp.ExecuteReport("reporteInventarioCostoActa", "Pdf", map, c, 0, new Vector());
        }
        String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
        // The date 2001/01/31 entered on the form prints as 31/01/2001. The value 4 × 2.5 = 10 is
        // formatted by DecimalFormat as 10.00.
        assertTrue(texto.contains("9301") && texto.contains("31/01/2001") && texto.contains("ANA LOPEZ")
                && texto.contains("LUIS PEREZ") && texto.contains("PINTURA ACTA")
                && texto.contains(new DecimalFormat("#,##0.00").format(10)), texto);
    }

    @Test
    void unInventarioSinFechaBloqueadaNoSeGuarda() throws Exception {
        TestSupport.messages();
        // The year 2090 is used so that no blocked date can match it.
        guardar(9302, "2090/01/01");
        assertEquals(null, idActa(9302));
        // The message is matched by substring, so extra text around it does not matter.
        assertTrue(TestSupport.messages().stream().anyMatch(m -> m.contains("no esta bloqueda")));
    }
}
