package Tools;

/**
 * One statement to send to the web portal (PortalWeb.querysPortal builds them): the SQL text and,
 * for the row that carries it, the image bytes (null otherwise).
 */
public class beanCatalogos {

    private String query;
    private byte[] imagen;

    public beanCatalogos(String query, byte[] imagen) {
        this.query = query;
        this.imagen = imagen;
    }

    public String getQuery() {
        return query;
    }

    public byte[] getImagen() {
        return imagen;
    }
}
