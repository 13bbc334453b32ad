/*
 * Holds the body of one batch send as a serializable bean. The batch carries the issuer's NIT and
 * a list of signed documents instead of one document.
 */
package sv.com.wingssystems.svfe.mappings;

import java.io.Serializable;
import java.util.List;

/**
 * The body of MH's lot reception: the signed documents of one contingency.
 */
public class RecepcionLoteDTE implements Serializable {
    private String ambiente;
    /**
     * Holds a String here, while RecepcionDTE keeps its idEnvio as an Integer.
     */
    private String idEnvio;
    private Integer version;
    private String nitEmisor;
    /**
     * Holds one string per document. DB.getLoteDTE builds such a list, ordered by FECHA_INGRESO
     * and then ID_OPERACION.
     */
    private List<String> documentos;

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getIdEnvio() {
        return idEnvio;
    }

    public void setIdEnvio(String idEnvio) {
        this.idEnvio = idEnvio;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getNitEmisor() {
        return nitEmisor;
    }

    public void setNitEmisor(String nitEmisor) {
        this.nitEmisor = nitEmisor;
    }

    public List<String> getDocumentos() {
        return documentos;
    }

    public void setDocumentos(List<String> documentos) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.documentos = documentos;
    }
}
