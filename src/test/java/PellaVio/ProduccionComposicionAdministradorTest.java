/*
 * Creates product compositions through the screens: ProduccionComposicionAdministrador opens
 * ProduccionComposicion, the product to make is picked in ListaProductos, and each raw material is
 * added in ListaProductosSalidaComposicion, which comes back after every entry until it is closed.
 * Each test first deletes its products' compositions and recreates the products and the
 * utilisation row, so reruns start from the same data. Saving writes pro_composiciones and
 * pro_composiciones_detalle, read back with one SQL query per check.
 */
package PellaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductos;
import Listas.ListaProductosSalidaComposicion;

import Reportes.Informe;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The products' compositions (menu Composiciones de Productos): Nuevo opens a composition, which saves its raw materials. */
class ProduccionComposicionAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A bread that yields 10 takes 2.5 of flour, for kneading, with 3 % waste, from the branch's own warehouse. */
    @Test
    void unaComposicionNuevaGuardaSuMateriaPrimaConSuUsoDesperdicioYBodega() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Lines are deleted before their compositions, found by product.
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION IN (SELECT ID_COMPOSICION FROM pro_composiciones WHERE ID_PRODUCTO = 'R17-PAN')");
            st.executeUpdate("DELETE FROM pro_composiciones WHERE ID_PRODUCTO = 'R17-PAN'");
            // REPLACE inserts or overwrites the bread and the flour, both with unit 1 for sale and
            // purchase.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_UNIDAD_MEDIDA_VENTA, "
                    + "ID_UNIDAD_MEDIDA_COMPRA, ACTIVO) VALUES ('R17-PAN', 'PAN R17', 1, 1, 1, 1, 'A'), ('R17-HAR', 'HARINA R17', 1, 1, 1, 1, 'A')");
            // The utilisation picked by name below, stored as 95178.
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95178, 'AMASADO R17')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Composiciones de Productos");
        ProduccionComposicionAdministrador a = Sesion.ventana(ProduccionComposicionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        ProduccionComposicion p = Sesion.ventana(ProduccionComposicion.class, 10);

        // Queued with despues so the product list can be awaited while the click is still handled.
        Sesion.despues(() -> Sesion.click(p, "jButton1"));
        ListaProductos productos = Sesion.ventana(ListaProductos.class, 10);
        Sesion.edt(() -> {
            JTextField nombre = Sesion.campo(productos, "Nombre");
            nombre.setText("PAN R17");
            // Enter filters the list by name; row 0 is then selected as the product to make.
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
            ((JTable) Sesion.campo(productos, "jTable1")).setRowSelectionInterval(0, 0);
        });
        // The list hides once a row is chosen, handing the product to the composition.
        Inventario.oculta(productos, 10);
        // The yield, stored in c.CANTIDAD and checked rounded as 10.
        Sesion.edt(() -> ((JTextField) Sesion.campo(p, "txtCantidad")).setText("10"));

        Sesion.despues(() -> Sesion.click(p, "btnAgregar"));
        ListaProductosSalidaComposicion materias = Sesion.ventana(ListaProductosSalidaComposicion.class, 10);
        Sesion.edt(() -> {
            materias.idProducto.setText("R17-HAR");
            // Enter looks the flour up by code.
            Inventario.tecla(materias.idProducto, KeyEvent.VK_ENTER);
            // Picks the utilisation by its visible name; the popup is closed after so it does not
            // stay open over the next fields.
            Informe.elegir(materias, "utilizacion", "AMASADO R17");
            ((JComboBox<?>) Sesion.campo(materias, "utilizacion")).hidePopup();
            materias.Cantidad.setText("2.5");
            ((JTextField) Sesion.campo(materias, "desperdicio")).setText("3");
            ((JComboBox<?>) Sesion.campo(materias, "idSucursal")).setSelectedItem(new Beans.beansSucursales("1", "", ""));
            // jButton2 adds the line with amount 2.5, waste 3 and warehouse 1.
            Sesion.click(materias, "jButton2");
        });
        // The picker opens again for the next raw material; closing it ends the list.
        Inventario.oculta(materias, 5);
        Inventario.mostrada(materias, 10);
        Inventario.cerrar(materias);
        Inventario.oculta(materias, 10);
        // btnGuardar writes the composition and its line.
        Sesion.edt(() -> Sesion.click(p, "btnGuardar"));
        // CONCAT_WS gives the rounded yield, then the line's product, amount, utilisation, waste
        // and branch.
        assertEquals("10|R17-HAR 2.5 95178 3 1", Inventario.valor("SELECT CONCAT_WS('|', ROUND(c.CANTIDAD), CONCAT_WS(' ', d.ID_PRODUCTO, d.CANTIDAD, "
                + "d.ID_MP_UTILIZACION, d.DESPERDICIO, d.ID_SUCURSAL)) FROM pro_composiciones c JOIN pro_composiciones_detalle d "
                + "ON d.ID_COMPOSICION = c.ID_COMPOSICION WHERE c.ID_PRODUCTO = 'R17-PAN'"), String.valueOf(TestSupport.messages()));

        // Closed, the composition is listed with its one raw material.
        Inventario.cerrar(p);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            // Column 1 is the product id; columns 2 to 4 give its name, yield and number of raw
            // materials.
            int fila = Inventario.elegir(t, 1, "R17-PAN");
            assertEquals("PAN R17 10 1", t.getValueAt(fila, 2) + " " + t.getValueAt(fila, 3) + " " + t.getValueAt(fila, 4));
        });
    }

    /** Saving an opened composition, then Nuevo for another product, makes a second composition and keeps the first. */
    @Test
    void nuevoTrasGuardarUnaComposicionAbiertaNoLaReemplaza() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Clears both products' compositions, lines first.
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION IN (SELECT ID_COMPOSICION FROM pro_composiciones WHERE ID_PRODUCTO IN ('R17-TOR', 'R17-PAS'))");
            st.executeUpdate("DELETE FROM pro_composiciones WHERE ID_PRODUCTO IN ('R17-TOR', 'R17-PAS')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_UNIDAD_MEDIDA_VENTA, "
                    + "ID_UNIDAD_MEDIDA_COMPRA, ACTIVO) VALUES ('R17-TOR', 'TORTA R17', 1, 1, 1, 1, 'A'), ('R17-PAS', 'PASTEL R17', 1, 1, 1, 1, 'A'), "
                    + "('R17-HAR', 'HARINA R17', 1, 1, 1, 1, 'A')");
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95178, 'AMASADO R17')");
            // The id is MAX + 1 taken in the same statement, so the seeded composition does not
            // reuse an existing id; it yields 4.
            st.executeUpdate("INSERT INTO pro_composiciones (ID_COMPOSICION, ID_PRODUCTO, ID_UNIDAD_MEDIDA, CANTIDAD) "
                    + "SELECT IFNULL(MAX(ID_COMPOSICION), 0) + 1, 'R17-TOR', 1, 4 FROM pro_composiciones");
            // One flour line for the torta, its composition id found by product.
            st.executeUpdate("INSERT INTO pro_composiciones_detalle (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD, ID_UNIDAD_MEDIDA_SALIDA, UNIDAD_MEDIDA_VALOR, "
                    + "UNIDAD_MEDIDA_OPERADOR, UNIDAD_MEDIDA_CANTIDAD, ID_MP_UTILIZACION, DESPERDICIO, ID_SUCURSAL) "
                    + "SELECT ID_COMPOSICION, 'R17-HAR', 1, 0, 0, '', 0, 95178, 0, 1 FROM pro_composiciones WHERE ID_PRODUCTO = 'R17-TOR'");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Composiciones de Productos");
        ProduccionComposicionAdministrador a = Sesion.ventana(ProduccionComposicionAdministrador.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(a, "jTable1"), 1, "R17-TOR");
            // btnEditar opens the torta's composition.
            Sesion.click(a, "btnEditar");
        });
        ProduccionComposicion p = Sesion.ventana(ProduccionComposicion.class, 10);
        // Saved as it is (the overwrite is confirmed), then Nuevo.
        Sesion.edt(() -> {
            Sesion.click(p, "btnGuardar");
            // btnNuevo has to drop the opened composition, or the next save would overwrite
            // R17-TOR instead of adding R17-PAS.
            Sesion.click(p, "btnNuevo");
        });
        Sesion.despues(() -> Sesion.click(p, "jButton1"));
        ListaProductos productos = Sesion.ventana(ListaProductos.class, 10);
        Sesion.edt(() -> {
            JTextField nombre = Sesion.campo(productos, "Nombre");
            nombre.setText("PASTEL R17");
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
            ((JTable) Sesion.campo(productos, "jTable1")).setRowSelectionInterval(0, 0);
        });
        Inventario.oculta(productos, 10);
        // Yield 8 for the pastel.
        Sesion.edt(() -> ((JTextField) Sesion.campo(p, "txtCantidad")).setText("8"));
        Sesion.despues(() -> Sesion.click(p, "btnAgregar"));
        ListaProductosSalidaComposicion materias = Sesion.ventana(ListaProductosSalidaComposicion.class, 10);
        Sesion.edt(() -> {
            materias.idProducto.setText("R17-HAR");
            Inventario.tecla(materias.idProducto, KeyEvent.VK_ENTER);
            Informe.elegir(materias, "utilizacion", "AMASADO R17");
            ((JComboBox<?>) Sesion.campo(materias, "utilizacion")).hidePopup();
            // 2 of flour with no waste.
            materias.Cantidad.setText("2");
            ((JTextField) Sesion.campo(materias, "desperdicio")).setText("0");
            ((JComboBox<?>) Sesion.campo(materias, "idSucursal")).setSelectedItem(new Beans.beansSucursales("1", "", ""));
            Sesion.click(materias, "jButton2");
        });
        Inventario.oculta(materias, 5);
        Inventario.mostrada(materias, 10);
        Inventario.cerrar(materias);
        Inventario.oculta(materias, 10);
        // Saves the pastel as a new composition.
        Sesion.edt(() -> Sesion.click(p, "btnGuardar"));
        // Ordered by product, the pastel comes first; each entry is product, rounded yield and
        // line count, so the torta must keep its yield of 4 and its 1 line.
        assertEquals("R17-PAS 8 1,R17-TOR 4 1", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', c.ID_PRODUCTO, ROUND(c.CANTIDAD), "
                + "(SELECT COUNT(*) FROM pro_composiciones_detalle d WHERE d.ID_COMPOSICION = c.ID_COMPOSICION)) ORDER BY c.ID_PRODUCTO) "
                + "FROM pro_composiciones c WHERE c.ID_PRODUCTO IN ('R17-TOR', 'R17-PAS')"), String.valueOf(TestSupport.messages()));
    }
}
