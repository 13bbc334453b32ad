/*
 * Exercises the coupon administrator against the database. One test fills in a new coupon, adds a
 * family restriction through its sub-dialog, saves, and checks the stored coupon, its restriction
 * and the administrator's listing. The other writes a coupon and its branch straight into SQL,
 * opens the coupon for editing and looks for that branch in its tab. Seeds use REPLACE INTO with
 * fixed ids, so a rerun overwrites them instead of failing on a duplicate key.
 */
package Cupones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import com.toedter.calendar.JDateChooser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class farCuponesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** A new coupon restricted to a family is saved with its restriction and listed. */
    @Test
    void unCuponNuevoSeGuardaConSuRestriccionPorFamilia() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE INTO with the fixed id 93001 lets the family be seeded again on every run.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ES_GASTO, ACTIVO) "
                    + "VALUES (93001, 'FAMILIA CUPON R3E', 1, 'No', 'A')");
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Administrador de Cupones");
            farCuponesAdministrador a = Sesion.ventana(farCuponesAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
            farCuponesNuevo n = Sesion.ventana(farCuponesNuevo.class, 10);
            // The nanoTime suffix keeps the code unique between runs, since saved coupons are not
            // deleted afterwards.
            String codigo = "R3E" + System.nanoTime();
            // tipoCupon index 2 is expected to save as POR and activo index 1 as A, as the
            // assertion below checks. With tab 0 selected, the coupon's btnAgregar is expected to
            // open the family restriction dialog.
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(n, "nombreCupon")).setText("Cupon de prueba");
                ((JTextField) Sesion.campo(n, "codigoCupon")).setText(codigo);
                ((JDateChooser) Sesion.campo(n, "vigenteDesde")).setDate(new Date());
                ((JDateChooser) Sesion.campo(n, "vigenteHasta")).setDate(new Date());
                ((JTextField) Sesion.campo(n, "cantidadDisponibles")).setText("10");
                ((JComboBox<?>) Sesion.campo(n, "tipoCupon")).setSelectedIndex(2);
                ((JTextField) Sesion.campo(n, "valorCupon")).setText("15");
                ((JTextField) Sesion.campo(n, "montoMinimo")).setText("100");
                ((JComboBox<?>) Sesion.campo(n, "activo")).setSelectedIndex(1);
                ((JTabbedPane) Sesion.campo(n, "childContainer")).setSelectedIndex(0);
            });
            // Clicked through Sesion.despues, since the button opens the dialog that
            // Sesion.ventana waits for.
            Sesion.despues(() -> Sesion.click(n, "btnAgregar"));
            farCuponesRestricFamiliasNuevo d = Sesion.ventana(farCuponesRestricFamiliasNuevo.class, 10);
            Sesion.edt(() -> {
                JComboBox<?> familia = Sesion.campo(d, "nombre");
                for (int i = 0; i < familia.getItemCount(); i++) {
                    // Selects the seeded family by name; if it is missing, the combo keeps its
                    // default.
                    if ("FAMILIA CUPON R3E".equals(String.valueOf(familia.getItemAt(i)))) {
                        familia.setSelectedIndex(i);
                    }
                }
                Sesion.click(d, "btnGuardar");
            });
            Sesion.edt(() -> {
                // One row in the coupon's family table confirms that the restriction was added
                // before btnGuardar saves.
                assertEquals(1, ((JTable) Sesion.campo(n, "jTableFarCuponesRestricFamilias")).getRowCount());
                Sesion.click(n, "btnGuardar");
            });

            // The inner join returns nothing unless both the coupon and its family row were saved.
            ResultSet rs = st.executeQuery("SELECT c.ID_CUPON, c.TIPO_CUPON, c.VALOR_CUPON, c.ACTIVO, r.ID_PRODUCTO_FAMILIA FROM far_cupones c "
                    + "JOIN far_cupones_restric_familias r ON r.ID_CUPON = c.ID_CUPON WHERE c.CODIGO_CUPON = '" + codigo + "'");
            assertTrue(rs.next(), "the coupon and its restriction are saved");
            // The pipe-joined string compares type, value, state and family at once; getDouble
            // renders the value 15 as 15.0.
            assertEquals("POR|15.0|A|93001", rs.getString(2) + "|" + rs.getDouble(3) + "|" + rs.getString(4) + "|" + rs.getInt(5));
            String id = rs.getString(1);
            boolean listado = false;
            JTable t = Sesion.campo(a, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 0 of the administrator's list holds the coupon id and column 2 its code.
                listado |= t.getValueAt(r, 0).toString().equals(id) && codigo.equals(t.getValueAt(r, 2));
            }
            assertTrue(listado, "the administrator lists the new coupon");
        }
    }

    /** The branches tab of a stored coupon shows each branch's id under "Sucursal". */
    @Test
    void lasSucursalesDeUnCuponSeMuestran() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // Coupon 93101 and its link to branch 2 are written straight to the tables, without
            // going through the screen.
            st.executeUpdate("REPLACE INTO far_cupones (ID_CUPON, NOMBRE_CUPON, CODIGO_CUPON, VIGENTE_DESDE, VIGENTE_HASTA, CANTIDAD_DISPONIBLES, "
                    + "TIPO_CUPON, VALOR_CUPON, MONTO_MINIMO, ACTIVO) VALUES (93101, 'Cupon sucursal', 'S93101', CURDATE(), CURDATE(), 5, 'VAL', 1, 0, 'A')");
            st.executeUpdate("REPLACE INTO far_cupones_sucursales (ID_CUPON_SUCURSAL, ID_CUPON, ID_SUCURSAL) VALUES (93101, 93101, 2)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Cupones");
        farCuponesAdministrador a = Sesion.ventana(farCuponesAdministrador.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                // Selects the coupon's row by id, so btnEditar opens farCuponesNuevo for it.
                if ("93101".equals(t.getValueAt(r, 0).toString())) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            Sesion.click(a, "btnEditar");
        });
        farCuponesNuevo n = Sesion.ventana(farCuponesNuevo.class, 10);
        JTable sucursales = Sesion.campo(n, "jTableFarCuponesSucursales");
        // Column 1 of the branches table holds the branch id, 2 here.
        assertEquals("2", sucursales.getValueAt(0, 1).toString());
    }
}
