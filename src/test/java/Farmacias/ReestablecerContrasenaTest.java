/*
 * Runs a local GreenMail SMTP server on a free port, points the far_smtp_config row at it, seeds a
 * user with an address, and goes through the login's forgotten-password dialog. It then waits for
 * the mail, takes the new password from its body, and checks the user's row against that value.
 * The original SMTP settings are read before and written back in the finally block, after which
 * the server stops.
 */
package Farmacias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Reportes.Informe;

import Tools.TestSupport;

import Ventas.Venta;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The login's forgotten password: a new one goes by mail to the user's address and becomes the user's. */
class ReestablecerContrasenaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void laNuevaContrasenaLlegaPorCorreoYEsLaDelUsuario() throws Exception {
        // dynamicPort lets GreenMail choose a free port, read back below through
        // getSmtp().getPort().
        GreenMail correo = new GreenMail(ServerSetupTest.SMTP.createCopy(0, "127.0.0.1", "smtp").dynamicPort());
        // The account GreenMail accepts matches the CORREO and CONTRASENA written into the
        // configuration below.
        correo.setUser("erp@localhost", "erp@localhost", "secreto");
        correo.start();
        // The six settings are joined with '|' into one string so the finally block can split them
        // back.
        String antes = Inventario.valor("SELECT CONCAT_WS('|', SMTP, PUERTO, CORREO, CONTRASENA, P_SSL, P_TTLS) FROM far_smtp_config WHERE ID = 1");
        try {
            // Mail goes to the local server with SSL and TLS off; deleting the user first lets the
            // insert run again.
            Informe.sql("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort() + "', CORREO = 'erp@localhost', "
                + "CONTRASENA = 'secreto', P_SSL = 'No', P_TTLS = 'No', ALMACENAR = 0 WHERE ID = 1",
                "DELETE FROM far_usuarios WHERE ID_USUARIO = 'olvido17'",
                "INSERT INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_PERFIL_USUARIO, ID_SUCURSAL, EMAIL, ES_VENDEDOR, ACTIVO) "
                + "VALUES ('olvido17', 'vieja', 'OLVIDADIZO', 2, 1, 'olvido17@localhost', 'No', 'A')");
            String settings = TestSupport.settings();
            Sesion.edt(() -> {
                LogIn l = new LogIn(settings);
                l.setVisible(true);
                // jButton2 on the login window opens the reset dialog.
                Sesion.click(l, "jButton2");
            });
            ReestablecerContrasena r = Sesion.ventana(ReestablecerContrasena.class, 10);
            assertNotNull(r);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(r, "idUsuario")).setText("olvido17");
                Sesion.click(r, "jButton1");
            });

            // Waits up to 20 seconds for one message; on a timeout the recorded messages are shown
            // as the failure text.
            assertTrue(correo.waitForIncomingEmail(20000, 1), TestSupport.messages().toString());
            MimeMessage m = correo.getReceivedMessages()[0];
            assertEquals("olvido17@localhost", m.getAllRecipients()[0].toString());
            // \w+ captures the run of letters, digits and underscores after the label.
            Matcher nueva = Pattern.compile("Nueva Contrasena: (\\w+)").matcher(GreenMailUtil.getBody(m));
            assertTrue(nueva.find(), GreenMailUtil.getBody(m));
            // Venta.esperar is given the query and the mailed password, and its result must equal
            // that password.
            assertEquals(nueva.group(1), Venta.esperar("SELECT CONTRASENA FROM far_usuarios WHERE ID_USUARIO = 'olvido17'", nueva.group(1)));
        } finally {
            // The limit of -1 keeps trailing empty fields, so v still has six entries when the
            // last settings are empty.
            String[] v = antes.split("\\|", -1);
            Informe.sql("UPDATE far_smtp_config SET SMTP = '" + v[0] + "', PUERTO = '" + v[1] + "', CORREO = '" + v[2] + "', CONTRASENA = '" + v[3]
                + "', P_SSL = '" + v[4] + "', P_TTLS = '" + v[5] + "' WHERE ID = 1");
            correo.stop();
        }
    }
}
