/*
 * Writes machine 9316 through beanFormulas insert and then update, reading the row back after each
 * call.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanFormulasTest {

    /** insert writes the machine with the formula's name and number, active; update rewrites them. */
    @Test
    void insertaYActualizaLaMaquinaDeLaFormula() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Removes the row from any earlier run so the insert does not clash on id 9316.
            st.executeUpdate("DELETE FROM pro_maquinarias WHERE ID_MAQUINARIA = 9316");
            beanFormulas bean = new beanFormulas();
            bean.setIdMaquinaria(9316);
            bean.setNumFormula(7);
            bean.setNombreFormula("BARNIZ");
            bean.insert(conn, "admin");
            assertEquals("BARNIZ|A|admin|7", fila(st));
            bean.setNumFormula(8);
            bean.setNombreFormula("LACA");
            // Called as "usuario", yet the creator is expected to remain "admin", so update leaves
            // ID_USUARIO_CREACION unchanged.
            bean.update(conn, "usuario");
            assertEquals("LACA|A|admin|8", fila(st));
        }
    }

    /**
     * The formula number set on the bean is expected back in the TIPO_FORMULA column.
     */
    private static String fila(Statement st) throws Exception {
        try (ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', NOMBRE_MAQUINARIA, ACTIVO, ID_USUARIO_CREACION, TIPO_FORMULA) "
                                            + "FROM pro_maquinarias WHERE ID_MAQUINARIA = 9316")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
