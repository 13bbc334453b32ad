/*
 * Drives the office-expenses catalogue through its menu entry and checks what a new expense
 * product and a name search leave behind, both in the database and in the catalogue's list. Each
 * test seeds rows directly over JDBC and logs in as admin. It opens the catalogue, works its
 * dialogs on the Swing thread through Sesion, and then queries the database or reads the
 * catalogue's table.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Reportes.Informe;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The office expenses' catalogue as the menu opens it: its New button saves an expense product, which the list then shows. */
class CatalogoProductosGastosTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unGastoNuevoGravadoSeGuardaConSusClasificaciones() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Deleting the product by name lets the later lookups by name find just the row this
            // run creates.
            st.executeUpdate("DELETE FROM far_productos WHERE NOMBRE_PRODUCTO = 'PAPELERIA R17'");
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ES_GASTO) VALUES (95171, 'OFICINA R17', 'Si')");
            // Each entry is a table name with its id column left open, so the first statement
            // reads "REPLACE INTO far_tipo_gasto_costo (ID_TIPO_GASTO, DESCRIPCION) VALUES (95171,
            // 'R17')"; REPLACE keeps reruns from failing on the fixed id.
            for (String t : new String[] {"far_tipo_gasto_costo (ID_TIPO_GASTO", "far_clasificacion (ID_CLASIFICACION", "far_sectores (ID_SECTOR"}) {
                st.executeUpdate("REPLACE INTO " + t + ", DESCRIPCION) VALUES (95171, 'R17')");
            }
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Gastos de Oficina");
        CatalogoProductosGastos c = Sesion.ventana(CatalogoProductosGastos.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarProductoGasto d = Sesion.ventana(IngresarProductoGasto.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(d, "Campo3")).setText("PAPELERIA R17");
            Informe.elegir(d, "Campo25", "Producto");
            ((JTextField) Sesion.campo(d, "isr")).setText("0");
            Informe.elegir(d, "FamiliaProductos", "OFICINA R17");
            Informe.elegir(d, "tipoGravamen", "Gravado");
            Informe.elegir(d, "editarDescripcion", "No");
            // The three combos get the 'R17' entries seeded above, so each saved id is expected to
            // be 95171.
            for (String combo : new String[] {"cbmTipoCosto", "cbmSector", "cbmClasificacion"}) {
                Informe.elegir(d, combo, "R17");
            }
            Sesion.click(d, "jButton1");
        });
        Inventario.oculta(d, 10);
        // The expected text reads ES_GASTO Si, GRAVADO 1 for the "Gravado" choice, then family,
        // expense type, sector and classification all 95171; the messages collected during the run
        // serve as the failure text.
        assertEquals("Si 1 95171 95171 95171 95171", Inventario.valor("SELECT CONCAT_WS(' ', ES_GASTO, GRAVADO, ID_PRODUCTO_FAMILIA, ID_TIPO_GASTO, "
                + "ID_SECTOR, ID_CLASIFICACION) FROM far_productos WHERE NOMBRE_PRODUCTO = 'PAPELERIA R17'"), String.valueOf(TestSupport.messages()));
        String id = Inventario.valor("SELECT ID_PRODUCTO FROM far_productos WHERE NOMBRE_PRODUCTO = 'PAPELERIA R17'");
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            // The saved product must also show in the catalogue's table, with its name in column 1
            // of the row picked for its id.
            assertEquals("PAPELERIA R17", t.getValueAt(Inventario.elegir(t, 0, id), 1));
        });
    }

    /** Buscar doubles the apostrophe of a name; the list still finds the name as typed. */
    @Test
    void buscarUnNombreConApostrofeLoEncuentra() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The SQL literal doubles the apostrophe, so the stored name holds a single one, as in
            // BROCA D'ARCY R56GA.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO, ES_GASTO, ACTIVO) "
                    + "VALUES ('R56GA', 'BROCA D''ARCY R56GA', 1, 1, 'Si', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Gastos de Oficina");
        CatalogoProductosGastos c = Sesion.ventana(CatalogoProductosGastos.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton11"));
        CatalogoProductosBusqueda b = Sesion.ventana(CatalogoProductosBusqueda.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(b, "Nombre")).setText("D'ARCY R56GA");
            Sesion.click(b, "jButton1");
        });
        // A fixed pause comes before the list that the search refilled is read.
        Thread.sleep(500);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            // Only the seeded product matches, so the list holds one row whose first column is its
            // id.
            assertEquals("R56GA", t.getValueAt(0, 0));
        });
    }
}
