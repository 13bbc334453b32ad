package RalviLio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-looking helpers that share one instance state: the template directory for CSV file
 * generation and an error reporter used by the product lookups; each database method takes the
 * caller's open Connection and never closes it.
 */
public class cargaCSVTools {

    GeneralTools Gt = new GeneralTools();
    /**
     * Receives error text from validarproducto with level 1; the other query methods print stack
     * traces instead.
     */
    ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Public and mutable, so changing it redirects both template writers and the folder they open;
     * it ends with a slash, and the writers add another before the file name.
     */
    public String DIRECCION_ARCHIVO_PLANTILLA = "C:/ProduccionPlantillas/";

    /**
     * Builds the template in memory, then writes it. For example, fields {"A","B"} with ";" give
     * "A;B*TRF5656;25", written as "A;B", CR LF, "TRF5656;25". If tipoArchivo is not "1", the text
     * stays empty and an empty .csv file is still created.
     */
    void generarPlantilla(String tipoArchivo, String tituloArchivo, boolean VerCarpeta, String separador, String[] camposplantilla) {
        String Cadena = "";
        int caracter;
        File f = new File(DIRECCION_ARCHIVO_PLANTILLA);
        try {
            if (tipoArchivo.equals("1")) {
                int i = 0;
                for (String obj : camposplantilla) {
                    Cadena = Cadena + obj;
                    // Only the last field gets the '*' marker instead of the separator; an empty
                    // field array yields just the sample row with no header line.
                    if (i == camposplantilla.length - 1) {
                        Cadena = Cadena + "*";
                    } else {
                        Cadena = Cadena + separador;
                    }
                    i++;
                }
                Cadena = Cadena + "TRF5656" + separador + "25"; //Fila de ejemplo
            }
            // Creating the directory first keeps FileOutputStream from failing when the folder
            // does not exist yet.
            if (!f.exists()) {
                f.mkdirs();
            }
            // Opens in overwrite mode, so an existing template with the same title is replaced.
            try (OutputStream salida = new FileOutputStream(f.getAbsolutePath() + "/" + tituloArchivo + ".csv")) {
            // Each char goes out as one byte, because OutputStream.write(int) keeps only the low
            // eight bits.
            for (int i = 0; i < Cadena.length(); i++) {
                caracter = Cadena.charAt(i);
                // Any '*' inside a field name also turns into a line break, not just the
                // end-of-header marker.
                if (caracter == 42) //Asterisco
                {
                    salida.write(13); //Salto de Linea
                    salida.write(10); //Salto de Linea
                } else {
                    salida.write(caracter);
                }
            }
            }
            // Runs the Windows shell "start" on the directory and blocks until cmd.exe returns.
            if (VerCarpeta) {
                String[] command = {"cmd.exe", "/C", "Start", DIRECCION_ARCHIVO_PLANTILLA};
                Process child = Runtime.getRuntime().exec(command);
                child.waitFor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as generarPlantilla; only the sample row differs, with eight separator-joined
     * values.
     */
    void generarPlantillaHorasDirectas(String tipoArchivo, String tituloArchivo, boolean VerCarpeta, String separador, String[] camposplantilla) {
        String Cadena = "";
        int caracter;
        File f = new File(DIRECCION_ARCHIVO_PLANTILLA);
        try {
            if (tipoArchivo.equals("1")) {
                int i = 0;
                for (String obj : camposplantilla) {
                    Cadena = Cadena + obj;
                    if (i == camposplantilla.length - 1) {
                        Cadena = Cadena + "*";
                    } else {
                        Cadena = Cadena + separador;
                    }
                    i++;
                }
                Cadena = Cadena + "25" + separador + "58" + separador + "2023/09/23" + separador + "07" + separador + "12" + separador + "2023/09/26" + separador + "10"
                        + separador + "30"; //Fila de ejemplo
            }
            if (!f.exists()) {
                f.mkdirs();
            }
            try (OutputStream salida = new FileOutputStream(f.getAbsolutePath() + "/" + tituloArchivo + ".csv")) {
            for (int i = 0; i < Cadena.length(); i++) {
                caracter = Cadena.charAt(i);
                if (caracter == 42) //Asterisco
                {
                    salida.write(13); //Salto de Linea
                    salida.write(10); //Salto de Linea
                } else {
                    salida.write(caracter);
                }
            }
            }
            if (VerCarpeta) {
                String[] command = {"cmd.exe", "/C", "Start", DIRECCION_ARCHIVO_PLANTILLA};
                Process child = Runtime.getRuntime().exec(command);
                child.waitFor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String LoadMaxIva(Connection conn) {
        return null;
    }

    /**
     * Returns the matching id_producto, or "" when no row matches or the query throws; if several
     * rows came back, the last one read would win.
     */
    String validarproducto(String nombre, Connection conn) {
        String sql = "SELECT id_producto FROM far_productos WHERE id_producto=?";
        System.out.println(sql);
        String valor = "";
        try {
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, nombre);
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        valor = rs.getString("id_producto");
                    }
                    rs.next();
                }
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        return valor;
    }

    /**
     * Joins the product to its family and that family's group row, then checks the group's
     * category; COUNT always yields one row, so next() normally succeeds.
     */
    public boolean validarProductoCategoria(Connection connection, String idProducto, String idCategoria) {
        String query = "SELECT COUNT(*) AS total FROM far_productos prod, far_productos_familias fam, far_productos_familias grp "
                + "WHERE prod.ID_PRODUCTO = ? AND prod.ID_PRODUCTO_FAMILIA = fam.ID_PRODUCTO_FAMILIA AND fam.ID_GRUPO = grp.ID_PRODUCTO_FAMILIA "
                + "AND grp.ID_PRODUCTO_CATEGORIA = ?";

        try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
            preparedStatement.setString(1, idProducto);
            preparedStatement.setString(2, idCategoria);

            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    int total = resultSet.getInt("total");
                    return total > 0; // true si el producto está en la categoría
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when the count is zero is not returned early and when any exception was
        // caught, so false does not distinguish errors from a non-match.
        return false; // false si no se encuentra en la categoría o hay un error
    }

    /**
     * Lists the components of a combo product, scaling each stored quantity by the requested one;
     * for example, cantidad 2.0 and a component quantity of 3 give 6.0. The quantity is placed
     * into the SQL text, so a null value becomes the literal null, and getDouble then reads 0.
     */
    public List<beanRalviLio> cargarCombo(String idProducto, Double cantidad, Connection conn) {
        String sql = "";
        sql = "SELECT a.id_producto_combo, (" + cantidad + " * a.cantidad) AS cantidad, a.precio, b.nombre_producto, b.id_producto_familia "
                + "FROM far_productos_combos a, far_productos b "
                + "WHERE a.id_producto_combo = b.id_producto "
                + "AND a.id_producto = ?";

        List<beanRalviLio> list = new ArrayList<>();

        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idProducto);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    beanRalviLio bean = new beanRalviLio();
                    bean.setIdProducto(rs.getString("id_producto_combo"));
                    bean.setNombreProducto(rs.getString("nombre_producto"));
                    bean.setUnidades(rs.getDouble("cantidad"));
                    // precio and id_producto_familia are selected but not copied into the bean.
                    list.add(bean);
                }
            }

        } catch (Exception ex) {
            // On error, the rows gathered so far are still returned; an empty list can mean either
            // no components or a failure.
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * True only when the product exists with ID_TIPO_PRODUCTO equal to the string '4'; like
     * validarProductoCategoria, it returns false on errors as well.
     */
    public boolean validarTipoProducto(Connection connection, String idProducto) {
        String query = "SELECT COUNT(*) AS total FROM far_productos WHERE ID_PRODUCTO = ? AND ID_TIPO_PRODUCTO = '4'";

        try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
            preparedStatement.setString(1, idProducto);

            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    int total = resultSet.getInt("total");
                    return total > 0; // true si el producto es de tipo 4
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false; // false si no es de tipo 4 o hay un error
    }

}
