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
    private static final String BASE = TestSupport.DATABASE + "_sucursal";

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_sucursales WHERE ID_SUCURSAL = 9301");
            st.executeUpdate("DELETE FROM far_querys_sincronizacion WHERE ID_SUCURSAL = 9301");
            st.executeUpdate("DROP DATABASE IF EXISTS " + BASE);
        }
    }

    @Test
    void lasSentenciasEnColaCorrenEnLaBaseDeLaOtraSucursal() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DROP DATABASE IF EXISTS " + BASE);
            st.executeUpdate("CREATE DATABASE " + BASE);
            st.executeUpdate("CREATE TABLE " + BASE + ".far_zonas (ID_ZONA INT PRIMARY KEY, NOMBRE_ZONA VARCHAR(100))");
            st.executeUpdate("INSERT INTO far_sucursales (ID_SUCURSAL, NOMBRE_SUCURSAL, PING_EQUIPO, ACTIVO_PARA_SINCRONIZAR) "
                    + "VALUES (9301, 'SUCURSAL REMOTA', '127.0.0.1/" + BASE + "', 1)");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> TrasladoCatalogos.insertQuery(FrameMain.conn, "INSERT INTO far_zonas VALUES (7, 'ZONA NORTE')", null, null));
        TrasladoCatalogos[] t = new TrasladoCatalogos[1];
        Sesion.edt(() -> {
            t[0] = new TrasladoCatalogos(FrameMain.conn);
            t[0].setVisible(true);
        });
        for (int i = 0; i < 100 && t[0].isDisplayable(); i++) {
            Thread.sleep(100);
        }
        assertFalse(t[0].isDisplayable());
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NOMBRE_ZONA FROM " + BASE + ".far_zonas WHERE ID_ZONA = 7");
            rs.next();
            assertEquals("ZONA NORTE", rs.getString(1));
            rs = st.executeQuery("SELECT COUNT(*) FROM far_querys_sincronizacion WHERE ID_SUCURSAL = 9301");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
