/*
 * Blocks a date through garvaViaNuevo, checks it in far_fechas_bloqueadas and in the
 * garvaViaAdministrador list, then removes it with btnAnular. A helper finds a list row by its
 * first-column text, and another counts stored rows for a date read straight from the database.
 * The date is entered as yyyy/MM/dd, queried as yyyy-MM-dd and listed as dd/MM/yyyy.
 */
package GarvaVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class garvaViaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the first row whose column 0 equals fecha exactly, or -1 when none does.
     */
    private static int fila(TableModel m, String fecha) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (fecha.equals(m.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Counts rows for the date with its own connection, so the count does not depend on the
     * session's connection.
     */
    private static int bloqueadas(String fecha) throws Exception {
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT COUNT(*) FROM far_fechas_bloqueadas WHERE FECHA = '" + fecha + "'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void unaFechaBloqueadaSeVeYSeBorra() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Bloqueo de Fechas");
        garvaViaAdministrador a = Sesion.ventana(garvaViaAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        garvaViaNuevo n = Sesion.ventana(garvaViaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText("2031/07/15");
            Sesion.click(n, "jButton1");
        });
        // Exactly one stored row means the save did not duplicate the date.
        assertEquals(1, bloqueadas("2031-07-15"));
        JTable t = Sesion.campo(a, "jTable1");
        // The list must show the same date in dd/MM/yyyy form.
        int r = fila(t.getModel(), "15/07/2031");
        assertTrue(r >= 0);

        Sesion.edt(() -> {
            t.setRowSelectionInterval(r, r);
            Sesion.click(a, "btnAnular");
        });
        // After btnAnular, the stored row and the list row must both be gone; fila returning -1
        // confirms the list was refreshed.
        assertEquals(0, bloqueadas("2031-07-15"));
        assertEquals(-1, fila(t.getModel(), "15/07/2031"));
    }
}
