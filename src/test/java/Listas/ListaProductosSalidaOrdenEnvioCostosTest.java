package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A cost line added to an operation through the costs dialog. */
class ListaProductosSalidaOrdenEnvioCostosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A line whose number another user took meanwhile is not saved: the dialog says so and stays open, and adding again saves it. */
    @Test
    void unCostoNoGuardadoLoDiceYNoPideRecargar() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_costos (ID_COSTO, NOMBRE_COSTO) VALUES (9696, 'FLETE L96')");
            st.executeUpdate("DELETE FROM PRO_OPERACIONES_COSTOS WHERE ID_OPERACION = 96096");
            // This seeded row holds CORRELATIVO 1, so the dialog's first insert hits a duplicate
            // key.
            st.executeUpdate("INSERT INTO PRO_OPERACIONES_COSTOS (ID_OPERACION, ID_COSTO, CORRELATIVO, MONTO) VALUES (96096, 9696, 1, 5)");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField volverCargar = new JTextField();
        ListaProductosSalidaOrdenEnvioCostos[] d = new ListaProductosSalidaOrdenEnvioCostos[1];
        Sesion.edt(() -> {
            d[0] = new ListaProductosSalidaOrdenEnvioCostos(new Frame(), "", false, FrameMain.conn, "", volverCargar, "96096", 0);
            d[0].setVisible(true);
            d[0].nombreCosto.setSelectedItem("FLETE L96");
            d[0].PrecioCosto.setText("12.50");
        });
        // Reads pending messages so the check below sees only the first click's.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(d[0], "jButton2"));
        assertTrue(TestSupport.messages().toString().contains("Duplicate entry"));
        assertEquals("", volverCargar.getText());
        assertTrue(d[0].isShowing());
        Sesion.edt(() -> Sesion.click(d[0], "jButton2"));
        assertEquals("Si", volverCargar.getText(), TestSupport.messages().toString());
        // The retried line is numbered 2 and keeps the typed 12.50, read back as 12.5.
        assertEquals("2 12.5", Inventario.valor("SELECT CONCAT_WS(' ', CORRELATIVO, MONTO) FROM PRO_OPERACIONES_COSTOS WHERE ID_OPERACION = 96096 AND CORRELATIVO > 1"));
    }
}
