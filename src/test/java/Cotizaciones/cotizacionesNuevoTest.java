/*
 * Builds a quotation through the quotations administrator and loads it into an order, and provides
 * two helpers that cotizacionesVentaTest reuses. cotizacion opens a new quotation, adds one
 * product line through Venta.agregar, sets that line's amount in cotizacionesNuevoEditarPrecio and
 * saves. cargar presses a screen's quotation button and fills cotizacionesCargaVenta with a
 * document type and number. The test checks the saved header and line, the administrator's
 * listing, and that the order's line links back to the quotation's line with the edited amount.
 */
package Cotizaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Pedidos.Pedido;
import Pedidos.pedidosAdministrador;
import Pedidos.pedidosNuevo;

import Tools.TestSupport;

import Ventas.Venta;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A quotation made from the quotations' administrator, a line's amount changed, saved, and loaded into an order. */
public class cotizacionesNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Drains the messages collected during the test, so they do not show up in the next test's
        // failure text.
        TestSupport.messages();
    }

    /** A saved quotation of the client: units of the product at descuento % off, the line's amount then set to importe; its window. */
    static cotizacionesNuevo cotizacion(FrameMain f, String cliente, String producto, String unidades, double descuento, String importe) throws Exception {
        Sesion.menu(f, "Cotizaciones");
        cotizacionesAdministrador a = Sesion.ventana(cotizacionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton5"));
        cotizacionesNuevo c = Sesion.ventana(cotizacionesNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(c, "idCliente")).setText("1");
            ((JTextField) Sesion.campo(c, "nombreCliente")).setText(cliente);
        });
        Venta.agregar(c, descuento, producto, unidades);
        JTable lineas = Sesion.campo(c, "jTable1");
        // Selects row 0, the line just added, before opening the price editor.
        Sesion.edt(() -> lineas.setRowSelectionInterval(0, 0));
        // Clicked through Sesion.despues, since the button opens the price dialog that
        // Sesion.ventana waits for.
        Sesion.despues(() -> Sesion.click(c, "jButton7"));
        cotizacionesNuevoEditarPrecio precio = Sesion.ventana(cotizacionesNuevoEditarPrecio.class, 10);
        // The new amount is typed into the dialog's descripcion area. In the test, 18.50 for 2
        // units becomes both the line's GRAVADA and the quotation's TOTAL_CON_IVA.
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(precio, "descripcion")).setText(importe);
            Sesion.click(precio, "jButton1");
        });
        // Waits up to 5 for the price dialog to hide before jButton6 saves the quotation.
        Inventario.oculta(precio, 5);
        Sesion.edt(() -> Sesion.click(c, "jButton6"));
        return c;
    }

    /** The screen's "Cotizac." button: the document of that id loaded (tipo: 1 quotation, 2 work order, 3 requisition); the loading dialog. */
    public static cotizacionesCargaVenta cargar(Window w, String boton, int tipo, String id) throws Exception {
        // boton differs by screen: jButton11 on the order and jButton17 on the sale.
        Sesion.despues(() -> Sesion.click(w, boton));
        cotizacionesCargaVenta carga = Sesion.ventana(cotizacionesCargaVenta.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(carga, "tipoDocumento")).setSelectedIndex(tipo);
            ((JTextField) Sesion.campo(carga, "noDocumento")).setText(id);
            Sesion.click(carga, "jButton1");
        });
        return carga;
    }

    @Test
    void unaCotizacionConSuPrecioEditadoSeGuardaYSeCargaAUnPedido() throws Exception {
        Inventario.producto("O11-Q1", "SIERRA O11", 2, 20, 95401);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        cotizacionesNuevo c = cotizacion(f, "MARIA COTIZA O11", "O11-Q1", "2", 0, "18.50");
        String id = c.getIdCotizacion();
        // CONCAT_WS joins the name, the total and the state with spaces, so a single string
        // compares all three; A is the saved state.
        assertEquals("MARIA COTIZA O11 18.50 A", Inventario.valor("SELECT CONCAT_WS(' ', NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO) FROM far_cotizaciones "
                + "WHERE ID_OPERACION = " + id), TestSupport.messages().toString());
        assertEquals("2 18.50", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(UNIDADES_VENDIDAS), GRAVADA) FROM far_cotizaciones_detalle "
                + "WHERE ID_OPERACION = " + id));
        Inventario.cerrar(c);
        cotizacionesAdministrador a = Sesion.ventana(cotizacionesAdministrador.class, 0);
        // The administrator, still open, must list the quotation under its client name in column
        // 2.
        Sesion.edt(() -> assertTrue(Inventario.elegir(Sesion.campo(a, "tablaCotizaciones"), 2, "MARIA COTIZA O11") >= 0));

        // The order screen's "Cotizac." loads it.
        Sesion.menu(f, "Pedidos");
        pedidosNuevo pd = Pedido.nuevo(Sesion.ventana(pedidosAdministrador.class, 10), "jButton5");
        Pedido.cliente(pd, "MARIA COTIZA O11");
        // Loads the quotation as tipo 1 and waits for the loading dialog to hide before querying.
        Inventario.oculta(cargar(pd, "jButton11", 1, id), 10);
        // The join through ID_TRANSACCION_COTIZACION shows that the order line came from this
        // quotation's line, with 2 units at the edited 18.50.
        assertEquals("O11-Q1 2 18.50", Inventario.valor("SELECT CONCAT_WS(' ', d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), d.GRAVADA) "
                + "FROM far_operaciones_detalle d JOIN far_cotizaciones_detalle c ON c.ID_TRANSACCION = d.ID_TRANSACCION_COTIZACION "
                + "WHERE d.ID_OPERACION = " + pd.getIdOperacion() + " AND c.ID_OPERACION = " + id), TestSupport.messages().toString());
    }
}
