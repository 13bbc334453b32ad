/*
 * Drives the Salidas de Materia Prima windows through a logged-in session and checks the database
 * after each action. Each test opens the administrator list from the menu. It then either creates
 * an output in salidaProduccion or picks a seeded row and presses one of the list's buttons. Rows
 * seeded under negative operation ids stand for documents that already exist. The checks read
 * far_operaciones, its detail rows, the product's stock and the messages the program showed, and
 * the after-each step closes every window before the next test.
 */
package Produccion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Permisos.ClaveSeguridad;

import Tools.TestSupport;

import Listas.ListaProductosSalidaOrdenEnvio;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class salidaProduccionAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Reading the gathered messages here leaves none behind, so a later test's message
        // assertion sees only its own messages.
        TestSupport.messages();
    }

    @Test
    void unaSalidaDeMateriaPrimaSacaLasUnidadesEnLaOrdenDelProducto() throws Exception {
        // Seeds R3D-SP1 at 0.8 with 50 units, the figures that the average price and stock checks
        // below start from.
        Inventario.producto("R3D-SP1", "HARINA", 0.8, 50, 93501);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Salidas de Materia Prima");
        salidaProduccionAdministrador a = Sesion.ventana(salidaProduccionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        salidaProduccion o = Sesion.ventana(salidaProduccion.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosSalidaOrdenEnvio lps = Inventario.ventana(ListaProductosSalidaOrdenEnvio.class, o);
        // "cantidad*codigo" adds the product at once.
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lps, "idProducto");
            codigo.setText("12*R3D-SP1");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
        });
        // The list window goes away after the entry and comes back. The test waits for both, then
        // closes it and waits until it is gone, so jButton6 stores the output with the line
        // already added.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        // Skipping the seeded detail row under -93501 leaves the new output's line, which gives
        // the id of the new operation.
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-SP1' AND ID_OPERACION <> -93501");
        // Type 300 in state A means the output was stored as a finished document rather than left
        // as a draft.
        assertEquals("300 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("12.000000 0.800000", Inventario.valor("SELECT CONCAT(UNIDADES_VENDIDAS, ' ', PRECIO_PROMEDIO) FROM far_operaciones_detalle "
                + "WHERE ID_OPERACION = " + id));
        // Stock drops from the seeded 50 by the 12 units taken out: 50 - 12 = 38.
        assertEquals("38", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-SP1'))"));
    }

    @Test
    void nuevaSobreUnaSalidaSinGuardarBorraSuEncabezado() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Salidas de Materia Prima");
        salidaProduccionAdministrador a = Sesion.ventana(salidaProduccionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        salidaProduccion o = Sesion.ventana(salidaProduccion.class, 10);
        // Drafts are type-300 headers in state X. Counting them before and after shows whether
        // Nueva left the unsaved header behind.
        String borradores = "SELECT COUNT(*) FROM far_operaciones WHERE ID_TIPO_OPERACION = 300 AND ESTADO = 'X'";
        String antes = Inventario.valor(borradores);
        // Borrar with no line selected does nothing.
        Sesion.edt(() -> Sesion.click(o, "jButton4"));
        TestSupport.messages();
        // Nueva asks, as closing does; the test answers yes and the unsaved header is replaced.
        Sesion.despues(() -> Sesion.click(o, "jButton8"));
        List<String> vistos = new ArrayList<>();
        // Polls every 100 ms, for at most 5 seconds, until the confirmation question has been
        // shown.
        for (int i = 0; i < 50 && vistos.isEmpty(); i++) {
            Thread.sleep(100);
            vistos.addAll(TestSupport.messages());
        }
        // An extra pause lets the header replacement finish before the draft count is read again.
        Thread.sleep(500);
        assertEquals(antes, Inventario.valor(borradores));
        assertEquals("[Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?]", vistos.toString());
    }

    @Test
    void unaSalidaAnuladaNoSeEdita() throws Exception {
        try (Connection c = TestSupport.connection()) {
            // Seeds output header -93502 in state N, with document number S93502, which is the
            // value the list is searched for.
            c.createStatement().executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                    + "ID_CLIENTE, NUM_DOCUMENTO, ESTADO) VALUES (-93502, " + Inventario.HOY + ", 1, 300, 0, 'S93502', 'N')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Salidas de Materia Prima");
        salidaProduccionAdministrador a = Sesion.ventana(salidaProduccionAdministrador.class, 10);
        TestSupport.messages();
        JTable tabla = Sesion.campo(a, "jTable1");
        // Selects the row whose column 1 holds S93502. A negative index would mean the seeded
        // document is not listed.
        Sesion.edt(() -> assertTrue(Inventario.elegir(tabla, 1, "S93502") >= 0));
        Sesion.despues(() -> Sesion.click(a, "jButton1"));
        // The pause gives the refusal message time to appear after jButton1.
        Thread.sleep(1500);
        // A wait of zero checks that no editing window is open at all.
        assertNull(Sesion.ventana(salidaProduccion.class, 0));
        assertEquals("[La Orden de Compra esta Anulada !]", TestSupport.messages().toString());
    }

    /** Eliminar asks a user without option 129 (Eliminar Documentos) for the administrator's password. */
    @Test
    void eliminarSinElPermisoPideLaClaveDelAdministrador() throws Exception {
        // Header -93503 in state A is the document that must still exist after the delete is
        // abandoned.
        try (Connection c = TestSupport.connection()) {
            c.createStatement().executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                    + "ID_CLIENTE, NUM_DOCUMENTO, ESTADO) VALUES (-93503, " + Inventario.HOY + ", 1, 300, 0, 'S93503', 'A')");
        }
        // The login is usuario rather than admin, so the permission check applies.
        FrameMain f = Sesion.ingresar("usuario", "usuario", 0);
        Sesion.menu(f, "Salidas de Materia Prima");
        salidaProduccionAdministrador a = Sesion.ventana(salidaProduccionAdministrador.class, 10);
        JTable tabla = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> assertTrue(Inventario.elegir(tabla, 1, "S93503") >= 0));
        Sesion.despues(() -> Sesion.click(a, "jButton10"));
        ClaveSeguridad clave = Sesion.ventana(ClaveSeguridad.class, 10);
        assertNotNull(clave);
        // Closing the password dialog without entering a password. A count of 1 afterwards shows
        // that the header was not deleted.
        Sesion.edt(clave::dispose);
        Thread.sleep(1000);
        assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_operaciones WHERE ID_OPERACION = -93503"));
    }
}
