/*
 * Puts web orders in the portal's database, processes them from the Pedidos Web screen into a
 * sale, and reads back what the sale and the order became. Rows go to two databases. The program's
 * own products and clients are written through TestSupport and Inventario; the order, its lines
 * and the portal's copy of products and clients go through ServidoresPortal.
 * procesadoConExistencias holds the shared path for the stock-checking cases and returns the
 * sale's lines as text. cerrar closes the windows, calls Venta.caja(false) and sets branch 1 back
 * to not validating stock.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleRia.belleRiaAdministrador;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Portal.ServidoresPortal;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A web order of the portal processed into a sale from the web orders' screen (Portal > Pedidos Web). */
class PedidoWebTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.caja(false);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Undoes the 'Si' that procesadoConExistencias sets; it runs after every test,
            // including the one that never set it.
            st.executeUpdate("UPDATE far_sucursales SET VALIDAR_INVENTARIO = 'No' WHERE ID_SUCURSAL = 1");
        }
    }

    /** The sale gets the order's products and shipping and the client the web user is; saved, the order is processed with it. */
    @Test
    void elPedidoSeFacturaAlClienteDelUsuarioYQuedaProcesado() throws Exception {
        Venta.caja(true);
        Inventario.producto("W5-P1", "TAZA WEB", 2, 10, 95501);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The local client 95501 is tied to the portal's client 9551 through ID_USUARIO_WEB;
            // the sale must end up billed to 95501.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, ID_USUARIO_WEB, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (95501, 'ANA WEB', 1, '95501-1', '9551', 'No', 'A')");
        }
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA) VALUES ('W5-P1', 'TAZA WEB', 1)");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9551, 'ANA WEB')");
            st.executeUpdate("DELETE FROM far_cotizacion_detalles WHERE ID_COTIZACION = 9551");
            // The order is 2 units at 10, giving 20, plus 3 of shipping, so its TOTAL is 23.
            st.executeUpdate("REPLACE INTO far_cotizacion (ID_COTIZACION, ID_CLIENTE, NOMBRE_CLIENTE, DIRECCION, CIUDAD, DEPARTAMENTO, COSTO_ENVIO, "
                    + "TOTAL, FORMA_ENVIO) VALUES (9551, 9551, 'ANA WEB', 'Calle 2', 'SANTA TECLA', 'LA LIBERTAD', 3, 23, 'Envio a Domicilio')");
            // Values in table order: order, product, units, price, total.
            st.executeUpdate("INSERT INTO far_cotizacion_detalles VALUES (9551, 'W5-P1', 2, 10, 20)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Pedidos Web");
        belleRiaAdministrador a = Sesion.ventana(belleRiaAdministrador.class, 10);
        Sesion.despues(() -> {
            // Column 0 of the orders list holds the order id; that row is picked before
            // btnProcesar.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 0, "9551");
            Sesion.click(a, "btnProcesar");
        });
        SalidaFactura v = Sesion.ventana(SalidaFactura.class, 10);
        // The sale window opens filled from the order: the portal client's name and the total 23,
        // products plus shipping.
        assertEquals("ANA WEB 23", ((JTextField) Sesion.campo(v, "nombreCliente")).getText() + " "
                + ((JTextField) Sesion.campo(v, "Total")).getText(), TestSupport.messages().toString());
        Venta.guardar(v, "25");
        Inventario.cerrar(v);
        // The saved sale must be in state A, for client 95501, with a total of 23.00, and the
        // product's stock must read 8 once its 2 units are billed.
        assertEquals("A 95501 23.00 8", Venta.esperar("SELECT CONCAT_WS(' ', ESTADO, ID_CLIENTE, TOTAL_CON_IVA, ROUND(obtenerStock(1, 'W5-P1'))) "
                + "FROM far_operaciones WHERE ID_PEDIDO_WEB = 9551", "A 95501 23.00 8"));
        // The sale's document number, prefixed with FAC, is what the portal must record.
        String documento = Inventario.valor("SELECT CONCAT('FAC', NUM_DOCUMENTO) FROM far_operaciones WHERE ID_PEDIDO_WEB = 9551");
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT PROCESADO, DOCUMENTO_EMITIDO FROM far_cotizacion WHERE ID_COTIZACION = 9551")) {
            rs.next();
            // The portal's order is marked processed (1) and carries that document.
            assertEquals("1 " + documento, rs.getString(1) + " " + rs.getString(2));
        }
        JTable pedidos = Sesion.campo(a, "jTable1");
        // The orders list shows the order processed in column 5; Inventario.elegir returns its row
        // for the check.
        assertEquals("Si", pedidos.getValueAt(Inventario.elegir(pedidos, 0, "9551"), 5));
    }

    /** A product short of stock is left out of the sale, and so out of the discount's base. */
    @Test
    void elDescuentoCubreSoloLoQueSeFactura() throws Exception {
        Inventario.producto("W6-P1", "VELA WEB", 2, 10, 95601);
        Inventario.producto("W6-P2", "JARRA WEB", 2, 0, 95602);
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            // Only the products are copied to the portal; procesadoConExistencias writes the order
            // itself.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA) VALUES ('W6-P1', 'VELA WEB', 1), ('W6-P2', 'JARRA WEB', 1)");
        }
        // W6-P2 is left out of the sale, so the 10 % discount is taken on W6-P1's 20.00 alone.
        // That gives -2.00, not 5.00 on the whole 50; the discount is its own line, numbered 2.
        assertEquals("W6-P1 2 1 20.00, DESCUENTOECOM 1 2 -2.00",
                procesadoConExistencias(9561, 10, 0, "'W6-P1', 2, 10, 20", "'W6-P2', 1, 30, 30"), TestSupport.messages().toString());
    }

    /** Two combos bill each component only as far as its stock covers both; the shipping is numbered after the combo's lines. */
    @Test
    void elComboSeFacturaSegunSuExistenciaYLoQueSigueSeNumeraDespues() throws Exception {
        Inventario.producto("W7-A", "TAZA COMBO", 2, 2, 95701);
        Inventario.producto("W7-B", "PLATO COMBO", 2, 1, 95702);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // W7-C is a product of type 4; far_productos_combos gives it one W7-A and one W7-B, at
            // 5 each.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, PRECIO_VENTA_1, ACTIVO) "
                    + "VALUES ('W7-C', 'JUEGO WEB', 4, 1, 'Si', 10, 'A')");
            st.executeUpdate("DELETE FROM far_productos_combos WHERE ID_PRODUCTO = 'W7-C'");
            st.executeUpdate("INSERT INTO far_productos_combos (ID_PRODUCTO, ID_PRODUCTO_COMBO, CANTIDAD, PRECIO) VALUES ('W7-C', 'W7-A', 1, 5), ('W7-C', 'W7-B', 1, 5)");
        }
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO) VALUES ('W7-C', 'JUEGO WEB', 1, 4)");
        }
        assertEquals("W7-A 2 1 11.30, COSTOENVECOM 1 2 3.00",
                procesadoConExistencias(9571, 0, 3, "'W7-C', 2, 11.30, 22.60"), TestSupport.messages().toString());
    }

    /**
     * Order pedido of ANA WEB, at descuento % off with that shipping, its lines (product, units, price, total) given as SQL
     * values, processed from the web orders' screen at a branch that checks stock; the sale's lines, "product units number
     * amount" in the order written.
     */
    private static String procesadoConExistencias(int pedido, double descuento, double envio, String... lineas) throws Exception {
        Venta.caja(true);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Branch 1 checks stock for this sale; cerrar sets it back.
            st.executeUpdate("UPDATE far_sucursales SET VALIDAR_INVENTARIO = 'Si' WHERE ID_SUCURSAL = 1");
        }
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9551, 'ANA WEB')");
            st.executeUpdate("DELETE FROM far_cotizacion_detalles WHERE ID_COTIZACION = " + pedido);
            // descuento and envio are written as Java double text, e.g. 10.0 and 0.0; no TOTAL is
            // set on this order.
            st.executeUpdate("REPLACE INTO far_cotizacion (ID_COTIZACION, ID_CLIENTE, NOMBRE_CLIENTE, DIRECCION, CIUDAD, DEPARTAMENTO, "
                    + "DESCUENTO_FORMA_PAGO_WEB, COSTO_ENVIO, FORMA_ENVIO) VALUES (" + pedido + ", 9551, 'ANA WEB', 'Calle 2', 'SANTA TECLA', "
                    + "'LA LIBERTAD', " + descuento + ", " + envio + ", 'Envio a Domicilio')");
            for (String l : lineas) {
                // Each line string supplies the columns that follow the order id, in table order.
                // For example, "'W6-P1', 2, 10, 20" gives product, units, price and total.
                st.executeUpdate("INSERT INTO far_cotizacion_detalles VALUES (" + pedido + ", " + l + ")");
            }
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Pedidos Web");
        belleRiaAdministrador a = Sesion.ventana(belleRiaAdministrador.class, 10);
        Sesion.despues(() -> {
            Inventario.elegir(Sesion.campo(a, "jTable1"), 0, String.valueOf(pedido));
            Sesion.click(a, "btnProcesar");
        });
        // The sale window is only fetched, not saved; its lines are read from the database while
        // it is open.
        Sesion.ventana(SalidaFactura.class, 10);
        // Lines are joined in ID_TRANSACCION order as "product units number amount", with units
        // rounded and ", " between them. The sale is found by its ID_PEDIDO_WEB.
        return Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), d.CORRELATIVO, d.GRAVADA) "
                + "ORDER BY d.ID_TRANSACCION SEPARATOR ', ') FROM far_operaciones o, far_operaciones_detalle d "
                + "WHERE d.ID_OPERACION = o.ID_OPERACION AND o.ID_PEDIDO_WEB = " + pedido);
    }
}
