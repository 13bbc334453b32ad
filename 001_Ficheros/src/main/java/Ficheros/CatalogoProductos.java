/*
 * Runs the product master screen. The constructor reads the branch settings (IVA breakdown,
 * decimals, the graduaciones and pista flags, the sync flags), builds the form, fills the combos
 * and lists the products. Selecting a row calls SelectValue, which fills every tab from
 * far_productos and hands the per-branch tabs to their table helper classes. The screen stays
 * read-only until the edit or delete button switches its mode, and the confirm button that the
 * mode shows runs Actualizar or Eliminar. Both write between START_TRANSACTION and COMMIT and,
 * where the sync flags say "Si", queue the same statements as SQL text for TrasladoCatalogos.
 * Shared state ties the steps together: the flat Vectors behind the two list tables, SelectedItem,
 * the image byte arrays, the unit id Vectors and the attributes marked for deletion.
 */
package Ficheros;

import Beans.beansCategoriasProductos;
import Beans.beansGenericoString;
import Beans.beansMarcasProductos;
import Beans.beansProductosCategoriasBien;
import Beans.beansProductosReferenciaLibros;
import Beans.beansSincronizacionCatalogos;
import Beans.beansTiposProductos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The products catalogue: the list of products (not expenses), searched by code, name, barcode,
 * family and state, and the selected product's file in tabs (generals with category, group and
 * family; prices and costs; minimums and maximums, extra percentages and locations per branch;
 * specifications, sanitary registrations, attributes, e-commerce and, where the branch uses them,
 * lens graduations). A product is created with IngresarProducto, edited and deleted here; a combo's
 * products open with a double click on it. The spreadsheet and CSV loads, the code change and the
 * labels start from its buttons. Changes go to the other branches and the web portal as the
 * branch's catalogue sync says (TrasladoCatalogos).
 */
