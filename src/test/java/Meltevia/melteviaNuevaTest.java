/*
 * Tests the consignment screen, opened from the menu and its admin window. The helper cargar
 * writes a temporary .xls with a header row and one row per line. It then presses the Excel button
 * and approves that file in the chooser that Inventario.selector returns. The first test loads two
 * lines, deletes one and loads another to check sequence numbers. The second saves a consignment
 * and prints its delivery note, with printing captured through Impresiones, whose capture is ended
 * after each test.
 */
package Meltevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import Ventas.Venta;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class melteviaNuevaTest {

    @AfterEach
    void cerrar() throws Exception {
        // The print capture started by Impresiones.conectar is ended before the windows are closed
        // and the messages read.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Loads the sheet through the Excel button; filas are code, name (null: left blank), cost, units. */
    private static void cargar(melteviaNueva n, Object[]... filas) throws Exception {
        File xls = File.createTempFile("consignacion", ".xls");
        xls.deleteOnExit();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            // Row 0 is a header; lines start at row 1.
            wb.createSheet().createRow(0).createCell(0).setCellValue("Codigo");
            for (int i = 0; i < filas.length; i++) {
                HSSFRow fila = wb.getSheetAt(0).createRow(i + 1);
                fila.createCell(0).setCellValue((String) filas[i][0]);
                // With a null name the cell is not created at all: this is the blank-name row the
                // first test covers.
                if (filas[i][1] != null) {
                    fila.createCell(1).setCellValue((String) filas[i][1]);
                }
                fila.createCell(2).setCellValue((Double) filas[i][2]);
                fila.createCell(3).setCellValue((Double) filas[i][3]);
            }
            wb.write(out);
        }
        // The click goes through Sesion.despues since it opens a file chooser, which
        // Inventario.selector then returns so a file can be picked.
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
        // Built once and read after each load: each line as "correlativo code units", ordered by
        // ID_TRANSACCION and joined by commas.
        String lineas = "SELECT GROUP_CONCAT(CONCAT_WS(' ', CORRELATIVO, ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) ORDER BY ID_TRANSACCION) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + Sesion.campo(n, "idOperacion");
        cargar(n, new Object[] {"M44-C1", null, 2d, 3d}, new Object[] {"M44-C2", "TUERCA M44", 1d, 4d});
        assertEquals("1 M44-C1 3,2 M44-C2 4", Venta.esperar(lineas, "1 M44-C1 3,2 M44-C2 4"));
        JTable tabla = Sesion.campo(n, "jTable1");
        // Waits up to 100 × 100 ms for both lines to show in the table before selecting one.
        for (int i = 0; i < 100 && tabla.getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> {
            // The first row is selected and jButton4 is pressed to delete it.
            tabla.setRowSelectionInterval(0, 0);
            Sesion.click(n, "jButton4");
        });
        cargar(n, new Object[] {"M44-C1", "TORNILLO M44", 2d, 5d});
        // The line loaded after the delete takes number 3, not a number already used by 1 or 2.
        assertEquals("1 M44-C1 3,2 M44-C2 4,3 M44-C1 5", Venta.esperar(lineas, "1 M44-C1 3,2 M44-C2 4,3 M44-C1 5"));
    }

    /** A saved consignment prints its delivery note with the layout its type (101) has at the branch. */
    @Test
    void unaConsignacionGuardadaImprimeSuNotaDeRemision() throws Exception {
        Inventario.producto("M44-R1", "ARANDELA M44", 2, 20, 94403);
        // Sets the jasper for branch 1 and type 101; the finally block reuses this text with NULL
        // in place of the parameter.
        String layout = "UPDATE far_tipo_operaciones_impresiones SET JASPER = ? WHERE ID_SUCURSAL = 1 AND ID_TIPO_OPERACION = 101";
        try (Connection c = TestSupport.connection(); PreparedStatement st = c.prepareStatement(layout)) {
            st.setBytes(1, getClass().getResourceAsStream("/Tools/Reportes/consignacion.jasper").readAllBytes());
            st.executeUpdate();
            // Customer 94403 is the one typed into the consignment, and its name is what the
            // printed note must contain.
            c.createStatement().executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (94403, 'CLIENTE REMISION M44', 1)");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Consignaciones");
            melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
            Sesion.despues(() -> Sesion.click(m, "jButton4"));
            melteviaNueva n = Sesion.ventana(melteviaNueva.class, 10);
            cargar(n, new Object[] {"M44-R1", "ARANDELA M44", 2d, 3d});
            JTable lineas = Sesion.campo(n, "jTable1");
            // Waits up to 100 × 100 ms for the loaded line to appear.
            for (int i = 0; i < 100 && lineas.getRowCount() == 0; i++) {
                Thread.sleep(100);
            }
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(n, "idCliente")).setText("94403");
                ((JTextField) Sesion.campo(n, "nombreCliente")).setText("CLIENTE REMISION M44");
                ((JTextField) Sesion.campo(n, "idVendedor")).setText("admin");
                ((JTextField) Sesion.campo(n, "nombreVendedor")).setText("ADMINISTRADOR");
                ((calendar2.gnu.gui.datepicker.JPanelDatePicker) Sesion.campo(n, "fechaVencimiento")).setText("2030/01/31");
                // jButton6 saves the consignment with the customer, seller and due date set above.
                Sesion.click(n, "jButton6");
            });
            // Capture starts only now, so the text checked comes from jButton7's printing.
            Impresiones.conectar();
            Sesion.edt(() -> Sesion.click(n, "jButton7"));
            assertTrue(Impresiones.impreso().contains("CLIENTE REMISION M44"), Impresiones.impreso());
        } finally {
            try (Connection c = TestSupport.connection()) {
                // Puts the layout back to NULL even when the test fails.
                c.createStatement().executeUpdate(layout.replace("?", "NULL"));
            }
        }
    }
}
