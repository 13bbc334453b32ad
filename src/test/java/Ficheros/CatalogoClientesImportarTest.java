/*
 * Writes a small .xls with a header row and two clients, one with a registration number and one
 * with no documents, then imports it through the clients catalogue's import dialog. It waits for
 * the dialog to close and checks the stored rows. The first client is keyed by its registration
 * number with digits only, and the second gets a code equal to its generated id. No message may
 * have been shown during the import.
 */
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
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CatalogoClientesImportarTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Null values get no cell, so those positions stay blank in the sheet.
     */
    private static void fila(HSSFSheet hoja, int n, String... valores) {
        HSSFRow row = hoja.createRow(n);
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] != null) {
                row.createCell(i).setCellValue(valores[i]);
            }
        }
    }

    @Test
    void lasFilasDelArchivoSeIngresanComoClientes() throws Exception {
        File xls = File.createTempFile("clientes", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            // Row 0 is the header, and the two data rows follow in the same column order.
            fila(hoja, 0, "Registro", "Nombre", "Juridica", "Nit", "Dui", "Giro", "Contribuyente", "Departamento", "Municipio", "Direccion",
                    "Telefono", "Contacto", "Email", "Pais", "Limite", "Dias");
            // The registration "55120-9" is expected back as ID_CLIENTE 551209, with the dash
            // dropped.
            fila(hoja, 1, "55120-9", "LIBRERIA IMPORTADA", "Si", "0614-111111-111-1", null, "LIBRERIA", "MEDIANO CONTRIBUYENTE", "SAN SALVADOR",
                    "SOYAPANGO", "Calle 1", "2200-0000", "LUIS", "libreria@example.com", "EL SALVADOR", "500", "15");
            // This row has no registration, NIT or DUI, the case in which the stored code is
            // expected to equal the id.
            fila(hoja, 2, null, "CLIENTE SIN DOCUMENTO", "No", null, null, null, "NO CONTRIBUYENTE", null, null, "Calle 2", null, null, null,
                    "EL SALVADOR", null, null);
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        TestSupport.messages();
        Sesion.menu(f, "Clientes");
        CatalogoClientes catalogo = Sesion.ventana(CatalogoClientes.class, 10);
        Sesion.despues(() -> Sesion.click(catalogo, "btnImportar"));
        CatalogoClientesImportar importar = Sesion.ventana(CatalogoClientesImportar.class, 10);
        assertNotNull(importar);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(importar, "archivo")).setText(xls.getPath());
            ((JTextField) Sesion.campo(importar, "filas")).setText("2");
            // The file path and a row count of 2, the number of data rows, are set before the
            // import starts.
            Sesion.click(importar, "jButton2");
        });
        // The dialog's closing is taken as the end of the import; the wait lasts at most about ten
        // seconds.
        for (int i = 0; i < 100 && importar.isShowing(); i++) {
            Thread.sleep(100);
        }
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', NOMBRE_CLIENTE, GRAN_CONTRIBUYENTE, DEPARTAMENTO, MUNICIPIO, ID_PAIS, LIMITE_CREDITO, "
                    + "IFNULL(CODIGO_CLIENTE, '-')) FROM far_clientes WHERE ID_CLIENTE = 551209");
            rs.next();
            // Expected: "MEDIANO CONTRIBUYENTE" stored as "Me", "EL SALVADOR" as country id 2, and
            // a NULL code shown as "-" through IFNULL.
            assertEquals("LIBRERIA IMPORTADA|Me|SAN SALVADOR|SOYAPANGO|2|500|-", rs.getString(1));
            // Exactly one row must have that name with its code equal to its id.
            rs = st.executeQuery("SELECT COUNT(*) FROM far_clientes WHERE NOMBRE_CLIENTE = 'CLIENTE SIN DOCUMENTO' AND CODIGO_CLIENTE = ID_CLIENTE");
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
        // An empty list means the import showed no message at all.
        assertEquals("[]", TestSupport.messages().toString());
    }
}
