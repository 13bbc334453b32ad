/*
 * Collects a new product in a modal dialog: family, code, barcode, description, cost, five prices
 * tied to five markup percentages, units, type, taxes, a picture and per-branch stock limits. The
 * constructor lays out the form, then fills the combos and the limits grid from the given
 * connection. Editing a price or a percentage recomputes the other from the cost with IVA.
 * Ingresar checks the fields in a fixed order, then Insertar writes the product and its per-branch
 * rows in one transaction and keeps each statement's text. On success the caller's fields get the
 * new code and name, the dialog closes, and the saved statements may be replayed for catalogue
 * sync.
 */
package Ficheros;

import Beans.beanFarProductosPorcentajesExtras;
import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarProductoTexaco extends JDialog
{
    private JButton jButton1 = new JButton();
    private JTable jTable1 = null;
    /**
     * Set by the constructor only after jbInit has run. Every query method reads it, the
     * family-selection listener included, so none of them can work before the constructor assigns
     * it.
     */
    private Connection conn = null;
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    private String IdSucursal = "";
    /**
     * Receives a copy of the product insert text in Insertar. The field sql holds the same text,
     * and sql is the one the sync step replays.
     */
    private String sql2 = "";
    /**
     * Collects every min/max insert joined by "; ". Insertar drops one trailing character after
     * its loop, so two statements A and B end up as "A; B;".
     */
    private String sql3 = "";
    /**
     * Filled only after a successful insert, with the GIF bytes of the large picture. The small
     * picture's bytes go in the next field, and both are handed to TrasladoCatalogos.insertQuery
     * together with the insert text.
     */
    private byte[] bytes2 = null;
    private byte[] bytes = null;
    Vector columns  = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return 2;
            }

            public int getRowCount()
            {
                return columns.size()/ 2;
            }

            public Object getValueAt(int row, int col)
            {
                return columns.elementAt(2 * (row + 1 - 1) + col);
            }

            public String getColumnName(int column)
            {
                return Nombrecolumns.elementAt(column).toString();
            }

            public Class getColumnClass(int c)
            {
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                columns.add(aValue);
            }
        };

    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JTextField Campo9 = new JTextField();
    private JTextField Campo15 = new JTextField();
    private JTextField Campo16 = new JTextField();
    private JTextField Campo17 = new JTextField();
    private JTextField Campo18 = new JTextField();
    private JTextField Campo19 = new JTextField();
    /**
     * The absolute "/Ficheros/Imagenes/..." paths and the package-relative "Imagenes/..." paths
     * below resolve to the same folder, because Class.getResource reads a name without a leading
     * slash relative to this class's package, Ficheros. If one of these resources is absent,
     * building the dialog fails while its fields are initialised.
     */
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private JLabel jLabel12 = new JLabel();
    private JTextField unidades = new JTextField();
    /**
     * Shared helper instance. Its IVA rate drives the cost and price conversions, and it also
     * centres the dialog, tests numbers and turns icons into images for storage.
     */
    private GeneralTools Gt = new GeneralTools();
    private JTextField Campo23 = new JTextField();
    private JLabel jLabel14 = new JLabel();
    private JTextField Campo11 = new JTextField();
    private JLabel jLabel15 = new JLabel();
    /**
     * The position of the selected item is stored as ID_TIPO_PRODUCTO. jbInit adds "", Perecedero,
     * No Perecedero, Servicio and Combo in that order, so No Perecedero is saved as 2 and Combo as
     * 4, which is the value the Ingresar handler checks before it opens the combo catalogue.
     * Reordering the items changes the ids that are stored.
     */
    private JComboBox idTipoProducto = new JComboBox();
    /**
     * Holds beansGenericoString items whose id is the family id. Index 0 is the "-- Elija --"
     * placeholder with an empty id, and validation rejects it before Insertar casts the selection
     * and reads its id.
     */
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel16 = new JLabel();
    /**
     * Runs parallel to unidadMedidaCompra: element i is the id of combo item i, and element 0 is
     * an empty string for the blank entry.
     */
    private Vector IdUnidadesMedidasCompra = new Vector();
    /**
     * Runs parallel to unidadMedidaVenta and is rebuilt together with it. The id at the selected
     * index is stored as id_unidad_medida_venta.
     */
    private Vector IdUnidadesMedidasVenta = new Vector();
    /**
     * Runs parallel to unidadMedidaVenta. The quantity at the selected index is copied into
     * unidades, which Insertar stores as presentacion.
     */
    private Vector CantidadUnidadesMedidasVenta = new Vector();
    private JTextField PrecioVenta3 = new JTextField();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel17 = new JLabel();
    private JTextField PrecioVenta2 = new JTextField();
    private JTextField PrecioVenta1 = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JTextField nombreProducto = new JTextField();
    private JTextField Descuento = new JTextField();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField codigoBarra = new JTextField();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel112 = new JLabel();
    private JLabel jLabel113 = new JLabel();
    private JTextField PrecioVenta4 = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JTextField PrecioVenta5 = new JTextField();
    private JLabel jLabel116 = new JLabel();
    /**
     * Starts with the no-image icon. Insertar encodes whatever icon this label holds as a GIF, so
     * a product saved without choosing a picture stores that placeholder image.
     */
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JComboBox editarDescripcion = new JComboBox();
    private JTextArea Campo3 = new JTextArea();
    private JLabel jLabel117 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel3 = new JPanel();
    private JPanel panelRegistros = new JPanel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable3 = new JTable();
    /**
     * Flat row-major store for the minimums/maximums grid, with four cells per row: branch name,
     * minimum, maximum, branch id. Insertar reads it back with the same stride of four.
     */
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
    /**
     * The row count is the cell count divided by four, and cell (row, col) is element 4*row+col;
     * for example row 2, column 1 is element 9. Only the minimum and maximum columns can be
     * edited.
     */
    TableModel dataModel3 = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return 4;
            }

            public int getRowCount()
            {
                return columns3.size()/ 4;
            }

            public Object getValueAt(int row, int col)
            {
                return columns3.elementAt(4 * (row + 1 - 1) + col);
            }

            public String getColumnName(int column)
            {
                return Nombrecolumns3.elementAt(column).toString();
            }

            public Class getColumnClass(int c)
            {
                // Each column's class is taken from the value in the grid's first row.
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col)
            {
                if((col == 1) || (col == 2))
                    return true;
                else
                    return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                // An edit that fails isCurrencyByJava only shows a message, and the stored cell
                // keeps its old value.
                if(!GeneralTools.isCurrencyByJava(aValue.toString()))
                    Ap.GetMessage("El valor no es valido.",1,"");
                else
                {
                    // Commas are removed and the number is parsed, then stored as the text
                    // FormatValue gives for the "#.##" pattern, so "1,250.5" is stored as the
                    // formatted form of 1250.5. The index uses the table's column count, four,
                    // which is the same stride getValueAt uses.
                    columns3.setElementAt(GeneralTools.FormatValue("#.##", Double.parseDouble(aValue.toString().replaceAll(",", ""))),row * jTable3.getModel().getColumnCount() + column);
                    fireTableCellUpdated(row,column);
                }
            }
        };


    Vector columns4  = new Vector();
    Vector Nombrecolumns4 = new Vector();
    TableModel dataModel4 = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return 4;
            }

            public int getRowCount()
            {
                return columns4.size()/ 4;
            }

            public Object getValueAt(int row, int col)
            {
                return columns4.elementAt(4 * (row + 1 - 1) + col);
            }

            public String getColumnName(int column)
            {
                 System.out.println(Nombrecolumns4.elementAt(column).toString());
                return Nombrecolumns4.elementAt(column).toString();
            }

            public Class getColumnClass(int c)
            {
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col)
            {
                if(col == 1)
                    return true;
                else
                    return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                fireTableCellUpdated(row,column);
            }
        };

    private JComboBox unidadMedidaCompra = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox unidadMedidaVenta = new JComboBox();
    private JTextField ultimoCosto = new JTextField();
    private JLabel jLabel114 = new JLabel();
    private JLabel jLabel20 = new JLabel();
    private JTextField porcentaje5 = new JTextField();
    private JTextField porcentaje4 = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JTextField porcentaje3 = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JTextField porcentaje2 = new JTextField();
    private JLabel jLabel110 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JTextField porcentaje1 = new JTextField();
    private JLabel imagenGrande = new JLabel();
    /**
     * Holds the last per-branch min/max insert built in Insertar. The same text is also appended
     * to listSqlMaxMin and sql3.
     */
    String  sqlMaxMin = "";
    String  sqlRegistros = "";
    /**
     * Holds the product insert text built by Insertar. After the dialog closes, the Ingresar
     * handler replays this exact text for catalogue sync, so it must match the statement that was
     * executed.
     */
    String sql = "";
    private JTextField isr = new JTextField();
    private JLabel jLabel118 = new JLabel();
    private JTextField fovial = new JTextField();
    private JLabel jLabel119 = new JLabel();
    private JTextField cotrans = new JTextField();
    private JLabel jLabel1110 = new JLabel();
    private JLabel jLabel1112 = new JLabel();
    private JTextField fosalud = new JTextField();
    /**
     * When this is true, the five price fields are read as prices without IVA: the labels say so,
     * and Insertar divides by 1+0 instead of 1+IVA, so the prices are stored exactly as typed.
     */
    private boolean desglosarIva = false;
    private String decimales;
    private JLabel jLabel115 = new JLabel();
    private JTextField costoSinIva = new JTextField();
    private JLabel jLabel1113 = new JLabel();
    private JComboBox cesc = new JComboBox();

    /**
     * Each per-branch statement that Insertar executes is appended to one of these lists, so the
     * sync step can replay them in the same order after the commit.
     */
    ArrayList<String> listSqlMaxMin = new ArrayList<String>();
    ArrayList<String> listSqlPorcentajesExtras = new ArrayList<String>();
    private JScrollPane jScrollPaneFarProductosPorcentajesExtras = new JScrollPane();
    /**
     * Holds one bean per branch for the extra-percentage grid. Only
     * LoadTableFarProductosPorcentajesExtras fills it, and Insertar writes one row per bean, so
     * nothing is written for extra percentages when that loader has not run.
     */
    public ArrayList<beanFarProductosPorcentajesExtras> columnsFarProductosPorcentajesExtras = new ArrayList<beanFarProductosPorcentajesExtras>();
    /**
     * The columns are fixed: branch name as String and percentage as Double. Only the percentage
     * column can be edited.
     */
    SortableTableModel dataModelFarProductosPorcentajesExtras = new SortableTableModel()
        {
            public int getColumnCount()
            {
                return 2;
            }
            public int getRowCount()
            {
                return columnsFarProductosPorcentajesExtras.size();
            }
            public String getColumnName(int column)
            {
                switch(column)
                    {
                    case 0:
                        return "Sucursal";
                    case 1:
                        return "Porcentaje";
                    default:
                        return "";
                    }
            }
            public Class getColumnClass(int c)
            {
                switch(c)
                    {
                    case 0:
                        return String.class;
                    case 1:
                        return Double.class;
                    default:
                        return Object.class;
                    }
            }
            public boolean isCellEditable(int row, int col)
            {
                if (col == 1)
                    return true;
                else
                    return false;
            }
            public Object getValueAt(int row, int column)
            {
                // When sorting has set the inherited indexes array, it maps the displayed row to
                // the bean's position in the list. Otherwise the displayed row is used as the list
                // position.
                int rowIndex = row;
                if (indexes != null) rowIndex = indexes[row];
                beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(rowIndex);
                switch(column)
                    {
                    case 0:
                        return bean.getNombreSucursal();
                    case 1:
                        return bean.getPorcentaje();
                    default:
                        return new Object();
                    }
            }
            public void setValueAt(Object aValue, int row, int column)
            {
                // A value that fails isCurrencyByJava is rejected with a message and the bean is
                // not changed. Otherwise the commas are removed and the number is stored in the
                // bean, so "2,500.75" becomes 2500.75.
                if (!GeneralTools.isCurrencyByJava(aValue.toString()))
                {
                    Ap.GetMessage("El valor del porcentaje no es valido.",1,"");
                    return;
                }
                beanFarProductosPorcentajesExtras bean = columnsFarProductosPorcentajesExtras.get(row);
                switch(column)
                    {
                    case 1:
                        bean.setPorcentaje(Double.parseDouble(aValue.toString().replaceAll(",", "")));
                        break;
                    default:
                        break;
                    }
                fireTableCellUpdated(row,column);
            }

        };
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    /**
     * Bound to the extra-percentage model by fireTableFarProductosPorcentajesExtras, which also
     * sets its widths and renderers.
     */
    private JTable jTableFarProductosPorcentajesExtras = new JTable();
    /**
     * idProducto and nombreProducto are the caller's own fields. They replace the dialog's fields
     * of the same name and receive the saved code and description, which is how the result gets
     * back to the caller.
     */
    public IngresarProductoTexaco(Frame parent, String title, boolean modal, Connection conn,
            JTextField idProducto, JTextField nombreProducto, boolean desglosarIva, String decimales)
    {
        super(parent, title, modal);
        try
        {
            // jbInit must run first, because it creates the combo items and listeners that the
            // loaders and the default selections below depend on.
            jbInit();
            this.setResizable(false);
            this.idProducto = idProducto;
            this.nombreProducto = nombreProducto;
            this.desglosarIva = desglosarIva;
            this.decimales = decimales;
            // The connection is assigned before the three loaders because each of them queries
            // through it.
            this.conn = conn;
            LoadFamilias();
            LoadUnidadesMedidasCompra();
            // Builds the min/max grid with one row per branch, and both limits start at "0.00".
            loadMaximosMinimos();
            // Each default is chosen first by index and then by text. When the text is present it
            // wins; otherwise the index choice stays. Index 2 and "No Perecedero" name the same
            // item.
            idTipoProducto.setSelectedIndex(2);
            idTipoProducto.setSelectedItem("No Perecedero");
            // The purchase unit must be selected before the sale unit. Selecting a purchase unit
            // fires itemStateChanged, which rebuilds the sale-unit list; index 1 of that rebuilt
            // list is the purchase unit itself, with quantity 1, which then fills unidades.
            unidadMedidaCompra.setSelectedIndex(1);
            unidadMedidaCompra.setSelectedItem("Unidad");
            unidadMedidaVenta.setSelectedIndex(1);
            unidadMedidaVenta.setSelectedItem("Unidad");
            Gt.centerFrame(this);
            // In this mode the price labels say "s/Iva" so that they match the way Insertar stores
            // these prices without dividing out IVA.
            if (desglosarIva)
            {
                jLabel6.setText("Precio s/Iva #1:");
                jLabel17.setText("Precio s/Iva #2:");
                jLabel9.setText("Precio s/Iva #3:");
                jLabel18.setText("Precio s/Iva #4:");
                jLabel116.setText("Precio s/Iva #5:");
            }
            this.setIconImage(Tools.GeneralTools.iconoWifin);    
            // The CESC options are added here rather than in jbInit. Index 1 makes "No" the
            // default, and the selected text is stored as APLICA_CESC.
            cesc.addItem("Si");
            cesc.addItem("No");
            cesc.setSelectedIndex(1);
        }
        catch (Exception e)
        {
            // A failure anywhere above only prints a stack trace, so the dialog can still open
            // with empty combos or an empty grid.
            e.printStackTrace();
        }
    }

    /**
     * Lays out every control at absolute positions. The content pane has no layout manager and the
     * general panel uses XYLayout coordinates, so moving a control means editing its numbers.
     * Listeners are attached here, but the data loaders only run later in the constructor.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(679, 559));
        this.setTitle("Nueva Producto");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.setBackground(new Color(165, 198, 255));
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(200, 500, 110, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(320, 500, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton2_actionPerformed(e);
                }
            });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Descripcion: *");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Unidad Med:");
        Campo9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo9.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Campo9_actionPerformed(e);
                }
            });
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Unidades/Caja:");
        unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The presentation field cannot be typed into. It is only set from the quantity of the
        // chosen sale unit.
        unidades.setEditable(false);
        unidades.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    unidades_actionPerformed(e);
                }
            });
        Campo23.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Campo23 is placed on the content pane but hidden later in this method, and it keeps the
        // text "0", which Insertar writes into the porcentaje column.
        Campo23.setText("0");
        Campo23.setBounds(new Rectangle(300, 255, 65, 20));
        Campo23.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    Campo23_keyReleased(e);
                }
            });
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setText("Codigo: *");
        Campo11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo11.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Campo11_actionPerformed(e);
                }
            });
        Campo11.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    Campo11_focusLost(e);
                }
            });
        jLabel15.setText("Tipo: *");
        jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idTipoProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idTipoProducto.setBackground(new Color(225, 225, 225));
        idTipoProducto.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    idTipoProducto_actionPerformed(e);
                }
            });
        nombreFamiliaProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreFamiliaProductos.setBackground(new Color(225, 225, 225));
        nombreFamiliaProductos.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    nombreFamiliaProductos_actionPerformed(e);
                }
            });
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Familia: *");
        PrecioVenta3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta3.setText("0.00");
        PrecioVenta3.setHorizontalAlignment(SwingConstants.RIGHT);
        PrecioVenta3.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    PrecioVenta3_keyReleased(e);
                }
            });
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Precio c/IVA #3:");
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Precio c/IVA #2:");
        PrecioVenta2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta2.setText("0.00");
        PrecioVenta2.setHorizontalAlignment(SwingConstants.RIGHT);
        PrecioVenta2.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    PrecioVenta2_keyReleased(e);
                }
            });
        PrecioVenta1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta1.setHorizontalAlignment(SwingConstants.RIGHT);
        PrecioVenta1.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    PrecioVenta1_keyReleased(e);
                }
            });
        PrecioVenta1.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    PrecioVenta1_actionPerformed(e);
                }
            });
        jLabel6.setText("Precio c/IVA #1 *");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setText("0.00");
        Descuento.setHorizontalAlignment(SwingConstants.RIGHT);
        Descuento.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Descuento_actionPerformed(e);
                }
            });
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("Descuento(%):");
        jLabel13.setToolTipText(null);
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Barra:");
        codigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        codigoBarra.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    codigoBarra_actionPerformed(e);
                }
            });
        Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Gravado.setBackground(new Color(225, 225, 225));
        Gravado.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    Gravado_keyReleased(e);
                }
            });
        Gravado.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Gravado_actionPerformed(e);
                }
            });
        jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel112.setText("Gravado *");
        jLabel113.setText("( * ) Campos Obligatorios");
        jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
        PrecioVenta4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta4.setText("0.00");
        PrecioVenta4.setHorizontalAlignment(SwingConstants.RIGHT);
        PrecioVenta4.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    PrecioVenta4_keyReleased(e);
                }
            });
        jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel18.setText("Precio c/IVA #4:");
        PrecioVenta5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioVenta5.setText("0.00");
        PrecioVenta5.setHorizontalAlignment(SwingConstants.RIGHT);
        PrecioVenta5.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    PrecioVenta5_keyReleased(e);
                }
            });
        jLabel116.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel116.setText("Precio c/IVA #5:");
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setIcon(noImagen);        
        imagenGrande.setIcon(noImagen);
        isr.setFont(new Font("Tahoma", Font.PLAIN, 13));
        isr.setText("0.00");
        isr.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel118.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel118.setText("Impuesto s/Renta (%):");
        fovial.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fovial.setText("0.00");
        fovial.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel119.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel119.setText("Impuesto FOVIAL:");
        cotrans.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cotrans.setText("0.00");
        cotrans.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1110.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1110.setText("Impuesto COTRANS:");
        jLabel1112.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1112.setText("Impuesto FOSALUD (%):");
        fosalud.setText("0.00");
        fosalud.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setText("Costo U. s/Iva: *");
        costoSinIva.setHorizontalAlignment(SwingConstants.RIGHT);
        costoSinIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        costoSinIva.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    costoSinIva_keyReleased(e);
                }
            });
        costoSinIva.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    costoSinIva_actionPerformed(e);
                }
            });
        jLabel1113.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1113.setText("Impuesto CESC:");
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        jButton6.setText("   Imagen");
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(camara);
        jButton6.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton6_actionPerformed(e);
                }
            });
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        editarDescripcion.setBackground(new Color(225, 225, 225));
        editarDescripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        editarDescripcion.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    editarDescripcion_actionPerformed(e);
                }
            });
        Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);        
        Campo3.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    Campo3_keyReleased(e);
                }
            });        
        jLabel117.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel117.setText("Editar Descrip.: *");
        jTabbedPane1.setBounds(new Rectangle(5, 5, 665, 490));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        unidadMedidaCompra.setSize(new Dimension(22, 20));
        unidadMedidaCompra.setPreferredSize(new Dimension(22, 20));
        unidadMedidaCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidadMedidaCompra.setBackground(new Color(225, 225, 225));
        unidadMedidaCompra.addItemListener(new java.awt.event.ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    unidadMedidaCompra_itemStateChanged(e);
                }
            });
        unidadMedidaCompra.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    unidadMedidaCompra_actionPerformed(e);
                }
            });
        jLabel2.setText("U Med. Venta: *");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("U Med. Compra: *");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidadMedidaVenta.setSize(new Dimension(22, 20));
        unidadMedidaVenta.setPreferredSize(new Dimension(22, 20));
        unidadMedidaVenta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidadMedidaVenta.setBackground(new Color(225, 225, 225));
        unidadMedidaVenta.addItemListener(new java.awt.event.ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    unidadMedidaVenta_itemStateChanged(e);
                }
            });
        unidadMedidaVenta.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    unidadMedidaVenta_actionPerformed(e);
                }
            });
        ultimoCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ultimoCosto.setHorizontalAlignment(SwingConstants.RIGHT);
        // The cost with IVA cannot be typed into. costoSinIva_keyReleased fills it, and both
        // conversion methods take their base cost from it.
        ultimoCosto.setEditable(false);
        ultimoCosto.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    ultimoCosto_keyReleased(e);
                }
            });
        ultimoCosto.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ultimoCosto_actionPerformed(e);
                }
            });
        jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel114.setText("Costo U. c/Iva:");
        jLabel20.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel20.setText("Porcentaje #5:");
        porcentaje5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje5.setText("0.00");
        porcentaje5.setHorizontalAlignment(SwingConstants.RIGHT);
        porcentaje5.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    porcentaje5_keyReleased(e);
                }
            });
        porcentaje4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje4.setText("0.00");
        porcentaje4.setHorizontalAlignment(SwingConstants.RIGHT);
        porcentaje4.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    porcentaje4_keyReleased(e);
                }
            });
        jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel19.setText("Porcentaje #4:");
        porcentaje3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje3.setText("0.00");
        porcentaje3.setHorizontalAlignment(SwingConstants.RIGHT);
        porcentaje3.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    porcentaje3_keyReleased(e);
                }
            });
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Porcentaje #3:");        
        porcentaje2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje2.setText("0.00");
        porcentaje2.setHorizontalAlignment(SwingConstants.RIGHT);
        porcentaje2.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    porcentaje2_keyReleased(e);
                }
            });
        jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel110.setText("Porcentaje #2:");
        jLabel8.setText("Porcentaje #1: *");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentaje1.setText("0.00");
        porcentaje1.setHorizontalAlignment(SwingConstants.RIGHT);
        porcentaje1.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    porcentaje1_keyReleased(e);
                }
            });
        jPanel1.add(cesc, new XYConstraints(583, 253, 70, 20));
        jPanel1.add(jLabel1113, new XYConstraints(438, 258, 145, 15));
        jPanel1.add(costoSinIva, new XYConstraints(113, 153, 80, 20));
        jPanel1.add(jLabel115, new XYConstraints(3, 158, 105, 15));
        jPanel1.add(fosalud, new XYConstraints(583, 353, 70, 20));
        jPanel1.add(jLabel1112, new XYConstraints(438, 358, 145, 15));
        jPanel1.add(jLabel1110, new XYConstraints(438, 333, 120, 15));
        jPanel1.add(cotrans, new XYConstraints(583, 328, 70, 20));
        jPanel1.add(jLabel119, new XYConstraints(438, 308, 120, 15));
        jPanel1.add(fovial, new XYConstraints(583, 303, 70, 20));
        jPanel1.add(jLabel118, new XYConstraints(438, 283, 135, 15));
        jPanel1.add(isr, new XYConstraints(583, 278, 70, 20));
        jPanel1.add(porcentaje1, new XYConstraints(113, 178, 80, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 183, 100, 15));
        jPanel1.add(jLabel110, new XYConstraints(3, 208, 90, 15));
        jPanel1.add(porcentaje2, new XYConstraints(113, 203, 80, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 233, 90, 15));
        jPanel1.add(porcentaje3, new XYConstraints(113, 228, 80, 20));
        jPanel1.add(jLabel19, new XYConstraints(3, 258, 95, 15));
        jPanel1.add(porcentaje4, new XYConstraints(113, 253, 80, 20));
        jPanel1.add(porcentaje5, new XYConstraints(113, 278, 80, 20));
        jPanel1.add(jLabel20, new XYConstraints(3, 283, 95, 15));
        jPanel1.add(jLabel114, new XYConstraints(213, 158, 105, 15));
        jPanel1.add(ultimoCosto, new XYConstraints(323, 153, 95, 20));
        jPanel1.add(jLabel117, new XYConstraints(3, 383, 110, 15));
        jPanel1.add(editarDescripcion, new XYConstraints(113, 378, 80, 20));
        // The description is a wrapping text area inside a scroll pane, so it can hold several
        // lines. Campo3_keyReleased strips the line break that Enter adds.
        jScrollPane1.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane1, new XYConstraints(113, 78, 305, 70));
        jPanel1.add(jButton6, new XYConstraints(433, 223, 220, 25));        
        jPanel1.add(imagenFoto, new XYConstraints(433, 3, 220, 220));
        jPanel1.add(jLabel116, new XYConstraints(208, 283, 110, 15));
        jPanel1.add(PrecioVenta5, new XYConstraints(323, 278, 95, 20));
        jPanel1.add(jLabel18, new XYConstraints(208, 258, 115, 15));
        jPanel1.add(PrecioVenta4, new XYConstraints(323, 253, 95, 20));
        jPanel1.add(jLabel113, new XYConstraints(8, 438, 285, 15));
        jPanel1.add(codigoBarra, new XYConstraints(113, 53, 305, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 53, 50, 15));
        jPanel1.add(jLabel13, new XYConstraints(208, 408, 90, 15));
        jPanel1.add(Descuento, new XYConstraints(323, 403, 95, 20));
        jPanel1.add(jLabel6, new XYConstraints(208, 183, 115, 15));
        jPanel1.add(PrecioVenta1, new XYConstraints(323, 178, 95, 20));
        jPanel1.add(PrecioVenta2, new XYConstraints(323, 203, 95, 20));
        jPanel1.add(jLabel17, new XYConstraints(208, 208, 115, 15));
        jPanel1.add(jLabel9, new XYConstraints(208, 233, 115, 15));
        jPanel1.add(PrecioVenta3, new XYConstraints(323, 228, 95, 20));
        jPanel1.add(jLabel16, new XYConstraints(3, 3, 85, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(113, 3, 305, 20));
        jPanel1.add(Campo11, new XYConstraints(113, 28, 305, 20));
        jPanel1.add(jLabel14, new XYConstraints(3, 28, 85, 15));
        jPanel1.add(jLabel10, new XYConstraints(3, 78, 85, 15));
        jPanel1.add(idTipoProducto, new XYConstraints(113, 353, 125, 20));
        jPanel1.add(jLabel15, new XYConstraints(3, 358, 85, 15));
        jPanel1.add(unidadMedidaCompra, new XYConstraints(113, 303, 305, 20));
        jPanel1.add(unidadMedidaVenta, new XYConstraints(113, 328, 305, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 308, 110, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 333, 110, 15));
        jPanel1.add(Gravado, new XYConstraints(323, 353, 95, 20));
        jPanel1.add(jLabel112, new XYConstraints(248, 358, 70, 15));
        jPanel1.add(Campo9, new XYConstraints(113, 403, 80, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 408, 80, 15));
        jPanel1.add(unidades, new XYConstraints(323, 378, 95, 20));
        jPanel1.add(jLabel12, new XYConstraints(208, 383, 90, 15));
        jScrollPane2.getViewport().add(jTable3, null);
        jPanel3.add(jScrollPane2, new XYConstraints(3, 3, 625, 390));
        jTabbedPane1.addTab("Generales", jPanel1);
        jTabbedPane1.addTab("Minimos y Maximos", jPanel3);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);
        // Added directly to the content pane, outside the tabs. Being hidden, it only carries its
        // default value into the insert.
        this.getContentPane().add(Campo23, null);
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        Campo23.setVisible(false);
        // These item texts are stored verbatim. editarDescripcion defaults to "No" and Gravado to
        // "Si", because each is its combo's first item.
        editarDescripcion.addItem("No");
        editarDescripcion.addItem("Si");
        // The empty first item keeps index 0 free for "no type chosen", which the Ingresar handler
        // rejects. The following items give the numeric ids stored as ID_TIPO_PRODUCTO.
        idTipoProducto.addItem("");
        idTipoProducto.addItem("Perecedero");
        idTipoProducto.addItem("No Perecedero");
        idTipoProducto.addItem("Servicio");
        idTipoProducto.addItem("Combo");
        Gravado.addItem("Si");
        Gravado.addItem("No");
    }

    /**
     * Fills columns3 with one row per branch except id 0, with both limits set to "0.00", and only
     * then installs dataModel3 on the grid. The widths 405, 100 and 100 apply to name, minimum and
     * maximum, while the id column keeps its default width. SQL errors are only printed.
     */
    private void loadMaximosMinimos()
    {
        try
        {
            Statement stmt = conn.createStatement();
            // Unlike the extra-percentage loader, this query does not filter on ACTIVO, so
            // inactive branches also get a row and later a min/max insert.
            String sql = "select a.ID_SUCURSAL, a.NOMBRE_SUCURSAL FROM far_sucursales a WHERE a.ID_SUCURSAL <> 0 ";
            ResultSet rs = stmt.executeQuery(sql);
            // Both vectors are cleared first, so the headers and cells are rebuilt from scratch on
            // each call.
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            Nombrecolumns3.add("Sucursal");
            Nombrecolumns3.add("Minimos");
            Nombrecolumns3.add("Maximos");
            Nombrecolumns3.add("idSucursal");
            double valor = 0;
            while (rs.next())
            {
                // Appends the four cells of one row in the order that getValueAt and Insertar both
                // expect: name, minimum, maximum, branch id.
                columns3.add(rs.getString("nombre_sucursal"));
                columns3.add("0.00");
                columns3.add("0.00");
                columns3.add(rs.getString("id_sucursal"));
            }
            rs.close();
            stmt.close();


            jTable3.setModel(dataModel3);
            jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(405);
            jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(100);
            jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(100);
            jTable3.setRowHeight(20);
            jTable3.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // A shared header renderer gives every column a centred, bold, grey header.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana",Font.BOLD ,10));
            renderer.setBorder(jTable3.getBorder());
            JTableHeader tj = jTable3.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }
        catch (SQLException e)
        {
            System.out.println(e);
        }
    }
    
    /**
     * Rebuilds the bean list from active branches other than id 0, ordered by name, each with a
     * percentage of 0, then reinstalls the grid model. Insertar later upserts one row per bean.
     */
    public void LoadTableFarProductosPorcentajesExtras()
    {
        try
        {
            String sql = "SELECT A.ID_SUCURSAL, A.NOMBRE_SUCURSAL, 0 AS PORCENTAJE\n" +
"FROM far_sucursales A\n" +
"WHERE A.ACTIVO = 'A'\n" +
"AND   A.ID_SUCURSAL <> 0 ORDER BY NOMBRE_SUCURSAL";

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columnsFarProductosPorcentajesExtras.clear();
            while (rs.next())
            {

                beanFarProductosPorcentajesExtras bean = new beanFarProductosPorcentajesExtras();
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
                columnsFarProductosPorcentajesExtras.add(bean);
            }
            rs.close();
            stmt.close();
            fireTableFarProductosPorcentajesExtras();
        }
        catch (SQLException e)
        {
                    System.out.println(e);
        }
    }

    /**
     * Setting the model again makes the table rebuild its columns, which is why the widths, the
     * ".00" renderer for the percentage column and the header renderer are applied after it on
     * every call.
     */
    public void fireTableFarProductosPorcentajesExtras()
    {
                
        jTableFarProductosPorcentajesExtras.setModel(dataModelFarProductosPorcentajesExtras);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(0)).setPreferredWidth(304);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setPreferredWidth(100);
        jTableFarProductosPorcentajesExtras.getColumn(jTableFarProductosPorcentajesExtras.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTableFarProductosPorcentajesExtras.setRowHeight(18);
        jTableFarProductosPorcentajesExtras.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana",Font.BOLD ,10));
        renderer.setBorder(jTableFarProductosPorcentajesExtras.getBorder());
        JTableHeader tj = jTableFarProductosPorcentajesExtras.getTableHeader();
        tj.setDefaultRenderer(renderer);
        jTableFarProductosPorcentajesExtras.clearSelection();
    }
    
    /**
     * Returns true only when every statement has run and GeneralTools.COMMIT has been reached. Any
     * exception rolls back through GeneralTools.ROLLBACK, shows a message and returns false. Field
     * checks are left to the Ingresar handler, which calls this method only after they all pass.
     */
    public boolean Insertar()
    {
        PreparedStatement stmt = null;
        try
        {
            // Opens the transaction that COMMIT or ROLLBACK below closes, so the product, its
            // min/max rows and its extra percentages are saved together or not at all.
            GeneralTools.START_TRANSACTION();
            // Values match the column list by position: code; barcode, or null when empty;
            // description; five prices; empty location; "0" minimum and maximum; Campo9 as
            // unidad_medida; unidades as presentacion; hidden Campo23 as porcentaje; type index;
            // family id; discount; gravado text; first ?; editar_descripcion; sale and purchase
            // unit ids; five percentages; ultimoCosto as precio_costo; second ?; "0" garantia;
            // then isr, fovial, cotrans, fosalud and the CESC text.
            sql = "INSERT INTO  far_productos("
                    + "id_producto,"
                    + "codigo_barra,"
                    + "nombre_producto,"
                    + "precio_venta_1,"
                    + "precio_venta_2,"
                    + "precio_venta_3,"
                    + "precio_venta_4,"
                    + "precio_venta_5,"
                    + " ubicacion_fisica,"
                    + "existencia_minima,"
                    + "existencia_maxima,"
                    + "unidad_medida,"
                    + "presentacion,"
                    + "porcentaje,"
                    + "ID_TIPO_PRODUCTO,"
                    + "ID_PRODUCTO_FAMILIA,"
                    + "Descuento,"
                    + "gravado,"
                    + "imagen,"
                    + "editar_descripcion,"
                    + "id_unidad_medida_venta,"
                    + "id_unidad_medida_compra,"
                    + "porcentaje_1,"
                    + "porcentaje_2,"
                    + "porcentaje_3,"
                    + "porcentaje_4,"
                    + "porcentaje_5,"
                    + "precio_costo,"
                    + "imagen_grande,"
                    + "garantia,"
                    + "isr,"
                    + "fovial,"
                    + "cotrans,"
                    + "FOSALUD,APLICA_CESC)"
                    + "VALUES"
                    + "('" + Campo11.getText() + "',"
                    + (codigoBarra.getText().length() == 0 ? "null" : "'" + codigoBarra.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'") + ","
                    + "'" + Campo3.getText().replace("\\", "\\\\").replaceAll("'", "''") + "',"
                    + "ROUND(" + PrecioVenta1.getText().replaceAll(",", "") + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10),"
                    + "ROUND(" + PrecioVenta2.getText().replaceAll(",", "") + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10),"
                    + "ROUND(" + PrecioVenta3.getText().replaceAll(",", "") + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10),"
                    + "ROUND(" + PrecioVenta4.getText().replaceAll(",", "") + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10),"
                    + "ROUND(" + PrecioVenta5.getText().replaceAll(",", "") + "/(1+" + (desglosarIva ? 0 : Gt.IVA) + "),10),"
                    + "'',"
                    + "'0',"
                    + "'0',"
                    + "'" + Campo9.getText().replace("\\", "\\\\").replaceAll("'", "''") + "',"
                    + unidades.getText() + ","
                    + Campo23.getText() + ","
                    + idTipoProducto.getSelectedIndex() + ","
                    + (((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId()) + ","
                    + Descuento.getText().replaceAll(",", "") + ","
                    + "'" + Gravado.getSelectedItem().toString() + "',"
                    + "?,"
                    + "'" + editarDescripcion.getSelectedItem() + "',"
                    + IdUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString() + ""
                    + "," + IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString() + ""
                    + "," + porcentaje1.getText().replaceAll(",", "") + "," + porcentaje2.getText().replaceAll(",", "")
                    + "," + porcentaje3.getText().replaceAll(",", "") + "," + porcentaje4.getText().replaceAll(",", "")
                    + "," + porcentaje5.getText().replaceAll(",", "") + "," + ultimoCosto.getText() + "," + "?"
                    + ",'0'," + isr.getText() + ","
                    + "" + fovial.getText() + "," + cotrans.getText() + "," + fosalud.getText() + "," 
                    + "'" + cesc.getSelectedItem() + "')";
            // Each price is written as ROUND(price/(1+rate),10), where rate is 0 when desglosarIva
            // is set and Gt.IVA otherwise, so with a rate of 0.13 a typed 11.30 is stored as 10.
            // In the barcode, description and unit texts, backslashes and single quotes are
            // doubled so they stay inside their quoted literals.
            System.out.println(sql);
            // Keeps a copy of the statement text. The later replay uses sql, which holds the same
            // text.
            this.sql2 = sql;
            // Both pictures are re-encoded as GIF from whatever icons the labels currently hold:
            // the scaled one becomes imagen and the full-size one becomes imagen_grande.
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

            // Parameter 1 is imagen and parameter 2 is imagen_grande, matching the order of the
            // two ? placeholders in the VALUES list.
            stmt = conn.prepareStatement(sql);
            stmt.setBinaryStream(1, in);
            stmt.setBinaryStream(2, in2);
            stmt.executeUpdate();
            
                       
            // Walks columns3 one row at a time, with a stride equal to the grid's column count,
            // four. For the row that starts at i, element i+1 is the minimum, i+2 the maximum and
            // i+3 the branch id, so the second row uses elements 5, 6 and 7.
            for (int i = 0; i < columns3.size(); i += jTable3.getModel().getColumnCount())
            {
                // Commas are removed from both limits so that a value shown as "1,200" goes into
                // the statement as 1200.
                sqlMaxMin = "insert into far_productos_minimos_maximos(ID_PRODUCTO,ID_SUCURSAL,EXISTENCIA_MINIMA,EXISTENCIA_MAXIMA) values('" + Campo11.getText() + "',"
                        + columns3.elementAt(i + 3) + ","
                        + columns3.elementAt(i + 1).toString().replaceAll(",", "") + ","
                        + columns3.elementAt(i + 2).toString().replaceAll(",", "") + ")";
                System.out.println(sqlMaxMin);
                stmt.executeUpdate(sqlMaxMin);
                // Each executed statement is kept both in the list used for the sync replay and in
                // the "; "-joined sql3 text.
                listSqlMaxMin.add(sqlMaxMin);
                sql3 = sql3 + sqlMaxMin + "; ";
            }
            String sqlPorcentajes = "";
            for(int i = 0; i < columnsFarProductosPorcentajesExtras.size(); i++)
            {
                beanFarProductosPorcentajesExtras valFarProductosPorcentajesExtras = columnsFarProductosPorcentajesExtras.get(i);
                // Builds one upsert per bean. A new product-branch row records the creating user
                // from FrameMain.idUsuario and the current time, while an existing key only has
                // its percentage, modifying user and modification time updated.
                sqlPorcentajes = "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL,PORCENTAJE,ID_USUARIO_CREACION,FECHA_CREACION)"
                        + "values('" + Campo11.getText() + "', "
                        + "      " + valFarProductosPorcentajesExtras.getIdSucursal() + ", "
                        + "      " + valFarProductosPorcentajesExtras.getPorcentaje() + ", "
                        + "      '" + FrameMain.idUsuario + "', "
                        + "      CURRENT_TIMESTAMP) "
                        + "on duplicate key update porcentaje = " + valFarProductosPorcentajesExtras.getPorcentaje()
                        + ", id_usuario_mod = '" + FrameMain.idUsuario + "', fecha_mod = CURRENT_TIMESTAMP ";
                stmt.executeUpdate(sqlPorcentajes);
                listSqlPorcentajesExtras.add(sqlPorcentajes);
            }
            
            
            stmt.close();
            if (sql3.length() > 0)
            {
                // Drops the final character of the joined text, which is the trailing space after
                // the last "; ".
                sql3 = sql3.substring(0, sql3.length() - 1);
            }
            // Results reach the caller through its own text fields, set here before the commit.
            // The image bytes are copied into fields so the sync step can send them with the
            // insert text.
            this.idProducto.setText(Campo11.getText());
            this.nombreProducto.setText(Campo3.getText());
            this.bytes = bytes;
            this.bytes2 = bytes2;
            GeneralTools.COMMIT();
        }
        catch (SQLException e)
        {
            GeneralTools.ROLLBACK();
            // 1062 is MySQL's duplicate-key error, and it is reported here as a product code that
            // already exists.
            if (e.getErrorCode() == 1062)
            {
                Ap.GetMessage("El Codigo del Producto ya existe.", 1, "Error de Base de Datos");
                return false;
            }
            else
            {
                Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
                return false;
            }
        }
        catch (Exception e)
        {
            // Any other failure, such as an IOException from encoding a picture, also rolls the
            // transaction back and is shown as a database error.
            GeneralTools.ROLLBACK();
            System.out.println(e.toString());
            e.printStackTrace();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            return false;
        }
        finally
        {
            try
            {
                // Closes the statement whatever the outcome. An error while closing is ignored, so
                // it cannot replace the result already decided above.
                if (stmt != null) stmt.close();
            }
            catch (SQLException e2)
            {
            }
        }
        return true;
    }

    /**
     * Runs each check in a fixed order. The first one that fails shows its message, moves the
     * focus and ends the handler. Only when all checks pass and the code is alphanumeric is
     * Insertar called.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        try
        {
            // Commits a grid cell that is still being edited, so its value reaches columns3
            // through setValueAt before Insertar reads the grid. When no cell is being edited,
            // getCellEditor returns null and the resulting exception is ignored.
            jTable3.getCellEditor().stopCellEditing();
        }
        catch (Exception e1)
        {
        }
        // Code, description, type and family come first; index 0 of the type and family combos is
        // the blank or placeholder entry. Then cost, the five prices, the five percentages and the
        // four taxes must pass isCurrencyByJava.
        if (Campo11.getText().length() == 0)
        {
            Ap.GetMessage("El codigo de el Producto no puede ser vacio !!!", 3,"Mensaje de Sistema");
            Campo11.grabFocus();
        }
        else if (Campo3.getText().length() == 0)
        {
            Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!", 3,"Mensaje de Sistema");
            Campo3.grabFocus();
        }
        else if (idTipoProducto.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3,"Mensaje de Sistema");
            idTipoProducto.grabFocus();
        }
        else if (nombreFamiliaProductos.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3,"Mensaje de Sistema");
            nombreFamiliaProductos.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(ultimoCosto.getText()))
        {
            Ap.GetMessage("El Costo del Productdo no es valido.", 3,"Mensaje de Sistema");
            PrecioVenta1.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(PrecioVenta1.getText()))
        {
            Ap.GetMessage("El Precio de Venta #1 no es valido.", 3,"Mensaje de Sistema");
            PrecioVenta1.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(PrecioVenta2.getText()))
        {
            Ap.GetMessage("El Precio de Venta #2 no es valido.", 3,"Mensaje de Sistema");
            PrecioVenta2.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(PrecioVenta3.getText()))
        {
            Ap.GetMessage("El Precio de Venta #3 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(PrecioVenta4.getText()))
        {
            Ap.GetMessage("El Precio de Venta #4 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(PrecioVenta5.getText()))
        {
            Ap.GetMessage("El Precio de Venta #5 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        
        else if (!GeneralTools.isCurrencyByJava(porcentaje1.getText()))
        {
            Ap.GetMessage("El Porcentaje #1 no es valido.", 3,"Mensaje de Sistema");
            PrecioVenta1.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(porcentaje2.getText()))
        {
            Ap.GetMessage("El Porcentaje #2 no es valido.", 3,"Mensaje de Sistema");
            PrecioVenta2.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(porcentaje3.getText()))
        {
            Ap.GetMessage("El Porcentaje #3 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(porcentaje4.getText()))
        {
            Ap.GetMessage("El Porcentaje #4 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(porcentaje5.getText()))
        {
            Ap.GetMessage("El Porcentaje #5 no es valido. !!!", 3,"Mensaje de Sistema");
            PrecioVenta3.grabFocus();
        }
        
        else if (!GeneralTools.isCurrencyByJava(isr.getText()))
        {
            Ap.GetMessage("El Impuestos sobre la renta no es valido.", 3,"Mensaje de Sistema");
            isr.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(fovial.getText()))
        {
            Ap.GetMessage("El Impuesto de fovial no es valido.", 3,"Mensaje de Sistema");
            fovial.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(cotrans.getText()))
        {
            Ap.GetMessage("El Impuesto de contrans no es valido.", 3,"Mensaje de Sistema");
            cotrans.grabFocus();
        }
        else if (!GeneralTools.isCurrencyByJava(fosalud.getText()))
        {
            Ap.GetMessage("El Impuesto de fosalud no es valido.", 3,"Mensaje de Sistema");
            fosalud.grabFocus();
        }
        else if(unidades.getText().length() == 0)
        {
            Ap.GetMessage("Debe de Digitar la presentacion del producto !!!", 3,"Mensaje de Sistema");
            unidades.grabFocus();
        }
        else if(Gt.IsNumber(unidades.getText().replaceAll(",", "")) && Double.parseDouble(unidades.getText().replaceAll(",", "")) == 0)
        {
            // The presentation must not be empty and, when numeric, must not be zero. After commas
            // are removed, "0" or "0.00" is rejected while "12" passes.
            Ap.GetMessage("La presentacion del producto no es valida.", 3,"Mensaje de Sistema");
            unidades.grabFocus();
        }
        
        else if (!GeneralTools.isCurrencyByJava(Descuento.getText().replaceAll(",", "")))
        {
            Ap.GetMessage("El Descuento no es valido. !!!", 3,"Mensaje de Sistema");
            Descuento.grabFocus();
        }
        
        
        else if (unidadMedidaCompra.getSelectedIndex() == 0)
        {
            // Index 0 of both unit combos is the blank entry that the loaders add, and it stands
            // for no unit chosen.
            Ap.GetMessage("Debe de seleccionar una unidad de medida de compra.", 3,"Mensaje de Sistema");
            unidadMedidaCompra.grabFocus();
        }
        else if (unidadMedidaVenta.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de venta.", 3,"Mensaje de Sistema");
            unidadMedidaVenta.grabFocus();
        }
        else
        {
            if (!Gt.isAlphaNumeric(Campo11.getText()))
            {
                Ap.GetMessage("El codigo del producto debe de ser alfanumerico", 3,"Mensaje de Sistema");
                // The code's format is checked last, just before saving. By then it has normally
                // been upper-cased when the code field lost focus.
                Campo23.grabFocus();
            }
            else
            {
                // Insertar shows its own error messages, so a false result here needs no further
                // handling.
                boolean ban = Insertar();
                if (ban)
                {
                    // The dialog is disposed before the sync steps. Its fields and connection are
                    // still read below, so these steps depend on dispose not clearing them.
                    this.dispose();
                    try
                    {

                        // Obtenemos los Catalogos
                        beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
                        // Verificamos si sincroniza algun catalogo
                        if(bean.getProductos().equals("Si") || bean.getPortalProductos().equals("Si"))
                        {
                            // Verificamos el catalogo de productos
                            if(bean.getProductos().equals("Si"))
                            {
                                // Insertamos el producto
                                TrasladoCatalogos.insertQuery(conn, sql, bytes, bytes2);
                                // Insertamos los maximos y minimos en las sucursales que sean
                               for(int i = 0; i < listSqlMaxMin.size(); i++)
                               {                                   
                                   // Replays the min/max inserts in the order they were executed,
                                   // with no image parameters.
                                   TrasladoCatalogos.insertQuery(conn, listSqlMaxMin.get(i), null, null);
                               }
                               for(int i = 0; i<listSqlPorcentajesExtras.size(); i++)
                               {
                                   // Replays the extra-percentage upserts in execution order. When
                                   // the extra-percentage grid was never loaded, this list is
                                   // empty.
                                   TrasladoCatalogos.insertQuery(conn, listSqlPorcentajesExtras.get(i), null, null);
                               }
                            }
                            // Verificamos si sincroniza el portal de productos
                            if(bean.getPortalProductos().equals("Si"))
                            {
                                
                            }
                            // Creamos el objeto de trasladar
                            TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                            // The sync window opens only after insertQuery has received every
                            // statement for this product.
                            tc.setVisible(true);
                            tc.toFront();
                        }
                        // Index 4 is "Combo" in idTipoProducto. Such products go straight to the
                        // combo catalogue, with the new code and description read back from the
                        // caller's fields.
                        if(idTipoProducto.getSelectedIndex() == 4)
                        {
                            CatalogoProductosCombos a = new CatalogoProductosCombos(new Frame(), "", true, conn, 
                                    this.idProducto.getText(), this.nombreProducto.getText(), true);
                            a.setVisible(true);
                            a.toFront();
                        }
                    }
                    catch(Exception ex)
                    {
                        // Errors here are only shown as a message, because the product is already
                        // committed at this point and nothing is rolled back.
                        this.Ap.GetMessage(ex.toString(),1,"");
                    }
                }
            }
        }
    }

    private String LoadMaxId()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(CONVERT(id_producto, UNSIGNED)) + 1 as max from far_productos";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                MaxId = rs.getString("max");
            }
            if(MaxId == null) MaxId = "1";
            if(MaxId.equals(""))  MaxId = "1";
            rs.close();
            stmt.close ();
            return MaxId;
        }
        catch (Exception e)
        {
            System.out.println(e);
            return "0";
        }
    }

    private void jButton2_actionPerformed(ActionEvent e)
    {
        // Closes without saving, so the caller's fields keep whatever text they had before.
        this.Ventana.setEnabled(true);
        this.dispose();
    }

    private void CalcularPrecioUnitario()
    {
    }

    private void Campo11_focusLost(FocusEvent e)
    {
        // Upper-cases the product code whenever the field loses focus; for example "ab12" becomes
        // "AB12".
        Campo11.setText(Campo11.getText().toUpperCase());
    }

    private void Campo23_keyReleased(KeyEvent e)
    {
    }

    private void Campo5_keyReleased(KeyEvent e)
    {
    }

    /**
     * Refills the family combo with the placeholder at index 0, followed by the active families
     * that have a group, ordered by name. Errors are only printed, which leaves only the
     * placeholder.
     */
    private void LoadFamilias()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select id_producto_familia, nombre_producto_familia from far_productos_familias where activo = 'A' and id_grupo is not null ORDER BY NOMBRE_PRODUCTO_FAMILIA";
            System.out.println(sql);
            nombreFamiliaProductos.removeAllItems();
            // The placeholder's empty id is never stored, because validation rejects index 0
            // before Insertar reads the selected family's id.
            nombreFamiliaProductos.addItem(new beansGenericoString("", "-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                nombreFamiliaProductos.addItem(new beansGenericoString(rs.getString("id_producto_familia"), rs.getString("nombre_producto_familia")));
            }
            rs.close();
            stmt.close ();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Loads the active units ordered by name into the purchase combo and the id vector in step,
     * with a blank entry at index 0, so combo index i maps to vector element i.
     */
    private void LoadUnidadesMedidasCompra()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas where estado = 'A' ORDER BY nombre_unidad_medida";
            System.out.println(sql);
            unidadMedidaCompra.removeAllItems();
            // The id vector is appended to without being cleared, so it stays aligned with the
            // combo only because the constructor runs this method once.
            IdUnidadesMedidasCompra.add("");
            unidadMedidaCompra.addItem("");
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                IdUnidadesMedidasCompra.add(rs.getString("id_unidad_medida"));
                unidadMedidaCompra.addItem(rs.getString("nombre_unidad_medida"));
            }
            rs.close();
            stmt.close ();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Rebuilds the sale-unit combo and its two parallel vectors for one purchase unit. Index 0 is
     * blank, index 1 is the purchase unit itself with quantity "1", and each active equivalence
     * follows with its own id and quantity. For a purchase unit "Caja" with an equivalence
     * "Unidad" of 12, the combo is "", "Caja", "Unidad" and the quantities are "", "1", "12".
     */
    private void LoadUnidadesMedidasVenta(String idUnidadMedidaCompra, String NombreUnidadMedidaCompra)
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas_equivalencias where estado = 'A' and " +
                    "id_unidad_medida='" + idUnidadMedidaCompra + "' ORDER BY nombre_equivalencia";
            System.out.println(sql);
            unidadMedidaVenta.removeAllItems();
            IdUnidadesMedidasVenta.removeAllElements();
            CantidadUnidadesMedidasVenta.removeAllElements();
            IdUnidadesMedidasVenta.add("");
            // The purchase unit's own id sits at index 1, so choosing it as the sale unit stores
            // the purchase unit id as id_unidad_medida_venta.
            IdUnidadesMedidasVenta.add(idUnidadMedidaCompra);
            CantidadUnidadesMedidasVenta.add("");
            CantidadUnidadesMedidasVenta.add("1");
            unidadMedidaVenta.addItem("");
            unidadMedidaVenta.addItem(NombreUnidadMedidaCompra);
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                IdUnidadesMedidasVenta.add(rs.getString("id_equivalencia"));
                CantidadUnidadesMedidasVenta.add(rs.getString("cantidad"));
                unidadMedidaVenta.addItem(rs.getString("nombre_equivalencia"));
            }
            rs.close();
            stmt.close ();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    private void PrecioVenta1_keyReleased(KeyEvent e)
    {
        // Each key released in any price field recomputes all five percentages, not only the one
        // for that price.
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVenta3_keyReleased(KeyEvent e)
    {
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVenta2_keyReleased(KeyEvent e)
    {
        actualizarPorcentajePorPrecio();
    }

    private void Descuento_actionPerformed(ActionEvent e)
    {
    }

    private void Gravado_keyReleased(KeyEvent e)
    {
    }

    private void PrecioVenta4_keyReleased(KeyEvent e)
    {
        actualizarPorcentajePorPrecio();
    }

    private void PrecioVenta5_keyReleased(KeyEvent e)
    {
        actualizarPorcentajePorPrecio();
    }

    /**
     * Lets the user pick an image file and shows it twice: scaled to the small label and at full
     * size in the hidden large label. Insertar later stores both as GIF.
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
        try
        {
            JFileChooser jfc = new JFileChooser();
            GeneralTools g    = new GeneralTools();
            int returnVal = jfc.showOpenDialog(this);
            File f = jfc.getSelectedFile();
            byte[] ByteImagen  = new byte[127];
            String RealPath = "";

            // When the chooser is cancelled no file is selected, so getSelectedFile gives null and
            // both pictures stay as they were.
            if(f == null)
                return;
            RealPath = f.getAbsolutePath();
            InputStream fis   = new FileInputStream(f);
            InputStream is    = new FileInputStream(f);
            is.read(ByteImagen);
            is.close();
            fis.close();
            String Ruta =  f.getAbsolutePath();
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            // Scales to the label's current width and height, which XYConstraints sets to 220 by
            // 220 once the panel is laid out.
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance( imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
            // Keeps the picture at its own width and height for imagen_grande.
            imagenGrande.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance( ImagenFigura.getIconWidth(), ImagenFigura.getIconHeight(), 0)));
        }
        catch(Exception e1)
        {
            System.out.println(e1);
        }
    }

    private void unidadMedidaVenta_itemStateChanged(ItemEvent e)
    {
        // Runs for both the deselect and the select event of a change, and each time copies the
        // quantity of the current selection. The blank entry clears the presentation instead.
        if (unidadMedidaVenta.getSelectedIndex() > 0)
        {
            unidades.setText(CantidadUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString());
        }
        else
        {
            unidades.setText("");
        }
    }

    private void unidadMedidaCompra_itemStateChanged(ItemEvent e)
    {
        // Only a real purchase unit rebuilds the sale list. Choosing the blank entry leaves the
        // previous sale units in place.
        if (unidadMedidaCompra.getSelectedIndex() > 0)
        {
            LoadUnidadesMedidasVenta(IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString(), unidadMedidaCompra.getSelectedItem().toString());
        }
    }
    //Actualiza los precios por porcentaje
    
    private void actualizarPreciosPorPorcentaje()
    {
        
        // Prices are recomputed only when the cost is valid and above zero. Each price is cost ×
        // (1 + percentage/100), so a cost of 11.30 with 25% gives 14.125 before FormatValue
        // applies the "#.##" pattern. A percentage field that fails isCurrencyByJava leaves its
        // price untouched, and an invalid or non-positive cost resets all five prices to "0.00".
        if (GeneralTools.isCurrencyByJava(ultimoCosto.getText()) && (Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) > 0.0))
        {
            double costo = Double.parseDouble(ultimoCosto.getText().replaceAll(",", ""));
            if (GeneralTools.isCurrencyByJava(porcentaje1.getText()))
            {
                PrecioVenta1.setText(GeneralTools.FormatValue("#.##", costo * (1 + Double.parseDouble(porcentaje1.getText().replaceAll(",", "")) / 100)));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje2.getText()))
            {
                PrecioVenta2.setText(GeneralTools.FormatValue("#.##", costo * (1 + Double.parseDouble(porcentaje2.getText().replaceAll(",", "")) / 100)));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje3.getText()))
            {
                PrecioVenta3.setText(GeneralTools.FormatValue("#.##", costo * (1 + Double.parseDouble(porcentaje3.getText().replaceAll(",", "")) / 100)));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje4.getText()))
            {
                PrecioVenta4.setText(GeneralTools.FormatValue("#.##", costo * (1 + Double.parseDouble(porcentaje4.getText().replaceAll(",", "")) / 100)));
            }
            if (GeneralTools.isCurrencyByJava(porcentaje5.getText()))
            {
                PrecioVenta5.setText(GeneralTools.FormatValue("#.##", costo * (1 + Double.parseDouble(porcentaje5.getText().replaceAll(",", "")) / 100)));
            }
        }
        else
        {
            PrecioVenta1.setText("0.00");
            PrecioVenta2.setText("0.00");
            PrecioVenta3.setText("0.00");
            PrecioVenta4.setText("0.00");
            PrecioVenta5.setText("0.00");
        }
    }

    //Actualiza los porcentajes por precio
    
    private void actualizarPorcentajePorPrecio()
    {
        
        // Each percentage is 100 × (price / cost − 1), so a cost of 10 with a price of 12.50 gives
        // 25. Price #1 is converted even when it is zero, giving −100, while prices #2 to #5 are
        // converted only when above zero, so a zero leaves their percentage unchanged. An invalid
        // or non-positive cost resets all five percentages to "0.00".
        if (GeneralTools.isCurrencyByJava(ultimoCosto.getText()) && (Double.parseDouble(ultimoCosto.getText().replaceAll(",", "")) > 0.0))
        {
            double costo = Double.parseDouble(ultimoCosto.getText().replaceAll(",", ""));
            if(costo == 0)
            {
                costo = 0.001;
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta1.getText()))
            {
                porcentaje1.setText(GeneralTools.FormatValue("#.##", 100* ((Double.parseDouble(PrecioVenta1.getText().replaceAll(",", ""))/(costo == 0 ? Double.parseDouble(PrecioVenta1.getText().replaceAll(",", "")) : costo))-1)));
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta2.getText()) && (Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")) > 0) )
            {
                porcentaje2.setText(GeneralTools.FormatValue("#.##", 100* ((Double.parseDouble(PrecioVenta2.getText().replaceAll(",", ""))/(costo == 0 ? Double.parseDouble(PrecioVenta2.getText().replaceAll(",", "")) : costo))-1)));
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta3.getText()) && (Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")) > 0))
            {
                porcentaje3.setText(GeneralTools.FormatValue("#.##", 100* ((Double.parseDouble(PrecioVenta3.getText().replaceAll(",",""))/(costo == 0 ? Double.parseDouble(PrecioVenta3.getText().replaceAll(",", "")) : costo))-1)));
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta4.getText()) && (Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")) > 0))
            {
                porcentaje4.setText(GeneralTools.FormatValue("#.##", 100* ((Double.parseDouble(PrecioVenta4.getText().replaceAll(",",""))/(costo == 0 ? Double.parseDouble(PrecioVenta4.getText().replaceAll(",", "")) : costo))-1)));
            }
            if (GeneralTools.isCurrencyByJava(PrecioVenta5.getText()) && (Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")) > 0))
            {
                porcentaje5.setText(GeneralTools.FormatValue("#.##", 100* ((Double.parseDouble(PrecioVenta5.getText().replaceAll(",",""))/(costo == 0 ? Double.parseDouble(PrecioVenta5.getText().replaceAll(",", "")) : costo))-1)));
            }
        }
        else
        {
            porcentaje1.setText("0.00");
            porcentaje2.setText("0.00");
            porcentaje3.setText("0.00");
            porcentaje4.setText("0.00");
            porcentaje5.setText("0.00");
        }
    }

    private void porcentaje1_keyReleased(KeyEvent e)
    {
        // Each key released in any percentage field recomputes all five prices from the cost.
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje2_keyReleased(KeyEvent e)
    {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje3_keyReleased(KeyEvent e)
    {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje4_keyReleased(KeyEvent e)
    {
        actualizarPreciosPorPorcentaje();
    }

    private void porcentaje5_keyReleased(KeyEvent e)
    {
        actualizarPreciosPorPorcentaje();
    }

    private void ultimoCosto_keyReleased(KeyEvent e)
    {
    }

    private void garantia_keyReleased(KeyEvent e)
    {
    }
    
    /**
     * Proposes the next code for the selected family. MAX of each code from its sixth character on
     * is appended to the family id and 1 is added, so a family id 10 whose largest suffix is "007"
     * gives "10007" + 1 = 10008. The aggregate always returns one row.
     */
    private String loadCodigoProducto()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String maxFamilia="";
            String sql = " SELECT CONCAT(A.ID_PRODUCTO_FAMILIA,MAX(SUBSTRING(A.ID_PRODUCTO,6)))+1 AS CODIGO FROM far_productos A, far_productos_familias B WHERE A.ID_PRODUCTO_FAMILIA = B.ID_PRODUCTO_FAMILIA AND A.ID_PRODUCTO_FAMILIA =" + 
                    ( ((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId());
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                maxFamilia = rs.getString("CODIGO");
            }
            // With no products in the family, MAX is null, so the whole expression is null and the
            // code falls back to the family id followed by "001", for example "10001".
            if(maxFamilia == null) maxFamilia = ((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId()+ "001";
            if(maxFamilia.equals("")) maxFamilia = ((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId()+ "001";
            System.out.println(sql);
            rs.close();
            stmt.close ();
            return maxFamilia;
        }
        catch (Exception e)
        {
            System.out.println(e);
            // On any error "0" is returned, and the family listener puts it into the code field.
            return "0";
        }
    }
    

    private void nombreFamiliaProductos_actionPerformed(ActionEvent e)
    {
        // The query runs twice: once for the console and once to fill the code field, which then
        // receives the focus so the proposed code can be edited.
        System.out.println(loadCodigoProducto());
        this.Campo11.setText(loadCodigoProducto());
        this.Campo11.grabFocus();
    }

    private void Campo11_actionPerformed(ActionEvent e) {
        // Enter in one field moves the focus to the next along this chain: code, barcode,
        // description, cost without IVA, price #1, purchase unit, sale unit, type, gravado,
        // edit-description, presentation, unit text, Ingresar button.
        codigoBarra.grabFocus();
    }

    private void codigoBarra_actionPerformed(ActionEvent e) {
        this.Campo3.grabFocus();
    }

    private void Campo3_keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // By the time the key is released the text area already holds the line break typed by
            // Enter, so the last character is removed before the focus moves on. This assumes the
            // caret was at the end of the text.
            Campo3.setText(Campo3.getText().substring(0,Campo3.getText().length()-1));
            this.costoSinIva.grabFocus();
        }
    }

    private void ultimoCosto_actionPerformed(ActionEvent e) {
        this.PrecioVenta1.grabFocus();
    }

    private void PrecioVenta1_actionPerformed(ActionEvent e) {
        // Combo action events fire on any change of selection, so selecting an item with the mouse
        // also moves the focus along the chain.
        this.unidadMedidaCompra.grabFocus();
    }

    private void unidadMedidaCompra_actionPerformed(ActionEvent e) {
        this.unidadMedidaVenta.grabFocus();
    }

    private void unidadMedidaVenta_actionPerformed(ActionEvent e) {
        this.idTipoProducto.grabFocus();
    }

    private void idTipoProducto_actionPerformed(ActionEvent e) {
        this.Gravado.grabFocus();
    }

    private void Gravado_actionPerformed(ActionEvent e) {
        this.editarDescripcion.grabFocus();
    }

    private void editarDescripcion_actionPerformed(ActionEvent e) {
        this.unidades.grabFocus();
    }

    private void unidades_actionPerformed(ActionEvent e) {
        this.Campo9.grabFocus();
    }

    private void Campo9_actionPerformed(ActionEvent e) {
        this.jButton1.grabFocus();
    }

    // Calcula el costo con IVA a partir del costo sin IVA
    private void costoSinIva_keyReleased(KeyEvent e) {
        // Only text that passes IsCurrency once commas are removed updates the cost with IVA,
        // computed as cost × (IVA + 1) and formatted with "#.#####". With a rate of 0.13, 10
        // becomes 11.3. Prices and percentages are not recomputed here.
        if(Gt.IsCurrency(costoSinIva.getText().replaceAll(",", "")))
            this.ultimoCosto.setText(GeneralTools.FormatValue("#.#####", Double.parseDouble(this.costoSinIva.getText().replaceAll(",", "")) * (Gt.IVA+1)));
    }

    private void costoSinIva_actionPerformed(ActionEvent e) {
        // Enter in the cost field skips the read-only cost-with-IVA field and goes straight to
        // price #1.
        this.PrecioVenta1.grabFocus();
    }
}
