/*
 * A small dialog that lays out four text fields supplied by the caller (name, registration, NIT,
 * DUI) and closes when the user presses Buscar or Enter in the name field. It performs no search
 * itself. The constructor swaps its own fields for the caller's, so anything typed lands directly
 * in the caller's components, which the caller reads once the dialog closes.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoClientesBusqueda extends JDialog
{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField dui = new JTextField();
    private JTextField nit = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField noRegistro = new JTextField();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Builds an empty dialog; without jbInit no fields or buttons are added.
     */
    public CatalogoClientesBusqueda()
    {
    }

    /**
     * Fields are replaced before jbInit so that the layout adds the caller's components; Swing
     * removes a component from its previous container when it is added to another, so they leave
     * the caller's panel while this dialog holds them.
     */
    public CatalogoClientesBusqueda(java.awt.Frame parent, String title, boolean modal, JTextField Nombre, JTextField noRegistro, JTextField nit, JTextField dui)
    {
        super(parent, title, modal);
        try
        {
            this.Nombre = Nombre;
            this.noRegistro = noRegistro;
            this.nit = nit;
            this.dui = dui;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // Collapses doubled single quotes in the name to single ones, so the text edited here
            // is the plain form.
            Nombre.setText(Nombre.getText().replaceAll("''", "'"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(331, 207));
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 310, 110));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 130, 310, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Nombre_keyReleased(e);
            }
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jLabel4.setText("DUI:");
        jLabel2.setText("Registro:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("NIT:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(jLabel4, new XYConstraints(3, 83, 50, 15));
        jPanel1.add(dui, new XYConstraints(58, 78, 235, 20));
        jPanel1.add(nit, new XYConstraints(58, 53, 235, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 90, 15));
        jPanel1.add(Nombre, new XYConstraints(58, 3, 235, 20));
        jPanel1.add(noRegistro, new XYConstraints(58, 28, 235, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 90, 15));
        jPanel2.add(jButton1, new XYConstraints(101, 5, 105, 25));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Closing is the whole action; with a modal dialog, the caller's setVisible call returns at
     * this point and the caller can read the fields.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    private void Nombre_keyReleased(KeyEvent e)
    {
        // Enter in the name field closes the dialog like the Buscar button; other keys do nothing
        // here.
        if ((e.getKeyCode() == KeyEvent.VK_ENTER))
            this.dispose();
    }
}
