package Beans;

/**
 * A product type (far_productos_tipos) as a combo box item: id and name.
 */
public class beansTiposProductos {

    private String id;
    private String nombre;

    public beansTiposProductos(String id, String nombre) {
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
    public boolean equals(Object b) {
        // By id alone, so a new bean with the id and an empty name selects the listed item.
        if (b != null && ((beansTiposProductos) b).getId() != null
                && ((beansTiposProductos) b).getId().equals(this.getId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // The text the combo box shows.
        return nombre;
    }
}
