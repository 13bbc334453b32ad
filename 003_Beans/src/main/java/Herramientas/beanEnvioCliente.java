/*
 * Plain serializable holder for one send of a DTE to a client, with accessors only. No value is
 * checked, so every field may be null until it is set.
 */
package Herramientas;

import java.io.Serializable;

/**
 * One send of a sealed DTE to a client (a row of far_operaciones_envios_dte with its document), as
 * ListaDocDte lists it: the address may be edited and the send queued again.
 */
public class beanEnvioCliente implements Serializable {

    /**
     * Boxed: null until set, not 0.
     */
    private Integer idEnvio;
    private String numDocumento;
    /**
     * The send's address text; an edited address is simply set again through setDatosEnvio.
     */
    private String datosEnvio;
    private String fechaOperacion;
    private String nombreCliente;
    private Double total_operacion;
    /**
     * Boxed like idEnvio, so the document's id is null until set.
     */
    private Integer idOperacion;
    /**
     * Boxed id of the send's kind, null until set.
     */
    private Integer idTipoEnvioDte;
    /**
     * The DTE and, below, its annulment as JSON text, kept as given.
     */
    private String jsonDTE;
    private String jsonDTEAnulacion;

    public Integer getIdEnvio() {
        return idEnvio;
    }

    public void setIdEnvio(Integer idEnvio) {
        this.idEnvio = idEnvio;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getDatosEnvio() {
        return datosEnvio;
    }

    public void setDatosEnvio(String datosEnvio) {
        this.datosEnvio = datosEnvio;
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

    public Integer getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Integer getIdTipoEnvioDte() {
        return idTipoEnvioDte;
    }

    public void setIdTipoEnvioDte(Integer idTipoEnvioDte) {
        this.idTipoEnvioDte = idTipoEnvioDte;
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

}
