/*
 * Carries one adjustment document between a query and the administrators' screens as plain get/set
 * properties, with no validation or derived values.
 */
package BelleVio;

import java.util.Date;

/**
 * One adjustment document of the adjustments' administrators: its date, number, state ("ACTIVA",
 * "ANULADA", ...), the name and id of its operation type, and its operation id.
 */
public class beanAjustesSalidasAdministrador {
    /**
     * Every field is an object type, so each getter returns null until its setter has been called.
     */
    private Date fecha;
    /**
     * numDocumento and idOperacion are boxed Long; unboxing an unset one into a long throws
     * NullPointerException.
     */
    private Long numDocumento;
    private String estado;
    private String nombreTipoOperacion;
    private Long idOperacion;
    /**
     * The operation type id is kept as a String, unlike the Long operation id.
     */
    private String idTipoOperacion;

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Long getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(Long numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getNombreTipoOperacion() {
        return nombreTipoOperacion;
    }

    public void setNombreTipoOperacion(String nombreTipoOperacion) {
        this.nombreTipoOperacion = nombreTipoOperacion;
    }

    public Long getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Long idOperacion) {
        this.idOperacion = idOperacion;
    }

    public String getIdTipoOperacion() {
        return idTipoOperacion;
    }

    public void setIdTipoOperacion(String idTipoOperacion) {
        this.idTipoOperacion = idTipoOperacion;
    }
}