public class CatalogoProductos extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * True once a list row has been selected and loaded, and false after CleanDetail. The edit,
     * delete, code change and labels buttons refuse to act while it is false. Reloading the list
     * does not reset it, because the selection listener ignores an empty selection.
     */
    public boolean SelectedItem = false;
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private String idUsuario;
    /**
     * When true, the five sale prices are shown and typed without IVA, and the prices are figured
     * on the cost without IVA. When false, SelectValue multiplies the stored prices by 1 + IVA and
     * Actualizar divides them back.
     */
    private boolean desglosarIva = false;
    /**
     * The decimal part of the money patterns. Every money value is formatted with "#." plus this,
     * so the default "##" gives up to two decimals.
     */
    private String decimales = "##";
    /**
     * Branch switches read once in the constructor. graduaciones adds the six lens fields to the
     * UPDATE and leaves the last tab enabled. pista adds VENTA_PISTA to the UPDATE and keeps its
     * checkbox visible.
     */
    private boolean graduaciones = false;
    private boolean pista = false;
    /**
     * Its getProductos and getPortalProductos flags ("Si" or not) decide whether Actualizar and
     * Eliminar queue their SQL for the other branches, for the web portal, for both or for
     * neither.
     */
    beansSincronizacionCatalogos beanSincronizacion;

    // search filters, set by CatalogoProductosBusqueda
    private JTextField idProductoBusqueda = new JTextField();
    private JTextField NombreBusqueda = new JTextField();
    private JTextField IdFam = new JTextField();
    /**
     * Starts at "A" so the list opens with active products only. An empty value drops the state
     * filter, and jButton12 puts "A" back.
     */
    private JTextField estado = new JTextField("A");
    private JTextField upcBusqueda = new JTextField();

    /**
     * Row-major flat store for the product list: each row adds its code, then its name, so cell
     * (row, col) is element 2 * row + col. For example, row 3, column 1 is element 7.
     * Nombrecolumns holds the two headers.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Integer division. LoadTable always adds the two values of a row together, so the
            // size stays even and every row is complete.
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) {
            return columns.elementAt(2 * row + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    /**
     * The same flat scheme for the last purchases table, with six values per row: cell (row, col)
     * is element 6 * row + col, so row 2, column 4 is element 16.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    TableModel dataModel2 = new AbstractTableModel() {
        public int getColumnCount() {
            return 6;
        }

        public int getRowCount() {
            return columns2.size() / 6;
        }

        public Object getValueAt(int row, int col) {
            return columns2.elementAt(6 * row + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns2.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel4 = new JPanel();

    // generals
    private JTextField Campo1 = new JTextField();
    private JTextField codigoBarra = new JTextField();
    private JComboBox idCategoria = new JComboBox();
    private JComboBox idGrupo = new JComboBox();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JComboBox idMarca = new JComboBox();
    private JComboBox idTipoProducto = new JComboBox();
    private JComboBox Campo20 = new JComboBox();
    private JTextArea nombreProducto = new JTextArea();
    private JTextArea nombreProductoAntiguo = new JTextArea();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private JComboBox unidadMedidaCompra = new JComboBox();
    private JComboBox unidadMedidaVenta = new JComboBox();
    /**
     * Parallel to the unit combos: the id of the item at combo index i is element i here, and
     * index 0 holds "" for the blank first item. CantidadUnidadesMedidasVenta keeps the quantity
     * of each sale unit in the same way.
     */
    private Vector IdUnidadesMedidasCompra = new Vector();
    private Vector IdUnidadesMedidasVenta = new Vector();
    private Vector CantidadUnidadesMedidasVenta = new Vector();
    private JTextField Campo21 = new JTextField();
    private JComboBox editarDescripcion = new JComboBox();
    private JComboBox materiaPrima = new JComboBox();
    private JComboBox Gravado = new JComboBox();
    private JTextField garantia = new JTextField();
    private JComboBox comboIva = new JComboBox();
    private JComboBox categoriaBienes = new JComboBox();
    private JComboBox referenciaLibros = new JComboBox();
    private JCheckBox cbMantenimiento = new JCheckBox();
    private JCheckBox jCheckBox1 = new JCheckBox();
    /**
     * The bytes saved as IMAGEN_GRANDE and IMAGEN: the full image, and a copy sized to the photo
     * label. SelectValue fills them from the row (or from a default image), jButton6 fills them
     * from a chosen file, and Actualizar writes both on every update.
     */
    private byte[] imagenGrande = null;
    private byte[] imagenNormal = null;
    private String imagenExtension = null;

    // prices and costs
    private JTextField porcentaje1 = new JTextField();
    private JTextField porcentaje2 = new JTextField();
    private JTextField porcentaje3 = new JTextField();
    private JTextField porcentaje4 = new JTextField();
    private JTextField porcentaje5 = new JTextField();
    private JTextField PrecioVenta1 = new JTextField();
    private JTextField PrecioVenta2 = new JTextField();
    private JTextField PrecioVenta3 = new JTextField();
    private JTextField PrecioVenta4 = new JTextField();
    private JTextField PrecioVenta5 = new JTextField();
    private JLabel labelPrecio1 = new JLabel();
    private JLabel labelPrecio2 = new JLabel();
    private JLabel labelPrecio3 = new JLabel();
    private JLabel labelPrecio4 = new JLabel();
    private JLabel labelPrecio5 = new JLabel();
    private JTextField Descuento = new JTextField();
    private JComboBox menosPrecioCosto = new JComboBox();
    private JTextField ultimoCosto = new JTextField();
    private JTextField ultimoCostoSinIva = new JTextField();
    private JTextField isr = new JTextField();
    private JTextField fovial = new JTextField();
    private JTextField cotrans = new JTextField();
    private JTextField fosalud = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable2 = new JTable();

    // tables per branch and the other tabs
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTable jTableMinimosMaximos = new JTable();
    private JScrollPane jScrollPane6 = new JScrollPane();
    private JTable jTableFarProductosPorcentajesExtras = new JTable();
    private JScrollPane jScrollPane7 = new JScrollPane();
    private JTable jTableUbicaciones = new JTable();
    private JScrollPane jScrollPane5 = new JScrollPane();
    private JTextArea especificaciones = new JTextArea();
    private JScrollPane scrollRegistro = new JScrollPane();
    private JTable jTableRegistros = new JTable();
    private JScrollPane jScrollPane8 = new JScrollPane();
    private JTable jTableAtributos = new JTable();
    private JButton btnAgregarAtributo = new JButton();
    private JButton btnBorrarAtributo = new JButton();
    /**
     * Attribute rows marked by the delete attribute button. They are removed only when Actualizar
     * runs, and SelectValue empties the list so marks never carry over to another product.
     */
    private ArrayList<String> listAtributosPorEliminar = new ArrayList<String>();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JScrollPane jScrollPane9 = new JScrollPane();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();
    private JCheckBox checkMostrarPrecioEcommerce = new JCheckBox();
    private JTextField urlVideo = new JTextField();
    private JTextArea tagsBusqueda = new JTextArea();
    private JScrollPane jScrollPane10 = new JScrollPane();
    private JTextField txtOdEsfera = new JTextField();
    private JTextField txtOdCilindro = new JTextField();
    private JTextField txtOdAdicion = new JTextField();
    private JTextField txtOiEsfera = new JTextField();
    private JTextField txtOiCilindro = new JTextField();
    private JTextField txtOiAdicion = new JTextField();
    /**
     * Each helper owns one per-branch table. It loads that table for a product code in SelectValue
     * and writes its rows back in Actualizar; the min/max, extra percentages and attributes
     * helpers also return SQL text for the sync.
     */
    private CatalogoProductos_TableMinimosMaximos classTableMinimosMaximos;
    private CatalogoProductos_TablePorcentajesExtras classTablePorcentajesExtras;
    private CatalogoProductos_TableUbicaciones classTableUbicaciones;
    private CatalogoProductos_TableRegistrosSanitarios classTableRegistrosSanitarios;
    private CatalogoProductos_TableAtributos classTableAtributos;

    // buttons
    private JButton jButton11 = new JButton();
    private JButton jButton12 = new JButton();
    private JButton jButton13 = new JButton();
    private JButton jButton14 = new JButton();
    private JButton btnCambiarCodigoProducto = new JButton();
    private JButton btnCargaPrecios = new JButton();
    private JButton btnCargaGraduaciones = new JButton();
    private JButton btnEtiquetas = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();

    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private Icon importar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/import1.png"));
    private Icon refresh = new ImageIcon(getClass().getResource("Imagenes/replace2.png"));
    private Icon masImagenes = new ImageIcon(getClass().getResource("Imagenes/photo_scenery.png"));
    private Icon lista = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
    private Icon iconAgregarAtributo = new ImageIcon(getClass().getResource("Imagenes/bookmark_add.png"));
    private Icon iconBorrarAtributo = new ImageIcon(getClass().getResource("Imagenes/bookmark_delete.png"));

    public CatalogoProductos(Connection conn, String IdSucursal, String NombreSucursal, String idUsuario) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.idUsuario = idUsuario;
            this.beanSincronizacion = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            desglosarIva = Gt.desglosarIvaFicheroProducto(conn, IdSucursal);
            decimales = ConstantesSistema.getDECIMALES_SUCURSAL();
            graduaciones = Gt.tabGraduaciones(conn, IdSucursal);
            pista = Gt.EsPista(conn, IdSucursal);
            jbInit();
            this.setResizable(false);
            // The helpers receive the JTables that jbInit has already placed in their tabs, so
            // they are built after it.
            classTableMinimosMaximos = new CatalogoProductos_TableMinimosMaximos(conn, jTableMinimosMaximos);
            classTablePorcentajesExtras = new CatalogoProductos_TablePorcentajesExtras(conn, jTableFarProductosPorcentajesExtras);
            // The extra percentages helper is given the same IVA mode as the price fields.
            classTablePorcentajesExtras.desglosarIva = desglosarIva;
            classTableUbicaciones = new CatalogoProductos_TableUbicaciones(conn, jTableUbicaciones);
            classTableRegistrosSanitarios = new CatalogoProductos_TableRegistrosSanitarios(conn, jTableRegistros);
            classTableAtributos = new CatalogoProductos_TableAtributos(conn, jTableAtributos);

            // Choosing the category loads its groups, and the group its families.
            Gt.loadCategoriasProductos(conn, idCategoria, "- Elija -");
            Gt.loadMarcasProductos(conn, idMarca, "- Elija -");
            Gt.loadTiposProductos(conn, idTipoProducto, "- Elija -");
            Gt.loadIvaPorcentajes(conn, comboIva);
            Combos.getProductosCategoriaBien(conn, categoriaBienes, "- Elija -");
            Combos.getProductosReferenciaLibros(conn, referenciaLibros, "- Elija -");
            // The first item of this combo is the blank one, which the purchase unit listener
            // ignores, so the sale unit combo stays empty until a purchase unit is chosen.
            LoadUnidadesMedidasCompra();
            LoadTable();

            // Each price label names its price and whether it includes IVA, following
            // desglosarIva: "<name> s/Iva:" or "<name> c/Iva:".
            String s = desglosarIva ? " s/Iva" : " c/Iva";
            labelPrecio1.setText(GeneralTools.getNombrePrecio1() + s + ":");
            labelPrecio2.setText(GeneralTools.getNombrePrecio2() + s + ":");
            labelPrecio3.setText(GeneralTools.getNombrePrecio3() + s + ":");
            labelPrecio4.setText(GeneralTools.getNombrePrecio4() + s + ":");
            labelPrecio5.setText(GeneralTools.getNombrePrecio5() + s + ":");
            if (!graduaciones) {
                // Disables the tab at getTabCount() - 1, which is the graduations tab only while
                // jbInit adds it last. The CSV load button for graduations is disabled with it.
                jTabbedPane1.setEnabledAt(jTabbedPane1.getTabCount() - 1, false);
                btnCargaGraduaciones.setEnabled(false);
            }
            if (!pista) {
                jCheckBox1.setVisible(false);
            }
            if (!FrameMain.permisoModulos.isModuloZonaDigital()) {
                urlVideo.setVisible(false);
                cbMantenimiento.setVisible(false);
            }
            // The form opens read-only, and neither confirm button can be used until a product is
            // selected and a mode is chosen.
            SetNotEditable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JLabel etiqueta(String texto) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        return l;
    }

    /**
     * Places an action button on the bottom row at x. All of them sit at y 490 and measure 65 by
     * 70, and jButton1 and jButton2 both get x 815 and share that spot.
     */
    private void boton(JButton b, Icon icono, String texto, int x) {
        b.setIcon(icono);
        b.setText(texto);
        b.setBounds(new Rectangle(x, 490, 65, 70));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        this.getContentPane().add(b, null);
    }

    private void jbInit() throws Exception {
        // Null layout: every top-level piece is placed by setBounds, while the panels inside use
        // XYLayout with fixed XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(960, 600));
        this.setTitle("Catalogo de Productos");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        for (JComponent c : new JComponent[] { Campo1, codigoBarra, idCategoria, idGrupo, nombreFamiliaProductos, idMarca, idTipoProducto,
                                               Campo20, nombreProducto, unidadMedidaCompra, unidadMedidaVenta, Campo21, editarDescripcion,
                                               materiaPrima, Gravado, garantia, comboIva, categoriaBienes, referenciaLibros, cbMantenimiento,
                                               jCheckBox1, porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5, PrecioVenta1,
                                               PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5, labelPrecio1, labelPrecio2,
                                               labelPrecio3, labelPrecio4, labelPrecio5, Descuento, menosPrecioCosto, ultimoCosto,
                                               ultimoCostoSinIva, isr, fovial, cotrans, fosalud, especificaciones, txtDescripcionSEO,
                                               txtKeywordsSEO, txtRobotsSEO, urlVideo, tagsBusqueda, txtOdEsfera, txtOdCilindro,
                                               txtOdAdicion, txtOiEsfera, txtOiCilindro, txtOiAdicion, jButton6, jButton7, jTabbedPane1 }) {
            c.setFont(tahoma);
        }
        jScrollPane1.setBounds(new Rectangle(5, 5, 420, 480));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        // Auto-resize is off so the preferred widths that LoadTable sets (90 and 310, 400 in all)
        // hold inside the 420-wide scroll pane.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setToolTipText("Doble click en un combo para ver sus productos");
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(430, 5, 520, 480));
        jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // generals
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The blank first item of Campo20, editarDescripcion, Gravado and menosPrecioCosto means
        // nothing chosen. The confirm button refuses index 0, and CleanDetail goes back to it.
        Campo20.addItem("");
        Campo20.addItem("Activo");
        Campo20.addItem("Inactivo");
        editarDescripcion.addItem("");
        editarDescripcion.addItem("Si");
        editarDescripcion.addItem("No");
        // materiaPrima has no blank item, so it always holds Si or No. SelectValue shows No for
        // any stored value other than "Si".
        materiaPrima.addItem("Si");
        materiaPrima.addItem("No");
        Gravado.addItem("");
        Gravado.addItem("Si");
        Gravado.addItem("No");
        menosPrecioCosto.addItem("");
        menosPrecioCosto.addItem("Si");
        menosPrecioCosto.addItem("No");
        // The code is never typed here; it changes only through the code change window.
        Campo1.setEditable(false);
        nombreProducto.setLineWrap(true);
        nombreProducto.setWrapStyleWord(true);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.getViewport().add(nombreProducto, null);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        imagenFoto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                imagenFoto_mouseClicked(e);
            }
        });
        jButton6.setText("Imagen");
        jButton6.setIcon(camara);
        jButton6.setMargin(new Insets(1, 2, 1, 2));
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton7.setText("Mas Img");
        jButton7.setIcon(masImagenes);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        // Category and group use action listeners, so choosing either one, by hand or through
        // seleccionar, reloads the combo below it.
        idCategoria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idCategoria_actionPerformed(e);
            }
        });
        idGrupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idGrupo_actionPerformed(e);
            }
        });
        // Item listeners on the unit combos: the purchase unit listener reloads the sale units,
        // and the sale unit listener writes the units-per-box quantity into Campo21, which is
        // read-only for that reason.
        unidadMedidaCompra.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                unidadMedidaCompra_itemStateChanged(e);
            }
        });
        unidadMedidaVenta.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                unidadMedidaVenta_itemStateChanged(e);
            }
        });
        cbMantenimiento.setText("Mantenimiento");
        jCheckBox1.setText("Venta en Pista");
        Campo21.setEditable(false);
        jPanel1.add(etiqueta("Código:"), new XYConstraints(3, 8, 80, 15));
        jPanel1.add(Campo1, new XYConstraints(83, 3, 230, 20));
        jPanel1.add(etiqueta("Barra:"), new XYConstraints(3, 33, 80, 15));
        jPanel1.add(codigoBarra, new XYConstraints(83, 28, 230, 20));
        jPanel1.add(etiqueta("Categoria:"), new XYConstraints(3, 58, 80, 15));
        jPanel1.add(idCategoria, new XYConstraints(83, 53, 230, 20));
        jPanel1.add(etiqueta("Grupo:"), new XYConstraints(3, 83, 80, 15));
        jPanel1.add(idGrupo, new XYConstraints(83, 78, 230, 20));
        jPanel1.add(etiqueta("Familia:"), new XYConstraints(3, 108, 80, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(83, 103, 230, 20));
        jPanel1.add(etiqueta("Marca:"), new XYConstraints(3, 133, 80, 15));
        jPanel1.add(idMarca, new XYConstraints(83, 128, 230, 20));
        jPanel1.add(etiqueta("Tipo:"), new XYConstraints(3, 158, 80, 15));
        jPanel1.add(idTipoProducto, new XYConstraints(83, 153, 230, 20));
        jPanel1.add(etiqueta("Estado:"), new XYConstraints(3, 183, 80, 15));
        jPanel1.add(Campo20, new XYConstraints(83, 178, 230, 20));
        jPanel1.add(imagenFoto, new XYConstraints(318, 3, 190, 170));
        jPanel1.add(jButton6, new XYConstraints(318, 178, 95, 20));
        jPanel1.add(jButton7, new XYConstraints(413, 178, 95, 20));
        jPanel1.add(etiqueta("Descripción:"), new XYConstraints(3, 208, 80, 15));
        jPanel1.add(jScrollPane3, new XYConstraints(83, 203, 425, 45));
        jPanel1.add(etiqueta("U. Med. Compra:"), new XYConstraints(3, 258, 110, 15));
        jPanel1.add(unidadMedidaCompra, new XYConstraints(113, 253, 140, 20));
        jPanel1.add(etiqueta("U. Med. Venta:"), new XYConstraints(263, 258, 110, 15));
        jPanel1.add(unidadMedidaVenta, new XYConstraints(373, 253, 135, 20));
        jPanel1.add(etiqueta("Unidades/Caja:"), new XYConstraints(3, 283, 110, 15));
        jPanel1.add(Campo21, new XYConstraints(113, 278, 140, 20));
        jPanel1.add(etiqueta("Editar Descr.:"), new XYConstraints(263, 283, 110, 15));
        jPanel1.add(editarDescripcion, new XYConstraints(373, 278, 135, 20));
        jPanel1.add(etiqueta("Materia Prima:"), new XYConstraints(3, 308, 110, 15));
        jPanel1.add(materiaPrima, new XYConstraints(113, 303, 140, 20));
        jPanel1.add(etiqueta("Gravado:"), new XYConstraints(263, 308, 110, 15));
        jPanel1.add(Gravado, new XYConstraints(373, 303, 135, 20));
        jPanel1.add(etiqueta("Garantia (dias):"), new XYConstraints(3, 333, 110, 15));
        jPanel1.add(garantia, new XYConstraints(113, 328, 140, 20));
        jPanel1.add(etiqueta("Iva:"), new XYConstraints(263, 333, 110, 15));
        jPanel1.add(comboIva, new XYConstraints(373, 328, 135, 20));
        jPanel1.add(etiqueta("Categoria Bienes:"), new XYConstraints(3, 358, 110, 15));
        jPanel1.add(categoriaBienes, new XYConstraints(113, 353, 140, 20));
        jPanel1.add(etiqueta("Ref. Libros:"), new XYConstraints(263, 358, 110, 15));
        jPanel1.add(referenciaLibros, new XYConstraints(373, 353, 135, 20));
        jPanel1.add(cbMantenimiento, new XYConstraints(113, 383, 140, 20));
        jPanel1.add(jCheckBox1, new XYConstraints(373, 383, 135, 20));
        jTabbedPane1.addTab("Generales", jPanel1);

        // prices and costs
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setLayout(xYLayout5);
        JTextField[] porcentajes = { porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5 };
        JTextField[] precios = { PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5 };
        JLabel[] etiquetasPrecio = { labelPrecio1, labelPrecio2, labelPrecio3, labelPrecio4, labelPrecio5 };
        // Every percentage field recomputes all five prices on each key release, and every price
        // field recomputes all five percentages. Typing in one pair therefore rewrites the other
        // four pairs as well, from the current cost.
        for (int i = 0; i < 5; i++) {
            porcentajes[i].setHorizontalAlignment(JTextField.RIGHT);
            precios[i].setHorizontalAlignment(JTextField.RIGHT);
            porcentajes[i].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    actualizarPreciosPorPorcentaje();
                }
            });
            precios[i].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    actualizarPorcentajePorPrecio();
                }
            });
            jPanel5.add(etiqueta("Porcentaje #" + (i + 1) + ":"), new XYConstraints(8, 8 + 25 * i, 110, 15));
            jPanel5.add(porcentajes[i], new XYConstraints(123, 3 + 25 * i, 85, 20));
            jPanel5.add(etiquetasPrecio[i], new XYConstraints(233, 8 + 25 * i, 160, 15));
            jPanel5.add(precios[i], new XYConstraints(398, 3 + 25 * i, 105, 20));
        }
        for (JTextField t : new JTextField[] { Descuento, ultimoCosto, ultimoCostoSinIva, isr, fovial, cotrans, fosalud }) {
            t.setHorizontalAlignment(JTextField.RIGHT);
        }
        // The average cost fields are filled by SelectValue only. costoBase reads one of them as
        // the base for the price and percentage formulas.
        ultimoCosto.setEditable(false);
        ultimoCostoSinIva.setEditable(false);
        jPanel5.add(etiqueta("Descuento(%):"), new XYConstraints(8, 133, 110, 15));
        jPanel5.add(Descuento, new XYConstraints(123, 128, 85, 20));
        jPanel5.add(etiqueta("Facturar bajo costo:"), new XYConstraints(233, 133, 160, 15));
        jPanel5.add(menosPrecioCosto, new XYConstraints(398, 128, 105, 20));
        jPanel5.add(etiqueta("Costo Prom. c/Iva:"), new XYConstraints(8, 158, 115, 15));
        jPanel5.add(ultimoCosto, new XYConstraints(123, 153, 85, 20));
        jPanel5.add(etiqueta("C. Prom. s/Iva:"), new XYConstraints(233, 158, 160, 15));
        jPanel5.add(ultimoCostoSinIva, new XYConstraints(398, 153, 105, 20));
        jPanel5.add(etiqueta("Imp. s/Renta (%):"), new XYConstraints(8, 183, 115, 15));
        jPanel5.add(isr, new XYConstraints(123, 178, 85, 20));
        jPanel5.add(etiqueta("Impuesto FOVIAL:"), new XYConstraints(233, 183, 160, 15));
        jPanel5.add(fovial, new XYConstraints(398, 178, 105, 20));
        jPanel5.add(etiqueta("Imp. COTRANS:"), new XYConstraints(8, 208, 115, 15));
        jPanel5.add(cotrans, new XYConstraints(123, 203, 85, 20));
        jPanel5.add(etiqueta("Impuesto FOSALUD (%):"), new XYConstraints(233, 208, 160, 15));
        jPanel5.add(fosalud, new XYConstraints(398, 203, 105, 20));
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel5.add(jScrollPane2, new XYConstraints(3, 233, 505, 210));
        jTabbedPane1.addTab("Precios y Costos", jPanel5);

        jScrollPane4.getViewport().add(jTableMinimosMaximos, null);
        jTabbedPane1.addTab("Min./Max.", jScrollPane4);
        jScrollPane6.getViewport().add(jTableFarProductosPorcentajesExtras, null);
        jTabbedPane1.addTab("Porcentajes Extras", jScrollPane6);
        jScrollPane7.getViewport().add(jTableUbicaciones, null);
        jTabbedPane1.addTab("Ubicaciones", jScrollPane7);
        especificaciones.setLineWrap(true);
        especificaciones.setWrapStyleWord(true);
        jScrollPane5.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane5.getViewport().add(especificaciones, null);
        jTabbedPane1.addTab("Especificaciones", jScrollPane5);
        scrollRegistro.getViewport().add(jTableRegistros, null);
        jTabbedPane1.addTab("Registro Sanitario", scrollRegistro);

        // attributes
        jPanel4.setLayout(null);
        jScrollPane8.setBounds(new Rectangle(3, 3, 505, 370));
        jScrollPane8.getViewport().add(jTableAtributos, null);
        btnAgregarAtributo.setIcon(iconAgregarAtributo);
        btnAgregarAtributo.setText(GeneralTools.underlineString("Agregar<br>Atributo", 1));
        btnAgregarAtributo.setBounds(new Rectangle(3, 378, 65, 65));
        btnBorrarAtributo.setIcon(iconBorrarAtributo);
        btnBorrarAtributo.setText(GeneralTools.underlineString("Borrar<br>Atributo", 1));
        btnBorrarAtributo.setBounds(new Rectangle(73, 378, 65, 65));
        for (JButton b : new JButton[] { btnAgregarAtributo, btnBorrarAtributo }) {
            b.setFont(tahoma);
            b.setMargin(new Insets(1, 2, 1, 2));
            b.setVerticalTextPosition(SwingConstants.BOTTOM);
            b.setHorizontalTextPosition(SwingConstants.CENTER);
            jPanel4.add(b, null);
        }
        btnAgregarAtributo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregarAtributo_actionPerformed(e);
            }
        });
        btnBorrarAtributo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrarAtributo_actionPerformed(e);
            }
        });
        jPanel4.add(jScrollPane8, null);
        jTabbedPane1.addTab("Atributos", jPanel4);

        // e-commerce
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        txtDescripcionSEO.setLineWrap(true);
        txtDescripcionSEO.setWrapStyleWord(true);
        jScrollPane9.getViewport().add(txtDescripcionSEO, null);
        tagsBusqueda.setLineWrap(true);
        tagsBusqueda.setWrapStyleWord(true);
        jScrollPane10.getViewport().add(tagsBusqueda, null);
        jPanel2.add(etiqueta("Mostrar E-Commerce:"), new XYConstraints(8, 13, 140, 15));
        jPanel2.add(checkMostrarEcommerce, new XYConstraints(148, 8, 20, 20));
        jPanel2.add(etiqueta("Descripción SEO:"), new XYConstraints(8, 38, 140, 15));
        jPanel2.add(jScrollPane9, new XYConstraints(148, 33, 355, 60));
        jPanel2.add(etiqueta("Keywords SEO:"), new XYConstraints(8, 103, 140, 15));
        jPanel2.add(txtKeywordsSEO, new XYConstraints(148, 98, 355, 20));
        jPanel2.add(etiqueta("Robots SEO:"), new XYConstraints(8, 128, 140, 15));
        jPanel2.add(txtRobotsSEO, new XYConstraints(148, 123, 355, 20));
        jPanel2.add(etiqueta("Mostrar Precio:"), new XYConstraints(8, 153, 140, 15));
        jPanel2.add(checkMostrarPrecioEcommerce, new XYConstraints(148, 148, 20, 20));
        jPanel2.add(etiqueta("URL Video:"), new XYConstraints(8, 178, 140, 15));
        jPanel2.add(urlVideo, new XYConstraints(148, 173, 355, 20));
        jPanel2.add(etiqueta("Tags Busqueda:"), new XYConstraints(8, 203, 140, 15));
        jPanel2.add(jScrollPane10, new XYConstraints(148, 198, 355, 100));
        jTabbedPane1.addTab("E-Commerce", jPanel2);

        // graduations (the last tab: the constructor disables it where the branch has none)
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout3);
        jPanel3.add(etiqueta("OD Cilindro:"), new XYConstraints(8, 13, 80, 15));
        jPanel3.add(txtOdCilindro, new XYConstraints(88, 8, 150, 20));
        jPanel3.add(etiqueta("OD Esfera:"), new XYConstraints(8, 38, 80, 15));
        jPanel3.add(txtOdEsfera, new XYConstraints(88, 33, 150, 20));
        jPanel3.add(etiqueta("OD Adición:"), new XYConstraints(8, 63, 80, 15));
        jPanel3.add(txtOdAdicion, new XYConstraints(88, 58, 150, 20));
        jPanel3.add(etiqueta("OI Cilindro:"), new XYConstraints(258, 13, 80, 15));
        jPanel3.add(txtOiCilindro, new XYConstraints(338, 8, 150, 20));
        jPanel3.add(etiqueta("OI Esfera:"), new XYConstraints(258, 38, 80, 15));
        jPanel3.add(txtOiEsfera, new XYConstraints(338, 33, 150, 20));
        jPanel3.add(etiqueta("OI Adición:"), new XYConstraints(258, 63, 80, 15));
        jPanel3.add(txtOiAdicion, new XYConstraints(338, 58, 150, 20));
        jTabbedPane1.addTab("Graduaciones", jPanel3);

        // buttons
        Icon Delete = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_BUSCAR));
        Icon Reload = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_RELOAD));
        boton(jButton11, Buscar, "<html><center><font><u>B</u>uscar<br>Producto</font></center></html>", 5);
        boton(jButton12, Reload, "<html><center><font><u>L</u>impiar<br>Busqueda</font></center></html>", 75);
        boton(jButton13, lista, "<html><center><font><u>G</u>enerar<br>Plantilla</font></center></html>", 145);
        boton(jButton14, importar, "<html><center><font><u>I</u>mportar<br>Producto</font></center></html>", 215);
        boton(btnCambiarCodigoProducto, refresh, GeneralTools.underlineString("Cambiar<br>Codigo", 1), 285);
        boton(btnCargaPrecios, importar, "<html><center><font>Carga<br>Precios</font></center></html>", 355);
        boton(btnCargaGraduaciones, importar, "<html><center><font>Carga<br>Gradua.</font></center></html>", 425);
        boton(btnEtiquetas, lista, "<html><center><font>Imprimir<br>Etiquetas</font></center></html>", 495);
        boton(jButton3, New, "<html><center><font><u>N</u>uevo<br>Producto</font></center></html>", 605);
        boton(jButton5, Edit, "<html><center><font><u>E</u>ditar<br>Producto</font></center></html>", 675);
        boton(jButton4, Delete, "<html><center><font><u>E</u>liminar<br>Producto</font></center></html>", 745);
        // The update and delete confirm buttons occupy the same spot; the mode methods show one
        // and hide the other.
        boton(jButton1, Ok, "<html><center><font><u>C</u>onfirm.<br>Actualiz.</font></center></html>", 815);
        boton(jButton2, Ok, "<html><center><font><u>C</u>onfirm.<br>Elimin.</font></center></html>", 815);
        jButton11.setToolTipText("Buscar Registro");
        jButton12.setToolTipText("Todos los Registros");
        jButton13.setToolTipText("Exportar Plantilla de Productos");
        jButton14.setToolTipText("Importar Productos de Excel");
        btnCargaPrecios.setToolTipText("Cargar Precios desde CSV");
        btnCargaGraduaciones.setToolTipText("Cargar Graduaciones desde CSV");
        jButton3.setToolTipText("Ingresar Nuevo");
        jButton5.setToolTipText("Actualizar Registros");
        jButton4.setToolTipText("Eliminar Registro");
        // One dispatcher for all the bottom buttons, which picks the handler by the event source.
        ActionListener acciones = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object b = e.getSource();
                if (b == jButton11) jButton11_actionPerformed(e);
                else if (b == jButton12) jButton12_actionPerformed(e);
                else if (b == jButton13) jButton13_actionPerformed(e);
                else if (b == jButton14) jButton14_actionPerformed(e);
                else if (b == btnCambiarCodigoProducto) btnCambiarCodigoProducto_actionPerformed(e);
                else if (b == btnCargaPrecios) btnCargaPrecios_actionPerformed(e);
                else if (b == btnCargaGraduaciones) btnCargaGraduaciones_actionPerformed(e);
                else if (b == btnEtiquetas) btnEtiquetas_actionPerformed(e);
                else if (b == jButton3) jButton3_actionPerformed(e);
                else if (b == jButton5) jButton5_actionPerformed(e);
                else if (b == jButton4) jButton4_actionPerformed(e);
                else if (b == jButton1) jButton1_actionPerformed(e);
                else if (b == jButton2) jButton2_actionPerformed(e);
            }
        };
        for (JButton b : new JButton[] { jButton11, jButton12, jButton13, jButton14, btnCambiarCodigoProducto, btnCargaPrecios,
                                         btnCargaGraduaciones, btnEtiquetas, jButton3, jButton5, jButton4, jButton1, jButton2 }) {
            b.addActionListener(acciones);
        }
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jTabbedPane1, null);

        // Selecting a row loads that product and drops back to read-only mode. Adjusting events
        // during a drag are skipped so the product loads once, and an empty selection, such as the
        // one LoadTable leaves with clearSelection, loads nothing.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    SelectValue(jTable1.getModel().getValueAt(lsm.getMinSelectionIndex(), 0).toString());
                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });
    }

    /** The family combo of the product's file (the importer reloads it after a load). */
    public JComboBox getComboFamilias() {
        return nombreFamiliaProductos;
    }

    // *****************************************************************
    // metodo que llena el Jtable: los productos (no gastos) con los filtros de la busqueda
    public void LoadTable() {
        try {
            // Expenses and the four fixed codes FOVIAL, COTRANS, FOSALUD and ANTICIPO never appear
            // in this list.
            String sql = "SELECT a.ID_PRODUCTO, a.NOMBRE_PRODUCTO FROM far_productos a "
                       + "WHERE IFNULL(a.ES_GASTO, 'No') = 'No' AND a.ID_PRODUCTO NOT IN ('FOVIAL', 'COTRANS', 'FOSALUD', 'ANTICIPO') ";
            ArrayList<String> valores = new ArrayList<String>();
            // The name filter collapses doubled quotes and splits on runs of spaces. The words are
            // joined with OR, so "CREMA 50" lists names containing CREMA or 50; UPPER on both
            // sides makes the match case-insensitive.
            String nombre = NombreBusqueda.getText().replaceAll("''", "'").trim();
            if (nombre.length() > 0) {
                String[] palabras = nombre.split(" +");
                sql += "AND (";
                for (int i = 0; i < palabras.length; i++) {
                    sql += (i > 0 ? " OR " : "") + "UPPER(a.NOMBRE_PRODUCTO) LIKE ?";
                    valores.add("%" + palabras[i].toUpperCase() + "%");
                }
                sql += ") ";
            }
            // Code and barcode are exact, case-insensitive matches, while the family id is
            // compared exactly as given.
            if (idProductoBusqueda.getText().length() > 0) {
                sql += "AND UPPER(a.ID_PRODUCTO) = ? ";
                valores.add(idProductoBusqueda.getText().toUpperCase());
            }
            if (upcBusqueda.getText().length() > 0) {
                sql += "AND UPPER(a.CODIGO_BARRA) = ? ";
                valores.add(upcBusqueda.getText().toUpperCase());
            }
            if (IdFam.getText().length() > 0) {
                sql += "AND a.ID_PRODUCTO_FAMILIA = ? ";
                valores.add(IdFam.getText());
            }
            // The state is compared upper-cased, so "a" still matches active rows.
            if (estado.getText().length() > 0) {
                sql += "AND a.ACTIVO = ? ";
                valores.add(estado.getText().toUpperCase());
            }
            sql += "ORDER BY a.NOMBRE_PRODUCTO";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Values are bound in the order their conditions were appended, which is also the
            // order of the ? marks in the text.
            for (int i = 0; i < valores.size(); i++) {
                stmt.setString(i + 1, valores.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The flat store is cleared only after the query has run, so a failing query leaves
            // the previous list in place.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("ID_PRODUCTO"));
                columns.add(rs.getString("NOMBRE_PRODUCTO"));
            }
            rs.close();
            stmt.close();

            // Setting the model again makes the table rebuild its columns from the refreshed
            // store. That resets the widths, which are set again below, and clears the selection.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(310);
            encabezado(jTable1);
            jTable1.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Styles a table with 20-pixel rows and a centred, grey, bold header. It is called after each
     * setModel because the columns are rebuilt each time.
     */
    private void encabezado(JTable tabla) {
        tabla.setRowHeight(20);
        tabla.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(tabla.getBorder());
        JTableHeader tj = tabla.getTableHeader();
        tj.setDefaultRenderer(renderer);
    }

    /** The last ten purchases of the product: date, supplier and unit cost. */
    private void LoadTableProveedores() {
        try {
            // Lists purchases only: operations of type 1 in state 'A' with a supplier other than
            // 0, newest first, ten at most. PRECIO_COSTO removes IVA and the line discount from
            // the purchase price: 11.30 with IVA 0.13 and a discount of 10 gives 11.30 / 1.13 *
            // 0.9 = 9.
            String sql = "SELECT b.PRECIO_RETACEO, b.IVA, DATE_FORMAT(a.FECHA_OPERACION, '%d/%m/%y') AS FECHA, "
                       + "ROUND((b.PRECIO_COMPRA / (1 + b.IVA)) * (1 - b.DESCUENTO / 100), 6) AS PRECIO_COSTO, "
                       + "c.NOMBRE_PROVEEDOR, a.ID_OPERACION "
                       + "FROM far_operaciones a, far_operaciones_detalle b, far_proveedores c "
                       + "WHERE a.ID_OPERACION = b.ID_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR "
                       + "AND a.ESTADO = 'A' AND a.ID_TIPO_OPERACION = 1 AND a.ID_PROVEEDOR <> 0 AND b.ID_PRODUCTO = ? "
                       + "ORDER BY a.FECHA_OPERACION DESC LIMIT 10";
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
            while (rs.next()) {
                // The three money columns build on one another: the net cost, the net cost plus
                // the retaceo, and that sum times 1 + IVA. With 9, a retaceo of 0.5 and IVA 0.13,
                // they hold 9, 9.5 and 10.735 before formatting.
                double valor = rs.getDouble("PRECIO_COSTO");
                columns2.add(rs.getString("FECHA"));
                columns2.add(rs.getString("NOMBRE_PROVEEDOR"));
                columns2.add(GeneralTools.FormatValue("#." + decimales, valor));
                columns2.add(GeneralTools.FormatValue("#." + decimales, valor + rs.getDouble("PRECIO_RETACEO")));
                columns2.add(GeneralTools.FormatValue("#." + decimales, (valor + rs.getDouble("PRECIO_RETACEO")) * (1 + rs.getDouble("IVA"))));
                // The operation id goes into the sixth column, which is the narrow one.
                columns2.add(rs.getString("ID_OPERACION"));
            }
            rs.close();
            stmt.close();
            jTable2.setModel(dataModel2);
            int[] anchos = { 60, 185, 65, 65, 65, 45 };
            for (int i = 0; i < anchos.length; i++) {
                jTable2.getColumn(jTable2.getColumnName(i)).setPreferredWidth(anchos[i]);
            }
            encabezado(jTable2);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The id of an item of the catalogue combos (beans of several kinds). */
    private static String idDe(Object item) {
        if (item instanceof beansGenericoString) return ((beansGenericoString) item).getId();
        if (item instanceof beansCategoriasProductos) return ((beansCategoriasProductos) item).getId();
        if (item instanceof beansMarcasProductos) return ((beansMarcasProductos) item).getId();
        if (item instanceof beansTiposProductos) return ((beansTiposProductos) item).getId();
        if (item instanceof beansProductosCategoriasBien) return ((beansProductosCategoriasBien) item).getId();
        if (item instanceof beansProductosReferenciaLibros) return ((beansProductosReferenciaLibros) item).getId();
        // Any other item, such as a plain String, gives null. Callers pass that through vacioANull
        // or seleccionar, so it saves as NULL and never matches an id.
        return null;
    }

    /** Selects the item of that id (the first, empty one when none has it). */
    private static void seleccionar(JComboBox combo, String id) {
        // Linear search that compares ids with equals. A null id never matches, so a product
        // without that value shows the combo's first item.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (id != null && id.equals(idDe(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        if (combo.getItemCount() > 0) {
            combo.setSelectedIndex(0);
        }
    }

    /**
     * Turns null into "", for setSelectedItem and for the spreadsheet cells.
     */
    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }

    // *********************************************************************
    // Metodo que selecciona un producto y carga sus datos en las pestañas
    public void SelectValue(String code) {
        try {
            // Cancels any edit left open in the min/max table, so its editor does not write an old
            // value into the rows of the product loaded next. getCellEditor returns null when
            // nothing is being edited, and the resulting exception is swallowed.
            try {
                jTableMinimosMaximos.getCellEditor().cancelCellEditing();
            } catch (Exception ex) {
            }
            // The category is read through the family's group (CATEGORIA_GRUPO), because the
            // product row stores only the family. The unit names are joined so the unit combos can
            // be set by their text.
            String sql = "SELECT a.*, c.ID_GRUPO, g.ID_PRODUCTO_CATEGORIA AS CATEGORIA_GRUPO, d.NOMBRE_UNIDAD_MEDIDA AS UNIDAD_VENTA, "
                       + "e.NOMBRE_UNIDAD_MEDIDA AS UNIDAD_COMPRA "
                       + "FROM far_productos a "
                       + "LEFT JOIN far_productos_familias c ON a.ID_PRODUCTO_FAMILIA = c.ID_PRODUCTO_FAMILIA "
                       + "LEFT JOIN far_grupos g ON c.ID_GRUPO = g.ID_GRUPO "
                       + "LEFT JOIN pro_unidades_medidas e ON a.ID_UNIDAD_MEDIDA_COMPRA = e.ID_UNIDAD_MEDIDA "
                       + "LEFT JOIN pro_unidades_medidas d ON a.ID_UNIDAD_MEDIDA_VENTA = d.ID_UNIDAD_MEDIDA "
                       + "WHERE a.ID_PRODUCTO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // The fields take each returned row in turn; with the code as the only filter, the
            // last row read is the one that stays shown.
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_PRODUCTO"));
                nombreProducto.setText(rs.getString("NOMBRE_PRODUCTO"));
                nombreProductoAntiguo.setText(rs.getString("NOMBRE_PRODUCTO"));
                codigoBarra.setText(rs.getString("CODIGO_BARRA"));
                // The order matters. Selecting the category fires its listener and reloads the
                // groups, selecting the group reloads the families, and only then can the family
                // be found in its combo.
                seleccionar(idCategoria, rs.getString("CATEGORIA_GRUPO"));
                seleccionar(idGrupo, rs.getString("ID_GRUPO"));
                seleccionar(nombreFamiliaProductos, rs.getString("ID_PRODUCTO_FAMILIA"));
                seleccionar(idMarca, rs.getString("ID_MARCA"));
                seleccionar(idTipoProducto, rs.getString("ID_TIPO_PRODUCTO"));
                Campo20.setSelectedItem("A".equals(rs.getString("ACTIVO")) ? "Activo" : "Inactivo");
                // The purchase unit is set before the sale unit because selecting it fires its
                // item listener, which rebuilds the sale unit combo that the next line searches.
                // Both are selected by name.
                unidadMedidaCompra.setSelectedItem(texto(rs.getString("UNIDAD_COMPRA")));
                unidadMedidaVenta.setSelectedItem(texto(rs.getString("UNIDAD_VENTA")));
                // Set after the sale unit, whose listener also writes Campo21, so the stored
                // PRESENTACION is the value that remains.
                Campo21.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PRESENTACION")));
                editarDescripcion.setSelectedItem(texto(rs.getString("EDITAR_DESCRIPCION")));
                materiaPrima.setSelectedItem("Si".equals(rs.getString("MATERIA_PRIMA")) ? "Si" : "No");
                Gravado.setSelectedItem(texto(rs.getString("GRAVADO")));
                garantia.setText(String.valueOf(rs.getInt("GARANTIA")));
                seleccionar(comboIva, rs.getString("ID_PORCENTAJE_IVA"));
                seleccionar(categoriaBienes, rs.getString("ID_CATEGORIA_BIEN"));
                seleccionar(referenciaLibros, rs.getString("ID_REFERENCIA_LIBRO"));
                cbMantenimiento.setSelected(rs.getBoolean("APLICA_MANTENIMIENTO"));
                jCheckBox1.setSelected(rs.getBoolean("VENTA_PISTA"));
                porcentaje1.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_1")));
                porcentaje2.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_2")));
                porcentaje3.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_3")));
                porcentaje4.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_4")));
                porcentaje5.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_5")));
                // Prices are stored without IVA, and factor adds it back for display unless the
                // branch shows prices without IVA. A stored 10 with IVA 0.13 shows as 11.3.
                double factor = 1 + (desglosarIva ? 0 : GeneralTools.IVA);
                PrecioVenta1.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("PRECIO_VENTA_1") * factor));
                PrecioVenta2.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("PRECIO_VENTA_2") * factor));
                PrecioVenta3.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("PRECIO_VENTA_3") * factor));
                PrecioVenta4.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("PRECIO_VENTA_4") * factor));
                PrecioVenta5.setText(GeneralTools.FormatValue("#." + decimales, rs.getDouble("PRECIO_VENTA_5") * factor));
                Descuento.setText(GeneralTools.FormatValue("#.####", rs.getDouble("DESCUENTO")));
                menosPrecioCosto.setSelectedItem(texto(rs.getString("PERMITIR_FACTURAR_MENOS_COSTO")));
                // The cost shown is the average plus its retaceo part. The c/Iva field multiplies
                // it by 1 + IVA whatever desglosarIva says.
                double costo = rs.getDouble("PRECIO_PROMEDIO") + rs.getDouble("PRECIO_PROMEDIO_RETACEO");
                ultimoCostoSinIva.setText(GeneralTools.FormatValue("#." + decimales, costo));
                ultimoCosto.setText(GeneralTools.FormatValue("#." + decimales, costo * (1 + GeneralTools.IVA)));
                isr.setText(GeneralTools.FormatValue("#.##", rs.getDouble("ISR")));
                fovial.setText(GeneralTools.FormatValue("#.##", rs.getDouble("FOVIAL")));
                cotrans.setText(GeneralTools.FormatValue("#.##", rs.getDouble("COTRANS")));
                fosalud.setText(GeneralTools.FormatValue("#.##", rs.getDouble("FOSALUD")));
                especificaciones.setText(rs.getString("ESPECIFICACIONES"));
                checkMostrarEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE"));
                checkMostrarPrecioEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE_PRECIO"));
                txtDescripcionSEO.setText(rs.getString("DESCRIPCION_SEO"));
                txtKeywordsSEO.setText(rs.getString("KEYWORDS_SEO"));
                txtRobotsSEO.setText(rs.getString("ROBOTS_SEO"));
                urlVideo.setText(rs.getString("URL_VIDEO"));
                tagsBusqueda.setText(rs.getString("TAGS_BUSQUEDA"));
                txtOdEsfera.setText(rs.getString("OD_ESFERA"));
                txtOdCilindro.setText(rs.getString("OD_CILINDRO"));
                txtOdAdicion.setText(rs.getString("OD_ADICION"));
                txtOiEsfera.setText(rs.getString("OI_ESFERA"));
                txtOiCilindro.setText(rs.getString("OI_CILINDRO"));
                txtOiAdicion.setText(rs.getString("OI_ADICION"));
                imagenExtension = rs.getString("IMAGEN_EXT");
                if (rs.getBlob("IMAGEN") != null) {
                    GeneralTools.LoadImageToLabel(rs.getBlob("IMAGEN"), imagenFoto);
                } else {
                    imagenFoto.setIcon(noImagen);
                }
                // When a blob is missing, the array gets the bytes of
                // GeneralTools.getNoImagenGrande, so after a row loads both arrays hold bytes, and
                // Actualizar writes whatever they hold.
                imagenGrande = GeneralTools.InputStream_To_Byte(rs.getBlob("IMAGEN_GRANDE") != null ? rs.getBlob("IMAGEN_GRANDE").getBinaryStream() : GeneralTools.getNoImagenGrande());
                imagenNormal = GeneralTools.InputStream_To_Byte(rs.getBlob("IMAGEN") != null ? rs.getBlob("IMAGEN").getBinaryStream() : GeneralTools.getNoImagenGrande());
            }
            rs.close();
            stmt.close();
            if (FrameMain.s.ValidarOpcion("187", FrameMain.idUsuario, conn, false, false)) {
                LoadTableProveedores();
            }
            // Each helper reloads its tab for this code after the main row.
            classTableMinimosMaximos.LoadTableMaximosMinimos(code, false);
            classTablePorcentajesExtras.LoadTableFarProductosPorcentajesExtras(code);
            classTableUbicaciones.LoadTableFarProductosUbicaciones(code);
            classTableRegistrosSanitarios.LoadTableRegistrosSanitarios(code, false);
            classTableAtributos.LoadTableAtributos(code);
            // Marks made on the previous product are dropped here.
            listAtributosPorEliminar.clear();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ***************************************************************
    // procedimientos que controlan la edicion de la forma
    private void setEditable(boolean editable) {
        // One switch for every input of the form: text fields and text areas by setEditable;
        // combos, checkboxes, helper tables and the image and attribute buttons by setEnabled.
        for (JTextField t : new JTextField[] { codigoBarra, garantia, Descuento, isr, fovial, cotrans, fosalud, txtKeywordsSEO,
                                               txtRobotsSEO, urlVideo, txtOdEsfera, txtOdCilindro, txtOdAdicion, txtOiEsfera,
                                               txtOiCilindro, txtOiAdicion }) {
            t.setEditable(editable);
        }
        for (JTextArea t : new JTextArea[] { nombreProducto, especificaciones, txtDescripcionSEO, tagsBusqueda }) {
            t.setEditable(editable);
        }
        for (JComponent c : new JComponent[] { idCategoria, idGrupo, nombreFamiliaProductos, idMarca, idTipoProducto, Campo20,
                                               unidadMedidaCompra, unidadMedidaVenta, editarDescripcion, materiaPrima, Gravado,
                                               comboIva, categoriaBienes, referenciaLibros, cbMantenimiento, jCheckBox1,
                                               menosPrecioCosto, checkMostrarEcommerce, checkMostrarPrecioEcommerce, jButton6,
                                               jButton7, jTableMinimosMaximos, jTableFarProductosPorcentajesExtras, jTableUbicaciones,
                                               jTableRegistros, jTableAtributos, btnAgregarAtributo, btnBorrarAtributo }) {
            c.setEnabled(editable);
        }
        // A combo's prices come from its products (CatalogoProductosCombos).
        boolean precios = editable && !"4".equals(idDe(idTipoProducto.getSelectedItem()));
        // The type is read when the mode is set, so changing the type combo afterwards does not
        // change which price fields are editable.
        for (JTextField t : new JTextField[] { porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5, PrecioVenta1,
                                               PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5 }) {
            t.setEditable(precios);
        }
    }

    /**
     * Update mode: the form is editable and only the update confirm button is shown.
     */
    private void SetEditableUpdate() {
        setEditable(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Delete mode: the form stays read-only for review, and only the delete confirm button is
     * shown and enabled.
     */
    private void SetEditableDelete() {
        setEditable(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Read-only mode: both confirm buttons are disabled, and the delete one stays in the shared
     * spot, visible but inactive.
     */
    private void SetNotEditable() {
        setEditable(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Empties the product file after a delete, a new product or a code change. It sets
     * SelectedItem to false, so the mode buttons refuse to act until a row is selected again.
     */
    public void CleanDetail() {
        for (JTextField t : new JTextField[] { Campo1, codigoBarra, Campo21, garantia, porcentaje1, porcentaje2, porcentaje3, porcentaje4,
                                               porcentaje5, PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5,
                                               Descuento, ultimoCosto, ultimoCostoSinIva, isr, fovial, cotrans, fosalud, txtKeywordsSEO,
                                               txtRobotsSEO, urlVideo, txtOdEsfera, txtOdCilindro, txtOdAdicion, txtOiEsfera,
                                               txtOiCilindro, txtOiAdicion }) {
            t.setText("");
        }
        for (JTextArea t : new JTextArea[] { nombreProducto, nombreProductoAntiguo, especificaciones, txtDescripcionSEO, tagsBusqueda }) {
            t.setText("");
        }
        // idGrupo is not in this list because putting the category back on its first item fires
        // the category listener, which reloads the groups and, through them, the families.
        for (JComboBox c : new JComboBox[] { idCategoria, nombreFamiliaProductos, idMarca, idTipoProducto, Campo20, unidadMedidaCompra,
                                             editarDescripcion, Gravado, categoriaBienes, referenciaLibros, menosPrecioCosto }) {
            if (c.getItemCount() > 0) {
                c.setSelectedIndex(0);
            }
        }
        cbMantenimiento.setSelected(false);
        jCheckBox1.setSelected(false);
        checkMostrarEcommerce.setSelected(false);
        checkMostrarPrecioEcommerce.setSelected(false);
        imagenFoto.setIcon(noImagen);
        // The images become null here; the next SelectValue fills them again.
        imagenGrande = null;
        imagenNormal = null;
        imagenExtension = null;
        // The purchases table is emptied through its flat store and then told that its data
        // changed.
        columns2.removeAllElements();
        ((AbstractTableModel) dataModel2).fireTableDataChanged();
        SelectedItem = false;
    }

    /**
     * Switches to update mode only when a product is loaded.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Enters delete mode; the delete itself waits for the confirm button.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /** The marker of an image parameter: its ? stays in the text the catalogue sync replays. */
    private static final Object IMAGEN = new Object();

    /** The SQL with each ? (but an image's) replaced by the literal of its value, as the sync replays it. */
    private static String textoSincronizacion(String sql, Object... valores) {
        StringBuilder texto = new StringBuilder();
        int v = 0;
        for (char c : sql.toCharArray()) {
            if (c != '?') {
                texto.append(c);
                continue;
            }
            // Each ? takes the next value, so the values must match the ? marks in number and
            // order; one too few throws ArrayIndexOutOfBoundsException. For "SET A = ?, B = ?
            // WHERE ID = ?" with "x", IMAGEN and 5, the result is "SET A = 'x', B = ? WHERE ID =
            // 5".
            Object valor = valores[v++];
            if (valor == IMAGEN) {
                texto.append('?');
            } else if (valor == null) {
                // A null value becomes the SQL keyword NULL, without quotes.
                texto.append("NULL");
            } else if (valor instanceof Number || valor instanceof Boolean) {
                // Numbers and booleans go in bare: a Double prints as Java prints it, such as
                // 1.13, and a Boolean as true or false.
                texto.append(valor);
            } else {
                // Any other value is quoted. Backslashes are doubled first and single quotes after
                // that, so the text it's a\b becomes 'it''s a\\b'.
                texto.append('\'').append(valor.toString().replace("\\", "\\\\").replace("'", "''")).append('\'');
            }
        }
        return texto.toString();
    }

    /**
     * Blank or whitespace-only text becomes null, so empty barcodes, ids and graduations are
     * stored as NULL rather than as text.
     */
    private static String vacioANull(String valor) {
        return valor == null || valor.trim().length() == 0 ? null : valor;
    }

    // ********************************************************************************
    // Procedimiento que actualiza los datos de los campos a la base de datos
    private boolean Actualizar() {
        try {
            GeneralTools.START_TRANSACTION();
            // The divisor that turns typed prices back into stored ones: 1 + IVA when prices are
            // shown with IVA, and 1 when they are shown without it. ROUND(? / ?, 10) in the UPDATE
            // then turns 11.3 / 1.13 into 10.
            double factor = 1 + (desglosarIva ? 0.0 : GeneralTools.IVA);
            String id = Campo1.getText();
            String nombre = nombreProducto.getText();
            // The optional graduation and pista parts of the SET list must be added to valores
            // under the same conditions and at the same position, because parameters are bound by
            // position.
            String sql = "UPDATE far_productos SET NOMBRE_PRODUCTO = ?, CODIGO_BARRA = ?, "
                       + "PRECIO_VENTA_1 = ROUND(? / ?, 10), PRECIO_VENTA_2 = ROUND(? / ?, 10), PRECIO_VENTA_3 = ROUND(? / ?, 10), "
                       + "PRECIO_VENTA_4 = ROUND(? / ?, 10), PRECIO_VENTA_5 = ROUND(? / ?, 10), "
                       + "PORCENTAJE_1 = ?, PORCENTAJE_2 = ?, PORCENTAJE_3 = ?, PORCENTAJE_4 = ?, PORCENTAJE_5 = ?, "
                       + "DESCUENTO = ?, GRAVADO = ?, PRESENTACION = ?, GARANTIA = ?, ISR = ?, FOVIAL = ?, COTRANS = ?, FOSALUD = ?, "
                       + "ID_TIPO_PRODUCTO = ?, ID_PRODUCTO_FAMILIA = ?, ID_MARCA = ?, ID_CATEGORIA_BIEN = ?, ID_REFERENCIA_LIBRO = ?, "
                       + "ID_UNIDAD_MEDIDA_COMPRA = ?, ID_UNIDAD_MEDIDA_VENTA = ?, EDITAR_DESCRIPCION = ?, MATERIA_PRIMA = ?, "
                       + "PERMITIR_FACTURAR_MENOS_COSTO = ?, ID_PORCENTAJE_IVA = ?, APLICA_MANTENIMIENTO = ?, ACTIVO = ?, "
                       + "ESPECIFICACIONES = ?, MOSTRAR_ECOMMERCE = ?, MOSTRAR_ECOMMERCE_PRECIO = ?, DESCRIPCION_SEO = ?, "
                       + "KEYWORDS_SEO = ?, ROBOTS_SEO = ?, URL_VIDEO = ?, TAGS_BUSQUEDA = ?, "
                       + "URL_AMIGABLE = convertirUrlAmigable(?), IMAGEN = ?, IMAGEN_GRANDE = ?, IMAGEN_EXT = ?, "
                       + (graduaciones ? "OD_ESFERA = ?, OD_CILINDRO = ?, OD_ADICION = ?, OI_ESFERA = ?, OI_CILINDRO = ?, OI_ADICION = ?, " : "")
                       + (pista ? "VENTA_PISTA = ?, " : "")
                       + "ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_PRODUCTO = ?";
            // valores holds one entry per ?, in order. The same list binds the statement and
            // builds the sync text, so both use identical values.
            ArrayList<Object> valores = new ArrayList<Object>();
            valores.add(nombre);
            valores.add(vacioANull(codigoBarra.getText()));
            for (JTextField precio : new JTextField[] { PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5 }) {
                valores.add(GeneralTools.stringToDouble(precio));
                valores.add(factor);
            }
            for (JTextField p : new JTextField[] { porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5, Descuento }) {
                valores.add(GeneralTools.stringToDouble(p));
            }
            // These combos hold plain strings. The confirm handler has already rejected a blank
            // Gravado, editarDescripcion, menosPrecioCosto and state.
            valores.add(Gravado.getSelectedItem().toString());
            valores.add(GeneralTools.stringToDouble(Campo21));
            // The warranty goes in as text; the confirm handler has already checked that it is a
            // number.
            valores.add(garantia.getText().trim());
            for (JTextField p : new JTextField[] { isr, fovial, cotrans, fosalud }) {
                valores.add(GeneralTools.stringToDouble(p));
            }
            valores.add(vacioANull(idDe(idTipoProducto.getSelectedItem())));
            valores.add(vacioANull(idDe(nombreFamiliaProductos.getSelectedItem())));
            valores.add(vacioANull(idDe(idMarca.getSelectedItem())));
            valores.add(vacioANull(idDe(categoriaBienes.getSelectedItem())));
            valores.add(vacioANull(idDe(referenciaLibros.getSelectedItem())));
            // Unit ids come from the parallel Vectors at each combo's selected index, which the
            // confirm handler requires to be above 0.
            valores.add(IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString());
            valores.add(IdUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString());
            valores.add(editarDescripcion.getSelectedItem().toString());
            valores.add(materiaPrima.getSelectedItem().toString());
            valores.add(menosPrecioCosto.getSelectedItem().toString());
            valores.add(vacioANull(idDe(comboIva.getSelectedItem())));
            valores.add(cbMantenimiento.isSelected());
            // The state's first letter: "Activo" gives "A" and "Inactivo" gives "I".
            valores.add(Campo20.getSelectedItem().toString().substring(0, 1));
            valores.add(especificaciones.getText());
            valores.add(checkMostrarEcommerce.isSelected());
            valores.add(checkMostrarPrecioEcommerce.isSelected());
            valores.add(txtDescripcionSEO.getText());
            valores.add(txtKeywordsSEO.getText());
            valores.add(txtRobotsSEO.getText());
            valores.add(urlVideo.getText().trim());
            valores.add(tagsBusqueda.getText());
            // The database function convertirUrlAmigable receives the name, a space and the code,
            // and its result becomes URL_AMIGABLE.
            valores.add(nombre + " " + id);
            // Two markers for the two image columns. They stay as ? in the sync text and are bound
            // below as bytes.
            valores.add(IMAGEN);
            valores.add(IMAGEN);
            valores.add(imagenExtension);
            if (graduaciones) {
                for (JTextField g : new JTextField[] { txtOdEsfera, txtOdCilindro, txtOdAdicion, txtOiEsfera, txtOiCilindro, txtOiAdicion }) {
                    valores.add(vacioANull(g.getText()));
                }
            }
            if (pista) {
                valores.add(jCheckBox1.isSelected());
            }
            valores.add(FrameMain.idUsuario);
            valores.add(id);

            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < valores.size(); i++) {
                Object valor = valores.get(i);
                if (valor == IMAGEN) {
                    // indexOf finds the first marker, so that position (IMAGEN) gets imagenNormal
                    // and the second one (IMAGEN_GRANDE) gets imagenGrande.
                    byte[] imagen = i == valores.indexOf(IMAGEN) ? imagenNormal : imagenGrande;
                    stmt.setBytes(i + 1, imagen);
                } else {
                    // setObject binds the Strings, Doubles, Booleans and nulls as they are; the
                    // Booleans go to the checkbox columns.
                    stmt.setObject(i + 1, valor);
                }
            }
            stmt.executeUpdate();
            stmt.close();
            // Built from the same SQL and values as the executed statement. The images stay as ?
            // and are handed to the queue separately.
            String sqlSincronizacion = textoSincronizacion(sql, valores.toArray());

            ArrayList<String> listSql = new ArrayList<String>();
            // Helpers that return SQL give the text of their own writes for the sync, and only
            // non-empty texts are queued. The locations and sanitary registrations helpers return
            // nothing, so no text of theirs is queued here.
            String sqlMaxMin = classTableMinimosMaximos.insertarActualizarRegistros(conn, id);
            if (sqlMaxMin.length() > 0) {
                listSql.add(sqlMaxMin);
            }
            String sqlPorcentajes = classTablePorcentajesExtras.insertarActualizarRegistros(conn, id, FrameMain.idUsuario);
            if (sqlPorcentajes.length() > 0) {
                listSql.add(sqlPorcentajes);
            }
            classTableUbicaciones.insertarActualizarRegistros(conn, id, FrameMain.idUsuario);
            classTableRegistrosSanitarios.insertarActualizarRegistros(conn, id);
            // Marked attributes are removed before the attribute rows are written. The attributes
            // text goes only to the portal queue.
            classTableAtributos.eliminarRegistros(conn, id, listAtributosPorEliminar);
            String sqlAtributos = classTableAtributos.insertarActualizarRegistros(conn, id);

            // The name of the product as the documents show it.
            if (!nombre.equals(nombreProductoAntiguo.getText()) && !"3".equals(idDe(idTipoProducto.getSelectedItem()))) {
                // Runs only when the name changed and the type id is not "3". Every detail line of
                // that product then takes the new name.
                PreparedStatement nombres = conn.prepareStatement("UPDATE far_operaciones_detalle SET DESCRIPCION = ? WHERE ID_PRODUCTO = ?");
                nombres.setString(1, nombre);
                nombres.setString(2, id);
                nombres.executeUpdate();
                nombres.close();
            }
            // The queueing below runs after COMMIT, so the sync entries describe writes that are
            // already done.
            GeneralTools.COMMIT();

            // Branches get the product text and the helpers' texts; the portal gets the product
            // text, keyed by the code, and the attributes text. In either case the
            // TrasladoCatalogos window then opens.
            if (beanSincronizacion.getProductos().equals("Si") || beanSincronizacion.getPortalProductos().equals("Si")) {
                if (beanSincronizacion.getProductos().equals("Si")) {
                    TrasladoCatalogos.insertQuery(conn, sqlSincronizacion, imagenNormal, imagenGrande);
                    for (String s : listSql) {
                        TrasladoCatalogos.insertQuery(conn, s, null, null);
                    }
                }
                if (beanSincronizacion.getPortalProductos().equals("Si")) {
                    TrasladoCatalogos.insertQueryPortal(conn, sqlSincronizacion, id, imagenNormal, imagenGrande);
                    TrasladoCatalogos.insertQueryPortal(conn, sqlAtributos, id, null, null);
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

    // *****************************************************************
    // metodo que elimina un producto de la base de datos
    private boolean Eliminar() {
        // Dependent tables come first and far_productos last, and the sync replays the same order.
        // The table names come only from this fixed array.
        String[] tablas = { "far_productos_combos", "far_productos_minimos_maximos", "far_productos_clientes", "far_productos_proveedores",
                            "far_productos" };
        try {
            GeneralTools.START_TRANSACTION();
            for (String tabla : tablas) {
                PreparedStatement stmt = conn.prepareStatement("DELETE FROM " + tabla + " WHERE ID_PRODUCTO = ?");
                stmt.setString(1, Campo1.getText());
                stmt.executeUpdate();
                stmt.close();
            }
            GeneralTools.COMMIT();

            if (beanSincronizacion.getProductos().equals("Si") || beanSincronizacion.getPortalProductos().equals("Si")) {
                for (String tabla : tablas) {
                    String sql = textoSincronizacion("DELETE FROM " + tabla + " WHERE ID_PRODUCTO = ?", Campo1.getText());
                    if (beanSincronizacion.getProductos().equals("Si")) {
                        TrasladoCatalogos.insertQuery(conn, sql, null, null);
                    }
                    // The portal queue receives only the far_productos delete.
                    if (beanSincronizacion.getPortalProductos().equals("Si") && tabla.equals("far_productos")) {
                        TrasladoCatalogos.insertQueryPortal(conn, sql, Campo1.getText(), null, null);
                    }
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
        // Stops any open cell edit so the typed value reaches the table model before the helpers
        // save it. With nothing being edited, getCellEditor returns null and the exception is
        // swallowed.
        for (JTable t : new JTable[] { jTableMinimosMaximos, jTableFarProductosPorcentajesExtras, jTableUbicaciones, jTableRegistros, jTableAtributos }) {
            try {
                t.getCellEditor().stopCellEditing();
            } catch (Exception ex) {
            }
        }
        if (nombreProducto.getText().trim().length() == 0) {
            Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!", 3, "Mensaje de Sistema");
            nombreProducto.grabFocus();
            return;
        }
        // The combos loaded through the placeholder text are checked with <= 0, so an empty combo
        // (-1) fails too. The fixed-item combos further down are checked with == 0.
        if (idTipoProducto.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3, "Mensaje de Sistema");
            idTipoProducto.grabFocus();
            return;
        }
        if (nombreFamiliaProductos.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3, "Mensaje de Sistema");
            nombreFamiliaProductos.grabFocus();
            return;
        }
        if (idMarca.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la marca.", 3, "Mensaje de Sistema");
            idMarca.grabFocus();
            return;
        }
        // The fields and their messages are parallel arrays. Commas are stripped first, so a value
        // typed as 1,250.50 is checked as 1250.50.
        JTextField[] numeros = { PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5, porcentaje1, porcentaje2,
                                 porcentaje3, porcentaje4, porcentaje5, Descuento, isr, fovial, cotrans, fosalud };
        String[] nombres = { "El Precio de Venta #1", "El Precio de Venta #2", "El Precio de Venta #3", "El Precio de Venta #4",
                             "El Precio de Venta #5", "El Porcentaje #1", "El Porcentaje #2", "El Porcentaje #3", "El Porcentaje #4",
                             "El Porcentaje #5", "El Descuento", "El Impuesto sobre la renta", "El Impuesto de fovial",
                             "El Impuesto de cotrans", "El Impuesto de fosalud" };
        for (int i = 0; i < numeros.length; i++) {
            if (!GeneralTools.isCurrencyByJava(numeros[i].getText().replaceAll(",", ""))) {
                Ap.GetMessage(nombres[i] + " no es valido.", 3, "Mensaje de Sistema");
                numeros[i].grabFocus();
                return;
            }
        }
        if (!Gt.IsNumber(garantia.getText())) {
            Ap.GetMessage("La garantia no es valida.", 3, "Mensaje de Sistema");
            garantia.grabFocus();
            return;
        }
        if (Gravado.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.", 3, "Mensaje de Sistema");
            Gravado.grabFocus();
            return;
        }
        if (unidadMedidaCompra.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de compra.", 3, "Mensaje de Sistema");
            unidadMedidaCompra.grabFocus();
            return;
        }
        if (unidadMedidaVenta.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar una unidad de medida de venta.", 3, "Mensaje de Sistema");
            unidadMedidaVenta.grabFocus();
            return;
        }
        if (editarDescripcion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra modificarse su descripcion o nombre.", 3, "Mensaje de Sistema");
            editarDescripcion.grabFocus();
            return;
        }
        if (menosPrecioCosto.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el producto podra facturarse a menos del precio de costo.", 3, "Mensaje de Sistema");
            menosPrecioCosto.grabFocus();
            return;
        }
        if (Campo20.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar el estado del producto.", 3, "Mensaje de Sistema");
            Campo20.grabFocus();
            return;
        }
        // After the confirmation, the list and the file are reloaded whether or not the update
        // worked. LoadTable clears the selection without touching SelectedItem, so it stays true
        // while SelectValue shows the stored values.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Actualizar()) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            String id = Campo1.getText();
            LoadTable();
            SelectValue(id);
            SetNotEditable();
        }
    }

    /**
     * After the delete, successful or not, the list is reloaded and the file is cleared.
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
     * IngresarProducto receives two new text fields plus this screen's IVA mode and decimals.
     * Afterwards the file is cleared and the list reloaded.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField idProducto = new JTextField();
        JTextField nombre = new JTextField();
        IngresarProducto Frame = new IngresarProducto(this, "", true, conn, idProducto, nombre, desglosarIva, decimales);
        Frame.setVisible(true);
        CleanDetail();
        SetNotEditable();
        LoadTable();
    }

    private void jButton6_actionPerformed(ActionEvent e) {
        try {
            JFileChooser jfc = new JFileChooser();
            // Only the image filter is offered: png, gif, jpg and webp.
            jfc.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File f = jfc.getSelectedFile();
            if (f == null) {
                return;
            }
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            // The full file bytes become the large image, and a copy resized to the photo label's
            // current size becomes the normal one. Nothing reaches the database until Actualizar.
            imagenGrande = GeneralTools.InputStream_To_Byte(new FileInputStream(f));
            imagenNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), imagenFoto.getWidth(), imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
            imagenExtension = FicherosTools.getFileExtension(f);
            // The preview is scaled to the label's width and height, so the aspect ratio is not
            // kept.
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    /**
     * Opens the extra images window for the shown code, with the current normal image and the sync
     * flags.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        CatalogoProductosImagenes ct = new CatalogoProductosImagenes(new java.awt.Frame(), "", false, conn, Campo1.getText(), imagenNormal, beanSincronizacion);
        ct.setVisible(true);
        ct.setDefaultImage();
    }

    private void imagenFoto_mouseClicked(MouseEvent e) {
        // The zoom opens only when a code is loaded.
        if (Campo1.getText().length() > 0) {
            CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(new java.awt.Frame(), "", false, conn, Campo1.getText());
            ct.setVisible(true);
        }
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // The first click has already loaded the product through the selection listener, so the
        // type checked is the clicked row's. Type id "4" opens CatalogoProductosCombos, and the
        // product is reloaded afterwards.
        if (e.getClickCount() == 2 && "4".equals(idDe(idTipoProducto.getSelectedItem()))) {
            CatalogoProductosCombos a = new CatalogoProductosCombos(new java.awt.Frame(), "", true, conn, Campo1.getText(), nombreProducto.getText(), false);
            a.setVisible(true);
            SelectValue(Campo1.getText());
        }
    }

    private void jButton11_actionPerformed(ActionEvent e) {
        // The search window receives the five filter fields and writes into them; LoadTable then
        // reads them.
        CatalogoProductosBusqueda b = new CatalogoProductosBusqueda(this, "Busqueda", true, conn, idProductoBusqueda, NombreBusqueda, IdFam, estado, upcBusqueda);
        b.setVisible(true);
        LoadTable();
    }

    private void jButton12_actionPerformed(ActionEvent e) {
        // Back to the default filter: no text filters, and active products only.
        idProductoBusqueda.setText("");
        NombreBusqueda.setText("");
        IdFam.setText("");
        upcBusqueda.setText("");
        estado.setText("A");
        LoadTable();
    }

    private void jButton13_actionPerformed(ActionEvent e) {
        // Reports the path of the written spreadsheet. On failure PlantillaExcel has already shown
        // the error and returns null.
        File archivo = PlantillaExcel();
        if (archivo != null) {
            Ap.GetMessage("Plantilla creada en " + archivo.getAbsolutePath(), 2, "Mensaje de Sistema");
        }
    }

    private void jButton14_actionPerformed(ActionEvent e) {
        new CatalogoProductosImportar(this, conn, idUsuario).setVisible(true);
    }

    private void btnCambiarCodigoProducto_actionPerformed(ActionEvent e) {
        if (!SelectedItem) {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
            return;
        }
        // After the code change, the file is cleared because it still shows the old code, and the
        // list is reloaded.
        new CatalogoProductosCambioCodigo(this, "", true, conn, Campo1.getText(), idUsuario).setVisible(true);
        CleanDetail();
        SetNotEditable();
        LoadTable();
    }

    private void btnCargaPrecios_actionPerformed(ActionEvent e) {
        new productoPreciosCargaCSV(this, conn, idUsuario).setVisible(true);
    }

    private void btnCargaGraduaciones_actionPerformed(ActionEvent e) {
        new productosGraduacionesCargaCSV(this, conn, idUsuario).setVisible(true);
    }

    private void btnEtiquetas_actionPerformed(ActionEvent e) {
        if (!SelectedItem) {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
            return;
        }
        new CatalogoProductosImprimirEtiquetas1(conn, Campo1.getText(), IdSucursal).setVisible(true);
    }

    /**
     * The spreadsheet CatalogoProductosImportar reads (its columns A to P, headers in the first row),
     * with the active products as they are, written to the user's folder as PlantillaProductos.xls.
     */
    private File PlantillaExcel() {
        String[] encabezados = { "CODIGO", "CODIGO_BARRA", "DESCRIPCION", "CATEGORIA", "GRUPO", "FAMILIA", "MARCA", "COSTO_CON_IVA",
                                 "PRECIO_1", "PRECIO_2", "PRECIO_3", "PRECIO_4", "PRECIO_5", "MATERIA_PRIMA", "APLICA_CESC", "ESPECIFICACIONES" };
        // HSSF writes the older binary .xls format.
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();
        HSSFRow fila = hoja.createRow(0);
        for (int c = 0; c < encabezados.length; c++) {
            fila.createCell(c).setCellValue(new HSSFRichTextString(encabezados[c]));
        }
        try {
            String sql = "SELECT a.ID_PRODUCTO, a.CODIGO_BARRA, a.NOMBRE_PRODUCTO, cat.NOMBRE_PRODUCTO_CATEGORIA, g.NOMBRE_GRUPO, "
                       + "f.NOMBRE_PRODUCTO_FAMILIA, m.NOMBRE_MARCA, a.PRECIO_PROMEDIO * (1 + ?), a.PRECIO_VENTA_1 * (1 + ?), "
                       + "a.PRECIO_VENTA_2 * (1 + ?), a.PRECIO_VENTA_3 * (1 + ?), a.PRECIO_VENTA_4 * (1 + ?), a.PRECIO_VENTA_5 * (1 + ?), "
                       + "a.MATERIA_PRIMA, a.APLICA_CESC, a.ESPECIFICACIONES "
                       + "FROM far_productos a "
                       + "LEFT JOIN far_productos_familias f ON a.ID_PRODUCTO_FAMILIA = f.ID_PRODUCTO_FAMILIA "
                       + "LEFT JOIN far_grupos g ON f.ID_GRUPO = g.ID_GRUPO "
                       + "LEFT JOIN far_productos_categorias cat ON g.ID_PRODUCTO_CATEGORIA = cat.ID_PRODUCTO_CATEGORIA "
                       + "LEFT JOIN far_marcas m ON a.ID_MARCA = m.ID_MARCA "
                       + "WHERE a.ACTIVO = 'A' AND IFNULL(a.ES_GASTO, 'No') = 'No' ORDER BY a.ID_PRODUCTO";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The six ? in the SELECT all take the same IVA fraction, so the average cost and the
            // five prices are exported with IVA added: a stored 10 with IVA 0.13 exports as 11.3.
            // The cost is the average alone, without the retaceo that the file's cost field adds.
            for (int i = 1; i <= 6; i++) {
                stmt.setDouble(i, GeneralTools.IVA);
            }
            ResultSet rs = stmt.executeQuery();
            int i = 1;
            while (rs.next()) {
                fila = hoja.createRow(i++);
                for (int c = 0; c < encabezados.length; c++) {
                    // Columns 7 to 12 (COSTO_CON_IVA to PRECIO_5) become numeric cells rounded to
                    // 2 decimals. Result column c + 1 lines up with header c because the SELECT
                    // lists its columns in header order. The other cells are text, with null
                    // written as empty.
                    if (c >= 7 && c <= 12) {
                        fila.createCell(c).setCellValue(GeneralTools.round(rs.getDouble(c + 1), 2));
                    } else {
                        fila.createCell(c).setCellValue(new HSSFRichTextString(texto(rs.getString(c + 1))));
                    }
                }
            }
            rs.close();
            stmt.close();
            // Written to the user's home folder under a fixed name, so an earlier template there
            // is replaced.
            File archivo = new File(System.getProperty("user.home"), "PlantillaProductos.xls");
            FileOutputStream elFichero = new FileOutputStream(archivo);
            libro.write(elFichero);
            elFichero.close();
            // Opening the folder is skipped when there is no desktop, and a failure to open it is
            // only printed; the file is still returned.
            if (Desktop.isDesktopSupported() && !java.awt.GraphicsEnvironment.isHeadless()) {
                try {
                    Desktop.getDesktop().open(archivo.getParentFile());
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
            return archivo;
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return null;
        }
    }

    private void LoadUnidadesMedidasCompra() {
        try {
            PreparedStatement stmt = conn.prepareStatement("SELECT ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA FROM pro_unidades_medidas WHERE ESTADO = 'A' ORDER BY NOMBRE_UNIDAD_MEDIDA");
            // The combo and its id Vector are rebuilt together, blank first, so index i means the
            // same unit in both.
            unidadMedidaCompra.removeAllItems();
            IdUnidadesMedidasCompra.removeAllElements();
            IdUnidadesMedidasCompra.add("");
            unidadMedidaCompra.addItem("");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdUnidadesMedidasCompra.add(rs.getString("ID_UNIDAD_MEDIDA"));
                unidadMedidaCompra.addItem(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The sale units of a purchase unit: itself (1) and its equivalences (their quantities). */
    private void LoadUnidadesMedidasVenta(String idUnidadMedidaCompra, String NombreUnidadMedidaCompra) {
        try {
            PreparedStatement stmt = conn.prepareStatement("SELECT ID_EQUIVALENCIA, CANTIDAD, NOMBRE_EQUIVALENCIA FROM pro_unidades_medidas_equivalencias "
                                                           + "WHERE ESTADO = 'A' AND ID_UNIDAD_MEDIDA = ? ORDER BY NOMBRE_EQUIVALENCIA");
            stmt.setString(1, idUnidadMedidaCompra);
            unidadMedidaVenta.removeAllItems();
            IdUnidadesMedidasVenta.removeAllElements();
            CantidadUnidadesMedidasVenta.removeAllElements();
            // Index 1 is the purchase unit itself, with quantity 1, followed by its active
            // equivalences. A purchase unit Caja with an equivalence Unidad of 24 gives the items
            // "", Caja, Unidad and the quantities "", 1, 24.
            IdUnidadesMedidasVenta.add("");
            IdUnidadesMedidasVenta.add(idUnidadMedidaCompra);
            CantidadUnidadesMedidasVenta.add("");
            CantidadUnidadesMedidasVenta.add("1");
            unidadMedidaVenta.addItem("");
            unidadMedidaVenta.addItem(NombreUnidadMedidaCompra);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdUnidadesMedidasVenta.add(rs.getString("ID_EQUIVALENCIA"));
                CantidadUnidadesMedidasVenta.add(rs.getString("CANTIDAD"));
                unidadMedidaVenta.addItem(rs.getString("NOMBRE_EQUIVALENCIA"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void unidadMedidaCompra_itemStateChanged(ItemEvent e) {
        // Item listeners also fire for the deselected item. Only the newly selected item reloads
        // the sale units, and the blank first item does not.
        if (e.getStateChange() == ItemEvent.SELECTED && unidadMedidaCompra.getSelectedIndex() > 0) {
            LoadUnidadesMedidasVenta(IdUnidadesMedidasCompra.elementAt(unidadMedidaCompra.getSelectedIndex()).toString(), unidadMedidaCompra.getSelectedItem().toString());
        }
    }

    private void unidadMedidaVenta_itemStateChanged(ItemEvent e) {
        // Clearing the combo leaves index -1, so Campo21 is emptied; any real unit writes its
        // quantity, such as 24 for Unidad.
        if (unidadMedidaVenta.getSelectedIndex() > 0) {
            Campo21.setText(CantidadUnidadesMedidasVenta.elementAt(unidadMedidaVenta.getSelectedIndex()).toString());
        } else {
            Campo21.setText("");
        }
    }

    /** The groups of the category chosen; all of them with none chosen. */
    private void idCategoria_actionPerformed(ActionEvent e) {
        idGrupo.removeAllItems();
        // With the placeholder chosen (index 0), null is passed and all groups load.
        Gt.loadGruposByCategoria(conn, idGrupo, idCategoria.getSelectedIndex() > 0 ? idDe(idCategoria.getSelectedItem()) : null, "- Elija -");
    }

    /** The families of the group chosen; all of them with none chosen. */
    private void idGrupo_actionPerformed(ActionEvent e) {
        // Removing the group items can fire this listener while the combo is empty, hence the
        // early return; the reload that follows fires it again with items.
        if (idGrupo.getItemCount() == 0) {
            return;
        }
        nombreFamiliaProductos.removeAllItems();
        if (idGrupo.getSelectedIndex() > 0) {
            Gt.loadFamiliasProductosByGrupo(conn, nombreFamiliaProductos, idDe(idGrupo.getSelectedItem()), "- Elija -");
        } else {
            Gt.loadFamiliasProductos(conn, nombreFamiliaProductos, "- Elija -");
        }
    }

    private void btnAgregarAtributo_actionPerformed(ActionEvent e) {
        new CatalogoProductos_TableAtributosAgregar(conn, Campo1.getText(), classTableAtributos).setVisible(true);
    }

    private void btnBorrarAtributo_actionPerformed(ActionEvent e) {
        if (jTableAtributos.getSelectedRows().length == 0) {
            Ap.GetMessage("Debe de seleccionar un registros a eliminar.", 1, "");
            return;
        }
        if (Ap.GetMessage("Esta seguro de eliminar el registro?", 4, "")) {
            // Only the first selected row is marked; the removal itself waits for Actualizar.
            classTableAtributos.agregarRegistrosPorEliminar(listAtributosPorEliminar, jTableAtributos.getSelectedRow());
        }
    }

    /**
     * The sale price that leaves the percentage of margin on the price: costo / (1 - p / 100); a
     * cost of 8 with 20 gives 10. 0 when the cost is not above 0 or the percentage is not a number.
     */
    public double calcularPrecioPorPorcentaje(double costo, JTextField porcentaje) {
        if (costo <= 0 || !GeneralTools.isCurrencyByJava(porcentaje.getText())) {
            return 0;
        }
        // A percentage of 100 divides by zero, which in double arithmetic gives Infinity, and a
        // percentage above 100 gives a negative price.
        return costo / (1 - GeneralTools.stringToDouble(porcentaje) / 100);
    }

    /**
     * The margin of the price over the cost: 100 - costo / precio * 100 (a cost of 8 and a price of
     * 10 give 20). A zero cost counts as 0.001; 0 when the price is 0 or not a number.
     */
    public double calcularPorcentajePorPrecio(double costo, JTextField precio) {
        if (!GeneralTools.isCurrencyByJava(precio.getText()) || GeneralTools.stringToDouble(precio) == 0) {
            return 0;
        }
        if (costo == 0) {
            // With the cost counted as 0.001, a price of 10 gives 99.99.
            costo = 0.001;
        }
        return 100 - costo / GeneralTools.stringToDouble(precio) * 100;
    }

    /** The cost the prices are figured on: without IVA where the file shows prices without it. */
    private double costoBase() {
        return GeneralTools.stringToDouble(desglosarIva ? ultimoCostoSinIva : ultimoCosto);
    }

    private void actualizarPreciosPorPorcentaje() {
        JTextField[] porcentajes = { porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5 };
        JTextField[] precios = { PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5 };
        // All five prices are rewritten from the current cost. A percentage that is not a number,
        // or a cost of 0, writes 0 for its price. With a cost of 8, percentages of 20 and 25 give
        // 10 and 10.67.
        for (int i = 0; i < 5; i++) {
            precios[i].setText(GeneralTools.FormatValue("#." + decimales, calcularPrecioPorPorcentaje(costoBase(), porcentajes[i])));
        }
    }

    private void actualizarPorcentajePorPrecio() {
        JTextField[] porcentajes = { porcentaje1, porcentaje2, porcentaje3, porcentaje4, porcentaje5 };
        JTextField[] precios = { PrecioVenta1, PrecioVenta2, PrecioVenta3, PrecioVenta4, PrecioVenta5 };
        // All five percentages are rewritten and rounded with "#.##". With a cost of 8, prices of
        // 10 and 16 give 20 and 50.
        for (int i = 0; i < 5; i++) {
            porcentajes[i].setText(GeneralTools.FormatValue("#.##", calcularPorcentajePorPrecio(costoBase(), precios[i])));
        }
    }
}
