/*
 * Dialog that lets the user pick a bodega of the current branch and writes its id and name into
 * two text fields owned by the caller. The constructor fills the combo for FrameMain.IdSucursal
 * before building the layout, then keeps references to the caller's fields. Pressing Seleccionar
 * rejects the first entry, copies the chosen values into those fields and disposes the dialog.
 * Those fields are how the result reaches the caller.
 */
package Envios;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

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

public class enviosNuevoBodega  extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JLabel jLabel2 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JButton jButton1 = new JButton();
    JTextField idSucursal = new JTextField();
    JTextField nombreSucursal = new JTextField();
    Connection conn;
    SeguridadClase s =new SeguridadClase();
    public enviosNuevoBodega(Frame parent, String title, boolean modal, Connection conn, JTextField idSucursal, JTextField nombreSucursal) {
        super(parent, title, modal);
        // Any exception here skips the remaining steps and is only printed. The dialog then comes
        // back with just what was set before the failure.
        try
        {
            this.Gt.loadBodegasPorSucursal(conn, FrameMain.IdSucursal, this.bodega, "- Elija una Bodega -", false);
            jbInit();
            setResizable(false);
            this.idSucursal = idSucursal;
            this.nombreSucursal = nombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception{
        this.setSize(new Dimension(346, 110));
        // With a null layout, each component is placed by its own bounds. The inner panel uses
        // XYLayout, whose XYConstraints give x, y, width and height.
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 325, 40));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));        
        jLabel2.setText("Bodega:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        bodega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Seleccionar");
        jButton1.setBounds(new Rectangle(5, 50, 325, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel1.add(bodega, new XYConstraints(63, 8, 250, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 80, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        
    }

    private void jButton1_actionPerformed(ActionEvent e){
        // Index 0 is treated as the placeholder entry, so the user is warned and the dialog stays
        // open.
        if(bodega.getSelectedIndex()==0){
            Ap.GetMessage("Debe de seleccionar la bodega.", 1, "");
            return;
        } 
        // The selected item must be a beansSucursales. Its id and name go into the caller's
        // fields, the dialog's only output.
        idSucursal.setText(((beansSucursales)bodega.getSelectedItem()).getId());
        nombreSucursal.setText(((beansSucursales)bodega.getSelectedItem()).getNombre());
        this.dispose();
        
    }
}
