/*
 * Runs the portal synchronisation end to end. Statements are queued in far_querys_sincronizacion
 * through TrasladoCatalogos.insertQueryPortal, and the sync window is opened from the menu and
 * started. The outcome is then read from the portal database, the local queue and the in-memory
 * FTP server that ServidoresPortal provides. Before each test both servers are brought up and the
 * queue emptied. The cases cover a category with its image, an image the FTP server cannot store,
 * a statement with only a large image, the initial product sync and a statement the portal
 * refuses.
 */
package Portal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import PortalWeb.querysPortal;

import Tools.TestSupport;
import Tools.beanCatalogos;

import Traslados.TrasladoCatalogos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;

/** The portal's sync: the statements queued for the portal run on its database, their images go by FTP. */
class SincronizacionPortalTest {
    /**
     * Five bytes that stand for an image; the uploaded file is compared with them byte for byte.
     */
    private static final byte[] IMAGEN = { 1, 2, 3, 4, 5 };

    @BeforeEach
    void servidores() throws Exception {
        // The FTP server is started first, so it is listening before any sync runs.
        ServidoresPortal.ftp();
        // Opening and closing a connection is enough to create the portal database on the first
        // test of the run.
        ServidoresPortal.conexion().close();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Emptying the queue makes every count below see only the statements this test queued.
            st.executeUpdate("DELETE FROM far_querys_sincronizacion");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Queues the statements as the catalogue screens do: the first carries the image, named nombreImagen. */
    private static void encolar(List<beanCatalogos> sentencias, String nombreImagen) throws Exception {
        try (Connection c = TestSupport.connection()) {
            for (beanCatalogos b : sentencias) {
                // The bean's image goes into both image arguments, the normal one and the large
                // one, as the unaSentenciaSinImagenNormal test shows by passing them apart.
                TrasladoCatalogos.insertQueryPortal(c, b.getQuery(), nombreImagen, b.getImagen(), b.getImagen());
            }
        }
    }

    private static int contar(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // COUNT(*) always yields one row, so the first column of that row is the count.
            rs.next();
            return rs.getInt(1);
        }
    }

    private static String esperar(JLabel etiqueta) throws Exception {
        // Polls every 100 ms, at most 150 times (about 15 s), until the label reads "Finalizado".
        for (int i = 0; i < 150 && !etiqueta.getText().equals("Finalizado"); i++) {
            Thread.sleep(100);
        }
        // The text is returned even after a timeout, so the failing assertion shows what the label
        // last read.
        return etiqueta.getText();
    }

