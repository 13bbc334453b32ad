/*
 * Runs an end-to-end Swing test of managing a client's branches. It inserts a client row straight
 * into the database, logs in as admin and opens the client catalog. It then selects that client,
 * creates a branch through the new-branch dialog and voids it. Finally it checks the result both
 * in the administrator's table and in the database. All widget access goes through Sesion.edt, and
 * each window is awaited with Sesion.ventana using a limit of 10.
 */
package Ficheros.FarClientesSucursales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Beans.beanFarClientesSucursales;
import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Ficheros.CatalogoClientes;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class farClientesSucursalesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Runs after every test, so windows and the session from one test do not carry into the
        // next.
        Sesion.cerrarTodo();
    }

    @Test
    void unaSucursalNuevaDelClienteSeListaYSeAnula() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Seeds the client so the catalog has a row to select.
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (6141234567890, 'CADENA DE TIENDAS', 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Clientes");
        CatalogoClientes catalogo = Sesion.ventana(CatalogoClientes.class, 10);
        Sesion.edt(() -> {
            JTable clientes = Sesion.campo(catalogo, "jTable1");
            for (int r = 0; r < clientes.getRowCount(); r++) {
                // The catalog's first column holds the id as a string, so it is compared as text;
                // if nothing matches, no row is selected.
                if (clientes.getValueAt(r, 0).equals("6141234567890")) {
                    clientes.setRowSelectionInterval(r, r);
                }
            }
            Sesion.click(catalogo, "btnSucursales");
        });
        farClientesSucursalesAdministrador admin = Sesion.ventana(farClientesSucursalesAdministrador.class, 10);
        assertNotNull(admin);
        Sesion.edt(() -> Sesion.click(admin, "btnNuevo"));
        farClientesSucursalesNuevo nuevo = Sesion.ventana(farClientesSucursalesNuevo.class, 10);
        // The department and city combos are selected by key, using beans whose first argument is
        // "6" and "61".
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "nombreClienteSucursal")).setText("TIENDA ESCALON");
            ((JTextField) Sesion.campo(nuevo, "direccionSucursal")).setText("Paseo General Escalon 100");
            ((JComboBox<?>) Sesion.campo(nuevo, "idDepartamento")).setSelectedItem(new beansGenericoString("6", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "idCiudad")).setSelectedItem(new beansGenericoString("61", ""));
            Sesion.click(nuevo, "btnGuardar");
        });
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(admin, "jTable1");
            // The client is newly inserted, so the saved branch should be its only row.
            assertEquals(1, tabla.getRowCount());
            // Columns 1, 3, 4 and 6 are joined with "|" so one assertion checks the name, both
            // place columns and the status together.
            assertEquals("TIENDA ESCALON|SAN SALVADOR|SAN SALVADOR|Activo", tabla.getValueAt(0, 1) + "|" + tabla.getValueAt(0, 3) + "|"
                    + tabla.getValueAt(0, 4) + "|" + tabla.getValueAt(0, 6));
            tabla.setRowSelectionInterval(0, 0);
            Sesion.click(admin, "btnAnular");
        });
        ArrayList<beanFarClientesSucursales> lista;
        try (Connection c = TestSupport.connection()) {
            // Reading through the static query bypasses the UI, so this checks what voiding
            // stored.
            lista = farClientesSucursalesAdministrador.getSucursalesCliente("6141234567890", c);
        }
        // One row with status Inactivo shows that voiding marks the branch rather than deleting
        // it.
        assertEquals(1, lista.size());
        assertEquals("TIENDA ESCALON", lista.get(0).getNombreClienteSucursal());
        assertEquals("Inactivo", lista.get(0).getActivo());
        // The open table must also show the new status.
        Sesion.edt(() -> assertEquals("Inactivo", ((JTable) Sesion.campo(admin, "jTable1")).getValueAt(0, 6)));
    }
}
