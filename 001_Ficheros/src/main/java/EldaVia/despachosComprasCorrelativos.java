/*
 * Shows a small dialog that edits a prefix and a starting serial number in two text fields owned
 * by the caller. The dialog keeps those same JTextField objects and places them in its own panel,
 * so whatever the user types is already in the caller's fields when the dialog closes. Asignar
 * just closes the dialog. Closing the window instead clears serieInicio first, so an empty serial
 * tells the caller nothing was assigned.
 */
package EldaVia;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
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

public class despachosComprasCorrelativos extends JDialog
{
  private GeneralTools Gt = new GeneralTools ();
  private Icon correlativos = new ImageIcon(getClass().getResource("Images/text_sum.png"));

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  /**
   * The field initializers' JTextFields are replaced by the caller's fields in the constructor
   * before jbInit uses them.
   */
  private JTextField serieInicio = new JTextField();
  private JTextField prefijo = new JTextField();

  public despachosComprasCorrelativos(Frame parent, String title, boolean modal,JTextField serieInicio,JTextField prefijo) 
  {
    super(parent, title, modal);
    try 
    {
    	this.serieInicio = serieInicio;
    	this.prefijo = prefijo;
        jbInit();
      	setResizable(false);
      	Gt.centerFrame(this);
      	this.setIconImage(GeneralTools.iconoWifin);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(351, 130));
    this.setTitle("Asignacion de Serie de Inicio");
    this.addWindowListener(new WindowAdapter() {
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
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);   
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener() 
    {

      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText("Serie de Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    serieInicio.setFont(new Font("Tahoma", Font.PLAIN, 13));
    prefijo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Adding the caller's fields here takes them out of any container they were in before, since a
    // Swing component has only one parent.
    jPanel1.add(prefijo, new XYConstraints(98, 3, 50, 20));
    jPanel1.add(serieInicio, new XYConstraints(153, 3, 165, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 8, 95, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel1, null);

  }

  /**
   * Keeps the typed text as it is; the caller reads the values from its own fields after the
   * dialog returns.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
	  dispose();
  }

  private void this_windowClosing(WindowEvent e) {
	  // An empty serial is how closing the window is told apart from pressing Asignar.
	  serieInicio.setText("");
	  dispose();
  }
}
