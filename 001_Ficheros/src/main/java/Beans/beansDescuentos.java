/*
 * Header data of a discount: its id, description, idSucursal, type id and type name, start and end
 * dates, and an activo flag. Each value is held as a String with a plain getter and setter, and
 * there is no equality or display logic.
 */
package Beans;

public class beansDescuentos {

    private String idDescuento;
    private String descripcion;
    private String idSucursal;
    private String idTipoDescuento;
    /**
     * nombreTipoDescuento repeats the type's name next to its id, and nothing here keeps the two
     * in step.
     */
    private String nombreTipoDescuento;
    /**
     * The dates and activo are kept as text and never parsed, so whatever format the caller
     * supplies comes back unchanged.
     */
    private String fechaInicio;
    private String fechaFin;
    private String activo;

    public void setIdDescuento(String idDescuento) {
        this.idDescuento = idDescuento;
    }

    public String getIdDescuento() {
        return idDescuento;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdTipoDescuento(String idTipoDescuento) {
        this.idTipoDescuento = idTipoDescuento;
    }

    public String getIdTipoDescuento() {
        return idTipoDescuento;
    }

    public void setNombreTipoDescuento(String nombreTipoDescuento) {
        this.nombreTipoDescuento = nombreTipoDescuento;
    }

    public String getNombreTipoDescuento() {
        return nombreTipoDescuento;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return activo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
