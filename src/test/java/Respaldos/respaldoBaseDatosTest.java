/*
 * Runs a database backup from the main menu into a new temporary directory and checks the single
 * dump it writes. After each test every window is closed and any backup.sh in the working
 * directory is removed.
 */
package Respaldos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class respaldoBaseDatosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Removing the script after each test means the absence check of the next run starts from
        // a clean directory.
        new File("backup.sh").delete();
    }

    @Test
    void elRespaldoGuardaLaBaseDeLaSucursalEnElDirectorioElegido() throws Exception {
        File directorio = Files.createTempDirectory("respaldo").toFile();
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Respaldo de Base de Datos");
        respaldoBaseDatos r = Sesion.ventana(respaldoBaseDatos.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(r, "directorio")).setText(directorio.getAbsolutePath());
            Sesion.click(r, "jButton2");
        });
        JLabel estado = Sesion.campo(r, "jLabel2");
        // Polls the status label every 100 ms, for at most 600 rounds or 60 s, until it reports
        // completion. The assertions fail afterwards if it never does.
        for (int i = 0; i < 600 && !estado.getText().equals("Respaldo completado..."); i++) {
            Thread.sleep(100);
        }
        assertEquals("[]", TestSupport.messages().toString());
        File[] respaldos = directorio.listFiles();
        assertEquals(1, respaldos.length);
        // The name must be the database name followed by 14 digits and .sql.
        assertTrue(respaldos[0].getName().matches(TestSupport.DATABASE + "\\d{14}\\.sql"), respaldos[0].getName());
        String sql = Files.readString(respaldos[0].toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(sql.contains("CREATE DATABASE") && sql.contains("CREATE TABLE `far_cortes`")
                   && sql.contains("VENTAS_ACTUALIZAR_CORTE_PARCIAL_X"), sql.substring(0, Math.min(sql.length(), 2000)));
        // The command, with the database password, is not left in a script in the working directory.
        assertFalse(new File("backup.sh").exists());
    }
}
