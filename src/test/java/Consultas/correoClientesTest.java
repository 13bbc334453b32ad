/*
 * Searches a client's DTE delivery data by name and opens the edit list for the selected row. The
 * client is seeded with two deliveries: an address of type 2, and a type-3 row whose value is
 * 'QR'. Delivery rows for client 94021 are deleted both before seeding and in cerrar, so the row
 * count depends only on this test's data.
 */
package Consultas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaClienteDTE;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class correoClientesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Deleted here as well as before seeding, so a failed run leaves no rows that would change
        // the next run's count.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_clientes_tipos_envios_dte WHERE ID_CLIENTE = 94021");
        }
        TestSupport.messages();
    }

    @Test
    void losDatosDeEnvioDelClienteSeBuscanYSeEditan() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_clientes_tipos_envios_dte WHERE ID_CLIENTE = 94021");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (94021, 'CLIENTE CORREO R4A', 'A')");
            // The QR ticket (type 3) is no address to send to.
            st.executeUpdate("INSERT INTO far_clientes_tipos_envios_dte (ID_CLIENTE, ID_TIPO_ENVIO, ENVIO_A) VALUES "
                    + "(94021, 2, 'compras@r4a.test'), (94021, 3, 'QR')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Datos de Envio DTE de Clientes");
        correoClientes v = Sesion.ventana(correoClientes.class, 10);
        Sesion.edt(() -> {
            JTextField nombre = Sesion.campo(v, "nombreCliente");
            // The search text is a lower-case part of the stored upper-case name, so matching must
            // be by part and ignore case.
            nombre.setText("correo r4a");
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
        });
        JTable t = Sesion.campo(v, "jTable1");
        // Exactly one row is expected: the type-3 entry is not listed.
        assertEquals(1, t.getRowCount());
        // Compares the four columns joined by spaces: client id, name, delivery type's description
        // and address.
        assertEquals("94021 CLIENTE CORREO R4A Correo Electronico compras@r4a.test",
                t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2) + " " + t.getValueAt(0, 3));

        Sesion.edt(() -> {
            t.setRowSelectionInterval(0, 0);
            Sesion.click(v, "jButton5");
        });
        // Only checks that ListaClienteDTE appears within the wait given to Sesion.ventana after
        // jButton5 is clicked with row 0 selected.
        assertTrue(Sesion.ventana(ListaClienteDTE.class, 10) != null);
    }
}
