/*
 * Drives the production-order stage administrator through the running GUI against the test
 * database. Each test seeds its rows with REPLACE, logs in as admin, opens the window from the
 * main menu, and works its components through Sesion's reflective field access. The first test
 * checks that editing a stored record preselects that record's line-and-stage label in the form's
 * stage combo. The second checks that a new record lets the order be chosen and is saved with the
 * chosen stage.
 */
package EvvoVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class evvoVoAdministradorTest {

    /**
     * Disposing every window after each test keeps Sesion.ventana from returning a window left
     * over from an earlier test.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Editing a stored stage shows its stage, by name, in the stage combo. */
    @Test
    void editarMuestraLaEtapaGuardada() throws Exception {
        // REPLACE makes the seeding repeatable: a rerun overwrites rows with the same keys instead
        // of failing on duplicate ids.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION, ACTIVO) VALUES (95431, 'LINEA 95431', 'A')");
            // The line gets two stages so the combo has to show the stored one (PINTURA, id 95432)
            // rather than simply the first stage of the line.
            st.executeUpdate("REPLACE INTO pro_lineas_produccion_etapas (ID_ETAPA, ID_LINEA_PRODUCCION, NOMBRE_ETAPA, ORDEN, ACTIVO) "
                    + "VALUES (95431, 95431, 'CORTE', 1, 'A'), (95432, 95431, 'PINTURA', 2, 'A')");
            // The operation row gives the stage record an ID_OPERACION to point at.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (95431, 1, 400, CURDATE(), '95431', 'A')");
            // The stored record names stage 95432, so the expected combo label is the line name,
            // then " - ", then that stage's name: "LINEA 95431 - PINTURA".
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA, ID_OPERACION, ID_ETAPA, FECHA_INICIO, ORDEN) "
                    + "VALUES (95431, 95431, 95432, CURDATE(), 2)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Etapas de Ordenes de Producción");
        // Sesion.menu only posts the menu click to the event thread, so the window is polled for
        // up to 10 seconds.
        evvoVoAdministrador a = Sesion.ventana(evvoVoAdministrador.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 0 is compared with an Integer through equals, so this matches only while
                // the table model stores the id as an Integer and not as a String.
                if (Integer.valueOf(95431).equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            // Failing here keeps the Edit click from running with no row selected when the seeded
            // record is not listed.
            assertTrue(t.getSelectedRow() >= 0, "the stage is listed");
            Sesion.click(a, "btnEditar");
        });
        evvoVoNuevo n = Sesion.ventana(evvoVoNuevo.class, 10);
        // The selected item is turned into text with String.valueOf, so the check relies on the
        // item's toString giving "line - stage".
        Sesion.edt(() -> assertEquals("LINEA 95431 - PINTURA", String.valueOf(((JComboBox<?>) Sesion.campo(n, "idEtapa")).getSelectedItem())));
    }

    /** A new stage from the administrator lets the user choose its production order, and saves. */
    @Test
    void nuevoEligeLaOrdenYGuarda() throws Exception {
        // Only the line, one stage and the operation are seeded; the stage record itself is what
        // the test creates.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION, ACTIVO) VALUES (95441, 'LINEA 95441', 'A')");
            st.executeUpdate("REPLACE INTO pro_lineas_produccion_etapas (ID_ETAPA, ID_LINEA_PRODUCCION, NOMBRE_ETAPA, ORDEN, ACTIVO) VALUES (95441, 95441, 'CORTE', 1, 'A')");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (95441, 1, 400, CURDATE(), '95441', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Etapas de Ordenes de Producción");
        evvoVoAdministrador a = Sesion.ventana(evvoVoAdministrador.class, 10);
        // Opens the new-record form from the administrator's Add button.
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        evvoVoNuevo n = Sesion.ventana(evvoVoNuevo.class, 10);
        Sesion.edt(() -> {
            JComboBox<?> orden = Sesion.campo(n, "idOperacion");
            assertTrue(orden.isEnabled(), "the order can be chosen");
            // On a non-editable combo, JComboBox selects the model item equal to the one given and
            // ignores the call when none matches, so this relies on how beansGenericoString
            // compares ids.
            orden.setSelectedItem(new Beans.beansGenericoString("95441", ""));
            JComboBox<?> etapa = Sesion.campo(n, "idEtapa");
            // The stage is picked by its shown label, scanning every item, rather than by its id.
            for (int i = 0; i < etapa.getItemCount(); i++) {
                if ("LINEA 95441 - CORTE".equals(String.valueOf(etapa.getItemAt(i)))) {
                    etapa.setSelectedIndex(i);
                }
            }
            ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(n, "fechaInicio")).setText("2026/01/15");
            Sesion.click(n, "jButton1");
        });
        // A fresh connection reads back what the form wrote, keyed by the seeded operation id.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
             java.sql.ResultSet rs = st.executeQuery("SELECT ID_ETAPA FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = 95441")) {
            assertTrue(rs.next(), "the stage is saved");
            // 95441 here is the stage id, which the seed gave the same number as the line and the
            // operation.
            assertEquals(95441, rs.getInt(1));
        }
    }
}
