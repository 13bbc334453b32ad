/*
 * Creates an equipment record with a plate unique to this run and checks it in the list and in
 * far_equipos. It then annuls it and checks that its row is gone from the list. fila finds the row
 * by plate in the table's model, and the row found is reused for the selection.
 */
package GarneLin;

import static org.junit.jupiter.api.Assertions.assertFalse;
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

class garneLinAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closes every window after the test.
        Sesion.cerrarTodo();
    }

    /**
     * Scans the model, not the view, for the plate in column 0. It returns the first matching
     * index, or -1 when none matches.
     */
    private static int fila(TableModel m, String placa) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (placa.equals(m.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }

    @Test
    void unEquipoNuevoSeVeYAlAnularloSeBorra() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Fichero de Equipos");
        garneLinAdministrador a = Sesion.ventana(garneLinAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        garneLinNuevo n = Sesion.ventana(garneLinNuevo.class, 10);
        // The plate ends in up to eight digits taken from nanoTime, so each run adds a new
        // equipment.
        String placa = "P" + (System.nanoTime() % 100000000);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "noPlaca")).setText(placa);
            ((JTextField) Sesion.campo(n, "marca")).setText("Toyota");
            ((JTextField) Sesion.campo(n, "modelo")).setText("Hilux");
            ((JTextField) Sesion.campo(n, "year")).setText("2019");
            ((JComboBox<?>) Sesion.campo(n, "estado")).setSelectedItem("Inactivo");
            Sesion.click(n, "btnGuardar");
        });
        JTable t = Sesion.campo(a, "jTable1");
        int r = fila(t.getModel(), placa);
        assertTrue(r >= 0);
        // The year shows as the Integer 2019, not the text typed, and the state shows the chosen
        // label.
        assertTrue(t.getModel().getValueAt(r, 3).equals(2019) && t.getModel().getValueAt(r, 4).equals("Inactivo"));
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT ESTADO, ID_USUARIO_CREACION FROM far_equipos WHERE NO_PLACA = '" + placa + "'")) {
            // The stored state is the code "I" for Inactivo, with the logged-in user as creator.
            assertTrue(rs.next() && rs.getString(1).equals("I") && rs.getString(2).equals("admin"));
        }

        Sesion.edt(() -> {
            // fila gives a model index, while selection uses view indices, so the row is converted
            // in case the table is sorted or filtered.
            t.setRowSelectionInterval(t.convertRowIndexToView(r), t.convertRowIndexToView(r));
            Sesion.click(a, "btnAnular");
        });
        // After annulment, the plate no longer appears in the model.
        assertFalse(fila(t.getModel(), placa) >= 0);
    }
}
