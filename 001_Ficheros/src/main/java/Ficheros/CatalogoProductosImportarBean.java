/*
 * A plain holder with a getter and a setter for each field, except costoConIva, which has only a
 * setter; none of the methods check or convert the values they store.
 */
package Ficheros;

/**
 * One row of a products spreadsheet (CatalogoProductosImportar, CatalogoProductosImportarTexaco):
 * the product as read, prices with IVA, before it is inserted into far_productos.
 */
public class CatalogoProductosImportarBean {

    /**
     * Ids and codes are kept as Strings, just as they are read.
     */
    private String idProducto;
    private String codigoBarra;
    private String descripcion;
    private String idCategoria;
    private String idGrupo;
    /**
     * Holds the family id, despite the field's name.
     */
    private String familia;
    private String idMarca;
    /**
     * Has a setter but no getter, so nothing can read it back through this class.
     */
    private double costoConIva;
    /**
     * The five sale prices are doubles that stay 0.0 until they are set; the String fields stay
     * null until set.
     */
    private double precioVenta1;
    private double precioVenta2;
    private double precioVenta3;
    private double precioVenta4;
    private double precioVenta5;
    private String materiaPrima;
    private String aplicaCesc;
    /**
     * The field and its accessors use this name as it stands, so any caller must use the same
     * spelling.
     */
    private String especificaiones;

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getCodigoBarra() {
        return codigoBarra;
    }

    public void setCodigoBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(String idGrupo) {
        this.idGrupo = idGrupo;
    }

    /** The family's id (ID_PRODUCTO_FAMILIA). */
    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }

    public String getIdMarca() {
        return idMarca;
    }

    public void setIdMarca(String idMarca) {
        this.idMarca = idMarca;
    }

    public void setCostoConIva(double costoConIva) {
        this.costoConIva = costoConIva;
    }

    public double getPrecioVenta1() {
        return precioVenta1;
    }

    public void setPrecioVenta1(double precioVenta1) {
        this.precioVenta1 = precioVenta1;
    }

    public double getPrecioVenta2() {
        return precioVenta2;
    }

    public void setPrecioVenta2(double precioVenta2) {
        this.precioVenta2 = precioVenta2;
    }

    public double getPrecioVenta3() {
        return precioVenta3;
    }

    public void setPrecioVenta3(double precioVenta3) {
        this.precioVenta3 = precioVenta3;
    }

    public double getPrecioVenta4() {
        return precioVenta4;
    }

    public void setPrecioVenta4(double precioVenta4) {
        this.precioVenta4 = precioVenta4;
    }

    public double getPrecioVenta5() {
        return precioVenta5;
    }

    public void setPrecioVenta5(double precioVenta5) {
        this.precioVenta5 = precioVenta5;
    }

    public String getMateriaPrima() {
        return materiaPrima;
    }

    public void setMateriaPrima(String materiaPrima) {
        this.materiaPrima = materiaPrima;
    }

    public String getAplicaCesc() {
        return aplicaCesc;
    }

    public void setAplicaCesc(String aplicaCesc) {
        this.aplicaCesc = aplicaCesc;
    }

    public String getEspecificaiones() {
        return especificaiones;
    }

    public void setEspecificaiones(String especificaiones) {
        this.especificaiones = especificaiones;
    }
}
