/*
 * Maps one row of the far_operaciones_detalle table onto a mutable bean and writes it back through
 * JDBC. Callers fill the fields through the setters and then pass an open Connection to insert,
 * update, anular or delete. Each of those builds one PreparedStatement whose placeholder positions
 * line up with the bean's getters, then runs it and closes it, and none of them commits. The pair
 * ID_OPERACION plus ID_TRANSACCION picks the row for update, anular and delete, while insert
 * leaves ID_TRANSACCION to the database. LoadMaxId reads the next transaction number by itself,
 * and equals and toString depend only on idTransaccion.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * A field's start value is what insert writes when no setter was called for it. Fields that start
 * at 0 or 0.0 reach the table as zero, and fields that start as null reach it as SQL NULL, because
 * every insert binding is a setObject call with an explicit java.sql.Types code.
 */
public class beanSelviLinDetalle  {
    //Definicion de las propiedades
    private Integer idOperacion = null;
    /**
     * No nombre field, this one included, appears in the INSERT or UPDATE column lists, so values
     * set here stay in the bean and are never stored by this class.
     */
    private String nombreOperacion = null;
    /**
     * Insert never reads this field. It is the second half of the key in update, anular and
     * delete, and it is the only value that equals and toString look at.
     */
    private Integer idTransaccion = null;
    private Integer idSucursal = null;
    private String nombreSucursal = null;
    /**
     * Dates are held as String and bound as VARCHAR, so the bean neither parses nor formats them;
     * the text given to the setter is the text bound to the statement.
     */
    private String fechaOperacion = null;
    private String fechaInventario = null;
    /**
     * Starts at 0 rather than null, so an insert with no setCorrelativo call stores 0 in
     * CORRELATIVO.
     */
    private Integer correlativo = 0;
    private String idProducto = null;
    private String nombreProducto = null;
    private String idProductoCombo = null;
    private String nombreProductoCombo = null;
    /**
     * Starts as an empty string, so insert stores '' rather than NULL in CODIGO_EQUIVALENTE. lote
     * and fechaVencimiento start the same way.
     */
    private String codigoEquivalente = "";
    private Integer idProductoFamilia = 0;
    private String lote = "";
    private String ubicacionFisica = null;
    private String idUbicacionFisica = null;
    /**
     * Every price, tax and amount field from here to cotrans starts at 0.0, so an unset price is
     * stored as zero, not as NULL.
     */
    private Double precioCompra = 0.0;
    private Double precioCif = 0.0;
    private Double precioOtros = 0.0;
    private Double precioRetaceo = 0.0;
    private Double precioVenta = 0.0;
    private Double precioVentaOrigen = 0.0;
    private Double precioPromedio = 0.0;
    private Double precioPromedioRetaceo = 0.0;
    private Double iva = 0.0;
    private Double descuentoGeneral = 0.0;
    private Double descuento = 0.0;
    private Double unidadesOrdenadas = 0.0;
    private Double unidadesRecibidas = 0.0;
    private Double unidadesVendidas = 0.0;
    /**
     * Unlike the other unit counts this one starts as null, so UNIDADES_VENDIDAS_COMBO is written
     * as NULL until a value is set. unidadMedidaValor and unidadMedidaCantidad behave the same
     * way.
     */
    private Double unidadesVendidasCombo = null;
    private Double unidadesUtilizadas = 0.0;
    private Double exenta = 0.0;
    private Double gravada = 0.0;
    private Double noSujetas = 0.0;
    private Double cesc = 0.0;
    private Double isr = 0.0;
    private Double intangible = 0.0;
    private Double fovial = 0.0;
    private Double cotrans = 0.0;
    /**
     * ID_USUARIO in both insert and update is bound from this field through getIdUsuario.
     */
    private String idUsuario = null;
    private String nombreUsuario = null;
    private String fechaVencimiento = "";
    private String descripcion = null;
    private Double presentacion = 0.0;
    /**
     * Defaults to "N" and is written unchanged to ESTADO_ITEM by both insert and update. anular
     * changes the activo column, not this one.
     */
    private String estadoItem = "N";
    private Integer idTransaccionOrigen = 0;
    private Double longitud = 0.0;
    private Double peso = 0.0;
    private Integer idUnidadMedidaSalida = null;
    /**
     * Reached through setNombreUnidadMedidaSalida and getNombreUnidadMedidaSalida, whose names
     * differ from the field's. Like the other nombre fields, it is never sent to the table.
     */
    private String nombreUnadMedaSala = null;
    private Double unidadMedidaValor = null;
    private String unidadMedidaOperador = null;
    private Double unidadMedidaCantidad = null;
    private Integer idComposicion = null;
    private Double descuentoFinanciero = 0.0;
    /**
     * Defaults to 0 rather than null, so insert stores 0 here. The reference ids that follow, such
     * as idClienteConsignacion, start as null and are stored as NULL. idTransaccionOrigen and
     * garantia also start at 0.
     */
    private Integer idOperacionReferencia = 0;
    private Integer idClienteConsignacion = null;
    private Integer idClienteConsignacionPedido = null;
    private Integer idTransaccionConsignacion = null;
    private String fechaVencConsignacion = null;
    private Integer garantia = 0;
    private Integer idOrdenTrabajo = null;
    /**
     * Neither insert nor update reads this field. Insert fills FECHA_CREACION from
     * GeneralTools.getTimeStamp, and update leaves that column out of its SET list, so the stored
     * value stays as first written.
     */
    private String fechaCreacion = "";
    /**
     * Unlike the creation time, this field is written by both insert and update. An update
     * therefore replaces HOST_CREACION with whatever the bean holds, including null.
     */
    private String hostCreacion = null;
    private Integer idMpUtilizacion = null;
    /**
     * Defaults to the text "No", and that text is what goes to ES_ADICION.
     */
    private String esAdicion = "No";
    private Integer idTransaccionPedido = null;
    private Integer idTransaccionEnvio = null;
    private Integer idTransaccionOrdenCompra = null;
    private Integer idCentroCosto = null;
    private String nombreCentroCosto = null;
    private Integer idCotizacionDetalle = null;
    private Integer idOrdenProduccionVenta = null;
    private Integer idTransaccionCotizacion = null;
    private String nombreTransaccionCotizacion = null;

