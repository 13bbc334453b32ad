package Ficheros;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Helpers of the catalogue files: the images they store (a copy scaled to the label or thumbnail
 * that shows it, in the format of the file it came from) and the ids of the catalogue rows that an
 * import names (category, group, family, brand), made when the name is not yet there.
 */
public class FicherosTools {

    /** The extension of the file's name in lower case ("png" for foto.PNG), or "" without one. */
    public static String getFileExtension(File f) {
        String nombre = f.getName();
        int punto = nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1).toLowerCase();
    }

    /**
     * The image scaled to ancho x alto and written in the format extension names; with
     * preserveAlpha the copy keeps the transparency. A format with no writer here (webp) is
     * written as png.
     */
    public static byte[] createResizedCopy(Image original, int ancho, int alto, boolean preserveAlpha, String extension) throws Exception {
        String formato = extension == null ? "png" : extension.toLowerCase();
        if (formato.equals("jpeg")) {
            formato = "jpg";
        }
        if (!ImageIO.getImageWritersBySuffix(formato).hasNext()) {
            formato = "png";
        }
        // jpg and bmp have no alpha channel.
        boolean alpha = preserveAlpha && !formato.equals("jpg") && !formato.equals("bmp");
        BufferedImage copia = new BufferedImage(ancho, alto, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copia.createGraphics();
        if (!alpha) {
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, ancho, alto);
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(new ImageIcon(original).getImage(), 0, 0, ancho, alto, null);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(copia, formato, salida);
        return salida.toByteArray();
    }

    /** As createResizedCopy(Image, ...) for an image held as the bytes of its file. */
    public static byte[] createResizedCopy(byte[] imagen, int ancho, int alto, boolean preserveAlpha, String extension) throws Exception {
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(imagen));
        return createResizedCopy(original != null ? original : new ImageIcon(imagen).getImage(), ancho, alto, preserveAlpha, extension);
    }

    /** The id of the product category of that name; a new active category when there is none. */
    public String obtenerIdCategoriaPorNombre(Connection conn, String nombre) throws SQLException {
        return obtenerId(conn, "SELECT ID_PRODUCTO_CATEGORIA FROM far_productos_categorias WHERE UPPER(TRIM(NOMBRE_PRODUCTO_CATEGORIA)) = UPPER(TRIM(?))", nombre, null,
                "far_productos_categorias", "ID_PRODUCTO_CATEGORIA", "INSERT INTO far_productos_categorias(ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA, ACTIVO) VALUES (?, ?, 'A')");
    }

    /** The id of the group of that name in the category; a new active group of it when there is none. */
    public String obtenerIdGrupoPorNombre(Connection conn, String idCategoria, String nombre) throws SQLException {
        // A group is a row of the families' table that belongs to no group (as IngresarGrupo writes it).
        return obtenerId(conn, "SELECT ID_GRUPO FROM far_grupos WHERE UPPER(TRIM(NOMBRE_GRUPO)) = UPPER(TRIM(?)) AND ID_PRODUCTO_CATEGORIA = ?", nombre, idCategoria,
                "far_productos_familias", "ID_PRODUCTO_FAMILIA", "INSERT INTO far_productos_familias(ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_PRODUCTO_CATEGORIA, ES_GASTO, ACTIVO) VALUES (?, ?, ?, 'No', 'A')");
    }

    /** The id of the family of that name in the group; a new active family of it when there is none. */
    public String obtenerIdFamiliaPorNombre(Connection conn, String idGrupo, String nombre) throws SQLException {
        return obtenerId(conn, "SELECT ID_PRODUCTO_FAMILIA FROM far_productos_familias WHERE UPPER(TRIM(NOMBRE_PRODUCTO_FAMILIA)) = UPPER(TRIM(?)) AND ID_GRUPO = ?", nombre, idGrupo,
                "far_productos_familias", "ID_PRODUCTO_FAMILIA", "INSERT INTO far_productos_familias(ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ES_GASTO, ACTIVO) VALUES (?, ?, ?, 'No', 'A')");
    }

    /** The id of the brand of that name; a new active brand when there is none. */
    public String obtenerIdMarcaPorNombre(Connection conn, String nombre) throws SQLException {
        return obtenerId(conn, "SELECT ID_MARCA FROM far_marcas WHERE UPPER(TRIM(NOMBRE_MARCA)) = UPPER(TRIM(?))", nombre, null,
                "far_marcas", "ID_MARCA", "INSERT INTO far_marcas(ID_MARCA, NOMBRE_MARCA, ACTIVO) VALUES (?, ?, 'A')");
    }

    /**
     * The id that buscar finds for the name (and idPadre, when not null); else a new row written by
     * insertar (id, trimmed name, idPadre when not null), its id the highest of columna in tabla plus one.
     */
    private static String obtenerId(Connection conn, String buscar, String nombre, String idPadre, String tabla, String columna,
            String insertar) throws SQLException {
        try (PreparedStatement stmt = preparar(conn, buscar, nombre, idPadre); ResultSet rs = stmt.executeQuery()) {
            if (rs.next()) {
                return rs.getString(1);
            }
        }
        String id;
        try (PreparedStatement stmt = conn.prepareStatement("SELECT IFNULL(MAX(" + columna + "), 0) + 1 FROM " + tabla);
                ResultSet rs = stmt.executeQuery()) {
            rs.next();
            id = rs.getString(1);
        }
        try (PreparedStatement stmt = preparar(conn, insertar, id, nombre.trim(), idPadre)) {
            stmt.executeUpdate();
        }
        return id;
    }

    /** The statement of sql with the values bound in order; the last one, the idPadre, only when it is not null. */
    private static PreparedStatement preparar(Connection conn, String sql, String... valores) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] != null || i < valores.length - 1) {
                stmt.setString(i + 1, valores[i]);
            }
        }
        return stmt;
    }
}
