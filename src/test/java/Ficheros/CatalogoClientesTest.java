/*
 * Creates clients through IngresarCliente, opened from the catalogue's New button, and checks the
 * saved far_clientes row, editing in the catalogue, and search through CatalogoClientesBusqueda.
 * nuevoCliente fills every form field, saves, and returns the catalogue window, which the first
 * test reuses for the edit and the search. A client with a registration number is expected to be
 * stored with those digits as its id. A client with no documents is expected to get the code after
 * the seeded 4120, ignoring a client whose id is a document number.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beanTipoContribuyente;
import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CatalogoClientesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the first column of the first row as text, or null when the query yields no rows.
     */
    private static String valor(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Opens the catalogue from the menu and IngresarCliente from its New button, fills and saves it. */
    private static CatalogoClientes nuevoCliente(FrameMain f, String nombre, String registro, String nit) throws Exception {
        // Each call opens the catalogue from the menu, so every client starts from a freshly shown
        // window.
        Sesion.menu(f, "Clientes");
        CatalogoClientes catalogo = Sesion.ventana(CatalogoClientes.class, 10);
        assertNotNull(catalogo);
        // jButton3 is the catalogue's New button; despues is used because it opens a dialog.
        Sesion.despues(() -> Sesion.click(catalogo, "jButton3"));
        IngresarCliente nuevo = Sesion.ventana(IngresarCliente.class, 10);
        assertNotNull(nuevo);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "Campo2")).setText(nombre);
            ((JComboBox<?>) Sesion.campo(nuevo, "personaJuridica")).setSelectedItem("Si");
            ((JComboBox<?>) Sesion.campo(nuevo, "idTipoContribuyente")).setSelectedItem(new beanTipoContribuyente(registro.isEmpty() ? "Na" : "Me", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "tipoCliente")).setSelectedItem(new beansGenericoString("2", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "nombrePais")).setSelectedItem("EL SALVADOR");
            ((JComboBox<?>) Sesion.campo(nuevo, "cbDepto")).setSelectedItem(new beansGenericoString("5", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "cbDistrito")).setSelectedItem(new beansGenericoString("51", ""));
            ((JTextField) Sesion.campo(nuevo, "noRegistro")).setText(registro);
            ((JTextField) Sesion.campo(nuevo, "giro")).setText("VENTA AL POR MAYOR DE OTROS PRODUCTOS");
            ((JTextField) Sesion.campo(nuevo, "idGiroEconomico")).setText(registro.isEmpty() ? "" : "46900");
            ((JTextComponent) Sesion.campo(nuevo, "nit")).setText(nit);
            ((JTextField) Sesion.campo(nuevo, "limiteCredito")).setText("1,500.50");
            ((JTextField) Sesion.campo(nuevo, "diasCredito")).setText("30");
            // An empty registration sets contributor type "Na" and no economic activity code;
            // otherwise "Me" and 46900. The limit "1,500.50" is expected back as 1500.5.
            Sesion.click(nuevo, "jButton1");
        });
        // The catalogue stays open and is returned so the caller can check that it lists the new
        // client.
        return catalogo;
    }

    @Test
    void unClienteNuevoSeGuardaConSuRegistroComoCodigoYSeEdita() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        CatalogoClientes catalogo = nuevoCliente(f, "FERRETERIA EL CLAVO", "93317-4", "0614-010190-101-1");
        // The half-second pause gives the save time to finish before the database is read.
        Thread.sleep(500);
        // The registration "93317-4" becomes id 933174.
        assertEquals("FERRETERIA EL CLAVO", valor("SELECT NOMBRE_CLIENTE FROM far_clientes WHERE ID_CLIENTE = 933174"));
        // Expected in order: client type 2, legal person, "Me", the department and district names
        // for the chosen ids 5 and 51, NIT, limit 1500.5, 30 days, active A, activity 46900.
        assertEquals("2|Si|Me|LA LIBERTAD|SANTA TECLA|0614-010190-101-1|1500.5|30|A|46900", valor("SELECT CONCAT_WS('|', ID_TIPO_CLIENTE, PERSONA_JURIDICA, "
                + "GRAN_CONTRIBUYENTE, DEPARTAMENTO, MUNICIPIO, NIT, LIMITE_CREDITO, DIAS_CREDITO, ACTIVO, ID_GIRO) FROM far_clientes WHERE ID_CLIENTE = 933174"));
        // The success message confirms the save went through the form's own path.
        assertTrue(TestSupport.messages().contains("Cliente Agregado con éxito!"));

        // The catalogue lists the new client, chosen; Edit and the confirm button save a change.
        Sesion.edt(() -> {
            // The new client must be the selected row, with its name loaded into the catalogue's
            // fields.
            JTable tabla = Sesion.campo(catalogo, "jTable1");
            assertEquals("933174", tabla.getValueAt(tabla.getSelectedRow(), 0));
            assertEquals("FERRETERIA EL CLAVO", ((JTextField) Sesion.campo(catalogo, "Campo2")).getText());
            // jButton5 starts editing; jButton1 then confirms the changed name, phone and status.
            Sesion.click(catalogo, "jButton5");
            ((JTextField) Sesion.campo(catalogo, "Campo2")).setText("FERRETERIA EL MARTILLO");
            ((JTextField) Sesion.campo(catalogo, "Campo8")).setText("7788-9900");
            ((JComboBox<?>) Sesion.campo(catalogo, "activo")).setSelectedItem("Inactivo");
            Sesion.click(catalogo, "jButton1");
        });
        // The district is unchanged by the edit, and ID_USUARIO_MOD records admin as the logged-in
        // user.
        assertEquals("FERRETERIA EL MARTILLO|7788-9900|I|SANTA TECLA|admin", valor("SELECT CONCAT_WS('|', NOMBRE_CLIENTE, CELULAR, ACTIVO, MUNICIPIO, "
                + "ID_USUARIO_MOD) FROM far_clientes WHERE ID_CLIENTE = 933174"));

        // Search by registration through CatalogoClientesBusqueda.
        Sesion.despues(() -> Sesion.click(catalogo, "btnBuscar"));
        // The search dialog is polled for, since its opening was posted without waiting.
        CatalogoClientesBusqueda busqueda = Sesion.ventana(CatalogoClientesBusqueda.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(busqueda, "noRegistro")).setText("93317");
            // Only the first five digits of the registration are entered, and the client must
            // still be found.
            Sesion.click(busqueda, "jButton1");
        });
        Thread.sleep(500);
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(catalogo, "jTable1");
            // Exactly one row, the edited client under its new name, is expected in the catalogue.
            assertEquals(1, tabla.getRowCount());
            assertEquals("FERRETERIA EL MARTILLO", tabla.getValueAt(0, 1));
        });
    }

    @Test
    void unClienteSinDocumentosRecibeElSiguienteCodigoGenerado() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // One client already has code 4120; another has a document-sized id and no code.
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, CODIGO_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (4120, '4120', 'CODIGO PREVIO', 1), "
                    + "(99988877766, NULL, 'CON NIT', 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // Empty registration and NIT make this a client with no documents.
        nuevoCliente(f, "MARIA SIN DOCUMENTOS", "", "");
        // The half-second pause lets the save finish before the code is read.
        Thread.sleep(500);
        // The clients whose id is a document (99988877766) do not move the count.
        assertEquals("4121", valor("SELECT CONCAT(ID_CLIENTE) FROM far_clientes WHERE NOMBRE_CLIENTE = 'MARIA SIN DOCUMENTOS' AND CODIGO_CLIENTE = '4121'"));
    }
}
