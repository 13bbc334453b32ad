/*
 * Maps one row of far_usuarios_perfiles_det, which pairs a user id with a profile id, and writes
 * it through JDBC statements on a Connection the caller owns. insert works from the user and
 * profile ids and does not supply the detail key. update, anular and delete find the row by
 * idUsuarioPerfilDet, so that field must be set before calling them. LoadMaxId reads the highest
 * key plus one, as text.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarUsuariosPerfilesDet {
    /*
     * PROPERTIES
     */
    private Integer idUsuarioPerfilDet =null;
    private String idUsuario =null;
    /**
     * nombreUsuario and nombrePerfilUsuario are written by no SQL here; they are only held in
     * memory.
     */
    private String nombreUsuario = null;
    private Integer idPerfilUsuario =null;
    private String nombrePerfilUsuario = null;
    private String idUsuarioCreacion =null;
    private String fechaCreacion =null;
    private String idUsuarioMod =null;
    private String fechaMod =null;

   /** Constructor con parametros */
	public beanFarUsuariosPerfilesDet ( String id ,   String descripcion    ){
                
		
	}
	
     /**
      * Constructor por defecto 
      */
	 
		public beanFarUsuariosPerfilesDet (   ){
            
	}
	
	
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param idUsuarioPerfilDet 
     */
    public void setIdUsuarioPerfilDet(Integer idUsuarioPerfilDet) {
        this.idUsuarioPerfilDet = idUsuarioPerfilDet;
    }
    
    public Integer getIdUsuarioPerfilDet() {
        return idUsuarioPerfilDet;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param idUsuario 
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }
    
    public String getIdUsuario() {
        return idUsuario;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param nombreUsuario 
     */
    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }
    
    public String getNombreUsuario() {
        return nombreUsuario;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param idPerfilUsuario 
     */
    public void setIdPerfilUsuario(Integer idPerfilUsuario) {
        this.idPerfilUsuario = idPerfilUsuario;
    }
    
    public Integer getIdPerfilUsuario() {
        return idPerfilUsuario;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param nombrePerfilUsuario 
     */
    public void setNombrePerfilUsuario(String nombrePerfilUsuario) {
        this.nombrePerfilUsuario = nombrePerfilUsuario;
    }
    
    public String getNombrePerfilUsuario() {
        return nombrePerfilUsuario;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param idUsuarioCreacion 
     */
    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }
    
    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param fechaCreacion 
     */
    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    
    public String getFechaCreacion() {
        return fechaCreacion;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param idUsuarioMod 
     */
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    
    public String getIdUsuarioMod() {
        return idUsuarioMod;
    }
    /**
     * Para la tabla far_usuarios_perfiles_det 
     * @param fechaMod 
     */
    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }
    
    public String getFechaMod() {
        return fechaMod;
    }
	
   
    
    /**
     * Sobreescritura del metodo equals para determinar si un elemento de un ArrayList ya fue cargado
     * 
     */
    @Override 
    public boolean equals(Object obj) { 
    	// Two details are equal when their idUsuarioPerfilDet values match, which lets a list spot
    	// an already loaded link.
    	if (     ( obj != null) && 
    			  (
    			        ( (beanFarUsuariosPerfilesDet)obj ).getIdUsuarioPerfilDet ().equals( this.getIdUsuarioPerfilDet () )    			        
    			      )
    			) 
    		 return true; 
    	else 
    		 return false;  
    } 
	
    @Override 
    public String toString(){
    	// Prints the detail key.
    	return this.idUsuarioPerfilDet.toString();
    }
     
    // inserta en base de datos
    public String insert(    Connection conn,   String idUsuario ) throws java.lang.Exception {
        
        String sql = "";
        String salida = "";
        // ID_USUARIO_PERFIL_DET is not in the column list, so its value comes from the database
        // side.
        sql="INSERT INTO far_usuarios_perfiles_det(" +
                 "ID_USUARIO," +
                 "ID_PERFIL_USUARIO," +
                 "ID_USUARIO_CREACION," +
                 "FECHA_CREACION," +
                 "ID_USUARIO_MOD," +
                 "FECHA_MOD" +
               ")values(?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement( sql );
        try {
            // Placeholder 1 is the linked user from the bean. Placeholders 3 and 5 take the acting
            // user argument.
            stmt.setObject(1, this.getIdUsuario(), java.sql.Types.VARCHAR);
            stmt.setObject(2, this.getIdPerfilUsuario(), java.sql.Types.INTEGER);
            stmt.setObject(3, idUsuario, java.sql.Types.VARCHAR);
            stmt.setObject(4, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
            stmt.setObject(5, idUsuario, java.sql.Types.VARCHAR);
            stmt.setObject(6, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
            stmt.execute();
            // Returns the text after the first ':' of the statement's toString(), or the whole
            // string when it has no colon (indexOf -1 + 1 = 0).
            salida = stmt.toString().substring( ( stmt.toString().indexOf(":")+1 ));
        } finally {
            stmt.close();
        }
        return salida;
    }
    
     //Actualiza la base de datos
    public void update(   Connection conn, String idUsuario ) throws java.lang.Exception {
        String sql = "";
        // Can move the link to another user or profile. Creation user and date stay as inserted.
        sql =   "UPDATE far_usuarios_perfiles_det SET " +
                "ID_USUARIO = ?," +
                "ID_PERFIL_USUARIO = ?," +
                "ID_USUARIO_MOD = ?," +
                "FECHA_MOD = ? " +
                "WHERE ID_USUARIO_PERFIL_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Binding placeholder 5 before 1 to 4 works, because JDBC parameters go by index.
        stmt.setInt(5, this.getIdUsuarioPerfilDet());
        stmt.setObject(1, this.getIdUsuario(), java.sql.Types.VARCHAR);
        stmt.setObject(2, this.getIdPerfilUsuario(), java.sql.Types.INTEGER);
        stmt.setObject(3, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(4, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }
    
    // Desactiva un registro de la base de datos (activo = 'N')
    public void anular(Connection conn) throws java.lang.Exception {
        String sql = "";
        // This table is marked with 'N', whereas far_usuarios uses 'I'.
        sql = "update far_usuarios_perfiles_det set activo = 'N' WHERE ID_USUARIO_PERFIL_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdUsuarioPerfilDet());
        stmt.execute();
        stmt.close();
    }
    
    //Elimina un registro de la base de datos
    public void delete(Connection conn) throws java.lang.Exception {
        String sql = "";
        // Removes exactly the one link whose key is idUsuarioPerfilDet.
        sql = "DELETE FROM far_usuarios_perfiles_det WHERE ID_USUARIO_PERFIL_DET = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdUsuarioPerfilDet());
        stmt.execute();
        stmt.close();
    }
    
     //Elimina registros relacionados a far_usuarios_perfiles_det
    public void deleteAllChilds(Connection conn,String id) throws java.lang.Exception {
    }
    
     // Carga el valor maximo de un identity,pero lo debe de cargar como texto
     public String LoadMaxId(Connection conn) {
        try {

           Statement stmt;
           ResultSet rs;
           String sql;
           stmt = conn.createStatement();
           // Example: if the highest key is 41, the query yields "42". On an empty table MAX gives
           // NULL, so getString returns null.
           sql = "Select max(ID_USUARIO_PERFIL_DET) + 1 as max from far_usuarios_perfiles_det";
           // Prints the query to standard output on every call.
           System.out.println(sql);
           String MaxId = "";
           rs = stmt.executeQuery(sql);
           // The aggregate returns a single row, so the loop assigns once.
           while (rs.next()) {
              MaxId = rs.getString("max");
           }
           // A null result (empty table) becomes "1", the first key.
           if (MaxId == null) {
              MaxId = "1";
           }
           // An empty string also falls back to "1".
           if (MaxId.equals("")) {
              MaxId = "1";
           }
           rs.close();
           stmt.close();
           return MaxId;
        } catch (Exception e) {
           System.out.println(e);
           // Any failure is printed and reported as "0" instead of being thrown.
           return "0";
        }
     }
     
}
