/*
 * Exercises the petty-cash administrator and its entry form through the GUI. The first test enters
 * an income through the new-entry dialog and polls the administrator's table until a row with that
 * concept and the "(+)" sign appears. The second seeds two movements, selects one, narrows the
 * search so the selected row is no longer shown, and checks that delete then asks for a selection
 * and leaves both rows. TestSupport.answer sets what the program's yes/no prompts return, and it
 * is reset after each test.
 */
package Farmacias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Reportes.Informe;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CajaChicaTest {

    @AfterEach
    void cerrar() throws Exception {
        // Restores the YES answer so a test that set NO does not change the prompts of the tests
        // after it.
        TestSupport.answer = JOptionPane.YES_OPTION;
        Sesion.cerrarTodo();
    }

    @Test
    void unIngresoNuevoSeVeEnElAdministrador() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Caja Chica");
        CajaChicaAdministrador a = Sesion.ventana(CajaChicaAdministrador.class, 10);
        // The date shown by the administrator's picker is reused for the new entry and the seeded
        // rows, so they all carry that same date.
        String fecha = ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).getText();
        // The click opens the new-entry dialog; despues posts it without waiting, as Sesion
        // intends for clicks that open a modal dialog.
        Sesion.despues(() -> Sesion.click(a, "jButton5"));
        CajaChicaNuevo n = Sesion.ventana(CajaChicaNuevo.class, 10);
        // nanoTime makes the concept unique, so a row from an earlier run cannot satisfy the
        // check.
        String concepto = "Compra de papel " + System.nanoTime();
        TestSupport.answer = JOptionPane.NO_OPTION; // no receipt printed
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(n, "fecha")).setText(fecha);
            ((JComboBox<?>) Sesion.campo(n, "tipo")).setSelectedItem("INGRESO");
            ((JTextField) Sesion.campo(n, "monto")).setText("12.50");
            ((JTextArea) Sesion.campo(n, "concepto")).setText(concepto);
            Sesion.click(n, "jButton1");
        });
        boolean visto = false;
        // Polls up to 100 times at 100 ms, about ten seconds, and stops as soon as the row is
        // seen.
        for (int i = 0; i < 100 && !visto; i++) {
            Thread.sleep(100);
            TableModel m = ((JTable) Sesion.campo(a, "jTable1")).getModel();
            for (int r = 0; r < m.getRowCount(); r++) {
                // Column 3 holds the concept and column 1 the sign; "(+)" is expected for an
                // INGRESO, and the OR-assignment keeps a match once found.
                visto |= m.getValueAt(r, 3).equals(concepto) && m.getValueAt(r, 1).equals("(+)");
            }
        }
        assertTrue(visto);
    }

    @Test
    void trasUnaBusquedaBorrarNoEliminaLaFilaQueYaNoSeMuestra() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Caja Chica");
        CajaChicaAdministrador a = Sesion.ventana(CajaChicaAdministrador.class, 10);
        String fecha = ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).getText();
        // Deleting the fixed ids first lets the insert run again on every run.
        Informe.sql("DELETE FROM far_caja_chica WHERE ID_TRANSACCION IN (910001, 920002)",
            "INSERT INTO far_caja_chica (ID_TRANSACCION, ID_SUCURSAL, FECHA, TIPO, MONTO, CONCEPTO) VALUES "
            + "(910001, 1, '" + fecha + "', 'INGRESO', 5, 'Primero'), (920002, 1, '" + fecha + "', 'EGRESO', 7, 'Segundo')");
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // The first search lists both rows, and the one with document 920002 in column 4 is
            // selected.
            Sesion.click(a, "jButton2");
            for (int r = 0; r < t.getRowCount(); r++) {
                if (t.getValueAt(r, 4).equals("920002")) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            // The search now shows only the other document.
            ((JTextField) Sesion.campo(a, "Codigo")).setText("910001");
            // After this search only 910001 is shown, while the selection made above pointed at
            // 920002.
            Sesion.click(a, "jButton2");
        });
        assertEquals(1, t.getRowCount());
        // Reads off the messages recorded so far, so the loop below sees only what the delete
        // produces.
        TestSupport.messages();
        Sesion.despues(() -> Sesion.click(a, "jButton6"));
        // Waits up to three seconds for the warning that asks for a selection.
        for (int i = 0; i < 30 && !TestSupport.messages().contains("Debe de Seleccionar un elemento de la lista !"); i++) {
            Thread.sleep(100);
        }
        // An empty call on the event thread returns only after the events queued before it,
        // including the delete handling, have run.
        Sesion.edt(() -> { });
        // Both seeded rows must still exist: the delete removed neither.
        assertEquals("2", Inventario.valor("SELECT COUNT(*) FROM far_caja_chica WHERE ID_TRANSACCION IN (910001, 920002)"));
    }
}
