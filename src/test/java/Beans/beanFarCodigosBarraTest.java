/*
 * Inserts a barcode for a product through beanFarCodigosBarra, then updates that same row, reading
 * it back after each step.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class beanFarCodigosBarraTest {

    /** A barcode inserted for a product gets the next id; updating that id changes its row. */
    @Test
    void insertaYActualizaElCodigoDeUnProducto() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            beanFarCodigosBarra bean = new beanFarCodigosBarra("7401000000017");
            bean.setIdProducto("CB-TEST-1");
            // The next id, returned as text, is read before insert; the row is expected under
            // exactly that id.
            int id = Integer.parseInt(bean.LoadMaxId(conn));
            bean.insert(conn, "admin");
            assertEquals("7401000000017|CB-TEST-1", fila(conn, id));

            // update addresses the row by this id, so it is set before the code and product are
            // changed.
            bean.setIdCodigoBarra(id);
            bean.setCodigoBarra("7401000000024");
            bean.setIdProducto("CB-TEST-2");
            bean.update(conn, "admin");
            assertEquals("7401000000024|CB-TEST-2", fila(conn, id));
        }
    }

    /**
     * Returns "code|product" for the given id, or null when no row has it.
     */
    private static String fila(Connection conn, int id) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(
                "select codigo_barra, id_producto from far_codigos_barra where id_codigo_barra = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) + "|" + rs.getString(2) : null;
            }
        }
    }
}
