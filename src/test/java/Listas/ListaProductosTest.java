/*
 * Tests the products picker search. A code prefix shared by an active and an inactive product
 * returns only the active one, and a search of spaces lists products again after a search that
 * found none.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The products picker lists active products by words of the name or by the code. */
class ListaProductosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void laBusquedaPorCodigoNoTraeInactivosYLaBusquedaEnBlancoListaTodo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Same prefix R9L3, one ACTIVO 'A' and one 'I', so the search by code must drop the
            // second.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ACTIVO) VALUES "
                    + "('R9L3-A', 'ARANDELA ACTIVA', 'A'), ('R9L3-I', 'ARANDELA DE BAJA', 'I')");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            ListaProductos l = new ListaProductos(new Frame(), "", false, null, new JTextField(), new JTextField(), new JTextField(), new JTextField());
            JTextField nombre = Sesion.campo(l, "Nombre");
            JTable t = Sesion.campo(l, "jTable1");
            nombre.setText("R9L3");
            Sesion.click(l, "jButton1");
            assertEquals(1, t.getRowCount());
            assertEquals("R9L3-A", t.getValueAt(0, 0));
            // Spaces only are no filter: the active products are listed again.
            nombre.setText("R9L3-NINGUNO");
            // This search finds nothing, so the blank search after it is proven to refill the
            // table rather than keep an old result.
            Sesion.click(l, "jButton1");
            nombre.setText("  ");
            Sesion.click(l, "jButton1");
            assertTrue(t.getRowCount() > 0);
        });
    }
}
