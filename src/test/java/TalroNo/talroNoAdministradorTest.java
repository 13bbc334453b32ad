/*
 * Drives the operation-comment screens against the shared FrameMain.conn. talroNoAdministrador is
 * opened for an operation id and adds a comment. talroNoNuevo is opened with a stored comment's id
 * and saves a new one. Both tests check the rows in far_operaciones_comentarios, and the first
 * also checks the text pane.
 */
package TalroNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import java.sql.ResultSet;

import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class talroNoAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void unComentarioNuevoSeGuardaYSeMuestraComoTexto() throws Exception {
        Sesion.ingresar("admin", "admin", 0);
        // The nanoTime suffix makes the text unique, so the query below can tell this comment from
        // earlier runs; the markup checks that tags are kept as typed.
        String comentario = "Entregar <b>antes</b> de las 10 " + System.nanoTime();
        // As the orders' and home deliveries' screens open it, for one operation.
        talroNoAdministrador[] c = new talroNoAdministrador[1];
        Sesion.edt(() -> {
            c[0] = new talroNoAdministrador(FrameMain.conn, "92031", "admin");
            c[0].setVisible(true);
            ((JTextArea) Sesion.campo(c[0], "nuevoComentario")).setText(comentario);
            Sesion.click(c[0], "btnAgregar");
        });

        // Newest first, so the first row is the comment just added.
        ResultSet rs = FrameMain.conn.createStatement().executeQuery(
            "SELECT COMENTARIO, ID_USUARIO FROM far_operaciones_comentarios WHERE ID_OPERACION = 92031 ORDER BY ID_OPERACION_COMENTARIO DESC");
        assertTrue(rs.next());
        assertEquals(comentario, rs.getString(1));
        assertEquals("admin", rs.getString(2));
        String[] texto = new String[1];
        Sesion.edt(() -> {
            JTextPane pane = Sesion.campo(c[0], "Comentarios");
            // Reads the document's plain text; if the tags were rendered, "<b>" would not appear
            // in it.
            texto[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
            // The input area is expected to be emptied after a comment is added.
            assertEquals("", ((JTextArea) Sesion.campo(c[0], "nuevoComentario")).getText());
        });
        // The tags typed are shown as they were typed, not rendered.
        assertTrue(texto[0].contains(comentario) && texto[0].contains("ADMINISTRADOR"), texto[0]);
    }

    /** A comment saved from the form opened on a stored comment goes to that comment's operation. */
    @Test
    void nuevoDesdeUnComentarioLoGuardaEnSuOperacion() throws Exception {
        Sesion.ingresar("admin", "admin", 0);
        // REPLACE keeps the fixed ids reusable across runs.
        FrameMain.conn.createStatement().executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO) "
            + "VALUES (92041, 1, 1, CURDATE(), '92041', 'A')");
        FrameMain.conn.createStatement().executeUpdate("REPLACE INTO far_operaciones_comentarios (ID_OPERACION_COMENTARIO, ID_OPERACION, COMENTARIO, ID_USUARIO) "
            + "VALUES (92051, 92041, 'Primero', 'admin')");
        String comentario = "Segundo " + System.nanoTime();
        Sesion.edt(() -> {
            // The form receives the comment id 92051, not the operation id, so the saved row must
            // get operation 92041 through that comment.
            talroNoNuevo n = new talroNoNuevo(new talroNoAdministrador(FrameMain.conn, "92041", "admin"), FrameMain.conn, "92051", "admin");
            ((JTextArea) Sesion.campo(n, "comentario")).setText(comentario);
            Sesion.click(n, "jButton1");
        });
        ResultSet rs = FrameMain.conn.createStatement().executeQuery(
            "SELECT ID_OPERACION FROM far_operaciones_comentarios WHERE COMENTARIO = '" + comentario + "'");
        assertTrue(rs.next(), "the comment is saved");
        assertEquals(92041, rs.getInt(1));
    }
}
