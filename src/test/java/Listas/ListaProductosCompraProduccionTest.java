/*
 * Builds the production entry's product picker on the event thread and drives its code and name
 * filters with key events, then checks its table and the chosen-product field. A code that matches
 * shows the product name in NombreProveedor. A code with no match leaves the table empty and
 * clears that name. A name of spaces only, with the code blank, lists products again.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The production entry's product picker: the list follows the name and code typed. */
class ListaProductosCompraProduccionTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unaBusquedaSinProductosVaciaLaEleccionYUnNombreEnBlancoListaTodo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('R9L4-CP', 'GALLETA R9L4', 2, 1, 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            ListaProductosCompraProduccion l = new ListaProductosCompraProduccion(new Frame(), "", false, FrameMain.conn, "1", new Vector(),
                    new JTable(), "", new JTextField("Si"), 0.13);
            JTextField codigo = Sesion.campo(l, "codigo");
            JTextField nombre = Sesion.campo(l, "Nombre");
            JTable t = Sesion.campo(l, "jTable1");
            codigo.setText("R9L4-CP");
            // The filter runs on the key event. Setting the text alone does not refresh the list.
            Inventario.tecla(codigo, KeyEvent.VK_P);
            assertEquals("GALLETA R9L4", ((JTextField) Sesion.campo(l, "NombreProveedor")).getText());
            // Nothing found: no product stays chosen, so Agregar asks for one.
            codigo.setText("R9L4-NINGUNO");
            Inventario.tecla(codigo, KeyEvent.VK_O);
            assertEquals(0, t.getRowCount());
            // An empty name here means no product is left chosen after a search that finds
            // nothing.
            assertEquals("", ((JTextField) Sesion.campo(l, "NombreProveedor")).getText());
            // Spaces only are no filter: the products are listed again.
            codigo.setText("");
            nombre.setText("  ");
            Inventario.tecla(nombre, KeyEvent.VK_SPACE);
            // Only a non-empty table is required, because other products in the database are
            // listed too.
            assertTrue(t.getRowCount() > 0);
        });
    }
}
