/*
 * Drives the dispatch of a purchase's serials from start to end. compra writes a supplier, a
 * product and a purchase with one detail line straight to the database. despacho logs in, finds
 * the purchase in the administrator's list and opens its dispatch screen. escaner double-clicks
 * the product row to get the scanner dialog, and escanear types one code into it. Each helper
 * takes what the one before it returns, so they run in that order. The tests check that accepted
 * serials reach far_operaciones_garantias_compras, the grid, the progress bar, the printed report
 * and the confirmation flag, and that rejected codes leave a message and nothing saved.
 */
package EldaVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The dispatch of a purchase: its serials scanned one by one into the dispatch screen the administrator opens. */
class despachosComprasAdministradorTest {

    /**
     * Besides closing the session's windows, this reads TestSupport.messages() to use up the
     * messages gathered so far. The tests call it the same way just before they compare an exact
     * list of messages.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A purchase (type 1) of today at branch 1 of units of a product with serials, as the purchase screen saves it. */
    static void compra(int id, String producto, int unidades) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // REPLACE overwrites the row with the same key, so running the test again does not
            // fail on the fixed supplier and product ids.
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, DIRECCION) VALUES (9121, 'DISTRIBUIDORA D12', '0614-1', 'San Salvador')");
            // The product is written with N_SERIE 'Si' and ACTIVO 'A', and the product id is also
            // its description suffix.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, N_SERIE, "
                    + "CODIGO_BARRA, PRECIO_PROMEDIO, ACTIVO) VALUES ('" + producto + "', 'TELEFONO " + producto + "', 1, 1, 'Si', 'Si', '', 50, 'A')");
            // The serials and lines of an earlier run with the same id are deleted first. The
            // detail row below is a plain INSERT, and old serial rows would change the saved and
            // expected lists.
            st.executeUpdate("DELETE FROM far_operaciones_garantias_compras WHERE ID_OPERACION = " + id);
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = " + id);
            // Inventario.HOY is concatenated without quotes, so its text must already be a valid
            // SQL date expression. The purchase is saved active (ESTADO 'A') and not delivered
            // (ENTREGADO 'No').
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "FACTURA_PROVEEDOR, ID_PROVEEDOR, TOTAL_CON_IVA, ESTADO, ENTREGADO) VALUES (" + id + ", " + Inventario.HOY + ", 1, 1, 'C" + id + "', 'F" + id
                    + "', 9121, 113, 'A', 'No')");
            // UNIDADES_RECIBIDAS is the number of serials the dispatch expects. With 2 units, two
            // scans fill the line and the progress bar reaches 2.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, "
                    + "UNIDADES_RECIBIDAS, PRECIO_COMPRA) VALUES (" + id + ", 1, 1, '" + producto + "', 'TELEFONO " + producto + "', " + unidades + ", 56.5)");
        }
    }

    /** Opens the dispatch screen of the purchase from the administrator, as its Asignar Seriales button does. */
    static despachosComprasPantalla despacho(int id) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Despachos de Compras");
        // Column 5 of this window's jTable1 is matched against the purchase id as text.
        despachosComprasAdministrador a = Sesion.ventana(despachosComprasAdministrador.class, 10);
        JTable compras = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            Inventario.elegir(compras, 5, String.valueOf(id));
            // jButton5 is the Asignar Seriales button.
            Sesion.click(a, "jButton5");
        });
        despachosComprasPantalla p = Sesion.ventana(despachosComprasPantalla.class, 10);
        // The assertion message carries the collected messages, so a failure shows any dialog text
        // that appeared instead of the screen.
        assertNotNull(p, TestSupport.messages().toString());
        return p;
    }

    /** Double-clicks the product's row, which opens the scanner's field for its serials. */
    static despachosComprasCodigoBarra escaner(despachosComprasPantalla p) throws Exception {
        JTable productos = p.jTable1;
        // Row 0 is selected first because the purchase has a single detail line, and the
        // double-click acts on the selected product.
        Sesion.edt(() -> productos.setRowSelectionInterval(0, 0));
        // The synthetic event has a click count of 2 at point (5, 5), which lies inside row 0.
        Sesion.despues(() -> productos.dispatchEvent(new MouseEvent(productos, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
        return Inventario.ventana(despachosComprasCodigoBarra.class, p);
    }

    /** Scans a code: the text, then Enter, as a bar code reader types it. */
    static void escanear(despachosComprasCodigoBarra d, String codigo) throws Exception {
        Sesion.edt(() -> {
            JTextField serie = Sesion.campo(d, "serie");
            serie.setText(codigo);
            // The text is set before Enter is sent, because the Enter key is what submits the
            // field's current value.
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
        });
    }

    @Test
    void lasSeriesEscaneadasQuedanEnLaCompraYSeConfirman() throws Exception {
        compra(912101, "D12-TEL1", 2);
        despachosComprasPantalla p = despacho(912101);
        despachosComprasCodigoBarra d = escaner(p);
        assertNotNull(d);
        // Two scans for a purchase of 2 units.
        escanear(d, "SN-D12-001");
        escanear(d, "SN-D12-002");
        // Once both units have a serial, the scanner dialog is expected to hide.
        Inventario.oculta(d, 5);
        assertFalse(d.isShowing());

        // GROUP_CONCAT ordered by ID_TRANSACCION lists the serials in the order they were scanned,
        // joined by the default comma.
        assertEquals("SN-D12-001,SN-D12-002", Inventario.valor("SELECT GROUP_CONCAT(CODIGO ORDER BY ID_TRANSACCION) "
                + "FROM far_operaciones_garantias_compras WHERE ID_OPERACION = 912101"));
        assertEquals("SN-D12-002", p.jTable2.getValueAt(1, 0));
        assertEquals(2, ((JProgressBar) Sesion.campo(p, "jProgressBar1")).getValue());

        // jButton2 prints. The report opens in a JasperViewerCustom window, and its text is
        // searched for the heading, the supplier and both serials.
        Sesion.edt(() -> Sesion.click(p, "jButton2"));
        String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        assertTrue(texto.contains("SERIALES RECIBIDOS") && texto.contains("DISTRIBUIDORA D12") && texto.contains("SN-D12-001")
                && texto.contains("SN-D12-002"), texto);

        // Confirming sets SERIALES_CONFIRMADOS to 'Si' and closes the dispatch screen.
        Sesion.edt(() -> Sesion.click(p, "btnConfirmarSeriales"));
        assertEquals("Si", Inventario.valor("SELECT SERIALES_CONFIRMADOS FROM far_operaciones WHERE ID_OPERACION = 912101"));
        Inventario.oculta(p, 5);
        assertFalse(p.isShowing());
    }

    @Test
    void unaSerieEnBlancoOYaEnExistenciaNoSeAcepta() throws Exception {
        compra(912102, "D12-TEL2", 1);
        // A second purchase of the same product, so a serial registered on 912102 already counts
        // as existing stock when 912103 is scanned.
        compra(912103, "D12-TEL2", 1);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The procedure builds the serial rows of 912102, and the UPDATE then gives them the
            // code SN-D12-100.
            st.executeUpdate("CALL VENTAS_INGRESAR_GARANTIAS_COMPRAS(912102)");
            st.executeUpdate("UPDATE far_operaciones_garantias_compras SET CODIGO = 'SN-D12-100' WHERE ID_OPERACION = 912102");
        }
        despachosComprasPantalla p = despacho(912103);
        despachosComprasCodigoBarra d = escaner(p);
        // Messages from the setup are thrown away, so the exact comparison below only sees the two
        // scans.
        TestSupport.messages();
        escanear(d, "");
        escanear(d, "SN-D12-100");
        // The pause gives both rejection messages time to be recorded before they are compared.
        Thread.sleep(500);
        // The order of the messages matches the order of the scans. The second message ends with a
        // space.
        assertEquals("[No se permiten seriales en blanco, La nueva serie ya se encuentra registrada ]", TestSupport.messages().toString());
        // The dialog stays open because its single unit still has no serial.
        assertTrue(d.isShowing());
        // valor gives null both when no row exists and when CODIGO is null, so either way no code
        // was stored.
        assertEquals(null, Inventario.valor("SELECT CODIGO FROM far_operaciones_garantias_compras WHERE ID_OPERACION = 912103"));
    }
}
