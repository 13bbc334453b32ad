/*
 * Lays out a fixed-size dialog with name, registration-number and NIT fields and a Buscar button.
 * The constructor swaps in the caller's own text fields before building the layout, so whatever
 * the user types lands directly in the caller's components. The Buscar button and Enter in the
 * name field both just dispose of the dialog, which hands control back to the caller.
 */
package Ficheros;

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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoProveedoresBusqueda extends JDialog  {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JTextField idFam = new JTextField();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt=new GeneralTools();
    private JLabel jLabel2;
    private Vector idFamilia=new Vector();
    private JLabel jLabel3 = new JLabel();
    private JTextField nregistro = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField nit = new JTextField();
    
    /**
     * Builds nothing: jbInit is not called, so the dialog has no content or size.
     */
    public CatalogoProveedoresBusqueda() {
    }
    
    /**
     * The fields must be replaced before jbInit runs, because jbInit lays out whatever objects
     * these fields hold at that moment. Swapped the other way, the dialog would show its own empty
     * fields. Any setup error is only printed.
     */
    public CatalogoProveedoresBusqueda(Frame parent, String title, boolean modal,JTextField Nombre, JTextField nRegistro, JTextField nit) {
        super(parent, title, modal);
        try {
            this.Nombre=Nombre;
            this.nregistro = nRegistro;
            this.nit = nit;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception  {
        this.setSize(new Dimension(383, 167));
        // A null layout on the content pane places the two panels at the absolute bounds set
        // below.
        this.getContentPane().setLayout( null );
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 370, 85));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout( xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 95, 370, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout( xYLayout2);
        
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel3.setText("Nº Registro:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("NIT:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Adding the caller's fields here moves them: a Swing component belongs to one container
        // at a time and leaves its previous parent when added to another.
        jPanel1.add(nit, new XYConstraints(78, 53, 280, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 58, 80, 15));
        jPanel1.add(nregistro, new XYConstraints(78, 28, 280, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 80, 15));
        jPanel1.add(Nombre,  new XYConstraints(78, 3, 280, 20));
        jPanel1.add(jLabel1,  new XYConstraints(3, 8, 55, 15));
        jPanel2.add(jButton1,   new XYConstraints(133, 3, 105, 25));
        getContentPane().add(jPanel2, null);
        getContentPane().add(jPanel1, null);
    }

    /**
     * No search runs here; the button only closes the dialog.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }

    private void Nombre_keyReleased(KeyEvent e) {
        // Enter in the name field closes the dialog just like
        // the button. The other fields have no such listener.
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
            dispose();
    }
    /**
     * Left empty, so closing the window falls back to the dialog's default close operation.
     */
    private void this_windowClosing(WindowEvent e) {
    }
}
