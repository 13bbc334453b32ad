/*
 * Holds the header of a purchase operation as shown in administrative lists: operation id,
 * operation, accounting and VAT dates, document and invoice numbers, supplier, operation type,
 * totals, state, order and branch data, and status flags. It has only getters and setters, with no
 * calculation or checks. Boxed fields (Long, Double, Integer, Boolean) start null, and their
 * unboxing throws NullPointerException until they are set. Primitive fields start at false or 0.0.
 */
package Compras;

import java.util.Date;

public class beanCompraAdministrador {
    /**
     * A boxed Long that stays null until set.
     */
    private Long idOperacion;
    /**
     * The setters store the Date reference they are given, so a caller that later changes that
     * Date object also changes this bean.
     */
    private Date fechaOperacion;
    /**
     * Kept apart from the operation date; neither date is derived from the other.
     */
    private Date fechaContable;
    private Date fechaIva;
    private String noDocumento;
    private String facturaProveedor;
    private String nombreTipoOperacion;
    private String nombreProveedor;
    private String idTipoOperacion;
    private String idProveedor;
    /**
     * A boxed Double that is null until set; iva below is a primitive and reads 0.0 instead.
     */
    private Double totalConIva;
    private Double totalCif;
    private String estado;
    /**
     * A boxed Integer with no range checked here; it is null until set.
     */
    private Integer tipoCargaInventario;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean hayUnidadesRecibidas;
    private String idOrdenCompra;
    private String nombreFormaPago;
    private Double porcentaje;
    /**
     * Null until set, and not computed from totalConIva or porcentaje here.
     */
    private Double totalDisponible; //total disponible para pagos a abonar
    private String idSucursal;
    private String nombreSucursal;
    private String noOrdenCompra;
    /**
     * A boxed Boolean with three states: null (never set), true and false.
     */
    private Boolean ordenCompraRecibida;
    /**
     * The field name starts with a capital letter; the accessors are getSelloRecibido and
     * setSelloRecibido.
     */
    private String SelloRecibido;
    /**
     * A primitive double, so it reads 0.0 until set.
     */
    private double iva;
    private String serie;
    private String idCierreCaja;
    /**
     * Both status flags are primitive booleans and start as false.
     */
    private boolean revisadoC;
    private boolean Pagado;
    
    public void setFechaContable(Date fechaContable) {
        this.fechaContable = fechaContable;
    }

    public Date getFechaContable() {
        return fechaContable;
    }

    public void setFechaIva(Date fechaIva) {
        this.fechaIva = fechaIva;
    }

    public Date getFechaIva() {
        return fechaIva;
    }

    public void setIdCierreCaja(String idCierreCaja) {
        this.idCierreCaja = idCierreCaja;
    }

    public String getIdCierreCaja() {
        return idCierreCaja;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSerie() {
        return serie;
    }
    
    public Long getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Long idOperacion) {
        this.idOperacion = idOperacion;
    }    
    
    public Date getFechaOperacion() {
        return fechaOperacion;
    }

    public void setFechaOperacion(Date fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }

    public String getNoDocumento() {
        return noDocumento;
    }

    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    public String getFacturaProveedor() {
        return facturaProveedor;
    }

    public void setFacturaProveedor(String facturaProveedor) {
        this.facturaProveedor = facturaProveedor;
    }

    public String getNombreTipoOperacion() {
        return nombreTipoOperacion;
    }

    public void setNombreTipoOperacion(String nombreTipoOperacion) {
        this.nombreTipoOperacion = nombreTipoOperacion;
    }

    public String getNombreProveedor() {
        return nombreProveedor;
    }

    public void setNombreProveedor(String nombreProveedor) {
        this.nombreProveedor = nombreProveedor;
    }

    public String getIdTipoOperacion() {
        return idTipoOperacion;
    }

    public void setIdTipoOperacion(String idTipoOperacion) {
        this.idTipoOperacion = idTipoOperacion;
    }

    public String getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(String idProveedor) {
        this.idProveedor = idProveedor;
    }

    public Double getTotalConIva() {
        return totalConIva;
    }

    public void setTotalConIva(Double totalConIva) {
        this.totalConIva = totalConIva;
    }

    public Double getTotalCif() {
        return totalCif;
    }

    public void setTotalCif(Double totalCif) {
        this.totalCif = totalCif;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Integer getTipoCargaInventario() {
        return tipoCargaInventario;
    }

    public void setTipoCargaInventario(Integer tipoCargaInventario) {
        this.tipoCargaInventario = tipoCargaInventario;
    }

    public void setHayUnidadesRecibidas(boolean hayUnidadesRecibidas) {
        this.hayUnidadesRecibidas = hayUnidadesRecibidas;
    }

    /**
     * An is-style getter for a primitive boolean, never null.
     */
    public boolean isHayUnidadesRecibidas() {
        return hayUnidadesRecibidas;
    }

    public void setIdOrdenCompra(String idOrdenCompra) {
        this.idOrdenCompra = idOrdenCompra;
    }

    public String getIdOrdenCompra() {
        return idOrdenCompra;
    }
    
    public String getNombreFormaPago() {
        return nombreFormaPago;
    }

    public void setNombreFormaPago(String nombreFormaPago) {
        this.nombreFormaPago = nombreFormaPago;
    }
    
    public void setPorcentaje(Double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public Double getPorcentaje() {
        return porcentaje;
    }

    public void setTotalDisponible(Double totalDisponible) {
        this.totalDisponible = totalDisponible;
    }

    public Double getTotalDisponible() {
        return totalDisponible;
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

    public String getNoOrdenCompra() {
        return noOrdenCompra;
    }

    public void setNoOrdenCompra(String noOrdenCompra) {
        this.noOrdenCompra = noOrdenCompra;
    }

    /**
     * Returns a Boolean that may be null, so using it directly in a condition throws
     * NullPointerException when it was never set.
     */
    public Boolean getOrdenCompraRecibida() {
        return ordenCompraRecibida;
    }

    public void setOrdenCompraRecibida(Boolean ordenCompraRecibida) {
        this.ordenCompraRecibida = ordenCompraRecibida;
    }

    /**
     * Stores the value as given, with no link to totalConIva.
     */
    public void setIva(double iva)
    {
        this.iva = iva;
    }

    public double getIva()
    {
        return iva;
    }

    /**
     * Stores the text as given, with no format check.
     */
    public void setSelloRecibido(String SelloRecibido){ this.SelloRecibido = SelloRecibido; }

    public String getSelloRecibido() { return SelloRecibido; }

    public void setRevisadoC(boolean revisadoC) {
        this.revisadoC = revisadoC;
    }

    public boolean isRevisadoC() {
        return revisadoC;
    }

    public void setPagado(boolean Pagado) {
        this.Pagado = Pagado;
    }

    /**
     * Reads false until setPagado(true) has been called.
     */
    public boolean isPagado() {
        return Pagado;
    }

}
