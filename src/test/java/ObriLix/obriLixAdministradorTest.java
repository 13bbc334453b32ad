/*
 * Creates a specification type through its administrator and new-type screens, then finds it in
 * the administrator's table by a unique name. It reopens that type for editing and switches its
 * state. Finally it checks the stored name and state in pro_especificaciones_tipos.
 */
package ObriLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class obriLixAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A new specification type is listed; edited, it keeps its name and takes the new state. */
    @Test
    void unTipoNuevoSeListaYSeEditaSuEstado() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Tipos de Especificaciones");
        obriLixAdministrador a = Sesion.ventana(obriLixAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        obriLixNuevo n = Sesion.ventana(obriLixNuevo.class, 10);
        // nanoTime makes the name unique on each run, so the lookup can't hit a type saved by an
        // earlier run.
        String nombre = "TIPO R3E " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreTipoEspecificacion")).setText(nombre);
            Sesion.click(n, "jButton1");
        });
        JTable t = Sesion.campo(a, "jTable1");
        // This is a one-element array because the lambda run on the event thread can't assign a
        // local; -1 means not found, and the loop keeps the last match.
        int[] fila = {-1};
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if (nombre.equals(t.getValueAt(r, 1))) {
                    fila[0] = r;
                }
            }
        });
        assertTrue(fila[0] >= 0, "the new type is listed");
        assertEquals("Activo", t.getValueAt(fila[0], 2));
        // The id in column 0 is kept so the row can be read straight from the database after the
        // edit.
        String id = t.getValueAt(fila[0], 0).toString();

        Sesion.edt(() -> {
            t.setRowSelectionInterval(fila[0], fila[0]);
            Sesion.click(a, "btnEditar");
        });
        obriLixNuevo e = Sesion.ventana(obriLixNuevo.class, 10);
        Sesion.edt(() -> {
            assertEquals(nombre, ((JTextField) Sesion.campo(e, "nombreTipoEspecificacion")).getText());
            ((JComboBox<?>) Sesion.campo(e, "estado")).setSelectedIndex(1);
            Sesion.click(e, "jButton1");
        });
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NOMBRE_TIPO_ESPECIFICACION, ESTADO FROM pro_especificaciones_tipos WHERE ID_TIPO_ESPECIFICACION = " + id);
            assertTrue(rs.next());
            assertEquals(nombre + "|I", rs.getString(1) + "|" + rs.getString(2));
        }
    }
}
