/*
 * Looks up a shipment order in the sending branch's own database and copies its lines into the
 * parent transformation window. The user types an order number and picks a sending branch and a
 * receiving warehouse. Buscar opens a connection to the sending branch and reads each line of that
 * document with operation type 104 addressed to the chosen warehouse. For products whose type is
 * neither 3 nor 4, it compares the line's units with stock read through the main connection for
 * the receiving warehouse. Each accepted line becomes a beansTransformaciones handed to the
 * parent, the parent's table is refreshed, and the dialog closes once an order id was found.
 */
package Transformaciones;

import Beans.beansSucursales;
import Beans.beansTransformaciones;

import Farmacias.LogIn;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class transformacionesCargarOrdenEnvio extends JDialog {
  private JLabel jLabel1 = new JLabel();
  private JTextField noOrdenEnvio = new JTextField();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel2 = new JLabel();
  private JComboBox sucursalEnvia = new JComboBox();
  private JButton jButton1 = new JButton();
  JTextField idOrdenEnvio = new JTextField();
  JTextField recibida = new JTextField();
  JTextField pingEquipo = new JTextField();
  /**
   * conn is the main connection, used for stock lookups; connSucursalQueEnvia is opened anew for
   * each search against the sending branch and closed when loadEnvio finishes.
   */
  public Connection conn = null;
  public Connection connSucursalQueEnvia = null;
  SeguridadClase s = new SeguridadClase();
  private transformaciones parent = null;
  private JLabel jLabel3 = new JLabel();
  private JComboBox sucursalRecibe = new JComboBox();
  JTextField Existencia = new JTextField("0");


  public transformacionesCargarOrdenEnvio(transformaciones parent, String title, boolean modal, Connection conn,
                                  String idSucursal) {
    super(parent, title, modal);
    try {
      this.parent = parent;
      // Both combos are filled from the parameter conn, because the field conn is only assigned
      // after jbInit; the receiving list holds only the warehouses of idSucursal.
      Gt.loadSucursales(conn, sucursalEnvia, "- Elija una Bodega -");
      Gt.loadBodegasPorSucursal(conn, idSucursal, sucursalRecibe, "- Elija una Bodega -", false);
      jbInit();
      setResizable(false);
      this.conn = conn;
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(346, 175));
    getContentPane().setLayout(null);
    jLabel1.setText("No.Orden:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noOrdenEnvio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noOrdenEnvio.setText("");
    jPanel1.setBounds(new Rectangle(5, 5, 325, 90));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel2.setText("Sucursal Envia:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    sucursalEnvia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Buscar");
    jButton1.setBounds(new Rectangle(5, 110, 110, 25));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel3.setText("Sucursal Recibe:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    sucursalRecibe.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.add(sucursalRecibe, new XYConstraints(103, 58, 210, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 63, 100, 15));
    jPanel1.add(sucursalEnvia, new XYConstraints(103, 33, 210, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 100, 15));
    jPanel1.add(noOrdenEnvio, new XYConstraints(103, 8, 120, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 80, 15));
    getContentPane().add(jButton1, null);
    getContentPane().add(jPanel1, null);
  }

  /**
   * Builds a connection from the connection value stored on the selected sending-branch bean. It
   * must run before every loadEnvio, which closes it in its finally block.
   */
  private void getConSucursalEnvio() {
    connSucursalQueEnvia = LogIn.getcon(((beansSucursales)sucursalEnvia.getSelectedItem()).getConexion());
  }

  /**
   * Reads the order lines, checks stock line by line and pushes accepted lines into the parent.
   * bandExistencia is set back to true on each row, so a line that is short on stock is rejected
   * on its own while the other lines are still added. Any exception is shown in a message; lines
   * added before it stay in the parent, but the parent table is not refreshed.
   */
  private void loadEnvio() {
    String sql = "select a.id_operacion, a.recibida, b.unidades_vendidas, b.descripcion, b.precio_promedio, b.precio_promedio_retaceo, " +
        "      b.id_producto, c.id_producto_familia, c.id_tipo_producto, b.lote, b.fecha_vencimiento " +
        "from far_operaciones a, far_operaciones_detalle b, far_productos c " +
        "where a.id_operacion = b.id_operacion and " +
        "  b.id_producto = c.id_producto and " +
        "  a.id_tipo_operacion = 104 and " +
        "  a.id_sucursal = " + ((beansSucursales)sucursalEnvia.getSelectedItem()).getId() + " and " +
        "  a.num_documento = ? and " +
        "  a.id_sucursal_recibe='" + ((beansSucursales)sucursalRecibe.getSelectedItem()).getId() + "'";

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try{
      stmt = connSucursalQueEnvia.prepareStatement(sql);
      // Only the typed order number is bound as a parameter; both branch ids are already part of
      // the query text.
      stmt.setString(1, noOrdenEnvio.getText());
      rs = stmt.executeQuery();
System.out.println(sql);
      boolean bandExistencia = false;
      while(rs.next()){
        bandExistencia = true;
        // Overwritten on every row, so after the loop it holds the id of the last line read. It is
        // set even when that line fails the stock check, so the dialog closes although no line may
        // have been added.
        idOrdenEnvio.setText(rs.getString("id_operacion"));
        recibida.setText(rs.getString("recibida"));
        // Lines whose product type is 3 or 4 skip the stock check and are always added.
        if(! rs.getString("id_tipo_producto").equals("3") && ! rs.getString("id_tipo_producto").equals("4")){
          loadStock(rs.getString("id_producto"));
          // Thousands separators are stripped before parsing, e.g. "1,250.00" becomes 1250.0.
          // A failed lookup leaves "0" in Existencia (Gt.loadStock shows its error).
          if(rs.getDouble("unidades_vendidas") > Double.parseDouble(Existencia.getText().replaceAll(",",""))){
            Ap.GetMessage("No hay suficientes existencias en Inventario de " + rs.getString("descripcion") +
                          " (Disponibles = " + Existencia.getText() + ".", 3, "Mensaje");
            bandExistencia = false;
          }
        }
        if(bandExistencia){
          beansTransformaciones bean = new beansTransformaciones();

          bean.setUnidades(rs.getDouble("unidades_vendidas"));
          bean.setNombreProducto(rs.getString("descripcion"));
          // Every bean carries the receiving warehouse's name and id, not the sender's; the id is
          // parsed as an int, and a NumberFormatException ends the load through the catch below.
          bean.setNombreSucursal(((beansSucursales)sucursalRecibe.getSelectedItem()).getNombre());
          bean.setLote(rs.getString("LOTE"));
          bean.setFechaVencimiento(rs.getString("FECHA_VENCIMIENTO"));
          bean.setIdSucursal(Integer.parseInt(((beansSucursales) sucursalRecibe.getSelectedItem()).getId()));
          bean.setPrecioPromedio(rs.getDouble("precio_promedio"));
          bean.setPrecioPromedioRetaceo(rs.getDouble("precio_promedio_retaceo"));
          bean.setIdProducto(rs.getString("id_producto"));
          bean.setIdProductoFamilia(rs.getString("id_producto_familia"));

          parent.addColumnsItem(bean);
        }
      }

      // Runs once after the loop, even when no row matched, so the parent redraws whatever was
      // added.
      parent.fireTableUpdateMateriasPrimas();

    }catch(Exception e){
      Ap.GetMessage(e.toString(), 1, "");
    }finally{
      try{ if(rs != null) rs.close(); if(stmt != null) stmt.close(); }catch(Exception ex){ System.out.println(ex); }
      try{ if(connSucursalQueEnvia != null) connSucursalQueEnvia.close(); }catch(Exception ex){ System.out.println(ex); }
    }
  }

  /**
   * Existencia is reset first so that the stock of the previous product is never compared against
   * this one. The two new text fields take the other outputs of Gt.loadStock, which this dialog
   * ignores.
   */
  private void loadStock(String IdProducto){
    try{
      Existencia.setText("0");
      Gt.loadStock(conn, IdProducto, ((beansSucursales) sucursalRecibe.getSelectedItem()).getId(), Existencia, new JTextField(), new JTextField());
    }catch(Exception e){
      System.out.println(e);
    }
  }

  /**
   * The order of steps matters: connect, load, then check idOrdenEnvio. An empty id means no row
   * matched, and the dialog stays open for another try.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    getConSucursalEnvio();
    loadEnvio();
    if(idOrdenEnvio.getText().equals("")){
      Ap.GetMessage("No se encontro la orden de envio.",1,"");
      return;
    }
    this.dispose();
  }
}
