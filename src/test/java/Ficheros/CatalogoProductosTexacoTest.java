/*
 * Drives the Texaco product catalogue through its real Swing windows against a live database, then
 * checks the stored rows or the on-screen list. Each test first deletes or REPLACEs the fixed
 * product ids it uses, so a rerun starts from the same rows. It then logs in as admin, opens the
 * catalogue from the menu, fills widgets looked up by field name and clicks buttons by name. The
 * import tests write a one-row .xls with Apache POI and poll the database, since the import
 * finishes apart from the click. The other tests read a text field or the table afterwards.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Texaco catalogue's Import button opens its spreadsheet import, which loads the products. */
class CatalogoProductosTexacoTest {

    @AfterEach
    void cerrar() throws Exception {
        // Sesion.cerrarTodo runs after each test, pass or fail, so the next test starts its own
        // login and menu walk.
        Sesion.cerrarTodo();
    }

    @Test
    void elBotonImportarCargaLosProductosDelExcel() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // With the row removed first, the later poll can only find a product written by this
            // run's import, not one left by an earlier run.
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BTX1'");
        }
        File xls = File.createTempFile("texaco", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        // Row 0 is a one-cell header and the product sits in row 1, with code, barcode, name and
        // family name in columns 0 to 3.
        libro.createSheet().createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = libro.getSheetAt(0).createRow(1);
        r.createCell(0).setCellValue("R3BTX1");
        r.createCell(1).setCellValue("7409999");
        r.createCell(2).setCellValue("ACEITE R3B");
        r.createCell(3).setCellValue("LUBRICANTES R3B");
        // Six amounts fill columns 4 to 9; only the name and the family are checked below.
        double[] montos = { 5.65, 11.30, 10.17, 9.04, 7.91, 6.78 };
        for (int i = 0; i < montos.length; i++) {
            r.createCell(4 + i).setCellValue(montos[i]);
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Texaco)");
        CatalogoProductosTexaco c = Sesion.ventana(CatalogoProductosTexaco.class, 10);
        // The Import button is clicked through Sesion.despues, and the import window is then
        // fetched by class with a limit of 10, since that click is what opens it.
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportarTexaco imp = Sesion.ventana(CatalogoProductosImportarTexaco.class, 10);
        assertNotNull(imp);
        // The file path and the 'filas' value are set on the event thread before jButton2 starts
        // the import.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("1");
            Sesion.click(imp, "jButton2");
        });
        String p = null;
        // The loop polls at most 50 times with 200 ms pauses, about 10 seconds, and ends as soon
        // as the join returns a row; p stays null if none appears.
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            try (Connection c2 = TestSupport.connection();
                 ResultSet rs = c2.createStatement().executeQuery("SELECT a.NOMBRE_PRODUCTO, f.NOMBRE_PRODUCTO_FAMILIA FROM far_productos a "
                     + "JOIN far_productos_familias f ON a.ID_PRODUCTO_FAMILIA = f.ID_PRODUCTO_FAMILIA WHERE a.ID_PRODUCTO = 'R3BTX1'")) {
                // Name and family name are joined with '|', so one assertEquals checks that the
                // family given by name in column 3 was linked through ID_PRODUCTO_FAMILIA.
                p = rs.next() ? rs.getString(1) + "|" + rs.getString(2) : null;
            }
        }
        // On failure the collected TestSupport messages become the assertion text.
        assertEquals("ACEITE R3B|LUBRICANTES R3B", p, String.valueOf(TestSupport.messages()));
    }

    /** A row with no barcode stores none, not the text "null". */
    @Test
    void unaFilaSinCodigoDeBarraLoGuardaNulo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BTX2'");
        }
        File xls = File.createTempFile("texaco", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        libro.createSheet().createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = libro.getSheetAt(0).createRow(1);
        r.createCell(0).setCellValue("R3BTX2");
        // Cell 1, the barcode column, is never created, so the row has no barcode value at all
        // rather than an empty string.
        r.createCell(2).setCellValue("GRASA R3B");
        r.createCell(3).setCellValue("LUBRICANTES R3B");
        for (int i = 4; i < 10; i++) {
            r.createCell(i).setCellValue(11.30);
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            libro.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Texaco)");
        CatalogoProductosTexaco c = Sesion.ventana(CatalogoProductosTexaco.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportarTexaco imp = Sesion.ventana(CatalogoProductosImportarTexaco.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("1");
            Sesion.click(imp, "jButton2");
        });
        String p = null;
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            try (Connection c2 = TestSupport.connection();
                 ResultSet rs = c2.createStatement().executeQuery("SELECT IFNULL(CODIGO_BARRA, '(nulo)') FROM far_productos WHERE ID_PRODUCTO = 'R3BTX2'")) {
                p = rs.next() ? rs.getString(1) : null;
            }
        }
        assertEquals("(nulo)", p, String.valueOf(TestSupport.messages()));
    }

    /** Typing price 2 while price 1 is empty still works out the margins from the average cost. */
    @Test
    void precioDosConPrecioUnoVacioCalculaElPorcentaje() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // REPLACE keeps reruns from failing on duplicate keys; the product starts with
            // PRECIO_VENTA_1 10 and PRECIO_PROMEDIO 8.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95402, 'FAMILIA R40T', 95170)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, "
                    + "ID_UNIDAD_MEDIDA_VENTA, PRECIO_VENTA_1, PRECIO_PROMEDIO, GRAVADO, EDITAR_DESCRIPCION, PERMITIR_FACTURAR_MENOS_COSTO, GARANTIA, ACTIVO) "
                    + "VALUES ('R40TXP', 'PRODUCTO R40 TEXACO', 95402, 1, 1, 1, 10, 8, 'Si', 'No', 'No', '0', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Texaco)");
        CatalogoProductosTexaco c = Sesion.ventana(CatalogoProductosTexaco.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "R40TXP");
            Sesion.click(c, "jButton5");
            ((JTextField) Sesion.campo(c, "PrecioVenta1")).setText("");
            JTextField precio2 = Sesion.campo(c, "PrecioVenta2");
            precio2.setText("16");
            // setText fires no key listener, so a key event follows to drive the code that reacts
            // to typing in the price field.
            Inventario.tecla(precio2, KeyEvent.VK_6);
        });
        // The expected 50 equals (16 − 8) / 16 as a percentage, using the average cost of 8. The
        // regex drops a trailing separator with its zeros, so '50.00' and '50,00' both become
        // '50'.
        assertEquals("50", ((JTextField) Sesion.campo(c, "porcentaje2")).getText().replaceAll("[.,]0*$", ""));
    }

    /** Buscar doubles the apostrophe of a name; the list still finds the name as typed. */
    @Test
    void buscarUnNombreConApostrofeLoEncuentra() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The doubled quote in the SQL literal stores a single apostrophe, giving the name
            // BROCA D'ARCY R56TX.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, ES_GASTO, ACTIVO) "
                    + "VALUES ('R56TX', 'BROCA D''ARCY R56TX', 1, 1, 'No', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Texaco)");
        CatalogoProductosTexaco c = Sesion.ventana(CatalogoProductosTexaco.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton11"));
        CatalogoProductosBusqueda b = Sesion.ventana(CatalogoProductosBusqueda.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(b, "Nombre")).setText("D'ARCY R56TX");
            Sesion.click(b, "jButton1");
        });
        // A fixed pause lets the search refill jTable1 before it is read. Exactly one row with
        // R56TX in column 0 is expected, so no other product may contain this name.
        Thread.sleep(500);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            assertEquals("R56TX", t.getValueAt(0, 0));
        });
    }
}
