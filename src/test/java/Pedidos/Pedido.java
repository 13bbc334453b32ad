package Pedidos;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Ventas.SalidaFacturaNuevo;
import Ventas.Venta;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Test helper: an order made as the orders' administrator makes it, its products picked, and saved. */
public final class Pedido {
    private Pedido() {
    }

    /** The window's button that makes an order (the administrator's "Nuevo", jButton5): the order screen, its document type chosen (1: the first offered). */
    public static pedidosNuevo nuevo(Window a, String boton) throws Exception {
        return nuevo(a, boton, 1);
    }

    /** The same, with the documento-th document type offered. */
    public static pedidosNuevo nuevo(Window a, String boton, int documento) throws Exception {
        Sesion.despues(() -> Sesion.click(a, boton));
        SalidaFacturaNuevo tipo = Sesion.ventana(SalidaFacturaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(tipo, "jCombo")).setSelectedIndex(documento);
            Sesion.click(tipo, "jButton1");
        });
        Inventario.oculta(tipo, 5);
        return Sesion.ventana(pedidosNuevo.class, 10);
    }

    /** The client's name (the generic client of a consumer's invoice) and the seller admin. */
    public static void cliente(pedidosNuevo pd, String nombre) throws Exception {
        Sesion.edt(() -> {
            pd.nombreCliente.setText(nombre);
            JTextField vendedor = Sesion.campo(pd, "idVendedor");
            vendedor.setText("admin");
            Inventario.tecla(vendedor, KeyEvent.VK_N);
        });
    }

    /** A saved order of the client with those products (code, units, code, units...); its id. */
    public static String guardado(FrameMain f, String cliente, String... codigosYUnidades) throws Exception {
        Sesion.menu(f, "Pedidos");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 10);
        pedidosNuevo pd = nuevo(a, "jButton5");
        cliente(pd, cliente);
        Venta.agregar(pd, codigosYUnidades);
        Sesion.edt(() -> Sesion.click(pd, "jButton6"));
        return pd.getIdOperacion();
    }
}
