/*
 * Drives the client report screens against the sales that ReportesPrueba supplies for client
 * 971401 and reads back the text of each report view. Going by the assertions, those sales are a
 * ticket of 113.00, a credit note of −22.60 and a ticket of 40.00. Several tests first write rows
 * of their own, such as a second client, a client branch or a payment, before opening the screen.
 * The helpers fechas, elegir, cliente, porTipo and vista come from ReportesPrueba, and each test
 * passes them the screen it opened.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.Test;

/** The screens of Reportes > Clientes, on the sales of ReportesPrueba. */
class ReportesClientesTest extends ReportesPrueba {

    @Test
    void ventasPorClienteEnSusTresFormas() throws Exception {
        ReporteVentasClientes w = Informe.abrir("Ventas por Cliente", ReporteVentasClientes.class);
        fechas(w);
        // Each pair is a report type and the text its view must hold. The three forms agree: the
        // coffee's 90.40 plus the tea's 40.00, and the documents' 113.00 − 22.60 + 40.00, both
        // give the consolidated 130.40 over 3 documents.
        porTipo(w, "tipoReporte", new String[][] {
            {"Detallado por Producto", "Cliente: CLIENTE REPORTES R14\nR14-CAFE\nCAFE MOLIDO R14\n1.60\n90.40\nR14-TE\nTE VERDE R14\n1.00\n40.00"},
            {"Detallado por Documento", "10/05/2043\nTK 71401\n113.00\n11/05/2043\nNC 71402\n-22.60\n14/05/2043\nTK 71405\n40.00"},
            {"Consolidado", "971401\nCLIENTE REPORTES R14\n3\n130.40"},
        });
    }

    /** A client with branches, one of them chosen, then a client without: the report keeps to the second client's sales. */
    @Test
    void ventasDeUnClienteSinSucursalesTrasUnoConSucursal() throws Exception {
        // The first client gets the branch NORTE R14. The second client has no branch and a single
        // sale of 25.00, so its consolidated row must read 1 document and 25.00.
        Informe.sql("UPDATE far_clientes SET GRAN_CONTRIBUYENTE = 'No' WHERE ID_CLIENTE = 971401",
                    "REPLACE INTO far_clientes_sucursales (ID_CLIENTE_SUCURSAL, ID_CLIENTE, NOMBRE_CLIENTE_SUCURSAL, ACTIVO) VALUES (971401, 971401, 'NORTE R14', 'A')",
                    "REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ACTIVO) VALUES (971402, 'CLIENTE SIN SUCURSALES R14', 1, 'No', 'A')",
                    "INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, NOMBRE_CLIENTE, "
                    + "TOTAL_CON_IVA, ESTADO) VALUES (971408, '2043-05-16', 1, 11, '71408', 971402, 'CLIENTE SIN SUCURSALES R14', 25.00, 'A')",
                    "INSERT INTO far_operaciones_detalle (ID_TRANSACCION, ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                    + "PRECIO_VENTA, GRAVADA, EXENTA) VALUES (97140801, 971408, 1, 1, 'R14-TE', 1, 25, 25.00, 0)");
        ReporteVentasClientes w = Informe.abrir("Ventas por Cliente", ReporteVentasClientes.class);
        fechas(w);
        elegir(w, "tipoReporte", "Consolidado");
        cliente(w, "reportes r14");
        elegir(w, "comboSucursalCliente", "NORTE R14");
        // The branch was chosen while the first client was selected. Switching to the branchless
        // client after that is the case under test, and the report must not stay tied to NORTE
        // R14.
        cliente(w, "sin sucursales r14");
        String texto = vista(w);
        assertTrue(texto.contains("971402\nCLIENTE SIN SUCURSALES R14\n1\n25.00"), texto);
    }

    @Test
    void clientesQueMasCompran() throws Exception {
        ReporteVentasClientesMasMenosCompras w = Informe.abrir("Clientes con Mas y Menos Compras", ReporteVentasClientesMasMenosCompras.class);
        fechas(w);
        // The view opened from jButton3 carries the by-amount title. CASA MATRIZ heads the
        // client's row, with its 3 documents and 130.40.
        String texto = vista(w, "jButton3");
        assertTrue(texto.contains("Reporte Clientes Más Vendidos - Monto") && texto.contains("CASA MATRIZ\n971401\nCLIENTE REPORTES R14\n3\n130.40"), texto);
    }

    /** The header names the branch chosen in the combo, not the one logged in at. */
    @Test
    void clientesQueMasCompranEnOtraSucursal() throws Exception {
        ReporteVentasClientesMasMenosCompras w = Informe.abrir("Clientes con Mas y Menos Compras", ReporteVentasClientesMasMenosCompras.class);
        fechas(w);
        elegir(w, "nombreSucursal", "SUCURSAL CENTRO");
        String texto = vista(w, "jButton3");
        // SUCURSAL CENTRO chosen in the combo must head the report, and the default CASA MATRIZ
        // must be gone.
        assertTrue(texto.contains("SUCURSAL CENTRO") && !texto.contains("CASA MATRIZ"), texto);
    }

