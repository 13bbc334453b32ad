/*
 * Carries the fields read from one JSON document between the readers, the bulk-load grid and the
 * purchase form. AlbeNiaReaderFile and VentasJsonReaderFile fill the identification, seal, payment
 * and party fields and attach the full party bean, while the bulk-load frame reads fecha,
 * codigoGeneracion, nombreEmisor and totalConIva from it. Each field holds whatever its setter
 * last received, and anything never set stays null.
 */
package JalteLin;

public class beanJsonDocumento {

    /**
     * Set by the readers with '/' separators in place of the '-' used in the file.
     */
    private String fecha;
    private String hora;
    private String noControl;
    /**
     * Shown as the No.Documento column in the bulk-load table.
     */
    private String codigoGeneracion;
    /**
     * May be an empty string when the file carries no seal in any of the places the readers check.
     */
    private String selloRecibido;
    /**
     * Holds the id that jsonReaderTools maps from the file's tipoDte, not the raw code.
     */
    private String idTipoOperacion;
    private Double totalGravado;
    private Double totalExento;
    private Double totalNoSujeto;
    private Double tipoRetencion;
    private Double ivaRetenido;
    /**
     * Read by the bulk-load frame as the row's Monto.
     */
    private Double totalConIva;
    /**
     * Mapped from the code of the first payment entry only; stays null when the file has no pagos.
     */
    private String idFormaPago;
    /**
     * Copied from the id of the attached party bean, so it matches getProveedor().getIdEmisor() at
     * the time the reader set both.
     */
    private String idEmisor;
    private String nombreEmisor;
    /**
     * Integer so that null can mean no payment data: the readers store 0 for a null plazo and
     * leave the field unset when pagos is missing.
     */
    private Integer diasCredito;
    private String nrc;
    private String nit;
    private String nombre;
    private String codActividad;
    private String tipoEstablecimiento;
    private String direccion;
    private String idDepartamento;
    private String idMunicipio;
    private String telefono;
    private String correo;
    /**
     * The party bean found or registered while reading, stored whole so later steps can use its
     * settings as well as its id.
     */
    private beanDatosEmisor proveedor;

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFecha() {
        return fecha;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getHora() {
        return hora;
    }

    public void setNoControl(String noControl) {
        this.noControl = noControl;
    }

    public String getNoControl() {
        return noControl;
    }

    public void setCodigoGeneracion(String codigoGeneracion) {
        this.codigoGeneracion = codigoGeneracion;
    }

    public String getCodigoGeneracion() {
        return codigoGeneracion;
    }

    public void setSelloRecibido(String selloRecibido) {
        this.selloRecibido = selloRecibido;
    }

    public String getSelloRecibido() {
        return selloRecibido;
    }

    public void setIdTipoOperacion(String idTipoOperacion) {
        this.idTipoOperacion = idTipoOperacion;
    }

    public String getIdTipoOperacion() {
        return idTipoOperacion;
    }

    public void setTotalGravado(Double totalGravado) {
        this.totalGravado = totalGravado;
    }

    public Double getTotalGravado() {
        return totalGravado;
    }

    public void setTotalExento(Double totalExento) {
        this.totalExento = totalExento;
    }

    public Double getTotalExento() {
        return totalExento;
    }

    public void setTotalNoSujeto(Double totalNoSujeto) {
        this.totalNoSujeto = totalNoSujeto;
    }

    public Double getTotalNoSujeto() {
        return totalNoSujeto;
    }

    public void setTipoRetencion(Double tipoRetencion) {
        this.tipoRetencion = tipoRetencion;
    }

    public Double getTipoRetencion() {
        return tipoRetencion;
    }

    public void setIvaRetenido(Double ivaRetenido) {
        this.ivaRetenido = ivaRetenido;
    }

    public Double getIvaRetenido() {
        return ivaRetenido;
    }

    public void setTotalConIva(Double totalConIva) {
        this.totalConIva = totalConIva;
    }

    public Double getTotalConIva() {
        return totalConIva;
    }

    public void setIdFormaPago(String idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public String getIdFormaPago() {
        return idFormaPago;
    }

    public void setNrc(String nrc) {
        this.nrc = nrc;
    }

    public String getNrc() {
        return nrc;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getNit() {
        return nit;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public void setCodActividad(String codActividad) {
        this.codActividad = codActividad;
    }

    public String getCodActividad() {
        return codActividad;
    }

    public void setTipoEstablecimiento(String tipoEstablecimiento) {
        this.tipoEstablecimiento = tipoEstablecimiento;
    }

    public String getTipoEstablecimiento() {
        return tipoEstablecimiento;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setIdDepartamento(String idDepartamento) {
        this.idDepartamento = idDepartamento;
    }

    public String getIdDepartamento() {
        return idDepartamento;
    }

    public void setIdMunicipio(String idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public String getIdMunicipio() {
        return idMunicipio;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getCorreo() {
        return correo;
    }

    public String getIdEmisor() {
        return idEmisor;
    }

    /**
     * The parameter name aside, this stores the party id from either a provider or a client
     * lookup.
     */
    public void setIdEmisor(String idProveedor) {
        this.idEmisor = idProveedor;
    }

    public String getNombreEmisor() {
        return nombreEmisor;
    }

    public void setNombreEmisor(String nombreProveedor) {
        this.nombreEmisor = nombreProveedor;
    }

    public Integer getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(Integer diasCredito) {
        this.diasCredito = diasCredito;
    }

    public beanDatosEmisor getProveedor() {
        return proveedor;
    }

    public void setProveedor(beanDatosEmisor proveedor) {
        this.proveedor = proveedor;
    }

}
