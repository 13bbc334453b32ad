/*
 * Exercises the products catalogue as the menu opens it. It covers creating, editing and deleting
 * a product, attribute editing, combo products and their prices, and search filters. It also
 * covers spreadsheet import and its row errors, code change, label reports and the CSV price and
 * graduation loaders. Each test seeds its rows over JDBC with fixed ids, logs in as admin through
 * abrir and drives the windows with Sesion on the Swing thread, then checks the database through
 * fila or the catalogue's table. Work that finishes after a click is polled for or given a fixed
 * pause.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TestSupport;

import Ventas.Venta;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The products catalogue as the menu opens it: new, edit and delete, combos, import, code change, labels. */
class CatalogoProductosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Category 9501, its group 9502, the group's family 9503 (code F95) and brand 9504. */
    private static void catalogos(Statement st) throws Exception {
        // Removing the fixed ids first lets the inserts below succeed on every rerun.
        st.executeUpdate("DELETE FROM far_productos_categorias WHERE ID_PRODUCTO_CATEGORIA = 9501");
        st.executeUpdate("DELETE FROM far_productos_familias WHERE ID_PRODUCTO_FAMILIA IN (9502, 9503)");
        st.executeUpdate("DELETE FROM far_marcas WHERE ID_MARCA = 9504");
        st.executeUpdate("INSERT INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (9501, 'CAT 9501')");
        st.executeUpdate("INSERT INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_PRODUCTO_CATEGORIA) VALUES (9502, 'GRUPO 9502', 9501)");
        // Family code F95 is what a new product's code is built from in the first test.
        st.executeUpdate("INSERT INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, CODIGO) VALUES (9503, 'FAMILIA 9503', 9502, 'F95')");
        st.executeUpdate("INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (9504, 'MARCA 9504')");
    }

    /**
     * Recreates one product in family 9503 with brand 9504, the given type, unit 1 for purchase
     * and sale and PRECIO_VENTA_1 10; id and name are spliced into the SQL as literals, so they
     * must hold no quote.
     */
    private static void producto(Statement st, String id, String nombre, int tipo) throws Exception {
        st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = '" + id + "'");
        st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, ID_TIPO_PRODUCTO, "
                + "ID_UNIDAD_MEDIDA_COMPRA, ID_UNIDAD_MEDIDA_VENTA, PRECIO_VENTA_1, EDITAR_DESCRIPCION, PERMITIR_FACTURAR_MENOS_COSTO, GARANTIA) "
                + "VALUES ('" + id + "', '" + nombre + "', 9503, 9504, " + tipo + ", 1, 1, 10, 'No', 'No', '0')");
    }

    /**
     * Matches items by toString and fails the test when no item has that text, so a missing seeded
     * catalogue shows at once instead of leaving an earlier selection in place.
     */
    private static void seleccionar(JComboBox<?> combo, String texto) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(texto)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(texto + " not in the combo");
    }

    /**
     * Every test logs in as admin and opens the catalogue from the menu; the window must be found,
     * or the test fails here.
     */
    private static CatalogoProductos abrir() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos");
        CatalogoProductos c = Sesion.ventana(CatalogoProductos.class, 10);
        assertNotNull(c);
        return c;
    }

    /** Selects the product's row in the catalogue's list (which loads its file). */
    private static void elegir(CatalogoProductos c, String id) throws Exception {
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 0 holds the product id; the first matching row is selected and the lambda
                // returns.
                if (id.equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                    return;
                }
            }
            // An id absent from the list fails the test, which the import test relies on to check
            // that the list shows the loaded product.
            throw new AssertionError(id + " not listed");
        });
    }

    /**
     * Returns the first row of the query as strings in column order, or null when there is none;
     * later rows are ignored and the connection is closed before returning.
     */
    private static String[] fila(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            if (!rs.next()) {
                return null;
            }
            String[] v = new String[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < v.length; i++) {
                v[i] = rs.getString(i + 1);
            }
            return v;
        }
    }

    @Test
    void unProductoNuevoSeEditaYSeElimina() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            // All products of family 9503 are removed so the new one is the family's only product
            // and gets its first code.
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO_FAMILIA = 9503");
        }
        CatalogoProductos c = abrir();
        // jButton3 opens the new-product dialog; the click goes through Sesion.despues and the
        // dialog is then awaited.
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarProducto n = Sesion.ventana(IngresarProducto.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(n, "Campo3")).setText("TALADRO R3B");
            seleccionar(Sesion.campo(n, "idCategoria"), "CAT 9501");
            seleccionar(Sesion.campo(n, "idGrupo"), "GRUPO 9502");
            seleccionar(Sesion.campo(n, "nombreFamiliaProductos"), "FAMILIA 9503");
            seleccionar(Sesion.campo(n, "idMarca"), "MARCA 9504");
            seleccionar(Sesion.campo(n, "idTipoProducto"), "Producto");
            seleccionar(Sesion.campo(n, "unidadMedidaCompra"), "Unidad");
            ((JComboBox<?>) Sesion.campo(n, "unidadMedidaVenta")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(n, "ultimoCosto")).setText("8");
            ((JTextField) Sesion.campo(n, "PrecioVenta1")).setText("11.30");
            seleccionar(Sesion.campo(n, "Gravado"), "Si");
            seleccionar(Sesion.campo(n, "editarDescripcion"), "No");
            ((JTextField) Sesion.campo(n, "garantia")).setText("0");
            ((JComboBox<?>) Sesion.campo(n, "categoriaBienes")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(n, "referenciaLibros")).setSelectedIndex(1);
            // jButton1 saves; the query after the block finds the product by family, since no code
            // is typed.
            Sesion.click(n, "jButton1");
        });
        // The code comes from the family's code (codes are not typed in this installation).
        String[] p = fila("SELECT ID_PRODUCTO, NOMBRE_PRODUCTO, ROUND(PRECIO_VENTA_1, 2), ID_MARCA, ID_UNIDAD_MEDIDA_VENTA FROM far_productos WHERE ID_PRODUCTO_FAMILIA = 9503");
        assertNotNull(p, "the product was not saved: " + TestSupport.messages());
        // Family code F95 followed by 0001 gives F950001 for the family's first product.
        assertEquals("F950001", p[0]);
        assertEquals("TALADRO R3B", p[1]);
        // The price typed with IVA is stored without it, so the stored figure, rounded to two
        // places, must equal 11.30 / (1 + IVA) within a cent.
        assertEquals(11.30 / (1 + GeneralTools.IVA), Double.parseDouble(p[2]), 0.01);
        assertEquals("9504", p[3]);
        // The sale unit chosen by index 1 above is expected to be saved as id 1.
        assertEquals("1", p[4]);

        // Its file shows the chain category, group, family; editing changes its name and price #2.
        elegir(c, "F950001");
        // Selecting the row fills the catalogue's own fields, so the combos are read straight from
        // the catalogue window.
        Sesion.edt(() -> {
            assertEquals("CAT 9501", ((JComboBox<?>) Sesion.campo(c, "idCategoria")).getSelectedItem().toString());
            assertEquals("GRUPO 9502", ((JComboBox<?>) Sesion.campo(c, "idGrupo")).getSelectedItem().toString());
            assertEquals("FAMILIA 9503", ((JComboBox<?>) Sesion.campo(c, "nombreFamiliaProductos")).getSelectedItem().toString());
            // jButton5 comes before the field changes and jButton1 saves them, as the query below
            // confirms.
            Sesion.click(c, "jButton5");
            ((JTextArea) Sesion.campo(c, "nombreProducto")).setText("TALADRO R3B 500W");
            ((JTextField) Sesion.campo(c, "PrecioVenta2")).setText("22.60");
            seleccionar(Sesion.campo(c, "menosPrecioCosto"), "No");
            Sesion.click(c, "jButton1");
        });
        p = fila("SELECT NOMBRE_PRODUCTO, ROUND(PRECIO_VENTA_2, 2), URL_AMIGABLE, ID_USUARIO_MOD FROM far_productos WHERE ID_PRODUCTO = 'F950001'");
        assertEquals("TALADRO R3B 500W", p[0]);
        assertEquals(22.60 / (1 + GeneralTools.IVA), Double.parseDouble(p[1]), 0.01);
        // The friendly URL is the new name in lower case with spaces as hyphens, then a hyphen and
        // the lower-cased code: "TALADRO R3B 500W" with F950001 gives taladro-r3b-500w-f950001.
        assertEquals("taladro-r3b-500w-f950001", p[2]);
        assertEquals("admin", p[3]);

        elegir(c, "F950001");
        Sesion.edt(() -> {
            // jButton4 then jButton2 delete the selected product; the product and its per-branch
            // minimum and maximum rows must both be gone.
            Sesion.click(c, "jButton4");
            Sesion.click(c, "jButton2");
        });
        assertEquals(null, fila("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = 'F950001'"));
        assertEquals(null, fila("SELECT 1 FROM far_productos_minimos_maximos WHERE ID_PRODUCTO = 'F950001'"));
    }

    /** Enter in an attribute's text cell ends the edit and leaves the value typed in the grid. */
    @Test
    void enterEnUnAtributoDeTextoTerminaLaEdicionConElValorEscrito() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            producto(st, "R3GATRIB", "ATRIBUTO R3G", 1);
            st.executeUpdate("REPLACE INTO far_productos_tipos_atributos (ID_PRODUCTO_TIPO_ATRIBUTO, NOMBRE_ATRIBUTO, TIPO_ATRIBUTO) VALUES (93201, 'COLOR R3G', 'T')");
            st.executeUpdate("REPLACE INTO far_productos_tipos_atributos_det VALUES ('R3GATRIB', 93201, 'ROJO')");
        }
        CatalogoProductos c = abrir();
        elegir(c, "R3GATRIB");
        // The attribute table is fetched once, outside the Swing block; it belongs to the
        // catalogue already open.
        JTable t = Sesion.campo(c, "jTableAtributos");
        Sesion.edt(() -> {
            // The seeded text attribute 93201 is the grid's first row, with its value in column 1.
            t.editCellAt(0, 1);
            JTextField texto = (JTextField) t.getEditorComponent();
            texto.setText("AZUL");
            // Firing the editor's action, as Enter does in a text field, must end the edit and
            // store the typed value in the table instead of leaving it in the editor.
            texto.postActionEvent();
            assertFalse(t.isEditing());
            assertEquals("AZUL", t.getValueAt(0, 1));
        });
    }

    @Test
    void losProductosDeUnComboFijanSusPrecios() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            // Type 4 is used for the combo and type 1 for the piece; old combo rows are cleared so
            // the combo starts with no products.
            producto(st, "R3BCOMBO", "COMBO R3B", 4);
            producto(st, "R3BPIEZA", "PIEZA R3B", 1);
            st.executeUpdate("DELETE FROM far_productos_combos WHERE ID_PRODUCTO = 'R3BCOMBO'");
        }
        CatalogoProductos c = abrir();
        elegir(c, "R3BCOMBO");
        // A double click on a combo opens its products.
        Sesion.despues(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            // The double click is dispatched as a MOUSE_CLICKED event with click count 2 at point
            // (5, 5) on the list where the combo is selected.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        CatalogoProductosCombos combos = Sesion.ventana(CatalogoProductosCombos.class, 10);
        assertNotNull(combos);
        Sesion.despues(() -> Sesion.click(combos, "jButton3"));
        IngresarProductosCombos ingresar = Sesion.ventana(IngresarProductosCombos.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(ingresar, "Campo15")).setText("R3BPIEZA");
            ((JTextField) Sesion.campo(ingresar, "Campo2")).setText("PIEZA R3B");
            ((JTextField) Sesion.campo(ingresar, "precio1")).setText("4.50");
            ((JTextField) Sesion.campo(ingresar, "precio2")).setText("4");
            ((JTextField) Sesion.campo(ingresar, "cantidad")).setText("2");
            // Quantity 2 of a piece priced 4.50 and 4 gives the combo's expected prices below: 2 ×
            // 4.50 = 9.00 and 2 × 4 = 8.00.
            Sesion.click(ingresar, "jButton1");
        });
        // A fixed pause comes before the products list and the combo's prices are read.
        Thread.sleep(500);
        Sesion.edt(() -> assertEquals(1, ((JTable) Sesion.campo(combos, "jTable1")).getRowCount()));
        String[] p = fila("SELECT ROUND(PRECIO_VENTA_1, 2), ROUND(PRECIO_VENTA_2, 2), ROUND(PRECIO_VENTA_3, 2) FROM far_productos WHERE ID_PRODUCTO = 'R3BCOMBO'");
        assertEquals("9.00", p[0]);
        assertEquals("8.00", p[1]);
        // No third price was given for the piece, so the combo's third price is 0.00.
        assertEquals("0.00", p[2]);

        // Removing it leaves the combo without products and without price.
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(combos, "jTable1")).setRowSelectionInterval(0, 0);
            // jButton4 removes the selected product row, after which the combo's first price is
            // expected back at 0.00.
            Sesion.click(combos, "jButton4");
        });
        assertEquals(null, fila("SELECT 1 FROM far_productos_combos WHERE ID_PRODUCTO = 'R3BCOMBO'"));
        assertEquals("0.00", fila("SELECT ROUND(PRECIO_VENTA_1, 2) FROM far_productos WHERE ID_PRODUCTO = 'R3BCOMBO'")[0]);
    }

    @Test
    void enterEnLaBusquedaFiltraPorLaFamiliaYElEstadoElegidos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            producto(st, "R31ACT", "BROCA R31", 1);
            producto(st, "R31INA", "BROCA R31", 1);
            producto(st, "R31OTRA", "BROCA R31", 1);
            // Only R31ACT stays active, and R31OTRA then moves to 9502, so of the three same-named
            // products only R31INA is both inactive and in family 9503.
            st.executeUpdate("UPDATE far_productos SET ACTIVO = IF(ID_PRODUCTO = 'R31ACT', 'A', 'I') WHERE ID_PRODUCTO LIKE 'R31%'");
            st.executeUpdate("UPDATE far_productos SET ID_PRODUCTO_FAMILIA = 9502 WHERE ID_PRODUCTO = 'R31OTRA'");
        }
        CatalogoProductos c = abrir();
        Sesion.despues(() -> Sesion.click(c, "jButton11"));
        CatalogoProductosBusqueda b = Sesion.ventana(CatalogoProductosBusqueda.class, 10);
        Sesion.edt(() -> {
            seleccionar(Sesion.campo(b, "nombreFamilia"), "FAMILIA 9503");
            seleccionar(Sesion.campo(b, "estadoBusqueda"), "Inactivo");
            JTextField nombre = Sesion.campo(b, "Nombre");
            nombre.setText("BROCA R31");
            // Enter in the name field must run the search with the chosen family and state.
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
        });
        Thread.sleep(500);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            // The search result is read from the catalogue's own list, not from the search window.
            assertEquals("R31INA", t.getValueAt(0, 0));
        });
    }

    @Test
    void laImportacionDeExcelCreaLosProductosYSusCatalogos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BXLS1'");
            st.executeUpdate("DELETE FROM far_productos_categorias WHERE NOMBRE_PRODUCTO_CATEGORIA = 'CAT XLS R3B'");
            st.executeUpdate("DELETE FROM far_marcas WHERE NOMBRE_MARCA = 'MARCA XLS R3B'");
        }
        File xls = File.createTempFile("productos", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();
        // Row 0 is a header and the product is on row 1; the assertions below tie code, barcode,
        // name, category, group, family, brand and Acero as specifications to their cells, and the
        // 11.30 cell to price 1.
        hoja.createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = hoja.createRow(1);
        Object[] valores = { "R3BXLS1", "7501234", "MARTILLO XLS", "CAT XLS R3B", "GRUPO XLS R3B", "FAMILIA XLS R3B", "MARCA XLS R3B",
                             5.65, 11.30, 10.17, 9.04, 7.91, 6.78, "No", "No", "Acero" };
        for (int i = 0; i < valores.length; i++) {
            // Double values go in as numeric cells and all others as text, so the importer meets
            // both kinds.
            if (valores[i] instanceof Double) {
                r.createCell(i).setCellValue((Double) valores[i]);
            } else {
                r.createCell(i).setCellValue(valores[i].toString());
            }
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        CatalogoProductos c = abrir();
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportar imp = Sesion.ventana(CatalogoProductosImportar.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("1");
            // Loading one row reads just the data row written at row 1.
            Sesion.click(imp, "jButton2");
        });
        String[] p = null;
        // The import finishes later, so the joined row is polled up to 50 times at 200 ms, about
        // ten seconds; the joins need the family, group, category and brand created from the
        // sheet's names.
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            p = fila("SELECT a.NOMBRE_PRODUCTO, a.CODIGO_BARRA, ROUND(a.PRECIO_VENTA_1, 2), f.NOMBRE_PRODUCTO_FAMILIA, g.NOMBRE_GRUPO, "
                   + "k.NOMBRE_PRODUCTO_CATEGORIA, m.NOMBRE_MARCA, a.ESPECIFICACIONES FROM far_productos a "
                   + "JOIN far_productos_familias f ON a.ID_PRODUCTO_FAMILIA = f.ID_PRODUCTO_FAMILIA JOIN far_grupos g ON f.ID_GRUPO = g.ID_GRUPO "
                   + "JOIN far_productos_categorias k ON g.ID_PRODUCTO_CATEGORIA = k.ID_PRODUCTO_CATEGORIA JOIN far_marcas m ON a.ID_MARCA = m.ID_MARCA "
                   + "WHERE a.ID_PRODUCTO = 'R3BXLS1'");
        }
        assertNotNull(p, "the product was not imported");
        assertEquals("MARTILLO XLS|7501234|FAMILIA XLS R3B|GRUPO XLS R3B|CAT XLS R3B|MARCA XLS R3B|Acero",
                     String.join("|", p[0], p[1], p[3], p[4], p[5], p[6], p[7]));
        // As with a typed price, 11.30 is stored divided by 1 + IVA.
        assertEquals(11.30 / (1 + GeneralTools.IVA), Double.parseDouble(p[2]), 0.01);
        // The extra-percentage row is awaited before counting, as a sign that the import's later
        // writes are done.
        for (int i = 0; i < 50 && fila("SELECT 1 FROM far_productos_porcentajes_extras WHERE ID_PRODUCTO = 'R3BXLS1'") == null; i++) {
            Thread.sleep(200);
        }
        // One minimum/maximum row is expected for each branch other than 0; with three such
        // branches the product would have three rows.
        assertEquals(fila("SELECT COUNT(*) FROM far_sucursales WHERE ID_SUCURSAL <> 0")[0],
                     fila("SELECT COUNT(*) FROM far_productos_minimos_maximos WHERE ID_PRODUCTO = 'R3BXLS1'")[0]);
        // After the load the catalogue lists it.
        for (int i = 0; i < 50 && imp.isShowing(); i++) {
            Thread.sleep(200);
        }
        // The loop above waits up to ten seconds for the import window to close before the product
        // is looked up in the list.
        elegir(c, "R3BXLS1");
    }

    /** A row left empty within the count to load is logged as an error; the rows read before it stay loaded. */
    @Test
    void laImportacionConUnaFilaVaciaGuardaLasDemas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BXLS2'");
        }
        File xls = File.createTempFile("productos", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();
        hoja.createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = hoja.createRow(1);
        Object[] valores = { "R3BXLS2", "7501235", "SERRUCHO XLS", "CAT XLS R3B", "GRUPO XLS R3B", "FAMILIA XLS R3B", "MARCA XLS R3B",
                             5.65, 11.30, 10.17, 9.04, 7.91, 6.78, "No", "No", "Acero" };
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] instanceof Double) {
                r.createCell(i).setCellValue((Double) valores[i]);
            } else {
                r.createCell(i).setCellValue(valores[i].toString());
            }
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        CatalogoProductos c = abrir();
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportar imp = Sesion.ventana(CatalogoProductosImportar.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("2");
            // Two rows are asked for but the sheet holds one, so the second, sheet row 3 with the
            // header counted, is empty.
            Sesion.click(imp, "jButton2");
        });
        JButton iniciar = Sesion.campo(imp, "jButton2");
        JTextArea log = Sesion.campo(imp, "log");
        // Waits up to ten seconds, stopping early when the window closes or when the start button
        // is enabled again with text in the log, which marks the end of the run.
        for (int i = 0; i < 100 && imp.isShowing() && !(iniciar.isEnabled() && log.getText().length() > 0); i++) {
            Thread.sleep(100);
        }
        assertNotNull(fila("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = 'R3BXLS2'"), String.valueOf(TestSupport.messages()));
        // The log names the empty row by its 1-based sheet number, 3.
        assertTrue(((JTextArea) Sesion.campo(imp, "log")).getText().startsWith("Error Fila 3:"));
    }

    /** A row whose category cell is empty is logged as an error; the other rows are loaded. */
    @Test
    void laImportacionConUnaCategoriaVaciaGuardaLasDemas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO IN ('R3BXLS3', 'R3BXLS4')");
        }
        File xls = File.createTempFile("productos", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();
        hoja.createRow(0).createCell(0).setCellValue("CODIGO");
        Object[] valores = { "R3BXLS3", "7501236", "TENAZA XLS", "CAT XLS R3B", "GRUPO XLS R3B", "FAMILIA XLS R3B", "MARCA XLS R3B",
                             5.65, 11.30, 10.17, 9.04, 7.91, 6.78, "No", "No", "Acero" };
        for (int f = 1; f <= 2; f++) {
            HSSFRow r = hoja.createRow(f);
            // Codes R3BXLS3 and R3BXLS4 come from f + 2 for f equal to 1 and 2.
            valores[0] = "R3BXLS" + (f + 2);
            for (int i = 0; i < valores.length; i++) {
                // Cell 3, the category, is skipped in the second data row only, so R3BXLS3 is
                // complete and R3BXLS4 lacks its category.
                if (f == 2 && i == 3) {
                    continue;
                } else if (valores[i] instanceof Double) {
                    r.createCell(i).setCellValue((Double) valores[i]);
                } else {
                    r.createCell(i).setCellValue(valores[i].toString());
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        CatalogoProductos c = abrir();
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportar imp = Sesion.ventana(CatalogoProductosImportar.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("2");
            Sesion.click(imp, "jButton2");
        });
        JButton iniciar = Sesion.campo(imp, "jButton2");
        JTextArea log = Sesion.campo(imp, "log");
        for (int i = 0; i < 100 && imp.isShowing() && !(iniciar.isEnabled() && log.getText().length() > 0); i++) {
            Thread.sleep(100);
        }
        // The import stays open with the row's error to read.
        assertTrue(imp.isShowing());
        assertNotNull(fila("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = 'R3BXLS3'"), String.valueOf(TestSupport.messages()));
        assertEquals(null, fila("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = 'R3BXLS4'"));
        // The second data row is sheet row 3, and its message names the category.
        assertTrue(((JTextArea) Sesion.campo(imp, "log")).getText().startsWith("Error Fila 3: La Categoria"));
    }

    @Test
    void elCambioDeCodigoLlevaElProductoYSusFilasAlCodigoNuevo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BNUEVO'");
            // Minimum/maximum rows of both codes are cleared so that after the change the only one
            // is the row inserted below.
            st.executeUpdate("DELETE FROM far_productos_minimos_maximos WHERE ID_PRODUCTO IN ('R3BVIEJO', 'R3BNUEVO')");
            producto(st, "R3BVIEJO", "LLAVE R3B", 1);
            // A minimum of 3 for branch 1 under the old code lets the test see a related row
            // follow the product.
            st.executeUpdate("INSERT INTO far_productos_minimos_maximos (ID_PRODUCTO, ID_SUCURSAL, EXISTENCIA_MINIMA) VALUES ('R3BVIEJO', 1, 3)");
        }
        CatalogoProductos c = abrir();
        elegir(c, "R3BVIEJO");
        Sesion.despues(() -> Sesion.click(c, "btnCambiarCodigoProducto"));
        CatalogoProductosCambioCodigo cambio = Sesion.ventana(CatalogoProductosCambioCodigo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(cambio, "nuevoCodigo")).setText("R3BNUEVO");
            Sesion.click(cambio, "jButton1");
        });
        String[] p = null;
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            // The join finds a row only when both the product and its minimum/maximum row carry
            // the new code.
            p = fila("SELECT a.NOMBRE_PRODUCTO, m.EXISTENCIA_MINIMA FROM far_productos a, far_productos_minimos_maximos m "
                   + "WHERE a.ID_PRODUCTO = m.ID_PRODUCTO AND a.ID_PRODUCTO = 'R3BNUEVO'");
        }
        assertNotNull(p);
        assertEquals("LLAVE R3B", p[0]);
        // The old code must be gone, not copied.
        assertEquals(null, fila("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = 'R3BVIEJO'"));
    }

    @Test
    void lasEtiquetasSeVenYSeImprimenConElPrecioConIva() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            producto(st, "R3BETIQ", "SIERRA R3B", 1);
        }
        CatalogoProductos c = abrir();
        elegir(c, "R3BETIQ");
        // btnEtiquetas is clicked directly on the Swing thread and the labels window then awaited.
        Sesion.edt(() -> Sesion.click(c, "btnEtiquetas"));
        CatalogoProductosImprimirEtiquetas1 e = Sesion.ventana(CatalogoProductosImprimirEtiquetas1.class, 10);
        assertNotNull(e);
        Sesion.edt(() -> Sesion.click(e, "jButton1"));
        // A report viewer window must open; when none does, the collected messages give the
        // reason.
        assertNotNull(Sesion.ventana(net.sf.jasperreports.view.JasperViewerCustom.class, 5), "no preview: " + TestSupport.messages());

        // Each report is also run straight through ReportManager to PDF for product R3BETIQ and
        // branch 1, and its first page's text is extracted for checking.
        for (String reporte : new String[] { "codigosBarraNuevo", "codigosBarra3s", "codigosBarra4s" }) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("idProducto", "R3BETIQ");
            map.put("idSucursal", "1");
            ReportManager rp = new ReportManager();
            try (Connection conn = TestSupport.connection()) {
                rp.ExecuteReport(reporte, "EnviarPDF", map, conn, 0, new Vector());
            }
            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getAbsolutePath())).getTextFromPage(1);
            assertTrue(texto.contains("SIERRA R3B"), reporte + ": " + texto);
            assertTrue(texto.contains("R3BETIQ"), reporte + ": " + texto);
            // The product was seeded with price 1 at 10, and each label must show it with IVA as
            // 11.30.
            assertTrue(texto.contains("11.30"), reporte + ": " + texto);
        }
        // No message shown during the test may contain "Error".
        assertFalse(TestSupport.messages().stream().anyMatch(m -> m.contains("Error")));
    }

    /** Sets the file the loader's chooser would have given and starts the load with "," as separator. */
    private static void cargarCsv(java.awt.Window carga, String contenido) throws Exception {
        File csv = File.createTempFile("carga", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), contenido);
        Sesion.edt(() -> {
            // getDeclaredField sees only fields declared on the loader's own class, so that class
            // must declare a field named file; setAccessible lets the test write it even when it
            // is not public.
            java.lang.reflect.Field f = carga.getClass().getDeclaredField("file");
            f.setAccessible(true);
            f.set(carga, csv);
            ((JTextField) Sesion.campo(carga, "archivo")).setText(csv.getName());
            ((JTextField) Sesion.campo(carga, "txtSeparador")).setText(",");
            Sesion.click(carga, "jButton2");
        });
    }

    /** Carga Precios: each line's five prices (with IVA) go, without IVA, onto the product of its code. */
    @Test
    void laCargaDePreciosPoneLosPreciosDelCsv() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            producto(st, "R17PRECIO", "PRECIO R17", 1);
        }
        CatalogoProductos c = abrir();
        Sesion.despues(() -> Sesion.click(c, "btnCargaPrecios"));
        productoPreciosCargaCSV carga = Sesion.ventana(productoPreciosCargaCSV.class, 10);
        assertNotNull(carga);
        cargarCsv(carga, "CODIGO,PRECIO1,PRECIO2,PRECIO3,PRECIO4,PRECIO5\nR17PRECIO,113,56.5,33.9,22.6,11.3\n");
        // The expected values are each CSV price divided by 1.13: 113 gives 100.00, 56.5 gives
        // 50.00 and 11.3 gives 10.00 for prices 1, 2 and 5.
        assertEquals("100.00|50.00|10.00", Venta.esperar("SELECT CONCAT_WS('|', FORMAT(PRECIO_VENTA_1, 2), FORMAT(PRECIO_VENTA_2, 2), "
                                                   + "FORMAT(PRECIO_VENTA_5, 2)) FROM far_productos WHERE ID_PRODUCTO = 'R17PRECIO'", "100.00|50.00|10.00"));
    }

    /** Carga Graduaciones (a branch that shows graduations): each line's six values go onto the product of its code. */
    @Test
    void laCargaDeGraduacionesPoneLasDelCsv() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            catalogos(st);
            producto(st, "R17GRAD", "GRADUACION R17", 1);
            // Branch 1 is set to show graduations for the span of this test.
            st.executeUpdate("UPDATE far_sucursales SET TAB_GRADUACIONES = 'Si' WHERE ID_SUCURSAL = 1");
        }
        try {
            CatalogoProductos c = abrir();
            Sesion.despues(() -> Sesion.click(c, "btnCargaGraduaciones"));
            productosGraduacionesCargaCSV carga = Sesion.ventana(productosGraduacionesCargaCSV.class, 10);
            assertNotNull(carga);
            cargarCsv(carga, "CODIGO,ODE,ODC,ODA,OIE,OIC,OIA\nR17GRAD,-1.25,-0.50,+2.00,-1.00,-0.75,+2.25\n");
            // The values are expected back exactly as written, signs and two decimals included,
            // such as +2.00.
            assertEquals("-1.25|-0.50|+2.00|-1.00|-0.75|+2.25", Venta.esperar("SELECT CONCAT_WS('|', OD_ESFERA, OD_CILINDRO, OD_ADICION, OI_ESFERA, "
                + "OI_CILINDRO, OI_ADICION) FROM far_productos WHERE ID_PRODUCTO = 'R17GRAD'", "-1.25|-0.50|+2.00|-1.00|-0.75|+2.25"));
        } finally {
            // The finally block sets branch 1 back to 'No' even when an assertion fails, so later
            // tests see it without graduations.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_sucursales SET TAB_GRADUACIONES = 'No' WHERE ID_SUCURSAL = 1");
            }
        }
    }
}
