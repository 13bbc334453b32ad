/*
 * Checks that a failed annulment leaves the operation active and stores no annulment seal. The
 * test seeds a sealed, active sale, a pending annulment request and a closed cash-box opening. It
 * then goes through the Movimientos DTE login, the modify dialog and the annulment-reason dialog,
 * typing the closing id with a trailing space. Last, it waits for a NumberFormatException message
 * before reading the operation's state and the annulment's seal.
 */
package Herramientas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Ventas.SalidasComentarioAnulacion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MovimientosDTEModificarTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** An annulment whose procedure fails (a closing id typed with a space) stores no annulment seal. */
    @Test
    void laAnulacionFallidaNoGuardaElSello() throws Exception {
        // The seal columns get 40-character strings built with repeat; ESTADO starts at 'A' and
        // the annulment row has no seal, the state the final query expects to find unchanged.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, TOTAL_CON_IVA, ESTADO)"
                    + " VALUES (9461, CURDATE(), 1, 11, 45.20, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_dte (ID_OPERACION, TIPO_DTE, FECHA_INGRESO, SELLO_RECIBIDO)"
                    + " VALUES (9461, '01', NOW(), '" + "R".repeat(40) + "')");
            st.executeUpdate("INSERT INTO far_operaciones_dte_anulaciones (ID_OPERACION, MOTIVO_ANULACION, ESTADO) VALUES (9461, 'ERROR', 'GENERADO')");
            // Cash-box opening 94610 exists for branch 1, so the only bad input is the trailing
            // space typed later, not a missing closing.
            st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE) VALUES (94610, 1, '2000/01/01', '2000/01/01')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Movimientos DTE");
        MovimientosDTE m = Sesion.ventana(MovimientosDTE.class, 10);
        // Fills the operation id, the second operation type and the admin credentials, then
        // jButton1 opens MovimientosDTEModificar for operation 9461.
        Sesion.despues(() -> {
            ((JTextField) Sesion.campo(m, "txtIdOperacion")).setText("9461");
            ((JComboBox<?>) Sesion.campo(m, "cbTipoOperacion")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(m, "Usuario")).setText("admin");
            ((JTextField) Sesion.campo(m, "contrasena")).setText("admin");
            Sesion.click(m, "jButton1");
        });
        MovimientosDTEModificar d = Sesion.ventana(MovimientosDTEModificar.class, 10);
        // The annulment seal is 40 characters and the closing id is 94610 followed by a space;
        // btnNuevo then opens SalidasComentarioAnulacion for the reason.
        Sesion.despues(() -> {
            ((JTextField) Sesion.campo(d, "txtSelloAnulacion")).setText("A".repeat(40));
            ((JTextField) Sesion.campo(d, "txtIdCierreCajaAnulacion")).setText("94610 ");
            ((JTextField) Sesion.campo(d, "txtIdUsuario")).setText("admin");
            Sesion.click(d, "btnNuevo");
        });
        SalidasComentarioAnulacion comentario = Sesion.ventana(SalidasComentarioAnulacion.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(comentario, "Comentario1")).setText("ERROR");
            Sesion.click(comentario, "jButton1");
        });
        // Waits up to 50 polls of 100 ms for a captured message containing NumberFormatException;
        // the empty edt call after it lets events already queued on the event thread run before
        // the database is read.
        for (int i = 0; i < 50 && TestSupport.messages().stream().noneMatch(s -> s.contains("NumberFormatException")); i++) {
            Thread.sleep(100);
        }
        Sesion.edt(() -> { });
        // ESTADO and the seal are joined into one string, with IFNULL turning a missing seal into
        // '-', so 'A -' means the sale stayed active and no annulment seal was stored.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT CONCAT(o.ESTADO, ' ', IFNULL(a.SELLO_RECIBIDO, '-')) FROM far_operaciones o "
                     + "JOIN far_operaciones_dte_anulaciones a ON a.ID_OPERACION = o.ID_OPERACION WHERE o.ID_OPERACION = 9461")) {
            rs.next();
            assertEquals("A -", rs.getString(1));
        }
    }
}
