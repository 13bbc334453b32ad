package Beans;

/**
 * A goods category of the F983 form (far_f983_categorias_bienes) as a combo box item: id, name and its F983 code.
 */
public class beansProductosCategoriasBien {

    private String id;
    private String nombre;
    private String codigoF983;

    public beansProductosCategoriasBien() {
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

    public void setCodigoF983(String codigoF983) {
        this.codigoF983 = codigoF983;
    }

    @Override
    public String toString() {
        // The text the combo box shows.
        return nombre;
    }
}
