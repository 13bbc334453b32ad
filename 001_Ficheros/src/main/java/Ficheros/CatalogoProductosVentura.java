package Ficheros;

import Beans.beanCaracteristicasProductosVentura;
import Beans.beanColoresProductosVentura;
import Beans.beanFarProductosPorcentajesExtras;
import Beans.beanMedidasProductosVentura;
import Beans.beanModelosProductosVentura;
import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;
import Farmacias.LogIn;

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
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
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
 * Every query, update and delete in the class, including those in the inner import thread and the
 * rename helper, goes through the single Connection given to the constructor. The multi-statement
 * saves, deletes and imports are bracketed by the static GeneralTools transaction calls rather
 * than by calls on that Connection.
 */
public class CatalogoProductosVentura extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo", "Nombre de Cliente" };
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Only the row-selection listener assigns this, and it sets it to true once a product has been
     * loaded. jButton5 and jButton4 refuse to unlock the form while it is still false, so nothing
     * can be edited or deleted before the first selection.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo1 = new JTextField();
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
    private String IdSucursal = "";
    /**
     * These search fields, together with idProductoBusqueda and upcBusqueda, are never added to
     * any panel. jButton11 hands them to the search dialog, and LoadTable turns each non-empty one
     * into an AND clause. estado starts as "A", so the first load lists only rows whose ACTIVO is
     * 'A', and jButton12 leaves it unchanged.
     */
    private JTextField NombreBusqueda = new JTextField();
    private JTextField IdFam = new JTextField();
    private JTextField IdMarca = new JTextField();
    private JTextField IdModelo = new JTextField();
    private JTextField IdColor = new JTextField();
    private JTextField IdMedida = new JTextField();
    private JTextField IdCaracteristica = new JTextField();
    private JTextField estado = new JTextField("A");
    /**
     * Chooses the branch Actualizar takes for far_productos_registros: true updates the existing
     * row for each country, false inserts one row per entry of columns4.
     */
    boolean hayRegistrosSanitarios = false;
    String sqlRegistros = "";

    /**
     * Backing store for the product list. The vector is flat with two entries per row, code then
     * name, so row r occupies indexes 2r and 2r+1 and the row count is size/2. LoadTable empties
     * and refills it, together with Nombrecolumns, which holds the two header titles.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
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
            // The expression reduces to 2*row+col. For row 3, column 1 it reads element 7, which
            // is the name of the fourth product.
            return columns.elementAt((2 * ((row + 1) - 1)) + col);
        }

        @Override
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c) {
            // Takes the class from row 0, so it needs at least one row. On an empty vector,
            // elementAt throws ArrayIndexOutOfBoundsException.
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // isCellEditable returns false for every cell, so the table's own editor never reaches
            // this. A direct call appends aValue to the end of the vector whatever the row and
            // column.
            columns.add(aValue);
        }
    };
    
    /**
     * Purchase history of the loaded product, filled by LoadTableProveedores. Each row holds six
     * entries: date, supplier, cost without IVA, cost plus retaceo, final cost and operation id.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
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
            // Same flat layout as the product list with a stride of 6. Row 2, column 4 reads
            // element 16, the final cost of the third purchase shown.
            return columns2.elementAt((6 * ((row + 1) - 1)) + col);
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
    
    /**
     * Per-branch stock limits, filled by loadMaximosMinimos. Each row holds four entries: branch
     * name, minimum, maximum and branch id. The minimum and maximum are kept as formatted strings,
     * and Actualizar parses them back using the same stride of 4.
     */
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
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
            return columns3.elementAt((4 * ((row + 1) - 1)) + col);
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
            // Only the minimum and maximum columns accept edits. The editor opens only while
            // jTable3 itself is enabled, which happens in SetEditableUpdate.
            if (col == 1 || col == 2) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Text that GeneralTools.isCurrencyByJava rejects is reported through Ap.GetMessage,
            // and the old value stays in place. Accepted text has its commas removed, is parsed as
            // a double and is stored back with the "#.##" pattern at index row*4+column. For
            // example, row 1, column 2 writes element 6.
            if (!GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El valor no es valido.", 1, "");
                return;
            }
            columns3.setElementAt(GeneralTools.FormatValue("#.##", Double.parseDouble(aValue.toString().replaceAll(",", ""))), row * jTable3.getModel().getColumnCount() + column);
            fireTableCellUpdated(row, column);
        }
    };
    
    /**
     * Backing store for tablaRegistros, with four entries per row. For a row starting at index i,
     * Actualizar reads element i+1 as the registration text and element i+2 as the country id.
     */
    Vector columns4 = new Vector();
    Vector Nombrecolumns4 = new Vector();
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
            return columns4.elementAt((4 * ((row + 1) - 1)) + col);
        }

        @Override
        public String getColumnName(int column) {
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
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * The per-branch extra-percentage grid. Its rows are the beans in
     * columnsFarProductosPorcentajesExtras, which LoadTableFarProductosPorcentajesExtras rebuilds
     * for each product and Actualizar upserts one by one.
     */
    private JTable jTableFarProductosPorcentajesExtras = new JTable();
    private JScrollPane jScrollPaneFarProductosPorcentajesExtras = new JScrollPane();
    public ArrayList<beanFarProductosPorcentajesExtras> columnsFarProductosPorcentajesExtras = new ArrayList<beanFarProductosPorcentajesExtras>();
    /**
     * Shows branch name and percentage for each bean. Only the percentage column accepts edits,
     * and only while the grid is enabled.
     */
    SortableTableModel dataModelFarProductosPorcentajesExtras = new SortableTableModel() {
                public int getColumnCount() {
                      return 2;
                }

                public int getRowCount() {
                      return columnsFarProductosPorcentajesExtras.size();
                }

                public String getColumnName(int column) {
                      switch (column) {
                      case 0:
                          return "Sucursal";
                      case 1:
                          return "Porcentaje";
                      } // end of switch

                      return "";
                }

                public Class getColumnClass(int c) {
                      switch (c) {
                      case 0:
                          return String.class;
                      case 1:
                          return Double.class;
                      } // end of switch

                      return Object.class;
                }

                public boolean isCellEditable(int row, int col) {
                      
                      if (col == 1) {
                        return true;
                      } else {
                        return false;
                      }   
                }

                public Object getValueAt(int row, int column) {
                      int rowIndex = row;

                      // indexes is inherited from SortableTableModel. When it is set, view row r
                      // shows the bean at indexes[r], so a sorted view still shows the matching
                      // branch and percentage.
                      if (indexes != null) {
                        rowIndex = indexes[row];
                      } // end of if

                      beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(rowIndex);
                      
                      switch (column) {
                      case 0:
                          return bean.getNombreSucursal();
                      case 1:
                          return bean.getPorcentaje();
                      } // end of switch

                      return new Object();
                }

              public void setValueAt(Object aValue, int row, int column) {
                  
                  // Invalid text is reported through Ap.GetMessage and the bean is left unchanged.
                  // Valid text has its commas stripped before parsing, so "1,250.5" is stored as
                  // 1250.5. The bean's percentage is what Actualizar later writes to
                  // far_productos_porcentajes_extras.
                  if(!GeneralTools.isCurrencyByJava(aValue.toString()))
                    {
                        Ap.GetMessage("El valor del porcentaje no es valido.", 1, "");
                        return;
                    }
                  
                  beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(row);                  
                  
                  switch (column) {
                  case 1:
                      bean.setPorcentaje(Double.parseDouble(aValue.toString().replaceAll(",", "")));
                      break;
                  } // end of switch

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
    /**
     * State combo with the items blank, Activo and Inactivo. SelectValue picks Activo when ACTIVO
     * is "A" and Inactivo otherwise. Actualizar stores the first letter of the selected text, so
     * Activo is saved as "A" and Inactivo as "I".
     */
    private JComboBox Campo20 = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JButton jButton11 = new JButton();
    private JButton jButton12 = new JButton();
    /**
     * Units per box, saved as presentacion. SelectValue first fills it from the row. Later in
     * SelectValue, selecting the sale unit overwrites it with that unit's equivalence quantity.
     * Actualizar parses it as a double, so non-numeric text makes the save roll back.
     */
    private JTextField Campo21 = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField PrecioVenta1 = new JTextField();
    private JLabel jLabel18 = new JLabel();
    /**
     * Hidden field that carries the porcentaje column. SelectValue fills it and Actualizar parses
     * it back, so it must hold a number whenever a save runs.
     */
    private JTextField Campo24 = new JTextField();
    /**
     * Product type. The selected index itself is saved as ID_TIPO_PRODUCTO and read back with
     * setSelectedIndex, so the item order set in jbInit (blank, Perecedero, No perecedero,
     * Servicio, Combo) must match the stored ids. Index 4 keeps prices locked and lets a double
     * click open the combos dialog. Index 3 skips renaming past detail lines.
     */
    private JComboBox Campo25 = new JComboBox();
    private JLabel jLabel13 = new JLabel();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel14 = new JLabel();
    /**
     * These three vectors run parallel to the items of unidadMedidaCompra and unidadMedidaVenta.
     * Entry k holds the id, or for sale units also the quantity, of the item at combo index k, and
     * index 0 is the blank placeholder. Actualizar and the item listeners look them up by selected
     * index, so each vector must be rebuilt in step with its combo.
     */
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
    /**
     * Shows the product's normal-size image, or noImagen when there is none. Clicking it opens the
     * zoom window for the code in Campo1. The icon it shows is not what Actualizar saves; the byte
     * arrays below are.
     */
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    private Icon camara = new ImageIcon(this.getClass().getResource("Imagenes/camera.png"));
    Cursor hourglassCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    private Image cursorImage = new ImageIcon(this.getClass().getResource("Imagenes/zoom_in_custom.png")).getImage();
    private Icon noImagen = new ImageIcon(this.getClass().getResource("Imagenes/sinImagen.gif"));
    private Icon importar = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/import1.png"));
    private Icon refresh = new ImageIcon(getClass().getResource("Imagenes/replace2.png"));
    private Icon masImagenes = new ImageIcon(getClass().getResource("Imagenes/photo_scenery.png"));
    private Point hotspot = new Point(0, 0);
    private String name = "My Cursor";
    private JScrollPane jScrollPane3 = new JScrollPane();
    /**
     * nombreProducto holds the description. loadnombreProducto rebuilds it from the classification
     * combos, and no mode makes it directly editable once a product is selected.
     * nombreProductoAntiguo is never shown. It keeps the name last read from the database, so
     * Actualizar can tell whether the description changed.
     */
    private JTextArea nombreProducto = new JTextArea();
    private JTextArea nombreProductoAntiguo = new JTextArea();
    private JLabel jLabel115 = new JLabel();
    /**
     * Both combos offer blank, Si and No, and the save validation rejects the blank choice. The
     * selected text is written as is to editar_descripcion and PERMITIR_FACTURAR_MENOS_COSTO.
     */
    private JComboBox editarDescripcion = new JComboBox();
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
    /**
     * Average cost including IVA. Besides showing it, the price and percentage calculations check
     * that it is a valid number before using either cost field.
     */
    private JTextField ultimoCosto = new JTextField();
    private JLabel jLabel113 = new JLabel();
    private JTextField idProductoBusqueda = new JTextField();
    private JTextField upcBusqueda = new JTextField();
    private JButton jButton14 = new JButton();
    /**
     * Bytes that Actualizar binds to IMAGEN_GRANDE and IMAGEN. SelectValue loads them from the
     * blobs, using GeneralTools.getNoImagenGrande() when a blob is null. jButton6 replaces them
     * with the chosen file and a copy resized to the label.
     */
    private byte[] imagenGrande = null;
    private byte[] imagenNormal = null;
    /**
     * Average cost without IVA. The calculations use it instead of ultimoCosto when desglosarIva
     * is true.
     */
    private JTextField ultimoCostoSinIva = new JTextField();
    private JLabel jLabel1112 = new JLabel();
    private JScrollPane jScrollPane5 = new JScrollPane();
    private JTextArea especificaciones = new JTextArea();
    /**
     * When true, prices are shown and stored without the (1 + Gt.IVA) factor, the price labels
     * read "Precio s/Iva", and margins are computed against ultimoCostoSinIva.
     */
    private boolean desglosarIva = false;
    /**
     * Decimal pattern appended to "#." when formatting prices and costs. The constructor replaces
     * the default with ConstantesSistema.getDECIMALES_SUCURSAL().
     */
    private String decimales = "##";
    private JScrollPane jScrollPane6 = new JScrollPane();
    private JTable tablaRegistros = new JTable();
    private String idUsuario;
    private JButton btnCambiarCodigoProducto = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreMarca = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox nombreModelo = new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JComboBox nombreColor = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel21 = new JLabel();
    private JComboBox nombreMedida = new JComboBox();
    private JComboBox nombreCaracteristica = new JComboBox();
    private JLabel jLabel22 = new JLabel();
    /**
     * Its only items are "No" and "Si", with no blank, so a saved product always carries one of
     * the two unless SelectValue met a stored value outside the list.
     */
    private JComboBox nSerie = new JComboBox();
    private Label label1 = new Label();
    private JTextField txtGarantia = new JTextField();
    private JLabel jLabel23 = new JLabel();
    private JLabel jLabel24 = new JLabel();
    /**
     * Hidden at the end of jbInit but still filled by Gt.loadIvaPorcentajes and saved. The id of
     * its selected bean becomes ID_PORCENTAJE_IVA.
     */
    private JComboBox comboIva = new JComboBox();
    private JLabel jLabel25 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JLabel jLabel26 = new JLabel();
    private JLabel jLabel27 = new JLabel();
    private JLabel jLabel28 = new JLabel();
    private JLabel jLabel29 = new JLabel();
    private JLabel jLabel30 = new JLabel();
    private JLabel jLabel31 = new JLabel();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JScrollPane jScrollPane7 = new JScrollPane();
    private JScrollBar jScrollBar1 = new JScrollBar();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();
    private JCheckBox checkMostrarPrecioEcommerce = new JCheckBox();
    private JTextField urlVideo = new JTextField();
    private JTextArea nombreProductoWeb = new JTextArea();
    private JLabel jLabel32 = new JLabel();
    private JPanel jPanel3 = new JPanel();
    private JScrollPane jScrollPane8 = new JScrollPane();
    private JScrollPane jScrollPane9 = new JScrollPane();
    private JScrollPane jScrollPane10 = new JScrollPane();
    private JButton jButton7 = new JButton();
    /**
     * Synchronisation flags read once in the constructor and passed to the extra-images dialog.
     * Actualizar and Eliminar read fresh flags after each commit instead of using this copy.
     */
    beansSincronizacionCatalogos beanSincronizacion;
    
    public CatalogoProductosVentura(Connection conn, String IdSucursal, String NombreSucursal, String idUsuario) {
        try {
            this.conn = conn;
            this.NombreSucursal = NombreSucursal;
            // Reads the flags for FrameMain.IdSucursal, the static branch id, not for the
            // IdSucursal argument.
            this.beanSincronizacion=Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            // The widgets are built first because every loader below fills a combo or table
            // created here.
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.idUsuario=idUsuario;
            // Lists products with the initial filter estado = "A".
            LoadTable();

            // Each lookup loader puts a placeholder with an empty id at index 0. The save
            // validation checks for that index, and Actualizar writes the empty id when a
            // placeholder is left selected.
            LoadFamilias();
            LoadMarcas();
            LoadColores();
            LoadMedida();
            LoadCaracteristicas();
            // Fills only the purchase units and their parallel id vector. Sale units are loaded
            // later, each time a purchase unit is selected.
            LoadUnidadesMedidasCompra();
            // desglosarIva and decimales are read after the first LoadTable. That order works
            // because nothing is selected yet, but SelectValue and the price handlers depend on
            // both, so they must be set before any row can be chosen.
            desglosarIva = Gt.desglosarIvaFicheroProducto(conn, IdSucursal);
            decimales = ConstantesSistema.getDECIMALES_SUCURSAL();
            Gt.loadIvaPorcentajes(conn, comboIva);
            // Renames the five price labels so they state that the prices exclude IVA.
            if (desglosarIva) {
                jLabel18.setText("Precio s/Iva #1:");
                jLabel117.setText("Precio s/Iva #2:");
                jLabel118.setText("Precio s/Iva #3:");
                jLabel119.setText("Precio s/Iva #4:");
                jLabel1110.setText("Precio s/Iva #5:");
            }

            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // The extras grid starts disabled and is enabled only by SetEditableUpdate.
            jTableFarProductosPorcentajesExtras.setEnabled(false);
            jLabel23.setIcon(LogIn.getImagenes().get(2));
            jLabel24.setIcon(LogIn.getImagenes().get(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        porcentaje1.setEditable(false);
        // Price field 3 gets its key listener here and the other price fields further down. Each
        // key release in any price field recomputes all five percentages from the prices.
        PrecioVenta3.addKeyListener(new java.awt.event.KeyAdapter() {
                                        public void keyReleased(KeyEvent e) {
                                            PrecioVentaIva3_keyReleased(e);
                                        }
                                    });
        // The content pane has no layout manager, so the list, the tabs and the bottom buttons are
        // placed with setBounds. The panels inside the tabs use XYLayout with XYConstraints(x, y,
        // width, height).
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(902, 546));
        this.setTitle("Catalogo de Productos");
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setLayout(xYLayout5);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 420, 435));
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                                     public void mouseClicked(MouseEvent e) {
                                         jTable1_mouseClicked(e);
                                     }
                                 });
        jLabel2.setText("C\u00f3digo:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtGarantia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtGarantia.setEditable(false);
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setEnabled(false);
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
        // Campo24 is placed over the description area at (90, 200), but it is hidden at the end of
        // jbInit, so it never covers the area.
        jPanel1.add(jButton7, new XYConstraints(353, 178, 95, 20));
        jPanel1.add(comboIva, new XYConstraints(83, 358, 80, 20));
        jPanel1.add(txtGarantia, new XYConstraints(313, 358, 135, 20));
        jPanel1.add(label1, new XYConstraints(168, 358, 125, 15));
        jPanel1.add(nSerie, new XYConstraints(313, 333, 55, 20));
        jPanel1.add(jLabel22, new XYConstraints(168, 333, 58, 16));
        jPanel1.add(nombreCaracteristica, new XYConstraints(83, 178, 165, 20));
        jPanel1.add(nombreMedida, new XYConstraints(83, 153, 165, 20));
        jPanel1.add(jLabel21, new XYConstraints(8, 183, 75, 15));
        jPanel1.add(jLabel11, new XYConstraints(8, 158, 46, 16));
        jPanel1.add(nombreColor, new XYConstraints(83, 128, 165, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 133, 35, 16));
        jPanel1.add(nombreModelo, new XYConstraints(83, 103, 165, 20));
        jPanel1.add(jLabel5, new XYConstraints(8, 108, 46, 16));
        jPanel1.add(nombreMarca, new XYConstraints(83, 78, 165, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 83, 70, 15));
        jPanel1.add(jLabel111, new XYConstraints(168, 263, 165, 15));
        jPanel1.add(unidadMedidaCompra, new XYConstraints(313, 258, 135, 20));
        jPanel1.add(jLabel110, new XYConstraints(168, 288, 145, 15));
        jPanel1.add(unidadMedidaVenta, new XYConstraints(313, 283, 135, 20));
        jPanel1.add(editarDescripcion, new XYConstraints(83, 308, 80, 20));
        jPanel1.add(jLabel115, new XYConstraints(3, 308, 85, 15));
        jScrollPane3.getViewport().add(nombreProducto, null);
        jPanel1.add(jScrollPane3, new XYConstraints(83, 203, 365, 50));
        jPanel1.add(jButton6, new XYConstraints(253, 178, 100, 20));
        jPanel1.add(imagenFoto, new XYConstraints(253, 3, 195, 175));
        jPanel1.add(jLabel3, new XYConstraints(8, 33, 50, 15));
        jPanel1.add(codigoBarra, new XYConstraints(83, 28, 165, 20));
        jPanel1.add(jLabel14, new XYConstraints(8, 58, 70, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(83, 53, 165, 20));
        jPanel1.add(jLabel13, new XYConstraints(168, 308, 75, 15));
        jPanel1.add(Campo25, new XYConstraints(313, 308, 135, 20));
        jPanel1.add(Campo24, new XYConstraints(90, 200, 85, 20));
        jPanel1.add(jLabel17, new XYConstraints(3, 258, 85, 15));
        jPanel1.add(Campo21, new XYConstraints(83, 258, 80, 20));
        jPanel1.add(jLabel12, new XYConstraints(3, 333, 50, 15));
        jPanel1.add(Campo20, new XYConstraints(83, 333, 80, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 208, 80, 15));
        jPanel1.add(jLabel7, new XYConstraints(3, 283, 80, 15));
        jPanel1.add(Campo9, new XYConstraints(83, 283, 80, 20));
        jPanel1.add(Campo1, new XYConstraints(83, 3, 165, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 8, 50, 15));
        jPanel5.add(jLabel113, new XYConstraints(13, 158, 115, 15));
        jPanel5.add(ultimoCosto, new XYConstraints(128, 153, 85, 20));
        jPanel5.add(jLabel1110, new XYConstraints(243, 108, 95, 15));
        jPanel5.add(jLabel119, new XYConstraints(243, 83, 100, 15));
        jPanel5.add(jLabel118, new XYConstraints(243, 58, 95, 15));
        jPanel5.add(jLabel117, new XYConstraints(243, 33, 100, 15));
        jPanel5.add(menosPrecioCosto, new XYConstraints(343, 178, 55, 20));
        jPanel5.add(jLabel116, new XYConstraints(13, 183, 310, 15));
        jPanel5.add(jLabel6, new XYConstraints(13, 8, 100, 15));
        jPanel5.add(Gravado, new XYConstraints(343, 128, 55, 20));
        jPanel5.add(jLabel112, new XYConstraints(243, 133, 55, 15));
        jPanel5.add(Descuento, new XYConstraints(128, 128, 85, 20));
        jPanel5.add(jLabel16, new XYConstraints(13, 133, 90, 15));
        jPanel5.add(porcentaje4, new XYConstraints(128, 78, 85, 20));
        jPanel5.add(jLabel19, new XYConstraints(13, 83, 95, 15));
        jPanel5.add(jLabel20, new XYConstraints(13, 108, 95, 15));
        jPanel5.add(porcentaje5, new XYConstraints(128, 103, 85, 20));
        jPanel5.add(PrecioVenta5, new XYConstraints(343, 103, 100, 20));
        jPanel5.add(PrecioVenta4, new XYConstraints(343, 78, 100, 20));
        jPanel5.add(PrecioVenta3, new XYConstraints(343, 53, 100, 20));
        jPanel5.add(porcentaje3, new XYConstraints(128, 53, 85, 20));
        jPanel5.add(jLabel9, new XYConstraints(13, 58, 90, 15));
        jPanel5.add(jLabel18, new XYConstraints(243, 8, 95, 15));
        jPanel5.add(PrecioVenta1, new XYConstraints(343, 3, 100, 20));
        jPanel5.add(PrecioVenta2, new XYConstraints(343, 28, 100, 20));
        jPanel5.add(porcentaje2, new XYConstraints(128, 28, 85, 20));
        jPanel5.add(jLabel15, new XYConstraints(13, 33, 90, 15));
        jPanel5.add(porcentaje1, new XYConstraints(128, 3, 85, 20));
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel5.add(jScrollPane2, new XYConstraints(3, 203, 440, 170));
        jPanel5.add(ultimoCostoSinIva, new XYConstraints(343, 153, 100, 20));
        jPanel5.add(jLabel1112, new XYConstraints(243, 158, 110, 15));
        jTabbedPane1.addTab("Generales", jPanel1);
        jTabbedPane1.addTab("Precios y Costos", jPanel5);
        jScrollPane4.getViewport().add(jTable3, null);
        jTabbedPane1.addTab("Min./Max.", jScrollPane4);
        jScrollPane5.getViewport().add(especificaciones, null);
        jTabbedPane1.addTab("Especificaciones", jScrollPane5);
        jScrollPane6.getViewport().add(jTableFarProductosPorcentajesExtras, null);
        jTabbedPane1.addTab("Porcentajes Extras", jScrollPane6);
        // The E-Commerce panel uses a null layout set further down, so each of its components gets
        // explicit bounds. All of them start read-only and are unlocked only by SetEditableUpdate.
        jTabbedPane1.addTab("E-Commerce", jPanel2);        
        jScrollPane10.getViewport().add(nombreProductoWeb, null);
        jPanel2.add(jScrollPane10, null);
        jPanel2.add(jLabel32, null);
        jPanel2.add(urlVideo, null);
        jPanel2.add(checkMostrarPrecioEcommerce, null);
        jPanel2.add(txtRobotsSEO, null);
        jPanel2.add(txtKeywordsSEO, null);
        jScrollPane7.getViewport().add(txtDescripcionSEO, null);
        jPanel2.add(jScrollPane7, null);
        jPanel2.add(checkMostrarEcommerce, null);
        jPanel2.add(jLabel31, null);
        jPanel2.add(jLabel30, null);
        jPanel2.add(jLabel29, null);
        jPanel2.add(jLabel28, null);
        jPanel2.add(jLabel27, null);
        jPanel2.add(jLabel26, null);
        urlVideo.setEditable(false);
        nombreProductoWeb.setEditable(false);
        txtRobotsSEO.setEditable(false);
        txtKeywordsSEO.setEditable(false);
        checkMostrarEcommerce.setEnabled(false);
        checkMostrarPrecioEcommerce.setEnabled(false);
        txtDescripcionSEO.setDragEnabled(true);
        txtDescripcionSEO.setEnabled(false);
        txtDescripcionSEO.setLineWrap(true);
        txtDescripcionSEO.setWrapStyleWord(true);
        this.getContentPane().add(jLabel24, null);
        this.getContentPane().add(jLabel23, null);
        this.getContentPane().add(btnCambiarCodigoProducto, null);
        this.getContentPane().add(jTabbedPane1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jButton11, null);
        this.getContentPane().add(jButton12, null);
        this.getContentPane().add(jButton13, null);
        this.getContentPane().add(jButton14, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton5, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        // Row loading is driven by the selection model rather than by mouse clicks, so moving
        // through the list with the keyboard also loads each product.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton3_actionPerformed(e);
                                       }
                                   });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton2_actionPerformed(e);
                                       }
                                   });
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton1_actionPerformed(e);
                                       }
                                   });
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton4_actionPerformed(e);
                                       }
                                   });
        jButton5.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton5_actionPerformed(e);
                                       }
                                   });
        Campo1.setEditable(false);
        rowSM.addListSelectionListener(new ListSelectionListener() {
                                           public void valueChanged(ListSelectionEvent e) {
                                               // Ignore extra messages.
                                               if (e.getValueIsAdjusting()) return;
                                               ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                                               if (lsm.isSelectionEmpty()) {
                                                   System.out.println("No rows are selected.");
                                               } else {
                                                   TableModel model = jTable1.getModel();
                                                   // When several rows are selected, the lowest index
                                                   // wins. Column 0 of that row holds the product code
                                                   // passed to SelectValue.
                                                   int selectedRow = lsm.getMinSelectionIndex();
                                                   Object data = model.getValueAt(selectedRow, 0);
                                                   SelectValue(data.toString());
                                                   SelectedItem = true;
                                                   // Every new selection calls SetNotEditable, which
                                                   // drops the edit or delete mode left from the
                                                   // previous product. A confirm button therefore
                                                   // cannot act on a product that was not opened for
                                                   // editing or deletion.
                                                   SetNotEditable();
                                               }
                                           }
                                       });
        jButton7.setText("  Mas Img");
        jButton7.setIcon(masImagenes);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setEnabled(false);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton7_actionPerformed(e);
                                       }
                                   });
        jScrollPane10.setBounds(new Rectangle(145, 195, 305, 65));
        jLabel32.setText("Descripcion Web:");
        jLabel32.setBounds(new Rectangle(10, 200, 130, 15));
        jLabel32.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        urlVideo.setBounds(new Rectangle(145, 170, 305, 20));
        txtRobotsSEO.setBounds(new Rectangle(145, 120, 305, 20));
        checkMostrarPrecioEcommerce.setBounds(new Rectangle(145, 145, 20, 20));
        txtKeywordsSEO.setBounds(new Rectangle(145, 95, 305, 20));
        jScrollPane7.setBounds(new Rectangle(145, 30, 305, 60));
        jScrollPane7.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane7.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        checkMostrarEcommerce.setBounds(new Rectangle(145, 5, 20, 20));
        jLabel31.setText("URL Video:");
        jLabel31.setBounds(new Rectangle(10, 175, 95, 15));
        jLabel31.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel26.setText("Mostrar E-Commerce:");
        jLabel26.setBounds(new Rectangle(10, 10, 140, 15));
        jLabel26.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel27.setText("Descipci\u00f3n SEO:");
        jLabel27.setBounds(new Rectangle(10, 35, 130, 15));
        jLabel27.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel28.setText("Keywords SEO:");
        jLabel28.setBounds(new Rectangle(10, 100, 120, 15));
        jLabel28.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel29.setText("Robots SEO:");
        jLabel29.setBounds(new Rectangle(10, 125, 105, 15));
        jLabel29.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel30.setText("Mostrar Precio:");
        jLabel30.setBounds(new Rectangle(10, 150, 125, 15));
        jLabel30.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel25.setText("jLabel25");
        jPanel2.setLayout(null);
        jLabel24.setBounds(new Rectangle(735, 445, 160, 70));
        jLabel24.setPreferredSize(new Dimension(155, 70));
        jLabel24.setMinimumSize(new Dimension(155, 70));
        jLabel24.setMaximumSize(new Dimension(155, 70));
        jLabel24.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel23.setBounds(new Rectangle(355, 445, 95, 70));
        jLabel23.setPreferredSize(new Dimension(95, 70));
        jLabel23.setMaximumSize(new Dimension(95, 70));
        jLabel23.setMinimumSize(new Dimension(95, 70));
        jLabel23.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        label1.setText("Garantia(dias):");
        label1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel22.setText("No. Serie:");
        jLabel22.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nSerie.setEnabled(false);
        jLabel11.setText("Medida:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel21.setText("Caractertc:");
        jLabel21.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreMedida.setEnabled(false);
        nombreCaracteristica.setEnabled(false);
        jLabel8.setText("Color:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreColor.setEnabled(false);
        nombreColor.addActionListener(new java.awt.event.ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              nombreColor_actionPerformed(e);
                                          }
                                      });
        jLabel5.setText("Modelo:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreModelo.setEnabled(false);
        nombreModelo.addActionListener(new java.awt.event.ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                               nombreModelo_actionPerformed(e);
                                           }
                                       });
        // nombreMedida reuses the model handler, which only calls loadnombreProducto. The family,
        // brand, model, colour and measure combos all end in loadnombreProducto, so every
        // selection change, including those made from code in SelectValue and CleanDetail,
        // rebuilds the description.
        nombreMedida.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            nombreModelo_actionPerformed(e);
                                        }
                                    });
        jLabel4.setText("Marca:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreMarca.setEnabled(false);
        // Besides rebuilding the description, a brand change reloads nombreModelo with that
        // brand's models. That is why SelectValue must select the brand before it selects the
        // model.
        nombreMarca.addActionListener(new java.awt.event.ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              nombreMarca_actionPerformed(e);
                                          }
                                      });
        btnCambiarCodigoProducto.setText(Gt.underlineString("Cambiar<br>Codigo", 1));
        btnCambiarCodigoProducto.setBounds(new Rectangle(285, 445, 65, 70));
        btnCambiarCodigoProducto.setMargin(new Insets(1, 2, 1, 2));
        btnCambiarCodigoProducto.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCambiarCodigoProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCambiarCodigoProducto.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCambiarCodigoProducto.setIcon(refresh);
        btnCambiarCodigoProducto.addActionListener(new java.awt.event.ActionListener() {
                                                       public void actionPerformed(ActionEvent e) {
                                                           btnCambiarCodigoProducto_actionPerformed(e);
                                                       }
                                                   });
        jScrollPane6.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        ultimoCostoSinIva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        ultimoCostoSinIva.setEditable(false);
        // The two cost fields are read-only, so typing cannot change their text. Key releases
        // still reach these listeners, and each one recomputes all five prices from the current
        // percentages.
        ultimoCostoSinIva.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              PrecioVenta1_keyReleased(e);
                                          }
                                      });
        jLabel1112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1112.setText("C. Prom. s/Iva:");
        jScrollPane5.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane5.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        especificaciones.setWrapStyleWord(true);
        especificaciones.setLineWrap(true);
        especificaciones.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton14.setIcon(importar);
        jButton14.setToolTipText("Importar Productos de Excel");
        jButton14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton14.setBounds(new Rectangle(215, 445, 65, 70));
        jButton14.setText("<html><center><font><u>I</u>mportar<br>Producto</font></center></html>");
        jButton14.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton14.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton14.setMargin(new Insets(1, 2, 1, 2));
        jButton14.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            jButton14_actionPerformed(e);
                                        }
                                    });
        ultimoCosto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        ultimoCosto.setEditable(false);
        ultimoCosto.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              PrecioVenta1_keyReleased(e);
                                          }
                                      });
        jLabel113.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel113.setText("Costo Prom. c/Iva:");
        unidadMedidaCompra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        unidadMedidaCompra.setEnabled(false);
        // Choosing a purchase unit rebuilds the sale-unit combo and its parallel vectors.
        unidadMedidaCompra.addItemListener(new java.awt.event.ItemListener() {
                                             public void itemStateChanged(ItemEvent e) {
                                                 unidadMedidaCompra_itemStateChanged(e);
                                             }
                                         });
        jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel111.setText("Unidad Medida Compra:");
        unidadMedidaVenta.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        unidadMedidaVenta.setEnabled(false);
        // Choosing a sale unit copies its equivalence quantity into Campo21.
        unidadMedidaVenta.addItemListener(new java.awt.event.ItemListener() {
                                           public void itemStateChanged(ItemEvent e) {
                                               unidadMedidaVenta_itemStateChanged(e);
                                           }
                                       });
        jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel110.setText("Unidad Medida Venta:");
        jLabel1110.setText("Precio s/IVA #5:");
        jLabel1110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel119.setText("Precio s/IVA #4:");
        jLabel119.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel118.setText("Precio s/IVA #3:");
        jLabel118.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel117.setText("Precio s/IVA #2:");
        jLabel117.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menosPrecioCosto.setEnabled(false);
        menosPrecioCosto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel116.setText("Permitir Facturar a Menos del Ultimo Precio de Costo:");
        jLabel116.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The min/max grid stays disabled, and its cells cannot be edited, until SetEditableUpdate
        // enables it.
        jTable3.setEnabled(false);
        jScrollPane4.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane4.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jLabel115.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel115.setText("Editar Descr.:");
        editarDescripcion.setEnabled(false);
        editarDescripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProducto.setWrapStyleWord(true);
        nombreProducto.setEditable(false);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jButton6.setText("   Imagen");
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setIcon(camara);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setIcon(noImagen);
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        imagenFoto.addMouseListener(new java.awt.event.MouseAdapter() {
                                    public void mouseClicked(MouseEvent e) {
                                        imagenFoto_mouseClicked(e);
                                    }
                                });
        jTabbedPane1.setBounds(new Rectangle(430, 5, 465, 435));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        PrecioVenta5.setEditable(false);
        PrecioVenta5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        PrecioVenta5.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              PrecioVentaIva5_keyReleased(e);
                                          }
                                      });
        PrecioVenta5.addActionListener(new java.awt.event.ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              PrecioVentaIva5_actionPerformed(e);
                                          }
                                      });
        porcentaje5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje5.setEditable(false);
        porcentaje5.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              porcentaje5_keyReleased(e);
                                          }
                                      });
        jLabel20.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel20.setText("Porcentaje #5:");
        PrecioVenta4.setEditable(false);
        PrecioVenta4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        PrecioVenta4.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              PrecioVentaIva4_keyReleased(e);
                                          }
                                      });
        porcentaje4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje4.setEditable(false);
        porcentaje4.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              porcentaje4_keyReleased(e);
                                          }
                                      });
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setText("Porcentaje #4:");
        // Icon paths come from constants held on Gt, except the printer icon, which uses a fixed
        // resource path.
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_BUSCAR));
        Icon Reload = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_RELOAD));
        Icon lista = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
        Gravado.setEnabled(false);
        jLabel112.setText("Gravado:");
        jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Gravado.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              Gravado_keyReleased(e);
                                          }
                                      });
        Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Barra:");
        codigoBarra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        codigoBarra.setEditable(false);
        jButton13.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            jButton13_actionPerformed(e);
                                        }
                                    });
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Descuento(%):");
        Descuento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descuento.setEditable(false);
        jButton13.setIcon(lista);
        jButton13.setToolTipText("Exportar Plantilla de Productos");
        jButton13.setBounds(new Rectangle(145, 445, 65, 70));
        jButton13.setText("<html><center><font><u>G</u>enerar<br>Plantilla</font></center></html>");
        jButton13.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton13.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        jTable1.setToolTipText("Doble click para ver proveedores");
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Porcentaje #3:");
        porcentaje3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje3.setEditable(false);
        porcentaje3.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              porcentaje3_keyReleased(e);
                                          }
                                      });
        PrecioVenta3.setEditable(false);
        PrecioVenta3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel15.setText("Porcentaje #2:");
        porcentaje2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje2.setEditable(false);
        porcentaje2.addKeyListener(new java.awt.event.KeyAdapter() {
                                          public void keyReleased(KeyEvent e) {
                                              porcentaje2_keyReleased(e);                                              
                                          }
                                      });
        PrecioVenta2.setEditable(false);
        PrecioVenta2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Porcentaje #1:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setText("Familia:");
        nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreFamiliaProductos.setEnabled(false);
        nombreFamiliaProductos.addActionListener(new java.awt.event.ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              nombreFamiliaProductos_actionPerformed(e);
                                          }
                                      });
        jLabel13.setText("Tipo:");
        jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo25.setEnabled(false);
        Campo25.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo24.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo24.setEditable(false);
        jButton4.setToolTipText("Eliminar Registro");
        jButton12.setToolTipText("Todos los Registros");
        jButton11.setToolTipText("Buscar Registro");
        jLabel18.setText("Precio s/IVA #1:");
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        PrecioVenta1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        PrecioVenta1.setEditable(false);
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel17.setText("Unidad/Caja:");
        Campo21.setEditable(false);
        Campo21.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton12.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            jButton12_actionPerformed(e);
                                        }
                                    });
        jButton12.setIcon(Reload);
        jButton12.setBounds(new Rectangle(75, 445, 65, 70));
        jButton12.setText("<html><center><font><u>L</u>impiar<br>Busqueda</font></center></html>");
        jButton12.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton12.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton12.setMargin(new Insets(1, 2, 1, 2));
        jButton11.setIcon(Buscar);
        jButton11.setBounds(new Rectangle(5, 445, 65, 70));
        jButton11.setText("<html><center><font><u>B</u>uscar<br>Producto</font></center></html>");
        jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton11.setMargin(new Insets(1, 2, 1, 2));
        jButton11.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            jButton11_actionPerformed(e);
                                        }
                                    });
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Estado:");
        Campo20.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo20.setEnabled(false);
        jButton1.setIcon(Ok);
        // jButton1 and jButton2 share the same bounds. After any of the three Set* methods,
        // exactly one of them is visible, so the slot shows either the update confirmation or the
        // delete confirmation.
        jButton1.setBounds(new Rectangle(665, 445, 65, 70));
        jButton1.setText("<html><center><font><u>C</u>onfirm.<br>Actualiz.</font></center></html>");
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setIcon(Ok);
        jButton2.setBounds(new Rectangle(665, 445, 65, 70));
        jButton2.setText("<html><center><font><u>C</u>onfirm.<br>Elimin.</font></center></html>");
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        Campo9.addActionListener(new java.awt.event.ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                         Campo8_actionPerformed(e);
                                     }
                                 });
        Campo9.setEditable(false);
        porcentaje1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje1.addKeyListener(new java.awt.event.KeyAdapter() {
                                     public void keyReleased(KeyEvent e) {
                                         porcentaje1_keyReleased(e);
                                     }
                                 });        
        Campo9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Descripci\u00f3n:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Unidad Med:");
        jButton5.setToolTipText("Actualizar Registros");
        jButton3.setToolTipText("Ingresar Nuevo");
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setIcon(camara);
        jButton6.setEnabled(false);
        jButton6.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton6_actionPerformed(e);
                                       }
                                   });
        jButton4.setIcon(Delete);
        jButton4.setBounds(new Rectangle(595, 445, 65, 70));
        jButton4.setText("<html><center><font><u>E</u>liminar<br>Producto</font></center></html>");
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setMargin(new Insets(1, 2, 1, 2));
        jButton5.setIcon(Edit);
        jButton5.setBounds(new Rectangle(525, 445, 65, 70));
        jButton5.setText("<html><center><font><u>E</u>ditar<br>Producto</font></center></html>");
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setMargin(new Insets(1, 2, 1, 2));
        jButton3.setIcon(New);
        jButton3.setBounds(new Rectangle(455, 445, 65, 70));
        jButton3.setText("<html><center><font><u>N</u>uevo<br>Producto</font></center></html>");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setMargin(new Insets(1, 2, 1, 2));
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        // Hidden, so the porcentaje value travels between SelectValue and Actualizar without being
        // shown.
        Campo24.setVisible(false);
        // Sets a custom cursor on the image label, marking it as the place to click for the zoom
        // window.
        imagenFoto.setCursor(getToolkit().createCustomCursor(cursorImage, hotspot, name));
        editarDescripcion.addItem("");
        editarDescripcion.addItem("Si");
        editarDescripcion.addItem("No");
        menosPrecioCosto.addItem("");
        menosPrecioCosto.addItem("Si");
        menosPrecioCosto.addItem("No");
        // Unlike the other yes/no combos, nSerie starts at "No", so there is no blank choice for
        // the save validation to catch.
        nSerie.addItem("No");
        nSerie.addItem("Si");
        // comboIva stays hidden, but SelectValue still sets it and Actualizar still reads it.
        comboIva.setVisible(false);
    }//end jbInit

 // *****************************************************************
    // metodo que llena el Jtable

    private void LoadTable() {
        try {
            Statement stmt = conn.createStatement();
            // The base query leaves out rows marked as expenses and four fixed product codes.
            // Every later filter is appended as an AND clause, each ending with a space so that
            // the next clause joins cleanly.
            String sql = "SELECT a.ID_PRODUCTO, a.NOMBRE_PRODUCTO,a.ID_PRODUCTO_FAMILIA,a.ID_MARCA,a.ID_MODELO,a.ID_COLOR,a.ID_MEDIDA,a.ID_CARACTERISTICA FROM far_productos a where es_gasto = 'No' and   id_producto not in ('FOVIAL', 'COTRANS', 'FOSALUD','ANTICIPO')";
            // The name search runs only when the trimmed text is non-empty. It opens a
            // parenthesised group that the loop fills and the line after the loop closes.
            if (this.NombreBusqueda.getText().trim().length() > 0) {
                sql += "and (";
                // Spaces become commas before the split, so "aspirina 500" and "aspirina,500" both
                // give the tokens ASPIRINA and 500. Empty tokens produced by repeated separators
                // are skipped.
                String nombre[] = this.NombreBusqueda.getText().replace(' ', ',').split(",");
                for (int i = 0; i < nombre.length; i++) {
                    if (nombre[i].length() == 0) {
                        continue;
                    }
                    // The first token follows the "(" directly, and each later one is joined with
                    // OR. The query becomes "( ... like '%ASPIRINA%' OR ... like '%500%' )", so a
                    // product matches if its upper-cased name contains any one of the tokens.
                    if (!sql.endsWith("(")) {
                        sql += " OR ";
                    }
                    sql += "Ucase(a.nombre_producto) like '%" + sqlText(nombre[i].toUpperCase()) + "%' ";
                }
                sql += ") ";
            }
            // Code, barcode and the classification ids are exact, case-insensitive matches. Each
            // value passes through sqlText before being quoted into the SQL.
            if (this.idProductoBusqueda.getText().length() > 0) {
                sql += "AND Ucase(a.ID_PRODUCTO) = '" + sqlText(this.idProductoBusqueda.getText().toUpperCase()) + "' ";
            }
            if (this.upcBusqueda.getText().length() > 0) {
                sql += "AND Ucase(a.codigo_barra) = '" + sqlText(this.upcBusqueda.getText().toUpperCase()) + "' ";
            }
            if (this.IdFam.getText().length() > 0) {
                sql += "AND Ucase(a.ID_PRODUCTO_FAMILIA) = '" + sqlText(this.IdFam.getText().toUpperCase()) + "' ";
            }
            if (this.IdMarca.getText().length() > 0) {
                sql += "AND Ucase(a.ID_MARCA) = '" + sqlText(this.IdMarca.getText().toUpperCase()) + "' ";
            }
            if (this.IdModelo.getText().length() > 0) {
                sql += "AND Ucase(a.ID_MODELO) = '" + sqlText(this.IdModelo.getText().toUpperCase()) + "' ";
            }
            if (this.IdColor.getText().length() > 0) {
                sql += "AND Ucase(a.ID_COLOR) = '" + sqlText(this.IdColor.getText().toUpperCase()) + "' ";
            }
            if (this.IdMedida.getText().length() > 0) {
                sql += "AND Ucase(a.ID_MEDIDA) = '" + sqlText(this.IdMedida.getText().toUpperCase()) + "' ";
            }
            if (this.IdCaracteristica.getText().length() > 0) {
                sql += "AND Ucase(a.ID_CARACTERISTICA) = '" + sqlText(this.IdCaracteristica.getText().toUpperCase()) + "' ";
            }
            // estado starts as "A" and jButton12 does not clear it, so the status filter stays
            // unless the search dialog changes it.
            if (this.estado.getText().length() > 0) {
                sql += "AND Ucase(a.ACTIVO) = '" + sqlText(this.estado.getText().toUpperCase()) + "' ";
            }
            sql += "ORDER BY a.NOMBRE_PRODUCTO ";
            ResultSet rs = stmt.executeQuery(sql);
            // Rows and headers are cleared just before the refill, after the query has succeeded,
            // so an SQL error leaves the previous list in place.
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

            // The model reads columns directly, so the rows just added are what the table shows.
            // Widths are then set by column name.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(330);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // The header renderer is rebuilt on every load, giving centred, bold headers on a grey
            // background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection fires the selection listener with an empty selection. That
            // only prints a message, so the detail fields keep the last product.
            jTable1.clearSelection();
            System.out.println(sql);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
    /**
     * Prepares text for a single-quoted SQL literal. Null becomes an empty string, each backslash
     * is doubled and each quote is doubled, so O'Brien becomes O''Brien and a\b becomes a\\b.
     */
    private static String sqlText(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }

    private void LoadTableProveedores() {
        try {
            // Takes up to 10 purchase operations (type 1, state 'A', supplier other than 0) that
            // include the loaded product, newest first. precio_costo removes the line's IVA and
            // applies its discount: a purchase at 11.00 with iva 0.10 and 10% discount gives
            // 11.00/1.10 × 0.90 = 9.000000.
            String sql ="select b.PRECIO_RETACEO, a.id_proveedor, b.IVA, DATE_FORMAT(a.FECHA_OPERACION,'%d/%m/%y') AS FECHA, "+
                        "      round((b.precio_compra/(1+b.iva)) * (1-b.descuento/100) ,6) as precio_costo, "+
                        "      c.nombre_proveedor, a.id_operacion "+
                        "FROM far_operaciones a, far_operaciones_detalle b, far_proveedores c "+
                        "WHERE a.id_operacion = b.id_operacion "+
                        "and   a.id_proveedor = c.id_proveedor "+
                        "AND   a.estado = 'A' "+
                        "AND   a.ID_TIPO_OPERACION = 1 "+
                        "and   a.id_proveedor <> 0 "+
                        "and   b.Id_producto   = ? "+
                        "order by a.fecha_operacion desc limit 10";
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The product code is bound as a parameter, so the query always follows whatever
            // Campo1 holds when it runs.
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
                valor = rs.getDouble("precio_costo");
                columns2.add(rs.getString("fecha"));
                columns2.add(rs.getString("nombre_proveedor"));
                columns2.add(GeneralTools.FormatValue("#."+decimales, valor));
                // Continuing the example, a retaceo of 1.00 gives 10.00 in Cos.+Ret., and the next
                // line multiplies that by (1 + iva) to give 11.00 in c/Final.
                columns2.add(GeneralTools.FormatValue("#."+decimales, valor + rs.getDouble("precio_retaceo")));
                columns2.add(GeneralTools.FormatValue("#."+decimales, (valor + rs.getDouble("precio_retaceo")) * (1 + rs.getDouble("iva"))));
                columns2.add(rs.getString("id_Operacion"));                

            }
            rs.close();
            stmt.close();

            // Only the first five columns get a width. The operation id column keeps the default
            // width.
            jTable2.setModel(dataModel2);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(55);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(155);
            jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(60);
            jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(60);
            jTable2.getColumn(jTable2.getColumnName(4)).setPreferredWidth(60);
            jTable2.setRowHeight(20);
            jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
    private void loadMaximosMinimos() {
        try {
            // Returns one row for each branch that already has a far_productos_minimos_maximos
            // entry for the product, joined to its branch name. Branches without an entry do not
            // appear, so Actualizar never updates them.
            String sql ="select a.ID_SUCURSAL, a.EXISTENCIA_MINIMA, a.EXISTENCIA_MAXIMA,b.NOMBRE_SUCURSAL "+
                        "FROM far_productos_minimos_maximos a, far_sucursales b "+
                        "WHERE a.id_SUCURSAL = b.id_SUCURSAL and a.Id_producto = ? ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            ResultSet rs = stmt.executeQuery();
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            Nombrecolumns3.add("Sucursal");
            Nombrecolumns3.add("Minimos");
            Nombrecolumns3.add("Maximos");
            // The branch id is kept as a fourth column so that Actualizar can address each row's
            // UPDATE by id_sucursal.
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
            jTable3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable3.getBorder());
            JTableHeader tj = jTable3.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
    // *********************************************************************
    // Metodo que selecciona un detalle y carga los datos en los campos de
    // productos
    public void SelectValue(String code) {
        try {
            try {
                // Cancels any cell edit still open in the min/max grid, so it cannot write into
                // the new product's rows. When nothing is being edited, getCellEditor returns null
                // and the resulting exception is swallowed.
                jTable3.getCellEditor().cancelCellEditing();
            } catch (Exception ex) {}
            // The inner joins require an existing family and both units of measure. If one is
            // missing, no row comes back and the fields keep the previous product's values while
            // the sub-tables below are reloaded for the new code.
            String sql =    "SELECT a.*, c.NOMBRE_PRODUCTO_FAMILIA,d.NOMBRE_UNIDAD_MEDIDA,e.NOMBRE_UNIDAD_MEDIDA "+
                            " FROM far_productos a, far_productos_familias c, pro_unidades_medidas d, pro_unidades_medidas e "+
                            "WHERE a.ID_PRODUCTO_FAMILIA = c.ID_PRODUCTO_FAMILIA "+
                            "AND a.ID_UNIDAD_MEDIDA_COMPRA = e.ID_UNIDAD_MEDIDA "+
                            "AND a.ID_UNIDAD_MEDIDA_VENTA = d.ID_UNIDAD_MEDIDA "+
                            "AND a.ID_PRODUCTO = ? ORDER BY a.NOMBRE_PRODUCTO ";

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            System.out.println(sql);

            while (rs.next()) {
                Campo1.setText(rs.getString("ID_producto"));
                nombreProducto.setText(rs.getString("NOMBRE_producto"));
                // Keeps the stored name apart from nombreProducto, which the combo selections
                // below rebuild.
                nombreProductoAntiguo.setText(rs.getString("NOMBRE_producto"));
                codigoBarra.setText(rs.getString("codigo_barra"));
                especificaciones.setText(rs.getString("especificaciones"));
                // These stored percentages are shown only briefly. actualizarPorcentajePorPrecio
                // at the end of the loop replaces them with values derived from the prices and
                // cost.
                porcentaje1.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_1")));
                porcentaje2.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_2")));
                porcentaje3.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_3")));
                porcentaje4.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_4")));
                porcentaje5.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_5")));
                Descuento.setText(GeneralTools.FormatValue("#.####", rs.getDouble("descuento")));
                // Stored prices exclude IVA. For display they are multiplied by (1 + Gt.IVA)
                // unless desglosarIva is set: a stored 10.00 appears as 11.00 if Gt.IVA is 0.10.
                PrecioVenta1.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_venta_1") * (1 +(desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta2.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_venta_2") * (1 +(desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta3.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_venta_3") * (1 +(desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta4.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_venta_4") * (1 +(desglosarIva ? 0 : Gt.IVA))));
                PrecioVenta5.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_venta_5") * (1 +(desglosarIva ? 0 : Gt.IVA))));
                // The factor applies to the average price only, with retaceo added after it. For
                // an average of 10.00, a retaceo of 1.00 and Gt.IVA of 0.10, the result is 1.00 +
                // 11.00 = 12.00, while the next line shows 11.00 without IVA.
                ultimoCosto.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_promedio_retaceo") + rs.getDouble("precio_promedio") * (1 + Gt.IVA)));
                ultimoCostoSinIva.setText(GeneralTools.FormatValue("#."+decimales, rs.getDouble("precio_promedio") + rs.getDouble("precio_promedio_retaceo")));
                Gravado.setSelectedItem(rs.getString("gravado"));
                Campo9.setText(rs.getString("unidad_medida"));
                Campo21.setText(rs.getString("presentacion"));
                txtGarantia.setText(rs.getString("GARANTIA"));
                editarDescripcion.setSelectedItem(rs.getString("editar_descripcion"));
                menosPrecioCosto.setSelectedItem(rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"));
                // Each combo is selected with a new bean that carries only the id. JComboBox
                // selects a listed item only if the bean equals it, and otherwise keeps the
                // previous selection. Every call also fires the combo's action listener, which
                // reruns loadnombreProducto, and the brand call also reloads the models before the
                // model is chosen.
                nombreFamiliaProductos.setSelectedItem(new beansGenericoString(rs.getString("id_producto_familia"),""));
                nombreMarca.setSelectedItem(new beansGenericoString(rs.getString("ID_MARCA"),""));
                nombreModelo.setSelectedItem(new beanModelosProductosVentura(rs.getString("ID_MODELO"),""));
                nombreColor.setSelectedItem(new beanColoresProductosVentura(rs.getString("ID_COLOR"),""));
                nombreMedida.setSelectedItem(new beanMedidasProductosVentura(rs.getString("ID_MEDIDA"),""));
                nombreCaracteristica.setSelectedItem(new beanCaracteristicasProductosVentura(rs.getString("ID_CARACTERISTICA"),""));
                nSerie.setSelectedItem(rs.getString("N_SERIE"));
                unidadMedidaCompra.setSelectedItem(rs.getString("e.nombre_unidad_medida"));
                Campo24.setText(GeneralTools.FormatValue("#.##",rs.getDouble("porcentaje")));
                // The stored type id is used directly as the combo index, so an id outside 0 to 4
                // throws IllegalArgumentException from setSelectedIndex.
                Campo25.setSelectedIndex(rs.getInt("ID_TIPO_PRODUCTO"));
                comboIva.setSelectedItem(new beansGenericoString(rs.getString("ID_PORCENTAJE_IVA"),""));
                if (rs.getString("ACTIVO").equals("A")) {
                    Campo20.setSelectedItem("Activo");
                } else {
                    Campo20.setSelectedItem("Inactivo");
                }
                //* * asignar imagen al campo 
                if (rs.getBlob("imagen")!=null){
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);   
                }
                else
                {
                    imagenFoto.setIcon(noImagen);    
                }
                checkMostrarEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE"));
                checkMostrarPrecioEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE_precio"));
                txtDescripcionSEO.setText(rs.getString("DESCRIPCION_SEO"));
                txtKeywordsSEO.setText(rs.getString("KEYWORDS_SEO"));
                txtRobotsSEO.setText(rs.getString("ROBOTS_SEO"));  
                urlVideo.setText(rs.getString("URL_VIDEO"));
                nombreProductoWeb.setText(rs.getString("NOMBRE_PRODUCTO_WEB"));
                // Both byte arrays are refilled for every product, using the placeholder stream
                // when a blob is null. A later save therefore always has two non-null images to
                // bind.
                imagenGrande = Gt.InputStream_To_Byte(rs.getBlob("imagen_GRANDE") !=null ? rs.getBlob("imagen_GRANDE").getBinaryStream():GeneralTools.getNoImagenGrande());
                imagenNormal = Gt.InputStream_To_Byte(rs.getBlob("imagen") !=null ? rs.getBlob("imagen").getBinaryStream():GeneralTools.getNoImagenGrande());
                // Selecting the sale unit fires its item listener, which replaces the presentacion
                // shown in Campo21 with the quantity of the chosen equivalence.
                unidadMedidaVenta.setSelectedItem(rs.getString("d.nombre_unidad_medida"));
                // Recomputes the five percentages from the prices and cost just shown, replacing
                // the stored percentages.
                actualizarPorcentajePorPrecio();
            }
            rs.close();
            stmt.close();
            // The purchase history loads only when FrameMain.s.ValidarOpcion("187", ...) returns
            // true. Otherwise jTable2 keeps the rows of whatever product last loaded it.
            if(FrameMain.s.ValidarOpcion("187",FrameMain.idUsuario, conn, false, false))
            {
                LoadTableProveedores();
            }
            // The stock limits and extra percentages are reloaded for Campo1 even when the main
            // query returned no row.
            loadMaximosMinimos();
            LoadTableFarProductosPorcentajesExtras();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    // ***************************************************************
    // procedimiento que controla la caracteristica de solo vista de la forma
    private void SetEditableUpdate() {
        codigoBarra.setEditable(true);
        especificaciones.setEditable(true);
        jTable3.setEnabled(true);
        // For a product of type Combo (index 4), the prices and percentages stay read-only. Every
        // other type unlocks both directions of the price and margin calculation.
        if(Campo25.getSelectedIndex() != 4) {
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
        }
        // nombreProducto is not unlocked here. In edit mode the description can change only
        // through the classification combos that feed loadnombreProducto.
        Campo9.setEditable(true);
        txtGarantia.setEditable(true);
        Campo24.setEditable(true);
        Campo25.setEnabled(true);
        nombreFamiliaProductos.setEnabled(true);
        nombreMarca.setEnabled(true);
        nombreModelo.setEnabled(true);
        nombreColor.setEnabled(true);
        nombreMedida.setEnabled(true);
        nombreCaracteristica.setEnabled(true);
        nSerie.setEnabled(true);
        unidadMedidaVenta.setEnabled(true);
        unidadMedidaCompra.setEnabled(true);
        editarDescripcion.setEnabled(true);
        menosPrecioCosto.setEnabled(true);
        Descuento.setEditable(true);
        Gravado.setEnabled(true);
        Campo20.setEnabled(true);
        // Shows and enables the update confirmation and hides the delete one, which shares its
        // position.
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
        jButton6.setEnabled(true);
        checkMostrarEcommerce.setEnabled(true);
        checkMostrarPrecioEcommerce.setEnabled(true);
        txtDescripcionSEO.setEnabled(true);
        txtKeywordsSEO.setEditable(true);
        txtRobotsSEO.setEditable(true);
        urlVideo.setEditable(true);
        nombreProductoWeb.setEditable(true);
        jButton7.setEnabled(true);
        // The extras grid becomes editable only in this mode. Actualizar writes its beans back for
        // every branch.
        jTableFarProductosPorcentajesExtras.setEnabled(true);
    }

    private void SetEditableDelete(){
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
        Campo9.setEditable(false);
        txtGarantia.setEditable(false);
        Campo24.setEditable(false);
        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        nombreMarca.setEnabled(false);
        nombreModelo.setEnabled(false);
        nombreColor.setEnabled(false);
        nombreMedida.setEnabled(false);
        nombreCaracteristica.setEnabled(false);
        nSerie.setEnabled(false);
        unidadMedidaVenta.setEnabled(false);
        unidadMedidaCompra.setEnabled(false);
        Gravado.setEnabled(false);
        Campo20.setEnabled(false);
        jButton1.setEnabled(false);
        // Delete mode locks every field, the image buttons and the extras grid, and shows only the
        // enabled delete confirmation.
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        checkMostrarEcommerce.setEnabled(false);
        checkMostrarPrecioEcommerce.setEnabled(false);
        txtDescripcionSEO.setEnabled(false);
        txtKeywordsSEO.setEditable(false);
        txtRobotsSEO.setEditable(false);
        urlVideo.setEditable(false);
        nombreProductoWeb.setEditable(false);
        jButton7.setEnabled(false);
        jTableFarProductosPorcentajesExtras.setEnabled(false);
    }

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
        menosPrecioCosto.setEnabled(false);
        Campo9.setEditable(false);
        txtGarantia.setEditable(false);
        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        nombreMarca.setEnabled(false);
        nombreModelo.setEnabled(false);
        nombreColor.setEnabled(false);
        nombreMedida.setEnabled(false);
        nombreCaracteristica.setEnabled(false);
        nSerie.setEnabled(false);
        unidadMedidaVenta.setEnabled(false);
        unidadMedidaCompra.setEnabled(false);
        Campo24.setEditable(false);
        Gravado.setEnabled(false);
        Campo20.setEnabled(false);
        // Both confirm buttons are disabled, so neither save nor delete can run until edit or
        // delete mode is chosen again.
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        checkMostrarEcommerce.setEnabled(false);
        checkMostrarPrecioEcommerce.setEnabled(false);
        txtDescripcionSEO.setEnabled(false);
        txtKeywordsSEO.setEditable(false);
        txtRobotsSEO.setEditable(false);
        urlVideo.setEditable(false);
        nombreProductoWeb.setEditable(false);
        jButton7.setEnabled(false);
    }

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
        txtGarantia.setText("");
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
        // Resets each combo to its placeholder. Resetting the classification combos fires their
        // listeners, so nombreProducto is rebuilt from the placeholders after having been cleared
        // above.
        editarDescripcion.setSelectedIndex(0);
        menosPrecioCosto.setSelectedIndex(0);
        Campo20.setSelectedItem("");
        Campo25.setSelectedItem("");
        nombreFamiliaProductos.setSelectedIndex(0);
        nombreMarca.setSelectedIndex(0);
        nombreModelo.setSelectedIndex(0);
        nombreColor.setSelectedIndex(0);
        nombreMedida.setSelectedIndex(0);
        nombreCaracteristica.setSelectedIndex(0);
        // nSerie is only disabled here, so its previous choice stays selected.
        nSerie.setEnabled(false);
        unidadMedidaVenta.setSelectedItem("");
        unidadMedidaCompra.setSelectedItem("");
        Gravado.setSelectedIndex(0);
        jButton6.setEnabled(false);
        // comboIva may still be empty if loading the IVA list failed, so its index is reset only
        // when it has items.
        if (comboIva.getItemCount() > 0) comboIva.setSelectedIndex(0);
        checkMostrarPrecioEcommerce.setSelected(false);
        checkMostrarEcommerce.setSelected(false);  
        txtDescripcionSEO.setText("");
        txtKeywordsSEO.setText("");
        txtRobotsSEO.setText("");
        urlVideo.setText("");
        nombreProductoWeb.setText("");
      
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        // Edit mode requires that a product has been loaded through the list selection at least
        // once.
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) { 
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    // ********************************************************************************
    // Procedimiento que actualiza los datos de los campos a la base de datos
    private boolean Actualizar() {
        boolean band = false;
        try {
            // Every statement below, up to the rename of detail lines, runs between
            // GeneralTools.START_TRANSACTION and COMMIT. Any exception, including a
            // NumberFormatException from one of the parsed fields, goes to the catch, which calls
            // ROLLBACK and reports the error.
            GeneralTools.START_TRANSACTION();
            // Prices are typed including the (1 + Gt.IVA) factor unless desglosarIva is set, so
            // each is divided by that factor and rounded to 10 decimals. With Gt.IVA at 0.10, a
            // typed 11.00 is stored as 10. Commas are stripped before parsing, so "1,100.00" is
            // read as 1100.
            String sql = "UPDATE  far_productos " + "sET NOMBRE_producto = '" + 
                         sqlText(nombreProducto.getText()) +"', "+
                         "codigo_barra = "+(codigoBarra.getText().length() == 0?"null":("'" + sqlText(codigoBarra.getText()) + "'"))+", " +
                         "precio_venta_1 = ROUND(" + Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")) + "/(1+"+(desglosarIva ? 0.0 :Gt.IVA)+"),10), "+
                         "precio_venta_2 = ROUND(" + Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")) + "/(1+"+(desglosarIva ? 0.0 :Gt.IVA)+"),10), "+
                         "precio_venta_3 = ROUND(" + Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")) + "/(1+"+(desglosarIva ? 0.0 :Gt.IVA)+"),10), "+
                         "precio_venta_4 = ROUND(" + Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")) + "/(1+"+(desglosarIva ? 0.0 :Gt.IVA)+"),10), "+
                         "precio_venta_5 = ROUND(" + Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")) + "/(1+"+(desglosarIva ? 0.0 :Gt.IVA)+"),10), "+
                         "Descuento ="+Double.parseDouble(Descuento.getText().replaceAll(",", ""))+", "+
                         "porcentaje_1 ="+Double.parseDouble(porcentaje1.getText().replaceAll(",", ""))+", "+
                         "porcentaje_2 ="+Double.parseDouble(porcentaje2.getText().replaceAll(",", ""))+", "+
                         "porcentaje_3 ="+Double.parseDouble(porcentaje3.getText().replaceAll(",", ""))+", "+
                         "porcentaje_4 ="+Double.parseDouble(porcentaje4.getText().replaceAll(",", ""))+", "+
                         "porcentaje_5 ="+Double.parseDouble(porcentaje5.getText().replaceAll(",", ""))+", "
                         +"presentacion ="+Double.parseDouble(Campo21.getText().replaceAll(",", ""))+", "
                         +"GARANTIA='"+sqlText(txtGarantia.getText())+"', "
                         +"especificaciones = '"+sqlText(especificaciones.getText())+"', "
                         +"porcentaje = " + Double.parseDouble(Campo24.getText().replaceAll(",", "")) + ", " +
                         "gravado = '" + Gravado.getSelectedItem() + "' , "
                         +"unidad_medida ='"+sqlText(Campo9.getText())+"', editar_descripcion = '"+  editarDescripcion.getSelectedItem()+"', ";
            // Classification ids come from the beans selected in each combo, and a placeholder
            // contributes its empty id. The unit ids come from the parallel vectors at the combos'
            // selected indexes, and the type id is the Campo25 index itself.
            sql += "PERMITIR_FACTURAR_MENOS_COSTO = '"+menosPrecioCosto.getSelectedItem()+"', "+
                    "id_producto_familia = '"+ ((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId()+ "',"+
                    "ID_MARCA = '"+((beansGenericoString)nombreMarca.getSelectedItem()).getId()+"',"+
                    "ID_MODELO = '"+((beanModelosProductosVentura)nombreModelo.getSelectedItem()).getId()+"',"+
                    "ID_COLOR = '"+((beanColoresProductosVentura)nombreColor.getSelectedItem()).getId()+"',"+
                    "ID_MEDIDA = '"+((beanMedidasProductosVentura)nombreMedida.getSelectedItem()).getId()+"',"+
                    "ID_CARACTERISTICA = '"+((beanCaracteristicasProductosVentura)nombreCaracteristica.getSelectedItem()).getId()+"',"+
                    "N_SERIE = '"+nSerie.getSelectedItem()+"', "
                    +"id_unidad_medida_compra = " +IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString() +", "+
                    "id_unidad_medida_venta = " +IdUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString()+", "+
                    "id_tipo_producto ='"+Campo25.getSelectedIndex()+"', "+
                     "IMAGEN = ? , "+
                     "IMAGEN_GRANDE = ? , "+
                     "ID_PORCENTAJE_IVA = '"+((beansGenericoString)comboIva.getSelectedItem()).getId()+"',"+
                            "ACTIVO = '" +
                    Campo20.getSelectedItem().toString().substring(0, 1) + 
                    "', MOSTRAR_ECOMMERCE=" + this.checkMostrarEcommerce.isSelected()+ "," +
                    "MOSTRAR_ECOMMERCE_precio=" + this.checkMostrarPrecioEcommerce.isSelected()+ "," +
                    "DESCRIPCION_SEO='" + sqlText(this.txtDescripcionSEO.getText()) + "'," +
                    "KEYWORDS_SEO='" +sqlText(this.txtKeywordsSEO.getText())+ "'," +
                    "ROBOTS_SEO='" +sqlText(this.txtRobotsSEO.getText())+ "'," +
                    "URL_VIDEO='" +sqlText(this.urlVideo.getText().trim())+ "'," +
                    "NOMBRE_PRODUCTO_WEB='" +sqlText(this.nombreProductoWeb.getText().trim())+ "'," +
                    "url_amigable = convertirUrlAmigable('"+sqlText(nombreProducto.getText())+"-"+sqlText(Campo1. getText())+"') " +
                         "where ID_producto = '" + sqlText(Campo1.getText()) + "'"; 
            
            System.out.println(sql);
            String sqlMaxMin="";
            BufferedImage image = this.Gt.iconToImage(this.imagenFoto.getIcon());
            ByteArrayOutputStream buffer_img = new ByteArrayOutputStream();  
            ImageIO.write( image,  "gif",  buffer_img );  
            byte[] bytes = buffer_img.toByteArray();  
            new ByteArrayInputStream(bytes);              
            // The two "?" placeholders in the UPDATE are bound to the normal and large image
            // bytes. All other values are already written into the SQL text.
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
            stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));             
            stmt.executeUpdate();
            
            ArrayList<String> listSqlMaxMin = new ArrayList<String>();
            ArrayList<String> listSqlPorcentajesExtras = new ArrayList<String>();
            
            // Walks columns3 in steps of 4, one branch per step. The second row starts at i = 4,
            // giving its minimum at 5, its maximum at 6 and its branch id at 7. Each statement is
            // also kept for replication.
            for (int i = 0; i < columns3.size(); i+=jTable3.getModel().getColumnCount()) {
                sqlMaxMin =  "update far_productos_minimos_maximos set " +
                             "existencia_minima = "+Double.parseDouble(columns3.elementAt(i+1).toString().replaceAll(",", ""))+", "+
                             "existencia_maxima = "+Double.parseDouble(columns3.elementAt(i+2).toString().replaceAll(",", ""))+
                             " where id_producto = '"+sqlText(Campo1.getText())+"' and "+
                             "id_sucursal = '"+sqlText(columns3.elementAt(i+3).toString())+"'";
                stmt.executeUpdate(sqlMaxMin);
                listSqlMaxMin.add(sqlMaxMin);
            }
            
            try {               
                // Commits any cell still being edited in the registrations table, so its value
                // reaches columns4 before the loops read it. Without an active editor the
                // exception is swallowed.
                tablaRegistros.getCellEditor().stopCellEditing();
            }
            catch(Exception ex){}
            
            // With an existing set of registrations each country's row is updated; otherwise one
            // row per table row is inserted. Each row starting at i gives its registration at i+1
            // and its country id at i+2.
            if (hayRegistrosSanitarios) {                
                for (int i = 0; i < columns4.size(); i+=tablaRegistros.getModel().getColumnCount()) {
                        sqlRegistros=     "update far_productos_registros set " +
                                          "REGISTRO_SANITARIO = '"+sqlText(columns4.elementAt(i+1).toString())+"'"+
                                          "where id_pais ='"+sqlText(columns4.elementAt(i+2).toString())+"' AND " +
                                          "id_producto='"+sqlText(Campo1.getText())+"' ";
                        System.out.println(sqlRegistros);
                        stmt.executeUpdate(sqlRegistros);                                         
                }
            } 
            else {
                for (int i = 0; i < columns4.size(); i+=tablaRegistros.getModel().getColumnCount()) {
                        sqlRegistros=     "INSERT INTO far_productos_registros(ID_PRODUCTO, ID_PAIS, REGISTRO_SANITARIO) "+
                                          "VALUES('"+sqlText(Campo1.getText())+"','"+sqlText(columns4.elementAt(i+2).toString())+"','"+sqlText(columns4.elementAt(i+1).toString())+"')";
                        System.out.println(sqlRegistros);
                        stmt.executeUpdate(sqlRegistros);                                         
                }
            }
            
            String sqlPorcentajes = "";
            // Writes one row for each bean in the extras list, which holds every active branch. A
            // branch that already has a row gets its percentage and modification user and time
            // updated through MySQL's ON DUPLICATE KEY UPDATE instead of failing.
            for(int i = 0; i < columnsFarProductosPorcentajesExtras.size(); i++) {
            beanFarProductosPorcentajesExtras valFarProductosPorcentajesExtras = columnsFarProductosPorcentajesExtras.get(i); 
            
            sqlPorcentajes =  "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO," +
                "ID_SUCURSAL," +
                "PORCENTAJE," +
                "ID_USUARIO_CREACION," +
                "FECHA_CREACION)" +
                "values('"+sqlText(Campo1.getText())+"'," +                
                "       "+valFarProductosPorcentajesExtras.getIdSucursal()+"," +                
                "       "+valFarProductosPorcentajesExtras.getPorcentaje()+","
                +"       '"+FrameMain.idUsuario+"',"
                +"       CURRENT_TIMESTAMP) on duplicate key update porcentaje = " +valFarProductosPorcentajesExtras.getPorcentaje()+","
                + " id_usuario_mod = '"+FrameMain.idUsuario+"',"
                + " fecha_mod = CURRENT_TIMESTAMP ";
            stmt.executeUpdate(sqlPorcentajes);
            listSqlPorcentajesExtras.add(sqlPorcentajes);
            }
             
            stmt.close();
            // When the description changed and the type is not Servicio (index 3), past operation
            // detail lines get the new name. That helper reports its own errors and does not
            // throw, so a failed rename still lets the save commit.
            if(!nombreProducto.getText().equals(this.nombreProductoAntiguo.getText()) && Campo25.getSelectedIndex() != 3) {
            actualizarNombresProductos anp = new actualizarNombresProductos();
            anp.actualizarNombres();
            }
            GeneralTools.COMMIT();

            // The synchronisation flags are read again after the commit. The main UPDATE, the
            // min/max updates and the extras upserts go to TrasladoCatalogos only when the
            // products flag is "Si", with the image bytes passed along with the main statement.
            beansSincronizacionCatalogos bean = this.Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si")) {
                if(bean.getProductos().equals("Si")) {
                    TrasladoCatalogos.insertQuery(conn, sql, imagenNormal, imagenGrande);
                    
                    for(int i = 0; i < listSqlMaxMin.size();i++) {
                    TrasladoCatalogos.insertQuery(conn, listSqlMaxMin.get(i),null, null);
                    }
                    for(int i = 0; i < listSqlPorcentajesExtras.size();i++) {
                    TrasladoCatalogos.insertQuery(conn, listSqlPorcentajesExtras.get(i),null, null);
                    }
                }
                if(bean.getPortalProductos().equals("Si")) {
                    // The portal receives only the main product statement, keyed by the product
                    // code.
                    TrasladoCatalogos.insertQueryPortal(conn, sql, Campo1.getText(),imagenNormal, imagenGrande);
                }
                // The replication window opens whenever either flag is "Si".
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
            
        } catch (Exception e) {
            // This handler also catches failures raised after COMMIT, such as in the replication
            // calls. In that case ROLLBACK runs after the data has already been committed, and the
            // method returns false.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    // *****************************************************************
    // metodo que elimina un registro de la base de datos
    private boolean Eliminar() {
        boolean band = false;
        try {
            // Runs the deletes inside one transaction. The catch calls ROLLBACK, so a failure in
            // any of the five statements undoes the ones before it.
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            // All five statements are built up front because the same strings are replayed, in the
            // same order, through TrasladoCatalogos after the commit.
            String sql = "delete from  far_productos where id_producto = '" +
                         sqlText(Campo1.getText()) + "'";
            String sql2 = "delete from  far_productos_proveedores where id_producto = '" +sqlText(Campo1.getText()) + "'";
            String sql3 = "delete from  far_productos_clientes where id_producto = '" +sqlText(Campo1.getText()) + "'";
            String sql5 = "delete from  far_productos_combos where id_producto = '" +sqlText(Campo1.getText()) + "'";
            String sql6 = "delete from  far_productos_minimos_maximos where id_producto = '" +sqlText(Campo1.getText()) + "'";
            System.out.println(sql);
            
            // Dependent rows in combos, stock limits, clients and suppliers are removed before the
            // product row itself.
            stmt.executeUpdate(sql5);
            stmt.executeUpdate(sql6);
            stmt.executeUpdate(sql3);
            stmt.executeUpdate(sql2);
            stmt.executeUpdate(sql);            
            stmt.close();
            GeneralTools.COMMIT();            
             
            beansSincronizacionCatalogos bean = this.Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si")){
            if(bean.getProductos().equals("Si")) 
            {
            // The products replica receives the five deletes in the order they ran here.
            TrasladoCatalogos.insertQuery(conn, sql5, null, null);
            TrasladoCatalogos.insertQuery(conn, sql6, null, null);
            TrasladoCatalogos.insertQuery(conn, sql3, null, null);
            TrasladoCatalogos.insertQuery(conn, sql2, null, null);
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            }
            if(bean.getPortalProductos().equals("Si"))
            {
            // The portal receives only the delete of the product row.
            TrasladoCatalogos.insertQueryPortal(conn, sql,Campo1.getText(),null,null);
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

    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            // Ends any cell edit still open in the min/max grid and in the extras grid, so the
            // typed values reach columns3 and the beans before Actualizar reads them. Without an
            // active editor, getCellEditor returns null and the exception is swallowed.
            jTable3.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {}
        
        try {
            jTableFarProductosPorcentajesExtras.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {}
        // The checks run in order and stop at the first failure, reporting it through
        // Ap.GetMessage and moving focus to the offending field. The prices and Campo21 are not
        // checked here; invalid text in them fails later inside Actualizar, which rolls back.
        if (nombreProducto.getText().length() == 0) {
            Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!",
                          3, "Mensaje de Sistema");
            nombreProducto.grabFocus();
            return;
        }
        // Index 0 is the blank entry of each combo, so these checks reject a missing type and a
        // missing family.
        if (Campo25.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3,
                          "Mensaje de Sistema");
            Campo25.grabFocus();
            return;
        }
        if (nombreFamiliaProductos.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3,
                          "Mensaje de Sistema");
            nombreFamiliaProductos.grabFocus();
            return;
        }
        // Commas are stripped before validation, matching how Actualizar parses the same fields.
        if (!GeneralTools.isCurrencyByJava(porcentaje1.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #1 no es valido.", 3,
                          "Mensaje de Sistema");
            porcentaje1.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje2.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #2 no es valido.", 3,
                          "Mensaje de Sistema");
            porcentaje2.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje3.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #3 no es valido. !!!", 3,
                          "Mensaje de Sistema");
            porcentaje3.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje4.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #4 no es valido. !!!", 3,
                          "Mensaje de Sistema");
            porcentaje4.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(porcentaje5.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Precio de Venta #5 no es valido. !!!", 3,
                          "Mensaje de Sistema");
            porcentaje5.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(Descuento.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El Descuento no es valido. !!!", 3, "Mensaje de Sistema");
            Descuento.grabFocus();
            return;
        }
        // Gravado, both units and the two yes/no combos must all be past their blank entry at
        // index 0.
        if (Gravado.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if(unidadMedidaCompra.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de compra.", 3, "Mensaje de Sistema");
            unidadMedidaCompra.grabFocus();
            return;
        }
        if(unidadMedidaVenta.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de venta.", 3, "Mensaje de Sistema");
            unidadMedidaVenta.grabFocus();
            return;
        }
        if(editarDescripcion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra modificarse su descripcion o nombre.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if(menosPrecioCosto.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra facturarse a menos del precio de costo.", 3, "Mensaje de Sistema");
            menosPrecioCosto.grabFocus();
            return;
        }
        // Gt.IsNumber must accept the guarantee text, which Actualizar then writes as a quoted
        // string.
        if (!Gt.IsNumber(txtGarantia.getText())) {
            Ap.GetMessage("La garantia no es valida.", 3, "Mensaje de Sistema");
            txtGarantia.grabFocus();
            return;
        }
        // The update runs only when Ap.GetMessage with type 4 returns true. After the attempt,
        // whether or not it succeeded, the list is reloaded and the form is locked, while the
        // fields keep the values that were typed.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Actualizar()) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // After confirmation, the product is deleted, the list is reloaded and the detail is
        // cleared, even if Eliminar reported an error.
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4,"Mensaje de Sistema")) {            
            if (!Eliminar()) {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField idProducto = new JTextField();
        JTextField nombreProducto = new JTextField();
        // The two local fields are passed to IngresarProductoVentura together with desglosarIva
        // and decimales. Once setVisible returns, the detail is cleared and the list is reloaded
        // so that a newly added product appears.
        IngresarProductoVentura Frame = new IngresarProductoVentura(this,"",true,conn,idProducto,nombreProducto, desglosarIva, decimales);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        SetNotEditable();
        LoadTable();
    }

    private void Campo8_actionPerformed(ActionEvent e) {

    }

    private void jButton6_actionPerformed(ActionEvent e) {
        try{
            JFileChooser jfc =  new JFileChooser();
            jfc.setAcceptAllFileFilterUsed(false);
            // Turning off the all-files filter limits the chooser to png, gif, jpg and webp files.
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            if(f == null){
            return;
            }
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            // The large image keeps the file's bytes unchanged. The normal image is a copy resized
            // by FicherosTools to the label's size, in the file's own format.
            imagenGrande = Gt.InputStream_To_Byte(new FileInputStream(f));
            imagenNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), imagenFoto.getWidth(), imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
            // The label shows the new image at once, but nothing is stored until Actualizar binds
            // imagenNormal and imagenGrande. Any error is printed and the previous bytes stay as
            // they were.
            imagenFoto.setIcon(new ImageIcon(( ImagenFigura.getImage()).getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
        }catch(Exception ex){ 
            System.out.println(ex); }
    }

    private void jButton12_actionPerformed(ActionEvent e) {
        // Clears the name and classification filters and reloads. idProductoBusqueda, upcBusqueda
        // and estado keep their values, so those filters still apply.
        NombreBusqueda.setText("");
        IdFam.setText("");
        IdMarca.setText("");
        IdModelo.setText("");
        IdColor.setText("");
        IdMedida.setText("");
        IdCaracteristica.setText("");
        LoadTable();
    }
    public void LoadFamilias() {
        try {
            Statement stmt = conn.createStatement();
            // Lists only active families that have a group.
            String sql = "Select id_producto_familia, nombre_producto_familia from far_productos_familias where activo = 'A' and id_grupo is not null ORDER BY NOMBRE_PRODUCTO_FAMILIA";
            System.out.println(sql);
            nombreFamiliaProductos.removeAllItems();
            // The placeholder has an empty id and sits at index 0, the index the save validation
            // rejects.
            nombreFamiliaProductos.addItem(new beansGenericoString("","-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {               
                nombreFamiliaProductos.addItem(new beansGenericoString(rs.getString("id_producto_familia"),rs.getString("nombre_producto_familia")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    public void LoadMarcas() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from far_marcas where activo = 'A' ORDER BY NOMBRE_MARCA";
            System.out.println(sql);
            nombreMarca.removeAllItems();
            // Brands, colours, measures and characteristics load the same way: active rows ordered
            // by name, after a placeholder with an empty id.
            nombreMarca.addItem(new beansGenericoString("","-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {               
                nombreMarca.addItem(new beansGenericoString(rs.getString("ID_MARCA"),rs.getString("NOMBRE_MARCA")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    public void LoadColores() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from far_colores where activo = 'A' ORDER BY NOMBRE_COLOR";
            System.out.println(sql);
            nombreColor.removeAllItems();
            nombreColor.addItem(new beanColoresProductosVentura("","-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {               
                nombreColor.addItem(new beanColoresProductosVentura(rs.getString("ID_COLOR"),rs.getString("NOMBRE_COLOR")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    public void LoadMedida() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from far_medidas where activo = 'A' ORDER BY NOMBRE_MEDIDA";
            System.out.println(sql);
            nombreMedida.removeAllItems();
            nombreMedida.addItem(new beanMedidasProductosVentura("","-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {               
                nombreMedida.addItem(new beanMedidasProductosVentura(rs.getString("ID_MEDIDA"),rs.getString("NOMBRE_MEDIDA")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    public void LoadCaracteristicas() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from far_caracteristicas where activo = 'A' ORDER BY NOMBRE_CARACTERISTICA";
            System.out.println(sql);
            nombreCaracteristica.removeAllItems();
            nombreCaracteristica.addItem(new beanCaracteristicasProductosVentura("","-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {               
                nombreCaracteristica.addItem(new beanCaracteristicasProductosVentura(rs.getString("ID_CARACTERISTICA"),rs.getString("NOMBRE_CARACTERISTICA")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void LoadUnidadesMedidasCompra() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas where estado = 'A' ORDER BY nombre_unidad_medida";
            System.out.println(sql);
            // Clears the combo but not IdUnidadesMedidasCompra, so the combo and the vector line
            // up only on the single call made from the constructor. Index 0 pairs the blank item
            // with an empty id.
            unidadMedidaCompra.removeAllItems();
            IdUnidadesMedidasCompra.add("");
            unidadMedidaCompra.addItem("");
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                IdUnidadesMedidasCompra.add(rs.getString("id_unidad_medida"));
                unidadMedidaCompra.addItem(rs.getString("nombre_unidad_medida"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    private void LoadUnidadesMedidasVenta(String idUnidadMedidaCompra,String NombreUnidadMedidaCompra) {
        try {
            Statement stmt = conn.createStatement();
            // The purchase unit id is quoted into the SQL without passing through sqlText. It
            // comes from IdUnidadesMedidasCompra, which holds ids read from the database.
            String sql = "Select * from pro_unidades_medidas_equivalencias where estado = 'A' and id_unidad_medida='"+idUnidadMedidaCompra+"' ORDER BY nombre_equivalencia";
            System.out.println(sql);
            unidadMedidaVenta.removeAllItems();
            IdUnidadesMedidasVenta.removeAllElements();
            CantidadUnidadesMedidasVenta.removeAllElements();
            // Index 0 is blank and index 1 is the purchase unit itself with quantity 1, so a
            // product can be sold in the unit it is bought in. For a purchase unit with id 5 and
            // one equivalence of quantity 12, the ids become "", "5", then that equivalence's id,
            // and the quantities become "", "1", "12".
            IdUnidadesMedidasVenta.add("");
            IdUnidadesMedidasVenta.add(idUnidadMedidaCompra);
            CantidadUnidadesMedidasVenta.add("");
            CantidadUnidadesMedidasVenta.add("1");
            unidadMedidaVenta.addItem("");
            unidadMedidaVenta.addItem(NombreUnidadMedidaCompra);
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                IdUnidadesMedidasVenta.add(rs.getString("id_equivalencia"));
                CantidadUnidadesMedidasVenta.add(rs.getString("cantidad"));
                unidadMedidaVenta.addItem(rs.getString("nombre_equivalencia"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    /**
     * Fired by key releases in either cost field. It recomputes all five prices from the
     * percentages.
     */
    private void PrecioVenta1_keyReleased(KeyEvent e) {
        actualizarPreciosPorPorcentaje();
    }

    /**
     * Each price field's key release recomputes all five percentages, not only its own.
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
     * Export errors arrive as IllegalStateException and are reported through Ap.GetMessage instead
     * of the success message.
     */
    private void jButton13_actionPerformed(ActionEvent e) {
        try {
            PlantillaExcel();
            Ap.GetMessage("Plantilla creada con \u00e9xito", 2, "Mensaje de Sistema");
        } catch (IllegalStateException ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    private void jTable1_mouseClicked(MouseEvent e) {        
        // A double click opens the combos dialog only when the loaded product is of type Combo.
        // The first click of the double click has already loaded the row through the selection
        // listener, so Campo25 reflects the clicked product. Afterwards the product is reloaded to
        // show any changes.
        if (e.getClickCount() == 2 && Campo25.getSelectedIndex()==4) {
            CatalogoProductosCombos a = new CatalogoProductosCombos(
                  new java.awt.Frame(), "", true, conn,Campo1.getText(),nombreProducto.getText(),false);
            a.setVisible(true);
            SelectValue(Campo1.getText());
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

    private void imagenFoto_mouseClicked(MouseEvent e) {
        // Opens the zoom window for the code in Campo1, even when no product is loaded and that
        // code is empty.
        CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(
               new java.awt.Frame(), "", false,this.conn, this.Campo1.getText());
        ct.setVisible(true);
    }
    
    private void  PlantillaExcel() {    
    // Builds a single-sheet workbook whose first row holds the headers ID_PRODUCTO,
    // NOMBRE_PRODUCTO, COSTO and EXISTENCIA.
    HSSFWorkbook libro=new HSSFWorkbook();
    HSSFSheet hoja=libro.createSheet();
    HSSFRow fila=hoja.createRow(0);
    HSSFCell celda0=fila.createCell(0);
    HSSFCell celda1=fila.createCell(1);
    HSSFCell celda2=fila.createCell(2);
    HSSFCell celda3=fila.createCell(3);             
    String texto0="ID_PRODUCTO";
    String texto1="NOMBRE_PRODUCTO";
    String texto2="COSTO";
    String texto3="EXISTENCIA";
    celda0.setCellValue(new HSSFRichTextString(texto0));
    celda1.setCellValue(new HSSFRichTextString(texto1));
    celda2.setCellValue(new HSSFRichTextString(texto2));
    celda3.setCellValue(new HSSFRichTextString(texto3));
    int i = 1;
      try {
      Statement stmt = conn.createStatement();
      String sql = "Select id_producto,nombre_producto from far_productos where activo = 'A' ORDER BY id_producto";
      System.out.println(sql);
      ResultSet rs = stmt.executeQuery(sql);

          
          // Writes one row per active product, ordered by code, starting at row 1 below the
          // headers.
          while (rs.next()) {
          fila=hoja.createRow(i);
          celda0=fila.createCell(0);
          celda1=fila.createCell(1);
          celda2=fila.createCell(2);
          celda3=fila.createCell(3);
          texto0=rs.getString("id_producto");
          texto1=rs.getString("nombre_producto");
          texto2="0";
          texto3="0";
          celda0.setCellValue(new HSSFRichTextString(texto0));
          celda1.setCellValue(new HSSFRichTextString(texto1));
          // Cost and stock are written as numeric zeros, so the template opens with numeric cells
          // ready to be filled in.
          celda2.setCellValue(Double.parseDouble(texto2.toString()));
          celda3.setCellValue(Double.parseDouble(texto3.toString()));
          i = i + 1;
      }          
      rs.close();
      stmt.close();
        } 
      catch (Exception e)  {System.out.println(e); throw new IllegalStateException(e);}
    
    boolean escrito = false;
    try
    {
    // The workbook is written to a fixed folder on drive C, which is created if it is missing.
    // mkdir creates only the last folder level.
    String ruta = "C:\\sistemasws";    
    File carpeta = new File(ruta);
    if(!carpeta.exists())
    { 
    carpeta.mkdir();
    }
    FileOutputStream elFichero=new FileOutputStream(ruta+"\\PantillaProductos.xls");
    libro.write(elFichero);					
    elFichero.close();
    escrito = true;
    // Asks cmd.exe to start the folder, which opens it in the Windows shell. waitFor blocks until
    // cmd returns.
    String[] command = { "cmd.exe", "/C", "Start", "C:\\sistemasws" };
    Process process = java.lang.Runtime.getRuntime().exec(command);
    process.waitFor();
    }
    catch (Exception e)
    { 
    e.printStackTrace();
    // The escrito flag separates the two failures: if the file was already written, an error while
    // opening the folder is only printed, and otherwise it becomes an IllegalStateException for
    // the caller.
    if (!escrito) throw new IllegalStateException(e);
    } 

    }    

    private void unidadMedidaCompra_itemStateChanged(ItemEvent e) {
        // ItemListener receives both a DESELECTED and a SELECTED event for each change. The method
        // does not check which one it got, so the sale-unit list can be rebuilt twice with the
        // same result. The blank item at index 0 leaves the list as it was.
        if (unidadMedidaCompra.getSelectedIndex() > 0) {
            LoadUnidadesMedidasVenta(IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString(),unidadMedidaCompra.getSelectedItem().toString());
        }
    }

    private void unidadMedidaVenta_itemStateChanged(ItemEvent e) {
        // The quantity at the same index becomes the units per box. Index 0, and the -1 index seen
        // while the list is being rebuilt, clear the field.
        if (unidadMedidaVenta.getSelectedIndex() > 0) {
            Campo21.setText(CantidadUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString());
        } else {
            Campo21.setText("");
        }
    }
 
    private void actualizarPreciosPorPorcentaje() {
        // Prices are derived only when the cost including IVA is a valid number above zero.
        // Otherwise all five prices are reset to "0.00".
        if(Gt.isCurrencyByJava(ultimoCosto.getText()) && Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) > 0) {
            // The cost including IVA is still the one checked, but the margin is applied to the
            // cost without IVA when desglosarIva is set.
            double costo = desglosarIva ? Gt.stringToDouble(ultimoCostoSinIva) : Gt.stringToDouble(ultimoCosto);
            // The percentage is a margin on the selling price: price = cost / (1 - p/100). A cost
            // of 10.00 at 20% gives 10.00/0.80 = 12.50, and a percentage of 100 divides by zero,
            // which in double arithmetic yields Infinity. A percentage field with invalid text
            // leaves its price unchanged.
            if(Gt.isCurrencyByJava(porcentaje1.getText()))
            PrecioVenta1.setText(Gt.FormatValue("#." + decimales,costo/(1-(Double.parseDouble(porcentaje1.getText().replaceAll(",", ""))/100))));
            if(Gt.isCurrencyByJava(porcentaje2.getText()))
            PrecioVenta2.setText(Gt.FormatValue("#." + decimales,costo/(1-(Double.parseDouble(porcentaje2.getText().replaceAll(",", ""))/100))));
            if(Gt.isCurrencyByJava(porcentaje3.getText()))
            PrecioVenta3.setText(Gt.FormatValue("#." + decimales,costo/(1-(Double.parseDouble(porcentaje3.getText().replaceAll(",", ""))/100))));
            if(Gt.isCurrencyByJava(porcentaje4.getText()))
            PrecioVenta4.setText(Gt.FormatValue("#." + decimales,costo/(1-(Double.parseDouble(porcentaje4.getText().replaceAll(",", ""))/100))));
            if(Gt.isCurrencyByJava(porcentaje5.getText()))
            PrecioVenta5.setText(Gt.FormatValue("#." + decimales,costo/(1-(Double.parseDouble(porcentaje5.getText().replaceAll(",", ""))/100))));
            
        } else {
            PrecioVenta1.setText("0.00");
            PrecioVenta2.setText("0.00");
            PrecioVenta3.setText("0.00");
            PrecioVenta4.setText("0.00");
            PrecioVenta5.setText("0.00");

        }
    }
    
    private void actualizarPorcentajePorPrecio() {
        // This is the inverse of actualizarPreciosPorPorcentaje, applied when a price changes.
        // Here a cost of zero is accepted, unlike the strict check in the other direction.
        if(Gt.isCurrencyByJava(ultimoCosto.getText()) && Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) >= 0) {
            double costo = desglosarIva ? Gt.stringToDouble(ultimoCostoSinIva) : Gt.stringToDouble(ultimoCosto);
            System.out.println(costo + " / " + PrecioVenta1.getText());
            // A zero cost is replaced by 0.001. A price of 10.00 then gives 100 - 0.01 = 99.99
            // rather than 100.
            if(costo == 0) {
            costo = 0.001;
            }            
        // percentage = 100 - cost/price × 100. A cost of 10.00 and a price of 12.50 give 100 - 80
        // = 20.00, the value that produces 12.50 in the other direction. A zero or invalid price
        // gives "0.00".
        if(Gt.isCurrencyByJava(PrecioVenta1.getText()) && Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")) != 0)
        porcentaje1.setText(GeneralTools.FormatValue("#.##", 100-((costo/Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")))*100)));
        else
        porcentaje1.setText("0.00");
            
        if(Gt.isCurrencyByJava(PrecioVenta2.getText()) && Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")) != 0)
        porcentaje2.setText(GeneralTools.FormatValue("#.##",100-((costo/Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")))*100)));
        else
        porcentaje2.setText("0.00");
            
        if(Gt.isCurrencyByJava(PrecioVenta3.getText()) && Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")) != 0)
        porcentaje3.setText(GeneralTools.FormatValue("#.##", 100-((costo/Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")))*100)));
        else
        porcentaje3.setText("0.00");

        if(Gt.isCurrencyByJava(PrecioVenta4.getText()) && Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")) != 0)
        porcentaje4.setText(GeneralTools.FormatValue("#.##", 100-((costo/Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")))*100)));
        else
        porcentaje4.setText("0.00");

        if(Gt.isCurrencyByJava(PrecioVenta5.getText()) && Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")) != 0)
        porcentaje5.setText(GeneralTools.FormatValue("#.##", 100-((costo/Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")))*100)));
        else
        porcentaje5.setText("0.00");
            
        } else {
            // When the cost is missing or negative, every percentage falls back to "0.00".
            porcentaje1.setText("0.00");
            porcentaje2.setText("0.00");
            porcentaje3.setText("0.00");
            porcentaje4.setText("0.00");
            porcentaje5.setText("0.00");
        }
    }

    /**
     * Typing a percentage recomputes all five prices from the cost.
     */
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
    
    public void LoadTableFarProductosPorcentajesExtras() {
      try {
      // Returns one row for every active branch except id 0. Branches without a stored percentage
      // for the product get 0 through IFNULL, so Actualizar later writes a row for each of them.
      String sql = "SELECT A.ID_SUCURSAL, A.NOMBRE_SUCURSAL, \n"+
                   "       IFNULL((SELECT B.PORCENTAJE FROM far_productos_porcentajes_extras B \n"+ 
                   "        WHERE B.ID_SUCURSAL = A.ID_SUCURSAL \n"+ 
                   "        AND   B.ID_PRODUCTO = ?),0) AS PORCENTAJE\n"+
                   "FROM far_sucursales A\n"+
                   "WHERE A.ACTIVO = 'A'\n"+
                   "AND   A.ID_SUCURSAL <> 0 ORDER BY NOMBRE_SUCURSAL";


      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, this.Campo1.getText());
      ResultSet rs = stmt.executeQuery();

      // The bean list is replaced in place, which keeps the reference the table model reads. A
      // failed query leaves the previous list untouched.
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
          // Reattaches the model and reapplies widths and renderers after the list is rebuilt.
          fireTableFarProductosPorcentajesExtras();
      }
      catch (SQLException e) {
          System.out.println(e);
      }
    }

    public void fireTableFarProductosPorcentajesExtras() {
      // Let the JTable know that "data" has changed.
      jTableFarProductosPorcentajesExtras.setModel(dataModelFarProductosPorcentajesExtras);

      jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(0)).setPreferredWidth(304);
      jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setPreferredWidth(100);
      // The percentage column is drawn by DoubleCellRenderer with the ".00" pattern. The sucursal
      // column uses the default renderer.
      jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));

      jTableFarProductosPorcentajesExtras.setRowHeight(18);
      jTableFarProductosPorcentajesExtras.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTableFarProductosPorcentajesExtras.getBorder());
      JTableHeader tj = jTableFarProductosPorcentajesExtras.getTableHeader();
      tj.setDefaultRenderer(renderer);
      jTableFarProductosPorcentajesExtras.clearSelection();
    }

    private void jButton14_actionPerformed(ActionEvent e) {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(new FileNameExtensionFilter("Excel 97-2003 (*.xls)", "xls"));
        // Only .xls files are offered. The import runs on its own thread, so the event thread
        // returns as soon as the file is chosen.
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) new importarProductos(jfc.getSelectedFile()).start();
    }

    private void garantia_keyReleased(KeyEvent e) {
        
    }

    private void PrecioVentaIva5_actionPerformed(ActionEvent e) {
        
    }

    private void btnCambiarCodigoProducto_actionPerformed(ActionEvent e) {
        // A product must be loaded, checked by a non-empty Campo1. After the code-change dialog
        // the list is reloaded and the detail cleared, because the old code may no longer exist.
        if(Campo1.getText().length()==0)
       {
           Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
           return;
       }
       CatalogoProductosCambioCodigo camcodigo = new CatalogoProductosCambioCodigo(this,"",true,conn,Campo1.getText(),idUsuario);
       camcodigo.setVisible(true);
       LoadTable();
       CleanDetail();
    }

    private void nombreMarca_actionPerformed(ActionEvent e) {
         // Only a real brand, past the placeholder at index 0, reloads the models and rebuilds the
         // description.
         if (nombreMarca.getSelectedIndex() > 0) {
            cargarModelos(((beansGenericoString)nombreMarca.getSelectedItem()).getId());
            loadnombreProducto();
        }
    }
    private void cargarModelos(String idMarca) {
        try {
            nombreModelo.removeAllItems();
            Statement stmt = conn.createStatement();
            // The brand id is inserted without quotes, so it must be numeric text. The model list
            // gets no placeholder, so the first model becomes selected as soon as it is added, and
            // each addition fires the model listener.
            ResultSet rs = stmt.executeQuery("Select ID_MODELO,NOMBRE_MODELO from far_modelos where activo = 'A' AND ID_MARCA = " + idMarca + " ORDER BY NOMBRE_MODELO");           
            while (rs.next()) {
                nombreModelo.addItem(new beanModelosProductosVentura(rs.getString("ID_MODELO"),rs.getString("NOMBRE_MODELO")));
            }
            rs.close();
            stmt.close();
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    private void jButton11_actionPerformed(ActionEvent e) {
        // The search dialog writes its criteria into the hidden filter fields, and LoadTable reads
        // them once setVisible returns.
        CatalogoProductosBusquedaVentura cpbv = new CatalogoProductosBusquedaVentura(this,"Busqueda",true,conn,idProductoBusqueda,NombreBusqueda,IdFam,IdMarca,IdModelo,IdColor,IdMedida,IdCaracteristica,estado);
        cpbv.setVisible(true);
        LoadTable();
    }

    private void nombreModelo_actionPerformed(ActionEvent e) {
        loadnombreProducto();
    }

    private void nombreColor_actionPerformed(ActionEvent e) {
        loadnombreProducto();
    }

    private void nombreFamiliaProductos_actionPerformed(ActionEvent e) {
        loadnombreProducto();
    }

    private void jButton7_actionPerformed(ActionEvent e) {
        // Passes the current code, the loaded normal image and the constructor's synchronisation
        // flags to the extra-images window, which then marks its default image.
        CatalogoProductosImagenes ct = new CatalogoProductosImagenes(
               new java.awt.Frame(), "", false, this.conn, this.Campo1.getText(), this.imagenNormal, beanSincronizacion);
        ct.setVisible(true);
        ct.setDefaultImage();
    }
    
    /**
     * Background worker that loads products from the first sheet of an .xls file. Each row is read
     * by a fixed column position: 0 code, 1 barcode, 2 name, 3 family name, 4 cost, 5 units per
     * presentation, 6 to 10 prices 1 to 5.
     */
    public class importarProductos extends Thread {
    private File f;
    public importarProductos (File f){
       this.f = f;
    }        
    public void run() {
        iniciarCarga();
    }
    
    public void iniciarCarga() {        
        String sql="", 
        idFamilia="",
        nombreFamilia="",barra="",precio2="",idProducto = "", nombreProducto = "", precio="", 
        precio3="", precio4="", precio5="", costo = "", idPresentacion="";
        double presentacion=0.0;
        int cont = 1, i = 1;
        // A progress dialog is created before reading starts. Its maximum is set once the data
        // rows have been counted.
        CatalogoProductosBarraProgreso barraProgreso = new CatalogoProductosBarraProgreso(new java.awt.Frame(), "", true);
        barraProgreso.setVisible(true);
        org.apache.poi.poifs.filesystem.POIFSFileSystem poiStream;
        
        try{
            poiStream = new POIFSFileSystem(new FileInputStream(f.getAbsolutePath()));
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            HSSFRow row = null;                
            // Row 0 holds the headers, so counting starts at row 1. The loop stops at an empty
            // code or at a missing code cell; a missing row throws, and the exception is
            // swallowed. With three data rows in rows 1 to 3, cont ends at 4.
            row = sheet.getRow(1); 
            
            try {
                while(row.getCell(0) != null) {
                    if (row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        // A numeric code is truncated to a whole number, so 1234.0 becomes "1234"
                        // and 12.7 becomes "12".
                        idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());
                    }
                    else {
                        idProducto = row.getCell(0).getRichStringCellValue().toString();
                    }
                    if(idProducto.equals("")){
                        break;
                    }
                    cont++;
                    row = sheet.getRow(cont);
                }
            }
            catch(Exception ex){}
            barraProgreso.jProgressBar1.setMaximum(cont);
            Gt.centerFrame(barraProgreso);
            // All inserts for the file share one transaction. A non-duplicate failure on any row
            // rolls back every row before it.
            GeneralTools.START_TRANSACTION(); 
            Statement stmt = conn.createStatement();                
            System.out.println(cont);
            // Processes rows 1 to cont-1, the rows counted above.
            for (i = 1; i < cont; i++){                    
                row = sheet.getRow(i);
                
                if ( row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    idProducto = Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue());
                }
                else{
                    idProducto = row.getCell(0).getRichStringCellValue().toString();
                }
                
                // Barcode and name cells may be missing and then become empty strings. A row
                // without a name cell is skipped at the insert step.
                if(row.getCell(1) != null) {
                   if ( row.getCell(1).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                       barra = Long.toString(new Double(row.getCell(1).getNumericCellValue()).longValue());
                   }
                   else{
                       barra = row.getCell(1).getRichStringCellValue().toString();
                   }
                }
                else {
                  barra = "";
                }
                
                if(row.getCell(2) != null) {
                   if ( row.getCell(2).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                       nombreProducto = Integer.toString(new Double(row.getCell(2).getNumericCellValue()).intValue());
                   }
                   else{
                       nombreProducto = row.getCell(2).getRichStringCellValue().toString();
                   }
                }
                else {
                  nombreProducto = "";
                }
                
                // The family cell is read without a null check. A missing family cell raises
                // NullPointerException, which reaches the outer catch and rolls back the whole
                // import.
                if ( row.getCell(3).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    nombreFamilia = Integer.toString(new Double(row.getCell(3).getNumericCellValue()).intValue());
                }
                else{
                    nombreFamilia = row.getCell(3).getRichStringCellValue().toString();
                }
                
                // The family is looked up by name and created when no id is found. Either way the
                // product row gets its id.
                idFamilia = Gt.loadFamilia(conn, nombreFamilia);
                
                if(idFamilia.equals("")) {
                    idFamilia = Gt.insertFamilia(conn, nombreFamilia);
                }

              // Missing cost and price cells default to "0.00". Text cells are passed to
              // Double.parseDouble in the insert, so non-numeric text aborts the import.
              if (row.getCell(4)!= null){
                if( row.getCell(4).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                  costo = new Double(row.getCell(4).getNumericCellValue()).toString();
                }
                else{
                  costo = row.getCell(4).getRichStringCellValue().toString();
                }
              }else{
                  costo = "0.00";
              }
              
              // A non-numeric presentation cell counts as 0.
              if( row.getCell(5).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                  presentacion = row.getCell(5).getNumericCellValue();
              }
              else{
                  presentacion = 0;
              }
              
              // A presentation of 1 maps directly to id "1". Any other value is looked up as a
              // whole number and created when missing, and that id becomes the purchase unit.
              if(presentacion != 1){
              idPresentacion = Gt.loadPresentacion(conn, (int) presentacion);
              
              if(idPresentacion.equals("")){
                  idPresentacion = Gt.insertPresentacion(conn, (int) presentacion);
              }
              }else{
                  idPresentacion = "1";
              }
              
              if (row.getCell(6)!= null){
                if( row.getCell(6).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                  precio = new Double(row.getCell(6).getNumericCellValue()).toString();
                }
                else{
                  precio = row.getCell(6).getRichStringCellValue().toString();
                }
              }else{precio="0.00";}
              
              if(row.getCell(7) != null) {
                if( row.getCell(7).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                  precio2 = new Double(row.getCell(7).getNumericCellValue()).toString();
                }
                else{
                  precio2 = row.getCell(7).getRichStringCellValue().toString();
                }
              }else{precio2="0.00";}
              
              if(row.getCell(8) != null) {
               if( row.getCell(8).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                   precio3 = new Double(row.getCell(8).getNumericCellValue()).toString();
               }
               else{
                   precio3 = row.getCell(8).getRichStringCellValue().toString();
               }
              }else{precio3="0.00";}
              
              if(row.getCell(9) != null) {
               if( row.getCell(9).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                   precio4 = new Double(row.getCell(9).getNumericCellValue()).toString();
               }
               else{
                   precio4 = row.getCell(9).getRichStringCellValue().toString();
               }
              }else{precio4="0.00";}
              
              if(row.getCell(10) != null) {
               if( row.getCell(10).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                   precio5 = new Double(row.getCell(10).getNumericCellValue()).toString();
               }
               else{
                   precio5 = row.getCell(10).getRichStringCellValue().toString();
               }
              }else{precio5="0.00";}
              
                if(row.getCell(2)!=null){
                try{
                // Each price is divided by 1.13 and rounded to 5 decimals. precio_promedio is the
                // cost per unit, (cost / presentation) / 1.13: a cost of 113 for a presentation of
                // 10 gives 10. The other columns take fixed values: type 2, gravado 'Si', no
                // image, editar_descripcion and materia_prima 'No', sale unit 1.
                sql = "INSERT INTO  far_productos(id_producto,codigo_barra,nombre_producto,"
                        +"precio_venta_1,precio_venta_2,precio_venta_3,precio_venta_4,precio_venta_5, ubicacion_fisica,"
                        +"existencia_minima,existencia_maxima,unidad_medida,presentacion,porcentaje,"
                        +"ID_TIPO_PRODUCTO,ID_PRODUCTO_FAMILIA,Descuento,gravado,imagen,editar_descripcion,materia_prima,"
                        +"id_unidad_medida_venta,id_unidad_medida_compra,precio_promedio)"
                        +"VALUES('"+sqlText(idProducto)+"','"+sqlText(barra)+"','"+sqlText(nombreProducto)+"',"
                        +"round("+(precio.equals("")?"0.00":String.valueOf(Double.parseDouble(precio)))+"/1.13,5)," +"round("+(precio2.equals("")?"0.00":String.valueOf(Double.parseDouble(precio2)))+"/1.13,5),"
                        +"round("+(precio3.equals("")?"0.00":String.valueOf(Double.parseDouble(precio3)))+"/1.13,5)," +"round("+(precio4.equals("")?"0.00":String.valueOf(Double.parseDouble(precio4)))+"/1.13,5),"
                        +"round("+(precio5.equals("")?"0.00":String.valueOf(Double.parseDouble(precio5)))+"/1.13,5),"
                        +"'','0','0',"+ "'',"+presentacion+",0,2,'"+sqlText(idFamilia)+"',0,'Si',null,"
                        +"'No','No',1,'"+sqlText(idPresentacion)+"',round(("+Double.parseDouble(costo)+"/"+presentacion+")/1.13,5))";
                System.out.println(sql);
                stmt.executeUpdate(sql);
                // Creates a zero minimum and maximum row for every branch except id 0, so the new
                // product appears in the min/max grid.
                sql="INSERT INTO  far_productos_minimos_maximos sELECT '"+sqlText(idProducto)+"',id_sucursal,0,0,0,0 from far_sucursales where id_sucursal <> 0";
                stmt.executeUpdate(sql);
                }catch(SQLException ex){
                // Error 1062 is MySQL's duplicate-key error. It is reported with the product and
                // row and the loop moves on, while any other SQL error is rethrown and rolls back
                // the whole import.
                if (ex.getErrorCode() == 1062){
                Ap.GetMessage("Error en producto "+idProducto+" - "+nombreProducto+", linea "+i+": "+ex.getMessage(),1,"");
                System.out.println("Error en producto "+idProducto+" - "+nombreProducto+", linea "+i);}
                else{
                throw new Exception(ex);}
                }
                
            }
                // The progress bar advances once per data row, including skipped and duplicate
                // rows, so it ends at cont - 1.
                barraProgreso.jProgressBar1.setValue(barraProgreso.jProgressBar1.getValue() + 1);
            }
            // After the commit the family combo is reloaded, because the import may have created
            // families.
            GeneralTools.COMMIT();                
            LoadFamilias();
        } 
        catch(Exception ex) {
            // The error message uses the name and row index of the row being processed when the
            // failure occurred.
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Error en producto "+nombreProducto+", linea "+i+": "+ex.getMessage(),1,"");
        }
        // The list is reloaded and the progress dialog closed whether the import committed or
        // rolled back.
        LoadTable();
        barraProgreso.dispose();
    }
    }
    
    /**
     * Inner helper that reads the outer nombreProducto and Campo1 at call time. Actualizar calls
     * it only when the description changed.
     */
    public class actualizarNombresProductos {
    public void actualizarNombres() {
        // Copies the new description into every operation detail line of the product, so past
        // documents show the current name.
        String sql="UPDATE far_operaciones_detalle SET DESCRIPCION = '"+sqlText(nombreProducto.getText())+"' WHERE ID_PRODUCTO = '"+sqlText(Campo1.getText())+"'";
            try {      
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                System.out.println("Actulaizando datos en detalle.");
            }
            catch(Exception ex) {
              // Errors are reported through Ap.GetMessage and not rethrown, so the caller's
              // transaction continues.
              Ap.GetMessage(ex.toString(), 1, "");
            }
        }
    }
    
    /**
     * Builds the description from the classification combos, each part followed by a space. The
     * characteristic combo is not included.
     */
    private void loadnombreProducto() {
        String nombreP="";
        // The family is added without an index check, so the placeholder's text appears while no
        // family is chosen.
        nombreP = nombreP + "" +nombreFamiliaProductos.getSelectedItem().toString()+" ";
        if(nombreMarca.getSelectedIndex() > 0) {
            nombreP = nombreP + "" + nombreMarca.getSelectedItem().toString()+" ";
        }        

        // Models have no placeholder, so any selected model, index 0 included, is added. The brand
        // needs an index above 0.
        if(nombreModelo.getSelectedIndex() > -1) {
            nombreP = nombreP + "" + nombreModelo.getSelectedItem().toString()+" ";
        }

        if(nombreColor.getSelectedIndex() > 0) {
            // A colour or measure whose text is "N/A" adds nothing. Measure, the last part, adds
            // no trailing space, so with family, brand, model and colour chosen and the measure at
            // "N/A", the result is those four parts separated by spaces, with a trailing space.
            nombreP = nombreP + "" + (nombreColor.getSelectedItem().toString().equals("N/A") ? "" : nombreColor.getSelectedItem().toString()+" ");
        }
        if(nombreMedida.getSelectedIndex() > 0) {
            nombreP = nombreP + "" + (nombreMedida.getSelectedItem().toString().equals("N/A") ? "" : nombreMedida.getSelectedItem().toString());
        }

        nombreProducto.setText(nombreP);
    }
}
