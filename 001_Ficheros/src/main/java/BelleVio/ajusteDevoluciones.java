/*
 * Runs a Swing window that creates or reopens one adjustment document: a header row of operation
 * type 12 in far_operaciones, with its lines in far_operaciones_detalle. The constructor loads an
 * existing header when given an id, and inserts a new header at once under a max+1 id when asked
 * for a new one, so idOperacion is set before any line is added. Lines are added through the
 * reusable product list dialog and removed through the VENTAS_BORRAR_LINEA procedure. After each
 * change, LoadTable rebuilds the flat columns vector that the 12-column table model reads. Saving
 * numbers and stamps the header, recalculates costs, locks editing and enables printing;
 * discarding an unsaved new document, once confirmed, deletes its header through
 * ELIMINAR_DOCUMENTO.
 */
package BelleVio;

import RenlaDex.Entregas;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaOrdenEnvio;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.GeneralTools;
import Tools.ReportManager;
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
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
 * One window edits one document at a time, keyed by idOperacion. The flags BandCierre (not yet
 * closed) and esNuevo (header inserted by this window) decide what closing the window, pressing
 * "Nueva" and saving do.
 */
public class ajusteDevoluciones extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();    
    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Branch id written into ID_SUCURSAL when the header is inserted; document numbering in
     * LoadMaxFactura reads FrameMain.IdSucursal instead.
     */
    private String IdSucursal = "";
    /**
     * Connection passed in by the caller; every query, procedure call, server date lookup and
     * report in this window runs on it.
     */
    private Connection conn = null;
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
     * Set by the selection listener to the column 0 value (units) of the selected row;
     * EliminarProducto reads the table selection directly instead of this field.
     */
    private String ProductoEliminar = "";
    /**
     * Id of the header row in far_operaciones. It is filled by insertarEncabezado (max+1) or
     * LoadDatosGeneral and keys the line query, line deletion, the closing UPDATE, the report and
     * eliminarDocumento. It stays empty until one of those runs.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * True while the document has not been closed with Guardar. CierreFactura sets it false,
     * jButton8 sets it back to true, and this_windowClosing asks for confirmation only while it is
     * true.
     */
    private boolean BandCierre=true;
    /**
     * Timestamp of the last key event seen by the global dispatcher, refreshed on every key.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal="";
    Vector Opciones = new Vector();
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon Print = new ImageIcon(getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    private ListSelectionModel lsm = null;
    CodigoBarraTool cb = null;
    //Datos de la Factura
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");    
    /**
     * Starts from Gt.IVA and is replaced by the stored iva when an existing header is loaded. This
     * value is written by both the header INSERT and the closing UPDATE.
     */
    private double IVA = 0;
    //Operacion
    private String idTipoOperacion = "";
    private String idOrdenEnvio = "";
    private SeguridadClase s = new SeguridadClase();
    private ajusteDevolucionesAdministrador parent = null;
    private String tipoRetencion = "";
    /**
     * True when this window inserted the header itself. Only then is the header deleted on
     * discard, and only then does closing assign a fresh number from LoadMaxFactura instead of
     * keeping the shown one.
     */
    private boolean esNuevo = false;
    private JButton jButton7 = new JButton();
    private Vector idSucursalRecibe = new Vector();
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreSucursalOrigen = new JTextField();
    /**
     * Registered with the global KeyboardFocusManager in jbInit and removed in windowClosed, so
     * the manager stops calling into this window once it is disposed.
     */
    private KeyEventDispatcher keyDispatcher;
      
    
    /**
     * The order of steps matters. Fields are assigned before jbInit, which passes conn to
     * Gt.ObtenerFecha for the date. The existing header is loaded before any new one is inserted.
     * If both idOrdenEnvio is non-empty and esNuevo is true, insertarEncabezado replaces the
     * loaded idOperacion with a new id. A non-null parent that is not an
     * ajusteDevolucionesAdministrador, or a null idOrdenEnvio, throws inside the try and is only
     * printed.
     */
    public ajusteDevoluciones(Frame parent, Connection conn, String IdSucursal, String Usuario, boolean esNuevo, String idOrdenEnvio) {
        try {
            if(parent != null)
                this.parent = (ajusteDevolucionesAdministrador) parent;
            this.IdSucursal = IdSucursal;
            this.idOrdenEnvio = idOrdenEnvio;
            this.esNuevo = esNuevo;
            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            NombreSucursal = FrameMain.NombreSucursal;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
               // An empty id means there is no stored header to read; the table then stays empty
               // until a header exists.
               if (!idOrdenEnvio.equals("")) {
                LoadDatosGeneral();
               }
            // The header must exist before lines are added, because the product dialog receives
            // idOperacion and the line query filters on it.
            if(esNuevo){
                insertarEncabezado();
            }
            // Overwrites the header field with the branch name held by FrameMain, the same value
            // already copied into NombreSucursal.
            nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Datos de Tabla General
    Vector columns = new Vector();
    /**
     * Header names for the 12 columns, rebuilt by LoadTable before the model is set.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Table model over the flat columns vector; it keeps no data of its own, so any change to
     * columns shows after a table refresh.
     */
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            // Fixed at 12, matching the 12 values LoadTable appends per result row; adding a
            // column means changing both places.
            return 12;
        }

        public int getRowCount() {
            // Integer division, so 36 entries give 3 rows and a partial trailing row would be
            // ignored.
            return columns.size() / 12;
        }

        public Object getValueAt(int row, int col) {
            // (row+1-1) equals row, so the index is 12*row + col; row 1, column 3 reads index 15.
            return columns.elementAt((12*(row+1 - 1)) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // Reads the class of the row 0 value in that column; LoadTable stores Strings, so
            // columns report String.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // Only column 6 (Cod.Equi) accepts edits, matching the TextFieldEditor that LoadTable
            // installs on that column.
            if (col == 6) {
                return true;
            } else {
                return false;
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Indexes by the table's column count rather than 12; the two agree while the table
            // shows all 12 model columns. The edit changes only the in-memory vector, not the
            // database.
            columns.setElementAt(aValue, (row * jTable1.getColumnCount()) + column);
            fireTableCellUpdated(row, column);
        }

    };

    private int ContKeys = 0;
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JButton jButton8 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    private boolean bandEditar = false;
    private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
    /**
     * Date picker in yyyy/MM/dd whose text is written as both FECHA_OPERACION and FECHA_CONTABLE.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");

   /**
    * Price-visibility flags, all "Si", copied into the product dialog before each time it is
    * shown.
    */
   private JTextField mostrarPrecio1 = new JTextField("Si");
private JTextField mostrarPrecio2 = new JTextField("Si");
private JTextField mostrarPrecio3 = new JTextField("Si");
private JTextField mostrarPrecio4 = new JTextField("Si");
private JTextField mostrarPrecio5 = new JTextField("Si");
   
   /**
    * A single product dialog is built during field initialisation and reused for every "Agregar".
    * At that point idOperacion is still empty, so jButton3_actionPerformed sets lps.idOperacion
    * and the other fields before each showing.
    */
   ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this, "", true, this.conn, "0", new JTextField("Si"), "0",idOperacion,0,  mostrarPrecio1.getText(), 
              mostrarPrecio2.getText(), 
              mostrarPrecio3.getText(),
              mostrarPrecio4.getText(),
              mostrarPrecio5.getText());

    /**
     * Lays out four areas with absolute bounds: the header panel with branch, number and date, the
     * line table, the product entry panel (hidden at the end), and the button bar. It also wires
     * the listeners and the key dispatcher and reads the server date. It needs conn already set.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(786, 557));
        this.setTitle("Ajuste por Vencimiento");
        jPanel1.setBounds(new Rectangle(5, 5, 770, 60));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel4.setLayout(xYLayout3);
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);        
        jLabel2.setText("Fecha:");
        jLabel3.setText("No.Documento:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setEditable(false);
        // The table fills the area between the header panel and the hidden entry panel; the
        // vertical scrollbar is always shown and horizontal scrolling is turned off.
        jScrollPane1.setBounds(new Rectangle(5, 70, 770, 370));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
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
         public void actionPerformed(ActionEvent e) {

             
            }
        });
        // The button bar holds, left to right: Nueva (jButton8), Agregar (jButton3), Borrar
        // (jButton4), Guardar (jButton6) and the report button (jButton7).
        jPanel4.add(jButton7, new XYConstraints(438, 8, 65, 50));
        jPanel4.add(jButton8, new XYConstraints(18, 8, 65, 50));
        jPanel4.add(jButton6, new XYConstraints(228, 8, 65, 50));
        jPanel4.add(jButton4, new XYConstraints(158, 8, 65, 50));
        jPanel4.add(jButton3, new XYConstraints(88, 8, 65, 50));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jPanel4, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel2, null);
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
        jPanel1.add(nombreSucursalOrigen, new XYConstraints(113, 3, 410, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(noDocumento, new XYConstraints(113, 28, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 90, 15));
        
        jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
        jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
        getContentPane().add(jPanel1, null);
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });   
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // windowClosing decides whether the close goes ahead by setting the default close
        // operation. JFrame applies that operation after the listeners run, so the choice takes
        // effect for the same close. windowClosed removes the key dispatcher.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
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
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setBounds(new Rectangle(5, 445, 770, 75));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        // Ignores intermediate drag events and uses the lowest selected index. The table is
        // single-row in practice, so that index is the row a delete will act on.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;                
                lsm = (ListSelectionModel)e.getSource();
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
        jLabel4.setText("Sucursal Origen:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursalOrigen.setEditable(false);
        nombreSucursalOrigen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setText("Or.Envio");
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setIcon(despachos);        
        // The report stays disabled until CierreFactura succeeds, so only closed documents are
        // printed from here.
        jButton7.setEnabled(false);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        //Dispatcher de Eventos de teclado
        keyDispatcher = new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                e.getKeyCode();
                if (System.currentTimeMillis() - valor > 500) {
                 }
                valor = System.currentTimeMillis();
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        Gravado.addItem("Si");
        Gravado.addItem("No");
         // The manual entry panel stays hidden; lines are added only through the product list
         // dialog opened by Agregar.
         jPanel2.setVisible(false);
        
         
        // Captions are rebuilt with Gt.underlineString and given Alt mnemonics N, A, B and G; the
        // delete button's caption becomes "Borrar" here.
        jButton8.setText(Gt.underlineString("Nueva", 1));
        jButton8.setMnemonic('N');
        jButton3.setText(Gt.underlineString("Agregar", 1));
        jButton3.setMnemonic('A');
        jButton4.setText(Gt.underlineString("Borrar", 1));
        jButton4.setMnemonic('B');
        jButton6.setText(Gt.underlineString("Guardar", 1));
        jButton6.setMnemonic('G');
        //Cargando fecha General
        Fecha.setText(Gt.ObtenerFecha(0,conn));
    }

    //Insercion de datos a la Tabla
    private void LoadTable(Vector columns) {
        // Always rebuilds everything from the database. It clears headers and cells, reloads all
        // lines of idOperacion, then resets the model, widths, renderers and editor. Every caller
        // passes the columns field, so the parameter and the field are the same vector.
        try {
            //cargando columnas
            Nombrecolumns.removeAllElements();
            // Clears the vector passed in; with an empty idOperacion, or when no lines match, the
            // table ends with zero rows.
            columns.removeAllElements();
            Nombrecolumns.add("Uni.");            
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Costo($)");
            Nombrecolumns.add("D(%)");
            Nombrecolumns.add("Exenta");
            Nombrecolumns.add("Gravada");
            Nombrecolumns.add("Cod.Equi");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("Iva");
            Nombrecolumns.add("Familia");
            Nombrecolumns.add("Codigo");
            //Cargando Antiguos
            try {
                String sql = "select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta,a.precio_promedio,a.precio_promedio_retaceo, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto from far_operaciones_detalle a  where a.id_operacion= ?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOperacion);
                ResultSet rs = stmt.executeQuery();
                double presentacion = 0.00;
                while (rs.next()) {
                    presentacion = rs.getDouble("presentacion");
                    // Units are stored as Double.toString text, so 3 units show as "3.0".
                    columns.add(Double.toString(rs.getDouble("unidades_vendidas")));                    
                    columns.add(rs.getString("descripcion"));
                    // Cost shown is average price plus its retaceo share, formatted to at most
                    // five decimals; 1.5 plus 0.25 gives "1.75".
                    columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_promedio") + rs.getDouble("precio_promedio_retaceo")));
                    columns.add(rs.getString("descuento"));
                    columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("exenta")));
                    columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("gravada")));
                    columns.add(rs.getString("codigo_equivalente"));
                    // Cells 7 and 8 hold correlativo and id_transaccion; EliminarProducto passes
                    // them to VENTAS_BORRAR_LINEA.
                    columns.add(rs.getString("correlativo"));
                    columns.add(rs.getString("id_transaccion"));
                    columns.add(rs.getString("iva"));
                    columns.add(rs.getString("id_producto_familia"));
                    columns.add(rs.getString("id_producto"));
                }
                rs.close();
                stmt.close();
            } catch (Exception e) {
                System.out.println(e);
            }
            //cargando los datos en la tabla
            jTable1.setModel(dataModel);
            //Asignando tamanio a las celdas
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(600);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            //Alinear datos en celda
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            //Color de las columnas
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
            //Variables para totalizar
            double VGrabadas = 0.00;
            double iva = 0.00;
            double descuentos = 0.00;
            double t = 0.00;
            double d = 0.00;
            double dG = 0.00;
            double VExentas = 0.00;
            double total = 0.00;
            double ventasSinIva = 0.00;
            //Preparando Datos
            for (int i = 0; i < columns.size(); i += jTable1.getColumnCount()) {
                descuentos += ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100.00) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                d = ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100.00) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                ventasSinIva += (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / (1 + Gt.IVA)) * Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""));
                VGrabadas += Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));                
                dG += ((Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100.00) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""))));
                VExentas += Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""));                
                total += Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));
            }            
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    //Limpiar campos del producto
    private void LimpiarCampos() {
        // Clears the hidden entry fields and the lot list; table data and the Descuento field are
        // left as they are.
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");        
        Lote.removeAllItems();
    }        

    //Eliminar Producto
    private void jButton4_actionPerformed(ActionEvent e) {
        // The selection is cleared after the table has been reloaded by EliminarProducto.
        EliminarProducto();
        jTable1.clearSelection();
    }
    
    //Eliminar Producto
    private void EliminarProducto() {
        //Sin fila seleccionada no hay linea que borrar
        if (jTable1.getSelectedRow() < 0) {
            return;
        }
        try {
            // VENTAS_BORRAR_LINEA takes the operation id, id_transaccion (cell 8) and correlativo
            // (cell 7). For selected row 1 these are read at indices 20 and 19. All three must
            // parse as long; parseLong runs outside the SQLException handler.
            CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
            cs.setLong(1, Long.parseLong(idOperacion));
            cs.setLong(2, Long.parseLong(columns.elementAt((jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()) + 8).toString()));
            cs.setLong(3, Long.parseLong(columns.elementAt((jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()) + 7).toString()));
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
        // The whole table is reloaded from the database rather than removing the row locally, so
        // the vector keeps matching the stored lines.
        LoadTable(columns);
        LimpiarCampos();        
    }

    //Cierre del documento
    private void CierreFactura() {
        CallableStatement cs = null;
        try {
            // Commits a pending Cod.Equi edit into columns before saving. When no cell is being
            // edited, getCellEditor returns null and the exception is ignored.
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e) { }

        //Validando Datos
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
            return;
        }

        //Validando Bloqueo de Fecha
        if (Gt.esFechaBloqueada(conn, Fecha.getText())) {
            return;
        }
        //Cierre del documento
        String sqlEncabezado = "";
        try {
            String noOrden = noDocumento.getText();
            if (esNuevo) {
                // Only new documents get a number here, the next per-branch type-12 number;
                // documents reopened from the list keep the number they already show.
                noOrden =  LoadMaxFactura();
            }
            // Amounts, client, bank and reference fields are written as zero or empty; only the
            // dates, number, time, vendor and IVA come from this window.
            sqlEncabezado = "UPDATE far_operaciones sET FECHA_OPERACION = ?, FECHA_CONTABLE = ?, ID_SUCURSAL_RECIBE = 0, ID_CLIENTE= 0,DIAS_CREDITO = 0,FECHA_ENTREGA = '' ,COMENTARIOS = '' , NUM_DOCUMENTO = ?, hora_operacion= ?, id_vendedor = ?, TOTAL_CON_IVA = 0,RETENCION = 0,ID_FORMA_PAGO = 1, ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',total_gravado = 0,total_exento = 0,iva = ?,NO_ORDEN_COMPRA = '0',ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = ?";
            System.out.println(sqlEncabezado);
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, Fecha.getText());
            stmt.setString(2, Fecha.getText());
            stmt.setString(3, noOrden);
            // Keeps what follows the first ten characters of the server date-time string, trimmed,
            // as hora_operacion.
            stmt.setString(4, GeneralTools.ObtenerFechaHora(0,conn).substring(10).trim());
            stmt.setString(5, String.valueOf(FrameMain.idUsuario));
            stmt.setDouble(6, IVA);
            stmt.setString(7, idOperacion);
            stmt.executeUpdate();
            // The new number is shown only after the UPDATE has run; if it throws, the field keeps
            // its old text.
            noDocumento.setText(noOrden);
            stmt.close();
            //Recalcular Costos
            
            Gt.recalcularCostos(conn,idOperacion,true);
            // With BandCierre false, closing no longer asks for confirmation and refreshes the
            // parent list. The editing buttons are disabled, and only the report button stays
            // usable.
            BandCierre = false;
            bandEditar = false;            
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);
               
            BandCierre = false;
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
            System.out.println(e);
        }

    }

    private void jButton6_actionPerformed(ActionEvent e) {
            CierreFactura();        
    }
   
    private String LoadMaxId() {
        // Takes the next id across all of far_operaciones, not per branch. With a max of 41 it
        // returns "42"; an empty table yields NULL and becomes "1"; an error returns "0".
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_operaciones ";            
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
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

    private String LoadMaxFactura() {
        try {
            // CONVERT(..., UNSIGNED) makes the max numeric. With numbers "7" and "10" the result
            // is 11, where a text max would pick "7". The numbering counts only type-12 rows of
            // the current FrameMain branch.
            String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = ? AND ID_TIPO_OPERACION = 12 ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // No matching rows yields NULL, and the first document gets number 1; a query error
            // returns "0" instead.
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
            return "0";
        }
    }

    private void jButton5_actionPerformed(ActionEvent e) {
       }

    private void jButton7_actionPerformed(ActionEvent e) {
        // Runs the OrdenEnvioDIANISajuste report with IdOperacion as its only parameter. It is
        // reachable only after a successful save enables jButton7; failures are only printed.
        try {
            Map map = new HashMap();
            String facturas = "";            
            map.put("IdOperacion", idOperacion);
                ReportManager rp = new ReportManager();
                rp.ExecuteReport("OrdenEnvioDIANISajuste", "Imprimir", map, conn, 0, new Vector());
                System.out.println("Paso 5.1");
            } catch (Exception e1) {
                System.out.println(e1);
            }
    }

    /**
     * Starts a new document: an unsaved new one is first deleted, asking as closing does; the form
     * is reset, a fresh header is inserted, and buttons return to the unsaved state with printing
     * disabled.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (BandCierre && esNuevo) {
            if (!Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema"))
                return;
            eliminarDocumento();
        }
        LimpiarCampos();
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        idCliente.setText("");
        noDocumento.setText("");
        Fecha.setText(Gt.ObtenerFecha(0,conn));
        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");
        BandCierre = true;
        esNuevo = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        insertarEncabezado();
        LoadTable(columns);
    }

    private void this_windowClosing(WindowEvent e) {
        try {
            // While the document is unsaved, the user must confirm. Confirming disposes the window
            // and deletes the header only if this window created it; a reopened document is left
            // in the database. Declining keeps the window open.
            if (this.BandCierre) {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")) {
                    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    //Eliminar Documento
                    if (esNuevo) {
                        this.eliminarDocumento();                    
                    }
                    
                } else {
                    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                }
            } else {
                // A saved document closes without asking and reloads the parent list, when one was
                // given, so the new or changed row appears there.
                this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                try {
                    if (parent != null)
                        parent.LoadTable();
                } catch(Exception e1) {
                 System.out.println(e1);
                }
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    private void jButton9_actionPerformed(ActionEvent e) {SeguridadClase s = new SeguridadClase();
        // Opens the Entregas window for this document only when SeguridadClase grants options
        // "88,89" to the user; otherwise it shows an access-denied message.
        if (s.ValidarOpcion("88,89", Usuario, conn, true, false)) {
            Entregas en= new Entregas(conn, FrameMain.IdSucursal, Fecha.getText(), noDocumento.getText(), "", idOperacion, Usuario);
            en.setVisible(true);
        } else {
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1, "");
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        //CargarProductos de la lista
 
        lps.volverCargar.setText("Si");
        while (lps.volverCargar.getText().equals("Si")) {
        //Borrando Datos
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
        lps.reservadas.setText("");
        lps.idProducto.setText("");
        lps.Cantidad.setText("");
        lps.idOperacion = "";
        // Passes the current line count, for example 36 cells / 12 = 3 lines, along with the
        // operation id, client 0 and operation type "104", before the dialog is shown.
        lps.cantidadItems = columns.size() / jTable1.getModel().getColumnCount();
        lps.mostrarPrecio1 =mostrarPrecio1.getText(); 
        lps.mostrarPrecio2 =mostrarPrecio2.getText(); 
        lps.mostrarPrecio3 =mostrarPrecio3.getText(); 
        lps.mostrarPrecio4 =mostrarPrecio4.getText(); 
        lps.mostrarPrecio5 =mostrarPrecio5.getText(); 
        lps.idOperacion = idOperacion;
        lps.idCliente = "0";
        lps.idTipoOperacion = "104";
        lps.idProducto.grabFocus();
        lps.setVisible(true);
        // Reloads from the database once setVisible returns, so lines the dialog saved show up and
        // are counted on the next pass.
        LoadTable(columns);
        }
    }
    
    private void LoadDatosGeneral() {
        // Reads the header whose id is idOrdenEnvio and takes idOperacion, date, number and IVA
        // from it. When no row matches, idOperacion stays empty and LoadTable shows no lines.
        try {
            String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva from far_operaciones a where a.id_operacion= ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOrdenEnvio);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                idOperacion = rs.getString("id_operacion");
                Fecha.setText(rs.getString("fecha_operacion"));
                noDocumento.setText(rs.getString("num_documento"));
                IVA = rs.getDouble("iva");
            }
            rs.close();
            stmt.close();
            LoadTable(columns);            
        } catch (Exception e) {
            System.out.println(e);
        }
     }

    private void insertarEncabezado() {
        //Encabezado del documento
        idOperacion = "";
        // The id comes from LoadMaxId before the insert; on failure the error is shown and the
        // method calls itself only when a fresh read gives a different id.
        idOperacion = LoadMaxId();
        String idCierre = "0";

        // Placeholders in order are branch, id, date twice, vendor, IVA and cash-close id. The
        // type is fixed at 12, amounts at zero, tipo_retencion at 1, and NUM_DOCUMENTO stays empty
        // until CierreFactura numbers it.
        String sql = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA)VALUES(?,?,12,?,?,0,0,0,'','','','',?,0.0,0.0,1,0,'','','',0,0,?,'',1,'','',?)";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, idOperacion);
            stmt.setString(3, Fecha.getText());
            stmt.setString(4, Fecha.getText());
            stmt.setString(5, String.valueOf(FrameMain.idUsuario));
            stmt.setDouble(6, IVA);
            stmt.setString(7, idCierre);
            stmt.executeUpdate();
            stmt.close();
            // The table is reloaded under the new id, which has no lines yet, so it shows empty
            // with headers.
            LoadTable(columns);            
        } catch (Exception ex) {            
            Ap.GetMessage(ex.getMessage(), 1, "");
            ex.printStackTrace();
            // Retries only when a fresh read gives a different id than the one that failed. If the
            // same id comes back, no retry is made and idOperacion keeps the failed value.
            if (!LoadMaxId().equals(idOperacion)) {
                insertarEncabezado(); 
            }
        } 

    }

    private void eliminarDocumento() {
        //Eliminar Documento
        try {
            // ELIMINAR_DOCUMENTO receives only idOperacion; SQL errors are printed and the caller
            // goes on as if the delete succeeded.
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
            cs.setString(1, idOperacion);
            cs.execute();
            cs.close();
        } catch (SQLException e2) {
            System.out.println(e2);
        }
    }
}
