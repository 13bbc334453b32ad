/*
 * Drives the orders' screens through Swing and checks what they write to the database. Each test
 * logs in as admin, builds an order with Pedido.guardado or Pedido.nuevo plus Venta.agregar, saves
 * it with the window's jButton6, then finds it in pedidosAdministrador's jTable1 by the client
 * name and reads far_operaciones and far_operaciones_detalle back with Inventario.valor.
 * TestSupport.messages() is called with its result dropped to empty the collected dialog messages
 * before an action, and read after it; its text is also the failure message of the database
 * checks. The cleanup resets the shared dialog answer, closes every window and closes the till, so
 * each test starts from the same state.
 */
package Pedidos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import Ventas.Venta;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Orders: made from the orders' administrator, saved with their lines, listed, and refused without a client. */
class pedidosAdministradorTest {

    /**
     * Runs after every test, failed ones included, so one test's windows, dialog answer or open
     * till never reach the next.
     */
    @AfterEach
    void cerrar() throws Exception {
        // The dialog answer is a shared static value; a test that changed it would otherwise leave
        // its answer for the next one.
        TestSupport.answer = javax.swing.JOptionPane.YES_OPTION;
        Sesion.cerrarTodo();
        // Drops the messages raised while the windows closed, so the next test's first read starts
        // empty.
        TestSupport.messages();
        // Closes the till that the invoicing test opened with Venta.caja(true).
        Venta.caja(false);
    }

