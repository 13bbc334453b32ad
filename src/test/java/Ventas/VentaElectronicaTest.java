/*
 * Drives the branch's electronic invoicing end to end through its screens: each test logs in,
 * makes a credit sale or credit note with the Venta helpers, then checks the database rows, the
 * document the local Hacienda service keeps and the mail GreenMail receives. Every server is
 * started once for the class, while preparar and cerrar switch electronic invoicing, the 13% IVA,
 * the till and client 98010 on and off around each test. Rows written in the background after a
 * save are polled with Venta.esperar instead of read once, since the sealing and mailing finish
 * after the screen returns.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beanFormasPago;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Herramientas.MovimientosDTE;
import Herramientas.MovimientosDTEModificar;

import Listas.ListaDocumentosNotaCredito;
import Listas.ListaProductos;
import Listas.ListaProductosNotaCredito;

import Seguridad.CatalogoUsuarios;

import Tools.GeneralTools;
import Tools.TestSupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sv.com.wingssystems.svfe.Hacienda;

/**
 * The branch issues electronic documents: a credit sale to a client goes to the (local) tax
 * authority, keeps the seal it gets and is mailed to the client's contact; a credit note against
 * such a sale gives the products back, pays the sale and is mailed too.
 */
class VentaElectronicaTest {
    /**
     * SMTP server shared by every test; mailed documents are counted from its received messages,
     * so a test compares against the count it read before its own sale.
     */
    private static GreenMail correo;

