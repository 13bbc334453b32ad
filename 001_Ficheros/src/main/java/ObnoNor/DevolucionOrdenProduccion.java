/*
 * A Swing window for returning part of the materials recorded on a production order. The
 * constructor fills the destination-branch list, builds the layout and, when given an origin order
 * id, loads that order's header and its detail lines into the shared columns list, which the
 * anonymous table model reads. The user types a quantity to return in the editable column.
 * guardarSplit then, in one transaction, creates an operation of type 402, lowers or closes the
 * matching origin lines and copies the returned quantities into it as new detail lines. It also
 * calls ENVIOS_GUARDAR_ITEMS on both operations and recalculates costs. After the commit it pushes
 * the new unit cost into the parent ordenProduccionNuevo window, reloads that window's tables and
 * disposes itself.
 */
package ObnoNor;

import Beans.beanFarOperacionesDetalle;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame built with absolute bounds on a null content-pane layout. All of its database work goes
 * through the single Connection passed in by the caller.
 */
public class DevolucionOrdenProduccion extends JFrame
{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Branch of the current session. loadSucursales leaves it out of the destination list, and
     * LoadMaxFactura counts document numbers only within it.
     */
    private String IdSucursal = "";
    /**
     * Connection shared with the caller. This class never closes it; it only opens statements on
     * it and closes them.
     */
    private Connection conn=null;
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
     * Set by the table selection listener to column 0 of the selected row, which is the origin
     * quantity in the current model.
     */
    private String ProductoEliminar = "";
    /**
     * First holds the origin order's id after LoadDatosGeneral. guardarSplit replaces it with the
     * id of the newly inserted header, and the print button and InsertarRequisicionInterna use
     * whatever value it holds at that point.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * Cleared after a successful save and set back when the form is reset for a new order.
     */
    private boolean BandCierre = true;
    /**
     * Time in milliseconds of the last key event seen by the global key dispatcher. It starts at
     * construction time.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    Icon Delete  = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add  = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon despachos  = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon Print  = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    Icon Save  = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    private ListSelectionModel lsm = null;
    
    CodigoBarraTool cb = null;
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Starts as the tax rate from GeneralTools, is replaced by the origin header's iva in
     * LoadDatosGeneral, and is written into the new header on save.
     */
    private double IVA = 0;
    private String idTipoOperacion = "";
    /**
     * Id of the production order whose lines are being returned. An empty string means no order,
     * and the constructor then skips loading data.
     */
    private String idOrdenOrigen = "";
    private SeguridadClase s = new SeguridadClase();
    
    
    /**
     * Parent window to refresh after saving. It is set only when the Frame given to the
     * constructor is not null, and that Frame must be an ordenProduccionNuevo or the cast fails.
     */
    private ordenProduccionNuevo parentOrdenes = null;
    /**
     * Product, name and units of the origin order, copied as they are into the new header's
     * ID_PRODUCTO_PRODUCIR, NOMBRE_COMERCIAL and UNIDADES_PRODUCIR columns.
     */
    private String idProducto = "";
    private String nombreProducto = "";
    private String unidadesProd = "";
    private boolean esNuevo = false;
    
    private JButton jButton7 = new JButton();
    private JButton jButton9 = new JButton();
    /**
     * Combo of destination branch names. Its indexes line up one-to-one with the ids in
     * idSucursalRecibe.
     */
    private JComboBox nombreSucursalRecibe = new JComboBox();
    /**
     * Branch ids parallel to the combo items. Slot 0 holds an empty string that pairs with the
     * placeholder item.
     */
    private Vector idSucursalRecibe = new Vector();
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreSucursalOrigen = new JTextField();
    private JButton jButton10 = new JButton();
    private JTextField Existencia = new JTextField();
    private JTextField reservadas = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JTextField noRequisicionInterna = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabel7 = new JLabel();
    private JTextField numMarchamos = new JTextField();
    private JLabel jLabel10 = new JLabel();
    private JTextField transporte = new JTextField();


