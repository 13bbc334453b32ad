/*
 * Tests the login window and the session it sets up. The cases are the installer's behaviour when
 * the configured database does not exist, the static FrameMain fields after admin logs into a
 * branch, the refusal of a wrong password, and the branch-change dialog with and without a choice.
 * Sesion.ingresar drives the login window with the shared test settings, and FrameMain's static
 * fields are read afterwards as the session's state.
 */
package Farmacias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Instalador.cargarBaseDatos;

import Tools.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogInTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** The installer's load, which ends here before its dialog is shown (no mysql.exe), still lets the caller's modal show return. */
    @Test
    void elInstaladorQueTerminaAntesDeMostrarseSeCierra() throws Exception {
        try (Connection c = TestSupport.connection()) {
            // The loader is given a database name that the test server does not have.
            cargarBaseDatos cb = new cargarBaseDatos(c, "erp_ninguna");
            // The two-second pause gives the loader time to end before setVisible is called, which
            // is the case under test.
            Thread.sleep(2000);
            // setVisible runs on its own thread, so a modal show that never returned would block
            // only that thread, and the bounded join plus isAlive turns such a hang into a
            // failure.
            Thread t = new Thread(() -> cb.setVisible(true));
            t.start();
            t.join(10000);
            assertFalse(t.isAlive());
        } finally {
            // The script.sql file in the working directory is deleted whether the test passes or
            // not.
            new File("script.sql").delete();
        }
    }

    /** A start on a database that does not exist: the installer's failed load (no mysql.exe here) is told before the connection's failure. */
    @Test
    void elInstaladorQueNoCargaLaBaseLoDice() throws Exception {
        // A temporary copy of the test settings differs only in baseDatos, and it is removed when
        // the JVM exits.
        File settings = File.createTempFile("configuracion", ".properties");
        settings.deleteOnExit();
        Files.writeString(settings.toPath(), Files.readString(Path.of(TestSupport.settings()))
                .replace("baseDatos=" + TestSupport.DATABASE, "baseDatos=erp_ninguna"));
        TestSupport.messages();
        try {
            // Building LogIn with that settings path is what triggers the installer and the
            // connection attempt.
            Sesion.edt(() -> new LogIn(settings.getAbsolutePath()));
            List<String> mensajes = TestSupport.messages();
            // Exactly two messages are expected: the installer's first, then the connection error
            // naming the unknown database.
            assertEquals(2, mensajes.size(), mensajes.toString());
            assertTrue(mensajes.get(1).contains("Unknown database 'erp_ninguna'"), mensajes.toString());
        } finally {
            new File("script.sql").delete();
        }
    }

    @Test
    void elAdministradorIngresaEnLaSucursalElegida() throws Exception {
        // Sesion adds one to the branch index, so 1 selects combo index 2, expected here to be the
        // branch with id "2".
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        assertNotNull(f);
        assertEquals("2", FrameMain.IdSucursal);
        assertEquals("SUCURSAL CENTRO", FrameMain.NombreSucursal);
        assertEquals("admin", FrameMain.idUsuario);
        assertEquals("1", FrameMain.IdEmpresa);
        assertEquals("EMPRESA EJEMPLO", FrameMain.nombreEmpresa.getText());
        // The exact list of branch ids held in idCambioSucursal is checked, order included.
        assertEquals(List.of("0", "1", "2"), FrameMain.idCambioSucursal);
        assertTrue(FrameMain.permisoModulos.isModuloZonaDigital());
        assertNotNull(FrameMain.conn);
    }

    @Test
    void unaContrasenaEquivocadaNoAbreFrameMain() throws Exception {
        TestSupport.messages();
        // The same password in upper case is rejected, so null is returned and no FrameMain opens.
        assertNull(Sesion.ingresar("admin", "ADMIN", 0));
        assertTrue(TestSupport.messages().stream().anyMatch(m -> m.contains("no son validos")));
        // A wait of zero seconds makes ventana check the shown windows once: the login window must
        // still be up.
        assertNotNull(Sesion.ventana(LogIn.class, 0));
    }

    @Test
    void elCambioDeSucursalAbreFrameMainEnLaOtra() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        assertEquals("1", FrameMain.IdSucursal);
        Sesion.menu(f, "Cambiar de Sucursal");
        cambioSucursal c = Sesion.ventana(cambioSucursal.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(c, "nombreSucursal")).setSelectedIndex(2);
            Sesion.click(c, "jButton1");
        });
        FrameMain nueva = Sesion.ventana(FrameMain.class, 10);
        assertNotNull(nueva);
        // The old main window is no longer showing once the other branch's FrameMain has opened.
        assertFalse(f.isShowing());
        assertEquals("2", FrameMain.IdSucursal);
        assertEquals("SUCURSAL CENTRO", FrameMain.NombreSucursal);
    }

    @Test
    void elCambioDeSucursalSinElegirUnaPideElegirla() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Cambiar de Sucursal");
        cambioSucursal c = Sesion.ventana(cambioSucursal.class, 10);
        TestSupport.messages();
        // Posted without waiting, because the warning dialog would otherwise block this thread
        // before the poll below could run.
        Sesion.despues(() -> {
            ((JComboBox<?>) Sesion.campo(c, "nombreSucursal")).setSelectedIndex(0);
            Sesion.click(c, "jButton1");
        });
        boolean pedido = false;
        // Polls up to fifty times at 100 ms, about five seconds, for the warning.
        for (int i = 0; i < 50 && !pedido; i++) {
            Thread.sleep(100);
            pedido = TestSupport.messages().contains("Debe de seleccionar la sucursal.");
        }
        assertTrue(pedido);
        // Without a chosen branch the old main window stays and the session's branch is still "1".
        assertTrue(f.isShowing());
        assertEquals("1", FrameMain.IdSucursal);
    }
}
