/*
 * Checks the client search list that fills its caller's fields. The test seeds one client with a
 * distinctive name and builds the list with a fresh text field for each of its eighteen field
 * arguments. It searches by that name and checks that exactly one row is listed and that the
 * expected fields hold the client's code, name, NIT and credit limit. All of this runs inside one
 * Sesion.edt block, and the window is disposed at the end.
 */
package ObnoNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The clients' list of ObnoNor (ListaEspecificaciones), which fills its caller's fields. */
class ListaEspecificacionesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        // The tests call this to take the messages gathered so far before an action they check.
        // Calling it here leaves no message from this test for the next one.
        TestSupport.messages();
    }

    /** A client searched by name is listed, and its row fills the caller's code, name, NIT and credit limit. */
    @Test
    void laBusquedaListaAlClienteYLlenaSusCampos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The name starts with "0 CLIENTE P56", so the search by that exact name yields just
            // this client.
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, NIT, GRAN_CONTRIBUYENTE, LIMITE_CREDITO, ACTIVO) "
                    + "VALUES (95643, '0 CLIENTE P56', 1, '0614-P56', 'No', 150, 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        // The constructor takes eighteen text fields to fill. Each gets its own field so that the
        // assertion can tell which one received which value.
        JTextField[] campos = new JTextField[18];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = new JTextField();
        }
        Sesion.edt(() -> {
            // The "1" between the tenth and eleventh fields is passed as it stands.
            ListaEspecificaciones l = new ListaEspecificaciones(null, "", false, FrameMain.conn, campos[0], campos[1], campos[2], campos[3], campos[4],
                    campos[5], campos[6], campos[7], campos[8], campos[9], "1", campos[10], campos[11], campos[12], campos[13], campos[14],
                    campos[15], campos[16], campos[17]);
            ((JTextField) Sesion.campo(l, "Nombre")).setText("0 CLIENTE P56");
            Sesion.click(l, "jButton1");
            assertEquals(1, ((JTable) Sesion.campo(l, "jTable1")).getRowCount());
            // Field 0 receives the code, field 1 the name, field 6 the NIT and field 11 the credit
            // limit, shown as 150.
            assertEquals("95643 0 CLIENTE P56 0614-P56 150", campos[0].getText() + " " + campos[1].getText() + " " + campos[6].getText()
                    + " " + campos[11].getText());
            // Disposing inside the same block closes the dialog before the test ends.
            l.dispose();
        });
    }
}
