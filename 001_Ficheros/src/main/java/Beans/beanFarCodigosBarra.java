/*
 * Reads and writes rows of far_codigos_barra, each linking a barcode string to a product id,
 * through plain JDBC on a Connection the caller supplies. A bean is filled through setters, then
 * insert, update, anular or delete sends one prepared statement and closes it in a finally block.
 * insert first asks LoadMaxId for the next key and throws when that lookup failed. deleteAllChilds
 * clears every barcode of a product at once. validar checks a candidate product id against
 * far_productos and excludes this bean's own product id.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarCodigosBarra {

    private Integer idCodigoBarra = null;
    private String codigoBarra = null;
    private String idProducto = null;
    private String nombreProducto = null;

    public beanFarCodigosBarra(){}

    /**
     * Sets only the barcode; the key and the product stay null until their setters are called.
     */
    public beanFarCodigosBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public void setIdCodigoBarra(Integer idCodigoBarra) {
        this.idCodigoBarra = idCodigoBarra;
    }

    public Integer getIdCodigoBarra() {
        return idCodigoBarra;
    }

    public void setCodigoBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public String getCodigoBarra() {
        return codigoBarra;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    /**
     * Compares only idCodigoBarra, and a null argument gives false. The argument's id must be set,
     * because equals is called on it.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null && ((beanFarCodigosBarra) b).getIdCodigoBarra().equals(this.getIdCodigoBarra())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Needs idCodigoBarra to be set, because the id's own toString is called.
        return this.idCodigoBarra.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "INSERT INTO far_codigos_barra"
                + "(id_codigo_barra,codigo_barra,id_producto)"
                + "values(?,?,?)";

        // The key is fetched before the statement is prepared, so a failed lookup throws before
        // any statement is opened.
        String maxId = LoadMaxId(conn);
        if (maxId.equals("0")) {
            throw new Exception("No se pudo obtener el id de far_codigos_barra");
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The id comes from LoadMaxId, and a lookup error stops the insert. The new id is not copied
        // into this bean.
        stmt.setObject(1, Integer.valueOf(Integer.parseInt(maxId)), java.sql.Types.INTEGER);
        stmt.setObject(2, getCodigoBarra(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getIdProducto(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    /**
     * Finds the row by idCodigoBarra and rewrites the barcode and the product; the key itself does
     * not change here.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "UPDATE far_codigos_barra SET "
                +"codigo_barra = ?,"
                +"id_producto = ? "
                + "WHERE id_codigo_barra = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // A null idCodigoBarra fails on unboxing here, before any value is sent.
        stmt.setInt(3, getIdCodigoBarra());
        stmt.setObject(1, getCodigoBarra(), java.sql.Types.VARCHAR);
        stmt.setObject(2, getIdProducto(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        String sql = "";
        // Flags the barcode inactive with activo = 'N' and keeps the row, unlike delete.
        sql = "update far_codigos_barra set activo = 'N' WHERE id_codigo_barra = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, getIdCodigoBarra());
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void delete(Connection conn) throws Exception {
        String sql = "";
        sql = "DELETE FROM far_codigos_barra WHERE id_codigo_barra = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, getIdCodigoBarra());
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    /**
     * Deletes every barcode row whose id_producto equals id, whatever its own key is; no matching
     * row is not an error.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {       

            PreparedStatement stmt;
            String sql = null;

        sql = " DELETE FROM far_codigos_barra  WHERE id_producto = ?";
        stmt = conn.prepareStatement(sql);
        try {
        stmt.setString(1, id);
        stmt.execute();
        } finally {
        stmt.close();
        }
       
    }

    // Next id: highest existing id plus one, "1" for an empty table, "0" on error
    public String LoadMaxId(Connection conn) {
        String MaxId = "";
        String sql = "";
        try {
            Statement stmt = conn.createStatement();
            sql = "Select max(id_codigo_barra) + 1 as max from far_codigos_barra";
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            // MAX plus one comes back as a single row; with ids 10 and 12 it yields "13".
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // An empty table makes MAX return SQL NULL, and getString returns null, which is
            // mapped to "1".
            if (MaxId == null) {
                MaxId = "1";
            }
            if(MaxId.equals("")){
                MaxId = "1";
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any error is printed and reported as "0", which insert checks for before it binds
            // the key.
            System.out.println(e);
            return "0";
        }
        return MaxId;
    }
    
    /**
     * Returns true when no far_productos row has ID_PRODUCTO equal to id other than this bean's
     * own idProducto. For example, with own product "P1" and id "P1" the count is 0 and the result
     * is true; with id "P2" and an existing P2 row the count is 1 and the result is false.
     */
    public boolean validar(Connection conn, String id) {
        // MaxId holds the count as text here. It stays empty when the query fails, so an error
        // makes the method return false.
        String MaxId = "";
        String sql = "";
        try {
            sql = "SELECT COUNT(id_producto) AS cantidad FROM far_productos WHERE ID_PRODUCTO = ? AND ID_PRODUCTO <> ? ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, String.valueOf(id));
            // String.valueOf turns a null idProducto into the text "null", and that text is what
            // the id is compared against.
            stmt.setString(2, String.valueOf(this.getIdProducto()));
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                MaxId = rs.getString("cantidad");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        // Only an exact "0" passes; a positive count or an empty value gives false.
        if(MaxId.equals("0"))
            return true;
        else
            return false;
    }
    
}
