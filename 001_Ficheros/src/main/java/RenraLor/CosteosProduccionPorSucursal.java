/*
 * Provides a frame that reconciles average costs against one remote branch chosen by the user,
 * along with a start date and an optional family and product. Pressing Cuadrar disables the button
 * and starts iniciarCuadre, which connects to the branch using the ping value at the selected
 * index. That thread copies average prices from local active type-104 send operations received by
 * the branch into the branch's matching detail lines. If that step completed, it runs the cost
 * recalculation procedure on the branch for each matching product. The branch combo and the
 * idSucursal and pingConexion vectors are parallel lists sharing indexes, and ordenesEnvioOk
 * passes the first step's result to the thread.
 */
package RenraLor;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CosteosProduccionPorSucursal extends JFrame {

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField idProducto = new JTextField();
  private JProgressBar jProgressBar1 = new JProgressBar();
  private JButton jButton1 = new JButton();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox<>();
  private JLabel jLabel5 = new JLabel();
  /**
   * Index-aligned with nombreSucursal; index 0 holds the placeholder "" that matches the
   * "Seleccione" entry.
   */
  private Vector idSucursal = new Vector<>();
  /**
   * Holds the value passed to LogIn.getcon for each branch, aligned by index with nombreSucursal.
   */
  private Vector pingConexion = new Vector<>();
  private JLabel jLabel6 = new JLabel();
  private JProgressBar jProgressBar2 = new JProgressBar();
  private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel jLabel7 = new JLabel();

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private JComboBox nombreFamilia = new JComboBox<>();
  private JButton jButton2 = new JButton();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Written by actualizarOrdenesEnvio and read by iniciarCuadre to decide whether products are
   * recalculated.
   */
  private boolean ordenesEnvioOk;
  /**
   * Loads branches and families before the frame is shown; the queries below treat family index 0
   * as no family filter.
   */
  public CosteosProduccionPorSucursal() {
    try {
      jbInit();
      
        setResizable(false);
        
      loadSucursales();
      Gt.loadFamiliasProductos(FrameMain.conn, nombreFamilia, "- Todas -");
      
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    getContentPane().setLayout(null);
    this.setSize(new Dimension(391, 331));
    this.setTitle("Cuadre de Costos Promedios");
    jPanel1.setBounds(new Rectangle(5, 5, 370, 110));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.add(jLabel2, new XYConstraints(3, 58, 80, 15));
    jPanel1.add(jLabel3, new XYConstraints(3, 83, 80, 15));
    jPanel1.add(nombreProducto, new XYConstraints(78, 78, 245, 20));
    jPanel1.add(jButton2, new XYConstraints(328, 78, 25, 20));
    jPanel1.add(nombreFamilia, new XYConstraints(78, 53, 280, 20));
    jPanel1.add(jLabel7, new XYConstraints(3, 8, 80, 15));
    jPanel1.add(jLabel5, new XYConstraints(3, 33, 80, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(78, 28, 280, 20));
    jPanel1.add(fechaInicio, new XYConstraints(78, 3, 115, 20));
    jProgressBar1.setBounds(new Rectangle(5, 180, 370, 35));
    jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jProgressBar1.setStringPainted(true);
    jButton1.setText("Cuadrar");
    jButton1.setBounds(new Rectangle(5, 240, 60, 55));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel4.setText("Proceso no iniciado...");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setBounds(new Rectangle(5, 220, 370, 15));
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Sucursal:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Proceso no iniciado...");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setBounds(new Rectangle(5, 160, 370, 15));
    jProgressBar2.setBounds(new Rectangle(5, 120, 370, 35));
    jProgressBar2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jProgressBar2.setStringPainted(true);
    fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaInicio.setTextFieldEditable(false);
    fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
    jLabel7.setText("Fecha Inicio:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("jButton2");
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.setEditable(false);
    jLabel3.setText("Producto:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Familia:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    getContentPane().add(jProgressBar2, null);
    getContentPane().add(jLabel6, null);
    getContentPane().add(jLabel4, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(jProgressBar1, null);
    getContentPane().add(jPanel1, null);
  }
  
  
  /**
   * Excludes the current branch and id 0. A placeholder is added to all three lists first so
   * indexes stay aligned; for example, the first real branch ends up at index 1 in each list.
   * Errors are only printed.
   */
  private void loadSucursales() {
    try {
      String sql = "SELECT ID_SUCURSAL, NOMBRE_SUCURSAL, PING_EQUIPO FROM far_sucursales wHERE ID_SUCURSAL NOT IN (?,0)";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, FrameMain.IdSucursal);
      ResultSet rs = stmt.executeQuery();
      idSucursal.add("");
      nombreSucursal.addItem("-- Seleccione una Sucursal --");
      pingConexion.add("");
      while (rs.next()) {
        idSucursal.add(rs.getString("id_sucursal"));
        nombreSucursal.addItem(rs.getString("nombre_sucursal"));      
        pingConexion.add(rs.getString("ping_equipo"));      
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    } 
  }

  /**
   * The chosen product is written into idProducto and nombreProducto. idProducto is never added to
   * a panel, so it only holds the selected id for the queries.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    ListaProductos r = new ListaProductos(this, "", true, FrameMain.conn, idProducto, nombreProducto, new JTextField(), new JTextField());
    r.setVisible(true);
  }
  
  /**
   * Reads send operations from the local connection and updates the branch through conn. Optional
   * filters are appended in the same order as params, so placeholder positions match: date,
   * branch, then product, then family. For example, a chosen product with no family gives 3
   * parameters. Ordering by CONVERT to UNSIGNED sorts document numbers numerically, so 10 follows
   * 9.
   */
  public void actualizarOrdenesEnvio(Connection conn) {
    String sql = ""
      + "SELECT b.ID_OPERACION,b.ID_PRODUCTO,b.DESCRIPCION, a.NUM_DOCUMENTO,a.ID_SUCURSAL_RECIBE,\n" +
          "       b.PRECIO_PROMEDIO, b.PRECIO_PROMEDIO_RETACEO\n" +
          "FROM far_operaciones a, far_operaciones_detalle b\n" +
          "WHERE a.ID_OPERACION = b.ID_OPERACION\n" +
          "AND   a.ID_TIPO_OPERACION = 104\n" +
          "AND   a.FECHA_OPERACION >= ?\n" +
          "AND   a.ID_SUCURSAL_RECIBE = ? " +
          "AND   a.ESTADO = 'A' "
      + (idProducto.getText().equals("") ? "" : "AND b.ID_PRODUCTO = ? ")
      + (nombreFamilia.getSelectedIndex() == 0 ? "" : "AND b.ID_PRODUCTO_FAMILIA = ? ")
      + "ORDER BY CONVERT(a.NUM_DOCUMENTO, UNSIGNED)";
    Vector<Object> params = new Vector<>();
    params.add(fechaInicio.getText());
    params.add(idSucursal.elementAt(nombreSucursal.getSelectedIndex()));
    if (!idProducto.getText().equals("")) {
      params.add(idProducto.getText());
    }
    if (nombreFamilia.getSelectedIndex() != 0) {
      params.add(((beansGenericoString)nombreFamilia.getSelectedItem()).getId());
    }
    // Reset before any work so that only a full pass through the loop below leaves it true; any
    // SQLException leaves it false.
    ordenesEnvioOk = false;
    PreparedStatement stmt = null;
    PreparedStatement stmtUpdate = null;
    ResultSet rs = null;
    try {
      // send orders are read locally, the receiving branch is updated through conn
      stmt = FrameMain.conn.prepareStatement(sql);
      for (int i = 0; i < params.size(); i++) {
        stmt.setObject(i + 1, params.elementAt(i));
      }
      // The subquery finds the branch operation whose id_operacion_envio equals the local send
      // operation and whose receiving branch is the local IdSucursal. LIMIT 1 keeps the subquery
      // to a single id, and only that product's line is changed.
      String sqlUpdate = "update far_operaciones_detalle set precio_compra = ?, precio_retaceo = ? "
      + "where id_operacion = (select id_operacion from far_operaciones where id_sucursal_recibe = ? and id_operacion_envio = ? limit 1) "
      + "and id_producto = ?";
      stmtUpdate = conn.prepareStatement(sqlUpdate);
      rs = stmt.executeQuery();
      
      if (rs != null) {
        rs.beforeFirst();
        rs.last();
        jProgressBar2.setMaximum(rs.getRow());
        rs.beforeFirst();
      }
    
    jProgressBar2.setValue(0);
    // getPercentComplete gives value over maximum; for example, 10 of 40 rows gives 0.25, shown as
    // 25%.
    jLabel6.setText("Proceso Iniciado ... " + FrameMain.Gt.round(jProgressBar2.getPercentComplete()*100,0) + "%");
    while (rs.next()) {
      
      stmtUpdate.setString(1, rs.getString("PRECIO_PROMEDIO"));
      stmtUpdate.setString(2, rs.getString("PRECIO_PROMEDIO_retaceo"));
      stmtUpdate.setString(3, FrameMain.IdSucursal);
      stmtUpdate.setString(4, rs.getString("id_operacion"));
      stmtUpdate.setString(5, rs.getString("id_producto"));
      // Number of branch rows changed, printed together with the operation id for tracing; it is 0
      // when the branch has no matching operation or product line.
      int cont = stmtUpdate.executeUpdate();
      System.out.println(cont + " " + rs.getString("id_operacion"));
          System.out.println(sqlUpdate);
      jProgressBar2.setValue(jProgressBar2.getValue() + 1);
      jLabel6.setText("Actualizando Orden de Envio No. " + rs.getString("NUM_DOCUMENTO") + " ... " + FrameMain.Gt.round(jProgressBar2.getPercentComplete()*100,0) + "%");
    }
      jLabel6.setText("Completado ... 100%");
    // Set only after every row has been processed without an exception.
    ordenesEnvioOk = true;
    rs.close();
    stmt.close();
    stmtUpdate.close();
      
} catch (SQLException e) {
      FrameMain.Ap.GetMessage("Error code: " + e.getErrorCode() + " \n" + e.toString(), 1, "");
    } finally {
      // The finally block also closes after an error; closing an already closed JDBC object has no
      // effect.
      try { if (rs != null) rs.close(); } catch (SQLException ex) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
      try { if (stmtUpdate != null) stmtUpdate.close(); } catch (SQLException ex) { }
    }
  }
  
  /**
   * Reads products from the branch connection, not the local one, using the same optional product
   * and family filters. With neither filter set, every branch product is recalculated. The
   * procedure receives the selected branch id, the start date and the product id, one call per
   * product.
   */
  public void loadProductos(Connection conn) {
    String sql = "SELECT a.ID_PRODUCTO, a.NOMBRE_PRODUCTO FROM far_productos a WHERE 1 = 1 "
      + (idProducto.getText().equals("") ? "" : "AND a.ID_PRODUCTO = ? ")
      + (nombreFamilia.getSelectedIndex() == 0 ? "" : "AND a.ID_PRODUCTO_FAMILIA = ? ")
      + "";
    Vector<Object> params = new Vector<>();
    if (!idProducto.getText().equals("")) {
      params.add(idProducto.getText());
    }
    if (nombreFamilia.getSelectedIndex() != 0) {
      params.add(((beansGenericoString)nombreFamilia.getSelectedItem()).getId());
    }
    try {
      PreparedStatement stmt = conn.prepareStatement(sql);
      for (int i = 0; i < params.size(); i++) {
        stmt.setObject(i + 1, params.elementAt(i));
      }
      ResultSet rs = stmt.executeQuery();
      if (rs != null) {
        rs.beforeFirst();
        rs.last();
        jProgressBar1.setMaximum(rs.getRow());
        rs.beforeFirst();
      }
      jProgressBar1.setValue(0);
      CallableStatement cs = conn.prepareCall("CALL COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(?,?,?)");
      jLabel4.setText("Proceso Iniciado ... " + FrameMain.Gt.round(jProgressBar1.getPercentComplete()*100,0) + "%");
      while (rs.next()) {
        cs.setString(1, idSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString());
        cs.setString(2, fechaInicio.getText());
        cs.setString(3, rs.getString("id_producto"));
        cs.execute();
        jProgressBar1.setValue(jProgressBar1.getValue() + 1);
        jLabel4.setText("Cuadrando Producto: " + rs.getString("NOMBRE_producto") + " ... " + FrameMain.Gt.round(jProgressBar1.getPercentComplete()*100,0) + "%");
      }
      jLabel4.setText("Completado ... 100%");
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      FrameMain.Ap.GetMessage("Error code: " + e.getErrorCode() + " \n" + e.toString(), 1, "");
    }
  }
  /**
   * Disabling prevents a second concurrent run; iniciarCuadre re-enables the button on each of its
   * exit paths.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    jButton1.setEnabled(false);
    iniciarCuadre ic = new iniciarCuadre();
    ic.start();
  }
  
  /**
   * Opens the branch connection from the selected ping value. On null the user is told, nothing is
   * changed, and the button is enabled again. Send-order prices are updated before any product is
   * recalculated.
   */
  public class iniciarCuadre extends Thread {
    @Override
    public void run() {
      try {
        Connection conn = LogIn.getcon(pingConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
        if (conn == null) { 
          FrameMain.Ap.GetMessage("No se pudo conectar a la sucursal.", 1, "");
          jButton1.setEnabled(true);
          return;
        }
        actualizarOrdenesEnvio(conn);
        // Products are recalculated only after the send-order prices were copied completely.
        if (ordenesEnvioOk) {
          loadProductos(conn);
        }
        jButton1.setEnabled(true);
        // The branch connection is closed here only after the steps that ran have returned.
        conn.close();
      } catch(Exception e) { jButton1.setEnabled(true); FrameMain.Ap.GetMessage(e.toString(), 1, "");}
    }
  }
}
