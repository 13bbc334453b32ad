/*
 * Holds one row of the far_usuarios table in fields and writes it back through JDBC prepared
 * statements on a Connection the caller passes in. The caller fills the fields with the setters
 * and then calls insert, update, anular or delete. Each of these builds its SQL from the current
 * field values. Where a user id argument is taken, it is the user doing the change, and it goes
 * into the audit columns. deleteAllChilds clears rows in two related tables for a given user id
 * and leaves the far_usuarios row in place. Only statements are closed here; the Connection stays
 * open for the caller.
 */
package Beans;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * equals and toString both go through idUsuario, so that field is what identifies a bean in lists.
 */
public class beanFarUsuarios {
    /*
     * PROPERTIES
     */
    private String idUsuario =null;
    /**
     * Starts at 0 and is written by insert, but update never touches ID_PERFIL_USUARIO.
     */
    private Integer idPerfilUsuario = 0;
    private String nombreUsuario =null;
    /**
     * Sent to CONTRASENA exactly as set by insert; update leaves that column unchanged.
     */
    private String contrasena =null;
    private String email =null;
    /**
     * comision, idSucursal, esVendedor and activo start with these defaults (0.0, 1, "Si", "A"),
     * so insert writes them whenever the setters are not called.
     */
    private Double comision =0.0d;
    private String dui = null;
    private Integer idSucursal = 1;
    private String esVendedor = "Si";
    /**
     * "A" is the starting state; anular later writes 'I' to the same column.
     */
    private String activo = "A";
    /**
     * The four audit fields are not read by insert or update; those methods take the acting user
     * argument and GeneralTools.getTimeStamp(conn) instead.
     */
    private String idUsuarioCreacion =null;
    private String fechaCreacion =null;
    private String idUsuarioMod =null;
    private String fechaMod =null;
    /**
     * nombreSucursal appears in no SQL here and is only carried in memory.
     */
    private String nombreSucursal =null;
    
  private ApplicationMessages  Ap = new ApplicationMessages ();
  private GeneralTools  Gt = new GeneralTools (  );

   /** Constructor con parametros */
	public beanFarUsuarios ( String id ,   String descripcion    ){
                
		
	}
	
     /**
      * Constructor por defecto 
      */
	 
		public beanFarUsuarios (   ){
            
	}
	
        /**
         * Para la tabla far_usuarios
         * @param dui 
         */
        public void setDui(String dui) {
        this.dui = dui;
    }

    public String getDui() {
        return dui;
    }

    /**
     * Para la tabla far_usuarios
     * @param idUsuario 
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }
    
    public String getIdUsuario() {
        return idUsuario;
    }
    /**
     * Para la tabla far_usuarios
     * @param idPerfilUsuario 
     */
    public void setIdPerfilUsuario(Integer idPerfilUsuario) {
        this.idPerfilUsuario = idPerfilUsuario;
    }
    
