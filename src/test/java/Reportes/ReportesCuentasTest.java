/*
 * Seeds a client, a seller and a supplier. The client has one credit sale of 200.00 paid down by
 * 50.00, and the supplier one credit purchase of 300.00 paid down by 120.00. Each receivables or
 * payables screen is then run to PDF, and the test checks names, document numbers and amounts. The
 * balances follow from the seed: 200 − 50 = 150 owed by the client and 300 − 120 = 180 owed to the
 * supplier. Some tests add rows of their own, such as a sale of another branch, a client with a
 * branch or a quedan. The local cliente helper picks a client through the screen's search list,
 * and Sesion.cerrarTodo runs after every test.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import com.toedter.calendar.JDateChooser;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The receivables' and payables' report screens of the Reportes menu, each run to PDF on a credit sale of 200.00
 * with a payment of 50.00 and a credit purchase of 300.00 with a payment of 120.00 (both paid in August 2032).
 */
class ReportesCuentasTest {

    @BeforeAll
    static void datos() throws Exception {
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (99152, 'CLIENTE R15 CREDITO', 1)",
                "REPLACE INTO far_vendedores (ID_VENDEDOR, NOMBRE_VENDEDOR) VALUES (99152, 'VENDEDOR R15 COBROS')",
                "REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ID_TIPO_PROVEEDOR) VALUES (99153, 'PROVEEDOR R15 CREDITO', 1)",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, ID_VENDEDOR, "
                        + "ID_FORMA_PAGO, TOTAL_CON_IVA, DIAS_CREDITO, ESTADO, PAGADO) VALUES (991520, '2032-08-01', 1, 3, 'R15-CCF1', 99152, 99152, 2, 200, 30, 'A', 'N')",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, FACTURA_PROVEEDOR, ID_PROVEEDOR, "
                        + "ID_FORMA_PAGO, TOTAL_CON_IVA, DIAS_CREDITO, ESTADO, PAGADO) VALUES (991521, '2032-07-05', 1, 1, '991521', 'R15-CXP1', 99153, 2, 300, 30, 'A', 'N')",
                "REPLACE INTO far_operaciones_abonos_maestro (ID_ABONO, FECHA_ABONO, ID_SUCURSAL, ID_CLIENTE, ID_PROVEEDOR, ES_COMPRA, MONTO, ID_FORMA_PAGO, "
                        + "NO_RECIBO, FORMATO_PRIMA, ESTADO) VALUES (99152, '2032-08-10', 1, 99152, 0, 'No', 50, 1, 7715, 0, 'A'), "
                        + "(99153, '2032-08-12', 1, 0, 99153, 'Si', 120, 1, NULL, 0, 'A')",
                "DELETE FROM far_operaciones_abonos WHERE ID_ABONO IN (99152, 99153)",
                "INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) VALUES (991520, 99152, 50), (991521, 99153, 120)");
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void losAbonosDeClientesSalenConElDocumentoPagado() throws Exception {
        ReporteAbonosClientes r = Informe.abrir("Reporte de Abonos de Clientes", ReporteAbonosClientes.class);
        // Receipt 7715 must show against R15-CCF1 with the 50.00 paid.
        String pdf = Informe.pdf("ReporteAbonosClientes", r, "jButton1", () -> Informe.rango(r, "2032/08/01", "2032/08/31"));
        assertTrue(pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("7715") && pdf.contains("R15-CCF1") && pdf.contains("50.00"), pdf);
    }

