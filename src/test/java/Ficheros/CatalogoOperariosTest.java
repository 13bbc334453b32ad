/*
 * Checks that linking a user to an operator type in the operators' catalogue is saved and then
 * reaches the man-hours screen. The test clears the user's link and logs in as admin. It opens the
 * catalogue from the menu, picks the user and the type and saves, then reads the saved row back by
 * SQL. Last it opens the man-hours entry dialog from its administrator window and looks for the
 * user there.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beansGenericoString;

import CalbeBex.calbeBexAdministrador;
import CalbeBex.proPellaVioHorasHombresNuevo;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CatalogoOperariosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A user made there an operator of a new type is offered by the man-hours screen (Produccion > Horas Hombre). */
    @Test
    void unOperarioHechoAquiSeOfreceEnHorasHombre() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removing any earlier link for this user first means the later query sees only the
            // row this run saves, so every rerun starts alike.
            st.executeUpdate("DELETE FROM pro_operarios_usuarios WHERE ID_USUARIO = 'usuario'");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Operarios");
        CatalogoOperarios o = Sesion.ventana(CatalogoOperarios.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(o, "usuario")).setSelectedItem(new beansGenericoString("usuario"));
            ((JComboBox<?>) Sesion.campo(o, "tipoOperario")).setSelectedItem("SOLDADOR R23");
            Sesion.click(o, "jButton1");
        });
        // CONCAT_WS joins with a space, so type SOLDADOR R23 saved with state A reads back as
        // "SOLDADOR R23 A".
        assertEquals("SOLDADOR R23 A", Inventario.valor("SELECT CONCAT_WS(' ', t.NOMBRE_TIPO_OPERARIO, o.ESTADO) FROM pro_operarios_usuarios o "
                + "JOIN pro_tipos_operarios t ON t.ID_TIPO_OPERARIO = o.ID_TIPO_OPERARIO WHERE o.ID_USUARIO = 'usuario'"));

        Sesion.menu(f, "Horas Hombre");
        calbeBexAdministrador a = Sesion.ventana(calbeBexAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "btnAgregar"));
        proPellaVioHorasHombresNuevo n = Sesion.ventana(proPellaVioHorasHombresNuevo.class, 10);
        // Its operators' rows hold the user's id.
        assertTrue(((Vector<?>) Sesion.campo(n, "columns")).contains("usuario"));
    }
}
