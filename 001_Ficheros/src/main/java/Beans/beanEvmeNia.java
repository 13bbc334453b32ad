/*
 * Maps one row of the pro_maquinarias table to a mutable object and persists it over a JDBC
 * Connection that the caller supplies. Callers fill fields through setters, then call insert,
 * update, anular or delete, and each builds a PreparedStatement from the current field values and
 * closes it in a finally block. Audit columns are filled from the idUsuario argument and
 * GeneralTools.getTimeStamp, not from the matching fields. No commit or rollback happens here.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanEvmeNia {
    /**
     * Held as Integer but returned as int, so getIdMaquinaria throws NullPointerException on
     * unboxing until setIdMaquinaria has been called; every SQL method reads it.
     */
    private Integer idMaquinaria = null;
    private String nombreMaquinaria = null;
    private String codigo = null;
    private Integer tipo = null;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return this.codigo;
    }

    /**
     * New objects start active with "A"; anular changes only the stored column to 'N', not this
     * field.
     */
    private String activo = "A";
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;

    private String etapa = null;

    public void setEtapa(String etapa) {
        this.etapa = etapa;
    }

    public String getEtapa() {
        return this.etapa;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getTipo() {
        return this.tipo;
    }

    public void setIdMaquinaria(int idMaquinaria) {
        this.idMaquinaria = idMaquinaria;
    }

    public int getIdMaquinaria() {
        return this.idMaquinaria;
    }

    public void setNombreMaquinaria(String nombreMaquinaria) {
        this.nombreMaquinaria = nombreMaquinaria;
    }

    public String getNombreMaquinaria() {
        return this.nombreMaquinaria;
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
     * Writes idUsuario as both creator and last modifier, with each timestamp taken by its own
     * GeneralTools.getTimeStamp call. The id is not generated here and must already be set, for
     * example from LoadMaxId.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql =
            "INSERT INTO pro_maquinarias(ID_MAQUINARIA,NOMBRE_MAQUINARIA,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD,CODIGO_MAQUINA,ETAPA)values(?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, this.getIdMaquinaria());
        stmt.setString(2, this.getNombreMaquinaria());
        stmt.setString(3, this.getActivo());
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        stmt.setString(6, idUsuario);
        stmt.setString(7, GeneralTools.getTimeStamp(conn));
        stmt.setString(8, this.getCodigo());
        stmt.setString(9, this.getEtapa());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Leaves ID_USUARIO_CREACION and FECHA_CREACION untouched. The WHERE id is bound to
     * placeholder 7 even though it is set first. An id with no row changes nothing and raises no
     * error.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql =
            " UPDATE pro_maquinarias SET  NOMBRE_MAQUINARIA = ?, ACTIVO = ?, CODIGO_MAQUINA = ?,  ID_USUARIO_MOD = ?, FECHA_MOD = ?,  ETAPA = ?   WHERE ID_MAQUINARIA = ? ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(7, this.getIdMaquinaria());
        stmt.setString(1, this.getNombreMaquinaria());
        stmt.setString(2, this.getActivo());
        stmt.setString(3, this.getCodigo());
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        stmt.setString(6, this.getEtapa());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Soft delete: the row stays with ACTIVO 'N', unlike delete, which removes it.
     */
    public void anular(Connection conn) throws Exception {
        String sql =
            "update pro_maquinarias set activo = 'N' WHERE ID_MAQUINARIA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, this.getIdMaquinaria());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_maquinarias WHERE ID_MAQUINARIA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, this.getIdMaquinaria());
        stmt.execute();
        } finally {
            stmt.close();
        }

    }

    public void deleteAllChilds(Connection conn,
                                String id) throws Exception {
    }

    /**
     * Returns the next identifier as text, the current maximum plus one: a highest ID_MAQUINARIA
     * of 41 yields "42". An empty table gives "1", because MAX over no rows is NULL and getString
     * returns null. Any exception is printed and "0" is returned.
     */
    public String LoadMaxId(Connection conn) {
        String MaxId;
        try {
            Statement stmt = conn.createStatement();
            try {
            String sql =
                "Select max(ID_MAQUINARIA) + 1 as max from pro_maquinarias";
            System.out.println(sql);
            MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate yields one row, so the loop runs once; the empty-string check below
            // applies only if no row came back.
            while (rs.next())
                MaxId = rs.getString("max");

            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals(""))
                MaxId = "1";

            rs.close();
            return MaxId;
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return "0";
    }

}
