/*
 * Checks the prices and stock lookup opened from a new consignment. After a valid code, a code
 * that does not exist must clear the stock field. The screens are opened in order (menu,
 * administrator, new consignment, lookup), and Enter is sent to the code field with
 * Inventario.tecla. The stock of 20 for the seeded product is checked first.
 */
package Consultas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Meltevia.melteviaAdministrador;
import Meltevia.melteviaNueva;

import Tools.TestSupport;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The prices and stock window of the consignments' screen (its jButton15). */
class consultaPreciosExistenciasTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // Taking the messages after closing keeps any left from this test out of the next one.
        TestSupport.messages();
    }

    @Test
    void unCodigoQueNoExisteNoMuestraLasExistenciasDelProductoAnterior() throws Exception {
        Inventario.producto("C44-P1", "MARTILLO C44", 2, 20, 94401);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consignaciones");
        melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(m, "jButton4"));
        melteviaNueva n = Sesion.ventana(melteviaNueva.class, 10);
        Sesion.despues(() -> Sesion.click(n, "jButton15"));
        consultaPreciosExistencias c = Sesion.ventana(consultaPreciosExistencias.class, 10);
        JTextField codigo = Sesion.campo(c, "idProducto");
        JTextField existencia = Sesion.campo(c, "existencia");
        Sesion.edt(() -> {
            codigo.setText("C44-P1");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
        });
        // The messages gathered so far serve as the failure text, showing why the lookup may not
        // have filled the description.
        assertEquals("MARTILLO C44", ((JTextField) Sesion.campo(c, "descripcion")).getText(), TestSupport.messages().toString());
        // Commas are stripped before parsing so the shown stock can carry thousands separators;
        // for example "1,020.00" reads as 1020.0.
        assertEquals(20, Double.parseDouble(existencia.getText().replaceAll(",", "")));
        Sesion.edt(() -> {
            codigo.setText("C44-NO");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
        });
        // After the unknown code the field must be empty, not still show the previous 20.
        assertEquals("", existencia.getText());
    }
}
