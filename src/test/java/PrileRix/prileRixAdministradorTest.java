/*
 * Adds a raw-material utilisation through the menu's administrator and its new-entry form. It
 * checks the grid row: type "Otros Costos", status "Activa" and the user "admin". It then annuls
 * the row and checks both the grid and the stored row, which keeps the type as "O" and ACTIVO as
 * "N".
 */
package PrileRix;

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

class prileRixAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the first row whose column 1 equals nombre, or -1.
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
    void unaUtilizacionNuevaSeVeYSeAnula() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Utilización de Materias Primas");
        prileRixAdministrador a = Sesion.ventana(prileRixAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        prileRixNuevo n = Sesion.ventana(prileRixNuevo.class, 10);
        // The nanoTime suffix keeps the name unique to this run for both fila and the query.
        String nombre = "Empaque " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreMpUtilizacion")).setText(nombre);
            ((JComboBox<?>) Sesion.campo(n, "otrosCostos")).setSelectedItem("Otros Costos");
            Sesion.click(n, "jButton1");
        });
        JTable t = Sesion.campo(a, "jTable1");
        int r = fila(t.getModel(), nombre);
        assertTrue(r >= 0);
        assertEquals("Otros Costos", t.getModel().getValueAt(r, 2));
        assertEquals("Activa", t.getModel().getValueAt(r, 3));
        assertEquals("admin", t.getModel().getValueAt(r, 4));

        Sesion.edt(() -> {
            t.setRowSelectionInterval(r, r);
            // Annul acts on the new row after it is selected.
            Sesion.click(a, "btnAnular");
        });
        assertEquals("Anulada", t.getModel().getValueAt(fila(t.getModel(), nombre), 3));
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT OTROS_COSTOS, ACTIVO FROM pro_materia_prima_utilizacion WHERE NOMBRE_MP_UTILIZACION = '" + nombre + "'")) {
            // One assertion covers three things: the row exists, OTROS_COSTOS is "O" and ACTIVO is
            // "N".
            assertTrue(rs.next() && rs.getString(1).equals("O") && rs.getString(2).equals("N"));
        }
    }
}
