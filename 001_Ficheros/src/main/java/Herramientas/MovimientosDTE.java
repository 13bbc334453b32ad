/*
 * Shows a modal dialog where an operator enters a transaction number, picks an operation type and
 * gives a user name and password before a follow-up dialog opens. The constructor builds the
 * layout through jbInit and then fills the type combo, whose first entry with id "0" is a
 * placeholder. Pressing Ingresar runs jButton1_actionPerformed, which checks the fields in order,
 * looks the transaction up over the shared connection and verifies the credentials. Only then does
 * it open MovimientosDTEModificar with the number, the user and the chosen type's id and name.
 * Cancelar disposes the dialog, and a key filter keeps the number field numeric.
 */
package Herramientas;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class MovimientosDTE extends JDialog{
    private JFrame Ventana = new JFrame();
    private JTextField txtIdOperacion = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Database connection received from the caller; it is used for the existence and user checks
     * and handed on to the follow-up dialog, and the shown code never closes it.
     */
    private Connection conn = null;
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    private JLabel jLabel1 = new JLabel();
    private JTextField Usuario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JComboBox<beansGenericoString> cbTipoOperacion = new JComboBox<>();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JPasswordField contrasena = new JPasswordField();
    ApplicationMessages Ap = new ApplicationMessages();
    DTETools dt = new DTETools();
    private GeneralTools Gt = new GeneralTools();
    Icon Ok= new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar= new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    FrameMain parent =null;
    public MovimientosDTE(String title, boolean modal, Connection conn, FrameMain parent) {
      super(parent, title, modal);
      try {
        this.conn=conn;
        jbInit();
          // Items are added after jbInit; the "0" placeholder goes in first, so the combo selects
          // it by default and the Ingresar handler can reject it.
          cbTipoOperacion.addItem(new beansGenericoString("0","-- Elija --"));
          cbTipoOperacion.addItem(new beansGenericoString("1","Ventas/Sujeto Excluido"));

        Gt.centerFrame(this);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    private void jbInit() throws Exception {
      // With a null layout the buttons and panel are placed by the absolute bounds set below,
      // while the panel's own children are placed by XYLayout coordinates.
      getContentPane().setLayout( null );
      setSize(new Dimension(439, 202));
      setTitle("Nuevo");
      setFont(new Font("Verdana", Font.PLAIN, 11));
      txtIdOperacion.setFont(new Font("Tahoma", Font.PLAIN , 13));
      // Every typed character in the number field passes through the digit filter before it is
      // inserted.
      txtIdOperacion.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          Campo2_keyTyped(e);
        }
      });
      
      jPanel1.setBounds(new Rectangle(5, 5, 420, 125 ));
      jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
      jPanel1.setLayout(xYLayout1);
      jButton2.setText("Cancelar");
      jButton2.setBounds(new Rectangle(320, 140, 105, 25));
      jButton2.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jButton2.setIcon(Cerrar );
      jButton2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
      jButton1.setText("Ingresar");
      jButton1.setBounds(new Rectangle(205, 140, 110, 25));
      jButton1.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jButton1.setIcon(Ok);
      jButton1.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
      cbTipoOperacion.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jLabel2.setText("Transaccion:");
      jLabel2.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jLabel1.setText("Usuario: ");
      jLabel1.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jLabel4.setText("Contrasena:");
      jLabel4.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jPanel1.add(contrasena, new XYConstraints(93, 58, 310, 20));
      jPanel1.add(jLabel4, new XYConstraints(8, 58, 85, 20));
      jPanel1.add(Usuario, new XYConstraints(93, 33, 310, 20));
      jPanel1.add(jLabel1, new XYConstraints(8, 33, 85, 20));
      jPanel1.add(jLabel2, new XYConstraints(8, 8, 85, 20));
      jPanel1.add(cbTipoOperacion, new XYConstraints(268, 8, 135, 20));
      jPanel1.add(txtIdOperacion, new XYConstraints(93, 8, 170, 20));
      getContentPane().add(jButton1, null);
      getContentPane().add(jButton2, null);
      getContentPane().add(jPanel1, null);
      // The window's close button does nothing, so in the shown code the dialog closes only
      // through Cancelar.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE );
    }
    private void jButton1_actionPerformed(ActionEvent e) {

      // Checks run in this order: empty number, placeholder type, database lookup, then
      // credentials; each failure shows a message, usually moves focus, and returns before the
      // next check.
      if(txtIdOperacion.getText().length()==0){
          Ap.GetMessage("Debe ingresar un numero de Transaccion valido.", 3, "Mensaje de Sistema");
            txtIdOperacion.grabFocus();
        return;
      }
      // The placeholder's id "0" means no type was chosen; the popup is opened so the user sees
      // the choices at once.
      if("0".equals(((beansGenericoString)cbTipoOperacion.getSelectedItem()).getId())){
          Ap.GetMessage("Debe seleccionar un tipo de operacion.", 3, "Mensaje de Sistema");
            cbTipoOperacion.grabFocus();
            cbTipoOperacion.showPopup();
        return;
      }
        // The lookup uses the typed number together with the selected type id, for example number
        // "1234" with type "1".
        if(!dt.existeOperacionDTE(conn, txtIdOperacion.getText(), ((beansGenericoString)cbTipoOperacion.getSelectedItem()).getId())){
          Ap.GetMessage("La Transaccion no fue encontrada en el DTE.", 3, "Mensaje de Sistema");
            txtIdOperacion.grabFocus();
        return;
      }

      // Credentials are read straight from the two fields; on failure no dialog opens and focus is
      // left where it was.
      if(!Gt.VerificarUsuario(conn, Usuario, contrasena)){
        Ap.GetMessage("El usuario no es valido.", 1,"");
        return;
      }
        (new MovimientosDTEModificar("Modificar", true, conn, this, txtIdOperacion.getText(), Usuario.getText(),  ((beansGenericoString)cbTipoOperacion.getSelectedItem()).getId(), ((beansGenericoString)cbTipoOperacion.getSelectedItem()).getNombre())).setVisible(true);
        
    }
    private void jButton2_actionPerformed(ActionEvent e) {
      Ventana.setEnabled(true);
      this.dispose();
    }
  // Only digits and backspace are accepted
  private void Campo2_keyTyped(KeyEvent e)
  {
      int key = e.getKeyChar();
      // Example: typing '7' gives code 55, which lies within 48..57 and is kept; typing 'a' gives
      // 97, so the event is consumed and never reaches the field.
      boolean numeros = key >=48 && key <=57 || key==8;
      if(!numeros) e.consume();

  }
    
}
