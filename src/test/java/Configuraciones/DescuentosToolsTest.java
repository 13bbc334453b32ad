/*
 * Checks DescuentosTools.productoExisteEnOtraPromocion, which the assertions show returns the id
 * of another active discount holding the product over an overlapping period, or an empty string.
 * Discount 7601 is active for January 2031 and 7602 is processed ('P') all year, each with its own
 * product.
 */
package Configuraciones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DescuentosToolsTest {

    @Test
    void unProductoNoPuedeEstarEnDosDescuentosVigentesAlMismoTiempo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_descuentos (ID_DESCUENTO, DESCRIPCION, FECHA_INICIO, FECHA_FIN, ACTIVO) VALUES "
                    + "(7601, 'ENERO', '2031-01-01', '2031-01-31', 'A'), (7602, 'YA PROCESADO', '2031-01-01', '2031-12-31', 'P')");
            st.executeUpdate("INSERT INTO far_descuentos_detalle (ID_DESCUENTO, ID_PRODUCTO, DESCUENTO) VALUES "
                    + "(7601, 'DSC-7601', 10), (7602, 'DSC-7602', 10)");
            // Periods that overlap January, with the dates as the screen writes them.
            assertEquals("7601", DescuentosTools.productoExisteEnOtraPromocion(c, "7690", "DSC-7601", "2031/01/31", "2031/02/15"));
            // Touching a single day at either end counts: 31 January and 1 January both fall in
            // 7601's period, so both bounds are inclusive.
            assertEquals("7601", DescuentosTools.productoExisteEnOtraPromocion(c, "7690", "DSC-7601", "2030/12/01", "2031/01/01"));
            // The next month, the discount itself, and a processed discount do not count.
            assertEquals("", DescuentosTools.productoExisteEnOtraPromocion(c, "7690", "DSC-7601", "2031/02/01", "2031/02/28"));
            assertEquals("", DescuentosTools.productoExisteEnOtraPromocion(c, "7601", "DSC-7601", "2031/01/10", "2031/01/20"));
            assertEquals("", DescuentosTools.productoExisteEnOtraPromocion(c, "7690", "DSC-7602", "2031/01/10", "2031/01/20"));
        }
    }
}
