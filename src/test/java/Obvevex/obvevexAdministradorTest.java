/*
 * Exercises requisitions and production requisitions through their administrator, new-document and
 * product-picker screens. It checks both the program's messages and the rows saved in far_obvevex,
 * far_obvevex_produccion and their detail tables. Each test seeds its product, plus a raw-material
 * use, client or branch flag where needed, then drives the screens on the event thread. The
 * private helpers agregar, fila and requisicion bundle the picker round trip, the row search in an
 * administrator's table and the shared header and line filling. Each document's id is read from
 * its screen before saving, so later queries can find its rows.
 */
package Obvevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansGenericoString;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaProduccionAgregar;
import Listas.ListaProductosSalidaRequisicion;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class obvevexAdministradorTest {

    /**
     * Runs after each test: it closes the windows still open and reads pending messages, so a
     * later test's exact message assertions start from an empty list.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * This is a filler for a picker window whose method may throw checked exceptions, which lets
     * the lambdas passed to agregar throw them.
     */
    interface Relleno<T> {
        void en(T lista) throws Exception;
    }

    /** Opens the screen's product picker (its button boton), fills it once, then closes it when it comes back. */
    private static <T extends Window> void agregar(Window o, String boton, Class<T> clase, Relleno<T> relleno) throws Exception {
        // The button click is queued with Sesion.despues, and the picker is then awaited as a
        // window belonging to o.
        Sesion.despues(() -> Sesion.click(o, boton));
        T lista = Inventario.ventana(clase, o);
        // The filler runs once on the event thread. The waits after it expect the picker to hide,
        // then show again, then be closed and hidden, in that order.
        Sesion.edt(() -> relleno.en(lista));
        Inventario.oculta(lista, 5);
        Inventario.mostrada(lista, 10);
        Inventario.cerrar(lista);
        Inventario.oculta(lista, 5);
    }

    /** The row of the administrator's table whose column col holds valor. */
    private static int fila(JTable t, int col, String valor) {
        for (int r = 0; r < t.getRowCount(); r++) {
            // Cells are compared as text through String.valueOf, so numeric ids and null cells
            // match by their printed form. The first matching row wins, and -1 comes back when
            // none matches.
            if (valor.equals(String.valueOf(t.getValueAt(r, col)))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * A requisition's line gets a description of its own; the requisition is refused without its
     * number (the program's message), then saved with it: its line kept ('G'), listed as active. A production requisition loads a raw material at its average
     * cost, is saved and listed, and annulling it annuls its lines too.
     */
    @Test
    void unaRequisicionSeGuardaYSuRequisicionDeProduccionCargaLaMateriaPrima() throws Exception {
        // 0.25 is the cost that the production requisition later shows and stores per unit.
        Inventario.producto("P13-RQ1", "TORNILLO P13", 0.25, 40, 95301);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95301, 'ENSAMBLE P13')");
            // Description editing is turned off for the product; even so, the double click below
            // opens the description editor, and the saved line keeps the edited text.
            st.executeUpdate("UPDATE far_productos SET EDITAR_DESCRIPCION = 'No' WHERE ID_PRODUCTO = 'P13-RQ1'");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones");
        obvevexAdministrador a = Sesion.ventana(obvevexAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton5"));
        obvevexNuevo o = Sesion.ventana(obvevexNuevo.class, 10);
        // The operation id is read before saving, so the queries below can find the header and its
        // lines.
        String id = Sesion.campo(o, "idOperacion");
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(o, "idCliente")).setText("1");
            ((JComboBox<?>) Sesion.campo(o, "bodega")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(o, "tipoDocumento")).setSelectedIndex(1);
        });
        // Enter loads the typed code, 3 units are entered and jButton2 adds the line.
        agregar(o, "jButton3", ListaProductosSalidaRequisicion.class, lps -> {
            lps.idProducto.setText("P13-RQ1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("3");
            lps.jButton2.doClick();
        });
        // A double click on the line's name edits its description.
        JTable lineas = Sesion.campo(o, "jTable1");
        // A double click is built by hand, clickCount 2 on row 0 column 1, and handed to every
        // mouse listener of the table, since changing the selection fires no click. It is queued
        // via Sesion.despues because it opens the description editor.
        Sesion.despues(() -> {
            lineas.changeSelection(0, 1, false, false);
            MouseEvent dobleClic = new MouseEvent(lineas, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false);
            for (MouseListener l : lineas.getMouseListeners()) {
                l.mouseClicked(dobleClic);
            }
        });
        obvevexNuevoEditarDescripcion editar = Inventario.ventana(obvevexNuevoEditarDescripcion.class, o);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(editar, "descripcion")).setText("TORNILLO P13 DE 2 PULGADAS");
            Sesion.click(editar, "jButton1");
        });
        // The editor must be hidden before the header fields are touched again.
        Inventario.oculta(editar, 5);
        Sesion.edt(() -> {
            JTextField vendedor = Sesion.campo(o, "idVendedor");
            vendedor.setText("admin");
            // The key press after setting the text drives the seller field's lookup, as with the
            // picker codes.
            Inventario.tecla(vendedor, KeyEvent.VK_N);
        });
        // Reading the messages empties the list, so the exact list asserted after the save holds
        // only what this save shows.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        assertEquals("[Debe de digitar el Número de Requisición.]", TestSupport.messages().toString());
        // The refused save leaves a header row with state A and an empty number: CONCAT yields
        // just "A" only when NUM_DOCUMENTO is an empty string, since a NULL would make the whole
        // CONCAT NULL.
        assertEquals("A", Inventario.valor("SELECT CONCAT(ESTADO, NUM_DOCUMENTO) FROM far_obvevex WHERE ID_OPERACION = " + id));

        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(o, "noRequisicion")).setText("RQ-P13");
            Sesion.click(o, "jButton6");
        });
        // Once the number is given, the same save stores it with client 1 and seller admin, and
        // the line keeps its 3 units, state G and the edited description.
        assertEquals("RQ-P13 1 admin", Inventario.valor("SELECT CONCAT_WS(' ', NUM_DOCUMENTO, ID_CLIENTE, ID_VENDEDOR) FROM far_obvevex WHERE ID_OPERACION = " + id));
        assertEquals("P13-RQ1 3 G TORNILLO P13 DE 2 PULGADAS", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS), ESTADO_ITEM, "
                + "DESCRIPCION) FROM far_obvevex_detalle WHERE ID_OPERACION = " + id));
        Inventario.cerrar(o);
        JTable t = Sesion.campo(a, "tablaObvevex");
        Sesion.edt(() -> {
            // In this administrator, column 1 holds the number and column 6 the state text;
            // jButton4 then opens the print.
            int r = fila(t, 1, "RQ-P13");
            assertEquals("Activa", t.getValueAt(r, 6));
            t.setRowSelectionInterval(r, r);
            Sesion.click(a, "jButton4");
        });
        // Its print with IVA shows the line.
        JasperViewerCustom vista = Sesion.ventana(JasperViewerCustom.class, 20);
        // The report's text is read from the viewer so the number and the product's name can be
        // searched in it; the whole text serves as the failure message.
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        assertTrue(texto.contains("RQ-P13") && texto.contains("TORNILLO P13"), texto);
        Inventario.cerrar(vista);

        // The production requisition of the same branch.
        Sesion.menu(f, "Requisiciones de Producción");
        obvevexProduccionAdministrador p = Sesion.ventana(obvevexProduccionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(p, "jButton5"));
        obvevexProduccionNuevo pn = Sesion.ventana(obvevexProduccionNuevo.class, 10);
        String idp = Sesion.campo(pn, "idOperacion");
        // The warehouse and the raw-material use are chosen before the code is typed; the use is
        // selected with a bean holding its id and an empty name.
        agregar(pn, "jButton3", ListaProduccionAgregar.class, lps -> {
            ((JComboBox<?>) Sesion.campo(lps, "BodegaCombo")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(lps, "utilizacionMP")).setSelectedItem(new beansGenericoString("95301", ""));
            // The 8* prefix sets the units to 8, and Enter alone adds the line, as the 8.0 units
            // read next show.
            lps.idProducto.setText("8*P13-RQ1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
        });
        JTable detalle = Sesion.campo(pn, "jTable1");
        // The line shows the product's average cost.
        Sesion.edt(() -> assertEquals("8.0 TORNILLO P13 0.25", detalle.getValueAt(0, 0) + " " + detalle.getValueAt(0, 1) + " " + detalle.getValueAt(0, 3)));
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(pn, "noRequisicion")).setText("RP-P13");
            Sesion.click(pn, "jButton6");
        });
        // Its total is the materials' cost, 8 x 0.25.
        assertEquals("RP-P13 A 2.00", Inventario.valor("SELECT CONCAT_WS(' ', NUM_DOCUMENTO, ESTADO, TOTAL_CON_IVA) FROM far_obvevex_produccion WHERE ID_OPERACION = " + idp));
        // The stored unit cost is the sum of PRECIO_PROMEDIO and PRECIO_PROMEDIO_RETACEO, which
        // rounds to 0.25, on a line tied to use 95301 and in state G.
        assertEquals("P13-RQ1 8 0.25 95301 G", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS), ROUND(PRECIO_PROMEDIO + PRECIO_PROMEDIO_RETACEO, 2), "
                + "ID_MP_UTILIZACION, ESTADO_ITEM) FROM far_obvevex_produccion_detalle WHERE ID_OPERACION = " + idp));
        Inventario.cerrar(pn);

        JTable tp = Sesion.campo(p, "tablaObvevex");
        Sesion.edt(() -> {
            // This administrator's state sits in column 3 and reads Activo; jButton3 annuls the
            // selected requisition after a confirmation whose question is recorded among the
            // messages.
            int r = fila(tp, 1, "RP-P13");
            assertEquals("Activo", tp.getValueAt(r, 3));
            tp.setRowSelectionInterval(r, r);
            Sesion.click(p, "jButton3");
        });
        assertTrue(TestSupport.messages().contains("Esta Seguro que desea anular esta Salida ?"));
        // Annulling sets N on both the header and its line, read together through the join on
        // ID_OPERACION.
        assertEquals("N N", Inventario.valor("SELECT CONCAT_WS(' ', a.ESTADO, b.ESTADO_ITEM) FROM far_obvevex_produccion a, far_obvevex_produccion_detalle b "
                + "WHERE a.ID_OPERACION = b.ID_OPERACION AND a.ID_OPERACION = " + idp));
    }

    /** Fills the new requisition's warehouse, document type, number and seller, and adds 2 units of the product. */
    private static void requisicion(obvevexNuevo o, String numero, String producto) throws Exception {
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(o, "bodega")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(o, "tipoDocumento")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(o, "noRequisicion")).setText(numero);
            // The client is not set here; each caller fills idCliente or picks a client before
            // calling.
            JTextField vendedor = Sesion.campo(o, "idVendedor");
            vendedor.setText("admin");
            Inventario.tecla(vendedor, KeyEvent.VK_N);
        });
        // 2 units of the given product go through the same picker round trip as in the first test.
        agregar(o, "jButton3", ListaProductosSalidaRequisicion.class, lps -> {
            lps.idProducto.setText(producto);
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("2");
            lps.jButton2.doClick();
        });
    }

    /** A new requisition, once saved, previews from its own window. */
    @Test
    void unaRequisicionNuevaGuardadaSeVePorPantalla() throws Exception {
        Inventario.producto("P44-RQ1", "ARANDELA P44", 0.5, 20, 95304);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones");
        obvevexAdministrador a = Sesion.ventana(obvevexAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton5"));
        obvevexNuevo o = Sesion.ventana(obvevexNuevo.class, 10);
        Sesion.edt(() -> ((JTextField) Sesion.campo(o, "idCliente")).setText("1"));
        requisicion(o, "RQ-V44", "P44-RQ1");
        // jButton6 saves, then jButton1 opens the preview; the messages become the failure text,
        // so a refused save explains a missing number in the report.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        Sesion.edt(() -> Sesion.click(o, "jButton1"));
        JasperViewerCustom vista = Sesion.ventana(JasperViewerCustom.class, 20);
        assertTrue(Impresiones.texto(Impresiones.reporte(vista)).contains("RQ-V44"), TestSupport.messages().toString());
        Inventario.cerrar(vista);
    }

    /** At a large-taxpayer branch, a requisition of an exempt product for a client who is not one keeps the exempt amount in its total. */
    @Test
    void unaRequisicionExentaDeGranContribuyenteGuardaSuTotal() throws Exception {
        // The product is made exempt with GRAVADO No, the client is not a large taxpayer, and
        // branch 1 is switched to one: this is the combination under test.
        Inventario.producto("P44-RQ2", "MANUAL P44", 1, 20, 95311);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_productos SET GRAVADO = 'No' WHERE ID_PRODUCTO = 'P44-RQ2'");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (95344, 'TALLER EXENTO P44', 1, '95344-1', 'No', 'A')");
            st.executeUpdate("UPDATE far_sucursales SET GRAN_CONTRIBUYENTE = 'Si' WHERE ID_SUCURSAL = 1");
        }
        String id;
        // The branch flag is reset in finally, so a failure in the screens can't leave branch 1
        // marked for later tests; the assertion runs only after the reset.
        try {
            FrameMain f = Sesion.ingresar("admin", "admin", 0);
            Sesion.menu(f, "Requisiciones");
            obvevexAdministrador a = Sesion.ventana(obvevexAdministrador.class, 10);
            Sesion.edt(() -> Sesion.click(a, "jButton5"));
            obvevexNuevo o = Sesion.ventana(obvevexNuevo.class, 10);
            id = Sesion.campo(o, "idOperacion");
            // jButton7 opens the client list; the name is searched with a key press, and Enter
            // picks the match, the seeded client.
            Sesion.despues(() -> Sesion.click(o, "jButton7"));
            ListaClientesSalidaFactura clientes = Inventario.ventana(ListaClientesSalidaFactura.class, o);
            Sesion.edt(() -> {
                JTextField nombre = Sesion.campo(clientes, "Nombre");
                nombre.setText("exento p44");
                Inventario.tecla(nombre, KeyEvent.VK_A);
                Inventario.tecla(nombre, KeyEvent.VK_ENTER);
            });
            Inventario.oculta(clientes, 5);
            requisicion(o, "RQ-E44", "P44-RQ2");
            Sesion.edt(() -> Sesion.click(o, "jButton6"));
        } finally {
            try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE far_sucursales SET GRAN_CONTRIBUYENTE = 'No' WHERE ID_SUCURSAL = 1");
            }
        }
        // The sum of the lines' EXENTA equals the header's TOTAL_CON_IVA, 20.00, for client 95344,
        // so the exempt amount is kept with no IVA added.
        assertEquals("95344 20.00 20.00", Inventario.valor("SELECT CONCAT_WS(' ', a.ID_CLIENTE, ROUND(SUM(b.EXENTA), 2), a.TOTAL_CON_IVA) FROM far_obvevex a "
                + "JOIN far_obvevex_detalle b ON b.ID_OPERACION = a.ID_OPERACION WHERE a.ID_OPERACION = " + id), TestSupport.messages().toString());
    }

    /** Zero units typed in a requisition's line are refused with the screen's message; the line keeps its units. */
    @Test
    void unaRequisicionNoAceptaCeroUnidades() throws Exception {
        Inventario.producto("P50-RQ1", "TUERCA P50", 0.5, 20, 95360);
        Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Requisiciones");
        obvevexAdministrador a = Sesion.ventana(obvevexAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton5"));
        obvevexNuevo o = Sesion.ventana(obvevexNuevo.class, 10);
        String id = Sesion.campo(o, "idOperacion");
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(o, "idCliente")).setText("1");
            ((JComboBox<?>) Sesion.campo(o, "bodega")).setSelectedIndex(1);
        });
        agregar(o, "jButton3", ListaProductosSalidaRequisicion.class, lps -> {
            lps.idProducto.setText("P50-RQ1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
            lps.Cantidad.setText("3");
            lps.jButton2.doClick();
        });
        TestSupport.messages();
        // Typing 0 into the units cell (column 0) goes through the table's edit handling, which
        // shows the message and leaves the stored units at 3.
        Sesion.edt(() -> ((JTable) Sesion.campo(o, "jTable1")).setValueAt("0", 0, 0));
        assertEquals("[El valor de las unidades no puede ser cero.]", TestSupport.messages().toString());
        assertEquals("3", Inventario.valor("SELECT ROUND(UNIDADES_VENDIDAS) FROM far_obvevex_detalle WHERE ID_OPERACION = " + id));
    }

    /** Zero units typed in a production requisition's line are refused with the screen's message; the line keeps its units. */
    @Test
    void unaRequisicionDeProduccionNoAceptaCeroUnidades() throws Exception {
        Inventario.producto("P50-RQ2", "ARANDELA P50", 0.25, 40, 95370);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION) VALUES (95370, 'ENSAMBLE P50')");
        }
        Sesion.menu(Sesion.ingresar("admin", "admin", 0), "Requisiciones de Producción");
        obvevexProduccionAdministrador p = Sesion.ventana(obvevexProduccionAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(p, "jButton5"));
        obvevexProduccionNuevo pn = Sesion.ventana(obvevexProduccionNuevo.class, 10);
        String idp = Sesion.campo(pn, "idOperacion");
        agregar(pn, "jButton3", ListaProduccionAgregar.class, lps -> {
            ((JComboBox<?>) Sesion.campo(lps, "BodegaCombo")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(lps, "utilizacionMP")).setSelectedItem(new beansGenericoString("95370", ""));
            lps.idProducto.setText("8*P50-RQ2");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
        });
        TestSupport.messages();
        // This is the same zero check on the production line; its stored units stay at 8, from the
        // 8* prefix.
        Sesion.edt(() -> ((JTable) Sesion.campo(pn, "jTable1")).setValueAt("0", 0, 0));
        assertEquals("[El valor de las unidades no puede ser cero.]", TestSupport.messages().toString());
        assertEquals("8", Inventario.valor("SELECT ROUND(UNIDADES_VENDIDAS) FROM far_obvevex_produccion_detalle WHERE ID_OPERACION = " + idp));
    }
}
