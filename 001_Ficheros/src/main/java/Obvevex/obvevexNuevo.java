/*
 * Swing form for creating or editing one document held as a header row in far_obvevex plus item
 * rows in far_obvevex_detalle. The constructor either reads an existing header (LoadDatosGeneral,
 * when idRequisicion is non-empty) or inserts a blank one with a fresh id (insertarEncabezado,
 * when esNuevo), and idOperacion then keys every later query, update and stored-procedure call.
 * Items are added through the ListaProductosSalidaRequisicion dialog and edited in the table, and
 * each change goes to the database first. LoadTable then rereads the item rows into the flat
 * Vector columns behind dataModel and recomputes the totals. Saving (CierreFactura) rewrites the
 * header and calls OBVEVEX_GUARDAR_ITEMS; closing without saving either deletes the new header or
 * calls OBVEVEX_ELIMINAR_ITEMS, with BandCierre and esNuevo deciding which.
 */
package Obvevex;

import Beans.beansSucursales;

import EllaVex.beansTipoDocumentos;

import Email.envioEmail;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSucursales;
import Listas.ListaProductosSalidaRequisicion;
import Listas.ListaVendedores;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.ConstantesSistema;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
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
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

/**
 * Frame with a null layout whose panels, table and buttons are placed by jbInit. Its state lives
 * in instance fields shared by the event handlers, so the handlers depend on idOperacion having
 * been set by the constructor path before any button is used.
 */
