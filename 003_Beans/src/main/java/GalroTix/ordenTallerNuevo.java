/*
 * Edits one workshop service order: a header row in far_orden_taller and the parts lines in
 * far_orden_taller_detalle that tableProductos shows. The header holds the client, the vehicle,
 * the dates, a Si/No vehicle-reception checklist and free-text diagnosis, work and comments. The
 * constructor either inserts a placeholder header under a new id from LoadMaxId or reads the
 * existing header. Both paths end in LoadTable, which rebuilds the flat columns vector (13 cells
 * per row) that the anonymous dataModel reads, and then recomputes the totals. Parts are added
 * through the shared lps picker, which is handed that same vector, and cell edits go through
 * dataModel.setValueAt, which writes the detail transaction and reloads. guardar writes the header
 * inside a GeneralTools transaction, cerrar marks the order inactive, and closing the window asks
 * the parent list to reload.
 */
package GalroTix;

import Beans.beanClientes;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaProductosSalidaRequisicion;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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

/**
 * A JFrame rather than a dialog, so showing it does not block the caller. All working state lives
 * in instance fields shared by the event handlers, chiefly conn, idOrdenTrabajo, txtIdCliente and
 * the columns vector.
 */
public class ordenTallerNuevo extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField direccionCliente = new JTextField();
  private JTextField nitCliente = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  /**
   * Price display mode. Only the exact text "No" makes LoadTable and setValueAt treat prices as
   * entered without IVA. Any other value takes the branches that multiply or divide by (1 +
   * Gt.IVA). No code in this class assigns it after construction.
   */
  private String mostrarIVA = "";
  private JTextField VentasGrabadas = new JTextField();
  private JTextField nombreCliente = new JTextField();
  private JButton jButton1 = new JButton();
  /**
   * Holder of the chosen client id; it is not placed on any panel. LoadDatosGeneral or the picker
   * opened by jButton1 fills it. guardar, jButton9 and the minimum-price check in setValueAt read
   * it.
   */
  private JTextField txtIdCliente = new JTextField();
  private JTextField txtRegistro = new JTextField();
  private JTextField fecha = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton3 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable tableProductos = new JTable();
  private JLabel jLabel12 = new JLabel();
  private JTabbedPane jTabbedPane5 = new JTabbedPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea trabajoRealizar = new JTextArea();
  /**
   * Key of the order being edited. It starts as the constructor argument, and insertarEncabezado
   * replaces it with the id from LoadMaxId when a new order is created. It is bound into every
   * header and detail statement and passed to the report and image windows.
   */
  private String idOrdenTrabajo = "";
  private Connection conn = null;
  private String idTipoOperacion = "";
  private JTextField marca = new JTextField();
  private JTextField modelo = new JTextField();
  private JTextField campoAno = new JTextField();
  private JTextField mecanico = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  /**
   * Flat, row-major backing store for tableProductos, 13 cells per row, so cell (row, col) sits at
   * row * 13 + col. LoadTable fills it in this order: 0 units, 1 description, 2 discount %, 3
   * price, 4 exempt, 5 taxed, 6 unit-of-measure name, 7 correlativo, 8 id_transaccion, 9 iva, 10
   * family, 11 product id, 12 equivalent code. lps receives this same object.
   */
  Vector columns = new Vector();
  private int textoPrevioLength = 0;
  private JLabel jLabel32 = new JLabel();
  private JTextField SubTotal = new JTextField();
  Vector columnsAveriados = new Vector();
  /**
   * Header names for the 13 model columns, rebuilt by each LoadTable call. The two blank names
   * belong to the correlativo and transaction-id columns.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Both lists hold localBeanProductos, whose equals compares only Id, so contains or remove match
   * entries by product id alone. insertarProductos writes the servicios list as detail rows.
   */
  private ArrayList<localBeanProductos> productos = new ArrayList<localBeanProductos>();
  private ArrayList<localBeanProductos> servicios = new ArrayList<localBeanProductos>();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel17 = new JLabel();
  private JComboBox cmbLLave = new JComboBox();
  private JLabel jLabel9 = new JLabel();
  private JComboBox tCirculacion = new JComboBox();
  private JLabel jLabel19 = new JLabel();
  private JComboBox silvines = new JComboBox();
  private JLabel jLabel110 = new JLabel();
  private JComboBox emblemas = new JComboBox();
  private JLabel jLabel20 = new JLabel();
  private JComboBox antenas = new JComboBox();
  private JLabel jLabel21 = new JLabel();
  private JComboBox escobillasDel = new JComboBox();
  private JLabel jLabel22 = new JLabel();
  private JComboBox escobillasTras = new JComboBox();
  private JLabel jLabel24 = new JLabel();
  private JLabel jLabel25 = new JLabel();
  private JComboBox jComboBox10 = new JComboBox();
  private JLabel jLabel26 = new JLabel();
  private JComboBox jComboBox11 = new JComboBox();
  private JLabel jLabel27 = new JLabel();
  private JComboBox jComboBox12 = new JComboBox();
  private JLabel jLabel28 = new JLabel();
  private JComboBox jComboBox13 = new JComboBox();
  private JLabel jLabel29 = new JLabel();
  private JComboBox jComboBox14 = new JComboBox();
  private JLabel jLabel30 = new JLabel();
  private JLabel jLabel31 = new JLabel();
  private JLabel jLabel210 = new JLabel();
  private JComboBox jComboBox15 = new JComboBox();
  private JComboBox jComboBox16 = new JComboBox();
  private JComboBox jComboBox17 = new JComboBox();
  private JLabel jLabel211 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JLabel jLabel23 = new JLabel();
  /**
   * True when the constructor was asked to create the order; insertarEncabezado sets it again
   * after a successful insert.
   */
  private boolean esNuevo = false;
  /**
   * Correlativo of the last detail row LoadTable read. The query orders by correlativo ascending
   * and the assignment runs before the estado_item filter, so this is the highest correlativo,
   * rows marked E included. jButton9 hands it to lps, and it stays 0 for an order without detail
   * rows.
   */
  private int cantidadItems = 0;
  private JPanel jPanel5 = new JPanel();
  private XYLayout xYLayout5 = new XYLayout();
  /**
   * Amount shown next to the retention label. LoadTable adds or subtracts its text when it
   * computes Total, depending on the contribuyente case; it starts at 0.00.
   */
  private JTextField Retencion = new JTextField();
  private JLabel jLabel111 = new JLabel();
  private JTextField Total = new JTextField();
  private JLabel jLabel33 = new JLabel();
  /**
   * Not placed on screen. Its text ("No", "Gb" or anything else) selects which Total formula
   * LoadTable applies.
   */
  private JTextField clienteGranContribuyente = new JTextField();
  /**
   * Sign marker that LoadTable sets: "1" in the cases labelled as perceived (Per.) and "-1" in the
   * cases labelled as retained (Ret.).
   */
  private String tipoRetencion = "0";
  private JLabel jLabel10 = new JLabel();
  private JScrollPane jScrollPane4 = new JScrollPane();
  private JTextArea comentariosOrden = new JTextArea();
  private JComboBox espejoExt = new JComboBox();
  private JComboBox espejoInt = new JComboBox();
  Vector columnsCambios = new Vector();
  Vector NombrecolumnsCambios = new Vector();
  private JComboBox tipoOrden = new JComboBox();
  private JLabel jLabel34 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  Vector columnsServicios = new Vector();
  Vector NombrecolumnsServicios = new Vector();
  private JTextArea diagnostico = new JTextArea();
  Vector columnsCompras = new Vector();
  Vector NombrecolumnsCompras = new Vector();
  /**
   * Both pickers use the yyyy/MM/dd pattern. guardar saves their text unchanged as
   * FECHA_AUTORIZACION and FECHA_ENTREGA.
   */
  private JPanelDatePicker FechaAutorizacion = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker fechaEntrega = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel jLabel35 = new JLabel();
  private JButton jButton2 = new JButton();
  /**
   * Set by loadTableInicial from the id_operacion column of far_ordenes_trabajo.
   */
  private String idOperacionCambio = "";
  /**
   * getResource resolves these paths relative to this class's package, so each image must be
   * present there when the frame is built. A missing file gives a null URL, and the ImageIcon
   * constructor fails on it.
   */
  private Icon save = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
  private Icon wliminar = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
  private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
  private Icon iconoGarantia = new ImageIcon(this.getClass().getResource("Imagenes/certificate.png"));
  private Icon cerrar = new ImageIcon(this.getClass().getResource("Imagenes/contract.png"));
  private Icon tabCambio = new ImageIcon(this.getClass().getResource("Imagenes/refresh.png"));
  private Icon nuevoCambio = new ImageIcon(this.getClass().getResource("Imagenes/refresh_add.png"));
  private Icon tabSeries = new ImageIcon(this.getClass().getResource("Imagenes/barcode.png"));
  private Icon nuevaSerie = new ImageIcon(this.getClass().getResource("Imagenes/barcode_add.png"));
  private Icon comentarios = new ImageIcon(this.getClass().getResource("Imagenes/message.png"));
  private Icon cliente = new ImageIcon(this.getClass().getResource("Imagenes/businessman.png"));
  private Icon otros = new ImageIcon(this.getClass().getResource("Imagenes/wrench.png"));
  private Icon otros_add = new ImageIcon(this.getClass().getResource("Imagenes/wrench_add.png"));
  private Icon otros_delete = new ImageIcon(this.getClass().getResource("Imagenes/wrench_delete.png"));
  private Icon imagen = new ImageIcon(this.getClass().getResource("Imagenes/photo_scenery_add.png"));
  private JTextField recibidoPor = new JTextField();
  private JComboBox jComboBox1 = new JComboBox();
  private JLabel jLabel16 = new JLabel();
  Icon Pedido = new ImageIcon(this.getClass().getResource("Imagenes/clipboard_add.png"));
  private String idSucursal = "";
  /**
   * Constructor argument used for the permission checks in setValueAt and for
   * ID_USUARIO_MODIFICACION in guardar. insertarEncabezado records FrameMain.idUsuario instead.
   */
  private String idUsuario = "";
  private JButton jButton6 = new JButton();
  private JButton btImagen = new JButton();
  private JButton jButton7 = new JButton();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JTextField noSerieGarantia = new JTextField();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JTabbedPane jTabbedPane3 = new JTabbedPane();
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JTextField email = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JTextField telefono = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JButton jButton9 = new JButton();
  private JButton jButton10 = new JButton();
  private JLabel jLabel7 = new JLabel();
  private JTextField noOrden = new JTextField();
  private JLabel jLabel36 = new JLabel();
  /**
   * Table model over the flat columns vector and Nombrecolumns. Reading and writing go through the
   * shared vector, so any code that changes columns must keep a multiple of 13 cells in the layout
   * described on that field.
   */
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      // Must match the 13 cells LoadTable appends per row and the 13 header names; a different
      // count would shift every row.
      return 13;
    }

    public int getRowCount() {
      // Integer division of the cell count, e.g. 26 cells give 2 rows; an incomplete trailing row
      // is not shown.
      return columns.size() / 13;
    }

    public Object getValueAt(int row, int col) {
      // Reduces to 13 * row + col, e.g. row 2, column 3 reads element 29.
      return columns.elementAt((12 + 1) * (row + 1 - 1) + col);
    }

    public String getColumnName(int column) {
      // Header text comes from Nombrecolumns, so LoadTable must fill it before the model is
      // attached.
      return Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c) {
      // The class reported for a column is that of the first row's cell, which LoadTable fills
      // with Strings.
      return getValueAt(0, c).getClass();
    }

    // Only units (0), price (3) and the unit-of-measure column (6, which LoadTable gives a
    // TextFieldEditor) accept edits; every other cell is read-only.
    public boolean isCellEditable(int row, int col) {
      if (col == 0)
        return true;
      else if (col == 6)
        return true;
        else if (col == 3)
          return true;
          else
            return false;
    }

    // Runs when an edit in an editable cell is committed. Each rejected check returns before any
    // database write, so the cell keeps its previous value. An accepted edit updates the detail
    // transaction and then reloads the whole table from the database.
    public void setValueAt(Object aValue, int row, int column) {

      //Validar que la unidades no sean cero
      if (column == 0 && (!Gt.isCurrencyByJava(aValue.toString()) || Double.parseDouble(aValue.toString().replaceAll(",", "")) == 0)) {
        // Text that isCurrencyByJava rejects is refused as well as zero. Commas are stripped
        // before parsing, so "1,000" counts as 1000.
        Ap.GetMessage("El valor de las unidades no puede ser cero.", 1, "");
        return;
      }
    //Validar que el precio sea valido
    if (column == 3 && !Gt.isCurrencyByJava(aValue.toString())) {
      // Checked before the price comparisons below, which parse the typed text with
      // Double.parseDouble.
      Ap.GetMessage("El precio digitado no es valido.", 1, "");
      return;
    }

      // Column 11 holds the product id. A price below the chosen client's minimum sale price (with
      // IVA, so a price typed without it is compared with it added) needs both a confirmation and
      // permission option "22" for the current user; refusing either leaves the cell unchanged.
      if (column == 3 && !Gt.validarPrecioMenor(conn, tableProductos.getValueAt(row,11).toString(), txtIdCliente.getText(),idSucursal,mostrarIVA.equals("No") ? aValue.toString() : String.valueOf(Gt.round(Double.parseDouble(aValue.toString().replaceAll(",", "")) * (1 + Gt.IVA), 2)))) {
          if(!Ap.GetMessage("El precio es menor al minimo precio de venta permitido, ¿Desea seguir agregando el producto?",4,"")){
            return;
          }else{
              if(!s.ValidarOpcion("22", idUsuario, conn, true, false)){
            return;
          }
          }
        
      }
      
      // Compares the typed text as entered, without the IVA adjustment the minimum-price check
      // applies. A price below cost needs a confirmation and permission option "181" for the
      // current user, and refusing either leaves the cell unchanged.
      if (column == 3 && Gt.validarPrecioCosto(conn, tableProductos.getValueAt(row,11).toString(),aValue.toString())) {
          if(!Ap.GetMessage("El precio es menor al precio de costo, ¿Desea seguir agregando el producto?",4,"")){
            return;
          }else{
              if(!s.ValidarOpcion("181", idUsuario, conn, true, false)){
            return;
          }
          }
        }

      // The price sent to the database is either the value just typed (price column) or the row's
      // current price. Outside the "No" mode it is scaled by (1 + Gt.IVA); with a rate of 0.13, a
      // price of 10.00 is sent as 11.30.
      double costo = 0;

      if (mostrarIVA.equals("No")) {
        costo = (column == 3 ? Double.parseDouble(aValue.toString().replaceAll(",", "")) : Double.parseDouble(tableProductos.getValueAt(row, 3).toString().replaceAll(",", "")));
      } else {
        costo = (column == 3 ? Double.parseDouble(aValue.toString().replaceAll(",", "")) : Double.parseDouble(tableProductos.getValueAt(row, 3).toString().replaceAll(",", ""))) * (1 + Gt.IVA);
      }

      // The detail row is identified by the id_transaccion in column 8. Editing units sends the
      // new units with the current price, and editing the price sends the current units with the
      // new price.
      Gt.actualizarTransaccionRequisicion(conn, tableProductos.getValueAt(row, 8).toString(), column == 0 ? aValue.toString().replaceAll(",", "") : tableProductos.getValueAt(row, 0).toString().replaceAll(",", ""), costo);

      // Writes into the flat vector at row * column count + column. LoadTable then clears and
      // re-reads that vector from the database, so after the edit the table shows what the
      // database returns.
      columns.setElementAt(aValue, (row * tableProductos.getColumnCount() + column));
      fireTableCellUpdated(row, column);
      LoadTable(columns);
    }
  };
  /**
   * Flags copied into lps by jButton9 on every display. Their texts are passed to the lps
   * constructor here as well.
   */
  private JTextField mostrarPrecio1 = new JTextField("Si");
  private JTextField mostrarPrecio2 = new JTextField("Si");
  private JTextField mostrarPrecio3 = new JTextField("No");
  private JTextField mostrarPrecio4 = new JTextField("No");
  private JTextField mostrarPrecio5 = new JTextField("No");
  /**
   * Shared product picker for this order, with operation type "41". It is created while the fields
   * are initialised, before the constructor body assigns the order id. jButton9_actionPerformed
   * therefore sets idOperacion, idCliente, columns and the other per-order fields before each
   * display.
   */
  ListaProductosSalidaRequisicion lps = new ListaProductosSalidaRequisicion(this,"",true,conn,"41",new JTextField("Si"),"1",idOrdenTrabajo,0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText());
  /**
   * Set by the constructor's cast and used to reload the parent's list after cerrar and when the
   * window closes.
   */
  private ordenesTallerAdministrador parent = null;
  private ApplicationMessages Ap = new ApplicationMessages();



  private GeneralTools Gt = new GeneralTools();
  /**
   * Permission checker used by setValueAt for options "22" (below minimum price) and "181" (below
   * cost).
   */
  private SeguridadClase s = new SeguridadClase();

    /**
     * Builds the window for one order; esNuevo chooses between creating and loading the header,
     * and soloLectura locks editing afterwards.
     */
    public ordenTallerNuevo(Frame parent, Connection conn, String idOrdenTrabajo, String idSucursal, String idUsuario, boolean soloLectura, boolean esNuevo) {
    try {
      // The parent frame must be an ordenesTallerAdministrador; any other Frame makes the cast
      // throw, and the catch below then skips the rest of the setup.
      this.parent = (ordenesTallerAdministrador)parent;
      this.idSucursal = idSucursal;
      this.idUsuario = idUsuario;
      this.esNuevo = esNuevo;
      this.conn = conn;
      this.idOrdenTrabajo = idOrdenTrabajo;
      // conn and idSucursal are assigned before this call because jbInit uses them to fill the
      // default authorisation date.
      jbInit();
      setResizable(false);
        Gt.centerFrame(this);
      // Fills tipoOrden with the "- Elija -" placeholder at index 0, which jButton2 rejects,
      // followed by the service types.
      Gt.loadtipoServiciosOrdenTaller(conn,tipoOrden,"- Elija -");
      // Tab 1 (vehicle reception) stays disabled until tipoOrden_actionPerformed sees index 1
      // selected.
      jTabbedPane1.setEnabledAt(1, false);

        // Must run before insertarEncabezado, which binds this text as FECHA_INGRESO.
        // LoadDatosGeneral overwrites it for an existing order.
        fecha.setText(Gt.ObtenerFecha(0, conn));
        jLabel36.setIcon(FrameMain.layer);
    if (esNuevo) {
            insertarEncabezado();
            
        } else {
            LoadDatosGeneral();
        }
      setIconImage(Gt.iconoWifin);
      // Read-only mode disables save, close and preview and makes the client name, NIT, address
      // and comments fields non-editable.
      if(soloLectura){
          jButton2.setEnabled(false);
          jButton6.setEnabled(false);
          jButton7.setEnabled(false);
          nombreCliente.setEditable(false);
          nitCliente.setEditable(false);
          direccionCliente.setEditable(false);
          comentariosOrden.setEditable(false);
      }
    } catch (Exception e) {
      // Any failure during setup, including the parent cast, ends here with only a printed trace,
      // so the frame can be left partly initialised.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Absolute positioning: every top-level component gets explicit bounds through setBounds,
    // sized for the fixed 860x710 window, which is also made non-resizable.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(860, 710));
    this.setTitle("Orden de Taller");
    this.setFont(new Font("Dialog", Font.PLAIN, 13));
    // Closing refreshes the parent list. JFrame's default close operation hides the window rather
    // than disposing of it.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel5.setLayout(xYLayout5);
    jLabel3.setText("Direccion:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    direccionCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    direccionCliente.setHorizontalAlignment(SwingConstants.RIGHT);
    nitCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("NIT:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel1.setText("Cliente:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreCliente.setEditable(false);
    fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fecha.setEditable(false);
    jLabel4.setText("Fecha:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    tableProductos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // A double click forwards to jButton8_actionPerformed, whose body is empty.
    tableProductos.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    // The number passed to underlineString picks which character of the label is underlined,
    // alongside the mnemonic set on each button.
    jButton2.setText(Gt.underlineString("Guardar<br>Orden", 1));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setIcon(save);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setMnemonic('G');
    jButton2.setBounds(new Rectangle(280, 610, 60, 65));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton6.setText(Gt.underlineString("Cerrar<br>Orden", 11));
    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setIcon(cerrar);
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.setMargin(new Insets(1, 2, 1, 2));
    jButton6.setMnemonic('O');
    jButton6.setBounds(new Rectangle(345, 610, 65, 65));
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton6_actionPerformed(e);
      }
    });
    jButton7.setText(Gt.underlineString("Vista<br>Orden", 1));
    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setIcon(imprimir);
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton7.setMargin(new Insets(1, 2, 1, 2));
    // Preview stays disabled until guardar succeeds.
    jButton7.setEnabled(false);
    jButton7.setMnemonic('V');
    jButton7.setBounds(new Rectangle(415, 610, 65, 65));
    jButton7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });
    jButton3.setText(Gt.underlineString("Recepción<br>Vehiculo", 1));
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setIcon(imprimir);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    // Enabled only by tipoOrden_actionPerformed when the order type at index 1 is chosen.
    jButton3.setEnabled(false);
    jButton3.setMnemonic('R');
    jButton3.setBounds(new Rectangle(485, 610, 65, 65));
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTabbedPane1.setBounds(new Rectangle(5, 5, 840, 190));
    jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane3.setBounds(new Rectangle(10, 430, 830, 175));
    jTabbedPane3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane2.setBounds(new Rectangle(5, 205, 840, 90));
    jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    email.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    email.setEditable(false);
    jLabel5.setText("Email:");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    telefono.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Telefono:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton9.setText(Gt.underlineString("Agregar<br>Servicio", 12));
    jButton9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton9.setIcon(otros_add);
    jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton9.setMargin(new Insets(1, 2, 1, 2));
    jButton9.setBounds(new Rectangle(10, 610, 65, 65));
        jButton9.setMnemonic('S');
    jButton9.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton9_actionPerformed(e);
      }
    });
    jButton10.setText(Gt.underlineString("Borrar<br>Servicio", 1));
    jButton10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton10.setIcon(otros_delete);
    jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton10.setMargin(new Insets(1, 2, 1, 2));
    jButton10.setBounds(new Rectangle(80, 610, 65, 65));
    jButton10.setMnemonic('B');
    jButton10.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton10_actionPerformed(e);
      }
    });
    jLabel7.setText("No.Orden de Servicio:");
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noOrden.setEditable(false);
    jLabel36.setText("jLabel36");
    jLabel36.setBounds(new Rectangle(220, 610, 55, 65));
    btImagen.setText(Gt.underlineString("Imagenes", 1));
    btImagen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btImagen.setIcon(imagen);
    btImagen.setHorizontalTextPosition(SwingConstants.CENTER);
    btImagen.setVerticalTextPosition(SwingConstants.BOTTOM);
    btImagen.setMargin(new Insets(1, 2, 1, 2));
    btImagen.setBounds(new Rectangle(150, 610, 65, 65));
    btImagen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btImagen_actionPerformed(e);
      }
    });
        jLabel36.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabel35.setText("Año:");
    jLabel35.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel10.setText("Modelo:");
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    tipoOrden.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tipoOrden_actionPerformed(e);
      }
    });
    jLabel15.setText("Recibido:");
    jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    diagnostico.setLineWrap(true);
    jLabel34.setText("Orden:");
    jLabel34.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Total.setEditable(false);
    Total.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Total.setText("0.00");
    Total.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel33.setText("Total:");
    jLabel33.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Retencion.setHorizontalAlignment(SwingConstants.RIGHT);
    Retencion.setText("0.00");
    Retencion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Retencion.setEditable(false);
    jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setText("Ret. (1%):");
    jLabel32.setText("Sub-Total:");
    jLabel32.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    SubTotal.setText("0.00");
    SubTotal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    SubTotal.setEditable(false);
    jPanel5.setBounds(new Rectangle(555, 610, 285, 65));
    jPanel5.setLayout(xYLayout5);
    jLabel18.setText("Llave:");
    jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel23.setText("Espejo Ext.:");
    jLabel23.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel211.setText("Llanta de Repuesto:");
    jLabel211.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel211.setText("Herramientas:");
    jLabel211.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel210.setText("Llanta de Repuesto:");
    jLabel210.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel210.setText("Via en buen estado:");
    jLabel210.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel31.setText("Extintor:");
    jLabel31.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel30.setText("Mica:");
    jLabel30.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel29.setText("Llanta de Repuesto:");
    jLabel29.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel28.setText("Vidirios:");
    jLabel28.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel27.setText("Vidirios:");
    jLabel27.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel26.setText("Loderas:");
    jLabel26.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel25.setText("jLabel25");
    jLabel25.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel25.setText("Copas:");
    jLabel25.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel24.setText("Espejos Int.:s:");
    jLabel24.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel24.setText("Espejos int.");
    jLabel24.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel22.setText("Escobillas Tras:");
    jLabel22.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel21.setText("Escobillas Del.:");
    jLabel21.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel20.setText("Antenas:");
    jLabel20.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel110.setText("Emblemas:");
    jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel19.setText("Silvines:");
    jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel17.setText("T. de Circulacion:");
    jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel2.setLayout(xYLayout2);
    // jPanel2 holds the Si/No reception checklist and becomes tab 1 of jTabbedPane1.
    jPanel2.setVisible(false);
    jLabel16.setText("Placas:");
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton9.setMnemonic('S');
    jButton1.setText("jButton1");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
      }
    });
    jLabel13.setText("F. Autorización:");
    jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel14.setText("F. Entrega:");
    jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Mecanico:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Marca:");
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane5.setBounds(new Rectangle(5, 300, 840, 130));
    jTabbedPane5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    trabajoRealizar.setLineWrap(true);
    // The extra label is placed only when the ZonaDigital module is enabled in
    // FrameMain.permisoModulos.
    if (FrameMain.permisoModulos.isModuloZonaDigital()) {
      jPanel1.add(jLabel9, new XYConstraints(358, 83, 105, 15));
    }
    jPanel1.add(jLabel35, new XYConstraints(233, 83, 40, 14));
    jPanel1.add(jLabel10, new XYConstraints(3, 83, 48, 16));
    jPanel1.add(jLabel15, new XYConstraints(3, 108, 60, 15));
    jPanel1.add(jLabel34, new XYConstraints(3, 8, 40, 16));
    jPanel1.add(tipoOrden, new XYConstraints(63, 3, 260, 20));
    jPanel1.add(jLabel16, new XYConstraints(233, 108, 60, 15));
    jPanel1.add(jComboBox1, new XYConstraints(278, 103, 45, 20));
    jPanel1.add(recibidoPor, new XYConstraints(63, 103, 165, 20));
    jPanel1.add(jButton1, new XYConstraints(323, 28, 30, 20));
    jPanel1.add(fechaEntrega, new XYConstraints(723, 103, 100, 20));
    jPanel1.add(FechaAutorizacion, new XYConstraints(453, 103, 100, 20));
    jPanel1.add(jLabel14, new XYConstraints(653, 108, 85, 15));
    jPanel1.add(jLabel13, new XYConstraints(358, 108, 105, 15));
    jPanel1.add(jLabel12, new XYConstraints(3, 133, 58, 16));
    jPanel1.add(jLabel8, new XYConstraints(3, 58, 55, 15));
    jPanel1.add(mecanico, new XYConstraints(63, 128, 165, 20));
    jPanel1.add(campoAno, new XYConstraints(268, 78, 55, 20));
    jPanel1.add(modelo, new XYConstraints(63, 78, 165, 20));
    jPanel1.add(marca, new XYConstraints(63, 53, 260, 20));
    jPanel1.add(noOrden, new XYConstraints(718, 3, 105, 20));
    jPanel1.add(jLabel7, new XYConstraints(588, 8, 145, 15));
    jPanel1.add(jLabel6, new XYConstraints(658, 83, 60, 15));
    jPanel1.add(telefono, new XYConstraints(723, 78, 100, 20));
    jPanel1.add(jLabel5, new XYConstraints(358, 58, 100, 15));
    jPanel1.add(email, new XYConstraints(453, 53, 370, 20));
    jPanel1.add(jLabel4, new XYConstraints(358, 8, 65, 15));
    jPanel1.add(fecha, new XYConstraints(453, 3, 105, 20));
    jPanel1.add(nombreCliente, new XYConstraints(63, 28, 260, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 33, 65, 15));
    jPanel1.add(jLabel2, new XYConstraints(358, 83, 60, 15));
    jPanel1.add(nitCliente, new XYConstraints(453, 78, 190, 20));
    jPanel1.add(direccionCliente, new XYConstraints(453, 28, 370, 20));
    jPanel1.add(jLabel3, new XYConstraints(358, 33, 100, 15));
    // Tab index 0 is the client data; tab 1 added below is the reception checklist that the
    // constructor and tipoOrden_actionPerformed toggle by index.
    jTabbedPane1.addTab(" Datos del Cliente", cliente, jPanel1);
    jPanel2.add(jLabel23, new XYConstraints(218, 58, 90, 15));
    jPanel2.add(jLabel18, new XYConstraints(8, 8, 75, 15));
    jPanel2.add(jLabel210, new XYConstraints(573, 33, 130, 15));
    jPanel2.add(jLabel211, new XYConstraints(573, 58, 130, 15));
    jPanel2.add(jComboBox17, new XYConstraints(693, 53, 55, 20));
    jPanel2.add(jComboBox16, new XYConstraints(693, 28, 55, 20));
    jPanel2.add(jComboBox15, new XYConstraints(693, 3, 55, 20));
    jPanel2.add(jLabel210, new XYConstraints(573, 33, 130, 15));
    jPanel2.add(jLabel31, new XYConstraints(413, 108, 48, 16));
    jPanel2.add(jLabel30, new XYConstraints(413, 83, 31, 16));
    jPanel2.add(jLabel28, new XYConstraints(413, 58, 70, 15));
    jPanel2.add(jComboBox14, new XYConstraints(483, 103, 55, 20));
    jPanel2.add(jLabel29, new XYConstraints(573, 8, 130, 15));
    jPanel2.add(jComboBox13, new XYConstraints(483, 78, 55, 20));
    jPanel2.add(jLabel27, new XYConstraints(413, 58, 70, 15));
    jPanel2.add(jComboBox11, new XYConstraints(483, 28, 55, 20));
    jPanel2.add(jComboBox12, new XYConstraints(483, 53, 55, 20));
    jPanel2.add(jLabel26, new XYConstraints(413, 33, 50, 16));
    jPanel2.add(jComboBox10, new XYConstraints(483, 3, 55, 20));
    jPanel2.add(jLabel25, new XYConstraints(413, 8, -1, -1));
    jPanel2.add(jLabel24, new XYConstraints(218, 83, 100, 15));
    jPanel2.add(jLabel25, new XYConstraints(403, 8, 100, 15));
    jPanel2.add(espejoExt, new XYConstraints(323, 53, 55, 20));
    jPanel2.add(espejoInt, new XYConstraints(323, 78, 55, 20));
    jPanel2.add(jLabel22, new XYConstraints(218, 33, 100, 15));
    jPanel2.add(escobillasTras, new XYConstraints(323, 28, 55, 20));
    jPanel2.add(jLabel21, new XYConstraints(218, 8, 100, 15));
    jPanel2.add(escobillasDel, new XYConstraints(323, 3, 55, 20));
    jPanel2.add(antenas, new XYConstraints(123, 103, 55, 20));
    jPanel2.add(jLabel20, new XYConstraints(8, 108, -1, -1));
    jPanel2.add(jLabel110, new XYConstraints(8, 83, 80, 15));
    jPanel2.add(emblemas, new XYConstraints(123, 78, 55, 20));
    jPanel2.add(jLabel19, new XYConstraints(8, 58, 80, 15));
    jPanel2.add(tCirculacion, new XYConstraints(123, 28, 55, 20));
    jPanel2.add(silvines, new XYConstraints(123, 53, 55, 20));
    jPanel2.add(cmbLLave, new XYConstraints(123, 3, 55, 20));
    jPanel2.add(jLabel17, new XYConstraints(8, 33, 110, 15));
    jTabbedPane1.addTab("Recepción Vehiculo", jPanel2);
    jScrollPane2.getViewport().add(trabajoRealizar, null);
    jTabbedPane5.addTab("Trabajo a realizar", jScrollPane2);
    jScrollPane4.getViewport().add(comentariosOrden, null);
    jTabbedPane5.addTab("Comentarios", jScrollPane4);
    jPanel5.add(jLabel111, new XYConstraints(148, 13, 75, 15));
    jPanel5.add(Retencion, new XYConstraints(213, 8, 55, 20));
    jPanel5.add(jLabel33, new XYConstraints(3, 38, 65, 15));
    jPanel5.add(Total, new XYConstraints(68, 33, 200, 20));
    jPanel5.add(SubTotal, new XYConstraints(68, 8, 75, 20));
    jPanel5.add(jLabel32, new XYConstraints(3, 13, 75, 15));
    this.getContentPane().add(jLabel36, null);
    this.getContentPane().add(btImagen, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jPanel5, null);
    this.getContentPane().add(jTabbedPane5, null);
    this.getContentPane().add(jButton10, null);
    this.getContentPane().add(jButton9, null);
    jScrollPane3.getViewport().add(diagnostico, null);
    jTabbedPane2.addTab(" Diagnóstico", comentarios, jScrollPane3);
    this.getContentPane().add(jTabbedPane2, null);
    jScrollPane1.getViewport().add(tableProductos, null);
    jTabbedPane3.addTab(" Repuestos", tabSeries, jScrollPane1);
    this.getContentPane().add(jTabbedPane3, null);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jButton6, null);
    this.getContentPane().add(jButton7, null);
    this.getContentPane().add(jButton2, null);

    
    FechaAutorizacion.setLabelPreferedSize(new Dimension(0, 0));
    FechaAutorizacion.setTextFont(new Font("Tahoma",Font.PLAIN,13));
    // Default authorisation date taken from the database for this branch; LoadDatosGeneral
    // replaces it with the stored date for an existing order.
    FechaAutorizacion.setText(ConnectionTools.ObtenerFechaParaIngreso(0, conn,idSucursal));
    FechaAutorizacion.setTextFieldEditable(true);

    fechaEntrega.setLabelPreferedSize(new Dimension(0, 0));
    fechaEntrega.setTextFont(new Font("Tahoma",Font.PLAIN,13));
    fechaEntrega.setTextFieldEditable(true);

    // These two strings are the only PLACAS values offered. guardar stores the selected text, and
    // LoadDatosGeneral selects by that same text.
    jComboBox1.addItem("2");
    jComboBox1.addItem("1");
    
    // Each checklist combo offers "Si" and "No". guardar stores the selected string, and
    // LoadDatosGeneral selects it back; a stored value outside the list leaves the non-editable
    // combo on its current item.
    cmbLLave.addItem("Si");
    cmbLLave.addItem("No");
    
    tCirculacion.addItem("Si");
    tCirculacion.addItem("No");
    
    silvines.addItem("Si");
    silvines.addItem("No");
    
    emblemas.addItem("Si");
    emblemas.addItem("No");
    
    antenas.addItem("Si");
    antenas.addItem("No");
    
    escobillasDel.addItem("Si");
    escobillasDel.addItem("No");
    
    escobillasTras.addItem("Si");
    escobillasTras.addItem("No");
    
    espejoExt.addItem("Si");
    espejoExt.addItem("No");
    
    espejoInt.addItem("Si");
    espejoInt.addItem("No");
    
    jComboBox10.addItem("Si");
    jComboBox10.addItem("No");
    
    jComboBox11.addItem("Si");
    jComboBox11.addItem("No");
    
    jComboBox12.addItem("Si");
    jComboBox12.addItem("No");
    
    jComboBox13.addItem("Si");
    jComboBox13.addItem("No");
    
    jComboBox14.addItem("Si");
    jComboBox14.addItem("No");
    
    jComboBox15.addItem("Si");
    jComboBox15.addItem("No");
    
    jComboBox16.addItem("Si");
    jComboBox16.addItem("No");
    
    jComboBox17.addItem("Si");
    jComboBox17.addItem("No");
  }

    /**
     * Loads the header of an existing order into the form, then the parts table. The INNER JOIN
     * means an order whose ID_CLIENTE has no row in far_clientes returns nothing, so the fields
     * keep their defaults. Errors are shown as a message.
     */
    private void LoadDatosGeneral() {
        try{
            String sql = "select a.ID_ORDEN_TALLER," +
                         "b.NOMBRE_CLIENTE," +
                         "a.COMENTARIOS," +
                         "a.ID_CLIENTE," +
                         "a.FECHA_INGRESO," +
                         "a.DIRECCION," +
                         "a.TIPO_SERVICIO," +
                         "a.TELEFONO,"+
                         "a.FECHA_ENTREGA,"+
                         "a.FECHA_AUTORIZACION," +
                         "a.MARCA,"+
                         "a.MODELO,"+
                         "a.ANO,"+
                         "a.MECANICO,"+
                         "a.PLACAS,"+
                         "a.LLAVE,"+
                         "a.T_CIRCULACION,"+
                         "a.SILVINES,"+
                         "a.EMBLEMAS,"+
                         "a.ANTENAS,"+
                         "a.ESCOBILLAS_DEL,"+
                         "a.ESCOBILLAS_TRAS,"+
                         "a.ESPEJO_EXT,"+
                         "a.ESPEJO_INT,"+
                         "a.COPAS,"+
                         "a.LODERAS,"+
                         "a.VIDRIOS,"+
                         "a.MICA,"+
                         "a.EXTINTOR,"+
                         "a.LLANTA_REPUESTO,"+
                         "a.VIA_BUEN_ESTADO,"+
                         "a.HERRAMIENTAS,"+
                         "a.COMENTARIOS,"+
                         "a.DIAGNOSTICO,"+
                         "a.TRABAJO_REALIZAR "+
                         "from far_orden_taller a " +
                         "INNER JOIN far_clientes b ON a.id_cliente = b.id_cliente "+
                         "WHERE a.ID_ORDEN_TALLER = ?";
            System.out.println(sql);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idOrdenTrabajo);
            ResultSet rs = stmt.executeQuery();
            // Every row read overwrites all fields, so if several rows came back the last one
            // would win.
            while(rs.next()){
                noOrden.setText(rs.getString("ID_ORDEN_TALLER"));
                txtIdCliente.setText(rs.getString("ID_CLIENTE"));
                mecanico.setText(rs.getString("MECANICO"));
                nombreCliente.setText(rs.getString("NOMBRE_CLIENTE"));
                fecha.setText(rs.getString("FECHA_INGRESO"));
                comentariosOrden.setText(rs.getString("COMENTARIOS"));
                diagnostico.setText(rs.getString("DIAGNOSTICO"));
                trabajoRealizar.setText(rs.getString("TRABAJO_REALIZAR"));
                direccionCliente.setText(rs.getString("DIRECCION"));
                // guardar stores TIPO_SERVICIO as the selected index, so this bean carries that
                // index as text. Whether an item gets selected depends on how beansGenericoString
                // compares itself with the combo's items.
                tipoOrden.setSelectedItem(new beansGenericoString(rs.getString("TIPO_SERVICIO")));
                telefono.setText(rs.getString("TELEFONO"));
                fecha.setText(rs.getString("FECHA_INGRESO"));
                FechaAutorizacion.setText(rs.getString("FECHA_AUTORIZACION"));
                fechaEntrega.setText(rs.getString("FECHA_ENTREGA"));

                marca.setText(rs.getString("MARCA"));
                modelo.setText(rs.getString("MODELO"));
                campoAno.setText(rs.getString("ANO"));
                jComboBox1.setSelectedItem(rs.getString("PLACAS"));

                cmbLLave.setSelectedItem(rs.getString("LLAVE"));
                tCirculacion.setSelectedItem(rs.getString("T_CIRCULACION"));
                silvines.setSelectedItem(rs.getString("SILVINES"));
                emblemas.setSelectedItem(rs.getString("EMBLEMAS"));
                antenas.setSelectedItem(rs.getString("ANTENAS"));
                escobillasDel.setSelectedItem(rs.getString("ESCOBILLAS_DEL"));
                escobillasTras.setSelectedItem(rs.getString("ESCOBILLAS_TRAS"));
                espejoExt.setSelectedItem(rs.getString("ESPEJO_EXT"));
                espejoInt.setSelectedItem(rs.getString("ESPEJO_INT"));
                jComboBox10.setSelectedItem(rs.getString("COPAS"));
                jComboBox11.setSelectedItem(rs.getString("LODERAS"));
                jComboBox12.setSelectedItem(rs.getString("VIDRIOS"));
                jComboBox13.setSelectedItem(rs.getString("MICA"));
                jComboBox14.setSelectedItem(rs.getString("EXTINTOR"));
                jComboBox15.setSelectedItem(rs.getString("LLANTA_REPUESTO"));
                jComboBox16.setSelectedItem(rs.getString("VIA_BUEN_ESTADO"));
                jComboBox17.setSelectedItem(rs.getString("HERRAMIENTAS"));
            }
            rs.close();
            }
            // Runs after the header fields are filled, even when the query found no row.
            LoadTable(columns);
        }catch(Exception e){
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Creates the header for a new order: it takes the next id, inserts a row with placeholder
     * values ('0' client and service type, empty text fields) and loads the (empty) parts table.
     * The real values arrive later through guardar's UPDATE. On failure a message is shown, and
     * idOrdenTrabajo keeps the new id even though no row exists for it.
     */
    private void insertarEncabezado() {
        idOrdenTrabajo=LoadMaxId();
        String sql ="INSERT INTO  far_orden_taller"+
        "(ID_ORDEN_TALLER,"+
        "ID_CLIENTE,"+
        "TIPO_SERVICIO,"+
        "ID_SUCURSAL,"+
        "N_ORDEN,"+
        "FECHA_INGRESO,"+
        "FECHA_AUTORIZACION,"+
        "FECHA_ENTREGA,"+
        "MARCA,"+
        "MODELO,"+
        "ANO,"+
        "ID_USUARIO_CREACION,"+
        "FECHA_CREACION,"+
        "MECANICO,"+
        "PLACAS"+
        ")"+
        "VALUES("+
        "?," + //ID_ORDEN_TALLER
        "'0',"+    //ID_CLIENTE
        "'0',"+    //TIPO_SERVICIO
          "?," + //ID_SUCURSAL
        "'',"+ //N_ORDEN
        "?," + //FECHA_INGRESO
        "'',"+         //FECHA_AUTORIZACION
        "'',"+        //FECHA_ENTREGA
        "'',"+         //MARCA
        "'',"+         //MODELO
        "'',"+         //ANO
        "?,"+  //ID_USUARIO_CREACION
        "CURRENT_TIMESTAMP,"+  //FECHA_CREACION
        "'',"+        //MECANICO
        "''"+         //PLACAS
        ")";
        System.out.println(sql);
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // Binds the four placeholders in order: order id, branch, entry date from the fecha
            // field, and the logged-in user from FrameMain.
            stmt.setString(1, idOrdenTrabajo);
            stmt.setString(2, idSucursal);
            stmt.setString(3, fecha.getText());
            stmt.setString(4, String.valueOf(FrameMain.idUsuario));
            stmt.executeUpdate();
            // For a freshly inserted id the detail query returns no rows, so the table is empty
            // and every total shows 0.
            LoadTable(columns);
            esNuevo=true;
        }catch(Exception ex){
            Ap.GetMessage(ex.getMessage(), 1, "");
                    ex.printStackTrace();
        }
    }

    /**
     * Fills client, date, comments and idOperacionCambio from the far_ordenes_trabajo row for
     * idOrdenTrabajo, and empties columnsAveriados first. The tipo_servicio column is selected
     * only with the ZonaDigital module, but it is not read here.
     */
    private void loadTableInicial(){
      String sql ="select a.comentarios,a.id_bodega_destino,1 as id_cliente,a.id_operacion as id_operacion_cambio,a.id_orden_trabajo,a.fecha_ingreso,a.nombre_cliente,a.direccion,a.nit,a.EMAIL,a.TELEFONO ";
      if (FrameMain.permisoModulos.isModuloZonaDigital()) {
        sql += ", a.tipo_servicio ";
      }
      sql += "from far_ordenes_trabajo a where a.id_orden_trabajo = ?";
      try {
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, idOrdenTrabajo);
        ResultSet rs = stmt.executeQuery();
        columnsAveriados.removeAllElements();
        while (rs.next()) {
          nombreCliente.setText(rs.getString("nombre_cliente"));
          direccionCliente.setText(rs.getString("direccion"));
          nitCliente.setText(rs.getString("nit"));
          email.setText(rs.getString("email"));
          telefono.setText(rs.getString("telefono"));
          fecha.setText(rs.getString("fecha_ingreso"));
          idOperacionCambio = rs.getString("id_operacion_cambio");
          comentariosOrden.setText(rs.getString("comentarios"));
        }
        rs.close();
        stmt.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }


  private void insertarProductos(int idOperacion) throws Exception {
        String delete = "delete from far__orden_taller_detalle where ID_ORDEN_TALLER =" + idOperacion + "";
        PreparedStatement stmt = conn.prepareStatement(delete);
        stmt.executeUpdate(delete);
        String sqlCampos = "INSERT INTO far_orden_taller_detalle(ID_ORDEN_TALLER,ID_SUCURSAL,ID_PRODUCTO,PRECIO_VENTA,PRECIO_VENTA_ORIGEN," +
                            "UNIDADES_VENDIDASDESCRIPCIOIVA,PRESENTACION,ID_UNIDAD_MEDIDA,SALIDA) values ";
        String sqlValues = "";
        int cont = 0;
        //-- Servicios
        for (int i=0; i<servicios.size(); i++) {
            // Flushes a multi-row VALUES statement every 500 services and once more at the last
            // one. With 1,203 services, statements run at 500, 1,000 and 1,203, and with none no
            // insert runs.
            cont++;
            sqlValues += "(" + idOperacion + ","+idSucursal+",'"+ servicios.get(i).Id+"',"+servicios.get(i).Precio+","+servicios.get(i).Precio+"),";
            if(cont%500==0 || cont==servicios.size()){
               stmt.executeUpdate(sqlCampos + sqlValues.substring(0, sqlValues.length()-1));
               sqlValues = "";
            }
        }
        //Liberar recursos
        stmt.close();
    }
    
    /**
     * Save handler: checks that an order type and a client are set, then calls guardar.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(tipoOrden.getSelectedIndex()==0){
            Ap.GetMessage("Debe seleccionar el tipo de Orden.",1,"");
            return;
        }
    // Commits any cell still being edited, so that edit goes through dataModel.setValueAt before
    // the header is saved.
    if(tableProductos.getCellEditor()!=null){
      tableProductos.getCellEditor().stopCellEditing();
    }
    
    // nombreCliente is not editable, so the client name comes from the picker opened by jButton1
    // or from the loaded order.
    if(nombreCliente.getText().length()==0){
      Ap.GetMessage("Debe de digitar el nombre del cliente.",1,"");
      return;
    }
    
    guardar();

    }

  private void jButton5_actionPerformed(ActionEvent e) {
  }

    /**
     * Opens the product picker repeatedly so several parts can be added in a row, reloading the
     * table after each pass.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        lps.volverCargar.setText("Si");
        // Repeats as long as the picker leaves volverCargar at "Si"; the picker's own code decides
        // when to stop.
        while(lps.volverCargar.getText().equals("Si")){
            // Clears the picker's inputs before each display so the previous product's values do
            // not carry over.
            lps.PrecioVenta.setText("");
            lps.PrecioVentaIvaHidden.setText("");
            lps.PrecioVentaIva.setText("");
            lps.PrecioVentaIva2.setText("");
            lps.PrecioVentaIva3.setText("");
            lps.PrecioVentaIva4.setText("");
            lps.PrecioVentaIva5.setText("");
            lps.Descripcion.setText("");
            lps.Descuento.setText("");
            lps.Gravado.setSelectedIndex(0);
            lps.idFamilia.setText("");
            lps.imagenFoto.setIcon(lps.noImagen);
            lps.Existencia.setText("");
            lps.EsServicio.setText("");
            lps.Descripcion.setText("");
            lps.reservadas.setText("");
            lps.idProducto.setText("");
            lps.Cantidad.setText("");
            // Hands over the current correlativo, price flags, the shared columns vector and the
            // order context, so the picker works on this order and this table's data.
            lps.cantidadItems = cantidadItems;
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            lps.columns = columns;
            lps.numeroColumnas = tableProductos.getModel().getColumnCount();
            lps.idOperacion = idOrdenTrabajo;
            // Falls back to client id "1" when no client has been chosen yet.
            lps.idCliente = (txtIdCliente.getText().length()==0?"1":txtIdCliente.getText());
            lps.idTipoOperacion = "41";
            lps.idProducto.grabFocus();
            lps.setVisible(true);
            // Re-reads the detail rows, so the table and totals show what the picker wrote.
            LoadTable(columns);
        }
    }

  /**
   * Saves every header field in one UPDATE for idOrdenTrabajo. On success it enables the preview
   * and disables save, add and delete, so one window allows a single save. On failure it rolls
   * back and shows the error.
   */
  private void guardar() {
        String sqlEncabezado = "";
        try {
            // Transaction handling is done by static GeneralTools calls rather than on conn
            // directly; COMMIT or ROLLBACK below ends it.
            GeneralTools.START_TRANSACTION();
            sqlEncabezado = "UPDATE far_orden_taller SET ID_CLIENTE = ?, ID_SUCURSAL = ?, " +
                            "TIPO_SERVICIO = ?, " +
                            "FECHA_AUTORIZACION = ?, " +
                            "FECHA_ENTREGA = ?, " +
                            "DIRECCION = ?, " +
                            "TELEFONO = ?, " +
                            "ID_USUARIO_MODIFICACION = ?, " +
                            "FECHA_MODIFICACION = CURRENT_TIMESTAMP, " +
                            "MARCA = ?,"+
                            "MODELO = ?,"+
                            "ANO = ?,"+
                            "MECANICO = ?,"+
                            "PLACAS = ?,"+
                            "LLAVE = ?,"+
                            "T_CIRCULACION = ?,"+
                            "SILVINES = ?,"+
                            "EMBLEMAS = ?,"+
                            "ANTENAS = ?,"+
                            "ESCOBILLAS_DEL = ?,"+
                            "ESCOBILLAS_TRAS = ?,"+
                            "ESPEJO_EXT = ?,"+
                            "ESPEJO_INT = ?,"+
                            "COPAS = ?,"+
                            "LODERAS = ?,"+
                            "VIDRIOS = ?,"+
                            "MICA = ?,"+
                            "EXTINTOR = ?,"+
                            "LLANTA_REPUESTO = ?,"+
                            "VIA_BUEN_ESTADO = ?,"+
                            "HERRAMIENTAS = ?,"+
                            "DIAGNOSTICO = ?,"+
                            "COMENTARIOS = ?,"+
                            "TRABAJO_REALIZAR = ? "+
                            "WHERE ID_ORDEN_TALLER = ?";
            System.out.println(sqlEncabezado);
            try (PreparedStatement stmt = conn.prepareStatement(sqlEncabezado)) {
            // Parameter numbers follow the placeholder order of the UPDATE, so adding or removing
            // a column means renumbering every later index.
            stmt.setString(1, txtIdCliente.getText());
            stmt.setString(2, idSucursal);
            // Stores the position of the selected combo item, not the item itself, as
            // TIPO_SERVICIO.
            stmt.setString(3, String.valueOf(tipoOrden.getSelectedIndex()));
            stmt.setString(4, FechaAutorizacion.getText());
            stmt.setString(5, fechaEntrega.getText());
            stmt.setString(6, direccionCliente.getText());
            stmt.setString(7, telefono.getText());
            stmt.setString(8, idUsuario);
            stmt.setString(9, marca.getText());
            stmt.setString(10, modelo.getText());
            stmt.setString(11, campoAno.getText());
            stmt.setString(12, mecanico.getText());
            stmt.setString(13, String.valueOf(jComboBox1.getSelectedItem()));
            stmt.setString(14, String.valueOf(cmbLLave.getSelectedItem()));
            stmt.setString(15, String.valueOf(tCirculacion.getSelectedItem()));
            stmt.setString(16, String.valueOf(silvines.getSelectedItem()));
            stmt.setString(17, String.valueOf(emblemas.getSelectedItem()));
            stmt.setString(18, String.valueOf(antenas.getSelectedItem()));
            stmt.setString(19, String.valueOf(escobillasDel.getSelectedItem()));
            stmt.setString(20, String.valueOf(escobillasTras.getSelectedItem()));
            stmt.setString(21, String.valueOf(espejoExt.getSelectedItem()));
            stmt.setString(22, String.valueOf(espejoInt.getSelectedItem()));
            stmt.setString(23, String.valueOf(jComboBox10.getSelectedItem()));
            stmt.setString(24, String.valueOf(jComboBox11.getSelectedItem()));
            stmt.setString(25, String.valueOf(jComboBox12.getSelectedItem()));
            stmt.setString(26, String.valueOf(jComboBox13.getSelectedItem()));
            stmt.setString(27, String.valueOf(jComboBox14.getSelectedItem()));
            // The generically named combos 10 to 17 map, in order, to COPAS, LODERAS, VIDRIOS,
            // MICA, EXTINTOR, LLANTA_REPUESTO, VIA_BUEN_ESTADO and HERRAMIENTAS, the same mapping
            // LoadDatosGeneral uses.
            stmt.setString(28, String.valueOf(jComboBox15.getSelectedItem()));
            stmt.setString(29, String.valueOf(jComboBox16.getSelectedItem()));
            stmt.setString(30, String.valueOf(jComboBox17.getSelectedItem()));
            stmt.setString(31, diagnostico.getText());
            stmt.setString(32, comentariosOrden.getText());
            stmt.setString(33, trabajoRealizar.getText());
            stmt.setString(34, idOrdenTrabajo);
            stmt.executeUpdate();
            }
                jButton7.setEnabled(true);
                jButton2.setEnabled(false);
                jButton9.setEnabled(false);
                jButton10.setEnabled(false);
            GeneralTools.COMMIT();
        } catch (Exception e) {
          // Any failure in the statement or the commit rolls back, shows the error and leaves the
          // buttons as they were, so the user can retry.
          GeneralTools.ROLLBACK();
          Ap.GetMessage(e.toString(), 1, "");
          System.out.println(e);
        }
    }
  /**
   * Next order id as max(ID_ORDEN_TALLER) + 1, e.g. a highest id of 57 gives "58".
   */
  private String LoadMaxId() {
      try (Statement stmt = conn.createStatement()) {
          String sql = "Select max(ID_ORDEN_TALLER) + 1 as max from far_orden_taller";
          System.out.println(sql);
          String MaxId = "";
          ResultSet rs = stmt.executeQuery(sql);
          while (rs.next()) {
              MaxId = rs.getString("max");
          }
          // An empty table makes max return NULL, so the first order gets "1".
          if (MaxId == null) {
              MaxId = "1";
          }
          if (MaxId.equals("")) {
              MaxId = "1";
          }
          rs.close();
          return MaxId;
      } catch (Exception e) {
          System.out.println(e);
      }
      // Reached only when the query throws; the caller then uses "0" as the order id.
      return "0";
  }

  private void jButton4_actionPerformed(ActionEvent e) {
  }

  /**
   * Any exception from the parent reload, including a missing parent, is ignored so the window can
   * close.
   */
  private void this_windowClosing(WindowEvent e) {
    try {
            parent.LoadTable();
        } catch (Exception ex) {

        }
    }



  /**
   * Asks for confirmation before marking the order closed.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    if (Ap.GetMessage("Esta seguro de cerrar esta orden de trabajo ?", 4, "")) {
      cerrar();
    }
  }

 /**
  * Rebuilds headers and rows from the database for idOrdenTrabajo, attaches dataModel, sets widths
  * and renderers, then recomputes SubTotal and Total. The parameter shadows the field, and every
  * caller passes the field columns. A failing detail query keeps the rows read so far.
  */
 private void LoadTable(Vector columns) {
        try {
            // Both vectors are emptied first, so rows never accumulate across calls.
            Nombrecolumns.removeAllElements();
            columns.removeAllElements();
            Nombrecolumns.add("Uni.");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("D(%)");
            Nombrecolumns.add("Costo($)");
            Nombrecolumns.add("Exenta");
            if (mostrarIVA.equals("No")) {
                Nombrecolumns.add("Gravada");
            } else {
                Nombrecolumns.add("Gravada S/IVA");
            }
            Nombrecolumns.add("U/medida");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("Iva");
            Nombrecolumns.add("Familia");
            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("Cod.Equivl");
            try{
                String sql = "select a.estado_item,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento_general," +
                             "a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto,ifnull(pum.NOMBRE_UNIDAD_MEDIDA,'Unidad') as NOMBRE_UNIDAD_MEDIDA from far_orden_taller_detalle a " +
                             " left join pro_unidades_medidas pum ON pum.ID_UNIDAD_MEDIDA=a.ID_UNIDAD_MEDIDA_SALIDA where a.ID_ORDEN_TALLER= ? order by a.correlativo asc";
                System.out.println(sql);
                try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, idOrdenTrabajo);
                ResultSet rs = stmt.executeQuery();
                double presentacion = 0;
                cantidadItems = 0;
                while (rs.next()) {
                    cantidadItems = rs.getInt("correlativo");
                    // Rows with estado_item "E" are left out of the table; they still move
                    // cantidadItems.
                    if (!rs.getString("estado_item").equals("E")) {
                        presentacion = rs.getDouble("presentacion");
                        columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                        columns.add(rs.getString("descripcion"));
                        columns.add(rs.getString("descuento_general"));
                        if (mostrarIVA.equals("No")) {
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("precio_venta")));
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("exenta")));
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("gravada")));
                        } else {
                            // Outside the "No" mode, stored prices and taxed amounts are shown
                            // without IVA; with a rate of 0.13, a stored 11.30 appears as 11.3
                            // (pattern "#.####").
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("precio_venta") / (1 + Gt.IVA)));
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("exenta")));
                            columns.add(Gt.FormatValue("#.####", rs.getDouble("gravada") / (1 + Gt.IVA)));
                        }
                        columns.add(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                        columns.add(rs.getString("correlativo"));
                        columns.add(rs.getString("id_transaccion"));
                        columns.add(rs.getString("iva"));
                        columns.add(rs.getString("id_producto_familia"));
                        columns.add(rs.getString("id_producto"));
                        columns.add(rs.getString("codigo_equivalente"));
                    }
                }
                rs.close();
                }
            }catch(Exception e){
                System.out.println(e);
            }
       
      // The same model instance is set again on each call, so the table rebuilds its columns and
      // the widths and renderers below have to be reapplied.
      tableProductos.setModel(dataModel);
      //-- Tamaño de colummnas
      tableProductos.getColumn(tableProductos.getColumnName(0)).setPreferredWidth(45);
      tableProductos.getColumn(tableProductos.getColumnName(1)).setPreferredWidth(300);
      tableProductos.getColumn(tableProductos.getColumnName(2)).setPreferredWidth(40);
      tableProductos.getColumn(tableProductos.getColumnName(3)).setPreferredWidth(80);
      tableProductos.getColumn(tableProductos.getColumnName(4)).setPreferredWidth(85);
      tableProductos.getColumn(tableProductos.getColumnName(5)).setPreferredWidth(100);
      tableProductos.getColumn(tableProductos.getColumnName(6)).setPreferredWidth(100);
      // Column 6 (unit of measure) gets a text-area renderer and a text-field editor, matching its
      // editable flag in dataModel.
      tableProductos.getColumn(tableProductos.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
      tableProductos.getColumn(tableProductos.getColumnName(6)).setCellEditor(new TextFieldEditor());
      tableProductos.setRowHeight(20);
      tableProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
      //-- Tipo de Dato
      tableProductos.getColumn(tableProductos.getColumnName(2)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
      // Prices render with four decimals, matching the "#.####" formatting LoadTable applies.
      tableProductos.getColumn(tableProductos.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".0000"));
      tableProductos.getColumn(tableProductos.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
      tableProductos.getColumn(tableProductos.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
      //-- Mostrar datos de Totales:
      double VGrabadas = 0;
      double iva = 0;
      double descuentos = 0;
      double t = 0;
      double d = 0;
      double dG = 0;
      double VExentas = 0;
      double total = 0;
      double ventasSinIva = 0;
      // Steps one row (13 cells) at a time over the flat vector. SubTotal and the default Total
      // are the exempt plus taxed amounts summed from columns 4 and 5, plus the tax when shown apart
      // (to the cent of the taxed amounts with it, as stored).
      for (int i = 0; i < columns.size(); i += tableProductos.getColumnCount()) {
          descuentos += Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",","")) / 100 * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",","")));
          d = ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",","")) / 100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",",""))));
          ventasSinIva += ((Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",","")) / (1+Gt.IVA) * Double.parseDouble(columns.elementAt(i).toString().replaceAll(",",""))));
          VGrabadas += Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",",""));
          dG += (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",","")) / 100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",","")));
          VExentas += Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",",""));
          total += Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",",""));
      }
      // Outside the "No" mode the tax is the taxed total with IVA rounded to cents, minus the
      // taxed total. With 100.00 taxed and a rate of 0.13 this gives 113.00 - 100.00 = 13.00; in
      // "No" mode it is 0.
      iva = mostrarIVA.equals("No") ? 0 : Double.parseDouble(Gt.FormatValue("#.##", VGrabadas * (1 + Gt.IVA)).replaceAll(",", "")) - VGrabadas;
      VentasGrabadas.setText(Double.toString(VGrabadas));
      // SubTotal and the default Total are the same sum; the branches below may replace Total.
      SubTotal.setText(Gt.FormatValue("#.######", VExentas + VGrabadas + iva));
      Total.setText(Gt.FormatValue("#.######", VExentas + VGrabadas + iva));
      if (FrameMain.granContribuyente.equals("Si")) {//Si eres gran contribuyente.
          if (clienteGranContribuyente.getText().equals("No")) {
              // In this case Total is taxed sales plus tax plus Retencion, without exempt sales.
              Total.setText(Gt.FormatValue("#.######", VGrabadas + iva + Double.parseDouble(Retencion.getText().replaceAll(",",""))));
              jLabel11.setText("Per.(1%):");
              tipoRetencion = "1";
          } else if (clienteGranContribuyente.getText().equals("Gb")) {
              // A "Gb" client subtracts Retencion from SubTotal, e.g. 113.00 - 1.00 = 112.00.
              Total.setText(Gt.FormatValue("#.######",Double.parseDouble(SubTotal.getText().replaceAll(",","")) - Double.parseDouble(Retencion.getText().replaceAll(",",""))));
              jLabel11.setText("Ret.(1%):");
              tipoRetencion = "-1";
          }else{
              Total.setText(Gt.FormatValue("#.######",Double.parseDouble(SubTotal.getText().replaceAll(",",""))));
              jLabel11.setText("Per.(1%):");
            tipoRetencion = "1";
          }
      } else {//Si no eres gran contribuyente
          //Si tu cliente es gran contribuyente solo resta el retenido y no el percibido
          if (clienteGranContribuyente.getText().equals("No")) {//No Retiene
              Total.setText(Gt.FormatValue("#.######",Double.parseDouble(SubTotal.getText().replaceAll(",",""))));
              jLabel11.setText("Ret.(1%):");
              tipoRetencion = "-1";
          } else {
              // Any client text other than "No" subtracts Retencion from SubTotal here; "No" keeps
              // Total equal to SubTotal.
              Total.setText(Gt.FormatValue("#.######",Double.parseDouble(SubTotal.getText().replaceAll(",","")) - Double.parseDouble(Retencion.getText().replaceAll(",",""))));
              jLabel11.setText("Ret.(1%):");
              tipoRetencion = "-1";
          }
      }
    
    } catch (Exception e) {
      System.out.println(e);
    }
  }
