/*
 * Tests the cash closings' administrator for branch 2: opening a cash with its fund, closing it,
 * correcting a closed count, and the tables of the closing screen. abrir logs in and opens the
 * administrator. boton selects a closing by its id and presses one of its buttons, returning the
 * window that opens. contar fills the eight count fields and sends a key to each.
 * cierreConUnTicket seeds closing 995172 with a fund of 100 and a cash ticket of 50. cerrar
 * deletes whatever the tests add, found by id 995172, operation ids -995172 and -995173, employee
 * E995172 or a fund of 17 bills of 20.
 */
package VelneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The cash closings' administrator (menu Cierres de Caja) at SUCURSAL CENTRO, whose openings no
 * other test leaves open: Nuevo opens the cash, Cerrar closes it, Editar corrects a closing's count.
 */
class cierreCajaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Undoes Impresiones.conectar, which some tests call before saving so the printed ticket
        // can be read back with Impresiones.impreso.
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        // Called only for its side effect; the returned messages are discarded.
        TestSupport.messages();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The opening made through Nuevo gets its id from the screen, so it is found by its
            // fund of 17 bills of 20 instead.
            st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_SUCURSAL = 2 AND (ENTREGADO_20 = 17 OR ID_CIERRE_CAJA = 995172)");
            // Payment rows go before the operation rows they belong to.
            st.executeUpdate("DELETE FROM far_operaciones_formas_pago WHERE ID_OPERACION = -995172");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (-995172, -995173)");
            st.executeUpdate("DELETE FROM per_descuentos_empleado_admon WHERE ID_CIERRE_CAJA = 995172");
            st.executeUpdate("DELETE FROM per_empleados_admon WHERE ID_EMPLEADO = 'E995172'");
        }
    }

    private static cierreCajaAdministrador abrir() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Cierres de Caja");
        return Sesion.ventana(cierreCajaAdministrador.class, 10);
    }

    /** Selects the closing's row and presses the button; the window it opens. */
    private static <T extends Window> T boton(cierreCajaAdministrador a, String id, String boton, Class<T> clase) throws Exception {
        // Column 7 of the closings' table holds the closing id.
        Sesion.edt(() -> Inventario.elegir(a.jTable1, 7, id));
        Sesion.despues(() -> Sesion.click(a, boton));
        return Sesion.ventana(clase, 10);
    }

    /** Types the counts (bills of 100, 50, 20, 10, 5, 1, coins, cheques) into the screen's fields. */
    private static void contar(Window w, String... valores) throws Exception {
        // valores must hold one entry per field in this order; fewer than eight throw
        // ArrayIndexOutOfBoundsException.
        String[] campos = {"Billetes100", "Billetes50", "Billetes20", "Billetes10", "Billetes5", "Billetes1", "Monedas", "cheques"};
        for (int i = 0; i < campos.length; i++) {
            JTextField c = Sesion.campo(w, campos[i]);
            c.setText(valores[i]);
            // setText raises no key events, so a key press is sent to run each field's key handler
            // as typing would.
            Inventario.tecla(c, KeyEvent.VK_0);
        }
    }

    @Test
    void unaCajaSeAbreConSuFondoYSeCierraConLoContado() throws Exception {
        cierreCajaAdministrador a = abrir();
        Sesion.despues(() -> Sesion.click(a, "btnNuevo"));
        cierreCajaNuevo n = Sesion.ventana(cierreCajaNuevo.class, 10);
        Sesion.edt(() -> {
            // A fund of 17 × 20 + 3 × 1 = 343.
            contar(n, "0", "0", "17", "0", "0", "3", "0", "0");
            ((JTextField) Sesion.campo(n, "priladex")).setText("0");
            Sesion.click(n, "jButton1");
        });
        // The new opening is the one of branch 2 still open with 17 bills of 20.
        String id = Inventario.valor("SELECT ID_CIERRE_CAJA FROM far_cierres_caja_aperturas WHERE ID_SUCURSAL = 2 AND FECHA_CIERRE = '' AND ENTREGADO_20 = 17");
        // Expects the saving user and the 3 bills of 1, joined as "admin 3".
        assertEquals("admin 3", Inventario.valor("SELECT CONCAT_WS(' ', ID_USUARIO, ROUND(ENTREGADO_1)) FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = "
                + id), String.valueOf(TestSupport.messages()));
        // The new opening must be the first row, with its 343 in column 6.
        Sesion.edt(() -> assertEquals("343", a.jTable1.getValueAt(0, 6).toString().replace(".00", "")));

        cierreCajaNuevo c = boton(a, id, "btnCerrar", cierreCajaNuevo.class);
        Sesion.edt(() -> {
            // 3 × 100 + 2 × 20 + 3 × 1 = 343 counted at closing; jButton3 saves the close.
            contar(c, "3", "0", "2", "0", "0", "3", "0", "0");
            Sesion.click(c, "jButton3");
        });
        // FECHA_CIERRE <> '' gives 1 once the closing date is set, so the expected text is "3 2
        // 1".
        assertEquals("3 2 1", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(CIERRE_100), ROUND(CIERRE_20), FECHA_CIERRE <> '') "
                + "FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = " + id), String.valueOf(TestSupport.messages()));
    }

    /**
     * A closing that opened with 100 and took a ticket of 50 in cash, recounted at 200, keeps 50 over; its
     * preview shows the 50 in cash, and the correction prints the remittance ticket of the count.
     */
    @Test
    void unCierreSeCorrigeConLoRecontado() throws Exception {
        // Fund 5 × 20 = 100 plus the cash ticket of 50, so 150 is expected in the drawer.
        cierreConUnTicket();
        cierreCajaAdministrador a = abrir();
        // The preview is read as text; "Contado\n50.00" is the cash taken by the ticket.
        String vista = Impresiones.texto(Impresiones.reporte(boton(a, "995172", "btnVista", JasperViewerCustom.class)));
        assertTrue(vista.contains("Cierre de Caja No. 995172") && vista.contains("Contado\n50.00"), vista);

        // Connected before saving so the remittance ticket printed by the correction can be read.
        Impresiones.conectar();
        cierreCajaEditar e = boton(a, "995172", "btnEditar", cierreCajaEditar.class);
        Sesion.edt(() -> {
            // 1 × 100 + 5 × 20 = 200 counted against the 150 expected, so 50 over.
            contar(e, "1", "0", "5", "0", "0", "0", "0", "0");
            Sesion.click(e, "jButton1");
        });
        // CIERRE_100 1, CIERRE_20 5, FALTANTES 0 and SOBRANTES 50.
        assertEquals("1 5 0 50", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(CIERRE_100), ROUND(CIERRE_20), FALTANTES, SOBRANTES) "
                + "FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 995172"), String.valueOf(TestSupport.messages()));
        String ticket = Impresiones.impreso();
        // The ticket shows the 200.00 counted and the user who printed it.
        assertTrue(ticket.contains("SALIDA DE REMESA") && ticket.contains("Cierre No. 995172") && ticket.contains("200.00")
                && ticket.contains("Impreso por: admin"), ticket);
    }

    /**
     * The same closing corrected only in its cheques, a field that recomputes nothing while typed:
     * 100 in bills and 50 in cheques cover the 150 of the day, so nothing is short or over.
     */
    @Test
    void unCierreCorregidoSoloEnChequesGuardaSuDiferencia() throws Exception {
        cierreConUnTicket();
        cierreCajaAdministrador a = abrir();
        Impresiones.conectar();
        cierreCajaEditar e = boton(a, "995172", "btnEditar", cierreCajaEditar.class);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(e, "cheques")).setText("50");
            Sesion.click(e, "jButton1");
        });
        assertEquals("50 0 0", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(CIERRE_CHEQUES), FALTANTES, SOBRANTES) "
                + "FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 995172"), String.valueOf(TestSupport.messages()));
    }

    /**
     * The same closing recounted with its bills of 1 typed with a thousands separator: the 1,000
     * counted are 850 over the 150 of the day.
     */
    @Test
    void unCierreContadoConSeparadorDeMilesGuardaSuDiferencia() throws Exception {
        cierreConUnTicket();
        cierreCajaAdministrador a = abrir();
        Impresiones.conectar();
        cierreCajaEditar e = boton(a, "995172", "btnEditar", cierreCajaEditar.class);
        Sesion.edt(() -> {
            // 1,000 bills of 1 and nothing else: 1000 − 150 = 850 over.
            contar(e, "0", "0", "0", "0", "0", "1,000", "0", "0");
            Sesion.click(e, "jButton1");
        });
        assertEquals("1000 0 850", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(CIERRE_1), FALTANTES, SOBRANTES) "
                + "FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 995172"), String.valueOf(TestSupport.messages()));
    }

    /** A closing whose annulled ticket has no client name still draws its annulments' table. */
    @Test
    void unaAnulacionSinClienteSeMuestraEnElCierre() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (995172, 2, 'CAJA R17', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            // The ticket carries no client name and is tied to the closing only through
            // ID_CIERRE_CAJA_ANULACION.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, ID_TIPO_OPERACION, ID_SUCURSAL, ID_CIERRE_CAJA_ANULACION, ESTADO, NUM_DOCUMENTO, "
                    + "TOTAL_CON_IVA) VALUES (-995172, 11, 2, 995172, 'N', '17', 50)");
        }
        cierreCajaAdministrador a = abrir();
        cierreCajaNuevo n = boton(a, "995172", "btnCerrar", cierreCajaNuevo.class);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(n, "tablaAnulaciones");
            // The annulled ticket is listed as "TK" and its document number.
            assertEquals("TK 17", t.getValueAt(0, 1));
            // Renders the first cell of the row without a client name; an exception from the
            // renderer fails the test.
            t.prepareRenderer(t.getCellRenderer(0, 0), 0, 0);
        });
    }

    /** A closing's ticket 17 of 50 and its annulled ticket 18 of 30: the document types and sellers count only the 50 of ticket 17. */
    @Test
    void unTicketAnuladoNoSeSumaEnLosTiposDeDocumentoNiEnLosVendedores() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (995172, 2, 'CAJA R17', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            // Ticket 17 is active ('A') and ticket 18 annulled ('N'), both sold by admin.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, ID_TIPO_OPERACION, ID_SUCURSAL, ID_CIERRE_CAJA, ID_VENDEDOR, ESTADO, NUM_DOCUMENTO, "
                    + "TOTAL_CON_IVA) VALUES (-995172, 11, 2, 995172, 'admin', 'A', '17', 50), (-995173, 11, 2, 995172, 'admin', 'N', '18', 30)");
        }
        cierreCajaAdministrador a = abrir();
        cierreCajaNuevo n = boton(a, "995172", "btnCerrar", cierreCajaNuevo.class);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(n, "tablaTipoDocumento");
            // Both number columns show 17, not 18, and the total is 50.0 rather than the 80.0 of
            // both tickets.
            assertEquals("17 17 50.0", t.getValueAt(0, 1) + " " + t.getValueAt(0, 2) + " " + t.getValueAt(0, 3));
            // The seller's total likewise leaves out the 30 of the annulled ticket.
            assertEquals(50.0, ((JTable) Sesion.campo(n, "tablaVendedores")).getValueAt(0, 1));
        });
    }

    /** A shortage deduction already stored for the closing, cleared with Limpiar and saved, is stored as zero. */
    @Test
    void unDescuentoPorFaltanteLimpiadoSeGuardaEnCero() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (995172, 2, 'CAJA R17', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            st.executeUpdate("INSERT INTO per_empleados_admon (ID_EMPLEADO, NOMBRE_EMPLEADO, APELLIDOS_EMPLEADO) VALUES ('E995172', 'Ana', 'R17')");
            // A deduction of class 29 with CANTIDAD and MONTO_CUOTA of 20, tied to the closing and
            // marked 'A'.
            st.executeUpdate("INSERT INTO per_descuentos_empleado_admon (CORRELATIVO, ID_EMPLEADO, ID_CLASE_DESCUENTO, CANTIDAD, MONTO_CUOTA, "
                    + "ID_CIERRE_CAJA, ACTIVO) VALUES (995172, 'E995172', 29, 20, 20, 995172, 'A')");
        }
        cierreCajaAdministrador a = abrir();
        cierreCajaNuevo n = boton(a, "995172", "btnCerrar", cierreCajaNuevo.class);
        Sesion.edt(() -> Sesion.click(n, "btnFaltanteCaja"));
        ProcesoCierreTurnoFaltantes p = Sesion.ventana(ProcesoCierreTurnoFaltantes.class, 10);
        Sesion.edt(() -> {
            // One row shows the stored deduction was loaded.
            assertEquals(1, ((JTable) Sesion.campo(p, "jTable1")).getRowCount());
            // jButton1 clears the entries and btnProcesar saves them, in that order.
            Sesion.click(p, "jButton1");
            Sesion.click(p, "btnProcesar");
        });
        // Both amounts must now be stored as 0.
        assertEquals("0 0", Inventario.valor("SELECT CONCAT_WS(' ', CANTIDAD, MONTO_CUOTA) FROM per_descuentos_empleado_admon WHERE CORRELATIVO = 995172"),
                String.valueOf(TestSupport.messages()));
    }

    /** Closing 995172 of branch 2, opened and closed today with 100 in bills of 20, and a ticket of 50 in cash. */
    private static void cierreConUnTicket() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // ENTREGADO_20 and CIERRE_20 are both 5, so 100 was given as fund and 100 counted;
            // both dates are today, so the closing is closed.
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE, ENTREGADO_20, "
                    + "CIERRE_20) VALUES (995172, 2, 'CAJA R17', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), DATE_FORMAT(CURDATE(), '%Y/%m/%d'), 5, 5)");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, ID_TIPO_OPERACION, ID_SUCURSAL, ID_CIERRE_CAJA, ESTADO, TOTAL_CON_IVA) "
                    + "VALUES (-995172, 11, 2, 995172, 'A', 50)");
            // The ticket's whole 50 is paid with form of payment 1.
            st.executeUpdate("INSERT INTO far_operaciones_formas_pago (ID_OPERACION, ID_FORMA_PAGO, MONTO) VALUES (-995172, 1, 50)");
        }
    }
}
