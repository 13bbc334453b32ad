/*
 * Inserts a detail for budget 9317 and copies the generated ID_PRESUPUESTO_DET into the bean. It
 * then updates the value, the exceed flag and the quantity, and checks all three.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanGartaLioDetTest {

    /** update writes a loaded detail's exceed flag and quantity along with its value. */
    @Test
    void actualizaElExcesoYLaCantidad() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Clearing budget 9317 first leaves exactly one row for the id lookup that follows the
            // insert.
            st.executeUpdate("DELETE FROM far_presupuestos_det WHERE ID_PRESUPUESTO = 9317");
            beanGartaLioDet bean = new beanGartaLioDet();
            bean.setIdPresupuesto(9317);
            bean.setIdTipoPresupuesto("PRO");
            bean.setValor(10.0);
            bean.setCantidad(2.0);
            bean.insert(conn, "admin");
            try (ResultSet rs = st.executeQuery("SELECT ID_PRESUPUESTO_DET FROM far_presupuestos_det WHERE ID_PRESUPUESTO = 9317")) {
                rs.next();
                // The detail id is read back from the table and set before update, which addresses
                // that row.
                bean.setIdPresupuestoDet(rs.getInt(1));
            }
            bean.setValor(20.0);
            bean.setExcederPresupuesto(true);
            bean.setCantidad(5.0);
            bean.update(conn, "admin");
            try (ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', VALOR, EXCEDER_PRESUPUESTO, CANTIDAD) "
                                                + "FROM far_presupuestos_det WHERE ID_PRESUPUESTO = 9317")) {
                rs.next();
                // Expected: value 20, the flag true stored as 1, and quantity 5.
                assertEquals("20|1|5", rs.getString(1));
            }
        }
    }
}
