/*
 * Covers three accounting screens. The share-certificate settings must save for a company linked
 * to the user, and must not save when no company is selected. A new bank must be stored under
 * FrameMain.IdEmpresa, and the About window must open from the menu. Each test keeps one
 * connection for seeding and reading back. Saves started through Sesion.despues are checked by
 * polling the database rather than reading right after the click.
 */
package Contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContabilidadTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void losCertificadosDeUnaEmpresaDelUsuarioSeGuardan() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Earlier settings for company 9301 are removed, so the poll below finds only this
            // run's row. The company is linked to user admin so the screen offers it.
            st.executeUpdate("DELETE FROM aco_acciones_configuraciones WHERE ID_EMPRESA = 9301");
            st.executeUpdate("REPLACE INTO aco_empresas (ID_EMPRESA, NOMBRE_EMPRESA) VALUES (9301, 'R2F ACCIONES S.A.')");
            st.executeUpdate("REPLACE INTO aco_empresas_usuarios (ID_EMPRESA, ID_USUARIO) VALUES (9301, 'admin')");

            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Certificados de Acciones");
            ConfiguracionCertificadoAcciones c = Sesion.ventana(ConfiguracionCertificadoAcciones.class, 10);
            assertNotNull(c);
            Sesion.edt(() -> {
                JTable t = Sesion.campo(c, "jTable1");
                int fila = -1;
                for (int r = 0; r < t.getRowCount(); r++) {
                    // Column 0 holds the company id as a String. If 9301 is not listed, fila stays
                    // -1 and setRowSelectionInterval throws.
                    if (t.getValueAt(r, 0).equals("9301")) {
                        fila = r;
                    }
                }
                t.setRowSelectionInterval(fila, fila);
                ((JTextArea) Sesion.campo(c, "txtEncabezado")).setText("Certificado de acciones");
                ((JTextArea) Sesion.campo(c, "txtReversoAcciones")).setText("Reverso del certificado");
                ((JTextField) Sesion.campo(c, "txtValorMinimoAccion")).setText("10");
                ((JTextField) Sesion.campo(c, "txtMontoMinimoAccion")).setText("100.00");
            });
            Sesion.despues(() -> Sesion.click(c, "jButton1"));
            String leido = null;
            // Polls every 100 ms, up to 100 times (about 10 s), until the row exists. CONCAT_WS
            // skips NULL columns, so a field left unsaved would shorten the string instead of
            // leaving an empty part.
            for (int i = 0; i < 100 && leido == null; i++) {
                Thread.sleep(100);
                ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', ENCABEZADO_ACCIONES, REVERSO_CERTIFICACION_ACCIONES, "
                        + "CANTIDAD_MINIMA_ACCION, VALOR_MINIMO_ACCION) FROM aco_acciones_configuraciones WHERE ID_EMPRESA = 9301");
                leido = rs.next() ? rs.getString(1) : null;
            }
            // The order of the parts shows which field feeds which column: txtValorMinimoAccion's
            // "10" lands in CANTIDAD_MINIMA_ACCION, and txtMontoMinimoAccion's "100.00" in
            // VALOR_MINIMO_ACCION.
            assertEquals("Certificado de acciones|Reverso del certificado|10|100.00", leido);
        }
    }

    @Test
    void sinEmpresaElegidaLosCertificadosNoSeGuardan() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // try/finally deletes any row written under company 0, even when the assertion fails.
            try {
                // Drains earlier messages, so the loop's exit on the warning reacts only to this
                // click.
                TestSupport.messages();
                FrameMain f = Sesion.ingresar("admin", "admin", 0);
                Sesion.menu(f, "Certificados de Acciones");
                ConfiguracionCertificadoAcciones c = Sesion.ventana(ConfiguracionCertificadoAcciones.class, 10);
                Sesion.edt(() -> ((JTextArea) Sesion.campo(c, "txtEncabezado")).setText("Certificado sin empresa"));
                Sesion.despues(() -> Sesion.click(c, "jButton1"));
                String guardado = null;
                // The loop stops when the warning "Debe seleccionar una empresa." is seen, or when
                // a row for company 0 is found. Otherwise it ends after 50 × 100 ms.
                for (int i = 0; i < 50 && guardado == null && !TestSupport.messages().contains("Debe seleccionar una empresa."); i++) {
                    Thread.sleep(100);
                    ResultSet rs = st.executeQuery("SELECT ENCABEZADO_ACCIONES FROM aco_acciones_configuraciones WHERE ID_EMPRESA = 0");
                    guardado = rs.next() ? rs.getString(1) : null;
                }
                // No settings row for company 0 may exist once the warning is shown or the wait
                // runs out.
                assertNull(guardado);
            } finally {
                st.executeUpdate("DELETE FROM aco_acciones_configuraciones WHERE ID_EMPRESA = 0");
            }
        }
    }

    @Test
    void unBancoNuevoQuedaEnLaEmpresaDeLaSucursal() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            // System.nanoTime() makes the bank name unique per run, so the lookup by name below
            // finds only this bank.
            String nombre = "BANCO R2F " + System.nanoTime();
            Sesion.menu(f, "Nuevo Banco");
            IngresarBanco b = Sesion.ventana(IngresarBanco.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(b, "Campo2")).setText(nombre);
                Sesion.click(b, "jButton1");
            });
            // The name is spliced into the SQL text. It holds no quote, being a fixed prefix plus
            // a number.
            ResultSet rs = st.executeQuery("SELECT ID_EMPRESA FROM aco_bancos WHERE NOMBRE_BANCO = '" + nombre + "'");
            assertTrue(rs.next());
            assertEquals(FrameMain.IdEmpresa, rs.getString(1));

            // The same session is reused to check that the About window opens from its menu entry.
            Sesion.menu(f, "Acerca de Contabilidad");
            assertNotNull(Sesion.ventana(About.class, 10));
        }
    }
}
