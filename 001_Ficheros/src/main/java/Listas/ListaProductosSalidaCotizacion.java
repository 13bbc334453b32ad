/*
 * Reuses the base picker's screen and flow and changes two steps: the stock check is turned off,
 * and each line is saved with the four amounts that the inherited importes computes.
 */
package Listas;

import Farmacias.FrameMain;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JTextField;

/**
 * The product picker of the quotations: ListaProductosSalidaConCodigo writing the line of the
 * quotation idOperacion (far_cotizaciones_detalle), with the sales documents' amounts.
 */
public class ListaProductosSalidaCotizacion extends ListaProductosSalidaConCodigo {

    public ListaProductosSalidaCotizacion(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion,
                                          JTextField volverCargar, String idCliente, String idOperacion, int cantidadItems,
                                          String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
                                          String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal, conn, idTipoOperacion, volverCargar, idCliente, idOperacion, cantidadItems, mostrarPrecio1,
              mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
    }

    /** A quotation takes no stock. */
    protected boolean validarExistencias() {
        return false;
    }

    protected void guardarLinea(String cantidad, String precio, String descuento) throws SQLException {
        // The amounts are bound below as [0] the unit price, also saved as the original price, [1]
        // the exempt amount, [2] the taxed amount and [3] the IVA.
        double[] importe = importes(cantidad, precio, descuento);
        // Lot, purchase price and expiry date are fixed at '', 0 and NULL for every quotation
        // line.
        PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_cotizaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, "
            + "CORRELATIVO, LOTE, PRECIO_COMPRA, PRECIO_VENTA, DESCUENTO, UNIDADES_VENDIDAS, EXENTA, GRAVADA, ID_USUARIO, "
            + "FECHA_VENCIMIENTO, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN) "
            + "VALUES (?,?,?,?,'',0,?,?,?,?,?,?,NULL,?,?,?,?,?)");
        stmt.setString(1, idOperacion);
        stmt.setString(2, idSucursal.getText());
        stmt.setString(3, idProducto.getText());
        // Pre-increments the shared counter: with 3 lines already saved, the new line gets number
        // 4 and the counter stays at 4 for the next line.
        stmt.setInt(4, ++cantidadItems);
        stmt.setDouble(5, importe[0]);
        // Discount and units are bound as the text the user typed.
        stmt.setString(6, descuento);
        stmt.setString(7, cantidad);
        stmt.setDouble(8, importe[1]);
        stmt.setDouble(9, importe[2]);
        stmt.setString(10, FrameMain.idUsuario);
        stmt.setString(11, Descripcion.getText());
        stmt.setString(12, idFamilia.getText());
        stmt.setDouble(13, importe[3]);
        stmt.setString(14, codigoEquivalente);
        stmt.setDouble(15, importe[0]);
        stmt.executeUpdate();
        stmt.close();
    }
}
