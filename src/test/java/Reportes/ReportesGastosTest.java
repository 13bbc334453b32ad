/*
 * Writes one shared set of expenses, a cost centre and two documents charged to it in datos before
 * any test runs. Each test then opens an expense or cost-centre screen through the Reportes menu
 * and runs it to PDF. Informe.pdf takes the report name, the screen, the button to press and an
 * action that fills the fields, and the test checks the returned string. Two tests add rows of
 * their own, and those rows stay in the database for the tests after them. Sesion.cerrarTodo runs
 * after each test.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The expenses' and cost centres' report screens of the Reportes menu, each run to PDF on a petty cash expense of
 * 45.50 (April 2032), one of 30.00 a year before, and an issue and a sale charged to a cost centre.
 */
class ReportesGastosTest {

    @BeforeAll
    static void datos() throws Exception {
        // Expense 991540 falls in April of the checked year and carries equipment 99154 and form
        // of payment 10. Expense 991541 is a year earlier, with form of payment 1 and no
        // equipment, so the date filters have a row to exclude. Of the two lines charged to centre
        // 99154, the type 13 issue takes 5 units at average cost 4 and the type 11 sale takes 2
        // units with GRAVADA 30. The detail lines are deleted before the insert because REPLACE on
        // far_operaciones leaves them in place.
        Informe.sql("REPLACE INTO far_gastos_tipos (ID_TIPO_GASTO, NOMBRE_TIPO_GASTO, ACTIVO) VALUES (99154, 'GASTO R15 PAPELERIA', 'A')",
                "REPLACE INTO far_equipos (ID_EQUIPO, NO_PLACA, ACTIVO) VALUES (99154, 'P-R15', 'A')",
                "REPLACE INTO far_gastos (ID_GASTO, ID_SUCURSAL, FECHA_GASTO, NUM_DOCUMENTO, ID_TIPO_GASTO, ID_TIPO_DOCUMENTO, MONTO, IVA, COMENTARIOS, "
                        + "ACTIVO, ID_FORMA_PAGO, ID_EQUIPO) VALUES (991540, 1, '2032/04/10', 'R15-G1', 99154, 1, 45.5, 0, 'PAPEL R15', 'A', 10, 99154), "
                        + "(991541, 1, '2031/04/05', 'R15-G0', 99154, 1, 30, 0, 'PAPEL R15 ANTERIOR', 'A', 1, NULL)",
                "REPLACE INTO aco_centros_costo (ID_CENTRO_COSTO, NOMBRE_CENTRO_COSTO, ID_SUCURSAL, ACTIVO) VALUES (99154, 'CENTRO R15 MANTENIMIENTO', 1, 'A')",
                "REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ACTIVO) VALUES ('R15-GRASA', 'GRASA R15 INDUSTRIAL', 'A')",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) VALUES "
                        + "(991542, '2032-04-20', 1, 13, 'R15-AS1', 'A'), (991543, '2032-04-21', 1, 11, 'R15-TK1', 'A')",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION IN (991542, 991543)",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, GRAVADA, PRECIO_PROMEDIO, "
                        + "ID_CENTRO_COSTO) VALUES (991542, 1, 1, 'R15-GRASA', 5, 0, 4, 99154), (991543, 1, 1, 'R15-GRASA', 2, 30, 4, 99154)");
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void losGastosSalenPorTipo() throws Exception {
        ReporteGastos r = Informe.abrir("Reporte de Gastos", ReporteGastos.class);
        // Informe.rango sets the date range, here the whole of April.
        String pdf = Informe.pdf("ReporteGastos", r, "jButton1", () -> Informe.rango(r, "2032/04/01", "2032/04/30"));
        assertTrue(pdf.contains("GASTO R15 PAPELERIA") && pdf.contains("R15-G1") && pdf.contains("PAPEL R15") && pdf.contains("45.50"), pdf);
        // R15-G0 is dated a year before the range, so it must be absent.
        assertFalse(pdf.contains("R15-G0"), pdf);
    }