/**
 * Scans model rows and returns true at the first row whose column 4 cell equals "Si", whose column
 * 2 text has no "AE", and whose column 5 amount is above zero. It returns false otherwise,
 * including for an empty table.
 */
public boolean validarCambiosPrecios(){
  boolean band=false;
  double suma=0;
  for(int i=0;i<tableProductos.getModel().getRowCount();i++){
    suma=0;
    if(tableProductos.getValueAt(i,4).equals("Si")&&tableProductos.getValueAt(i,2).toString().indexOf("AE")<0){
      if(Double.parseDouble(tableProductos.getValueAt(i,5).toString().replaceAll(",",""))>suma){
        band=true;
        return band;
      }
    }
  }
  return band;
}

  private void SetNotEditable() {
  }

  /**
   * Marks the order finished: it stamps fecha_finalizacion with the database date from
   * Gt.ObtenerFecha, sets activo to 'F' inside a transaction, and reloads the parent's list. On
   * failure it rolls back and shows the error.
   */
  private void cerrar() {
     String sql="update far_orden_taller set fecha_finalizacion = '"+Gt.ObtenerFecha(0, conn)+"'," +
                " activo = 'F' where id_orden_taller = ?";
     try {
       GeneralTools.START_TRANSACTION();
       try (PreparedStatement stmt = conn.prepareStatement(sql)) {
       stmt.setString(1, idOrdenTrabajo);
       stmt.executeUpdate();
       }
       GeneralTools.COMMIT();
       // Runs only after a successful commit; an exception here also reaches the rollback and
       // message below.
       parent.LoadTable();
     } catch (Exception e) {
       GeneralTools.ROLLBACK();
       Ap.GetMessage(e.toString(), 1, "");
     }
  }


  /**
   * Opens the "ordenTaller" report for this order; ExecuteReport shows any error itself.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();
            // The report receives the order id under the key "idOrdenTrabajo".
            map.put("idOrdenTrabajo", idOrdenTrabajo);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("ordenTaller", "Vista", map, conn, 0, new Vector());
        } catch (Exception e1) {
        }
    }

  /**
   * Returns true when any row of columnsAveriados, stepped by the table's column count, has "Si"
   * at offset 4; an empty vector gives false.
   */
  private boolean revisarSiHayCambios() {

    for (int i =0; i < columnsAveriados.size();i+=tableProductos.getColumnCount()){
        if(columnsAveriados.elementAt(i+4).equals("Si")){
            return true;
        }
      }


    return false;

  }



  private void jButton8_actionPerformed(ActionEvent e) {

    
  }





  private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2)
      jButton8_actionPerformed(null);
  }

  /**
   * Deletes the selected part, then clears the selection so a second click does not reuse the old
   * row index.
   */
  private void jButton10_actionPerformed(ActionEvent e) {
    EliminarProducto();
    tableProductos.clearSelection();
  }

  /**
   * Deletes the detail row for the selected table row and reloads the table.
   */
  private void EliminarProducto() {
    //-- Sin fila seleccionada no hay nada que borrar
    if (tableProductos.getSelectedRow() < 0) {
      // Without a selected row there is nothing to delete.
      return;
    }
    String sql ="DELETE FROM far_orden_taller_detalle WHERE ID_TRANSACCION  = ? AND ID_ORDEN_TALLER = ? ";
    System.out.println(sql);
    try (PreparedStatement stmt = conn.prepareStatement(sql)) {
      // The transaction id is read from column 8 of the selected row in the flat vector; row 1
      // reads element 1 * 13 + 8 = 21. The view row is used as the model row, since no sorter is
      // installed.
      stmt.setString(1, columns.elementAt(tableProductos.getSelectedRow()*tableProductos.getModel().getColumnCount()+8).toString());
      stmt.setString(2, idOrdenTrabajo);
      stmt.executeUpdate();
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Runs even when the delete failed, so the table always reflects the database.
    LoadTable(columns);
  }

  /**
   * Index 1 enables the reception tab and its print button. Any other index disables the tab but
   * leaves the button as it is.
   */
  private void tipoOrden_actionPerformed(ActionEvent e) {
    if(tipoOrden.getSelectedIndex()==1){
        jTabbedPane1.setEnabledAt(1, true);
        jButton3.setEnabled(true);
    }else{
        jTabbedPane1.setEnabledAt(1, false);
    }
  }
    /**
     * Product or service entry with its net price and its price with IVA; the fields are public
     * and set through the four-argument constructor.
     */
    class localBeanProductos {

        public localBeanProductos() {
        }

        public localBeanProductos(String id, String nombre, double precio, double precioConIva) {
            this.Id = id;
            this.Nombre = nombre;
            this.Precio = precio;
            this.PrecioConIva = precioConIva;
        }

        public String Id;
        public String Nombre;
        public double Precio;
        public double PrecioConIva;

        /**
         * Two entries are equal when their Id strings match, whatever their name or prices; the
         * argument must be a localBeanProductos.
         */
        @Override
        public boolean equals(Object b) {
            return (b != null && b instanceof localBeanProductos && ((localBeanProductos) b).Id.equals(Id));
        }

    }

    private void btPedido_actionPerformed(ActionEvent e) {
    }

    /**
     * Opens the image window for this order id, then calls setDefaultImage on it.
     */
    private void btImagen_actionPerformed(ActionEvent e) {
        GalroTixImagenes ct = new GalroTixImagenes(null, "", false, conn,idOrdenTrabajo);
        ct.setVisible(true);
        ct.setDefaultImage();
    }


    /**
     * Opens the client picker, which writes into txtIdCliente, nombreCliente, direccionCliente,
     * txtRegistro and nitCliente. The remaining slots get throwaway text fields.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ListaClientesSalidaFactura lcsf = new ListaClientesSalidaFactura(this,"Lista Clientes",true,conn,txtIdCliente,nombreCliente,direccionCliente,new JTextField(),new JTextField(),txtRegistro,nitCliente,new JTextField(),
        new JTextField(),new JTextField(),idSucursal,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(), new JTextField(),new JTextField(),new JTextField());
        lcsf.setVisible(true);
        // Once the picker returns, phone and email are looked up separately by the client id it
        // left in txtIdCliente.
        beanClientes datosCliente = Gt.getDatosCliente(conn, txtIdCliente.getText());
        telefono.setText(datosCliente.getCelular());
        email.setText(datosCliente.getEmail());
    }


}
