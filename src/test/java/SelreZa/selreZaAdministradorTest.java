/*
 * Adds a cost factor through the Administrador de Costos de Producción screen and its selreZaNuevo
 * form. It then checks the stored row in far_factores and the administrator's table line for it.
 * The highest ID_FACTOR is taken as the new row, which requires that nothing else inserts factors
 * during the test.
 */
package SelreZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class selreZaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void unFactorNuevoQuedaGuardadoConSusValoresYListado() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Costos de Producción");
        selreZaAdministrador a = Sesion.ventana(selreZaAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        selreZaNuevo n = Sesion.ventana(selreZaNuevo.class, 10);
        // The values include a thousands separator (1,250.5 must be stored as 1250.5), four
        // decimals and dates in year/month/day form.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(n, "idEmpresa")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(n, "factorHoraHombreD")).setText("2.75");
            ((JTextField) Sesion.campo(n, "factorHoraHombreN")).setText("3.10");
            ((JTextField) Sesion.campo(n, "factorHoraMaquina")).setText("1,250.5");
            ((JTextField) Sesion.campo(n, "factorCostosIndirectos")).setText("0.35");
            ((JPanelDatePicker) Sesion.campo(n, "vigenteDesde")).setText("2024/01/01");
            ((JPanelDatePicker) Sesion.campo(n, "vigenteHasta")).setText("2024/12/31");
            ((JTextField) Sesion.campo(n, "gifVariables")).setText("0.1234");
            ((JTextField) Sesion.campo(n, "gifFijos")).setText("0.5");
            Sesion.click(n, "jButton1");
        });

        ResultSet rs = FrameMain.conn.createStatement().executeQuery(
            "SELECT ID_FACTOR, ID_EMPRESA, FACTOR_HORA_HOMBRE_DIURNA, FACTOR_HORA_HOMBRE_NOCTURNA, FACTOR_HORA_MAQUINA,"
            + " FACTOR_COSTOS_INDIRECTOS, VIGENTE_DESDE, VIGENTE_HASTA, FACTOR_GIF_VARIABLE, FACTOR_GIF_FIJO"
            + " FROM far_factores ORDER BY ID_FACTOR DESC LIMIT 1");
        assertTrue(rs.next());
        int id = rs.getInt(1);
        assertEquals(1, rs.getInt(2));
        assertEquals(2.75, rs.getDouble(3));
        assertEquals(3.10, rs.getDouble(4));
        assertEquals(1250.5, rs.getDouble(5));
        assertEquals(0.35, rs.getDouble(6));
        // Dates come back from the database in year-month-day form.
        assertEquals("2024-01-01", rs.getString(7));
        assertEquals("2024-12-31", rs.getString(8));
        assertEquals(0.1234, rs.getDouble(9));
        assertEquals(0.5, rs.getDouble(10));
        // A one-element array carries the cells out of the lambda. Column 0 must hold an Integer
        // for equals(id) to match, and the compared cells must be Doubles; otherwise fila stays
        // null or the comparison fails.
        Object[] fila = new Object[2];
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                if (t.getValueAt(r, 0).equals(id)) {
                    fila[0] = t.getValueAt(r, 2);
                    fila[1] = t.getValueAt(r, 3);
                }
            }
        });
        assertEquals(2.75, fila[0]);
        assertEquals(1250.5, fila[1]);
    }
}
