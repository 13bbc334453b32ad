/*
 * Seeds branches, operation types, a product with an extra barcode, and stock movements once, on
 * one static connection. Each test then calls a GeneralTools loader or read and checks the combo
 * items, text fields or values it produces. Every expected figure follows from the rows seeded in
 * datos.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Beans.beanLotes;
import Beans.beansSucursales;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GeneralTools: the loaders that fill combos and the stock and code reads. */
class GeneralToolsLoadTest {

    private static Connection conn;
    private final GeneralTools gt = new GeneralTools();

    @BeforeAll
    static void datos() throws Exception {
        conn = TestSupport.connection();
        try (Statement st = conn.createStatement()) {
            // 9001 and 9002 are active stores, 9003 is inactive, and 9004 is a warehouse tied to
            // 9001 through ID_SUCURSAL_BODEGA.
            st.executeUpdate("INSERT INTO far_sucursales (ID_SUCURSAL,NOMBRE_SUCURSAL,ID_SUCURSAL_BODEGA,PING_EQUIPO,ACTIVO) VALUES "
                    + "(9001,'GTB Centro',NULL,'127.0.0.1/erp_test','A'),(9002,'GTB Norte',NULL,'127.0.0.1/erp_test','A'),"
                    + "(9003,'GTB Cerrada',NULL,'127.0.0.1/erp_test','I'),(9004,'GTB Bodega Centro',9001,'127.0.0.1/erp_test','A')");
            st.executeUpdate("INSERT INTO far_tipo_operaciones (ID_TIPO_OPERACION,NOMBRE_TIPO_OPERACION,TIPO,SUMA) VALUES "
                    + "(9101,'GTB Entrada','E','Si'),(9102,'GTB Salida','S','Si')");
            st.executeUpdate("INSERT INTO far_productos (ID_PRODUCTO,CODIGO_BARRA,NOMBRE_PRODUCTO) VALUES ('GTB-P1','7400001','GTB producto')");
            st.executeUpdate("INSERT INTO far_codigos_barra (ID_CODIGO_BARRA,CODIGO_BARRA,ID_PRODUCTO) VALUES (9001,'7400002','GTB-P1')");
            // 980003 has state 'X', so its sale must not count against stock.
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION,ID_SUCURSAL,ID_TIPO_OPERACION,FECHA_OPERACION,ESTADO) VALUES "
                    + "(980001,9001,9101,CURDATE(),'A'),(980002,9001,9102,CURDATE(),'A'),(980003,9001,9102,CURDATE(),'X')");
            // Worked stock: lot L1 has 10 received, less 3 sold in 980002 = 7, with the 5 in
            // 980003 ignored; L2 has 4 received and 4 sold = 0; total 7.
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION,CORRELATIVO,ID_SUCURSAL,ID_PRODUCTO,LOTE,FECHA_VENCIMIENTO,UNIDADES_RECIBIDAS,UNIDADES_VENDIDAS) VALUES "
                    + "(980001,1,9001,'GTB-P1','L1','2030-01-31',10,0),(980001,2,9001,'GTB-P1','L2','2031-01-31',4,0),"
                    + "(980002,1,9001,'GTB-P1','L1','2030-01-31',0,3),(980002,2,9001,'GTB-P1','L2','2031-01-31',0,4),"
                    + "(980003,1,9001,'GTB-P1','L1','2030-01-31',0,5)");
        }
    }

    /**
     * Every item is cast to beansSucursales, including the leading placeholder.
     */
    private static List<String> ids(JComboBox combo) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            ids.add(((beansSucursales) combo.getItemAt(i)).getId());
        }
        return ids;
    }

    @Test
    void loadSucursalesListaLasSucursalesActivasTrasElTextoInicial() {
        JComboBox combo = new JComboBox();
        gt.loadSucursales(conn, combo, "- Todas -");
        beansSucursales primero = (beansSucursales) combo.getItemAt(0);
        assertEquals("- Todas -", primero.getNombre());
        assertEquals("0.0.0.0", primero.getConexion());
        List<String> ids = ids(combo);
        // indexOf must be above 0 because index 0 is the placeholder, and 9001 must come before
        // 9002.
        assertTrue(ids.indexOf("9001") > 0 && ids.indexOf("9002") > ids.indexOf("9001"), ids.toString());
        assertFalse(ids.contains("9003"), "inactive branch listed");
        assertFalse(ids.contains("9004"), "warehouse listed as a branch");
    }

    @Test
    void loadBodegasPorSucursalDaLaSucursalYSusBodegas() {
        JComboBox combo = new JComboBox();
        // Expected order: placeholder "0", then warehouse 9004, then the branch 9001 itself.
        gt.loadBodegasPorSucursal(conn, "9001", combo, "- Elija una Bodega -", true);
        assertEquals(List.of("0", "9004", "9001"), ids(combo));
        assertEquals("127.0.0.1/erp_test", ((beansSucursales) combo.getItemAt(1)).getConexion());
    }

    @Test
    void loadStockCuentaEntradasMenosSalidasActivasYLotesConExistencia() {
        JTextField existencia = new JTextField(), reservadas = new JTextField(), consignacion = new JTextField();
        gt.loadStock(conn, "GTB-P1", "9001", existencia, reservadas, consignacion);
        assertEquals(7.0, Double.parseDouble(existencia.getText()));
        assertEquals(0.0, Double.parseDouble(reservadas.getText()));

        ArrayList<beanLotes> lotes = gt.loadLotes(conn, "GTB-P1", "9001");
        // L2 nets to zero (4 in, 4 out), so only L1 with its 7 units is returned.
        assertEquals(1, lotes.size(), "a lot with no stock left is not offered");
        assertEquals("L1", lotes.get(0).getLote());
        assertEquals(7.0, lotes.get(0).getExistencias());
        // The two-argument overload takes the branch before the product; 9002 has no movements, so
        // 0.0.
        assertEquals(0.0, gt.loadStock(conn, "9002", "GTB-P1"));
    }

    @Test
    void getProductosPorCodigosResuelveCodigoDeBarrasAdicional() {
        // 7400002 exists only in far_codigos_barra and 7400001 only in far_productos; an unknown
        // code gives null.
        assertEquals("GTB-P1", gt.getProductosPorCodigos(conn, "7400002"));
        assertEquals("GTB-P1", gt.getProductosPorCodigos(conn, "7400001"));
        assertNull(gt.getProductosPorCodigos(conn, "NO-EXISTE"));
    }
}
