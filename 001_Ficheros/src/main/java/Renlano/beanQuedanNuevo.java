package Renlano;

import java.util.Date;

/**
 * One document of a quedan (a promise of payment to a supplier), as the document pickers and
 * Renlano.QuedanNuevo fill it. A document with no operation of its own (one typed in by hand) keeps
 * idOperacion "", which QuedanNuevo tests for.
 */
public class beanQuedanNuevo {
    private String idOperacion = "";
    private String noDocumento;
    private double monto;
    private Date fechaPago;
    private boolean suma;

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(long idOperacion) {
        this.idOperacion = String.valueOf(idOperacion);
    }

    public String getNoDocumento() {
        return noDocumento;
    }

    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public Date getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(Date fechaPago) {
        this.fechaPago = fechaPago;
    }

    public boolean isSuma() {
        return suma;
    }

    public void setSuma(boolean suma) {
        this.suma = suma;
    }
}
