/*
 * Swing window for the supplier payments report. The constructor builds the layout in jbInit,
 * keeps the connection and branch, and fills the branch combo and supplier-type list from the
 * database. The small button opens a supplier picker that fills the id and name fields. The
 * generate button checks its inputs in order, then builds a parameter map; several values in it
 * are SQL fragments that are empty when no filter applies. It then picks a connection and passes
 * everything to ReportManager.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteAbonosProveedores  extends JFrame 
{


	/**
	 * Both pickers use the fixed-width "yyyy/MM/dd" pattern, which is why jButton1 can order the
	 * start and end dates by plain string comparison.
	 */
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");

	

	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");

	

	private JPanel jPanel1 = new JPanel();

	private XYLayout xYLayout1 = new XYLayout();

	private JLabel jLabel1 = new JLabel();

	private JLabel jLabel2 = new JLabel();

	private JButton jButton1 = new JButton();

	/**
	 * Connection received from the caller, used to load the lists, to open the supplier picker and
	 * to check which branch it points to; the report itself runs on FrameMain.conn or on a
	 * connection opened per branch.
	 */
	Connection conn=null;

	private JPanel jPanel5 = new JPanel();

	private GridLayout gridLayout1 = new GridLayout();

	private JLabel jLabel5 = new JLabel();

	/**
	 * NombreSucursal is the name printed in the report when the combo is left on its first
	 * placeholder entry.
	 */
	private String IdSucursal = "", NombreSucursal="";

	private GeneralTools Gt=new GeneralTools();

	private JLabel jLabel11 = new JLabel();

	private JComboBox formatoSalida = new JComboBox();

	private JComboBox nombreSucursal = new JComboBox();

	private JLabel jLabel13 = new JLabel();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private JScrollPane jScrollPane1 = new JScrollPane();

	private ReportesListasSeleccion listrep = new ReportesListasSeleccion();

	private JList listTipoProveedor = new JList();

	/**
	 * Filled by the ListaProveedores dialog rather than typed; jButton1 adds a supplier filter
	 * only when the text is all digits.
	 */
	private JTextField idProveedor = new JTextField();

	private JTextField nombreProveedor = new JTextField();

	private JButton jButton2 = new JButton();

	private JLabel jLabel14 = new JLabel();

	private JCheckBox mostrarSubtotales = new JCheckBox();

	

	/**
	 * jbInit runs first so every component exists before the data loads fill them; any exception
	 * is only printed, so the window still opens, possibly with empty lists.
	 */
	public ReporteAbonosProveedores(Connection conns, String sucursal, String onombresucursal)

	{

		try

		{

			this.jbInit();

			this.setResizable(false);

			IdSucursal=sucursal;

			NombreSucursal=onombresucursal;

			conn=conns;

			Gt.centerFrame(this);

			this.setIconImage(Gt.iconoWifin);


			Gt.setRendererFormatosSalidasReportes(formatoSalida);

			// Index 0 is a placeholder whose label tells the mode: "- Todas -" in centralized
			// mode, where jButton1 reads it as all branches, and "- Seleccione -" otherwise, where
			// jButton1 rejects it.
			Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");
			

			listrep.getTiposProveedores(conns, listTipoProveedor, "");
			

		}

		catch(Exception er){er.printStackTrace();}

	}

	

	private void jbInit() throws Exception 

	{

		// The same XYLayout instance is set on both the content pane and jPanel1; every child is
		// placed with absolute XYConstraints (x, y, width, height).
		this.getContentPane().setLayout(xYLayout1);

		this.setTitle("Reporte Abonos de Proveedores");

		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		jPanel1.setLayout(xYLayout1);

		this.setSize(new Dimension(483, 376));

		xYLayout1.setWidth(483);

		xYLayout1.setHeight(376);

		Icon splashIcon = LogIn.getImagenes().get(3);

		jLabel1.setText("Fecha Inicio:");

		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		jLabel2.setText("Fecha Fin:");

		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		

		jButton1.setText("Generar Reporte");

		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));

		jButton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				jButton1_actionPerformed(e);

			}

		});

		jPanel5.setLayout(gridLayout1);

		jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		jLabel5.setIcon(splashIcon);

		

		jLabel11.setText("Formato:");

		jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		jLabel13.setText("Sucursal:");

		jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));

		jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		nombreProveedor.setEditable(false);

		

		// Opens the supplier picker; it sits as a 20 by 20 button just right of the supplier name
		// field.
		jButton2.setText("jButton2");

		jButton2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				jButton2_actionPerformed(e);

			}

		});

		jLabel14.setText("Proveedor:");

		jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		mostrarSubtotales.setText("Mostrar Subtotales por Recibo");

		mostrarSubtotales.setFont(new Font("Tahoma", Font.PLAIN, 13));

		

		calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));

		calendarPanel.setLabelPreferedSize(new Dimension(0, 0));

		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");

		calendarPanel.setTextFieldEditable(false);

		calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));

		calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));

		calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");

		calendarPanel2.setTextFieldEditable(false);

		jPanel1.add(mostrarSubtotales, new XYConstraints(93, 138, 240, 20));

		jPanel1.add(jLabel14, new XYConstraints(8, 93, 75, 15));

		jPanel1.add(jButton2, new XYConstraints(313, 88, 20, 20));

		jPanel1.add(nombreProveedor, new XYConstraints(93, 88, 215, 20));

		// Takes the same x and y as nombreProveedor and overlaps the left 30 pixels of it.
		jPanel1.add(idProveedor, new XYConstraints(93, 88, 30, 20));

		jPanel1.add(jLabel13, new XYConstraints(8, 68, 120, 15));

		jPanel1.add(nombreSucursal, new XYConstraints(93, 63, 240, 20));

		jPanel1.add(formatoSalida, new XYConstraints(93, 113, 145, 20));

		jPanel1.add(jLabel11, new XYConstraints(8, 118, 75, 15));

		jPanel1.add(jLabel2, new XYConstraints(8, 38, 90, 15));

		jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));

		jPanel1.add(calendarPanel, new XYConstraints(93, 13, 110, 20));

		jPanel1.add(calendarPanel2, new XYConstraints(93, 38, 110, 20));

		jPanel5.add(jLabel5, null);

		jScrollPane1.getViewport().add(listTipoProveedor, null);

				jTabbedPane1.addTab("Tipo de Proveedor", jScrollPane1);

		this.getContentPane().add(jTabbedPane1, new XYConstraints(120, 180, 345, 130));

		this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 335));

		this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 345, 170));

		this.getContentPane().add(jButton1, new XYConstraints(120, 315, 345, 25));

	}


	/**
	 * Checks run in order: branch, start date, end date, then date order. The first failure shows
	 * a message and returns before any report work. Any later exception is only printed to
	 * standard output.
	 */
	private void jButton1_actionPerformed(ActionEvent e) 

	{

		try

		{

			ApplicationMessages Ap=new ApplicationMessages();

			if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA())

			{

				Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");

				return;

			}


			

			if(this.calendarPanel.getText().length()==0)

			{

				Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");

				return;

			}

			if(this.calendarPanel2.getText().length()==0)

			{

				Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");

				return;

			}


			// Fixed-width zero-padded text sorts like the dates it holds, so a positive compareTo
			// means the start is after the end.
			if(this.calendarPanel.getText().compareTo(this.calendarPanel2.getText())>0)

			{

				Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");

				return;

			}
			

			GeneralTools ge=new GeneralTools();

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("FechaInicio", this.calendarPanel.getText());

			map.put("FechaFin", this.calendarPanel2.getText());

			map.put("RangoFecha", this.calendarPanel.getText()+"-"+this.calendarPanel2.getText());

			// With index 0 the fragment is empty and the report applies no branch filter;
			// otherwise it becomes "And a.ID_SUCURSAL=" plus the chosen branch id.
			map.put("IdSucursal", nombreSucursal.getSelectedIndex()>0?"And a.ID_SUCURSAL="+((beansSucursales)nombreSucursal.getSelectedItem()).getId():"");

			map.put("NombreSucursal", nombreSucursal.getSelectedIndex()>0?nombreSucursal.getSelectedItem().toString():this.NombreSucursal);

			

			String tipoProveedorSelected=listrep.getSelectedValues(listTipoProveedor);
			// For example, if the selection returns 1,3 the parameter becomes "and
			// c.id_tipo_proveedor in (1,3) "; no selection leaves it empty and all supplier types
			// are included.
			map.put("idTipoProveedor", tipoProveedorSelected.length()>0?"and c.id_tipo_proveedor in ("+tipoProveedorSelected+") ":"");
			
			
			// The id is inserted into the report's SQL, so only plain numbers are accepted
			map.put("idProveedor", idProveedor.getText().trim().matches("\\d+")?"and a.id_proveedor = "+idProveedor.getText().trim()+" ":"");
			
			// Passed as a Boolean object, not a string like the other parameters.
			map.put("mostrarSubtotales", this.mostrarSubtotales.isSelected());
			

			ReportManager rm=new ReportManager();
			

			Connection connReporte = null;
			Boolean bandDesconectar = false;
			// In non-centralized mode, a branch other than the one conn points to gets its own
			// connection, opened from that branch's settings. The && short-circuits, so in
			// centralized mode the selected item is never cast here.
			if(!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
				connReporte = LogIn.getcon( ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
				bandDesconectar = true;
			} else {
				// Falls back to the application-wide FrameMain.conn, not the conn given to the
				// constructor.
				connReporte = FrameMain.conn;
			}
			
			rm.ExecuteReport("ReporteAbonosProveedores", this.formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());
			
			// Only a connection opened above is closed; the shared FrameMain.conn stays open for
			// the rest of the application.
			if(bandDesconectar){
				connReporte.close();
			}
		}

		catch(Exception er)

		{
			System.out.println(er);
		}

	}

	

	/**
	 * The picker gets this window's connection and both supplier fields, so it writes the chosen
	 * id and name into them directly.
	 */
	private void jButton2_actionPerformed(ActionEvent e) 

	{

		ListaProveedores lp=new ListaProveedores(this, "", true, conn, this.idProveedor,this.nombreProveedor);

		lp.setVisible(true);

	}

}
