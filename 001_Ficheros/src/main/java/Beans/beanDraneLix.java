/*
 * Maps one row of far_cotizaciones_comentarios, a comment tied to an operation id, to a bean and
 * writes it back with plain JDBC. Callers fill the fields through the setters, then call insert,
 * update, anular or delete with an open Connection. Each of these methods prepares one statement,
 * binds the bean's values and closes the statement in a finally block. insert takes its key from
 * LoadMaxId, which asks the table for the next number, while the other write methods need
 * idOperacionComentario to be set already. No method here commits or rolls back, so the caller's
 * connection controls the transaction.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanDraneLix {

    private Integer idOperacionComentario = null;
    private Integer idOperacion = null;
    private String nombreOperacion = null;
    private String comentario = null;
    private String idUsuario = null;
    /**
     * Holds the text CURRENT_TIMESTAMP until a setter replaces it; insert binds the time from
     * GeneralTools.getTimeStamp and not this field.
     */
    private String fechaCreacion = "CURRENT_TIMESTAMP";

    public beanDraneLix(String id, String descripcion){}

    public beanDraneLix(){}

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
     * Two beans whose ids are both null also compare equal, because Objects.equals treats two
     * nulls as equal.
     */
    @Override
    public boolean equals(Object b) {
        // Equality goes by id alone. An argument of another class is never equal.
        if (b instanceof beanDraneLix && java.util.Objects.equals(((beanDraneLix) b).getIdOperacionComentario(), this.getIdOperacionComentario())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the id as text, so idOperacionComentario must be set first or the call throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        return this.idOperacionComentario.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "INSERT INTO far_cotizaciones_comentarios"
                + "(ID_OPERACION_COMENTARIO,ID_OPERACION,COMENTARIO,ID_USUARIO,FECHA_CREACION)"
                + "values(?,?,?,?,?)";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key is a fresh number from LoadMaxId and not the bean's idOperacionComentario. With
        // stored ids 4 and 9 the new row gets 10, and the bean's field keeps its old value.
        stmt.setObject(1, Integer.valueOf(Integer.parseInt(LoadMaxId(conn))), java.sql.Types.INTEGER);
        stmt.setObject(2, getIdOperacion(), java.sql.Types.INTEGER);
        stmt.setObject(3, getComentario(), java.sql.Types.VARCHAR);
        stmt.setObject(4, getIdUsuario(), java.sql.Types.VARCHAR);
        // FECHA_CREACION is bound as text from GeneralTools.getTimeStamp, read through the same
        // connection, not from the fechaCreacion field.
        stmt.setObject(5, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Rewrites the operation, comment and user of the row matched by idOperacionComentario;
     * FECHA_CREACION is left as inserted.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "UPDATE far_cotizaciones_comentarios SET "
                +"ID_OPERACION = ?,"
                +"COMENTARIO = ?,"
                +"ID_USUARIO = ? "
                + "WHERE ID_OPERACION_COMENTARIO = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Binding the WHERE parameter first is harmless, because JDBC parameter indexes do not
        // depend on call order. A null id throws NullPointerException on unboxing here, before the
        // statement runs.
        stmt.setInt(4, getIdOperacionComentario());
        stmt.setObject(1, getIdOperacion(), java.sql.Types.INTEGER);
        stmt.setObject(2, getComentario(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getIdUsuario(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Marks the row inactive by setting activo to 'N' and keeps it in the table, unlike delete,
     * which removes it.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "";
        sql = "update far_cotizaciones_comentarios set activo = 'N' WHERE ID_OPERACION_COMENTARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdOperacionComentario());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Removes the row itself; as in update, the id must be set or unboxing fails at setInt.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "";
        sql = "DELETE FROM far_cotizaciones_comentarios WHERE ID_OPERACION_COMENTARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdOperacionComentario());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * The body is empty, so calling it changes nothing in the database.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
        
    }

    // Next id: highest existing id plus one, "1" for an empty table, "0" on error
    public String LoadMaxId(Connection conn) {
        // MaxId starts empty so that a query that returns no row at all still falls into the
        // default below.
        String MaxId = "";
        String sql = "";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            sql = "Select max(ID_OPERACION_COMENTARIO) + 1 as max from far_cotizaciones_comentarios";
            System.out.println(sql);
            rs = stmt.executeQuery(sql);
            // MAX over the table returns a single row, so the loop reads one value; with ids 2 and
            // 5 it reads "6".
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // On an empty table MAX yields SQL NULL, which getString returns as null.
            if (MaxId == null) {
                MaxId = "1";
            }
            if(MaxId.equals("")){
                MaxId = "1";
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        } finally {
            // Repeats the closes so that the error path also releases the result set and
            // statement; closing an already closed JDBC object has no effect.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return MaxId;
    }
}