    /**
     * Exceptions anywhere in setup are only printed, so a failed query still leaves a window that
     * can be shown, with whatever was filled before the failure.
     */
    public DevolucionOrdenProduccion(Frame parentOrdenes, Connection conn,String IdSucursal,String Usuario,boolean esNuevo,String idOrdenOrigen,String idProducto,String nombreProducto,String unidadesProd)
    {
          try
          {
               if (parentOrdenes!=null)
               {
                    // The cast ties this window to ordenProduccionNuevo; any other Frame type
                    // throws ClassCastException, which the catch below only prints.
                    this.parentOrdenes = (ordenProduccionNuevo)parentOrdenes;
               }
               this.IdSucursal = IdSucursal;
               this.idOrdenOrigen = idOrdenOrigen;
               this.esNuevo = esNuevo;
               IVA = Gt.IVA;
               this.Usuario = Usuario;
               this.conn = conn;
               this.NombreSucursal = FrameMain.NombreSucursal;
               this.idProducto = idProducto;
               this.nombreProducto = nombreProducto;
               this.unidadesProd = unidadesProd;
               // Must run before LoadDatosGeneral, which finds the destination by position in
               // idSucursalRecibe. If the vector is empty, indexOf returns -1 and the combo would
               // show no selection.
               loadSucursales();
               jbInit();
               
               this.setIconImage(Gt.iconoWifin);
               Gt.centerFrame(this);
               // With an empty origin id, neither the header nor the table is loaded, so the grid
               // keeps the default empty model.
               if (!idOrdenOrigen.equals(""))
                    LoadDatosGeneral();
               // Runs last so the origin-branch field shows the session branch name from FrameMain
               // whatever LoadDatosGeneral did.
               nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
          }
          catch (Exception e) 
          {
               e.printStackTrace();
          }    
     }
    /**
     * Rows of the grid. LoadTable fills it, dataModel reads it, setValueAt edits its beans in
     * place, and guardarSplit iterates it to build the return.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    
    
    /**
     * Table model backed directly by columns. It has no copy of the data, so any change to the
     * list shows after the next repaint or model event.
     */
    TableModel dataModel = new AbstractTableModel ()
        {
             String[] colNames = {"Cant.Origen","Cant.","Codigo","Descripcion", "Utilización"};
             
             public int getColumnCount() 
             {
                  return colNames.length;
             }

             public int getRowCount() 
             {
                  return columns.size();
             }

             // Maps the five visible columns onto bean getters. For example, row 2, column 3
             // returns the product description of the third bean. Any other column index returns
             // an empty string.
             public Object getValueAt(int row, int col) 
             {
                  beanDatos bean = columns.get(row);

                  if (col==0) return bean.getCantidadOrigen();
                  if (col==1) return bean.getCantidadGuardar();
                  if (col==2) return bean.getIdProducto();
                  if (col==3) return bean.getNombreProducto();
                  if (col==4) return bean.getNombreMpUtilizacion();
                  return "";
             }
             public String getColumnName(int column) 
             {
                  return colNames[column];
             }
             // Takes the class from the value in row 0, so the two quantity columns report Double
             // and JTable uses its numeric renderer and editor for them.
             public Class getColumnClass(int c) 
             {
                  return getValueAt(0, c).getClass();
             }
             // Only column 1, the quantity to return, can be edited. Origin quantity, code,
             // description and utilization stay read-only.
             public boolean isCellEditable(int row, int col)
             {
                  if (col==1) return true;
                  else return false;
             }
             // Converts through toString and parseDouble, so it takes either a Double from the
             // numeric editor or numeric text. Other text throws NumberFormatException. It fires a
             // single-cell update so only that cell is repainted.
             public void setValueAt(Object aValue, int row, int column) 
             {
                  beanDatos bean = columns.get(row);
                  bean.setCantidadGuardar(Double.parseDouble(aValue.toString()));
                  fireTableCellUpdated(row, column);
             }
        };
    private int ContKeys  = 0;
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
     * Cleared after a successful save.
     */
    private boolean bandEditar = false;
    private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
    
    /**
     * Date picker whose text is in yyyy/MM/dd form. The same text goes into FECHA_OPERACION and
     * FECHA_CONTABLE on save.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("Si");
    private JTextField mostrarPrecio4 = new JTextField("Si");
    private JTextField mostrarPrecio5 = new JTextField("Si");

    /**
     * After LoadTable it holds the correlativo of the last row read, in description order. That
     * row may not have the highest correlativo.
     */
    private int cantidadItems =0 ;

    /**
     * Builds and places every component. Of the action buttons it keeps only jButton6 (save)
     * visible; the add, delete, new, load-requisition, print and deliveries buttons are hidden,
     * and jPanel2 with the product entry fields is hidden further down.
     */
    private void jbInit() throws Exception
    {
        jButton3.setVisible(false);
        jButton4.setVisible(false);
        jButton8.setVisible(false);
        jButton10.setVisible(false);
        
        jButton7.setVisible(false);
        jButton9.setVisible(false);
        
        // A null layout means every component needs the explicit setBounds given here, and the
        // sizes do not follow window resizing.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(792, 555));
        this.setTitle("Devolución de Productos");
        jPanel1.setBounds(new Rectangle(5, 5, 770, 85));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jLabel1.setText("Bodega Destino:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha:");
        jLabel3.setText("No.Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noDocumento.setEditable(false);
        jScrollPane1.setBounds(new Rectangle(5, 95, 770, 250));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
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
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });

        
        
