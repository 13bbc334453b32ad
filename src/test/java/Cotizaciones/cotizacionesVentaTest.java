/*
 * Loads saved quotations into a FACTURA sale through the sale's quotation button, using
 * cotizacionesNuevoTest's helpers to create the quotation and open the loading dialog. One test
 * checks that the sale's line keeps the quoted amount. Another checks that pressing Cargar twice
 * adds the line once. A third checks that a product of lots goes through SeleccionLotesCotizacion
 * and still sells at the quotation's total. Each test uses its own product code.
 */
package Cotizaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Ventas.SalidaFactura;
import Ventas.Venta;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A quotation loaded into a sale: the sale's "Cotizac." (Facturacion) takes its lines at the quoted amounts. */
class cotizacionesVentaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Drains the collected messages, so they do not carry into the next test.
        TestSupport.messages();
    }

    @Test
    void unaCotizacionSeCargaAUnaVenta() throws Exception {
        Inventario.producto("O11-Q2", "CINCEL O11", 2, 20, 95402);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // A line at 10 % off: the sale takes its quoted amount, the discount already off it.
        String id = cotizacionesNuevoTest.cotizacion(f, "PEDRO VENTA O11", "O11-Q2", "3", 10, "27.00").getIdCotizacion();
        // The sale is opened in the same session, after the quotation has been saved.
        SalidaFactura venta = Venta.abrir(f, "FACTURA");
        Inventario.oculta(cotizacionesNuevoTest.cargar(venta, "jButton17", 1, id), 10);
        // Worked: 3 units at 10 % off with the amount edited to 27.00. The sale's line must carry
        // 27.00, not 27.00 less another 10 % (24.30).
        assertEquals("O11-Q2 3 27.00", Inventario.valor("SELECT CONCAT_WS(' ', d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), d.GRAVADA) "
                + "FROM far_operaciones_detalle d JOIN far_cotizaciones_detalle c ON c.ID_TRANSACCION = d.ID_TRANSACCION_COTIZACION "
                + "WHERE d.ID_OPERACION = " + venta.getIdOperacion() + " AND c.ID_OPERACION = " + id), TestSupport.messages().toString());
        // Polls the sale's table up to 50 times at 100 ms, about 5 seconds, until the loaded line
        // shows up.
        for (int i = 0; i < 50 && ((JTable) Sesion.campo(venta, "jTable1")).getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ((JTable) Sesion.campo(venta, "jTable1")).getRowCount());
    }

    /** Cargar pressed twice while the load runs loads the quotation once. */
    @Test
    void cargarDosVecesCargaLaCotizacionUnaVez() throws Exception {
        Inventario.producto("O31-Q4", "LIMA O31", 2, 20, 95404);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = cotizacionesNuevoTest.cotizacion(f, "LUIS VENTA O31", "O31-Q4", "3", 0, "30.00").getIdCotizacion();
        SalidaFactura venta = Venta.abrir(f, "FACTURA");
        Sesion.despues(() -> Sesion.click(venta, "jButton17"));
        cotizacionesCargaVenta carga = Sesion.ventana(cotizacionesCargaVenta.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(carga, "tipoDocumento")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(carga, "noDocumento")).setText(id);
            // Both clicks run in one EDT task, so the second press lands before the first load can
            // close the dialog.
            Sesion.click(carga, "jButton1");
            Sesion.click(carga, "jButton1");
        });
        Inventario.oculta(carga, 10);
        Thread.sleep(1000); // a second load, had one started, ends after the first closed the dialog
        // Exactly one detail row for the product is expected; a second load would make it 2.
        assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_OPERACION = " + venta.getIdOperacion()
                + " AND ID_PRODUCTO = 'O31-Q4'"), TestSupport.messages().toString());
    }

    /** A product of lots: its lot dialog prices the sale's line at the quotation's unit price, which the edited amount sets. */
    @Test
    void unaCotizacionConSuPrecioEditadoSeVendeAlTotalDeLaCotizacion() throws Exception {
        Inventario.producto("O21-Q3", "BROCA O21", 2, 20, 95403);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Type 1 makes it a product of lots, so the load opens SeleccionLotesCotizacion.
            st.executeUpdate("UPDATE far_productos SET ID_TIPO_PRODUCTO = 1 WHERE ID_PRODUCTO = 'O21-Q3'");
            // Sets a lot and an expiry on operation -95403's detail, giving the lot dialog a lot
            // to offer.
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'L-O21', FECHA_VENCIMIENTO = '2030-01-01' WHERE ID_OPERACION = -95403");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = cotizacionesNuevoTest.cotizacion(f, "ANA VENTA O21", "O21-Q3", "5", 10, "45.00").getIdCotizacion();
        SalidaFactura venta = Venta.abrir(f, "FACTURA");
        cotizacionesCargaVenta carga = cotizacionesNuevoTest.cargar(venta, "jButton17", 1, id);
        SeleccionLotesCotizacion lotes = Sesion.ventana(SeleccionLotesCotizacion.class, 10);
        // Presses the lot dialog's jButton2, then waits for the loading dialog to close.
        Sesion.edt(() -> Sesion.click(lotes, "jButton2"));
        Inventario.oculta(carga, 10);
        // Worked: 5 units at 10 % off with the amount edited to 45.00 gives a unit price of 9.00.
        // The sale's summed GRAVADA must equal the quotation's 45.00.
        assertEquals("45.00 45.00", Inventario.valor("SELECT CONCAT_WS(' ', c.TOTAL_CON_IVA, SUM(d.GRAVADA)) FROM far_cotizaciones c, "
                + "far_operaciones_detalle d WHERE c.ID_OPERACION = " + id + " AND d.ID_OPERACION = " + venta.getIdOperacion()),
                TestSupport.messages().toString());
    }
}
