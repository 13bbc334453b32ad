/*
 * Represents one row of the pro_tiempos_muertos table (an id, a name and an activo flag that
 * defaults to "S") and writes it through a JDBC Connection the caller supplies. insert takes its
 * key from LoadMaxId and fills both the creation and the modification audit columns. update
 * rewrites the name, the flag and the modification columns. anular sets the flag to 'N', and
 * delete removes the row. The last three find the row by idTiempoMuerto, which must be set.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanQuanoNex { 


    private Integer idTiempoMuerto = null;
    private String nombreTiempoMuerto = null;
    /**
     * Defaults to "S"; anular writes "N".
     */
    private String activo = "S";
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
 

    public beanQuanoNex(String id, String descripcion) {

    }

    public beanQuanoNex() {

    }
    
 

    public void setIdTiempoMuerto(Integer idTiempoMuerto) {
        this.idTiempoMuerto = idTiempoMuerto;
    }

    public Integer getIdTiempoMuerto() {
        return idTiempoMuerto;
    }

    public void setNombreTiempoMuerto(String nombreTiempoMuerto) {
        this.nombreTiempoMuerto = nombreTiempoMuerto;
    }

    public String getNombreTiempoMuerto() {
        return nombreTiempoMuerto;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return activo;
    }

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

     
    /**
     * Assumes b is a beanQuanoNex with a non-null id.
     */
    public boolean equals(Object b) {
        if ((b != null) && (((beanQuanoNex) b).getIdTiempoMuerto().equals(this.getIdTiempoMuerto()))) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        // String.valueOf prints a null id as "null" instead of throwing.
        return String.valueOf(this.idTiempoMuerto);
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_tiempos_muertos"
                + "(ID_TIEMPO_MUERTO,NOMBRE_TIEMPO_MUERTO,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)"
                + "values(?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key comes from LoadMaxId, not from idTiempoMuerto. A "0" from a failed lookup is
        // parsed like any other value.
        stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), Types.INTEGER);
        stmt.setObject(2, getNombreTiempoMuerto(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getActivo(), java.sql.Types.VARCHAR);
        // The same user fills the creation and the modification columns, so a new row starts with
        // matching audit data.
        stmt.setObject(4, idUsuario, java.sql.Types.VARCHAR);
        // getTimeStamp is called once for each timestamp column, so the two values come from two
        // separate calls.
        stmt.setObject(5, Tools.GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(6, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(7, Tools.GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE pro_tiempos_muertos SET NOMBRE_TIEMPO_MUERTO = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_TIEMPO_MUERTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // setInt unboxes the id, so a null idTiempoMuerto throws. The WHERE key is parameter 5.
        stmt.setInt(5, getIdTiempoMuerto());
        stmt.setObject(1, getNombreTiempoMuerto(), java.sql.Types.VARCHAR);
        stmt.setObject(2, getActivo(), java.sql.Types.VARCHAR);
        // Only the modification user and time change; the creation columns keep their inserted
        // values.
        stmt.setObject(3, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(4, Tools.GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        // Keeps the row and sets activo to 'N'; delete below removes the row.
        String sql = "update pro_tiempos_muertos set activo = 'N' WHERE ID_TIEMPO_MUERTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdTiempoMuerto());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_tiempos_muertos WHERE ID_TIEMPO_MUERTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdTiempoMuerto());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {        
            
    }

    public String LoadMaxId(Connection conn) {
        try {

            Statement stmt = conn.createStatement();
            // Yields the next key as text, such as "6" after 5. The NULL from an empty table
            // becomes "1", and any exception is printed and gives "0".
            String sql = "Select max(ID_TIEMPO_MUERTO) + 1 as max from pro_tiempos_muertos";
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
        }
    }

}
