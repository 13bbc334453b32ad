/*
 * Carries one String per catalog name (productos, clientes, bancos, familias and others) plus a
 * descuentos flag, so a caller can read or set each entry on its own. The class does no
 * processing: each getter returns exactly what its setter last received. Every field starts null,
 * because only the implicit constructor exists.
 */
package Beans;

public class beansSincronizacionCatalogos {

    /**
     * What each String holds is not interpreted here. A null means the entry was never set, and
     * callers should tell that apart from any value they store.
     */
    private String productos;
    private String clientes;
    private String tiposClientes;
    private String bancos;
    private String familias;
    private String gastos;
    private String ingresos;
    private String productosCombos;
    private String proveedores;
    private String unidadesMedida;
    private String unidadesMedidaEquivalencias;
    private String usuarios;
    /**
     * Five catalogs have a portal-prefixed twin: productos, clientes, tiposClientes, familias and
     * marcas. bancos, gastos, ingresos, productosCombos, proveedores, unidadesMedida,
     * unidadesMedidaEquivalencias and usuarios have none.
     */
    private String portalProductos;
    private String portalClientes;
    private String portalTiposClientes;
    private String portalFamilias;
    /**
     * marcas is declared apart from the first group but works the same way as the other catalog
     * Strings.
     */
    private String marcas;
    private String portalMarcas;
    /**
     * The only member that is not a String. It is a boxed Boolean, so besides true and false it
     * can be null when never set, and unboxing it in that state throws NullPointerException.
     */
    private Boolean descuentos;
    
    /**
     * The accessors below are plain pass-throughs in get/set pairs with no copying, trimming or
     * validation, so changing one field never affects another.
     */
    public String getProductos() {
        return productos;
    }

    public void setProductos(String productos) {
        this.productos = productos;
    }

    public String getClientes() {
        return clientes;
    }

    public void setClientes(String clientes) {
        this.clientes = clientes;
    }

    public String getTiposClientes() {
        return tiposClientes;
    }

    public void setTiposClientes(String tiposClientes) {
        this.tiposClientes = tiposClientes;
    }

    public String getBancos() {
        return bancos;
    }

    public void setBancos(String bancos) {
        this.bancos = bancos;
    }

    public String getFamilias() {
        return familias;
    }

    public void setFamilias(String familias) {
        this.familias = familias;
    }

    public String getGastos() {
        return gastos;
    }

    public void setGastos(String gastos) {
        this.gastos = gastos;
    }

    public String getIngresos() {
        return ingresos;
    }

    public void setIngresos(String ingresos) {
        this.ingresos = ingresos;
    }

    public String getProductosCombos() {
        return productosCombos;
    }

    public void setProductosCombos(String productosCombos) {
        this.productosCombos = productosCombos;
    }

    public String getProveedores() {
        return proveedores;
    }

    public void setProveedores(String proveedores) {
        this.proveedores = proveedores;
    }

    public String getUnidadesMedida() {
        return unidadesMedida;
    }

    public void setUnidadesMedida(String unidadesMedida) {
        this.unidadesMedida = unidadesMedida;
    }

    public String getUnidadesMedidaEquivalencias() {
        return unidadesMedidaEquivalencias;
    }

    public void setUnidadesMedidaEquivalencias(String unidadesMedidaEquivalencias) {
        this.unidadesMedidaEquivalencias = unidadesMedidaEquivalencias;
    }

    public String getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(String usuarios) {
        this.usuarios = usuarios;
    }

    public String getPortalProductos() {
        return portalProductos;
    }

    public void setPortalProductos(String portalProductos) {
        this.portalProductos = portalProductos;
    }

    public String getPortalClientes() {
        return portalClientes;
    }

    public void setPortalClientes(String portalClientes) {
        this.portalClientes = portalClientes;
    }

    public String getPortalTiposClientes() {
        return portalTiposClientes;
    }

    public void setPortalTiposClientes(String portalTiposClientes) {
        this.portalTiposClientes = portalTiposClientes;
    }

    public String getPortalFamilias() {
        return portalFamilias;
    }

    public void setPortalFamilias(String portalFamilias) {
        this.portalFamilias = portalFamilias;
    }

    public String getMarcas() {
        return marcas;
    }

    public void setMarcas(String marcas) {
        this.marcas = marcas;
    }

    public String getPortalMarcas() {
        return portalMarcas;
    }

    public void setPortalMarcas(String portalMarcas) {
        this.portalMarcas = portalMarcas;
    }

    /**
     * Returns the Boolean as stored. When it may be unset, test it with Boolean.TRUE.equals(...)
     * or a null check.
     */
    public Boolean getDescuentos() {
        return descuentos;
    }

    public void setDescuentos(Boolean descuentos) {
        this.descuentos = descuentos;
    }
    
    
}
