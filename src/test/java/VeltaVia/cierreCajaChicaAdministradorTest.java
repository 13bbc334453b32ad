/*
 * Drives the petty-cash administrator window end to end against the database. Each test logs in,
 * opens the window from the menu and works a petty-cash box: opening it, closing it with typed
 * amounts and printing the closing report, then checking the stored closure row and the report's
 * text. Every test uses box 9301 of branch 2. preparar inserts that box fresh before each test and
 * cerrar removes it with its closures afterwards, so each test starts with no closure for it.
 * cerrar also closes the windows and resets branch 2's report-logo flag, which the logo test turns
 * on.
 */
package VeltaVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The petty cash box 9301 of branch 2. */
class cierreCajaChicaAdministradorTest {

    @BeforeEach
    void preparar() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Leftovers from a run that stopped before cerrar are removed first, so the insert of
            // box 9301 below, and each closure query, starts from no rows for it.
            limpiar(st);
            st.executeUpdate("INSERT INTO far_sucursales_caja_chica (ID_CAJA_CHICA, ID_SUCURSAL, NOMBRE_CAJA_CHICA) VALUES (9301, 2, 'CAJA CHICA R2A')");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        // Windows are closed before the rows they show are deleted.
        Sesion.cerrarTodo();
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            limpiar(st);
            // Resets the flag the logo test sets to 'Si'; since cerrar runs after every test, no
            // later test inherits the logo.
            st.executeUpdate("UPDATE far_sucursales SET MOSTRAR_LOGO_REPORTE = 'No' WHERE ID_SUCURSAL = 2");
        }
    }

    private static void limpiar(Statement st) throws Exception {
        // Closures go first, before the box row they refer to by ID_CAJA_CHICA.
        st.executeUpdate("DELETE FROM far_cierres_caja_chica WHERE ID_CAJA_CHICA = 9301");
        st.executeUpdate("DELETE FROM far_sucursales_caja_chica WHERE ID_CAJA_CHICA = 9301");
    }

    private static void elegir(JComboBox<?> combo, String texto) {
        // Items are compared by their String.valueOf text and every item is checked with no break.
        // With duplicate labels the last match stays selected; with none the selection is left as
        // it was.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).equals(texto)) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /** The row of the administrator's list that shows the box, or -1. */
    private static int fila(JTable tabla) {
        // Column 5 holds the box name; the first row showing it is returned, and that is the row
        // later clicks act on.
        TableModel m = tabla.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if ("CAJA CHICA R2A".equals(m.getValueAt(r, 5))) {
                return r;
            }
        }
        return -1;
    }

    @Test
    void seAbreSeCierraYSeVeElCierreDeLaCajaChica() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Administrador de Caja Chica");
        cierreCajaChicaAdministrador a = Sesion.ventana(cierreCajaChicaAdministrador.class, 10);

        Sesion.despues(() -> Sesion.click(a, "jButton1"));
        aperturaCajaChica apertura = Sesion.ventana(aperturaCajaChica.class, 10);
        Sesion.edt(() -> {
            elegir(Sesion.campo(apertura, "cajachica"), "CAJA CHICA R2A");
            ((JTextField) Sesion.campo(apertura, "fondoAutorizado")).setText("500.00");
            // Opens box R2A with a fund of 500.00; the list afterwards must show it with column 2
            // still empty.
            Sesion.click(apertura, "jButton1");
        });
        JTable tabla = a.jTable1;
        int r = fila(tabla);
        // Whatever the program reported becomes the failure text when the box's row is missing.
        assertTrue(r >= 0, TestSupport.messages().toString());
        // Column 2 is empty while the box is open; after the close it holds the closing date, as
        // checked further down.
        assertEquals("", tabla.getModel().getValueAt(r, 2));

        Sesion.edt(() -> tabla.setRowSelectionInterval(r, r));
        // With the box's row selected, jButton3 opens the new-closure window.
        Sesion.despues(() -> Sesion.click(a, "jButton3"));
        cierreCajaChicaNuevo cierre = Sesion.ventana(cierreCajaChicaNuevo.class, 10);
        Sesion.edt(() -> {
            elegir(Sesion.campo(cierre, "cajachica"), "CAJA CHICA R2A");
            ((JTextField) Sesion.campo(cierre, "totalReintegrar")).setText("300.00");
            ((JTextField) Sesion.campo(cierre, "liquidacionTransito")).setText("50.00");
            ((JTextField) Sesion.campo(cierre, "efectivoFlotante")).setText("25.00");
            JTextField efectivo = Sesion.campo(cierre, "efectivoEnCaja");
            efectivo.setText("100.00");
            // setText fires no key events, so a KEY_RELEASED of '0' is dispatched by hand to make
            // listeners on key release run over the typed amounts.
            efectivo.dispatchEvent(new java.awt.event.KeyEvent(efectivo, java.awt.event.KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_0, '0'));
        });
        // The expected 25 is what remains of the 500.00 fund after 300 + 50 + 25 + 100.
        assertEquals("25", ((JTextField) Sesion.campo(cierre, "Total")).getText());
        // jButton3 of the closure window saves it; the row read next must then exist.
        Sesion.edt(() -> Sesion.click(cierre, "jButton3"));

        String hoy;
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT FECHA_CIERRE, FONDO_AUTORIZADO, TOTAL_REINTEGRAR, LIQUIDACION_TRANSITO, "
                                            + "VALOR_EFECTIVO_FLOTANTE, EFECTIVO_EN_CAJA, ID_USUARIO, ID_SUCURSAL "
                                            + "FROM far_cierres_caja_chica WHERE ID_CAJA_CHICA = 9301")) {
            assertTrue(rs.next(), TestSupport.messages().toString());
            // Today's date is taken through GeneralTools over the program's connection, not from
            // the JVM clock.
            hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
            assertEquals(hoy, rs.getString(1));
            // The stored amounts come back with two decimals, and the closure is recorded under
            // user admin and branch 2, the box's branch.
            assertEquals("500.00 300.00 50.00 25.00 100.00 admin 2", rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4)
                         + " " + rs.getString(5) + " " + rs.getString(6) + " " + rs.getString(7) + " " + rs.getString(8));
        }
        // The list shows the close without reopening the window: column 2 now holds today's date.
        assertEquals(hoy, tabla.getModel().getValueAt(fila(tabla), 2));

        Sesion.edt(() -> {
            // The row is looked up again rather than reusing r, in case the refreshed list places
            // it elsewhere.
            tabla.setRowSelectionInterval(fila(tabla), fila(tabla));
            Sesion.click(a, "jButton6");
        });
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        assertTrue(vista != null, TestSupport.messages().toString());
        // The report is read from the viewer window as plain text. It must name the box and the
        // branch, and show the fund, the reimbursement, the 25.00 and the closing date.
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        assertTrue(texto.contains("CAJA CHICA R2A") && texto.contains("SUCURSAL CENTRO") && texto.contains("500.00")
                   && texto.contains("300.00") && texto.contains("25.00") && texto.contains("Cierre: " + hoy), texto);
    }

    /** A fund typed with a thousands separator is kept whole. */
    @Test
    void unFondoConSeparadorDeMilesSeGuardaEntero() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Administrador de Caja Chica");
        cierreCajaChicaAdministrador a = Sesion.ventana(cierreCajaChicaAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton1"));
        aperturaCajaChica apertura = Sesion.ventana(aperturaCajaChica.class, 10);
        Sesion.edt(() -> {
            elegir(Sesion.campo(apertura, "cajachica"), "CAJA CHICA R2A");
            ((JTextField) Sesion.campo(apertura, "fondoAutorizado")).setText("1,500.00");
            Sesion.click(apertura, "jButton1");
        });
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT FONDO_AUTORIZADO FROM far_cierres_caja_chica WHERE ID_CAJA_CHICA = 9301")) {
            assertTrue(rs.next(), TestSupport.messages().toString());
            assertEquals("1500.00", rs.getString(1));
        }
    }

    @Test
    void unaSucursalQueMuestraSuLogoVeElCierreConElLogo() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Turns on the report logo for branch 2; cerrar turns it off again.
            st.executeUpdate("UPDATE far_sucursales SET MOSTRAR_LOGO_REPORTE = 'Si' WHERE ID_SUCURSAL = 2");
            // A closure of box 9301 dated yesterday, opened at 08:00 and closed at 17:00, with
            // 750.00 as both fund and cash. Its dates are written in DATE_FORMAT's %Y/%m/%d form.
            st.executeUpdate("INSERT INTO far_cierres_caja_chica (ID_CIERRE_CAJA, ID_CAJA_CHICA, ID_SUCURSAL, FECHA_APERTURA, HORA_APERTURA, "
                             + "FECHA_CIERRE, HORA_CIERRE, ID_USUARIO, ID_CAJA, FONDO_AUTORIZADO, EFECTIVO_EN_CAJA) VALUES "
                             + "(9301, 9301, 2, DATE_FORMAT(NOW() - INTERVAL 1 DAY, '%Y/%m/%d'), '08:00:00', "
                             + "DATE_FORMAT(NOW() - INTERVAL 1 DAY, '%Y/%m/%d'), '17:00:00', 'admin', 'PC-R2A', 750.00, 750.00)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Administrador de Caja Chica");
        cierreCajaChicaAdministrador a = Sesion.ventana(cierreCajaChicaAdministrador.class, 10);
        Sesion.edt(() -> {
            // The date field is set to 2000/01/01, which lies before yesterday's closure, and the
            // list is reloaded directly on the frame. Both happen on the event thread, before the
            // row of box 9301 is chosen.
            a.calendarPanel.setText("2000/01/01");
            a.LoadTable();
            a.jTable1.setRowSelectionInterval(fila(a.jTable1), fila(a.jTable1));
            Sesion.click(a, "jButton6");
        });
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        assertTrue(vista != null, TestSupport.messages().toString());
        JasperPrint reporte = Impresiones.reporte(vista);
        // With the logo on, the report shown is the one named ReporteCierreCajaChicaDetalleV2; it
        // must show 750.00 and hold exactly one image.
        assertEquals("ReporteCierreCajaChicaDetalleV2", reporte.getName());
        assertTrue(Impresiones.texto(reporte).contains("750.00") && Impresiones.imagenes(reporte) == 1, Impresiones.texto(reporte));
    }
}
