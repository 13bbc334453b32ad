/*
 * Checks a partial purchase return end to end. A supplier purchase of 10 units is written with
 * SQL, and the purchases administrator opens the return window for it from its credit-note menu
 * item. The test returns 3 units and saves. It then checks the message for the refused quantity,
 * the credit note's header and line in far_operaciones, and the stock obtenerStock reports
 * afterwards.
 */
package Compras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The return of part of a purchase, from the administrator's credit-note menu. */
class DocumentoCompraDevolucionTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unaDevolucionDeParteDeUnaCompraSacaSusUnidades() throws Exception {
        // Starting cost 4 and 5 units in stock, the base for the stock check at the end.
        Inventario.producto("P10-E", "LIJA P10", 4, 5, 10005);
        DocumentoCompraNuevoTest.proveedor(10005, 30);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The program's date is El Salvador's (FrameMain sets the session's time zone).
            st.execute("SET time_zone = '-6:00'");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 10005");
            // Purchase 10005 buys 10 units at 4.00 each: 40.00 taxed and 45.20 with 13% IVA. The
            // line's PRECIO_COMPRA of 4.52 is the unit cost with IVA.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                             + "FACTURA_PROVEEDOR, ID_PROVEEDOR, ID_FORMA_PAGO, DIAS_CREDITO, TOTAL_GRAVADO, TOTAL_CON_IVA, ESTADO, ID_USUARIO) "
                             + "VALUES (10005, CURDATE(), 1, 1, '10005', 'F-10005', 10005, 2, 30, 40, 45.20, 'A', 'admin')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, UNIDADES_ORDENADAS, "
                             + "UNIDADES_RECIBIDAS, PRECIO_COMPRA, IVA, GRAVADA) VALUES (10005, 1, 1, 'P10-E', 'LIJA P10', 10, 10, 4.52, 0.13, 40)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Compras");
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        Sesion.edt(() -> {
            // Selects the row whose column 14 holds the purchase id, then opens the return window
            // for it from the menu item.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 14, "10005");
            ((JMenuItem) Sesion.campo(a, "notaCreditoPorDevolucion")).doClick();
        });
        DocumentoCompraDevolucion d = Sesion.ventana(DocumentoCompraDevolucion.class, 10);
        // If the window did not open, the messages shown instead are printed with the failure. The
        // next call empties the list, so only messages from the return are compared at the end.
        assertNotNull(d, TestSupport.messages().toString());
        TestSupport.messages();
        Sesion.edt(() -> {
            JTable t = Sesion.campo(d, "jTable1");
            // More than was bought is refused; 3 of the 10 go back.
            t.setValueAt(11.0, 0, 4);
            // The 11 is refused and the cell is set back to 0; its warning is the one message
            // asserted after the save.
            assertEquals(0.0, t.getValueAt(0, 4));
            t.setValueAt(3.0, 0, 4);
            // 3 × 4.52 = 13.56, the total with IVA of the units sent back.
            assertEquals("13.56", ((JTextField) Sesion.campo(d, "Total")).getText());
            ((JTextField) Sesion.campo(d, "noNota")).setText("NC-10005");
            Sesion.click(d, "btnGuardar");
        });
        assertEquals("[La cantidad no es valida.]", TestSupport.messages().toString());

        // The credit note has type 10, and ID_OPERACION_DEVOLUCION points back at purchase 10005.
        // Its totals are 3 × 4.00 = 12.00 taxed and 13.56 with IVA.
        assertEquals("10|10005|10005|2|12.00|13.56", Inventario.valor("SELECT CONCAT_WS('|', ID_TIPO_OPERACION, ID_OPERACION_DEVOLUCION, ID_PROVEEDOR, "
                                                                      + "ID_FORMA_PAGO, TOTAL_GRAVADO, TOTAL_CON_IVA) FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'NC-10005'"));
        assertEquals("3.0000", Inventario.valor("SELECT d.UNIDADES_RECIBIDAS FROM far_operaciones o JOIN far_operaciones_detalle d "
                                                + "ON d.ID_OPERACION = o.ID_OPERACION WHERE o.FACTURA_PROVEEDOR = 'NC-10005'"));
        // 12 = 5 starting units + 10 bought − 3 returned.
        assertEquals("12", Inventario.valor("SELECT ROUND(obtenerStock(1, 'P10-E'))"));
    }
}
