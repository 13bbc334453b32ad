/*
 * Tests the other-income screens. An income saved from ingresosNuevo must go into the branch's
 * open cash closing, reach the receipt captured by Impresiones, and appear in the
 * ingresosAdministrador list. A second test checks that Anular acts only on what the current
 * search lists. Seed rows use REPLACE or are deleted first by document number or income type, so
 * reruns start from the same data.
 */
package GarneLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ingresosAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Undoes Impresiones.conectar, then closes windows and reads messages, after each test
        // whether it passed or failed.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** An income is saved into the open cash closing, printed and listed. */
    @Test
    void unIngresoVaAlCierreAbiertoSeImprimeYSeLista() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_ingresos WHERE NUM_DOCUMENTO = 'F-94803'");
            // An open closing for branch 1 dated today, written as yyyy/MM/dd, so the saved income
            // has a closing to attach to.
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE, ID_USUARIO) "
                    + "VALUES (94803, 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '', 'admin')");
            st.executeUpdate("REPLACE INTO far_ingresos_tipos (ID_TIPO_INGRESO, NOMBRE_TIPO_INGRESO, ACTIVO) VALUES (94803, 'ALQUILER R4B', 'A')");
        }
        // Connected before the session is opened, so the receipt printed on save can be read back
        // with Impresiones.impreso.
        Impresiones.conectar();
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Otros Ingresos");
        ingresosAdministrador a = Sesion.ventana(ingresosAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        ingresosNuevo g = Sesion.ventana(ingresosNuevo.class, 10);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        Sesion.edt(() -> {
            // The income date is set as a Date object, parsed from hoy in its yyyy/MM/dd form.
            g.fecha.setDate(GeneralTools.convertirStringToDate(hoy, "yyyy/MM/dd"));
            // What the client list fills.
            g.idCliente.setText("0");
            g.nombreCliente.setText("INQUILINO R4B");
            g.numDocumento.setText("F-94803");
            g.nombreTipoIngreso.setSelectedItem("ALQUILER R4B");
            // The amount is typed with a thousands comma: it must be stored as 1250.50, printed as
            // 1,250.50 and listed as 1250.5.
            g.monto.setText("1,250.50");
            g.descripcion.setText("Alquiler del local");
            Sesion.click(g, "jButton2");
        });
        // The expected closing is the highest open one for branch 1, which need not be the seeded
        // 94803.
        String cierre = Inventario.valor("SELECT MAX(ID_CIERRE_CAJA) FROM far_cierres_caja_aperturas WHERE FECHA_CIERRE = '' AND ID_SUCURSAL = 1");
        assertEquals("1 " + hoy + " 94803 1250.50 " + cierre + " A", Inventario.valor("SELECT CONCAT_WS(' ', ID_SUCURSAL, FECHA_INGRESO, "
                + "ID_TIPO_INGRESO, MONTO, ID_CIERRE_CAJA, ACTIVO) FROM far_ingresos WHERE NUM_DOCUMENTO = 'F-94803'"));
        String impreso = Impresiones.impreso();
        // The printed text is passed as the failure message, so a miss shows the whole receipt.
        assertTrue(impreso.contains("INQUILINO R4B") && impreso.contains("ALQUILER R4B") && impreso.contains("1,250.50"), impreso);

        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            int fila = -1;
            // Looks for the row whose column 2 holds the document number; the last match wins, and
            // with none fila stays -1 and getValueAt fails the test.
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("F-94803".equals(t.getValueAt(r, 2))) {
                    fila = r;
                }
            }
            assertEquals("INQUILINO R4B 1250.5 ACTIVO", t.getValueAt(fila, 3) + " " + t.getValueAt(fila, 4) + " " + t.getValueAt(fila, 5));
        });
    }

    /** Anular after a new search that no longer lists the selected income voids nothing. */
    @Test
    void anularTrasUnaNuevaBusquedaNoAnulaElIngresoQueYaNoSeVe() throws Exception {
        // The session opens first because the seeded incomes embed hoy, read through
        // FrameMain.conn.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Clears both seeded incomes by their type, so the INSERT with fixed ids 948071 and
            // 948072 does not clash on rerun.
            st.executeUpdate("DELETE FROM far_ingresos WHERE ID_TIPO_INGRESO = 94807");
            st.executeUpdate("REPLACE INTO far_ingresos_tipos (ID_TIPO_INGRESO, NOMBRE_TIPO_INGRESO, ACTIVO) VALUES (94807, 'ALQUILER R4E', 'A')");
            st.executeUpdate("INSERT INTO far_ingresos (ID_INGRESO, ID_SUCURSAL, FECHA_INGRESO, NUM_DOCUMENTO, NOMBRE_CLIENTE, ID_TIPO_INGRESO, MONTO, ACTIVO) "
                    + "VALUES (948071, 1, '" + hoy + "', 'R4E-1', 'INQUILINO R4E', 94807, 10, 'A'), (948072, 1, '" + hoy + "', 'R4E-2', 'INQUILINO R4E', 94807, 20, 'A')");
        }
        Sesion.menu(f, "Otros Ingresos");
        ingresosAdministrador a = Sesion.ventana(ingresosAdministrador.class, 10);
        Sesion.edt(() -> {
            // jButton2 is clicked first so the list holds R4E-1 to select; the second click
            // searches for R4E-2, after which R4E-1 is no longer listed.
            Sesion.click(a, "jButton2");
            Inventario.elegir(Sesion.campo(a, "jTable1"), 2, "R4E-1");
            ((javax.swing.JTextField) Sesion.campo(a, "NoDoc")).setText("R4E-2");
            Sesion.click(a, "jButton2");
        });
        // Messages raised so far are read off, so the wait below stops on one that comes after
        // Anular.
        TestSupport.messages();
        Sesion.despues(() -> Sesion.click(a, "jButton3"));
        // Waits up to 50 × 100 ms for a message, as no row is expected to change.
        for (int i = 0; i < 50 && TestSupport.messages().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> { });
        // Both incomes, ordered by id, must still be A, so neither the hidden income nor any other
        // was voided.
        assertEquals("A A", Inventario.valor("SELECT GROUP_CONCAT(ACTIVO ORDER BY ID_INGRESO SEPARATOR ' ') FROM far_ingresos WHERE ID_TIPO_INGRESO = 94807"));
    }
}
