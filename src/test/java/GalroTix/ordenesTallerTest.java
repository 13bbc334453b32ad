/*
 * Exercises the repair-shop windows: work orders with services, workshop orders with parts and
 * pictures, and the pictures dialog. Each test logs in through Sesion, drives the windows by their
 * component names, and checks the stored rows with Inventario.valor, passing the collected
 * messages as failure text. The nueva, orden and repuesto helpers open a new order or add a part,
 * and they must run after a login. After each test all windows close and the messages are read, so
 * the next test starts with an empty list.
 */
package GalroTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Cotizaciones.cotizacionesNuevoTest;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaRequisicion;

import Pedidos.Pedido;
import Pedidos.pedidosNuevo;

import Tools.TestSupport;

import Ventas.SalidaFactura;
import Ventas.Venta;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The repair shop: a work order with a service, finished and billed as an order and as a sale; a vehicle order with a service and a picture. */
class ordenesTallerTest {

    @AfterEach
    void cerrar() throws Exception {
        // Closes every window opened during the test.
        Sesion.cerrarTodo();
        // Discards any messages left over, so a test that compares the whole list does not see the
        // previous test's messages.
        TestSupport.messages();
    }

    @Test
    void unaOrdenDeTrabajoConUnServicioSeGuardaYSePasaAUnPedidoYAUnaVenta() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Trabajo");
        galroTixAdministrador a = Sesion.ventana(galroTixAdministrador.class, 10);
        // New orders ask for the receiving user's password.
        Sesion.despues(() -> Sesion.click(a, "jButton6"));
        ordenTrabajoNuevoContrasena clave = Sesion.ventana(ordenTrabajoNuevoContrasena.class, 10);
        Sesion.edt(() -> {
            JPasswordField contrasena = Sesion.campo(clave, "contrasena");
            contrasena.setText("admin");
            // Pressing Enter in the password field accepts the password and opens the new order
            // window awaited next.
            Inventario.tecla(contrasena, KeyEvent.VK_ENTER);
        });
        ordenTrabajoNuevo o = Sesion.ventana(ordenTrabajoNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(o, "nombreCliente")).setText("ROSA TALLER O11");
            ((JTextField) Sesion.campo(o, "telefono")).setText("2222-0011");
            ((JComboBox<?>) Sesion.campo(o, "tipoServicio")).setSelectedIndex(2);
        });
        // jButton7 opens the service dialog.
        Sesion.despues(() -> Sesion.click(o, "jButton7"));
        ordenTrabajoNuevoServicios servicio = Sesion.ventana(ordenTrabajoNuevoServicios.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(servicio, "descripcion")).setText("IMPRESORA NO IMPRIME");
            ((JTextField) Sesion.campo(servicio, "marca")).setText("ACME");
            ((JTextField) Sesion.campo(servicio, "precio")).setText("35.00");
            // jButton1 adds the service to the order. The dialog is then disposed directly before
            // the order is saved.
            Sesion.click(servicio, "jButton1");
            servicio.dispose();
        });
        // jButton1 saves the order. noOrden then holds the id used in every query below.
        Sesion.edt(() -> Sesion.click(o, "jButton1"));
        String id = ((JTextField) Sesion.campo(o, "noOrden")).getText();
        // CONCAT_WS joins with spaces. The order must be stored active ("A") with service type 2,
        // the value stored for the combo's item at index 2.
        assertEquals("ROSA TALLER O11 2222-0011 A 2", Inventario.valor("SELECT CONCAT_WS(' ', NOMBRE_CLIENTE, TELEFONO, ACTIVO, TIPO_SERVICIO) "
                + "FROM far_ordenes_trabajo WHERE ID_ORDEN_TRABAJO = " + id), TestSupport.messages().toString());
        // The service is stored with its price at two decimals.
        assertEquals("IMPRESORA NO IMPRIME ACME 35.00", Inventario.valor("SELECT CONCAT_WS(' ', DESCRIPCION, MARCA, PRECIO) "
                + "FROM far_ordenes_trabajo_servicios WHERE ID_ORDEN_TRABAJO = " + id));
        // Finished, it is billed as an order of its service.
        Sesion.edt(() -> Sesion.click(o, "jButton2"));
        JTable lista = Sesion.campo(a, "jTable1");
        // Inventario.elegir gives the list row whose column 5 holds this id. Column 4 of that row
        // must read FINALIZADA after jButton2.
        Sesion.edt(() -> assertEquals("FINALIZADA", lista.getValueAt(Inventario.elegir(lista, 5, id), 4)));
        // The order created from btPedido carries the service as a detail row linked back by
        // ID_ORDEN_TRABAJO. Its price is stored as the taxed amount.
        pedidosNuevo pd = Pedido.nuevo(a, "btPedido");
        assertEquals("IMPRESORA NO IMPRIME ACME 35.00", Inventario.valor("SELECT CONCAT_WS(' ', DESCRIPCION, GRAVADA) FROM far_operaciones_detalle "
                + "WHERE ID_ORDEN_TRABAJO = " + id + " AND ID_OPERACION = " + pd.getIdOperacion()));
        // The order window is filled with the work order's client name.
        assertEquals("ROSA TALLER O11", pd.nombreCliente.getText());
        // A sale's "Cotizac." loads it too.
        SalidaFactura venta = Venta.abrir(f, "FACTURA");
        // The window that cargar returns must be hidden within 10 before the sale's detail is
        // checked.
        Inventario.oculta(cotizacionesNuevoTest.cargar(venta, "jButton17", 2, id), 10);
        assertEquals("IMPRESORA NO IMPRIME ACME 35.00", Inventario.valor("SELECT CONCAT_WS(' ', DESCRIPCION, GRAVADA) FROM far_operaciones_detalle "
                + "WHERE ID_ORDEN_TRABAJO = " + id + " AND ID_OPERACION = " + venta.getIdOperacion()), TestSupport.messages().toString());
    }

    @Test
    void unaOrdenDeTallerConUnServicioYUnaImagen() throws Exception {
        // The product is set to type 3 with sale price 25 so the parts picker can add it.
        Inventario.producto("O11-T1", "CAMBIO DE ACEITE O11", 5, 0, 95501);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET ID_TIPO_PRODUCTO = 3, PRECIO_VENTA_1 = 25 WHERE ID_PRODUCTO = 'O11-T1'");
        }
        // A 40 by 30 PNG in a temporary file stands for the picture that the file chooser hands
        // over.
        File foto = File.createTempFile("o11", ".png");
        foto.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", foto);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Taller");
        ordenesTallerAdministrador a = Sesion.ventana(ordenesTallerAdministrador.class, 10);
        ordenTallerNuevo o = nueva(a, "CARLOS VEHICULO O11");
        // idOrdenTrabajo is read into a String, which is spliced into the queries below.
        String id = Sesion.campo(o, "idOrdenTrabajo");
        Sesion.edt(() -> ((JTextField) Sesion.campo(o, "marca")).setText("TOYOTA"));
        repuesto(o, "O11-T1");

        Sesion.edt(() -> Sesion.click(o, "btImagen"));
        GalroTixImagenes imagenes = Sesion.ventana(GalroTixImagenes.class, 10);
        Sesion.despues(() -> Sesion.click(imagenes, "btnAgregar"));
        // Inventario.selector returns the chooser opened by Agregar. approveSelection accepts the
        // file as if it were opened.
        JFileChooser elegir = Inventario.selector();
        Sesion.edt(() -> {
            elegir.setSelectedFiles(new File[] { foto });
            elegir.approveSelection();
        });
        Sesion.edt(() -> {
            // The dialog must list the one chosen picture before jButton1 saves it.
            assertEquals(1, ((JTable) Sesion.campo(imagenes, "jTableImagenes")).getRowCount());
            Sesion.click(imagenes, "jButton1");
        });
        // jButton2 saves the order with its part and picture.
        Sesion.edt(() -> Sesion.click(o, "jButton2"));
        // The order keeps the client chosen (here the generic one), whose name the list shows.
        assertEquals("CLIENTES VARIOS TOYOTA 2", Inventario.valor("SELECT CONCAT_WS(' ', c.NOMBRE_CLIENTE, o.MARCA, o.TIPO_SERVICIO) "
                + "FROM far_orden_taller o JOIN far_clientes c ON c.ID_CLIENTE = o.ID_CLIENTE WHERE o.ID_ORDEN_TALLER = " + id),
                TestSupport.messages().toString());
        assertEquals("CAMBIO DE ACEITE O11", Inventario.valor("SELECT DESCRIPCION FROM far_orden_taller_detalle WHERE ID_ORDEN_TALLER = " + id));
        // COUNT and the sum of non-empty images give "1 1" only if exactly one picture was stored
        // and it has bytes.
        assertEquals("1 1", Inventario.valor("SELECT CONCAT_WS(' ', COUNT(*), SUM(LENGTH(IMAGEN) > 0)) FROM far_ordenes_imagenes WHERE ID_ORDEN = " + id));
        // LoadTable reloads the list. Row lookup is then by id in column 0, and the client's name
        // is in column 2.
        Sesion.edt(a::LoadTable);
        JTable lista = Sesion.campo(a, "jTable1");
        assertEquals("CLIENTES VARIOS", lista.getValueAt(Inventario.elegir(lista, 0, id), 2));
    }

    @Test
    void unRepuestoSeSumaConSuIvaYLaTablaNoAceptaCeroUnidadesNiUnPrecioBajoElMinimoDelCliente() throws Exception {
        Inventario.producto("O11-T2", "ALINEADO O11", 5, 0, 95502);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET ID_TIPO_PRODUCTO = 3, PRECIO_VENTA_1 = 25 WHERE ID_PRODUCTO = 'O11-T2'");
        }
        // IVA at 13% (read at login).
        Venta.iva("0.13");
        // The finally resets the stored rate even if login fails, so later logins do not read 13%.
        try {
            Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Ordenes de Taller");
        } finally {
            Venta.iva("NULL");
        }
        ordenTallerNuevo o = nueva(Sesion.ventana(ordenesTallerAdministrador.class, 10), "CLIENTES VARIOS");
        repuesto(o, "O11-T2");
        // The table shows it without IVA (25); the total is with it, as stored.
        assertEquals("28.25", ((JTextField) Sesion.campo(o, "Total")).getText(), TestSupport.messages().toString());
        JTable repuestos = Sesion.campo(o, "tableProductos");
        // Confirmations are answered No for this edit only. The finally restores Yes, which other
        // tests rely on, such as Cerrar Orden.
        TestSupport.answer = JOptionPane.NO_OPTION;
        try {
            Sesion.edt(() -> {
                // Column 0 holds the units; zero is refused with the first message.
                repuestos.setValueAt("0", 0, 0);
                // 20 without IVA is below the client's minimum, price 1 with IVA (28.25): asked, and declined.
                repuestos.setValueAt("20", 0, 3);
            });
        } finally {
            TestSupport.answer = JOptionPane.YES_OPTION;
        }
        // The whole list holds both messages in order, showing that the price prompt was asked as
        // well.
        assertEquals("[El valor de las unidades no puede ser cero., El precio es menor al minimo precio de venta permitido, "
                + "¿Desea seguir agregando el producto?]", TestSupport.messages().toString());
    }

    @Test
    void cerrarOrdenFinalizaLaOrdenDeTaller() throws Exception {
        // Checks that Cerrar Orden marks the saved order as finished, both in its row and in the
        // administrator's list.
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Taller");
        ordenesTallerAdministrador a = Sesion.ventana(ordenesTallerAdministrador.class, 10);
        ordenTallerNuevo o = nueva(a, "CLIENTES VARIOS");
        String id = Sesion.campo(o, "idOrdenTrabajo");
        // jButton2 saves the order first, so there is a stored row for Cerrar Orden to finish.
        Sesion.edt(() -> Sesion.click(o, "jButton2"));
        // "Cerrar Orden", answered Yes, finalizes this order and the list shows it so.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        // "F 1" means ACTIVO is F and a finish date was set, since IS NOT NULL yields 1.
        assertEquals("F 1", Inventario.valor("SELECT CONCAT_WS(' ', ACTIVO, FECHA_FINALIZACION IS NOT NULL) FROM far_orden_taller "
                + "WHERE ID_ORDEN_TALLER = " + id), TestSupport.messages().toString());
        JTable lista = Sesion.campo(a, "jTable1");
        // In this list the id is in column 0 and the state in column 7.
        Sesion.edt(() -> assertEquals("FINALIZADA", lista.getValueAt(Inventario.elegir(lista, 0, id), 7)));
    }

    @Test
    void enterEnMedioDeLaFallaDelServicioLaDejaComoSeEscribio() throws Exception {
        // Opens the work order window directly, with no password step.
        ordenTrabajoNuevo o = orden();
        Sesion.despues(() -> Sesion.click(o, "jButton7"));
        ordenTrabajoNuevoServicios servicio = Sesion.ventana(ordenTrabajoNuevoServicios.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(servicio, "descripcion")).setText("LAPTOP O11");
            ((JTextField) Sesion.campo(servicio, "precio")).setText("10.00");
            JTextArea falla = Sesion.campo(servicio, "falla");
            falla.setText("NO ENCIENDE");
            // Enter typed after "NO": the area puts its line break there, and its release takes it out.
            falla.setCaretPosition(2);
            falla.replaceSelection("\n");
            // Inventario.tecla sends the Enter key to the area, after the line break that typing
            // would have inserted.
            Inventario.tecla(falla, KeyEvent.VK_ENTER);
            Sesion.click(servicio, "jButton1");
            servicio.dispose();
        });
        // Column 5 of the order's services table holds the fault text, which must come back
        // without the break.
        assertEquals("NO ENCIENDE", o.jTable2.getValueAt(0, 5));
    }

    @Test
    void unaSerieNoHalladaNoSeAgregaConLosDatosDeLaAnterior() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Seeds a sale, operation 95511, of product O11-P1 with warranty serial O11-S1. This
            // is what the serial search finds.
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('O11-P1', 'TALADRO O11', 2, 1, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "NOMBRE_CLIENTE, ESTADO) VALUES (95511, CURDATE(), 1, 11, '95511', 'JUAN O11', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                    + "PRECIO_VENTA, DESCRIPCION) VALUES (95511, 1, 1, 'O11-P1', 1, 50, 'TALADRO O11')");
            st.executeUpdate("INSERT INTO far_operaciones_garantias (ID_OPERACION, ID_PRODUCTO, CODIGO, DESCRIPCION) "
                    + "VALUES (95511, 'O11-P1', 'O11-S1', 'TALADRO O11')");
        }
        ordenTrabajoNuevo o = orden();
        Sesion.despues(() -> Sesion.click(o, "jButton4"));
        ordenTrabajoNuevoBuscar buscar = Sesion.ventana(ordenTrabajoNuevoBuscar.class, 10);
        JTextField serie = Sesion.campo(buscar, "noSerie");
        Sesion.edt(() -> {
            serie.setText("O11-S1");
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
            // The known serial fills the product name.
            assertEquals("TALADRO O11", ((JTextField) Sesion.campo(buscar, "nombreProducto")).getText());
            // A serial sold nowhere, then Agregar: nothing is added.
            serie.setText("O11-S2");
            // Enter with a serial that no sale holds, then jButton1 (Agregar): the name found
            // before must not be added.
            Inventario.tecla(serie, KeyEvent.VK_ENTER);
            Sesion.click(buscar, "jButton1");
            buscar.dispose();
        });
        // columnsAveriados stays empty, so nothing was added; its contents serve as the failure
        // text.
        assertEquals(0, o.columnsAveriados.size(), o.columnsAveriados.toString());
    }

    @Test
    void unaImagenGrandeDe16BitsPorCanalSeGuarda() throws Exception {
        // The color model holds 16 bits per sRGB channel. The 1200 by 1000 PNG written with it is
        // stored directly for order 95512.
        ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_USHORT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(cm, cm.createCompatibleWritableRaster(1200, 1000), false, null), "png", png);
        try (Connection c = TestSupport.connection();
             PreparedStatement st = c.prepareStatement("INSERT INTO far_ordenes_imagenes (ID_ORDEN, IMAGEN, EXTENSION, ORDEN) VALUES (95512, ?, 'png', 0)")) {
            st.setBytes(1, png.toByteArray());
            st.executeUpdate();
        }
        Sesion.ingresar("admin", "admin", 0);
        // Login sets FrameMain.conn, which the dialog is built on for order 95512. jButton1 saves
        // the pictures it loaded.
        Sesion.edt(() -> Sesion.click(new GalroTixImagenes(null, "", false, FrameMain.conn, "95512"), "jButton1"));
        // Saved again as a JPEG (its first bytes FFD8) within the size limit.
        assertEquals("FFD8", Inventario.valor("SELECT HEX(LEFT(IMAGEN, 2)) FROM far_ordenes_imagenes WHERE ID_ORDEN = 95512"),
                TestSupport.messages().toString());
    }

    /** When an order's pictures fail to load (here a lock wait timeout), saving says so and keeps the stored ones. */
    @Test
    void lasImagenesQueNoSeCarganNoSeBorranAlGuardar() throws Exception {
        // A small PNG stored for order 95513 is the picture that must survive the failed load.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement();
             PreparedStatement ps = c.prepareStatement("INSERT INTO far_ordenes_imagenes (ID_ORDEN, IMAGEN, EXTENSION, ORDEN) VALUES (95513, ?, 'png', 0)")) {
            st.executeUpdate("DELETE FROM far_ordenes_imagenes WHERE ID_ORDEN = 95513");
            ps.setBytes(1, png.toByteArray());
            ps.executeUpdate();
        }
        Sesion.ingresar("admin", "admin", 0);
        // The proxy passes every call on to FrameMain.conn. The only exception is a
        // prepareStatement whose SQL starts with "select b.id_orden_imagen", which throws a lock
        // wait timeout instead. The check is case-sensitive.
        Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            if (m.getName().equals("prepareStatement") && ((String) a[0]).startsWith("select b.id_orden_imagen")) {
                throw new SQLException("Lock wait timeout exceeded");
            }
            return m.invoke(FrameMain.conn, a);
        });
        // Clears earlier messages so only the save's report is compared.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(new GalroTixImagenes(null, "", false, falla, "95513"), "jButton1"));
        assertEquals("[java.lang.Exception: No se pudieron cargar las imagenes de la orden]", TestSupport.messages().toString());
        // The stored picture is still there after the save.
        assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_ordenes_imagenes WHERE ID_ORDEN = 95513"));
    }

    /** The administrator's Nueva Orden: its window, the order's type and the generic client (under that name) chosen. */
    private static ordenTallerNuevo nueva(ordenesTallerAdministrador a, String cliente) throws Exception {
        // jButton2 opens the new order. Client id 1 is what gets stored. The typed name is only
        // shown, so "CARLOS VEHICULO O11" is still saved as CLIENTES VARIOS.
        Sesion.edt(() -> Sesion.click(a, "jButton2"));
        ordenTallerNuevo o = Sesion.ventana(ordenTallerNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(o, "tipoOrden")).setSelectedIndex(2);
            ((JTextField) Sesion.campo(o, "txtIdCliente")).setText("1");
            ((JTextField) Sesion.campo(o, "nombreCliente")).setText(cliente);
        });
        return o;
    }

    /** A new work order's window, as the administrator's Nuevo opens it. */
    private static ordenTrabajoNuevo orden() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // The constructor gets the connection, branch and user that the login set in FrameMain.
        Sesion.edt(() -> new ordenTrabajoNuevo(f, FrameMain.conn, "", FrameMain.IdSucursal, FrameMain.idUsuario, false).setVisible(true));
        return Sesion.ventana(ordenTrabajoNuevo.class, 10);
    }

    /** One unit of the product added through the order's parts picker, which then closes. */
    private static void repuesto(ordenTallerNuevo o, String idProducto) throws Exception {
        // lps is the order's own parts picker, shown by jButton9.
        ListaProductosSalidaRequisicion lps = Sesion.campo(o, "lps");
        Sesion.despues(() -> Sesion.click(o, "jButton9"));
        Inventario.mostrada(lps, 10);
        Sesion.edt(() -> {
            lps.idProducto.setText(idProducto);
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("1");
            // jButton2 adds one unit of the product typed with Enter.
            lps.jButton2.doClick();
        });
        // After adding, the picker must hide and show again before it is closed and awaited
        // hidden.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
    }
}
