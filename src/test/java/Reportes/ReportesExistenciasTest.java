/*
 * Seeds stock documents straight into the database, opens each report screen from the Reportes
 * menu as the admin user, and checks the text of the report it previews. Each test first writes
 * its own products and documents with producto and documento, whose REPLACE statements let a rerun
 * overwrite the rows of the last one. It then opens the screen with abrir and hands the field
 * settings and the button click to vista as one action. vista runs that action on the event
 * thread, waits for the preview window and extracts its text. cerrar calls Sesion.cerrarTodo after
 * each test, and abrir logs in again each time.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The stock, adjustment and shipment reports, opened from the Reportes menu and shown in the preview window. */
class ReportesExistenciasTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Runs the statements in the given order on one Statement; the first failure throws and the
     * later ones are not run, and try-with-resources closes the statement and the connection
     * either way.
     */
    static void sql(String... sentencias) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            for (String s : sentencias) {
                st.executeUpdate(s);
            }
        }
    }

    /** A product of the family 9161 (brand 9161) at that average cost. */
    static void producto(String id, String nombre, double costo) throws Exception {
        // Family and brand 9161 are written before the product that points at them. Each call
        // rewrites the product into family 9161, so a test that moves it to another family must do
        // so after this call. The cost goes in through Java's double-to-string conversion, so a
        // cost of 2 is written as 2.0 and 1.5 as 1.5.
        sql("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (9161, 'R16 FAMILIA', 1)",
            "REPLACE INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (9161, 'R16 MARCA')",
            "REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, PRECIO_PROMEDIO, ACTIVO) "
                + "VALUES ('" + id + "', '" + nombre + "', 9161, 9161, " + costo + ", 'A')");
    }

    /** A document of that type, date and number at branch 1 with one line: units out, units in, cost, price. */
    static void documento(int id, int tipo, String fecha, String numero, String producto, double salen, double entran,
                          double costo, String extra, String extraValor) throws Exception {
        sql("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = " + id,
            "REPLACE INTO far_operaciones (ID_OPERACION, ID_TIPO_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ESTADO"
                + (extra == null ? "" : ", " + extra) + ") VALUES (" + id + ", " + tipo + ", '" + fecha + "', 1, '" + numero + "', 'A'"
                + (extra == null ? "" : ", " + extraValor) + ")",
            "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                + "UNIDADES_RECIBIDAS, PRECIO_PROMEDIO, PRECIO_COMPRA) VALUES (" + id + ", 1, 1, '" + producto + "', " + salen + ", "
                + entran + ", " + costo + ", " + costo + ")");
    }

    /** Logs in as admin at the first branch and opens the report screen of that Reportes item. */
    static <T extends Window> T abrir(String item, Class<T> pantalla) throws Exception {
        // Each call logs in afresh, so a test that switches screens calls Sesion.cerrarTodo before
        // its next abrir. A missing window fails the test with the menu item as the message.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, item);
        T p = Sesion.ventana(pantalla, 10);
        assertNotNull(p, item);
        return p;
    }

    /**
     * Items are compared by their display text through String.valueOf, so combos holding other
     * objects match on toString, and the first equal item is selected. With no match, the
     * AssertionError fails the test instead of letting the report run on whatever was selected
     * before.
     */
    static void elegir(JComboBox<?> combo, String texto) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (texto.equals(String.valueOf(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no item " + texto);
    }

    /**
     * calendarPanel takes the start and calendarPanel2 the end, as text in the year/month/day form
     * the tests pass. The tests call this inside the action given to vista or Sesion.edt, so the
     * pickers change on the event thread.
     */
    static void fechas(Window p, String inicio, String fin) throws Exception {
        ((JPanelDatePicker) Sesion.campo(p, "calendarPanel")).setText(inicio);
        ((JPanelDatePicker) Sesion.campo(p, "calendarPanel2")).setText(fin);
    }

    /** Runs the screen's action (on the event thread) and gives the text of the report it previews. */
    static String vista(Sesion.Accion accion) throws Exception {
        // The action goes through Sesion.edt because it changes Swing components and clicks the
        // button that builds the report.
        Sesion.edt(accion);
        Window vista = Sesion.ventana(JasperViewerCustom.class, 20);
        // The message is a supplier, so the collected messages are read only when no preview
        // appeared, and they show what the screen reported instead.
        assertNotNull(vista, () -> "no preview: " + TestSupport.messages());
        return Impresiones.texto(Impresiones.reporte(vista));
    }

    @Test
    void ajustesPorEntradasDelTipoElegido() throws Exception {
        producto("R16-E1", "ARANDELA DE ENTRADA", 1.5);
        // One type 7 line: 4 units in at cost 1.5, none out.
        documento(9816101, 7, "2036-01-10", "AF-16101", "R16-E1", 0, 4, 1.5, null, null);
        ReporteAjustesFaltantes r = abrir("Ajustes por Entradas", ReporteAjustesFaltantes.class);
        String texto = vista(() -> {
            fechas(r, "2036/01/01", "2036/01/31");
            elegir(Sesion.campo(r, "tipoOperacion"), "AJUSTE POR FALTANTES");
            Sesion.click(r, "jButton1");
        });
        // The line's value is 4 units × 1.5 = 6.00.
        assertTrue(texto.contains("AF-16101") && texto.contains("ARANDELA DE ENTRADA") && texto.contains("6.00"), texto);
    }

    @Test
    void ajustesPorSalidasConsolidados() throws Exception {
        producto("R16-S1", "ARANDELA DE SALIDA", 2.5);
        // Two exit documents on different days, of 3 and 1 units.
        documento(9816102, 13, "2036-02-10", "AS-16102", "R16-S1", 3, 0, 2.5, null, null);
        documento(9816103, 13, "2036-02-11", "AS-16103", "R16-S1", 1, 0, 2.5, null, null);
        ReporteAjustesExcedentes r = abrir("Ajustes por Salidas", ReporteAjustesExcedentes.class);
        String texto = vista(() -> {
            fechas(r, "2036/02/01", "2036/02/28");
            elegir(Sesion.campo(r, "tipoOperacion"), "AJUSTE DE SALIDA");
            elegir(Sesion.campo(r, "tipoReporte"), "Consolidado");
            Sesion.click(r, "jButton1");
        });
        // Consolidated, the two documents collapse into one product line: 3 + 1 = 4.00 units and 4
        // × 2.5 = 10.00, expected as consecutive lines of the extracted text.
        assertTrue(texto.contains("ARANDELA DE SALIDA\n4.00\n10.00"), texto);
    }

    @Test
    void lasFechasFueraDeOrdenSeRechazan() throws Exception {
        ReporteAjustesExcedentes r = abrir("Ajustes por Salidas", ReporteAjustesExcedentes.class);
        // Sesion.edt is called directly instead of vista, because no preview is expected to open.
        Sesion.edt(() -> {
            // The start date is later than the end date.
            fechas(r, "2036/02/28", "2036/02/01");
            elegir(Sesion.campo(r, "tipoOperacion"), "AJUSTE DE SALIDA");
            Sesion.click(r, "jButton1");
        });
        // With no preview window to wait on, a fixed pause comes before the messages the click
        // produced are read.
        Thread.sleep(500);
        assertEquals("[La fecha de inicio no puede ser mayor a la fecha de fin.]", TestSupport.messages().toString());
    }

    @Test
    void materiaPrimaDeLasTransformaciones() throws Exception {
        producto("R16-T1", "HARINA A TRANSFORMAR", 0.8);
        // A type 701 document taking 5 units out at cost 0.8.
        documento(9816104, 701, "2036-03-10", "TR-16104", "R16-T1", 5, 0, 0.8, null, null);
        ReporteAjustesTransformaciones r = abrir("Ajustes por Transformaciones", ReporteAjustesTransformaciones.class);
        String texto = vista(() -> {
            fechas(r, "2036/03/01", "2036/03/31");
            elegir(Sesion.campo(r, "tipoReporte"), "Mat.Prima - Agrup. por Transformacion");
            Sesion.click(r, "jButton1");
        });
        // Grouped by transformation, the document number heads its group and the line shows 5
        // units × 0.8 = 4.00.
        assertTrue(texto.contains("Transformacion No. TR-16104") && texto.contains("HARINA A TRANSFORMAR\n5.00\n0.80\n4.00"), texto);
    }

    @Test
    void existenciasALaFechaDeCorte() throws Exception {
        producto("R16-C1", "CLAVO CONCILIADO", 2);
        documento(9816105, 7, "2036-04-10", "AE-16105", "R16-C1", 0, 7, 2, null, null);
        // The entry of 7 falls on the 10th and the exit of 2 on the 20th, on either side of the
        // cutoff set below.
        documento(9816106, 13, "2036-04-20", "AS-16106", "R16-C1", 2, 0, 2, null, null);
        ReporteExistenciasConciliacion r = abrir("Conciliacion de Existencias", ReporteExistenciasConciliacion.class);
        // Only the end picker is set, as the cutoff, and the product name narrows the report to
        // this one product.
        String texto = vista(() -> {
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel2")).setText("2036/04/15");
            ((javax.swing.JTextField) Sesion.campo(r, "nombreProducto")).setText("CLAVO CONCILIADO");
            Sesion.click(r, "jButton1");
        });
        // At a cutoff on the 15th only the entry counts: 7.00 units at cost 2.00 make 14.00, and
        // the later exit of 2 is left out.
        assertTrue(texto.contains("CLAVO CONCILIADO\n7.00\n2.00\n14.00"), texto);
    }

    @Test
    void loQueCadaClienteTieneEnConsignacion() throws Exception {
        producto("R16-M1", "TUERCA CONSIGNADA", 1);
        sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9161, 'FERRETERIA CONSIGNA')");
        // A type 500 document sending 10 units to client 9161, whose id goes in through the extra
        // columns.
        documento(9816107, 500, "2036-05-10", "CO-16107", "R16-M1", 10, 0, 1, "ID_CLIENTE", "9161");
        // documento has no parameter for this detail column, so the consignment client is set
        // afterwards.
        sql("UPDATE far_operaciones_detalle SET ID_CLIENTE_CONSIGNACION = 9161 WHERE ID_OPERACION = 9816107");
        // A type 11 document taking 4 units of the same product.
        documento(9816108, 11, "2036-05-12", "TK-16108", "R16-M1", 4, 0, 1, null, null);
        // The sale's line is tied to the consignment's line through its ID_TRANSACCION. The inner
        // query is wrapped in the derived table x because MySQL refuses a subquery that reads the
        // same table being updated.
        sql("UPDATE far_operaciones_detalle SET ID_CLIENTE_CONSIGNACION = 9161, ID_TRANSACCION_CONSIGNACION = "
            + "(SELECT ID_TRANSACCION FROM (SELECT ID_TRANSACCION FROM far_operaciones_detalle WHERE ID_OPERACION = 9816107) x) "
            + "WHERE ID_OPERACION = 9816108");
        ReporteExistenciasConsignacion r = abrir("Existencias en Consignacion", ReporteExistenciasConsignacion.class);
        String texto = vista(() -> {
            ((javax.swing.JTextField) Sesion.campo(r, "nombreProducto")).setText("TUERCA CONSIGNADA");
            Sesion.click(r, "jButton1");
        });
        // 10 units consigned less the 4 sold against them leave 6.00 with the client.
        assertTrue(texto.contains("Cliente: FERRETERIA CONSIGNA") && texto.contains("TUERCA CONSIGNADA\n10.00\n4.00\n6.00"), texto);
    }

    @Test
    void kardexDeLasConsignas() throws Exception {
        producto("R16-K1", "PERNO EN KARDEX", 1);
        sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9162, 'TALLER KARDEX')");
        documento(9816109, 500, "2036-06-10", "CO-16109", "R16-K1", 9, 0, 1, "ID_CLIENTE", "9162");
        // Unlike the previous test, the sale is not tied to a consignment transaction; both lines
        // only carry the client, set below.
        documento(9816110, 11, "2036-06-12", "TK-16110", "R16-K1", 3, 0, 1, null, null);
        sql("UPDATE far_operaciones_detalle SET ID_CLIENTE_CONSIGNACION = 9162 WHERE ID_OPERACION IN (9816109, 9816110)");
        ReporteKardexMeltevia r = abrir("Kardex de Consignas", ReporteKardexMeltevia.class);
        String texto = vista(() -> {
            fechas(r, "2036/06/01", "2036/06/30");
            ((javax.swing.JTextField) Sesion.campo(r, "nombreProducto")).setText("PERNO EN KARDEX");
            Sesion.click(r, "jButton1");
        });
        // The kardex keeps a running balance. The consignment row shows 9.00 and a balance of
        // 9.00, and the sale shows 3.00 in the next column and a balance of 9 − 3 = 6.00. The
        // blank line after the client name stands for an empty column.
        assertTrue(texto.contains("CO-16109\nTALLER KARDEX\n\n9.00\n0.00\n9.00") && texto.contains("TK-16110\nTALLER KARDEX\n\n0.00\n3.00\n6.00"),
                   texto);
    }

    @Test
    void inventarioGerencialDeLaFamilia() throws Exception {
        producto("R16-G1", "BISAGRA GERENCIAL", 3);
        // producto always writes family 9161, so the product is moved to its own family 9163 only
        // after that call, and the family filter then finds just this product.
        sql("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (9163, 'R16 GERENCIAL', 1)",
            "UPDATE far_productos SET ID_PRODUCTO_FAMILIA = 9163 WHERE ID_PRODUCTO = 'R16-G1'");
        documento(9816111, 7, "2036-07-10", "AE-16111", "R16-G1", 0, 12, 3, null, null);
        ReporteExistenciasInventarioGerencial r = abrir("Inventario Gerencial", ReporteExistenciasInventarioGerencial.class);
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "nombreFamiliaProductos"), "R16 GERENCIAL");
            Sesion.click(r, "jButton1");
        });
        // Branch 1 appears as CASA MATRIZ with the 12 units entered.
        assertTrue(texto.contains("Familia: R16 GERENCIAL") && texto.contains("BISAGRA GERENCIAL\nCASA MATRIZ\n\n12.00"), texto);
    }

    /** A product name typed with a leading space still filters by its word, in the inventory and in the kardex. */
    @Test
    void unEspacioDeMasEnElNombreNoQuitaElFiltro() throws Exception {
        producto("R16-G3", "ARGOLLA ESPACIADA", 3);
        producto("R16-G4", "CADENA ESPACIADA", 3);
        // Both products share family 9165 and both are consigned to the same client below, so
        // without the name filter each would appear in both reports.
        sql("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (9165, 'R16 ESPACIOS', 1)",
            "UPDATE far_productos SET ID_PRODUCTO_FAMILIA = 9165 WHERE ID_PRODUCTO IN ('R16-G3', 'R16-G4')",
            "REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE) VALUES (9165, 'TALLER ESPACIOS')");
        documento(9816117, 500, "2036-07-11", "CO-16117", "R16-G3", 2, 0, 3, "ID_CLIENTE", "9165");
        documento(9816118, 500, "2036-07-11", "CO-16118", "R16-G4", 2, 0, 3, "ID_CLIENTE", "9165");
        sql("UPDATE far_operaciones_detalle SET ID_CLIENTE_CONSIGNACION = 9165 WHERE ID_OPERACION IN (9816117, 9816118)");
        ReporteExistenciasInventarioGerencial r = abrir("Inventario Gerencial", ReporteExistenciasInventarioGerencial.class);
        // The leading space in " ARGOLLA" must not stop the name filter from matching, so CADENA
        // ESPACIADA has to drop out.
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "nombreFamiliaProductos"), "R16 ESPACIOS");
            ((javax.swing.JTextField) Sesion.campo(r, "nombreProducto")).setText(" ARGOLLA");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("ARGOLLA ESPACIADA") && !texto.contains("CADENA ESPACIADA"), texto);
        // The inventory screen is closed before the kardex screen is opened with a new login.
        Sesion.cerrarTodo();
        ReporteKardexMeltevia k = abrir("Kardex de Consignas", ReporteKardexMeltevia.class);
        texto = vista(() -> {
            fechas(k, "2036/07/01", "2036/07/31");
            ((javax.swing.JTextField) Sesion.campo(k, "nombreProducto")).setText(" ARGOLLA");
            Sesion.click(k, "jButton1");
        });
        // The kardex lists documents, so the filter is checked by document number: CO-16117
        // carries ARGOLLA and CO-16118 carries CADENA.
        assertTrue(texto.contains("CO-16117") && !texto.contains("CO-16118"), texto);
    }

    @Test
    void inventarioGerencialPorFamilia() throws Exception {
        producto("R16-F1", "CANDADO POR FAMILIA", 4);
        sql("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (9164, 'R16 POR FAMILIA', 1)",
            "UPDATE far_productos SET ID_PRODUCTO_FAMILIA = 9164 WHERE ID_PRODUCTO = 'R16-F1'");
        // 5 units in at cost 4.
        documento(9816112, 7, "2036-08-10", "AE-16112", "R16-F1", 0, 5, 4, null, null);
        ReporteExistenciasInventarioGerencialPorFamilia r = abrir("Inventario Gerencial por Familia",
                                                                  ReporteExistenciasInventarioGerencialPorFamilia.class);
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "nombreFamiliaProductos"), "R16 POR FAMILIA");
            Sesion.click(r, "jButton1");
        });
        // The family line is followed by 1, then 5.00 units and 5 × 4 = 20.00.
        assertTrue(texto.contains("R16 POR FAMILIA\n1\n5.00\n20.00"), texto);
    }

    @Test
    void existenciasContraSusMinimosYMaximos() throws Exception {
        producto("R16-N1", "BROCA BAJO MINIMO", 1);
        documento(9816113, 7, "2036-09-10", "AE-16113", "R16-N1", 0, 3, 1, null, null);
        // Minimum 10 and maximum 20 for the product at branch 1, against a stock of 3.
        sql("REPLACE INTO far_productos_minimos_maximos (ID_PRODUCTO, ID_SUCURSAL, EXISTENCIA_MINIMA, EXISTENCIA_MAXIMA) VALUES ('R16-N1', 1, 10, 20)");
        ReporteExistenciasMinimosMaximos r = abrir("Existencias Minimos y Maximos", ReporteExistenciasMinimosMaximos.class);
        String texto = vista(() -> {
            ((javax.swing.JTextField) Sesion.campo(r, "idProducto")).setText("R16-N1");
            Sesion.click(r, "jButton1");
        });
        // The stock of 3 less the minimum of 10 gives -7.00.
        assertTrue(texto.contains("BROCA BAJO MINIMO\n10.00\n20.00\n3.00\n-7.00\n0.00"), texto);
    }

    @Test
    void salidasDeLasBodegasDeLaSucursal() throws Exception {
        producto("R16-B1", "LIJA DE BODEGA", 0.5);
        // 6 units out at cost 0.5.
        documento(9816114, 13, "2036-10-10", "AS-16114", "R16-B1", 6, 0, 0.5, null, null);
        ReporteSalidaBodegas r = abrir("Salidas de Bodegas", ReporteSalidaBodegas.class);
        String texto = vista(() -> {
            fechas(r, "2036/10/01", "2036/10/31");
            Sesion.click(r, "jButton1");
        });
        // Branch 1 appears as the warehouse CASA MATRIZ, and the line's value is 6 × 0.5 = 3.00.
        assertTrue(texto.contains("Bodega: CASA MATRIZ") && texto.contains("AS-16114\nR16-B1\nLIJA DE BODEGA\n6.00\n0.50\n3.00"), texto);
    }

    @Test
    void ordenesDeEnvioPendientes() throws Exception {
        producto("R16-O1", "CAJA ENVIADA", 2);
        // A type 104 shipment to branch 2 with RECIBIDA 'No', which the Pendientes filter has to
        // pick up.
        documento(9816115, 104, "2036-11-10", "OE-16115", "R16-O1", 8, 0, 2, "ID_SUCURSAL_RECIBE, RECIBIDA", "2, 'No'");
        ReporteOrdenesEnvio r = abrir("Ordenes de Envio", ReporteOrdenesEnvio.class);
        String texto = vista(() -> {
            fechas(r, "2036/11/01", "2036/11/30");
            elegir(Sesion.campo(r, "estado"), "Pendientes");
            elegir(Sesion.campo(r, "tipoReporte"), "Detallado");
            Sesion.click(r, "jButton1");
        });
        // The header names the sending branch 1 and the receiving branch 2, and shows 'No' as
        // PENDIENTE.
        assertTrue(texto.contains("Orden No. OE-16115   10/11/2036   De: CASA MATRIZ   Para: SUCURSAL CENTRO   PENDIENTE")
                   && texto.contains("CAJA ENVIADA\n8.00"), texto);
    }

    @Test
    void ordenesDeEnvioConCostoConsolidadas() throws Exception {
        producto("R16-O2", "CAJA CON COSTO", 2.5);
        // This one is marked RECIBIDA 'Si', which the row shows as RECIBIDA.
        documento(9816116, 104, "2036-12-10", "OE-16116", "R16-O2", 4, 0, 2.5, "ID_SUCURSAL_RECIBE, RECIBIDA", "2, 'Si'");
        ReporteOrdenesEnvioCosto r = abrir("Ordenes de Envio con Costo", ReporteOrdenesEnvioCosto.class);
        String texto = vista(() -> {
            fechas(r, "2036/12/01", "2036/12/31");
            elegir(Sesion.campo(r, "tipoReporte"), "Consolidado");
            Sesion.click(r, "jButton1");
        });
        // Consolidated, the order gives one row: 4 units and 4 × 2.5 = 10.00.
        assertTrue(texto.contains("Ordenes de Envio con Costo Consolidado")
                   && texto.contains("OE-16116\n10/12/2036\nCASA MATRIZ\nSUCURSAL CENTRO\nRECIBIDA\n4.00\n10.00"), texto);
    }
}
