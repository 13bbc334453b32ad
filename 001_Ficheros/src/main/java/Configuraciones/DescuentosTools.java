package Configuraciones;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Checks of the discount screens (DescuentosNuevo).
 */
public class DescuentosTools {

    /**
     * The id of another discount, not yet processed (ACTIVO 'A' not started or 'E' in process),
     * that holds the product and whose period overlaps fechaInicio..fechaFin (dates as
     * yyyy/MM/dd); "" when there is none. The discount being saved (idDescuento) is left out.
     */
    public static String productoExisteEnOtraPromocion(Connection conn, String idDescuento, String idProducto, String fechaInicio, String fechaFin) throws Exception {
        String sql = "select a.id_descuento from far_descuentos a, far_descuentos_detalle b "
                + "where a.id_descuento = b.id_descuento and b.id_producto = ? and a.id_descuento <> ? "
                + "and a.activo in ('A','E') and a.fecha_inicio <= ? and a.fecha_fin >= ? order by a.id_descuento";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setString(1, idProducto);
            stmt.setString(2, idDescuento);
            stmt.setString(3, fechaFin);
            stmt.setString(4, fechaInicio);
            ResultSet rs = stmt.executeQuery();
            String id = "";
            try {
                if (rs.next()) {
                    id = rs.getString(1);
                }
            } finally {
                rs.close();
            }
            return id;
        } finally {
            stmt.close();
        }
    }
}
