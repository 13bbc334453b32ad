package AlbeNia;

import Beans.beanFarProductos;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;

/**
 * The purchase reader's tools: those of JalteLin.jsonReaderTools with the purchase's beans, and
 * the products the supplier's codes are mapped to (far_proveedores_productos).
 */
public class jsonReaderTools extends JalteLin.jsonReaderTools {

    public beanJsonDocumento getBeanDte(File jsonFile) throws Exception {
        beanJsonDocumento documento = new beanJsonDocumento();
        leerDocumento(jsonFile, documento);
        return documento;
    }

    public beanDatosProveedor getIdProveedor(Connection conn, String nrc, String nit, String dui, String nombre) throws Exception {
        beanDatosProveedor bean = new beanDatosProveedor();
        buscarProveedor(conn, bean, nrc, nit, dui, nombre);
        return bean;
    }

    public beanDatosProveedor getIdProveedor(Connection conn, String idProveedor) throws Exception {
        beanDatosProveedor bean = new beanDatosProveedor();
        cargarProveedor(conn, bean, idProveedor);
        return bean;
    }

    /** The MD5 of the text, in hex: the code of a line that has none. */
    public String MD5(String texto) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * The product the supplier's code is mapped to; null if none, unless it must be (obligatorio),
     * then an error.
     */
    public String getIdProducto(Connection conn, String idProveedor, String codigoProducto, boolean obligatorio) throws Exception {
        java.sql.PreparedStatement stmt = conn.prepareStatement(
            "SELECT ID_PRODUCTO FROM far_proveedores_productos WHERE ID_PROVEEDOR = ? AND CODIGO_PRODUCTO_PROVEEDOR = ?");
        stmt.setString(1, idProveedor);
        stmt.setString(2, codigoProducto);
        java.sql.ResultSet rs = stmt.executeQuery();
        String idProducto = rs.next() ? rs.getString(1) : null;
        rs.close();
        stmt.close();
        if (idProducto == null && obligatorio) {
            throw new Exception("El producto " + codigoProducto + " del proveedor no esta configurado.");
        }
        return idProducto;
    }

    /** The product with what a purchase line takes from it: name, presentation, unit, family and type. */
    public beanFarProductos getIdProducto(Connection conn, String idProducto) throws Exception {
        beanFarProductos producto = new beanFarProductos();
        java.sql.PreparedStatement stmt = conn.prepareStatement(
            "SELECT NOMBRE_PRODUCTO, PRESENTACION, UNIDAD_MEDIDA, ID_PRODUCTO_FAMILIA, ID_TIPO_PRODUCTO FROM far_productos WHERE ID_PRODUCTO = ?");
        stmt.setString(1, idProducto);
        java.sql.ResultSet rs = stmt.executeQuery();
        if (!rs.next()) {
            rs.close();
            stmt.close();
            throw new Exception("El producto " + idProducto + " no existe.");
        }
        producto.setIdProducto(idProducto);
        producto.setNombreProducto(rs.getString(1));
        producto.setPresentacion(rs.getDouble(2));
        producto.setUnidadMedida(rs.getString(3));
        producto.setIdProductoFamilia(rs.getInt(4));
        producto.setIdTipoProducto(rs.getInt(5));
        rs.close();
        stmt.close();
        return producto;
    }
}
