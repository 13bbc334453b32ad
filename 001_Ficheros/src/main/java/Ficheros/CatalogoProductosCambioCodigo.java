/*
 * Lets a user type a new code for one product and, after a confirmation prompt, runs the
 * code-change procedure on a background thread inside a transaction. The product id and user id
 * come from the constructor. Together with the typed code, they are sent to the procedure as bound
 * parameters. The same three values are also formatted into a literal call string, which is queued
 * for catalog replication when the branch's synchronization settings ask for it. The commit
 * follows the queueing, and any exception rolls the whole step back.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Cambia el Codigo del articulo mandando a llamar al SP
 * PRODUCTOS_CAMBIO_CODIGO
 */
public class CatalogoProductosCambioCodigo extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField nuevoCodigo = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private String idProducto;
    private Connection conn;
    private JButton jButton2 = new JButton();
    private String idUsuario;
    
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    public CatalogoProductosCambioCodigo(Frame parent, String title, boolean modal, Connection conn,String idProducto,String idUsuario) {
        super(parent, title, modal);
        try {
            this.conn=conn;
            this.idProducto=idProducto;
            this.idUsuario=idUsuario;
            jbInit();
            // With DO_NOTHING_ON_CLOSE the title-bar close does nothing, so the dialog goes away
            // only through Cerrar or after a successful change.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setResizable(false);
            this.setIconImage(Gt.iconoWifin);
            Gt.centerFrame(this);
        } catch (Exception e) {
            // A failure during setup is only printed, so the dialog may then be shown partly
            // built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(379, 123));
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 360, 45));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        nuevoCodigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Nuevo Codigo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Cambiar Codigo");
        jButton1.setBounds(new Rectangle(5, 55, 180, 30));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                        jButton1_actionPerformed(e);
                                }
                        });
        jButton2.setText("Cerrar");
        jButton2.setBounds(new Rectangle(190, 55, 175, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                        jButton2_actionPerformed(e);
                                }
                        });
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 125, 15));
        jPanel1.add(nuevoCodigo, new XYConstraints(93, 8, 255, 20));
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // The boolean result of GetMessage is the user's answer. Answering no leaves everything
        // untouched, and each yes starts a new thread.
        if(Ap.GetMessage("Esta seguro de cambiar el codigo del producto?", 4,"")) 
        {
            ejecutarCambio ej=new ejecutarCambio();
            ej.start();
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
    private class ejecutarCambio extends Thread {
        ejecutarCambio() {
        }

        public void run() 
        {
            // Disabling both buttons keeps a second change or a close from starting while this one
            // runs.
            jButton1.setEnabled(false);
            jButton2.setEnabled(false);  
            try 
            {

                 // Opens the transaction that the COMMIT or ROLLBACK below ends, so the procedure
                 // call and the replication queueing both fall inside it.
                 GeneralTools.START_TRANSACTION();

                // las comillas se duplican para que queden dentro del literal SQL
                String codigo=nuevoCodigo.getText();
                // This literal text is never executed here; it is only handed to the replication
                // calls below. In each value, backslashes and single quotes are doubled, so a code
                // typed as a\b'c appears as 'a\\b''c' in the string. A null idProducto or
                // idUsuario throws here and goes to the rollback.
                String sp="{call PRODUCTOS_CAMBIO_CODIGO('"+codigo.replace("\\", "\\\\").replace("'", "''")+"','"+idProducto.replace("\\", "\\\\").replace("'", "''")+"','"+idUsuario.replace("\\", "\\\\").replace("'", "''")+"')}";
                // The local call binds the raw values as parameters instead of running the literal
                // string.
                CallableStatement cs=conn.prepareCall("{call PRODUCTOS_CAMBIO_CODIGO(?,?,?)}");
                try {
                    cs.setString(1, codigo);
                    cs.setString(2, idProducto);
                    cs.setString(3, idUsuario);
                    cs.execute();
                } finally {
                    // Closing in finally releases the statement even when the procedure raises an
                    // error, which then continues to the outer catch.
                    cs.close();
                }


                    // The commit comes after replication is queued, so an exception from the
                    // lookup or queueing step reaches the catch and its ROLLBACK undoes the change.
                    beansSincronizacionCatalogos bean =Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
                    // Only the exact value Si enables each replication target. Both may apply, and
                    // then the same call text is queued once per target.
                    if(bean.getProductos().equals("Si"))
                        TrasladoCatalogos.insertQuery(conn, sp,null,null);
                    if(bean.getPortalProductos().equals("Si"))
                        TrasladoCatalogos.insertStoredProcedurePortal(conn, sp);
                    GeneralTools.COMMIT();
                    // The transfer window opens only after the commit, and only when at least one
                    // target was queued.
                    if(bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si"))
                    {
                        TrasladoCatalogos tc=new TrasladoCatalogos(conn);
                        tc.setVisible(true);
                        tc.toFront();
                    }


                Ap.GetMessage("Cambio Realizado con Exito.",3,"");
                dispose();
            } catch (Exception e) {
                // Undoes the procedure call and any queued replication, then shows the error text
                // to the user.
                GeneralTools.ROLLBACK();
                Ap.GetMessage(e.getMessage(),1,"");
            } 
 
            // Reached after both success and failure; on success the dialog has already been
            // disposed.
            jButton1.setEnabled(true);
            jButton2.setEnabled(true);  
        }
    }
}
