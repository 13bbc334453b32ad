/*
 * Runs insert2 and then update2 on pro_horas_indirectas for operation 9318, and checks the
 * activity and the start and end times stored afterwards.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanProOperacionesIndirectasTest {

    /** update2 rewrites the activity and the times of the indirect-hours row that insert2 made. */
    @Test
    void actualizaLaHoraIndirectaQueInserto() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Clearing operation 9318 first leaves a single row to look up and check.
            st.executeUpdate("DELETE FROM pro_horas_indirectas WHERE ID_OPERACION = 9318");
            beanProOperacionesIndirectas bean = new beanProOperacionesIndirectas();
            bean.setIdOperacion(9318);
            // Activity 3 at insert; after update2 the ID_OPERACION_INDIRECTAS column is expected
            // to hold 4.
            bean.setIdEtapaActividad(3);
            bean.setIdEmpresa("1");
            bean.setIdEmpleado("admin");
            bean.insert2(conn, "admin");
            try (ResultSet rs = st.executeQuery("SELECT ID_HORA_HOMBRE FROM pro_horas_indirectas WHERE ID_OPERACION = 9318")) {
                rs.next();
                // The generated ID_HORA_HOMBRE is set on the bean before update2, so the update
                // addresses the row that insert2 created.
                bean.setIdHoraHombre(rs.getInt(1));
            }
            bean.setIdEtapaActividad(4);
            // The times are given in the same text form in which the check reads them back.
            bean.setFechaHoraInicio("2024-05-06 08:00:00");
            bean.setFechaHoraFin("2024-05-06 17:30:00");
            bean.update2(conn, "admin");
            try (ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', ID_OPERACION_INDIRECTAS, FECHA_HORA_INICIO, FECHA_HORA_FIN) "
                                                + "FROM pro_horas_indirectas WHERE ID_OPERACION = 9318")) {
                rs.next();
                assertEquals("4|2024-05-06 08:00:00|2024-05-06 17:30:00", rs.getString(1));
            }
        }
    }
}
