package EllaVex;

import Beans.beansSucursales;

/**
 * A branch as the accounting screens read it from the branch combo: the branch row that
 * Beans.beansSucursales already holds (id, name, "host/database" address), under the names
 * getIdSucursal and getNombreSucursal. Being a beansSucursales, it also serves the screens that read
 * the same combo through that class.
 */
public class beanSucursal extends beansSucursales {

    public beanSucursal(String id, String nombre, String conexion) {
        super(id, nombre, conexion);
    }

    public String getIdSucursal() {
        return getId();
    }

    public String getNombreSucursal() {
        return getNombre();
    }
}
