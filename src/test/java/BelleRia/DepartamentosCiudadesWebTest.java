/*
 * Seeds town 9202 with only its id, department and name, then opens "Costos de Envio" as admin and
 * selects that town. It turns on checkout, types a rate, a free-shipping threshold and delivery
 * points, saves, and reads the four columns back from the portal. Row lookup reuses
 * ClientesWebTest.fila.
 */
package BelleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Portal.ServidoresPortal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The shipping costs of the portal's towns, edited in the portal's database. */
class DepartamentosCiudadesWebTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void activaElEnvioAUnMunicipioConSuTarifa() throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            st.executeUpdate("DELETE FROM far_departamentos_ciudades WHERE ID_CIUDAD = 9202");
            // Only the key columns are set, so the asserted columns hold what the screen writes.
            st.executeUpdate("INSERT INTO far_departamentos_ciudades (ID_CIUDAD, ID_DEPARTAMENTO, NOMBRE_CIUDAD) VALUES (9202, 2, 'ZARAGOZA')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Costos de Envio");
        DepartamentosCiudadesWeb d = Sesion.ventana(DepartamentosCiudadesWeb.class, 10);
        JTable tabla = Sesion.campo(d, "jTable1");
        int r = ClientesWebTest.fila(tabla, "9202");
        assertTrue(r >= 0);
        // doClick toggles the checkbox, so this expects the fresh row to open with checkout off;
        // the fields are filled before jButton1 saves.
        Sesion.edt(() -> {
            tabla.setRowSelectionInterval(r, r);
            Sesion.click(d, "jButton5");
            ((JCheckBox) Sesion.campo(d, "activoCheckout")).doClick();
            ((JTextField) Sesion.campo(d, "costoEnvio")).setText("3.50");
            ((JTextField) Sesion.campo(d, "envioGratisMayorA")).setText("50");
            ((JTextArea) Sesion.campo(d, "puntosEntrega")).setText("Parque central");
            Sesion.click(d, "jButton1");
        });

        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT TARIFA, ACTIVO_CHECKOUT, PUNTOS_ENTREGA, MONTO_TARIFA_CERO FROM far_departamentos_ciudades WHERE ID_CIUDAD = 9202")) {
            rs.next();
            // Typed "3.50" comes back as TARIFA 3.5 and "50" in envioGratisMayorA as
            // MONTO_TARIFA_CERO 50.0. The toggled checkbox is stored as 'A'.
            assertEquals(3.5, rs.getDouble(1));
            assertEquals("A", rs.getString(2));
            assertEquals("Parque central", rs.getString(3));
            assertEquals(50.0, rs.getDouble(4));
        }
        // As in ClientesWebTest, the program's connection must still be in autocommit after the
        // save.
        assertTrue(FrameMain.conn.getAutoCommit());
    }
}
