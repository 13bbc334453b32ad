/*
 * Checks the password-change dialog against far_usuarios. Each test creates its own user, fills
 * the dialog's three password fields on the event thread, and reads the stored password back over
 * a separate connection. A right old password with matching new ones replaces it and lets that
 * user log in with it; a wrong old password leaves it unchanged and shows one message.
 */
package Farmacias;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CambiarPasswordTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A user of its own, so that no other test's login changes. */
    private String usuario(String clave) throws Exception {
        // nanoTime modulo 100000000 keeps at most eight digits after "clave", e.g. clave12345678,
        // different on each call.
        String id = "clave" + System.nanoTime() % 100000000;
        try (Connection c = TestSupport.connection();
             PreparedStatement ps = c.prepareStatement(
                 "INSERT INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_SUCURSAL) VALUES (?, ?, 'PRUEBA', 1)")) {
            ps.setString(1, id);
            ps.setString(2, clave);
            ps.executeUpdate();
        }
        return id;
    }

    private void cambiar(String id, String anterior, String nuevo, String confirmar) throws Exception {
        Sesion.edt(() -> {
            // The dialog uses FrameMain.conn, the connection the admin login left open, so
            // Sesion.ingresar must run before this.
            CambiarPassword cp = new CambiarPassword(FrameMain.conn, id);
            cp.setVisible(true);
            ((JPasswordField) Sesion.campo(cp, "PassAnterior")).setText(anterior);
            ((JPasswordField) Sesion.campo(cp, "PassNuevo")).setText(nuevo);
            ((JPasswordField) Sesion.campo(cp, "PassConfirmar")).setText(confirmar);
            Sesion.click(cp, "jButton1");
        });
    }

    private String clave(String id) throws Exception {
        try (Connection c = TestSupport.connection();
             PreparedStatement ps = c.prepareStatement("SELECT CONTRASENA FROM far_usuarios WHERE ID_USUARIO = ?")) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            // The row exists because usuario inserted it, so the result of next is not checked.
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void cambiaLaContrasenaYConElLaEntrada() throws Exception {
        Sesion.ingresar("admin", "admin", 0);
        String id = usuario("vieja");
        cambiar(id, "vieja", "nueva", "nueva");
        assertEquals("nueva", clave(id));
        // Closing every window lets ingresar find the new user's FrameMain and not the admin's.
        Sesion.cerrarTodo();
        // ingresar returns null when the login fails, which makes the expected id fail to match.
        assertEquals(id, Sesion.ingresar(id, "nueva", 0) != null ? FrameMain.idUsuario : null);
    }

    @Test
    void unaContrasenaAnteriorEquivocadaNoCambiaNada() throws Exception {
        Sesion.ingresar("admin", "admin", 0);
        String id = usuario("vieja");
        // Discards earlier messages so the count below covers only this change.
        TestSupport.messages();
        cambiar(id, "mala", "nueva", "nueva");
        assertEquals("vieja", clave(id));
        // Exactly one message mentioning the invalid password is expected, not zero and not a
        // repeat.
        assertEquals(1, TestSupport.messages().stream().filter(m -> m.contains("no es valido")).count());
    }
}
