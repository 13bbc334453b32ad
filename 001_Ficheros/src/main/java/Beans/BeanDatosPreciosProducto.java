/*
 * Holds one price-list entry for a product: the list's id and name, minimum, maximum and fixed
 * prices, and a client-type id. The price fields are wrapper types, so each reads back as null
 * until it is set, while idTipoClientePrecio is a primitive and starts at 0. Equality rests on the
 * id or the name, and toString shows only the name.
 */
package Beans;

import java.util.Objects;

public final class BeanDatosPreciosProducto {

    private String nombreListadoPrecio;
    private Long idListadoPrecio;
    private Double precioMinimo;
    private Double precioMaximo;
    private Double precioFijo;
    private int idTipoClientePrecio;

    public void setIdTipoClientePrecio(int idTipoClientePrecio) {
        this.idTipoClientePrecio = idTipoClientePrecio;
    }

    public int getIdTipoClientePrecio() {
        return idTipoClientePrecio;
    }

    public String getNombreListadoPrecio() {
        return nombreListadoPrecio;
    }

    public void setNombreListadoPrecio(String nombreListadoPrecio) {
        this.nombreListadoPrecio = nombreListadoPrecio;
    }

    public Long getIdListadoPrecio() {
        return idListadoPrecio;
    }

    public void setIdListadoPrecio(Long idListadoPrecio) {
        this.idListadoPrecio = idListadoPrecio;
    }

    public Double getPrecioMinimo() {
        return precioMinimo;
    }

    public void setPrecioMinimo(Double precioMinimo) {
        this.precioMinimo = precioMinimo;
    }

    public Double getPrecioMaximo() {
        return precioMaximo;
    }

    public void setPrecioMaximo(Double precioMaximo) {
        this.precioMaximo = precioMaximo;
    }

    public Double getPrecioFijo() {
        return precioFijo;
    }

    public void setPrecioFijo(Double precioFijo) {
        this.precioFijo = precioFijo;
    }

    @Override
    public String toString() {
        return nombreListadoPrecio;
    }

    /**
     * Two entries are equal when their ids match, which includes both being null under
     * Objects.equals, or failing that when their names match. So id 5 named "A" equals id 6 named
     * "A", and id 5 named "A" equals id 5 named "B".
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BeanDatosPreciosProducto other = (BeanDatosPreciosProducto) obj;
        if (Objects.equals(this.getIdListadoPrecio(), other.getIdListadoPrecio())) {
            return true;
        }
        return Objects.equals(this.getNombreListadoPrecio(), other.getNombreListadoPrecio());
    }

    @Override
    public int hashCode() {
        // equals matches on either the id or the name, so neither field can feed the hash.
        return 1;
    }

}
