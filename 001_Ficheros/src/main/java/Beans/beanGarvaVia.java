/*
 * Adds and removes blocked dates in far_fechas_bloqueadas, using the fecha field both as the
 * stored value and as the key for deletion.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanGarvaVia {
    /*
     * PROPERTIES
     */
    private String fecha=  null ;
    /**
     * Unlike fecha, these two start as empty strings; insert reads neither of them.
     */
    private String idUsuarioCreacion ="";
    private String fechaCreacion = "";
	
    /**
     * Para la tabla far_fechas_bloqueadas 
     * @param fecha 
     */
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
    
    public String getFecha() {   
        return fecha;
    }

    // inserta en base de datos
    public void insert( Connection conn  , String idUsuario) throws java.lang.Exception {
        
        String sql = "";
        // Only the date and the creating user are sent; no creation date is written here.
        sql="INSERT INTO far_fechas_bloqueadas(" +
                 "fecha," +
                 "id_usuario_creacion" +
               ")values(?,?)";
        PreparedStatement stmt = conn.prepareStatement( sql );
        stmt.setString(1, this.getFecha());
        // Takes the acting user argument, not the idUsuarioCreacion field.
        stmt.setString(2, idUsuario);
        stmt.execute();
        stmt.close();
    }
    
    //Elimina un registro de la base de datos
    public void delete(Connection conn) throws java.lang.Exception {
        String sql = "";
        // Removes every row with this date, not just one.
        sql = "DELETE FROM far_fechas_bloqueadas WHERE fecha = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, this.getFecha());
        stmt.execute();
        stmt.close();
    }
    
     //Elimina registros relacionados a far_fechas_bloqueadas
    public void deleteAllChilds(Connection conn,String id) throws java.lang.Exception {
    }

    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
}
