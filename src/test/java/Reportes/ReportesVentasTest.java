/*
 * Drives the screens under Reportes > Ventas and checks the text each report preview produces
 * against the sales rows that ReportesPrueba sets up. Those rows are tickets 71401 (113.00) and
 * 71405 (40.00), credit note 71402 (-22.60) and voided ticket 71403 (50.00). Most tests open a
 * screen with Informe.abrir, then use fechas, elegir and vista to set it up and get the preview
 * text; reporte does the same in one call for screens that need no choices. Tests of refused runs
 * instead check the messages collected by TestSupport and that no JasperViewerCustom window
 * appeared.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.Test;

/** The screens of Reportes > Ventas, on the sales of ReportesPrueba. */
class ReportesVentasTest extends ReportesPrueba {

    /**
     * Tickets 71401 and 71405 add to 113.00 + 40.00 = 153.00, and the credit note takes 22.60 off,
     * for a total of 130.40. Voided ticket 71403 must not appear anywhere.
     */
    @Test
    void porTipoDeDocumentoCuentaLosTicketsYRestaLaDevolucion() throws Exception {
        String texto = reporte("Ventas por Tipo de Documento", ReporteVentasPorTipoDocumento.class);
        assertTrue(texto.contains("TICKET\n2\n71401\n71405\n153.00\n0.00\n153.00") && texto.contains("-22.60")
                   && texto.contains("Total:\n130.40"), texto);
        assertFalse(texto.contains("71403"), texto);
    }

    /**
     * The expected figures are the taxed amounts divided by 1.13. Contado holds 113.00 and -22.60,
     * which become 100.00 - 20.00 = 80.00. The 40.00 in transit becomes 35.40.
     */
    @Test
    void porFormaDePagoSinIva() throws Exception {
        ReporteVentasPorFormaPago w = Informe.abrir("Ventas por Forma de Pago", ReporteVentasPorFormaPago.class);
        fechas(w);
        elegir(w, "iva", "No");
        String texto = vista(w);
        assertTrue(texto.contains("Contado\n2\n80.00") && texto.contains("En Transito\n1\n35.40"), texto);
    }

    /**
     * For seller VEN14 the amounts keep IVA. Contado is ticket and credit note, 113.00 - 22.60 =
     * 90.40, and the sale in transit stays at 40.00.
     */
    @Test
    void porFormaDePagoDelVendedor() throws Exception {
        ReporteVentasPorFormaPagoVendedor w = Informe.abrir("Ventas por Forma de Pago y Vendedor", ReporteVentasPorFormaPagoVendedor.class);
        fechas(w);
        elegir(w, "vendedor", "VEN14");
        String texto = vista(w);
        assertTrue(texto.contains("Contado\n2\n90.40") && texto.contains("En Transito\n1\n40.00"), texto);
    }

    /**
     * Each document falls in the hour band of its time, the credit note included with its negative
     * amount. Bands without sales are not asserted.
     */
    @Test
    void porHorasDeLaSucursal() throws Exception {
        String texto = reporte("Ventas por Horas", ReporteVentasHoras.class);
        assertTrue(texto.contains("09:00 - 09:59\n1\n113.00") && texto.contains("10:00 - 10:59\n1\n-22.60")
                   && texto.contains("12:00 - 12:59\n1\n40.00"), texto);
    }

    /**
     * The admin line counts three documents for the same net 130.40 as the document-type total.
     */
    @Test
    void porUsuario() throws Exception {
        String texto = reporte("Ventas por Usuario", ReporteVentasUsuarios.class);
        assertTrue(texto.contains("admin\nADMINISTRADOR\n3\n130.40"), texto);
    }

