/*
 * Holds the body of one signed document as a serializable bean of boxed fields. Any field that is
 * never set stays null.
 */
package sv.com.wingssystems.svfe.mappings;

import java.io.Serializable;

/**
 * The body MH's reception and annulment services take: the signed document with its header fields.
 */
public class RecepcionDTE implements Serializable {
    private String ambiente;
    /**
     * Holds an Integer here, while the batch body (RecepcionLoteDTE) keeps its idEnvio as a
     * String.
     */
    private Integer idEnvio;
    private Integer version;
    private String tipoDte;
    /**
     * Holds the signed document as one string, not as a parsed object.
     */
    private String documento;
    private String codigoGeneracion;

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public Integer getIdEnvio() {
        return idEnvio;
    }

    public void setIdEnvio(Integer idEnvio) {
        this.idEnvio = idEnvio;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getTipoDte() {
        return tipoDte;
    }

    public void setTipoDte(String tipoDte) {
        this.tipoDte = tipoDte;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCodigoGeneracion() {
        return codigoGeneracion;
    }

    public void setCodigoGeneracion(String codigoGeneracion) {
        this.codigoGeneracion = codigoGeneracion;
    }
}
