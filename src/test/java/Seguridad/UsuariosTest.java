/*
 * Checks user and profile administration end to end. Users and profiles are created through their
 * Seguridad screens, and options are granted through the assignment tables. Results are verified
 * by logging in as the new user, by FrameMain.s.ValidarOpcion, or by querying
 * far_usuarios_perfiles_opciones directly. Seeded profiles use REPLACE with fixed ids so reruns
 * rewrite them instead of failing, and the after-each step closes every window so each test logs
 * in anew.
 */
package Seguridad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import GarneLio.gastosAdministrador;
import GarneLio.gastosNuevo;

import Permisos.ClaveSeguridad;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UsuariosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the first row whose cell in the given column prints exactly as valor, and fails the
     * test if no row does. A null cell throws on toString.
     */
    private static int fila(JTable t, int columna, String valor) {
        for (int r = 0; r < t.getRowCount(); r++) {
            if (t.getValueAt(r, columna).toString().equals(valor)) {
                return r;
            }
        }
        throw new AssertionError(valor + " not listed");
    }

    /** A user (password clave1) of the profile made through Seguridad > Usuarios: the catalogue's New button opens IngresarUsuario; its id. */
    private static String nuevoUsuario(FrameMain f, String perfil) throws Exception {
        // nanoTime modulo 100000000 keeps the id to "u" plus at most eight digits, which varies
        // between runs so new users do not clash with earlier ones.
        String id = "u" + System.nanoTime() % 100000000;
        Sesion.menu(f, "Usuarios");
        CatalogoUsuarios catalogo = Sesion.ventana(CatalogoUsuarios.class, 10);
        assertNotNull(catalogo);
        // The click goes through Sesion.despues rather than Sesion.edt, so the test thread is not
        // held by the form it opens and can go on to look for it.
        Sesion.despues(() -> Sesion.click(catalogo, "jButton3"));
        IngresarUsuario nuevo = Sesion.ventana(IngresarUsuario.class, 10);
        // Both password fields get clave1 so they match. The profile, branch index 1, esVendedor
        // No and the e-mail complete the form before jButton1 saves it.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "Campo1")).setText(id);
            ((JTextField) Sesion.campo(nuevo, "Campo2")).setText("clave1");
            ((JTextField) Sesion.campo(nuevo, "Campo6")).setText("clave1");
            ((JTextField) Sesion.campo(nuevo, "Campo3")).setText("USUARIO DE PRUEBA");
            ((JComboBox<?>) Sesion.campo(nuevo, "nombrePerfil")).setSelectedItem(perfil);
            ((JComboBox<?>) Sesion.campo(nuevo, "sucursal")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(nuevo, "esVendedor")).setSelectedItem("No");
            ((JTextField) Sesion.campo(nuevo, "Campo5")).setText("prueba@example.com");
            Sesion.click(nuevo, "jButton1");
        });
        return id;
    }

    @Test
    void unUsuarioNuevoConOpcionesIngresaYSoloTieneEsas() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = nuevoUsuario(f, "ADMINISTRADOR");

        // Options 43 and 45 through AsignarOpciones.
        Sesion.menu(f, "Opciones por Usuario");
        AsignarOpciones asignar = Sesion.ventana(AsignarOpciones.class, 10);
        // The user's row must be selected first, so that the checks in column 0 of jTable2 are
        // saved for that user. Each option's row is found by its id in column 2.
        Sesion.edt(() -> {
            JTable usuarios = Sesion.campo(asignar, "jTable1");
            int r = fila(usuarios, 0, id);
            usuarios.setRowSelectionInterval(r, r);
            JTable opciones = Sesion.campo(asignar, "jTable2");
            opciones.setValueAt(true, fila(opciones, 2, "43"), 0);
            opciones.setValueAt(true, fila(opciones, 2, "45"), 0);
            Sesion.click(asignar, "jButton1");
        });
        // Closing every window ends the admin session, so the next login runs as the new user.
        Sesion.cerrarTodo();

        assertNotNull(Sesion.ingresar(id, "clave1", 0));
        assertEquals(id, FrameMain.idUsuario);
        // Option 44 must be refused: the user holds exactly the checked options, not their
        // neighbours.
        assertTrue(FrameMain.s.ValidarOpcion("43", id, FrameMain.conn, false, false));
        assertTrue(FrameMain.s.ValidarOpcion("45", id, FrameMain.conn, false, false));
        assertFalse(FrameMain.s.ValidarOpcion("44", id, FrameMain.conn, false, false));
    }

    /** A profile made with Nuevo Perfil gets, through Opciones por Perfil, the options checked for it. */
    @Test
    void unPerfilNuevoGuardaSusOpciones() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // A per-run name, so fila finds only this profile in column 1 of the profiles table.
        String nombre = "PERFIL " + System.nanoTime() % 100000000;
        Sesion.menu(f, "Nuevo Perfil");
        IngresarPerfil nuevo = Sesion.ventana(IngresarPerfil.class, 10);
        assertNotNull(nuevo);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "Campo3")).setText(nombre);
            Sesion.click(nuevo, "jButton1");
        });

        Sesion.menu(f, "Opciones por Perfil");
        AsignarOpcionesPerfil asignar = Sesion.ventana(AsignarOpcionesPerfil.class, 10);
        Sesion.edt(() -> {
            JTable perfiles = Sesion.campo(asignar, "jTable1");
            int r = fila(perfiles, 1, nombre);
            perfiles.setRowSelectionInterval(r, r);
            JTable opciones = Sesion.campo(asignar, "jTable2");
            opciones.setValueAt(true, fila(opciones, 2, "43"), 0);
            Sesion.click(asignar, "jButton1");
        });

        // The join maps the profile name back to its id. Exactly one option row, 43, must exist,
        // and on an empty result the pending messages go into the failure text.
        try (Connection c = TestSupport.connection();
             PreparedStatement st = c.prepareStatement("SELECT o.ID_OPCION FROM far_usuarios_perfiles_opciones o JOIN far_usuarios_perfiles p "
                                                       + "ON p.ID_PERFIL_USUARIO = o.ID_PERFIL_USUARIO WHERE p.NOMBRE_PERFIL_USUARIO = ?")) {
            st.setString(1, nombre);
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next(), String.valueOf(TestSupport.messages()));
            assertEquals("43", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    /** Opciones por Perfil with every option of a profile unchecked removes them all. */
    @Test
    void unPerfilSinOpcionesMarcadasSeQuedaSinOpciones() throws Exception {
        // Profile 98041 is seeded with option 95, so there is one option to remove.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_usuarios_perfiles (ID_PERFIL_USUARIO, NOMBRE_PERFIL_USUARIO) VALUES (98041, 'PERFIL VACIO QA')");
            st.executeUpdate("REPLACE INTO far_usuarios_perfiles_opciones (ID_PERFIL_USUARIO, ID_OPCION) VALUES (98041, 95)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Opciones por Perfil");
        AsignarOpcionesPerfil asignar = Sesion.ventana(AsignarOpcionesPerfil.class, 10);
        // Reading the messages here leaves only those of the save for the failure text below.
        TestSupport.messages();
        Sesion.edt(() -> {
            JTable perfiles = Sesion.campo(asignar, "jTable1");
            int r = fila(perfiles, 1, "PERFIL VACIO QA");
            perfiles.setRowSelectionInterval(r, r);
            JTable opciones = Sesion.campo(asignar, "jTable2");
            // Unchecking the only checked option leaves none checked, and the save must then
            // delete every option row of the profile.
            opciones.setValueAt(false, fila(opciones, 2, "95"), 0);
            Sesion.click(asignar, "jButton1");
        });
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM far_usuarios_perfiles_opciones WHERE ID_PERFIL_USUARIO = 98041");
            rs.next();
            assertEquals(0, rs.getInt(1), TestSupport.messages().toString());
        }
    }

    /** A user given the profile CAJERO QA (option 95) in the user's form opens Nuevo Gasto without the administrator's password. */
    @Test
    void elPerfilDelUsuarioLeDaSusOpciones() throws Exception {
        // Profile CAJERO QA, id 98040, gets option 95 before the user is created, so the user
        // form's profile combo can offer it.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_usuarios_perfiles (ID_PERFIL_USUARIO, NOMBRE_PERFIL_USUARIO) VALUES (98040, 'CAJERO QA')");
            st.executeUpdate("REPLACE INTO far_usuarios_perfiles_opciones (ID_PERFIL_USUARIO, ID_OPCION) VALUES (98040, 95)");
        }
        String id = nuevoUsuario(Sesion.ingresar("admin", "admin", 0), "CAJERO QA");
        Sesion.cerrarTodo();
        // A fresh login as the new user. Its profile alone must let jButton1 of Gastos de Caja
        // Chica open gastosNuevo.
        Sesion.menu(Sesion.ingresar(id, "clave1", 0), "Gastos de Caja Chica");
        gastosAdministrador g = Sesion.ventana(gastosAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(g, "jButton1"));
        assertNotNull(Sesion.ventana(gastosNuevo.class, 10));
        // No ClaveSeguridad window may be found, meaning the administrator's password was never
        // asked.
        assertNull(Sesion.ventana(ClaveSeguridad.class, 0));
    }
}
