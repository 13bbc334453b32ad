/*
 * Drives the money-transfer administrator through its real windows and then checks the database
 * and the printed ticket. The first test seeds an open cash-register opening for this machine. It
 * adds a transfer through the new-transfer window and finds the transfer's row in the
 * administrator's table by a unique deliverer name. It then reads the saved row back and renders
 * the ticket report to PDF to look for the deliverer and amount. The second test seeds a stored
 * transfer and checks that Editar loads its amount and deliverer. Every test logs in through
 * Sesion, and the windows it opens are closed after each test.
 */
package NorveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ReportManager;
import Tools.TestSupport;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class farNorveVexAdministradorTest {

    /**
     * Runs after every test, whether it passed or failed, so no window from one test is still open
     * when the next one logs in.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void unEnvioNuevoQuedaEnLaCajaAbiertaYSeImprime() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // The row has this machine's host name as the register, today's date as the opening
            // and an empty closing date. The saved transfer is later expected to carry 995001, so
            // this opening must be the one the program picks. REPLACE lets the test run again
            // without a duplicate-key error.
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (995001, 1, '" + InetAddress.getLocalHost().getHostName() + "', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            // The finally block removes the seeded opening even when an assertion fails, so later
            // runs do not find a second open register for today.
            try {
                FrameMain f = Sesion.ingresar("admin", "admin", 0);
                Sesion.menu(f, "Administrador de Envios de Dinero");
                farNorveVexAdministrador a = Sesion.ventana(farNorveVexAdministrador.class, 10);
                Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
                farNorveVexNuevo n = Sesion.ventana(farNorveVexNuevo.class, 10);
                // System.nanoTime makes the deliverer text unique to this run, so the loop below
                // cannot match a transfer left by an earlier run.
                String entregado = "R2F " + System.nanoTime();
                Sesion.despues(() -> {
                    ((JTextField) Sesion.campo(n, "valor")).setText("250.75");
                    ((JTextField) Sesion.campo(n, "entregadoPor")).setText(entregado);
                    Sesion.click(n, "jButton1");
                });

                String id = null;
                // Polls at most 100 times, 100 ms apart, which is about 10 seconds, for the saved
                // transfer to appear in the administrator's table. If it never appears, id stays
                // null and the query below becomes "= null", which matches no row, so
                // assertTrue(rs.next()) fails.
                for (int i = 0; i < 100 && id == null; i++) {
                    Thread.sleep(100);
                    TableModel m = ((JTable) Sesion.campo(a, "jTable1")).getModel();
                    for (int r = 0; r < m.getRowCount(); r++) {
                        // Column 5 of the table model holds the deliverer, column 0 the transfer
                        // id and column 4 the amount as a Double.
                        if (m.getValueAt(r, 5).equals(entregado)) {
                            id = m.getValueAt(r, 0).toString();
                            assertEquals(250.75, (Double) m.getValueAt(r, 4), 0.001);
                        }
                    }
                }
                ResultSet rs = st.executeQuery("SELECT ID_SUCURSAL, ID_CIERRE_CAJA, VALOR, ID_USUARIO FROM far_envios_dinero WHERE ID_ENVIO_DINERO = " + id);
                assertTrue(rs.next());
                // The expected text is branch 1, the seeded opening 995001, the typed amount and
                // the logged-in user, joined with bars so one assertion shows every field on
                // failure.
                assertEquals("1|995001|250.75|admin", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getDouble(3) + "|" + rs.getString(4));

                // The ticket the screens print, written to PDF.
                Map<String, Object> map = new HashMap<>();
                map.put("idEnvioDinero", id);
                ReportManager rp = new ReportManager();
                // Renders the same report the screens print, keyed by the new transfer's id, into
                // a PDF; getPdf().get(0) is the file it produced.
                rp.ExecuteReport("envioDinero", "EnviarPDF", map, conn, 0, new Vector());
                String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
                // The amount is formatted with grouping and two decimals, so 250.75 is looked for
                // as "250.75", and 1234.5 would be looked for as "1,234.50" in a locale that uses
                // those separators. The extracted text is the failure message.
                assertTrue(texto.contains(entregado) && texto.contains(new DecimalFormat("#,##0.00").format(250.75)), texto);
            } finally {
                st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 995001");
            }
        }
    }

    /** Editar opens the selected transfer with its stored amount and deliverer. */
    @Test
    void editarMuestraElEnvioGuardado() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // The transfer is stored directly with ID_CIERRE_CAJA 0, so this test does not depend
            // on an open register.
            st.executeUpdate("REPLACE INTO far_envios_dinero (ID_ENVIO_DINERO, FECHA, HORA, ID_SUCURSAL, ID_CIERRE_CAJA, VALOR, ID_USUARIO, ENTREGADO_POR) "
                    + "VALUES (995002, CURDATE(), '10:00', 1, 0, 80.5, 'admin', 'R50 EDITAR')");
            try {
                Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Administrador de Envios de Dinero");
                farNorveVexAdministrador a = Sesion.ventana(farNorveVexAdministrador.class, 10);
                Sesion.despues(() -> {
                    JTable t = Sesion.campo(a, "jTable1");
                    for (int r = 0; r < t.getRowCount(); r++) {
                        // The row is selected by its id in column 0 before Editar is clicked,
                        // because the edit window opens the selected transfer.
                        if (t.getValueAt(r, 0).toString().equals("995002")) {
                            t.setRowSelectionInterval(r, r);
                        }
                    }
                    Sesion.click(a, "btnEditar");
                });
                farNorveVexNuevo n = Sesion.ventana(farNorveVexNuevo.class, 10);
                // The messages the program showed are the failure message, so any error dialog
                // that kept the fields empty is visible in the report.
                assertEquals("80.5|R50 EDITAR", ((JTextField) Sesion.campo(n, "valor")).getText() + "|"
                        + ((JTextField) Sesion.campo(n, "entregadoPor")).getText(), TestSupport.messages().toString());
            } finally {
                st.executeUpdate("DELETE FROM far_envios_dinero WHERE ID_ENVIO_DINERO = 995002");
            }
        }
    }
}
