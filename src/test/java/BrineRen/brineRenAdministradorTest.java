/*
 * Checks that a production line created from the administrator appears in its list and that
 * opening its stages carries the line's name. The test adds a line with a unique name, polls the
 * table until the name shows up, selects that row and opens the stage window.
 */
package BrineRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import TalleRia.talleRiaAdministrador;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class brineRenAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A new production line is listed, and its stages open for it. */
    @Test
    void unaLineaNuevaSeListaYAbreSusEtapas() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Lineas de Producción");
        brineRenAdministrador a = Sesion.ventana(brineRenAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "btnAgregar"));
        brineRenNuevo n = Sesion.ventana(brineRenNuevo.class, 10);
        // nanoTime gives a name that differs between runs, so a line left by an older run cannot
        // match.
        String nombre = "LINEA " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreLineaProduccion")).setText(nombre);
            Sesion.click(n, "jButton1");
        });
        JTable t = Sesion.campo(a, "jTable1");
        // A one-element array lets the lambda run on the EDT record the row it finds.
        int[] fila = {-1};
        // Polls every 100 ms, up to 100 times, reading the table on the EDT; if the name appears
        // more than once the last matching row wins.
        for (int i = 0; i < 100 && fila[0] < 0; i++) {
            Thread.sleep(100);
            Sesion.edt(() -> {
                for (int r = 0; r < t.getRowCount(); r++) {
                    if (nombre.equals(t.getValueAt(r, 1))) {
                        fila[0] = r;
                    }
                }
            });
        }
        assertTrue(fila[0] >= 0, "the new line is listed");
        Sesion.edt(() -> t.setRowSelectionInterval(fila[0], fila[0]));
        Sesion.despues(() -> Sesion.click(a, "agregarEtapaProduccion"));
        talleRiaAdministrador etapas = Sesion.ventana(talleRiaAdministrador.class, 10);
        // The stage window must show the selected line's name.
        assertEquals(nombre, ((JTextField) Sesion.campo(etapas, "txtNombreLinea")).getText());
    }
}
