/*
 * Tests the ink-type catalogue, whose rows point at products picked through the product search
 * window rather than typed. Each test seeds far_productos or pro_tipos_tinta over JDBC, logs in as
 * admin, opens Tipos de Tinta and drives CatalogoTipoTinta and its IngresarTinta dialog by widget
 * name. elegir fills and accepts the product search, and fila finds a product's row in the
 * catalogue table. Results are read back with Inventario.valor, and cerrar closes the session and
 * drains the collected messages after each test.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaConCodigoBusqueda;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CatalogoTipoTintaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Picks a product in the product search and takes it. */
    private static void elegir(String nombre) throws Exception {
        ListaProductosSalidaConCodigoBusqueda lp = Sesion.ventana(ListaProductosSalidaConCodigoBusqueda.class, 10);
        Sesion.edt(() -> {
            // The name is typed, the list is reloaded for it, and Enter on the name field takes
            // the matching product.
            lp.nombreProducto.setText(nombre);
            lp.LoadTable();
            Inventario.tecla(lp.nombreProducto, KeyEvent.VK_ENTER);
        });
        // The caller goes on only after oculta has handled the search window, so the product is
        // already taken when it does.
        Inventario.oculta(lp, 5);
    }

    /**
     * Returns the last row whose column 1 equals the name exactly, or -1 when none does. The
     * one-element array lets the EDT lambda hand the index back to the caller.
     */
    private static int fila(JTable t, String nombre) throws Exception {
        int[] fila = {-1};
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if (nombre.equals(t.getValueAt(r, 1))) {
                    fila[0] = r;
                }
            }
        });
        return fila[0];
    }

    /** An ink picked among the products is added as an ink type, then changed to another product. */
    @Test
    void unaTintaSeAgregaDesdeLosProductosYSeCambiaDeProducto() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes ink types of both test products and upserts the products, so the test can
            // run again on the same database.
            st.executeUpdate("DELETE FROM pro_tipos_tinta WHERE ID_PRODUCTO IN ('R4B-T1', 'R4B-T2')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('R4B-T1', 'TINTA NEGRA R4B', 2, 1, 'Si', 'A'), ('R4B-T2', 'TINTA AZUL R4B', 2, 1, 'Si', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Tipos de Tinta");
        CatalogoTipoTinta c = Sesion.ventana(CatalogoTipoTinta.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarTinta n = Sesion.ventana(IngresarTinta.class, 10);
        // The dialog's jButton3 opens the product search that elegir then fills.
        Sesion.despues(() -> Sesion.click(n, "jButton3"));
        elegir("tinta negra r4b");
        // Polls at most 50 times at 100 ms, about 5 seconds, until the chosen product's name
        // reaches the dialog.
        for (int i = 0; i < 50 && ((JTextField) Sesion.campo(n, "nombreProducto")).getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Sesion.despues(() -> Sesion.click(n, "jButton1"));
        // Saving closes the dialog, and oculta lets the check below run only after that.
        Inventario.oculta(n, 10);
        // A new ink type is stored with TIPO Tin.
        assertEquals("Tin", Inventario.valor("SELECT TIPO FROM pro_tipos_tinta WHERE ID_PRODUCTO = 'R4B-T1'"));

        JTable t = Sesion.campo(c, "jTable1");
        int r = fila(t, "TINTA NEGRA R4B");
        // Keeps the row's id from column 0, so that the final check can read the same record after
        // its product changes.
        Object id = t.getValueAt(r, 0);
        Sesion.edt(() -> {
            t.setRowSelectionInterval(r, r);
            Sesion.click(c, "jButton5");
        });
        // In edit mode jButton6 opens the product search for the replacement product.
        Sesion.despues(() -> Sesion.click(c, "jButton6"));
        elegir("tinta azul r4b");
        Sesion.despues(() -> Sesion.click(c, "jButton1"));
        // Waits until the catalogue lists the blue ink, about 5 seconds at most.
        for (int i = 0; i < 50 && fila(t, "TINTA AZUL R4B") < 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("R4B-T2", Inventario.valor("SELECT ID_PRODUCTO FROM pro_tipos_tinta WHERE ID_TIPOTINTA = " + id));
        // The old product no longer appears, so the row was changed rather than a second one
        // added.
        assertEquals(-1, fila(t, "TINTA NEGRA R4B"));
    }

    /** An ink type edited and confirmed without picking another product keeps its product. */
    @Test
    void unaTintaEditadaSinElegirOtroProductoConservaElSuyo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('R4B-T3', 'TINTA ROJA R4B', 2, 1, 'Si', 'A')");
            // A fixed id of 9543 lets the row be chosen by column 0 below.
            st.executeUpdate("REPLACE INTO pro_tipos_tinta (ID_TIPOTINTA, ID_PRODUCTO, TIPO) VALUES (9543, 'R4B-T3', 'Tin')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Tipos de Tinta");
        CatalogoTipoTinta c = Sesion.ventana(CatalogoTipoTinta.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9543");
            // Edit and confirm without opening the product search, so the product must stay
            // R4B-T3.
            Sesion.click(c, "jButton5");
            Sesion.click(c, "jButton1");
        });
        assertEquals("R4B-T3", Inventario.valor("SELECT ID_PRODUCTO FROM pro_tipos_tinta WHERE ID_TIPOTINTA = 9543"));
    }

    /** With clients of types of different default prices, the product picked for a new ink still loads. */
    @Test
    void elProductoElegidoSeCargaConTiposDeClienteDeVariosPrecios() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A client type whose default price is 2 and a client of that type, the setup under
            // which the picked product must still load.
            st.executeUpdate("REPLACE INTO far_clientes_tipos (ID_TIPO_CLIENTE, NOMBRE_TIPO_CLIENTE, PRECIO_PREDETERMINADO) VALUES (95421, 'MAYOREO R42', 2)");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (95421, 'CLIENTE R42', 95421)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('R42-T1', 'TINTA ROJA R42', 2, 1, 'Si', 'A')");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Tipos de Tinta");
            CatalogoTipoTinta c = Sesion.ventana(CatalogoTipoTinta.class, 10);
            Sesion.despues(() -> Sesion.click(c, "jButton3"));
            IngresarTinta n = Sesion.ventana(IngresarTinta.class, 10);
            Sesion.despues(() -> Sesion.click(n, "jButton3"));
            elegir("tinta roja r42");
            JTextField nombre = Sesion.campo(n, "nombreProducto");
            for (int i = 0; i < 50 && nombre.getText().isEmpty(); i++) {
                Thread.sleep(100);
            }
            // The collected messages become the failure text, so an error shown while loading the
            // product appears in the report.
            assertEquals("TINTA ROJA R42", nombre.getText(), String.valueOf(TestSupport.messages()));
        } finally {
            // Deletes the client before its type and runs even when the assertion fails. The
            // product row is left in place.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 95421");
                st.executeUpdate("DELETE FROM far_clientes_tipos WHERE ID_TIPO_CLIENTE = 95421");
            }
        }
    }

    /** A name typed without picking a product is refused: no ink type is saved without its product. */
    @Test
    void unNombreSinProductoNoSeGuarda() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Tipos de Tinta");
        CatalogoTipoTinta c = Sesion.ventana(CatalogoTipoTinta.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarTinta n = Sesion.ventana(IngresarTinta.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreProducto")).setText("TINTA ESCRITA R42");
            Sesion.click(n, "jButton1");
        });
        // Counts every ink type with an empty product id, not only one from this test, so such a
        // row left by any other run fails it too.
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM pro_tipos_tinta WHERE ID_PRODUCTO = ''"));
    }
}
