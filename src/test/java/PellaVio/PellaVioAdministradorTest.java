/*
 * Builds a production order through its screens and checks the stock and costing it records. The
 * test seeds a raw material, a unit with a 10-piece equivalence, a production line and a finished
 * product, opens OrdenProduccion from PellaVioAdministrador, adds the product to make and then the
 * raw material through agregar, and saves. It then reads the order's header, its produced line,
 * the raw material's output line and stock, and finally the text of the retaceo report opened from
 * the list. agregar drives the picker, which hides after an entry, shows itself again for the next
 * one and has to be closed.
 */
package PellaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaOrdenEnvioProduccion;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PellaVioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Lets agregar run a fill step that may throw inside Sesion.edt.
     */
    interface Relleno {
        void en(ListaProductosSalidaOrdenEnvioProduccion lps) throws Exception;
    }

    /** Opens the order's product picker on the tab shown, fills it, then closes it when it comes back. */
    private static void agregar(OrdenProduccion o, Relleno relleno) throws Exception {
        // Queued with despues rather than run with edt, so this thread can go on to wait for the
        // picker the click opens.
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosSalidaOrdenEnvioProduccion lps = Inventario.ventana(ListaProductosSalidaOrdenEnvioProduccion.class, o);
        Sesion.edt(() -> relleno.en(lps));
        // The picker hides after taking an entry, then comes back for the next one; it is closed
        // and must be hidden again before the order is touched.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
    }

    /**
     * An order to make 5 tables from 4 boards costing 0.80 takes the boards out of stock, costs each
     * table at 4 x 0.80 / 5 = 0.64, is listed and shows that cost in its retaceo detail.
     */
    @Test
    void unaOrdenDeProduccionSacaLaMateriaPrimaYCosteaLoProducido() throws Exception {
        // Costs 0.80 each with 50 in stock.
        Inventario.producto("R4B-MP", "TABLA R4B", 0.8, 50, 94804);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA, ESTADO) VALUES (94804, 'PIEZA R4B', 'A')");
            st.executeUpdate("REPLACE INTO pro_unidades_medidas_equivalencias (ID_EQUIVALENCIA, ID_UNIDAD_MEDIDA, CANTIDAD, NOMBRE_EQUIVALENCIA, ESTADO) "
                    + "VALUES (94804, 94804, 10, 'FARDO R4B', 'A')");
            st.executeUpdate("REPLACE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION, ACTIVO) VALUES (94804, 'CARPINTERIA R4B', 'A')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('R4B-PT', 'MESA R4B', 2, 1, 'Si', 'A')");
            // Both products use the seeded unit, so its equivalence appears in the unit combo.
            st.executeUpdate("UPDATE far_productos SET ID_UNIDAD_MEDIDA_VENTA = 94804, ID_UNIDAD_MEDIDA_COMPRA = 94804 WHERE ID_PRODUCTO IN ('R4B-MP', 'R4B-PT')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción");
        PellaVioAdministrador a = Sesion.ventana(PellaVioAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton7"));
        OrdenProduccion o = Sesion.ventana(OrdenProduccion.class, 10);
        // The order's id is known as soon as the window opens, before it is saved.
        String id = Sesion.campo(o, "idOperacion");
        Sesion.edt(() -> ((JComboBox<?>) Sesion.campo(o, "NombreLineaProduccion")).setSelectedItem("CARPINTERIA R4B"));

        // "cantidad*codigo" adds the product to make at once.
        agregar(o, lps -> {
            lps.idProducto.setText("5*R4B-PT");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
        });
        // Tab 1 is the raw-material side; agregar adds to whichever tab is shown.
        Sesion.edt(() -> ((JTabbedPane) Sesion.campo(o, "jTabbedPane1")).setSelectedIndex(1));
        agregar(o, lps -> {
            lps.idProducto.setText("R4B-MP");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("4");
            ((JComboBox<?>) Sesion.campo(lps, "unidadMedida")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(lps, "idBodega")).setSelectedItem(new beansSucursales("1", "", ""));
            // jButton2 adds the raw-material line with the amount, unit and warehouse set above.
            Sesion.click(lps, "jButton2");
        });
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        assertEquals("400 A 94804", Inventario.valor("SELECT CONCAT_WS(' ', a.ID_TIPO_OPERACION, a.ESTADO, b.ID_LINEA_PRODUCCION) "
                + "FROM far_operaciones a, pro_ordenes_produccion b WHERE a.ID_OPERACION = b.ID_ORDEN_PRODUCCION AND a.ID_OPERACION = " + id));
        // The unit cost 0.64 is 4 x 0.80 = 3.20 spread over the 5 tables.
        assertEquals("R4B-PT 5 0.64", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, CANTIDAD, COSTO) FROM pro_ordenes_produccion_detalle "
                + "WHERE ID_ORDEN_PRODUCCION = " + id));
        // The boards leave branch 1 as a line of the order itself, 4 units in state G.
        assertEquals("1 4.000000 G", Inventario.valor("SELECT CONCAT_WS(' ', ID_SUCURSAL, UNIDADES_VENDIDAS, ESTADO_ITEM) FROM far_operaciones_detalle "
                + "WHERE ID_PRODUCTO = 'R4B-MP' AND ID_OPERACION = " + id));
        // 50 at start minus the 4 boards.
        assertEquals("46", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R4B-MP'))"));

        // Closed once saved, the order is listed; its retaceo detail shows the cost.
        Inventario.cerrar(o);
        JTable t = Sesion.campo(a, "jTable1");
        int[] fila = {-1};
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 1 holds the operation id.
                if (id.equals(t.getValueAt(r, 1))) {
                    fila[0] = r;
                }
            }
            // Column 2 is the production line and column 4 the state.
            assertEquals("CARPINTERIA R4B Activa", t.getValueAt(fila[0], 2) + " " + t.getValueAt(fila[0], 4));
            t.setRowSelectionInterval(fila[0], fila[0]);
            // jButton9 opens the selected order's retaceo report, waited for up to 20.
            Sesion.click(a, "jButton9");
        });
        // The report's text is extracted so the product name and the amounts can be searched.
        String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        // 3.20 is the total raw-material cost, shown beside the unit cost 0.64.
        assertTrue(texto.contains("MESA R4B") && texto.contains("0.64") && texto.contains("3.20"), texto);
    }
}
