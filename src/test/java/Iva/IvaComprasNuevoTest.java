/*
 * Covers purchase entry in the IVA book. The first test writes one document's JSON twice into a
 * temporary folder, once under a name containing PROCESADO. It picks that folder in the bulk
 * loader's chooser and expects one listed row. A double-click on that row opens IvaComprasNuevo
 * filled from the JSON, and the form is saved into aco_libros_iva. The second test builds the
 * window directly and checks the one-percent withholding against a supplier marked as not a large
 * taxpayer.
 */
package Iva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import JalteLin.AlbeNiaCargaMasiva;

import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Purchases: a folder of electronic documents' JSON listed and one entered in the purchases' book. */
class IvaComprasNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * The text starts with a byte-order mark, so the loader has to read past it. Its amounts add
     * up: taxed 200 + exempt 5 + tax 26 = 231 total.
     */
    static final String JSON = "\ufeff{\"identificacion\":{\"tipoDte\":\"03\",\"numeroControl\":\"DTE-03-0001-000000000009631\","
        + "\"codigoGeneracion\":\"ABCD-9631\",\"fecEmi\":\"2031-03-05\",\"horEmi\":\"10:00:00\"},"
        + "\"emisor\":{\"nit\":\"06149631\",\"nrc\":\"96311\",\"nombre\":\"EMISOR JSON R3F\",\"codActividad\":\"46900\","
        + "\"descActividad\":\"Venta\",\"direccion\":{\"departamento\":\"06\",\"municipio\":\"14\",\"complemento\":\"San Salvador\"},"
        + "\"telefono\":\"22220000\",\"correo\":\"proveedor@localhost\"},"
        + "\"resumen\":{\"totalNoSuj\":0,\"totalExenta\":5.0,\"totalGravada\":200.0,\"montoTotalOperacion\":231.0,"
        + "\"tributos\":[{\"codigo\":\"20\",\"valor\":26.0}],\"pagos\":null},\"selloRecibido\":\"SELLO9631\"}";

    @Test
    void unJsonDeLaCarpetaSeIngresaEnElLibroDeCompras() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE keeps the supplier row fixed across runs; the form later shows this
            // supplier's name rather than the JSON emisor name, and the saved row has ID_PROVEEDOR
            // 9631.
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL) VALUES (9631, 'PROVEEDOR R3F 9631', '9631-1')");
            File carpeta = Files.createTempDirectory("json").toFile();
            Files.writeString(new File(carpeta, "dte9631.json").toPath(), JSON);
            // A second copy whose name contains PROCESADO; the table is expected to hold a single
            // row, so one of the two files is left out.
            Files.writeString(new File(carpeta, "dte9630 PROCESADO.json").toPath(), JSON);

            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Carga Masiva de Json");
            // Choosing the menu entry shows a chooser; this loop looks only at component 0 of each
            // showing dialog's content pane, up to 100 polls of 100 ms.
            JFileChooser fc = null;
            for (int i = 0; i < 100 && fc == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                        fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    }
                }
            }
            JFileChooser elegir = fc;
            Sesion.edt(() -> {
                elegir.setSelectedFile(carpeta);
                elegir.approveSelection();
            });
            AlbeNiaCargaMasiva carga = Sesion.ventana(AlbeNiaCargaMasiva.class, 10);
            assertNotNull(carga);
            Sesion.edt(() -> {
                JTable t = Sesion.campo(carga, "jTable1");
                assertEquals(1, t.getRowCount());
                // The row shows the emission date with slashes, the emisor's name, the generation
                // code and montoTotalOperacion.
                assertEquals("2031/03/05|EMISOR JSON R3F|ABCD-9631|231.0",
                             t.getValueAt(0, 0) + "|" + t.getValueAt(0, 1) + "|" + t.getValueAt(0, 2) + "|" + t.getValueAt(0, 3));
                t.setRowSelectionInterval(0, 0);
                // A synthetic two-click MOUSE_CLICKED on the selected row opens the purchase form.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            });
            IvaComprasNuevo v = Sesion.ventana(IvaComprasNuevo.class, 10);
            assertNotNull(v);
            Sesion.edt(() -> {
                // Amounts are shown with two decimals, and the withholding is 0.00 in this case.
                assertEquals("ABCD-9631|PROVEEDOR R3F 9631|200.00|5.00|26.00|0.00|231.00",
                             String.join("|", texto(v, "numeroDocumento"), texto(v, "nombre"), texto(v, "gravadas"), texto(v, "exentas"),
                                         texto(v, "iva"), texto(v, "retencion"), texto(v, "total")));
                ((JComboBox<?>) campo(v, "nombreSucursal")).setSelectedIndex(1);
                ((JComboBox<?>) campo(v, "tipoDocumento")).setSelectedIndex(1);
                ((javax.swing.JButton) campo(v, "jButton3")).doClick();
            });
            assertTrue(TestSupport.messages().contains("Guardado con exito."));
            // Expected row: book type 4, supplier 9631, fecEmi stored as a DATE, taxed 200.00, tax
            // 26.00 and total 231.00.
            ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', ID_TIPO_LIBRO, ID_PROVEEDOR, FECHA_DOCUMENTO, GRAVADAS, IVA, TOTAL) "
                                           + "FROM aco_libros_iva WHERE NUMERO_DOCUMENTO = 'ABCD-9631'");
            assertTrue(rs.next());
            assertEquals("4|9631|2031-03-05|200.00|26.00|231.00", rs.getString(1));
        }
    }

    @Test
    void unGranContribuyenteRetieneElUnoPorCientoAQuienNoLoEs() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, GRAN_CONTRIBUYENTE) "
                             + "VALUES (9632, 'PROVEEDOR R3F 9632', '9632-1', 'No')");
            Sesion.ingresar("admin", "admin", 0);
            Sesion.edt(() -> {
                IvaComprasNuevo v = new IvaComprasNuevo(null, FrameMain.conn, "admin", FrameMain.IdEmpresa, "", "Si");
                ((JTextField) campo(v, "registro")).setText("9632-1");
                v.buscarTercero();
                ((JTextField) campo(v, "gravadas")).setText("200");
                v.calcularTotales();
                // Taxed 200: 1% withholding is 2.00, and the total is 200 + 26 tax − 2 = 224.00.
                assertEquals("2.00|224.00", texto(v, "retencion") + "|" + texto(v, "total"));
                ((JTextField) campo(v, "gravadas")).setText("99");
                v.calcularTotales();
                // Taxed 99: no withholding, and the total is 99 + 12.87 tax = 111.87, so the 1%
                // only applies from some amount above 99.
                assertEquals("0.00|111.87", texto(v, "retencion") + "|" + texto(v, "total"));
            });
        }
    }

    /**
     * Reads a field by name through reflection on IvaContribuyentesNuevo's own declared fields. o
     * must be that class or a subclass, or Field.get throws IllegalArgumentException, and a name
     * not declared there throws NoSuchFieldException.
     */
    static <T> T campo(Object o, String nombre) throws Exception {
        java.lang.reflect.Field f = IvaContribuyentesNuevo.class.getDeclaredField(nombre);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T valor = (T) f.get(o);
        return valor;
    }

    static String texto(Object o, String nombre) throws Exception {
        return ((JTextField) campo(o, nombre)).getText();
    }
}
