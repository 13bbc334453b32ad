package GalroTix;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Loads a work order into a sales document (galroTixAdministrador: Generar Pedido), as
 * Cotizaciones.cotizacionesCargaVenta loads a quotation: each service of the order that has a price
 * becomes a line of the document idOperacion (one unit, its description with brand and model, the
 * price with IVA as gravada), numbered after cantidadItems and marked with the order
 * (ID_ORDEN_TRABAJO). The services name no product of the catalogue, so the lines carry none.
 */
public class ordenTrabajoCargarVenta {
    private String idOperacion;
    private int cantidadItems;
    private String noOrdenTrabajo = "";
    private ApplicationMessages Ap = new ApplicationMessages();

    public ordenTrabajoCargarVenta(JFrame parent, String idOperacion, Vector vectorFactura, int cantidadItems, JTextField idClienteSucursal) {
        this.idOperacion = idOperacion;
        this.cantidadItems = cantidadItems;
    }

    public void setNoOrdenTrabajo(String noOrdenTrabajo) {
        this.noOrdenTrabajo = noOrdenTrabajo;
    }

    public void cargarVenta() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PreparedStatement insert = null;
        try {
            stmt = FrameMain.conn.prepareStatement(
                "select trim(concat(descripcion, ' ', ifnull(marca, ''), ' ', ifnull(modelo, ''))) as descripcion, precio "
                + "from far_ordenes_trabajo_servicios where id_orden_trabajo = ? and precio > 0 order by id_transaccion");
            stmt.setString(1, noOrdenTrabajo);
            rs = stmt.executeQuery();
            insert = FrameMain.conn.prepareStatement(
                "insert into far_operaciones_detalle (id_operacion, id_sucursal, id_producto, correlativo, unidades_vendidas, descripcion, "
                + "precio_venta, precio_venta_origen, gravada, exenta, iva, id_orden_trabajo, id_usuario) values (?, ?, '', ?, 1, ?, ?, ?, ?, 0, ?, ?, ?)");
            while (rs.next()) {
                insert.setString(1, idOperacion);
                insert.setString(2, FrameMain.IdSucursal);
                insert.setInt(3, ++cantidadItems);
                insert.setString(4, rs.getString("descripcion"));
                insert.setDouble(5, rs.getDouble("precio"));
                insert.setDouble(6, rs.getDouble("precio"));
                insert.setDouble(7, rs.getDouble("precio"));
                insert.setDouble(8, GeneralTools.IVA);
                insert.setString(9, noOrdenTrabajo);
                insert.setString(10, FrameMain.idUsuario);
                insert.executeUpdate();
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try { if (insert != null) insert.close(); } catch (Exception e) { }
            try { if (rs != null) rs.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
    }
}
