/*
 * Creates a downtime reason through the administrator window and its quanoNexNuevo form. It then
 * checks that pro_tiempos_muertos stored the chosen values and that the administrator's table
 * lists the new row.
 */
package QuanoNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class quanoNexAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void unTiempoMuertoNuevoQuedaGuardadoYListado() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // nanoTime makes the name unique, so the lookup by name finds only this run's row.
        String nombre = "Falla de energia " + System.nanoTime();
        Sesion.menu(f, "Administrador de Tiempos Muertos");
        quanoNexAdministrador a = Sesion.ventana(quanoNexAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        quanoNexNuevo n = Sesion.ventana(quanoNexNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreTiempoMuerto")).setText(nombre);
            ((JComboBox<?>) Sesion.campo(n, "activo")).setSelectedItem("No");
            Sesion.click(n, "btnGuardar");
        });

        // Read through FrameMain.conn. Choosing No in the form must store N, and the creator must
        // be the logged-in user.
        PreparedStatement st = FrameMain.conn.prepareStatement(
            "SELECT ID_TIEMPO_MUERTO, ACTIVO, ID_USUARIO_CREACION FROM pro_tiempos_muertos WHERE NOMBRE_TIEMPO_MUERTO = ?");
        st.setString(1, nombre);
        ResultSet rs = st.executeQuery();
        rs.next();
        String id = rs.getString(1);
        assertEquals("N", rs.getString(2));
        assertEquals("admin", rs.getString(3));
        // An array is used because the lambda cannot assign locals. Slots 1 and 2 mirror table
        // columns 1 and 2, and slot 0 stays unused.
        String[] fila = new String[3];
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                if (t.getValueAt(r, 0).toString().equals(id)) {
                    fila[1] = t.getValueAt(r, 1).toString();
                    fila[2] = t.getValueAt(r, 2).toString();
                }
            }
        });
        assertEquals(nombre, fila[1]);
        assertEquals("No", fila[2]);
    }
}
