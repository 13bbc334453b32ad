/*
 * Holds one line of an operation as plain mutable state: product, quantities, prices, tax amounts,
 * lot and expiry, combo, coupon and selection data, with a getter and setter for each field and no
 * database access. Some fields start with non-null defaults, such as 0.0 quantities, "No" flags,
 * "0" text numbers and an empty coupon number. The remaining object fields start null, so code
 * reading an unset wrapper must handle null. clone produces a shallow copy, so a duplicated line
 * shares its referenced objects, including the Blob imagen, with its source.
 */
package Beans;

import java.sql.Blob;

/**
 * Implements Cloneable so that super.clone() in clone() copies the object instead of throwing
 * CloneNotSupportedException.
 */
public class beanFarOperacionesDetalle  implements Cloneable{

    private Long idOperacion = null;
    private Integer idTransaccion = null;
    private String idProducto = null;
    private String nombreProducto = null;
    /**
     * Both quantities start at 0.0 rather than null, so unboxing them on a fresh line works; a
     * setter can still store null.
     */
    private Double unidadesVendidas = 0.0;
    private Double unidadesUtilizadas = 0.0;
    private String descripcion = null;
    private Double longitud = 0.0;
    private Integer idUnidadMedidaSalida = null;
    private String nombreUnidadMedidaSalida ;
    private String fechaCreacion = null;
    /**
     * A text flag defaulting to "No". The setter stores any string without checking it.
     */
    private String esAdicion = "No";
    /**
     * A primitive boolean, so a line that was never marked reads false.
     */
    private boolean selected = false ;
    private String idProductoFamilia ;
    /**
     * These tax and amount wrappers have no initializer and start null. Unboxing any of them
     * before its setter runs throws NullPointerException.
     */
    private Double cesc ;
    private Double iva ;
    private Double gravada ;
    private Double exenta ;
    private Double noSujeta ;
    private String idCombo ;
    private String lote ;
    private String fechaVencimiento = null;
    private Double cantidadCombo ;
    private String idSucursal ;
    /**
     * An Integer starting null. Nothing in this class increments it; it changes only through
     * setContador.
     */
    private Integer contador ;
    private Double precioVenta ;
    private Double descuento ;
    private String codigoEquivalente = null;
    private Double precioVentaOrigen ;
    private String garantia;
    /**
     * Unlike most numeric fields here, this is a primitive double, so it reads 0.0 until set and
     * can never be null.
     */
    private double presentacion;
    private String idCentroCosto = null;
    private String serie;
    /**
     * Purchase price and received units are kept as text with default "0". The setters store the
     * string as given, without parsing or validating it.
     */
    private String precioCompra = "0";
    private String unidadesRecibidas = "0";
    private Integer idMpUtilizion;
    /**
     * Holds a reference to the Blob. clone copies the reference, so the original line and its copy
     * point to the same Blob object.
     */
    private Blob imagen ;
    private String numRef = null;
    /**
     * Primitive doubles defaulting to 0, so they are never null, unlike the wrapper amount fields
     * above.
     */
    private double valAdValoren = 0 ;
    private double valPrecioAdvaloren = 0 ;
    private String vendedor = null;
    private String idPromocion = null;
    private String idTipoProducto ;
    /**
     * id_tipo_producto is a separate field from idTipoProducto. Setting one through its accessor
     * leaves the other unchanged.
     */
    private String id_cliente ;
    private String id_tipo_producto ;
    /**
     * Defaults to "No", the same text-flag convention as esAdicion.
     */
    private String permitir_factura_menos_costo = "No" ;
    /**
     * Starts at 0.0, while the per-line descuento starts null. The two fields are independent, and
     * neither setter touches the other.
     */
    private Double descuentoGeneral = 0.0;
    private String idPcpEquivalencia;
    /**
     * The coupon number starts as an empty string, while the coupon description and date start
     * null.
     */
    private String NumCupon = "";
    private String DescripcionCupon;
    private String FechaCupon;

    
    
