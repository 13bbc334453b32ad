/*
 * Checks that the generic-cost adjustment corrects the purchase cost stored for a sale line. The
 * test builds its own sale: a product of type 3, an operation of type 11 dated today, one detail
 * line and the sale-detail row that carries cost 2. It then lists today's entries, finds the
 * product's row, types 3.25 into column 3 and reads the stored cost back.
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajustesCostosGenericosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void elCostoDeUnaVentaDeGenericoSeCorrige() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The three deletes clear rows left by an earlier run under operation -93801, so the
            // inserts below start from nothing.
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = -93801");
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = -93801");
            st.executeUpdate("DELETE FROM far_operaciones_detalle_venta WHERE ID_VENTA = -93801");
            // REPLACE sets the product row to these values on every run, whether or not it exists.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ACTIVO) VALUES ('R3D-CG1', 'SERVICIO DE CORTE', 3, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_CLIENTE, ESTADO) "
                    + "VALUES (-93801, CURDATE(), 1, 11, 7, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                    + "DESCRIPCION) VALUES (-93801, 1, 1, 'R3D-CG1', 1, 'SERVICIO DE CORTE')");
            // The cost the screen edits lives in far_operaciones_detalle_venta, starting at 2 with
            // retaceo 0.
            st.executeUpdate("INSERT INTO far_operaciones_detalle_venta (ID_VENTA, ID_PRODUCTO, CORRELATIVO, PRECIO_COMPRA, PRECIO_RETACEO) "
                    + "VALUES (-93801, 'R3D-CG1', 1, 2, 0)");
        }
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Costos de Genericos");
        ajustesCostosGenericos a = Sesion.ventana(ajustesCostosGenericos.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).setText(hoy);
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel2")).setText(hoy);
            Sesion.click(a, "jButton2");
            // Scans every row and keeps the last one whose column 0 is the product code.
            int fila = -1;
            for (int r = 0; r < t.getRowCount(); r++) {
                fila = "R3D-CG1".equals(t.getValueAt(r, 0)) ? r : fila;
            }
            t.setValueAt("3.25", fila, 3);
        });
        // The new cost must be stored exactly as typed.
        assertEquals("3.25", Inventario.valor("SELECT PRECIO_COMPRA FROM far_operaciones_detalle_venta WHERE ID_VENTA = -93801"));
    }
}
