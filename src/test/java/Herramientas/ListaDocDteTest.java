/*
 * Drives the DTE resend window end to end against the test database and a local GreenMail SMTP
 * server. Each test seeds a client, a sealed operation and its earlier delivery row, then opens
 * the window from the main menu. It injects the client id, searches, ticks the row and edits its
 * address. It then presses Aceptar and waits for the processed-count message. The SMTP row with ID
 * 1 in far_smtp_config is shared state: the first test points it at GreenMail's port and the
 * after-each hook resets it, so no test can rely on its value from another.
 */
package Herramientas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListaDocDteTest {
    private final GreenMail correo = new GreenMail(ServerSetupTest.SMTP.createCopy(0, "127.0.0.1", "smtp").dynamicPort());

    /**
     * Closes the session's windows and stops the mail server, then restores the SMTP row to
     * localhost port 25 with empty credentials so later tests do not send to a port that is no
     * longer listening.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        correo.stop();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '25', CORREO = '', CONTRASENA = '' WHERE ID = 1");
        }
    }

    /** A client's sealed document is listed; ticked, it is mailed again to its new address, which is kept. */
    @Test
    void elEnvioSeleccionadoVuelveAEnviarseConElNuevoCorreo() throws Exception {
        // The server must be running and the account registered before the window sends, because
        // the config row written next points the application at this server with these
        // credentials.
        correo.start();
        correo.setUser("facturacion@localhost", "facturacion@localhost", "clave");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort()
                    + "', CORREO = 'facturacion@localhost', CONTRASENA = 'clave' WHERE ID = 1");
            // Rows keyed 9331 are removed before the inserts so a rerun starts from the same
            // state.
            st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9331");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 9331");
            st.executeUpdate("DELETE FROM far_operaciones_dte WHERE ID_OPERACION = 9331");
            st.executeUpdate("DELETE FROM far_operaciones_envios_dte WHERE ID_OPERACION = 9331");
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (9331, 'CLIENTE DTE', 'A')");
            st.executeUpdate("INSERT INTO far_clientes_tipos_envios_dte (ID_CLIENTE, ID_TIPO_ENVIO, ENVIO_A) VALUES (9331, 2, 'viejo@cliente.local')");
            // The operation is three days old and its DTE row has SELLO_RECIBIDO set, making the
            // document sealed; the send row holds the old address with ENVIADO = 1, so it was
            // already sent once.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ID_CLIENTE, TOTAL_CON_IVA, ESTADO)"
                    + " VALUES (9331, DATE_SUB(CURDATE(), INTERVAL 3 DAY), 1, 'FAC-9331', 9331, 45.20, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, DTE_JSON, SELLO_RECIBIDO)"
                    + " VALUES (9331, '01', '{}', '2026ABCDEF0123456789ABCDEF0123456789ABCD')");
            st.executeUpdate("INSERT INTO far_operaciones_envios_dte (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO, ENVIADO)"
                    + " VALUES (9331, 2, 'viejo@cliente.local', 1)");
        }
        // Logs in, opens the resend window through its menu entry and waits for that window to
        // appear.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Reenvio de DTE a Clientes");
        ListaDocDte l = Sesion.ventana(ListaDocDte.class, 10);
        // Runs on the event thread. idCliente is private, so it is set by reflection instead of
        // through a client picker, and Buscar fills jTable1 from it. Column 0 is the tick box,
        // column 1 the document number and column 2 the address.
        Sesion.edt(() -> {
            Field id = ListaDocDte.class.getDeclaredField("idCliente");
            id.setAccessible(true);
            id.set(l, "9331");
            Sesion.click(l, "btBuscar");
            JTable t = Sesion.campo(l, "jTable1");
            assertEquals(1, t.getRowCount());
            assertEquals("FAC-9331", t.getValueAt(0, 1));
            t.setValueAt(Boolean.TRUE, 0, 0);
            t.setValueAt("nuevo@cliente.local", 0, 2);
        });
        // Aceptar is clicked through despues rather than edt; the polling loop after it is what
        // waits for the send to finish.
        Sesion.despues(() -> Sesion.click(l, "btAceptar"));
        // Polls every 100 ms, at most 300 times (about 30 s), for a captured message starting with
        // Se procesaron 1; if it never appears the loop simply ends and the asserts below fail
        // instead.
        for (int i = 0; i < 300 && !TestSupport.messages().stream().anyMatch(m -> m.startsWith("Se procesaron 1")); i++) {
            Thread.sleep(100);
        }
        // The delivery row must now hold the edited address with ENVIADO still 1. rs.next() is not
        // checked, so a missing row makes getString throw an SQLException.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT DATO, ENVIADO FROM far_operaciones_envios_dte WHERE ID_OPERACION = 9331")) {
            rs.next();
            assertEquals("nuevo@cliente.local", rs.getString(1));
            assertEquals(1, rs.getInt(2));
        }
        // GreenMail keeps every message it receives; the first one's first recipient must be the
        // new address, not the old one.
        assertEquals("nuevo@cliente.local", correo.getReceivedMessages()[0].getAllRecipients()[0].toString());
    }

    /** An address typed in the cell and not confirmed with Enter before Reenviar is the one stored. */
    @Test
    void elCorreoEscritoSinConfirmarEsElQueSeGuarda() throws Exception {
        // Same seeding as the first test under id 9332, but GreenMail is not started and no SMTP
        // settings are written, so only the stored address is checked, not delivery.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9332");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 9332");
            st.executeUpdate("DELETE FROM far_operaciones_dte WHERE ID_OPERACION = 9332");
            st.executeUpdate("DELETE FROM far_operaciones_envios_dte WHERE ID_OPERACION = 9332");
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (9332, 'CLIENTE DTE', 'A')");
            st.executeUpdate("INSERT INTO far_clientes_tipos_envios_dte (ID_CLIENTE, ID_TIPO_ENVIO, ENVIO_A) VALUES (9332, 2, 'viejo@cliente.local')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ID_CLIENTE, TOTAL_CON_IVA, ESTADO)"
                    + " VALUES (9332, DATE_SUB(CURDATE(), INTERVAL 3 DAY), 1, 'FAC-9332', 9332, 45.20, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, DTE_JSON, SELLO_RECIBIDO)"
                    + " VALUES (9332, '01', '{}', '2026ABCDEF0123456789ABCDEF0123456789ABCD')");
            st.executeUpdate("INSERT INTO far_operaciones_envios_dte (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO, ENVIADO)"
                    + " VALUES (9332, 2, 'viejo@cliente.local', 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Reenvio de DTE a Clientes");
        ListaDocDte l = Sesion.ventana(ListaDocDte.class, 10);
        // The table is fetched outside the edt blocks because both lambdas below use it.
        JTable t = Sesion.campo(l, "jTable1");
        Sesion.edt(() -> {
            Field id = ListaDocDte.class.getDeclaredField("idCliente");
            id.setAccessible(true);
            id.set(l, "9332");
            Sesion.click(l, "btBuscar");
            t.setValueAt(Boolean.TRUE, 0, 0);
        });
        // Typed once the list is laid out, as a user does, and left without Enter.
        Sesion.edt(() -> {
            // editCellAt leaves the cell editing with only its editor's text changed, so the model
            // still holds the old address; the assert below passes only if pressing Aceptar
            // commits that pending edit before the row is read.
            t.editCellAt(0, 2);
            ((JTextField) t.getEditorComponent()).setText("nuevo@cliente.local");
        });
        Sesion.despues(() -> Sesion.click(l, "btAceptar"));
        for (int i = 0; i < 300 && !TestSupport.messages().stream().anyMatch(m -> m.startsWith("Se procesaron 1")); i++) {
            Thread.sleep(100);
        }
        // Only DATO is read here, since no mail server runs in this test.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT DATO FROM far_operaciones_envios_dte WHERE ID_OPERACION = 9332")) {
            rs.next();
            assertEquals("nuevo@cliente.local", rs.getString(1));
        }
    }
}
