package Beans;

/**
 * A production state (pro_estados_produccion) as a combo box item: id and name.
 */
public class beansEstadosProduccion {

    private String id;
    private String nombre;

    public beansEstadosProduccion() {
    }

    public beansEstadosProduccion(String id, String nombre) {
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

    @Override
    public String toString() {
        // The text the combo box shows.
        return nombre;
    }
}
