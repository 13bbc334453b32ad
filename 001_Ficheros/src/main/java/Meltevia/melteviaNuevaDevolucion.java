/*
 * Swing window that edits one operation stored as a header row in far_operaciones and item rows in
 * far_operaciones_detalle, both keyed by idOperacion. When opened as new, the constructor inserts
 * a placeholder header at once, so each later step (adding products through the import or
 * quotation dialogs, changing the general discount, deleting a row) writes straight to the
 * database and then calls LoadTable to re-read the items and recompute the totals. CierreFactura
 * checks the form, then in one transaction rewrites the header with client, seller, totals and
 * document number and runs the item and delivery stored procedures, after which the print buttons
 * are enabled. BandCierre and esNuevo together decide whether leaving the window or starting
 * another document deletes the unsaved operation or only its items.
 */
package Meltevia;

import Consultas.consultaPreciosExistencias;

import Cotizaciones.cotizacionesCargaVenta;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameInicial;
import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSalidaFacturaGranContribuyente;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import Ventas.HistorialVentaCliente;
import Ventas.SalidaFacturaImportarMeltevia;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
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

/**
 * Most state lives in text fields, some of them never shown, and in parallel Vectors. idOperacion
 * is the key for every query and stored procedure call, and insertarEncabezado replaces it, so no
 * code may cache it across a new document.
 */
public class melteviaNuevaDevolucion extends JFrame {

  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField nombreCliente = new JTextField();
  private JTextField noDocumento = new JTextField();
  private JButton jButton1 = new JButton();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JTextField VentasGrabadas = new JTextField();
  private JTextField Total = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Branch id, concatenated unquoted into the header insert and into the filter of LoadMaxFactura,
   * so it must hold a numeric value.
   */
  private String IdSucursal = "";
  /** Objeto para la conexion a la base de datos */
  private Connection conn = null;
  /**
   * Hidden client id filled by the client dialogs or the register lookup. The value "1" is treated
   * as the generic client: it makes the name editable, and CierreFactura refuses to close with it.
   */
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
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  /**
   * Set by the table selection listener to column 0 of the selected row, which is the units cell.
   */
  private String ProductoEliminar = "";
  /**
   * Operation key: taken from idPedido in the constructor, then replaced by a fresh id in
   * insertarEncabezado for new documents.
   */
  private String idOperacion = "";
  private String Usuario = "";
  /**
   * True while the current document has unsaved changes. CierreFactura sets it false,
   * nuevoDocumento sets it true again, and this_windowClosing reads it to decide whether closing
   * discards data.
   */
  public boolean BandCierre = true;
  private long valor = System.currentTimeMillis();
  private JTextField Municipio = new JTextField();
  private JTextField Departamento = new JTextField();
  private JTextArea Comentario = new JTextArea();
  String NombreSucursal = "";
  Vector Opciones = new Vector();
  Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
  Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
  Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
  Icon historia = new ImageIcon(getClass().getResource("/Ventas/Imagenes/history.png"));
  Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
  Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
  Icon Print = new ImageIcon(getClass().getResource("/Ventas/"+Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
  Icon cotizacion = new ImageIcon(getClass().getResource("/Cotizaciones/Imagenes/workplace.png"));
  Icon consultaPrecios = new ImageIcon(getClass().getResource("/Ventas/Imagenes/product2.png"));
  Icon abrirCaja = new ImageIcon(getClass().getResource("/Ventas/Imagenes/cashier.png"));
  private ListSelectionModel lsm = null;
  /**
   * Flag field reset to "N" before each barcode lookup and tested for "S" afterwards; the lookup
   * is given no reference to it here, so only a shared reference can set it.
   */
  private JTextField Encontrado = new JTextField();
  CodigoBarraTool cb = null;
  /**
   * Together with nombreVendedorBusqueda, a pair of parallel lists filled by LoadVendedores: index
   * i in both refers to the same user. Index 0 holds an empty id and an empty name, and ids are
   * stored lowercased.
   */
  private Vector idVendedorBusqueda = new Vector();
  private Vector nombreVendedorBusqueda = new Vector();
  private JTextField clienteGranContribuyente = new JTextField();
  private String granContribuyente = "";
  private Vector idFormaPago = new Vector();
  /**
   * Bank id concatenated unquoted into the header update, so it must stay numeric; "0" is the
   * value restored for each new document.
   */
  private JTextField idBanco = new JTextField("0");
  private JTextField numReferencia=new JTextField("");
  private JTextField titularReferencia=new JTextField("");
  /**
   * Starts from Gt.IVA and is overwritten with the stored rate by LoadDatosGeneral;
   * insertarEncabezado writes it into the new header, while LoadTable and CierreFactura use Gt.IVA
   * directly.
   */
  private double IVA = 0.00;
  private String idTipoOperacion = "";
  /**
   * Filled by LoadTipoDocumentos at the same position as impresionTipoDocumentoBlob and
   * impresorTipoDocumento, so jButton7 finds the layout and printer by the index of "101" here.
   */
  private Vector idTipoDocumento = new Vector();
  private Vector impresionTipoDocumentoBlob = new Vector();
  private Vector impresionTipoDocumentoString = new Vector();
  private Vector correlativoTipoDocumento = new Vector();
  private Vector cantidadProductosTipoDocumento = new Vector();
  private Vector impresorTipoDocumento = new Vector();
  private String idPedido = "";
  private SeguridadClase s  = new SeguridadClase();
  private melteviaAdministrador parentMeltevia = null;
  /**
   * Set to "1" by every LoadTable call and concatenated into the header update by CierreFactura.
   */
  private String tipoRetencion = "";
  private Vector recargoFormaPago = new Vector();
  private Vector datosBancoFormaPago = new Vector();
  /**
   * True for a document created by this window. It decides whether a close or a new document
   * deletes the whole operation or only its items, and CierreFactura draws a new document number
   * only when it is true.
   */
  private boolean esNuevo = false;
  /**
   * Credit limit and days are received from the client dialogs and from LoadDatosGeneral; they
   * start as "0.0" and "0" so they hold numeric text before a client is chosen.
   */
  private JTextField clienteLimiteCredito = new JTextField("0.0");
  private JTextField clienteDiasCredito = new JTextField("0");
  private JTextField noRegistroCliente = new JTextField();
  private JTextField idVendedor = new JTextField();
  private JTextField nombreVendedor = new JTextField();
  /**
   * True only while the constructor runs; it is set false as the last step of construction.
   */
  private boolean bandInicio = true;
  private JButton jButton11 = new JButton();

  /**
   * The Frame argument must be a melteviaAdministrador or null. Any exception during setup,
   * including a failed cast, is caught below and only printed, so the rest of the setup is
   * skipped.
   */
  public melteviaNuevaDevolucion(Frame parentMeltevia, Connection conn,
                                  String IdSucursal, String Usuario, String NombreSucursal, Vector Opciones, String granContribuyente, String idTipoOperacion, String titulo, String idPedido, boolean esNuevo) {
    try {
      
      if (parentMeltevia != null) {
        this.parentMeltevia = (melteviaAdministrador)parentMeltevia;        
      }
      // conn and the other fields are assigned before LoadVendedores, LoadTipoDocumentos and
      // jbInit, because all three query through conn (jbInit sets Fecha from the server date).
      this.IdSucursal = IdSucursal;
      this.esNuevo = esNuevo;
      idOperacion=idPedido;      
      this.IVA = Gt.IVA;
      this.idTipoOperacion = idTipoOperacion;
      this.Usuario = Usuario;
      this.granContribuyente = granContribuyente;
      this.conn = conn;
      this.NombreSucursal = FrameMain.NombreSucursal;
      LoadVendedores();
      LoadTipoDocumentos();
      // jLabel19 is declared after the methods, but field initializers run before the constructor
      // body, so it already exists here.
      jLabel19.setIcon(FrameMain.layer);
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      this.setTitle(titulo);     
      // A non-empty idPedido means an existing operation: LoadDatosGeneral fills the header fields
      // and loads its items. An empty one shows an empty table and puts focus on the client name.
      if (!idPedido.equals("")) {        
        LoadDatosGeneral(); 
      }else{
        LoadTable(columns);
        nombreCliente.grabFocus();
      }
      
      System.out.println(FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)));
      
      // The seller mode comes from vendedorEnFactura at the position of the current branch in
      // idCambioSucursal. Mode "2" prefills the logged-in user as seller and finds the name by
      // exact, case-sensitive comparison with the lowercased ids from LoadVendedores; other modes
      // start with no seller.
      if(esNuevo==true){
        if(FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2")){          
          idVendedor.setText(Usuario);          
          for(int i=0;i<idVendedorBusqueda.size();i++){
            if(idVendedor.getText().equals(idVendedorBusqueda.elementAt(i))){
              nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).toString());
              break;
            }            
          }
        }else{
          idVendedor.setText("");
          nombreVendedor.setText("");
        }                
      }
      // A new document gets its placeholder header now, and insertarEncabezado replaces
      // idOperacion with the new key, so all item writes from here on go to that row.
      if(esNuevo){
        insertarEncabezado();
      }
      bandInicio=false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Flat table storage: each row takes 12 consecutive cells, so row r, column c sits at r*12 + c;
   * for example row 2, column 3 is element 27. A partial row would be dropped by the row count,
   * because that count uses integer division.
   */
  Vector columns = new Vector();
 /**
  * Header names for the 12 columns, rebuilt by LoadTable in the same order the cells are added.
  */
 Vector Nombrecolumns = new Vector();
 /**
  * Read-only view over columns. getColumnClass reads the cell in row 0, so it can only answer
  * while the table holds at least one row.
  */
 TableModel dataModel = new AbstractTableModel() {
   public int getColumnCount() { return 12; }
   public int getRowCount() { return columns.size() / 12; }
   public Object getValueAt(int row, int col) {
          return columns.elementAt(row*12 + col);
   }
   public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
   public Class getColumnClass(int c) {return getValueAt(0, c).getClass(); }
   public boolean isCellEditable(int row, int col) {return false; }
   public void setValueAt(Object aValue, int row, int column) {
    // The index uses the table's column count rather than 12; the two agree only while jTable1
    // uses this model with all 12 columns.
    columns.setElementAt(aValue, row*jTable1.getColumnCount() + column);
    fireTableCellUpdated(row, column);
  }
 };
 private JTextField DescuentoFactura = new JTextField();
 private JLabel jLabel15 = new JLabel();
 private int ContKeys = 0;
 private JLabel jLabel16 = new JLabel();
 private JTextField VentasExentas = new JTextField();
 private JLabel jLabel12 = new JLabel();
 private JTextField SubTotal = new JTextField();
 private JLabel jLabel17 = new JLabel();
 private JTextField Existencias = new JTextField();
 Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Ventas/Imagenes/document_add.png"));
 private JCheckBox jCheckBox1 = new JCheckBox();
 private JLabel jLabel110 = new JLabel();
 private JScrollPane jScrollPane2 = new JScrollPane();
 private JTextArea CantidadLetras = new JTextArea();
 public JButton jButton8 = new JButton();
 private JButton jButton6 = new JButton();
 private JButton jButton4 = new JButton();
 private JButton jButton3 = new JButton();
 private JComboBox Gravado = new JComboBox();
 private JLabel jLabel111 = new JLabel();
 private boolean bandEditar = false;
 private JComboBox Lote = new JComboBox(); 
 JTextField EsServicio = new JTextField();
 private JButton jButton10 = new JButton();
 /**
  * Date text in yyyy/MM/dd form; it is copied verbatim into FECHA_OPERACION and FECHA_CONTABLE by
  * both the insert and the close.
  */
 private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
 /**
  * Five hidden fields receive the client type's precio1..precio5 values from the client dialogs,
  * from buscarCliente or from LoadDatosGeneral. They are passed to verificarPerfilPrecios and to
  * the quotation loader.
  */
 private JTextField mostrarPrecio1 = new JTextField();
 private JTextField mostrarPrecio2 = new JTextField();
 private JTextField mostrarPrecio3 = new JTextField();
 private JTextField mostrarPrecio4 = new JTextField();
 private JTextField mostrarPrecio5 = new JTextField();
 private JTextField volverCargar = new JTextField();
 /**
  * Highest correlativo read by the last LoadTable, deleted rows included; the import and quotation
  * dialogs receive it when they add items.
  */
 private int cantidadItems = 0;
  
