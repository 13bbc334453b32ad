/*
 * A Swing test that seeds a pending sales credit with id 94061, opens the credit-state window from
 * the main frame's menu and finds the credit by its document number. It then sets the credit to
 * Cancelada with a payment date in the state dialog. It checks both the database row and the
 * window's table after the change. The @AfterEach step closes the session's windows and deletes
 * the seeded credit, so the fixed id can be inserted again on the next run.
 */
package WelnoVel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Compras.OrdenCompraCreditosCambiarEstado;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import com.toedter.calendar.JDateChooser;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CreditosCambioEstadoVentasTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Deletes the rows seeded with id 94061, so the insert in the test does not collide
            // with a leftover from an earlier run.
            Creditos.borrar(st, 94061, 94061);
        }
        TestSupport.messages();
    }

    @Test
    void unCreditoPendienteSeDaPorCanceladoConSuFechaDePago() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Creditos.ventas(st, 94061, "CLIENTE ESTADO R4A", 94061, 80);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Estado de Creditos de Ventas");
        CreditosCambioEstadoVentas v = Sesion.ventana(CreditosCambioEstadoVentas.class, 10);
        JTable t = Sesion.campo(v, "jTable1");
        Sesion.edt(() -> {
            JTextField numDoc = Sesion.campo(v, "numDoc");
            numDoc.setText("94061");
            // A key event is sent after setText so that the field's key handling runs the search
            // on the number just written. The assertion below expects that search to narrow the
            // table to the single seeded credit.
            Inventario.tecla(numDoc, KeyEvent.VK_1);
            assertEquals(1, t.getRowCount());
            // The seeded credit appears as client name, TK document 94061, 80.0 twice and the
            // state Pendiente.
            assertEquals("CLIENTE ESTADO R4A TK 94061 80.0 80.0 Pendiente", t.getValueAt(0, 1) + " " + t.getValueAt(0, 2) + " "
                    + t.getValueAt(0, 3) + " " + t.getValueAt(0, 4) + " " + t.getValueAt(0, 5));
            t.setRowSelectionInterval(0, 0);
        });
        // The click that opens the state dialog is deferred, and Sesion.ventana then waits up to
        // 10 for that dialog to appear.
        Sesion.despues(() -> Sesion.click(v, "jButton3"));
        OrdenCompraCreditosCambiarEstado d = Sesion.ventana(OrdenCompraCreditosCambiarEstado.class, 10);
        Sesion.edt(() -> {
            // Cancelada takes the day it was paid.
            ((JComboBox<?>) Sesion.campo(d, "cmbEstado")).setSelectedIndex(1);
            ((JDateChooser) Sesion.campo(d, "fechaPago")).setDate(new SimpleDateFormat("yyyy/MM/dd").parse("2030/02/14"));
            Sesion.click(d, "jButton1");
        });
        // Waits up to 5 for the dialog to hide before reading the database, so that the saved
        // state is there to query.
        Inventario.oculta(d, 5);
        // The database keeps PAGADO as S and FECHA_PAGO_CREDITO in the yyyy/MM/dd form that was
        // chosen in the dialog.
        assertEquals("S 2030/02/14", Inventario.valor("SELECT CONCAT(PAGADO, ' ', FECHA_PAGO_CREDITO) FROM far_operaciones WHERE ID_OPERACION = 94061"));
        // The pause gives the window time to refresh its table after the dialog closes. Column 6
        // then shows the same date as dd/MM/yyyy.
        Thread.sleep(300);
        Sesion.edt(() -> assertEquals("Cancelada 14/02/2030", t.getValueAt(0, 5) + " " + t.getValueAt(0, 6)));
    }
}
