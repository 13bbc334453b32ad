/*
 * Shows a fixed-layout frame for a report of client balances in favour over a date range, for one
 * branch and optionally one client. The constructor fills and preselects the branch combo, checks
 * whether the user may change it, builds the widgets in jbInit and stores the connection. The
 * client button opens a lookup that receives idCliente and Cliente. The report button validates
 * the inputs, turns them into report parameters, picks or opens the connection for the chosen
 * branch and runs the "saldoClienteFavor" report with it.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SaldosClientesAFavor extends JFrame {
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel1 = new JPanelDatePicker("yyyy/MM/dd");
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JButton jButton1 = new JButton();
	/**
	 * Set from the constructor argument and used only by the client lookup; the report button
	 * picks its own connection per branch.
	 */
	Connection conn = null;
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JPanel jPanel5 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JLabel jLabel5 = new JLabel();
	private String IdSucursal = "";
	private String NombreSucursal = "";
	private GeneralTools Gt = new GeneralTools();
	private JLabel jLabel3 = new JLabel();
	private JComboBox nombreSucursal = new JComboBox();
	private Vector idTipoGasto = new Vector();
	private JLabel jLabel11 = new JLabel();
	private JComboBox formatoSalida = new JComboBox();
	private JLabel jLabel4 = new JLabel();
	private JTextField Cliente = new JTextField();
	/**
	 * Never added to a panel; it is handed to the client lookup and read by the report button,
	 * where empty text means no client filter.
	 */
	private JTextField idCliente = new JTextField();
	private JButton btnCliente = new JButton();
	private JLabel jLabel2 = new JLabel();

	public SaldosClientesAFavor(Connection conn, String IdSucursal,
			String NombreSucursal) {
		try {
			// The placeholder label passed for the first entry depends on whether the base is
			// centralized; whatever it says, the report button rejects combo index 0.
			this.Gt.loadSucursales(conn, this.nombreSucursal,
					ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue() ? "- Todas -"
							: "- Seleccione -");

			// JComboBox selects this new object only if an item in the list equals it; otherwise
			// the selection stays where loading left it.
			this.nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal,
					NombreSucursal, ""));

			// When the user fails this option check, the combo is disabled so reports stay on the
			// preselected branch.
			if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
				this.nombreSucursal.setEnabled(false);
			}

			// The combo is filled before the widgets are laid out; a failure anywhere in this
			// block is only printed, leaving the frame with whatever had been set up.
			jbInit();
			setResizable(false);
			this.IdSucursal = IdSucursal;
			this.NombreSucursal = NombreSucursal;
			this.conn = conn;
			this.Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
			GeneralTools.setRendererFormatosSalidasReportes(this.formatoSalida);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(this.xYLayout1);
		setTitle("Reporte Saldo A Favor por Clientes");
		this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.jPanel1.setLayout(this.xYLayout1);
		setSize(483, 231);
		this.xYLayout1.setWidth(483);
		this.xYLayout1.setHeight(231);
		Icon splashIcon = LogIn.getImagenes().get(3);
		this.jLabel1.setText("Fecha Desde:");
		this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.jButton1.setText("Generar Reporte");
		this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaldosClientesAFavor.this.jButton1_actionPerformed(e);
			}
		});
		this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.jPanel4.setLayout(this.xYLayout3);
		this.jPanel5.setLayout(this.gridLayout1);
		this.jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.jLabel5.setIcon(splashIcon);

		this.jLabel3.setText("Sucursal:");
		this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.jLabel11.setText("Formato:");
		this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.jLabel4.setText("Cliente:");
		this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.btnCliente.setText("jButton2");
		this.btnCliente.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaldosClientesAFavor.this.btnCliente_actionPerformed(e);
			}
		});
		this.jLabel2.setText("Fecha Hasta:");
		this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)"); // NOI18N
		// Dates can only be set through the picker, so their text comes from it, shaped by the
		// yyyy/MM/dd pattern given at construction.
		calendarPanel.setTextFieldEditable(false);

		calendarPanel1.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel1.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel1.setToolTipText("Formato (yyyy/mm/dd)"); // NOI18N
		calendarPanel1.setTextFieldEditable(false);

		this.jPanel1.add(this.jLabel2, new XYConstraints(3, 38, 85, 15));
		this.jPanel1.add(this.btnCliente, new XYConstraints(278, 58, 20, 20));
		this.jPanel1.add(this.Cliente, new XYConstraints(93, 58, 180, 20));
		this.jPanel1.add(this.jLabel4, new XYConstraints(3, 63, 45, 15));
		this.jPanel1.add(this.formatoSalida, new XYConstraints(93, 108, 210,
				20));
		this.jPanel1.add(this.jLabel11, new XYConstraints(3, 113, 75, 15));
		this.jPanel1.add(this.nombreSucursal, new XYConstraints(93, 83, 210, 20));
		this.jPanel1.add(this.jLabel3, new XYConstraints(3, 88, 75, 15));

		this.jPanel1.add(this.jLabel1, new XYConstraints(3, 13, 90, 15));		
		this.jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
		this.jPanel1.add(calendarPanel1, new XYConstraints(93, 33, 110, 20));
		this.jPanel5.add(this.jLabel5, null);
		getContentPane().add(this.jPanel5, new XYConstraints(10, 5, 105, 190));
		this.jPanel4.add(this.jButton1, new XYConstraints(113, 3, 135, 25));
		getContentPane().add(this.jPanel4, new XYConstraints(120, 155, 355, 40));
		getContentPane().add(this.jPanel1,
				new XYConstraints(120, 5, 355, 145));
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		ApplicationMessages Ap = new ApplicationMessages();
		// An empty date or the index-0 branch entry stops with a message before any connection is
		// touched.
		if (calendarPanel.getText().length()==0) {
			Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
					1, "");
			return;
		}
		if (calendarPanel1.getText().length()==0) {
			Ap.GetMessage("Debe de seleccionar la fecha final.",
					1, "");
			return;
		}
		if (this.nombreSucursal.getSelectedIndex() == 0) {
			Ap.GetMessage("Debe de seleccionar una sucursal.",
					1, "");
			return;
		}

		
		try {
			GeneralTools t = new GeneralTools();
			Map map = new HashMap();
			map.put("fechaInicio", calendarPanel.getText() );
			map.put("fechaFin", calendarPanel1.getText());
			// The client filter is a ready SQL fragment: text " 42" becomes " and a.ID_CLIENTE =
			// 42" after trim and parseLong, while empty text gives no filter. Non-numeric text,
			// including spaces only, throws NumberFormatException; the catch below prints it and
			// no report runs.
			if (this.idCliente.getText().equals("")) {
				map.put("idCliente", "");
			} else {
				map.put("idCliente", " and a.ID_CLIENTE = "
						+ Long.parseLong(this.idCliente.getText().trim()));
			}

			// Index 0 was rejected above, so this always produces the fragment with the selected
			// branch id, e.g. "  And a.ID_SUCURSAL = 3".
			map.put(
					"idSucursal",
					this.nombreSucursal.getSelectedIndex() > 0 ? "  And a.ID_SUCURSAL = "
							+ ((beansSucursales) this.nombreSucursal
									.getSelectedItem()).getId() : " ");
			// This is the branch name selected in the combo.
			map.put("NombreSucursal", this.nombreSucursal.getSelectedItem().toString());

			Connection conn = null;
			// FrameMain.idCambioSucursal and vectorIpConexion are indexed by the combo position,
			// so both must list branches in the combo's order. The current branch reuses the
			// application connection; any other branch gets a new connection to its address.
			if (FrameMain.idCambioSucursal.elementAt(
					this.nombreSucursal.getSelectedIndex()).equals(
					FrameMain.IdSucursal)) {
				conn = FrameMain.conn;
			} else {
				conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(
						this.nombreSucursal.getSelectedIndex()).toString());
			}
			ReportManager rm = new ReportManager();

			rm.ExecuteReport("saldoClienteFavor",
					this.formatoSalida.getSelectedItem().toString(), map, conn,
					0, new Vector());

			// Only a connection opened above is closed; closing FrameMain.conn would cut off the
			// rest of the application.
			if (!FrameMain.idCambioSucursal.elementAt(
					this.nombreSucursal.getSelectedIndex()).equals(
					FrameMain.IdSucursal)) {
				conn.close();
			}
		} catch (Exception e1) {
			// Errors from parsing, connecting or reporting only reach standard output; the user
			// sees no message.
			System.out.println(e1);
		}
	}

	private void btnCliente_actionPerformed(ActionEvent e) {
		// The lookup gets this frame's stored connection and the original branch id, not the
		// combo's selection. Only idCliente and Cliente are this frame's fields; the other text
		// fields are fresh ones that nothing here reads.
		ListaClientesSalidaFactura t = new ListaClientesSalidaFactura(new Frame(),
				"", true, this.conn, this.idCliente, this.Cliente,
				new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(),
				new JTextField(), new JTextField(), this.IdSucursal,new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(),
				new JTextField(), new JTextField(), new JTextField(), new JTextField());
		t.setVisible(true);
	}
}
