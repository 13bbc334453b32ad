/*
 * A Swing window records a production transformation as two linked inventory operations in one set
 * of writes: an exit of raw materials (operation type 701) and an entry of finished products (type
 * 700). The entry's header stores the exit's id in ID_OPERACION_TRANSFORMACION. Two grids edit
 * in-memory bean lists, which selection dialogs and the public add methods fill. Saving writes the
 * exit header and details, then the entry's. Each finished unit is costed as total raw-material
 * cost over total finished units. In edit mode the same pair is reloaded by id and rewritten:
 * headers are updated and detail rows deleted and reinserted.
 */
package Transformaciones;

import Beans.beansSucursales;
import Beans.beansTransformaciones;

import Farmacias.FrameMain;

import Listas.ListaProductosCompraSinMontos;
import Listas.ListaProductosTransformacionesSalida;

import Permisos.SeguridadClase;

import ObnoNor.ordenProduccionCargarComposicionTransformaciones;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.JComboBodegasEditor;
import Tools.JComboBodegasRenderer;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

public class transformaciones extends JFrame {
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel2 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	private JTextField IdProveedor = new JTextField();
	private JTextField IdProveedor1 = new JTextField();
	private JTextField CodigoProducto = new JTextField();
	private JTextField CodigoProducto1 = new JTextField();
	private JTextField CodigoBarra1 = new JTextField();
	private JTextField NombreProducto1 = new JTextField();
	private JTextField Costo1 = new JTextField();
	private JTextField Unidades1 = new JTextField();
	private JTextField Contacto = new JTextField();
	private JTextField Telefono = new JTextField();
	private JTextField IdTipoProducto = new JTextField();
	private JPanelDatePicker Vencimiento1 = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
	private JTextField proveedorGranContribuyente = new JTextField();
	private JTextField proveedorGranContribuyente1 = new JTextField();
	private JTextField idBanco = new JTextField("0");
	private JTextField numReferencia = new JTextField("");
	private JTextField titularReferencia = new JTextField("");
	private JTextField idBanco1 = new JTextField("0");
	private JTextField numReferencia1 = new JTextField("");
	private JTextField titularReferencia1 = new JTextField("");
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JScrollPane jScrollPane4 = new JScrollPane();
	private JButton jButton5 = new JButton();
	private JButton jButton13 = new JButton();
	private JPanel jPanel7 = new JPanel();
	private JPanel jPanel9 = new JPanel();
	private JTable jTable3 = new JTable();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private JTabbedPane jTabbedPane3 = new JTabbedPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTextArea comentarios = new JTextArea();
	private JButton btnCargarEnv = new JButton();
	private JButton agregarComposicion = new JButton();
	/**
	 * Warehouses and branches offered by the combo renderer and editor in the finished-product
	 * grid's location column. They are loaded once in the constructor from FrameMain.IdSucursal,
	 * not from the IdSucursal argument.
	 */
	private Vector<beansSucursales> beanBodegas = new Vector<beansSucursales>();

	private JLabel jLabel1 = new JLabel();
	private JButton jButton3 = new JButton();
	private JButton jButton4 = new JButton();
	private JButton jButton6 = new JButton();
	private JButton jButton7 = new JButton();
	private JTextField Lote1 = new JTextField();
	private JTextArea CantidadLetras = new JTextArea();
	private JButton jButton8 = new JButton();
	private JButton jButton9 = new JButton();
	private JTextField NumOrden = new JTextField();
	private JLabel jLabel4 = new JLabel();
	/**
	 * Branch written to new headers and passed to the product and shipment-order dialogs.
	 * LoadMaxFactura uses it to number documents per branch.
	 */
	private String IdSucursal = "";
	private String IdRecepcion = "";
	/**
	 * Shared connection used by every query here and handed to dialogs and permission checks; the
	 * window never closes it.
	 */
	private Connection conn = null;
	private Vector VectorProductos = new Vector();
	private ButtonGroup jcProductos = new ButtonGroup();
	private ButtonGroup jcFactura = new ButtonGroup();
	private Vector FacturaProductosV = new Vector();
	private ApplicationMessages Ap = new ApplicationMessages();
	GeneralTools Gt = new GeneralTools();
	/**
	 * Holds the text of column 0 (units) of the last selected raw-material row. ProductoEliminar1
	 * holds the same for the finished-product grid. Row deletion itself goes by the table's
	 * selected row, not by these values.
	 */
	private String ProductoEliminar = "";
	private String ProductoEliminar1 = "";
	/**
	 * Id of the type-701 exit operation. It comes from the constructor when editing and from
	 * LoadMaxId on a new save; the entry header stores it as its link.
	 */
	private String idOperacionSalida = "";
	/**
	 * Id of the type-700 entry operation. On edit it is found through
	 * getIdOperacionTransformacion; on a new save it comes from LoadMaxId.
	 */
	private String idOperacionEntrada = "";
	private String Usuario = "";
	private boolean BandCierre = false;
	/**
	 * Time of the last key event seen by the key dispatcher in jbInit, which prints the gap since
	 * it and then resets it.
	 */
	private long valor = System.currentTimeMillis();
	private long valorAnt = 0;
	String NombreSucursal = "";
	Vector Opciones = new Vector();
	private SeguridadClase s = new SeguridadClase();

	Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
	Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
	Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
	Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
	Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
	Icon comprasrecepcion = new ImageIcon(getClass().getResource("Imagenes/note_add.png"));
	Icon iconCargaComposicion = new ImageIcon(getClass().getResource("Imagenes/cube_molecule_add.png"));
	private JTextField Encontrado = new JTextField();
	private String sqlBusqueda = "";
	private String granContribuyente = "";
	private String granContribuyente1 = "";
	private Vector vectorFormasPago = new Vector();
	private Vector vectorTiposCompras = new Vector();
	private JTable jTable2 = new JTable();
	private boolean inicio = false;
	/**
	 * VAT rate for the exit side. It starts at Gt.IVA and is replaced by the stored header value
	 * when an existing transformation is loaded; it is written to the exit header and to each exit
	 * detail row.
	 */
	private double IVA = 0.0;
	/**
	 * VAT rate for the entry side. It stays 0.0 unless LoadDatosGeneral2 reads it from an existing
	 * entry header, and it is stored on the entry header.
	 */
	private double IVA1 = 0.0;
	/**
	 * guardarSalida fills totalMonto and totalCantidad while writing raw-material rows, and
	 * guardarEntrada reads totalMonto to derive costoProducto. The two must therefore run in that
	 * order within one save.
	 */
	double totalMonto = 0.0;
	double totalCantidad = 0.0;
	double costoProducto = 0.0;
	private transformacionesAdministrador parent;
	/**
	 * When true, finished units are saved as ordered with 0 received, and the exit header gets
	 * production state "ING" instead of "FIN". It starts from the global setting and is
	 * overwritten by the stored value when a saved transformation is loaded.
	 */
	private Boolean ENTREGAS_PARCIALES_TRANSFORMACIONES;