    /** Opens the portal's sync from the menu and starts it. */
    private static sincronizacionPortal sincronizar() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Sincronizacion de Portal");
        sincronizacionPortal s = Sesion.ventana(sincronizacionPortal.class, 10);
        // jButton1 starts the synchronisation once the window is open.
        Sesion.edt(() -> Sesion.click(s, "jButton1"));
        return s;
    }

    private static byte[] archivoFtp(String ruta) throws Exception {
        // Reads the uploaded file from the fake file system and copies its bytes out so they can
        // be compared with IMAGEN.
        FileEntry f = (FileEntry) ServidoresPortal.ftp().getFileSystem().getEntry(ruta);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = f.createInputStream()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    @Test
    void laSincronizacionLlevaLasFamiliasYSusImagenesAlPortal() throws Exception {
        // Category 9401 with parent "0"; its image is queued under the name cat_9401.
        encolar(querysPortal.getFamiliasListNuevo("9401", "0", "Ferreteria", IMAGEN), "cat_9401");
        sincronizacionPortal s = sincronizar();

        // The sync log is passed as the assertion message, so a failed wait shows what the sync
        // wrote.
        assertEquals("Finalizado", esperar(Sesion.campo(s, "etiqueta3")), ((JTextArea) Sesion.campo(s, "jTextArea1")).getText());
        try (Connection p = ServidoresPortal.conexion(); Connection c = TestSupport.connection()) {
            assertEquals(1, contar(p, "SELECT COUNT(*) FROM xfederated_categories WHERE categories_id = 9401 AND parent_id = 0"));
            // Four description rows named "Ferreteria" are expected for the single category.
            assertEquals(4, contar(p, "SELECT COUNT(*) FROM xfederated_categories_description WHERE categories_id = 9401 AND categories_name = 'Ferreteria'"));
            // An empty queue means every statement that was sent was also removed.
            assertEquals(0, contar(c, "SELECT COUNT(*) FROM far_querys_sincronizacion"));
        }
        // The image lands in /view/products under the queued name plus ".jpg".
        assertArrayEquals(IMAGEN, archivoFtp("/view/products/cat_9401.jpg"));
    }

    /** An image the FTP server refuses, its folder missing, keeps its statement queued for the next run. */
    @Test
    void unaImagenRechazadaPorElFtpQuedaEnCola() throws Exception {
        FileSystem fs = ServidoresPortal.ftp().getFileSystem();
        // The files are deleted before the folder itself, and the missing folder is what makes the
        // upload fail.
        for (Object archivo : fs.listNames("/view/products")) {
            fs.delete("/view/products/" + archivo);
        }
        fs.delete("/view/products");
        try {
            encolar(querysPortal.getFamiliasListNuevo("9404", "0", "Pinturas", IMAGEN), "cat_9404");
            sincronizacionPortal s = sincronizar();

            assertEquals("Finalizado", esperar(Sesion.campo(s, "etiqueta3")), ((JTextArea) Sesion.campo(s, "jTextArea1")).getText());
            try (Connection c = TestSupport.connection()) {
                // The statement stays queued with its large image still stored.
                assertEquals(1, contar(c, "SELECT COUNT(*) FROM far_querys_sincronizacion WHERE IMAGEN_GRANDE IS NOT NULL"));
            }
        } finally {
            // Restores the folder even when the test fails, so later tests can upload again.
            fs.add(new DirectoryEntry("/view/products"));
        }
    }

    /** A statement queued with its large image but no normal one runs and leaves the queue, as do the ones after it. */
    @Test
    void unaSentenciaSinImagenNormalNoDetieneLaSincronizacion() throws Exception {
        try (Connection c = TestSupport.connection()) {
            // The first statement has an image name and a large image but a null normal image.
            TrasladoCatalogos.insertQueryPortal(c, "INSERT INTO xfederated_categories_description (categories_id, language_id, categories_name) "
                    + "VALUES (9405, 1, 'Tornillos')", "cat_9405", null, IMAGEN);
            // The second statement has no name and no images, and it has to run after the first
            // one.
            TrasladoCatalogos.insertQueryPortal(c, "INSERT INTO xfederated_categories_description (categories_id, language_id, categories_name) "
                    + "VALUES (9405, 2, 'Tornillos')", "", null, null);
        }
        sincronizacionPortal s = sincronizar();

        assertEquals("Finalizado", esperar(Sesion.campo(s, "etiqueta3")), ((JTextArea) Sesion.campo(s, "jTextArea1")).getText());
        try (Connection p = ServidoresPortal.conexion(); Connection c = TestSupport.connection()) {
            // Both language rows reached the portal, so the missing normal image did not stop the
            // second statement.
            assertEquals(2, contar(p, "SELECT COUNT(*) FROM xfederated_categories_description WHERE categories_id = 9405"));
            assertEquals(0, contar(c, "SELECT COUNT(*) FROM far_querys_sincronizacion"));
        }
    }

    @Test
    void laSincronizacionInicialLlevaLosProductosAlPortal() throws Exception {
        // The product is priced 12.50; the special price expected below, 11.25, is 12.50 less 10
        // %.
        encolar(querysPortal.getProductosListNuevo("9402", "Martillo", "9401", "12.50", "10", null), "");
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // The initial sync is a separate window with its own menu entry, and it is started with
        // the same button name.
        Sesion.menu(f, "Sincronizacion Inicial");
        sincronizacionInicial s = Sesion.ventana(sincronizacionInicial.class, 10);
        Sesion.edt(() -> Sesion.click(s, "jButton1"));

        assertEquals("Finalizado", esperar(Sesion.campo(s, "etiqueta3")), ((JTextArea) Sesion.campo(s, "jTextArea1")).getText());
        try (Connection p = ServidoresPortal.conexion()) {
            assertEquals(1, contar(p, "SELECT COUNT(*) FROM xfederated_products WHERE products_id = 9402 AND products_price = 12.5"));
            assertEquals(1, contar(p, "SELECT COUNT(*) FROM xfederated_specials WHERE products_id = 9402 AND specials_new_products_price = 11.25"));
        }
    }

    /** A statement the portal refuses stops the sync: it and the ones after it stay queued for the next run. */
    @Test
    void unaSentenciaRechazadaQuedaEnColaConLasSiguientes() throws Exception {
        encolar(List.of(new beanCatalogos("INSERT INTO xfederated_categories_description (categories_id, language_id, categories_name) VALUES (9403, 1, 'Pinturas')", null),
                        new beanCatalogos("INSERT INTO tabla_que_no_existe VALUES (1)", null),
                        new beanCatalogos("INSERT INTO xfederated_categories_description (categories_id, language_id, categories_name) VALUES (9403, 2, 'Pinturas')", null)), "");
        sincronizacionPortal s = sincronizar();

        JTextArea log = Sesion.campo(s, "jTextArea1");
        // Waits for the log to mention the refused table instead of for the "Finalizado" label.
        for (int i = 0; i < 150 && !log.getText().contains("tabla_que_no_existe"); i++) {
            Thread.sleep(100);
        }
        assertTrue(log.getText().contains("tabla_que_no_existe"), log.getText());
        try (Connection p = ServidoresPortal.conexion(); Connection c = TestSupport.connection()) {
            // Only the first statement was applied. The refused statement and the one after it are
            // the 2 rows left in the queue.
            assertEquals(1, contar(p, "SELECT COUNT(*) FROM xfederated_categories_description WHERE categories_id = 9403"));
            assertEquals(2, contar(c, "SELECT COUNT(*) FROM far_querys_sincronizacion"));
        }
    }
}
