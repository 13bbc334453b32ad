/*
 * Runs the CajaChica report through ReportManager against the test database and reads the written
 * file back: text from the first PDF page, and cell text from an Excel 97 workbook. Both tests
 * seed two petty cash rows but ask for only 9101, so the other row's description must not appear.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;

class ReportManagerTest {

    /**
     * Deletes before inserting, so reruns on the same database don't hit duplicate keys; the rows
     * are left in place afterwards.
     */
    private static Map<String, Object> cajaChica(Connection conn) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_caja_chica WHERE ID_TRANSACCION IN (9101, 9102)");
            st.executeUpdate("INSERT INTO far_caja_chica VALUES (9101, 1, '2024/05/03', 'EGRESO', 1234.50, 'Compra de papel bond')");
            st.executeUpdate("INSERT INTO far_caja_chica VALUES (9102, 1, '2024/05/04', 'INGRESO', 80.00, 'Reintegro de fondo')");
        }
        Map<String, Object> map = new HashMap<>();
        // The report's only parameter, the transaction ID, is passed as a String.
        map.put("idTransaccion", "9101");
        return map;
    }

    @Test
    void cajaChicaEnPdfTraeLaTransaccionPedida() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            ReportManager rp = new ReportManager();
            // The PDF's location is read back through getPdf(), taking its first entry.
            rp.ExecuteReport("CajaChica", "Pdf", cajaChica(conn), conn, 0, new Vector());

            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("9101") && texto.contains("EGRESO") && texto.contains("Compra de papel bond")
                    && texto.contains(new DecimalFormat("#,##0.00").format(1234.5)), texto);
            assertFalse(texto.contains("Reintegro de fondo"), texto);
        }
    }

    /** "Excel" with the extension xls (as Envios asks) writes an Excel 97 workbook with the transaction. */
    @Test
    void cajaChicaEnExcel97() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            File f = new File(GeneralTools.DIRECCION_REPORTES + "CajaChica.xls");
            // Deleted first, so a workbook left by an earlier run can't make the test pass.
            f.delete();
            ReportManager rp = new ReportManager();
            rp.setExtensionExcel("xls");
            rp.ExecuteReport("CajaChica", "Excel", cajaChica(conn), conn, 0, new Vector());

            StringBuilder celdas = new StringBuilder();
            try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f))) {
                // Every cell of the first sheet is joined with '|', so one indexOf covers them
                // all.
                for (Row r : wb.getSheetAt(0)) {
                    for (Cell c : r) {
                        celdas.append(c.toString()).append('|');
                    }
                }
            }
            assertTrue(celdas.indexOf("Compra de papel bond") >= 0 && celdas.indexOf("EGRESO") >= 0, celdas.toString());
            assertFalse(celdas.indexOf("Reintegro de fondo") >= 0, celdas.toString());
        }
    }
}
