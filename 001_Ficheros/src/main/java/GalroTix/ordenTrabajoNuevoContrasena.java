/*
 * A small modal password prompt that identifies an active user. The caller passes in two text
 * fields, and this dialog writes the matching user's id and name into them, so the caller reads
 * the result from its own fields after the dialog closes. Pressing Enter runs the lookup. The
 * dialog reports a query error or no match with a message, and disposes itself only when a user
 * was found.
 */
package GalroTix;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ordenTrabajoNuevoContrasena extends JDialog {
	private GeneralTools Gt = new GeneralTools();
	private ApplicationMessages Ap = new ApplicationMessages();
	private JLabel jLabel2 = new JLabel();
	private JPasswordField contrasena = new JPasswordField();
	private JTextField idUsuario = new JTextField();
	private JTextField nombreUsuario = new JTextField();
	/**
	 * Set by cargarVendedor and read right after it by contrasena_keyReleased. It separates a
	 * failed query from a query with no match.
	 */
	private boolean errorConsulta = false;

	public ordenTrabajoNuevoContrasena(Frame parent, String title, boolean modal,JTextField idUsuario,JTextField nombreUsuario) {
		super(parent, title, modal);
		try {
			this.nombreUsuario				= nombreUsuario;
			this.idUsuario					= idUsuario;
			jbInit();
			setResizable(false);
			Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);
			contrasena.grabFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(289, 72));
		this.getContentPane().setLayout(null);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		jLabel2.setText("Contraseña:");
		jLabel2.setBounds(new Rectangle(10, 10, 130, 15));
		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		contrasena.setBounds(new Rectangle(85, 5, 185, 20));
		contrasena.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				contrasena_keyReleased(e);
			}
		});
		this.getContentPane().add(contrasena, null);
		this.getContentPane().add(jLabel2, null);
		
	}
	
	/**
	 * Empties the caller's fields before querying, so a miss or an error leaves idUsuario blank.
	 * If several active users share the same password, the last row read wins.
	 */
	private void cargarVendedor(){
		errorConsulta = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			idUsuario.setText("");
			nombreUsuario.setText("");
			String sql = "select * from far_usuarios where contrasena = ? and ACTIVO = 'A'";
			stmt = FrameMain.conn.prepareStatement(sql);
			// The entered characters are compared as plain text against the contrasena column.
			stmt.setString(1, ConvertPassword(contrasena.getPassword()));
			rs = stmt.executeQuery();
			while (rs.next()) {
				idUsuario.setText(rs.getString("id_usuario"));
				nombreUsuario.setText(rs.getString("nombre_usuario"));
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println(e);
			errorConsulta = true;
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception ex) {}
			try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
		}
	}

	/**
	 * Does nothing, so closing the window falls back to JDialog's default of hiding it. The
	 * caller's fields keep whatever the last lookup left, which is blank after a failure.
	 */
	private void this_windowClosing(WindowEvent e) {

	}
	/**
	 * The checks run in order: a query error first, then an empty id meaning no match. Only a
	 * found user closes the dialog.
	 */
	private void contrasena_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			cargarVendedor();
			if(errorConsulta){
				Ap.GetMessage("Error al consultar el usuario.", 1, "");
			}else if(idUsuario.getText().equals("")){
				Ap.GetMessage("No se encontro ningun usuario.", 1, ""); 
			}else{
				dispose();
			}
		}
	}
	
	/**
	 * Builds the string one character at a time, giving the same text as the char array. An empty
	 * array gives "".
	 */
	private String ConvertPassword(char[] c){
		String s = "";
		for(int i = 0; i < c.length; i++){
			s = s + String.valueOf(c[i]);
		}
		return s;
	}
}
