/*
 * Runs the points-redemption step of a sale: the cashier enters a loyalty card number, picks a
 * points range, and confirms with a password, and the dialog then writes one negative-priced line
 * into far_operaciones_detalle. Control starts at the card field, where pressing Enter (or the
 * constructor's simulated Enter) loads the customer's points. It moves to the password field,
 * whose Enter handler checks the points and the user's permission, then calls agregarProducto to
 * insert the line. The redimio flag is set before the insert and cleared only if the insert
 * throws, and it decides whether the dialog closes.
 */
package Ventas;

import Beans.beansDatosClientePromotor;
import Beans.beansPuntosPCP;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SalidaFacturaCanjearPuntosPCP extends JDialog {

  private JPasswordField noClientePromotor = new JPasswordField();
  private String idOperacion = "";
  private int cantidadItems = 0;
  private JLabel jLabel1 = new JLabel();
  private JTextField puntosAcumulados = new JTextField();
  private JTextField tipoCambio = new JTextField();
  private JLabel jLabel2 = new JLabel();
  public JTextField puntosCanjear = new JTextField();
  private JTextField idClientePromotor = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPasswordField contrasena = new JPasswordField();
  private JLabel jLabel5 = new JLabel();
  /**
   * Only the value 1 changes the layout: it shrinks the dialog and hides the range, redemption and
   * password controls.
   */
  private int Tipo = 0;
  /**
   * Window height passed to setSize in jbInit, so the constructor has to change it before jbInit
   * runs.
   */
  private int tam = 137;
  /**
   * Public so the creator can read it once the modal dialog returns; it is true only after a
   * permission check passed and the insert did not throw.
   */
  public boolean redimio = false;
  private double precioUnitario;
  /**
   * Range id tied to the product chosen in the sale; 0 means none, and for premium ranges ("P") it
   * must equal the id of the selected range.
   */
  private int idPuntosRangos;
  private String idTransaccionPcp;
  private JComboBox cbRangosPuntos = new JComboBox<beansPuntosPCP>();

  public SalidaFacturaCanjearPuntosPCP(String idOperacion, int cantidadItems, JTextField idClientePromotor,
                                       int Tipo, int idPuntosRangos, double precio, String idTransaccionPcp) {
    // The dialog is modal with a fresh, invisible Frame as owner, so showing it blocks the caller
    // until dispose.
    super(new Frame(), "", true);
    try {
      puntosCanjear.setVisible(false);
      cbRangosPuntos.setVisible(true);
      // Gt is already usable here because Java runs field initializers before the constructor
      // body, even though Gt is declared further down.
      Gt.loadRangosPuntos(cbRangosPuntos, "", "-- Elija --");

      this.precioUnitario = precio;

      // This check must come before jbInit, because jbInit reads tam to size the window.
      if (Tipo == 1) {
        tam = 100;
        jLabel3.setVisible(false);
        jLabel5.setVisible(false);
        puntosCanjear.setVisible(false);
        contrasena.setVisible(false);
        cbRangosPuntos.setVisible(false);
      }
      jbInit();
      setIconImage(GeneralTools.iconoWifin);
      this.cantidadItems = cantidadItems;
      this.idOperacion = idOperacion;
      noClientePromotor.setText(idClientePromotor.getText());
      this.idPuntosRangos = idPuntosRangos;
      this.Tipo = Tipo;
      this.idTransaccionPcp = idTransaccionPcp;

      if (idPuntosRangos != 0) {
        // JComboBox selects only an item equal to one already in its model, so this depends on how
        // beansPuntosPCP defines equality for a bean built from just an id.
        cbRangosPuntos.setSelectedItem(new beansPuntosPCP(String.valueOf(idPuntosRangos)));
      }

      // Simulate an Enter key release to load the customer data right away
      if (noClientePromotor.getText().length() > 0) {
        KeyEvent e =
          new KeyEvent(noClientePromotor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        nit_keyReleased(e);
      }
      // Centering comes last so it uses the size that jbInit set.
      FrameMain.Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();

  /**
   * Uses absolute positioning (null layout), so every control needs explicit bounds. puntosCanjear
   * and cbRangosPuntos share the same row, and only the combo is ever visible.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(null);
    setSize(new Dimension(420, tam));

    noClientePromotor.setBounds(new Rectangle(125, 5, 260, 20));
    noClientePromotor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    noClientePromotor.setHorizontalAlignment(SwingConstants.CENTER);
    noClientePromotor.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        nit_keyReleased(e);
      }
    });
    jLabel1.setText("No.Tarjeta PCP:");
    jLabel1.setBounds(new Rectangle(5, 10, 115, 15));
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    puntosAcumulados.setBounds(new Rectangle(125, 30, 120, 20));
    puntosAcumulados.setFont(new Font("Tahoma", Font.PLAIN, 13));
    puntosAcumulados.setHorizontalAlignment(SwingConstants.CENTER);
    puntosAcumulados.setEditable(false);
    // A read-only field still receives key events, so Enter here repeats the customer lookup.
    puntosAcumulados.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        nit_keyReleased(e);
      }
    });
    jLabel2.setText("Puntos Acumulados:");
    jLabel2.setBounds(new Rectangle(5, 35, 120, 15));
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    puntosCanjear.setBounds(new Rectangle(125, 55, 120, 20));
    puntosCanjear.setFont(new Font("Tahoma", Font.PLAIN, 13));
    puntosCanjear.setHorizontalAlignment(SwingConstants.CENTER);
    puntosCanjear.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        puntosCanjear_keyReleased(e);
      }
    });
    jLabel3.setText("Puntos a Canjear:");
    jLabel3.setBounds(new Rectangle(5, 60, 105, 15));
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    contrasena.setBounds(new Rectangle(125, 80, 170, 20));
    contrasena.setFont(new Font("Tahoma", Font.PLAIN, 13));
    contrasena.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        contrasena_keyReleased(e);
      }
    });
    jLabel5.setText("Contraseña:");
    jLabel5.setBounds(new Rectangle(5, 85, 105, 15));
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cbRangosPuntos.setBounds(new Rectangle(125, 55, 260, 20));
    getContentPane().add(cbRangosPuntos, null);
    getContentPane().add(jLabel5, null);
    getContentPane().add(contrasena, null);
    getContentPane().add(jLabel3, null);
    getContentPane().add(puntosCanjear, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(puntosAcumulados, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(noClientePromotor, null);
  }

  /**
   * Looks up the customer by the card number typed into a password field. An empty or null id
   * counts as not found, stores "0" as the customer number and shows a message. A found customer
   * fills the accumulated points, the points exchange rate and the customer number.
   */
  private void nit_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      beansDatosClientePromotor idCliente =
        FrameMain.Gt.buscarNumeroClientePromotor(GeneralTools.ConvertPassword(noClientePromotor.getPassword()));
      if (idCliente.getIdCliente() != null && !idCliente.getIdCliente().equals("")) {
        puntosAcumulados.setText(Double.toString(idCliente.getPuntos()));
        puntosCanjear.grabFocus();
        puntosCanjear.setSelectionStart(0);
        tipoCambio.setText(Double.toString(idCliente.getTipoCambioPuntos()));
        idClientePromotor.setText(idCliente.getNoClientePromotor());
      }
      else {
        idClientePromotor.setText("0");
        FrameMain.Ap.GetMessage("El cliente no existe.", 1, "");
      }
    }
  }

  /**
   * Expects puntosCanjear to hold the range's points; contrasena_keyReleased sets it just before
   * calling this method. Thousands separators are stripped before parsing, so "1,250" is read as
   * 1250.
   */
  private void agregarProducto() {
    if (Double.parseDouble(puntosAcumulados.getText().replaceAll(",", "")) <
        Double.parseDouble(puntosCanjear.getText().replaceAll(",", ""))) {
      FrameMain.Ap.GetMessage("El monto de los puntos a canjear no puede ser mayor a los acumulados.", 1, "");
      return;
    }
    // Allows at most one redemption line per sale.
    if (FrameMain.Gt.tienePuntosParaCanjear(idOperacion)) {
      FrameMain.Ap.GetMessage("La venta ya tiene un canje de puntos agregado.", 1, "");
      return;
    }

    String sql = "";

    double totalPuntos = 0.00;
    // Type "D" posts the range's discount as a negative amount, for example a discount of 25 gives
    // totalPuntos = -25. Type "P" posts the negated unit price of the chosen product. Any other
    // type leaves totalPuntos at 0.
    switch (((beansPuntosPCP) cbRangosPuntos.getSelectedItem()).getTipo()) {
      case "D":
        totalPuntos = ((beansPuntosPCP) cbRangosPuntos.getSelectedItem()).getDescuento() * -1;
        // Discount redemptions carry no PCP transaction id, so the last parameter is bound as
        // null.
        idTransaccionPcp = null;
        break;
      case "P":
        if (idPuntosRangos == 0) {
          Ap.getMensajeError("El producto seleccionado no aplica como premio.");
          return;
        }
        if (idTransaccionPcp == null) {
          Ap.getMensajeError("Debe seleccionar el producto para la aplicación de puntos.");
          return;
        }
        if (idPuntosRangos != Integer.valueOf(((beansPuntosPCP) cbRangosPuntos.getSelectedItem()).getId())) {
          Ap.getMensajeError("El producto no aplica a esta cantidad de puntos.");
          return;
        }
        totalPuntos = precioUnitario * -1;
        break;
    }

    // The literals fix lote, purchase price, discount, exenta, expiry and equivalent code to empty
    // or zero, set units to 1 and the family to 1. The 11 placeholders are then, in order:
    // operation, branch, product, line number, sale price, gravada, user, description, IVA,
    // original price and transaction id.
    sql =
      "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE,PRECIO_VENTA_ORIGEN, ID_TRANSACCION_PCP)values(" +
      "?,?,?,?,'',0,?,0,1,0,?,?,'',?,1,?,'',?,?)";
    // The line number is the next after the sale's item count; the counter is incremented before
    // the insert runs.
    int correlativo = ++cantidadItems;

    try (PreparedStatement stmt = FrameMain.conn.prepareStatement(sql)) {
      stmt.setString(1, idOperacion);
      stmt.setObject(2, FrameMain.IdSucursal);
      stmt.setString(3, String.valueOf(GeneralTools.idProductoCajePuntos));
      stmt.setInt(4, correlativo);
      stmt.setDouble(5, totalPuntos);
      stmt.setDouble(6, totalPuntos);
      stmt.setString(7, String.valueOf(FrameMain.idUsuario));
      stmt.setString(8, "**** CANJE DE PUNTOS PCP (" + puntosCanjear.getText() + " pts.)");
      stmt.setObject(9, FrameMain.Gt.IVA);
      stmt.setDouble(10, totalPuntos);
      stmt.setString(11, idTransaccionPcp);
      stmt.executeUpdate();
    } catch (Exception ex) {
      ex.printStackTrace();
      // Clearing the flag keeps the password handler from closing the dialog after a failed
      // insert.
      redimio = false;
      Ap.getMensajeError("No se pudo registrar el canje de puntos.");
    }
  }

  private void puntosCanjear_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      contrasena.grabFocus();
      contrasena.setSelectionStart(0);
    }
  }

  /**
   * Order matters here. A customer must be loaded, the points must cover the selected range, and
   * puntosCanjear is filled before agregarProducto reads it. The password must also map to a user
   * holding option "275".
   */
  private void contrasena_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (puntosAcumulados.getText().trim().isEmpty()) {
        Ap.getMensajeError("Debe ingresar un cliente válido.");
        return;
      }
      // For example, 800 accumulated points against a 1000-point range stops here with a message.
      if (Double.valueOf(puntosAcumulados.getText()) < ((beansPuntosPCP) cbRangosPuntos.getSelectedItem()).getCantidadPuntos()) {
        Ap.getMensajeError("No cuenta con los puntos suficientes para redimir este premio.");
        return;
      }
      puntosCanjear.setText(String.valueOf(((beansPuntosPCP) cbRangosPuntos.getSelectedItem()).getCantidadPuntos()));

      String idUsuario = Gt.buscarUsuarioPorContrasena(FrameMain.conn, contrasena);
      if (!FrameMain.s.ValidarOpcion("275", idUsuario, FrameMain.conn, false, true)) {
        return;
      }
      redimio = true;
      agregarProducto();
      if (!redimio) {
        return;
      }
      // Disposing ends the modal wait in the caller.
      dispose();
    }
  }
}