    /** Another branch chosen: the report gives its expenses under its own name. */
    @Test
    void losGastosDeOtraSucursalSalenConSuNombre() throws Exception {
        // An expense of 12 at branch 2 in the same April.
        Informe.sql("REPLACE INTO far_gastos (ID_GASTO, ID_SUCURSAL, FECHA_GASTO, NUM_DOCUMENTO, ID_TIPO_GASTO, ID_TIPO_DOCUMENTO, MONTO, IVA, "
                + "COMENTARIOS, ACTIVO, ID_FORMA_PAGO) VALUES (991544, 2, '2032/04/15', 'R15-G2', 99154, 1, 12, 0, 'PAPEL R15 CENTRO', 'A', 1)");
        ReporteGastos r = Informe.abrir("Reporte de Gastos", ReporteGastos.class);
        String pdf = Informe.pdf("ReporteGastos", r, "jButton1", () -> {
            Informe.rango(r, "2032/04/01", "2032/04/30");
            Informe.elegir(r, "nombreSucursal", "SUCURSAL CENTRO");
        });
        // Once branch 2 is chosen, CASA MATRIZ, the name of branch 1, must not appear.
        assertTrue(pdf.contains("SUCURSAL CENTRO") && pdf.contains("R15-G2") && !pdf.contains("CASA MATRIZ"), pdf);
        Sesion.cerrarTodo();
        ReporteGastosPorMes m = Informe.abrir("Comparativo de Gastos por Mes", ReporteGastosPorMes.class);
        // The monthly comparative is checked with the same branch choice and April of that year
        // ticked.
        pdf = Informe.pdf("ReporteGastosComparativoMes", m, "jButton1", () -> {
            ((JComboBox<?>) Sesion.campo(m, "cmbAnio")).setSelectedItem(Integer.valueOf(2032));
            ((JCheckBox) Sesion.campo(m, "checkAbril")).setSelected(true);
            Informe.elegir(m, "nombreSucursal", "SUCURSAL CENTRO");
            Informe.elegir(m, "formatoSalida", "Pdf");
        });
        // 12.00 is the branch 2 expense.
        assertTrue(pdf.contains("SUCURSAL CENTRO") && pdf.contains("12.00") && !pdf.contains("CASA MATRIZ"), pdf);
    }

