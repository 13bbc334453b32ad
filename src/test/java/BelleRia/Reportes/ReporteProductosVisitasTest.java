/*
 * Seeds four January 2032 visits: brand M1 twice, brand M2 once and product P1 once. It runs the
 * most-visited report for that month with buscarPor at index 1 and a limit of 1. It reads the PDF
 * through ReporteDomiciliosTest.pdf and expects only M1's name.
 */
package BelleRia.Reportes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Portal.ServidoresPortal;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReporteProductosVisitasTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void lasMarcasMasVisitadasHastaElLimite() throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            // Clearing the whole month keeps visits from other runs out of the ranking.
            st.executeUpdate("DELETE FROM adm_visitas WHERE FECHA >= '2032-01-01' AND FECHA < '2032-02-01'");
            st.executeUpdate("INSERT INTO adm_visitas (TIPO, ID_REFERENCIA, NOMBRE, FECHA) VALUES "
                    + "('MARCA', 'M1', 'MARCA MUY VISTA', '2032-01-05'), ('MARCA', 'M1', 'MARCA MUY VISTA', '2032-01-06'),"
                    + "('MARCA', 'M2', 'MARCA POCO VISTA', '2032-01-07'), ('PRODUCTO', 'P1', 'PRODUCTO VISTO', '2032-01-07')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Productos mas Visitados");
        ReporteProductosVisitas r = Sesion.ventana(ReporteProductosVisitas.class, 10);
        String texto = ReporteDomiciliosTest.pdf("ReporteWebMarcaMasVisitado", () -> {
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel")).setText("2032/01/01");
            ((JPanelDatePicker) Sesion.campo(r, "calendarPanel2")).setText("2032/01/31");
            ((JComboBox<?>) Sesion.campo(r, "buscarPor")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(r, "limite")).setText("1");
            ((JComboBox<?>) Sesion.campo(r, "formatoSalida")).setSelectedItem("Pdf");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("MARCA MUY VISTA"), texto);
        // M2 falls to the limit and P1 is a PRODUCTO row, so neither may appear.
        assertFalse(texto.contains("MARCA POCO VISTA") || texto.contains("PRODUCTO VISTO"), texto);
    }
}