 /**
  * Builds the fixed-size layout. The content pane has no layout manager, so every direct child
  * needs its own setBounds, while the inner panels place children with XYConstraints. Several
  * buttons get their text, mnemonic and icon set more than once; the last call made here is the
  * one that shows.
  */
 private void jbInit() throws Exception {
     jButton1.setToolTipText("Alt + C");
     getContentPane().setLayout(null);
     this.setSize(new Dimension(786, 600));
     this.setTitle("Orden de Pedido");
     jPanel1.setBounds(new Rectangle(5, 5, 770, 65));
     jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jPanel1.setLayout(xYLayout1);
     jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
     jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jPanel2.setLayout(xYLayout4);
     jPanel3.setBounds(new Rectangle(610, 340, 165, 215));
     jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jPanel3.setLayout(xYLayout2);
     jLabel1.setText("Cliente:");
     jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel2.setText("Fecha:");     
     jLabel3.setText("No.Orden:");
     jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
     nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
     nombreCliente.setEditable(false);
     noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
     noDocumento.setEditable(false);
     jButton1.setText("jButton1");
     jButton1.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         jButton1_actionPerformed(e);
       }
     });
     jLabel4.setText("Grabadas:");
     jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel6.setText("Total:");
     jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
     VentasGrabadas.setEditable(false);
     VentasGrabadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
     VentasGrabadas.setText("0.00");
     VentasGrabadas.setHorizontalAlignment(SwingConstants.RIGHT);
     Total.setEditable(false);
     Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Total.setText("0.00");
     Total.setHorizontalAlignment(SwingConstants.RIGHT);
     jScrollPane1.setBounds(new Rectangle(5, 75, 770, 260));
     jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
     jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
     idCliente.setEditable(false);
     jLabel8.setText("Producto:");
     jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
     CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
     NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
     NombreProducto.setEditable(false);
     jButton2.setText("jButton2");
     jButton2.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         jButton2_actionPerformed(e);
       }
     });
     jLabel9.setText("Precio ($):");
     jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Costo.setEditable(false);
     jLabel11.setText("Unidades:");
     jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Unidades.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         Unidades_keyReleased(e);
       }
     });
     jLabel13.setText("Descuento:");
     jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
     Descuento.setText("0");
     Descuento.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         Descuento_keyReleased(e);
       }
     });
     Descuento.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {

         }
     });
     DescuentoFactura.setFont(new Font("Tahoma", Font.PLAIN, 13));
     DescuentoFactura.setText("0");
     DescuentoFactura.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         DescuentoFactura_keyReleased(e);
       }
     });
     jLabel15.setText("Descuento::");
     jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jScrollPane2.getViewport();
     jPanel3.add(jLabel17, new XYConstraints(3, 58, 100, 15));
     jPanel3.add(SubTotal, new XYConstraints(68, 53, 80, 20));
     jPanel3.add(Total, new XYConstraints(68, 78, 80, 20));
     jPanel3.add(VentasGrabadas, new XYConstraints(68, 3, 80, 20));
     jPanel3.add(jLabel6, new XYConstraints(3, 83, 100, 15));
     jPanel3.add(jLabel4, new XYConstraints(3, 8, 100, 15));
     jPanel3.add(VentasExentas, new XYConstraints(68, 28, 80, 20));
     jPanel3.add(jLabel12, new XYConstraints(3, 33, 100, 15));
     // Components are added before some of their bounds are set further down; with no layout
     // manager only the final bounds matter, so this order is harmless.
     this.getContentPane().add(totalMaximizado, null);
     this.getContentPane().add(jButton15, null);
     this.getContentPane().add(jPanel4);
     this.getContentPane().add(jButton9, null);
     this.getContentPane().add(jLabel19, null);
     jScrollPane2.getViewport().add(CantidadLetras, null);
     jTabbedPane1.addTab(" Cantidad en Letras", jScrollPane2);    
     this.getContentPane().add(jTabbedPane1, null);
     jScrollPane1.getViewport().add(jTable1, null);
     this.getContentPane().add(jScrollPane1, null);
     this.getContentPane().add(jPanel3, null);
     this.getContentPane().add(jPanel2, null);
     jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));
     jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
     jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
     jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));
     jPanel2.add(jLabel16, new XYConstraints(540, 10, 70, 15));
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
     jPanel1.add(nombreVendedor, new XYConstraints(138, 28, 240, 20));
     jPanel1.add(idVendedor, new XYConstraints(73, 28, 60, 20));
     jPanel1.add(noRegistroCliente, new XYConstraints(73, 3, 105, 20));
     jPanel1.add(jLabel110, new XYConstraints(3, 33, 100, 15));
     jPanel1.add(jButton1, new XYConstraints(508, 3, 20, 20));
     jPanel1.add(noDocumento, new XYConstraints(633, 28, 100, 20));
     jPanel1.add(nombreCliente, new XYConstraints(183, 3, 320, 20));
     jPanel1.add(jLabel3, new XYConstraints(543, 33, 90, 15));
     jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
     jPanel1.add(jLabel1, new XYConstraints(3, 8, 100, 15));
     jPanel1.add(DescuentoFactura, new XYConstraints(453, 28, 50, 20));
     jPanel1.add(jLabel15, new XYConstraints(383, 33, 70, 15));
     jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
     this.getContentPane().add(jPanel1, null);     
     this.getContentPane().add(jButton8, null);     
     this.getContentPane().add(jButton7, null);     
     this.getContentPane().add(jButton11, null);
     this.getContentPane().add(jButton10, null);
     this.getContentPane().add(jButton6, null);
     this.getContentPane().add(jButton4, null);

     this.getContentPane().add(jButton3, null);
     
     CodigoProducto.setVisible(false);
     ListSelectionModel rowSM = jTable1.getSelectionModel();
     jButton3.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton3_actionPerformed(e);
         }
     });
     jButton10.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton10_actionPerformed(e);
         }
     });
     Fecha.setLabelPreferedSize(new Dimension(0, 0));
     Fecha.setTextFieldEditable(false);
     Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton10.setIcon(historia);
     jButton10.setToolTipText("Historial de Venta");
     jButton10.setMargin(new Insets(2, 2, 2, 2));
     jButton10.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton10.setText("Historial");
     Lote.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           Lote_actionPerformed(e);
         }
     });
     Lote.setFont(new Font("Tahoma", Font.PLAIN, 13));
     addWindowListener(new java.awt.event.WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         this_windowClosing(e);
       }
     });
     jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
     Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel111.setText("Gravado:");
     jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
     jButton3.setText("Agregar");
     jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton3.setMargin(new Insets(2, 2, 2, 2));
     jButton3.setToolTipText("Agregar Producto a Factura");
     jButton3.setIcon(Add);
     jButton4.setText("Eliminar");
     jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton4.setMargin(new Insets(2, 2, 2, 2));
     jButton4.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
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
     jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton6.setMargin(new Insets(2, 2, 2, 2));
     jButton6.setToolTipText("Cierre de Factura");
     jButton6.setIcon(Save);
     jButton8.setIcon(comprasrecepcion);
     jButton8.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton8_actionPerformed(e);
         }
     });
     jButton8.setToolTipText("Nueva Factura");
     jButton8.setText("Nueva");
     jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton8.setMargin(new Insets(2, 2, 2, 2));
     jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
     CantidadLetras.setLineWrap(true);
     CantidadLetras.setWrapStyleWord(true);
     CantidadLetras.setFont(new Font("Tahoma", Font.PLAIN, 13));
     CantidadLetras.setEditable(false);
     jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
     jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
     jLabel110.setText("Vendedor:");
     jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel110.setToolTipText(null);
     jCheckBox1.setText("Ingreso unitario por codigo de barra");
     jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
     CodigoBarra.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         CodigoBarra_keyReleased(e);
       }
     });
     Existencias.setEditable(false);
     Existencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jPanel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel17.setText("Sub-Total:");
     SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
     SubTotal.setText("0.00");
     SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
     SubTotal.setEditable(false);
     jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel12.setText("Exentas:");
     VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
     VentasExentas.setText("0.00");
     VentasExentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
     VentasExentas.setEditable(false);
     jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jLabel16.setText("Existencias:");
     // Ignores the intermediate events fired while a selection is being dragged, then records
     // column 0 of the lowest selected row. An empty selection only prints a message and leaves
     // ProductoEliminar as it was.
     rowSM.addListSelectionListener(new ListSelectionListener(){
        public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
          if (e.getValueIsAdjusting()) return;
          lsm = (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
          } else {
            TableModel model1=jTable1.getModel();
            int selectedRow = lsm.getMinSelectionIndex();
            Object data = model1.getValueAt(selectedRow,0);
            ProductoEliminar = data.toString();
          }
        }
     });
     jButton15.setToolTipText("Nueva Factura");
     jButton15.setText("Nueva");
     jButton15.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton15.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton15.setMargin(new Insets(2, 2, 2, 2));
     jButton15.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton15.setText(Gt.underlineString("c.Precio<br>(F6)", 1));
     jButton15.setBounds(new Rectangle(5, 415, 60, 70));
     jButton15.setIcon(consultaPrecios);
     jButton15.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton15_actionPerformed(e);
         }
     });
     totalMaximizado.setEditable(false);
     totalMaximizado.setFont(new Font("Verdana", Font.BOLD, 50));
     totalMaximizado.setText("0.00");
     totalMaximizado.setHorizontalAlignment(SwingConstants.RIGHT);
     totalMaximizado.setBounds(new Rectangle(70, 415, 535, 70));
     // The big total takes its background from the table's selection color. Its foreground is
     // parsed from FrameInicial.colorMarco as three space-separated integers, for example "0 51
     // 102" gives Color(0, 51, 102); fewer than three numeric tokens throws here and aborts
     // jbInit.
     totalMaximizado.setBackground(new Color(jTable1.getSelectionBackground().getRed(),jTable1.getSelectionBackground().getGreen(),jTable1.getSelectionBackground().getBlue()));
     totalMaximizado.setForeground(new Color(Integer.parseInt(FrameInicial.colorMarco.split(" ")[0]),Integer.parseInt(FrameInicial.colorMarco.split(" ")[1]),Integer.parseInt(FrameInicial.colorMarco.split(" ")[2])));
     jButton9.setText("Guardar");
     jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton9.setMargin(new Insets(2, 2, 2, 2));
     jButton9.setToolTipText("Cierre de Factura");
     jButton9.setIcon(Print);
     jButton9.setText(Gt.underlineString("Guardar", 1));
     jButton9.setMnemonic('G');
     jButton9.setBounds(new Rectangle(460, 340, 65, 70));
     // This overrides the "Guardar" text and 'G' mnemonic set just above, so the button shows the
     // proforma label with mnemonic 'P'.
     jButton9.setText(Gt.underlineString("Imrimir<br>Proforma", 12));
     jButton9.setMnemonic('P');
     // Stays disabled until CierreFactura succeeds; nuevoDocumento disables it again.
     jButton9.setEnabled(false);
     jButton9.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton9_actionPerformed(e);
         }
     });
     jLabel19.setText("jLabel19");
     jLabel19.setBounds(new Rectangle(530, 340, 75, 70));
     jLabel19.setBorder(BorderFactory.createLineBorder(Color.black, 1));
     jTabbedPane1.setBounds(new Rectangle(5, 490, 600, 65));
     jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton7.setText("Guardar");
     jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton7.setMargin(new Insets(2, 2, 2, 2));
     jButton7.setToolTipText("Cierre de Factura");
     jButton7.setIcon(Print);
     jButton7.setText(Gt.underlineString("Guardar", 1));
     jButton7.setMnemonic('G');
     jButton7.setBounds(new Rectangle(395, 340, 60, 70));
     jButton7.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton7_actionPerformed(e);
         }
     });
     jButton11.setText("Cotizac.");
     jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
     jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
     jButton11.setMargin(new Insets(1, 2, 1, 2));
     jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
     jButton11.setIcon(cotizacion);
     jButton11.setToolTipText("Cargar una Cotizacion a la Factura.");
     jButton11.setText(Gt.underlineString("Cargar<br>Cotizac.", 15));
     jButton11.setMnemonic('Z');
     jButton11.setBounds(new Rectangle(330, 340, 60, 70));
     jButton11.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButton11_actionPerformed(e);
         }
     });
     idVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
     idVendedor.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         idVendedor_keyReleased(e);
       }
     });
     nombreVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
     nombreVendedor.setEditable(false);
     noRegistroCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
     noRegistroCliente.setEditable(false);
     noRegistroCliente.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         noRegistroCliente_keyReleased(e);
       }
     });
     KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
     Gravado.addItem("Si");
     Gravado.addItem("No");
     // The product entry panel is hidden, so products reach the document only through the import
     // and quotation dialogs, not through these fields.
     jPanel2.setVisible(false);
     jButton8.setText(Gt.underlineString("Nuevo<br>Pedido", 1));
     jButton8.setMnemonic('N');
     jButton8.setBounds(new Rectangle(5, 340, 60, 70));
     jButton3.setText(Gt.underlineString("Agregar<br>Producto", 1));
     jButton3.setMnemonic('A');
     jButton3.setBounds(new Rectangle(70, 340, 60, 70));
     jButton4.setText(Gt.underlineString("Borrar<br>Producto", 1));
     jButton4.setMnemonic('B');
     jButton4.setBounds(new Rectangle(135, 340, 60, 70));
     jButton6.setText(Gt.underlineString("Guardar<br>(F2)", 1));
     jButton6.setMnemonic('G');
     jButton7.setText(Gt.underlineString("Imrimir<br>n.Remis.", 1));
     jButton7.setMnemonic('I');
     // The delivery note print stays disabled until the document has been saved.
     jButton7.setEnabled(false);
     jButton6.setBounds(new Rectangle(200, 340, 60, 70));
     jButton10.setText(Gt.underlineString("Historial<br>Cliente", 1));
     jButton10.setMnemonic('H');
     jButton10.setBounds(new Rectangle(265, 340, 60, 70));
     jButton1.setMnemonic('C');     
     // Default date from the server via Gt.ObtenerFecha, which is why conn must already be set
     // before jbInit runs.
     Fecha.setText(Gt.ObtenerFecha(0,conn));
  }  
  /**
   * Carga los items del documento en la tabla y recalcula los totales.
   *
   * @param columns Vector
   */
  private void LoadTable(Vector columns) {
   try {
     // Both vectors are emptied first, so each call rebuilds the table entirely from the database,
     // and every change elsewhere must be written to far_operaciones_detalle before calling this.
     Nombrecolumns.removeAllElements();
     columns.removeAllElements();
     Nombrecolumns.add("Uni.");     
     Nombrecolumns.add("Nombre");     
     Nombrecolumns.add("D(%)");
     Nombrecolumns.add("Costo($)");     
     Nombrecolumns.add("Exenta");     
     Nombrecolumns.add("Gravada");
     Nombrecolumns.add("Sucursal");
     Nombrecolumns.add("");
     Nombrecolumns.add("");
     Nombrecolumns.add("Iva");     
     Nombrecolumns.add("Familia");
     Nombrecolumns.add("Codigo");
     Statement stmt = null;
     try {
       String sql = "";          
       // Items of the current operation joined to their branch for the branch name, ordered by
       // correlativo so rows appear in insertion order and the last row read carries the highest
       // number.
       sql = "select a.ESTADO_ITEM,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento_general,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto, b.NOMBRE_SUCURSAL from far_operaciones_detalle a, far_sucursales b  where a.ID_SUCURSAL = b.ID_SUCURSAL AND a.id_operacion= "+idOperacion + " ORDER BY a.CORRELATIVO";
       stmt = conn.createStatement();
       ResultSet rs = stmt.executeQuery(sql);
       double presentacion = 0;
       cantidadItems=0;
       while (rs.next()) {
         // Recorded before the deleted-row filter, so cantidadItems also counts rows marked
         // deleted and new items keep numbering after them.
         cantidadItems=rs.getInt("correlativo");
         // Rows with ESTADO_ITEM 'E' were soft-deleted by EliminarProducto and are left out of the
         // table and out of the totals.
         if (!rs.getString("estado_item").equals("E")) {
           presentacion = rs.getDouble("presentacion");
           // The 12 adds must stay in step with Nombrecolumns and with the fixed offsets used
           // elsewhere: 0 units, 2 discount, 3 price, 4 exempt, 5 taxed, 8 id_transaccion. Column
           // 2 holds the item discount plus the general discount as a Double, for example 5 and 10
           // give 15.0.
           columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
           columns.add(rs.getString("descripcion"));                      
           columns.add(rs.getDouble("descuento") +rs.getDouble("descuento_general"));
           // Amounts are stored as formatted strings; every parse below removes commas first, so
           // grouped text still converts back to a number.
           columns.add(GeneralTools.FormatValue("#.####",rs.getDouble("precio_venta")));
           columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("exenta")));
           columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("gravada")));
           columns.add(rs.getString("NOMBRE_SUCURSAL"));
           columns.add(rs.getString("correlativo"));
           columns.add(rs.getString("id_transaccion"));
           columns.add(rs.getString("iva"));           
           columns.add(rs.getString("id_producto_familia"));           
           columns.add(rs.getString("id_producto"));
         }
       }
       
       rs.close();
       stmt.close();
     } catch (Exception e) {
       e.printStackTrace();
     } finally {
       try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
     }

     // Only the first seven columns get widths, 750 pixels in total. With auto-resize off and no
     // horizontal scrollbar in a 770-pixel viewport, the remaining columns, such as id_transaccion
     // at offset 8, lie past the right edge and stay out of view while still holding data.
     jTable1.setModel(dataModel);
     jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
     jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
     jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
     jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
     jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60);
     jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(125);



     jTable1.setRowHeight(20);
     jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
     DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
     DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
     renderer.setHorizontalAlignment(SwingConstants.CENTER);
     rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);

     renderer.setBackground(new Color(224,223,227));
     renderer.setFont(new Font("Verdana", Font.BOLD, 10));
     renderer.setBorder(jTable1.getBorder());
     JTableHeader tj = jTable1.getTableHeader();
     tj.setDefaultRenderer(renderer);

     // Columns 2 to 5 hold numbers, so they are right-aligned; the header uses its own centered,
     // grey, bold renderer.
     jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
     jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
     jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
     jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
     

     /** Calculo de factura */
     double VGrabadas = 0.00;
     double descuentos = 0;
     double t = 0;
     double d = 0;
     double dG = 0;
     double VExentas = 0;     
     double total = 0;
     double ventasSinIva=0;
     // Steps one row at a time, since the stride is the 12-column count. Only VGrabadas and
     // VExentas reach the screen; each row's taxed and exempt amounts are rounded to 2 decimals
     // before summing, so taxed rows of 10.004 and 5.006 add up to 10.00 + 5.01 = 15.01.
     for (int i = 0; i < columns.size(); i += jTable1.getColumnCount()) {
       descuentos += (Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) * ((Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""))) * (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
       d = (Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) * ((Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""))) * (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
       ventasSinIva+=(Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))/(1+Gt.IVA))*(Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")));
       VGrabadas += Gt.round(Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", "")), 2);
       dG += (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100) * ((Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""))) * (Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""))));
       VExentas += Gt.round(Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", "")), 2);      
       total += Gt.round(Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", "")), 2);
     }
     VentasGrabadas.setText(GeneralTools.FormatValue("#.##", VGrabadas));    
     VentasExentas.setText(GeneralTools.FormatValue("#.##", VExentas));
     // SubTotal and Total are both exempt plus taxed; nothing is added or subtracted here, so any
     // tax or discount must already be part of the stored exenta and gravada amounts.
     SubTotal.setText(GeneralTools.FormatValue("#.##", VExentas+VGrabadas));
     Total.setText(GeneralTools.FormatValue("#.##",VExentas+VGrabadas));
     tipoRetencion="1";
     // The amount in words is built from Total with commas removed, and the large display copies
     // the same text.
     CantidadLetras.setText(Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",",""))); 
     totalMaximizado.setText(Total.getText());
     /** Final de calculo de factura */

   } catch (Exception e) {
     // Any failure in building or summing, including a malformed number, ends in one error
     // message, and the totals keep whatever was set before it.
     Ap.GetMessage(e.toString(), 1, "Error");
   }
 }

  private void jButton2_actionPerformed(ActionEvent e) {
    
  }

  /**
   * Buscar cliente por registro
   */
  private void buscarCliente() {
    // Keeps the client id as it was before the lookup, since the query below overwrites idCliente
    // and the price-profile check needs the old value.
    JTextField idClienteAnterior = new JTextField(idCliente.getText());
    // Only active clients whose registro equals the typed text match. With no match the loop never
    // runs, every client field keeps its old value, and the table is still reloaded.
    String sql = "select a.id_cliente,a.nombre_cliente,a.registro,a.nit,a.dui,a.giro,a.departamento,a.municipio,gran_contribuyente,a.limite_credito,a.id_vendedor,a.direccion,b.nombre_tipo_cliente,a.dias_credito,b.precio1, b.precio2,b.precio3,b.precio4,b.precio5 from far_clientes a, far_clientes_tipos b where a.id_tipo_cliente = b.id_tipo_cliente AND a.ACTIVO = 'A' AND a.registro = '" + noRegistroCliente.getText() + "'";
    try {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        idCliente.setText(rs.getString("id_cliente"));
        nombreCliente.setText(rs.getString("nombre_cliente"));        
        clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));
        // A client with an empty gran_contribuyente value opens the dialog, which gets
        // clienteGranContribuyente so it can fill it in.
        if (rs.getString("gran_contribuyente").equals("")) {
          ListaClientesSalidaFacturaGranContribuyente lgc = new ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true, conn, idCliente.getText(), clienteGranContribuyente);          
          lgc.setVisible(true);
        }
        // In seller mode "3" the client's own seller is taken when it is neither "0" nor empty; an
        // id missing from the loaded user list clears both seller fields instead.
        if (FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("3")) {
          if (!rs.getString("id_vendedor").equals("0") && !rs.getString("id_vendedor").equals("")) {
            int posVendedor = idVendedorBusqueda.indexOf(rs.getString("id_vendedor"));
            idVendedor.setText(posVendedor >= 0 ? rs.getString("id_vendedor") : "");
            nombreVendedor.setText(posVendedor >= 0 ? nombreVendedorBusqueda.elementAt(posVendedor).toString() : "");
          } else if (FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("1")) {
            nombreVendedor.setText("");
            idVendedor.setText("");
          }
        }        
        clienteLimiteCredito.setText(rs.getString("limite_credito"));
        clienteDiasCredito.setText(rs.getString("dias_credito"));
        mostrarPrecio1.setText(rs.getString("precio1"));
        mostrarPrecio2.setText(rs.getString("precio2"));
        mostrarPrecio3.setText(rs.getString("precio3"));
        mostrarPrecio4.setText(rs.getString("precio4"));
        mostrarPrecio5.setText(rs.getString("precio5"));
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs only when the table has rows and a different client was set before. When
    // verificarPerfilPrecios returns true, the user is told and the products already entered are
    // removed for this operation before the reload.
    if(columns.size()>0 && !idClienteAnterior.getText().equals("")){ 
      if(Gt.verificarPerfilPrecios(conn, idClienteAnterior.getText(), mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText())){
        Ap.GetMessage("Ha seleccionado un cliente con distinto perfil de precios, por lo tanto los productos agregados se eliminaran.", 1, "");
        Gt.eliminarProductosIngresados(conn, idOperacion);        
      }      
    }
    LoadTable(columns); 
    DescuentoFactura.grabFocus();
  }

  /**
   * Method para buscar clientes
   *
   * @param e ActionEvent
   */
  private void jButton1_actionPerformed(ActionEvent e) {  
    // This local field shadows the form's idVendedor: the dialog writes the client's default
    // seller into it, and only the mode "3" branch below copies it into this.idVendedor.
    JTextField idVendedor = new JTextField();
    JTextField idClienteAnterior = new JTextField(idCliente.getText());
    // The dialog writes the chosen client into the passed fields in place; slots this window does
    // not need get throwaway text fields.
    ListaClientesSalidaFactura a = new ListaClientesSalidaFactura(this, "", true, conn,idCliente, nombreCliente, new JTextField(),Municipio, Departamento,noRegistroCliente,new JTextField(),new JTextField(),new JTextField(), clienteGranContribuyente, IdSucursal, idVendedor, clienteLimiteCredito, clienteDiasCredito, mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5,new JTextField(), new JTextField(), new JTextField());    
    a.setVisible(true);
    // The generic client "1" makes the name field editable so a name can be typed, and in seller
    // mode "1" the seller is cleared.
    if (idCliente.getText().equals("1")) {
      nombreCliente.setEditable(true);
      nombreCliente.grabFocus();
      nombreCliente.setSelectionStart(0);
      if(FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("1")){
        nombreVendedor.setText("");
        this.idVendedor.setText("");
      }
    } else {
      try {
        // Same mode "3" rule as buscarCliente: a known default seller is copied with its name, an
        // unknown one clears both fields. Any exception in this block is swallowed and the fields
        // stay as they were.
        if (FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("3")) {
          if (!idVendedor.getText().equals("0") && !idVendedor.getText().equals("")) {
            this.idVendedor.setText(idVendedor.getText());            
            int posVendedor = idVendedorBusqueda.indexOf(idVendedor.getText());
            if (posVendedor >= 0) {
              nombreVendedor.setText(nombreVendedorBusqueda.elementAt(posVendedor).toString());
            } else {
              this.idVendedor.setText("");
              nombreVendedor.setText("");
            }
          } else if (FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("1")) {
            nombreVendedor.setText("");
            this.idVendedor.setText("");
          }
        }
      } catch (Exception e1) {        
      }
    }
    // Same price-profile check as in buscarCliente, comparing the previous client against the
    // newly chosen price flags.
    if (columns.size() > 0 && !idClienteAnterior.getText().equals("")) {
      if (Gt.verificarPerfilPrecios(conn, idClienteAnterior.getText(), mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText())) {
        Ap.GetMessage("Ha seleccionado un cliente con distinto perfil de precios, por lo tanto los productos agregados se eliminaran.", 1, "");
        Gt.eliminarProductosIngresados(conn, idOperacion);
      }
    }
    LoadTable(columns);
    DescuentoFactura.grabFocus();
  }  

  private void Descuent1_keyReleased(KeyEvent e) {
    Descuento.setText(DescuentoFactura.getText());
  }

  /**
   * Resets the product entry fields; the line discount starts from the header discount so a new
   * item inherits it.
   */
  private void LimpiarCampos() {
    CodigoProducto.setText("");
    CodigoBarra.setText("");
    NombreProducto.setText("");
    Costo.setText("");
    Unidades.setText("");
    Descuento.setText(DescuentoFactura.getText());
    Lote.removeAllItems();
  }

  /**
   * On Enter, the units are checked in this order: empty, the literal "0", then numeric. The zero
   * test compares text only, so "0.0" passes it and is left to the numeric check. Valid input
   * moves focus to the discount.
   */
  private void Unidades_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (Unidades.getText().length() == 0) {
        Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
        return;
      }
      if (Unidades.getText().equals("0")) {
        Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
        return;
      }
       if (!Gt.IsNumber(Unidades.getText())) {
        Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
        return;
      }
      Descuento.grabFocus();
    }
  }

  /**
   * An emptied discount field is put back to "0" so it always holds numeric text.
   */
  private void Descuento_keyReleased(KeyEvent e) {    
    if (Descuento.getText().length() == 0) {
      Descuento.setText("0");
    }
  }

  /**
   * The selection is cleared after a delete because the reload shifts the rows under it.
   */
  private void jButton4_actionPerformed(ActionEvent e) {      
    EliminarProducto();
    jTable1.clearSelection();
  }

  /**
   * Soft-deletes the selected item by setting ESTADO_ITEM to 'E' for its id_transaccion, read from
   * offset 8 of that row: row 1 uses element 1*12 + 8 = 20. A failed update is only printed, and
   * the table is reloaded either way.
   */
  private void EliminarProducto() {
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar un producto.", 3, "Mensaje");
      return;
    }
    String sql="update far_operaciones_detalle set estado_item = 'E' where id_operacion = "+idOperacion + " and id_transaccion = "+columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+8).toString();
    try{
      Statement stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();      
    }catch(Exception e){
      e.printStackTrace();      
    }
    LoadTable(columns);
   LimpiarCampos();
  }

  /**
   * Cierre de factura, se validan todos los formatos y campos necesarios para cerrar la factura
   */
  private void CierreFactura() {
    CallableStatement cs = null;
    PreparedStatement stmt = null;
    try{
      // getCellEditor returns null when no cell is being edited; the empty catch absorbs the
      // resulting exception, so this only ends an edit that is actually in progress.
      jTable1.getCellEditor().stopCellEditing();
    }catch(Exception ex){        
    }
    // Checks run in this order and each failure returns before any database write: date, client
    // name, seller, non-generic client, admin permission for a discount, at least one row, totals
    // consistent with the table.
    if (Fecha.getText().length() == 0) {
      Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
      return;
    }
    if (nombreCliente.getText().length() == 0) {
      Ap.GetMessage("Debe de Seleccionar el Cliente.", 3, "Mensaje");
      return;
    }
    if (nombreVendedor.getText().length()==0) {
        Ap.GetMessage("Debe de seleccionar el vendedor.", 3, "Mensaje");
        return;
    }
    
    // The generic client is refused and the client picker is reopened at once, so the user can
    // choose a real client before saving again.
    if (idCliente.getText().equals("1")) {
      Ap.GetMessage("No se puede generar ventas en consignacion, a clientes genericos, favor de crear un cliente.", 3, "Mensaje");
      jButton1_actionPerformed(null);
      return;
    }
    // A positive header discount needs permission "197" through s.ValidarOpcion, which is given
    // the prompt to ask for an administrator password; a text that is not a valid amount skips
    // this check.
    if (GeneralTools.isCurrencyByJava(DescuentoFactura.getText()) && (Double.parseDouble(DescuentoFactura.getText()) > 0)) {
      if (!s.ValidarOpcion("197", Usuario, conn, true, false, "La Venta tiene descuento, ingrese contrase\u00f1a de Administrador")) {        
        return;
      }
    }
    if (jTable1.getRowCount() == 0) {
      Ap.GetMessage("Debe de agregar por lo menos un producto.", 3, "Mensaje");
      return;
    }
    // When sumatoriasNoValidas flags the displayed exempt and taxed totals against the table, the
    // totals are rebuilt from the database and the save stops so the user can review them.
    if (Gt.sumatoriasNoValidas(jTable1,columns,Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")),Double.parseDouble(VentasExentas.getText().replaceAll(",","")))) {
      Ap.GetMessage("Error en las sumatorias del documento, el sistema volvera a calcularlos, favor revisar.", 1, "");
      LoadTable(columns);
      return;
    }     
    String sqlEncabezado="";
    try{
      GeneralTools.START_TRANSACTION();
      // Only new documents draw a number from LoadMaxFactura; an existing operation keeps the
      // number loaded by LoadDatosGeneral.
      if(esNuevo){
        noDocumento.setText(LoadMaxFactura());
      }
      // Dates, number, time, seller, user, references and client name are bound as parameters;
      // client id, totals, bank, IVA and tipoRetencion are concatenated and must be numeric text.
      // Credit days, retention and cash-closing id are fixed at 0, payment form at 1 and order
      // type at 2.
      sqlEncabezado="UPDATE far_operaciones sET FECHA_OPERACION = ?, FECHA_CONTABLE = ?, "+
                    "ID_CLIENTE= " + idCliente.getText() + ",DIAS_CREDITO = 0,"+
                    "FECHA_ENTREGA = '' ,COMENTARIOS = '' , NUM_DOCUMENTO = ?, hora_operacion= ?, id_vendedor = ?, id_usuario = ?, TOTAL_CON_IVA = " + Total.getText().replaceAll(",", "") + ",RETENCION = 0,ID_FORMA_PAGO= 1, ID_TIPO_PEDIDO = 2, ID_BANCO= " + idBanco.getText() + ",NUMERO_REFERENCIA= ?," +
                    "TITULAR_REFERENCIA = ?,NOMBRE_CLIENTE = ?,total_gravado = " + VentasGrabadas.getText().replaceAll(",", "") + "," +
                    "total_exento = " + VentasExentas.getText().replaceAll(",", "") + ",iva = " + Double.toString(Gt.IVA)+ ",NO_ORDEN_COMPRA = '0',tipo_retencion = "+tipoRetencion+",ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = "+idOperacion;
      System.out.println(sqlEncabezado);
      stmt = conn.prepareStatement(sqlEncabezado);
      stmt.setString(1, Fecha.getText());
      stmt.setString(2, Fecha.getText());
      stmt.setString(3, noDocumento.getText());
      // The current server date-time minus its first ten characters, which a yyyy/MM/dd date takes
      // up, trimmed of the separator, leaving only the time.
      stmt.setString(4, GeneralTools.ObtenerFechaHora(0,conn).substring(10).trim());
      stmt.setString(5, idVendedor.getText());
      stmt.setString(6, Usuario);
      stmt.setString(7, numReferencia.getText());
      stmt.setString(8, titularReferencia.getText());
      stmt.setString(9, nombreCliente.getText());
      stmt.executeUpdate();
      stmt.executeUpdate();
      
      // The history entry gets the document number, client and the total normalized through a
      // double, so "1,250.50" is recorded as "1250.5".
      Historial h = new Historial(conn, "Generacion de Orden de Pedido", noDocumento.getText(), nombreCliente.getText(), Double.toString(Double.parseDouble(Total.getText().replaceAll(",", ""))),Usuario);
      h.start();
      System.out.println("Paso 6");
      stmt.close();
      // Inside the same transaction, PEDIDOS_GUARDAR_ITEMS runs for the operation first and
      // VENTAS_INGRESAR_ENTREGAS second; the second receives the id as an int, so idOperacion must
      // be numeric.
      cs = conn.prepareCall("{call PEDIDOS_GUARDAR_ITEMS(?)}");
      cs.setString(1, idOperacion);
      cs.execute();
      cs.close();
     
      /**Insertando o actualizando entregas*/
      cs = conn.prepareCall("{call VENTAS_INGRESAR_ENTREGAS(?)}");
      cs.setInt(1, Integer.parseInt(idOperacion));
      cs.execute();
      cs.close();
      // From here the document counts as saved: closing the window no longer discards it, editing
      // buttons are disabled and both print buttons are enabled.
      BandCierre=false;
      bandEditar = false;
      esNuevo=true;
      
      jButton6.setEnabled(false);      
      jButton7.setEnabled(true);
      jButton9.setEnabled(true);
      jButton3.setEnabled(false);
      jButton4.setEnabled(false);
      jButton2.setEnabled(false);
      jButton1.setEnabled(false);
      GeneralTools.COMMIT();
    }catch(Exception e){
      // Any failure in the header update, the history entry or either procedure rolls back all of
      // it, closes the open statements and shows the error.
      GeneralTools.ROLLBACK();
      try{ if(stmt!=null) stmt.close(); }catch(SQLException ex){}
      try{ if(cs!=null) cs.close(); }catch(SQLException ex){}
      Ap.GetMessage(e.toString(), 1, "Error");      
    }
  }

  /**
   * Boton de cierre de factura
   *
   * @param e ActionEvent
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    CierreFactura();    
  }

  /**
   * Metodo para cargar el correlativo
   *
   * @return String
   */
  private String LoadMaxId() {
    try {
      Statement stmt = conn.createStatement();
      String sql = "Select max(id_operacion) + 1 as max from far_operaciones ";
      System.out.println(sql);
      String MaxId = "";      
      ResultSet rs = stmt.executeQuery(sql);      
      while (rs.next()) {
        MaxId = rs.getString("max");
      }
      if (MaxId == null) MaxId = "1";
      if (MaxId.equals("")) MaxId = "1";      
      rs.close();
      stmt.close();
      return MaxId;
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "Error");
      return "0";
    }
  }

  /**
   * Metodo para cargar el siguiente numero de documento por sucursal y tipo de operacion
   * @return String
   */
  private String LoadMaxFactura() {
    try {
      Statement stmt = conn.createStatement();
      String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "+IdSucursal+" and id_tipo_operacion = "+idTipoOperacion;      
      System.out.println(sql);
      String MaxId = "";      
      ResultSet rs = stmt.executeQuery(sql);      
      while (rs.next()) {
        MaxId = rs.getString("max");
      }
      if (MaxId == null) MaxId = "1";
      if (MaxId.equals("0")) MaxId = "1";      
      rs.close();
      stmt.close();      
      return MaxId;
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "Error");
      return "0";
    }
  }

  /**
   * Loads active users as possible sellers. The leading empty pair keeps index 0 as "no seller",
   * and ids are lowercased so the case-insensitive match in idVendedor_keyReleased finds them.
   */
  private void LoadVendedores() {
    try {
      Statement stmt = conn.createStatement();
      String sql = "Select id_usuario,nombre_usuario from far_usuarios where activo = 'A'";
      System.out.println(sql);
      nombreVendedorBusqueda.add("");
      idVendedorBusqueda.add("");
      String codigo = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        codigo = rs.getString("id_usuario").toLowerCase();

        nombreVendedorBusqueda.add(rs.getString("nombre_usuario"));
        idVendedorBusqueda.add(codigo);
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "Error");
    }
  }

  /** The delivery note's (type 101) print layout and printer at this branch, which the print button takes. */
  private void LoadTipoDocumentos() {
    beansTipoDocumentos bean = Gt.loadTipoImpresionDocumento(conn, "101");
    idTipoDocumento.add(bean.getIdTipoDocumento());
    impresionTipoDocumentoBlob.add(bean.getJasperBlob());
    // A missing printer is stored as "" so jButton7 can call toString on it.
    impresorTipoDocumento.add(bean.getImpresor() == null ? "" : bean.getImpresor());
  }

  private void jButton5_actionPerformed(ActionEvent e) {

  }

  private void this_keyReleased(KeyEvent e) {
    System.out.println("333");
  }

  private void jButton8_actionPerformed(ActionEvent e) {
    nuevoDocumento("",true);
  }

  /**
   * The idTipoDocumento parameter is separate from the field of the same name; only "11" opens the
   * add-product dialog at the end, and the Nuevo button passes "". An unsaved new document is
   * discarded only after both the confirmation and permission "204".
   */
  private void nuevoDocumento(String idTipoDocumento,boolean mostrarOpciones) {
    if(BandCierre && esNuevo){ /** En caso aun no se haya cerrado el documento  se valida si se desea cerrar o no */
      if(!Ap.GetMessage("Aun no ha guardado el documento anterior, desea continuar ?", 4, "")){
        return;
      }
      if (!s.ValidarOpcion("204", FrameMain.idUsuario, conn, true, false)) {       
        return;
      }
      // Deletes the abandoned operation with its items before the form is reset and a new id is
      // created.
      eliminarDocumento();      
      Gt.cortarTicket();
    }
    LimpiarCampos();
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
    idCliente.setText("");
    nombreCliente.setText("");
    noRegistroCliente.setText("");
    noDocumento.setText("");
    Fecha.setText(Gt.ObtenerFecha(0,conn));   
    clienteGranContribuyente.setText("");    
    // Same seller prefill rule as the constructor: mode "2" uses the logged-in user, any other
    // mode starts empty.
    if (FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2")) {
      idVendedor.setText(Usuario);
      for(int i=0;i<idVendedorBusqueda.size();i++){
        if(idVendedor.getText().equals(idVendedorBusqueda.elementAt(i))){
          nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).toString());
          break;
        }
      }
    }else{            
      idVendedor.setText("");
      nombreVendedor.setText("");
    }    
    idVendedor.setEditable(true);        
    idBanco.setText("0");
    numReferencia.setText("");
    titularReferencia.setText("");
    BandCierre = true;
    jButton6.setEnabled(true);
    jButton11.setEnabled(true);
    jButton3.setEnabled(true);
    jButton4.setEnabled(true);
    jButton2.setEnabled(true);
    jButton1.setEnabled(true);
    jButton7.setEnabled(false);
    jButton9.setEnabled(false);
    // The new header is inserted before the reload so LoadTable reads the fresh, still empty
    // operation.
    insertarEncabezado();      
    LoadTable(columns);
    if (idTipoDocumento.equals("11")) {
      jButton3.doClick();
    }
  }

  /**
   * Runs a lookup on each key release while the field has text. In one-unit mode a match sets
   * units to 1 and discount to 0 and keeps focus on the barcode for the next scan; otherwise focus
   * moves to units.
   */
  private void CodigoBarra_keyReleased(KeyEvent e) {
    if (CodigoBarra.getText().length() > 0) {
      Encontrado.setText("N");
      cb.BuscarCodigoBarra(CodigoBarra.getText());
      if (Encontrado.getText().equals("S")) {//Producto Encontrado con el codigo de barra digitado
        if (jCheckBox1.isSelected()) {//Cuando esta seleccionado el ingreso por codigo de barra
          Unidades.setText("1");
          Descuento.setText("0");          
          CodigoBarra.grabFocus();
        } else {
          Unidades.grabFocus();
        }
      }
    }
  }

  private void Contado_actionPerformed(ActionEvent e) {    
  }
  
  /**
   * JFrame applies the default close operation after the window listeners run, so choosing
   * DISPOSE_ON_CLOSE or DO_NOTHING_ON_CLOSE here decides whether this close goes ahead.
   */
  private void this_windowClosing(WindowEvent e) {
    try{
      if(BandCierre){
        if(Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema")){          
          this.setDefaultCloseOperation(DISPOSE_ON_CLOSE); 
          // A new document is deleted outright; an existing one keeps its header and only
          // PEDIDOS_ELIMINAR_ITEMS is called for it.
          if(esNuevo){
            eliminarDocumento();
          }else{
            try{
              CallableStatement cs = conn.prepareCall("{call PEDIDOS_ELIMINAR_ITEMS(?)}");
              cs.setString(1,idOperacion);
              cs.execute();
              cs.close();              
            }catch(SQLException ex){
              System.out.println(ex);
            }
          }         
          try{
            // The parent list is reloaded so it reflects the discarded or saved document; a failed
            // refresh is only printed.
            if(parentMeltevia!=null){
              parentMeltevia.LoadTable();
            }    
          }catch(Exception ex){
            System.out.println(ex);
          } 
        }else{
          this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }          
      }else{
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);          
        try{
          if(parentMeltevia!=null){
            parentMeltevia.LoadTable();
          }  
          
        }catch(Exception ex){
          System.out.println(ex);
        }
      }
    }catch(Exception ex){
      System.out.println(ex);
    }   
  }

  private void Lote_actionPerformed(ActionEvent e) {
    Unidades.grabFocus();
  }

  private void jButton10_actionPerformed(ActionEvent e) {
    // Sales history is looked up by the client name shown, not by client id.
    HistorialVentaCliente hcv = new HistorialVentaCliente(conn, nombreCliente.getText());
    hcv.setVisible(true);
  }

  private void jButton3_actionPerformed(ActionEvent e) {
    // Items need an operation and a client; the import dialog receives the operation id, the
    // client and cantidadItems, and LoadTable then re-reads whatever it stored.
    if(idCliente.getText().length()==0){
      Ap.GetMessage("Debe de seleccionar el cliente.", 1, "");
      return;
    }
    
    SalidaFacturaImportarMeltevia sfic = new SalidaFacturaImportarMeltevia(IdSucursal,idOperacion,idCliente.getText(),nombreCliente.getText(),cantidadItems,false,true);
    sfic.setVisible(true);                
    LoadTable(columns);    
  }

  private void jButton11_actionPerformed(ActionEvent e) {
    if(idCliente.getText().length()==0){
      Ap.GetMessage("Debe de seleccionar el cliente.", 1, "");
      return;
    }
    // The quotation loader gets the shared columns vector, the current item count and the client's
    // five price flags, and the table is reloaded once it returns.
    cotizacionesCargaVenta lps = new cotizacionesCargaVenta(new JFrame(),idOperacion,columns, cantidadItems, idTipoOperacion,mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText(), idCliente.getText(), new JTextField());
    lps.setVisible(true);    
    LoadTable(columns);    
  }
  
  /**
   * Inner joins require matching client, payment form, seller user, operation type and client type
   * rows; if any is missing no row comes back and the form stays empty. LoadTable runs inside the
   * loop, so the items load once the header fields are set.
   */
  private void LoadDatosGeneral(){
    try{
      String sql="select a.id_cliente,a.nombre_cliente,a.fecha_operacion,a.num_documento,a.dui_cliente,a.nit_cliente,a.direccion_cliente,a.dias_credito,b.registro,a.id_banco,a.numero_referencia,a.iva,a.titular_referencia,a.id_vendedor,c.nombre_forma_pago,b.gran_contribuyente, a.ID_TIPO_PEDIDO, d.NOMBRE_USUARIO,f.precio1, f.precio2,f.precio3,f.precio4,f.precio5,b.limite_credito, a.fecha_venc_consignacion from far_operaciones a, far_clientes b, far_formas_pago c,"+ 
                 "       far_usuarios d, far_tipo_operaciones e, far_clientes_tipos f  where a.id_cliente = b.id_cliente and a.id_forma_pago = c.id_forma_pago AND a.ID_VENDEDOR = d.ID_USUARIO AND a.ID_TIPO_OPERACION = e.ID_TIPO_OPERACION and b.id_tipo_cliente = f.id_tipo_cliente and a.id_operacion= "+idOperacion;
      Statement stmt = conn.createStatement();    
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        nombreCliente.setText(rs.getString("nombre_cliente"));
        Fecha.setText(rs.getString("fecha_operacion"));
        clienteLimiteCredito.setText(rs.getString("limite_credito"));        
        noDocumento.setText(rs.getString("num_documento"));
        idVendedor.setText(rs.getString("id_vendedor"));
        nombreVendedor.setText(rs.getString("nombre_usuario"));    
        clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));        
        idBanco.setText(rs.getString("id_banco"));
        numReferencia.setText(rs.getString("numero_referencia"));
        titularReferencia.setText(rs.getString("titular_referencia"));
        noRegistroCliente.setText(rs.getString("registro"));        
        // The rate stored with the document replaces the one taken from Gt.IVA in the constructor.
        IVA = rs.getDouble("iva");
        idCliente.setText(rs.getString("id_cliente"));
        mostrarPrecio1.setText(rs.getString("precio1"));
        mostrarPrecio2.setText(rs.getString("precio2"));
        mostrarPrecio3.setText(rs.getString("precio3"));
        mostrarPrecio4.setText(rs.getString("precio4"));
        mostrarPrecio5.setText(rs.getString("precio5"));
        LoadTable(columns);
      }
      rs.close();
      stmt.close();
    }catch(Exception e){
      Ap.GetMessage(e.toString(), 1, "Error");
    }
  }

  private void nombreTipoDocumento_actionPerformed(ActionEvent e) {
    LoadTable(columns);
  }

  private void Vendedor_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER){      
      DescuentoFactura.grabFocus();
    }
  }

  /**
   * Each key release writes the general discount to the database and reloads, so typing "15"
   * stores 1 and then 15. Text that is not a valid amount stores 0. Enter then opens the
   * add-product dialog.
   */
  private void DescuentoFactura_keyReleased(KeyEvent e) {
    if (GeneralTools.isCurrencyByJava(DescuentoFactura.getText())) {
      GeneralTools.actualizarDescuentoGeneral(conn,idOperacion,Double.parseDouble(DescuentoFactura.getText()));
    }else{
      GeneralTools.actualizarDescuentoGeneral(conn, idOperacion, 0.0);      
    }
    LoadTable(columns);
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      jButton3_actionPerformed(null);
    }    
  }

  private void noOrdenCompra_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      jButton3_actionPerformed(null);
    }    
  }
  
  /**
   * Placeholder header: client 0, empty document number, zero totals, payment form 1, RESERVADO
   * 'No', with seller and user set to the logged-in user. Date and IVA come from the form at
   * insert time.
   */
  private void insertarEncabezado() {  
    idOperacion = LoadMaxId();
    String sql = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva," +
                 "NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE,DUI_CLIENTE, ID_CIERRE_CAJA,RESERVADO,ID_USUARIO)VALUES("+IdSucursal+","+idOperacion+","+idTipoOperacion+",'"+Fecha.getText()+"','"+Fecha.getText()+"',0,0,0,'','','','','"+FrameMain.idUsuario+"',0.0,0.0,1,0,'','','',0,0,"+IVA+",'',1,'','','',0,'No','"+FrameMain.idUsuario+"')";
    try{
      Statement stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
      esNuevo=true;
    }catch(Exception ex){
      Ap.GetMessage(ex.getMessage(), 1, "");
      ex.printStackTrace();
      /** Si falla la insercion, se vuelve a intentar solo si existe un nuevo id */
      String idFallido = idOperacion;
      // Retries only when a fresh max+1 differs from the id that failed, so a failure that leaves
      // the table unchanged stops here with idOperacion still holding the failed id.
      if (!LoadMaxId().equals(idFallido)) {
        insertarEncabezado();
      }
    }    
  }

  /**
   * Method para eliminar el documento y eliminar todas las dependencias asociadas con el (el encabezado y los items)
   */
  public void eliminarDocumento(){
    try{
      // ELIMINAR_DOCUMENTO gets the id as a string; an SQL failure is shown and the form carries
      // on.
      CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
      cs.setString(1,idOperacion);
      cs.execute();
      cs.close();  
    }catch(SQLException e){
      Ap.GetMessage(e.toString(), 1, "Error");
    }    
  }

  private void formasPago_inputMethodTextChanged(InputMethodEvent e) {
    System.out.println("***********************");
  }
  
  /**
   * Enter runs the client lookup by the register number typed in this field.
   */
  private void noRegistroCliente_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      buscarCliente();
    }
  }

  /**
   * Any key other than Enter clears the seller name first, then a case-insensitive scan restores
   * it when the typed id matches a loaded user. Empty text matches the empty entry at index 0 and
   * leaves the name empty.
   */
  private void idVendedor_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      DescuentoFactura.grabFocus();
      DescuentoFactura.setSelectionStart(0);
    }else{
     nombreVendedor.setText("");
    }
    for(int i=0;i<idVendedorBusqueda.size();i++){
      if(idVendedor.getText().equalsIgnoreCase(idVendedorBusqueda.elementAt(i).toString())){
        nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).toString());
        break;
      }
    }
  }

  /**
   * Prints the delivery note with the type "101" layout and printer loaded in LoadTipoDocumentos,
   * passing IdOperacion and numEmision to the report.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
    try{      
      Map map = new HashMap();
      String facturas="";  
      map.put("IdOperacion",idOperacion);       
      map.put("numEmision",noDocumento.getText());      
      ReportManager rp = new ReportManager();                  
      rp.imprimirImpresorSeleccionadoCustom((Blob)impresionTipoDocumentoBlob.elementAt(idTipoDocumento.indexOf("101")),"iMPRIMIR",map,conn,0,new Vector(),Gt.loadImpresorSeleccionado(impresorTipoDocumento.elementAt(idTipoDocumento.indexOf("101")).toString()));
      System.out.println("Paso 5.1");

    }catch(Exception ex){
      Ap.GetMessage(ex.toString(), 1, "Error");
    }
  }

  /**
   * Shows the "consignacion" report for this operation with the same two parameters; errors are
   * only printed, not shown.
   */
  private void jButton9_actionPerformed(ActionEvent e) {
    try{      
      Map map = new HashMap();
      String facturas="";
      map.put("IdOperacion",idOperacion);
      map.put("numEmision",noDocumento.getText());
      ReportManager rp = new ReportManager();
      rp.ExecuteReport("consignacion","Vista",map,conn,0,new Vector());      
      System.out.println("Paso 5.1");

    }catch(Exception ex){
      System.out.println(ex);
    }
    
  }
  /**
   * These fields are declared after the methods but still initialize before the constructor body,
   * so jbInit can use them.
   */
  private JLabel jLabel19 = new JLabel();
  private JButton jButton9 = new JButton();
  private JPanel jPanel4 = new JPanel();
  private JButton jButton15 = new JButton();
  private JTextField totalMaximizado = new JTextField();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JButton jButton7 = new JButton();

  private void jButton15_actionPerformed(ActionEvent e) {
    // Opens the price and stock lookup with this window as owner and the shared connection.
    consultaPreciosExistencias c = new consultaPreciosExistencias(this,"",true,conn);
    c.setVisible(true);
  }
  
}
