/*
 * Drives the damage-adjustment screens end to end: log in, open the administrator from the menu,
 * start a new adjustment, add a product through the picker, save, then check the rows written and
 * the printed report. The agregar helper is reused by the expiry and surplus tests, whose screens
 * open the same picker class.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Listas.ListaProductosSalidaOrdenEnvio;

import Tools.Impresiones;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajusteAveriasAdministradorTest {

    /**
     * Closes the windows left open and reads off the collected messages, so the next test's checks
     * see only its own.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Adds the product with those units through the picker the screen opens with its button, then closes it. */
    static void agregar(Window pantalla, String boton, String producto, String unidades) throws Exception {
        Sesion.despues(() -> Sesion.click(pantalla, boton));
        ListaProductosSalidaOrdenEnvio lps = Inventario.ventana(ListaProductosSalidaOrdenEnvio.class, pantalla);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lps, "idProducto");
            codigo.setText(producto);
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(lps, "Cantidad")).setText(unidades);
            Sesion.click(lps, "jButton2");
        });
        // The screen opens the picker again for the next product: closed, it stops.
        Inventario.oculta(lps, 5);
        // Waiting for the picker to hide first means this wait catches its reopening for the next
        // product, not the showing from before the click.
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        // Waits for the picker to be gone before the caller goes on with the adjustment screen.
        Inventario.oculta(lps, 5);
    }

    @Test
    void unAjustePorAveriasSacaLasUnidadesAlCostoPromedioYSeImprime() throws Exception {
        Inventario.producto("R3D-AV1", "JARRON AVERIADO", 2.5, 10, 93101);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Averias");
        ajusteAveriasAdministrador a = Sesion.ventana(ajusteAveriasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteAverias o = Sesion.ventana(ajusteAverias.class, 10);
        agregar(o, "jButton3", "R3D-AV1", "3");
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        // The adjustment is found through its line: the product's seeded line sits under operation
        // -93101, so the other line is the new adjustment's.
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AV1' AND ID_OPERACION <> -93101");
        assertEquals("14 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // Three units out at the product's cost of 2.5, in branch 1; the decimal columns print
        // with six places.
        assertEquals("3.000000 2.500000 1", Inventario.valor("SELECT CONCAT(UNIDADES_VENDIDAS, ' ', PRECIO_PROMEDIO, ' ', ID_SUCURSAL) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        // The 10 seeded units less the 3 taken leave 7.
        assertEquals("7", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AV1'))"));

        Sesion.edt(() -> Sesion.click(o, "jButton7"));
        String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        // 7.50 is the line's total, 3 units times 2.5.
        assertTrue(texto.contains("AJUSTE POR AVERIAS") && texto.contains("JARRON AVERIADO") && texto.contains("7.50"), texto);
    }
}
