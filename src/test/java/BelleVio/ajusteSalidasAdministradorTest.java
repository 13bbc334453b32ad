/*
 * Exercises the exit-adjustment screens, where stock leaves a branch, once by hand and once from a
 * spreadsheet. The manual test asks to take out more units than exist, expects a warning with the
 * product list still open, then takes out exactly the stock and checks the saved operation, its
 * units and the zero stock left. The spreadsheet test writes a small .xls with Apache POI, loads
 * it through the file chooser, waits for the detail line to reach the database and saves without
 * any message. Both find the saved operation by excluding the operation numbered after the seed.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaOrdenEnvio;

import Tools.TestSupport;

import Ventas.Venta;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajusteSalidasAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unAjusteDeSalidaNoSacaMasQueLaExistencia() throws Exception {
        // Seeds 5 units, so a request for 6 must be refused and one for 5 empties the stock.
        Inventario.producto("R3D-AS1", "CAJA DE CLAVOS", 4, 5, 93201);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Salida");
        ajusteSalidasAdministrador a = Sesion.ventana(ajusteSalidasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteSalidas o = Sesion.ventana(ajusteSalidas.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosSalidaOrdenEnvio lps = Inventario.ventana(ListaProductosSalidaOrdenEnvio.class, o);
        // Reading the messages here clears the ones left by opening the screens, so the check
        // below looks only at what the oversize request raises.
        TestSupport.messages();
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lps, "idProducto");
            codigo.setText("R3D-AS1");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(lps, "Cantidad")).setText("6");
            Sesion.click(lps, "jButton2");
        });
        // Asking for 6 of 5 units must raise the "No hay suficientes existencias" warning and
        // leave the list showing, so the quantity can be corrected in place.
        assertTrue(TestSupport.messages().stream().anyMatch(m -> m.contains("No hay suficientes existencias")));
        assertTrue(lps.isShowing());
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(lps, "Cantidad")).setText("5");
            Sesion.click(lps, "jButton2");
        });
        // After the accepted line the list is expected to hide and then show again; it is then
        // closed by hand and must hide before the adjustment is saved with jButton6.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AS1' AND ID_OPERACION <> -93201");
        assertEquals("13 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // 5 units out of 5 leave the stock at 0; the sum is compared as the database prints it,
        // with six decimals.
        assertEquals("5.000000", Inventario.valor("SELECT SUM(UNIDADES_VENDIDAS) FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        assertEquals("0", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AS1'))"));
    }

    @Test
    void unaSalidaCargadaDeExcelTomaUnaFilaSinNombreYTerminaSinError() throws Exception {
        Inventario.producto("R3D-AS2", "CAJA DE TUERCAS", 2, 5, 93202);
        // Columns: code, name (left blank), cost, units; the first row heads them.
        File xls = File.createTempFile("salida", ".xls");
        // The temporary file is removed when the JVM exits.
        xls.deleteOnExit();
        // The try-with-resources closes workbook and stream right after the write, so the file is
        // complete before the screen reads it.
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet hoja = wb.createSheet();
            hoja.createRow(0).createCell(0).setCellValue("Codigo");
            HSSFRow fila = hoja.createRow(1);
            fila.createCell(0).setCellValue("R3D-AS2");
            // Cell 1 is never created, which leaves the name empty; cost 2 goes in cell 2 and 3
            // units in cell 3.
            fila.createCell(2).setCellValue(2);
            fila.createCell(3).setCellValue(3);
            wb.write(out);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Salida");
        ajusteSalidasAdministrador a = Sesion.ventana(ajusteSalidasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteSalidas o = Sesion.ventana(ajusteSalidas.class, 10);
        // Clears earlier messages so the empty-list check after saving covers only the load and
        // the save.
        TestSupport.messages();
        Sesion.despues(() -> Sesion.click(o, "btnCargarExcel"));
        // The chooser that the button opened is fetched, and setting the file and approving it on
        // the EDT acts as the user's pick.
        JFileChooser selector = Inventario.selector();
        Sesion.edt(() -> {
            selector.setSelectedFile(xls);
            selector.approveSelection();
        });
        String unidades = "SELECT SUM(UNIDADES_VENDIDAS) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AS2' AND ID_OPERACION <> -93202";
        // Venta.esperar waits until the detail sum reaches 3.000000, the units from cell 3, before
        // the adjustment is saved.
        assertEquals("3.000000", Venta.esperar(unidades, "3.000000"));
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        // "[]" means neither the load nor the save showed any message.
        assertEquals("[]", TestSupport.messages().toString());

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AS2' AND ID_OPERACION <> -93202");
        assertEquals("13 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
    }
}
