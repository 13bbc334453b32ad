/*
 * Creates a row of the xpedido table through the new-row window and checks that it is stored under
 * the product code picked in the combo. The test seeds product P56-XP1, clears earlier rows for
 * that code or name, and logs in. It then builds the list window and the new-row window directly
 * on the event thread, passing the list window to the new one. It fills in code, name, minimum,
 * maximum, current stock and order quantity, and saves with jButton1.
 */
package RenneFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The supplier order's suggested quantity of a product (xpedido), made new in OrdenCompraPedidoProveedorNuevo. */
class OrdenCompraPedidoProveedorNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A new row is stored under the product code chosen in the combo. */
    @Test
    void laFilaNuevaSeGuardaConElCodigoElegido() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('P56-XP1', 'CLAVO P56', 2, 1, 'A')");
            // Rows are deleted by code or by name because the check looks the row up by name, and
            // a leftover row under another code could match it.
            st.executeUpdate("DELETE FROM xpedido WHERE ID_PRODUCTO = 'P56-XP1' OR NOMBRE_PRODUCTO = 'CLAVO P56'");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            OrdenCompraPedidoProveedor lista = new OrdenCompraPedidoProveedor(FrameMain.conn, null, "admin", "0", "1");
            OrdenCompraPedidoProveedorNuevo n = new OrdenCompraPedidoProveedorNuevo(lista, FrameMain.conn, "", "admin");
            ((JComboBox<?>) Sesion.campo(n, "idProducto")).setSelectedItem(new beansGenericoString("P56-XP1", ""));
            ((JTextField) Sesion.campo(n, "nombreProducto")).setText("CLAVO P56");
            ((JTextField) Sesion.campo(n, "existenciaMinima")).setText("5");
            ((JTextField) Sesion.campo(n, "existenciaMaxima")).setText("50");
            ((JTextField) Sesion.campo(n, "existenciaActual")).setText("12");
            ((JTextField) Sesion.campo(n, "pedido")).setText("38");
            Sesion.click(n, "jButton1");
        });
        // ROUND(PEDIDO) turns 38 into "38" whatever decimals the column keeps, so the expected
        // text is the code, a space and 38.
        assertEquals("P56-XP1 38", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(PEDIDO)) FROM xpedido WHERE NOMBRE_PRODUCTO = 'CLAVO P56'"));
    }
}
