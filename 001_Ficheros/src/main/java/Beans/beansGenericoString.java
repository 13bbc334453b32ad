package Beans;

/**
 * An id and name pair, both text, for combo boxes and simple tables. equals compares ids only, so
 * a new bean carrying just the id selects the listed item in a JComboBox; toString returns the
 * name, which is the text a combo box shows.
 */
public class beansGenericoString {

    private String id;
    private String nombre;

    public beansGenericoString() {
    }

    public beansGenericoString(String id) {
        this.id = id;
    }

    public beansGenericoString(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public boolean equals(Object b) {
        // A null id on the other bean gives false rather than an exception.
        if (b instanceof beansGenericoString && ((beansGenericoString) b).getId() != null
                && ((beansGenericoString) b).getId().equals(this.getId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return this.nombre;
    }
}
