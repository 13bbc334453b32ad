package Traslados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The statements a change queues for the other branches (insertQuery, as CambiarPassword and the
 * catalogues call it) run on each branch's own database when TrasladoCatalogos opens.
 */
class TrasladoCatalogosTest {
    /**
     * Shared by sincronizar, both tests and cerrar, so every step reaches the same throwaway
     * database.
     */
    private static final String BASE = TestSupport.DATABASE + "_sucursal";

    @AfterEach
    void cerrar() throws Exception {
        // Windows are closed before cleanup; 9300 and 9301 are the only branch ids the tests add.
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_sucursales WHERE ID_SUCURSAL IN (9300, 9301)");
            st.executeUpdate("DELETE FROM far_querys_sincronizacion WHERE ID_SUCURSAL IN (9300, 9301)");
            st.executeUpdate("DROP DATABASE IF EXISTS " + BASE);
        }
    }

    /** Makes the other branch's database with those far_sucursales rows, queues the statement and opens TrasladoCatalogos until it closes. */
    static TrasladoCatalogos sincronizar(String sucursales, String sentencia) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Dropping first keeps CREATE DATABASE from failing on a database left by an
            // interrupted run.
            st.executeUpdate("DROP DATABASE IF EXISTS " + BASE);
            st.executeUpdate("CREATE DATABASE " + BASE);
            st.executeUpdate("CREATE TABLE " + BASE + ".far_zonas (ID_ZONA INT PRIMARY KEY, NOMBRE_ZONA VARCHAR(100))");
            // The raw VALUES list is spliced in as given; each tuple is id, name, host/database
            // and the active-for-sync flag.
            st.executeUpdate("INSERT INTO far_sucursales (ID_SUCURSAL, NOMBRE_SUCURSAL, PING_EQUIPO, ACTIVO_PARA_SINCRONIZAR) VALUES " + sucursales);
        }
        Sesion.ingresar("admin", "admin", 0);
        // FrameMain.conn is the connection opened by the login above, so the statement is queued
        // in the test's main database.
        Sesion.edt(() -> TrasladoCatalogos.insertQuery(FrameMain.conn, sentencia, null, null));
        // A one-element array lets the lambda pass the window out of the event thread.
        TrasladoCatalogos[] t = new TrasladoCatalogos[1];
        Sesion.edt(() -> {
            t[0] = new TrasladoCatalogos(FrameMain.conn);
            t[0].setVisible(true);
        });
        // Polls every 100 ms at most 100 times and stops early once the window disposes itself; a
        // window still open is returned as is.
        for (int i = 0; i < 100 && t[0].isDisplayable(); i++) {
            Thread.sleep(100);
        }
        return t[0];
    }

    @Test
    void lasSentenciasEnColaCorrenEnLaBaseDeLaOtraSucursal() throws Exception {
        TrasladoCatalogos t = sincronizar("(9301, 'SUCURSAL REMOTA', '127.0.0.1/" + BASE + "', 1)", "INSERT INTO far_zonas VALUES (7, 'ZONA NORTE')");
        // A window no longer displayable shows the synchronization finished within the wait.
        assertFalse(t.isDisplayable());
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NOMBRE_ZONA FROM " + BASE + ".far_zonas WHERE ID_ZONA = 7");
            rs.next();
            assertEquals("ZONA NORTE", rs.getString(1));
            // A count of zero shows the statement left the queue after it ran.
            rs = st.executeQuery("SELECT COUNT(*) FROM far_querys_sincronizacion WHERE ID_SUCURSAL = 9301");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /** A host whose lowest branch is not active for synchronizing: its statements run under the active one its row shows. */
    @Test
    void conSuPrimeraSucursalInactivaLaOtraSucursalRecibeLasSentencias() throws Exception {
        // Both rows point at the same database; only 9301 is active.
        sincronizar("(9300, 'BODEGA REMOTA', '127.0.0.1/" + BASE + "', 0), (9301, 'SUCURSAL REMOTA', '127.0.0.1/" + BASE + "', 1)",
                "INSERT INTO far_zonas VALUES (8, 'ZONA SUR')");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + BASE + ".far_zonas WHERE ID_ZONA = 8");
            rs.next();
            // ID_ZONA is the primary key, so the count is 0 or 1; 1 shows the statement reached
            // the shared database.
            assertEquals(1, rs.getInt(1));
            rs = st.executeQuery("SELECT COUNT(*) FROM far_querys_sincronizacion WHERE ID_SUCURSAL IN (9300, 9301)");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
