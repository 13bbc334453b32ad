package Beans;

/**
 * A product feature (ID_CARACTERISTICA, NOMBRE_CARACTERISTICA) as a combo box item.
 */
public class beanCaracteristicasProductosVentura {

    private String id;
    private String nombre;

    public beanCaracteristicasProductosVentura(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object b) {
        // By id alone, so a new bean with the id and an empty name selects the listed item.
        if (b != null && ((beanCaracteristicasProductosVentura) b).getId() != null
                && ((beanCaracteristicasProductosVentura) b).getId().equals(this.getId())) {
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
