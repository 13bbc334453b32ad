/*
 * Checks the history screen for a serial: the product it belongs to, its purchase and sale rows,
 * the branch filter, and a second lookup in the same window. The serial pairs are seeded with
 * Series.compraYVenta; ids 94011 and 94013 give operations 94011 to 94014. cerrar removes both
 * pairs, whether or not the test seeded the second.
 */
package Consultas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class historialSeriesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // borrar on a pair that was never seeded deletes nothing, so both calls fit either
            // test.
            Series.borrar(st, 94011);
            Series.borrar(st, 94013);
        }
        TestSupport.messages();
    }

    @Test
    void laSerieListaSuHistorialYSeFiltraPorSucursal() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Series.compraYVenta(st, 94011, "SN-R4A-2");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Historial de Series");
        historialSeries v = Sesion.ventana(historialSeries.class, 10);
        Sesion.edt(() -> {
            JTextField serie = Sesion.campo(v, "txtSerie");
            serie.setText("SN-R4A-2");
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
        });
        JTable t = Sesion.campo(v, "jTable1");
        // The product field shows "id - name".
        assertEquals("R4A-94011 - TALADRO R4A", ((JTextField) Sesion.campo(v, "txtProducto")).getText());
        assertEquals(2, t.getRowCount());
        // Each row reads movement, document type and number, branch name and date. The purchase in
        // the first branch is listed before the sale in the second.
        assertEquals("COMPRA CF F-94011 CASA MATRIZ 02/05/2030", fila(t, 0));
        assertEquals("TICKET TK 94012 SUCURSAL CENTRO 10/06/2030", fila(t, 1));

        // Only the movements of the branch chosen.
        Sesion.edt(() -> {
            JComboBox<?> sucursales = Sesion.campo(v, "comboSucursales");
            // The search starts at index 1, leaving item 0 out. The last item whose text contains
            // CENTRO is selected, and the table is then expected to refresh.
            for (int i = 1; i < sucursales.getItemCount(); i++) {
                if (sucursales.getItemAt(i).toString().contains("CENTRO")) {
                    sucursales.setSelectedIndex(i);
                }
            }
        });
        // After filtering, only the sale made in SUCURSAL CENTRO remains.
        assertEquals(1, t.getRowCount());
        assertEquals("TICKET TK 94012 SUCURSAL CENTRO 10/06/2030", fila(t, 0));
    }

    @Test
    void unaSegundaSerieConEnterListaSuProductoYSuHistorial() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Series.compraYVenta(st, 94011, "SN-R4A-2");
            // Two serials are seeded so the second Enter has a different product, R4A-94013, to
            // show.
            Series.compraYVenta(st, 94013, "SN-R4A-4");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Historial de Series");
        historialSeries v = Sesion.ventana(historialSeries.class, 10);
        JTextField serie = Sesion.campo(v, "txtSerie");
        Sesion.edt(() -> {
            serie.setText("SN-R4A-2");
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
        });
        // The combo still holds the first code's product.
        Sesion.edt(() -> {
            serie.setText("SN-R4A-4");
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
        });
        JTable t = Sesion.campo(v, "jTable1");
        // The product field and first row must now belong to the second serial, not the first.
        assertEquals("R4A-94013 - TALADRO R4A", ((JTextField) Sesion.campo(v, "txtProducto")).getText());
        assertEquals("COMPRA CF F-94013 CASA MATRIZ 02/05/2030", fila(t, 0));
    }

    /**
     * Joins a row's first four columns with spaces, so a whole row is compared in one assertion.
     */
    private static String fila(JTable t, int i) {
        return t.getValueAt(i, 0) + " " + t.getValueAt(i, 1) + " " + t.getValueAt(i, 2) + " " + t.getValueAt(i, 3);
    }
}
