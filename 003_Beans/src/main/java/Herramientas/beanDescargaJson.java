/*
 * Plain serializable data holder for one document to be written out, with getters and setters
 * only. No value is checked, so any field may be null, including the boxed idOperacion and
 * total_operacion.
 */
package Herramientas;

import java.io.Serializable;

/**
 * One sealed document whose DTE JSON (and its annulment's) descargaJsonDte writes to disk, with
 * the pieces of its file's path.
 */
public class beanDescargaJson implements Serializable {

    /**
     * Boxed: an id never set reads as null, not 0.
     */
    private Integer idOperacion;
    private String numDocumento;
    private String numeroControl;
    private String fechaOperacion;
    private String nombreCliente;
    /**
     * Boxed like the id, so a missing total is null rather than 0.0.
     */
    private Double total_operacion;
    /**
     * The document's DTE as JSON text, kept as given.
     */
    private String jsonDTE;
    /**
     * The annulment's JSON as text; this bean does not require it to be set.
     */
    private String jsonDTEAnulacion;
    /**
     * Held as plain text like the other path pieces; its form is not checked here.
     */
    private String siglas;
    private String anio;

    public Integer getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getNumeroControl() {
        return numeroControl;
    }

    public void setNumeroControl(String numeroControl) {
        this.numeroControl = numeroControl;
    }

    public String getFechaOperacion() {
        return fechaOperacion;
    }

    public void setFechaOperacion(String fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public Double getTotal_operacion() {
        return total_operacion;
    }

    public void setTotal_operacion(Double total_operacion) {
        this.total_operacion = total_operacion;
    }

    public String getJsonDTE() {
        return jsonDTE;
    }

    public void setJsonDTE(String jsonDTE) {
        this.jsonDTE = jsonDTE;
    }

    public String getJsonDTEAnulacion() {
        return jsonDTEAnulacion;
    }

    public void setJsonDTEAnulacion(String jsonDTEAnulacion) {
        this.jsonDTEAnulacion = jsonDTEAnulacion;
    }

    public String getSiglas() {
        return siglas;
    }

    public void setSiglas(String siglas) {
        this.siglas = siglas;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

}
