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
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION IN (SELECT ID_COMPOSICION FROM pro_composiciones WHERE ID_PRODUCTO = 'R17-PAN')");
            st.executeUpdate("DELETE FROM pro_composiciones WHERE ID_PRODUCTO = 'R17-PAN'");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_UNIDAD_MEDIDA_VENTA, "
                    + "ID_UNIDAD_MEDIDA_COMPRA, ACTIVO) VALUES ('R17-PAN', 'PAN R17', 1, 1, 1, 1, 'A'), ('R17-HAR', 'HARINA R17', 1, 1, 1, 1, 'A')");
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95178, 'AMASADO R17')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Composiciones de Productos");
        ProduccionComposicionAdministrador a = Sesion.ventana(ProduccionComposicionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        ProduccionComposicion p = Sesion.ventana(ProduccionComposicion.class, 10);

        Sesion.despues(() -> Sesion.click(p, "jButton1"));
        ListaProductos productos = Sesion.ventana(ListaProductos.class, 10);
        Sesion.edt(() -> {
            JTextField nombre = Sesion.campo(productos, "Nombre");
            nombre.setText("PAN R17");
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
            ((JTable) Sesion.campo(productos, "jTable1")).setRowSelectionInterval(0, 0);
        });
        Inventario.oculta(productos, 10);
        Sesion.edt(() -> ((JTextField) Sesion.campo(p, "txtCantidad")).setText("10"));

        Sesion.despues(() -> Sesion.click(p, "btnAgregar"));
        ListaProductosSalidaComposicion materias = Sesion.ventana(ListaProductosSalidaComposicion.class, 10);
        Sesion.edt(() -> {
            materias.idProducto.setText("R17-HAR");
            Inventario.tecla(materias.idProducto, KeyEvent.VK_ENTER);
            Informe.elegir(materias, "utilizacion", "AMASADO R17");
            ((JComboBox<?>) Sesion.campo(materias, "utilizacion")).hidePopup();
            materias.Cantidad.setText("2.5");
            ((JTextField) Sesion.campo(materias, "desperdicio")).setText("3");
            ((JComboBox<?>) Sesion.campo(materias, "idSucursal")).setSelectedItem(new Beans.beansSucursales("1", "", ""));
            Sesion.click(materias, "jButton2");
        });
        // The picker opens again for the next raw material; closing it ends the list.
        Inventario.oculta(materias, 5);
        Inventario.mostrada(materias, 10);
        Inventario.cerrar(materias);
        Inventario.oculta(materias, 10);
        Sesion.edt(() -> Sesion.click(p, "btnGuardar"));
        assertEquals("10|R17-HAR 2.5 95178 3 1", Inventario.valor("SELECT CONCAT_WS('|', ROUND(c.CANTIDAD), CONCAT_WS(' ', d.ID_PRODUCTO, d.CANTIDAD, "
                + "d.ID_MP_UTILIZACION, d.DESPERDICIO, d.ID_SUCURSAL)) FROM pro_composiciones c JOIN pro_composiciones_detalle d "
                + "ON d.ID_COMPOSICION = c.ID_COMPOSICION WHERE c.ID_PRODUCTO = 'R17-PAN'"), String.valueOf(TestSupport.messages()));

        // Closed, the composition is listed with its one raw material.
        Inventario.cerrar(p);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            int fila = Inventario.elegir(t, 1, "R17-PAN");
            assertEquals("PAN R17 10 1", t.getValueAt(fila, 2) + " " + t.getValueAt(fila, 3) + " " + t.getValueAt(fila, 4));
        });
    }
}
