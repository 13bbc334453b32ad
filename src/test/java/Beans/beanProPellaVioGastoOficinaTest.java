/*
 * Seeds two identical office-expense rows, 9319 and 9320, then updates and deletes 9319 through
 * the bean. Both rows are compared after each step, so a statement that touches more than its own
 * ID_GASTO shows up as a change to 9320.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanProPellaVioGastoOficinaTest {

    /** update rewrites the office expense and cost of its ID_GASTO row; delete removes that row only. */
    @Test
    void actualizaYEliminaElGastoDeOficina() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_gastos_oficina WHERE ID_GASTO IN (9319, 9320)");
            // Both rows start with office expense 1 and cost 10; only 9319 is meant to change.
            st.executeUpdate("INSERT INTO pro_ordenes_produccion_gastos_oficina (ID_GASTO, ID_GASTO_OFICINA, COSTO) VALUES (9319, 1, 10), (9320, 1, 10)");
            beanProPellaVioGastoOficina bean = new beanProPellaVioGastoOficina();
            bean.setIdGasto(9319);
            bean.setIdOrdenGastoOficina(2);
            bean.setCosto(12.5);
            bean.update(conn, "admin");
            // Row 9319 now holds office expense 2 and cost 12.5, while 9320 keeps its seeded
            // values.
            assertEquals("9319|2|12.5;9320|1|10;", filas(st));
            // delete runs on the same bean, so it targets ID_GASTO 9319.
            bean.delete(conn);
            assertEquals("9320|1|10;", filas(st));
        }
    }

    /**
     * Concatenates the two rows in ID_GASTO order, each followed by ";", and returns an empty
     * string when neither exists.
     */
    private static String filas(Statement st) throws Exception {
        StringBuilder b = new StringBuilder();
        try (ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', ID_GASTO, ID_GASTO_OFICINA, COSTO) FROM pro_ordenes_produccion_gastos_oficina "
                                            + "WHERE ID_GASTO IN (9319, 9320) ORDER BY ID_GASTO")) {
            while (rs.next()) {
                b.append(rs.getString(1)).append(';');
            }
        }
        return b.toString();
    }
}
