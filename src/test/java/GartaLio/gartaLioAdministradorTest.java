/*
 * Builds a three-month budget through the budgeting windows and checks what reaches
 * far_presupuestos and far_presupuestos_det. The header window gartaLioNuevoEncabezado creates the
 * periods shown in gartaLioNuevo. gartaLioDetNuevoProducto adds a product across those periods,
 * and saving gartaLioNuevo writes general and product detail rows. A private helper picks combo
 * items by their shown text.
 */
package GartaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.TestSupport;

import com.toedter.calendar.JDateChooser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class gartaLioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Selects the item whose String.valueOf equals texto. If several match, the last one stays
     * selected; if none match, the selection is left as it was.
     */
    private static void elegir(JComboBox<?> combo, String texto) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (texto.equals(String.valueOf(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * A new three-month budget opens its detail with one period a month; a product budgeted in
     * those periods is saved with the periods.
     */
    @Test
    void unPresupuestoNuevoGuardaSusPeriodosYUnProducto() throws Exception {
        // Seeds a cost centre and a product with REPLACE; the same Statement is kept open to query
        // the saved budget at the end.
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            st.executeUpdate("REPLACE INTO aco_centros_costo (ID_CENTRO_COSTO, NOMBRE_CENTRO_COSTO, ID_SUCURSAL, ACTIVO) VALUES (930201, 'PROYECTO R3E', 0, 'A')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO) VALUES ('R3E-PRES', 'PRODUCTO PRESUPUESTO R3E')");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Presupuestos");
            gartaLioAdministrador a = Sesion.ventana(gartaLioAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
            gartaLioNuevoEncabezado e = Sesion.ventana(gartaLioNuevoEncabezado.class, 10);
            // The nanoTime suffix makes the description unique per run, so the final query matches
            // only this run's budget.
            String descripcion = "PRESUPUESTO R3E " + System.nanoTime();
            Sesion.edt(() -> {
                elegir(Sesion.campo(e, "idCentroCosto"), "PROYECTO R3E");
                ((JDateChooser) Sesion.campo(e, "fechaDesde")).setDate(GeneralTools.convertirStringToDate("2024/01/01", "yyyy/MM/dd"));
                ((JDateChooser) Sesion.campo(e, "fechaHasta")).setDate(GeneralTools.convertirStringToDate("2024/03/31", "yyyy/MM/dd"));
                ((JTextField) Sesion.campo(e, "descripcion")).setText(descripcion);
                // Monthly intervals of 1 from the start of January to the end of March give three
                // periods, as the next assertion checks.
                elegir(Sesion.campo(e, "idTipoIntervalo"), "Mensuales");
                ((JTextField) Sesion.campo(e, "intervalo")).setText("1");
                Sesion.click(e, "btnGuardar");
            });
            gartaLioNuevo n = Sesion.ventana(gartaLioNuevo.class, 10);
            // Read right after the window appears, without a Sesion.edt block.
            assertEquals(3, ((JTable) Sesion.campo(n, "jTableGeneral")).getRowCount(), "one period a month");

            Sesion.edt(() -> Sesion.click(n, "btnAgregar"));
            gartaLioDetNuevoProducto p = Sesion.ventana(gartaLioDetNuevoProducto.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(p, "idProducto")).setText("R3E-PRES");
                ((JTextField) Sesion.campo(p, "nombreProducto")).setText("PRODUCTO PRESUPUESTO R3E");
                JTable t = Sesion.campo(p, "jTable1");
                for (int r = 0; r < t.getRowCount(); r++) {
                    // Every period row gets "4" in column 2 and "25.5" in column 3, so each period
                    // contributes 4 × 25.5 = 102.
                    t.setValueAt("4", r, 2);
                    t.setValueAt("25.5", r, 3);
                }
                Sesion.click(p, "btnAgregar");
            });
            Sesion.edt(() -> {
                // Three product rows, one per period, are expected before saving.
                assertEquals(3, ((JTable) Sesion.campo(n, "jTableProductos")).getRowCount());
                Sesion.click(n, "btnGuardar");
            });
            // Counts detail rows by type and adds VALOR × CANTIDAD for the product, joined through
            // the header found by its unique description.
            ResultSet rs = st.executeQuery("SELECT SUM(d.ID_TIPO_PRESUPUESTO = 'GEN'), SUM(d.ID_TIPO_PRESUPUESTO = 'PRO'), "
                    + "SUM(IF(d.ID_PRODUCTO = 'R3E-PRES', d.VALOR * d.CANTIDAD, 0)) FROM far_presupuestos p "
                    + "JOIN far_presupuestos_det d ON d.ID_PRESUPUESTO = p.ID_PRESUPUESTO WHERE p.DESCRIPCION = '" + descripcion + "'");
            assertTrue(rs.next());
            // Traced: 3 GEN rows, one per period; 3 PRO rows for the product; and 102 × 3 = 306.0.
            assertEquals("3|3|306.0", rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getDouble(3));
        }
    }
}
