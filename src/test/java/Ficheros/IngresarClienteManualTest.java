/*
 * Checks that a client saved from the manual client window keeps the zone and subzone picked
 * through its Zona button. The test seeds zone and subzone 9171, logs in, opens the window from
 * the menu and types a client name unique to this run. It then picks the seeded zone in the picker
 * and selects its one subzone, checks that the two fields show both names, and saves. Finally it
 * looks the client up by that name in far_clientes.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaZonasSubZonas;

import Reportes.Informe;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The manual client of the menu: its Zona button opens the zones' and subzones' picker, whose
 * choice the new client keeps (the collector's zone and subzone).
 */
class IngresarClienteManualTest {

    @AfterAll
    static void salir() throws Exception {
        // Runs once after the class's only test, so the session and its windows stay open for the
        // whole test.
        Sesion.cerrarTodo();
    }

    @Test
    void elClienteGuardaLaZonaYSubzonaElegidas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The subzone goes first because its row names zone 9171. Removing both before
            // inserting lets a rerun start from the same two rows.
            st.executeUpdate("DELETE FROM far_subzonas WHERE ID_SUBZONA = 9171");
            st.executeUpdate("DELETE FROM far_zonas WHERE ID_ZONA = 9171");
            st.executeUpdate("INSERT INTO far_zonas (ID_ZONA, NOMBRE_ZONA) VALUES (9171, 'ZONA 9171')");
            st.executeUpdate("INSERT INTO far_subzonas (ID_SUBZONA, ID_ZONA, NOMBRE_SUBZONA) VALUES (9171, 9171, 'SUBZONA 9171')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Nuevo Cliente Manual");
        IngresarClienteManual d = Sesion.ventana(IngresarClienteManual.class, 10);
        assertNotNull(d);
        // Taking nanoTime modulo 100000000 leaves at most eight digits. This makes each run's name
        // differ, so the later lookup by name finds this run's client and not an earlier one.
        String nombre = "CLIENTE MANUAL " + (System.nanoTime() % 100000000);
        Sesion.edt(() -> ((JTextField) Sesion.campo(d, "Campo2")).setText(nombre));

        Sesion.despues(() -> Sesion.click(d, "jButton6"));
        ListaZonasSubZonas l = Sesion.ventana(ListaZonasSubZonas.class, 10);
        assertNotNull(l);
        Sesion.edt(() -> {
            // Choosing the zone in the picker's combo must leave only the seeded subzone in the
            // table. Selecting that row is what the next block expects to fill Campo9 and Campo10
            // on the client window.
            Informe.elegir(l, "ZonasCombo", "ZONA 9171");
            JTable t = Sesion.campo(l, "jTable1");
            assertEquals(1, t.getRowCount());
            t.setRowSelectionInterval(0, 0);
        });
        Sesion.edt(() -> {
            assertEquals("ZONA 9171", ((JTextField) Sesion.campo(d, "Campo9")).getText());
            assertEquals("SUBZONA 9171", ((JTextField) Sesion.campo(d, "Campo10")).getText());
            // jButton1 saves the client. The stored ids and the closed window are checked after
            // this.
            Sesion.click(d, "jButton1");
        });

        try (Connection c = TestSupport.connection();
             PreparedStatement st = c.prepareStatement("SELECT ID_ZONA, ID_SUBZONA FROM far_clientes WHERE NOMBRE_CLIENTE = ?")) {
            st.setString(1, nombre);
            ResultSet rs = st.executeQuery();
            // The collected application messages serve as the failure text, so a failed save shows
            // why it failed.
            assertEquals(true, rs.next(), String.valueOf(TestSupport.messages()));
            // Both ids come back as the text "9171": one from the chosen zone, one from its
            // subzone.
            assertEquals("9171", rs.getString(1));
            assertEquals("9171", rs.getString(2));
        }
        // Saving is expected to close the window.
        assertEquals(false, d.isShowing());
    }
}
