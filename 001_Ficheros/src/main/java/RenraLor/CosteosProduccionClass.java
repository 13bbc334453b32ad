/*
 * Runs on its own thread when started with start(), and copies costing results into stored prices.
 * For each detail row of the given costing, it takes the production order, product, cost and
 * waste. It then writes cost into PRECIO_COMPRA and the waste value into PRECIO_RETACEO for that
 * order's matching operation detail lines and for the related sale detail lines. Errors are shown
 * through the instance's own Ap messages.
 */
package RenraLor;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CosteosProduccionClass extends Thread {
  
  private String idCosteo = "";
  
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  
  public CosteosProduccionClass(String idCosteo) {
    this.idCosteo = idCosteo;
  }
  
  @Override
  public void run() {
    loadCosteo();
  }
  
  /**
   * Joins on both order id and CORRELATIVO, so each costing row maps to one order detail line.
   * Every row triggers a separate loadEntregas call. Because loadEntregas catches its own
   * exceptions, a failure for one order does not stop the remaining rows.
   */
  private void loadCosteo() {
    String sql = ""
      + "SELECT a.ID_ORDEN_PRODUCCION,b.ID_PRODUCTO,b.COSTO, b.DESPERDICIO FROM pro_costeos_produccion_detalle a, pro_ordenes_produccion_detalle b "
      + "WHERE a.ID_ORDEN_PRODUCCION = b.ID_ORDEN_PRODUCCION "
      + "AND   a.CORRELATIVO = b.CORRELATIVO "
      + "AND   a.ID_COSTEO_PRODUCCION = ?";
    try {
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idCosteo);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        loadEntregas(rs.getString("id_orden_produccion"), rs.getString("id_producto"), rs.getString("costo"), rs.getString("desperdicio"));
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
    }
  }
  
  /**
   * The last argument is filled with the waste column by loadCosteo. This query matches operations
   * of the order with that product regardless of estado or operation type.
   */
  private void loadEntregas(String idOrdenProduccion, String idProducto, String precioCompra, String precioRetaceo) {
    String sql = ""
      + "SELECT b.ID_TRANSACCION FROM far_operaciones a, far_operaciones_detalle b "
      + "WHERE a.ID_OPERACION = b.ID_OPERACION "
      + "AND   a.ID_OPERACION_PRODUCCION = ? "
      + "AND   b.ID_PRODUCTO = ?";
    try {
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idOrdenProduccion);
      stmt.setString(2, idProducto);
      // Three updates are prepared once and reused for every transaction found. All values are
      // bound as strings.
      PreparedStatement stmtDetalle = FrameMain.conn.prepareStatement("UPDATE far_operaciones_detalle sET PRECIO_COMPRA = ?,PRECIO_RETACEO = ? WHERE ID_TRANSACCION = ?");
      PreparedStatement stmtVenta = FrameMain.conn.prepareStatement("UPDATE far_operaciones_detalle_venta SET PRECIO_COMPRA = ?,PRECIO_RETACEO = ? WHERE ID_TRANSACCION = ?");
      // Also updates sale lines whose origin transaction is this one, in addition to sale lines
      // carrying the same transaction id.
      PreparedStatement stmtVentaOrigen = FrameMain.conn.prepareStatement("UPDATE far_operaciones_detalle_venta SET PRECIO_COMPRA = ?,PRECIO_RETACEO = ? WHERE ID_TRANSACCION_ORIGEN = ?");
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        String idTransaccion = rs.getString("id_transaccion");
        stmtDetalle.setString(1, precioCompra);
        stmtDetalle.setString(2, precioRetaceo);
        stmtDetalle.setString(3, idTransaccion);
        stmtDetalle.executeUpdate();
        stmtVenta.setString(1, precioCompra);
        stmtVenta.setString(2, precioRetaceo);
        stmtVenta.setString(3, idTransaccion);
        stmtVenta.executeUpdate();
        stmtVentaOrigen.setString(1, precioCompra);
        stmtVentaOrigen.setString(2, precioRetaceo);
        stmtVentaOrigen.setString(3, idTransaccion);
        stmtVentaOrigen.executeUpdate();
      }
      rs.close();
      stmt.close();
      stmtDetalle.close();
      stmtVenta.close();
      stmtVentaOrigen.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

}
