/*
 * Changes the password of the user whose id is passed to the constructor. After the new and
 * confirmation passwords are checked for a match, ValidateUser checks the old password against
 * far_usuarios. The new password is then written with a prepared UPDATE, and the same update,
 * rebuilt as literal SQL text, is passed to TrasladoCatalogos.insertQuery. Both steps sit between
 * GeneralTools.START_TRANSACTION and COMMIT, with ROLLBACK on any exception. On success a
 * TrasladoCatalogos window opens and this frame is closed.
 */
package Farmacias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CambiarPassword extends JFrame 
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  /**
   * Holds the user id used as the key in every query; it is filled by the constructor and made
   * read-only in jbInit.
   */
  private JTextField Usuario = new JTextField();
  private JPasswordField PassAnterior = new JPasswordField();
  private JPasswordField PassNuevo = new JPasswordField();
  private JPasswordField PassConfirmar = new JPasswordField();
  private Connection conn = null;
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel5 = new JLabel();
  private GeneralTools Gt = new GeneralTools();
    
  public CambiarPassword(Connection conn,String Usuario) 
  {
    try 
    {
      this.conn = conn;
      // Set before jbInit, so the field already shows the user when it is made non-editable.
      this.Usuario.setText(Usuario);
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }
    
    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
  private void jbInit() throws Exception 
  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(294, 296));
    this.setTitle("Cambio de Password");
    jLabel1.setText("Usuario:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Password Anterior:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Password Nuevo:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Confirmar Password:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setToolTipText(null);
    Usuario.setEditable(false);
    Usuario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    PassAnterior.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    PassNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    PassConfirmar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 95, 275, 115));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 215, 275, 50));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Cambiar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {
			public void actionPerformed(ActionEvent e) 
			{
				jButton1_actionPerformed(e);
			}
		});
    jLabel5.setBounds(new Rectangle(5, 5, 275, 85));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 65, 15));
    jPanel1.add(PassConfirmar, new XYConstraints(120, 80, 145, 20));
    jPanel1.add(jLabel4, new XYConstraints(5, 85, 150, 15));
    jPanel1.add(PassNuevo, new XYConstraints(120, 55, 145, 20));
    jPanel1.add(jLabel3, new XYConstraints(5, 60, 115, 15));
    jPanel1.add(PassAnterior, new XYConstraints(120, 30, 145, 20));
    jPanel1.add(jLabel2, new XYConstraints(5, 35, 125, 15));
    jPanel1.add(Usuario, new XYConstraints(120, 5, 145, 20));
    jPanel2.add(jButton1, new XYConstraints(85, 10, 100, 25));
    this.getContentPane().add(jLabel5, null);
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    
    // Resolved against this class's package, so the image must sit under Imagenes next to the
    // class.
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/CambioContrasena.gif")); 
		jLabel5.setIcon(Delete);

		GeneralTools Gt = new GeneralTools();
		// Replaces the "Cambiar" text set earlier; the G mnemonic matches the underlined first
		// letter of "Guardar".
		jButton1.setText(Gt.underlineString("Guardar",1));
		jButton1.setMnemonic('G');
	  
    PassAnterior.grabFocus();
  }

  /**
   * Joins the characters one at a time into a String; an empty password array gives "".
   */
  private String ConvertPassword(char [] c)
  {
    String s = "";
    for(int i = 0;i < c.length;i++)
      s += String.valueOf(c[i]);
    return s;
    }

    /**
     * Wraps a value in single quotes after doubling each backslash and each single quote, for
     * example a'b\c becomes 'a''b\\c'.
     */
    private String quoteLiteral(String v)
    {
        return "'" + v.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Returns true when at least one row matches the user id and the old password. An SQLException
     * is printed and false is returned, which the caller reports as an invalid password.
     */
    private boolean ValidateUser()
    {
        boolean band = false;
        try {
            String sql = "SELECT * FROM far_usuarios WHERE id_USUARIO = ? AND contrasena = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Usuario.getText());
            stmt.setString(2, ConvertPassword(PassAnterior.getPassword()));
            ResultSet rs = stmt.executeQuery();
            System.out.println(sql);
            while(rs.next())
            {
                band = true;
                }
                rs.close();
                stmt.close();
        }
        catch (SQLException e) {
            System.out.println(e);
        }
        return band;
    }
    
    private void jButton1_actionPerformed(ActionEvent e)
  {
    ApplicationMessages Ap = new ApplicationMessages();
    // The new passwords are compared first, so a mismatch is rejected without touching the
    // database.
    if(!ConvertPassword(PassConfirmar.getPassword()).equals(ConvertPassword
                        (PassNuevo.getPassword())))
    {
        Ap.GetMessage("Los Nuevos Passwords no coinciden !!!",3,"Mensaje");
        return;
    }
    if(!ValidateUser())
    {
    Ap.GetMessage("El password del Usuario no es valido !!!",3,"Mensaje");
    return;
    }
    PreparedStatement stmt = null;
    try {
        // Both writes below fall inside this transaction; an exception from either one reaches the
        // ROLLBACK in the catch, so neither stays committed.
        GeneralTools.START_TRANSACTION();
        String nuevo = ConvertPassword(PassNuevo.getPassword());
        stmt = conn.prepareStatement(
                     "UPDATE far_usuarios sET contrasena = ? WHERE id_USUARIO = ? ");
        stmt.setString(1, nuevo);
        stmt.setString(2, Usuario.getText());
        stmt.executeUpdate();
        stmt.close();
        // The same update as text with quoted literals, because insertQuery takes a string; for
        // user ana and password x'1 it reads UPDATE far_usuarios sET contrasena = 'x''1' WHERE
        // id_USUARIO = 'ana'.
        String sql = "UPDATE far_usuarios sET contrasena = "+
                     quoteLiteral(nuevo)+
                     " WHERE id_USUARIO = " + quoteLiteral(Usuario.getText()) + " ";
        TrasladoCatalogos.insertQuery(conn, sql, null, null);
        GeneralTools.COMMIT();
        Ap.GetMessage("Cambio Realizado !!!",3,"Mensaje");
        // Opened only after COMMIT; on failure this frame stays open and shows the exception text.
        TrasladoCatalogos tc = new TrasladoCatalogos(conn);
        tc.setVisible(true);
        tc.toFront();
        this.dispose();
    }
    catch (Exception e1) {
        GeneralTools.ROLLBACK();
        Ap.GetMessage(e1.toString(),1,"");
    }
    finally {
        // On success the statement was already closed above, so this second close only matters
        // when an exception left it open.
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException e2) {
                System.out.println(e2);
            }
        }
    }
  }


}
