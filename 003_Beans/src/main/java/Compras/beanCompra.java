/*
 * Holds the values of one purchase line as plain fields with getters and setters, and can copy
 * itself through clone. In the code shown, ListaProductosOrdenes.onAceptar fills the description,
 * product code, price without taxes, transaction id and units from a table row, and leaves every
 * other field at its default. Every field is a primitive, a String or a Double, so the
 * field-by-field copy made by clone gives an object that can be changed without affecting the
 * original.
 */
package Compras;

/**
 * Declaring Cloneable lets super.clone in clone copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class beanCompra implements Cloneable{
    // Atributos
    private double unidades;
    private String descripcion;
    private double descuento;
    private double precioCompraSinImpuestos;
    /**
     * This is a boxed Double, unlike the other amounts, so it starts as null and
     * getPrecioCompraConImpuestos returns null until it is set. Unboxing that null into a double
     * throws NullPointerException.
     */
    private Double precioCompraConImpuestos;
    private double exenta;
    private double gravada;
    private String lote;
    private String fechaVencimiento;
    private String idProducto;
    private double presentacion;
    private double unidadesUtilizadas;
    private String unidadMedida;
    private String idFamilia;
    private String idTransaccion;
    private double iva;
    /**
     * Starts as an empty string, not null, so callers reading it before a set get a usable String.
     */
    private String idSucursal = "";
    private String nombreSucursal;
    private double isr = 0;
    /**
     * Starts at 0, but setNoSujeto accepts a null, after which getNoSujeto returns null.
     */
    private Double noSujeto = 0d;
    private String idTransaccionOrdenCompra;
    /**
     * These four are explicitly null, the same as Java's default for reference fields.
     */
    private String idCentroCosto = null;
    private String idTipoProducto =null;
    private String numCupon = null;
    private String fechaCupon = null;
    private String descripcionCupon = null;
    private double bonificacion;
    private String marca;

    // Getters y Setters

    public double getUnidades() {
        return unidades;
    }

    public void setUnidades(double unidades) {
        this.unidades = unidades;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public double getPrecioCompraSinImpuestos() {
        return precioCompraSinImpuestos;
    }

    /**
     * The parameter is a primitive double, so a Double argument, such as the table's Precio cell,
     * is unboxed on the call and must not be null.
     */
    public void setPrecioCompraSinImpuestos(double precioCompra) {
        this.precioCompraSinImpuestos = precioCompra;
    }

    public double getExenta() {
        return exenta;
    }

    public void setExenta(double exenta) {
        this.exenta = exenta;
    }

    public double getGravada() {
        return gravada;
    }

    public void setGravada(double gravada) {
        this.gravada = gravada;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public double getUnidadesUtilizadas() {
        return unidadesUtilizadas;
    }

    public void setUnidadesUtilizadas(double unidadesUtilizadas) {
        this.unidadesUtilizadas = unidadesUtilizadas;
    }

    public String getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(String idFamilia) {
        this.idFamilia = idFamilia;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public double getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(double presentacion) {
        this.presentacion = presentacion;
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    public String getNombreSucursal() {
        return nombreSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }

    public double getIsr() {
        return isr;
    }

    public void setIsr(double isr) {
        this.isr = isr;
    }

    public String getUnidadMedida() {
        return unidadMedida;
    }

    public void setUnidadMedida(String unidadMedida) {
        this.unidadMedida = unidadMedida;
    }
    
    public Double getNoSujeto() {
        return noSujeto;
    }

    /**
     * Accepts null, unlike the primitive amount setters.
     */
    public void setNoSujeto(Double noSujeto) {
        this.noSujeto = noSujeto;
    }

    public String getIdTransaccionOrdenCompra() {
        return idTransaccionOrdenCompra;
    }

    public void setIdTransaccionOrdenCompra(String idTransaccionOrdenCompra) {
        this.idTransaccionOrdenCompra = idTransaccionOrdenCompra;
    }
    public void setIdCentroCosto(String idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }

    public String getIdCentroCosto() {
        return idCentroCosto;
    }

    public Double getPrecioCompraConImpuestos() {
        return precioCompraConImpuestos;
    }

    public void setPrecioCompraConImpuestos(Double precioCompraConImpuestos) {
        this.precioCompraConImpuestos = precioCompraConImpuestos;
    }

    public String getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setIdTipoProducto(String idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }
    
    public void setNumCupon(String numCupon) {
        this.numCupon = numCupon;
    }

    public String getNumCupon() {
        return numCupon;
    }

    public void setFechaCupon(String fechaCupon) {
        this.fechaCupon = fechaCupon;
    }

    public String getFechaCupon() {
        return fechaCupon;
    }


    public void setDescripcionCupon(String descripcionCupon) {
        this.descripcionCupon = descripcionCupon;
    }

    public String getDescripcionCupon() {
        return descripcionCupon;
    }


    public void setBonificacion(double bonificacion) {
        this.bonificacion = bonificacion;
    }

    public double getBonificacion() {
        return bonificacion;
    }


    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getMarca() {
        return marca;
    }

    /**
     * Object.clone copies every field value. Since Strings and Doubles cannot be changed in place,
     * the copy shares nothing that a setter on either object could alter. The AssertionError is
     * never reached because the class implements Cloneable.
     */
    @Override
    public beanCompra clone() {
         try {
             return (beanCompra) super.clone();
         } catch (CloneNotSupportedException e) {
             throw new AssertionError();
         }
     }

  
}
