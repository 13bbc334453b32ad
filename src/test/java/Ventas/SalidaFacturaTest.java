/*
 * Drives sales in the FACTURA window the way the menu opens them, and checks the rows each one
 * leaves in far_operaciones, its detail and its payments. Most tests first create products or
 * clients directly in the database and then log in as admin. They then add lines through Venta
 * helpers and save with a cash amount. preparar sets IVA to 0.13 and opens the till; cerrar shuts
 * every window, drains messages, clears the rate and closes the till, so these must stay paired
 * for the next test. The tests cover change, an empty sale, a mix-and-match combo, withholding for
 * a large taxpayer, a long client id, lot selection and the client's advance balance.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import Cotizaciones.SeleccionLotesCotizacion;

import Listas.ListaProductosSalidaConCodigo;

import Promociones.SeleccionProductosMixMatch;

import java.awt.event.KeyEvent;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A sale at the till, made as the menu opens it: its lines, its totals, its payment and the stock. */
class SalidaFacturaTest {

    @BeforeEach
    void preparar() throws Exception {
        // This rate gives the 11.30 per 10.00 checked in the cash-sale test; cerrar resets it with
        // "NULL".
        Venta.iva("0.13");
        Venta.caja(true);
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.iva("NULL");
        Venta.caja(false);
    }

    /** The units of the product free at branch 1. */
    private static double existencias(String producto) throws Exception {
        // Reads the stock through the same GeneralTools call as the application, for branch "1".
        return new GeneralTools().loadStock(FrameMain.conn, "1", producto);
    }

    @Test
    void unaVentaDeContadoDeDosProductosConVuelto() throws Exception {
        Inventario.producto("S8-V1", "TORNILLO S8", 1, 20, 98001);
        Inventario.producto("S8-V2", "TUERCA S8", 2, 20, 98002);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "S8-V1", "2", "S8-V2", "3");
        // 10.00 without IVA is 11.30 with it: 2 + 3 units are 56.50.
        assertEquals("56.5", ((JTextField) Sesion.campo(v, "Total")).getText());
        // Paying 60 against 56.50 leaves change of 3.5, checked both in the header row and in the
        // window's vuelto field.
        Venta.guardar(v, "60");
        String id = v.getIdOperacion();
        // Expected: state A, operation type 2, client 1 (no client was entered), total 56.50, cash
        // 60 and change 3.5.
        assertEquals("A 2 1 56.50 60 3.5", Inventario.valor("SELECT CONCAT_WS(' ', ESTADO, ID_TIPO_OPERACION, ID_CLIENTE, TOTAL_CON_IVA, "
                + "EFECTIVO, VUELTO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("3.5", v.vuelto.getText());
        // Line amounts include IVA: 2 × 11.30 = 22.60 and 3 × 11.30 = 33.90, in CORRELATIVO order.
        assertEquals("S8-V1 2.000000 22.60 | S8-V2 3.000000 33.90", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', ID_PRODUCTO, "
                + "UNIDADES_VENDIDAS, GRAVADA) ORDER BY CORRELATIVO SEPARATOR ' | ') FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        // A single payment row, form 1, for the whole 56.5.
        assertEquals("1 56.5", Inventario.valor("SELECT CONCAT_WS(' ', ID_FORMA_PAGO, MONTO) FROM far_operaciones_formas_pago WHERE ID_OPERACION = " + id));
        // 18 and 17 are what the assertions expect to remain at branch 1 once the 2 and 3 units
        // sold have left.
        assertEquals(18, existencias("S8-V1"));
        assertEquals(17, existencias("S8-V2"));
        // The till's opening and the till (this computer), which its cuts sum by.
        assertEquals("98000 " + GeneralTools.obtenerNombrePc(), Inventario.valor("SELECT CONCAT_WS(' ', ID_CIERRE_CAJA, ID_CAJA) FROM far_operaciones "
                + "WHERE ID_OPERACION = " + id));
    }

    @Test
    void unaVentaSinLineasNoSeGuarda() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        // Drains earlier messages so the next read holds only what the save attempt reports.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(v, "jButton6"));
        assertEquals("[Debe de agregar por lo menos un producto.]", TestSupport.messages().toString());
        // The operation exists before any save, so the rejected save must leave it in state P.
        assertEquals("P", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + v.getIdOperacion()));
    }

