/*
 * Tests the sales product pickers by building each dialog directly with an operation id and a
 * type. Each test types a product code and units, presses Agregar, and reads the saved line back
 * with SQL. The helper agregar shows the dialog, loads the code with Enter, keeps the price shown
 * and adds the line. The value set on idTipoOperacion before each add decides which detail table
 * receives the line, as the queries show: 100 far_operaciones_detalle, 105 far_obvevex_detalle, 41
 * far_orden_taller_detalle, 501 far_obvevex_internas_detalle and 2 far_cotizaciones_detalle.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The sales pickers, opened as their screens (orders, requisitions, workshop orders, quotes) open them. */
class ListaProductosSalidaConCodigoTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closing all windows and reading the pending messages leaves neither for the next test.
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Shows the picker, types the code and the units and presses Agregar; the picker's text after loading the code. */
    private static String agregar(ListaProductosSalidaConCodigo lps, String producto, String unidades) throws Exception {
        // Shown through Sesion.despues; Inventario.mostrada then waits for it to appear before the
        // fields are touched.
        Sesion.despues(() -> lps.setVisible(true));
        Inventario.mostrada(lps, 10);
        String[] precio = new String[1];
        Sesion.edt(() -> {
            lps.idProducto.setText(producto);
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            // The price is read right after Enter loads the product, before the units and the
            // click, and becomes the return value.
            precio[0] = lps.PrecioVenta.getText();
            lps.Cantidad.setText(unidades);
            lps.jButton2.doClick();
        });
        return precio[0];
    }

    private static String precio(double sinIva) {
        // Adds IVA to a price without tax and formats it with up to four decimals, dropping
        // commas, so it can be compared with the picker's text and with the trimmed price in the
        // database.
        return GeneralTools.FormatValue("#.####", sinIva * (1 + GeneralTools.IVA)).replaceAll(",", "");
    }

    @Test
    void unPedidoTomaElPrecioDelNivelDelClienteConIva() throws Exception {
        Inventario.producto("R3D-VC1", "MARTILLO", 4, 20, 94001);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET PRECIO_VENTA_1 = 12, PRECIO_VENTA_2 = 10 WHERE ID_PRODUCTO = 'R3D-VC1'");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField volver = new JTextField("Si");
        ListaProductosSalidaConCodigo lps = new ListaProductosSalidaConCodigo(new JFrame(), "", true, null, "0", volver, "0", "-94002", 0,
                "No", "Si", "No", "No", "No");
        lps.idTipoOperacion = "100";
        String ofrecido = agregar(lps, "R3D-VC1", "2");
        // With PRECIO_VENTA_1 at 12 and PRECIO_VENTA_2 at 10, the offered price must be level 2's
        // 10 plus IVA, not 12.
        assertEquals(precio(10), ofrecido);
        assertEquals("Si", volver.getText());
        // One line numbered 1, with 2 units, whose GRAVADA equals 2 × PRECIO_VENTA rounded to 2
        // places.
        assertEquals("1 2.000000 Si", Inventario.valor("SELECT CONCAT(CORRELATIVO, ' ', UNIDADES_VENDIDAS, ' ', IF(GRAVADA = ROUND(2 * PRECIO_VENTA, 2), 'Si', 'No')) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = -94002 AND ID_PRODUCTO = 'R3D-VC1'"));
        // ROUND to 4 places and then trimming zeros and the dot turns a stored 11.3000 into 11.3
        // and 12.0000 into 12, the same text precio builds with "#.####".
        assertEquals(precio(10), Inventario.valor("SELECT TRIM(TRAILING '.' FROM TRIM(TRAILING '0' FROM ROUND(PRECIO_VENTA, 4))) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = -94002"));
    }

    /** A customer whose type marks no price level may be sold at any price: the line goes in without the minimum price question. */
    @Test
    void unClienteSinNivelDePrecioNoTienePrecioMinimo() throws Exception {
        Inventario.producto("R48-VP1", "TENAZA", 4, 20, 94801);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Every price level flag of this type is 'No', which is the case under test; customer
            // 94801 is given this type.
            st.executeUpdate("REPLACE INTO far_clientes_tipos (ID_TIPO_CLIENTE, NOMBRE_TIPO_CLIENTE, PRECIO1, PRECIO2, PRECIO3, PRECIO4, PRECIO5) "
                    + "VALUES (94801, 'LIBRE R48', 'No', 'No', 'No', 'No', 'No')");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (94801, 'CLIENTE R48', 94801)");
        }
        try {
            Sesion.ingresar("admin", "admin", 0);
            ListaProductosSalidaConCodigo lps = new ListaProductosSalidaConCodigo(new JFrame(), "", true, null, "0", new JTextField(), "94801",
                    "-94802", 0, "No", "No", "No", "No", "No");
            lps.idTipoOperacion = "100";
            Sesion.despues(() -> lps.setVisible(true));
            Inventario.mostrada(lps, 10);
            // Messages from showing the dialog are read here, so the check after the add sees only
            // what the add produced.
            TestSupport.messages();
            Sesion.edt(() -> {
                lps.idProducto.setText("R48-VP1");
                Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
                // The price is typed by hand as 12, and the assertion expects it stored as is:
                // "12.00".
                lps.PrecioVenta.setText("12");
                lps.Cantidad.setText("1");
                lps.jButton2.doClick();
            });
            assertTrue(TestSupport.messages().stream().noneMatch(m -> m.contains("minimo precio")));
            assertEquals("12.00", Inventario.valor("SELECT ROUND(PRECIO_VENTA, 2) FROM far_operaciones_detalle WHERE ID_OPERACION = -94802"));
        } finally {
            // The rows this test made are removed even when an assertion fails.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 94801");
                st.executeUpdate("DELETE FROM far_clientes_tipos WHERE ID_TIPO_CLIENTE = 94801");
                st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R48-VP1'");
                st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (-94801, -94802)");
                st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R48-VP1'");
            }
        }
    }

    @Test
    void unaRequisicionYUnaOrdenDeTallerGuardanSusLineasEnSusTablas() throws Exception {
        Inventario.producto("R3D-VR1", "LLAVE INGLESA", 5, 20, 94101);
        Sesion.ingresar("admin", "admin", 0);
        ListaProductosSalidaRequisicion lps = new ListaProductosSalidaRequisicion(new JFrame(), "", true, null, "0", new JTextField("Si"),
                "0", "-94102", 0, "Si", "No", "No", "No", "No");
        lps.idTipoOperacion = "105";
        agregar(lps, "R3D-VR1", "3");
        // Type 105 writes to far_obvevex_detalle; "3.00000" is the column's text for 3 units.
        assertEquals("3.00000", Inventario.valor("SELECT UNIDADES_VENDIDAS FROM far_obvevex_detalle WHERE ID_OPERACION = -94102"));
        // A workshop order (type 41) keeps its parts apart.
        lps.idTipoOperacion = "41";
        // A new operation id, so the query below reads only the workshop line.
        lps.idOperacion = "-94103";
        agregar(lps, "R3D-VR1", "1");
        assertEquals("1.00000", Inventario.valor("SELECT UNIDADES_VENDIDAS FROM far_orden_taller_detalle WHERE ID_ORDEN_TALLER = -94103"));
    }

    @Test
    void unaRequisicionInternaSoloPideProductosDeSuCategoria() throws Exception {
        Inventario.producto("R3D-VI1", "TUBO PVC", 2, 7, 94201);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Family 94202 TUBOS sits under group 94201 PLOMERIA, which carries category 94201;
            // the product is put in 94202, so its category is reached through the group.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ID_PRODUCTO_CATEGORIA) "
                    + "VALUES (94201, 'PLOMERIA', NULL, 94201), (94202, 'TUBOS', 94201, NULL)");
            st.executeUpdate("UPDATE far_productos SET ID_PRODUCTO_FAMILIA = 94202 WHERE ID_PRODUCTO = 'R3D-VI1'");
        }
        Sesion.ingresar("admin", "admin", 0);
        // The first category, 94299, is not the product's, so the first add must report "NO
        // EXISTE".
        JTextField categoria = new JTextField("94299");
        ListaProductosSalidaRequisicionInterna lps = new ListaProductosSalidaRequisicionInterna(new JFrame(), null, "", true, null, "0",
                new JTextField("Si"), "0", "-94202", 0, "No", "No", "No", "No", "No", categoria);
        lps.idTipoOperacion = "501";
        // Reads pending messages so the anyMatch below checks only the first add.
        TestSupport.messages();
        agregar(lps, "R3D-VI1", "4");
        assertTrue(TestSupport.messages().stream().anyMatch(m -> m.contains("NO EXISTE")));
        categoria.setText("94201");
        // The dialog is closed before the second add so agregar can show it again.
        Inventario.cerrar(lps);
        agregar(lps, "R3D-VI1", "4");
        // 4 units asked, and existence 7, the stock given to Inventario.producto.
        assertEquals("4 7", Inventario.valor("SELECT CONCAT(ROUND(UNIDADES_VENDIDAS), ' ', ROUND(EXISTENCIAS_ACTUALES)) "
                + "FROM far_obvevex_internas_detalle WHERE ID_OPERACION = -94202"));
    }

    @Test
    void unaCotizacionGuardaSuLineaSinTocarLaExistencia() throws Exception {
        Inventario.producto("R3D-VQ1", "SERRUCHO", 3, 1, 94301);
        Sesion.ingresar("admin", "admin", 0);
        ListaProductosSalidaCotizacion lps = new ListaProductosSalidaCotizacion(new JFrame(), "", true, null, "0", new JTextField("Si"),
                "0", "-94302", 0, "Si", "No", "No", "No", "No");
        lps.idTipoOperacion = "2";
        Sesion.edt(() -> ((JComboBox<?>) lps.Gravado).setSelectedItem("No"));
        agregar(lps, "R3D-VQ1", "5");
        // The quote keeps 5 units while obtenerStock for branch 1 still gives 1, the stock the
        // product was created with.
        assertEquals("5.00000 1", Inventario.valor("SELECT CONCAT(UNIDADES_VENDIDAS, ' ', ROUND(obtenerStock(1, 'R3D-VQ1'))) "
                + "FROM far_cotizaciones_detalle WHERE ID_OPERACION = -94302"));
    }

    /** A paint with tints asks, once added, for the tints' quantities (ListasProductosTintes): each one given is a line of the order. */
    @Test
    void losTintesPedidosDeUnaPinturaSonLineasDelPedido() throws Exception {
        Inventario.producto("R17-PNT", "PINTURA BASE", 5, 10, 95174);
        Inventario.producto("R17-TNR", "TINTE ROJO", 1, 10, 95175);
        Inventario.producto("R17-TNA", "TINTE AZUL", 1, 10, 95176);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Old tints of the paint are deleted first, so only the two rows below exist.
            st.executeUpdate("DELETE FROM far_productos_tintes WHERE ID_PRODUCTO = 'R17-PNT'");
            st.executeUpdate("INSERT INTO far_productos_tintes (ID_PRODUCTO, ID_TINTE, CANTIDAD) VALUES ('R17-PNT', 'R17-TNA', 1), ('R17-PNT', 'R17-TNR', 1)");
        }
        Sesion.ingresar("admin", "admin", 0);
        ListaProductosSalidaConCodigo lps = new ListaProductosSalidaConCodigo(new JFrame(), "", true, null, "0", new JTextField(), "0", "-95177", 0,
                "Si", "No", "No", "No", "No");
        lps.idTipoOperacion = "100";
        Sesion.despues(() -> lps.setVisible(true));
        Inventario.mostrada(lps, 10);
        Sesion.edt(() -> {
            lps.idProducto.setText("R17-PNT");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("1");
        });
        // The click goes through Sesion.despues because it opens ListasProductosTintes, which
        // Inventario.ventana then fetches as a window of lps.
        Sesion.despues(lps.jButton2::doClick);
        ListasProductosTintes tintes = Inventario.ventana(ListasProductosTintes.class, lps);
        // The dialog puts the first row's quantity in edit by itself, twice within half a second.
        Thread.sleep(1000);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(tintes, "jTableFarProductosTintes");
            // Only the red tint gets a quantity, 2; the blue one is left as it is, and the
            // expected text shows it adds no line.
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("R17-TNR".equals(t.getValueAt(r, 0))) {
                    t.editCellAt(r, 2);
                    ((JTextField) t.getEditorComponent()).setText("2");
                }
            }
            Sesion.click(tintes, "jButton1");
        });
        // Waits for the picker to hide once the tints are accepted, before reading the lines.
        Inventario.oculta(lps, 10);
        // Lines in CORRELATIVO order: the paint with 1 unit, then the red tint with 2; the
        // messages become the failure text.
        assertEquals("R17-PNT 1.000000, R17-TNR 2.000000", Inventario.valor("SELECT GROUP_CONCAT(ID_PRODUCTO, ' ', UNIDADES_VENDIDAS ORDER BY CORRELATIVO "
                + "SEPARATOR ', ') FROM far_operaciones_detalle WHERE ID_OPERACION = -95177"), String.valueOf(TestSupport.messages()));
    }
}
