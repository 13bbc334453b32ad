/*
 * Opens the supplier list report from the menu, generates it as PDF and checks its text. The
 * active supplier must appear with its NIT, and the one marked ACTIVO 'I' must not.
 */
package Listas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleRia.Reportes.ReporteDomiciliosTest;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListaReporteProveedoresTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @Test
    void laListaTraeLosProveedoresActivos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The two ids are deleted first so the plain INSERT does not fail when the test runs
            // again.
            st.executeUpdate("DELETE FROM far_proveedores WHERE ID_PROVEEDOR IN (9221, 9222)");
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, GRAN_CONTRIBUYENTE, ACTIVO) VALUES "
                    + "(9221, 'DISTRIBUIDORA ACTIVA', '0614-010190-101-1', 'Si', 'A'), (9222, 'PROVEEDOR DE BAJA', '', 'No', 'I')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Lista de Proveedores");
        ListaReporteProveedores l = Sesion.ventana(ListaReporteProveedores.class, 10);
        // ReporteDomiciliosTest.pdf runs the clicks and returns text of the report named
        // ListaReporteProveedores, which the assertions search.
        String texto = ReporteDomiciliosTest.pdf("ListaReporteProveedores", () -> {
            ((JComboBox<?>) Sesion.campo(l, "jComboBox1")).setSelectedItem("Pdf");
            Sesion.click(l, "jButton1");
        });
        assertTrue(texto.contains("DISTRIBUIDORA ACTIVA") && texto.contains("0614-010190-101-1"), texto);
        assertFalse(texto.contains("PROVEEDOR DE BAJA"), texto);
    }
}
