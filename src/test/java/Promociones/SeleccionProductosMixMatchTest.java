/*
 * Opens SeleccionProductosMixMatch directly from the test for a given number of shirts, saves it
 * and compares the lines it writes with expected strings. Every test starts from promotions 94071
 * and 94072, seeded fresh by preparar. cerrar closes the windows and removes the rows again, and
 * both go through limpiar. The helpers chain together: abrir logs in and shows the dialog, the
 * table edits run on the event thread, and cotizar presses Guardar, waits for the dialog to go and
 * reads the quotation lines back as one string. Each assert passes the gathered messages as its
 * failure text.
 */
package Promociones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Beans.beanLotes;

import Tools.JComboLotesEditor;
import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mix and match combo 94071 (2 shirts and 1 pair of trousers, 10% off) in the quotation 94071 of
 * branch 1, as a quotation opens the dialog when the shirt is added.
 */
class SeleccionProductosMixMatchTest {

    @BeforeEach
    void preparar() throws Exception {
        // Clearing first keeps rows left by a failed run from clashing with the inserts below,
        // which use INSERT rather than REPLACE.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            limpiar(st);
            // Shirt at 20 and trousers at 30, the prices the expected discounts are worked from.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, "
                    + "PRECIO_VENTA_1, ACTIVO) VALUES ('R4A-MM-A', 'CAMISA R4A', 2, 1, 'Si', 20, 'A'), "
                    + "('R4A-MM-B', 'PANTALON R4A', 2, 1, 'Si', 30, 'A')");
            st.executeUpdate("INSERT INTO far_productos_promociones_validez (ID_PRODUCTO_PROMOCION_VALIDEZ, FECHA_INICIO) VALUES (94071, '2020-01-01')");
            // 94071 is the combo (type 3, 10 percent off). 94072 covers the trousers alone, and
            // its percentage lives in its detail row because VALOR_DESCUENTO is NULL.
            st.executeUpdate("INSERT INTO far_productos_promociones (ID_PRODUCTO_PROMOCION, CODIGO_PROMOCION, ID_TIPO_PROMOCION, "
                    + "DESCRIPCION_PROMOCION, ID_PRODUCTO_PROMOCION_VALIDEZ, PRIORIDAD, TIPO_DESCUENTO, VALOR_DESCUENTO, ESTADO) VALUES "
                    + "(94071, 'MM-R4A', 3, 'COMBO R4A', 94071, 1, 'PORCENTAJE', 10, 'A'), "
                    + "(94072, 'PANT-R4A', 1, 'PANTALON 5% R4A', 94071, 1, 'PORCENTAJE', NULL, 'A')");
            // The combo needs 2 shirts and 1 pair of trousers. The third row gives 94072 its 5
            // percent on the trousers.
            st.executeUpdate("INSERT INTO far_productos_promociones_detalle (ID_PRODUCTO_PROMOCION, ID_PRODUCTO, CANTIDAD, CATEGORIA, "
                    + "PORCENTAJE_DESCUENTO) VALUES (94071, 'R4A-MM-A', 2, 'CAMISA', NULL), (94071, 'R4A-MM-B', 1, 'PANTALON', NULL), "
                    + "(94072, 'R4A-MM-B', 1, NULL, 5)");
            // Both promotions are bound to branch 1.
            st.executeUpdate("INSERT INTO far_productos_promociones_sucursales (ID_PRODUCTO_PROMOCION, ID_SUCURSAL) VALUES (94071, 1), (94072, 1)");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Windows are closed before their rows are deleted.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            limpiar(st);
        }
        TestSupport.messages();
    }

    /**
     * Deletes child rows before their parents: the lines of operation 94071, then promotion
     * details and branches, then the promotions, then the validity row they refer to.
     */
    private static void limpiar(Statement st) throws Exception {
        st.executeUpdate("DELETE FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071");
        st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 94071");
        st.executeUpdate("DELETE FROM far_productos_promociones_detalle WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones_sucursales WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones_validez WHERE ID_PRODUCTO_PROMOCION_VALIDEZ = 94071");
    }

    /** Opens the dialog for so many shirts, of a quotation or (cotizacion false) of a sale. */
    private static SeleccionProductosMixMatch abrir(double camisas, boolean cotizacion) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // The dialog is built and shown inside despues and then fetched by class, so the caller
        // holds the open dialog.
        Sesion.despues(() -> new SeleccionProductosMixMatch(FrameMain.conn, "R4A-MM-A", camisas, "94071", 1, "94071", "Si", "1", cotizacion, "1")
                .setVisible(true));
        return Sesion.ventana(SeleccionProductosMixMatch.class, 10);
    }

    /** Saves the dialog and gives the quotation's lines. */
    private static String cotizar(SeleccionProductosMixMatch d) throws Exception {
        Sesion.edt(() -> Sesion.click(d, "btnGuardar"));
        Inventario.oculta(d, 5);
        // Each line becomes number, product, units, price, discount, taxed amount and combo id (or
        // '-'), joined by ' | ' in line order.
        return Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', CORRELATIVO, ID_PRODUCTO, UNIDADES_VENDIDAS, PRECIO_VENTA, DESCUENTO, "
                + "GRAVADA, IFNULL(ID_COMBO, '-')) ORDER BY CORRELATIVO SEPARATOR ' | ') FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071");
    }

    /** Opens the dialog for so many shirts, saves it and gives the quotation's lines. */
    private static String cotizar(double camisas) throws Exception {
        return cotizar(abrir(camisas, true));
    }

    /** The row of the product in the dialog's table. */
    private static int fila(JTable t, String producto) {
        // Column 1 of the dialog's table holds the product id. Returns -1 when no row has it.
        for (int r = 0; r < t.getRowCount(); r++) {
            if (producto.equals(t.getValueAt(r, 1))) {
                return r;
            }
        }
        return -1;
    }

    @Test
    void laCantidadSeCambiaEnSuColumna() throws Exception {
        SeleccionProductosMixMatch d = abrir(1, true);
        JTable t = Sesion.campo(d, "jTable1");
        // A click on the quantity starts its editing; three shirts then make the combo.
        Sesion.edt(() -> {
            t.changeSelection(fila(t, "R4A-MM-A"), 3, false, false);
            ((JTextField) t.getEditorComponent()).setText("3");
        });
        // Raising the shirts from 1 to 3 in the table must give exactly the lines of a dialog
        // opened for 3 shirts.
        assertEquals("1 R4A-MM-A 2.00000 20.000000 10.0000 36.00 94071 | 2 R4A-MM-B 1.00000 30.000000 10.0000 27.00 94071 | "
                + "3 R4A-MM-A 1.00000 20.000000 0.0000 20.00 -", cotizar(d), TestSupport.messages().toString());
    }

    @Test
    void elLoteElegidoVaALaLineaDeLaVenta() throws Exception {
        // Stock for both products, so a sale can draw lots from them.
        Inventario.producto("R4A-MM-A", "CAMISA R4A", 5, 5, 94073);
        Inventario.producto("R4A-MM-B", "PANTALON R4A", 5, 5, 94074);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The seeded shirt row becomes lot A1, expiring 2030-01-31. A second row adds 10 units
            // of lot B2, expiring 2031-06-30, so two lots are on offer.
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'A1', FECHA_VENCIMIENTO = '2030-01-31' WHERE ID_OPERACION = -94073");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, LOTE, FECHA_VENCIMIENTO, "
                    + "UNIDADES_RECIBIDAS, DESCRIPCION) VALUES (-94073, 2, 1, 'R4A-MM-A', 'B2', '2031-06-30', 10, 'CAMISA R4A')");
        }
        // false opens it for a sale, whose lines are read from far_operaciones_detalle instead of
        // the quotation table.
        SeleccionProductosMixMatch d = abrir(3, false);
        JTable t = Sesion.campo(d, "jTable1");
        // The lot picked in the Lote column's list.
        Sesion.edt(() -> {
            // Column 4 is the lot. The lot editor's choice is set to B2, and the edit is ended
            // before Guardar.
            t.editCellAt(fila(t, "R4A-MM-A"), 4);
            ((JComboLotesEditor) t.getCellEditor()).myEditor.setSelectedItem(new beanLotes("B2", "", "", 0));
            t.getCellEditor().stopCellEditing();
            Sesion.click(d, "btnGuardar");
        });
        Inventario.oculta(d, 5);
        // Both shirt lines, the 2 in the combo and the 1 apart, must carry lot B2 and its expiry.
        assertEquals("B2 2031-06-30 2.000000 | B2 2031-06-30 1.000000", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', LOTE, FECHA_VENCIMIENTO, "
                + "UNIDADES_VENDIDAS) ORDER BY ID_TRANSACCION SEPARATOR ' | ') FROM far_operaciones_detalle WHERE ID_OPERACION = 94071 "
                + "AND ID_PRODUCTO = 'R4A-MM-A'"), TestSupport.messages().toString());
    }

    /**
     * Worked: two shirts at 20 less 10 percent give 36, and the trousers at 30 less 10 percent
     * give 27, both tagged 94071. The third shirt stays at 20, with no discount and no combo.
     */
    @Test
    void elComboLlevaSuDescuentoYLoQueSobraVaAparte() throws Exception {
        // Three shirts make one combo with the trousers; the third shirt is sold at its price.
        assertEquals("1 R4A-MM-A 2.00000 20.000000 10.0000 36.00 94071 | 2 R4A-MM-B 1.00000 30.000000 10.0000 27.00 94071 | "
                + "3 R4A-MM-A 1.00000 20.000000 0.0000 20.00 -", cotizar(3), TestSupport.messages().toString());
    }

    /**
     * Worked: the single shirt stays at 20. The trousers lose 5 percent of 30 and come to 28.50.
     */
    @Test
    void sinComboCadaProductoLlevaSuPromocionOrdinaria() throws Exception {
        // One shirt makes no combo: the trousers keep their own 5% promotion.
        assertEquals("1 R4A-MM-A 1.00000 20.000000 0.0000 20.00 - | 2 R4A-MM-B 1.00000 30.000000 5.0000 28.50 -", cotizar(1),
                TestSupport.messages().toString());
        // The trousers' line records 94072 as its promotion.
        assertEquals("94072", Inventario.valor("SELECT ID_PROMOCION FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071 AND ID_PRODUCTO = 'R4A-MM-B'"));
    }
}
