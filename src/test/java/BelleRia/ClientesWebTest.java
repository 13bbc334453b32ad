/*
 * Seeds portal client 9201 with type 1, logs in as admin and opens "Usuarios Registrados". It then
 * selects that client's row, picks CONTRIBUYENTE and saves, and reads the row back from the
 * portal's database. The row finder fila is static so DepartamentosCiudadesWebTest reuses it, and
 * every window is closed after each test.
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

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The web portal's registered users: listed from the portal's database, their client type changed there. */
class ClientesWebTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Compares String.valueOf of column 0, so numeric and text ids both match "9201". Returns the
     * first matching row index of the model, or -1 when none matches.
     */
    static int fila(JTable tabla, String codigo) {
        TableModel m = tabla.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (codigo.equals(String.valueOf(m.getValueAt(r, 0)))) {
                return r;
            }
        }
        return -1;
    }

    @Test
    void cambiaElTipoDeUnUsuarioRegistradoEnElPortal() throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement()) {
            // Deleting first lets the insert succeed when a previous run left client 9201 behind.
            st.executeUpdate("DELETE FROM far_clientes WHERE ID_CLIENTE = 9201");
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, EMAIL, ID_TIPO_CLIENTE, ACTIVO) "
                    + "VALUES (9201, 'ANA WEB', 'ana@example.com', 1, 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Usuarios Registrados");
        ClientesWeb c = Sesion.ventana(ClientesWeb.class, 10);
        JTable tabla = Sesion.campo(c, "jTable1");
        int r = fila(tabla, "9201");
        assertTrue(r >= 0);
        // The row is selected before any click, so the edit and save work on client 9201.
        Sesion.edt(() -> {
            tabla.setRowSelectionInterval(r, r);
            Sesion.click(c, "jButton5");
            ((JComboBox<?>) Sesion.campo(c, "nombreTipoCliente")).setSelectedItem("CONTRIBUYENTE");
            Sesion.click(c, "jButton1");
        });

        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_TIPO_CLIENTE, ACTIVO FROM far_clientes WHERE ID_CLIENTE = 9201")) {
            rs.next();
            // The type goes from the seeded 1 to 2 once CONTRIBUYENTE is saved. ACTIVO still 'A'
            // shows the save left that column as it was.
            assertEquals(2, rs.getInt(1));
            assertEquals("A", rs.getString(2));
        }
        // The program's own connection is left committing its writes.
        assertTrue(FrameMain.conn.getAutoCommit());
    }
}
