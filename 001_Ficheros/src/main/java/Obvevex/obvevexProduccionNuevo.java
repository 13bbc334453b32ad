/*
 * Swing window for building or reopening one production requisition, stored as a header row in
 * far_obvevex_produccion and item rows in far_obvevex_produccion_detalle, both keyed by
 * idOperacion. For a new document the constructor inserts a placeholder header at once with id
 * max+1. Items are then added through the ListaProduccionAgregar dialog, which is handed
 * idOperacion and the shared columns vector, and the table is reloaded from the database after
 * each pass. LoadTable rebuilds the 13-column flat vector and the totals, and the table model
 * writes edited units or cost back before reloading. Guardar (CierreFactura) updates the header
 * and calls OBVEVEX_GUARDAR_ITEMS, then clears BandCierre. Closing while BandCierre is still set
 * deletes the placeholder document, or calls OBVEVEX_PRODUCCION_ELIMINAR_ITEMS for a reopened one.
 */
package Obvevex;

import Beans.beanFarClientesSucursales;

import Email.envioEmail;

import Farmacias.FrameMain;

import Ficheros.FarClientesSucursales.farClientesSucursalesAdministrador;

import Listas.ListaProduccionAgregar;
import Listas.ListaProductosSalidaRequisicion;
import Listas.ListaVendedores;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.ConstantesSistema;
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

/**
 * Frame that holds the state of a single requisition: idOperacion keys every header and detail
 * query, and BandCierre with esNuevo decides what a close or a new-document request undoes in the
 * database.
 */
