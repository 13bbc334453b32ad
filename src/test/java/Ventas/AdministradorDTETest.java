/*
 * Checks the DTE administrator window against documents that the helper documento writes straight
 * into the database as unsealed credit fiscal vouchers. servidores starts the Hacienda server once
 * for the class and points the public-query URL at it, so sends, contingency lots and queries all
 * reach that local server. Each test uses its own operation ids: it opens the window through
 * abrir, picks a row with elegir and clicks a button. It then checks the program's messages,
 * values read back with uno, and the windows the click opens. cerrar closes the windows after each
 * test; the mail test also runs its own SMTP server and resets the SMTP settings itself.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Herramientas.MovimientosDTEModificar;

import Tools.DTETools;
import Tools.GenerarJson;
import Tools.HistorialEnvios;
import Tools.TestSupport;
import Tools.visorDocumentosDTE;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.UUID;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sv.com.wingssystems.svfe.Hacienda;

/** The administrator of DTEs, opened from the menu, over documents issued as a sale leaves them. */
class AdministradorDTETest {

    @BeforeAll
    static void servidores() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Hacienda.iniciar gets the test connection; the server's port is then read from
            // Hacienda.mh.
            Hacienda.iniciar(c);
            // With no WHERE clause, every DTE config row gets the local URL.
            st.executeUpdate("UPDATE far_empresas_dte_config SET URL_CONSULTA_PUBLICA = 'http://127.0.0.1:" + Hacienda.mh.puerto() + "'");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        // Only windows are closed; the rows written by documento stay until a later call with the
        // same id deletes them.
        Sesion.cerrarTodo();
    }

    /**
     * A credit fiscal voucher (tipo 03) of today at branch 1 with its line and its DTE not yet
     * sealed, issued in that contingency (or none); its generation code.
     */
    private static String documento(Connection c, int id, Integer contingencia) throws Exception {
        // A fresh upper-case UUID gives each call its own generation code, so a rerun with the
        // same id gets a different one.
        String codigo = UUID.randomUUID().toString().toUpperCase();
        try (Statement st = c.createStatement()) {
            // Rows of the id are deleted from all four tables first. The helper can then be called
            // again with the same id, and the document's send history starts empty.
            for (String t : new String[] {"far_operaciones", "far_operaciones_detalle", "far_operaciones_dte", "far_operaciones_dte_envios_hacienda"}) {
                st.executeUpdate("DELETE FROM " + t + " WHERE ID_OPERACION = " + id);
            }
            // Operation type 3 at branch 1, dated today, with total 113 and state 'A'. Its number
            // is "CCF-" plus the id, e.g. CCF-9341, which the list shows in column 2.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO,"
                    + " ID_CLIENTE, NOMBRE_CLIENTE, DIRECCION_CLIENTE, TOTAL_CON_IVA, ESTADO) VALUES (" + id + ", CURDATE(), 1, 3, 'CCF-" + id
                    + "', 1, 'CLIENTE " + id + "', 'SAN SALVADOR', 113, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION,"
                    + " UNIDADES_VENDIDAS, PRECIO_VENTA) VALUES (" + id + ", 1, 1, 'P1', 'PRODUCTO', 1, 113)");
        }
        // The id is zero-padded to 15 digits: 9341 gives DTE-03-M001P001-000000000009341.
        String numero = String.format("DTE-03-M001P001-%015d", id);
        // tipoModelo and tipoOperacion are 1 without a contingency and 2 with one. The amounts add
        // up as 100 taxed plus 13, giving 113, the operation's total.
        String json = "{\"identificacion\":{\"version\":3,\"ambiente\":\"00\",\"tipoDte\":\"03\",\"numeroControl\":\"" + numero
                + "\",\"codigoGeneracion\":\"" + codigo + "\",\"tipoModelo\":" + (contingencia == null ? 1 : 2) + ",\"tipoOperacion\":"
                + (contingencia == null ? 1 : 2) + ",\"fecEmi\":\"" + LocalDate.now() + "\",\"horEmi\":\"10:00:00\",\"tipoMoneda\":\"USD\"},"
                + "\"emisor\":{\"nit\":\"" + Hacienda.NIT + "\",\"nombre\":\"EMPRESA EJEMPLO\"},"
                + "\"receptor\":{\"nit\":\"06140102031011\",\"nombre\":\"CLIENTE " + id + "\"},"
                + "\"cuerpoDocumento\":[{\"numItem\":1,\"cantidad\":1,\"descripcion\":\"PRODUCTO\",\"precioUni\":100,\"ventaGravada\":100}],"
                + "\"resumen\":{\"totalGravada\":100,\"ivaPerci1\":13,\"totalPagar\":113}}";
        // The DTE starts as 'GENERADO' with no seal, ready to be sent.
        try (PreparedStatement st = c.prepareStatement("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, CODIGO_GENERACION,"
                + " NUMERO_CONTROL, ANIO, DTE_JSON, FECHA_INGRESO, ESTADO, ID_CONTINGENCIA) VALUES (?, '03', ?, ?, YEAR(CURDATE()), ?, NOW(),"
                + " 'GENERADO', ?)")) {
            st.setInt(1, id);
            st.setString(2, codigo);
            st.setString(3, numero);
            st.setString(4, json);
            // setObject with a null Integer stores NULL in ID_CONTINGENCIA.
            st.setObject(5, contingencia);
            st.executeUpdate();
        }
        return codigo;
    }

    private static String uno(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Only the first column of the first row is read; both a missing row and a NULL value
            // give null, which the assertNull checks rely on.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static AdministradorDTE abrir() throws Exception {
        // Each call logs in again and opens the administrator from the menu.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de DTE");
        AdministradorDTE a = Sesion.ventana(AdministradorDTE.class, 10);
        assertNotNull(a);
        return a;
    }

    /** Chooses the listed row of that operation; the row, or -1 when it is not listed. */
    private static int elegir(AdministradorDTE a, int id) throws Exception {
        JTable t = Sesion.campo(a, "jTable1");
        for (int i = 0; i < t.getRowCount(); i++) {
            // The id cell must equal the id's String form, so a cell holding a number rather than
            // a String never matches. The first match is selected; when nothing matches, no row is
            // selected anew.
            if (String.valueOf(id).equals(t.getModel().getValueAt(i, 0))) {
                t.setRowSelectionInterval(i, i);
                return i;
            }
        }
        return -1;
    }

    /** Listed unsealed, sent again through the authority it is sealed; its history lists the send and its PDF opens. */
    @Test
    void elDocumentoSeListaSeEnviaYSuHistorialMuestraElEnvio() throws Exception {
        try (Connection c = TestSupport.connection()) {
            documento(c, 9341, null);
        }
        AdministradorDTE a = abrir();
        TestSupport.messages();
        Sesion.edt(() -> {
            int fila = elegir(a, 9341);
            JTable t = Sesion.campo(a, "jTable1");
            assertTrue(fila >= 0);
            // Columns read: 2 is the document number, 6 the DTE state and 7 the seal, which is
            // empty while the document is unsealed.
            assertEquals("CCF-9341", t.getModel().getValueAt(fila, 2));
            assertEquals("GENERADO", t.getModel().getValueAt(fila, 6));
            assertEquals("", t.getModel().getValueAt(fila, 7));
            Sesion.click(a, "btnEnviar");
        });
        assertTrue(TestSupport.messages().contains("DTE aceptado por ministerio de hacienda"));
        String sello = uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte WHERE ID_OPERACION = 9341");
        // The send stores a seal of 40 characters and moves the state from GENERADO to PROCESADO.
        assertEquals(40, sello.length());
        assertEquals("PROCESADO", uno("SELECT ESTADO FROM far_operaciones_dte WHERE ID_OPERACION = 9341"));
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            // The list shows the new seal in column 7; elegir finds the row again rather than
            // reusing fila.
            assertEquals(sello, t.getModel().getValueAt(elegir(a, 9341), 7));
        });
        // The history window must show the send as "RECEPCION 1  PROCESADO" with the seal, and the
        // answer's JSON with selloRecibido.
        Sesion.despues(() -> Sesion.click(a, "btnHistorial"));
        HistorialEnvios h = Sesion.ventana(HistorialEnvios.class, 10);
        assertNotNull(h);
        Sesion.edt(() -> {
            String envios = ((JTextArea) Sesion.campo(h, "jTextArea2")).getText();
            assertTrue(envios.contains("RECEPCION 1  PROCESADO  " + sello), envios);
            assertTrue(((JTextArea) Sesion.campo(h, "jTextArea1")).getText().contains("\"selloRecibido\": \"" + sello + "\""));
            h.dispose();
        });
        Sesion.edt(() -> {
            // The row is chosen again before btnPdf, which opens the DTE document viewer.
            elegir(a, 9341);
            Sesion.click(a, "btnPdf");
        });
        assertNotNull(Sesion.ventana(visorDocumentosDTE.class, 10));
    }

    /** The contingency is reported and its documents go as a lot; a query then keeps a document's seal and shows the answer. */
    @Test
    void laContingenciaVaEnLoteYLaConsultaGuardaElSello() throws Exception {
        String codigo;
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Both documents belong to contingency 9342; only 9343's generation code is kept, so
            // it can be looked up on the server later.
            documento(c, 9342, 9342);
            codigo = documento(c, 9343, 9342);
            // The contingency row is replaced, and its JSON lists no documents in detalleDTE.
            st.executeUpdate("DELETE FROM far_dte_contingencias WHERE ID_CONTINGENCIA = 9342");
            st.executeUpdate("INSERT INTO far_dte_contingencias (ID_CONTINGENCIA, CONTINGENCIA_JSON) VALUES (9342, '{\"identificacion\":"
                    + "{\"version\":3,\"ambiente\":\"00\",\"codigoGeneracion\":\"" + UUID.randomUUID().toString().toUpperCase()
                    + "\",\"fTransmision\":\"" + LocalDate.now() + "\",\"hTransmision\":\"11:00:00\"},\"emisor\":{\"nit\":\"" + Hacienda.NIT
                    + "\",\"nombre\":\"EMPRESA EJEMPLO\"},\"detalleDTE\":[],\"motivo\":{\"tipoContingencia\":1}}')");
        }
        AdministradorDTE a = abrir();
        TestSupport.messages();
        Sesion.edt(() -> {
            // Choosing 9342, one of the contingency's documents, and clicking btnContingencia
            // reports the contingency and sends its documents as a lot.
            elegir(a, 9342);
            Sesion.click(a, "btnContingencia");
        });
        // Only the first message is checked, and only by how it starts.
        assertTrue(TestSupport.messages().get(0).startsWith("Lote de contingencia recibido"));
        assertEquals(40, uno("SELECT SELLO_RECIBIDO FROM far_dte_contingencias WHERE ID_CONTINGENCIA = 9342").length());
        assertEquals("RECIBIDO", uno("SELECT ESTADO_LOTE FROM far_dte_contingencias WHERE ID_CONTINGENCIA = 9342"));
        // The server now holds document 9343 by its generation code, although the stored
        // contingency listed none. The local row stays unsealed: the lot's receipt seals the
        // contingency, not its documents.
        assertNotNull(Hacienda.mh.documento(codigo));
        assertNull(uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte WHERE ID_OPERACION = 9343"));

        // btnConsultar asks the server about 9343 and opens GenerarJson with the answer.
        Sesion.despues(() -> {
            elegir(a, 9343);
            Sesion.click(a, "btnConsultar");
        });
        GenerarJson g = Sesion.ventana(GenerarJson.class, 10);
        assertNotNull(g);
        String sello = uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte WHERE ID_OPERACION = 9343");
        assertEquals(40, sello.length());
        // The query is recorded in the document's send history as a CONSULTA event.
        assertEquals("CONSULTA", uno("SELECT EVENTO FROM far_operaciones_dte_envios_hacienda WHERE ID_OPERACION = 9343"));
        Sesion.edt(() -> {
            assertTrue(((JTextArea) Sesion.campo(g, "jTextArea1")).getText().contains(sello));
            g.dispose();
        });
    }

    /** Without the DTE settings nothing is sent: the program says why and the document stays unsealed. */
    @Test
    void sinConfiguracionDTEElProgramaLoDice() throws Exception {
        try (Connection c = TestSupport.connection()) {
            documento(c, 9344, null);
        }
        // The window is opened while the configuration still exists; only the send meets its
        // absence.
        AdministradorDTE a = abrir();
        TestSupport.messages();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Renaming config 1 to 99 makes configuration 1 missing without deleting its row.
            st.executeUpdate("UPDATE far_empresas_dte_config SET ID_EMPRESA_DTE_CONFIG = 99 WHERE ID_EMPRESA_DTE_CONFIG = 1");
            try {
                Sesion.edt(() -> {
                    elegir(a, 9344);
                    Sesion.click(a, "btnEnviar");
                });
            } finally {
                // The finally restores id 1 even when the click fails, so later tests keep their
                // settings.
                st.executeUpdate("UPDATE far_empresas_dte_config SET ID_EMPRESA_DTE_CONFIG = 1 WHERE ID_EMPRESA_DTE_CONFIG = 99");
            }
        }
        // The error names the missing configuration id, and no seal is stored.
        assertTrue(TestSupport.messages().contains("Error al enviar el DTE: no existe la configuracion DTE 1"));
        assertNull(uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte WHERE ID_OPERACION = 9344"));
    }

    /**
     * A document the authority received but whose answer was lost: its seal, had from the public
     * query in the seals' editor, is kept and logged; the client's name edited on it is listed again.
     */
    @Test
    void elSelloYElClienteSeEditanDesdeElAdministrador() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            documento(c, 9345, null);
            // The document is sent straight through DTETools, so the Hacienda server holds it
            // sealed.
            DTETools.enviarDTE(c, "9345");
            // Its local seal and state are then cleared and its modification log emptied: the
            // server has received it, but the program holds no answer.
            st.executeUpdate("UPDATE far_operaciones_dte SET SELLO_RECIBIDO = NULL, ESTADO = 'GENERADO' WHERE ID_OPERACION = 9345");
            st.executeUpdate("DELETE FROM far_operaciones_dte_modificaciones_log WHERE ID_OPERACION = 9345");
        }
        AdministradorDTE a = abrir();
        Sesion.despues(() -> {
            elegir(a, 9345);
            Sesion.click(a, "btnSellos");
        });
        MovimientosDTEModificar m = Sesion.ventana(MovimientosDTEModificar.class, 10);
        assertNotNull(m);
        TestSupport.messages();
        Sesion.edt(() -> {
            // btConsultarMh queries the server, and btnNuevo saves the seal that came back.
            Sesion.click(m, "btConsultarMh");
            Sesion.click(m, "btnNuevo");
            m.dispose();
        });
        assertTrue(TestSupport.messages().contains("Sello actualizado con Exito."));
        String sello = uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte WHERE ID_OPERACION = 9345");
        assertEquals(40, sello.length());
        // The seal is written both to the DTE row and to its send history, and the log records the
        // action as text.
        assertEquals(sello, uno("SELECT SELLO_RECIBIDO FROM far_operaciones_dte_envios_hacienda WHERE ID_OPERACION = 9345"));
        assertEquals("actualizo el sello de Recibido.", uno("SELECT ACCION FROM far_operaciones_dte_modificaciones_log WHERE ID_OPERACION = 9345"));

        Sesion.edt(() -> {
            elegir(a, 9345);
            // btnEditar opens the editor of the chosen document's client data.
            Sesion.click(a, "btnEditar");
        });
        SalidasEditarDTE e = Sesion.ventana(SalidasEditarDTE.class, 10);
        assertNotNull(e);
        Sesion.edt(() -> {
            // The editor starts from the name documento wrote, "CLIENTE " plus the id.
            assertEquals("CLIENTE 9345", ((JTextField) Sesion.campo(e, "txtNombre")).getText());
            ((JTextField) Sesion.campo(e, "txtNombre")).setText("CLIENTE CORREGIDO");
            Sesion.click(e, "jButton1");
            JTable t = Sesion.campo(a, "jTable1");
            // Column 4 of the list shows the new name right after jButton1 saves, within the same
            // event-thread step.
            assertEquals("CLIENTE CORREGIDO", t.getModel().getValueAt(elegir(a, 9345), 4));
        });
        // The name is saved on the operation itself.
        assertEquals("CLIENTE CORREGIDO", uno("SELECT NOMBRE_CLIENTE FROM far_operaciones WHERE ID_OPERACION = 9345"));
    }

    /** A client with no DUI keeps it empty when the name is edited, not the mask's placeholder text. */
    @Test
    void sinDuiElClienteEditadoLoDejaVacio() throws Exception {
        try (Connection c = TestSupport.connection()) {
            documento(c, 9347, null);
        }
        AdministradorDTE a = abrir();
        Sesion.edt(() -> {
            elegir(a, 9347);
            Sesion.click(a, "btnEditar");
        });
        SalidasEditarDTE e = Sesion.ventana(SalidasEditarDTE.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(e, "txtNombre")).setText("CLIENTE SIN DUI");
            Sesion.click(e, "jButton1");
        });
        // MySQL CONCAT gives NULL when any argument is NULL. "CLIENTE SIN DUI|" therefore shows
        // DUI_CLIENTE saved as an empty string, not NULL and not the mask's text.
        assertEquals("CLIENTE SIN DUI|", uno("SELECT CONCAT(NOMBRE_CLIENTE, '|', DUI_CLIENTE) FROM far_operaciones WHERE ID_OPERACION = 9347"));
    }

    /** A sealed document mailed when it was saved is mailed again from the administrator; with no mail server it says it failed. */
    @Test
    void elDocumentoEnviadoSeReenviaAlCliente() throws Exception {
        GreenMail correo = new GreenMail(ServerSetupTest.SMTP.createCopy(0, "127.0.0.1", "smtp").dynamicPort());
        correo.start();
        // The account the program logs in with, matching the CORREO and CONTRASENA set below.
        correo.setUser("facturacion@localhost", "facturacion@localhost", "clave");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            documento(c, 9346, null);
            DTETools.enviarDTE(c, "9346");
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort()
                    + "', CORREO = 'facturacion@localhost', CONTRASENA = 'clave' WHERE ID = 1");
            st.executeUpdate("DELETE FROM far_operaciones_envios_dte WHERE ID_OPERACION = 9346");
            // One contact of type 2, the client's address, marked as already sent; the resend goes
            // to it.
            st.executeUpdate("INSERT INTO far_operaciones_envios_dte (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO, ENVIADO)"
                    + " VALUES (9346, 2, 'cliente@localhost', 1)");
        }
        AdministradorDTE a = abrir();
        TestSupport.messages();
        try {
            Sesion.edt(() -> {
                elegir(a, 9346);
                Sesion.click(a, "btnCliente");
            });
            assertTrue(TestSupport.messages().contains("El DTE fue enviado al cliente."));
            // The first received message went to the contact's address.
            assertEquals("cliente@localhost", correo.getReceivedMessages()[0].getAllRecipients()[0].toString());
            // With the server stopped, the second click acts on the row still selected and must
            // report the failure.
            correo.stop();
            Sesion.edt(() -> Sesion.click(a, "btnCliente"));
            assertTrue(TestSupport.messages().contains("El DTE no pudo enviarse a todos sus contactos."));
        } finally {
            // stop runs again in finally, so the server ends even when an assertion fails first.
            // The SMTP row is then reset to port 25 with empty credentials.
            correo.stop();
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '25', CORREO = '', CONTRASENA = '' WHERE ID = 1");
            }
        }
    }
}
