package Pedidos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaGenerica;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An order picked in Correccion de Cliente DTE and its client's DUI and NIT corrected there. */
class PedidosCorreccionClienteDTETest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** An active order (type 100) of client 1 with that name and no DUI or NIT. */
    private static void pedido(long id, String nombre) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = " + id);
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ESTADO, NUM_DOCUMENTO, NOMBRE_CLIENTE, "
                    + "ID_CLIENTE) VALUES (" + id + ", 1, 100, 'A', '" + id + "', " + (nombre == null ? "NULL" : "'" + nombre + "'") + ", 1)");
        }
    }

    /** Opens the job from the menu: the list of orders it offers. */
    private static ListaGenerica lista() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Correccion de Cliente DTE");
        return Sesion.ventana(ListaGenerica.class, 10);
    }

    /** An order given a NIT alone keeps its DUI empty, not the blank mask's spaces and dash. */
    @Test
    void sinDuiElPedidoLoGuardaVacio() throws Exception {
        pedido(96076, "CLIENTE SIN DUI P76");
        ListaGenerica l = lista();
        Sesion.edt(() -> Inventario.elegir(Sesion.campo(l, "jTable1"), 0, "96076"));
        PedidosCorreccionClienteDTE p = Sesion.ventana(PedidosCorreccionClienteDTE.class, 10);
        Sesion.edt(() -> {
            ((JFormattedTextField) Sesion.campo(p, "txtNit")).setText("0614-123456-101-1");
            Sesion.click(p, "jButton1");
        });
        assertEquals("[Informacion guardada con exito]", TestSupport.messages().toString());
        assertEquals("|0614-123456-101-1", Inventario.valor("SELECT CONCAT(DUI_CLIENTE, '|', NIT_CLIENTE) FROM far_operaciones WHERE ID_OPERACION = 96076"));
    }

    /** An order with no client name is listed, and the orders after it too: the list is not left empty. */
    @Test
    void unPedidoSinNombreNoVaciaLaLista() throws Exception {
        pedido(96087, "CLIENTE P87");
        pedido(96088, null);
        ListaGenerica l = lista();
        JTable t = Sesion.campo(l, "jTable1");
        String[] filas = new String[1];
        Sesion.edt(() -> {
            filas[0] = "";
            for (int r = 0; r < t.getRowCount(); r++) {
                filas[0] += t.getValueAt(r, 0).equals("96087") || t.getValueAt(r, 0).equals("96088") ? t.getValueAt(r, 0) + "=" + t.getValueAt(r, 1) + ";" : "";
            }
            l.dispose();
        });
        assertEquals("96088=;96087=96087 cliente p87;", filas[0], TestSupport.messages().toString());
    }
}
