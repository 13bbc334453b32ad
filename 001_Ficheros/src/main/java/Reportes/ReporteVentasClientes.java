/*
 * Builds a Swing window that gathers filters for a sales-by-client report and passes them to
 * ReportManager. The constructor fills the branch, report-type, VAT and client-type controls, and
 * jbInit places every widget at fixed coordinates. The "Generar Reporte" button checks the inputs
 * and turns each filter into a SQL fragment or display value in a parameter map. It then picks a
 * connection and runs the chosen report. The small client button opens a client list and reloads
 * the client-branch combo, and choosing a client branch decides whether the show-client-branch
 * option stays editable.
 */
package Reportes;

import Beans.beanFarClientesSucursales;
import Beans.beansComboReportes;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Ficheros.FarClientesSucursales.farClientesSucursalesAdministrador;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.GridsReportes;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasClientes extends JFrame 
	{
	/**
	 * Both date pickers use the fixed-width yyyy/MM/dd pattern, so comparing their text as plain
	 * strings gives the same order as comparing the dates, e.g. "2020/01/31" sorts before
	 * "2020/02/01".
	 */
	private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");

	private JComboBox<String> iva= new JComboBox<String>();
	private JLabel lblIva = new JLabel();
  private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton jButton1 = new JButton();
	Connection conn=null;
	private JPanel jPanel5 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JLabel jLabel5 = new JLabel();
	/**
	 * Values passed to the constructor. jButton2_actionPerformed hands IdSucursal to the client
	 * list, and jButton3_actionPerformed uses NombreSucursal as the displayed branch name.
	 */
	private String IdSucursal="";
	private String NombreSucursal="";
	private JLabel jLabel6 = new JLabel();
	private JTextField NombreProveedor = new JTextField();
	private JButton jButton2 = new JButton();
	/**
	 * Never added to the layout. It is passed to the client list in jButton2_actionPerformed, and
	 * its text becomes the Cliente filter when the report is built, so it carries the chosen
	 * client id between the two handlers.
	 */
	private JTextField idCliente=new JTextField();
	private GeneralTools Gt=new GeneralTools();
	private JComboBox nombreSucursal=new JComboBox();
	private JLabel jLabel7 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JComboBox<String> formatoSalida=new JComboBox<String>();
	private JComboBox <beansComboReportes>tipoReporte=new JComboBox<beansComboReportes>();
	private JLabel jLabel12 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JLabel jLabel13 = new JLabel();
	private JTable tableTiposClientes = new JTable();
	/**
	 * Loads the client-type table and later supplies the comma-joined list of types to exclude.
	 */
	GridsReportes grids = new GridsReportes();
	private JLabel jLabel3 = new JLabel();
	private JComboBox comboSucursalCliente = new JComboBox();
	private JLabel jLabel4 = new JLabel();
	private JComboBox comboMostrarSucursalCliente = new JComboBox();
	
	/**
	 * All setup runs inside one try, so an exception from loadSucursales or the permission check
	 * skips jbInit and leaves the window without its widgets. The error is only printed.
	 */
	public ReporteVentasClientes(Connection conn,String IdSucursal,String NombreSucursal)
		{
		try
			{
			// Index 0 of the branch combo is a placeholder: "- Todas -" on a centralized database,
			// "- Seleccione -" otherwise. Both report handlers treat index 0 as "no branch
			// filter".
			Gt.loadSucursales(conn,nombreSucursal,(ConstantesSistema.getES_BASE_CENTRALIZADA()==true)?"- Todas -":"- Seleccione -");
			nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
			// Without permission "128" the branch combo is locked on the preselected current
			// branch.
			if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
				{
				nombreSucursal.setEnabled(false);
				}
			
			jbInit();
			this.setResizable(false);
	    this.IdSucursal=IdSucursal;
	    this.NombreSucursal=NombreSucursal;
	    this.conn=conn;
			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
			GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

			// Index 0 is "Si" and index 1 is "No". The report handlers read these by index, not by
			// text.
			iva.addItem("Si");
			iva.addItem("No");
			// Index 0 holds an empty report name. jButton1_actionPerformed refuses to run while it
			// is selected, so only the three real report names reach ReportManager.
			tipoReporte.addItem(new beansComboReportes("","- Elija -"));
			tipoReporte.addItem(new beansComboReportes("ReporteVentasCliente","Detallado por Producto"));
			tipoReporte.addItem(new beansComboReportes("ReporteVentasClientePorDocumento","Detallado por Documento"));
			tipoReporte.addItem(new beansComboReportes("ReporteVentasClienteConsolidado","Consolidado"));
			grids.loadGridTiposClientes(conn, tableTiposClientes);
			}
		catch(Exception e)
		  {
		  e.printStackTrace();
		  }
		}
	/**
	 * Sets texts, fonts and listeners, then adds each widget to jPanel1 with absolute
	 * XYConstraints (x, y, width, height). Moving a control means editing those numbers by hand.
	 */
	private void jbInit() throws Exception
	  {
	  getContentPane().setLayout(xYLayout1);
	  this.setTitle("Reporte Ventas por Cliente");
	  jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	  jPanel1.setLayout(xYLayout1);
	  this.setSize(469, 436);
	  xYLayout1.setWidth(469);
	  xYLayout1.setHeight(436);
	  Icon splashIcon=LogIn.getImagenes().get(3);
	  jLabel1.setText("Fecha Inicio:");
	  jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel2.setText("Fecha Fin:");
	  jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

	  lblIva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  lblIva.setText("c/IVA:");
	  
	  jButton1.setText("Generar Reporte");
	  jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jButton1.addActionListener(new java.awt.event.ActionListener()
	      {
	        public void actionPerformed(ActionEvent e)
	          {
	          jButton1_actionPerformed(e);
	          }
	      });
	  jPanel5.setLayout(gridLayout1);
	  jPanel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	  jPanel5.setBackground(Color.white);
	  jLabel5.setIcon(splashIcon);
	  jLabel6.setText("Cliente:");
	  jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  NombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  NombreProveedor.setEditable(false);
	  jButton2.setText("jButton2");
	  jButton2.addActionListener(new java.awt.event.ActionListener()
	      {
	        public void actionPerformed(ActionEvent e)
	          {
	          jButton2_actionPerformed(e);
	          }
	      });
	  nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel7.setText("Sucursal:");
	  jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel11.setText("Formato:");
	  jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel12.setText("Tipo Reporte:");
	  jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel13.setText("Tipo Cliente:");
	  jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  jLabel3.setText("Suc. Cliente:");
	  jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  comboSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  // Stays disabled until jButton2_actionPerformed finds branches for the chosen client.
	  comboSucursalCliente.setEnabled(false);
	  comboSucursalCliente.addActionListener(new java.awt.event.ActionListener()
	  {
		public void actionPerformed(ActionEvent e)
		{
			comboSucursalCliente_actionPerformed(e);
		}
	  });
	  jLabel4.setText("Mostrar Suc.Cli.:");
	  jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  comboMostrarSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	  calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel.setTextFieldEditable(false);
		calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
		calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel2.setTextFieldEditable(false);
		iva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jScrollPane1.getViewport().add(tableTiposClientes, null);
		jPanel1.add(comboMostrarSucursalCliente,  new XYConstraints(98, 128, 65, 20));
		jPanel1.add(jLabel4,  new XYConstraints(3, 133, 100, 16));
		jPanel1.add(comboSucursalCliente,  new XYConstraints(98, 103, 225, 20));
		jPanel1.add(jLabel3,  new XYConstraints(3, 108, 76, 16));
		jPanel1.add(jLabel13,  new XYConstraints(3, 178, 95, 15));
		jPanel1.add(jScrollPane1,  new XYConstraints(98, 178, 225, 115));
		jPanel1.add(jLabel12,  new XYConstraints(3, 303, 95, 15));
		jPanel1.add(tipoReporte,  new XYConstraints(98, 298, 225, 20));
		jPanel1.add(iva,  new XYConstraints(98, 153, 65, 20));
		jPanel1.add(lblIva,  new XYConstraints(3, 153, 75, 15));
		jPanel1.add(formatoSalida,  new XYConstraints(98, 323, 225, 20));
		jPanel1.add(jLabel11,  new XYConstraints(3, 323, 75, 15));
		jPanel1.add(jLabel7,  new XYConstraints(3, 58, 120, 15));
		jPanel1.add(nombreSucursal,  new XYConstraints(98, 53, 225, 20));
		jPanel1.add(jButton2,  new XYConstraints(303, 78, 20, 20));
		jPanel1.add(NombreProveedor,  new XYConstraints(98, 78, 205, 20));
		jPanel1.add(jLabel6,  new XYConstraints(3, 83, 120, 15));
		jPanel1.add(jLabel2,  new XYConstraints(8, 33, 120, 15));
		jPanel1.add(jLabel1,  new XYConstraints(8, 8, 75, 15));
		jPanel1.add(calendarPanel,  new XYConstraints(98, 3, 110, 20));
		jPanel1.add(calendarPanel2,  new XYConstraints(98, 28, 110, 20));
		jPanel5.add(jLabel5, null);
		getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 395));
		getContentPane().add(jPanel1,  new XYConstraints(120, 5, 335, 360));
		getContentPane().add(jButton1,  new XYConstraints(125, 370, 335, 30));
		// Defaults to "No", which jButton1_actionPerformed maps to a blank NombreSucursalCliente
		// parameter.
		comboMostrarSucursalCliente.addItem("Si");
		comboMostrarSucursalCliente.addItem("No");
		comboMostrarSucursalCliente.setSelectedItem("No");
	  
	  }
	
	/**
	 * The checks run in this order: branch (skipped on a centralized database), start date, end
	 * date, date order, report type. The first failing check shows a message and returns before
	 * any map entry is built or a connection opened.
	 */
	private void jButton1_actionPerformed(ActionEvent e)
		{
		if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA())
			{
			ApplicationMessages Ap=new ApplicationMessages();
			Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
			return;		
			}
		
		ApplicationMessages Ap=new ApplicationMessages();
		if(calendarPanel.getText().length()==0)
			{
			Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
			return;		
			}
		if(calendarPanel2.getText().length()==0)
			{			
			Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
			return;		
			}			
		// A positive compareTo means the start text sorts after the end text, e.g. "2021/05/01"
		// against "2021/04/30". Equal dates pass.
		if(calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0)
			{
			Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
			return;		
			}
		
		if(tipoReporte.getSelectedIndex()==0)
			{
			Ap.GetMessage("Debe de seleccionar el tipo de reporte.",1,"");
			// Opens the combo's list so the user can pick a report type straight away.
			tipoReporte.showPopup();
			return;		
			}
				
		try
			{
			Map<String,Object> map = new HashMap<String,Object>();
			
			String filtroTipoCliente= grids.getFiltroTiposClientes();
			// An empty filter adds no condition. Otherwise the last character is dropped before
			// wrapping the list, so a filter of "1,3," becomes "AND c.ID_TIPO_CLIENTE not in (1,3)
			// ".
			map.put("idTipoCliente",filtroTipoCliente.equals("")?"":"AND c.ID_TIPO_CLIENTE not in ("+filtroTipoCliente.substring(0,filtroTipoCliente.length()-1)+") ");
			
			map.put("FechaInicio",calendarPanel.getText());
			map.put("FechaFin",calendarPanel2.getText());
			map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
			map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
			// The first item, "Si", passes the literal "0"; the second, "No", passes the column
			// name a.IVA. The report inserts either value into its query text.
			map.put("iva",iva.getSelectedIndex()==0?"0":"a.IVA");
			
			// The placeholder at index 0 sends an empty fragment, so the report covers every
			// branch. Any other item adds an equality on that branch's id.
			if(nombreSucursal.getSelectedIndex()==0)
				{
				map.put("IdSucursal","");	
				}
			else
				{
				map.put("IdSucursal","AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
				}

			if(idCliente.getText().length()>0)
		  	{
			map.put("Cliente","AND a.ID_CLIENTE = "+idCliente.getText()+" ");
		  	}
			else
				{
				map.put("Cliente","");
				}
			// Index 0 ("Si") sends "Si", and index 1 ("No") sends a single space. An index of -1
			// would also count as "Si".
			if(comboMostrarSucursalCliente.getSelectedIndex()<=0)
				{
				map.put("NombreSucursalCliente","Si");				
				}
			else{
				map.put("NombreSucursalCliente"," ");
			}
			// Index 0 is the " -Todas-" entry added by jButton2_actionPerformed, and -1 is an
			// empty combo. Both send a blank, so only a real client branch adds the
			// ID_CLIENTE_SUCURSAL condition.
			if(comboSucursalCliente.getSelectedIndex()<=0)
				{
				map.put("FiltroClienteSucursal"," ");							
				}
			else{
				map.put("FiltroClienteSucursal", "AND a.ID_CLIENTE_SUCURSAL="+((beanFarClientesSucursales)comboSucursalCliente.getSelectedItem()).getIdClienteSucursal());
				}
			
			Connection conn=null;
			Boolean bandDesconectar=false;
			// The shared FrameMain.conn is reused when the database is centralized or
			// ConnectionTools reports it already serves the chosen branch. Otherwise a connection
			// is opened from the branch's own connection data. bandDesconectar marks it as owned
			// here, so only that connection is closed after the report.
			if(ConstantesSistema.getES_BASE_CENTRALIZADA() || ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId()))
			{
				conn=FrameMain.conn;
			}
			else
				{
				conn=LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
				bandDesconectar=true;
				}
			ReportManager rm=new ReportManager();
			// Runs the report whose name sits in the chosen tipoReporte item, in the selected
			// output format, with the filled map and the chosen connection.
			rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), map, conn,0,new Vector());
			if(bandDesconectar)
			conn.close();
			}
		catch(Exception e1)
			{
			System.out.println(e1);
			}
		
		}
	
	/**
	 * Runs after setVisible(true) returns, and the code that follows reads idCliente, so it relies
	 * on the list having written the chosen id by then. An empty id leaves both client-branch
	 * combos as they were.
	 */
	private void jButton2_actionPerformed(ActionEvent e)
		{
		ListaClientesSalidaFactura t=new ListaClientesSalidaFactura(new Frame(),"",true,conn,idCliente,NombreProveedor,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),IdSucursal,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField());
		t.setVisible(true);
