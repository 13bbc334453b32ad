/*
 * Holds the id and name of a destination port as a plain value object, compared by id and
 * displayed by name.
 */
package Beans;

public class beanPuertoDestino {

    private String idPuertoDestino;
    private String nombrePuertoDestino ;

    public beanPuertoDestino(String idPuertoDestino, String nombrePuertoDestino) {
        this.setIdPuertoDestino(idPuertoDestino);
        this.setNombrePuertoDestino(nombrePuertoDestino);
    }

    public beanPuertoDestino() {
    }

    public String getIdPuertoDestino() {
        return idPuertoDestino;
    }

    public void setIdPuertoDestino(String idFormaPago) {
        this.idPuertoDestino = idFormaPago;
    }

    public String getNombrePuertoDestino() {
        return nombrePuertoDestino;
    }

    public void setNombrePuertoDestino(String nombreFormaPago) {
        this.nombrePuertoDestino = nombreFormaPago;
    }

    public boolean equals(Object b) {
        // Equal when the ids match, and a null b gives false. Otherwise b must be a
        // beanPuertoDestino with a non-null id.
        if ((b != null) && (((beanPuertoDestino) b).getIdPuertoDestino().equals(this.getIdPuertoDestino()))) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        // Display code receives the name, which is null if none was set.
        return this.nombrePuertoDestino;
    }

}
