package Beans;

/**
 * An id and name pair for the combo boxes of the listings and catalogues, and for the two-column
 * tables (unit of measure and quantity). toString returns the name, which a combo box shows.
 */
public class beansGenerico {

    private String id;
    private String nombre;

    public beansGenerico() {
    }

    public beansGenerico(String id, String nombre) {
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
    public String toString() {
        return nombre;
    }
}
