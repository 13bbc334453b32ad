package Beans;

/**
 * A supplier type (far_proveedores_tipos) as a combo box item: id and name.
 */
public class beansTipoProveedores {

    private String id;
    private String nombre;

    public beansTipoProveedores(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // The text the combo box shows.
        return nombre;
    }
}
