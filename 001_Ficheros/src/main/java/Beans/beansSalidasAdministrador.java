/*
 * Collects the values of one document row in a single mutable object: dates, numbers, estado,
 * client, total, caja, print data, payment form, JSON text and several status flags. Every member
 * is a field with a getter and a setter. There are no checks, derived values or equality rules,
 * and only the no-argument constructor exists.
 */
package Beans;

import java.sql.Blob;

public class beansSalidasAdministrador {

    /**
     * Both dates in this class, fechaOperacion and fechaAnulacion, are kept as Strings. No parsing
     * or formatting happens here, so their format is whatever the setter received.
     */
    private String fechaOperacion;
    private String noDocumento;
    private String estado;
    private String nombreCliente;
    /**
     * This is a boxed Double, so total can be null. Arithmetic on it needs a value set first, or
     * unboxing throws NullPointerException.
     */
    private Double total;
    private String caja;
    private String documentoImpresion;
    private String idOperacion;
    private String idTipoOperacion;
    private String impresor;
    /**
     * Holds a java.sql.Blob reference rather than bytes. A JDBC Blob is generally only usable
     * while the connection or transaction that produced it is open, so its content should be read
     * before that closes.
     */
    private Blob jasperJrxml;
    private String formaPago;
    private String fechaAnulacion;
    private String documentoConsulta;
    /**
     * esCorte, esDevolucionFactura and esCuentaPorCobrar are boxed and start null, unlike the
     * primitive flags below, which start false.
     */
    private Boolean esCorte;
    private Boolean esDevolucionFactura;
    private String idPedidoWeb;
    private Boolean esCuentaPorCobrar;
    private String IdCliente;
    private String SelloRecibido;
    /**
     * These primitive flags start false and cannot hold null. The next declaration introduces two
     * of them in one statement.
     */
    private boolean EnvioCliente;
    private boolean ENVIADTE, DOCUMENTO_ABIERTO;
    /**
     * The JSON text is stored exactly as given; nothing here parses or checks it.
     */
    private String json;
    private String idSucursal;
    private String DocumentoDTE;

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setENVIADTE(boolean ENVIADTE) {
        this.ENVIADTE = ENVIADTE;
    }

    public boolean isENVIADTE() {
        return ENVIADTE;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    /**
     * This is the only constructor. Every reference field stays null and every primitive flag
     * stays false until its setter runs.
     */
    public beansSalidasAdministrador() {

    }

    public String getFechaOperacion() {
        return fechaOperacion;
    }

    public void setFechaOperacion(String fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }

    public String getNoDocumento() {
        return noDocumento;
    }

    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getCaja() {
        return caja;
    }

    public void setCaja(String caja) {
        this.caja = caja;
    }

    public String getDocumentoImpresion() {
        return documentoImpresion;
    }

    public void setDocumentoImpresion(String documentoImpresion) {
        this.documentoImpresion = documentoImpresion;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }

    public String getIdTipoOperacion() {
        return idTipoOperacion;
    }

    public void setIdTipoOperacion(String idTipoOperacion) {
        this.idTipoOperacion = idTipoOperacion;
    }

    public String getImpresor() {
        return impresor;
    }

    public void setImpresor(String impresor) {
        this.impresor = impresor;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getFechaAnulacion() {
        return fechaAnulacion;
    }

    public void setFechaAnulacion(String fechaAnulacion) {
        this.fechaAnulacion = fechaAnulacion;
    }

    public Blob getJasperJrxml() {
        return jasperJrxml;
    }

    public void setJasperJrxml(Blob jasperJrxml) {
        this.jasperJrxml = jasperJrxml;
    }

    public String getDocumentoConsulta() {
        return documentoConsulta;
    }

    public void setDocumentoConsulta(String documentoConsulta) {
        this.documentoConsulta = documentoConsulta;
    }

    public Boolean getEsCorte() {
        return esCorte;
    }

    public void setEsCorte(Boolean esCorte) {
        this.esCorte = esCorte;
    }

    public Boolean getEsDevolucionFactura() {
        return this.esDevolucionFactura;
    }

    public void setEsDevolucionFactura(Boolean esDevolucionFactura) {
        this.esDevolucionFactura = esDevolucionFactura;
    }

    public String getIdPedidoWeb() {
        return idPedidoWeb;
    }

    public void setIdPedidoWeb(String idPedidoWeb) {
        this.idPedidoWeb = idPedidoWeb;
    }

    public Boolean getEsCuentaPorCobrar() {
        return esCuentaPorCobrar;
    }

    public void setEsCuentaPorCobrar(Boolean esCuentaPorCobrar) {
        this.esCuentaPorCobrar = esCuentaPorCobrar;
    }

    public void setIdCliente(String IdCliente) {
        this.IdCliente = IdCliente;
    }

    public String getIdCliente() {
        return IdCliente;
    }

    public void setSelloRecibido(String SelloRecibido) {
        this.SelloRecibido = SelloRecibido;
    }

    public String getSelloRecibido() {
        return SelloRecibido;
    }

    public void setEnvioCliente(boolean EnvioCliente) {
        this.EnvioCliente = EnvioCliente;
    }

    /**
     * This getter uses the get prefix, while the other primitive flags use is, so code that looks
     * it up by method name must ask for getEnvioCliente.
     */
    public boolean getEnvioCliente() {
        return EnvioCliente;
    }

    public void setDOCUMENTO_ABIERTO(boolean DOCUMENTO_ABIERTO) {
        this.DOCUMENTO_ABIERTO = DOCUMENTO_ABIERTO;
    }

    public boolean isDOCUMENTO_ABIERTO() {
        return DOCUMENTO_ABIERTO;
    }

    public void setDocumentoDTE(String DocumentoDTE) {
        this.DocumentoDTE = DocumentoDTE;
    }

    public String getDocumentoDTE() {
        return DocumentoDTE;
    }
}
