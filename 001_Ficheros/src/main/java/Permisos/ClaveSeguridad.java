/*
 * Modal dialog that asks for a user name and password to authorize an option, and reports the
 * outcome through a JTextField the caller supplies. Accepted credentials set it to "Si" and close
 * the dialog. A rejected attempt sets "No" and keeps the dialog open, while Cerrar or the window's
 * close box sets "NO". The caller reads the field after setVisible(true) returns, as
 * SeguridadClase.ValidarOpcion does, and only the exact text "Si" counts as granted. Pressing
 * Enter in the password field takes the same path as Aceptar.
 */
package Permisos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ClaveSeguridad extends JDialog {

	private JPanel jPanel1 = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel2 = new JLabel();
	private JPasswordField txtContrasena = new JPasswordField();
	private JTextField txtUsuario = new JTextField();
	private JButton jButton1 = new JButton();
	private JButton jButton2 = new JButton();
	/**
	 * Replaced in the constructor by the caller's field, which is the dialog's only way of
	 * returning a result.
	 */
	JTextField Permiso = new JTextField();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea txtPermisoDesc = new JTextArea();

	/**
	 * Opcion is the option list checked on accept and mensaje is shown read-only above the fields;
	 * both must be set before the dialog is made visible.
	 */
	public ClaveSeguridad(Frame parent, String title, boolean modal,
			JTextField Permiso, String Opcion, Connection conn, String mensaje) {
		super(parent, title, modal);
		try {
			jbInit();
			setResizable(false);
			this.Permiso = Permiso;
			this.Opcion = Opcion;
			this.conn = conn;

			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
			txtPermisoDesc.setText(mensaje);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declared below the constructor, but instance initializers run right after super(...) and
	 * before the constructor body, so Gt and Ap already exist when the constructor uses them.
	 */
	String Opcion = "";
	Connection conn = null;
	ApplicationMessages Ap = new ApplicationMessages();
	GeneralTools Gt = new GeneralTools();

	private void jbInit() throws Exception {
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		this.setSize(new Dimension(409, 202));
		// With a null layout every component is placed by its own setBounds; the dialog is a fixed
		// 409x202.
		this.getContentPane().setLayout(null);
		this.setTitle("Contraseña");
		jPanel1.setBounds(new Rectangle(5, 70, 395, 65));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jLabel1.setText("Usuario:");
		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel2.setText("Contraseña:");
		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		txtContrasena.setFont(new Font("Tahoma", Font.PLAIN, 13));
		txtContrasena.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				txtContrasena_keyReleased(e);
			}
		});
		txtUsuario.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setText("Aceptar");

		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setBounds(new Rectangle(5, 140, 195, 30));
		jButton1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setText("Cerrar");
		jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton2.setBounds(new Rectangle(205, 140, 195, 30));
		jButton2.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(5, 10, 395, 55));
		txtPermisoDesc.setEditable(false);
		jPanel1.add(txtUsuario, new XYConstraints(83, 8, 295, 20));
		jPanel1.add(txtContrasena, new XYConstraints(83, 33, 295, 20));
		jPanel1.add(jLabel2, new XYConstraints(3, 38, 115, 15));
		jPanel1.add(jLabel1, new XYConstraints(3, 13, 115, 15));
		jScrollPane1.getViewport().add(txtPermisoDesc, null);
		this.getContentPane().add(jScrollPane1, null);
		this.getContentPane().add(jPanel1, null);
		this.getContentPane().add(jButton2, null);
		this.getContentPane().add(jButton1, null);
	}

	/**
	 * Passes the typed user, the rebuilt password, Opcion and the stored connection to
	 * ValidarOpcionUsuario. dispose on success ends the modal setVisible call in the caller; a
	 * failure leaves the dialog open so the user can retry.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		SeguridadClase s = new SeguridadClase();
		if (s.ValidarOpcionUsuario(txtUsuario.getText(),
				ConvertPassword(txtContrasena.getPassword()), Opcion, conn)) {
			Permiso.setText("Si");
			dispose();
		} else {
			Permiso.setText("No");
			Ap.GetMessage("Acceso Denegado !!", 1, "Error de Acceso!");
		}
	}

	/**
	 * Appends each character in turn; an empty array yields "".
	 */
	private String ConvertPassword(char c[]) {
		String s = "";
		for (int i = 0; i < c.length; i++)
			s += String.valueOf(c[i]);

		return s;
	}

	/**
	 * Any text other than "Si" is read as denied by the caller, so "NO" here and "No" on failure
	 * have the same effect.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
		Permiso.setText("NO");
		dispose();
	}

	/**
	 * Closing the window counts as a refusal, so the caller never sees a stale value after the
	 * dialog disappears this way.
	 */
	private void this_windowClosing(WindowEvent e) {
		Permiso.setText("NO");
		dispose();
	}

	/**
	 * Enter runs the same handler as the Aceptar button via doClick.
	 */
	private void txtContrasena_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			jButton1.doClick();
	}

}
