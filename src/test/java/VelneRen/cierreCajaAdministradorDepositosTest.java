/*
 * Drives the deposit and return screens of the cash closings' administrator end to end. movimiento
 * seeds an open closing for branch 1 under this machine's host name, logs in and opens Cierres de
 * Caja. It then selects the closing by its id in column 7, opens the movements window and its
 * entry dialog, types bill counts and saves. Deposits and returns both land in
 * far_cierres_caja_devoluciones, told apart by TIPO. Each seeded closing and its movements are
 * deleted in a finally block, so a failed assertion still leaves the tables clean.
 */
package VelneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Window;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class cierreCajaAdministradorDepositosTest {

    @AfterEach
    void cerrar() throws Exception {
        // Runs after every test, so windows are closed even when an assertion failed mid-flow.
        Sesion.cerrarTodo();
    }

    /**
     * Opens the money movements of the open cash closing id through its button of the closings'
     * administrator, enters 2 bills of 20 and 3 of 1 and saves; the movement is kept with its kind
     * and listed with its amount.
     */
    private static void movimiento(int id, String boton, Class<? extends Window> administrador, Class<? extends Window> dialogo, String tipo)
            throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE overwrites a row left by an interrupted run instead of failing on the
            // duplicate id; ID_CAJA is the local host name and an empty FECHA_CIERRE leaves the
            // closing open.
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (" + id + ", 1, '" + InetAddress.getLocalHost().getHostName() + "', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            try {
                FrameMain f = Sesion.ingresar("admin", "admin", 0);
                Sesion.menu(f, "Cierres de Caja");
                cierreCajaAdministrador cierres = Sesion.ventana(cierreCajaAdministrador.class, 10);
                // Column 7 of the closings' table holds the closing id.
                Sesion.edt(() -> Inventario.elegir(cierres.jTable1, 7, String.valueOf(id)));
                // The click goes through Sesion.despues instead of Sesion.edt; the next line then
                // waits for the window it opens.
                Sesion.despues(() -> Sesion.click(cierres, boton));
                Window a = Sesion.ventana(administrador, 10);
                Sesion.edt(() -> Sesion.click(a, "jButton1"));
                Window d = Sesion.ventana(dialogo, 10);
                Sesion.edt(() -> {
                    // Billetes1 is zeroed here and set to 3 below, so only the bills of 20 and of
                    // 1 are nonzero.
                    for (String c : new String[] {"Billetes10", "Billetes5", "Billetes1", "Monedas", "cheques"}) {
                        ((JTextField) Sesion.campo(d, c)).setText("0");
                    }
                    ((JTextField) Sesion.campo(d, "Billetes20")).setText("2");
                    ((JTextField) Sesion.campo(d, "Billetes1")).setText("3");
                    // jButton1 of the dialog saves the movement.
                    Sesion.click(d, "jButton1");
                });
                ResultSet rs = st.executeQuery("SELECT TIPO, D20, D1, ID_USUARIO FROM far_cierres_caja_devoluciones WHERE ID_CIERRE_CAJA = " + id);
                // The collected messages are put in the failure text, so a dialog that blocked the
                // save shows up.
                assertTrue(rs.next(), "the movement is saved: " + TestSupport.messages());
                // For a deposit the joined row must read "S|2.0|3.0|admin".
                assertEquals(tipo + "|2.0|3.0|admin", rs.getString(1) + "|" + rs.getDouble(2) + "|" + rs.getDouble(3) + "|" + rs.getString(4));
                JTable t = Sesion.campo(a, "jTable1");
                assertEquals(1, t.getRowCount());
                // 2 × 20 + 3 × 1 = 43; removing ".00" lets "43.00" and "43" compare equal.
                assertEquals("43", t.getValueAt(0, 1).toString().replace(".00", ""));
            } finally {
                // Movement rows are deleted before the opening row they refer to.
                st.executeUpdate("DELETE FROM far_cierres_caja_devoluciones WHERE ID_CIERRE_CAJA = " + id);
                st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = " + id);
            }
        }
    }

    /** A deposit is counted into the branch's open cash closing and listed with its amount. */
    @Test
    void unDepositoQuedaEnLaCajaAbiertaYSeLista() throws Exception {
        // Each test uses its own closing id, so their rows never collide.
        movimiento(996001, "btnDepositos", cierreCajaAdministradorDepositos.class, cierreCajaDepositos.class, "S");
    }

    /** A return of cash (cierreCajaAdministradorDevoluciones) is counted the same way, as kind E. */
    @Test
    void unaDevolucionQuedaEnLaCajaAbiertaYSeLista() throws Exception {
        movimiento(996171, "btnDevoluciones", cierreCajaAdministradorDevoluciones.class, cierreCajaDevolucion.class, "E");
    }

    /** A return whose bills of 1 are typed with a thousands separator keeps the whole count. */
    @Test
    void unaDevolucionConSeparadorDeMilesSeGuardaEntera() throws Exception {
        int id = 996172;
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, ID_CAJA, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (" + id + ", 1, '" + InetAddress.getLocalHost().getHostName() + "', DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            try {
                FrameMain f = Sesion.ingresar("admin", "admin", 0);
                Sesion.menu(f, "Cierres de Caja");
                cierreCajaAdministrador cierres = Sesion.ventana(cierreCajaAdministrador.class, 10);
                Sesion.edt(() -> Inventario.elegir(cierres.jTable1, 7, String.valueOf(id)));
                Sesion.despues(() -> Sesion.click(cierres, "btnDevoluciones"));
                Window a = Sesion.ventana(cierreCajaAdministradorDevoluciones.class, 10);
                Sesion.edt(() -> Sesion.click(a, "jButton1"));
                Window d = Sesion.ventana(cierreCajaDevolucion.class, 10);
                Sesion.edt(() -> {
                    // Billetes1 is left out of the zeroing because it receives "1,000" below.
                    for (String c : new String[] {"Billetes20", "Billetes10", "Billetes5", "Monedas", "cheques"}) {
                        ((JTextField) Sesion.campo(d, c)).setText("0");
                    }
                    ((JTextField) Sesion.campo(d, "Billetes1")).setText("1,000");
                    Sesion.click(d, "jButton1");
                });
                // ROUND drops the decimal part of the stored count, so 1000.0 reads back as
                // "1000"; a count cut at the separator would read "1".
                assertEquals("1000", Inventario.valor("SELECT ROUND(D1) FROM far_cierres_caja_devoluciones WHERE ID_CIERRE_CAJA = " + id),
                        String.valueOf(TestSupport.messages()));
            } finally {
                st.executeUpdate("DELETE FROM far_cierres_caja_devoluciones WHERE ID_CIERRE_CAJA = " + id);
                st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = " + id);
            }
        }
    }
}