          jScrollPane2.getViewport().add(comentarios, null);
        
          jTabbedPane1.addTab("Comentarios",jScrollPane2);
        
          getContentPane().add(jTabbedPane1, null);
          getContentPane().add(jLabel5, null);
        // The table is added to its scroll pane before LoadTable sets the model, so the grid shows
        // the default empty model until data is loaded.
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel2, null);
        // Lote and Existencias are given the same constraints, so they overlap inside jPanel2.
        jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));
        jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
        jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
        jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));
        jPanel2.add(jLabel16, new XYConstraints(540, 10, 70, 15));
        jPanel2.add(Descuento, new XYConstraints(210, 30,40, 20));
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
        jPanel1.add(transporte, new XYConstraints(303, 53, 220, 20));
        jPanel1.add(jLabel10, new XYConstraints(198, 58, 135, 15));
        jPanel1.add(numMarchamos, new XYConstraints(113, 53, 80, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 58, 100, 15));
        jPanel1.add(noRequisicionInterna, new XYConstraints(633, 53, 100, 20));
        jPanel1.add(jLabel6, new XYConstraints(543, 58, 90, 15));
        jPanel1.add(nombreSucursalOrigen, new XYConstraints(113, 3, 410, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(nombreSucursalRecibe, new XYConstraints(113, 28, 410, 20));
        jPanel1.add(noDocumento, new XYConstraints(633, 28, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(543, 33, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 33, 100, 15));
        jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton8, null);
        getContentPane().add(jButton9, null);
        getContentPane().add(jButton7, null);
        getContentPane().add(jButton10, null);
        getContentPane().add(jButton6, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton3, null);
        CodigoProducto.setVisible(false);
        // The row selection model is taken here so the listener added below follows single-row
        // choices in the grid.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        
                Fecha.setLabelPreferedSize(new Dimension(0,0));
        Fecha.setTextFieldEditable(false);
        
        Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }
        });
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
        jButton3.setToolTipText("Agregar Producto a Factura");
        jButton3.setIcon(Add);
        jButton4.setText("Eliminar");
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new java.awt.event.ActionListener()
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
        jButton6.setIcon(Save);
        jButton8.addActionListener(new java.awt.event.ActionListener()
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
        rowSM.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) 
                {
                    System.out.println("No rows are selected.");
               } else 
                {
                    TableModel model1 = jTable1.getModel();
                    // Uses the lowest selected index when several rows are selected.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model1.getValueAt(selectedRow ,0); 
                    ProductoEliminar = data.toString();
                }
            }
        });
        jLabel10.setText("Transporte Asig.:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        transporte.setEditable(false);
        jLabel7.setText("No. Marchamos:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numMarchamos.setEditable(false);
        jTabbedPane1.setBounds(new Rectangle(5, 345, 770, 95));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
          jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        noRequisicionInterna.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noRequisicionInterna.setEditable(false);
        jLabel6.setText("No. Requision:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setBounds(new Rectangle(75, 445, 700, 65));
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton10.setText("Guardar");
        jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton10.setMargin(new Insets(2, 2, 2, 2));
        jButton10.setToolTipText("Cargar requisicion interna");
        jButton10.setIcon(Save);
        jButton10.setText(Gt.underlineString("Cargar<br>Requis.",1));
        jButton10.setMnemonic('C');
        jButton10.setBounds(new Rectangle(285, 445, 65, 65));
        jLabel4.setText("Sucursal Origen:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursalOrigen.setEditable(false);
          nombreSucursalOrigen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setText(Gt.underlineString("Imprimir",1));
        jButton7.setMnemonic('V');
        jButton7.setIcon(despachos);
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(355, 445, 65, 65));
        jButton7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton7_actionPerformed(e);
            }
        });
        jButton9.setText(Gt.underlineString("Entregas<br>Produc.",1));
        jButton9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setEnabled(false);
        jButton9.setMnemonic('E');
        jButton9.setBounds(new Rectangle(425, 445, 65, 65));
        jButton9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton9_actionPerformed(e);
            }
        });
        nombreSucursalRecibe.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Dispatcher registered with the global KeyboardFocusManager, so it sees key events from
        // every window of the application, not only this one. Returning false lets each event
        // continue to its normal target; the only effect is refreshing valor.
        final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                int Tecla = e.getKeyCode();
                if (System.currentTimeMillis()-valor > 500)
                {
                }
                valor = System.currentTimeMillis();
                return false;
            }
        };
        (KeyboardFocusManager.getCurrentKeyboardFocusManager()).addKeyEventDispatcher(keyDispatcher);
        this.addWindowListener(new WindowAdapter()
        {
            // Closing only hides the window (a new one opens each time): released there too.
            public void windowClosing(WindowEvent e)
            {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
            }
            public void windowClosed(WindowEvent e)
            {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
            }
        });
                // Gravado offers only these two values; it sits in jPanel2, which is hidden next.
                Gravado.addItem("Si");
                Gravado.addItem("No");
                
                jPanel2.setVisible(false);
                
        // jButton8 and jButton6 get the same bounds at the left of the button row. Only jButton6
        // is visible, so they do not show on top of each other.
        jButton8.setText(Gt.underlineString("Nueva<br>Orden",1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 445, 65, 65));
        jButton3.setText(Gt.underlineString("Agregar<br>Produc.",1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(75, 445, 65, 65));
        jButton4.setText(Gt.underlineString("Borrar<br>Produc.",1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(145, 445, 65, 65));
        jButton6.setText(Gt.underlineString("Guardar<br>Orden",1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(5, 445, 65, 65));
        
        // The initial date comes from the database through GeneralTools rather than the local
        // clock.
        Fecha.setText(Gt.ObtenerFecha(0,conn));
          comentarios.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
          comentarios.setLineWrap(true);
          comentarios.setWrapStyleWord(true);
    }

 /**
  * Reloads columns from the detail lines of idOrdenOrigen and reinstalls dataModel. Every row
  * starts with a return quantity of 0, so a fresh load never carries typed quantities over.
  */
 public void LoadTable()
    {
        try
        {
            columns.clear();
            try
            { 
                // precio_compra is the sum of the average price and its retaceo, and it becomes
                // the bean's cost. The join with pro_materia_prima_utilizacion keeps only lines
                // that have a utilization row, and its name fills the fifth column.
                String sql = " select false as incluir,a.estado_item,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento, a.precio_venta," +
                             "(a.precio_promedio + a.precio_promedio_retaceo) as precio_compra, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, "+
                             " a.iva,a.id_producto_familia, a.id_producto,a.id_sucursal,a.id_mp_utilizacion,b.NOMBRE_MP_UTILIZACION,a.FECHA_VENCIMIENTO,a.LOTE "+
                             " from far_operaciones_detalle a , pro_materia_prima_utilizacion b \n WHERE a.id_mp_utilizacion = b.id_mp_utilizacion ";

                
                // The database name from LogIn decides the filter. For any database other than
                // lafar (compared ignoring case), only utilizations with OTROS_COSTOS = 'M' are
                // listed.
                if (!LogIn.getBaseDatos().equalsIgnoreCase("lafar"))
                    sql += " AND b.OTROS_COSTOS = 'M' ";
                
      
                 // The order id is bound as a parameter. Rows come sorted by description and then
                 // correlativo, which is the order shown in the grid.
                 sql+=" and a.id_operacion= ?  order by a.descripcion,a.correlativo asc";
                 
                System.out.println(sql);
                
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOrdenOrigen);
                ResultSet rs = stmt.executeQuery();
                double presentacion = 0;
                // Reset before the loop so an empty result leaves it at 0.
                cantidadItems = 0;
                while (rs.next())
                {
                    beanDatos bean = new beanDatos();
                    cantidadItems = rs.getInt("correlativo");
                    // Lines marked 'E' are left out; guardarSplit sets that mark when a line is
                    // returned in full, so such lines never reappear for another return.
                    if (!rs.getString("estado_item").equals("E")) {
                        bean.setCantidadOrigen(rs.getDouble("unidades_vendidas"));
                        // The return quantity starts at zero; guardarSplit skips every row still
                        // at zero.
                        bean.setCantidadGuardar(0.0);
                        bean.setCosto(rs.getDouble("precio_compra"));
                        bean.setNombreProducto(rs.getString("descripcion"));
                        bean.setIdTransaccion(rs.getString("id_transaccion"));
                        bean.setIdProducto(rs.getString("id_producto"));
                        bean.setIdSucursal(rs.getString("id_sucursal"));
                        bean.setIdMpUtilizacion(rs.getInt("ID_MP_UTILIZACION"));
                        bean.setNombreMpUtilizacion(rs.getString("NOMBRE_MP_UTILIZACION"));
                        bean.setLote(rs.getString("LOTE"));
                        bean.setFechaVence(rs.getString("FECHA_VENCIMIENTO"));
                        bean.setNumReferencia("");
                        
                        columns.add(bean);
                    }
                }
                rs.close();
                stmt.close();
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            // setModel rebuilds the table columns from the model, which is why the widths and row
            // height are set again after every call.
            jTable1.setModel(dataModel);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
            jTable1.setRowHeight(20);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

   

    /**
     * Clears the entry fields, the comments and the Lote choices. It leaves columns and the
     * destination choice alone; the new-order handler resets those itself.
     */
    private void LimpiarCampos()
    {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
          comentarios.setText("");
        Lote.removeAllItems();
   
    }

    /**
     * Only clears the grid selection; no row is removed from columns.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        jTable1.clearSelection();
   }



    /**
     * Saves the return as one database transaction. Each step that reaches a commit is undone by
     * ROLLBACK in the catch if any later step throws, and the checks before START_TRANSACTION
     * return without touching the database.
     */
    private void guardarSplit()
    {
          CallableStatement cs = null;
          // Stops an edit still open in the grid so the last typed quantity reaches its bean
          // through setValueAt before columns is read.
          if (jTable1.getCellEditor()!=null)
                    jTable1.getCellEditor().stopCellEditing();
          
          if (Fecha.getText().length() == 0)
          {
               Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
               return;
          }
          // Stops when GeneralTools reports the chosen date as blocked. Any message shown in that
          // case comes from that call.
          if (Gt.esFechaBloqueada(conn, Fecha.getText()))
               return;
          
          // Index 0 is the placeholder item and -1 means nothing is selected, so both stop the
          // save.
          if (nombreSucursalRecibe.getSelectedIndex() <= 0)
          {
               Ap.GetMessage("Debe de Seleccionar la Bodega destino.", 3, "Mensaje");
               return;
          }
          String sql = "";
          try
          {
               GeneralTools.START_TRANSACTION();
               Statement stmt = conn.createStatement();
               String noOrden = noDocumento.getText();
               
               // Inserts the new header as type 402 with the server's current date for the session
               // branch and returns its id. The UPDATE below then overwrites the dates with the
               // one picked in the form.
               idOperacion = Gt.insertarEncabezadoOperaciones(conn, "402", Gt.ObtenerFecha(0, conn), FrameMain.IdSucursal);
               
               // Takes the next document number after the header row exists, within the same
               // transaction.
               noOrden = LoadMaxFactura();
               
               // Dates, destination id, document number, time, user, IVA and header id are joined
               // into the text. The six ? markers are bound below in the order they appear: origin
               // order, comments, product id, product name, units and client name.
               sql = "UPDATE far_operaciones SET " + 
                 "FECHA_OPERACION = '" + Fecha.getText() + "', " + 
                 "FECHA_CONTABLE = '" + Fecha.getText() + "', " + 
                 "ID_SUCURSAL_RECIBE = " + idSucursalRecibe.elementAt(nombreSucursalRecibe.getSelectedIndex()) + ", " + 
                 "ID_CLIENTE= 0," + 
                 "ID_OPERACION_PRODUCCION = ?," + 
                 "DIAS_CREDITO = 0," + 
                 "FECHA_ENTREGA = '' ," + 
                 "COMENTARIOS = ?, " + 
                 "NUM_DOCUMENTO = '" + noOrden + "', " + 
                 "hora_operacion= '" + GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim() + "', " + 
                 "id_vendedor = '" + FrameMain.idUsuario + "', " + 
                 "TOTAL_CON_IVA = 0," + 
                 "RETENCION = 0," + 
                 "ID_FORMA_PAGO = 1, " + 
                 "ID_BANCO= 0," + 
                 "ID_PRODUCTO_PRODUCIR = ?," + 
                 "NOMBRE_COMERCIAL = ?," + 
                 "UNIDADES_PRODUCIR = ?," + 
                 "devolucion_factura = 0," + 
                 "NUMERO_REFERENCIA= ''," + 
                 "TITULAR_REFERENCIA = ''," + 
                 "NOMBRE_CLIENTE = ?," + 
                 "total_gravado = 0," + 
                 "total_exento = 0," + 
                 "iva = " + IVA +"," + 
                 "NO_ORDEN_COMPRA = '0'," + 
                 "ID_CIERRE_CAJA = 0," + 
                 "FECHA_CREACION = CURRENT_TIMESTAMP " +
                 "WHERE ID_OPERACION = " + idOperacion;
               
               System.out.println(sql);
               // Free text values are bound as parameters
               PreparedStatement ps = conn.prepareStatement(sql);
               // Links the new header to the origin production order through
               // ID_OPERACION_PRODUCCION.
               ps.setString(1, idOrdenOrigen);
               ps.setString(2, comentarios.getText());
               ps.setString(3, idProducto);
               ps.setString(4, nombreProducto);
               ps.setString(5, unidadesProd);
               // The client name records the chosen destination, prefixed with DESTINO - .
               ps.setString(6, "DESTINO - " + nombreSucursalRecibe.getSelectedItem());
               ps.executeUpdate();
               ps.close();
               beanFarOperacionesDetalle beanDet = new beanFarOperacionesDetalle();
               
               int cont = 0;
               
               // Each bean with a positive return quantity changes one origin line and adds one
               // detail line to the new operation. Beans left at 0 are skipped entirely.
               for (beanDatos bean : columns) {
                    
                    if (bean.getCantidadGuardar() > 0) {
                         // Worked case: origin 10, return 4 sets unidades_vendidas to 6 on the
                         // origin line. Origin 10, return 10 leaves the units as they are and
                         // marks the line 'E', so LoadTable hides it afterwards.
                         if ((bean.getCantidadOrigen() - bean.getCantidadGuardar()) == 0)
                              sql = "update far_operaciones_detalle set estado_item = 'E' where id_transaccion = " + bean.getIdTransaccion();
                         else
                              sql = "update far_operaciones_detalle set unidades_vendidas = (" + (bean.getCantidadOrigen() - bean.getCantidadGuardar()) + ") where id_transaccion = " + bean.getIdTransaccion();
                         stmt.executeUpdate(sql);
                              
                         double costoCompra = bean.getCosto();

                         // A single beanDet is reused for every line. Every field it carries is
                         // set again on each pass, so nothing from the previous line leaks into
                         // the next insert.
                         beanDet.setIdOperacion(Long.parseLong(idOperacion));
                         beanDet.setIdProducto(bean.getIdProducto());
                         beanDet.setDescripcion(bean.getNombreProducto());
                         // Units received is passed as text and units used as the number, both
                         // equal to the returned quantity.
                         beanDet.setUnidadesRecibidas("" + bean.getCantidadGuardar());

                         beanDet.setUnidadesUtilizadas(bean.getCantidadGuardar());
                         beanDet.setPrecioVentaOrigen(bean.getCosto());

                         // Purchase price is the line cost with tax added from GeneralTools' rate.
                         // For example, a cost of 2.00 and a rate of 0.13 give 2.26, stored as
                         // text.
                         beanDet.setPrecioCompra("" + (costoCompra * (1 + Gt.IVA)));

                         beanDet.setDescuento(0.0);
                         beanDet.setPrecioVenta(0.0);
                         beanDet.setExenta(0.0);
                         beanDet.setGravada(0.0);
                         beanDet.setIdSucursal(bean.getIdSucursal());
                         // The detail line's iva is set to a fixed 0.13, separate from the IVA
                         // field written into the header.
                         beanDet.setIva(0.13);
                         // Contador counts 0, 1, 2 over the lines actually inserted, not over all
                         // rows in the grid.
                         beanDet.setContador(cont++);
                         
                         beanDet.setIdMpUtilizion(bean.idMpUtilizacion);
                         
                         beanDet.setLote(bean.getLote());
                         beanDet.setFechaVencimiento(bean.getFechaVence());
                         beanDet.setNumRef(bean.numReferencia);

                         Gt.insertarDetalleFactura(conn, beanDet);
                    }
               }
               
               // The stored procedure runs on the new operation first and then, below, on the
               // origin order whose lines were just reduced or closed.
               cs = conn.prepareCall("{call ENVIOS_GUARDAR_ITEMS(?)}");
               cs.setString(1, idOperacion);
               cs.execute();
               cs.close();
               
               // La orden de origen tambien se procesa
               cs = conn.prepareCall("{call ENVIOS_GUARDAR_ITEMS(?)}");
               cs.setString(1, idOrdenOrigen);
               cs.execute();
               cs.close();
               
               noDocumento.setText(noOrden);
               
               stmt.close();
               // Costs are recalculated for the new operation and the origin's unit production
               // cost is computed before the commit, so those updates are part of the same
               // transaction.
               Gt.recalcularCostos(conn, idOperacion, true);
               Gt.obtenerCostoUnitarioProduccion(conn, idOrdenOrigen);
               GeneralTools.COMMIT();
               // After the commit the form is locked against a second save: save, add, delete and
               // lookup are disabled, and print and deliveries are enabled.
               BandCierre = false;
               bandEditar = false;
               jButton6.setEnabled(false);
               jButton3.setEnabled(false);
               jButton4.setEnabled(false);
               jButton2.setEnabled(false);
               jButton7.setEnabled(true);
               jButton9.setEnabled(true);
               jButton10.setEnabled(false);
               
               // The unit cost is computed again after the commit and handed to the parent inside
               // a new JTextField, which is the type setCostoUnitario takes.
               JTextField costo = new JTextField();
               costo.setText("" + Gt.obtenerCostoUnitarioProduccion(conn, idOrdenOrigen));
               
               parentOrdenes.setCostoUnitario(costo);
               
               // The parent's material grid is reloaded and its return list is cleared before
               // being refilled for the same origin order, so the parent shows the reduced
               // quantities.
               parentOrdenes.LoadTable(parentOrdenes.columnsMateriaPrima);
               parentOrdenes.columnsMateriaPrimaD.clear();
               parentOrdenes.LoadTableDevolucion(parentOrdenes.columnsMateriaPrimaD, idOrdenOrigen);
              // The window closes only on success. On failure it stays open with the typed
              // quantities still in place.
              dispose();
          }
          catch (Exception e)
          {
               // Undoes the header insert, the line updates and the detail inserts; the error text
               // is shown to the user and printed.
               GeneralTools.ROLLBACK();
               Ap.getMensajeError(e.toString());
               System.out.println(e);
          }
    }
    
    private void jButton6_actionPerformed(ActionEvent e)
    {
        guardarSplit();
    }

    /**
     * Next document number for type 402 in the session branch: the highest NUM_DOCUMENTO read as
     * an unsigned integer, plus one. For example, existing numbers 7 and 12 give 13.
     */
    private String LoadMaxFactura()
    {
        try
        {
            String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones where id_sucursal = ? AND ID_TIPO_OPERACION = 402 ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery();
            // An aggregate query returns one row, so the loop runs once.
            while (rs.next())
            {
                MaxId = rs.getString("max");
            }
            // With no earlier documents, MAX gives NULL and the number starts at 1.
            if (MaxId == null) 
            {
                MaxId = "1";
            }
            // A result of 0 is also turned into 1, so the first real number is at least 1.
            if (MaxId.equals("0"))
                MaxId = "1"; 
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch (Exception e)
        {
            System.out.println(e);
            // Any failure returns 0, and guardarSplit then writes 0 as the document number.
            return "0";
        }
    }

    
    /**
     * Fills the destination combo and the parallel id vector with every branch except id 0 and the
     * session branch, after a placeholder at index 0.
     */
    private void loadSucursales()
    {
        try
        {
            String sql = 
                "SELECT " + 
                "A.ID_SUCURSAL, A.NOMBRE_SUCURSAL " + 
                "FROM far_sucursales A " +
                "WHERE A.ID_SUCURSAL NOT IN  (0,?) ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            System.out.println(sql);
            // The empty id and the placeholder text are added together so that index i of the
            // combo always matches element i of idSucursalRecibe.
            idSucursalRecibe.add("");
            nombreSucursalRecibe.addItem("-- Elija una sucursal de envio --");
            String codigo = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
               // Name and id are added in the same step for each row, which keeps the two lists
               // aligned.
               nombreSucursalRecibe.addItem(rs.getString("nombre_sucursal"));
               idSucursalRecibe.add(rs.getString("id_sucursal"));
            }
            rs.close();
            stmt.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Prints the dispatch-order report for idOperacion, which after a save is the new operation,
     * together with the current user id.
     */
    private void jButton7_actionPerformed(ActionEvent e)
    {
        try
        {
            Map map = new HashMap();
            String facturas = "";
            map.put("IdOperacion", idOperacion);
            map.put("idUsuario", FrameMain.idUsuario);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport(ConstantesSistema.getREPORTE_ORDEN_ENVIO(),"Imprimir",map,conn,0,new Vector());
            System.out.println("Paso 5.1");
        }
        
        catch (Exception e1)
        {
            System.out.println(e1);
        }
    }

    /**
     * Resets the form for another return of the same origin order: clears the fields and the
     * destination choice, restores the buttons disabled by a save and reloads the lines, which now
     * reflect any earlier save.
     */
    private void jButton8_actionPerformed(ActionEvent e)
    {
        LimpiarCampos();
        columns.clear();
        idCliente.setText("");
        noDocumento.setText("");
        Fecha.setText(Gt.ObtenerFecha(0,conn));
        nombreSucursalRecibe.setSelectedIndex(0);
        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");
        BandCierre = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        jButton9.setEnabled(false);
        jButton10.setEnabled(true);
        // LoadTable reads idOrdenOrigen again, so lines returned in full by the last save no
        // longer appear.
        LoadTable();
        esNuevo = true;
    }

    private void this_windowClosing(WindowEvent e)
    {
    }
    
    /**
     * Checks permission for options 88 and 89 and shows the denial message when refused. Nothing
     * else happens when access is granted.
     */
    private void jButton9_actionPerformed(ActionEvent e)
    {
        SeguridadClase s = new SeguridadClase();
            if (!s.ValidarOpcion("88,89",Usuario,conn,true,false))
            {
                Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1, "");
            }
    }

    private void jButton3_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Reads the origin order's header, moves its id, destination, date, number and IVA into the
     * form, then loads its lines.
     */
    private void LoadDatosGeneral()
    {
        try
        {
            String sql = " select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva,  a.comentarios " +
                " from far_operaciones a  where a.id_operacion= ?";
          
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOrdenOrigen);
            ResultSet rs = stmt.executeQuery();
            // The query is by primary id, so at most one row is expected; with several rows the
            // last one wins.
            while (rs.next())
            {
                idOperacion = rs.getString("id_operacion");
                // Finds the destination by position in the parallel id vector. An id not in the
                // list, including the session branch or a null, gives -1 and leaves the combo with
                // no selection.
                nombreSucursalRecibe.setSelectedIndex(idSucursalRecibe.indexOf(rs.getString("id_sucursal_recibe")));
                Fecha.setText(rs.getString("fecha_operacion"));
                noDocumento.setText(rs.getString("num_documento"));
                // Header IVA replaces the rate from GeneralTools and is later written into the new
                // header on save.
                IVA = rs.getDouble("iva");
            }
            rs.close();
            stmt.close();
            LoadTable();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
    
    /**
     * Copies every line of an internal requisition into the current operation, keeping product,
     * lot, prices, tax and dates but setting units to 0. It uses the current idOperacion and
     * session branch, so idOperacion must already hold the target operation when it is called.
     * Errors are only printed.
     */
    private void InsertarRequisicionInterna(String idRequisicion) {
        String sql = 
            "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA," + 
                "descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA," + 
                          "iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN)" +
                " SELECT " + 
                idOperacion + " AS ID_OPERACION," + 
                IdSucursal + ",id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA," + 
                    "descuento, 0 AS unidades_VENDIDAS,exenta,gravada,'" + FrameMain.idUsuario + "'," +
                    "fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA," + 
                          "iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN " +
                "FROM far_obvevex_internas_detalle " + 
                "WHERE ID_OPERACION = " + idRequisicion;
        
        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * One grid row. It joins what LoadTable reads from an origin line with the quantity the user
     * chooses to return. The numeric fields use boxed types, so a field never set stays null.
     */
    private class beanDatos {
        
        private String idTransaccion;
        /**
         * Units on the origin line when loaded. guardarSplit subtracts the return quantity from it
         * to decide between reducing and closing that line.
         */
        private Double cantidadOrigen;
        /**
         * Quantity to return, typed in grid column 1. Starts at 0 and must be above 0 for the row
         * to be saved.
         */
        private Double cantidadGuardar;
        private String idProducto;
        private String nombreProducto;
        private String idSucursal;
        /**
         * Average price plus retaceo from the origin line. It becomes the detail line's origin
         * sale price and, with tax added, its purchase price.
         */
        private Double costo;
        /**
         * Utilization id from the origin line, copied as it is onto the new detail line.
         */
        private Integer idMpUtilizacion;
        private String nombreMpUtilizacion;
        
        private String lote;
        /**
         * Always set to an empty string by LoadTable and passed as the reference number of each
         * new detail line.
         */
        private String numReferencia;
        
        private String fechaVence;

        public void setNumReferencia(String numReferencia) {
            this.numReferencia = numReferencia;
        }

        public String getNumReferencia() {
            return numReferencia;
        }

        public void setCosto(Double costo) {
            this.costo = costo;
        }

        public Double getCosto() {
            return costo;
        }

        public String getIdTransaccion() {
            return idTransaccion;
        }

        public void setIdTransaccion(String idTransaccion) {
            this.idTransaccion = idTransaccion;
        }

        public Double getCantidadOrigen() {
            return cantidadOrigen;
        }

        public void setCantidadOrigen(Double cantidadOrigen) {
            this.cantidadOrigen = cantidadOrigen;
        }

        public Double getCantidadGuardar() {
            return cantidadGuardar;
        }

        public void setCantidadGuardar(Double cantidadGuardar) {
            this.cantidadGuardar = cantidadGuardar;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getNombreProducto() {
            return nombreProducto;
        }

        public void setNombreProducto(String nombreProducto) {
            this.nombreProducto = nombreProducto;
        }

        public String getIdSucursal() {
            return idSucursal;
        }

        public void setIdSucursal(String idSucursal) {
            this.idSucursal = idSucursal;
        }

        public void setIdMpUtilizacion(Integer idMpUtilizacion) {
            this.idMpUtilizacion = idMpUtilizacion;
        }

        public Integer getIdMpUtilizacion() {
            return idMpUtilizacion;
        }

        public void setNombreMpUtilizacion(String nombreMpUtilizacion) {
            this.nombreMpUtilizacion = nombreMpUtilizacion;
        }

        public String getNombreMpUtilizacion() {
            return nombreMpUtilizacion;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getLote() {
            return lote;
        }

        public void setFechaVence(String fechaVence) {
            this.fechaVence = fechaVence;
        }

        public String getFechaVence() {
            return fechaVence;
        }
    }
}
