/*
 * Drives the administrator's product-entry adjustment through its Swing screens and checks what it
 * writes to the database. Each test seeds a product with stock and cost, opens the administrator
 * list from the main menu, starts a new adjustment, picks the product in the product list, gives a
 * quantity and a cost, sets today's date and saves. The saved operation is then read back with
 * SQL, checking its type and state, the new stock and weighted average cost in one test, and the
 * total with IVA in the other.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Listas.ListaProductosCompra;

import Ventas.Venta;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajusteIngresoProductosAdministradorTest {

    /**
     * Closes every window the session opened and reads off pending messages, so the next test
     * starts from an empty desktop.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unIngresoDeProductosEntraLasUnidadesYPromediaElCosto() throws Exception {
        // Seeds TORNILLO with 10 units at 2.50; the stock and average checks at the end build on
        // these numbers.
        Inventario.producto("R3D-AI1", "TORNILLO", 2.5, 10, 93401);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Ingreso de Productos");
        ajusteIngresoProductosAdministrador a = Sesion.ventana(ajusteIngresoProductosAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteIngresoProductos o = Sesion.ventana(ajusteIngresoProductos.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosCompra lista = Sesion.ventana(ListaProductosCompra.class, 10);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lista, "idProducto");
            codigo.setText("R3D-AI1");
            // Enter on the code field loads the product into the list, which is what fills the
            // Costo field checked next.
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            // The cost starts at the product's average cost here.
            assertEquals("2.5", ((JTextField) Sesion.campo(lista, "Costo")).getText());
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText("4");
            ((JTextField) Sesion.campo(lista, "Costo")).setText("3.5");
            Sesion.click(lista, "jButton2");
        });
        Inventario.cerrarSiguiente(ListaProductosCompra.class, lista);
        // The date comes from the database in yyyy/MM/dd form, so the picker gets the server's day
        // in the format it is given here.
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });

        // Skipping operation -93401, the one that pairs with the seed argument 93401, leaves the
        // operation the screen has just saved.
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AI1' AND ID_OPERACION <> -93401");
        assertEquals("6 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // 10 seeded units plus the 4 entered give 14 at branch 1, and 25.00 + 14.00 = 39.00 of
        // value over 14 units is the 2.7857 average checked next.
        assertEquals("14", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AI1'))"));
        // (10 x 2.50 + 4 x 3.50) / 14
        assertEquals("2.7857", Inventario.valor("SELECT ROUND(PRECIO_PROMEDIO, 4) FROM far_productos WHERE ID_PRODUCTO = 'R3D-AI1'"));
    }

    @Test
    void unIngresoNuevoGuardaSuTotalConIva() throws Exception {
        Inventario.producto("R3D-AI2", "TUERCA", 2.5, 10, 93402);
        // Sets the IVA rate to 0.13 for this test only; the finally block resets it with "NULL"
        // even if a step throws, so later tests do not see the rate.
        Venta.iva("0.13");
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Ajustes de Ingreso de Productos");
            ajusteIngresoProductosAdministrador a = Sesion.ventana(ajusteIngresoProductosAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "jButton4"));
            ajusteIngresoProductos o = Sesion.ventana(ajusteIngresoProductos.class, 10);
            Sesion.despues(() -> Sesion.click(o, "jButton3"));
            ListaProductosCompra lista = Sesion.ventana(ListaProductosCompra.class, 10);
            Sesion.edt(() -> {
                JTextField codigo = Sesion.campo(lista, "idProducto");
                codigo.setText("R3D-AI2");
                Inventario.tecla(codigo, KeyEvent.VK_ENTER);
                ((JTextField) Sesion.campo(lista, "Cantidad")).setText("4");
                ((JTextField) Sesion.campo(lista, "Costo")).setText("3.5");
                Sesion.click(lista, "jButton2");
            });
            Inventario.cerrarSiguiente(ListaProductosCompra.class, lista);
            String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
            Sesion.edt(() -> {
                ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
                Sesion.click(o, "jButton6");
            });
        } finally {
            Venta.iva("NULL");
        }

        // Same lookup as in the first test, skipping operation -93402; 4 × 3.50 = 14.00 and 14.00
        // × 1.13 = 15.82 is the total expected below.
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AI2' AND ID_OPERACION <> -93402");
        // 4 x 3.50 and its 13 % IVA, as an edit of the document stores it.
        assertEquals("15.82", Inventario.valor("SELECT ROUND(TOTAL_CON_IVA, 2) FROM far_operaciones WHERE ID_OPERACION = " + id));
    }
}
