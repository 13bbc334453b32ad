/*
 * Records an intake of finished production goods for one branch, stored as a type 301 operation in
 * far_operaciones with detail rows in far_operaciones_detalle, and reprints or edits a saved one.
 * Lines live in the flat Vector columns, fifteen slots per row, which the anonymous table model
 * shows and edits in place. Rows arrive from the ListaProductosCompraProduccion picker, from an
 * .xls sheet, or from the database when an existing operation is opened. After every change
 * LoadTable sums the rows into the exenta, gravada, IVA, retention and total fields. CierreFactura
 * writes the header first, then inserts or updates each row, then has GeneralTools recalculate
 * costs for the operation.
 */
package Produccion;

import Farmacias.FrameMain;

import Listas.ListaProductosCompraProduccion;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.Seguridad_2;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * A window bound to its ingresoProduccionAdministrador parent. Closing it through the window's
 * close button makes the parent reload its own table. All database work goes through the single
 * Connection handed in by the caller.
 */
public class ingresoProduccion extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout3 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel jLabel2 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private String IdSucursal = "";
  /**
   * Shared connection from the caller. Each query creates and closes its own statement on it, and
   * this class never closes the connection itself.
   */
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
  /**
   * Holds the text of column 0 (units) of the selected row. The selection listener sets it, and no
   * shown deletion logic reads it; eliminarFila works from the table selection instead.
   */
  private String ProductoEliminar = "";
  /**
   * Key of the far_operaciones record. The caller supplies it in edit mode. For a new document the
   * first save sets it from LoadMaxId. It is spliced into every header and detail SQL string.
   */
  private String idOperacion = "";
  private String Usuario = "";
  /**
   * Set after a save and by the New and Edit buttons. Only jButton5_actionPerformed reads it, to
   * skip the "exit without saving" prompt.
   */
  private boolean BandCierre = false;
  /**
   * Time in milliseconds of the last key event seen by the global key dispatcher. The dispatcher
   * prints the gap between successive key events and then overwrites this value.
   */
  private long valor = System.currentTimeMillis();
  private long valorAnt = 0;
  private JTextField Contacto = new JTextField();
  private JTextField Telefono = new JTextField();
  private JTextField IdTipoProducto = new JTextField();
  private JPanelDatePicker Vencimiento = new JPanelDatePicker("yyyy/MM/dd");
  /**
   * Date text in yyyy/MM/dd form. CierreFactura places it verbatim, in quotes, in the header
   * INSERT, and the print map converts it to words.
   */
  private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
  String NombreSucursal = "";
  Vector Opciones = new Vector();
  private Seguridad_2 s = new Seguridad_2();
  Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
  Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
  Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
  Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
  Icon comprasrecepcion= new ImageIcon(getClass().getResource("Imagenes/note_add.png"));
  private JTextField Encontrado = new JTextField();
  private String sqlBusqueda = "";
  private JTable jTable2 = new JTable();
  /**
   * Flag supplied by the caller. calcularRetencion compares it with the text "Si", together with
   * the provider's own flag.
   */
  private String granContribuyente = "";
  /**
   * Never added to the window. Only LoadDatosGeneral fills it, with the provider's
   * gran_contribuyente value. While it is empty, as in a window opened for a new document,
   * calcularRetencion always yields 0.00.
   */
  private JTextField proveedorGranContribuyente = new JTextField();
  private Vector vectorFormasPago = new Vector();
  private Vector vectorTiposCompras= new Vector();
  /**
   * idBanco, numReferencia and titularReferencia are hidden holders. They are loaded from the
   * header and reset by New, and an update writes the last two back as parameters 2 and 3.
   */
  private JTextField idBanco= new JTextField("0");
  private JTextField numReferencia= new JTextField("");
  private JTextField titularReferencia= new JTextField("");
  /**
   * Raised only while the constructor loads an existing operation, and lowered as soon as loading
   * ends.
   */
  private boolean inicio = false;
  /**
   * Tax rate used for new rows and headers. It starts at Gt.IVA and LoadDatosGeneral replaces it
   * with the rate stored on the header being edited. It is passed to the picker and written as the
   * header iva.
   */
  private double IVA = 0;
  private ingresoProduccionAdministrador parent;
  /**
   * Builds the UI first and then, in edit mode, loads the header before the details.
   * LoadDatosDetalle ends in LoadTable, whose retention step reads the provider flag that
   * LoadDatosGeneral sets, so swapping the two calls would compute retention from an empty flag.
   * Any exception is printed and the window is still centred and returned, possibly only partly
   * filled.
   */
  public ingresoProduccion(ingresoProduccionAdministrador parent, String title, boolean modal, Connection conn, String IdSucursal, String Usuario, String NombreSucursal,Vector Opciones, boolean bandEditar, String idOperacion, String sqlBusqueda, JTable jTable2,String granContribuyente)
  {
    try
    {
        this.IdSucursal=IdSucursal;
        this.IVA = Gt.IVA;
        this.parent = parent;
        this.Usuario = Usuario;
        this.bandEditar = bandEditar;
        this.idOperacion = idOperacion;
        this.jTable2 = jTable2;
        this.conn = conn;
        this.granContribuyente = granContribuyente;
        this.sqlBusqueda = sqlBusqueda;
        this.NombreSucursal = NombreSucursal;
        this.Opciones=Opciones;
        this.setIconImage(GeneralTools.iconoWifin);
        jbInit();
        this.setResizable(false);
        if(bandEditar)
        {
            inicio = true;
            LoadDatosGeneral();
            LoadDatosDetalle();
            inicio = false;
        }
        this.Gt.centerFrame(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Row-major store behind jTable1: cell (row r, column c) sits at r*15+c. Slots are 0 units, 1
   * name, 2 discount %, 3 unit cost without IVA, 4 exenta, 5 gravada, 6 lote, 7 vencimiento, 8
   * product id, 9 presentacion, 10 units already used, 11 family id, 12 id_transaccion ("" while
   * unsaved), 13 row IVA rate, 14 blank. Every producer must append exactly fifteen items, or all
   * later rows shift into the wrong columns.
   */
  Vector columns = new Vector(10, 1);
  /**
   * Header texts. The model reads the header for column n at index n.
   */
  Vector Nombrecolumns = new Vector(10, 1);
  /**
   * Table model that reads and writes the flat columns vector directly, so edits change the data
   * that LoadTable and CierreFactura later read.
   */
  TableModel dataModel = new AbstractTableModel()
  {

    public int getColumnCount()
    {
      // Fixed at fifteen, the same stride used everywhere columns is indexed.
      return 15;
    }

    public int getRowCount()
    {
      // Integer division, so a trailing group of fewer than fifteen items is not shown as a row.
      return ingresoProduccion.this.columns.size() / 15;
    }

    public Object getValueAt(int row, int col)
    {
      // (row + 1 - 1) equals row. For example, row 2, column 3 reads element 33.
      return ingresoProduccion.this.columns.elementAt((row + 1 - 1) * 15 + col);
    }

    public String getColumnName(int column)
    {
      return ingresoProduccion.this.Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c)
    {
      // The class comes from the row 0 value in that column, so the whole column renders according
      // to the type stored in the first row.
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col)
    {
      // Only units (0), discount (2), cost (3), lote (6) and vencimiento (7) can be edited.
      // Amounts, ids and bookkeeping slots change only through code.
      if((col == 0) || (col == 3) || (col == 2) || (col == 6) || (col == 7))
      {
        return true;
      }

      return false;
    }

    public void setValueAt(Object aValue, int row, int column)
    {
      // Units, discount and cost must pass Gt.IsCurrency once commas are stripped. Lote and
      // vencimiento are stored as typed.
      if (((column != 0) && (column != 2) && (column != 3)) || (ingresoProduccion.this.Gt.IsCurrency(aValue.toString().replaceAll(",", ""))))
      {
        // Units cannot drop below slot 10, the units already consumed. With 4 used, typing 3 is
        // rejected with a message and the cell keeps its old value.
        if(column == 0 && Double.parseDouble(aValue.toString().replaceAll(",", "")) < Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 10).toString().replaceAll(",", "")))
        {
          ingresoProduccion.this.Ap.GetMessage("El producto no se puede actualizar, debido a que la cantidad que esta ingresando es menor a la cantidad de productos consumido.", 1, "");
        }else{
          // The new value is stored first, because the line amount below is recomputed from the
          // stored units, cost and discount.
          ingresoProduccion.this.columns.setElementAt(aValue, row * 15 + column);
          System.out.println(row);
            double totalcobrar = 0.0D;
            // Line gross amount is units times cost. For example, 10 units at 2.50 gives 25.
            totalcobrar = Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 0).toString().replaceAll(",", "")) * Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 3).toString().replaceAll(",", ""));
            // The net line amount replaces the exenta slot when that slot already holds a positive
            // value, and otherwise goes to gravada. With a 10 % discount, 25 becomes 25 -
            // 25*10/100 = 22.5.
            if (Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 4).toString()) > 0.0D)
            {
              ingresoProduccion.this.columns.setElementAt(ingresoProduccion.this.Gt.FormatValue("#.##", totalcobrar - totalcobrar * Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 2).toString()) / 100.0D), row * 15 + 4);
            }else{
              ingresoProduccion.this.columns.setElementAt(ingresoProduccion.this.Gt.FormatValue("#.##", totalcobrar - totalcobrar * Double.parseDouble(ingresoProduccion.this.columns.elementAt(row * 15 + 2).toString()) / 100.0D), row * 15 + 5);
            }
          // LoadTable runs after the cell event so that subtotals, IVA, retention, total and the
          // amount in words follow the edit.
          fireTableCellUpdated(row, column);
          ingresoProduccion.this.LoadTable();
        }
      }else{
        ingresoProduccion.this.Ap.GetMessage("El valor ingresado no es valido.", 1, "");
      }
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
  private JTextArea Comentario = new JTextArea();
  private JLabel jLabel19 = new JLabel();
  private JLabel jLabel110 = new JLabel();
  private JButton jButton8 = new JButton();
  private JButton jButton9 = new JButton();
  private boolean bandEditar = false;
  private JTextField NumOrden = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton11 = new JButton();

  /**
   * Lays out the window with absolute bounds and XYLayout, then wires the listeners. jPanel2 holds
   * single-product entry fields and is hidden at the end, so rows come only from the picker
   * (Agregar), from the Excel import (Cargar) or from the database. The method ends by installing
   * the table model through LoadTable and the Alt-key mnemonics.
   */
  private void jbInit() throws Exception
  {
    this.Costo.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        ingresoProduccion.this.Costo_mouseReleased(e);
      }
    });
    // A null layout on the content pane, so every direct child is positioned only by the setBounds
    // calls.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(800, 538));
    this.setTitle("Ingreso de Productos Terminados");
    this.jPanel1.setBounds(new Rectangle(5, 5, 780, 40));
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    this.jPanel2.setBounds(new Rectangle(5, 70, 785, 65));
    this.jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel2.setLayout(this.xYLayout4);
    this.jPanel4.setBounds(new Rectangle(5, 335, 590, 75));
    this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel4.setLayout(this.xYLayout3);
    this.jPanel3.setLayout(this.xYLayout2);



    this.jLabel2.setText("Fecha:");

    this.Fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane1.setBounds(new Rectangle(5, 50, 780, 280));
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // With auto-resize off, the preferred widths set in LoadTable are kept instead of being
    // stretched to fit the viewport.
    this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    this.jLabel8.setText("Producto:");
    this.jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.NombreProducto.setEditable(false);
    this.jButton2.setText("jButton2");
    this.jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton2_actionPerformed(e);
      }
    });
    this.jLabel9.setText("Costo:");
    this.jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Costo.setEditable(false);
    this.jLabel11.setText("Unidades:");
    this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Unidades.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        ingresoProduccion.this.Unidades_keyReleased(e);
      }
    });
    this.jLabel13.setText("Desct.:");
    this.jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Descuento.setText("0");
    this.Descuento.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        ingresoProduccion.this.Descuento_keyReleased(e);
      }
    });
    this.Descuento.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    this.jButton3.setIcon(this.Add);

    this.jButton3.setToolTipText("Agregar Producto a Factura");
    this.jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton3_actionPerformed(e);
      }
    });
    this.jButton4.setIcon(this.Delete);

    this.jButton4.setToolTipText("Eliminar Producto de la Factura");
    this.jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton4_actionPerformed(e);
      }
    });
    this.jButton6.setIcon(this.Save);

    this.jButton6.setToolTipText("Cierre de Factura");
    this.jButton7.setIcon(this.Print);


    this.jButton7.setToolTipText("Print");
    this.jScrollPane1.getViewport().add(this.jTable1, null);


    this.Gravado.addItem("Si");
    this.Gravado.addItem("No");


    this.jScrollPane2.getViewport();

    this.jPanel3.add(this.jLabel18, new XYConstraints(5, 110, 100, 15));
    this.jPanel3.add(this.Retencion, new XYConstraints(90, 105, 80, 20));
    this.jPanel3.add(this.jLabel17, new XYConstraints(5, 35, 100, 15));
    this.jPanel3.add(this.VentasExentas, new XYConstraints(90, 30, 80, 20));
    this.jPanel3.add(this.jLabel12, new XYConstraints(5, 10, 100, 15));
    this.jPanel3.add(this.VentasGravadas, new XYConstraints(90, 5, 80, 20));
    this.jPanel3.add(this.jLabel10, new XYConstraints(5, 85, 85, 15));
    this.jPanel3.add(this.SubTotal, new XYConstraints(90, 80, 80, 20));
    this.jPanel3.add(this.jLabel7, new XYConstraints(5, 60, 100, 15));
    this.jPanel3.add(this.Iva, new XYConstraints(90, 55, 80, 20));
    this.jPanel3.add(this.Total, new XYConstraints(90, 130, 80, 20));
    this.jPanel3.add(this.jLabel6, new XYConstraints(5, 135, 100, 15));
    this.getContentPane().add(this.jLabel110, null);
    this.getContentPane().add(this.CantidadLetras, null);
    this.jScrollPane2.getViewport().add(this.Comentario, null);
    this.getContentPane().add(this.jScrollPane2, null);
    this.getContentPane().add(this.jPanel3, null);
    this.getContentPane().add(this.jScrollPane1, null);
    this.getContentPane().add(this.jPanel4, null);
    this.getContentPane().add(this.jPanel2, null);
    this.jPanel4.add(this.jButton11, new XYConstraints(365, 10, 55, 50));
    this.jPanel4.add(this.jButton9, new XYConstraints(65, 10, 55, 50));
    this.jPanel4.add(this.jButton8, new XYConstraints(5, 10, 55, 50));
    this.jPanel4.add(this.jButton7, new XYConstraints(305, 10, 55, 50));
    this.jPanel4.add(this.jButton6, new XYConstraints(245, 10, 55, 50));
    this.jPanel4.add(this.jButton4, new XYConstraints(185, 10, 55, 50));
    this.jPanel4.add(this.jButton3, new XYConstraints(125, 10, 55, 50));
    this.jPanel2.add(this.jLabel19, new XYConstraints(250, 35, 40, 15));
    this.jPanel2.add(this.jLabel16, new XYConstraints(135, 35, 40, 15));
    this.jPanel2.add(this.Lote, new XYConstraints(170, 30, 75, 20));
    this.jPanel2.add(this.jLabel111, new XYConstraints(625, 10, 70, 15));
    this.jPanel2.add(this.Gravado, new XYConstraints(685, 5, 60, 20));
    this.jPanel2.add(this.jCheckBox1, new XYConstraints(520, 35, 235, 15));

    this.jPanel2.add(this.Descuento, new XYConstraints(470, 30, 45, 20));
    this.jPanel2.add(this.jLabel13, new XYConstraints(425, 35, 70, 15));
    this.jPanel2.add(this.Unidades, new XYConstraints(65, 30, 60, 20));
    this.jPanel2.add(this.jLabel11, new XYConstraints(5, 35, 65, 15));
    this.jPanel2.add(this.Costo, new XYConstraints(520, 5, 90, 20));
    this.jPanel2.add(this.jLabel9, new XYConstraints(475, 10, 40, 15));
    this.jPanel2.add(this.jButton2, new XYConstraints(445, 5, 20, 20));
    this.jPanel2.add(this.NombreProducto, new XYConstraints(150, 5, 295, 20));
    this.jPanel2.add(this.CodigoBarra, new XYConstraints(65, 5, 85, 20));
    this.jPanel2.add(this.jLabel8, new XYConstraints(5, 10, 100, 15));
    this.jPanel2.add(this.Vencimiento, new XYConstraints(290, 30, 120, 20));
    this.jPanel1.add(this.jLabel4, new XYConstraints(175, 10, 65, 15));
    this.jPanel1.add(this.NumOrden, new XYConstraints(250, 5, 110, 20));
    this.jPanel1.add(this.Fecha, new XYConstraints(50, 5, 115, 20));
    this.jPanel1.add(this.jLabel2, new XYConstraints(5, 10, 40, 15));
    this.getContentPane().add(this.jPanel1, null);
    this.CodigoProducto.setVisible(false);
    // The selection model is captured here, and its listener is attached further down.
    ListSelectionModel rowSM = this.jTable1.getSelectionModel();
    this.jButton11.setIcon(this.cargarExcel);
    this.jButton11.setToolTipText("Comp. Ret.");
    this.jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton11.setMargin(new Insets(2, 2, 2, 2));
    this.jButton11.setText("c.Ret.");



    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e) {
        ingresoProduccion.this.this_windowClosing(e);
      }
    });
    this.NumOrden.setEditable(false);
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("No. Orden:");
    this.NumOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton9.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton9_actionPerformed(e);
      }
    });
    this.jButton9.setEnabled(false);
    this.jButton9.setText("Editar");
    this.jButton9.setMargin(new Insets(2, 2, 2, 2));
    this.jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton9.setToolTipText("Editar Orden de Compra");
    this.jButton9.setIcon(this.Add);
    this.jButton8.setIcon(comprasrecepcion);
    this.jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton8.setMargin(new Insets(2, 2, 2, 2));
    this.jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton8.setText("Nueva");
    this.jButton8.setToolTipText("Nueva Factura");
    this.jButton8.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton8_actionPerformed(e);
      }
    });
    this.Costo.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e) {
        ingresoProduccion.this.Costo_keyReleased(e);
      }
    });
    this.jLabel110.setBounds(new Rectangle(5, 415, 100, 15));
    this.jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel110.setText("Comentario:");
    this.Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Vencimiento.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Fecha.setTextFieldEditable(false);
    this.Vencimiento.setTextFieldEditable(false);
    this.Fecha.setLabelPreferedSize(new Dimension(0, 0));
    this.Vencimiento.setLabelPreferedSize(new Dimension(0, 0));
    this.jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel19.setText("Venc.:");
    this.Lote.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        ingresoProduccion.this.Lote_keyReleased(e);
      }
    });
    this.Comentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Comentario.setWrapStyleWord(true);
    this.Comentario.setLineWrap(true);
    this.CantidadLetras.setBounds(new Rectangle(0, -55, 100, 14));
    this.CantidadLetras.setEditable(false);
    this.CantidadLetras.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.CantidadLetras.setWrapStyleWord(true);
    this.CantidadLetras.setLineWrap(true);
    this.jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane2.setBounds(new Rectangle(5, 435, 590, 60));
    this.jLabel18.setText("Retenc. (1%):");
    this.jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Retencion.setEditable(false);
    this.Retencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Retencion.setText("0.00");
    this.Retencion.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel17.setText("Exenta:");
    this.VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
    this.VentasExentas.setText("0.0");
    this.VentasExentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.VentasExentas.setEditable(false);
    this.jLabel12.setText("Gravada:");
    this.jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.VentasGravadas.setEditable(false);
    this.VentasGravadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.VentasGravadas.setText("0.0");
    this.VentasGravadas.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel16.setText("Lote:");
    this.jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Lote.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Lote.setToolTipText(null);
    this.jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton3.setMargin(new Insets(2, 2, 2, 2));
    this.jButton4.setMargin(new Insets(2, 2, 2, 2));
    this.jButton6.setMargin(new Insets(2, 2, 2, 2));
    this.jButton7.setMargin(new Insets(2, 2, 2, 2));
    this.jButton7.setText("Print");
    this.jButton6.setText("Guardar");
    this.jButton4.setText("Eliminar");
    this.jButton3.setText("Agregar");
    this.jLabel111.setText("Gravado:");
    this.jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel10.setText("Sub-Total:");
    this.SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    this.SubTotal.setText("0.0");
    this.SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.SubTotal.setEditable(false);
    this.jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel7.setText("IVA 13%:");
    this.Iva.setHorizontalAlignment(SwingConstants.RIGHT);
    this.Iva.setText("0.0");
    this.Iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Iva.setEditable(false);
    this.jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jCheckBox1.setText("Ingreso unitario por codigo de barra");
    this.CodigoBarra.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e) {
        ingresoProduccion.this.CodigoBarra_keyReleased(e);
      }
    });
    this.jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        ingresoProduccion.this.jTable1_mouseClicked(e);
      }
    });
    this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel6.setText("Total:");
    this.jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Total.setEditable(false);
    this.Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Total.setText("0.0");
    this.Total.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jPanel3.setBounds(new Rectangle(600, 335, 185, 160));
    this.jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel3.setLayout(this.xYLayout2);
    this.jButton7.setEnabled(false);
    this.jButton7.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton7_actionPerformed(e);
      }
    });
    this.jButton6.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton6_actionPerformed(e);
      }
    });





    // Ignores intermediate drag events and, once the selection settles, copies column 0 of the
    // lowest selected row into ProductoEliminar.
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (e.getValueIsAdjusting()) {
          return;
        }
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
          System.out.println("No rows are selected.");
        }
        else {
          TableModel model = ingresoProduccion.this.jTable1.getModel();
          int selectedRow = lsm.getMinSelectionIndex();
          Object data = model.getValueAt(selectedRow, 0);
          ingresoProduccion.this.ProductoEliminar = data.toString();
        }
      }
    });
    // Sees every key event in the application while registered and prints the milliseconds since
    // the previous one. Returning false lets each event continue to its normal target.
    final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher()
    {
      public boolean dispatchKeyEvent(KeyEvent e)
      {
        int r = e.getKeyCode();

        System.out.println(System.currentTimeMillis() - ingresoProduccion.this.valor);
        ingresoProduccion.this.valor = System.currentTimeMillis();
        return false;
      }
    };
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
    this.addWindowListener(new WindowAdapter()
    {
      // Closing only hides the window (a new one opens each time): released there too.
      public void windowClosing(WindowEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
      }
      // Also removes the dispatcher after dispose. Removing a dispatcher that is not registered
      // has no effect, so running both handlers is harmless.
      public void windowClosed(WindowEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
      }
    });
    // First call installs the model and headers and shows zero totals, because columns is still
    // empty here unless a later load fills it.
    LoadTable();



    // Hides the manual entry panel and all the fields on it. Their key listeners remain attached
    // but cannot receive input while hidden.
    this.jPanel2.setVisible(false);


    // underlineString marks the first letter, and the mnemonic lets Alt plus that letter press the
    // button.
    this.jButton8.setText(Gt.underlineString("Nueva", 1));
    this.jButton8.setMnemonic('N');

    this.jButton9.setText(Gt.underlineString("Editar", 1));
    this.jButton9.setMnemonic('E');

    this.jButton3.setText(Gt.underlineString("Agregar", 1));
    this.jButton3.setMnemonic('A');

    this.jButton4.setText(Gt.underlineString("Borrar", 1));
    this.jButton4.setMnemonic('B');

    this.jButton6.setText(Gt.underlineString("Guardar", 1));
    this.jButton6.setMnemonic('G');

    this.jButton7.setText(Gt.underlineString("Imrimir", 1));
    this.jButton7.setMnemonic('I');

    this.jButton11.setText(Gt.underlineString("Cargar", 1));
    this.jButton11.setMnemonic('C');

    this.jButton11.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ingresoProduccion.this.jButton11_actionPerformed(e);
      }
    });
  }

  /**
   * Rebuilds the table presentation and the totals from columns. It appends the fifteen headers,
   * installs the model, applies widths, renderers and editors, then sums the rows. All callers run
   * it after changing columns, and it is the only place the total fields are written, apart from
   * calcularRetencion.
   */
  private void LoadTable()
  {
    try
    {
      this.Nombrecolumns.add("Uni.");
      this.Nombrecolumns.add("Nombre");
      this.Nombrecolumns.add("d.(%)");
      this.Nombrecolumns.add("Costo($)");
      this.Nombrecolumns.add("Exenta");
      this.Nombrecolumns.add("Gravada");
      this.Nombrecolumns.add("Lote");
      this.Nombrecolumns.add("Vencimiento");
      this.Nombrecolumns.add("Codigo");
      this.Nombrecolumns.add("Presentacion");
      this.Nombrecolumns.add("Utilizadas");
      this.Nombrecolumns.add("Familia");
      this.Nombrecolumns.add("idTransaccion");
      this.Nombrecolumns.add("iva");
      this.Nombrecolumns.add("");
      // Setting the model fires a structure change that rebuilds the table columns. That is why
      // widths, renderers and editors are applied after this call every time.
      this.jTable1.setModel(this.dataModel);
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(50);
      this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(295);
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(45);
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setPreferredWidth(70);
      this.jTable1.getColumn(this.jTable1.getColumnName(4)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(5)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(6)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(7)).setPreferredWidth(75);

      // Renderers and editors go only on the editable columns 0, 2, 3, 6 and 7, matching
      // isCellEditable.
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setCellRenderer(new TextAreaRenderer3());
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setCellRenderer(new TextAreaRenderer3());
      this.jTable1.getColumn(this.jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
      this.jTable1.getColumn(this.jTable1.getColumnName(7)).setCellRenderer(new TextAreaRenderer3());

      jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new TextFieldEditor());
      jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new TextFieldEditor());
      jTable1.getColumn(jTable1.getColumnName(3)).setCellEditor(new TextFieldEditor());
      jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
      jTable1.getColumn(jTable1.getColumnName(7)).setCellEditor(new TextFieldEditor());

      this.jTable1.setRowHeight(20);
      this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer =   new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(this.jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      double VGrabadas = 0.0D;
      double iva = 0.0D;
      double descuentos = 0.0D;
      double t = 0.0D;
      double d = 0.0D;
      double dG = 0.0D;
      double VExentas = 0.0D;
      double total = 0.0D;
      // Walks the rows with a stride of fifteen. VExentas sums slot 4 and VGrabadas sums slot 5,
      // with commas stripped before parsing.
      for (int i = 0; i < this.columns.size(); i += 15)
      {
        descuentos += Double.parseDouble(this.columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100.0D * (Double.parseDouble(this.columns.elementAt(i+0).toString().replaceAll(",", "")) * Double.parseDouble(this.columns.elementAt(i + 3).toString().replaceAll(",", "")));
        d =Double.parseDouble(this.columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100.0D * (Double.parseDouble(this.columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(this.columns.elementAt(i + 3).toString().replaceAll(",", "")));
        VGrabadas += Double.parseDouble(this.columns.elementAt(i + 5).toString().replaceAll(",", ""));
        dG += Double.parseDouble(this.columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100.0D * (Double.parseDouble(this.columns.elementAt(i + 0).toString().replaceAll(",", "")) * Double.parseDouble(this.columns.elementAt(i + 4).toString().replaceAll(",", "")));
        VExentas += Double.parseDouble(this.columns.elementAt(i + 4).toString().replaceAll(",", ""));
        total += Double.parseDouble(this.columns.elementAt(i + 5).toString().replaceAll(",", ""));
      }
      VentasGravadas.setText(this.Gt.FormatValue("#.##", VGrabadas));
      VentasExentas.setText(this.Gt.FormatValue("#.##", VExentas));
      // IVA is applied only to the gravada sum and rounded to two decimals through the formatted
      // string. At a rate of 0.13, a gravada of 100 gives 13.
      iva = Double.parseDouble(this.Gt.FormatValue("#.##", VGrabadas * this.IVA).replaceAll(",", ""));
      SubTotal.setText(Gt.FormatValue("#.##", VExentas + VGrabadas));
      Iva.setText(Gt.FormatValue("#.##", iva));
      // Must run before the total is set, because the total subtracts the Retencion text that this
      // call writes. For example, exenta 20 + gravada 200 + iva 26 - retention 2.00 = 244.
      calcularRetencion();
      Total.setText(Gt.FormatValue("#.##", VExentas + VGrabadas + iva - Double.parseDouble(Retencion.getText().replaceAll(",", ""))));
      // The amount in words comes from the Total text with commas removed. The text area holding
      // it is placed at a negative y, outside the visible content area.
      CantidadLetras.setText(Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));

    }
    catch(Exception e){
      // A parse failure inside the loop happens before any field is written, so all totals keep
      // their previous values.
      System.out.println(e);
    }
  }
  /**
   * Loads the header of idOperacion through inner joins with provider and payment form. If either
   * related row is missing, no fields change. If several rows match, the last one read wins.
   */
  private void LoadDatosGeneral(){
    try
    {
        String sql = "select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente from far_operaciones a, far_proveedores b, far_formas_pago c " +
                     "where a.id_proveedor = b.id_proveedor and a.id_forma_pago = c.id_forma_pago and a.id_operacion= " + idOperacion;
        java.sql.Statement stmt = conn.createStatement();
        java.sql.ResultSet rs = stmt.executeQuery(sql);
        while (rs.next())
        {
            // Provider id later passed to the product picker, which may filter its list by it.
            IdProveedor.setText(rs.getString("id_proveedor"));
            Fecha.setText(rs.getString("fecha_operacion"));
            System.out.println(Fecha.getText());
            NumOrden.setText(rs.getString("num_documento"));
            proveedorGranContribuyente.setText(rs.getString("gran_contribuyente"));
            idBanco.setText(rs.getString("id_banco"));
            numReferencia.setText(rs.getString("numero_referencia"));
            titularReferencia.setText(rs.getString("titular_referencia"));
            // Replaces the rate for this window, so IVA on totals and on rows added later follows
            // the saved document rather than Gt.IVA.
            IVA=rs.getDouble("iva");
            Comentario.setText(rs.getString("COMENTARIOS"));
        }
        rs.close();
        stmt.close();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  /**
   * Replaces both the headers and the rows with the stored detail of idOperacion, sorted by
   * product name. Amounts stored with tax are divided by 1 + row iva to get back the pre-tax
   * values this table works with. Ends by refreshing totals through LoadTable.
   */
  private void LoadDatosDetalle()
  {
    try
    {
        String sql = "select a.*,b.nombre_producto from far_operaciones_detalle a, far_productos b where a.id_producto = b.id_producto and a.id_operacion= " + idOperacion + " ORDER BY b.NOMBRE_PRODUCTO";
        java.sql.Statement stmt = conn.createStatement();
        java.sql.ResultSet rs = stmt.executeQuery(sql);
        Nombrecolumns.removeAllElements();
        columns.removeAllElements();
        Nombrecolumns.add("Uni.");
        Nombrecolumns.add("Nombre");
        Nombrecolumns.add("d.(%)");
        Nombrecolumns.add("Costo($)");
        Nombrecolumns.add("Exenta");
        Nombrecolumns.add("Gravada");
        Nombrecolumns.add("Lote");
        Nombrecolumns.add("Vencimiento");
        Nombrecolumns.add("Codigo");
        Nombrecolumns.add("presentacion");
        Nombrecolumns.add("Utilizadas");
        Nombrecolumns.add("familia");
        Nombrecolumns.add("idTransaccion");
        Nombrecolumns.add("iva");
        Nombrecolumns.add("");
        double presentacion = 0;
        while (rs.next())
        {
          presentacion = rs.getDouble("presentacion");
          // Units are stored as Java double text, for example "5.0". The table parses them back
          // when computing amounts.
          columns.add(Double.toString(rs.getDouble("unidades_recibidas")));// 0

          columns.add(rs.getString("nombre_producto"));//1
          columns.add(rs.getString("descuento"));//2
          // With precio_compra 11.3 and iva 0.13, slot 3 becomes 11.3 / 1.13 = 10.
          columns.add(Gt.FormatValue("#.#####", rs.getDouble("precio_compra")/ (1 + rs.getDouble("iva"))));//3
          columns.add(Gt.FormatValue("#.#####",rs.getDouble("exenta")/ (1 + rs.getDouble("iva"))));//4
          columns.add(Gt.FormatValue("#.#####", rs.getDouble("gravada")/ (1 + rs.getDouble("iva"))));//5
          columns.add(rs.getString("lote"));//6
          String vencimiento = rs.getString("fecha_vencimiento");
          // A null expiry date becomes "", which CierreFactura turns back into SQL NULL.
          columns.add(vencimiento == null ? "" : vencimiento);//7

          columns.add(rs.getString("id_producto"));//8
          columns.add(Double.toString(presentacion));//9

          columns.add(rs.getString("unidades_utilizadas"));//10
          columns.add(rs.getString("id_producto_familia") );//11
          // A non-empty id_transaccion marks the row as saved, so a later save updates it instead
          // of inserting it.
          columns.add(rs.getString("id_transaccion") );//12
          columns.add(rs.getString("iva"));//13
          // Filler that keeps each row at exactly fifteen slots.
          columns.add("");//14
        }
        rs.close();
        stmt.close();
        LoadTable();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    }

  private void CodigiProducto_actionPerformed(ActionEvent e){

  }


  private void jButton2_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Opens the modal picker repeatedly while volverCargar still reads "Si". The picker receives
   * that field and can change its text to end the loop. Each pass uses a fresh linea vector, and a
   * non-empty result is reordered and appended to columns as a new row.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
      JTextField volverCargar = new JTextField();
      volverCargar.setText("Si");
      while(volverCargar.getText().equals("Si")){
        Vector linea = new Vector();
        new ListaProductosCompraProduccion(new Frame(), "", true, conn, IdSucursal, linea, jTable1, IdProveedor.getText(), volverCargar, IVA).setVisible(true);
        if (linea.size() > 0) {
          // The picker gives the price, the net and the discount at 2, 3 and 5: this table keeps the discount, the cost and the gravada there.
          Collections.swap(linea, 2, 5);
          // Traced on positions: after both swaps, the item that arrived at 5 sits at 2, the one
          // from 2 sits at 3, and the one from 3 sits at 5.
          Collections.swap(linea, 3, 5);
          columns.addAll(linea);
        }
        // Refreshes after every pass, so totals already include the row just picked before the
        // picker opens again.
        LoadTable();
      }

  }

  private void Descuent1_keyReleased(KeyEvent e)
  {
  }

  /**
   * Clears the hidden single-entry fields. Descuento is left unchanged.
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
   * Enter in Units checks that the field is non-empty, not the exact text "0", and numeric, then
   * moves focus to Lote. Text such as "00" is not caught by the zero check.
   */
  private void Unidades_keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
        if (Unidades.getText().length() == 0)
        {
          this.Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");

          return;
        }
        if (Unidades.getText().equals("0"))
        {
          this.Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
          return;
        }

        if (!this.Gt.IsNumber(Unidades.getText()))
        {
          this.Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");

          return;
        }

        this.Lote.grabFocus();
    }
  }

  private void Bonificacion_keyReleased(KeyEvent e)
  {
  }

  /**
   * An emptied discount field is reset to "0" on each key release, so it never stays blank. Enter
   * moves focus to the barcode field.
   */
  private void Descuento_keyReleased(KeyEvent e)
  {
     if(Descuento.getText().length() == 0)
        Descuento.setText("0");

    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      this.CodigoBarra.grabFocus();
  }


  /**
   * Clears the selection after deletion so that ProductoEliminar is not refreshed from a row that
   * has shifted up into the deleted position.
   */
  private void jButton4_actionPerformed(ActionEvent e)
  {
    eliminarFila();
    jTable1.clearSelection();
  }



  /**
   * Saves the document. A date is required. New documents first receive an operation id and a
   * per-branch document number. The header is inserted or updated, then each row is inserted when
   * it has no id_transaccion and updated otherwise. Costs are recalculated and the buttons are set
   * to read-only mode. Any exception is shown to the user, and the finally block closes the last
   * statements.
   */
  private void CierreFactura()
  {
    if (Fecha.getText().length() == 0) {
      this.Ap.GetMessage("Debe de seleccionar la fecha del ajuste.", 4, "Mensaje");
      Fecha.grabFocus();
      return;
    }
    String sqlEncabezado = "";
    String sqlDetalle="";
    Date date = new Date();
    String Estado = "A";
    if (!bandEditar){
        // The id is the global maximum plus one from LoadMaxId. The document number comes from
        // LoadMaxFactura and counts separately per branch for type 301. If the highest number is
        // 41, the new document gets 42.
        idOperacion = LoadMaxId();
        this.NumOrden.setText(LoadMaxFactura());
    }
    java.sql.PreparedStatement stmt = null;
    java.sql.PreparedStatement psDetalle = null;
    try
    {
        if (!bandEditar){
            // The new header is written with operation type 301, client and provider 0, and
            // payment form 1. Amounts come from the total fields with thousands separators
            // removed, so "1,234.50" is stored as 1234.50. Only the comment is bound as a
            // parameter.
            sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"+
                    "ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,"+
                    "FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,"+
                    "total_gravado,total_exento,iva)" +
                    "VALUES("+IdSucursal+","+idOperacion+",301,'"+Fecha.getText()  + "',0,0,"+ 0 + ",'',?,'" +this.NumOrden.getText()+"','"+Estado+"','',"+
                    ""+Total.getText().replaceAll(",", "")+","+Retencion.getText().replaceAll(",", "")+",1,''," +
                    "" + VentasGravadas.getText().replaceAll(",", "") + "," + VentasExentas.getText().replaceAll(",", "") + ","+IVA+")";
        }else{
            sqlEncabezado ="UPDATE far_operaciones sET ID_CLIENTE = 0, TOTAL_CON_IVA = "+ Total.getText().replaceAll(",", "")+
                    ", RETENCION = "+Retencion.getText().replaceAll(",", "")+
                    ", COMENTARIOS = ?, numero_referencia = ?, titular_referencia = ?, " +
                    "TOTAL_exento = "+VentasExentas.getText().replaceAll(",", "") +", TOTAL_gravado = "+ VentasGravadas.getText().replaceAll(",", "")+", " +
                    "ESTADO  = '"+Estado+"' WHERE ID_OPERACION = "+ idOperacion +" ";
        }
        System.out.println(sqlEncabezado);
        // Both statements bind the comment as parameter 1. Only the UPDATE also has the reference
        // number and holder as parameters 2 and 3.
        stmt = this.conn.prepareStatement(sqlEncabezado);
        stmt.setString(1, Comentario.getText());
        if (bandEditar) {
            stmt.setString(2, numReferencia.getText());
            stmt.setString(3, titularReferencia.getText());
        }
        stmt.executeUpdate();
        for (int i = 0; i < this.columns.size(); i += 15) {
            // Rows without id_transaccion are new and get inserted; the rest are updated
            if(this.columns.elementAt(i + 12).toString().equals("")){
                sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA," +
                        "descuento,UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas," +
                        "id_producto_familia,IVA)"+
                        "values("+ idOperacion + "," + FrameMain.IdSucursal +",?,?,"+
                        "" + (Double.parseDouble(this.columns.elementAt(i + 3).toString().replaceAll(",", ""))* ((1 + Double.parseDouble(this.columns.elementAt(i + 13).toString().replaceAll(",", ""))))) + ",0," +
                        "?," + Double.parseDouble(this.columns.elementAt(i).toString()) + ","+Double.parseDouble(this.columns.elementAt(i).toString()) +",?,?," +
                        "" + Double.parseDouble(this.columns.elementAt(i + 4).toString().replaceAll(",", ""))+ "," + (Double.parseDouble(this.columns.elementAt(i + 5).toString().replaceAll(",", ""))* (1 + Double.parseDouble(this.columns.elementAt(i + 13).toString().replaceAll(",", "")))) +","+this.columns.elementAt(i + 9).toString().replaceAll(",", "")+","+this.columns.elementAt(i + 10).toString().replaceAll(",", "")+","+
                        "" + this.columns.elementAt(i + 11).toString().replaceAll(",", "")+","+this.columns.elementAt(i + 13).toString().replaceAll(",", "")+")";
                System.out.println(sqlDetalle);
                psDetalle = this.conn.prepareStatement(sqlDetalle);
                // Parameters in order: product id, lote, discount percentage, current user, and
                // expiry date.
                psDetalle.setString(1, this.columns.elementAt(i + 8).toString());
                psDetalle.setString(2, this.columns.elementAt(i + 6).toString());
                psDetalle.setDouble(3, Double.parseDouble(this.columns.elementAt(i + 2).toString().replaceAll(",", "")));
                psDetalle.setString(4, Usuario);
                // An empty expiry date is bound as SQL NULL rather than as an empty string.
                psDetalle.setString(5, this.columns.elementAt(i + 7).toString().equals("") ? null : this.columns.elementAt(i + 7).toString());
                psDetalle.executeUpdate();
                psDetalle.close();
            }else{
                // Saved rows are matched by id_transaccion. The same tax scaling is applied, and
                // units again go to both the ordered and received counts.
                sqlDetalle = "update far_operaciones_detalle set lote = ?"+
                        ", precio_compra = " + ((Double.parseDouble(this.columns.elementAt(i + 3).toString().replaceAll(",", "")))*(1 + Double.parseDouble(this.columns.elementAt(i + 13).toString().replaceAll(",", ""))))+
                        ", descuento = ?" +
                        ", gravada = "+ ((Double.parseDouble(this.columns.elementAt(i + 5).toString().replaceAll(",", "")))*(1 + Double.parseDouble(this.columns.elementAt(i + 13).toString().replaceAll(",", ""))))+
                        ", exenta = "+ Double.parseDouble(this.columns.elementAt(i + 4).toString().replaceAll(",", "")) +
                        ", unidades_recibidas = "+this.columns.elementAt(i).toString().replaceAll(",","") +
                        ", unidades_ordenadas = "+this.columns.elementAt(i).toString().replaceAll(",","") +
                        ", fecha_vencimiento = ?"+
                        " where id_transaccion = " + this.columns.elementAt(i + 12).toString();
                
                System.out.println(sqlDetalle);
                psDetalle = this.conn.prepareStatement(sqlDetalle);
                psDetalle.setString(1, this.columns.elementAt(i + 6).toString());
                psDetalle.setDouble(2, Double.parseDouble(this.columns.elementAt(i + 2).toString().replaceAll(",", "")));
                psDetalle.setString(3, this.columns.elementAt(i + 7).toString().equals("") ? null : this.columns.elementAt(i + 7).toString());
                psDetalle.executeUpdate();
                psDetalle.close();
            }

        }
        stmt.close();
        // Runs only after all detail rows are written, so the recalculation sees the final
        // quantities and prices of this operation.
        Gt.recalcularCostos(this.conn, idOperacion, true);
        // After a successful save, only Print and Edit stay active. bandEditar is cleared, so any
        // further save has to go through Edit first.
        this.BandCierre = true;
        this.bandEditar = false;
        this.jButton6.setEnabled(false);
        this.jButton3.setEnabled(false);
        this.jButton4.setEnabled(false);
        this.jButton2.setEnabled(false);
        this.jButton7.setEnabled(true);
        this.jButton9.setEnabled(true);
        this.jButton11.setEnabled(false);
        this.Fecha.setButtonEnabled(false);
    }
    catch (Exception e)
    {
      System.out.println(e);
      this.Ap.GetMessage(e.toString(), 1, "");
    }
    finally
    {
      try { if (psDetalle != null) psDetalle.close(); } catch (SQLException e2) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException e2) { }
    }
  }

  /**
   * Commits a cell that is still being edited, so the typed value passes through setValueAt before
   * saving. When no cell is being edited, getCellEditor returns null and the resulting exception
   * is swallowed.
   */
  private void jButton6_actionPerformed(ActionEvent e)
  {
    try
    {
        this.jTable1.getCellEditor().stopCellEditing();
    }
    catch (Exception e1)
    {
    }
    CierreFactura();
  }

  /**
   * Returns the highest id_operacion plus one across the whole table. An empty table yields SQL
   * NULL, which becomes "1". Any exception returns "0".
   */
  private String LoadMaxId()
  {
    try
    {
      java.sql.Statement stmt = this.conn.createStatement();
      String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
      System.out.println(sql);

      String MaxId = "";
      java.sql.ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
        MaxId = rs.getString("max");
      if (MaxId == null) {
        MaxId = "1";
      }
      if (MaxId.equals("")) {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch (Exception e) {
      System.out.println(e);
    }return "0";
  }

  /**
   * Closes at once when BandCierre is set. Otherwise it asks for confirmation before disposing.
   */
  private void jButton5_actionPerformed(ActionEvent e)
  {
    if (this.BandCierre)
      dispose();
    else if (this.Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje"))
      dispose();
  }

  private void this_keyReleased(KeyEvent e) {
    System.out.println("333");
  }

  private void jButton7_actionPerformed(ActionEvent e) {
    PrintForm();
  }

  /**
   * After confirmation, starts a blank document. Rows, headers and hidden reference fields are
   * cleared, and bandEditar is set to false, so the next save takes a new id and number even
   * though idOperacion and NumOrden still show the old values until then.
   */
  private void jButton8_actionPerformed(ActionEvent e)
  {
    if (this.Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, ""))
    {
      LimpiarCampos();
      this.columns.removeAllElements();
      this.Nombrecolumns.removeAllElements();
      this.IdProveedor.setText("");
      idBanco.setText("0");
      numReferencia.setText("");
      titularReferencia.setText("");
      this.Fecha.setButtonEnabled(true);
      LoadTable();
      this.BandCierre = true;
      this.bandEditar = false;
      this.jButton6.setEnabled(true);
      this.jButton3.setEnabled(true);
      this.jButton4.setEnabled(true);
      this.jButton2.setEnabled(true);
      this.jButton7.setEnabled(false);
      this.jButton9.setEnabled(false);
      this.jButton11.setEnabled(true);
    }
  }

  /**
   * Fills the report parameters from the visible fields and runs the "ProduccionIngreso" report on
   * the shared connection. IdOperacion tells the report which operation to print. Errors are
   * printed only.
   */
  private void PrintForm()
  {
    try {
      Map map = new HashMap();
      map.put("NombreSucursal", NombreSucursal);
      map.put("IdOperacion", idOperacion);
      map.put("Comentario", this.Comentario.getText());
      map.put("TelefonoProveedor", this.Telefono.getText());
      map.put("FechaTexto", this.Gt.ConvertirFechaATextoCompleto(this.Fecha.getText()));
      map.put("Contacto", this.Contacto.getText());
      map.put("VentasExentas", this.VentasExentas.getText());
      map.put("VentasGravadas", this.VentasGravadas.getText());
      map.put("SubTotal", this.SubTotal.getText());
      map.put("Retencion", this.Retencion.getText());
      map.put("Iva", this.Iva.getText());
      map.put("Total", this.Total.getText());
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ProduccionIngreso", "Vista", map, this.conn, 0, new Vector());
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  private void jTable1_mouseClicked(MouseEvent e){
  }

  private void CodigoBarra_keyReleased(KeyEvent e)
  {
  }

  /**
   * Part of the Enter-key chain across the hidden entry fields: cost to units, units to lote, lote
   * to discount, discount to barcode.
   */
  private void Lote_keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      this.Descuento.grabFocus();
  }

  private void Costo_mouseReleased(MouseEvent e)
  {
  }

  /**
   * Enter moves on from the cost field only while its text passes Gt.IsCurrency.
   */
  private void Costo_keyReleased(KeyEvent e)
  {
    if (this.Gt.IsCurrency(Costo.getText()))
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
        this.Unidades.grabFocus();
    }
  }

  /**
   * After confirmation, reopens a saved document for changes with bandEditar set, so the next save
   * issues an UPDATE. The rows are reloaded from the database so that rows inserted by the last
   * save get their id_transaccion and are updated rather than inserted a second time.
   */
  private void jButton9_actionPerformed(ActionEvent e)
  {
    if (this.Ap.GetMessage("Esta seguro de Actualizar este DOCUMENTO ?", 4, "Mensaje de Sistema"))
    {

      this.jButton3.setEnabled(true);
      this.jButton4.setEnabled(true);
      this.jButton2.setEnabled(true);
      this.jButton6.setEnabled(true);
      this.jButton7.setEnabled(false);
      this.jButton9.setEnabled(false);
      this.Fecha.setButtonEnabled(true);
      this.BandCierre = true;
      this.bandEditar = true;
      LoadDatosDetalle();
    }
  }
  /**
   * Next document number for this branch and type 301. NUM_DOCUMENTO is cast to unsigned before
   * taking the maximum plus one, and IFNULL gives 1 when there is none. A result of "0" is also
   * raised to "1", and any exception returns "0".
   */
  private String LoadMaxFactura()
  {
    try
    {
      java.sql.Statement stmt = this.conn.createStatement();
      String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = " + IdSucursal + " and id_tipo_operacion = 301";
      System.out.println(sql);
      String MaxId = "";
      java.sql.ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
        MaxId = rs.getString("max");
      if (MaxId == null) {
        MaxId = "1";
      }
      if (MaxId.equals("0")) {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch (Exception e) {
      System.out.println(e);
    }
    return "0";
  }



  private void loadTableParent(){


  }

  /**
   * Lets the administrator window refresh its list, so a document saved here appears there.
   */
  private void this_windowClosing(WindowEvent e) {
    parent.LoadTable();
  }
  /**
   * Sets a retention on gravada amounts greater than 100. It applies when the branch flag is "Si"
   * and the provider is "No", or when the branch flag is not "Si" and the provider is "Si". In
   * every other case the result is 0.00. Gravada 150 gives 150 × Gt.RETENCION, while exactly 100
   * gives 0.00. It reads the VentasGravadas text, so that field must already be set.
   */
  private void calcularRetencion(){
    if(granContribuyente.equals("Si")){
        if(proveedorGranContribuyente.getText().equals("No")){
            if(Double.parseDouble(VentasGravadas.getText().replaceAll(",", "")) > 100)
                Retencion.setText(Gt.FormatValue("#.##", Double.parseDouble(VentasGravadas.getText().replaceAll(",", "")) * Gt.RETENCION));
            else
                Retencion.setText("0.00");
        }else
            Retencion.setText("0.00");
    }else if(proveedorGranContribuyente.getText().equals("Si")){
        if(Double.parseDouble(VentasGravadas.getText().replaceAll(",", "")) > 100)
            Retencion.setText(Gt.FormatValue("#.##", Double.parseDouble(VentasGravadas.getText().replaceAll(",", "")) * Gt.RETENCION));
        else
            Retencion.setText("0.00");
    }else
        Retencion.setText("0.00");
  }

  private void jButton10_actionPerformed(ActionEvent e)
  {

  }
  /**
   * Deletes the selected row. A saved row is first deleted in far_operaciones_detalle, and its
   * fifteen slots are removed only if that succeeds. A database error shows a message and keeps
   * the row. An unsaved row is removed only from memory. With no selection nothing happens.
   */
  private void eliminarFila(){
    if (this.jTable1.getSelectedRow() < 0) {
      return;
    }
    if (!this.columns.elementAt(this.jTable1.getSelectedRow() * this.jTable1.getColumnCount() + 12).toString().equals(""))
    {
      String sql = "delete from far_operaciones_detalle where id_transaccion = " + this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 12).toString();
      try {
        java.sql.Statement stmt = this.conn.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
        // Removes at the row's first index fifteen times, because each removal shifts the next
        // item into that index. For row 1, this takes out elements 15 to 29.
        for (int i = 0; i < this.jTable1.getColumnCount(); i++)
          this.columns.remove(this.jTable1.getSelectedRow() * this.jTable1.getColumnCount());
      }
      catch (SQLException e)
      {
        this.Ap.GetMessage(e.toString(), 1, "");

        return;
      }
    }
    else
    {
      for (int i = 0; i < this.jTable1.getColumnCount(); i++) {
        this.columns.remove(this.jTable1.getSelectedRow() * this.jTable1.getColumnCount());
      }
      // The unsaved-row path refreshes and returns early, skipping the selection clear and field
      // reset done for saved rows.
      LoadTable();
      return;
    }
    this.jTable1.clearSelection();
    LoadTable();
    LimpiarCampos();
  }

  /**
   * Writes the selected row straight to its far_operaciones_detalle record, using the slot values
   * exactly as held in memory. It requires a selected row, because the SQL string is built from
   * the selection index before the try block starts.
   */
  public void actualizarFila(){
    String lote = this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 6).toString();
    String sql = "update far_operaciones_detalle set lote = ?"+
        ", precio_compra = ?" +
        ", descuento = ?" +
        ", gravada = "+ this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 5).toString() +
        ", exenta = "+ this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 4).toString() +
        ", unidades_recibidas = "+this.columns.elementAt(this.jTable1.getSelectedRow() * 15).toString() +
        ", fecha_vencimiento = ?"+
        " where id_transaccion = " + this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 12).toString();
    String vencimiento = this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 7).toString();
        try {
            java.sql.PreparedStatement stmt = this.conn.prepareStatement(sql);
            stmt.setString(1, lote);
            stmt.setDouble(2, Double.parseDouble(this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 3).toString().replaceAll(",", "")));
            stmt.setDouble(3, Double.parseDouble(this.columns.elementAt(this.jTable1.getSelectedRow() * 15 + 2).toString().replaceAll(",", "")));
            stmt.setString(4, vencimiento);
            stmt.executeUpdate();
            stmt.close();
        }catch (Exception e){
            e.printStackTrace();
        }
  }
  private void jButton11_actionPerformed(ActionEvent e)
  {
    try
    {
        JFileChooser jfc = new JFileChooser();
        GeneralTools gt=new GeneralTools();

        // Cancelling the chooser leaves the table unchanged.
        if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File f = jfc.getSelectedFile();
        byte[] ByteImagen = new byte[127];
        String RealPath = "";
          if (f == null)
          {
            return;
          }
        RealPath =  f.getAbsolutePath();
        FileInputStream fis = new FileInputStream(f);

        InputStream is = new FileInputStream(f);

        is.read(ByteImagen);

        String rutaArchivo = f.getAbsolutePath();

        is.close();
        fis.close();
        System.out.println(f.getAbsolutePath());
        // The chosen file is parsed by cargarExcel, which appends its rows to the current table.
        cargarExcel(f);

    } catch (Exception ex)
       {
           System.out.println(ex);
       }
  }

  /**
   * Imports rows from the first sheet of an .xls workbook, skipping row 0 as a header. Columns A
   * to D are product id (text), name (text), unit cost including tax (number) and quantity
   * (number). The family comes from far_productos. Each row is appended as fifteen slots, with tax
   * removed using Gt.IVA rather than the window's rate.
   */
  private void cargarExcel(File f){
   try
    {
        POIFSFileSystem poiStream = new POIFSFileSystem(new FileInputStream(f));
        HSSFWorkbook wb = new HSSFWorkbook(poiStream);
        HSSFSheet sheet = wb.getSheetAt(0);
        HSSFRow row = null;
        String idProducto = "";
        String idFamilia = "";
        double costo = 0.00;
        row = sheet.getRow(0);
        HSSFCell cell=null;
        HSSFCell cellFormula=null;
        double cantidad = 0;
        String nombreProducto = "";
        int cont=1;


        while(true){
            // Past the last row, getRow returns null, and the resulting exception ends the import
            // without showing a message.
            row = sheet.getRow(cont);
            System.out.println("fila:"+cont);
            try{
                // The product id is read as text, so a cell that Excel stores as a number cannot
                // be read this way. The import then stops at that row and reports it.
                idProducto = myNvl(row.getCell(0)).getRichStringCellValue().toString();
                nombreProducto = myNvl(row.getCell(1)).getRichStringCellValue().toString();
                costo = myNvl(row.getCell(2)).getNumericCellValue();
                cantidad = myNvl(row.getCell(3)).getNumericCellValue();
                idFamilia = loadFamilia(idProducto);
            }catch (Exception ex){
                // The first row that cannot be read ends the import
                LoadTable();
                if (row != null) {
                    Ap.GetMessage("No se pudo leer la fila " + (cont + 1) + " del archivo.", 1, "");
                }
                return;
            }

            // Cost 11.3 and quantity 2 at a rate of 0.13 store a cost of 10 and a gravada of 20.
            // Discount and exenta are 0.00, lote and expiry are empty, presentacion is 1 and units
            // used are 0. The empty id_transaccion makes the next save insert the row.
            columns.add(Double.toString(cantidad));
            columns.add(nombreProducto);
            columns.add("0.00");
            columns.add(Gt.FormatValue("#.#####", costo/ (1 + Gt.IVA)));
            columns.add("0.00");
            columns.add(Gt.FormatValue("#.#####", (costo * cantidad)/ (1 + Gt.IVA)));
            columns.add("");
            columns.add("");
            columns.add(idProducto);
            columns.add("1");
            columns.add("0");
            columns.add(idFamilia);
            columns.add("");
            columns.add(Double.toString(Gt.IVA));
            columns.add("");
            cont++;
        }
    }
    catch(Exception ex)
    {
        System.out.println("Error: "+ex);
    }
  }
  /**
   * Returns the family of a product through a bound parameter. An unknown product or any error
   * gives "", and if several rows match, the last one wins.
   */
  private String loadFamilia(String id){
        String sql = "select id_producto_familia from far_productos where id_producto = ?";
        String idFamilia = "";
        try {
            java.sql.PreparedStatement stmt = this.conn.prepareStatement(sql);
            stmt.setString(1, id);
            java.sql.ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
              idFamilia = rs.getString("id_producto_familia");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idFamilia;
  }


  /**
   * Replaces a missing cell with a blank one from a throwaway workbook. A blank cell reads as an
   * empty string or as 0, so an empty cost or quantity imports as 0 instead of ending the import.
   */
  private static HSSFCell myNvl(HSSFCell celda){
     HSSFCell cell = celda;

     if (cell == null) {
        cell = new HSSFWorkbook().createSheet().createRow(0).createCell(0);
     }

     return cell;
   }

}
