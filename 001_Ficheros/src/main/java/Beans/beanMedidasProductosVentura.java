package Beans;

/**
 * A product size (ID_MEDIDA, NOMBRE_MEDIDA) as a combo box item.
 */
public class beanMedidasProductosVentura {

    private String id;
    private String nombre;

    public beanMedidasProductosVentura(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object b) {
        // By id alone, so a new bean with the id and an empty name selects the listed item.
        if (b != null && ((beanMedidasProductosVentura) b).getId() != null
                && ((beanMedidasProductosVentura) b).getId().equals(this.getId())) {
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
