/*
 * Tests the screen that assigns an income account to each product family per branch. It seeds
 * family 9401 with an accounting row for branch 1 and an account that accepts movements, then
 * finds the screen's JFrame by its title. It edits that family's account cell twice. The valid
 * account must be stored; an unknown one must leave the stored value as it was and produce a
 * message.
 */
package Configuraciones.Gca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfiguracionesGcaIngresosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Depth-first search of the component tree that returns the first JTable found, or null when
     * there is none.
     */
    private static JTable tabla(Component c) {
        if (c instanceof JTable) {
            return (JTable) c;
        }
        if (c instanceof Container) {
            for (Component hijo : ((Container) c).getComponents()) {
                JTable t = tabla(hijo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Reads the stored income account of family 9401 in branch 1. rs.next() is not checked, so the
     * row must exist; the REPLACE in the test creates it.
     */
    private static String cuentaIngreso(Statement st) throws Exception {
        ResultSet rs = st.executeQuery("SELECT ID_CUENTA_INGRESO FROM far_productos_familias_contabilidad "
                + "WHERE ID_PRODUCTO_FAMILIA = 9401 AND ID_SUCURSAL = 1");
        rs.next();
        return rs.getString(1);
    }

    @Test
    void unaCuentaDeDetalleSeGuardaYUnaInexistenteNo() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE INTO makes the seeding repeatable: existing rows with the same keys are
            // replaced instead of causing a duplicate-key failure.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA) VALUES (9401, 'R2F FAMILIA')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ES_GASTO) VALUES ('R2F-GCA', 'R2F PRODUCTO', 9401, 'No')");
            st.executeUpdate("REPLACE INTO far_productos_familias_contabilidad (ID_PRODUCTO_FAMILIA, ID_SUCURSAL) VALUES (9401, 1)");
            st.executeUpdate("REPLACE INTO aco_cuentas (ID_EMPRESA, ID_CUENTA, ACEPTA_MOVIMIENTOS) VALUES (1, '94010101', 'Si')");

            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Cuentas de Ingresos por Familia");
            JFrame ventana = null;
            // Polls all showing windows every 100 ms, up to 100 times (about 10 s), for a JFrame
            // whose title starts with the menu entry's text.
            for (int i = 0; i < 100 && ventana == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().startsWith("Cuentas de Ingresos por Familia")) {
                        ventana = (JFrame) w;
                    }
                }
            }
            JTable t = tabla(ventana);
            int fila = -1;
            // Family names are in column 1 and accounts in column 2. If more than one row is named
            // "R2F FAMILIA", the last one wins.
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("R2F FAMILIA".equals(t.getValueAt(r, 1))) {
                    fila = r;
                }
            }
            assertTrue(fila >= 0);
            // A final copy of fila, so the lambdas below can capture it.
            int r = fila;
            // The result is dropped; the call only takes the messages collected so far, so the
            // check at the end sees only this test's messages.
            TestSupport.messages();
            // Setting the cell on the EDT is what makes the screen save. The check right after
            // reads the account straight from the database.
            Sesion.edt(() -> t.setValueAt("94010101", r, 2));
            assertEquals("94010101", cuentaIngreso(st));
            assertEquals("94010101", t.getValueAt(r, 2));

            // An account absent from aco_cuentas must be refused: the stored value stays 94010101
            // and "La cuenta no existe." is among the messages.
            Sesion.edt(() -> t.setValueAt("99999999", r, 2));
            assertEquals("94010101", cuentaIngreso(st));
            assertTrue(TestSupport.messages().contains("La cuenta no existe."));
        }
    }
}
