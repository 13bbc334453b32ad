/*
 * Checks GeneralTools on the static FrameMain.conn, which the program and these tests share. It
 * covers START_TRANSACTION, ROLLBACK and COMMIT around real writes, the closed-date and
 * configuration checks, and recalcularCostos on a small seeded history. The connection and message
 * holder are set once for the class. After every test ROLLBACK is called and the recorded dialog
 * texts are drained, so rows written inside a test's transaction and its dialog texts stay out of
 * the next test.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GeneralTools: the transaction on the program's connection, and the checks and the cost
 * recalculation the document screens rest on.
 */
class GeneralToolsTransaccionesTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own instance; the
     * transaction calls are static and need none.
     */
    private final GeneralTools Gt = new GeneralTools();

    /**
     * TestSupport.connection drops and rebuilds the test database from the schema script on its
     * first call in the run, so this class needs the mariadb client and server.
     */
    @BeforeAll
    static void conexion() throws Exception {
        FrameMain.conn = TestSupport.connection();
        // Ap is static and may already have been set by another test class in the same run; it is
        // kept in that case.
        if (FrameMain.Ap == null) {
            FrameMain.Ap = new ApplicationMessages();
        }
    }

    @AfterEach
    void deshacer() {
        // Runs after a failed assertion as well, so a transaction a test opened and never ended is
        // rolled back here.
        GeneralTools.ROLLBACK();
        // Drains the recorded texts so a later test's messages() call returns only its own
        // dialogs.
        TestSupport.messages();
    }

    /**
     * Takes the connection as an argument so one row can be looked up through the program's
     * connection or through a second one.
     */
    private static boolean existeOperacion(Connection conn, String id) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /**
     * Runs the statements in order on FrameMain.conn, so after START_TRANSACTION they join the
     * open transaction that the after-each ROLLBACK drops.
     */
    private static void ejecutar(String... sentencias) throws Exception {
        try (Statement st = FrameMain.conn.createStatement()) {
            for (String sql : sentencias) {
                st.executeUpdate(sql);
            }
        }
    }

    @Test
    void rollbackDeshaceLaEscrituraYCommitLaGuarda() throws Exception {
        GeneralTools.START_TRANSACTION();
        String deshecha = Gt.insertarEncabezadoOperaciones(FrameMain.conn, "8", "2024/01/15", "1");
        assertTrue(existeOperacion(FrameMain.conn, deshecha));
        GeneralTools.ROLLBACK();
        assertFalse(existeOperacion(FrameMain.conn, deshecha));
        // After ROLLBACK the connection is expected back in auto-commit, so later statements
        // commit on their own again.
        assertTrue(FrameMain.conn.getAutoCommit());

        GeneralTools.START_TRANSACTION();
        String guardada = Gt.insertarEncabezadoOperaciones(FrameMain.conn, "8", "2024/01/15", "1");
        // A separate connection sees only committed rows, which is how the test tells a pending
        // insert from a saved one.
        try (Connection otra = TestSupport.connection()) {
            assertFalse(existeOperacion(otra, guardada), "not visible before COMMIT");
            GeneralTools.COMMIT();
            // This row is committed, so the after-each ROLLBACK does not remove it.
            assertTrue(existeOperacion(otra, guardada));
        }
        assertTrue(FrameMain.conn.getAutoCommit());
    }

    @Test
    void fechaBloqueadaEsLaDelPeriodoCerrado() throws Exception {
        GeneralTools.START_TRANSACTION();
        // One blocked date far ahead: the asserts below expect it to close that date and every
        // earlier one, and to leave later dates open.
        ejecutar("INSERT INTO far_fechas_bloqueadas(FECHA, ID_USUARIO_CREACION) VALUES ('2999-06-30', 'test')");
        assertTrue(Gt.esFechaBloqueada(FrameMain.conn, "2999/06/30"));
        assertTrue(Gt.esFechaBloqueada(FrameMain.conn, "2999/01/15"), "earlier dates are closed too");
        // Each positive check shows one dialog, so the two checks above leave two texts, and the
        // second names the date that was asked about.
        List<String> mensajes = TestSupport.messages();
        assertEquals(2, mensajes.size());
        assertTrue(mensajes.get(1).contains("2999/01/15"));
        assertFalse(Gt.esFechaBloqueada(FrameMain.conn, "2999/07/01"));
        // With false as third argument the date still reads as closed, but no dialog is shown.
        assertTrue(Gt.esFechaBloqueada(FrameMain.conn, "2999/06/01", false));
        assertTrue(TestSupport.messages().isEmpty(), "no message for an open date, nor when asked for none");
    }

    @Test
    void configuracionActivaSoloConEstadoA() throws Exception {
        // Option 10 is off in the seeded schema, and an ID with no row reads as off instead of
        // failing.
        assertFalse(Gt.validarConfiguracion(FrameMain.conn, "10"), "seeded off");
        assertFalse(Gt.validarConfiguracion(FrameMain.conn, "999"), "a missing option is off");
        GeneralTools.START_TRANSACTION();
        ejecutar("UPDATE far_empresas_configuraciones SET ESTADO = 'A' WHERE ID_EMPRESA_CONFIGURACION = 10");
        assertTrue(Gt.validarConfiguracion(FrameMain.conn, "10"));
    }

    @Test
    void recalcularCostosPromediaLasEntradasYValoraLasSalidas() throws Exception {
        GeneralTools.START_TRANSACTION();
        ejecutar("INSERT INTO far_tipo_operaciones(ID_TIPO_OPERACION, TIPO, MOSTRAR_REPORTES) VALUES (9901, 'E', 'C'), (9902, 'S', 'V')",
                 "INSERT INTO far_productos(ID_PRODUCTO, PRECIO_PROMEDIO) VALUES ('TEST-COSTO', 0)",
                 "INSERT INTO far_operaciones(ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, ESTADO) VALUES "
                 + "(990001, 99, 9901, '2024-01-01', 'A'), (990002, 99, 9902, '2024-01-02', 'A'), "
                 + "(990003, 99, 9901, '2024-01-03', 'A'), (990004, 99, 9902, '2024-01-04', 'N')",
                 "INSERT INTO far_operaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, UNIDADES_RECIBIDAS, "
                 + "UNIDADES_VENDIDAS, PRECIO_COMPRA, IVA) VALUES (990001, 99, 'TEST-COSTO', 1, 10, 0, 11.30, 0.13), "
                 + "(990002, 99, 'TEST-COSTO', 1, 0, 5, 0, 0), (990003, 99, 'TEST-COSTO', 1, 5, 0, 22.60, 0.13), "
                 + "(990004, 99, 'TEST-COSTO', 1, 0, 9, 0, 0)");
        // Trace: 990001 takes 10 at 11.30 with IVA 0.13, so 11.30 / 1.13 = 10.00 each. 990002
        // sells 5 at that average, which leaves 5 at 10. 990003 adds 5 at 22.60 / 1.13 = 20.00, so
        // (5 x 10 + 5 x 20) / 10 = 15. 990004 has ESTADO N and gets 0.
        Gt.recalcularCostos(FrameMain.conn, "990001", true);
        try (Statement st = FrameMain.conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_OPERACION, PRECIO_PROMEDIO FROM far_operaciones_detalle "
                                            + "WHERE ID_PRODUCTO = 'TEST-COSTO' ORDER BY ID_OPERACION")) {
            // Expected costs in ID_OPERACION order, matching the ORDER BY of the query.
            double[] esperado = {10, 10, 15, 0};
            for (double costo : esperado) {
                assertTrue(rs.next());
                assertEquals(costo, rs.getDouble(2), 0.0001, "line of " + rs.getString(1));
            }
        }
        try (Statement st = FrameMain.conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT PRECIO_PROMEDIO FROM far_productos WHERE ID_PRODUCTO = 'TEST-COSTO'")) {
            assertTrue(rs.next());
            // The product keeps the last average, 15, from the trace above.
            assertEquals(15, rs.getDouble(1), 0.0001);
        }
        assertTrue(TestSupport.messages().isEmpty());
    }
}
