/*
 * Seeds one raw material and one finished product sharing a unit of measure, each with a supplier
 * cost. It then opens the raw-materials picker and scans its table model. MP9231 must appear with
 * its name, unit name and cost, and PT9232, marked as not a raw material, must appear in no row.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The raw-materials picker lists each raw material with its unit of measure and its supplier's cost. */
class ListaProductosMateriaPrimaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void listaLasMateriasPrimasConSuUnidadYCosto() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Earlier rows with these ids are removed first, so the INSERTs below do not hit
            // duplicate keys on a rerun.
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO IN ('MP9231', 'PT9232')");
            st.executeUpdate("DELETE FROM far_productos_proveedores WHERE ID_CORRELATIVO IN (9231, 9232)");
            st.executeUpdate("DELETE FROM pro_unidades_medidas WHERE ID_UNIDAD_MEDIDA = 9231");
            st.executeUpdate("INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA) VALUES (9231, 'GALON')");
            // Both products use unit 9231 (GALON). Only MATERIA_PRIMA differs, "Si" against "No".
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, MATERIA_PRIMA, ID_UNIDAD_MEDIDA) VALUES "
                    + "('MP9231', 'RESINA 9231', 'Si', 9231), ('PT9232', 'MESA 9232', 'No', 9231)");
            st.executeUpdate("INSERT INTO far_productos_proveedores (ID_CORRELATIVO, ID_PROVEEDOR, ID_PRODUCTO, PRECIO_COSTO) VALUES "
                    + "(9231, 1, 'MP9231', 4.75), (9232, 1, 'PT9232', 30)");
        }
        // A one-element array holds the picker, because the lambda can only assign to an element
        // of an effectively final variable.
        ListaProductosMateriaPrima[] l = new ListaProductosMateriaPrima[1];
        Sesion.edt(() -> l[0] = new ListaProductosMateriaPrima(new Frame(), "", false, TestSupport.connection(), new Vector()));
        TableModel m = ((JTable) Sesion.campo(l[0], "jTable1")).getModel();
        String fila = null;
        for (int r = 0; r < m.getRowCount(); r++) {
            if ("MP9231".equals(m.getValueAt(r, 0))) {
                // Column 4 is parsed as a double, so 4.75 compares as "4.75" whatever its text
                // form in the model.
                fila = m.getValueAt(r, 1) + "|" + m.getValueAt(r, 2) + "|" + Double.parseDouble(m.getValueAt(r, 4).toString());
            }
            // Every row is checked, so the finished product fails the test wherever it appears in
            // the list.
            assertEquals(false, "PT9232".equals(m.getValueAt(r, 0)));
        }
        assertEquals("RESINA 9231|GALON|4.75", fila);
    }
}
