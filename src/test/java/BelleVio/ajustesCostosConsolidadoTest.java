/*
 * Checks the consolidated cost adjustment, where the entries of a product over a date range appear
 * grouped in one table row whose cost can be edited. Each test dates the seeded operation today,
 * adds a second detail line to it, filters by today and the product code, and types a new cost
 * into column 5 of the single row. The database is then read to see that the edit reached both
 * lines and that each line kept its own retaceo.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajustesCostosConsolidadoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unCostoCambiadoEnElConsolidadoCambiaTodasLasEntradasAgrupadas() throws Exception {
        Inventario.producto("R3D-CC1", "CEMENTO", 6, 10, 93701);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Moves the seeded operation to today so the today-to-today filter below finds it.
            st.executeUpdate("UPDATE far_operaciones SET FECHA_OPERACION = CURDATE() WHERE ID_OPERACION = -93701");
            // A second line of 4 units at the same cost 6 in the same operation, so both lines are
            // expected to fall into one row.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA, DESCRIPCION) VALUES (-93701, 2, 1, 'R3D-CC1', 4, 6, 'CEMENTO')");
        }
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Costos Consolidados");
        ajustesCostosConsolidado a = Sesion.ventana(ajustesCostosConsolidado.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).setText(hoy);
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel2")).setText(hoy);
            ((JTextField) Sesion.campo(a, "idProducto")).setText("R3D-CC1");
            Sesion.click(a, "jButton2");
            // One row for two lines shows they were grouped.
            assertEquals(1, t.getRowCount());
            // Column 5 holds the cost; the edit alone is what the next query expects to find
            // written to the database.
            t.setValueAt("7.5", 0, 5);
        });
        // Both lines, correlativo 1 and 2, must now hold 7.5.
        assertEquals("2", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-CC1' AND PRECIO_COMPRA = 7.5"));
    }

    @Test
    void unCostoCambiadoDejaACadaEntradaSuRetaceo() throws Exception {
        Inventario.producto("R3D-CC2", "VARILLA", 6, 10, 93702);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_operaciones SET FECHA_OPERACION = CURDATE() WHERE ID_OPERACION = -93702");
            // The seeded line gets retaceo 1 and the new line retaceo 2, so a single shared value
            // would show up as "1,1" or "2,2".
            st.executeUpdate("UPDATE far_operaciones_detalle SET PRECIO_RETACEO = 1 WHERE ID_OPERACION = -93702");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA, PRECIO_RETACEO, DESCRIPCION) VALUES (-93702, 2, 1, 'R3D-CC2', 4, 6, 2, 'VARILLA')");
        }
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Costos Consolidados");
        ajustesCostosConsolidado a = Sesion.ventana(ajustesCostosConsolidado.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).setText(hoy);
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel2")).setText(hoy);
            ((JTextField) Sesion.campo(a, "idProducto")).setText("R3D-CC2");
            Sesion.click(a, "jButton2");
            t.setValueAt("7.5", 0, 5);
        });
        // Ordered by correlativo, "1,2" shows each line kept its own retaceo after the cost
        // change.
        assertEquals("1,2", Inventario.valor("SELECT GROUP_CONCAT(ROUND(PRECIO_RETACEO) ORDER BY CORRELATIVO) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-CC2'"));
    }
}