    @Test
    void losAbonosDeOtraSucursalSalenConSuNombre() throws Exception {
        // A paid-off sale of branch 2 to a client of its own, so that no balance of the other tests moves.
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (99154, 'CLIENTE R15 CENTRO', 1)",
                "REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, "
                        + "ID_FORMA_PAGO, TOTAL_CON_IVA, DIAS_CREDITO, ESTADO, PAGADO) VALUES (991524, '2032-08-02', 2, 3, 'R15-CCF2', 99154, 2, 30, 30, 'A', 'S')",
                "REPLACE INTO far_operaciones_abonos_maestro (ID_ABONO, FECHA_ABONO, ID_SUCURSAL, ID_CLIENTE, ID_PROVEEDOR, ES_COMPRA, MONTO, "
                        + "ID_FORMA_PAGO, NO_RECIBO, FORMATO_PRIMA, ESTADO) VALUES (99154, '2032-08-11', 2, 99154, 0, 'No', 30, 1, 7718, 0, 'A')",
                "DELETE FROM far_operaciones_abonos WHERE ID_ABONO = 99154",
                "INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) VALUES (991524, 99154, 30)");
        ReporteAbonosClientes r = Informe.abrir("Reporte de Abonos de Clientes", ReporteAbonosClientes.class);
        String pdf = Informe.pdf("ReporteAbonosClientes", r, "jButton1", () -> {
            Informe.rango(r, "2032/08/01", "2032/08/31");
            Informe.elegir(r, "nombreSucursal", "SUCURSAL CENTRO");
        });
        // The name of branch 2 must head the report, with its receipt 7718 listed, and the default
        // branch's name must not appear.
        assertTrue(pdf.contains("SUCURSAL CENTRO") && pdf.contains("7718"), pdf);
        assertFalse(pdf.contains("CASA MATRIZ"), pdf);
    }

    @Test
    void losAbonosAProveedoresSalenConElDocumentoPagado() throws Exception {
        ReporteAbonosProveedores r = Informe.abrir("Reporte de Abonos a Proveedores", ReporteAbonosProveedores.class);
        // The supplier payment has no receipt number, so the check rests on the supplier invoice
        // R15-CXP1 and the 120.00 paid.
        String pdf = Informe.pdf("ReporteAbonosProveedores", r, "jButton1", () -> Informe.rango(r, "2032/08/01", "2032/08/31"));
        assertTrue(pdf.contains("PROVEEDOR R15 CREDITO") && pdf.contains("R15-CXP1") && pdf.contains("120.00"), pdf);
    }

    @Test
    void lasFechasFueraDeOrdenNoCorrenElReporte() throws Exception {
        ReporteAbonosProveedores r = Informe.abrir("Reporte de Abonos a Proveedores", ReporteAbonosProveedores.class);
        assertEquals("La fecha de inicio no puede ser mayor a la fecha de fin.", Informe.mensaje(r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/09/01");
            Informe.texto(r, "calendarPanel2", "2032/08/01");
        }));
    }

    @Test
    void laCuentaPorCobrarSaleConSuSaldoAlCorte() throws Exception {
        ReporteCuentasCobrar r = Informe.abrir("Cuentas por Cobrar", ReporteCuentasCobrar.class);
        // The cut is set on the JDateChooser itself, parsed with the yyyy/MM/dd pattern the other
        // screens take as text. The sale must show its 200.00 total and its 150.00 balance.
        String pdf = Informe.pdf("ReporteCuentasCobrar", r, "jButton1", () -> {
            ((JDateChooser) Sesion.campo(r, "fechaCorte")).setDate(new SimpleDateFormat("yyyy/MM/dd").parse("2032/08/31"));
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("R15-CCF1") && pdf.contains("200.00") && pdf.contains("150.00"), pdf);
    }

    @Test
    void laCuentaPorCobrarSaleBajoSuVendedor() throws Exception {
        ReporteCuentasCobrarVendedor r = Informe.abrir("Cuentas por Cobrar por Vendedor", ReporteCuentasCobrarVendedor.class);
        String pdf = Informe.pdf("ReporteCuentasCobrarVendedor", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        // The same 150.00 balance, listed under the seller recorded on the sale.
        assertTrue(pdf.contains("VENDEDOR R15 COBROS") && pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("R15-CCF1") && pdf.contains("150.00"), pdf);
    }

    @Test
    void laCuentaPorPagarSaleConSuSaldoAlCorte() throws Exception {
        ReporteCuentasPagar r = Informe.abrir("Cuentas por Pagar", ReporteCuentasPagar.class);
        String pdf = Informe.pdf("ReporteCuentasPagar", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        // The PDF must show 300.00 purchased and 180.00 left after the 120.00 payment.
        assertTrue(pdf.contains("PROVEEDOR R15 CREDITO") && pdf.contains("R15-CXP1") && pdf.contains("300.00") && pdf.contains("180.00"), pdf);
    }

    /** Another branch chosen in the combo: the header names that branch, not the one logged in at. */
    @Test
    void laCuentaPorPagarDeOtraSucursalLlevaSuNombre() throws Exception {
        ReporteCuentasPagar r = Informe.abrir("Cuentas por Pagar", ReporteCuentasPagar.class);
        String pdf = Informe.pdf("ReporteCuentasPagar", r, "jButton1", () -> {
            Informe.texto(r, "calendarPanel", "2032/08/31");
            Informe.elegir(r, "nombreSucursal", "SUCURSAL CENTRO");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        // The purchase belongs to branch 1, so with SUCURSAL CENTRO chosen its invoice must be
        // absent.
        assertTrue(pdf.contains("SUCURSAL CENTRO") && !pdf.contains("CASA MATRIZ") && !pdf.contains("R15-CXP1"), pdf);
    }

    @Test
    void elEstadoDeCuentaDelClienteDaElSaldoDeCadaDocumento() throws Exception {
        ReporteEstadoCuentasClientes r = Informe.abrir("Estado de Cuenta de Clientes", ReporteEstadoCuentasClientes.class);
        String pdf = Informe.pdf("ReporteEstadoCuentasClientes", r, "jButton1", () -> {
            // tipoReporte is set to index 1 and only an end date is given. The balance of R15-CCF1
            // must come out at 150.00.
            Informe.indice(r, "tipoReporte", 1);
            Informe.texto(r, "fechaFin", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("R15-CCF1") && pdf.contains("150.00"), pdf);
    }

    /** A client with branches and one of them chosen, then a client with none: that branch no longer filters the report. */
    @Test
    void elClienteSinSucursalesNoQuedaFiltradoPorLaSucursalDelAnterior() throws Exception {
        // Both clients are set to GRAN_CONTRIBUYENTE No, and only the new client gets a branch,
        // TIENDA R15.
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, ACTIVO) VALUES (99155, 'CLIENTE R15 CON TIENDAS', 1, 'A')",
                "UPDATE far_clientes SET GRAN_CONTRIBUYENTE = 'No' WHERE ID_CLIENTE IN (99152, 99155)",
                "REPLACE INTO far_clientes_sucursales (ID_CLIENTE_SUCURSAL, ID_CLIENTE, NOMBRE_CLIENTE_SUCURSAL, ACTIVO) VALUES (99155, 99155, 'TIENDA R15', 'A')");
        ReporteEstadoCuentasClientes r = Informe.abrir("Estado de Cuenta de Clientes", ReporteEstadoCuentasClientes.class);
        // First the client with a branch and its branch are chosen, then the seeded client. The
        // PDF must match the plain statement, with the balance of 150.00.
        cliente(r, "CLIENTE R15 CON TIENDAS");
        Sesion.edt(() -> Informe.elegir(r, "comboSucursalCliente", "TIENDA R15"));
        cliente(r, "CLIENTE R15 CREDITO");
        String pdf = Informe.pdf("ReporteEstadoCuentasClientes", r, "jButton1", () -> {
            Informe.indice(r, "tipoReporte", 1);
            Informe.texto(r, "fechaFin", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("R15-CCF1") && pdf.contains("150.00"), pdf);
    }

    /** Chooses the client of that name in the client list the screen's search button opens. */
    private static void cliente(ReporteEstadoCuentasClientes r, String nombre) throws Exception {
        Listas.ListaClientes l = ReportesPrueba.lista(r, Listas.ListaClientes.class);
        Sesion.edt(() -> {
            // The search runs on the typed name and row 0 of the result table is taken, so the
            // name must bring up the wanted client first.
            Informe.texto(l, "Nombre", nombre);
            Sesion.click(l, "jButton1");
            ((javax.swing.JTable) Sesion.campo(l, "jTable1")).setRowSelectionInterval(0, 0);
            l.dispose();
        });
        Sesion.edt(() -> { });
    }

    @Test
    void elEstadoDeCuentaDelProveedorDaCargosAbonosYSaldo() throws Exception {
        ReporteEstadoCuentasProveedores r = Informe.abrir("Estado de Cuenta de Proveedores", ReporteEstadoCuentasProveedores.class);
        // Index 2 gives the charge-and-payment layout. The July purchase appears in the previous
        // balance of 300.00, followed by the 120.00 payment and the 180.00 left.
        String pdf = Informe.pdf("ReporteEstadoCuentasProveedoresCargoAbono", r, "jButton1", () -> {
            Informe.indice(r, "tipoReporte", 2);
            Informe.texto(r, "fechaInicio", "2032/08/01");
            Informe.texto(r, "fechaFin", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("PROVEEDOR R15 CREDITO") && pdf.contains("SALDO ANTERIOR") && pdf.contains("300.00")
                && pdf.contains("Abono") && pdf.contains("R15-CXP1") && pdf.contains("120.00") && pdf.contains("180.00"), pdf);
    }

    @Test
    void elEstadoDeCuentaDelVendedorDaLosDocumentosDeSusClientes() throws Exception {
        ReporteEstadoCuentasVendedor r = Informe.abrir("Estado de Cuenta por Vendedor", ReporteEstadoCuentasVendedor.class);
        // The documents of the seller's clients at the cut: R15-CCF1 at 150.00 under the seller
        // and client names.
        String pdf = Informe.pdf("ReporteEstadoCuentasVendedor", r, "jButton1", () -> {
            Informe.indice(r, "tipoReporte", 1);
            Informe.texto(r, "fechaFin", "2032/08/31");
            Informe.elegir(r, "formatoSalida", "Pdf");
        });
        assertTrue(pdf.contains("VENDEDOR R15 COBROS") && pdf.contains("CLIENTE R15 CREDITO") && pdf.contains("R15-CCF1") && pdf.contains("150.00"), pdf);
    }

    @Test
    void elQuedanSaleConSusDocumentos() throws Exception {
        // A quedan of 180 for the supplier, with purchase 991521 as its one document. The detail
        // rows are deleted before the insert, so a rerun does not meet old ones.
        Informe.sql("REPLACE INTO far_renlano (ID_QUEDAN, ID_SUCURSAL, NUM_DOCUMENTO, FECHA_QUEDAN, ID_PROVEEDOR, MONTO, ESTADO) "
                        + "VALUES (99151, 1, 7716, '2032-08-15', 99153, 180, 'A')",
                "DELETE FROM far_renlano_detalle WHERE ID_QUEDAN = 99151",
                "INSERT INTO far_renlano_detalle (ID_QUEDAN, ID_OPERACION) VALUES (99151, 991521)");
        ReporteRenlano r = Informe.abrir("Reporte de Quedan", ReporteRenlano.class);
        String pdf = Informe.pdf("ReporteRenlano", r, "jButton1", () -> {
            // With chkMostrar ticked, the PDF must list the purchase invoice R15-CXP1 under quedan
            // number 7716.
            Informe.rango(r, "2032/08/01", "2032/08/31");
            ((javax.swing.JCheckBox) Sesion.campo(r, "chkMostrar")).setSelected(true);
        });
        assertTrue(pdf.contains("7716") && pdf.contains("PROVEEDOR R15 CREDITO") && pdf.contains("R15-CXP1") && pdf.contains("180.00"), pdf);
    }
}
