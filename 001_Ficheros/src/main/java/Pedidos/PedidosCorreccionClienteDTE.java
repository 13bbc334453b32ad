/*
 * A window for correcting the DUI and NIT recorded for one operation. The constructor keeps the
 * caller's connection and operation id, builds the masked fields, then calls LoadTable to read the
 * stored DUI, NIT and client id from far_operaciones. Guardar writes both values back to that
 * operation and copies each non-empty one to the matching column of far_clientes for the loaded
 * client id. Statements and result sets are closed here, but the connection is not, and no commit
 * or rollback is issued, so the connection stays under the caller's control.
 */
package Pedidos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class PedidosCorreccionClienteDTE extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private JFormattedTextField txtDui = new JFormattedTextField();
    private JFormattedTextField txtNit = new JFormattedTextField();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    GeneralTools Gt = new GeneralTools();
    Icon Save=new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    /**
     * Connection supplied by the caller and used by every query in this class.
     */
    private Connection conn;
    private String idOperacion="";
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Client id read by LoadTable. It stays 0 when no operation row is found or the load fails,
     * and it is used in the far_clientes updates.
     */
    private Long idCliente = 0L;

    public PedidosCorreccionClienteDTE(Connection conn, String idOperacion) {
            this.conn = conn;
            this.idOperacion = idOperacion;
        try {
            jbInit();
            Gt.centerFrame(this);
            LoadTable();
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setTitle("Correccion datos cliente DTE");
        this.setSize(new Dimension(439, 219));
        jTabbedPane1.setBounds(new Rectangle(5, 5, 420, 95));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setLayout(null);
        // In MaskFormatter each # accepts one digit: the DUI is 8 digits, a dash, then 1 digit,
        // and the NIT is 4, 6, 3 and 1 digits separated by dashes.
        MaskFormatter duiFormat = new MaskFormatter("########-#");
        MaskFormatter nitFormat = new MaskFormatter("####-######-###-#");
        // These replace the fields created at declaration, so only the masked instances are added
        // to the panel.
        txtDui = new JFormattedTextField(duiFormat);
        txtNit = new JFormattedTextField(nitFormat);
        txtDui.setBounds(new Rectangle(125, 10, 270, 20));
        txtDui.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNit.setBounds(new Rectangle(125, 35, 270, 20));
        txtNit.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("DUI:");
        jLabel1.setBounds(new Rectangle(5, 15, 34, 14));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("NIT:");
        jLabel2.setBounds(new Rectangle(5, 40, 34, 14));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 110, 75, 21));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // setSize after setBounds keeps the position (5, 110) but makes the button 75 by 70,
        // leaving room for the icon above the text.
        jButton1.setSize(new Dimension(75, 70));
        jButton1.setIcon(Save);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.add(jLabel2, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(txtNit, null);
        jPanel1.add(txtDui, null);
        jTabbedPane1.addTab("Datos de Factura", jPanel1);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jTabbedPane1, null);
    }
    
    
    /**
     * Fills the form for idOperacion. With no matching row the fields stay empty and idCliente
     * stays 0; with several rows, the last one wins.
     */
    private void LoadTable()
    {
        ResultSet rs=null;
        PreparedStatement st=null;
                String sql="SELECT DUI_CLIENTE, NIT_CLIENTE, ID_CLIENTE " +
                "FROM far_operaciones WHERE ID_OPERACION = ?";
                try
                {
                        st=conn.prepareStatement(sql);
                        st.setString(1, idOperacion);
                        rs= st.executeQuery();
                        while(rs.next())
                        {
                                txtDui.setText(rs.getString("DUI_CLIENTE"));
                                txtNit.setText(rs.getString("NIT_CLIENTE"));
                                // getLong returns 0 for a NULL ID_CLIENTE.
                                idCliente = rs.getLong("ID_CLIENTE");
                        }
                }
                catch(SQLException sqle)
                {
                        sqle.printStackTrace();
                        // A failed load disables Guardar, so nothing is saved from a form that was
                        // never filled.
                        jButton1.setEnabled(false);
                        Ap.getMensajeError("Error al cargar los datos del cliente");
                }
                finally
                {
                        if(rs!=null)
                        {
                                try
                                {
                                        rs.close();
                                }catch(Exception ext){}
                        }
                        if(st!=null)
                        {
                                try
                                {
                                        st.close();
                                }catch(Exception ext){}
                        }
                }
    }
    
    /**
     * Actualiza el NIT o DUI en la tabla far_clientes usando conn.
     */
    private void actualizarFicheroCliente(String campoCliente, String valor)
    {
        // The column name is concatenated because a column cannot be a bound parameter; in this
        // class it is only called with the literals DUI and NIT.
        String sql = "UPDATE far_clientes SET " + campoCliente + " = ? WHERE ID_CLIENTE = ?";
        PreparedStatement pst = null;
        try
        {
            pst = conn.prepareStatement(sql);
            pst.setString(1, valor);
            // idCliente is bound as text, so 42 is sent as "42".
            pst.setString(2, idCliente+"");
            pst.executeUpdate();
        }
        catch(Exception ex)
        {
            // Errors are printed and rethrown, so a failed client update leads to the error
            // message in the caller.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                if(pst != null) pst.close();
            }
            catch(Exception ext){}
        }
    }
    
    /**
     * Saves the form: first the operation row, then far_clientes for each field that has content.
     * Any exception, including one rethrown by actualizarFicheroCliente, skips the success message
     * and shows the error message instead. Statements already executed are not undone here.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        String sql = "UPDATE far_operaciones SET DUI_CLIENTE = ?, NIT_CLIENTE = ? " +
                     "WHERE ID_OPERACION = ?";
        PreparedStatement pst = null;
        try
        {
            pst = conn.prepareStatement(sql);
            // An untouched mask, such as "        - " for an empty DUI, is stored as empty.
            pst.setString(1, txtDui.getText().replaceAll("-", "").replaceAll(" ", "").length() > 0 ? txtDui.getText() : "");
            // Once any digit is present, the whole masked text is stored with its dashes, for
            // example 0614-123456-101-2.
            pst.setString(2, txtNit.getText().replaceAll("-", "").replaceAll(" ", "").length() > 0 ? txtNit.getText() : "");
            pst.setString(3, idOperacion);
            pst.executeUpdate();
            
            // Actualizar tambien el campo correspondiente en far_clientes
            if(txtDui.getText().replaceAll("-", "").replaceAll(" ", "").length() > 0)
            {
                actualizarFicheroCliente("DUI", txtDui.getText());
            }
            
            if(txtNit.getText().replaceAll("-", "").replaceAll(" ", "").length() > 0)
            {
                actualizarFicheroCliente("NIT", txtNit.getText());
            }
            
            Ap.GetMessage("Informacion guardada con exito", 3, "Informacion");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Ap.getMensajeError("Error en la actualizacion de datos");
        }
        finally
        {
            try
            {
                if(pst != null) pst.close();
            }
            catch(Exception ext){}
        }
    }
}
