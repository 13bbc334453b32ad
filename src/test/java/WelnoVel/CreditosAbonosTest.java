/*
 * Drives the payment screens for client credit and supplier credit through the UI: each test seeds
 * unpaid documents with Creditos, logs in, registers, annuls, prints or edits a payment, then
 * checks the rows in far_operaciones_abonos_maestro and far_operaciones_abonos and the PAGADO flag
 * of the documents. A payment amount is spread over the checked documents in table order, so the
 * asserted per-row amounts follow from the seeded totals. Each test uses its own block of ids,
 * which cerrar removes with Creditos.borrar; the test whose trigger makes a line fail cleans up in
 * its own finally block instead. Printed text comes from Impresiones after conectar, and a preview
 * from the Jasper viewer.
 */
package WelnoVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSalidaFacturaGranContribuyente;
import Listas.ListaProveedoresOrdenCompraF;

import Tools.Impresiones;
import Tools.TestSupport;

import Ventas.SalidasComentarioAnulacion;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Ids 94031–94081 keep each test's documents, payments and till apart; each block is also that
 * test's till id.
 */
class CreditosAbonosTest {

    @BeforeEach
    void preparar() {
        // Each test starts with TestSupport.answer set to YES_OPTION.
        TestSupport.answer = JOptionPane.YES_OPTION;
    }