//		Cargar las sucursales del cliente.
		try{
			if(!GeneralTools.isNullOrEmpty(idCliente.getText()))
				{
				ArrayList<beanFarClientesSucursales> lista = farClientesSucursalesAdministrador.getSucursalesCliente(idCliente.getText(), conn);
				if(!lista.isEmpty())
					{
					// The combo is rebuilt from scratch each time, with a " -Todas-" entry of id 0
					// at index 0. The report's client-branch filter and
					// comboSucursalCliente_actionPerformed both treat that entry as "no filter".
					comboSucursalCliente.removeAllItems();
					comboSucursalCliente.addItem(new beanFarClientesSucursales(0," -Todas-"));
					//cargar sucursales.
					for(beanFarClientesSucursales bean:lista)
						{
						// Only branches whose getActivo text starts with "A" or "a" are listed. If
						// none pass, the combo holds just " -Todas-" but is still enabled.
						if(bean.getActivo().substring(0,1).equalsIgnoreCase("A"))
							comboSucursalCliente.addItem(bean);						
						}
					comboSucursalCliente.setEnabled(true);					
					comboSucursalCliente.setSelectedIndex(0);

					}
				else
					{
					// A client with no branches gets an empty, disabled combo. The
					// show-client-branch option is re-enabled and reset to "No".
					comboSucursalCliente.removeAllItems();
					comboSucursalCliente.setEnabled(false);
					comboMostrarSucursalCliente.setEnabled(true);
					comboMostrarSucursalCliente.setSelectedItem("No");
					}
				}
			}
		catch (Exception e1)
			{
			// On a lookup failure both client-branch combos are disabled and the show option is
			// set to "No", so the report runs without client-branch settings.
			System.out.println("Error al cargar sucursales de cliente");
			comboSucursalCliente.setEnabled(false);
			comboMostrarSucursalCliente.setEnabled(false);
			comboMostrarSucursalCliente.setSelectedItem("No");
			}	
		}
	
	/**
	 * Follows the same checks as jButton1_actionPerformed, but always requires a real branch even
	 * on a centralized database and always runs the consolidated report. It reads branch ids and
	 * connection data from FrameMain.idCambioSucursal and FrameMain.vectorIpConexion at the
	 * combo's selected index, so both vectors must line up item by item with nombreSucursal.
	 */
	private void jButton3_actionPerformed(ActionEvent e)
		{
		if(nombreSucursal.getSelectedIndex()==0)
			{
			ApplicationMessages Ap=new ApplicationMessages();
			Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
			return;		
			}
		
		ApplicationMessages Ap=new ApplicationMessages();
		if(calendarPanel.getText().length()==0)
			{
			Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
			return;		
			}
		if(calendarPanel2.getText().length()==0)
			{			
			Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
			return;		
			}		
		
		if(calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0)
			{
			Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
			return;		
			}				
		
		try
			{
			GeneralTools Gt=new GeneralTools();
			Map map = new HashMap();
			map.put("FechaInicio",calendarPanel.getText());
			map.put("FechaFin",calendarPanel2.getText());
			map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
			map.put("NombreSucursal",NombreSucursal);
			
			if(nombreSucursal.getSelectedIndex()==0)
				{
				map.put("IdSucursal","");	
				}
			else
				{
				map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
				}
			
			if(idCliente.getText().length()>0)
		  	{
			map.put("Cliente","AND a.ID_CLIENTE = "+idCliente.getText()+" ");
		  	}
			else
				{
				map.put("Cliente","");
				}
			if(iva.getSelectedIndex()==0)
				{
				map.put("iva","0");				
				}
			else
				{
				map.put("iva","a.IVA");
				}
			
			Connection conn=null;
			// Reuses FrameMain.conn only when the selected branch id equals the current branch.
			// The same test is repeated after the report, so only the connection opened here is
			// closed.
			if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
				{
				conn=FrameMain.conn;
				}
			else
				{
				conn=LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
				}
				
			ReportManager rm=new ReportManager();
			rm.ExecuteReport("ReporteVentasClienteConsolidado", formatoSalida.getSelectedItem().toString(), map, conn,0,new Vector());
			if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
				conn.close();
			}
		catch(Exception e1)
			{
			System.out.println(e1);
			}
		}

	/**
	 * Choosing " -Todas-" (index 0) leaves the show-client-branch option editable. Any other
	 * index, including -1 on an empty combo, locks it at "Si", because a single client branch is
	 * always shown in the report.
	 */
	private void comboSucursalCliente_actionPerformed(ActionEvent e)
		{
		if(comboSucursalCliente.getSelectedIndex()==0)
			{
			comboMostrarSucursalCliente.setEnabled(true);
			}
		else
			{
			comboMostrarSucursalCliente.setEnabled(false);
			comboMostrarSucursalCliente.setSelectedItem("Si");
			}
		}

	
	}
