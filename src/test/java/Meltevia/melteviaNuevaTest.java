package Meltevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Ventas.Venta;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class melteviaNuevaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Loads the sheet through the Excel button; filas are code, name (null: left blank), cost, units. */
    private static void cargar(melteviaNueva n, Object[]... filas) throws Exception {
        File xls = File.createTempFile("consignacion", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            wb.createSheet().createRow(0).createCell(0).setCellValue("Codigo");
            for (int i = 0; i < filas.length; i++) {
                HSSFRow fila = wb.getSheetAt(0).createRow(i + 1);
                fila.createCell(0).setCellValue((String) filas[i][0]);
                if (filas[i][1] != null) {
                    fila.createCell(1).setCellValue((String) filas[i][1]);
                }
                fila.createCell(2).setCellValue((Double) filas[i][2]);
                fila.createCell(3).setCellValue((Double) filas[i][3]);
            }
            wb.write(out);
        }
        Sesion.despues(() -> Sesion.click(n, "jButton5"));
        JFileChooser selector = Inventario.selector();
        Sesion.edt(() -> {
            selector.setSelectedFile(xls);
            selector.approveSelection();
        });
    }

    /**
     * A consignment loaded from Excel takes a row whose name is blank, and lines loaded after one
     * was deleted take new sequence numbers.
     */
    @Test
    void unaConsignacionCargadaDeExcelTomaUnaFilaSinNombreYNoRepiteCorrelativos() throws Exception {
        Inventario.producto("M44-C1", "TORNILLO M44", 2, 20, 94401);
        Inventario.producto("M44-C2", "TUERCA M44", 1, 20, 94402);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consignaciones");
        melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(m, "jButton4"));
        melteviaNueva n = Sesion.ventana(melteviaNueva.class, 10);
        String lineas = "SELECT GROUP_CONCAT(CONCAT_WS(' ', CORRELATIVO, ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) ORDER BY ID_TRANSACCION) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + Sesion.campo(n, "idOperacion");
        cargar(n, new Object[] {"M44-C1", null, 2d, 3d}, new Object[] {"M44-C2", "TUERCA M44", 1d, 4d});
        assertEquals("1 M44-C1 3,2 M44-C2 4", Venta.esperar(lineas, "1 M44-C1 3,2 M44-C2 4"));
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(n, "jTable1")).setRowSelectionInterval(0, 0);
            Sesion.click(n, "jButton4");
        });
        cargar(n, new Object[] {"M44-C1", "TORNILLO M44", 2d, 5d});
        assertEquals("1 M44-C1 3,2 M44-C2 4,3 M44-C1 5", Venta.esperar(lineas, "1 M44-C1 3,2 M44-C2 4,3 M44-C1 5"));
    }
}
