/*
 * Tests of the production report screens. Each test writes its own rows through the helpers shared
 * with ReportesExistenciasTest (products, inventory documents, raw SQL), then opens a screen from
 * the Reportes menu. It sets the dates and report type on the event thread, clicks jButton1 and
 * searches the preview text for one expected block of lines. Orders come from orden, which adds a
 * production order and its single detail row to a type 400 document. Two tests share eventual and
 * eventualesTrasBuscar to check that a payroll type chosen after a name search lists that type's
 * workers.
 */
package Reportes;

import static Reportes.ReportesExistenciasTest.abrir;
import static Reportes.ReportesExistenciasTest.documento;
import static Reportes.ReportesExistenciasTest.elegir;
import static Reportes.ReportesExistenciasTest.fechas;
import static Reportes.ReportesExistenciasTest.producto;
import static Reportes.ReportesExistenciasTest.sql;
import static Reportes.ReportesExistenciasTest.vista;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The production reports, opened from the Reportes menu and shown in the preview window. */
class ReportesProduccionTest {

    /**
     * Runs after every test, passing or failing, so no dialog or preview from this test is still
     * open when the next one looks for its own.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // The returned list is dropped. sinTipoDeReporteNoSeGenera compares the whole message
        // list, so messages left by an earlier test must not remain in it.
        TestSupport.messages();
    }

    /** A production order (type 400) taking those units of a raw material, making units of a product at a cost. */
    static void orden(int id, String fecha, String numero, String materia, double unidades, String producto, double cantidad,
                      double costo, String entregada) throws Exception {
        // The document carries the raw material and its units; the detail row below carries the
        // finished product, its quantity and its unit cost.
        documento(id, 400, fecha, numero, materia, unidades, 0, 1, null, null);
        // The detail row is deleted before it is inserted again, so a rerun leaves exactly one row
        // with CORRELATIVO 1 for the order. The header is REPLACEd by its key for the same reason,
        // and entregada goes in quoted, as the 'Si' or 'No' the tests pass.
        sql("REPLACE INTO pro_ordenes_produccion (ID_ORDEN_PRODUCCION, ESTADO, ENTREGADA) VALUES (" + id + ", 'A', '" + entregada + "')",
            "DELETE FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = " + id,
            "INSERT INTO pro_ordenes_produccion_detalle (ID_ORDEN_PRODUCCION, CORRELATIVO, ID_PRODUCTO, CANTIDAD, COSTO) VALUES ("
                + id + ", 1, '" + producto + "', " + cantidad + ", " + costo + ")");
    }

