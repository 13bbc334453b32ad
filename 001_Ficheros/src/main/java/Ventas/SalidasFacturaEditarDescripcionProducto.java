/*
 * Modal dialog that edits the free-text description of one sales detail line, identified by its
 * transaction id, and writes it back to far_operaciones_detalle. The constructor builds the
 * layout, stores the connection and preloads the current description. Pressing the button rejects
 * empty text and otherwise runs a single parameterized update. The dialog closes only when that
 * update succeeds.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SalidasFacturaEditarDescripcionProducto extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea descripcion = new JTextArea();
    private String idTransaccion;
    private JFrame Ventana = new JFrame();
    private JButton jButton1 = new JButton();
    private Connection conn;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * The caller passes the current description so the user edits it rather than starting from
     * blank.
     */
    public SalidasFacturaEditarDescripcionProducto(Frame parent,String title,boolean modal,Connection conn,String idTransaccion,String descripcion) {
        super(parent,title,modal);
        try {
            this.idTransaccion = idTransaccion;
            jbInit();
            this.setResizable(false);
            // The connection is assigned after jbInit, which is fine because layout setup never
            // touches the database.
            this.conn = conn;
            this.descripcion.setText(descripcion);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
               e.printStackTrace();
           }

    }
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(521, 398));
        this.setTitle("Editar Descripcion");
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(10, 5, 500, 320));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        descripcion.setWrapStyleWord(true);
        descripcion.setLineWrap(true);
        descripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Guardar Descripcion");
        jButton1.setBounds(new Rectangle(10, 330, 500, 35));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jScrollPane1.getViewport().add(descripcion, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jScrollPane1, null);
        descripcion.grabFocus();
    }


    private void jButton1_actionPerformed(ActionEvent e) {
        // Only exactly empty text is refused; whitespace-only descriptions are saved.
        if(descripcion.getText().equals("")) {
            FrameMain.Ap.GetMessage("La descripcion no puede ser vacia.",1, "");
            return;
        } else {
            guardarDescripcion();
        }
    }

    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }

    /**
     * Updates every far_operaciones_detalle row whose id_transaccion matches, and closes the
     * dialog only after the update runs without error.
     */
    private void guardarDescripcion() {
        String sql = "update far_operaciones_detalle set descripcion = ? where id_transaccion = ?";
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, descripcion.getText());
            stmt.setString(2, idTransaccion);
            stmt.executeUpdate();
            stmt.close();
            dispose();
        } catch (Exception e) {
            // On failure the error is shown, the statement is closed, and the dialog stays open so
            // the text can be saved again.
            Ap.GetMessage(e.toString(),1, "");
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
