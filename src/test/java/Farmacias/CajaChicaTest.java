package Farmacias;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
        TestSupport.answer = JOptionPane.YES_OPTION;
        Sesion.cerrarTodo();
    }

    @Test
    void unIngresoNuevoSeVeEnElAdministrador() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Caja Chica");
        CajaChicaAdministrador a = Sesion.ventana(CajaChicaAdministrador.class, 10);
        String fecha = ((JPanelDatePicker) Sesion.campo(a, "calendarPanel")).getText();
        Sesion.despues(() -> Sesion.click(a, "jButton5"));
        CajaChicaNuevo n = Sesion.ventana(CajaChicaNuevo.class, 10);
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
        for (int i = 0; i < 100 && !visto; i++) {
            Thread.sleep(100);
            TableModel m = ((JTable) Sesion.campo(a, "jTable1")).getModel();
            for (int r = 0; r < m.getRowCount(); r++) {
                visto |= m.getValueAt(r, 3).equals(concepto) && m.getValueAt(r, 1).equals("(+)");
            }
        }
        assertTrue(visto);
    }
}
