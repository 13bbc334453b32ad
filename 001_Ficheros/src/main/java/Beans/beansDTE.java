/*
 * Carries one envio entry for a client: client id and name, envio type id and name, the
 * datoDeEnvio, a contact name and cargo, and a boolean estadoEnvio. Every field is public and
 * starts as an empty string or false, so direct field access and the accessors see the same
 * values, and nothing is null unless a caller sets it. Neither constructor fills the id or client
 * fields.
 */
package Beans;

public class beansDTE {

    public String idEnvioDte = "";
    public String idCliente = "";
    public String nombreCliente = "";    
    public String idTipoEnvio = "";
    public String nombreEnvio = "";
    public String datoDeEnvio = "";
    public String nombreContacto = "";
    public String cargoContacto = "";
    public boolean estadoEnvio = false;

    public beansDTE() {}

    /**
     * Leaves idEnvioDte, idCliente and nombreCliente at their empty-string defaults and
     * estadoEnvio at false, so these need the setters afterwards.
     */
    public beansDTE(String idTipoEnvio, String nombreEnvio, String datoDeEnvio, String nombreContacto, String cargoContacto) {
        this.idTipoEnvio = idTipoEnvio;
        this.nombreEnvio = nombreEnvio;
        this.datoDeEnvio = datoDeEnvio;
        this.nombreContacto = nombreContacto;
        this.cargoContacto = cargoContacto;
    }

    /**
     * Same as the five-argument form but also sets estadoEnvio.
     */
    public beansDTE(String idTipoEnvio, String nombreEnvio, String datoDeEnvio, String nombreContacto, String cargoContacto, boolean estadoEnvio) {
        this.idTipoEnvio = idTipoEnvio;
        this.nombreEnvio = nombreEnvio;
        this.datoDeEnvio = datoDeEnvio;
        this.nombreContacto = nombreContacto;
        this.cargoContacto = cargoContacto;
        this.estadoEnvio = estadoEnvio;
    }

    // <editor-fold defaultstate="collapsed" desc="GETS Y SETS">
    public void setIdEnvioDte(String idEnvioDte) {
        this.idEnvioDte = idEnvioDte;
    }

    public String getIdEnvioDte() {
        return idEnvioDte;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }    
    
    public void setIdTipoEnvio(String idTipoEnvio) {
        this.idTipoEnvio = idTipoEnvio;
    }

    public String getIdTipoEnvio() {
        return idTipoEnvio;
    }

    public void setNombreEnvio(String nombreEnvio) {
        this.nombreEnvio = nombreEnvio;
    }

    public String getNombreEnvio() {
        return nombreEnvio;
    }

    public void setDatoDeEnvio(String datoDeEnvio) {
        this.datoDeEnvio = datoDeEnvio;
    }

    public String getDatoDeEnvio() {
        return datoDeEnvio;
    }

    public void setNombreContacto(String nombreContacto) {
        this.nombreContacto = nombreContacto;
    }

    public String getNombreContacto() {
        return nombreContacto;
    }

    public void setCargoContacto(String cargoContacto) {
        this.cargoContacto = cargoContacto;
    }

    public String getCargoContacto() {
        return cargoContacto;
    }

    public void setEstadoEnvio(boolean estadoEnvio) {
        this.estadoEnvio = estadoEnvio;
    }

    /**
     * The boolean getter uses the is prefix, which is the JavaBeans naming for boolean properties.
     */
    public boolean isEstadoEnvio() {
        return estadoEnvio;
    }
    // </editor-fold>
}
