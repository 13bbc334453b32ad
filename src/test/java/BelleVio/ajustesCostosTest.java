/*
 * Checks the cost adjustment screen, where the entries of a product in a date range are listed and
 * a cost typed for them is written to their detail lines with IVA added. The seeded entry is moved
 * to today with supplier 0, listed alone, and given the new cost 4.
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

class ajustesCostosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void elCostoAplicadoCambiaElDeLasEntradasDelPeriodo() throws Exception {
        Inventario.producto("R3D-AC1", "PINTURA BASE", 3, 6, 93601);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Today's date puts the entry inside the today-to-today filter; supplier 0 is set on
            // it in the same update.
            st.executeUpdate("UPDATE far_operaciones SET FECHA_OPERACION = CURDATE(), ID_PROVEEDOR = 0 WHERE ID_OPERACION = -93601");
        }
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Costos");
        ajustesCostos a = Sesion.ventana(ajustesCostos.class, 10);
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).setText(hoy);
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel2")).setText(hoy);
            ((JTextField) Sesion.campo(a, "idProducto")).setText("R3D-AC1");
            Sesion.click(a, "jButton2");
        });
        JTable t = Sesion.campo(a, "jTable1");
        assertEquals(1, t.getRowCount());
        // Column 6 shows the seeded cost of 3.
        assertEquals("3", t.getValueAt(0, 6));
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "jTextField1")).setText("4");
            // jButton1 applies the cost in jTextField1; the expected value below is computed in
            // SQL from Tools.GeneralTools.IVA, so both sides are rounded to 4 places the same way.
            Sesion.click(a, "jButton1");
        });
        // The cost typed is without IVA; the lines keep it with the IVA the program applies.
        assertEquals(Inventario.valor("SELECT ROUND(4 * (1 + " + Tools.GeneralTools.IVA + "), 4)"),
                Inventario.valor("SELECT ROUND(PRECIO_COMPRA, 4) FROM far_operaciones_detalle WHERE ID_OPERACION = -93601"));
        // After the change the list still holds just that row.
        assertEquals(1, t.getRowCount());
    }
}
