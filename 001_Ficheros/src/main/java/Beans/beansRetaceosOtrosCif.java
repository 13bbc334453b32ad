/*
 * Holds one named entry with the flags aplicaIvaCif, importarPartidaContable and aplicaCosto plus
 * a conversion factor. It compares by id and displays by nombre.
 */
package Beans;

public class beansRetaceosOtrosCif {

    private String id;
    private String nombre;
    /**
     * These three flags are boxed Booleans, so they stay null until set. Unboxing an unset one in
     * a condition throws NullPointerException.
     */
    private Boolean aplicaIvaCif;
    private Boolean importarPartidaContable;
    /**
     * This is a primitive double, so it reads 0.0 until setConversion is called.
     */
    private double conversion;
    private Boolean aplicaCosto;

    public beansRetaceosOtrosCif() {

    }

    public beansRetaceosOtrosCif(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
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

    /**
     * A null argument yields false. Otherwise only the ids are compared, so two instances with the
     * same id are equal whatever their flags or conversion hold.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null && ((beansRetaceosOtrosCif) b).getId().equals(this.getId())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return nombre;
    }

    public double getConversion() {
        return conversion;
    }

    public void setConversion(double conversion) {
        this.conversion = conversion;
    }

    public Boolean getAplicaIvaCif() {
        return aplicaIvaCif;
    }

    public void setAplicaIvaCif(Boolean aplicaIvaCif) {
        this.aplicaIvaCif = aplicaIvaCif;
    }

    public Boolean getImportarPartidaContable() {
        return importarPartidaContable;
    }

    public void setImportarPartidaContable(Boolean importarPartidaContable) {
        this.importarPartidaContable = importarPartidaContable;
    }

    public Boolean getAplicaCosto() {
        return aplicaCosto;
    }

    public void setAplicaCosto(Boolean aplicaCosto) {
        this.aplicaCosto = aplicaCosto;
    }
    
    
}
