/*
 * Holds one credit-note row as mutable fields with plain getters and setters; no method here
 * checks, computes or links any field to another, so each total or tax figure must be worked out
 * before it is set.
 */
package Ventas;

/** One line of a sales credit note, as Listas.ListaProductosNotaCredito fills it for Ventas.SalidaNotaCredito. */
public class beanNotaCredito {
    /**
     * Text fields stay null until their setter is called, so a fresh row can return null from any
     * of these getters.
     */
    private String idProducto;
    private String nombre;
    private String idFamilia;
    private String lote;
    /**
     * The expiry date is kept as text with no parsing, in whatever format the caller gives.
     */
    private String fechaVencimiento;
    /**
     * Numeric fields start at 0.0, and setters store any value as given, including negative, NaN
     * or infinite ones.
     */
    private double unidades;
    /**
     * Within this class nothing ties this count to unidades; each is set on its own.
     */
    private double unidadesIniciales;
    /**
     * Amounts are binary doubles, so a value such as 0.1 is not held exactly; round sums before
     * showing or comparing them.
     */
    private double precioVenta;
    private double precioPromedio;
    private double descuento;
    private double exenta;
    private double gravada;
    private double iva;

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(String idFamilia) {
        this.idFamilia = idFamilia;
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

    public double getUnidades() {
        return unidades;
    }

    public void setUnidades(double unidades) {
        this.unidades = unidades;
    }

    public double getUnidadesIniciales() {
        return unidadesIniciales;
    }

    public void setUnidadesIniciales(double unidadesIniciales) {
        this.unidadesIniciales = unidadesIniciales;
    }

    public double getPrecioVenta() {
        return precioVenta;
    }

    public void setPrecioVenta(double precioVenta) {
        this.precioVenta = precioVenta;
    }

    public double getPrecioPromedio() {
        return precioPromedio;
    }

    public void setPrecioPromedio(double precioPromedio) {
        this.precioPromedio = precioPromedio;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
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

    public double getIva() {
        return iva;
    }

    /**
     * Stored as given; nothing here derives it from gravada or exenta.
     */
    public void setIva(double iva) {
        this.iva = iva;
    }
}
