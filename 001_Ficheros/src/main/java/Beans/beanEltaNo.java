/*
 * Holds one row of pro_destinos_produccion and writes it through JDBC. A caller fills the fields
 * with the setters, then calls insert, update, anular or delete with an open Connection. Each of
 * these builds its own PreparedStatement from the current field values and closes it in a finally
 * block. LoadMaxId reads the next free id from the same table, so a caller can pass it to
 * setIdDestinoProducion before insert.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanEltaNo {
    /**
     * Boxed and null until set, but the getter returns int, so it must be set before any of the
     * SQL methods run.
     */
    private Integer idDestinoProduccion     = null;
    private String nombreDestinoProduccion  = null;
    /**
     * Starts as "A", so a new row is written active unless setActivo is called; anular changes
     * only the table, not this field.
     */
    private String activo                   = "A";
    /**
     * These four audit fields only hold values: insert and update never read them, taking the user
     * from their idUsuario argument and the time from GeneralTools.getTimeStamp.
     */
    private String idUsuarioCreacion        = null;
    private String fechaCreacion            = null;
    private String idUsuarioMod             = null;
    private String fechaMod                 = null;

    public void setIdDestinoProducion(int idDestinoProducion){
        this.idDestinoProduccion = idDestinoProducion;
    }
    public int getIdDestinoProducion(){
        return this.idDestinoProduccion;
    }

    public void setNombreDestinoProduccion(String nombreDestinoProduccion){
        this.nombreDestinoProduccion = nombreDestinoProduccion;
    }
    public String getNombreDestinoProduccion(){
        return this.nombreDestinoProduccion;
    }

    public void setActivo(String activo){
        this.activo = activo;
    }
    public String getActivo(){
        return this.activo;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion){
        this.idUsuarioCreacion = idUsuarioCreacion;
    }
    public String getIdUsuarioCreacion(){
        return this.idUsuarioCreacion;
    }

    public void setFechaCreacion(String fechaCreacion){
        this.fechaCreacion = fechaCreacion;
    }
    public String getFechaCreacion(){
        return this.fechaCreacion;
    }

    public void setIdUsuarioMod(String idUsuarioMod){
        this.idUsuarioMod = idUsuarioMod;
    }
    public String getIdUsuarioMod(){
        return this.idUsuarioMod;
    }

    public void setFechaMod(String fechaMod){
        this.fechaMod = fechaMod;
    }
    public String getFechaMod(){
        return this.fechaMod;
    }

     //insert
    public void insert(Connection conn, String idUsuario) throws Exception{
        String sql = "INSERT INTO pro_destinos_produccion(" +
                "ID_DESTINO_PRODUCCION,NOMBRE_DESTINO_PRODUCCION,ACTIVO,ID_USUARIO_CREACION," +
                "FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)"
                + "values(?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, getIdDestinoProducion());
        stmt.setString(2, getNombreDestinoProduccion());
        stmt.setString(3,getActivo());
        // The same idUsuario goes to both the creation and modification columns, so a fresh row
        // shows its creator as last modifier.
        stmt.setString(4, idUsuario);
        // Each timestamp comes from its own getTimeStamp call on the same connection.
        stmt.setString(5,GeneralTools.getTimeStamp(conn));
        stmt.setString(6, idUsuario);
        stmt.setString(7,GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

     //Metodo Update
    public void update(Connection conn,String idUsuario) throws Exception{
        String sql = "UPDATE pro_destinos_produccion SET NOMBRE_DESTINO_PRODUCCION = ?," +
                "ACTIVO = ?,ID_USUARIO_MOD = ?," +
                "FECHA_MOD = ? WHERE ID_DESTINO_PRODUCCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Parameters are bound by index, not in order: 1 to 4 are the SET values and 5 is the id
        // in WHERE.
        stmt.setInt(5,getIdDestinoProducion());
        stmt.setString(1, getNombreDestinoProduccion());
        stmt.setString(2,getActivo());
        stmt.setString(3, idUsuario);
        stmt.setString(4,GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    //Metodo anular
    public void anular(Connection conn) throws Exception{
       // Marks the row inactive instead of removing it; unlike update, it leaves ID_USUARIO_MOD
       // and FECHA_MOD unchanged.
       String sql = "update pro_destinos_produccion set activo = 'N' WHERE ID_DESTINO_PRODUCCION = ?";
       PreparedStatement stmt = conn.prepareStatement(sql);
       try {
       stmt.setInt(1,getIdDestinoProducion());
       stmt.execute();
       } finally {
           stmt.close();
       }
    }

    //Metodo delete
    public void delete(Connection conn) throws Exception{
        String sql = "DELETE FROM pro_destinos_produccion WHERE ID_DESTINO_PRODUCCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1,getIdDestinoProducion());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteAllChilds(Connection conn,String id) throws Exception{
    }


    public String LoadMaxId(Connection conn){
         try{
             Statement stmt = conn.createStatement();
             // The database adds one to the largest id, so a table whose highest id is 7 yields
             // "8".
             String sql = "Select max(ID_DESTINO_PRODUCCION) + 1 as max from pro_destinos_produccion";
             System.out.println(sql);
             String MaxId = "";
             ResultSet rs = stmt.executeQuery(sql);
             while(rs.next()){
                 MaxId = rs.getString("max");
             }
             // max over an empty table is SQL NULL, which getString returns as null; both checks
             // turn that into "1" for the first row.
             if(MaxId==null){
                 MaxId = "1";
             }
             if(MaxId.equals("")){
                 MaxId = "1";
             }

             rs.close();
             stmt.close();
             return MaxId;
         }catch(Exception e){
             System.out.println(e);
             // Any failure is printed and reported as "0" instead of thrown, so callers must treat
             // "0" as meaning no id was read.
             return "0" ;
         }
    }
}
