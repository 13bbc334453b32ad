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
    }

    /** The sale gets the order's products and shipping and the client the web user is; saved, the order is processed with it. */
    @Test
    void elPedidoSeFacturaAlClienteDelUsuarioYQuedaProcesado() throws Exception {
        Venta.caja(true);
        Inventario.producto("W5-P1", "TAZA WEB", 2, 10, 95501);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, ID_USUARIO_WEB, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (95501, 'ANA WEB', 1, '95501-1', '9551', 'No', 'A')");
        }
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA) VALUES ('W5-P1', 'TAZA WEB', 1)");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9551, 'ANA WEB')");
            st.executeUpdate("DELETE FROM far_cotizacion_detalles WHERE ID_COTIZACION = 9551");
            st.executeUpdate("REPLACE INTO far_cotizacion (ID_COTIZACION, ID_CLIENTE, NOMBRE_CLIENTE, DIRECCION, CIUDAD, DEPARTAMENTO, COSTO_ENVIO, "
                    + "TOTAL, FORMA_ENVIO) VALUES (9551, 9551, 'ANA WEB', 'Calle 2', 'SANTA TECLA', 'LA LIBERTAD', 3, 23, 'Envio a Domicilio')");
            st.executeUpdate("INSERT INTO far_cotizacion_detalles VALUES (9551, 'W5-P1', 2, 10, 20)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Pedidos Web");
        belleRiaAdministrador a = Sesion.ventana(belleRiaAdministrador.class, 10);
        Sesion.despues(() -> {
            Inventario.elegir(Sesion.campo(a, "jTable1"), 0, "9551");
            Sesion.click(a, "btnProcesar");
        });
        SalidaFactura v = Sesion.ventana(SalidaFactura.class, 10);
        assertEquals("ANA WEB 23", ((JTextField) Sesion.campo(v, "nombreCliente")).getText() + " "
                + ((JTextField) Sesion.campo(v, "Total")).getText(), TestSupport.messages().toString());
        Venta.guardar(v, "25");
        Inventario.cerrar(v);
        assertEquals("A 95501 23.00 8", Venta.esperar("SELECT CONCAT_WS(' ', ESTADO, ID_CLIENTE, TOTAL_CON_IVA, ROUND(obtenerStock(1, 'W5-P1'))) "
                + "FROM far_operaciones WHERE ID_PEDIDO_WEB = 9551", "A 95501 23.00 8"));
        String documento = Inventario.valor("SELECT CONCAT('FAC', NUM_DOCUMENTO) FROM far_operaciones WHERE ID_PEDIDO_WEB = 9551");
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT PROCESADO, DOCUMENTO_EMITIDO FROM far_cotizacion WHERE ID_COTIZACION = 9551")) {
            rs.next();
            assertEquals("1 " + documento, rs.getString(1) + " " + rs.getString(2));
        }
        JTable pedidos = Sesion.campo(a, "jTable1");
        assertEquals("Si", pedidos.getValueAt(Inventario.elegir(pedidos, 0, "9551"), 5));
    }
}
