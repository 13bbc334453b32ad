/*
 * Builds and runs a window for editing one adjustment document: a header row in far_operaciones
 * and its lines in far_operaciones_detalle. The constructor builds the controls, loads an existing
 * header when idOrdenEnvio is given, and inserts a fresh header with estado 'X' when esNuevo is
 * set. Lines are added through the product list dialog, by Excel import or by editing table cells.
 * Each change is written to the database first, and then LoadTable re-reads every line of
 * idOperacion into the shared columns vector, which the table model reads directly. CierreFactura
 * saves the header with estado 'A' and a document number. Closing the window, or starting a new
 * document, while an unsaved new document is open deletes it through ELIMINAR_DOCUMENTO.
 */
package BelleVio;

import Beans.beansGenericoString;

import RenlaDex.Entregas;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaOrdenEnvio;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.Combos;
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
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ajusteSalidas extends JFrame {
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
     * Branch id from the constructor, written into the header insert and into every Excel-imported
     * line; stock lookups and document numbering use FrameMain.IdSucursal instead.
     */
    private String IdSucursal = "";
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
    private String ProductoEliminar = "";
    /**
     * Key of the current header row, concatenated into every SQL statement on this document;
     * insertarEncabezado sets it to a new max id and LoadDatosGeneral sets it from the stored
     * header.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * True while the current document has not been saved; CierreFactura clears it, jButton8 sets
     * it again, and windowClosing asks for confirmation only while it is true.
     */
    private boolean BandCierre = true;
    /**
     * Time in milliseconds of the latest key event, refreshed by keyDispatcher on every key.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon Print = new ImageIcon(getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
    private ListSelectionModel lsm = null;
    CodigoBarraTool cb = null;
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Tax rate written into the header; it starts as Gt.IVA and LoadDatosGeneral replaces it with
     * the rate stored on an existing document, while Excel lines always use Gt.IVA.
     */
    private double IVA = 0;

    private String idTipoOperacion = "";
    private String idOrdenEnvio = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Set only when the opener is passed in; after a saved document is closed it has its list
     * reloaded.
     */
    private ajusteSalidasAdministrador parent = null;
    private String tipoRetencion = "";
    /**
     * True when this frame inserted the header itself, so closing without saving deletes the
     * document; an existing document opened with false is never deleted here.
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
    private JLabel jLabel5 = new JLabel();
    private JComboBox idCentroCosto = new JComboBox();
    /**
     * When true, the cost center combo is enabled and filled, saving refuses index 0, and its id
     * and name go into the header.
     */
    private boolean solicitarCentroCosto = false;
    /**
     * Kept in a field so windowClosed can unregister the same instance from the global focus
     * manager.
     */
    private KeyEventDispatcher keyDispatcher = null;
    

    /**
     * The Frame passed as parent must be an ajusteSalidasAdministrador or null; idOrdenEnvio must
     * be a non-null string, with "" meaning there is no stored document to load.
     */
    public ajusteSalidas(Frame parent, Connection conn, String IdSucursal,String Usuario,boolean esNuevo, String idOrdenEnvio,String idTipoOperacion,String nombreTipoOperacion, boolean solicitarCentroCosto) 
    {
        try {
            // A parent of any other Frame type throws ClassCastException here; the outer catch
            // only prints it, so the rest of the setup is skipped.
            if (parent != null) {
                this.parent = (ajusteSalidasAdministrador)parent;
            }
            this.IdSucursal = IdSucursal;
            this.idOrdenEnvio = idOrdenEnvio;
            this.idTipoOperacion = idTipoOperacion;
            this.esNuevo = esNuevo;
            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            NombreSucursal = FrameMain.NombreSucursal;
            this.solicitarCentroCosto = solicitarCentroCosto;           
            this.setTitle(nombreTipoOperacion);
            // jbInit runs before the loaders because they write into the fields it sets up; it
            // also puts a default date in Fecha, which LoadDatosGeneral may overwrite and which
            // insertarEncabezado stores.
            jbInit();           
            setResizable(false);
            Gt.centerFrame(this);
            
            // The combo is filled with a placeholder item at index 0, which CierreFactura treats
            // as no selection.
            if (solicitarCentroCosto) {
                Combos.getCentrosCostos(conn, "", idCentroCosto, "- Seleccione -");
                jLabel5.setEnabled(true);
                idCentroCosto.setEnabled(true);
            }
            
            // Loads an existing header and its lines; this and the insert below are independent
            // checks, so if both apply the new header's id replaces the loaded one.
            if (!idOrdenEnvio.equals("")) {
                LoadDatosGeneral();
            }
            
            // A new document gets its header row at once, so lines added later have an idOperacion
            // to attach to.
            if (esNuevo)
                insertarEncabezado();
           

            nombreSucursalOrigen.setText(FrameMain.NombreSucursal);

            jLabel1.setIcon(FrameMain.layer);

            this.setIconImage(GeneralTools.iconoWifin);
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Every table cell in row-major order, 12 per row: 0 units, 1 description, 2 cost, 3 discount,
     * 4 exempt, 5 taxed, 6 equivalent code, 7 correlativo, 8 transaction id, 9 tax, 10 family, 11
     * product id.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the 12 columns, refilled by LoadTable on each reload.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Table model with no storage of its own: every call reads the shared columns and
     * Nombrecolumns vectors, so clearing or refilling them changes what the table shows.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount() {
            return 12;
        }

      // Integer division of the flat vector by the row width; for example, 36 stored cells give 3
      // rows.
      public int getRowCount() { return columns.size()/12;}
        
        public Object getValueAt(int row, int col) {
            // The expression reduces to row * 12 + col; for example, row 2, column 5 reads element
            // 29.
            return columns.elementAt(((row + 1) - 1) * 12 + col);
            }
        public String getColumnName(int column) { return  Nombrecolumns.elementAt(column).toString(); }
      // The class of each column is taken from row 0; the values LoadTable adds are Strings, or
      // null where a column read from the database is NULL.
      public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();

        }
        // Only units (0), cost (2) and equivalent code (6) can be edited in place; every other
        // column is filled from the database.
        public boolean isCellEditable(int row, int col) {
            if( col == 6 || col == 0 || col == 2 )
                return true;
            else
                return false;
        }

        // Checks a units edit, writes the new value to the database for the line's transaction id
        // in column 8, and then reloads the whole table. Other editable columns skip the checks
        // but go through the same database call, with the new text as its value argument.
        public void setValueAt(Object aValue, int row, int column)
        {
            if( column == 0 )
            {
                // Commas are removed before parsing, so "1,200" becomes 1200; zero or negative
                // units are rejected. Text that is not a number throws NumberFormatException here,
                // outside the try block below.
                if( Double.parseDouble( aValue.toString().replaceAll(",","") ) <= 0 )
                {
                    Ap.GetMessage("El valor de las unidades no puede ser cero.",1,"");
                    return;
                }
            
                //Validar el inventario
                JTextField Existencia = new JTextField();
                JTextField reservadas = new JTextField();
                JTextField consignacion = new JTextField();
                // Looks up stock for the product id in column 11 at the main window's branch,
                // passing three new text fields to loadStock; only Existencia is read afterwards.
                Gt.loadStock(conn,jTable1.getValueAt(row, 11).toString(),FrameMain.IdSucursal,
                             Existencia,reservadas,consignacion);
                
                // The line's current units are added to the stock figure before comparing. For
                // example, with stock 5 and 3 units on the line, a new value of 9 is rejected (8 <
                // 9) and a new value of 8 is accepted.
                if( (Double.parseDouble( Existencia.getText().replaceAll(",","") ) + 
                     Double.parseDouble(jTable1.getValueAt(row, 0).toString()) )< Double.parseDouble(aValue.toString().replaceAll(",","")) )
                {   
                    Ap.GetMessage("No hay suficientes existencias. Disponibles ("+
                                   (Double.parseDouble( Existencia.getText().replaceAll(",","") ) + Double.parseDouble(jTable1.getValueAt(row, 0).toString()))+").",1,"");
                    return;
                }
                
            }
            try
            {
                // The database is updated before the vector; if this call throws, the catch below
                // prints the error and the cell keeps its old value.
                Gt.actualizarTransaccionFactura(conn,jTable1.getValueAt(row, 8).toString(),aValue.toString().replaceAll(",",""),0.0,0.0);
                // Uses the view's column count, which equals the model's 12 as long as the table
                // shows every model column.
                columns.setElementAt(aValue, row * jTable1.getColumnCount() + column);
                fireTableCellUpdated(row,column);
                // LoadTable clears columns and re-reads the lines, so the value stored just above
                // is replaced by what the database now holds.
                LoadTable(columns);
            }catch(Exception e ){e.printStackTrace();}
            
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
     * Date field with format yyyy/MM/dd; its text goes unchanged into the date parameters of the
     * header insert and update.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * These five "Si" flags are copied into the product dialog each time it is opened from
     * jButton3.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("Si");
    private JTextField mostrarPrecio4 = new JTextField("Si");
    private JTextField mostrarPrecio5 = new JTextField("Si");
    /**
     * One product list dialog is created with the frame and reused for every add; jButton3 resets
     * its fields and sets its operation id before each opening.
     */
    ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this, "",true,conn,"0",new JTextField("Si"),"0",idOperacion,0,
    		mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText());    
    /**
     * Lays out the window with absolute bounds on the content pane and XYLayout inside the two
     * panels, connects buttons and listeners, and sets the initial date.
     */
    private void jbInit() throws Exception
    {
        
        // With a null layout each top-level component needs its own setBounds, which is why every
        // button, pane and label below sets one.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(786, 557));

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

        jScrollPane1.setBounds(new Rectangle(5, 70, 770, 270));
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
        Descuento.addActionListener(new java.awt.event.ActionListener()
                                 {
                                     public void actionPerformed(ActionEvent e)
                                     {

                                     }
                                 });
        

        
        // The table and the comments area are placed in scroll panes; comments lives on its own
        // tab.
        jScrollPane1.getViewport().add(jTable1, null);

        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        
        this.getContentPane().add(btnCargarExcel, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        // Lote and Existencias share the same position; the whole jPanel2 is hidden further down,
        // so neither is seen.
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
        jPanel1.add(idCentroCosto, new XYConstraints(323, 28, 430, 20));
        jPanel1.add(jLabel5, new XYConstraints(223, 33, 120, 15));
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
       
        
        // CodigoProducto is never added to a panel; it is only set and cleared as a value holder.
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        
        jButton3.addActionListener(new java.awt.event.ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e) {
                                        jButton3_actionPerformed(e);
                                        }
                                });

        // The date picker shows no label and its text can't be typed, so the date can only change
        // through the picker or code.
        Fecha.setLabelPreferedSize(new Dimension(0,0) );
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // windowClosing chooses the close operation through this_windowClosing. windowClosed
        // unregisters the key dispatcher, which would otherwise stay registered with the global
        // KeyboardFocusManager and keep a reference to this frame.
        this.addWindowListener(new WindowAdapter()
                               {
                                public void windowClosing(WindowEvent e){
                                    this_windowClosing(e);}
                                public void windowClosed(WindowEvent e){
                                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);}});

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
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
        jButton4.addActionListener(new java.awt.event.ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e){
                                        jButton4_actionPerformed(e);
                                    }
                                });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new java.awt.event.ActionListener()
                                { public void actionPerformed(ActionEvent e){jButton6_actionPerformed(e);}});
        jButton6.setText("Guardar");
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setToolTipText("Cierre de Factura");
        jButton6.setIcon(Save);
        jButton8.setIcon(comprasrecepcion);
        jButton8.addActionListener(new java.awt.event.ActionListener()
                                { public void actionPerformed(ActionEvent e){jButton8_actionPerformed(e);}});
        jButton8.setToolTipText("Nueva Factura");
        jButton8.setText("Nueva");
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
        // On each settled selection change, column 0 of the first selected row is copied into
        // ProductoEliminar; intermediate events during a drag are ignored.
        rowSM.addListSelectionListener(new ListSelectionListener()
                                   {
                                        public void valueChanged(ListSelectionEvent e)
                                        {
                                            if (e.getValueIsAdjusting())
                                                return ;

                                            lsm = (ListSelectionModel)e.getSource();
                                            if (lsm.isSelectionEmpty())
                                                System.out.println("No rows are selected.");
                                            else{
                                                TableModel model1 = jTable1.getModel();

                                                // With several rows selected, the lowest index is
                                                // used.
                                                int selectedRow = lsm.getMinSelectionIndex();
                                                Object data = model1.getValueAt(selectedRow, 0);
                                                ProductoEliminar = data.toString();
                                            }
                                        }
                                    });
        jLabel5.setText("Centro de Costo:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setEnabled(false);
        idCentroCosto.setEnabled(false);
        btnCargarExcel.setText(Gt.underlineString("Cargar<br>Excel", 1));
        btnCargarExcel.setBounds(new Rectangle(355, 345, 65, 65));
        btnCargarExcel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnCargarExcel.setMargin(new Insets(2, 2, 2, 2));
        btnCargarExcel.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCargarExcel.setIcon(cargarExcel);
        btnCargarExcel.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCargarExcel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e){btnCargarExcel_actionPerformed(e);}});
        jTabbedPane1.setBounds(new Rectangle(5, 415, 770, 100));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);           
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(425, 345, 350, 65));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel4.setText("Sucursal Origen:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursalOrigen.setEditable(false);
        nombreSucursalOrigen.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setText("Imprimir");
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setIcon(despachos);
        // Printing is only allowed after the document has been saved, when CierreFactura enables
        // this button.
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(285, 345, 65, 65));
        jButton7.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e){jButton7_actionPerformed(e);}});
        // Registered with the global KeyboardFocusManager, so it sees key events from every
        // window. It is removed when the window is closed. It records the time of the latest key in
        // valor and returns false so every event still reaches its target.
        keyDispatcher = new KeyEventDispatcher() 
                                        {
                                            @Override
                                            public boolean dispatchKeyEvent(KeyEvent e) 
                                            {
                                                    int ct = e.getKeyCode();
                                                    if( (System.currentTimeMillis() - valor) > 500)
                                                    {                                                    
                                                    }
                                                    valor =  System.currentTimeMillis();
                                                    return false;
                                            }
                                        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        Gravado.addItem("Si");
        Gravado.addItem("No");
        // The product entry panel stays hidden; lines are added through the product dialog or by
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
        Fecha.setText(  Gt.ObtenerFecha(0,conn) );
        
    }
      
    
    //Cargamos la tabla venta.
    private void LoadTable(Vector columns){
        
        try
        {

            // Both vectors are cleared first; if the query below fails, the table is left empty,
            // not stale.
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

            try
            {
                // idOperacion is concatenated into the query; the 12 values added per row below
                // follow the same order as the headers above.
                String sql = " select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento, " +
                             " a.precio_venta,a.precio_promedio,a.precio_promedio_retaceo, a.exenta, a.gravada, " +
                             " a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto " +

                                            " from far_operaciones_detalle a  where a.id_operacion= "+idOperacion;
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery( sql );
                double presentacion = 0;
                
                while( rs.next() )
                {
                        presentacion =  rs.getDouble("presentacion");
                            // Units are stored through Double.toString, so 3 units appear as
                            // "3.0"; later code parses this text back.
                            columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                            columns.add(rs.getString("descripcion"));
                            // The cost column is the average price plus its retaceo part,
                            // formatted with up to five decimals; for example, 1.5 and 0.25 give
                            // "1.75".
                            columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo")) );
                            columns.add(rs.getString("descuento"));
                            columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("exenta")) );
                            columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("gravada")) );
                            columns.add(rs.getString("codigo_equivalente") );
                            // Correlativo (column 7) and transaction id (column 8) are the keys
                            // EliminarProducto and setValueAt send back to the database.
                            columns.add(rs.getString("correlativo") );
                            columns.add(rs.getString("id_transaccion"));
                            columns.add(rs.getString("iva"));
                            columns.add(rs.getString("id_producto_familia"));
                            columns.add(rs.getString("id_producto"));
                }
                rs.close();
                stmt.close();
                
            }catch( Exception e )
            {
                System.out.println(e);
            }
            // Reinstalling the same model object makes the table re-read columns and rebuild its
            // columns from the 12 headers.
            jTable1.setModel( dataModel );
            // Columns are looked up by header text. Headers 7 and 8 are both empty, so only the
            // uniquely named columns 0–6 are addressed this way.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(600);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            // The equivalent code column, the only editable text column, gets its own renderer and
            // editor.
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3()); 
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor()); 
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            
            // renderer styles the header with centred bold text on grey; rendererRight
            // right-aligns the cost, discount, exempt and taxed columns.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana",Font.BOLD,10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight); 
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight); 
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight); 
            
            double VGrabadas = 0,iva = 0,descuentos = 0,t = 0,d=0,dG=0,VExentas = 0,total = 0,ventasSinIva = 0;
            for(int i = 0; i < columns.size(); i+=jTable1.getColumnCount())
            {
                //Formulamos el descuento
                descuentos+= (Double.parseDouble( columns.elementAt(i+2).toString().replaceAll(",", "") ) / 100) * 
                             (Double.parseDouble( columns.elementAt(i).toString().replaceAll(",", "") ) * 
                             Double.parseDouble( columns.elementAt(i+3).toString().replaceAll(",", "") ));
    
                d = (Double.parseDouble( columns.elementAt(i+2).toString().replaceAll(",", "") ) / 100) * 
                             (Double.parseDouble( columns.elementAt(i).toString().replaceAll(",", "") ) * 
                             Double.parseDouble( columns.elementAt(i+3).toString().replaceAll(",", "") ));
                ventasSinIva+= (Double.parseDouble( columns.elementAt(i+3).toString().replaceAll(",", "") ) / (1+Gt.IVA))*
                               Double.parseDouble( columns.elementAt(i).toString().replaceAll(",", "") );
                
                VGrabadas+= Double.parseDouble( columns.elementAt(i+5).toString().replaceAll(",", "") );
                dG += (Double.parseDouble( columns.elementAt(i+3).toString().replaceAll(",", "") )  / 100) * 
                      (Double.parseDouble( columns.elementAt(i).toString().replaceAll(",", "") ) * 
                       Double.parseDouble( columns.elementAt(i+4).toString().replaceAll(",", "") ));

                VExentas+= Double.parseDouble( columns.elementAt(i+4).toString().replaceAll(",", "") );
                total+= Double.parseDouble( columns.elementAt(i+5).toString().replaceAll(",", "") );
            }
        }catch( Exception e )
        {
            System.out.println(e);
        }
    }
    
    
    /**
     * Resets the product entry fields and lot list; it does not touch the table or the stored
     * lines.
     */
    private void LimpiarCampos()
    {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.removeAllItems();
    }
    
    /**
     * The selection is cleared after deleting because the row indices have changed after the
     * reload.
     */
    private void jButton4_actionPerformed(ActionEvent e) 
    {
        EliminarProducto();
        jTable1.clearSelection();
    }
    
    /**
     * Deletes the selected line by calling VENTAS_BORRAR_LINEA with the operation id, the
     * transaction id (offset 8) and the correlativo (offset 7) of that row; for example, row 1
     * reads elements 20 and 19. The table is reloaded even when the call fails.
     */
    private void EliminarProducto()
    {
         // With no row selected there is nothing to delete and no database call is made.
         if( jTable1.getSelectedRow() < 0 )
             return;
         try{
            CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
            cs.setLong(1,Long.parseLong(idOperacion));
            // The selected row index is used as a model index, which holds because the table has
            // no sorter.
            cs.setLong(2,Long.parseLong(columns.elementAt(jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()+8).toString()));
            cs.setLong(3,Long.parseLong(columns.elementAt(jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()+7).toString()));
            cs.execute();
            cs.close();
         }catch(SQLException e){
             System.out.println(e);
         }
         LoadTable(columns);
         LimpiarCampos();
    }
    
    /**
     * Saves the current header: it checks the date, the cost center and the date block, picks the
     * document number, updates the row to estado 'A' and then locks the window against further
     * edits. Lines are not written here; they were stored as they were added.
     */
    private void CierreFactura() 
    {
        CallableStatement cs = null;
        // Ends any cell edit still in progress so its value goes through setValueAt before saving;
        // when no editor is active getCellEditor returns null and the exception is ignored.
        try{jTable1.getCellEditor().stopCellEditing();}catch(Exception l){}
        
       if( Fecha.getText().length() == 0 )
       {
           Ap.GetMessage("Debe de Seleccionar la fecha del documento.",3,"Mensaje");
           return ;
       }

       // Index 0 is the placeholder added when the combo was filled.
       if (solicitarCentroCosto) {
            if (idCentroCosto.getSelectedIndex() == 0) {
                Ap.getMensajeError("Debe de seleccionar el centro de costo.");
                return;
            }
        }

       // If Gt.esFechaBloqueada returns true for the chosen date, the save stops with no further
       // change.
       if (Gt.esFechaBloqueada(conn,Fecha.getText()) )
           return ;
          
        String sqlEncabezado = "";
        
        try
        {
            // An existing document keeps its number; a new one takes the next number for this
            // branch and operation type.
            String noOrden = noDocumento.getText();
            
            if( esNuevo )
            {
                noOrden = LoadMaxFactura();
            } 
            
            // The cost center id is concatenated into the SQL, or the literal null when it is not
            // required; totals, payment and client fields are reset to fixed values. The eight
            // placeholders are, in order: both dates, the modifying user, the client name,
            // comments, document number, time and seller.
            sqlEncabezado = "UPDATE far_operaciones sET "+
                            "FECHA_OPERACION = ?, "+
                            "FECHA_CONTABLE = ?, "+
                            "ID_SUCURSAL_RECIBE = 0, "+
                            "ID_CLIENTE= 0,DIAS_CREDITO = 0,FECHA_ENTREGA = '' "+
                            " ,ID_USUARIO_MOD = ?, "+
                            "FECHA_MOD = CURRENT_TIMESTAMP, "+
                            "ESTADO = 'A' , "+
                            "ID_CENTRO_COSTO = "+(solicitarCentroCosto ? ((beansGenericoString) idCentroCosto.getSelectedItem()).getId() : "null" )+", "+
                            "NOMBRE_CLIENTE = ?, "+
                            "COMENTARIOS = ? , "+
                            "NUM_DOCUMENTO = ?, "+
                            "hora_operacion= ?, "+
                            "id_vendedor = ?, "+ 
                            "TOTAL_CON_IVA = 0,"+
                            "RETENCION = 0,"+
                            "ID_FORMA_PAGO = 1, "+ 
                            "ID_BANCO= 0,"+
                            "NUMERO_REFERENCIA= '',"+
                            "TITULAR_REFERENCIA = '',"+
                            "total_gravado = 0,"+
                            "total_exento = 0,"+
                            "iva = "+IVA+","+
                            "NO_ORDEN_COMPRA = '0',"+
                            "ID_CIERRE_CAJA = 0 "+
                            "WHERE ID_OPERACION = "+idOperacion;
            System.out.println(sqlEncabezado);
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, Fecha.getText());
            stmt.setString(2, Fecha.getText());
            stmt.setString(3, Usuario);
            // NOMBRE_CLIENTE is filled with the cost center's name when one is required, and with
            // an empty string otherwise.
            stmt.setString(4, solicitarCentroCosto ? String.valueOf(((beansGenericoString) idCentroCosto.getSelectedItem()).getNombre()) : "");
            stmt.setString(5, comentarios.getText());
            stmt.setString(6, noOrden);
            // Keeps the text after the tenth character, trimmed, so a value made of a 10-character
            // date followed by a time stores only the time.
            stmt.setString(7, GeneralTools.ObtenerFechaHora(0,conn).substring(10).trim());
            stmt.setString(8, String.valueOf(FrameMain.idUsuario));
            stmt.executeUpdate();
            // The number is shown only after the update succeeded; on failure the catch leaves the
            // fields and flags as they were.
            noDocumento.setText(noOrden);
            stmt.close();
            // Clearing BandCierre stops the window from asking for confirmation or deleting on
            // close; disabling the edit buttons and enabling print marks the document as final.
            BandCierre = false;
            bandEditar = false;
            esNuevo = true;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);
            BandCierre = false;
        
        }catch( Exception e ){System.out.println(e);Ap.GetMessage(e.toString(),1,"");}
    }
    
    private void jButton6_actionPerformed(ActionEvent e) 
    {
        CierreFactura();
    }
    
    /**
     * Returns the highest operation id across all branches plus one, "1" when the table is empty
     * (MAX gives NULL), and "0" if the query fails.
     */
    private String LoadMaxId()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql  = "Select max(id_operacion) + 1 as max from far_operaciones ";
            
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while( rs.next() )
            {
                MaxId =  rs.getString("max");
            }
            if( MaxId == null ) MaxId = "1";
            if( MaxId.equals("") )  MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        }catch( Exception e )
        {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * Next document number for this branch and operation type. The text numbers are compared as
     * unsigned integers: with "9" and "10" stored, the maximum is 10 and the result is "11", where
     * a text comparison would pick "9". Returns "1" when there are none and "0" on error.
     */
    private String LoadMaxFactura()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = "+FrameMain.IdSucursal+""+
                         " AND ID_TIPO_OPERACION = "+idTipoOperacion;
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while( rs.next() )
            {
                MaxId =  rs.getString("max");
            }
            if( MaxId == null ) MaxId = "1";
            if( MaxId.equals("0") )  MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        }catch( Exception e )
        {
            System.out.println(e);
            return "0";
        }
    }
    
    
    /**
     * Runs the "ajustesExcedentes" report with the current operation id as its IdOperacion
     * parameter; errors are only printed.
     */
    private void jButton7_actionPerformed(ActionEvent e) 
    {
        
        try
        {
          
            Map map = new HashMap();
            String facturas = "";
            
            map.put("IdOperacion",idOperacion);
            

            ReportManager rp = new ReportManager();
            rp.ExecuteReport( "ajustesExcedentes", "Vista", map, conn , 0,new Vector() );
            System.out.println("Paso 5.1");
        }catch(Exception e1){System.out.println(e1);}
    }

    
    /**
     * Starts a new adjustment with a new header row; an unsaved new document in the frame is first
     * deleted, asking as closing does, and any other is left as it was.
     */
    private void jButton8_actionPerformed(ActionEvent e) 
    {
        // Only a new and unsaved document is deleted; declining the question leaves it as it was
        // and starts nothing.
        if( BandCierre && esNuevo )
        {
            if( !Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema") )
                return;
            eliminarDocumento();
        }
        LimpiarCampos();
        // Both vectors are cleared before the new header is inserted, because insertarEncabezado
        // reloads the table from them.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        idCliente.setText("");
        noDocumento.setText("");
        Fecha.setText(Gt.ObtenerFecha(0,conn));
        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");
        BandCierre = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        // Gives idOperacion a fresh id, so any line added afterwards belongs to the new document.
        insertarEncabezado();
        LoadTable(columns);
        esNuevo = true;
    }
    
    /**
     * Swing applies the default close operation after the window listeners return, so the value
     * set here decides whether this close request disposes the frame or is ignored.
     */
    private void this_windowClosing(WindowEvent e) {
        try
        {
            if( BandCierre )
            {
                // Confirming closes the window; a new document is also deleted from the database,
                // while an existing one keeps whatever was already stored.
                if( Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema") == true )
                {
                    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    if( esNuevo )
                        eliminarDocumento();
                }else
                    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            }else{
                // A saved document closes without asking, and the opener's list is reloaded so it
                // shows the saved state.
                this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                try
                {
                    if( parent != null )
                        parent.LoadTable( );   
                }catch(Exception e1){System.out.println(e1);}
            }
        }catch(Exception e1){System.out.println(e1);}
    }
    
    
    /**
     * Opens the Entregas window for this document with the current date, number and operation id,
     * but only if SeguridadClase.ValidarOpcion accepts options "88,89" for the user.
     */
    private void jButton9_actionPerformed(ActionEvent e) 
    {
        SeguridadClase s = new SeguridadClase();
        if( s.ValidarOpcion("88,89", Usuario , conn,true,false ) ) 
        {
            
            Entregas en = new Entregas(conn,FrameMain.IdSucursal,Fecha.getText(),noDocumento.getText(),"",
                                       idOperacion,Usuario);
            en.setVisible( true );
        }else
        {
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.",1,"");
        }
    }
 
    /**
     * Opens the product dialog repeatedly until it leaves volverCargar other than "Si", reloading
     * the table after each pass. The loop only waits between passes if setVisible blocks, as it
     * does for a modal dialog.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
        // Seeds the flag so the first pass always runs.
        lps.volverCargar.setText("Si");
        while( lps.volverCargar.getText().equals("Si") )
        {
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
            // The dialog is told how many lines exist; for example, 36 cells give 3 lines.
            lps.cantidadItems = columns.size()/jTable1.getModel().getColumnCount();
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
          
            // The dialog receives the current operation id and fixed client and type values on
            // each pass, so lines it adds belong to this document.
            lps.idOperacion = idOperacion;
            lps.idCliente = "0";
            lps.idTipoOperacion = "104";
            lps.idProducto.grabFocus();
            lps.setVisible(true);
            
            // Re-reads the lines so any the dialog inserted show up before the next pass.
            LoadTable(columns);
            
        }
    }
    
    
    /**
     * Loads the stored header given by idOrdenEnvio, copying its id into idOperacion and its date,
     * number, tax rate and comments into the window, then loads its lines. If no row matches,
     * every field keeps its earlier value.
     */
    private void LoadDatosGeneral()
    {
        try
        {
            String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, " +
                         " a.iva, a.comentarios "+

                         " from far_operaciones a where a.id_operacion= "+idOrdenEnvio;
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery( sql );
            while( rs.next() )
            {
                idOperacion = rs.getString("id_operacion");
                Fecha.setText( rs.getString("fecha_operacion") );
                noDocumento.setText( rs.getString("num_documento") );
                // The stored rate replaces Gt.IVA, so a later save writes the document's own rate
                // back.
                IVA = rs.getDouble("iva");
                comentarios.setText( rs.getString("comentarios") );
            }
            rs.close();
            stmt.close(); 
            LoadTable(columns);
        }catch(Exception e ){System.out.println(e);}
    }
    
    
    /**
     * Inserts a header row with estado 'X' under a new id, which CierreFactura later changes to
     * 'A'. Branch, id and type are concatenated into the SQL; both dates, comments and seller are
     * bound; the other columns get fixed empty or zero values.
     */
    private void insertarEncabezado()
    {
        idOperacion = "";
        idOperacion = LoadMaxId();
        String idCierre = "0";
                    
        String sql =  "INSERT INTO far_operaciones"+
                          "(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"+
                          "FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,"+
                          "COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,"+
                          "RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,"+
                          "total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO)"+
                          "VALUES("+IdSucursal+","+
                          idOperacion+","+
                          idTipoOperacion+","+
                          "?,"+
                          "?,"+
                          "0,"+
                          "0,"+
                          "0,"+
                          "'',"+
                          "?,"+
                          "'',"+
                          "'',"+
                          "?,"+
                          "0.0,"+
                          "0.0,"+
                          "1,"+
                          "0,"+
                          "'',"+
                          "'',"+
                          "'',"+
                          "0,"+
                          "0,"+
                          IVA+","+
                          "'',"+
                          "1,"+ 
                          "'',"+ 
                          "'',"+
                          idCierre+
                          ",'X')";          

        try
        {
              PreparedStatement stmt = conn.prepareStatement(sql); 
              stmt.setString(1, Fecha.getText());
              stmt.setString(2, Fecha.getText());
              stmt.setString(3, comentarios.getText());
              stmt.setString(4, String.valueOf(FrameMain.idUsuario));
              stmt.executeUpdate();
              stmt.close(); 
              // Shows the lines of the new id, which normally has none yet.
              LoadTable(columns);
        }catch(Exception ex){Ap.GetMessage(ex.getMessage(),1,"");ex.printStackTrace();
        // On a failure the error is shown and, if a new max id can be read that differs from the
        // one just tried, the method calls itself to try again with it.
        String idFallido = idOperacion;
        // For example, if id 50 failed because another insert took it, the max id is now 51 and
        // the insert is retried with it; if the failure had another cause, the max id is still 50
        // and no retry happens.
        if( !LoadMaxId().equals(idFallido) )
            insertarEncabezado();}
    }

    /**
     * Calls ELIMINAR_DOCUMENTO with the current operation id; an SQL error is only printed, and
     * callers continue as if it succeeded.
     */
    private void eliminarDocumento(){
        try{
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
            cs.setString(1,idOperacion);
            cs.execute();
            cs.close();
        }catch(SQLException e){
            System.out.println(e);
        }
    }
  
    /**
     * Asks for a file and passes it to cargarExcel; cancelling the dialog, or getting no file
     * back, ends here with nothing imported.
     */
    private void btnCargarExcel_actionPerformed(ActionEvent e) 
    {
        try
        {   
            JFileChooser jfc = new JFileChooser();
            GeneralTools Gt = new GeneralTools();
            if (jfc.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();

            byte[] ByteImagen = new byte[127];
            String RealPath = "";
            InputStream is = null;

            if( f == null ) return ;
            
            RealPath = f.getAbsolutePath();
            
            is = new FileInputStream(f);
            // Reads up to the first 127 bytes of the file and closes it again; cargarExcel opens
            // the file anew on its own.
            is.read(ByteImagen);
            String Path = f.getAbsolutePath();
            is.close();    
            System.out.println(f.getAbsolutePath());
            
            cargarExcel( f );
            
        }catch(Exception e1){System.out.println(e1);}
    }
    
    // Reads rows from the first sheet (code, name, cost, quantity) until a row can't be read
    private void cargarExcel(File f)
    {
        try
        {
            // HSSF reads only the binary .xls workbook format; a file in any other format throws
            // here and ends in the outer catch.
            POIFSFileSystem poiStream = new POIFSFileSystem(new FileInputStream(f));
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            HSSFRow row = null;
            String idProducto = "";
            String idFamilia = "";
            double costo = 0;
            String sql = "";
            row = sheet.getRow(0);
            HSSFCell cell = null,cellFormula = null;
            double cantidad = 0;
            int cont = 1;
            String nombreProducto = "";
            // Correlativos continue after the lines already shown; with 3 lines the first imported
            // row gets 4.
            int contador = jTable1.getModel().getRowCount()+1;
            
            // Row 0 is treated as a header and skipped. The loop ends at the first missing row,
            // for which getRow returns null, and stops with a message at the first exception. In
            // both cases the table is reloaded.
            do{
                row = sheet.getRow(cont);
                if( row == null )
                {
                    LoadTable(columns);
                    return;
                }
                try
                {    
                    // A numeric code cell is turned into a whole-number string, so 12345.0 becomes
                    // "12345"; a text cell is used as is. A missing code cell throws
                    // NullPointerException, which ends the import through the catch below.
                    if(row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC )
                    {
                        idProducto = Long.toString((new Double(row.getCell(0).getNumericCellValue())).longValue());
                    }  
                    else
                    {
                        idProducto = row.getCell(0).getRichStringCellValue().toString();
                    }
                    // Missing name, cost or quantity cells become blank cells, read as an empty
                    // string or 0; a quantity of 0 still inserts a line. A name cell holding a
                    // number throws and stops the import.
                    nombreProducto = myNvl(row.getCell(1)).getRichStringCellValue().toString();
                    
                    costo = myNvl(row.getCell(2)).getNumericCellValue();

                    cantidad = myNvl(row.getCell(3)).getNumericCellValue();

                        
                    // Rows whose code is not in far_productos are printed and skipped, but the
                    // correlativo still advances, so that number is left unused.
                    idFamilia = loadFamilia(idProducto);
                    if( idFamilia == null || idFamilia.equals("") )
                    {  
                        System.out.println("No existe Codigo: "+idProducto+"  fila:"+cont);
                        cont++;
                        contador++;
                        continue;
                    }
                    // Stores quantity as units sold, round(quantity × cost, 2) as the taxed amount
                    // and the cost as PRECIO_VENTA_ORIGEN; for example, 4 units at 2.375 give 9.5.
                    // Purchase price, sale price and discount are 0, and the tax rate is Gt.IVA.
                    sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,"+
                          "PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,"+
                          "descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN)values("+
                          idOperacion+","+
                          IdSucursal+","+
                          "?,"+
                          contador+","+
                          "'',"+
                          "0,"+ 
                          "0,"+
                          "0,"+
                          cantidad+","+
                          "0,"+
                          Gt.round(cantidad * costo,2)+","+
                          "?,"+
                          "'',"+
                          "?,"+
                          idFamilia+","+
                          Gt.IVA+","+
                          "'',"+
                          costo+
                          ")";
                   
                        
                    PreparedStatement stmt = conn.prepareStatement(sql); 
                    stmt.setString(1, idProducto);
                    stmt.setString(2, String.valueOf(FrameMain.idUsuario));
                    stmt.setString(3, nombreProducto);
                    stmt.executeUpdate();
                    stmt.close(); 
                       
                    cont++;
                    contador++;
                }catch(Exception e){
                    // The first failing row stops the import; rows already inserted are not
                    // removed by this method, and the table is reloaded to show them.
                    Ap.GetMessage(e.toString(), 1,"");
                    LoadTable(columns);
                    return;
                }
            }while(true);
        }catch(Exception e){Ap.GetMessage(e.toString(), 1,"");}
    }
    
    /**
     * Returns the given cell, or when it is null a blank cell created in a new, unsaved workbook,
     * so callers read "" or 0 without a null check.
     */
    private static HSSFCell myNvl(HSSFCell cell) {
        if (cell == null)
        cell = new HSSFWorkbook().createSheet().createRow(0).createCell(0);
        return cell;
    }
    
    /**
     * Looks up a product's family with a bound parameter. It returns the last row's value, "" when
     * nothing matches or the query fails, and null when the column is NULL; cargarExcel checks for
     * both "" and null.
     */
    private String loadFamilia(String id){
        String sql = "select id_producto_familia from far_productos where id_producto = ?";
        String idFamilia = "";
        try{
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                idFamilia = rs.getString("id_producto_familia");
            }
            rs.close();
            stmt.close();
        }catch(Exception e){e.printStackTrace();}
        
        return idFamilia;
    }
}
