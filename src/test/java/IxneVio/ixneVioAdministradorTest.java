/*
 * Drives the machine-hours administrator window through the logged-in menu against seeded database
 * rows, and checks both the stored rows and what the window shows. The first case creates an order
 * with its stages, records a machine activity through the new-entry dialog, then finishes it from
 * the administrator's table. The second case checks that the print button follows the latest
 * search. Each case seeds its own rows over a direct connection before logging in, and `cerrar`
 * closes every window and drains captured messages after each case.
 */
package IxneVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import ObnoNor.ordenProduccionAdministradorTest;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ixneVioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closing every window and draining the captured messages keeps one case's dialogs and
        // texts out of the next case's checks.
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * A machine's activity on an order's stage is started from the menu's machine hours (it runs
     * from now, with no end) and finished there: it gets its end and its hours.
     */
    @Test
    void unaActividadDeMaquinaSeIniciaYSeFinaliza() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ordenProduccionAdministradorTest.linea(st, 95341);
            st.executeUpdate("REPLACE INTO pro_maquinarias (ID_MAQUINARIA, NOMBRE_MAQUINARIA, ACTIVO) VALUES (95341, 'PRENSA P13M', 'A')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) VALUES ('P13-MPT', 'LAMINA P13M', 2, 1, 'Si', 'A')");
            // An order of two days ago on that line, with its stages.
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_horas_maquinaria WHERE ID_OPERACION = -95341");
            // Hours are deleted before stages, and both before the order is replaced, so a rerun
            // starts with no activity rows for operation -95341.
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = -95341");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_CLIENTE, "
                    + "ID_PRODUCTO_PRODUCIR, UNIDADES_PRODUCIR, ID_LINEA_PRODUCCION, ID_ESTADO_PRODUCCION) "
                    + "VALUES (-95341, DATE_SUB(CURDATE(), INTERVAL 2 DAY), 1, 400, '95341', 'A', 0, 'P13-MPT', 10, 95341, 'ING')");
            // The stored procedure builds the order's stages, which is where the stage activity
            // 95341 chosen in the dialog comes from.
            st.execute("CALL PRODUCCION_INGRESAR_ETAPAS(-95341)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Horas Maquina");
        ixneVioAdministrador a = Sesion.ventana(ixneVioAdministrador.class, 10);
        // Clicks are made on the event thread through `Sesion.edt`, and the code waits for each
        // window before reaching into its fields.
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        ixneVioNuevo n = Sesion.ventana(ixneVioNuevo.class, 10);
        Sesion.edt(() -> {
            // The order chosen lists its stages' activities.
            ((JComboBox<?>) Sesion.campo(n, "orden")).setSelectedItem(new beansGenericoString("-95341", ""));
            ((JComboBox<?>) Sesion.campo(n, "idEtapaActividad")).setSelectedItem(new beansGenericoString("95341", ""));
            ((JComboBox<?>) Sesion.campo(n, "idMaquinaria")).setSelectedItem(new beansGenericoString("95341", ""));
            // jButton1 saves the entry. The dialog hiding afterwards is how the code knows the
            // save finished before it reads the database.
            Sesion.click(n, "jButton1");
        });
        Inventario.oculta(n, 5);
        // Expected "95341 95341 1 A" means activity 95341, machine 95341, an end time still null
        // (the IS NULL test gives 1), and the row active.
        assertEquals("95341 95341 1 A", Inventario.valor("SELECT CONCAT_WS(' ', ID_ETAPA_ACTIVIDAD, ID_MAQUINARIA, FECHA_HORA_FIN IS NULL, ACTIVO) "
                + "FROM pro_ordenes_produccion_horas_maquinaria WHERE ID_OPERACION = -95341"));

        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // The row is found by the machine name in column 3, not by its index, because other
            // rows may be listed too.
            int fila = Inventario.elegir(t, 3, "PRENSA P13M");
            assertEquals("95341 CORTAR 95341 00:00", t.getValueAt(fila, 1) + " " + t.getValueAt(fila, 2) + " " + t.getValueAt(fila, 6));
            Sesion.click(a, "btnFinalizar");
        });
        // The finish action must ask for confirmation; its text is read from the captured
        // messages.
        assertTrue(TestSupport.messages().contains("Esta seguro de finalizar esta actividad?"));
        // "0 1" means the end is now set and the computed hours are not negative.
        assertEquals("0 1", Inventario.valor("SELECT CONCAT_WS(' ', FECHA_HORA_FIN IS NULL, TOTAL_HORAS >= 0) "
                + "FROM pro_ordenes_produccion_horas_maquinaria WHERE ID_OPERACION = -95341"));
        // Listed again with its end.
        Sesion.edt(() -> assertTrue(t.getValueAt(Inventario.elegir(t, 3, "PRENSA P13M"), 5) != null, "no end shown"));
    }

    /** A search for an order with no machine hours, after one with hours, leaves nothing to print. */
    @Test
    void unaBusquedaSinHorasNoDejaImprimir() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ordenProduccionAdministradorTest.linea(st, 95351);
            st.executeUpdate("REPLACE INTO pro_maquinarias (ID_MAQUINARIA, NOMBRE_MAQUINARIA, ACTIVO) VALUES (95351, 'PRENSA P42', 'A')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) VALUES ('P42-IMP', 'LAMINA P42', 2, 1, 'Si', 'A')");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_CLIENTE, "
                    + "ID_PRODUCTO_PRODUCIR, UNIDADES_PRODUCIR, ID_LINEA_PRODUCCION, ID_ESTADO_PRODUCCION) "
                    + "VALUES (-95351, DATE_SUB(CURDATE(), INTERVAL 2 DAY), 1, 400, '95351', 'A', 0, 'P42-IMP', 10, 95351, 'ING')");
            // A single open hours row is inserted for order -95351. No rows exist for document
            // 95352, so the second search finds nothing.
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_horas_maquinaria (ID_HORA_MAQUINA, ID_OPERACION, ID_ETAPA_ACTIVIDAD, ID_MAQUINARIA, FECHA_HORA_INICIO) "
                    + "VALUES (95351, -95351, 95351, 95351, NOW())");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Horas Maquina");
        ixneVioAdministrador a = Sesion.ventana(ixneVioAdministrador.class, 10);
        JButton imprimir = Sesion.campo(a, "btnImprimir");
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "noOrden")).setText("95351");
            Sesion.click(a, "jButton1");
            // After a search with results, printing is enabled.
            assertTrue(imprimir.isEnabled());
            ((JTextField) Sesion.campo(a, "noOrden")).setText("95352");
            Sesion.click(a, "jButton1");
            // The second search must turn printing off again rather than keep the state left by
            // the first.
            assertFalse(imprimir.isEnabled(), "print left on for an order with no hours");
        });
    }
}
