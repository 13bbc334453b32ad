/*
 * Modal dialog that asks for a document type and, depending on a per-branch setting, a user's
 * password before a sale is issued. The constructor copies the caller's document types into its
 * own combo, builds the layout, and can preselect the caller's current choice. Pressing Enter in
 * the combo either moves to the password field or, when no password is asked, accepts the choice.
 * Pressing Enter in the password field looks up an active user by that password and writes the
 * user's id and name into the caller's text fields. Only a valid choice copies the selected index
 * back to the caller's combo and disposes the dialog.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Works on the caller's combo and text fields directly, so the caller reads the results from its
 * own components after the dialog closes.
 */
public class SalidaFacturaNuevoContrasenia extends JDialog {
    private JComboBox jCombo = new JComboBox();
    private JComboBox nombreTipoDocumento = new JComboBox();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JPasswordField contrasena = new JPasswordField();
    private JTextField idUsuario = new JTextField();
    private JTextField nombreUsuario = new JTextField();    
    /**
     * True only when the current branch's setting is "2"; it decides whether the password field is
     * shown and which Enter handler applies.
     */
    private boolean solicitarContrasena = true;
    /**
     * Set by cargarVendedor so contrasena_keyReleased can stop before its checks when the lookup
     * threw.
     */
    private boolean errorCargarVendedor = false;

    public SalidaFacturaNuevoContrasenia(Frame frame,String title,boolean modal, JComboBox nombreTipoDocumento,JTextField idUsuario,JTextField nombreUsuario, boolean esPedido) {
        super(frame, title, modal);
        try {
            this.nombreUsuario = nombreUsuario;
            this.idUsuario = idUsuario;
            this.nombreTipoDocumento = nombreTipoDocumento;
            // The branch setting is read from FrameMain.vendedorEnFactura at the index where
            // FrameMain.IdSucursal appears in FrameMain.idCambioSucursal.
            solicitarContrasena = FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2");
            // Item 0 is a placeholder and items from index 1 are copied from the caller's combo,
            // so indexes match between both combos: with four caller items, index 2 shows the same
            // text in each.
            jCombo.addItem("--- Seleccione una Opcion ---");
            for (int i = 1; i < nombreTipoDocumento.getItemCount(); i++){
                jCombo.addItem(nombreTipoDocumento.getItemAt(i).toString());
            }

            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // Preselects the caller's current type, except for orders, and puts the cursor in the
            // password field.
            if(nombreTipoDocumento.getSelectedIndex()>=0 && esPedido==false){
                jCombo.setSelectedIndex(nombreTipoDocumento.getSelectedIndex());
                contrasena.grabFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
         this.setSize(new Dimension(341, 89));
         this.getContentPane().setLayout(null);
         // windowClosing does nothing and the close operation is DO_NOTHING_ON_CLOSE, so the
         // dialog closes only through dispose after a valid choice.
         this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            this_windowClosing(e);
        }
    });
        jCombo.setBounds(new Rectangle(135, 5, 185, 20));
        jCombo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCombo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreTipoDocumento_keyReleased(e);
            }
        });

        jLabel1.setText("Tipo de Documento:");
        jLabel1.setBounds(new Rectangle(10, 10, 130, 15));
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        jLabel2.setText("Contraseña:");
        jLabel2.setBounds(new Rectangle(10, 35, 130, 15));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        contrasena.setBounds(new Rectangle(135, 30, 185, 20));
        if(solicitarContrasena)
        {    
            // The Enter listener is attached only when a password is asked.
            contrasena.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    contrasena_keyReleased(e);
                }
            });
        }    

        contrasena.setVisible(solicitarContrasena);
        jLabel2.setVisible(solicitarContrasena);

        this.getContentPane().add(contrasena, null);
        this.getContentPane().add(jLabel2, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jCombo, null);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Enter either moves focus to the password field or, without a password step, accepts the
     * choice through abrirPedido.
     */
    private void nombreTipoDocumento_keyReleased(KeyEvent e) {
        if(solicitarContrasena)
        {
            if(e.getKeyCode()==KeyEvent.VK_ENTER){
    			contrasena.setSelectionStart(0);
    			contrasena.grabFocus();
            }    
        }    
        else
        {
            if(e.getKeyCode()==KeyEvent.VK_ENTER){
                abrirPedido();            
            }    
        }    
    }

    private void cargarVendedor(){
            try{
                    errorCargarVendedor = false;
                    // Clears the caller's fields first, so a password that matches no active user
                    // leaves them empty for the check in contrasena_keyReleased.
                    idUsuario.setText("");
                    nombreUsuario.setText("");
                    String sql="select * from far_usuarios where contrasena = ? and ACTIVO = 'A'";
                    PreparedStatement stmt= FrameMain.conn.prepareStatement(sql);
                    stmt.setString(1, ConvertPassword(contrasena.getPassword()));
                    ResultSet rs = stmt.executeQuery();
                    // If several active users share the password, the last row read wins.
                    while (rs.next()) {	
                            idUsuario.setText(rs.getString("id_usuario"));
                            nombreUsuario.setText(rs.getString("nombre_usuario"));
                    }
                    rs.close();
                    stmt.close();
            }catch(Exception e){System.out.println(e);
                    errorCargarVendedor = true;
                    Ap.getMensajeError("Error al consultar el usuario: " + e.getMessage());
            }
    }

    private void this_windowClosing(WindowEvent e) {

    }

    private void contrasena_keyReleased(KeyEvent e) {
        // The lookup runs before the type check, so the caller's user fields are overwritten even
        // when the placeholder is still selected.
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            cargarVendedor();
            if(errorCargarVendedor){
                return;
            }
            if(jCombo.getSelectedIndex()==0){
                Ap.GetMessage("Debe de seleccionar un tipo de documento.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            } 
            if(idUsuario.getText().equals("")){
                Ap.GetMessage("No se encontro ningun usuario.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }  
            // Same index is valid in the caller's combo because the items were copied in order
            // after the placeholder.
            nombreTipoDocumento.setSelectedIndex(jCombo.getSelectedIndex());
            dispose();
        }
    }

    /**
     * Used when no password is asked; only blocks the placeholder choice.
     */
    private void abrirPedido()
    {
        if(jCombo.getSelectedIndex()==0){
            Ap.getMensajeError("Debe seleccionar un tipo de documento");
            return;
        } 
        nombreTipoDocumento.setSelectedIndex(jCombo.getSelectedIndex());
        dispose();        
    }    

    /**
     * Joins the characters in order; an empty field gives an empty string.
     */
    private String ConvertPassword(char[] chars) {
        String rVal = "";
        for(int i = 0; i < chars.length; i++){
            rVal = rVal + String.valueOf(chars[i]);
        }
        return rVal;
    }
}
