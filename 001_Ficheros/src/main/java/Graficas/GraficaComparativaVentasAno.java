/*
 * Shows a window to choose two years, a branch and, when configuration "15" is on, a warehouse
 * (bodega), then runs a sales-comparison report with those choices as parameters. Setup and year
 * spinners follow the purchases window: branch list copied from FrameMain, current branch
 * selected, year fields seeded from GeneralTools.ObtenerFecha and stepped by two scroll bars.
 * Changing the branch reloads the warehouse combo for that branch. The report's filter comes from
 * the warehouse when configuration "15" is on, otherwise from the branch, while the connection is
 * always picked by the branch combo index.
 */
package Graficas;

import Beans.beansSucursales;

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

public class GraficaComparativaVentasAno extends JFrame {
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JButton jButton1 = new JButton();
	private JLabel jLabel3 = new JLabel();
	private JComboBox nombreSucursal = new JComboBox();
	private JScrollBar Scroll = new JScrollBar(1, 200, 0, 0, 3000);
	private JScrollBar Scroll1 = new JScrollBar(1, 200, 0, 0, 3000);
	private JTextField Ano1 = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JTextField Ano = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JPanel jPanel5 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JLabel jLabel5 = new JLabel();
	private String IdSucursal = "";
	private String NombreSucursal = "";
	private JComboBox bodega = new JComboBox();
	private JLabel jLabel1 = new JLabel();
	private String idSuc = "";

