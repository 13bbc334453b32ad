/*
 * Drives the cheque and debit-note screens through the Sesion helpers against the test database.
 * quedan seeds a quedan whose invoice and credit note net to 100.00. importarYGuardar fills the
 * screen's header, imports the quedan through ChequeImportarQuedan, saves, and checks the supplier
 * payment. partida then reads back the saved document's accounting entry and its linked operations
 * as a single string. The last test seeds a payment beforehand and checks that the import refuses
 * the quedan. Every test logs in with Sesion.ingresar, and cerrar closes all windows after each
 * one.
 */
package Bancos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A cheque and a debit note that pay a quedan: imported, posted, saved, the documents paid. */
class ChequeVoucherTest {

    /** A field of the screen or of the screen it extends. */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object o, String nombre) throws Exception {
        // getDeclaredField sees only the fields declared in that exact class, so the loop climbs
        // superclasses until one has the field. When it runs past Object, getSuperclass gives null
        // and NoSuchFieldException is thrown.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(nombre);
                // Needed because the screen fields read here are reached by reflection and may be
                // private.
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass may hold it
            }
        }
        throw new NoSuchFieldException(nombre);
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Quedan q of branch 1 and supplier q: an invoice of 113.00 (to pay) and a credit note of 13.00. */
    private static void quedan(Statement st, int q) throws Exception {
        // REPLACE, and DELETE before INSERT, let the same q be seeded on every run without
        // duplicate-key errors.
        st.executeUpdate("REPLACE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS) VALUES "
                         + "(9601, 'COMPRA R3F', 'E', 'Si', 'CF'), (9602, 'NOTA R3F', 'E', 'No', 'NC')");
        st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, NIT) VALUES ("
                         + q + ", 'PROVEEDOR R3F " + q + "', '" + q + "-1', '0614-" + q + "')");
        st.executeUpdate("REPLACE INTO far_proveedores_empresas VALUES (" + q + ", 1, '210101')");
        st.executeUpdate("DELETE FROM far_operaciones WHERE ID_QUEDAN = " + q);
        // Operation ids are q followed by 01 and 02; for q = 9611 that gives 961101 (invoice
        // 113.00) and 961102 (credit note 13.00).
        st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FACTURA_PROVEEDOR, "
                         + "ID_PROVEEDOR, ID_FORMA_PAGO, TOTAL_CON_IVA, ESTADO, ID_QUEDAN) VALUES "
                         + "(" + q + "01, '2031-01-10', 1, 9601, '" + q + "', " + q + ", 2, 113.00, 'A', " + q + "), "
                         + "(" + q + "02, '2031-01-11', 1, 9602, '" + q + "', " + q + ", 2, 13.00, 'A', " + q + ")");
        // The quedan amount 100.00 is the invoice's 113.00 less the credit note's 13.00.
        st.executeUpdate("REPLACE INTO far_renlano (ID_QUEDAN, ID_SUCURSAL, NUM_DOCUMENTO, FECHA_QUEDAN, ID_PROVEEDOR, MONTO, ESTADO) VALUES (" + q + ", 1, " + q + ", '2031-01-12', " + q + ", 100.00, 'A')");
        st.executeUpdate("DELETE FROM far_renlano_detalle WHERE ID_QUEDAN = " + q);
        st.executeUpdate("INSERT INTO far_renlano_detalle (ID_QUEDAN, ID_OPERACION) VALUES (" + q + ", " + q + "01), (" + q + ", " + q + "02)");
    }

    /** Fills the header, imports the quedan through ChequeImportarQuedan and saves. */
    private static void importarYGuardar(ChequeVoucher c, int q, String numero) throws Exception {
        // Screen components are changed through Sesion.edt. Clicking jButton1 opens the import
        // dialog that is looked up next.
        Sesion.edt(() -> {
            ((JComboBox<?>) campo(c, "cuentaBancaria")).setSelectedIndex(1);
            ((JTextField) campo(c, "numero")).setText(numero);
            ((JPanelDatePicker) campo(c, "fecha")).setText("2031/01/15");
            ((javax.swing.JButton) campo(c, "jButton1")).doClick();
        });
        // A null result means the import dialog opened by jButton1 was not found.
        ChequeImportarQuedan i = Sesion.ventana(ChequeImportarQuedan.class, 10);
        assertNotNull(i);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(i, "nombreSucursal")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(i, "noQuedan")).setText(String.valueOf(q));
            // In the dialog, jButton1 loads the quedan and shows its amount as "100"; jButton2
            // passes it back to the screen.
            Sesion.click(i, "jButton1");
            assertEquals("100", ((JTextField) Sesion.campo(i, "monto")).getText());
            Sesion.click(i, "jButton2");
        });
        Sesion.edt(() -> {
            // On the screen, the imported amount appears with two decimals.
            assertEquals("100.00", ((JTextField) campo(c, "monto")).getText());
            // The payee is the quedan's supplier, on a cheque and on a debit note.
            assertEquals("PROVEEDOR R3F " + q, ((JTextField) campo(c, "nombreCheque")).getText());
            ((javax.swing.JButton) campo(c, "jButton2")).doClick();
        });
        // The save must report success before the payment row is queried.
        assertTrue(TestSupport.messages().contains("Guardado con exito."));
        // The supplier payment is the amount paid (the credit note takes away), to that supplier.
        assertEquals("100.00|" + q, BelleVio.Inventario.valor(
            "SELECT CONCAT(MONTO, '|', ID_PROVEEDOR) FROM far_operaciones_abonos_maestro WHERE NUMERO_REFERENCIA = '" + numero + "'"));
    }

    /**
     * Joins the document with its aco_partidas entry and returns one string of fields separated by
     * "|". The fields are amount, supplier, entry type, the detail lines as account:debit:credit
     * in CORRELATIVO order, and the ids in the table's _documentos table. It returns null when no
     * document has that number.
     */
    private static String partida(Statement st, String tabla, String campo, String numero) throws Exception {
        ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', c.MONTO, c.ID_PROVEEDOR, p.ID_TIPO_PARTIDA, "
            + "(SELECT GROUP_CONCAT(CONCAT(d.ID_CUENTA, ':', d.DEBE, ':', d.HABER) ORDER BY d.CORRELATIVO) FROM aco_partidas_detalle d WHERE d.ID_PARTIDA = p.ID_PARTIDA), "
            + "(SELECT GROUP_CONCAT(x.ID_OPERACION ORDER BY x.ID_OPERACION) FROM " + tabla + "_documentos x WHERE x." + campo + " = c." + campo + ")) "
            + "FROM " + tabla + " c JOIN aco_partidas p ON p.ID_PARTIDA = c.ID_PARTIDA WHERE c.NUMERO = '" + numero + "'");
        return rs.next() ? rs.getString(1) : null;
    }

    @Test
    void unChequePagaLosDocumentosDelQuedanYSeImprime() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            quedan(st, 9611);
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Cheques");
            ChequeVoucher c = Sesion.ventana(ChequeVoucher.class, 10);
            importarYGuardar(c, 9611, "CH-9611");

            // The entry balances. Account 210101, set for the supplier in
            // far_proveedores_empresas, takes the 113.00 invoice as a debit and the 13.00 credit
            // note as a credit. Account 110201 takes the 100.00 as a credit, so the debits of
            // 113.00 equal the credits of 13.00 + 100.00.
            assertEquals("100.00|9611|CH|210101:113.00:0.00,210101:0.00:13.00,110201:0.00:100.00|961101,961102",
                         partida(st, "aco_cheques", "ID_CHEQUE", "CH-9611"));
            // After the save, the quedan's state is "Si" and both of its operations are marked
            // PAGADO = S.
            ResultSet rs = st.executeQuery("SELECT obtenerEstadoQuedan(9611), (SELECT GROUP_CONCAT(PAGADO) FROM far_operaciones WHERE ID_QUEDAN = 9611)");
            rs.next();
            assertEquals("Si", rs.getString(1));
            assertEquals("S,S", rs.getString(2));

            // jButton3 opens the print viewer; the report text must show the cheque number, the
            // payee and the invoice amount.
            Sesion.edt(() -> ((javax.swing.JButton) campo(c, "jButton3")).doClick());
            String texto = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 20)));
            assertTrue(texto.contains("CHEQUE No. CH-9611") && texto.contains("PROVEEDOR R3F 9611") && texto.contains("113.00"), texto);
        }
    }

    @Test
    void unaNotaDeCargoPagaElQuedanConSuPartida() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            quedan(st, 9612);
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Notas de Cargo");
            NotaCargoNuevo n = Sesion.ventana(NotaCargoNuevo.class, 10);
            importarYGuardar(n, 9612, "NC-9612");
            // A debit note yields the same entry as the cheque, under type NC.
            assertEquals("100.00|9612|NC|210101:113.00:0.00,210101:0.00:13.00,110201:0.00:100.00|961201,961202",
                         partida(st, "aco_notas_cargo", "ID_NOTA_CARGO", "NC-9612"));
            ResultSet rs = st.executeQuery("SELECT obtenerEstadoQuedan(9612)");
            rs.next();
            assertEquals("Si", rs.getString(1));
        }
    }

    @Test
    void unQuedanPagadoNoSeImportaOtraVez() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            quedan(st, 9613);
            // A payment 9613 that covers both operations in full (113 and 13) makes the quedan
            // already paid before the screen opens.
            st.executeUpdate("REPLACE INTO far_operaciones_abonos_maestro (ID_ABONO, FECHA_ABONO) VALUES (9613, '2031-01-13')");
            st.executeUpdate("INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) VALUES (961301, 9613, 113), (961302, 9613, 13)");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Cheques");
            ChequeVoucher c = Sesion.ventana(ChequeVoucher.class, 10);
            Sesion.edt(() -> ((javax.swing.JButton) campo(c, "jButton1")).doClick());
            ChequeImportarQuedan i = Sesion.ventana(ChequeImportarQuedan.class, 10);
            // The result is discarded, so the list compared further down holds only the messages
            // raised by the import.
            TestSupport.messages();
            Sesion.edt(() -> {
                ((JComboBox<?>) Sesion.campo(i, "nombreSucursal")).setSelectedIndex(1);
                ((JTextField) Sesion.campo(i, "noQuedan")).setText("9613");
                Sesion.click(i, "jButton1");
                Sesion.click(i, "jButton2");
            });
            // Loading the quedan is refused, so jButton2 then finds nothing chosen.
            assertEquals("[El quedan ya se encuentra pagado., No ha Elegido ningun quedan.]", TestSupport.messages().toString());
            // No account lines reach the cheque screen after the refused import.
            assertTrue(c.columnsCuentas.isEmpty());
        }
    }
}
