/*
 * Wraps the real test connection in a dynamic proxy that throws on every createStatement call. The
 * test then checks that insert through the proxy fails and leaves no group row with id 0.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Tools.TestSupport;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanFarProductosAgrupacionesTest {

    /** A failing next-id query (here a lock timeout) stops insert: no group is written under id 0. */
    @Test
    void noInsertaConIdCeroSiFallaElSiguienteId() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // A leftover id-0 row is removed first, so the count checked later reflects only this
            // insert.
            st.executeUpdate("DELETE FROM far_productos_agrupaciones WHERE ID_PRODUCTO_AGRUPACION = 0");
            Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                    (p, m, a) -> {
                        if (m.getName().equals("createStatement")) {
                            throw new SQLException("Lock wait timeout exceeded");
                        }
                        return m.invoke(conn, a);
                    });
            beanFarProductosAgrupaciones bean = new beanFarProductosAgrupaciones();
            bean.setDescripcion("VITAMINAS");
            // Any Exception type satisfies the check; what matters is that insert does not return
            // normally.
            assertThrows(Exception.class, () -> bean.insert(falla, "admin"));
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM far_productos_agrupaciones WHERE ID_PRODUCTO_AGRUPACION = 0")) {
                rs.next();
                assertEquals(0, rs.getInt(1));
            }
        }
    }
}
