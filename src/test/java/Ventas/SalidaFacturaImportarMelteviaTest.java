/*
 * Runs a consignment end to end through the screens and checks the database after each stage. The
 * consignment is saved under operation type 500 for client 98030, then found again in the
 * consignments list and turned into a FACTURA. The new sale must open with the consigned units and
 * the client's name. Once it is saved, the consigned units minus the invoiced ones must come to
 * zero. preparar and cerrar bracket every run: the till is opened before and closed after, with
 * all windows shut and pending messages drained in between.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Meltevia.melteviaAdministrador;
import Meltevia.melteviaNueva;

import Tools.GeneralTools;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A consignment (Meltevia, operation 500) of 5 units to the client 98030, made and saved through the
 * consignments' screen (Facturacion > Consignaciones > Nuevo) and invoiced from there: the sale opens
 * with the consigned units and, once saved, nothing of them is left pending.
 */
class SalidaFacturaImportarMelteviaTest {

    @BeforeEach
    void preparar() throws Exception {
        // Opens the till for the sale made later; cerrar closes it again with caja(false).
        Venta.caja(true);
        Inventario.producto("S8-M1", "CARRETILLA S8", 3, 20, 98031);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // REPLACE lets a rerun overwrite client 98030 instead of failing on its key. Its
            // REGISTRO 98030-1 is the value the consignment screen looks the client up by.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (98030, 'DISTRIBUIDORA S8', 1, '98030-1', 'No', 'A')");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Drains the messages left by this test, so the next one starts with none.
        TestSupport.messages();
        Venta.caja(false);
    }

    @Test
    void unaConsignacionNuevaSeGuardaYSeFacturaDesdeSuPantalla() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consignaciones");
        melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
        // The click goes through despues, not edt, because it opens a window; the next line waits
        // up to 10 for that window.
        Sesion.despues(() -> Sesion.click(m, "jButton4"));
        melteviaNueva n = Sesion.ventana(melteviaNueva.class, 10);
        Sesion.edt(() -> {
            JTextField registro = Sesion.campo(n, "noRegistroCliente");
            registro.setText("98030-1");
            // Enter in the registration field is what loads client 98030 into the new consignment.
            Inventario.tecla(registro, KeyEvent.VK_ENTER);
            JTextField vendedor = Sesion.campo(n, "idVendedor");
            vendedor.setText("admin");
            Inventario.tecla(vendedor, KeyEvent.VK_N);
            ((JPanelDatePicker) Sesion.campo(n, "fechaVencimiento")).setText(GeneralTools.ObtenerFecha(0, FrameMain.conn));
        });
        Venta.agregar(n, "S8-M1", "5");
        Sesion.edt(() -> Sesion.click(n, "jButton6"));
        // The document number is read after jButton6 saves, and it is what later finds both the
        // saved rows and the list row.
        String numero = ((JTextField) Sesion.campo(n, "noDocumento")).getText();
        // Saved: its line kept, the client's consignment, and handed over whole.
        assertEquals("A 98030 S8-M1 5 G 98030 5", Inventario.valor("SELECT CONCAT_WS(' ', o.ESTADO, o.ID_CLIENTE, d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), "
                + "d.ESTADO_ITEM, d.ID_CLIENTE_CONSIGNACION, ROUND(e.CANTIDAD)) FROM far_operaciones o JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION "
                + "LEFT JOIN far_operaciones_detalle_entregas e ON e.ID_TRANSACCION = d.ID_TRANSACCION WHERE o.ID_TIPO_OPERACION = 500 AND o.NUM_DOCUMENTO = '"
                + numero + "' AND o.ID_SUCURSAL = 1"), TestSupport.messages().toString());
        Inventario.cerrar(n);
        Sesion.edt(() -> {
            // The list is reloaded so it contains the consignment just saved; the row picked is
            // the one whose column 1 holds its number.
            m.LoadTable();
            Inventario.elegir(Sesion.campo(m, "jTable1"), 1, numero);
        });
        Sesion.despues(() -> Sesion.click(m, "btnFacturacionDirecta"));
        SalidaFacturaNuevo tipo = Sesion.ventana(SalidaFacturaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(tipo, "jCombo")).setSelectedItem("FACTURA");
            Sesion.click(tipo, "jButton1");
        });
        SalidaFactura v = Sesion.ventana(SalidaFactura.class, 10);
        assertEquals("DISTRIBUIDORA S8", ((javax.swing.JTextField) Sesion.campo(v, "nombreCliente")).getText(), TestSupport.messages().toString());
        // The invoice line carries all 5 units, 50.00 taxed (10.00 a unit), and still names 98030
        // as its consignment client.
        assertEquals("S8-M1 5.000000 50.00 98030", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, UNIDADES_VENDIDAS, GRAVADA, "
                + "ID_CLIENTE_CONSIGNACION) FROM far_operaciones_detalle WHERE ID_OPERACION = " + v.getIdOperacion()));
        assertEquals("1", String.valueOf(((JTable) Sesion.campo(v, "jTable1")).getRowCount()));
        Venta.guardar(v, "50");
        // Active type-500 lines add their units and every other active line subtracts them: 5
        // consigned − 5 invoiced = 0.00.
        assertEquals("0.00", Inventario.valor("SELECT ROUND(SUM(IF(o.ID_TIPO_OPERACION = 500, d.UNIDADES_VENDIDAS, -d.UNIDADES_VENDIDAS)), 2) "
                + "FROM far_operaciones_detalle d JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION "
                + "WHERE o.ESTADO = 'A' AND d.ID_CLIENTE_CONSIGNACION = 98030 AND d.ID_PRODUCTO = 'S8-M1'"));
    }
}
