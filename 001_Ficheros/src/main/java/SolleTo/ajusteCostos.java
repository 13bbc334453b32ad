/*
 * Swing window that reloads the lines of a cost adjustment (the type-800 operation tied to a
 * reconciliation id), lets the user retype pre-tax unit prices and add or remove lines, and writes
 * the result back in one transaction. The constructor stores the connection and context, builds
 * the UI in jbInit and, when editing, loads the header before the lines so the stored IVA and
 * supplier flag are in place when totals are computed. All lines live in the shared columns list,
 * which the table model reads and writes; edits, additions and removals each end in LoadTable,
 * which recomputes the exempt, taxed, IVA, retention and total fields. Saving in CierreFactura
 * inserts or updates the header and each line, deletes lines queued in columnsParaEliminar, then
 * calls a stored procedure and Gt.recalcularCostos before committing. BandCierre marks unsaved
 * work and decides whether closing the window asks for confirmation.
 */
package SolleTo;

import Compras.beanCompra;

import EldaVia.despachosComprasPantalla;

import Farmacias.FrameMain;

import Listas.ListaProductosCompra;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.Seguridad_2;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajusteCostos extends JFrame{
    private JPanel jPanel1 = new JPanel();
	  private boolean esNuevo = false;
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
	  private farSolleToAdministrador parent = null;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdSucursal = ""; 
    private Connection conn = null;
    private JTextField IdProveedor = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JTextField CodigoBarra = new JTextField();
    private JTextField NombreProducto = new JTextField();
    private JButton jButton2 = new JButton();
    private JLabel jLabel9 = new JLabel();
    private JTextField Costo = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JTextField Unidades = new JTextField();
    private JLabel jLabel13 = new JLabel();
    private JTextField Descuento = new JTextField();
    private Vector VectorProductos = new Vector();
    private ButtonGroup jcProductos = new ButtonGroup();
    private ButtonGroup jcFactura = new ButtonGroup();
    private Vector FacturaProductosV = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private String ProductoEliminar = "";
    /**
     * Id of the far_operaciones row being saved or printed: it starts as the constructor argument,
     * LoadDatosGeneral replaces it with the matching row's id (or leaves it empty when none
     * matches), and LoadMaxId replaces it when a new document is saved.
     */
    private String idOperacion = "";
    // The reconciliation whose entry (800) this screen adjusts; idOperacion becomes that entry's id.
    private String idAjuste = "";
    private String Usuario = ""; 
    /**
     * True while the screen holds unsaved work. LoadTable sets it whenever the table has rows and
     * a successful save clears it, so merely loading an existing adjustment with lines already
     * counts as unsaved; this_windowClosing asks for confirmation only while it is true.
     */
    private boolean BandCierre = false;
    private long valor = System.currentTimeMillis();
    private long valorAnt = 0;
			private JTextField Contacto = new JTextField();
			private JTextField Telefono = new JTextField();
private JTextField IdTipoProducto = new JTextField();
			private JPanelDatePicker Vencimiento = new JPanelDatePicker("yyyy/MM/dd");
			private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
			String NombreSucursal = "";
			Vector Opciones = new Vector();
			private Seguridad_2 s = new Seguridad_2();
			Icon Delete = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
			Icon Add = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
			Icon Print = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_IMPRIMIR));
			Icon Save = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
			Icon seriales = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
			private JTextField Encontrado = new JTextField();
			private String sqlBusqueda = "";
			private JTable jTable2 = new JTable();
			/**
			 * Compared with "Si" in calcularRetencion; together with proveedorGranContribuyente it
			 * decides whether a retention is charged.
			 */
			private String granContribuyente = "";
			/**
			 * Hidden field holding the supplier's gran_contribuyente value. Only LoadDatosGeneral
			 * writes it, so on a document that never loaded a header it stays empty and
			 * calcularRetencion then always yields 0.00.
			 */
			private JTextField proveedorGranContribuyente = new JTextField();
	       /**
	        * Hidden header fields: the UPDATE in CierreFactura writes numReferencia and
	        * titularReferencia back, and jButton8 resets all three.
	        */
	       private JTextField idBanco = new JTextField("0");
			   private JTextField numReferencia = new JTextField("");
				private JTextField titularReferencia  = new JTextField("");
				
				
				private boolean inicio = false;
				/**
				 * Tax rate applied to the taxed subtotal in LoadTable and written on a new header;
				 * it starts as Gt.IVA and becomes the row's iva column when LoadDatosGeneral finds
				 * the header.
				 */
				private double IVA = 0;
				private JTabbedPane jTabbedPane1 = new JTabbedPane();
				private JButton jButton1 = new JButton();
  public ajusteCostos(Frame parent,
                        String title,
                        boolean modal,
                        Connection conn, 
                        String IdSucursal, 
                        String Usuario, 
                        String NombreSucursal,
								Vector Opciones,
                        boolean bandEditar,
								        String idOperacion,
								        String sqlBusqueda,
								        JTable jTable2,
								        String granContribuyente,
								        boolean esNuevo)
  {
    try
    {
      // parent must be a farSolleToAdministrador or null because the cast is unchecked; any
      // exception during setup, a failed cast included, is only printed and leaves a partly built
      // window.
      if (parent != null) this.parent = (farSolleToAdministrador)parent;
      this.IdSucursal = IdSucursal;
			this.esNuevo = esNuevo;
			// IVA has to be set before jbInit, since jbInit ends with LoadTable, which uses the
			// rate for the initial empty totals.
			IVA = Gt.IVA;
      this.Usuario = Usuario;
			this.bandEditar = bandEditar;
			this.idOperacion = idOperacion;
			// idAjuste keeps the passed id for both queries, because LoadDatosGeneral overwrites
			// idOperacion with the operation's own id.
			this.idAjuste = idOperacion;
			this.jTable2 = jTable2;
      this.conn = conn;
			this.granContribuyente = granContribuyente;
			this.sqlBusqueda = sqlBusqueda;
			this.NombreSucursal = NombreSucursal;
			this.Opciones = Opciones;
			
      jbInit();
      this.setResizable(false);
			
			
			if(bandEditar)
			{
				inicio = true;
				// Header first: it supplies the stored IVA and the supplier flag that the
				// LoadTable call inside LoadDatosDetalle needs for the IVA and retention figures.
				LoadDatosGeneral();
				LoadDatosDetalle();
				inicio = false;
			}
      Gt.centerFrame(this);
			this.setIconImage(Gt.iconoWifin);
      this.jButton1.setEnabled(false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Lines removed from the grid, kept so CierreFactura can delete their stored rows; beans with an
   * empty id_transaccion were never saved and are skipped there.
   */
  ArrayList<beanCompra> columnsParaEliminar = new ArrayList<beanCompra>();
  /**
   * The document's lines, shared by the table model, the picker dialog opened by jButton3 and the
   * save loop; a row index in jTable1 is the index in this list.
   */
  ArrayList<beanCompra> columns = new ArrayList<beanCompra>();
  
  /**
   * Table model over columns with 15 columns; through the table's editor only column 3, the
   * pre-tax unit price, can be changed. Column classes decide which editors and renderers the
   * JTable uses.
   */
  TableModel dataModel = new AbstractTableModel()
  {
  // getValueAt, getColumnName and getColumnClass switch over the same 15 indices, so a new column
  // has to be added to all three together.
  public int getColumnCount() { return 15; }
  public int getRowCount()    { return columns.size();} 
  
  

  
  // An index outside 0 to 14 falls through to a fresh Object instead of throwing; column 14 is
  // always an empty string.
  public Object getValueAt(int row, int col)
  {
    beanCompra bean = columns.get(row);
    
    switch (col)
    {
      case 0:
        return bean.getUnidades();
      case 1:
        return bean.getDescripcion();
      case 2:
        return bean.getDescuento();
      case 3:
        return bean.getPrecioCompraSinImpuestos();
      case 4:
        return bean.getExenta();
      case 5:
        return bean.getGravada();
			case 6:
				return bean.getLote();
			case 7:
				return bean.getFechaVencimiento();
			case 8:
				return bean.getIdProducto();
			case 9:
				return bean.getPresentacion();
			case 10:
				return bean.getUnidadesUtilizadas();
			case 11:
				return bean.getIdFamilia();
			case 12:
				return bean.getIdTransaccion();
			case 13:
				return bean.getIva();
			case 14:
				return "";
    }
    return new Object();
 }

// LoadTable finds columns with jTable1.getColumn by these header names, so the names in columns 0
// to 7 must stay distinct.
public String getColumnName(int column)
{
  switch (column)
  {
    case 0:
      return "Cant.";
    case 1:
      return "Descripcion";
    case 2:
      return "Dcto.";
    case 3:
      return "P.Unt.";
    case 4:
      return "Exenta";
    case 5:
      return "Gravada";
		case 6:
			return "Lote";
		case 7:
			return "Vence";
		case 8:
			return "Codigo";
		case 9:
			return "Presentacion";
		case 10:
			return "unidadesUti";
		case 11:
			return "Familia";
		case 12:
			return "Transaccion";
		case 13:
			return "Iva";
		case 14:
			return "";
		
  }
  return "";
}

// Columns reported as Double get JTable's numeric editor, so text that doesn't parse as a number
// is refused in the price cell before setValueAt runs.
public Class getColumnClass(int c)
{
  switch(c)
	{
		case 0: return Double.class;
		case 1: return String.class;
		case 2: return Double.class;
		case 3: return Double.class;
		case 4: return Double.class;
		case 5: return Double.class;
		case 6: return String.class;
		case 7: return String.class;
		case 8: return String.class;
		case 9: return Double.class;
		case 10: return Double.class;
		case 11: return String.class;
		case 12: return String.class;
		case 13: return Double.class;
		case 14: return String.class;
		
	}
	return Object.class;
} //getColumnClass

// Units, discount, lot and expiry cannot be changed from the grid even though setValueAt has cases
// for them.
public boolean isCellEditable(int row, int col)
{
	if(col == 3) return true;
  return false;
}

// After storing the value, the line amount is recomputed as units × price less the percentage
// discount and written to exenta when the line already has an exempt amount, otherwise to gravada.
public void setValueAt(Object aValue, int row, int column)
{
	// numeric columns only accept a valid amount
	if(!((column != 0 && column != 2 && column != 3 && column != 4 && column != 5) || Gt.IsCurrency(aValue.toString().replaceAll(",",""))))
	{
		Ap.GetMessage("El valor ingresado no es valido.", 1, "");
		return;
	}
  beanCompra bean = columns.get(row);

  
  switch (column)
  {

		case 0:
			bean.setUnidades(Double.parseDouble(aValue.toString()));
      
      break;
    case 2:
      bean.setDescuento(Double.parseDouble(aValue.toString()));
      
      break;
    case 3:
      bean.setPrecioCompraSinImpuestos(Double.parseDouble(aValue.toString()));
      
      break;
		case 6:
			bean.setLote(aValue.toString());
			break;
		case 7:
			bean.setFechaVencimiento(aValue.toString());
			break;
		
      
  }
	// Example: 10 units at 2.5 with discount 10 give totalcobrar 25 and a line amount of 25 − 2.5
	// = 22.5.
	double totalcobrar = bean.getUnidades() * bean.getPrecioCompraSinImpuestos();
	
	// A line counts as exempt only while its exenta is positive; once that amount reaches 0 (for
	// example a price set to 0), later edits store the amount in gravada.
	if(columns.get(row).getExenta() > 0)
	{
		bean.setExenta(totalcobrar-(totalcobrar * (bean.getDescuento()/100)));
	}
	else
	{
    bean.setGravada(totalcobrar-(totalcobrar * (bean.getDescuento()/100)));
  }
	// LoadTable reinstalls the model and recomputes every summary field, so the totals follow each
	// edit.
	fireTableCellUpdated(row, column);
  LoadTable();
}    
};


private JButton jButton3 = new JButton();
private JButton jButton4 = new JButton();
private JButton jButton6 = new JButton();
private JButton jButton7 = new JButton();
private int ContKeys = 0;
		private JPanel jPanel3 = new JPanel();
		private XYLayout xYLayout2 = new XYLayout();
		private JTextField Total = new JTextField();
		private JLabel jLabel6 = new JLabel();
		private JCheckBox jCheckBox1 = new JCheckBox();
		private JTextField Iva = new JTextField();
		private JLabel jLabel7 = new JLabel();
		private JTextField SubTotal = new JTextField();
		private JLabel jLabel10 = new JLabel();
		private JComboBox Gravado = new JComboBox();
		private JLabel jLabel111 = new JLabel();
		private JTextField Lote = new JTextField();
		private JLabel jLabel16 = new JLabel();
		private JTextField VentasGravadas = new JTextField();
		private JLabel jLabel12 = new JLabel();
		private JTextField VentasExentas = new JTextField();
		private JLabel jLabel17 = new JLabel();
		private JTextField Retencion = new JTextField();
		private JLabel jLabel18 = new JLabel();
		
		private JScrollPane jScrollPane2 = new JScrollPane();
		private JTextArea CantidadLetras = new JTextArea();
		private JTextArea  Comentario = new JTextArea();

		
		private JLabel jLabel19 = new JLabel();
		private JButton jButton8 = new JButton();
		private boolean bandEditar = false;
		private JTextField NumOrden = new JTextField();
		private JLabel jLabel4 = new JLabel();
		private JButton jButton11 = new JButton();

  /**
   * Lays out the window with absolute bounds on a null layout plus XYLayout panels, wires each
   * listener to its handler, and sets the starting button state: Guardar is enabled while Nueva,
   * Agregar, Borrar, Cargar, Imprimir and the serials button start disabled.
   */
  private void jbInit() throws Exception
  {
    Costo.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        Costo_mouseReleased(e);
      }
    });
    getContentPane().setLayout(null);
    this.setSize(new Dimension(800, 538));
    this.setTitle("Ajuste de Costos de Entrada.");
		

    jPanel1.setBounds(new Rectangle(5, 5, 780, 40));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 70, 785, 65));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout4);
    jPanel4.setBounds(new Rectangle(395, 335, 135, 70));
    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel4.setLayout(xYLayout3);
		jPanel3.setLayout(xYLayout2);
    jLabel2.setText("Fecha:");
		Fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    jScrollPane1.setBounds(new Rectangle(5, 50, 780, 280));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jLabel8.setText("Producto:");
		jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
		NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProducto.setEditable(false);
    jButton2.setText("jButton2");
    jButton2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jLabel9.setText("Costo:");
		jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Costo.setEditable(false);
    jLabel11.setText("Unidades:");
		jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Unidades.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Unidades_keyReleased(e);
      }
    });
    jLabel13.setText("Desct.:");
		jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Descuento.setText("0");
    Descuento.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Descuento_keyReleased(e);
      }
    });
    Descuento.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      }
    });
		jButton3.setIcon(Add);
		
    jButton3.setToolTipText("Agregar Producto a Factura");
    jButton3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton4.setIcon(Delete);
    jButton4.setToolTipText("Eliminar Producto de la Factura");
    jButton4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
		jButton6.setIcon(Save);
		jButton6.setToolTipText("Cierre de Factura");

		jButton7.setIcon(Print);
		jButton7.setToolTipText("Print");
    jScrollPane1.getViewport().add(jTable1, null);
		Gravado.addItem("Si");
		Gravado.addItem("No");

		jScrollPane2.getViewport();
		jScrollPane2.getViewport();
    jPanel3.add(jLabel18, new XYConstraints(5, 110, 100, 15));
    jPanel3.add(Retencion, new XYConstraints(90, 105, 80, 20));
    jPanel3.add(jLabel17, new XYConstraints(5, 35, 100, 15));
    jPanel3.add(VentasExentas, new XYConstraints(90, 30, 80, 20));
		jPanel3.add(jLabel12, new XYConstraints(5, 10, 100, 15));
		jPanel3.add(VentasGravadas, new XYConstraints(90, 5, 80, 20));
		jPanel3.add(jLabel10, new XYConstraints(5, 85, 85, 15));
		jPanel3.add(SubTotal, new XYConstraints(90, 80, 80, 20));
		jPanel3.add(jLabel7, new XYConstraints(5, 60, 100, 15));
		jPanel3.add(Iva, new XYConstraints(90, 55, 80, 20));
		jPanel3.add(Total, new XYConstraints(90, 130, 80, 20));
		jPanel3.add(jLabel6, new XYConstraints(5, 135, 100, 15));
		jScrollPane2.getViewport().add(Comentario, null);
		jTabbedPane1.addTab("Comentarios",jScrollPane2);
		getContentPane().add(jButton1, null);
		getContentPane().add(jTabbedPane1, null);
		getContentPane().add(CantidadLetras, null);
		getContentPane().add(jPanel3, null);
		getContentPane().add(jScrollPane1, null);
    getContentPane().add(jPanel4, null);
    getContentPane().add(jPanel2, null);
		jPanel2.add(jLabel19, new XYConstraints(250, 35, 40, 15));
		jPanel2.add(jLabel16, new XYConstraints(135, 35, 40, 15));
		jPanel2.add(Lote, new XYConstraints(170, 30, 75, 20));
		jPanel2.add(jLabel111, new XYConstraints(625, 10, 70, 15));
		jPanel2.add(Gravado, new XYConstraints(685, 5, 60, 20));
		jPanel2.add(jCheckBox1, new XYConstraints(520, 35, 235, 15));
    jPanel2.add(Descuento, new XYConstraints(470, 30, 45, 20));
    jPanel2.add(jLabel13, new XYConstraints(425, 35, 70, 15));
    jPanel2.add(Unidades, new XYConstraints(65, 30, 60, 20));
    jPanel2.add(jLabel11, new XYConstraints(5, 35, 65, 15));
    jPanel2.add(Costo, new XYConstraints(520, 5, 90, 20));
    jPanel2.add(jLabel9, new XYConstraints(475, 10, 40, 15));
    jPanel2.add(jButton2, new XYConstraints(445, 5, 20, 20));
    jPanel2.add(NombreProducto, new XYConstraints(150, 5, 295, 20));
    jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 85, 20));
    jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
		jPanel2.add(Vencimiento, new XYConstraints(290, 30, 120, 20));
    jPanel1.add(jLabel4, new XYConstraints(175, 10, 65, 15));
    jPanel1.add(NumOrden, new XYConstraints(250, 5, 110, 20));
		jPanel1.add(Fecha, new XYConstraints(50, 5, 115, 20));
    jPanel1.add(jLabel2, new XYConstraints(5, 10, 40, 15));
    getContentPane().add(jPanel1, null);
		getContentPane().add(jButton8, null);
		getContentPane().add(jButton3, null);
		getContentPane().add(jButton4, null);
		getContentPane().add(jButton11, null);
		getContentPane().add(jButton7, null);
		getContentPane().add(jButton6, null);
		CodigoProducto.setVisible(false);

		
		ListSelectionModel rowSM = jTable1.getSelectionModel();
		jButton11.setToolTipText("Comp. Ret.");
		jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton11.setMargin(new Insets(2, 2, 2, 2));
		jButton11.setText("c.Ret.");
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			}
		});
		NumOrden.setEditable(false);
		jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel4.setText("No. Orden:");
		NumOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton8.setMargin(new Insets(2, 2, 2, 2));
		jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton8.setText("Nueva");
		jButton8.setToolTipText("Nueva Factura");
		jButton8.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton8_actionPerformed(e);
			}
		});
		Costo.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				Costo_keyReleased(e);
			}
		});
		Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		Vencimiento.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		Fecha.setTextFieldEditable(false);
		Vencimiento.setTextFieldEditable(false);
		Fecha.setLabelPreferedSize(new Dimension(0, 0));
		Fecha.setButtonEnabled(false);
		Vencimiento.setLabelPreferedSize(new Dimension(0, 0));
		jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel19.setText("Venc.:");
		Lote.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				Lote_keyReleased(e);
			}
		});
		Comentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Comentario.setWrapStyleWord(true);
		Comentario.setLineWrap(true);
		// These bounds place the field above the content area, so the total in words that
		// LoadTable writes into it does not show on screen.
		CantidadLetras.setBounds(new Rectangle(0, -55, 100, 14));
		CantidadLetras.setEditable(false);
		CantidadLetras.setFont(new Font("Tahoma", Font.PLAIN, 13));
		CantidadLetras.setWrapStyleWord(true);
		CantidadLetras.setLineWrap(true);
		jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jLabel18.setText("Retenc. (1%):");
		jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Retencion.setEditable(false);
		Retencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Retencion.setText("0.00");
		Retencion.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel17.setText("Exenta:");
		VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
		VentasExentas.setText("0.0");
		VentasExentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
		VentasExentas.setEditable(false);
		jLabel12.setText("Gravada:");
		jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
		VentasGravadas.setEditable(false);
		VentasGravadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
		VentasGravadas.setText("0.0");
		VentasGravadas.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel16.setText("Lote:");
		jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Lote.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Lote.setToolTipText(null);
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
		jLabel111.setText("Gravado:");
		jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel10.setText("Sub-Total:");
		SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		SubTotal.setText("0.0");
		SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
		SubTotal.setEditable(false);
		jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel7.setText("IVA 13%:");
		Iva.setHorizontalAlignment(SwingConstants.RIGHT);
		Iva.setText("0.0");
		Iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Iva.setEditable(false);
		jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jCheckBox1.setText("Ingreso unitario por codigo de barra");
		CodigoBarra.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				CodigoBarra_keyReleased(e);
			}
		});
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel6.setText("Total:");
		jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Total.setEditable(false);
		Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Total.setText("0.0");
		Total.setHorizontalAlignment(SwingConstants.RIGHT);
		jPanel3.setBounds(new Rectangle(600, 335, 185, 160));
		jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel3.setLayout(xYLayout2);
		jButton7.setEnabled(false);
		jButton7.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton7_actionPerformed(e);
			}
		});
		jButton6.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton6_actionPerformed(e);
			}
		});
			
			// Stores the column 0 value (the units) of the lowest selected row in
			// ProductoEliminar; adjusting events are skipped so this runs once per finished
			// selection change.
			rowSM.addListSelectionListener(new ListSelectionListener() {
			    public void valueChanged(ListSelectionEvent e) {
				
		       //Ignore extra messages.
		       if (e.getValueIsAdjusting()) return;
		       
		       ListSelectionModel lsm =
			    (ListSelectionModel)e.getSource();
		       if (lsm.isSelectionEmpty()) 
				{
		          System.out.println("No rows are selected.");
		       } 
				else 
				{
		          
					TableModel model = jTable1.getModel();
					int selectedRow = lsm.getMinSelectionIndex();
				
					Object data = model.getValueAt(selectedRow,0);
		           ProductoEliminar = data.toString();
					
		          
		       }
		   }
			});

			
	// The HTML label gives the button two centred lines with the S underlined to match its
	// mnemonic.
	jButton1.setText("<html><center><font>Asignar<br><u>S</u>eriales</font></center></html>");
	jButton1.setBounds(new Rectangle(535, 335, 60, 70));
	jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
	jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
	jButton1.setMnemonic('S');
	jButton1.setIcon(seriales);
	jButton1.setEnabled(false);
	jButton1.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			jButton1_actionPerformed(e);
		}
	});
			
		jTabbedPane1.setBounds(new Rectangle(5, 410, 590, 85));
		jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));

			
      
