/*
 * Predicts the next banner id as MAX(ID_BANNERS)+1 and so the stored image name banner_<id>.png.
 * It fills the new-banner dialog, setting its private file fields by reflection, and saves. The
 * test then checks the database row, the FTP entry and the list row, deletes the banner from the
 * list and checks that both the database row and the list row are gone.
 */
package BelleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Portal.ServidoresPortal;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The portal's banners: a new one is stored in the portal's database and its image uploaded by FTP; then deleted. */
class xportalBannersAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static void poner(Object o, String nombre, Object valor) throws Exception {
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        f.set(o, valor);
    }

    /**
     * Matches column 1 with equals on the cell object itself, so only a String cell equal to the
     * name counts; -1 when none does.
     */
    private static int fila(JTable tabla, String nombreImagen) {
        TableModel m = tabla.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (nombreImagen.equals(m.getValueAt(r, 1))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Counts banners of type 2 with that image name; the name is joined into the SQL text.
     */
    private static int banners(String nombreImagen) throws Exception {
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM adm_banners WHERE BAN_IMAGE_NAME = '" + nombreImagen + "' AND ID_TIPO_BANNER = 2")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void agregaUnBannerConSuImagenYLoBorra() throws Exception {
        ServidoresPortal.ftp();
        String clave;
        // IFNULL gives 1 on an empty table; with a highest id of 7 the key is "8" and the name
        // banner_8.png. Another banner added meanwhile would shift it.
        try (Connection p = ServidoresPortal.conexion(); Statement st = p.createStatement();
             ResultSet rs = st.executeQuery("SELECT IFNULL(MAX(ID_BANNERS), 0) + 1 FROM adm_banners")) {
            rs.next();
            clave = rs.getString(1);
        }
        String nombre = "banner_" + clave + ".png";
        File imagen = File.createTempFile("oferta", ".png");
        imagen.deleteOnExit();
        // Any bytes serve; only the upload's presence is checked.
        Files.write(imagen.toPath(), new byte[] { 9, 8, 7 });

        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Banners");
        xportalBannersAdministrador a = Sesion.ventana(xportalBannersAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "btnAgregar"));
        xportalBannersNuevo n = Sesion.ventana(xportalBannersNuevo.class, 10);
        Sesion.edt(() -> {
            // What choosing the file with the button's file chooser leaves.
            poner(n, "f", imagen);
            poner(n, "is", new FileInputStream(imagen));
            ((JTextField) Sesion.campo(n, "banImageName")).setText(imagen.getName());
            ((JTextField) Sesion.campo(n, "banImageExt")).setText("png");
            ((JComboBox<?>) Sesion.campo(n, "tipoBanner")).setSelectedIndex(2);
            Sesion.click(n, "jButton1");
        });

        assertEquals(1, banners(nombre));
        // The image must be under /image/banners/ on the FTP server with the predicted name.
        assertNotNull(ServidoresPortal.ftp().getFileSystem().getEntry("/image/banners/" + nombre));
        JTable tabla = Sesion.campo(a, "jTable1");
        int r = fila(tabla, nombre);
        assertTrue(r >= 0);

        Sesion.edt(() -> {
            tabla.setRowSelectionInterval(r, r);
            Sesion.click(a, "btnBorrar");
        });
        assertEquals(0, banners(nombre));
        // The same table is read again, so deleting must also refresh the open list.
        assertEquals(-1, fila(tabla, nombre));
    }
}
