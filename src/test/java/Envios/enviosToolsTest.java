package Envios;

import static org.junit.jupiter.api.Assertions.assertThrows;

import Tools.TestSupport;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class enviosToolsTest {

    /** A copy of the lines that fails (here a lock timeout) is thrown to the caller, which would otherwise keep an invoice without them. */
    @Test
    void unaCopiaFallidaDeLineasSeLanza() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                    (p, m, a) -> {
                        if (m.getName().equals("prepareStatement")) {
                            throw new SQLException("Lock wait timeout exceeded");
                        }
                        return m.invoke(conn, a);
                    });
            assertThrows(RuntimeException.class, () -> enviosTools.insertProductosFactura(falla, "96084", "96085"));
        }
    }
}
