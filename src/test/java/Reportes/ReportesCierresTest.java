/*
 * Seeds one product in a family of its own group, with a purchase of 10 units at a cost of 2.50
 * and a later ticket selling 3 of them. It then drives the Cierre de Mes, Cuadre Mensual and
 * Reporte Ad-Valorem screens and checks the text of each PDF for the seeded names and amounts.
 * Every test opens its own screen, and Sesion.cerrarTodo runs after each one. The one test that
 * adds a second product deletes that product's sale line again in a finally block, so the other
 * tests see only the cement line on the ticket.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The month closing's report screens of the Reportes menu, each run to PDF on a product bought (10 units at 2.50 in
 * September 2032) and sold (3 units in October, with 3.25 of ad-valorem tax).
 */
class ReportesCierresTest {

    @BeforeAll
    static void datos() throws Exception {
        // The closing's family list holds the families of a group: the family is in one, so that it is chosen with
        // the others whatever families other tests left.
        Informe.sql("REPLACE INTO far_grupos (ID_GRUPO, NOMBRE_GRUPO) VALUES (99156, 'GRUPO R15 CIERRE')",
                "REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (99155, 'FAMILIA R15 CIERRE', 99156)",
                "REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, MATERIA_PRIMA, ACTIVO, PRECIO_PROMEDIO) "
                        + "VALUES ('R15-CEMENTO', 'CEMENTO R15 GRIS', 99155, 1, 'No', 'A', 2.5)",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) VALUES "
                        + "(991550, '2032-09-03', 1, 1, 'R15-C1', 'A'), (991551, '2032-10-05', 1, 11, 'R15-TK2', 'A')",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION IN (991550, 991551)",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, ID_PRODUCTO_FAMILIA, UNIDADES_RECIBIDAS, "
                        + "UNIDADES_VENDIDAS, GRAVADA, PRECIO_PROMEDIO, ADVALOREM) VALUES (991550, 1, 1, 'R15-CEMENTO', 99155, 10, 0, 25, 2.5, 0), "
                        + "(991551, 1, 1, 'R15-CEMENTO', 99155, 0, 3, 12, 2.5, 3.25)");
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void elCierreDeMesValuaLaExistenciaAlCosto() throws Exception {
        ReporteCierreMes r = Informe.abrir("Cierre de Mes", ReporteCierreMes.class);
        // Index 2 of mostrar picks a report type, while index 0, as the next test shows, means
        // none. Stock at cost is 10 units × 2.50 = 25.00, so both 10.00 and 25.00 must appear
        // beside the family and product names.
        String pdf = Informe.pdf("reporteInventarioCosto", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel2", "2032/09/30");
            Informe.indice(r, "mostrar", 2);
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("FAMILIA R15 CIERRE") && pdf.contains("CEMENTO R15 GRIS") && pdf.contains("10.00") && pdf.contains("25.00"), pdf);
    }

    @Test
    void sinTipoDeReporteElCierreNoCorre() throws Exception {
        ReporteCierreMes r = Informe.abrir("Cierre de Mes", ReporteCierreMes.class);
        // With the type left at index 0, the button is expected to answer with this message
        // instead of a report, and Informe.mensaje hands the message back for the comparison.
        assertEquals("Debe de seleccionar el tipo de reporte.", Informe.mensaje(r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel2", "2032/09/30");
            Informe.indice(r, "mostrar", 0);
        }));
    }

    @Test
    void elCuadreDelMesDaSaldoInicialSalidasYSaldoFinal() throws Exception {
        ReporteCuadreMes r = Informe.abrir("Cuadre Mensual", ReporteCuadreMes.class);
        // The whole of October: 10 units to start, 3 out and 7 left. At 2.50 each these are 25.00,
        // 7.50 and 17.50, and every one of them must be in the PDF.
        String pdf = Informe.pdf("ReporteCuadreMensual", r, "jButton1", () -> {
            Informe.texto(r, "fechaInicio", "2032/10/01");
            Informe.texto(r, "fechaFin", "2032/10/31");
            Informe.indice(r, "formato", 1);
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("CEMENTO R15 GRIS") && pdf.contains("10.00") && pdf.contains("3.00") && pdf.contains("7.00") && pdf.contains("25.00")
                && pdf.contains("7.50") && pdf.contains("17.50"), pdf);
    }

    @Test
    void conTodosLosEstadosElCuadreDaLosSaldosDelProductoActivo() throws Exception {
        ReporteCuadreMes r = Informe.abrir("Cuadre Mensual", ReporteCuadreMes.class);
        String pdf = Informe.pdf("ReporteCuadreMensual", r, "jButton1", () -> {
            Informe.texto(r, "fechaInicio", "2032/10/01");
            Informe.texto(r, "fechaFin", "2032/10/31");
            Informe.indice(r, "formato", 1);
            Informe.elegir(r, "estado", "Todos");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("CEMENTO R15 GRIS") && pdf.contains("10.00") && pdf.contains("7.00") && pdf.contains("17.50"), pdf);
    }

    @Test
    void elAdValoremDeLasVentasSale() throws Exception {
        ReporteAdvalorem r = Informe.abrir("Reporte Ad-Valorem", ReporteAdvalorem.class);
        // The ticket R15-TK2 carries the 3.25 of ad valorem set on its cement line in datos.
        String pdf = Informe.pdf("ReporteAdValorem", r, "jButton1", () -> Informe.rango(r, "2032/10/01", "2032/10/31"));
        assertTrue(pdf.contains("R15-TK2") && pdf.contains("CEMENTO R15 GRIS") && pdf.contains("3.25"), pdf);
    }

    @Test
    void dosEspaciosSeguidosEnElNombreNoTraenTodosLosProductos() throws Exception {
        // A second product in the same family, sold on the same ticket with 1.10 of ad valorem.
        // Its line is deleted before the insert, so it is there only once.
        Informe.sql("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, MATERIA_PRIMA, ACTIVO) "
                        + "VALUES ('R15-ARENA', 'ARENA R15 FINA', 99155, 1, 'No', 'A')",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 991551 AND ID_PRODUCTO = 'R15-ARENA'",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, ID_PRODUCTO_FAMILIA, UNIDADES_VENDIDAS, "
                        + "GRAVADA, PRECIO_PROMEDIO, ADVALOREM) VALUES (991551, 2, 1, 'R15-ARENA', 99155, 1, 4, 1, 1.10)");
        try {
            ReporteAdvalorem r = Informe.abrir("Reporte Ad-Valorem", ReporteAdvalorem.class);
            String pdf = Informe.pdf("ReporteAdValorem", r, "jButton1", () -> {
                Informe.rango(r, "2032/10/01", "2032/10/31");
                // The name filter holds two spaces between CEMENTO and GRIS. The report must keep
                // the cement line and leave out the sand line sold on the same ticket.
                Informe.texto(r, "nombreProducto", "CEMENTO  GRIS");
            });
            assertTrue(pdf.contains("CEMENTO R15 GRIS") && pdf.contains("3.25"), pdf);
            assertFalse(pdf.contains("ARENA R15 FINA"), pdf);
        } finally {
            Informe.sql("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 991551 AND ID_PRODUCTO = 'R15-ARENA'");
        }
    }
}