public class obvevexProduccionNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noRequisicion = new JTextField();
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
     * Never placed in any panel; its text is compared with "No", "Gb" and "Si" in LoadTable and
     * calcularRetencion to choose how Retencion affects Total and which sign goes into
     * tipoRetencion.
     */
    private JTextField clienteGranContribuyente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField numOrden = new JTextField();
    private JButton jButton1 = new JButton();
    private JLabel jLabel5 = new JLabel();
    /**
     * The picker's text, in yyyy/MM/dd form, is written unchanged into both FECHA_OPERACION and
     * FECHA_CONTABLE on insert and on save.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField idVendedor = new JTextField();
    private JTextField nombreVendedor = new JTextField();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField SubTotal = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField Retencion = new JTextField();
    private JTextField Total = new JTextField();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * LoadTable sets this to "1" or "-1" on every reload, and CierreFactura writes it unquoted
     * into the header's tipo_retencion column, so it must stay a numeric literal.
     */
    private String tipoRetencion = "0";
    /**
     * Not added to any container; it carries the sum of the row totals as text from LoadTable to
     * calcularRetencion.
     */
    private JTextField VentasGrabadas = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private JButton jButton5 = new JButton();
    private JLabel jLabel7 = new JLabel();
    private JComboBox comboClienteSucursal = new JComboBox();
    private JLabel jLabel14 = new JLabel();
    private JTextField nombreTipoCliente = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    Icon comprasrecepcion = new ImageIcon(this.getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JButton jButton8 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private String IdSucursal = "";
    /**
     * Connection supplied by the caller and shared by every query here; this class never closes
     * it.
     */
    private Connection conn = null;
    /**
     * Updated by the row-selection listener with column 0 (the units) of the first selected row.
     */
    private String ProductoEliminar = "";
    /**
     * Empty until LoadDatosGeneral reads it from an existing header or insertarEncabezado assigns
     * max+1. It is concatenated unquoted into the detail queries, the deletes and the header
     * update.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * True while the document has unsaved changes. Only a successful CierreFactura clears it, and
     * jButton8 sets it again. this_windowClosing and jButton8_actionPerformed read it to decide
     * whether rows must be removed.
     */
    private boolean BandCierre = true;
    /**
     * Time of the most recent key event seen by keyDispatcher, in milliseconds.
     */
    private long valor = System.currentTimeMillis();
    /**
     * Registered with the global KeyboardFocusManager in jbInit. The windowClosed handler removes
     * it; otherwise the manager keeps calling it after the window is gone.
     */
    private KeyEventDispatcher keyDispatcher = null;
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    Icon Delete = new ImageIcon(
        this.getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(
        this.getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(
        this.getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(
        this.getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(
        this.getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon email = new ImageIcon(
        this.getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    Icon Print = new ImageIcon(this.getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
    private ListSelectionModel lsm = null;
    CodigoBarraTool cb = null;
    /**
     * Starts from Gt.IVA. LoadDatosGeneral replaces it with the rate stored on the header being
     * reopened. It feeds the placeholder insert, the header update, the net total in LoadTable and
     * calcularRetencion.
     */
    private double IVA = 0;
    /**
     * Read from ConstantesSistema. "No" makes LoadTable show cost and total as stored. Any other
     * value divides both by 1+IVA, and on save a value of "Si" multiplies Total back by 1+IVA. For
     * example, with IVA 0.13 a stored total of 11.30 shows as 10 and is saved again as 11.30.
     */
    private String mostrarIVA = "";

    /**
     * Header id passed in by the caller to reopen an existing document; an empty string means
     * there is nothing to load.
     */
    private String idRequisicion = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Stays null when the caller passes no parent. It is used to refresh the parent's list after a
     * saved close and to print the preview.
     */
    private obvevexProduccionAdministrador parentObvevex = null;
    private String estado = "";
    /**
     * True while the current idOperacion belongs to a header created by this window.
     * insertarEncabezado and CierreFactura set it, and it lets a close or a new document delete
     * that header.
     */
    private boolean esNuevo = false;
    


    /**
     * Order matters: jbInit builds the widgets before LoadVendedores fills the lookup vectors, and
     * the vendor name is looked up only after that. If Usuario is not among the active users,
     * indexOf gives -1 and elementAt throws; the outer catch then skips every later step,
     * including loading the document and inserting the header.
     */
    public obvevexProduccionNuevo(Frame parentObvevex, Connection conn,
                                        String IdSucursal, String Usuario, boolean esNuevo,
                                        String idRequisicion, String estado){
        try {
            if (parentObvevex != null) {
                this.parentObvevex = (obvevexProduccionAdministrador) parentObvevex;
            }
            this.IdSucursal = IdSucursal;
            this.idRequisicion = idRequisicion;
            this.esNuevo = esNuevo;
            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            this.NombreSucursal = FrameMain.NombreSucursal;
            mostrarIVA = ConstantesSistema.getDESGLOSAR_IVA_OBVEVEX();
            jbInit();
            setResizable(false);
            this.LoadVendedores();
            // The logged-in user is offered as the default vendor; LoadDatosGeneral may overwrite
            // it with the stored vendor.
            this.idVendedor.setText(Usuario);
            this.nombreVendedor.setText(this.nombreVendedorBusqueda.
                                        elementAt(idVendedorBusqueda.
                                                  indexOf(idVendedor.getText().
                    toLowerCase())).toString());
            this.estado = estado;
            Gt.centerFrame(this);
            // LoadDatosGeneral replaces idOperacion with the stored one and loads the rows, so a
            // reopened document is shown before the state check below.
            if (!this.idRequisicion.equals("")) {
                this.LoadDatosGeneral();
            }

            // Any state other than "A" disables the Agregar and Borrar buttons; the rest of the
            // window stays as built.
            if(!estado.equals("A")){
                jButton3.setEnabled(false);
                jButton4.setEnabled(false);
            }
            // A new document gets its placeholder header here. If idRequisicion was also given,
            // the new max+1 id replaces the one loaded above.
            if(esNuevo){
                insertarEncabezado();
            }
            jLabel1.setIcon(FrameMain.layer);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat store for the table: row r, column c sits at index r*13+c. For example, row 2, column 8
     * (id_transaccion) is index 34. LoadTable clears and refills it, and jButton3 shares the same
     * instance with the add dialog.
     */
    Vector columns = new Vector();
    /**
     * Column headers in model order; LoadTable refills them on each reload, and the model reads
     * them by index.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only view over columns with 13 columns per row. Only units (0), cost (3) and unit of
     * measure (6) accept edits, and every accepted edit is written to the database before the
     * table is rebuilt.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 13; }
        public int getRowCount() { return columns.size()/13; }
        public Object getValueAt(int row, int col) { return columns.elementAt(row*13+col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        // The class of a column is taken from row 0, so it depends on at least one row being
        // loaded.
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col) {
           if( col==0) { return true; }
           if( col==6) { return true; }
           if( col==3) { return true; }
            return false;
        }

        // Units must parse as a currency value and be non-zero, and cost must parse as a currency
        // value; otherwise a message is shown and nothing changes. The row's id_transaccion
        // (column 8), the units and the cost go to the database with commas removed. The value not
        // being edited is taken from the current row, so typing "1,250.5" as units sends "1250.5"
        // together with the row's existing cost.
        public void setValueAt(Object aValue, int row, int column) {
           if(column == 0) {
              if (!GeneralTools.isCurrencyByJava(aValue.toString()) || Double.parseDouble(aValue.toString().replaceAll(",", "")) == 0){
                 Ap.GetMessage("El valor de las unidades no puede ser cero.", 1, "");
                 return;
              }
           }
           if(column == 3) {
              if (!GeneralTools.isCurrencyByJava(aValue.toString())){
                 Ap.GetMessage("El precio digitado no es valido.", 1, "");
                 return;
              }
           }
              Gt.actualizarTransaccionRequisicionProduccion(conn,
                                                 jTable1.getValueAt(row, 8).toString(),
                                                 column == 0 ? aValue.toString().replaceAll(",",
                    "") : jTable1.getValueAt(row, 0).toString().replaceAll(",", ""),
                                                 column == 3 ?Double.parseDouble( aValue.toString().replaceAll(",",
                   "")) :Double.parseDouble( jTable1.getValueAt(row, 3).toString().replaceAll(",", "")));
              // The index uses the table's column count, which matches the 13 of this model while
              // dataModel is the table's model.
              columns.setElementAt(aValue, row * jTable1.getColumnCount() + column);
              fireTableCellUpdated(row, column);
              // LoadTable clears columns and rereads the detail rows, so the table then shows what
              // the database holds rather than aValue.
              LoadTable(columns);

        }
    };

    private int ContKeys = 0;
    /**
     * Cleared by CierreFactura after a successful save.
     */
    private boolean bandEditar = false;
    /**
     * Hidden product-entry combo; LimpiarCampos empties it.
     */
    private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
    /**
     * These five "Si"/"No" flags are copied into the add dialog before every display in
     * jButton3_actionPerformed.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("No");
    private JTextField mostrarPrecio4 = new JTextField("No");
    private JTextField mostrarPrecio5 = new JTextField("No");
    /**
     * Parallel lists filled by LoadVendedores: the same index gives an id (stored lowercase) and
     * its user name, and index 0 is a blank pair.
     */
    private Vector idVendedorBusqueda = new Vector();
    private Vector nombreVendedorBusqueda = new Vector();
    /**
     * Set by LoadTable to the correlativo of the last row the query returns (the query has no
     * ORDER BY), and handed to the add dialog as cantidadItems.
     */
    private int cantidadItems = 0;

    /**
     * Product-picker dialog created once and reused. jButton3_actionPerformed resets its fields
     * and overwrites idOperacion, columns and the other inputs before each display, because
     * idOperacion is still empty when this initializer runs.
     */
    ListaProduccionAgregar lps = new ListaProduccionAgregar(this,"", true,this.conn,"0",new JTextField("Si"),"0",idOperacion,0,mostrarPrecio1.getText(), mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText(), true);

        ListaProductosSalidaRequisicion lps1 = new ListaProductosSalidaRequisicion(this,"", true,conn,"0",new JTextField("Si"),"0",idOperacion,0,mostrarPrecio1.getText(), mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText());


    /**
     * The content pane uses absolute positions (null layout), so each component added directly
     * needs setBounds. Inner panels use XYLayout constraints instead. The product-entry panel and
     * the client-branch fields are built but hidden.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        jLabel7.setVisible(false);
        jLabel14.setVisible(false);
        comboClienteSucursal.setVisible(false);
        nombreTipoCliente.setVisible(false);
        this.setSize(new Dimension(786, 599));
        this.setTitle("Requisicion");
        jPanel3.setLayout(xYLayout2);
        jPanel1.setBounds(new Rectangle(5, 5, 770, 60));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jLabel2.setText("Fecha:");
        jLabel3.setText("No.Requisición:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noRequisicion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 70, 770, 305));
        jScrollPane1.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Double clicks on the name or cost column are handled in jTable1_mouseClicked.
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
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
        Descuento.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                }
            });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel3.add(jLabel6, new XYConstraints(3, 38, 65, 15));
        jPanel3.add(jLabel10, new XYConstraints(148, 13, 75, 15));
        jPanel3.add(Total, new XYConstraints(68, 33, 200, 20));
        jPanel3.add(Retencion, new XYConstraints(213, 8, 55, 20));
        jPanel3.add(jLabel17, new XYConstraints(3, 13, 100, 15));
        jPanel3.add(SubTotal, new XYConstraints(68, 8, 75, 20));
        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios:", jScrollPane2);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jScrollPane1, null);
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
        jPanel1.add(nombreTipoCliente, new XYConstraints(628, 28, 125, 20));
        jPanel1.add(jLabel14, new XYConstraints(533, 33, 100, 15));
        jPanel1.add(comboClienteSucursal, new XYConstraints(118, 78, 380, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 83, 90, 15));
        jPanel1.add(jButton5, new XYConstraints(503, 28, 20, 20));
        jPanel1.add(nombreVendedor, new XYConstraints(178, 28, 320, 20));
        jPanel1.add(idVendedor, new XYConstraints(98, 28, 75, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 33, 100, 15));
        jPanel1.add(numOrden, new XYConstraints(98, 3, 160, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 95, 15));
        jPanel1.add(noRequisicion, new XYConstraints(628, 3, 125, 20));
        jPanel1.add(jLabel3, new XYConstraints(533, 8, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(533, 33, 40, 15));
        jPanel1.add(Fecha, new XYConstraints(628, 28, 125, 20));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton8, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton6, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton3, null);
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // windowClosing decides, through the default close operation it sets, whether the frame is
        // disposed. windowClosed then unregisters the key dispatcher.
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
                public void windowClosed(WindowEvent e) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
                }
            });
        jScrollPane1.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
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
        jButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton6_actionPerformed(e);
                }
            });
        jButton6.setText("Guardar");
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setToolTipText("Guardar Requisición");
        jButton6.setIcon(Save);
        jButton8.setIcon(comprasrecepcion);
        jButton8.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton8_actionPerformed(e);
                }
            });
        jButton8.setToolTipText("Nueva Requisición");
        jButton8.setText(Gt.underlineString("Nueva<br>Cotizac.",1));
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMargin(new Insets(2, 2, 2, 2));
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        // Keeps ProductoEliminar in step with the first selected row. Intermediate events that
        // occur while a selection is still being adjusted are skipped, so each change is handled
        // once.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;
                    lsm = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        TableModel model1 = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model1.getValueAt(selectedRow, 0);
                        ProductoEliminar = data.toString();
                    }
                }
            });
        jLabel14.setText("Tipo de Cliente:");
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreTipoCliente.setEditable(false);
        jLabel7.setText("Sucursal:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("jButton5");
        jButton5.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
                }
            });
        jTabbedPane1.setBounds(new Rectangle(5, 455, 770, 115));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        comentarios.setLineWrap(true);
        comentarios.setWrapStyleWord(true);
        comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(335, 380, 160, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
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
        jPanel3.setBounds(new Rectangle(500, 380, 275, 70));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        idVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The vendor id field's Enter action goes to an empty handler; the real work is done by
        // the key listener below.
        idVendedor.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    nombreSucursalOrigen_actionPerformed(e);
                }
            });
        // Every key release re-resolves the vendor name, and Enter opens the add-product dialog.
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
        jLabel5.setText("Usuario:");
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
        jLabel4.setText("No Orden:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        numOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
        numOrden.setEditable(false);
        numOrden.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    nombreSucursalOrigen_actionPerformed(e);
                }
            });
        // Enter in the order-number field moves focus on to the vendor id.
        numOrden.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    nombreCliente_keyReleased(e);
                }
            });
        // The dispatcher only records when the last key event happened. Returning false lets every
        // key event continue to the focused component as usual.
        keyDispatcher =
            new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    e.getKeyCode();
                    if ((System.currentTimeMillis() -
                         valor) > 500) {
                    }
                    valor = System.currentTimeMillis();
                    return false;
                }
            };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        Gravado.addItem("Si");
        Gravado.addItem("No");
        // The manual product-entry panel stays hidden, so items are added only through the Agregar
        // dialog.
        jPanel2.setVisible(false);
        // The underlined N in the HTML label matches the mnemonic set on the next line; the other
        // buttons pair a letter with a mnemonic in the same way.
        jButton8.setText("<html><center><font><u>N</u>ueva<br>Req.</fontcenter></html>");
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 380, 60, 70));
        jButton3.setText(Gt.underlineString("Agregar<br>Product.",1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(70, 380, 60, 70));
        jButton4.setText(Gt.underlineString("Borrar<br>Product.",1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(135, 380, 60, 70));
        jButton6.setText("<html><center><font><u>G</u>uardar<br>Req.</font></center></html>");
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(200, 380, 60, 70));
       jButton1.setText(Gt.underlineString("Vista<br>Previa",1));
       jButton1.setMnemonic('V');
      jButton1.setIcon(Print);
      // Vista Previa is enabled only after a successful save, because printing reads the saved
      // header.
      jButton1.setEnabled(false);
      jButton1.setBounds(new Rectangle(265, 380, 60, 70));
      // The initial date comes from Gt.ObtenerFecha using the shared connection.
      Fecha.setText(Gt.ObtenerFecha(0, conn));
      
  }
    /**
     * Every caller passes the columns field itself, so clearing the parameter also clears the
     * model's data. Headers are rebuilt to match the thirteen values added per row. Per row: 0
     * units, 1 description, 2 discount, 3 cost, 4 product id, 5 total, 6 unit name, 7 correlativo,
     * 8 id_transaccion, 9 iva, 10 family, 11 product id, 12 equivalent code. After the rows come
     * the totals and the retention-dependent Total.
     */
    private void LoadTable(Vector columns) {
        try {
            Nombrecolumns.removeAllElements();
            columns.removeAllElements();
            Nombrecolumns.add("Uni.");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("D(%)");
            Nombrecolumns.add("Costo($)");
            Nombrecolumns.add("Codigo");
                // The heading of column 5 follows mostrarIVA, matching the division applied to
                // that column below.
                if(mostrarIVA.equals("No")){
                    Nombrecolumns.add("Total");
                }
                else{
                    Nombrecolumns.add("Gravada S/IVA");
                }
            Nombrecolumns.add("U/medida");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("Iva");
            Nombrecolumns.add("Familia");
            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("Cod.Equivl");
            String sql = "";

            try{
                // The line total is computed in SQL as (precio_promedio + precio_promedio_retaceo)
                // * unidades_vendidas, with NULL prices counted as 0. For example, 2.5 + 0.5 at 4
                // units gives 12. The inner joins leave out any detail row whose utilization or
                // unit-of-measure id has no match; the IFNULL only covers a null unit name.
                sql="select a.estado_item,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento, " +
                    "a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, " +
                    " a.iva,a.id_producto_familia, a.id_producto, a.lote, " +
                    " date_format(a.fecha_vencimiento, '%d/%m/%Y') as fecha_vencimiento, a.precio_promedio, a.precio_promedio_retaceo, " +
                    " b.nombre_mp_utilizacion,  ((IFNULL(a.precio_promedio,0) + IFNULL(a.precio_promedio_retaceo,0)) * a.unidades_vendidas) as total, "+
                    " a.id_mp_utilizacion,ifnull(pum.NOMBRE_UNIDAD_MEDIDA,'Unidad') as NOMBRE_UNIDAD_MEDIDA " +
                    " from far_obvevex_produccion_detalle a, pro_materia_prima_utilizacion b , pro_unidades_medidas pum "+
                    "   where a.id_mp_utilizacion = b.id_mp_utilizacion " +
                    " and pum.ID_UNIDAD_MEDIDA = a.ID_UNIDAD_MEDIDA_SALIDA "+
                    " and a.estado_item in ('G','N') and  "+
                    " a.id_operacion = " + idOperacion;
                Statement t = conn.createStatement();
                try {
                System.out.println(sql);
                ResultSet rs = t.executeQuery(sql);
                double presentacion = 0;
                cantidadItems = 0;
                while (rs.next()) {
                    // Overwritten on each row, so after the loop it holds the correlativo of the
                    // last row returned.
                    cantidadItems = rs.getInt("correlativo");
                    if(!rs.getString("estado_item").equals("E")) {
                        presentacion = rs.getDouble("presentacion");
                            columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                            columns.add(rs.getString("descripcion"));
                            columns.add(rs.getString("descuento"));
                        if(mostrarIVA.equals("No")){
                            // Cost is average plus retaceo average, formatted to at most four
                            // decimals.
                            columns.add(GeneralTools.FormatValue("#.####",rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo")));
                            columns.add(rs.getString("id_producto"));
                            columns.add(GeneralTools.FormatValue("#.####",rs.getDouble("total")));
                        }
                        else{
                            // Divides by 1 + Gt.IVA; with a rate of 0.13, a stored cost of 11.30
                            // shows as 10.
                            columns.add(GeneralTools.FormatValue("#.####",(rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo"))/(1+Gt.IVA)));
                            columns.add(rs.getString("id_producto"));
                            columns.add(GeneralTools.FormatValue("#.####",rs.getDouble("total")/(1+Gt.IVA)));
                        }
                            columns.add( rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                            columns.add(rs.getString("correlativo"));
                            columns.add(rs.getString("id_transaccion"));
                            columns.add(rs.getString("iva"));
                            columns.add(rs.getString("id_producto_familia"));
                            columns.add(rs.getString("id_producto"));
                            columns.add(rs.getString("codigo_equivalente"));
                    }
                }
                rs.close();
                } finally {
                    t.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }

            // The model is reassigned on each reload, so column widths, renderers and editors are
            // applied again below.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(85);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
            // Column 6 (unit of measure) gets a text-area renderer and a text-field editor, which
            // goes with its being editable in the model.
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
            jTable1.setRowHeight(20);
            this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            // Running sums for the loop; VExentas stays 0, so SubTotal equals the sum of column 5.
            double VGrabadas = 0.0;
            double iva = 0;
            double descuentos = 0.0;
            double t = 0.0;
            double d = 0;
            double dG = 0;
            double VExentas = 0.0;
            double total = 0;
            double ventasSinIva=0;
            // Steps through the flat vector one row (13 values) at a time, parsing numbers after
            // removing thousands separators.
            for (int i = 0; i < columns.size(); i += jTable1.getColumnCount()) {
                // Discount amount is discount% / 100 × units × cost; for example, 10% on 4 units
                // at 3.00 gives 1.20.
                descuentos += (Double.parseDouble(columns.elementAt(i + 2).
                                                  toString().replaceAll(",", "")) /
                               100) * (Double.parseDouble(columns.elementAt(i).
                        toString().replaceAll(",", "")) *
                        Double.parseDouble(columns.elementAt(i + 3).
                                           toString().replaceAll(",", "")));
                d = Double.parseDouble(columns.elementAt(i + 2).toString().
                                       replaceAll(",", "")) / 100 *
                        (Double.parseDouble(columns.elementAt(i).toString().
                                            replaceAll(",", "")) *
                         Double.parseDouble(columns.elementAt(i + 3).toString().
                                            replaceAll(",", "")));
                // Net amount per row: cost divided by 1 + Gt.IVA, times units.
                ventasSinIva+=Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))/(1 + Gt.IVA)*Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""));
                // Column 5 is the row total, already divided by 1 + Gt.IVA when mostrarIVA is not
                // "No".
                VGrabadas += Double.parseDouble(columns.elementAt(i+5).toString().replaceAll(",", ""));
                // Column 4 holds the product's code here: a production requisition has no exempt amount.
                total += Double.parseDouble(columns.elementAt(i + 5).
                                            toString().replaceAll(",", ""));
            }
            // VGrabadas divided by 1 + IVA, rounded to six decimals through FormatValue and parsed
            // back; 113 with IVA 0.13 gives 100.
            iva = Double.parseDouble(GeneralTools.FormatValue("#.######",VGrabadas / (1 + IVA)).replaceAll(",","")) ;
            // Kept as text so calcularRetencion can read the same sum later.
            VentasGrabadas.setText(Double.toString(VGrabadas));
            SubTotal.setText(GeneralTools.FormatValue("#.######",(VExentas + VGrabadas)));
            Total.setText(GeneralTools.FormatValue("#.######",(VExentas + VGrabadas)));
            // When the company setting is "Si": a client value of "No" adds Retencion to the sum
            // (tipo "1"), "Gb" subtracts it from SubTotal (tipo "-1"), and anything else leaves
            // SubTotal unchanged (tipo "1"). Otherwise, "No" leaves SubTotal unchanged and any
            // other value subtracts Retencion, both with tipo "-1". For example, SubTotal 113 with
            // Retencion 1.00 under "Gb" gives 112. Retencion holds whatever was last written to
            // it, starting at "0.00".
            if (FrameMain.granContribuyente.equals("Si")) {
                if (clienteGranContribuyente.getText().equals("No")) {
                    Total.setText(GeneralTools.FormatValue("#.######",(VGrabadas +
                                              Double.parseDouble(Retencion.getText().
                            replaceAll(",", "")))));
                    jLabel10.setText("Per.(1%):");
                    tipoRetencion = "1";

                } else if(clienteGranContribuyente.getText().equals("Gb")){
                    Total.setText(GeneralTools.FormatValue("#.######",Double.parseDouble(SubTotal.getText().
                        replaceAll(",", "")) - Double.parseDouble(Retencion.getText().
                        replaceAll(",", ""))));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";

                } else {
                    Total.setText(GeneralTools.FormatValue("#.######",Double.parseDouble(SubTotal.getText().
                        replaceAll(",", ""))));
                    jLabel10.setText("Per.(1%):");
                    tipoRetencion = "1";
                }
            } else {
                if (clienteGranContribuyente.getText().equals("No")) {
                    Total.setText(GeneralTools.FormatValue("#.######",Double.parseDouble(SubTotal.getText().
                        replaceAll(",", ""))));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";

                } else {
                    Total.setText(GeneralTools.FormatValue("#.######",Double.parseDouble(SubTotal.getText().
                            replaceAll(",", "")) - Double.parseDouble(Retencion.getText().
                            replaceAll(",", ""))));
                    jLabel10.setText("Ret.(1%):");
                    tipoRetencion = "-1";
                }
            }
        } catch (Exception e) {
            // A failed parse lands here and leaves the totals fields with their previous text.
            System.out.println(e);
        }
    }
    /**
     * Empties the hidden product-entry fields and the lot list; the table is not affected.
     */
    private void LimpiarCampos() {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.removeAllItems();
    }
    private void jButton4_actionPerformed(ActionEvent e) {
        EliminarProducto();
        // The selection is cleared after the delete so the listener does not keep pointing at a
        // row that no longer exists.
        jTable1.clearSelection();
    }

    /**
     * Soft delete: the selected row's id_transaccion, at index row*13+8 (row 1 gives 21), is
     * marked E, which LoadTable's G/N filter then leaves out. Nothing happens when no row is
     * selected, and a database error is printed but the reload still runs.
     */
    private void EliminarProducto() {
        if (jTable1.getSelectedRow() < 0) {
            return;
        }
        String sql = "update far_obvevex_produccion_detalle set estado_item = 'E' where id_operacion = " + idOperacion +" and id_transaccion = " + columns.elementAt((jTable1.getSelectedRow() *jTable1.getModel().getColumnCount())+8).toString();
        try {
            Statement t = conn.createStatement();
            t.executeUpdate(sql);
            t.close();
        }catch(Exception e) {
             e.printStackTrace();
        }
        LoadTable(columns);
        LimpiarCampos();
    }


    /**
     * Checks, in order, that a date is present and not blocked, that a vendor name and a
     * requisition number are present, and, for a new document, that the number is not already in
     * use. It then updates the header and calls OBVEVEX_GUARDAR_ITEMS. Only when both succeed are
     * BandCierre and the edit buttons cleared.
     */
    private void CierreFactura() {
        CallableStatement cs = null;
        try{
            // Ends any cell edit still open so it goes through setValueAt before totals are read.
            // getCellEditor returns null when nothing is being edited, and that exception is
            // ignored.
            jTable1.getCellEditor().stopCellEditing();
        }catch(Exception e){

        }

        if (this.Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.",
                          3, "Mensaje");
            return;
        }
        if(Gt.esFechaBloqueada(conn,this.Fecha.getText())){
            return;
        }
        if(this.nombreVendedor.getText().length() == 0){
            Ap.GetMessage("Debe de digitar el vendedor.",
                          3, "Mensaje");
            return;
        }
        if(this.noRequisicion.getText().length() == 0){
            Ap.GetMessage("Debe de digitar el Número de Requisición.",
                          3, "Mensaje");
            return;
        }
        // The duplicate check applies only to new documents, so re-saving a reopened one keeps its
        // own number.
        if(esNuevo && validarNumeroDocumento(noRequisicion.getText())){
            Ap.GetMessage("El Número de Requisición ya existe.",
                             3, "Mensaje");
            return;
        }

        String sqlEncabezado = "";
        try {
             // Seven placeholders, in order: operation date, accounting date, comments, document
             // number, time, vendor id and NOMBRE_CLIENTE, which receives the numOrden text. An
             // empty idCliente concatenates the Java null as the text "null", which SQL reads as
             // NULL. TOTAL_CON_IVA is Total times 1+IVA when mostrarIVA is "Si" and otherwise
             // Total as shown, rounded to two decimals.
             sqlEncabezado =
                "UPDATE  far_obvevex_produccion sET " +
                "FECHA_OPERACION = ?," +
                " FECHA_CONTABLE = ?," +
                " ID_SUCURSAL_RECIBE = 0," +
                " ID_CLIENTE= " + (("".equals(idCliente.getText())) ? null : idCliente.getText()) + "," +
                 "ID_CLIENTE_SUCURSAL= " + ((comboClienteSucursal.getItemCount() > 0) ?
                                            ((beanFarClientesSucursales) comboClienteSucursal.getSelectedItem()).getIdClienteSucursal() : "null") + ","+
                "DIAS_CREDITO = " + 0 + "," +
                "FECHA_ENTREGA = '" + "" + "" +
                "' ," + "COMENTARIOS = ? ," +
                "" +
                " condiciones_cotizacion = ''," +
                " NUM_DOCUMENTO = ?," +
                " hora_operacion= ?" +
                ", id_vendedor = ?" +
                ", TOTAL_CON_IVA = " +
 GeneralTools.FormatValue("#.##",mostrarIVA.equals("Si") ?
                (GeneralTools.stringToDouble(this.Total) * (1 + Gt.IVA)) : GeneralTools.stringToDouble(this.Total)).replaceAll(",",
                "") +
                ",RETENCION = " +
                this.Retencion.getText().replaceAll(",", "") +
                ",tipo_retencion = " +
                tipoRetencion +
                ",ID_FORMA_PAGO = 1, ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = ?" +
                ",total_gravado = " + 0 + "," +
                "total_exento = 0" +
                ",iva = " + IVA + "," + "NO_ORDEN_COMPRA = '" + "0" + "'," +
                "ID_CIERRE_CAJA = 0 " +
                "WHERE ID_OPERACION = " + idOperacion;
            System.out.println(sqlEncabezado);
            PreparedStatement St = conn.prepareStatement(sqlEncabezado);
            St.setString(1, this.Fecha.getText());
            St.setString(2, this.Fecha.getText());
            St.setString(3, this.comentarios.getText());
            St.setString(4, this.noRequisicion.getText());
            // Drops the first ten characters of the server date-time (the date part) and trims it,
            // leaving the time of day.
            St.setString(5, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
            St.setString(6, this.idVendedor.getText());
            St.setString(7, numOrden.getText());
            St.executeUpdate();
            try {
                // The stored procedure runs after the header update, on the same idOperacion. If
                // it fails, the message is shown and the method returns with BandCierre still
                // true, so closing will ask again.
                cs = conn.prepareCall("{call OBVEVEX_GUARDAR_ITEMS(?)}");
                cs.setString(1, idOperacion);
                cs.execute();
                cs.close();
            } catch (SQLException ex) {
                System.out.println(ex);
                St.close();
                Ap.GetMessage(ex.toString(), 1, "");
                return;
            }
            St.close();
             // Marks the document saved: closing no longer deletes anything, the edit buttons are
             // locked, and the preview is unlocked.
             BandCierre = false;
            bandEditar = false;
            esNuevo=true;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton1.setEnabled(true);

        } catch (Exception ex) {
            System.out.println(ex);
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    private void jButton6_actionPerformed(ActionEvent e) {

        CierreFactura();


    }


    /**
     * Next id is max(id_operacion)+1. An empty table yields NULL, which becomes "1". Any exception
     * returns "0".
     */
    private String LoadMaxId() {
        try{
            Statement st = conn.createStatement();
        String sql = "Select max(id_operacion) + 1 as max from far_obvevex_produccion ";
        System.out.println(sql);
        String MaxId = "";
        ResultSet rs = st.executeQuery(sql);
        while (rs.next()) {
            MaxId = rs.getString("max");
        }
        if(MaxId == null){
            MaxId = "1";
        }
        if (MaxId.equals("")) {
            MaxId = "1";
       }
       rs.close();
       st.close();
       return MaxId;
      } catch (Exception e) {
       System.out.println(e);
      }
      return "0";
      }

    /**
     * True when an active (ESTADO 'A') header in this branch already has the given number. A query
     * error is logged and the result is false, so the save is not blocked.
     */
    private boolean validarNumeroDocumento(String noRequi){
        String numDoc = "";
        try{
        String sql = "Select NUM_DOCUMENTO from far_obvevex_produccion where id_sucursal = " + this.IdSucursal +" AND NUM_DOCUMENTO = ?" +
            " AND ESTADO = 'A' ";
        System.out.println(sql);
        PreparedStatement st = conn.prepareStatement(sql);
        st.setString(1, noRequi);

        ResultSet rs = st.executeQuery();
        while (rs.next()) {
            numDoc = rs.getString("NUM_DOCUMENTO");
        }

       rs.close();
       st.close();

      } catch (Exception e) {
       System.out.println(e);
      }
      if(numDoc.length()>0){
          return true;
      }
      return false;

    }

    /**
     * Client "1" unlocks the order-number field and focuses it; any other client locks it and
     * moves to the vendor. Branches whose activo value starts with A, in either case, are listed,
     * and the combo can be changed only when there is more than one.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        if (idCliente.getText().equals("1")) {
            this.numOrden.setEditable(true);
            this.numOrden.grabFocus();
            this.numOrden.setSelectionStart(0);
        } else {
            this.numOrden.setEditable(false);
            this.idVendedor.grabFocus();
            this.idVendedor.setSelectionStart(0);
        }
        LoadTable(columns);
        this.comboClienteSucursal.removeAllItems();
        for(beanFarClientesSucursales clienteSucursal :
            farClientesSucursalesAdministrador.getSucursalesCliente(this.idCliente.getText(), this.conn)){
            if(clienteSucursal.getActivo().substring(0,1).equalsIgnoreCase("A")){
                this.comboClienteSucursal.addItem(clienteSucursal);
            }
        }
        this.comboClienteSucursal.setEnabled(comboClienteSucursal.getItemCount() > 1);
    }

    /**
     * After confirmation, an unsaved new document is deleted first, so abandoning it leaves no
     * placeholder behind. Fields and buttons are reset, then a fresh header is inserted and shown.
     * A saved or reopened document is left in the database.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?",
                          4, "") == true) {
            if (BandCierre && esNuevo) {
                eliminarDocumento();
            }
            LimpiarCampos();
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            idCliente.setText("");
            noRequisicion.setText("");
            Fecha.setText(Gt.ObtenerFecha(0,conn));
            BandCierre = true;
            jButton6.setEnabled(true);
            jButton3.setEnabled(true);
            jButton4.setEnabled(true);
            jButton2.setEnabled(true);
            jButton1.setEnabled(false);
            numOrden.setText("");
            insertarEncabezado();
            LoadTable(columns);
            esNuevo=true;
        }
    }

    /**
     * JFrame applies the default close operation after notifying listeners, so setting it here
     * decides whether this close disposes the window. Unsaved and confirmed: a new document is
     * deleted whole, while a reopened one has OBVEVEX_PRODUCCION_ELIMINAR_ITEMS called on its id.
     * Unsaved and declined: the window stays open. Saved: the window is disposed and the parent
     * list reloads.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            if (BandCierre) {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                                  4, "Mensaje de Sistema")) {
                    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    if(esNuevo){
                        eliminarDocumento();
                    }else{
                        try{
                            CallableStatement cs = conn.prepareCall("{call OBVEVEX_PRODUCCION_ELIMINAR_ITEMS(?)}");
                            cs.setString(1,idOperacion);
                            cs.execute();
                            cs.close();
                        }catch(SQLException sq){
                            System.out.println(sq);
                        }
                    }

                } else {
                    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                }
            } else {
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                try{
                    if(parentObvevex != null) {
                    parentObvevex.LoadTable();
                    } 
                }catch(Exception ez){
                    System.out.println(ez);
                }
                
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
    /**
     * Opens the add dialog repeatedly while its volverCargar field stays "Si", reloading the table
     * after each pass. Before every pass, the dialog's fields are cleared and it receives the
     * current branch, item count, price flags, the shared columns vector, the column count,
     * idOperacion and the client.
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
        lps.Existencia.setText("");
        lps.EsServicio.setText("");
        lps.Descripcion.setText("");
        lps.idSucursal.setText(FrameMain.IdSucursal);
        lps.nombreSucursal.setText(FrameMain.NombreSucursal);
        lps.reservadas.setText("");
        lps.idProducto.setText("");
        lps.Cantidad.setText("");
        lps.cantidadItems=cantidadItems;
        lps.mostrarPrecio1 = mostrarPrecio1.getText();
        lps.mostrarPrecio2 = mostrarPrecio2.getText();
        lps.mostrarPrecio3 = mostrarPrecio3.getText();
        lps.mostrarPrecio4 = mostrarPrecio4.getText();
        lps.mostrarPrecio5 = mostrarPrecio5.getText();
        lps.columns = columns;
        lps.numeroColumnas = jTable1.getModel().getColumnCount();
        lps.idOperacion =idOperacion ;
        lps.idCliente = idCliente.getText();
        lps.idTipoOperacion = "105";
        lps.idProducto.grabFocus();
        lps.setVisible(true);
        LoadTable(columns);
        }
    }
    
    /**
     * Copies the stored header into the form, reading NOMBRE_CLIENTE back into the order field
     * where CierreFactura writes it. An unknown vendor id gives an empty name, and the stored IVA
     * replaces the default rate. If no header matches, idOperacion stays empty. A null vendor id
     * throws on toLowerCase, and the error is shown as a message.
     */
    private void LoadDatosGeneral() {
        try{
        String sql = "select a.id_vendedor,a.id_operacion,a.nombre_cliente,a.COMENTARIOS,a.id_cliente,a.fecha_operacion, a.num_documento,a.id_sucursal_recibe, a.iva, a.PRECIO_AGRUPADO  from far_obvevex_produccion a "+
        "where a.id_operacion     = " + idRequisicion;
        System.out.println(sql);
        Statement st = conn.createStatement();
            ResultSet  rs = st.executeQuery(sql);
            int sucursalCliente = -1;
            while(rs.next()){
            idOperacion = rs.getString("id_operacion");
            idCliente.setText(rs.getString("id_cliente"));  
            idVendedor.setText(rs.getString("id_vendedor"));
            int idxVendedor = idVendedorBusqueda.indexOf(rs.getString("id_vendedor").toLowerCase());
            nombreVendedor.setText(idxVendedor >= 0 ? nombreVendedorBusqueda.elementAt(idxVendedor).toString() : "");
            numOrden.setText(rs.getString("nombre_cliente")); 
            Fecha.setText(rs.getString("fecha_operacion"));
            noRequisicion.setText(rs.getString("NUM_DOCUMENTO"));
            IVA = rs.getDouble("iva");
            comentarios.setText(rs.getString("COMENTARIOS"));
            }
         rs.close();
         st.close();
            LoadTable(columns);
        } catch(Exception e){
            Ap.GetMessage(e.toString(), 1, "");
            }
         }

    /**
     * Takes the next id and inserts a header with zero or empty placeholders, the picker date, the
     * current user as vendor, tipo_retencion 1 and the current IVA. It then shows the still-empty
     * table. If the insert fails, the error is shown and esNuevo is not set here.
     */
    private void insertarEncabezado(){
        this.idOperacion = LoadMaxId();
        String sql = "INSERT INTO  far_obvevex_produccion(ID_SUCURSAL,"+
            "ID_OPERACION,"+
            "FECHA_OPERACION,"+
            "FECHA_CONTABLE,"+
            "ID_CLIENTE,"+
            "ID_PROVEEDOR,"+
            "DIAS_CREDITO,"+
            "FECHA_ENTREGA,"+
            "COMENTARIOS,"+
            "NUM_DOCUMENTO,"+
            "hora_operacion,"+
            "id_vendedor,"+
            "TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA," +
            "NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion," +
            "DIRECCION_CLIENTE,NIT_CLIENTE)" +
            "VALUES("+
            this.IdSucursal+ ","+
            this.idOperacion+ "," +
            "'" + this.Fecha.getText() +"',"+
            "'" + this.Fecha.getText() +"',"+
            "0,"+
            "0,"+
            "0,"+
            "'',"+
            "'',"+
            "'',"+
            "'',"+
            "'"+FrameMain.idUsuario+"',"+
            "0.0,0.0,1,0,'','',"+
            "'',0,0,"+IVA+",'',1,'','')";
            try{
                Statement t = conn.createStatement();
                t.executeUpdate(sql);
                t.close();
                LoadTable(columns);
                esNuevo=true;
            }
            catch(Exception ex){
                Ap.GetMessage(ex.getMessage(), 1, "");
                ex.printStackTrace();
            }
    }
    
    /**
     * Deletes the whole document for the current idOperacion through
     * ELIMINAR_REQUISICION_PRODUCCION; errors are only printed.
     */
    private void eliminarDocumento(){
        try{
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_REQUISICION_PRODUCCION(?)}");
            cs.setString(1,idOperacion);
            cs.execute();
            cs.close();
        }catch(SQLException sq){
            System.out.println(sq);
        }
        
    }

    private void nombreSucursalOrigen_actionPerformed(ActionEvent e) {

    }

    /**
     * The id is parsed as a long, so this depends on idOperacion being numeric and on a parent
     * frame having been passed in.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
       parentObvevex.Print(Long.parseLong(idOperacion),false);
    }
    
    /**
     * Index 0 is a blank id/name pair, so the vectors stay aligned for indexOf lookups. Ids are
     * stored lowercase to match the lowercased lookups in the constructor and in LoadDatosGeneral.
     */
    private void LoadVendedores() {
        try {
            Statement st = conn.createStatement();
            String sql =
                "Select id_usuario,nombre_usuario from far_usuarios where activo = 'A'";
            System.out.println(sql);
            nombreVendedorBusqueda.add("");
            idVendedorBusqueda.add("");
            String codigo = "";
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                codigo = rs.getString("id_usuario").toLowerCase();
                nombreVendedorBusqueda.add(rs.getString("nombre_usuario"));
                idVendedorBusqueda.add(codigo);
            }
            rs.close();
            st.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Enter clicks Agregar. Any other key clears the name and searches the ids without regard to
     * case, showing the first match.
     */
    private void idVendedor_keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                jButton3.doClick();
                    return;
            }
                nombreVendedor.setText("");
                for (int i = 0; i < idVendedorBusqueda.size(); i++) {
                    if (idVendedor.getText().equalsIgnoreCase(idVendedorBusqueda.
                            elementAt(i).toString())) {
                        nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).
                                               toString());
                        return;
                    }
                }
        }

    private void jButton9_actionPerformed(ActionEvent e) {
        // Opens the email dialog for the current idOperacion.
        envioEmail ee = new envioEmail(this,"", true, idOperacion);
        ee.setVisible(true);
    }


    /**
     * Retention is VentasGrabadas / (1+IVA) × Gt.RETENCION, rounded to two decimals, and only when
     * that net amount exceeds 100; otherwise "0.00". For example, 226 with IVA 0.13 gives a net of
     * 200, so the result is 200 × Gt.RETENCION. With the company setting "Si", it applies to
     * client "No" (except client id "1") and to "Gb"; otherwise it applies only to client "Si".
     */
    private void calcularRetencion(){
        if (FrameMain.granContribuyente.equals("Si")) {
            if (clienteGranContribuyente.getText().equals("No") &&
                !idCliente.getText().equals("1")) {
                if (Double.parseDouble(VentasGrabadas.getText().
                                       replaceAll(",", "")) /(1+IVA) > 100) {
                    Retencion.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(VentasGrabadas.getText().
                            replaceAll(",","")) / (1 + IVA)) * Gt.RETENCION));
                } else {
                    Retencion.setText("0.00");
                }
            }  else if(clienteGranContribuyente.getText().equals("Gb")){
                if (Double.parseDouble(VentasGrabadas.getText().
                                     replaceAll(",","")) / (1 + IVA) > 100) {
                Retencion.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")) /(1+IVA))* Gt.RETENCION));
                } else {
                Retencion.setText("0.00");
                }
            } else {
                Retencion.setText("0.00");
            }
        } else if (clienteGranContribuyente.getText().equals("Si")) {
            if (Double.parseDouble(VentasGrabadas.getText().
                                   replaceAll(",", "")) / (1 + IVA) > 100) {
                Retencion.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")) /(1+IVA)) * Gt.RETENCION));
            } else {
                Retencion.setText("0.00");
            }
        } else {
            Retencion.setText("0.00");
        }
    }

    private void jButton5_actionPerformed(ActionEvent e) {
            // The vendor list receives both fields and fills them with the chosen vendor's id and
            // name.
            ListaVendedores lv = new ListaVendedores(this,"", true,conn,idVendedor,nombreVendedor);
            lv.setVisible(true);

    }

    private void nombreCliente_keyReleased(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER){
            this.idVendedor.grabFocus();
            this.idVendedor.setSelectionStart(0);
            }
    }

    /**
     * A double click on the name column opens the description editor with the row's id_transaccion
     * (column 8) and current text. A double click on the cost column only reloads. Both cases
     * reread the table from the database.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
    int colIndex = jTable1.getSelectedColumn();
    int rowIndex = jTable1.getSelectedRow();
    if(e.getClickCount()==2 && colIndex == 1){
             obvevexNuevoEditarDescripcion ed =  new obvevexNuevoEditarDescripcion(this, "", true, conn,jTable1.getValueAt(jTable1.getSelectedRow(), 8).toString(),jTable1.getValueAt(jTable1.getSelectedRow(), 1).toString());
             ed.setVisible(true);
             LoadTable(columns);
       }
    if(e.getClickCount()==2 && colIndex == 3){
             jTable1.isCellEditable(rowIndex,colIndex);
             LoadTable(columns);
       }
    }
}
