/*
 * Adds a raw material to a new production requisition through the add-product dialog, typing a
 * quantity and code together, then reads the saved detail row. It goes from the menu to the
 * administrator, then to a new requisition, whose jButton3 opens the modal add dialog; Enter in
 * its product field adds the line. The dialog hides after adding, shows again for the next entry,
 * and is then closed, and only after that is far_obvevex_produccion_detalle queried by the
 * requisition's id.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Obvevex.obvevexProduccionAdministrador;
import Obvevex.obvevexProduccionNuevo;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListaProduccionAgregarTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** A quantity typed with a thousands separator ("1,200*code", as the stock shows them) adds its 1200 units. */
    @Test
    void unaCantidadConSeparadorDeMilesSeAgrega() throws Exception {
        Inventario.producto("L44-PA1", "CLAVO L44", 0.1, 5000, 95441);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95441, 'ENSAMBLE L44')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones de Producción");
        obvevexProduccionAdministrador p = Sesion.ventana(obvevexProduccionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(p, "jButton5"));
        obvevexProduccionNuevo pn = Sesion.ventana(obvevexProduccionNuevo.class, 10);
        // The new requisition's id is read now, because it is the key for the detail query at the
        // end.
        String idp = Sesion.campo(pn, "idOperacion");
        // The add dialog is modal, so it is opened through `despues` and then located with
        // `Inventario.ventana` against its owner.
        Sesion.despues(() -> Sesion.click(pn, "jButton3"));
        ListaProduccionAgregar lps = Inventario.ventana(ListaProduccionAgregar.class, pn);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(lps, "BodegaCombo")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(lps, "utilizacionMP")).setSelectedItem(new beansGenericoString("95441", ""));
            lps.idProducto.setText("1,200*L44-PA1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
        });
        // Hiding, showing again and closing is the dialog's sequence for a finished entry. Waiting
        // for each step keeps the query from running too early.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
        // ROUND turns the stored units into the expected "1200". If the check fails, the captured
        // messages are shown as its message.
        assertEquals("L44-PA1 1200", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) FROM far_obvevex_produccion_detalle "
                + "WHERE ID_OPERACION = " + idp), () -> TestSupport.messages().toString());
    }
}
