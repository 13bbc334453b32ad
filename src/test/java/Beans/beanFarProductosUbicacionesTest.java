/*
 * Seeds product UB59 in branch 1 at price 5 and turns configuration 10 on. It then runs the SQL
 * that insertarActualizarRegistros returns and checks the stored price and type.
 */
package Beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Tools.TestSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class beanFarProductosUbicacionesTest {

    /** With fixed prices per branch (setting 10), the upsert of an existing product and branch writes the bean's price. */
    @Test
    void elUpsertGuardaElPrecioDelProductoEnLaSucursal() throws Exception {
        try (Connection conn = TestSupport.connection(); Statement st = conn.createStatement()) {
            // REPLACE guarantees the row exists at price 5 on every run, so the bean's statement
            // meets an existing product and branch.
            st.executeUpdate("REPLACE INTO far_productos_ubicacion (ID_PRODUCTO, ID_SUCURSAL, ID_PRODUCTO_UBICACION_TIPO, PRECIO) VALUES ('UB59', 1, 1, 5)");
            st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = 'A' WHERE ID_EMPRESA_CONFIGURACION = 10");
            try {
                beanFarProductosUbicaciones bean = new beanFarProductosUbicaciones();
                bean.setIdProducto("UB59");
                bean.setIdSucursal(1);
                bean.setPrecio(8.5);
                // The bean only returns SQL text; the test runs it on its own Statement.
                st.executeUpdate(bean.insertarActualizarRegistros(conn, "admin"));
            } finally {
                // The setting is restored in finally, so it is switched off again even if building
                // or running the statement fails.
                st.executeUpdate("UPDATE far_empresas_configuraciones SET ESTADO = 'I' WHERE ID_EMPRESA_CONFIGURACION = 10");
            }
            try (ResultSet rs = st.executeQuery("SELECT CONCAT_WS('|', PRECIO, ID_PRODUCTO_UBICACION_TIPO) FROM far_productos_ubicacion WHERE ID_PRODUCTO = 'UB59' AND ID_SUCURSAL = 1")) {
                rs.next();
                // The price 8.5 replaces 5 while the location type stays 1.
                assertEquals("8.5|1", rs.getString(1));
            }
        }
    }
}
