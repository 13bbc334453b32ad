/*
 * A plain holder for one listed quedan: id and number, two dates, supplier name, amount, status
 * text and an icon. Each field has a getter and setter, and there is no other logic.
 */
package Renlano;

import java.util.Date;

import javax.swing.Icon;

/** One row of the quedan administrator (Renlano.QuedanAdministrador). */
public class beanQuedanAdministrador {
    /**
     * A boxed Long while the setter takes a primitive: the value is autoboxed on set, and
     * getIdQuedan returns null until setIdQuedan has been called.
     */
    private Long idQuedan;
    private long noQuedan;
    private Date fechaQuedan;
    private Date fechaPago;
    private String nombreProveedor;
    private double monto;
    private String estado;
    private Icon pagado;

    public Long getIdQuedan() {
        return idQuedan;
    }

    public void setIdQuedan(long idQuedan) {
        this.idQuedan = idQuedan;
    }

    public long getNoQuedan() {
        return noQuedan;
    }

    public void setNoQuedan(long noQuedan) {
        this.noQuedan = noQuedan;
    }

    public Date getFechaQuedan() {
        return fechaQuedan;
    }

    public void setFechaQuedan(Date fechaQuedan) {
        this.fechaQuedan = fechaQuedan;
    }

    public Date getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(Date fechaPago) {
        this.fechaPago = fechaPago;
    }

    public String getNombreProveedor() {
        return nombreProveedor;
    }

    public void setNombreProveedor(String nombreProveedor) {
        this.nombreProveedor = nombreProveedor;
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

    public Icon getPagado() {
        return pagado;
    }

    public void setPagado(Icon pagado) {
        this.pagado = pagado;
    }
}
