/*
 * Describes a cut type with an id, a name and an operation type id; equality uses the id and
 * display uses the name.
 */
package EllaVex;

import java.util.Objects;

public class beansTipoCorte {

    private Integer idTipoCorte;
    private String nombreTipoCorte;
    private Integer idTipoOperacion;

    public beansTipoCorte() {
    }

    public beansTipoCorte(Integer idTipoCorte, String nombreTipoCorte, Integer idTipoOperacion) {
        this.idTipoCorte = idTipoCorte;
        this.nombreTipoCorte = nombreTipoCorte;
        this.idTipoOperacion = idTipoOperacion;
    }

    public void setIdTipoCorte(Integer idTipoCorte) {
        this.idTipoCorte = idTipoCorte;
    }

    public Integer getIdTipoCorte() {
        return idTipoCorte;
    }

    public void setNombreTipoCorte(String nombreTipoCorte) {
        this.nombreTipoCorte = nombreTipoCorte;
    }

    public String getNombreTipoCorte() {
        return nombreTipoCorte;
    }

    public void setIdTipoOperacion(Integer idTipoOperacion) {
        this.idTipoOperacion = idTipoOperacion;
    }

    public Integer getIdTipoOperacion() {
        return idTipoOperacion;
    }

    @Override
    public boolean equals(Object b) {
        // Objects.equals lets two null ids match; the argument is cast, so a non-null argument of
        // another type throws ClassCastException.
        if (b != null && Objects.equals(((beansTipoCorte) b).getIdTipoCorte(), getIdTipoCorte())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getNombreTipoCorte();
    }
}
