/*
 * Provides a Swing window for creating or reopening a raw-material output document of operation
 * type 300, kept as a header row in far_operaciones with its lines in far_operaciones_detalle. The
 * constructor loads an existing header when idOrdenEnvio is non-empty, and inserts a fresh header
 * with ESTADO 'X' and the next id when esNuevo is set. The table is filled by re-querying the
 * lines of idOperacion into the flat Vector columns, twelve entries per row. Lines are added
 * through the lps product dialog and deleted through a stored procedure. Saving assigns the next
 * per-branch document number and sets ESTADO 'A'. BandCierre and esNuevo together decide whether
 * closing or starting anew asks for confirmation and deletes the unsaved header.
 */
package Produccion;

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
 * The Frame given to the constructor must be null or a salidaProduccionAdministrador, because the
 * constructor casts it to that type to refresh its list later.
 */
public class salidaProduccion extends JFrame 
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
        /**
         * Branch id written as ID_SUCURSAL when a header is inserted; LoadMaxFactura filters on
         * FrameMain.IdSucursal rather than on this field.
         */
        private String IdSucursal = "";
        /**
         * Connection used by every query in this frame; the constructor assigns it before jbInit,
         * which already needs it to fetch the default date.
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
        private String ProductoEliminar = "";
        /**
         * Id of the far_operaciones header this window edits; the detail query, line deletion, the
         * report and header deletion all use it. It is empty until a header is loaded or inserted.
         */
        private String idOperacion = "";
        private String Usuario = "";
        /**
         * True while the document is unsaved; CierreFactura clears it, jButton8 sets it again, and
         * this_windowClosing uses it to decide whether to ask before closing.
         */
        private boolean BandCierre = true;
        /**
         * Time of the most recent key event, set to the construction time and updated by the key
         * dispatcher registered in jbInit.
         */
        private long valor   = System.currentTimeMillis();
        String  NombreSucursal = "";
        Vector Opciones = new Vector();
        Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
        Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
        Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
        Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
        Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
        Icon Print = new ImageIcon(getClass().getResource("/Ventas/"+Gt.IMAGEN_IMPRIMIR));
        Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
        private ListSelectionModel lsm  =               null;
        CodigoBarraTool cb  = null;
        private JTextField idBanco = new JTextField("0");
        private JTextField numReferencia = new JTextField("");
        private JTextField titularReferencia = new JTextField("");
        /**
         * Tax rate taken from Gt.IVA and replaced by the stored rate when an existing header is
         * loaded; it is written to the header on insert and again on save.
         */
        private double IVA = 0;
        private String idTipoOperacion = ""; 
        /**
         * Id of an existing header to open; an empty string means nothing is loaded at
         * construction.
         */
        private String idOrdenEnvio = "";
        private SeguridadClase s = new SeguridadClase();
        /**
         * Owning list window, refreshed through its LoadTable when a saved document's window
         * closes.
         */
        private salidaProduccionAdministrador parent = null;
        private String tipoRetencion = "";
        /**
         * True when this window inserted its own header; it controls whether discarding deletes
         * that header and whether saving generates a new document number.
         */
        private boolean esNuevo = false;
        private JButton jButton7 = new JButton();
        private Vector idSucursalRecibe = new Vector();
        private JLabel jLabel4 = new JLabel();
        private JTextField nombreSucursalOrigen = new JTextField();

    
        /**
         * Stores the arguments, builds the UI, then loads and/or creates the document header
         * according to idOrdenEnvio and esNuevo.
         */
        public salidaProduccion( Frame parent,Connection conn,String IdSucursal,String Usuario, boolean esNuevo,String idOrdenEnvio) 
        {
            try 
            {
                // The cast throws ClassCastException for any other Frame type, which the catch
                // below just prints.
                if( parent != null )
                {
                    this.parent = (salidaProduccionAdministrador) parent;
                }
                this.IdSucursal = IdSucursal;
                this.idOrdenEnvio = idOrdenEnvio;
                this.esNuevo = esNuevo;
                this.IVA = Gt.IVA;
                this.Usuario = Usuario;
                // conn has to be assigned before jbInit, because jbInit asks the database for the
                // default date.
                this.conn = conn;
                this.NombreSucursal = FrameMain.NombreSucursal;                                
                jbInit();
                            
                this.setResizable(false);
                Gt.centerFrame(this);
                this.setIconImage( GeneralTools.iconoWifin);        
                // Loading runs before insertion, so when esNuevo is also true, insertarEncabezado
                // replaces the loaded idOperacion with a new id.
                if (!idOrdenEnvio.equals("")) LoadDatosGeneral();
                if (esNuevo) insertarEncabezado(); 
                nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
              
            }
            catch(Exception e) 
            {
                // Setup errors are printed and the constructor still returns normally.
                e.printStackTrace();    
            }
            
        }
        
        
        /**
         * Row-major cell store: each table row is twelve consecutive entries in the order
         * LoadTable adds them.
         */
        Vector columns = new Vector();
        /**
         * Header texts for the twelve columns, refilled by LoadTable on every reload.
         */
        Vector Nombrecolumns = new Vector();
        /**
         * Model over columns with a fixed width of twelve; the row count is columns.size()/12, so
         * 36 stored cells give 3 rows.
         */
        TableModel dataModel = new AbstractTableModel(){public int getColumnCount()  { return 12; }
                                                        public int getRowCount()     { return columns.size()/12;} 
                                                        // The index works out to row*12+col because the +1-1
                                                        // cancels; for example, row 1, column 3 reads
                                                        // element 15, which is the second row's cost.
                                                        public Object getValueAt(int row, int col) { return columns.elementAt(row*12+col+1-1); }
                                                        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
                                                        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
                                                        public boolean isCellEditable(int row, int col)
                                                        { 
                                                            // Only column 6, Cod.Equi, is editable; LoadTable
                                                            // gives it a TextFieldEditor.
                                                            if (col == 6)
                                                            {
                                                                return true; 
                                                            }
                                                            else
                                                            {
                                                                return false;
                                                            }
                                                            
                                                        }
                                                        public void setValueAt(Object aValue, int row, int column)
                                                       {columns.setElementAt(aValue, (row*jTable1.getColumnCount())+column);
                                                        fireTableCellUpdated(row, column);}};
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
        private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
        private JButton jButton5 = new JButton();
        private JTextField mostrarPrecio1 = new JTextField("Si");
        private JTextField mostrarPrecio2 = new JTextField("Si");
        private JTextField mostrarPrecio3 = new JTextField("Si");
        private JTextField mostrarPrecio4 = new JTextField("Si");
        private JTextField mostrarPrecio5 = new JTextField("Si");
        
        /**
         * Field initialisers run before the constructor body, so this dialog receives whatever
         * conn and idOperacion hold before the constructor assigns them. jButton3_actionPerformed
         * sets idOperacion and the other inputs on it before each showing.
         */
        ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this,"",true,conn,"0",new JTextField("Si"),"0",idOperacion,0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText());

        private void jbInit() throws Exception
        {
            // With a null layout, every top-level child is placed through setBounds, while the
            // panels inside use XYLayout coordinates.
            this.getContentPane().setLayout(null);
            this.setSize(new Dimension(786, 557));
            this.setTitle("Orden Salida de Materia Prima");
            jPanel1.setBounds(new Rectangle(5, 5, 770, 60));
            jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel1.setLayout(xYLayout1);
            jPanel4.setLayout(xYLayout3);
            jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
            jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel2.setLayout(xYLayout4);
            jLabel2.setText("Fecha:");
            jLabel3.setText("No.Documento:");
            jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            noDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            noDocumento.setEditable(false);
            
            jScrollPane1.setBounds(new Rectangle(5, 70, 770, 370));
            jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            idCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            idCliente.setEditable(false);
            jLabel8.setText("Producto:");
            jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            CodigoBarra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            NombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            NombreProducto.setEditable(false);
            jButton2.setText("jButton2");
            jLabel9.setText("Precio ($):");
            jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Costo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Costo.setEditable(false);
            jLabel11.setText("Unidades:");
            jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Unidades.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jLabel13.setText("Descuento:");
            jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Descuento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Descuento.setText("0");
            Descuento.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {
                        }})
                    ;
            jPanel4.add(jButton7, new XYConstraints(438, 8, 65, 50));
            jPanel4.add(jButton5, new XYConstraints(158, 8, 65, 50));
            jPanel4.add(jButton8, new XYConstraints(18, 8, 65, 50));
            jPanel4.add(jButton6, new XYConstraints(298, 8, 65, 50));
            jPanel4.add(jButton4, new XYConstraints(228, 8, 65, 50));
            jPanel4.add(jButton3, new XYConstraints(88, 8, 65, 50));
            jScrollPane1.getViewport().add(jTable1, null);
            this.getContentPane().add(jPanel4, null);
            this.getContentPane().add(jScrollPane1, null);
            this.getContentPane().add(jPanel2, null);
            // Lote and Existencias are given the same position and size in jPanel2.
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
            
            // CodigoProducto is never added to a container; it only holds text that LimpiarCampos
            // clears.
            CodigoProducto.setVisible(false);
            
            ListSelectionModel rowSM = jTable1.getSelectionModel();
            jButton5.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton5_actionPerformed(e);}});
            jButton5.setIcon(barcode);
            jButton5.setToolTipText("Agregar por Codigo de Barra");
            jButton5.setMargin(new java.awt.Insets(2, 2, 2, 2));
            jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton5.setVerticalTextPosition(SwingConstants.BOTTOM); 
            jButton5.setHorizontalTextPosition(SwingConstants.CENTER); 
            jButton5.setText("l.Barra");
            jButton3.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton3_actionPerformed(e);}});

            // A zero label size hides the picker's own label, and the field is not editable, so
            // the date can only change through the picker or code.
            Fecha.setLabelPreferedSize(new java.awt.Dimension(0, 0));
            Fecha.setTextFieldEditable(false);
            Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Close requests go to this_windowClosing, which sets the default close operation for
            // the close in progress.
            this.addWindowListener(new WindowAdapter() 
                {public void windowClosing(WindowEvent e) {this_windowClosing(e);}});
            jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jLabel111.setText("Gravado:");
            jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
            jButton3.setText("Agregar");
            jButton3.setHorizontalTextPosition(SwingConstants.CENTER); 
            jButton3.setVerticalTextPosition(SwingConstants.BOTTOM); 
            jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton3.setMargin(new java.awt.Insets(2, 2, 2, 2));
            jButton3.setToolTipText("Agregar Producto a Factura");
            jButton3.setIcon(Add);
            jButton4.setText("Eliminar");
            jButton4.setHorizontalTextPosition(SwingConstants.CENTER); 
            jButton4.setVerticalTextPosition(SwingConstants.BOTTOM); 
            jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton4.setMargin(new java.awt.Insets(2, 2, 2, 2));
            jButton4.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton4_actionPerformed(e);}});
            jButton4.setToolTipText("Eliminar Producto de la Factura");
            jButton4.setIcon(Delete);
            jButton6.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton6_actionPerformed(e);}});
            jButton6.setText("Guardar");
            jButton6.setHorizontalTextPosition(SwingConstants.CENTER); 
            jButton6.setVerticalTextPosition(SwingConstants.BOTTOM); 
            jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton6.setMargin(new java.awt.Insets(2, 2, 2, 2));
            jButton6.setToolTipText("Cierre de Factura");
            jButton6.setIcon(Save);
            jButton8.setIcon(comprasrecepcion);
            jButton8.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton8_actionPerformed(e);}});
            jButton8.setToolTipText("Nueva Factura");
            jButton8.setText("Nueva");
            jButton8.setVerticalTextPosition(SwingConstants.BOTTOM); 
            jButton8.setHorizontalTextPosition(SwingConstants.CENTER); 
            jButton8.setMargin(new java.awt.Insets(2, 2, 2, 2));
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
            // Events sent while a selection is still being adjusted are skipped, so the selected
            // row is read once per change.
            rowSM.addListSelectionListener(new ListSelectionListener()
            {public void valueChanged (ListSelectionEvent e) 
                  {if (e.getValueIsAdjusting()) return;
                   lsm = (ListSelectionModel)e.getSource();
                   if (lsm.isSelectionEmpty()) System.out.println ("No rows are selected.");
                   else
                   {TableModel model1 = jTable1.getModel();
                    // The lowest selected index is used, so with several rows selected only the
                    // first one counts.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model1.getValueAt(selectedRow, 0);
                    // Stores the column 0 value (units) of that row as text.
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
            jButton7.setMargin(new java.awt.Insets(1, 2, 1, 2));
            jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
            jButton7.setToolTipText("Orden de Envio");
            jButton7.setIcon(despachos);
            // This button starts disabled; only a successful CierreFactura enables it, and
            // jButton8 disables it again.
            jButton7.setEnabled(false);
            jButton7.addActionListener(new java.awt.event.ActionListener()
                    {public void actionPerformed(ActionEvent e) {jButton7_actionPerformed(e);}});
            
                    // Records the time of the last key event; no event is consumed
                    final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher()
                                                             {public boolean dispatchKeyEvent(KeyEvent e) {int i = e.getKeyCode();
                                                                                                               long currentTime = System.currentTimeMillis();
                                                                                                               long diff = currentTime - valor;
                                                                                                               if ( diff > 500)
                                                                                                               {
                                                                                                               };
                                                                                                               valor = currentTime;
                                                                                                               return false;
                                                                                                               }  };
                    // The dispatcher is registered on the current KeyboardFocusManager and sees
                    // key events for the whole application, so the windowClosed listener below
                    // removes it when this frame closes.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
                    this.addWindowListener(new WindowAdapter()
                        {public void windowClosed(WindowEvent e) {KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);}});
            

            Gravado.addItem("Si");
            Gravado.addItem("No");
            
            
            // The product entry panel is never shown; lines are added through the lps dialog
            // instead.
            jPanel2.setVisible(false);
            // Each label is paired with setMnemonic, so Alt plus that letter presses the button.
            jButton8.setText( Gt.underlineString( "Nueva",1 ) );
            jButton8.setMnemonic('N');
            jButton3.setText(Gt.underlineString( "Agregar",1 ) );
            jButton3.setMnemonic('A');
            jButton4.setText(Gt.underlineString( "Borrar",1 ) );
            jButton4.setMnemonic('B');
            jButton6.setText(Gt.underlineString( "Guardar",1 ) );
            jButton6.setMnemonic('G');
            // The default date comes from the database through ObtenerFecha with argument 0, which
            // is why conn must already be set.
            Fecha.setText((Gt.ObtenerFecha(0, conn)));

        }

        /**
         * Rebuilds the headers and rows from far_operaciones_detalle for idOperacion, then
         * installs dataModel and styles the columns. Every caller passes the field columns, so the
         * parameter is the same Vector the model reads.
         */
        private void LoadTable(Vector columns)
        {
            try {
                // Both vectors are emptied first, so repeated reloads do not append a second copy
                // of the rows.
                Nombrecolumns.removeAllElements();
                columns.removeAllElements();
                Nombrecolumns.add("Uni.");
                Nombrecolumns.add("Nombre");
                Nombrecolumns.add("D(%)");
                Nombrecolumns.add("Costo($)");
                Nombrecolumns.add("Exenta");
                Nombrecolumns.add("Gravada");
                Nombrecolumns.add("Cod.Equi");
                Nombrecolumns.add("");
                Nombrecolumns.add("");
                Nombrecolumns.add("Iva");
                Nombrecolumns.add("Familia");
                Nombrecolumns.add("Codigo");
                try {
                        String sql = "select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto "+
                                        " from far_operaciones_detalle a  where a.id_operacion= ?";
                        PreparedStatement stmt = conn.prepareStatement(sql);
                        stmt.setString(1, idOperacion);
                        ResultSet rs = stmt.executeQuery();
                        double presentacion = 0;
                        while(rs.next())
                        {
                          presentacion = rs.getDouble("presentacion");
                          // These twelve adds fix the column order that the model and
                          // EliminarProducto rely on: 0 units, 3 price, 7 correlativo, 8
                          // id_transaccion, 11 id_producto.
                          columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                          columns.add(rs.getString("descripcion"));
                          columns.add(rs.getString("descuento"));
                          // Amounts are formatted with the pattern #.#####, which allows up to
                          // five decimals.
                          columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("precio_venta")));
                          columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("exenta")));
                          columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("gravada")));
                          columns.add(rs.getString("codigo_equivalente"));
                          columns.add(rs.getString("correlativo"));
                          columns.add(rs.getString("id_transaccion"));
                          columns.add(rs.getString("iva"));
                          columns.add(rs.getString("id_producto_familia"));
                          columns.add(rs.getString("id_producto"));
                        }
                        rs.close();
                        stmt.close();
                  } catch(Exception e) { System.out.println(e); }
                // Setting the model makes the table read the freshly filled columns and
                // Nombrecolumns.
                jTable1.setModel( dataModel );
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
                jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(85);
                jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
                jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
                // Column 6 is the editable one, so it gets its own renderer and editor.
                jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
                jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
                jTable1.setRowHeight(20);
                jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                 DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                 DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
                 renderer.setHorizontalAlignment( SwingConstants.CENTER );
                 rendererRight.setHorizontalAlignment( SwingConstants.RIGHT );
                 renderer.setBackground(new Color(224,223,227));
                 renderer.setFont(new Font("Verdana", Font.BOLD,10));
                 renderer.setBorder(jTable1.getBorder());
                 JTableHeader  tj=jTable1.getTableHeader();
                // The centered grey bold renderer applies to the header, while rendererRight
                // right-aligns the discount, cost, exempt and taxed columns.
                tj.setDefaultRenderer(renderer);
                 jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
                 jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
                 jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
                 jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
                 double VGrabadas = 0;
                 double iva = 0;
                 double descuentos = 0;
                 double t = 0;
                 double d = 0;
                 double dG = 0;
                 double VExentas = 0;
                 double total = 0;
                 double ventasSinIva = 0;
                 for (int i=0; i < columns.size(); i = i + jTable1.getColumnCount() )
                 {
                     descuentos += ((Double.parseDouble(columns.elementAt(i+2).toString().replaceAll(",",""))/100)*((Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i+3).toString().replaceAll(",",""))) ));
                     d = ((Double.parseDouble(columns.elementAt(i+2).toString().replaceAll(",",""))/100)*((Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i+3).toString().replaceAll(",",""))) ));

                    ventasSinIva += ((Double.parseDouble(columns.elementAt(i+3).toString().replaceAll(",","")) / (1+Gt.IVA)) * Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")));
                    VGrabadas += Double.parseDouble(columns.elementAt(i+5).toString().replaceAll(",",""));
                    dG += (Double.parseDouble(columns.elementAt(i+3).toString().replaceAll(",",""))/100) * (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",","")) * Double.parseDouble(columns.elementAt(i+4).toString().replaceAll(",","")));
                    VExentas += Double.parseDouble(columns.elementAt(i+4).toString().replaceAll(",",""));
                    total += Double.parseDouble(columns.elementAt(i+5).toString().replaceAll(",",""));
                }

         } catch(Exception e) { System.out.println(e); }
        }
        

        /**
         * Empties the product entry fields and the lot choices; the table and the header are left
         * as they are.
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
         * Deletes the selected line, then clears the selection because the rows have just been
         * reloaded.
         */
        private void jButton4_actionPerformed(ActionEvent e)
        {
            EliminarProducto();
            jTable1.clearSelection();
        }
        
        /**
         * Removes one line through VENTAS_BORRAR_LINEA and reloads the table; it returns
         * immediately when no row is selected.
         */
        private void EliminarProducto()
        {
            if (jTable1.getSelectedRow() < 0)
                return;
            try {
                // The three arguments are the header id, the line's id_transaccion and its
                // correlativo.
                CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
                cs.setLong(1,Long.parseLong(idOperacion));
                // The selected row's base index plus 8 is id_transaccion, and plus 7 is
                // correlativo, following the add order in LoadTable. With no row selected,
                // the method returns before the procedure is prepared.
                cs.setLong(2,Long.parseLong(columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+ 8).toString()));
                // For example, with row 2 selected and twelve columns the base index is 24, so
                // id_transaccion comes from element 32 and correlativo from element 31.
                cs.setLong(3,Long.parseLong(columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+ 7).toString()));
                cs.execute();
                cs.close();
            } catch(SQLException e) { System.out.println(e); }
            LoadTable(columns);
            LimpiarCampos();
        }
        

        /**
         * Saves the document: it needs a date, assigns the document number for new documents,
         * rewrites the header with ESTADO 'A', and locks the editing buttons.
         */
        private void CierreFactura()
        {
            CallableStatement cs = null;
          try {
                  // Commits a pending edit in column 6 before saving; getCellEditor returns null
                  // when no cell is being edited, and the resulting exception is ignored.
                  jTable1.getCellEditor().stopCellEditing();
              } 
              catch( Exception e)
              {}
              // An empty date stops the save with a message before anything is written.
              if( Fecha.getText().length()==0 )
              { Ap.GetMessage("Debe de Seleccionar la fecha del documento.",3,"Mensaje");
                return; }
          String sqlEncabezado = "";  
          try {
              String noOrden = noDocumento.getText();
              // Only a new document gets a freshly computed number; a reopened one keeps the
              // number already shown in noDocumento.
              if( esNuevo)
                  noOrden = LoadMaxFactura();                  

              // LoadMaxFactura returns "0" on a query error, so this stops the save before the
              // header is updated.
              if( esNuevo && noOrden.equals("0") )
                  throw new Exception("No se pudo obtener el numero del documento.");
              // Rewrites the header fields set at insertion: client data and totals go to zero or
              // empty, and ESTADO moves from the 'X' written by insertarEncabezado to 'A'.
              sqlEncabezado = "UPDATE far_operaciones sET FECHA_OPERACION = ?, FECHA_CONTABLE = ?, ID_SUCURSAL_RECIBE = 0, "+
                              "ID_CLIENTE= 0,DIAS_CREDITO = 0,FECHA_ENTREGA = '' ,ESTADO = 'A' ,COMENTARIOS = '' , NUM_DOCUMENTO = ?, hora_operacion= ?, "+
                              "id_vendedor = ?, TOTAL_CON_IVA = 0,RETENCION = 0,ID_FORMA_PAGO = 1, "+
                              "ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',total_gravado = 0,total_exento = 0,iva = ?,NO_ORDEN_COMPRA = '0',ID_CIERRE_CAJA = 0 "+
                              "WHERE ID_OPERACION = ?";              
              System.out.println(sqlEncabezado);
              PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
              stmt.setString(1, Fecha.getText());
              stmt.setString(2, Fecha.getText());
              stmt.setString(3, noOrden);
              // Keeps the trimmed text after the first ten characters of the server date-time as
              // the time of the operation.
              stmt.setString(4, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
              stmt.setString(5, String.valueOf(FrameMain.idUsuario));
              stmt.setDouble(6, IVA);
              stmt.setString(7, idOperacion);
              // Only the header row is updated here; the lines are already stored in
              // far_operaciones_detalle.
              stmt.executeUpdate();

              noDocumento.setText(noOrden);
              stmt.close();
              
              BandCierre = false;// Para que no salga pregunta de cierre al cerrar la aplicacion
              bandEditar = false;
              // Saving disables save, add, delete and jButton2 and enables the report button;
              // jButton8 reverses these settings.
              jButton6.setEnabled(false);
              jButton3.setEnabled(false);
              jButton4.setEnabled(false);
              jButton2.setEnabled(false);
              jButton7.setEnabled(true);

          } catch(Exception e)
          { System.out.println(e);
            // Any failure, including a missing document number, is shown to the user and leaves
            // BandCierre set, so closing still asks for confirmation.
            Ap.GetMessage( e.getMessage(),1, "" ); }
          
          return;
        }
        
        private void jButton6_actionPerformed(ActionEvent e) 
        {
            CierreFactura();
        }
        
        /**
         * Returns one more than the largest id_operacion in all of far_operaciones, as text; for
         * example, a largest id of 41 gives "42". An empty table gives a NULL maximum, so "1" is
         * returned, and any error returns "0".
         */
        private String LoadMaxId()
        {        
              try {
                  Statement stmt = conn.createStatement();
                  String sql = "Select max(id_operacion) + 1 as max from far_operaciones " ;
                    System.out.println(sql);
                  String MaxId = "";
                  ResultSet rs = stmt.executeQuery(sql);
                  while(rs.next())  
                        { MaxId = rs.getString("max"); }
                  if( MaxId==null)
                          MaxId = "1";
                      if( MaxId.equals("") )
                          MaxId = "1";
                  rs.close();
                  stmt.close();
                      return MaxId;
                  } catch(Exception e) { System.out.println(e); return "0"; }
        }
        
        /**
         * Returns the next document number for operation type 300 in the branch of
         * FrameMain.IdSucursal. A NULL maximum, meaning no matching rows, gives "1"; an error
         * gives "0", which CierreFactura rejects for new documents.
         */
        private String LoadMaxFactura()
        {
                  try {
                    // CONVERT to UNSIGNED compares the numbers as numbers rather than text:
                    // documents "9" and "10" give 11, whereas a text maximum would pick "9" and
                    // give 10.
                    String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = ? AND ID_TIPO_OPERACION = 300 " ;
                    System.out.println(sql);
                    PreparedStatement stmt = conn.prepareStatement(sql);
                    stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
                    String MaxId = "";
                    ResultSet rs = stmt.executeQuery();
                    while(rs.next())  
                    { MaxId = rs.getString("max"); }
                    if  (MaxId==null)
                        MaxId = "1";
                        if (MaxId.equals("0") )
                            MaxId = "1";
                        rs.close();
                        stmt.close();
                     return MaxId;
                    } catch(Exception e) { System.out.println(e); return "0"; }
        }
        
        
   
    private void jButton5_actionPerformed(ActionEvent e) 
    {   
    }
    
    /**
     * Opens the ProduccionSalida report in Vista mode, passing the header id as IdOperacion;
     * errors are printed.
     */
    private void jButton7_actionPerformed(ActionEvent e) 
    {
        try 
        {
            Map map = new HashMap();
            String idEntregas="";
            map.put("IdOperacion", idOperacion);            
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("ProduccionSalida","Vista",map,conn,0,new Vector() );
                System.out.println("Paso 5.1");
        } 
        catch (Exception e1) 
        {
            System.out.println(e1);
        }            
    }
 
    /**
     * Starts a new document in the same window. Unsaved work on a header this window created must
     * first be confirmed and is then deleted. After that, fields and buttons are reset, a fresh
     * header is inserted and the empty table is loaded.
     */
    private void jButton8_actionPerformed(ActionEvent e) 
    {
        // Only an unsaved new document triggers the question; a reopened document is never deleted
        // here.
        if (BandCierre && esNuevo)
        {
            if (!Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema"))
                return;
            // Declining above returns early, so the current document and its header are kept.
            eliminarDocumento();
        }
        LimpiarCampos();
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        idCliente.setText("");
        noDocumento.setText("");
        Fecha.setText(Gt.ObtenerFecha(0, conn));
        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");
        // The fresh document starts unsaved again, so closing will ask before discarding it.
        BandCierre = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        // insertarEncabezado assigns the new idOperacion before LoadTable queries with it.
        insertarEncabezado();
        LoadTable(columns);
        // Set last, so this window owns the new header and discarding it later deletes it.
        esNuevo = true;
    }

    /**
     * JFrame applies its default close operation after notifying window listeners, so the value
     * set here decides what this close does.
     */
    private void this_windowClosing(WindowEvent e) 
    {
                     try { 
                            // Unsaved documents need confirmation; saved ones close at once and
                            // refresh the owning list.
                            if( this.BandCierre)
                            {
                                //Preguntar si asi lo desea.
                                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema"))
                                {
                                    // Confirming lets the window be disposed.
                                    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE  );
                                    // Only a header this window inserted is deleted; a reopened
                                    // document stays in the database.
                                    if (esNuevo)                                    
                                        eliminarDocumento();
                                
                                }
                                else
                                {
                                    // Declining keeps the window open with the document unchanged.
                                    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE  );
                                }
                            }
                            else
                            {
                                // A saved document closes without a question.
                                this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE  );
                                try 
                                {
                                    // Refreshes the owning list so the saved document appears
                                    // there; without a parent nothing is refreshed.
                                    if( parent != null )
                                        parent.LoadTable();
                                }
                                catch (Exception e1) 
                                {
                                    System.out.println(e1);
                                }  
                            }
                          } catch(Exception e1) { System.out.println(e1); }            
    }
    
    private void jButton9_actionPerformed(ActionEvent e) 
    {
        SeguridadClase s = new SeguridadClase();
        if ( s.ValidarOpcion("88,89", this.Usuario, this.conn, true,false) )
        {
            Entregas en = new Entregas(this.conn,FrameMain.IdSucursal,Fecha.getText(),noDocumento.getText(),"",idOperacion,this.Usuario);
            en.setVisible(true);
        }
        else
        {
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.",1,"");    
        }
    }
    
    /**
     * Shows the product list dialog repeatedly, reloading the table after each return so newly
     * added lines appear.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
        // Seeds the loop so the dialog is shown at least once.
        lps.volverCargar.setText("Si");
        // The loop runs again whenever the dialog leaves volverCargar at "Si" after it is shown.
        while ( lps.volverCargar.getText().equals("Si") )
        {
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
            // The current number of lines is passed to the dialog; for example, 36 stored cells
            // make 3 lines.
            lps.cantidadItems = columns.size()/jTable1.getModel().getColumnCount();
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            lps.idOperacion = idOperacion;
            lps.idCliente = "0";
            lps.idTipoOperacion = "300";
            lps.idProducto.grabFocus();
            // The table is reloaded only after this call returns, so changes made in the dialog
            // appear once it is done.
            lps.setVisible(true); 
            LoadTable(columns);
        }
    }
    
    /**
     * Reads the id, date, number and tax rate of the header whose id is idOrdenEnvio, then loads
     * its lines. If no row matches, idOperacion keeps its previous value.
     */
    private void LoadDatosGeneral()
    {
        try {
                String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva from far_operaciones a where a.id_operacion= ?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOrdenEnvio);
                ResultSet rs = stmt.executeQuery();
                while(rs.next())
                {
                  // From here on, the window works on this header id for lines, deletion and the
                  // report.
                  idOperacion = rs.getString("id_operacion");
                  Fecha.setText(rs.getString("fecha_operacion"));
                  noDocumento.setText(rs.getString("num_documento"));
                  // The stored tax rate replaces the default from Gt.IVA, so saving writes the
                  // document's own rate back.
                  IVA = rs.getDouble("iva");
                }
                rs.close();
                stmt.close();
                LoadTable(columns);
            }
            catch(Exception e) { System.out.println(e); }
    }
    
     /**
      * Inserts a header of type 300 with ESTADO 'X', the picker date, the current user and IVA,
      * using LoadMaxId for the id, then loads the table for it. If the insert fails, the user may
      * retry, which calls this method again and computes the id anew.
      */
     private void insertarEncabezado()
     {
            idOperacion = "";
            // idOperacion is reassigned before the insert, so every later query in this window
            // uses the new header.
            idOperacion = LoadMaxId();         
            String idCierre = "0";
            // The literal values fill the columns this window does not use; CierreFactura
            // overwrites most of them on save.
            String sql =    "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"+
                            "FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,"+
                            "NUM_DOCUMENTO,hora_operacion,id_vendedor,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,"+
                            "ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO)"+
                            "VALUES(?,?,300,?,?,0,0,0,'','','',"+
                            "'',?,0.0,0.0,1,0,'','','',0,0,?,'',1,'','',?,'X')";    
            try 
                {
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
                  LoadTable(columns);
               } 
               catch( Exception ex )
               { Ap.GetMessage( ex.getMessage(),1, "" );
                  ex.printStackTrace();
                  // Each retry is a recursive call, so repeated failures add a new stack level
                  // each time the user agrees.
                  if (Ap.GetMessage("Desea intentar de nuevo ?",4,"Mensaje de Sistema"))
                      insertarEncabezado();
               }
     }
     /**
      * Deletes the header identified by idOperacion through ELIMINAR_DOCUMENTO; SQL errors are
      * printed.
      */
     private void eliminarDocumento()
     {
         try 
         {
             CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
             cs.setString(1,idOperacion);
             cs.execute();
             cs.close();
         } 
         catch(SQLException e) 
         { System.out.println(e); }
     }
}
