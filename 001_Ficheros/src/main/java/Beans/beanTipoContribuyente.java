/*
 * Holds an id and a display name, where equality compares only the ids and toString returns the
 * name, so lists can match by id while showing names.
 */
package Beans;

public class beanTipoContribuyente {

    private String idTipoContribuyente;
    private String nombreTipoContribuyente;

    /**
     * This is the only constructor, so both values are supplied at creation, and it stores them
     * through the setters.
     */
    public beanTipoContribuyente(String idTipoContribuyente, String nombreTipoContribuyente) {
        setIdTipoContribuyente(idTipoContribuyente);
        setNombreTipoContribuyente(nombreTipoContribuyente);
    }

    public String getIdTipoContribuyente() {
        return idTipoContribuyente;
    }

    public void setIdTipoContribuyente(String idFormaPago) {
        this.idTipoContribuyente = idFormaPago;
    }

    public String getNombreTipoContribuyente() {
        return nombreTipoContribuyente;
    }

    public void setNombreTipoContribuyente(String nombreFormaPago) {
        this.nombreTipoContribuyente = nombreFormaPago;
    }

    @Override
    public boolean equals(Object b) {
        // Null is unequal; any other argument is cast to this type and compared by id, so it must
        // be a beanTipoContribuyente whose id is set.
        if (b == null) {
            return false;
        }
        if (((beanTipoContribuyente) b).getIdTipoContribuyente().equals(getIdTipoContribuyente())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.nombreTipoContribuyente;
    }
}
