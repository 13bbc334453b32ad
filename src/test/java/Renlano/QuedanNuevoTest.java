/*
 * Exercises the quedan editor through the quedan administrator and checks what it writes to
 * far_renlano, far_renlano_detalle and far_operaciones. The nuevo helper logs in, opens a new
 * quedan and types a supplier with zero credit days. Tests then add documents through menu items
 * that open a document list, a no-document entry window or a new purchase, and they save with
 * jButton6. Setup uses its own connection from TestSupport.connection(), and checks read single
 * values through Inventario.valor. One test pays the saved quedan with a cheque, and another turns
 * on a system constant that its finally block turns off again.
 */
package Renlano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bancos.ChequeImportarQuedan;
import Bancos.ChequeVoucher;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaDocumentos;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A quedan for two documents of a supplier, made from the quedan administrator, then paid by a cheque. */
class QuedanNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** The administrator's new quedan (Compras > Administrador de Quedan), for the supplier as the supplier list leaves it. */
    private static QuedanNuevo nuevo(String proveedor) throws Exception {
        // Each call logs in again with 0 as the last argument, the first branch (the branch test
        // passes 1). Clicking jButton1 of the administrator is what brings up the QuedanNuevo
        // window awaited next.
        Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Administrador de Quedan");
        QuedanAdministrador a = Sesion.ventana(QuedanAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        QuedanNuevo q = Sesion.ventana(QuedanNuevo.class, 10);
        assertNotNull(q);
        // Credit days are typed as 0 after the supplier, so the editor works with 0 rather than
        // whatever the supplier row holds. The name follows the "PROVEEDOR " + id pattern of the
        // seeded suppliers.
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(q, "IdProveedor")).setText(proveedor);
            ((JTextField) Sesion.campo(q, "NombreProveedor")).setText("PROVEEDOR " + proveedor);
            ((JTextField) Sesion.campo(q, "txtDiasCredito")).setText("0");
        });
        return q;
    }

    @Test
    void unQuedanDeDosDocumentosSePagaConUnCheque() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Sets the offset for the setup connection only, so CURDATE() for the two purchases is
            // evaluated on that offset.
            st.execute("SET time_zone = '-6:00'");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, DIAS_CREDITO, ACTIVO) VALUES (10006, 'PROVEEDOR 10006', 30, 'A')");
            // A positional insert with no column list, so it depends on the table's column order:
            // supplier 10006, company 1, and the value '210101'.
            st.executeUpdate("REPLACE INTO far_proveedores_empresas VALUES (10006, 1, '210101')");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (10061, 10062)");
            // Two purchases of 113.00 and 56.50 with ID_QUEDAN 0, so neither is in a quedan yet;
            // together they make 169.50.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FACTURA_PROVEEDOR, ID_PROVEEDOR, "
                             + "ID_FORMA_PAGO, DIAS_CREDITO, TOTAL_CON_IVA, ESTADO, ID_QUEDAN) VALUES "
                             + "(10061, CURDATE(), 1, 1, 'Q-10061', 10006, 2, 30, 113.00, 'A', 0), (10062, CURDATE(), 1, 1, 'Q-10062', 10006, 2, 30, 56.50, 'A', 0)");
        }
        QuedanNuevo q = nuevo("10006");
        Sesion.despues(() -> ((JMenuItem) Sesion.campo(q, "menuNuevoComprasExistentes")).doClick());
        ListaDocumentos l = Sesion.ventana(ListaDocumentos.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(l, "jTable1");
            for (int i = 0; i < t.getRowCount(); i++) {
                // Ticks column 0 of each row whose column 1 starts with "CFQ-1006". The 169.5
                // total asserted next shows the ticked rows were the two seeded purchases (113.00
                // + 56.50).
                if (String.valueOf(t.getModel().getValueAt(i, 1)).startsWith("CFQ-1006")) {
                    t.getModel().setValueAt(true, i, 0);
                }
            }
            Sesion.click(l, "jButton2");
        });
        Inventario.oculta(l, 5);
        Sesion.edt(() -> {
            // The editor's Total shows 169.5 with no trailing zero, while far_renlano is expected
            // to store 169.50.
            assertEquals("169.5", ((JTextField) Sesion.campo(q, "Total")).getText());
            Sesion.click(q, "jButton6");
        });

        // MAX over both purchases gives their shared ID_QUEDAN after saving; the count of 2 below
        // confirms both carry it.
        String quedan = Inventario.valor("SELECT MAX(ID_QUEDAN) FROM far_operaciones WHERE ID_OPERACION IN (10061, 10062)");
        // Expected fields in order: supplier 10006, amount 169.50, state A, IMPRESO No, and 2
        // detail lines for the quedan.
        assertEquals("10006|169.50|A|No|2", Inventario.valor("SELECT CONCAT_WS('|', ID_PROVEEDOR, MONTO, ESTADO, IMPRESO, "
                                                             + "(SELECT COUNT(*) FROM far_renlano_detalle d WHERE d.ID_QUEDAN = r.ID_QUEDAN)) "
                                                             + "FROM far_renlano r WHERE ID_QUEDAN = " + quedan));
        assertEquals("2", Inventario.valor("SELECT COUNT(*) FROM far_operaciones WHERE ID_QUEDAN = " + quedan));
        // The cheque's import window is searched by this NUM_DOCUMENTO, not by ID_QUEDAN.
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_renlano WHERE ID_QUEDAN = " + quedan);
        Sesion.cerrarTodo();

        // The cheque imports the quedan by its number (002's Bancos.ChequeImportarQuedan) and pays both documents.
        FrameMain g = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(g, "Cheques");
        ChequeVoucher c = Sesion.ventana(ChequeVoucher.class, 10);
        // Picks combo index 1 for the bank account, builds the cheque number from the quedan id
        // and sets the date. jButton1 is what brings up the quedan import window awaited next.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(c, "cuentaBancaria")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(c, "numero")).setText("CH-Q" + quedan);
            ((JPanelDatePicker) Sesion.campo(c, "fecha")).setText("2031/01/15");
            ((JButton) Sesion.campo(c, "jButton1")).doClick();
        });
        ChequeImportarQuedan i = Sesion.ventana(ChequeImportarQuedan.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(i, "nombreSucursal")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(i, "noQuedan")).setText(numero);
            // Search by number, then take the result into the cheque, in one block so both run
            // before the amount is read.
            Sesion.click(i, "jButton1");
            Sesion.click(i, "jButton2");
        });
        Sesion.edt(() -> {
            // The cheque amount equals the quedan's 169.50, so the whole quedan was imported.
            assertEquals("169.50", ((JTextField) Sesion.campo(c, "monto")).getText());
            ((JButton) Sesion.campo(c, "jButton2")).doClick();
        });
        assertTrue(TestSupport.messages().contains("Guardado con exito."));
        // obtenerEstadoQuedan must give Si, and GROUP_CONCAT over the two purchases must give S,S,
        // meaning both are marked PAGADO.
        assertEquals("Si|S,S", Inventario.valor("SELECT CONCAT(obtenerEstadoQuedan(" + quedan + "), '|', "
                                                + "(SELECT GROUP_CONCAT(PAGADO) FROM far_operaciones WHERE ID_QUEDAN = " + quedan + "))"));
    }

    /**
     * A quedan line of a document not entered yet keeps no operation; the supplier's purchase of
     * that number, once entered, takes its place in the quedan.
     */
    @Test
    void laCompraDeUnDocumentoSinIngresarOcupaSuLineaDelQuedan() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // REALIZARQUEDANSSINDOCASOC set to Si lets a quedan line exist without a document; the
            // finally block sets it back to No even when an assertion fails.
            st.executeUpdate("UPDATE far_constantes_sistema SET VALOR = 'Si' WHERE NOMBRE_CONSTANTE = 'REALIZARQUEDANSSINDOCASOC'");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, DIAS_CREDITO, ACTIVO) VALUES (10010, 'PROVEEDOR 10010', 0, 'A')");
        }
        Inventario.producto("P10-N", "GRAPA P10", 1, 0, 10010);
        try {
            QuedanNuevo q = nuevo("10010");
            Sesion.despues(() -> ((JMenuItem) Sesion.campo(q, "menuNuevoComprasSinDocumento")).doClick());
            IngresarDocumentoPorAsociado i = Sesion.ventana(IngresarDocumentoPorAsociado.class, 10);
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(i, "nombreTipoDocumento")).setSelectedItem(new EllaVex.beansTipoDocumentos("1"));
                ((JTextField) Sesion.campo(i, "txtNoDocumento")).setText("ND-10010");
                ((JPanelDatePicker) Sesion.campo(i, "fechaDocumento")).setText("2031/03/01");
                ((JTextField) Sesion.campo(i, "Campo2")).setText("11.30");
                Sesion.click(i, "jButton1");
            });
            Inventario.oculta(i, 5);
            Sesion.edt(() -> Sesion.click(q, "jButton6"));
            String quedan = Inventario.valor("SELECT MAX(ID_QUEDAN) FROM far_renlano WHERE ID_PROVEEDOR = 10010");
            // One detail line with a null ID_OPERACION: ND-10010 was typed in the no-document
            // window and has no purchase yet.
            assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_renlano_detalle WHERE ID_OPERACION IS NULL AND ID_QUEDAN = " + quedan));
            Sesion.cerrarTodo();

            // A purchase for supplier 10010 under the same number, ND-10010, is what must take
            // over that empty line.
            Compras.DocumentoCompraNuevo d = Compras.DocumentoCompraNuevoTest.nuevaCompra();
            Compras.DocumentoCompraNuevoTest.encabezado(d, "1", "ND-10010", 10010, 1);
            Compras.DocumentoCompraNuevoTest.productos(d, new String[][] {{"P10-N", "10", "1"}});
            Sesion.despues(() -> Sesion.click(d, "jButton6"));
            // Saving the purchase brings up the list of quedan lines without a document; its first
            // row is selected before the list is handed to Inventario.oculta.
            Compras.ListaRenlanoSinDocAsociado l = Sesion.ventana(Compras.ListaRenlanoSinDocAsociado.class, 10);
            assertNotNull(l);
            Sesion.edt(() -> ((JTable) Sesion.campo(l, "jTable1")).setRowSelectionInterval(0, 0));
            Inventario.oculta(l, 5);
            String compra = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'ND-10010'");
            // The link must hold both ways: the quedan line names the purchase, and the purchase
            // names the quedan.
            assertEquals(compra, Inventario.valor("SELECT ID_OPERACION FROM far_renlano_detalle WHERE ID_QUEDAN = " + quedan));
            assertEquals(quedan, Inventario.valor("SELECT ID_QUEDAN FROM far_operaciones WHERE ID_OPERACION = " + compra));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_constantes_sistema SET VALOR = 'No' WHERE NOMBRE_CONSTANTE = 'REALIZARQUEDANSSINDOCASOC'");
            }
        }
    }

    /** A quedan edited at the second branch: the purchase added from it is that branch's. */
    @Test
    void laCompraAgregadaAlEditarUnQuedanEsDeLaSucursalDelUsuario() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, DIAS_CREDITO, ACTIVO) VALUES (10011, 'PROVEEDOR 10011', 0, 'A')");
            st.executeUpdate("DELETE FROM far_renlano_detalle WHERE ID_QUEDAN = 91011");
            // Quedan 91011 belongs to branch 2 and holds one line with no operation; the login
            // below passes 1 for that branch.
            st.executeUpdate("REPLACE INTO far_renlano (ID_QUEDAN, ID_SUCURSAL, NUM_DOCUMENTO, FECHA_QUEDAN, ID_PROVEEDOR, MONTO, FECHA_PAGO, FACTURAS, IMPRESO) "
                             + "VALUES (91011, 2, 91011, CURDATE(), 10011, 11.30, CURDATE(), 'ND-91011', 'No')");
            st.executeUpdate("INSERT INTO far_renlano_detalle (ID_QUEDAN, ID_OPERACION) VALUES (91011, NULL)");
        }
        Inventario.producto("P10-R", "GRAPA P10R", 1, 0, 10011);
        Sesion.menu(Sesion.ingresar("admin", "admin", 1), "Administrador de Quedan");
        QuedanAdministrador a = Sesion.ventana(QuedanAdministrador.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(a, "jTableQuedan"), 1, "91011");
            // jButton5 opens the selected quedan in QuedanNuevo for editing.
            Sesion.click(a, "jButton5");
        });
        QuedanNuevo q = Sesion.ventana(QuedanNuevo.class, 10);
        Sesion.despues(() -> ((JMenuItem) Sesion.campo(q, "menuNuevoNuevaCompra")).doClick());
        Compras.DocumentoCompraNuevo d = Sesion.ventana(Compras.DocumentoCompraNuevo.class, 10);
        assertNotNull(d);
        Compras.DocumentoCompraNuevoTest.encabezado(d, "1", "F-91011", 10011, 1);
        Compras.DocumentoCompraNuevoTest.productos(d, new String[][] {{"P10-R", "2", "1"}});
        Sesion.edt(() -> Sesion.click(d, "jButton6"));
        // The new purchase must carry branch 2, the quedan's and the logged-in user's branch.
        assertEquals("2", Inventario.valor("SELECT ID_SUCURSAL FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'F-91011'"));
    }

    /** Guardar of an edit, the quedan printed meanwhile: the edit is cancelled and its detail stays as it was. */
    @Test
    void laEdicionDeUnQuedanImpresoEntretantoNoDuplicaSuDetalle() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, DIAS_CREDITO, ACTIVO) VALUES (10012, 'PROVEEDOR 10012', 0, 'A')");
            st.executeUpdate("DELETE FROM far_renlano_detalle WHERE ID_QUEDAN = 91012");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = 10121");
            // Purchase 10121 already belongs to quedan 91012, and one detail line links them, so a
            // cancelled save must leave exactly one line.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FACTURA_PROVEEDOR, ID_PROVEEDOR, "
                             + "ID_FORMA_PAGO, DIAS_CREDITO, TOTAL_CON_IVA, ESTADO, ID_QUEDAN) VALUES (10121, CURDATE(), 1, 1, 'Q-10121', 10012, 2, 0, 11.30, 'A', 91012)");
            st.executeUpdate("REPLACE INTO far_renlano (ID_QUEDAN, ID_SUCURSAL, NUM_DOCUMENTO, FECHA_QUEDAN, ID_PROVEEDOR, MONTO, FECHA_PAGO, FACTURAS, IMPRESO) "
                             + "VALUES (91012, 1, 91012, CURDATE(), 10012, 11.30, CURDATE(), 'Q-10121', 'No')");
            st.executeUpdate("INSERT INTO far_renlano_detalle (ID_QUEDAN, ID_OPERACION) VALUES (91012, 10121)");
        }
        Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Administrador de Quedan");
        QuedanAdministrador a = Sesion.ventana(QuedanAdministrador.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(a, "jTableQuedan"), 1, "91012");
            Sesion.click(a, "jButton5");
        });
        QuedanNuevo q = Sesion.ventana(QuedanNuevo.class, 10);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The quedan is marked printed on a separate connection after the editor has loaded
            // it, so only the save can notice the change.
            st.executeUpdate("UPDATE far_renlano SET IMPRESO = 'Si' WHERE ID_QUEDAN = 91012");
        }
        // Messages are read here so the check below sees only what the save raised.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(q, "jButton6"));
        assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_renlano_detalle WHERE ID_QUEDAN = 91012"));
        // Exactly one message: the exception's text, refusing to edit a quedan that is already
        // printed.
        assertEquals("[java.lang.Exception: El quedan ya fue impreso, por lo tanto no se puede editar.]", TestSupport.messages().toString());
    }
}
