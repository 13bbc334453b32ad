/*
 * Groups seven String values about one producto: its purchase invoice, proveedor and date, and its
 * sale invoice, cliente and date.
 */
package Beans;

public class beansSerieDatos {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for anything
     * never set. A setter passed null replaces that default with null.
     */
    private String Producto = "", FacturaCompra = "";

    private String FacturaVenta = "", Proveedor = "";

    /**
     * Both dates are plain text with no parsing, so their format is whatever the caller stored.
     */
    private String FechaCompra = "", Cliente = "";

    private String FechaVenta = "";

    public void setProducto(String Producto) {
        this.Producto = Producto;
    }

    public String getProducto() {
        return Producto;
    }

    public void setFacturaCompra(String FacturaCompra) {
        this.FacturaCompra = FacturaCompra;
    }

    public String getFacturaCompra() {
        return FacturaCompra;
    }

    public void setFacturaVenta(String FacturaVenta) {
        this.FacturaVenta = FacturaVenta;
    }

    public String getFacturaVenta() {
        return FacturaVenta;
    }

    public void setProveedor(String Proveedor) {
        this.Proveedor = Proveedor;
    }

    public String getProveedor() {
        return Proveedor;
    }

    public void setFechaCompra(String FechaCompra) {
        this.FechaCompra = FechaCompra;
    }

    public String getFechaCompra() {
        return FechaCompra;
    }

    public void setCliente(String Cliente) {
        this.Cliente = Cliente;
    }

    public String getCliente() {
        return Cliente;
    }

    public void setFechaVenta(String FechaVenta) {
        this.FechaVenta = FechaVenta;
    }

    public String getFechaVenta() {
        return FechaVenta;
    }

}