    @Test
    void frecuenciaDeCompraDesdeElMinimo() throws Exception {
        ReporteVentasClientesPCP w = Informe.abrir("Frecuencia de Compra de Clientes", ReporteVentasClientesPCP.class);
        fechas(w);
        // With a minimum of 3, the client's three documents qualify and its 130.40 shows. Raised
        // to 4 below, the client drops out.
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "txtnumMinVentas")).setText("3"));
        String texto = vista(w);
        assertTrue(texto.contains("971401\nCLIENTE REPORTES R14\n3\n14/05/2043\n130.40"), texto);
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "txtnumMinVentas")).setText("4"));
        assertFalse(vista(w).contains("CLIENTE REPORTES R14"));
    }

    @Test
    void clientesPorMontoFacturadoYAbonado() throws Exception {
        // A payment of 60 from the client, so that the Abonado mode has an amount to compare
        // against the threshold.
        Informe.sql("REPLACE INTO far_operaciones_abonos_maestro (ID_ABONO, FECHA_ABONO, ID_SUCURSAL, ID_CLIENTE, MONTO, ID_FORMA_PAGO, ESTADO) "
                    + "VALUES (971401, '2043-05-15', 1, 971401, 60, 1, 'A')");
        ReporteVentasClientesPorMonto w = Informe.abrir("Clientes por Monto", ReporteVentasClientesPorMonto.class);
        fechas(w);
        // With a threshold of 100, the invoiced 130.40 passes and the paid 60 does not. Lowered to
        // 50, the single 60.00 payment gets through.
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "monto")).setText("100"));
        elegir(w, "tipoReporte", "Facturado");
        String texto = vista(w);
        assertTrue(texto.contains("971401\nCLIENTE REPORTES R14\n3\n130.40"), texto);
        elegir(w, "tipoReporte", "Abonado");
        assertFalse(vista(w).contains("CLIENTE REPORTES R14"));
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "monto")).setText("50"));
        texto = vista(w);
        assertTrue(texto.contains("971401\nCLIENTE REPORTES R14\n1\n60.00"), texto);
    }

    /** The payment-form list offers the sale forms; Contado alone keeps the client's two cash documents. */
    @Test
    void clientesPorMontoDeUnaFormaDePago() throws Exception {
        ReporteVentasClientesPorMonto w = Informe.abrir("Clientes por Monto", ReporteVentasClientesPorMonto.class);
        fechas(w);
        elegir(w, "tipoReporte", "Facturado");
        // The list is searched by each element's string form. If no element reads Contado, nothing
        // is selected, getSelectedValue gives null and the assertion below fails.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(w, "monto")).setText("50");
            JList<?> formas = Sesion.campo(w, "listFormasPago");
            for (int i = 0; i < formas.getModel().getSize(); i++) {
                if ("Contado".equals(String.valueOf(formas.getModel().getElementAt(i)))) {
                    formas.setSelectedIndex(i);
                }
            }
            assertEquals("Contado", String.valueOf(formas.getSelectedValue()));
        });
        String texto = vista(w);
        // The two cash documents net 113.00 − 22.60 = 90.40, and the 40.00 ticket is left out.
        assertTrue(texto.contains("971401\nCLIENTE REPORTES R14\n2\n90.40"), texto);
    }

    @Test
    void saldosAFavor() throws Exception {
        SaldosClientesAFavor w = Informe.abrir("Saldos a Favor de Clientes", SaldosClientesAFavor.class);
        // The credit note's 22.60 is the client's balance in favour, listed under its code and
        // name.
        fechas(w, "calendarPanel1", "2043/05/01", "2043/05/31");
        String texto = vista(w);
        assertTrue(texto.contains("971401  CLIENTE REPORTES R14\n11/05/2043\nNC 71402\n22.60"), texto);
        // The client code is followed by two spaces, not a line break. This check therefore fails
        // only if some line ends in 71401, as the ticket's own number would.
        assertFalse(texto.contains("71401\n"), texto);
    }

    @Test
    void sinTipoDeReporteNiUnMinimoNumericoNoHayReporte() throws Exception {
        ReporteVentasClientes w = Informe.abrir("Ventas por Cliente", ReporteVentasClientes.class);
        fechas(w);
        // The first call's result is dropped. The two assertions below expect each later call to
        // return only the messages shown since the call before it.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(w, "jButton1"));
        assertEquals(List.of("Debe de seleccionar el tipo de reporte."), TestSupport.messages());
        ReporteVentasClientesPCP p = Informe.abrir("Frecuencia de Compra de Clientes", ReporteVentasClientesPCP.class);
        fechas(p);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(p, "txtnumMinVentas")).setText("tres");
            // A non-numeric minimum must stop the report with its own message. The last check
            // finds no JasperViewerCustom window at index 0.
            Sesion.click(p, "jButton1");
        });
        assertEquals(List.of("El número mínimo de ventas debe ser numérico."), TestSupport.messages());
        assertNull(Sesion.ventana(JasperViewerCustom.class, 0));
    }
}
