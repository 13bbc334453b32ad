package Listas;

import Farmacias.FrameMain;

import Tools.GeneralTools;

import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JTextField;

/**
 * The product picker of the internal requisitions (RalviLio: a branch asks another for goods):
 * ListaProductosSalidaConCodigo without prices, for the products of the category in idCategoria,
 * writing the line of the requisition idOperacion (far_obvevex_internas_detalle) with the stock the
 * asking branch (idSucursal) has now. It belongs to the dialog parent when one is given, else to
 * the window ventana.
 */
public class ListaProductosSalidaRequisicionInterna extends ListaProductosSalidaConCodigo {
    public JTextField idCategoria = new JTextField();

    public ListaProductosSalidaRequisicionInterna(Frame ventana, Dialog parent, String title, boolean modal, Connection conn,
                                                  String idTipoOperacion, JTextField volverCargar, String idCliente,
                                                  String idOperacion, int cantidadItems, String mostrarPrecio1,
                                                  String mostrarPrecio2, String mostrarPrecio3, String mostrarPrecio4,
                                                  String mostrarPrecio5, JTextField idCategoria) {
        super(parent != null ? parent : ventana, title, modal, idTipoOperacion, volverCargar, idCliente, idOperacion,
              cantidadItems, mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
        this.idCategoria = idCategoria;
        setTitle("Productos a Requerir");
        for (javax.swing.JComponent c : new javax.swing.JComponent[] { jLabelPrecio, nivelPrecio, PrecioVenta, Descuento, Gravado }) {
            c.setVisible(false);
        }
    }

    protected String condicionProducto() {
        return "and a.id_producto_familia in (select fam.id_producto_familia from far_productos_familias fam, "
            + "far_productos_familias grp where fam.id_grupo = grp.id_producto_familia and grp.id_producto_categoria = ?) ";
    }

    protected void parametrosCondicion(PreparedStatement stmt, int indice) throws SQLException {
        stmt.setString(indice, idCategoria.getText());
    }

    protected boolean conPrecios() {
        return false;
    }

    /** What is asked for comes from another branch: the asking branch's stock does not limit it. */
    protected boolean validarExistencias() {
        return false;
    }

    protected void guardarLinea(String cantidad, String precio, String descuento) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_obvevex_internas_detalle(ID_OPERACION, ID_SUCURSAL, "
            + "ID_PRODUCTO, CORRELATIVO, LOTE, PRECIO_COMPRA, PRECIO_VENTA, DESCUENTO, UNIDADES_VENDIDAS, EXENTA, GRAVADA, "
            + "ID_USUARIO, FECHA_VENCIMIENTO, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, "
            + "EXISTENCIAS_ACTUALES) VALUES (?,?,?,?,'',0,0,0,?,0,0,?,NULL,?,?,?,'',0,?)");
        try {
            stmt.setString(1, idOperacion);
            stmt.setString(2, idSucursal.getText());
            stmt.setString(3, idProducto.getText());
            stmt.setInt(4, ++cantidadItems);
            stmt.setString(5, cantidad);
            stmt.setString(6, FrameMain.idUsuario);
            stmt.setString(7, Descripcion.getText());
            stmt.setString(8, idFamilia.getText());
            stmt.setDouble(9, GeneralTools.IVA);
            stmt.setDouble(10, Gt.loadStock(conn, idSucursal.getText(), idProducto.getText()));
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }
}
