/*
 * Exercises internal requisitions: a manual one saved, printed and listed, two CSV loads, and a
 * new one whose header insert fails. Each data test seeds category 95179 with a product reached
 * through family 95181, marks branch 2 with APLICA_WMS = 1 and selects the category for it. cerrar
 * closes every window, reads off messages and sets APLICA_WMS of branch 2 back to 0. The GUI tests
 * go from the menu to the administrator window, press btnNuevo, and choose branch 2 and the
 * category in ralviLioNuevo before adding products. Results are read from far_obvevex_internas and
 * its detail rows.
 */
package RalviLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beansSucursales;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Reportes.Informe;

import Tools.Impresiones;
import Tools.TestSupport;

import Ventas.Venta;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The internal requisitions (menu Requisiciones Internas): Nuevo asks another branch for products of one category. */
class ralviLioAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 0 WHERE ID_SUCURSAL = 2");
        }
    }

    @Test
    void unaRequisicionNuevaGuardaLoPedidoALaOtraSucursal() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes rows from earlier runs, detail before header, so the single-value queries
            // below find one requisition only.
            st.executeUpdate("DELETE FROM far_obvevex_internas_detalle WHERE ID_PRODUCTO = 'R17-REQ'");
            st.executeUpdate("DELETE FROM far_obvevex_internas WHERE ID_PRODUCTO_CATEGORIA = 95179");
            st.executeUpdate("REPLACE INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (95179, 'LIMPIEZA R17')");
            // Family 95181 has no category itself but sits in group 95180, whose category is
            // 95179. R17-REQ therefore reaches LIMPIEZA R17 only through its family's group.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ID_PRODUCTO_CATEGORIA) "
                    + "VALUES (95180, 'HOGAR R17', NULL, 95179), (95181, 'DETERGENTES R17', 95180, NULL)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('R17-REQ', 'JABON R17', 1, 95181, 'A')");
            // The branch asked is one that keeps a warehouse (WMS) for that category.
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 1 WHERE ID_SUCURSAL = 2");
            st.executeUpdate("REPLACE INTO far_sucursales_productos_categorias (ID_SUCURSAL, ID_PRODUCTO_CATEGORIA, SELECCION) VALUES (2, 95179, 1)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones Internas");
        ralviLioAdministrador a = Sesion.ventana(ralviLioAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        ralviLioNuevo n = Sesion.ventana(ralviLioNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(n, "nombreSucursalRecibe")).setSelectedItem(new beansSucursales("2", "", ""));
            Informe.elegir(n, "idCategoria", "LIMPIEZA R17");
        });
        // Adds R17-REQ with a quantity of 4.
        Venta.agregar(n, "R17-REQ", "4");
        Sesion.edt(() -> {
            JTable lineas = Sesion.campo(n, "jTable1");
            // Exactly one line: code and name in columns 0 and 1, and the quantity 4.0 in column
            // 3.
            assertEquals("1 R17-REQ JABON R17 4.0", lineas.getRowCount() + " " + lineas.getValueAt(0, 0) + " " + lineas.getValueAt(0, 1) + " "
                    + lineas.getValueAt(0, 3));
            Sesion.click(n, "jButton6");
        });
        // Expected: issuing branch 1, receiving branch 2, 4 units and item state G.
        assertEquals("1 2 R17-REQ 4 G", Inventario.valor("SELECT CONCAT_WS(' ', a.ID_SUCURSAL, a.ID_SUCURSAL_RECIBE, d.ID_PRODUCTO, ROUND(d.UNIDADES_VENDIDAS), "
                + "d.ESTADO_ITEM) FROM far_obvevex_internas a JOIN far_obvevex_internas_detalle d ON d.ID_OPERACION = a.ID_OPERACION "
                + "WHERE a.ID_PRODUCTO_CATEGORIA = 95179"), String.valueOf(TestSupport.messages()));

        // Closed, the requisition prints what it asks the other branch for, and is listed under its number.
        String numero = Inventario.valor("SELECT NUM_DOCUMENTO FROM far_obvevex_internas WHERE ID_PRODUCTO_CATEGORIA = 95179");
        Sesion.edt(() -> Sesion.click(n, "jButton7"));
        // jButton7 opens a report viewer. Its text must hold the number, the receiving branch's
        // name, the category, the code above the name, and 4.00.
        String impreso = Impresiones.texto(Impresiones.reporte(Sesion.ventana(JasperViewerCustom.class, 10)));
        assertTrue(impreso.contains("REQUISICION INTERNA No. " + numero) && impreso.contains("SUCURSAL CENTRO") && impreso.contains("LIMPIEZA R17")
                && impreso.contains("R17-REQ\nJABON R17") && impreso.contains("4.00"), impreso);
        Inventario.cerrar(n);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(a, "jTable1");
            // Row 0 of the list must show the number and the receiving branch.
            assertEquals(numero + " SUCURSAL CENTRO", t.getValueAt(0, 1) + " " + t.getValueAt(0, 2));
        });
    }

    /** Cargar Csv skips a line whose quantity is empty, not a number or 0, and stores the lines after it. */
    @Test
    void laCargaCSVSigueTrasUnaCantidadInvalida() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_obvevex_internas_detalle WHERE ID_PRODUCTO = 'R56-CSV'");
            st.executeUpdate("REPLACE INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (95179, 'LIMPIEZA R17')");
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ID_PRODUCTO_CATEGORIA) "
                    + "VALUES (95180, 'HOGAR R17', NULL, 95179), (95181, 'DETERGENTES R17', 95180, NULL)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                    + "VALUES ('R56-CSV', 'JABON R56', 1, 95181, 'A')");
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 1 WHERE ID_SUCURSAL = 2");
            st.executeUpdate("REPLACE INTO far_sucursales_productos_categorias (ID_SUCURSAL, ID_PRODUCTO_CATEGORIA, SELECCION) VALUES (2, 95179, 1)");
        }
        // A temporary semicolon-separated file with a header row and four lines whose quantities
        // are abc, empty, 0 and 3.
        File csv = File.createTempFile("requisicion", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), "id_producto;unidades_vendidas\nR56-CSV;abc\nR56-CSV;\nR56-CSV;0\nR56-CSV;3\n");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones Internas");
        ralviLioAdministrador a = Sesion.ventana(ralviLioAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        ralviLioNuevo n = Sesion.ventana(ralviLioNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(n, "nombreSucursalRecibe")).setSelectedItem(new beansSucursales("2", "", ""));
            Informe.elegir(n, "idCategoria", "LIMPIEZA R17");
        });
        Sesion.despues(() -> Sesion.click(n, "btnCargarExcel"));
        ralviLioCargaCSV carga = Sesion.ventana(ralviLioCargaCSV.class, 10);
        Sesion.edt(() -> {
            // The file is set on the dialog directly. The archivo field carries only its name, and
            // txtSeparador must match the file's ';'.
            carga.file = csv;
            ((JTextField) Sesion.campo(carga, "archivo")).setText(csv.getName());
            ((JTextField) Sesion.campo(carga, "txtSeparador")).setText(";");
            Sesion.click(carga, "jButton2");
        });
        // Iniciar Carga is enabled again when the load is over.
        JTextArea log = Sesion.campo(carga, "log");
        JButton iniciar = Sesion.campo(carga, "jButton2");
        // Waits at most 10 seconds, in 100 ms steps, until the log has text and jButton2 is
        // enabled.
        for (int i = 0; i < 100 && (log.getText().isEmpty() || !iniciar.isEnabled()); i++) {
            Thread.sleep(100);
        }
        // Only the line with 3 may be stored. The log and the messages form the failure text.
        assertEquals("R56-CSV 3", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) FROM far_obvevex_internas_detalle "
                + "WHERE ID_PRODUCTO = 'R56-CSV'"), log.getText() + TestSupport.messages());
    }

    /** Cargar Csv reads a quantity grouped with commas as the program does everywhere: 1,000 is a thousand; the line after it loads too. */
    @Test
    void laCargaCSVLeeUnaCantidadConComas() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_obvevex_internas_detalle WHERE ID_PRODUCTO = 'R60-CSV'");
            st.executeUpdate("REPLACE INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (95179, 'LIMPIEZA R17')");
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ID_PRODUCTO_CATEGORIA) "
                    + "VALUES (95180, 'HOGAR R17', NULL, 95179), (95181, 'DETERGENTES R17', 95180, NULL)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO, ID_CATEGORIA_BIEN) "
                    + "VALUES ('R60-CSV', 'JABON R60', 1, 95181, 'A', 95179)");
            st.executeUpdate("UPDATE far_sucursales SET APLICA_WMS = 1 WHERE ID_SUCURSAL = 2");
            st.executeUpdate("REPLACE INTO far_sucursales_productos_categorias (ID_SUCURSAL, ID_PRODUCTO_CATEGORIA, SELECCION) VALUES (2, 95179, 1)");
        }
        File csv = File.createTempFile("requisicion", ".csv");
        csv.deleteOnExit();
        // With ';' as the separator the comma stays inside the quantity field, so 1,000 must be
        // read as 1000, followed by a line of 4.
        Files.writeString(csv.toPath(), "id_producto;unidades_vendidas\nR60-CSV;1,000\nR60-CSV;4\n");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones Internas");
        ralviLioAdministrador a = Sesion.ventana(ralviLioAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnNuevo"));
        ralviLioNuevo n = Sesion.ventana(ralviLioNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(n, "nombreSucursalRecibe")).setSelectedItem(new beansSucursales("2", "", ""));
            Informe.elegir(n, "idCategoria", "LIMPIEZA R17");
        });
        Sesion.despues(() -> Sesion.click(n, "btnCargarExcel"));
        ralviLioCargaCSV carga = Sesion.ventana(ralviLioCargaCSV.class, 10);
        Sesion.edt(() -> {
            carga.file = csv;
            ((JTextField) Sesion.campo(carga, "archivo")).setText(csv.getName());
            ((JTextField) Sesion.campo(carga, "txtSeparador")).setText(";");
            Sesion.click(carga, "jButton2");
        });
        JTextArea log = Sesion.campo(carga, "log");
        String sql = "SELECT GROUP_CONCAT(ROUND(UNIDADES_VENDIDAS) ORDER BY ID_TRANSACCION) FROM far_obvevex_internas_detalle WHERE ID_PRODUCTO = 'R60-CSV'";
        // Stops polling once the log has text or both lines are stored, and in any case after 10
        // seconds.
        for (int i = 0; i < 100 && log.getText().isEmpty() && !"1000,4".equals(Inventario.valor(sql)); i++) {
            Thread.sleep(100);
        }
        // The quantities in insertion order: 1000, then 4.
        assertEquals("1000,4", Inventario.valor(sql), log.getText());
    }

    /** A new requisition whose header insert keeps failing (here a constraint it breaks) says so once and is not tried again under the same id. */
    @Test
    void unEncabezadoQueNoSeGuardaNoSeIntentaSinFin() throws Exception {
        Sesion.ingresar("admin", "admin", 0);
        // A single-slot array so the handler lambda can count header inserts.
        int[] intentos = new int[1];
        // Every Connection call is forwarded to FrameMain.conn. Only statements returned by
        // createStatement are wrapped.
        Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            Object r = m.invoke(FrameMain.conn, a);
            return !m.getName().equals("createStatement") ? r : Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] {Statement.class}, (q, n, b) -> {
                // The '(' right after the table name limits the match to the header insert, not
                // far_obvevex_internas_detalle. The first match fails with a constraint-style
                // SQLException, and a second match fails the test.
                if (n.getName().equals("executeUpdate") && ((String) b[0]).startsWith("INSERT INTO far_obvevex_internas(")) {
                    if (++intentos[0] > 1) {
                        throw new AssertionError("the header insert is tried again under the same id");
                    }
                    throw new SQLException("Cannot add or update a child row");
                }
                return n.invoke(r, b);
            });
        });
        TestSupport.messages();
        // Building the form on the event thread is what makes the header insert attempt, through
        // the failing connection.
        Sesion.edt(() -> new ralviLioNuevo(null, falla, "1", "CASA MATRIZ", "admin", true, ""));
        // Exactly one attempt, and exactly one message holding the exception text.
        assertEquals(1, intentos[0]);
        assertEquals("[Cannot add or update a child row]", TestSupport.messages().toString());
    }
}
