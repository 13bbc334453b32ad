/*
 * Plain holder for the portal's connection settings: database name, user, password and host, FTP
 * address and credentials, a banner folder, a template id and an image-upload flag. Each field is
 * read and written through its own getter and setter, with no checks.
 */
package Portal;

public class beanConfiguraciones {
    
    /**
     * Filled from NOMBRE_BASE_DATOS by sincronizacionPortalClass and passed to
     * ConexionPortal.getcon as the database name.
     */
    private String nombreBase;
    private String usuarioBase;
    private String urlFtp;
    private String usuarioFtp;
    private String passFtp;
    private String passBaseDatos;
    private String ipConexion;
    private String folderBanners;
    private Integer idPLantilla;
    /**
     * The only field with a default; every other field stays null until its setter is called, so
     * reading an unfilled bean gives null.
     */
    private Boolean subirImagenesFisicas = false;
       
    
    
    public String getNombreBase() {
        return nombreBase;
    }

    public void setNombreBase(String nombreBase) {
        this.nombreBase = nombreBase;
    }

    public String getUsuarioBase() {
        return usuarioBase;
    }

    public void setUsuarioBase(String usuarioBase) {
        this.usuarioBase = usuarioBase;
    }

    public String getUrlFtp() {
        return urlFtp;
    }

    public void setUrlFtp(String urlFtp) {
        this.urlFtp = urlFtp;
    }

    public String getUsuarioFtp() {
        return usuarioFtp;
    }

    public void setUsuarioFtp(String usuarioFtp) {
        this.usuarioFtp = usuarioFtp;
    }

    public String getPassFtp() {
        return passFtp;
    }

    public void setPassFtp(String passFtp) {
        this.passFtp = passFtp;
    }

   

    public String getPassBaseDatos() {
        return passBaseDatos;
    }

    public void setPassBaseDatos(String passBase) {
        this.passBaseDatos = passBase;
    }

    public String getIpConexion() {
        return ipConexion;
    }

    public void setIpConexion(String hostBaseDatos) {
        this.ipConexion = hostBaseDatos;
    }

    public String getFolderBanners() {
        return folderBanners;
    }

    public void setFolderBanners(String folderBanners) {
        this.folderBanners = folderBanners;
    }

    public Integer getIdPLantilla() {
        return idPLantilla;
    }

    public void setIdPLantilla(Integer idPLantilla) {
        this.idPLantilla = idPLantilla;
    }

    public Boolean getSubirImagenesFisicas() {
        return subirImagenesFisicas;
    }

    public void setSubirImagenesFisicas(Boolean subirImagenesFisicas) {
        this.subirImagenesFisicas = subirImagenesFisicas;
    }
    
    
  
     
    
 
    
    
}//fin clase
