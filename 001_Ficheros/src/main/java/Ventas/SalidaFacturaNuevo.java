/*
 * A modal chooser for the document type that mirrors the caller's combo box. It copies the
 * caller's items from index 1 onward under its own placeholder at index 0, so equal indexes point
 * to the same type in both combos. Accepting, by button or by Enter in the combo, requires a
 * non-placeholder choice. It then copies the chosen index back to the caller's combo, disables the
 * discount field and closes.
 */
package Ventas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidaFacturaNuevo extends JDialog {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  /**
   * The second constructor replaces this with the caller's field. With the first constructor it
   * stays a private field that is never added to the dialog.
   */
  private JTextField descuento = new JTextField();
  private JButton jButton1 = new JButton();
  private JComboBox jCombo = new JComboBox();
  private JComboBox nombreTipoDocumento = new JComboBox();
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();

  public SalidaFacturaNuevo(Frame frame, String title, boolean modal, JComboBox NombreTipoDocumento) {
    super(frame, title, modal);
    try {
      nombreTipoDocumento = NombreTipoDocumento;
      jCombo.addItem("--- Seleccione una Opcion ---");
      // Starting at 1 skips the caller's own placeholder. For example, caller items [placeholder,
      // A, B] become [own placeholder, A, B], so picking B (index 2) later selects index 2 in the
      // caller's combo.
      for (int i=1;i<NombreTipoDocumento.getItemCount();i++){
        jCombo.addItem(NombreTipoDocumento.getItemAt(i).toString());
      }
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SalidaFacturaNuevo(Frame frame, String title, boolean modal, JComboBox NombreTipoDocumento, JTextField Descuento) {
    super(frame, title, modal);
    try {
      nombreTipoDocumento = NombreTipoDocumento;
      descuento=Descuento;
      jCombo.addItem("--- Seleccione una Opcion ---");
      for (int i=1;i<NombreTipoDocumento.getItemCount();i++){
        jCombo.addItem(NombreTipoDocumento.getItemAt(i).toString());
      }
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Component initialization.
   *
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception {
    setSize(new Dimension(344, 121));
    getContentPane().setLayout(null);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jCombo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jCombo.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        nombreTipoDocumento_keyReleased(e);
      }
    });
    jLabel1.setText("Tipo de Documento:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Aceptar");
    jButton1.setBounds(new Rectangle(5, 50, 325, 35));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 5, 325, 40));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.add(jCombo, new XYConstraints(128, 8, 185, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 130, 15));
    getContentPane().add(jPanel1, null);
    getContentPane().add(jButton1, null);
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }


  private void nombreTipoDocumento_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      seleccionar();
    }
  }

  /**
   * The close button also runs this copy, even with the placeholder selected. Because of
   * DO_NOTHING_ON_CLOSE the dialog still stays open, and only seleccionar disposes it.
   */
  private void this_windowClosing(WindowEvent e) {
    nombreTipoDocumento.setSelectedIndex(jCombo.getSelectedIndex());
      // The caller's discount field becomes read-only and disabled whenever a type is applied;
      // with the first constructor this affects only the dialog's unused field.
      descuento.setEnabled(false);
      descuento.setEditable(false);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    this.seleccionar();

  }


  private void seleccionar() {
    // Index 0 is the placeholder, so only a real document type is accepted.
    if (jCombo.getSelectedIndex() > 0) {
        this_windowClosing(null);
        dispose();
    }
    else {

      Ap.GetMessage("Debe de elegir un tipo de documento.", 1, "");
      return;
    }
  }
}
