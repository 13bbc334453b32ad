/*
 * Drives a production order's external-expense purchase end to end. It seeds a supplier, a product
 * to produce, an expense product and an order row straight into the database. It then walks the
 * order administrator, the order screen, the purchase screen and the production product picker on
 * the Swing event thread. The purchase saved there must point back at the order and appear in the
 * order's external cost table. Once the order itself is saved, that purchase must become the
 * order's stored expense.
 */
package ObnoNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Compras.DocumentoCompraNuevo;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosCompraProduccion;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The purchase made from a production order, through the purchase screen (Compras.DocumentoCompraNuevo). */
class ordenProduccionCompraTest {

    /**
     * Runs after each test: it closes the windows still open and reads the pending program
     * messages, so the next test does not see them.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * An expense bought from an order (Gastos Externos, "Nuevo Gastos") is listed among the order's
     * external expenses at its whole cost without IVA, and saving the order keeps it as its expense.
     */
    @Test
    void unaCompraHechaDesdeLaOrdenQuedaComoSuGastoExterno() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Passes 95351 to the sibling test's helper on the same statement; the order row
            // seeded below uses that same id as its line and destination.
            ordenProduccionAdministradorTest.linea(st, 95351);
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ACTIVO) VALUES (95351, 'TALLER P13', 'A')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) VALUES "
                    + "('P13-GPT', 'MUEBLE P13', 2, 1, 'Si', 'A'), ('P13-GX', 'PINTURA EXTERNA P13', 3, 1, 'Si', 'A')");
            // Clears expense rows left by an earlier run, so the single value read at the end can
            // only come from this run's saved order.
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_gastos WHERE ID_ORDEN_PRODUCCION = -95351");
            // The id -95351 is what the administrator's row is picked by; the order produces 4
            // units of P13-GPT and is dated the day before today.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_CLIENTE, "
                    + "ID_PRODUCTO_PRODUCIR, UNIDADES_PRODUCIR, ID_LINEA_PRODUCCION, ID_DESTINO_PRODUCCION, ID_ESTADO_PRODUCCION) "
                    + "VALUES (-95351, DATE_SUB(CURDATE(), INTERVAL 1 DAY), 1, 400, '95351', 'A', 0, 'P13-GPT', 4, 95351, 95351, 'ING')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador a = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ordenProduccionAdministradorTest.fila(t, "-95351");
            Sesion.click(a, "jButton1");
        });
        ordenProduccionNuevo o = Sesion.ventana(ordenProduccionNuevo.class, 10);
        Sesion.edt(() -> ((JTabbedPane) Sesion.campo(o, "jTabbedPane1")).setSelectedComponent((JScrollPane) Sesion.campo(o, "tabGastosIndirectos")));
        Sesion.despues(() -> ((AbstractButton) Sesion.campo(o, "menuGastosExternosNuevo")).doClick());
        DocumentoCompraNuevo d = Sesion.ventana(DocumentoCompraNuevo.class, 10);
        // GX-P13 is the supplier invoice number that the saved purchase is later found by, and the
        // supplier is the one seeded above.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(d, "tipoDocumento")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(d, "noDocumento")).setText("GX-P13");
            ((JTextField) Sesion.campo(d, "IdProveedor")).setText("95351");
            ((JTextField) Sesion.campo(d, "NombreProveedor")).setText("TALLER P13");
            ((JComboBox<?>) Sesion.campo(d, "formaPago")).setSelectedIndex(1);
        });
        // An expense of a production order is picked from the production products' list.
        Sesion.despues(() -> Sesion.click(d, "jButton3"));
        ListaProductosCompraProduccion lista = Sesion.ventana(ListaProductosCompraProduccion.class, 10);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lista, "codigo");
            codigo.setText("P13-GX");
            // Setting the text fires no key listener; the simulated key press drives the list's
            // lookup before row 0 is selected.
            Inventario.tecla(codigo, KeyEvent.VK_G);
            ((JTable) Sesion.campo(lista, "jTable1")).setRowSelectionInterval(0, 0);
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText("1");
            ((JTextField) Sesion.campo(lista, "Costo")).setText("100");
            // Adds 1 unit at a cost of 100, the amount the order's expense table must then show.
            Sesion.click(lista, "jButton2");
        });
        Inventario.cerrarSiguiente(ListaProductosCompraProduccion.class, lista);
        Sesion.edt(() -> Sesion.click(d, "jButton6"));
        // The purchase's id, found by invoice number and supplier, must carry the order's id; that
        // column is what ties the purchase to the order.
        String compra = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'GX-P13' AND ID_PROVEEDOR = 95351");
        assertEquals("-95351", Inventario.valor("SELECT ID_ORDEN_PRODUCCION FROM far_operaciones WHERE ID_OPERACION = " + compra));

        JTable gastos = Sesion.campo(o, "jTableCostosExt");
        Sesion.edt(() -> {
            // There is exactly one external cost row: column 1 names the purchase document, and
            // columns 4 and 5 both read 100.0, the 1 x 100 cost with no IVA added even though
            // P13-GX is taxed.
            assertEquals(1, gastos.getRowCount());
            assertTrue(String.valueOf(gastos.getValueAt(0, 1)).contains("GX-P13"));
            assertEquals("100.0 100.0", gastos.getValueAt(0, 4) + " " + gastos.getValueAt(0, 5));
            Sesion.click(o, "jButton6");
        });
        // The stored expense points at the purchase's id and carries a share that rounds to 100,
        // the whole of its only expense.
        assertEquals(compra + " 100", Inventario.valor("SELECT CONCAT_WS(' ', ID_OPERACION_GASTO, ROUND(PORCENTAJE)) FROM pro_ordenes_produccion_gastos "
                + "WHERE ID_ORDEN_PRODUCCION = -95351"));
    }
}