// Installs the model and shows zero totals before any data is loaded; jPanel2 with the
// single-product entry fields is then hidden, so new lines come only from the dialog opened by
// jButton3.
LoadTable();
jPanel2.setVisible(false);
		

		
		jButton8.setText(Gt.underlineString("Nueva",1));
		jButton8.setMnemonic('N');
		jButton8.setBounds(new Rectangle(5, 335, 60, 70));
		jButton8.setEnabled(false);
		jButton3.setText(Gt.underlineString("Agregar",1));
		jButton3.setMnemonic('A');
		jButton3.setBounds(new Rectangle(70, 335, 60, 70));
		jButton3.setEnabled(false);
		jButton4.setText(Gt.underlineString("Borrar",1));
		jButton4.setMnemonic('B');
		jButton4.setBounds(new Rectangle(135, 335, 60, 70));
		jButton4.setEnabled(false);
		jButton6.setText(Gt.underlineString("Guardar",1));
		jButton6.setMnemonic('G');
		jButton6.setBounds(new Rectangle(200, 335, 60, 70));
		jButton7.setText(Gt.underlineString("Imrimir",1));
		jButton7.setMnemonic('I');
		jButton7.setBounds(new Rectangle(265, 335, 60, 70));
		jButton11.setText(Gt.underlineString("Cargar",1));
		jButton11.setMnemonic('C');
		jButton11.setBounds(new Rectangle(330, 335, 60, 70));
		jButton11.setEnabled(false);
		jButton11.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton11_actionPerformed(e);
			}
		});
  }
	
	/**
	 * Reinstalls dataModel on jTable1, resets widths and renderers, then sums each line's gravada
	 * and exenta and derives the summary fields. With IVA 0.13, taxed 200 and exempt 50 give
	 * subtotal 250, IVA 26, and a total of 276 minus whatever calcularRetencion puts in Retencion.
	 */
	private void LoadTable()
{
  try{
			jTable1.setModel(dataModel);
			
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(295);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(45);
			jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(70);
			jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(75);
			// Prices and amounts are shown with five decimals, units and discount with two.
			jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00000"));
			jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DoubleCellRenderer(".00"));
			jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
			jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00000"));
			jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".00000"));
			
			jTable1.setRowHeight(20);
			jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));


			double VGrabadas = 0;
			double iva = 0;
			double descuentos = 0;
			double t = 0;
			double d = 0;
			double dG = 0;
			double VExentas = 0;
			double total = 0;
			
			for (int i = 0; i < columns.size() ; i++) 
			{
				descuentos += (columns.get(i).getDescuento()/100) * (columns.get(i).getUnidades() * columns.get(i).getPrecioCompraSinImpuestos() );
				VGrabadas += columns.get(i).getGravada();
				VExentas += columns.get(i).getExenta();
				total += columns.get(i).getGravada();
			
			}

			VentasGravadas.setText(GeneralTools.FormatValue("#.#####",VGrabadas));
			VentasExentas.setText(GeneralTools.FormatValue("#.######",VExentas));
			// The IVA amount is rounded to five decimals by FormatValue and parsed back with
			// grouping commas removed before it is used; the Iva field itself shows it with two
			// decimals.
			iva = Double.parseDouble(GeneralTools.FormatValue("#.#####",VGrabadas * IVA).replaceAll(",",""));
			SubTotal.setText(GeneralTools.FormatValue("#.#####",VExentas + VGrabadas));
			Iva.setText(GeneralTools.FormatValue("#.##",iva));
			
			// Must run after VentasGravadas is filled, because calcularRetencion reads the taxed
			// amount back from that field, and before Total, which subtracts Retencion.
			calcularRetencion();
			  Total.setText(GeneralTools.FormatValue("#.#####",VExentas + VGrabadas + iva - Double.parseDouble(Retencion.getText().replaceAll(",",""))));
			
			CantidadLetras.setText(Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",","")));
			// Any row at all marks the document as unsaved, rows just loaded from the database
			// included; an empty table leaves BandCierre unchanged.
			if(dataModel.getRowCount() > 0){
				BandCierre = true;	
			}
}
catch(Exception e)
{
    // Any failure, such as a formatted number that doesn't parse, is only printed and can leave
    // the summary fields partly updated.
    System.out.println(e);
}

}
	
		/**
		 * Finds the type-800 operation tied to idAjuste, joined to its supplier and payment form,
		 * and copies its header values into the visible and hidden fields. If several rows match,
		 * the last one read wins; if none match, idOperacion stays empty, and the UPDATE and the
		 * Integer.parseInt of idOperacion in CierreFactura then fail and roll the save back.
		 */
		private void LoadDatosGeneral()
		{
			try
			{
				// Emptied first so that, without a match, it does not keep the reconciliation id
				// passed to the constructor.
				idOperacion = "";
				String sql = " select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente " +
												" from far_operaciones a, far_proveedores b, far_formas_pago c " +
												
												" where a.id_proveedor = b.id_proveedor " +
												
												" and a.id_forma_pago = c.id_forma_pago " +
												" AND a.id_tipo_operacion = 800 AND a.id_ajuste_conciliacion ="+idAjuste;
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				while(rs.next())
				{
					idOperacion = rs.getString("id_operacion");
					IdProveedor.setText(rs.getString("id_proveedor"));
					Fecha.setText(rs.getString("fecha_operacion"));
					System.out.println(Fecha.getText());
					NumOrden.setText(rs.getString("num_documento"));
					proveedorGranContribuyente.setText(rs.getString("gran_contribuyente"));
					idBanco.setText(rs.getString("id_banco"));
					numReferencia.setText(rs.getString("numero_referencia"));
					titularReferencia.setText(rs.getString("titular_referencia"));
					// The stored rate replaces Gt.IVA for this document's totals.
					IVA = rs.getDouble("iva");
					Comentario.setText(rs.getString("COMENTARIOS"));
				}
				rs.close();
				stmt.close();
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
		}	
			/**
			 * Rebuilds columns from the detail lines of the type-800 operations for idAjuste,
			 * ordered by product name, and refreshes the totals through LoadTable. Each line keeps
			 * its id_transaccion, which is what makes CierreFactura update it instead of inserting
			 * a new row.
			 */
			private void LoadDatosDetalle()
			{
				try
				{
					
					String sql = "SELECT a.*,b.nombre_producto,d.nombre_sucursal \n"+
					" FROM far_operaciones_detalle a INNER JOIN far_productos b ON a.id_producto = b.id_producto\n"+
					" INNER JOIN far_operaciones c ON a.id_operacion = c.id_operacion "+

					" inner join far_sucursales d on  a.id_sucursal = d.id_sucursal"+
					" WHERE c.id_ajuste_conciliacion = "+idAjuste+" AND c.id_tipo_operacion = 800 ORDER BY b.NOMBRE_PRODUCTO";
					Statement stmt = conn.createStatement();
					System.out.println(sql);
					ResultSet rs = stmt.executeQuery(sql);
					// Cleared only after the query succeeded, so a failing query leaves the
					// previous lines in place.
					columns.clear();
					double presentacion = 0;
					while(rs.next())
					{
						beanCompra bean = new beanCompra();
						presentacion = rs.getDouble("presentacion");
						
						bean.setUnidades(rs.getDouble("unidades_recibidas"));
						bean.setDescripcion(rs.getString("descripcion"));
						bean.setDescuento(rs.getDouble("descuento"));
						// Stored prices include tax, so they are divided by 1 + iva: 11.3 stored
						// with iva 0.13 loads as 10. CierreFactura multiplies by the same factor
						// when saving.
						bean.setPrecioCompraSinImpuestos(rs.getDouble("precio_compra")/(1+rs.getDouble("iva")));
						bean.setExenta(rs.getDouble("exenta"));
						// The taxed amount is recomputed as units × pre-tax price, ignoring the
						// discount; lines with an exempt amount get 0 here.
						bean.setGravada(bean.getExenta() > 0 ? 0 : bean.getUnidades() * bean.getPrecioCompraSinImpuestos());
						bean.setLote(rs.getString("lote"));
						bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
						bean.setIdProducto(rs.getString("id_producto"));
						// Presentation is forced to 1 for every line, the same value the insert in
						// CierreFactura writes.
						bean.setPresentacion(1);
						bean.setUnidadesUtilizadas(rs.getDouble("unidades_utilizadas"));
						bean.setIdFamilia(rs.getString("id_producto_familia"));
						bean.setIdTransaccion(rs.getString("id_transaccion"));
						bean.setIva(rs.getDouble("iva"));
						bean.setIdSucursal(rs.getString("id_sucursal"));
						bean.setNombreSucursal(rs.getString("nombre_sucursal"));
						columns.add(bean);
						
					}
					rs.close();
					stmt.close();
					LoadTable();
					
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
			}
			
private void CodigiProducto_actionPerformed(ActionEvent e)
{
      
}

private void jButton2_actionPerformed(ActionEvent e)
{
}
	
	
/**
 * Opens the product picker again and again: the dialog receives the shared columns list and the
 * volverCargar field, and the loop repeats while that field still reads "Si" after setVisible
 * returns, so only the dialog can end it by changing the text. LoadTable after each pass refreshes
 * the totals for whatever is now in columns.
 */
private void jButton3_actionPerformed(ActionEvent e)
{
	JTextField volverCargar = new JTextField();
	volverCargar.setText("Si");
	while(volverCargar.getText().equals("Si"))
	{
		ListaProductosCompra a = new ListaProductosCompra(new Frame(), "", true, conn, IdSucursal, columns, jTable1,IdProveedor.getText(),volverCargar,true,true);
		a.setVisible(true);
		System.out.println(volverCargar.getText());
		LoadTable();
	}
	
	
		
}

private void Descuent1_keyReleased(KeyEvent e)
{

  
}

/**
 * Clears the hidden entry fields; Descuento keeps its value.
 */
private void LimpiarCampos()
{
  CodigoProducto.setText("");
  CodigoBarra.setText("");
  NombreProducto.setText("");
  Costo.setText("");
  Unidades.setText("");

	Lote.setText("");
	Vencimiento.setText("");
}

/**
 * On Enter, rejects empty input, then the text "0", then non-numbers, each with its own message,
 * and moves focus to Lote. The zero test compares text, so it rejects only the exact string "0".
 */
private void Unidades_keyReleased(KeyEvent e)
{
  if(e.getKeyCode() == e.VK_ENTER)
  {
    if (Unidades.getText().length() == 0) 
    { Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje"); return; }

    if (Unidades.getText().equals("0") ) 
    { Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");return; }
  
    if (!Gt.IsNumber(Unidades.getText())) 
    { Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");return; }
		Lote.grabFocus();
  }
}

private void Bonificacion_keyReleased(KeyEvent e)
{
   
}

/**
 * Runs on every key release, so deleting the last digit puts "0" back at once; Enter sends focus
 * to CodigoBarra.
 */
private void Descuento_keyReleased(KeyEvent e)
{
  if(Descuento.getText().length() == 0)
  {
    Descuento.setText("0");
  }
  if(e.getKeyCode() == e.VK_ENTER)
  {
    CodigoBarra.grabFocus();
  }
}

private void jButton4_actionPerformed(ActionEvent e)
{
  // GetMessage with type 4 is used as a yes/no question; only a yes moves the selected lines to
  // the deletion list, and nothing reaches the database until Guardar.
  if(Ap.GetMessage("Esta seguro de eliminar los registro(s) seleccionado(s)?", 4, ""))
  {
			eliminarFila();
			jTable1.clearSelection();
  }
}
	
	/**
	 * Writes the document in one transaction: header insert or update, each line insert or update,
	 * deletion of removed lines with their guarantee rows, the guarantee stored procedure and the
	 * cost recalculation, then commit. Any exception inside the try rolls back and shows the error
	 * text.
	 */
	private void CierreFactura()
	{
		if(Fecha.getText().length() == 0)
		{
			Ap.GetMessage("Debe de seleccionar la fecha del ajuste.", 4, "Mensaje");
			Fecha.grabFocus();
			return;
		}
		// When Gt.esFechaBloqueada reports the date as blocked, nothing is written and this method
		// shows no message of its own.
		if(Gt.esFechaBloqueada(conn,Fecha.getText()))
		{
			return;
		}
		String sqlEncabezado = "";
		String sqlDetalle = "";
		Date udtm = new Date();
		String Estado = "A";
		// New documents take their numbers before the transaction starts: the next id_operacion
		// over the whole table and the next document number for this branch.
		if(!bandEditar){
			idOperacion = LoadMaxId();
			NumOrden.setText(LoadMaxFactura());
		}
		
			try{
				GeneralTools.START_TRANSACTION();
				PreparedStatement pstmt;
			if(!bandEditar)
			{
				// New headers are inserted with operation type 7, zero client, supplier and credit
				// days, payment form 1 and an empty retention document number. The seven
				// placeholders bind in order: date, empty delivery date, comment, document number,
				// state, empty supplier invoice and user.
				sqlEncabezado =
               "INSERT INTO far_operaciones"+
                "("+
                "ID_SUCURSAL,"+
                "ID_OPERACION,"+
                "ID_TIPO_OPERACION,"+
                "FECHA_OPERACION,"+
                "ID_CLIENTE,"+
					 "ID_PROVEEDOR,"+
                "DIAS_CREDITO,"+
					 "FECHA_ENTREGA,"+
                "COMENTARIOS,"+
                "NUM_DOCUMENTO,"+
					 "estado,"+
					 "FACTURA_PROVEEDOR,"+
					 "TOTAL_CON_IVA,"+
					 "RETENCION,"+
					 "ID_FORMA_PAGO,"+
					 "NUM_COM_RETENCION,"+
					 "total_gravado,"+
					 "total_exento,"+
					 "iva,"+
					 "ID_USUARIO"+
					 ")"+
                "VALUES"+
                "("+IdSucursal+","+idOperacion+","+7+",?,"+0+","+0+","+0+",?,"+
                "?,?,?,?,"+
						SubTotal.getText().replaceAll(",","")+","+
						Retencion.getText().replaceAll(",","")+","+
						1+","+
						"'',"+
						VentasGravadas.getText().replaceAll(",","")+","+
						VentasExentas.getText().replaceAll(",","")+","+
						IVA+","+
						"?"+
						")";
				pstmt = conn.prepareStatement(sqlEncabezado);
				pstmt.setString(1, Fecha.getText());
				pstmt.setString(2, "");
				pstmt.setString(3, Comentario.getText());
				pstmt.setString(4, NumOrden.getText());
				pstmt.setString(5, Estado);
				pstmt.setString(6, "");
				pstmt.setString(7, Usuario);
			}
			else
			{
				// Editing updates the header row found by idOperacion, writing Total as
				// TOTAL_CON_IVA, the retention, the exempt and taxed totals, comment, reference
				// fields, date and state; supplier and IVA stay as stored.
				sqlEncabezado = "UPDATE far_operaciones sET ID_CLIENTE = 0, TOTAL_CON_IVA = "+Total.getText().replaceAll(",","")+", RETENCION = "+Retencion.getText().replaceAll(",","")+", COMENTARIOS = ?, "+
							"numero_referencia = ?, titular_referencia = ?, "+ 
							"TOTAL_exento = "+
							VentasExentas.getText().replaceAll(",","")+", TOTAL_gravado = "+VentasGravadas.getText().replaceAll(",","")+
							", FECHA_OPERACION = ?, ESTADO  = ? "+
							"WHERE ID_OPERACION = "+idOperacion+" ";
				pstmt = conn.prepareStatement(sqlEncabezado);
				pstmt.setString(1, Comentario.getText());
				pstmt.setString(2, numReferencia.getText());
				pstmt.setString(3, titularReferencia.getText());
				pstmt.setString(4, Fecha.getText());
				pstmt.setString(5, Estado);
			}
			System.out.println("-----------------------------------------");
			System.out.println(sqlEncabezado);
			System.out.println("-----------------------------------------");
			// The header is written before the lines inside the same transaction, so a failure on
			// any line also undoes it.
			pstmt.executeUpdate();
			pstmt.close();
			Statement stmt = conn.createStatement();
			// Lines with an empty id_transaccion are new and get inserted; the rest are updated in
			// place by that id.
			for(int i=0;i < columns.size();i++)
			{
				if(columns.get(i).getIdTransaccion().equals(""))
				{
					// Prices and taxed amounts are saved with tax: a pre-tax 10 at iva 0.13 is
					// stored as 11.3, the inverse of LoadDatosDetalle. Units are written as both
					// ordered and received units.
					sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA,"+
								"descuento,UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,IVA,descripcion"+
								")"+
								"values("+idOperacion+","+columns.get(i).getIdSucursal()+",?,?,"+
	  					columns.get(i).getPrecioCompraSinImpuestos() * (1+columns.get(i).getIva())
	 							+",0,"+columns.get(i).getDescuento()+","+columns.get(i).getUnidades()+","+
								columns.get(i).getUnidades()+",?,?,"+
								columns.get(i).getExenta()+","+ (columns.get(i).getGravada() * (1+columns.get(i).getIva()))+","+1+","+
								columns.get(i).getUnidadesUtilizadas()+","+columns.get(i).getIdFamilia()+","+
								columns.get(i).getIva()+",?)";
								System.out.println(sqlDetalle);
					System.out.println("-----------------------------------------");
					PreparedStatement pstmtDetalle = conn.prepareStatement(sqlDetalle);
					pstmtDetalle.setString(1, columns.get(i).getIdProducto());
					pstmtDetalle.setString(2, columns.get(i).getLote());
					pstmtDetalle.setString(3, Usuario);
					pstmtDetalle.setString(4, columns.get(i).getFechaVencimiento());
					pstmtDetalle.setString(5, columns.get(i).getDescripcion());
					pstmtDetalle.executeUpdate();
					pstmtDetalle.close();

				}
				else
				{
					// The update touches lot, price, amounts, units and expiry only; product,
					// discount, branch and tax rate keep their stored values.
					sqlDetalle = "update far_operaciones_detalle set lote = ?, " +
					"precio_compra = "+ (columns.get(i).getPrecioCompraSinImpuestos() * (1+columns.get(i).getIva())) +", " +
									"gravada = "+(columns.get(i).getGravada() * (1+columns.get(i).getIva())) +", " +
									"exenta = "+ columns.get(i).getExenta() +", " +
									"unidades_recibidas = "+ columns.get(i).getUnidades() +", " +
									"unidades_ordenadas = "+ columns.get(i).getUnidades() +", " +
									"fecha_vencimiento = ?" +
									" where id_transaccion = "+columns.get(i).getIdTransaccion();
					System.out.println(sqlDetalle);
					PreparedStatement pstmtDetalle = conn.prepareStatement(sqlDetalle);
					pstmtDetalle.setString(1, columns.get(i).getLote());
					pstmtDetalle.setString(2, columns.get(i).getFechaVencimiento());
					pstmtDetalle.executeUpdate();
					pstmtDetalle.close();
				}
			}
			// Only removed lines that had been saved need database work; guarantee rows keyed by
			// the line's transaction are deleted before the detail row they refer to.
			for(int i = 0; i<columnsParaEliminar.size();i++)
			{
				beanCompra beanEliminar = columnsParaEliminar.get(i);
				if(!beanEliminar.getIdTransaccion().equals(""))
				{
					sqlDetalle = "delete from far_operaciones_garantias_compras where id_operacion_transaccion = "+beanEliminar.getIdTransaccion();
					stmt.executeUpdate(sqlDetalle);
					sqlDetalle = "delete from far_operaciones_detalle where id_transaccion = "+beanEliminar.getIdTransaccion();
					stmt.executeUpdate(sqlDetalle);
				}
			}

			stmt.close();
			// Runs after all line changes so the procedure sees the final lines; Integer.parseInt
			// throws on an empty idOperacion, which sends the whole save to rollback.
			CallableStatement cs = conn.prepareCall( "{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
			cs.setInt(1,Integer.parseInt(idOperacion));
			cs.execute();
			cs.close();
			
			// Costs are recalculated inside the same transaction, before the commit.
			Gt.recalcularCostos(conn, idOperacion,true);
			
			BandCierre = true;
			bandEditar = false;
			
			// On success editing is locked: save, add, remove, jButton2 and load are disabled and
			// only printing is enabled.
			jButton6.setEnabled(false);
			jButton3.setEnabled(false);
			jButton4.setEnabled(false);
			jButton2.setEnabled(false);
			
			jButton7.setEnabled(true);
			jButton11.setEnabled(false);
			Fecha.setButtonEnabled(false);
			GeneralTools.COMMIT();
			
			
			// Cleared after the commit so closing the window no longer asks for confirmation.
			BandCierre = false;
			
			
		}
		catch(Exception e)
		{
			GeneralTools.ROLLBACK();
			Ap.GetMessage("Error: " + e.toString(), 1, "");
			System.out.println(e);
		}
			
		
	}
	
/**
 * Stops any edit in progress so a typed price goes through setValueAt before saving; when no cell
 * is being edited getCellEditor returns null and the resulting exception is ignored. jButton1 is
 * then enabled only if the save succeeded, because CierreFactura disables jButton6 only on that
 * path.
 */
private void jButton6_actionPerformed(ActionEvent e)
{
	try
	{
		jTable1.getCellEditor().stopCellEditing();
	}
	catch(Exception e1)
	{
		
	}
	CierreFactura();
	jButton1.setEnabled(!jButton6.isEnabled());
			
}



 /**
  * Returns one more than the largest id_operacion across all branches and types, for example 41
  * gives "42". An empty table makes MAX return NULL, which becomes "1"; on error it returns "0".
  */
 private String LoadMaxId()
  {
      try
      {
          Statement stmt = conn.createStatement();
          String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
          System.out.println(sql);
          String MaxId = "";
          ResultSet rs = stmt.executeQuery(sql);
          while(rs.next())
          {
            MaxId = rs.getString("max");
          }
          if(MaxId == null) {MaxId = "1"; }
          if(MaxId.equals("")){ MaxId = "1"; }
          rs.close();
          stmt.close();
          return MaxId;
      }
      catch(Exception e)
      {
        System.out.println(e);
        return "0";
      }
  }

private void jButton5_actionPerformed(ActionEvent e)
{
  if(BandCierre)
  {
    this.dispose();
  }
  else
  {
    if(Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje"))
    {
      this.dispose();  
    }
  }
}

private void this_keyReleased(KeyEvent e)
{
System.out.println("333");
}

private void jButton7_actionPerformed(ActionEvent e)
{
	PrintForm();
}

/**
 * After confirmation, empties the lines, the deletion list and the hidden header fields and
 * re-enables editing. bandEditar false makes the next save insert a new header with fresh numbers,
 * and BandCierre makes closing ask first.
 */
private void jButton8_actionPerformed(ActionEvent e)
{
	if(Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, ""))
	{
		LimpiarCampos();
		
		columns.clear();
		columnsParaEliminar.clear();
		IdProveedor.setText("");
		idBanco.setText("0");
		numReferencia.setText("");
		titularReferencia.setText("");
		Fecha.setButtonEnabled(true);
		LoadTable();
		BandCierre = true;
		jButton6.setEnabled(true);
		jButton3.setEnabled(true);
		jButton4.setEnabled(true);
		jButton2.setEnabled(true);
		jButton7.setEnabled(false);
		jButton11.setEnabled(true);
		bandEditar = false;
	}
	
}

	/**
	 * Passes the branch, idOperacion, comment, long-form date and the displayed totals as
	 * parameters to the "ajustesFaltantes" report through ReportManager; failures are only
	 * printed.
	 */
	private void PrintForm()
	{
		try
  {
    Map map = new HashMap();
    
    map.put("NombreSucursal",NombreSucursal);
    map.put("IdOperacion", idOperacion);
    map.put("Comentario",Comentario.getText());
    map.put("TelefonoProveedor", Telefono.getText());
    map.put("FechaTexto", Gt.ConvertirFechaATextoCompleto(Fecha.getText()));
    map.put("Contacto", Contacto.getText());
		map.put("VentasExentas", VentasExentas.getText());
		map.put("VentasGravadas", VentasGravadas.getText());
		map.put("SubTotal", SubTotal.getText());
		map.put("Retencion", Retencion.getText());
		map.put("Iva", Iva.getText());
		map.put("Total", Total.getText());
   
    ReportManager rm = new ReportManager();
    rm.ExecuteReport("ajustesFaltantes", "Vista", map, conn, 0, new Vector());
    
  }
  catch (Exception e)
  {
    System.out.println(e);
  }
	}

	private void CodigoBarra_keyReleased(KeyEvent e)
	{
		
	}

	private void Lote_keyReleased(KeyEvent e)
	{
		// Enter moves focus from the lot to the discount field, continuing the entry order Costo,
		// Unidades, Lote, Descuento, CodigoBarra.
		if(e.getKeyCode() == e.VK_ENTER)
		{
			Descuento.grabFocus();
		}
	}

	private void Costo_mouseReleased(MouseEvent e)
	{
		
	}

	private void Costo_keyReleased(KeyEvent e)
	{
		// Enter moves to Unidades only when Costo holds an amount that Gt.IsCurrency accepts.
		if(Gt.IsCurrency(Costo.getText()) && e.getKeyCode() == e.VK_ENTER)
		{
			Unidades.grabFocus();
		}
		
	}

	private void jButton9_actionPerformed(ActionEvent e)
	{
		if(Ap.GetMessage("Esta seguro de Actualizar este DOCUMENTO ?", 4, "Mensaje de Sistema"))
		{
			jButton3.setEnabled(true);
			jButton4.setEnabled(true);
			jButton2.setEnabled(true);
			jButton6.setEnabled(true);
			jButton7.setEnabled(false);
			Fecha.setButtonEnabled(true);
			BandCierre = true;
			bandEditar = true;
			LoadDatosDetalle();
		}
	}
	
	/**
	 * Next document number among this branch's type-7 operations: the numbers are converted to
	 * unsigned integers and the largest plus one is returned, so "15" and "16" give 17. With no
	 * rows IFNULL yields 1; on error it returns "0".
	 */
	private String LoadMaxFactura()
	{
		try
		{
			Statement stmt = conn.createStatement();
			String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "+IdSucursal+" and id_tipo_operacion = 7";
			System.out.println(sql);
			String MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next())
			{
				MaxId = rs.getString("max");
			}
			if(MaxId == null) {MaxId = "1"; }
			if(MaxId.equals("0")){ MaxId = "1"; }
			rs.close();
			stmt.close();
			return MaxId;
		}
		catch(Exception e)
		{
			System.out.println(e);
			return "0";
		}
	}
	
	private void loadTableParent()
	{
	}

	/**
	 * JFrame applies its default close operation after notifying window listeners, so the choice
	 * made here decides this very close. With unsaved work the window closes only after
	 * confirmation; otherwise it is disposed and the parent's table is refreshed, which happens
	 * only on this second path.
	 */
	private void this_windowClosing(WindowEvent e)
	{
		try
		{
			if(BandCierre)
			{
				if(Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema"))
				{
					this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}
				else
				{
					this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				}
			}
			else
			{
				this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				try
				{
					if(parent !=null)
					{
						parent.LoadTable();
					}
					
				}
				catch(Exception e1){System.out.println(e1);}
			}
		}
		catch( Exception e1 )
		{
			System.out.println(e1);
		}
	}
	
	
	/**
	 * Charges retention when this company is "Si" and the supplier "No", or this company is not
	 * "Si" and the supplier "Si", and the taxed amount is above 100; in every other case it writes
	 * 0.00. Taxed 150 qualifies and gets 150 × Gt.RETENCION formatted to two decimals, while
	 * exactly 100 gets 0.00.
	 */
	private void calcularRetencion()
	{
		if(granContribuyente.equals("Si"))
		{
			if(proveedorGranContribuyente.getText().equals("No"))
			{
				if(Double.parseDouble(VentasGravadas.getText().replaceAll(",","")) > 100)
				{
					
					Retencion.setText(GeneralTools.FormatValue("#.##",Double.parseDouble(VentasGravadas.getText().replaceAll(",","")) * Gt.RETENCION));
				}
				else
					Retencion.setText("0.00");
			}
			else
			{
				Retencion.setText("0.00");
			}
			
		}
		else
		{
			if(proveedorGranContribuyente.getText().equals("Si"))
			{
				if(Double.parseDouble(VentasGravadas.getText().replaceAll(",","")) > 100)
				{
					
					Retencion.setText(GeneralTools.FormatValue("#.##",Double.parseDouble(VentasGravadas.getText().replaceAll(",","")) * Gt.RETENCION));
				}
				else
					Retencion.setText("0.00");
			}
			else
			{
				Retencion.setText("0.00");
			}
		}
		
		
		
	}
	
	private void jButton10_actionPerformed(ActionEvent e)
	{
		
	}
	
	/**
	 * Moves the selected lines from columns to columnsParaEliminar so the next save deletes their
	 * stored rows, then refreshes the totals and clears the entry fields; with no selection only
	 * the refresh and clearing happen.
	 */
	private void eliminarFila()
	{
  int[] selRows = jTable1.getSelectedRows();
			
			// remove from the highest index down so the remaining indices stay valid
			for(int i = selRows.length - 1; i >= 0;i--)
			{

				columnsParaEliminar.add(columns.get(selRows[i]));
				columns.remove(selRows[i]);
				
			}
			jTable1.clearSelection();
			
			LoadTable();
			LimpiarCampos();
	}

	/**
	 * Only recomputes the grid and totals from the lines already in columns.
	 */
	private void jButton11_actionPerformed(ActionEvent e)
	{
		LoadTable();
	}

	/**
	 * Requires permission option "23" through FrameMain.s.ValidarOpcion. When the guarantees
	 * module is enabled, the guarantee procedure runs for idOperacion first, and any error there
	 * is shown and stops before despachosComprasPantalla opens for this operation.
	 */
	private void jButton1_actionPerformed(ActionEvent e)
	{
		if(FrameMain.s.ValidarOpcion("23", Usuario,conn,true,false))
		{
			try
			{
				if(FrameMain.permisoModulos.isModuloGarantias())
				{
					CallableStatement cs1 = conn.prepareCall( "{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
					cs1.setString(1,idOperacion);
					cs1.execute();
					cs1.close();
				}
				
			}
			catch(Exception e1)
			{
				Ap.GetMessage(e1.toString(), 1, "");
				return;
			}
			despachosComprasPantalla a = new despachosComprasPantalla(this,conn,idOperacion);
			a.setVisible(true);
		}
	}
}
