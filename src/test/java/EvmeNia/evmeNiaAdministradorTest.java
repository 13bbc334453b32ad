/*
 * Tests adding a machine and linking it to a formula. The test seeds formula 9201, creates a
 * machine with a unique name, finds its row and id, and links it through evmeNiaFormulas. It then
 * checks pro_formulas_maquinas, selects the machine again and checks that the second tab lists the
 * formula. seleccionar is the shared step that finds and selects the machine's row.
 */
package EvmeNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class evmeNiaAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void unaMaquinaNuevaConSuFormulaAsociada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM pro_formulas WHERE ID_FORMULA = 9201");
            // Three positional values: id, code and name.
            st.executeUpdate("INSERT INTO pro_formulas VALUES (9201, '9201', 'BARNIZ MATE')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Maquinarias");
        evmeNiaAdministrador a = Sesion.ventana(evmeNiaAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        evmeNiaNuevo n = Sesion.ventana(evmeNiaNuevo.class, 10);
        // nanoTime keeps the name unique, so exactly one row matches.
        String nombre = "PRENSA " + System.nanoTime();
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(n, "nombreMaquinaria")).setText(nombre);
            ((JTextField) Sesion.campo(n, "codigoMaquinaria")).setText("PR-1");
            Sesion.click(n, "jButton1");
        });

        // The new machine is listed; Asociar Formula links it to formula 9201.
        JTable maquinas = Sesion.campo(a, "jTable1");
        int[] fila = {-1};
        Runnable seleccionar = () -> {
            for (int r = 0; r < maquinas.getRowCount(); r++) {
                if (maquinas.getValueAt(r, 1).equals(nombre)) {
                    fila[0] = r;
                }
            }
            // Selection listeners fire only when the selection changes, so clearing it first makes
            // reselecting the same row reload its formulas.
            maquinas.clearSelection();
            maquinas.setRowSelectionInterval(fila[0], fila[0]);
        };
        Sesion.edt(seleccionar::run);
        // Column 0 holds the machine id used in the SQL below.
        String id = maquinas.getValueAt(fila[0], 0).toString();
        Sesion.edt(() -> Sesion.click(a, "jButton1"));
        evmeNiaFormulas fo = Sesion.ventana(evmeNiaFormulas.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(fo, "idEtapa")).setSelectedItem(new beansGenericoString("9201", ""));
            Sesion.click(fo, "jButton1");
        });
        try (Connection c = TestSupport.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT ID_FORMULA FROM pro_formulas_maquinas WHERE ID_MAQUINA = " + id)) {
            assertTrue(rs.next());
            assertEquals(9201, rs.getInt(1));
        }

        // Selecting the machine lists its formulas in the second tab.
        Sesion.edt(seleccionar::run);
        JTable formulas = Sesion.campo(a, "jTable2");
        // Exactly one row, since 9201 is the only formula linked to the new machine.
        assertEquals(1, formulas.getRowCount());
        assertEquals("BARNIZ MATE", formulas.getValueAt(0, 1));
    }
}
