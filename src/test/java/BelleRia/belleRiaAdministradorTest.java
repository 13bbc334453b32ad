/*
 * guia(pedido) seeds a home-delivery web order, opens "Pedidos Web" as admin, selects the order by
 * its column 0 and opens its guide dialog. One test saves a typed guide and checks the order row,
 * the list and a reopened dialog. The other saves an empty guide and expects one warning with the
 * dialog left open.
 */
package BelleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** The web orders of the portal: the shipping guide of one typed by hand. */
class belleRiaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Reading the collected messages here leaves none for the next test;
        // unaGuiaVaciaNoSeGuarda relies on this call emptying the list.
        TestSupport.messages();
    }

    /** The portal's web orders screen, opened from the Portal menu, with the order selected; its guide dialog opened. */
    static belleRiaGuiaManual guia(int pedido) throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("DELETE FROM far_cotizacion WHERE ID_COTIZACION = " + pedido);
            st.executeUpdate("INSERT INTO far_cotizacion (ID_COTIZACION, NOMBRE_CLIENTE, DIRECCION, CIUDAD, DEPARTAMENTO, TOTAL, FORMA_ENVIO) "
                    + "VALUES (" + pedido + ", 'LUIS WEB', 'Calle 1', 'SANTA TECLA', 'LA LIBERTAD', 42.5, 'Envio a Domicilio')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Pedidos Web");
        belleRiaAdministrador a = Sesion.ventana(belleRiaAdministrador.class, 10);
        JTable pedidos = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // elegir selects the last row whose column 0 equals the order id.
            Inventario.elegir(pedidos, 0, String.valueOf(pedido));
            Sesion.click(a, "btnGuia");
        });
        belleRiaGuiaManual g = Sesion.ventana(belleRiaGuiaManual.class, 10);
        // When the dialog never shows, the failure reports the messages the screen raised instead.
        assertNotNull(g, TestSupport.messages().toString());
        return g;
    }

    @Test
    void laGuiaDigitadaQuedaEnElPedidoWeb() throws Exception {
        belleRiaGuiaManual g = guia(9124);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(g, "noGuia")).setText("GT-D12-55");
            Sesion.click(g, "btnGuardar");
        });
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT ES_GUIA_MANUAL, JSON_VALUE(TRACKING_INFO, '$.guias[0].guia') FROM far_cotizacion WHERE ID_COTIZACION = 9124")) {
            rs.next();
            assertTrue(rs.getBoolean(1));
            assertEquals("GT-D12-55", rs.getString(2));
        }
        // A successful save closes the dialog.
        assertTrue(!g.isShowing());
        // The list shows the guide again, and so does the dialog opened anew.
        JTable pedidos = Sesion.campo(Sesion.ventana(belleRiaAdministrador.class, 1), "jTable1");
        Sesion.edt(() -> {
            // Column 7 of the refreshed list holds the order's guide; elegir also selects the row
            // for the btnGuia click that follows.
            assertEquals("GT-D12-55", pedidos.getValueAt(Inventario.elegir(pedidos, 0, "9124"), 7));
            Sesion.click(Sesion.ventana(belleRiaAdministrador.class, 1), "btnGuia");
        });
        // The dialog opened again shows the stored guide in noGuia.
        assertEquals("GT-D12-55", ((JTextField) Sesion.campo(Sesion.ventana(belleRiaGuiaManual.class, 10), "noGuia")).getText());
    }

    @Test
    void unaGuiaVaciaNoSeGuarda() throws Exception {
        belleRiaGuiaManual g = guia(9125);
        // Drops the messages raised while opening the dialog, so only the save's are compared.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(g, "btnGuardar"));
        // Exactly one message, and the dialog stays open because nothing was saved.
        assertEquals("[El no. de guia no puede ser vacio.]", TestSupport.messages().toString());
        assertTrue(g.isShowing());
    }
}
