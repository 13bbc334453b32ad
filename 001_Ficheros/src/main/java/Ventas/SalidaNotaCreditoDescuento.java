/*
 * Asks for a discount and leaves it in a text field supplied by the caller. The caller's field is
 * stored before jbInit, so it is the field placed in the panel and typed into directly. Continuar
 * closes the dialog only when Gt.IsCurrency accepts the text, and Enter in the field clicks
 * Continuar.
 */
package Ventas;

import Tools.ApplicationMessages;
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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidaNotaCreditoDescuento extends JDialog {
    private JLabel jLabel1 = new JLabel();
    private JTextField descuento = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    private JLabel jLabel2 = new JLabel();

    public SalidaNotaCreditoDescuento(Frame parent, String title, boolean modal, JTextField descuento, String tipo) {
        super(parent, title, modal);
        try {
            this.descuento=descuento;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            // Puts the selection start at the beginning of the caller's existing text.
            this.descuento.setSelectionStart(0);
            // Runs after jbInit, which writes "%", so the caller's tipo text is what finally
            // shows.
            this.jLabel2.setText(tipo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(316, 116));
        this.getContentPane().setLayout( null );
        jLabel1.setText("Ingrese el descuento:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        descuento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                descuento_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 295, 40));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Continuar");
        jButton1.setBounds(new Rectangle(85, 55, 115, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("%");
        jPanel1.add(jLabel2, new XYConstraints(233, 13, 55, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 140, 15));
        jPanel1.add(descuento, new XYConstraints(133, 8, 95, 20));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        // The close box does nothing, so the dialog is left only through a value that passes the
        // check in jButton1_actionPerformed.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // An invalid value shows a message and keeps the dialog open with the text unchanged for
        // correction.
        if(!Gt.IsCurrency(descuento.getText())){
            Ap.GetMessage("El descuento no es valido.",1,"");
            return;
        }
        this.dispose();
    }

    private void descuento_keyReleased(KeyEvent e) {
        // Fires on key release and goes through the button, so Enter gets the same validation as a
        // click.
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            jButton1.doClick();
        }
    }
}
