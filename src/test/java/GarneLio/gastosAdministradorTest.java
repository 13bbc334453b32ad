/*
 * Drives the petty cash expense screens end to end against the test database. Each test seeds a
 * box, an open closing, an expense type and a supplier with REPLACE, so reruns reuse the same
 * rows. It then opens gastosAdministrador from the menu and works its fields and buttons through
 * Sesion. The first test saves a new expense in the gastosNuevo window opened by jButton1 and then
 * annuls it from the list. The second checks that Anular acts only on what the current search
 * lists, not on a row picked before that search.
 */
package GarneLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Beans.beansGenericoString;
import Beans.beansTiposDocumentosGastos;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class gastosAdministradorTest {

    /**
     * Runs after each test, pass or fail, closing what Sesion opened and reading
     * TestSupport.messages, so one test's windows and messages do not reach the next.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * A tax-credit expense of 113.00 paid from an open petty cash box takes the IVA of its expense
     * type (13.00), is listed under the box and is annulled from the list.
     */
    @Test
    void unGastoDeCajaChicaTomaElIvaDeSuTipoSeListaYSeAnula() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Only this closing's expenses are deleted, so the single-row queries below see just
            // the expense this test saves; an empty FECHA_CIERRE keeps the closing open.
            st.executeUpdate("DELETE FROM far_gastos WHERE ID_CIERRE_CAJA = 94801");
            st.executeUpdate("REPLACE INTO far_sucursales_caja_chica (ID_CAJA_CHICA, ID_SUCURSAL, NOMBRE_CAJA_CHICA) VALUES (94801, 1, 'CAJA R4B')");
            st.executeUpdate("REPLACE INTO far_cierres_caja_chica (ID_CIERRE_CAJA, ID_CAJA_CHICA, ID_SUCURSAL, FECHA_CIERRE, ID_USUARIO) VALUES (94801, 94801, 1, '', 'admin')");
            st.executeUpdate("REPLACE INTO far_gastos_tipos (ID_TIPO_GASTO, NOMBRE_TIPO_GASTO, ID_PORCENTAJE_IVA, ACTIVO) VALUES (94801, 'PAPELERIA R4B', 1, 'A')");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (94801, 'LIBRERIA R4B')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Gastos de Caja Chica");
        gastosAdministrador a = Sesion.ventana(gastosAdministrador.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(a, "cajachica")).setSelectedItem(new beansGenericoString("94801", ""));
            Sesion.click(a, "jButton1");
        });
        gastosNuevo g = Sesion.ventana(gastosNuevo.class, 10);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        // hoy comes back as yyyy/MM/dd, the form the FECHA_PAGO assertion compares against, while
        // the date fields take dd/MM/yyyy, so it is converted once and used for both
        // fechaDocumento and fechaIva.
        String fecha = GeneralTools.ConvertirFecha(hoy, "yyyy/MM/dd", "dd/MM/yyyy");
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(g, "cajachica")).setSelectedItem(new beansGenericoString("94801", ""));
            g.fechaDocumento.setText(fecha);
            // What the supplier list fills.
            g.idProveedor.setText("94801");
            g.nombreProveedor.setText("LIBRERIA R4B");
            // Document type 2 is chosen, the type the list later shows with the prefix CCF.
            g.nombreTipoDocumento.setSelectedItem(new beansTiposDocumentosGastos("2", "", 0.0, "Si"));
            ((javax.swing.JFormattedTextField) Sesion.campo(g, "fechaIva")).setText(fecha);
            g.numDocumento.setText("CCF-948");
            g.nombreTipoGasto.setSelectedItem("PAPELERIA R4B");
            g.monto.setText("113.00");
            // setText fires no key events, so a VK_0 key is sent to monto afterwards; this gives
            // any key listener on the field a chance to react to the amount before the save.
            Inventario.tecla(g.monto, KeyEvent.VK_0);
            g.comentarios.setText("Papel y tinta");
            Sesion.click(g, "jButton2");
        });
        // Traced: a monto of 113.00 with IVA 13.00 leaves a base of 100.00, and 13.00 is 13% of
        // it. The row must also carry branch 1, document type 2, FECHA_PAGO equal to hoy and
        // ACTIVO A.
        assertEquals("1 2 CCF-948 113.00 13.00 " + hoy + " A", Inventario.valor("SELECT CONCAT_WS(' ', ID_SUCURSAL, ID_TIPO_DOCUMENTO, "
                + "NUM_DOCUMENTO, MONTO, IVA, FECHA_PAGO, ACTIVO) FROM far_gastos WHERE ID_CIERRE_CAJA = 94801"));

        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            assertEquals(1, t.getRowCount());
            // Exactly one row shows the delete above isolated this closing; the list prints the
            // amount without decimals (113) and names the box with its id in parentheses.
            assertEquals("CCF CCF-948 LIBRERIA R4B 113 ACTIVO CAJA R4B (#94801)", t.getValueAt(0, 2) + " " + t.getValueAt(0, 3) + " "
                    + t.getValueAt(0, 4) + " " + t.getValueAt(0, 5) + " " + t.getValueAt(0, 6));
            t.setRowSelectionInterval(0, 0);
        });
        // Anular is clicked through Sesion.despues rather than Sesion.edt, and the result is then
        // polled instead of read at once.
        Sesion.despues(() -> Sesion.click(a, "jButton3"));
        // Polls up to 50 times every 100 ms, about five seconds, until row 0 column 5 reads
        // ANULADO; the row-count guard keeps an empty table from throwing. If the loop runs out,
        // the assertion below still decides.
        for (int i = 0; i < 50 && !"ANULADO".equals(t.getRowCount() > 0 ? t.getValueAt(0, 5) : ""); i++) {
            Thread.sleep(100);
        }
        assertEquals("N", Inventario.valor("SELECT ACTIVO FROM far_gastos WHERE ID_CIERRE_CAJA = 94801"));
    }

    /** Anular after a new search that no longer lists the selected expense voids nothing. */
    @Test
    void anularTrasUnaNuevaBusquedaNoAnulaElGastoQueYaNoSeVe() throws Exception {
        // The session is opened before seeding here because the seeded expenses embed hoy, which
        // is read through FrameMain.conn.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_gastos WHERE ID_CIERRE_CAJA = 94804");
            st.executeUpdate("REPLACE INTO far_sucursales_caja_chica (ID_CAJA_CHICA, ID_SUCURSAL, NOMBRE_CAJA_CHICA) VALUES (94804, 1, 'CAJA R4C')");
            st.executeUpdate("REPLACE INTO far_cierres_caja_chica (ID_CIERRE_CAJA, ID_CAJA_CHICA, ID_SUCURSAL, FECHA_CIERRE, ID_USUARIO) VALUES (94804, 94804, 1, '', 'admin')");
            st.executeUpdate("REPLACE INTO far_gastos_tipos (ID_TIPO_GASTO, NOMBRE_TIPO_GASTO, ID_PORCENTAJE_IVA, ACTIVO) VALUES (94804, 'PAPELERIA R4C', 1, 'A')");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (94804, 'LIBRERIA R4C')");
            // Two active expenses of 10 and 20 with fixed ids; the DELETE on closing 94804 above
            // removes them on rerun so this INSERT does not clash.
            st.executeUpdate("INSERT INTO far_gastos (ID_GASTO, ID_SUCURSAL, FECHA_GASTO, FECHA_PAGO, NUM_DOCUMENTO, ID_PROVEEDOR, ID_TIPO_DOCUMENTO, "
                    + "ID_TIPO_GASTO, MONTO, ID_CIERRE_CAJA, ACTIVO) VALUES (948041, 1, '" + hoy + "', '" + hoy + "', 'R4C-1', 94804, 1, 94804, 10, 94804, 'A'), "
                    + "(948042, 1, '" + hoy + "', '" + hoy + "', 'R4C-2', 94804, 1, 94804, 20, 94804, 'A')");
        }
        Sesion.menu(f, "Gastos de Caja Chica");
        gastosAdministrador a = Sesion.ventana(gastosAdministrador.class, 10);
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(a, "cajachica")).setSelectedItem(new beansGenericoString("94804", ""));
            // The row whose column 2 reads FAC R4C-1 is selected, and then a search by document
            // R4C-2 runs, so the selected expense is no longer listed when Anular is clicked.
            Inventario.elegir(t, 2, "FAC R4C-1");
            ((javax.swing.JTextField) Sesion.campo(a, "NoDoc")).setText("R4C-2");
            Sesion.click(a, "jButton2");
        });
        // Messages raised so far are read off here, so the wait below stops on one that comes
        // after Anular.
        TestSupport.messages();
        Sesion.despues(() -> Sesion.click(a, "jButton3"));
        // Waits up to 50 × 100 ms for a message instead of polling the table, since no row is
        // expected to change.
        for (int i = 0; i < 50 && TestSupport.messages().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> { });
        // Both rows, ordered by id, must still be A, so the expense that left the list was not
        // voided; any extra expense on this closing would also break the "A A" match.
        assertEquals("A A", Inventario.valor("SELECT GROUP_CONCAT(ACTIVO ORDER BY ID_GASTO SEPARATOR ' ') FROM far_gastos WHERE ID_CIERRE_CAJA = 94804"));
    }
}
