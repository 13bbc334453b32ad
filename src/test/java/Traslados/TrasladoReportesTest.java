package Traslados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TrasladoReportesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** One row per branch database (the seeded branches share one), and the dialog closes once its threads end. */
    @Test
    void muestraUnaFilaPorBaseDeSucursalYSeCierraAlTerminar() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Traslado de Reportes");
        TrasladoReportes t = Sesion.ventana(TrasladoReportes.class, 10);
        JTable tabla = Sesion.campo(t, "jTable1");
        String sembradas = null;
        for (int r = 0; r < tabla.getRowCount(); r++) {
            if (tabla.getValueAt(r, 0).equals("1")) {
                sembradas = tabla.getValueAt(r, 1) + " " + tabla.getValueAt(r, 4);
            }
        }
        assertEquals("CASA MATRIZ,SUCURSAL CENTRO 127.0.0.1/" + TestSupport.DATABASE, sembradas);
        for (int i = 0; i < 100 && t.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        assertFalse(t.isDisplayable());
    }
}
