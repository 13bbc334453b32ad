/*
 * Shows a dialog with two progress bars and runs a two-phase job on a background thread it starts
 * from its own constructor. The thread waits a second, then writes the given cost into the retaceo
 * price of every detail line of active type-401 operations that belong to the production orders of
 * the given costing. Only if that phase raised no exception does it call a stored procedure once
 * per product to recalculate average cost from that product's earliest such operation date. It
 * then waits another second and disposes the dialog. The errorEntregas flag is the only state
 * linking the two phases.
 */
package RenraLor;

import Farmacias.FrameMain;

import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class CosteosProduccionBarra extends JDialog {

  private JProgressBar jProgressBar1 = new JProgressBar();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JProgressBar jProgressBar2 = new JProgressBar();
  
  private String idCosteoProduccion;
  private String costo;
  private boolean errorEntregas = false;
  /**
   * Both fields are assigned before jbInit and before the worker thread starts, because the thread
   * reads idCosteoProduccion and costo as soon as its first pause ends.
   */
  public CosteosProduccionBarra(Frame frame, String title, boolean modal, String idCosteoProduccion, String costo) {
    super(frame, title, modal);
    try {
      this.idCosteoProduccion = idCosteoProduccion;
      this.costo = costo;
      jbInit();
        
        setResizable(false);
      // The worker is started before centering, so centering and the icon run during the thread's
      // initial one-second sleep.
      ejecutar e = new ejecutar();
      e.start();
      FrameMain.Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Uses absolute positioning: the upper bar and label report the delivery-price phase, and the
   * lower bar and label report the cost recalculation phase.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(548, 161));
    getContentPane().setLayout(null);
    jProgressBar1.setBounds(new Rectangle(10, 10, 520, 35));
    jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jProgressBar1.setStringPainted(true);
    jProgressBar1.setForeground(new Color(104, 142, 39));
    jLabel1.setBounds(new Rectangle(10, 50, 185, 15));
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setBounds(new Rectangle(10, 110, 185, 15));
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jProgressBar2.setBounds(new Rectangle(10, 70, 520, 35));
    jProgressBar2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jProgressBar2.setStringPainted(true);
    jProgressBar2.setForeground(new Color(104, 142, 39));
    getContentPane().add(jProgressBar2, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jProgressBar1, null);
  }
  
  /**
   * Sets every matched detail line's precio_retaceo to the same costo string, one update per row.
   * For example, a costing whose orders have 3 active type-401 detail lines gets a bar maximum of
   * 3 and reaches 3/3 after the loop. Any exception sets errorEntregas, and that flag stops the
   * second phase.
   */
  private void loadEntregas() {
    try {
      String sql = ""
        + "SELECT a.NUM_DOCUMENTO,b.ID_TRANSACCION, b.ID_PRODUCTO, b.DESCRIPCION, a.ID_OPERACION_PRODUCCION \n" +
          "FROM far_operaciones a, far_operaciones_detalle b\n" +
          "WHERE a.ID_OPERACION = b.ID_OPERACION\n" +
          "AND   a.ID_OPERACION_PRODUCCION IN (SELECT x.ID_ORDEN_PRODUCCION FROM pro_costeos_produccion_detalle x WHERE x.ID_COSTEO_PRODUCCION = ?)\n" +
          "AND   a.ESTADO = 'A' AND   a.ID_TIPO_OPERACION = 401 ";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idCosteoProduccion);
      PreparedStatement stmtUpdate = FrameMain.conn.prepareStatement("update far_operaciones_detalle set precio_retaceo = ? where id_transaccion = ?");
      ResultSet rs = stmt.executeQuery();
      // row count sizes the progress bar
      if (rs != null) {
        rs.beforeFirst();
        rs.last();
        jProgressBar1.setMaximum(rs.getRow());
        // The cursor is rewound because last() leaves it on the final row, and the loop's first
        // next() would otherwise move past the end and skip every row.
        rs.beforeFirst();
      }
      while (rs.next()) {
        stmtUpdate.setString(1, costo);
        stmtUpdate.setString(2, rs.getString("id_transaccion"));
        stmtUpdate.executeUpdate();
        jProgressBar1.setValue(jProgressBar1.getValue() + 1);
        jLabel1.setText("Actualizando entrega No."+rs.getString("num_documento")+" ... Producto: " + rs.getString("descripcion"));
      }
      // This label is set only when every update in the loop succeeded, since any exception jumps
      // to the catch.
      jLabel1.setText("Completado.");    
      rs.close();
      stmt.close();
      stmtUpdate.close();
    } catch (Exception e) {
      System.out.println(e);
      errorEntregas = true;
      FrameMain.Ap.GetMessage("Error al actualizar las entregas: " + e, 1, "");
    } 
  }
  
  /**
   * Groups the same deliveries by product, so the procedure runs once per product with that
   * product's earliest operation date. For example, product P delivered on two dates gives one row
   * carrying the earlier date. The branch passed is the current FrameMain.IdSucursal. Errors here
   * are only reported and set no flag.
   */
  private void actualizarCostos() {
    try {
      String sql = ""
        + "SELECT MIN(a.FECHA_OPERACION) AS FECHA, b.ID_PRODUCTO, b.DESCRIPCION AS NOMBRE_PRODUCTO \n" +
          "FROM far_operaciones a, far_operaciones_detalle b\n" +
          "WHERE a.ID_OPERACION = b.ID_OPERACION\n" +
          "AND   a.ID_OPERACION_PRODUCCION IN (SELECT x.ID_ORDEN_PRODUCCION FROM pro_costeos_produccion_detalle x WHERE x.ID_COSTEO_PRODUCCION = ?)\n" +
          "AND   a.ESTADO = 'A' AND   a.ID_TIPO_OPERACION = 401 GROUP BY b.ID_PRODUCTO, b.DESCRIPCION";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idCosteoProduccion);
      Statement stmtUpdate = FrameMain.conn.createStatement();
      ResultSet rs = stmt.executeQuery();
      if (rs != null) {
        rs.beforeFirst();
        rs.last();
        jProgressBar2.setMaximum(rs.getRow());
        rs.beforeFirst();
      }
      CallableStatement cs = FrameMain.conn.prepareCall("CALL COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(?,?,?)");
      while (rs.next()) {
        cs.setString(1, FrameMain.IdSucursal);
        cs.setString(2, rs.getString("fecha"));
        cs.setString(3, rs.getString("id_producto"));
        cs.execute();  
        jProgressBar2.setValue(jProgressBar2.getValue() + 1);
        jLabel2.setText("Cuadrando Producto: " + rs.getString("NOMBRE_producto"));
      }
      jLabel2.setText("Completado.");
      rs.close();
      stmt.close();
      stmtUpdate.close();
      cs.close();
    } catch (Exception e) {
      System.out.println(e);
      FrameMain.Ap.GetMessage("Error al recalcular los costos: " + e, 1, "");
    }
  }
  
  /**
   * Runs the phases strictly in sequence on this thread: pause, delivery prices, the conditional
   * recalculation, pause, dispose.
   */
  public class ejecutar extends Thread {
    @Override
    public void run() {
      try { 
        Thread.sleep(1000); 
      } catch (Exception e) { e.printStackTrace(); }
      loadEntregas();
      // Recalculation is skipped when the delivery update failed, so costs are not rebuilt from
      // partly updated prices.
      if (!errorEntregas) {
        actualizarCostos();
      }
      try { 
        Thread.sleep(1000); 
      } catch (Exception e) { e.printStackTrace(); }
      // The second pause keeps the final "Completado." text visible before the dialog closes.
      dispose();
    }
  }

}
