/*
 * Tests the operation detail screen selviLinNuevo, where lines are added through
 * farOperacionesDetalleNuevo and saved with Guardar. It also tests beanSelviLinDetalle.insert when
 * two connections write at once. Seed rows with id 930101 in operations, units, cost centres and
 * quotation details give the form's combos an entry to pick. The two form tests fill every field
 * by reflection, then overwrite the field under test.
 */
package SelviLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beanSelviLinDetalle;
import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class selviLinNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A line entered in the detail form is listed, and Guardar writes it under the operation chosen. */
    @Test
    void unaLineaAgregadaSeGuarda() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ESTADO) VALUES (930101, 1, 1, 'A')");
            st.executeUpdate("REPLACE INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA, ID_UNIDAD_MEDIDA_SALIDA) VALUES (930101, 'UNIDAD R3E', 1)");
            st.executeUpdate("REPLACE INTO aco_centros_costo (ID_CENTRO_COSTO) VALUES (930101)");
            st.executeUpdate("REPLACE INTO far_cotizaciones_detalle (ID_TRANSACCION_COTIZACION) VALUES (930101)");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Detalle de Operaciones");
            selviLinNuevo s = Sesion.ventana(selviLinNuevo.class, 10);
            Sesion.edt(() -> Sesion.click(s, "btnAgregar"));
            farOperacionesDetalleNuevo d = Sesion.ventana(farOperacionesDetalleNuevo.class, 10);
            String lote = "L" + System.nanoTime() % 100000000;
            String[] operacion = new String[1];
            Sesion.edt(() -> {
                // Each declared field of the form is read reflectively. Empty text fields get 1,
                // combos with at least two items take their second, and date pickers get
                // 2024/01/15. Anything else is left as it is.
                for (Field c : farOperacionesDetalleNuevo.class.getDeclaredFields()) {
                    c.setAccessible(true);
                    Object o = c.get(d);
                    if (o instanceof JTextField && ((JTextField) o).getText().isEmpty()) {
                        ((JTextField) o).setText("1");
                    } else if (o instanceof JComboBox && ((JComboBox<?>) o).getItemCount() > 1) {
                        ((JComboBox<?>) o).setSelectedIndex(1);
                    } else if (o instanceof JPanelDatePicker) {
                        ((JPanelDatePicker) o).setText("2024/01/15");
                    }
                }
                ((JTextField) Sesion.campo(d, "lote")).setText(lote);
                // The operation id is read after the fill, so the saved row can be matched to the
                // operation actually chosen.
                operacion[0] = ((beansGenericoString) ((JComboBox<?>) Sesion.campo(d, "idOperacion")).getSelectedItem()).getId();
                Sesion.click(d, "jButton1");
            });
            Sesion.edt(() -> {
                // The added line must be listed before Guardar. Afterwards the table is expected
                // to be empty and the database to hold that line.
                assertEquals(1, ((JTable) Sesion.campo(s, "jTableFarOperacionesDetalle")).getRowCount());
                Sesion.click(s, "btnGuardar");
            });
            // Matching by the per-run lot counts only the line saved here, and MAX yields its
            // operation id.
            ResultSet rs = st.executeQuery("SELECT COUNT(*), MAX(ID_OPERACION) FROM far_operaciones_detalle WHERE LOTE = '" + lote + "'");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(operacion[0], rs.getString(2));
            assertEquals(0, ((JTable) Sesion.campo(s, "jTableFarOperacionesDetalle")).getRowCount());
        }
    }

    /** The form's last field scrolls into view, and a correlative typed with a thousands comma is taken as the number. */
    @Test
    void elUltimoCampoSeAlcanzaYUnCorrelativoConComaSeToma() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ESTADO) VALUES (930101, 1, 1, 'A')");
            st.executeUpdate("REPLACE INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA, ID_UNIDAD_MEDIDA_SALIDA) VALUES (930101, 'UNIDAD R3E', 1)");
            st.executeUpdate("REPLACE INTO aco_centros_costo (ID_CENTRO_COSTO) VALUES (930101)");
            st.executeUpdate("REPLACE INTO far_cotizaciones_detalle (ID_TRANSACCION_COTIZACION) VALUES (930101)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Detalle de Operaciones");
        selviLinNuevo s = Sesion.ventana(selviLinNuevo.class, 10);
        Sesion.edt(() -> Sesion.click(s, "btnAgregar"));
        farOperacionesDetalleNuevo d = Sesion.ventana(farOperacionesDetalleNuevo.class, 10);
        Sesion.edt(() -> {
            // idTransaccionCotizacion is the form's last field. After scrollRectToVisible some
            // part of it must be in view.
            JComponent ultimo = Sesion.campo(d, "idTransaccionCotizacion");
            ultimo.scrollRectToVisible(new Rectangle(ultimo.getSize()));
            assertFalse(ultimo.getVisibleRect().isEmpty());
            for (Field c : farOperacionesDetalleNuevo.class.getDeclaredFields()) {
                c.setAccessible(true);
                Object o = c.get(d);
                if (o instanceof JTextField && ((JTextField) o).getText().isEmpty()) {
                    ((JTextField) o).setText("1");
                } else if (o instanceof JComboBox && ((JComboBox<?>) o).getItemCount() > 1) {
                    ((JComboBox<?>) o).setSelectedIndex(1);
                } else if (o instanceof JPanelDatePicker) {
                    ((JPanelDatePicker) o).setText("2024/01/15");
                }
            }
            ((JTextField) Sesion.campo(d, "correlativo")).setText("1,234");
            Sesion.click(d, "jButton1");
        });
        // Column 1 of the first row must read 1234, with the comma taken as a thousands separator.
        // String.valueOf accepts a string or whole-number cell, but a Double cell would print
        // 1234.0.
        Sesion.edt(() -> assertEquals("1234", String.valueOf(((JTable) Sesion.campo(s, "jTableFarOperacionesDetalle")).getValueAt(0, 1))));
    }

    /** Two users saving a detail line at once both get their line, each under its own ID_TRANSACCION. */
    @Test
    void dosLineasALaVezSeGuardanConIdsDistintos() throws Exception {
        // Connection dos opens a transaction and inserts lot S98-B without committing, keeping its
        // row open while uno, in autocommit, inserts S98-A. Both rows must end up with distinct
        // ID_TRANSACCION values.
        try (Connection uno = TestSupport.connection(); Connection dos = TestSupport.connection(); Statement st = uno.createStatement()) {
            // Old rows of both lots are removed, so the count reflects only this run.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE LOTE IN ('S98-A', 'S98-B')");
            // A 2-second lock wait makes an insert blocked by dos's open transaction fail quickly
            // instead of stalling the test.
            st.execute("SET SESSION innodb_lock_wait_timeout = 2");
            dos.setAutoCommit(false);
            beanSelviLinDetalle b = new beanSelviLinDetalle();
            b.setIdOperacion(930101);
            b.setLote("S98-B");
            b.setFechaVencimiento("2024/01/15");
            b.insert(dos, "usuario");
            beanSelviLinDetalle a = new beanSelviLinDetalle();
            a.setIdOperacion(930101);
            a.setLote("S98-A");
            a.setFechaVencimiento("2024/01/15");
            try {
                a.insert(uno, "admin");
            } finally {
                dos.commit();
            }
            ResultSet rs = st.executeQuery("SELECT COUNT(DISTINCT ID_TRANSACCION) FROM far_operaciones_detalle WHERE LOTE IN ('S98-A', 'S98-B')");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
        }
    }
}
