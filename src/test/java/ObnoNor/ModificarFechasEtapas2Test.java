/*
 * Checks that the stage date editor converts 24-hour times to its 12-hour hour and AM/PM combos
 * and back without shifting midnight or noon. The test seeds a production line with two stages:
 * one running from 00:15 to 12:45 and one with no dates. It opens an editor for each stage and
 * reads the selected hour and period through a small helper. It then saves the first stage and
 * reads the stored values back. The database must still hold exactly the times it started with.
 */
package ObnoNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ModificarFechasEtapas2Test {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Joins the selected items of an hour combo and its AM/PM combo with a space, for example "12
     * AM".
     */
    private static String hora(ModificarFechasEtapas2 m, String hora, String ampm) throws Exception {
        return ((JComboBox<?>) Sesion.campo(m, hora)).getSelectedItem() + " " + ((JComboBox<?>) Sesion.campo(m, ampm)).getSelectedItem();
    }

    /**
     * A stage from 00:15 to 12:45 opens as 12 AM to 12 PM and is saved back unchanged; a stage not
     * started yet opens with no hour chosen.
     */
    @Test
    void laMedianocheYElMediodiaSeLeenYSeGuardanComoSon() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ordenProduccionAdministradorTest.linea(st, 95411);
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA, ID_OPERACION, ID_ETAPA, FECHA_INICIO, FECHA_FIN, ORDEN) VALUES "
                    + "(95411, 95411, 95411, '2024-03-05 00:15:00', '2024-03-05 12:45:00', 1), (95412, 95411, 95412, NULL, NULL, 2)");
            ModificarFechasEtapas2[] m = new ModificarFechasEtapas2[2];
            Sesion.edt(() -> {
                m[0] = new ModificarFechasEtapas2(null, c, 95411, "admin");
                m[1] = new ModificarFechasEtapas2(null, c, 95412, "admin");
                // 00:15 must show hour 12 AM, not 0 AM; 12:45 must show 12 PM.
                assertEquals("12 AM", hora(m[0], "hInicio", "ampmInicio"));
                assertEquals("12 PM", hora(m[0], "hFin", "ampmFin"));
                // The stage with NULL dates shows the hour combo's empty choice followed by AM.
                assertEquals("  AM", hora(m[1], "hInicio", "ampmInicio"));
                // Saving without touching the combos must write back the same instants. The stored
                // check below would catch 00:15 turning into 12:15, or 12:45 into 00:45.
                m[0].guardar();
            });
            assertEquals("2024-03-05 00:15:00 2024-03-05 12:45:00", Inventario.valor(
                    "SELECT CONCAT_WS(' ', FECHA_INICIO, FECHA_FIN) FROM pro_ordenes_produccion_etapas WHERE ID_ORDEN_ETAPA = 95411"));
        }
    }
}
