/*
 * Lets a logged-in user switch the working branch and reopens the main window for it. The branch
 * combo is the static one owned by FrameMain. Its index lines up with FrameMain's parallel vectors
 * of branch ids, large-taxpayer flags and connection strings, so one selected index picks the
 * entry from each. On confirmation every open frame is disposed and a new FrameMain is built. It
 * reuses the current connection when the chosen connection string matches the current branch's;
 * otherwise it closes the old connection and opens a new one.
 */
package Farmacias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cambioSucursal extends JFrame {
	private JComboBox nombreSucursal = new JComboBox<String>();
	private JButton jButton1 = new JButton();
	private Connection conn = null;
	private JLabel jLabel1 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private GeneralTools Gt = new GeneralTools();
	private ApplicationMessages Ap = new ApplicationMessages();
	
	public cambioSucursal(Connection conn) {
		try {
			this.conn = conn;
			// This must run before jbInit so that the shared combo, not the one made by the field
			// initializer, is the one laid out. A Swing component has a single parent, so adding
			// it here takes it out of any container that held it.
			this.nombreSucursal = FrameMain.nombreCambioSucursal;
			jbInit();
			this.setResizable(false);
			// Preselects the current branch by finding FrameMain.IdSucursal in the id vector; if
			// it is absent, indexOf gives -1 and the selection is cleared.
			this.nombreSucursal
					.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
			this.nombreSucursal.setEnabled(true);
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		getContentPane().setLayout(null);
		setSize(new Dimension(401, 118));
		setTitle("Cambio de Sucursal");
		nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setText("Aceptar");
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setBounds(new Rectangle(5, 50, 150, 25));
		jButton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}

			
		});
		jLabel1.setText("Cambiarse a:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 5, 390, 40));
		jPanel1.setLayout(xYLayout1);
		jPanel1.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.add(jLabel1, new XYConstraints(3, 13, 115, 15));
		jPanel1.add(nombreSucursal, new XYConstraints(88, 8, 290, 20));
		getContentPane().add(jPanel1, null);
		getContentPane().add(jButton1, null);
	}
	
	private void jButton1_actionPerformed(ActionEvent e) {
		// Nothing selected, or the first entry, which is no branch: as in LogIn, a branch must be chosen.
		if (nombreSucursal.getSelectedIndex() <= 0) {
			Ap.GetMessage("Debe de seleccionar la sucursal.", 1, "");
			return;
		}
		// Type 4 makes GetMessage return a boolean here; only a true answer goes on to dispose the
		// frames and switch.
		if (Ap.GetMessage("Esta seguro de cambiarse a la sucursal "+nombreSucursal.getSelectedItem().toString().toUpperCase()+" ?", 4, "")){
			// Disposes every frame of the application, this one included, before the new main
			// window is created.
			Frame[] frames = JFrame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				System.out.println(frames[i].getName());
				frames[i].dispose();
			}
			// Compares the stored connection string for the chosen index with the value
			// obtenerPingEquipo returns for the current branch, ignoring case; equal values mean
			// the current connection is reused.
			if (FrameMain.vectorIpConexion.get(nombreSucursal.getSelectedIndex()).toString().equalsIgnoreCase(Gt.obtenerPingEquipo(conn, FrameMain.IdSucursal))) {// si se conecta a la misma bd
				FrameMain f = new FrameMain(this.conn,
						FrameMain.idCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex()).toString(),
						FrameMain.idUsuario,
						this.nombreSucursal.getSelectedItem().toString(),
						new Vector<String>(),
						FrameMain.granContribuyenteCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex()).toString(), 
						FrameMain.nombreCambioSucursal,
						FrameMain.idCambioSucursal,
						FrameMain.granContribuyenteCambioSucursal,
						FrameMain.vectorIpConexion,
						FrameMain.idTipoCajaCambioSucursal,
						FrameMain.validarInventarioCambioSucursal,
						FrameMain.cargarInventarioCambioSucursal,
						FrameMain.tipoImpresionTicketsCambioSucursal,
						FrameMain.validarTamanoOrdenEnvio,
						FrameMain.vendedorEnFactura,
						FrameMain.modoImpresionFacturas);
				f.setVisible(true);
			} else {
				try {
					// The old connection is closed first; a failing close is only printed, so the
					// switch still goes ahead.
					this.conn.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Opens a connection from the string at the selected index, the same index used
				// for the id and flag passed next.
				Connection Nuevaconn = LogIn.getcon(FrameMain.vectorIpConexion.get(this.nombreSucursal.getSelectedIndex()).toString());
				FrameMain f = new FrameMain(Nuevaconn,
						FrameMain.idCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex()).toString(),
						FrameMain.idUsuario,
						this.nombreSucursal.getSelectedItem().toString(),
						new Vector<String>(),
						FrameMain.granContribuyenteCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex()).toString(), 
						FrameMain.nombreCambioSucursal,
						FrameMain.idCambioSucursal,
						FrameMain.granContribuyenteCambioSucursal,
						FrameMain.vectorIpConexion,
						FrameMain.idTipoCajaCambioSucursal,
						FrameMain.validarInventarioCambioSucursal,
						FrameMain.cargarInventarioCambioSucursal,
						FrameMain.tipoImpresionTicketsCambioSucursal,
						FrameMain.validarTamanoOrdenEnvio,
						FrameMain.vendedorEnFactura,
						FrameMain.modoImpresionFacturas);
				f.setVisible(true);
			}
		}
	}
	
}
