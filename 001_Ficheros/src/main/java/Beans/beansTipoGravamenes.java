/*
 * Pairs an idTipoGravamen with its nombreTipoGravamen, compares by id and displays the name.
 */
package Beans;

public class beansTipoGravamenes {

    private String idTipoGravamen;
    private String nombreTipoGravamen;

    public beansTipoGravamenes() {

    }

    public beansTipoGravamenes(String id, String nombre) {
        this.idTipoGravamen = id;
        this.nombreTipoGravamen = nombre;
    }

    public String getIdTipoGravamen() {
        return idTipoGravamen;
    }

    public void setIdTipoGravamen(String id) {
        this.idTipoGravamen = id;
    }

    public String getNombreTipoGravamen() {
        return nombreTipoGravamen;
    }

    public void setNombreTipoGravamen(String nombre) {
        this.nombreTipoGravamen = nombre;
    }

    /**
     * The instanceof check rejects null and other types. Objects.equals makes two null ids equal,
     * and the name plays no part in the comparison.
     */
    @Override
    public boolean equals(Object b) {
        if (b instanceof beansTipoGravamenes && java.util.Objects.equals(((beansTipoGravamenes) b).getIdTipoGravamen(), this.getIdTipoGravamen())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for an instance built with the no-argument constructor until a name is set.
     */
    @Override
    public String toString() {
        return this.nombreTipoGravamen;
    }
}
