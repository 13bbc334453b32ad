/*
 * Drives the Transformaciones screens as the admin user against the test database: the list
 * window, the editor with its product pickers and composition loader, the shipment-order search
 * and the delivery screens. Each test seeds rows with plain JDBC and logs in through Sesion. It
 * presses buttons by component name inside Sesion.edt and checks either table cells on screen or
 * values read back with Inventario.valor. Dialogs are closed by TestSupport's watcher, their texts
 * checked through messages(), and every window is closed after each test.
 */
package Transformaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beanLotes;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaComposicionesBusqueda;
import Listas.ListaProductosCompraSinMontos;
import Listas.ListaProductosTransformacionesSalida;

import ObnoNor.ordenProduccionCargarComposicionTransformaciones;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class transformacionesAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closing all windows and draining the messages keeps one test's screens and dialog texts
        // from reaching the next.
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Presses the transformation's button that opens a product picker, picks "unidades*producto"
     * from the first warehouse, then closes the picker the screen opens again.
     */
    private static <T extends Window> void agregar(transformaciones o, String boton, Class<T> clase, String codigo) throws Exception {
        // Pressed through Sesion.despues, as are the other buttons in this document that open a
        // picker or search window; Inventario.ventana then finds the picker by its class.
        Sesion.despues(() -> Sesion.click(o, boton));
        T lista = Inventario.ventana(clase, o);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(lista, "bodega")).setSelectedIndex(1);
            JTextField producto = Sesion.campo(lista, "idProducto");
            // A code of the form units*product, e.g. "4*P13-TMP", asks for 4 units of P13-TMP.
            producto.setText(codigo);
            // Enter loads the typed product before jButton2 is pressed.
            Inventario.tecla(producto, KeyEvent.VK_ENTER);
            Sesion.click(lista, "jButton2");
        });
        // The screen opens the picker again after a pick; the pause gives it time, and that second
        // window is closed so the next agregar starts with none open.
        Inventario.oculta(lista, 5);
        Thread.sleep(500);
        T otra = Inventario.ventana(clase, o);
        Inventario.cerrar(otra);
        Inventario.oculta(otra, 5);
    }

    /** Selects the row of the list with that document number; its index. */
    private static int seleccionar(JTable t, String numero) {
        // Column 1 holds the document number and is compared with equals, so the cell must be that
        // exact String. With no match nothing is selected and -1 is returned.
        for (int r = 0; r < t.getRowCount(); r++) {
            if (numero.equals(t.getValueAt(r, 1))) {
                t.setRowSelectionInterval(r, r);
                return r;
            }
        }
        return -1;
    }

    /**
     * 4 units of a raw material costing 2.00 become 2 of another product: a type 701 document takes
     * the 4 out, the type 700 one linked to it brings the 2 in at 4 x 2.00 / 2 = 4.00 each, and the
     * product's average cost becomes 4.00. Opened again and saved it changes nothing; annulling it annuls both
     * documents and puts the stock back.
     */
    @Test
    void unaTransformacionSacaLaMateriaPrimaYEntraElProductoAlCostoDeEsta() throws Exception {
        // The asserts below expect HARINA P13 to start at a cost of 2.00 and a stock of 10 in
        // branch 1, and PAN P13 at 0 and 0.
        Inventario.producto("P13-TMP", "HARINA P13", 2, 10, 95401);
        Inventario.producto("P13-TPT", "PAN P13", 0, 0, 95402);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET ID_UNIDAD_MEDIDA_COMPRA = 1 WHERE ID_PRODUCTO IN ('P13-TMP', 'P13-TPT')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Transformaciones");
        transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        transformaciones o = Sesion.ventana(transformaciones.class, 10);
        // jButton5 picks the raw material that goes out and jButton3 the product that comes in,
        // going by the picker each one opens.
        agregar(o, "jButton5", ListaProductosTransformacionesSalida.class, "4*P13-TMP");
        agregar(o, "jButton3", ListaProductosCompraSinMontos.class, "2*P13-TPT");
        // Today as the program's session has it (its own time zone).
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(o, "Fecha")).setText(hoy);
            // jButton6 saves the transformation. The IDs of the two documents it writes are then
            // read from the editor's idOperacionSalida and idOperacionEntrada fields.
            Sesion.click(o, "jButton6");
        });

        String salida = Sesion.campo(o, "idOperacionSalida");
        String entrada = Sesion.campo(o, "idOperacionEntrada");
        // The output document is active (A), in production state FIN, and carries the made
        // product's name as its client name.
        assertEquals("701 A FIN PAN P13", Inventario.valor("SELECT CONCAT_WS(' ', ID_TIPO_OPERACION, ESTADO, ID_ESTADO_PRODUCCION, NOMBRE_CLIENTE) "
                + "FROM far_operaciones WHERE ID_OPERACION = " + salida));
        // The 4 units leave at the raw material's average cost of 2.00.
        assertEquals("P13-TMP 4 2.00", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS), ROUND(PRECIO_PROMEDIO, 2)) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + salida));
        // The type 700 input document points back to the 701 through ID_OPERACION_TRANSFORMACION.
        assertEquals("700 " + salida, Inventario.valor("SELECT CONCAT_WS(' ', ID_TIPO_OPERACION, ID_OPERACION_TRANSFORMACION) FROM far_operaciones "
                + "WHERE ID_OPERACION = " + entrada));
        // 4 units x 2.00 = 8.00 of raw material, spread over the 2 units made, gives 4.00 each.
        assertEquals("P13-TPT 2 4.00", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_RECIBIDAS), ROUND(PRECIO_COMPRA, 2)) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + entrada));
        // Branch 1 stock: 10 - 4 = 6 of the raw material and 0 + 2 = 2 of the product, whose
        // average becomes 4.00 because it had none before.
        assertEquals("6 2 4.00", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(obtenerStock(1, 'P13-TMP')), ROUND(obtenerStock(1, 'P13-TPT')), "
                + "ROUND(PRECIO_PROMEDIO, 2)) FROM far_productos WHERE ID_PRODUCTO = 'P13-TPT'"));

        // Closed, it is listed finished.
        Inventario.cerrar(o);
        JTable t = Sesion.campo(a, "jTable1");
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_operaciones WHERE ID_OPERACION = " + salida);
        Sesion.edt(() -> {
            int fila = seleccionar(t, numero);
            // Columns 2, 3 and 4 of the list show the document's state, the product made and the
            // production state.
            assertEquals("ACTIVA PAN P13 FINALIZADA", t.getValueAt(fila, 2) + " " + t.getValueAt(fila, 3) + " " + t.getValueAt(fila, 4));
            // jButton1 opens the selected transformation in a new editor.
            Sesion.click(a, "jButton1");
        });
        // Opened again from the list it shows both sides, and saved again it leaves the stock as it was.
        transformaciones e = Sesion.ventana(transformaciones.class, 10);
        Sesion.edt(() -> {
            JTable productos = Sesion.campo(e, "jTable3");
            // Units come back as a double, so 2 units show as 2.0.
            assertEquals("2.0 PAN P13", productos.getValueAt(0, 0) + " " + productos.getValueAt(0, 1));
            // Paints the editor into an off-screen image, so its painting code runs even though no
            // screen shows it.
            e.getContentPane().paint(new BufferedImage(e.getWidth(), e.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // After jButton9, jButton6 saves again. The stock check below expects the same 6 and
            // 2, so a second save must not move stock again.
            Sesion.click(e, "jButton9");
            Sesion.click(e, "jButton6");
        });
        assertEquals("6 2", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(obtenerStock(1, 'P13-TMP')), ROUND(obtenerStock(1, 'P13-TPT')))"));
        Inventario.cerrar(e);

        // Its print shows what went out and what came in, at their costs.
        Sesion.edt(() -> {
            seleccionar(t, numero);
            // jButton5 prints the selected transformation into a JasperViewerCustom preview, whose
            // report text Impresiones reads.
            Sesion.click(a, "jButton5");
        });
        JasperViewerCustom vista = Sesion.ventana(JasperViewerCustom.class, 20);
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        // 8.00 is each side's total: 4 x 2.00 out and 2 x 4.00 in.
        assertTrue(texto.contains("HARINA P13") && texto.contains("PAN P13") && texto.contains("8.00"), texto);
        Inventario.cerrar(vista);
        // Annulled from the list, the stock is as before.
        Sesion.edt(() -> Sesion.click(a, "jButton3"));
        assertTrue(TestSupport.messages().contains("Esta Seguro que desea anular esta orden de compra ?"));
        // Both linked documents end annulled.
        assertEquals("N N", Inventario.valor("SELECT GROUP_CONCAT(ESTADO SEPARATOR ' ') FROM far_operaciones WHERE ID_OPERACION IN (" + salida + ", " + entrada + ")"));
        // Stock is back to the seeded 10 and 0.
        assertEquals("10 0", Inventario.valor("SELECT CONCAT_WS(' ', ROUND(obtenerStock(1, 'P13-TMP')), ROUND(obtenerStock(1, 'P13-TPT')))"));
    }

    /**
     * A composition (2 units take 1 of the raw material) loaded for 4 units to make fills both
     * sides: 2 of the raw material from its branch at its cost, and the 4 units to make.
     */
    @Test
    void unaComposicionCargaLaMateriaPrimaProporcionalALasUnidades() throws Exception {
        // CACAO P13 is seeded at a cost of 1.5, which shows later in the raw-material table.
        Inventario.producto("P13-CMP", "CACAO P13", 1.5, 10, 95411);
        Inventario.producto("P13-CPT", "CHOCOLATE P13", 0, 0, 95412);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // A product without lot is stocked under the empty lot.
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = '' WHERE ID_PRODUCTO = 'P13-CMP'");
            // REPLACE keeps reruns from failing: the composition makes 2 units of CHOCOLATE P13,
            // and its detail is cleared so it holds one line, 1 unit of CACAO P13 from branch 1.
            st.executeUpdate("REPLACE INTO pro_composiciones (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD) VALUES (95411, 'P13-CPT', 2)");
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION = 95411");
            st.executeUpdate("INSERT INTO pro_composiciones_detalle (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD, ID_SUCURSAL, ID_MP_UTILIZACION) "
                    + "VALUES (95411, 'P13-CMP', 1, 1, 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Transformaciones");
        transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        transformaciones o = Sesion.ventana(transformaciones.class, 10);
        Sesion.edt(() -> Sesion.click(o, "agregarComposicion"));
        ordenProduccionCargarComposicionTransformaciones cargar = Sesion.ventana(ordenProduccionCargarComposicionTransformaciones.class, 10);
        Sesion.despues(() -> Sesion.click(cargar, "jButton2"));
        ListaComposicionesBusqueda lista = Sesion.ventana(ListaComposicionesBusqueda.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(lista, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                // Matched by the start of column 1, since the cell may hold more than the name.
                // Each mouse listener gets a made-up single click at 5,5, as a real click on the
                // row would send.
                if (String.valueOf(t.getValueAt(r, 1)).startsWith("CHOCOLATE P13")) {
                    t.setRowSelectionInterval(r, r);
                    MouseEvent clic = new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
                    for (MouseListener l : t.getMouseListeners()) {
                        l.mouseClicked(clic);
                    }
                }
            }
        });
        Inventario.oculta(lista, 5);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(cargar, "unidades")).setText("4");
            Sesion.click(cargar, "jButton1");
        });
        Inventario.oculta(cargar, 10);
        JTable materias = Sesion.campo(o, "jTable1");
        JTable productos = Sesion.campo(o, "jTable3");
        Sesion.edt(() -> {
            // Row 0 shows 2 units of CACAO P13 from CASA MATRIZ, and its cost 1.5 in column 5.
            assertEquals("2.0 CACAO P13 CASA MATRIZ 1.5", materias.getValueAt(0, 0) + " " + materias.getValueAt(0, 1) + " "
                    + materias.getValueAt(0, 2) + " " + materias.getValueAt(0, 5));
            // The made product carries its composition's quantity (2) after its name.
            assertEquals("4.0 CHOCOLATE P13 (2)", productos.getValueAt(0, 0) + " " + productos.getValueAt(0, 1));
        });
    }

    /** A lot-tracked product typed with one warehouse chosen and another chosen after: the lots offered are the second's. */
    @Test
    void losLotesOfrecidosSonLosDeLaBodegaElegidaTrasElCodigo() throws Exception {
        Inventario.producto("P58-TLT", "LEVADURA P58", 1, 5, 95801);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The product's seeded rows get lot L58A. A new row with a negative operation ID puts
            // 3 units of lot L58B in branch 95801, a new branch whose ID_SUCURSAL_BODEGA is 1.
            st.executeUpdate("UPDATE far_productos SET ID_TIPO_PRODUCTO = 1, ID_UNIDAD_MEDIDA_COMPRA = 1 WHERE ID_PRODUCTO = 'P58-TLT'");
            st.executeUpdate("REPLACE INTO far_sucursales (ID_SUCURSAL, NOMBRE_SUCURSAL, ID_SUCURSAL_BODEGA, ACTIVO) VALUES (95801, 'ZBODEGA P58', 1, 'A')");
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'L58A' WHERE ID_PRODUCTO = 'P58-TLT'");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, LOTE) "
                    + "VALUES (-95801, 2, 95801, 'P58-TLT', 3, 'L58B')");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Transformaciones");
            transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "jButton4"));
            transformaciones o = Sesion.ventana(transformaciones.class, 10);
            Sesion.despues(() -> Sesion.click(o, "jButton5"));
            ListaProductosTransformacionesSalida lista = Inventario.ventana(ListaProductosTransformacionesSalida.class, o);
            Sesion.edt(() -> {
                JComboBox<?> bodega = Sesion.campo(lista, "bodega");
                bodega.setSelectedIndex(1);
                JTextField producto = Sesion.campo(lista, "idProducto");
                producto.setText("P58-TLT");
                Inventario.tecla(producto, KeyEvent.VK_ENTER);
                // The code is entered with index 1 chosen, and only then does the selection move
                // to branch 95801; the lots must follow this last choice.
                for (int i = 0; i < bodega.getItemCount(); i++) {
                    if (((beansSucursales) bodega.getItemAt(i)).getId().equals("95801")) {
                        bodega.setSelectedIndex(i);
                    }
                }
                JComboBox<?> lote = Sesion.campo(lista, "lote");
                // Two entries with L58B at index 1, so the lot list follows branch 95801 and not
                // the warehouse chosen first.
                assertEquals("2 L58B", lote.getItemCount() + " " + ((beanLotes) lote.getItemAt(1)).getLote());
            });
            Inventario.cerrar(lista);
        } finally {
            // The extra branch is removed even when an assert above fails.
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM far_sucursales WHERE ID_SUCURSAL = 95801");
            }
        }
    }

    /** A search for a shipment order closes the connection it opened to the sending branch. */
    @Test
    void laBusquedaDeOrdenDeEnvioCierraSuConexion() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Transformaciones");
        transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        transformaciones o = Sesion.ventana(transformaciones.class, 10);
        // btnCargarEnv opens the search for a shipment order.
        Sesion.despues(() -> Sesion.click(o, "btnCargarEnv"));
        transformacionesCargarOrdenEnvio c = Inventario.ventana(transformacionesCargarOrdenEnvio.class, o);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(c, "noOrdenEnvio")).setText("X58");
            ((JComboBox<?>) Sesion.campo(c, "sucursalEnvia")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(c, "sucursalRecibe")).setSelectedIndex(1);
            Sesion.click(c, "jButton1");
        });
        assertTrue(TestSupport.messages().contains("No se encontro la orden de envio."));
        // The field is read straight from the window: the connection must be closed even though
        // nothing was found.
        assertTrue(c.connSucursalQueEnvia.isClosed());
        Inventario.cerrar(c);
    }

    /** After a new search nothing is selected: Anular asks for a row and leaves the transformation chosen before. */
    @Test
    void trasBuscarAnularNoAnulaLaTransformacionElegidaAntes() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // An active, finished type 701 document XT-946121 dated today; REPLACE lets reruns
            // overwrite it.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_PROVEEDOR, ESTADO, FECHA_OPERACION, "
                    + "NUM_DOCUMENTO, ID_ESTADO_PRODUCCION) VALUES (946121, 1, 701, 0, 'A', " + Inventario.HOY + ", 'XT-946121', 'FIN')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Transformaciones");
        transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "NoOrden")).setText("XT-946121");
            Sesion.click(a, "jButton2");
            seleccionar(Sesion.campo(a, "jTable1"), "XT-946121");
            Sesion.click(a, "jButton2");
            Sesion.click(a, "jButton3");
        });
        // The transformation picked before the second search stays active.
        assertEquals("A", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = 946121"));
        assertTrue(TestSupport.messages().contains("Debe de Seleccionar un elemento de la lista !"));
    }

    /**
     * A transformation for 10 of one product and 5 of another, 3 of the first delivered before:
     * a new delivery lists 7 and 5 pending (the units delivered count only for their product).
     */
    @Test
    void laEntregaDescuentaLoEntregadoDeCadaProducto() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('P13-TEA', 'PAN A P13', 2, 1, 'Si', 'A'), ('P13-TEB', 'PAN B P13', 2, 1, 'Si', 'A')");
            // The detail rows are inserted, not replaced, so rows left by an earlier run are
            // deleted first.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION IN (-946131, -946132)");
            // 946130 is the transformation, with partial deliveries on. -946131 is its type 700
            // document ordering 10 of P13-TEA and 5 of P13-TEB. -946132 is a type 702 linked to
            // -946131 that has received 3 of P13-TEA.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_PROVEEDOR, ESTADO, FECHA_OPERACION, "
                    + "NUM_DOCUMENTO, ID_ESTADO_PRODUCCION, ENTREGAS_PARCIALES_TRANSFORMACIONES) VALUES (946130, 1, 701, 0, 'A', " + Inventario.HOY
                    + ", 'XT-946130', 'FIN', 1)");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ESTADO, FECHA_OPERACION, NUM_DOCUMENTO, "
                    + "ID_OPERACION_TRANSFORMACION) VALUES (-946131, 1, 700, 'A', '2000-01-01', '0', 946130), "
                    + "(-946132, 1, 702, 'A', '2000-01-01', '0', -946131)");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS) "
                    + "VALUES (-946131, 1, 1, 'P13-TEA', 10, 0), (-946131, 2, 1, 'P13-TEB', 5, 0), (-946132, 1, 1, 'P13-TEA', 0, 3)");
        }
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Transformaciones");
            transformacionesAdministrador a = Sesion.ventana(transformacionesAdministrador.class, 10);
            Sesion.edt(() -> {
                ((JTextField) Sesion.campo(a, "NoOrden")).setText("XT-946130");
                Sesion.click(a, "jButton2");
                seleccionar(Sesion.campo(a, "jTable1"), "XT-946130");
                // btnEntregas opens the deliveries of the selected transformation, and its
                // jButton1 a new delivery.
                Sesion.click(a, "btnEntregas");
            });
            transformacionesEntregasAdministrador entregas = Sesion.ventana(transformacionesEntregasAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(entregas, "jButton1"));
            transformacionesEntregasAdministradorNueva en = Sesion.ventana(transformacionesEntregasAdministradorNueva.class, 10);
            Sesion.edt(() -> {
                JTable pendientes = Sesion.campo(en, "jTable1");
                String filas = "";
                for (int r = 0; r < pendientes.getRowCount(); r++) {
                    // Column 0 holds the pending units and column 5 the product code.
                    filas += pendientes.getValueAt(r, 0) + " " + pendientes.getValueAt(r, 5) + ";";
                }
                // P13-TEA: 10 ordered - 3 delivered = 7. P13-TEB keeps 5, because the 3 delivered
                // count only for P13-TEA.
                assertEquals("7.0 P13-TEA;5.0 P13-TEB;", filas);
            });
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                // Deletes run child first: details, then the documents, then the two products.
                st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION IN (-946131, -946132)");
                st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (946130, -946131, -946132)");
                st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO IN ('P13-TEA', 'P13-TEB')");
            }
        }
    }
}
