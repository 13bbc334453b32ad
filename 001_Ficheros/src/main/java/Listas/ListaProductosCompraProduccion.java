/*
 * Modal dialog for picking one product and adding it as a line to a caller-owned invoice vector.
 * Typing in the code or name field reruns LoadTable, which fills a flat three-column table model.
 * Each new row selection loads cost, presentation, family, taxed flag and stock into the lower
 * form through LoadOtherValues and LoadLotesProducto. The Costo, CostoIva and TotalGravado key
 * handlers keep the unit cost with and without IVA in step. AgregarProductos validates the form,
 * appends one group of values to vectorFactura, sets volverCargar to "Si" and disposes the dialog,
 * while closing by window or Escape sets it to "No".
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Owns no data beyond the dialog: the connection, invoice vector, invoice table and volverCargar
 * flag all come from the caller and are only read or appended to here.
 */
public class ListaProductosCompraProduccion extends JDialog{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Connection supplied by the caller; nothing in this dialog closes it.
   */
  private Connection conn = null;
  /**
   * Header labels held here are not what the table shows; the live headers are rebuilt into
   * Nombrecolumns on every LoadTable.
   */
  public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };
  public Object[][] data;
  /*************Definir Tabla ***********************/
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false; // Chequear si el usuario selecciono algi
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  /**
   * Receives the selected product's code; AgregarProductos writes it into the invoice group and
   * this_windowClosing clears it.
   */
  public JTextField idProveedor = new JTextField();
  /**
   * Receives the selected product's name; an empty value is what AgregarProductos treats as "no
   * product chosen".
   */
  public JTextField NombreProveedor = new JTextField();
  private JFrame Ventana = new JFrame();
  String IdSucursal = "";
  private Vector Vencimiento = new Vector();

  private JTextField UbicacionFisica = new JTextField();
  /**
   * Holds the selected product's ID_TIPO_PRODUCTO; "1" requires an expiry date and "3" unlocks the
   * description text.
   */
  private JTextField EsServicio = new JTextField();
  /**
   * Caller's field used as a result flag: "Si" after a product was added, "No" when the dialog was
   * closed without adding.
   */
  private JTextField volverCargar = new JTextField();
  private JTextField idFamilia = new JTextField();
  private JTable tableFactura = new JTable();
  private String codigoProveedor = "";
  /**
   * Replaced in the constructor by a masked field, so listeners and layout must be attached only
   * after that replacement.
   */
  private JFormattedTextField Vencimiento1 = new JFormattedTextField();
  /**
   * Tax rate passed in by the caller; it is only copied into the invoice group, while the cost
   * conversions use Gt.IVA.
   */
  private double IVA = 0;
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea Descripcion = new JTextArea();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JTextField Existencia = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JTextField reservadas = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField codigo = new JTextField();

  private JLabel jLabel3 = new JLabel();
  private JTextField TotalGravado = new JTextField();
  private JTextField consignacion = new JTextField();
  private JLabel jLabel116 = new JLabel();
  /**
   * Setup order matters: the masked expiry field is built before jbInit adds it to the panel, and
   * LoadTable runs after jbInit so the table and its selection listener already exist when row 0
   * gets selected. Any exception is printed and the dialog is still returned, possibly half built.
   */
  public ListaProductosCompraProduccion(Frame parent, String title,
	  boolean modal, Connection conn, String IdSucursal,
	  Vector vectorFactura, JTable tableFactura,String codigoProveedor,JTextField volverCargar,double IVA) {
	super(parent, title, modal);
	try {
	  this.conn = conn;
	  this.IVA = IVA;
	  this.codigoProveedor = codigoProveedor;
	  this.IdSucursal = IdSucursal;
	  this.vectorFactura = vectorFactura;
	  this.tableFactura = tableFactura;
	  this.volverCargar = volverCargar;
	  // Mask "####/##/##" forces the yyyy/MM/dd shape that AgregarProductos later parses by fixed
	  // substring offsets.
	  MaskFormatter mfCC = new MaskFormatter("####/##/##");
	  mfCC.setPlaceholderCharacter('_');
 	  Vencimiento1 = new JFormattedTextField(mfCC);
	  jbInit();
	  this.setResizable(false);
	  // With both filters empty this loads the first 100 active products by name and selects row
	  // 0.
	  this.LoadTable();
	  Nombre.grabFocus();
	  // Descuento stays at its initial "0", so the discount applied when adding is zero unless
	  // code changes it; the combo box still allows choosing Si or No but not typing free text.
	  Descuento.setEditable(false);
	  Gravado.setEditable(false);
	  this.setIconImage(GeneralTools.iconoWifin);
	  System.out.println(this.volverCargar.getText());
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }
  /**
   * Flat storage for the product grid: each row takes three consecutive entries (code, name,
   * type).
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();

  /**
   * Reads columns in strides of three, so cell (row, col) is element 3*row+col; for example row 2,
   * column 1 is element 7.
   */
  TableModel dataModel = new AbstractTableModel() {

	public int getColumnCount() {
	  return 3;
	}

	public int getRowCount() {
	  return columns.size()  / 3;
	}

	public Object getValueAt(int row, int col) {
	  return columns.elementAt((3 * (row + 1 - 1)) + col);
	}

	public String getColumnName(int column) {
	  return Nombrecolumns.elementAt(column).toString();
	}

	// Takes the class from row 0, so it needs at least one loaded row to answer.
	public Class getColumnClass(int c) {
	  return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col) {

	  return false;
	}

	// Appends aValue to the end rather than placing it at (row, column); cells report
	// non-editable, so the JTable itself does not call this.
	public void setValueAt(Object aValue, int row, int column) {
	  columns.add(aValue);
	}
  };

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JButton jButton2 = new JButton();
  /**
   * Vector of unit values; this dialog only declares it.
   */
  private Vector Unidades = new Vector(); // Saber el valor en unidades para hacer el descuento
  /**
   * Caller's invoice vector, shared by reference, so entries appended in AgregarProductos are
   * visible to the caller after the dialog closes.
   */
  private Vector vectorFactura = new Vector();
  private JTextField Descuento = new JTextField();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel19 = new JLabel();
  private JTextField Cantidad = new JTextField();
  private JTextField Presentacion = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JComboBox Gravado = new JComboBox();
  private JLabel jLabel111 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JTextField Costo = new JTextField();
  /**
   * Time of the last key event seen by the Escape dispatcher, used to ignore an Escape that comes
   * within 500 ms of any earlier key event.
   */
  private long valor = System.currentTimeMillis();

  /**
   * Builds the UI with absolute positions: a null layout for the content pane and XYLayout inside
   * the three panels, then wires the focus chain between fields. Nombre or table Enter goes to
   * Cantidad, Cantidad Enter to TotalGravado, TotalGravado Enter clicks Agregar, and Costo Enter
   * goes to CostoIva, whose Enter goes to Cantidad.
   */
  private void jbInit() throws Exception {
	Cantidad.addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		Cantidad_focusGained(e);
	  }
	});
	this.getContentPane().setLayout(null);
	this.setSize(new Dimension(534, 611));
	this.setTitle("Lista de Productos");
	jScrollPane1.setBounds(new Rectangle(10, 45, 505, 305));
	jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	jTable1.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent e) {
		jTable1_mouseClicked(e);
	  }
	});
	// Selection, not mouse clicks, drives loading the detail fields, so keyboard moves from
	// Nombre_keyReleased and programmatic selection in LoadTable fill the form the same way.
	final ListSelectionModel rowSM = jTable1.getSelectionModel();
	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	rowSM.addListSelectionListener(new ListSelectionListener() {
	  public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while a drag-selection is still changing, so the detail
		// queries run once per final selection.
		if (e.getValueIsAdjusting())
		  return;

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// Fires when LoadTable clears the selection before reselecting row 0; nothing is loaded in
		// that case.
		if (lsm.isSelectionEmpty()) {
		  System.out.println("No rows are selected.");
		} else {
		  TableModel model = jTable1.getModel();
		  int selectedRow = lsm.getMinSelectionIndex();
		  Object data = model.getValueAt(selectedRow, 0);
		  idProveedor.setText(data.toString());
		  NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
		  // Description starts as the product name; only type "3" products let the user edit it
		  // afterwards.
		  Descripcion.setText(model.getValueAt(selectedRow, 1).toString());
		  EsServicio.setText(model.getValueAt(selectedRow,2).toString());
		  // Stock fields are reset before loading so a product whose stock lookup fails does not
		  // keep the previous product's counts.
		  Existencia.setText("0");
		  reservadas.setText("0");
		  LoadOtherValues(data.toString());
		  LoadLotesProducto(data.toString());
		  // Same type-3 rule that LoadLotesProducto applies; it is repeated here after both
		  // loaders have run.
		  if (EsServicio.getText().equals("3")){
		   Descripcion.setEditable(true);
		   Descripcion.setSelectionStart(0);
		  }else {
		   Descripcion.setEditable(false);
		  }

		}
	  }
	});
	consignacion.setEditable(false);
	jLabel116.setText("Consignación:");
	jLabel116.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel3.setText("Total:");
	jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
	TotalGravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
	TotalGravado.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		TotalGravado_keyReleased(e);
	  }
	});
	codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
	// The code field shares the name field's key handler, so typing in either reruns LoadTable
	// with both filters applied.
	codigo.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Nombre_keyReleased(e);
	  }
	});
	jLabel2.setText("Codigo:");
	jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel16.setText("Disponibles:");
	Existencia.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Existencia.setEditable(false);
	jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel17.setText("Reservadas:");
	reservadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
	reservadas.setEditable(false);
	jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	Descripcion.setLineWrap(true);
	Descripcion.setWrapStyleWord(true);
	Descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Descripcion.setEditable(false);
	Descripcion.addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		Descripcion_focusGained(e);
	  }
	});
	jLabel14.setText("Des.:");
	jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
	CostoIva.addMouseListener(new MouseAdapter() {
	  public void mouseReleased(MouseEvent e) {
		Costo_mouseReleased(e);
	  }
	});
	CostoIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
	CostoIva.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		CostoIva_keyReleased(e);
	  }
	});
	jLabel10.setText("Costo c/IVA:");
	jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Descuento.setText("0");
	Descuento.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Descuento_keyReleased(e);
	  }
	});
	Descuento.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {

	  }
	});
	jLabel13.setText("Desct.:");
	jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel19.setText("Venc.:");
	Cantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Cantidad.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Unidades_keyReleased(e);
	  }
	});
	jLabel11.setText("Unidades:");
	jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Gravado.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Gravado_keyReleased(e);
	  }
	});
	jLabel111.setText("Gravado:");
	jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jLabel9.setText("Costo:");
	jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Costo.addMouseListener(new MouseAdapter() {
	  public void mouseReleased(MouseEvent e) {
		Costo_mouseReleased(e);
	  }
	});
	Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Costo.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Costo_keyReleased(e);
	  }
	});
	jButton2.setText("Agregar a Factura");
	jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jButton2.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButton2_actionPerformed(e);
	  }
	});
	jPanel3.setBounds(new Rectangle(10, 520, 505, 45));
	jPanel3.setLayout(xYLayout3);
	jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	jPanel2.setBounds(new Rectangle(10, 355, 505, 160));
	jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	jPanel2.setLayout(xYLayout2);
	jLabel1.setText("Nombre:");
	jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
	Nombre.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Nombre_keyReleased(e);
	  }
	});
	jPanel1.setBounds(new Rectangle(10, 5, 505, 35));
	jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	jPanel1.setLayout(xYLayout1);
	// Closing from the title bar goes through this_windowClosing, which marks volverCargar "No"
	// before disposing.
	this.addWindowListener(new WindowAdapter() {
	  public void windowClosing(WindowEvent e) {
		this_windowClosing(e);
	  }
	});
	jScrollPane1.getViewport().add(jTable1, null);
	// Item order is relied on elsewhere: index 0 is "Si" (taxed) and index 1 is "No".
	Gravado.addItem("Si");
	Gravado.addItem("No");
	jPanel1.add(codigo,             new XYConstraints(53, 3, 95, 20));
	jPanel1.add(jLabel2,         new XYConstraints(3, 8, 60, 15));
	jPanel1.add(Nombre,             new XYConstraints(213, 3, 270, 20));
	jPanel1.add(jLabel1,      new XYConstraints(153, 8, 60, 15));
	jPanel2.add(jLabel116,              new XYConstraints(318, 83, 100, 15));
	jPanel2.add(consignacion,        new XYConstraints(398, 78, 95, 20));
	jPanel2.add(TotalGravado,          new XYConstraints(53, 53, 85, 20));
	jPanel2.add(jLabel3,    new XYConstraints(3, 58, 33, 14));
	jPanel2.add(reservadas,     new XYConstraints(400, 55, 95, 20));
	jPanel2.add(jLabel17,    new XYConstraints(320, 60, 70, 15));
	jPanel2.add(Existencia,    new XYConstraints(225, 55, 90, 20));
	jPanel2.add(jLabel16,    new XYConstraints(145, 60, 70, 15));
	jPanel2.add(jLabel14,         new XYConstraints(3, 118, 75, 15));
	jScrollPane2.getViewport().add(Descripcion, null);
	jPanel2.add(jScrollPane2,           new XYConstraints(53, 113, 440, 35));
	jPanel2.add(Vencimiento1, new XYConstraints(400, 30, 95, 20));
	jPanel2.add(jLabel10,     new XYConstraints(145, 10, 80, 15));
	jPanel2.add(CostoIva,    new XYConstraints(225, 5, 90, 20));
	jPanel2.add(Costo,   new XYConstraints(53, 3, 85, 20));
	jPanel2.add(jLabel9,         new XYConstraints(3, 8, 40, 15));
	jPanel2.add(jLabel111,      new XYConstraints(145, 35, 70, 15));
	jPanel2.add(Gravado,    new XYConstraints(225, 30, 50, 20));
	jPanel2.add(jLabel11,        new XYConstraints(320, 10, 65, 15));
	jPanel2.add(Cantidad,  new XYConstraints(400, 5, 95, 20));
	jPanel2.add(jLabel19,         new XYConstraints(320, 35, 40, 15));
	jPanel2.add(jLabel13,          new XYConstraints(3, 33, 70, 15));
	jPanel2.add(Descuento,      new XYConstraints(53, 28, 85, 20));
	jPanel3.add(jButton2,   new XYConstraints(170, 10, 165, 25));
	this.getContentPane().add(jPanel3, null);
	this.getContentPane().add(jPanel2, null);
	this.getContentPane().add(jPanel1, null);
	this.getContentPane().add(jScrollPane1, null);
	// Overwrites the earlier button text; Alt+A triggers the same action as clicking.
	jButton2.setText(Gt.underlineString("Agregar", 1) );
	jButton2.setMnemonic('A');

	// No-op action bound to Enter on the table so Enter does not move the selection down a row;
	// the table's keyReleased handler then moves focus to Cantidad instead.
	Action actions = new AbstractAction() {
	  public void actionPerformed(ActionEvent ae) {
		// do nothing
	  }
	};

	Vencimiento1.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		Vencimiento1_keyReleased(e);
	  }
	});
	Descuento.addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		Descuento_focusGained(e);
	  }
	});
	CostoIva.addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		CostoIva_focusGained(e);
	  }
	});
	Costo.addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		Costo_focusGained(e);
	  }
	});
	Vencimiento1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jTable1.addKeyListener(new KeyAdapter() {
	  public void keyReleased(KeyEvent e) {
		jTable1_keyReleased(e);
	  }
	});
	// Bound in both the focused and ancestor-of-focused maps so Enter is swallowed whichever of
	// them Swing consults.
	jTable1.getInputMap(JComponent.WHEN_FOCUSED).put(
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,  0), "SOME_ACTION");
		jTable1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,  0), "SOME_ACTION");
		jTable1.getActionMap().put("SOME_ACTION", actions);
		jScrollPane2.getViewport().add(Descripcion, null);
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Registered with the global focus manager, so it sees every key event in the application
		// while the dialog is open, not only this dialog's.
		final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
		  @Override
		  public boolean dispatchKeyEvent(KeyEvent e) {
			int key = e.getKeyCode();
			// Example: if the previous key event was 300 ms ago the Escape is ignored; the
			// timestamp starts at construction, so an Escape within 500 ms of opening is also
			// ignored.
			if ((System.currentTimeMillis() - valor) > 500) {
			  if (key == KeyEvent.VK_ESCAPE) {
				this_windowClosing(null);
			  }
			}
			// Updated on every key event (press, release and typed), so the 500 ms gap is measured
			// from the last event of any kind.
			valor = System.currentTimeMillis();
			// Returning false lets the event continue through normal dispatch to the focused
			// component.
			return false;
		  }
		};
		kfm.addKeyEventDispatcher(escDispatcher);
		// Removes the global dispatcher once the dialog is disposed; without this it would keep
		// running for later key events in other windows.
		this.addWindowListener(new WindowAdapter() {
		  public void windowClosed(WindowEvent e) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
		  }
		});
	}
	/**
	 * Builds the product query from the two filter fields, binds each LIKE value as a parameter,
	 * refills the flat columns vector and reinstalls dataModel, then reselects row 0 so the detail
	 * fields follow the new first result. SQL errors are only printed, leaving the previous rows
	 * in place.
	 */
	private void LoadTable() {
	  try {
		Vector parametros = new Vector();
		// Only products with activo = 'A' are listed.
		String sql = "select a.ID_PRODUCTO, a.NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO from far_productos a where activo = 'A' ";

		if (Nombre.getText().trim().length() > 0) {
		  sql += "and (";
		  // Spaces and commas both split words, and each word becomes its own LIKE on the
		  // uppercased name. Example: "acido folico" yields "%ACIDO%" and "%FOLICO%". A doubled
		  // separator produces an empty word, whose "%%" matches every name.
		  String nombre[] = Nombre.getText().replace(' ', ',').split(",");

		  for (int i = 0; i < nombre.length; i++) {
			// In MySQL syntax "&&" means AND, so every word must appear somewhere in the name.
			if (i > 0)
			  sql += " && ";
			sql += "Ucase(a.nombre_producto) like ? ";
			parametros.add("%" + nombre[i].toUpperCase() + "%");
		  }
		  sql += ") ";
		}
		// Code filter is a substring match too, so "12" also finds "A120".
		if (codigo.getText().length() > 0) {
		  sql += "and Ucase(a.id_producto) like ? ";
		  parametros.add("%" + codigo.getText().toUpperCase() + "%");
		}
		// At most 100 rows, ordered by product name, come back per keystroke.
		sql += " order by nombre_producto limit 0,100";
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		// Parameters are bound in the same order they were appended to the SQL: name words first,
		// then the code.
		for (int i = 0; i < parametros.size(); i++) {
		  stmt.setString(i + 1, parametros.elementAt(i).toString());
		}
		ResultSet rs = stmt.executeQuery();
		// Both vectors are cleared before refilling so the model never mixes old and new rows.
		columns.removeAllElements();
		Nombrecolumns.removeAllElements();
		Nombrecolumns.add("Código");
		Nombrecolumns.add("Nombre");
		Nombrecolumns.add("Tipo");
		while (rs.next()) {
		  columns.add(rs.getString("id_producto"));
		  columns.add(rs.getString("nombre_producto"));
		  columns.add(rs.getString("id_tipo_producto"));
		}
		rs.close();
		} finally {
			stmt.close();
		}
		// Setting the model again makes the table rebuild its columns and row count from the
		// refilled vectors.
		jTable1.setModel(dataModel);
		jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
		jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(385);
		jTable1.setRowHeight(20);
		jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setBackground(new Color(224, 223, 227));
		renderer.setFont(new Font("Verdana",Font.BOLD, 10));
		renderer.setBorder(jTable1.getBorder());
		JTableHeader tj = jTable1.getTableHeader();
		tj.setDefaultRenderer(renderer);
		// Selecting row 0 fires the selection listener. That listener fills in the details of the
		// first product after every reload that finds products.
		jTable1.clearSelection();
		if (jTable1.getRowCount() > 0) {
		  jTable1.setRowSelectionInterval(0, 0);
		} else {
		  // With no results the product fields are emptied, which makes AgregarProductos refuse to
		  // add.
		  idProveedor.setText("");
		  NombreProveedor.setText("");
		}
	  } catch (SQLException e) {
		System.out.println(e);
	  }
	}
	/**
	 * Fills cost, cost with IVA, presentation, family, taxed flag and expiry editability for one
	 * product. The lookup column comes from Gt.tipoLecturaProducto for the current branch, and the
	 * id is bound as the parameter. Errors are printed and leave the fields as they were.
	 */
	private void LoadOtherValues(String Id) {
	  try {
		// PRECIO_COSTO is the purchase price net of that row's IVA, taken from the detail row with
		// the lowest ID_TRANSACCION among those with a non-zero price, or 0 if none exists.
		// Example: PRECIO_COMPRA 11.3 with IVA 0.13 gives 10.
		String sql = "SELECT a.PRESENTACION,a.ID_PRODUCTO_FAMILIA,a.GRAVADO,a.ID_TIPO_PRODUCTO, IFNULL((SELECT b.PRECIO_COMPRA/(1+b.IVA) FROM far_operaciones_detalle b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.PRECIO_COMPRA<>0 ORDER BY b.ID_TRANSACCION LIMIT 1),0) AS PRECIO_COSTO" +
		  " "+
		  "from far_productos a " +
		  "WHERE a."+Gt.tipoLecturaProducto(conn, FrameMain.IdSucursal)+" = ? ";
		System.out.println(sql);
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, Id);
		ResultSet rs = stmt.executeQuery();
		int count = 0;
		double presentacion = 0;
		// If the lookup matches several products, the last row's values are the ones left in the
		// fields.
		while (rs.next()) {
		  Costo.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_costo")));
		  // Recomputed with the shared Gt.IVA rate, not the IVA stored on the purchase row.
		  // Example: cost 10 with Gt.IVA 0.13 shows 11.3.
		  CostoIva.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_costo") * (1 + Gt.IVA)));
		  Presentacion.setText(GeneralTools.FormatValue("#.##", rs.getDouble("presentacion")));
		  idFamilia.setText(rs.getString("id_producto_familia"));
		  // Selects by text, so the database value has to be exactly "Si" or "No" to change the
		  // combo box.
		  Gravado.setSelectedItem(rs.getString("gravado"));
		  // Only type "1" products take an expiry date; the field is cleared in both cases so a
		  // previous product's date is not carried over.
		  if (rs.getString("id_tipo_producto").equals("1")) {
			Vencimiento1.setEditable(true);
			Vencimiento1.setText("");
		  } else {
			Vencimiento1.setEditable(false);
			Vencimiento1.setText("");
		  }
		  System.out.println("entro");
		}

		rs.close();
		stmt.close();
	  } catch (Exception e) {
		System.out.println(e);
	  }
	}
	/**
	 * Shared by the title-bar close and the Escape dispatcher: clears the selected product, tells
	 * the caller nothing was added, and disposes, which also triggers removal of the Escape
	 * dispatcher.
	 */
	private void this_windowClosing(WindowEvent e) {
	  idProveedor.setText("");
	  NombreProveedor.setText("");
	  volverCargar.setText("No");
	  this.dispose();
	}
	private void jButton1_actionPerformed(ActionEvent e) {
	  LoadTable();
	}
	/**
	 * Up and Down move the table selection without requerying, Enter jumps to Cantidad, and any
	 * other released key reruns LoadTable. Shift or arrow-free navigation keys therefore also
	 * trigger a query.
	 */
	private void Nombre_keyReleased(KeyEvent e) {
	  if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
		  // Bounds checks keep the selection inside 0 .. rowCount-1; with no selection
		  // getSelectedRow is -1, so Down selects row 0.
		  if ((jTable1.getSelectedRow()) < (jTable1.getRowCount() - 1)) {
			jTable1.setRowSelectionInterval(jTable1.getSelectedRow() + 1, jTable1.getSelectedRow() + 1);
		  }
		} else {
		  if (jTable1.getSelectedRow() > 0) {
			jTable1.setRowSelectionInterval(jTable1.getSelectedRow() - 1, jTable1.getSelectedRow() - 1);
		  }
		}
	  }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		Cantidad.grabFocus();
	  }else {
		LoadTable();
	  }
	}
	private void jTable1_mouseClicked(MouseEvent e) {
	}
	/**
	 * Same navigation rules as Nombre_keyReleased, except Enter moves focus to Costo.
	 */
	private void Codigo_keyReleased(KeyEvent e) {
	  if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
		  if ((jTable1.getSelectedRow()) < (jTable1.getRowCount() - 1)) {
			jTable1.setRowSelectionInterval(jTable1.getSelectedRow() + 1, jTable1.getSelectedRow() + 1);
		  }
		} else {
		  if (jTable1.getSelectedRow() > 0) {
			jTable1.setRowSelectionInterval(jTable1.getSelectedRow() - 1, jTable1.getSelectedRow() - 1);
		  }
		}
	  }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		Costo.grabFocus();
	  }else {
		LoadTable();
	  }
	}
	private void Lote_actionPerformed(ActionEvent e) {

	}

	/**
	 * The button, its Alt+A mnemonic and Enter in Vencimiento1 or TotalGravado all end up in
	 * AgregarProductos.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
	  AgregarProductos();
	}
	/**
	 * Checks run in a fixed order and the first failure shows a message and returns without
	 * touching vectorFactura. Only when every check passes does it append one group of 15 values,
	 * reset the input fields, set volverCargar to "Si" and dispose.
	 */
	public void AgregarProductos() {
	// Validaciones
	  if (NombreProveedor.getText().length() == 0) {
		Ap.GetMessage("Debe de Seleccionar el producto a ingresar",3, "Mensaje");
		return;

	  }  else if (Cantidad.getText().length()==0){
		Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar",3, "Mensaje");
		Cantidad.setSelectionStart(0);
		return;

	  }  else if (!Gt.IsCurrency(Costo.getText().replaceAll("", ""))) {
		Ap.GetMessage("El costo no es valido.", 3, "Mensaje");
		Costo.grabFocus();
		Costo.setSelectionStart(0);
		return;
	  } else if  (Cantidad.getText().equals("0")) {
		Ap.GetMessage("Las Unidades a ingresar no pueden ser cero",3, "Mensaje");
		Cantidad.setSelectionStart(0);
		return;
	  } else if   (!Gt.IsCurrency(Cantidad.getText())) {
		Ap.GetMessage("Digite un numero valida en las unidades",3, "Mensaje");
		Cantidad.grabFocus();;
		Cantidad.setSelectionStart(0);
	  return;
	  }
	  else if   (EsServicio.getText().equals("1") && (Vencimiento1.getText().length()==0 || Vencimiento1.getText().length()<10)) {
		// A date shorter than the ten characters of yyyy/MM/dd is rejected before any parsing.
		Ap.GetMessage("La fecha de Vencimiento no es valida.", 3,"Mensaje");
		Vencimiento1.grabFocus();
		Vencimiento1.setSelectionStart(0);
	  return;
	  }

	  else if   (EsServicio.getText().equals("1")){
		// Date check by round trip: the parts are set into a lenient Calendar and formatted back,
		// and any rollover shows as a mismatch. Example: "2023/02/30" becomes 2 March 2023,
		// formats as "2023/03/02", differs from the input and is rejected.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();
		try {
		 // Fixed offsets follow the mask: year at 0-4, month at 5-7, day at 8-10; the month is
		 // reduced by one because Calendar months start at 0.
		 cal.set(Integer.parseInt(Vencimiento1.getText().substring(0, 4)),
		 Integer.parseInt(Vencimiento1.getText().substring(5, 7)) - 1,
		 Integer.parseInt(Vencimiento1.getText().substring(8, 10)));
		} catch (Exception e)
	   {
		// Non-digit characters in the date make parseInt throw, which is reported here as an
		// invalid date.
		System.out.println(e.getMessage());
		Ap.GetMessage("La fecha de Vencimiento no es valida.", 3,"Mensaje");
		Vencimiento1.grabFocus();
		Vencimiento1.setSelectionStart(0);
		return;
	   }
	  System.out.println(cal.getTime());
	  System.out.println(sdf.format(cal.getTime()));
	  if   (!sdf.format(cal.getTime()).equals(Vencimiento1.getText())) {
		Ap.GetMessage("La fecha de Vencimiento no es valida.", 3,"Mensaje");
		Vencimiento1.grabFocus();
		Vencimiento1.setSelectionStart(0);
		return;
		}
   	}

	// An emptied discount is treated as zero rather than rejected.
	if (Descuento.getText().length() == 0) {
	  Descuento.setText("0");
	}
	if (!Gt.IsCurrency(Descuento.getText())) {
	  Ap.GetMessage("Digite un numero valida en los descuentos",3, "Mensaje");
	  return;
	}
	// The cost with IVA is validated only when "No" is selected, because that is the only branch
	// that reads it.
	if (Gravado.getSelectedIndex() == 1 && !Gt.IsCurrency(CostoIva.getText().replaceAll(",", ""))) {
	  Ap.GetMessage("El costo c/IVA no es valido.", 3, "Mensaje");
	  CostoIva.grabFocus();
	  CostoIva.setSelectionStart(0);
	  return;
	}
	// LLENAR LA TABLA DE FACTURA PARA MANTENER LOS DATOS
	double Unidades2 = 0;
	// Unidades2 and Bonificacion2 stay at zero, so the line total is just units times unit price.
	double Bonificacion2 = 0;
	double totalcobrar = 0;
	String Af = "";
	double precioUnitario = 0;
	// Index 0 ("Si") takes the unit price from Costo, index 1 ("No") from CostoIva; commas are
	// stripped before parsing.
	if (Gravado.getSelectedIndex()==0)
	{
	  precioUnitario = Double.parseDouble(Costo.getText().replaceAll(",", ""));
	} else
	{
	  precioUnitario = Double.parseDouble(CostoIva.getText().replaceAll(",", ""));
	}
	// Append order defines the group layout: units, description, unit price, line total, "0.00",
	// discount, "", expiry, product code, presentation, "0", family, "", IVA, "".
	vectorFactura.add(Cantidad.getText());
	vectorFactura.add(Descripcion.getText());
	vectorFactura.add(GeneralTools.FormatValue("#.#####", precioUnitario));
	// Example: 10 units at 2.5 give 25; a 10% discount then leaves 22.5, written as "22.5" by the
	// "#.#####" format.
	totalcobrar = ((Double.parseDouble(Cantidad.getText()) + Unidades2) * precioUnitario);
	if (Gravado.getSelectedIndex()==1){
	  vectorFactura.add(GeneralTools.FormatValue("#.#####", totalcobrar - ((totalcobrar)* (Double.parseDouble(Descuento.getText()) / 100))));
	  vectorFactura.add("0.00");
	}
	else {
	  vectorFactura.add(GeneralTools.FormatValue("#.#####", totalcobrar - ((totalcobrar) * (Double.parseDouble(Descuento.getText())/100))));
	  vectorFactura.add("0.00");

	}

		vectorFactura.add(Descuento.getText());
		System.out.println(EsServicio.getText());
	 // The expiry date is written only for type "1" products; other types get an empty string in
	 // that position.
	 if (EsServicio.getText().equals("1")) {
	  vectorFactura.add("");
	  vectorFactura.add(Vencimiento1.getText());
	 } else {
	  vectorFactura.add("");
	  vectorFactura.add("");
	 }
	 vectorFactura.add(idProveedor.getText());
	 vectorFactura.add(Presentacion.getText());
	 vectorFactura.add("0");
	 vectorFactura.add(idFamilia.getText());
	 vectorFactura.add("");
	 // The caller's IVA rate is recorded for "Si" lines and "0" for "No" lines.
	 if (Gravado.getSelectedIndex()==0) {
	   vectorFactura.add(Double.toString(IVA));
	 } else {
	   vectorFactura.add("0");
	 }
	 vectorFactura.add("");
	 // Inputs are reset even though the dialog is disposed right after.
	 Cantidad.setText("0");
	 Descuento.setText("0");
	 Costo.setText("");
	 Vencimiento1.setText("");
	 // Signals the caller that vectorFactura gained a group and should be reloaded.
	 volverCargar.setText("Si");
	 dispose();
  }



	private void Lote_keyReleased(KeyEvent e) {

	}

	private void Costo_mouseReleased(MouseEvent e) {

	}
	/**
	 * Appends nine headers to Nombrecolumns2, installs dataModel2 on the caller's invoice table
	 * with fixed column widths and a header renderer, then walks vectorFactura in groups of nine,
	 * summing discount, taxed, exempt and IVA amounts into local variables. Any parse failure is
	 * printed and ends the loop.
	 */
	private void LoadTableParent() {
	  try {
		Nombrecolumns2.add("Uni.");
		Nombrecolumns2.add("Nombre");
		Nombrecolumns2.add("d.(%)");
		Nombrecolumns2.add("Costo($)");
		Nombrecolumns2.add("Exenta");
		Nombrecolumns2.add("Gravada");
		Nombrecolumns2.add("Lote");
		Nombrecolumns2.add("Vencimiento");
		Nombrecolumns2.add("Codigo");
		// Headers are appended on every call, so a second call would leave eighteen names in the
		// vector; the model reads only the first nine.
		tableFactura.setModel(dataModel2);
		tableFactura.getColumn(tableFactura.getColumnName(0)).setPreferredWidth(50);    //Unidades
		tableFactura.getColumn(tableFactura.getColumnName(1)).setPreferredWidth(295);  //Nombre
		tableFactura.getColumn(tableFactura.getColumnName(2)).setPreferredWidth(45);   // Descuento
		tableFactura.getColumn(tableFactura.getColumnName(3)).setPreferredWidth(70);   // Precio Unitario(c/iva)
		tableFactura.getColumn(tableFactura.getColumnName(4)).setPreferredWidth(75);   //Venta Exenta
		tableFactura.getColumn(tableFactura.getColumnName(5)).setPreferredWidth(75);   //Venta Gravada
		tableFactura.getColumn(tableFactura.getColumnName(6)).setPreferredWidth(75);   //Lote
		tableFactura.getColumn(tableFactura.getColumnName(7)).setPreferredWidth(75);   //Fecha de vencimiento
		tableFactura.setRowHeight(20);
		tableFactura.setFont(new Font("Tahoma", Font.PLAIN, 13));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setBackground(new Color(224, 223, 227));
		renderer.setFont(new Font("Verdana",Font.BOLD, 10));
		renderer.setBorder(this.tableFactura.getBorder());
		JTableHeader tj = this.tableFactura.getTableHeader();
		tj.setDefaultRenderer(renderer);
		double VGrabadas = 0;
		double iva = 0;
		double descuentos = 0;
		double t = 0;
		double d = 0;
		double dG=0;
		double VExentas = 0;
		double total = 0;

		// Offsets within each group read as units at i, discount percent at i+2, unit price at
		// i+3, exempt amount at i+4 and taxed amount at i+5.
		for (int i = 0; i < this.vectorFactura.size(); i = i + 9) {
		  // Discount for one group is percent/100 × units × price; for example 10% of 10 × 2.5
		  // adds 2.5.
		  descuentos = descuentos + (((Double.parseDouble(this.vectorFactura.elementAt(i + 2).toString().replaceAll(",",""))) / 100)
		  * ((Double.parseDouble(this.vectorFactura.elementAt(i).toString().replaceAll(",","")) * (Double.parseDouble(this.vectorFactura.elementAt(i + 3).toString().replaceAll(",",""))))));
		  d = (((Double.parseDouble(this.vectorFactura.elementAt(i + 2).toString().replaceAll(",", ""))) / 100)
			  * ((Double.parseDouble(this.vectorFactura.elementAt(i).toString().replaceAll(",",""))) * (Double.parseDouble(this.vectorFactura.elementAt(i + 3).toString().replaceAll(",","")))));
		  VGrabadas = VGrabadas + Double.parseDouble(this.vectorFactura.elementAt(i + 5).toString().replaceAll(",", ""));
		  dG = dG + ((Double.parseDouble(this.vectorFactura.elementAt(i + 3).toString().replaceAll(",","")) / 100) * ((Double.parseDouble(this.vectorFactura.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(this.vectorFactura.elementAt(i + 4).toString().replaceAll(",","")))));
		  VExentas = VExentas + Double.parseDouble(this.vectorFactura.elementAt(i + 4).toString().replaceAll(",", ""));
		  total = total + Double.parseDouble(this.vectorFactura.elementAt(i + 5).toString().replaceAll(",", ""));
		// IVA per group is the taxed amount times Gt.IVA, rounded through the "#.#####" format
		// before being added.
		iva = iva + Double.parseDouble(GeneralTools.FormatValue("#.#####",Double.parseDouble(this.vectorFactura.elementAt(i+5).toString().replaceAll(",","")) * Gt.IVA));

	  }
	} catch (Exception er) {
	  System.out.println(er);
	  }
	}
  /**
   * This vector is only declared; dataModel2 reads vectorFactura directly instead.
   */
  Vector columns2 = new Vector();
  Vector Nombrecolumns2 = new Vector();
  /**
   * Views the caller's vectorFactura as a nine-column table: cell (row, col) is element 9*row+col,
   * and the row count is the vector size divided by nine, with any remainder dropped.
   */
  TableModel dataModel2 = new AbstractTableModel() {
	public int getColumnCount() {
	  return 9;
	}
	public int getRowCount() {
	  return vectorFactura.size() / 9;
	}
	public Object getValueAt(int row, int col) {
	  return vectorFactura.elementAt((9 * (row + 1 - 1)) + col);
	}
	public String getColumnName(int column) {
	  return Nombrecolumns2.elementAt(column).toString();
	}
	public Class getColumnClass(int c) {
	  return getValueAt(0, c).getClass();
	}
	public boolean isCellEditable(int row, int col) {
	  return false;
	}
	public void setValueAt(Object aValue, int row, int column) {
	  vectorFactura.add(aValue);
	}
  };
  /**
   * Cost including IVA; kept in step with Costo by the two key handlers below using Gt.IVA.
   */
  private JTextField CostoIva = new JTextField();
  private JLabel jLabel10 = new JLabel();

  /**
   * Enter in Cantidad moves on to the total field so the unit cost can be derived from a line
   * total.
   */
  private void Unidades_keyReleased(KeyEvent e) {
	if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	  TotalGravado.grabFocus();
	}
  }

  private void Descuento_keyReleased(KeyEvent e) {
	if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	 Gravado.grabFocus();
	}
  }

  /**
   * Enter moves to the expiry date only for type "1" products, otherwise to the total field.
   */
  private void Gravado_keyReleased(KeyEvent e) {
	if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	  if (EsServicio.getText().equals("1")) {
		Vencimiento1.grabFocus();
	  }else {
		TotalGravado.grabFocus();
	  }
	}
  }

  /**
   * Each keystroke recomputes CostoIva from a valid Costo; invalid text leaves CostoIva unchanged.
   * Example: 10 with Gt.IVA 0.13 gives 11.3.
   */
  private void Costo_keyReleased(KeyEvent e) {
	  if (Gt.
	  IsCurrency(Costo.getText().replaceAll(",", "")))
	{
	  CostoIva.setText(GeneralTools.FormatValue(
		  "#.#####", (Double.parseDouble(Costo.getText().replaceAll(",", "")) * (Gt.IVA + 1))));
	}
	 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	   CostoIva.grabFocus();
	 }
  }

  /**
   * Inverse of Costo_keyReleased: Costo becomes CostoIva / (1 + Gt.IVA), so 11.3 with 0.13 gives
   * back 10.
   */
  private void CostoIva_keyReleased(KeyEvent e) {
	  if (Gt.
	  IsCurrency(CostoIva.getText().replaceAll(",", "")))
	{
	  Costo.setText(GeneralTools.FormatValue("#.#####",
		  (Double.parseDouble(CostoIva.getText().replaceAll(",", "")) / (Gt.IVA + 1))));
	}
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	  Cantidad.grabFocus();
	}
  }

  /**
   * Works together with the no-op Enter binding in jbInit: the table keeps its row and focus moves
   * to Cantidad.
   */
  private void jTable1_keyReleased(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	  Cantidad.grabFocus();
	}
  }

  /**
   * Moves the caret to the start of the text when the field gains focus.
   */
  private void Costo_focusGained(FocusEvent e) {
	Costo.setSelectionStart(0);
  }

  private void CostoIva_focusGained(FocusEvent e) {
	CostoIva.setSelectionStart(0);
  }

  private void Cantidad_focusGained(FocusEvent e) {
	Cantidad.setSelectionStart(0);
  }

  private void Descuento_focusGained(FocusEvent e) {
	Descuento.setSelectionStart(0);
  }

  /**
   * Enter in the expiry date submits through the button, so the same validation as a click
   * applies.
   */
  private void Vencimiento1_keyReleased(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	  jButton2.doClick();
	}
  }

  private void Descripcion_focusGained(FocusEvent e) {

  }
  /**
   * Fills Existencia, reservadas and consignacion through Gt.loadStock for the current branch; for
   * type "3" products the available count is forced back to "0" and the description becomes
   * editable. Errors are printed and leave whatever the loader had set.
   */
  private void LoadLotesProducto(String IdProducto) {
	try {

	  Gt.loadStock(conn,IdProducto,FrameMain.IdSucursal,Existencia,reservadas,consignacion);

	  if (!EsServicio.getText().equals("3")){
		Descripcion.setEditable(false);
	   }else {
		 Existencia.setText("0");
		 Descripcion.setEditable(true);
	   }
	} catch (Exception e) {
	  System.out.println(e);
	}
  }

  /**
   * Derives the unit cost from a line total: Costo = total / units, then CostoIva from that.
   * Example: total 25 and 10 units give Costo 2.5 and, with Gt.IVA 0.13, CostoIva 2.825. The
   * non-zero check on Cantidad avoids dividing by zero; Enter submits the line.
   */
  private void TotalGravado_keyReleased(KeyEvent e) {
	if (Gt.
	  IsCurrency(TotalGravado.getText().replaceAll(",", "")) && Gt.IsCurrency(Cantidad.getText())
	  && Double.parseDouble(Cantidad.getText()) != 0)
	{
	  // Costo receives the raw double text without the "#.#####" format, so long fractions such as
	  // 3.3333333333333335 can appear.
	  double div = Double.parseDouble(TotalGravado.getText()) / Double.parseDouble(Cantidad.getText());
	  Costo.setText(String.valueOf(div));
	  CostoIva.setText(GeneralTools.FormatValue(
		  "#.#####", (Double.parseDouble(Costo.getText().replaceAll(",", "")) * (Gt.IVA + 1))));
	}
   if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	 jButton2.doClick();
   }
  }
}
