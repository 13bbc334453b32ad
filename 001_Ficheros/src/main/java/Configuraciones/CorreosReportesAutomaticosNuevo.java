/*
 * Collects a display name and a mail address for a new recipient and stores them through
 * ConfiguracionesClass.GuardarNuevoCorreo. The constructor passes parent, title and modality to
 * JDialog, keeps the connection and builds a fixed layout. The Guardar button checks both fields,
 * saves, then disposes the dialog; when shown modally, as the addresses window does, disposing
 * lets that caller resume and reload its list.
 */
package Configuraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CorreosReportesAutomaticosNuevo
    extends JDialog {
  private JTextField txtNombre = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField txtCorreo = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JButton btnGuardar = new JButton();
  private Connection conn = null;
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  private Icon guardar = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/guardar.png"));

  /**
   * Any exception during setup is only printed, so the dialog is still created.
   */
  public CorreosReportesAutomaticosNuevo(Frame parent, String title,
                                         boolean modal, Connection conn) {
    super(parent, title, modal);
    try {
      this.conn = conn;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      setIconImage(Tools.GeneralTools.iconoWifin);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The content pane uses absolute bounds, while the bordered panel uses XYLayout with each label
   * and field at fixed coordinates, the name row at y 8 and the mail row at y 33.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(380, 187));
    this.getContentPane().setLayout(null);
    txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Nombre:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(10, 10, 355, 70));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    txtCorreo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Correo:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setText("Guardar");
    btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setMargin(new Insets(2, 2, 2, 2));
    btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnGuardar.setIcon(guardar);
    btnGuardar.setBounds(new Rectangle(10, 85, 60, 55));
    btnGuardar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnGuardar_actionPerformed(e);
      }
    });
    jPanel1.add(jLabel3, new XYConstraints(8, 38, 50, 15));
    jPanel1.add(txtCorreo, new XYConstraints(63, 33, 275, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 8, 50, 15));
    jPanel1.add(txtNombre, new XYConstraints(63, 8, 275, 20));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(btnGuardar, null);
  }

  /**
   * The name only has to be non-empty, so text made of spaces passes; the mail text must pass
   * GeneralTools.validarEmail, and on either failure a message is shown and the dialog stays open
   * for correction.
   */
  private void btnGuardar_actionPerformed(ActionEvent e) {
    if (txtNombre.getText().length() == 0) {
      Apm.GetMessage("Debe completar el campo Nombre.", 1, "");
      return;
    }
    if (!Tools.GeneralTools.validarEmail(txtCorreo.getText())) {
      Apm.GetMessage("Debe completar el campo de Correo.", 1, "");
      return;
    }
    ConfiguracionesClass cc = new ConfiguracionesClass(conn);
    cc.GuardarNuevoCorreo(txtNombre.getText(),txtCorreo.getText());
    // Disposing only after the save call means a modal caller's setVisible returns once the new
    // address has been written.
    this.dispose();
  }
}
