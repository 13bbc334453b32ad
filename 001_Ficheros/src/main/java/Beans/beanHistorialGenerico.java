package Beans;

public class beanHistorialGenerico {

    private String id;
    private String id_campo;
    private String campo;
    private String valorAnterior;
    private String valorNuevo;
    private String usuario;
    private String fecha;

    public beanHistorialGenerico() {
    }

    public beanHistorialGenerico(String campo, String valorAnterior, String valorNuevo, String usuario, String fecha) {
        this.campo = campo;
        this.valorAnterior = valorAnterior;
        this.valorNuevo = valorNuevo;
        this.usuario = usuario;
        this.fecha = fecha;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id_campo the id_campo to set
     */
    public void setId_campo(String id_campo) {
        this.id_campo = id_campo;
    }

    /**
     * @return the id_campo
     */
    public String getId_campo() {
        return id_campo;
    }

    /**
     * @param campo the campo to set
     */
    public void setCampo(String campo) {
        this.campo = campo;
    }

    /**
     * @return the campo
     */
    public String getCampo() {
        return campo;
    }

    /**
     * @param valorAnterior the valorAnterior to set
     */
    public void setValorAnterior(String valorAnterior) {
        this.valorAnterior = valorAnterior;
    }

    /**
     * @return the valorAnterior
     */
    public String getValorAnterior() {
        return valorAnterior;
    }

    /**
     * @param valorNuevo the valorNuevo to set
     */
    public void setValorNuevo(String valorNuevo) {
        this.valorNuevo = valorNuevo;
    }

    /**
     * @return the valorNuevo
     */
    public String getValorNuevo() {
        return valorNuevo;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * @return the usuario
     */
    public String getUsuario() {
        return usuario;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * @return the fecha
     */
    public String getFecha() {
        return fecha;
    }
}
