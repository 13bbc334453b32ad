/*
 * Tests the remittance screens. The first test creates a remittance through priladexNuevo for a
 * seeded bank and a cash-register opening of the signed-in branch. It checks the stored header and
 * detail rows, finds the remittance by folio in priladexAdministrador and annuls it. The second
 * test seeds a remittance directly, runs the "remesa" report to PDF, and checks that page 1 shows
 * its header and line but no line of another remittance.
 */
package Priladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ReportManager;
import Tools.TestSupport;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class priladexAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Replaces bank id with one named "Banco de prueba <id>", the text the form's combo is set to
     * and the report is expected to print.
     */
    private static void banco(Statement st, int id) throws Exception {
        st.executeUpdate("DELETE FROM far_bancos WHERE ID_BANCO = " + id);
        st.executeUpdate("INSERT INTO far_bancos (ID_BANCO, NOMBRE_BANCO) VALUES (" + id + ", 'Banco de prueba " + id + "')");
    }

    @Test
    void unaRemesaNuevaSeGuardaConSusTotalesSeBuscaYSeAnula() throws Exception {
        // Sign-in comes before the seeding, which reads FrameMain.IdSucursal.
        Sesion.ingresar("admin", "admin", 0);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            banco(st, 9301);
            st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 9301");
            // An opening for the user's branch, dated today in yyyy/mm/dd form with an empty
            // closing date.
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE) "
                + "VALUES (9301, " + FrameMain.IdSucursal + ", DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
        }
        // The folio is "F" plus at most eight digits of nanoTime; it identifies this run's
        // remittance in the query and in the search.
        String folio = "F" + (System.nanoTime() % 100000000);
        try {
            Sesion.menu(Sesion.ventana(FrameMain.class, 0), "Remesas");
            priladexAdministrador a = Sesion.ventana(priladexAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "jButton7"));
            priladexNuevo n = Sesion.ventana(priladexNuevo.class, 10);
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(n, "nombreBanco")).setSelectedItem("Banco de prueba 9301");
                ((JTextField) Sesion.campo(n, "domicilioBanco")).setText("Calle Arce 1");
                ((JTextField) Sesion.campo(n, "noFolio")).setText(folio);
                // Grid cells are set as (value, row, column): row 1 has 2 units of 10.5 and row 2
                // has 3 units of 4.25 of type "Monedas", and row 0 column 0 holds "S-1".
                TableModel m = ((JTable) Sesion.campo(n, "jTable1")).getModel();
                m.setValueAt("S-1", 0, 0);
                m.setValueAt("2", 1, 2);
                m.setValueAt("10.5", 1, 4);
                m.setValueAt("3", 2, 2);
                m.setValueAt("4.25", 2, 4);
                m.setValueAt("Monedas", 2, 3);
                Sesion.click(n, "jButton1");
            });
            String id;
            try (Connection c = TestSupport.connection();
                 ResultSet rs = c.createStatement().executeQuery("SELECT ID_REMESA, ID_BANCO, TOTAL_ENVASES, TOTAL_ENVIO, "
                     + "ID_SUCURSAL, DOMICILIO_BANCO FROM far_priladex WHERE NO_FOLIO = '" + folio + "'")) {
                assertTrue(rs.next());
                id = rs.getString(1);
                assertEquals(9301, rs.getInt(2));
                // The container total is 2 + 3 = 5 and the amount is 10.5 + 4.25 = 14.75.
                assertEquals(5, rs.getInt(3));
                assertEquals(14.75, rs.getDouble(4), 0.001);
                assertEquals(FrameMain.IdSucursal, rs.getString(5));
                assertEquals("Calle Arce 1", rs.getString(6));
            }
            try (Connection c = TestSupport.connection();
                 ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*), SUM(CANTIDAD), SUM(MONTO), "
                     + "MAX(CASE WHEN TIPO = 'B' THEN CONTENIDO END) FROM far_priladex_detalle WHERE ID_REMESA = " + id)) {
                assertTrue(rs.next());
                // Seven detail rows are stored for the remittance, while their quantities still
                // add up to 5 and their amounts to 14.75.
                assertEquals(7, rs.getInt(1));
                assertEquals(5, rs.getInt(2));
                assertEquals(14.75, rs.getDouble(3), 0.001);
                // The row of type 'B' holds the "Monedas" entered in row 2, column 3.
                assertEquals("Monedas", rs.getString(4));
            }

            JTable t = Sesion.campo(a, "jTable1");
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(a, "noFolio")).setText(folio);
                Sesion.click(a, "jButton2");
            });
            // Searching by the unique folio leaves exactly one row; column 2 holds the bank name
            // and column 4 the status.
            assertEquals(1, t.getRowCount());
            assertEquals("Banco de prueba 9301", t.getValueAt(0, 2));
            assertEquals("ACTIVA", t.getValueAt(0, 4));
            Sesion.edt(() -> {
                t.setRowSelectionInterval(0, 0);
                // With the only row selected, jButton3 annuls it and the status turns to
                // "ANULADA".
                Sesion.click(a, "jButton3");
            });
            assertEquals("ANULADA", t.getValueAt(0, 4));
        } finally {
            try (Connection c = TestSupport.connection()) {
                // The opening is removed in finally, so it does not remain after the test, whether
                // it passed or failed.
                c.createStatement().executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 9301");
            }
        }
    }

    @Test
    void laRemesaImpresaTraeSuEncabezadoYSusLineas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            banco(st, 9302);
            st.executeUpdate("DELETE FROM far_priladex WHERE ID_REMESA = 9302");
            // The detail row under 9303 belongs to another remittance and must stay out of the
            // report.
            st.executeUpdate("DELETE FROM far_priladex_detalle WHERE ID_REMESA IN (9302, 9303)");
            st.executeUpdate("INSERT INTO far_priladex (ID_REMESA, ID_SUCURSAL, ID_BANCO, FECHA, DOMICILIO_BANCO, TOTAL_ENVASES, "
                + "TOTAL_ENVIO, NO_FOLIO) VALUES (9302, 1, 9302, '2024/05/03', 'Calle Arce 1', 3, 1234.50, 'FOLIO-9302')");
            st.executeUpdate("INSERT INTO far_priladex_detalle VALUES (9302, 'SELLO-77', 'A', 3, 'Billetes', 1234.50)");
            st.executeUpdate("INSERT INTO far_priladex_detalle VALUES (9303, 'SELLO-99', 'A', 1, 'Otra remesa', 5)");

            ReportManager rp = new ReportManager();
            Map<String, Object> map = new HashMap<>();
            map.put("idRemesa", "9302");
            // The report "remesa" is run with the output "EnviarPDF" and only idRemesa as its
            // parameter.
            rp.ExecuteReport("remesa", "EnviarPDF", map, c, 0, new Vector());

            // Takes the text of page 1 of the first PDF the run produced; the assertion message
            // shows that text when it fails.
            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("FOLIO-9302") && texto.contains("Banco de prueba 9302") && texto.contains("SELLO-77")
                && texto.contains("Billetes") && texto.contains("1,234.50"), texto);
            assertTrue(!texto.contains("SELLO-99"), texto);
        }
    }
}