    @Test
    void lasFechasFueraDeOrdenNoCorrenElReporte() throws Exception {
        ReporteGastos r = Informe.abrir("Reporte de Gastos", ReporteGastos.class);
        // With the start a month after the end, the screen answers with this message instead of a
        // report.
        assertEquals("La fecha de inicio no puede ser mayor a la fecha de fin.", Informe.mensaje(r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/05/01");
            Informe.texto(r, "calendarPanel2", "2032/04/01");
        }));
    }

    @Test
    void losGastosDeCajaChicaSalenConSuEquipo() throws Exception {
        ReporteGastosCajaChica r = Informe.abrir("Gastos por Caja y Equipo", ReporteGastosCajaChica.class);
        String pdf = Informe.pdf("ReporteGastosCajaChica", r, "jButton1", () -> {
            Informe.rango(r, "2032/04/01", "2032/04/30");
            // Expense 991540 is the one with equipment P-R15, and it is expected under the Chica
            // option.
            Informe.elegir(r, "comboCaja", "Chica");
        });
        assertTrue(pdf.contains("R15-G1") && pdf.contains("Chica") && pdf.contains("P-R15") && pdf.contains("45.50"), pdf);
    }

    @Test
    void elComparativoPorAnioDaCadaAnioPedido() throws Exception {
        ReporteGastosPorAnio r = Informe.abrir("Comparativo de Gastos por Año", ReporteGastosPorAnio.class);
        String pdf = Informe.pdf("ReporteGastosComparativoAnio", r, "jButton1", () -> {
            // The years go in as one comma-separated text.
            Informe.texto(r, "txtYears", "2031,2032");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        // Each requested year brings its own amount: 30.00 for the earlier expense and 45.50 for
        // the later one.
        assertTrue(pdf.contains("GASTO R15 PAPELERIA") && pdf.contains("2031") && pdf.contains("30.00") && pdf.contains("2032") && pdf.contains("45.50"), pdf);
    }

    @Test
    void elComparativoPorMesDaLosMesesMarcados() throws Exception {
        ReporteGastosPorMes r = Informe.abrir("Comparativo de Gastos por Mes", ReporteGastosPorMes.class);
        String pdf = Informe.pdf("ReporteGastosComparativoMes", r, "jButton1", () -> {
            ((JComboBox<?>) Sesion.campo(r, "cmbAnio")).setSelectedItem(Integer.valueOf(2032));
            ((JCheckBox) Sesion.campo(r, "checkAbril")).setSelected(true);
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("GASTO R15 PAPELERIA") && pdf.contains("Abril") && pdf.contains("45.50"), pdf);
        // Only April of the later year is marked, so the 30.00 from the year before stays out.
        assertFalse(pdf.contains("30.00"), pdf);
    }

    @Test
    void elCentroDeCostoDaLoQueSeLeCargo() throws Exception {
        ReporteCentrosdeCosto r = Informe.abrir("Reporte de Centros de Costo", ReporteCentrosdeCosto.class);
        String pdf = Informe.pdf("ReporteGarneLioCentroCosto", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/04/01");
            Informe.texto(r, "calendarPanel2", "2032/04/30");
            // tipoReporte is chosen by position, the second item, not by its text.
            Informe.indice(r, "tipoReporte", 1);
            Informe.elegir(r, "formato", "Pdf");
        });
        // The issue of 5 units at average cost 4 is charged as 5 × 4 = 20.00.
        assertTrue(pdf.contains("CENTRO R15 MANTENIMIENTO") && pdf.contains("R15-AS1") && pdf.contains("GRASA R15 INDUSTRIAL") && pdf.contains("20.00"), pdf);
    }

    @Test
    void elCostoDeVentaDelCentroDaVentaCostoYUtilidad() throws Exception {
        ReporteTotalesCentroCosto r = Informe.abrir("Costo de Venta por Centro de Costo", ReporteTotalesCentroCosto.class);
        String pdf = Informe.pdf("ReporteCostoVentaPorProductoCentroCosto", r, "jButton1", () -> Informe.rango(r, "2032/04/01", "2032/04/30"));
        // From the sale: 30.00 of GRAVADA, a cost of 2 units × 4 = 8.00, and 30 − 8 = 22.00 left.
        assertTrue(pdf.contains("CENTRO R15 MANTENIMIENTO") && pdf.contains("GRASA R15 INDUSTRIAL") && pdf.contains("30.00") && pdf.contains("8.00")
                && pdf.contains("22.00"), pdf);
    }

    /** Two spaces between the name's words: the report keeps to the products of those words. */
    @Test
    void elNombreConDosEspaciosFiltraPorSusPalabras() throws Exception {
        // A May document with one line of each product, both charged to centre 99154, so only the
        // name filter can tell them apart.
        Informe.sql("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ACTIVO) VALUES ('R15-TRAPO', 'TRAPO R15 LIMPIEZA', 'A')",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) VALUES "
                        + "(991544, '2032-05-20', 1, 11, 'R15-TK2', 'A')",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 991544",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, GRAVADA, PRECIO_PROMEDIO, "
                        + "ID_CENTRO_COSTO) VALUES (991544, 1, 1, 'R15-GRASA', 1, 0, 4, 99154), (991544, 2, 1, 'R15-TRAPO', 1, 0, 2, 99154)");
        ReporteTotalesCentroCosto r = Informe.abrir("Costo de Venta por Centro de Costo", ReporteTotalesCentroCosto.class);
        String pdf = Informe.pdf("ReporteCostoVentaPorProductoCentroCosto", r, "jButton1", () -> {
            Informe.rango(r, "2032/05/01", "2032/05/31");
            // "GRASA  INDUSTRIAL" has two spaces, and the stored name has R15 between the two
            // words, so the match has to go word by word rather than on the whole phrase.
            Informe.texto(r, "nombreProducto", "GRASA  INDUSTRIAL");
        });
        assertTrue(pdf.contains("GRASA R15 INDUSTRIAL") && !pdf.contains("TRAPO R15 LIMPIEZA"), pdf);
    }
}
