/*
 * Checks the yearly sales comparison report in the same way as the purchases one, with operation
 * type 11 rows for two Februaries. It reads the JasperPrint text from the viewer to check the
 * monthly sums and the exclusions. A second test turns configuration 15 on, which the test
 * describes as the warehouse filter, and checks that with no warehouse chosen nothing is filtered.
 * Cleanup deletes the seeded operation ids after each test.
 */
package Graficas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GraficaComparativaVentasAnoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Both tests insert ids from this range, so deleting them after each one lets the other
        // insert them again.
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN 92201 AND 92205");
        }
    }

    @Test
    void laGraficaComparaLasVentasDeLaSucursalMesAMes() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Branch 2 rows with ESTADO A count; the 9,100.00 row with ESTADO N and the 8,800.00
            // row of branch 1 must be left out.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                             + "TOTAL_CON_IVA, ESTADO) VALUES "
                             + "(92201, '2041-02-10', 2, 11, 1200.00, 'A'), (92202, '2041-02-20', 2, 11, 34.00, 'A'), "
                             + "(92203, '2042-02-05', 2, 11, 2000.00, 'A'), (92204, '2042-02-06', 2, 11, 9100.00, 'N'), "
                             + "(92205, '2042-02-07', 1, 11, 8800.00, 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 1);
        Sesion.menu(f, "Comparativa de Ventas por Año");
        GraficaComparativaVentasAno g = Sesion.ventana(GraficaComparativaVentasAno.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(g, "Ano")).setText("2041");
            ((JTextField) Sesion.campo(g, "Ano1")).setText("2042");
            Sesion.click(g, "jButton1");
        });
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        assertTrue(vista != null, TestSupport.messages().toString());
        JasperPrint reporte = Impresiones.reporte(vista);
        String texto = Impresiones.texto(reporte);
        // Traced: 1,200.00 + 34.00 = 1,234.00 for 2041, 2,000.00 for 2042, and 766.00 between
        // them.
        assertTrue(texto.contains("SUCURSAL CENTRO  2041-2042") && texto.contains("febrero\n1,234.00\n2,000.00\n766.00"), texto);
        // The excluded amounts must not appear at all.
        assertFalse(texto.contains("9,100.00") || texto.contains("8,800.00"), texto);
        assertTrue(Impresiones.imagenes(reporte) > 0, "the chart");
    }

    /** With the warehouse filter on and no warehouse chosen, the chart covers every warehouse. */
    @Test
    void sinBodegaElegidaLaGraficaNoFiltraPorBodega() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Only one row per year, so February reads 1,200.00 against 2,000.00.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                             + "TOTAL_CON_IVA, ESTADO) VALUES (92201, '2041-02-10', 2, 11, 1200.00, 'A'), (92203, '2042-02-05', 2, 11, 2000.00, 'A')");
            // Configuration 15 is switched on for this test only; the finally below turns it off
            // again.
            st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = 'A' WHERE ID_EMPRESA_CONFIGURACION = 15");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 1);
            Sesion.menu(f, "Comparativa de Ventas por Año");
            GraficaComparativaVentasAno g = Sesion.ventana(GraficaComparativaVentasAno.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(g, "Ano")).setText("2041");
                ((JTextField) Sesion.campo(g, "Ano1")).setText("2042");
                Sesion.click(g, "jButton1");
            });
            Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
            assertTrue(vista != null, TestSupport.messages().toString());
            String texto = Impresiones.texto(Impresiones.reporte(vista));
            // Both seeded sales must show with no warehouse chosen, so the report applies no
            // warehouse condition.
            assertTrue(texto.contains("febrero\n1,200.00\n2,000.00"), texto);
        } finally {
            try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
                st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = 'I' WHERE ID_EMPRESA_CONFIGURACION = 15");
            }
        }
    }
}