    /**
     * The closing is written with REPLACE so reruns overwrite it. Its span from 2043/05/10 to
     * 2043/05/11 takes in ticket 71401 and credit note 71402 but not 71405, which is dated 14/05.
     * The picker is set to the closing date.
     */
    @Test
    void porCorteDeCaja() throws Exception {
        Informe.sql("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (971401, 1, 'CAJA R14', '2043/05/10', '2043/05/11')");
        ReporteVentasPorCorteCajaJDR w = Informe.abrir("Ventas por Corte de Caja", ReporteVentasPorCorteCajaJDR.class);
        Sesion.edt(() -> ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(w, "calendarPanel")).setText("2043/05/11"));
        String texto = vista(w);
        assertTrue(texto.contains("Corte No. 971401   Caja: CAJA R14") && texto.contains("TICKET\n1\n71401\n71401\n113.00")
                   && texto.contains("NOTA DE CREDITO\n1\n71402\n71402\n-22.60"), texto);
    }

    /**
     * A non-numeric cut number must give exactly one message quoting "uno" and no preview. The
     * messages call before the click reads off what opening the screen left, so the count sees
     * only the click's message.
     */
    @Test
    void corteDeCajaConNumeroDeCorteNoNumericoAvisa() throws Exception {
        ReporteVentasPorCorteCajaJDR w = Informe.abrir("Ventas por Corte de Caja", ReporteVentasPorCorteCajaJDR.class);
        TestSupport.messages();
        Sesion.edt(() -> {
            ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(w, "calendarPanel")).setText("2043/05/11");
            ((JTextField) Sesion.campo(w, "nCorte")).setText("uno");
            Sesion.click(w, "jButton1");
        });
        List<String> mensajes = TestSupport.messages();
        assertTrue(mensajes.size() == 1 && mensajes.get(0).contains("\"uno\""), mensajes.toString());
        assertNull(Sesion.ventana(JasperViewerCustom.class, 0));
    }

    /**
     * The monthly view labels May 2043 as MAY/43 with the branch's 153.00. Switching
     * cmbTipoReporte to the daily view lists each day in day/month/year form with its own count
     * and amount.
     */
    @Test
    void gerencialMensualYDiario() throws Exception {
        ReporteVentasGerencialPorSucursal w = Informe.abrir("Ventas Gerencial por Sucursal", ReporteVentasGerencialPorSucursal.class);
        fechas(w);
        String texto = vista(w);
        assertTrue(texto.contains("MAY/43") && texto.contains("CASA MATRIZ\n153.00\n0.00"), texto);
        elegir(w, "cmbTipoReporte", "Consolidado Diario");
        texto = vista(w);
        assertTrue(texto.contains("10/05/2043\n1\n113.00") && texto.contains("14/05/2043\n1\n40.00"), texto);
    }

    /**
     * The goal is set to 1000 on branch 1 before the screen opens. Sales without IVA are 115.40,
     * so the gap is 115.40 - 1000 = -884.60 and the reach is 115.40 / 1000 = 11.54 %.
     */
    @Test
    void metasDeLaSucursal() throws Exception {
        Informe.sql("UPDATE far_sucursales SET META = 1000 WHERE ID_SUCURSAL = 1");
        ReporteVentasMetasSucursales w = Informe.abrir("Ventas por Metas de Sucursales", ReporteVentasMetasSucursales.class);
        fechas(w);
        elegir(w, "comboIVA", "No");
        String texto = vista(w);
        assertTrue(texto.contains("CASA MATRIZ\n1,000.00\n115.40\n-884.60\n11.54 %"), texto);
    }

    @Test
    void metasDeOtraSucursalLaNombranEnElEncabezado() throws Exception {
        ReporteVentasMetasSucursales w = Informe.abrir("Ventas por Metas de Sucursales", ReporteVentasMetasSucursales.class);
        fechas(w);
        elegir(w, "nombreSucursal", "SUCURSAL CENTRO");
        String texto = vista(w);
        assertTrue(texto.contains("SUCURSAL CENTRO") && !texto.contains("CASA MATRIZ"), texto);
    }

    /**
     * Every grouping offered in tipoReporte, at least 14 of them, must give the same totals. In
     * each, 115.40 of sales less 68.00 of cost leaves 47.40.
     */
    @Test
    void costoDeVentaEnCadaAgrupacion() throws Exception {
        ReporteCostoVenta w = Informe.abrir("Costo de Venta", ReporteCostoVenta.class);
        fechas(w);
        JComboBox<?> tipos = Sesion.campo(w, "tipoReporte");
        assertTrue(tipos.getItemCount() >= 14);
        for (int i = 0; i < tipos.getItemCount(); i++) {
            // The index is copied to a local because the lambda can only capture an effectively
            // final variable.
            int tipo = i;
            Sesion.edt(() -> tipos.setSelectedIndex(tipo));
            String texto = vista(w);
            assertTrue(texto.contains("2.60\n115.40\n68.00\n47.40"), tipos.getItemAt(i) + ": " + texto);
        }
    }

    /**
     * Only voided ticket 71403, with its customer and 50.00, is listed. The valid ticket 71401
     * must be absent.
     */
    @Test
    void anuladas() throws Exception {
        String texto = reporte("Ventas Anuladas", ReporteVentasAnuladas.class);
        assertTrue(texto.contains("TK 71403\nCLIENTE REPORTES R14") && texto.contains("50.00"), texto);
        assertFalse(texto.contains("71401"), texto);
    }

    /** One click runs the report once: one preview. */
    @Test
    void anuladasUnaVistaPorClic() throws Exception {
        ReporteVentasAnuladas w = Informe.abrir("Ventas Anuladas", ReporteVentasAnuladas.class);
        fechas(w);
        // A single click followed by counting the viewers that are showing catches a report that
        // runs twice per click.
        Sesion.edt(() -> Sesion.click(w, "jButton1"));
        assertEquals(1, Arrays.stream(Window.getWindows()).filter(v -> v instanceof JasperViewerCustom && v.isShowing()).count());
    }

    /**
     * The first run lists credit note 71402 line by line: customer, product, 0.40 units and 22.60.
     * jButton2 runs the consolidated form, which keeps product, quantity and amount without the
     * document.
     */
    @Test
    void devolucionesDetalladasYConsolidadas() throws Exception {
        ReporteDevoluciones w = Informe.abrir("Devoluciones de Productos", ReporteDevoluciones.class);
        fechas(w);
        String texto = vista(w);
        assertTrue(texto.contains("NC 71402\nCLIENTE REPORTES R14\nR14-CAFE\nCAFE MOLIDO R14\n0.40\n22.60"), texto);
        texto = vista(w, "jButton2");
        assertTrue(texto.contains("R14-CAFE\nCAFE MOLIDO R14\n0.40\n22.60"), texto);
    }

    /**
     * With estado at Pendientes only 71405, still in transit and unpaid, is listed. Paid ticket
     * 71401 must not show.
     */
    @Test
    void contraEntregasPendientes() throws Exception {
        ReporteTransitosPendientes w = Informe.abrir("Contra Entregas Pendientes de Pago", ReporteTransitosPendientes.class);
        fechas(w);
        elegir(w, "estado", "Pendientes");
        String texto = vista(w);
        assertTrue(texto.contains("TK 71405\nCLIENTE REPORTES R14\nEn Transito\nNo"), texto);
        assertFalse(texto.contains("71401"), texto);
    }

    /** The header names the branch chosen in the combo, not the one logged in at. */
    @Test
    void contraEntregasDeOtraSucursal() throws Exception {
        ReporteTransitosPendientes w = Informe.abrir("Contra Entregas Pendientes de Pago", ReporteTransitosPendientes.class);
        fechas(w);
        elegir(w, "nombreSucursal", "SUCURSAL CENTRO");
        String texto = vista(w);
        assertTrue(texto.contains("SUCURSAL CENTRO") && !texto.contains("CASA MATRIZ"), texto);
    }

    /**
     * The printer row marks CAJA R14 as a till, and a closing with one detail line is seeded for
     * it. The audit must print closing 71400 before ticket 71401 and that before return 71402, and
     * must also list 71405.
     */
    @Test
    void auditoriaDeTicketsImprimeCorteTicketsYDevoluciones() throws Exception {
        Informe.sql("REPLACE INTO far_sucursales_impresores (ID_SUCURSAL, NOMBRE_EQUIPO, ES_CAJA) VALUES (1, 'CAJA R14', 'sí')",
                    "REPLACE INTO far_cortes (ID_CORTE, NO_TICKET, ID_TIPO_CORTE, ID_SUCURSAL, FECHA_INICIO, FECHA_FIN, ID_USUARIO, ID_CAJA) "
                    + "VALUES (971401, '71400', 2, 1, '2043/05/10', '2043/05/10', 'admin', 'CAJA R14')",
                    "REPLACE INTO far_cortes_detalle (ID_CORTE, ID_TIPO_OPERACION, VENTAS_GRAVADAS, NUM_MINIMO, NUM_MAXIMO) "
                    + "VALUES (971401, 11, 113.00, 71401, 71401)");
        ReporteAuditoriaTickets w = Informe.abrir("Auditoria de Tickets", ReporteAuditoriaTickets.class);
        fechas(w);
        elegir(w, "caja", "CAJA R14");
        String texto = vista(w);
        int corte = texto.indexOf("Corte 71400"), ticket = texto.indexOf("Ticket 71401"), devolucion = texto.indexOf("Devolucion 71402");
        assertTrue(corte >= 0 && corte < ticket && ticket < devolucion && texto.contains("Ticket 71405"), texto);
        assertTrue(texto.contains("CORTE Z") && texto.contains("2.00\nCAFE MOLIDO R14\n113.00") && texto.contains("DEVOLUCION"), texto);
    }

    /**
     * One screen makes two refused runs: first the dates reversed, start 2043/05/31 after end
     * 2043/05/01, then valid dates with the branch combo at index 0. Both warnings must come in
     * that order, and no viewer may open.
     */
    @Test
    void sinSucursalOConLasFechasAlRevesNoHayReporte() throws Exception {
        ReporteVentasPorTipoDocumento w = Informe.abrir("Ventas por Tipo de Documento", ReporteVentasPorTipoDocumento.class);
        fechas(w, "calendarPanel2", "2043/05/31", "2043/05/01");
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(w, "jButton1"));
        fechas(w);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(w, "nombreSucursal")).setSelectedIndex(0);
            Sesion.click(w, "jButton1");
        });
        List<String> mensajes = TestSupport.messages();
        assertEquals(List.of("La fecha de inicio no puede ser mayor a la fecha de fin.", "Debe de seleccionar una sucursal."), mensajes);
        assertNull(Sesion.ventana(JasperViewerCustom.class, 0));
    }
}
