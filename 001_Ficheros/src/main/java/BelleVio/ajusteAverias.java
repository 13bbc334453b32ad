/*
 * Swing window for one stock adjustment document (its title reads "Ajustes por Averias
 * (Salidas)"), stored as a header row in far_operaciones with ID_TIPO_OPERACION 14 and its lines
 * in far_operaciones_detalle. A new document gets a provisional header in state 'X' right away.
 * Lines are added through a ListaProductosSalidaOrdenEnvio dialog or imported from the first sheet
 * of an .xls workbook, and after each change the grid is reloaded from the database into the flat
 * columns vector behind an anonymous 12-column table model. Saving rewrites the header with state
 * 'A', a per-branch document number, the chosen date and the comments, then locks editing and
 * enables printing. BandCierre and esNuevo together decide whether closing the window or starting
 * another document first deletes the provisional header through ELIMINAR_DOCUMENTO; closing after
 * a save asks the parent administrator window to reload.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Holds one document at a time. idOperacion identifies it in the detail query, the header update,
 * line deletion, document deletion, the Excel insert and the report parameters.
 */
public class ajusteAverias extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();

    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    //conexion
    private String IdSucursal = "";
    /**
     * Connection passed in by the caller and shared by every query in this window; nothing in this
     * class closes it.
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
     * Set by the row-selection listener to column 0 of the selected row. EliminarProducto reads
     * the selected row from the table directly.
     */
    private String ProductoEliminar = "";
    /**
     * Key of the current header in far_operaciones; empty until insertarEncabezado or
     * LoadDatosGeneral sets it.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * True while the current document is unsaved. CierreFactura sets it to false and the New
     * button sets it back to true; closing and the New button only prompt while it is true.
     */
    private boolean BandCierre = true;
    /**
     * Time of the last key event seen by the key dispatcher, in milliseconds.
     */
    private long valor = System.currentTimeMillis();
    private KeyEventDispatcher keyDispatcher = null;

    String NombreSucursal = "";
    Vector Opciones = new Vector();


    /**
     * Absolute classpath paths, resolved from the classpath root rather than this package.
     */
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon Print = new ImageIcon(getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    /**
     * A relative path is resolved against this class's package, here
     * BelleVio/Imagenes/excel.png.
     */
    Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
    private ListSelectionModel lsm = null;
    CodigoBarraTool cb = null;

    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Tax rate written into the header. It starts from Gt.IVA and is replaced by the stored iva
     * when an existing document is loaded.
     */
    private double IVA = 0.00;
    private String idTipoOperacion = "";
    private String idOrdenEnvio = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Administrator window whose LoadTable is called when a saved document is closed; null when
     * there is no parent.
     */
    private ajusteAveriasAdministrador parent = null;
    private String tipoRetencion = "";
    /**
     * True when this window created the current header, which makes it eligible for deletion if
     * the user leaves without saving.
     */
    private boolean esNuevo = false;
    private JButton jButton7 = new JButton();
    private Vector idSucursalRecibe = new Vector();
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreSucursalOrigen = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private JButton btnCargarExcel = new JButton();


    /**
     * parent must be an ajusteAveriasAdministrador or null. The cast sits inside the try, so any
     * other Frame type throws ClassCastException, which is printed and skips the rest of setup,
     * jbInit included. idOrdenEnvio is the id_operacion of an existing document or empty; it must
     * not be null, because equals is called on it.
     */
    public ajusteAverias(Frame parent, Connection conn, String IdSucursal, String Usuario, boolean esNuevo,
                                       String idOrdenEnvio) {
        try {


            if (parent != null) {
                this.parent = (ajusteAveriasAdministrador) parent;
            }

            this.IdSucursal = IdSucursal;
            this.idOrdenEnvio = idOrdenEnvio;
            this.esNuevo = esNuevo;

            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            NombreSucursal = FrameMain.NombreSucursal;


            // Runs after conn is assigned because jbInit reads the initial date through conn.
            jbInit();


            this.setResizable(false);
            Gt.centerFrame(this);
            // A non-empty id loads that header and its lines; idOperacion comes from the row read.
            if (!idOrdenEnvio.equals("")) {

                this.LoadDatosGeneral();

            }
            // A new document gets its provisional header immediately, so lines can be inserted
            // against idOperacion before the user saves.
            if (esNuevo) {
                insertarEncabezado();
            }

            nombreSucursalOrigen.setText(FrameMain.NombreSucursal);

            jLabel1.setIcon(FrameMain.layer);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Flat storage for the grid. Row r, column c sits at index 12*r + c, so a three-line document
     * holds 36 elements. LoadTable fills it and the model reads it.
     */
    Vector columns = new Vector();
    /**
     * Header names, also rebuilt by LoadTable; their positions must match the order in which
     * values are added to columns.
     */
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 12;
        }

        public int getRowCount() {
            // Integer division by the fixed row width, e.g. 36 elements give 3 rows.
            return columns.size() / 12;
        }

        public Object getValueAt(int row, int col) {
            // (row + 1 - 1) equals row, so row 2, column 3 reads element 27.
            return columns.elementAt(12 * (row + 1 - 1) + col);
        }


        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The class is taken from the value in row 0, so JTable's renderer choice follows the
            // type of the first line's values.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // Only column 6 (Cod.Equi) accepts edits. They go through setValueAt into the columns
            // vector.
            if (col == 6) {
                return true;
            } else {
                return false;
            }
        }


        public void setValueAt(Object aValue, int row, int column) {
            // jTable1.getColumnCount() is 12 here, the same stride getValueAt uses.
            columns.setElementAt(aValue, row * jTable1.getColumnCount() + column);
            fireTableCellUpdated(row, column);
        }
    };
    private int ContKeys = 0;
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    private JCheckBox jCheckBox1 = new JCheckBox();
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
     * The text in yyyy/MM/dd format is written directly as FECHA_OPERACION and FECHA_CONTABLE.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");


    /**
     * Each of these "Si" flags is copied into the product dialog before each pass of
     * jButton3_actionPerformed.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("Si");
    private JTextField mostrarPrecio4 = new JTextField("Si");
    private JTextField mostrarPrecio5 = new JTextField("Si");

    /**
     * Field initializers run before the constructor body, so at this point conn is still null and
     * idOperacion is still "". jButton3_actionPerformed sets lps.idOperacion on every pass.
     */
    ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this, "", true, conn, "0", new JTextField("Si"), "0", idOperacion, 0, mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText());

    /**
     * Builds the window with absolute positioning. The content pane has no layout manager, so each
     * direct child needs setBounds, while the two panels place their children with XYLayout
     * coordinates.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(786, 557));
        this.setTitle("Ajustes por Averias (Salidas)");
        jPanel1.setBounds(new Rectangle(5, 5, 770, 60));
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
        // The grid sits between the header panel and the button row at y 345.
        jScrollPane1.setBounds(new Rectangle(5, 70, 770, 270));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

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
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        this.getContentPane().add(btnCargarExcel, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jLabel1, null);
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
        jPanel1.add(nombreSucursalOrigen, new XYConstraints(113, 3, 410, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(noDocumento, new XYConstraints(113, 28, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
        jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton8, null);

        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton6, null);
        this.getContentPane().add(jButton7, null);

        // CodigoProducto is never added to a container; LimpiarCampos still clears it.
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });

        // The picker's own label is collapsed to zero size and its text field is made read-only.
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // windowClosing decides through this_windowClosing whether the frame disposes.
        // windowClosed unregisters the key dispatcher, which is registered with the global
        // KeyboardFocusManager and would otherwise keep receiving every key event in the
        // application after this window is gone.
        this.addWindowListener(new WindowAdapter() {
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
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {

                    javax.swing.table.TableModel model1 = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Column 0 is the units column.
                    Object data = model1.getValueAt(selectedRow, 0);//columna
                    ProductoEliminar = data.toString();
                }
            }
        });
        btnCargarExcel.setText(Gt.underlineString("Cargar<br>Excel", 1));
        btnCargarExcel.setBounds(new Rectangle(355, 345, 65, 65));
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
        jTabbedPane1.setBounds(new Rectangle(5, 415, 770, 100));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(425, 345, 350, 65));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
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
        // Printing stays disabled until CierreFactura saves the document.
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(285, 345, 65, 65));
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        // Records the time of every key event in valor and returns false, so the focus manager
        // still delivers each event normally.
        keyDispatcher =
                new KeyEventDispatcher() {
                    public boolean dispatchKeyEvent(KeyEvent e) {
                        int TecladoEntero1 = e.getKeyCode();

                        long diff = 500;

                        if (System.currentTimeMillis() - valor > diff) {
                        }
                        valor = System.currentTimeMillis();
                        return false;
                    }
                };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);

        Gravado.addItem("Si");
        Gravado.addItem("No");
        // The product-entry panel is hidden, so lines enter only through the product dialog or the
        // Excel import.
        jPanel2.setVisible(false);
        jButton8.setText(Gt.underlineString("Nuevo<br>Ajuste", 1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 345, 65, 65));
        jButton3.setText(Gt.underlineString("Agregar<br>Product.", 1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(75, 345, 65, 65));
        jButton4.setText(Gt.underlineString("Borrar<br>Product.", 1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(145, 345, 65, 65));
        jButton6.setText(Gt.underlineString("Guardar<br>Ajuste", 1));
        jButton6.setMnemonic('G');
        jButton7.setText(Gt.underlineString("Imprimir<br>Ajuste", 1));
        jButton7.setMnemonic('I');
        jButton6.setBounds(new Rectangle(215, 345, 65, 65));
        // The default date comes from Gt.ObtenerFecha(0, conn), which needs the connection already
        // set.
        Fecha.setText(Gt.ObtenerFecha(0, conn));
    }

    /**
     * Rebuilds the grid from far_operaciones_detalle for idOperacion. Every caller passes the
     * columns field, so the parameter and the field are the same Vector. Both it and the header
     * names are cleared first, so repeated calls never duplicate lines.
     */
    private void LoadTable(Vector columns) {
        try {


            Nombrecolumns.removeAllElements();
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


            // A query failure is printed and the model is still installed, showing any rows read
            // before the error.
            try {
                String sql = "";
                // There is no ORDER BY, so lines appear in whatever order the database returns
                // them.
                sql = "select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta,a.precio_promedio,a.precio_promedio_retaceo,a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto from far_operaciones_detalle a  where a.id_operacion= ?";

                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOperacion);
                ResultSet rs = stmt.executeQuery();

                double nn = 0.00;
                while (rs.next()) {
                    nn = rs.getDouble("presentacion");
                    // Twelve adds per row, in the same order as Nombrecolumns. EliminarProducto
                    // relies on correlativo at index 7 and id_transaccion at index 8.
                    columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                    columns.add(rs.getString("descripcion"));
                    // Shown cost is precio_promedio plus precio_promedio_retaceo, e.g. 10.5 + 0.25
                    // gives 10.75, with up to five decimals.
                    columns.add(GeneralTools.FormatValue("#.#####", (rs.getDouble("precio_promedio") + rs.getDouble("precio_promedio_retaceo"))));
                    columns.add(rs.getString("descuento"));

                    columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("exenta")));
                    columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("gravada")));
                    columns.add(rs.getString("codigo_equivalente"));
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




            // Widths, renderers and the editor below are reapplied on every reload.
            jTable1.setModel(dataModel);

            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(600);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            // Cod.Equi, the editable column, gets a text-area renderer and a text-field editor.
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());


            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();

            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            // The centered grey bold renderer is used for all header cells.
            tj.setDefaultRenderer(renderer);
            // Cost, discount, exempt and taxed columns are right-aligned.
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);

            double VGrabadas = 0.00;
            double iva = 0.00;

            double descuentos = 0.00;
            double t = 0.00;
            double d = 0.00;
            double dG = 0.00;
            double VExentas = 0.00;
            double total = 0.00;
            double ventasSinIva = 0.00;
            // Walks columns one line at a time with a stride of 12, removing commas before each
            // parse, so 1,250.5 parses as 1250.5. A parse error reaches the outer catch, after the
            // model is already set.
            for (int i = 0; i < columns.size(); i += jTable1.getColumnCount()) {
                descuentos += ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                d = ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                ventasSinIva += Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / (1 + Gt.IVA) * Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""));
                VGrabadas = VGrabadas + Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));
                dG += (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) * Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", "")));
                VExentas = VExentas + Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""));
                total = total + Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", ""));
            }
        } catch (Exception e) {

            System.out.println(e);
        }
    }

    /**
     * Clears the hidden entry fields and the lot list.
     */
    private void LimpiarCampos() {

        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.removeAllItems();

    }

    /**
     * Deletes the selected line, then drops the selection.
     */
    private void jButton4_actionPerformed(ActionEvent e) {

        EliminarProducto();
        jTable1.clearSelection();

    }

    /**
     * Calls VENTAS_BORRAR_LINEA with the operation id, the line's id_transaccion and its
     * correlativo, then reloads. With no row selected it returns before touching the database. For
     * selected row 1, it reads indexes 20 and 19.
     */
    private void EliminarProducto() {
        if (jTable1.getSelectedRow() < 0) {
            return;
        }
        try {
            CallableStatement cs;
            cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");

            // idOperacion and both line ids must parse as long. A NumberFormatException is not
            // caught by the SQLException handler and leaves this method before the reload.
            cs.setLong(1, Long.parseLong(idOperacion));
            cs.setLong(2, Long.parseLong(columns.elementAt(jTable1.getSelectedRow() * jTable1.getModel().getColumnCount() + 8).toString()));
            cs.setLong(3, Long.parseLong(columns.elementAt(jTable1.getSelectedRow() * jTable1.getModel().getColumnCount() + 7).toString()));
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

        LoadTable(columns);
        LimpiarCampos();
    }


    /**
     * Saves the document. It checks the date, then updates the existing header to state 'A' with
     * the date, comments, number, time, user and tax rate. On success it locks the editing buttons
     * and enables printing.
     */
    private void CierreFactura() {

        CallableStatement cs = null;
        try {
            // Commits a pending Cod.Equi edit. When no cell is being edited, getCellEditor returns
            // null and the resulting exception is ignored.
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e) {

        }
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
            return;
        }
        
        // A locked date stops the save, leaving the document unsaved.
        if(Gt.esFechaBloqueada(conn,Fecha.getText())){
            return;
        }

        String sqlEncabezado = "";
        try {
            String noOrden = noDocumento.getText();
            // Only new documents get a number. An existing document keeps the number already shown
            // in noDocumento.
            if (esNuevo) {
                noOrden = LoadMaxFactura();
            }


            // Besides the bound values, this sets state 'A' and writes zero totals, client, bank
            // and receiving branch.
            sqlEncabezado =
                "UPDATE far_operaciones sET FECHA_OPERACION = ?, " + "FECHA_CONTABLE = ?, " +
                "ID_SUCURSAL_RECIBE = 0, ID_CLIENTE= 0," +
                "DIAS_CREDITO = 0,FECHA_ENTREGA = '' ," + "ESTADO = 'A' ,COMENTARIOS = ? , " +
                "NUM_DOCUMENTO = ?, " + "hora_operacion= ?, " + "id_vendedor = ?, " +
                "TOTAL_CON_IVA = 0,RETENCION = 0," + "ID_FORMA_PAGO = 1, " +
                "ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',total_gravado = 0," +
                "total_exento = 0,iva = ?,NO_ORDEN_COMPRA = '0',ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = ?";
            System.out.println(sqlEncabezado);
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, Fecha.getText());
            stmt.setString(2, Fecha.getText());
            stmt.setString(3, comentarios.getText());
            stmt.setString(4, noOrden);
            // The time is the text after the first 10 characters of the date-time string, i.e.
            // what follows a yyyy/MM/dd date, trimmed.
            stmt.setString(5, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
            stmt.setString(6, String.valueOf(FrameMain.idUsuario));
            stmt.setDouble(7, IVA);
            stmt.setString(8, idOperacion);
            stmt.executeUpdate();
            // The number is shown only after the update succeeds.
            noDocumento.setText(noOrden);
            stmt.close();
            BandCierre = false;

            bandEditar = false;
            // esNuevo becomes true, but BandCierre is now false, so neither closing nor the New
            // button deletes the saved header.
            esNuevo = true;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);
            BandCierre = false;
        } catch (Exception e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    private void jButton6_actionPerformed(ActionEvent e) {
        CierreFactura();
    }


    /**
     * Next operation id as max(id_operacion) + 1 across all of far_operaciones, regardless of
     * branch or type. If the highest id is 4521 it returns "4522". An empty table yields null and
     * then "1"; any error returns "0".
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
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;

        } catch (Exception e) {
            System.out.println(e);
        }

        return "0";
    }

    /**
     * Next document number for adjustments (type 14) in the current branch, using MySQL-style
     * CONVERT to UNSIGNED so numbers compare numerically. For numbers "7" and "12" this gives 13,
     * where a text comparison would pick "7". No matching rows gives null, which becomes "1"; a
     * result of "0" is also raised to "1", and errors return "0".
     */
    private String LoadMaxFactura() {
        try {
            String sql =
                "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = ?" +
                " AND ID_TIPO_OPERACION = 14 ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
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
        }

        return "0";
    }


    /**
     * Runs the "ajustesExcedentes" report with IdOperacion as its only parameter; errors are
     * printed only.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();

            String facturas = "";


            map.put("IdOperacion", idOperacion);


            ReportManager rp = new ReportManager();

            rp.ExecuteReport( "ajustesExcedentes", "Vista", map, conn,0,new Vector());
            System.out.println("Paso 5.1");

        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    /**
     * Starts another adjustment in the same window. It clears the grid and fields, inserts a new
     * provisional header with a new idOperacion, and marks the window unsaved. An unsaved new
     * document is first deleted, asking as closing does; any other is left as it is.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (BandCierre && esNuevo) {
            if (!Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                               4, "Mensaje de Sistema")) {
                return;
            }
            eliminarDocumento();
        }
        LimpiarCampos();
        // The grid is emptied before the new header is inserted. insertarEncabezado reloads the
        // table itself, and the reload after it repeats that on the empty document.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        idCliente.setText("");
        noDocumento.setText("");
        Fecha.setText(Gt.ObtenerFecha(0, conn));

        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");
        BandCierre = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        insertarEncabezado();
        LoadTable(columns);
        esNuevo = true;

    }

    /**
     * JFrame applies its default close operation after the window listeners have run, so the value
     * set here decides whether this close disposes the frame. Declining the prompt sets
     * DO_NOTHING_ON_CLOSE and keeps the window open. Leaving without saving deletes only documents
     * created here; an unsaved existing document is kept unchanged. After a save, the parent list
     * is reloaded.
     */
    private void this_windowClosing(WindowEvent e) {

        try {

            if (BandCierre) {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                                  4, "Mensaje de Sistema")) {
                    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                    if (esNuevo) {
                        eliminarDocumento();
                    }

                } else {
                    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                }

            } else {
                this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                try {
                    if (parent != null) {
                        parent.LoadTable();
                    }
                } catch (Exception s) {
                    System.out.println(s);
                }
            }
        } catch (Exception s) {
            System.out.println(s);
        }

    }

    /**
     * Opens the Entregas window for this document only if SeguridadClase grants options "88,89" to
     * Usuario; otherwise it shows an access-denied message.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        SeguridadClase s = new SeguridadClase();
        if (s.ValidarOpcion("88,89", Usuario, conn, true, false)) {
            Entregas en = new Entregas(conn, FrameMain.IdSucursal, Fecha.getText(), noDocumento.getText(), "", idOperacion,
                                       Usuario);
            en.setVisible(true);
        } else {
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1, "");
        }
    }


    /**
     * Adds lines through the product dialog. Each pass resets the dialog's fields, passes the
     * current line count, the flags and idOperacion, shows it, then reloads the grid. The loop
     * repeats as long as the dialog leaves volverCargar at "Si" after setVisible returns.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        lps.volverCargar.setText("Si");

        while (lps.volverCargar.getText().equals("Si")) {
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
            lps.idOperacion = "";



            // Line count from the flat vector, e.g. 36 elements / 12 columns gives 3.
            lps.cantidadItems = columns.size() / jTable1.getModel().getColumnCount();

            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            lps.idOperacion = idOperacion;
            lps.idCliente = "0";
            // The dialog receives "104" as operation type and "0" as client.
            lps.idTipoOperacion = "104";
            lps.idProducto.grabFocus();
            lps.setVisible(true);

            LoadTable(columns);
        }

    }

    /**
     * Loads the header whose id is idOrdenEnvio into the date, number, tax rate and comments, then
     * fills the grid. If no row matches, idOperacion keeps its previous value and the grid stays
     * empty.
     */
    private void LoadDatosGeneral() {
        try {
            String sql =
                "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva, a.comentarios from far_operaciones a where a.id_operacion= ?";


            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOrdenEnvio);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                idOperacion = rs.getString("id_operacion");
                Fecha.setText(rs.getString("fecha_operacion"));
                noDocumento.setText(rs.getString("num_documento"));
                IVA = rs.getDouble("iva");
                comentarios.setText(rs.getString("comentarios"));

            }

            rs.close();

            stmt.close();


            this.LoadTable(columns);


        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Inserts a provisional header of type 14 with state 'X', an empty document number, zero
     * totals and ID_CIERRE_CAJA 0. CierreFactura later switches it to 'A' and assigns the number.
     * If LoadMaxId failed, the id used is "0".
     */
    private void insertarEncabezado() {

        idOperacion = "";
        idOperacion = LoadMaxId();

        String idCierre = "0";


        String sql =
            "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO)VALUES(" +
            "?,?,14,?,?,0,0,0,''," +
            "?,'','',?,0.0,0.0,1,0,'','','',0,0,?" +
            ",'',1,'',''," + idCierre + ",'X')";

        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, idOperacion);
            stmt.setString(3, Fecha.getText());
            stmt.setString(4, Fecha.getText());
            stmt.setString(5, comentarios.getText());
            stmt.setString(6, String.valueOf(FrameMain.idUsuario));
            stmt.setDouble(7, IVA);

            stmt.executeUpdate();

            stmt.close();
            // A fresh header has no lines, so this reload empties the grid.
            LoadTable(columns);

        } catch (Exception ex) {
            Ap.GetMessage(ex.getMessage(), 1, "");
            ex.printStackTrace();
            // On failure the message is shown and, if the user asks to retry, the method calls
            // itself. Each attempt reads a fresh max id.
            if (Ap.GetMessage("No se pudo crear el documento, Desea intentar de nuevo ?", 4, "Mensaje de Sistema")) {
                insertarEncabezado();
            }

        }

    }

    /**
     * Removes the current document through ELIMINAR_DOCUMENTO using idOperacion; SQL errors are
     * only printed.
     */
    private void eliminarDocumento() {
        try {
            CallableStatement cs;
            cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");


            cs.setString(1, idOperacion);

            cs.execute();
            cs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

    }

    /**
     * After the user approves a file in the chooser, it opens the file, reads up to its first 127
     * bytes into a buffer, then hands the file to cargarExcel, which opens it again through POI.
     * Cancelling returns at once, and every error is printed to the console only.
     */
    private void btnCargarExcel_actionPerformed(ActionEvent e) {
        try {


            JFileChooser jfc = new JFileChooser();
            GeneralTools Gt = new GeneralTools();


            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;


            File f = jfc.getSelectedFile();

            byte[] ByteImagen = new byte[127];


            FileInputStream fs = null;
            InputStream is = null;
            String RealPath = "";

            try {


                if (f == null) {
                    return;
                }
                RealPath = f.getAbsolutePath();

                fs = new FileInputStream(f);


                is = new FileInputStream(f);
                is.read(ByteImagen);
                f.getAbsolutePath();
                is.close();

                System.out.println(f.getAbsolutePath());
                this.cargarExcel(f);
            } catch (Exception s) {
                System.out.println(s);
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception s) {
                    System.out.println(s);
                }
            }


        } catch (Exception s) {
            System.out.println(s);
        }
    }


    /**
     * Imports lines from the first sheet of an .xls workbook. Column A is the product id, B the
     * name, C the unit cost and D the quantity, starting from the second row. Each product that
     * has a family in far_productos becomes a detail line of the current document; the grid is
     * reloaded when the loop stops.
     */
    private void cargarExcel(File f) {

        try {

            POIFSFileSystem poiStream = new POIFSFileSystem(new FileInputStream(f));

            HSSFWorkbook wb = new HSSFWorkbook(poiStream);

            // intentar obtener el el primer sheet

            HSSFSheet sheet = null;

            sheet = wb.getSheetAt(0);


            HSSFRow row = null;

            String idProducto = "";

            String idFamilia = "";

            double costo = 0.00;


            // Row 0 is treated as a header; the loop starts at cont = 1.
            row = sheet.getRow(0);


            HSSFCell cell = null;
            HSSFCell cellFormula = null;


            double cantidad = 0.00;

            String nombreProducto = "";


            int cont = 1;
            // New correlativos continue after the lines already in the grid. With 3 lines, the
            // first imported row gets 4.
            int contador = jTable1.getModel().getRowCount() + 1;

            // el recorrido termina con la excepcion al llegar a una fila vacia
            while (true) {


                // getRow returns null after the last filled row. The following getCell then throws
                // inside the inner try, which ends the loop.
                row = sheet.getRow(cont);


                try {


                    if (row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        // A numeric id is truncated to a whole number, so 1234.0 becomes "1234"; a
                        // text cell is used as it is.
                        idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());

                    } else {
                        idProducto = row.getCell(0).getRichStringCellValue().toString();

                    }

                    // Missing name, cost or quantity cells are replaced by a blank cell, which
                    // reads as empty text or zero.
                    nombreProducto = this.myNvl(row.getCell(1)).getRichStringCellValue().toString();

                    costo = this.myNvl(row.getCell(2)).getNumericCellValue();
                    cantidad = this.myNvl(row.getCell(3)).getNumericCellValue();


                    // An empty or null family means the product was not found.
                    idFamilia = this.loadFamilia(idProducto);

                    if (idFamilia != null && (!idFamilia.equals(""))) {


                        // Quantity, taxed amount, tax rate and cost are concatenated into the SQL
                        // text, while the other values are bound. For 3 units at 1.25, gravada is
                        // 3.75 and PRECIO_VENTA_ORIGEN is 1.25; exenta, discount and prices are 0
                        // and the lot is empty.
                        String sql =
                            "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN)values(" +
                            "?,?,?," + contador + ",'',0,0,0," +
                            cantidad + ",0," + Gt.round(cantidad * costo, 2) + ",?,'',?," +
                            "?," + Gt.IVA + ",''," + costo + ")";

                        PreparedStatement stmt = conn.prepareStatement(sql);
                        stmt.setString(1, idOperacion);
                        stmt.setString(2, IdSucursal);
                        stmt.setString(3, idProducto);
                        stmt.setString(4, String.valueOf(FrameMain.idUsuario));
                        stmt.setString(5, nombreProducto);
                        stmt.setString(6, idFamilia);

                        stmt.executeUpdate();
                        stmt.close();


                    } else {
                        // Unknown products are only logged. The counters still advance, so that
                        // row's correlativo number is skipped.
                        System.out.println("No existe Codigo: " + idProducto + "  fila:" + cont);


                    }

                    cont++;
                    contador++;
                } catch (Exception s) {
                    // Any exception in a row ends the import at that row. This includes a missing
                    // row or product cell, text where a number is expected, or a failed insert. The
                    // message therefore appears even after a normal finish. Lines inserted before
                    // it stay, and the table is reloaded to show them.
                    Ap.GetMessage(s.toString(), 1, "");

                    this.LoadTable(columns);

                    return;
                }


            }


        } catch (Exception s) {
            Ap.GetMessage(s.toString(), 1, "");
        }
    }

    /**
     * Returns the family of the last matching row. It is "" when there is no match or the query
     * fails, and null when the column itself is NULL; cargarExcel checks both cases.
     */
    private String loadFamilia(String id) {
        String sql = "select id_producto_familia from far_productos where id_producto = ?";
        String idFamilia = "";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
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
     * Returns the cell, or a blank cell from a throwaway workbook when it is null, so callers can
     * read a value without a null check.
     */
    private static HSSFCell myNvl(HSSFCell celda) {
        HSSFCell cell = celda;
        if (cell == null) {
            cell = new HSSFWorkbook().createSheet().createRow(0).createCell(0);
        }
        return cell;
    }


}
