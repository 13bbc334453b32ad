/*
 * A Swing window for editing the single SMTP settings row with id 1 in far_smtp_config. The
 * constructor builds the form, then fills it from that row. The save button checks the server,
 * port and address before writing the row back. The test button starts a thread that saves the
 * form as it stands and then sends a test message to the entered address, reporting progress in
 * the log label. Every handler reads and writes the same form fields and uses the shared
 * FrameMain.conn connection.
 */
package Configuraciones;

import Farmacias.FrameMain;

import Tools.GeneralTools;
import Tools.mailClass;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class configuracionServidorSmtp extends JFrame
{
  public configuracionServidorSmtp()
  {
    // The order matters: jbInit sets the size, which centerFrame needs, and it creates the
    // components that loadData fills. Any failure here is only printed, so the window may still
    // open, empty.
    try
    {
      jbInit();
      this.setResizable(false);
      FrameMain.Gt.centerFrame(this);
      loadData();
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    // With a null layout, each component added to the content pane is placed by its setBounds
    // rectangle. Top to bottom the 442x355 window holds the tab (y 5 to 195), the test button (200
    // to 245), the save button (250 to 295) and the log label (300).
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(442, 355));
    this.setTitle("Configuracion de Servidor de Correo");
    jLabel1.setText("Servidor SMTP:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    smtp.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane1.setBounds(new Rectangle(5, 5, 425, 190));
    jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Inside the tab, XYLayout positions each field at the XYConstraints given when it is added
    // below (x, y, width, height).
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    puerto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    puerto.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jTextField2_actionPerformed(e);
        }
      });
    correo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    contrasena.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Puerto:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Correo:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Contraseña:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("   Guardar Configuracion");
    jButton1.setBounds(new Rectangle(5, 250, 425, 45));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(icon);
    jButton1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    ssl.setText("Certificado de Seguridad (SSL)");
    ssl.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    ttls.setText("Protocolos de comunicación (TTLS)");
    ttls.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    ttls.setActionCommand("");
    jButton2.setText("   Enviar Correo de Prueba");
    jButton2.setBounds(new Rectangle(5, 200, 425, 45));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon(send);
    jButton2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
    log.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    log.setBounds(new Rectangle(5, 300, 520, 15));
    jPanel1.add(ttls, new XYConstraints(3, 138, 330, 15));
    jPanel1.add(ssl, new XYConstraints(3, 113, 330, 15));
    jPanel1.add(jLabel4, new XYConstraints(3, 88, 95, 15));
    jPanel1.add(jLabel3, new XYConstraints(3, 63, 95, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 95, 15));
    jPanel1.add(contrasena, new XYConstraints(93, 83, 310, 20));
    jPanel1.add(correo, new XYConstraints(93, 58, 310, 20));
    jPanel1.add(puerto, new XYConstraints(93, 33, 65, 20));
    jPanel1.add(smtp, new XYConstraints(93, 8, 310, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 95, 15));
    jTabbedPane1.addTab("Configuracion de Servidor de Correo", jPanel1);
    this.getContentPane().add(log, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jTabbedPane1, null);
  }
  private JLabel jLabel1 = new JLabel();
  private JTextField smtp = new JTextField();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField puerto = new JTextField();
  private JTextField correo = new JTextField();
  private JPasswordField contrasena = new JPasswordField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton1 = new JButton();
  private ImageIcon icon = new ImageIcon(getClass().getResource(FrameMain.Gt.IMAGEN_GUARDAR));
  private ImageIcon send = new ImageIcon(getClass().getResource("Imagenes/mail_forward.png"));
  private JCheckBox ssl = new JCheckBox();
  private JCheckBox ttls = new JCheckBox();
  private JButton jButton2 = new JButton();
  private JLabel log = new JLabel();
  /**
   * Fills the form from row id 1. If the query returned several rows, the last one read would win.
   * A checkbox is only ever switched on, when its column holds exactly "Si", so it keeps its
   * starting state otherwise. Errors are shown through GetMessage rather than thrown.
   */
  private void loadData()
  {
    String sql = "select * from far_smtp_config where id = 1";
    Statement stmt = null;
    ResultSet rs = null;
    try
        {
          stmt = FrameMain.conn.createStatement();
          rs = stmt.executeQuery(sql);
          while (rs.next())
              {
                smtp.setText(rs.getString("smtp"));
                puerto.setText(rs.getString("puerto"));
                correo.setText(rs.getString("correo"));
                contrasena.setText(rs.getString("contrasena"));
                if(rs.getString("P_ssl").equals("Si"))
                  this.ssl.setSelected(true);
                if(rs.getString("P_ttls").equals("Si"))
                  this.ttls.setSelected(true);
              }
          // These closes run on success, and the finally block repeats them so the statement and
          // result set are also released when an exception skips this point.
          rs.close();
          stmt.close();
        }
    catch(Exception e)
        {
          FrameMain.Ap.GetMessage(e.toString(),1,"");
        }
    finally
        {
          try { if (rs != null) rs.close(); } catch (Exception ex) {}
          try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
        }
  }
  /**
   * Writes every form field back to row id 1. This is an update only, so if that row does not
   * exist nothing is stored, yet "Datos guardados." is still shown.
   */
  private void saveData()
  {
      PreparedStatement stmt = null;
      try
      {
        String sql = "update far_smtp_config set smtp = ?,puerto = ?,P_ssl = ?,P_ttls = ?,correo = ?,contrasena = ? "+
          "where id = 1";
        stmt = FrameMain.conn.prepareStatement(sql);
        stmt.setString(1, smtp.getText());
        stmt.setString(2, this.puerto.getText());
        // The checkboxes are stored as "Si"/"No", the same values loadData compares against when
        // restoring them.
        stmt.setString(3, ssl.isSelected()?"Si":"No");
        stmt.setString(4, ttls.isSelected()?"Si":"No");
        stmt.setString(5, this.correo.getText());
        // The password is read as a char array from the password field and passed through
        // GeneralTools.ConvertPassword before it is stored.
        stmt.setString(6, GeneralTools.ConvertPassword(this.contrasena.getPassword()));
        System.out.println(sql);
        stmt.executeUpdate();
        stmt.close();
        FrameMain.Ap.GetMessage("Datos guardados.",1,"");
      }
    catch(Exception e)
      {
        FrameMain.Ap.GetMessage(e.toString(),1,"");
      }
    finally
      {
        // Closes the statement even when executeUpdate throws. On success it was already closed
        // above.
        try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
      }
  }
  private void jTextField2_actionPerformed(ActionEvent e)
  {
  }
  /**
   * The checks run in order and stop at the first failure, each showing its own message, so
   * saveData is reached only when all three pass. An empty server name fails the first check; a
   * port such as "abc" fails the second if isIntegerByJava rejects it.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    if(this.smtp.getText().length()==0)
     {
       FrameMain.Ap.GetMessage("Debe de digitar el servidor smtp.",1,"");
       return;
     }
    if(!FrameMain.Gt.isIntegerByJava(this.puerto.getText()))
    {
      FrameMain.Ap.GetMessage("El Puerto no es valido.",1,"");
      return;
    }
    if(!GeneralTools.validarEmail(this.correo.getText()))
    {
      FrameMain.Ap.GetMessage("El correo no es valido.",1,"");
      return;
    }
    saveData();
  }
  /**
   * The send runs on its own thread, so the window's event handling does not wait for the mail
   * exchange.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    enviarEmail ee = new enviarEmail();
    ee.start();
  }
  /**
   * Inner class, so it reaches the outer form's fields and saveData directly.
   */
  public class enviarEmail extends Thread
  {
    enviarEmail()
    {
    }
    public void run()
    {
      try
      {
        // Disabling the button keeps a second test send from starting while this one runs. Both
        // the success and exception paths turn it back on.
        jButton2.setEnabled(false);
        // The form is stored first, whatever its state. The save button's field checks are not
        // applied on this path.
        saveData();
        mailClass m = new mailClass(FrameMain.conn);
        // The recipient is the configured sender address itself. The attachment list is empty, and
        // the log label is handed to mailClass along with the connection.
        m.sendSSLMessage(new String[]{correo.getText()},new ArrayList(),"Envio de Prueba","Si recibio este correo, es porque la configuracion es la correcta.",log);
        FrameMain.Ap.GetMessage("El correo ha sido enviado a "+correo.getText(),3,"");
        jButton2.setEnabled(true);
      }
    catch(Exception e)
     {
        e.printStackTrace();
        FrameMain.Ap.GetMessage(e.toString(),1,"");
        jButton2.setEnabled(true);
     }
    }
  }
}
