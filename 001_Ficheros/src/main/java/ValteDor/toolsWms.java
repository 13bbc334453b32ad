package ValteDor;

import Beans.beansCategoriasProductos;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;

/**
 * Combos of the supply (WMS) module: the branches and warehouses that apply WMS (far_sucursales
 * APLICA_WMS), and the product categories a WMS branch supplies (far_sucursales_productos_categorias,
 * as Ficheros.CatalogoSucursales_CategoriasWms marks them).
 */
public class toolsWms {

    /** Fills combo with textoInicial (id "0") and the active branches that apply WMS, by name. */
    public static void loadSucursalesWms(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                    + "where id_sucursal <> 0 and activo = 'A' and aplica_wms order by nombre_sucursal");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansSucursales(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"), rs.getString("ping_equipo")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Fills combo with textoInicial (id "0") and the active categories selected for the branch idSucursal, by name. */
    public static void loadCategoriasSucursalesWms(Connection conn, String idSucursal, JComboBox combo, String textoInicial) {
        combo.addItem(new beansCategoriasProductos("0", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select a.id_producto_categoria, a.nombre_producto_categoria "
                    + "from far_productos_categorias a, far_sucursales_productos_categorias b "
                    + "where a.id_producto_categoria = b.id_producto_categoria and b.id_sucursal = ? and b.seleccion "
                    + "and a.activo = 'A' order by a.nombre_producto_categoria");
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansCategoriasProductos(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
