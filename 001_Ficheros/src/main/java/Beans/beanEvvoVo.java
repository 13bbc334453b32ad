/*
 * Holds one stage of a production order and persists it with JDBC in
 * pro_ordenes_produccion_etapas, including creation and modification audit columns. insert writes
 * every column with a caller-chosen ID_ORDEN_ETAPA, update rewrites the row found by that key,
 * anular flags it inactive and delete removes it. Timestamps come from GeneralTools.getTimeStamp
 * on the same connection, and the user id is passed in as an argument rather than read from the
 * bean. LoadMaxId returns the largest key plus one, the kind of value insert needs for its
 * explicit key.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanEvvoVo {
    public beanEvvoVo() {
    }
    
    /**
     * Integer fields start null and the int getters unbox them, so idOrdenEtapa, idOperacion,
     * idEtapa and orden must be set before insert or update, or a NullPointerException is thrown.
     */
    private Integer idOrdenEtapa= null; 
    private Integer idOperacion= null; 
    private String nombreOperacion= null; 

    public void setIdOrdenEtapa(int idOrdenEtapa) {
        this.idOrdenEtapa = idOrdenEtapa;
    }

    public int getIdOrdenEtapa() {
        return idOrdenEtapa;
    }

    public void setIdOperacion(int idOperacion) {
        this.idOperacion = idOperacion;
    }

    public int getIdOperacion() {
        return idOperacion;
    }

    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }

    public String getNombreOperacion() {
        return nombreOperacion;
    }
    private Integer idEtapa= null; 
    private String nombreEtapa= null; 

    public void setIdEtapa(int idEtapa) {
        this.idEtapa = idEtapa;
    }

    public int getIdEtapa() {
        return idEtapa;
    }

    public void setNombreEtapa(String nombreEtapa) {
        this.nombreEtapa = nombreEtapa;
    }

    public String getNombreEtapa() {
        return nombreEtapa;
    }
    private String fechaInicio= null; 
    private String fechaFin= null; 
    private Integer orden= null; 

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getOrden() {
        return orden;
    }
    /**
     * These audit fields are only carried by accessors; insert and update take the user from their
     * idUsuario argument and the time from GeneralTools.getTimeStamp instead.
     */
    private String idUsuarioCreacion= null; 
    private String fechaCreacion= null; 
    private String idUsuarioMod= null; 
    private String fechaMod= null; 

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }

    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }

    public String getIdUsuarioMod() {
        return idUsuarioMod;
    }

    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }

    public String getFechaMod() {
        return fechaMod;
    }
    
    public void insert(Connection conn, String idUsuario) throws Exception {
        
        // The database does not generate the key here; ID_ORDEN_ETAPA comes from idOrdenEtapa, so
        // the caller has to supply a key value not already in use.
        String sql = " "+
            "INSERT INTO pro_ordenes_produccion_etapas (ID_ORDEN_ETAPA,ID_OPERACION,ID_ETAPA,FECHA_INICIO,FECHA_FIN,ORDEN, "+
                "ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD) "+
            "values(?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);        
        try {

        stmt.setInt(1, this.getIdOrdenEtapa());
        stmt.setInt(2, this.getIdOperacion());
        stmt.setInt(3, this.getIdEtapa());
        stmt.setString(4, this.getFechaInicio());
        stmt.setString(5, this.getFechaFin());
        stmt.setInt(6, this.getOrden());
        // On insert the creator and last modifier are the same user, each paired with a timestamp
        // from its own getTimeStamp call.
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.setString(9, idUsuario);
        stmt.setString(10, GeneralTools.getTimeStamp(conn));


        stmt.execute();
        } finally {
            stmt.close();
        }
        }

    /**
     * Creation columns are left untouched; only the data columns plus ID_USUARIO_MOD and FECHA_MOD
     * change, for the row whose ID_ORDEN_ETAPA matches parameter 8.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "" +
            "UPDATE pro_ordenes_produccion_etapas SET " +
            "ID_OPERACION = ?," +
            "ID_ETAPA = ?," +
            "FECHA_INICIO = ?," +
            "FECHA_FIN = ?," +
            "ORDEN = ?," +
            "ID_USUARIO_MOD = ?," +
            "FECHA_MOD = ? "+
            "WHERE ID_ORDEN_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(8, this.getIdOrdenEtapa());
        stmt.setInt(1, this.getIdOperacion());
        stmt.setInt(2, this.getIdEtapa());
        stmt.setString(3, this.getFechaInicio());
        stmt.setString(4, this.getFechaFin());
        stmt.setInt(5, this.getOrden());
        stmt.setString(6, idUsuario);
        stmt.setString(7, GeneralTools.getTimeStamp(conn));

        stmt.execute();
        stmt.close();
        }

    /**
     * Soft delete: the row stays and its activo column becomes 'N'.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update pro_ordenes_produccion_etapas set activo = 'N' WHERE ID_ORDEN_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOrdenEtapa());
        stmt.execute();
        stmt.close();
    } 
    
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_ordenes_produccion_etapas WHERE ID_ORDEN_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdOrdenEtapa());
        stmt.execute();
        stmt.close();
    }
    
    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }
    
    /**
     * Same scheme as the hours bean: MAX(ID_ORDEN_ETAPA)+1 as text, so a highest key of 7 gives
     * "8"; "1" when the table is empty and MAX is NULL; "0" when an exception is caught and
     * printed.
     */
    public String LoadMaxId(Connection conn)
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(ID_ORDEN_ETAPA) + 1 as max from pro_ordenes_produccion_etapas";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
            {
                MaxId = "1";
            }
            if(MaxId.equals(""))
            {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        return "0";
    }
}
