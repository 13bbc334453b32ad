/*
 * Tests receiving a shipping order at branch 1. The first test seeds an order of type 104 from
 * branch 2 with one line, enters its number in enviosRecepcionNoOrden and saves the reception
 * (type 105). It then checks the saved row against the original order, the list and the PDF
 * report. The second test looks up an annulled order and then a missing one, and checks each
 * message. elegir picks a combo item by its text.
 */
package Envios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.ReportManager;
import Tools.TestSupport;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class enviosRecepcionAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    private static void elegir(JComboBox<?> combo, String texto) {
        // If no item matches, the selection stays as it was. If several match, the last one is
        // selected.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (texto.equals(String.valueOf(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * A shipping order from another branch, found by its number, is received: the reception is
     * saved with its line, the order is marked received, and the list shows the reception.
     */
    @Test
    void unaOrdenDeEnvioSeRecibeYSeLista() throws Exception {
        // One connection stays open for the whole test and is used for the checks and the report.
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO) VALUES ('R3E-ENV', 'PRODUCTO ENVIO R3E')");
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 930401");
            // ESTADO 'A' and RECIBIDA 'No' make the order receivable. It goes from branch 2 to
            // branch 1.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_SUCURSAL_RECIBE, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO, RECIBIDA) "
                    + "VALUES (930401, 2, 1, 104, CURDATE(), '930401', 'A', 'No')");
            // Six units are sent at 2.5, and the reception is expected to record 6.0 as received.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, UNIDADES_VENDIDAS, PRECIO_PROMEDIO, LOTE, CORRELATIVO) "
                    + "VALUES (930401, 2, 'R3E-ENV', 'PRODUCTO ENVIO R3E', 6, 2.5, 'L1', 1)");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Recepcion de Ordenes de Envio");
            enviosRecepcionAdministrador a = Sesion.ventana(enviosRecepcionAdministrador.class, 10);
            Sesion.despues(() -> Sesion.click(a, "btnNuevo"));
            enviosRecepcionNoOrden b = Sesion.ventana(enviosRecepcionNoOrden.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(b, "noOrdenEnvio")).setText("930401");
                elegir(Sesion.campo(b, "sucursalRecibe"), "CASA MATRIZ");
                elegir(Sesion.campo(b, "sucursalEnvia"), "SUCURSAL CENTRO");
                Sesion.click(b, "jButton1");
            });
            enviosRecepcionNuevo r = Sesion.ventana(enviosRecepcionNuevo.class, 10);
            assertTrue(r != null, "the reception opens: " + TestSupport.messages());
            Sesion.edt(() -> Sesion.click(r, "jButton6"));
            // Alias o is the reception and d its line. Alias e is the original order, reached
            // through ID_OPERACION_ENVIO, and gives its RECIBIDA flag.
            ResultSet rs = st.executeQuery("SELECT o.ID_SUCURSAL, o.ID_SUCURSAL_RECIBE, d.ID_PRODUCTO, d.UNIDADES_RECIBIDAS, e.RECIBIDA FROM far_operaciones o "
                    + "JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION JOIN far_operaciones e ON e.ID_OPERACION = o.ID_OPERACION_ENVIO "
                    + "WHERE o.ID_TIPO_OPERACION = 105 AND o.ID_OPERACION_ENVIO = 930401");
            assertTrue(rs.next(), "the reception is saved: " + TestSupport.messages());
            // The reception is saved at branch 1 with branch 2 as the other branch, which is why
            // the expected text starts "1|2". getDouble gives 6.0, and the order now reads 'Si'.
            assertEquals("1|2|R3E-ENV|6.0|Si", rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getDouble(4) + "|" + rs.getString(5));
            // Closes the reception window with the same event its title-bar close button sends.
            Sesion.edt(() -> r.dispatchEvent(new WindowEvent(r, WindowEvent.WINDOW_CLOSING)));
            JTable t = Sesion.campo(a, "jTable1");
            boolean listada = false;
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 2 of the list shows the sending branch name.
                listada |= "SUCURSAL CENTRO".equals(t.getValueAt(i, 2));
            }
            assertTrue(listada, "the list shows the reception");

            // The reception as the screens print it, written to PDF.
            rs = st.executeQuery("SELECT ID_OPERACION FROM far_operaciones WHERE ID_TIPO_OPERACION = 105 AND ID_OPERACION_ENVIO = 930401");
            assertTrue(rs.next());
            Map<String, Object> map = new HashMap<>();
            map.put("IdOperacion", rs.getString(1));
            ReportManager rp = new ReportManager();
            // The report takes the reception id as IdOperacion and is written in "EnviarPDF" mode;
            // only page 1 is read.
            rp.ExecuteReport("RecepcionEnvio", "EnviarPDF", map, conn, 0, new Vector());
            String texto = new PdfTextExtractor(new PdfReader(rp.getPdf().get(0).getPath())).getTextFromPage(1);
            assertTrue(texto.contains("R3E-ENV") && texto.contains("SUCURSAL CENTRO"), texto);
        }
    }

    /**
     * After a search that finds an annulled order, a search for a number that does not exist says
     * so, not what the previous order was.
     */
    @Test
    void unaBusquedaSinOrdenNoRepiteLaOrdenAnterior() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // ESTADO 'N' makes this order annulled.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_SUCURSAL_RECIBE, ID_TIPO_OPERACION, FECHA_OPERACION, NUM_DOCUMENTO, ESTADO, RECIBIDA) "
                    + "VALUES (930402, 2, 1, 104, CURDATE(), '930402', 'N', 'No')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Recepcion de Ordenes de Envio");
        enviosRecepcionAdministrador a = Sesion.ventana(enviosRecepcionAdministrador.class, 10);
        Sesion.despues(() -> Sesion.click(a, "btnNuevo"));
        enviosRecepcionNoOrden b = Sesion.ventana(enviosRecepcionNoOrden.class, 10);
        TestSupport.messages();
        // Both numbers go through the same dialog, so the second message shows whether the dialog
        // kept the first order's state.
        for (String numero : new String[] {"930402", "930499"}) {
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(b, "noOrdenEnvio")).setText(numero);
                elegir(Sesion.campo(b, "sucursalRecibe"), "CASA MATRIZ");
                elegir(Sesion.campo(b, "sucursalEnvia"), "SUCURSAL CENTRO");
                Sesion.click(b, "jButton1");
            });
        }
        // An exact list, so the missing number must give its own message and not repeat the
        // annulled one.
        assertEquals("[La orden de envio esta anulada., No se encontro la orden de envio.]", TestSupport.messages().toString());
    }
}
