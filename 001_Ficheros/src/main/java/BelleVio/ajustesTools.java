package BelleVio;

import Beans.beanFarProductos;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Helpers of the adjustments' imports.
 */
public class ajustesTools {

    /**
     * Fills productos with every active product, keyed by its code: name, type, family, gravado,
     * average cost and the five sale prices with the IVA rate iva added, as the screens show them.
     * The map is emptied first. An error is shown to the user.
     */
    public static void loadProductos(Connection conn, Map<String, beanFarProductos> productos, double iva) {
        productos.clear();
        try {
            PreparedStatement stmt = conn.prepareStatement("SELECT ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, "
                + "GRAVADO, PRECIO_PROMEDIO, PRECIO_VENTA_1, PRECIO_VENTA_2, PRECIO_VENTA_3, PRECIO_VENTA_4, PRECIO_VENTA_5 "
                + "FROM far_productos WHERE ACTIVO = 'A'");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beanFarProductos bean = new beanFarProductos();
                double impuesto = 1 + iva;
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
                bean.setIdTipoProducto(rs.getInt("ID_TIPO_PRODUCTO"));
                bean.setIdProductoFamilia(rs.getInt("ID_PRODUCTO_FAMILIA"));
                bean.setGravado(rs.getString("GRAVADO"));
                bean.setPrecioPromedio(rs.getDouble("PRECIO_PROMEDIO"));
                bean.setPrecioVenta1(rs.getDouble("PRECIO_VENTA_1") * impuesto);
                bean.setPrecioVenta2(rs.getDouble("PRECIO_VENTA_2") * impuesto);
                bean.setPrecioVenta3(rs.getDouble("PRECIO_VENTA_3") * impuesto);
                bean.setPrecioVenta4(rs.getDouble("PRECIO_VENTA_4") * impuesto);
                bean.setPrecioVenta5(rs.getDouble("PRECIO_VENTA_5") * impuesto);
                productos.put(bean.getIdProducto(), bean);
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
