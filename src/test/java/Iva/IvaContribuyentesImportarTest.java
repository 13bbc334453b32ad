/*
 * Runs the IVA import twice over the same branch and date range, then checks both runs' log counts
 * and the book rows. importar clears the progress label, clicks jButton2 and waits for the label
 * to read Completado... before returning the log text. One test seeds three operations, of which
 * only one is expected to reach the book.
 */
package Iva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A branch's tax credit vouchers of a date range imported into the taxpayers' book, once. */
class IvaContribuyentesImportarTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Blanking labelProgreso first matters on the second call: otherwise it would still read
     * Completado... from the first import and the wait would end at once.
     */
    private static String importar(IvaContribuyentesImportar d) throws Exception {
        Sesion.edt(() -> {
            JLabel l = Sesion.campo(d, "labelProgreso");
            l.setText("");
            Sesion.click(d, "jButton2");
        });
        JLabel l = Sesion.campo(d, "labelProgreso");
        // Up to 100 polls of 100 ms; a run that never finishes still returns the log as it stands.
        for (int i = 0; i < 100 && !l.getText().equals("Completado..."); i++) {
            Thread.sleep(100);
        }
        return ((JTextArea) Sesion.campo(d, "log")).getText();
    }

    @Test
    void losCreditosFiscalesDeLaSucursalEntranAlLibroUnaVez() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, REGISTRO, NIT) VALUES (9641, 'CLIENTE R3F 9641', '9641-1', '0614-9641')");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN 964101 AND 964103");
            // An active type-3 document, a type-3 one with ESTADO 'N' and an active type-11 one;
            // only one is expected to be imported, matching the 1 in the log.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, "
                             + "TOTAL_GRAVADO, IVA, TOTAL_CON_IVA, ESTADO) VALUES "
                             + "(964101, '2032-04-10', 1, 3, 'C9641', 9641, 113.00, 0.13, 113.00, 'A'), "
                             + "(964102, '2032-04-11', 1, 3, 'C9642', 9641, 226.00, 0.13, 226.00, 'N'), "
                             + "(964103, '2032-04-12', 1, 11, 'T9643', 9641, 50.00, 0.13, 50.00, 'A')");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Importacion de Iva");
            IvaContribuyentesImportar d = Sesion.ventana(IvaContribuyentesImportar.class, 10);
            assertNotNull(d);
            Sesion.edt(() -> {
                ((JPanelDatePicker) Sesion.campo(d, "fechaInicio")).setText("2032/04/01");
                ((JPanelDatePicker) Sesion.campo(d, "fechaFin")).setText("2032/04/30");
                JComboBox<?> sucursal = Sesion.campo(d, "nombreSucursal");
                for (int i = 0; i < sucursal.getItemCount(); i++) {
                    if (sucursal.getItemAt(i).toString().equals("CASA MATRIZ")) {
                        sucursal.setSelectedIndex(i);
                    }
                }
            });
            String log = importar(d);
            assertTrue(log.contains("CASA MATRIZ: 1 documentos importados, 0 ya estaban en el libro."), log);
            // The second run finds that document already in the book and imports none.
            log = importar(d);
            assertTrue(log.contains("CASA MATRIZ: 0 documentos importados, 1 ya estaban en el libro."), log);
            // Aggregates all book rows for the three ids. The count must be 1 with book type 2,
            // and TOTAL_GRAVADO 113.00 with IVA 0.13 splits into 100.00 taxed and 13.00 tax (113 /
            // 1.13 = 100).
            ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', COUNT(*), MAX(ID_TIPO_LIBRO), MAX(ID_CLIENTE), MAX(NOMBRE), MAX(REGISTRO), "
                                           + "MAX(GRAVADAS), MAX(IVA), MAX(TOTAL)) FROM aco_libros_iva WHERE ID_OPERACION BETWEEN 964101 AND 964103");
            rs.next();
            assertEquals("1|2|9641|CLIENTE R3F 9641|9641-1|100.00|13.00|113.00", rs.getString(1));
        }
    }
}
