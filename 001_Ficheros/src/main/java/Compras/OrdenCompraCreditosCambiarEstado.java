/*
 * A modal dialog that changes the paid state and credit payment date of one operation in
 * far_operaciones. The constructor stores the operation id and connection, builds the fixed
 * layout, fills the state combo and preselects the state it was given. Choosing the state "S"
 * enables the date picker, and any other state disables it. On Save, the dialog checks the input,
 * writes the selected state's id and the date (or an empty string) in a single update, and closes
 * only if the update succeeds.
 */
package Compras;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class OrdenCompraCreditosCambiarEstado extends JDialog 
{
   private JPanel jPanel1 = new JPanel();
   private JButton jButton1 = new JButton();
   private XYLayout xYLayout1 = new XYLayout();
   private JLabel jLabel1 = new JLabel();
   /**
    * Items are beansGenericoString; the id of the selected item is the value written to the pagado
    * column.
    */
   private JComboBox<beansGenericoString> cmbEstado = new JComboBox<>();
   private ApplicationMessages Ap = new ApplicationMessages();
   private GeneralTools Gt = new GeneralTools();
   /**
    * Key of the single far_operaciones row this dialog updates; it is set once in the constructor
    * and bound as the third update parameter.
    */
   private String idOperacion = "";
   private Connection conn=null;
   private Icon pendientesIcon = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
   private JDateChooser fechaPago = new JDateChooser();
   private JLabel jLabel2 = new JLabel();
   private Combos combos = new Combos();
   public OrdenCompraCreditosCambiarEstado(Frame parent, String title, boolean modal,
        Connection conn, String idOperacion,
        String estado) 
   {
       super(parent, title, modal);
       try 
       {
           this.idOperacion = idOperacion;
           this.conn = conn;
           // The combo's action listener is attached here, before the combo is filled, so the
           // selection made below also runs the listener that enables or disables the date.
           jbInit();
           this.setResizable(false);
           Gt.centerFrame(this);
           combos.getEstadosCreditos(cmbEstado);
           // The preselection uses a new bean carrying only the id. For a non-editable JComboBox,
           // an item is selected only if a listed item equals this object; otherwise the current
           // selection stays.
           cmbEstado.setSelectedItem(new beansGenericoString(estado,""));
           
           this.setIconImage(GeneralTools.iconoWifin);
       } 
       catch (Exception e) 
       {
           e.printStackTrace();
       }
   }
   
   private void jbInit() throws Exception 
   {
       this.setSize(new Dimension(307, 189));
       // With a null layout, the panel and button are placed by the absolute bounds set below.
       this.getContentPane().setLayout(null);
       this.setTitle("Actualizando Estado");
       jPanel1.setBounds(new Rectangle(5, 5, 290, 85));
       jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
       jPanel1.setLayout(xYLayout1);
       jButton1.setText("Guardar");
       jButton1.setBounds(new Rectangle(5, 95, 290, 55));
       jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
       jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
       jButton1.setIcon(pendientesIcon);
       jButton1.setMargin(new Insets(2, 2, 2, 2));
       jButton1.addActionListener(new java.awt.event.ActionListener() 
       {
           public void actionPerformed(ActionEvent e) 
           {
               jButton1_actionPerformed(e);
           }
       });
       jButton1.addKeyListener(new java.awt.event.KeyAdapter() 
       {
           public void keyReleased(KeyEvent e) 
           {
               jButton1_keyReleased(e);
           }
       });
       jLabel1.setText("Estado:");
       jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       cmbEstado.setFont(new Font("Tahoma", Font.PLAIN, 13));
       cmbEstado.addActionListener(new java.awt.event.ActionListener() 
       {
           public void actionPerformed(ActionEvent e) 
           {
               jComboBox1_actionPerformed(e);
           }
       });
       // The date starts disabled and is enabled only by the state combo's listener.
       fechaPago.setEnabled(false);
       fechaPago.setDateFormatString("dd/MM/yyyy");
       jLabel2.setText("Fecha de Pago:");
       jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
       jPanel1.add(jLabel2, new XYConstraints(8, 38, 100, 15));
       jPanel1.add(fechaPago, new XYConstraints(103, 33, 170, 20));
       jPanel1.add(cmbEstado, new XYConstraints(103, 8, 170, 20));
       jPanel1.add(jLabel1, new XYConstraints(8, 13, 70, 15));
       this.getContentPane().add(jButton1, null);
       this.getContentPane().add(jPanel1, null);
   }

   private void jButton1_keyReleased(KeyEvent e) 
   {
       // Pressing Enter on the focused button acts like a click.
       if(e.getKeyCode()==KeyEvent.VK_ENTER)
           this.jButton1.doClick();
   }

   private void jButton1_actionPerformed(ActionEvent e) 
   {
       String valor = "";
       // Index 0 is treated as "no state chosen", so the first entry the combo is filled with can
       // never be saved.
       if(this.cmbEstado.getSelectedIndex() == 0)
       {
           Ap.GetMessage("Debe de seleccionar un estado a editar.", 
                         1,"");
           return;
       }
       // A date is required only while the picker is enabled, that is, while state "S" is
       // selected.
       if(fechaPago.isEnabled() && fechaPago.getDate() == null)
       {
           Ap.GetMessage("Debe de seleccionar la fecha.", 
                         1,"");
           return;
       }
       String sql = "update far_operaciones set pagado = ?, "+
                    "fecha_pago_credito = ? " +
                    "where id_operacion = ?";
       try (PreparedStatement stmt = conn.prepareStatement(sql))
       {
           stmt.setString(1,((beansGenericoString)cmbEstado.getSelectedItem()).getId());
           // An enabled date is sent as text formatted year/month/day, such as four digits, two
           // digits and two digits joined by slashes. A disabled picker sends an empty string, so
           // saving any state other than "S" also overwrites fecha_pago_credito.
           stmt.setString(2, fechaPago.isEnabled() ? 
                          GeneralTools.convertDateToString(fechaPago.getDate(), "yyyy/MM/dd") : "");
           stmt.setString(3,idOperacion);
           stmt.executeUpdate();
           stmt.close();
           // The dialog is disposed only after executeUpdate returns; on an exception it stays
           // open with the user's choices.
           this.dispose();
       }
       catch(Exception ex)
       {
           // Any failure from preparing, binding or executing the update ends here and is shown to
           // the user.
           Ap.getMensajeError(ex.toString());
       }
   }

   private void jComboBox1_actionPerformed(ActionEvent e) 
   {
           // The payment date only applies when the state is "S" (paid)
           if("S".equals(((beansGenericoString)cmbEstado.getSelectedItem()).getId()))
               fechaPago.setEnabled(true);
           else
               fechaPago.setEnabled(false);
       
   }
}
