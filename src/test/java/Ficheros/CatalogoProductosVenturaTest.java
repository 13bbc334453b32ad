/*
 * Drives the Ventura product catalogue, whose products carry brand, model, colour, size and
 * feature ids, through its Swing windows against a live database. Each test seeds its fixed ids
 * with REPLACE INTO or deletes them, logs in as admin, opens the catalogue from the menu and works
 * widgets found by field name on the event thread. Results are read back as one '|'-joined SQL
 * string, from the catalogue's jTable1, or from a text field. The spreadsheet import is polled
 * because it completes apart from the click, and unlike the Texaco import it is fed through a
 * JFileChooser.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Reportes.Informe;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The catalogue of products by brand, model, colour and size, as the menu opens it. */
class CatalogoProductosVenturaTest {

    @AfterEach
    void cerrar() throws Exception {
        // After each test every window is closed through Sesion.cerrarTodo. The
        // TestSupport.messages() result is dropped here, while inside the tests it serves as the
        // assertion text.
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Editing a product's colour names it anew from its family, brand, model, colour and size, and saves both with its price (the branch shows prices without IVA). */
    @Test
    void otroColorRenombraYGuardaElProducto() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95172, 'CAMISA', 95170)");
            st.executeUpdate("REPLACE INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (95172, 'MARCA R17')");
            st.executeUpdate("REPLACE INTO far_modelos (ID_MODELO, NOMBRE_MODELO, ID_MARCA) VALUES (95172, 'POLO', 95172)");
            // There are two colours: the product starts on 95172 (AZUL R17) and should end on
            // 95173 (ROJO R17).
            st.executeUpdate("REPLACE INTO far_colores (ID_COLOR, NOMBRE_COLOR) VALUES (95172, 'AZUL R17'), (95173, 'ROJO R17')");
            st.executeUpdate("REPLACE INTO far_medidas (ID_MEDIDA, NOMBRE_MEDIDA) VALUES (95172, 'TALLA M')");
            // The feature ALGODON is linked to the product but appears in neither its seeded name
            // nor the expected one.
            st.executeUpdate("REPLACE INTO far_caracteristicas (ID_CARACTERISTICA, NOMBRE_CARACTERISTICA) VALUES (95172, 'ALGODON')");
            // Every lookup id is 95172, and the stored name is family, brand, model, colour and
            // size joined by spaces.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, ID_MODELO, ID_COLOR, ID_MEDIDA, "
                    + "ID_CARACTERISTICA, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, ID_UNIDAD_MEDIDA_VENTA, PRECIO_VENTA_1, GRAVADO, EDITAR_DESCRIPCION, "
                    + "PERMITIR_FACTURAR_MENOS_COSTO, GARANTIA, ACTIVO) VALUES ('R17VEN', 'CAMISA MARCA R17 POLO AZUL R17 TALLA M', 95172, 95172, "
                    + "95172, 95172, 95172, 95172, 1, 1, 1, 10, 'Si', 'No', 'No', '0', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "R17VEN");
            Sesion.click(c, "jButton5");
            // Choosing ROJO R17 in the colour combo is the change under test. Price 1 is then
            // typed and jButton1 pressed, all in one event-thread task.
            Informe.elegir(c, "nombreColor", "ROJO R17");
            ((JTextField) Sesion.campo(c, "PrecioVenta1")).setText("22.60");
            Sesion.click(c, "jButton1");
        });
        // The expected string is the name with AZUL R17 swapped for ROJO R17, ID_COLOR 95173, and
        // the typed 22.60 formatted to two decimals.
        assertEquals("CAMISA MARCA R17 POLO ROJO R17 TALLA M|95173|22.60", Inventario.valor("SELECT CONCAT_WS('|', NOMBRE_PRODUCTO, ID_COLOR, "
                + "FORMAT(PRECIO_VENTA_1, 2)) FROM far_productos WHERE ID_PRODUCTO = 'R17VEN'"), String.valueOf(TestSupport.messages()));
    }

    /** Typing price 2 while price 1 is empty still works out the margins from the average cost. */
    @Test
    void precioDosConPrecioUnoVacioCalculaElPorcentaje() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95401, 'FAMILIA R40', 95170)");
            // Price 1 starts at 10 and the average cost at 8. Typing 16 for price 2 against a cost
            // of 8 gives (16 − 8) / 16 = 50 percent, the expected value.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, "
                    + "ID_UNIDAD_MEDIDA_VENTA, PRECIO_VENTA_1, PRECIO_PROMEDIO, GRAVADO, EDITAR_DESCRIPCION, PERMITIR_FACTURAR_MENOS_COSTO, GARANTIA, ACTIVO) "
                    + "VALUES ('R40VEP', 'PRODUCTO R40 PRECIOS', 95401, 1, 1, 1, 10, 8, 'Si', 'No', 'No', '0', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "R40VEP");
            Sesion.click(c, "jButton5");
            ((JTextField) Sesion.campo(c, "PrecioVenta1")).setText("");
            JTextField precio2 = Sesion.campo(c, "PrecioVenta2");
            precio2.setText("16");
            // setText triggers no key listener, so the key event is sent after it.
            Inventario.tecla(precio2, KeyEvent.VK_6);
        });
        // The trailing separator and its zeros are stripped, so '50.00' and '50,00' both compare
        // as '50'.
        assertEquals("50", ((JTextField) Sesion.campo(c, "porcentaje2")).getText().replaceAll("[.,]0*$", ""));
    }

    /** Enter in a new product's barcode field moves on to the name, whose release of the key leaves the name whole. */
    @Test
    void enterEnElCodigoDeBarraDejaEnteroElNombre() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Family and size rows are seeded with ACTIVO 'A'; both are picked by name in the
            // new-product dialog below.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ACTIVO, ES_GASTO) "
                    + "VALUES (95421, 'FAMILIA R42', 95170, 'A', 'No')");
            st.executeUpdate("REPLACE INTO far_medidas (ID_MEDIDA, NOMBRE_MEDIDA, ACTIVO) VALUES (95421, 'TALLA R42', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarProductoVentura d = Sesion.ventana(IngresarProductoVentura.class, 10);
        Sesion.edt(() -> {
            Informe.elegir(d, "nombreFamiliaProductos", "FAMILIA R42");
            Informe.elegir(d, "nombreMedida", "TALLA R42");
            JTextArea nombre = Sesion.campo(d, "Campo3");
            // The name is read after the family and size are chosen and before Enter is sent, so
            // any text those choices put there becomes the baseline.
            String antes = nombre.getText();
            ((JTextField) Sesion.campo(d, "codigoBarra")).postActionEvent();
            // The Enter key then goes to the name area, whose text must stay the same as before.
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
            assertEquals(antes, nombre.getText());
        });
    }

    /** The import keeps prices 3 to 5 of the spreadsheet and stores the average cost without IVA, as it does the prices. */
    @Test
    void enterEnLaBusquedaFiltraPorLaFamiliaYElEstadoElegidos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95174, 'FAMILIA R31V', 95170)");
            // Three products share the name BROCA R31V: R31VA in family 95174, active; R31VI in
            // 95174, inactive; and R31VO in family 1, inactive. Only R31VI matches both the family
            // and 'Inactivo'.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, ES_GASTO, ACTIVO) VALUES "
                    + "('R31VA', 'BROCA R31V', 95174, 1, 'No', 'A'), ('R31VI', 'BROCA R31V', 95174, 1, 'No', 'I'), ('R31VO', 'BROCA R31V', 1, 1, 'No', 'I')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton11"));
        CatalogoProductosBusquedaVentura b = Sesion.ventana(CatalogoProductosBusquedaVentura.class, 10);
        Sesion.edt(() -> {
            Informe.elegir(b, "nombreFamilia", "FAMILIA R31V");
            Informe.elegir(b, "estadoBusqueda", "Inactivo");
            JTextField nombre = Sesion.campo(b, "Nombre");
            nombre.setText("BROCA R31V");
            // Enter in the name field runs the search without any button.
            Inventario.tecla(nombre, KeyEvent.VK_ENTER);
        });
        // A fixed pause lets the search refill jTable1 in the catalogue window, which is the table
        // read here, not the search window's.
        Thread.sleep(500);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            assertEquals("R31VI", t.getValueAt(0, 0));
        });
    }

    @Test
    void importarGuardaLosCincoPreciosYElCostoSinIva() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The dependent row in far_productos_minimos_maximos is removed before the product, so
            // each run imports a product that does not yet exist.
            st.executeUpdate("DELETE FROM far_productos_minimos_maximos WHERE ID_PRODUCTO = 'R40VEI'");
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R40VEI'");
        }
        File xls = File.createTempFile("ventura", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        libro.createSheet().createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = libro.getSheetAt(0).createRow(1);
        r.createCell(0).setCellValue("R40VEI");
        r.createCell(1).setCellValue("7409040");
        r.createCell(2).setCellValue("CAMISA R40");
        r.createCell(3).setCellValue("CAMISAS R40");
        // Seven amounts fill columns 4 to 10, after the code, barcode, name and family name in
        // columns 0 to 3.
        double[] montos = { 22.60, 1, 11.30, 10.17, 9.04, 7.91, 6.78 };
        for (int i = 0; i < montos.length; i++) {
            r.createCell(4 + i).setCellValue(montos[i]);
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        // Here jButton14 leads to a file chooser, obtained from Inventario.selector;
        // approveSelection acts as its Open button.
        JFileChooser selector = Inventario.selector();
        Sesion.edt(() -> {
            selector.setSelectedFile(xls);
            selector.approveSelection();
        });
        // PRECIO_VENTA_2 is not read; the query puts price 1, prices 3 to 5 and the average cost
        // in one string.
        String sql = "SELECT CONCAT_WS('|', FORMAT(PRECIO_VENTA_1, 2), FORMAT(PRECIO_VENTA_3, 2), FORMAT(PRECIO_VENTA_4, 2), FORMAT(PRECIO_VENTA_5, 2), "
                + "FORMAT(PRECIO_PROMEDIO, 2)) FROM far_productos WHERE ID_PRODUCTO = 'R40VEI'";
        String p = null;
        // The loop makes up to 50 tries 200 ms apart, about 10 seconds, and stops once the product
        // row exists.
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            p = Inventario.valor(sql);
        }
        // Each expected figure is a sheet amount divided by 1.13. So 22.60 gives an average cost
        // of 20.00, 11.30 gives price 1 as 10.00, and 9.04, 7.91 and 6.78 give prices 3 to 5 as
        // 8.00, 7.00 and 6.00.
        assertEquals("10.00|8.00|7.00|6.00|20.00", p, String.valueOf(TestSupport.messages()));
    }
}
