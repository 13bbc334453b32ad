/*
 * Drives the cut screens end to end against the shared database. Each test seeds till CAJA-R2A of
 * branch 2 with four tickets, generates a cut through the Administrador de Cortes and its new-cut
 * dialog, and checks the rows written to far_cortes and far_cortes_detalle and the advance of
 * correlative 807. The Z-cut test also checks the printed text, the administrator's listing and
 * the mailed PDF. preparar registers the till and records the correlative's current number, so
 * each expected ticket is that number plus one per cut. limpiar removes the seeded rows both
 * before and after each test.
 */
package Cortes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cuts of branch 2 on its till CAJA-R2A, numbered from its range of tickets (807, the first one). */
class CortesAdministradorTest {
    /**
     * A JDBC connection of the test's own, used to seed and query; the program under test works
     * through FrameMain.conn.
     */
    private Connection conn;
    /**
     * Today as the program reports it, set in ingresar. Every seeded sale and every expected cut
     * date uses it, so both sides agree.
     */
    private String hoy;
    private int ticket;

    @BeforeEach
    void preparar() throws Exception {
        conn = TestSupport.connection();
        try (Statement st = conn.createStatement()) {
            // Leftovers of an earlier run are removed first, because every seeded row uses a fixed
            // id.
            limpiar(st);
            // Registers CAJA-R2A as a till (ES_CAJA) of branch 2, the till every cut in these
            // tests is taken on.
            st.executeUpdate("INSERT INTO far_sucursales_impresores (ID_SUCURSAL, NOMBRE_EQUIPO, ES_CAJA) VALUES (2, 'CAJA-R2A', 'sí')");
        }
        // Starting value of correlative 807. The first cut must take ticket + 1 and a second cut
        // ticket + 2; for example, 500 gives 501 and then 502.
        ticket = Integer.parseInt(numeroActual());
    }

