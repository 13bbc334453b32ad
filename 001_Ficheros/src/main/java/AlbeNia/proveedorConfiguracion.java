package AlbeNia;

import java.sql.Connection;

/**
 * The supplier setup of the purchase reader (JalteLin.proveedorConfiguracion).
 */
public class proveedorConfiguracion extends JalteLin.proveedorConfiguracion {

    public proveedorConfiguracion(Connection conn, beanDatosProveedor proveedor) {
        super(conn, proveedor);
    }
}
