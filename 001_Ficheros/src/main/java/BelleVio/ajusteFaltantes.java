/*
 * Records an inventory adjustment for missing stock as an operation of type 7, in a Swing window.
 * The rows are beanCompra objects kept in `columns` and shown through an AbstractTableModel in
 * jTable1. LoadTable reapplies that model and recomputes the gravada, exenta, IVA and total fields
 * each time the rows change. Rows arrive through the product list and import dialogs, which
 * receive the same `columns` list, and removed rows move to `columnsParaEliminar`. CierreFactura
 * writes the header, the detail rows in batches and the deletions inside one transaction, runs the
 * guarantees procedure and cost recalculation, then locks editing. BandCierre decides whether
 * closing the window asks for confirmation.
 */
package BelleVio;

import Compras.beanCompra;

import EldaVia.despachosComprasPantalla;

import Farmacias.FrameMain;

import Listas.ListaProductosCompra;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Field initialisers run in textual order before the constructor body, including those declared
 * after the constructor, so Gt exists by the time the constructor reads Gt.IVA. Gt must stay
 * declared before the Print and Save icons, because those initialisers read image paths from it.
 */
public class ajusteFaltantes extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private boolean esNuevo = false;
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdSucursal = "";
    /**
     * One connection is passed in by the caller and used for every query, procedure call and
     * transaction in this window.
     */
    private Connection conn = null;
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
    /**
     * Receives the first column (Unidades) of the lowest selected row from the selection listener
     * in jbInit.
     */
    private String ProductoEliminar = "";
    /**
     * Key of the operation in far_operaciones. In edit mode it comes from the caller. For a new
     * document, CierreFactura assigns it from LoadMaxId just before inserting.
     */
    private String idOperacion = "";
    private String Usuario = "";
    /**
     * When true, closing the window asks for confirmation and the parent list is not refreshed.
     * LoadTable sets it when the table has rows, jButton8 and jButton9 set it, and CierreFactura
     * clears it after COMMIT.
     */
    private boolean BandCierre = false;
    private long valor = System.currentTimeMillis();
    private long valorAnt = 0;
    private JTextField Contacto = new JTextField();
    private JTextField Telefono = new JTextField();
    private JTextField IdTipoProducto = new JTextField();
    /**
     * Both pickers use the yyyy/MM/dd pattern. Fecha's text goes unchanged into FECHA_OPERACION
     * and into the blocked-date check.
     */
    private JPanelDatePicker Vencimiento = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    /**
     * Relative resource paths resolve against this class's package (BelleVio), while a path with a
     * leading slash, as in the seriales icon, resolves from the classpath root.
     */
    Icon Delete = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
    Icon cargarExcel = new ImageIcon(this.getClass().getResource("Imagenes/excel.png"));
    Icon comprasrecepcion = new ImageIcon(this.getClass().getResource("Imagenes/note_add.png"));
    Icon seriales = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
    private JTextField Encontrado = new JTextField();
    private String sqlBusqueda = "";
    /**
     * Replaced by the caller's table in the constructor and not read again in this class.
     */
    private JTable jTable2 = new JTable();
    private String granContribuyente = "";
    private JTextField proveedorGranContribuyente = new JTextField();
    /**
     * These fields are never added to the layout and only carry values loaded by LoadDatosGeneral.
     * numReferencia and titularReferencia are written back by the UPDATE in CierreFactura.
     */
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    private boolean inicio = false;
    /**
     * Tax rate as a fraction: it starts from Gt.IVA, LoadDatosGeneral replaces it with the stored
     * operation's iva, LoadTable multiplies it by the gravada total, and the INSERT stores it.
     */
    private double IVA = 0;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JButton jButton1 = new JButton();
    
    /**
     * The parent, when given, is cast to ajusteFaltantesAdministrador. Any other Frame type throws
     * a ClassCastException that the catch below only prints, which leaves the rest of the setup
     * undone. With bandEditar the window loads the stored header before the detail, so IVA already
     * holds the operation's rate when LoadTable runs at the end of LoadDatosDetalle.
     */
    public ajusteFaltantes(Frame parent, String title, boolean modal, Connection conn, String IdSucursal, String Usuario, String NombreSucursal, Vector Opciones, boolean bandEditar, String idOperacion, String sqlBusqueda, JTable jTable2,String granContribuyente,boolean esNuevo) {
        try {
            if(parent != null)
                this.parent = (ajusteFaltantesAdministrador)parent;
            this.IdSucursal = IdSucursal;
            this.esNuevo=esNuevo;
            this.IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.bandEditar = bandEditar;
            this.idOperacion = idOperacion;
            this.jTable2 = jTable2;
            this.conn = conn;
            this.granContribuyente=granContribuyente;
            this.sqlBusqueda = sqlBusqueda;
            this.NombreSucursal = NombreSucursal;
            this.Opciones = Opciones;
            jbInit();
            this.setResizable(false);
            // `inicio` stays true only while the stored operation is loading.
            if(bandEditar) {
                inicio=true;
                LoadDatosGeneral();
                LoadDatosDetalle();
                inicio=false;
            }
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            // Serial assignment stays disabled until jButton6 has been pressed at least once.
            jButton1.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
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
     * Set only when the constructor receives a parent, and used on window close to reload the
     * parent's list.
     */
    private ajusteFaltantesAdministrador parent = null;
    private ApplicationMessages Ap = new ApplicationMessages();

    private GeneralTools Gt = new GeneralTools();
    Icon Print = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
    
    /**
     * Rows removed with eliminarFila. On save, only those carrying a non-empty IdTransaccion are
     * deleted from the database. Only jButton8 clears the list.
     */
    ArrayList<beanCompra> columnsParaEliminar = new ArrayList();
    /**
     * Backing list for the table model, shared by reference with ListaProductosCompra and
     * ajustesFaltantesImportarProductos, which receive it and add to it directly.
     */
    ArrayList<beanCompra> columns = new ArrayList();
    /**
     * Maps each beanCompra to eight columns: units, product id, description, pre-tax cost, exenta,
     * gravada, lot and expiry date.
     */
    TableModel dataModel =
        new AbstractTableModel() {
            public int getColumnCount() {
                return colNames.length;
            }

            public int getRowCount() { 
                return columns.size(); 
            }

            public Object getValueAt(int row, int col) {
                beanCompra bean = columns.get(row);
                switch(col) {
                    case 0 :
                        return bean.getUnidades();
                    case 1 :
                        return bean.getIdProducto();
                    case 2 :
                        return bean.getDescripcion();
                    case 3 :
                        return bean.getPrecioCompraSinImpuestos();
                    case 4 :
                        return bean.getExenta();
                    case 5 :
                        return bean.getGravada();
                    case 6 :
                        return bean.getLote();
                    case 7 :
                        return bean.getFechaVencimiento();
                    default :
                        return new Object();
                }
            }
    
            public String getColumnName(int column) {
                return colNames[column];
            }

            // Infers the column type from the first row's value and falls back to String when that
            // value is null, which lets the JTable choose its default renderer and editor.
            public Class getColumnClass(int c) {
                if (getValueAt(0, c) == null) {
                    return String.class;
                }
                return getValueAt(0, c).getClass(); 
            }

            String[] colNames = {"Unidades", "Codigo", "Descripcion", "Costo", "Exenta", "Gravada", "Lote", "Fecha Venc."};

            // Units, description, cost, lot and expiry accept edits, while product id and the two
            // computed amounts stay read-only.
            public boolean isCellEditable(int row, int col) {
                // Note that the data/cell address is constant,
                // no matter where the cell appears onscreen.
                if (col==0||col==3||col == 2 || col == 6 || col ==7) {return true;} else { return false; } 
            }
    
            // Units and cost must pass Gt.IsCurrency after commas are removed, otherwise a message
            // is shown and the bean is left as it was. After any accepted edit, the line amount is
            // recomputed from units, cost and the bean's discount percentage.
            public void setValueAt(Object aValue, int row, int column) {
                if((column == 0 || column == 3) && !Gt.IsCurrency(aValue.toString().replaceAll(",",""))) {
                    Ap.GetMessage("El valor ingresado no es valido.", 1, "");
                } else {
                    beanCompra bean = columns.get(row);
                    switch(column) {
                        case 0 :
                            bean.setUnidades(Double.parseDouble(aValue.toString()));
                            break;
                        case 3 :
                            bean.setPrecioCompraSinImpuestos(Double.parseDouble(aValue.toString()));
                            break;
                        case 6 :
                            bean.setLote(aValue.toString());
                            break;
                        case 7 :
                            bean.setFechaVencimiento(aValue.toString());
                            break;
                    }
                    // A row whose exenta is above zero keeps its amount in exenta, and any other
                    // row gets it in gravada. Example: 4 units at 2.50 with a 10% discount gives
                    // 10 - 1.00 = 9.00.
                    double totalcobrar = bean.getUnidades() * bean.getPrecioCompraSinImpuestos();
                    if((columns.get(row).getExenta()>0))
                        bean.setExenta(totalcobrar - (totalcobrar * (bean.getDescuento() / 100)));
                    else
                        bean.setGravada(totalcobrar - (totalcobrar * (bean.getDescuento() / 100)));
                    // LoadTable after the cell event reapplies the model, widths and renderers and
                    // refreshes the total fields from the updated bean.
                    fireTableCellUpdated(row, column);
                    LoadTable();
                }
            }
        };

    /**
     * Builds the window with absolute bounds on a null-layout content pane and XYLayout inside the
     * panels, and wires every listener. The product entry panel jPanel2 is hidden at the end, so
     * rows are added only through the list and import dialogs.
     */
    private void jbInit() throws Exception {
        Costo.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    Costo_mouseReleased(e);
                }
        });
        // With a null layout, each component added to the content pane shows only after its own
        // setBounds call.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(995, 538));
        this.setTitle("Ajuste de Inventario por Faltantes" );
        jPanel1.setBounds(new Rectangle(5, 5, 980, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 70, 785, 65));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jPanel4.setBounds(new Rectangle(395, 335, 335, 70));
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel4.setLayout(xYLayout3);
        jPanel3.setLayout(xYLayout2);
        jLabel2.setText("Fecha:");
        this.Fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 50, 980, 280));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel8.setText("Producto:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setEditable(false);
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
        });
        jLabel9.setText("Costo:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setEditable(false);
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Unidades.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Unidades_keyReleased(e);
                }
        });
        jLabel13.setText("Desct.:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setText("0");
        Descuento.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Descuento_keyReleased(e);
                }
        });
        // Enter in the discount field does nothing here. The key listener above handles Enter and
        // moves focus to the barcode field.
        Descuento.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    return;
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
        // The table goes into the viewport before LoadTable assigns the model at the end of
        // jbInit.
        jScrollPane1.getViewport().add(jTable1, null);
        Gravado.addItem("Si");
        Gravado.addItem("No");
        jScrollPane2.getViewport();
        jScrollPane2.getViewport();
        jPanel3.add(jLabel17, new XYConstraints(8, 38, 100, 15));
        jPanel3.add(VentasExentas, new XYConstraints(93, 33, 80, 20));
        jPanel3.add(jLabel12, new XYConstraints(8, 13, 100, 15));
        jPanel3.add(VentasGravadas, new XYConstraints(93, 8, 80, 20));
        jPanel3.add(jLabel10, new XYConstraints(8, 88, 85, 15));
        jPanel3.add(SubTotal, new XYConstraints(93, 83, 80, 20));
        jPanel3.add(jLabel7, new XYConstraints(8, 63, 100, 15));
        jPanel3.add(Iva, new XYConstraints(93, 58, 80, 20));
        jPanel3.add(Total, new XYConstraints(93, 108, 80, 20));
        jPanel3.add(jLabel6, new XYConstraints(8, 113, 100, 15));
        jScrollPane2.getViewport().add(Comentario, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(CantidadLetras, null);
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel4, null);
        this.getContentPane().add(jPanel2, null);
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
        jPanel1.add(jLabel4, new XYConstraints(175, 10, 65, 15));
        jPanel1.add(NumOrden, new XYConstraints(250, 5, 110, 20));
        jPanel1.add(Fecha, new XYConstraints(50, 5, 115, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 10, 40, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton8, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton11,null);
        this.getContentPane().add(jButton7, null);
        this.getContentPane().add(jButton6, null);
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton11.setIcon(cargarExcel);
        jButton11.setToolTipText("Comp. Ret.");
        jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton11.setMargin(new Insets(2, 2, 2, 2));
        jButton11.setText("c.Ret.");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
        });
        NumOrden.setEditable(false);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No. Orden:");
        NumOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton8.setIcon(comprasrecepcion);
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        Costo.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Costo_keyReleased(e);
                }
        });
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        Vencimiento.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        Fecha.setTextFieldEditable(false);
        Vencimiento.setTextFieldEditable(false);
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Vencimiento.setLabelPreferedSize(new Dimension(0, 0));
        jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel19.setText("Venc.:");
        Lote.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Lote_keyReleased(e);
                }
        });
        Comentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Comentario.setWrapStyleWord(true);
        Comentario.setLineWrap(true);
        // A negative y puts the amount-in-words area above the visible frame. LoadTable still
        // fills it on every refresh.
        CantidadLetras.setBounds(new Rectangle(0, -55, 100, 14));
        CantidadLetras.setEditable(false);
        CantidadLetras.setFont(new Font("Tahoma", Font.PLAIN, 13));
        CantidadLetras.setWrapStyleWord(true);
        CantidadLetras.setLineWrap(true);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Exenta:");
        VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
        VentasExentas.setText("0.0");
        VentasExentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        VentasExentas.setEditable(false);
        jLabel12.setText("Gravada:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        VentasGravadas.setEditable(false);
        VentasGravadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        VentasGravadas.setText("0.0");
        VentasGravadas.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("Lote:");
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Lote.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Lote.setToolTipText(null);
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Sub-Total:");
        SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        SubTotal.setText("0.0");
        SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        SubTotal.setEditable(false);
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("IVA 13%:");
        Iva.setHorizontalAlignment(SwingConstants.RIGHT);
        Iva.setText("0.0");
        Iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Iva.setEditable(false);
        jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        CodigoBarra.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    CodigoBarra_keyReleased(e);
                }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Total:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Total.setEditable(false);
        Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Total.setText("0.0");
        Total.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel3.setBounds(new Rectangle(800, 335, 185, 160));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout2);
        // Printing stays disabled until a save succeeds or an existing document is loaded and
        // saved again.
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
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;

                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        TableModel model = jTable1.getModel();
                        // With several rows selected, only the lowest selected index is read.
                        int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model.getValueAt(selectedRow, 0); // get first column value of selected row
                        ProductoEliminar = data.toString(); 
                    }
                }
        });
        jButton1.setText("<html><center><font>Asignar<br><u>S</u>eriales</font></center></html>");
        jButton1.setBounds(new Rectangle(735, 335, 60, 70));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMnemonic('S');
        jButton1.setIcon(seriales);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
        });
        jTabbedPane1.setBounds(new Rectangle(5, 410, 790, 85));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // LoadTable must run after the renderers' table exists and before the window is shown, so
        // that the totals start at zero.
        LoadTable();
        jPanel2.setVisible(false);
        // Each button's mnemonic is set to the first letter of its label.
        jButton8.setText(Gt.underlineString("Nueva",1));
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 335, 60, 70));
        jButton3.setText(Gt.underlineString("Agregar",1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(70, 335, 60, 70));
        jButton4.setText(Gt.underlineString("Borrar",1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(135, 335, 60, 70));
        jButton6.setText(Gt.underlineString("Guardar",1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(200, 335, 60, 70));
        jButton7.setText(Gt.underlineString("Imrimir",1));
        jButton7.setMnemonic('I');
        jButton7.setBounds(new Rectangle(265, 335, 60, 70));
        jButton11.setText(Gt.underlineString("Cargar",1));
        jButton11.setMnemonic('C');
        jButton11.setBounds(new Rectangle(330, 335, 60, 70));
        jButton11.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton11_actionPerformed(e);
                }
        });
    }

    /**
     * Reapplies the model and column setup on every call, then sums gravada and exenta over all
     * rows. Worked example with IVA 0.13, gravada 100 and exenta 20: IVA 13.00, subtotal 120,
     * total 133, and the amount in words comes from 133. Any exception is printed, and the fields
     * keep whatever was set before it.
     */
    private void LoadTable() {
        try {
            jTable1.setModel(dataModel);
            Gt.ajustarColumnasTablas(jTable1);
            jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(350);
            jTable1.getColumn(this.jTable1.getColumnName(0)).setCellRenderer(new DoubleCellRenderer(".00"));
            // Cost and the two amount columns show five decimals, while units show two.
            jTable1.getColumn(this.jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.getColumn(this.jTable1.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.getColumn(this.jTable1.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            double VGrabadas = 0.0, iva = 0.0, descuentos = 0.0, t = 0.0, d = 0.0, dG = 0, VExentas = 0, total = 0;
            
            for(int i = 0; i <columns.size();i++) {
                descuentos += (columns.get(i).getDescuento() / 100) * (columns.get(i).getUnidades() * columns.get(i).getPrecioCompraSinImpuestos());
                VGrabadas += columns.get(i).getGravada();
                VExentas +=columns.get(i).getExenta();
                total += columns.get(i).getGravada();
            }
            VentasGravadas.setText(GeneralTools.FormatValue("#.#####", VGrabadas));
            VentasExentas.setText(GeneralTools.FormatValue("#.######", VExentas));
            // Rounds the tax by formatting it and parsing it back. Commas are removed first so
            // that parseDouble accepts the text.
            iva = Double.parseDouble(GeneralTools.FormatValue("#.#####", VGrabadas * this.IVA).replaceAll(",", ""));
            SubTotal.setText(GeneralTools.FormatValue("#.#####", VExentas+VGrabadas));
            Iva.setText(GeneralTools.FormatValue("#.##", iva));
            Total.setText(GeneralTools.FormatValue("#.#####", VExentas + VGrabadas + iva));
            CantidadLetras.setText(Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));
            // Any row marks the document as unsaved for the close prompt. An empty table does not
            // clear the flag here.
            if(dataModel.getRowCount()>0) {
                BandCierre = true;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Loads the header of idOperacion into the hidden fields, the date, the document number, the
     * comments and IVA. Inner joins to far_proveedores and far_formas_pago mean an operation
     * missing either match returns no row, and the fields then keep their defaults. If several
     * rows come back, the last one wins.
     */
    private void LoadDatosGeneral() {
        try {
            String sql = "select a.*,b.nombre_proveedor,c.nombre_forma_pago,b.gran_contribuyente from far_operaciones a, "
                +"far_proveedores b, far_formas_pago c where a.id_proveedor = b.id_proveedor and a.id_forma_pago = c.id_forma_pago and a.id_operacion= ?";

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                IdProveedor.setText(rs.getString("id_proveedor"));
                Fecha.setText(rs.getString("fecha_operacion"));
                System.out.println(Fecha.getText());
                NumOrden.setText(rs.getString("num_documento"));
                proveedorGranContribuyente.setText(rs.getString("gran_contribuyente"));
                idBanco.setText(rs.getString("id_banco"));
                numReferencia.setText(rs.getString("numero_referencia"));
                titularReferencia.setText(rs.getString("titular_referencia"));
                // Replaces the default tax rate with the one stored on the operation, so totals
                // match what was saved.
                this.IVA = rs.getDouble("iva");
                Comentario.setText(rs.getString("COMENTARIOS"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    /**
     * Rebuilds `columns` from the stored detail rows, ordered by product name, then refreshes the
     * table. The list is cleared only after the query has run, so a failing query leaves the
     * current rows in place.
     */
    private void LoadDatosDetalle() {
        try {
            String sql = "select a.*,b.nombre_producto,c.nombre_sucursal from far_operaciones_detalle a, "
                + "far_productos b, far_sucursales c where a.id_producto = b.id_producto and   a.id_sucursal = c.id_sucursal and   a.id_operacion= ?"
                + " ORDER BY b.NOMBRE_PRODUCTO";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            columns.clear();
            double presentacion = 0.0;
            while(rs.next()) {
                beanCompra bean = new beanCompra();
                presentacion = rs.getDouble("presentacion");
                bean.setUnidades(rs.getDouble("unidades_ORDENADAS"));
                bean.setDescripcion(rs.getString("nombre_producto"));
                bean.setDescuento(rs.getDouble("descuento"));
                // Stored prices include tax and are divided back out. Example: precio_compra 113
                // with iva 0.13 gives a cost of 100, and CierreFactura multiplies it by 1.13 again
                // when saving.
                bean.setPrecioCompraSinImpuestos(rs.getDouble("precio_compra") / (1 + rs.getDouble("iva")));
                bean.setExenta(rs.getDouble("exenta"));
                // Gravada is recomputed here as units times cost with no discount applied, while
                // exenta comes as stored.
                bean.setGravada(bean.getUnidades()*bean.getPrecioCompraSinImpuestos());
                bean.setLote(rs.getString("lote"));
                bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
                bean.setIdProducto(rs.getString("id_producto"));
                // Presentation is forced to 1.0 whatever the stored presentacion column holds.
                bean.setPresentacion(1.0);
                bean.setUnidadesUtilizadas(rs.getDouble("unidades_utilizadas"));
                bean.setIdFamilia(rs.getString("id_producto_familia"));
                // The transaction id ties the bean to its existing detail row, which lets the save
                // update that row and lets a removal delete it.
                bean.setIdTransaccion(rs.getString("id_transaccion"));
                bean.setIva(rs.getDouble("iva"));
                bean.setIdSucursal(rs.getString("id_sucursal"));
                bean.setNombreSucursal(rs.getString("nombre_sucursal"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            LoadTable();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void CodigiProducto_actionPerformed(ActionEvent e) {

    }

    private void jButton2_actionPerformed(ActionEvent e) {
    }

    /**
     * Keeps reopening the product list dialog as long as volverCargar still reads "Si". The text
     * field acts as a shared holder, because the dialog receives the same object along with
     * `columns` and may change it. The table is refreshed after each pass.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField volverCargar = new JTextField();
        volverCargar.setText("Si");
        while(volverCargar.getText().equals("Si")){
            ListaProductosCompra lista = new ListaProductosCompra(new Frame(), "", true, conn, IdSucursal, columns, jTable1, IdProveedor.getText(), volverCargar, true, true);
            lista.setVisible(true);
            System.out.println(volverCargar.getText());
            LoadTable();
        }
    }

    private void Descuent1_keyReleased(KeyEvent e) {
        
    }

    /**
     * Descuento is left unchanged by this reset.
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

    private void Unidades_keyReleased(KeyEvent e) {
        // The checks run in order: empty, the literal "0", then not a
        // number. Text such as "0.0" passes the second check.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            if(Unidades.getText().length() == 0){
                Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
                return;
            }
            if(Unidades.getText().equals("0")){
                Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
                return;
            }
            if(!Gt.IsNumber(Unidades.getText())) {
                Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
                return;
            }
            // Enter moves through the entry fields in a fixed order: cost, units, lot, discount,
            // then barcode.
            Lote.grabFocus();
        }
    }

    private void Bonificacion_keyReleased(KeyEvent e) {
        
    }

    /**
     * On every key release, a blank discount is put back to "0" so that later parsing never sees
     * an empty string.
     */
    private void Descuento_keyReleased(KeyEvent e) {
        if(Descuento.getText().length() == 0) {
            Descuento.setText("0");
        }
        if(e.getKeyCode() == KeyEvent.VK_ENTER){
            CodigoBarra.grabFocus();
        }
    }

    /**
     * Removal happens only after the user confirms. The rows then become pending deletions until
     * the next save.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta seguro de eliminar los registro(s) seleccionado(s)?", 4, "")){
            eliminarFila();
            jTable1.clearSelection();
        }
    }

    /**
     * Saves the document. The date must be present and not blocked by Gt.esFechaBloqueada. New
     * documents get their id and number before the transaction starts. Inside the transaction it
     * writes the header, the detail rows, the deletions, the guarantees procedure and the cost
     * recalculation. Any exception rolls back, closes the last open statement and shows the error.
     */
    private void CierreFactura() {
        if(Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha del ajuste.", 1, "Mensaje");
            this.Fecha.grabFocus();
            return;
        }
        if(Gt.esFechaBloqueada(conn,Fecha.getText())){
            return;
        }
        String sqlEncabezado = "",sqlDetalle = "", sqlBase="";
        Date fecha = new Date();
        String Estado = "A";
        // Both values come from max+1 queries run outside the transaction.
        if(!bandEditar) {
            idOperacion = LoadMaxId();
            NumOrden.setText(LoadMaxFactura());
        }
        // Tracks the most recently opened statement so the catch block can close it after a
        // failure.
        Statement abierto = null;
        try {
            GeneralTools.START_TRANSACTION();
            if(!bandEditar) {
                // The INSERT fixes the operation type to 7, sets client, provider, credit days and
                // retention to zero, and sets the payment form to 1. FECHA_ENTREGA,
                // FACTURA_PROVEEDOR and NUM_COM_RETENCION are empty strings. That leaves eleven
                // placeholders, bound below in column order.
                sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,"
                +"COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,total_gravado,total_exento,iva,ID_USUARIO)VALUES(?,"
                + "?,"+7+",?,"+0+","+0+","+0+",'',"
                +"?,?,?,'"
                +"',?,0.00,"+1+",'"+ ""+"',?,?,?,?)";
            } else {
                // Edit mode rewrites the totals, comments, reference fields, date and state of the
                // existing row. It has nine placeholders, with the id last.
                sqlEncabezado = "UPDATE far_operaciones sET ID_CLIENTE = 0, TOTAL_CON_IVA = ?, " +
                    "RETENCION = 0.00, COMENTARIOS = ?, "+
                    "numero_referencia = ?, "+
                    "titular_referencia = ?, "+
                    "TOTAL_exento = ?, "+
                    "TOTAL_gravado = ?, "+
                    "FECHA_OPERACION = ?," +
                    " ESTADO  = ? WHERE ID_OPERACION = ? ";
            }
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
            abierto = stmt;
            if(!bandEditar) {
                stmt.setString(1, this.IdSucursal);
                stmt.setString(2, this.idOperacion);
                stmt.setString(3, Fecha.getText());
                stmt.setString(4, Comentario.getText());
                stmt.setString(5, NumOrden.getText());
                stmt.setString(6, Estado);
                // Monetary values are bound as strings taken from the display fields with commas
                // removed.
                stmt.setString(7, Total.getText().replaceAll(",",""));
                stmt.setString(8, VentasGravadas.getText().replaceAll(",",""));
                stmt.setString(9, VentasExentas.getText().replaceAll(",",""));
                stmt.setDouble(10, this.IVA);
                stmt.setString(11, this.Usuario);
            } else {
                stmt.setString(1, Total.getText().replaceAll(",",""));
                stmt.setString(2, Comentario.getText());
                stmt.setString(3, numReferencia.getText());
                stmt.setString(4, titularReferencia.getText());
                stmt.setString(5, VentasExentas.getText().replaceAll(",",""));
                stmt.setString(6, VentasGravadas.getText().replaceAll(",",""));
                stmt.setString(7, Fecha.getText());
                stmt.setString(8, Estado);
                stmt.setString(9, idOperacion);
            }
            System.out.println("-----------------------------------------");
            System.out.println(sqlEncabezado);
            System.out.println("-----------------------------------------");
            stmt.executeUpdate();
            stmt.close();
            
            // Nineteen columns, of which PRECIO_VENTA is the literal 0 and PRESENTACION the
            // literal 1 in each values group. That leaves seventeen placeholders per row, matching
            // the seventeen setters in the inner loop.
            sqlBase = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_TRANSACCION, ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA,descuento,"
                       +"UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,IVA,descripcion)values";
            // MySQL's ON DUPLICATE KEY UPDATE turns an insert that hits an existing key into an
            // update of only the listed columns. Descuento, unidades_utilizadas, the family and
            // the description are not updated for rows that already exist.
            String sqlBase2 ="on duplicate key update lote = values(lote), precio_compra = values(precio_compra), gravada = values(gravada), exenta = values(exenta), unidades_recibidas = values(unidades_recibidas), unidades_ordenadas = values(unidades_ordenadas), fecha_vencimiento = values(fecha_vencimiento) ";
            int inicioLote = 0;
            for(int i=0; i<this.columns.size();i++) {
                sqlDetalle += "(?,?,?,?,?,?,"+0+",?,?,?,?,?,?,?,"+1+",?,?,?,?),";
                // A batch is flushed when i is a multiple of 500 or on the last row. The first
                // flush therefore holds only row 0, and later ones hold up to 500 rows. Example
                // with 3 rows: row 0 at i=0, then rows 1 and 2 at i=2.
                if(i % 500 == 0 || i + 1 == this.columns.size()) {
                    // Drops the trailing comma left by the last values group.
                    sqlDetalle = sqlDetalle.substring(0, sqlDetalle.length() - 1);
                    PreparedStatement psDetalle = conn.prepareStatement(sqlBase+sqlDetalle+sqlBase2);
                    abierto = psDetalle;
                    int p = 1;
                    for(int j = inicioLote; j <= i; j++) {
                        beanCompra b = columns.get(j);
                        psDetalle.setString(p++, this.idOperacion);
                        // An empty transaction id is bound as SQL NULL rather than an empty
                        // string.
                        psDetalle.setString(p++, b.getIdTransaccion().equals("")?null:b.getIdTransaccion());
                        psDetalle.setString(p++, b.getIdSucursal());
                        psDetalle.setString(p++, b.getIdProducto());
                        psDetalle.setString(p++, b.getLote());
                        // Tax is restored on the stored price and on gravada, the reverse of the
                        // division in LoadDatosDetalle. Example: cost 100 at 0.13 is stored as
                        // 113.
                        psDetalle.setDouble(p++, b.getPrecioCompraSinImpuestos()*(1+b.getIva()));
                        psDetalle.setDouble(p++, b.getDescuento());
                        psDetalle.setDouble(p++, b.getUnidades());
                        // Units are written as both ordered and received quantities.
                        psDetalle.setDouble(p++, b.getUnidades());
                        psDetalle.setString(p++, this.Usuario);
                        psDetalle.setString(p++, b.getFechaVencimiento());
                        psDetalle.setDouble(p++, b.getExenta());
                        psDetalle.setDouble(p++, b.getGravada()*(1+b.getIva()));
                        psDetalle.setDouble(p++, b.getUnidadesUtilizadas());
                        psDetalle.setString(p++, b.getIdFamilia());
                        psDetalle.setDouble(p++, b.getIva());
                        psDetalle.setString(p++, b.getDescripcion());
                    }
                    psDetalle.executeUpdate();
                    psDetalle.close();
                    sqlDetalle = "";
                    inicioLote = i + 1;
                }
            }
            // Only rows that were already saved, meaning they have a transaction id, need database
            // deletes. Their guarantee entries are deleted before the detail row itself.
            for (int i = 0; i < columnsParaEliminar.size(); i++) {
                beanCompra beanEliminar = columnsParaEliminar.get(i);
                if(!beanEliminar.getIdTransaccion().equals("")) {                    
                    sqlDetalle = "delete from far_operaciones_garantias_compras where id_operacion_transaccion = ?";
                    PreparedStatement psEliminar = conn.prepareStatement(sqlDetalle);
                    abierto = psEliminar;
                    psEliminar.setString(1, beanEliminar.getIdTransaccion());
                    psEliminar.executeUpdate();
                    psEliminar.close();
                    sqlDetalle = "delete from far_operaciones_detalle where id_transaccion = ?";
                    psEliminar = conn.prepareStatement(sqlDetalle);
                    abierto = psEliminar;
                    psEliminar.setString(1, beanEliminar.getIdTransaccion());
                    psEliminar.executeUpdate();
                    psEliminar.close();
                }
            }
            // The guarantees procedure receives the operation id as an integer, so a non-numeric
            // id makes parseInt throw and the whole save rolls back.
            CallableStatement cs = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
            abierto = cs;
            cs.setInt(1, Integer.parseInt(this.idOperacion));
            cs.execute();
            cs.close();
            Gt.recalcularCostos(conn,this.idOperacion,true);
            // After a save the document is treated as new and read-only: editing, adding,
            // removing, import and the date button are disabled, and printing is enabled.
            // BandCierre is cleared only after COMMIT returns.
            BandCierre =  true;
            this.bandEditar = false;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);
            jButton11.setEnabled( false);
            Fecha.setButtonEnabled(false);
            GeneralTools.COMMIT();
            BandCierre =  false;
        } catch(Exception e) {
            GeneralTools.ROLLBACK();
            try{ if(abierto != null) abierto.close(); }catch(Exception ex){}
            Ap.GetMessage("Error: "+e.toString(), 1, "");
            System.out.println(e);
        }
        
    }

    /**
     * stopCellEditing moves a pending cell edit into the model before the save reads the beans.
     * getCellEditor returns null when no cell is being edited, and that exception is swallowed.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try{jTable1.getCellEditor().stopCellEditing();}catch(Exception ex){}
        CierreFactura();
        // Serial assignment is enabled after the save attempt.
        jButton1.setEnabled(true);
    }

    /**
     * Next operation id, taken as the maximum over all of far_operaciones plus one. Example: a
     * highest id of 41 gives "42". An empty table yields NULL, which becomes "1". Any exception
     * returns "0".
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
                MaxId = "1";
            if(MaxId.equals(""))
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
     * Closes without asking when BandCierre is set, and asks first otherwise.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(BandCierre) {
            dispose();
        }else {
            if(Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje")){
                dispose();
            }
        }
    }

    private void this_keyReleased(KeyEvent e) {
        System.out.println("333");
    }

    private void jButton7_actionPerformed(ActionEvent e) {
        PrintForm();
    }

    /**
     * Resets the form for a new document after confirmation. Rows, pending deletions and the
     * hidden reference fields are cleared, editing buttons come back, and bandEditar is cleared so
     * the next save INSERTs.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta seguro que desea generar un NUEVO DOCUMENTO ?", 4, "")) {
            LimpiarCampos();
            columns.clear();
            columnsParaEliminar.clear();
            IdProveedor.setText("");
            idBanco.setText("0");
            numReferencia.setText("");
            titularReferencia.setText("");
            this.Fecha.setButtonEnabled(true);
            LoadTable();
            BandCierre = true;
            this.jButton6.setEnabled(true);
            this.jButton3.setEnabled(true);
            this.jButton4.setEnabled(true);
            this.jButton2.setEnabled(true);
            this.jButton7.setEnabled(false);
            this.jButton11.setEnabled(true);
            this.bandEditar = false;
        }
    }

    /**
     * Passes the branch, operation id, comment, long-form date and displayed totals as report
     * parameters. The report "ajustesFaltantes" then runs on the same connection. Errors are only
     * printed.
     */
    private void PrintForm() {
        try {
            Map map = new HashMap();
            map.put("NombreSucursal", NombreSucursal);
            map.put("IdOperacion", idOperacion);
            map.put("Comentario", Comentario.getText());
            map.put("TelefonoProveedor", Telefono.getText());
            map.put("FechaTexto", Gt.ConvertirFechaATextoCompleto(Fecha.getText()));
            map.put("Contacto", Contacto.getText());
            map.put("VentasExentas", VentasExentas.getText());
            map.put("VentasGravadas", VentasGravadas.getText());
            map.put("SubTotal", SubTotal.getText());
            map.put("Iva", Iva.getText());
            map.put("Total", Total.getText());
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ajustesFaltantes", "Vista", map, conn, 0, new Vector());
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void CodigoBarra_keyReleased(KeyEvent e) {
       
    }

    private void Lote_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER) {
            this.Descuento.grabFocus();
        }
    }

    private void Costo_mouseReleased(MouseEvent e) {
        
    }

    /**
     * Enter moves on to units only when the cost text passes Gt.IsCurrency.
     */
    private void Costo_keyReleased(KeyEvent e) {
        if(Gt.IsCurrency(Costo.getText())) {
            if(e.getKeyCode()==KeyEvent.VK_ENTER){
            Unidades.grabFocus();
            }
        }
    }

    /**
     * Reopens a saved document for editing and reloads its rows from the database. bandEditar is
     * set, so the next save runs the UPDATE path.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta seguro de Actualizar este DOCUMENTO ?", 4, "Mensaje de Sistema")) {
            this.jButton3.setEnabled(true);
            this.jButton4.setEnabled(true);
            this.jButton2.setEnabled(true);
            this.jButton6.setEnabled(true);
            this.jButton7.setEnabled(false);
            this.Fecha.setButtonEnabled(true);
            BandCierre = true;
            this.bandEditar = true;
            LoadDatosDetalle();
        }
    }

    /**
     * Next document number within this branch for operations of type 7. CONVERT to UNSIGNED
     * compares numbers, so stored "9" and "10" give 11, where a text maximum would pick "9".
     * ifnull returns 1 when the branch has none, and any exception returns "0".
     */
    private String LoadMaxFactura() {
        try {
            String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = ? and id_tipo_operacion = 7";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, this.IdSucursal);
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
                MaxId = "1";
            if(MaxId.equals("0"))
                MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }
    private void loadTableParent() {
    }

    /**
     * Swing applies the default close operation after the window listeners run, so setting it here
     * decides whether this close disposes the window. The parent list is reloaded only when there
     * are no unsaved changes.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            if(BandCierre) {
                if(Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")){
                    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                }else{
                this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                
                }
            }else{
                this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                try {
                    if(parent != null)
                        parent.LoadTable();
                } catch (Exception e1) {
                    System.out.println(e1);
                }
            }
        }catch (Exception e1) {
            System.out.println(e1);
        }
    }

    private void jButton10_actionPerformed(ActionEvent e) {
       
    }
    
    /**
     * Selected indices arrive in ascending order. Each removed bean is kept in columnsParaEliminar
     * so that the next save can delete its stored row.
     */
    private void eliminarFila() {
        int[] selRows = jTable1.getSelectedRows();
        // Remove from the highest index down so earlier removals don't shift later ones
        for(int i = selRows.length - 1; i >= 0; i--) {
            columnsParaEliminar.add(columns.get(selRows[i]));
            columns.remove(selRows[i]);
        }
        jTable1.clearSelection();
        LoadTable();
        LimpiarCampos();
    }

    /**
     * The import dialog receives `columns` itself, and the table is refreshed after setVisible
     * returns.
     */
    private void jButton11_actionPerformed(ActionEvent e) {
        ajustesFaltantesImportarProductos imp = new ajustesFaltantesImportarProductos(conn,IdSucursal,columns);
        imp.setVisible(true);
        LoadTable();
    }

    /**
     * Runs only when option "23" is validated for the user. With the guarantees module on, the
     * procedure is called first, and a failure there shows the error and does not open the
     * dispatch screen.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(FrameMain.s.ValidarOpcion("23",this.Usuario, this.conn, true, false)){
            // Insertar las "entradas" para garantias
            try{
                if(FrameMain.permisoModulos.isModuloGarantias()){
                    CallableStatement cs1 = this.conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
                    cs1.setString(1,this.idOperacion);
                    cs1.execute();
                    cs1.close();
                }
            }catch(Exception e1){
                Ap.GetMessage(e1.toString(), 1, "");
                return;
            }
            new despachosComprasPantalla(this,conn,idOperacion).setVisible(true);
        }
    }
}
