/*
 * Drives the man-hours windows through the running program against the test database. Each test
 * writes its rows with plain SQL, logs in as admin and opens Horas Hombre from the menu. It then
 * works the administrator and its new-record dialog on the Swing event thread through Sesion. The
 * first test saves man-hours for employees ticked in the dialog while a search filter hides one of
 * them. The second checks which records the administrator's date search lists.
 */
package CalbeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import ObnoNor.ordenProduccionAdministradorTest;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The man-hours of the production orders (Produccion > Horas Hombre). */
class calbeBexAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closing every window here keeps one test's windows away from the next test's window
        // lookups.
        Sesion.cerrarTodo();
        // The collected messages are read off after each test, as other tests read the list before
        // and after an action to compare only what that action produced.
        TestSupport.messages();
    }

    /**
     * DefaultComboBoxModel.getIndexOf looks for an item equal to a beansGenericoString built from
     * id, so which entry matches depends on that class's equals. If none matches it gives -1, and
     * setSelectedIndex(-1) leaves nothing selected.
     */
    private static void elegir(JComboBox<?> combo, String id) {
        combo.setSelectedIndex(((DefaultComboBoxModel<?>) combo.getModel()).getIndexOf(new beansGenericoString(id)));
    }

    /** Employees ticked and then hidden by the search are saved with the ones it shows. */
    @Test
    void losEmpleadosMarcadosQueLaBusquedaOcultaTambienSeGuardan() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ordenProduccionAdministradorTest.linea(st, 9171);
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (917101, 1, 400, '9171', 'A')");
            // Links the operation to stage 9171, the same id the dialog's stage-activity combo is
            // set to below and that the final query filters on as ID_ETAPA_ACTIVIDAD.
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA, ID_OPERACION, ID_ETAPA) VALUES (917101, 917101, 9171)");
            // Removes man-hours left by earlier runs, so the final GROUP_CONCAT sees only what
            // this test saves.
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_OPERACION = 917101");
            // Operators 9171 and 9172 tie the users admin and usuario in, with ESTADO and ACTIVO
            // 'A'; they are the two employees the test ticks.
            st.executeUpdate("REPLACE INTO pro_operarios_usuarios (ID_OPERARIO_USUARIO, ID_USUARIO, ESTADO, ACTIVO) "
                    + "VALUES (9171, 'admin', 'A', 'A'), (9172, 'usuario', 'A', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Horas Hombre");
        calbeBexAdministrador a = Sesion.ventana(calbeBexAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        proPellaVioHorasHombresNuevo n = Sesion.ventana(proPellaVioHorasHombresNuevo.class, 10);
        Sesion.edt(() -> {
            // The combos complete what is typed, so the listed item itself is chosen.
            elegir(Sesion.campo(n, "cmbProducto"), "917101");
            elegir(Sesion.campo(n, "idEtapaActividad"), "9171");
            TableModel empleados = ((JTable) Sesion.campo(n, "jTable1")).getModel();
            for (int i = 0; i < empleados.getRowCount(); i++) {
                // Column 3 holds the employee id. The tick in column 0 is set true for admin and
                // usuario and false for every other row, so exactly those two are marked.
                empleados.setValueAt("admin".equals(empleados.getValueAt(i, 3)) || "usuario".equals(empleados.getValueAt(i, 3)), i, 0);
            }
            // The search shows ADMINISTRADOR only; USUARIO stays ticked behind it.
            JTextField buscar = Sesion.campo(n, "buscarEmpleados");
            buscar.setText("ADMINISTRADOR");
            // setText alone raises no key events, so a released key is dispatched to make the
            // field run its filter on the new text.
            buscar.dispatchEvent(new KeyEvent(buscar, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_R, 'R'));
            Sesion.click(n, "jButton1");
        });
        // DISTINCT with ORDER BY gives one id per employee in sorted order, however many rows were
        // saved for each.
        assertEquals("admin,usuario", Inventario.valor("SELECT GROUP_CONCAT(DISTINCT ID_EMPLEADO ORDER BY ID_EMPLEADO) "
                + "FROM pro_ordenes_produccion_horas_hombre WHERE ID_OPERACION = 917101 AND ID_ETAPA_ACTIVIDAD = 9171"));
    }

    /** The search leaves out a record that ends after its end date, and lists one that ends on that day. */
    @Test
    void laBusquedaDejaFueraLoQueTerminaDespuesDeLaFechaFinal() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ordenProduccionAdministradorTest.linea(st, 9173);
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO) VALUES ('H91-P', 'PRODUCTO EN HORAS')");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, ID_PRODUCTO_PRODUCIR) "
                    + "VALUES (917301, 1, 400, '9173', 'A', 'H91-P')");
            st.executeUpdate("DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_HORA_HOMBRE IN (917301, 917302)");
            // Both records start on 2037-06-10 at 08:00. 917301 ends at 17:00 on 2037-06-15, the
            // search's last day, and 917302 ends on 2037-06-20, after it.
            st.executeUpdate("INSERT INTO pro_ordenes_produccion_horas_hombre (ID_HORA_HOMBRE, ID_OPERACION, ID_ETAPA_ACTIVIDAD, ID_EMPLEADO, "
                    + "FECHA_HORA_INICIO, FECHA_HORA_FIN, ACTIVO) VALUES (917301, 917301, 9173, 'admin', '2037-06-10 08:00', '2037-06-15 17:00', 'A'), "
                    + "(917302, 917301, 9173, 'admin', '2037-06-10 08:00', '2037-06-20 17:00', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Horas Hombre");
        calbeBexAdministrador a = Sesion.ventana(calbeBexAdministrador.class, 10);
        JTable registros = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(a, "fechaInicio")).setText("2037/06/01");
            ((JPanelDatePicker) Sesion.campo(a, "fechaFin")).setText("2037/06/15");
            // With the range 2037/06/01 to 2037/06/15, 917301 is listed although it ends at 17:00
            // on the 15th, so the end date covers that whole day; 917302 is left out.
            Sesion.click(a, "jButton1");
            // Inventario.elegir gives a negative index when no row holds that id in column 0,
            // which is how the absent record is told apart.
            assertTrue(Inventario.elegir(registros, 0, "917301") >= 0);
            assertFalse(Inventario.elegir(registros, 0, "917302") >= 0);
        });
    }
}