    public Integer getIdPerfilUsuario() {
        return idPerfilUsuario;
    }
    /**
     * Para la tabla far_usuarios
     * @param nombreUsuario 
     */
    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }
    
    public String getNombreUsuario() {
        return nombreUsuario;
    }
    /**
     * Para la tabla far_usuarios
     * @param contrasena 
     */
    public void setContrasena(String contrasena) {
        this.contrasena = contrasena;
    }
    
    public String getContrasena() {
        return contrasena;
    }
    /**
     * Para la tabla far_usuarios
     * @param email 
     */
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getEmail() {
        return email;
    }
    /**
     * Para la tabla far_usuarios
     * @param comision 
     */
    public void setComision(Double comision) {
        this.comision = comision;
    }
    
    public Double getComision() {
        return comision;
    }
    /**
     * Para la tabla far_usuarios
     * @param idSucursal 
     */
    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }
    
    public Integer getIdSucursal() {
        return idSucursal;
    }
    /**
     * Para la tabla far_usuarios
     * @param esVendedor 
     */
    public void setEsVendedor(String esVendedor) {
        this.esVendedor = esVendedor;
    }
    
    public String getEsVendedor() {
        return esVendedor;
    }
    /**
     * Para la tabla far_usuarios
     * @param activo 
     */
    public void setActivo(String activo) {
        this.activo = activo;
    }
    
    public String getActivo() {
        return activo;
    }
    /**
     * Para la tabla far_usuarios
     * @param idUsuarioCreacion 
     */
    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }
    
    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }
    /**
     * Para la tabla far_usuarios
     * @param fechaCreacion 
     */
    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    
    public String getFechaCreacion() {
        return fechaCreacion;
    }
    /**
     * Para la tabla far_usuarios
     * @param idUsuarioMod 
     */
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    
    public String getIdUsuarioMod() {
        return idUsuarioMod;
    }
    /**
     * Para la tabla far_usuarios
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
    	// Matches on idUsuario alone, so ArrayList.contains finds an already loaded user by id
    	// whatever the other fields hold.
    	if (     ( obj != null) && 
    			  (
    			        ( (beanFarUsuarios)obj ).getIdUsuario ().equals( this.getIdUsuario () )    			        
    			      )
    			) 
    		 return true; 
    	else 
    		 return false;  
    } 
	
    @Override 
    public String toString(){
    	// Returns the user id, so a list of these beans prints as their ids.
    	return this.idUsuario.toString();
    }
     
    // inserta en base de datos
    public String insert(    Connection conn   , String idUsuario) throws java.lang.Exception {
        
        String sql = "";
        String salida = "";
        // Fourteen placeholders follow the column list in order; DUI is added last, so placeholder
        // 14 takes the dui field.
        sql="INSERT INTO far_usuarios(" +
                 "ID_USUARIO," +
                 "ID_PERFIL_USUARIO," +
                 "NOMBRE_USUARIO," +
                 "CONTRASENA," +
                 "EMAIL," +
                 "COMISION," +
                 "ID_SUCURSAL," +
                 "ES_VENDEDOR," +
                 "ACTIVO," +
                 "ID_USUARIO_CREACION," +
                 "FECHA_CREACION," +
                 "ID_USUARIO_MOD," +
                 "FECHA_MOD,DUI" +
               ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement( sql );
        try {
        // Placeholder 1 is this bean's own key. The method argument of the same name is the acting
        // user, and it fills both the creation user (10) and the modification user (12).
        stmt.setObject(1, this.getIdUsuario(), java.sql.Types.VARCHAR);
        stmt.setObject(2, this.getIdPerfilUsuario(), java.sql.Types.INTEGER);
        stmt.setObject(3, this.getNombreUsuario(), java.sql.Types.VARCHAR);
        stmt.setObject(4, this.getContrasena(), java.sql.Types.VARCHAR);
        stmt.setObject(5, this.getEmail(), java.sql.Types.VARCHAR);
        stmt.setObject(6, this.getComision(), java.sql.Types.DOUBLE);
        stmt.setObject(7, this.getIdSucursal(), java.sql.Types.INTEGER);
        stmt.setObject(8, this.getEsVendedor(), java.sql.Types.VARCHAR);
        stmt.setObject(9, this.getActivo(), java.sql.Types.VARCHAR);
        stmt.setObject(10, idUsuario, java.sql.Types.VARCHAR);
        // Creation and modification dates each get their own call to
        // GeneralTools.getTimeStamp(conn), and both are bound as VARCHAR.
        stmt.setObject(11, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(12, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(13, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(14, this.getDui(), java.sql.Types.VARCHAR);
        stmt.execute();
        // Returns the text after the first ':' of the statement's toString(). With no colon,
        // indexOf gives -1, adding 1 gives 0, and the whole string comes back.
        salida = stmt.toString().substring( ( stmt.toString().indexOf(":")+1 ));
        } finally {
            // The statement is closed even when a bind or execute throws, and the exception then
            // propagates to the caller.
            stmt.close();
        }
        return salida;
    }
    
     //Actualiza la base de datos
    public String update(   Connection conn, String idUsuario) throws java.lang.Exception {
        String sql = "";
        String salida = "";
        // Changes the name, email, commission, branch, vendor flag, active flag, modifier,
        // modification date and DUI. The profile, password and creation columns are left as they
        // are.
        sql =   "UPDATE far_usuarios SET " +
                "NOMBRE_USUARIO = ?," +
                "EMAIL = ?," +
                "COMISION = ?," +
                "ID_SUCURSAL = ?," +
                "ES_VENDEDOR = ?," +
                "ACTIVO = ?," +
                "ID_USUARIO_MOD = ?," +
                "FECHA_MOD = ? ,DUI = ? " +
                "WHERE ID_USUARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Binding the WHERE key (placeholder 10) first is harmless, because JDBC parameters are
        // addressed by index, not by the order of the calls.
        stmt.setString(10, this.getIdUsuario());
        stmt.setObject(1, this.getNombreUsuario(), java.sql.Types.VARCHAR);
        stmt.setObject(2, this.getEmail(), java.sql.Types.VARCHAR);
        stmt.setObject(3, this.getComision(), java.sql.Types.DOUBLE);
        stmt.setObject(4, this.getIdSucursal(), java.sql.Types.INTEGER);
        stmt.setObject(5, this.getEsVendedor(), java.sql.Types.VARCHAR);
        stmt.setObject(6, this.getActivo(), java.sql.Types.VARCHAR);
        // The acting user argument goes into ID_USUARIO_MOD; the bean's own idUsuario only selects
        // the row.
        stmt.setObject(7, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(8, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(9, this.getDui(), java.sql.Types.VARCHAR);
        stmt.execute();
        // Same post-colon text of the statement as insert returns.
        salida = stmt.toString().substring( ( stmt.toString().indexOf(":")+1 ));
        } finally {
            stmt.close();
        }
        return salida;
    }
    
    // Desactiva un registro de la base de datos (activo = 'I')
    public String anular(Connection conn) throws java.lang.Exception {
        String sql = "";
        // Marks the row inactive with 'I' instead of removing it.
        sql = "update far_usuarios set activo = 'I' WHERE ID_USUARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, this.getIdUsuario());
        stmt.execute();
        stmt.close();
        // Returns the statement's whole toString(), not just the part after ':' as the other
        // methods do.
        return stmt.toString();
    }
    
    //Elimina un registro de la base de datos
    public String delete(Connection conn) throws java.lang.Exception {
        String sql = "";
        String salida = "";
        sql = "DELETE FROM far_usuarios WHERE ID_USUARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Deletes by this bean's idUsuario field, so that field must be set first.
        stmt.setString(1, this.getIdUsuario());
        stmt.execute();
        salida = stmt.toString().substring( ( stmt.toString().indexOf(":")+1 ));
        stmt.close();
        return salida;
    }
    
     //Elimina registros relacionados a far_usuarios
    public String deleteAllChilds(Connection conn,String id) throws java.lang.Exception {
        String salida = "";
        // Both deletes use the id argument, not the bean's field.
        String sqlFarUsuariosPerfilesDet = "delete from far_usuarios_perfiles_det where ID_USUARIO = ?";
        String sqlFarUsuariosBodegasDet = "delete from far_usuarios_bodegas where ID_USUARIO = ? ";
        // Both statements are prepared up front. Profile detail rows are deleted first, then the
        // far_usuarios_bodegas rows.
        PreparedStatement stmt = conn.prepareStatement(sqlFarUsuariosPerfilesDet);
        PreparedStatement stmt1 = conn.prepareStatement(sqlFarUsuariosBodegasDet);
        stmt.setString(1, id);
        stmt.executeUpdate();
        salida = stmt.toString().substring( ( stmt.toString().indexOf(":")+1 ));
        stmt.close();
        stmt1.setString(1, id);
        stmt1.executeUpdate();
        // Overwrites the first result, so the returned text describes only the
        // far_usuarios_bodegas delete.
        salida = stmt1.toString().substring( ( stmt1.toString().indexOf(":")+1 ));
        stmt1.close();
        return salida;
    }
     
        public String getNombreSucursal() {
        return nombreSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }

}
