/*
 * Covers the conversions administrator, which stores the units of measure a product converts to.
 * The first test adds a conversion for a seeded product looked up by its code, then edits its
 * value through the same dialog. The second seeds two conversions and tries to switch one to the
 * other's unit. The save must refuse, and the stored units must stay as they were. The conversion
 * helper reads the stored rows back as one string.
 */
package Ficheros.Productos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A product's units of measure: a conversion added for a product typed by code, then edited. */
class ConversionesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closes every window after each test, so the second test's menu opens a fresh
        // administrator.
        Sesion.cerrarTodo();
    }

    /**
     * Reads the product's conversion as "unit|value|percent" and returns null if it has none. If a
     * second row exists, "|more" is appended, so a save that stored two rows fails the equality
     * checks. For example, unit 9521 with 24 and 5 gives "9521|24.0|5.0", because getDouble prints
     * 24 as 24.0.
     */
    private static String conversion() throws Exception {
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT ID_UNIDAD_MEDIDA, VALOR_CONVERSION, PORCENTAJE_VENTA_EXTRA "
                 + "FROM far_productos_conversiones WHERE ID_PRODUCTO = 'R3BCONV'")) {
            return rs.next() ? rs.getInt(1) + "|" + rs.getDouble(2) + "|" + rs.getDouble(3) + (rs.next() ? "|more" : "") : null;
        }
    }

    @Test
    void unaConversionNuevaSeGuardaYSeEdita() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The product and its conversions are deleted and the unit is recreated, so reruns
            // start from a product with no conversion.
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BCONV'");
            st.executeUpdate("DELETE FROM far_productos_conversiones WHERE ID_PRODUCTO = 'R3BCONV'");
            st.executeUpdate("DELETE FROM pro_unidades_medidas WHERE ID_UNIDAD_MEDIDA = 9521");
            st.executeUpdate("INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA) VALUES (9521, 'FARDO 9521')");
            // Units 1 for sale and purchase are what the dialog later shows as "Unidad".
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_UNIDAD_MEDIDA_VENTA, ID_UNIDAD_MEDIDA_COMPRA) "
                + "VALUES ('R3BCONV', 'AGUA R3B', 1, 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Conversiones de Unidades de Medida");
        ConversionesAdministrador a = Sesion.ventana(ConversionesAdministrador.class, 10);
        assertNotNull(a);
        Sesion.despues(() -> Sesion.click(a, "btnAgregar"));
        ConversionNuevoEditar n = Sesion.ventana(ConversionNuevoEditar.class, 10);
        Sesion.edt(() -> {
            JTextField id = Sesion.campo(n, "txtIdProducto");
            id.setText("R3BCONV");
            // Firing the field's action, as Enter would, looks the code up and fills the product's
            // name and sale unit, which are checked next.
            id.postActionEvent();
            assertEquals("AGUA R3B", ((JTextField) Sesion.campo(n, "txtNombreProducto")).getText());
            assertEquals("Unidad", ((JTextField) Sesion.campo(n, "txtUnidadMedidaVenta")).getText());
            ((JComboBox<?>) Sesion.campo(n, "unidadMedida")).setSelectedItem(new Beans.beansGenericoString("9521", ""));
            ((JTextField) Sesion.campo(n, "txtConversion")).setText("24");
            ((JTextField) Sesion.campo(n, "txtPorcentajeExtra")).setText("5");
            // The chosen item is matched by id 9521. The conversion of 24 with 5 percent extra is
            // saved and read back through conversion().
            Sesion.click(n, "btnGuardar");
        });
        // The messages are the failure text, so a refused save shows its reason.
        assertEquals("9521|24.0|5.0", conversion(), String.valueOf(TestSupport.messages()));

        // The list now holds the product, selected with its conversion; editing changes it.
        Sesion.edt(() -> {
            JTable conversiones = Sesion.campo(a, "tablaConversiones");
            assertEquals(1, conversiones.getRowCount());
            // After saving, the administrator is expected to have the product selected and its
            // single conversion listed.
            assertTrue(((JTable) Sesion.campo(a, "tablaProductos")).getSelectedRow() >= 0);
            conversiones.setRowSelectionInterval(0, 0);
        });
        // Editing needs the conversion row selected first. The administrator then opens a second
        // ConversionNuevoEditar for it.
        Sesion.despues(() -> Sesion.click(a, "btnEditar"));
        ConversionNuevoEditar e = Sesion.ventana(ConversionNuevoEditar.class, 10);
        Sesion.edt(() -> {
            // The edit dialog loads the stored value, shown as "24" and not "24.0".
            assertEquals("24", ((JTextField) Sesion.campo(e, "txtConversion")).getText());
            ((JTextField) Sesion.campo(e, "txtConversion")).setText("12");
            Sesion.click(e, "btnGuardar");
        });
        // Only the value changes. The unit and the percent stay, and there is still one row, since
        // "|more" would show otherwise.
        assertEquals("9521|12.0|5.0", conversion());
    }

    @Test
    void unaConversionEditadaNoTomaLaUnidadDeOtra() throws Exception {
        // Product R3BCONV2 gets two conversions, to 9522 and to 9523. Changing the 9523 one to
        // 9522 would make a duplicate.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BCONV2'");
            st.executeUpdate("DELETE FROM far_productos_conversiones WHERE ID_PRODUCTO = 'R3BCONV2'");
            st.executeUpdate("DELETE FROM pro_unidades_medidas WHERE ID_UNIDAD_MEDIDA IN (9522, 9523)");
            st.executeUpdate("INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA) VALUES (9522, 'CAJA 9522'), (9523, 'PACA 9523')");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_UNIDAD_MEDIDA_VENTA, ID_UNIDAD_MEDIDA_COMPRA) "
                + "VALUES ('R3BCONV2', 'JUGO R3B', 1, 1)");
            st.executeUpdate("INSERT INTO far_productos_conversiones (ID_PRODUCTO, ID_UNIDAD_MEDIDA, VALOR_CONVERSION, PORCENTAJE_VENTA_EXTRA) "
                + "VALUES ('R3BCONV2', 9522, 12, 0), ('R3BCONV2', 9523, 6, 0)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Conversiones de Unidades de Medida");
        ConversionesAdministrador a = Sesion.ventana(ConversionesAdministrador.class, 10);
        Sesion.edt(() -> {
            JTable productos = Sesion.campo(a, "tablaProductos");
            for (int r = 0; r < productos.getRowCount(); r++) {
                if (productos.getValueAt(r, 0).equals("R3BCONV2")) {
                    // Reading column -1 hands back the row's whole bean, which selectProduct
                    // takes. This is done instead of clicking the product row.
                    a.selectProduct((Beans.beanFarProductoConversiones) productos.getValueAt(r, -1));
                }
            }
            JTable conversiones = Sesion.campo(a, "tablaConversiones");
            for (int r = 0; r < conversiones.getRowCount(); r++) {
                // Column 0 shows the unit's name, so the PACA 9523 conversion is the one selected
                // for editing.
                if (conversiones.getValueAt(r, 0).equals("PACA 9523")) {
                    conversiones.setRowSelectionInterval(r, r);
                }
            }
        });
        Sesion.despues(() -> Sesion.click(a, "btnEditar"));
        ConversionNuevoEditar e = Sesion.ventana(ConversionNuevoEditar.class, 10);
        // Reading the messages here clears what came before, so the list checked after saving
        // holds only what the save reported.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(e, "unidadMedida")).setSelectedItem(new Beans.beansGenericoString("9522", ""));
            Sesion.click(e, "btnGuardar");
        });
        // The save reports the duplicate unit and nothing else.
        assertEquals("[El producto ya tiene una conversión a esa unidad de medida]", TestSupport.messages().toString());
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT GROUP_CONCAT(ID_UNIDAD_MEDIDA ORDER BY ID_UNIDAD_MEDIDA) "
                 + "FROM far_productos_conversiones WHERE ID_PRODUCTO = 'R3BCONV2'")) {
            // GROUP_CONCAT ordered by unit gives "9522,9523" only if both rows still hold their
            // original units.
            rs.next();
            assertEquals("9522,9523", rs.getString(1));
        }
    }
}
