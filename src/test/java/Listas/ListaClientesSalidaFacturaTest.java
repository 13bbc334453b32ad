/*
 * Exercises the client pickers used by sales and other incomes, together with the large-taxpayer
 * question dialog that may pop up while a client is selected. Modal dialogs are shown through
 * `Sesion.despues` so the code can keep running. It then polls with `responder`, which answers any
 * open question with "Si", until the list window appears. Each case checks the caller's text
 * fields the picker fills in, and the first and last cases also check GRAN_CONTRIBUYENTE in
 * far_clientes. `cerrar` closes windows and drains messages after each case.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListaClientesSalidaFacturaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Looks for the question dialog without waiting (timeout 0). If it is open, it answers "Si",
     * accepts, and waits for the dialog to hide. If it is not open, it does nothing, which is why
     * the callers call it repeatedly in loops.
     */
    private static void responder() throws Exception {
        ListaClientesSalidaFacturaGranContribuyente pregunta = Sesion.ventana(ListaClientesSalidaFacturaGranContribuyente.class, 0);
        if (pregunta != null) {
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(pregunta, "jComboBox1")).setSelectedItem("Si");
                Sesion.click(pregunta, "jButton1");
            });
            Inventario.oculta(pregunta, 5);
        }
    }

    @Test
    void elClienteBuscadoPasaALaPantallaYSeLePreguntaSiEsGranContribuyente() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Type 93001 has PRECIO1 "No" and PRECIO2 "Si", and it is given one active price list.
            // The client itself gets none.
            st.executeUpdate("REPLACE INTO far_clientes_tipos (ID_TIPO_CLIENTE, NOMBRE_TIPO_CLIENTE, PRECIO1, PRECIO2) VALUES (93001, 'MAYORISTA R3D', 'No', 'Si')");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, NIT, DIRECCION, LIMITE_CREDITO, "
                    + "DIAS_CREDITO, ACTIVO) VALUES (93001, 'FERRETERIA ZULEMA R3D', 93001, '1234-5', '0614-010101-101-1', 'CALLE 1', 500, 30, 'A')");
            st.executeUpdate("DELETE FROM far_clientes_tipos_precios WHERE ID_TIPO_CLIENTE = 93001");
            st.executeUpdate("INSERT INTO far_clientes_tipos_precios (ID_TIPO_CLIENTE_PRECIO, ID_TIPO_CLIENTE, ESTADO) VALUES (93001, 93001, 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        // The picker writes the chosen client into these 21 fields. The assertions below read only
        // some of them.
        JTextField[] campos = new JTextField[21];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = new JTextField();
        }
        // As the client reports and the sales screens open it.
        Sesion.despues(() -> new ListaClientesSalidaFactura(new Frame(), "", true, Farmacias.FrameMain.conn, campos[0], campos[1],
                campos[2], campos[3], campos[4], campos[5], campos[6], campos[7], campos[8], campos[9], "1", campos[10],
                campos[11], campos[12], campos[13], campos[14], campos[15], campos[16], campos[17], campos[18], campos[19],
                campos[20]).setVisible(true));
        // A listed client without the answer is asked for it as it is selected (the first one as the
        // list opens): every question is answered "Si".
        ListaClientesSalidaFactura lista = null;
        // This polls up to 100 times, 100 ms apart (about 10 s), answering any question that opens
        // first, until the list window exists.
        for (int i = 0; i < 100 && lista == null; i++) {
            responder();
            lista = Sesion.ventana(ListaClientesSalidaFactura.class, 0);
            Thread.sleep(100);
        }
        ListaClientesSalidaFactura l = lista;
        // Typing runs through `despues` because selecting a client can open the modal question,
        // which would block a synchronous call.
        Sesion.despues(() -> {
            JTextField nombre = Sesion.campo(l, "Nombre");
            nombre.setText("zulema r3d");
            Inventario.tecla(nombre, KeyEvent.VK_Z);
        });
        // For about 3 s, any question raised by the new selection is answered "Si".
        for (int i = 0; i < 30; i++) {
            responder();
            Thread.sleep(100);
        }
        Sesion.edt(() -> Inventario.tecla(Sesion.campo(l, "Nombre"), KeyEvent.VK_ENTER));
        Inventario.oculta(lista, 5);

        // Fields 0, 1, 2, 5, 6 and 9 get the id, name, address, REGISTRO, NIT and the
        // large-taxpayer answer. "Si" there comes from the answer given.
        assertEquals("93001 FERRETERIA ZULEMA R3D CALLE 1 1234-5 0614-010101-101-1 Si", campos[0].getText() + " " + campos[1].getText()
                + " " + campos[2].getText() + " " + campos[5].getText() + " " + campos[6].getText() + " " + campos[9].getText());
        // Fields 11 and 12 hold the credit limit 500 and the 30 days. Fields 13 and 14 hold the
        // type's PRECIO1 "No" and PRECIO2 "Si".
        assertEquals("500 30 No Si", campos[11].getText() + " " + campos[12].getText() + " " + campos[13].getText() + " " + campos[14].getText());
        // The client has no price list of its own; its type has one.
        assertEquals("Sin Listado MAYORISTA R3D", campos[18].getText() + " " + campos[19].getText());
        // The "Si" answer was also written back to the client row.
        assertEquals("Si", Inventario.valor("SELECT GRAN_CONTRIBUYENTE FROM far_clientes WHERE ID_CLIENTE = 93001"));
    }

    /** As the other incomes open the client list (the id and name only): a search selects and fills the client found. */
    @Test
    void laListaConSoloCodigoYNombreLlenaElClienteBuscado() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (93003, 'PANADERIA R3E', 1, 'No', 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField id = new JTextField(), nombre = new JTextField();
        // This constructor takes only the id and name fields to fill.
        Sesion.despues(() -> new ListaClientes(new Frame(), "", true, Farmacias.FrameMain.conn, id, nombre).setVisible(true));
        ListaClientes lista = null;
        for (int i = 0; i < 100 && lista == null; i++) {
            responder();
            lista = Sesion.ventana(ListaClientes.class, 0);
            Thread.sleep(100);
        }
        ListaClientes l = lista;
        Sesion.edt(() -> {
            JTextField buscar = Sesion.campo(l, "Nombre");
            buscar.setText("panaderia r3e");
            Inventario.tecla(buscar, KeyEvent.VK_E);
            Inventario.tecla(buscar, KeyEvent.VK_ENTER);
        });
        Inventario.oculta(lista, 5);
        assertEquals("93003 PANADERIA R3E", id.getText() + " " + nombre.getText());
    }

    /** Enter on the blank answer saves nothing: like Guardar, it asks for an answer. */
    @Test
    void enterSinRespuestaNoGuardaNada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (93002, 'LIBRERIA R3D', 1, 'No', 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField gran = new JTextField("No");
        // As SalidaFactura asks for it.
        Sesion.despues(() -> new ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true, Farmacias.FrameMain.conn, "93002", gran)
                .setVisible(true));
        ListaClientesSalidaFacturaGranContribuyente pregunta = Sesion.ventana(ListaClientesSalidaFacturaGranContribuyente.class, 10);
        // Messages already captured are dropped first, so the check below sees only what the Enter
        // produced.
        TestSupport.messages();
        // Enter is pressed on the combo while no answer is selected.
        Sesion.edt(() -> Inventario.tecla(Sesion.campo(pregunta, "jComboBox1"), KeyEvent.VK_ENTER));
        assertTrue(TestSupport.messages().contains("Debe de seleccionar si el cliente es gran contribuyente o no."));
        // "No No" means neither the stored value nor the caller's field changed from the seeded
        // "No".
        assertEquals("No No", Inventario.valor("SELECT GRAN_CONTRIBUYENTE FROM far_clientes WHERE ID_CLIENTE = 93002") + " " + gran.getText());
    }
}
