/*
 * Runs a window for browsing and maintaining the product catalogue: a filtered product list on the
 * left and, on the right, a tabbed detail form for general data, prices and costs, per-branch
 * minimum and maximum stock, specifications and per-branch extra percentages. Selecting a list row
 * calls SelectValue, which fills every tab from the database. The Edit and Delete buttons switch
 * the form into update or delete mode, and the confirm buttons run Actualizar or Eliminar inside
 * one transaction, reload the list and lock the form again. Price and percentage fields recompute
 * each other on every key release from the average cost and the desglosarIva flag. After a
 * committed save or delete, the same SQL text is passed to TrasladoCatalogos when catalogue
 * synchronisation is on, and side tools export an Excel template, import products on a background
 * thread and open the search, entry, combo, zoom and code-change dialogs.
 */
package Ficheros;

import Beans.beanFarProductosPorcentajesExtras;
import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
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

/**
 * Every widget and the four flat table models are instance fields shared by all handlers, so the
 * form's text is the working copy of the selected product until Actualizar writes it back. Campo1
 * holds the selected product code and is the key that every per-product query, update and delete
 * reads.
 */
public class CatalogoProductosTexaco extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Connection passed in by the caller and shared by all queries here, by the background
     * importer and by the dialogs opened from this frame. Transactions are started, committed and
     * rolled back through the static GeneralTools calls, not through this field directly.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new java.awt.Font("Tahoma", Font.PLAIN, 11);
    /**
     * Becomes true when a list row is selected; jButton4 and jButton5 refuse to switch modes while
     * it is false. No code in this class sets it back to false.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo1 = new JTextField();
    private JLabel lblCombustible = new JLabel();
    private JComboBox cbxCombustible = new JComboBox();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Assigned in the constructor after jbInit has run, and used there to read the desglosarIva
     * setting for this branch.
     */
    private String IdSucursal = "";
    /**
     * NombreBusqueda, IdFam, estado, idProductoBusqueda and upcBusqueda are never placed on
     * screen; the search dialog writes into them and LoadTable turns each non-empty one into an
     * extra WHERE condition. estado starts as "A", so the first list shows only rows whose ACTIVO
     * is "A".
     */
    private JTextField NombreBusqueda = new JTextField();
    private JTextField IdFam = new JTextField();
    private JTextField estado = new JTextField("A");
    //CATALOGO DE REGISTROS SANITARIOS
    boolean hayRegistrosSanitarios = false;
    String sqlRegistros = "";

    /**
     * Row-major cell store for dataModel: two entries per product, code then name, so row r uses
     * indexes 2r and 2r+1. LoadTable clears and refills it together with Nombrecolumns before
     * setting the model.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Reads straight from the flat vector: the row count is columns.size() / 2 and cell (r, c) is
     * element r * 2 + c, so row 3, column 1 is element 7. getColumnClass looks at row 0, so it
     * needs at least one loaded row.
     */
    TableModel dataModel = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            return columns.size() / 2;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return columns.elementAt((row + 1 - 1) * 2 + col);
        }

        @Override
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Appends aValue at the end of the vector rather than at (row, column); since
            // isCellEditable returns false for every cell, the table does not route user edits
            // here.
            columns.add(aValue);
        }
    };
    //TABLA PARA ALMACENAR LOS MOVIMIENTOS DE CADA PRODUCTO
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * Same flat layout as dataModel with six columns: row 2, column 4 is element 2 * 6 + 4 = 16,
     * and an incomplete trailing group is dropped by the integer division in getRowCount.
     */
    TableModel dataModel2 = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 6;
        }

        @Override
        public int getRowCount() {
            return columns2.size() / 6;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return columns2.elementAt((row + 1 - 1) * 6 + col);
        }

        @Override
        public String getColumnName(int column) {
            return Nombrecolumns2.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            columns2.add(aValue);
        }
    };
    //TABLA PARA MOSTRAR LOS DATOS DE LOS MININOS Y MAXIMOS
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
    /**
     * Only the minimum and maximum columns (1 and 2) accept edits, and only while jTable3 is
     * enabled by SetEditableUpdate.
     */
    TableModel dataModel3 = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public int getRowCount() {
            return columns3.size() / 4;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return columns3.elementAt((row + 1 - 1) * 4 + col);
        }

        @Override
        public String getColumnName(int column) {
            return Nombrecolumns3.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 1 || col == 2) {
                return true;
            }
            return false;

        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Invalid text shows a message and leaves the stored cell unchanged. Valid text has
            // commas removed, is parsed and formatted with "#.##", then replaces element row *
            // columnCount + column: with four columns, an edit at row 2, column 1 replaces element
            // 9, and "1,250" is stored as the formatted value of 1250. The column count is read
            // from jTable3's current model, which is this one while loadMaximosMinimos has set it.
            if (!GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El valor no es valido.", 1, "");
                return;
            }
            columns3.setElementAt(GeneralTools.FormatValue("#.##", Double.parseDouble(aValue.toString().replaceAll(",", ""))), (row * jTable3.getModel().getColumnCount()) + column);
            fireTableCellUpdated(row, column);
        }
    };
    //TABLA PARA MOSTRAR LOS DATOS DE LOS REGISTROS SANITARIOS
    Vector columns4 = new Vector();
    Vector Nombrecolumns4 = new Vector();
    /**
     * Four entries per row; column 1 accepts edits, but setValueAt only fires a change event and
     * stores nothing in columns4.
     */
    TableModel dataModel4 = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public int getRowCount() {
            return columns4.size() / 4;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return columns4.elementAt((row + 1 - 1) * 4 + col);
        }

        @Override
        public String getColumnName(int column) {
            // Prints the header text to the console every time the table asks for a column name.
            System.out.println(Nombrecolumns4.elementAt(column).toString());
            return Nombrecolumns4.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 1) {
                return true;
            }
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Table and scroll pane for the "Porcentajes Extras" tab; the table stays disabled except in
     * update mode.
     */
    private JTable jTableFarProductosPorcentajesExtras = new JTable();
    private JScrollPane jScrollPaneFarProductosPorcentajesExtras = new JScrollPane();

    /**
     * One bean per active branch, filled by LoadTableFarProductosPorcentajesExtras and upserted
     * row by row in Actualizar.
     */
    public ArrayList<beanFarProductosPorcentajesExtras> columnsFarProductosPorcentajesExtras = new ArrayList<>();
    /**
     * Bean-backed model with two columns; declaring column 1 as Double lets the table use a
     * numeric editor for the percentage while column 0 stays read-only.
     */
    SortableTableModel dataModelFarProductosPorcentajesExtras = new SortableTableModel() {
        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            return columnsFarProductosPorcentajesExtras.size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Sucursal";
                case 1:
                    return "Porcentaje";
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return String.class;
                case 1:
                    return Double.class;
                default:
                    return Object.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 1) {
                return true;
            }
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            int rowIndex = row;
            // When the inherited indexes array is non-null, the visible row is first mapped to its
            // position in the bean list; otherwise rows follow list order.
            if (indexes != null) {
                rowIndex = indexes[row];
            }

            beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(rowIndex);
            switch (column) {
                case 0:
                    return bean.getNombreSucursal();
                case 1:
                    return bean.getPorcentaje();
                default:
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Rejects text that GeneralTools.isCurrencyByJava does not accept, with a message and
            // no change. Valid input has commas removed and is stored in the bean found at the raw
            // row position; only column 1 changes anything, and the new value stays in memory
            // until Actualizar writes it.
            if (!GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El valor del porcentaje no es valido.", 1, "");
                return;
            }
            beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(row);

            switch (column) {
                case 1:
                    bean.setPorcentaje(Double.parseDouble(aValue.toString().replaceAll(",", "")));
                    break;
                default:
                    break;
            }
            fireTableCellUpdated(row, column);
        }
    };

    private JTextField porcentaje1 = new JTextField();
    private JTextField Campo9 = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JTextField Campo15 = new JTextField();
    private JTextField Campo16 = new JTextField();
    private JTextField Campo17 = new JTextField();
    private JTextField Campo18 = new JTextField();
    private JTextField Campo19 = new JTextField();
    private JComboBox Campo20 = new JComboBox();

    private JLabel jLabel12 = new JLabel();
    private JButton jButton11 = new JButton();
    private JButton jButton12 = new JButton();
    private JTextField Campo21 = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField PrecioVenta1 = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JTextField Campo24 = new JTextField();
    private JComboBox Campo25 = new JComboBox();
    private JLabel jLabel13 = new JLabel();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel14 = new JLabel();
    private Vector IdUnidadesMedidasCompra = new Vector();
    private Vector IdUnidadesMedidasVenta = new Vector();
    private Vector CantidadUnidadesMedidasVenta = new Vector();

    private JLabel jLabel6 = new JLabel();
    private JTextField PrecioVenta2 = new JTextField();
    private JTextField porcentaje2 = new JTextField();
    private JLabel jLabel15 = new JLabel();
    private JTextField PrecioVenta3 = new JTextField();
    private JTextField porcentaje3 = new JTextField();
    private JLabel jLabel9 = new JLabel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JButton jButton13 = new JButton();
    private JTextField Descuento = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private String NombreSucursal = "";
    private JTextField codigoBarra = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel112 = new JLabel();
    private JTextField PrecioVenta4 = new JTextField();
    private JTextField porcentaje4 = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JTextField PrecioVenta5 = new JTextField();
    private JTextField porcentaje5 = new JTextField();
    private JLabel jLabel20 = new JLabel();
    private JTextField tipoProducto = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel5 = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    /**
     * Images come from the class path when the frame is built; camara decorates jButton6 and
     * noImagen is the placeholder shown when a product has no stored picture.
     */
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));

    Cursor hourglassCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    private Image cursorImage = new ImageIcon(getClass().getResource("Imagenes/zoom_in_custom.png")).getImage();
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.png"));
    private Icon importar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/import1.png"));
    /**
     * Hotspot and name handed to createCustomCursor in jbInit for the zoom cursor over imagenFoto.
     */
    private Point hotspot = new Point(0, 0);
    private String name = "My Cursor";
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea nombreProducto = new JTextArea();
    /**
     * Hidden copy of the name as loaded by SelectValue; Actualizar compares it with nombreProducto
     * to decide whether operation-line descriptions are rewritten.
     */
    private JTextArea nombreProductoAntiguo = new JTextArea();
    private JLabel jLabel115 = new JLabel();
    private JComboBox editarDescripcion = new JComboBox();
    private JComboBox ProductoPista = new JComboBox();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTable jTable3 = new JTable();
    private JLabel jLabel116 = new JLabel();
    private JComboBox menosPrecioCosto = new JComboBox();
    private JLabel jLabel117 = new JLabel();
    private JLabel jLabel118 = new JLabel();
    private JLabel jLabel119 = new JLabel();
    private JLabel jLabel1110 = new JLabel();
    private JComboBox unidadMedidaVenta = new JComboBox();
    private JLabel jLabel110 = new JLabel();
    private JComboBox unidadMedidaCompra = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    private JTextField ultimoCosto = new JTextField();
    private JLabel jLabel113 = new JLabel();
    private JTextField idProductoBusqueda = new JTextField();
    private JTextField upcBusqueda = new JTextField();
    private JButton jButton14 = new JButton();
    /**
     * Not placed in any panel; it holds the full-size picture that Actualizar saves as
     * IMAGEN_GRANDE, while imagenFoto holds the scaled copy saved as IMAGEN.
     */
    private JLabel imagenGrande = new JLabel();
    private JTextField ultimoCostoSinIva = new JTextField();
    private JLabel jLabel1112 = new JLabel();
    private JScrollPane jScrollPane5 = new JScrollPane();
    private JTextArea especificaciones = new JTextArea();
    /**
     * When true, prices are shown and entered without IVA: SelectValue does not multiply by (1 +
     * Gt.IVA), Actualizar does not divide by it, and the cost base for margins is
     * ultimoCostoSinIva.
     */
    private boolean desglosarIva = false;
    private boolean plantillaGenerada = false;
    /**
     * Digits placed after "#." in the price and cost format patterns; the constructor replaces the
     * default with the branch setting from ConstantesSistema.
     */
    private String decimales = "##";
    private JScrollPane jScrollPane6 = new JScrollPane();
    private JLabel jLabel1113 = new JLabel();
    private JTextField isr = new JTextField();
    private JLabel jLabel120 = new JLabel();
    private JLabel jLabel1115 = new JLabel();
    private JLabel jLabel1114 = new JLabel();
    private JTextField fovial = new JTextField();
    private JTextField cotrans = new JTextField();
    private JTextField fosalud = new JTextField();
    private JLabel jLabel1116 = new JLabel();
    private JComboBox cesc = new JComboBox();
    private JTable tablaRegistros = new JTable();
    private String idUsuario;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JPanel jPanel6 = new JPanel();
    private XYLayout xYLayout6 = new XYLayout();
    private JButton btnCambiarCodigoProducto = new JButton();
    private JLabel lblPista = new JLabel();
    private JLabel jLabel1 = new JLabel();

    /**
     * Builds the widgets first, then loads the product list, families and purchase units on the
     * given connection, because each loader writes into components made by jbInit. The
     * desglosarIva flag and decimales are read afterwards, so price labels switch to the "s/Iva"
     * text only when the flag is on; any exception is printed and leaves the frame partly set up.
     */
    public CatalogoProductosTexaco(Connection conn, String IdSucursal, String NombreSucursal, String idUsuario) {
        try {
            this.conn = conn;
            this.NombreSucursal = NombreSucursal;
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.idUsuario = idUsuario;
            LoadTable();
            LoadFamilias();
            LoadUnidadesMedidasCompra();
            // Read after LoadTable because the list query does not depend on it; SelectValue and
            // the price handlers use it for every later calculation.
            desglosarIva = Gt.desglosarIvaFicheroProducto(conn, IdSucursal);
            decimales = ConstantesSistema.getDECIMALES_SUCURSAL();
            if (desglosarIva) {
                jLabel18.setText("Precio s/Iva #1:");
                jLabel117.setText("Precio s/Iva #2:");
                jLabel118.setText("Precio s/Iva #3:");
                jLabel119.setText("Precio s/Iva #4:");
                jLabel1110.setText("Precio s/Iva #5:");
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // The extra-percentage table starts locked and is unlocked only by SetEditableUpdate.
            jTableFarProductosPorcentajesExtras.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the absolute-positioned layout and wires every listener. The frame uses a null layout
     * with fixed bounds, and the two inner tab panels use XYLayout, whose XYConstraints give x, y,
     * width and height in pixels.
     */
    private void jbInit() throws Exception {
        porcentaje1.setEditable(false);
        PrecioVenta3.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVentaIva3_keyReleased(e);
            }
        });
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(892, 622));
        this.setTitle("Catalogo de Productos");
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setLayout(xYLayout5);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 445, 510));
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double click on a list row can open the combo editor, handled in jTable1_mouseClicked.
        jTable1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("C\u00f3digo:");
        lblCombustible.setText("Combustible");
        jLabel2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton2.setEnabled(false);
        // Every yes/no and type combo gets an empty first entry, so selected index 0 means "not
        // chosen"; jButton1_actionPerformed rejects index 0 for these fields. For Campo25 the
        // index itself is saved as id_tipo_producto: 1 perishable, 2 non-perishable, 3 service, 4
        // combo.
        Campo20.addItem("");
        Campo20.addItem("Activo");
        Campo20.addItem("Inactivo");
        Campo25.addItem(""); 
        Campo25.addItem("Perecedero");
        Campo25.addItem("No perecedero");
        Campo25.addItem("Servicio");
        Campo25.addItem("Combo");
        Gravado.addItem("");
        Gravado.addItem("Si");
        Gravado.addItem("No");
        // Positions inside the "Generales" tab; values are x, y, width and height.
        jPanel1.add(jLabel111, new XYConstraints(3, 363, 115, 15));
        jPanel1.add(unidadMedidaCompra, new XYConstraints(118, 358, 130, 20));
        jPanel1.add(jLabel110, new XYConstraints(3, 388, 105, 15));
        jPanel1.add(unidadMedidaVenta, new XYConstraints(118, 383, 130, 20));
        jPanel1.add(editarDescripcion, new XYConstraints(338, 408, 70, 20));
        jPanel1.add(ProductoPista, new XYConstraints(338, 433, 70, 20));
        jPanel1.add(jLabel115, new XYConstraints(253, 413, 85, 15));
        jPanel1.add(lblPista, new XYConstraints(253, 438, 85, 15));
        jScrollPane3.getViewport().add(nombreProducto, null);
        jPanel1.add(jScrollPane3, new XYConstraints(118, 318, 290, 35));
        jPanel1.add(jButton6, new XYConstraints(118, 185, 290, 25));
        jPanel1.add(imagenFoto, new XYConstraints(118, 3, 220, 180));
        jPanel1.add(jLabel3, new XYConstraints(3, 243, 50, 15));
        jPanel1.add(codigoBarra, new XYConstraints(118, 238, 290, 20));
        jPanel1.add(jLabel14, new XYConstraints(3, 218, 70, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(118, 213, 290, 20));
        jPanel1.add(jLabel13, new XYConstraints(3, 413, 75, 15));
        jPanel1.add(Campo25, new XYConstraints(118, 408, 130, 20));
        // Campo24 shares screen space with other controls but is hidden further down; its value is
        // still loaded and saved as porcentaje.
        jPanel1.add(Campo24, new XYConstraints(90, 200, 85, 20));
        jPanel1.add(jLabel17, new XYConstraints(253, 363, 85, 15));
        jPanel1.add(Campo21, new XYConstraints(333, 358, 75, 20));
        jPanel1.add(jLabel12, new XYConstraints(3, 438, 50, 15));
        jPanel1.add(Campo20, new XYConstraints(118, 433, 130, 20));
        jPanel1.add(jLabel10, new XYConstraints(3, 323, 80, 15));
        jPanel1.add(jLabel7, new XYConstraints(253, 388, 80, 15));
        jPanel1.add(Campo9, new XYConstraints(333, 383, 75, 20));
        jPanel1.add(Campo1, new XYConstraints(118, 263, 290, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 273, 50, 15));
        jPanel1.add(lblCombustible, new XYConstraints(3, 298, 290, 20));
        jPanel1.add(cbxCombustible, new XYConstraints(118, 293, 290, 20));
        // Tax fields on the "Precios y Costos" tab; they are read-only until SetEditableUpdate
        // unlocks them.
        jPanel5.add(cesc, new XYConstraints(128, 383, 80, 20));
        jPanel5.add(jLabel1116, new XYConstraints(3, 388, 135, 15));
        jPanel5.add(fosalud, new XYConstraints(128, 433, 80, 20));
        jPanel5.add(cotrans, new XYConstraints(128, 408, 80, 20));
        jPanel5.add(fovial, new XYConstraints(328, 408, 80, 20));
        jPanel5.add(jLabel1114, new XYConstraints(218, 413, 120, 15));
        jPanel5.add(jLabel1115, new XYConstraints(3, 413, 120, 15));
        jPanel5.add(jLabel120, new XYConstraints(3, 438, 110, 15));
        jPanel5.add(isr, new XYConstraints(328, 383, 80, 20));
        jPanel5.add(jLabel1113, new XYConstraints(213, 383, 135, 15));
        jPanel5.add(jLabel113, new XYConstraints(3, 158, 115, 15));
        jPanel5.add(ultimoCosto, new XYConstraints(118, 153, 85, 20));
        jPanel5.add(jLabel1110, new XYConstraints(213, 108, 95, 15));
        jPanel5.add(jLabel119, new XYConstraints(213, 83, 100, 15));
        jPanel5.add(jLabel118, new XYConstraints(213, 58, 95, 15));
        jPanel5.add(jLabel117, new XYConstraints(213, 33, 100, 15));
        jPanel5.add(menosPrecioCosto, new XYConstraints(308, 178, 55, 20));
        jPanel5.add(jLabel116, new XYConstraints(3, 183, 310, 15));
        jPanel5.add(jLabel6, new XYConstraints(3, 8, 100, 15));
        jPanel5.add(Gravado, new XYConstraints(308, 128, 55, 20));
        jPanel5.add(jLabel112, new XYConstraints(213, 133, 55, 15));
        jPanel5.add(Descuento, new XYConstraints(118, 128, 85, 20));
        jPanel5.add(jLabel16, new XYConstraints(3, 133, 90, 15));
        jPanel5.add(porcentaje4, new XYConstraints(118, 78, 85, 20));
        jPanel5.add(jLabel19, new XYConstraints(3, 83, 95, 15));
        jPanel5.add(jLabel20, new XYConstraints(3, 108, 95, 15));
        jPanel5.add(porcentaje5, new XYConstraints(118, 103, 85, 20));
        jPanel5.add(PrecioVenta5, new XYConstraints(308, 103, 100, 20));
        jPanel5.add(PrecioVenta4, new XYConstraints(308, 78, 100, 20));
        jPanel5.add(PrecioVenta3, new XYConstraints(308, 53, 100, 20));
        jPanel5.add(porcentaje3, new XYConstraints(118, 53, 85, 20));
        jPanel5.add(jLabel9, new XYConstraints(3, 58, 90, 15));
        jPanel5.add(jLabel18, new XYConstraints(213, 8, 95, 15));
        jPanel5.add(PrecioVenta1, new XYConstraints(308, 3, 100, 20));
        jPanel5.add(PrecioVenta2, new XYConstraints(308, 28, 100, 20));
        jPanel5.add(porcentaje2, new XYConstraints(118, 28, 85, 20));
        jPanel5.add(jLabel15, new XYConstraints(3, 33, 90, 15));
        jPanel5.add(porcentaje1, new XYConstraints(118, 3, 85, 20));
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel5.add(jScrollPane2, new XYConstraints(3, 203, 410, 175));
        jPanel5.add(ultimoCostoSinIva, new XYConstraints(308, 153, 100, 20));
        jPanel5.add(jLabel1112, new XYConstraints(213, 158, 110, 15));
        // Tab order: general data, prices and costs, minimum/maximum per branch, specifications
        // and extra percentages per branch.
        jTabbedPane1.addTab("Generales", jPanel1);
        jTabbedPane1.addTab("Precios y Costos", jPanel5);
        jScrollPane4.getViewport().add(jTable3, null);
        jTabbedPane1.addTab("Min./Max.", jScrollPane4);
        jScrollPane5.getViewport().add(especificaciones, null);
        jTabbedPane1.addTab("Especificaciones", jScrollPane5);
        jScrollPane6.getViewport().add(jTableFarProductosPorcentajesExtras, null);
        jTabbedPane1.addTab("Porcentajes Extras", jScrollPane6);
        getContentPane().add(btnCambiarCodigoProducto, null);
        getContentPane().add(jPanel6, null);
        getContentPane().add(jPanel4, null);
        getContentPane().add(jTabbedPane1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jButton11, null);
        getContentPane().add(jButton12, null);
        getContentPane().add(jButton13, null);
        getContentPane().add(jButton14, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton5, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton2, null);
        // Selection changes on the product list drive the whole detail form through the listener
        // added below.
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });

        Campo1.setEditable(false);
        // Intermediate events while the user drags are skipped, so SelectValue runs once per final
        // selection. Selecting a row while in edit mode reloads the product and locks the form,
        // discarding unsaved edits.
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With more than one row selected, the lowest selected index decides which
                    // product is loaded.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    SelectValue(data.toString());
                    SelectedItem = true;
                    SetNotEditable();

                }
            }
        });
        
        // Opens the code-change dialog for the product in Campo1; its label text is produced by
        // Gt.underlineString.
        btnCambiarCodigoProducto.setText(Gt.underlineString("Cambiar<br>Codigo", 1));
        btnCambiarCodigoProducto.setBounds(new Rectangle(285, 520, 65, 65));
        btnCambiarCodigoProducto.setMargin(new Insets(1, 2, 1, 2));
        btnCambiarCodigoProducto.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCambiarCodigoProducto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        btnCambiarCodigoProducto.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCambiarCodigoProducto.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCambiarCodigoProducto_actionPerformed(e);
            }
        });
        
        // jPanel6 and jPanel4 are empty bordered boxes placed in the bottom button row.
        jPanel6.setLayout(xYLayout6);
        jPanel6.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel6.setBounds(new Rectangle(735, 520, 145, 65));

        jPanel4.setLayout(xYLayout4);
        jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel4.setBounds(new Rectangle(355, 520, 95, 65));

        jLabel1116.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel1116.setText("Impuesto CESC:");
        fosalud.setEditable(false);
        cotrans.setEditable(false);
        fovial.setEditable(false);

        jLabel120.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel120.setText("Imp. Fosalud(%):");
        jLabel1115.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel1115.setText("Impuesto COTRANS:");
        jLabel1114.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel1114.setText("Impuesto FOVIAL:");
        isr.setEditable(false);
        jLabel1113.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel1113.setText("Imp. s/Renta(%):");
        jScrollPane6.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        ultimoCostoSinIva.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        ultimoCostoSinIva.setEditable(false);
        // ultimoCostoSinIva and ultimoCosto are read-only, so these key listeners only fire if
        // they are made editable; they would recompute prices from the percentages.
        ultimoCostoSinIva.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                PrecioVenta1_keyReleased(e);
            }
        });
        jLabel1112.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel1112.setText("C. Prom. s/Iva:");
        jScrollPane5.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane5.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        especificaciones.setWrapStyleWord(true);
        especificaciones.setLineWrap(true);
        especificaciones.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton14.setIcon(importar);
        jButton14.setToolTipText("Importar Productos de Excel");
        jButton14.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton14.setBounds(new Rectangle(215, 520, 65, 65));
        jButton14.setText("<html><center><font><u>I</u>mportar<br>Producto</font></center></html>");
        jButton14.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton14.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton14.setMargin(new Insets(1, 2, 1, 2));
        jButton14.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton14_actionPerformed(e);
            }
        });
        ultimoCosto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        ultimoCosto.setEditable(false);
        ultimoCosto.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVenta1_keyReleased(e);
            }
        });
        jLabel113.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel113.setText("Costo Prom. c/Iva:");
        unidadMedidaCompra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        unidadMedidaCompra.setEnabled(false);
        // Picking a purchase unit rebuilds the sale-unit list through LoadUnidadesMedidasVenta, so
        // the sale unit must be chosen after the purchase unit.
        unidadMedidaCompra.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                unidadMedidaCompra_itemStateChanged(e);
            }
        });
        jLabel111.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setText("u. Medida Compra:");
        unidadMedidaVenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        unidadMedidaVenta.setEnabled(false);
        // Picking a sale unit copies its conversion quantity into Campo21.
        unidadMedidaVenta.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                unidadMedidaVenta_itemStateChanged(e);
            }
        });
        jLabel110.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel110.setText("u. Medida Venta:");
        jLabel1110.setText("Precio c/IVA #5:");
        jLabel1110.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel119.setText("Precio c/IVA #4:");
        jLabel119.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel118.setText("Precio c/IVA #3:");
        jLabel118.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel117.setText("Precio c/IVA #2:");
        jLabel117.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        menosPrecioCosto.setEnabled(false);
        menosPrecioCosto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel116.setText("Permitir Facturar a Menos del Ultimo Precio de Costo:");
        jLabel116.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jTable3.setEnabled(false);
        jScrollPane4.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        lblPista.setText("Prod. Pista:");
        lblPista.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setText("Editar Descr.:");
        editarDescripcion.setEnabled(false);
        editarDescripcion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        ProductoPista.setEnabled(false);
        ProductoPista.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        cbxCombustible.setEnabled(false);
        cbxCombustible.setFont(new java.awt.Font("", Font.PLAIN, 13));
        nombreProducto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        nombreProducto.setLineWrap(true);
        nombreProducto.setWrapStyleWord(true);
        nombreProducto.setEditable(false);
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jButton6.setText("   Imagen");
        jButton6.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(camara);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setIcon(noImagen);
        imagenGrande.setIcon(noImagen);
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        // Clicking the picture opens CatalogoProductosImagenZoom for the code in Campo1.
        imagenFoto.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                imagenFoto_mouseClicked(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(455, 5, 425, 510));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        // Price and percentage fields start read-only; SetEditableUpdate unlocks them unless the
        // product is a combo.
        PrecioVenta5.setEditable(false);
        PrecioVenta5.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        // Typing a price recomputes the percentages; typing a percentage recomputes the prices, so
        // the two sets stay in step while the user edits.
        PrecioVenta5.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVentaIva5_keyReleased(e);
            }
        });
        PrecioVenta5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                PrecioVentaIva5_actionPerformed(e);
            }
        });

        porcentaje5.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        porcentaje5.setEditable(false);
        porcentaje5.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                porcentaje5_keyReleased(e);
            }
        });
        jLabel20.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel20.setText("Porcentaje #5:");
        PrecioVenta4.setEditable(false);
        PrecioVenta4.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta4.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVentaIva4_keyReleased(e);
            }
        });
        porcentaje4.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        porcentaje4.setEditable(false);
        porcentaje4.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                porcentaje4_keyReleased(e);
            }
        });
        jLabel19.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel19.setText("Porcentaje #4:");

        // Button icons come from resource paths held in GeneralTools constants.
        Icon Delete = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_BUSCAR));
        Icon Reload = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_RELOAD));
        Icon lista = new ImageIcon(this.getClass().getResource("/Pedidos/Imagenes/printer.png"));
        Gravado.setEnabled(false);
        jLabel112.setText("Gravado:");
        jLabel112.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Gravado.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Gravado_keyReleased(e);
            }
        });
        Gravado.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Barra:");
        codigoBarra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        codigoBarra.setEditable(false);
        jButton13.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton13_actionPerformed(e);
            }
        });
        jLabel16.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Descuento(%):");
        Descuento.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Descuento.setEditable(false);
        jButton13.setIcon(lista);
        jButton13.setToolTipText("Exportar Plantilla de Productos");
        jButton13.setBounds(new Rectangle(145, 520, 65, 65));
        jButton13.setText("<html><center><font><u>G</u>enerar<br>Plantilla</font></center></html>");
        jButton13.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton13.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton13.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton13.setMargin(new Insets(1, 2, 1, 2));
        PrecioVenta2.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVentaIva2_keyReleased(e);
            }
        });
        PrecioVenta1.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                PrecioVentaIva1_keyReleased(e);
            }
        });
        // The tooltip text does not match the handler: jTable1_mouseClicked only acts on a double
        // click when the loaded product is a combo.
        jTable1.setToolTipText("Doble click para ver proveedores");
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel9.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Porcentaje #3:");
        porcentaje3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        porcentaje3.setEditable(false);
        porcentaje3.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                porcentaje3_keyReleased(e);
            }
        });
        PrecioVenta3.setEditable(false);
        PrecioVenta3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel15.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel15.setText("Porcentaje #2:");
        porcentaje2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        porcentaje2.setEditable(false);
        porcentaje2.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                porcentaje2_keyReleased(e);
            }
        });
        PrecioVenta2.setEditable(false);
        PrecioVenta2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Porcentaje #1:");
        jLabel6.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setText("Familia:");
        nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        nombreFamiliaProductos.setEnabled(false);
        jLabel13.setText("Tipo:");
        jLabel13.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Campo25.setEnabled(false);
        Campo25.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Campo24.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Campo24.setEditable(false);
        jButton4.setToolTipText("Eliminar Registro");
        jButton12.setToolTipText("Todos los Registros");
        jButton11.setToolTipText("Buscar Registro");
        jLabel18.setText("Precio c/IVA #1:");
        jLabel18.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta1.setEditable(false);
        jLabel17.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Unidad/Caja:");
        Campo21.setEditable(false);
        Campo21.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton12.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton12_actionPerformed(e);
            }
        });
        jButton11.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton11_actionPerformed(e);
            }
        });
        jButton12.setIcon(Reload);
        jButton12.setBounds(new Rectangle(75, 520, 65, 65));
        jButton12.setText("<html><center><font><u>L</u>impiar<br>Busqueda</font></center></html>");
        jButton12.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton12.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton12.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton12.setMargin(new Insets(1, 2, 1, 2));
        jButton11.setIcon(Buscar);
        jButton11.setBounds(new Rectangle(5, 520, 65, 65));
        jButton11.setText("<html><center><font><u>B</u>uscar<br>Producto</font></center></html>");
        jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton11.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton11.setMargin(new Insets(1, 2, 1, 2));
        jLabel12.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Estado:");
        Campo20.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        Campo20.setEnabled(false);
        jButton1.setIcon(Ok);
        // jButton1 (confirm update) and jButton2 (confirm delete) share the same bounds; the mode
        // methods make one of them visible at a time.
        jButton1.setBounds(new Rectangle(665, 520, 65, 65));
        jButton1.setText("<html><center><font><u>C</u>onfirm.<br>Actualizacion.</font></center></html>");
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setIcon(Ok);
        jButton2.setBounds(new Rectangle(665, 520, 65, 65));
        jButton2.setText("<html><center><font><u>C</u>onfirm.<br>Elimin.</font></center></html>");
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        Campo9.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Campo8_actionPerformed(e);
            }
        });
        Campo9.setEditable(false);
        porcentaje1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        porcentaje1.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                porcentaje1_keyReleased(e);
            }
        });
        Campo9.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Descripci\u00f3n:");
        jLabel7.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Unidad Med:");
        jButton5.setToolTipText("Actualizar Registros");
        jButton3.setToolTipText("Ingresar Nuevo");
        Campo1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(camara);
        jButton6.setEnabled(false);
        jButton6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton4.setIcon(Delete);
        jButton4.setBounds(new Rectangle(595, 520, 65, 65));
        jButton4.setText("<html><center><font><u>E</u>liminar<br>Producto</font></center></html>");
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton4.setMargin(new Insets(1, 2, 1, 2));
        jButton5.setIcon(Edit);
        jButton5.setBounds(new Rectangle(525, 520, 65, 65));
        jButton5.setText("<html><center><font><u>E</u>ditar<br>Producto</font></center></html>");
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton5.setMargin(new Insets(1, 2, 1, 2));
        jButton3.setIcon(New);
        jButton3.setBounds(new Rectangle(455, 520, 65, 65));
        jButton3.setText("<html><center><font><u>N</u>uevo<br>Producto</font></center></html>");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(1, 2, 1, 2));
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        // Campo24 is hidden but still loaded by SelectValue and written by Actualizar.
        Campo24.setVisible(false);
        // Shows the zoom cursor over the picture to signal that clicking opens the larger view.
        imagenFoto.setCursor(this.getToolkit().createCustomCursor(cursorImage, hotspot, name));
        // Blank entry first, then "Si" and "No": index 1 and 2 map to 1 and 0 for the pista and
        // combustible columns, while the other combos save the selected text.
        editarDescripcion.addItem("");
        editarDescripcion.addItem("Si");
        editarDescripcion.addItem("No");
        ProductoPista.addItem("");
        ProductoPista.addItem("Si");
        ProductoPista.addItem("No");
        cbxCombustible.addItem("");
        cbxCombustible.addItem("Si");
        cbxCombustible.addItem("No");
        menosPrecioCosto.addItem("");
        menosPrecioCosto.addItem("Si");
        menosPrecioCosto.addItem("No");
        cesc.addItem("");
        cesc.addItem("Si");
        cesc.addItem("No");
    }

    /**
     * Lists products that are not expenses, leaving out the four fixed codes, then adds one AND
     * condition for each non-empty search field and orders by name. Example: a name filter of
     * "agua" with the default estado "A" binds "%AGUA%" and then "A", in that order.
     */
    private void LoadTable() {
        try {
            String sql = "SELECT a.ID_PRODUCTO, a.NOMBRE_PRODUCTO,a.ID_PRODUCTO_FAMILIA " +
                         " FROM far_productos a where es_gasto = 'No' and " +
                         "   id_producto not in ('FOVIAL', 'COTRANS', 'FOSALUD','ANTICIPO')";
            // Valores de los filtros, en el orden de los parametros de la consulta
            ArrayList<String> parametros = new ArrayList<>();

            // Doubled quotes in the search text are collapsed to single ones before the value is
            // bound; for example "O''Brien" is searched as "%O'BRIEN%".
            if (NombreBusqueda.getText().length() > 0) {
                sql += "AND Ucase(a.NOMBRE_PRODUCTO) like ? ";
                parametros.add("%" + NombreBusqueda.getText().replaceAll("''", "'").toUpperCase() + "%");
            }
            if (idProductoBusqueda.getText().length() > 0) {
                sql += "AND Ucase(a.ID_PRODUCTO) = ? ";
                parametros.add(idProductoBusqueda.getText().toUpperCase());
            }
            if (upcBusqueda.getText().length() > 0) {
                sql += "AND Ucase(a.codigo_barra) = ? ";
                parametros.add(upcBusqueda.getText().toUpperCase());
            }
            if (IdFam.getText().length() > 0) {
                sql += "AND Ucase(a.ID_PRODUCTO_FAMILIA) = ? ";
                parametros.add(IdFam.getText().toUpperCase());
            }
            // estado is left untouched by jButton12, so clearing the search still keeps the state
            // filter set by the last search.
            if (estado.getText().length() > 0) {
                sql += "AND Ucase(a.ACTIVO) = ? ";
                parametros.add(estado.getText().toUpperCase());
            }
            sql += "ORDER BY a.NOMBRE_PRODUCTO ";
            // Parameters are bound in the same order their conditions were appended, which is why
            // they are collected in a list rather than set as each condition is built.
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The old rows are cleared only after the query succeeded, so on a SQL error the
            // previous list stays on screen.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("C\u00f3digo");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("ID_producto"));
                columns.add(rs.getString("NOMBRE_producto"));
            }
            rs.close();
            stmt.close();

            // Setting the model again makes the table reread the refilled vectors and rebuild its
            // columns, which is why the widths and header renderer are applied after it.
            jTable1.setModel(dataModel);

            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(125);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection fires the list listener with an empty selection, which only
            // prints a console line and leaves the detail form as it was.
            jTable1.clearSelection();
            System.out.println(sql);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }


    /**
     * Shows the ten most recent purchase lines for the product in Campo1, newest first, from
     * operations of type 1 with state "A" and a non-zero supplier. Each line's cost is the
     * purchase price without its IVA, less its discount, rounded to six places.
     */
    private void LoadTableProveedores() {
        try {
            String sql = "select b.PRECIO_RETACEO, a.id_proveedor, b.IVA, " +
                    "       DATE_FORMAT(a.FECHA_OPERACION,'%d/%m/%y') AS FECHA," +
                    "       round((b.precio_compra/(1+b.iva)) * (1-b.descuento/100) ,6) as precio_costo, " +
                    "       c.nombre_proveedor, a.id_operacion FROM far_operaciones a, far_operaciones_detalle b, far_proveedores c " +

                    "WHERE a.id_operacion = b.id_operacion and " +
                    "   a.id_proveedor = c.id_proveedor AND " +
                    "   a.estado = 'A' AND "+
                    "   a.ID_TIPO_OPERACION = 1 and "+
                    "   a.id_proveedor <> 0 and " +
                    "   b.Id_producto   = ? ";
            sql += "order by a.fecha_operacion desc limit 10";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            ResultSet rs = stmt.executeQuery();
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("Fecha");
            Nombrecolumns2.add("Proveedor");
            Nombrecolumns2.add("s/IVA");
            Nombrecolumns2.add("Cos.+Ret.");
            Nombrecolumns2.add("c/Final");
            Nombrecolumns2.add("id");
            double valor = 0;

            while (rs.next()) {
                // Worked example: precio_compra 113, iva 0.13 and descuento 10 give 113 / 1.13 *
                // 0.9 = 90; with a retaceo of 2 the next columns show 92 and 92 * 1.13 = 103.96.
                valor = rs.getDouble("precio_costo");
                columns2.add(rs.getString("fecha"));
                columns2.add(rs.getString("nombre_proveedor"));
                columns2.add(GeneralTools.FormatValue("#." + decimales, valor));
                columns2.add(GeneralTools.FormatValue("#." + decimales, valor + rs.getDouble("precio_retaceo")));
                columns2.add(GeneralTools.FormatValue("#." + decimales, (valor + rs.getDouble("precio_retaceo")) * (1 + rs.getDouble("iva"))));
                columns2.add(rs.getString("id_Operacion"));
            }
            rs.close();
            stmt.close();

            jTable2.setModel(dataModel2);

            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(55);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(155);
            jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(60);
            jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(60);
            jTable2.getColumn(jTable2.getColumnName(4)).setPreferredWidth(60);
            jTable2.setRowHeight(20);
            jTable2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Loads one row per branch that already has a minimum/maximum record for the product; branches
     * without a record do not appear, so Actualizar can only update existing rows.
     */
    private void loadMaximosMinimos() {
        try {
            String sql = "select a.ID_SUCURSAL, a.EXISTENCIA_MINIMA, a.EXISTENCIA_MAXIMA,b.NOMBRE_SUCURSAL " +
                         "FROM far_productos_minimos_maximos a, far_sucursales b " +
                         "WHERE a.id_SUCURSAL = b.id_SUCURSAL " +
                         "and a.Id_producto = ? ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            ResultSet rs = stmt.executeQuery();
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            Nombrecolumns3.add("Sucursal");
            Nombrecolumns3.add("Minimos");
            Nombrecolumns3.add("Maximos");
            Nombrecolumns3.add("idSucursal");
            double valor = 0;

            while (rs.next()) {
                columns3.add(rs.getString("nombre_sucursal"));
                columns3.add(GeneralTools.FormatValue("#.##", rs.getDouble("existencia_minima")));
                columns3.add(GeneralTools.FormatValue("#.##", rs.getDouble("existencia_maxima")));
                columns3.add(rs.getString("id_sucursal"));
            }
            rs.close();
            stmt.close();

            jTable3.setModel(dataModel3);

            jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(250);
            jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(75);
            jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(75);
            jTable3.setRowHeight(20);
            jTable3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable3.getBorder());
            JTableHeader tj = jTable3.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Loads the product whose code is given into every field and tab. Any edit left open in
     * jTable3 is cancelled first so it is not written into the newly loaded rows; when no editor
     * is active the call throws and is ignored. If no row matches, the fields keep their previous
     * values while the tables below are still reloaded for the code in Campo1.
     */
    public void SelectValue(String code) {
        try {
            try {
                jTable3.getCellEditor().cancelCellEditing();
            } catch (Exception e) {
            }
            String sql = "SELECT a.*, c.NOMBRE_PRODUCTO_FAMILIA,d.NOMBRE_UNIDAD_MEDIDA," +
                    "e.NOMBRE_UNIDAD_MEDIDA " +
                    "FROM far_productos a, far_productos_familias c, pro_unidades_medidas d, pro_unidades_medidas e " +
                    "WHERE a.ID_PRODUCTO_FAMILIA = c.ID_PRODUCTO_FAMILIA AND " +
                    "a.ID_UNIDAD_MEDIDA_COMPRA = e.ID_UNIDAD_MEDIDA AND " +
                    "a.ID_UNIDAD_MEDIDA_VENTA = d.ID_UNIDAD_MEDIDA AND " +
                    "a.ID_PRODUCTO = ? ORDER BY a.NOMBRE_PRODUCTO ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_producto"));
                nombreProducto.setText(rs.getString("NOMBRE_producto"));
                nombreProductoAntiguo.setText(rs.getString("NOMBRE_producto"));
                codigoBarra.setText(rs.getString("codigo_barra"));
                especificaciones.setText(rs.getString("especificaciones"));
                porcentaje1.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_1")));
                porcentaje2.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_2")));
                porcentaje3.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_3")));
                porcentaje4.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_4")));
                porcentaje5.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_5")));
                Descuento.setText(GeneralTools.FormatValue("#.####", rs.getDouble("descuento")));
                // Stored prices exclude IVA; they are shown with it unless desglosarIva is on.
                // Example: with Gt.IVA at 0.13, a stored 10 is shown as 11.30.
                PrecioVenta1.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_venta_1") * (1 + (desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta2.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_venta_2") * (1 + (desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta3.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_venta_3") * (1 + (desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta4.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_venta_4") * (1 + (desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta5.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_venta_5") * (1 + (desglosarIva ? 0 : Gt.IVA))));
                // Only the retaceo term is multiplied by (1 + Gt.IVA): promedio 10 and retaceo 1
                // with Gt.IVA 0.13 show 11.13. The next line divides the promedio by (1 + Gt.IVA)
                // and adds the retaceo, so 11.30 and 1 show 11.
                ultimoCosto.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_promedio") + rs.getDouble("precio_promedio_retaceo") * (1 + Gt.IVA)));
                ultimoCostoSinIva.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("precio_promedio") / (1 + Gt.IVA) + rs.getDouble("precio_promedio_retaceo")));
                Gravado.setSelectedItem(rs.getString("gravado"));
                cesc.setSelectedItem(rs.getString("APLICA_CESC"));
                Campo9.setText(rs.getString("unidad_medida"));
                Campo21.setText(rs.getString("presentacion"));
                editarDescripcion.setSelectedItem(rs.getString("editar_descripcion"));
                // Integer 1 selects "Si" and 0 selects "No"; any other value, or text that is not
                // an integer, leaves the combo on its previous selection.
                if (Gt.isIntegerByJava(rs.getString("COMBUSTIBLE"))) {
                    if (rs.getInt("COMBUSTIBLE") == 1) {
                        cbxCombustible.setSelectedIndex(1);
                    }
                    if (rs.getInt("COMBUSTIBLE") == 0) {
                        cbxCombustible.setSelectedIndex(2);
                    }
                }
                if (Gt.isIntegerByJava(rs.getString("VENTA_PISTA"))) {
                    if (rs.getInt("VENTA_PISTA") == 1) {
                        ProductoPista.setSelectedIndex(1);
                    }
                    if (rs.getInt("VENTA_PISTA") == 0) {
                        ProductoPista.setSelectedIndex(2);
                    }
                }
                menosPrecioCosto.setSelectedItem(rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"));
                // Selects the family whose entry compares equal to a bean built from the stored id
                // and an empty name, so the match depends on how beansGenericoString compares
                // instances.
                nombreFamiliaProductos.setSelectedItem(new beansGenericoString(rs.getString("id_producto_familia"), ""));
                // This fires the purchase-unit listener, which rebuilds the sale-unit list; the
                // sale unit is therefore selected further down, after that list exists.
                unidadMedidaCompra.setSelectedItem(rs.getString("e.nombre_unidad_medida"));
                Campo24.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje")));
                // The stored ID_TIPO_PRODUCTO is used directly as the combo index, matching the
                // order of the Campo25 entries.
                Campo25.setSelectedIndex(rs.getInt("ID_TIPO_PRODUCTO"));
                isr.setText(rs.getString("ISR"));
                fovial.setText(rs.getString("FOVIAL"));
                cotrans.setText(rs.getString("COTRANS"));
                fosalud.setText(rs.getString("FOSALUD"));

                // ACTIVO "A" shows "Activo"; any other value shows "Inactivo".
                if (rs.getString("ACTIVO").equals("A")) {
                    Campo20.setSelectedItem("Activo");
                } else {
                    Campo20.setSelectedItem("Inactivo");
                }

                // A null blob shows the placeholder icon; otherwise Gt.LoadImageToLabel loads the
                // stored picture into the label.
                if (rs.getBlob("imagen") != null) {
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                } else {
                    imagenFoto.setIcon(noImagen);
                }

                if (rs.getBlob("imagen_GRANDE") != null) {
                    Gt.LoadImageToLabel(rs.getBlob("imagen_GRANDE"), imagenGrande);
                } else {
                    imagenGrande.setIcon(noImagen);
                }

                // Choosing the sale unit also fires its listener, which replaces the presentacion
                // loaded into Campo21 with the quantity of that unit from
                // CantidadUnidadesMedidasVenta.
                unidadMedidaVenta.setSelectedItem(rs.getString("d.nombre_unidad_medida"));

                // Percentages are recomputed from the displayed prices and cost, so the stored
                // porcentaje columns written into the fields above are replaced on screen.
                actualizarPorcentajePorPrecio();
            }

            rs.close();
            stmt.close();
            // Purchase history is loaded only when FrameMain.s.ValidarOpcion returns true for
            // option "187" and the current user; otherwise jTable2 keeps whatever it showed
            // before.
            if (FrameMain.s.ValidarOpcion("187", FrameMain.idUsuario, conn, false, false)) {
                LoadTableProveedores();
            }
            loadMaximosMinimos();
            LoadTableFarProductosPorcentajesExtras();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Unlocks the form for an update and shows the confirm-update button. For a combo (type index
     * 4) prices, percentages and CESC stay locked; the family combo stays disabled in every mode.
     */
    private void SetEditableUpdate() {
        nombreProducto.setEditable(true);
        codigoBarra.setEditable(true);
        especificaciones.setEditable(true);
        jTable3.setEnabled(true);
        if (Campo25.getSelectedIndex() != 4) {
            porcentaje1.setEditable(true);
            porcentaje2.setEditable(true);
            porcentaje3.setEditable(true);
            porcentaje4.setEditable(true);
            porcentaje5.setEditable(true);
            PrecioVenta1.setEditable(true);
            PrecioVenta2.setEditable(true);
            PrecioVenta3.setEditable(true);
            PrecioVenta4.setEditable(true);
            PrecioVenta5.setEditable(true);
            cesc.setEnabled(true);
        }
        Campo9.setEditable(true);
        Campo24.setEditable(true);
        Campo25.setEnabled(true);

        nombreFamiliaProductos.setEnabled(false);
        unidadMedidaVenta.setEnabled(true);
        unidadMedidaCompra.setEnabled(true);
        editarDescripcion.setEnabled(true);
        ProductoPista.setEnabled(true);
        cbxCombustible.setEnabled(true);
        menosPrecioCosto.setEnabled(true);
        Descuento.setEditable(true);
        Gravado.setEnabled(true);
        Campo20.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
        jButton6.setEnabled(true);
        isr.setEditable(true);
        fovial.setEditable(true);
        cotrans.setEditable(true);
        fosalud.setEditable(true);
        jTableFarProductosPorcentajesExtras.setEnabled(true);
    }

    /**
     * Locks every field and shows the enabled confirm-delete button so the user can only confirm
     * removal of the loaded product.
     */
    private void SetEditableDelete() {
        nombreProducto.setEditable(false);
        codigoBarra.setEditable(false);
        jTable3.setEnabled(false);
        especificaciones.setEditable(false);
        porcentaje1.setEditable(false);
        porcentaje2.setEditable(false);
        porcentaje3.setEditable(false);
        porcentaje4.setEditable(false);
        porcentaje5.setEditable(false);
        PrecioVenta1.setEditable(false);
        PrecioVenta2.setEditable(false);
        PrecioVenta3.setEditable(false);
        PrecioVenta4.setEditable(false);
        PrecioVenta5.setEditable(false);
        Descuento.setEditable(false);
        editarDescripcion.setEnabled(false);
        menosPrecioCosto.setEnabled(false);
        ProductoPista.setEnabled(false);
        cbxCombustible.setEnabled(false);
        Campo9.setEditable(false);
        Campo24.setEditable(false);
        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        unidadMedidaVenta.setEnabled(false);
        unidadMedidaCompra.setEnabled(false);
        Gravado.setEnabled(false);
        Campo20.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        isr.setEditable(false);
        fovial.setEditable(false);
        cotrans.setEditable(false);
        fosalud.setEditable(false);
        jTableFarProductosPorcentajesExtras.setEnabled(false);
        cesc.setEnabled(false);
    }

    /**
     * Locks every field and hides the update button; the delete button stays visible but disabled,
     * so neither action can run until a mode is chosen again. Unlike the other two modes it leaves
     * jTableFarProductosPorcentajesExtras as it was.
     */
    private void SetNotEditable() {
        nombreProducto.setEditable(false);
        codigoBarra.setEditable(false);
        jTable3.setEnabled(false);
        especificaciones.setEditable(false);
        porcentaje1.setEditable(false);
        porcentaje2.setEditable(false);
        porcentaje3.setEditable(false);
        porcentaje4.setEditable(false);
        porcentaje5.setEditable(false);
        PrecioVenta1.setEditable(false);
        PrecioVenta2.setEditable(false);
        PrecioVenta3.setEditable(false);
        PrecioVenta4.setEditable(false);
        PrecioVenta5.setEditable(false);
        Descuento.setEditable(false);
        editarDescripcion.setEnabled(false);
        ProductoPista.setEnabled(false);
        cbxCombustible.setEnabled(false);
        menosPrecioCosto.setEnabled(false);
        Campo9.setEditable(false);
        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        unidadMedidaVenta.setEnabled(false);
        unidadMedidaCompra.setEnabled(false);
        Campo24.setEditable(false);
        Gravado.setEnabled(false);
        Campo20.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        isr.setEditable(false);
        fovial.setEditable(false);
        cotrans.setEditable(false);
        fosalud.setEditable(false);
        cesc.setEnabled(false);
    }

    /**
     * Empties the detail fields and resets combos to their blank first entry; the pictures and the
     * side tables keep their current content.
     */
    public void CleanDetail() {
        nombreProducto.setText("");
        Campo1.setText("");
        codigoBarra.setText("");
        porcentaje1.setText("");
        porcentaje3.setText("");
        porcentaje4.setText("");
        porcentaje5.setText("");
        Campo9.setText("");
        Campo21.setText("");
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        especificaciones.setText("");
        Campo24.setText("");
        porcentaje1.setText("");
        porcentaje2.setText("");
        porcentaje3.setText("");
        porcentaje4.setText("");
        porcentaje5.setText("");
        PrecioVenta1.setText("");
        PrecioVenta2.setText("");
        PrecioVenta3.setText("");
        PrecioVenta4.setText("");
        PrecioVenta5.setText("");
        Descuento.setText("");
        editarDescripcion.setSelectedIndex(0);
        ProductoPista.setSelectedIndex(0);
        cbxCombustible.setSelectedIndex(0);
        menosPrecioCosto.setSelectedIndex(0);
        Campo20.setSelectedItem("");
        Campo25.setSelectedItem("");
        nombreFamiliaProductos.setSelectedIndex(0);
        unidadMedidaVenta.setSelectedItem("");
        unidadMedidaCompra.setSelectedItem("");
        Gravado.setSelectedIndex(0);
        jButton6.setEnabled(false);
        isr.setText("");
        fovial.setText("");
        cotrans.setText("");
        fosalud.setText("");
        cesc.setSelectedIndex(0);
    }

    /**
     * Enters update mode only after a row has been selected at least once.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Enters delete mode only after a row has been selected at least once.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Escapes text embedded in a quoted SQL literal by doubling backslashes and single quotes, for
     * example O'Brien\x becomes O''Brien\\x.
     */
    private static String textoSql(String valor) {
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Normalises numeric text before it is placed in SQL: "1.5E3" becomes "1500" and " 12.50 "
     * becomes "12.50". Empty or non-numeric text throws NumberFormatException, which Actualizar's
     * catch turns into a rollback and a false result.
     */
    private static String numeroSql(String valor) {
        return new BigDecimal(valor.trim()).toPlainString();
    }

    /**
     * Writes the form back to far_productos, then the minimum/maximum rows, the sanitary-registry
     * rows and the extra percentages, all inside one transaction committed after the optional
     * description rewrite. After the commit the same statements are queued for TrasladoCatalogos
     * when synchronisation is on. Any exception rolls back, shows its text and returns false.
     */
    private boolean Actualizar() {
        boolean band = false;

        PreparedStatement stmt = null;
        try {
            GeneralTools.START_TRANSACTION();
            // Prices are divided by (1 + IVA) unless desglosarIva is on, then rounded to ten
            // decimals: a shown 11.30 with IVA 0.13 is stored as 10. Every numeric field passes
            // through numeroSql and every free-text field through textoSql before it is joined
            // into the statement.
            String sql = "UPDATE  far_productos sET " +
                    "NOMBRE_producto = '" + textoSql(nombreProducto.getText()) + "', " +
                    "codigo_barra = " + (codigoBarra.getText().length() == 0 ? "null" : "'" + textoSql(codigoBarra.getText()) + "'") + "," +
                    "precio_venta_1 = ROUND(" + numeroSql(PrecioVenta1.getText().replaceAll(",", "")) + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10), " +
                    "precio_venta_2 = ROUND(" + numeroSql(PrecioVenta2.getText().replaceAll(",", "")) + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10), " +
                    "precio_venta_3 = ROUND(" + numeroSql(PrecioVenta3.getText().replaceAll(",", "")) + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10), " +
                    "precio_venta_4 = ROUND(" + numeroSql(PrecioVenta4.getText().replaceAll(",", "")) + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10), " +
                    "precio_venta_5 = ROUND(" + numeroSql(PrecioVenta5.getText().replaceAll(",", "")) + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10), " +
                    "Descuento =" + numeroSql(Descuento.getText().replaceAll(",", "")) + ", " +
                    "porcentaje_1 =" + numeroSql(porcentaje1.getText().replaceAll(",", "")) + ", " +
                    "porcentaje_2 =" + numeroSql(porcentaje2.getText().replaceAll(",", "")) + ", " +
                    "porcentaje_3 =" + numeroSql(porcentaje3.getText().replaceAll(",", "")) + ", " +
                    "porcentaje_4 =" + numeroSql(porcentaje4.getText().replaceAll(",", "")) + ", " +
                    "porcentaje_5 =" + numeroSql(porcentaje5.getText().replaceAll(",", "")) + ", " +
                    "presentacion =" + numeroSql(Campo21.getText()) + ", " +
                    "garantia ='0', " +
                    "especificaciones = '" + textoSql(especificaciones.getText()) + "', " +
                    "porcentaje = " + numeroSql(Campo24.getText()) + ", " +
                    "gravado = '" + Gravado.getSelectedItem() + "' , " +
                    "unidad_medida ='" + textoSql(Campo9.getText()) + "', " +
                    "editar_descripcion = '" + editarDescripcion.getSelectedItem() + "', ";

            // Index 1 writes 1 and index 2 writes 0; index 0 adds nothing, but jButton1 rejects
            // index 0 before Actualizar runs.
            if (ProductoPista.getSelectedIndex() == 1) {
                sql += "Venta_Pista = 1,";
            }
            if (ProductoPista.getSelectedIndex() == 2) {
                sql += "Venta_Pista = 0,";
            }
            if (cbxCombustible.getSelectedIndex() == 1) {
                sql += "COMBUSTIBLE = 1,";
            }
            if (cbxCombustible.getSelectedIndex() == 2) {
                sql += "COMBUSTIBLE = 0,";
            }
            // Unit ids come from the vectors kept index-aligned with their combos, so the selected
            // index picks the matching id. The two ? markers are the only parameters and receive
            // the two pictures.
            sql += "PERMITIR_FACTURAR_MENOS_COSTO = '" + menosPrecioCosto.getSelectedItem() + "', " +
                    "id_producto_familia = '" + ((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId() + "', " +
                    "id_unidad_medida_compra = " + IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString() + ", " +
                    "id_unidad_medida_venta = " + IdUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString() + ", " +
                    "id_tipo_producto ='" + Campo25.getSelectedIndex() + "', " +
                    "IMAGEN = ? , IMAGEN_GRANDE = ? , " +
                    "ISR = '" + textoSql(isr.getText()) + "', " +
                    "FOVIAL = '" + textoSql(fovial.getText()) + "', " +
                    "COTRANS = '" + textoSql(cotrans.getText()) + "', " +
                    "FOSALUD = '" + textoSql(fosalud.getText()) + "', " +
                    "APLICA_CESC = '" + cesc.getSelectedItem() + "', " +
                    "ACTIVO = '" + Campo20.getSelectedItem().toString().substring(0, 1) + "' where ID_producto = '" + textoSql(Campo1.getText()) + "'";

            System.out.println(sql);
            String sql2 = sql;
            String sqlMaxMin = "";
            // Both labels' icons are re-encoded as GIF bytes on every save, so the pictures are
            // written even when unchanged; the byte arrays are kept for the synchronisation call
            // after the commit.
            BufferedImage image = Gt.iconToImage(imagenFoto.getIcon());
            ByteArrayOutputStream buffer_img = new ByteArrayOutputStream();
            ImageIO.write(image, "gif", buffer_img);
            byte[] bytes = buffer_img.toByteArray();
            InputStream in = new ByteArrayInputStream(bytes);

            BufferedImage image2 = Gt.iconToImage(imagenGrande.getIcon());
            ByteArrayOutputStream buffer_img2 = new ByteArrayOutputStream();
            ImageIO.write(image2, "gif", buffer_img2);
            byte[] bytes2 = buffer_img2.toByteArray();
            InputStream in2 = new ByteArrayInputStream(bytes2);

            stmt = conn.prepareStatement(sql);
            stmt.setBinaryStream(1, in);
            stmt.setBinaryStream(2, in2);
            stmt.executeUpdate();
            ArrayList<String> listSqlMaxMin = new ArrayList<>();
            ArrayList<String> listSqlPorcentajesExtras = new ArrayList<>();
            //MAXIMOS Y MINIMOS
            for (int i = 0; i < columns3.size(); i += jTable3.getModel().getColumnCount()) {
                // Walks columns3 four entries at a time and updates minimum and maximum per
                // branch, using the id at offset 3 of each group. Each statement text is kept so
                // it can be replayed for synchronisation.
                sqlMaxMin = "update far_productos_minimos_maximos set existencia_minima = " + numeroSql(columns3.elementAt(i + 1).toString().replaceAll(",", "")) + ", existencia_maxima = " + numeroSql(columns3.elementAt(i + 2).toString().replaceAll(",", "")) +
                        " where id_producto = '" + textoSql(Campo1.getText()) + "' and id_sucursal = " + columns3.elementAt(i + 3);
                stmt.executeUpdate(sqlMaxMin);
                listSqlMaxMin.add(sqlMaxMin);
            }

            //ACTUALIZAR REGISTROS SANITARIOS
            try {
                // Stops any open editor on tablaRegistros so a typed value reaches its model
                // first; the exception when no editor is active is ignored.
                tablaRegistros.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            // The flag chooses between updating existing registry rows and inserting new ones;
            // both loops advance by tablaRegistros' column count and read the registry text at
            // offset 1 and the country id at offset 2.
            if (hayRegistrosSanitarios) {
                for (int i = 0; i < columns4.size(); i += tablaRegistros.getModel().getColumnCount()) {
                    sqlRegistros = "update far_productos_registros set REGISTRO_SANITARIO = '"
                            + textoSql(columns4.elementAt(i + 1).toString()) + "'where id_pais ="
                            + columns4.elementAt(i + 2).toString() + " AND id_producto='"
                            + textoSql(Campo1.getText()) + "' ";

                    System.out.println(sqlRegistros);
                    stmt.executeUpdate(sqlRegistros);
                }
            } else {
                for (int i = 0; i < columns4.size(); i += tablaRegistros.getModel().getColumnCount()) {
                    sqlRegistros = "INSERT INTO far_productos_registros(ID_PRODUCTO, ID_PAIS, REGISTRO_SANITARIO) "
                            + "VALUES('" + textoSql(Campo1.getText()) + "'," + columns4.elementAt(i + 2) + ",'"
                            + textoSql(columns4.elementAt(i + 1).toString()) + "')";

                    System.out.println(sqlRegistros);
                    stmt.executeUpdate(sqlRegistros);
                }
            }

            //PORCENTAJES EXTRAS
            String sqlPorcentajes = "";
            // Upserts one row per branch, including rows still at 0: the insert sets the creator
            // and creation time, and an existing key only updates the percentage, the modifying
            // user and the modification time.
            for (int i = 0; i < columnsFarProductosPorcentajesExtras.size(); i++) {
                beanFarProductosPorcentajesExtras valFarProductosPorcentajesExtras = columnsFarProductosPorcentajesExtras.get(i);

                sqlPorcentajes
                        = "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL,PORCENTAJE,ID_USUARIO_CREACION,FECHA_CREACION)values("
                        + "'" + textoSql(Campo1.getText()) + "', "//ID_PRODUCTO
                        + "      " + valFarProductosPorcentajesExtras.getIdSucursal() + ", "//ID_SUCURSAL
                        + "      " + valFarProductosPorcentajesExtras.getPorcentaje() + ", "//PORCENTAJE
                        + "      '" + FrameMain.idUsuario + "', "//ID_USUARIO_CREACION
                        + "      CURRENT_TIMESTAMP)"//FECHA_CREACION
                        + " on duplicate key update porcentaje = " + valFarProductosPorcentajesExtras.getPorcentaje()
                        + ", id_usuario_mod = '" + FrameMain.idUsuario + "', fecha_mod = CURRENT_TIMESTAMP ";
                stmt.executeUpdate(sqlPorcentajes);
                listSqlPorcentajesExtras.add(sqlPorcentajes);
            }
            // Closed before the description rewrite, which prepares its own statement on the same
            // connection inside the still-open transaction.
            stmt.close();
            
            // Only a changed name rewrites DESCRIPCION on existing operation lines, and only when
            // the type index is not 3. That rewrite runs before the commit, on this connection.
            if (!nombreProducto.getText().equals(nombreProductoAntiguo.getText()) && Campo25.getSelectedIndex() != 3) {
                actualizarNombresProductos anp = new actualizarNombresProductos();
                anp.actualizarNombres();
            }

            // Everything above becomes permanent here; the synchronisation steps below run after
            // the commit.
            GeneralTools.COMMIT();
            
            // Synchronisation runs when either catalogue flag is "Si", but statements are queued
            // only when the products flag is "Si"; the main update is queued with both image byte
            // arrays and the other statements without images. In either case the TrasladoCatalogos
            // window is opened and brought to the front.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si")) {
                if (bean.getProductos().equals("Si")) {
                    TrasladoCatalogos.insertQuery(conn, sql, bytes, bytes2);
                    for (int i = 0; i < listSqlMaxMin.size(); i++) {
                        TrasladoCatalogos.insertQuery(conn, listSqlMaxMin.get(i), null, null);
                    }
                    for (int i = 0; i < listSqlPorcentajesExtras.size(); i++) {
                        TrasladoCatalogos.insertQuery(conn, listSqlPorcentajesExtras.get(i), null, null);
                    }
                }
                if (bean.getPortalProductos().equals("Si")) {
                }
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }            
            return true;
        } catch (Exception e) {
            // Closes the prepared statement if it was created, ignoring a failure to close, before
            // the error text is shown.
            GeneralTools.ROLLBACK();
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e1) {
            }
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * Deletes the product in Campo1 in one transaction: combo, minimum/maximum, client and
     * supplier rows first, then the far_productos row. When the products synchronisation flag is
     * "Si", the same five statements are queued in the same order after the commit.
     */
    private boolean Eliminar() {
        boolean band = false;

        try {
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            String sql = "delete from  far_productos where id_producto = '" + textoSql(Campo1.getText()) + "'";
            String sql2 = "delete from  far_productos_proveedores where id_producto = '" + textoSql(Campo1.getText()) + "'";
            String sql3 = "delete from  far_productos_clientes where id_producto = '" + textoSql(Campo1.getText()) + "'";
            String sql5 = "delete from  far_productos_combos where id_producto = '" + textoSql(Campo1.getText()) + "'";
            String sql6 = "delete from  far_productos_minimos_maximos where id_producto = '" + textoSql(Campo1.getText()) + "'";
            System.out.println(sql);
            stmt.executeUpdate(sql5);
            stmt.executeUpdate(sql6);
            stmt.executeUpdate(sql3);
            stmt.executeUpdate(sql2);
            stmt.executeUpdate(sql);
            stmt.close();
            GeneralTools.COMMIT();
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si")) {
                if (bean.getProductos().equals("Si")) {
                    TrasladoCatalogos.insertQuery(conn, sql5, null, null);
                    TrasladoCatalogos.insertQuery(conn, sql6, null, null);
                    TrasladoCatalogos.insertQuery(conn, sql3, null, null);
                    TrasladoCatalogos.insertQuery(conn, sql2, null, null);
                    TrasladoCatalogos.insertQuery(conn, sql, null, null);
                }
                if (bean.getPortalProductos().equals("Si")) {
                }
                
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }

            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * Stops open editors on jTable3 and the extra-percentage table so typed values reach their
     * models before saving. It then checks required fields in a fixed order, stopping at the first
     * failure with a message and focus.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            jTable3.getCellEditor().stopCellEditing();
        } catch (Exception e1) {
        }
        try {
            jTableFarProductosPorcentajesExtras.getCellEditor().stopCellEditing();
        } catch (Exception e1) {
        }
        if (nombreProducto.getText().length() == 0) {
            Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!", 3, "Mensaje de Sistema");
            nombreProducto.grabFocus();
            return;
        }
        if (Campo25.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3, "Mensaje de Sistema");
            Campo25.grabFocus();
            return;
        }
        if (nombreFamiliaProductos.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3, "Mensaje de Sistema");
            nombreFamiliaProductos.grabFocus();
            return;
        }
        // Each percentage, and the discount, must pass GeneralTools.isCurrencyByJava once commas
        // are removed; the price fields themselves are only checked later, when numeroSql parses
        // them inside Actualizar.
        if (!GeneralTools.isCurrencyByJava(porcentaje1.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #1 no es valido.", 3, "Mensaje de Sistema");
            porcentaje1.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje2.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #2 no es valido.", 3, "Mensaje de Sistema");
            porcentaje2.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje3.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #3 no es valido. !!!", 3, "Mensaje de Sistema");
            porcentaje3.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje4.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #4 no es valido. !!!", 3, "Mensaje de Sistema");
            porcentaje4.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje5.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #5 no es valido. !!!", 3, "Mensaje de Sistema");
            porcentaje5.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(Descuento.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Descuento no es valido. !!!", 3, "Mensaje de Sistema");
            Descuento.grabFocus();
            return;
        }
        // Index 0 of each combo is the blank entry, so these checks require an explicit choice;
        // the state combo is not checked here, and a blank state makes Actualizar fail.
        if (Gravado.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if (unidadMedidaCompra.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de compra.", 3, "Mensaje de Sistema");
            unidadMedidaCompra.grabFocus();
            return;
        }
        if (unidadMedidaVenta.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de venta.", 3, "Mensaje de Sistema");
            unidadMedidaVenta.grabFocus();
            return;
        }
        if (editarDescripcion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra modificarse su descripcion o nombre.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if (ProductoPista.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto es de Pista o no.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if (cbxCombustible.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto es combustible o no.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if (menosPrecioCosto.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra facturarse a menos del precio de costo.", 3, "Mensaje de Sistema");
            menosPrecioCosto.grabFocus();
            return;
        }
        // The save runs only when Ap.GetMessage with type 4 returns true; the list is reloaded and
        // the form locked even after a failed save.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Actualizar()) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * After confirmation, deletes through Eliminar, then reloads the list, clears the detail and
     * locks the form whether or not the delete succeeded.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    /**
     * Opens the product entry dialog with two scratch text fields and the current IVA and decimal
     * settings; once setVisible returns, the detail is cleared, locked and the list reloaded so a
     * new product appears.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField idProducto = new JTextField();
        JTextField nombreProducto = new JTextField();
        IngresarProductoTexaco Frame = new IngresarProductoTexaco(this, "", true, conn, idProducto, nombreProducto, desglosarIva, decimales);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        SetNotEditable();
        LoadTable();
    }

    private void Campo8_actionPerformed(ActionEvent e) {
    }

    /**
     * Lets the user pick an image file and shows it: imagenFoto gets a copy scaled to the label's
     * current size and imagenGrande a copy at the image's own size. Nothing is stored until
     * Actualizar re-encodes both icons; errors are printed and leave the pictures unchanged.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try {

            JFileChooser jfc = new JFileChooser();
            GeneralTools Gt = new GeneralTools();
            // A cancelled chooser returns here before any file is opened.
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            byte[] ByteImagen = new byte[127];
            String RealPath = "";
            if (f == null) {
                return;
            }
            RealPath = f.getAbsolutePath();
            new FileInputStream(f).close();

            InputStream is = new FileInputStream(f);

            try {
                is.read(ByteImagen);
            } finally {
                is.close();
            }
            String archivoNombre = f.getAbsolutePath();
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
            imagenGrande.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(ImagenFigura.getIconWidth(), ImagenFigura.getIconHeight(), 0)));
        } catch (Exception e1) {
            System.out.println(e1);
        }

    }
    //BUSQUEDA DE PRODUCTO

    private void jButton11_actionPerformed(ActionEvent e) {
        // The search dialog receives the hidden filter fields and writes its criteria into them;
        // LoadTable then applies whatever they hold.
        CatalogoProductosBusqueda b = new CatalogoProductosBusqueda(this, "Busqueda", true, conn, idProductoBusqueda, NombreBusqueda, IdFam, estado, upcBusqueda);
        b.setVisible(true);
        LoadTable();
    }

    /**
     * Clears every filter except estado, so the list returns to all products in the last chosen
     * state.
     */
    private void jButton12_actionPerformed(ActionEvent e) {
        NombreBusqueda.setText("");
        IdFam.setText("");
        idProductoBusqueda.setText("");
        upcBusqueda.setText("");

        LoadTable();
    }

    /**
     * Rebuilds the family combo with a placeholder whose id is empty at index 0, then the active
     * families that have a group, ordered by name. The importer calls it again after its commit so
     * newly created families appear.
     */
    public void LoadFamilias() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select id_producto_familia, nombre_producto_familia from far_productos_familias where activo = 'A' and id_grupo is not null ORDER BY NOMBRE_PRODUCTO_FAMILIA";
            System.out.println(sql);
            nombreFamiliaProductos.removeAllItems();
            nombreFamiliaProductos.addItem(new beansGenericoString("", "-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                nombreFamiliaProductos.addItem(new beansGenericoString(rs.getString("id_producto_familia"), rs.getString(
                        "nombre_producto_familia")));
            }

            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Fills the purchase-unit combo and IdUnidadesMedidasCompra in step, with an empty entry at
     * index 0 in both. Appending without clearing the vector keeps the indexes aligned because the
     * constructor calls it once.
     */
    private void LoadUnidadesMedidasCompra() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas where estado = 'A' ORDER BY nombre_unidad_medida";
            System.out.println(sql);
            unidadMedidaCompra.removeAllItems();
            this.IdUnidadesMedidasCompra.add("");
            unidadMedidaCompra.addItem("");

            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                this.IdUnidadesMedidasCompra.add(rs.getString("id_unidad_medida"));
                unidadMedidaCompra.addItem(rs.getString("nombre_unidad_medida"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Rebuilds the sale-unit combo and its two parallel vectors: index 0 is blank, index 1 is the
     * purchase unit itself with quantity 1, and each equivalence of that unit follows. Example:
     * purchase unit "Caja" with an equivalence "Unidad" of 12 gives items "", "Caja", "Unidad" and
     * quantities "", "1", "12".
     */
    private void LoadUnidadesMedidasVenta(String idUnidadMedidaCompra, String NombreUnidadMedidaCompra) {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas_equivalencias where estado = 'A' and id_unidad_medida='" + idUnidadMedidaCompra + "' ORDER BY nombre_equivalencia";
            System.out.println(sql);
            // Removing items fires the sale-unit listener, which empties Campo21 until a unit is
            // chosen again.
            unidadMedidaVenta.removeAllItems();
            this.IdUnidadesMedidasVenta.removeAllElements();
            this.CantidadUnidadesMedidasVenta.removeAllElements();
            this.IdUnidadesMedidasVenta.add("");
            this.IdUnidadesMedidasVenta.add(idUnidadMedidaCompra);
            this.CantidadUnidadesMedidasVenta.add("");
            this.CantidadUnidadesMedidasVenta.add("1");
            unidadMedidaVenta.addItem("");
            unidadMedidaVenta.addItem(NombreUnidadMedidaCompra);

            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                this.IdUnidadesMedidasVenta.add(rs.getString("id_equivalencia"));
                this.CantidadUnidadesMedidasVenta.add(rs.getString("cantidad"));
                unidadMedidaVenta.addItem(rs.getString("nombre_equivalencia"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    //CONTROL DE PRECIOS
    private void PrecioVenta1_keyReleased(KeyEvent e) {
        // Used by the two cost fields' key listeners and recomputes all five prices from the
        // current percentages.
        actualizarPreciosPorPorcentaje();
    }

    /**
     * Each price field's key listener recomputes all five percentages, not only the one for the
     * edited price.
     */
    private void PrecioVentaIva1_keyReleased(KeyEvent e) {
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVentaIva2_keyReleased(KeyEvent e) {
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVentaIva3_keyReleased(KeyEvent e) {
        actualizarPorcentajePorPrecio();
    }

    /**
     * Reports the outcome of PlantillaExcel through the plantillaGenerada flag it leaves behind.
     */
    private void jButton13_actionPerformed(ActionEvent e) {
        PlantillaExcel();
        if (plantillaGenerada) {
            Ap.GetMessage("Plantilla creada con \u00e9xito", 2, "Mensaje de Sistema");
        } else {
            Ap.GetMessage("No se pudo crear la plantilla", 1, "Mensaje de Sistema");
        }
    }

    /**
     * On a double click, opens the combo editor when the loaded product is a combo (type index 4),
     * then reloads it. The first click of the double click has already selected the row and run
     * SelectValue, so Campo25 reflects the clicked product.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (Campo25.getSelectedIndex() == 4) {
                CatalogoProductosCombos a = new CatalogoProductosCombos(new Frame(), "", true, conn, Campo1.getText(), nombreProducto.getText(), false);
                a.setVisible(true);
                SelectValue(Campo1.getText());
            }
        }
    }

    private void Gravado_keyReleased(KeyEvent e) {
    }

    private void PrecioVentaIva4_keyReleased(KeyEvent e) {
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVentaIva5_keyReleased(KeyEvent e) {
        actualizarPorcentajePorPrecio();
    }

    /**
     * Opens the zoom window for the code in Campo1 each time the picture is clicked, even when no
     * product is loaded.
     */
    private void imagenFoto_mouseClicked(MouseEvent e) {
        CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(new Frame(), "", false, conn, Campo1.getText());
        ct.setVisible(true);
    }

    //EXPORTACION DE EXCEL
    private void PlantillaExcel() {
        // Builds one sheet with a header row and one row per active product, ordered by code.
        // COSTO and EXISTENCIA are written as numeric zeros to be filled in. If the query fails,
        // no file is written and jButton13 reports the failure.
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();

        // Creamos una fila en la hoja en la primera posicion
        HSSFRow fila = hoja.createRow(0);
        // Creamos las celdas de encabezado sobre la misma fila
        HSSFCell celda0 = fila.createCell(0);
        HSSFCell celda1 = fila.createCell(1);
        HSSFCell celda2 = fila.createCell(2);
        HSSFCell celda3 = fila.createCell(3);

        String texto0 = "ID_PRODUCTO";
        String texto1 = "NOMBRE_PRODUCTO";
        String texto2 = "COSTO";
        String texto3 = "EXISTENCIA";

        celda0.setCellValue(new HSSFRichTextString(texto0));
        celda1.setCellValue(new HSSFRichTextString(texto1));
        celda2.setCellValue(new HSSFRichTextString(texto2));
        celda3.setCellValue(new HSSFRichTextString(texto3));

        // Data rows start at row 1, below the header row 0.
        int i = 1;
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select id_producto,nombre_producto from far_productos where activo = 'A' ORDER BY id_producto";
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                fila = hoja.createRow(i);
                celda0 = fila.createCell(0);
                celda1 = fila.createCell(1);
                celda2 = fila.createCell(2);
                celda3 = fila.createCell(3);

                //Rellenamos los datos
                texto0 = rs.getString("id_producto");
                texto1 = rs.getString("nombre_producto");
                texto2 = "0";
                texto3 = "0";

                celda0.setCellValue(new HSSFRichTextString(texto0));
                celda1.setCellValue(new HSSFRichTextString(texto1));
                // The placeholder "0" is parsed so COSTO and EXISTENCIA are numeric cells rather
                // than text.
                celda2.setCellValue(Double.parseDouble(texto2.toString()));
                celda3.setCellValue(Double.parseDouble(texto3.toString()));

                i++;
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
            plantillaGenerada = false;
            return;
        }
        // Creamos el fichero donde llevaremos nuestros datos excel
        // y almacenamos las variables
        try {
            // plantillaGenerada is set to true right after the file is written, so a failure while
            // opening the folder afterwards still reports success.
            plantillaGenerada = false;
            String ruta = "C:\\sistemasws";
            File carpeta = new File(ruta);
            if (!carpeta.exists()) {
                carpeta.mkdir(); //si no existe la carpeta entonces la creo
            }

            // Written to a fixed folder and file name, replacing any earlier template; mkdir above
            // creates only the last folder level.
            FileOutputStream elFichero = new FileOutputStream(ruta + "\\PantillaProductos.xls");
            libro.write(elFichero);
            elFichero.close();
            plantillaGenerada = true;

            //ABRIMOS LA CARPETA DEL ARCHIVO DE EXCEL
            String[] command = {"cmd.exe", "/C", "Start", "C:\\sistemasws"};
            // Opens the folder through the Windows shell and waits for cmd.exe to return before
            // the handler continues.
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the blank entry, so only a real unit rebuilds the sale-unit list; the id is taken
     * from the vector at the same index.
     */
    private void unidadMedidaCompra_itemStateChanged(ItemEvent e) {
        if (unidadMedidaCompra.getSelectedIndex() > 0) {
            LoadUnidadesMedidasVenta(IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString(), unidadMedidaCompra.getSelectedItem().toString());
        }
    }

    /**
     * Copies the conversion quantity of the chosen sale unit into Campo21; the blank entry or no
     * selection empties it.
     */
    private void unidadMedidaVenta_itemStateChanged(ItemEvent e) {
        if (unidadMedidaVenta.getSelectedIndex() > 0) {
            Campo21.setText(CantidadUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString());
        } else {
            Campo21.setText("");
        }
    }

    /**
     * Derives each price from cost and margin as price = cost / (1 - percentage / 100); cost 10
     * with 20 percent gives 12.50. The cost is the IVA-free average when desglosarIva is on. A
     * missing or non-positive ultimoCosto sets all prices to "0.00", and a percentage of 100
     * divides by zero.
     */
    private void actualizarPreciosPorPorcentaje() {
        if (GeneralTools.isCurrencyByJava(ultimoCosto.getText()) && Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) > 0) {
            double costo = desglosarIva ? GeneralTools.stringToDouble(ultimoCostoSinIva) : GeneralTools.stringToDouble(ultimoCosto);
            if (GeneralTools.isCurrencyByJava(porcentaje1.getText())) {
                PrecioVenta1.setText(GeneralTools.FormatValue("#." + decimales, (costo) / (1 - ((Double.parseDouble(porcentaje1.getText().replaceAll(",", "")) / 100)))));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje2.getText())) {
                PrecioVenta2.setText(GeneralTools.FormatValue("#." + decimales, (costo) / (1 - ((Double.parseDouble(porcentaje2.getText().replaceAll(",", "")) / 100)))));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje3.getText())) {
                PrecioVenta3.setText(GeneralTools.FormatValue("#." + decimales, (costo) / (1 - ((Double.parseDouble(porcentaje3.getText().replaceAll(",", "")) / 100)))));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje4.getText())) {
                PrecioVenta4.setText(GeneralTools.FormatValue("#." + decimales, (costo) / (1 - ((Double.parseDouble(porcentaje4.getText().replaceAll(",", "")) / 100)))));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje5.getText())) {
                PrecioVenta5.setText(GeneralTools.FormatValue("#." + decimales, (costo) / (1 - ((Double.parseDouble(porcentaje5.getText().replaceAll(",", "")) / 100)))));
            }
        } else {
            // Any cost that is missing, not a number, zero or negative resets every price instead
            // of keeping old values.
            PrecioVenta1.setText("0.00");
            PrecioVenta2.setText("0.00");
            PrecioVenta3.setText("0.00");
            PrecioVenta4.setText("0.00");
            PrecioVenta5.setText("0.00");
        }

    }

    /**
     * Inverse of actualizarPreciosPorPorcentaje: percentage = 100 - cost / price * 100, so cost 10
     * and price 12.50 give 20. A price of zero or text that does not parse gives "0.00" for that
     * slot, and a negative or unparsable ultimoCosto resets all five.
     */
    private void actualizarPorcentajePorPrecio() {
        if (GeneralTools.isCurrencyByJava(ultimoCosto.getText()) && Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) >= 0) {
            double costo = desglosarIva ? GeneralTools.stringToDouble(ultimoCostoSinIva) : GeneralTools.stringToDouble(ultimoCosto);
            if (GeneralTools.isCurrencyByJava(PrecioVenta1.getText())) {
                System.out.println((costo) / (Double.parseDouble(PrecioVenta1.getText().replaceAll(",", ""))));
            }
            // A zero cost is replaced by 0.001, so each non-zero price gives a percentage just
            // under 100 instead of exactly 100.
            if (costo == 0) {
                costo = 0.001;
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta1.getText()) && Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")) != 0) {
                porcentaje1.setText(GeneralTools.FormatValue("#.##", 100 - (((costo) / (Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")))) * 100)));
            } else {
                porcentaje1.setText("0.00");
            }

            if (GeneralTools.isCurrencyByJava(PrecioVenta2.getText()) && Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")) != 0) {
                porcentaje2.setText(GeneralTools.FormatValue("#.##", 100 - (((costo) / (Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")))) * 100)));
            } else {
                porcentaje2.setText("0.00");
            }

            if (GeneralTools.isCurrencyByJava(PrecioVenta3.getText()) && Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")) != 0) {
                porcentaje3.setText(GeneralTools.FormatValue("#.##", 100 - (((costo) / (Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")))) * 100)));
            } else {
                porcentaje3.setText("0.00");
            }

            if (GeneralTools.isCurrencyByJava(PrecioVenta4.getText()) && Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")) != 0) {
                porcentaje4.setText(GeneralTools.FormatValue("#.##", 100 - (((costo) / (Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")))) * 100)));
            } else {
                porcentaje4.setText("0.00");
            }

            if (GeneralTools.isCurrencyByJava(PrecioVenta5.getText()) && Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")) != 0) {
                porcentaje5.setText(GeneralTools.FormatValue("#.##", 100 - (((costo) / (Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")))) * 100)));
            } else {
                porcentaje5.setText("0.00");
            }
        } else {
            porcentaje1.setText("0.00");
            porcentaje2.setText("0.00");
            porcentaje3.setText("0.00");
            porcentaje4.setText("0.00");
            porcentaje5.setText("0.00");
        }
    }

    private void porcentaje1_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje2_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje3_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje4_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje5_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    /**
     * Lists every active branch except id 0 with its extra percentage for the product in Campo1,
     * or 0 when none is stored, ordered by branch name. The list is cleared only after the query
     * succeeds, then fireTableFarProductosPorcentajesExtras re-attaches the model.
     */
    public void LoadTableFarProductosPorcentajesExtras() {
        try {
            String sql = "SELECT A.ID_SUCURSAL, A.NOMBRE_SUCURSAL, \n"
                    + "       IFNULL((SELECT B.PORCENTAJE FROM far_productos_porcentajes_extras B \n"
                    + "        WHERE B.ID_SUCURSAL = A.ID_SUCURSAL \n"
                    + "        AND   B.ID_PRODUCTO = ?),0) AS PORCENTAJE\n"
                    + "FROM far_sucursales A\n"
                    + "WHERE A.ACTIVO = 'A'\n"
                    + "AND   A.ID_SUCURSAL <> 0 ORDER BY NOMBRE_SUCURSAL";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            ResultSet rs = stmt.executeQuery();
            columnsFarProductosPorcentajesExtras.clear();
            while (rs.next()) {
                beanFarProductosPorcentajesExtras bean = new beanFarProductosPorcentajesExtras();
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
                columnsFarProductosPorcentajesExtras.add(bean);
            }
            rs.close();
            stmt.close();
            fireTableFarProductosPorcentajesExtras();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Setting the same model again makes the table reread the bean list and rebuild its columns,
     * which is why widths, the ".00" renderer for the percentage and the header renderer are
     * reapplied each time.
     */
    public void fireTableFarProductosPorcentajesExtras() {
        jTableFarProductosPorcentajesExtras.setModel(dataModelFarProductosPorcentajesExtras);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(0)).setPreferredWidth(304);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setPreferredWidth(100);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTableFarProductosPorcentajesExtras.setRowHeight(18);
        jTableFarProductosPorcentajesExtras.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new java.awt.Color(224, 223, 227));
        renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(jTableFarProductosPorcentajesExtras.getBorder());
        JTableHeader tj = jTableFarProductosPorcentajesExtras.getTableHeader();
        tj.setDefaultRenderer(renderer);
        jTableFarProductosPorcentajesExtras.clearSelection();
    }

    /**
     * Imports products from the first sheet of an .xls workbook on its own thread, using the
     * frame's connection and transaction helpers; run just calls iniciarCarga.
     */
    public class importarProductos extends Thread {

        private File f;

        public importarProductos(File f) {
            this.f = f;
        }

        @Override
        public void run() {
            iniciarCarga();
        }

        /**
         * First counts the data rows, then inserts each product and its minimum/maximum rows in
         * one transaction. Columns are read as 0 code, 1 barcode, 2 name, 3 family name, 4 cost, 5
         * presentation and 6 onward prices; numeric codes and barcodes become whole-number text,
         * so 7501234567890.0 becomes "7501234567890".
         */
        public void iniciarCarga() {

            String sql = "";
            String idFamilia = "";
            String nombreFamilia = "";
            String barra = "";
            String precio2 = "";
            String idProducto = "";
            String nombreProducto = "";
            String precio = "";
            String precio3 = "";
            String precio4 = "";
            String precio5 = "";
            String costo = "";
            String idPresentacion = "";
            double presentacion = 0;
            int cont = 1;
            int i = 1;
            CatalogoProductosBarraProgreso barraProgreso = new CatalogoProductosBarraProgreso(new Frame(), "", true);
            barraProgreso.setVisible(true);
            try {
                //Recibo el fichero excel a cargar
                POIFSFileSystem poiStream = new POIFSFileSystem(new FileInputStream(f.getAbsolutePath()));
                //Cargar el libro
                HSSFWorkbook wb = new HSSFWorkbook(poiStream);
                HSSFSheet sheet = wb.getSheetAt(0);
                HSSFRow row = null;

                // Counting starts at row 1 because row 0 holds the headers. It stops at the first
                // row with no cell 0 or an empty code; a missing row throws inside the loop, and
                // the catch ends the count. Example: data in rows 1 to 3 and no row 4 leaves cont
                // at 4, so rows 1 to 3 are imported.
                row = sheet.getRow(1);
                try {
                    while (row.getCell(0) != null) {

                        if (row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());

                        } else {
                            idProducto = row.getCell(0).getRichStringCellValue().toString();
                        }

                        if (idProducto.equals("")) {
                            break;
                        }
                        cont++;
                        row = sheet.getRow(cont);
                    }
                } catch (Exception e) {
                }

                // The progress maximum is cont, while the loop advances the bar once per row, that
                // is cont - 1 times.
                barraProgreso.jProgressBar1.setMaximum(cont);
                Gt.centerFrame(barraProgreso);

                GeneralTools.START_TRANSACTION();
                Statement stmt = conn.createStatement();
                System.out.println(cont);
                // Rows 1 through cont - 1 are the rows counted above.
                for (i = 1; i < cont; i++) {
                    row = sheet.getRow(i);
                    if (row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());
                    } else {
                        idProducto = row.getCell(0).getRichStringCellValue().toString();
                    }

                    if (row.getCell(1) != null) {
                        if (row.getCell(1).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            barra = Long.toString(new Double(row.getCell(1).getNumericCellValue()).longValue());
                        } else {
                            barra = row.getCell(1).getRichStringCellValue().toString();
                        }
                    } else {
                        barra = "";
                    }

                    if (row.getCell(2) != null) {
                        if (row.getCell(2).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            nombreProducto = Integer.toString(new Double(row.getCell(2).getNumericCellValue()).intValue());
                        } else {
                            nombreProducto = row.getCell(2).getRichStringCellValue().toString();
                        }
                    } else {
                        nombreProducto = "";
                    }

                    // Cell 3 (family) and cell 5 (presentation) are read without a null check, so
                    // a row missing either throws and the outer catch rolls back the whole import.
                    if (row.getCell(3).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        nombreFamilia = Integer.toString(new Double(row.getCell(3).getNumericCellValue()).intValue());
                    } else {
                        nombreFamilia = row.getCell(3).getRichStringCellValue().toString();
                    }
                    // The family id is the value returned by GeneralTools.loadFamilia for the
                    // name; when it is empty, GeneralTools.insertFamilia is called and its result
                    // used. The id is later placed in the INSERT without quotes.
                    idFamilia = GeneralTools.loadFamilia(conn, nombreFamilia);
                    if (idFamilia.equals("")) {
                        idFamilia = GeneralTools.insertFamilia(conn, nombreFamilia);
                    }

                    if (row.getCell(4) != null) {
                        if (row.getCell(4).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            costo = new Double(row.getCell(4).getNumericCellValue()).toString();
                        } else {
                            costo = row.getCell(4).getRichStringCellValue().toString();
                        }
                    } else {
                        costo = "0.00";
                    }

                    // A presentation cell that is not numeric counts as 0.
                    if (row.getCell(5).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        presentacion = row.getCell(5).getNumericCellValue();
                    } else {
                        presentacion = 0;
                    }

                    // A presentation of 1 uses unit id "1"; any other size is looked up with
                    // GeneralTools.loadPresentacion and created with
                    // GeneralTools.insertPresentacion when that returns an empty id.
                    if (presentacion != 1) {
                        idPresentacion = GeneralTools.loadPresentacion(conn, (int) presentacion);
                        if (idPresentacion.equals("")) {
                            idPresentacion = GeneralTools.insertPresentacion(conn, (int) presentacion);
                        }
                    } else {
                        idPresentacion = "1";
                    }

                    if (row.getCell(6) != null) {
                        if (row.getCell(6).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            precio = new Double(row.getCell(6).getNumericCellValue()).toString();
                        } else {
                            precio = row.getCell(6).getRichStringCellValue().toString();
                        }
                    } else {
                        precio = "0.00";
                    }

                    if (row.getCell(7) != null) {
                        if (row.getCell(7).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            precio2 = new Double(row.getCell(7).getNumericCellValue()).toString();
                        } else {
                            precio2 = row.getCell(7).getRichStringCellValue().toString();
                        }
                    } else {
                        precio2 = "0.00";
                    }

                    if (row.getCell(8) != null) {
                        if (row.getCell(8).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            precio3 = new Double(row.getCell(8).getNumericCellValue()).toString();
                        } else {
                            precio3 = row.getCell(8).getRichStringCellValue().toString();
                        }
                    } else {
                        precio3 = "0.00";
                    }

                    if (row.getCell(9) != null) {
                        if (row.getCell(9).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            precio4 = new Double(row.getCell(9).getNumericCellValue()).toString();
                        } else {
                            precio4 = row.getCell(9).getRichStringCellValue().toString();
                        }
                    } else {
                        precio4 = "0.00";
                    }

                    if (row.getCell(10) != null) {
                        if (row.getCell(10).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            precio5 = new Double(row.getCell(10).getNumericCellValue()).toString();
                        } else {
                            precio5 = row.getCell(10).getRichStringCellValue().toString();
                        }
                    } else {
                        precio5 = "0.00";
                    }

                    // Only rows with a name cell are inserted, but the progress bar still advances
                    // for skipped rows.
                    if (row.getCell(2) != null) {
                        try {
                            // Prices 1 and 2 are divided by 1.13 and rounded to five places; the
                            // average cost is the sheet cost per presentation unit multiplied by
                            // 1.13, so cost 24 with presentation 12 stores 2 * 1.13 = 2.26. The
                            // presentation and family id are joined into the text, and the other
                            // values are bound below.
                            sql = "INSERT INTO  far_productos(id_producto," +
                                    "codigo_barra," +
                                    "nombre_producto," +
                                    "precio_venta_1," +
                                    "precio_venta_2," +
                                    "precio_venta_3," +
                                    "precio_venta_4," +
                                    "precio_venta_5, " +
                                    "ubicacion_fisica," +
                                    "existencia_minima," +
                                    "existencia_maxima," +
                                    "unidad_medida," +
                                    "presentacion," +
                                    "porcentaje," +
                                    "ID_TIPO_PRODUCTO," +
                                    "ID_PRODUCTO_FAMILIA," +
                                    "Descuento," +
                                    "gravado," +
                                    "imagen," +
                                    "editar_descripcion," +
                                    "materia_prima," +
                                    "id_unidad_medida_venta," +
                                    "id_unidad_medida_compra," +
                                    "precio_promedio" +
                                    ")" +
                                    "VALUES(" +
                                    "?," +
                                    "?," +
                                    "?," +
                                    "round(?/1.13,5)," +
                                    "round(?/1.13,5)," +
                                    "0," +
                                    "0," +
                                    "0," +
                                    "''," +
                                    "'0'," +
                                    "'0'," +
                                    "''," +
                                    presentacion + "," +
                                    "0," +
                                    "2," +
                                    idFamilia + "," +
                                    "0," +
                                    "'Si'," +
                                    "null," +
                                    "'No'," +
                                    "'No'," +
                                    "1," +
                                    idPresentacion + "," +
                                    "round((?/" + presentacion + ")*1.13,5)" +
                                    ")";
                            System.out.println(sql);
                            PreparedStatement insProducto = conn.prepareStatement(sql);
                            insProducto.setString(1, idProducto);
                            insProducto.setString(2, barra);
                            insProducto.setString(3, nombreProducto);
                            // Empty price text is treated as "0.00"; text that is not a number
                            // makes BigDecimal throw, which reaches the outer catch and rolls back
                            // everything.
                            insProducto.setBigDecimal(4, new BigDecimal((precio.equals("") ? "0.00" : precio).trim()));
                            insProducto.setBigDecimal(5, new BigDecimal((precio2.equals("") ? "0.00" : precio2).trim()));
                            insProducto.setBigDecimal(6, new BigDecimal(costo.trim()));
                            insProducto.executeUpdate();
                            insProducto.close();
                            // Creates a zeroed minimum/maximum row for the new product in every
                            // branch except id 0.
                            sql = "INSERT INTO  far_productos_minimos_maximos sELECT ?,id_sucursal,0,0,0,0 from far_sucursales where id_sucursal <> 0";
                            PreparedStatement insMinMax = conn.prepareStatement(sql);
                            insMinMax.setString(1, idProducto);
                            insMinMax.executeUpdate();
                            insMinMax.close();
                        } catch (SQLException e) {
                            // Error code 1062 on either insert is reported for that row and the
                            // import continues; any other SQL error is wrapped and ends the import
                            // through the outer rollback.
                            if (e.getErrorCode() == 1062) {
                                Ap.GetMessage("Error en producto " + idProducto + " - " + nombreProducto + ", linea " + i + ": " + e.getMessage(), 1, "");
                                System.out.println("Error en producto " + idProducto + " - " + nombreProducto + ", linea " + i);
                            } else {
                                throw new Exception(e);
                            }
                        }

                    }
                    barraProgreso.jProgressBar1.setValue(barraProgreso.jProgressBar1.getValue() + 1);
                }
                // Commits all inserted rows at once, then reloads the family combo so families
                // created during the import are listed.
                GeneralTools.COMMIT();
                LoadFamilias();
            } catch (Exception e) {
                GeneralTools.ROLLBACK();
                Ap.GetMessage("Error en producto " + nombreProducto + ", linea " + i + ": " + e.getMessage(), 1, "");
            }
            // Runs on success and failure alike: the list is reloaded and the progress window
            // closed.
            LoadTable();
            barraProgreso.dispose();
        }
    }

    /**
     * Copies the current product name into DESCRIPCION on every operation line for the code in
     * Campo1, both read from the form while the product is saved.
     */
    public class actualizarNombresProductos {

        public actualizarNombresProductos() {
        }

        /**
         * Reads the new name and the code from the form at call time and updates every matching
         * operation line on the shared connection, inside the transaction Actualizar has open. A
         * failure is shown as a message and not rethrown, so Actualizar still commits the product
         * update.
         */
        public void actualizarNombres() {
            String sql = "UPDATE far_operaciones_detalle SET DESCRIPCION = ? WHERE ID_PRODUCTO = ?";
           
            try {
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, nombreProducto.getText());
                stmt.setString(2, Campo1.getText());
                stmt.executeUpdate();
                stmt.close();
                System.out.println("Actulaizando datos en detalle.");
            } catch (Exception e) {
                Ap.GetMessage(e.toString(), 1, "");
            }
        }
    }
    /**
     * Opens the import window with this frame and the shared connection.
     */
    private void jButton14_actionPerformed(ActionEvent e) {
        new CatalogoProductosImportarTexaco(this, conn).setVisible(true);
    }

    private void garantia_keyReleased(KeyEvent e) {
    }

    private void PrecioVentaIva5_actionPerformed(ActionEvent e) {
        
    }

    /**
     * Requires a loaded product code; after the code-change dialog returns, the list is reloaded
     * and the detail cleared, since the old code may no longer exist.
     */
    private void btnCambiarCodigoProducto_actionPerformed(ActionEvent e) {
        if (Campo1.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
            return;
        }
        CatalogoProductosCambioCodigo camcodigo 
                = new CatalogoProductosCambioCodigo(this, "", true, conn, Campo1.getText(), idUsuario);
        camcodigo.setVisible(true);
        LoadTable();
        CleanDetail();
    }

}
