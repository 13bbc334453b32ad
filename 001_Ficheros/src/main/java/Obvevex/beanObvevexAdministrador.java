/*
 * Plain data holder for one row of the requisition administrators' lists. It has no logic: each
 * property is a private field with a getter and a setter.
 */
package Obvevex;

import java.util.Date;

/**
 * One requisition of the requisitions' administrators (obvevexAdministrador and
 * obvevexProduccionAdministrador): its operation id, document number, date, client and client's
 * branch, amount, state ("ACTIVA", "ANULADA", ...) and the document issued from it.
 */
public class beanObvevexAdministrador {
    /**
     * The field is a Long with a primitive setter, so getIdRequisicion returns null until
     * setIdRequisicion has been called.
     */
    private Long idRequisicion;
    private String numDocumento;
    private Date fecha;
    private String nombreCliente;
    private String nombreSucursal;
    /**
     * Being a primitive, the amount reads as 0.0 until it is set.
     */
    private double monto;
    /**
     * The state is kept as the text the list shows, not as a code.
     */
    private String estado;
    private String documentoEmitido;

    public Long getIdRequisicion() {
        return idRequisicion;
    }

    public void setIdRequisicion(long idRequisicion) {
        this.idRequisicion = idRequisicion;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreSucursal() {
        return nombreSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDocumentoEmitido() {
        return documentoEmitido;
    }

    public void setDocumentoEmitido(String documentoEmitido) {
        this.documentoEmitido = documentoEmitido;
    }
}
