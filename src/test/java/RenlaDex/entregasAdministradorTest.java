/*
 * Drives the deliveries administrator against the database. Each test seeds sale 92001 with two
 * product lines, opens the administrator from the menu and searches by document number. It then
 * opens the deliveries window for the selected row and records a delivery in the new-delivery
 * window. Results are checked by querying the delivery detail table and the sale's ENTREGADO
 * column directly, never through the windows. Widgets are driven inside Sesion.edt blocks. The
 * after-each hook closes every window and reads the collected messages, so a dialog raised in one
 * test is not seen by the next.
 */
package RenlaDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class entregasAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Seeds sale 92001 of type 2 for client 92001, total 100, state A, with 5 units of P92001 and
     * 3 of P92002. The deletes run child tables first (deliveries, then sale lines, then the
     * sale), so a rerun starts with no deliveries left from an earlier run. INSERT IGNORE leaves
     * an existing type 2 or client 92001 untouched, while the sale rows use plain INSERT because
     * they were just deleted.
     */
    private static void venta(Connection conn) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = 92001");
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 92001");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 92001");
            st.executeUpdate("INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SIGLAS, IMPRESOR, DOCUMENTO_IMPRESION)"
                    + " VALUES (2, 'FACTURA', 'S', 'FAC', '', 'Factura')");
            st.executeUpdate("INSERT IGNORE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (92001, 'CLIENTE ENTREGAS')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO)"
                    + " VALUES (92001, CURDATE(), 1, 2, 'E92001', 92001, 'CLIENTE ENTREGAS', 100, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, UNIDADES_VENDIDAS, DESCRIPCION, ID_SUCURSAL, ID_PRODUCTO) VALUES"
                    + " (92001, 1, 5, 'SILLA', 1, 'P92001'), (92001, 2, 3, 'MESA', 1, 'P92002')");
        }
    }

    /** The administrator, opened from the menu, showing the sales whose number holds codigo. */
    private static entregasAdministrador buscar(FrameMain f, String codigo) throws Exception {
        Sesion.menu(f, "Entregas de Productos");
        entregasAdministrador a = Sesion.ventana(entregasAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "Codigo")).setText(codigo);
            Sesion.click(a, "jButton2");
        });
        return a;
    }

    /**
     * The caller must have searched first so that row 0 exists: JTable.setRowSelectionInterval
     * rejects a row outside the table, so an empty result would throw here instead of opening the
     * deliveries window.
     */
    private static Entregas abrirEntregas(entregasAdministrador a) throws Exception {
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            t.setRowSelectionInterval(0, 0);
            Sesion.click(a, "jButton9");
        });
        return Sesion.ventana(Entregas.class, 10);
    }

    /**
     * Sends WINDOW_CLOSING, as a user closing the window would, so the window's own closing
     * listeners run; the tests query the database only after this call.
     */
    private static void cerrar(Entregas en) throws Exception {
        Sesion.edt(() -> en.dispatchEvent(new WindowEvent(en, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Callers compare the result with a Double such as 2.0 or a String such as "No", so each
     * assertion depends on the Java type getObject returns for that column.
     */
    private static Object consultar(String sql) throws Exception {
        ResultSet rs = FrameMain.conn.createStatement().executeQuery(sql);
        rs.next();
        return rs.getObject(1);
    }

    @Test
    void unaEntregaParcialYLuegoTotalMarcanLaVentaEntregada() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        venta(FrameMain.conn);
        Sesion.menu(f, "Entregas de Productos");
        entregasAdministrador a = Sesion.ventana(entregasAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "Codigo")).setText("E92001");
            Sesion.click(a, "jButton2");
        });
        // Exactly one row: the search on E92001 must match only the seeded sale, which
        // abrirEntregas then selects as row 0.
        assertEquals(1, ((JTable) Sesion.campo(a, "jTable1")).getRowCount());

        // Two of the five chairs now: the sale still has units to deliver.
        Entregas en = abrirEntregas(a);
        Sesion.edt(() -> Sesion.click(en, "btnNuevo"));
        EntregasNuevo nueva = Sesion.ventana(EntregasNuevo.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(nueva, "jTable1");
            // Column 3 of row 0 is the quantity to deliver for the first line, P92001 with 5
            // units; it is set as a String, as typed text would be.
            t.getModel().setValueAt("2", 0, 3);
            Sesion.click(nueva, "btnGuardar");
        });
        cerrar(en);
        // 2 of 5 chairs delivered and no tables, so 3 + 3 units are still pending and the sale
        // stays No.
        assertEquals(2.0, consultar("SELECT SUM(CANTIDAD) FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = 92001"));
        assertEquals("No", consultar("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = 92001"));

        // The rest at once: every line is delivered in full.
        Sesion.cerrarTodo();
        Sesion.menu(f, "Entregas de Productos");
        entregasAdministrador a2 = Sesion.ventana(entregasAdministrador.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a2, "Codigo")).setText("E92001");
            Sesion.click(a2, "jButton2");
        });
        Entregas en2 = abrirEntregas(a2);
        Sesion.edt(() -> Sesion.click(en2, "btnNuevo"));
        EntregasNuevo todo = Sesion.ventana(EntregasNuevo.class, 10);
        // No btnGuardar follows: the database is read right after closing, so this click alone
        // must store the remaining 3 chairs and 3 tables.
        Sesion.edt(() -> Sesion.click(todo, "btnEntregarTodo"));
        cerrar(en2);
        // 2 earlier + 3 now = 5 for P92001; P92002 had nothing before, so all 3 come from this
        // pass.
        assertEquals(5.0, consultar("SELECT SUM(CANTIDAD) FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = 92001 AND ID_PRODUCTO = 'P92001'"));
        assertEquals(3.0, consultar("SELECT SUM(CANTIDAD) FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = 92001 AND ID_PRODUCTO = 'P92002'"));
        assertEquals("Si", consultar("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = 92001"));
    }

    /** Units sold by the metre: part of 2.5 is delivered as 1.5, typed in the column to deliver. */
    @Test
    void unaEntregaDeUnidadesFraccionariasSeGuarda() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        venta(FrameMain.conn);
        FrameMain.conn.createStatement().executeUpdate("UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS = 2.5 WHERE ID_OPERACION = 92001 AND CORRELATIVO = 1");
        Entregas en = abrirEntregas(buscar(f, "E92001"));
        Sesion.edt(() -> Sesion.click(en, "btnNuevo"));
        EntregasNuevo nueva = Sesion.ventana(EntregasNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(nueva, "jTable1")).getModel().setValueAt("1.5", 0, 3);
            Sesion.click(nueva, "btnGuardar");
        });
        cerrar(en);
        assertEquals(1.5, consultar("SELECT SUM(CANTIDAD) FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = 92001 AND ID_PRODUCTO = 'P92001'"));
        assertEquals("No", consultar("SELECT ENTREGADO FROM far_operaciones WHERE ID_OPERACION = 92001"));
    }

    /**
     * The shipped sale types name no printer: the list still paints. A narrower search drops the
     * selected row, so Entregas asks for one instead of reading past the list.
     */
    @Test
    void laListaSePintaYUnaBusquedaMasEstrechaQuitaLaSeleccion() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        venta(FrameMain.conn);
        try (Statement st = FrameMain.conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 92002");
            // Sale 92002 copies the header of 92001 under number E92002 with a single chair, so
            // the prefix E9200 lists both sales.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO)"
                    + " SELECT 92002, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, 'E92002', ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO FROM far_operaciones WHERE ID_OPERACION = 92001");
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 92002");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, UNIDADES_VENDIDAS, DESCRIPCION, ID_SUCURSAL, ID_PRODUCTO) VALUES (92002, 1, 1, 'SILLA', 1, 'P92001')");
        }
        entregasAdministrador a = buscar(f, "E9200");
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            assertEquals(2, t.getRowCount());
            // Column 8 of the first row is null. Painting into an off-screen image renders every
            // visible cell, so a renderer that cannot take null would throw here.
            assertNull(t.getValueAt(0, 8));
            BufferedImage imagen = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = imagen.getGraphics();
            g.setClip(0, 0, t.getWidth(), t.getHeight());
            t.paint(g);
            // Row 1 is selected, then the search narrowed to E92002 reloads the table with one
            // row, so the old selection no longer points at any row.
            t.setRowSelectionInterval(1, 1);
            ((JTextField) Sesion.campo(a, "Codigo")).setText("E92002");
            Sesion.click(a, "jButton2");
            assertEquals(1, t.getRowCount());
            // With nothing selected, jButton9 must show the warning and open no deliveries window;
            // ventana with a wait of 1 returns null in that case.
            Sesion.click(a, "jButton9");
        });
        assertNull(Sesion.ventana(Entregas.class, 1));
        assertTrue(TestSupport.messages().contains("Debe de Seleccionar un elemento de la lista !"));
    }
}
