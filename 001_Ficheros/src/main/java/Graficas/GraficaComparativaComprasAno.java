/*
 * Shows a fixed-size window where the user picks two years and a branch, then builds a parameter
 * map and runs a purchases-comparison report through ReportManager. The constructor fills the
 * branch combo from FrameMain's shared lists, selects the current branch and seeds both read-only
 * year fields from GeneralTools.ObtenerFecha. Two small vertical scroll bars act as spinners that
 * add or subtract one year per event. On the button, the selected combo index picks the branch id
 * and, for other branches, a connection address from FrameMain's parallel vectors, so those
 * vectors must keep the combo's item order.
 */
package Graficas;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class GraficaComparativaComprasAno extends JFrame {
	
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JButton jButton1 = new JButton();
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
	/**
	 * Vertical bar (orientation 1) starting at 200 within 0..3000 with zero extent; only the
	 * direction of each change matters, so the start leaves room for many clicks either way.
	 */
	private JScrollBar Scroll = new JScrollBar(1, 200, 0, 0, 3000);
	private JScrollBar Scroll1 = new JScrollBar(1, 200, 0, 0, 3000);
	private JTextField Ano1 = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JTextField Ano = new JTextField();
	private JLabel jLabel6 = new JLabel();
	int contAno = 0;
	/**
	 * Last value seen from the first scroll bar, used to tell the direction of a click. It starts
	 * at the bar's initial value.
	 */
	int varValue = 200;
	/** Last value seen from the second scroll bar, used the same way. */
	int varValue1 = 200;

	public GraficaComparativaComprasAno(Connection conn, String IdSucursal, String NombreSucursal) {
		try {

			// The button handler later indexes FrameMain.idCambioSucursal and vectorIpConexion by
			// this combo's selected index, so all three lists share one order.
			Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
			// indexOf returns -1 if the current branch id is absent, which leaves the combo with
			// no selection.
			nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
			// Without option "128" for the logged-in user the combo stays locked on the current
			// branch.
			if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
				nombreSucursal.setEnabled(false);
			jbInit();
			setResizable(false);
			this.IdSucursal = IdSucursal;
			this.NombreSucursal = NombreSucursal;
			this.conn = conn;

			// Only the first four characters of each returned string are kept; the scroll handlers
			// parse them with Integer.parseInt, so they must be digits.
			Ano.setText(Gt.ObtenerFecha(-365, conn).substring(0, 4));
			Ano1.setText(Gt.ObtenerFecha(0, conn).substring(0, 4));

			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Grafica Comparativa de Compras Por Año");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		this.setSize(557, 275);
		xYLayout1.setWidth(557);
		xYLayout1.setHeight(275);
		Icon splashIcon = new ImageIcon(getClass().getResource("/Reportes/Reporte.gif"));
		jButton1.setText("Generar Reporte");
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel4.setLayout(xYLayout3);
		jPanel5.setLayout(gridLayout1);
		jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jLabel5.setIcon(splashIcon);
		jLabel3.setText("Sucursal:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		Scroll.setMaximum(3000);
		Scroll.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

			public void adjustmentValueChanged(AdjustmentEvent e) {
				Scroll_adjustmentValueChanged(e);
			}
		});
		Scroll1.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

			public void adjustmentValueChanged(AdjustmentEvent e) {
				Scroll1_adjustmentValueChanged(e);
			}
		});
		Ano1.setEditable(false);
		Ano1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel4.setText("Año-2:");
		Ano.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		Ano.setEditable(false);
		jLabel6.setText("Año-1:");
		jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.add(jLabel6, new XYConstraints(8, 13, 80, 15));
		jPanel1.add(Ano, new XYConstraints(73, 8, 60, 20));
		jPanel1.add(jLabel4, new XYConstraints(8, 33, 80, 20));
		jPanel1.add(Ano1, new XYConstraints(73, 33, 60, 20));
		jPanel1.add(Scroll1, new XYConstraints(133, 33, 20, 20));
		jPanel1.add(Scroll, new XYConstraints(133, 8, 20, 20));
		jPanel1.add(nombreSucursal, new XYConstraints(73, 58, 210, 20));
		jPanel1.add(jLabel3, new XYConstraints(8, 63, 75, 15));
		jPanel5.add(jLabel5, null);
		this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 230));
		jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
		this.getContentPane().add(jPanel4, new XYConstraints(250, 195, 295, 40));
		this.getContentPane().add(jPanel1, new XYConstraints(250, 5, 295, 185));
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		// Index 0 counts as no branch chosen and stops before any map or connection is built.
		if (nombreSucursal.getSelectedIndex() == 0) {
			ApplicationMessages Ap = new ApplicationMessages();
			Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
			return;
		}
		try {
			new GeneralTools();
			Map map = new HashMap();
			map.put("AnoInicio", Ano.getText());
			map.put("AnoFin", Ano1.getText());
			map.put("RangoFecha", Ano.getText() + "-" + Ano1.getText());
			if (nombreSucursal.getSelectedIndex() == 0)
				map.put("IdSucursal", "");
			else {
				System.out.println(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString());
			}
			System.out.println(nombreSucursal.getSelectedItem().toString());
			// Reached only with an index above 0, so this put always sets the filter, e.g. branch
			// id 7 gives "AND a.ID_SUCURSAL = 7 ", an SQL fragment for the report's query with a
			// trailing space before what follows.
			map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
			map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());

			// The compiled JasperReports subreport goes in as an open stream under "Grafica" for
			// the main report to embed.
			map.put("Grafica", this.getClass().getResource("/Tools/Reportes/GraficaComparativoComprasAno_Grafica.jasper").openStream());

			Connection conn = null;
			// The current branch reuses FrameMain's shared connection; any other branch gets a new
			// one from LogIn.getcon with the address at the same combo index.
			if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
				conn = FrameMain.conn;
			else {
				System.out.println(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
				conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
			}

			ReportManager rm = new ReportManager();

			rm.ExecuteReport("GraficaComparativoComprasAno", "Vista", map, conn, 0, new Vector());

			// Only a connection opened here is closed; FrameMain.conn stays open for the rest of
			// the application.
			if (conn != null && !FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
				conn.close();

		}

		catch (Exception e1) {
			System.out.println(e1);
			// Any failure, including a failed remote connection, is shown to the user with the
			// exception text.
			new ApplicationMessages().GetMessage(e1.toString(), 1, "");
		}
	}

	/**
	 * On a vertical bar the up arrow lowers the value, so going from 200 to 199 makes varValue
	 * larger and adds one to Ano, while 201 subtracts one; the reference is reset after each event
	 * so the next click compares against the new position.
	 */
	private void Scroll_adjustmentValueChanged(AdjustmentEvent e) {
		if (varValue > Scroll.getValue()) {
			Ano.setText(Integer.toString(Integer.parseInt(Ano.getText()) + 1));
			varValue = Scroll.getValue();
		} else {
			Ano.setText(Integer.toString(Integer.parseInt(Ano.getText()) - 1));
			varValue = Scroll.getValue();
		}

	}

	/**
	 * Same rule for Ano1 with its own reference varValue1, so moving one bar never changes the
	 * other year.
	 */
	private void Scroll1_adjustmentValueChanged(AdjustmentEvent e) {
		if (varValue1 > Scroll1.getValue()) {
			Ano1.setText(Integer.toString(Integer.parseInt(Ano1.getText()) + 1));
			varValue1 = Scroll1.getValue();
		} else {
			Ano1.setText(Integer.toString(Integer.parseInt(Ano1.getText()) - 1));
			varValue1 = Scroll1.getValue();
		}

	}
}
