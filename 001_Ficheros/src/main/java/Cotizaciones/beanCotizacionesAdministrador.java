package Cotizaciones;

import java.util.Date;

/** One row of the quotations' administrator (Cotizaciones.cotizacionesAdministrador). */
public class beanCotizacionesAdministrador {
    private Long idCotizacion;
    private Date fecha;
    private String nombreCliente;
    private double monto;
    private String estado;
    private String documentoEmitido;
    private double porcentajeFacturado;

    public Long getIdCotizacion() {
        return idCotizacion;
    }

    public void setIdCotizacion(long idCotizacion) {
        this.idCotizacion = idCotizacion;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setDocumentoEmitido(String documentoEmitido) {
        this.documentoEmitido = documentoEmitido;
    }

    public double getPorcentajeFacturado() {
        return porcentajeFacturado;
    }

    public void setPorcentajeFacturado(double porcentajeFacturado) {
        this.porcentajeFacturado = porcentajeFacturado;
    }
}