    /**
     * Leaves every field at its declared default.
     */
    public beanFarOperacionesDetalle() {

    }

    public void setIdTipoProducto(String idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }

    public String getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    /**
     * Writes only id_tipo_producto; getIdTipoProducto keeps returning whatever setIdTipoProducto
     * stored.
     */
    public void setId_tipo_producto(String id_tipo_producto) {
        this.id_tipo_producto = id_tipo_producto;
    }

    public String getId_tipo_producto() {
        return id_tipo_producto;
    }

    /**
     * Accepts any string; the class does not enforce the "No" default as one of a fixed set of
     * values.
     */
    public void setPermitir_factura_menos_costo(String permitir_factura_menos_costo) {
        this.permitir_factura_menos_costo = permitir_factura_menos_costo;
    }

    public String getPermitir_factura_menos_costo() {
        return permitir_factura_menos_costo;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getVendedor() {
        return vendedor;
    }

    
    public void setValAdValoren(double valAdValoren) {
        this.valAdValoren = valAdValoren;
    }

    public double getValAdValoren() {
        return valAdValoren;
    }

    public void setValPrecioAdvaloren(double valPrecioAdvaloren) {
        this.valPrecioAdvaloren = valPrecioAdvaloren;
    }

    public double getValPrecioAdvaloren() {
        return valPrecioAdvaloren;
    }

    public void setNumRef(String numRef) {
        this.numRef = numRef;
    }

    public String getNumRef() {
        return numRef;
    }

    /**
     * Stores the text unchanged, so a non-numeric value is accepted here and surfaces only where
     * the string is later interpreted.
     */
    public void setPrecioCompra(String precioCompra) {
        this.precioCompra=precioCompra;
    }

    public String getPrecioCompra() {
        return this.precioCompra;
    }

    public void setUnidadesRecibidas(String unidadesRecibidas) {
        this.unidadesRecibidas=unidadesRecibidas;
    }

    public String getUnidadesRecibidas() {
        return this.unidadesRecibidas;
    }


    public void setIdOperacion(Long idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Long getIdOperacion() {
        return this.idOperacion;
    }

    public void setIdTransaccion(Integer idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public Integer getIdTransaccion() {
        return this.idTransaccion;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return this.idProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreProducto() {
        return this.nombreProducto;
    }

    /**
     * Accepts null, which replaces the 0.0 default; after that, a getter result that is unboxed
     * throws NullPointerException.
     */
    public void setUnidadesVendidas(Double unidadesVendidas) {
        this.unidadesVendidas = unidadesVendidas;
    }

    public Double getUnidadesVendidas() {
        return this.unidadesVendidas;
    }

    public void setUnidadesUtilizadas(Double unidadesUtilizadas) {
        this.unidadesUtilizadas = unidadesUtilizadas;
    }

    public Double getUnidadesUtilizadas() {
        return this.unidadesUtilizadas;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public Double getLongitud() {
        return this.longitud;
    }

    public void setIdUnidadMedidaSalida(Integer idUnidadMedidaSalida) {
        this.idUnidadMedidaSalida = idUnidadMedidaSalida;
    }

    public Integer getIdUnidadMedidaSalida() {
        return this.idUnidadMedidaSalida;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return this.fechaCreacion;
    }

    public void setEsAdicion(String esAdicion) {
        this.esAdicion = esAdicion;
    }

    public String getEsAdicion() {
        return this.esAdicion;
    }

    /**
     * Plain state toggle; nothing in this class reads selected except isSelected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setIdProductoFamilia(String idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }

    public Double getCesc() {
        return cesc;
    }

    public void setCesc(Double cesc) {
        this.cesc = cesc;
    }

    public Double getIva() {
        return iva;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public Double getGravada() {
        return gravada;
    }

    public void setGravada(Double gravada) {
        this.gravada = gravada;
    }

    public Double getExenta() {
        return exenta;
    }

    public void setExenta(Double exenta) {
        this.exenta = exenta;
    }

    public Double getNoSujeta() {
        return noSujeta;
    }

    public void setNoSujeta(Double noSujeta) {
        this.noSujeta = noSujeta;
    }

    public String getIdCombo() {
        return idCombo;
    }

    public void setIdCombo(String idCombo) {
        this.idCombo = idCombo;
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

    public Double getCantidadCombo() {
        return cantidadCombo;
    }

    public void setCantidadCombo(Double cantidadCombo) {
        this.cantidadCombo = cantidadCombo;
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer contador) {
        this.contador = contador;
    }

    public Double getPrecioVenta() {
        return precioVenta;
    }

    public void setPrecioVenta(Double precioVenta) {
        this.precioVenta = precioVenta;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public String getCodigoEquivalente() {
        return codigoEquivalente;
    }

    public void setCodigoEquivalente(String codigoEquivalente) {
        this.codigoEquivalente = codigoEquivalente;
    }

    public Double getPrecioVentaOrigen() {
        return precioVentaOrigen;
    }

    public void setPrecioVentaOrigen(Double precioVentaOrigen) {
        this.precioVentaOrigen = precioVentaOrigen;
    }

    public String getGarantia() {
        return garantia;
    }

    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }


    /**
     * Takes a primitive, so passing a null Double here throws NullPointerException during unboxing
     * at the call site.
     */
    public void setPresentacion(double presentacion) {
        this.presentacion = presentacion;
    }

    public double getPresentacion() {
        return presentacion;
    }

    public void setIdCentroCosto(String idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }

    public String getIdCentroCosto() {
        return idCentroCosto;
    }

    public void setNombreUnidadMedidaSalida(String nombreUnidadMedidaSalida) {
        this.nombreUnidadMedidaSalida = nombreUnidadMedidaSalida;
    }

    public String getNombreUnidadMedidaSalida() {
        return nombreUnidadMedidaSalida;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSerie() {
        return serie;
    }

    public void setIdMpUtilizion(Integer idMpUtilizion) {
        this.idMpUtilizion = idMpUtilizion;
    }

    public Integer getIdMpUtilizion() {
        return idMpUtilizion;
    }

    /**
     * Stores the reference as given; no copy of the Blob's content is made.
     */
    public void setImagen(Blob imagen) {
        this.imagen = imagen;
    }

    public Blob getImagen() {
        return imagen;
    }

    public void setIdPromocion(String idPromocion) {
        this.idPromocion = idPromocion;
    }

    public String getIdPromocion() {
        return idPromocion;
    }
    
     /**
      * Uses Object.clone for a field-by-field shallow copy. String and Double values are
      * immutable, so calling a setter on the copy does not change the source, but the Blob imagen
      * is the same object in both.
      */
     @Override
    public Object clone() {
        Object obj = null;
        try{
            obj = super.clone();
        }catch(CloneNotSupportedException ex){
            System.out.println(" no se puede duplicar");
        }
        return obj;
    }

    public Double getDescuentoGeneral() {
        return descuentoGeneral;
    }

    public void setDescuentoGeneral(Double descuentoGeneral) {
        this.descuentoGeneral = descuentoGeneral;
    }

    public void setIdPcpEquivalencia(String idPcpEquivalencia) {
        this.idPcpEquivalencia = idPcpEquivalencia;
    }

    public String getIdPcpEquivalencia() {
        return idPcpEquivalencia;
    }

    /**
     * Passing null replaces the empty-string default, so later string operations on getNumCupon
     * would need a null check.
     */
    public void setNumCupon(String NumCupon) {
        this.NumCupon = NumCupon;
    }

    public String getNumCupon() {
        return NumCupon;
    }

    public void setDescripcionCupon(String DescripcionCupon) {
        this.DescripcionCupon = DescripcionCupon;
    }

    public String getDescripcionCupon() {
        return DescripcionCupon;
    }

    public void setFechaCupon(String FechaCupon) {
        this.FechaCupon = FechaCupon;
    }

    public String getFechaCupon() {
        return FechaCupon;
    }
}
