/*
 * Represents one activity row of pro_lineas_produccion_etapas_actividades, linked to a stage
 * through idEtapa, and writes it over a JDBC Connection that the caller supplies. Setters load the
 * fields, LoadMaxId can supply the next ID_ETAPA_ACTIVIDAD, and insert, update, anular and delete
 * bind the current values into a PreparedStatement. Audit columns come from the idUsuario argument
 * and GeneralTools.getTimeStamp, not from the audit fields. The SQL here never reads or writes
 * nombreEtapa.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanPeltaVio {
    /**
     * Both ids are Integer fields returned as int, so reading either before it is set throws
     * NullPointerException. insert and update need both ids, while anular and delete need only
     * idEtapaActividad.
     */
    private Integer idEtapaActividad = null;
    private Integer idEtapa = null;
    private String nombreEtapaActividad = null;
    private String nombreEtapa = null;
    private String activo = "A";
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * Written as given to ES_ACABADO; this class enforces no format or allowed values.
     */
    private String EsAcabado = null;
    private String codigo = null;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return this.codigo;
    }

    public void setIdEtapaActividad(int idEtapaActividad) {
        this.idEtapaActividad = idEtapaActividad;
    }

    public int getIdEtapaActividad() {
        return this.idEtapaActividad;
    }

    public void setIdEtapa(int idEtapa) {
        this.idEtapa = idEtapa;
    }

    public int getIdEtapa() {
        return this.idEtapa;
    }

    public void setNombreEtapaActividad(String nombreEtapaActividad) {
        this.nombreEtapaActividad = nombreEtapaActividad;
    }

    public String getNombreEtapaActividad() {
        return this.nombreEtapaActividad;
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

    public void setEsAcabado(String EsAcabado) {
        this.EsAcabado = EsAcabado;
    }

    public String getEsAcabado() {
        return this.EsAcabado;
    }

    /**
     * Writes all ten columns, using idUsuario as both creator and last modifier, with two separate
     * timestamp reads from GeneralTools.getTimeStamp on the same connection.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql =
            "INSERT INTO pro_lineas_produccion_etapas_actividades(ID_ETAPA_ACTIVIDAD,ID_ETAPA,NOMBRE_ETAPA_ACTIVIDAD,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD,ES_ACABADO,CODIGO)values(?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdEtapaActividad());
        stmt.setInt(2, this.getIdEtapa());
        stmt.setString(3, this.getNombreEtapaActividad());
        stmt.setString(4, this.getActivo());
        stmt.setString(5, idUsuario);
        stmt.setString(6, GeneralTools.getTimeStamp(conn));
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.setString(9, this.getEsAcabado());
        stmt.setString(10, this.getCodigo());
        stmt.execute();
        stmt.close();
    }

    /**
     * ID_ETAPA is among the updated columns, so this can move the activity to another stage.
     * Creation audit columns are left alone. The WHERE id goes to placeholder 8 although it is
     * bound first. An unknown id updates no row and raises no error.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql =
            "UPDATE pro_lineas_produccion_etapas_actividades SET ID_ETAPA = ?, NOMBRE_ETAPA_ACTIVIDAD = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? ,ES_ACABADO = ? , CODIGO = ?  WHERE ID_ETAPA_ACTIVIDAD = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(8, this.getIdEtapaActividad());
        stmt.setInt(1, this.getIdEtapa());
        stmt.setString(2, this.getNombreEtapaActividad());
        stmt.setString(3, this.getActivo());
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        stmt.setString(6, this.getEsAcabado());
        stmt.setString(7, this.getCodigo());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Soft delete: ACTIVO becomes 'N' but the row and its id remain, so LoadMaxId still counts it.
     */
    public void anular(Connection conn) throws Exception {
        String sql =
            "update pro_lineas_produccion_etapas_actividades set activo = 'N' WHERE ID_ETAPA_ACTIVIDAD = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdEtapaActividad());
        stmt.execute();
        stmt.close();
    }

    /**
     * Hard delete: once the row with the highest id is removed, LoadMaxId will return that same id
     * again.
     */
    public void delete(Connection conn) throws Exception {
        String sql =
            "DELETE FROM pro_lineas_produccion_etapas_actividades WHERE ID_ETAPA_ACTIVIDAD = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdEtapaActividad());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn,
                                String id) throws Exception {
    }

    /**
     * Next id as text, max ID_ETAPA_ACTIVIDAD plus one: "8" when the highest is 7. An empty table
     * gives "1", since MAX is then NULL. Any exception is printed and "0" is returned.
     */
    public String LoadMaxId(Connection conn) {
        String MaxId;
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            String sql =
                "Select max(ID_ETAPA_ACTIVIDAD) + 1 as max from pro_lineas_produccion_etapas_actividades";
            System.out.println(sql);
            MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
                MaxId = rs.getString("max");

            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals(""))
                MaxId = "1";

            rs.close();
            // The statement is closed here and again in finally. Closing an already closed JDBC
            // Statement has no effect, and any failure of the close in finally is ignored.
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
        return "0";
    }

    /**
     * Carried only for callers; nothing in this class sends it to or loads it from the database.
     */
    public void setNombreEtapa(String nombreEtapa) {
        this.nombreEtapa = nombreEtapa;
    }

    public String getNombreEtapa() {
        return this.nombreEtapa;
    }

}
