/*
 * Tests dispatching serials on despachosPantalla, reached from the orders administrator for an
 * order and from Despachos for a sale. Each test creates a product with N_SERIE 'Si' and stores
 * its serials in far_operaciones_garantias_compras under a negative operation id. It then saves an
 * order or a sale of 2 units, which leaves two empty rows in far_operaciones_garantias, one per
 * unit. The first two tests scan the serials and mark the operation delivered. The third fills the
 * rows with numbered serials and then clears them.
 */
package EltaDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Pedidos.Pedido;
import Pedidos.pedidosAdministrador;

import Tools.TestSupport;

import Ventas.SalidaFactura;
import Ventas.Venta;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An order (from the orders' administrator) and a sale (from Taller > Despachos) dispatched by scanning the serials of their products. */
class despachosPantallaTest {

    /**
     * Venta.caja(false) undoes the Venta.caja(true) of the sale test.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.caja(false);
    }

    @Test
    void unPedidoSeDespachaEscaneandoLosSerialesDeSusProductos() throws Exception {
        Inventario.producto("O11-S1", "LAPTOP O11", 40, 5, 95301);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET N_SERIE = 'Si', PRECIO_VENTA_1 = 50 WHERE ID_PRODUCTO = 'O11-S1'");
            // Serial rows from an earlier run are deleted, so the two codes below exist only once.
            st.executeUpdate("DELETE FROM far_operaciones_garantias WHERE ID_PRODUCTO = 'O11-S1'");
            st.executeUpdate("DELETE FROM far_operaciones_garantias_compras WHERE ID_PRODUCTO = 'O11-S1'");
            st.executeUpdate("INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CODIGO) "
                    + "VALUES (-95301, 1, 'O11-S1', 'SN-O11-1'), (-95301, 1, 'O11-S1', 'SN-O11-2')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String pedido = Pedido.guardado(f, "LUIS DESPACHO O11", "O11-S1", "2");
        // Saving the order left a serial to fill per unit.
        assertEquals("2", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_garantias WHERE ID_OPERACION = " + pedido + " AND ES_PEDIDO = 1"));

        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 0);
        Sesion.edt(() -> {
            // LoadTable reloads the list so that it includes the order just saved; column 3 holds
            // the client name.
            a.LoadTable();
            Inventario.elegir(Sesion.campo(a, "jTable1"), 3, "LUIS DESPACHO O11");
            // jButton18 opens the dispatch screen for the selected order.
            Sesion.click(a, "jButton18");
        });
        despachosPantalla d = Sesion.ventana(despachosPantalla.class, 10);
        TestSupport.messages();
        // SN-O11-9 was never stored for the product, so it is rejected with a message. SN-O11-1
        // and SN-O11-2 then fill the two rows in scan order.
        Inventario.escanear(d, "SN-O11-9", "SN-O11-1", "SN-O11-2");
        assertTrue(TestSupport.messages().contains("El Serial no esta registrado"));
        assertEquals("SN-O11-1 SN-O11-2", Inventario.valor("SELECT GROUP_CONCAT(CODIGO ORDER BY ID_TRANSACCION SEPARATOR ' ') "
                + "FROM far_operaciones_garantias WHERE ID_OPERACION = " + pedido));
        JProgressBar completos = Sesion.campo(d, "jProgressBar1");
        // Value and maximum are both 2, one for each unit, so the bar shows every row filled.
        assertEquals(2, completos.getValue());
        assertEquals(2, completos.getMaximum());
        // jButton3 dispatches the order, which sets ENTREGADO to 'Si'.
        Sesion.edt(() -> Sesion.click(d, "jButton3"));
        assertEquals("Si", Inventario.valor("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = " + pedido));
    }

    /** A sale saved at the till (Facturacion) leaves a serial to fill per unit: Taller > Despachos scans them. */
    @Test
    void unaVentaSeDespachaEscaneandoLosSerialesDeSusProductos() throws Exception {
        Inventario.producto("O21-S2", "TABLET O21", 4, 5, 95302);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET N_SERIE = 'Si' WHERE ID_PRODUCTO = 'O21-S2'");
            st.executeUpdate("INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CODIGO) "
                    + "VALUES (-95302, 1, 'O21-S2', 'SN-O21-1'), (-95302, 1, 'O21-S2', 'SN-O21-2')");
        }
        Venta.caja(true);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "O21-S2", "2");
        Venta.guardar(v, "20");
        // The count of 2 matches the 2 units sold.
        assertEquals("2", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_garantias WHERE ID_OPERACION = " + v.getIdOperacion()));
        Sesion.menu(f, "Despachos");
        despachosAdministrador a = Sesion.ventana(despachosAdministrador.class, 10);
        Sesion.edt(() -> {
            // Column 5 of the dispatch list holds the operation id.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 5, v.getIdOperacion());
            Sesion.click(a, "jButton5");
        });
        despachosPantalla d = Sesion.ventana(despachosPantalla.class, 10);
        Inventario.escanear(d, "SN-O21-1", "SN-O21-2");
        assertEquals("SN-O21-1 SN-O21-2", Inventario.valor("SELECT GROUP_CONCAT(CODIGO ORDER BY ID_TRANSACCION SEPARATOR ' ') "
                + "FROM far_operaciones_garantias WHERE ID_OPERACION = " + v.getIdOperacion()), TestSupport.messages().toString());
        Sesion.edt(() -> Sesion.click(d, "jButton3"));
        assertEquals("Si", Inventario.valor("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = " + v.getIdOperacion()));
    }

    /** Asignar Automat. writes the numbered serials of the selected product, and Limpiar Seriales clears them. */
    @Test
    void losSerialesAsignadosYLimpiadosSeGuardan() throws Exception {
        Inventario.producto("O31-S3", "LAPTOP O31", 40, 5, 95303);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET N_SERIE = 'Si', PRECIO_VENTA_1 = 50 WHERE ID_PRODUCTO = 'O31-S3'");
            st.executeUpdate("INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CODIGO) "
                    + "VALUES (-95303, 1, 'O31-S3', 'SN-O31-1'), (-95303, 1, 'O31-S3', 'SN-O31-2')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String pedido = Pedido.guardado(f, "ANA DESPACHO O31", "O31-S3", "2");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 0);
        Sesion.edt(() -> {
            a.LoadTable();
            Inventario.elegir(Sesion.campo(a, "jTable1"), 3, "ANA DESPACHO O31");
            Sesion.click(a, "jButton18");
        });
        despachosPantalla d = Sesion.ventana(despachosPantalla.class, 10);
        // Row 0 is the only product line, and Asignar Automat. (jButton4) acts on the selected
        // row.
        Sesion.edt(() -> ((JTable) Sesion.campo(d, "jTable1")).setRowSelectionInterval(0, 0));
        Sesion.despues(() -> Sesion.click(d, "jButton4"));
        despachosCorrelativos dc = Sesion.ventana(despachosCorrelativos.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(dc, "prefijo")).setText("SN-O31-");
            ((JTextField) Sesion.campo(dc, "serieInicio")).setText("1");
            Sesion.click(dc, "jButton1");
        });
        // IFNULL turns a null code into '-'. A null pair would read "- -", while two empty codes
        // joined by ' ' read " ".
        String codigos = "SELECT GROUP_CONCAT(IFNULL(CODIGO, '-') ORDER BY ID_TRANSACCION SEPARATOR ' ') FROM far_operaciones_garantias WHERE ID_OPERACION = " + pedido;
        // The empty task lets events already queued by the dialog run before the database is read.
        Sesion.edt(() -> { });
        assertEquals("SN-O31-1 SN-O31-2", Inventario.valor(codigos), () -> TestSupport.messages().toString());
        // jButton1 (Limpiar Seriales) leaves empty codes rather than nulls, hence the single
        // space.
        Sesion.edt(() -> Sesion.click(d, "jButton1"));
        assertEquals(" ", Inventario.valor(codigos));
    }
}
