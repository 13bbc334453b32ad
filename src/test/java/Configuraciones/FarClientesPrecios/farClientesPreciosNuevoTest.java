/*
 * Drives the per-client price screens end to end. It seeds a client and a product, logs in,
 * creates a price list through farClientesPreciosAdministrador and farClientesPreciosNuevo, then
 * checks both the stored rows and the printed report. agregarProducto picks a product from the
 * ListaProductos dialog that the screen's Agregar button opens; the client-type price test reuses
 * it. Windows opened by a test stay open until cerrar runs after it.
 */
package Configuraciones.FarClientesPrecios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductos;

import SortTable.SortableTableModel;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class farClientesPreciosNuevoTest {

    /**
     * Runs after each test, even a failing one, so the windows this test opened do not stay up for
     * the next one.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Picks the product in the ListaProductos that the screen's Agregar button opens. */
    public static void agregarProducto(Window pantalla, String idProducto) throws Exception {
        // After the click, the product list is waited for with Sesion.ventana before any row is
        // selected in it.
        Sesion.despues(() -> Sesion.click(pantalla, "btnAgregar"));
        ListaProductos lista = Sesion.ventana(ListaProductos.class, 10);
        assertNotNull(lista);
        Sesion.edt(() -> {
            JTable productos = Sesion.campo(lista, "jTable1");
            // Selects the row whose first column equals idProducto. With duplicates the last match
            // is the one left selected. With no match nothing is selected, and the wait below runs
            // its full 50 × 100 ms = 5 s.
            for (int r = 0; r < productos.getRowCount(); r++) {
                // A null in the first column would throw here, because equals is called on the
                // cell value.
                if (productos.getValueAt(r, 0).equals(idProducto)) {
                    productos.setRowSelectionInterval(r, r);
                }
            }
        });
        // Ends as soon as the list stops showing, which selecting the row is expected to cause.
        for (int i = 0; i < 50 && lista.isShowing(); i++) {
            Thread.sleep(100);
        }
        // The extra 300 ms gives the calling screen time to put the chosen product in its table
        // before the test reads that table.
        Thread.sleep(300);
    }

    @Test
    void unaListaDePreciosDelClienteSeGuardaSinIvaYSeImprime() throws Exception {
        // Plain INSERTs, so client 7401 and product PRC-7401 must not already exist. The product's
        // sale price is 10.
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE) VALUES (7401, 'HOTEL LAS PALMAS', 1)");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ACTIVO, PRECIO_VENTA_1) VALUES ('PRC-7401', 'CAFE MOLIDO 1 LB', 'A', 10)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Precios por Cliente");
        farClientesPreciosAdministrador admin = Sesion.ventana(farClientesPreciosAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(admin, "btnNuevo"));
        farClientesPreciosNuevo nuevo = Sesion.ventana(farClientesPreciosNuevo.class, 10);
        Sesion.edt(() -> {
            JTextField cliente = Sesion.campo(nuevo, "idCliente");
            cliente.setText("7401");
            // postActionEvent fires the field's Enter action, which is what loads the client's
            // name checked next.
            cliente.postActionEvent();
            assertEquals("HOTEL LAS PALMAS", ((JTextField) Sesion.campo(nuevo, "nombreCliente")).getText());
            ((JTextField) Sesion.campo(nuevo, "descripcion")).setText("PRECIOS DE TEMPORADA");
        });
        agregarProducto(nuevo, "PRC-7401");
        Sesion.edt(() -> {
            SortableTableModel modelo = Sesion.campo(nuevo, "dataModel");
            // The product's sale price with IVA is the starting price.
            assertEquals(Math.round(10 * (1 + GeneralTools.IVA) * 100) / 100.0, (Double) modelo.getValueAt(0, 2), 0.001);
            // Replaces the row 0, column 2 price with 9.04 before saving; this price includes IVA.
            modelo.setValueAt(9.04, 0, 2);
            Sesion.click(nuevo, "btnGuardar");
        });
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Joins the header and detail tables for this client and product. The header must be
            // active ('A'), and the detail must keep both the entered price and the price with IVA
            // taken out.
            ResultSet rs = st.executeQuery("SELECT a.ID_CLIENTE_PRECIO, a.ESTADO, d.PRECIO, d.PRECIO_SIN_IMPUESTOS FROM far_clientes_precios a, "
                    + "far_clientes_precios_detalle d WHERE a.ID_CLIENTE_PRECIO = d.ID_CLIENTE_PRECIO AND a.ID_CLIENTE = 7401 AND d.ID_PRODUCTO = 'PRC-7401'");
            assertTrue(rs.next());
            assertEquals("A", rs.getString(2));
            assertEquals(9.04, rs.getDouble(3), 0.0001);
            // The stored net price is the gross price divided by (1 + IVA), compared unrounded to
            // within 0.0001.
            assertEquals(9.04 / (1 + GeneralTools.IVA), rs.getDouble(4), 0.0001);
        }
        // The administrator lists it; its report shows the price without and with IVA.
        Sesion.edt(() -> {
            // Row 0 of the administrator's table is taken to be the new list, so the list must be
            // listed first.
            JTable tabla = Sesion.campo(admin, "jTable1");
            assertEquals("HOTEL LAS PALMAS", tabla.getValueAt(0, 1));
            tabla.setRowSelectionInterval(0, 0);
            Sesion.click(admin, "Vista");
        });
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        // The report text is searched for four things: the heading "client - description", the
        // product name, the net price formatted to two decimals, and the gross 9.04. The whole
        // text is passed as the failure message.
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        assertTrue(texto.contains("HOTEL LAS PALMAS - PRECIOS DE TEMPORADA") && texto.contains("CAFE MOLIDO 1 LB")
                && texto.contains(String.format("%.2f", 9.04 / (1 + GeneralTools.IVA))) && texto.contains("9.04"), texto);
    }
}
