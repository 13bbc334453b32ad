/*
 * Checks the activities of one production-line stage. It seeds stage 9301 named "Corte" and opens
 * peltaVioAdministrador directly for that stage as the signed-in admin, then adds an activity
 * through the peltaVioNuevo form. The new grid row must show the code, the name and "Activa". The
 * test then annuls it and expects the grid to read "Anulada" and the stored row to keep stage
 * 9301, ES_ACABADO "Si" and ACTIVO "N".
 */
package PeltaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** The stage's activities, opened as TalleRia.talleRiaAdministrador opens them for a stage. */
class peltaVioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // JUnit runs this after each test, whether it passed or failed.
        Sesion.cerrarTodo();
    }

    /**
     * Returns the index of the first row whose column 1 equals nombre, or -1 if there is none; a
     * null cell never matches, because equals is called on nombre.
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
    void unaActividadNuevaDeLaEtapaSeVeYSeAnula() throws Exception {
        try (Connection c = TestSupport.connection()) {
            // Deleting the stage first lets the insert below run again on later runs without a
            // duplicate key.
            c.createStatement().executeUpdate("DELETE FROM pro_lineas_produccion_etapas WHERE ID_ETAPA = 9301");
            c.createStatement().executeUpdate(
                "INSERT INTO pro_lineas_produccion_etapas (ID_ETAPA, NOMBRE_ETAPA) VALUES (9301, 'Corte')");
        }
        Sesion.ingresar("admin", "admin", 0);
        // A one-element array, because the lambda passed to Sesion.edt cannot assign a local
        // variable.
        peltaVioAdministrador[] a = new peltaVioAdministrador[1];
        Sesion.edt(() -> {
            a[0] = new peltaVioAdministrador(FrameMain.conn, FrameMain.idUsuario, "9301", "Corte");
            a[0].setVisible(true);
            Sesion.click(a[0], "btnAgregar");
        });
        peltaVioNuevo n = Sesion.ventana(peltaVioNuevo.class, 10);
        // The nanoTime suffix makes the name unique to this run, so both fila and the database
        // query find this run's activity and not an older one with the same name.
        String nombre = "Cortar tela " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreEtapaActividad")).setText(nombre);
            ((JTextField) Sesion.campo(n, "txtCodigo")).setText("CT-1");
            ((JComboBox<?>) Sesion.campo(n, "cbxEsAcabado")).setSelectedItem("Si");
            Sesion.click(n, "jButton1");
        });
        JTable t = Sesion.campo(a[0], "jTable1");
        int r = fila(t.getModel(), nombre);
        assertTrue(r >= 0);
        // Column 0 of the grid holds the code and column 2 the status.
        assertEquals("CT-1", t.getModel().getValueAt(r, 0));
        assertEquals("Activa", t.getModel().getValueAt(r, 2));

        Sesion.edt(() -> {
            // The new row is selected before annul is pressed.
            t.setRowSelectionInterval(r, r);
            Sesion.click(a[0], "btnAnular");
        });
        // The row is looked up again by name, so the check does not depend on the row keeping
        // index r after the annul.
        assertEquals("Anulada", t.getModel().getValueAt(fila(t.getModel(), nombre), 2));
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT ID_ETAPA, ES_ACABADO, ACTIVO FROM "
                 + "pro_lineas_produccion_etapas_actividades WHERE NOMBRE_ETAPA_ACTIVIDAD = '" + nombre + "'")) {
            assertTrue(rs.next());
            assertEquals(9301, rs.getInt(1));
            assertEquals("Si", rs.getString(2));
            assertEquals("N", rs.getString(3));
        }
    }
}
