/*
 * Holds the party data that the JSON readers attach to a document, whether it was found as a
 * provider or as a client.
 */
package JalteLin;

public class beanDatosEmisor {

    /**
     * Left null when a lookup finds no match, which makes the readers open the registration
     * dialog.
     */
    private String idEmisor;
    private String nombreEmisor;
    /**
     * A Boolean rather than boolean, so null can mark a provider not yet configured;
     * AlbeNiaReaderFile opens proveedorConfiguracion in that case.
     */
    private Boolean esProductoUnico;
    private String codigoProductoUnico;
    private String granContribuyente;
    private String nrc;

    public void setIdEmisor(String idProveedor) {
        this.idEmisor = idProveedor;
    }

    public String getIdEmisor() {
        return idEmisor;
    }

    public void setEsProductoUnico(Boolean esProductoUnico) {
        this.esProductoUnico = esProductoUnico;
    }

    public Boolean getEsProductoUnico() {
        return esProductoUnico;
    }

    public void setCodigoProductoUnico(String codigoProductoUnico) {
        this.codigoProductoUnico = codigoProductoUnico;
    }

    public String getCodigoProductoUnico() {
        return codigoProductoUnico;
    }

    public String getGranContribuyente() {
        return granContribuyente;
    }

    public void setGranContribuyente(String granContribuyente) {
        this.granContribuyente = granContribuyente;
    }

    public String getNrc() {
        return nrc;
    }

    public void setNrc(String nrc) {
        this.nrc = nrc;
    }

    public String getNombreEmisor() {
        return nombreEmisor;
    }

    public void setNombreEmisor(String nombreProveedor) {
        this.nombreEmisor = nombreProveedor;
    }
}
