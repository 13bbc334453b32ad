/*
 * A plain data holder for one record: an id, a receipt number, a client name, a state, an amount,
 * two dates and one flag, with a get and set pair for each. It has no database access and checks
 * nothing. The dates stay as strings and are never parsed, and every wrapper field starts as null
 * until its setter is called.
 */
package Beans;

public class beanFarOperacionesAbonosMaestro {

    private Long idAbono;
    private String fechaAbono;
    private Long noRecibo;
    private String nombreCliente;
    private String estado;
    private Double monto;
    private String fechaAnulacion;
    /**
     * Only this field has a default, so it reads false until setFormatoPrima is called; its getter
     * uses the is prefix of a boolean property.
     */
    private boolean formatoPrima = false;

    public Long getIdAbono() {
        return idAbono;
    }

    public void setIdAbono(Long idAbono) {
        this.idAbono = idAbono;
    }

    public String getFechaAbono() {
        return fechaAbono;
    }

    public void setFechaAbono(String fechaAbono) {
        this.fechaAbono = fechaAbono;
    }

    public Long getNoRecibo() {
        return noRecibo;
    }

    public void setNoRecibo(Long noRecibo) {
        this.noRecibo = noRecibo;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public String getFechaAnulacion() {
        return fechaAnulacion;
    }

    public void setFechaAnulacion(String fechaAnulacion) {
        this.fechaAnulacion = fechaAnulacion;
    }

    public void setFormatoPrima(boolean formatoPrima) {
        this.formatoPrima = formatoPrima;
    }

    public boolean isFormatoPrima() {
        return formatoPrima;
    }
}
