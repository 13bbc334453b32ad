/*
 * Four end-to-end tests check the documents the screens print, preview or mail. Each test writes
 * its own rows through Informe.sql and documento, logs in as admin, and drives the screens through
 * Sesion. It then reads back one of three outputs: the receipt text Impresiones captures, the
 * report shown in a JasperViewerCustom window (through vista), or the PDF attached to a mail that
 * an in-process GreenMail SMTP server receives. cerrar runs after each test and undoes the shared
 * state the tests change: print capture, open windows, pending messages, the till opening and the
 * SMTP port.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Compras.DocumentoCompraAdministrador;

import Consultas.consultaPreciosExistencias;

import Email.envioEmailProveedor;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Meltevia.melteviaAdministrador;
import Meltevia.melteviaNueva;

import SolraLia.comprobantesAdministrador;

import Tools.Impresiones;
import Tools.TestSupport;

import Ventas.SalidasTransitoBusqueda;
import Ventas.SalidasTransitoPago;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.event.KeyEvent;
import java.net.InetAddress;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The documents the screens print, preview or mail, run from their screens over rows like the ones the screens write. */
class DisenosTest {

    @AfterEach
    void cerrar() throws Exception {
        // Disconnects the print capture that the receipt test connects with Impresiones.conectar
        // before paying.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        // Called for its side effect of taking the pending screen messages, as Informe.mensaje
        // does before clicking, so one test's messages don't show up in the next test's failure
        // text.
        TestSupport.messages();
        // Deletes the till opening the receipt test inserts, and resets the SMTP port that the
        // mail test pointed at GreenMail's dynamic port.
        Informe.sql("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 996202",
                "UPDATE far_smtp_config SET PUERTO = '25' WHERE ID = 1");
    }

    /** The text of the report the preview window that opens next shows. */
    private static String vista() throws Exception {
        // A missing preview window fails the test with the screens' pending messages as the
        // explanation.
        JasperViewerCustom v = Sesion.ventana(JasperViewerCustom.class, 10);
        assertTrue(v != null, TestSupport.messages().toString());
        return Impresiones.texto(Impresiones.reporte(v));
    }

    /** A product and, on the program's day before yesterday, the document's header with one line of it. */
    private static void documento(int id, int tipo, String numero, String columnas, String valores, String linea) throws Exception {
        // Header and detail are deleted first, so a rerun with the same id inserts fresh rows.
        // columnas and valores are appended in parallel and each must start with a comma. linea
        // supplies the last six detail values in this order: sold, received, sale price, purchase
        // price, IVA, taxed amount. Inventario.HOY is spliced in as an SQL expression, not a
        // quoted literal.
        Informe.sql("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = " + id, "DELETE FROM far_operaciones WHERE ID_OPERACION = " + id,
                "INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_TIPO_DEVOLUCION"
                        + columnas + ") VALUES (" + id + ", " + Inventario.HOY + " - INTERVAL 2 DAY, 1, " + tipo + ", '" + numero + "', 'A', 1"
                        + valores + ")",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, UNIDADES_VENDIDAS, "
                        + "UNIDADES_RECIBIDAS, PRECIO_VENTA, PRECIO_COMPRA, IVA, GRAVADA) VALUES (" + id + ", 1, 1, 'R9D-P1', 'TALADRO R9D', " + linea + ")");
    }

