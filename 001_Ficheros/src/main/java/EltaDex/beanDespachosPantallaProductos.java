/*
 * Holds six independent fields, each read and written through its own getter and setter. Nothing
 * validates or converts the values, so every field starts null until it is set.
 */
package EltaDex;

/**
 * One product line of a dispatch screen (despachosPantalla): what is dispatched, how many, whether
 * its label is printed, and the transaction whose serials the screen lists.
 */
public class beanDespachosPantallaProductos {

    private String idProducto;
    private String nombreProducto;
    /**
     * A boxed Double, so fractional quantities fit and an unset quantity is null; unboxing it
     * without a check throws NullPointerException.
     */
    private Double cantidad;
    /**
     * Boolean rather than boolean, so null (never set) is distinct from false.
     */
    private Boolean imprimir;
    private Long idTransaccion;
    private String codigoBarra;

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public Boolean getImprimir() {
        return imprimir;
    }

    public void setImprimir(Boolean imprimir) {
        this.imprimir = imprimir;
    }

    public Long getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(Long idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public String getCodigoBarra() {
        return codigoBarra;
    }

    public void setCodigoBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }
}
