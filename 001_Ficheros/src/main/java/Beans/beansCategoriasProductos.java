package Beans;

/**
 * A product category (far_productos_categorias) as a combo box item: id and name.
 */
public class beansCategoriasProductos {

    private String id;
    private String nombre;

    public beansCategoriasProductos(String id, String nombre) {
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
        if (b != null && ((beansCategoriasProductos) b).getId() != null
                && ((beansCategoriasProductos) b).getId().equals(this.getId())) {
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
