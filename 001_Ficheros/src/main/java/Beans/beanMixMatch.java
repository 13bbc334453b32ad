/*
 * Carries one promotion line as boxed fields with getter and setter pairs, and clone copies a line
 * so it can be split. Every field except descuento starts as null until it is set. Code that
 * unboxes an unset Boolean, Double or Integer getter into a primitive therefore gets a
 * NullPointerException. Only descuento has a starting value.
 */
package Beans;

/**
 * One product line of a mix-and-match promotion (the rows LOAD_TABLE_MIXMATCH returns): the
 * product, its quantity, lot and expiry, the promotion category it counts for, its price and the
 * discount and promotion it ends up with. Cloned to split a line across categories or lots.
 */
public class beanMixMatch implements Cloneable {

    /**
     * This is null until set, not false, so check for null before testing it as a condition.
     */
    private Boolean seleccion;
    private String idProducto;
    private String nombreProducto;
    private Double cantidadProducto;
    private String lote;
    private String fechaVencimiento;
    private String categoria;
    /**
     * There is no getter for this field here, so what setCantidadCategoria stores cannot be read
     * back through this class.
     */
    private Double cantidadCategoria;
    private Double precioProducto;
    private String validarExxistencias;
    private Integer idProductoFamilia;
    private String idLinea;
    private Integer idTipoProducto;
    /**
     * A line that is never given a discount reads 0.00 rather than null, so it can be added up
     * without a null check.
     */
    private Double descuento = 0.00;
    /**
     * This stays null until a promotion is assigned, unlike descuento.
     */
    private Integer idPromocion;

    public void setSeleccion(Boolean seleccion) {
        this.seleccion = seleccion;
    }

    public Boolean getSeleccion() {
        return seleccion;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setCantidadProducto(Double cantidadProducto) {
        this.cantidadProducto = cantidadProducto;
    }

    public Double getCantidadProducto() {
        return cantidadProducto;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getLote() {
        return lote;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCantidadCategoria(Double cantidadCategoria) {
        this.cantidadCategoria = cantidadCategoria;
    }

    public void setPrecioProducto(Double precioProducto) {
        this.precioProducto = precioProducto;
    }

    public Double getPrecioProducto() {
        return precioProducto;
    }

    public void setValidarExxistencias(String validarExxistencias) {
        this.validarExxistencias = validarExxistencias;
    }

    public String getValidarExxistencias() {
        return validarExxistencias;
    }

    public void setIdProductoFamilia(Integer idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }

    public Integer getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setIdLinea(String idLinea) {
        this.idLinea = idLinea;
    }

    public String getIdLinea() {
        return idLinea;
    }

    public void setIdTipoProducto(Integer idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }

    public Integer getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setIdPromocion(Integer idPromocion) {
        this.idPromocion = idPromocion;
    }

    public Integer getIdPromocion() {
        return idPromocion;
    }

    /**
     * Shallow copy: every field is an immutable value, so the copy can be changed on its own.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies the fields without running any initializer, so a copy keeps the
            // source's descuento instead of going back to 0.00. The caller must cast the returned
            // Object to beanMixMatch.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // Not reached: the class implements Cloneable.
            throw new AssertionError(ex);
        }
    }
}
