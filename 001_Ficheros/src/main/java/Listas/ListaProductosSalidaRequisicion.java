/*
 * Writes one picked product as a detail line of either a workshop order or a requisition, chosen
 * by the operation type, and then records the product's equivalent code for the client. The four
 * values from the inherited importes helper fill the price, exempt, taxed and IVA columns. The
 * inherited counter cantidadItems numbers the lines, and each save advances it.
 */
package Listas;

import Farmacias.FrameMain;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JTextField;

/**
 * The product picker of the requisitions (Obvevex) and of the workshop orders (GalroTix, operation
 * type 41): ListaProductosSalidaConCodigo writing the line of the requisition idOperacion
 * (far_obvevex_detalle), or of the workshop order idOperacion (far_orden_taller_detalle), with the
 * sales documents' amounts.
 */
public class ListaProductosSalidaRequisicion extends ListaProductosSalidaConCodigo {

    /**
     * Everything is handed to ListaProductosSalidaConCodigo unchanged; this class only changes how
     * a picked line is written.
     */
    public ListaProductosSalidaRequisicion(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion,
                                           JTextField volverCargar, String idCliente, String idOperacion, int cantidadItems,
                                           String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
                                           String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal, conn, idTipoOperacion, volverCargar, idCliente, idOperacion, cantidadItems, mostrarPrecio1,
              mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
    }

    /**
     * importe[0] is written to both PRECIO_VENTA and PRECIO_VENTA_ORIGEN, importe[1] to EXENTA,
     * importe[2] to GRAVADA and importe[3] to IVA, while cantidad and descuento go in as typed.
     */
    protected void guardarLinea(String cantidad, String precio, String descuento) throws SQLException {
        double[] importe = importes(cantidad, precio, descuento);
        // The string carries the table name, the opening parenthesis and the key column, so both
        // tables share the rest of the column list. For example, type "41" gives
        // "far_orden_taller_detalle(ID_ORDEN_TALLER, ID_SUCURSAL, ...".
        String tabla = "41".equals(idTipoOperacion) ? "far_orden_taller_detalle(ID_ORDEN_TALLER" : "far_obvevex_detalle(ID_OPERACION";
        // PRESENTACION (1) and ESTADO_ITEM ('A') are literals, so the statement has 15
        // placeholders.
        PreparedStatement stmt = conn.prepareStatement("INSERT INTO " + tabla + ", ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, "
            + "UNIDADES_VENDIDAS, DESCRIPCION, PRECIO_VENTA, PRECIO_VENTA_ORIGEN, DESCUENTO_GENERAL, EXENTA, GRAVADA, IVA, "
            + "ID_PRODUCTO_FAMILIA, CODIGO_EQUIVALENTE, PRESENTACION, ESTADO_ITEM, ID_USUARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,'A',?)");
        stmt.setString(1, idOperacion);
        stmt.setString(2, idSucursal.getText());
        stmt.setString(3, idProducto.getText());
        // The pre-increment gives the first line of an operation with cantidadItems 0 the
        // CORRELATIVO 1, and it leaves the counter on that value for the next pick.
        stmt.setInt(4, ++cantidadItems);
        stmt.setString(5, cantidad);
        stmt.setString(6, Descripcion.getText());
        stmt.setDouble(7, importe[0]);
        stmt.setDouble(8, importe[0]);
        stmt.setString(9, descuento);
        stmt.setDouble(10, importe[1]);
        stmt.setDouble(11, importe[2]);
        stmt.setDouble(12, importe[3]);
        stmt.setString(13, idFamilia.getText());
        stmt.setString(14, codigoEquivalente);
        stmt.setString(15, FrameMain.idUsuario);
        stmt.executeUpdate();
        stmt.close();
        // This runs only after the insert succeeded; if executeUpdate throws, the equivalent code
        // is not recorded.
        Gt.actualizarCodigosEquivalentes(conn, idProducto.getText(), idCliente, codigoEquivalente);
    }
}
