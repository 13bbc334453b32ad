/*
 * Seeds a supplier, a family and two products. For each purchase report, the test writes the
 * documents it needs through compra, opens the screen, sets dates and options, and checks the PDF
 * text for document numbers, names and amounts. Each test uses its own operation ids and a date
 * range around its own documents. Two tests check only the screen: one the message for dates out
 * of order, the other the scroll arrows of the purchase period. Sesion.cerrarTodo runs after every
 * test.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import javax.swing.JScrollBar;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The purchases' report screens of the Reportes menu, each run to PDF on the purchases the test writes. */
class ReportesComprasTest {

    @BeforeAll
    static void datos() throws Exception {
        // Rows are written with REPLACE, so the class can run again on the same ids. Both products
        // share family 99151.
        Informe.sql("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ID_TIPO_PROVEEDOR) VALUES (99151, 'PROVEEDOR R15 UNO', 1)",
                "REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA) VALUES (99151, 'FAMILIA R15 COMPRAS')",
                "REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) VALUES "
                        + "('R15-TORNILLO', 'TORNILLO R15 GALVANIZADO', 99151, 'A'), ('R15-CLAVO', 'CLAVO R15 DE ACERO', 99151, 'A')");
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A purchase of branch 1: the document, and a line of the product when there is one. */
    private static void compra(int id, String fecha, String factura, String estado, int devolucion, String producto, double unidades,
                               double monto) throws Exception {
        // TOTAL_CON_IVA is monto × 1.13, so a monto of 100 goes in at about 113 and shows as
        // 113.00. The document number is the id itself. The old lines are deleted, so the document
        // ends up with at most the one line added below.
        Informe.sql("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, FACTURA_PROVEEDOR, "
                + "ID_PROVEEDOR, ID_FORMA_PAGO, TOTAL_GRAVADO, TOTAL_CON_IVA, ESTADO, DEVOLUCION_FACTURA) VALUES (" + id + ", '" + fecha + "', 1, 1, '"
                + id + "', '" + factura + "', 99151, 1, " + monto + ", " + monto * 1.13 + ", '" + estado + "', " + devolucion + ")",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = " + id);
        if (producto != null) {
            // A purchase puts the units in UNIDADES_RECIBIDAS, and a return (devolucion not 0)
            // puts them in UNIDADES_VENDIDAS, with 0 in the other column. GRAVADA takes the same
            // monto as the header.
            Informe.sql("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, UNIDADES_VENDIDAS, "
                    + "GRAVADA, IVA) VALUES (" + id + ", 1, 1, '" + producto + "', " + (devolucion == 0 ? unidades : 0) + ", "
                    + (devolucion == 0 ? 0 : unidades) + ", " + monto + ", 0.13)");
        }
    }

    @Test
    void lasComprasDelMesSalenConSusTotales() throws Exception {
        compra(991501, "2032-01-10", "R15-F0110", "A", 0, null, 0, 100);
        ReporteComprasMes r = Informe.abrir("Compras por Mes", ReporteComprasMes.class);
        // The header-only purchase of 100 gives the 113.00 total, shown with its invoice and
        // supplier.
        String pdf = Informe.pdf("ReporteComprasMes", r, "jButton1", () -> Informe.rango(r, "2032/01/01", "2032/01/31"));
        assertTrue(pdf.contains("R15-F0110") && pdf.contains("PROVEEDOR R15 UNO") && pdf.contains("113.00"), pdf);
    }

    @Test
    void lasFechasFueraDeOrdenNoCorrenElReporte() throws Exception {
        ReporteComprasMes r = Informe.abrir("Compras por Mes", ReporteComprasMes.class);
        // The start date falls after the end date, so the button is expected to answer with this
        // message instead of a report.
        assertEquals("La fecha de inicio no puede ser mayor a la fecha de fin.", Informe.mensaje(r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/02/01");
            Informe.texto(r, "calendarPanel2", "2032/01/01");
        }));
    }

    @Test
    void lasComprasDelProveedorSalenPorProducto() throws Exception {
        // con IVA Si, the default: 40 units of 40.00 before IVA show at 1.13 each, 45.20 in all.
        compra(991502, "2032-02-11", "R15-F0211", "A", 0, "R15-TORNILLO", 40, 40);
        ReporteComprasProveedores r = Informe.abrir("Compras por Proveedor", ReporteComprasProveedores.class);
        String pdf = Informe.pdf("ReporteComprasProveedor", r, "jButton1", () -> {
            Informe.rango(r, "2032/02/01", "2032/02/28");
            // With tipoReporte at index 1, the PDF is expected to show the screw line under the
            // supplier.
            Informe.indice(r, "tipoReporte", 1);
        });
        assertTrue(pdf.contains("PROVEEDOR R15 UNO") && pdf.contains("TORNILLO R15 GALVANIZADO") && pdf.contains("40.00")
                && pdf.contains("1.13") && pdf.contains("45.20"), pdf);
    }

    @Test
    void lasComprasSalenPorFamilia() throws Exception {
        // One line of 7 nails for 14.00. The PDF must show the family, the product, the supplier
        // invoice and 14.00.
        compra(991503, "2032-03-12", "R15-F0312", "A", 0, "R15-CLAVO", 7, 14);
        ReporteComprasFamilias r = Informe.abrir("Compras por Familias", ReporteComprasFamilias.class);
        String pdf = Informe.pdf("ReporteComprasProductosFamilias", r, "jButton1", () -> {
            Informe.rango(r, "2032/03/01", "2032/03/31");
            Informe.indice(r, "tipoReporte", 1);
        });
        assertTrue(pdf.contains("FAMILIA R15 COMPRAS") && pdf.contains("CLAVO R15 DE ACERO") && pdf.contains("R15-F0312") && pdf.contains("14.00"), pdf);
    }

    @Test
    void soloLasComprasAnuladasSalen() throws Exception {
        // Estado N against A in the same month: the annulled 50 must show with its 56.50 total (50
        // × 1.13), and the active one must stay out.
        compra(991504, "2032-04-13", "R15-ANULADA", "N", 0, null, 0, 50);
        compra(991505, "2032-04-14", "R15-ACTIVA", "A", 0, null, 0, 60);
        ReporteComprasAnuladas r = Informe.abrir("Compras Anuladas", ReporteComprasAnuladas.class);
        String pdf = Informe.pdf("ReporteComprasAnuladas", r, "jButton1", () -> Informe.rango(r, "2032/04/01", "2032/04/30"));
        assertTrue(pdf.contains("R15-ANULADA") && pdf.contains("56.50"), pdf);
        assertFalse(pdf.contains("R15-ACTIVA"), pdf);
    }

    @Test
    void lasDevolucionesDeComprasSalenConSusLineas() throws Exception {
        // Both documents hold nail lines in May. Only the one flagged as a return, with its 3
        // units, must appear.
        compra(991506, "2032-05-15", "R15-DEVOL", "A", 1, "R15-CLAVO", 3, 6);
        compra(991507, "2032-05-16", "R15-NODEVOL", "A", 0, "R15-CLAVO", 9, 18);
        ReporteComprasDevoluciones r = Informe.abrir("Devoluciones de Compras", ReporteComprasDevoluciones.class);
        String pdf = Informe.pdf("ReporteComprasDevoluciones", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/05/01");
            Informe.texto(r, "calendarPanel2", "2032/05/31");
            Informe.elegir(r, "jComboBox1", "Pdf");
        });
        assertTrue(pdf.contains("R15-DEVOL") && pdf.contains("CLAVO R15 DE ACERO") && pdf.contains("3.00"), pdf);
        assertFalse(pdf.contains("R15-NODEVOL"), pdf);
    }

