package EvvoVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class evvoVoAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Editing a stored stage shows its stage, by name, in the stage combo. */
    @Test
    void editarMuestraLaEtapaGuardada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION, ACTIVO) VALUES (95431, 'LINEA 95431', 'A')");
            st.executeUpdate("REPLACE INTO pro_lineas_produccion_etapas (ID_ETAPA, ID_LINEA_PRODUCCION, NOMBRE_ETAPA, ORDEN, ACTIVO) "
                    + "VALUES (95431, 95431, 'CORTE', 1, 'A'), (95432, 95431, 'PINTURA', 2, 'A')");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (95431, 1, 400, CURDATE(), '95431', 'A')");
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA, ID_OPERACION, ID_ETAPA, FECHA_INICIO, ORDEN) "
                    + "VALUES (95431, 95431, 95432, CURDATE(), 2)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Etapas de Ordenes de Producción");
        evvoVoAdministrador a = Sesion.ventana(evvoVoAdministrador.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if (Integer.valueOf(95431).equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            assertTrue(t.getSelectedRow() >= 0, "the stage is listed");
            Sesion.click(a, "btnEditar");
        });
        evvoVoNuevo n = Sesion.ventana(evvoVoNuevo.class, 10);
        Sesion.edt(() -> assertEquals("LINEA 95431 - PINTURA", String.valueOf(((JComboBox<?>) Sesion.campo(n, "idEtapa")).getSelectedItem())));
    }
}
