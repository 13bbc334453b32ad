/*
 * Shows a fixed-size, non-resizable dialog laid out by absolute coordinates: a framed upper panel
 * holding one image label, an etched lower panel with five stacked text lines, and a button that
 * disposes the dialog. The no-argument constructor builds the dialog through the three-argument
 * one and only then passes it to FrameMain.Gt.centerFrame, so that call sees the final size.
 */
package Farmacias;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class About extends JDialog {
    /**
     * The image is looked up relative to this class's package; a missing resource makes
     * getResource return null, and the ImageIcon construction then fails while fields are
     * initialized, outside the constructor's try block.
     */
    Icon icono=new ImageIcon(getClass().getResource("Imagenes/ws.jpg"));
   private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
 
  private JButton jButton1 = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
 
  private JLabel jLabel6 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private PaneLayout paneLayout1 = new PaneLayout();

  /**
   * A null owner, an empty title and false make this dialog modeless, so the caller keeps running
   * after showing it.
   */
  public About() {
    this(null, "", false);
    FrameMain.Gt.centerFrame(this);
  }

  public About(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    // Any exception from jbInit is printed and swallowed, which can leave the dialog only partly
    // built.
    try {
      jbInit();
      setResizable(false);
      jButton1.grabFocus();

      
    }
    catch(Exception e) {
      e.printStackTrace();
    }

  }
  //Component initialization
  private void jbInit() throws Exception  {
   
    this.setSize(new Dimension(305, 350));
    // With no layout manager, every child needs explicit bounds: the image panel spans y 5 to 155,
    // the text panel 160 to 270, and the button 280 to 305, inside the 350-pixel-high window.
    this.getContentPane().setLayout(null);
    jPanel2.setBounds(new Rectangle(5, 160, 290, 110));
    jPanel2.setLayout(xYLayout1);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Aceptar");
    jButton1.setBounds(new Rectangle(85, 280, 120, 25));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel2.setText("Sistema de Facturación e Inventario");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Versión 3.0");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Desarrollado por: NORTESOFT S.A. DE C.V.");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setToolTipText(null);
    jLabel5.setText("Junio 2016");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel6.setText("www.nortesoft.example");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 290, 150));
    jPanel1.setBackground(SystemColor.window);
    jPanel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel1.setLayout(paneLayout1);
    jLabel1.setText("jLabel1");
      jLabel1.setIcon(icono);
  // Each line sits at x 5 with a 20-pixel step, from y 5 for jLabel2 down to y 85 for jLabel6, and
  // only jLabel4 gets the wider 285-pixel width.
  jPanel2.add(jLabel6, new XYConstraints(5, 85, 225, 15));
    jPanel2.add(jLabel5, new XYConstraints(5, 65, 225, 15));
    jPanel2.add(jLabel4, new XYConstraints(5, 45, 285, 15));
    jPanel2.add(jLabel3, new XYConstraints(5, 25, 225, 15));
    jPanel2.add(jLabel2, new XYConstraints(5, 5, 225, 15));

    // As the root pane with weight 1.0, the single label fills the whole panel and renders both
    // its icon and its text.
    jPanel1.add(jLabel1, new PaneConstraints("jLabel1", "jLabel1", "Root", 1.0f));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel2, null);
  }

  //Close the dialog
  private void jButton1_actionPerformed(ActionEvent e) {
    dispose();
  }

}
