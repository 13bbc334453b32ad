package Beans;

/**
 * Plain holder for one document row: operation ids, branch, supplier name, date, amount, document
 * number and the ids that link it to fund requests, withdrawals or office expenses. Ids and the
 * date are kept as strings exactly as set, with no parsing or validation here.
 */
public class beanAcoChequesDocumentos {

    private String idOperacion;
    private String idOperacionCuota;
    /**
     * Boxed Long, so an unset branch id is null rather than 0.
     */
    private Long idSucursal;
    private String nombreProveedor;
    private String fechaDocumento;
    /**
     * Boxed, so it stays null until set, and unboxing an unset amount throws NullPointerException.
     */
    private Double monto;
    private String noDocumento;
    private String idSolicitudFondos;
    private String idRetiro;
    private String idGastoOficina;
    /**
     * Free-form string; this class puts no limit on its values.
     */
    private String modulo;
    /**
     * Primitive int, so it reads 0 until setCompraCompleta is called and can never be null.
     */
    private int compraCompleta;

    public void setCompraCompleta(int compraCompleta) {
        this.compraCompleta = compraCompleta;
    }

    public int getCompraCompleta() {
        return compraCompleta;
    }

    /**
     * @return the idOperacion
     */
    public String getIdOperacion() {
        return idOperacion;
    }

    /**
     * @param idOperacion the idOperacion to set
     */
    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }

    /**
     * @return the idOperacionCuota
     */
    public String getIdOperacionCuota() {
        return idOperacionCuota;
    }

    /**
     * @param idOperacionCuota the idOperacionCuota to set
     */
    public void setIdOperacionCuota(String idOperacionCuota) {
        this.idOperacionCuota = idOperacionCuota;
    }



    /**
     * @return the idSucursal
     */
    public Long getIdSucursal() {
        return idSucursal;
    }

    /**
     * @param idSucursal the idSucursal to set
     */
    public void setIdSucursal(Long idSucursal) {
        this.idSucursal = idSucursal;
    }

    /**
     * @return the nombreProveedor
     */
    public String getNombreProveedor() {
        return nombreProveedor;
    }

    /**
     * @param nombreProveedor the nombreProveedor to set
     */
    public void setNombreProveedor(String nombreProveedor) {
        this.nombreProveedor = nombreProveedor;
    }

    /**
     * @return the fechaDocumento
     */
    public String getFechaDocumento() {
        return fechaDocumento;
    }

    /**
     * @param fechaDocumento the fechaDocumento to set
     */
    public void setFechaDocumento(String fechaDocumento) {
        this.fechaDocumento = fechaDocumento;
    }

    /**
     * @return the monto
     */
    public Double getMonto() {
        return monto;
    }

    /**
     * @param monto the monto to set
     */
    public void setMonto(Double monto) {
        this.monto = monto;
    }

    /**
     * @return the noDocumento
     */
    public String getNoDocumento() {
        return noDocumento;
    }

    /**
     * @param noDocumento the noDocumento to set
     */
    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    /**
     * @return the idSolicitudFondos
     */
    public String getIdSolicitudFondos() {
        return idSolicitudFondos;
    }

    /**
     * @param idSolicitudFondos the idSolicitudFondos to set
     */
    public void setIdSolicitudFondos(String idSolicitudFondos) {
        this.idSolicitudFondos = idSolicitudFondos;
    }

    /**
     * @return the idRetiro
     */
    public String getIdRetiro() {
        return idRetiro;
    }

    /**
     * @param idRetiro the idRetiro to set
     */
    public void setIdRetiro(String idRetiro) {
        this.idRetiro = idRetiro;
    }

    /**
     * @return the idGastoOficina
     */
    public String getIdGastoOficina() {
        return idGastoOficina;
    }

    /**
     * @param idGastoOficina the idGastoOficina to set
     */
    public void setIdGastoOficina(String idGastoOficina) {
        this.idGastoOficina = idGastoOficina;
    }

    /**
     * @return the modulo
     */
    public String getModulo() {
        return modulo;
    }

    /**
     * @param modulo the modulo to set
     */
    public void setModulo(String modulo) {
        this.modulo = modulo;
    }
}