    //Definicion del constructor
    public beanSelviLinDetalle(String id,String descripcion) {
    
    }
    /**
     * Leaves every field at its declared start value, so the defaults described above are what a
     * fresh bean persists.
     */
    public beanSelviLinDetalle() {
        
    }
    // Definicion de los metodos
    
    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }
    public Integer getIdOperacion() {
        return idOperacion;
    }
    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }
    public String getNombreOperacion() {
        return nombreOperacion;
    }
    public void setIdTransaccion(Integer idTransaccion) {
        this.idTransaccion = idTransaccion;
    }
    public Integer getIdTransaccion() {
        return idTransaccion;
    }
    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }
    public Integer getIdSucursal() {
        return idSucursal;
    }
    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }
    public String getNombreSucursal() {
        return nombreSucursal;
    }
    public void setFechaOperacion(String fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }
    public String getFechaOperacion() {
        return fechaOperacion;
    }
    public void setFechaInventario(String fechaInventario) {
        this.fechaInventario = fechaInventario;
    }
    public String getFechaInventario() {
        return fechaInventario;
    }
    public void setCorrelativo(Integer correlativo) {
        this.correlativo = correlativo;
    }
    public Integer getCorrelativo() {
        return correlativo;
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
    public void setIdProductoCombo(String idProductoCombo) {
        this.idProductoCombo = idProductoCombo;
    }
    public String getIdProductoCombo() {
        return idProductoCombo;
    }
    public void setNombreProductoCombo(String nombreProductoCombo) {
        this.nombreProductoCombo = nombreProductoCombo;
    }
    public String getNombreProductoCombo() {
        return nombreProductoCombo;
    }
    public void setCodigoEquivalente(String codigoEquivalente) {
        this.codigoEquivalente = codigoEquivalente;
    }
    public String getCodigoEquivalente() {
        return codigoEquivalente;
    }
    public void setIdProductoFamilia(Integer idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }
    public Integer getIdProductoFamilia() {
        return idProductoFamilia;
    }
    public void setLote(String lote) {
        this.lote = lote;
    }
    public String getLote() {
        return lote;
    }
    public void setUbicacionFisica(String ubicacionFisica) {
        this.ubicacionFisica = ubicacionFisica;
    }
    public String getUbicacionFisica() {
        return ubicacionFisica;
    }
    public void setIdUbicacionFisica(String idUbicacionFisica) {
        this.idUbicacionFisica = idUbicacionFisica;
    }
    public String getIdUbicacionFisica() {
        return idUbicacionFisica;
    }
    public void setPrecioCompra(Double precioCompra) {
        this.precioCompra = precioCompra;
    }
    public Double getPrecioCompra() {
        return precioCompra;
    }
    public void setPrecioCif(Double precioCif) {
        this.precioCif = precioCif;
    }
    public Double getPrecioCif() {
        return precioCif;
    }
    public void setPrecioOtros(Double precioOtros) {
        this.precioOtros = precioOtros;
    }
    public Double getPrecioOtros() {
        return precioOtros;
    }
    public void setPrecioRetaceo(Double precioRetaceo) {
        this.precioRetaceo = precioRetaceo;
    }
    public Double getPrecioRetaceo() {
        return precioRetaceo;
    }
    public void setPrecioVenta(Double precioVenta) {
        this.precioVenta = precioVenta;
    }
    public Double getPrecioVenta() {
        return precioVenta;
    }
    public void setPrecioVentaOrigen(Double precioVentaOrigen) {
        this.precioVentaOrigen = precioVentaOrigen;
    }
    public Double getPrecioVentaOrigen() {
        return precioVentaOrigen;
    }
    public void setPrecioPromedio(Double precioPromedio) {
        this.precioPromedio = precioPromedio;
    }
    public Double getPrecioPromedio() {
        return precioPromedio;
    }
    public void setPrecioPromedioRetaceo(Double precioPromedioRetaceo) {
        this.precioPromedioRetaceo = precioPromedioRetaceo;
    }
    public Double getPrecioPromedioRetaceo() {
        return precioPromedioRetaceo;
    }
    public void setIva(Double iva) {
        this.iva = iva;
    }
    public Double getIva() {
        return iva;
    }
    public void setDescuentoGeneral(Double descuentoGeneral) {
        this.descuentoGeneral = descuentoGeneral;
    }
    public Double getDescuentoGeneral() {
        return descuentoGeneral;
    }
    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }
    public Double getDescuento() {
        return descuento;
    }
    public void setUnidadesOrdenadas(Double unidadesOrdenadas) {
        this.unidadesOrdenadas = unidadesOrdenadas;
    }
    public Double getUnidadesOrdenadas() {
        return unidadesOrdenadas;
    }
    public void setUnidadesRecibidas(Double unidadesRecibidas) {
        this.unidadesRecibidas = unidadesRecibidas;
    }
    public Double getUnidadesRecibidas() {
        return unidadesRecibidas;
    }
    public void setUnidadesVendidas(Double unidadesVendidas) {
        this.unidadesVendidas = unidadesVendidas;
    }
    public Double getUnidadesVendidas() {
        return unidadesVendidas;
    }
    public void setUnidadesVendidasCombo(Double unidadesVendidasCombo) {
        this.unidadesVendidasCombo = unidadesVendidasCombo;
    }
    public Double getUnidadesVendidasCombo() {
        return unidadesVendidasCombo;
    }
    public void setUnidadesUtilizadas(Double unidadesUtilizadas) {
        this.unidadesUtilizadas = unidadesUtilizadas;
    }
    public Double getUnidadesUtilizadas() {
        return unidadesUtilizadas;
    }
    public void setExenta(Double exenta) {
        this.exenta = exenta;
    }
    public Double getExenta() {
        return exenta;
    }
    public void setGravada(Double gravada) {
        this.gravada = gravada;
    }
    public Double getGravada() {
        return gravada;
    }
    public void setNoSujetas(Double noSujetas) {
        this.noSujetas = noSujetas;
    }
    public Double getNoSujetas() {
        return noSujetas;
    }
    public void setCesc(Double cesc) {
        this.cesc = cesc;
    }
    public Double getCesc() {
        return cesc;
    }
    public void setIsr(Double isr) {
        this.isr = isr;
    }
    public Double getIsr() {
        return isr;
    }
    public void setIntangible(Double intangible) {
        this.intangible = intangible;
    }
    public Double getIntangible() {
        return intangible;
    }
    public void setFovial(Double fovial) {
        this.fovial = fovial;
    }
    public Double getFovial() {
        return fovial;
    }
    public void setCotrans(Double cotrans) {
        this.cotrans = cotrans;
    }
    public Double getCotrans() {
        return cotrans;
    }
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }
    public String getIdUsuario() {
        return idUsuario;
    }
    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }
    public String getNombreUsuario() {
        return nombreUsuario;
    }
    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }
    public String getFechaVencimiento() {
        return fechaVencimiento;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public void setPresentacion(Double presentacion) {
        this.presentacion = presentacion;
    }
    public Double getPresentacion() {
        return presentacion;
    }
    public void setEstadoItem(String estadoItem) {
        this.estadoItem = estadoItem;
    }
    public String getEstadoItem() {
        return estadoItem;
    }
    public void setIdTransaccionOrigen(Integer idTransaccionOrigen) {
        this.idTransaccionOrigen = idTransaccionOrigen;
    }
    public Integer getIdTransaccionOrigen() {
        return idTransaccionOrigen;
    }
    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }
    public Double getLongitud() {
        return longitud;
    }
    public void setPeso(Double peso) {
        this.peso = peso;
    }
    public Double getPeso() {
        return peso;
    }
    public void setIdUnidadMedidaSalida(Integer idUnidadMedidaSalida) {
        this.idUnidadMedidaSalida = idUnidadMedidaSalida;
    }
    public Integer getIdUnidadMedidaSalida() {
        return idUnidadMedidaSalida;
    }
    public void setNombreUnidadMedidaSalida(String nombreUnadMedaSala) {
        this.nombreUnadMedaSala = nombreUnadMedaSala;
    }
    public String getNombreUnidadMedidaSalida() {
        return nombreUnadMedaSala;
    }
    public void setUnidadMedidaValor(Double unidadMedidaValor) {
        this.unidadMedidaValor = unidadMedidaValor;
    }
    public Double getUnidadMedidaValor() {
        return unidadMedidaValor;
    }
    public void setUnidadMedidaOperador(String unidadMedidaOperador) {
        this.unidadMedidaOperador = unidadMedidaOperador;
    }
    public String getUnidadMedidaOperador() {
        return unidadMedidaOperador;
    }
    public void setUnidadMedidaCantidad(Double unidadMedidaCantidad) {
        this.unidadMedidaCantidad = unidadMedidaCantidad;
    }
    public Double getUnidadMedidaCantidad() {
        return unidadMedidaCantidad;
    }
    public void setIdComposicion(Integer idComposicion) {
        this.idComposicion = idComposicion;
    }
    public Integer getIdComposicion() {
        return idComposicion;
    }
    public void setDescuentoFinanciero(Double descuentoFinanciero) {
        this.descuentoFinanciero = descuentoFinanciero;
    }
    public Double getDescuentoFinanciero() {
        return descuentoFinanciero;
    }
    public void setIdOperacionReferencia(Integer idOperacionReferencia) {
        this.idOperacionReferencia = idOperacionReferencia;
    }
    public Integer getIdOperacionReferencia() {
        return idOperacionReferencia;
    }
    public void setIdClienteConsignacion(Integer idClienteConsignacion) {
        this.idClienteConsignacion = idClienteConsignacion;
    }
    public Integer getIdClienteConsignacion() {
        return idClienteConsignacion;
    }
    public void setIdClienteConsignacionPedido(Integer idClienteConsignacionPedido) {
        this.idClienteConsignacionPedido = idClienteConsignacionPedido;
    }
    public Integer getIdClienteConsignacionPedido() {
        return idClienteConsignacionPedido;
    }
    public void setIdTransaccionConsignacion(Integer idTransaccionConsignacion) {
        this.idTransaccionConsignacion = idTransaccionConsignacion;
    }
    public Integer getIdTransaccionConsignacion() {
        return idTransaccionConsignacion;
    }
    public void setFechaVencConsignacion(String fechaVencConsignacion) {
        this.fechaVencConsignacion = fechaVencConsignacion;
    }
    public String getFechaVencConsignacion() {
        return fechaVencConsignacion;
    }
    public void setGarantia(Integer garantia) {
        this.garantia = garantia;
    }
    public Integer getGarantia() {
        return garantia;
    }
    public void setIdOrdenTrabajo(Integer idOrdenTrabajo) {
        this.idOrdenTrabajo = idOrdenTrabajo;
    }
    public Integer getIdOrdenTrabajo() {
        return idOrdenTrabajo;
    }
    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    public String getFechaCreacion() {
        return fechaCreacion;
    }
    public void setHostCreacion(String hostCreacion) {
        this.hostCreacion = hostCreacion;
    }
    public String getHostCreacion() {
        return hostCreacion;
    }
    public void setIdMpUtilizacion(Integer idMpUtilizacion) {
        this.idMpUtilizacion = idMpUtilizacion;
    }
    public Integer getIdMpUtilizacion() {
        return idMpUtilizacion;
    }
    public void setEsAdicion(String esAdicion) {
        this.esAdicion = esAdicion;
    }
    public String getEsAdicion() {
        return esAdicion;
    }
    public void setIdTransaccionPedido(Integer idTransaccionPedido) {
        this.idTransaccionPedido = idTransaccionPedido;
    }
    public Integer getIdTransaccionPedido() {
        return idTransaccionPedido;
    }
    public void setIdTransaccionEnvio(Integer idTransaccionEnvio) {
        this.idTransaccionEnvio = idTransaccionEnvio;
    }
    public Integer getIdTransaccionEnvio() {
        return idTransaccionEnvio;
    }
    public void setIdTransaccionOrdenCompra(Integer idTransaccionOrdenCompra) {
        this.idTransaccionOrdenCompra = idTransaccionOrdenCompra;
    }
    public Integer getIdTransaccionOrdenCompra() {
        return idTransaccionOrdenCompra;
    }
    public void setIdCentroCosto(Integer idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }
    public Integer getIdCentroCosto() {
        return idCentroCosto;
    }
    public void setNombreCentroCosto(String nombreCentroCosto) {
        this.nombreCentroCosto = nombreCentroCosto;
    }
    public String getNombreCentroCosto() {
        return nombreCentroCosto;
    }
    public void setIdCotizacionDetalle(Integer idCotizacionDetalle) {
        this.idCotizacionDetalle = idCotizacionDetalle;
    }
    public Integer getIdCotizacionDetalle() {
        return idCotizacionDetalle;
    }
    public void setIdOrdenProduccionVenta(Integer idOrdenProduccionVenta) {
        this.idOrdenProduccionVenta = idOrdenProduccionVenta;
    }
    public Integer getIdOrdenProduccionVenta() {
        return idOrdenProduccionVenta;
    }
    public void setIdTransaccionCotizacion(Integer idTransaccionCotizacion) {
        this.idTransaccionCotizacion = idTransaccionCotizacion;
    }
    public Integer getIdTransaccionCotizacion() {
        return idTransaccionCotizacion;
    }
    public void setNombreTransaccionCotizacion(String nombreTransaccionCotizacion) {
        this.nombreTransaccionCotizacion = nombreTransaccionCotizacion;
    }
    public String getNombreTransaccionCotizacion() {
        return nombreTransaccionCotizacion;
    }
    /**
     * Two beans are equal when their idTransaccion values are equal; every other field,
     * idOperacion included, is ignored. Lines from different operations that share a transaction
     * number therefore compare equal. A null argument gives false.
     */
    @Override
    public boolean equals(Object b) {
        if(b==null) return false;
        // The call resolves to Integer.equals, which compares values, so two separate Integer
        // objects that both hold 7 match.
        if (((beanSelviLinDetalle)b).getIdTransaccion().equals(getIdTransaccion())) return true;
        return false;
    }
    
    /**
     * Returns only the transaction number as text. Integer.toString gives the plain decimal form,
     * so an idTransaccion of 42 yields "42".
     */
    @Override
    public String toString() {
       return idTransaccion.toString();
    }   

    /**
     * Inserts this detail line as a new row under the bean's operation. ID_TRANSACCION is numbered
     * by the database, and the creation time comes from the database side. The connection is
     * neither committed nor closed here, so the caller owns the transaction.
     */
    public void insert(Connection conn,String idUsuario) throws Exception {
        // The column list and the values list each have 69 entries, and setObject indexes 1 to 69
        // follow the column order. A column appended at the end needs one more placeholder and
        // index 70. A column inserted in the middle shifts every later index.
        String sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_TRANSACCION,ID_SUCURSAL,FECHA_OPERACION,FECHA_INVENTARIO,CORRELATIVO,ID_PRODUCTO,ID_PRODUCTO_COMBO,CODIGO_EQUIVALENTE,ID_PRODUCTO_FAMILIA,LOTE,UBICACION_FISICA,ID_UBICACION_FISICA,PRECIO_COMPRA,PRECIO_CIF,PRECIO_OTROS,PRECIO_RETACEO,PRECIO_VENTA,PRECIO_VENTA_ORIGEN,PRECIO_PROMEDIO,PRECIO_PROMEDIO_RETACEO,IVA,DESCUENTO_GENERAL,DESCUENTO,UNIDADES_ORDENADAS,UNIDADES_RECIBIDAS,UNIDADES_VENDIDAS,UNIDADES_VENDIDAS_COMBO,UNIDADES_UTILIZADAS,EXENTA,GRAVADA,NO_SUJETAS,CESC,ISR,INTANGIBLE,FOVIAL,COTRANS,ID_USUARIO,FECHA_VENCIMIENTO,DESCRIPCION,PRESENTACION,ESTADO_ITEM,ID_TRANSACCION_ORIGEN,LONGITUD,PESO,ID_UNIDAD_MEDIDA_SALIDA,UNIDAD_MEDIDA_VALOR,UNIDAD_MEDIDA_OPERADOR,UNIDAD_MEDIDA_CANTIDAD,ID_COMPOSICION,DESCUENTO_FINANCIERO,ID_OPERACION_REFERENCIA,ID_CLIENTE_CONSIGNACION,ID_CLIENTE_CONSIGNACION_PEDIDO,ID_TRANSACCION_CONSIGNACION,FECHA_VENC_CONSIGNACION,GARANTIA,ID_ORDEN_TRABAJO,FECHA_CREACION,HOST_CREACION,ID_MP_UTILIZACION,ES_ADICION,ID_TRANSACCION_PEDIDO,ID_TRANSACCION_ENVIO,ID_TRANSACCION_ORDEN_COMPRA,ID_CENTRO_COSTO,ID_COTIZACION_DETALLE,ID_ORDEN_PRODUCCION_VENTA,ID_TRANSACCION_COTIZACION)"
                       + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The statement is prepared outside the try, so a failure while preparing leaves nothing
        // to close. Once the statement exists, the finally block closes it whether execute
        // succeeds or throws.
        PreparedStatement stmt = conn.prepareStatement(sql);
        
        try {
            // ID_OPERACION es la operacion de la linea
            stmt.setObject(1, getIdOperacion(), java.sql.Types.INTEGER);
            // NULL lets the AUTO_INCREMENT column number the line, so two lines saved at once get
            // different ids. The bean's own idTransaccion is not read here. A caller that needs
            // the new key afterwards has to query it again.
            stmt.setObject(2, null, java.sql.Types.INTEGER);
            // From here on, each index takes the getter of the column at the same position. Only
            // index 2 and index 59 take values that are not read from the matching field.
            stmt.setObject(3, getIdSucursal(), java.sql.Types.INTEGER);
            stmt.setObject(4, getFechaOperacion(), java.sql.Types.VARCHAR);
            stmt.setObject(5, getFechaInventario(), java.sql.Types.VARCHAR);
            stmt.setObject(6, getCorrelativo(), java.sql.Types.INTEGER);
            stmt.setObject(7, getIdProducto(), java.sql.Types.VARCHAR);
            stmt.setObject(8, getIdProductoCombo(), java.sql.Types.VARCHAR);
            stmt.setObject(9, getCodigoEquivalente(), java.sql.Types.VARCHAR);
            stmt.setObject(10, getIdProductoFamilia(), java.sql.Types.INTEGER);
            stmt.setObject(11, getLote(), java.sql.Types.VARCHAR);
            stmt.setObject(12, getUbicacionFisica(), java.sql.Types.VARCHAR);
            stmt.setObject(13, getIdUbicacionFisica(), java.sql.Types.VARCHAR);
            stmt.setObject(14, getPrecioCompra(), java.sql.Types.DOUBLE);
            stmt.setObject(15, getPrecioCif(), java.sql.Types.DOUBLE);
            stmt.setObject(16, getPrecioOtros(), java.sql.Types.DOUBLE);
            stmt.setObject(17, getPrecioRetaceo(), java.sql.Types.DOUBLE);
            stmt.setObject(18, getPrecioVenta(), java.sql.Types.DOUBLE);
            stmt.setObject(19, getPrecioVentaOrigen(), java.sql.Types.DOUBLE);
            stmt.setObject(20, getPrecioPromedio(), java.sql.Types.DOUBLE);
            stmt.setObject(21, getPrecioPromedioRetaceo(), java.sql.Types.DOUBLE);
            stmt.setObject(22, getIva(), java.sql.Types.DOUBLE);
            stmt.setObject(23, getDescuentoGeneral(), java.sql.Types.DOUBLE);
            stmt.setObject(24, getDescuento(), java.sql.Types.DOUBLE);
            stmt.setObject(25, getUnidadesOrdenadas(), java.sql.Types.DOUBLE);
            stmt.setObject(26, getUnidadesRecibidas(), java.sql.Types.DOUBLE);
            stmt.setObject(27, getUnidadesVendidas(), java.sql.Types.DOUBLE);
            // Index 28 is the only unit count that can be bound as NULL by default, because its
            // field starts as null.
            stmt.setObject(28, getUnidadesVendidasCombo(), java.sql.Types.DOUBLE);
            stmt.setObject(29, getUnidadesUtilizadas(), java.sql.Types.DOUBLE);
            stmt.setObject(30, getExenta(), java.sql.Types.DOUBLE);
            stmt.setObject(31, getGravada(), java.sql.Types.DOUBLE);
            stmt.setObject(32, getNoSujetas(), java.sql.Types.DOUBLE);
            stmt.setObject(33, getCesc(), java.sql.Types.DOUBLE);
            stmt.setObject(34, getIsr(), java.sql.Types.DOUBLE);
            stmt.setObject(35, getIntangible(), java.sql.Types.DOUBLE);
            stmt.setObject(36, getFovial(), java.sql.Types.DOUBLE);
            stmt.setObject(37, getCotrans(), java.sql.Types.DOUBLE);
            stmt.setObject(38, getIdUsuario(), java.sql.Types.VARCHAR);
            stmt.setObject(39, getFechaVencimiento(), java.sql.Types.VARCHAR);
            stmt.setObject(40, getDescripcion(), java.sql.Types.VARCHAR);
            stmt.setObject(41, getPresentacion(), java.sql.Types.DOUBLE);
            stmt.setObject(42, getEstadoItem(), java.sql.Types.VARCHAR);
            stmt.setObject(43, getIdTransaccionOrigen(), java.sql.Types.INTEGER);
            stmt.setObject(44, getLongitud(), java.sql.Types.DOUBLE);
            stmt.setObject(45, getPeso(), java.sql.Types.DOUBLE);
            stmt.setObject(46, getIdUnidadMedidaSalida(), java.sql.Types.INTEGER);
            stmt.setObject(47, getUnidadMedidaValor(), java.sql.Types.DOUBLE);
            stmt.setObject(48, getUnidadMedidaOperador(), java.sql.Types.VARCHAR);
            stmt.setObject(49, getUnidadMedidaCantidad(), java.sql.Types.DOUBLE);
            stmt.setObject(50, getIdComposicion(), java.sql.Types.INTEGER);
            stmt.setObject(51, getDescuentoFinanciero(), java.sql.Types.DOUBLE);
            stmt.setObject(52, getIdOperacionReferencia(), java.sql.Types.INTEGER);
            stmt.setObject(53, getIdClienteConsignacion(), java.sql.Types.INTEGER);
            stmt.setObject(54, getIdClienteConsignacionPedido(), java.sql.Types.INTEGER);
            stmt.setObject(55, getIdTransaccionConsignacion(), java.sql.Types.INTEGER);
            stmt.setObject(56, getFechaVencConsignacion(), java.sql.Types.VARCHAR);
            stmt.setObject(57, getGarantia(), java.sql.Types.INTEGER);
            stmt.setObject(58, getIdOrdenTrabajo(), java.sql.Types.INTEGER);
            // GeneralTools.getTimeStamp receives the same connection as the insert. Anything it
            // throws propagates out of insert, and the finally block still closes the statement.
            // The bean's fechaCreacion is not consulted.
            stmt.setObject(59, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
            stmt.setObject(60, getHostCreacion(), java.sql.Types.VARCHAR);
            stmt.setObject(61, getIdMpUtilizacion(), java.sql.Types.INTEGER);
            stmt.setObject(62, getEsAdicion(), java.sql.Types.VARCHAR);
            stmt.setObject(63, getIdTransaccionPedido(), java.sql.Types.INTEGER);
            stmt.setObject(64, getIdTransaccionEnvio(), java.sql.Types.INTEGER);
            stmt.setObject(65, getIdTransaccionOrdenCompra(), java.sql.Types.INTEGER);
            stmt.setObject(66, getIdCentroCosto(), java.sql.Types.INTEGER);
            stmt.setObject(67, getIdCotizacionDetalle(), java.sql.Types.INTEGER);
            stmt.setObject(68, getIdOrdenProduccionVenta(), java.sql.Types.INTEGER);
            stmt.setObject(69, getIdTransaccionCotizacion(), java.sql.Types.INTEGER);
        // The boolean returned by execute is not used and no row count is read, so a failure shows
        // up only as the exception thrown by the driver.
        stmt.execute();
        } finally {
            // Closing the statement does not roll anything back. When execute throws, undoing the
            // caller's transaction is left to the caller.
            stmt.close();
        }
    }
    
    public void update(Connection conn,String idUsuario) throws Exception {
        // The SET list has 66 placeholders and the WHERE clause adds 2 more, giving 68.
        // ID_OPERACION, ID_TRANSACCION and FECHA_CREACION are not in the SET list, so an update
        // never changes the key or the creation time.
        String sql = "UPDATE far_operaciones_detalle SET ID_SUCURSAL = ?,FECHA_OPERACION = ?,FECHA_INVENTARIO = ?,CORRELATIVO = ?,ID_PRODUCTO = ?,ID_PRODUCTO_COMBO = ?,CODIGO_EQUIVALENTE = ?,ID_PRODUCTO_FAMILIA = ?,LOTE = ?,UBICACION_FISICA = ?,ID_UBICACION_FISICA = ?,PRECIO_COMPRA = ?,PRECIO_CIF = ?,PRECIO_OTROS = ?,PRECIO_RETACEO = ?,PRECIO_VENTA = ?,PRECIO_VENTA_ORIGEN = ?,PRECIO_PROMEDIO = ?,PRECIO_PROMEDIO_RETACEO = ?,IVA = ?,DESCUENTO_GENERAL = ?,DESCUENTO = ?,UNIDADES_ORDENADAS = ?,UNIDADES_RECIBIDAS = ?,UNIDADES_VENDIDAS = ?,UNIDADES_VENDIDAS_COMBO = ?,UNIDADES_UTILIZADAS = ?,EXENTA = ?,GRAVADA = ?,NO_SUJETAS = ?,CESC = ?,ISR = ?,INTANGIBLE = ?,FOVIAL = ?,COTRANS = ?,ID_USUARIO = ?,FECHA_VENCIMIENTO = ?,DESCRIPCION = ?,PRESENTACION = ?,ESTADO_ITEM = ?,ID_TRANSACCION_ORIGEN = ?,LONGITUD = ?,PESO = ?,ID_UNIDAD_MEDIDA_SALIDA = ?,UNIDAD_MEDIDA_VALOR = ?,UNIDAD_MEDIDA_OPERADOR = ?,UNIDAD_MEDIDA_CANTIDAD = ?,ID_COMPOSICION = ?,DESCUENTO_FINANCIERO = ?,ID_OPERACION_REFERENCIA = ?,ID_CLIENTE_CONSIGNACION = ?,ID_CLIENTE_CONSIGNACION_PEDIDO = ?,ID_TRANSACCION_CONSIGNACION = ?,FECHA_VENC_CONSIGNACION = ?,GARANTIA = ?,ID_ORDEN_TRABAJO = ?,HOST_CREACION = ?,ID_MP_UTILIZACION = ?,ES_ADICION = ?,ID_TRANSACCION_PEDIDO = ?,ID_TRANSACCION_ENVIO = ?,ID_TRANSACCION_ORDEN_COMPRA = ?,ID_CENTRO_COSTO = ?,ID_COTIZACION_DETALLE = ?,ID_ORDEN_PRODUCCION_VENTA = ?,ID_TRANSACCION_COTIZACION = ? WHERE ID_OPERACION = ? AND ID_TRANSACCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key parameters 67 and 68 are bound first, but JDBC only needs every index set before
        // execute, so the order of these calls does not matter. setInt unboxes the Integer
        // getters, so both ids must be non-null. When one is null, the exception comes before any
        // binding, and the finally block still closes the statement.
        stmt.setInt(67, getIdOperacion());
        stmt.setInt(68, getIdTransaccion());
        // Indexes 1 to 66 follow the SET list, which is the insert column list minus ID_OPERACION,
        // ID_TRANSACCION and FECHA_CREACION. Up to ID_ORDEN_TRABAJO, each index is the insert
        // index minus two; after that it is the insert index minus three. For example,
        // PRECIO_COMPRA is 14 in insert and 12 here, and HOST_CREACION is 60 in insert and 57
        // here.
        stmt.setObject(1, getIdSucursal(), java.sql.Types.INTEGER);
        stmt.setObject(2, getFechaOperacion(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getFechaInventario(), java.sql.Types.VARCHAR);
        stmt.setObject(4, getCorrelativo(), java.sql.Types.INTEGER);
        stmt.setObject(5, getIdProducto(), java.sql.Types.VARCHAR);
        stmt.setObject(6, getIdProductoCombo(), java.sql.Types.VARCHAR);
        stmt.setObject(7, getCodigoEquivalente(), java.sql.Types.VARCHAR);
        stmt.setObject(8, getIdProductoFamilia(), java.sql.Types.INTEGER);
        stmt.setObject(9, getLote(), java.sql.Types.VARCHAR);
        stmt.setObject(10, getUbicacionFisica(), java.sql.Types.VARCHAR);
        stmt.setObject(11, getIdUbicacionFisica(), java.sql.Types.VARCHAR);
        stmt.setObject(12, getPrecioCompra(), java.sql.Types.DOUBLE);
        stmt.setObject(13, getPrecioCif(), java.sql.Types.DOUBLE);
        stmt.setObject(14, getPrecioOtros(), java.sql.Types.DOUBLE);
        stmt.setObject(15, getPrecioRetaceo(), java.sql.Types.DOUBLE);
        stmt.setObject(16, getPrecioVenta(), java.sql.Types.DOUBLE);
        stmt.setObject(17, getPrecioVentaOrigen(), java.sql.Types.DOUBLE);
        stmt.setObject(18, getPrecioPromedio(), java.sql.Types.DOUBLE);
        stmt.setObject(19, getPrecioPromedioRetaceo(), java.sql.Types.DOUBLE);
        stmt.setObject(20, getIva(), java.sql.Types.DOUBLE);
        stmt.setObject(21, getDescuentoGeneral(), java.sql.Types.DOUBLE);
        stmt.setObject(22, getDescuento(), java.sql.Types.DOUBLE);
        stmt.setObject(23, getUnidadesOrdenadas(), java.sql.Types.DOUBLE);
        stmt.setObject(24, getUnidadesRecibidas(), java.sql.Types.DOUBLE);
        stmt.setObject(25, getUnidadesVendidas(), java.sql.Types.DOUBLE);
        stmt.setObject(26, getUnidadesVendidasCombo(), java.sql.Types.DOUBLE);
        stmt.setObject(27, getUnidadesUtilizadas(), java.sql.Types.DOUBLE);
        stmt.setObject(28, getExenta(), java.sql.Types.DOUBLE);
        stmt.setObject(29, getGravada(), java.sql.Types.DOUBLE);
        stmt.setObject(30, getNoSujetas(), java.sql.Types.DOUBLE);
        stmt.setObject(31, getCesc(), java.sql.Types.DOUBLE);
        stmt.setObject(32, getIsr(), java.sql.Types.DOUBLE);
        stmt.setObject(33, getIntangible(), java.sql.Types.DOUBLE);
        stmt.setObject(34, getFovial(), java.sql.Types.DOUBLE);
        stmt.setObject(35, getCotrans(), java.sql.Types.DOUBLE);
        stmt.setObject(36, getIdUsuario(), java.sql.Types.VARCHAR);
        stmt.setObject(37, getFechaVencimiento(), java.sql.Types.VARCHAR);
        stmt.setObject(38, getDescripcion(), java.sql.Types.VARCHAR);
        stmt.setObject(39, getPresentacion(), java.sql.Types.DOUBLE);
        stmt.setObject(40, getEstadoItem(), java.sql.Types.VARCHAR);
        stmt.setObject(41, getIdTransaccionOrigen(), java.sql.Types.INTEGER);
        stmt.setObject(42, getLongitud(), java.sql.Types.DOUBLE);
        stmt.setObject(43, getPeso(), java.sql.Types.DOUBLE);
        stmt.setObject(44, getIdUnidadMedidaSalida(), java.sql.Types.INTEGER);
        stmt.setObject(45, getUnidadMedidaValor(), java.sql.Types.DOUBLE);
        stmt.setObject(46, getUnidadMedidaOperador(), java.sql.Types.VARCHAR);
        stmt.setObject(47, getUnidadMedidaCantidad(), java.sql.Types.DOUBLE);
        stmt.setObject(48, getIdComposicion(), java.sql.Types.INTEGER);
        stmt.setObject(49, getDescuentoFinanciero(), java.sql.Types.DOUBLE);
        stmt.setObject(50, getIdOperacionReferencia(), java.sql.Types.INTEGER);
        stmt.setObject(51, getIdClienteConsignacion(), java.sql.Types.INTEGER);
        stmt.setObject(52, getIdClienteConsignacionPedido(), java.sql.Types.INTEGER);
        stmt.setObject(53, getIdTransaccionConsignacion(), java.sql.Types.INTEGER);
        stmt.setObject(54, getFechaVencConsignacion(), java.sql.Types.VARCHAR);
        stmt.setObject(55, getGarantia(), java.sql.Types.INTEGER);
        stmt.setObject(56, getIdOrdenTrabajo(), java.sql.Types.INTEGER);
        stmt.setObject(57, getHostCreacion(), java.sql.Types.VARCHAR);
        stmt.setObject(58, getIdMpUtilizacion(), java.sql.Types.INTEGER);
        stmt.setObject(59, getEsAdicion(), java.sql.Types.VARCHAR);
        stmt.setObject(60, getIdTransaccionPedido(), java.sql.Types.INTEGER);
        stmt.setObject(61, getIdTransaccionEnvio(), java.sql.Types.INTEGER);
        stmt.setObject(62, getIdTransaccionOrdenCompra(), java.sql.Types.INTEGER);
        stmt.setObject(63, getIdCentroCosto(), java.sql.Types.INTEGER);
        stmt.setObject(64, getIdCotizacionDetalle(), java.sql.Types.INTEGER);
        stmt.setObject(65, getIdOrdenProduccionVenta(), java.sql.Types.INTEGER);
        stmt.setObject(66, getIdTransaccionCotizacion(), java.sql.Types.INTEGER);
        // Every column in the SET list is overwritten. A bean that was only partly filled writes
        // its defaults (zeros, empty strings or NULLs) over the stored values. When no row matches
        // the key, execute still completes and nothing changes, because the update count is not
        // read.
        stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Marks the line inactive by setting activo to 'N' on the row matched by the two ids, and the
     * row itself stays in the table, unlike with delete. Both ids go through setInt and must be
     * non-null. No field of the bean changes, and a key that matches no row is not reported.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_operaciones_detalle set activo = 'N' WHERE ID_OPERACION = ? AND ID_TRANSACCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdOperacion());
        stmt.setInt(2, getIdTransaccion());
        stmt.execute();
        stmt.close();           
    }
    
    /**
     * Removes the row matched by ID_OPERACION and ID_TRANSACCION outright. As with anular, both
     * ids must be non-null, the affected row count is not read, and there is no commit, so the
     * caller decides whether the removal is kept.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = ?AND ID_TRANSACCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdOperacion());
        stmt.setInt(2, getIdTransaccion());
        stmt.execute();
        stmt.close();           
    }
    
    public void deleteAllChilds(Connection conn, String id) throws Exception {
        
    }

    
    /**
     * Computes the next transaction number as text from the highest ID_TRANSACCION in the whole
     * table, not per operation. When the highest value is 41 it returns "42". For an empty table,
     * MAX gives NULL and NULL + 1 is NULL, so the method returns "1". The value is read at call
     * time, and rows inserted afterwards move the real maximum.
     */
    public String LoadMaxId(Connection conn){
           try {
               Statement stmt = conn.createStatement();
               try {
               String sql = "";
               // The aggregate query without GROUP BY returns exactly one row, so the loop below
               // runs once and MaxId ends up holding that row's value.
               sql = "Select max(ID_TRANSACCION) + 1 as max from far_operaciones_detalle";
               // The query text is printed to standard output on every call.
               System.out.println(sql);
                 String MaxId = "";
                 ResultSet rs = stmt.executeQuery(sql);
                 while (rs.next()) {
                     MaxId = rs.getString("max");
                 }
                // getString returns null when the sum is NULL, as happens on an empty table, and
                // that case becomes "1". The empty-string check turns a blank result into "1" as
                // well.
                if (MaxId == null) {  MaxId = "1"; }
                if (MaxId.equals("")) {  MaxId = "1"; }
                  rs.close();
                 return MaxId;
               } finally {
                  // The statement is closed in this finally block whether the query succeeded or
                  // threw, and only then does control reach the outer catch.
                  stmt.close();
               }
            } catch (Exception e) { 
                System.out.println(e);
                return "0";
            }              
    }      
       

}