    /** Three shirts of a combo of two shirts and trousers (10% off): the combo, its trousers, the third shirt at its price. */
    @Test
    void elMixAndMatchDeLaVentaPartelaEnCombosYLoQueSobra() throws Exception {
        Inventario.producto("S8-MA", "CAMISA S8", 5, 20, 98071);
        Inventario.producto("S8-MB", "PANTALON S8", 5, 20, 98072);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Sets shirt S8-MA to 20 and trousers S8-MB to 30, the prices the expected amounts
            // below are built from.
            st.executeUpdate("UPDATE far_productos SET PRECIO_VENTA_1 = IF(ID_PRODUCTO = 'S8-MA', 20, 30) WHERE ID_PRODUCTO IN ('S8-MA', 'S8-MB')");
            // Child tables are emptied before far_productos_promociones, so a rerun rebuilds
            // promotion 98071 from nothing.
            for (String t : new String[] { "far_productos_promociones_detalle", "far_productos_promociones_sucursales", "far_productos_promociones" }) {
                st.executeUpdate("DELETE FROM " + t + " WHERE ID_PRODUCTO_PROMOCION = 98071");
            }
            st.executeUpdate("DELETE FROM far_productos_promociones_validez WHERE ID_PRODUCTO_PROMOCION_VALIDEZ = 98071");
            st.executeUpdate("INSERT INTO far_productos_promociones_validez (ID_PRODUCTO_PROMOCION_VALIDEZ, FECHA_INICIO) VALUES (98071, '2020-01-01')");
            // Promotion type 3, priority 1, 10 percent off, active, valid from its validity row
            // 98071.
            st.executeUpdate("INSERT INTO far_productos_promociones (ID_PRODUCTO_PROMOCION, CODIGO_PROMOCION, ID_TIPO_PROMOCION, DESCRIPCION_PROMOCION, "
                    + "ID_PRODUCTO_PROMOCION_VALIDEZ, PRIORIDAD, TIPO_DESCUENTO, VALOR_DESCUENTO, ESTADO) VALUES (98071, 'MM-S8', 3, 'COMBO S8', 98071, 1, "
                    + "'PORCENTAJE', 10, 'A')");
            // One combo takes 2 S8-MA and 1 S8-MB.
            st.executeUpdate("INSERT INTO far_productos_promociones_detalle (ID_PRODUCTO_PROMOCION, ID_PRODUCTO, CANTIDAD, CATEGORIA) VALUES "
                    + "(98071, 'S8-MA', 2, 'CAMISA'), (98071, 'S8-MB', 1, 'PANTALON')");
            // Only branch 1 gets the promotion, and that is the branch the sale is made at.
            st.executeUpdate("INSERT INTO far_productos_promociones_sucursales (ID_PRODUCTO_PROMOCION, ID_SUCURSAL) VALUES (98071, 1)");
        }
        // With the rate cleared, the expected amounts are bare prices with no tax.
        Venta.iva("NULL");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "S8-MA", "3");
        // The first line must be selected before jButton16 opens the mix-and-match dialog for it.
        Sesion.edt(() -> ((JTable) Sesion.campo(v, "jTable1")).setRowSelectionInterval(0, 0));
        Sesion.despues(() -> Sesion.click(v, "jButton16"));
        SeleccionProductosMixMatch mm = Sesion.ventana(SeleccionProductosMixMatch.class, 10);
        Sesion.edt(() -> Sesion.click(mm, "btnGuardar"));
        Inventario.oculta(mm, 10);
        // 3 shirts split as the combo's 2 (2 × 20 × 0.9 = 36.00) plus the added trousers (30 × 0.9
        // = 27.00), with the third shirt left at full price (20.00, discount 0).
        String lineas = "1 S8-MA 2.000000 10.0000 36.00 | 2 S8-MB 1.000000 10.0000 27.00 | 3 S8-MA 1.000000 0.0000 20.00";
        // The query is passed to Venta.esperar along with the expected text, because the dialog's
        // changes reach the detail after it hides.
        assertEquals(lineas, Venta.esperar("SELECT GROUP_CONCAT(CONCAT_WS(' ', CORRELATIVO, ID_PRODUCTO, UNIDADES_VENDIDAS, DESCUENTO, GRAVADA) "
                + "ORDER BY CORRELATIVO SEPARATOR ' | ') FROM far_operaciones_detalle WHERE ID_OPERACION = " + v.getIdOperacion(), lineas),
                TestSupport.messages().toString());
        // 36 + 27 + 20 = 83.
        Sesion.edt(() -> assertEquals("83", ((JTextField) Sesion.campo(v, "Total")).getText()));
    }

    /** A large taxpayer's 1% is withheld on the taxed lines without IVA: its exempt line adds nothing to the base. */
    @Test
    void laRetencionDeUnGranContribuyenteNoCuentaLasLineasExentas() throws Exception {
        Inventario.producto("S48-G1", "PINTURA S48", 1, 20, 98483);
        Inventario.producto("S48-E1", "LIBRO S48", 1, 20, 98484);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET GRAVADO = 'No' WHERE ID_PRODUCTO = 'S48-E1'");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (98483, 'GRAN CONTRIBUYENTE S48', 1, '98483-1', 'Si', 'A')");
        }
        // Declared outside try so finally can use it. It starts at "0" so the finally's IN list is
        // still valid SQL if the sale never opens.
        String[] venta = { "0" };
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            SalidaFactura v = Venta.abrir(f, "FACTURA");
            venta[0] = v.getIdOperacion();
            Venta.cliente(v, "98483-1");
            Venta.agregar(v, "S48-G1", "12", "S48-E1", "10");
            Sesion.edt(() -> {
                // The exempt line is 100 (10 units of S48-E1). The withholding is 1% of the taxed
                // base without IVA: 12 × 10.00 = 120, and 1% of 120 = 1.2.
                assertEquals("100", ((JTextField) Sesion.campo(v, "VentasExentas")).getText());
                assertEquals("1.2", ((JTextField) Sesion.campo(v, "Retencion")).getText());
            });
        } finally {
            // Cleanup runs even if an assertion fails. It removes both products' detail lines,
            // operations -98483 and -98484 (the products' numbers negated) and the sale, then the
            // client and the products.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO IN ('S48-G1', 'S48-E1')");
                st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (-98483, -98484, " + venta[0] + ")");
                st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 98483");
                st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO IN ('S48-G1', 'S48-E1')");
            }
        }
    }

    /** A client whose id is its NIT (beyond an INT) keeps that id on its sale. */
    @Test
    void unaVentaGuardaElIdDeUnClienteConNit() throws Exception {
        Inventario.producto("S21-N1", "BROCA S21", 1, 20, 98211);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // 6141234567890 exceeds the INT maximum of 2147483647, so the check below fails if the
            // id is cut down anywhere on its way to the sale.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (6141234567890, 'CLIENTE NIT S21', 1, '98211-1', 'No', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.cliente(v, "98211-1");
        Venta.agregar(v, "S21-N1", "1");
        Venta.guardar(v, "20");
        assertEquals("6141234567890 A", Inventario.valor("SELECT CONCAT_WS(' ', ID_CLIENTE, ESTADO) FROM far_operaciones WHERE ID_OPERACION = "
                + v.getIdOperacion()), TestSupport.messages().toString());
    }

    /** A product of type 1 is sold from the lot chosen in its lots' dialog: the line keeps the lot and its expiry, and that lot's stock falls. */
    @Test
    void unProductoConLotesSeVendeDelLoteElegido() throws Exception {
        Inventario.producto("S21-L1", "JARABE S21", 1, 5, 98212);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Type 1 is what makes adding the product open the lots dialog further down.
            st.executeUpdate("UPDATE far_productos SET ID_TIPO_PRODUCTO = 1 WHERE ID_PRODUCTO = 'S21-L1'");
            // The line already under operation -98212 becomes lot A1. A second received line adds
            // 10 units as lot B2.
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'A1', FECHA_VENCIMIENTO = '2030-01-31' WHERE ID_OPERACION = -98212");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, LOTE, FECHA_VENCIMIENTO, "
                    + "UNIDADES_RECIBIDAS, DESCRIPCION) VALUES (-98212, 2, 1, 'S21-L1', 'B2', '2031-06-30', 10, 'JARABE S21')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        ListaProductosSalidaConCodigo lps = Sesion.campo(v, "lps");
        // jButton3 shows the product list lps; mostrada waits for it to be visible.
        Sesion.despues(() -> Sesion.click(v, "jButton3"));
        Inventario.mostrada(lps, 10);
        Sesion.edt(() -> {
            lps.idProducto.setText("S21-L1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("3");
        });
        Sesion.despues(lps.jButton2::doClick);
        SeleccionLotesCotizacion lotes = Sesion.ventana(SeleccionLotesCotizacion.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(lotes, "jTable1");
            // Column 3 holds the units taken from each lot: none from the first row, 3 from the
            // second.
            t.setValueAt("0", 0, 3);
            t.setValueAt("3", 1, 3);
            Sesion.click(lotes, "jButton2");
        });
        // The list hides while the lots dialog finishes and then shows again. It is closed only
        // after it reappears, so the sale is saved with the line already in place.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 10);
        Venta.guardar(v, "40");
        // The sold line keeps lot B2, its expiry and the 3 units.
        assertEquals("B2 2031-06-30 3.000000", Inventario.valor("SELECT CONCAT_WS(' ', LOTE, FECHA_VENCIMIENTO, UNIDADES_VENDIDAS) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + v.getIdOperacion()), TestSupport.messages().toString());
        // A1 keeps its 5 and B2 falls from 10 to 7.
        assertEquals("A1 5.0, B2 7.0", new GeneralTools().loadLotes(FrameMain.conn, "S21-L1", "1").stream()
                .map(l -> l.getLote() + " " + l.getExistencias()).collect(java.util.stream.Collectors.joining(", ")));
    }

    /** The client's advance (Anticipo): paid with one sale, taken off the next one, never beyond what is left. */
    @Test
    void unAnticipoSeAcumulaConUnaVentaYSeDescuentaEnOtra() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (98040, 'CLIENTE ANTICIPO S8', 1, '98040-1', 'No', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.cliente(v, "98040-1");
        // Movement 1 adds 25 to the balance and is itself what the sale charges, so Total reads
        // 25.
        anticipo(v, 1, "25");
        assertEquals("25", ((JTextField) Sesion.campo(v, "Total")).getText(), TestSupport.messages().toString());
        Venta.guardar(v, "25");
        // After saving, client 98040's advance balance is 25.
        assertEquals(25, new GeneralTools().getSaldoAnticipoCliente(FrameMain.conn, "98040"));

        // Nuevo: the next sale in the same window.
        String primera = v.getIdOperacion();
        // jButton8 (Nuevo) asks for the document type again; Venta.tipo answers FACTURA and
        // returns the new window.
        Sesion.despues(() -> Sesion.click(v, "jButton8"));
        SalidaFactura otra = Venta.tipo("FACTURA");
        // The next sale must be a new operation, not the saved one reopened.
        assertTrue(!primera.equals(otra.getIdOperacion()));
        Venta.cliente(otra, "98040-1");
        // Taking 30 from a balance of 25 is refused with the message checked next, and the dialog
        // stays open for another amount.
        SalidaFacturaCalvitor c = anticipo(otra, 2, "30");
        assertEquals("[El Saldo no es suficiente.]", TestSupport.messages().toString());
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(c, "monto")).setText("25");
            Sesion.click(c, "jButton1");
        });
        // The advance taken off appears as an ANTICIPO line of -25.00.
        assertEquals("ANTICIPO -25.00", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, GRAVADA) FROM far_operaciones_detalle WHERE ID_OPERACION = "
                + otra.getIdOperacion()));
        // The window shows only that one line.
        Sesion.edt(() -> assertEquals(1, ((JTable) Sesion.campo(otra, "jTable1")).getRowCount()));
    }

    /** The sale's Anticipo: the kind of movement (1 to the balance, 2 off it) and the amount, saved; the dialog. */
    private static SalidaFacturaCalvitor anticipo(SalidaFactura v, int tipo, String monto) throws Exception {
        Sesion.edt(() -> Sesion.click(v, "jButton11"));
        SalidaFacturaCalvitor c = Sesion.ventana(SalidaFacturaCalvitor.class, 10);
        // Drains messages after the dialog opens, so the caller's next read holds only the
        // dialog's response.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((javax.swing.JComboBox<?>) Sesion.campo(c, "idTransaccion")).setSelectedIndex(tipo);
            ((JTextField) Sesion.campo(c, "monto")).setText(monto);
            ((JTextField) Sesion.campo(c, "comentario")).setText("ANTICIPO S8");
            Sesion.click(c, "jButton1");
        });
        return c;
    }
}
