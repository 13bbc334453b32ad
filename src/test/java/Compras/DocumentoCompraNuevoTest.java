/*
 * Drives new purchases through the purchases administrator and checks what the saves write to the
 * database. Tests log in, open a new purchase, fill its header, add products through the picker
 * windows and save with jButton6. IVA is set to 13% before each test and reset after it.
 * proveedor, nuevaCompra, encabezado and productos are static helpers; proveedor is also used by
 * the return test. Further tests cover a purchase with no supplier, the copy of a partly used
 * purchase, the electronic document for an excluded subject, and the administrator's list after
 * sorting and after a new search.
 */
package Compras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosCompra;

import Tools.ConstantesSistema;
import Tools.TestSupport;

import Ventas.Venta;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sv.com.wingssystems.svfe.Hacienda;

/** A purchase entered from the purchases administrator, as the Compras menu opens it. */
public class DocumentoCompraNuevoTest {

    @BeforeEach
    void conIva() throws Exception {
        // Totals below are computed at this 13%: for example, 22.00 taxed gives 2.86 IVA and 24.86
        // in all.
        Venta.iva("0.13");
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        // Runs after every test, failed or not, so the 13% set before it is undone.
        Venta.iva("NULL");
    }

    /** A supplier (credit days dias) for the tests of the purchases. */
    static void proveedor(int id, int dias) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // REPLACE keeps one supplier per id across runs. DIAS_CREDITO is what a credit
            // purchase from it copies, as the 30 saved for supplier 10001 below shows.
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, DIAS_CREDITO, GRAN_CONTRIBUYENTE, ACTIVO) VALUES ("
                             + id + ", 'PROVEEDOR " + id + "', " + dias + ", 'No', 'A')");
        }
    }

    /** The new purchase the administrator opens. */
    public static DocumentoCompraNuevo nuevaCompra() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Compras");
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        assertNotNull(a);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        return Sesion.ventana(DocumentoCompraNuevo.class, 10);
    }

    /** Type, number, supplier and payment form of the purchase. */
    public static void encabezado(DocumentoCompraNuevo d, String tipo, String numero, int proveedor, int formaPago) throws Exception {
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(d, "tipoDocumento")).setSelectedItem(new beansTipoDocumentos(tipo));
            ((JTextField) Sesion.campo(d, "noDocumento")).setText(numero);
            // Only the id is set on the dialog; buscarProveedor then runs the dialog's own
            // supplier lookup before the payment form is picked by index.
            d.setIdProveedor(String.valueOf(proveedor));
            d.buscarProveedor(false);
            ((JComboBox<?>) Sesion.campo(d, "formaPago")).setSelectedIndex(formaPago);
        });
    }

    /** The products picked one after another (code, units, cost); the next picker is closed. */
    public static void productos(DocumentoCompraNuevo d, String[][] lineas) throws Exception {
        // The first picker is opened through Sesion.despues rather than Sesion.edt, and the loop
        // then finds each picker window itself.
        Sesion.despues(() -> Sesion.click(d, "jButton3"));
        ListaProductosCompra anterior = null;
        for (String[] linea : lineas) {
            // anterior is null for the first line and after that the picker used for the previous
            // line. After the last line it goes to cerrarSiguiente.
            ListaProductosCompra lista = Inventario.siguiente(ListaProductosCompra.class, anterior);
            Sesion.edt(() -> {
                JTextField codigo = Sesion.campo(lista, "idProducto");
                codigo.setText(linea[0]);
                // Enter is released on the code before quantity and cost are filled, and jButton2
                // adds the line.
                Inventario.tecla(codigo, KeyEvent.VK_ENTER);
                ((JTextField) Sesion.campo(lista, "Cantidad")).setText(linea[1]);
                ((JTextField) Sesion.campo(lista, "Costo")).setText(linea[2]);
                Sesion.click(lista, "jButton2");
            });
            anterior = lista;
        }
        Inventario.cerrarSiguiente(ListaProductosCompra.class, anterior);
    }

    @Test
    void unaCompraDeDosProductosSubeLasExistenciasYGuardaSusLineas() throws Exception {
        Inventario.producto("P10-A", "TUERCA P10", 2.5, 10, 10001);
        Inventario.producto("P10-B", "ARANDELA P10", 4, 5, 10002);
        proveedor(10001, 30);
        DocumentoCompraNuevo d = nuevaCompra();
        encabezado(d, "1", "F-10001", 10001, 2);
        productos(d, new String[][] {{"P10-A", "4", "3"}, {"P10-B", "2", "5"}});
        Sesion.edt(() -> {
            // 4 × 3 = 12.00 and 2 × 5 = 10.00 make 22.00 taxed; adding 13% (2.86) gives 24.86.
            assertEquals("24.86", ((JTextField) Sesion.campo(d, "Total")).getText());
            Sesion.click(d, "jButton6");
        });

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'F-10001'");
        // Header: type 1, state A, supplier 10001, payment form 2, the supplier's 30 credit days,
        // 22.00 taxed, 24.86 total and CARGAR_INVENTARIO 1.
        assertEquals("1|A|10001|2|30|22.00|24.86|1",
                     Inventario.valor("SELECT CONCAT_WS('|', ID_TIPO_OPERACION, ESTADO, ID_PROVEEDOR, ID_FORMA_PAGO, DIAS_CREDITO, TOTAL_GRAVADO, "
                                      + "TOTAL_CON_IVA, CARGAR_INVENTARIO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // Each line stores its cost with IVA (3 × 1.13 = 3.39, 5 × 1.13 = 5.65), while GRAVADA
        // keeps units × cost before IVA.
        assertEquals("P10-A:4.0000:3.390000:12.00,P10-B:2.0000:5.650000:10.00",
                     Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(':', ID_PRODUCTO, UNIDADES_RECIBIDAS, PRECIO_COMPRA, GRAVADA) ORDER BY CORRELATIVO) "
                                      + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        // Stock rises from the starting 10 to 14, and from 5 to 7.
        assertEquals("14", Inventario.valor("SELECT ROUND(obtenerStock(1, 'P10-A'))"));
        assertEquals("7", Inventario.valor("SELECT ROUND(obtenerStock(1, 'P10-B'))"));
        // (10 x 2.50 + 4 x 3.00) / 14
        assertEquals("2.6429", Inventario.valor("SELECT ROUND(PRECIO_PROMEDIO, 4) FROM far_productos WHERE ID_PRODUCTO = 'P10-A'"));
        // The product keeps its supplier and the cost it set (the suggested orders read them).
        assertEquals("10001|3.390000|0|" + id, Inventario.valor("SELECT CONCAT_WS('|', ID_PROVEEDOR, ROUND(PRECIO_COSTO, 6), PRECIO_COSTO_ANTERIOR, "
                                                                + "ID_OPERACION) FROM far_productos_proveedores WHERE ID_PRODUCTO = 'P10-A'"));
    }

    @Test
    void unaCompraSinProveedorSeRechaza() throws Exception {
        Inventario.producto("P10-C", "PERNO P10", 1, 3, 10003);
        DocumentoCompraNuevo d = nuevaCompra();
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(d, "tipoDocumento")).setSelectedItem(new beansTipoDocumentos("1"));
            ((JTextField) Sesion.campo(d, "noDocumento")).setText("F-10003");
            ((JComboBox<?>) Sesion.campo(d, "formaPago")).setSelectedIndex(1);
        });
        productos(d, new String[][] {{"P10-C", "1", "1"}});
        // Reading the messages here drops those left by the header and picker steps, so only the
        // save's refusal is compared.
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(d, "jButton6"));
        assertEquals("[Debe de Seleccionar el proveedor]", TestSupport.messages().toString());
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'F-10003'"));
        // Nothing was written and the dialog is still open.
        assertTrue(d.isShowing());
    }

    /** A copy of a purchase whose units were partly used (sold from its lots) starts with none used. */
    @Test
    void laCopiaDeUnaCompraNoTraeSusUnidadesUtilizadas() throws Exception {
        Inventario.producto("P10-E", "CLAVO P10", 1, 0, 10009);
        proveedor(10009, 0);
        DocumentoCompraNuevo d = nuevaCompra();
        encabezado(d, "1", "F-10009", 10009, 1);
        productos(d, new String[][] {{"P10-E", "5", "1"}});
        Sesion.edt(() -> Sesion.click(d, "jButton6"));
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'F-10009'");
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // After the save, 3 of the 5 units are marked as used directly in the line.
            st.executeUpdate("UPDATE far_operaciones_detalle SET UNIDADES_UTILIZADAS = 3 WHERE ID_OPERACION = " + id);
        }
        Inventario.cerrar(d);
        // The dialog is closed, and the test waits for it to be hidden before using the
        // administrator that nuevaCompra left open.
        Inventario.oculta(d, 5);
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        Sesion.edt(() -> {
            // Selects the original by its id in column 14 and duplicates it.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 14, id);
            Sesion.click(a, "btnDuplicar");
        });
        DocumentoCompraNuevo copia = Sesion.ventana(DocumentoCompraNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(copia, "noDocumento")).setText("F-10009-C");
            Sesion.click(copia, "jButton6");
        });
        // The copy keeps the 5 units received but starts with 0 used, not the original's 3.
        assertEquals("5.0000|0.00000", Inventario.valor("SELECT CONCAT_WS('|', d.UNIDADES_RECIBIDAS, d.UNIDADES_UTILIZADAS) FROM far_operaciones o "
                                                        + "JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION WHERE o.FACTURA_PROVEEDOR = 'F-10009-C'"));
    }

    /** From an excluded subject (202) no IVA is charged, and the purchase's DTE (14) is signed, sent and sealed. */
    @Test
    void unaCompraASujetoExcluidoEnviaSuDTE() throws Exception {
        Inventario.producto("P10-S", "SERVICIO P10", 1, 0, 10008);
        proveedor(10008, 0);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Hacienda.iniciar runs on the test connection. The supplier then gets the NIT,
            // activity and address that the document carries.
            Hacienda.iniciar(c);
            st.executeUpdate("UPDATE far_proveedores SET NIT = '0614-010203-101-8', GIRO = 'AGRICULTOR', DIRECCION = 'CANTON EL ROSARIO' "
                             + "WHERE ID_PROVEEDOR = 10008");
        }
        DocumentoCompraNuevo d = nuevaCompra();
        encabezado(d, "202", "SE-10008", 10008, 1);
        productos(d, new String[][] {{"P10-S", "2", "25"}});
        // The flag that turns on electronic documents for the branch is a static field written
        // through reflection; setAccessible lets the test write it whatever its access.
        Field dte = ConstantesSistema.class.getDeclaredField("APLICA_FACTURA_ELECTRONICA_SUCURSAL");
        dte.setAccessible(true);
        dte.set(null, true);
        try {
            Sesion.edt(() -> {
                // 2 × 25 = 50.00, with no IVA added for type 202.
                assertEquals("50.00", ((JTextField) Sesion.campo(d, "Total")).getText());
                Sesion.click(d, "jButton6");
            });
        } finally {
            // Turned off in finally, so a failed assertion does not leave electronic documents on
            // for later tests.
            dte.set(null, false);
        }
        assertTrue(TestSupport.messages().contains("DTE aceptado por ministerio de hacienda"));
        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'SE-10008'");
        assertEquals("50.00|0.0000", Inventario.valor("SELECT CONCAT_WS('|', TOTAL_CON_IVA, IVA) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // The stored seal is 40 characters long.
        assertEquals("40", Inventario.valor("SELECT LENGTH(SELLO_RECIBIDO) FROM far_operaciones_dte WHERE ID_OPERACION = " + id));
        // The document is fetched back from Hacienda.mh by its generation code and checked for
        // type 14 and a purchase total of 50.
        JsonNode recibido = Hacienda.mh.documento(Inventario.valor("SELECT CODIGO_GENERACION FROM far_operaciones_dte WHERE ID_OPERACION = " + id));
        assertEquals("14", recibido.get("identificacion").get("tipoDte").asText());
        assertEquals(50.0, recibido.get("resumen").get("totalCompra").asDouble(), 0.001);
    }

    /** A purchase of today in the administrator's list, numbered XC-id. */
    static void compraDeHoy(int id) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Today's date from Inventario.HOY and supplier 0 put the purchase into the
            // administrator's list of today. The number XC-id lets a NoDoc search find it, and
            // REPLACE keeps reruns to one row.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_PROVEEDOR, ID_FORMA_PAGO, ESTADO, "
                             + "FECHA_OPERACION, FACTURA_PROVEEDOR, ID_USUARIO) VALUES (" + id + ", 1, 1, 0, 1, 'A', " + Inventario.HOY + ", 'XC-" + id + "', 'admin')");
        }
    }

    /** The list sorted by a column shows every purchase a new search brings. */
    @Test
    void laListaOrdenadaMuestraLaNuevaBusqueda() throws Exception {
        compraDeHoy(946101);
        compraDeHoy(946102);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Compras");
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        JTable lista = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "NoDoc")).setText("XC-94610");
            Sesion.click(a, "jButton2");
            // Sorting on column 6 leaves a RowSorter in place when the next search refills the
            // list.
            lista.getRowSorter().toggleSortOrder(6);
        });
        // A third purchase is added after the first search; the second search must bring all 3
        // rows while the sort is still set.
        compraDeHoy(946103);
        Sesion.edt(() -> {
            Sesion.click(a, "jButton2");
            assertEquals(3, lista.getRowCount());
        });
    }

    /** After a new search nothing is selected: Eliminar asks for a row and leaves the purchase chosen before. */
    @Test
    void trasBuscarEliminarNoBorraLaCompraElegidaAntes() throws Exception {
        compraDeHoy(946111);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Compras");
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(a, "NoDoc")).setText("XC-946111");
            Sesion.click(a, "jButton2");
            // The row is selected by its id in column 14, and then a second search runs, after
            // which no row is selected.
            Inventario.elegir(Sesion.campo(a, "jTable1"), 14, "946111");
            Sesion.click(a, "jButton2");
            Sesion.click(a, "btnEliminar");
        });
        // The purchase chosen before is still in state A, and the user was asked to pick a row.
        assertEquals("A", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = 946111"));
        assertTrue(TestSupport.messages().contains("Debe de Seleccionar un elemento de la lista !"));
    }
}
