/*
 * Drives the adjustment screens through the session helpers to reach the outgoing-products picker.
 * From there it opens the name search with F1 and checks that the chosen product comes back with
 * its stock. It then checks that the branch query lists each branch's stock. The product is
 * created at branch 1, and a detail row gives branch 2 its own units, so the two figures differ.
 * Windows that open further windows are clicked through Sesion.despues and then fetched by class,
 * while direct field work runs inside Sesion.edt.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;
import BelleVio.ajusteAverias;
import BelleVio.ajusteAveriasAdministrador;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The product search (F1) and the stock by branch, from the adjustments' product picker. */
class ListaProductosSalidaConCodigoBusquedaTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closes the windows this test left open so the next test's lookups by class cannot find
        // them.
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void elProductoBuscadoPorNombreSeCargaConSuExistenciaYLaDeCadaSucursal() throws Exception {
        Inventario.producto("R3D-BQ1", "DESTORNILLADOR ESTRELLA R3D", 1, 9, 94501);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // This detail row gives branch 2 its 4 units in the final check; branch 1's 9 comes
            // from the fourth argument to Inventario.producto.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "DESCRIPCION) VALUES (-94501, 2, 2, 'R3D-BQ1', 4, 'DESTORNILLADOR ESTRELLA R3D')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Averias");
        ajusteAveriasAdministrador a = Sesion.ventana(ajusteAveriasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteAverias o = Sesion.ventana(ajusteAverias.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosSalidaOrdenEnvio lps = Inventario.ventana(ListaProductosSalidaOrdenEnvio.class, o);

        Sesion.despues(() -> Inventario.tecla(Sesion.campo(lps, "idProducto"), KeyEvent.VK_F1));
        ListaProductosSalidaConCodigoBusqueda lp = Sesion.ventana(ListaProductosSalidaConCodigoBusqueda.class, 10);
        Sesion.edt(() -> {
            lp.nombreProducto.setText("estrella r3d");
            lp.LoadTable();
            JTable t = Sesion.campo(lp, "jTable1");
            assertEquals(1, t.getRowCount());
            // Column 3 holds the stock: "9", the figure given to Inventario.producto.
            assertEquals("9", t.getValueAt(0, 3));
            Inventario.tecla(lp.nombreProducto, KeyEvent.VK_ENTER);
        });
        Inventario.oculta(lp, 5);
        // The picker fills Existencia after the search window hides, so this waits up to 50 × 100
        // ms for it before reading.
        for (int i = 0; i < 50 && ((JTextField) Sesion.campo(lps, "Existencia")).getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("R3D-BQ1 DESTORNILLADOR ESTRELLA R3D 9.0", ((JTextField) Sesion.campo(lps, "idProducto")).getText() + " "
                + ((JTextArea) Sesion.campo(lps, "Descripcion")).getText() + " " + ((JTextField) Sesion.campo(lps, "Existencia")).getText());

        Sesion.despues(() -> Sesion.click(lps, "jButton3"));
        ListaProductosSalidaConsultaSucursales consulta = Sesion.ventana(ListaProductosSalidaConsultaSucursales.class, 10);
        JTable sucursales = Sesion.campo(consulta, "jTable1");
        String existencias = "";
        for (int r = 0; r < sucursales.getRowCount(); r++) {
            // Only branches 1 and 2 are kept, so other branches in the database do not change the
            // expected text "1:9.0 2:4.0 ".
            if ("1".equals(sucursales.getValueAt(r, 0)) || "2".equals(sucursales.getValueAt(r, 0))) {
                existencias += sucursales.getValueAt(r, 0) + ":" + sucursales.getValueAt(r, 2) + " ";
            }
        }
        Inventario.cerrar(consulta);
        // Closed, the picker is not opened again by the adjustment.
        Inventario.cerrar(lps);
        assertEquals("1:9.0 2:4.0 ", existencias);
    }
}
