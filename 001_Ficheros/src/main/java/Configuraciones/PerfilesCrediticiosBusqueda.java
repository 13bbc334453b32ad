/*
 * Modal name-entry dialog that lays out a text field handed in by its caller, so anything typed
 * stays in the caller's object. Pressing Enter in the field or clicking Buscar only disposes of
 * the dialog and leaves the text in place.
 */
package Configuraciones;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class PerfilesCrediticiosBusqueda extends JDialog {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField txtBuscNombre = new JTextField();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();

  public PerfilesCrediticiosBusqueda() {
  }

  /**
   * The field is swapped in before jbInit, so the caller's own field gets the font, the Enter
   * listener and its place in the panel; with the no-argument constructor, jbInit never runs and
   * nothing is laid out.
   */
  public PerfilesCrediticiosBusqueda(Frame parent, String title, boolean modal,
                                     JTextField txtBuscNombre) {
    super(parent, title, modal);
    try {
      this.txtBuscNombre = txtBuscNombre;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(331, 135));
    this.getContentPane().setLayout(null);
    jPanel1.setBounds(new Rectangle(5, 5, 310, 45));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 55, 310, 40));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtBuscNombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtBuscNombre.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Nombre_keyReleased(e);
      }
    });
    jButton1.setText("Buscar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel2.add(jButton1, new XYConstraints(101, 5, 105, 25));
    this.getContentPane().add(jPanel2, null);
    jPanel1.add(txtBuscNombre, new XYConstraints(50, 10, 245, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 15, 90, 15));
    this.getContentPane().add(jPanel1, null);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Only closes the dialog, which ends a modal setVisible(true) call and leaves the typed text
    // in the caller's field.
    this.dispose();
  }

  private void Nombre_keyReleased(KeyEvent e) {
    // VK_ENTER is a static constant, so reading it through the event object gives the same value
    // as KeyEvent.VK_ENTER; every other key is ignored.
    if(e.getKeyCode()==e.VK_ENTER){
      this.dispose();
    }
  }
}
