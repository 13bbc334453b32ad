package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Texaco catalogue's Import button opens its spreadsheet import, which loads the products. */
class CatalogoProductosTexacoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void elBotonImportarCargaLosProductosDelExcel() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BTX1'");
        }
        File xls = File.createTempFile("texaco", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook libro = new HSSFWorkbook();
        libro.createSheet().createRow(0).createCell(0).setCellValue("CODIGO");
        HSSFRow r = libro.getSheetAt(0).createRow(1);
        r.createCell(0).setCellValue("R3BTX1");
        r.createCell(1).setCellValue("7409999");
        r.createCell(2).setCellValue("ACEITE R3B");
        r.createCell(3).setCellValue("LUBRICANTES R3B");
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
        Sesion.despues(() -> Sesion.click(c, "jButton14"));
        CatalogoProductosImportarTexaco imp = Sesion.ventana(CatalogoProductosImportarTexaco.class, 10);
        assertNotNull(imp);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(imp, "archivo")).setText(xls.getAbsolutePath());
            ((JTextField) Sesion.campo(imp, "filas")).setText("1");
            Sesion.click(imp, "jButton2");
        });
        String p = null;
        for (int i = 0; i < 50 && p == null; i++) {
            Thread.sleep(200);
            try (Connection c2 = TestSupport.connection();
                 ResultSet rs = c2.createStatement().executeQuery("SELECT a.NOMBRE_PRODUCTO, f.NOMBRE_PRODUCTO_FAMILIA FROM far_productos a "
                     + "JOIN far_productos_familias f ON a.ID_PRODUCTO_FAMILIA = f.ID_PRODUCTO_FAMILIA WHERE a.ID_PRODUCTO = 'R3BTX1'")) {
                p = rs.next() ? rs.getString(1) + "|" + rs.getString(2) : null;
            }
        }
        assertEquals("ACEITE R3B|LUBRICANTES R3B", p, String.valueOf(TestSupport.messages()));
    }
}
