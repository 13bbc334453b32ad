/*
 * Edits one indirect-operation document: a header row in far_operaciones, identified by
 * idOperacion, and the hour rows in pro_horas_indirectas that point to it. On construction the
 * window either reads an existing header, when idOrdenEnvio is not empty, or inserts a provisional
 * header with id max + 1 and ESTADO 'X'. LoadTable then rebuilds the table from a join on that id.
 * Agregar and Editar open other windows with the id or the selected row's id, while Guardar
 * rewrites the header with ESTADO 'A' and a per-branch document number. Closing the window or
 * starting a new one while BandCierre is still true and the header was inserted here calls the
 * ELIMINAR_DOCUMENTO procedure for it.
 */
package BelleVio;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import RenlaDex.Entregas;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaOrdenEnvio;

import Permisos.SeguridadClase;

import SortTable.SortableTableModel;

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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

/**
 * Layout is absolute: the content pane has a null layout and both panels use XYLayout, so every
 * component's place and size comes from an explicit Rectangle or XYConstraints set in jbInit.
 */
public class operacionesIndirectasNuevo extends JFrame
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
    private JComboBox jComboBox1 = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JButton jButton8 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    /**
     * Set back to false when the document is saved in CierreFactura.
     */
    private boolean bandEditar =false;
    private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * These "Si" texts are read once, when the lps field below is built and passed to the
     * ListaProductosSalidaOrdenEnvio constructor.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("Si");
    private JTextField mostrarPrecio4 = new JTextField("Si");
    private JTextField mostrarPrecio5 = new JTextField("Si");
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
    private JButton jButton7 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreSucursalOrigen = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private JButton btnCargarExcel = new JButton();
    private JButton jButton1 = new JButton();
    
    Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon actualizar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_edit.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
    Icon cargarExcel = new ImageIcon(getClass().getResource("/Ventas/Imagenes/import2.png"));
    
    GeneralTools Gt = new GeneralTools();
    Icon Print = new ImageIcon(getClass().getResource("/Ventas/"+Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    
    /**
     * Rows behind jTable1: LoadTable clears and refills this list, and the table model reads it
     * directly by index, so the list and the model must change together.
     */
    ArrayList<beanCalbeBex> columns  = new ArrayList();
    
    public boolean SelectedItem=false;
    /**
     * Written by the table model's getValueAt on every call; it holds the list index of the row
     * last read after the sort mapping.
     */
    private int rowIndex;
    private int ContKeys=0;
    private String IdSucursal="";
    /**
     * Shared JDBC connection handed in by the caller; every query, update and procedure call in
     * this window uses it.
     */
    private Connection conn=null;
    private ApplicationMessages Ap=new ApplicationMessages();
    /**
     * Holds the column-0 value, the hour-record id, of the first selected row; the selection
     * listener updates it and keeps the old value when the selection becomes empty.
     */
    private String ProductoEliminar="";
    /**
     * Primary key of the header being edited; insertarEncabezado sets it to max + 1 and
     * LoadDatosGeneral to the stored id, and an empty string means no header exists yet.
     */
    private String idOperacion="";
    private String Usuario="";
    /**
     * True while the current document is unsaved. CierreFactura sets it to false, and jButton8
     * sets it back to true. windowClosing and jButton8 read it to decide whether to ask the user
     * and whether to delete the provisional header.
     */
    private boolean BandCierre=true;
    /**
     * Time in milliseconds of the latest key event seen by the key dispatcher registered in
     * jbInit.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal="";
    Vector Opciones = new Vector();
    private ListSelectionModel lsm;
    CodigoBarraTool cb = null;
    /**
     * Reset to "0" and to empty text by jButton8.
     */
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Starts as Gt.IVA, is replaced by the stored iva when an existing header is loaded, and is
     * written into the header on insert and on save.
     */
    private double IVA = 0;
    /**
     * Operation type stored in the inserted header; it also scopes the numbering in LoadMaxFactura
     * together with the branch.
     */
    private String idTipoOperacion="";
    /**
     * Id of an existing header to open; when it is empty the constructor loads nothing.
     */
    private String idOrdenEnvio="";
    
    private SeguridadClase s = new SeguridadClase();
    
    /**
     * Set only when the constructor receives a non-null Frame, which it casts to this type; after
     * a saved close its LoadTable is called so its list shows the change.
     */
    private OperacionesIndirectasAdministrador parent = null;
    private String tipoRetencion="";
    /**
     * True when the header was inserted by this window. It makes CierreFactura compute a new
     * document number and lets eliminarDocumento run on an unsaved close or on Nuevo.
     * CierreFactura leaves it true after saving.
     */
    private boolean esNuevo = false;
    private Vector idSucursalRecibe = new Vector();
    private boolean solicitarCentroCosto = false;
    private java.awt.KeyEventDispatcher keyDispatcher = null;
    /**
     * Field initializers run before the constructor body, so this object is built while conn is
     * still null and idOperacion still empty.
     */
    ListaProductosSalidaOrdenEnvio lps = new ListaProductosSalidaOrdenEnvio(this, "", true, conn, "0", new JTextField("Si"), "0",idOperacion, 0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText()) ;
    
    
    /**
     * The parent must be null or an OperacionesIndirectasAdministrador. With any other Frame the
     * cast throws, and the catch below prints the trace and skips the rest of the setup. An
     * idOrdenEnvio of "" together with esNuevo true is the usual way to start a fresh document.
     */
    public operacionesIndirectasNuevo(Frame parent, Connection conn, String IdSucursal, String Usuario, boolean esNuevo, String idOrdenEnvio, String idTipoOperacion,String nombreTipoOperacion, boolean solicitarCentroCosto)
    {
        try
        {
            if(parent != null)
                this.parent = (OperacionesIndirectasAdministrador) parent;
            this.IdSucursal = IdSucursal;
            this.idOrdenEnvio = idOrdenEnvio;
            this.idTipoOperacion = idTipoOperacion;
            this.esNuevo = esNuevo;
            // Default tax rate from the tools object; LoadDatosGeneral may overwrite it with the
            // value stored in the header.
            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            NombreSucursal = FrameMain.NombreSucursal;
            this.solicitarCentroCosto = solicitarCentroCosto;
            this.setTitle(nombreTipoOperacion);
            // conn is assigned above, before jbInit, because jbInit ends by reading the server
            // date through the connection into Fecha. jbInit also registers the combo listener
            // that the addItem calls below rely on.
            jbInit();
          
            this.setResizable(false);
            Gt.centerFrame(this);            
            
            // Adding the first item to an empty combo selects it and fires its action listener, so
            // LoadTable already runs once here.
            jComboBox1.addItem(new beansGenericoString("ASC","Ascendente "));
            jComboBox1.addItem(new beansGenericoString("DESC","Descendente"));
            
            // When an id is given, LoadDatosGeneral sets idOperacion, date, number, IVA and
            // comments from that header and reloads the table.
            if(!idOrdenEnvio.equals(""))
            {      
                LoadDatosGeneral();
            }
            // If esNuevo is true as well as an id being given, the insert replaces the idOperacion
            // just loaded with a fresh max + 1 id.
            if(esNuevo)
            {
                insertarEncabezado();
            }
          
            // The shown origin is the branch name from FrameMain, not one read from the loaded
            // header.
            nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
        
            jLabel1.setIcon(FrameMain.layer);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e)
        {
            // Any failure during setup is only printed, and the constructor still returns
            // normally.
            e.printStackTrace();
        }

    }
    
  
    /**
     * Builds and places every component and registers the listeners. It must run once, from the
     * constructor, because it also adds a global key dispatcher and two window listeners.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
       
        // Fixed frame size; the constructor also turns resizing off, which matches the absolute
        // bounds used throughout.
        this.setSize(new Dimension(878, 557));
        jPanel1.setBounds(new Rectangle(5, 5, 865, 60));       
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
                 
        // This product-entry panel is hidden at the end of jbInit, so the fields placed in it,
        // such as code, name, price, units and lot, are not visible to the user.
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));        
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));    
        jPanel2.setLayout(xYLayout4);          
        jLabel2.setText("Fecha:");       
        
        jLabel3.setText("No.Documento:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        noDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noDocumento.setEditable(false);
      
        // The table's scroll area takes most of the frame width; with AUTO_RESIZE_OFF the columns
        // keep the widths LoadTable assigns, which add up to 850 pixels.
        jScrollPane1.setBounds(new Rectangle(5, 70, 865, 270));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);       
                    
        // Each change of the sort combo runs LoadTable through jComboBox1_actionPerformed,
        // including the change caused by adding the first item in the constructor.
        jComboBox1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jComboBox1_actionPerformed(e);
                }
            }
        );
        
                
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
        // Enter in the discount field has no effect, since this listener does nothing.
        Descuento.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                }
            });
               
               
        jScrollPane1.getViewport().add(jTable1, null);
    
    
        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        this.getContentPane().add(jButton1, null);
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
        jPanel1.add(jComboBox1, new XYConstraints(298, 28, 100, 20));
        jPanel1.add(jLabel5, new XYConstraints(238, 33, 65, 15));
        jPanel1.add(nombreSucursalOrigen, new XYConstraints(113, 3, 515, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(noDocumento, new XYConstraints(113, 28, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(633, 8, 40, 15));
        jPanel1.add(Fecha, new XYConstraints(723, 3, 125, 20));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton8, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton6, null);
        this.getContentPane().add(jButton7, null);
     
        
        CodigoProducto.setVisible(false);
        // The selection model is fetched from the JTable itself, so it stays valid when LoadTable
        // installs a new table model.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton3_actionPerformed(e);
                }
            });
    
    
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // The close decision is made in this_windowClosing by setting the default close operation.
        // JFrame applies that operation after its listeners run, so the value set there takes
        // effect for the same close.
        this.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    this_windowClosing(e);
                }
            });
        // With horizontal scrolling turned off, only the part of the 850-pixel column total that
        // fits in the viewport is shown.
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
        jButton3.setToolTipText("Agregar Actividad  a Operacion");
        jButton4.setText("Eliminar");
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setMargin(new Insets(2, 2, 2, 2));        
        jButton4.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton4_actionPerformed(e);
                }
            });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton6.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton6_actionPerformed(e);
                }
            });
        jButton6.setText("Guardar");
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setToolTipText("Cierre de Factura");
       
        jButton8.setIcon(comprasrecepcion);
        jButton8.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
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
        

        // Keeps ProductoEliminar in step with the first selected row. It does not affect deletion,
        // which reads the selected row again itself.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;

                    lsm = (ListSelectionModel)e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        TableModel model1 = jTable1.getModel();
                        // The selected view row is passed straight to the model. The model's
                        // getValueAt maps it through its sort indexes, so the id read belongs to
                        // the row the user sees.
                        int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model1.getValueAt(selectedRow, 0);

                        ProductoEliminar = data.toString();
                    }
                }
        });
        jLabel5.setText("ordenar :");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // HTML text gives a two-line caption under the icon, and the underlined letter matches a
        // mnemonic.
        jButton1.setText("<html><center><font><u>E</u>ditar<br>Actividad.</font></center></html>");
        jButton1.setBounds(new Rectangle(145, 345, 65, 65));   
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(actualizar);
        jButton1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton1_actionPerformed(e);
                }
            });
        btnCargarExcel.setText("<html><center><font><u>C</u>argar<br>CSV</font></center></html>");
        btnCargarExcel.setBounds(new Rectangle(425, 345, 65, 65));
        btnCargarExcel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCargarExcel.setMargin(new Insets(2, 2, 2, 2));
        btnCargarExcel.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCargarExcel.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCargarExcel.setIcon(cargarExcel);
        btnCargarExcel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnCargarExcel_actionPerformed(e);
                }
            });
        jTabbedPane1.setBounds(new Rectangle(5, 415, 865, 100));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(495, 345, 375, 65));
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
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(355, 345, 65, 65));
        jButton7.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton7_actionPerformed(e);
                }
            });
        
        // Registered with the application-wide focus manager, so it receives key events from every
        // window, not just this one, until this frame is closed. Returning false
        // passes every event on to normal dispatch.
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher =
                new java.awt.KeyEventDispatcher() {
                    // Sees every key event in the application before the focused component does;
                    // its only lasting effect is updating valor.
                    public boolean dispatchKeyEvent(java.awt.event.KeyEvent e) {
                          int KeyCode = e.getKeyCode();
                          if(System.currentTimeMillis() - valor > 500){
                          }
                          // After each event, valor holds the time of the most recent key press or
                          // release from any window.
                          valor = System.currentTimeMillis();
                          return false;
                    }
         });    
         
        // Yes/No choices for the taxed flag; the combo sits in the hidden jPanel2.
        Gravado.addItem("Si");
        Gravado.addItem("No");  
        // windowClosed fires only once the frame has been disposed. When the user cancels a close
        // and the close operation is DO_NOTHING_ON_CLOSE, the dispatcher stays registered.
        this.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
                }
            });
        // Hidden before the window is first shown, so the form offers only the activity table, the
        // action buttons and the comments tab.
        jPanel2.setVisible(false);
        // The caption is built by Gt.underlineString, and setMnemonic gives Alt+N as the keyboard
        // shortcut for the same button.
        jButton8.setText(Gt.underlineString("Nuevo<br>Ajuste",1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 345, 65, 65));            
        jButton3.setText("<html><center><font><u>A</u>gregar<br>Actividad.</font></center></html>");
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(75, 345, 65, 65));            
        jButton3.setIcon(Add);
        jButton4.setText("<html><center><font><u>B</u>orrar<br>Actividad.</font></center></html>");
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(215, 345, 65, 65));           
        jButton4.setIcon(Delete);
        jButton6.setText("<html><center><font><u>G</u>uardar<br>Actividade</font></center></html>");
        jButton6.setMnemonic('G');
        jButton7.setText("<html><center><font><u>I</u>mprimir<br></font></center></html>");
        jButton7.setMnemonic('I');
        jButton7.setActionCommand("<html><center><font><u>I</u>mprimir<br></font></center></html>");
        jButton7.setIcon(entregas);
       
        jButton6.setBounds(new Rectangle(285, 345, 65, 65));        
       
        // The date field starts from the date that Gt.ObtenerFecha returns for the connection.
        // This is why conn must already be set when jbInit runs.
        Fecha.setText(Gt.ObtenerFecha(0, conn));
    }
    
   
    /**
     * Reloads the hour rows of idOperacion into columns and installs a fresh anonymous
     * SortableTableModel over them, then reapplies the column widths and the header look. During
     * construction the first call runs with idOperacion still empty.
     */
    public void LoadTable()
    {
        try
        {            
            try
            {

                // Each row joins its activity type, its employee user and its header row. The
                // employee name comes from per_empleados_admon when a match on the user id exists,
                // and from nombre_usuario otherwise. Because these are inner joins, an hour row
                // missing any of the three is not listed.
                String sql=" SELECT a.*, a.ID_HORA_HOMBRE,a.id_operacion, a.`VALOR_HORA`,\n" +
                "	 b.`DESCRIPCION`,\n" +
                "	 a.`TOTAL_HORAS` AS total_horas,\n" +
                "	 a.`VALOR_TOTAL` AS valor_total,  \n" +
                "	 ifnull((SELECT  pea.nombre_empleado\n" +
                " FROM per_empleados_admon pea WHERE  pea.id_vendedor = c.ID_USUARIO LIMIT 1) ,c.nombre_usuario) nombre_usuario,c.id_usuario        " +
                "FROM `pro_horas_indirectas` a  , \n" +
                        "        far_tipo_operacion_indirecta b,\n" +
                        "        far_usuarios c,\n" +
                        "        far_operaciones d\n" +
                        "        WHERE a.ID_OPERACION_INDIRECTAS = b.ID_OPERACION_INDIRECTAS " +
                        "        AND a.ID_EMPLEADO = c.ID_USUARIO\n " +
                        "        AND a.id_operacion = d.id_operacion\n " +
                        "        AND a.id_operacion = ?" +
                        "            ORDER BY a.ID_HORA_HOMBRE "+((beansGenericoString)jComboBox1.getSelectedItem()).getId();
                   
                PreparedStatement stmt = conn.prepareStatement(sql);
                // idOperacion is bound as text to the single placeholder. The sort direction is
                // appended to the text instead, taken from the selected combo item's id, which is
                // ASC or DESC since only those two items are added.
                stmt.setString(1, idOperacion);
                
                System.out.println(sql);
                java.sql.ResultSet rs = stmt.executeQuery();

                beanCalbeBex bean ;

                // columns is cleared only after the query has run; a failure in prepare or
                // execute clears it in the catch below and shows the error.
                columns.clear();

                double presentacion = 0 ;
                
                while (rs.next())
                {
                    bean =new beanCalbeBex();

                    bean.setIdHoraHombre(rs.getInt("ID_HORA_HOMBRE"));
                    bean.setIdOperacion(rs.getInt("ID_OPERACION"));
                    bean.setNombreEtapaActividad(rs.getString("DESCRIPCION"));
                    bean.setIdEmpleado(rs.getString("ID_EMPLEADO"));
                    bean.setNombreEmpleado(rs.getString("NOMBRE_USUARIO"));
                    bean.setFechaHoraInicio(rs.getString("FECHA_HORA_INICIO"));
                    bean.setFechaHoraFin(rs.getString("FECHA_HORA_FIN"));
                    bean.setTHoras(rs.getString("total_horas"));
                    // Only the value "A" counts as active. A NULL ACTIVO makes equals throw, which
                    // sends control to the catch below, where the list is cleared and the error
                    // shown.
                    bean.setActivo(rs.getString("ACTIVO").equals("A"));
                    columns.add(bean);
                }
            
               rs.close();
               stmt.close();
           }catch(Exception e){System.out.println(e); columns.clear(); Ap.GetMessage(e.toString(),1,"Error");}
      
           // A new model is installed on every reload, so any sort applied by clicking the header
           // is discarded. The widths below must then be set again, because the table rebuilds its
           // columns from the new model.
           jTable1.setModel(new SortableTableModel()
           {
                public int getColumnCount()
                {
                  // The count of 8 must match the cases in getColumnName, getColumnClass and
                  // getValueAt; a column past 7 would return the whole bean.
                  return 8;
                }

                public int getRowCount()
                {
                    return columns.size();
                }

                public String getColumnName(int column)
                {
                   switch(column)
                   {
                       case 0:    return "Codig.";
                       case 1:    return "N\u00baOrden";
                       case 2:    return "Actividad";
                       case 3:    return "Empleado";
                       case 4:    return "Fecha/Hora Inicio";
                       case 5:    return "Fecha/Hora Fin";
                       case 6:    return "Horas";
                       case 7:    return "Estado";                     
                   }
                   return "";

                }

                // Integer classes for the two id columns let a header sort compare them as
                // numbers. The other columns, including the dates, compare as text.
                public Class getColumnClass(int c)
                {
                    switch(c)
                    {
                        case 0:    return Integer.class;
                        case 1:    return Integer.class;
                        case 2:    return String.class;
                        case 3:    return String.class;
                        case 4:    return String.class;
                        case 5:    return String.class;
                        case 6:    return String.class;
                        case 7:    return String.class;
                    }                
                return beanCalbeBex.class;
                }

                // No cell can be edited in the table, so setValueAt is reached only by a direct
                // call.
                public boolean isCellEditable(int row, int col)
                {
                    return false;

                }

                // indexes, when set by a sort, maps a view row to a list row. For example, after a
                // descending header sort, view row 0 may read columns.get(4).
                public Object getValueAt(int row, int column)
                {
                    rowIndex = row;
                    if(indexes!=null)
                        rowIndex=indexes[row];
                    beanCalbeBex bean =columns.get(rowIndex);

                    switch(column)
                    {
                        case 0:    return bean.getIdHoraHombre();
                        case 1:    return bean.getIdOperacion();
                        case 2:    return bean.getNombreEtapaActividad();
                        case 3:    return bean.getNombreEmpleado();
                        case 4:    return bean.getFechaHoraInicio();
                        case 5:    return bean.getFechaHoraFin();
                        case 6:    return bean.getTHoras();
                        // The boolean built from ACTIVO is shown as Activo or Anulado.
                        case 7:    return bean.isActivo()?"Activo":"Anulado";                       
                    }

                return bean;
                }
                // Uses the row number without the sort mapping that getValueAt applies.
                public void setValueAt(Object aValue, int row, int column)
                {
                    beanCalbeBex bean =columns.get(row);

                    switch(column)
                    {
                        case 0:    bean.setIdHoraHombre(Integer.parseInt(aValue.toString()));
                        case 1:    bean.setIdOperacion(Integer.parseInt(aValue.toString()));
                        case 2:    bean.setNombreEtapaActividad(String.valueOf(aValue.toString()));
                        case 3:    bean.setNombreEmpleado(String.valueOf(aValue.toString()));
                        case 4:    bean.setFechaHoraInicio(String.valueOf(aValue.toString()));
                        case 5:    bean.setFechaHoraFin(String.valueOf(aValue.toString()));                    
                    }

                    fireTableCellUpdated(row,column);
                }
            });

            // Columns are looked up by their header names, which act as the identifiers in a
            // model-built column set. The widths add up to 60+60+150+160+150+150+60+60 = 850.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(160);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(60);
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            // One renderer is shared by every header cell, giving each a centered, bold Verdana 10
            // caption on a grey background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer(); 

            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana",Font.BOLD,10));
            renderer.setBorder(jTable1.getBorder()); 
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection after a reload fires the listener with an empty selection,
            // which leaves ProductoEliminar unchanged.
            jTable1.clearSelection();

       }catch (Exception e){System.out.println(e);}
   
    }
    
   /**
    * Clears the fields of the hidden product panel and empties the lot combo; jButton8 and
    * EliminarProducto both call it.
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

    private void jButton4_actionPerformed(ActionEvent e)
    {
      EliminarProducto();
      jTable1.clearSelection();

    }
    
    

    /**
     * Deletes the selected hour row after a yes/no confirmation, using a bean that carries only
     * the id and beanCalbeBex.delete2 on the shared connection. Without a selection it shows a
     * message and returns before asking.
     */
    private void EliminarProducto()
    { 
        if(jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        
        if(!Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación"))return;
        try
        { 
            beanCalbeBex bean= new beanCalbeBex();
            // The id comes from column 0 through the model, so the sort mapping in getValueAt
            // picks the record the user selected.
            bean.setIdHoraHombre(Integer.parseInt(jTable1.getModel().getValueAt(jTable1.getSelectedRow(), 0)+""));
            bean.delete2(conn);

            // On success the table is reloaded here and again below; on failure the error is shown
            // and only the reload below runs.
            this.LoadTable();
        }
        catch(Exception e)
        {
            Ap.GetMessage(e.toString(),1,"");
        }
      this.LoadTable();  
      LimpiarCampos();
    }

    /**
     * Saves the document: it ends any cell edit, checks the date, picks the document number, and
     * rewrites the header as active with zero totals. Errors after the date checks are
     * shown, and the window stays unsaved.
     */
    private void CierreFactura()
    {
        
        
        CallableStatement cs = null;
        
        try
        {          
            // getCellEditor returns null when no cell is being edited, and the empty catch absorbs
            // the resulting exception so the save can continue.
            jTable1.getCellEditor().stopCellEditing();            
        }catch(Exception e){}
        if(Fecha.getText().length()==0)
        {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.",3,"Mensaje");
            return;
        }
      
      // If Gt.esFechaBloqueada returns true for the chosen date, the save stops here without a
      // message from this method.
      if(Gt.esFechaBloqueada(conn, Fecha.getText())) return;
       
            String sqlEncabezado = "";

            try
            {
                String noOrden=noDocumento.getText();

                // A new document gets the next number for its branch and type, while an existing
                // one keeps the number shown. For example, with stored numbers "7" and "12",
                // LoadMaxFactura returns "13".
                if(esNuevo)
                {
                    noOrden= LoadMaxFactura();
                    // LoadMaxFactura turns a null or zero result into "1", so "0" comes back only
                    // from its error path.
                    if(noOrden.equals("0"))
                    {
                        Ap.GetMessage("No se pudo obtener el numero de documento.",1,"Error");
                        return;
                    }
                }

                // Nine placeholders in order: operation date, accounting date, modifying user,
                // comments, number, time, seller, iva and id. Everything else is fixed: ESTADO
                // 'A', zero totals, blank client and bank fields and a null cost centre.
                sqlEncabezado =    "UPDATE far_operaciones SET " +
                    "FECHA_OPERACION = ?"+
                   ", FECHA_CONTABLE = ?"+
                   ", ID_SUCURSAL_RECIBE = 0"+
                    ", ID_CLIENTE= 0" +
                    ",DIAS_CREDITO = 0" +
                    ",FECHA_ENTREGA = '' " +
                    ",ID_USUARIO_MOD = ?" +
                    ", FECHA_MOD = CURRENT_TIMESTAMP, ESTADO = 'A' " +
                    ", ID_CENTRO_COSTO = null "+
                    ", NOMBRE_CLIENTE = '', "+
                    "COMENTARIOS = ? " +
                    ", NUM_DOCUMENTO = ?" + 
                    ", hora_operacion= ?" +
                    ", id_vendedor = ?" +
                    ", TOTAL_CON_IVA = 0"+
                    ",RETENCION = 0" +
                    ",ID_FORMA_PAGO = 1" +
                    ", ID_BANCO= 0" +
                    ",NUMERO_REFERENCIA= ''" +
                    ",TITULAR_REFERENCIA = ''" +
                    ",NOMBRE_CLIENTE = ''" +
                    ",total_gravado = 0" +
                    ",total_exento = 0" +
                    ",iva = ?" +
                    ",NO_ORDEN_COMPRA = '0'"+
                    ",ID_CIERRE_CAJA = 0"+
                    " WHERE ID_OPERACION = ?";

                System.out.println(sqlEncabezado);
                PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
                stmt.setString(1, Fecha.getText());
                stmt.setString(2, Fecha.getText());
                stmt.setString(3, Usuario);
                stmt.setString(4, comentarios.getText());
                stmt.setString(5, noOrden);
                // The time is taken by dropping the first ten characters of the server date-time
                // and trimming the rest. For a value laid out as a ten-character date, a space and
                // a time, only the time is stored.
                stmt.setString(6, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
                // id_vendedor uses the application-wide FrameMain.idUsuario, while ID_USUARIO_MOD
                // above uses the Usuario passed to this window.
                stmt.setString(7, String.valueOf(FrameMain.idUsuario));
                stmt.setDouble(8, IVA);
                stmt.setString(9, idOperacion);
                stmt.executeUpdate();

                // The number is shown only after the update has run; if the update throws, the
                // field keeps its earlier text.
                noDocumento.setText(noOrden);
               
                stmt.close();
                // With BandCierre false, closing no longer asks for confirmation, and Nuevo will
                // not delete this saved header.
                BandCierre = false;
                bandEditar =false;
                esNuevo = true;                

                // After saving, editing is locked and printing is enabled; only Nuevo re-enables
                // Guardar, Agregar, Borrar and jButton2.
                jButton6.setEnabled(false);
                jButton1.setEnabled(false);
                jButton3.setEnabled(false);
                jButton4.setEnabled(false);
                jButton2.setEnabled(false);
               
                jButton7.setEnabled(true);
                btnCargarExcel.setEnabled(true); 
               
                BandCierre = false;
                
            }
            catch(Exception e){System.out.println(e); Ap.GetMessage(e.toString(),1,"Error");}
    
    }

    /**
     * Guardar button: all of the save logic is in CierreFactura.
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
        
        
        CierreFactura();        
    }
    
    
    
        
     /**
      * Next header id, computed as max(id_operacion) + 1 over the whole table. An empty table
      * gives NULL, which becomes "1", and any error gives "0". The value is read here and inserted
      * later by insertarEncabezado as a separate statement.
      */
     private String LoadMaxId()
    {
        try
        {
            java.sql.Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_operaciones ";
            
            System.out.println(sql);
            String MaxId = "";
              
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
               MaxId=rs.getString("max");
            }
            
            if(MaxId==null)MaxId="1";
            
            if(MaxId.equals(""))MaxId="1";
            
            rs.close();
            stmt.close();

            return MaxId;
        }catch(Exception e){System.out.println(e);}

        return "0" ; 
    }
     
      /**
       * Next document number for the branch in FrameMain.IdSucursal and this operation type.
       * NUM_DOCUMENTO is converted to unsigned so that "9" and "10" compare as numbers. With no
       * documents the max is NULL and "1" is returned, and on error "0" is returned, which
       * CierreFactura reports.
       */
      private String LoadMaxFactura()
    {
        try
        {
            String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones" +
                   " where id_sucursal = ? AND ID_TIPO_OPERACION = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
            stmt.setString(2, idTipoOperacion);
            System.out.println(sql);
            String MaxId = "";
              
            java.sql.ResultSet rs = stmt.executeQuery();
            while(rs.next())
            {
               MaxId=rs.getString("max");
            }
            
            if(MaxId==null)MaxId="1";
            
            if(MaxId.equals("0"))MaxId="1";
            
            rs.close();
            stmt.close();

            return MaxId;
        }catch(Exception e){System.out.println(e);}

        return "0" ; 
    }
    
    

    
    /**
     * Imprimir runs the ajustesExcedentes report for the current idOperacion. The button is
     * enabled only after a save or Nuevo sets it, and report errors are only printed.
     */
    private void jButton7_actionPerformed(ActionEvent e)
    {
                
        
       try
        {
            Map map = new HashMap();
            String facturas="";
            
            map.put("IdOperacion", idOperacion);
          
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("ajustesExcedentes", "Vista", map, conn, 0, new Vector());
            System.out.println("Paso 5.1");
        }catch(Exception e1){System.out.println(e1);}
    }

   /**
    * Nuevo clears the form, deletes the current header if it was inserted here and never saved,
    * inserts a fresh provisional header and reloads the now empty table.
    */
   private void jButton8_actionPerformed(ActionEvent e)
   {
       
       
      LimpiarCampos();
      idCliente.setText("");
      noDocumento.setText("");
      // The date is reset before insertarEncabezado, because the insert stores Fecha as both the
      // operation and accounting date.
      Fecha.setText(Gt.ObtenerFecha(0, conn));
      idBanco.setText("0");
      numReferencia.setText("");
      
      titularReferencia.setText("");
      if(BandCierre && esNuevo){
          eliminarDocumento();
      }
      BandCierre =true;
     
      jButton6.setEnabled(true);       
      jButton3.setEnabled(true);
      jButton4.setEnabled(true);
      jButton2.setEnabled(true);
     
      jButton7.setEnabled(false); 
      insertarEncabezado();
      LoadTable();
      esNuevo = true;
    }
    
    

    
    /**
     * Called while the window is closing. When the document is unsaved, the user chooses to
     * discard it, which also deletes a header inserted here, or to keep the window open. When it
     * is saved, the window is disposed and the administrator's list is reloaded.
     */
    private void this_windowClosing(WindowEvent e)
    { 
        
        try{
      if(BandCierre)
      {
            if(Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema"))
            {
                setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                if(esNuevo){
                    eliminarDocumento();
                }
            }
            else
            {
                
                setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                
            }
       }else{
          
          setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);  
          try{
              if(parent != null){
                  // Refreshes the parent list so the saved document appears there with its new
                  // state and number.
                  parent.LoadTable();
              }
          }catch(Exception e1){System.out.println(e1);}
       }
        }catch(Exception e1){System.out.println(e1);}
     }
    
  
    
    /**
     * Opens the Entregas window for this document only if SeguridadClase.ValidarOpcion accepts the
     * option codes "88,89" for the user; otherwise it shows an access-denied message.
     */
    private void jButton9_actionPerformed(ActionEvent e)
    {
         SeguridadClase s = new SeguridadClase();
        if(s.ValidarOpcion("88,89", Usuario, conn, true, false)){
            Entregas en = new Entregas(conn, FrameMain.IdSucursal, Fecha.getText(), noDocumento.getText(), "", idOperacion, Usuario);
            en.setVisible(true);
        }else{
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1, "");
        }
    }

    /**
     * Opens the activity entry window for the current idOperacion and then reloads the table. If
     * that window is modal, the reload waits until it closes; otherwise it runs at once.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {            
        ProduccionHorasIndirectasNuevo ophm = new ProduccionHorasIndirectasNuevo(this, conn, "", Usuario,idOperacion);
        ophm.setVisible(true);
        LoadTable();
        
        
    }
    
    /**
     * Reads the header chosen by idOrdenEnvio into idOperacion, date, number, IVA and comments,
     * then reloads the table. If no row matches, these keep their defaults and idOperacion stays
     * empty.
     */
    private void LoadDatosGeneral()
    {
        try
        {
            String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva, a.comentarios from far_operaciones a "+
                (idOrdenEnvio.equals("")?" ":" where a.id_operacion= ?") +
                 " ORDER BY a.id_operacion ASC";
            PreparedStatement stmt = conn.prepareStatement(sql);
            if(!idOrdenEnvio.equals(""))
                stmt.setString(1, idOrdenEnvio);
            System.out.println(sql);
            java.sql.ResultSet rs = stmt.executeQuery();
             
            while(rs.next())
            {
                idOperacion = rs.getString("id_operacion") ;
                Fecha.setText(rs.getString("fecha_operacion"));
                noDocumento.setText(rs.getString("num_documento")) ;
                IVA = rs.getDouble("iva");
                comentarios.setText( rs.getString("comentarios"));
            }   
           rs.close();
           stmt.close();
           LoadTable();         
            
        }catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Inserts a provisional header with ESTADO 'X', an empty document number, zero totals and the
     * current date, comments, user and IVA, using id max + 1. CierreFactura later turns it into an
     * active document, and eliminarDocumento removes it if it is discarded.
     */
    private void insertarEncabezado()
    {
       idOperacion = "";
       // If LoadMaxId fails, it returns "0", and that value becomes the id used in the insert.
       idOperacion = LoadMaxId();
       String idCierre="0";

       String sql="INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"+
      "FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor,"+
      "TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento"+
      ",iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO)VALUES("+
       "?,?,?,?,?" +
       ",0,0,0,'',?,'','',?,0.0,0.0,1,0,'','','',0,0,?,'',1,'','',"+ idCierre +",'X')";

      try
      {
          System.out.println(sql);
          PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setString(1, IdSucursal);
           stmt.setString(2, idOperacion);
           stmt.setString(3, idTipoOperacion);
           stmt.setString(4, Fecha.getText());
           stmt.setString(5, Fecha.getText());
           stmt.setString(6, comentarios.getText());
           stmt.setString(7, String.valueOf(FrameMain.idUsuario));
           stmt.setDouble(8, IVA);
           stmt.executeUpdate();
           stmt.close();
           // Reloading right after the insert shows the empty activity list for the new id.
           LoadTable();
       }
       catch(Exception ex)
       {
           Ap.GetMessage(ex.getMessage(), 1, "");
           ex.printStackTrace();
           // A failed insert shows the error and, if the user agrees, tries again, reading max + 1
           // anew each time.
           if(Ap.GetMessage("Desea intentar de nuevo?", 4, "Mensaje de Sistema"))
               insertarEncabezado();
           else
               idOperacion = "";
       }

    }
    
    
    /**
     * Runs the ELIMINAR_DOCUMENTO stored procedure for the current idOperacion. An SQLException is
     * only printed, so the callers go on closing the window or inserting a new header whatever the
     * outcome.
     */
    private void eliminarDocumento(){
        try{
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
            cs.setString(1, idOperacion);
            cs.execute();
            cs.close();
            
            
            
        }catch(SQLException e){System.out.println(e);}
    }
    
    /**
     * When the window was not opened on an existing id, the current idOperacion is passed to the
     * CSV loader, and an empty one stops with a warning. The loader gets this frame, the
     * connection, the user and the branch.
     */
    private void btnCargarExcel_actionPerformed(ActionEvent e) {
        String idOrden="";
        if(idOrdenEnvio.equals("")){
            if( idOperacion.equals("")){
                Ap.getMensajeAdvertencia("No tiene un No Documento Generado");
                return;
            }
            idOrden = idOperacion;
        }
            OperacionesIndirectasCargaCSV mscc = new OperacionesIndirectasCargaCSV(this, conn, idOrden,Usuario, IdSucursal, "", "");
            mscc.setVisible(true);
}
    
    /**
     * Returns the family id of the product, or "" when no row matches or the query fails. If
     * several rows matched, the last one read would win.
     */
    private String loadFamilia(String id){
        String sql = "select id_producto_familia from far_productos where id_producto = ?";
        String idFamilia = "";
        try{
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            java.sql.ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                idFamilia = rs.getString("id_producto_familia");
            }
            rs.close();
            stmt.close();
        }catch(Exception e){e.printStackTrace();}
        return idFamilia;
    }

    private static HSSFCell myNvl(HSSFCell celda){
        HSSFCell cell = celda;
        if(cell == null){
            cell.setCellValue(new HSSFRichTextString(""));
        }
            return cell;
    }

    /**
     * Editar opens ProduccionHorasIndirectasNuevo2 for the hour record selected in the table. The
     * id comes from column 0 through the sort mapping, and an empty selection shows a message
     * instead.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
          ProduccionHorasIndirectasNuevo2 ophm = new ProduccionHorasIndirectasNuevo2(this, conn, jTable1.getModel().getValueAt(jTable1.getSelectedRow(), 0)+"",Usuario);
            ophm.setVisible(true);
    }

    /**
     * Runs LoadTable again, so the activity list picks up the new sort
     * direction.
     */
    private void jComboBox1_actionPerformed(ActionEvent e) {
        LoadTable();
    }
}
