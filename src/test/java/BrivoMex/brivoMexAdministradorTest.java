/*
 * Covers receiving a purchase order in parts. compra writes the purchase and its two lines
 * straight to the database, and recepcion logs in, picks that purchase in the administrator table,
 * opens its history and then a new reception. The tests receive units and check the stock, the
 * saved reception and its printed report; they check that a save with no units or with a blocked
 * date writes nothing; and they check that the percentage filter hides purchases already mostly
 * received. Each test uses its own purchase id and product codes, so runs do not share rows.
 */
package BrivoMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The receptions of a purchase received in parts: each brings the units it receives into stock. */
class brivoMexAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * A purchase of today at branch 1, received in parts (CARGAR_INVENTARIO 2), that orders 5 of the
     * first product and 3 of the second at 11.30 each (IVA included), as the purchase screen saves it.
     */
    static void compra(int id, String producto1, String producto2) throws Exception {
        // The supplier and both products are written with REPLACE and the purchase's detail lines
        // are deleted first, so the method can run again with the same id and still leave one
        // purchase with exactly two lines.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (9122, 'IMPORTADORA D12')");
            for (String p : new String[] { producto1, producto2 }) {
                st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, "
                        + "PRECIO_PROMEDIO, ACTIVO) VALUES ('" + p + "', 'CAJA " + p + "', 1, 1, 'Si', 10, 'A')");
            }
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = " + id);
            // Inventario.HOY dates the purchase today; NUM_DOCUMENTO and FACTURA_PROVEEDOR are
            // built from the id, and recepcion and the report checks search for text built from
            // that same id.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "FACTURA_PROVEEDOR, ID_PROVEEDOR, IVA, ESTADO, CARGAR_INVENTARIO) VALUES (" + id + ", " + Inventario.HOY + ", 1, 1, 'C" + id + "', 'R"
                    + id + "', 9122, 0.13, 'A', 2)");
            // Both lines start with 0 units received, so any stock after a test comes from the
            // reception it saves.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, "
                    + "ID_PRODUCTO_FAMILIA, UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS, PRECIO_COMPRA, IVA, PRESENTACION) VALUES "
                    + "(" + id + ", 1, 1, '" + producto1 + "', 'CAJA " + producto1 + "', 1, 5, 0, 11.3, 0.13, 1), "
                    + "(" + id + ", 2, 1, '" + producto2 + "', 'CAJA " + producto2 + "', 1, 3, 0, 11.3, 0.13, 1)");
        }
    }

    /** Opens a new reception of the purchase: the administrator's row, Abrir, then Nuevo in its history. */
    static brivoMexNueva recepcion(int id) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Recepcion de Ordenes de Compra");
        brivoMexAdministrador a = Sesion.ventana(brivoMexAdministrador.class, 10);
        JTable compras = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // Picks the row whose column 1 reads "CFR" plus the id; jButton1 then opens that
            // purchase's history.
            Inventario.elegir(compras, 1, "CFR" + id);
            Sesion.click(a, "jButton1");
        });
        brivoMexHistorial h = Sesion.ventana(brivoMexHistorial.class, 10);
        // The collected messages go into the failure text, so a window that did not open comes
        // with whatever message was shown instead.
        assertNotNull(h, TestSupport.messages().toString());
        Sesion.edt(() -> Sesion.click(h, "jButton1"));
        brivoMexNueva n = Sesion.ventana(brivoMexNueva.class, 10);
        assertNotNull(n, TestSupport.messages().toString());
        return n;
    }

    @Test
    void unaRecepcionDeDosProductosSubeSusExistencias() throws Exception {
        compra(912201, "D12-CJ1", "D12-CJ2");
        brivoMexNueva n = recepcion(912201);
        JTable lineas = Sesion.campo(n, "jTable1");
        // One table row per purchase line.
        assertEquals(2, lineas.getRowCount());
        Sesion.edt(() -> {
            // Column 0 takes the units received: 4 of the 5 ordered of the first product and all 3
            // of the second.
            lineas.setValueAt("4", 0, 0);
            lineas.setValueAt("3", 1, 0);
            Sesion.click(n, "jButton1");
        });

        // Stock at branch 1 equals the units just received, since both lines started at 0.
        assertEquals("4", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-CJ1'))"));
        assertEquals("3", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-CJ2'))"));
        // The reception is a separate operation linked to the purchase through ID_COMPRA.
        String recepcion = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE ID_COMPRA = 912201");
        // It must have type 200, state A, and keep the line cost 11.30.
        assertEquals("200 A 11.300000", Inventario.valor("SELECT CONCAT(o.ID_TIPO_OPERACION, ' ', o.ESTADO, ' ', d.PRECIO_COMPRA) "
                + "FROM far_operaciones o JOIN far_operaciones_detalle d USING (ID_OPERACION) WHERE o.ID_OPERACION = " + recepcion + " LIMIT 1"));
        // One unit of the first product is still to come: the purchase is not received yet.
        assertEquals("No", Inventario.valor("SELECT RECIBIDA FROM far_operaciones WHERE ID_OPERACION = 912201"));

        // jButton2 prints the reception; the text of the report in the viewer is then searched.
        Sesion.edt(() -> Sesion.click(n, "jButton2"));
        String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        // 79.10 is the 4 + 3 = 7 units received at 11.30 each.
        assertTrue(texto.contains("RECEPCION DE COMPRA") && texto.contains("IMPORTADORA D12") && texto.contains("CF R912201")
                && texto.contains("CAJA D12-CJ2") && texto.contains("79.10"), texto);
    }

    @Test
    void sinUnidadesRecibidasNoSeGuarda() throws Exception {
        compra(912202, "D12-CJ3", "D12-CJ4");
        brivoMexNueva n = recepcion(912202);
        // Clears messages left by opening the screens, so the list below holds only the refusal.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(n, "jButton1"));
        assertEquals("[Debe de digitar las unidades que esta recibiendo.]", TestSupport.messages().toString());
        // No reception operation may exist for the purchase.
        assertEquals(null, Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE ID_COMPRA = 912202"));
    }

    @Test
    void unaRecepcionConFechaBloqueadaNoSeGuarda() throws Exception {
        compra(912203, "D12-CJ5", "D12-CJ6");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // INSERT IGNORE keeps the blocked date if an earlier run added it.
            st.executeUpdate("INSERT IGNORE INTO far_fechas_bloqueadas (FECHA) VALUES ('2001-01-31')");
        }
        brivoMexNueva n = recepcion(912203);
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(n, "calendarPanel")).setText("2001/01/15");
            ((JTable) Sesion.campo(n, "jTable1")).setValueAt("2", 0, 0);
            Sesion.click(n, "jButton1");
        });
        // The test expects 2001/01/15 to be reported as blocked, while the row it inserted holds
        // 2001-01-31.
        assertTrue(TestSupport.messages().toString().contains("La fecha 2001/01/15 se encuentra bloqueada"));
        assertEquals(null, Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE ID_COMPRA = 912203"));
    }

    @Test
    void elPorcentajeMaximoDejaFueraLasComprasMasRecibidas() throws Exception {
        compra(912204, "D12-CJ7", "D12-CJ8");
        compra(912205, "D12-CJ9", "D12-CJ10");
        // 6 of the 8 units of 912204 received (75 %); none of 912205.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 912206");
            // Operation 912206 is a type-200 reception of 912204 that took 6 units of its first
            // product; 6 of the 5 + 3 = 8 ordered is 75 %.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_PROVEEDOR, ESTADO, "
                    + "ID_COMPRA) VALUES (912206, " + Inventario.HOY + ", 1, 200, 9122, 'A', 912204)");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA) VALUES (912206, 1, 1, 'D12-CJ7', 6, 11.3)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Recepcion de Ordenes de Compra");
        brivoMexAdministrador a = Sesion.ventana(brivoMexAdministrador.class, 10);
        JTable compras = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "txtPorcentaje")).setText("50");
            Sesion.click(a, "jButton2");
            // elegir gives a value of 0 or more when a row in column 1 matches the text.
            assertTrue(Inventario.elegir(compras, 1, "CFR912205") >= 0);
            assertFalse(Inventario.elegir(compras, 1, "CFR912204") >= 0);
        });
    }
}