    /**
     * A type 300 document of 5 units at 1.20 each must show as a raw material exit totalling 5 ×
     * 1.20 = 6.00.
     */
    @Test
    void consumoDeMateriaPrima() throws Exception {
        producto("R16-P1", "AZUCAR CONSUMIDA", 1.2);
        documento(9816201, 300, "2037-01-10", "MP-16201", "R16-P1", 5, 0, 1.2, null, null);
        ReporteConsumoMateriaPrima r = abrir("Consumo de Materia Prima", ReporteConsumoMateriaPrima.class);
        String texto = vista(() -> {
            fechas(r, "2037/01/01", "2037/01/31");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("SALIDA DE MATERIA PRIMA\nMP-16201\nR16-P1\nAZUCAR CONSUMIDA\n5.00\n1.20\n6.00"), texto);
    }

    /**
     * The order makes 10 units of R16-P2 at 2.75, so the row's total is 10 × 2.75 = 27.50. This
     * report needs its type chosen before the click.
     */
    @Test
    void produccionTerminadaConSuCosto() throws Exception {
        producto("R16-P2", "MERMELADA TERMINADA", 3);
        orden(9816202, "2037-02-10", "OP-16202", "R16-P1", 2, "R16-P2", 10, 2.75, "Si");
        ReporteProduccion r = abrir("Costos de Produccion", ReporteProduccion.class);
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "cmbReporte"), "Producto Terminado");
            fechas(r, "2037/02/01", "2037/02/28");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("OP-16202\n10/02/2037\nR16-P2\nMERMELADA TERMINADA\n10.00\n2.75\n27.50"), texto);
    }

    /**
     * No report type is chosen, so no preview opens. The click runs through Sesion.edt directly,
     * and the test checks for the warning instead of a preview.
     */
    @Test
    void sinTipoDeReporteNoSeGenera() throws Exception {
        ReporteProduccion r = abrir("Costos de Produccion", ReporteProduccion.class);
        Sesion.edt(() -> {
            fechas(r, "2037/02/01", "2037/02/28");
            Sesion.click(r, "jButton1");
        });
        // Gives the screen time to raise its warning before the messages are read.
        Thread.sleep(500);
        assertEquals("[Debe de seleccionar un tipo de Reporte.]", TestSupport.messages().toString());
    }

    /**
     * The order consumes 3 units of R16-P3, and orden gives its document a unit value of 1, so the
     * line reads 3.00, 1.00 and 3.00 under the order's header.
     */
    @Test
    void materiaPrimaPorOrden() throws Exception {
        producto("R16-P3", "PECTINA POR ORDEN", 4);
        orden(9816203, "2037-03-10", "OP-16203", "R16-P3", 3, "R16-P2", 6, 2, "No");
        ReporteProduccionConsumoMaterial r = abrir("Consumos, Ventas y Mano de Obra por Orden", ReporteProduccionConsumoMaterial.class);
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "cmbReporte"), "Consumo Materia Prima por Orden");
            fechas(r, "2037/03/01", "2037/03/31");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("Orden No. OP-16203   10/03/2037") && texto.contains("R16-P3\nPECTINA POR ORDEN\n3.00\n1.00\n3.00"), texto);
    }

    /**
     * A span from 08:00 to 12:30 logged by admin against the order gives 4.50 hours, listed under
     * the employee name ADMINISTRADOR.
     */
    @Test
    void horasDirectasDeCadaEmpleado() throws Exception {
        producto("R16-P4", "FRUTA EN HORAS", 1);
        orden(9816204, "2037-04-10", "OP-16204", "R16-P4", 1, "R16-P2", 1, 1, "No");
        // The hour row's ID_OPERACION is the order's id, which ties these hours to OP-16204.
        sql("DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_HORA_HOMBRE = 9816204",
            "INSERT INTO pro_ordenes_produccion_horas_hombre (ID_HORA_HOMBRE, ID_OPERACION, ID_EMPLEADO, FECHA_HORA_INICIO, "
                + "FECHA_HORA_FIN, VALOR_HORA, ACTIVO) VALUES (9816204, 9816204, 'admin', '2037-04-10 08:00', '2037-04-10 12:30', 3, 'A')");
        ReporteHorasTrabajoActividadesProduccion r = abrir("Horas de Trabajo por Actividad", ReporteHorasTrabajoActividadesProduccion.class);
        String texto = vista(() -> {
            fechas(r, "2037/04/01", "2037/04/30");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("Empleado: ADMINISTRADOR") && texto.contains("OP-16204\n\n10/04/2037 08:00\n10/04/2037 12:30\n4.50"), texto);
    }

    /**
     * The hours screen opens on the user's branch (a user who may not change it must not be left on the placeholder), and
     * after a name is searched another payroll type lists that type's workers.
     */
    @Test
    void horasEnLaSucursalDelUsuarioYOtroTipoDePlanillaTrasBuscar() throws Exception {
        eventual();
        ReporteHorasTrabajoActividadesProduccion r = abrir("Horas de Trabajo por Actividad", ReporteHorasTrabajoActividadesProduccion.class);
        // Checks the branch combo right after opening, before anything is chosen.
        Sesion.edt(() -> assertEquals("CASA MATRIZ", String.valueOf(((JComboBox<?>) Sesion.campo(r, "nombreSucursal")).getSelectedItem())));
        List<Object> nombres = eventualesTrasBuscar(r);
        // The search for ADMIN must no longer filter. The Eventuales worker appears, shown as name
        // and then employee id in brackets, and ADMINISTRADOR, whom the search matched, does not.
        assertTrue(nombres.contains("ABEL EVENTUAL R16(R16-E6)") && !nombres.contains("ADMINISTRADOR"), nombres.toString());
    }

    /**
     * Writes a type 403 document, an indirect operation type, admin as an operator and two hours
     * of that operation worth 7.00. Only admin is then ticked in the worker table.
     */
    @Test
    void operacionesIndirectasDelEmpleadoMarcado() throws Exception {
        producto("R16-P5", "INSUMO INDIRECTO", 1);
        documento(9816205, 403, "2037-05-10", "OI-16205", "R16-P5", 1, 0, 1, null, null);
        // Each child row is deleted before its insert so reruns keep a single row per id, while
        // the operation type is REPLACEd by its key 9162.
        sql("REPLACE INTO far_tipo_operacion_indirecta (ID_OPERACION_INDIRECTAS, CODIGO_OPERACION, DESCRIPCION, ESTADO) VALUES (9162, 'R16', 'LIMPIEZA DE PLANTA', 'A')",
            "DELETE FROM pro_operarios_usuarios WHERE ID_OPERARIO_USUARIO = 9162",
            "INSERT INTO pro_operarios_usuarios (ID_OPERARIO_USUARIO, ID_USUARIO, ESTADO, ACTIVO) VALUES (9162, 'admin', 'A', 'A')",
            "DELETE FROM pro_horas_indirectas WHERE ID_HORA_HOMBRE = 9816205",
            "INSERT INTO pro_horas_indirectas (ID_HORA_HOMBRE, ID_OPERACION, ID_OPERACION_INDIRECTAS, ID_EMPLEADO, FECHA_HORA_INICIO, "
                + "FECHA_HORA_FIN, TOTAL_HORAS, VALOR_TOTAL) VALUES (9816205, 9816205, 9162, 'admin', '2037-05-10 08:00', '2037-05-10 10:00', 2, 7)");
        ReporteProduccionOperacionesIndirectas r = abrir("Operaciones Indirectas", ReporteProduccionOperacionesIndirectas.class);
        String texto = vista(() -> {
            JTable empleados = Sesion.campo(r, "jTable1");
            for (int i = 0; i < empleados.getRowCount(); i++) {
                // Column 0 holds the tick and column 3 the user id. Every row is set, so rows
                // other than admin's are unticked explicitly.
                empleados.setValueAt("admin".equals(empleados.getValueAt(i, 3)), i, 0);
            }
            elegir(Sesion.campo(r, "cmbReporte"), "Operaciones Indirectas");
            fechas(r, "2037/05/01", "2037/05/31");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("Operacion: LIMPIEZA DE PLANTA") && texto.contains("ADMINISTRADOR\nOI-16205\n10/05/2037 08:00\n10/05/2037 10:00\n2.00\n7.00"),
                   texto);
        // Listing the ticked workers commits no transaction: it shows no error on the way.
        assertEquals("[]", TestSupport.messages().toString());
    }

    /** On a base that is not centralized, with the operation type chosen: the report runs on the screen's own branch. */
    @Test
    void operacionesIndirectasDeUnTipoEnUnaBaseNoCentralizada() throws Exception {
        // Writes every row with REPLACE, then switches the system constant ES_BASE_CENTRALIZADA to
        // 'No' for this test only.
        sql("REPLACE INTO far_tipo_operacion_indirecta (ID_OPERACION_INDIRECTAS, CODIGO_OPERACION, DESCRIPCION, ESTADO) VALUES (9162, 'R16', 'LIMPIEZA DE PLANTA', 'A')",
            "REPLACE INTO pro_operarios_usuarios (ID_OPERARIO_USUARIO, ID_USUARIO, ESTADO, ACTIVO) VALUES (9162, 'admin', 'A', 'A')",
            "REPLACE INTO pro_horas_indirectas (ID_HORA_HOMBRE, ID_OPERACION_INDIRECTAS, ID_EMPLEADO, FECHA_HORA_INICIO, FECHA_HORA_FIN, TOTAL_HORAS, "
                + "VALOR_TOTAL) VALUES (9816208, 9162, 'admin', '2037-05-12 08:00', '2037-05-12 09:00', 1, 3)",
            "UPDATE far_constantes_sistema SET VALOR = 'No' WHERE NOMBRE_CONSTANTE = 'ES_BASE_CENTRALIZADA'");
        try {
            ReporteProduccionOperacionesIndirectas r = abrir("Operaciones Indirectas", ReporteProduccionOperacionesIndirectas.class);
            String texto = vista(() -> {
                JTable empleados = Sesion.campo(r, "jTable1");
                for (int i = 0; i < empleados.getRowCount(); i++) {
                    empleados.setValueAt("admin".equals(empleados.getValueAt(i, 3)), i, 0);
                }
                // Also picks the operation type in idEtapaActividad, unlike the test above, which
                // leaves that combo as it opens.
                elegir(Sesion.campo(r, "idEtapaActividad"), "LIMPIEZA DE PLANTA");
                elegir(Sesion.campo(r, "cmbReporte"), "Operaciones Indirectas");
                fechas(r, "2037/05/01", "2037/05/31");
                Sesion.click(r, "jButton1");
            });
            assertTrue(texto.contains("Operacion: LIMPIEZA DE PLANTA"), texto);
        } finally {
            // Puts the constant back to 'Si' even when the report or the assertion fails, so the
            // tests that follow run on a centralized base again.
            sql("UPDATE far_constantes_sistema SET VALOR = 'Si' WHERE NOMBRE_CONSTANTE = 'ES_BASE_CENTRALIZADA'");
        }
    }

    /** A name searched for, then another payroll type: the list shows that type's workers, not the search's. */
    @Test
    void otroTipoDePlanillaTrasBuscarUnNombre() throws Exception {
        // The same check as on the hours screen, here on the indirect operations screen.
        eventual();
        ReporteProduccionOperacionesIndirectas r = abrir("Operaciones Indirectas", ReporteProduccionOperacionesIndirectas.class);
        List<Object> nombres = eventualesTrasBuscar(r);
        assertTrue(nombres.contains("ABEL EVENTUAL R16(R16-E6)") && !nombres.contains("ADMINISTRADOR"), nombres.toString());
    }

    /** A worker of payroll type 6 (Eventuales), ABEL EVENTUAL R16, beside admin. */
    private static void eventual() throws Exception {
        // User R16-EV is linked to employee R16-E6 through ID_VENDEDOR and made an operator beside
        // admin. Operator id 9162 is the same row the indirect operation tests write for admin.
        sql("REPLACE INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_PERFIL_USUARIO, ACTIVO) VALUES ('R16-EV', 'x', 'ABEL EVENTUAL R16', 2, 'A')",
            "REPLACE INTO pro_operarios_usuarios (ID_OPERARIO_USUARIO, ID_USUARIO, ESTADO, ACTIVO) VALUES (9162, 'admin', 'A', 'A'), (9163, 'R16-EV', 'A', 'A')",
            "REPLACE INTO per_empleados_admon (ID_EMPLEADO, NOMBRE_EMPLEADO, ID_VENDEDOR, ID_TIPO_PLANILLA) VALUES ('R16-E6', 'ABEL', 'R16-EV', 6)");
    }

    /** Searches ADMIN in the screen's worker list, then picks Eventuales, and gives the names the list shows. */
    private static List<Object> eventualesTrasBuscar(Window r) throws Exception {
        // The event-thread lambda fills this list, which is why it is declared outside that
        // lambda.
        List<Object> nombres = new ArrayList<>();
        Sesion.edt(() -> {
            JTextField buscar = Sesion.campo(r, "buscarEmpleados");
            buscar.setText("ADMIN");
            // dispatchEvent delivers the key release to the field's listeners at once, so the
            // filtered list is in place before Eventuales is picked.
            buscar.dispatchEvent(new KeyEvent(buscar, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'N'));
            elegir(Sesion.campo(r, "jComboBox1"), "Eventuales");
            JTable empleados = Sesion.campo(r, "jTable1");
            for (int i = 0; i < empleados.getRowCount(); i++) {
                // Column 1 of the worker table holds the names the callers compare.
                nombres.add(empleados.getValueAt(i, 1));
            }
        });
        return nombres;
    }

    @Test
    void ventasPorVendedorYMarca() throws Exception {
        producto("R16-P6", "JALEA VENDIDA", 1);
        // A type 11 sale of 3 units with ID_VENDEDOR set to admin. Its detail's GRAVADA is then
        // set to 15, the amount the report shows beside the 3.00 units under R16 MARCA.
        documento(9816206, 11, "2037-06-10", "TK-16206", "R16-P6", 3, 0, 1, "ID_VENDEDOR", "'admin'");
        sql("UPDATE far_operaciones_detalle SET GRAVADA = 15 WHERE ID_OPERACION = 9816206");
        ReporteProduccionVentas r = abrir("Ventas por Vendedor, Marca y Familia", ReporteProduccionVentas.class);
        String texto = vista(() -> {
            elegir(Sesion.campo(r, "cmbReporte"), "Ventas por Vendedor Marcas");
            fechas(r, "2037/06/01", "2037/06/30");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("Vendedor: ADMINISTRADOR\nR16 MARCA\n3.00\n15.00"), texto);
    }

    @Test
    void elAguaQueTomaronLasOrdenes() throws Exception {
        // The 40 units of R16-P7 that the order takes are what the water report must list for
        // OP-16207.
        producto("R16-P7", "AGUA PURIFICADA", 0.1);
        orden(9816207, "2037-07-10", "OP-16207", "R16-P7", 40, "R16-P2", 5, 1, "No");
        ReporteUsoAgua r = abrir("Uso de Agua", ReporteUsoAgua.class);
        String texto = vista(() -> {
            fechas(r, "2037/07/01", "2037/07/31");
            Sesion.click(r, "jButton1");
        });
        assertTrue(texto.contains("OP-16207\n10/07/2037\nR16-P7\nAGUA PURIFICADA\n40.00"), texto);
    }
}
