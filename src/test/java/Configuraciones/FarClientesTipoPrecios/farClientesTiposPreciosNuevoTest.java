/*
 * Creates a price list for a client type, then edits it, checking after each save what the detail
 * table holds. Products are picked with farClientesPreciosNuevoTest.agregarProducto. detail()
 * reads the stored rows back as one string, so a single assertEquals covers state, products and
 * prices together.
 */
package Configuraciones.FarClientesTipoPrecios;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Beans.beansGenericoString;

import Configuraciones.FarClientesPrecios.farClientesPreciosNuevoTest;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import SortTable.SortableTableModel;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class farClientesTiposPreciosNuevoTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns ESTADO:ID_PRODUCTO:PRECIO entries for the list described 'MAYOREO 2031', sorted by
     * product and joined by commas, for example "A:TPR-7501:0.95,A:TPR-7502:…". CAST to
     * DECIMAL(10,2) gives two decimals. With no matching rows GROUP_CONCAT yields NULL and this
     * returns null.
     */
    private static String detalle() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT GROUP_CONCAT(CONCAT_WS(':', a.ESTADO, d.ID_PRODUCTO, CAST(d.PRECIO AS DECIMAL(10,2))) ORDER BY d.ID_PRODUCTO) "
                    + "FROM far_clientes_tipos_precios a, far_clientes_tipos_precios_detalle d "
                    + "WHERE a.ID_TIPO_CLIENTE_PRECIO = d.ID_TIPO_CLIENTE_PRECIO AND a.DESCRIPCION = 'MAYOREO 2031'");
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void unaListaDelTipoDeClienteSeGuardaYSeCorrige() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Adds two active products with sale prices 1 and 2. The second keeps the price the
            // screen gives it, so its IVA-included value can be checked.
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ACTIVO, PRECIO_VENTA_1) VALUES "
                    + "('TPR-7501', 'AZUCAR 1 KG', 'A', 1), ('TPR-7502', 'ARROZ 1 KG', 'A', 2)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Precios por Tipo de Cliente");
        farClientesTiposPreciosAdministrador admin = Sesion.ventana(farClientesTiposPreciosAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(admin, "btnNuevo"));
        farClientesTiposPreciosNuevo nuevo = Sesion.ventana(farClientesTiposPreciosNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(nuevo, "tipoCliente")).setSelectedItem(new beansGenericoString("2", ""));
            ((JTextField) Sesion.campo(nuevo, "descripcion")).setText("MAYOREO 2031");
        });
        farClientesPreciosNuevoTest.agregarProducto(nuevo, "TPR-7501");
        farClientesPreciosNuevoTest.agregarProducto(nuevo, "TPR-7502");
        Sesion.edt(() -> {
            ((SortableTableModel) Sesion.campo(nuevo, "dataModel")).setValueAt(0.95, 0, 2);
            Sesion.click(nuevo, "btnGuardar");
        });
        // Both products must be stored as active: TPR-7501 at 0.95, and TPR-7502 at 2 × (1 + IVA)
        // formatted with %.2f to match the DECIMAL(10,2) cast.
        assertEquals("A:TPR-7501:0.95,A:TPR-7502:" + String.format("%.2f", 2 * (1 + Tools.GeneralTools.IVA)), detalle());

        // Actualizar opens the stored list: a product taken off and the state changed are saved.
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(admin, "jTable1");
            // Column 1 of the administrator's table is compared with the client type's name, not
            // with the description.
            assertEquals("MAYORISTA", tabla.getValueAt(0, 1));
            tabla.setRowSelectionInterval(0, 0);
            Sesion.click(admin, "btnEditar");
        });
        farClientesTiposPreciosNuevo editar = Sesion.ventana(farClientesTiposPreciosNuevo.class, 10);
        Sesion.edt(() -> {
            JTable productos = Sesion.campo(editar, "jTable1");
            assertEquals(2, productos.getRowCount());
            productos.setRowSelectionInterval(1, 1);
            Sesion.click(editar, "btnQuitar");
            ((JComboBox<?>) Sesion.campo(editar, "estado")).setSelectedItem("Inactivo");
            Sesion.click(editar, "btnGuardar");
        });
        // Exactly one detail row must remain: TPR-7502 with its price unchanged, with the header
        // now in state I. So the row removed at index 1 of the edit table was TPR-7501.
        assertEquals("I:TPR-7502:" + String.format("%.2f", 2 * (1 + Tools.GeneralTools.IVA)), detalle());
    }
}
