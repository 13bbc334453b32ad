/*
 * A small modal prompt that turns a typed password into a user id. On Enter it queries
 * far_usuarios for an active user with that password and writes the user's id into the JTextField
 * the caller passed in. The dialog closes only when a user is found. The window's close button
 * does nothing, so an empty field always means no match.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class SalidaFacturaContrasena extends JDialog {

  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();

  private JLabel jLabel2 = new JLabel();
  private JPasswordField contrasena = new JPasswordField();

  /**
   * Replaced in the constructor by the caller's field, so the id written here is visible to the
   * caller.
   */
  private JTextField idUsuario = new JTextField();

  public SalidaFacturaContrasena(Frame frame, String title, boolean modal, JTextField idUsuario) {
    super(frame, title, modal);
    try {
      this.idUsuario = idUsuario;
      jbInit();
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setSize(new Dimension(289, 75));
    getContentPane().setLayout(null);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jLabel2.setText("Contraseña:");
    jLabel2.setBounds(new Rectangle(10, 15, 85, 15));
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    contrasena.setBounds(new Rectangle(85, 10, 185, 20));
    contrasena.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        contrasena_keyReleased(e);
      }
    });
    getContentPane().add(contrasena, null);
    getContentPane().add(jLabel2, null);
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  private void nombreTipoDocumento_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      contrasena.setSelectionStart(0);
      contrasena.grabFocus();
    }
  }

  private void cargarVendedor() {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // Clearing first makes an empty field mean no matching active user; if several rows match,
      // the last one read wins.
      idUsuario.setText("");
      String sql = "select * from far_usuarios where contrasena = ? and ACTIVO = 'A'";

      stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, ConvertPassword(contrasena.getPassword()));
      rs = stmt.executeQuery();
      while (rs.next()) {
        idUsuario.setText(rs.getString("id_usuario"));
      }
    } catch (Exception e) {
      System.out.println(e);
    } finally {
      try {
        if (rs != null) rs.close();
      } catch (Exception e) {
        System.out.println(e);
      }
      try {
        if (stmt != null) stmt.close();
      } catch (Exception e) {
        System.out.println(e);
      }
    }

  }


  private void this_windowClosing(WindowEvent e) {

  }

  private void contrasena_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      cargarVendedor();
      if (idUsuario.getText().equals("")) {
        Ap.GetMessage("No se encontro ningun usuario.", 1, "");
        return;
      }
      dispose();
    }
  }

  /**
   * Concatenates the characters one by one, for example {'a','b'} gives "ab"; an empty array gives
   * "".
   */
  private String ConvertPassword(char[] c) {
    String s = "";
    for (int i = 0; i < c.length; i++) {
      s = s + String.valueOf(c[i]);
    }
    return s;
  }
}
