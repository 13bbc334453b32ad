/*
 * Checks the payment forms administrator. A general form saved from the Generales screen is stored
 * with class 1, a code from 500 up and VENTA 'Si', and is listed as Generales/Otros. A seeded card
 * form, class 2, opens in the card screen when edited. The test's connection stays open
 * throughout, and its statement also runs the check query.
 */
package GarneLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class garneLioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * A new general payment form is saved with class 1 from code 500 up and listed; a credit card
     * form opens in the card screen.
     */
    @Test
    void unaFormaDePagoNuevaSeListaYUnaTarjetaSeEditaEnSuPantalla() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE lets reruns overwrite the seeded card form instead of failing on its id.
            st.executeUpdate("REPLACE INTO far_formas_pago (ID_FORMA_PAGO, NOMBRE_FORMA_PAGO, ID_FORMA_PAGO_CLASIFICACION, ACTIVO, APLICAR_RECARGO) "
                    + "VALUES (930301, 'TARJETA R3E', 2, 'A', '0')");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Formas de Pago");
            garneLioAdministrador a = Sesion.ventana(garneLioAdministrador.class, 10);
            Sesion.edt(() -> ((JMenuItem) Sesion.campo(a, "menuGenerales")).doClick());
            garneLioGenerales g = Sesion.ventana(garneLioGenerales.class, 10);
            // The nanoTime suffix makes the name unique, so the lookup by name finds this run's
            // row.
            String nombre = "VALE R3E " + System.nanoTime();
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(g, "nombreFormaPago")).setText(nombre);
                // Item 1 of each of the six combos is chosen. For venta, this is stored as "Si".
                for (String c : new String[] {"venta", "devolucion", "abonos", "abonosCxp", "transito", "compras"}) {
                    ((JComboBox<?>) Sesion.campo(g, c)).setSelectedIndex(1);
                }
                Sesion.click(g, "btnGuardar");
            });
            ResultSet rs = st.executeQuery("SELECT ID_FORMA_PAGO, ID_FORMA_PAGO_CLASIFICACION, VENTA FROM far_formas_pago WHERE NOMBRE_FORMA_PAGO = '" + nombre + "'");
            assertTrue(rs.next());
            // New forms get codes of 500 or more.
            assertTrue(rs.getInt(1) >= 500);
            assertEquals("1|Si", rs.getInt(2) + "|" + rs.getString(3));

            JTable t = Sesion.campo(a, "jTable1");
            // An array lets the lambda report the rows found: index 0 holds the new form's row and
            // index 1 the card's row, each -1 if not listed.
            int[] filas = {-1, -1};
            Sesion.edt(() -> {
                for (int r = 0; r < t.getRowCount(); r++) {
                    if (nombre.equals(t.getValueAt(r, 1))) {
                        filas[0] = r;
                    }
                    if ("TARJETA R3E".equals(t.getValueAt(r, 1))) {
                        filas[1] = r;
                    }
                }
            });
            assertTrue(filas[0] >= 0, "the new payment form is listed");
            // Column 2 shows the class name of the saved form.
            assertEquals("Generales/Otros", t.getValueAt(filas[0], 2));
            Sesion.edt(() -> {
                // Editing the card row opens garneLioTarjetaC, not the general screen, with the
                // card's name loaded.
                t.setRowSelectionInterval(filas[1], filas[1]);
                Sesion.click(a, "btnEditar");
            });
            garneLioTarjetaC c = Sesion.ventana(garneLioTarjetaC.class, 10);
            assertEquals("TARJETA R3E", ((JTextField) Sesion.campo(c, "nombreFormaPago")).getText());
        }
    }
}
