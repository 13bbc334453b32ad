/*
 * Opens each listing screen from the menu, asks for the on-screen preview, and reads the report
 * text to find rows seeded once for the whole class. `datos` inserts clients, a branch, a
 * supplier, a family, a brand, a type, a unit and a product under id 7701, then logs in once. The
 * shared frame `f` is used by both cases. `listar` is the common path: menu, format "Vista",
 * generate, read the viewer's text, then close both windows. The PDF case instead chooses "Pdf"
 * and reads the file written to the reports directory.
 */
package Listados;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.GeneralTools;
import Tools.Impresiones;
import Tools.TestSupport;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each listing, opened from the menu with its default columns, in the preview; and one in a PDF. */
class ListadosTest {
    /**
     * The frame is set by the login in `datos` and used by every menu call, so both cases run
     * inside one session.
     */
    private static FrameMain f;

    @BeforeAll
    static void datos() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // These are plain INSERTs with fixed ids, so the 7701 rows must not already exist when
            // the class starts.
            st.executeUpdate("INSERT INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, ID_SUCURSAL, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (7701, 'PANADERIA LISTADA', 2, 1, '7701-1', 'Me', 'A')");
            st.executeUpdate("INSERT INTO far_clientes_sucursales (ID_CLIENTE_SUCURSAL, ID_CLIENTE, NOMBRE_CLIENTE_SUCURSAL, DIRECCION_SUCURSAL, "
                    + "ID_DEPARTAMENTO, ID_CIUDAD, ACTIVO) VALUES (7701, 7701, 'PANADERIA LISTADA CENTRO', 'Calle 3', 6, 61, 'A')");
            st.executeUpdate("INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, ID_PAIS, ACTIVO) VALUES (7701, 'HARINAS LISTADAS', 2, 'A')");
            st.executeUpdate("INSERT INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ACTIVO) VALUES (7701, 'PANES LISTADOS', 'A')");
            st.executeUpdate("INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (7701, 'MARCA LISTADA')");
            st.executeUpdate("INSERT INTO far_productos_tipos (ID_TIPO_PRODUCTO, NOMBRE_TIPO_PRODUCTO) VALUES (7701, 'TIPO LISTADO')");
            st.executeUpdate("INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA) VALUES (7701, 'BOLSA')");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, ID_TIPO_PRODUCTO, "
                    + "ID_UNIDAD_MEDIDA_COMPRA, ID_UNIDAD_MEDIDA_VENTA, ACTIVO) VALUES ('LST-7701', 'PAN FRANCES LISTADO', 7701, 7701, 7701, 7701, 7701, 'A')");
        }
        f = Sesion.ingresar("admin", "admin", 0);
    }

    @AfterAll
    static void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * Returns the text of the generated report. It waits for the listing window and then for the
     * viewer window, and jButton2 is the generate button.
     */
    private static String listar(String menu, Class<? extends Window> pantalla) throws Exception {
        Sesion.menu(f, menu);
        Window w = Sesion.ventana(pantalla, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(w, "formatoSalida")).setSelectedItem("Vista");
            Sesion.click(w, "jButton2");
        });
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        // Both the viewer and the listing are disposed on the event thread, so the next call opens
        // them again from the menu.
        Sesion.edt(() -> {
            vista.dispose();
            w.dispose();
        });
        return texto;
    }

    @Test
    void losListadosTraenSusFilas() throws Exception {
        String texto = listar("Listado de Clientes", listadoClientes.class);
        assertTrue(texto.contains("7701") && texto.contains("PANADERIA LISTADA"), texto);
        texto = listar("Listado de Clientes y Sucursales", listadoClientesSucursales.class);
        assertTrue(texto.contains("PANADERIA LISTADA CENTRO"), texto);
        texto = listar("Listado de Tipos de Clientes", listadoClientesTipos.class);
        // MAYORISTA is not seeded here. This check depends on a client type of that name already
        // being in the database.
        assertTrue(texto.contains("MAYORISTA"), texto);
        texto = listar("Listado de Proveedores", listadoProveedores.class);
        assertTrue(texto.contains("HARINAS LISTADAS"), texto);
        texto = listar("Listado de Productos", listadoProductos.class);
        assertTrue(texto.contains("PAN FRANCES LISTADO"), texto);
        texto = listar("Listado de Familias de Productos", listadoProductosFamilias.class);
        assertTrue(texto.contains("PANES LISTADOS"), texto);
    }

    @Test
    void elListadoEnPdfTraeSusFilas() throws Exception {
        File pdf = new File(GeneralTools.DIRECCION_REPORTES + "LISTADO_DE_PRODUCTOS.pdf");
        // The old file is removed first, so the text read below can only come from the file this
        // run generates.
        pdf.delete();
        Sesion.menu(f, "Listado de Productos");
        Window w = Sesion.ventana(listadoProductos.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(w, "formatoSalida")).setSelectedItem("Pdf");
            Sesion.click(w, "jButton2");
            w.dispose();
        });
        TestSupport.messages(); // opening the file (cmd.exe) is left to Windows: its message is dropped
        // Only the first page is read; both the title and the seeded product must appear on it.
        String texto = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(texto.contains("LISTADO DE PRODUCTOS") && texto.contains("PAN FRANCES LISTADO"), texto);
    }
}
