/*
 * Exercises shortage adjustments: built from the administrator with a product added through the
 * purchase picker, which also takes a cost, then saved with a date, refused without one, or filled
 * from an Excel sheet through the import dialog. Stock is checked with the obtenerStock database
 * function for branch 1, rounded so the values compare as whole numbers. Unlike the surplus
 * import, this sheet's data starts at row 0, and its columns are code, cost, units, then lot and
 * expiry.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Listas.ListaProductosCompra;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The adjustments by shortage (type 7): they bring the units of the products they name into stock. */
class ajusteFaltantesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A new adjustment by shortage opened from the administrator, with that product's units added at that cost through its picker. */
    static ajusteFaltantes nuevo(String producto, String unidades, String costo) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Faltantes");
        ajusteFaltantesAdministrador a = Sesion.ventana(ajusteFaltantesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteFaltantes o = Sesion.ventana(ajusteFaltantes.class, 10);
        // The picker here is ListaProductosCompra, so the shared agregar helper is not used; its
        // Costo field gives the line's cost.
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosCompra lista = Sesion.ventana(ListaProductosCompra.class, 10);
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lista, "idProducto");
            codigo.setText(producto);
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(lista, "Cantidad")).setText(unidades);
            ((JTextField) Sesion.campo(lista, "Costo")).setText(costo);
            Sesion.click(lista, "jButton2");
        });
        Inventario.cerrarSiguiente(ListaProductosCompra.class, lista);
        return o;
    }

    @Test
    void unAjustePorFaltantesEntraLasUnidades() throws Exception {
        // Seeded with cost 8 and 5 units under operation -912501.
        Inventario.producto("D12-FA1", "SILLA FALTANTE", 8, 5, 912501);
        ajusteFaltantes o = nuevo("D12-FA1", "3", "8");
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });

        // The product's line other than the seeded one under -912501 is the adjustment's.
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'D12-FA1' AND ID_OPERACION <> -912501");
        assertEquals("7 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // 5 seeded units plus the 3 entered give 8.
        assertEquals("8", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-FA1'))"));
    }

    /** Units changed in the table change the totals the header is saved with: 5 at 8 give 40. */
    @Test
    void lasUnidadesCambiadasEnLaTablaCambianLosTotalesGuardados() throws Exception {
        Inventario.producto("D12-FA3", "SILLA CORREGIDA", 8, 5, 912503);
        ajusteFaltantes o = nuevo("D12-FA3", "3", "8");
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        // In one edt call the units in column 0 go from 3 to 5, the date is set and the save is
        // clicked, so the header totals must come from the table as it stands when saving.
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(o, "jTable1")).setValueAt("5", 0, 0);
            ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'D12-FA3' AND ID_OPERACION <> -912503");
        // 5 units at 8 give 40 for both totals, rounded to two places.
        assertEquals("40.00 40.00", Inventario.valor("SELECT CONCAT(ROUND(TOTAL_GRAVADO, 2), ' ', ROUND(TOTAL_CON_IVA, 2)) FROM far_operaciones WHERE ID_OPERACION = " + id));
    }

    @Test
    void sinFechaNoSeGuarda() throws Exception {
        Inventario.producto("D12-FA2", "SILLA SIN FECHA", 8, 5, 912502);
        ajusteFaltantes o = nuevo("D12-FA2", "1", "8");
        TestSupport.messages();
        // nuevo leaves the date unset, so this save is refused; the wording differs from the
        // surplus screen's.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        assertEquals("[Debe de seleccionar la fecha del ajuste.]", TestSupport.messages().toString());
        // Nothing entered: stock stays at the seeded 5.
        assertEquals("5", Inventario.valor("SELECT ROUND(obtenerStock(1, 'D12-FA2'))"));
    }

    /** A code on two rows of the loaded sheet enters each row's units: 3 and 5. */
    @Test
    void unCodigoEnDosFilasDelExcelEntraLasUnidadesDeCadaFila() throws Exception {
        Inventario.producto("D12-FA4", "SILLA CARGADA", 8, 5, 912504);
        // Columns: code, cost, units.
        File xls = File.createTempFile("faltantes", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            // Rows 0 and 1, both at cost 8, with 3 + 2 × i units: 3, then 5.
            for (int i = 0; i < 2; i++) {
                HSSFRow fila = hoja.createRow(i);
                fila.createCell(0).setCellValue("D12-FA4");
                fila.createCell(1).setCellValue(8);
                fila.createCell(2).setCellValue(3 + 2 * i);
            }
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Faltantes");
        ajusteFaltantesAdministrador a = Sesion.ventana(ajusteFaltantesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteFaltantes o = Sesion.ventana(ajusteFaltantes.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton11"));
        ajustesFaltantesImportarProductos carga = Sesion.ventana(ajustesFaltantesImportarProductos.class, 10);
        // Two rows to load, 0 and 1.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(carga, "archivo")).setText(xls.getPath());
            ((JTextField) Sesion.campo(carga, "filas")).setText("2");
            ((JComboBox<?>) Sesion.campo(carga, "bodega")).setSelectedIndex(1);
            Sesion.click(carga, "jButton2");
        });
        // The dialog closes on a clean load; the adjustment still needs its date and a save.
        Inventario.oculta(carga, 10);
        String hoy = Inventario.valor("SELECT DATE_FORMAT(" + Inventario.HOY + ", '%Y/%m/%d')");
        Sesion.edt(() -> {
            ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            Sesion.click(o, "jButton6");
        });

        // The two rows stay separate lines rather than one line of 8; ordering by units fixes the
        // order of the joined values.
        assertEquals("3,5", Inventario.valor("SELECT GROUP_CONCAT(ROUND(UNIDADES_RECIBIDAS) ORDER BY UNIDADES_RECIBIDAS) FROM far_operaciones_detalle "
                + "WHERE ID_PRODUCTO = 'D12-FA4' AND ID_OPERACION <> -912504"));
    }

    /** A load with an unknown code keeps the import open with its error; the file mended and loaded again, the import closes. */
    @Test
    void unaCargaSinErroresTrasUnaFallidaCierraLaImportacion() throws Exception {
        Inventario.producto("D12-FA6", "SILLA IMPORTADA", 8, 5, 912506);
        // One file, rewritten on each pass.
        File xls = File.createTempFile("faltantes", ".xls");
        xls.deleteOnExit();
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Faltantes");
        ajusteFaltantesAdministrador a = Sesion.ventana(ajusteFaltantesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteFaltantes o = Sesion.ventana(ajusteFaltantes.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton11"));
        ajustesFaltantesImportarProductos carga = Sesion.ventana(ajustesFaltantesImportarProductos.class, 10);
        JTextArea log = Sesion.campo(carga, "log");
        for (String codigo : new String[] { "D12-FA6-NO", "D12-FA6" }) {
            try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
                // Row 0, since this import's data starts there.
                HSSFRow fila = wb.createSheet().createRow(0);
                fila.createCell(0).setCellValue(codigo);
                fila.createCell(1).setCellValue(8);
                fila.createCell(2).setCellValue(2);
                wb.write(out);
            }
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(carga, "archivo")).setText(xls.getPath());
                ((JTextField) Sesion.campo(carga, "filas")).setText("1");
                ((JComboBox<?>) Sesion.campo(carga, "bodega")).setSelectedIndex(1);
                Sesion.click(carga, "jButton2");
            });
            JButton iniciar = Sesion.campo(carga, "jButton2");
            // Ends after about 10 s at most, or sooner when the dialog closes or a load finishes
            // with log text and the start button enabled again.
            for (int i = 0; i < 100 && carga.isShowing() && !(iniciar.isEnabled() && log.getText().length() > 0); i++) {
                Thread.sleep(100);
            }
        }
        Inventario.oculta(carga, 10);
        // After the corrected pass the dialog must be closed; if it is not, the message shows its
        // log.
        assertFalse(carga.isShowing(), log.getText() + TestSupport.messages());
    }

    /** An expiry typed as text, or an empty cell of a date column, leaves the line's expiry empty; the lines are loaded and the import closes. */
    @Test
    void unVencimientoEnTextoOVacioQuedaVacio() throws Exception {
        Inventario.producto("D12-FA8", "SILLA CON FECHA", 8, 5, 912508);
        // Columns: code, cost, units, lot, expiry.
        File xls = File.createTempFile("faltantes", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            // A date format for the cells of the expiry column.
            HSSFCellStyle fecha = wb.createCellStyle();
            fecha.setDataFormat(wb.createDataFormat().getFormat("yyyy/mm/dd"));
            for (int i = 0; i < 2; i++) {
                HSSFRow fila = hoja.createRow(i);
                fila.createCell(0).setCellValue("D12-FA8");
                fila.createCell(1).setCellValue(8);
                fila.createCell(2).setCellValue(3);
                fila.createCell(3).setCellValue("L8");
                // Row 1's expiry cell stays empty but carries the date style.
                fila.createCell(4).setCellStyle(fecha);
            }
            // Row 0's expiry becomes a string cell in spite of the date style.
            hoja.getRow(0).getCell(4).setCellValue("2030/12/31");
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Faltantes");
        ajusteFaltantesAdministrador a = Sesion.ventana(ajusteFaltantesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteFaltantes o = Sesion.ventana(ajusteFaltantes.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton11"));
        ajustesFaltantesImportarProductos carga = Sesion.ventana(ajustesFaltantesImportarProductos.class, 10);
        // Drops messages from opening the screens.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(carga, "archivo")).setText(xls.getPath());
            ((JTextField) Sesion.campo(carga, "filas")).setText("2");
            ((JComboBox<?>) Sesion.campo(carga, "bodega")).setSelectedIndex(1);
            Sesion.click(carga, "jButton2");
        });
        // The load pauses half a second a row.
        Inventario.oculta(carga, 15);
        assertFalse(carga.isShowing(), ((JTextArea) Sesion.campo(carga, "log")).getText() + TestSupport.messages());
        JTable tabla = Sesion.campo(o, "jTable1");
        // Two rows, each with lot L8 in column 6 and an empty expiry in column 7; a null expiry
        // would print as [null], so the value must print as empty.
        assertEquals("2 L8 [] L8 []", tabla.getRowCount() + " " + tabla.getValueAt(0, 6) + " [" + tabla.getValueAt(0, 7) + "] "
                + tabla.getValueAt(1, 6) + " [" + tabla.getValueAt(1, 7) + "]");
    }
}
