/*
 * Collects filters for a report of consigned stock and hands them to a report engine as a
 * parameter map. The constructor fills the branch list, lays out the form in jbInit, then adds the
 * fixed unit and grouping choices and the output formats. Pressing Generar Reporte turns each
 * filter into a map entry. Some entries are SQL fragments and others plain values. It then runs
 * one of three report definitions, chosen by grouping, on a connection picked by branch. Two small
 * buttons open lookup dialogs that write the chosen product or client back into the form, and
 * Limpiar Filtros resets it.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteExistenciasConsignacion extends JFrame {
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JButton jButton1 = new JButton();
	/**
	 * Connection given to the constructor. Only the client lookup uses it; report runs pick their
	 * own connection from the selected branch.
	 */
	Connection conn = null;
	private JLabel jLabel5 = new JLabel();
	/**
	 * Branch id given by the caller, passed only to the client lookup. Report filtering uses the
	 * branch combo's selection instead.
	 */
	private String IdSucursal = "";
	private JLabel jLabel1 = new JLabel();
	private JComboBox agrupadoPor = new JComboBox();
	private Vector idFamiliaProductos = new Vector();
	private JTextField idProducto = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JTextField nombreProducto = new JTextField();
	private JButton jButton2 = new JButton();
	/**
	 * Product lookup dialog built once with the window and tied to idProducto. The three other
	 * text fields it gets are not kept by this class.
	 */
	ListaProductos listaProductos =
		new ListaProductos(new Frame(), "", true, conn, idProducto, new JTextField(), new JTextField(),
		                   new JTextField());
	private JComboBox nombreSucursal = new JComboBox();
	private JLabel jLabel4 = new JLabel();
	private String NombreSucursal = "";
	private JComboBox unidadMedida = new JComboBox();
	private JLabel jLabel9 = new JLabel();
	private Vector vecUnidadesMedidas = new Vector();
	private Vector vecUnidadesMedidasValores = new Vector();
	private Vector vecUnidadesMedidasOperadores = new Vector();
	private JTextField idCliente = new JTextField();
	private JTextField nombreCliente = new JTextField();
	private JButton jButton3 = new JButton();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JComboBox formatoSalida = new JComboBox();
	private JButton btnLimpiarFiltros = new JButton();
	private JCheckBox mostrarPrecioVenta = new JCheckBox();
	/**
	 * Shared helper for loading lists, centering, the icon, output formats and clearing the panel.
	 */
	private GeneralTools Gt = new GeneralTools();

	public ReporteExistenciasConsignacion(Connection conn, String IdSucursal,
	                                      String NombreSucursal) {
		try {
			// The branch combo is filled from the constructor's parameter, because the conn field
			// is assigned only further down.
			Gt.loadBodegasTodas(conn, nombreSucursal, "- Todas -", false);
			// Preselects the logged-in branch by building a bean with just its id. This only works
			// if beansSucursales equality matches on that id.
			nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
			jbInit();
			setResizable(false);
			this.IdSucursal = IdSucursal;
			this.conn = conn;
			this.NombreSucursal = NombreSucursal;
			Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);

			// Item order matters: the index (0 for the sale unit, 1 for the purchase unit) is sent
			// to the report as unidadMedidaCantidad.
			unidadMedida.addItem("Unidad Medida de Venta");
			unidadMedida.addItem("Unidad Medida de Compra");

			// Indexes 0, 1 and 2 pick the report definition in jButton1_actionPerformed, so
			// reordering these items changes which report runs.
			agrupadoPor.addItem("Cliente");
			agrupadoPor.addItem("Producto");
			agrupadoPor.addItem("Fecha");
			
			Gt.setRendererFormatosSalidasReportes(formatoSalida);

		} catch (Exception e) {
			// A setup failure is only printed, so the window may still appear with a partly built
			// form.
			e.printStackTrace();
		}
	}

	/**
	 * Sets texts, fonts, listeners and fixed x, y, width and height positions. The window size and
	 * the layout size are both 488 by 294.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Reporte de Meltevia");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		this.setSize(488, 294);
		xYLayout1.setWidth(488);
		xYLayout1.setHeight(294);
		// Uses the fourth image loaded at login as the side banner.
		Icon splashIcon = LogIn.getImagenes().get(3);
		jButton1.setText("Generar Reporte");
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton1_actionPerformed(e);
				}
			});
		jLabel5.setIcon(splashIcon);
		jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
		                                                 1));
		jLabel1.setText("Agrupado Por:");
		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		agrupadoPor.setFont(new Font("Tahoma", Font.PLAIN, 13));
		idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
		idProducto.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					idProducto_keyReleased(e);
				}

			});
		jLabel6.setText("Codigo:");
		jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel7.setText("Nombre:");
		jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton2.setText("jButton2");
		jButton2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton2_actionPerformed(e);
				}
			});
		nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel4.setText("Sucursal:");
		jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		unidadMedida.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel9.setText("u. Medida:");
		jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
		idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreCliente.setEditable(false);
		jButton3.setText("jButton3");
		jButton3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton3_actionPerformed(e);
				}
			});
		jLabel8.setText("Cliente:");
		jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel11.setText("Formato:");
		jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnLimpiarFiltros.setText("Limpiar Filtros");
		btnLimpiarFiltros.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnLimpiarFiltros.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnLimpiarFiltros_actionPerformed(e);
				}
			});
		mostrarPrecioVenta.setText("Mostrar Precio Venta");
		this.getContentPane().add(btnLimpiarFiltros,
		                          new XYConstraints(295, 225, 185, 35));
		this.getContentPane().add(jPanel1, new XYConstraints(110, 5, 370, 215));
		this.getContentPane().add(jButton1, new XYConstraints(110, 225, 180, 35));
		this.getContentPane().add(jLabel5, new XYConstraints(5, 5, 100, 255));
		jPanel1.add(mostrarPrecioVenta, new XYConstraints(88, 158, 240, 20));
		jPanel1.add(formatoSalida, new XYConstraints(88, 183, 175, 20));
		jPanel1.add(jLabel11, new XYConstraints(3, 188, 75, 15));
		jPanel1.add(jLabel8, new XYConstraints(3, 88, 90, 15));
		jPanel1.add(jButton3, new XYConstraints(333, 83, 20, 20));
		jPanel1.add(nombreCliente, new XYConstraints(88, 83, 240, 20));
		jPanel1.add(idCliente, new XYConstraints(88, 83, 95, 20));
		jPanel1.add(jLabel9, new XYConstraints(3, 113, 75, 15));
		jPanel1.add(unidadMedida, new XYConstraints(88, 108, 240, 20));
		jPanel1.add(jLabel4, new XYConstraints(3, 138, 75, 15));
		jPanel1.add(nombreSucursal, new XYConstraints(88, 133, 240, 20));
		jPanel1.add(jButton2, new XYConstraints(203, 33, 20, 20));
		jPanel1.add(nombreProducto, new XYConstraints(88, 58, 240, 20));
		jPanel1.add(jLabel7, new XYConstraints(3, 63, 90, 15));
		jPanel1.add(jLabel6, new XYConstraints(3, 38, 90, 15));
		jPanel1.add(idProducto, new XYConstraints(88, 33, 115, 20));
		jPanel1.add(agrupadoPor, new XYConstraints(88, 8, 220, 20));
		jPanel1.add(jLabel1, new XYConstraints(3, 13, 100, 15));
	}

	/**
	 * Validates the branch, builds the parameter map, picks a connection and runs the report that
	 * matches the grouping.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		// Index 0 of the branch combo counts as no branch chosen, so nothing runs until a real
		// branch is picked.
		if (nombreSucursal.getSelectedIndex() == 0) {
			ApplicationMessages Ap = new ApplicationMessages();
			Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
			return;
		}
		try {
			new GeneralTools();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("NombreReporte", "Existencias en Inventario");
			if (nombreSucursal.getSelectedIndex() == 0) {
				map.put("IdSucursal", "");
			} else {
				// The id is sent with a trailing space; an id of 03 becomes "03 ".
				map.put("IdSucursal",
				        ((beansSucursales)nombreSucursal.getSelectedItem()).getId() +
				        " ");
			}


			// The same branch text goes under two keys, so both names are available to the report.
			map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
			map.put("NS", nombreSucursal.getSelectedItem().toString());
			if (idProducto.getText().length() > 0) {

				// Resolves the typed code to a product id. A null result means no product matched,
				// so an error is shown and no report runs.
				String codigoProducto =
					Gt.getProductosPorCodigos(conn, idProducto.getText());

				if (codigoProducto == null) {
					FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
					return;
				}
				// Single quotes are doubled and backslashes doubled, so a code like AB'1 becomes
				// AB''1 inside the fragment.
				map.put("idProducto",
				        " AND e.id_producto = '" + codigoProducto.replace("\\", "\\\\").replace("'", "''") + "' ");

			} else {
				map.put("idProducto", "");
			}
			// Filter fragments are inserted verbatim into the report SQL, so quotes are escaped
			if (nombreProducto.getText().length() > 0) {
				// The name becomes a contains search: typing ASPI gives LIKE '%ASPI%'.
				map.put("nombreProducto",
				        "AND b.NOMBRE_PRODUCTO LIKE '%" + nombreProducto.getText().replace("\\", "\\\\").replace("'", "''") +
				        "%'");
			} else {
				map.put("nombreProducto", "");
			}

			// Display text for the report title, for example " - Unidad Medida de Venta".
			map.put("unidadMedida", " - " + unidadMedida.getSelectedItem().toString());
			map.put("unidadMedidaCantidad", unidadMedida.getSelectedIndex());

			// An empty client field adds no condition. Otherwise the id from the lookup or typing
			// becomes an escaped equality fragment.
			map.put("idCliente",
			        idCliente.getText().equals("") ? "" : "AND a.ID_CLIENTE_CONSIGNACION = '" +
			                                              idCliente.getText().replace("\\", "\\\\").replace("'", "''") +
			                                              "' ");

           // Sent as a Boolean, not a SQL fragment.
           map.put("mostrarPrecioVenta",mostrarPrecioVenta.isSelected());
			
			// The current branch reuses the main connection; other branches open their own, closed after the report
			Connection conn = null;
			// Compared with FrameMain.IdSucursal, not with this window's IdSucursal field.
			if(((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
			conn = FrameMain.conn;
			else
			conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());	
			
			// The grouping index matches at most one of the three checks, so exactly one report
			// runs for indexes 0 to 2.
			ReportManager rm = new ReportManager();
			if (agrupadoPor.getSelectedIndex() == 0)
			   rm.ExecuteReport("ReporteExistenciasMeltevia",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());
			if (agrupadoPor.getSelectedIndex() == 1)
			   rm.ExecuteReport("ReporteExistenciasMelteviaPorProducto",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());
			if (agrupadoPor.getSelectedIndex() == 2)
				rm.ExecuteReport("ReporteExistenciasMelteviaPorFecha",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());		

			// Uses the same test as the connection choice, so only a connection opened here is
			// closed and FrameMain.conn stays open.
			if(!((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
			conn.close();			

		} catch (Exception e1) {
			// Errors go only to standard output; the user gets no message.
			System.out.println(e1);
		}

	}

	private void jButton2_actionPerformed(ActionEvent e) {
		// The product dialog was created with the idProducto field, so its selection lands there.
		listaProductos.setVisible(true);
	}

	private void idProducto_keyReleased(KeyEvent e) {
	}

	/**
	 * Builds a new client dialog on each press. Only idCliente and nombreCliente receive its
	 * result, and the remaining text fields are placeholders not read here. It uses the
	 * constructor's connection and branch id, not the branch combo's selection.
	 */
	private void jButton3_actionPerformed(ActionEvent e) {
		ListaClientesSalidaFactura listaClientes =
			new ListaClientesSalidaFactura(this, "", true, this.conn,
			                               idCliente, nombreCliente,
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               this.IdSucursal,
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField(),
			                               new JTextField());
		listaClientes.setVisible(true);
	}

	private void btnLimpiarFiltros_actionPerformed(ActionEvent e) {
		// Resets every field inside jPanel1, which includes the branch combo.
		Gt.setDefaultValueCamposFicheros(jPanel1);
		// Puts the branch back to the logged-in branch, as the constructor does, so a report can
		// run right after clearing.
		nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
	}
}
