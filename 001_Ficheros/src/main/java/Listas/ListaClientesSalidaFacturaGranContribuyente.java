/*
 * Records whether one client is a large taxpayer. The caller passes a connection, the client id
 * and a text field. The user picks a value from the combo box and saves with the button or with
 * Enter in the box. Saving writes the chosen text into the client's row, copies it into the
 * caller's field and closes the dialog. A blank choice is refused with a message, and the dialog
 * stays open.
 */
package Listas;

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
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaClientesSalidaFacturaGranContribuyente extends JDialog {
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JComboBox jComboBox1 = new JComboBox();
	private JButton jButton1 = new JButton();
	private Connection conn = null;
	private String idCliente = "";
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	/**
	 * The constructor replaces this with the caller's field, so a successful save changes what the
	 * caller shows.
	 */
	JTextField granContribuyente = new JTextField();

	/**
	 * The fields are stored before jbInit runs. Any failure during setup is only printed, which
	 * leaves a partly built dialog.
	 */
	public ListaClientesSalidaFacturaGranContribuyente(Frame parent, String title, boolean modal, Connection conn,
			String idCliente, JTextField granContribuyente) {
		super(parent, title, modal);
		try {
			this.conn = conn;
			this.granContribuyente = granContribuyente;
			this.idCliente = idCliente;
			jbInit();
			setResizable(false);
			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void jbInit() throws Exception {
		setSize(new Dimension(299, 124));
		getContentPane().setLayout(null);
		jPanel1.setBounds(new Rectangle(5, 5, 275, 40));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jLabel1.setText("El Cliente es Gran Contribuyente ?");
		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jComboBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jComboBox1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jComboBox1_keyReleased(e);
			}
		});
		jButton1.setText("Guardar");
		jButton1.setBounds(new Rectangle(90, 55, 100, 25));
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jPanel1.add(jComboBox1, new XYConstraints(205, 5, 55, 20));
		jPanel1.add(jLabel1, new XYConstraints(5, 10, 210, 15));
		getContentPane().add(jButton1, null);
		getContentPane().add(jPanel1, null);
		// Index 0 is the blank entry that jButton1_actionPerformed rejects. The other items are
		// saved as their literal text, so choosing "No" writes "No" to the column and to the
		// caller's field.
		jComboBox1.addItem("");
		jComboBox1.addItem("Si");
		jComboBox1.addItem("No");
		jComboBox1.addItem("Gb");

	}

	private void jButton1_actionPerformed(ActionEvent e) {
		if (jComboBox1.getSelectedIndex() == 0) {
			Ap.GetMessage("Debe de seleccionar si el cliente es gran contribuyente o no.", 1, "");
		} else {
			guardar();
		}
	}

	/**
	 * The two parameters are the selected item's text and the client id. The count that
	 * executeUpdate returns is not checked, so an id that matches no row still updates the
	 * caller's field and closes the dialog. On any exception the error message shows and the
	 * dialog stays open for another try.
	 */
	private void guardar() {
		String sql = "update far_clientes set gran_contribuyente = ? where id_cliente = ?";
		PreparedStatement stmt = null;
		try {
			try {
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, String.valueOf(jComboBox1.getSelectedItem()));
				stmt.setString(2, idCliente);
				stmt.executeUpdate();
				stmt.close();
				granContribuyente.setText(jComboBox1.getSelectedItem().toString());
				dispose();
			}

			catch (Exception ex) {
				ex.printStackTrace();
				Ap.GetMessage("Error al guardar: " + ex.getMessage(), 1, "");
			}
		} finally {
			// On the success path the statement is already closed here, and closing a closed JDBC
			// statement has no effect.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
	}

	private void jComboBox1_keyReleased(KeyEvent e) {
		// Enter saves through the same index 0 check that the button does.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			jButton1_actionPerformed(null);
		}
	}
}
