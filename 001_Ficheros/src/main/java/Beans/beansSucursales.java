/*
 * Describes one sucursal with its id, nombre, conexion, several configuration Strings and a
 * seleccion flag. It compares and hashes by id and shows nombre, which suits lists, sets and combo
 * boxes.
 */
package Beans;

public class beansSucursales {

    private String id;
    private String nombre;
    private String conexion;
    private String utilizarCorrelativos;
    private String pedirDui;
    private String modoImpresionFacturas;
    private String idEmpresa;
    private String vendedorEnFactura;
    private String idSucursalBodega;
    /**
     * This is boxed, so seleccion is null until set rather than false.
     */
    private Boolean seleccion;

    public beansSucursales() {

    }

    /**
     * Sets only id, nombre and conexion; the configuration Strings and seleccion remain null.
     */
    public beansSucursales(String id, String nombre, String conexion) {
        this.id = id;
        this.nombre = nombre;
        this.conexion = conexion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * The instanceof check makes null or any other type yield false. Objects.equals makes two
     * instances with null ids equal.
     */
    @Override
    public boolean equals(Object b) {
        if (b instanceof beansSucursales && java.util.Objects.equals(((beansSucursales) b).getId(), this.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Objects.hashCode returns 0 for a null id. This keeps equal ids hashing alike, as HashSet and
     * HashMap require.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }

    /**
     * Returns null when nombre was never set.
     */
    @Override
    public String toString() {
        return nombre;
    }

    public String getConexion() {
        return conexion;
    }

    public void setConexion(String conexion) {
        this.conexion = conexion;
    }

    public String getUtilizarCorrelativos() {
        return utilizarCorrelativos;
    }

    public void setUtilizarCorrelativos(String utilizarCorrelativos) {
        this.utilizarCorrelativos = utilizarCorrelativos;
    }

    public String getPedirDui() {
        return pedirDui;
    }

    public void setPedirDui(String pedirDui) {
        this.pedirDui = pedirDui;
    }

    public String getModoImpresionFacturas() {
        return modoImpresionFacturas;
    }

    public void setModoImpresionFacturas(String modoImpresionFacturas) {
        this.modoImpresionFacturas = modoImpresionFacturas;
    }

    public String getIdSucursalBodega() {
        return idSucursalBodega;
    }

    public void setIdSucursalBodega(String idSucursalBodega) {
        this.idSucursalBodega = idSucursalBodega;
    }

    public Boolean getSeleccion() {
        return seleccion;
    }

    public void setSeleccion(Boolean seleccion) {
        this.seleccion = seleccion;
    }
    
    

}
