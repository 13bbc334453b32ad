package Beans;

/**
 * A client type (far_clientes_tipos) as a row of a tick list: id, name and whether it is ticked.
 */
public class beansTiposClientes {

    private String id;
    private String nombre;
    private Boolean seleccionado;

    public beansTiposClientes(String id, String nombre, Boolean seleccionado) {
        this.id = id;
        this.nombre = nombre;
        this.seleccionado = seleccionado;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setSeleccionado(Boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public Boolean getSeleccionado() {
        return seleccionado;
    }
}
