package Beans;

/**
 * A row of a simple catalogue shown as code and description (e.g. far_giros_economicos: ID_GIRO, DESCRIPCION).
 */
public class beansCatalogoSimple {

    private String idDato;
    private String descripcion;

    public beansCatalogoSimple() {
    }

    public void setIdDato(String idDato) {
        this.idDato = idDato;
    }

    public String getIdDato() {
        return idDato;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
