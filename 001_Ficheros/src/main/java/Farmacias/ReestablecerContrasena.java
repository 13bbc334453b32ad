/*
 * Lets a user request a password-reset mail by typing their user code. The button handler checks
 * that the field is not empty, disables the button and starts an enviarCorreo thread, so the
 * database lookup and the mail send run off the event thread. That thread opens its own connection
 * from the conexion string, reads the user's mail data and hands it to mailClass along with the
 * status label. It then closes the connection and re-enables the button, whether the send
 * succeeded or failed.
 */
package Farmacias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.mailClass;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReestablecerContrasena extends JFrame {
	private JLabel jLabel1 = new JLabel();
	private JTextField idUsuario = new JTextField();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JButton jButton1 = new JButton();
	private JLabel jLabel2 = new JLabel();
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	/**
	 * Connection string kept for the worker thread, which opens a fresh connection for each
	 * request.
	 */
	private String conexion;

	public ReestablecerContrasena(String conexion) {
		try {
			this.conexion = conexion;
			jbInit();
			this.setResizable(false);
			Gt.centerFrame(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(null);
		this.setSize(new Dimension(296, 140));
		jLabel1.setText("Usuario:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		idUsuario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 5, 275, 40));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jButton1.setText("Reestablecer Contraseña");
		jButton1.setBounds(new Rectangle(5, 50, 275, 30));
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}

		});
		jLabel2.setBounds(new Rectangle(5, 85, 280, 15));
		jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.add(idUsuario, new XYConstraints(68, 8, 185, 20));
		jPanel1.add(jLabel1, new XYConstraints(8, 13, 100, 15));
		getContentPane().add(jLabel2, null);
		getContentPane().add(jButton1, null);
		getContentPane().add(jPanel1, null);
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		// An empty code stops here with a message; any non-empty text, even spaces, goes on to the
		// lookup.
		if (idUsuario.getText().length() == 0){
			Ap.GetMessage("Debe de digitar su codigo de usuario.",1,"");
			return;
		}
		// The button stays disabled while the thread runs. The thread enables it again when the
		// mail call returns or fails.
		jButton1.setEnabled(false);
		enviarCorreo env = new enviarCorreo();
		env.start();
	}

	public class enviarCorreo extends Thread{
		enviarCorreo(){

		}
		public void run(){
			Connection conn = null;
			try {
				jButton1.setEnabled(false);
				conn = LogIn.getcon(conexion);
				if (conn == null){
					throw new Exception("Error de conexion a la base de datos");
				}
				String[] datos = Gt.obtenerCorreoUsuario(conn, idUsuario.getText());
				mailClass mail = new mailClass(conn);
				// Only the first ten characters of datos[1] are sent. A shorter value makes
				// substring throw, which lands in the catch below and is shown to the user.
				mail.enviarEmailReestablecerContrasena(conn, idUsuario.getText(), datos[0], datos[1].substring(0,10), jLabel2);
				conn.close();
				jButton1.setEnabled(true);
			}catch (Exception e) {
				// Closes the connection on any failure after it was opened and ignores a failing
				// close, so the button is still re-enabled and the message still shows.
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ex) {
					}
				}
				jButton1.setEnabled(true);
				Ap.GetMessage(e.toString(), 1, "");
			}
		}
	}

}
