/*
 * Drives the purchase flow end to end against the database and the Swing screens: a product short
 * of its maximum yields a suggested order, the order is saved, and a purchase then loads part of
 * it. Each test logs in through Sesion, reaches windows with Sesion.ventana, reads their
 * components by field name with Sesion.campo and wraps screen work in Sesion.edt. Results are
 * checked by reading SQL back through Inventario.valor. The setup and teardown change shared
 * state, the tax rate and branch 1's APLICA_WMS flag, and put both back after each test.
 */
package Compras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import BelleVio.Inventario;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaOrdenesCompra;

import RenneFen.OrdenCompraMasivaAdmon;
import RenneFen.OrdenCompraNuevo;

import Tools.TestSupport;

import Ventas.Venta;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A purchase order made from the suggested purchases, then part of it loaded into a purchase. */
class OrdenCompraEnCompraTest {

    /**
     * Sets a 13% tax through Venta.iva and turns APLICA_WMS on for branch 1; the order price and
     * the purchase total asserted below both depend on that rate.
     */
    @BeforeEach
    void conIva() throws Exception {
        Venta.iva("0.13");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 1 WHERE ID_SUCURSAL = 1");
        }
    }

    /**
     * Closes the windows the test left open, then undoes conIva: the tax goes back to "NULL" and
     * APLICA_WMS back to 0, so the next test starts from the plain branch.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.iva("NULL");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 0 WHERE ID_SUCURSAL = 1");
        }
    }

    @Test
    void unaOrdenDeCompraSeCargaEnParteEnUnaCompra() throws Exception {
        // Product P10-D with the 2 units in stock that the suggestion counts from, tied to
        // supplier 10004, which DocumentoCompraNuevoTest.proveedor sets up next.
        Inventario.producto("P10-D", "BROCA P10", 10, 2, 10004);
        DocumentoCompraNuevoTest.proveedor(10004, 15);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_proveedores SET ID_PAIS = 2, CREDITO_FISCAL = '10004-1' WHERE ID_PROVEEDOR = 10004");
            // Deleting by product or by correlative first lets the insert of correlative 10004 run
            // again when an earlier run left it behind.
            st.executeUpdate("DELETE FROM far_productos_proveedores WHERE ID_PRODUCTO = 'P10-D' OR ID_CORRELATIVO = 10004");
            st.executeUpdate("INSERT INTO far_productos_proveedores (ID_CORRELATIVO, ID_PROVEEDOR, ID_PRODUCTO, PRECIO_COSTO, ACTIVO) VALUES (10004, 10004, 'P10-D', 11.3, 'A')");
            // REPLACE keeps one min/max row per product and branch across runs; the suggestion is
            // the maximum minus stock, 20 - 2 = 18, as the grid check below expects.
            st.executeUpdate("REPLACE INTO far_productos_minimos_maximos (ID_PRODUCTO, ID_SUCURSAL, EXISTENCIA_MINIMA, EXISTENCIA_MAXIMA) "
                             + "VALUES ('P10-D', 1, 5, 20)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Compras Sugeridas por Proveedor");
        OrdenCompraMasivaAdmon m = Sesion.ventana(OrdenCompraMasivaAdmon.class, 10);
        // Selects branch 1 by passing a new beansSucursales with id "1"; JComboBox selects only an
        // item equal to it, so this relies on that bean's equality.
        Sesion.edt(() -> ((JComboBox<?>) Sesion.campo(m, "idBodega")).setSelectedItem(new beansSucursales("1", "", "")));
        // The supplier's row button: up to the maximum (20) of what is short (2 in stock).
        Sesion.despues(() -> m.generarOrden(10004L, "1"));
        OrdenCompraNuevo o = Sesion.ventana(OrdenCompraNuevo.class, 10);
        assertNotNull(o);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(o, "jTable1");
            assertEquals(1, t.getRowCount());
            // One row whose first column holds 18.0 units; btnGuardar stores it as the type 15
            // operation read next.
            assertEquals(18.0, t.getValueAt(0, 0));
            Sesion.click(o, "btnGuardar");
        });
        // MAX picks the newest type 15 operation of supplier 10004, so orders left by earlier runs
        // are not matched.
        String orden = Inventario.valor("SELECT MAX(ID_OPERACION) FROM far_operaciones WHERE ID_TIPO_OPERACION = 15 AND ID_PROVEEDOR = 10004");
        // Expects the order not yet received, 18 units, and a unit price of 10.000000, which is
        // the 11.3 supplier cost divided by 1.13.
        assertEquals("No|18|10.000000", Inventario.valor("SELECT CONCAT_WS('|', o.RECIBIDA, ROUND(d.UNIDADES_ORDENADAS), d.PRECIO_COMPRA) "
                                                         + "FROM far_operaciones o JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION "
                                                         + "WHERE o.ID_OPERACION = " + orden));
        // The order list is searched by this document number, not by the operation id.
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_operaciones WHERE ID_OPERACION = " + orden);
        // Closes the order screens before the purchase part opens its own windows.
        Sesion.cerrarTodo();

        DocumentoCompraNuevo d = DocumentoCompraNuevoTest.nuevaCompra();
        DocumentoCompraNuevoTest.encabezado(d, "1", "F-10004", 10004, 2);
        Sesion.despues(() -> Sesion.click(d, "btnOrdenCompra"));
        ListaOrdenesCompra l = Sesion.ventana(ListaOrdenesCompra.class, 10);
        Sesion.edt(() -> Inventario.elegir(Sesion.campo(l, "jTable1"), 0, numero));
        // "Carga Parcial": 10 of the 18 units.
        ListaProductosOrdenes p = Sesion.ventana(ListaProductosOrdenes.class, 10);
        assertNotNull(p);
        Sesion.edt(() -> {
            DefaultTableModel modelo = Sesion.campo(p, "model");
            // Ticks row 0 in column 0 and writes the quantity to take in column 1, straight into
            // the table model.
            modelo.setValueAt(true, 0, 0);
            modelo.setValueAt(10.0, 0, 1);
            Sesion.click(p, "btnAceptar");
        });
        Inventario.oculta(p, 5);
        // jButton6 opens CompraInventario; choosing the option at index 1 and confirming it is
        // what the checks below see as CARGAR_INVENTARIO 1 and a stock rise.
        Sesion.edt(() -> Sesion.click(d, "jButton6"));
        CompraInventario ci = Sesion.ventana(CompraInventario.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(ci, "Seleccion")).setSelectedIndex(1);
            Sesion.click(ci, "btnSeleccion");
        });

        String compra = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'F-10004'");
        // Purchase linked to the order, loaded to inventory, 10 units received, and a total of
        // 113.00 = 10 units × 10.00 × 1.13.
        assertEquals(orden + "|1|10|113.00", Inventario.valor("SELECT CONCAT_WS('|', ID_ORDEN_COMPRA, CARGAR_INVENTARIO, "
                                                              + "(SELECT ROUND(SUM(UNIDADES_RECIBIDAS)) FROM far_operaciones_detalle WHERE ID_OPERACION = " + compra
                                                              + "), TOTAL_CON_IVA) FROM far_operaciones WHERE ID_OPERACION = " + compra));
        // The purchase line points back at the order line through ID_TRANSACCION_ORDEN_COMPRA;
        // both queries expect a single detail row.
        assertEquals(Inventario.valor("SELECT ID_TRANSACCION FROM far_operaciones_detalle WHERE ID_OPERACION = " + orden),
                     Inventario.valor("SELECT ID_TRANSACCION_ORDEN_COMPRA FROM far_operaciones_detalle WHERE ID_OPERACION = " + compra));
        // Stock 2 + 10 received = 12, read through the database function obtenerStock for branch
        // 1.
        assertEquals("12", Inventario.valor("SELECT ROUND(obtenerStock(1, 'P10-D'))"));
        // 8 units are still to come: the order stays open.
        assertEquals("No", Inventario.valor("SELECT RECIBIDA FROM far_operaciones WHERE ID_OPERACION = " + orden));
    }

    /** A branch with nothing to suggest leaves the list empty; sorting it by a column still works. */
    @Test
    void laListaVaciaDeSugeridosSeOrdena() throws Exception {
        Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Compras Sugeridas por Proveedor");
        OrdenCompraMasivaAdmon m = Sesion.ventana(OrdenCompraMasivaAdmon.class, 10);
        assertNotNull(m);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(m, "jTable1");
            assertEquals(0, t.getRowCount());
            // Toggling the sort on column 1 of the empty table must not throw, and it leaves
            // exactly one sort key.
            t.getRowSorter().toggleSortOrder(1);
            assertEquals(1, t.getRowSorter().getSortKeys().size());
        });
    }
}
