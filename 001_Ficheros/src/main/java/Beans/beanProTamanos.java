/*
 * Maps one size record (an id, a name and a status that defaults to "A") to the pro_tamanos table
 * over a JDBC Connection the caller supplies. insert asks LoadMaxId for the next key and throws
 * when it gets the failure sentinel "0". update, anular and delete address the row by idTamano,
 * which must be set. equals and hashCode both rest on idTamano, so instances can serve as keys in
 * hash-based collections.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProTamanos { 


    private Integer idTamano = null;
    private String nombreTamanos = null;
    /**
     * New instances start in status "A"; anular writes "N" to the same column.
     */
    private String estado = "A";
 

    public beanProTamanos(String id, String descripcion) {

    }

    public beanProTamanos() {

    }
    
 

    public void setIdTamano(Integer idTamano) {
        this.idTamano = idTamano;
    }

    public Integer getIdTamano() {
        return idTamano;
    }

    public void setNombreTamanos(String nombreTamanos) {
        this.nombreTamanos = nombreTamanos;
    }

    public String getNombreTamanos() {
        return nombreTamanos;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }

     
    public boolean equals(Object b) {
        // Equality is by idTamano alone, and a null b gives false. Otherwise b must be a
        // beanProTamanos with a non-null id.
        if ((b != null) && (((beanProTamanos) b).getIdTamano().equals(this.getIdTamano()))) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return idTamano == null ? 0 : idTamano.hashCode();
    }

    public String toString() {
        // Requires idTamano to be set; an id of 7 prints as "7".
        return this.idTamano.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_tamanos"
                + "(ID_TAMANO,NOMBRE_TAMANOS,ESTADO)"
                + "values(?,?,?)";
        // The key is fetched before the statement is prepared, so a failed lookup throws without
        // opening a statement.
        String maxId = LoadMaxId(conn);
        if ("0".equals(maxId)) {
            throw new Exception("No se pudo obtener el siguiente ID_TAMANO");
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // The key always comes from LoadMaxId, and idTamano is ignored.
            stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER);
            stmt.setObject(2, getNombreTamanos(), java.sql.Types.VARCHAR);
            stmt.setObject(3, getEstado(), java.sql.Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE pro_tamanos SET NOMBRE_TAMANOS = ?,ESTADO = ? WHERE ID_TAMANO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // setInt unboxes idTamano, so update throws when it is null. The WHERE key is
            // parameter 3.
            stmt.setInt(3, getIdTamano());
            stmt.setObject(1, getNombreTamanos(), java.sql.Types.VARCHAR);
            stmt.setObject(2, getEstado(), java.sql.Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        // Soft delete: sets estado to 'N' and keeps the row, whereas delete removes it.
        String sql = "update pro_tamanos set estado = 'N' WHERE ID_TAMANO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdTamano());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_tamanos WHERE ID_TAMANO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdTamano());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {        
            
    }

    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        try {

            stmt = conn.createStatement();
            // max(ID_TAMANO) is NULL on an empty table, so the sum is NULL and the result becomes
            // "1". With a highest id of 9 the result is "10". Errors are printed and yield "0".
            String sql = "Select max(ID_TAMANO) + 1 as max from pro_tamanos";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        } finally {
            // Runs on both success and failure. Closing an already closed statement has no effect
            // in JDBC, and any error from close is ignored.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
