/*
 * A modal-capable dialog for adding one payment-method row to a credit profile. Its payment-method
 * names are read from far_formas_pago. The caller passes in three vectors that the dialog keeps by
 * reference. When the user presses the button, the inputs are checked in a fixed order and the row
 * is appended to those vectors, so the caller sees the new entry after the dialog closes. Combo
 * listeners lock or unlock the two text fields depending on the current selection.
 */
package Configuraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class PerfilesCrediticiosFormasPago extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JComboBox cmbFormaPago = new JComboBox();
    private JTextField txtDiasCredito = new JTextField();
    private JTextField txtLimiteCredito = new JTextField();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton btnGuardar = new JButton();
    private String IdPerfil="";
    private Connection conn=null;
    GeneralTools Gt = new GeneralTools();
    /**
     * These three vectors are replaced by the constructor arguments, so the empty instances
     * created here are discarded. fp receives four strings per added row, fpId receives one id per
     * row, and fp1 supplies ids in combo order.
     */
    public Vector fp = new Vector();
    public Vector fp1 = new Vector();
    public Vector fpId = new Vector();
    private JComboBox cmbLimiteCredito = new JComboBox();
    ApplicationMessages Apm = new ApplicationMessages();
    private JLabel jLabel4 = new JLabel();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));




    /**
     * Any exception during setup is printed and swallowed, so the dialog is still returned even if
     * it is partly built. centerFrame runs after jbInit because jbInit sets the size it centres
     * on.
     */
    public PerfilesCrediticiosFormasPago(Frame parent, String title, boolean modal, Connection conn, String IdPerfil, Vector fp, Vector fp1, Vector fpId)
    {
          super(parent, title, modal);
          try
          {
              this.conn=conn;
              this.IdPerfil=IdPerfil;
              this.fp=fp;
              this.fp1 =fp1;
              this.fpId=fpId;
              jbInit();
              setResizable(false);
              LoadFormasPago();
              Gt.centerFrame(this);
          
              // Adding the first item to the empty combo selects it and fires the listener with
              // index 0. That locks the amount field at "0.00" until "Si" is chosen.
              cmbLimiteCredito.addItem("");
              cmbLimiteCredito.addItem("No");
              cmbLimiteCredito.addItem("Si");
          
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
    }

    /**
     * Inserts a blank placeholder at index 0 before the database rows. As a result, combo index i
     * corresponds to the query's row i-1, and index 0 means "nothing chosen". On a query error the
     * stack trace is printed and the combo keeps only what was loaded so far.
     */
    private void LoadFormasPago() {
        cmbFormaPago.addItem("");
        String sql="SELECT id_forma_pago,nombre_forma_pago FROM far_formas_pago";
        try{            
            Statement stmt = conn.createStatement ();            
            ResultSet rs=stmt.executeQuery(sql);
            while (rs.next()) {
                cmbFormaPago.addItem(rs.getString("nombre_forma_pago"));
            }
            rs.close();
            stmt.close();                        
        }catch(Exception ex){
        ex.printStackTrace();
        }
    }

    /**
     * Re-checks the selection and both text fields before appending, so nothing is added when any
     * of them is empty.
     */
    private void CargarVectores(){
        
        if(cmbFormaPago.getSelectedIndex()!=0 && txtDiasCredito.getText().length()>0 && txtLimiteCredito.getText().length()>0 && cmbFormaPago.getSelectedIndex()!=0)
        {
            fp.addElement(cmbFormaPago.getSelectedItem());
            // Subtracts 1 to skip the blank placeholder. For example, selecting combo index 3
            // takes fp1.get(2). This relies on fp1 listing ids in the same order the query
            // returned the names.
            fpId.addElement(fp1.get(cmbFormaPago.getSelectedIndex()-1));
            fp.addElement(txtDiasCredito.getText());                        
            fp.addElement(cmbLimiteCredito.getSelectedItem().toString());                        
            // The amount is parsed as a double and reformatted with the "#.##" pattern before it
            // is stored as the fourth string of the row.
            fp.addElement(GeneralTools.FormatValue("#.##",Double.parseDouble(txtLimiteCredito.getText())));
        LimpiarCampos();    
        }
            
    }
    
    /**
     * Selecting index 0 on both combos also fires their listeners, which lock the text fields
     * again.
     */
    private void LimpiarCampos(){
        cmbFormaPago.setSelectedIndex(0);
        txtDiasCredito.setText("");
        txtLimiteCredito.setText("");                                                                
        cmbLimiteCredito.setSelectedIndex(0);
    }

    /**
     * The content pane uses absolute positioning via a null layout, and both panels place their
     * children with fixed XY constraints. The cmbFormaPago listener is attached here, before
     * LoadFormasPago runs, so adding the placeholder fires it once.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(325, 207));
        this.getContentPane().setLayout(null);
        this.setTitle("Formas Pago");
        jPanel1.setBounds(new Rectangle(5, 5, 305, 115));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Forma Pago:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Días de Crédito:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Límite de Crédito:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cmbFormaPago.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cmbFormaPago.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cmbFormaPago_itemStateChanged(e);
            }
        });
        // Both text fields start read-only with default values. They become editable only through
        // the combo listeners.
        txtDiasCredito.setText("0");
        txtDiasCredito.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtDiasCredito.setEditable(false);
        txtLimiteCredito.setText("0.00");
        txtLimiteCredito.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtLimiteCredito.setEditable(false);
        jPanel2.setBounds(new Rectangle(5, 125, 305, 45));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        btnGuardar.setText("Ingresar");
        btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnGuardar.setIcon(Ok);
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        cmbLimiteCredito.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cmbLimiteCredito.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cmbLimiteCredito_itemStateChanged(e);
            }
        });
        jLabel4.setText("Monto ($):");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jLabel4, new XYConstraints(3, 83, 70, 15));
        jPanel1.add(cmbLimiteCredito, new XYConstraints(113, 58, 45, 20));
        jPanel1.add(txtLimiteCredito, new XYConstraints(113, 83, 100, 20));
        jPanel1.add(txtDiasCredito, new XYConstraints(113, 33, 45, 20));
        jPanel1.add(cmbFormaPago, new XYConstraints(113, 8, 175, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 110, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 91, 14));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 72, 14));
        jPanel2.add(btnGuardar, new XYConstraints(100, 8, 100, 25));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Validation runs in order: payment method chosen, days not empty, limit option chosen, amount
     * not empty, days numeric, amount a valid currency value. The first failure shows a message
     * and returns with the dialog still open. Only a full pass appends the row and disposes the
     * dialog.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) {        
        if(cmbFormaPago.getSelectedIndex()==0){
            Apm.GetMessage("Debe seleccionar una forma de pago!",1,"Error");
            return;
        }
        
        if(txtDiasCredito.getText().length()==0){
            Apm.GetMessage("Debe completar el campo días de crédito!",1,"Error");
            return;
            
        }
        
        // Index 0 is the blank entry added in the constructor, so this rejects the case where
        // neither "No" nor "Si" was picked.
        if(cmbLimiteCredito.getSelectedIndex()==0){
            Apm.GetMessage("Debe seleccionar una forma de pago!",1,"Error");
            return;
        }
        
        if(txtLimiteCredito.getText().length()==0){
            Apm.GetMessage("Debe completar el campo límite de crédito!",1,"Error");
            return;
            
        }        
        
        if(!Gt.IsNumber(txtDiasCredito.getText())){
                Apm.GetMessage("Valor de Desde debe ser número entero!",1,"Error");
                return;
        }
        
        if(!Gt.IsCurrency(txtLimiteCredito.getText())){
                Apm.GetMessage("Valor de Desde debe ser número decimal!",1,"Error");
                return;
        }
        
        CargarVectores();
        this.dispose();
    }

    /**
     * Only combo index 2, the second row returned by the query, makes the days field editable. Any
     * other choice locks it and resets it to "0", discarding whatever was typed.
     */
    private void cmbFormaPago_itemStateChanged(ItemEvent e) {
        if(cmbFormaPago.getSelectedIndex()==2)
        {
            txtDiasCredito.setEditable(true);
        }
        else
        {
            txtDiasCredito.setEditable(false);
            txtDiasCredito.setText("0");
        }
    }

    /**
     * Indices 0 (blank) and 1 ("No") lock the amount at "0.00". Index 2 ("Si") unlocks it but
     * keeps the current text.
     */
    private void cmbLimiteCredito_itemStateChanged(ItemEvent e) {
        if((cmbLimiteCredito.getSelectedIndex()==1) || (cmbLimiteCredito.getSelectedIndex()==0))
        {
            txtLimiteCredito.setEditable(false);
            txtLimiteCredito.setText("0.00");  
        }
        else
        {
            txtLimiteCredito.setEditable(true);            
        }
    }
}
