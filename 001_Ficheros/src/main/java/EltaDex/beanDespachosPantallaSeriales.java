/*
 * Holds the data of one serial-number row: transaction and operation ids, serial code, product id,
 * description, warranty and branch id, each with a getter and setter. Equality depends only on the
 * serial code, so a bean can be compared with another bean or with any object whose text is that
 * serial.
 */
package EltaDex;

public class beanDespachosPantallaSeriales {

    private String idTransaccion;
    private String idOperacionTransaccion;
    private String codigoSerial;
    private Long idOperacion;
    private String idProducto;
    private String descripcion;
    private Integer garantia;
    private Integer idSucursal;

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public String getIdOperacionTransaccion() {
        return idOperacionTransaccion;
    }

    public void setIdOperacionTransaccion(String idOperacionTransaccion) {
        this.idOperacionTransaccion = idOperacionTransaccion;
    }

    public String getCodigoSerial() {
        return codigoSerial;
    }

    public void setCodigoSerial(String codigo) {
        this.codigoSerial = codigo;
    }

    public Long getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Long idOperacion) {
        this.idOperacion = idOperacion;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getGarantia() {
        return garantia;
    }

    public void setGarantia(Integer garantia) {
        this.garantia = garantia;
    }

    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }

    public Integer getIdSucursal() {
        return idSucursal;
    }

    @Override
    public boolean equals(Object o) {
        // A bean is reduced to its serial code, and anything else is compared through its
        // toString, so a String "ABC" equals a bean whose serial is "ABC". A null argument or a
        // null serial on the other bean gives false, and a bean with a null serial equals only
        // itself.
        if (o == this) {
            return true;
        }
        if (o instanceof beanDespachosPantallaSeriales) {
            o = ((beanDespachosPantallaSeriales) o).getCodigoSerial();
        }
        return (o != null && o.toString().equals(this.getCodigoSerial()));
    }
}