	public GraficaComparativaVentasAno(Connection conn, String IdSucursal, String NombreSucursal) {
		try {
			// Gt is declared below the constructor but, like every field initializer, is set
			// before the constructor body runs, so it is ready here.
			Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
			nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
			if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
				nombreSucursal.setEnabled(false);

			// Configuration "15" decides both whether the warehouse combo and its label are shown
			// here and which filter the button builds.
			if (Gt.validarConfiguracion(conn, "15")) {
				bodega.setVisible(true);
				jLabel1.setVisible(true);
			} else {
				bodega.setVisible(false);
				jLabel1.setVisible(false);
			}
			// This first load uses the IdSucursal and connection arguments; the branch combo's
			// listener is attached only inside jbInit, so the setSelectedIndex above fires no
			// reload.
			Gt.loadBodegasPorSucursal(conn, IdSucursal, bodega, "- Elija una Bodega -", false);
			jbInit();
			setResizable(false);
			this.IdSucursal = IdSucursal;
			this.NombreSucursal = NombreSucursal;
			this.conn = conn;

			Ano.setText(Gt.ObtenerFecha(-365, conn).substring(0, 4));
			Ano1.setText(Gt.ObtenerFecha(0, conn).substring(0, 4));

			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int contAno = 0;

	/**
	 * Field initializers run in declaration order and Scroll is declared above, so this reads the
	 * bar's starting value 200 as the first reference.
	 */
	int varValue = Scroll.getValue();

	int varValue1 = Scroll1.getValue();

	Connection conn = null;
	private GeneralTools Gt = new GeneralTools();

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Grafica Comparativa de Ventas Por Año");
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
		jLabel1.setText("Bodegas:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel3.setText("Sucursal:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// Registered after the constructor's initial selection, so only later user changes reload
		// the warehouses.
		nombreSucursal.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				nombreSucursal_actionPerformed(e);
			}
		});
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
		jPanel1.add(jLabel1, new XYConstraints(8, 88, 60, 15));
		jPanel1.add(bodega, new XYConstraints(73, 83, 210, 20));
		jPanel1.add(jLabel6, new XYConstraints(8, 13, 80, 15));
		jPanel1.add(Ano, new XYConstraints(73, 8, 60, 20));
		jPanel1.add(jLabel4, new XYConstraints(8, 33, 80, 20));
		jPanel1.add(Ano1, new XYConstraints(73, 33, 60, 20));
		jPanel1.add(Scroll1, new XYConstraints(133, 33, 20, 20));
		jPanel1.add(Scroll, new XYConstraints(133, 8, 20, 20));
		jPanel1.add(nombreSucursal, new XYConstraints(73, 58, 210, 20));
		jPanel1.add(jLabel3, new XYConstraints(8, 63, 60, 15));
		jPanel5.add(jLabel5, null);
		this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 230));
		jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
		this.getContentPane().add(jPanel4, new XYConstraints(250, 195, 295, 40));
		this.getContentPane().add(jPanel1, new XYConstraints(250, 5, 295, 185));
	}

	private void jButton1_actionPerformed(ActionEvent e) {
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
			// The configuration is read again at click time through the frame's stored connection
			// rather than cached from the constructor.
			if (Gt.validarConfiguracion(conn, "15")) {
				// Warehouse index 0 gives an empty filter string; otherwise the selected item is
				// cast to beansSucursales and its id fills the fragment, e.g. id 12 gives "AND
				// b.ID_SUCURSAL = 12 ".
				if (bodega.getSelectedIndex() == 0)
					map.put("IdSucursal", "");
				else {
					System.out.println(((beansSucursales) bodega.getSelectedItem()).getId());
					map.put("IdSucursal", "AND b.ID_SUCURSAL = " + ((beansSucursales) bodega.getSelectedItem()).getId() + " ");
				}
				// In this branch NombreSucursal carries the warehouse combo's text rather than the
				// branch name.
				System.out.println(bodega.getSelectedItem().toString());
				map.put("NombreSucursal", bodega.getSelectedItem().toString());
			} else {
				if (nombreSucursal.getSelectedIndex() == 0)
					map.put("IdSucursal", "");
				else {
					System.out.println(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString());
				}
				System.out.println(nombreSucursal.getSelectedItem().toString());
				// Reached only with a branch index above 0, so the branch filter always applies
				// here, e.g. id 7 gives "AND a.ID_SUCURSAL = 7 ".
				map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
				map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
			}

			Connection conn = null;
			// Even when the filter comes from the warehouse, the connection follows the branch
			// combo: the current branch reuses FrameMain.conn, any other opens one from the
			// address at the same index in vectorIpConexion.
			if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
				conn = FrameMain.conn;
			else {
				System.out.println(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
				conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
			}

			try {
				map.put("Grafica", this.getClass().getResource("/Tools/Reportes/GraficaComparativoVentasAno_Grafica.jasper").openStream());

				ReportManager rm = new ReportManager();

				rm.ExecuteReport("GraficaComparativoVentasAno", "Vista", map, conn, 0, new Vector());
			} finally {
				if (conn != null && !FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
					conn.close();
			}
		}

		catch (Exception e1) {
			System.out.println(e1);
			// The user sees a fixed message; the exception itself goes only to standard output.
			new ApplicationMessages().GetMessage("No se pudo generar el reporte.", 1, "");
		}
	}

	/**
	 * A decrease adds one year; an increase or no change subtracts one. Each bar keeps its own
	 * reference value.
	 */
	private void Scroll_adjustmentValueChanged(AdjustmentEvent e) {
		// varValue starts at 200, so a first up-arrow click (value 199) adds one; the reference is
		// reset after every event so each comparison uses the latest position.
		if (varValue > Scroll.getValue()) {
			Ano.setText(Integer.toString(Integer.parseInt(Ano.getText()) + 1));
			varValue = Scroll.getValue();
		} else {
			Ano.setText(Integer.toString(Integer.parseInt(Ano.getText()) - 1));
			varValue = Scroll.getValue();
		}

	}

	/**
	 * Any jump counts as one step, e.g. dragging from 200 to 195 in a single event still raises
	 * Ano1 by just one.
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

	/**
	 * Clears and refills the warehouse combo for the branch id at the same index in
	 * FrameMain.idCambioSucursal, using the frame's stored connection and the same placeholder
	 * text as the constructor.
	 */
	private void nombreSucursal_actionPerformed(ActionEvent e) {
		bodega.removeAllItems();
		Gt.loadBodegasPorSucursal(conn, FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString(), bodega,
				"- Elija una Bodega -", true);
	}
}