    /** Logs in to branch 2 and opens its till for today (the program's date) with its sales. */
    private FrameMain ingresar() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        // Read through the program's own connection after logging in, so the seeded dates match
        // the date the program itself uses.
        hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        try (Statement st = conn.createStatement()) {
            // An open period of the till (empty FECHA_CIERRE) with id 9201, which the Z cut is
            // expected to store as ID_CIERRE_CAJA.
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) VALUES (9201, 2, 'CAJA-R2A', '" + hoy + "', '')");
            // Two tickets of the till; one of another till and one voided, which no cut counts.
            st.executeUpdate(VENTA + "(92001, '" + hoy + "', 2, 11, '101', 5, 100.00, 20.00, 'A', 'CAJA-R2A'), "
                             + "(92002, '" + hoy + "', 2, 11, '105', 5, 50.00, 0, 'A', 'CAJA-R2A'), "
                             + "(92003, '" + hoy + "', 2, 11, '300', 5, 999.00, 0, 'A', 'OTRA-CAJA'), "
                             + "(92004, '" + hoy + "', 2, 11, '106', 5, 777.00, 0, 'N', 'CAJA-R2A')");
        }
        return f;
    }

    /**
     * Column list shared by every seeded sale; callers append one or more value tuples. Operation
     * type 11 is the type that detalle reads back.
     */
    private static final String VENTA = "INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                                        + "NUM_DOCUMENTO, ID_CLIENTE, TOTAL_GRAVADO, TOTAL_EXENTO, ESTADO, ID_CAJA) VALUES ";

    @AfterEach
    void cerrar() throws Exception {
        // Printing is disconnected and the windows are closed before the rows are deleted.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        try (Statement st = conn.createStatement()) {
            limpiar(st);
            // Restores port 25 and empty credentials, undoing the change the Z-cut test makes to
            // reach its local mail server.
            st.executeUpdate("UPDATE far_smtp_config SET PUERTO = '25', CORREO = '', CONTRASENA = '' WHERE ID = 1");
        }
        conn.close();
    }

    private static void limpiar(Statement st) throws Exception {
        // Detail rows go first, because they are found through far_cortes, which is deleted next.
        st.executeUpdate("DELETE FROM far_cortes_detalle WHERE ID_CORTE IN (SELECT ID_CORTE FROM far_cortes WHERE ID_CAJA = 'CAJA-R2A')");
        st.executeUpdate("DELETE FROM far_cortes WHERE ID_CAJA = 'CAJA-R2A'");
        st.executeUpdate("DELETE FROM far_sucursales_impresores WHERE NOMBRE_EQUIPO = 'CAJA-R2A'");
        st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 9201");
        // The range covers the four sales of ingresar and the extra sale 92005 of the partial-cut
        // test.
        st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN 92001 AND 92005");
        st.executeUpdate("DELETE FROM far_correos_reportes_automaticos WHERE ID_CORREO = 9201");
        st.executeUpdate("DELETE FROM far_correos WHERE ID_CORREO = 9201");
    }

    /** Opens the new cut from the administrator of the menu and generates it; the administrator. */
    private CortesAdministrador generarCorte(FrameMain f, String tipoCorte) throws Exception {
        Sesion.menu(f, "Administrador de Cortes");
        CortesAdministrador a = Sesion.ventana(CortesAdministrador.class, 10);
        // Clicked through Sesion.despues rather than Sesion.edt, since the button opens
        // CortesNuevo, which Sesion.ventana then waits for.
        Sesion.despues(() -> Sesion.click(a, "jButton5"));
        CortesNuevo n = Sesion.ventana(CortesNuevo.class, 10);
        Sesion.edt(() -> {
            JComboBox<?> tipos = Sesion.campo(n, "nombreTipoCorte");
            // Selects the cut type by its label; when no label matches, the combo keeps its
            // current choice.
            for (int i = 0; i < tipos.getItemCount(); i++) {
                if (String.valueOf(tipos.getItemAt(i)).equals(tipoCorte)) {
                    tipos.setSelectedIndex(i);
                }
            }
            ((JComboBox<?>) Sesion.campo(n, "listaCajas")).setSelectedItem("CAJA-R2A");
            // jButton1 generates the cut for the selected type and till.
            Sesion.click(n, "jButton1");
        });
        return a;
    }

    /**
     * Returns gravadas, exentas, and the lowest and highest document number of the cut's type-11
     * line. The test fails if the cut has no such line.
     */
    private String[] detalle(String idCorte) throws Exception {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT VENTAS_GRAVADAS, VENTAS_EXENTAS, NUM_MINIMO, NUM_MAXIMO FROM far_cortes_detalle "
                                            + "WHERE ID_CORTE = " + idCorte + " AND ID_TIPO_OPERACION = 11")) {
            assertTrue(rs.next());
            return new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)};
        }
    }

    /**
     * The where text is appended after the till filter and must begin with AND. Returns the first
     * matching cut id, or null when none matches.
     */
    private String corte(String where) throws Exception {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_CORTE FROM far_cortes WHERE ID_CAJA = 'CAJA-R2A' " + where)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private String numeroActual() throws Exception {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT NO_ACTUAL FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 807")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void unCorteZSumaLasVentasDeLaCajaSeImprimeYSeEnviaPorCorreo() throws Exception {
        // Port 0 with dynamicPort lets GreenMail choose a free port, which is then written into
        // far_smtp_config.
        GreenMail correo = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        correo.setUser("erp@localhost", "erp@localhost", "secreto");
        correo.start();
        try {
            try (Statement st = conn.createStatement()) {
                st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort() + "', CORREO = 'erp@localhost', "
                                 + "CONTRASENA = 'secreto' WHERE ID = 1");
                st.executeUpdate("INSERT INTO far_correos VALUES (9201, 'Gerencia', 'gerente@localhost')");
                // Links address 9201 to automatic report 11; the test then expects exactly one
                // mail, sent to that address.
                st.executeUpdate("INSERT INTO far_correos_reportes_automaticos VALUES (9201, 11)");
            }
            // Print capture starts before the cut, so Impresiones.impreso() later returns what the
            // cut printed.
            Impresiones.conectar();
            CortesAdministrador a = generarCorte(ingresar(), "CORTE Z");

            // Matches every header field at once: next ticket, cut type 2, branch, open period
            // 9201, today as both start and end, and user admin.
            String idCorte = corte("AND NO_TICKET = '" + (ticket + 1) + "' AND ID_TIPO_CORTE = 2 AND ID_SUCURSAL = 2 AND ID_CIERRE_CAJA = 9201 "
                                   + "AND FECHA_INICIO = '" + hoy + "' AND FECHA_FIN = '" + hoy + "' AND ID_USUARIO = 'admin'");
            assertTrue(idCorte != null, TestSupport.messages().toString());
            String[] d = detalle(idCorte);
            // Worked numbers: gravadas 100.00 + 50.00 = 150.00 and exentas 20.00 come from tickets
            // 101 and 105 only. The 999.00 of OTRA-CAJA and the 777.00 of voided ticket 106 stay
            // out.
            assertEquals("150.00", d[0]);
            assertEquals("20.00", d[1]);
            assertEquals("101", d[2]);
            assertEquals("105", d[3]);
            assertEquals(String.valueOf(ticket + 1), numeroActual());

            String impreso = Impresiones.impreso();
            // 170.00 is the printed total: 150.00 gravadas plus 20.00 exentas.
            assertTrue(impreso.contains("CORTE Z") && impreso.contains("Ticket: " + (ticket + 1)) && impreso.contains("TICKET  del 101 al 105")
                       && impreso.contains("150.00") && impreso.contains("170.00"), impreso);

            TableModel m = ((JTable) Sesion.campo(a, "jTable1")).getModel();
            boolean listado = false;
            for (int r = 0; r < m.getRowCount(); r++) {
                // Column 0 of the list holds the cut id, and column 1 holds "TK " followed by its
                // ticket number.
                listado |= m.getValueAt(r, 0).equals(idCorte) && m.getValueAt(r, 1).equals("TK " + (ticket + 1));
            }
            assertTrue(listado);

            // Waits up to 20 seconds for one message; on failure the collected program messages
            // are shown.
            assertTrue(correo.waitForIncomingEmail(20000, 1), TestSupport.messages().toString());
            MimeMessage mensaje = correo.getReceivedMessages()[0];
            assertEquals("CORTE Z - CAJA-R2A", mensaje.getSubject());
            assertEquals("gerente@localhost", mensaje.getAllRecipients()[0].toString());
            assertEquals("ReporteCortes.pdf", ((Multipart) mensaje.getContent()).getBodyPart(0).getFileName());
        } finally {
            correo.stop();
        }
    }

    @Test
    void unCorteParcialXNoVuelveASumarLoQueOtroYaConto() throws Exception {
        generarCorte(ingresar(), "CORTE PARCIAL X");
        String primero = corte("AND NO_TICKET = '" + (ticket + 1) + "'");
        assertTrue(primero != null, TestSupport.messages().toString());
        assertEquals("150.00", detalle(primero)[0]);
        // Closes every window, so the second cut starts from a fresh login.
        Sesion.cerrarTodo();

        try (Statement st = conn.createStatement()) {
            // One new ticket, 107 at 8.00, is added after the first cut.
            st.executeUpdate(VENTA + "(92005, '" + hoy + "', 2, 11, '107', 5, 8.00, 0, 'A', 'CAJA-R2A')");
        }
        generarCorte(Sesion.ingresar("admin", "admin", 1), "CORTE PARCIAL X");
        String segundo = corte("AND NO_TICKET = '" + (ticket + 2) + "'");
        assertTrue(segundo != null, TestSupport.messages().toString());
        String[] d = detalle(segundo);
        // 8.00, with 107 as the lowest number, shows that the second cut starts after 105, the
        // last ticket the first cut counted. Summing again would give 158.00.
        assertEquals("8.00", d[0]);
        assertEquals("107", d[2]);
    }
}
