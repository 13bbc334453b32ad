/*
 * Checks the purchase list that AgregarCompraExistente builds: a supplier, a purchase order with
 * number 953619 and a purchase whose ID_ORDEN_COMPRA points to that order are seeded for today,
 * then the dialog is built directly with the logged-in connection, filtered by that number and its
 * table read. The cleanup deletes the two operations and the purchase's line after each test.
 */
package PellaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The purchases a production order's external expenses are picked from (ObnoNor.ordenProduccionNuevo opens it). */
class AgregarCompraExistenteTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        // The purchase is not left for the other purchase lists of the day.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Lines go before their header rows.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = -95362");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (-95361, -95362)");
        }
    }

    /** The No. Orden filter finds a purchase by the purchase order's number that its No.Orden column shows. */
    @Test
    void elFiltroNoOrdenBuscaElNumeroDeLaOrdenQueSeMuestra() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ACTIVO) VALUES (95361, 'TALLER A36', 'A')");
            // -95361 is the order (type 15) that carries number 953619; -95362 is the purchase
            // (type 1) linked to it through ID_ORDEN_COMPRA, with supplier invoice A36-1 and total
            // 113.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_PROVEEDOR, "
                    + "ID_FORMA_PAGO, ID_ORDEN_COMPRA, FACTURA_PROVEEDOR, TOTAL_CON_IVA) VALUES (-95361, " + Inventario.HOY + ", 1, 15, '953619', 'A', 95361, 1, NULL, '', 0), "
                    + "(-95362, " + Inventario.HOY + ", 1, 1, '41', 'A', 95361, 1, -95361, 'A36-1', 113)");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION) VALUES (-95362, 1, 'A36', 'PINTURA A36')");
        }
        // Logs in first so FrameMain.conn is set for the dialog's constructor.
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            AgregarCompraExistente d = new AgregarCompraExistente(FrameMain.conn, "1", null);
            ((JTextField) Sesion.campo(d, "NoOrden")).setText("953619");
            // LoadTable is run by hand after the filter is typed, so the table reflects 953619.
            d.LoadTable();
            JTable t = Sesion.campo(d, "jTable1");
            assertEquals(1, t.getRowCount());
            // Exactly one row matches, and it is the purchase, with the order's number and the
            // supplier invoice, not the order itself.
            assertEquals("953619 CF A36-1", t.getValueAt(0, 1) + " " + t.getValueAt(0, 2));
        });
    }
}
