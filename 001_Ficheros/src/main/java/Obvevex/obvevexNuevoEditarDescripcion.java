/*
 * Lets the user rewrite one description and saves it with a single UPDATE keyed by the transaction
 * id. The constructor builds the layout, then stores the connection and preloads the given text.
 * The save button checks that the text is not empty before guardarDescripcion picks the table from
 * the owner window's type, and the dialog closes only when the update succeeds.
 */
package Obvevex;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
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

/**
 * Dialog that edits the descripcion of the line id_transaccion of the requisition that opened it
 * (far_obvevex_detalle), or of the production requisition (far_obvevex_produccion_detalle).
 */
public class obvevexNuevoEditarDescripcion extends JDialog {

	private JScrollPane jScrollPane1 		= new JScrollPane();
	private JTextArea descripcion 			= new JTextArea();
	private String idTransaccion;
	private JFrame Ventana					= new JFrame();
	private JButton jButton1 				= new JButton();
	private Connection conn;
	private GeneralTools Gt					= new GeneralTools();
	private ApplicationMessages Ap			= new ApplicationMessages();
	
	public obvevexNuevoEditarDescripcion(Frame parent, String title, boolean modal,
			Connection conn, String idTransaccion, String descripcion) {
		super(parent, title, modal);
		
		try {
			// The transaction id is stored before the layout is built, while the connection and
			// initial text are set afterwards; any exception here is only printed, so the dialog
			// may stay partly set up.
			this.idTransaccion = idTransaccion;
			jbInit();
			setResizable(false);
			this.conn = conn;
			this.descripcion.setText(descripcion);
			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		// With a null layout every component is placed by the absolute bounds below, which fit the
		// fixed 521x398 size, so resizing is turned off in the constructor.
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(521, 398));
		this.setTitle("Editar Descripcion");
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(10, 5, 500, 320));
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		descripcion.setWrapStyleWord(true);
		descripcion.setLineWrap(true);
		descripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setText("Guardar Descripcion");
		jButton1.setBounds(new Rectangle(10, 330, 500, 35));
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		// Because the area sits in the viewport and wraps by word, long text scrolls vertically
		// rather than sideways.
		jScrollPane1.getViewport().add(descripcion, null);
		this.getContentPane().add(jButton1, null);
		this.getContentPane().add(jScrollPane1, null);
		descripcion.grabFocus();
	}
	
	private void jButton1_actionPerformed(ActionEvent e) {
		// Only the exact empty string is rejected; text made only of spaces or newlines passes and
		// is saved.
		if(descripcion.getText().equals("")){
			FrameMain.Ap.GetMessage("La descripcion no puede ser vacia." ,
            		1, "");
			return;
		}
		guardarDescripcion();
	}
	
	private void this_windowClosing(WindowEvent e) {
	    Ventana.setEnabled(true);
	}
	
	private void guardarDescripcion(){
		// An obvevexProduccionNuevo owner selects the production detail table and any other owner
		// selects the regular one; both values are bound as parameters.
		String sql = "update " + (getOwner() instanceof obvevexProduccionNuevo ? "far_obvevex_produccion_detalle" : "far_obvevex_detalle")
				+ " set descripcion = ? where id_transaccion = ?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			try {
				stmt.setString(1, descripcion.getText());
				stmt.setString(2, idTransaccion);
				stmt.executeUpdate();
			} finally {
				// Runs even when executeUpdate throws, so the statement is always closed.
				stmt.close();
			}
			// Reached only after a successful update; on failure the error text is shown and the
			// dialog stays open with the user's edits.
			this.dispose();
		} catch(Exception e) {
			Ap.GetMessage(e.toString(),
            		1, "");
		}
	}
	
}
