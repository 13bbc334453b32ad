/*
 * Shows a fixed-size dialog for editing the description of a quotation detail. It writes the text
 * to far_cotizaciones_detalle for the given transaction id and then asks the owning
 * cotizacionesNuevo window to reload its table. The owner passed to the constructor must be a
 * cotizacionesNuevo, because the save step calls LoadTable on it.
 */
package Cotizaciones;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class cotizacionesNuevoEditarDescripcion extends JDialog{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea descripcion = new JTextArea();
    private String idTransaccion;
    private JFrame Ventana = new JFrame();
    private JButton jButton1 = new JButton(); 
    private Connection conn;
    /**
     * The owner cast to cotizacionesNuevo; guardarDescripcion uses it to reload the table after
     * each save attempt.
     */
    public cotizacionesNuevo parent;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    public cotizacionesNuevoEditarDescripcion(Frame parent, String title, boolean modal, Connection conn, String descripcion, String idTransaccion)
    {
        super(parent, title, modal);
        // If the owner is not a cotizacionesNuevo, the cast throws, the exception is printed, and
        // the connection, text, centering and icon are never set.
        try
        {
            this.idTransaccion = idTransaccion;
            jbInit();
            setResizable(false);            
            this.parent = (cotizacionesNuevo)parent;            
            this.conn = conn;            
            this.descripcion.setText(descripcion);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout, so every component is placed with the absolute bounds set below inside
        // the fixed 521 by 398 size.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(521, 398));
        this.setTitle("Editar Descripcion");
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // Only enables Ventana, a JFrame this class creates for itself and that is not the
                // dialog's owner.
                this_windowClosing(e);
            }
        });
        this.jScrollPane1.setBounds(new Rectangle(10, 5, 500, 320));
        this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.descripcion.setWrapStyleWord(true);
        this.descripcion.setLineWrap(true);
        this.descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setText("Guardar Descripcion");
        this.jButton1.setBounds(new Rectangle(10, 330, 500, 35));
        this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jScrollPane1.getViewport().add(this.descripcion, null);
        getContentPane().add(this.jButton1, null);
        getContentPane().add(this.jScrollPane1, null);
        descripcion.grabFocus();
    }
    
    private void jButton1_actionPerformed(ActionEvent e)
    {
        // Only exactly empty text is blocked; text made of spaces alone passes and is saved.
        if (this.descripcion.getText().equals(""))
        {
            FrameMain.Ap.GetMessage("La descripcion no puede ser vacia.",1,"");
        }
        else
        {
            guardarDescripcion();
        }
    }
    
    private void this_windowClosing(WindowEvent e)
    {
        this.Ventana.setEnabled(true);
    }
    
    private void guardarDescripcion()
    {
        PreparedStatement stmt = null;
        // Updates every detail row with this id_transaccion, not just one line.
        String sql = "update far_cotizaciones_detalle set descripcion = ? where id_transaccion = ?";
        try
        {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, this.descripcion.getText());
            stmt.setString(2, this.idTransaccion);
            stmt.executeUpdate();
            // Prints the SQL with its placeholders, not the bound values.
            System.out.println(sql);
            // The dialog closes only when the update succeeds; on failure the error is shown and
            // the dialog stays open for another try.
            this.dispose();
        }
        catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs in finally, so the owner's table is reloaded after both a successful and a
            // failed save.
            parent.LoadTable();
        }
    }
}
