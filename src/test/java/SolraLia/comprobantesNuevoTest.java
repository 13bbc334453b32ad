/*
 * Checks the withholding-voucher screen end to end: rows for a supplier and one of its purchases
 * are seeded over a direct connection, a user logs in through Sesion, and the electronic-document
 * flag is switched on by reflection. The screen is then driven on the event thread, and the result
 * is read back twice: from the voucher tables and from the document that Hacienda.mh returns for
 * the stored generation code.
 */
package SolraLia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ConstantesSistema;
import Tools.TestSupport;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sv.com.wingssystems.svfe.Hacienda;

class comprobantesNuevoTest {

    /**
     * Runs after every test so that whatever Sesion opened does not carry into the next test.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * The field is static, so set takes null as its target; setAccessible lets the test write it
     * whatever its declared access.
     */
    private static void dte(boolean aplica) throws Exception {
        Field f = ConstantesSistema.class.getDeclaredField("APLICA_FACTURA_ELECTRONICA_SUCURSAL");
        f.setAccessible(true);
        f.set(null, aplica);
    }

    /** A voucher over a supplier's purchase: saved, its DTE (07) signed, sent and sealed by the authority. */
    @Test
    void elComprobanteSeGuardaYSuDTERecibeSello() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Hacienda must be started before Hacienda.mh is queried at the end of the test.
            Hacienda.iniciar(c);
            // The fixed id 9311 is cleared first so the inserts below do not collide on a rerun.
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR = 9311");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 9311");
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, CREDITO_FISCAL, GIRO, ACTIVO)"
                    + " VALUES (9311, 'PROVEEDOR RETENIDO', '0614-010203-101-1', '123-4', 'COMERCIO', 'A')");
            // The purchase the voucher is built on: the asserted retention of 2.50 is 1% of this
            // 250.00 taxed total, and 282.50 is 250.00 plus 13%.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO,"
                    + " FACTURA_PROVEEDOR, ID_PROVEEDOR, TOTAL_GRAVADO, TOTAL_CON_IVA, ESTADO) VALUES (9311, CURDATE(), 1, 3, 'C-9311',"
                    + " 'CCF-777', 9311, 250.00, 282.50, 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // Switched on only after login and reset in finally, so later tests run with the flag off
        // even if this one fails.
        dte(true);
        try {
            // One-element array, because the lambda cannot assign a local variable.
            comprobantesNuevo[] cn = new comprobantesNuevo[1];
            Sesion.edt(() -> {
                cn[0] = new comprobantesNuevo(f, FrameMain.conn, "1", "admin", "Si");
                ((JTextField) Sesion.campo(cn[0], "txtIdProveedor")).setText("9311");
                // Loads the supplier's purchases only after its id is in the field; the checkbox
                // in column 0 of row 0 then selects the single seeded purchase.
                cn[0].loadCompras();
                cn[0].dataModel.setValueAt(Boolean.TRUE, 0, 0);
                Sesion.click(cn[0], "btnGuardar");
            });
            assertTrue(TestSupport.messages().contains("DTE aceptado por ministerio de hacienda"));
        } finally {
            dte(false);
        }
        // The join also checks that the purchase operation now points at the new voucher, and that
        // a DTE row exists for it.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT c.TOTAL_RETENCION, o.ID_COMPROBANTE = c.ID_COMPROBANTE, d.SELLO_RECIBIDO,"
                        + " d.CODIGO_GENERACION FROM far_comprobantes_retencion c JOIN far_operaciones o ON o.ID_OPERACION = 9311"
                        + " JOIN far_comprobantes_retencion_dte d ON d.ID_OPERACION = c.ID_COMPROBANTE WHERE c.ID_PROVEEDOR = 9311")) {
            assertTrue(rs.next());
            assertEquals(2.50, rs.getDouble(1), 0.001);
            assertTrue(rs.getBoolean(2));
            // The authority's seal is expected as a 40-character string.
            assertEquals(40, rs.getString(3).length());
            // Fetches the received document by its generation code, so the fields below come from
            // what was sent, not from local tables.
            JsonNode recibido = Hacienda.mh.documento(rs.getString(4));
            assertEquals("07", recibido.get("identificacion").get("tipoDte").asText());
            assertEquals("CCF-777", recibido.get("cuerpoDocumento").get(0).get("numDocumento").asText());
            assertEquals(2.50, recibido.get("resumen").get("totalIVAretenido").asDouble(), 0.001);
            // The retained amount in words, in the same style as
            // GeneralTools.ConvertirNumerosATexto plus the currency.
            assertEquals("DOS 50/100 USD", recibido.get("resumen").get("totalIVAretenidoLetras").asText());
        }
    }
}
