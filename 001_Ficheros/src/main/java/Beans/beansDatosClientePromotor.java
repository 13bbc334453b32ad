/*
 * Plain holder for a client's id, name and promoter number plus two numeric values, puntos and
 * tipoCambioPuntos, each exposed through one getter and one setter.
 */
package Beans;

public class beansDatosClientePromotor {

    private String idCliente;
    private String noClientePromotor;
    private String nombreCliente;
    /**
     * The doubles start at 0.0 and the strings at null until set, because the class declares no
     * constructor and only the default one exists.
     */
    private double puntos;
    private double tipoCambioPuntos;

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getNoClientePromotor() {
        return noClientePromotor;
    }

    public void setNoClientePromotor(String noClientePromotor) {
        this.noClientePromotor = noClientePromotor;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public double getPuntos() {
        return puntos;
    }

    public void setPuntos(double puntos) {
        this.puntos = puntos;
    }

    public double getTipoCambioPuntos() {
        return tipoCambioPuntos;
    }

    public void setTipoCambioPuntos(double tipoCambioPuntos) {
        this.tipoCambioPuntos = tipoCambioPuntos;
    }
}
