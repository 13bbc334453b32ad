/*
 * Carries one purchase order of the receptions list between its query and the screens as plain
 * get/set properties, with no validation or derived values.
 */
package BrivoMex;

import java.util.Date;

/**
 * One purchase order of the receptions list (brivoMexAdministrador): its date, the supplier's
 * invoice and name, its state, the fraction of the ordered units already received, and the ids
 * the reception screens are opened with.
 */
public class beanRecepcionesAdministrador {

    /**
     * Every field is an object type and starts null, so each getter returns null until its setter
     * is called.
     */
    private Date fecha;
    private String facturaProveedor;
    private String nombreProveedor;
    private String estado;
    /**
     * A boxed Double: reading an unset value into a double throws NullPointerException, and the
     * bean does not check its range.
     */
    private Double porcentajeRecibido;
    /**
     * The operation and supplier ids are held as Strings, whatever their type in the database.
     */
    private String idOperacion;
    /**
     * Stored and returned as given; nothing in the bean computes it.
     */
    private Double iva;
    private String idProveedor;

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getFacturaProveedor() {
        return facturaProveedor;
    }

    public void setFacturaProveedor(String facturaProveedor) {
        this.facturaProveedor = facturaProveedor;
    }

    public String getNombreProveedor() {
        return nombreProveedor;
    }

    public void setNombreProveedor(String nombreProveedor) {
        this.nombreProveedor = nombreProveedor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Double getPorcentajeRecibido() {
        return porcentajeRecibido;
    }

    public void setPorcentajeRecibido(Double porcentajeRecibido) {
        this.porcentajeRecibido = porcentajeRecibido;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Double getIva() {
        return iva;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public String getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(String idProveedor) {
        this.idProveedor = idProveedor;
    }
}