    @Test
    void laCompraSugeridaCubreLosMesesPedidosMenosLaExistencia() throws Exception {
        // 50 units bought, 30 sold in June: 20 in stock; 6 months at 30 a month is 180, less 20 is 160.
        compra(991508, "2032-05-01", "R15-SUG", "A", 0, "R15-TORNILLO", 50, 25);
        // A ticket selling 30 of the 50 screws in June, which leaves the 20 in stock used above.
        Informe.sql("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) "
                        + "VALUES (991509, '2032-06-10', 1, 11, 'R15-T1', 'A')",
                "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 991509",
                "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, GRAVADA) "
                        + "VALUES (991509, 1, 1, 'R15-TORNILLO', 30, 30)");
        ReporteComprasSugeridos r = Informe.abrir("Compras Sugeridas", ReporteComprasSugeridos.class);
        String pdf = Informe.pdf("ReporteComprasSugeridas", r, "jButton1", () -> {
            Informe.texto(r, "fechaInicio", "2032/06/01");
            Informe.texto(r, "fechaFin", "2032/06/30");
            // No extra percentage is added, and the product range starts at the screw.
            Informe.texto(r, "porcentajeExtra", "0");
            Informe.texto(r, "idProductoDesde", "R15-TORNILLO");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        // The PDF must show 30.00 sold, 20.00 in stock and 160 suggested, per the arithmetic
        // above.
        assertTrue(pdf.contains("TORNILLO R15 GALVANIZADO") && pdf.contains("30.00") && pdf.contains("20.00") && pdf.contains("160"), pdf);
    }

    @Test
    void laFlechaDeSubirAgregaUnMesAlPeriodoDeCompra() throws Exception {
        ReporteComprasSugeridos r = Informe.abrir("Compras Sugeridas", ReporteComprasSugeridos.class);
        JScrollBar flechas = Sesion.campo(r, "Scroll1");
        // The test treats lowering the scrollbar value by one as the up arrow. The period field
        // must then read 7, one month more than the six the suggested-purchase test counts on.
        Sesion.edt(() -> flechas.setValue(flechas.getValue() - 1));
        assertEquals("7", ((JTextField) Sesion.campo(r, "periodoCompra")).getText());
    }

    @Test
    void losCambiosDeCostoSalenAntesYDespues() throws Exception {
        // The nail's cost from this supplier moved from 10.25 to 12.50 within July. Both prices
        // must show, with the product and supplier names.
        Informe.sql("REPLACE INTO far_productos_proveedores (ID_CORRELATIVO, ID_PROVEEDOR, ID_PRODUCTO, PRECIO_COSTO, PRECIO_COSTO_ANTERIOR, "
                + "FECHA_ACTUALIZACION) VALUES (991510, 99151, 'R15-CLAVO', 12.5, 10.25, '2032-07-20 10:00:00')");
        ReporteCambiosPrecios r = Informe.abrir("Cambios de Precios", ReporteCambiosPrecios.class);
        String pdf = Informe.pdf("ReporteCambiosPreciosProductos", r, "jButton1", () -> Informe.rango(r, "2032/07/01", "2032/07/31"));
        assertTrue(pdf.contains("CLAVO R15 DE ACERO") && pdf.contains("PROVEEDOR R15 UNO") && pdf.contains("10.25") && pdf.contains("12.50"), pdf);
    }
}
