package EllaVex;

/**
 * A product of a branch whose average cost is recalculated (BelleVio.ajustesCostosTransaccion):
 * the branch, the product and its name for the progress text.
 */
public class beansProductos {

    private String idSucursal;
    private String idProducto;
    private String nombreProducto;

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }
}
