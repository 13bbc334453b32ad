package Beans;

/**
 * A product brand (far_marcas) as a combo box item: id and name.
 */
public class beansMarcasProductos {

    private String id;
    private String nombre;

    public beansMarcasProductos(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public String toString() {
        // The text the combo box shows.
        return nombre;
    }
}
