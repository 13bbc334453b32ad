/*
 * Modal dialog for entering a prefix and a starting series into two text fields that belong to the
 * caller. The constructor stores the caller's fields in place of its own, so whatever is typed
 * stays in the caller's objects after the dialog closes. Pressing Asignar closes the dialog and
 * keeps both values. Closing the window instead blanks the starting series, which lets the caller
 * tell the two exits apart.
 */
package EltaDex;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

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

public class despachosCorrelativos extends JDialog {
  private GeneralTools Gt = new GeneralTools();
  /**
   * The image is looked up relative to this class's package. If it is missing, getResource returns
   * null and the ImageIcon constructor throws while the field is initialized.
   */
  private Icon correlativos = new ImageIcon(this.getClass().getResource("Images/text_sum.png"));
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTextField serieInicio = new JTextField();
  private JTextField prefijo = new JTextField();

  public despachosCorrelativos(Frame parent, String title, boolean modal, JTextField serieInicio, JTextField prefijo) {
    super(parent, title, modal);
    try  {
      // Both assignments replace the fields created by the initializers above. jbInit then lays
      // out the caller's own components.
      this.serieInicio=serieInicio;
      this.prefijo=prefijo;
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(351, 130));
    // This overrides the title passed to the constructor.
    this.setTitle("Asignacion de Serie de Inicio");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 5, 330, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton1.setText("Asignar");
    jButton1.setBounds(new Rectangle(5, 45, 60, 50));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setIcon(correlativos);
    jButton1.setMargin(new Insets( 1, 2, 1, 2 ));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText("Serie de Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    serieInicio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    prefijo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // XYConstraints are absolute x, y, width and height within jPanel1, placing the prefix at x 98
    // and the series at x 153.
    jPanel1.add(prefijo, new XYConstraints(98, 3, 50, 20));
    jPanel1.add(serieInicio, new XYConstraints(153, 3, 165, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 8, 85, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel1, null);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
      // Only disposes; the typed values already sit in the caller's fields.
      this.dispose();
  }

  private void this_windowClosing(WindowEvent e) {
      // Only the starting series is cleared. The prefix keeps whatever was typed.
      serieInicio.setText("");
      dispose();
  }
}
