package Pedidos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import Ventas.Venta;

import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An order paid (cancelled): its sale issued with the next number of the range, the change shown, the sale printed. */
class pedidosCancelacionTest {

    @AfterEach
    void cerrar() throws Exception {
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.caja(false);
    }

    @Test
    void unPedidoPagadoEmiteSuVentaYDaElVuelto() throws Exception {
        Inventario.producto("O11-C1", "MARTILLO O11", 3, 10, 95201);
        // The invoices of branch 1 take their numbers from its range (801, the first one).
        String numero = Inventario.valor("SELECT NO_ACTUAL + 1 FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 801");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String pedido = Pedido.guardado(f, "ANA CANCELA O11", "O11-C1", "4");
        double total = 40 * (1 + GeneralTools.IVA);

        Sesion.menu(f, "Cancelacion de Pedidos");
        pedidosCancelacionAdministrador a = Sesion.ventana(pedidosCancelacionAdministrador.class, 10);
        JTable lista = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            Inventario.elegir(lista, 2, "ANA CANCELA O11");
            Sesion.click(a, "btnPagar");
        });
        pedidosCancelacion pc = Sesion.ventana(pedidosCancelacion.class, 10);
        Sesion.edt(() -> {
            pc.efectivo.setText("100");
            Inventario.tecla(pc.efectivo, KeyEvent.VK_ENTER);
        });
        assertEquals(String.format(Locale.US, "%.2f", 100 - total), pc.vuelto.getText());
        // With no till open the sale waits, as Facturacion's does; it goes to the till opened then.
        TestSupport.messages();
        Sesion.edt(() -> pc.jButton1.doClick());
        assertEquals("[No ha aperturado caja para este usuario: admin]", TestSupport.messages().toString());
        Venta.caja(true);
        Impresiones.conectar();
        Sesion.edt(() -> pc.jButton1.doClick());

        String venta = Inventario.valor("SELECT ID_OPERACION_FACTURA FROM far_operaciones WHERE ID_OPERACION = " + pedido);
        assertEquals("2 " + numero + " ANA CANCELA O11 " + String.format(Locale.US, "%.2f", total) + " A", Inventario.valor("SELECT CONCAT_WS(' ', "
                + "ID_TIPO_OPERACION, NUM_DOCUMENTO, NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + venta),
                TestSupport.messages().toString());
        assertEquals("98000", Inventario.valor("SELECT ID_CIERRE_CAJA FROM far_operaciones WHERE ID_OPERACION = " + venta));
        // Its payment is the till's, as a sale's from Facturacion (the closing totals it by payment form).
        assertEquals("1 " + String.format(Locale.US, "%.2f", total), Inventario.valor("SELECT CONCAT_WS(' ', ID_FORMA_PAGO, ROUND(MONTO, 2)) "
                + "FROM far_operaciones_formas_pago WHERE ID_OPERACION = " + venta));
        // Its line is the order's, and the range moved on.
        assertEquals("O11-C1 4 1", Inventario.valor("SELECT CONCAT_WS(' ', d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), COUNT(*)) FROM far_operaciones_detalle d "
                + "JOIN far_operaciones_detalle p ON p.ID_TRANSACCION = d.ID_TRANSACCION_PEDIDO AND p.ID_OPERACION = " + pedido
                + " WHERE d.ID_OPERACION = " + venta + " GROUP BY d.ID_PRODUCTO, d.UNIDADES_VENDIDAS"));
        assertEquals(numero, Inventario.valor("SELECT NO_ACTUAL FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 801"));
        assertTrue(Impresiones.impreso().contains("ANA CANCELA O11"));
        // The order is no longer pending.
        assertFalse(pc.isVisible());
        for (int i = 0; i < lista.getRowCount(); i++) {
            assertFalse(lista.getValueAt(i, 2).equals("ANA CANCELA O11"));
        }
    }
}
