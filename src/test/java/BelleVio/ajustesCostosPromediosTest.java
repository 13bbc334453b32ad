/*
 * Checks that the average-cost reconciliation rebuilds a product's average from its entries. The
 * test adds a second entry beside the seeded one, sets both the product's and the lines' averages
 * to 0, runs the reconciliation for the product from a date before all the data, and waits for the
 * progress label before reading the average back.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajustesCostosPromediosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void elCuadreRecalculaElCostoPromedioDelProducto() throws Exception {
        Inventario.producto("R3D-CP1", "ARENA", 4, 10, 93901);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A second entry of 10 at 6, and an average the program lost.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA, DESCRIPCION) VALUES (-93901, 2, 1, 'R3D-CP1', 10, 6, 'ARENA')");
            // With 10 at 4 seeded and 10 at 6 added, the rebuilt average must be (40 + 60) / 20 =
            // 5.0000.
            st.executeUpdate("UPDATE far_productos SET PRECIO_PROMEDIO = 0 WHERE ID_PRODUCTO = 'R3D-CP1'");
            st.executeUpdate("UPDATE far_operaciones_detalle SET PRECIO_PROMEDIO = 0 WHERE ID_OPERACION = -93901");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Cuadre de Costos Promedios");
        ajustesCostosPromedios a = Sesion.ventana(ajustesCostosPromedios.class, 10);
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "Fecha")).setText("1999/12/31");
            ((JTextField) Sesion.campo(a, "idProducto")).setText("R3D-CP1");
            Sesion.click(a, "jButton1");
        });
        JLabel estado = Sesion.campo(a, "jLabel4");
        // Polls the jLabel4 text every 100 ms, up to 100 times, until it contains 100; after about
        // 10 s the loop ends anyway and the assertion decides.
        for (int i = 0; i < 100 && !estado.getText().contains("100"); i++) {
            Thread.sleep(100);
        }
        assertEquals("5.0000", Inventario.valor("SELECT ROUND(PRECIO_PROMEDIO, 4) FROM far_productos WHERE ID_PRODUCTO = 'R3D-CP1'"));
    }
}