    /** A cash-on-delivery sale paid at the open till prints its receipt with the form it was paid by. */
    @Test
    void unaVentaEnTransitoPagadaImprimeSuRecibo() throws Exception {
        Inventario.producto("R9D-P1", "TALADRO R9D", 20, 50, 99620);
        // Opens a till named after this machine's host name, with today's date as yyyy/mm/dd and
        // an empty closing date. cerrar deletes it by id 996202.
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, ACTIVO) VALUES (99621, 'FERRETERIA R9D', 1, 'A')",
                "INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) VALUES (996202, 1, '"
                        + InetAddress.getLocalHost().getHostName() + "', DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d'), '')");
        // An unpaid in-transit sale (type 2, PAGO_TRANSITO 'No') whose total matches its line: 3 ×
        // 25.1667 ≈ 75.50, and 66.81 taxed × 1.13 ≈ 75.50.
        documento(996201, 2, "R9D-T1", ", ID_FORMA_PAGO, ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA, PAGO_TRANSITO",
                ", 8, 99621, 'FERRETERIA R9D', 75.50, 'No'", "3, 0, 25.1667, 20, 0.13, 66.81");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ventas en Transito");
        SalidasTransitoBusqueda b = Sesion.ventana(SalidasTransitoBusqueda.class, 10);
        // The 2000–2100 range covers the sale dated two days ago. jButton2 runs the search, and
        // the list shows the document as "FAC R9D-T1" in column 1.
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(b, "calendarPanel")).setText("2000/01/01");
            ((JPanelDatePicker) Sesion.campo(b, "calendarPanel2")).setText("2100/12/31");
            Sesion.click(b, "jButton2");
            assertTrue(Inventario.elegir(Sesion.campo(b, "jTable1"), 1, "FAC R9D-T1") >= 0);
            Sesion.click(b, "jButton7");
        });
        SalidasTransitoPago p = Sesion.ventana(SalidasTransitoPago.class, 10);
        // Capture is connected before the clicks so that the receipt printed by the payment is the
        // one read back.
        Impresiones.conectar();
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(p, "nombreFormaPago")).setSelectedItem("Contado");
            Sesion.click(p, "jButton1");
            Sesion.click(p, "jButton2");
        });
        // Besides the sale's own data, the receipt must name branch 1 as CASA MATRIZ and the
        // logged-in user admin.
        String recibo = Impresiones.impreso();
        assertTrue(recibo.contains("FAC R9D-T1") && recibo.contains("FERRETERIA R9D") && recibo.contains("75.50") && recibo.contains("Contado")
                && recibo.contains("CASA MATRIZ") && recibo.contains("admin"), recibo + TestSupport.messages());
    }

    /**
     * A consignment prints from its administrator with its lines; a new one's price and stock consult shows the
     * product's shipping order, whose print lists what it sends to the other branch.
     */
    @Test
    void laConsignacionYLaOrdenDeEnvioDelKardexSeVen() throws Exception {
        Inventario.producto("R9D-P1", "TALADRO R9D", 20, 50, 99620);
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, ACTIVO) VALUES (99621, 'FERRETERIA R9D', 1, 'A')");
        // A consignment (type 500) of 2 units at 25, giving 50 taxed and no IVA.
        documento(996203, 500, "R9D-C1", ", ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA", ", 99621, 'FERRETERIA R9D', 50", "2, 0, 25, 20, 0, 50");
        // A shipping order (type 104) of 7 units from branch 1 to branch 2.
        documento(996204, 104, "R9D-E1", ", ID_SUCURSAL_RECIBE", ", 2", "7, 0, 0, 20, 0, 0");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consignaciones");
        melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
        Sesion.edt(() -> {
            assertTrue(Inventario.elegir(Sesion.campo(m, "jTable1"), 1, "R9D-C1") >= 0);
            Sesion.click(m, "jButton5");
        });
        String consignacion = vista();
        // The extracted text puts each line cell on its own line: code, name, quantity 2.00, price
        // 25.00, total 50.00.
        assertTrue(consignacion.contains("CONSIGNACION No. R9D-C1") && consignacion.contains("99621 - FERRETERIA R9D")
                && consignacion.contains("R9D-P1\nTALADRO R9D\n2.00\n25.00\n50.00"), consignacion);
        Sesion.edt(() -> {
            // The consignment preview is disposed first so the next vista() finds the shipping
            // order's window and not this one.
            Sesion.ventana(JasperViewerCustom.class, 0).dispose();
            Sesion.click(m, "jButton4");
        });
        melteviaNueva n = Sesion.ventana(melteviaNueva.class, 10);
        // The click goes through Sesion.despues, and the consultation window it opens is then
        // awaited on the test thread.
        Sesion.despues(() -> Sesion.click(n, "jButton15"));
        consultaPreciosExistencias c = Sesion.ventana(consultaPreciosExistencias.class, 10);
        Sesion.edt(() -> {
            JTextField producto = Sesion.campo(c, "idProducto");
            producto.setText("R9D-P1");
            // Enter loads the product into the consultation, including its kardex.
            Inventario.tecla(producto, KeyEvent.VK_ENTER);
            JTable kardex = Sesion.campo(c, "tablaKardex");
            int r = Inventario.elegir(kardex, 2, "OE R9D-E1");
            // Column 5 of the kardex row holds a JButton as its value. editCellAt starts that
            // cell's editor, and doClick fires the button, which opens the order's preview.
            kardex.editCellAt(r, 5);
            ((JButton) kardex.getValueAt(r, 5)).doClick();
        });
        String orden = vista();
        // Branch 1 (CASA MATRIZ) appears just before the date label, and branch 2 shows as
        // SUCURSAL CENTRO.
        assertTrue(orden.contains("ORDEN DE ENVIO No. R9D-E1") && orden.contains("CASA MATRIZ\nFecha:") && orden.contains("SUCURSAL CENTRO")
                && orden.contains("TALADRO R9D") && orden.contains("7.00"), orden);
    }

    /** The purchases' administrator mails the purchase to its supplier as an order, with its lines. */
    @Test
    void laCompraSeEnviaAlProveedorComoOrden() throws Exception {
        Inventario.producto("R9D-P1", "TALADRO R9D", 20, 50, 99620);
        GreenMail correo = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        correo.setUser("comprador@localhost", "comprador@localhost", "clave9");
        correo.start();
        try {
            // Points the program's SMTP settings at this server. The supplier's address is the
            // expected recipient. The purchase's ID_VENDEDOR names user r9dcompras, whose email
            // matches the GreenMail account.
            Informe.sql("UPDATE far_smtp_config SET SMTP = '127.0.0.1', PUERTO = '" + correo.getSmtp().getPort() + "' WHERE ID = 1",
                    "REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, EMAIL, ACTIVO) VALUES (99623, 'HERRAMIENTAS R9D', 'ventas@localhost', 'A')",
                    "REPLACE INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, EMAIL) VALUES ('r9dcompras', 'x', 'COMPRAS R9D', 'comprador@localhost')");
            // A purchase of 4 received units: 4 × 20 = 80 taxed, and 80 × 1.13 = 90.40 total, the
            // amount the PDF must show.
            documento(996205, 1, "R9D-OC1", ", ID_PROVEEDOR, FACTURA_PROVEEDOR, ID_FORMA_PAGO, ID_VENDEDOR, ID_USUARIO, TOTAL_CON_IVA",
                    ", 99623, 'F-77', 1, 'r9dcompras', 'admin', 90.40", "0, 4, 0, 22.60, 0.13, 80");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Administrador de Compras");
            DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
            Sesion.edt(() -> {
                Sesion.click(a, "jButton2");
                // The operation id 996205 appears in column 14 of the purchases list.
                assertTrue(Inventario.elegir(Sesion.campo(a, "jTable1"), 14, "996205") >= 0);
            });
            Sesion.despues(() -> Sesion.click(a, "jButton7"));
            envioEmailProveedor e = Sesion.ventana(envioEmailProveedor.class, 10);
            Sesion.edt(() -> {
                ((JPasswordField) Sesion.campo(e, "contrasena")).setText("clave9");
                Sesion.click(e, "jButton1");
            });
            // Waits up to 20000 ms for one message. On timeout the failure shows the screen
            // messages.
            assertTrue(correo.waitForIncomingEmail(20000, 1), TestSupport.messages().toString());
            MimeMessage mensaje = correo.getReceivedMessages()[0];
            assertTrue("ventas@localhost".equals(mensaje.getAllRecipients()[0].toString()) && "Orden de Compra".equals(mensaje.getSubject()));
            // The first body part is taken as the attachment, and its file name is checked below.
            javax.mail.BodyPart adjunto = ((Multipart) mensaje.getContent()).getBodyPart(0);
            String pdf = new PdfTextExtractor(new PdfReader(adjunto.getInputStream())).getTextFromPage(1);
            assertTrue("OrdenCompra-R9D-OC1.pdf".equals(adjunto.getFileName()) && pdf.contains("ORDEN DE COMPRA No. R9D-OC1")
                    && pdf.contains("HERRAMIENTAS R9D") && pdf.contains("TALADRO R9D") && pdf.contains("20.0000") && pdf.contains("90.40"), pdf);
        } finally {
            // The server stops even when an assertion above fails.
            correo.stop();
        }
    }

    /** A withholding voucher with no DTE previews the purchases it withholds on. */
    @Test
    void elComprobanteDeRetencionSeVe() throws Exception {
        // A voucher withholding 3 on 300 taxed (1%). Its single detail row ties the voucher to
        // purchase operation 996206 with those same amounts.
        Informe.sql("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, CREDITO_FISCAL, ACTIVO) VALUES (99624, 'PROVEEDOR R9D', '0614-R9D', '999-1', 'A')",
                "DELETE FROM far_comprobantes_retencion_detalle WHERE ID_COMPROBANTE = 996207",
                "REPLACE INTO far_comprobantes_retencion (ID_COMPROBANTE, ID_SUCURSAL, FECHA, NUM_DOCUMENTO, ID_PROVEEDOR, TOTAL_GRAVADO, TOTAL_RETENCION, "
                        + "ESTADO, ID_USUARIO) VALUES (996207, 1, " + Inventario.HOY + ", 'R9D-CR1', 99624, 300, 3, 'A', 'admin')",
                "INSERT INTO far_comprobantes_retencion_detalle VALUES (996207, 996206, 300, 3)");
        // The withheld purchase: 10 units whose taxed total is 300. The voucher shows it as "CF
        // F-88", after its supplier invoice.
        documento(996206, 1, "R9D-CF1", ", ID_PROVEEDOR, FACTURA_PROVEEDOR", ", 99624, 'F-88'", "0, 10, 0, 33.90, 0.13, 300");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Comprobantes de Retencion");
        comprobantesAdministrador a = Sesion.ventana(comprobantesAdministrador.class, 10);
        Sesion.edt(() -> {
            assertTrue(Inventario.elegir(Sesion.campo(a, "jTable1"), 1, "R9D-CR1") >= 0);
            Sesion.click(a, "jButton4");
        });
        String comprobante = vista();
        // Taxed amount and withholding appear on consecutive lines of the extracted text.
        assertTrue(comprobante.contains("COMPROBANTE DE RETENCION No. R9D-CR1") && comprobante.contains("PROVEEDOR R9D")
                && comprobante.contains("CF F-88") && comprobante.contains("300.00\n3.00"), comprobante);
    }
}
