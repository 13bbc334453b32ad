/*
 * Exercises the CSV load of the consumers' IVA book. The screen writes its template into a
 * temporary folder. The test then writes a CSV with one valid and one invalid line, loads it,
 * checks each line's validation text, and saves. Only the valid line may reach aco_libros_iva,
 * where rows are found by their resolution, RES-9651.
 */
package Contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Iva_Csv_Tools;
import Tools.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The consumers' book loaded from a CSV written on the screen's template. */
class IvaConsumidoresCargaCSVTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void lasLineasValidasDelCsvEntranAlLibroDeConsumidores() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Rows of this resolution from earlier runs are removed, so the single rs.next() below
            // reads this run's row.
            st.executeUpdate("DELETE FROM aco_libros_iva WHERE RESOLUCION = 'RES-9651'");
            File carpeta = Files.createTempDirectory("librosiva").toFile();
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Carga de Libro de Consumidores (CSV)");
            IvaConsumidoresCargaCSV v = Sesion.ventana(IvaConsumidoresCargaCSV.class, 10);
            // The template: the columns' names, then a sample line.
            Sesion.edt(() -> {
                ((Iva_Csv_Tools) Sesion.campo(v, "tools")).DIRECCION_ARCHIVO_PLANTILLA_CONSUMIDORES = carpeta.getAbsolutePath() + "/";
                Sesion.click(v, "jButton2");
            });
            String plantilla = Files.readString(new File(carpeta, "PlantillaConsumidores.csv").toPath());
            // The template holds the CAMPOS names joined by ";", then CRLF and a sample line
            // starting "1;01/01/2024;".
            assertTrue(plantilla.startsWith(String.join(";", IvaConsumidoresCargaCSV.CAMPOS) + "\r\n1;01/01/2024;"), plantilla);

            File csv = new File(carpeta, "consumidores.csv");
            // Fields follow the CAMPOS order, separated by ";", with lines ended by CRLF. The
            // first line uses branch 1 and type FC; the second uses branch 77 and type XX.
            Files.writeString(csv.toPath(), String.join(";", IvaConsumidoresCargaCSV.CAMPOS) + "\r\n"
                + "1;05/06/2031;05/06/2031;FC;00012;00054;Ventas del dia;1;;0;113.00;0;0;SD0012;RES-9651\r\n"
                + "77;06/06/2031;06/06/2031;XX;00055;00060;Ventas del dia;1;;0;50.00;0;0;SD0012;RES-9651\r\n");
            TestSupport.messages();
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(v, "archivo")).setText(csv.getAbsolutePath());
                Sesion.click(v, "jButton3");
                JTable t = Sesion.campo(v, "jTable1");
                assertEquals(2, t.getRowCount());
                // Column 9 holds each line's validation messages: empty for a valid line, and one
                // sentence per fault otherwise. Branch 77 with type XX gives both sentences.
                assertEquals("", t.getValueAt(0, 9));
                assertEquals("Sucursal no valida. Tipo de documento no valido. ", t.getValueAt(1, 9));
                // Saving stores only the valid lines, as the message "Se cargaron 1 documentos."
                // that follows confirms.
                Sesion.click(v, "jButton4");
            });
            assertEquals("[Se cargaron 1 documentos.]", TestSupport.messages().toString());
            ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', ID_TIPO_LIBRO, ID_SUCURSAL, ID_TIPO_DOCUMENTO, FECHA_DOCUMENTO, DEL_NUMERO, AL_NUMERO, "
                                           + "GRAVADAS, IVA, TOTAL, SERIE) FROM aco_libros_iva WHERE RESOLUCION = 'RES-9651'");
            assertTrue(rs.next());
            // In the stored row, type FC became ID_TIPO_DOCUMENTO 1 and the date became
            // 2031-06-05. From a total of 113.00 the book keeps GRAVADAS 113.00 and IVA 13.00.
            assertEquals("1|1|1|2031-06-05|00012|00054|113.00|13.00|113.00|SD0012", rs.getString(1));
        }
    }
}
