/*
 * Builds, edits and saves a product adjustment document for one branch. Rows are held as
 * beanCompra objects in the shared `columns` list and shown through an anonymous table model.
 * LoadTable recomputes the exempt, taxed, VAT and grand totals after every change. When opened for
 * editing, the constructor loads the header and detail rows for idOperacion first. New rows come
 * from the ListaProductosCompra dialog or the import window, and rows are removed by table
 * selection. CierreFactura writes the header and every detail row in one GeneralTools transaction,
 * recalculates costs, then locks editing and enables printing until "Nueva" resets the window.
 */
package BelleVio;

import Compras.beanCompra;

import Farmacias.FrameMain;

import Listas.ListaProductosCompra;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.Seguridad_2;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
import javax.swing.ScrollPaneConstants;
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

public class ajusteIngresoProductos extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Branch id. It is concatenated straight into the header insert and the document-number query,
     * and passed on to the product dialogs.
     */
    private String IdSucursal = "";
    /**
     * Connection supplied by the caller and used for every query, the transaction and the report.
     * This window never closes it.
     */
    private Connection conn = null;
    /**
     * Supplier id read from the loaded header and passed to ListaProductosCompra. It is not placed
     * on any panel, so it works only as a value holder.
     */
    private JTextField IdProveedor = new JTextField();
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
    private Vector VectorProductos = new Vector();
    private ButtonGroup jcProductos = new ButtonGroup();
    private ButtonGroup jcFactura = new ButtonGroup();
    private Vector FacturaProductosV = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    
    /**
     * Receives the text of column 0 (the quantity) of the selected row from the selection
     * listener.
     */
    private String ProductoEliminar = "";
    /**
     * Operation id. It comes from the constructor when editing, or from LoadMaxId on the first
     * save of a new document. It is concatenated into every header and detail statement and passed
     * to the report.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * Unsaved-changes flag read by this_windowClosing. LoadTable sets it whenever the table has
     * rows, and "Nueva" also sets it. It is cleared only after a successful commit, so only then
     * does closing skip the prompt and refresh the parent list.
     */
    private boolean BandCierre = false;
    private long valor = System.currentTimeMillis();
    private long valorAnt = 0;
    private JTextField Contacto = new JTextField();
    private JTextField Telefono = new JTextField();
    private JTextField IdTipoProducto = new JTextField();
    /**
     * Expiry and operation date pickers, both showing yyyy/MM/dd text. Fecha's text is written
     * unchanged into the SQL date column and checked by esFechaBloqueada.
     */
    private JPanelDatePicker Vencimiento = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    String NombreSucursal = "";
    private Seguridad_2 s = new Seguridad_2();

    /**
     * Icons are resolved from classpath resources relative to this class's package while the frame
     * is constructed.
     */
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    Icon cargarExcel = new ImageIcon(getClass().getResource("Imagenes/excel.png"));
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    Icon comprasrecepcion
        = new ImageIcon(getClass().getResource("Imagenes/note_add.png"));

    private JTextField Encontrado = new JTextField();
    private JTextField proveedorGranContribuyente = new JTextField();
    /**
     * Bank id and payment reference fields are not displayed. They only carry header values
     * between LoadDatosGeneral and the UPDATE in CierreFactura, and "Nueva" resets them.
     */
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * True only while the constructor loads an existing document.
     */
    private boolean inicio = false;
    /**
     * VAT rate as a fraction. It starts as Gt.IVA and is replaced by the header's iva column when
     * editing. LoadTable multiplies taxed sales by it, and the header insert stores it.
     */
    private double IVA = 0.0;
    /**
     * Administrator window whose LoadTable is called when this frame closes after a save. It may
     * be null.
     */
    private ajusteIngresoProductosAdministrador parent;
    /**
     * Operation type id written to the new header and used to number documents per branch and type
     * in LoadMaxFactura.
     */
    private String idTipoOperacion;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabel1 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JLabel jLabel5 = new JLabel();


    /**
     * Stores the context, builds the UI, and for an existing document loads it before the frame is
     * centred. Any exception is only printed, so a partly built frame can still be shown.
     */
    public ajusteIngresoProductos(ajusteIngresoProductosAdministrador parent,Connection conn,String IdSucursal,String Usuario,String NombreSucursal,boolean bandEditar,String idOperacion,String idTipoOperacion) {
        try {
            this.idTipoOperacion=idTipoOperacion;
            this.parent = parent;
            this.IdSucursal = IdSucursal;
            this.IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.bandEditar = bandEditar;
            this.idOperacion = idOperacion;
            this.conn = conn;
            this.NombreSucursal = NombreSucursal;

            jbInit();
            setResizable(false);
            
            // The header is loaded before the detail because LoadDatosDetalle ends by calling
            // LoadTable, which needs the document's own IVA rate that LoadDatosGeneral sets.
            if (bandEditar) {
                inicio = true;
                LoadDatosGeneral();
                LoadDatosDetalle();
                inicio = false;
            }
            Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);
            jLabel1.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }


    /*
     * Model de La Tabla
    */

    ArrayList<beanCompra> columns = new ArrayList();
    /**
     * Exposes `columns` as 15 columns read directly from each bean. Nothing is copied, so anything
     * that appends to or removes from `columns` shows after the next LoadTable or table event.
     * Columns 8 to 14 carry ids and tax data for saving rather than for editing.
     */
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 15; }
            public int getRowCount() { return columns.size();}
            public Object getValueAt(int row, int col) {
                beanCompra bean = columns.get(row);
                switch(col)
                {
                  case 0: return bean.getUnidades();  
                  case 1: return bean.getDescripcion();  
                  case 2: return bean.getDescuento();  
                  case 3: return bean.getPrecioCompraSinImpuestos();  
                  case 4: return bean.getExenta();  
                  case 5: return bean.getGravada();
                  case 6: return bean.getLote();
                  case 7: return bean.getFechaVencimiento();
                  case 8: return bean.getIdProducto();
                  case 9: return bean.getPresentacion();
                  case 10: return bean.getUnidadesUtilizadas();
                  case 11: return bean.getIdFamilia();
                  case 12: return bean.getIdTransaccion();
                  case 13: return bean.getIva();
                  case 14: return "";
                  default: return new Object();
               }
            }
           public String getColumnName(int column) { 
            switch(column)
            {
              case 0: return "Cant.";  
              case 1: return "Descripcion";
              case 2: return "Dcto.";
              case 3: return "P.Unt.";
              case 4: return "Exenta";
              case 5: return "Gravada";
              case 6: return "Lote";
              case 7: return "Vence";
              case 8: return "Codigo";
              case 9: return "Presentacion";
              case 10: return "unidadesUti";
              case 11: return "Familia";
              case 12: return "Transaccion";
              case 13: return "Iva";
              case 14: return "";
              default: return "";
              }
           }
        public Class getColumnClass(int c) {
            switch (c)
            {
                case 0: return Double.class;
                case 1: return String.class;
                case 2: return Double.class;
                case 3: return Double.class;
                case 4: return Double.class;
                case 5: return Double.class;
                case 6: return String.class;
                case 7: return String.class;
                case 8: return String.class;
                case 9: return Double.class;
                case 10: return Double.class;
                case 11: return String.class;
                case 12: return String.class;
                case 13: return Double.class;
                case 14: return String.class;
                default:return Object.class;
            }
        }
        // Only quantity (0), discount (2), unit price (3), lot (6) and expiry (7) can be edited.
        // The exempt and taxed amounts are derived.
        public boolean isCellEditable(int row, int col) { if (col !=0 && col!=3 && col!=2 && col!=6 && col!=7) return false; else return true;}
        public void setValueAt(Object aValue, int row, int column) {
            // Numeric columns must pass Gt.IsCurrency after commas are removed, while text columns
            // are accepted as typed. Rejected input leaves the bean unchanged and shows a message
            // instead.
            if ((column !=0 && column!=2 && column!=3 && column != 4 && column!=5) || Gt.IsCurrency(aValue.toString().replaceAll(",",""))) {
                beanCompra bean = columns.get(row);
                switch (column)
                {
                    case 0:bean.setUnidades(Double.parseDouble(aValue.toString()));
                        break;
                    case 2:     bean.setDescuento(Double.parseDouble(aValue.toString()));
                        break;
                    case 3:     bean.setPrecioCompraSinImpuestos(Double.parseDouble(aValue.toString()));
                        break;
                    case 6:     bean.setLote(aValue.toString());
                        break;
                    case 7:     bean.setFechaVencimiento(aValue.toString());
                        break;
                    default:break;
                }

                // Recomputes the line amount as units times net price less the discount
                // percentage. For example, 3 units at 10.00 with 5 percent discount gives 30 - 1.5
                // = 28.5.
                double totalcobrar=(bean.getUnidades()*(bean.getPrecioCompraSinImpuestos()));

                // A row that already has an exempt amount above zero keeps its amount in Exenta.
                // Any other row, including one whose amounts are both zero, gets it in Gravada.
                if (columns.get(row).getExenta() > 0){
                    bean.setExenta(totalcobrar - (totalcobrar*(bean.getDescuento()/100)));
                }else{
                    bean.setGravada(totalcobrar - (totalcobrar*(bean.getDescuento()/100)));
                }



                // LoadTable then rebinds the model and refreshes every total, so the footer fields
                // follow each cell edit.
                fireTableCellUpdated(row, column);
                LoadTable();
            } else {
                Ap.GetMessage("El valor ingresado no es valido.",1,"");
            }
        }

    };


    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private int ContKeys = 0;
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField Total = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JTextField Iva = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField SubTotal = new JTextField();
    private JLabel jLabel10 = new JLabel();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    private JTextField Lote = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private JTextField VentasGravadas = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JTextField VentasExentas = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea CantidadLetras = new JTextArea();
    private JTextArea Comentario = new JTextArea();
    private JLabel jLabel19 = new JLabel();
    private JButton jButton8 = new JButton();
    private boolean bandEditar = false;
    private JTextField NumOrden = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton11 = new JButton();
    /**
     * Lays out the window with absolute bounds on a null content-pane layout and XYLayout inside
     * the panels, then wires each listener to its handler method. The manual product-entry panel
     * jPanel2 is built but hidden at the end, so rows enter only through the add and import
     * dialogs.
     */
    private void jbInit() throws Exception {
        Costo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                Costo_mouseReleased(e);
            }
        });
        // With a null layout, every component added to the content pane needs explicit setBounds
        // or it is not shown.
        getContentPane().setLayout( null );
        setSize(new Dimension(800, 538));
        setTitle("Ajuste de Ingreso de Productos");
        // The close handler decides per close whether to dispose, based on BandCierre.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 780, 45));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 70, 785, 65));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jPanel3.setLayout(xYLayout2);


        jLabel2.setText("Fecha:");
        Fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jScrollPane1.setBounds(new Rectangle(5,  55, 780, 290));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jLabel8.setText("Producto:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        CodigoBarra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProducto.setEditable(false);
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jLabel9.setText("Costo:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Costo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Costo.setEditable(false);
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Unidades.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Unidades.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Unidades_keyReleased(e);
            }
        });
        jLabel13.setText("Desct.:");
        jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descuento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descuento.setText("0");
        Descuento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Descuento_keyReleased(e);
            }
        });
        // Enter in the discount field does nothing here; focus movement is handled in
        // Descuento_keyReleased.
        Descuento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {

            }
        });
        jButton3.setIcon(Add);
        jButton3.setToolTipText("Agregar Producto a Factura");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton6.setIcon(Save);
        jButton6.setToolTipText("Cierre de Factura");
        jButton7.setIcon(Print);
        jButton7.setToolTipText("Print");
        jScrollPane1.getViewport().add(jTable1, null);
        // Choices for the hidden entry panel's taxed selector.
        Gravado.addItem("Si");
        Gravado.addItem("No");
        jScrollPane2.getViewport();
        jScrollPane2.getViewport();
        jPanel3.add(jLabel17, new XYConstraints(3, 38, 100, 15));
        jPanel3.add(VentasExentas, new XYConstraints(88, 33, 80, 20));
        jPanel3.add(jLabel12, new XYConstraints(3, 13, 100, 15));
        jPanel3.add(VentasGravadas, new XYConstraints(88, 8, 80, 20));
        jPanel3.add(jLabel10, new XYConstraints(3, 88, 85, 15));
        jPanel3.add(SubTotal, new XYConstraints(88, 83, 80, 20));
        jPanel3.add(jLabel7, new XYConstraints(3, 63, 100, 15));
        jPanel3.add(Iva, new XYConstraints(88, 58, 80, 20));
        jPanel3.add(Total, new XYConstraints(88, 108, 80, 20));
        jPanel3.add(jLabel6, new XYConstraints(3, 113, 100, 15));
        getContentPane().add(jLabel1, null);
        jScrollPane2.getViewport().add(Comentario, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(CantidadLetras, null);
        getContentPane().add(jPanel3, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel2, null);
        jPanel2.add(jLabel19, new XYConstraints(250, 35, 40, 15));
        jPanel2.add(jLabel16, new XYConstraints(135, 35, 40, 15));
        jPanel2.add(Lote, new XYConstraints(170, 30, 75, 20));
        jPanel2.add(jLabel111, new XYConstraints(625, 10, 70, 15));
        jPanel2.add(Gravado, new XYConstraints(685, 5, 60, 20));
        jPanel2.add(jCheckBox1, new XYConstraints(520, 35, 235, 15));
        jPanel2.add(Descuento, new XYConstraints(470, 30, 45, 20));
        jPanel2.add(jLabel13, new XYConstraints(425, 35, 70, 15));
        jPanel2.add(Unidades, new XYConstraints(65, 30, 60, 20));
        jPanel2.add(jLabel11, new XYConstraints(5, 35, 65, 15));
        jPanel2.add(Costo, new XYConstraints(520, 5, 90, 20));
        jPanel2.add(jLabel9, new XYConstraints(475, 10, 40, 15));
        jPanel2.add(jButton2, new XYConstraints(445, 5, 20, 20));
        jPanel2.add(NombreProducto, new XYConstraints(150, 5, 295, 20));
        jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 85, 20));
        jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
        jPanel2.add(Vencimiento, new XYConstraints(290, 30, 120, 20));
        jPanel1.add(jLabel5, new XYConstraints(373, 13, 90, 15));
        jPanel1.add(noDocumento, new XYConstraints(468, 8, 110, 20));
        jPanel1.add(jLabel4, new XYConstraints(173, 13, 65, 15));
        jPanel1.add(NumOrden, new XYConstraints(248, 8, 110, 20));
        jPanel1.add(Fecha, new XYConstraints(48, 8, 115, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 40, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton8, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton6, null);
        getContentPane().add(jButton7, null);
        getContentPane().add(jButton11, null);
        CodigoProducto.setVisible(false);
        // The selection model is captured here so the row listener added below can read the
        // selected index.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton11.setIcon(cargarExcel);
        jButton11.setToolTipText("Comp. Ret.");
        jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton11.setMargin(new Insets(2, 2, 2, 2));
        jButton11.setText("c.Ret.");
        NumOrden.setEditable(false);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Orden:");
        NumOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton8.setIcon(comprasrecepcion);
        jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton8.setMargin(new Insets(2, 2, 2, 2));
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setText("Nueva");
        jButton8.setToolTipText("Nueva Factura");
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton8_actionPerformed(e);
            }
        });
        Costo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Costo_keyReleased(e);
            }
        });
        Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Vencimiento.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Fecha.setTextFieldEditable(false);
        Vencimiento.setTextFieldEditable(false);
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Vencimiento.setLabelPreferedSize(new Dimension(0, 0));
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setText("Venc.:");
        Lote.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Lote_keyReleased(e);
            }
        });
        Comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Comentario.setWrapStyleWord(true);
        Comentario.setLineWrap(true);
        // The negative y places this text area above the visible content pane. LoadTable still
        // fills it with the total in words.
        CantidadLetras.setBounds(new Rectangle(0, -55, 100, 14));
        CantidadLetras.setEditable(false);
        CantidadLetras.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        CantidadLetras.setWrapStyleWord(true);
        CantidadLetras.setLineWrap(true);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel17.setText("Exenta:");
        VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
        VentasExentas.setText("0.0");
        VentasExentas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        VentasExentas.setEditable(false);
        jLabel12.setText("Gravada:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        VentasGravadas.setEditable(false);
        VentasGravadas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        VentasGravadas.setText("0.0");
        VentasGravadas.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("Lote:");
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Lote.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Lote.setToolTipText(null);
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setText("Print");
        jButton6.setText("Guardar");
        jButton4.setText("Eliminar");
        jButton3.setText("Agregar");
        jLabel111.setText("Gravado:");
        jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Sub-Total:");
        SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        SubTotal.setText("0.0");
        SubTotal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        SubTotal.setEditable(false);
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("IVA 13%:");
        Iva.setHorizontalAlignment(SwingConstants.RIGHT);
        Iva.setText("0.0");
        Iva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Iva.setEditable(false);
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        CodigoBarra.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                CodigoBarra_keyReleased(e);
            }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Total:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Total.setEditable(false);
        Total.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Total.setText("0.0");
        Total.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel3.setBounds(new Rectangle(600, 350, 185, 150));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout2);
        // Printing starts disabled and is enabled only after CierreFactura saves successfully.
        jButton7.setEnabled(false);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        // Listener de Fila
        rowSM.addListSelectionListener(new ListSelectionListener() {
                 public void valueChanged(ListSelectionEvent e) {
                     if (e.getValueIsAdjusting()) return;
                        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        } else {
                            TableModel model = jTable1.getModel();
                            // With a single model and no sorter, the view index from the selection
                            // model equals the index into `columns`.
                            int selectedRow = lsm.getMinSelectionIndex();
                            Object data = model.getValueAt(selectedRow, 0);
                            ProductoEliminar = data.toString();
                        }
                    }
        });
        noDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("No.Documento:");
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(365, 350, 230, 65));
        jLabel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jTabbedPane1.setBounds(new Rectangle(5, 420, 590, 80));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Binds the model and fills the footer with zeros before any data is loaded.
        LoadTable();
        jPanel2.setVisible(false);
        // Each underlined first letter matches the Alt mnemonic set next to it, so the buttons can
        // be used from the keyboard.
        jButton8.setText(Gt.underlineString("Nueva", 1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 350, 55, 65));
        jButton3.setText(Gt.underlineString("Agregar", 1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(65, 350, 55, 65));
        jButton4.setText(Gt.underlineString("Borrar", 1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(125, 350, 55, 65));
        jButton6.setText(Gt.underlineString("Guardar", 1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(185, 350, 55, 65));
        jButton7.setText(Gt.underlineString("Imprimir", 1));
        jButton7.setMnemonic('I');
        jButton7.setBounds(new Rectangle(245, 350, 55, 65));
        jButton11.setText(Gt.underlineString("Cargar", 1));
        jButton11.setMnemonic('C');
        jButton11.setBounds(new Rectangle(305, 350, 55, 65));
        // Opens the import window, which receives the shared row list.
        jButton11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton11_actionPerformed(e);
            }
        });
    }


    /**
     * Rebinds the table model, which rebuilds the table columns, so widths and renderers are
     * reapplied here on every call. It then sums all rows into the footer fields. Exceptions are
     * only printed and leave the previous totals shown.
     */
    private void LoadTable()
    {
        try
        {
            jTable1.setModel(dataModel);
            // Columns are looked up by their header name, so the names in getColumnName must stay
            // distinct for the columns sized here.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(295);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(45);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(75);
            // Unit price and the exempt and taxed amounts show five decimals, while quantity and
            // discount show two.
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj= jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            double VGrabadas = 0;
            double iva = 0;
            double descuentos = 0;
            double t = 0;
            double d = 0;
            double dG = 0;
            double VExentas = 0;
            double total = 0;

            // Sums taxed and exempt line amounts across every row. An empty list leaves every
            // total at zero.
            for (int i=0; i < columns.size();i++)
            {
                descuentos = descuentos+((columns.get(i).getDescuento()/100) * (columns.get(i).getUnidades() * columns.get(i).getPrecioCompraSinImpuestos()));
                VGrabadas += columns.get(i).getGravada();
                VExentas += columns.get(i).getExenta();
                total = total+columns.get(i).getGravada(); // Total con gravadas, si quieren con exentas es aparte el calculo
            }
            VentasGravadas.setText(GeneralTools.FormatValue("#.##", VGrabadas));
            VentasExentas.setText(GeneralTools.FormatValue("#.##", VExentas));


            // VAT is charged on taxed sales only and rounded to two decimals through FormatValue
            // before it is added. Commas are stripped so the formatted text parses back as a
            // double.
            iva = Double.parseDouble(GeneralTools.FormatValue("#.##", (VGrabadas * IVA)).replaceAll(",", ""));

            // Example: taxed 100, exempt 20 and IVA 0.13 give subtotal 120, VAT 13 and total 133.
            SubTotal.setText(GeneralTools.FormatValue("#.##",VExentas+VGrabadas));
            Iva.setText(GeneralTools.FormatValue("#.##",iva));

            Total.setText(GeneralTools.FormatValue("#.##",(VExentas + VGrabadas + iva)));
            // The total in words is derived from the displayed total text, with any commas removed
            // before conversion.
            CantidadLetras.setText(Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",","")));
            // Any rows at all mark the document as having unsaved content for the close prompt.
            if (dataModel.getRowCount() > 0)
            {
                BandCierre = true;
            }
        }
        catch (Exception e)
        {
            System.out.println(e);  
        }
    }

    /**
     * Loads header fields for idOperacion into the form. The query inner-joins supplier and
     * payment form, so a header without matching rows in those tables returns nothing and the
     * fields keep their defaults. If several rows came back, the last one would win.
     */
    private void LoadDatosGeneral() {
        try {
            // idOperacion is concatenated into the query text.
            String sql = "select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente from far_operaciones a, far_proveedores b, far_formas_pago c where a.id_proveedor = b.id_proveedor and " +
            " a.id_forma_pago = c.id_forma_pago and " +
            " a.id_operacion= " + idOperacion;
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                IdProveedor.setText(rs.getString("id_proveedor"));
                noDocumento.setText(rs.getString("factura_proveedor"));
                // The date text from the database is placed directly into the picker's text.
                Fecha.setText(rs.getString("fecha_operacion"));
                System.out.println(Fecha.getText());
                NumOrden.setText(rs.getString("num_documento"));
                proveedorGranContribuyente.setText(rs.getString("gran_contribuyente"));
                idBanco.setText(rs.getString("id_banco"));
                numReferencia.setText(rs.getString("numero_referencia"));
                titularReferencia.setText(rs.getString("titular_referencia"));
                // Replaces the default rate with the one stored on this document, so totals match
                // how it was saved.
                IVA = rs.getDouble("iva");
                Comentario.setText(rs.getString("COMENTARIOS"));
            }
            rs.close();
            stmt.close();
        }

        catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Replaces `columns` with the document's saved detail rows, ordered by product name. On any
     * failure it shows the error and disables Guardar, so a partly loaded document cannot be saved
     * over the stored one.
     */
    private void LoadDatosDetalle() {

        try {

            String sql ="select a.*,b.nombre_producto,c.nombre_sucursal from far_operaciones_detalle a, far_productos b, far_sucursales c where a.id_producto = b.id_producto and "+
            "  a.id_sucursal = c.id_sucursal and "+
            "  a.id_operacion= "+idOperacion+" ORDER BY b.NOMBRE_PRODUCTO";

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Cleared first so repeated loads do not duplicate rows.
            columns.clear();
            double presentacion = 0;
            while (rs.next()) {
                beanCompra bean = new beanCompra();
                presentacion = rs.getDouble("presentacion");
              bean.setUnidades(rs.getDouble("unidades_ORDENADAS"));  
              bean.setDescripcion(rs.getString("nombre_producto"));  
              bean.setDescuento(rs.getDouble("descuento"));  
              // Stored price and taxed amount include VAT, and are divided back to net here. For
              // example, 11.30 with iva 0.13 becomes 10.00. CierreFactura multiplies by (1 + iva)
              // again when saving.
              bean.setPrecioCompraSinImpuestos(rs.getDouble("precio_compra")/(1+rs.getDouble("iva")));  
              bean.setExenta(rs.getDouble("exenta"));
              bean.setGravada(rs.getDouble("gravada")/(1+rs.getDouble("iva")));
              bean.setLote(rs.getString("lote"));
              bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
              bean.setIdProducto(rs.getString("id_producto"));
              // Presentation is forced to 1.0, matching the constant 1 written by the detail
              // insert.
              bean.setPresentacion(1.0);
              bean.setUnidadesUtilizadas(rs.getDouble("unidades_utilizadas"));
              bean.setIdFamilia(rs.getString("id_producto_familia"));
              bean.setIdTransaccion(rs.getString("id_transaccion"));
              bean.setIva(rs.getDouble("iva"));
              // Each row keeps its own branch id, which the detail insert uses instead of the
              // window's IdSucursal.
              bean.setIdSucursal(rs.getString("id_sucursal"));
              bean.setNombreSucursal(rs.getString("nombre_sucursal"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            
            LoadTable();
        }

        catch (Exception e) {
            System.out.println(e);
            Ap.GetMessage("Error: " + e.toString(),1,"");
            jButton6.setEnabled(false);
        }

    }

    private void CodigiProducto_actionPerformed(ActionEvent e) {
              
    }

    private void jButton2_actionPerformed(ActionEvent e) {
           
    }

    /**
     * Opens the product picker repeatedly while the volverCargar field still reads "Si". The field
     * acts as a mutable flag the dialog can change to stop the loop. The dialog gets the shared
     * `columns` list and table, and totals are recomputed after each pass.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField volverCargar = new JTextField();
        volverCargar.setText("Si");
        while (volverCargar.getText().equals("Si")) {
            ListaProductosCompra a = new ListaProductosCompra(new Frame(), "", true, conn, IdSucursal, columns, jTable1, IdProveedor.getText(),volverCargar,true,true);
            a.setVisible(true);
            System.out.println(volverCargar.getText());
            LoadTable();
        }
    }

    private void Descuent1_keyReleased(KeyEvent e) {            
    }

    /**
     * Clears the hidden entry panel's product fields. The discount field is left untouched.
     */
    private void LimpiarCampos() {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.setText("");
        Vencimiento.setText("");
    }

    /**
     * On Enter, requires units that are non-empty, not the literal text "0", and numeric, before
     * moving to the lot field. Text such as "0.0" is not caught by the zero check.
     */
    private void Unidades_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (Unidades.getText().length() == 0) {
                Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
                return;
            }
            if (Unidades.getText().equals("0")) {
                Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
                return;
            }
            if (!Gt.IsNumber(Unidades.getText())) {
                Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
                return;
            }
            Lote.grabFocus();
        }

    }

    private void Bonificacion_keyReleased(KeyEvent e) {
    }

    private void Descuento_keyReleased(KeyEvent e) {
        // Clearing the discount field resets it to "0" on the next key release, so it never stays
        // empty.
        if (Descuento.getText().length() == 0) {
            Descuento.setText("0");
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            CodigoBarra.grabFocus();
        }
    }

    /**
     * Deletes the selected row and clears the selection so the next delete needs a fresh
     * selection.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        eliminarFila();
        jTable1.clearSelection();
    }

    /**
     * Saves the document. It needs a date that esFechaBloqueada does not reject. A new document
     * first gets its id and number, then the header and all detail rows are written between
     * START_TRANSACTION and COMMIT, followed by the cost recalculation. On success, editing is
     * locked and printing enabled; on any exception, the transaction is rolled back and the error
     * shown.
     */
    private void CierreFactura() {
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha del ajuste.", 4, "Mensaje");
            Fecha.grabFocus();
            return;
        }

        // A date rejected by Gt.esFechaBloqueada stops the save with no message from this method.
        if (Gt.esFechaBloqueada(conn,Fecha.getText())) return;
        
        String sqlEncabezado = "";
        String sqlDetalle = "";
        new Date();
        String Estado = "A";
        // For a new document, the id and document number are fetched before the transaction
        // starts. "0" from LoadMaxId means its query failed and aborts the save.
        if (!bandEditar) {
            idOperacion = LoadMaxId();
            if (idOperacion.equals("0")) {
                Ap.GetMessage("Error al obtener el numero de operacion.",1,"");
                return;
            }
            NumOrden.setText(LoadMaxFactura());
        }
        
        Statement stmt = null;
        PreparedStatement pstmtDetalle = null;
        try {
            GeneralTools.START_TRANSACTION();
            if (!bandEditar) {
                // Text fields have backslashes doubled and single quotes doubled before being
                // concatenated. Numeric footer texts have commas stripped. Client, supplier and
                // credit days are fixed at 0, retention at 0, and payment form at 1.
                sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,total_gravado,total_exento,iva,ID_USUARIO)VALUES(" +
                    IdSucursal + "," + idOperacion + "," + idTipoOperacion +",'" + Fecha.getText() +"'," +
                    "0," + "0,0,'',"+
                    "'" + Comentario.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," +
                    "'" + NumOrden.getText() + "'," +
                    "'" + Estado + "'," +
                    "'" + noDocumento.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," +
                    Total.getText().replaceAll(",","") + "," +
                    "0" + ",1,''," +
                    VentasGravadas.getText().replaceAll(",","") + "," +
                    VentasExentas.getText().replaceAll(",","") + "," + IVA + ",'" + Usuario + "')";
            } else {
                // Editing rewrites only totals, texts, date, status and the supplier document. The
                // id, type, document number and stored IVA rate keep their saved values.
                sqlEncabezado = "UPDATE far_operaciones sET ID_CLIENTE = 0, TOTAL_CON_IVA = " + Total.getText().replaceAll(",", "") + ", RETENCION = 0, COMENTARIOS = '" + Comentario.getText().replace("\\", "\\\\").replaceAll("'", "''") + "', "+
                "numero_referencia = '"+numReferencia.getText().replace("\\", "\\\\").replaceAll("'", "''")+"', "+
                "titular_referencia = '"+titularReferencia.getText().replace("\\", "\\\\").replaceAll("'", "''")+"', "+
                "TOTAL_exento = " + VentasExentas.getText().replaceAll(",","") + ", "+
                "TOTAL_gravado = " + VentasGravadas.getText().replaceAll(",","") + ", "+
                "FECHA_OPERACION ='" + Fecha.getText() + "', "+
                "ESTADO  = '" + Estado + "', "+
                "factura_proveedor = '" + noDocumento.getText().replace("\\", "\\\\").replaceAll("'", "''") + "' "+
                "WHERE ID_OPERACION = " + idOperacion + " ";
                }
            stmt = conn.createStatement();
            System.out.println(sqlEncabezado);
            stmt.executeUpdate(sqlEncabezado);
            // When editing, every existing detail row is deleted and then reinserted from
            // `columns`, so the stored detail ends up matching the table exactly.
            if (bandEditar)
            {
                sqlEncabezado = "delete from far_operaciones_detalle WHERE ID_OPERACION = " + idOperacion + " ";
                stmt.executeUpdate(sqlEncabezado);
            }
            for (int i = 0; i < columns.size(); i++) {
                // Price and taxed amount are multiplied by (1 + iva) to undo the division done at
                // load. For example, 10.00 net at 0.13 is stored as 11.30. Units fill both ordered
                // and received quantities. Product id, lot, user, expiry and description are bound
                // as the five parameters.
                sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA,descuento,UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,IVA,descripcion)values(" +
                       idOperacion + "," +
                        columns.get(i).getIdSucursal() + ",?,?," +
                       (columns.get(i).getPrecioCompraSinImpuestos() * (1 + columns.get(i).getIva())) + "," +
                       0 + "," +
                       columns.get(i).getDescuento() + "," +
                       columns.get(i).getUnidades() + "," +
                       columns.get(i).getUnidades() + ",?,?," +
                       columns.get(i).getExenta() + "," +
                       (columns.get(i).getGravada() * (1 + columns.get(i).getIva())) + "," +
                       1 + "," + 
                       columns.get(i).getUnidadesUtilizadas() + "," + 
                       columns.get(i).getIdFamilia() + "," +
                       columns.get(i).getIva() + ",?" +
                       ")";
                System.out.println(sqlDetalle);
                // A fresh prepared statement is built and closed for each row, because the numeric
                // values are concatenated into the SQL text.
                pstmtDetalle = conn.prepareStatement(sqlDetalle);
                pstmtDetalle.setString(1, columns.get(i).getIdProducto());
                pstmtDetalle.setString(2, columns.get(i).getLote());
                pstmtDetalle.setString(3, Usuario);
                pstmtDetalle.setString(4, columns.get(i).getFechaVencimiento());
                pstmtDetalle.setString(5, columns.get(i).getDescripcion());
                pstmtDetalle.executeUpdate();
                pstmtDetalle.close();
                }
            stmt.close();
            // Costs are recalculated after the detail rows exist and before the commit, so a
            // failure there also rolls back the inserts.
            Gt.recalcularCostos(conn,idOperacion,true);
            BandCierre = true;
            // After saving, the document is treated as new and read-only: add, delete, import and
            // save are disabled and printing is enabled.
            bandEditar = false;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);
            jButton11.setEnabled(false);
            Fecha.setButtonEnabled(false);
            GeneralTools.COMMIT();
            // Cleared only after the commit succeeds, so closing the window now skips the prompt
            // and refreshes the parent.
            BandCierre = false;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Error: " + e.toString(),1,"");
            System.out.println(e);
        } finally {
            // Both statements are closed again here so they are released even when an insert
            // throws midway.
            try { if (pstmtDetalle != null) pstmtDetalle.close(); } catch (Exception e2) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
        }

    }
    

    /**
     * Stops any active cell edit first so a value still being typed reaches the bean and the
     * totals before saving. JTable.getCellEditor returns null when nothing is being edited, and
     * the resulting exception is ignored.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try
        {
            jTable1.getCellEditor().stopCellEditing();
        }
        catch (Exception e1)
        {
            
        }
        CierreFactura();
        
        
    }

    /**
     * Next operation id is the largest id across the whole table plus one. An empty table yields
     * null, mapped to "1". Any exception returns "0", which CierreFactura treats as failure.
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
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
     * Closes at once when BandCierre is set, otherwise only after the user confirms leaving
     * without saving.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (BandCierre) {
            dispose();
        } else if (Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje")) {
            dispose();
        }

    }

    private void this_keyReleased(KeyEvent e) {
        System.out.println("333");
    }

    /**
     * Prints the saved document through PrintForm.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        PrintForm();
       
    }

    /**
     * After confirmation, empties the row list and hidden header values, re-enables editing and
     * disables printing. Setting bandEditar false makes the next save insert a new header with new
     * ids.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, "")) {
           LimpiarCampos();
           columns.clear();
           IdProveedor.setText("");
           idBanco.setText("0");
           numReferencia.setText("");
           titularReferencia.setText("");
           Fecha.setButtonEnabled(true);
           LoadTable();
           // Set so that closing the reset window asks before discarding.
           BandCierre = true;
           jButton6.setEnabled(true);
           jButton3.setEnabled(true);
           jButton4.setEnabled(true);
           jButton2.setEnabled(true);
           jButton7.setEnabled(false);
           jButton11.setEnabled(true);
           bandEditar = false;
        }
    }

    /**
     * Fills the parameters of the "ajustesFaltantes" report from the current form and runs it over
     * `conn`. IdOperacion identifies which saved operation the report reads. Retention is passed
     * as the integer 0, and failures are only printed.
     */
    private void PrintForm() {
        try {
            Map map = new HashMap();
            map.put("NombreSucursal", NombreSucursal);
            map.put("IdOperacion", idOperacion);
            map.put("Comentario", Comentario.getText());
            map.put("TelefonoProveedor", Telefono.getText());
            // The date picker text is converted to its long written form for the report header.
            map.put("FechaTexto", Gt.ConvertirFechaATextoCompleto(Fecha.getText()));
            map.put("Contacto", Contacto.getText());
            map.put("VentasExentas", VentasExentas.getText());
            map.put("VentasGravadas", VentasGravadas.getText());

            map.put("SubTotal", SubTotal.getText());
            map.put("Retencion", 0);
            map.put("Iva", Iva.getText());
            map.put("Total", Total.getText());
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ajustesFaltantes", "Vista", map, conn,0,new Vector());
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }


    private void CodigoBarra_keyReleased(KeyEvent e) {

    }

    /**
     * Enter in the lot field moves focus to the discount field, continuing the keyboard entry
     * order units, lot, discount, barcode.
     */
    private void Lote_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Descuento.grabFocus();
        }
    }

    private void Costo_mouseReleased(MouseEvent e) {
    
    }

    /**
     * Enter moves on to units only when the cost text passes Gt.IsCurrency.
     */
    private void Costo_keyReleased(KeyEvent e) {
        if (Gt.IsCurrency(Costo.getText()) && e.getKeyCode() == KeyEvent.VK_ENTER) {
            Unidades.grabFocus();
        }
    }

    /**
     * Next document number for this branch and operation type. NUM_DOCUMENTO is converted to an
     * unsigned number, so existing numbers "7", "8" and "12" give 13, not a text maximum. When no
     * rows match, IFNULL yields 1. Any exception returns "0".
     */
    private String LoadMaxFactura() {
        try {
            Statement stmt = conn.createStatement();
            // Both ids are concatenated into the query text.
            String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = " + IdSucursal + " and id_tipo_operacion = " + idTipoOperacion; 
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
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
     * JFrame applies the default close operation after window listeners run, so setting it here
     * decides whether this close disposes the frame. With unsaved rows, a refusal keeps the window
     * open. Without them, the frame disposes and the parent list is reloaded.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            if (BandCierre)
            {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4, "Mensaje de Sistema")) {
                    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                } else {
                    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                }
            }
            else
            {
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                try
                {
                    if (parent != null)
                    {
                        // Reloads the administrator's list so a newly saved document appears
                        // there.
                        parent.LoadTable();
                    }
                }
                catch (Exception e1)
                {
                    System.out.println(e1);
                }
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
    
    /**
     * Removes the selected row from `columns`; no selection does nothing. The index comes from the
     * view, which matches the list because no sorter is installed. Totals are then recomputed and
     * the entry fields cleared.
     */
    private void eliminarFila() {
            if (jTable1.getSelectedRow() < 0) {
                return;
            }
            columns.remove(jTable1.getSelectedRow());
            jTable1.clearSelection();
            LoadTable();
            LimpiarCampos();
    }

    /**
     * Passes the shared row list to the import window, which can append to it. Totals are
     * recomputed as soon as setVisible returns.
     */
    private void jButton11_actionPerformed(ActionEvent e) {
        ajustesFaltantesImportarProductos imp = new ajustesFaltantesImportarProductos(conn,IdSucursal,columns);
        imp.setVisible(true);
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e) {
      
    }

}
