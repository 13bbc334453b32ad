/*
 * Checks the daily cut report. Sales are seeded for two branches and two days, the report is run
 * from the menu for one date, and the captured printout must show branch 2's ticket count, range
 * and totals. The sale of branch 1 and the sale of the following day must be left out. cerrar
 * disconnects printing, closes the windows and deletes the four seeded sales.
 */
package Cortes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReporteCorteDiarioTest {

    @AfterEach
    void cerrar() throws Exception {
        Impresiones.desconectar();
        Sesion.cerrarTodo();
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN 92101 AND 92104");
        }
    }

    @Test
    void elCorteDiarioImprimeLasVentasDelDiaDeLaSucursal() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Expected totals: gravadas 40.00 + 60.00 = 100.00, exentas 2.50, total 102.50.
            // Tickets 7001 and 7004 give a count of 2 and that range.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                             + "ID_CLIENTE, TOTAL_GRAVADO, TOTAL_EXENTO, ESTADO) VALUES "
                             + "(92101, '2031-03-15', 2, 11, '7001', 5, 40.00, 2.50, 'A'), "
                             + "(92102, '2031-03-15', 2, 11, '7004', 5, 60.00, 0, 'A'), "
                             + "(92103, '2031-03-15', 1, 11, '9000', 5, 555.00, 0, 'A'), "
                             + "(92104, '2031-03-16', 2, 11, '7005', 5, 333.00, 0, 'A')");
        }
        Impresiones.conectar();
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Reporte Corte Diario");
        ReporteCorteDiario r = Sesion.ventana(ReporteCorteDiario.class, 10);
        // The date is typed into the picker in yyyy/MM/dd text form, the same form the printout
        // shows; jButton1 runs the report.
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel")).setText("2031/03/15");
            Sesion.click(r, "jButton1");
        });

        String impreso = Impresiones.impreso();
        assertTrue(impreso.contains("SUCURSAL CENTRO") && impreso.contains("Fecha: 2031/03/15")
                   && impreso.contains("TICKET (2)  del 7001 al 7004") && impreso.contains("100.00")
                   && impreso.contains("2.50") && impreso.contains("102.50"), impreso + TestSupport.messages());
        // 555.00 is the other branch's sale and 333.00 the next day's sale; neither may appear in
        // the printout.
        assertFalse(impreso.contains("555.00") || impreso.contains("333.00"), impreso);
    }
}
