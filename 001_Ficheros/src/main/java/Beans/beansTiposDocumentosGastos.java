/*
 * Holds one entry with an id, nombre, porcentajeRetencion and aplicaIva. Equality rests on id, and
 * toString shows nombre.
 */
package Beans;

public class beansTiposDocumentosGastos {

    private String id;
    private String nombre;
    /**
     * This is a boxed Double, so it can be null. No range is enforced, so any value, negative ones
     * included, is stored as given.
     */
    private Double porcentajeRetencion;
    private String aplicaIva;

    public beansTiposDocumentosGastos() {

    }

    public beansTiposDocumentosGastos(String id, String nombre, Double porcentajeRetencion, String aplicaIva) {
        this.id = id;
        this.nombre = nombre;
        // Unlike id and nombre, these two values go through their setters. Any logic later added
        // to those setters, or an override in a subclass, also runs during construction.
        this.setPorcentajeRetencion(porcentajeRetencion);
        this.setAplicaIva(aplicaIva);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public boolean equals(Object b) {
        if (b instanceof beansTiposDocumentosGastos && java.util.Objects.equals(((beansTiposDocumentosGastos) b).getId(), this.getId())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return nombre;
    }

    public Double getPorcentajeRetencion() {
        return porcentajeRetencion;
    }

    public void setPorcentajeRetencion(Double porcentajeRetencion) {
        this.porcentajeRetencion = porcentajeRetencion;
    }

    public String getAplicaIva() {
        return aplicaIva;
    }

    public void setAplicaIva(String aplicaIva) {
        this.aplicaIva = aplicaIva;
    }

}
