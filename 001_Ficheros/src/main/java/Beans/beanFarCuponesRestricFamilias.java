/*
 * Stores links between a coupon and a product family in far_cupones_restric_familias, using plain
 * JDBC on a Connection the caller supplies. The bean is filled through setters and written with
 * insert, update, anular or delete; the name fields stay in memory and are bound in none of these
 * statements. insert takes a new key from LoadMaxId and throws when that lookup reports failure,
 * and the other write methods find the row by idCuponRestricFamilias.
 * beanFarCupones.deleteAllChilds removes all such links for a coupon, while this class's own
 * deleteAllChilds is empty.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarCuponesRestricFamilias {

    private Integer idCuponRestricFamilias = null;
    private Integer idCupon = null;
    private String nombreCupon = null;
    private Integer idProductoFamilia = null;
    private String nombreProductoFamilia = null;

    public beanFarCuponesRestricFamilias(String id, String descripcion){}

    public beanFarCuponesRestricFamilias(){}

    public void setIdCuponRestricFamilias(Integer idCuponRestricFamilias) {
        this.idCuponRestricFamilias = idCuponRestricFamilias;
    }

    public Integer getIdCuponRestricFamilias() {
        return idCuponRestricFamilias;
    }

    public void setIdCupon(Integer idCupon) {
        this.idCupon = idCupon;
    }

    public Integer getIdCupon() {
        return idCupon;
    }

    public void setNombreCupon(String nombreCupon) {
        this.nombreCupon = nombreCupon;
    }

    public String getNombreCupon() {
        return nombreCupon;
    }

    public void setIdProductoFamilia(Integer idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }

    public Integer getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setNombreProductoFamilia(String nombreProductoFamilia) {
        this.nombreProductoFamilia = nombreProductoFamilia;
    }

    public String getNombreProductoFamilia() {
        return nombreProductoFamilia;
    }

    /**
     * Compares only idCuponRestricFamilias, and a null argument gives false. The argument's id
     * must be set, because equals is called on it.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null && ((beanFarCuponesRestricFamilias) b).getIdCuponRestricFamilias().equals(this.getIdCuponRestricFamilias())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Needs idCuponRestricFamilias to be set, because the id's own toString is called.
        return this.idCuponRestricFamilias.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "INSERT INTO far_cupones_restric_familias"
                + "(ID_CUPON_RESTRIC_FAMILIAS,ID_CUPON,ID_PRODUCTO_FAMILIA)"
                + "values(?,?,?)";

        // The key is fetched before the statement is prepared, so a failed lookup throws before
        // any statement is opened.
        String maxId = LoadMaxId(conn);
        if (maxId.equals("0")) {
            throw new Exception("No se pudo obtener el siguiente ID_CUPON_RESTRIC_FAMILIAS");
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The id comes from LoadMaxId, and a lookup error stops the insert. The new id is not copied
        // into this bean.
        stmt.setObject(1, Integer.valueOf(Integer.parseInt(maxId)), java.sql.Types.INTEGER);
        stmt.setObject(2, getIdCupon(), java.sql.Types.INTEGER);
        stmt.setObject(3, getIdProductoFamilia(), java.sql.Types.INTEGER);
        stmt.execute();
        stmt.close();
    }

    /**
     * Rewrites which coupon and which family the row links; the row is found by
     * idCuponRestricFamilias and the key itself is not changed.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "UPDATE far_cupones_restric_familias SET "
                +"ID_CUPON = ?,"
                +"ID_PRODUCTO_FAMILIA = ? "
                + "WHERE ID_CUPON_RESTRIC_FAMILIAS = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        // A null idCuponRestricFamilias fails on unboxing here, before the statement runs.
        stmt.setInt(3, getIdCuponRestricFamilias());
        stmt.setObject(1, getIdCupon(), java.sql.Types.INTEGER);
        stmt.setObject(2, getIdProductoFamilia(), java.sql.Types.INTEGER);
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        String sql = "";
        // Deactivates the link by setting activo to 'N' and keeps the row, unlike delete.
        sql = "update far_cupones_restric_familias set activo = 'N' WHERE ID_CUPON_RESTRIC_FAMILIAS = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdCuponRestricFamilias());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "";
        sql = "DELETE FROM far_cupones_restric_familias WHERE ID_CUPON_RESTRIC_FAMILIAS = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdCuponRestricFamilias());
        stmt.execute();
        stmt.close();
    }

    /**
     * The body is empty, so calling it changes nothing in the database.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
        
    }

    // Next id: highest existing id plus one, "1" for an empty table, "0" on error
    public String LoadMaxId(Connection conn) {
        // Stays empty if no row is read, and the check below maps that case to "1".
        String MaxId = "";
        String sql = "";
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            sql = "Select max(ID_CUPON_RESTRIC_FAMILIAS) + 1 as max from far_cupones_restric_familias";
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            // MAX plus one comes back as one row; for example, ids 3 and 7 give "8".
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // On an empty table MAX is SQL NULL, and getString returns null.
            if (MaxId == null) {
                MaxId = "1";
            }
            if(MaxId.equals("")){
                MaxId = "1";
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any error is printed and reported as "0", which insert checks for.
            System.out.println(e);
            return "0";
        } finally {
            // Closes the statement on both the success and the error path. A second close after
            // success has no effect, and any error from close is ignored.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
        }
        return MaxId;
    }
}
