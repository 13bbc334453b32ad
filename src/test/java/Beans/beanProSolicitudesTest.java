/*
 * Checks that two connections saving a solicitud at the same moment get distinct ID_SOLICITUD
 * values. Connection dos inserts inside an open transaction, connection uno inserts while that row
 * is still uncommitted, and only then is dos committed and both rows counted.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanProSolicitudesTest {

    /** Two users saving a request at once both get a row, each under its own ID_SOLICITUD. */
    @Test
    void dosSolicitudesALaVezSeGuardanConIdsDistintos() throws Exception {
        try (Connection uno = TestSupport.connection(); Connection dos = TestSupport.connection(); Statement st = uno.createStatement()) {
            // Clearing rows from earlier runs keeps the count to the two made here.
            st.executeUpdate("DELETE FROM pro_solicitudes WHERE COMENTARIOS IN ('S62-A', 'S62-B')");
            // Set on uno's session, so an insert there that waits on a lock held by dos fails
            // after about 2 seconds instead of hanging.
            st.execute("SET SESSION innodb_lock_wait_timeout = 2");
            dos.setAutoCommit(false);
            beanProSolicitudes b = new beanProSolicitudes();
            b.setComentarios("S62-B");
            b.insert(dos, "usuario");
            beanProSolicitudes a = new beanProSolicitudes();
            a.setComentarios("S62-A");
            try {
                a.insert(uno, "admin");
            } finally {
                // Committing in finally makes dos's row visible to the count on uno.
                dos.commit();
            }
            try (ResultSet rs = st.executeQuery("SELECT COUNT(DISTINCT ID_SOLICITUD) FROM pro_solicitudes WHERE COMENTARIOS IN ('S62-A', 'S62-B')")) {
                rs.next();
                assertEquals(2, rs.getInt(1));
            }
        }
    }
}
