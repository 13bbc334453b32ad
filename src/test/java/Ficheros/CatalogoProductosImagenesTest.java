/*
 * Checks how the products catalogue stores pictures: the main picture taken from a file chooser,
 * further pictures kept in their own table, and a cancelled chooser that changes nothing. Each
 * test seeds a product with its family chain and brand, and writes a 400x300 PNG to a temporary
 * file. It then opens the catalogue as admin and selects the product's row. The chooser is
 * answered through elegirArchivo, which searches the showing windows for a JFileChooser, and the
 * saved rows are read back by SQL.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A product's main picture is stored at the size its file shows it, and its further pictures in their table. */
class CatalogoProductosImagenesTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Picks the file in the file chooser the click opens. */
    private static void elegirArchivo(Sesion.Accion click, File archivo) throws Exception {
        // Accepting is the usual case, so this overload passes true.
        elegirArchivo(click, archivo, true);
    }

    /** Highlights the file in the file chooser the click opens, then accepts or cancels it. */
    private static void elegirArchivo(Sesion.Accion click, File archivo, boolean aceptar) throws Exception {
        // The click runs first and the search follows, because the chooser exists only once the
        // click has run; the click goes through Sesion.despues while this thread keeps polling.
        Sesion.despues(click);
        // Up to 100 polls with 100 ms pauses give the chooser about ten seconds to appear before
        // the AssertionError.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, so a chooser inside a hidden window is never
                // answered.
                JFileChooser fc = w.isShowing() ? buscar(w) : null;
                if (fc != null) {
                    // Selection and approval or cancel run on the Swing thread; cancelSelection
                    // closes the chooser with the file highlighted but not accepted.
                    Sesion.edt(() -> {
                        fc.setSelectedFile(archivo);
                        if (aceptar) {
                            fc.approveSelection();
                        } else {
                            fc.cancelSelection();
                        }
                    });
                    // The first chooser found is answered once and the method ends.
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no file chooser");
    }

    /**
     * Searches the children depth first for a JFileChooser and returns null when none is nested
     * anywhere below the container.
     */
    private static JFileChooser buscar(Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                return (JFileChooser) k;
            }
            // A match inside a nested container is searched a second time to return it, giving the
            // same chooser both times.
            if (k instanceof Container && buscar((Container) k) != null) {
                return buscar((Container) k);
            }
        }
        return null;
    }

    @Test
    void laImagenPrincipalYLasDemasSeGuardan() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R3BIMG'");
            st.executeUpdate("DELETE FROM far_productos_imagenes WHERE ID_PRODUCTO = 'R3BIMG'");
            // The family, its group and the brand are recreated so the product's references exist;
            // deleting first keeps reruns from failing on the fixed ids.
            st.executeUpdate("DELETE FROM far_productos_familias WHERE ID_PRODUCTO_FAMILIA IN (9532, 9533)");
            st.executeUpdate("DELETE FROM far_marcas WHERE ID_MARCA = 9534");
            st.executeUpdate("INSERT INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA) VALUES (9532, 'GRUPO 9532')");
            st.executeUpdate("INSERT INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (9533, 'FAMILIA 9533', 9532)");
            st.executeUpdate("INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (9534, 'MARCA 9534')");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, "
                + "ID_UNIDAD_MEDIDA_VENTA, EDITAR_DESCRIPCION, PERMITIR_FACTURAR_MENOS_COSTO, GRAVADO, GARANTIA, ID_MARCA, ID_PRODUCTO_FAMILIA) "
                + "VALUES ('R3BIMG', 'CAJA R3B', 1, 1, 1, 'No', 'No', 'Si', '0', 9534, 9533)");
        }
        File png = File.createTempFile("foto", ".png");
        png.deleteOnExit();
        // Only the size matters below: the stored large picture must come back 400x300.
        BufferedImage foto = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        foto.getGraphics().setColor(Color.red);
        foto.getGraphics().fillRect(0, 0, 400, 300);
        ImageIO.write(foto, "png", png);

        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos");
        CatalogoProductos c = Sesion.ventana(CatalogoProductos.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("R3BIMG".equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            // The row is selected and jButton5 is clicked before the chooser is opened; jButton1
            // afterwards saves, as the query below confirms.
            Sesion.click(c, "jButton5");
        });
        elegirArchivo(() -> Sesion.click(c, "jButton6"), png);
        Sesion.edt(() -> Sesion.click(c, "jButton1"));
        try (Connection conn = TestSupport.connection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT IMAGEN, IMAGEN_GRANDE, IMAGEN_EXT FROM far_productos WHERE ID_PRODUCTO = 'R3BIMG'")) {
            rs.next();
            // A null IMAGEN means nothing was saved, and the collected messages then explain why.
            assertNotNull(rs.getBytes(1), String.valueOf(TestSupport.messages()));
            BufferedImage normal = ImageIO.read(new ByteArrayInputStream(rs.getBytes(1)));
            BufferedImage grande = ImageIO.read(new ByteArrayInputStream(rs.getBytes(2)));
            // The normal picture is stored at 190x170 although the file is 400x300, while
            // IMAGEN_GRANDE keeps the file's size and IMAGEN_EXT its extension.
            assertEquals("190x170", normal.getWidth() + "x" + normal.getHeight());
            assertEquals("400x300", grande.getWidth() + "x" + grande.getHeight());
            assertEquals("png", rs.getString(3));
        }

        // The further pictures: added, saved in their table.
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("R3BIMG".equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            Sesion.click(c, "jButton5");
            // After the same selection and jButton5, jButton7 opens the further-pictures window
            // awaited below.
            Sesion.click(c, "jButton7");
        });
        CatalogoProductosImagenes im = Sesion.ventana(CatalogoProductosImagenes.class, 10);
        assertNotNull(im);
        elegirArchivo(() -> ((JButton) Sesion.campo(im, "btnAgregar")).doClick(), png);
        Sesion.edt(() -> {
            // One chosen file gives one row in the pictures table before jButton1 saves it.
            assertEquals(1, ((JTable) Sesion.campo(im, "jTableImagenes")).getRowCount());
            Sesion.click(im, "jButton1");
        });
        try (Connection conn = TestSupport.connection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT EXTENSION, ORDEN, ID_USUARIO_CREA FROM far_productos_imagenes WHERE ID_PRODUCTO = 'R3BIMG'")) {
            rs.next();
            // The saved row keeps the extension, order 0 for the first picture and admin as
            // creating user.
            assertEquals("png|0|admin", rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getString(3));
        }
    }

    /** A file highlighted in the chooser and then cancelled leaves the product's picture as it was. */
    @Test
    void cancelarElSelectorDejaLaImagen() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_productos WHERE ID_PRODUCTO = 'R40IMG'");
            // REPLACE keeps the fixed ids usable across reruns without deleting them first.
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA) VALUES (95402, 'GRUPO 95402')");
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95403, 'FAMILIA 95403', 95402)");
            st.executeUpdate("REPLACE INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (95404, 'MARCA 95404')");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, "
                + "ID_UNIDAD_MEDIDA_VENTA, EDITAR_DESCRIPCION, PERMITIR_FACTURAR_MENOS_COSTO, GRAVADO, GARANTIA, ID_MARCA, ID_PRODUCTO_FAMILIA) "
                + "VALUES ('R40IMG', 'CAJA R40', 1, 1, 1, 'No', 'No', 'Si', '0', 95404, 95403)");
        }
        File png = File.createTempFile("foto", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);

        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos");
        CatalogoProductos c = Sesion.ventana(CatalogoProductos.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("R40IMG".equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            Sesion.click(c, "jButton5");
        });
        // Passing false highlights the file and then cancels the chooser.
        elegirArchivo(() -> Sesion.click(c, "jButton6"), png, false);
        Sesion.edt(() -> Sesion.click(c, "jButton1"));
        try (Connection conn = TestSupport.connection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT IMAGEN_EXT, ID_USUARIO_MOD FROM far_productos WHERE ID_PRODUCTO = 'R40IMG'")) {
            rs.next();
            // ID_USUARIO_MOD admin shows the save after the cancel did run; IMAGEN_EXT still null
            // shows the cancelled file was not taken.
            assertEquals("admin", rs.getString(2), String.valueOf(TestSupport.messages()));
            assertEquals(null, rs.getString(1));
        }
    }
}
