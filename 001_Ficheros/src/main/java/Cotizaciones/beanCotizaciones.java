/*
 * Holds one quotation line as plain fields with getters and setters and no logic: units, product
 * name and ids, discount, unit price, exempt and taxed amounts, tax, family, presentation,
 * transaction id, sequence number, and pre-tax price and taxed amount. Every field except gravada
 * is a wrapper type, so it reads as null until set, and unboxing it into a primitive would throw.
 */
package Cotizaciones;

public class beanCotizaciones {
    private Double unidades;
    private String nombreProducto;
    private Double descuento;
    private Double precio;
    private Double exenta;
    /**
     * A primitive double, unlike the other amounts, so it reads as 0.0 when never set and cannot
     * hold null.
     */
    private double gravada;
    private String codigoEquivalente;
    private String idProducto;
    private Double iva;
    private String idFamilia;
    /**
     * Has no getter or setter in this class, so it can only be read or written inside the class
     * itself.
     */
    private String estadoItem;
    private Double presentacion;
    private Long idTransaccion;
    private Integer correlativo;
    private Double precioSinImpuestos;
    private Double gravadaSinImpuestos;

    public Double getUnidades() {
        return unidades;
    }

    public void setUnidades(Double unidades) {
        this.unidades = unidades;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public Double getPrecio() {
        return precio;
    }

    /**
     * The parameter is called precioUnitario, but the value is stored in precio and returned by
     * getPrecio.
     */
    public void setPrecio(Double precioUnitario) {
        this.precio = precioUnitario;
    }

    public Double getExenta() {
        return exenta;
    }

    public void setExenta(Double exenta) {
        this.exenta = exenta;
    }

    /**
     * Returns a primitive, so callers never get null here even for a line that was never filled.
     */
    public double getGravada() {
        return gravada;
    }

    public void setGravada(double gravada) {
        this.gravada = gravada;
    }

    public String getCodigoEquivalente() {
        return codigoEquivalente;
    }

    public void setCodigoEquivalente(String codigoEquivalente) {
        this.codigoEquivalente = codigoEquivalente;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public Double getIva() {
        return iva;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public String getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(String idFamilia) {
        this.idFamilia = idFamilia;
    }

    public Double getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(Double presentacion) {
        this.presentacion = presentacion;
    }

    public Long getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(Long idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public Integer getCorrelativo() {
        return correlativo;
    }

    public void setCorrelativo(Integer correlativo) {
        this.correlativo = correlativo;
    }

    public Double getPrecioSinImpuestos() {
        return precioSinImpuestos;
    }

    public void setPrecioSinImpuestos(Double precioSinImpuestos) {
        this.precioSinImpuestos = precioSinImpuestos;
    }

    public Double getGravadaSinImpuestos() {
        return gravadaSinImpuestos;
    }

    public void setGravadaSinImpuestos(Double gravadaSinImpuestos) {
        this.gravadaSinImpuestos = gravadaSinImpuestos;
    }

}
