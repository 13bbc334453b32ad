/*
 * Exercises the JSON export window. Each test seeds sealed documents, searches the second branch
 * entry and ticks the matching rows. It then presses the download button and answers the file
 * chooser with a fresh temporary folder. exportar finds that chooser among the open dialogs,
 * approves it and works out the day folder as CASA MATRIZ/year/month/day from the operation's
 * FECHA_OPERACION. The tests then expect per-kind subfolders such as TK or CR, with files named
 * after NUMERO_CONTROL with dashes turned into underscores.
 */
package Herramientas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class descargaJsonDteTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Depth-first search of a container's component tree for the first JFileChooser, returning
     * null when none is found; a nested container is searched once to test it and again to return
     * the result.
     */
    private static JFileChooser selector(Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                return (JFileChooser) k;
            }
            if (k instanceof Container && selector((Container) k) != null) {
                return selector((Container) k);
            }
        }
        return null;
    }

    /** A branch's sealed document and its annulment are written under branch/year/month/day/kind, named by control number. */
    @Test
    void losJsonSeGuardanPorSucursalFechaYTipo() throws Exception {
        // Every row keyed 9341 is deleted before inserting. The DTE row's ANIO is the current year
        // and it has a seal, and the annulment row carries its own JSON and seal.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 9341");
            st.executeUpdate("DELETE FROM far_operaciones_dte WHERE ID_OPERACION = 9341");
            st.executeUpdate("DELETE FROM far_operaciones_dte_anulaciones WHERE ID_OPERACION = 9341");
            st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9341");
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (9341, 'CLIENTE JSON', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE,"
                    + " TOTAL_CON_IVA, ESTADO) VALUES (9341, DATE_SUB(CURDATE(), INTERVAL 3 DAY), 1, 11, 'TK-9341', 9341, 10, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, NUMERO_CONTROL, ANIO, DTE_JSON, SELLO_RECIBIDO) VALUES"
                    + " (9341, '01', 'DTE-01-M001P001-000000000009341', YEAR(CURDATE()), '{\"dte\":9341}', '2026ABCDEF0123456789ABCDEF0123456789ABCE')");
            st.executeUpdate("INSERT INTO far_operaciones_dte_anulaciones (ID_OPERACION, ANULACION_JSON, SELLO_RECIBIDO) VALUES"
                    + " (9341, '{\"anulacion\":9341}', '2026ABCDEF0123456789ABCDEF0123456789ABCF')");
        }
        // A new temporary directory per test, so any file found later can only come from this
        // export.
        File destino = Files.createTempDirectory("json").toFile();
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Descarga de JSON DTE");
        descargaJsonDte d = Sesion.ventana(descargaJsonDte.class, 10);
        // Selects the second branch entry before Buscar and ticks only rows whose column 1 is
        // TK-9341, so other documents present in the database stay unticked.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(d, "cbSucursal")).setSelectedIndex(1);
            Sesion.click(d, "btBuscar");
            JTable t = Sesion.campo(d, "jTable1");
            for (int i = 0; i < t.getRowCount(); i++) {
                if ("TK-9341".equals(t.getValueAt(i, 1))) {
                    t.setValueAt(Boolean.TRUE, i, 0);
                }
            }
        });
        File dia = exportar(d, destino, 9341);
        // The sale goes under TK and the annulment under Anulaciones/TK with an _AN suffix. Both
        // names come from NUMERO_CONTROL: DTE-01-M001P001-000000000009341 becomes
        // DTE_01_M001P001_000000000009341.
        File json = new File(dia, "TK/DTE_01_M001P001_000000000009341.json");
        File anulacion = new File(dia, "Anulaciones/TK/DTE_01_M001P001_000000000009341_AN.json");
        // exportar does not wait for the export to finish, so the annulment file is polled for up
        // to 50 × 100 ms; both files' contents must equal the stored DTE_JSON and ANULACION_JSON
        // exactly.
        for (int i = 0; i < 50 && !anulacion.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(json.exists(), json.getPath());
        assertEquals("{\"dte\":9341}", Files.readString(json.toPath()));
        assertEquals("{\"anulacion\":9341}", Files.readString(anulacion.toPath()));
    }

    /** With no client, a sale and a withholding voucher of the same number are both written, under the branch searched. */
    @Test
    void unaVentaYUnComprobanteDelMismoNumeroSeGuardanAmbos() throws Exception {
        // Seeds a sale TK-9342 and a withholding voucher CR-9342 that share id 9342, each in its
        // own DTE table with its own NUMERO_CONTROL, so the export has two sources with the same
        // number.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 9342");
            st.executeUpdate("DELETE FROM far_operaciones_dte WHERE ID_OPERACION = 9342");
            st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9342");
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR = 9342");
            st.executeUpdate("DELETE FROM far_comprobantes_retencion WHERE ID_COMPROBANTE = 9342");
            st.executeUpdate("DELETE FROM far_comprobantes_retencion_dte WHERE ID_OPERACION = 9342");
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (9342, 'CLIENTE JSON', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE,"
                    + " TOTAL_CON_IVA, ESTADO) VALUES (9342, DATE_SUB(CURDATE(), INTERVAL 3 DAY), 1, 11, 'TK-9342', 9342, 10, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, NUMERO_CONTROL, DTE_JSON, SELLO_RECIBIDO) VALUES"
                    + " (9342, '01', 'DTE-01-M001P001-000000000009342', '{\"dte\":9342}', '2026ABCDEF0123456789ABCDEF0123456789ABD0')");
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (9342, 'PROVEEDOR JSON')");
            st.executeUpdate("INSERT INTO far_comprobantes_retencion (ID_COMPROBANTE, ID_SUCURSAL, FECHA, NUM_DOCUMENTO, ID_PROVEEDOR)"
                    + " VALUES (9342, 1, DATE_SUB(CURDATE(), INTERVAL 3 DAY), 'CR-9342', 9342)");
            st.executeUpdate("INSERT INTO far_comprobantes_retencion_dte (ID_OPERACION, TIPO_DTE, NUMERO_CONTROL, DTE_JSON, SELLO_RECIBIDO) VALUES"
                    + " (9342, '07', 'DTE-07-M001P001-000000000009342', '{\"cr\":9342}', '2026ABCDEF0123456789ABCDEF0123456789ABD1')");
        }
        File destino = Files.createTempDirectory("json").toFile();
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Descarga de JSON DTE");
        descargaJsonDte d = Sesion.ventana(descargaJsonDte.class, 10);
        // Both rows ending in -9342 are ticked after searching the second branch entry, then the
        // combo goes back to index 0. The expected paths still sit under CASA MATRIZ, so the
        // export must use the branch that was searched, not the combo's later value.
        Sesion.edt(() -> {
            JComboBox<?> sucursal = Sesion.campo(d, "cbSucursal");
            sucursal.setSelectedIndex(1);
            Sesion.click(d, "btBuscar");
            JTable t = Sesion.campo(d, "jTable1");
            for (int i = 0; i < t.getRowCount(); i++) {
                if (String.valueOf(t.getValueAt(i, 1)).endsWith("-9342")) {
                    t.setValueAt(Boolean.TRUE, i, 0);
                }
            }
            sucursal.setSelectedIndex(0);
        });
        File dia = exportar(d, destino, 9342);
        File venta = new File(dia, "TK/DTE_01_M001P001_000000000009342.json");
        File comprobante = new File(dia, "CR/DTE_07_M001P001_000000000009342.json");
        // Waits for the Exportación finalizada. message rather than for one file, because both
        // files must exist and either could be written last.
        for (int i = 0; i < 50 && !TestSupport.messages().contains("Exportaci\u00f3n finalizada."); i++) {
            Thread.sleep(100);
        }
        assertTrue(venta.exists(), venta.getPath());
        assertTrue(comprobante.exists(), comprobante.getPath());
    }

    /** Presses the export button, chooses destino in its file chooser, and gives the folder of the operation's day under the branch. */
    private static File exportar(descargaJsonDte d, File destino, int idOperacion) throws Exception {
        // The button is pressed through despues so this thread stays free to look for the chooser
        // that the click opens.
        Sesion.despues(() -> Sesion.click(d, "btDescJson"));
        JFileChooser fc = null;
        // Polls all windows every 100 ms, up to 100 times, for a showing JDialog that holds a
        // JFileChooser; if none appears, fc stays null and the edt block below fails with a
        // NullPointerException.
        for (int i = 0; i < 100 && fc == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && selector(((JDialog) w).getContentPane()) != null) {
                    fc = selector(((JDialog) w).getContentPane());
                }
            }
        }
        // Copied into an effectively final local so the lambda can capture it.
        JFileChooser elegido = fc;
        Sesion.edt(() -> {
            elegido.setSelectedFile(destino);
            elegido.approveSelection();
        });
        // The folder follows the operation's date as stored by the database, not the local clock;
        // through the %02d padding, month 3 and day 2 give /03/02.
        LocalDate hoy;
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT FECHA_OPERACION FROM far_operaciones WHERE ID_OPERACION = " + idOperacion)) {
            rs.next();
            hoy = rs.getDate(1).toLocalDate();
        }
        return new File(destino, String.format("CASA MATRIZ/%d/%02d/%02d", hoy.getYear(), hoy.getMonthValue(), hoy.getDayOfMonth()));
    }
}
