/*
 * Checks that Ventas en Transito does not act on a stale selection. Two active sales of type 11,
 * both marked as paid on delivery, are written directly to far_operaciones. A search for one of
 * them is followed by selecting its row, then a search for the other. The test then presses
 * Anular, polls the messages until the screen either asks for a row or asks for confirmation, and
 * confirms that neither sale lost its transit mark. cerrar deletes both sales so reruns can write
 * them again.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Sales paid on delivery, listed in Ventas en Transito, and a payment cancelled there. */
class SalidasTransitoBusquedaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (98481, 98482)");
        }
    }

    /**
     * A search that lists other documents drops the row selected before: Anular then asks for a
     * row instead of cancelling the payment of the document that row held.
     */
    @Test
    void unaBusquedaNuevaQuitaLaSeleccionYAnularNoTocaElDocumentoAnterior() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Operations 98481 and 98482 (documents T98481 and T98482) for the generic client 1,
            // with totals 10 and 12, active and marked PAGO_TRANSITO 'Si'.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "ID_CLIENTE, NOMBRE_CLIENTE, ID_FORMA_PAGO, TOTAL_CON_IVA, ESTADO, PAGO_TRANSITO, FECHA_PAGO_TRANSITO) VALUES "
                    + "(98481, " + Inventario.HOY + ", 1, 11, 'T98481', 1, 'CLIENTES VARIOS', 8, 10, 'A', 'Si', '2026/01/01'), "
                    + "(98482, " + Inventario.HOY + ", 1, 11, 'T98482', 1, 'CLIENTES VARIOS', 8, 12, 'A', 'Si', '2026/01/01')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ventas en Transito");
        SalidasTransitoBusqueda b = Sesion.ventana(SalidasTransitoBusqueda.class, 10);
        JTable tabla = Sesion.campo(b, "jTable1");
        JTextField codigo = Sesion.campo(b, "Codigo");
        Sesion.edt(() -> {
            codigo.setText("T98482");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            // Row 0 holds T98482 when it is selected. The search for T98481 that follows must
            // clear that selection.
            tabla.setRowSelectionInterval(0, 0);
            codigo.setText("T98481");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            // The table now shows only the second search's document.
            assertEquals("TK T98481", tabla.getValueAt(0, 1));
        });
        Sesion.despues(() -> Sesion.click(b, "jButton8"));
        String mensajes = "";
        // Polls every 100 ms for up to about 10 s. It stops at either the request to select a row
        // or a confirmation containing "seguro", so a confirmation also ends the wait and then
        // fails the assertion below.
        for (int i = 0; i < 100 && !mensajes.contains("Seleccionar") && !mensajes.contains("seguro"); i++) {
            Thread.sleep(100);
            mensajes += TestSupport.messages();
        }
        // A further pause lets anything Anular started reach the database before it is read.
        Thread.sleep(500);
        assertTrue(mensajes.contains("Seleccionar"), mensajes);
        // Both sales still hold 'Si', ordered by id, so neither payment was cancelled.
        assertEquals("Si Si", Inventario.valor("SELECT GROUP_CONCAT(PAGO_TRANSITO ORDER BY ID_OPERACION SEPARATOR ' ') FROM far_operaciones "
                + "WHERE ID_OPERACION IN (98481, 98482)"));
    }
}
