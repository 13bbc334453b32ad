/*
 * Covers the expiry-adjustment screens, saved as type 12: a new adjustment saved and then found in
 * the administrator's list, Nuevo pressed on an adjustment opened with Editar, and Nueva on one
 * never saved. Lines reach the database as they are added, before any save, which the stock checks
 * rely on.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajusteDevolucionesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unAjustePorVencimientoSeGuardaYSeListaEnElAdministrador() throws Exception {
        // 8 units seeded under operation -93301; the adjustment below takes 2, leaving 6.
        Inventario.producto("R3D-AD1", "YOGURT VENCIDO", 1.2, 8, 93301);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Vencimientos");
        ajusteDevolucionesAdministrador a = Sesion.ventana(ajusteDevolucionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteDevoluciones o = Sesion.ventana(ajusteDevoluciones.class, 10);
        ajusteAveriasAdministradorTest.agregar(o, "jButton3", "R3D-AD1", "2");
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AD1' AND ID_OPERACION <> -93301");
        assertEquals("12 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("6", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AD1'))"));
        // Runs the administrator's search so its list holds the adjustment just saved.
        Sesion.edt(() -> Sesion.click(a, "jButton2"));
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_operaciones WHERE ID_OPERACION = " + id);
        javax.swing.JTable t = Sesion.campo(a, "jTable1");
        // Every cell is checked, so the test does not depend on which column shows the document
        // number.
        boolean listado = false;
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                listado |= numero.equals(String.valueOf(t.getValueAt(r, c)));
            }
        }
        assertEquals(true, listado);
    }

    /** Nuevo in an adjustment opened with Editar starts a new one, which takes the next number when saved. */
    @Test
    void unNuevoDesdeUnAjusteAbiertoSeGuardaConNumero() throws Exception {
        Inventario.producto("R3D-AD2", "YOGURT NUEVO", 1.2, 8, 93302);
        // A saved type-12 adjustment in state A, with id -93312 and number 93312, for Editar to
        // open; REPLACE lets a rerun overwrite the row with the fixed id.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_CLIENTE, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (-93312, " + Inventario.HOY + ", 1, 12, 0, '93312', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Vencimientos");
        ajusteDevolucionesAdministrador a = Sesion.ventana(ajusteDevolucionesAdministrador.class, 10);
        Sesion.edt(() -> {
            Sesion.click(a, "jButton2");
            // After the search fills the list, picks the row whose column 6 holds the seeded id;
            // jButton1 then opens it.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 6, "-93312");
            Sesion.click(a, "jButton1");
        });
        ajusteDevoluciones o = Sesion.ventana(ajusteDevoluciones.class, 10);
        // jButton8 is Nuevo; the product is then added to the fresh adjustment, not to the one
        // opened.
        Sesion.edt(() -> Sesion.click(o, "jButton8"));
        ajusteAveriasAdministradorTest.agregar(o, "jButton3", "R3D-AD2", "2");
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AD2' AND ID_OPERACION <> -93302");
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_operaciones WHERE ID_OPERACION = " + id);
        // The new adjustment must get a number of its own, not keep the 93312 of the one it
        // replaced.
        assertTrue(numero != null && !numero.isEmpty() && !numero.equals("93312"), "numero: " + numero);
    }

    /** Nueva on an unsaved new adjustment asks as closing does and, answered yes, deletes it and its lines. */
    @Test
    void nuevaSobreUnAjusteSinGuardarLoBorraConSusLineas() throws Exception {
        Inventario.producto("R3D-AD3", "YOGURT DESCARTADO", 1.2, 8, 93303);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes por Vencimientos");
        ajusteDevolucionesAdministrador a = Sesion.ventana(ajusteDevolucionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteDevoluciones o = Sesion.ventana(ajusteDevoluciones.class, 10);
        ajusteAveriasAdministradorTest.agregar(o, "jButton3", "R3D-AD3", "2");
        // Stock is already down to 6 before any save, showing the line is in the database.
        assertEquals("6", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AD3'))"));
        // Drops earlier messages so only the prompt raised by Nueva is collected.
        TestSupport.messages();
        Sesion.despues(() -> Sesion.click(o, "jButton8"));
        List<String> vistos = new ArrayList<>();
        // Polls up to 50 times at 100 ms, stopping at the first message.
        for (int i = 0; i < 50 && vistos.isEmpty(); i++) {
            Thread.sleep(100);
            vistos.addAll(TestSupport.messages());
        }
        // Gives the deletion that follows the answer time to finish before the database is read.
        Thread.sleep(500);
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AD3' AND ID_OPERACION <> -93303"));
        // Back to the seeded 8: the deleted line's units are no longer out of stock.
        assertEquals("8", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AD3'))"));
        assertEquals("[Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?]", vistos.toString());
    }
}
