/*
 * Checks changes made to an already saved sale from the sales search, and what an annulment does
 * to the till's closing. Each test saves a sale through the FACTURA window and then opens it with
 * Venta.buscar. From there it edits the payment form, saves with an inactive seller, or annuls the
 * sale and opens the closing screen. Each test opens its own till, so cerrar closes it and also
 * removes the opening 98213 that the annulment test inserts.
 */
package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Beans.beanFormasPago;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import VelneRen.cierreCajaAdministrador;
import VelneRen.cierreCajaNuevo;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A sale found in the sales search and its payment form changed there. */
class SalidasModificacionesBusquedaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.caja(false);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes the opening inserted by the annulment test, so a rerun can insert it again.
            st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 98213");
        }
    }

    @Test
    void unaVentaDeContadoPasaACredito() throws Exception {
        Inventario.producto("S8-B1", "CLAVO S8", 1, 20, 98021);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A credit limit of 500 and 15 credit days; those 15 days are expected on the sale
            // once it moves to credit.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, LIMITE_CREDITO, "
                    + "DIAS_CREDITO, ACTIVO) VALUES (98020, 'CONSTRUCTORA S8', 1, '98020-1', 'No', 500, 15, 'A')");
        }
        Venta.caja(true);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.cliente(v, "98020-1");
        Venta.agregar(v, "S8-B1", "4");
        Venta.guardar(v, "40");
        String id = v.getIdOperacion();

        // Venta.buscar leaves the found sale selected, and its column 4 shows the payment form.
        SalidasModificacionesBusqueda b = Venta.buscar(f, id);
        JTable tabla = Sesion.campo(b, "jTable1");
        assertEquals("Contado", tabla.getValueAt(tabla.getSelectedRow(), 4));
        Sesion.despues(() -> Sesion.click(b, "jButton2"));
        SalidasEditarFormaPago e = Sesion.ventana(SalidasEditarFormaPago.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(e, "formasPago")).setSelectedItem(new beanFormasPago("2"));
            Sesion.click(e, "jButton1");
        });
        // The header changes to form 2 and takes the client's 15 credit days; the payment row
        // changes to form 2 as well.
        assertEquals("2 15", Inventario.valor("SELECT CONCAT_WS(' ', ID_FORMA_PAGO, DIAS_CREDITO) FROM far_operaciones WHERE ID_OPERACION = " + id),
                TestSupport.messages().toString());
        assertEquals("2", Inventario.valor("SELECT ID_FORMA_PAGO FROM far_operaciones_formas_pago WHERE ID_OPERACION = " + id));
        Sesion.edt(() -> {
            for (int i = 0; i < tabla.getRowCount(); i++) {
                // Column 7 of the search's data holds the operation id; only the row for this sale
                // is checked for "Credito".
                if (id.equals(b.columns.get(i)[7])) {
                    assertEquals("Credito", tabla.getValueAt(i, 4));
                }
            }
        });
    }

    /** A sale whose seller is no longer active asks for a seller on save, and saves with the one chosen then. */
    @Test
    void unaVentaDeUnVendedorInactivoPideElVendedor() throws Exception {
        Inventario.producto("S82-V1", "BROCA S82", 1, 20, 98082);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Seller vend82 exists and is a seller, but ACTIVO 'I' marks it inactive.
            st.executeUpdate("REPLACE INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ACTIVO, ES_VENDEDOR) "
                    + "VALUES ('vend82', 'x', 'VENDEDOR RETIRADO S82', 'I', 'Si')");
        }
        Venta.caja(true);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "S82-V1", "2");
        Venta.guardar(v, "20");
        String id = v.getIdOperacion();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The seller is switched in the database after saving, so the edit dialog finds a sale
            // whose seller is inactive.
            st.executeUpdate("UPDATE far_operaciones SET ID_VENDEDOR = 'vend82' WHERE ID_OPERACION = " + id);
        }

        SalidasModificacionesBusqueda b = Venta.buscar(f, id);
        Sesion.despues(() -> Sesion.click(b, "jButton2"));
        SalidasEditarFormaPago e = Sesion.ventana(SalidasEditarFormaPago.class, 10);
        TestSupport.messages();
        // Saving without choosing a seller must be refused with the message below.
        Sesion.edt(() -> Sesion.click(e, "jButton1"));
        assertEquals("[Debe de seleccionar el vendedor.]", TestSupport.messages().toString());
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(e, "Vendedor")).setSelectedItem("usuario - USUARIO");
            Sesion.click(e, "jButton1");
        });
        assertEquals("usuario", Inventario.valor("SELECT ID_VENDEDOR FROM far_operaciones WHERE ID_OPERACION = " + id), TestSupport.messages().toString());
    }

    /** A sale annulled in the search leaves its till's closing: out of its totals, in its annulments. */
    @Test
    void unaVentaAnuladaSaleDeLosTotalesDelCierreYVaASusAnulaciones() throws Exception {
        Inventario.producto("S21-A1", "LIJA S21", 1, 20, 98213);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // This opening stands in for the till. It is dated today at branch 1 with an empty
            // FECHA_CIERRE, so this test does not call Venta.caja.
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE) "
                    + "VALUES (98213, 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        SalidaFactura v = Venta.abrir(f, "FACTURA");
        Venta.agregar(v, "S21-A1", "2");
        Venta.guardar(v, "20");
        String id = v.getIdOperacion();

        Venta.anular(f, id, "anulad");
        // Venta.esperar is given the expected "N", because the annulment reaches the database
        // after the window acts.
        assertEquals("N", Venta.esperar("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + id, "N"));

        Sesion.menu(f, "Cierres de Caja");
        cierreCajaAdministrador a = Sesion.ventana(cierreCajaAdministrador.class, 10);
        // Column 7 of the closings list holds the opening number; row 98213 is picked before
        // btnCerrar.
        Sesion.edt(() -> Inventario.elegir(a.jTable1, 7, "98213"));
        Sesion.despues(() -> Sesion.click(a, "btnCerrar"));
        cierreCajaNuevo n = Sesion.ventana(cierreCajaNuevo.class, 10);
        // With its only sale annulled, the closing receives 0 and lists no payment forms, but it
        // lists one annulment.
        assertEquals("0", ((JTextField) Sesion.campo(n, "totalRecibido")).getText(), TestSupport.messages().toString());
        assertEquals(0, ((JTable) Sesion.campo(n, "tablaFormasPago")).getRowCount());
        assertEquals(1, ((JTable) Sesion.campo(n, "tablaAnulaciones")).getRowCount());
    }
}
