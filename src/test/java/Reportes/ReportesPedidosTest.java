/*
 * Checks the order, quotation, pending-delivery and home-delivery screens against the sales that
 * ReportesPrueba provides, using the reporte, elegir, fechas and vista helpers it inherits. Most
 * tests open a screen and compare the report text. One runs three reports directly through
 * ReportManager.ExecuteReport with the parameter map a screen would pass, and another writes a
 * partial delivery before opening its screen.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.ReportManager;
import Tools.TestSupport;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.Test;

/** The screens of Reportes > Pedidos y Cotizaciones, on the sales of ReportesPrueba. */
class ReportesPedidosTest extends ReportesPrueba {

    @Test
    void pedidos() throws Exception {
        String texto = reporte("Reporte de Pedidos", ReportePedidos.class);
        assertTrue(texto.contains("13/05/2043\n71404\nCLIENTE REPORTES R14") && texto.contains("80.00"), texto);
        // 71401, which appears elsewhere as TK 71401, must not be listed among the orders.
        assertFalse(texto.contains("71401"), texto);
    }

    /** What the screens run on a jdr database (ReportePedidos, ReporteVentasVendedor), with the parameters they pass. */
    @Test
    void pedidosConSusAbonosYLasComisionesPorDocumentoDeUnaBaseJdr() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // A type 11 document of 30.00 that points at order 971404 through ID_PEDIDO_ABONO; the
            // abonos report is expected to list it.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                             + "NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO, ID_PEDIDO_ABONO) VALUES (971407, '2043-05-13', 1, 11, '71407', "
                             + "'CLIENTE REPORTES R14', 30.00, 'A', 971404)");
            Map<String, Object> map = new HashMap<>();
            map.put("FechaInicio", "2043/05/01");
            map.put("FechaFin", "2043/05/31");
            // IdSucursal and idVendedor carry SQL condition fragments on the table alias a, not
            // bare values.
            map.put("IdSucursal", "And a.ID_SUCURSAL=1");
            map.put("idVendedor", "AND a.ID_VENDEDOR = 'VEN14' ");
            // Order 71404 of 80.00 less the 30.00 payment leaves 50.00, and 5.65 is 5% of 113.00.
            String[][] esperado = {
                {"ReportePedidosJDR", "71404\nCLIENTE REPORTES R14\n80.00\n30.00\n50.00"},
                {"reporteAbonosJDR", "TK 71407\nCLIENTE REPORTES R14\n71404\n30.00"},
                {"ReporteVentasVendedorJDR", "TK 71401\nCLIENTE REPORTES R14\n113.00\n5.65"},
            };
            for (String[] e : esperado) {
                // Each run gets its own copy of the map, so anything one report adds to it cannot
                // reach the next.
                Sesion.edt(() -> new ReportManager().ExecuteReport(e[0], "Vista", new HashMap<>(map), conn, 0, new Vector<>()));
                Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
                String texto = Impresiones.texto(Impresiones.reporte(vista));
                // The viewer is disposed on the event thread before the next report runs.
                Sesion.edt(vista::dispose);
                assertTrue(texto.contains(e[1]), e[0] + ": " + texto);
            }
        }
    }

    @Test
    void cotizacionesConElDocumentoQueLasFacturo() throws Exception {
        String texto = reporte("Reporte de Cotizaciones", ReporteCotizaciones.class);
        assertTrue(texto.contains("08/05/2043\nC-71410\nCLIENTE REPORTES R14\nVENDEDOR R14\nTK 71401\n300.00"), texto);
    }

    @Test
    void productosPendientesDeEntregaPorProducto() throws Exception {
        // The delivery is deleted and written again, so a rerun leaves a single delivery of 0.5
        // for the CAFE line.
        Informe.sql("DELETE FROM far_operaciones_detalle_entregas WHERE ID_TRANSACCION = 97140101",
                    "INSERT INTO far_operaciones_detalle_entregas (ID_OPERACION, ID_TRANSACCION, ID_PRODUCTO, FECHA_ENTREGA, CANTIDAD) "
                    + "VALUES (971401, 97140101, 'R14-CAFE', '2043-05-10', 0.5)");
        ReporteProductosPendientes w = Informe.abrir("Productos Pendientes de Entrega", ReporteProductosPendientes.class);
        elegir(w, "jComboBox1", "Producto");
        String texto = vista(w);
        // CAFE shows 2.00 ordered, 0.50 delivered and 1.50 still pending; TE shows 1.00 with
        // nothing delivered.
        int cafe = texto.indexOf("TK 71401\nR14-CAFE\nCAFE MOLIDO R14\n2.00\n0.50\n1.50"), te = texto.indexOf("TK 71405\nR14-TE\nTE VERDE R14\n1.00\n0.00\n1.00");
        // Grouped by product, the CAFE line must come before the TE line.
        assertTrue(cafe >= 0 && te > cafe, texto);
        assertFalse(texto.contains("71402") || texto.contains("71404"), texto);
    }

    /** The header names the branch chosen in the combo, not the one logged in at. */
    @Test
    void productosPendientesDeOtraSucursal() throws Exception {
        ReporteProductosPendientes w = Informe.abrir("Productos Pendientes de Entrega", ReporteProductosPendientes.class);
        elegir(w, "nombreSucursal", "SUCURSAL CENTRO");
        String texto = vista(w);
        assertTrue(texto.contains("SUCURSAL CENTRO") && !texto.contains("CASA MATRIZ"), texto);
    }

    @Test
    void domicilios() throws Exception {
        ReporteDomimcilios w = Informe.abrir("Domicilios", ReporteDomimcilios.class);
        fechas(w);
        // The text field is set on the event thread because it is a Swing component.
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "nombreVendedor")).setText("VENDEDOR R14"));
        String texto = vista(w);
        assertTrue(texto.contains("71404\nCLIENTE REPORTES R14\n2222-1414") && texto.contains("MOTO R14\nEN RUTA R14\nVENDEDOR R14\n80.00"), texto);
    }

    @Test
    void domiciliosPorEstadoEmpresaYVendedor() throws Exception {
        ReporteDomicilios2 w = Informe.abrir("Domicilios por Estado y Vendedor", ReporteDomicilios2.class);
        fechas(w);
        // The seller combo is chosen by the code VEN14, while the report prints the name VENDEDOR
        // R14.
        elegir(w, "Vendedor", "VEN14");
        elegir(w, "cbxEstadoEnvio", "EN RUTA R14");
        elegir(w, "cbxEmpresaEnvio", "MOTO R14");
        String texto = vista(w);
        assertTrue(texto.contains("71404\nCLIENTE REPORTES R14\n2222-1414") && texto.contains("MOTO R14\nEN RUTA R14\nVENDEDOR R14\n80.00"), texto);
    }
}
