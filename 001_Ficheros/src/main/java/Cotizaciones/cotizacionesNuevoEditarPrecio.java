/*
 * Shows a fixed-size dialog in which the user types a new amount for a quotation detail and saves
 * it to far_cotizaciones_detalle. The text area holds the amount, not a description. The Gravada
 * and Exenta strings passed in decide which column is overwritten, and the database recomputes
 * precio_venta from it. The dialog closes on success; unlike the description dialog, it does not
 * ask any owner to reload.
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

public class cotizacionesNuevoEditarPrecio extends JDialog{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea descripcion = new JTextArea();
    private String idTransaccion;
    private JFrame Ventana = new JFrame();
    private JButton jButton1 = new JButton(); 
    private Connection conn;
    private String Gravada;
    private String Exenta;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Gravada and Exenta are the line's current amounts as text; only whether each parses to a
     * nonzero number matters, when guardarDescripcion runs.
     */
    public cotizacionesNuevoEditarPrecio(Frame parent, String title, boolean modal, Connection conn, String idTransaccion, String descripcion, String Exenta, String Gravada)
    {
        super(parent, title, modal);
        try
        {
            this.Gravada = Gravada;
            this.Exenta = Exenta;
            this.idTransaccion = idTransaccion;
            jbInit();
            setResizable(false);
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
        getContentPane().setLayout(null);
        this.setSize(new Dimension(521, 398));
        this.setTitle("Editar Precio");
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        this.jScrollPane1.setBounds(new Rectangle(10, 5, 500, 320));
        this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.descripcion.setWrapStyleWord(true);
        this.descripcion.setLineWrap(true);
        this.descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setText("Guardar Precio");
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
        // Empty text blocks the save. Any other text goes to the database as is, so non-numeric
        // text fails there and the error message is shown.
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
        // Only enables Ventana, a JFrame this class creates for itself and that is not the
        // dialog's owner.
        this.Ventana.setEnabled(true);
    }
    
    private void guardarDescripcion()
    {
        PreparedStatement stmt = null;
        String sql = "";
        // The parsing sits outside the try, so a non-numeric Gravada or Exenta throws out of the
        // button handler instead of showing a message.
        if (Double.parseDouble(Gravada) != 0)
        {
            sql = "update far_cotizaciones_detalle set gravada = ?, precio_venta = gravada / unidades_vendidas / (1 - descuento / 100) where id_transaccion = ?";
        }
        // Checked after gravada, so when both amounts are nonzero the exempt column wins. When
        // both are zero, sql stays empty and is still passed to prepareStatement.
        if (Double.parseDouble(Exenta) != 0)
        {
            // The price expression divides the amount column by units and by the discount factor.
            // With 90 there, 10 units and a 10 percent discount, it gives 90 / 10 / 0.9 = 10.
            sql = "update far_cotizaciones_detalle set exenta = ?, precio_venta = exenta / unidades_vendidas / (1 - descuento / 100) where id_transaccion = ?";
        }
        try
        {
            stmt = conn.prepareStatement(sql);
            // The amount is bound as a string, so the database converts the typed text to the
            // column's number type.
            stmt.setString(1, this.descripcion.getText());
            stmt.setString(2, this.idTransaccion);
            stmt.executeUpdate();
            // The statement is closed here on success and again in finally. The second close is
            // wrapped so any error from it is ignored.
            stmt.close();
            this.dispose();
        }
        catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
        finally
        {
            if (stmt != null)
            {
                try { stmt.close(); } catch (Exception ex) { }
            }
        }
    }
}
