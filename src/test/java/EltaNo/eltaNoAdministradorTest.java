/*
 * Tests creating a production destination and annulling it. After the new destination is saved,
 * activo must read 'A'. The test then selects its row in the list, presses Anular and polls activo
 * until it reads 'N'.
 */
package EltaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class eltaNoAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    private static String activo(String nombre) throws Exception {
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT ACTIVO FROM pro_destinos_produccion WHERE NOMBRE_DESTINO_PRODUCCION = '" + nombre + "'")) {
            // Returns null when no destination has that name. The name is quoted into the SQL as
            // it is.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void unDestinoNuevoSeGuardaYSeAnula() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Destinos de Producción");
        eltaNoAdministrador a = Sesion.ventana(eltaNoAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        eltaNoNuevo n = Sesion.ventana(eltaNoNuevo.class, 10);
        // nanoTime makes the name unique, so the lookup by name finds only this run's row.
        String nombre = "EXPORTACION " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreDestinoProduccion")).setText(nombre);
            Sesion.click(n, "jButton1");
        });
        assertEquals("A", activo(nombre));

        // The saved destination is listed; Anular marks it 'N'.
        JTable t = Sesion.campo(a, "jTable1");
        // A one-element array lets the lambda write the row it finds. If none matches, -1 makes
        // setRowSelectionInterval throw.
        int[] fila = {-1};
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if (t.getValueAt(r, 1).equals(nombre)) {
                    fila[0] = r;
                }
            }
            t.setRowSelectionInterval(fila[0], fila[0]);
        });
        Sesion.despues(() -> Sesion.click(a, "btnAnular"));
        // Polls at most 100 times, 100 ms apart (about 10 s), for Anular's change to reach the
        // database.
        for (int i = 0; i < 100 && !"N".equals(activo(nombre)); i++) {
            Thread.sleep(100);
        }
        assertEquals("N", activo(nombre));
    }
}
