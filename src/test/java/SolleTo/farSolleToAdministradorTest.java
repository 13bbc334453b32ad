/*
 * Exercises stock reconciliations. One is built through farSolleToNuevo and its detail dialog and
 * processed from farSolleToAdministrador; the entry it produced then has its cost adjusted in
 * ajusteCostos. Other tests cover cases where saving must be refused or must leave other rows
 * alone. Some reconciliations are built on screen and others written straight into
 * far_ajustes_conciliaciones and its detail, then processed with the AJUSTES_CONCILIACIONES
 * procedure. Results are read back as strings through Inventario.valor.
 */
package SolleTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The reconciliations of counted stock: processed, they adjust the stock; their entry's cost adjusted, the product's cost. */
class farSolleToAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Reading the messages here leaves the next test without this one's leftovers.
        TestSupport.messages();
    }

    /**
     * Logs in as admin, opens Ajustes por Conciliacion and fails if the screen is not found within
     * the wait.
     */
    static farSolleToAdministrador administrador() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Conciliacion");
        farSolleToAdministrador a = Sesion.ventana(farSolleToAdministrador.class, 10);
        assertNotNull(a);
        return a;
    }

    /** Counts the product in the reconciliation through its Agregar dialog. */
    static void contar(farSolleToNuevo n, String producto, String fisica) throws Exception {
        // Agregar is posted with Sesion.despues, and the detail dialog is looked up with the
        // reconciliation form passed to Inventario.ventana.
        Sesion.despues(() -> Sesion.click(n, "btnAgregar"));
        farSolleToDetNuevo d = Inventario.ventana(farSolleToDetNuevo.class, n);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(d, "idProducto");
            codigo.setText(producto);
            // postActionEvent fires the code field's action as Enter would, so the product loads
            // before the counted quantity is typed and saved.
            codigo.postActionEvent();
            ((JTextField) Sesion.campo(d, "cantidadFisica")).setText(fisica);
            Sesion.click(d, "btnGuardar");
        });
        Inventario.oculta(d, 5);
    }

    /** Guardar: the screen closes, and its worker reloads the administrator's list before its spinner goes. */
    static void guardar(farSolleToNuevo n) throws Exception {
        Sesion.despues(() -> Sesion.click(n, "jButton1"));
        Inventario.oculta(n, 10);
        // Waits in 100 ms steps, for at most 10 s, while a LoadingDialog is still found, so
        // callers read the reloaded list only after the worker is done.
        for (int i = 0; i < 100 && Sesion.ventana(farSolleToNuevo.LoadingDialog.class, 0) != null; i++) {
            Thread.sleep(100);
        }
    }

    static void seleccionar(farSolleToAdministrador a, String id) throws Exception {
        JTable ajustes = Sesion.campo(a, "jTable1");
        // Selection runs on the event thread through Inventario.elegir, matching the id in column
        // 0 of jTable1.
        Sesion.edt(() -> Inventario.elegir(ajustes, 0, id));
    }

    @Test
    void unaConciliacionProcesadaAjustaLasExistencias() throws Exception {
        // D12-CO1 starts with 10 units at 5.00 and is counted 12. D12-CO2 starts with 5 units at
        // 4.00 and is counted 3.
        Inventario.producto("D12-CO1", "MESA CONTADA DE MAS", 5, 10, 912601);
        Inventario.producto("D12-CO2", "MESA CONTADA DE MENOS", 4, 5, 912602);
        farSolleToAdministrador a = administrador();
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        farSolleToNuevo n = Sesion.ventana(farSolleToNuevo.class, 10);
        // The date comes from the database's Inventario.HOY, formatted year/month/day for the
        // picker.
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        Sesion.edt(() -> ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText(hoy));
        contar(n, "D12-CO1", "12");
        contar(n, "D12-CO2", "3");
        guardar(n);

        // The first product's detail line locates the reconciliation. Its system, counted and
        // difference values must read 10, 12 and 12 - 10 = 2.
        String id = Inventario.valor("SELECT ID_AJUSTE_CONCILIACION FROM far_ajustes_conciliaciones_det WHERE ID_PRODUCTO = 'D12-CO1'");
        assertEquals("10 12 2", Inventario.valor("SELECT CONCAT(ROUND(CANTIDAD_SISTEMA), ' ', ROUND(CANTIDAD_FISICA), ' ', ROUND(DIFERENCIA)) "
                + "FROM far_ajustes_conciliaciones_det WHERE ID_PRODUCTO = 'D12-CO1'"));
        TestSupport.messages();
        seleccionar(a, id);
        Sesion.edt(() -> Sesion.click(a, "btnProcesarAjustes"));
        // Processing must report success, set each stock to its count, mark the header P and
        // create two operations, of types 800 and 801.
        assertTrue(TestSupport.messages().contains("Los ajustes fueron aplicados con exito."));

        assertEquals("12", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-CO1'))"));
        assertEquals("3", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-CO2'))"));
        assertEquals("P", Inventario.valor("SELECT ESTADO FROM far_ajustes_conciliaciones WHERE ID_AJUSTE_CONCILIACION = " + id));
        assertEquals("800,801", Inventario.valor("SELECT GROUP_CONCAT(ID_TIPO_OPERACION ORDER BY ID_TIPO_OPERACION) FROM far_operaciones "
                + "WHERE ID_AJUSTE_CONCILIACION = " + id));

        // Its report by brand values the differences at the products' costs: 2 x 5.00 and -2 x 4.00.
        seleccionar(a, id);
        Sesion.edt(() -> ((JMenuItem) Sesion.campo(a, "menuReportesPorMarcas")).doClick());
        String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
        // The net 2.00 is 10.00 - 8.00.
        assertTrue(texto.contains("MESA CONTADA DE MAS") && texto.contains("SIN MARCA") && texto.contains("10.00")
                && texto.contains("-8.00") && texto.contains("2.00"), texto);
    }

    /** A count edited in the table marks its row P (counted): those are the rows processing adjusts. */
    @Test
    void unaFilaContadaEnLaTablaSeAjusta() throws Exception {
        // The product starts with 63 units, so counting 63 gives no difference until the table
        // edit.
        Inventario.producto("D23-CO1", "REPISA CONTADA", 5, 63, 923601);
        farSolleToAdministrador a = administrador();
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        farSolleToNuevo n = Sesion.ventana(farSolleToNuevo.class, 10);
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        Sesion.edt(() -> ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText(hoy));
        contar(n, "D23-CO1", "63");
        // Editing column 8 of the first row changes the count to 60. The reconciliation is then
        // found through its line with PROCESADO set.
        Sesion.edt(() -> ((JTable) Sesion.campo(n, "jTableFarSolleToDet")).setValueAt("60", 0, 8));
        guardar(n);
        seleccionar(a, Inventario.valor("SELECT ID_AJUSTE_CONCILIACION FROM far_ajustes_conciliaciones_det WHERE ID_PRODUCTO = 'D23-CO1' AND PROCESADO"));
        Sesion.edt(() -> Sesion.click(a, "btnProcesarAjustes"));
        // Processing takes the stock from 63 to 60.
        assertEquals("60", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D23-CO1'))"));
    }

    @Test
    void elCostoAjustadoDeLaEntradaCambiaElCostoDelProducto() throws Exception {
        // SILLON DE COSTO starts with 10 units costing 5.00. The seeded reconciliation counts 12,
        // so processing adds an entry of 2 units.
        Inventario.producto("D12-CO3", "SILLON DE COSTO", 5, 10, 912603);
        // A reconciliation that counted 12 and was processed, as its administrator processes it.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = 912603");
            st.executeUpdate("REPLACE INTO far_ajustes_conciliaciones (ID_AJUSTE_CONCILIACION, ID_SUCURSAL, FECHA, COMENTARIO, ESTADO) "
                    + "VALUES (912603, 1, " + Inventario.HOY + ", 'CONTEO D12', 'P')");
            st.executeUpdate("INSERT INTO far_ajustes_conciliaciones_det (ID_AJUSTE_CONCILIACION, ID_PRODUCTO, SALDO_AL, CANTIDAD_SISTEMA, "
                    + "CANTIDAD_FISICA, DIFERENCIA, ID_SUCURSAL, LOTE, FECHA_VENCIMIENTO) VALUES (912603, 'D12-CO3', '', 10, 12, 2, 1, '', '')");
            st.executeUpdate("CALL AJUSTES_CONCILIACIONES(912603, 0.13, 'admin')");
        }
        // Before the adjustment the average cost is still the original 5.000000.
        assertEquals("5.000000", Inventario.valor("SELECT PRECIO_PROMEDIO FROM far_productos WHERE ID_PRODUCTO = 'D12-CO3'"));
        farSolleToAdministrador a = administrador();
        seleccionar(a, "912603");
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        ajusteCostos o = Sesion.ventana(ajusteCostos.class, 10);
        assertNotNull(o, TestSupport.messages().toString());
        JTable lineas = Sesion.campo(o, "jTable1");
        assertEquals(1, lineas.getRowCount());
        Sesion.edt(() -> {
            // Column 3 of the single line is set to 8 before jButton6 saves. The entry's stored
            // purchase price then reads 9.04, which is 8.00 × 1.13.
            lineas.setValueAt("8", 0, 3);
            Sesion.click(o, "jButton6");
        });

        assertEquals("9.040000", Inventario.valor("SELECT d.PRECIO_COMPRA FROM far_operaciones_detalle d JOIN far_operaciones o USING (ID_OPERACION) "
                + "WHERE o.ID_AJUSTE_CONCILIACION = 912603 AND o.ID_TIPO_OPERACION = 800"));
        // (10 x 5.00 + 2 x 8.00) / 12
        assertEquals("5.5000", Inventario.valor("SELECT ROUND(PRECIO_PROMEDIO, 4) FROM far_productos WHERE ID_PRODUCTO = 'D12-CO3'"));
    }

    @Test
    void sinFechaLaConciliacionNoSeGuarda() throws Exception {
        // The product counted 9 of 10 gives a line; the date is then cleared right before Guardar.
        // Exactly that one message must appear, and no detail row of the product may be stored.
        Inventario.producto("D12-CO4", "BANCO SIN FECHA", 5, 10, 912604);
        farSolleToAdministrador a = administrador();
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        farSolleToNuevo n = Sesion.ventana(farSolleToNuevo.class, 10);
        contar(n, "D12-CO4", "9");
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText("");
            Sesion.click(n, "jButton1");
        });
        assertEquals("[El valor para Fecha no puede ser vacio.]", TestSupport.messages().toString());
        assertEquals(null, Inventario.valor("SELECT ID_AJUSTE_CONCILIACION FROM far_ajustes_conciliaciones_det WHERE ID_PRODUCTO = 'D12-CO4'"));
    }

    /** A scanned product that the count does not list yet is added under its own name. */
    @Test
    void unProductoEscaneadoLlevaSuNombre() throws Exception {
        Inventario.producto("D48-NM1", "SILLA YA CONTADA", 5, 10, 948602);
        Inventario.producto("D48-NM2", "MESA ESCANEADA", 5, 10, 948603);
        farSolleToAdministrador a = administrador();
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        farSolleToNuevo n = Sesion.ventana(farSolleToNuevo.class, 10);
        contar(n, "D48-NM1", "1");
        // Enter on the form's own scan field, not the Agregar dialog, must append a second row for
        // a product the count does not list yet.
        Sesion.edt(() -> {
            JTextField escaneo = Sesion.campo(n, "idProducto");
            escaneo.setText("D48-NM2");
            Inventario.tecla(escaneo, KeyEvent.VK_ENTER);
        });
        JTable lineas = Sesion.campo(n, "jTableFarSolleToDet");
        // Row 1 is read from the model, not the view, so a sorted view cannot change which row is
        // checked. Code and name must both belong to the scanned product.
        assertEquals("D48-NM2 MESA ESCANEADA", lineas.getModel().getValueAt(1, 0) + " " + lineas.getModel().getValueAt(1, 1));
    }

    /** With the location module on, a counted product located only at another branch keeps its line when its reconciliation is saved again. */
    @Test
    void unProductoUbicadoEnOtraSucursalConservaSuLinea() throws Exception {
        Inventario.producto("D48-UB1", "ESTANTE UBICADO EN OTRA SUCURSAL", 5, 10, 948601);
        // The setting's current state is kept so the finally block can put it back.
        String modulo = Inventario.valor("SELECT ESTADO FROM far_empresas_configuraciones WHERE ID_EMPRESA_CONFIGURACION = 25");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Setting 25 is switched to A, and the product is located only at branch 2, while the
            // reconciliation belongs to branch 1.
            st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = 'A' WHERE ID_EMPRESA_CONFIGURACION = 25");
            st.executeUpdate("REPLACE INTO far_productos_ubicacion (ID_PRODUCTO, ID_SUCURSAL, ID_PRODUCTO_UBICACION_TIPO) VALUES ('D48-UB1', 2, 1)");
            st.executeUpdate("DELETE FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = 948601");
            st.executeUpdate("REPLACE INTO far_ajustes_conciliaciones (ID_AJUSTE_CONCILIACION, ID_SUCURSAL, FECHA, COMENTARIO, ESTADO) "
                    + "VALUES (948601, 1, " + Inventario.HOY + ", 'CONTEO UBICADO', 'A')");
            // The line is stored counted at 12 with PROCESADO set, so the reopened form has one
            // row to show.
            st.executeUpdate("INSERT INTO far_ajustes_conciliaciones_det (ID_AJUSTE_CONCILIACION, ID_PRODUCTO, SALDO_AL, CANTIDAD_SISTEMA, "
                    + "CANTIDAD_FISICA, DIFERENCIA, ID_SUCURSAL, LOTE, FECHA_VENCIMIENTO, PROCESADO) VALUES (948601, 'D48-UB1', '', 10, 12, 2, 1, '', '', 1)");
        }
        try {
            farSolleToAdministrador a = administrador();
            seleccionar(a, "948601");
            Sesion.edt(() -> Sesion.click(a, "btnEditar"));
            farSolleToNuevo n = Sesion.ventana(farSolleToNuevo.class, 10);
            // Editing must show that one line, and saving again must keep it with its count of 12.
            assertEquals(1, ((JTable) Sesion.campo(n, "jTableFarSolleToDet")).getRowCount());
            guardar(n);
            assertEquals("D48-UB1 12", Inventario.valor("SELECT GROUP_CONCAT(CONCAT(ID_PRODUCTO, ' ', ROUND(CANTIDAD_FISICA))) "
                    + "FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = 948601"));
        } finally {
            // Cleanup runs even on failure, so the shared setting and the seeded rows do not reach
            // other tests.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = '" + modulo + "' WHERE ID_EMPRESA_CONFIGURACION = 25");
                st.executeUpdate("DELETE FROM far_productos_ubicacion WHERE ID_PRODUCTO = 'D48-UB1'");
                st.executeUpdate("DELETE FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = 948601");
                st.executeUpdate("DELETE FROM far_ajustes_conciliaciones WHERE ID_AJUSTE_CONCILIACION = 948601");
            }
        }
    }

    /** A processed reconciliation of that product (system 10, counted 10 + diferencia), as its administrator processes it. */
    static void procesada(int id, String producto, int diferencia) throws Exception {
        // Earlier detail lines of the id are deleted and the header replaced, so each call leaves
        // one line. With diferencia -2, for example, the count is 10 + (-2) = 8.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = " + id);
            st.executeUpdate("REPLACE INTO far_ajustes_conciliaciones (ID_AJUSTE_CONCILIACION, ID_SUCURSAL, FECHA, COMENTARIO, ESTADO) "
                    + "VALUES (" + id + ", 1, " + Inventario.HOY + ", 'CONTEO', 'P')");
            st.executeUpdate("INSERT INTO far_ajustes_conciliaciones_det (ID_AJUSTE_CONCILIACION, ID_PRODUCTO, SALDO_AL, CANTIDAD_SISTEMA, "
                    + "CANTIDAD_FISICA, DIFERENCIA, ID_SUCURSAL, LOTE, FECHA_VENCIMIENTO) VALUES (" + id + ", '" + producto + "', '', 10, "
                    + (10 + diferencia) + ", " + diferencia + ", 1, '', '')");
            st.executeUpdate("CALL AJUSTES_CONCILIACIONES(" + id + ", 0.13, 'admin')");
        }
    }

    /** An exempt line counts once, as exempt; a large taxpayer retains 1 % of the taxed amount only, so nothing of it. */
    @Test
    void laEntradaExentaSeCuentaUnaVezYNoSeLeRetiene() throws Exception {
        // SILLA EXENTA costs 60 with 10 units and is marked not taxed. A difference of 2 then
        // gives an entry worth 2 × 60 = 120.00.
        Inventario.producto("D12-CO5", "SILLA EXENTA", 60, 10, 912605);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET GRAVADO = 'No' WHERE ID_PRODUCTO = 'D12-CO5'");
        }
        procesada(912605, "D12-CO5", 2);
        farSolleToAdministrador a = administrador();
        // The company a large taxpayer that retains 1 % (the shipped one is neither).
        String granContribuyente = FrameMain.granContribuyente;
        double retencion = GeneralTools.RETENCION;
        // The static settings are changed only around the click that opens ajusteCostos. They are
        // restored in finally even if the click fails, so later tests see the originals.
        FrameMain.granContribuyente = "Si";
        GeneralTools.RETENCION = 0.01;
        try {
            seleccionar(a, "912605");
            Sesion.edt(() -> Sesion.click(a, "jButton1"));
        } finally {
            FrameMain.granContribuyente = granContribuyente;
            GeneralTools.RETENCION = retencion;
        }
        ajusteCostos o = Sesion.ventana(ajusteCostos.class, 10);
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        String entrada = "FROM far_operaciones o JOIN far_operaciones_detalle d USING (ID_OPERACION) "
                + "WHERE o.ID_AJUSTE_CONCILIACION = 912605 AND o.ID_TIPO_OPERACION = 800";
        // The whole 120.00 must go to EXENTA and none to GRAVADA, so the line is counted once.
        assertEquals("0.00 120.00", Inventario.valor("SELECT CONCAT(FORMAT(d.GRAVADA, 2), ' ', FORMAT(d.EXENTA, 2)) " + entrada));
        // Nothing retained: the 120.00 are exempt.
        assertEquals("0.00 120.00", Inventario.valor("SELECT CONCAT(FORMAT(o.RETENCION, 2), ' ', FORMAT(o.TOTAL_CON_IVA, 2)) " + entrada));
    }

    /** A reconciliation that only had shortages has no entry to adjust: saving it leaves the document that bears its number alone. */
    @Test
    void sinEntradaElAjusteNoTocaOtroDocumento() throws Exception {
        // With a difference of -2 the reconciliation has only a shortage, so there is no entry to
        // adjust.
        Inventario.producto("D12-CO6", "MESA FALTANTE", 5, 10, 912606);
        procesada(912606, "D12-CO6", -2);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A type 6 document is placed under ID_OPERACION 912606, the number the reconciliation
            // also bears, with fixed values to compare afterwards.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, "
                    + "COMENTARIOS, TOTAL_CON_IVA) VALUES (912606, '2000-01-01', 1, 6, 'AJENO', 'N', 'DOCUMENTO AJENO', 50)");
        }
        farSolleToAdministrador a = administrador();
        seleccionar(a, "912606");
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        ajusteCostos o = Sesion.ventana(ajusteCostos.class, 10);
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        // The adjustment screen's date is set to today before jButton6 saves.
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });
        // Saving the cost adjustment must leave the foreign document's state, comment and total of
        // 50 unchanged.
        assertEquals("N DOCUMENTO AJENO 50", Inventario.valor("SELECT CONCAT(ESTADO, ' ', COMENTARIOS, ' ', ROUND(TOTAL_CON_IVA)) "
                + "FROM far_operaciones WHERE ID_OPERACION = 912606"));
    }
}
