/*
 * Holds one item record as a mutable bean: ids, three unit quantities, three price values,
 * presentation, lot, expiry text and a branch id. It does no arithmetic or validation. Each getter
 * returns what the constructor or the matching setter last stored.
 */
package EllaVex;

/**
 * There is no no-argument constructor, so every instance comes from the 14-argument constructor.
 */
public class beansComprasRecepcionNuevo {

    /**
     * All numeric fields are primitive doubles, so none can be null; an absent value has to be
     * passed as a number such as 0.
     */
    private double unidades;
    private String descripcion;
    private String idProducto;
    private String idFamilia;
    private String idTransaccion;
    /**
     * iva, precioCosto and precioRetaceo are stored separately; no method combines them into a
     * total.
     */
    private double iva;
    private double precioCosto;
    private double precioRetaceo;
    private double presentacion;
    private String lote;
    private String fechaVencimiento;
    /**
     * unidades, unidadesRestantes and unidadesOrdenadas are independent; setting unidades to 5,
     * say, leaves the other two unchanged.
     */
    private double unidadesRestantes;
    private double unidadesOrdenadas;
    private String idSucursal;

    /**
     * Arguments are stored in the order given with no checks. Several neighbours share a type
     * (idProducto, idFamilia, idTransaccion; iva, precioCosto, precioRetaceo, presentacion), so
     * swapped arguments still compile and land in the wrong field.
     */
    public beansComprasRecepcionNuevo(double unidades, String descripcion, String idProducto, String idFamilia, String idTransaccion, double iva, double precioCosto, double precioRetaceo, double presentacion, String lote, String fechaVencimiento, double unidadesRestantes, double unidadesOrdenadas, String idSucursal) {
        this.unidades = unidades;
        this.descripcion = descripcion;
        this.idProducto = idProducto;
        this.idFamilia = idFamilia;
        this.idTransaccion = idTransaccion;
        this.iva = iva;
        this.precioCosto = precioCosto;
        this.precioRetaceo = precioRetaceo;
        this.presentacion = presentacion;
        this.lote = lote;
        this.fechaVencimiento = fechaVencimiento;
        this.unidadesRestantes = unidadesRestantes;
        this.unidadesOrdenadas = unidadesOrdenadas;
        this.idSucursal = idSucursal;
    }

    public void setUnidadesOrdenadas(double unidadesOrdenadas) {
        this.unidadesOrdenadas = unidadesOrdenadas;
    }

    public double getUnidadesOrdenadas() {
        return unidadesOrdenadas;
    }

    public double getUnidades() {
        return unidades;
    }

    public void setUnidades(double unidades) {
        this.unidades = unidades;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(String idFamilia) {
        this.idFamilia = idFamilia;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public double getPrecioCosto() {
        return precioCosto;
    }

    public void setPrecioCosto(double precioCosto) {
        this.precioCosto = precioCosto;
    }

    public double getPrecioRetaceo() {
        return precioRetaceo;
    }

    public void setPrecioRetaceo(double precioRetaceo) {
        this.precioRetaceo = precioRetaceo;
    }

    public double getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(double presentacion) {
        this.presentacion = presentacion;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public void setUnidadesRestantes(double unidadesRestantes) {
        this.unidadesRestantes = unidadesRestantes;
    }

    public double getUnidadesRestantes() {
        return unidadesRestantes;
    }

    public String getIdSucursal() {
        return this.idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }

}
