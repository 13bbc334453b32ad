/*
 * Builds a fixed-size information dialog with an image at the top, a bordered panel of text lines
 * below it and a close button that disposes the dialog. The content pane uses absolute positioning
 * with explicit bounds, while the panel places its labels through XYLayout coordinates. jbInit
 * lays everything out once, from the constructor.
 */
package Contabilidad;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class About extends JDialog {
    /**
     * Resolved relative to this class's package and loaded when the instance is created, before
     * the constructor body runs.
     */
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/ws.jpg"));
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();

    /**
     * No owner, an empty title and non-modal.
     */
    public About() {
        this(null, "", false);
    }

    public About(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        // An exception from jbInit is only printed, so the dialog is still built, possibly partly
        // laid out.
        try {
            jbInit();
            jButton1.grabFocus();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // 305x390 fits the image area (y 5 to 155), the panel (y 160 to 315) and the button (y 320
        // to 345) stacked vertically.
        this.setSize(new Dimension(305, 390));
        this.getContentPane().setLayout(null);
        jPanel2.setBounds(new Rectangle(5, 160, 285, 155));
        jPanel2.setLayout(xYLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Cerrar");
        jButton1.setBounds(new Rectangle(85, 320, 120, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jLabel2.setText("Sistema de Contabilidad e i.v.a.");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Versión 1.0");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Desarrollado por: DESARROLLOS EJEMPLO s.a. DE c.v.");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setToolTipText(null);
        jLabel5.setText("Septiembre 2007");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("contacto@desarrollosejemplo.example");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setBounds(new Rectangle(5, 5, 285, 150));
        jLabel1.setIcon(Delete);
        jLabel7.setText("Tels. 0000-0000 0000-0001");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("www.desarrollosejemplo.example");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // XYConstraints are x, y, width, height; the vertical order comes from these y values (5
        // to 125 in steps of 20), not from the order of the add calls.
        jPanel2.add(jLabel8, new XYConstraints(5, 105, 225, 15));
        jPanel2.add(jLabel7, new XYConstraints(5, 85, 225, 15));
        jPanel2.add(jLabel6, new XYConstraints(5, 125, 225, 15));
        jPanel2.add(jLabel5, new XYConstraints(5, 65, 225, 15));
        jPanel2.add(jLabel4, new XYConstraints(5, 45, 285, 15));
        jPanel2.add(jLabel3, new XYConstraints(5, 25, 225, 15));
        jPanel2.add(jLabel2, new XYConstraints(5, 5, 270, 15));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel2, null);
    }

    /**
     * Dispose releases the dialog's window resources; nothing is returned to the caller.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        this.dispose();
    }
}