	Icon entregas = new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
	Icon iconCargarOe = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));

	/**
	 * Stores the context, loads the warehouse list, builds the layout and installs both grid
	 * models. With bandEditar, it first resolves the linked entry operation, then loads both
	 * headers and both detail lists. Loading the headers first matters: LoadDatosGeneral replaces
	 * ENTREGAS_PARCIALES_TRANSFORMACIONES, which LoadDatosDetalle2 uses to pick which units column
	 * to read. Any exception is only printed, so the window may open partly filled.
	 */
	public transformaciones(transformacionesAdministrador parent, String title, boolean modal, Connection conn,
			String IdSucursal, String Usuario, String NombreSucursal, Vector Opciones, boolean bandEditar,
			String idOperacion, String sqlBusqueda, JTable jTable2, String granContribuyente) {
		try {
			this.parent = parent;
			this.IdSucursal = IdSucursal;
			this.IVA = Gt.IVA;
			this.Usuario = Usuario;
			this.bandEditar = bandEditar;
			this.idOperacionSalida = idOperacion;
			this.ENTREGAS_PARCIALES_TRANSFORMACIONES = GeneralTools.getENTREGAS_PARCIALES_TRANSFORMACIONES();

			this.jTable2 = jTable2;
			this.conn = conn;
			this.granContribuyente = granContribuyente;
			this.sqlBusqueda = sqlBusqueda;

			this.NombreSucursal = NombreSucursal;
			this.Opciones = Opciones;

			// Must run before jbInit and the model installation, because
			// fireTableUpdateProductoTerminado hands this list to the combo renderer and editor.
			beanBodegas = Gt.loadBodegasPorSucursal(conn, FrameMain.IdSucursal);
			jbInit();
			setResizable(false);
			fireTableUpdateMateriasPrimas();
			fireTableUpdateProductoTerminado();

			if (bandEditar) {
				// the entry operation (type 700) is linked to the exit operation being edited
				idOperacionEntrada = getIdOperacionTransformacion();
				inicio = true;
				LoadDatosGeneral();
				LoadDatosGeneral2();
				LoadDatosDetalle();
				LoadDatosDetalle2();
				inicio = false;
			} else {
				fireTableUpdateMateriasPrimas();
				fireTableUpdateProductoTerminado();
			}
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raw-material rows of the exit operation, backing dataModel; dialogs add to it through
	 * addColumnsItem and clearColumnsSalidas.
	 */
	ArrayList<beansTransformaciones> columns = new ArrayList<beansTransformaciones>();

	/**
	 * Six fixed columns over the columns list; each row is read straight from its bean, so the
	 * list is the only data store and the grid never copies values.
	 */
	TableModel dataModel = new AbstractTableModel() {
		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public int getRowCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case (0):
				return "Uni.";
			case (1):
				return "Producto";
			case (2):
				return "Sucur/Bodega";
			case (3):
				return "Lote";
			case (4):
				return "F.Venc.";
			case (5):
				return "Cos.s/Iva";
			default:
				return "";
			}
		}

		@Override
		public Class getColumnClass(int c) {
			switch (c) {
			case (0):
				return Double.class;
			case (1):
				return String.class;
			case (2):
				return String.class;
			case (3):
				return String.class;
			case (4):
				return String.class;
			case (5):
				return Double.class;
			default:
				return Object.class;
			}

		}

		@Override
		public Object getValueAt(int row, int column) {
			beansTransformaciones bean = columns.get(row);
			switch (column) {
			case (0):
				return bean.getUnidades();
			case (1):
				return bean.getNombreProducto();
			case (2):
				return bean.getNombreSucursal();
			case (3):
				return bean.getLote();
			case (4):
				return bean.getFechaVencimiento();
			case (5):
				return bean.getPrecioPromedio();
			default:
				return new Object();
			}
		}

		// Only units (column 0) and unit cost without VAT (column 5) can be typed into; product,
		// location, lot and expiry come from the chosen product.
		@Override
		public boolean isCellEditable(int row, int col) {
			if ((col != 0) && (col != 5)) {
				return false;
			}
			return true;
		}

		// Accepts only numeric text, after removing thousands commas. For example, "1,250.5"
		// becomes 1250.5 and "abc" shows an error and leaves the bean unchanged. The parsed value
		// is written to the units or cost field of the bean at that row.
		@Override
		public void setValueAt(Object aValue, int row, int column) {

			if (!Gt.IsCurrency(aValue.toString().replaceAll(",", ""))) {
				Ap.GetMessage("El valor ingresado no es valido.", 1, "");
				return;
			}

			if (column == 0) {
				columns.get(row).setUnidades(Double.parseDouble(aValue.toString().replaceAll(",", "")));
			}
			if (column == 5) {
				columns.get(row).setPrecioPromedio(Double.parseDouble(aValue.toString().replaceAll(",", "")));
			}

			// After the cell event, the model is reinstalled on the grid, which rebuilds its
			// columns and reapplies widths and the cost renderer.
			fireTableCellUpdated(row, column);
			fireTableUpdateMateriasPrimas();
		}

	};

	/**
	 * Finished-product rows of the entry operation, backing dataModelEntrada; filled by the
	 * product dialog, addColumns2Item or LoadDatosDetalle2.
	 */
	ArrayList<beansTransformaciones> columnsEntrada = new ArrayList<beansTransformaciones>();

	/**
	 * Five columns over columnsEntrada. Units and location can be edited; location is shown and
	 * edited as a branch id through the warehouse combos.
	 */
	SortableTableModel dataModelEntrada = new SortableTableModel() {
		String[] colNames = new String[] { "Uni.Prod.", "Producto", "Sucursal/Bodega", "Lote", "F.Vencimiento" };

		@Override
		public int getColumnCount() {
			return colNames.length;
		}

		@Override
		public int getRowCount() {
			return columnsEntrada.size();
		}

		@Override
		public String getColumnName(int column) {
			return colNames[column];
		}

		// The column type is taken from the value in row 0, so every row's value in a column is
		// treated as having row 0's class.
		@Override
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			if ((col != 0) && (col != 2)) {
				return false;
			} else {
				return true;
			}
		}

		@Override

		public Object getValueAt(int row, int column) {
			beansTransformaciones bean = columnsEntrada.get(row);

			switch (column) {
			case (0):
				return bean.getUnidades();
			case (1):
				return bean.getNombreProducto();
			// Returns the numeric branch id; the combo renderer set in
			// fireTableUpdateProductoTerminado turns it into a name from beanBodegas.
			case (2):
				return bean.getIdSucursal();
			case (3):

				return bean.getLote();
			case (4):
				return bean.getFechaVencimiento();

			default:
				return new Object();
			}
		}

		// Column 0 takes numeric text with commas removed, as in the raw-material grid. Column 2
		// receives the beansSucursales chosen in the combo editor and stores its id parsed as an
		// int.
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			beansTransformaciones bean2 = columnsEntrada.get(row);
			if (column == 0) {
				if (!Gt.IsCurrency(aValue.toString().replaceAll(",", ""))) {
					Ap.GetMessage("El valor ingresado no es valido.", 1, "");
					return;
				}
				columnsEntrada.get(row)
						.setUnidades(Double.parseDouble(aValue.toString().replaceAll(",", "")));
				fireTableCellUpdated(row, column);
			}
			if (column == 2) {

				// Id "0" is the combo's "no selection" entry; it is rejected, so the row keeps its
				// previous location.
				if (((beansSucursales) aValue).getId().equals("0")) {
					Ap.GetMessage("Debe seleccionar una Sucursal o Bodega.", 1, "");
					return;
				}
				bean2.setIdSucursal(Integer.parseInt(((beansSucursales) aValue).getId().toString()));

			}

			// This reinstalls the raw-material model; the finished-product grid is refreshed only
			// through its own cell event or a later fireTableUpdateProductoTerminado.
			fireTableUpdateMateriasPrimas();
		}

	};

	/**
	 * Chooses between the INSERT path (new ids and numbers) and the UPDATE path (rewrite the
	 * existing pair) in guardarSalida and guardarEntrada. It is set by the constructor, by "Nueva"
	 * (false) and by "Editar" (true).
	 */
	private boolean bandEditar = false;

	/**
	 * Lays out every control with absolute bounds on a null-layout content pane. It also wires the
	 * button handlers, selection listeners, window listeners and a global key dispatcher. Buttons
	 * get mnemonics, and several mnemonics share a letter (A and B are each used twice). Print and
	 * Edit start disabled and are enabled only after a successful save.
	 */
	private void jbInit() throws Exception {
		jTabbedPane1.setBounds(new Rectangle(5, 50, 1000, 235));
		jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));

		jScrollPane2.getViewport().add(comentarios, null);
		jTabbedPane3.addTab("Comentarios", jScrollPane2);
		this.getContentPane().add(jTabbedPane3, null);
		this.getContentPane().add(jLabel1, null);

		jScrollPane1.getViewport().add(jTable1, null);

		jTabbedPane1.addTab("Materia Prima a Utilizar", jScrollPane1);

		this.getContentPane().add(jTabbedPane1, null);

		jScrollPane4.getViewport().add(jTable3, null);

		jTabbedPane2.addTab("Producto Terminado", jScrollPane4);
		this.getContentPane().add(jTabbedPane2, null);
		jTabbedPane2.setBounds(new Rectangle(5, 290, 1000, 190));
		jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));

		jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		fireTableUpdateMateriasPrimas();
		fireTableUpdateProductoTerminado();
		jScrollPane4.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// With a null layout, every child needs explicit setBounds. Components added without
		// bounds, such as jPanel7 and jScrollPane3, are positioned only if their bounds are set
		// elsewhere in this method.
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(1024, 666));
		this.setTitle("Transformaciones");
		jPanel1.setBounds(new Rectangle(5, 5, 995, 40));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jLabel2.setText("Fecha:");
		Fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jButton3.setIcon(Add);
		jButton3.setToolTipText("Agregar");
		jButton3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton3_actionPerformed(e);
			}
		});
		jButton4.setIcon(Delete);
		jButton4.setToolTipText("Eliminar");
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton4_actionPerformed(e);
			}
		});
		jButton6.setIcon(Save);
		jButton6.setToolTipText("Guardar");
		jButton7.setIcon(Print);
		jButton7.setToolTipText("Imprimir");
		this.getContentPane().add(CantidadLetras, null);
		jPanel1.add(jLabel4, new XYConstraints(175, 10, 65, 15));
		jPanel1.add(NumOrden, new XYConstraints(250, 5, 110, 20));
		jPanel1.add(Fecha, new XYConstraints(50, 5, 115, 20));
		jPanel1.add(jLabel2, new XYConstraints(5, 10, 40, 15));
		this.getContentPane().add(jPanel1, null);
		this.getContentPane().add(agregarComposicion, null);

		this.getContentPane().add(btnCargarEnv, null);
		this.getContentPane().add(jButton4, null);
		this.getContentPane().add(jButton3, null);
		this.getContentPane().add(jButton13, null);
		this.getContentPane().add(jButton5, null);
		this.getContentPane().add(jButton7, null);
		this.getContentPane().add(jButton8, null);
		this.getContentPane().add(jButton9, null);
		this.getContentPane().add(jButton6, null);

		CodigoProducto.setVisible(false);

		// Selection models are taken here; the listeners added later copy the units value of the
		// lowest selected row into ProductoEliminar or ProductoEliminar1.
		ListSelectionModel rowSM = jTable1.getSelectionModel();
		ListSelectionModel rowSM1 = jTable3.getSelectionModel();

		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		NumOrden.setEditable(false);

		jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel4.setText("No. Orden:");
		NumOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));

		jButton9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton9_actionPerformed(e);
			}
		});
		jButton9.setEnabled(false);
		jButton9.setText("Editar");
		jButton9.setMargin(new Insets(2, 2, 2, 2));
		jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton9.setToolTipText("Editar");
		jButton9.setIcon(Add);
		jButton8.setIcon(comprasrecepcion);
		jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton8.setMargin(new Insets(2, 2, 2, 2));
		jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton8.setText("Nueva");
		jButton8.setToolTipText("Nueva");
		jButton8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton8_actionPerformed(e);
			}
		});
		Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		Fecha.setTextFieldEditable(false);
		Fecha.setLabelPreferedSize(new Dimension(0, 0));
		CantidadLetras.setBounds(new Rectangle(0, -55, 100, 14));
		CantidadLetras.setEditable(false);
		CantidadLetras.setFont(new Font("Tahoma", Font.PLAIN, 13));
		CantidadLetras.setWrapStyleWord(true);
		CantidadLetras.setLineWrap(true);
		jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton3.setMargin(new Insets(2, 2, 2, 2));
		jButton4.setMargin(new Insets(2, 2, 2, 2));
		jButton6.setMargin(new Insets(2, 2, 2, 2));
		jButton7.setMargin(new Insets(2, 2, 2, 2));
		jButton7.setText("Print");
		jButton6.setText("Guardar");
		jButton4.setText("Eliminar");
		jButton3.setText("Agregar");

		jTable1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				jTable1_mouseClicked(e);
			}
		});

		jTable3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				jTable3_mouseClicked(e);
			}
		});

		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton7.setEnabled(false);
		jButton7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton7_actionPerformed(e);
			}
		});
		jButton6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton6_actionPerformed(e);
			}
		});

		// Adjusting events are skipped, so only the final selection after a drag or click is
		// recorded.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					System.out.println("No rows are selected.");
				} else {
					TableModel model = jTable1.getModel();
					int selectedRow = lsm.getMinSelectionIndex();
					Object data = model.getValueAt(selectedRow, 0);
					ProductoEliminar = data.toString();

				}
			}
		});

		rowSM1.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					System.out.println("No rows are selected.");
				} else {
					TableModel model = jTable3.getModel();
					int selectedRow = lsm.getMinSelectionIndex();
					Object data = model.getValueAt(selectedRow, 0);
					ProductoEliminar1 = data.toString();

				}
			}
		});

		jTabbedPane3.setBounds(new Rectangle(5, 485, 1000, 75));
		jTabbedPane3.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jScrollPane2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		comentarios.setWrapStyleWord(true);
		jLabel1.setBounds(new Rectangle(395, 565, 350, 70));
		jLabel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
		agregarComposicion.setText("<html><left><font><u>A</u>gregar Compos.</font></left></html>");
		agregarComposicion.setHorizontalTextPosition(SwingConstants.CENTER);
		agregarComposicion.setIcon(iconCargaComposicion);
		agregarComposicion.setFont(new Font("Tahoma", Font.PLAIN, 13));
		agregarComposicion.setVerticalTextPosition(SwingConstants.BOTTOM);
		agregarComposicion.setHorizontalAlignment(SwingConstants.LEFT);
		agregarComposicion.setActionCommand("<html><left><font><u>A</u>gregar Comps.</font></left></html>");
		agregarComposicion.setBounds(new Rectangle(330, 565, 60, 70));
		agregarComposicion.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				agregarComposicion_actionPerformed(e);
			}
		});
		btnCargarEnv.setText(Gt.underlineString("Cargar<br>O.Envio", 1));

		btnCargarEnv.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnCargarEnv.setMargin(new Insets(1, 1, 1, 1));
		btnCargarEnv.setBounds(new Rectangle(265, 565, 60, 70));
		btnCargarEnv.setIcon(iconCargarOe);

		btnCargarEnv.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnCargarEnv.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCargarEnv.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton5.setIcon(Add);
		jButton5.setToolTipText("Agregar");
		jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton5.setMargin(new Insets(2, 2, 2, 2));
		jButton5.setText("Agregar");
		jButton5.setText("<html><center><font><u>A</u>gregar Mat.P.</font></center></html>");
		jButton5.setMnemonic(KeyEvent.VK_A);
		jButton5.setBounds(new Rectangle(5, 565, 60, 70));
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton5_actionPerformed(e);
			}
		});
		jButton13.setIcon(Delete);
		jButton13.setToolTipText("Eliminar");
		jButton13.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton13.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton13.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton13.setMargin(new Insets(2, 2, 2, 2));
		jButton13.setText("Eliminar");
		jButton13.setText("<html><center><font><u>B</u>orrar Mat.P.</font></center></html>");
		jButton13.setMnemonic(KeyEvent.VK_B);
		jButton13.setBounds(new Rectangle(70, 565, 60, 70));
		jButton13.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton13_actionPerformed(e);
			}
		});
		jPanel7.setBounds(new Rectangle(600, 240, 185, 160));
		jPanel7.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jScrollPane3.setBounds(new Rectangle(5, 50, 780, 185));
		jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// prints the time elapsed between consecutive key events
		final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				e.getKeyCode();
				System.out.println(System.currentTimeMillis() - valor);
				valor = System.currentTimeMillis();
				return false;
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			// Closing only hides the window (a new one opens each time): released there too.
			public void windowClosing(WindowEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
			}

			public void windowClosed(WindowEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
			}
		});
		jButton8.setText("<html><center><font><u>N</u>ueva Tran.</font></center></html>");
		jButton8.setMnemonic(KeyEvent.VK_N);
		jButton8.setBounds(new Rectangle(750, 565, 60, 70));
		jButton9.setText("<html><center><font><u>E</u>ditar Tran.</font></center></html>");
		jButton9.setMnemonic(KeyEvent.VK_E);
		jButton9.setBounds(new Rectangle(815, 565, 60, 70));
		jButton3.setText("<html><center><ft><u>A</u>gregar Prod.T</font></center></html>");
		jButton3.setMnemonic(KeyEvent.VK_A);
		jButton3.setBounds(new Rectangle(135, 565, 60, 70));
		jButton4.setText("<html><center><font><u>B</u>orrar Prod.T</font></center></html>");
		jButton4.setMnemonic(KeyEvent.VK_B);
		jButton4.setBounds(new Rectangle(200, 565, 60, 70));
		jButton6.setText("<html><center><font><u>G</u>uardar Tran.</font></center></html>");
		jButton6.setMnemonic(KeyEvent.VK_G);
		jButton6.setBounds(new Rectangle(880, 565, 60, 70));
		jButton7.setText("<html><center><font><u>I</u>mrimir Tran.</font></center></html>");
		jButton7.setMnemonic(KeyEvent.VK_I);
		jButton7.setBounds(new Rectangle(945, 565, 60, 70));

	}

	/**
	 * Reinstalls dataModel on jTable1. With the table's default auto-created columns, this
	 * rebuilds the column set, so widths and the six-decimal cost renderer must be reapplied on
	 * every call. It is the refresh step used after any change to columns. Columns are looked up
	 * by header name, so header names must stay unique. Errors are only printed.
	 */
	public void fireTableUpdateMateriasPrimas() {
		try {
			jTable1.setModel(dataModel);
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(350);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
			jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(130);
			jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(120);
			// Unit cost is rendered with six decimals, matching the precision used when it is
			// multiplied into totalMonto.
			jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".000000"));

			jTable1.setRowHeight(20);

			jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Reinstalls dataModelEntrada on jTable3 and reapplies widths. It also reapplies the combo
	 * renderer and editor for the location column, which the column rebuild would otherwise drop.
	 * Call it after any change to columnsEntrada so the grid shows the new rows.
	 */
	public void fireTableUpdateProductoTerminado() {
		try {
			jTable3.setModel(dataModelEntrada);

			jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(150);

			jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(350);
			jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(230);
			// Renderer and editor share the same beanBodegas list, so the names shown and the
			// choices offered always match.
			jTable3.getColumn(jTable3.getColumnName(2)).setCellRenderer(new JComboBodegasRenderer(beanBodegas));
			jTable3.getColumn(jTable3.getColumnName(2)).setCellEditor(new JComboBodegasEditor(beanBodegas));
			jTable3.getColumn(jTable3.getColumnName(3)).setPreferredWidth(170);
			jTable3.getColumn(jTable3.getColumnName(4)).setPreferredWidth(75);
			jTable3.setRowHeight(20);
			jTable3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Fills the exit-side header fields, including date, document number, bank reference, VAT and
	 * the partial-deliveries flag, from the row of idOperacionSalida. The inner joins with
	 * provider and payment-form tables mean no row is found unless both related rows exist. In
	 * that case the fields keep their previous values.
	 */
	private void LoadDatosGeneral() {
		try {
			String sql = "select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente from far_operaciones a, far_proveedores b, far_formas_pago c where a.id_proveedor = b.id_proveedor and a.id_forma_pago = c.id_forma_pago and a.id_operacion= "
					+ idOperacionSalida;
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				IdProveedor.setText(rs.getString("id_proveedor"));
				Fecha.setText(rs.getString("fecha_operacion"));
				System.out.println(Fecha.getText());
				NumOrden.setText(rs.getString("num_documento"));

				proveedorGranContribuyente.setText(rs.getString("gran_contribuyente"));

				idBanco.setText(rs.getString("id_banco"));
				numReferencia.setText(rs.getString("numero_referencia"));
				titularReferencia.setText(rs.getString("titular_referencia"));

				// These values replace the defaults taken in the constructor, so the saved VAT and
				// delivery mode govern a later re-save of this transformation.
				IVA = rs.getDouble("iva");
				ENTREGAS_PARCIALES_TRANSFORMACIONES = rs.getBoolean("ENTREGAS_PARCIALES_TRANSFORMACIONES");

				comentarios.setText(rs.getString("COMENTARIOS"));

			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Same header read for the entry operation, but only the entry-side copies of provider, bank
	 * reference and VAT are filled. Date, number and comments are shared and come from the exit
	 * header.
	 */
	private void LoadDatosGeneral2() {
		try {
			String sql = "select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente from far_operaciones a, far_proveedores b, far_formas_pago c where a.id_proveedor = b.id_proveedor and a.id_forma_pago = c.id_forma_pago and a.id_operacion= "
					+ idOperacionEntrada;
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				IdProveedor1.setText(rs.getString("id_proveedor"));
				proveedorGranContribuyente1.setText(rs.getString("gran_contribuyente"));

				idBanco1.setText(rs.getString("id_banco"));
				numReferencia1.setText(rs.getString("numero_referencia"));
				titularReferencia1.setText(rs.getString("titular_referencia"));

				IVA1 = rs.getDouble("iva");

			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Rebuilds columns from the exit operation's detail rows, sorted by product name, and keeps
	 * the ids, family, lot and both cost components needed to write them back. On any SQL error
	 * the Save button is disabled, so a partially loaded list cannot overwrite the stored detail.
	 */
	public void LoadDatosDetalle() {
		try {
			String sql = "select a.*,b.nombre_producto,c.nombre_sucursal from far_operaciones_detalle a, far_productos b, far_sucursales c where a.id_producto = b.id_producto and a.id_sucursal = c.id_sucursal and a.id_operacion= "
					+ idOperacionSalida + " ORDER BY b.NOMBRE_PRODUCTO";
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// The list is cleared only after the query succeeds, so a failed query leaves the
			// previous rows in place.
			columns.clear();

			while (rs.next()) {
				beansTransformaciones bean = new beansTransformaciones();

				bean.setUnidades(rs.getDouble("a.unidades_vendidas"));
				bean.setNombreProducto(rs.getString("b.nombre_producto"));
				bean.setNombreSucursal(rs.getString("c.nombre_sucursal"));
				bean.setLote(rs.getString("a.LOTE"));
				bean.setFechaVencimiento(rs.getString("a.FECHA_VENCIMIENTO"));
				bean.setIdSucursal(rs.getInt("a.id_sucursal"));

				bean.setPrecioPromedio(rs.getDouble("a.precio_promedio"));
				bean.setPrecioPromedioRetaceo(rs.getDouble("a.precio_promedio_retaceo"));
				bean.setIdProducto(rs.getString("a.id_producto"));
				bean.setIdProductoFamilia(rs.getString("a.id_producto_familia"));
				columns.add(bean);

			}
			rs.close();
			stmt.close();
			fireTableUpdateMateriasPrimas();

		} catch (Exception e) {
			System.out.println(e);
			jButton6.setEnabled(false);
			Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Rebuilds columnsEntrada from the entry operation's detail rows. With partial deliveries the
	 * grid shows ordered units; otherwise it shows received units, matching how guardarEntrada
	 * stored them. precio_compra, where guardarEntrada writes the derived unit cost, is read into
	 * the bean's average-price field.
	 */
	public void LoadDatosDetalle2() {
		try {
			String sql = "select a.*,b.nombre_producto,c.nombre_sucursal from far_operaciones_detalle a, far_productos b, far_sucursales c where a.id_producto = b.id_producto and a.id_sucursal = c.id_sucursal and a.id_operacion= "
					+ idOperacionEntrada + " ORDER BY b.NOMBRE_PRODUCTO";
			System.out.println(sql);
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			columnsEntrada.clear();
			while (rs.next()) {
				beansTransformaciones bean = new beansTransformaciones();
				// Which column holds the quantity depends on the flag loaded by LoadDatosGeneral.
				// In the constructor that header load runs first.
				bean.setUnidades(ENTREGAS_PARCIALES_TRANSFORMACIONES ? rs.getDouble("unidades_ordenadas")
						: rs.getDouble("unidades_recibidas"));
				bean.setNombreProducto(rs.getString("b.nombre_producto"));
				bean.setNombreSucursal(rs.getString("c.nombre_sucursal"));
				bean.setLote(rs.getString("a.LOTE"));
				// A product without lot has no date (read as null): the grid's column takes the
				// class of row 0's value, so it shows "" as when the product was added.
				bean.setFechaVencimiento(rs.getString("a.FECHA_VENCIMIENTO") == null ? "" : rs.getString("a.FECHA_VENCIMIENTO"));
				bean.setIdSucursal(rs.getInt("a.id_sucursal"));

				bean.setPrecioPromedio(rs.getDouble("a.precio_compra"));
				bean.setPrecioPromedioRetaceo(rs.getDouble("a.precio_promedio_retaceo"));
				bean.setIdProducto(rs.getString("a.id_producto"));
				bean.setIdProductoFamilia(rs.getString("a.id_producto_familia"));
				columnsEntrada.add(bean);

			}
			rs.close();
			stmt.close();
			fireTableUpdateProductoTerminado();

		} catch (Exception e) {
			System.out.println(e);
			jButton6.setEnabled(false);
			Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Needs permission option "360". It opens the finished-product selector, passing the
	 * entry-side provider and VAT, and keeps reopening it while the dialog leaves "Si" in
	 * volverCargar. The grid is refreshed after each pass.
	 */
	private void jButton3_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("360", Usuario, conn, true, false) == true) {
			JTextField volverCargar = new JTextField();
			volverCargar.setText("Si");
			// the product list dialog sets volverCargar to "Si" to be reopened
			while (volverCargar.getText().equals("Si")) {
				// The dialog gets this frame and the shared text field; the text field is how it
				// asks for another round.
				ListaProductosCompraSinMontos lista = new ListaProductosCompraSinMontos(this, "", true, conn,
						IdSucursal, IdProveedor1.getText(), volverCargar, this.IVA1, false);
				lista.setVisible(true);
				System.out.println(volverCargar.getText());
				fireTableUpdateProductoTerminado();
			}
		}
	}

	/**
	 * Clears the hidden product-code field; LimpiarCampos2 clears the entry-side input fields in
	 * the same way.
	 */
	private void LimpiarCampos() {
		CodigoProducto.setText("");
	}

	private void LimpiarCampos2() {
		CodigoProducto1.setText("");
		CodigoBarra1.setText("");
		NombreProducto1.setText("");
		Costo1.setText("");
		Unidades1.setText("");
		Lote1.setText("");
		Vencimiento1.setText("");
	}

	/**
	 * Needs permission option "362"; removes the selected finished-product row and clears the
	 * selection so no stale index remains.
	 */
	private void jButton4_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("362", Usuario, conn, true, false) == true) {
			eliminarFila2();
			jTable3.clearSelection();
		}
	}

	/**
	 * Saves the whole transformation. The exit header and raw-material details are written first,
	 * totalMonto and totalCantidad being accumulated along the way. Then guardarEntrada writes the
	 * finished products, costs are recalculated, and the transaction is committed. Any exception,
	 * including one from guardarEntrada, rolls back and shows the error text. The buttons then
	 * keep their state, so the user can correct the data and save again.
	 */
	private void guardarSalida() {
		String sqlEncabezado = "";
		String sqlDetalle = "";
		Date date = new Date();
		String Estado = "A";
		totalMonto = 0.0;
		totalCantidad = 0.0;

		// A new document takes its id from max+1 over all operations. The document number is
		// shared by the exit and entry headers. Id "0" signals a failed query and stops before any
		// write.
		if (bandEditar == false) {
			idOperacionSalida = LoadMaxId();
			if (idOperacionSalida.equals("0")) {
				Ap.GetMessage("No se pudo obtener el numero de operacion.", 1, "");
				return;
			}
			// The number is computed from type-700 rows of this branch but also shown and stored
			// on the type-701 exit header.
			NumOrden.setText(LoadMaxFactura());
		}

		try {
			if (bandEditar == false) {

				// New exit header: type 701 is fixed in the SQL, and client, provider and amounts
				// are zero. NOMBRE_CLIENTE receives the finished-product names, and the production
				// state is "ING" or "FIN" depending on partial deliveries.
				sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,total_gravado,total_exento,iva,ID_USUARIO,NOMBRE_CLIENTE,ID_ESTADO_PRODUCCION, ENTREGAS_PARCIALES_TRANSFORMACIONES)VALUES("
						+ "?,?,701,?,0,0,0,'',?,?,?,'',"
						+ "0.0,0.0,1,'',0.0,0.0,?,?,?,?,?)";
			} else {
				// On edit, only names, reference fields, comments, date and state are updated.
				// Document number, VAT and the partial-deliveries flag keep their stored values.
				sqlEncabezado = "UPDATE far_operaciones SET ID_CLIENTE = 0, nombre_cliente = ?, numero_referencia = ?"
						+ ",COMENTARIOS = ?, titular_referencia = ?, FECHA_OPERACION = ?, ESTADO  = ?"
						+ " WHERE ID_OPERACION = ? ";

			}
			// Everything from here until COMMIT is one unit: the exit header, its details, the
			// entry written by guardarEntrada, and the cost recalculation.
			GeneralTools.START_TRANSACTION();
			Statement stmt = conn.createStatement();
			System.out.println(sqlEncabezado);
			PreparedStatement pstmtEncabezado = conn.prepareStatement(sqlEncabezado);
			if (bandEditar == false) {
				pstmtEncabezado.setString(1, IdSucursal);
				pstmtEncabezado.setString(2, idOperacionSalida);
				pstmtEncabezado.setString(3, Fecha.getText());
				pstmtEncabezado.setString(4, comentarios.getText());
				pstmtEncabezado.setString(5, NumOrden.getText());
				pstmtEncabezado.setString(6, Estado);
				pstmtEncabezado.setDouble(7, IVA);
				pstmtEncabezado.setString(8, Usuario);
				// Example name built by obtenerProductosTerminados: finished rows "A", "B", "C"
				// give "A, B, C", or "A Y OTROS..." when the system setting for transformation
				// names is on.
				pstmtEncabezado.setString(9, obtenerProductosTerminados());
				pstmtEncabezado.setString(10, ENTREGAS_PARCIALES_TRANSFORMACIONES ? "ING" : "FIN");
				pstmtEncabezado.setBoolean(11, ENTREGAS_PARCIALES_TRANSFORMACIONES);
			} else {
				pstmtEncabezado.setString(1, obtenerProductosTerminados());
				pstmtEncabezado.setString(2, numReferencia.getText());
				pstmtEncabezado.setString(3, comentarios.getText());
				pstmtEncabezado.setString(4, titularReferencia.getText());
				pstmtEncabezado.setString(5, Fecha.getText());
				pstmtEncabezado.setString(6, Estado);
				pstmtEncabezado.setString(7, idOperacionSalida);
			}
			pstmtEncabezado.executeUpdate();
			pstmtEncabezado.close();
			// Editing rewrites the detail set instead of matching rows: all old detail lines of
			// the exit are deleted and the current grid rows are inserted below.
			if (bandEditar == true) {
				sqlEncabezado = "delete from far_operaciones_detalle WHERE ID_OPERACION = " + idOperacionSalida + " ";
				stmt.executeUpdate(sqlEncabezado);
			}
			// Each raw-material row is stored as units sold, with its average price, retaceo price
			// and the header VAT.
			sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,unidades_vendidas,id_usuario,id_producto_familia,precio_promedio,precio_promedio_retaceo,IVA,descripcion,LOTE,FECHA_VENCIMIENTO)values("
					+ "?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement pstmtDetalle = conn.prepareStatement(sqlDetalle);
			// Worked example: 3 units at 10 + 2 retaceo add 36 to totalMonto, and 2 units at 12 +
			// 0 add 24. That gives totalMonto 60 and totalCantidad 5.
			for (int i = 0; i < columns.size(); i++) {
				double cantidad = columns.get(i).getUnidades();
				double precioPromedio = columns.get(i).getPrecioPromedio();
				double precioPromedioRetaceo = columns.get(i).getPrecioPromedioRetaceo();
				pstmtDetalle.setString(1, idOperacionSalida);
				pstmtDetalle.setObject(2, columns.get(i).getIdSucursal());
				pstmtDetalle.setObject(3, columns.get(i).getIdProducto());
				pstmtDetalle.setDouble(4, cantidad);
				pstmtDetalle.setString(5, Usuario);
				pstmtDetalle.setObject(6, columns.get(i).getIdProductoFamilia());
				pstmtDetalle.setDouble(7, precioPromedio);
				pstmtDetalle.setDouble(8, precioPromedioRetaceo);
				pstmtDetalle.setDouble(9, IVA);
				pstmtDetalle.setObject(10, columns.get(i).getNombreProducto());
				pstmtDetalle.setObject(11, columns.get(i).getLote());
				pstmtDetalle.setObject(12, columns.get(i).getFechaVencimiento());
				System.out.println(sqlDetalle);
				pstmtDetalle.executeUpdate();
				// accumulated raw material cost, later spread over the finished products
				double totalPorProducto = cantidad * (precioPromedio + precioPromedioRetaceo);
				totalMonto = totalMonto + totalPorProducto;
				totalCantidad = totalCantidad + cantidad;
			}
			pstmtDetalle.close();
			stmt.close();

			// Runs on the same connection after the exit header is inserted. Its own max+1 query
			// therefore sees that header and yields the next id.
			guardarEntrada();

			// Recalculates costs for the entry operation once more after guardarEntrada has
			// already done so, still before COMMIT.
			Gt.recalcularCostos(conn, idOperacionEntrada, true);
			BandCierre = true;
			jButton6.setEnabled(false);
			jButton3.setEnabled(false);
			jButton4.setEnabled(false);
			jButton7.setEnabled(true);
			jButton9.setEnabled(true);

			Fecha.setButtonEnabled(false);
			// Button states are changed before the commit. If COMMIT itself throws, the catch
			// rolls back with the buttons already switched to the saved state.
			GeneralTools.COMMIT();

		} catch (Exception e) {

			// Rolls back every write since START_TRANSACTION, including the rows written in
			// guardarEntrada.
			GeneralTools.ROLLBACK();

			Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Writes the type-700 entry header, linked to the exit through ID_OPERACION_TRANSFORMACION,
	 * and one detail row per finished product. Each detail row carries the cost derived from the
	 * raw materials. It expects guardarSalida to have set idOperacionSalida and totalMonto and
	 * opened the transaction. It throws instead of reporting, so the caller can roll back both
	 * operations together.
	 */
	private void guardarEntrada() throws Exception {
		String sqlEncabezado = "";
		String sqlDetalle = "";
		String Estado = "A";

		// Failure to get an id is raised as an exception, unlike in guardarSalida, so the exit
		// already written in this transaction is rolled back too.
		if (bandEditar == false) {
			idOperacionEntrada = LoadMaxId();
			if (idOperacionEntrada.equals("0")) {
				throw new Exception("No se pudo obtener el numero de operacion.");
			}
		}

		if (bandEditar == false) {

			// New entry header: type 701's document number and date are reused, comments are
			// empty, and the last parameter stores the exit id that getIdOperacionTransformacion
			// searches for when editing.
			sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,total_gravado,total_exento,iva,ID_USUARIO,ID_OPERACION_TRANSFORMACION)VALUES("
					+ "?,?,700,?,0,0,0,'','',?,?," + "'',0.0,0.0,1,'',0.0,0.0,?,?,?)";

		} else {
			// On edit, only the reference fields, date and state of the entry header change; the
			// link to the exit stays as stored.
			sqlEncabezado = "UPDATE far_operaciones SET ID_CLIENTE = 0, numero_referencia = ?"
					+ ", titular_referencia = ?, FECHA_OPERACION = ?, ESTADO  = ? WHERE ID_OPERACION = ? ";

		}

		Statement stmt = conn.createStatement();
		System.out.println(sqlEncabezado);

		PreparedStatement pstmtEncabezado = conn.prepareStatement(sqlEncabezado);
		if (bandEditar == false) {
			pstmtEncabezado.setString(1, IdSucursal);
			pstmtEncabezado.setString(2, idOperacionEntrada);
			pstmtEncabezado.setString(3, Fecha.getText());
			pstmtEncabezado.setString(4, NumOrden.getText());
			pstmtEncabezado.setString(5, Estado);
			pstmtEncabezado.setDouble(6, IVA1);
			pstmtEncabezado.setString(7, Usuario);
			pstmtEncabezado.setString(8, idOperacionSalida);
		} else {
			pstmtEncabezado.setString(1, numReferencia1.getText());
			pstmtEncabezado.setString(2, titularReferencia1.getText());
			pstmtEncabezado.setString(3, Fecha.getText());
			pstmtEncabezado.setString(4, Estado);
			pstmtEncabezado.setString(5, idOperacionEntrada);
		}
		pstmtEncabezado.executeUpdate();
		pstmtEncabezado.close();

		// As for the exit, the entry's detail lines are all deleted and rewritten from the grid.
		if (bandEditar == true) {
			sqlEncabezado = "delete from far_operaciones_detalle WHERE ID_OPERACION = " + idOperacionEntrada + " ";
			stmt.executeUpdate(sqlEncabezado);
		}
		// Sums finished units across all rows, whatever their product. For example, 4 + 6 = 10
		// units with totalMonto 60 gives costoProducto 6 for every finished unit.
		double cantidadTotal = 0.0;
		for (int i = 0; i < columnsEntrada.size(); i++) {
			cantidadTotal = cantidadTotal + columnsEntrada.get(i).getUnidades();
		}
		// unit cost of the finished product: total raw material cost over produced units
		costoProducto = totalMonto / cantidadTotal;
		// Of 14 columns, precio_promedio, precio_promedio_retaceo and IVA are fixed to 0 in the
		// SQL. The derived unit cost goes to precio_compra, which is the 8th placeholder.
		sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,id_producto_familia,precio_promedio,precio_promedio_retaceo,IVA,precio_compra,descripcion,LOTE,FECHA_VENCIMIENTO)values("
				+ "?,?,?,?,?,?,?," + 0 + "," + 0 + "," + 0 + ",?,?,?,?)";
		PreparedStatement pstmtDetalle = conn.prepareStatement(sqlDetalle);
		for (int i = 0; i < columnsEntrada.size(); i++) {
			pstmtDetalle.setString(1, idOperacionEntrada);
			pstmtDetalle.setObject(2, columnsEntrada.get(i).getIdSucursal());
			pstmtDetalle.setObject(3, columnsEntrada.get(i).getIdProducto());
			pstmtDetalle.setObject(4, columnsEntrada.get(i).getUnidades());
			// Received units are 0 when deliveries are partial, leaving the units to be received
			// later. Otherwise the full ordered quantity counts as received at once.
			pstmtDetalle.setObject(5,
					(ENTREGAS_PARCIALES_TRANSFORMACIONES ? 0.0 : columnsEntrada.get(i).getUnidades()));
			pstmtDetalle.setString(6, Usuario);
			pstmtDetalle.setObject(7, columnsEntrada.get(i).getIdProductoFamilia());
			// Every finished product gets the same unit cost, regardless of which product it is.
			pstmtDetalle.setDouble(8, costoProducto);
			pstmtDetalle.setObject(9, columnsEntrada.get(i).getNombreProducto());
			pstmtDetalle.setObject(10, columnsEntrada.get(i).getLote());
			pstmtDetalle.setObject(11, columnsEntrada.get(i).getFechaVencimiento());
			System.out.println(sqlDetalle);
			pstmtDetalle.executeUpdate();
		}
		pstmtDetalle.close();
		stmt.close();
		Gt.recalcularCostos(conn, idOperacionEntrada, true);
		BandCierre = true;
		jButton6.setEnabled(false);
		jButton3.setEnabled(false);
		jButton4.setEnabled(false);
		jButton5.setEnabled(false);
		jButton13.setEnabled(false);

		jButton7.setEnabled(true);

		jButton9.setEnabled(true);

		Fecha.setButtonEnabled(false);

	}

	/**
	 * The Save button handler requires a date and checks that the date is not blocked;
	 * esFechaBloqueada handles the user feedback. It then commits any open cell edit in both grids
	 * so the typed value reaches the beans before saving.
	 */
	private void jButton6_actionPerformed(ActionEvent e) {

		if (Fecha.getText().length() == 0) {
			Ap.GetMessage("Debe de seleccionar la fecha de Transformación.", 1, "Mensaje");
			Fecha.grabFocus();
			return;
		}
		// A blocked date stops the save with nothing written.
		if (Gt.esFechaBloqueada(conn, Fecha.getText())) {

			return;
		}
		try {
			// getCellEditor returns null when no cell is being edited; the resulting exception is
			// ignored on purpose so saving continues.
			jTable1.getCellEditor().stopCellEditing();
		} catch (Exception ae) {
		}
		try {
			jTable3.getCellEditor().stopCellEditing();
		} catch (Exception ae) {
		}

		guardarSalida();
	}

	/**
	 * Returns max(id_operacion)+1 over every operation, as text. It returns "1" when the table is
	 * empty (the max is NULL) and "0" when the query fails; callers treat "0" as failure.
	 */
	private String LoadMaxId() {
		try {
			Statement stmt = conn.createStatement();
			String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
			System.out.println(sql);
			String MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				MaxId = rs.getString("max");
			}
			// A NULL max (empty table) and an empty string both fall back to the first id, "1".
			if (MaxId == null) {
				MaxId = "1";
			}
			if (MaxId.equals("")) {
				MaxId = "1";
			}
			rs.close();
			stmt.close();
			return MaxId;
		} catch (Exception e) {
			System.out.println(e);
		}
		return "0";
	}

	/**
	 * Finds the type-700 entry whose ID_OPERACION_TRANSFORMACION equals idOperacionSalida. If
	 * several match, the last row read wins. It returns "" when none exists and "0" when the query
	 * fails; either leaves the entry-side loads with no rows.
	 */
	private String getIdOperacionTransformacion() {
		try {
			Statement stmt = conn.createStatement();
			String sql = "Select id_operacion from far_operaciones where id_operacion_transformacion = "
					+ idOperacionSalida + " and id_tipo_operacion = 700";
			System.out.println(sql);
			String id = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				id = rs.getString("id_operacion");
			}
			rs.close();
			stmt.close();
			return id;
		} catch (Exception e) {
			System.out.println(e);
		}
		return "0";
	}

	/**
	 * Needs permission option "359". It opens the raw-material selector with the exit-side
	 * provider and VAT, reopening it while the dialog leaves "Si" in volverCargar, and refreshes
	 * the grid after each pass.
	 */
	private void jButton5_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("359", Usuario, conn, true, false) == true) {
			JTextField volverCargar = new JTextField();
			volverCargar.setText("Si");
			while (volverCargar.getText().equals("Si")) {
				ListaProductosTransformacionesSalida lista = new ListaProductosTransformacionesSalida(this, "", true,
						conn, IdSucursal, IdProveedor.getText(), volverCargar, this.IVA, true);
				lista.setVisible(true);
				System.out.println(volverCargar.getText());
				System.out.println(columns);
				fireTableUpdateMateriasPrimas();
			}
		}
	}

	private void this_keyReleased(KeyEvent e) {
		System.out.println("333");
	}

	/**
	 * Printing is delegated to the parent window and keyed by the exit operation id.
	 */
	private void jButton7_actionPerformed(ActionEvent e) {
		parent.PrintForm(idOperacionSalida);
	}

	/**
	 * After confirmation, clears both grids and the hidden or entry-side fields, re-enables
	 * editing buttons and disables Print and Edit. Comments, date and document number are left as
	 * they are. Setting bandEditar false makes the next save insert a new pair with fresh ids.
	 */
	private void jButton8_actionPerformed(ActionEvent e) {
		if (Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, "") == true) {
			LimpiarCampos();
			LimpiarCampos2();
			columns.clear();
			columnsEntrada.clear();
			IdProveedor.setText("");
			IdProveedor1.setText("");

			idBanco.setText("0");
			idBanco1.setText("0");

			numReferencia.setText("");
			numReferencia1.setText("");

			titularReferencia.setText("");
			titularReferencia1.setText("");

			Fecha.setButtonEnabled(true);
			fireTableUpdateMateriasPrimas();
			fireTableUpdateProductoTerminado();
			BandCierre = true;
			jButton6.setEnabled(true);
			jButton3.setEnabled(true);
			jButton4.setEnabled(true);
			jButton5.setEnabled(true);
			jButton13.setEnabled(true);

			jButton7.setEnabled(false);

			jButton9.setEnabled(false);
			bandEditar = false;
		}
	}

	private void jTable1_mouseClicked(MouseEvent e) {
	}

	private void jTable3_mouseClicked(MouseEvent e) {
	}

	private void CodigoBarra_keyReleased(KeyEvent e) {
	}

	private void Lote_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		}
	}

	private void Costo_mouseReleased(MouseEvent e) {

	}

	private void Costo_keyReleased(KeyEvent e) {
	}

	/**
	 * After confirmation, switches to edit mode: it re-enables the edit and save buttons and
	 * reloads both detail lists from the database. Any unsaved grid changes are discarded, and the
	 * header fields are not reloaded.
	 */
	private void jButton9_actionPerformed(ActionEvent e) {
		if (Ap.GetMessage("Esta seguro de Actualizar este DOCUMENTO ?", 4, "Mensaje de Sistema") == true) {

			jButton3.setEnabled(true);
			jButton4.setEnabled(true);
			jButton5.setEnabled(true);
			jButton13.setEnabled(true);
			jButton6.setEnabled(true);

			jButton7.setEnabled(false);

			jButton9.setEnabled(false);
			Fecha.setButtonEnabled(true);
			BandCierre = true;
			bandEditar = true;
			// bandEditar is set before reloading, so the following save takes the UPDATE path with
			// the ids already held.
			LoadDatosDetalle();
			LoadDatosDetalle2();

		}
	}

	/**
	 * Next document number for this branch among type-700 operations, with NUM_DOCUMENTO compared
	 * as an unsigned number. For example, "41" gives "42". ifnull gives "1" when there are no
	 * rows, and a computed "0" is raised to "1". "0" is returned only when the query fails.
	 */
	private String LoadMaxFactura() {
		try {
			Statement stmt = conn.createStatement();
			String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "
					+ IdSucursal + " and id_tipo_operacion = 700";
			System.out.println(sql);
			String MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				MaxId = rs.getString("max");
			}
			if (MaxId == null) {
				MaxId = "1";
			}
			if (MaxId.equals("0")) {
				MaxId = "1";
			}
			rs.close();
			stmt.close();
			return MaxId;
		} catch (Exception e) {
			System.out.println(e);
		}
		return "0";
	}

	/**
	 * On close, the parent's list is reloaded so new or edited transformations appear there.
	 */
	private void this_windowClosing(WindowEvent e) {

		parent.LoadTable();
	}

	private void jButton10_actionPerformed(ActionEvent e) {

	}

	/**
	 * Removes the selected raw-material row, using the view row index as the list index, then
	 * refreshes. With no selection it only shows a message.
	 */
	private void eliminarFila() {
		if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}

		int first = jTable1.getSelectedRow();
		columns.remove(first);
		fireTableUpdateMateriasPrimas();
	}

	/**
	 * Same removal for the finished-product grid and columnsEntrada.
	 */
	private void eliminarFila2() {

		if (jTable3.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}

		int first = jTable3.getSelectedRow();
		columnsEntrada.remove(first);
		fireTableUpdateProductoTerminado();
	}

	private static HSSFCell myNvl(HSSFCell celda) {
		HSSFCell cell = celda;
		if (cell == null) {
			cell.setCellValue(new HSSFRichTextString(""));
		}
		return cell;
	}

	/**
	 * Needs permission option "361" before deleting the selected raw-material row.
	 */
	private void jButton13_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("361", Usuario, conn, true, false) == true) {
			eliminarFila();
			jTable1.clearSelection();
		}
	}

	/**
	 * Opens the shipment-order loader for this branch with this frame as owner. The dialog is
	 * modal, so the print below runs only after it closes.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		transformacionesCargarOrdenEnvio er = new transformacionesCargarOrdenEnvio(this, "", true, conn, IdSucursal);
		er.setVisible(true);
		System.out.println(IdRecepcion);

	}

	/**
	 * Appends without notifying the table; callers such as the selection dialogs rely on the later
	 * fireTableUpdateMateriasPrimas (or its finished-product counterpart for addColumns2Item) to
	 * show the row.
	 */
	public void addColumnsItem(beansTransformaciones bean) {
		columns.add(bean);
	}

	public void addColumns2Item(beansTransformaciones bean) {
		columnsEntrada.add(bean);
	}

	/**
	 * Drops all raw-material rows; the grid reflects it after the next model reinstall.
	 */
	public void clearColumnsSalidas() {
		columns.clear();
	}

	/**
	 * Builds the text saved as the exit header's client name from the finished products in grid
	 * order, and returns "" with no rows. With the system setting on, only the first name is kept,
	 * plus " Y OTROS..." when there are more. Otherwise all names are joined with ", ".
	 */
	private String obtenerProductosTerminados() {
		String nombre = "";

		for (int i = 0; i < columnsEntrada.size(); i++) {
			if (i > 0) {
				if (ConstantesSistema.getAGREGA_NOMBRE_TRANSFORMACION()) {
					// only the first name is kept, followed by a suffix; the loop ends here
					if (i == 1) {
						nombre = nombre + " Y OTROS...";
						i = columnsEntrada.size();
					}
				} else {
					nombre = nombre + ", ";
					nombre = nombre + columnsEntrada.get(i).getNombreProducto();
				}
			} else {
				nombre = nombre + columnsEntrada.get(i).getNombreProducto();
			}
		}
		return nombre;

	}

	/**
	 * Needs permission option "358". It opens the composition loader with this frame and the
	 * current exit id, which is the id passed to the constructor until a new save assigns one.
	 */
	private void agregarComposicion_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("358", Usuario, conn, true, false) == true) {
			ordenProduccionCargarComposicionTransformaciones cargar = new ordenProduccionCargarComposicionTransformaciones(
					this, conn, idOperacionSalida);
			cargar.setVisible(true);
		}
	}

}
