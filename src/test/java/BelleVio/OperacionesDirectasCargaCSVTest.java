/*
 * Seeds stage 9302, links order -9302 to it and gives it an active activity with code R3D, then
 * clears that order's man hours. It opens calbeBexAdministrador straight from the code with the
 * order id, opens the CSV window with jButton2 and loads the file through
 * OperacionesIndirectasTest.cargar. It expects only the file's last, valid row.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import CalbeBex.calbeBexAdministrador;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The man hours of a production order (its Horas Hombre window) loaded from a CSV file. */
class OperacionesDirectasCargaCSVTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void laCargaCSVSigueTrasUnaFilaIncompleta() throws Exception {
        // REPLACE lets reruns reuse the same ids; the DELETE removes hours loaded by an earlier
        // run.
        OperacionesIndirectasTest.sql("REPLACE INTO pro_lineas_produccion_etapas (ID_ETAPA, NOMBRE_ETAPA) VALUES (9302, 'ETAPA R3D')",
                "REPLACE INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA, ID_OPERACION, ID_ETAPA) VALUES (9302, -9302, 9302)",
                "REPLACE INTO pro_lineas_produccion_etapas_actividades (ID_ETAPA_ACTIVIDAD, ID_ETAPA, NOMBRE_ETAPA_ACTIVIDAD, CODIGO, ACTIVO) "
                        + "VALUES (9302, 9302, 'CORTE R3D', 'R3D', 'A')",
                "DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_OPERACION = -9302");
        Sesion.ingresar("admin", "admin", 0);
        // As the production order opens it, with the order's id.
        Sesion.edt(() -> new calbeBexAdministrador(null, FrameMain.conn, "admin", "-9302").setVisible(true));
        calbeBexAdministrador a = Sesion.ventana(calbeBexAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "jButton2"));
        OperacionesDirectasCargaCSV carga = Sesion.ventana(OperacionesDirectasCargaCSV.class, 10);
        // The row's activity is 9302, found by code R3D, and its employee is admin, the user of
        // employee E-R3D. The date 06/05/2024 is read day first as 2024-05-06. HAVING makes the
        // query return no row while nothing is loaded, so cargar keeps polling.
        assertEquals("9302 admin 2024-05-06 08:00:00 2024-05-06 17:30:00", OperacionesIndirectasTest.cargar(carga, "SELECT GROUP_CONCAT(CONCAT_WS(' ', "
                + "ID_ETAPA_ACTIVIDAD, ID_EMPLEADO, FECHA_HORA_INICIO, FECHA_HORA_FIN)) FROM pro_ordenes_produccion_horas_hombre WHERE ID_OPERACION = -9302 "
                + "HAVING COUNT(*) > 0"));
    }
}
