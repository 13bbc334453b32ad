/*
 * Tests the supplier picker built with the text fields it should fill. Each test stores a
 * supplier, shows the dialog through Sesion.despues and finds it by class. It then presses Enter
 * on the Codigo field, waits for the dialog to hide and reads the fields. The constructor is
 * called with eight fields in one test and with six in the other, and the assertions check which
 * supplier column lands in each.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListaProveedoresOrdenCompraFTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Opened with the NIT and credit days fields, the list fills them from the first supplier, selected as it opens. */
    @Test
    void elPrimerProveedorLlenaSuNitYSusDiasDeCredito() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CONTACTO, TELEFONO1, NIT, CREDITO_FISCAL, GRAN_CONTRIBUYENTE, "
                    + "DIAS_CREDITO, ACTIVO) VALUES (93101, '!ACEROS R3F', 'ANA', '2222-0000', '0614-020202-102-2', '3101-1', 'No', 45, 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField[] campos = new JTextField[8];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = new JTextField();
        }
        Sesion.despues(() -> new ListaProveedoresOrdenCompraF(new Frame(), "", true, FrameMain.conn, campos[0], campos[1], campos[2], campos[3],
                campos[4], campos[5], campos[6], campos[7]).setVisible(true));
        ListaProveedoresOrdenCompraF l = Sesion.ventana(ListaProveedoresOrdenCompraF.class, 10);
        // Enter with no search typed takes the supplier selected as the list opened, which must be
        // 93101.
        Sesion.edt(() -> Inventario.tecla(Sesion.campo(l, "Codigo"), KeyEvent.VK_ENTER));
        Inventario.oculta(l, 5);
        // Fields in order: campos[0] the id, campos[1] the name, campos[5] CREDITO_FISCAL 3101-1,
        // campos[6] the NIT and campos[7] DIAS_CREDITO 45.
        assertEquals("93101 !ACEROS R3F 3101-1 0614-020202-102-2 45", campos[0].getText() + " " + campos[1].getText() + " "
                + campos[5].getText() + " " + campos[6].getText() + " " + campos[7].getText());
    }

    /** A supplier with no contact or phone (as the purchases book import makes one) is picked like any other. */
    @Test
    void unProveedorSinContactoNiTelefonoSeEligeComoLosDemas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // CONTACTO and TELEFONO1 are left out of the insert.
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (93102, 'ZINC R3F', '3102-2', 'No', 'A')");
        }
        Sesion.ingresar("admin", "admin", 0);
        JTextField id = new JTextField(), nombre = new JTextField(), gran = new JTextField();
        // As the expenses open it.
        Sesion.despues(() -> new ListaProveedoresOrdenCompraF(new Frame(), "", true, FrameMain.conn, id, nombre, new JTextField(), new JTextField(),
                gran, new JTextField()).setVisible(true));
        ListaProveedoresOrdenCompraF l = Sesion.ventana(ListaProveedoresOrdenCompraF.class, 10);
        Sesion.edt(() -> {
            JTextField buscar = Sesion.campo(l, "Codigo");
            // Typed in lower case, and the supplier stored as ZINC R3F must still be found.
            buscar.setText("zinc r3f");
            Inventario.tecla(buscar, KeyEvent.VK_F);
            Inventario.tecla(buscar, KeyEvent.VK_ENTER);
        });
        Inventario.oculta(l, 5);
        assertEquals("93102 ZINC R3F No", id.getText() + " " + nombre.getText() + " " + gran.getText());
    }
}
