/*
 * Dialog that lets the user pick a document from a combo box supplied by the caller, then closes.
 * The caller's combo is placed in the upper panel, so after the Buscar button disposes the dialog
 * the user's choice can still be read from that same combo object.
 */
package Configuraciones;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CorrelativosSucursalBusqueda  extends JDialog
{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt=new GeneralTools();
    private JComboBox cmbBuscDocumento = new JComboBox();
    public CorrelativosSucursalBusqueda()
    {
    }
    public CorrelativosSucursalBusqueda(Frame parent, String titulo, boolean modal, JComboBox cmbBuscDocumento)
    {
        super(parent, titulo, modal);
        try
        {
            // Assigned before jbInit so that the layout code styles and places the caller's combo
            // rather than the field's default one. Adding it to a panel removes it from any
            // container it was in before.
            this.cmbBuscDocumento = cmbBuscDocumento;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        // With a null content-pane layout, each panel is placed by its own setBounds; the panels
        // span y 5 to 50 and 55 to 95 inside the 277x135 window.
        this.setSize(new Dimension(277, 135));
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 260, 45));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 55, 260, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jLabel1.setText("Documento:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Buscar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }

        });
        cmbBuscDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.add(jButton1, new XYConstraints(73, 3, 105, 25));
        this.getContentPane().add(jPanel2, null);
        jPanel1.add(cmbBuscDocumento, new XYConstraints(78, 13, 155, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 15, 90, 15));
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Only closes the dialog and runs no search itself; with a modal dialog, the caller's
     * setVisible call returns here and the caller can read the selection from the shared combo.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
}
