package Cotizaciones;

import Obvevex.beanObvevexAdministrador;

/**
 * One row of the quotations' administrator (Cotizaciones.cotizacionesAdministrador): the columns the
 * requisitions' row reads (date, client, amount, state, document issued), with the quotation's id and
 * how much of it has been invoiced.
 */
public class beanCotizacionesAdministrador extends beanObvevexAdministrador {
    private Long idCotizacion;
    private double porcentajeFacturado;

    public Long getIdCotizacion() {
        return idCotizacion;
    }

    public void setIdCotizacion(long idCotizacion) {
        this.idCotizacion = idCotizacion;
    }

    public double getPorcentajeFacturado() {
        return porcentajeFacturado;
    }

    public void setPorcentajeFacturado(double porcentajeFacturado) {
        this.porcentajeFacturado = porcentajeFacturado;
    }
}
