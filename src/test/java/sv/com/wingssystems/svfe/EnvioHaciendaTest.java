/*
 * Each test seeds its own voucher id (9321 to 9324) through comprobante, which generates the DTE
 * and sends it to the local server that @BeforeAll starts through Hacienda.iniciar. The tests then
 * annul the voucher, break the key password, or send the voucher to the supplier, and check the
 * DTE, annulment and send tables together with what the servers received. Tests that change the
 * shared configuration rows (PASSWORD_PRI, ENVIAR_DTE_SEPARADO_WP, SMTP) put them back in finally,
 * so later tests still sign and reach the local servers. Message counts are taken relative to the
 * size before the call, because the messages server keeps everything it received across tests.
 */
package sv.com.wingssystems.svfe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Tools.DTETools;
import Tools.TestSupport;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import servidores.ServidorMensajes;
import sv.com.wingssystems.svfe.exception.DTEException;

/** The DTE of a withholding voucher with the (local) tax authority: annulment, signing errors, the send to the client. */
class EnvioHaciendaTest {

    /** A sealed voucher id (a supplier, a purchase, the voucher, its DTE sent). */
    private static void comprobante(Connection c, int id) throws Exception {
        // Clears any rows left from an earlier run, so the same id can be seeded again.
        try (Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR = " + id);
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = " + id);
            st.executeUpdate("DELETE FROM far_comprobantes_retencion WHERE ID_COMPROBANTE = " + id);
            st.executeUpdate("DELETE FROM far_comprobantes_retencion_detalle WHERE ID_COMPROBANTE = " + id);
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, ACTIVO) VALUES (" + id
                    + ", 'PROVEEDOR " + id + "', '06140102031011', 'A')");
            // The purchase points at the voucher through ID_COMPROBANTE and has a taxable total of
            // 100.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ID_PROVEEDOR,"
                    + " TOTAL_GRAVADO, ESTADO, ID_COMPROBANTE) VALUES (" + id + ", CURDATE(), 1, 'F-" + id + "', " + id + ", 100, 'A', " + id + ")");
            // The voucher withholds 1 on a taxable 100.
            st.executeUpdate("INSERT INTO far_comprobantes_retencion (ID_COMPROBANTE, ID_SUCURSAL, FECHA, NUM_DOCUMENTO, ID_PROVEEDOR,"
                    + " TOTAL_GRAVADO, TOTAL_RETENCION, ESTADO) VALUES (" + id + ", 1, CURDATE(), '" + id + "', " + id + ", 100, 1, 'A')");
            // A positional insert, so it depends on the table's column order: voucher, operation,
            // 100, 1.
            st.executeUpdate("INSERT INTO far_comprobantes_retencion_detalle VALUES (" + id + ", " + id + ", 100, 1)");
        }
        // The DTE must be generated before it can be sent, so a failed generation stops the test
        // here.
        assertTrue(DTETools.generarDTEComprobanteRetencion(c, String.valueOf(id)));
        SVFE.enviarDTERetencion(id, 1, c);
    }

    /**
     * Returns the first column of the first row as a string, or null when the query gives no rows.
     * Any further rows are ignored.
     */
    private static String uno(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Starts the local servers once for the class and points configuration 1 at them before any
     * voucher is sent.
     */
    @BeforeAll
    static void servidores() throws Exception {
        try (Connection c = TestSupport.connection()) {
            Hacienda.iniciar(c);
        }
    }

    /** The annulment goes signed and gets its seal; a second one is refused and the refusal kept for the user. */
    @Test
    void laAnulacionRecibeSelloYUnaSegundaSeRechaza() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            comprobante(c, 9321);
            // Keeps the generation code of the sent DTE, so the test can later ask the server
            // whether that document was annulled.
            String original = uno(c, "SELECT CODIGO_GENERACION FROM far_comprobantes_retencion_dte WHERE ID_OPERACION = 9321");
            st.executeUpdate("DELETE FROM far_usuarios WHERE ID_USUARIO = 'anula9321'");
            // The DUI is stored with a hyphen, and the check below expects it in the annulment
            // without one: 01234567-8 becomes 012345678.
            st.executeUpdate("INSERT INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, DUI) VALUES ('anula9321', 'x', 'ANA LOPEZ', '01234567-8')");
            assertTrue(DTETools.generarAnulacionComprobanteRetencionDTE(c, "9321", "anula9321", "Monto equivocado"));
            SVFE.anularDTERetencion(9321, 1, c);
            // The seal received for the annulment is 40 characters long.
            assertEquals(40, uno(c, "SELECT SELLO_RECIBIDO FROM far_comprobantes_retencion_dte_anulaciones WHERE ID_OPERACION = 9321").length());
            assertTrue(Hacienda.mh.anulado(original));
            assertEquals("012345678", uno(c, "SELECT NUM_DOC_RESPONSABLE FROM far_comprobantes_retencion_dte_anulaciones WHERE ID_OPERACION = 9321"));

            // Generating a second annulment succeeds locally. The refusal comes from the server
            // when it is sent.
            assertTrue(DTETools.generarAnulacionComprobanteRetencionDTE(c, "9321", "anula9321", "Otra vez"));
            assertThrows(DTEException.class, () -> SVFE.anularDTERetencion(9321, 1, c));
            assertEquals("RECHAZADO", uno(c, "SELECT ESTADO FROM far_comprobantes_retencion_dte_anulaciones WHERE ID_OPERACION = 9321"));
            // Reads the most recent send of this operation by FECHA_ENVIO, which is where the
            // server's refusal text is kept.
            assertEquals("EL DOCUMENTO YA FUE ANULADO", uno(c, "SELECT OBSERVACIONES FROM far_comprobantes_retencion_dte_envios_hacienda"
                    + " WHERE ID_OPERACION = 9321 ORDER BY FECHA_ENVIO DESC LIMIT 1"));
        }
    }

    /** With a wrong private-key password nothing is signed nor sent: error 803. */
    @Test
    void unaClaveEquivocadaNoFirma() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            comprobante(c, 9322);
            // The seal left by comprobante is cleared, so the voucher appears unsent again.
            st.executeUpdate("UPDATE far_comprobantes_retencion_dte SET SELLO_RECIBIDO = NULL WHERE ID_OPERACION = 9322");
            String enviosAntes = uno(c, "SELECT COUNT(*) FROM far_comprobantes_retencion_dte_envios_hacienda WHERE ID_OPERACION = 9322");
            // A wrong key password is set. The finally block restores CLAVE so that later tests
            // can still sign.
            st.executeUpdate("UPDATE far_empresas_dte_config SET PASSWORD_PRI = 'otra' WHERE ID_EMPRESA_DTE_CONFIG = 1");
            try {
                DTEException e = assertThrows(DTEException.class, () -> SVFE.enviarDTERetencion(9322, 1, c));
                // The exception message carries the error code 803.
                assertEquals("803", e.getMessage());
            } finally {
                st.executeUpdate("UPDATE far_empresas_dte_config SET PASSWORD_PRI = '" + Hacienda.CLAVE + "' WHERE ID_EMPRESA_DTE_CONFIG = 1");
            }
            // The count of send rows is unchanged, so nothing was recorded as sent to the server.
            assertEquals(enviosAntes, uno(c, "SELECT COUNT(*) FROM far_comprobantes_retencion_dte_envios_hacienda WHERE ID_OPERACION = 9322"));
        }
    }

    /** The sealed voucher goes to the supplier's WhatsApp: its PDF and the message of the template; the send is marked. */
    @Test
    void elDTEVaAlClientePorWhatsApp() throws Exception {
        try (Connection c = TestSupport.connection()) {
            comprobante(c, 9323);
            int antes = Hacienda.mensajes.recibidos().size();
            assertTrue(SVFE.enviarDTEClientesTest(1, "70009323", 9323, "far_comprobantes_retencion_dte", "far_comprobantes_retencion",
                    2, 1, 1, c));
            List<ServidorMensajes.Mensaje> nuevos = Hacienda.mensajes.recibidos().subList(antes, Hacienda.mensajes.recibidos().size());
            assertEquals(1, nuevos.size());
            ServidorMensajes.Mensaje m = nuevos.get(0);
            // The supplier number 70009323 is sent with the +503 prefix added.
            assertEquals("+50370009323", m.para);
            assertTrue(m.texto.contains("PROVEEDOR 9323") && m.texto.contains("Comprobante de Retencion"), m.texto);
            // The first four bytes of the attachment must be the %PDF signature.
            assertTrue(new String(m.contenido, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF"));
            // ENVIADO is set to 1 once the send succeeds.
            assertEquals("1", uno(c, "SELECT ENVIADO FROM far_comprobantes_retencion_envios_dte WHERE ID_OPERACION = 9323"));
        }
    }

    /** The message and the document go apart, and the document is refused: the send stays pending. */
    @Test
    void siElPDFNoLlegaPorWhatsAppElEnvioQuedaPendiente() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            comprobante(c, 9324);
            int antes = Hacienda.mensajes.recibidos().size();
            // Sends the message and the document as two separate sends.
            st.executeUpdate("UPDATE far_empresas_dte_config SET ENVIAR_DTE_SEPARADO_WP = 1 WHERE ID_EMPRESA_DTE_CONFIG = 1");
            // Points the document send at /messages/pdf instead of /messages/document, so that the
            // document is refused. The finally block restores both settings.
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = REPLACE(SMTP, '/messages/document', '/messages/pdf') WHERE ID = 2");
            try {
                assertFalse(SVFE.enviarDTEClientesTest(1, "70009324", 9324, "far_comprobantes_retencion_dte", "far_comprobantes_retencion",
                        2, 1, 1, c));
            } finally {
                st.executeUpdate("UPDATE far_smtp_config SET SMTP = REPLACE(SMTP, '/messages/pdf', '/messages/document') WHERE ID = 2");
                st.executeUpdate("UPDATE far_empresas_dte_config SET ENVIAR_DTE_SEPARADO_WP = 0 WHERE ID_EMPRESA_DTE_CONFIG = 1");
            }
            List<ServidorMensajes.Mensaje> nuevos = Hacienda.mensajes.recibidos().subList(antes, Hacienda.mensajes.recibidos().size());
            // Only the chat message arrived, and ENVIADO stays 0.
            assertEquals(1, nuevos.size());
            assertEquals("chat", nuevos.get(0).tipo);
            assertEquals("0", uno(c, "SELECT ENVIADO FROM far_comprobantes_retencion_envios_dte WHERE ID_OPERACION = 9324"));
        }
    }
}
