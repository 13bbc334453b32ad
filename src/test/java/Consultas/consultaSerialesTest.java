/*
 * Searches a serial in the serial query screen and checks the product, purchase and sale it shows.
 * A second, unknown serial must only raise a message. Series.compraYVenta seeds operations 94001
 * (the purchase) and 94002 (the sale), and cerrar removes them again after each test.
 */
package Consultas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class consultaSerialesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Series.borrar(st, 94001);
        }
        TestSupport.messages();
    }

    /**
     * Reads the text of one of the window's JTextFields, looked up by its field name.
     */
    private static String texto(consultaSeriales v, String campo) throws Exception {
        return ((JTextField) Sesion.campo(v, campo)).getText();
    }

    @Test
    void laSerieMuestraSuCompraYSuVenta() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            Series.compraYVenta(st, 94001, "SN-R4A-1");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consulta de Seriales");
        consultaSeriales v = Sesion.ventana(consultaSeriales.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(v, "txtSerial")).setText("SN-R4A-1\n");
            Sesion.click(v, "btnBuscar");
        });
        assertEquals("TALADRO R4A", texto(v, "txtProducto"));
        // Dates are shown as dd/MM/yyyy, so the seeded 2030-05-02 appears as 02/05/2030.
        assertEquals("F-94001 PROVEEDOR R4A 02/05/2030", texto(v, "txtNumDocCompra") + " " + texto(v, "txtProveedor") + " "
                + texto(v, "txtFechaCompra"));
        // The sale's document number is 94002, because Series writes NUM_DOCUMENTO from id + 1.
        assertEquals("94002 JUAN SERIE R4A 10/06/2030", texto(v, "txtNumDocVenta") + " " + texto(v, "txtCliente") + " "
                + texto(v, "txtFechaVenta"));

        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(v, "txtSerial")).setText("SN-R4A-NO");
            Sesion.click(v, "btnBuscar");
        });
        List<String> mensajes = TestSupport.messages();
        // The message may arrive late, so this polls every 100 ms, up to 30 times (about 3 s),
        // until at least one message is there.
        for (int i = 0; i < 30 && mensajes.isEmpty(); i++) {
            Thread.sleep(100);
            mensajes = TestSupport.messages();
        }
        assertEquals(List.of("El numero de Serie no fue encontrado"), mensajes);
        // A search that finds nothing leaves the previous result on screen.
        assertEquals("TALADRO R4A", texto(v, "txtProducto"));
    }
}
