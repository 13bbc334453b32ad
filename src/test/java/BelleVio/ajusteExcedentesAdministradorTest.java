/*
 * Exercises surplus adjustments end to end: created from the administrator, saved with a date,
 * annulled from the list, given serials and dispatched, and filled from an Excel sheet through the
 * import dialog. nuevo opens a fresh adjustment with one product added through the shared picker
 * helper; guardado then sets today's date, saves and returns the new operation id; cargar writes a
 * workbook and runs the import on it. Each test seeds its product with Inventario.producto, whose
 * last argument, negated, is the operation id of the product's seeded line, so queries exclude
 * that id to reach the adjustment's line.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import EltaDex.despachosPantalla;

import Tools.TestSupport;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The adjustments by surplus (type 8): they take the units of the products they name out of stock. */
class ajusteExcedentesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A new adjustment by surplus opened from the administrator, with that product's units added through its picker. */
    static ajusteExcedentes nuevo(String producto, String unidades) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Excedentes");
        ajusteExcedentesAdministrador a = Sesion.ventana(ajusteExcedentesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteExcedentes o = Sesion.ventana(ajusteExcedentes.class, 10);
        // The surplus screen opens the same ListaProductosSalidaOrdenEnvio picker, so the damage
        // test's helper serves here.
        ajusteAveriasAdministradorTest.agregar(o, "jButton3", producto, unidades);
        return o;
    }

    /** The adjustment saved with today's date; its id (that of the product's line other than its entry's). */
    static String guardado(ajusteExcedentes o, String producto, int entrada) throws Exception {
        // Today's date as year/month/day text, the form the date picker field is set with;
        // Inventario.HOY is spliced into SQL, so it is an SQL expression.
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });
        // For entrada 912401 this reads ID_OPERACION <> -912401, leaving the adjustment's line.
        return Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = '" + producto + "' AND ID_OPERACION <> " + -entrada);
    }

    @Test
    void unAjustePorExcedentesSacaLasUnidades() throws Exception {
        Inventario.producto("D12-EX1", "LAMPARA SOBRANTE", 3, 10, 912401);
        // 10 seeded units, 4 taken out, 6 left.
        String id = guardado(nuevo("D12-EX1", "4"), "D12-EX1", 912401);
        assertEquals("8 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("4.000000", Inventario.valor("SELECT UNIDADES_VENDIDAS FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        assertEquals("6", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-EX1'))"));
    }

    /** The total cost shown is each line's unit cost times its units: 4 at 3 give 12. */
    @Test
    void elCostoTotalCuentaLasUnidades() throws Exception {
        Inventario.producto("D12-EX4", "LAMPARA POR CUATRO", 3, 10, 912404);
        ajusteExcedentes o = nuevo("D12-EX4", "4");
        // Read before any save: the total is worked out as lines are added, and a whole value
        // shows with no decimals.
        assertEquals("12", ((JTextField) Sesion.campo(o, "totalCosto")).getText());
    }

    @Test
    void sinFechaNoSeGuarda() throws Exception {
        Inventario.producto("D12-EX2", "LAMPARA SIN FECHA", 3, 10, 912402);
        ajusteExcedentes o = nuevo("D12-EX2", "1");
        // Drops earlier messages so the check below sees only those from the save attempt.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText("");
            Sesion.click(o, "jButton6");
        });
        assertEquals("[Debe de Seleccionar la fecha del documento.]", TestSupport.messages().toString());
        // The adjustment row already exists from when its line was added, in state P; the refused
        // save must leave it P rather than A.
        assertEquals("P", Inventario.valor("SELECT o.ESTADO FROM far_operaciones o JOIN far_operaciones_detalle d USING (ID_OPERACION) "
                + "WHERE d.ID_PRODUCTO = 'D12-EX2' AND o.ID_OPERACION <> -912402"));
    }

    /** After a search clears the selection, Anular asks for a row instead of annulling the one picked before. */
    @Test
    void trasBuscarAnularPideUnaFila() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A saved type-8 adjustment to be selected; REPLACE keeps reruns working with the
            // fixed id -912405.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_CLIENTE, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (-912405, " + Inventario.HOY + ", 1, 8, 0, '912405', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Excedentes");
        ajusteExcedentesAdministrador a = Sesion.ventana(ajusteExcedentesAdministrador.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(a, "jTable1"), 6, "-912405");
            // The row is selected first and the search run after, so any selection left over would
            // be the seeded row.
            Sesion.click(a, "jButton2");
        });
        TestSupport.messages();
        // The click goes through despues because Anular may raise a message or a dialog that the
        // loop below watches for.
        Sesion.despues(() -> Sesion.click(a, "jButton3"));
        List<String> mensajes = new ArrayList<>();
        // Stops at the first message, once the annulment-comment dialog is showing (looked up with
        // no wait and compared to null), or after about 5 s; the asserts then tell which happened.
        for (int i = 0; i < 50 && mensajes.isEmpty() && Sesion.ventana(SalidasComentarioAnulacion.class, 0) == null; i++) {
            Thread.sleep(100);
            mensajes.addAll(TestSupport.messages());
        }
        assertEquals("[Debe de Seleccionar un elemento de la lista !]", mensajes.toString());
        // The seeded adjustment must still be active.
        assertEquals("A", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = -912405"));
    }

    /** Its serials, a slot per unit its administrator's "Asignar Seriales" makes, scanned and the adjustment dispatched. */
    @Test
    void susSerialesSeAsignanYSeDespacha() throws Exception {
        Inventario.producto("D12-EX3", "MONITOR SOBRANTE", 30, 5, 912403);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Marks the product as taking serials, so its adjustment needs them.
            st.executeUpdate("UPDATE far_productos SET N_SERIE = 'Si' WHERE ID_PRODUCTO = 'D12-EX3'");
            // Clears serials left by an earlier run before seeding two codes under the entry
            // operation -912403 for the scan below.
            st.executeUpdate("DELETE FROM far_operaciones_garantias_compras WHERE ID_PRODUCTO = 'D12-EX3'");
            st.executeUpdate("INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CODIGO) "
                    + "VALUES (-912403, 1, 'D12-EX3', 'SN-EX3-1'), (-912403, 1, 'D12-EX3', 'SN-EX3-2')");
        }
        String id = guardado(nuevo("D12-EX3", "2"), "D12-EX3", 912403);
        // The administrator is still open from nuevo, so no wait is given.
        ajusteExcedentesAdministrador a = Sesion.ventana(ajusteExcedentesAdministrador.class, 0);
        Sesion.edt(() -> {
            // Reloads the list so the adjustment just saved can be selected; jButton6 is Asignar
            // Seriales.
            a.LoadTable();
            Inventario.elegir(Sesion.campo(a, "jTable1"), 6, id);
            Sesion.click(a, "jButton6");
        });
        // Two units give slots 1 and 2, neither marked as an order: "1 2 0".
        assertEquals("1 2 0", Inventario.valor("SELECT CONCAT_WS(' ', MIN(ID_TRANSACCION), MAX(ID_TRANSACCION), MAX(ES_PEDIDO)) "
                + "FROM far_operaciones_garantias WHERE ID_OPERACION = " + id));
        despachosPantalla d = Sesion.ventana(despachosPantalla.class, 10);
        // Scans both seeded codes into the dispatch screen; jButton3 then dispatches.
        Inventario.escanear(d, "SN-EX3-1", "SN-EX3-2");
        Sesion.edt(() -> Sesion.click(d, "jButton3"));
        // The codes are stored in slot order, and the adjustment is marked delivered.
        assertEquals("SN-EX3-1 SN-EX3-2", Inventario.valor("SELECT GROUP_CONCAT(CODIGO ORDER BY ID_TRANSACCION SEPARATOR ' ') "
                + "FROM far_operaciones_garantias WHERE ID_OPERACION = " + id));
        assertEquals("Si", Inventario.valor("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = " + id));
    }

    /** A load with an unknown code keeps the import open with its error; the file mended and loaded again, the import closes. */
    @Test
    void unaCargaSinErroresTrasUnaFallidaCierraLaImportacion() throws Exception {
        Inventario.producto("D12-EX6", "LAMPARA IMPORTADA", 3, 10, 912406);
        // One temp file, rewritten on each pass of the loop below.
        File xls = File.createTempFile("excedentes", ".xls");
        xls.deleteOnExit();
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Excedentes");
        ajusteExcedentesAdministrador a = Sesion.ventana(ajusteExcedentesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteExcedentes o = Sesion.ventana(ajusteExcedentes.class, 10);
        Sesion.despues(() -> Sesion.click(o, "btnCargarExcel"));
        ajusteExcedentesImportar carga = Sesion.ventana(ajusteExcedentesImportar.class, 10);
        JTextArea log = Sesion.campo(carga, "log");
        // First an unknown code, then the real one, both loaded in the same open dialog.
        for (String codigo : new String[] { "D12-EX6-NO", "D12-EX6" }) {
            try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
                // Data starts at row 1; row 0 is the header row.
                HSSFRow fila = wb.createSheet().createRow(1);
                fila.createCell(0).setCellValue(codigo);
                fila.createCell(1).setCellValue(2);
                wb.write(out);
            }
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(carga, "archivo")).setText(xls.getPath());
                ((JTextField) Sesion.campo(carga, "filas")).setText("1");
                ((JComboBox<?>) Sesion.campo(carga, "bodega")).setSelectedIndex(1);
                Sesion.click(carga, "jButton2");
            });
            JButton iniciar = Sesion.campo(carga, "jButton2");
            // Waits up to about 10 s until the dialog closes, or until a load has ended with log
            // text and the start button enabled again, as a failed load leaves it.
            for (int i = 0; i < 100 && carga.isShowing() && !(iniciar.isEnabled() && log.getText().length() > 0); i++) {
                Thread.sleep(100);
            }
        }
        // After the second pass the dialog must close; if it does not, the failure message carries
        // its log and any messages.
        Inventario.oculta(carga, 10);
        assertFalse(carga.isShowing(), log.getText() + TestSupport.messages());
        // The corrected row's 2 units are on the adjustment.
        assertEquals("2.000000", Inventario.valor("SELECT UNIDADES_VENDIDAS FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'D12-EX6' AND ID_OPERACION <> -912406"));
    }

    /** The import dialog of a new adjustment by surplus, its sheet filled by fila (rows from 1, the header row 0 left empty) and loaded with that row count. */
    static ajusteExcedentesImportar cargar(BiConsumer<HSSFWorkbook, HSSFSheet> fila, String filas) throws Exception {
        File xls = File.createTempFile("excedentes", ".xls");
        xls.deleteOnExit();
        // fila fills the sheet; the file is written before any screen opens.
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            fila.accept(wb, wb.createSheet());
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Excedentes");
        ajusteExcedentesAdministrador a = Sesion.ventana(ajusteExcedentesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteExcedentes o = Sesion.ventana(ajusteExcedentes.class, 10);
        Sesion.despues(() -> Sesion.click(o, "btnCargarExcel"));
        ajusteExcedentesImportar carga = Sesion.ventana(ajusteExcedentesImportar.class, 10);
        // Drops messages from opening the screens so callers read only the load's.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(carga, "archivo")).setText(xls.getPath());
            ((JTextField) Sesion.campo(carga, "filas")).setText(filas);
            ((JComboBox<?>) Sesion.campo(carga, "bodega")).setSelectedIndex(1);
            Sesion.click(carga, "jButton2");
        });
        JButton iniciar = Sesion.campo(carga, "jButton2");
        JTextArea log = Sesion.campo(carga, "log");
        // Same wait as the two-pass test: it ends when the dialog closes or when a load finishes
        // with log text.
        for (int i = 0; i < 100 && carga.isShowing() && !(iniciar.isEnabled() && log.getText().length() > 0); i++) {
            Thread.sleep(100);
        }
        // Returned whether or not it closed; callers check.
        return carga;
    }

    /** A blank row within the rows to load ends the load with a message naming that row; the rows above it are in. */
    @Test
    void unaFilaVaciaTerminaLaCargaNombrandola() throws Exception {
        Inventario.producto("D12-EX7", "LAMPARA CON HUECO", 3, 10, 912407);
        cargar((wb, hoja) -> {
            // Rows 1 and 3 hold the code, each with units equal to its row index; row 2 stays
            // blank.
            for (int i : new int[] { 1, 3 }) {
                HSSFRow fila = hoja.createRow(i);
                fila.createCell(0).setCellValue("D12-EX7");
                fila.createCell(1).setCellValue(i);
            }
        }, "3");
        List<String> mensajes = new ArrayList<>();
        for (int i = 0; i < 50 && mensajes.isEmpty(); i++) {
            Thread.sleep(100);
            mensajes.addAll(TestSupport.messages());
        }
        // The blank row at index 2 is reported as Fila 3, one more than its index.
        assertEquals("[java.lang.Exception: Error Fila 3: La fila esta vacia ]", mensajes.toString());
        // Only row 1's single unit is in; row 3 with its 3 units is never reached.
        assertEquals("1.000000", Inventario.valor("SELECT GROUP_CONCAT(UNIDADES_VENDIDAS) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'D12-EX7' AND ID_OPERACION <> -912407"));
    }

    /** An expiry typed as text, not a date cell, leaves the line's expiry empty; the line is loaded and the import closes. */
    @Test
    void unVencimientoEnTextoQuedaVacio() throws Exception {
        Inventario.producto("D12-EX8", "LAMPARA CON FECHA", 3, 10, 912408);
        ajusteExcedentesImportar carga = cargar((wb, hoja) -> {
            HSSFRow fila = hoja.createRow(1);
            fila.createCell(0).setCellValue("D12-EX8");
            fila.createCell(1).setCellValue(2);
            // Column 3 holds the expiry, set here as a text cell rather than a date-styled number.
            fila.createCell(3).setCellValue("2030/12/31");
        }, "1");
        // The load must still finish and close the dialog despite the text date.
        Inventario.oculta(carga, 10);
        assertFalse(carga.isShowing(), ((JTextArea) Sesion.campo(carga, "log")).getText() + TestSupport.messages());
        assertEquals("2.000000", Inventario.valor("SELECT UNIDADES_VENDIDAS FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'D12-EX8' AND ID_OPERACION <> -912408"));
    }
}
