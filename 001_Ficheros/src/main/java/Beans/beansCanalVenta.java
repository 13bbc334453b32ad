package Beans;

/**
 * A sales channel (its id is the number far_operaciones.id_canal_venta holds) as a combo box item.
 */
public class beansCanalVenta {

    private Integer id;
    private String nombre;

    public beansCanalVenta(Integer id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public boolean equals(Object b) {
        // By id alone, so a new bean with the stored id selects the listed channel.
        if (b != null && ((beansCanalVenta) b).getId() != null
                && ((beansCanalVenta) b).getId().equals(this.getId())) {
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
