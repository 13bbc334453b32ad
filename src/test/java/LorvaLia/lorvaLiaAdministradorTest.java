/*
 * Tests the specifications admin screen. A new specification saved with a test type must appear in
 * the admin table with that type's name and as active. Editing it to inactive must keep the type.
 * The helper fila finds a row by name in the table model; its index is a model index and is
 * converted to a view index before selecting.
 */
package LorvaLia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class lorvaLiaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Scans column 1 of the model for the name and returns the first matching row, or -1 when none
     * matches.
     */
    private static int fila(TableModel m, String nombre) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (nombre.equals(m.getValueAt(r, 1))) {
                return r;
            }
        }
        return -1;
    }

    @Test
    void unaEspecificacionNuevaSeVeConSuTipoYSeEditaSinPerderlo() throws Exception {
        try (Connection c = TestSupport.connection()) {
            // Removes and reinserts type 9301 with state 'A', so its name is the one the table
            // must show.
            c.createStatement().executeUpdate("DELETE FROM pro_especificaciones_tipos WHERE ID_TIPO_ESPECIFICACION = 9301");
            c.createStatement().executeUpdate(
                "INSERT INTO pro_especificaciones_tipos VALUES (9301, 'Tipo de prueba 9301', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Especificaciones");
        lorvaLiaAdministrador a = Sesion.ventana(lorvaLiaAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        lorvaLiaNuevo n = Sesion.ventana(lorvaLiaNuevo.class, 10);
        // The nanoTime suffix makes the name unique per run, so fila finds this specification and
        // not one left by an earlier run.
        String nombre = "Espesor " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreEspecificacion")).setText(nombre);
            ((JComboBox<?>) Sesion.campo(n, "idTipoEspecificacion")).setSelectedItem(new beansGenericoString("9301", ""));
            Sesion.click(n, "btnGuardar");
        });
        JTable t = Sesion.campo(a, "jTable1");
        int r = fila(t.getModel(), nombre);
        assertTrue(r >= 0);
        // Column 2 shows the type's name and column 3 the state, written "Activo".
        assertEquals("Tipo de prueba 9301", t.getModel().getValueAt(r, 2));
        assertEquals("Activo", t.getModel().getValueAt(r, 3));

        // Editing loads the stored type into the combo, so saving keeps it.
        Sesion.edt(() -> {
            // r is a model index; the view may be sorted, so it is converted before selecting.
            t.setRowSelectionInterval(t.convertRowIndexToView(r), t.convertRowIndexToView(r));
            Sesion.click(a, "btnEditar");
        });
        lorvaLiaNuevo e = Sesion.ventana(lorvaLiaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(e, "estado")).setSelectedItem("Inactiva");
            Sesion.click(e, "btnGuardar");
        });
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT ID_TIPO_ESPECIFICACION, ESTADO FROM pro_especificaciones WHERE NOMBRE_ESPECIFICACION = '" + nombre + "'")) {
            assertTrue(rs.next());
            // The type stays 9301 after the edit, and ESTADO is stored as 'I'.
            assertEquals(9301, rs.getInt(1));
            assertEquals("I", rs.getString(2));
        }
        // The row is looked up again, since its index may change once the table reloads.
        assertEquals("Inactivo", t.getModel().getValueAt(fila(t.getModel(), nombre), 3));
    }
}
