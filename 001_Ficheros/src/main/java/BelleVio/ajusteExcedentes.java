/*
 * Edits one stock adjustment document, whose header is a far_operaciones row and whose lines are
 * far_operaciones_detalle rows sharing its id_operacion. The constructor either loads an existing
 * header and its lines or inserts a new header, and jButton8_actionPerformed can later replace it
 * with a fresh one. Lines come from the product picker dialog, the Excel import or a separate
 * importer window. They are removed through a stored procedure, and their units are edited in the
 * table, which writes each change back at once. After any of these, LoadTable rebuilds the columns
 * list and the cost total from the database. Saving fills in the header and locks the window.
 * BandCierre and esNuevo decide whether closing or starting over first deletes an unsaved new
 * header.
 */
package BelleVio;

import Beans.beansSucursales;

import EltaDex.despachosPantalla;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductosSalidaOrdenEnvio;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.GeneralTools;
import Tools.ReportManager;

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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * One document at a time: idOperacion names the header that every query, insert, report and stored
 * procedure here works on. It is replaced only when a new adjustment is started.
 */
public class ajusteExcedentes  extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField noDocumento = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JTextField idCliente = new JTextField();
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
  /**
   * Reset by jButton8_actionPerformed but not placed in any panel, so it has no visible effect.
   */
  private JTextField idBanco = new JTextField("0");
  private JTextField numReferencia = new JTextField("");
  private JTextField titularReferencia = new JTextField("");
  private JButton jButton7 = new JButton();
  private JTextField nombreSucursalOrigen = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea comentarios = new JTextArea();
  private JButton btnCargarExcel = new JButton();
  private JButton btnSeries = new JButton();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField totalCosto = new JTextField();
  private JComboBox bodega = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JTextField Existencias = new JTextField();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JButton jButton8 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton3 = new JButton();
  private JComboBox Gravado = new JComboBox();
  private JLabel jLabel111 = new JLabel();
  private JComboBox Lote = new JComboBox();
  JTextField EsServicio = new JTextField();
  /**
   * The picker shows dates as yyyy/MM/dd. That text goes unchanged into FECHA_OPERACION and
   * FECHA_CONTABLE on save and into the new-header insert.
   */
  private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
  //funcion para mostrar Mostrar precios en la tabla de los listados de productos
  private JTextField mostrarPrecio1 = new JTextField("Si");
  private JTextField mostrarPrecio2 = new JTextField("Si");
  private JTextField mostrarPrecio3 = new JTextField("Si");
  private JTextField mostrarPrecio4 = new JTextField("Si");
  private JTextField mostrarPrecio5 = new JTextField("Si");
  
  private String IdSucursal = "";
  private Connection conn = null;
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  /**
   * Set by the table's selection listener to the product code of the first selected row. Deletion
   * itself uses the table's selected row index, not this value.
   */
  private String ProductoEliminar = "";
  private String idOperacion = "";
  private String Usuario = "";
  /**
   * True while the current document has not been saved. CierreFactura sets it false and
   * jButton8_actionPerformed sets it back to true. The close and new-document handlers only warn,
   * and possibly delete, while it is true.
   */
  private boolean BandCierre = true;
  /**
   * Holds the time of the most recent key event seen by the global key dispatcher registered in
   * jbInit.
   */
  private long valor =  System.currentTimeMillis();
  String NombreSucursal = "";
  Vector Opciones = new Vector();
  Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
  Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
  Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
  Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
  Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));  
  /**
   * These initialisers use Gt, so Gt must stay declared above them, because field initialisers run
   * in textual order.
   */
  Icon Print = new ImageIcon(getClass().getResource("/Ventas/"+Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
  /**
   * This path has no leading slash, so it resolves against this class's package; the others
   * resolve from the classpath root. If getResource returns null, the ImageIcon constructor fails
   * while the frame is being built.
   */
  Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
  Icon seriales = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));    
  private ListSelectionModel lsm = null;
  CodigoBarraTool cb = null;
  private double IVA = 0;
  /**
   * Stored in the picker and passed to the header insert. It matches the literal 8 that
   * LoadMaxFactura filters on.
   */
  private String idTipoOperacion = "8";
  private SeguridadClase s = new SeguridadClase();
  /**
   * Only set when the frame passed to the constructor is not null. After a saved close it is asked
   * to reload its list.
   */
  private ajusteExcedentesAdministrador parent = null;
  private String tipoRetencion = "";
  /**
   * True when this window inserted the current header itself, so an unsaved close or a new
   * document may delete it with ELIMINAR_DOCUMENTO.
   */
  private boolean esNuevo =false;
  private Vector idSucursalRecibe = new Vector();
  private Icon consignacion = new ImageIcon(getClass().getResource("/Meltevia/Imagenes/handshake.png"));
  
  
  
  
  public ajusteExcedentes(Frame parent,Connection conn,String IdSucursal,String Usuario,boolean esNuevo,String idOperacion) 
  {
    try {
      // A non-null parent that is not an ajusteExcedentesAdministrador throws ClassCastException
      // here. The catch at the end then skips everything else, including jbInit.
      if(parent!=null){
        this.parent = (ajusteExcedentesAdministrador)parent;
      }
      this.IdSucursal = IdSucursal; 
      this.idOperacion = idOperacion;
      this.esNuevo = esNuevo;
      IVA = Gt.IVA;
      this.Usuario = Usuario;
      this.conn = conn;
      NombreSucursal = FrameMain.NombreSucursal;
      // The warehouse combo is filled before jbInit builds the layout. CierreFactura treats index
      // 0 of this combo as no warehouse chosen.
      Gt.loadBodegasPorSucursal(this.conn, this.IdSucursal, bodega, "- Elija una Bodega -",true);
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      // An existing document is loaded before any new header is inserted. If a caller passes both
      // an id and esNuevo, the loaded date and comments stay on screen, but idOperacion switches
      // to the newly inserted header.
      if(!idOperacion.equals("")){
        LoadDatosGeneral();
      }
      if(esNuevo){
        // At this point Fecha holds the date set at the end of jbInit, or the loaded header's
        // date, and that date goes into the new header.
        this.idOperacion = Gt.insertarEncabezadoOperaciones(conn,idTipoOperacion,Fecha.getText(),IdSucursal);
      }
      // This reloads the lines for whichever idOperacion is now current. For a new header that
      // gives an empty table and a zero total.
      LoadTable();
      nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
      jLabel1.setIcon(FrameMain.layer);
      this.setIconImage(GeneralTools.iconoWifin);
      // The warehouse label and combo appear only when the database name contains "mezesa". The
      // same test makes the warehouse required on save and picks the Excel path.
      if(LogIn.getBaseDatos().indexOf("mezesa")<0){
        jLabel6.setVisible(false);
        this.bodega.setVisible(false);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Backs the table model: row i of jTable1 is element i of this list. No sorter is installed, so
   * selected row indexes can be used directly as list indexes. Only LoadTable and
   * jButton8_actionPerformed clear it.
   */
  ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
  /**
   * Column order is Codigo, Descripcion, Suc/Bod, Unidades, Lote and Fecha Vencimiento. setValueAt
   * and the preferred widths set in LoadTable rely on index 3 being units and indexes 1 and 4
   * being description and lot.
   */
  TableModel dataModel = new AbstractTableModel()
    {
      private String[] colNames = {"Codigo","Descripcion","Suc/Bod","Unidades", "Lote", "Fecha Vencimiento"};
      public int getColumnCount() { return colNames.length; }
      public int getRowCount(){return columns.size();}
      public Object getValueAt(int row, int col){ 
        beanDatos bean =  columns.get(row);
        if(col == 0){
          return bean.getIdProducto();
        } else if(col == 1){
          return bean.getNombreProducto();        
        } else if(col == 2){
          return bean.getInicialesBodega();
        } else if(col == 3){
          return bean.getUnidades();
        } else if(col == 4){
          return bean.getLote();
        } else if(col == 5){
          return bean.getFechaVencimiento();
        } else{
          return "";
        }
      } 
      public String getColumnName(int column) {return colNames[column]; }
      // The class comes from row 0's value, falling back to String when that cell is null. Because
      // getUnidades returns a Double, the units column gets the JTable's numeric editor and
      // renderer.
      public Class getColumnClass(int c) {
        if(getValueAt(0, c) == null){
          return String.class;
      } else {
          return getValueAt(0, c).getClass();
        }
      }
      public boolean isCellEditable(int row, int col)
      { if(col == 3){
          return true;
        } else {
          return false; 
        }
      }
      // Commits a units edit. Commas are stripped before parsing, and zero or negative values are
      // refused with a message. The new value is then checked against stock for that line's
      // branch, and for product type 1 also against its lot and expiry date. The line's current
      // units are added back to that stock before comparing. Example: stock 10 and 4 units now on
      // the line make 14 available, so 14 is accepted and 15 is refused with "Disponibles (14.0)".
      // Accepted values are written to the line row at once, without waiting for save.
      public void setValueAt(Object aValue, int row, int column) 
      {
        beanDatos bean = columns.get(row);
        if(column == 3){
          if(Double.parseDouble(aValue.toString().replaceAll(",", ""))<=0){
            Ap.GetMessage("El valor de las unidades no puede ser cero.", 1, "");  
            return;
          }
          JTextField Existencia = new JTextField();
          // For type 1 the stock is per lot and expiry date; other types use the helper's general
          // stock lookup, which fills the throwaway field.
          if(bean.getIdTipoProducto() == 1){ //producto
            Existencia.setText(Double.toString(Gt.getStockLoteFechaVencimiento(conn, bean.getIdProducto(), bean.getIdSucursal(), bean.getLote(), bean.getFechaVencimiento())));             
          } else {
            Gt.loadStock(conn, bean.getIdProducto(), bean.getIdSucursal(), Existencia, new JTextField(),new JTextField());
          }
          if((Double.parseDouble(Existencia.getText().replaceAll(",",""))+bean.getUnidades())<Double.parseDouble(aValue.toString().replaceAll(",", ""))){
            Ap.GetMessage("No hay suficientes existencias. Disponibles ("+(Double.parseDouble(Existencia.getText().replaceAll(",",""))+bean.getUnidades())+").", 1, "");  
            return;
          }  
        }       
        try{           
          if(column  == 3){
            bean.setUnidades(Double.parseDouble(aValue.toString().replaceAll(",", "")));  
          }          
          // Persists the line's units immediately by its transaction id; the two trailing zeros
          // are passed as they stand.
          Gt.actualizarTransaccionFactura(conn, bean.getIdTransaccion(), bean.getUnidades().toString(), 0, 0);
          fireTableRowsUpdated(row,row); 
       }catch(Exception e){
         e.printStackTrace();
       }
      }
    };
   private int ContKeys = 0;
   Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));   
   private boolean bandEditar = false;
   /**
    * Built while the fields are initialised, which happens before the constructor body runs. So it
    * receives conn as null and idOperacion as an empty string. jButton3_actionPerformed sets the
    * operation id and other values on it before each showing.
    */
   ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this, "", true, conn, "0", new JTextField("Si"), "0",idOperacion,0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText());  
  private void jbInit() throws Exception 
  {
    // The content pane uses absolute bounds, while the two panels inside it use XYLayout
    // constraints.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(900, 590));
    this.setTitle("Ajustes por Excedentes (Salidas)");
    jPanel1.setBounds(new Rectangle(5, 5, 880, 60));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout4);
    jLabel2.setText("Fecha:");
    jLabel3.setText("No.Documento:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    noDocumento.setEditable(false);
    jScrollPane1.setBounds(new Rectangle(5,70,880,305));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    idCliente.setEditable(false);
    jLabel8.setText("Producto:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProducto.setEditable(false);
    jButton2.setText("jButton2");
    jLabel9.setText("Precio ($):");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Costo.setEditable(false);
    jLabel11.setText("Unidades:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel13.setText("Descuento:");
    jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Descuento.setText("0");
    Descuento.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) 
      {
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane2.getViewport().add(comentarios, null);
    jTabbedPane1.addTab("Comentarios", jScrollPane2);
    this.getContentPane().add(btnCargarExcel, null);
    this.getContentPane().add(btnSeries, null);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel2, null);
    // Lote and Existencias are given the same position in the entry panel, and the whole panel is
    // hidden near the end of this method.
    jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));    
    jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
    jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
    jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));    
    jPanel2.add(jLabel16,       new XYConstraints(540, 10, 70,15));
    jPanel2.add(Descuento, new XYConstraints(210, 30, 40, 20));
    jPanel2.add(jLabel13, new XYConstraints(140, 35, 70, 15));
    jPanel2.add(Unidades, new XYConstraints(65, 30, 65, 20));
    jPanel2.add(jLabel11, new XYConstraints(5, 35, 60, 15));
    jPanel2.add(Costo, new XYConstraints(430, 30, 75, 20));
    jPanel2.add(jLabel9, new XYConstraints(365, 35, 60, 15));
    jPanel2.add(jButton2, new XYConstraints(495, 5, 20, 20));
    jPanel2.add(NombreProducto, new XYConstraints(135, 5, 360, 20));
    jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 65, 20));
    jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
    jPanel2.add(jCheckBox1, new XYConstraints(535, 35, 230, 15));
    jPanel1.add(jLabel6, new XYConstraints(228, 33, 50, 15));
    jPanel1.add(bodega, new XYConstraints(283, 28, 240, 20));
    jPanel1.add(totalCosto, new XYConstraints(738, 28, 100, 20));
    jPanel1.add(jLabel5, new XYConstraints(643, 33, 100, 15));
    jPanel1.add(nombreSucursalOrigen, new XYConstraints(113, 3, 515, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
    jPanel1.add(noDocumento, new XYConstraints(113, 28, 100, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 33, 90, 15));
    jPanel1.add(jLabel2, new XYConstraints(643, 8, 40, 15));
    jPanel1.add(Fecha, new XYConstraints(738, 3, 125, 20));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton8, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton4, null);
    this.getContentPane().add(jButton6, null);
    this.getContentPane().add(jButton7, null);
    CodigoProducto.setVisible(false);
    // Row selection events feed the listener registered further down.
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) 
      {
        jButton3_actionPerformed(e);
      }
    });
  
  
    Fecha.setLabelPreferedSize(new Dimension(0,0));
    Fecha.setTextFieldEditable(false);
    Fecha.setTextFont(new Font("Tahoma",Font.PLAIN,13));
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setText("Gravado:");    
    jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
    jButton3.setText("Agregar");
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setToolTipText("Agregar Producto a Factura");
    jButton3.setIcon(Add); 
    jButton4.setText("Eliminar");
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) 
      {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setToolTipText("Eliminar Producto de la Factura");
    jButton4.setIcon(Delete);
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton6_actionPerformed(e);
      }
    });
    jButton6.setText("Guardar");
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton6.setMargin(new Insets(2, 2, 2, 2));
    jButton6.setToolTipText("Cierre de Factura");
    jButton6.setIcon(Save);
    
    jButton8.setIcon(comprasrecepcion);
    jButton8.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) {
        jButton8_actionPerformed(e);
      }
    });
    jButton8.setToolTipText("Nueva Factura");
    jButton8.setText("Nueva");
    jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton8.setMargin(new Insets(2, 2, 2, 2));
    jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jCheckBox1.setText("Ingreso unitario por codigo de barra");
    jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Existencias.setEditable(false);
    Existencias.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setText("Existencias:");
    
    // Adjusting events are skipped so that only the final selection of a drag updates
    // ProductoEliminar.
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()){
          return;
        }
        lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
        } else {
          TableModel model1 = jTable1.getModel();  
          // With several rows selected, the lowest index is used.
          int selectedRow = lsm.getMinSelectionIndex();
          Object data = model1.getValueAt(selectedRow, 0);
          ProductoEliminar = data.toString();
        }
      }
    });
  
    jLabel6.setText("Bodega:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel5.setText("Total Costo: $");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalCosto.setEditable(false);
    totalCosto.setHorizontalAlignment(SwingConstants.RIGHT);
    bodega.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        bodega_actionPerformed(e);
      }
    });
    btnCargarExcel.setText(Gt.underlineString("Cargar<br>Excel", 1));
    btnCargarExcel.setBounds(new Rectangle(355, 380, 65, 70));
    btnCargarExcel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnCargarExcel.setMargin(new Insets(2, 2, 2, 2));
    btnCargarExcel.setHorizontalTextPosition(SwingConstants.CENTER);
    btnCargarExcel.setIcon(cargarExcel);
    btnCargarExcel.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnCargarExcel.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
            btnCargarExcel_actionPerformed(e);
        }
    });
    btnSeries.setText("<html><center><font>Asignar<br><u>S</u>eriales</font></center></html>");
    btnSeries.setBounds(new Rectangle(820, 380, 63, 70));
    btnSeries.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnSeries.setMargin(new Insets(2, 2, 2, 2));
    btnSeries.setHorizontalTextPosition(SwingConstants.CENTER);
    btnSeries.setIcon(seriales);
    btnSeries.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnSeries.setMnemonic('S');
    btnSeries.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnSeries_actionPerformed(e);
        }
    });
    jTabbedPane1.setBounds(new Rectangle(5, 455, 880, 100));
    jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jLabel1.setText("jLabel1");
    jLabel1.setBounds(new Rectangle(425, 380, 390, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabel4.setText("Sucursal Origen:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursalOrigen.setEditable(false);
    nombreSucursalOrigen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setText("Imprimir");
    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setMargin(new Insets(1, 2, 1, 2));
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton7.setToolTipText("Orden de Envio");
    jButton7.setIcon(despachos);
    jButton7.setEnabled(false);
    jButton7.setBounds(new Rectangle(285, 380, 65, 70));
    jButton7.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton7_actionPerformed(e);
        }
    });
    // This listener is registered on the global focus manager, so it sees key events from every
    // window until this window is closed. It only records the time of the last key and returns false so
    // normal dispatch continues.
    final KeyEventDispatcher dispatcher =
        new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                int KeyCode = e.getKeyCode();
                if((System.currentTimeMillis()-valor)>500){
                }
                valor  = System.currentTimeMillis();
                
                return false;
            }
        };
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // windowClosed fires only after the frame is disposed, which happens when
        // this_windowClosing leaves DISPOSE_ON_CLOSE set. A cancelled close keeps the frame and
        // the dispatcher registered.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
      }
    });
    Gravado.addItem("Si");
    Gravado.addItem("No");
    // The single-product entry panel never becomes visible; lines are added through the picker
    // dialog and the import buttons instead.
    jPanel2.setVisible(false);
    jButton8.setText(Gt.underlineString("Nuevo<br>Ajuste", 1)); 
    jButton8.setMnemonic('N');
    jButton8.setBounds(new Rectangle(5, 380, 65, 70));
    jButton3.setText(Gt.underlineString("Agregar<br>Product.", 1)); 
    jButton3.setMnemonic('A');
    jButton3.setBounds(new Rectangle(75, 380, 65, 70));
    jButton4.setText(Gt.underlineString("Borrar<br>Product.", 1)); 
    jButton4.setMnemonic('B');
    jButton4.setBounds(new Rectangle(145, 380, 65, 70));
    jButton6.setText(Gt.underlineString("Guardar<br>Ajuste", 1)); 
    jButton6.setMnemonic('G');
    jButton7.setText(Gt.underlineString("Imprimir<br>Ajuste", 1)); 
    jButton7.setMnemonic('I');    
    jButton6.setBounds(new Rectangle(215, 380, 65, 70));
    // The date the helper returns is set last, and the constructor then uses it for a new header's
    // date.
    Fecha.setText(Gt.ObtenerFecha(0,conn));
  }
  
  /**
   * Rebuilds the table and the cost total from the database for the current idOperacion. The inner
   * joins to far_productos and far_sucursales leave out any line whose product or branch row is
   * missing. A failed query is printed, and whatever rows were read before the failure are still
   * shown and totalled.
   */
  public void LoadTable() 
  {    
    try {
      columns.clear();
      try {
       String sql = "select suc.inicial, a.id_sucursal, a.id_transaccion,a.presentacion,a.unidades_vendidas,"+
       "       a.descripcion,a.descuento,prod.id_tipo_producto,"+
       "       a.precio_promedio,a.precio_promedio_retaceo,a.precio_venta, a.lote, a.fecha_vencimiento, a.codigo_equivalente, a.correlativo,"+
       "        a.iva,a.id_producto_familia, a.id_producto,a.ID_SUCURSAL from far_operaciones_detalle a, far_productos prod, far_sucursales suc "+
       " where a.id_producto = prod.id_producto and "+
       "   a.id_sucursal = suc.id_sucursal and "+
       "   a.id_operacion= ?";
       PreparedStatement stmt = conn.prepareStatement(sql);
       stmt.setString(1, idOperacion);
       ResultSet rs=stmt.executeQuery(); 
       while (rs.next()) {
         beanDatos bean = new beanDatos();
         // getDouble returns 0 for SQL NULL, so missing units or costs count as zero in the total.
         bean.setUnidades(rs.getDouble("unidades_vendidas"));
         bean.setNombreProducto(rs.getString("descripcion"));
         // A line's cost is the average price plus its retaceo average. For example, 1.20 plus
         // 0.30 gives 1.50 per unit.
         bean.setCosto(rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo"));
         bean.setCorrelativo(rs.getLong("correlativo"));
         bean.setIdTransaccion(rs.getString("id_transaccion"));
         bean.setIdProducto(rs.getString("id_producto"));
         bean.setLote(rs.getString("lote"));
         bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
         bean.setIdTipoProducto(rs.getInt("id_tipo_producto"));
         bean.setIdSucursal(rs.getString("id_sucursal"));
         bean.setInicialesBodega(rs.getString("inicial"));
         columns.add(bean);
        }
        rs.close();
        stmt.close();  
      } catch(Exception e) {    
        System.out.println(e);
      }
      // Setting the model rebuilds the table columns, so the preferred widths must be applied
      // after this call each time.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);        
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);        
      jTable1.setRowHeight(20);   
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      double costo = 0;
      // The total adds each line's cost times its units.
      for(beanDatos bean:columns){
        // Example: lines with cost 1.50 × 4 units and 2.25 × 2 units give 6.0 + 4.5 = 10.5.
        costo +=bean.getCosto()*bean.getUnidades();
      }
      totalCosto.setText(GeneralTools.FormatValue("#.##", costo));
    } catch(Exception e) {    
        System.out.println(e);
    }
  }  
  /**
   * Clears the hidden single-product entry fields and the lot list; it does not touch the table or
   * the document header.
   */
  private void LimpiarCampos( ) 
  {
    CodigoProducto.setText("");
    CodigoBarra.setText("");
    NombreProducto.setText("");
    Costo.setText("");
    Unidades.setText(""); 
    Lote.removeAllItems();
  }
  private void jButton4_actionPerformed(ActionEvent e) {
    // A getSelectedRow of -1 means nothing is selected; the user is asked to pick a row first.
    if(jTable1.getSelectedRow()<0){
      Ap.getMensajeError("Debe de seleccionar un registro.");
      return;
    }
    if(Ap.getMensajePregunta("Esta seguro de eliminar el registro?")){
      // The selected row index is used directly as the index into columns.
      beanDatos bean = columns.get(jTable1.getSelectedRow());
      EliminarProducto(bean);
      jTable1.clearSelection();
    }
  }
  /**
   * Removes one line through VENTAS_BORRAR_LINEA, identified by operation, transaction id and line
   * number, then reloads. idOperacion must parse as a long. A NumberFormatException is not caught
   * by the SQLException handler, so it leaves the method before the reload.
   */
  private void EliminarProducto(beanDatos bean) {
    try {
      CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
       cs.setLong(1,Long.parseLong(idOperacion));
       cs.setString(2,bean.getIdTransaccion());
       cs.setLong(3,bean.getCorrelativo());
       cs.execute();
       cs.close();    
      } catch(SQLException e) {  
        System.out.println(e);
      }
      LoadTable();
      LimpiarCampos();
  }
  
  /**
   * Saves the header and locks the window. The checks run in this order: a date is required, the
   * date must not be blocked by the helper, and on "mezesa" databases a warehouse must be chosen.
   * Any failed check returns with the document still unsaved.
   */
  private void CierreFactura() 
  {
    CallableStatement cs=null;
    try {
      // Finishes a units edit still in progress so it passes through setValueAt before the header
      // is saved. When no cell is being edited, getCellEditor returns null, and the resulting
      // exception is ignored.
      jTable1.getCellEditor().stopCellEditing();
    } catch(Exception e) {}
    if(Fecha.getText().length()==0){
      Ap.GetMessage("Debe de Seleccionar la fecha del documento.",3,"Mensaje");
      return;
    }
    if(Gt.esFechaBloqueada(conn,Fecha.getText())){
      return;
    }
    if(LogIn.getBaseDatos().indexOf("mezesa")>=0){
      if(bodega.getSelectedIndex()==0){
        Ap.getMensajeError("Debe de seleccionar la bodega.");
        return;
      }
    }
    String sqlEncabezado = "";
    try {
       String noOrden = noDocumento.getText();
       // New documents get the next number at save time; reopened ones keep the number already on
       // screen.
       if(esNuevo){
         noOrden = LoadMaxFactura();
       }
       // The stored id_sucursal_recibe is 1 only when the row's type is 755, otherwise 0. Totals,
       // retention and payment fields are reset to fixed values, and the IVA value is concatenated
       // into the text.
       sqlEncabezado="UPDATE far_operaciones sET FECHA_OPERACION = ?, FECHA_CONTABLE = ?,  ID_SUCURSAL_RECIBE = CASE "+
       " WHEN ID_TIPO_OPERACION = 755 THEN 1  ELSE 0  END, ID_CLIENTE= 0,"+
       "DIAS_CREDITO = 0,FECHA_ENTREGA = '' ,ESTADO = 'A' ,COMENTARIOS = ? , NUM_DOCUMENTO = ?, "+
       "hora_operacion= ?, id_vendedor = ?, "+
       "ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP, TOTAL_CON_IVA = 0,"+
       "RETENCION = 0,ID_FORMA_PAGO = 1, "+
       " ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',"+
       "total_gravado = 0,"+
       "total_exento = 0,"+
       "iva = "+IVA+","+
       "NO_ORDEN_COMPRA = '0',"+
       "ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = ?";
       System.out.println(sqlEncabezado);
       PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
       stmt.setString(1, Fecha.getText());
       stmt.setString(2, Fecha.getText());
       stmt.setString(3, comentarios.getText());
       stmt.setString(4, noOrden);
       // Drops the first ten characters of the helper's date-time text, leaving the time part when
       // the date takes ten characters.
       stmt.setString(5, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
       stmt.setString(6, String.valueOf(FrameMain.idUsuario));
       stmt.setString(7, Usuario);
       stmt.setString(8, idOperacion);
       stmt.executeUpdate();
       noDocumento.setText(noOrden);
       stmt.close();
       // Once saved, closing no longer warns or deletes. Adding, deleting and saving are disabled
       // and printing is enabled. If the update throws, the message is shown and none of these
       // flags change.
       BandCierre = false;
       this.bandEditar = false;
       this.esNuevo = true;
       jButton6.setEnabled(false);
       jButton3.setEnabled(false);
       jButton4.setEnabled(false);
       jButton2.setEnabled(false);       
       jButton7.setEnabled(true);
       BandCierre = false;
    } catch(Exception e) {
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    }        
  }  
  
  private void jButton6_actionPerformed(ActionEvent e) {
    CierreFactura();
  }
  /**
   * Returns one more than the highest NUM_DOCUMENTO of type 8 for the session's branch, comparing
   * the numbers as unsigned integers. It uses FrameMain.IdSucursal, not the branch passed to this
   * window. Example: existing numbers "7" and "12" give "13". No existing documents give NULL,
   * which becomes "1". If the query fails, the result is "0".
   */
  private String LoadMaxFactura() {
    try {
     String sql ="";
     sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = ? AND ID_TIPO_OPERACION = 8 ";
     PreparedStatement stmt = conn.prepareStatement(sql);
     stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
     System.out.println(sql);
     String MaxId = "";
     ResultSet rs=stmt.executeQuery(); 
       while (rs.next()) {
         MaxId = rs.getString("max");
       }
       if(MaxId==null){
         MaxId = "1";
       }
       if(MaxId.equals("0")){
         MaxId = "1";
       }
       rs.close();
       stmt.close();
       return MaxId;
       } catch(Exception e) {    
         System.out.println(e);
       }
       return "0";
    }
  /**
   * Prints the current document through the "ajustesExcedentes" report, passing its operation id.
   * The button is enabled only after a successful save.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
    try {
      Map map = new HashMap();      
      String facturas = "";
      map.put("IdOperacion",idOperacion);
      ReportManager rp = new ReportManager();
      rp.ExecuteReport("ajustesExcedentes", "Vista", map,conn,0,new Vector());
      System.out.println("Paso 5.1");
    } catch(Exception e1) {
      System.out.println(e1);
    }
  }
  private void jButton8_actionPerformed(ActionEvent e) {
    // An unsaved new document is deleted first, asking as closing does.
    if(BandCierre && esNuevo){
      if(!Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema"))
        return;
      eliminarDocumento();
    }
    LimpiarCampos();
    // The list is emptied before the new header exists, and LoadTable below then loads the new,
    // empty document.
    this.columns.clear();
    this.idCliente.setText("");
    this.noDocumento.setText("");
    Fecha.setText(Gt.ObtenerFecha(0, conn));
    idBanco.setText("0");
    numReferencia.setText("");
    titularReferencia.setText("");
    this.BandCierre = true;
    jButton6.setEnabled(true);
    jButton3.setEnabled(true);
    jButton4.setEnabled(true);
    jButton2.setEnabled(true);
    jButton7.setEnabled(false);
    // A new header is inserted at once, so lines can attach to an id_operacion before saving. The
    // previous one, unless new and unsaved, is left as it was. esNuevo is set so an unsaved close
    // deletes this header.
    this.idOperacion = Gt.insertarEncabezadoOperaciones(conn, idTipoOperacion, Fecha.getText(), IdSucursal);
    this.LoadTable();
    this.esNuevo = true;
  }
  /**
   * A close is cancelled only when there are unsaved changes and the user declines to leave. The
   * close operation set here takes effect for this same close, because JFrame acts on it after the
   * listeners have run. Leaving unsaved deletes the header only when this window created it. After
   * a save, closing refreshes the parent list instead.
   */
  private void this_windowClosing(WindowEvent e) {      
     try {
    if(BandCierre){
      if(Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")){
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if(esNuevo){
          eliminarDocumento();
        }
      } else {
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      }
    } 
    else {
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      try {
        if(parent!=null){
          parent.LoadTable();
        }
      } catch(Exception e1) {
        System.out.println(e1);
      }
    }
    } catch(Exception e1) {
      System.out.println(e1);
    }    
  } 
  
  /**
   * Shows the product picker repeatedly for as long as it leaves volverCargar at "Si", and setting
   * it first forces at least one pass. Each pass clears the picker's fields and passes in the
   * current line count and the operation and price flags. It relies on setVisible blocking until
   * the picker closes, as a modal dialog does, and then reloads the table so new lines appear.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    lps.volverCargar.setText("Si");
    while(lps.volverCargar.getText().equals("Si")){
      lps.PrecioVentaIvaHidden.setText("");
      lps.PrecioVentaIva2.setText("");
      lps.PrecioVentaIva3.setText("");
      lps.PrecioVentaIva4.setText("");
      lps.PrecioVentaIva5.setText("");
      lps.Descripcion.setText("");
      lps.idFamilia.setText("");
      lps.lote.removeAllItems();
      lps.Existencia.setText("");
      lps.EsServicio.setText("");
      lps.Descripcion.setText("");
      lps.reservadas.setText("");
      lps.idProducto.setText("");
      lps.Cantidad.setText("");
      lps.idOperacion="";
      lps.cantidadItems = this.columns.size();
      lps.mostrarPrecio1=mostrarPrecio1.getText();
      lps.mostrarPrecio2=mostrarPrecio2.getText();
      lps.mostrarPrecio3=mostrarPrecio3.getText();
      lps.mostrarPrecio4=mostrarPrecio4.getText();
      lps.mostrarPrecio5=mostrarPrecio5.getText();
      
      lps.idOperacion = idOperacion;
      lps.idCliente = "0";
      lps.idTipoOperacion = "8";
      lps.idProducto.grabFocus();
      lps.setVisible(true);
      LoadTable();
    }
  } 
  
  
  
  /**
   * Loads the header's id, date, number, IVA and comments. The IVA read here replaces the global
   * value and is later written back by CierreFactura. If no row matches, the fields keep their
   * defaults, and the line table is then loaded.
   */
  private void LoadDatosGeneral() {
    try {
      String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva, a.comentarios from far_operaciones a where a.id_operacion= ?"; 
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, idOperacion);
      ResultSet rs=stmt.executeQuery(); 
      while (rs.next()) {
        idOperacion = rs.getString("id_operacion");
        Fecha.setText(rs.getString("fecha_operacion"));
        noDocumento.setText(rs.getString("num_documento"));
        IVA = rs.getDouble("iva");
        comentarios.setText(rs.getString("comentarios"));
        
      }
      rs.close();
      stmt.close();
      LoadTable();
    } catch(Exception e) {
      System.out.println(e);
    }
  }
  
  /**
   * Deletes the whole current document through ELIMINAR_DOCUMENTO. A failure is only printed, so
   * callers continue as if it had succeeded.
   */
  private void eliminarDocumento() {
      try {
        CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
        cs.setString(1,idOperacion);
        cs.execute();
        cs.close();
        
      } catch(SQLException e) {
        System.out.println(e);
      }
  }
  /**
   * On "mezesa" databases, a chosen .xls file is imported directly into the current document;
   * cancelling the chooser does nothing. On other databases, a separate import window gets the
   * connection, this frame, the branch and the operation id.
   */
  private void btnCargarExcel_actionPerformed(ActionEvent e) {
      
      if (LogIn.getBaseDatos().indexOf("mezesa")>=0 ){
        try
        {
          JFileChooser jfc=new JFileChooser();
          if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
          File f=jfc.getSelectedFile();
          
          byte[] ByteImagen= new byte[127];
          String RealPath = "";
          if(f!=null){
              RealPath = f.getAbsolutePath();
              FileInputStream RealFile = new FileInputStream(f);
              InputStream is = new FileInputStream(f);
              is.read(ByteImagen);
              RealPath = f.getAbsolutePath();
              is.close();
              RealFile.close();
            System.out.println(f.getAbsolutePath()); 
            cargarExcel(f);                  
          }
        }
        catch(Exception e1)
        {
          System.out.println(e1);
        }       
      } else {
          ajusteExcedentesImportar aei = new ajusteExcedentesImportar(conn, this, IdSucursal, idOperacion);
          aei.setVisible(true);
      }
  }
    
  /**
   * Reads the first sheet from row 0, so a header row would also be treated as data. The loop has
   * no end test of its own. It stops when a row read throws, for example at the first missing row
   * past the end or a row with no product cell, and shows that exception's text even then. Lines
   * inserted before the stop remain. Product ids stored as numeric cells are truncated to whole
   * numbers, so 1234.0 becomes "1234".
   */
  private void cargarExcel(File f) {
      
      try{
          POIFSFileSystem poiStream = new POIFSFileSystem(new FileInputStream(f));
          HSSFWorkbook wb = new HSSFWorkbook(poiStream);
          HSSFSheet sheet = wb.getSheetAt(0);
          HSSFRow row = null;
          String idProducto="";
          String idFamilia="";
          double costo = 0;
          row = sheet.getRow(0);
          HSSFCell cell = null;
          HSSFCell cellFormula = null;
          double cantidad=0;
          String nombreProducto = "";
          int cont = 0;
          // Line numbers continue after the rows already shown. With 3 existing lines, the
          // imported ones get 4, 5 and so on, and codes that are skipped still use up a number.
          int contador = jTable1.getModel().getRowCount()+1;
          while(true){
              row = sheet.getRow(cont);
              // Without "mezesa", the columns are code, name, cost and quantity (0 to 3). With it,
              // the code is in column 5 and the quantity in column 6, while the name comes from
              // far_productos and the cost is the warehouse's average price.
              if (LogIn.getBaseDatos().indexOf("mezesa")<0){                  
                  try{
                      if (row.getCell(0).getCellType()==HSSFCell.CELL_TYPE_NUMERIC)
                      {
                        idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());    
                      } else
                      {
                        idProducto = row.getCell(0).getRichStringCellValue().toString();
                      }
                      nombreProducto = myNvl(row.getCell(1)).getRichStringCellValue().toString();
                      costo = myNvl(row.getCell(2)).getNumericCellValue();
                      cantidad = myNvl(row.getCell(3)).getNumericCellValue();
                      idFamilia = loadFamilia(idProducto);
                      // Codes with no product family, including unknown codes, are skipped with a
                      // console note and are not inserted.
                      if(idFamilia!=null&&!idFamilia.equals("")){
                          // gravada holds quantity times cost rounded to two places. For example,
                          // 4 units at 1.25 give 5.0. The cost itself goes into
                          // PRECIO_VENTA_ORIGEN, and the line's branch is the selected warehouse.
                          String sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN)values(?,?,?,"+contador+",'',0,0,0,"+cantidad+",0,"+Gt.round(cantidad*costo, 2)+",?,'',?,?,"+Gt.IVA+",'',"+costo+")";
                          PreparedStatement stmt = conn.prepareStatement(sql);
                          stmt.setString(1, idOperacion);
                          stmt.setString(2, String.valueOf(((beansSucursales)bodega.getSelectedItem()).getId()));
                          stmt.setString(3, idProducto);
                          stmt.setString(4, String.valueOf(FrameMain.idUsuario));
                          stmt.setString(5, nombreProducto);
                          stmt.setString(6, idFamilia);
                          stmt.executeUpdate();
                          stmt.close();
                      } else {
                          System.out.println("No existe Codigo: "+idProducto+"  fila:"+cont);
                      }
                      cont++;
                      contador++;
                  }catch(Exception e1){
                      Ap.GetMessage(e1.toString(),1, "");
                      break;
                  }
              }
              else 
              {
                  try
                  {
                    if (row.getCell(5).getCellType()==HSSFCell.CELL_TYPE_NUMERIC)
                    {
                      idProducto = Long.toString(new Double(row.getCell(5).getNumericCellValue()).longValue());    
                    } else
                    {
                      idProducto = row.getCell(5).getRichStringCellValue().toString();
                    }
                    nombreProducto = loadNombreProducto(idProducto);
                    costo = Gt.obtenerPrecioPromedio(conn, ((beansSucursales)bodega.getSelectedItem()).getId(), idProducto);
                    cantidad = myNvl(row.getCell(6)).getNumericCellValue();
                    idFamilia = loadFamilia(idProducto);
                    if(idFamilia!=null&&!idFamilia.equals("")){
                        String sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN)values(?,?,?,"+contador+",'',0,0,0,"+cantidad+",0,"+Gt.round(cantidad*costo, 2)+",?,'',?,?,"+Gt.IVA+",'',"+costo+")";                    
                        PreparedStatement stmt = conn.prepareStatement(sql);
                        stmt.setString(1, idOperacion);
                        stmt.setString(2, String.valueOf(((beansSucursales)bodega.getSelectedItem()).getId()));
                        stmt.setString(3, idProducto);
                        stmt.setString(4, String.valueOf(FrameMain.idUsuario));
                        stmt.setString(5, nombreProducto);
                        stmt.setString(6, idFamilia);
                        stmt.executeUpdate();
                        stmt.close();
                    } else {
                        System.out.println("No existe Codigo: "+idProducto+"  fila:"+cont);
                    }
                    cont++;
                    contador++;
                    
                  }catch(Exception e1){
                      Ap.GetMessage(e1.toString(),1, "");
                      break;
                  }
              }
          }
          LoadTable();                 
      }catch(Exception e){
          Ap.GetMessage(e.toString(),1, "");
      }
  }
  /**
   * Returns the product's family id, an empty string when the product does not exist, or null when
   * the column is NULL. cargarExcel treats both empty and null as unknown.
   */
  private String loadFamilia(String id){
      String sql = "select id_producto_familia from far_productos where id_producto = ?";
      String idFamilia = "";
      try{
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, id);
          ResultSet rs=stmt.executeQuery(); 
          while (rs.next()) {
            idFamilia = rs.getString("id_producto_familia");
          }
          rs.close();
          stmt.close();
      }catch(Exception e){
          e.printStackTrace();
      }
      return idFamilia;
  }
  /**
   * Returns the product's name, or an empty string when no product has that id or the query fails.
   */
  private String loadNombreProducto(String idProducto){
      String sql = "select NOMBRE_PRODUCTO from far_productos where id_producto = ?";
      String nombreProducto = "";
      try{
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, idProducto);
          ResultSet rs=stmt.executeQuery(); 
          while (rs.next()) {
            nombreProducto = rs.getString("NOMBRE_PRODUCTO");
          }
          rs.close();
          stmt.close();
      }catch(Exception e){
          e.printStackTrace();
      }
      return nombreProducto;      
  }
  /**
   * Replaces a missing cell with a new blank one from a throwaway workbook, so numeric reads
   * return 0 and text reads return an empty string instead of failing on null.
   */
  private static HSSFCell myNvl(HSSFCell celda)
  {
    HSSFCell cell = celda;
    if (cell==null)
    {
      cell = new HSSFWorkbook().createSheet().createRow(0).createCell((short)0);
    }
    return cell;
  }


  private void btnCargarConsiganacion_actionPerformed(ActionEvent e) {
  }
  /**
   * Acts only when permission option "23" is granted to this user. With the warranty module on,
   * warranties are first registered for the whole document, and a failure there shows the error
   * and stops before the serials screen opens.
   */
  private void btnSeries_actionPerformed(ActionEvent e) {
    if(s.ValidarOpcion("23", Usuario, conn,true,false)){      
      try {
        if(FrameMain.permisoModulos.isModuloGarantias()){
          CallableStatement cs1 = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS(?)}");
          cs1.setString(1,idOperacion);
          cs1.execute();
          cs1.close();
        }
      } catch(Exception e1) {
        Ap.GetMessage(e1.toString() , 1,"");
        return;
      }
      despachosPantalla dpc = new despachosPantalla(null,conn,idOperacion);
      dpc.setVisible(true);
    }
  }

  private void bodega_actionPerformed(ActionEvent e) {
  }
  /**
   * Holds one document line as shown in the table. Transaction id and line number identify the row
   * for updates and deletion; branch, lot and expiry date drive the stock check; the branch
   * initial fills the Suc/Bod column. Numeric fields are boxed, and LoadTable always fills them
   * from getDouble, getLong and getInt, so they are not null there.
   */
  private class beanDatos {
    private String idProducto;
    private String nombreProducto;
    private String Lote;
    private String fechaVencimiento;
    private Double unidades;
    private String idTransaccion;
    private Long correlativo;
    private Double costo;
    private Integer idTipoProducto;
    private String idSucursal;
    private String inicialesBodega;
    public beanDatos() {
    }

    public String getIdProducto() {
      return idProducto;
    }

    public void setIdProducto(String idProducto) {
      this.idProducto = idProducto;
    }

    public String getNombreProducto() {
      return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
      this.nombreProducto = nombreProducto;
    }

    public String getLote() {
      return Lote;
    }

    public void setLote(String Lote) {
      this.Lote = Lote;
    }

    public String getFechaVencimiento() {
      return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
      this.fechaVencimiento = fechaVencimiento;
    }

    public Double getUnidades() {
      return unidades;
    }

    public void setUnidades(Double unidades) {
      this.unidades = unidades;
    }

    public String getIdTransaccion() {
      return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
      this.idTransaccion = idTransaccion;
    }

    public Long getCorrelativo() {
      return correlativo;
    }

    public void setCorrelativo(Long correlativo) {
      this.correlativo = correlativo;
    }

    public Double getCosto() {
      return costo;
    }

    public void setCosto(Double costo) {
      this.costo = costo;
    }

    public Integer getIdTipoProducto() {
      return idTipoProducto;
    }

    public void setIdTipoProducto(Integer idTipoProducto) {
      this.idTipoProducto = idTipoProducto;
    }

    public String getIdSucursal() {
      return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
      this.idSucursal = idSucursal;
    }

    public String getInicialesBodega() {
      return inicialesBodega;
    }

    public void setInicialesBodega(String inicialesBodega) {
      this.inicialesBodega = inicialesBodega;
    }
  }
  
  
  
  
  
}
