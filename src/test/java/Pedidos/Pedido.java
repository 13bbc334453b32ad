package Pedidos;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaConCodigo;

import Ventas.SalidaFacturaNuevo;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Test helper: an order made as the orders' administrator makes it, its products picked, and saved. */
public final class Pedido {
    private Pedido() {
    }

    /** The administrator's "Nuevo": the order screen, its document type chosen (1: the first offered). */
    public static pedidosNuevo nuevo(pedidosAdministrador a) throws Exception {
        Sesion.despues(() -> Sesion.click(a, "jButton5"));
        SalidaFacturaNuevo tipo = Sesion.ventana(SalidaFacturaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(tipo, "jCombo")).setSelectedIndex(1);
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

    /** Agregar: each product with its units picked in turn, then the picker closed. */
    public static void productos(pedidosNuevo pd, String... codigosYUnidades) throws Exception {
        ListaProductosSalidaConCodigo lps = Sesion.campo(pd, "lps");
        Sesion.despues(() -> Sesion.click(pd, "jButton3"));
        for (int i = 0; i < codigosYUnidades.length; i += 2) {
            String codigo = codigosYUnidades[i], unidades = codigosYUnidades[i + 1];
            Inventario.mostrada(lps, 10);
            Sesion.edt(() -> {
                lps.idProducto.setText(codigo);
                Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
                lps.Cantidad.setText(unidades);
                lps.jButton2.doClick();
            });
            Inventario.oculta(lps, 5);
        }
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
    }

    /** A saved order of the client with those products (as productos takes them); its id. */
    public static String guardado(FrameMain f, String cliente, String... codigosYUnidades) throws Exception {
        Sesion.menu(f, "Pedidos");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 10);
        pedidosNuevo pd = nuevo(a);
        cliente(pd, cliente);
        productos(pd, codigosYUnidades);
        Sesion.edt(() -> Sesion.click(pd, "jButton6"));
        return pd.getIdOperacion();
    }
}
