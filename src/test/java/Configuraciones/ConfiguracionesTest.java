/*
 * Exercises the settings screens and the ConfiguracionesClass writes behind them, each test
 * against the live database. GUI tests log in, open a screen from the menu, fill its fields by
 * name inside Sesion.edt and click, then read the stored row back with valor; fila finds a row by
 * its shown text, so tests keep working after a table is sorted. Several tests write values with
 * apostrophes or backslashes and check they come back unchanged. Tests that insert fixed ids or
 * change shared rows remove or restore them in finally blocks, since other tests read the same
 * tables, and cerrar closes the open windows after each test.
 */
package Configuraciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import SortTable.SortableTableModel;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The settings screens of the Configuraciones menu, each through its main action. */
class ConfiguracionesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Runs one query on its own connection and returns column 1 of the first row as text, or null
     * when there is no row; the CONCAT_WS queries let one call check several columns as a single
     * '|' joined string.
     */
    private static String valor(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Scans view rows, since JTable.getValueAt takes view indices, so the index returned stays
     * valid after the table is sorted; String.valueOf lets it match Boolean, number or null cells
     * by text. Returns the first match and throws AssertionError when no row matches.
     */
    private static int fila(JTable t, int columna, String valor) {
        for (int r = 0; r < t.getRowCount(); r++) {
            if (String.valueOf(t.getValueAt(r, columna)).equals(valor)) {
                return r;
            }
        }
        throw new AssertionError(valor + " not listed");
    }

    /** A click of Subir Totales, held a tenth of a second (a step of 2), raises the totals band once: by 10. */
    @Test
    void unClicEnSubirTotalesSubeElPieUnaVez() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A layout for branch 2 and type 995172 whose summary band height is the word PieAlto
            // instead of a number, the same name as the window field read back at the end.
            st.executeUpdate("INSERT INTO far_tipo_operaciones_impresiones (ID_SUCURSAL, ID_TIPO_OPERACION, JASPER_JRXML_BASE) VALUES (2, 995172, "
                    + "'<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"r\" pageWidth=\"200\" pageHeight=\"200\" "
                    + "columnWidth=\"200\" leftMargin=\"0\" rightMargin=\"0\" topMargin=\"0\" bottomMargin=\"0\"><summary><band height=\"PieAlto\"/></summary></jasperReport>')");
            // A one element array lets the lambda passed to Sesion.edt hand the new window back to
            // this thread.
            ajusteImpresionFactura[] a = new ajusteImpresionFactura[1];
            Sesion.edt(() -> a[0] = new ajusteImpresionFactura(c, "2", "995172"));
            JButton subir = Sesion.campo(a[0], "jButton3");
            // Made before the window shows, so that no mouse event of the display loads MouseEvent meanwhile.
            MouseEvent pulsar = new MouseEvent(subir, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
            MouseEvent soltar = new MouseEvent(subir, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
            Sesion.edt(() -> a[0].setVisible(true));
            // Posting press and release to the system event queue with 100 ms between them gives a
            // held click instead of an instant one; the expected single step of 10 depends on that
            // hold.
            EventQueue cola = Toolkit.getDefaultToolkit().getSystemEventQueue();
            cola.postEvent(pulsar);
            Thread.sleep(100);
            cola.postEvent(soltar);
            // PieAlto is read from the window's field, not from the database.
            Sesion.edt(() -> assertEquals(10, (int) Sesion.campo(a[0], "PieAlto")));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // Removes the layout row on a fresh connection, whether or not the assertion
                // passed.
                st.executeUpdate("DELETE FROM far_tipo_operaciones_impresiones WHERE ID_TIPO_OPERACION = 995172");
            }
        }
    }

    @Test
    void unPerfilCrediticioNuevoGuardaSusFormasDePago() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Perfiles Crediticios");
        PerfilesCrediticiosVer ver = Sesion.ventana(PerfilesCrediticiosVer.class, 10);
        Sesion.edt(() -> Sesion.click(ver, "btnNuevo"));
        PerfilesCrediticios perfil = Sesion.ventana(PerfilesCrediticios.class, 10);
        // The id is taken from the new form before saving; it is the key both assertions look up.
        String id = ((JTextField) Sesion.campo(perfil, "txtIdPerfil")).getText();
        Sesion.despues(() -> Sesion.click(perfil, "btnAgregar"));
        PerfilesCrediticiosFormasPago forma = Sesion.ventana(PerfilesCrediticiosFormasPago.class, 10);
        // Payment form at index 2, 30 days, a limit set to "Si" with 750.5; the second assertion
        // expects these back as DIAS_CREDITO, LIMITE_CREDITO and MONTO.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(forma, "cmbFormaPago")).setSelectedIndex(2);
            ((JTextField) Sesion.campo(forma, "txtDiasCredito")).setText("30");
            ((JComboBox<?>) Sesion.campo(forma, "cmbLimiteCredito")).setSelectedItem("Si");
            ((JTextField) Sesion.campo(forma, "txtLimiteCredito")).setText("750.5");
            Sesion.click(forma, "btnGuardar");
        });
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(perfil, "txtPerfil")).setText("CREDITO 30 DIAS");
            // The profile is named and saved only after its payment form was added and saved.
            Sesion.click(perfil, "btnGuardar");
        });
        assertEquals("CREDITO 30 DIAS", valor("SELECT NOMBRE_PERFIL_CREDITICIO FROM far_perfiles_crediticios WHERE ID_PERFIL_CREDITICIO = " + id));
        assertEquals("30|Si|750.5", valor("SELECT CONCAT_WS('|', DIAS_CREDITO, LIMITE_CREDITO, MONTO) FROM far_perfiles_formas_pago "
                + "WHERE ID_PERFIL_CREDITICIO = " + id));
    }

    @Test
    void unCorrelativoNuevoQuedaConSuRangoYSusUsuarios() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Correlativos de Documentos");
        CorrelativosSucursalVer ver = Sesion.ventana(CorrelativosSucursalVer.class, 10);
        Sesion.edt(() -> Sesion.click(ver, "btnNuevo"));
        CorrelativosSucursal nuevo = Sesion.ventana(CorrelativosSucursal.class, 10);
        assertNotNull(nuevo);
        // Document type 11 is chosen by passing a new beansGenericoString with id "11", which
        // relies on the combo finding an equal item; the serie start and end fields hold serie and
        // number joined by '|'.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(nuevo, "cmbDocumento")).setSelectedItem(new beansGenericoString("11", ""));
            ((JTextField) Sesion.campo(nuevo, "txtSerieAutorizada")).setText("22TK");
            ((JTextField) Sesion.campo(nuevo, "txtDesde")).setText("101");
            ((JTextField) Sesion.campo(nuevo, "txtHasta")).setText("600");
            ((JTextField) Sesion.campo(nuevo, "txtNoActual")).setText("101");
            ((JTextField) Sesion.campo(nuevo, "txtSerieAutorizadaI")).setText("22TK|101");
            ((JTextField) Sesion.campo(nuevo, "txtSerieAutorizadaF")).setText("22TK|600");
            ((JTextField) Sesion.campo(nuevo, "txtNoAutorizacion")).setText("AUT-2031-77");
            ((JPanelDatePicker) Sesion.campo(nuevo, "calendarPanel")).setText("2031/05/01");
            JTable usuarios = Sesion.campo(nuevo, "jTable1");
            // Ticks column 2 for the row whose column 0 reads "usuario", so only that user is
            // linked to the new correlative.
            usuarios.setValueAt(true, fila(usuarios, 0, "usuario"), 2);
            Sesion.click(nuevo, "btnGuardar");
        });
        // The authorization number is unique to this test and is how the new correlative's id is
        // found.
        String id = valor("SELECT ID_CORRELATIVO FROM far_sucursales_correlativos WHERE NO_AUTORIZACION = 'AUT-2031-77'");
        try {
            // Six columns give eight '|' parts because the serie start and end values themselves
            // contain '|': 1, 11, 101, 600, then 22TK|101 and 22TK|600.
            assertEquals("1|11|101|600|22TK|101|22TK|600", valor("SELECT CONCAT_WS('|', ID_SUCURSAL, ID_TIPO_OPERACION, DESDE, HASTA, "
                    + "SERIE_AUTORIZADA_INICIO, SERIE_AUTORIZADA_FIN) FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = " + id));
            assertEquals("usuario", valor("SELECT GROUP_CONCAT(ID_USUARIO) FROM far_usuarios_por_documentos_correlativos WHERE ID_CORRELATIVO = " + id));
        } finally {
            // Branch 1's tickets keep the counters other tests give them.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // The user links go first, then the correlative they point at.
                st.executeUpdate("DELETE FROM far_usuarios_por_documentos_correlativos WHERE ID_CORRELATIVO = " + id);
                st.executeUpdate("DELETE FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = " + id);
            }
        }
    }

    @Test
    void laCasillaDeUnUsuarioConLaListaOrdenadaMarcaAEseUsuario() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Correlativos de Documentos");
        CorrelativosSucursalVer ver = Sesion.ventana(CorrelativosSucursalVer.class, 10);
        Sesion.edt(() -> Sesion.click(ver, "btnNuevo"));
        CorrelativosSucursal nuevo = Sesion.ventana(CorrelativosSucursal.class, 10);
        Sesion.edt(() -> {
            JTable usuarios = Sesion.campo(nuevo, "jTable1");
            // By name, Z to A: USUARIO comes before ADMINISTRADOR.
            ((SortableTableModel) usuarios.getModel()).sortByColumn(1, false);
            // After the sort the users sit at other view rows; the tick must land on the row that
            // reads "usuario", and the row for "admin" must stay unticked.
            usuarios.setValueAt(true, fila(usuarios, 0, "usuario"), 2);
            assertEquals(true, usuarios.getValueAt(fila(usuarios, 0, "usuario"), 2));
            assertEquals(false, usuarios.getValueAt(fila(usuarios, 0, "admin"), 2));
        });
    }

    @Test
    void unDocumentoUnicoNuevoEmpiezaSusContadoresEnCero() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Type 998 names DOCUMENTO_UNICO as its correlative column, and type 7802 is the one
            // marked with APLICA_DOCUMENTO_UNICO = 1.
            st.executeUpdate("INSERT INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, COLUMNA_CORRELATIVO, APLICA_DOCUMENTO_UNICO) "
                    + "VALUES (998, 'DOCUMENTO UNICO', 'DOCUMENTO_UNICO', 0), (7802, 'RECIBO DEL DOCUMENTO UNICO', '', 1)");
            // Another correlative's counter for that type.
            st.executeUpdate("INSERT INTO far_correlativos_documentos_unicos VALUES (7800, 7802, 57)");
        }
        String id = null;
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Correlativos de Documentos");
            CorrelativosSucursalVer ver = Sesion.ventana(CorrelativosSucursalVer.class, 10);
            Sesion.edt(() -> Sesion.click(ver, "btnNuevo"));
            CorrelativosSucursal nuevo = Sesion.ventana(CorrelativosSucursal.class, 10);
            // The serie is left empty, so the start and end fields hold only '|' and the number.
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(nuevo, "cmbDocumento")).setSelectedItem(new beansGenericoString("998", ""));
                ((JTextField) Sesion.campo(nuevo, "txtDesde")).setText("1");
                ((JTextField) Sesion.campo(nuevo, "txtHasta")).setText("100");
                ((JTextField) Sesion.campo(nuevo, "txtNoActual")).setText("1");
                ((JTextField) Sesion.campo(nuevo, "txtSerieAutorizadaI")).setText("|1");
                ((JTextField) Sesion.campo(nuevo, "txtSerieAutorizadaF")).setText("|100");
                ((JTextField) Sesion.campo(nuevo, "txtNoAutorizacion")).setText("AUT-UNICO-78");
                ((JPanelDatePicker) Sesion.campo(nuevo, "calendarPanel")).setText("2031/05/01");
                Sesion.click(nuevo, "btnGuardar");
            });
            id = valor("SELECT ID_CORRELATIVO FROM far_sucursales_correlativos WHERE NO_AUTORIZACION = 'AUT-UNICO-78'");
            // Exactly one counter row, for type 7802, starting at 0; the 57 that correlative 7800
            // holds for that type is not copied.
            assertEquals("7802:0", valor("SELECT GROUP_CONCAT(CONCAT(ID_TIPO_OPERACION, ':', CORRELATIVO)) FROM far_correlativos_documentos_unicos "
                    + "WHERE ID_CORRELATIVO = " + id));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // Deleting by type removes both this test's counter and the 7800 row inserted
                // above; the type rows go last, after the rows that refer to them.
                st.executeUpdate("DELETE FROM far_correlativos_documentos_unicos WHERE ID_TIPO_OPERACION = 7802");
                st.executeUpdate("DELETE FROM far_sucursales_correlativos WHERE NO_AUTORIZACION = 'AUT-UNICO-78'");
                st.executeUpdate("DELETE FROM far_tipo_operaciones WHERE ID_TIPO_OPERACION IN (998, 7802)");
            }
        }
    }

    @Test
    void losReportesVanAlCorreoElegidoEnLaListaOrdenada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Two addresses whose names sort to opposite ends, so the descending sort below puts
            // ZZZ COMPRAS above AAA VENTAS.
            st.executeUpdate("INSERT INTO far_correos VALUES (7811, 'AAA VENTAS', 'ventas@example.com'), (7812, 'ZZZ COMPRAS', 'compras@example.com')");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Correos de Reportes Automaticos");
            CorreosReportesAutomaticos correos = Sesion.ventana(CorreosReportesAutomaticos.class, 10);
            Sesion.edt(() -> {
                JTable lista = Sesion.campo(correos, "jTable1");
                ((SortableTableModel) lista.getModel()).sortByColumn(0, false);
                // Row r is the view row of AAA VENTAS in the Z to A order; valueChanged is called
                // directly after selecting it, and then the first report in jTable2 is ticked and
                // saved.
                int r = fila(lista, 0, "AAA VENTAS");
                lista.setRowSelectionInterval(r, r);
                correos.valueChanged();
                ((JTable) Sesion.campo(correos, "jTable2")).setValueAt(true, 0, 0);
                Sesion.click(correos, "btnGuardar");
            });
            // MySQL sums the 0 or 1 of each comparison, so "1|0" means one report row for 7811 and
            // none for 7812 in the whole table.
            assertEquals("1|0", valor("SELECT CONCAT(SUM(ID_CORREO = 7811), '|', SUM(ID_CORREO = 7812)) FROM far_correos_reportes_automaticos"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // Report links are removed before the addresses they refer to.
                st.executeUpdate("DELETE FROM far_correos_reportes_automaticos WHERE ID_CORREO IN (7811, 7812)");
                st.executeUpdate("DELETE FROM far_correos WHERE ID_CORREO IN (7811, 7812)");
            }
        }
    }

    @Test
    void borrarEnLaListaOrdenadaBorraElDescuentoElegido() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_descuentos (ID_DESCUENTO, DESCRIPCION, ID_TIPO_DESCUENTO, FECHA_INICIO, FECHA_FIN, ACTIVO) VALUES "
                    + "(7821, 'VERANO', 1, '2031-06-01', '2031-06-30', 'A'), (7822, 'INVIERNO', 1, '2031-12-01', '2031-12-31', 'A')");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Descuentos");
            Descuentos descuentos = Sesion.ventana(Descuentos.class, 10);
            Sesion.edt(() -> {
                JTable lista = Sesion.campo(descuentos, "jTable1");
                ((SortableTableModel) lista.getModel()).sortByColumn(0, true);
                int r = fila(lista, 1, "VERANO");
                lista.setRowSelectionInterval(r, r);
                // The assertion expects only INVIERNO (7822) left after btnActualizar, so the
                // discount removed is the one picked through the sorted view.
                Sesion.click(descuentos, "btnActualizar");
            });
            assertEquals("7822", valor("SELECT GROUP_CONCAT(ID_DESCUENTO) FROM far_descuentos WHERE ID_DESCUENTO IN (7821, 7822)"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_descuentos WHERE ID_DESCUENTO IN (7821, 7822)");
            }
        }
    }

    @Test
    void unCorreoNuevoRecibeLosReportesMarcados() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Correos de Reportes Automaticos");
        CorreosReportesAutomaticos correos = Sesion.ventana(CorreosReportesAutomaticos.class, 10);
        Sesion.despues(() -> Sesion.click(correos, "btnAgregar"));
        CorreosReportesAutomaticosNuevo nuevo = Sesion.ventana(CorreosReportesAutomaticosNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "txtNombre")).setText("GERENCIA");
            ((JTextField) Sesion.campo(nuevo, "txtCorreo")).setText("gerencia@example.com");
            Sesion.click(nuevo, "btnGuardar");
        });
        // A fixed 300 ms pause before the list is read; GERENCIA must be in jTable1 by then, or
        // fila throws.
        Thread.sleep(300);
        Sesion.edt(() -> {
            JTable lista = Sesion.campo(correos, "jTable1");
            int r = fila(lista, 0, "GERENCIA");
            lista.setRowSelectionInterval(r, r);
            correos.valueChanged();
            JTable reportes = Sesion.campo(correos, "jTable2");
            // Ticks the first report for the newly selected address before saving.
            reportes.setValueAt(true, 0, 0);
            Sesion.click(correos, "btnGuardar");
        });
        try {
            // A count of 1 ties exactly one report to the new address, which is matched by
            // DIRECCION since its id is never read.
            assertEquals("1", valor("SELECT COUNT(*) FROM far_correos c, far_correos_reportes_automaticos r WHERE c.ID_CORREO = r.ID_CORREO "
                    + "AND c.DIRECCION = 'gerencia@example.com'"));
        } finally {
            // The automatic reports of other tests go to their own addresses only.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE r FROM far_correos_reportes_automaticos r, far_correos c WHERE c.ID_CORREO = r.ID_CORREO "
                        + "AND c.DIRECCION = 'gerencia@example.com'");
                st.executeUpdate("DELETE FROM far_correos WHERE DIRECCION = 'gerencia@example.com'");
            }
        }
    }

    @Test
    void elEquipoGuardaSusImpresoras() throws Exception {
        // This machine's host name, the NOMBRE_EQUIPO key that the assertion and the cleanup use
        // for the screen's row.
        String equipo = InetAddress.getLocalHost().getHostName();
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Equipo e Impresoras");
            EquipoImpresoras impresoras = Sesion.ventana(EquipoImpresoras.class, 10);
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(impresoras, "esCaja")).setSelectedItem("No");
                // Only the ES_CAJA combo is changed; saving is expected to write "No" for branch 1
                // and this host.
                Sesion.click(impresoras, "btnGuardar");
            });
            assertEquals("No", valor("SELECT ES_CAJA FROM far_sucursales_impresores WHERE ID_SUCURSAL = 1 AND NOMBRE_EQUIPO = '" + equipo + "'"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_sucursales_impresores WHERE ID_SUCURSAL = 1 AND NOMBRE_EQUIPO = '" + equipo + "'");
            }
        }
    }

    @Test
    void unEquipoConApostrofesGuardaYCambiaSusImpresoras() throws Exception {
        try (Connection c = TestSupport.connection()) {
            ConfiguracionesClass cc = new ConfiguracionesClass(c);
            // At run time the Java literal is \\SRV\HP D'ORO, with backslashes and an apostrophe
            // that the stored row must keep as given; the SQL literals double the apostrophe to
            // match it.
            cc.GuardarNuevoEquipoImpresor("1", "CAJA D'ORO", "\\\\SRV\\HP D'ORO", "EPSON", "", "No");
            assertEquals("\\\\SRV\\HP D'ORO|EPSON", valor("SELECT CONCAT_WS('|', IMPRESOR_FACTURAS, IMPRESOR_TICKETS) FROM far_sucursales_impresores "
                    + "WHERE NOMBRE_EQUIPO = 'CAJA D''ORO'"));
            // The boolean true is read back as PANTALLA_DUPLICADA 1 and "4" as NO_CAJA.
            cc.UpdateImpresoresConfigurados("1", "CAJA D'ORO", "HP", "EPSON D'ORO", "SERIE D'ORO", "Si", true, "4");
            assertEquals("HP|EPSON D'ORO|SERIE D'ORO|Si|4|1", valor("SELECT CONCAT_WS('|', IMPRESOR_FACTURAS, IMPRESOR_TICKETS, SERIE, ES_CAJA, NO_CAJA, "
                    + "PANTALLA_DUPLICADA) FROM far_sucursales_impresores WHERE NOMBRE_EQUIPO = 'CAJA D''ORO'"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_sucursales_impresores WHERE NOMBRE_EQUIPO = 'CAJA D''ORO'");
            }
        }
    }

    @Test
    void unCorrelativoConApostrofesSeGuardaYSeEdita() throws Exception {
        try (Connection c = TestSupport.connection()) {
            ConfiguracionesClass cc = new ConfiguracionesClass(c);
            cc.GuardarCorrelativosDocumento(7831, "1", "11", 1, 50, "AUT D'ORO", "D'1", "D'50", "2031/05/01", "D'");
            // A new row starts with NO_ACTUAL 0, and every apostrophe value is stored as given.
            assertEquals("0|AUT D'ORO|D'1|D'50|D'", valor("SELECT CONCAT_WS('|', NO_ACTUAL, NO_AUTORIZACION, SERIE_AUTORIZADA_INICIO, "
                    + "SERIE_AUTORIZADA_FIN, SERIE_AUTORIZADA) FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 7831"));
            // The update sets NO_ACTUAL to 7 and replaces each text field; the date is expected
            // back in the same slash format it was given in.
            cc.UpdateCorrelativoDocumento("7831", "1", "11", 1, 50, 7, "AUT L'ORO", "L'1", "L'50", "2031/05/02", "L'");
            assertEquals("7|AUT L'ORO|L'1|L'50|2031/05/02|L'", valor("SELECT CONCAT_WS('|', NO_ACTUAL, NO_AUTORIZACION, SERIE_AUTORIZADA_INICIO, "
                    + "SERIE_AUTORIZADA_FIN, FECHA_AUTORIZACION, SERIE_AUTORIZADA) FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 7831"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_sucursales_correlativos WHERE ID_CORRELATIVO = 7831");
            }
        }
    }

    @Test
    void unPerfilYUnCorreoConApostrofeSeGuardan() throws Exception {
        try (Connection c = TestSupport.connection()) {
            ConfiguracionesClass cc = new ConfiguracionesClass(c);
            // A profile name and then an address, each with an apostrophe; the address is looked
            // up with the apostrophe doubled in SQL.
            cc.GuardarPerfilCrediticio("7841", "CREDITO D'ORO");
            assertEquals("CREDITO D'ORO", valor("SELECT NOMBRE_PERFIL_CREDITICIO FROM far_perfiles_crediticios WHERE ID_PERFIL_CREDITICIO = 7841"));
            cc.GuardarNuevoCorreo("GERENCIA D'ORO", "o'brien@example.com");
            assertEquals("GERENCIA D'ORO", valor("SELECT NOMBRE_CORREO FROM far_correos WHERE DIRECCION = 'o''brien@example.com'"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_perfiles_crediticios WHERE ID_PERFIL_CREDITICIO = 7841");
                st.executeUpdate("DELETE FROM far_correos WHERE DIRECCION = 'o''brien@example.com'");
            }
        }
    }

    @Test
    void elServidorDeCorreoSeGuarda() throws Exception {
        // The current server row, kept as one '|' joined string so the finally block can put it
        // back.
        String antes = valor("SELECT CONCAT_WS('|', SMTP, PUERTO, CORREO, P_SSL) FROM far_smtp_config WHERE ID = 1");
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Servidor de Correo");
            configuracionServidorSmtp smtp = Sesion.ventana(configuracionServidorSmtp.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(smtp, "smtp")).setText("127.0.0.1");
                ((JTextField) Sesion.campo(smtp, "puerto")).setText("2525");
                ((JTextField) Sesion.campo(smtp, "correo")).setText("avisos@example.com");
                ((JPasswordField) Sesion.campo(smtp, "contrasena")).setText("clave");
                Sesion.click(smtp, "jButton1");
            });
            // P_SSL is expected to read "No", since no SSL control is touched.
            assertEquals("127.0.0.1|2525|avisos@example.com|No", valor("SELECT CONCAT_WS('|', SMTP, PUERTO, CORREO, P_SSL) FROM far_smtp_config WHERE ID = 1"));
        } finally {
            // A limit of -1 keeps trailing empty fields, such as an empty CORREO, when the saved
            // string is split.
            String[] v = antes.split("\\|", -1);
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_smtp_config SET SMTP = '" + v[0] + "', PUERTO = '" + v[1] + "', CORREO = '" + v[2] + "' WHERE ID = 1");
            }
        }
    }
}
