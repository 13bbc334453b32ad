/*
 * Carries one cost line of a purchase: a retaceo id and name, IVA, a cost without taxes, a flag
 * saying whether the cost applies, and the product's id and name. Every field is a wrapper or a
 * String, so an unset value reads back as null rather than 0 or false.
 */
package Beans;

public class beanComprasOtrosCif {

    private String idRetaceo;
    private String nombreRetaceo;
    private Double iva;
    private Double costoSinImpuestos;
    /**
     * Being a Boolean, this has three states. A caller that tests it directly in an if unboxes it
     * and gets a NullPointerException while it is still null.
     */
    private Boolean aplicaCosto;
    private String idProducto;
    private String nombreProducto;

    public String getIdRetaceo() {
        return idRetaceo;
    }

    public void setIdRetaceo(String idRetaceo) {
        this.idRetaceo = idRetaceo;
    }

    public String getNombreRetaceo() {
        return nombreRetaceo;
    }

    public void setNombreRetaceo(String nombreRetaceo) {
        this.nombreRetaceo = nombreRetaceo;
    }

    public Double getIva() {
        return iva;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public Double getCostoSinImpuestos() {
        return costoSinImpuestos;
    }

    public void setCostoSinImpuestos(Double costoSinImpuestos) {
        this.costoSinImpuestos = costoSinImpuestos;
    }

    public Boolean getAplicaCosto() {
        return aplicaCosto;
    }

    public void setAplicaCosto(Boolean aplicaCosto) {
        this.aplicaCosto = aplicaCosto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

}
