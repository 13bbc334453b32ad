/*
 * Lets the user choose a bank for a cheque payment and writes the chosen bank id back into a text
 * field owned by the caller. The constructor keeps the caller's three fields, builds the layout,
 * fills the combo from the active rows of far_bancos and preselects the bank whose id is already
 * in idBanco. Bank names go into the combo and their ids into vectorBancos at matching positions,
 * so a combo index becomes an id by reading the vector at that same index. Both Aceptar and
 * closing the window write that id and dispose the dialog.
 */
package Ventas;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Capturar datos para forma de pago Cheque
 */

public class SalidaFormaPagoCheque extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JComboBox NombreBanco = new JComboBox();
    private JTextField numReferencia = new JTextField();
    private JTextField titularReferencia = new JTextField();
    private JTextField idBanco = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    /**
     * Bank ids as strings, parallel to the NombreBanco items: position 0 holds "0" for the blank
     * item, and each later position holds the id_banco of the name at the same combo index.
     */
    private java.util.Vector vectorBancos = new Vector();
    private Connection conn = null;  
    private GeneralTools Gt=new GeneralTools();

    /**
     * The caller's fields replace this dialog's own before jbInit runs, so the reference and
     * holder fields laid out below are the caller's and typed text lands in them directly; idBanco
     * is never shown and only receives the result.
     */
    public SalidaFormaPagoCheque(java.awt.Frame parent, String title, boolean modal,Connection conn, JTextField idBanco, JTextField numReferencia, JTextField titularReferencia) {
        super(parent, title, modal);
        try {
            this.idBanco=idBanco;
            this.numReferencia=numReferencia;
            this.titularReferencia=titularReferencia;
            this.conn=conn;
            jbInit();
            this.setResizable(false);
            // Must run before the preselection below, because that step searches vectorBancos.
            this.loadBancos();
            
            // The text of idBanco is looked up among the loaded bank ids; an unknown or empty id
            // selects the blank entry at position 0.
            int posBanco=vectorBancos.indexOf(idBanco.getText());
            this.NombreBanco.setSelectedIndex(posBanco < 0 ? 0 : posBanco);
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(400, 176));
        this.getContentPane().setLayout( null );
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 380, 85));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 95, 380, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jButton1.setText("Aceptar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Nombre del Banco:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreBanco.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numReferencia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        titularReferencia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("No. de Referencia:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Titular:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jLabel3, new XYConstraints(5, 60, 120, 15));
        jPanel1.add(jLabel2, new XYConstraints(5, 35, 120, 15));
        jPanel1.add(titularReferencia, new XYConstraints(120, 55, 250, 20));
        jPanel1.add(numReferencia, new XYConstraints(120, 30, 250, 20));
        jPanel1.add(NombreBanco, new XYConstraints(120, 5, 250, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 120, 15));
        jPanel2.add(jButton1, new XYConstraints(135, 5, 125, 25));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }
    
    /**
     * If the query returns ids 3 and 7, the combo holds blank, bank 3 and bank 7 while the vector
     * holds "0", "3" and "7"; selecting index 2 then yields "7".
     */
    private void loadBancos(){
        Statement stmt=null;
        ResultSet rs=null;
        try{
            stmt=conn.createStatement();
            String sql="Select * from far_bancos where activo = 'A' and id_banco <> 0 order by id_banco";
            System.out.println(sql);
            // The blank item and its "0" are added before the query runs, so index 0 means no bank
            // even when executeQuery fails.
            this.NombreBanco.addItem("");
            vectorBancos.add("0");
            String codigo="";
            rs=stmt.executeQuery(sql);
            while (rs.next()){
                codigo=rs.getString("id_banco");
                this.NombreBanco.addItem(rs.getString("nombre_banco"));
                vectorBancos.add(codigo);
            }
            
        }catch (Exception e){
            // Errors are only printed; the combo and vector keep whatever was added before the
            // failure.
            System.out.println(e);
        }finally{
            try{ if(rs!=null) rs.close(); }catch(Exception ex){}
            try{ if(stmt!=null) stmt.close(); }catch(Exception ex){}
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Turns the selected combo index into its id through the parallel vector; the blank item
        // gives "0".
        this.idBanco.setText(this.vectorBancos.elementAt(NombreBanco.getSelectedIndex()).toString());
        this.dispose();
    }

    private void this_windowClosing(WindowEvent e) {
         // Closing the window commits the current selection exactly as Aceptar does.
         this.idBanco.setText(this.vectorBancos.elementAt(NombreBanco.getSelectedIndex()).toString());
         this.dispose(); 
    }
}
