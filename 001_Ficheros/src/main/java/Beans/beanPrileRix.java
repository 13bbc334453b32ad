/*
 * Persists rows of pro_materia_prima_utilizacion over a JDBC Connection that the caller supplies,
 * holding one row's values in fields filled through setters. LoadMaxId derives the next
 * ID_MP_UTILIZACION. insert writes a full row stamped with the caller's user id and
 * GeneralTools.getTimeStamp, update rewrites the editable and modification columns, anular marks
 * the row inactive and delete removes it.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanPrileRix {
    /**
     * Returned as int, so reading it before setIdMpUtilizacion throws NullPointerException on
     * unboxing; all four SQL methods read it.
     */
    private Integer idMpUtilizacion = null;
    private String nombreMpUtilizacion = null;
    /**
     * Kept as a String and bound with setString, so this class does no numeric parsing or
     * validation of OTROS_COSTOS.
     */
    private String otrosCostos = null;
    /**
     * New objects start with "A" unless a caller sets another value; anular stores 'N' without
     * changing this field.
     */
    private String activo = "A";
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;

    public void setIdMpUtilizacion(int idMpUtilizacion) {
        this.idMpUtilizacion = idMpUtilizacion;
    }

    public int getIdMpUtilizacion() {
        return this.idMpUtilizacion;
    }

    public void setNombreMpUtilizacion(String nombreMpUtilizacion) {
        this.nombreMpUtilizacion = nombreMpUtilizacion;
    }

    public String getNombreMpUtilizacion() {
        return this.nombreMpUtilizacion;
    }

    public void setOtrosCostos(String otrosCostos) {
        this.otrosCostos = otrosCostos;
    }

    public String getOtrosCostos() {
        return this.otrosCostos;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return this.activo;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }

    public String getIdUsuarioCreacion() {
        return this.idUsuarioCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return this.fechaCreacion;
    }

    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }

    public String getIdUsuarioMod() {
        return this.idUsuarioMod;
    }

    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }

    public String getFechaMod() {
        return this.fechaMod;
    }

    /**
     * The finally block closes the statement whether or not execute throws, and any exception
     * still reaches the caller. Creator and modifier are both idUsuario, with one timestamp call
     * for each column.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql =
            "INSERT INTO pro_materia_prima_utilizacion(ID_MP_UTILIZACION,NOMBRE_MP_UTILIZACION,OTROS_COSTOS,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)values(?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, this.getIdMpUtilizacion());
        stmt.setString(2, this.getNombreMpUtilizacion());
        stmt.setString(3, this.getOtrosCostos());
        stmt.setString(4, this.getActivo());
        stmt.setString(5, idUsuario);
        stmt.setString(6, GeneralTools.getTimeStamp(conn));
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    /**
     * The WHERE id goes to placeholder 6 although it is bound first. Creation columns are
     * untouched, and an id with no row updates nothing without raising an error.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql =
            "UPDATE pro_materia_prima_utilizacion SET NOMBRE_MP_UTILIZACION = ?,OTROS_COSTOS = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_MP_UTILIZACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(6, this.getIdMpUtilizacion());
        stmt.setString(1, this.getNombreMpUtilizacion());
        stmt.setString(2, this.getOtrosCostos());
        stmt.setString(3, this.getActivo());
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        String sql =
            "update pro_materia_prima_utilizacion set activo = 'N' WHERE ID_MP_UTILIZACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdMpUtilizacion());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql =
            "DELETE FROM pro_materia_prima_utilizacion WHERE ID_MP_UTILIZACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdMpUtilizacion());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn,
                                String id) throws Exception {
    }

    /**
     * Returns max(ID_MP_UTILIZACION) plus one as text: "13" when the highest is 12. An empty table
     * gives "1", because MAX over no rows is NULL. Any exception is printed to standard output and
     * "0" is returned.
     */
    public String LoadMaxId(Connection conn) {
        String MaxId;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql =
                "Select max(ID_MP_UTILIZACION) + 1 as max from pro_materia_prima_utilizacion";
            System.out.println(sql);
            MaxId = "";
            rs = stmt.executeQuery(sql);
            while (rs.next())
                MaxId = rs.getString("max");

            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals(""))
                MaxId = "1";

            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            // On success both resources are already closed here; these guarded closes cover the
            // exception path, and closing an already closed ResultSet or Statement has no effect
            // under JDBC.
            try { if (rs != null) rs.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
        return "0";
    }

}
