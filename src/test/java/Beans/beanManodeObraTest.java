package Beans;

import static org.junit.jupiter.api.Assertions.assertThrows;

import Tools.TestSupport;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class beanManodeObraTest {

    /** An insert that fails (here on a lost connection) reaches the caller instead of passing as saved. */
    @Test
    void unInsertFallidoLlegaAlLlamador() throws Exception {
        Connection conn = TestSupport.connection();
        conn.close();
        beanManodeObra bean = new beanManodeObra();
        bean.setIdRetaceo("1");
        bean.setNombreCosto("FLETE");
        bean.setCosto(10.0);
        assertThrows(Exception.class, () -> bean.insert(conn));
    }
}