    @AfterEach
    void cerrar() throws Exception {
        // Printing is disconnected before the windows close so the next test prints only when it
        // connects again.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Each call deletes ids 94031..94040 and so on, with their payment lines and payment
            // headers, and the till of the same number.
            Creditos.borrar(st, 94031, 94031);
            Creditos.borrar(st, 94041, 94041);
            Creditos.borrar(st, 94051, 94051);
            Creditos.borrar(st, 94061, 94061);
            Creditos.borrar(st, 94071, 94071);
        }
        TestSupport.messages();
    }

    /** The client list; the question it may ask about the first client it lists is closed unanswered. */
    private static ListaClientesSalidaFactura listaClientes() throws Exception {
        // Polls both windows with a zero wait, up to 100 times at 100 ms, about 10 seconds in all.
        for (int i = 0; i < 100; i++) {
            // When the list asks first about the first client it lists, that window is closed
            // without an answer so the list can be used.
            ListaClientesSalidaFacturaGranContribuyente pregunta = Sesion.ventana(ListaClientesSalidaFacturaGranContribuyente.class, 0);
            if (pregunta != null) {
                Sesion.edt(pregunta::dispose);
            }
            ListaClientesSalidaFactura lista = Sesion.ventana(ListaClientesSalidaFactura.class, 0);
            if (lista != null) {
                return lista;
            }
            Thread.sleep(100);
        }
        // Null when the list never showed within the polling time.
        return null;
    }

    /**
     * Sets the text and then sends the key, so the field's key handling reacts to the new text;
     * the key chosen is the one the screen's search listens for.
     */
    private static void teclear(JTextField campo, String texto, int tecla) {
        campo.setText(texto);
        Inventario.tecla(campo, tecla);
    }

    @Test
    void unAbonoDeClienteSeRepartePorDocumentoCancelaElPagadoYSeImprime() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Two unpaid credit tickets of 100 and 50, the first one dated 20 days ago and the
            // second 19.
            Creditos.ventas(st, 94031, "CLIENTE ABONO R4A", 94031, 100, 50);
            Creditos.cajaAbierta(st, 94031);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Abonos de Clientes");
        CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton7"));
        ListaClientesSalidaFactura lista = listaClientes();
        // The lowercase text still finds CLIENTE ABONO R4A; Enter in the next step picks it.
        Sesion.edt(() -> teclear(Sesion.campo(lista, "Nombre"), "abono r4a", KeyEvent.VK_A));
        Sesion.edt(() -> Inventario.tecla(Sesion.campo(lista, "Nombre"), KeyEvent.VK_ENTER));
        Inventario.oculta(lista, 5);
        CreditosAbonosNuevo n = Sesion.ventana(CreditosAbonosNuevo.class, 10);
        Sesion.edt(() -> {
            assertEquals("CLIENTE ABONO R4A", ((JTextField) Sesion.campo(n, "nombreCliente")).getText());
            // N sent after the seller's id makes the screen load the client's pending documents.
            teclear(Sesion.campo(n, "idVendedor"), "admin", KeyEvent.VK_N);
            JTable t = Sesion.campo(n, "jTable1");
            assertEquals(2, t.getRowCount());
            t.setValueAt(true, 0, 0);
            t.setValueAt(true, 1, 0);
            ((JComboBox<?>) Sesion.campo(n, "cmbFormaPago")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(n, "noRecibo")).setText("94031");
            // 120 typed into the amount spreads in row order: the first document takes its whole
            // 100 and the second the 20 left.
            teclear(Sesion.campo(n, "txtMonto"), "120", KeyEvent.VK_0);
            assertEquals("100.0 20.0", t.getValueAt(0, 6) + " " + t.getValueAt(1, 6));
            Sesion.click(n, "btnGuardar");
        });
        // The header holds amount 120, client, ES_COMPRA No, the seller, till 94031, form 1 and
        // state A.
        assertEquals("120.00 94031 No admin 94031 1 A", Inventario.valor("SELECT CONCAT_WS(' ', MONTO, ID_CLIENTE, ES_COMPRA, ID_VENDEDOR, "
                + "ID_CIERRE_CAJA, ID_FORMA_PAGO, ESTADO) FROM far_operaciones_abonos_maestro WHERE NO_RECIBO = 94031"), TestSupport.messages().toString());
        // One payment line per document, with the amounts shown on screen.
        assertEquals("94031:100.00 94032:20.00", Inventario.valor("SELECT GROUP_CONCAT(CONCAT(ID_OPERACION, ':', MONTO) ORDER BY ID_OPERACION "
                + "SEPARATOR ' ') FROM far_operaciones_abonos WHERE ID_OPERACION IN (94031, 94032)"));
        // The document paid in full is cancelled; the other still owes 30.
        assertEquals("S N", Inventario.valor("SELECT GROUP_CONCAT(PAGADO ORDER BY ID_OPERACION SEPARATOR ' ') FROM far_operaciones "
                + "WHERE ID_OPERACION IN (94031, 94032)"));

        // Connected just before the click so the receipt is the only text Impresiones returns.
        Impresiones.conectar();
        Sesion.edt(() -> Sesion.click(n, "btnImprimir"));
        String recibo = Impresiones.impreso();
        // TK followed by the ticket number shows the document the 100.00 line paid.
        assertTrue(recibo.contains("RECIBO DE ABONO No. 94031") && recibo.contains("CLIENTE ABONO R4A") && recibo.contains("TK 94031")
                && recibo.contains("100.00") && recibo.contains("20.00"), recibo + TestSupport.messages());
    }

    @Test
    void elAbonoAnuladoDevuelveElSaldoYSuVistaPreviaLoDiceEnLetras() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Creditos.ventas(st, 94041, "CLIENTE ANULA R4A", 94041, 120);
            // The document is already paid in full by the receipt 94041 of 120, inserted directly
            // three days back.
            st.executeUpdate("UPDATE far_operaciones SET PAGADO = 'S' WHERE ID_OPERACION = 94041");
            st.executeUpdate("INSERT INTO far_operaciones_abonos_maestro (ID_ABONO, ID_SUCURSAL, ID_CLIENTE, ID_PROVEEDOR, ES_COMPRA, FECHA_ABONO, "
                    + "MONTO, ID_FORMA_PAGO, ID_VENDEDOR, NO_RECIBO) VALUES (94041, 1, 94041, 0, 'No', DATE_SUB(CURDATE(), INTERVAL 3 DAY), 120, 1, 'admin', 94041)");
            st.executeUpdate("INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) VALUES (94041, 94041, 120)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Abonos de Clientes");
        CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // Typing the receipt number filters the list to that one payment.
            teclear(Sesion.campo(a, "txtNoRecibo"), "94041", KeyEvent.VK_1);
            assertEquals(1, t.getRowCount());
            t.setRowSelectionInterval(0, 0);
            // jButton5 opens the receipt preview in a Jasper viewer, waited for up to 20 seconds.
            Sesion.click(a, "jButton5");
        });
        String vista = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        // The preview states the amount 120 in words.
        assertTrue(vista.contains("RECIBO DE ABONO No. 94041") && vista.contains("CIENTO VEINTE"), vista + TestSupport.messages());

        // The list reloads (and loses its selection) whenever its window is activated again, as it
        // is once the preview opens: the receipt is chosen again with the click, as a user does.
        Sesion.despues(() -> {
            t.setRowSelectionInterval(0, 0);
            Sesion.click(a, "jButton3");
        });
        SalidasComentarioAnulacion comentario = Sesion.ventana(SalidasComentarioAnulacion.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(comentario, "Comentario1")).setText("Cheque rechazado");
            Sesion.click(comentario, "jButton1");
        });
        // Polls up to 5 seconds for the payment header to turn N.
        for (int i = 0; i < 50 && !"N".equals(Inventario.valor("SELECT ESTADO FROM far_operaciones_abonos_maestro WHERE ID_ABONO = 94041")); i++) {
            Thread.sleep(100);
        }
        assertEquals("N Cheque rechazado admin", Inventario.valor("SELECT CONCAT_WS(' ', ESTADO, COMENTARIO_ANULACION, ID_USUARIO_ANULACION) "
                + "FROM far_operaciones_abonos_maestro WHERE ID_ABONO = 94041"));
        // The annulled payment no longer counts, so the document is unpaid and owes its 120.00
        // again.
        assertEquals("N 120.00", Inventario.valor("SELECT CONCAT(PAGADO, ' ', obtenerSaldoDocumento(ID_OPERACION)) FROM far_operaciones "
                + "WHERE ID_OPERACION = 94041"));
        // The table is reloaded so column 4 shows the new state.
        Sesion.edt(() -> a.LoadTable());
        assertEquals("Anulado", t.getValueAt(0, 4));
    }

    @Test
    void unAbonoAProveedorPagaSusComprasEnOrdenYSeImprimeConElSaldo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Two unpaid purchases of 50, invoices F-94051 and F-94052.
            Creditos.compras(st, 94051, "PROVEEDOR ABONO R4A", 94051, 50, 50);
            Creditos.cajaAbierta(st, 94051);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Abonos a Proveedores");
        CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton7"));
        ListaProveedoresOrdenCompraF lista = Sesion.ventana(ListaProveedoresOrdenCompraF.class, 10);
        Sesion.edt(() -> teclear(Sesion.campo(lista, "Codigo"), "PROVEEDOR ABONO R4A", KeyEvent.VK_A));
        Sesion.edt(() -> Inventario.tecla(Sesion.campo(lista, "Codigo"), KeyEvent.VK_ENTER));
        Inventario.oculta(lista, 5);
        CreditosAbonosProveedoresNuevo n = Sesion.ventana(CreditosAbonosProveedoresNuevo.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(n, "jTable1");
            assertEquals(2, t.getRowCount());
            ((JComboBox<?>) Sesion.campo(n, "cmbFormaPago")).setSelectedIndex(1);
            teclear(Sesion.campo(n, "txtMonto"), "70", KeyEvent.VK_0);
            // 70 spreads as 50 to the first purchase and 20 to the second; here the amounts are in
            // column 5.
            assertEquals("50.0 20.0", t.getValueAt(0, 5) + " " + t.getValueAt(1, 5));
            Sesion.click(n, "btnGuardar");
        });
        // The header id is found through the line that paid 94052, as the header has no fixed id
        // here.
        String idAbono = Inventario.valor("SELECT ID_ABONO FROM far_operaciones_abonos WHERE ID_OPERACION = 94052");
        assertEquals("70.00 94051 Si 94051 A", Inventario.valor("SELECT CONCAT_WS(' ', MONTO, ID_PROVEEDOR, ES_COMPRA, ID_CIERRE_CAJA, ESTADO) "
                + "FROM far_operaciones_abonos_maestro WHERE ID_ABONO = " + idAbono), TestSupport.messages().toString());
        assertEquals("S N", Inventario.valor("SELECT GROUP_CONCAT(PAGADO ORDER BY ID_OPERACION SEPARATOR ' ') FROM far_operaciones "
                + "WHERE ID_OPERACION IN (94051, 94052)"));

        Impresiones.conectar();
        Sesion.edt(() -> Sesion.click(n, "btnImprimir"));
        String recibo = Impresiones.impreso();
        // CF F-94052 is the partly paid invoice, and the final balance is 100 − 70 = 30.00.
        assertTrue(recibo.contains("ABONO A PROVEEDOR No. " + idAbono) && recibo.contains("PROVEEDOR ABONO R4A") && recibo.contains("CF F-94052")
                && recibo.contains("Saldo final: 30.00"), recibo + TestSupport.messages());
    }

    @Test
    void unAbonoGuardadoSinBancoSeEdita() throws Exception {
        // Payments saved without a bank (as a cheque's supplier payments are) keep ID_BANCO null.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Creditos.ventas(st, 94061, "CLIENTE EDITA R4A", 94061, 80);
            st.executeUpdate("UPDATE far_operaciones SET PAGADO = 'S' WHERE ID_OPERACION = 94061");
            // The column list leaves ID_BANCO out, so this header is saved without a bank.
            st.executeUpdate("INSERT INTO far_operaciones_abonos_maestro (ID_ABONO, ID_SUCURSAL, ID_CLIENTE, ID_PROVEEDOR, ES_COMPRA, FECHA_ABONO, "
                    + "MONTO, ID_FORMA_PAGO, ID_VENDEDOR, NO_RECIBO) VALUES (94061, 1, 94061, 0, 'No', CURDATE(), 80, 1, 'admin', 94061)");
            st.executeUpdate("INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) VALUES (94061, 94061, 80)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Abonos de Clientes");
        CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            teclear(Sesion.campo(a, "txtNoRecibo"), "94061", KeyEvent.VK_1);
            assertEquals(1, t.getRowCount());
            t.setRowSelectionInterval(0, 0);
            // btnEditar opens the edit dialog for the selected payment.
            Sesion.click(a, "btnEditar");
        });
        CreditosAbonosEditar e = Sesion.ventana(CreditosAbonosEditar.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(e, "numDocumento")).setText("94062");
            Sesion.click(e, "jButton1");
        });
        // CONCAT_WS skips the null ID_BANCO, so only the new receipt number and the form of
        // payment come back.
        assertEquals("94062 1", Inventario.valor("SELECT CONCAT_WS(' ', NO_RECIBO, ID_FORMA_PAGO, ID_BANCO) FROM far_operaciones_abonos_maestro "
                + "WHERE ID_ABONO = 94061"), TestSupport.messages().toString());
    }

    @Test
    void elAbonoPorVendedorSigueTrasNuevo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Creditos.ventas(st, 94071, "CLIENTE VENDEDOR R4A", 94071, 60, 40);
            // The client is flagged for the seller's account and both documents are set to seller
            // admin, so the seller path loads them.
            st.executeUpdate("UPDATE far_clientes SET ESTADO_CUENTA_VENDEDOR = 'Si' WHERE ID_CLIENTE = 94071");
            st.executeUpdate("UPDATE far_operaciones SET ID_VENDEDOR = 'admin' WHERE ID_OPERACION IN (94071, 94072)");
            Creditos.cajaAbierta(st, 94071);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Abonos de Clientes");
        CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
        // jButton8 opens a new payment directly, without the client list.
        Sesion.despues(() -> Sesion.click(a, "jButton8"));
        CreditosAbonosNuevo n = Sesion.ventana(CreditosAbonosNuevo.class, 10);
        JTable t = Sesion.campo(n, "jTable1");
        // The date is read once so it can be typed back after Nuevo resets the form.
        String hoy = ((JPanelDatePicker) Sesion.campo(n, "fecha")).getText();
        // One payment per document of the seller's client, the second after Nuevo.
        for (int i = 0; i < 2; i++) {
            String recibo = String.valueOf(94071 + i);
            // First 2 pending documents, then 1 once the first is paid.
            int pendientes = 2 - i;
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(n, "noDocumento")).setText("9407");
                ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText(hoy);
                teclear(Sesion.campo(n, "idVendedor"), "admin", KeyEvent.VK_N);
                assertEquals(pendientes, t.getRowCount());
                t.setValueAt(true, 0, 0);
                ((JComboBox<?>) Sesion.campo(n, "cmbFormaPago")).setSelectedIndex(1);
                ((JTextField) Sesion.campo(n, "noRecibo")).setText(recibo);
                // The amount typed is the pending sum of the first row, so that document is paid
                // in full.
                teclear(Sesion.campo(n, "txtMonto"), String.valueOf(t.getValueAt(0, 5)), KeyEvent.VK_0);
                Sesion.click(n, "btnGuardar");
                // Nuevo clears the form for the next round of the loop.
                Sesion.click(n, "jButtonNuevo");
            });
        }
        // Both documents end paid, which shows the second payment worked after Nuevo.
        assertEquals("S S", Inventario.valor("SELECT GROUP_CONCAT(PAGADO ORDER BY ID_OPERACION SEPARATOR ' ') FROM far_operaciones "
                + "WHERE ID_OPERACION IN (94071, 94072)"), TestSupport.messages().toString());
    }

    /** A supplier payment one of whose lines fails to save keeps nothing: no payment, no line, no document settled; the error is shown. */
    @Test
    void unAbonoAProveedorConUnaLineaFallidaNoGuardaNada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Creditos.compras(st, 94081, "PROVEEDOR FALLA R4A", 94081, 50, 50);
            Creditos.cajaAbierta(st, 94081);
            // The trigger rejects only the payment line of 94082, with the message linea
            // rechazada; the line for 94081 would be inserted first.
            st.execute("CREATE TRIGGER abono_falla_94082 BEFORE INSERT ON far_operaciones_abonos FOR EACH ROW "
                    + "IF NEW.ID_OPERACION = 94082 THEN SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'linea rechazada'; END IF");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Abonos a Proveedores");
            CreditosAbonos a = Sesion.ventana(CreditosAbonos.class, 10);
            Sesion.despues(() -> Sesion.click(a, "jButton7"));
            ListaProveedoresOrdenCompraF lista = Sesion.ventana(ListaProveedoresOrdenCompraF.class, 10);
            Sesion.edt(() -> teclear(Sesion.campo(lista, "Codigo"), "PROVEEDOR FALLA R4A", KeyEvent.VK_A));
            Sesion.edt(() -> Inventario.tecla(Sesion.campo(lista, "Codigo"), KeyEvent.VK_ENTER));
            Inventario.oculta(lista, 5);
            CreditosAbonosProveedoresNuevo n = Sesion.ventana(CreditosAbonosProveedoresNuevo.class, 10);
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(n, "cmbFormaPago")).setSelectedIndex(1);
                // 70 covers both purchases, so the rejected line is part of the save.
                teclear(Sesion.campo(n, "txtMonto"), "70", KeyEvent.VK_0);
                Sesion.click(n, "btnGuardar");
                // After the failure the save button stays enabled, so the user can try again.
                assertTrue(((JButton) Sesion.campo(n, "btnGuardar")).isEnabled());
            });
            assertTrue(TestSupport.messages().toString().contains("linea rechazada"));
            // No header, no line and neither purchase marked paid: everything the save wrote was
            // undone.
            assertEquals("0 0 N N", Inventario.valor("SELECT CONCAT_WS(' ', (SELECT COUNT(*) FROM far_operaciones_abonos_maestro WHERE ID_PROVEEDOR = 94081), "
                    + "(SELECT COUNT(*) FROM far_operaciones_abonos WHERE ID_OPERACION IN (94081, 94082)), "
                    + "(SELECT GROUP_CONCAT(PAGADO ORDER BY ID_OPERACION SEPARATOR ' ') FROM far_operaciones WHERE ID_OPERACION IN (94081, 94082)))"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // The trigger is dropped even when an assertion fails, so later tests can insert
                // payment lines for 94082.
                st.execute("DROP TRIGGER IF EXISTS abono_falla_94082");
                // Headers are deleted by supplier too, since borrar only finds headers through
                // their payment lines.
                st.executeUpdate("DELETE FROM far_operaciones_abonos_maestro WHERE ID_PROVEEDOR = 94081");
                Creditos.borrar(st, 94081, 94081);
            }
        }
    }
}
