/*
 * Tests the salary-advance administrator and its new-advance dialog end to end. Rows are seeded
 * with SQL, the windows are driven on the Swing event thread through Sesion, and results are read
 * back from the database, the administrator's grid and generated PDFs. empleado resets an employee
 * and their discounts, tecla fires the key release the fields react to, and buscar runs the
 * administrator's search for one day and returns its grid. The tests cover saving a new advance,
 * how deductions already taken in payrolls split advances between pending and cancelled, and the
 * statement and ticket reports.
 */
package Calvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaEmpleadosAdmon;

import Tools.ReportManager;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class calvitorAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closes the test's windows so each test logs in and opens its own.
        Sesion.cerrarTodo();
    }

    /**
     * Deleting the employee's discounts first and using REPLACE for the employee lets each test
     * start with no advances for that id, whatever earlier runs left. id and apellidos are pasted
     * into the SQL as they are, so they must not contain quotes.
     */
    private static void empleado(Statement st, String id, String apellidos) throws Exception {
        st.executeUpdate("DELETE FROM per_descuentos_empleado_admon WHERE ID_EMPLEADO = '" + id + "'");
        st.executeUpdate("REPLACE INTO per_empleados_admon (ID_EMPLEADO, APELLIDOS_EMPLEADO, NOMBRE_EMPLEADO, FECHA_INGRESO, SALARIO, ID_AFP, ID_SUCURSAL, ACTIVO)"
                + " VALUES ('" + id + "', '" + apellidos + "', 'MARIA', '2020/01/15', 400, 1, 1, 1)");
    }

    /** A key released in the field, as typing ends it. */
    private static void tecla(JComponent c, int codigo) {
        // setText does not fire key listeners, so the tests dispatch this release afterwards to
        // make the field act on its new text; CHAR_UNDEFINED means only the key code is carried.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }

    /** The administrator's grid for that employee and day, with the Estado filter at that index. */
    private static JTable buscar(calvitorAdministrador a, String fecha, String empleado, int estado) throws Exception {
        // Both date pickers get the same day, so the search covers just that day. The grid is
        // returned after Sesion.edt has run the click, so callers read the search's result.
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).setText(fecha);
            ((JPanelDatePicker) Sesion.campo(a, "calendarPanel2")).setText(fecha);
            ((JTextField) Sesion.campo(a, "Codigo")).setText(empleado);
            ((JComboBox<?>) Sesion.campo(a, "Estado")).setSelectedIndex(estado);
            Sesion.click(a, "jButton1");
        });
        return Sesion.campo(a, "jTable1");
    }

    @Test
    void unAnticipoNuevoSeGuardaYSeLista() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            empleado(st, "T9401", "ANTICIPOPRUEBA");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Anticipos de Empleados");
        calvitorAdministrador a = Sesion.ventana(calvitorAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        calvitorNuevo n = Sesion.ventana(calvitorNuevo.class, 10);

        // The employee comes from the list the "..." button opens, filtered by surname.
        Sesion.despues(() -> Sesion.click(n, "jButton2"));
        ListaEmpleadosAdmon l = Sesion.ventana(ListaEmpleadosAdmon.class, 10);
        Sesion.edt(() -> {
            JTextField nombre = Sesion.campo(l, "Nombre");
            // The surname is typed in lower case while the employee was stored as ANTICIPOPRUEBA,
            // so the list's filter is expected to match it regardless of case. The A release runs
            // the filter and Enter takes the row found.
            nombre.setText("anticipoprueba");
            tecla(nombre, KeyEvent.VK_A);
            tecla(nombre, KeyEvent.VK_ENTER);
        });
        // Waits at most 50 × 100 ms, 5 seconds, for the list to close after Enter, before reading
        // the employee it filled into the dialog.
        for (int i = 0; i < 50 && l.isShowing(); i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> {
            assertEquals("T9401", ((JTextField) Sesion.campo(n, "Empleado")).getText());
            JTextField monto = Sesion.campo(n, "Monto");
            monto.setText("120");
            JTextField cuotas = Sesion.campo(n, "txtNCuotas");
            cuotas.setText("4");
            // The VK_4 release makes the dialog act on the four instalments; MONTO_CUOTA, checked
            // below, comes out as 120 / 4 = 30.
            tecla(cuotas, KeyEvent.VK_4);
            ((JTextArea) Sesion.campo(n, "Comentario")).setText("Anticipo de quincena");
            Sesion.click(n, "jButton1");
        });
        String fecha;
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT CANTIDAD, CUOTAS, MONTO_CUOTA, ID_CLASE_DESCUENTO, LIMITE, ACTIVO,"
                     + " FECHA_APLICACION FROM per_descuentos_empleado_admon WHERE ID_EMPLEADO = 'T9401'")) {
            assertTrue(rs.next());
            assertEquals(120.0, rs.getDouble(1));
            assertEquals(4, rs.getInt(2));
            assertEquals(30.0, rs.getDouble(3));
            // Class 5 and LIMITE 'Si' are what the dialog stores for an advance, the same values
            // the other tests seed by hand.
            assertEquals(5, rs.getInt(4));
            assertEquals("Si", rs.getString(5));
            assertEquals("A", rs.getString(6));
            fecha = rs.getString(7);
        }
        String dia = fecha;
        // The row stores the day as yyyy/MM/dd while the dialog shows dd/MM/yyyy, so the shown
        // text is reparsed before comparing: 15/01/2020 becomes 2020/01/15.
        assertEquals(dia, new java.text.SimpleDateFormat("yyyy/MM/dd").format(
                new java.text.SimpleDateFormat("dd/MM/yyyy").parse(((JFormattedTextField) Sesion.campo(n, "fecha")).getText())));

        // Estado index 0 lists the new advance. Column 3 joins surname and name, and column 7
        // shows 120, the whole amount, as nothing has been deducted yet.
        JTable t = buscar(a, dia, "T9401", 0);
        assertEquals(1, t.getRowCount());
        assertEquals("ANTICIPOPRUEBA, MARIA", t.getValueAt(0, 3));
        assertEquals("120", t.getValueAt(0, 7));
    }

    @Test
    void loDescontadoEnPlanillasDecideSiEstaPendienteOCancelado() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            empleado(st, "T9402", "SALDOPRUEBA");
            // Clears the fixed correlatives 9402 and 9403 and their deductions, so every run
            // inserts them afresh.
            st.executeUpdate("DELETE FROM per_descuentos_empleado_admon WHERE CORRELATIVO IN (9402, 9403)");
            st.executeUpdate("DELETE FROM per_planillas_descuentos WHERE CORRELATIVO IN (9402, 9403)");
            // 9402 lends 50 in 2 instalments of 25, and 9403 lends 80 in 4 of 20. Both are dated
            // 2001/02/15 so buscar finds them by that day.
            st.executeUpdate("INSERT INTO per_descuentos_empleado_admon (CORRELATIVO, ID_EMPLEADO, ID_CLASE_DESCUENTO, FECHA_APLICACION,"
                    + " CANTIDAD, CUOTAS, LIMITE, MONTO_CUOTA, ID_CIERRE_CAJA, ID_SUCURSAL) VALUES"
                    + " (9402, 'T9402', 5, '2001/02/15', 50, 2, 'Si', 25, 0, 1), (9403, 'T9402', 5, '2001/02/15', 80, 4, 'Si', 20, 0, 1)");
            // Each row gives, by position, a first value, the advance's CORRELATIVO and the amount
            // deducted. 9402 has 25 + 25 = 50 taken, all of it; 9403 has 20 of its 80 taken.
            st.executeUpdate("INSERT INTO per_planillas_descuentos VALUES (1, 9402, 25), (2, 9402, 25), (1, 9403, 20)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Anticipos de Empleados");
        calvitorAdministrador a = Sesion.ventana(calvitorAdministrador.class, 10);

        // Estado index 2 lists only 9402, fully deducted: column 5 shows its amount of 50 and
        // column 7 a balance of 0.
        JTable cancelados = buscar(a, "2001/02/15", "T9402", 2);
        assertEquals(1, cancelados.getRowCount());
        assertEquals("50", cancelados.getValueAt(0, 5));
        assertEquals("0", cancelados.getValueAt(0, 7));
        // Estado index 1 lists only 9403, which still owes 80 − 20 = 60 in column 7.
        JTable pendientes = buscar(a, "2001/02/15", "T9402", 1);
        assertEquals(1, pendientes.getRowCount());
        assertEquals("60", pendientes.getValueAt(0, 7));
    }

    @Test
    void elEstadoDeCuentaYElTicketDelAnticipoEnPdf() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            empleado(st, "T9404", "TICKETPRUEBA");
            st.executeUpdate("DELETE FROM per_descuentos_empleado_admon WHERE CORRELATIVO = 9404");
            st.executeUpdate("DELETE FROM per_planillas_descuentos WHERE CORRELATIVO = 9404");
            // Advance 9404 lends 90 in 3 instalments of 30, and its single deduction of 30 leaves
            // the balance of 60 the statement must show.
            st.executeUpdate("INSERT INTO per_descuentos_empleado_admon (CORRELATIVO, ID_EMPLEADO, ID_CLASE_DESCUENTO, FECHA_APLICACION,"
                    + " COMENTARIO, CANTIDAD, CUOTAS, LIMITE, MONTO_CUOTA, ID_CIERRE_CAJA, ID_USUARIO, ID_SUCURSAL) VALUES"
                    + " (9404, 'T9404', 5, '2001/03/01', 'Gastos medicos', 90, 3, 'Si', 30, 0, 'admin', 1)");
            st.executeUpdate("INSERT INTO per_planillas_descuentos VALUES (7, 9404, 30)");

            // The expected amounts are formatted with two decimals and grouping, so 90 is looked
            // for as 90.00 and the balance as 60.00.
            DecimalFormat d = new DecimalFormat("#,##0.00");
            ReportManager rp = new ReportManager();
            Map<String, Object> map = new HashMap<>();
            map.put("IdDescuento", "9404");
            rp.ExecuteReport("ReporteDescuentoDetalle", "Pdf", map, c, 0, new Vector());
            // The first PDF this ReportManager produced is at index 0, and only page 1 is
            // searched. The assertion prints the whole extracted text when a piece is missing.
            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("TICKETPRUEBA, MARIA") && texto.contains("ANTICIPO DE SALARIO")
                    && texto.contains(d.format(90)) && texto.contains("Saldo: " + d.format(60)), texto);

            map = new HashMap<>();
            map.put("idAnticipo", "9404");
            map.put("tipoDocumento", "2");
            rp.ExecuteReport("salidaAnticipoTicket", "Pdf", map, c, 0, new Vector());
            // The same ReportManager now holds a second PDF, read at index 1, so both reports must
            // run on this one instance and in this order.
            texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(1).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("ANTICIPO No. 9404 (COPIA)") && texto.contains("TICKETPRUEBA, MARIA")
                    && texto.contains("CASA MATRIZ") && texto.contains(d.format(90)), texto);
        }
    }
}
