package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A sale at the till, made as the menu opens it: its lines, its totals, its payment and the stock. */
class SalidaFacturaTest {

    @BeforeEach
    void preparar() throws Exception {
        Venta.iva("0.13");
        Venta.caja(true);
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.iva("NULL");
        Venta.caja(false);
    }

    /** The units of the product free at branch 1. */
    private static double existencias(String producto) throws Exception {
        return new GeneralTools().loadStock(FrameMain.conn, "1", producto);
    }

    @Test
    void unaVentaDeContadoDeDosProductosConVuelto() throws Exception {
        Inventario.producto("S8-V1", "TORNILLO S8", 1, 20, 98001);
        Inventario.producto("S8-V2", "TUERCA S8", 2, 20, 98002);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "S8-V1", "2", "S8-V2", "3");
        // 10.00 without IVA is 11.30 with it: 2 + 3 units are 56.50.
        assertEquals("56.5", ((JTextField) Sesion.campo(v, "Total")).getText());
        Venta.guardar(v, "60");
        String id = v.getIdOperacion();
        assertEquals("A 2 1 56.50 60 3.5", Inventario.valor("SELECT CONCAT_WS(' ', ESTADO, ID_TIPO_OPERACION, ID_CLIENTE, TOTAL_CON_IVA, "
                + "EFECTIVO, VUELTO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("3.5", v.vuelto.getText());
        assertEquals("S8-V1 2.000000 22.60 | S8-V2 3.000000 33.90", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', ID_PRODUCTO, "
                + "UNIDADES_VENDIDAS, GRAVADA) ORDER BY CORRELATIVO SEPARATOR ' | ') FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        assertEquals("1 56.5", Inventario.valor("SELECT CONCAT_WS(' ', ID_FORMA_PAGO, MONTO) FROM far_operaciones_formas_pago WHERE ID_OPERACION = " + id));
        assertEquals(18, existencias("S8-V1"));
        assertEquals(17, existencias("S8-V2"));
        assertEquals("98000", Inventario.valor("SELECT ID_CIERRE_CAJA FROM far_operaciones WHERE ID_OPERACION = " + id));
    }

    @Test
    void unaVentaSinLineasNoSeGuarda() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(v, "jButton6"));
        assertEquals("[Debe de agregar por lo menos un producto.]", TestSupport.messages().toString());
        assertEquals("P", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + v.getIdOperacion()));
    }
}