    @BeforeAll
    static void servidores() throws Exception {
        correo = new GreenMail(ServerSetupTest.SMTP.createCopy(0, "127.0.0.1", "smtp").dynamicPort());
        correo.start();
        correo.setUser("facturacion@localhost", "facturacion@localhost", "clave");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Hacienda.iniciar gets the connection before the SMTP row is changed; Hacienda.mh is
            // read later to look up the documents and annulments the program sent.
            Hacienda.iniciar(c);
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort()
                    + "', CORREO = 'facturacion@localhost', CONTRASENA = 'clave' WHERE ID = 1");
        }
    }

    @AfterAll
    static void detener() throws Exception {
        correo.stop();
        // Puts the SMTP row back to port 25 with an empty account, so later suites do not mail to
        // the stopped server.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '25', CORREO = '', CONTRASENA = '' WHERE ID = 1");
        }
    }

    @BeforeEach
    void preparar() throws Exception {
        // 0.13 makes the worked totals below: 2 units giving 20.00 before tax become 22.60 with
        // IVA.
        Venta.iva("0.13");
        // Venta.caja(true) opens till 98000, which the annulment in Movimientos DTE later names.
        Venta.caja(true);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_constantes_sistema SET VALOR = 'Si' WHERE NOMBRE_CONSTANTE = 'APLICA_FACTURA_ELECTRONICA_SUCURSAL'");
            // The contact rows are deleted before the client is replaced and the contact inserted
            // again, so no earlier run leaves a second mail contact for 98010.
            st.executeUpdate("DELETE FROM far_clientes_tipos_envios_dte WHERE ID_CLIENTE = 98010");
            // Client 98010 has registration '98010-1', a credit limit of 1000, 30 credit days and
            // a contact address that the mail assertions check.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, NIT, GIRO, DIRECCION, "
                    + "GRAN_CONTRIBUYENTE, LIMITE_CREDITO, DIAS_CREDITO, EMAIL, ACTIVO) VALUES (98010, 'FERRETERIA S8', 1, '98010-1', "
                    + "'0614-020202-101-0', 'FERRETERIA', 'COLONIA ESCALON', 'No', 1000, 30, 'cliente@localhost', 'A')");
            st.executeUpdate("INSERT INTO far_clientes_tipos_envios_dte (ID_CLIENTE, ID_TIPO_ENVIO, ENVIO_A, NOMBRE_CONTACTO) "
                    + "VALUES (98010, 2, 'cliente@localhost', 'ANA')");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        // Windows are closed before the data is reset, so no screen writes after the IVA and
        // electronic flag go back.
        Sesion.cerrarTodo();
        // The messages gathered during the test are read and dropped, so they do not leak into the
        // next test's failure text.
        TestSupport.messages();
        Venta.iva("NULL");
        Venta.caja(false);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_constantes_sistema SET VALOR = 'No' WHERE NOMBRE_CONSTANTE = 'APLICA_FACTURA_ELECTRONICA_SUCURSAL'");
            // The DUI set by laVentaAnuladaLlevaSuAnulacionSelladaAHacienda is cleared, because
            // that test needs the first annulment to find none.
            st.executeUpdate("UPDATE far_usuarios SET DUI = NULL WHERE ID_USUARIO = 'admin'");
        }
    }

    /** A credit invoice of the product to the client 98010, made at the till; its operation id. */
    private static String ventaAlCredito(FrameMain f, String producto, String unidades) throws Exception {
        // Opens the invoice screen with the document type FACTURA picked in its first dialog.
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.cliente(v, "98010-1");
        // Form of payment 2 is the credit one; the test below reads ID_FORMA_PAGO 2 back from the
        // saved operation.
        Sesion.edt(() -> ((JComboBox<?>) Sesion.campo(v, "formasPago")).setSelectedItem(new beanFormasPago("2")));
        // The 30 days come from the client's DIAS_CREDITO, filled in once the registration number
        // is entered.
        assertEquals("30", ((JTextField) Sesion.campo(v, "DiasCredito")).getText());
        Venta.agregar(v, producto, unidades);
        // No cash is passed, so no change dialog is awaited; guardar returns once the document
        // number appears.
        Venta.guardar(v, null);
        return v.getIdOperacion();
    }

    @Test
    void laVentaRecibeSuSelloYSeEnviaAlCliente() throws Exception {
        // Two units of this product make a total of 22.60 with the 0.13 IVA, as asserted below.
        Inventario.producto("S8-E1", "PINTURA S8", 4, 20, 98011);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // Read before the sale so that exactly one new mail can be checked.
        int antes = correo.getReceivedMessages().length;
        String id = ventaAlCredito(f, "S8-E1", "2");
        assertEquals("A 2 22.60", Inventario.valor("SELECT CONCAT_WS(' ', ESTADO, ID_FORMA_PAGO, TOTAL_CON_IVA) FROM far_operaciones "
                + "WHERE ID_OPERACION = " + id));
        // A seal of 40 characters and state PROCESADO show that the type 01 document came back
        // sealed; polled for up to 30 seconds.
        assertEquals("01 PROCESADO 40", Venta.esperar("SELECT CONCAT_WS(' ', TIPO_DTE, ESTADO, LENGTH(SELLO_RECIBIDO)) "
                + "FROM far_operaciones_dte WHERE ID_OPERACION = " + id, "01 PROCESADO 40"));
        assertEquals("1", Venta.esperar("SELECT ENVIADO FROM far_operaciones_envios_dte WHERE ID_OPERACION = " + id, "1"));
        String codigo = Inventario.valor("SELECT CODIGO_GENERACION FROM far_operaciones_dte WHERE ID_OPERACION = " + id);
        // The document Hacienda keeps for this generation code must carry the same total to pay as
        // the sale.
        assertEquals(22.6, Hacienda.mh.documento(codigo).path("resumen").path("totalPagar").asDouble());
        MimeMessage[] recibidos = correo.getReceivedMessages();
        assertEquals(antes + 1, recibidos.length);
        assertEquals("cliente@localhost", recibidos[recibidos.length - 1].getAllRecipients()[0].toString());
    }

    /** A credit note of two units of the product (sold in units) at 10 against the sale, made from its menu item; its operation id. */
    private static String notaDeCredito(FrameMain f, String venta, String producto) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Purchase and sale unit are both set to 1, so the 2 units of the note are counted in
            // the same units the sale used.
            st.executeUpdate("UPDATE far_productos SET ID_UNIDAD_MEDIDA_COMPRA = 1, ID_UNIDAD_MEDIDA_VENTA = 1 WHERE ID_PRODUCTO = '" + producto + "'");
        }
        Sesion.menu(f, "Nota de Credito");
        SalidaNotaCredito nc = Sesion.ventana(SalidaNotaCredito.class, 10);
        Sesion.edt(() -> {
            JTextField registro = Sesion.campo(nc, "noRegistroCliente");
            registro.setText("98010-1");
            Inventario.tecla(registro, KeyEvent.VK_ENTER);
        });
        // Clicked through Sesion.despues, since it opens a dialog that the next line waits for.
        Sesion.despues(() -> Sesion.click(nc, "jButton2"));
        ListaDocumentosNotaCredito documentos = Sesion.ventana(ListaDocumentosNotaCredito.class, 10);
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(documentos, "jTable1");
            for (int i = 0; i < tabla.getRowCount(); i++) {
                // Column 5 of the model holds the sale's operation id; only that row is selected.
                if (venta.equals(tabla.getModel().getValueAt(i, 5))) {
                    tabla.setRowSelectionInterval(i, i);
                }
            }
        });
        // Selecting the row is what closes the document list; the test waits for it to hide before
        // picking products.
        Inventario.oculta(documentos, 10);
        Sesion.despues(() -> Sesion.click(nc, "jButton4"));
        ListaProductosNotaCredito lista = Sesion.ventana(ListaProductosNotaCredito.class, 10);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lista, "codigo");
            codigo.setText(producto);
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText("2");
            ((JTextField) Sesion.campo(lista, "precio")).setText("10");
            // AgregarProductos adds 2 units at 10 to the note and a fresh product list opens,
            // which is closed next.
            lista.AgregarProductos();
        });
        ListaProductosNotaCredito otra = Sesion.ventana(ListaProductosNotaCredito.class, 10);
        Inventario.cerrar(otra);
        Inventario.oculta(otra, 10);
        // 2 × 10 = 20.00, and with 13% IVA 22.60; the messages are the failure text.
        assertEquals("22.6", ((JTextField) Sesion.campo(nc, "Total")).getText(), TestSupport.messages().toString());
        Sesion.despues(() -> Sesion.click(nc, "jButton6"));
        JTextField numero = Sesion.campo(nc, "noDocumento");
        // Polls up to 30 seconds for the document number the save fills in.
        for (int i = 0; i < 300 && numero.getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(numero.getText().length() > 0);
        // Type 5 rows tied to the sale by ID_OPERACION_FACTURA are the notes; MAX takes the newest
        // one.
        return Inventario.valor("SELECT MAX(ID_OPERACION) FROM far_operaciones WHERE ID_TIPO_OPERACION = 5 AND ID_OPERACION_FACTURA = " + venta);
    }

    @Test
    void laNotaDeCreditoDevuelveLoVendidoPagaLaVentaYSeEnviaAlCliente() throws Exception {
        Inventario.producto("S8-E2", "BROCHA S8", 1, 20, 98012);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String venta = ventaAlCredito(f, "S8-E2", "5");
        // 5 units left the stock, giving 15.
        assertEquals(15, new GeneralTools().loadStock(FrameMain.conn, "1", "S8-E2"));

        String id = notaDeCredito(f, venta, "S8-E2");
        assertEquals("A 22.60 S8-E2 2.000000", Inventario.valor("SELECT CONCAT_WS(' ', o.ESTADO, o.TOTAL_CON_IVA, d.ID_PRODUCTO, d.UNIDADES_VENDIDAS) "
                + "FROM far_operaciones o JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION WHERE o.ID_OPERACION = " + id),
                TestSupport.messages().toString());
        // The note's 2 units come back: 15 + 2 = 17.
        assertEquals(17, new GeneralTools().loadStock(FrameMain.conn, "1", "S8-E2"));
        // The sale owed 56.50 (5 units, 50.00 + 13%); the note paid 22.60, so 56.50 − 22.60 =
        // 33.90 remains.
        assertEquals("33.90", Inventario.valor("SELECT obtenerSaldoDocumento(" + venta + ")"));
        String relacionado = Inventario.valor("SELECT CODIGO_GENERACION FROM far_operaciones_dte WHERE ID_OPERACION = " + venta);
        assertEquals("05 PROCESADO", Venta.esperar("SELECT CONCAT_WS(' ', TIPO_DTE, ESTADO) FROM far_operaciones_dte WHERE ID_OPERACION = " + id,
                "05 PROCESADO"));
        String codigo = Inventario.valor("SELECT CODIGO_GENERACION FROM far_operaciones_dte WHERE ID_OPERACION = " + id);
        // The note, type 05, must name the sale's generation code as its related document.
        assertEquals(relacionado, Hacienda.mh.documento(codigo).path("documentoRelacionado").path(0).path("numeroDocumento").asText());
        assertEquals("1", Venta.esperar("SELECT ENVIADO FROM far_operaciones_envios_dte WHERE ID_OPERACION = " + id, "1"));
        MimeMessage[] recibidos = correo.getReceivedMessages();
        assertEquals("cliente@localhost", recibidos[recibidos.length - 1].getAllRecipients()[0].toString());
        // The last mail must be the note's, both by recipient and by a subject holding Nota de
        // Credito.
        assertTrue(recibidos[recibidos.length - 1].getSubject().contains("Nota de Credito"));
    }

    /**
     * A credit note whose annulment the authority sealed while the answer was lost, annulled by
     * hand in Movimientos DTE: the sale owes again what the note paid.
     */
    @Test
    void laNotaAnuladaEnMovimientosDTEYaNoPagaLaVenta() throws Exception {
        Inventario.producto("S8-E3", "RODILLO S8", 1, 20, 98013);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String venta = ventaAlCredito(f, "S8-E3", "5");
        String id = notaDeCredito(f, venta, "S8-E3");
        assertEquals("05 PROCESADO", Venta.esperar("SELECT CONCAT_WS(' ', TIPO_DTE, ESTADO) FROM far_operaciones_dte WHERE ID_OPERACION = " + id,
                "05 PROCESADO"));
        // Before the annulment the sale owes 33.90, as the note paid 22.60 of it.
        assertEquals("33.90", Inventario.valor("SELECT obtenerSaldoDocumento(" + venta + ")"));
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // An annulment row already in state GENERADO stands for the one the authority sealed
            // without an answer reaching the program.
            st.executeUpdate("INSERT INTO far_operaciones_dte_anulaciones (ID_OPERACION, MOTIVO_ANULACION, ESTADO) VALUES (" + id + ", 'NOTA ERRADA', 'GENERADO')");
        }

        Sesion.menu(f, "Movimientos DTE");
        MovimientosDTE m = Sesion.ventana(MovimientosDTE.class, 10);
        Sesion.despues(() -> {
            ((JTextField) Sesion.campo(m, "txtIdOperacion")).setText(id);
            ((JComboBox<?>) Sesion.campo(m, "cbTipoOperacion")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(m, "Usuario")).setText("admin");
            ((JTextField) Sesion.campo(m, "contrasena")).setText("admin");
            // The search with user and password is done through Sesion.despues, since the click
            // opens MovimientosDTEModificar.
            Sesion.click(m, "jButton1");
        });
        MovimientosDTEModificar d = Sesion.ventana(MovimientosDTEModificar.class, 10);
        Sesion.despues(() -> {
            ((JTextField) Sesion.campo(d, "txtSelloAnulacion")).setText("A".repeat(40));
            ((JTextField) Sesion.campo(d, "txtIdCierreCajaAnulacion")).setText("98000");
            ((JTextField) Sesion.campo(d, "txtIdUsuario")).setText("admin");
            Sesion.click(d, "btnNuevo");
        });
        SalidasComentarioAnulacion comentario = Sesion.ventana(SalidasComentarioAnulacion.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(comentario, "Comentario1")).setText("NOTA ERRADA");
            Sesion.click(comentario, "jButton1");
        });
        // The note becomes N once the comment dialog is accepted.
        assertEquals("N", Venta.esperar("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + id, "N"));
        // With the note annulled the sale is unpaid again and owes the full 56.50.
        assertEquals("N 56.50", Venta.esperar("SELECT CONCAT(PAGADO, ' ', obtenerSaldoDocumento(ID_OPERACION)) FROM far_operaciones "
                + "WHERE ID_OPERACION = " + venta, "N 56.50"), TestSupport.messages().toString());
        // The payment the note made is found by matching its NUMERO_REFERENCIA to the note's
        // document number, and must be annulled too.
        assertEquals("N", Inventario.valor("SELECT m.ESTADO FROM far_operaciones_abonos_maestro m JOIN far_operaciones n "
                + "ON n.NUM_DOCUMENTO = m.NUMERO_REFERENCIA WHERE n.ID_OPERACION = " + id));
    }

    /**
     * An electronic sale annulled in Busqueda de Ventas: while the user has no DUI it stays active
     * and the message says so; with the DUI given in the user's form the annulment is sealed.
     */
    @Test
    void laVentaAnuladaLlevaSuAnulacionSelladaAHacienda() throws Exception {
        Inventario.producto("S8-E4", "LIJA S8", 4, 20, 98014);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = ventaAlCredito(f, "S8-E4", "1");
        // The sale has to be sealed first; otherwise the annulment would not go to Hacienda.
        assertEquals("01 PROCESADO", Venta.esperar("SELECT CONCAT_WS(' ', TIPO_DTE, ESTADO) FROM far_operaciones_dte WHERE ID_OPERACION = " + id,
                "01 PROCESADO"));
        // Without a DUI the annulment is refused with a message naming the DUI and the sale stays
        // A.
        assertTrue(Venta.anular(f, id, "DUI").contains("DUI"));
        assertEquals("A", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + id));

        Sesion.menu(f, "Usuarios");
        CatalogoUsuarios u = Sesion.ventana(CatalogoUsuarios.class, 10);
        Sesion.edt(() -> {
            // Picks admin in the user table, presses jButton5 and types the DUI into the form.
            Inventario.elegir(Sesion.campo(u, "jTable1"), 0, "admin");
            Sesion.click(u, "jButton5");
            ((JTextField) Sesion.campo(u, "dui")).setText("01234567-8");
        });
        // Saving goes through Sesion.despues; the DUI is then polled in far_usuarios before the
        // second try.
        Sesion.despues(() -> Sesion.click(u, "jButton1"));
        assertEquals("01234567-8", Venta.esperar("SELECT DUI FROM far_usuarios WHERE ID_USUARIO = 'admin'", "01234567-8"));

        // Now the annulment is carried out and the message says Operacion anulada.
        assertTrue(Venta.anular(f, id, "anulad").contains("Operacion anulada"));
        // The sale is N, and its annulment row is PROCESADO with a 40-character seal.
        assertEquals("N PROCESADO 40", Inventario.valor("SELECT CONCAT_WS(' ', o.ESTADO, a.ESTADO, LENGTH(a.SELLO_RECIBIDO)) FROM far_operaciones o "
                + "JOIN far_operaciones_dte_anulaciones a ON a.ID_OPERACION = o.ID_OPERACION WHERE o.ID_OPERACION = " + id));
        assertTrue(Hacienda.mh.anulado(Inventario.valor("SELECT CODIGO_GENERACION FROM far_operaciones_dte WHERE ID_OPERACION = " + id)));
    }

    /** A combo picked through the search after another product was loaded leaves nothing to add: no line without its code. */
    @Test
    void unComboBuscadoTrasOtroProductoNoAgregaUnaLineaSinCodigo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Two products with types 2 and 4, both in units; S8-C1 is the combo picked through
            // the search.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, GRAVADO, ID_UNIDAD_MEDIDA_COMPRA, "
                    + "ID_UNIDAD_MEDIDA_VENTA, ACTIVO) VALUES ('S8-E3', 'LIJA S8', 2, 'Si', 1, 1, 'A'), ('S8-C1', 'COMBO S8', 4, 'Si', 1, 1, 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Nota de Credito");
        SalidaNotaCredito nc = Sesion.ventana(SalidaNotaCredito.class, 10);
        Sesion.despues(() -> Sesion.click(nc, "jButton4"));
        ListaProductosNotaCredito lista = Sesion.ventana(ListaProductosNotaCredito.class, 10);
        // The code field is kept to watch it empty after the search picks the combo.
        JTextField codigo = Sesion.campo(lista, "codigo");
        Sesion.edt(() -> {
            codigo.setText("S8-E3");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
        });
        // jButton1 opens the product search, which the next line waits for.
        Sesion.despues(() -> Sesion.click(lista, "jButton1"));
        ListaProductos busqueda = Sesion.ventana(ListaProductos.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(busqueda, "Nombre")).setText("S8-C1");
            Sesion.click(busqueda, "jButton1");
            ((JTable) Sesion.campo(busqueda, "jTable1")).setRowSelectionInterval(0, 0);
        });
        // Waits up to 10 seconds for the picked combo to clear the code field.
        for (int i = 0; i < 100 && !codigo.getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText("1");
            ((JTextField) Sesion.campo(lista, "precio")).setText("10");
            lista.AgregarProductos();
        });
        // Adding leaves the note's table empty and shows the selection message instead.
        assertEquals(0, ((JTable) Sesion.campo(nc, "jTable1")).getRowCount());
        assertTrue(TestSupport.messages().contains("Debe de Seleccionar el producto a ingresar"));
    }
}
