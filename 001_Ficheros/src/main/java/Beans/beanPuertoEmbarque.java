/*
 * Holds an id and a display name, where the id alone decides equality and the name is what
 * toString shows, so instances can be matched by id and rendered by name.
 */
package Beans;

public class beanPuertoEmbarque {

    private String idPuertoEmbarque;
    private String nombrePuertoEmbarque;

    public beanPuertoEmbarque(String idPuertoEmbarque, String nombrePuertoEmbarque) {
        setIdPuertoEmbarque(idPuertoEmbarque);
        setNombrePuertoEmbarque(nombrePuertoEmbarque);
    }

    public beanPuertoEmbarque() {
    }

    public String getIdPuertoEmbarque() {
        return idPuertoEmbarque;
    }

    public void setIdPuertoEmbarque(String idFormaPago) {
        this.idPuertoEmbarque = idFormaPago;
    }

    public String getNombrePuertoEmbarque() {
        return nombrePuertoEmbarque;
    }

    public void setNombrePuertoEmbarque(String nombreFormaPago) {
        this.nombrePuertoEmbarque = nombreFormaPago;
    }

    @Override
    public boolean equals(Object b) {
        // A null argument is unequal; any other argument is cast to this type, so callers must
        // pass a beanPuertoEmbarque whose id is set.
        if (b == null) {
            return false;
        }
        if (((beanPuertoEmbarque) b).getIdPuertoEmbarque().equals(getIdPuertoEmbarque())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.nombrePuertoEmbarque;
    }
}
