/*
 * Holds one comment attached to an operation id and stores it in far_operaciones_comentarios
 * through JDBC on a connection the caller passes in. insert picks the next id with LoadMaxId and
 * takes the creation time from GeneralTools.getTimeStamp. update, anular and delete all target the
 * row by idOperacionComentario. equals and toString depend only on that id. nombreOperacion,
 * nombreUsuario and fechaCreacion are only held for callers; no method here writes them.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanTalroNo {

    /**
     * Declare all fields to be used */
    private Integer idOperacionComentario = null;
    private Integer idOperacion = null;
    private String nombreOperacion = null;
    private String comentario = null;
    private String idUsuario = null;
    /**
     * Holds the text "CURRENT_TIMESTAMP" as a plain string; insert does not read this field.
     */
    private String fechaCreacion = "CURRENT_TIMESTAMP";
    private String nombreUsuario = "";

    public beanTalroNo(String id, String descripcion) {
    }

    public beanTalroNo() {
    }

    public void setIdOperacionComentario(Integer idOperacionComentario) {
        this.idOperacionComentario = idOperacionComentario;
    }

    public Integer getIdOperacionComentario() {
        return idOperacionComentario;
    }

    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Integer getIdOperacion() {
        return idOperacion;
    }

    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }

    public String getNombreOperacion() {
        return nombreOperacion;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getComentario() {
        return comentario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    /**
     * Equality uses only idOperacionComentario. An argument of another class throws
     * ClassCastException, and a null id on the argument throws NullPointerException.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null) {
            if (((beanTalroNo) b).getIdOperacionComentario().equals(this.getIdOperacionComentario())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The text form is the id alone, and it throws NullPointerException while the id is null.
        return idOperacionComentario.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_operaciones_comentarios"
                + "(ID_OPERACION_COMENTARIO,ID_OPERACION,COMENTARIO,ID_USUARIO,FECHA_CREACION)"
                + "values(?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // The row id comes from LoadMaxId, and this object's idOperacionComentario is not set
            // to it.
            stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), Types.INTEGER);
            stmt.setObject(2, this.getIdOperacion(), Types.INTEGER);
            stmt.setObject(3, this.getComentario(), Types.VARCHAR);
            // ID_USUARIO takes getIdUsuario(), the value stored through setIdUsuario.
            stmt.setObject(4, this.getIdUsuario(), Types.VARCHAR);
            // The value from GeneralTools.getTimeStamp is bound as VARCHAR into FECHA_CREACION.
            stmt.setObject(5, GeneralTools.getTimeStamp(conn), Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_operaciones_comentarios SET "
                + "ID_OPERACION = ?," + "COMENTARIO = ?," + "ID_USUARIO = ? "
                + "WHERE ID_OPERACION_COMENTARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // setInt unboxes the id, so a null id throws NullPointerException; index 4 is the WHERE
        // placeholder even though it is bound first.
        stmt.setInt(4, this.getIdOperacionComentario());
        stmt.setObject(1, this.getIdOperacion(), Types.INTEGER);
        stmt.setObject(2, this.getComentario(), Types.VARCHAR);
        stmt.setObject(3, this.getIdUsuario(), Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        // A soft removal: the row stays and only activo becomes 'N'.
        String sql = "update far_operaciones_comentarios set activo = 'N' WHERE ID_OPERACION_COMENTARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOperacionComentario());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        // Removes the row outright; the id is unboxed as in update.
        String sql = "DELETE FROM far_operaciones_comentarios WHERE ID_OPERACION_COMENTARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOperacionComentario());
        stmt.execute();
        stmt.close();
    }

    /**
     * Empty body, so calling it changes nothing.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            // The inner finally closes the statement even when the query throws, before the outer
            // catch turns the error into "0".
            try {
                // If the highest id is 41 the result is "42"; on an empty table MAX + 1 is NULL,
                // and the checks below turn it into "1".
                String sql = "Select max(ID_OPERACION_COMENTARIO) + 1 as max from far_operaciones_comentarios";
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
                return MaxId;
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * Starts as an empty string rather than null, so callers can read it without a null check
     * before it is set.
     */
    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }
}
