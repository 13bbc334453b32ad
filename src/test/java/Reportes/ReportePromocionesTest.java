/*
 * Checks that the promotions sales report lists only sale lines that carry a promotion. The test
 * writes a category, a family and two products, plus one sale dated 2031-03-15 with one promoted
 * line and one line without a promotion. It then opens the screen from the menu, chooses branch 1,
 * category 9601, March 2031 and Pdf, and clicks jButton1. Finally it polls for the PDF the report
 * writes under GeneralTools.DIRECCION_REPORTES.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansCategoriasProductos;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReportePromocionesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Each item is read as beansSucursales or, failing that, as beansCategoriasProductos, so the
     * helper serves only combos holding one of those two types. No matching id fails the test with
     * an AssertionError.
     */
    private static void elegir(JComboBox<?> combo, String id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object o = combo.getItemAt(i);
            String idItem = o instanceof beansSucursales ? ((beansSucursales) o).getId() : ((beansCategoriasProductos) o).getId();
            if (id.equals(idItem)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    void lasVentasEnPromocionDeLaCategoriaSalenEnElPdf() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (9601, 'R2F CATEGORIA')");
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_PRODUCTO_CATEGORIA) VALUES (9601, 'R2F FAM PROMO', 9601)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA) VALUES "
                    + "('R2F-PROMO', 'JABON EN PROMOCION', 9601), ('R2F-NORMAL', 'JABON PRECIO NORMAL', 9601)");
            // The sale date falls inside the 2031/03/01–2031/03/31 range set below.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (996001, '2031-03-15', 1, 'R2F-996001', 'A')");
            // The detail is deleted before insert, because REPLACE on the header leaves its old
            // lines in place.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 996001");
            // The promoted line is 3 × 30 = 90, expected as "90.00". The line with a NULL
            // promotion must not appear.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_PRODUCTO, UNIDADES_VENDIDAS, PRECIO_VENTA, GRAVADA, ID_PROMOCION) "
                    + "VALUES (996001, 1, 'R2F-PROMO', 3, 30, 90, 7), (996001, 2, 'R2F-NORMAL', 1, 20, 20, NULL)");

            File pdf = new File(GeneralTools.DIRECCION_REPORTES + "ReporteVentasPromociones.pdf");
            // The old file is deleted so that the poll below succeeds only on a freshly written
            // PDF.
            pdf.delete();
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Ventas en Promociones");
            ReportePromociones r = Sesion.ventana(ReportePromociones.class, 10);
            assertNotNull(r);
            // Fields and click run together in one despues task, while the test thread goes on to
            // poll for the file.
            Sesion.despues(() -> {
                ((JPanelDatePicker) Sesion.campo(r, "calendarPanel")).setText("2031/03/01");
                ((JPanelDatePicker) Sesion.campo(r, "calendarPanel2")).setText("2031/03/31");
                elegir(Sesion.campo(r, "nombreSucursal"), "1");
                elegir(Sesion.campo(r, "nombreCategoria"), "9601");
                ((JComboBox<?>) Sesion.campo(r, "formatoSalida")).setSelectedItem("Pdf");
                Sesion.click(r, "jButton1");
            });

            String texto = null;
            // Polls up to 150 times at 100 ms. A missing or half-written file throws and leaves
            // texto null, so the loop keeps going. Only page 1 is read.
            for (int i = 0; i < 150 && texto == null; i++) {
                Thread.sleep(100);
                try {
                    texto = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
                } catch (Exception e) {
                    texto = null;
                }
            }
            assertNotNull(texto);
            assertTrue(texto.contains("R2F-996001") && texto.contains("JABON EN PROMOCION") && texto.contains("90.00"), texto);
            assertFalse(texto.contains("JABON PRECIO NORMAL"), texto);
        }
    }
}
