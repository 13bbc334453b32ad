package Tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.sql.Connection;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ReportManagerTest {

    private static Map<String, Object> cajaChica(Connection conn) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_caja_chica WHERE ID_TRANSACCION IN (9101, 9102)");
            st.executeUpdate("INSERT INTO far_caja_chica VALUES (9101, 1, '2024/05/03', 'EGRESO', 1234.50, 'Compra de papel bond')");
            st.executeUpdate("INSERT INTO far_caja_chica VALUES (9102, 1, '2024/05/04', 'INGRESO', 80.00, 'Reintegro de fondo')");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("idTransaccion", "9101");
        return map;
    }

    @Test
    void cajaChicaEnPdfTraeLaTransaccionPedida() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("CajaChica", "Pdf", cajaChica(conn), conn, 0, new Vector());

            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("9101") && texto.contains("EGRESO") && texto.contains("Compra de papel bond")
                    && texto.contains(new DecimalFormat("#,##0.00").format(1234.5)), texto);
            assertFalse(texto.contains("Reintegro de fondo"), texto);
        }
    }
}
