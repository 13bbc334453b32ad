/*
 * Tests the finished-product entry screens. One test loads an entry from an .xls sheet and saves
 * it as operation type 301, with the cost stored without IVA. One loads a sheet row whose name
 * cell is empty, and one adds a line through the product list. The last three work on an entry
 * seeded by ingreso and found by seleccionar: annulling it, correcting its units and the 1 %
 * retention of a large-taxpayer company. Clicks that open another window go through Sesion.despues
 * and the others through Sesion.edt, and results are read back with Inventario.valor.
 */
package Produccion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosCompraProduccion;

import Tools.GeneralTools;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ingresoProduccionAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unIngresoDeProductoTerminadoCargadoDeExcelEntraAlCostoSinIva() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Old lines of the product are removed, so the later lookup of ID_OPERACION by product
            // finds only this run's line; REPLACE sets the product up whatever state it was left
            // in.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-IP1'");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('R3D-IP1', 'PAN DULCE', 2, 1, 'A')");
        }
        // Columns: code, name, cost with IVA, units; the first row heads them.
        File xls = File.createTempFile("ingreso", ".xls");
        // The temporary sheet is removed when the JVM exits.
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            hoja.createRow(0).createCell(0).setCellValue("Codigo");
            HSSFRow fila = hoja.createRow(1);
            fila.createCell(0).setCellValue("R3D-IP1");
            fila.createCell(1).setCellValue("PAN DULCE");
            // 11.3 is the cost with IVA. If the line's IVA were 0.13, the average checked at the
            // end would be 11.3 / 1.13 = 10.0000.
            fila.createCell(2).setCellValue(11.3);
            fila.createCell(3).setCellValue(5);
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ingreso de Productos Terminados");
        ingresoProduccionAdministrador a = Sesion.ventana(ingresoProduccionAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton4"));
        ingresoProduccion o = Sesion.ventana(ingresoProduccion.class, 10);
        // jButton11 opens the file chooser that Inventario.selector returns.
        Sesion.despues(() -> Sesion.click(o, "jButton11"));
        JFileChooser selector = Inventario.selector();
        Sesion.edt(() -> {
            selector.setSelectedFile(xls);
            selector.approveSelection();
        });
        // A fixed pause before the loaded grid is saved.
        Thread.sleep(500);
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-IP1'");
        // The saved operation must be of type 301 with state "A".
        assertEquals("301 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // Stock of the product in branch 1 is the 5 units from the sheet.
        assertEquals("5", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-IP1'))"));
        // The cost without the IVA the company's rate gives (the line keeps it).
        assertEquals(Inventario.valor("SELECT ROUND(11.3 / (1 + IVA), 4) FROM far_operaciones_detalle WHERE ID_OPERACION = " + id),
                Inventario.valor("SELECT ROUND(PRECIO_PROMEDIO, 4) FROM far_productos WHERE ID_PRODUCTO = 'R3D-IP1'"));
    }

    /** A sheet row with an empty name cell is loaded with the rows after it, not stopping the load there. */
    @Test
    void unaCeldaVaciaDelExcelNoDetieneLaCarga() throws Exception {
        File xls = File.createTempFile("ingreso", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            hoja.createRow(0).createCell(0).setCellValue("Codigo");
            HSSFRow fila = hoja.createRow(1);
            fila.createCell(0).setCellValue("P56-IP1");
            // Row 1 has no cell 1, so its name is empty, while row 2 is complete.
            fila.createCell(2).setCellValue(11.3);
            fila.createCell(3).setCellValue(5);
            fila = hoja.createRow(2);
            fila.createCell(0).setCellValue("P56-IP2");
            fila.createCell(1).setCellValue("PAN P56");
            fila.createCell(2).setCellValue(2.26);
            fila.createCell(3).setCellValue(4);
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ingreso de Productos Terminados");
        ingresoProduccionAdministrador a = Sesion.ventana(ingresoProduccionAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton4"));
        ingresoProduccion o = Sesion.ventana(ingresoProduccion.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton11"));
        JFileChooser selector = Inventario.selector();
        Sesion.edt(() -> {
            selector.setSelectedFile(xls);
            selector.approveSelection();
        });
        Thread.sleep(500);
        Sesion.edt(() -> {
            TableModel t = ((JTable) Sesion.campo(o, "jTable1")).getModel();
            // Both rows are loaded. Column 0 holds the units read from the sheet as doubles (5.0
            // and 4.0), and row 1, column 1 holds the name "PAN P56".
            assertEquals("2 5.0 4.0 PAN P56", t.getRowCount() + " " + t.getValueAt(0, 0) + " " + t.getValueAt(1, 0) + " " + t.getValueAt(1, 1));
        });
        // No message was shown while loading.
        assertEquals("[]", TestSupport.messages().toString());
    }

    @Test
    void agregarAbreLaListaDeProductosHastaQueSeCierra() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-IP2'");
            // GRAVADO "Si" marks the product as taxed, so its line carries IVA.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('R3D-IP2', 'PAN FRANCES', 2, 1, 'Si', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ingreso de Productos Terminados");
        ingresoProduccionAdministrador a = Sesion.ventana(ingresoProduccionAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton4"));
        ingresoProduccion o = Sesion.ventana(ingresoProduccion.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosCompraProduccion lista = Sesion.ventana(ListaProductosCompraProduccion.class, 10);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lista, "codigo");
            codigo.setText("R3D-IP2");
            Inventario.tecla(codigo, KeyEvent.VK_2);
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText("5");
            ((JTextField) Sesion.campo(lista, "Costo")).setText("2");
            Sesion.click(lista, "jButton2");
        });
        // The product list is closed here, after the line is added and before the entry is saved.
        Inventario.cerrarSiguiente(ListaProductosCompraProduccion.class, lista);
        String hoy = Inventario.valor("SELECT DATE_FORMAT(CURDATE(), '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });
        // 5 units at a cost of 2.00 before IVA.
        assertEquals("5 2.0000", Inventario.valor("SELECT CONCAT(ROUND(UNIDADES_RECIBIDAS), ' ', ROUND(PRECIO_COMPRA / (1 + IVA), 4)) "
                + "FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-IP2'"));
    }

    /**
     * Product producto with 10 units at 2 from an old entry, and today's active production entry -id
     * (number R3D-id) of 10 more at 4, which bring its average cost to 3.
     */
    private static void ingreso(String producto, int id) throws Exception {
        // Per the comment above, 10 units at 2 from an old entry.
        Inventario.producto(producto, "PAN DE YEMA", 2, 10, id + 1);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The seeded entry is stored under the negative id, and deleting it first makes
            // reseeding repeatable.
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = " + -id);
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_PROVEEDOR, "
                    + "ID_FORMA_PAGO, NUM_DOCUMENTO, FACTURA_PROVEEDOR, ESTADO) VALUES (" + -id + ", " + Inventario.HOY + ", 1, 301, 0, 1, 'R3D-" + id + "', '', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA, PRECIO_PROMEDIO, DESCUENTO, LOTE, IVA, DESCRIPCION) VALUES (" + -id + ", 1, 1, '" + producto + "', 10, 4, 3, 0, '', 0, 'PAN DE YEMA')");
            // The product's average is set to that 3, matching the seeded lines.
            st.executeUpdate("UPDATE far_productos SET PRECIO_PROMEDIO = 3 WHERE ID_PRODUCTO = '" + producto + "'");
        }
    }

    /** The administrator, opened from the menu and searched by the entry's number, with its row selected. */
    private static ingresoProduccionAdministrador seleccionar(int id) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ingreso de Productos Terminados");
        ingresoProduccionAdministrador a = Sesion.ventana(ingresoProduccionAdministrador.class, 10);
        // The search must return this entry as row 0, which is then selected for the button the
        // caller presses.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "NoOrden")).setText("R3D-" + id);
            Sesion.click(a, "jButton2");
            ((JTable) Sesion.campo(a, "jTable1")).setRowSelectionInterval(0, 0);
        });
        return a;
    }

    /** Annulling a production entry takes it out of the product's average cost. */
    @Test
    void anularUnIngresoRecalculaElCostoPromedio() throws Exception {
        ingreso("R3D-IP3", 9311);
        ingresoProduccionAdministrador a = seleccionar(9311);
        Sesion.edt(() -> Sesion.click(a, "jButton3"));
        // After the annul the state is "N" and the average falls back to 2, the cost of the 10 old
        // units alone.
        assertEquals("N 2", Inventario.valor("SELECT CONCAT(o.ESTADO, ' ', ROUND(p.PRECIO_PROMEDIO)) FROM far_operaciones o, far_productos p "
                + "WHERE o.ID_OPERACION = -9311 AND p.ID_PRODUCTO = 'R3D-IP3'"));
    }

    /** The units of a saved entry are corrected in its grid and saved. */
    @Test
    void lasUnidadesDeUnIngresoSeCorrigenAlEditarlo() throws Exception {
        ingreso("R3D-IP4", 9313);
        ingresoProduccionAdministrador a = seleccionar(9313);
        Sesion.despues(() -> Sesion.click(a, "jButton1"));
        ingresoProduccion o = Sesion.ventana(ingresoProduccion.class, 10);
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(o, "jTable1")).getModel().setValueAt("8", 0, 0);
            Sesion.click(o, "jButton6");
        });
        assertEquals("8", Inventario.valor("SELECT ROUND(UNIDADES_RECIBIDAS) FROM far_operaciones_detalle WHERE ID_OPERACION = -9313"));
    }

    /** A large-taxpayer company retains 1 % of the entry's amount before IVA, which the grid already shows. */
    @Test
    void laRetencionSeTomaSobreElMontoSinIva() throws Exception {
        ingreso("R3D-IP5", 9315);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_operaciones SET IVA = 0.13 WHERE ID_OPERACION = -9315");
            // 10 units at 22.6 each including 13 % IVA make 226, which is 200.00 before IVA.
            st.executeUpdate("UPDATE far_operaciones_detalle SET PRECIO_COMPRA = 22.6, GRAVADA = 226, EXENTA = 0, IVA = 0.13 WHERE ID_OPERACION = -9315");
        }
        // The company a large taxpayer that retains 1 % (the shipped one is neither); the entry's supplier is none, not one.
        String granContribuyente = FrameMain.granContribuyente;
        // Both statics are saved so that finally can put them back.
        double retencion = GeneralTools.RETENCION;
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            // Set only after Sesion.ingresar, and restored in finally even if the test fails.
            FrameMain.granContribuyente = "Si";
            GeneralTools.RETENCION = 0.01;
            Sesion.menu(f, "Ingreso de Productos Terminados");
            ingresoProduccionAdministrador a = Sesion.ventana(ingresoProduccionAdministrador.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(a, "NoOrden")).setText("R3D-9315");
                Sesion.click(a, "jButton2");
                ((JTable) Sesion.campo(a, "jTable1")).setRowSelectionInterval(0, 0);
            });
            Sesion.despues(() -> Sesion.click(a, "jButton1"));
            ingresoProduccion o = Sesion.ventana(ingresoProduccion.class, 10);
            // Saving the entry as it is makes the retention and total be computed and stored.
            Sesion.edt(() -> Sesion.click(o, "jButton6"));
        } finally {
            FrameMain.granContribuyente = granContribuyente;
            // Restoring the statics keeps the other tests on the company's own settings.
            GeneralTools.RETENCION = retencion;
        }
        // 1 % of 200.00, and the total 200.00 + 26.00 of IVA less it.
        assertEquals("2.00 224.00", Inventario.valor("SELECT CONCAT(FORMAT(RETENCION, 2), ' ', FORMAT(TOTAL_CON_IVA, 2)) FROM far_operaciones WHERE ID_OPERACION = -9315"));
    }
}
