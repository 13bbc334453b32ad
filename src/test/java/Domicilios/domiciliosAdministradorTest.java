/*
 * Tests the home-delivery administrator on orders that pedido writes straight into
 * far_operaciones. pedido also writes the delivery company, the states PREPARANDO and ENTREGADO
 * and the client, all with REPLACE INTO so they can be seeded again. editar logs in, selects the
 * order's row by its "PE " label and opens domiciliosEditar. The tests then change the state, try
 * to save with an empty phone, or filter the list by state and document number. Each outcome is
 * read back with Inventario.valor and, where relevant, from the administrator's table.
 */
package Domicilios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansGenericoString;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The home deliveries: an order to be delivered at home, its delivery data edited from the administrator. */
class domiciliosAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Drains the collected messages, so they do not carry into the next test.
        TestSupport.messages();
    }

    /** An order (type 100) of today to be delivered at home by the company 9123, still PREPARANDO, as the order screen saves it. */
    static void pedido(int id) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_empresas_envios (ID_EMPRESA_ENVIO, NOMBRE_EMPRESA_ENVIO, ACTIVO) VALUES (9123, 'MENSAJERIA D12', 'A')");
            // 9123 is PREPARANDO and 9124 is ENTREGADO; the tests switch an order between these
            // two ids.
            st.executeUpdate("REPLACE INTO far_estados_envios (ID_ESTADO_ENVIO, NOMBRE_ESTADO_ENVIO, ACTIVO) VALUES (9123, 'PREPARANDO', 'A'), "
                    + "(9124, 'ENTREGADO', 'A')");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (9123, 'MARTA DOMICILIO', 'A')");
            // The order starts in state 9123 with modality 2 and a receiver's phone, the columns
            // the tests read back. NUM_DOCUMENTO equals the id, which matches the "PE " plus id
            // label the tests look for.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "ID_CLIENTE, NOMBRE_CLIENTE, ID_FORMA_PAGO, TOTAL_CON_IVA, ESTADO, ID_OPERACION_FACTURA, ID_VENDEDOR, ID_TIPO_PEDIDO, "
                    + "ID_MODALIDAD_ENVIO, ID_EMPRESA_ENVIO, ID_ESTADO_ENVIO, ENVIO_PERSONA_RECIBE, ENVIO_TELEFONO, ENVIO_DIRECCION, "
                    + "ENVIO_PUNTO_REFERENCIA, ENVIO_DEPARTAMENTO, ENVIO_MUNICIPIO) VALUES (" + id + ", " + Inventario.HOY + ", 1, 100, '" + id
                    + "', 9123, 'MARTA DOMICILIO', 1, 25.5, 'A', 0, 'admin', 2, 2, 9123, 9123, 'MARTA', '7777-1234', 'Calle El Sol 5', "
                    + "'Frente al parque', 6, 61)");
        }
    }

    /** Opens the delivery data of the order from the administrator's Editar Datos. */
    static domiciliosEditar editar(int id) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Domicilios");
        domiciliosAdministrador a = Sesion.ventana(domiciliosAdministrador.class, 10);
        JTable domicilios = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            // Column 1 of the list shows "PE " followed by the document number. Inventario.elegir
            // selects that row before jButton6 opens the editor.
            Inventario.elegir(domicilios, 1, "PE " + id);
            Sesion.click(a, "jButton6");
        });
        domiciliosEditar e = Sesion.ventana(domiciliosEditar.class, 10);
        // A missing window fails with the collected messages, which show why the dialog did not
        // open.
        assertNotNull(e, TestSupport.messages().toString());
        return e;
    }

    @Test
    void elEstadoDeUnDomicilioSeCambia() throws Exception {
        pedido(912301);
        domiciliosEditar e = editar(912301);
        Sesion.edt(() -> {
            JComboBox<?> estado = Sesion.campo(e, "cbxEstado");
            // The dialog must open on the stored state.
            assertEquals("PREPARANDO", String.valueOf(estado.getSelectedItem()));
            for (int i = 0; i < estado.getItemCount(); i++) {
                if ("ENTREGADO".equals(String.valueOf(estado.getItemAt(i)))) {
                    estado.setSelectedIndex(i);
                }
            }
            Sesion.click(e, "jButton1");
        });
        // Worked: the state becomes 9124 while modality 2 and the phone keep their seeded values.
        assertEquals("9124 2 7777-1234", Inventario.valor("SELECT CONCAT(ID_ESTADO_ENVIO, ' ', ID_MODALIDAD_ENVIO, ' ', ENVIO_TELEFONO) "
                + "FROM far_operaciones WHERE ID_OPERACION = 912301"), () -> TestSupport.messages().toString());
        // The administrator is still open; column 6 of the order's row must now read ENTREGADO.
        domiciliosAdministrador a = Sesion.ventana(domiciliosAdministrador.class, 1);
        JTable domicilios = Sesion.campo(a, "jTable1");
        assertEquals("ENTREGADO", domicilios.getValueAt(Inventario.elegir(domicilios, 1, "PE 912301"), 6));
    }

    @Test
    void sinTelefonoDeQuienRecibeNoSeGuarda() throws Exception {
        pedido(912302);
        domiciliosEditar e = editar(912302);
        // Empties the messages queued so far, so only the save's validation message is compared
        // next.
        TestSupport.messages();
        // jButton1 tries to save with the receiver's phone left empty.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(e, "txtTelefono")).setText("");
            Sesion.click(e, "jButton1");
        });
        assertEquals("[Debe de digitar el telefono de la persona que recibe.]", TestSupport.messages().toString());
        // State 9123 and the original phone remain, so the refused save wrote nothing.
        assertEquals("9123 7777-1234", Inventario.valor("SELECT CONCAT(ID_ESTADO_ENVIO, ' ', ENVIO_TELEFONO) FROM far_operaciones WHERE ID_OPERACION = 912302"));
        // The dialog stays open after the refused save.
        assertTrue(e.isShowing());
    }

    /** Filtering by delivery state and document number together lists that order alone. */
    @Test
    void unDomicilioSeBuscaPorEstadoYDocumento() throws Exception {
        pedido(912303);
        pedido(912304);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // 912304 is moved to ENTREGADO, so the state filter, not the number, is what leaves it
            // out.
            st.executeUpdate("UPDATE far_operaciones SET ID_ESTADO_ENVIO = 9124 WHERE ID_OPERACION = 912304");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Domicilios");
        domiciliosAdministrador a = Sesion.ventana(domiciliosAdministrador.class, 10);
        JTable domicilios = Sesion.campo(a, "jTable1");
        // "91230" is contained in both document numbers, and 912303 is expected to pass it, so
        // only the state filter tells the two orders apart; jButton2 runs the search.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "Codigo")).setText("91230");
            JComboBox<?> estado = Sesion.campo(a, "cbxEstadoDomicilio");
            // Starts at index 1 and matches the items on the beansGenericoString id 9123, which is
            // PREPARANDO.
            for (int i = 1; i < estado.getItemCount(); i++) {
                if ("9123".equals(((beansGenericoString) estado.getItemAt(i)).getId())) {
                    estado.setSelectedIndex(i);
                }
            }
            Sesion.click(a, "jButton2");
            // -1 means elegir found no row with that label.
            assertEquals(-1, Inventario.elegir(domicilios, 1, "PE 912304"));
            assertTrue(Inventario.elegir(domicilios, 1, "PE 912303") >= 0);
        });
    }
}