public class obvevexNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noRequisicion = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Branch id received from the caller, used in the header INSERT, in the duplicate-number check
     * of validarNumeroDocumento, in loading the bodega combo and in the minimum-price validation.
     */
    private String IdSucursal = "";
    private JTextField idCliente = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    /**
     * Filled by the table's selection listener with the value in column 0 of the first selected
     * row; EliminarProducto works from jTable1.getSelectedRow() instead of this field.
     */
    private String ProductoEliminar = "";
    /**
     * Primary key of the header row being edited; empty until insertarEncabezado (from LoadMaxId)
     * or LoadDatosGeneral (from the query result) assigns it, and every detail query, update and
     * procedure call concatenates or binds this value.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * True while the document has unsaved changes; CierreFactura sets it to false after a
     * successful save, and both this_windowClosing and jButton8_actionPerformed read it to decide
     * whether to discard the header or its items.
     */
    private boolean BandCierre = true;
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon email = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    private JButton jButton3 = new JButton();
    private JButton jButton6 = new JButton();
    /**
     * Rate used as the divisor 1 + IVA in the totals and retention; it starts from Gt.IVA and
     * LoadDatosGeneral replaces it with the iva stored on the loaded header, while several price
     * conversions keep using Gt.IVA directly.
     */
    private double IVA = 0.00;
    /**
     * Flag read from ConstantesSistema; when it is anything but "No", prices and gravada amounts
     * are shown divided by 1 + Gt.IVA and prices typed into the table are multiplied back by the
     * same factor before being stored.
     */
    private String mostrarIVA = "";
    private String idRequisicion = "";
    /**
     * Filled by the client list dialog opened in jButton7_actionPerformed; LoadTable and
     * calcularRetencion branch on its text being "No", "Gb" or "Si" to choose the label, the sign
     * of the retention and tipoRetencion.
     */
    private JTextField clienteGranContribuyente = new JTextField();
    /**
     * True when the header row was inserted by this window; it selects deletion of the whole
     * header on discard and the duplicate-number check on save.
     */
    private boolean esNuevo = false;
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private JButton jButton1 = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JTextField idVendedor = new JTextField();
    private JTextField nombreVendedor = new JTextField();
    private JButton jButton7 = new JButton();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField SubTotal = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField Retencion = new JTextField();
    private JTextField Total = new JTextField();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * Written into far_obvevex.tipo_retencion when saving; LoadTable sets it to "1" in the
     * branches that label the field "Per.(1%)" and to "-1" in those that label it "Ret.(1%)".
     */
    private String tipoRetencion = "0";
    private JButton jButton9 = new JButton();
    /**
     * Holds the sum of column 5 (gravada) as text, written by LoadTable and parsed by
     * calcularRetencion; it is never added to a container.
     */
    private JTextField VentasGrabadas = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTextArea comentarios = new JTextArea();
    private JButton jButton5 = new JButton();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JTextField nombreListaCliente = new JTextField();
    private JTextField nombreTipoCliente = new JTextField();
    private int decimales;
    private JLabel jLabel15 = new JLabel();
    private JTextField descuento = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JLabel jLabel19 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JLabel jLabel16 = new JLabel();
    private JComboBox tipoDocumento = new JComboBox();
    /**
     * Id of the client's branch, filled by the ListaClientesSucursales dialog or by
     * LoadDatosGeneral; CierreFactura stores it only when nombreClienteSucursal has text and binds
     * SQL null otherwise.
     */
    private JTextField idClienteSucursal = new JTextField();
    private JTextField nombreClienteSucursal = new JTextField();
    private JTextField direccionClienteSucursal = new JTextField();
    private JButton jButton2 = new JButton();
    private ListSelectionModel lsm = null;
    /**
     * Row-major cell store for dataModel: 13 values per visible item row, so the cell (row, col)
     * is at index row * 13 + col. It is also handed to the product dialog as lps.columns, so both
     * windows share the same Vector.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the 13 columns, rebuilt at the start of each LoadTable call.
     */
    Vector Nombrecolumns = new Vector();
    private int ContKeys = 0;
    Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    private JButton jButton8 = new JButton();
    private JButton jButton4 = new JButton();
    /**
     * Cleared to false by CierreFactura after a successful save.
     */
    private boolean bandEditar = false;
    JTextField EsServicio = new JTextField();
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * Five "Si"/"No" flags passed to the product dialog as strings; the defaults are Si, Si, No,
     * No, No. The client list dialog overwrites them, and LoadDatosGeneral sets them from precio1
     * to precio5 of the client type.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("No");
    private JTextField mostrarPrecio4 = new JTextField("No");
    private JTextField mostrarPrecio5 = new JTextField("No");
    /**
     * Time in milliseconds of the last key event seen by keyDispatcher, updated on every key event
     * in the application while the dispatcher is registered.
     */
    private long valor = System.currentTimeMillis();
    /**
     * Registered with the global KeyboardFocusManager in jbInit and removed in windowClosed;
     * without that removal the manager would keep calling it after this window has gone.
     */
    private KeyEventDispatcher keyDispatcher = null;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Parallel lists filled by LoadVendedores: position i of the id list (lower-cased) matches
     * position i of the name list, and position 0 holds a blank pair in both.
     */
    private Vector idVendedorBusqueda = new Vector();
    private Vector nombreVendedorBusqueda = new Vector();
    /**
     * Correlativo of the last detail row read by LoadTable, deleted rows included, since the query
     * orders by correlativo ascending; it is passed to the product dialog before each add.
     */
    private int cantidadItems = 0;
    CodigoBarraTool cb = null;
    private SeguridadClase s = new SeguridadClase();
    /**
     * Parent list window; the constructor casts the Frame argument to obvevexAdministrador, so a
     * parent of any other Frame type throws inside the constructor's try and the rest of the setup
     * is skipped. jButton1_actionPerformed calls it without a null check, and this_windowClosing
     * checks for null before reloading it.
     */
    private obvevexAdministrador parentObvevex = null;
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * Built during field initialisation, before the constructor body assigns conn and idOperacion,
     * so it receives the null connection and the empty operation id at this point;
     * jButton3_actionPerformed overwrites its idOperacion, client, price flags and columns before
     * each showing.
     */
    ListaProductosSalidaRequisicion lps = new ListaProductosSalidaRequisicion(this, "", true, conn, "0", new JTextField("Si"), "0", idOperacion, 0, mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText());
    Icon Print = new ImageIcon(getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    /**
     * Order matters: jbInit lays out the components and reads the date, LoadVendedores must run
     * before LoadDatosGeneral because that method resolves the seller name from the vectors it
     * fills, and the combo boxes are filled before a stored document type is selected in them. Any
     * exception is only printed, leaving the window partly initialised.
     */
    public obvevexNuevo(Frame parentObvevex, Connection conn, String IdSucursal, String Usuario, boolean esNuevo, String idRequisicion) {
        try {
            if (parentObvevex != null) {
                this.parentObvevex = (obvevexAdministrador)parentObvevex;
            }
            this.IdSucursal = IdSucursal;
            this.idRequisicion = idRequisicion;
            this.esNuevo = esNuevo;
            // Default rate, replaced later by LoadDatosGeneral when an existing document is
            // opened.
            this.IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            this.NombreSucursal = FrameMain.NombreSucursal;
            this.mostrarIVA = ConstantesSistema.getDESGLOSAR_IVA_OBVEVEX();
            jbInit();
            setResizable(false);
            LoadVendedores();
            Gt.centerFrame(this);
            // Index 0 of the bodega combo is the placeholder text, which jButton3_actionPerformed
            // rejects as "no warehouse chosen".
            Gt.loadBodegasPorSucursal(this.conn, IdSucursal, bodega, "- Elija una Bodega -", true);
            Gt.loadTipoOperacionesParaVenta(conn, tipoDocumento, "");
            decimales = ConstantesSistema.getDECIMALES_SUCURSAL_INT_VALUE();
            // An existing document: this loads its header, sets idOperacion from the result and
            // fills the table.
            if (!this.idRequisicion.equals("")) {
                LoadDatosGeneral();
            }
            // A new document: insertarEncabezado reserves a header row with a new id; if
            // idRequisicion was also given, the id loaded just above is replaced.
            if (esNuevo) {
                insertarEncabezado();
            }
            jLabel1.setIcon(FrameMain.layer);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception  {
        // With a null layout every component added directly to the content pane needs an explicit
        // setBounds, which is why each button, panel and tab below gets a Rectangle.
        getContentPane().setLayout( null );
        setSize(new Dimension(786, 610));
        setTitle("Requisicion");
        jPanel3.setLayout(xYLayout2);
        jPanel1.setBounds(new Rectangle(5, 5, 770, 135));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel2.setText("Fecha:");
        jLabel3.setText("No.Requisición:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noRequisicion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 145, 770, 255));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Double clicks on the description column open the description editor; see
        // jTable1_mouseClicked.
        jTable1.addMouseListener(new MouseAdapter() {
                                     public void mouseClicked(MouseEvent e) {
                                         jTable1_mouseClicked(e);
                                     }
                                 });
        idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idCliente.setEditable(false);
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel3.add(jLabel6, new XYConstraints(3, 38, 65, 15));
        jPanel3.add(jLabel10, new XYConstraints(148, 13, 75, 15));
        jPanel3.add(Total, new XYConstraints(68, 33, 200, 20));
        jPanel3.add(Retencion, new XYConstraints(213, 8, 55, 20));
        jPanel3.add(jLabel17, new XYConstraints(3, 13, 100, 15));
        jPanel3.add(SubTotal, new XYConstraints(68, 8, 75, 20));
        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios:", jScrollPane2);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jPanel3, null);
        getContentPane().add(jScrollPane1, null);
        jPanel1.add(jButton2, new XYConstraints(503, 78, 20, 20));
        jPanel1.add(nombreClienteSucursal, new XYConstraints(108, 78, 390, 20));
        jPanel1.add(tipoDocumento, new XYConstraints(628, 78, 130, 20));
        jPanel1.add(jLabel16, new XYConstraints(528, 83, 100, 15));
        jPanel1.add(bodega, new XYConstraints(108, 103, 205, 20));
        jPanel1.add(jLabel19, new XYConstraints(3, 108, 90, 15));
        jPanel1.add(jLabel18, new XYConstraints(688, 108, 20, 15));
        jPanel1.add(descuento, new XYConstraints(628, 103, 55, 20));
        jPanel1.add(jLabel15, new XYConstraints(528, 108, 90, 15));
        jPanel1.add(nombreListaCliente, new XYConstraints(108, 28, 390, 20));
        jPanel1.add(nombreTipoCliente, new XYConstraints(628, 28, 130, 20));
        jPanel1.add(jLabel14, new XYConstraints(528, 33, 100, 15));
        jPanel1.add(jLabel12, new XYConstraints(3, 33, 100, 15));
        jPanel1.add(jLabel7, new XYConstraints(3, 83, 105, 15));
        jPanel1.add(jButton5, new XYConstraints(503, 53, 20, 20));
        jPanel1.add(jButton7, new XYConstraints(503, 3, 20, 20));
        jPanel1.add(nombreVendedor, new XYConstraints(183, 53, 315, 20));
        jPanel1.add(idVendedor, new XYConstraints(108, 53, 70, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 58, 100, 15));
        jPanel1.add(nombreCliente, new XYConstraints(108, 3, 390, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(noRequisicion, new XYConstraints(628, 53, 130, 20));
        jPanel1.add(jLabel3, new XYConstraints(528, 58, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(528, 8, 40, 15));
        jPanel1.add(Fecha, new XYConstraints(628, 3, 130, 20));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton8, null);
        getContentPane().add(jButton9, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton6, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton3, null);
        // CodigoProducto is hidden and not added to any container.
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {

                                       public void actionPerformed(ActionEvent e) {
                                           jButton3_actionPerformed(e);
                                       }
                                   });
        // A zero preferred size for the date picker's label leaves only the text field visible
        // inside the 130 by 20 slot; the field is made read-only, so the date is changed through
        // the picker.
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // windowClosing decides whether the window may close and discards unsaved data;
        // windowClosed runs only after disposal and unregisters the global key dispatcher.
        addWindowListener(new java.awt.event.WindowAdapter() {
                              public void windowClosing(WindowEvent e) {
                                  this_windowClosing(e);
                              }

                              public void windowClosed(WindowEvent e) {
                                  KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
                              }
                          });
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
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
        jButton4.addActionListener(new ActionListener() {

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
        jButton8.setText(Gt.underlineString("Nueva<br>Cotizac.", 1));
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMargin(new Insets(2, 2, 2, 2));
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Selection listener that records the first column of the selected row in
        // ProductoEliminar.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                                           public void valueChanged(ListSelectionEvent e) {
                                               //Ignore extra messages.
                                               if (e.getValueIsAdjusting())
                                                   return;

                                               lsm = (ListSelectionModel)e.getSource();
                                               if (lsm.isSelectionEmpty()) {
                                                   System.out.println("No rows are selected.");
                                               } else {
                                                   TableModel model1 = jTable1.getModel();
                                                   // With a multi-row selection only the lowest
                                                   // selected index is used.
                                                   int selectedRow = lsm.getMinSelectionIndex();
                                                   Object data = model1.getValueAt(selectedRow, 0);
                                                   ProductoEliminar = data.toString();
                                               }
                                           }
                                       });
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

                                       public void actionPerformed(ActionEvent e) {
                                           jButton2_actionPerformed(e);
                                       }
                                   });
        jLabel16.setText("Tipo Documento:");
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreClienteSucursal.setEditable(false);
        bodega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Pressing Enter in the warehouse combo opens the add-product dialog, the same as the
        // Agregar button.
        bodega.addKeyListener(new KeyAdapter() {
                                  public void keyReleased(KeyEvent e) {
                                      bodega_keyReleased(e);
                                  }
                              });
        jLabel19.setText("Bodega:");
        jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel18.setText("%");
        jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel15.setText("Descuento:");
        jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every key released in the discount field writes the discount to all item rows and
        // reloads the table; see descuento_keyReleased.
        descuento.addKeyListener(new KeyAdapter() {
                                     public void keyReleased(KeyEvent e) {
                                         descuento_keyReleased(e);
                                     }
                                 });
        nombreListaCliente.setEditable(false);
        jLabel14.setText("Tipo de Cliente:");
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreTipoCliente.setEditable(false);
        jLabel12.setText("Listado Clientes:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Sucursa Cliente:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("jButton5");
        jButton5.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton5_actionPerformed(e);
                                       }
                                   });
        jTabbedPane1.setBounds(new Rectangle(5, 480, 770, 95));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        comentarios.setLineWrap(true);
        comentarios.setWrapStyleWord(true);
        comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(395, 405, 100, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton9.setText(Gt.underlineString("Enviar<br>eMail", 1));
        jButton9.setMnemonic('E');
        jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton9.setIcon(email);
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setEnabled(false);
        jButton9.setBounds(new Rectangle(330, 405, 60, 70));
        jButton9.addActionListener(new ActionListener() {

                                       public void actionPerformed(ActionEvent e) {
                                           jButton9_actionPerformed(e);
                                       }
                                   });
        jLabel6.setText("Total:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Ret. (1%):");
        Total.setEditable(false);
        Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Total.setText("0.00");
        Total.setHorizontalAlignment(SwingConstants.RIGHT);
        Retencion.setHorizontalAlignment(SwingConstants.RIGHT);
        Retencion.setText("0.00");
        Retencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Retencion.setEditable(false);
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Sub-Total:");
        SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        SubTotal.setText("0.00");
        SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        SubTotal.setEditable(false);
        jPanel3.setBounds(new Rectangle(500, 405, 275, 70));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton7.setText("jButton7");
        jButton7.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton7_actionPerformed(e);
                                       }
                                   });
        idVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Both the seller id and the seller name field route their action event to
        // nombreSucursalOrigen_actionPerformed, whose body is empty.
        idVendedor.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             nombreSucursalOrigen_actionPerformed(e);
                                         }
                                     });
        // Typing in the seller id looks up the seller name on each key; Enter opens the
        // add-product dialog instead.
        idVendedor.addKeyListener(new KeyAdapter() {
                                      public void keyReleased(KeyEvent e) {
                                          idVendedor_keyReleased(e);
                                      }
                                  });
        nombreVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreVendedor.setEditable(false);
        nombreVendedor.addActionListener(new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 nombreSucursalOrigen_actionPerformed(e);
                                             }
                                         });
        jLabel5.setText("Vendedor:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("jButton1");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {

                                       public void actionPerformed(ActionEvent e) {
                                           jButton1_actionPerformed(e);
                                       }
                                   });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        nombreCliente.addActionListener(new ActionListener() {

                                            public void actionPerformed(ActionEvent e) {
                                                nombreSucursalOrigen_actionPerformed(e);
                                            }
                                        });
        nombreCliente.addKeyListener(new KeyAdapter() {

                                         public void keyReleased(KeyEvent e) {
                                             nombreCliente_keyReleased(e);
                                         }
                                     });
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Global dispatcher: returning false lets every key event continue through normal
        // dispatch, so the only effect is updating valor with the current time.
        keyDispatcher = new KeyEventDispatcher() {
                                          // Anonymous class invoked from process key events
                                          public boolean dispatchKeyEvent(KeyEvent ke) {
                                              int keyCode = ke.getKeyCode();
                                              if (System.currentTimeMillis() - valor > 500) {
                                              }
                                              valor = System.currentTimeMillis();
                                              return false;
                                          }
                                      };
        manager.addKeyEventDispatcher(keyDispatcher);
        // Texts and mnemonics are set again here with underlined HTML labels, replacing the plain
        // texts given earlier; the mnemonics make Alt+N, A, B, G, V and E press the bottom
        // buttons.
        jButton8.setText(Gt.underlineString("Nueva<br>Cotizac.", 1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 405, 60, 70));
        jButton3.setText(Gt.underlineString("Agregar<br>Product.", 1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(70, 405, 60, 70));
        jButton4.setText(Gt.underlineString("Borrar<br>Product.", 1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(135, 405, 60, 70));
        jButton6.setText(Gt.underlineString("Guardar<br>Cotizac.", 1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(200, 405, 60, 70));
        jButton1.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton1.setMnemonic('V');
        jButton1.setIcon(Print);
        // Preview stays disabled until CierreFactura saves the document, because it prints from
        // the stored header.
        jButton1.setEnabled(false);
        jButton1.setBounds(new Rectangle(265, 405, 60, 70));
        // Initial date read through the connection; LoadDatosGeneral replaces it with the stored
        // operation date for an existing document.
        Fecha.setText(Gt.ObtenerFecha(0, conn));

    }

    /**
     * The parameter shadows the field of the same name, and every caller passes the field itself,
     * so clearing it empties the shared model data. Item rows are reread from far_obvevex_detalle,
     * rows with estado_item 'E' are skipped, and each kept row appends exactly 13 cells in the
     * order of the header list, which keeps the row * 13 + col indexing of dataModel valid. The
     * totals and labels are recomputed afterwards.
     */
    private void LoadTable(Vector columns) {
        try {
            Nombrecolumns.removeAllElements();
            columns.removeAllElements();
            Nombrecolumns.add("Uni.");                  //0
            Nombrecolumns.add("Nombre");                //1
            Nombrecolumns.add("D(%)");                  //2
            Nombrecolumns.add("Costo($)");              //3
            Nombrecolumns.add("Exenta");                //4
            // The header of column 5 follows mostrarIVA so the user can tell whether the amounts
            // include IVA.
            if (mostrarIVA.equals("No"))
                Nombrecolumns.add("Gravada");           //5
            else
                Nombrecolumns.add("Gravada S/IVA");     //5
            Nombrecolumns.add("U/medida");              //6
            Nombrecolumns.add("");                      //7
            Nombrecolumns.add("");                      //8
            Nombrecolumns.add("Iva");                   //9
            Nombrecolumns.add("Familia");               //10
            Nombrecolumns.add("Codigo");                //11
            Nombrecolumns.add("Cod.Equivl");            //12

            Statement stmt = null;
            ResultSet rs = null;
            try {
                // Left join so rows without an output unit of measure still appear, with 'Unidad'
                // as the unit name; ordering by correlativo keeps the item order stable between
                // reloads.
                String sql =
                        "select a.estado_item,a.id_transaccion,a.presentacion," +
                        "a.unidades_vendidas,a.descripcion," +
                        "a.descuento_general,a.precio_venta, a.exenta, a.gravada," +
                        " a.codigo_equivalente, a.correlativo, a.iva," +
                        "a.id_producto_familia, a.id_producto,ifnull(pum.NOMBRE_UNIDAD_MEDIDA,'Unidad') as NOMBRE_UNIDAD_MEDIDA" +
                        " from far_obvevex_detalle a  left join pro_unidades_medidas " +
                        "pum ON pum.ID_UNIDAD_MEDIDA=a.ID_UNIDAD_MEDIDA_SALIDA " +
                        "where a.id_operacion= " + idOperacion +
                        " order by a.correlativo asc";
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql);
                double presentacion = 0;
                // Reset before the loop so a document with no rows leaves cantidadItems at 0.
                cantidadItems = 0;
                while (rs.next()) {
                    // Taken before the estado_item test, so deleted rows also count toward the
                    // last correlativo passed to the product dialog.
                    cantidadItems = rs.getInt("correlativo");
                    // Rows marked 'E' by EliminarProducto stay in the table but are never shown or
                    // totalled.
                    if (!rs.getString("estado_item").equals("E")) {
                        presentacion = rs.getDouble("presentacion");
                        // Units are stored as Double.toString text, so 3 units become "3.0".
                        columns.add(Double.toString(rs.getDouble("unidades_vendidas")));            //0
                        columns.add(rs.getString("descripcion"));                                   //1
                        columns.add(rs.getString("descuento_general"));                             //2
                        if (mostrarIVA.equals("No")) {
                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("precio_venta")));         //3

                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("exenta")));                 //4
                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("gravada")));                //5
                        } else {
                            // Display without IVA: with an IVA of 0.10 a stored precio_venta of
                            // 11.00 is shown as 10; setValueAt multiplies by the same factor when
                            // a price is edited.
                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("precio_venta") /
                                                                  (1 + Gt.IVA)));         //3
                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("exenta")));                 //4
                            columns.add(GeneralTools.FormatValue("#.####",
                                                                  rs.getDouble("gravada") /
                                                                  (1 + Gt.IVA)));                //5
                        }
                        columns.add(rs.getString("NOMBRE_UNIDAD_MEDIDA"));                          //6
                        // Columns 7 to 12 carry row identifiers: the correlativo, the transaction
                        // id that updates and deletes use (column 8), the IVA, the family, the
                        // product id that price validation uses (column 11) and the equivalent
                        // code.
                        columns.add(rs.getString("correlativo"));                                   //7
                        columns.add(rs.getString("id_transaccion"));                                //8
                        columns.add(rs.getString("iva"));                                          //9
                        columns.add(rs.getString("id_producto_familia"));                           //10
                        columns.add(rs.getString("id_producto"));                                   //11
                        columns.add(rs.getString("codigo_equivalente"));                            //12
                    }
                }
                rs.close();
                stmt.close();
            } catch (Exception e) {
                System.out.println(e);
            } finally {
                try {
                    if (rs != null)
                        rs.close();
                } catch (SQLException ex) {
                }
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (SQLException ex) {
                }
            }
            // Setting the model again rebuilds the table columns, which drops earlier widths and
            // renderers, so they are all reapplied after each reload.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(85);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
            // Column 6 (unit of measure) gets its own renderer and text-field editor because
            // dataModel lets it be edited.
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".0000"));
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            double VGrabadas = 0;
            double iva = 0;
            double descuentos = 0;
            double t = 0;
            double d = 0;
            double dG = 0;
            double VExentas = 0;
            double total = 0;
            double ventasSinIva = 0;
            // Steps through the vector one row at a time: the step is the table's column count of
            // 13, so i is the index of column 0 of each row.
            for (int i = 0; i < columns.size(); i += jTable1.getColumnCount()) {
                descuentos = descuentos +
                             ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",","")) / 100) *
                              (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                               Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                d = (Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",","")) / 100) *
                    (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                     Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")));
                ventasSinIva = ventasSinIva +
                               (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",","")) /
                                (1 + Gt.IVA)) *
                               Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""));
                // Sum of column 5 as displayed, so in the mode without IVA these are amounts
                // divided by 1 + Gt.IVA.
                VGrabadas = VGrabadas +
                            Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));
                dG = dG + (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100) *
                     (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                      Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", "")));
                // Sum of column 4; exempt amounts are shown unchanged in both modes.
                VExentas = VExentas +
                           Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""));
                total = total +
                        Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));
            }
            iva =
                    Double.parseDouble(GeneralTools.FormatValue("#.######", VGrabadas /
                                                                 (1 + IVA)).replaceAll(",",""));
            // Raw gravada sum kept for calcularRetencion.
            VentasGrabadas.setText(Double.toString(VGrabadas));
            // Example: exempt 4.00 and gravada 10.00 give a subtotal of 14; Total starts equal and
            // the branches below adjust it with the current Retencion text, which this method does
            // not recompute.
            SubTotal.setText(GeneralTools.FormatValue("#.######", VExentas + VGrabadas));
            Total.setText(GeneralTools.FormatValue("#.######", VExentas + VGrabadas));
            // When FrameMain.granContribuyente is "Si": a client marked "No" gets the amount added
            // (label Per.), a "Gb" client has it subtracted (label Ret.), and any other value
            // leaves the total equal to the subtotal. Otherwise a client marked "No" gets no
            // adjustment and every other client has the amount subtracted, both labelled Ret.
            if (FrameMain.granContribuyente.equals("Si")) {
                if (clienteGranContribuyente.getText().equals("No")) {
                    Total.setText(GeneralTools.FormatValue("#.######", VExentas + VGrabadas +
                                                            Double.parseDouble(Retencion.getText().replaceAll(",",""))));
                    jLabel10.setText("Per.(1%):");
                    tipoRetencion = "1";
                } else if (clienteGranContribuyente.getText().equals("Gb")) {
                    Total.setText(GeneralTools.FormatValue("#.######", Double.parseDouble(SubTotal.getText().replaceAll(",","")) -
                                                            Double.parseDouble(Retencion.getText().replaceAll(",",""))));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";
                } else {
                    Total.setText(GeneralTools.FormatValue("#.######", Double.parseDouble(SubTotal.getText().replaceAll(",",
                                ""))));
                    jLabel10.setText("Per.(1%):");
                    tipoRetencion = "1";
                }
            } else {
                if (clienteGranContribuyente.getText().equals("No")) {
                    Total.setText(GeneralTools.FormatValue("#.######", Double.parseDouble(SubTotal.getText().replaceAll(",",
                                "")) ));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";
                } else {
                    Total.setText(GeneralTools.FormatValue("#.######",
                                                            Double.parseDouble(SubTotal.getText().replaceAll(",","")) -
                                                            Double.parseDouble(Retencion.getText().replaceAll(",",""))));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Read-through model over the columns vector, with 13 fixed columns and a row count of
     * columns.size() / 13. Edits in setValueAt go to the database first and then trigger a full
     * LoadTable.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 13;
        }

        public int getRowCount() {
            return columns.size() / 13;
        }

        public Object getValueAt(int row, int col) {
            // Simplifies to 13 * row + col, the row-major position used throughout this class.
            return columns.elementAt((13 * ((row + 1) - 1)) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The class comes from row 0, so it depends on at least one row being present.
            return getValueAt(0, c).getClass();
        }

        // Only units (0), unit price (3) and unit of measure (6) can be edited; every other column
        // is read-only.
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

        // Checks run in order and any failure returns without touching the database. Units must be
        // numeric and non-zero. A price must be numeric; when validarPrecioMenor returns false the
        // user must confirm and ValidarOpcion with code "22" must succeed, and when
        // validarPrecioCosto returns true the user must confirm and ValidarOpcion with code "181"
        // must succeed. Only then is the row updated by its transaction id (column 8), and the
        // table is reloaded from the database.
        public void setValueAt(Object aValue, int row, int column) {
            if (column == 0 && (!GeneralTools.isCurrencyByJava(aValue.toString()) || Double.parseDouble(aValue.toString().replaceAll(",", "")) == 0)) {
                Ap.GetMessage("El valor de las unidades no puede ser cero.", javax.swing.JOptionPane.INFORMATION_MESSAGE,
                              "");
                return;
            }
            if (column == 3 && !GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El precio digitado no es valido.", javax.swing.JOptionPane.INFORMATION_MESSAGE,
                              "");
                return;
            }
            if (column == 3 && !Gt.validarPrecioMenor(conn, jTable1.getValueAt(row, 11).toString(),
                                                       idCliente.getText(), IdSucursal, aValue.toString())) {
                if (!Ap.GetMessage("El precio es menor al minimo precio de venta permitido, ¿Desea seguir agregando el producto?",
                                    4, "")) {
                    return;
                } else if (!s.ValidarOpcion("22", Usuario, conn, true, false)) {
                    return;
                }
            }
            if ((column == 3) && (Gt.validarPrecioCosto(conn, jTable1.getValueAt(row, 11).toString(), aValue.toString()))) {
                if (!Ap.GetMessage("El precio es menor al precio de costo, ¿Desea seguir agregando el producto?",
                                    4, "")) {
                    return;
                } else if (!s.ValidarOpcion("181", Usuario, conn, true, false)) {
                    return;
                }
            }
            // The stored price includes IVA when prices are shown without it. Example with an IVA
            // of 0.10: typing 10.00 in column 3 stores 11.00. Edits to other columns resend the
            // row's current price converted the same way.
            double costo = 0;
            if (mostrarIVA.equals("No"))
                costo = (column == 3 ? Double.parseDouble(aValue.toString().replaceAll(",", "")) :
                         Double.parseDouble(jTable1.getValueAt(row, 3).toString().replaceAll(",", "")));
            else
                costo = ((column == 3 ? Double.parseDouble(aValue.toString().replaceAll(",", "")) :
                          Double.parseDouble(jTable1.getValueAt(row, 3).toString().replaceAll(",", ""))) *
                         (1 + Gt.IVA));
            // Always sends both the units and the price: the new value for the edited column and
            // the current table value for the other.
            Gt.actualizarTransaccionRequisicion(conn,
                                                 jTable1.getValueAt(row, 8).toString(),
                                                 column == 0 ? aValue.toString().replaceAll(",", "") :
                                                 jTable1.getValueAt(row, 0).toString().replaceAll(",", ""), costo);
            // Stores the typed value before the reload; LoadTable then empties and refills the
            // vector, so the table ends up showing what the database holds.
            columns.setElementAt(aValue, (row * jTable1.getColumnCount()) + column);
            fireTableCellUpdated(row, column);
            LoadTable(columns);
        }
    }; //End of dataModel

    /**
     * Clearing the selection afterwards stops the next click on the delete button from acting on
     * the row that now sits at the same index.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        EliminarProducto();
        jTable1.clearSelection();
    }

    /**
     * Soft delete: the selected row's transaction id (column 8 in the vector) gets estado_item
     * 'E', which LoadTable filters out. It does nothing when no row is selected. A failed update
     * is printed and the table is reloaded anyway.
     */
    private void EliminarProducto() {
        if (jTable1.getSelectedRow() < 0)
            return;
        String sql = "update far_obvevex_detalle set estado_item = 'E' where id_operacion = " +
                idOperacion + " and id_transaccion = " +
                columns.elementAt(((jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()) +
                                   8)).toString();
        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadTable(columns);
    }

    /**
     * Saves the header and then its items; any failure shows the exception text and leaves the
     * window in its unsaved state.
     */
    private void CierreFactura() {
        CallableStatement cs = null;
        // Commits a cell still being edited so its value reaches setValueAt before saving; when no
        // editor is active getCellEditor returns null and the resulting exception is ignored.
        try {
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // Required fields are checked in order (date, seller name, document number) and the first
        // missing one stops the save; the seller name is only filled when the typed id matches a
        // known seller.
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.",
                          javax.swing.JOptionPane.QUESTION_MESSAGE, "Mensaje");
            return;
        } else if (nombreVendedor.getText().length() == 0) {
            Ap.GetMessage("Debe de digitar el vendedor.",
                          javax.swing.JOptionPane.QUESTION_MESSAGE, "Mensaje");
            return;
        } else if (noRequisicion.getText().length() == 0) {
            Ap.GetMessage("Debe de digitar el Número de Requisición.",
                          javax.swing.JOptionPane.QUESTION_MESSAGE, "Mensaje");
            return;
        } else if (esNuevo && validarNumeroDocumento(noRequisicion.getText())) {
            Ap.GetMessage("El Número de Requisición ya existe.",
                          javax.swing.JOptionPane.QUESTION_MESSAGE, "Mensaje");
            return;
        }
        String sqlEncabezado = "";
        PreparedStatement stmt = null;
        try {
            // TOTAL_CON_IVA is concatenated rather than bound. In the mode without IVA the
            // displayed Total is multiplied back by 1 + Gt.IVA, so a Total of 10.00 with an IVA of
            // 0.10 is stored as 11, formatted with "#.##" and with grouping commas removed. The
            // document type id comes from the selected combo item.
            sqlEncabezado =
                    "UPDATE  far_obvevex sET FECHA_OPERACION = ?, " +
                    "FECHA_CONTABLE = ?, " +
                    "ID_SUCURSAL_RECIBE = 0, " +
                    "ID_CLIENTE= ?," +
                    "ID_CLIENTE_SUCURSAL= ?," +
                    "DIAS_CREDITO = 0," +
                    "FECHA_ENTREGA = '' " + "," +
                    "COMENTARIOS = ? , " +
                    "condiciones_cotizacion = '', " +

                    "NUM_DOCUMENTO = ?, " +
                    "hora_operacion= ?, " +
                    "id_vendedor = ?, " +
                    "TOTAL_CON_IVA = " +
                    GeneralTools.FormatValue("#.##",
                                              mostrarIVA.equals("Si") ?
                                              GeneralTools.stringToDouble(Total) * (1 + Gt.IVA) :
                                              GeneralTools.stringToDouble(Total)).replaceAll(",", "") +
                    "," +
                    "RETENCION = ?," +
                    "tipo_retencion = " + tipoRetencion + "," +
                    "ID_TIPO_OPERACION = " +
                    ((beansTipoDocumentos)tipoDocumento.getSelectedItem()).getIdTipoDocumento() + ","+
                    "ID_FORMA_PAGO = 1, " +
                    "ID_BANCO= 0," +
                    "NUMERO_REFERENCIA= ''," +
                    "TITULAR_REFERENCIA = ''," +
                    "NOMBRE_CLIENTE = ?," +
                    "total_gravado = 0,total_exento = 0," + "iva = " + IVA + "," +
                    "NO_ORDEN_COMPRA = '0',ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = ?";
            System.out.println(sqlEncabezado);
            stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, Fecha.getText());
            stmt.setString(2, Fecha.getText());
            stmt.setString(3, idCliente.getText());
            // Without a branch name the client branch column is set to SQL null instead of an id.
            stmt.setString(4, nombreClienteSucursal.getText().length() > 0 ?
                              idClienteSucursal.getText() : null);
            stmt.setString(5, comentarios.getText());
            stmt.setString(6, noRequisicion.getText());
            // Keeps only what follows the first ten characters of the date-time text, trimmed, as
            // the operation time.
            stmt.setString(7, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
            stmt.setString(8, idVendedor.getText());
            stmt.setString(9, Retencion.getText().replaceAll(",",""));
            stmt.setString(10, nombreCliente.getText());
            stmt.setString(11, idOperacion);
            stmt.executeUpdate();
            // The items procedure runs only after the header update succeeded; its SQLException is
            // rethrown so the outer catch shows it and the flags below are not changed.
            try {
                cs = conn.prepareCall("{call OBVEVEX_GUARDAR_ITEMS(?)}");
                cs.setString(1, idOperacion);
                cs.execute();
                cs.close();
            } catch (SQLException e) {
                System.out.println(e);
                throw e;
            }
            stmt.close();
            // After a successful save the document counts as closed: closing the window no longer
            // discards anything, editing buttons are disabled, and preview and email become
            // available.
            BandCierre = false;
            bandEditar = false;
            esNuevo = true;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton1.setEnabled(true);
            jButton9.setEnabled(true);
        } catch (Exception e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException ex) {
            }
        }
    }

    private void jButton6_actionPerformed(ActionEvent e) {
        CierreFactura();
    }
    
    /**
     * Next id for a new header as text: with a highest id of 41 it returns "42". An empty table
     * gives a null maximum and therefore "1"; any exception returns "0".
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_obvevex ";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
                MaxId = rs.getString("max");
            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals(""))
                MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * True when an active header (ESTADO 'A') of the same branch already has this number. A blank
     * header inserted by insertarEncabezado has an empty NUM_DOCUMENTO and never matches a
     * non-empty number. On an exception numDoc stays empty and the result is false.
     */
    private boolean validarNumeroDocumento(String noRequi) {
        String numDoc = "";
        try {
            String sql =
                    "Select NUM_DOCUMENTO from far_obvevex where id_sucursal = ?" +
                    " AND NUM_DOCUMENTO = ? " + "AND ESTADO = 'A' ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, noRequi);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
                numDoc = rs.getString("NUM_DOCUMENTO");
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        if (numDoc.length() > 0)
            return true;
        else
            return false;
    }

    /**
     * The client list dialog fills the client id and name fields, the large-taxpayer flag, the
     * price flags and the list and type names. Client id "1" makes the name editable and focused
     * so a name can be typed; any other client moves focus to the seller id. The table is reloaded
     * because the totals depend on the new client's flag.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        ListaClientesSalidaFactura a =
            new ListaClientesSalidaFactura(this, "", true, conn, idCliente, nombreCliente, new
                                            JTextField(), new JTextField(), new JTextField(), new JTextField(),
                                            new JTextField(), new JTextField(), new JTextField(),
                                            clienteGranContribuyente, IdSucursal, new JTextField(), new JTextField(),
                                            new JTextField(), mostrarPrecio1, mostrarPrecio2, mostrarPrecio3,
                                            mostrarPrecio4, mostrarPrecio5,nombreListaCliente,nombreTipoCliente,new JTextField());
        a.setVisible(true);
        if (idCliente.getText().equals("1")) {
            nombreCliente.setEditable(true);
            nombreCliente.grabFocus();
            nombreCliente.setSelectionStart(0);
        } else {
            nombreCliente.setEditable(false);
            idVendedor.grabFocus();
            idVendedor.setSelectionStart(0);
        }
        LoadTable(columns);
    }

    /**
     * Only after confirmation: an unsaved header created here is deleted through
     * eliminarDocumento, the client, number and date are reset, the buttons return to editing
     * mode, and insertarEncabezado reserves a new header id before the empty table is reloaded.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, "")) {
            if (BandCierre && esNuevo)
                eliminarDocumento();
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            idCliente.setText("");
            noRequisicion.setText("");
            Fecha.setText(Gt.ObtenerFecha(0, conn));
            BandCierre = true;
            jButton6.setEnabled(true);
            jButton3.setEnabled(true);
            jButton4.setEnabled(true);
            jButton1.setEnabled(false);
            jButton9.setEnabled(false);
            nombreCliente.setText("");
            insertarEncabezado();
            LoadTable(columns);
            esNuevo = true;
        }
    }

    /**
     * The default close operation is set inside the listener; JFrame applies it after its window
     * listeners run, so the choice made here decides whether this same closing event disposes the
     * window.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            // Unsaved and confirmed: a header created here is removed whole, while for an existing
            // document only its item changes are discarded through OBVEVEX_ELIMINAR_ITEMS.
            // Declining keeps the window open.
            if (BandCierre == true) {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                                   4, "Mensaje de Sistema")) {
                    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                    if (esNuevo)
                        eliminarDocumento();
                    else {
                        //LIMPIAR LOS ITEMS CUANDO SALE SIN CERRAR
                        try {
                            CallableStatement cs =
                                conn.prepareCall("{call OBVEVEX_ELIMINAR_ITEMS(?)}");
                            cs.setString(1, idOperacion);
                            cs.execute();
                            cs.close();
                        } catch (SQLException e1) {
                            System.out.println(e1);
                        }
                    }
                } else {
                    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                }
            } else {
                // A saved document closes freely and the parent list is reloaded so it shows the
                // stored changes.
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                try {
                    if (parentObvevex != null)
                        parentObvevex.LoadTable();
                } catch (Exception e1) {
                    System.out.println(e1);
                }
            }
        } catch (Exception e1) {
            System.out.println(e1);
        };
   }

    /**
     * A client and a warehouse other than the placeholder are required first. The loop reopens the
     * product dialog as long as lps.volverCargar reads "Si" after the dialog returns. Each pass
     * clears the dialog's fields, passes the warehouse, the last correlativo, the price flags, the
     * shared columns vector, the operation and client ids and the operation type "105". LoadTable
     * runs after each pass so the next pass gets an updated cantidadItems.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de elegir el cliente.", 1, "");
            return;
        }
        if (bodega.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir la bodega.", 1, "");
            return;
        }
        lps.volverCargar.setText("Si");
        while (lps.volverCargar.getText().equals("Si")) {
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
            lps.idSucursal.setText(((beansSucursales)bodega.getSelectedItem()).getId());
            lps.nombreSucursal.setText(((beansSucursales)bodega.getSelectedItem()).getNombre());
            lps.reservadas.setText("");
            lps.idProducto.setText("");
            lps.Cantidad.setText("");
            lps.cantidadItems = cantidadItems;
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            lps.columns = columns;
            lps.numeroColumnas = jTable1.getModel().getColumnCount();
            lps.idOperacion = idOperacion;
            lps.idCliente = idCliente.getText();
            lps.idTipoOperacion = "105";

            lps.idProducto.grabFocus();
            lps.setVisible(true);
            LoadTable(columns);
        }
    }
    /**
     * Reads the header with idRequisicion, joined to the client, the client type and the optional
     * client branch and price lists. The inner joins mean that a header whose client or client
     * type is missing returns no row, which leaves idOperacion empty. Values go straight into the
     * form fields, and the table is then loaded for the id found.
     */
    private void LoadDatosGeneral() {
        try {
            String sql =
                    "select a.id_vendedor,a.id_operacion,a.nombre_cliente,a.COMENTARIOS,a.id_cliente,a.fecha_operacion,c.precio1, c.precio2,c.precio3,c.precio4,c.precio5, a.num_documento,a.ID_TIPO_OPERACION,a.id_sucursal_recibe, a.iva, a.PRECIO_AGRUPADO, a.ID_CLIENTE_SUCURSAL," +
                    "case d.ID_CLIENTE IS NOT NULL WHEN TRUE THEN b.NOMBRE_CLIENTE ELSE 'Sin Listado' END AS ID_LISTADO_CLIENTES, " +
                    "CASE e.ID_TIPO_CLIENTE IS NOT NULL WHEN TRUE THEN c.NOMBRE_TIPO_CLIENTE ELSE 'Sin Listado' END AS NOMBRE_TIPO_CLIENTE, " +
                    "CASE a.ID_CLIENTE_SUCURSAL IS NOT NULL WHEN TRUE THEN f.NOMBRE_CLIENTE_SUCURSAL ELSE '' END AS NOMBRE_CLIENTE_SUCURSAL " +
                    "from far_obvevex a INNER JOIN far_clientes b ON a.id_cliente = b.id_cliente " +
                    "INNER JOIN far_clientes_tipos c ON b.ID_TIPO_CLIENTE = c.ID_TIPO_CLIENTE " +
                    "LEFT JOIN far_clientes_sucursales f ON a.ID_CLIENTE_SUCURSAL = f.ID_CLIENTE_SUCURSAL " +
                    "LEFT JOIN far_clientes_precios d ON b.ID_CLIENTE = d.ID_CLIENTE AND d.ESTADO = 'A' " +
                    "LEFT JOIN far_clientes_tipos_precios e ON c.ID_TIPO_CLIENTE = e.ID_TIPO_CLIENTE AND e.ESTADO = 'A' " +
                    "where a.id_operacion     = " + idRequisicion;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            int sucursalCliente = -1;
            while (rs.next()) {
                idOperacion = rs.getString("id_operacion");
                idCliente.setText(rs.getString("id_cliente"));
                idVendedor.setText(rs.getString("id_vendedor"));
                // Seller ids were stored lower-cased by LoadVendedores, so the stored id is
                // lower-cased before the lookup; an unknown id leaves the name blank, which blocks
                // saving in CierreFactura.
                int posVendedor = idVendedorBusqueda.indexOf(rs.getString("id_vendedor").toLowerCase());
                nombreVendedor.setText(posVendedor >= 0 ? nombreVendedorBusqueda.elementAt(posVendedor).toString() : "");
                nombreCliente.setText(rs.getString("nombre_cliente"));
                Fecha.setText(rs.getString("fecha_operacion"));
                noRequisicion.setText(rs.getString("NUM_DOCUMENTO"));
                nombreListaCliente.setText(rs.getString("ID_LISTADO_CLIENTES"));
                nombreTipoCliente.setText(rs.getString("NOMBRE_TIPO_CLIENTE"));
                mostrarPrecio1.setText(rs.getString("precio1"));
                mostrarPrecio2.setText(rs.getString("precio2"));
                mostrarPrecio3.setText(rs.getString("precio3"));
                mostrarPrecio4.setText(rs.getString("precio4"));
                mostrarPrecio5.setText(rs.getString("precio5"));
                // The rate saved with the document replaces the default one, so the totals and
                // retention of an old document use its own rate.
                IVA = rs.getDouble("iva");
                comentarios.setText(rs.getString("COMENTARIOS"));
                idClienteSucursal.setText(rs.getString("ID_CLIENTE_SUCURSAL"));
                nombreClienteSucursal.setText(rs.getString("NOMBRE_CLIENTE_SUCURSAL"));
                // The document type is selected by passing a beansTipoDocumentos built from the
                // stored id; whether it matches a combo entry depends on that class's equality.
                tipoDocumento.setSelectedItem(new beansTipoDocumentos(rs.getString("ID_TIPO_OPERACION")));
            }
            rs.close();
            stmt.close();
            LoadTable(columns);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Reserves the header row for a new document: a new id from LoadMaxId, the branch, today's
     * date twice, the current user as id_vendedor, the current IVA and empty or zero placeholders
     * that CierreFactura later overwrites. If the insert fails, the message is shown and
     * idOperacion still holds the id that was not inserted.
     */
    private void insertarEncabezado() {
        idOperacion = LoadMaxId();
        String sql =
                "INSERT INTO  far_obvevex(ID_SUCURSAL,ID_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE)" +
                "VALUES(" + IdSucursal + "," + idOperacion + ",'" + Fecha.getText() +
                "','" + Fecha.getText() + "',0,0,0,'','','','','" + FrameMain.idUsuario + "',0.0,0.0,1,0,'','','',0,0," +
                IVA + ",'',1,'','')";
        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            LoadTable(columns);
            esNuevo = true;
        } catch (Exception ex) {
            Ap.GetMessage(ex.getMessage(), 1, "");
            ex.printStackTrace();
        }
    }

    /**
     * Removes the whole document through the ELIMINAR_REQUISICION procedure for idOperacion;
     * errors are only printed.
     */
    private void eliminarDocumento() {
        try {
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_REQUISICION(?)}");
            cs.setString(1, idOperacion);
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void nombreSucursalOrigen_actionPerformed(ActionEvent e) {

    }
    /**
     * Prints through the parent window with the operation id parsed as a long; the button is
     * enabled only after a successful save.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        parentObvevex.Print(Long.parseLong(idOperacion), false);
    }

    /**
     * Fills the parallel seller lists from active users, starting with a blank pair at index 0 so
     * an empty id maps to an empty name. Ids are lower-cased so that later lookups can lower-case
     * their input or compare ignoring case.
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
            System.out.println(e);
        }
    }

    /**
     * Each key other than Enter clears the seller name and sets it again only on an exact,
     * case-insensitive id match, so a partly typed id leaves the name empty; Enter opens the
     * add-product dialog.
     */
    private void idVendedor_keyReleased(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
            nombreVendedor.setText("");
            for (int i = 0; i < idVendedorBusqueda.size(); i++) {
                if (idVendedor.getText().equalsIgnoreCase(idVendedorBusqueda.elementAt(i).toString())) {
                    nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).toString());
                    break;
                }
            }
        } else {
            jButton3.doClick();
        }
    }

    /**
     * The email dialog receives the operation id; the button is enabled only after a successful
     * save.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        envioEmail ee = new envioEmail(this, "", true, idOperacion);
        ee.setVisible(true);
    }

    /**
     * The retention is the gravada sum without IVA times Gt.RETENCION, but only when that net
     * amount is above 100. Example with an IVA of 0.10 and a rate of 0.01: gravada 220.00 gives
     * 200, so the retention is 2; a net amount of exactly 100 gives 0.00.
     */
    private void calcularRetencion() {
        // With FrameMain.granContribuyente "Si" the retention applies to clients marked "No"
        // except client id "1", and to clients marked "Gb". Otherwise it applies only to clients
        // marked "Si". Every other combination sets it to 0.00.
        if (FrameMain.granContribuyente.equals("Si")) {
            if (clienteGranContribuyente.getText().equals("No") && !idCliente.getText().equals("1")) {
                if (Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) / (1 + IVA) > 100)
                    Retencion.setText(GeneralTools.FormatValue("#.##",
                                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) /
                                                                (1 + IVA) * Gt.RETENCION));
                else
                    Retencion.setText("0.00");
            } else if (clienteGranContribuyente.getText().equals("Gb")) {
                if (Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) / (1 + IVA) > 100)
                    Retencion.setText(GeneralTools.FormatValue("#.##",
                                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) /
                                                                (1 + IVA) * Gt.RETENCION));
                else
                    Retencion.setText("0.00");
            } else
                Retencion.setText("0.00");
        } else {
            if (clienteGranContribuyente.getText().equals("Si")) {
                if (Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) / (1 + IVA) > 100)
                    Retencion.setText(GeneralTools.FormatValue("#.##",
                                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) /
                                                                (1 + IVA) * Gt.RETENCION));
                else
                    Retencion.setText("0.00");
            } else
                Retencion.setText("0.00");
        }
    }

    /**
     * The seller dialog writes the chosen id and name straight into the two form fields.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        ListaVendedores lv = new ListaVendedores(this, "", true, conn, idVendedor, nombreVendedor);
        lv.setVisible(true);
    }

    /**
     * Enter in the typed client name moves focus on to the seller id.
     */
    private void nombreCliente_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            idVendedor.grabFocus();
            idVendedor.setSelectionStart(0);
        }
    }

    /**
     * A double click on the description column opens the description editor for that row's
     * transaction id (column 8) with the current text, and reloads the table once the dialog
     * returns.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        int colIndex = jTable1.getSelectedColumn();
        int rowIndex = jTable1.getSelectedRow();
        if (e.getClickCount() == 2 && colIndex == 1) {
            obvevexNuevoEditarDescripcion ed =
                new obvevexNuevoEditarDescripcion(this, "", true, conn, jTable1.getValueAt(jTable1.getSelectedRow(), 8).toString(), jTable1.getValueAt(jTable1.getSelectedRow(), 1).toString());
            ed.setVisible(true);
            LoadTable(columns);
        }
        if (e.getClickCount() == 2 && colIndex == 3) {
            jTable1.isCellEditable(rowIndex, colIndex);
            LoadTable(columns);
        }
    }

    /**
     * Branch selection needs a client first; the dialog receives the client id field and writes
     * the branch id, name and address into the fields passed to it.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(nombreCliente.getText().length()==0){
            Ap.GetMessage("Debe seleccionar el cliente primero !!!", JOptionPane.QUESTION_MESSAGE, "Mensaje de Sistema");
            return;
        }
        ListaClientesSucursales lcs = new ListaClientesSucursales(this, "Lista Clientes Sucursales",true,conn,idClienteSucursal,nombreClienteSucursal,direccionClienteSucursal,idCliente);
        lcs.setVisible(true);
        
    }

    /**
     * Runs on every key released: a valid number is applied as the general discount of every item
     * row, any other text (an empty field included) applies 0, and the table is reloaded. Enter
     * then opens the add-product dialog.
     */
    private void descuento_keyReleased(KeyEvent e) {
        if (GeneralTools.isCurrencyByJava(descuento.getText()))
            actualizarDescuentoRequisicion(conn, idOperacion, Double.parseDouble(descuento.getText()));
        else
            actualizarDescuentoRequisicion(conn, idOperacion, 0);
        LoadTable(columns);
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            jButton3_actionPerformed(null);
        }
    }
    
    /**
     * Applies one general discount percentage to every detail row of the operation, rows marked
     * 'E' included, and recomputes each row's amount. The amount is round(price * units, 2) minus
     * round(price * units * (row discount + general discount) / 100, 2): price 5.00, 3 units, no
     * row discount and 10% general gives 15.00 - 1.50 = 13.50. The product's gravado flag decides
     * where it goes: gravada unless the flag is 'No', exenta unless the flag is 'Si'. Errors are
     * shown and not rethrown.
     */
    public static void actualizarDescuentoRequisicion(Connection conn, String idOperacion, double descuento){
        try{
            String sql =
                "update far_obvevex_detalle a, far_productos b set a.descuento_general = " + descuento + ", a.gravada = CASE b.gravado WHEN 'No' THEN 0 ELSE round(a.precio_venta * a.unidades_vendidas,2) - round((a.precio_venta * a.unidades_vendidas) * ((a.descuento + " + descuento + ")/100),2) END, a.EXENTA  = CASE b.gravado WHEN 'Si' THEN 0 ELSE round(a.precio_venta * a.unidades_vendidas,2) - round((a.precio_venta * a.unidades_vendidas) * ((a.descuento + " + descuento + ")/100),2) END where a.id_producto = b.id_producto and   a.id_operacion = " + idOperacion;
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), JOptionPane.INFORMATION_MESSAGE,"");
        }
    }

    /**
     * Enter in the warehouse combo opens the add-product dialog.
     */
    private void bodega_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            jButton3_actionPerformed(null);
    }
}
