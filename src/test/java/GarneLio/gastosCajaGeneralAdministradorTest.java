/*
 * Checks the general cash expense screens: an expense saved from gastosCajaGeneralNuevo must land
 * in the branch's open cash closing rather than a petty cash closing, and must appear in the
 * gastosCajaGeneralAdministrador list. Each test seeds an open far_cierres_caja_aperturas row
 * dated today, an expense type and a supplier with REPLACE. It deletes earlier expenses with its
 * document number, so queries keyed on that number see only this run's row. The second test saves
 * twice on one form and checks that the correction still inserts the expense.
 */
package GarneLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Beans.beansTiposDocumentosGastos;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class gastosCajaGeneralAdministradorTest {

    /**
     * Closes what Sesion opened and reads pending messages after each test, pass or fail.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** An invoice paid in cash goes into the branch's open cash closing and is listed. */
    @Test
    void unGastoDeCajaGeneralVaAlCierreAbiertoYSeLista() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_gastos WHERE NUM_DOCUMENTO = 'FAC-94802'");
            // DATE_FORMAT gives today as yyyy/MM/dd, and an empty FECHA_CIERRE makes this an open
            // closing for branch 1.
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE, ID_USUARIO) "
                    + "VALUES (94802, 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '', 'admin')");
            st.executeUpdate("REPLACE INTO far_gastos_tipos (ID_TIPO_GASTO, NOMBRE_TIPO_GASTO, ID_PORCENTAJE_IVA, ACTIVO) VALUES (94802, 'LIMPIEZA R4B', 1, 'A')");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (94802, 'FERRETERIA R4B')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Gastos de Caja General");
        gastosCajaGeneralAdministrador a = Sesion.ventana(gastosCajaGeneralAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        gastosCajaGeneralNuevo g = Sesion.ventana(gastosCajaGeneralNuevo.class, 10);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        Sesion.edt(() -> {
            // The form takes dd/MM/yyyy, so the yyyy/MM/dd value of hoy is converted before it is
            // typed.
            g.fechaDocumento.setText(GeneralTools.ConvertirFecha(hoy, "yyyy/MM/dd", "dd/MM/yyyy"));
            // What the supplier list fills.
            g.idProveedor.setText("94802");
            g.nombreProveedor.setText("FERRETERIA R4B");
            // Document type 1 is chosen, the type the list shows with the prefix FAC; the IVA
            // checked below for it is 0.00.
            g.nombreTipoDocumento.setSelectedItem(new beansTiposDocumentosGastos("1", "", 0.0, "No"));
            g.numDocumento.setText("FAC-94802");
            g.nombreTipoGasto.setSelectedItem("LIMPIEZA R4B");
            g.monto.setText("50.00");
            // setText raises no key events, so VK_0 is sent to monto for any key listener on it to
            // see the amount.
            Inventario.tecla(g.monto, KeyEvent.VK_0);
            g.comentarios.setText("Escobas");
            Sesion.click(g, "jButton2");
        });
        // Another open closing for branch 1 may have a higher id than 94802, so the expected
        // closing is read as the highest open one instead of assumed.
        String cierre = Inventario.valor("SELECT MAX(ID_CIERRE_CAJA) FROM far_cierres_caja_aperturas WHERE FECHA_CIERRE = '' AND ID_SUCURSAL = 1");
        // Traced: branch 1, payment form 1, that closing in ID_CIERRE_CAJA_GENERAL, 50.00 with
        // 0.00 IVA, and both dates equal to hoy. ID_CIERRE_CAJA IS NULL requires that no petty
        // cash closing was set.
        assertEquals("1 1 " + cierre + " 50.00 0.00 " + hoy + " " + hoy, Inventario.valor("SELECT CONCAT_WS(' ', ID_SUCURSAL, ID_FORMA_PAGO, "
                + "ID_CIERRE_CAJA_GENERAL, MONTO, IVA, FECHA_GASTO, FECHA_PAGO) FROM far_gastos WHERE NUM_DOCUMENTO = 'FAC-94802' AND ID_CIERRE_CAJA IS NULL"));

        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            int fila = -1;
            // Scans the whole list because other expenses may share it. When several rows match,
            // the last one wins; with no match, fila stays -1 and getValueAt throws, failing the
            // test.
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("FAC FAC-94802".equals(t.getValueAt(r, 2))) {
                    fila = r;
                }
            }
            // Column 4 shows the amount without decimals (50), and column 6 shows the closing id
            // found above.
            assertEquals("FERRETERIA R4B 50 ACTIVO " + cierre, t.getValueAt(fila, 3) + " " + t.getValueAt(fila, 4) + " "
                    + t.getValueAt(fila, 5) + " " + t.getValueAt(fila, 6));
        });
    }

    /** A new expense whose first save stops on a mistyped ISR is inserted when saved again after the fix. */
    @Test
    void unGastoQueNoSeGuardaSeInsertaAlCorregirYGuardarDeNuevo() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes expenses left by earlier runs so the single MONTO query below finds only
            // this run's row.
            st.executeUpdate("DELETE FROM far_gastos WHERE NUM_DOCUMENTO = 'FAC-94806'");
            st.executeUpdate("REPLACE INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE, ID_USUARIO) "
                    + "VALUES (94806, 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '', 'admin')");
            st.executeUpdate("REPLACE INTO far_gastos_tipos (ID_TIPO_GASTO, NOMBRE_TIPO_GASTO, ID_PORCENTAJE_IVA, ACTIVO) VALUES (94806, 'LIMPIEZA R4C', 1, 'A')");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (94806, 'FERRETERIA R4C')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Gastos de Caja General");
        gastosCajaGeneralAdministrador a = Sesion.ventana(gastosCajaGeneralAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        gastosCajaGeneralNuevo g = Sesion.ventana(gastosCajaGeneralNuevo.class, 10);
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        Sesion.edt(() -> {
            g.fechaDocumento.setText(GeneralTools.ConvertirFecha(hoy, "yyyy/MM/dd", "dd/MM/yyyy"));
            g.idProveedor.setText("94806");
            g.nombreProveedor.setText("FERRETERIA R4C");
            g.nombreTipoDocumento.setSelectedItem(new beansTiposDocumentosGastos("1", "", 0.0, "No"));
            g.numDocumento.setText("FAC-94806");
            g.nombreTipoGasto.setSelectedItem("LIMPIEZA R4C");
            g.monto.setText("30.00");
            Inventario.tecla(g.monto, KeyEvent.VK_0);
            g.comentarios.setText("Trapeadores");
            // "1o" is not a number, so the first click on jButton2 stops on the ISR; the value is
            // then corrected to 0.00 and saved again within the same block.
            g.isr.setText("1o");
            Sesion.click(g, "jButton2");
            g.isr.setText("0.00");
            Sesion.click(g, "jButton2");
        });
        // The expense must exist with its 30.00 amount after the second save, although the first
        // one was stopped.
        assertEquals("30.00", Inventario.valor("SELECT MONTO FROM far_gastos WHERE NUM_DOCUMENTO = 'FAC-94806'"));
    }
}
