/*
 * Tests the production costing screens: the administrator list, the costing editor, the order and
 * indirect-cost pickers, and the costing report. The orden helper seeds order 92011 with two
 * product lines, a production operation and a delivery of 10 chairs. fila finds a model row by a
 * column's text, and valor reads one number by SQL. The first test spreads an indirect cost over
 * the order's units, saves through a progress dialog, and checks the tables, the refreshed list
 * and the PDF. The other tests check that a search clears the selection before Anular, and that
 * removing an order from a saved costing leaves it uncosted.
 */
package RenraLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ReportManager;
import Tools.TestSupport;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CosteosProduccionAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A production order of this month (10 chairs at 2.50, 30 stools at 1.00), its delivery and an indirect cost. */
    private static void orden() throws Exception {
        try (Statement st = FrameMain.conn.createStatement()) {
            // Detail rows are removed before headers, for the operations and for the order, so a
            // rerun inserts into clean keys.
            for (String t : new String[] {"far_operaciones_detalle", "far_operaciones"}) {
                st.executeUpdate("DELETE FROM " + t + " WHERE ID_OPERACION IN (92011, 92012)");
            }
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = 92011");
            st.executeUpdate("DELETE FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = 92011");
            st.executeUpdate("INSERT IGNORE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO) VALUES ('P92011', 'SILLA R2D'), ('P92012', 'BANCO R2D')");
            st.executeUpdate("INSERT IGNORE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION) VALUES (9201, 'CARPINTERIA')");
            st.executeUpdate("INSERT IGNORE INTO pro_costos_indirectos (ID_COSTO_INDIRECTO, NOMBRE_COSTO_INDIRECTO) VALUES (9201, 'ENERGIA R2D')");
            // COSTEADA No is what lets the order be offered in the picker.
            st.executeUpdate("INSERT INTO pro_ordenes_produccion (ID_ORDEN_PRODUCCION, ID_LINEA_PRODUCCION, FECHA_CREACION, FECHA_FINALIZACION, ESTADO, COSTEADA)"
                    + " VALUES (92011, 9201, CURDATE(), CURDATE(), 'A', 'No')");
            st.executeUpdate("INSERT INTO pro_ordenes_produccion_detalle (ID_ORDEN_PRODUCCION, CORRELATIVO, ID_PRODUCTO, CANTIDAD, COSTO, DESPERDICIO)"
                    + " VALUES (92011, 1, 'P92011', 10, 2.5, 0), (92011, 2, 'P92012', 30, 1, 0)");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) VALUES"
                    + " (92011, CURDATE(), 1, 400, 'OP92011', 'A')");
            // Delivery 92012 points to the order through ID_OPERACION_PRODUCCION; its single line
            // of 10 chairs is where PRECIO_RETACEO is checked after saving.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_OPERACION_PRODUCCION) VALUES"
                    + " (92012, CURDATE(), 1, 401, 'EP92012', 'A', 92011)");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, UNIDADES_RECIBIDAS, DESCRIPCION, ID_SUCURSAL, ID_PRODUCTO)"
                    + " VALUES (92012, 1, 10, 'SILLA R2D', 1, 'P92011')");
        }
    }

    /**
     * Compares by String.valueOf, so a null cell reads as "null" and never matches a real id. With
     * no match it throws AssertionError naming the value, which fails the test at the call site.
     */
    private static int fila(TableModel m, int columna, String valor) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (valor.equals(String.valueOf(m.getValueAt(r, columna)))) {
                return r;
            }
        }
        throw new AssertionError(valor + " not listed");
    }

    /**
     * Results come back as double, so int expectations such as 2 widen to double in assertEquals;
     * an empty result fails with the SQL as the message.
     */
    private static double valor(String sql) throws Exception {
        ResultSet rs = FrameMain.conn.createStatement().executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs.getDouble(1);
    }

    @Test
    void unCosteoRepartaLosIndirectosEntreLasUnidadesYSeImprime() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        orden();
        Sesion.menu(f, "Costeos Ordenes de Producción");
        CosteosProduccionAdministrador a = Sesion.ventana(CosteosProduccionAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> Sesion.click(a, "jButton7"));
        CosteosProduccion cp = Sesion.ventana(CosteosProduccion.class, 10);

        // The order, picked in the orders' list.
        Sesion.edt(() -> Sesion.click(cp, "jButton1"));
        PellaVioSeleccionar ordenes = Sesion.ventana(PellaVioSeleccionar.class, 10);
        Sesion.edt(() -> {
            TableModel m = ((JTable) Sesion.campo(ordenes, "jTable1")).getModel();
            // Column 7 holds the order id and column 0 the tick box; jButton7 is clicked after
            // ticking.
            m.setValueAt(Boolean.TRUE, fila(m, 7, "92011"), 0);
            Sesion.click(ordenes, "jButton7");
        });

        // 80.00 of energy on the 40 units: 2.00 a unit.
        Sesion.edt(() -> {
            ((JTabbedPane) Sesion.campo(cp, "jTabbedPane1")).setSelectedIndex(1);
            Sesion.click(cp, "jButton1");
        });
        CostosIndirectosSeleccionar costos = Sesion.ventana(CostosIndirectosSeleccionar.class, 10);
        Sesion.edt(() -> {
            TableModel m = ((JTable) Sesion.campo(costos, "jTable1")).getModel();
            int r = fila(m, 3, "9201");
            m.setValueAt(Boolean.TRUE, r, 0);
            // Column 2 takes the amount for the ticked cost, as the String "80".
            m.setValueAt("80", r, 2);
            Sesion.click(costos, "jButton7");
        });
        Object[] silla = new Object[2];
        Sesion.edt(() -> {
            TableModel m = ((JTable) Sesion.campo(cp, "jTable1")).getModel();
            int r = fila(m, 8, "P92011");
            // Column 5 is the per-unit indirect and column 7 the line total: 10 chairs × 2.50 =
            // 25, plus 10 × 2.00 = 20, gives 45.
            silla[0] = m.getValueAt(r, 5);
            silla[1] = m.getValueAt(r, 7);
        });
        assertEquals("2", silla[0]);
        assertEquals("45", silla[1]);

        // Saving runs the progress dialog, which closes by itself when it has passed the cost on.
        Sesion.despues(() -> Sesion.click(cp, "jButton6"));
        JButton vista = Sesion.campo(cp, "jButton7");
        // Polls every 100 ms for at most 100 tries, about ten seconds, until jButton7 turns
        // enabled; that is taken as the end of saving.
        for (int i = 0; i < 100 && !vista.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(vista.isEnabled());
        // The costing id is read as a String and put straight into the SQL below.
        String id = Sesion.campo(cp, "idCosteoProduccion");
        assertEquals(2, valor("SELECT COUNT(*) FROM pro_costeos_produccion_detalle WHERE ID_COSTEO_PRODUCCION = " + id));
        assertEquals(80, valor("SELECT SUM(PRECIO_COSTO) FROM pro_costeos_produccion_indirecto WHERE ID_COSTEO_PRODUCCION = " + id));
        // Both lines get DESPERDICIO 2, the per-unit share of 80 over 40 units, and the delivery
        // line gets the same 2 as PRECIO_RETACEO.
        assertEquals(2, valor("SELECT MIN(DESPERDICIO) FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = 92011"));
        assertEquals(2, valor("SELECT MAX(DESPERDICIO) FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = 92011"));
        assertEquals(1, valor("SELECT COUNT(*) FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = 92011 AND COSTEADA = 'Si'"));
        assertEquals(2, valor("SELECT PRECIO_RETACEO FROM far_operaciones_detalle WHERE ID_OPERACION = 92012"));

        // Closing the costing refreshes the list, which shows it.
        Sesion.edt(() -> cp.dispatchEvent(new java.awt.event.WindowEvent(cp, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // fila throws unless the new costing id appears in column 0 of the refreshed list.
        Sesion.edt(() -> fila(((JTable) Sesion.campo(a, "jTable1")).getModel(), 0, id));

        // The costing's report, as a PDF.
        Map<String, Object> map = new HashMap<>();
        map.put("IdOperacion", id);
        ReportManager rp = new ReportManager();
        rp.ExecuteReport("produccionCostosIndirectos", "Pdf", map, FrameMain.conn, 0, new Vector());
        // Only page 1 of the first generated PDF is read.
        String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
        // 135.00 is the total: the chairs' 45 plus 30 stools at 1.00 + 2.00 = 90.
        assertTrue(texto.contains("Costeo de Producción No. " + id) && texto.contains("SILLA R2D") && texto.contains("BANCO R2D")
                && texto.contains("45.00") && texto.contains("ENERGIA R2D: 80.00") && texto.contains("135.00"), texto);
    }

    /** Buscar reloads the list with no row selected: Anular then asks for one and annuls nothing. */
    @Test
    void trasBuscarAnularNoAnulaLaFilaQueEstabaElegida() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        try (Statement st = FrameMain.conn.createStatement()) {
            // Costing 92021 and order 92021 (state A, costed) are seeded; if Anular ran, the
            // order's state would change.
            st.executeUpdate("REPLACE INTO pro_costeos_produccion (ID_COSTEO_PRODUCCION, FECHA_CREACION, ESTADO) VALUES (92021, CURDATE(), 'A')");
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion (ID_ORDEN_PRODUCCION, FECHA_CREACION, ESTADO, COSTEADA) VALUES (92021, CURDATE(), 'A', 'Si')");
        }
        Sesion.menu(f, "Costeos Ordenes de Producción");
        CosteosProduccionAdministrador a = Sesion.ventana(CosteosProduccionAdministrador.class, 10);
        // Messages are read first so the check below sees only the messages raised by the two
        // clicks.
        TestSupport.messages();
        Sesion.edt(() -> {
            JTable costeos = Sesion.campo(a, "jTable1");
            int r = fila(costeos.getModel(), 0, "92021");
            costeos.setRowSelectionInterval(r, r);
            // jButton2 reloads the list and jButton3 runs Anular in the same block, so Anular sees
            // the selection as the reload left it.
            Sesion.click(a, "jButton2");
            Sesion.click(a, "jButton3");
        });
        assertEquals("[Debe de Seleccionar un elemento de la lista !]", TestSupport.messages().toString());
        assertEquals(1, valor("SELECT COUNT(*) FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = 92021 AND ESTADO = 'A'"));
    }

    /** An order taken out of a saved costing is no longer costed: it can be picked again and keeps no indirect share. */
    @Test
    void laOrdenQuitadaDeUnCosteoQuedaSinCostear() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        try (Statement st = FrameMain.conn.createStatement()) {
            for (String t : new String[] {"pro_costeos_produccion_detalle", "pro_costeos_produccion_indirecto", "pro_costeos_produccion"}) {
                st.executeUpdate("DELETE FROM " + t + " WHERE ID_COSTEO_PRODUCCION = 92031");
            }
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION IN (92031, 92032)");
            st.executeUpdate("INSERT IGNORE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO) VALUES ('P92031', 'MESA R2D'), ('P92032', 'REPISA R2D')");
            st.executeUpdate("INSERT IGNORE INTO pro_costos_indirectos (ID_COSTO_INDIRECTO, NOMBRE_COSTO_INDIRECTO) VALUES (9201, 'ENERGIA R2D')");
            // Both orders are already costed: 10 and 30 units with DESPERDICIO 2, the 80 of
            // indirect cost spread over 40 units.
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion (ID_ORDEN_PRODUCCION, FECHA_CREACION, ESTADO, COSTEADA) VALUES (92031, CURDATE(), 'A', 'Si'), (92032, CURDATE(), 'A', 'Si')");
            st.executeUpdate("INSERT INTO pro_ordenes_produccion_detalle (ID_ORDEN_PRODUCCION, CORRELATIVO, ID_PRODUCTO, CANTIDAD, COSTO, DESPERDICIO)"
                    + " VALUES (92031, 1, 'P92031', 10, 3, 2), (92032, 1, 'P92032', 30, 1, 2)");
            st.executeUpdate("INSERT INTO pro_costeos_produccion (ID_COSTEO_PRODUCCION, FECHA_CREACION, ESTADO) VALUES (92031, CURDATE(), 'A')");
            st.executeUpdate("INSERT INTO pro_costeos_produccion_detalle (ID_COSTEO_PRODUCCION, ID_ORDEN_PRODUCCION, CORRELATIVO) VALUES (92031, 92031, 1), (92031, 92032, 1)");
            st.executeUpdate("INSERT INTO pro_costeos_produccion_indirecto (ID_COSTEO_PRODUCCION, ID_COSTO_INDIRECTO, PRECIO_COSTO) VALUES (92031, 9201, 80)");
        }
        Sesion.menu(f, "Costeos Ordenes de Producción");
        CosteosProduccionAdministrador a = Sesion.ventana(CosteosProduccionAdministrador.class, 10);
        Sesion.edt(() -> {
            JTable costeos = Sesion.campo(a, "jTable1");
            int r = fila(costeos.getModel(), 0, "92031");
            costeos.setRowSelectionInterval(r, r);
            // jButton5 opens the selected saved costing in CosteosProduccion.
            Sesion.click(a, "jButton5");
        });
        CosteosProduccion cp = Sesion.ventana(CosteosProduccion.class, 10);
        Sesion.edt(() -> {
            JTable ordenes = Sesion.campo(cp, "jTable1");
            int r = fila(ordenes.getModel(), 8, "P92032");
            ordenes.setRowSelectionInterval(r, r);
            // Column 8 holds the product code, so this selects the REPISA line of order 92032, and
            // jButton3 removes it.
            Sesion.click(cp, "jButton3");
        });
        Sesion.despues(() -> Sesion.click(cp, "jButton6"));
        JButton vista = Sesion.campo(cp, "jButton7");
        for (int i = 0; i < 100 && !vista.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(vista.isEnabled());
        assertEquals(1, valor("SELECT COUNT(*) FROM pro_costeos_produccion_detalle WHERE ID_COSTEO_PRODUCCION = 92031"));
        assertEquals(1, valor("SELECT COUNT(*) FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = 92031 AND COSTEADA = 'Si'"));
        // The 80 now falls on order 92031's 10 units alone: 80 / 10 = 8.
        assertEquals(8, valor("SELECT DESPERDICIO FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = 92031"));
        // Order 92032 goes back to COSTEADA No with DESPERDICIO 0, so the picker can offer it
        // again.
        assertEquals(1, valor("SELECT COUNT(*) FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = 92032 AND COSTEADA = 'No'"));
        assertEquals(0, valor("SELECT DESPERDICIO FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = 92032"));
    }
}