    @Test
    void unPedidoDeDosProductosSeGuardaYSeLista() throws Exception {
        // The fourth argument is the starting stock, 10 here, the same figure the obtenerStock
        // check below expects after the order is saved.
        Inventario.producto("O11-P1", "TALADRO O11", 4, 10, 95101);
        Inventario.producto("O11-P2", "BROCA O11", 1, 50, 95102);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // Saves an order for that client with 2 of O11-P1 and 3 of O11-P2 and returns its
        // ID_OPERACION; the administrator and the saved order's window are left open, which is why
        // both are fetched below with no wait.
        String id = Pedido.guardado(f, "JUAN PEDIDO O11", "O11-P1", "2", "O11-P2", "3");

        // Five units at price level 1 (10 before IVA, the company's IVA on top).
        String total = String.format(java.util.Locale.US, "%.2f", 50 * (1 + GeneralTools.IVA));
        // CONCAT_WS joins type, order type, client and total with single spaces; with an IVA of
        // 0.13, say, the 50 becomes 56.50 and the expected text ends in 56.50.
        assertEquals("100 2 JUAN PEDIDO O11 " + total, Inventario.valor("SELECT CONCAT_WS(' ', ID_TIPO_OPERACION, ID_TIPO_PEDIDO, NOMBRE_CLIENTE, "
                + "TOTAL_CON_IVA) FROM far_operaciones WHERE ID_OPERACION = " + id), TestSupport.messages().toString());
        // Only lines in state 'G' count, and ordering by CORRELATIVO gives them in the order they
        // were added, each as product:rounded units.
        assertEquals("O11-P1:2 O11-P2:3", Inventario.valor("SELECT GROUP_CONCAT(CONCAT(ID_PRODUCTO, ':', ROUND(UNIDADES_VENDIDAS)) ORDER BY CORRELATIVO "
                + "SEPARATOR ' ') FROM far_operaciones_detalle WHERE ID_OPERACION = " + id + " AND ESTADO_ITEM = 'G'"));
        // The order reserves its units: the stock stays, and the administrator lists it.
        assertEquals("10", Inventario.valor("SELECT ROUND(obtenerStock(1, 'O11-P1'))"));
        // Wait of 0: the administrator is already open behind the saved order.
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 0);
        // Closing the saved order reloads the list.
        Inventario.cerrar(Sesion.ventana(pedidosNuevo.class, 0));
        JTable lista = Sesion.campo(a, "jTable1");
        // Editing it opens it with its client and lines.
        Sesion.edt(() -> {
            // Column 3 holds the client name and column 7 the state; elegir selects the matching
            // row and returns its index.
            assertEquals("Activa", lista.getValueAt(Inventario.elegir(lista, 3, "JUAN PEDIDO O11"), 7));
            // jButton6 is the administrator's edit button; it opens the chosen order in a new
            // pedidosNuevo.
            Sesion.click(a, "jButton6");
        });
        pedidosNuevo editado = null;
        // Polls up to 100 times every 100 ms, about 10 seconds, because the edit window appears
        // later; the closed pedidosNuevo of the first save can still be in Window.getWindows(), so
        // only a showing window with the saved id is taken.
        for (int i = 0; i < 100 && editado == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof pedidosNuevo && w.isShowing() && id.equals(((pedidosNuevo) w).getIdOperacion())) {
                    editado = (pedidosNuevo) w;
                }
            }
        }
        assertEquals("JUAN PEDIDO O11", editado.nombreCliente.getText());
        // The reopened order must bring back both saved lines, 2 rows.
        assertEquals(2, ((JTable) Sesion.campo(editado, "jTable1")).getRowCount());
    }

    @Test
    void unPedidoSinClienteNoSeGuarda() throws Exception {
        Inventario.producto("O11-P3", "LIJA O11", 1, 10, 95103);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // Opened from the menu this time, so the administrator is waited for up to 10.
        Sesion.menu(f, "Pedidos");
        // jButton5 is the administrator's new-order button; Pedido.nuevo returns the pedidosNuevo
        // it opens.
        pedidosNuevo pd = Pedido.nuevo(Sesion.ventana(pedidosAdministrador.class, 10), "jButton5");
        Venta.agregar(pd, "O11-P3", "1");
        // Empties the messages so the check below sees only those of the save attempt.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(pd, "jButton6"));
        assertTrue(TestSupport.messages().contains("Debe de Seleccionar el Cliente"));
        // The refused save must write no line in state G for the product.
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'O11-P3' AND ESTADO_ITEM = 'G'"));
        // Leaving it unsaved drops the order.
        Inventario.cerrar(pd);
        // The id is still read from the closed window; no header row may remain for it.
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM far_operaciones WHERE ID_OPERACION = " + pd.getIdOperacion()));
    }

    @Test
    void unPedidoEditadoYCerradoODejadoConNuevaSeEditaOtraVezYSeFactura() throws Exception {
        Inventario.producto("I26-P1", "SIERRA I26", 3, 10, 95104);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // One order of 2 units; only these 2 may reach the sale at the end.
        String id = Pedido.guardado(f, "ANA EDITA I26", "I26-P1", "2");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 0);
        Inventario.cerrar(Sesion.ventana(pedidosNuevo.class, 0));
        JTable lista = Sesion.campo(a, "jTable1");
        // Edited and left with Nueva, edited and closed without saving, then edited again, saved and closed: each window frees the order.
        for (int vez = 0; vez < 3; vez++) {
            // Cleared each pass so the '[]' check covers only the opening of the order.
            TestSupport.messages();
            Sesion.edt(() -> {
                Inventario.elegir(lista, 3, "ANA EDITA I26");
                Sesion.click(a, "jButton6");
            });
            // A fresh edit window is awaited each pass; an empty message list shows it opened with
            // no dialog, which the previous window freeing the order allows.
            pedidosNuevo editado = Sesion.ventana(pedidosNuevo.class, 10);
            assertEquals("[]", TestSupport.messages().toString());
            // Pass 0 adds 4 unsaved units, then Nueva (jButton8) replaces the order in the same
            // window with an empty one, checked by its 0 rows.
            if (vez == 0) {
                // Units of a product it holds added and not saved; Nueva leaves the window with a new, empty order.
                Venta.agregar(editado, "I26-P1", "4");
                JTable nuevo = Sesion.campo(Pedido.nuevo(editado, "jButton8"), "jTable1");
                Sesion.edt(() -> assertEquals(0, nuevo.getRowCount()));
            }
            // Pass 2 is the only one that saves, unchanged, so the order keeps the 2 units saved
            // at first; passes 0 and 1 close without saving.
            if (vez == 2) {
                Sesion.edt(() -> Sesion.click(editado, "jButton6"));
            }
            Inventario.cerrar(editado);
        }
        // Cancelacion de Pedidos takes it to its sale.
        Sesion.menu(f, "Cancelacion de Pedidos");
        // Column 2 holds the client name in this list; btnPagar opens the payment window for the
        // chosen order.
        pedidosCancelacionAdministrador c = Sesion.ventana(pedidosCancelacionAdministrador.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 2, "ANA EDITA I26");
            Sesion.click(c, "btnPagar");
        });
        pedidosCancelacion pc = Sesion.ventana(pedidosCancelacion.class, 10);
        // The till is opened before paying; without it the sale is held back with a message, as
        // pedidosCancelacionTest shows.
        Venta.caja(true);
        Sesion.edt(() -> {
            pc.efectivo.setText("100");
            // Enter on the cash field computes the change before jButton1 issues the sale.
            Inventario.tecla(pc.efectivo, java.awt.event.KeyEvent.VK_ENTER);
            pc.jButton1.doClick();
        });
        // Its sale's lines add up to its total: the two units saved.
        String total = String.format(java.util.Locale.US, "%.2f", 20 * (1 + GeneralTools.IVA));
        // Joins the order to its sale through ID_OPERACION_FACTURA and sums the sale's lines:
        // units must be 2, not 6 with the unsaved 4, and SUM(GRAVADA) times 1 + IVA rounded to 2
        // places must equal the sale's TOTAL_CON_IVA; at 20 before IVA and an IVA of 0.13, both
        // read 22.60.
        assertEquals("2 " + total + " " + total, Inventario.valor("SELECT CONCAT_WS(' ', ROUND(SUM(d.UNIDADES_VENDIDAS)), ROUND(SUM(d.GRAVADA) * (1 + "
                + GeneralTools.IVA + "), 2), v.TOTAL_CON_IVA) FROM far_operaciones p JOIN far_operaciones v ON v.ID_OPERACION = p.ID_OPERACION_FACTURA "
                + "JOIN far_operaciones_detalle d ON d.ID_OPERACION = v.ID_OPERACION WHERE p.ID_OPERACION = " + id), TestSupport.messages().toString());
    }

    /** Anular after a search that cleared the selection asks for a row and leaves the order chosen before it active. */
    @Test
    void anularSinFilaTrasBuscarNoAnulaElPedidoAnterior() throws Exception {
        Inventario.producto("O44-A1", "PINZA O44", 2, 10, 95106);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = Pedido.guardado(f, "LUIS ANULA O44", "O44-A1", "1");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 0);
        Inventario.cerrar(Sesion.ventana(pedidosNuevo.class, 0));
        TestSupport.messages();
        Sesion.edt(() -> {
            // The order is selected first, so a later Anular acting on a stale selection would
            // void it.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 3, "LUIS ANULA O44");
            // jButton2 runs a search, which clears the selection.
            Sesion.click(a, "jButton2");
            // jButton3 (Anular) then finds no row selected.
            Sesion.click(a, "jButton3");
        });
        // The only message is the request for a row.
        assertEquals("[¡Debe de Seleccionar un elemento de la lista!]", TestSupport.messages().toString());
        // State 'A' shows the order was not voided.
        assertEquals("A", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + id));
    }

    /** A large taxpayer's 1% is withheld on the order's taxed lines without IVA: its exempt line adds nothing to the base. */
    @Test
    void laRetencionDeUnGranContribuyenteNoCuentaLasLineasExentas() throws Exception {
        // Both products sell at 10 before IVA, as the expected 100 for 10 exempt units and 1.2 for
        // 12 taxed units show.
        Inventario.producto("O48-G1", "PINTURA O48", 1, 20, 95148);
        Inventario.producto("O48-E1", "LIBRO O48", 1, 20, 95149);
        try (java.sql.Connection c = TestSupport.connection(); java.sql.Statement st = c.createStatement()) {
            // Marks the second product exempt, so its line lands in VentasExentas.
            st.executeUpdate("UPDATE far_productos SET GRAVADO = 'No' WHERE ID_PRODUCTO = 'O48-E1'");
            // REPLACE overwrites a client row left by an earlier run; GRAN_CONTRIBUYENTE 'Si'
            // makes the order withhold.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (95148, 'GRAN CONTRIBUYENTE O48', 1, '95148-1', 'Si', 'A')");
        }
        // The finally block removes the seeded client, products and any order rows even when an
        // assertion fails, since they use fixed ids.
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Pedidos");
            pedidosNuevo pd = Pedido.nuevo(Sesion.ventana(pedidosAdministrador.class, 10), "jButton5");
            Sesion.edt(() -> {
                JTextField registro = Sesion.campo(pd, "noRegistroCliente");
                // Typing the client's REGISTRO and pressing Enter looks the client up in the order
                // window.
                registro.setText("95148-1");
                Inventario.tecla(registro, KeyEvent.VK_ENTER);
            });
            Pedido.cliente(pd, "GRAN CONTRIBUYENTE O48");
            // 12 taxed units and 10 exempt units.
            Venta.agregar(pd, "O48-G1", "12", "O48-E1", "10");
            Sesion.edt(() -> {
                assertEquals("100", ((JTextField) Sesion.campo(pd, "VentasExentas")).getText());
                // 1 % of the taxed base 12 x 10 = 120 is 1.2; counting the exempt 100 too would
                // give 2.2.
                assertEquals("1.2", ((JTextField) Sesion.campo(pd, "Retencion")).getText());
            });
        } finally {
            try (java.sql.Connection c = TestSupport.connection(); java.sql.Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO IN ('O48-G1', 'O48-E1')");
                st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (-95148, -95149)");
                st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 95148");
                st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO IN ('O48-G1', 'O48-E1')");
            }
        }
    }

    /** A credit order of a client with a credit limit, opened again and saved: its limit is loaded, so the save goes through. */
    @Test
    void unPedidoAlCreditoEditadoSeGuardaOtraVez() throws Exception {
        Inventario.producto("O44-C1", "MARTILLO O44", 2, 10, 95105);
        try (java.sql.Connection c = TestSupport.connection(); java.sql.Statement st = c.createStatement()) {
            // A credit limit of 500 and 15 days of credit, which the reopened order has to load
            // for its second save to pass.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, LIMITE_CREDITO, "
                    + "DIAS_CREDITO, ACTIVO) VALUES (95105, 'FERRETERIA O44', 1, '95105-1', 'No', 500, 15, 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Pedidos");
        pedidosAdministrador a = Sesion.ventana(pedidosAdministrador.class, 10);
        pedidosNuevo pd = Pedido.nuevo(a, "jButton5", 2);
        Sesion.edt(() -> {
            JTextField registro = Sesion.campo(pd, "noRegistroCliente");
            registro.setText("95105-1");
            Inventario.tecla(registro, KeyEvent.VK_ENTER);
            ((JComboBox<?>) Sesion.campo(pd, "formasPago")).setSelectedItem("Credito");
        });
        // Chooses the client in the window by name.
        Pedido.cliente(pd, "FERRETERIA O44");
        Venta.agregar(pd, "O44-C1", "2");
        Sesion.edt(() -> Sesion.click(pd, "jButton6"));
        String id = pd.getIdOperacion();
        // Payment form 2 is the Credito chosen above, and state A an active order.
        assertEquals("95105 2 A", Inventario.valor("SELECT CONCAT_WS(' ', ID_CLIENTE, ID_FORMA_PAGO, ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id),
                TestSupport.messages().toString());
        Inventario.cerrar(pd);
        JTable lista = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            Inventario.elegir(lista, 3, "FERRETERIA O44");
            // Reopens the saved credit order through the administrator's edit button.
            Sesion.click(a, "jButton6");
        });
        pedidosNuevo editado = Sesion.ventana(pedidosNuevo.class, 10);
        // Saved again unchanged; the empty message list below shows the credit check passed with
        // the loaded limit.
        Sesion.edt(() -> Sesion.click(editado, "jButton6"));
        assertEquals("[]", TestSupport.messages().toString());
        // Read while the edit window is still open after its save.
        assertEquals("0", Inventario.valor("SELECT DOCUMENTO_ABIERTO FROM far_operaciones WHERE ID_OPERACION = " + id));
    }
}
