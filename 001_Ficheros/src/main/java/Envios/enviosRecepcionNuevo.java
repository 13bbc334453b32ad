/*
 * Swing window for receiving a shipment order sent by another branch. The constructor reads the
 * order's detail lines and serial numbers through connSucursalEnvio into the columns and
 * columnsSeriales lists before jbInit builds the screen, so jbInit can add the serials tab just
 * when serials exist. When product counting is enabled in ConstantesSistema, each line also
 * carries a scanned count that distribuirConteo spreads across lines of the same product. Saving
 * (CierreFactura) writes a type 105 operation, its detail and serial rows through FrameMain.conn
 * inside GeneralTools' transaction calls, then flags the source order as received on
 * connSucursalEnvio. Closing the window unregisters the global key dispatcher, refreshes the
 * parent list and may close the sending branch connection.
 */
package Envios;

import EltaDex.beanDespachosPantallaSeriales;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ButtonCustomEditor;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class enviosRecepcionNuevo extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout3 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Filled from the loaded order's branch name; CierreFactura treats an empty value as "no order
   * loaded" and refuses to save.
   */
  protected JTextField nombreSucursalOrigen = new JTextField(); 
  private String IdSucursal = "";
  private Connection conn = null;
  private JTextField IdProveedor = new JTextField();
  private JTextField CodigoProducto = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private JTextField CodigoBarra = new JTextField();
  private JTextField NombreProducto = new JTextField();
  private JButton jButton2 = new JButton();
  private JButton btConteo = new JButton();
  private JLabel jLabel9 = new JLabel();
  private JTextField Costo = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JTextField Unidades = new JTextField();
  private JLabel jLabel13 = new JLabel();  
  private JTextField Descuento = new JTextField();  
  /**
   * Id of the receiving operation; when bandEditar is false CierreFactura replaces it with
   * LoadMaxId() just before inserting, and PrintForm passes it to the report.
   */
  protected String idOperacion = "";
  private String Usuario = "";
  /**
   * Set to true after a successful save.
   */
  private boolean BandCierre = false;  
  /**
   * Timestamp of the last key event seen by the key dispatcher, used to print the milliseconds
   * between keystrokes while this window is active.
   */
  private long valor = System.currentTimeMillis();
  String NombreSucursal = "";  
  private JPanelDatePicker Vencimiento = new JPanelDatePicker("yyyy/MM/dd"); 
  protected JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
  private String granContribuyente = "";
  private boolean inicio = false;
  /**
   * Id of the shipment order on the sending branch; it is concatenated straight into the SELECT
   * and UPDATE statements, so it must be a numeric id, and an empty value skips loading entirely.
   */
  private String idOrdenEnvio = "";
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();  
  private JTextField noRecepcion = new JTextField();
  /**
   * Never added to a panel; it just holds the sending branch id read by loadOrdenEnvio, which
   * CierreFactura binds as ID_SUCURSAL_RECIBE.
   */
  private JTextField idSucursalEnvio = new JTextField();
  private JLabel jLabel5 = new JLabel();
  /**
   * Connection to the branch that sent the order; every read of the order and the final "recibida"
   * update go through it, while the new receipt is written through FrameMain.conn.
   */
  public Connection connSucursalEnvio = null;
  private JLabel jLabel6 = new JLabel();
  private JTextField nRemision = new JTextField();
  public int cantidadItems = 0;
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTable jTableSeriales = new JTable();
  /**
   * When true, this_windowClosing closes connSucursalEnvio, so the caller must pass true only for
   * a connection opened just for this window.
   */
  private Boolean desconectarSucursalEnvia;
  private JButton jButton6 = new JButton();
  private JButton jButton7 = new JButton();
  private int ContKeys = 0;
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JComboBox Gravado = new JComboBox();  
  private JLabel jLabel111 = new JLabel();
  private JTextField Lote = new JTextField();
  private JLabel jLabel16 = new JLabel();
  private JTextArea CantidadLetras = new JTextArea();
  private JLabel jLabel19 = new JLabel();
  /**
   * False means a new receipt (INSERT with fresh id and number); true means idOperacion already
   * exists and only its header date is updated. CierreFactura resets it to false after saving.
   */
  private boolean bandEditar = false;  
  private JTextField noOrdenEnvio = new JTextField();
  private JLabel jLabel4 = new JLabel();
  /**
   * Starts from Gt.IVA and is overwritten with the iva of each row loadOrdenEnvio reads, so it
   * ends holding the last row's value.
   */
  private double IVA = 0;
  private String tipoRetencion = "";
  private Icon resetConteo = new ImageIcon(getClass().getResource("/ValteDor/Imagenes/refresh.png"));
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();  
  Icon Print = new ImageIcon(getClass().getResource("/Ventas/"+ Gt.IMAGEN_IMPRIMIR));  
  Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
  Icon Recibo = new ImageIcon(getClass().getResource( "/Envios/Imagenes/form_blue.png" ));  
  Icon Scanner = new ImageIcon(getClass().getResource( "/Envios/Imagenes/barcode.png" ));  
  /**
   * The constructor casts its Frame argument to this type, so the caller must pass an
   * enviosRecepcionAdministrador or null; any other frame makes the cast throw and the catch skips
   * the rest of setup.
   */
  private enviosRecepcionAdministrador parent = null;
  /**
   * Kept so this_windowClosing can remove the exact dispatcher registered in jbInit;
   * KeyboardFocusManager is global, so an unremoved dispatcher would outlive the window.
   */
  private KeyEventDispatcher keyDispatcher = null;
  
  public enviosRecepcionNuevo(Frame parent, Connection conn, Connection connSucursalEnvio, String IdSucursal, String Usuario, String NombreSucursal, boolean bandEditar, String idOperacion, String granContribuyente, String idOrdenEnvio, Boolean desconectarSucursalEnvia)
  {
    try
    {
      this.parent = (enviosRecepcionAdministrador) parent;
      IVA = Gt.IVA;
      this.IdSucursal = IdSucursal;
      this.idOrdenEnvio = idOrdenEnvio;
      this.Usuario = Usuario;
      this.bandEditar = bandEditar;
      this.idOperacion = idOperacion;
      this.conn = conn;
      this.granContribuyente = granContribuyente;
      this.NombreSucursal = NombreSucursal;
      this.connSucursalEnvio = connSucursalEnvio;
      this.desconectarSucursalEnvia = desconectarSucursalEnvia;      
      // Loading happens before jbInit because jbInit checks columnsSeriales to decide whether to
      // add the "Seriales" tab; with an empty idOrdenEnvio both lists stay empty.
      if(!idOrdenEnvio.equals(""))
      {
        loadOrdenEnvio();
        loadOrdenEnvioSeriales();
      }  
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);   
      // The scanner button stays enabled just when the product counting option is on.
      if(!ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
        btConteo.setEnabled(false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Rows of the products table, one bean per detail line of the shipment order; shared by the
   * table model, distribuirConteo, verificarConteo and CierreFactura.
   */
  ArrayList<beanRecepcionNuevo> columns = new ArrayList();  
  AbstractTableModel dataModel = new AbstractTableModel() 
  {
    // Column names are fixed when the model is created: six columns with counting (check mark,
    // units, code, name, confirmed units, reset button) or four without it.
    private String[] columnNames = setColumns();
    public String[] setColumns(){
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
        columnNames = new String[]{"\u2714", "Uni.", "C\u00f3digo", "Nombre", "U.Confirmadas", "Accion"};
      }else{
        columnNames = new String[]{"\u2714", "Uni.", "C\u00f3digo", "Nombre"};
      }
      return columnNames;
    }
    public int getColumnCount() {
      return columnNames.length;
    }
    public int getRowCount() {
      return columns.size();
    }
    public Object getValueAt(int row, int col) {
      beanRecepcionNuevo bean = columns.get(row);      
      // With counting on, column 0 shows a check when the line's count equals its units, compared
      // with a 0.0001 tolerance so floating-point sums still match; for example count 4.99995
      // against 5 gives true.
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && col == 0){
        double conteo = bean.getConteo();
        double unidades = bean.getUnidades();
        return (Math.abs(conteo - unidades) < 0.0001); // true si son iguales
      }
      if (col == 1) return bean.getUnidades();
      if (col == 2) return bean.getIdProducto();
      if (col == 3) return bean.getDescripcion();
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && col == 4) return bean.getConteo();
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && col == 5){
        return bean.getBotonReset();
      }
      // Without counting, column 0 falls through to an empty string; LoadTable hides that column
      // in that mode.
      return "";
    }
    public String getColumnName(int column) {
      return columnNames[column];
    }
    // Column 0 is declared Boolean in counting mode so JTable draws it as a checkbox; other column
    // classes are taken from the value in row 0.
    public Class<?> getColumnClass(int c) {
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && (c == 0)){
        return Boolean.class;
      }
      Object value = getValueAt(0, c);
      return value != null ? value.getClass() : Object.class;
    }
    // Just the button column is editable, because JTable routes clicks to a cell editor only for
    // editable cells; without this the reset button would never fire.
    public boolean isCellEditable(int row, int col) {
       if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && col == 5){
           return true;
       }else{
           return false;
       }
    }
  };
  /**
   * Serial numbers of the shipment order, filled once by loadOrdenEnvioSeriales and inserted by
   * CierreFactura into far_operaciones_garantias_compras.
   */
  ArrayList<beanDespachosPantallaSeriales> columnsSeriales = new ArrayList<beanDespachosPantallaSeriales>();
  TableModel dataModelSeriales = new AbstractTableModel(){
    public int getColumnCount() { return 3; }
    public int getRowCount() {return columnsSeriales.size();}
    public Object getValueAt(int row, int col) {
      beanDespachosPantallaSeriales bean = columnsSeriales.get(row);      
      if(col == 0) return bean.getIdProducto();
      if(col == 1) return bean.getDescripcion();
      if(col == 2) return bean.getCodigoSerial();
      return "";
    }
    public String getColumnName(int column) {
      String[] columnName = {"Codigo", "Descripcion", "No.Serie"};
      return columnName[column];
    }
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col) {
         return false;
    }
    // Although no cell is editable, a set value fires the cell update and then reapplies the
    // products table setup through LoadTable.
    public void setValueAt(Object aValue, int row, int column) {  
				fireTableCellUpdated(row, column);
        LoadTable();
		}        
  }; 
  /**
   * Builds the window with absolute bounds (null layout on the content pane, XYLayout inside
   * panels), wires listeners, loads the date from the database and applies the products table
   * model.
   */
  private void jbInit() throws Exception
  {
    Costo.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        Costo_mouseReleased(e);
      }
    });
    this.getContentPane().setLayout( null );
    this.setSize( new Dimension(671, 555) );
    this.setTitle( "Recepcion de Orden de Envio" );
    jPanel1.setBounds( new Rectangle(5, 5, 650, 65) );
    jPanel1.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
    jPanel1.setLayout( xYLayout1 );
    jPanel2.setBounds( new Rectangle(5, 70, 785, 65) );
    jPanel2.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
    jPanel2.setLayout( xYLayout4 );
    jPanel4.setBounds( new Rectangle(200, 450, 455, 70) );
    jPanel4.setBorder( BorderFactory.createLineBorder( SystemColor.windowText, 1) );
    jPanel4.setLayout( xYLayout3 );
    jLabel1.setText( "Sucursal Origen:" );
    jLabel1.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel2.setText( "Fecha:" );
    nombreSucursalOrigen.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    nombreSucursalOrigen.setEditable( false );
    Fecha.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel8.setText( "Producto:" );
    jLabel8.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    CodigoBarra.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    NombreProducto.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    NombreProducto.setEditable( false );
    jButton2.setText( "jButton2" );
    jLabel9.setText( "Costo:" );
    jLabel9.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Costo.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Costo.setEditable( false );
    jLabel11.setText( "Unidades:" );
    jLabel11.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Unidades.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel13.setText( "Desct.:" );
    jLabel13.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Descuento.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Descuento.setText( "0" );    
    jButton6.setIcon(Save);
    jButton6.setToolTipText("Cierre de Factura");
    jButton7.setIcon(Print);  
    jButton7.setToolTipText("Print");
    Gravado.addItem( "Si" );
    Gravado.addItem( "No" );
    jScrollPane1.getViewport().add( jTable1, null );
    jTabbedPane1.addTab("Productos", jScrollPane1);
    jScrollPane2.getViewport().add( jTableSeriales, null );
    // columnsSeriales was filled by the constructor before this call, so orders without serials
    // show only the "Productos" tab.
    if(columnsSeriales.size() > 0){
      jTabbedPane1.addTab("Seriales", jScrollPane2);
    }
    this.getContentPane().add( btConteo, null );
    this.getContentPane().add( jTabbedPane1, null );
    this.getContentPane().add( CantidadLetras, null );
    this.getContentPane().add( jPanel4, null );
    this.getContentPane().add( jPanel2, null );
    jPanel2.add( jLabel19, new XYConstraints(250, 35, 40, 15) );
    jPanel2.add( jLabel16, new XYConstraints(135, 35, 40, 15) );
    jPanel2.add( Lote, new XYConstraints(170, 30, 75, 20) );
    jPanel2.add( jLabel111, new XYConstraints(625, 10, 70, 15) );
    jPanel2.add( Gravado, new XYConstraints(685, 5, 60, 20) );
    jPanel2.add( jCheckBox1, new XYConstraints(520, 35, 235, 15) );
    jPanel2.add( Descuento, new XYConstraints(470, 30, 45, 20) );
    jPanel2.add( jLabel13, new XYConstraints(425, 35, 70, 15) );
    jPanel2.add( Unidades, new XYConstraints(65, 30, 60, 20) );
    jPanel2.add( jLabel11, new XYConstraints(5, 35, 65, 15) );
    jPanel2.add( Costo, new XYConstraints(520, 5, 90, 20) );
    jPanel2.add( jLabel9, new XYConstraints(475, 10, 40, 15) );
    jPanel2.add( jButton2, new XYConstraints(445, 5, 20, 20) );
    jPanel2.add( NombreProducto, new XYConstraints(150, 5, 295, 20) );
    jPanel2.add( CodigoBarra, new XYConstraints(65, 5, 85, 20) );
    jPanel2.add( jLabel8, new XYConstraints(5, 10, 100, 15) );
    jPanel2.add( Vencimiento, new XYConstraints(290, 30, 120, 20) );
    jPanel1.add( nRemision, new XYConstraints(313, 33, 105, 20) );
    jPanel1.add( jLabel6, new XYConstraints(203, 38, 110, 15) );
    jPanel1.add( jLabel5, new XYConstraints(423, 38, 85, 15) );
    jPanel1.add( jLabel4, new XYConstraints(3, 38, 65, 15) );
    jPanel1.add( noOrdenEnvio, new XYConstraints(98, 33, 95, 20) );
    jPanel1.add( noRecepcion, new XYConstraints(508, 33, 100, 20) );
    jPanel1.add( Fecha, new XYConstraints(508, 8, 125, 20) );
    jPanel1.add( nombreSucursalOrigen, new XYConstraints(98, 8, 320, 20) );
    jPanel1.add( jLabel2, new XYConstraints(423, 13, 40, 15) );
    jPanel1.add( jLabel1, new XYConstraints(3, 13, 120, 15) );
    this.getContentPane().add( jPanel1, null );
    this.getContentPane().add( jButton6, null );
    this.getContentPane().add( jButton7, null );
    CodigoProducto.setVisible( false );
    // The operation date comes from the server via Gt.ObtenerFecha on the local connection, and
    // the date field is read-only below, so the user can't type it.
    Fecha.setText(Gt.ObtenerFecha(0, conn));
    jTable1.getSelectionModel();
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    noOrdenEnvio.setEditable( false );
    jLabel4.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel4.setText( "No. Orden:" );
    jTabbedPane1.setBounds( new Rectangle(5, 75, 655, 370) );
    jTabbedPane1.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jScrollPane2.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    jScrollPane2.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
    btConteo.setToolTipText( "Scanner" );
    btConteo.setIcon(Scanner);
    btConteo.setBounds(new Rectangle(135, 450, 60, 70));
    btConteo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btConteo_actionPerformed(e);
      }
    });
    nRemision.setEditable( false );
    jLabel6.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel6.setText( "N\u00ba Nota Remis\u00edon:" );
    jLabel5.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel5.setText( "No.Recepcion:" );
    noRecepcion.setEditable( false );
    noRecepcion.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    noOrdenEnvio.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Costo.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Costo_keyReleased(e);
      }
    });
    Fecha.setTextFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Vencimiento.setTextFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Fecha.setTextFieldEditable( false );
    Vencimiento.setTextFieldEditable( false );
    Fecha.setLabelPreferedSize( new Dimension(0, 0) );
    Vencimiento.setLabelPreferedSize( new Dimension(0, 0) );
    jLabel19.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jLabel19.setText( "Venc.:" );
    Lote.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Lote_keyReleased(e);
      }
    });
    CantidadLetras.setBounds( new Rectangle( 0, -55, 100, 14) );
    CantidadLetras.setEditable( false );
    CantidadLetras.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    CantidadLetras.setWrapStyleWord( true );
    CantidadLetras.setLineWrap( true );
    jLabel16.setText( "Lote:" );
    jLabel16.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Lote.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Lote.setToolTipText( null );    
    jButton6.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));    
    jButton7.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));    
    jButton6.setVerticalTextPosition( SwingConstants.BOTTOM );    
    jButton7.setVerticalTextPosition( SwingConstants.BOTTOM );
    btConteo.setVerticalTextPosition( SwingConstants.BOTTOM );    
    jButton6.setHorizontalTextPosition( SwingConstants.CENTER );    
    jButton7.setHorizontalTextPosition( SwingConstants.CENTER );
    btConteo.setHorizontalTextPosition( SwingConstants.CENTER );
    jButton6.setMargin( new Insets(2, 2, 2, 2) );
    jButton7.setMargin( new Insets(2, 2, 2, 2) );
    jButton7.setText( "Print" );
    jButton6.setText( "Guardar" );
    jLabel111.setText( "Gravado:" );
    jLabel111.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    Gravado.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jCheckBox1.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    jCheckBox1.setText( "Ingreso unitario por codigo de barra" );
    CodigoBarra.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        CodigoBarra_keyReleased(e);
      }
    });
    jLabel2.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
    // Printing stays disabled until CierreFactura saves the receipt and enables it.
    jButton7.setEnabled(false);
    jButton7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });    
    jButton6.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButton6_actionPerformed(e);
      }
    });
    // Registered globally, this dispatcher only logs timing while this frame is active and returns
    // false, so every key event continues to its normal target.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher = new KeyEventDispatcher() {public boolean dispatchKeyEvent(KeyEvent e) {
      if(enviosRecepcionNuevo.this.isActive()){
        e.getKeyCode();
        System.out.println(System.currentTimeMillis() - valor);
        valor = System.currentTimeMillis();
      }
      return false; }}
    );
    LoadTable();
    // The manual product entry panel is built but hidden; lines come just from the loaded order.
    jPanel2.setVisible(false);
    this.jButton6.setText(Gt.underlineString("Guardar",1));
    this.jButton6.setMnemonic(KeyEvent.VK_G);
    this.jButton6.setBounds(new Rectangle(5, 450, 60, 70));    
    this.jButton7.setText(Gt.underlineString("Imrimir",1));
    this.btConteo.setText(Gt.underlineString("Scanner",1));
    this.btConteo.setMnemonic(KeyEvent.VK_S);   
    this.jButton7.setMnemonic(KeyEvent.VK_I);
    this.jButton7.setBounds(new Rectangle(70, 450, 60, 70)); 
    this.jScrollPane1.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    this.jScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
  }
  
  /**
   * Spreads each product's counted quantity over that product's lines in table order. The count
   * join in loadOrdenEnvio matches on operation and product, so every line of a product arrives
   * with the same total; step 1 keeps that total once. Example: lines of 3 and 5 units with total
   * 6 get 3 then min(5, 3) = 3; with total 10 they get 3 and 5 and the surplus 2 is not shown;
   * with total 2 they get 2 and 0.
   */
  public void distribuirConteo() {
    // Paso 1: Tomar el conteo total de cada producto (de su primera linea)
    Map<String, Double> conteoTotalPorProducto = new HashMap<>();
    Set<String> productosProcesados = new HashSet<>();
    
    for (beanRecepcionNuevo bean : columns) {
        String idProducto = bean.getIdProducto();
        if (!productosProcesados.contains(idProducto)) {
            conteoTotalPorProducto.put(idProducto, bean.getConteo());
            productosProcesados.add(idProducto);
        }
    }
    
    // Paso 2: Inicializar conteoRestante con los conteos totales por producto
    Map<String, Double> conteoRestante = new HashMap<>(conteoTotalPorProducto);
    
    // Paso 3: Distribuir conteo entre las lineas
    for (beanRecepcionNuevo bean : columns) {
        String idProducto = bean.getIdProducto();
        double totalConteo = conteoRestante.getOrDefault(idProducto, 0.0);
        
        // Once a product's remaining count reaches zero, its later lines are set to 0 rather than
        // keeping the repeated total from the query.
        if (totalConteo > 0) {
            double asignable = Math.min(bean.getUnidades(), totalConteo);
            
            bean.setConteo(asignable);
            
            // Actualizar el conteo restante
            conteoRestante.put(idProducto, totalConteo - asignable);
        } else {
            bean.setConteo(0.0);
        }
    }
}
  /**
   * Reapplies the model and column setup to the products table; called after each reload so the
   * button renderer and editor are attached again to the current model's columns.
   */
  private void LoadTable()
    {
      try
      {
        jTable1.setModel(dataModel);               
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(454);
        if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
          jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(ButtonCustomEditor.getRenderer());
          jTable1.getColumn(jTable1.getColumnName(5)).setCellEditor(new ButtonCustomEditor("   Reiniciar Conteo",  resetConteo) { 
            @Override
            public void actionPerformed(ActionEvent e) {
              // The reset asks for confirmation, clears the stored count of the selected row's
              // product through bean.resetConteo on the local connection, then reloads the whole
              // order so every line of that product is redistributed.
              if(FrameMain.Ap.GetMessage("Esta seguro de reinicar el conteo?",4,"")){
                beanRecepcionNuevo bean = columns.get(jTable1.getSelectedRow());
                bean.resetConteo(conn, idOrdenEnvio, bean.getIdProducto());    
                loadOrdenEnvio();
              }
            } 
          });
        }else{
          // Without counting the check column carries no data, so it is hidden.
          Gt.ocultarColumna(jTable1, 0);
        }
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Gt.ajustarColumnasTablas(jTable1);
      }
      catch (Exception e)
      {
        Ap.GetMessage(e.toString(),1,"");
      }
    }
    
    /**
     * Rebuilds columns from the sending branch's detail rows in correlativo order and refreshes
     * the header fields; public so other windows can trigger a reload after counts change.
     */
    public void loadOrdenEnvio()
    {
      try
      {     
        String sql = "SELECT a.presentacion, d.id_sucursal, d.nombre_sucursal, c.num_documento AS no_envio, "
        + "a.estado_item, a.id_transaccion, a.presentacion, a.precio_promedio_retaceo AS precio_retaceo, a.unidades_vendidas, a.descripcion, a.descuento, a.precio_promedio, a.fecha_vencimiento, a.lote, CASE a.exenta WHEN 0 THEN 0 ELSE a.precio_promedio * a.unidades_vendidas END AS exenta, "
        + "CASE a.gravada WHEN 0 THEN 0 ELSE a.precio_promedio * a.unidades_vendidas END AS gravada, a.codigo_equivalente, 0 AS correlativo, a.iva, a.id_producto_familia, a.id_producto, c.ENVIO_NOTA_REMISION ";
        // The conteo column and the LEFT JOIN on far_operaciones_conteo_producto are added under
        // the same flag that guards reading "conteo" below, so both must change together.
        if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
          sql+= ", ocp.cantidad AS conteo ";
        }
        sql+= "FROM far_operaciones_detalle a JOIN far_operaciones c ON a.id_operacion = c.id_operacion JOIN far_sucursales d ON c.id_sucursal = d.id_sucursal ";
        if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
          sql += "LEFT JOIN far_operaciones_conteo_producto ocp ON a.id_operacion = ocp.id_operacion AND a.id_producto = ocp.id_producto ";
        }
        sql += "WHERE a.id_operacion = " + idOrdenEnvio + " ORDER BY a.correlativo ASC";
        Statement stmt = connSucursalEnvio.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        System.out.println(sql);     
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        columns.clear();        
        while( rs.next() )
        {
          // Header fields are rewritten on every row; all rows belong to the same order, so the
          // last row's values are what remain.
          nombreSucursalOrigen.setText(rs.getString("nombre_sucursal"));
          idSucursalEnvio.setText(rs.getString("id_sucursal"));
          noOrdenEnvio.setText(rs.getString("no_envio"));
          nRemision.setText(rs.getString("ENVIO_NOTA_REMISION"));
          IVA = rs.getDouble("iva");
          beanRecepcionNuevo bean = new beanRecepcionNuevo();
          bean.setUnidades(rs.getDouble("unidades_vendidas"));
          bean.setIdProducto(rs.getString("id_producto"));
          bean.setDescripcion(rs.getString("descripcion"));
          bean.setPrecioCosto(rs.getDouble("precio_promedio"));
          bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
          bean.setLote(rs.getString("lote"));
          bean.setIdProductoFamilia(rs.getLong("id_producto_familia"));
          bean.setPrecioRetaceo(rs.getDouble("precio_retaceo"));
          bean.setIdTransaccionEnvio(rs.getString("id_transaccion"));
          if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
            // A product with no count row comes back as SQL NULL from the LEFT JOIN and is stored
            // as 0.
            bean.setConteo(rs.getObject("conteo") == null ? 0.0 : rs.getDouble("conteo"));
          }
          columns.add(bean);
        }
        rs.close();
        stmt.close();
        // Counts must be spread before LoadTable so the table shows per-line values rather than
        // the repeated product total.
        if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
          distribuirConteo();
        }
        LoadTable();
      }catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Appends the order's warranty serials ordered by product and transaction; it doesn't clear
     * columnsSeriales, so it is meant to run once, from the constructor.
     */
    private void loadOrdenEnvioSeriales()
    {
      try
      {     
        String sql = "select * from far_operaciones_garantias a where a.id_operacion= "+idOrdenEnvio+" order by id_producto, id_transaccion";
        Statement stmt = connSucursalEnvio.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        System.out.println(sql);
        while( rs.next() )
        {         
          beanDespachosPantallaSeriales bean = new beanDespachosPantallaSeriales();
          bean.setIdOperacion(rs.getLong("id_operacion"));
          bean.setIdTransaccion(rs.getString("id_transaccion"));
          bean.setIdOperacionTransaccion(rs.getString("id_operacion_transaccion"));
          bean.setDescripcion(rs.getString("descripcion"));
          bean.setIdProducto(rs.getString("id_producto"));
          bean.setCodigoSerial(rs.getString("codigo"));
          bean.setGarantia(rs.getInt("garantia"));
          columnsSeriales.add(bean);  
        }
        rs.close();
        stmt.close();         
        jTableSeriales.setModel( dataModelSeriales );
        jTableSeriales.getColumn(jTableSeriales.getColumnName(0)).setPreferredWidth(129);
        jTableSeriales.getColumn(jTableSeriales.getColumnName(1)).setPreferredWidth(400);
        jTableSeriales.getColumn(jTableSeriales.getColumnName(2)).setPreferredWidth(100);
      }catch(Exception e){System.out.println(e);}
    }

    /**
     * Clears the product entry fields of the hidden entry panel.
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
     * Marks the source order as received on the sending branch connection; CierreFactura calls it
     * after the receipt rows are written.
     */
    private void recibirOrdenEnvio() throws Exception
    {
      String sql ="update far_operaciones set recibida = 'Si' where id_operacion = " + idOrdenEnvio;
      System.out.println(sql);
      Statement stmt = connSucursalEnvio.createStatement();
      stmt.executeUpdate(sql);      
      stmt.close();
    }
    
    /**
     * Saves the receipt: validates, assigns ids, writes header, details and serials, totals the
     * header, marks the source order received and recalculates costs, all between
     * START_TRANSACTION and COMMIT with ROLLBACK on any exception.
     */
    protected void CierreFactura()
    {
      try
      {
        // Ends any in-progress cell edit so its value reaches the model; when nothing is being
        // edited the call fails and the exception is ignored on purpose.
        jTable1.getCellEditor().stopCellEditing();
      }
      catch (Exception ex)
      {
        
      }
      if (nombreSucursalOrigen.getText().length() == 0)
      {
        Ap.GetMessage("Debe de Seleccionar el proveedor",3, "Mensaje");
        return;
      }
      // Saving is refused when the operation date falls in a period Gt.esFechaBloqueada reports as
      // locked.
      if(Gt.esFechaBloqueada(conn,this.Fecha.getText()))return;
      // With counting on, an incomplete count doesn't block saving by itself; the user must
      // confirm, and only a "yes" continues.
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO() && ( !verificarConteo() && !Ap.getMensajePreguntaNoPredeter("Existen productos con menos unidades contabilizadas que las especificadas en la orden. \u00bfDesea continuar?"))){
        return;
      }
      String sqlEncabezado = "";
      String sqlDetalle = "";
      Date fecha = new Date();
      String Estado = "A";
      if (!bandEditar)
      {
        // New id and receipt number are computed from the local database before the transaction
        // starts; LoadMaxId returns "0" on a query error.
        idOperacion = LoadMaxId();
        noRecepcion.setText(LoadMaxFactura());
      }
      Statement stmt = null;
      PreparedStatement psEncabezado = null;
      PreparedStatement psDetalle = null;
      PreparedStatement psSerial = null;
      try
      {
        GeneralTools.START_TRANSACTION();
        if (!bandEditar)
        {
          // Header insert for type 105: placeholders are, in order, the sending branch id, the
          // date, the receipt number twice (NUM_DOCUMENTO and FACTURA_PROVEEDOR), the order number
          // and the remission note number; idOrdenEnvio links the receipt back to the source
          // order.
          sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_SUCURSAL_RECIBE,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,"
          + "ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,"
          + "TITULAR_REFERENCIA,NUM_COM_RETENCION,total_gravado,total_exento,IVA,tipo_retencion,TOTAL_RETACEO, ID_CIERRE_CAJA, ID_OPERACION_ENVIO,NUM_ORDEN_ENVIO,ENVIO_NOTA_REMISION,ID_VENDEDOR ) "
          + "VALUES(" + IdSucursal + ",?," + idOperacion + ",105,?,'',0,0,0,'','',?,'A',?,"
          + "0,0,1,0,'','','',0,0,0,0,0,0,"+idOrdenEnvio+",?,?,'"+FrameMain.idUsuario+"')";
        }
        else
        {
          // In edit mode only the date and client of the existing header change; no detail or
          // serial rows are removed before the inserts below.
          sqlEncabezado = "UPDATE far_operaciones sET ID_CLIENTE = 0, FECHA_OPERACION = '" + Fecha.getText() + "' WHERE ID_OPERACION = " + idOperacion + " ";
        }
        System.out.println(sqlEncabezado);
        stmt = FrameMain.conn.createStatement();
        if (!bandEditar)
        {
          psEncabezado = FrameMain.conn.prepareStatement(sqlEncabezado);
          psEncabezado.setString(1, idSucursalEnvio.getText());
          psEncabezado.setString(2, Fecha.getText());
          psEncabezado.setString(3, noRecepcion.getText());
          psEncabezado.setString(4, noRecepcion.getText());
          psEncabezado.setString(5, noOrdenEnvio.getText());
          psEncabezado.setString(6, nRemision.getText());
          psEncabezado.executeUpdate();
          psEncabezado.close();
        }
        else
        {
          stmt.executeUpdate(sqlEncabezado);
        }
        for(int i = 0; i < columns.size(); i++)
        {
          beanRecepcionNuevo bean = columns.get(i);
          // Every product must exist locally; a missing one throws, which rolls back everything
          // written so far in this save.
          if(!Gt.existeProducto(conn,bean.getIdProducto()))throw new Exception("El producto "+bean.getIdProducto()+" - "+bean.getDescripcion()+" no existe en la base de datos.\nImposible guardar la orden de envio");
          // Only beans with a null getIdTransaccion() are inserted; loadOrdenEnvio sets
          // setIdTransaccionEnvio, which is stored as id_transaccion_envio so each received line
          // points to its source line.
          if (bean.getIdTransaccion() == null)
          {
            sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_recibidas,id_usuario,fecha_vencimiento,"
            + "exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,descripcion,iva,precio_retaceo,id_transaccion_envio)values(" + idOperacion + "," + IdSucursal + ",?,"
            + "?," + bean.getPrecioCosto() + ",0,0," + bean.getUnidades() + ",?,?,0,0,1,0," + bean.getIdProductoFamilia() + ","
            + "?,0,"+bean.getPrecioRetaceo()+",?)";
            System.out.println(sqlDetalle);
            psDetalle = FrameMain.conn.prepareStatement(sqlDetalle);
            psDetalle.setString(1, bean.getIdProducto());
            psDetalle.setString(2, bean.getLote());
            psDetalle.setString(3, Usuario);
            psDetalle.setString(4, bean.getFechaVencimiento());
            psDetalle.setString(5, bean.getDescripcion());
            psDetalle.setString(6, bean.getIdTransaccionEnvio());
            psDetalle.executeUpdate();
            psDetalle.close();
          }
        }
        for(int i = 0; i < columnsSeriales.size(); i++)
        {                    
          // The subquery finds the detail row just inserted for this receipt whose
          // id_transaccion_envio equals the serial's source transaction, so serials must be
          // written after the detail loop.
          sqlDetalle = "insert into far_operaciones_garantias_compras(id_operacion,id_sucursal,id_operacion_transaccion, id_transaccion,id_producto,descripcion,codigo)"
          + "values("+idOperacion+","+IdSucursal+",(select id_transaccion from far_operaciones_detalle where id_operacion = "+idOperacion+" and id_transaccion_envio = ?),?,?,"
          + "?,?)";
          System.out.println("series:  "+sqlDetalle);
          psSerial = FrameMain.conn.prepareStatement(sqlDetalle);
          psSerial.setString(1, columnsSeriales.get(i).getIdOperacionTransaccion());
          psSerial.setString(2, columnsSeriales.get(i).getIdTransaccion());
          psSerial.setString(3, columnsSeriales.get(i).getIdProducto());
          psSerial.setString(4, columnsSeriales.get(i).getDescripcion());
          psSerial.setString(5, columnsSeriales.get(i).getCodigoSerial());
          psSerial.executeUpdate();
          psSerial.close();
        }        
        // Header total is the sum of units_recibidas * (precio_promedio + precio_promedio_retaceo)
        // rounded to 2 decimals; for example 10 units at 2.50 plus 0.10 gives 26.00.
        sqlEncabezado = "UPDATE far_operaciones a SET a.total_con_iva = ROUND((SELECT SUM(b.unidades_recibidas*(b.precio_promedio+b.precio_promedio_retaceo)) FROM far_operaciones_detalle b WHERE a.id_operacion = b.id_operacion),2) "
        + "WHERE a.ID_OPERACION = " + idOperacion + " ";        
        stmt.executeUpdate(sqlEncabezado);
        stmt.close();
        recibirOrdenEnvio();
        Gt.recalcularCostos(conn,idOperacion,true);
        // After success the form becomes read-only for saving and printing is enabled, and COMMIT
        // comes last so any earlier failure still reaches ROLLBACK.
        BandCierre = true;
        bandEditar = false;
        jButton6.setEnabled(false);
        jButton2.setEnabled(false);
        jButton7.setEnabled(true);
        Fecha.setButtonEnabled(false);
        GeneralTools.COMMIT();
      }
      catch (Exception e)
      {       
        GeneralTools.ROLLBACK();
        Ap.GetMessage(e.toString(),1,"");
        e.printStackTrace();
      }
      finally
      {
        // Each statement is closed independently; inside the loops each prepared statement is
        // already closed after use, so these calls catch the one left open when an exception
        // interrupted a step.
        cerrarStatement(stmt);
        cerrarStatement(psEncabezado);
        cerrarStatement(psDetalle);
        cerrarStatement(psSerial);
      }
    }

    /**
     * Closes a statement while ignoring null and close errors, so one failing close doesn't stop
     * the others in the finally block.
     */
    private void cerrarStatement(Statement s)
    {
      try { if (s != null) s.close(); } catch (Exception ex) { }
    }

    private void jButton6_actionPerformed(ActionEvent e)//Boton Cerrar Factura 
    {
        CierreFactura();
    }

    /**
     * Next operation id across all branches as max(id_operacion) + 1; an empty table gives NULL,
     * mapped to "1", and an existing max of 41 gives "42".
     */
    private String LoadMaxId()
    {
      try
      {
        Statement stmt = conn.createStatement();
        String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
        System.out.println( sql );
        String MaxId = "";
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next())
        {
          MaxId = rs.getString("max");
        }
        if (MaxId == null)
        {
          MaxId = "1";
        }
        if (MaxId.equals(""))
        {
          MaxId = "1";
        }
        rs.close();
        stmt.close();
        return MaxId;
      }
      catch(Exception e)
      {
        System.out.println( e );
        return "0";
      }
    }
    private void jButton7_actionPerformed(ActionEvent e) //Print
    {
      PrintForm();
    }

    /**
     * Runs the receipt report for idOperacion on the local connection; errors are only printed.
     */
    protected void PrintForm()
    {
      try
      {
          Map map = new HashMap();
          map.put("IdOperacion", idOperacion);
          ReportManager rm = new ReportManager();
          rm.ExecuteReport(ConstantesSistema.getREPORTE_RECEPCION_ENVIO(), "Imprimir", map, conn, 0, new Vector<ImageIcon>());        
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {

    }

    private void CodigoBarra_keyReleased(KeyEvent e)
    {
     
    }

    /**
     * Enter in the lot field moves focus to the discount field.
     */
    private void Lote_keyReleased(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        Descuento.grabFocus();
      }
    }

    private void Costo_mouseReleased(MouseEvent e)
    {

    }

    /**
     * Enter in the cost field moves focus to units only while the text passes Gt.IsCurrency, so
     * invalid amounts keep the focus.
     */
    private void Costo_keyReleased(KeyEvent e)
    {
      if (Gt.IsCurrency(Costo.getText()))
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          Unidades.grabFocus();
        }
      }
    }

    /**
     * Next receipt number for this branch among type 105 operations; NUM_DOCUMENTO is converted to
     * an unsigned number so "0009" and "10" compare numerically, giving 11 in that case; no rows
     * gives 1 through ifnull.
     */
    private String LoadMaxFactura()
    {
      try
      {
        Statement stmt = conn.createStatement();
        String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "+ IdSucursal + " and id_tipo_operacion = 105";
        System.out.println( sql );
        String MaxId = "";
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next())
        {
          MaxId = rs.getString("max");
        }
        if (MaxId == null)
        {
          MaxId = "1";
        }
        if (MaxId.equals("0"))
        {
          MaxId = "1";
        }
        rs.close();
        stmt.close();
        return MaxId;
      }
      catch(Exception e)
      {
        System.out.println( e );
        return "0";
      }
    }

    /**
     * Cleanup order: drop the global key dispatcher, refresh the parent's list so the received
     * order shows its new state, then close the sending connection if this window owns it; any
     * error is swallowed so closing always proceeds.
     */
    private void this_windowClosing(WindowEvent e)
    {
      try{
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
        if(parent != null){
          parent.LoadTable();
        }
        if(desconectarSucursalEnvia){
          connSucursalEnvio.close();
        }  
      }catch(Exception ex){
        
      }
    }

    /**
     * Opens the scanner dialog with this frame, the local connection and the order id, so the
     * dialog can reach this window's public methods.
     */
    private void btConteo_actionPerformed(ActionEvent e)
    {
      new recepcionEnvioScanner(this, true, conn, idOrdenEnvio).setVisible(true);
    }

    /**
     * Reapplies the products table model without changing columns.
     */
    public void limpiarTabla()
    {
      LoadTable();
    }

    /**
     * Returns false if any product's summed count is below its summed ordered units; with counting
     * off it returns true without comparing. Example: lines of 3 and 5 units with distributed
     * counts 3 and 4 give 7 < 8, so false.
     */
    public boolean verificarConteo(){
      Map<String, Double> totalUnidadesPorProducto = new HashMap<>();
      Map<String, Double> totalConteoPorProducto = new HashMap<>();
    
      // Sumar unidades esperadas y contabilizadas por producto
      for (beanRecepcionNuevo bean : columns) {
          String idProducto = bean.getIdProducto();
          totalUnidadesPorProducto.put(idProducto, totalUnidadesPorProducto.getOrDefault(idProducto, 0.0) + bean.getUnidades());
          totalConteoPorProducto.put(idProducto, totalConteoPorProducto.getOrDefault(idProducto, 0.0) + bean.getConteo());
      }
    
      // Comparar totales por producto
      if(ConstantesSistema.getCONTEO_PRODUCTO_RECEPCION_ENVIO()){
        for (String idProducto : totalUnidadesPorProducto.keySet()) {
            if (totalConteoPorProducto.getOrDefault(idProducto, 0.0) < totalUnidadesPorProducto.get(idProducto)) {
                return false;
            }
        }
      }
      return true;
    }
    
    /**
     * Returns true when a scan must be rejected (after showing a message) and false when the
     * quantity fits. Example: 8 ordered, 6 counted: adding 2 gives 8, accepted; adding 3 gives 9 >
     * 8, rejected. A code not in the order has totals 0 and 0, so it is rejected as already
     * complete.
     */
    public boolean verificarProductoContabilizadoPorCodigo(String codigoProducto, double cantidad) {
      double totalUnidades = 0;
      double totalConteo = 0;
  
      // Recorrer columnas para calcular totales por producto especifico
      for (beanRecepcionNuevo bean : columns) {
          // Only the stored product id is trimmed; codigoProducto is compared as passed, so
          // callers must trim it themselves.
          if (bean.getIdProducto().trim().equals(codigoProducto)) {
              totalUnidades += bean.getUnidades();
              totalConteo += bean.getConteo();
          }
      }
  
      if (totalConteo >= totalUnidades) {
          Ap.getMensajeInformacion("El conteo de este producto ya coincide con las unidades especificadas en la orden.");
          return true;
      }
      if (totalConteo + cantidad > totalUnidades) {
          Ap.getMensajeInformacion("El conteo supera las unidades indicadas en este env\u00edo. Verifique e intente nuevamente.");
          return true;
      }
  
      return false;
    }
}
