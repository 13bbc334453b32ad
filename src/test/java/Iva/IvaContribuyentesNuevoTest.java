/*
 * Enters a taxpayer sale through the Libro de Contribuyentes window and its accounting-entry grid.
 * abrir logs in, fills branch, date, document kind and number, looks up the client by registration
 * with Enter and sets the taxed amount. linea adds one entry line by typing into tablaCuerpo's
 * cell editors in order. The tests then save with jButton3 and read back the book row with its
 * entry and detail lines. They cover a balanced entry with one account picked through F12, amounts
 * with thousands separators, and an unbalanced entry that must not be saved.
 */
package Iva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Contabilidad.ListaCuentas;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A taxpayer's sale entered in the IVA book with its entry, the accounts typed or chosen with F12. */
class IvaContribuyentesNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Sends a key press and then its release, with no modifiers and no character, straight to the
     * component, so listeners on either event run without the component needing focus.
     */
    static void tecla(java.awt.Component c, int codigo) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }

    /** Types the line's cells in the editors, Enter after each: account, concept, debe, haber. */
    private static void linea(IvaContribuyentesNuevo v, String cuenta, String debe, String haber) throws Exception {
        // jButton1 starts a new line with the account cell editing. The loop types the account,
        // leaves the concept cell's text untouched (null) and types debe, pressing Enter after
        // each.
        Sesion.edt(() -> Sesion.click(v, "jButton1"));
        for (String valor : new String[] { cuenta, null, debe }) {
            Sesion.edt(() -> {
                JTextField editor = (JTextField) v.tablaCuerpo.getEditorComponent();
                if (valor != null) {
                    editor.setText(valor);
                }
                tecla(editor, KeyEvent.VK_ENTER);
            });
        }
        // After three Enters the editor must be on column 3, haber, whose value is committed with
        // stopCellEditing instead of Enter.
        Sesion.edt(() -> {
            assertEquals(3, v.tablaCuerpo.getEditingColumn());
            ((JTextField) v.tablaCuerpo.getEditorComponent()).setText(haber);
            v.tablaCuerpo.getCellEditor().stopCellEditing();
        });
    }

    /**
     * Taxed 100 must give a total of 113.00 (100 + 13% tax) right after calcularTotales; Enter on
     * the registration field makes the window look up the client.
     */
    private static IvaContribuyentesNuevo abrir(String registro, String gravadas) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Libro de Contribuyentes");
        IvaContribuyentesNuevo v = Sesion.ventana(IvaContribuyentesNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(v, "nombreSucursal")).setSelectedIndex(1);
            ((JPanelDatePicker) Sesion.campo(v, "fecha")).setText("2031/02/10");
            ((JComboBox<?>) Sesion.campo(v, "tipoDocumento")).setSelectedIndex(2);
            ((JTextField) Sesion.campo(v, "numeroDocumento")).setText("CCF-" + registro);
            JTextField r = Sesion.campo(v, "registro");
            r.setText(registro);
            tecla(r, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(v, "gravadas")).setText(gravadas);
            v.calcularTotales();
            assertEquals("113.00", ((JTextField) Sesion.campo(v, "total")).getText());
        });
        return v;
    }

    @Test
    void unaVentaAContribuyenteQuedaEnElLibroConSuPartida() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, REGISTRO, NIT) VALUES (9621, 'CLIENTE R3F', '9621-1', '0614-9621')");
            // The registration is typed without a dash, yet it finds the client stored as 9621-1,
            // as the name check shows.
            IvaContribuyentesNuevo v = abrir("96211", "100");
            Sesion.edt(() -> assertEquals("CLIENTE R3F", ((JTextField) Sesion.campo(v, "nombre")).getText()));
            // Two lines, 113 on debe for 110201 and 100 on haber for 410101; the third line's
            // account is picked through F12 below.
            linea(v, "110201", "113", "0");
            linea(v, "410101", "0", "100");
            // The IVA account is chosen from the list that F12 opens on the account cell.
            Sesion.edt(() -> Sesion.click(v, "jButton1"));
            // F12 on the account editor opens ListaCuentas; despues leaves this thread free to
            // wait for that window.
            Sesion.despues(() -> tecla(v.tablaCuerpo.getEditorComponent(), KeyEvent.VK_F12));
            ListaCuentas l = Sesion.ventana(ListaCuentas.class, 10);
            assertNotNull(l);
            Sesion.edt(() -> {
                // After setText, an A key event is sent so the search field's key listeners run,
                // and Enter then takes the found account back into the editor, which must read
                // 210201.
                JTextField buscar = Sesion.campo(l, "buscar");
                buscar.setText("DEBITO");
                tecla(buscar, KeyEvent.VK_A);
                tecla(buscar, KeyEvent.VK_ENTER);
            });
            Sesion.edt(() -> {
                JTextField editor = (JTextField) v.tablaCuerpo.getEditorComponent();
                assertEquals("210201", editor.getText());
                tecla(editor, KeyEvent.VK_ENTER);
                v.tablaCuerpo.getCellEditor().stopCellEditing();
                // Sets haber 13 in the model at row 2, column 3; column 4 must then show the
                // account's name.
                v.tablaCuerpo.setValueAt("13", 2, 3);
                assertEquals("IVA DEBITO FISCAL", v.tablaCuerpo.getValueAt(2, 4));
                Sesion.click(v, "jButton3");
            });
            assertTrue(TestSupport.messages().contains("Guardado con exito."));
            // Expected: book type 2, client 9621, amounts 100.00, 13.00 and 113.00, entry type
            // IVA, and detail lines in CORRELATIVO order matching the three grid lines.
            ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', i.ID_TIPO_LIBRO, i.ID_CLIENTE, i.NOMBRE, i.GRAVADAS, i.IVA, i.TOTAL, p.ID_TIPO_PARTIDA, "
                + "(SELECT GROUP_CONCAT(CONCAT(d.ID_CUENTA, ':', d.DEBE, ':', d.HABER) ORDER BY d.CORRELATIVO) FROM aco_partidas_detalle d WHERE d.ID_PARTIDA = p.ID_PARTIDA)) "
                + "FROM aco_libros_iva i JOIN aco_partidas p ON p.ID_PARTIDA = i.ID_PARTIDA WHERE i.NUMERO_DOCUMENTO = 'CCF-96211'");
            assertTrue(rs.next());
            assertEquals("2|9621|CLIENTE R3F|100.00|13.00|113.00|IVA|110201:113.00:0.00,410101:0.00:100.00,210201:0.00:13.00", rs.getString(1));
        }
    }

    @Test
    void losImportesDeLaPartidaConSeparadorDeMilesSeGuardan() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, REGISTRO) VALUES (9623, 'CLIENTE R3F 3', '9623-1')");
            try {
                // abrir checks the total for 100 before taxed is retyped as 1,000.00, so the comma
                // has to be read as a thousands separator: 1000 + 130 tax = 1130.
                IvaContribuyentesNuevo v = abrir("9623-1", "100");
                Sesion.edt(() -> {
                    ((JTextField) Sesion.campo(v, "gravadas")).setText("1,000.00");
                    v.calcularTotales();
                });
                linea(v, "110201", "1,130.00", "0");
                linea(v, "410101", "0", "1,000.00");
                linea(v, "210201", "0", "130");
                Sesion.edt(() -> {
                    // The cell holds the Double 1130.0, so the typed 1,130.00 was parsed before
                    // being stored.
                    assertEquals(1130.0, v.tablaCuerpo.getValueAt(0, 2));
                    Sesion.click(v, "jButton3");
                });
                assertTrue(TestSupport.messages().contains("Guardado con exito."));
                ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', i.GRAVADAS, i.TOTAL, "
                    + "(SELECT GROUP_CONCAT(CONCAT(d.ID_CUENTA, ':', d.DEBE, ':', d.HABER) ORDER BY d.CORRELATIVO) FROM aco_partidas_detalle d WHERE d.ID_PARTIDA = i.ID_PARTIDA)) "
                    + "FROM aco_libros_iva i WHERE i.NUMERO_DOCUMENTO = 'CCF-9623-1'");
                assertTrue(rs.next());
                assertEquals("1000.00|1130.00|110201:1130.00:0.00,410101:0.00:1000.00,210201:0.00:130.00", rs.getString(1));
            } finally {
                // Detail lines and the entry are deleted through their join on aco_libros_iva
                // before the book row itself, and in a finally block, so the rows go even when an
                // assert fails and a rerun can reuse the document number.
                st.executeUpdate("DELETE d FROM aco_partidas_detalle d JOIN aco_libros_iva i ON i.ID_PARTIDA = d.ID_PARTIDA WHERE i.NUMERO_DOCUMENTO = 'CCF-9623-1'");
                st.executeUpdate("DELETE p FROM aco_partidas p JOIN aco_libros_iva i ON i.ID_PARTIDA = p.ID_PARTIDA WHERE i.NUMERO_DOCUMENTO = 'CCF-9623-1'");
                st.executeUpdate("DELETE FROM aco_libros_iva WHERE NUMERO_DOCUMENTO = 'CCF-9623-1'");
                st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9623");
            }
        }
    }

    @Test
    void unaPartidaDescuadradaNoSeGuarda() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, REGISTRO) VALUES (9622, 'CLIENTE R3F 2', '9622-1')");
            IvaContribuyentesNuevo v = abrir("9622-1", "100");
            linea(v, "110201", "113", "0");
            linea(v, "410101", "0", "100");
            // messages() is read once before saving; the assert below expects the next read to
            // hold only the mismatch text.
            TestSupport.messages();
            Sesion.edt(() -> Sesion.click(v, "jButton3"));
            // Debe 113.00 against haber 100.00 leaves 13 unbalanced, so saving is refused and no
            // book row exists for CCF-9622-1.
            assertEquals("[La partida no cuadra: debe 113.00, haber 100.00.]", TestSupport.messages().toString());
            ResultSet rs = st.executeQuery("SELECT 1 FROM aco_libros_iva WHERE NUMERO_DOCUMENTO = 'CCF-9622-1'");
            assertFalse(rs.next());
        }
    }
}
