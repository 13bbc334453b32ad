/*
 * Exercises the supplier catalogue end to end. Each test logs in as admin, opens Proveedores from
 * the main menu and drives the catalogue and its dialogs, looking up each widget by name, then
 * reads far_proveedores back through valor. A click that opens another window goes through
 * Sesion.despues, and that window is then fetched with Sesion.ventana. Edits and clicks inside a
 * window already open run in Sesion.edt. Rows a test depends on are deleted or inserted over JDBC
 * first, and cerrar closes the session after every test, so the next test logs in again.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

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

class CatalogoProveedoresTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the first column of the first row as text, or null when the query yields no row.
     * Callers join several columns with CONCAT_WS so that one string comparison checks them all at
     * once.
     */
    private static String valor(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void unProveedorNuevoSeListaYSeEdita() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Proveedores");
        CatalogoProveedores catalogo = Sesion.ventana(CatalogoProveedores.class, 10);
        assertNotNull(catalogo);
        // The dialog is fetched only after this click returns; assertNotNull then fails the test
        // if ventana finds no IngresarProveedor.
        Sesion.despues(() -> Sesion.click(catalogo, "jButton3"));
        IngresarProveedor nuevo = Sesion.ventana(IngresarProveedor.class, 10);
        assertNotNull(nuevo);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "Campo2")).setText("DROGUERIA CENTRAL");
            ((JComboBox<?>) Sesion.campo(nuevo, "personaJuridica")).setSelectedItem("Si");
            ((JComboBox<?>) Sesion.campo(nuevo, "idTipoContribuyente")).setSelectedItem(new beanTipoContribuyente("Gr", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "nombrePais")).setSelectedItem("EL SALVADOR");
            ((JComboBox<?>) Sesion.campo(nuevo, "cbDepto")).setSelectedItem(new beansGenericoString("6", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "cbDistrito")).setSelectedItem(new beansGenericoString("62", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "comboProveedorTipo")).setSelectedItem(new beansGenericoString("1", ""));
            ((JTextField) Sesion.campo(nuevo, "noRegistro")).setText("88112-3");
            ((JTextField) Sesion.campo(nuevo, "giro")).setText("VENTA AL POR MAYOR DE OTROS PRODUCTOS");
            ((JTextField) Sesion.campo(nuevo, "idGiroEconomico")).setText("46900");
            ((JTextComponent) Sesion.campo(nuevo, "nit")).setText("0614-020202-102-2");
            ((JTextField) Sesion.campo(nuevo, "Campo4")).setText("ANA PEREZ");
            Sesion.click(nuevo, "jButton1");
        });
        // Gives the save time to reach the database before the query reads it back.
        Thread.sleep(500);
        // The expected parts in order are the name, contributor code Gr, department 6, city 62,
        // supplier type 1 and the legal-person flag Si, all as chosen above.
        assertEquals("DROGUERIA CENTRAL|Gr|6|62|1|Si", valor("SELECT CONCAT_WS('|', NOMBRE_PROVEEDOR, GRAN_CONTRIBUYENTE, ID_DEPARTAMENTO, ID_CIUDAD, "
                + "ID_TIPO_PROVEEDOR, PERSONA_JURIDICA) FROM far_proveedores WHERE ID_PROVEEDOR = 881123"));

        // The catalogue lists it, chosen with its data; Edit and the confirm button save a change.
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(catalogo, "jTable1");
            // After the save the catalogue has the new supplier selected, and column 0 holds its
            // id as a string.
            assertEquals("881123", tabla.getValueAt(tabla.getSelectedRow(), 0));
            assertEquals("ANA PEREZ", ((JTextField) Sesion.campo(catalogo, "Campo4")).getText());
            // The district combo shows the name of city 62, loaded into the detail for the
            // selected supplier.
            assertEquals("SOYAPANGO", ((JComboBox<?>) Sesion.campo(catalogo, "cbDistrito")).getSelectedItem().toString());
            // Edit (jButton5) comes before the typing, and the confirm button jButton1 then writes
            // the change.
            Sesion.click(catalogo, "jButton5");
            ((JTextField) Sesion.campo(catalogo, "Campo7")).setText("2222-3333");
            ((JTextField) Sesion.campo(catalogo, "diasCredito")).setText("45");
            Sesion.click(catalogo, "jButton1");
        });
        // Phone and credit days are changed, while the contact stays as it was saved and ACTIVO
        // stays A.
        assertEquals("2222-3333|45|ANA PEREZ|A", valor("SELECT CONCAT_WS('|', TELEFONO1, DIAS_CREDITO, CONTACTO, ACTIVO) FROM far_proveedores WHERE ID_PROVEEDOR = 881123"));

        // Delete, confirmed, takes it off the list.
        Sesion.edt(() -> {
            Sesion.click(catalogo, "jButton4");
            Sesion.click(catalogo, "jButton2");
        });
        // A count of 0 means the row is removed, not just marked inactive.
        assertEquals("0", valor("SELECT COUNT(*) FROM far_proveedores WHERE ID_PROVEEDOR = 881123"));
    }

    /** A foreign supplier is saved with the quotes of its name and contact as typed, once its kind of document is chosen. */
    @Test
    void unProveedorExtranjeroGuardaSuNombreConApostrofo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes a row left by an earlier run with the same foreign document, since valor
            // reads only the first match.
            st.executeUpdate("DELETE FROM far_proveedores WHERE DOC_EXTRANJERO = 'A5402'");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Proveedores");
        CatalogoProveedores catalogo = Sesion.ventana(CatalogoProveedores.class, 10);
        Sesion.despues(() -> Sesion.click(catalogo, "jButton3"));
        IngresarProveedor nuevo = Sesion.ventana(IngresarProveedor.class, 10);
        // Read before the save, so that the assertion below sees only the message from the first
        // click.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(nuevo, "Campo2")).setText("D'ANGELO IMPORTS");
            ((JTextField) Sesion.campo(nuevo, "Campo4")).setText("O'NEILL");
            ((JComboBox<?>) Sesion.campo(nuevo, "personaJuridica")).setSelectedItem("Si");
            ((JComboBox<?>) Sesion.campo(nuevo, "idTipoContribuyente")).setSelectedItem(new beanTipoContribuyente("Na", ""));
            ((JComboBox<?>) Sesion.campo(nuevo, "nombrePais")).setSelectedItem("GUATEMALA");
            ((JComboBox<?>) Sesion.campo(nuevo, "comboProveedorTipo")).setSelectedItem(new beansGenericoString("2", ""));
            ((JTextField) Sesion.campo(nuevo, "docExtranjero")).setText("A5402");
            // This first click leaves tipoDocExtranjero unset and must be refused with the message
            // checked next.
            Sesion.click(nuevo, "jButton1");
        });
        assertEquals("[Debe de elegir el tipo de documento en caso de ser Extrangero]", TestSupport.messages().toString());
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(nuevo, "tipoDocExtranjero")).setSelectedItem(new beansGenericoString("1", ""));
            Sesion.click(nuevo, "jButton1");
        });
        Thread.sleep(500);
        // Country 1 and document type 1 are the values selected above. The supplier lambda adds
        // the collected messages to the report only when the assertion fails.
        assertEquals("D'ANGELO IMPORTS|O'NEILL|1|1", valor("SELECT CONCAT_WS('|', NOMBRE_PROVEEDOR, CONTACTO, ID_PAIS, ID_TIPO_DOC_EXTRANJERO) "
                + "FROM far_proveedores WHERE DOC_EXTRANJERO = 'A5402'"), () -> TestSupport.messages().toString());
    }

    /** A supplier saved as inactive (ACTIVO 'I') shows as Inactivo when chosen again, so a later save keeps it inactive. */
    @Test
    void unProveedorInactivoSeMuestraInactivo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Any earlier copy of 881191 is deleted first, so the insert cannot clash on the id
            // when the test is run again.
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR = 881191");
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ACTIVO) VALUES (881191, 'PROVEEDOR INACTIVO R19', 'I')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Proveedores");
        CatalogoProveedores catalogo = Sesion.ventana(CatalogoProveedores.class, 10);
        Sesion.edt(() -> {
            // Choosing the row by its id in column 0 loads its data into the detail, the activo
            // combo included.
            BelleVio.Inventario.elegir(Sesion.campo(catalogo, "jTable1"), 0, "881191");
            assertEquals("Inactivo", String.valueOf(((JComboBox<?>) Sesion.campo(catalogo, "activo")).getSelectedItem()));
        });
    }

    /** Buscar asks for the texts (CatalogoProveedoresBusqueda) and lists the suppliers whose name holds them, in any case. */
    @Test
    void buscarListaLosProveedoresDelNombre() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR IN (881171, 881172)");
            // Both names share FERRETERIA and R17, but only one holds BUSCADA.
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (881171, 'FERRETERIA BUSCADA R17'), "
                             + "(881172, 'FERRETERIA OTRA R17')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Proveedores");
        CatalogoProveedores catalogo = Sesion.ventana(CatalogoProveedores.class, 10);
        Sesion.despues(() -> Sesion.click(catalogo, "btnBuscar"));
        CatalogoProveedoresBusqueda busqueda = Sesion.ventana(CatalogoProveedoresBusqueda.class, 10);
        assertNotNull(busqueda);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(busqueda, "Nombre")).setText("buscada r17");
            Sesion.click(busqueda, "jButton1");
        });
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(catalogo, "jTable1");
            // Only 881171 matches, because 881172 lacks BUSCADA.
            assertEquals(1, tabla.getRowCount());
            assertEquals("881171", tabla.getValueAt(0, 0));
        });
    }
}
