/*
 * Collects one new product in a modal dialog, checks its fields, and writes it to far_productos
 * along with the rows of its side tables inside one transaction. The constructor builds the
 * widgets through jbInit, fills the combos from the database, and gives each side tab its own
 * CatalogoProductos_Table helper, loaded empty. Key listeners keep the five sale prices and five
 * percentages in step with the unit cost, using the formulas of the parent CatalogoProductos. The
 * Ingresar button runs the checks and then Insertar. On success it replays the kept SQL strings
 * through TrasladoCatalogos when catalog sync is on. The caller's idProducto and nombreProducto
 * fields receive the new code and name.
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

import Ficheros.Productos.CombosAdministrador;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Its state lives in the Swing fields, the parallel unit vectors, the two image byte arrays, and
 * the SQL strings that Insertar keeps for the replay that follows a successful save.
 */
public class IngresarProducto extends JDialog
{
  private JButton jButton1 = new JButton();
  private JTable jTable1 = null;
  /**
   * Set from the constructor argument and passed to every query, loader and side-table helper
   * here; the dialog never closes it.
   */
  private Connection conn = null;
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  DefaultTableModel dtm = new DefaultTableModel();
  private String IdSucursal = "";
  /**
   * Backing store for dataModel. It is a flat list in which each pair of consecutive entries forms
   * one row, so the cell at row r, column c is at index 2*r + c.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  /**
   * Read-only two-column model over the flat columns vector. Example: with six stored values
   * getRowCount returns 3, and cell (1,0) reads element 2. An odd trailing value is never counted,
   * because the row count uses integer division.
   */
  TableModel dataModel = new AbstractTableModel()
  {
    @Override
    public int getColumnCount()
    {
      return 2;
    }

    @Override
    public int getRowCount()
    {
      return IngresarProducto.this.columns.size() / 2;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      // The expression 2 * (row + 1 - 1) + col reduces to 2*row + col. For example, row 2, column
      // 1 reads element 5, the second value of the third pair.
      return IngresarProducto.this.columns.elementAt(2 * (row + 1 - 1) + col);
    }

    @Override
    public String getColumnName(int column)
    {
      return IngresarProducto.this.Nombrecolumns.elementAt(column).toString();
    }

    @Override
    public Class getColumnClass(int c)
    {
      // Takes the class from row 0, so the model needs at least one stored pair. On an empty
      // vector elementAt throws instead of returning a class.
      return getValueAt(0, c).getClass();
    }

    @Override
	public boolean isCellEditable(int row, int col)
    {
      return false;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
      // Ignores row and column and appends aValue to the end of the flat vector. Two such calls
      // therefore add one new row at the bottom.
      IngresarProducto.this.columns.add(aValue);
    }
  };
  /**
   * Re-enabled by the Cancel handler just before the dialog is disposed.
   */
  private JFrame Ventana = new JFrame();
  private JButton jButton2 = new JButton();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel10 = new JLabel();
  private JTextField Campo15 = new JTextField();
  private JTextField Campo16 = new JTextField();
  private JTextField Campo17 = new JTextField();
  private JTextField Campo18 = new JTextField();
  private JTextField Campo19 = new JTextField();
  /**
   * A resource name with a leading slash resolves from the classpath root. The relative names
   * further down, such as "Imagenes/camera.png", resolve against this class's package, Ficheros.
   */
  Icon Ok = new ImageIcon(getClass().getResource(
		    "/Ficheros/Imagenes/check2.png"));
  Icon Cerrar = new ImageIcon(getClass().getResource(
		    "/Ficheros/Imagenes/delete2.png"));
  private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
  private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
  private Icon noImagenGrande = new ImageIcon(getClass().getResource("Imagenes/sinImagenGrande.png"));
  private JLabel jLabel12 = new JLabel();
  private JTextField Campo20 = new JTextField();
  private JTextField Campo23 = new JTextField();
  private JLabel jLabel14 = new JLabel();
  private JTextField codigoProducto = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private JComboBox idTipoProducto = new JComboBox();
  private JComboBox nombreFamiliaProductos = new JComboBox();
  private JLabel jLabel16 = new JLabel();
  /**
   * Parallel to the items of unidadMedidaCompra: entry i is the id of combo item i, with a blank
   * at index 0 for the empty choice. Insertar reads the id by the combo's selected index, so both
   * must keep the same length and order.
   */
  private Vector IdUnidadesMedidasCompra = new Vector();
  /**
   * Parallel to the items of unidadMedidaVenta: index 0 is blank, index 1 is the purchase unit's
   * own id, and then comes one id per equivalence row. It is rebuilt each time a purchase unit is
   * picked.
   */
  private Vector IdUnidadesMedidasVenta = new Vector();
  /**
   * Shares its indices with IdUnidadesMedidasVenta and holds each sale unit's cantidad as text.
   * Index 1 is always "1", because that entry is the purchase unit itself. The selected entry is
   * copied into Campo20, which is the presentation.
   */
  private Vector CantidadUnidadesMedidasVenta = new Vector();
  private JTextField PrecioVenta3 = new JTextField();
  private JLabel labelPrecio3 = new JLabel();
  private JLabel labelPrecio2 = new JLabel();
  private JTextField PrecioVenta2 = new JTextField();
  private JTextField PrecioVenta1 = new JTextField();
  private JLabel labelPrecio1 = new JLabel();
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
  private JLabel labelPrecio4 = new JLabel();
  private JTextField PrecioVenta5 = new JTextField();
  private JLabel labelPrecio5 = new JLabel();
  private JLabel imagenFoto = new JLabel();
  private JButton jButton6 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JComboBox editarDescripcion = new JComboBox();
  private JTextArea Campo3 = new JTextArea();
  private JLabel jLabel117 = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel panelRegistros = new JPanel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JScrollPane scrollRegistro = new JScrollPane();
  private JTable jTableMinimosMaximos = new JTable();
  private JTable jTableRegistros = new JTable();
  private JLabel jLabel1 = new JLabel();
  private JComboBox materiaPrima = new JComboBox();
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
  /**
   * Full bytes of the chosen image file, bound to the second ? marker (imagen_grande) in Insertar.
   * It starts as the default no-image bytes set in the constructor.
   */
  private byte[] imagenGrande = null;
  private JLabel jLabel1111 = new JLabel();
  private JLabel jLabel115 = new JLabel();
  private JTextField garantia = new JTextField();
  /**
   * SQL text returned by the minimums/maximums helper during Insertar, added to listSql when
   * non-empty.
   */
  String sqlMaxMin = "";
  String sqlRegistros = "";
  /**
   * Complete INSERT text built by Insertar. It is kept after the call because the Ingresar handler
   * replays it through TrasladoCatalogos, together with both image arrays.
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
   * When true, the typed prices are taken as already without tax. The price labels gain " s/Iva",
   * and Insertar divides each price by 1+0 instead of 1 plus the IVA rate.
   */
  private boolean desglosarIva = false;
  /**
   * Pattern suffix for price formatting. actualizarPreciosPorPorcentaje formats with "#." +
   * decimales, so a value of "##" gives "#.##", which means up to two decimal places.
   */
  private String decimales;
  private JLabel jLabel1113 = new JLabel();
  /**
   * Resized copy of the chosen image, scaled to the preview label's size and bound to the first ?
   * marker (imagen). It starts as the default no-image bytes.
   */
  private byte[] imagenNormal = null;
  /**
   * Written to imagen_ext; it is "gif" for the default image. If it were null, the concatenation
   * in Insertar would put the bare SQL keyword null in its place.
   */
  private String imagenExtension = null;
  /**
   * SQL strings returned by the side-table helpers inside Insertar; an entry is added only when
   * the returned text is non-empty. After a save, the Ingresar handler replays them in this order
   * for the product catalog sync.
   */
  ArrayList<String> listSql = new ArrayList();
  private JTable jTableFarProductosPorcentajesExtras = new JTable();
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JComboBox idMarca = new JComboBox();
  private JLabel jLabel17 = new JLabel();
  private JScrollPane jScrollPane4 = new JScrollPane();
  private JTextArea especificaciones = new JTextArea();
  Icon iconAgregarAtributo = new ImageIcon(getClass().getResource("Imagenes/bookmark_add.png"));
  Icon iconBorrarAtributo = new ImageIcon(getClass().getResource("Imagenes/bookmark_delete.png"));
  private ImageIcon agregarFoto = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_add.png"));
  private ImageIcon borrarFoto = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_delete.png"));
  private JScrollPane jScrollPane5 = new JScrollPane();
  private JButton btnBorrarAtributo = new JButton();
  private JButton btnAgregarAtributo = new JButton();
  private JTable jTableAtributos = new JTable();
  /**
   * Handed to classTableAtributos.agregarRegistrosPorEliminar together with the selected row
   * whenever the user confirms an attribute deletion.
   */
  private ArrayList<String> listAtributosPorEliminar = new ArrayList();
  private JTabbedPane jTabbedPane3 = new JTabbedPane();
  private JScrollPane jScrollPane6 = new JScrollPane();
  private JTable jTableImagenes = new JTable();
  /**
   * Filled by catalogoTableImagenes.guardar during Insertar. Each entry carries the SQL and the
   * image bytes for one image, and both are replayed after the save.
   */
  private ArrayList<CatalogoProductos_TableImagenes.dataListImagenes> listSqlImagenes = new ArrayList();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  /**
   * Kept apart from listSql as well as added to it, because the portal replay sends only this
   * side-table statement along with the main insert and the images.
   */
  private String sqlAtributos = "";
  private JComboBox categoriaBienes = new JComboBox();
  private JComboBox referenciaLibros = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jLabel9 = new JLabel();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel18 = new JLabel();
  private JLabel jLabel21 = new JLabel();
  private JLabel jLabel22 = new JLabel();
  private JCheckBox checkMostrarEcommerce = new JCheckBox();
  private JScrollPane jScrollPane7 = new JScrollPane();
  private JTextArea txtDescripcionSEO = new JTextArea();
  private JTextField txtKeywordsSEO = new JTextField();
  private JTextField txtRobotsSEO = new JTextField();
  private JCheckBox checkMostrarPrecioEcommerce = new JCheckBox();
  private JLabel jLabel23 = new JLabel();
  private JTextField urlVideo = new JTextField();
  private JLabel jLabel26 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JComboBox comboIva = new JComboBox();
  private JCheckBox cbMantenimiento = new JCheckBox();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JPanel jPanel3 = new JPanel();
  private JTextField txtOdEsfera = new JTextField();
  private JTextField txtOdCilindro = new JTextField();
  private JTextField txtOdAdicion = new JTextField();
  private JTextField txtOiEsfera = new JTextField();
  private JTextField txtOiCilindro = new JTextField();
  private JTextField txtOiAdicion = new JTextField();
  private JLabel jLabel24 = new JLabel();
  private JLabel jLabel25 = new JLabel();
  private JLabel jLabel27 = new JLabel();
  private JLabel jLabel28 = new JLabel();
  private JLabel jLabel29 = new JLabel();
  private JLabel jLabel30 = new JLabel();
  private JComboBox idCategoria = new JComboBox();
  private JComboBox idGrupo = new JComboBox();
  private JLabel jLabel111 = new JLabel();
  private JLabel jLabel116 = new JLabel();
  private JScrollPane jScrollPane8 = new JScrollPane();
  private JTextArea tagsBusqueda = new JTextArea();
  private JLabel jLabel210 = new JLabel();
  ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  /**
   * Each side tab has one helper, built in the constructor on the connection and its JTable.
   * Insertar calls it with the new product code to save the rows typed in that tab.
   */
  private CatalogoProductos_TableImagenes catalogoTableImagenes;
  private CatalogoProductos_TablePorcentajesExtras classTablePorcentajesExtras;
  private CatalogoProductos_TableMinimosMaximos classTableMinimosMaximos;
  private CatalogoProductos_TableRegistrosSanitarios classTableRegistrosSanitarios;
  private CatalogoProductos_TableAtributos classTableAtributos;
  /**
   * Owner catalog window. It supplies calcularPrecioPorPorcentaje and calcularPorcentajePorPrecio,
   * and it is the parent of the combos dialog opened for type "4" products.
   */
  private CatalogoProductos parent;

  public IngresarProducto(CatalogoProductos parent, String title, boolean modal, Connection conn, JTextField idProducto, JTextField nombreProducto, boolean desglosarIva, String decimales)
  {
    // The superclass constructor must be the first statement, so it sits outside the try that
    // guards the rest of the setup.
    super(parent, title, modal);
    try
    {
      this.parent = parent;
      // Creates and lays out every widget and attaches the listeners before any data is loaded.
      // Each combo filled below therefore already exists, and its selection events reach their
      // guarded handlers.
      jbInit();
      // The blank first item is the "not chosen" state; the Ingresar handler rejects index 0.
      this.Gravado.addItem("");
      this.Gravado.addItem("Si");
      this.Gravado.addItem("No");
      setResizable(false);

      // Swaps the dialog's own text fields for the caller's. The setText calls at the end of
      // Insertar then write the new code and name straight into the caller's form.
      this.idProducto = idProducto;
      this.nombreProducto = nombreProducto;
      this.desglosarIva = desglosarIva;
      this.decimales = decimales;
      this.conn = conn;
      // The "Venta en Pista" checkbox shows only when Gt.EsPista is true for FrameMain.IdSucursal.
      // Insertar adds the VENTA_PISTA column and value under the same check.
      if (!this.Gt.EsPista(conn, FrameMain.IdSucursal))
      {
        this.jCheckBox1.setVisible(false);
      }
      this.Gt.loadCategoriasProductos(conn, this.idCategoria, "- Elija -");
      // The category argument is null because no category is chosen yet.
      // idCategoria_actionPerformed reloads this list once a real category is selected.
      this.Gt.loadGruposByCategoria(conn, this.idGrupo, null, "- Elija -");
      this.Gt.loadMarcasProductos(conn, this.idMarca, "- Elija -");
      this.Gt.loadTiposProductos(conn, this.idTipoProducto, "- Elija -");
      this.Gt.loadIvaPorcentajes(conn, this.comboIva);
      Combos.getProductosCategoriaBien(conn, this.categoriaBienes, "- Elija -");
      Combos.getProductosReferenciaLibros(conn, this.referenciaLibros, "- Elija -");
      // Fills the purchase-unit combo and its id vector. The sale-unit combo stays empty until a
      // purchase unit is picked and unidadMedidaCompra_itemStateChanged fills it.
      LoadUnidadesMedidasCompra();

      this.classTablePorcentajesExtras = new CatalogoProductos_TablePorcentajesExtras(conn, this.jTableFarProductosPorcentajesExtras);
      this.classTableMinimosMaximos = new CatalogoProductos_TableMinimosMaximos(conn, this.jTableMinimosMaximos);
      this.classTableRegistrosSanitarios = new CatalogoProductos_TableRegistrosSanitarios(conn, this.jTableRegistros);
      this.classTableAtributos = new CatalogoProductos_TableAtributos(conn, this.jTableAtributos);
      this.catalogoTableImagenes = new CatalogoProductos_TableImagenes(conn, this.jTableImagenes);

      // Each helper loads with an empty product id, which gives the blank tables a new product
      // starts from. These calls must follow the helper construction above.
      this.classTablePorcentajesExtras.LoadTableFarProductosPorcentajesExtras("");
      this.classTableMinimosMaximos.LoadTableMaximosMinimos("", true);
      this.classTableRegistrosSanitarios.LoadTableRegistrosSanitarios("", true);
      this.classTableAtributos.LoadTableAtributos("");
      this.catalogoTableImagenes.loadImagenFromDataBase("");

      this.materiaPrima.addItem("Si");
      this.materiaPrima.addItem("No");
      // Index 1 is "No", the default for materia prima, so this combo never sits on an unchosen
      // value.
      this.materiaPrima.setSelectedIndex(1);
      this.Gt.centerFrame(this);

      // With the warranty module off, the field is hidden and set to "0". The IsNumber check in
      // the Ingresar handler then passes, and 0 is stored as garantia.
      if (!FrameMain.permisoModulos.isModuloGarantias())
      {
        this.garantia.setVisible(false);
        this.garantia.setText("0");
        this.jLabel115.setVisible(false);
        this.jLabel1111.setVisible(false);
      }
      if (!this.Gt.tabGraduaciones(conn, FrameMain.IdSucursal))
      {
        // Tab index 7 is "Graduaciones", the eighth tab that jbInit adds (Generales is 0). When
        // the check is false, the tab stays visible but cannot be selected.
        this.jTabbedPane1.setEnabledAt(7, false);
      }
      // Each label takes the configured price name, plus " s/Iva" when desglosarIva is set. For
      // example, a name "Precio 1" becomes "Precio 1 s/Iva:".
      this.labelPrecio1.setText(GeneralTools.getNombrePrecio1() + (
        desglosarIva ? " s/Iva" : "") + ":");
      this.labelPrecio2.setText(GeneralTools.getNombrePrecio2() + (
        desglosarIva ? " s/Iva" : "") + ":");
      this.labelPrecio3.setText(GeneralTools.getNombrePrecio3() + (
        desglosarIva ? " s/Iva" : "") + ":");
      this.labelPrecio4.setText(GeneralTools.getNombrePrecio4() + (
        desglosarIva ? " s/Iva" : "") + ":");
      this.labelPrecio5.setText(GeneralTools.getNombrePrecio5() + (
        desglosarIva ? " s/Iva" : "") + ":");

      // The code mode comes from getCodigoProductosManuales. Mode 1, and any value other than 0,
      // prefills the next code from LoadMaxId and keeps the field enabled. Mode 0 leaves it blank
      // and read-only, because Insertar fetches the code inside the transaction once a family is
      // known.
      if (GeneralTools.getCodigoProductosManuales() == 1)
      {
        this.codigoProducto.setText(LoadMaxId());
        this.codigoProducto.setEnabled(true);
      }
      else if (GeneralTools.getCodigoProductosManuales() == 0)
      {
        this.codigoProducto.setText("");
        this.codigoProducto.setEditable(false);
      }
      else
      {
        this.codigoProducto.setText(LoadMaxId());
        this.codigoProducto.setEnabled(true);
      }

      setIconImage(GeneralTools.iconoWifin);

      // Both arrays start from the default no-image resource, with extension "gif". An insert
      // without a chosen picture still has bytes to bind to both ? markers.
      this.imagenGrande = this.Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
      this.imagenNormal = this.Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
      this.imagenExtension = "gif";
      // Without the digital-zone module, the video URL field and the maintenance checkbox are
      // hidden. Insertar still writes their values, which are the empty text and false.
      if (!FrameMain.permisoModulos.isModuloZonaDigital()) {
        this.jLabel26.setVisible(false);
        this.urlVideo.setVisible(false);
        this.cbMantenimiento.setVisible(false);
      }
    }
    catch (Exception e)
    {
      // A failure anywhere in the setup is only printed. The dialog still opens, with whatever had
      // been filled before the exception.
      e.printStackTrace();
    }
  }

  /**
   * Builds the whole widget tree. The content pane has a null layout, so every child placed on it
   * gets explicit bounds. The Generales and E-Commerce panels use XYLayout, where XYConstraints
   * gives x, y, width and height. Every listener only forwards to one of the private handlers
   * further down.
   */
  private void jbInit()
    throws Exception
  {
    getContentPane().setLayout(null);
    setSize(new Dimension(960, 697));
    setTitle("Nueva Producto");
    setFont(new Font("Verdana", Font.PLAIN, 11));
    setBackground(new Color(165, 198, 255));
    this.jButton1.setText("Ingresar");
    this.jButton1.setBounds(new Rectangle(5, 585, 65, 70));
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.setIcon(this.Ok);
    this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton1.setMargin(new Insets(1, 2, 1, 2));
    this.jButton1.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.jButton1_actionPerformed(e);
      }
    });
    this.jButton2.setText("Cancelar");
    this.jButton2.setBounds(new Rectangle(215, 585, 65, 70));
    this.jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton2.setIcon(this.Cerrar);
    this.jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton2.setMargin(new Insets(1, 2, 1, 2));
    this.jButton2.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.jButton2_actionPerformed(e);
      }
    });
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    this.jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel10.setText("Descripcion(*):");
    this.jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel12.setText("Unidades/Caja(*):");
    // Campo20 is read-only. Its text comes from the cantidad of the chosen sale unit, through
    // unidadMedidaVenta_itemStateChanged.
    this.Campo20.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.Campo8_actionPerformed(e);
      }
    });
    this.Campo20.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Campo20.setEditable(false);
    this.Campo20.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.Campo20_keyReleased(e);
      }
    });
    this.Campo23.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.Campo8_actionPerformed(e);
      }
    });
    this.Campo23.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Campo23 is added to the content pane but hidden at the end of jbInit. Its fixed "0" still
    // goes into the porcentaje column of the insert.
    this.Campo23.setText("0");
    this.Campo23.setBounds(new Rectangle(300, 255, 65, 20));
    this.Campo23.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.Campo23_keyReleased(e);
      }
    });
    this.jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel14.setText("Codigo(*):");
    this.codigoProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.codigoProducto.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.Campo11_actionPerformed(e);
      }
    });
    // On focus loss the code is upper-cased, so the alphanumeric check and the insert both see the
    // upper-case text.
    this.codigoProducto.addFocusListener(new FocusAdapter() {
      @Override
	public void focusLost(FocusEvent e) {
        IngresarProducto.this.Campo11_focusLost(e);
      }
    });
    this.jLabel15.setText("Tipo(*):");
    this.jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.idTipoProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.idTipoProducto.setBackground(SystemColor.window);
    this.idTipoProducto.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.idTipoProducto_actionPerformed(e);
      }
    });
    this.nombreFamiliaProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.nombreFamiliaProductos.setBackground(SystemColor.window);
    this.jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel16.setText("Familia(*):");
    this.PrecioVenta3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.PrecioVenta3.setText("0.00");
    this.PrecioVenta3.setHorizontalAlignment(SwingConstants.RIGHT);
    // Each price field recomputes all five percentages on key release. Text set from code raises
    // no key event, so this recalculation and the price recalculation do not trigger each other in
    // a loop.
    this.PrecioVenta3.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.PrecioVenta3_keyReleased(e);
      }
    });
    this.labelPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.labelPrecio3.setText("Precio c/IVA #3(*):");
    this.labelPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.labelPrecio2.setText("Precio c/IVA #2(*):");
    this.PrecioVenta2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.PrecioVenta2.setText("0.00");
    this.PrecioVenta2.setHorizontalAlignment(SwingConstants.RIGHT);
    this.PrecioVenta2.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.PrecioVenta2_keyReleased(e);
      }
    });
    this.PrecioVenta1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.PrecioVenta1.setText("0.00");
    this.PrecioVenta1.setHorizontalAlignment(SwingConstants.RIGHT);
    this.PrecioVenta1.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.PrecioVenta1_keyReleased(e);
      }
    });
    this.labelPrecio1.setText("Precio c/IVA #1(*):");
    this.labelPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Descuento.setText("0.00");
    this.Descuento.setHorizontalAlignment(SwingConstants.RIGHT);
    this.Descuento.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.Descuento_actionPerformed(e);
      }
    });
    this.jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel13.setText("Descuento(%)(*):");
    this.jLabel13.setToolTipText(null);
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel3.setText("UPC/Cod.Barra:");
    this.codigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Gravado.setBackground(SystemColor.window);
    this.Gravado.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.Gravado_keyReleased(e);
      }
    });
    this.jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel112.setText("Gravado(*):");
    this.jLabel113.setText("Campos Obligatorios");
    this.jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    this.PrecioVenta4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.PrecioVenta4.setText("0.00");
    this.PrecioVenta4.setHorizontalAlignment(SwingConstants.RIGHT);
    this.PrecioVenta4.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.PrecioVenta4_keyReleased(e);
      }
    });
    this.labelPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.labelPrecio4.setText("Precio c/IVA #4(*):");
    this.PrecioVenta5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.PrecioVenta5.setText("0.00");
    this.PrecioVenta5.setHorizontalAlignment(SwingConstants.RIGHT);
    this.PrecioVenta5.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.PrecioVenta5_keyReleased(e);
      }
    });
    this.labelPrecio5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.labelPrecio5.setText("Precio c/IVA #5(*):");
    this.imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    this.imagenFoto.setIcon(this.noImagen);
    this.jLabel1111.setText("(Dias)");
    this.jLabel1111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel115.setText("Garantia:");
    this.jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.garantia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.garantia.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.garantia_keyReleased(e);
      }
    });
    this.isr.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.isr.setText("0.00");
    this.isr.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel118.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel118.setText("Impuesto s/Renta (%):");
    this.fovial.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.fovial.setText("0.00");
    this.fovial.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel119.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel119.setText("Impuesto FOVIAL:");
    this.cotrans.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.cotrans.setText("0.00");
    this.cotrans.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel1110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel1110.setText("Impuesto COTRANS:");
    this.jLabel1112.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel1112.setText("Impuesto FOSALUD (%):");
    this.fosalud.setText("0.00");
    this.fosalud.setHorizontalAlignment(SwingConstants.RIGHT);
    this.fosalud.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
    this.jButton6.setText("   Imagen Principal");
    this.jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton6.setIcon(this.camara);
    this.jButton6.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.jButton6_actionPerformed(e);
      }
    });
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.editarDescripcion.setBackground(SystemColor.window);
    this.editarDescripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.Campo3.setLineWrap(true);
    this.Campo3.setWrapStyleWord(true);
    this.jLabel117.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel117.setText("Editar Desc.(*):");
    // jTabbedPane1 holds the product tabs on the left; jTabbedPane3 at x 685 holds the image list.
    // Its Nueva and Borrar buttons sit below it.
    this.jTabbedPane1.setBounds(new Rectangle(5, 0, 675, 575));
    this.jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel1113.setText("(*)");
    this.jLabel1113.setFont(new Font("Verdana", Font.BOLD, 13));
    this.jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.idMarca.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.idMarca.setBackground(SystemColor.window);
    this.jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel17.setText("Marca(*):");
    this.especificaciones.setLineWrap(true);
    this.especificaciones.setWrapStyleWord(true);
    this.especificaciones.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane5.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane5.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.btnBorrarAtributo.setToolTipText("Ingresar Nuevo");
    this.btnBorrarAtributo.setIcon(this.iconBorrarAtributo);
    this.btnBorrarAtributo.setBounds(new Rectangle(145, 585, 65, 70));
    this.btnBorrarAtributo.setMargin(new Insets(1, 2, 1, 2));
    this.btnBorrarAtributo.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnBorrarAtributo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnBorrarAtributo.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnBorrarAtributo.setText(Gt.underlineString("Borrar<br>Atributo", 1));
    this.btnBorrarAtributo.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.btnBorrarAtributo_actionPerformed(e);
      }
    });
    this.btnAgregarAtributo.setIcon(this.iconAgregarAtributo);
    this.btnAgregarAtributo.setBounds(new Rectangle(75, 585, 65, 70));
    this.btnAgregarAtributo.setMargin(new Insets(1, 2, 1, 2));
    this.btnAgregarAtributo.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnAgregarAtributo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnAgregarAtributo.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnAgregarAtributo.setText(Gt.underlineString("Agregar<br>Atributo", 1));
    this.btnAgregarAtributo.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.btnAgregarAtributo_actionPerformed(e);
      }
    });
    this.jTabbedPane3.setBounds(new Rectangle(685, 5, 245, 570));
    this.jTabbedPane3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane6.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane6.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.cbMantenimiento.setText("Mantenimiento");
    this.cbMantenimiento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jCheckBox1.setText("Venta en Pista");
    this.jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jPanel3.setLayout(null);
    this.txtOdEsfera.setBounds(new Rectangle(80, 35, 215, 20));
    this.txtOdCilindro.setBounds(new Rectangle(80, 10, 215, 20));
    this.txtOdAdicion.setBounds(new Rectangle(80, 60, 215, 20));
    this.txtOiEsfera.setBounds(new Rectangle(405, 35, 215, 20));
    this.txtOiCilindro.setBounds(new Rectangle(405, 10, 215, 20));
    this.txtOiAdicion.setBounds(new Rectangle(405, 60, 215, 20));
    this.jLabel24.setText("OD Cilindro:");
    this.jLabel24.setBounds(new Rectangle(5, 15, 80, 15));
    this.jLabel24.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel25.setText("OD Esfera:");
    this.jLabel25.setBounds(new Rectangle(5, 40, 85, 15));
    this.jLabel25.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel27.setText("OD Adición:");
    this.jLabel27.setBounds(new Rectangle(5, 65, 85, 15));
    this.jLabel27.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel28.setText("OI Cilindro:");
    this.jLabel28.setBounds(new Rectangle(330, 15, 75, 15));
    this.jLabel28.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel29.setText("OI Esfera:");
    this.jLabel29.setBounds(new Rectangle(330, 40, 75, 15));
    this.jLabel29.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel30.setText("OI Adición:");
    this.jLabel30.setBounds(new Rectangle(330, 65, 75, 15));
    this.jLabel30.setFont(new Font("Tahoma", Font.PLAIN, 13));


    // Selecting a category reloads the groups, and selecting a group reloads the families, so the
    // three combos cascade from top to bottom.
    this.idCategoria.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.idCategoria_actionPerformed(e);
      }
    });
    this.idGrupo.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.idGrupo_actionPerformed(e);
      }
    });
    this.jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel111.setText("Categoria(*):");
    this.jLabel116.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel116.setText("Grupo:");
    this.jScrollPane8.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane8.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.tagsBusqueda.setWrapStyleWord(true);
    this.tagsBusqueda.setLineWrap(true);
    this.jLabel210.setText("Tags Busqueda:");
    this.jLabel210.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnBorrar.setText("Borrar");
    this.btnBorrar.setBounds(new Rectangle(750, 585, 60, 70));
    this.btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnBorrar.setIcon(this.borrarFoto);
    this.btnBorrar.setMargin(new Insets(1, 2, 1, 2));
    this.btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnBorrar.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.btnBorrar_actionPerformed(e);
      }
    });
    this.btnAgregar.setIcon(this.agregarFoto);
    this.btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnAgregar.setText("Nueva");
    this.btnAgregar.setMargin(new Insets(1, 2, 1, 2));
    this.btnAgregar.setBounds(new Rectangle(685, 585, 60, 70));
    this.btnAgregar.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        IngresarProducto.this.btnAgregar_actionPerformed(e);
      }
    });
    this.jLabel5.setText("Categoria Bienes:");
    this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel6.setText("Referencia Libros:");
    this.jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel2.setLayout(this.xYLayout2);
    this.jLabel9.setText("Mostrar E-Commerce:");
    this.jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel18.setText("Descipción SEO:");
    this.jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel21.setText("Keywords SEO:");
    this.jLabel21.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel22.setText("Robots SEO:");
    this.jLabel22.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane7.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane7.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.txtDescripcionSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.txtDescripcionSEO.setWrapStyleWord(true);
    this.txtDescripcionSEO.setLineWrap(true);
    this.txtKeywordsSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.txtRobotsSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel23.setText("Mostrar Precio:");
    this.jLabel23.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.urlVideo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel26.setText("URL Video:");
    this.jLabel26.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel7.setText("Iva:");
    this.jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.scrollRegistro.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.scrollRegistro.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.jLabel1.setText("Materia Prima(*):");
    this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.materiaPrima.setSize(new Dimension(22, 20));
    this.materiaPrima.setPreferredSize(new Dimension(22, 20));
    this.materiaPrima.setBackground(SystemColor.window);
    this.materiaPrima.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.unidadMedidaCompra.setSize(new Dimension(22, 20));
    this.unidadMedidaCompra.setPreferredSize(new Dimension(22, 20));
    this.unidadMedidaCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.unidadMedidaCompra.setBackground(SystemColor.window);
    // Picking a purchase unit rebuilds the sale-unit list. Picking a sale unit then copies its
    // quantity into Campo20.
    this.unidadMedidaCompra.addItemListener(new ItemListener() {
      @Override
	public void itemStateChanged(ItemEvent e) {
        IngresarProducto.this.unidadMedidaCompra_itemStateChanged(e);
      }
    });
    this.jLabel2.setText("U Med. Venta(*):");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("U Med. Compra(*):");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.unidadMedidaVenta.setSize(new Dimension(22, 20));
    this.unidadMedidaVenta.setPreferredSize(new Dimension(22, 20));
    this.unidadMedidaVenta.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.unidadMedidaVenta.setBackground(SystemColor.window);
    this.unidadMedidaVenta.addItemListener(new ItemListener() {
      @Override
	public void itemStateChanged(ItemEvent e) {
        IngresarProducto.this.unidadMedidaVenta_itemStateChanged(e);
      }
    });
    this.ultimoCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.ultimoCosto.setText("0.00");
    this.ultimoCosto.setHorizontalAlignment(SwingConstants.RIGHT);
    this.ultimoCosto.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.ultimoCosto_keyReleased(e);
      }
    });
    this.jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel114.setText("Costo Und.c/Iva(*):");
    this.jLabel20.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel20.setText("Porcentaje #5:");
    this.porcentaje5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje5.setText("0.00");
    this.porcentaje5.setHorizontalAlignment(SwingConstants.RIGHT);
    // Each percentage field recomputes all five prices from the unit cost on key release.
    this.porcentaje5.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.porcentaje5_keyReleased(e);
      }
    });
    this.porcentaje4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje4.setText("0.00");
    this.porcentaje4.setHorizontalAlignment(SwingConstants.RIGHT);
    this.porcentaje4.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.porcentaje4_keyReleased(e);
      }
    });
    this.jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel19.setText("Porcentaje #4(*):");
    this.porcentaje3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje3.setText("0.00");
    this.porcentaje3.setHorizontalAlignment(SwingConstants.RIGHT);
    this.porcentaje3.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.porcentaje3_keyReleased(e);
      }
    });
    this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel11.setText("Porcentaje #3(*):");
    this.porcentaje2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje2.setText("0.00");
    this.porcentaje2.setHorizontalAlignment(SwingConstants.RIGHT);
    this.porcentaje2.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.porcentaje2_keyReleased(e);
      }
    });
    this.jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel110.setText("Porcentaje #2(*):");
    this.jLabel8.setText("Porcentaje #1(*):");
    this.jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.porcentaje1.setText("0.00");
    this.porcentaje1.setHorizontalAlignment(SwingConstants.RIGHT);
    this.porcentaje1.addKeyListener(new KeyAdapter() {
      @Override
	public void keyReleased(KeyEvent e) {
        IngresarProducto.this.porcentaje1_keyReleased(e);
      }
    });


    this.jPanel1.add(this.jLabel116, new XYConstraints(3, 158, 85, 15));
    this.jPanel1.add(this.jLabel111, new XYConstraints(3, 133, 85, 15));
    this.jPanel1.add(this.idGrupo, new XYConstraints(113, 153, 295, 20));
    this.jPanel1.add(this.idCategoria, new XYConstraints(113, 128, 295, 20));

    this.jPanel1.add(this.jCheckBox1, new XYConstraints(523, 463, 135, 20));
    this.jPanel1.add(this.cbMantenimiento, new XYConstraints(523, 433, 135, 25));

    this.jPanel1.add(this.comboIva, new XYConstraints(313, 428, 95, 20));
    this.jPanel1.add(this.jLabel7, new XYConstraints(263, 433, 45, 15));

    this.jPanel1.add(this.jLabel6, new XYConstraints(423, 308, 105, 15));
    this.jPanel1.add(this.jLabel5, new XYConstraints(423, 283, 110, 15));
    this.jPanel1.add(this.referenciaLibros, new XYConstraints(528, 303, 130, 20));
    this.jPanel1.add(this.categoriaBienes, new XYConstraints(528, 278, 130, 20));



    this.jPanel1.add(this.jLabel17, new XYConstraints(3, 208, 70, 15));
    this.jPanel1.add(this.idMarca, new XYConstraints(113, 203, 295, 20));

    this.jPanel1.add(this.jLabel1113, new XYConstraints(8, 508, 30, 20));
    this.jPanel1.add(this.fosalud, new XYConstraints(588, 403, 70, 20));
    this.jPanel1.add(this.jLabel1112, new XYConstraints(423, 408, 145, 15));
    this.jPanel1.add(this.jLabel1110, new XYConstraints(423, 383, 120, 15));
    this.jPanel1.add(this.cotrans, new XYConstraints(588, 378, 70, 20));
    this.jPanel1.add(this.jLabel119, new XYConstraints(423, 358, 120, 15));
    this.jPanel1.add(this.fovial, new XYConstraints(588, 353, 70, 20));
    this.jPanel1.add(this.jLabel118, new XYConstraints(423, 333, 135, 15));
    this.jPanel1.add(this.isr, new XYConstraints(588, 328, 70, 20));
    this.jPanel1.add(this.garantia, new XYConstraints(83, 483, 50, 20));
    this.jPanel1.add(this.jLabel115, new XYConstraints(3, 488, 60, 15));
    this.jPanel1.add(this.jLabel1111, new XYConstraints(148, 488, 60, 15));
    this.jPanel1.add(this.porcentaje1, new XYConstraints(113, 353, 80, 20));
    this.jPanel1.add(this.jLabel8, new XYConstraints(3, 358, 110, 15));
    this.jPanel1.add(this.jLabel110, new XYConstraints(3, 383, 105, 15));
    this.jPanel1.add(this.porcentaje2, new XYConstraints(113, 378, 80, 20));
    this.jPanel1.add(this.jLabel11, new XYConstraints(3, 408, 105, 15));
    this.jPanel1.add(this.porcentaje3, new XYConstraints(113, 403, 80, 20));
    this.jPanel1.add(this.jLabel19, new XYConstraints(3, 433, 105, 15));
    this.jPanel1.add(this.porcentaje4, new XYConstraints(113, 428, 80, 20));
    this.jPanel1.add(this.porcentaje5, new XYConstraints(113, 453, 80, 20));
    this.jPanel1.add(this.jLabel20, new XYConstraints(3, 458, 95, 15));
    this.jPanel1.add(this.jLabel114, new XYConstraints(3, 333, 120, 15));
    this.jPanel1.add(this.ultimoCosto, new XYConstraints(113, 328, 80, 20));
    this.jPanel1.add(this.unidadMedidaVenta, new XYConstraints(113, 278, 295, 20));
    this.jPanel1.add(this.jLabel4, new XYConstraints(3, 258, 120, 15));
    this.jPanel1.add(this.jLabel2, new XYConstraints(3, 283, 110, 15));
    this.jPanel1.add(this.unidadMedidaCompra, new XYConstraints(113, 253, 295, 20));
    this.jPanel1.add(this.materiaPrima, new XYConstraints(313, 103, 95, 20));
    this.jPanel1.add(this.jLabel1, new XYConstraints(198, 108, 110, 15));
    this.jPanel1.add(this.jLabel117, new XYConstraints(3, 108, 105, 15));
    this.jPanel1.add(this.editarDescripcion, new XYConstraints(113, 103, 80, 20));
    this.jScrollPane1.getViewport().add(this.Campo3, null);
    this.jPanel1.add(this.jScrollPane1, new XYConstraints(113, 53, 295, 45));
    this.jPanel1.add(this.jButton6, new XYConstraints(418, 228, 240, 25));
    this.jPanel1.add(this.imagenFoto, new XYConstraints(418, 3, 220, 220));
    this.jPanel1.add(this.labelPrecio5, new XYConstraints(198, 458, 115, 15));
    this.jPanel1.add(this.PrecioVenta5, new XYConstraints(313, 453, 95, 20));
    this.jPanel1.add(this.labelPrecio4, new XYConstraints(198, 433, 120, 15));
    this.jPanel1.add(this.PrecioVenta4, new XYConstraints(313, 428, 95, 20));
    this.jPanel1.add(this.jLabel113, new XYConstraints(33, 513, 285, 15));
    this.jPanel1.add(this.jLabel112, new XYConstraints(238, 233, 75, 15));
    this.jPanel1.add(this.Gravado, new XYConstraints(313, 228, 95, 20));
    this.jPanel1.add(this.codigoBarra, new XYConstraints(113, 28, 295, 20));
    this.jPanel1.add(this.jLabel3, new XYConstraints(3, 33, 110, 15));
    this.jPanel1.add(this.jLabel13, new XYConstraints(198, 333, 105, 15));
    this.jPanel1.add(this.Descuento, new XYConstraints(313, 328, 95, 20));
    this.jPanel1.add(this.labelPrecio1, new XYConstraints(198, 358, 115, 15));
    this.jPanel1.add(this.PrecioVenta1, new XYConstraints(313, 353, 95, 20));
    this.jPanel1.add(this.PrecioVenta2, new XYConstraints(313, 378, 95, 20));
    this.jPanel1.add(this.labelPrecio2, new XYConstraints(198, 383, 115, 15));
    this.jPanel1.add(this.labelPrecio3, new XYConstraints(198, 408, 115, 15));
    this.jPanel1.add(this.PrecioVenta3, new XYConstraints(313, 403, 95, 20));
    this.jPanel1.add(this.jLabel16, new XYConstraints(3, 183, 85, 15));
    this.jPanel1.add(this.nombreFamiliaProductos, new XYConstraints(113, 178, 295, 20));
    this.jPanel1.add(this.idTipoProducto, new XYConstraints(113, 228, 120, 20));
    this.jPanel1.add(this.jLabel15, new XYConstraints(3, 233, 85, 15));
    this.jPanel1.add(this.codigoProducto, new XYConstraints(113, 3, 295, 20));
    this.jPanel1.add(this.jLabel14, new XYConstraints(3, 8, 85, 15));
    this.jPanel1.add(this.Campo20, new XYConstraints(113, 303, 95, 20));
    this.jPanel1.add(this.jLabel12, new XYConstraints(3, 308, 110, 15));
    this.jPanel1.add(this.jLabel10, new XYConstraints(3, 58, 95, 15));
    this.jScrollPane2.getViewport().add(this.jTableMinimosMaximos, null);
    // The order of addTab fixes the tab indices. The constructor relies on it when it disables
    // index 7, which is Graduaciones.
    this.jTabbedPane1.addTab("Generales", this.jPanel1);
    this.jTabbedPane1.addTab("Minimos y Maximos", this.jScrollPane2);
    this.jScrollPane3.getViewport().add(this.jTableFarProductosPorcentajesExtras, null);
    this.jTabbedPane1.addTab("Porcentajes Extras", this.jScrollPane3);
    this.jScrollPane4.getViewport().add(this.especificaciones, null);
    this.jTabbedPane1.addTab("Especificaciones Tecnicas", this.jScrollPane4);
    this.scrollRegistro.getViewport().add(this.jTableRegistros, null);
    this.jTabbedPane1.addTab("Registro Sanitario", this.scrollRegistro);
    this.jScrollPane5.getViewport().add(this.jTableAtributos, null);
    this.jTabbedPane1.addTab("Atributos", this.jScrollPane5);
    this.jTabbedPane1.addTab("E-Commerce", this.jPanel2);
    this.jPanel3.add(this.jLabel30, null);
    this.jPanel3.add(this.jLabel29, null);
    this.jPanel3.add(this.jLabel28, null);
    this.jPanel3.add(this.jLabel27, null);
    this.jPanel3.add(this.jLabel25, null);
    this.jPanel3.add(this.jLabel24, null);
    this.jPanel3.add(this.txtOiAdicion, null);
    this.jPanel3.add(this.txtOiCilindro, null);
    this.jPanel3.add(this.txtOiEsfera, null);
    this.jPanel3.add(this.txtOdAdicion, null);
    this.jPanel3.add(this.txtOdCilindro, null);
    this.jPanel3.add(this.txtOdEsfera, null);
    this.jTabbedPane1.addTab("Graduaciones", this.jPanel3);

    this.jScrollPane8.getViewport().add(this.tagsBusqueda, null);
    this.jPanel2.add(this.jLabel210, new XYConstraints(8, 198, 125, 15));
    this.jPanel2.add(this.jScrollPane8, new XYConstraints(153, 193, 420, 100));
    this.jPanel2.add(this.jLabel26, new XYConstraints(8, 173, 125, 15));
    this.jPanel2.add(this.urlVideo, new XYConstraints(153, 168, 315, 20));
    this.jPanel2.add(this.jLabel23, new XYConstraints(8, 148, 135, 15));
    this.jPanel2.add(this.checkMostrarPrecioEcommerce, new XYConstraints(153, 143, 20, 20));
    this.jPanel2.add(this.txtRobotsSEO, new XYConstraints(153, 118, 420, 20));
    this.jPanel2.add(this.txtKeywordsSEO, new XYConstraints(153, 93, 420, 20));
    this.jScrollPane7.getViewport().add(this.txtDescripcionSEO, null);
    this.jPanel2.add(this.jScrollPane7, new XYConstraints(153, 33, 420, 55));
    this.jPanel2.add(this.checkMostrarEcommerce, new XYConstraints(153, 8, 20, 20));
    this.jPanel2.add(this.jLabel22, new XYConstraints(8, 123, 135, 15));
    this.jPanel2.add(this.jLabel21, new XYConstraints(8, 98, 150, 15));
    this.jPanel2.add(this.jLabel18, new XYConstraints(8, 38, 130, 15));
    this.jPanel2.add(this.jLabel9, new XYConstraints(8, 13, 135, 15));
    getContentPane().add(this.btnAgregar, null);
    getContentPane().add(this.btnBorrar, null);
    this.jScrollPane6.getViewport().add(this.jTableImagenes, null);
    this.jTabbedPane3.addTab("Imagenes", this.jScrollPane6);
    getContentPane().add(this.jTabbedPane3, null);
    getContentPane().add(this.btnAgregarAtributo, null);
    getContentPane().add(this.btnBorrarAtributo, null);
    getContentPane().add(this.jTabbedPane1, null);
    getContentPane().add(this.jButton2, null);
    getContentPane().add(this.jButton1, null);
    getContentPane().add(this.Campo23, null);

    this.Campo15.setText("");
    this.Campo16.setText("");

    this.Campo17.setText("");
    this.Campo18.setText("");

    this.Campo19.setText("");

    // These fields are hidden but still take part in the insert. Campo23 supplies porcentaje, and
    // the selected item of comboIva supplies ID_PORCENTAJE_IVA.
    this.Campo23.setVisible(false);
    this.comboIva.setVisible(false);
    this.jLabel7.setVisible(false);
    // The blank first item stands for "not chosen", and the Ingresar handler rejects index 0.
    // Index 1 "Si" and index 2 "No" are written as text to editar_descripcion.
    this.editarDescripcion.addItem("");
    this.editarDescripcion.addItem("Si");
    this.editarDescripcion.addItem("No");
  }

  /**
   * Writes the product and its side tables in one transaction and returns true after the commit.
   * An SQLException rolls back and shows a dialog; error code 1062 is reported with the message
   * that the product code already exists. Any other exception rolls back, is printed, and returns
   * false with no dialog. The SQL is built directly from the field texts, so the Ingresar checks
   * must run first.
   */
  public boolean Insertar()
  {
    try
    {
      // Ends any cell edit in progress, so the values being typed reach the table models before
      // the helpers read them. When no cell is being edited, getCellEditor returns null; the
      // resulting exception is caught and ignored.
      try {
        this.jTableRegistros.getCellEditor().stopCellEditing(); } catch (Exception e) {
      }
      try { this.jTableFarProductosPorcentajesExtras.getCellEditor().stopCellEditing(); } catch (Exception e) {
      }
      try { this.jTableMinimosMaximos.getCellEditor().stopCellEditing(); } catch (Exception e) {
      }
      // Every exit from here calls either COMMIT (success) or ROLLBACK (either catch), so a partly
      // written product is not left behind by this method.
      GeneralTools.START_TRANSACTION();
      if (GeneralTools.getCodigoProductosManuales() == 0)
      {
        // In mode 0 the code is fetched only now, after the checks have made sure a family is
        // chosen, because obtenerCodigoProducto takes the family id. A result of "0" is
        // LoadMaxId's failure value. It is turned into an SQLException, so the catch rolls back
        // and reports it.
        this.codigoProducto.setText(LoadMaxId());
        if (this.codigoProducto.getText().equals("0")) throw new SQLException("No se pudo obtener el codigo del producto");
      }

      // Builds the INSERT as text, with two ? markers for the image blobs. Free text is quoted
      // after doubling backslashes and single quotes. Prices lose their commas and are divided by
      // 1 plus the IVA rate, rounded to 10 places, unless desglosarIva is set. With a rate of
      // 0.13, "1,130.00" becomes ROUND(1130.00/(1+0.13),10) = 1000. PRECIO_PROMEDIO is the cost
      // divided by that factor in every case. url_amigable comes from convertirUrlAmigable applied
      // to the description, a space and the code. The optional columns and their values are added
      // under the same checks.
      this.sql = "INSERT INTO  far_productos(id_producto,codigo_barra,nombre_producto,precio_venta_1,precio_venta_2,precio_venta_3,precio_venta_4,precio_venta_5, ubicacion_fisica,existencia_minima,existencia_maxima,presentacion,porcentaje,ID_TIPO_PRODUCTO,ID_PRODUCTO_FAMILIA,Descuento,gravado,imagen,editar_descripcion,materia_prima,id_unidad_medida_venta,id_unidad_medida_compra,porcentaje_1,porcentaje_2,porcentaje_3,porcentaje_4,porcentaje_5,precio_costo,imagen_grande,garantia,isr,fovial,cotrans,FOSALUD,PRECIO_PROMEDIO,id_usuario_creacion,id_marca,ID_CATEGORIA_BIEN,ID_REFERENCIA_LIBRO,imagen_ext,especificaciones,MOSTRAR_ECOMMERCE,DESCRIPCION_SEO,KEYWORDS_SEO,ROBOTS_SEO,MOSTRAR_ECOMMERCE_PRECIO,url_video,tags_busqueda,url_amigable,ID_PORCENTAJE_IVA, APLICA_MANTENIMIENTO " + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OD_ESFERA " : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OD_CILINDRO" : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OD_ADICION " : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OI_ESFERA " : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OI_CILINDRO " : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? ", OI_ADICION " : "") + "" + (this.Gt.EsPista(this.conn, FrameMain.IdSucursal) ? ", VENTA_PISTA " : "") + ")" + "VALUES('" + this.codigoProducto.getText() + "'," + (this.codigoBarra
        .getText().length() == 0 ? "null" : new StringBuilder("'").append(this.codigoBarra.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString()) + ",'" + 
        this.Campo3.getText().replace("\\", "\\\\").replaceAll("'", "''") + "',ROUND(" + this.PrecioVenta1.getText().replaceAll(",", "") + "/(1+" + (this.desglosarIva ? 0.0 : Gt.IVA) + "),10)," + "ROUND(" + this.PrecioVenta2.getText().replaceAll(",", "") + "/(1+" + (this.desglosarIva ? 0.0 : Gt.IVA) + "),10)," + "ROUND(" + this.PrecioVenta3.getText().replaceAll(",", "") + "/(1+" + (this.desglosarIva ? 0.0 : Gt.IVA) + "),10)," + "ROUND(" + this.PrecioVenta4.getText().replaceAll(",", "") + "/(1+" + (this.desglosarIva ? 0.0 : Gt.IVA) + "),10)," + "ROUND(" + this.PrecioVenta5.getText().replaceAll(",", "") + "/(1+" + (this.desglosarIva ? 0.0 : Gt.IVA) + "),10)," + "" + "'','0','0','" + this.Campo20.getText() + "'," + this.Campo23.getText() + "," + ((beansTiposProductos)this.idTipoProducto.getSelectedItem()).getId() + "," + ((beansGenericoString)this.nombreFamiliaProductos.getSelectedItem()).getId() + "," + this.Descuento.getText().replaceAll(",", "") + ",'" + this.Gravado.getSelectedItem().toString() + "'," + "?" + ",'" + this.editarDescripcion.getSelectedItem() + "','" + this.materiaPrima.getSelectedItem() + "'," + this.IdUnidadesMedidasVenta.elementAt(this.unidadMedidaVenta.getSelectedIndex()).toString() + "," + this.IdUnidadesMedidasCompra.elementAt(this.unidadMedidaCompra.getSelectedIndex()).toString() + "," + this.porcentaje1.getText().replaceAll(",", "") + "," + this.porcentaje2.getText().replaceAll(",", "") + "," + this.porcentaje3.getText().replaceAll(",", "") + "," + this.porcentaje4.getText().replaceAll(",", "") + "," + this.porcentaje5.getText().replaceAll(",", "") + "," + this.ultimoCosto.getText() + "," + "?" + "," + this.garantia.getText() + "," + this.isr.getText() + "," + this.fovial.getText() + "," + this.cotrans.getText() + "," + this.fosalud.getText() + "," + "" + Double.parseDouble(this.ultimoCosto.getText()) / (1.0D + Gt.IVA) + ",'" + FrameMain.idUsuario + "'," + ((beansMarcasProductos)this.idMarca.getSelectedItem()).getId() + "," + ((beansProductosCategoriasBien)this.categoriaBienes.getSelectedItem()).getId() + "," + ((beansProductosReferenciaLibros)this.referenciaLibros.getSelectedItem()).getId() + "," + (this.imagenExtension == null ? null : new StringBuilder("'").append(this.imagenExtension).append("'").toString()) + ",'" + this.especificaciones.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + this.checkMostrarEcommerce.isSelected() + "," + "'" + this.txtDescripcionSEO.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + "'" + this.txtKeywordsSEO.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + "'" + this.txtRobotsSEO.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + this.checkMostrarPrecioEcommerce.isSelected() + "," + "'" + this.urlVideo.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + "'" + this.tagsBusqueda.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + "convertirUrlAmigable('" + this.Campo3.getText().replace("\\", "\\\\").replaceAll("'", "''") + " " + this.codigoProducto.getText() + "')," + ((beansGenericoString)this.comboIva.getSelectedItem()).getId() + "," + this.cbMantenimiento.isSelected() + " " + (this.Gt.EsPista(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",").append(this.jCheckBox1.isSelected()).toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOdEsfera.getText().equals("") ? null : this.txtOdEsfera.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOdCilindro.getText().equals("") ? null : this.txtOdCilindro.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOdAdicion.getText().equals("") ? null : this.txtOdAdicion.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOiEsfera.getText().equals("") ? null : this.txtOiEsfera.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOiCilindro.getText().equals("") ? null : this.txtOiCilindro.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + (this.Gt.tabGraduaciones(this.conn, FrameMain.IdSucursal) ? new StringBuilder(",'").append(this.txtOiAdicion.getText().equals("") ? null : this.txtOiAdicion.getText().replace("\\", "\\\\").replaceAll("'", "''")).append("'").toString() : "") + ")";

      // Prepared only so the two image arrays can be bound as streams. Every other value is
      // already written into the SQL text.
      PreparedStatement stmt = this.conn.prepareStatement(this.sql);
      // Marker 1 is imagen, the resized copy, and marker 2 is imagen_grande, the full file,
      // matching the order in which the ? markers appear in VALUES.
      stmt.setBinaryStream(1, new ByteArrayInputStream(this.imagenNormal));
      stmt.setBinaryStream(2, new ByteArrayInputStream(this.imagenGrande));
      System.out.println(this.sql);
      stmt.executeUpdate();

      // Each side-table helper saves its rows under the new code on the same connection, inside
      // the open transaction, and returns SQL text. Non-empty text is kept in listSql for the sync
      // replay that follows a successful save.
      this.sqlMaxMin = this.classTableMinimosMaximos.insertarActualizarRegistros(this.conn, this.codigoProducto.getText());
      if (this.sqlMaxMin.length() > 0)
      {
        this.listSql.add(this.sqlMaxMin);
      }

      String sqlPorcExtras = this.classTablePorcentajesExtras.insertarActualizarRegistros(this.conn, this.codigoProducto.getText(), FrameMain.idUsuario);
      if (sqlPorcExtras.length() > 0)
      {
        this.listSql.add(sqlPorcExtras);
      }
      String sqlRegistros = this.classTableRegistrosSanitarios.insertarActualizarRegistros(this.conn, this.codigoProducto.getText());
      if (sqlRegistros.length() > 0)
      {
        this.listSql.add(sqlRegistros);
      }
      this.sqlAtributos = this.classTableAtributos.insertarActualizarRegistros(this.conn, this.codigoProducto.getText());
      if (this.sqlAtributos.length() > 0)
      {
        this.listSql.add(this.sqlAtributos);
      }

      // Returns one entry per saved image, holding its SQL and its bytes. The Ingresar handler
      // replays these separately, because each one needs its own image bound.
      this.listSqlImagenes = this.catalogoTableImagenes.guardar(this.conn, this.codigoProducto.getText());

      stmt.close();

      // Because of the field swap in the constructor, these calls fill the caller's code and name
      // fields. The type "4" branch of the Ingresar handler reads them back from there.
      this.idProducto.setText(this.codigoProducto.getText());
      this.nombreProducto.setText(this.Campo3.getText());

      GeneralTools.COMMIT();
      return true;
    }
    catch (SQLException exc) {
      GeneralTools.ROLLBACK();
      // The code treats database error 1062 as an existing product code and shows a specific
      // message for it instead of the raw exception text.
      if (exc.getErrorCode() == 1062)
      {
        this.Ap.GetMessage("El Codigo del Producto ya existe.", 1, "Error de Base de Datos");
        return false;
      }
      this.Ap.GetMessage("Se produjo un Error:\n" + exc, 1, "Error de Base de Datos");
      return false;
    }
    catch (Exception exc) {
      // Non-SQL failures land here, for example a NumberFormatException from parsing ultimoCosto,
      // or a ClassCastException from a combo item. They roll back and are only printed, and the
      // method returns false.
      GeneralTools.ROLLBACK();
      System.out.println(exc.toString()); exc.printStackTrace();
    }return false;
  }

  /**
   * Checks the fields in a fixed order and stops at the first failure, showing a message and
   * moving focus to a field. Only when every check passes does it call Insertar. After a
   * successful save it closes the dialog, replays the kept SQL for catalog sync, and opens the
   * combos administrator for products of type id "4".
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    try {
      this.jTableMinimosMaximos.getCellEditor().stopCellEditing(); } catch (Exception e1) {
    }
    try { this.jTableFarProductosPorcentajesExtras.getCellEditor().stopCellEditing(); } catch (Exception e1) {
    }
    // The code field is required only in modes 1 and 2. In mode 0 it stays empty here, and
    // Insertar generates it.
    if ((GeneralTools.getCodigoProductosManuales() == 1) || (GeneralTools.getCodigoProductosManuales() == 2))
    {
      if (this.codigoProducto.getText().length() == 0)
      {
        this.Ap.GetMessage("El codigo de el Producto no puede ser vacio !!!", 3, "Mensaje de Sistema");
        this.codigoProducto.grabFocus();
        return;
      }
    }
    if (this.Campo3.getText().length() == 0)
    {
      this.Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!", 3, "Mensaje de Sistema");
      this.Campo3.grabFocus();
      return;
    }
    if (this.idTipoProducto.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3, "Mensaje de Sistema");
      this.idTipoProducto.grabFocus();
      return;
    }
    if (this.nombreFamiliaProductos.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3, "Mensaje de Sistema");
      this.nombreFamiliaProductos.grabFocus();
      return;
    }

    if (this.idMarca.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar la marca.", 3, "Mensaje de Sistema");
      this.idMarca.showPopup();
      return;
    }
    // Each numeric text must pass isCurrencyByJava, because Insertar places these numbers in the
    // SQL without quotes.
    if (!GeneralTools.isCurrencyByJava(this.ultimoCosto.getText()))
    {
      this.Ap.GetMessage("El Costo del Productdo no es valido.", 3, "Mensaje de Sistema");
      this.PrecioVenta1.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.PrecioVenta1.getText()))
    {
      this.Ap.GetMessage("El Precio de Venta #1 no es valido.", 3, "Mensaje de Sistema");
      this.PrecioVenta1.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.PrecioVenta2.getText()))
    {
      this.Ap.GetMessage("El Precio de Venta #2 no es valido.", 3, "Mensaje de Sistema");
      this.PrecioVenta2.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.PrecioVenta3.getText()))
    {
      this.Ap.GetMessage("El Precio de Venta #3 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.PrecioVenta4.getText()))
    {
      this.Ap.GetMessage("El Precio de Venta #4 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.PrecioVenta5.getText()))
    {
      this.Ap.GetMessage("El Precio de Venta #5 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }

    if (!GeneralTools.isCurrencyByJava(this.porcentaje1.getText()))
    {
      this.Ap.GetMessage("El Porcentaje #1 no es valido.", 3, "Mensaje de Sistema");
      this.PrecioVenta1.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.porcentaje2.getText()))
    {
      this.Ap.GetMessage("El Porcentaje #2 no es valido.", 3, "Mensaje de Sistema");
      this.PrecioVenta2.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.porcentaje3.getText()))
    {
      this.Ap.GetMessage("El Porcentaje #3 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.porcentaje4.getText()))
    {
      this.Ap.GetMessage("El Porcentaje #4 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.porcentaje5.getText()))
    {
      this.Ap.GetMessage("El Porcentaje #5 no es valido. !!!", 3, "Mensaje de Sistema");
      this.PrecioVenta3.grabFocus();
      return;
    }

    // garantia is checked with IsNumber rather than isCurrencyByJava. A hidden warranty field
    // holds "0", set in the constructor, and passes.
    if (!this.Gt.IsNumber(this.garantia.getText()))
    {
      this.Ap.GetMessage("La garantia no es valida.", 3, "Mensaje de Sistema");
      this.garantia.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.isr.getText()))
    {
      this.Ap.GetMessage("El Impuestos sobre la renta no es valido.", 3, "Mensaje de Sistema");
      this.isr.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.fovial.getText()))
    {
      this.Ap.GetMessage("El Impuesto de fovial no es valido.", 3, "Mensaje de Sistema");
      this.fovial.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.cotrans.getText()))
    {
      this.Ap.GetMessage("El Impuesto de contrans no es valido.", 3, "Mensaje de Sistema");
      this.cotrans.grabFocus();
      return;
    }
    // Campo20 is empty until a sale unit is chosen, so this check also catches a missing sale
    // unit.
    if (this.Campo20.getText().length() == 0)
    {
      this.Ap.GetMessage("Debe de Digitar la presentacion del producto !!!", 3, "Mensaje de Sistema");
      this.Campo20.grabFocus();
      return;
    }
    // Rejects only a numeric zero, such as "0" or "0.00". A non-numeric text skips this check,
    // because the IsNumber test short-circuits before parseDouble is reached.
    if ((this.Gt.IsNumber(this.Campo20.getText().replaceAll(",", ""))) && (Double.parseDouble(this.Campo20.getText().replaceAll(",", "")) == 0.0D))
    {
      this.Ap.GetMessage("La presentacion del producto no es valida.", 3, "Mensaje de Sistema");
      this.Campo20.grabFocus();
      return;
    }
    if (!GeneralTools.isCurrencyByJava(this.Descuento.getText().replaceAll(",", "")))
    {
      this.Ap.GetMessage("El Descuento no es valido. !!!", 3, "Mensaje de Sistema");
      this.Descuento.grabFocus();
      return;
    }
    // Index 0 of each combo below is the blank or "- Elija -" placeholder, so this index means
    // nothing has been chosen.
    if (this.Gravado.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.", 3, "Mensaje de Sistema");
      this.Gravado.grabFocus();
      return;
    }
    if (this.unidadMedidaCompra.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar una unidad de medida de compra.", 3, "Mensaje de Sistema");
      this.unidadMedidaCompra.grabFocus();
      return;
    }
    if (this.unidadMedidaVenta.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar una unidad de medida de venta.", 3, "Mensaje de Sistema");
      this.unidadMedidaVenta.grabFocus();
      return;
    }
    if (this.editarDescripcion.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar si el producto se podra editar su descripcion.", 3, "Mensaje de Sistema");
      this.editarDescripcion.grabFocus();
      return;
    }
    // Runs on the text already upper-cased by Campo11_focusLost.
    if (!this.Gt.isAlphaNumeric(this.codigoProducto.getText()))
    {
      this.Ap.GetMessage("El codigo del producto debe de ser alfanumerico", 3, "Mensaje de Sistema");
      this.Campo23.grabFocus();
      return;
    }


    if (this.categoriaBienes.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar la Categoria de Bien !!!", 3, "Mensaje de Sistema");
      this.categoriaBienes.grabFocus();
      return;
    }
    if (this.referenciaLibros.getSelectedIndex() == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar la Referencia de Libro !!!", 3, "Mensaje de Sistema");
      this.referenciaLibros.grabFocus();
      return;
    }
    // Insertar returns false after it has shown or printed the error itself, so the dialog simply
    // stays open for corrections.
    if (Insertar())
    {
      // The dialog closes before the sync replay. A replay failure is shown in a message but
      // cannot undo the product, which is already committed.
      dispose();
      try {
        // The sync flags for FrameMain.IdSucursal decide where the new product is replayed:
        // getProductos "Si" enables the catalog replay, getPortalProductos "Si" enables the portal
        // replay, and both can run.
        beansSincronizacionCatalogos bean = this.Gt.obtenerCatalogosSincronizados(this.conn, FrameMain.IdSucursal);
        if ((bean.getProductos().equals("Si")) || (bean.getPortalProductos().equals("Si")))
        {
          if (bean.getProductos().equals("Si"))
          {
            // Replays the main insert with both images first, then each side-table statement in
            // the order collected, then each image statement with its own bytes.
            TrasladoCatalogos.insertQuery(this.conn, this.sql, this.imagenNormal, this.imagenGrande);
            for (int i = 0; i < this.listSql.size(); i++)
            {
              TrasladoCatalogos.insertQuery(this.conn, this.listSql.get(i), null, null);
            }
            for (int i = 0; i < this.listSqlImagenes.size(); i++)
            {
              TrasladoCatalogos.insertQuery(this.conn, this.listSqlImagenes.get(i).getSql(), this.listSqlImagenes.get(i).getImagen(), null);
            }

          }

          if (bean.getPortalProductos().equals("Si"))
          {
            // The portal receives the main insert, the attributes SQL with the product code, and
            // each image statement. The other side-table statements in listSql are not sent there.
            TrasladoCatalogos.insertQueryPortal(this.conn, this.sql, this.codigoProducto.getText(), this.imagenNormal, this.imagenGrande);
            TrasladoCatalogos.insertQueryPortal(this.conn, this.sqlAtributos, this.codigoProducto.getText(), null, null);
            for (int i = 0; i < this.listSqlImagenes.size(); i++)
            {
              TrasladoCatalogos.insertQueryPortal(this.conn, this.listSqlImagenes.get(i).getSql(), "", this.listSqlImagenes.get(i).getImagen(), null);
            }

          }

          // The transfer window opens after either replay and is brought to the front.
          TrasladoCatalogos tc = new TrasladoCatalogos(this.conn);
          tc.setVisible(true);
          tc.toFront();
        }
      }
      catch (Exception ex) {
        this.Ap.GetMessage(ex.toString(), 1, "");
      }

      // Type id "4" opens the combos administrator for the new product, using the code and name
      // that Insertar wrote into the caller's fields.
      if (((beansTiposProductos)this.idTipoProducto.getSelectedItem()).getId().equalsIgnoreCase("4"))
      {
        new CombosAdministrador(this.parent, this.conn, this.idProducto.getText(), this.nombreProducto.getText()).setVisible(true);
      }
    }
  }

  /**
   * Returns the next product code as text. Mode 1 takes the largest id_producto, read as an
   * unsigned number, plus one. Mode 0 asks the database function obtenerCodigoProducto for the
   * selected family. Any other mode works like mode 1 but over rows with es_gasto = 'No' only. A
   * null or empty result becomes "1", for example on an empty table, and any exception gives "0".
   */
  private String LoadMaxId()
  {
    try
    {
      Statement stmt = this.conn.createStatement();
      String sql = "";
      if (GeneralTools.getCodigoProductosManuales() == 1)
      {
        // Comparing as numbers keeps text order out of the result: with ids "7" and "12", the
        // result is 13, whereas a plain text max would pick "7".
        sql = "Select max(CONVERT(id_producto, UNSIGNED)) + 1 as max from far_productos ";
      }
      else if (GeneralTools.getCodigoProductosManuales() == 0)
      {
        // Reads the family combo's selected item, so the family must already be chosen. Insertar
        // calls this only after the Ingresar checks have rejected index 0.
        sql = "Select obtenerCodigoProducto(" + ((beansGenericoString)this.nombreFamiliaProductos.getSelectedItem()).getId() + ") as MAX";
      }
      else sql = "Select max(CONVERT(id_producto, UNSIGNED)) + 1 as max from far_productos WHERE es_gasto\t= 'No' ";
      System.out.println(sql);
      String MaxId = "";
      // An aggregate query returns a single row, and the loop keeps its max column. An aggregate
      // over no rows gives null, which is turned into "1" below.
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) { MaxId = rs.getString("max");
      }
      if (MaxId == null)
      {
        MaxId = "1";
      }
      if (MaxId.equals(""))
      {
        MaxId = "1";
      }

      rs.close();
      stmt.close();
      return MaxId;
    } catch (Exception e) {
      // The failure is only printed and "0" is returned. Insertar treats "0" as an error in mode
      // 0; the constructor would show it as the prefilled code in the other modes.
      System.out.println(e);
    }return "0";
  }

  /**
   * Closes the dialog without writing anything. No transaction has been started at this point.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    this.Ventana.setEnabled(true);
    dispose();
  }

  /**
   * Empty body, so pressing Enter in Campo20 or Campo23 does nothing.
   */
  private void Campo8_actionPerformed(ActionEvent e)
  {
  }

  private void CalcularPrecioUnitario()
  {
  }

  /**
   * Upper-cases the code when the field loses focus. For example, "ab12" becomes "AB12" before the
   * checks and the insert.
   */
  private void Campo11_focusLost(FocusEvent e)
  {
    this.codigoProducto.setText(this.codigoProducto.getText().toUpperCase());
  }

  private void Campo23_keyReleased(KeyEvent e)
  {
  }

  /**
   * Fills the purchase-unit combo with the active units, sorted by name, and keeps their ids in
   * IdUnidadesMedidasCompra at matching indices. It is called from the constructor while the
   * vector is still empty.
   */
  private void LoadUnidadesMedidasCompra()
  {
    try
    {
      Statement stmt = this.conn.createStatement();
      String sql = "Select * from pro_unidades_medidas where estado = 'A' ORDER BY nombre_unidad_medida";
      System.out.println(sql);
      this.unidadMedidaCompra.removeAllItems();

      // The blank entry is added to both the vector and the combo, so that index 0 means "none" in
      // both and all later indices line up.
      this.IdUnidadesMedidasCompra.add("");
      this.unidadMedidaCompra.addItem("");

      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        // The id and the name of each row are added in the same step, which keeps vector index i
        // paired with combo item i.
        this.IdUnidadesMedidasCompra.add(rs.getString("id_unidad_medida"));
        this.unidadMedidaCompra.addItem(rs.getString("nombre_unidad_medida"));
      }

      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Rebuilds the sale-unit choices for one purchase unit. Index 0 is blank, index 1 is the
   * purchase unit itself with quantity "1", and then come the active equivalences sorted by name.
   * For example, for a unit "Caja" with an equivalence "Unidad" of cantidad 12, the combo holds
   * "", "Caja", "Unidad", and the quantities are "", "1", "12".
   */
  private void LoadUnidadesMedidasVenta(String idUnidadMedidaCompra, String NombreUnidadMedidaCompra)
  {
    try
    {
      Statement stmt = this.conn.createStatement();
      String sql = "Select * from pro_unidades_medidas_equivalencias where estado = 'A' and id_unidad_medida='" + idUnidadMedidaCompra + "' ORDER BY nombre_equivalencia";
      System.out.println(sql);
      // The item events raised while the list is cleared and refilled reach
      // unidadMedidaVenta_itemStateChanged with index -1 or 0, which empties Campo20. A changed
      // purchase unit therefore drops the old presentation.
      this.unidadMedidaVenta.removeAllItems();
      this.IdUnidadesMedidasVenta.removeAllElements();
      this.CantidadUnidadesMedidasVenta.removeAllElements();

      // The purchase unit is offered as its own sale unit, so a product can be sold in the unit it
      // is bought in, with presentation 1.
      this.IdUnidadesMedidasVenta.add("");
      this.IdUnidadesMedidasVenta.add(idUnidadMedidaCompra);

      this.CantidadUnidadesMedidasVenta.add("");
      this.CantidadUnidadesMedidasVenta.add("1");

      this.unidadMedidaVenta.addItem("");
      this.unidadMedidaVenta.addItem(NombreUnidadMedidaCompra);

      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        // The id, the cantidad and the name are appended together, keeping the three lists aligned
        // by index for the item listener and Insertar.
        this.IdUnidadesMedidasVenta.add(rs.getString("id_equivalencia"));
        this.CantidadUnidadesMedidasVenta.add(rs.getString("cantidad"));
        this.unidadMedidaVenta.addItem(rs.getString("nombre_equivalencia"));
      }

      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Price 1 changed: every percentage is recomputed from the current cost, not only percentage 1.
   */
  private void PrecioVenta1_keyReleased(KeyEvent e)
  {
    actualizarPorcentajePorPrecio();
  }

  private void PrecioVenta3_keyReleased(KeyEvent e)
  {
    actualizarPorcentajePorPrecio();
  }

  private void Campo11_actionPerformed(ActionEvent e)
  {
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
   * Lets the user pick a png, gif, jpg or webp file. It keeps the full bytes for imagen_grande and
   * a copy resized to the preview label for imagen, records the extension, and shows a scaled
   * preview.
   */
  private void jButton6_actionPerformed(ActionEvent e)
  {
    try
    {
      JFileChooser jfc = new JFileChooser();
      jfc.setAcceptAllFileFilterUsed(false);
      FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", new String[] { "png", "gif", "jpg", "webp" });
      jfc.addChoosableFileFilter(filter);

      // Cancelling the chooser leaves the current image, its bytes and its extension as they were.
      if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

      File f = jfc.getSelectedFile();
      if (f == null) {
        return;
      }
      ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
      this.imagenGrande = this.Gt.InputStream_To_Byte(new FileInputStream(f));
      // The copy is sized to the label's current width and height, which are 220 by 220 as laid
      // out by jbInit, so the stored imagen matches the preview size.
      this.imagenNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
      this.imagenExtension = FicherosTools.getFileExtension(f);

      // The preview is scaled to the same label size. Only the resized bytes and the full bytes
      // are kept for the insert.
      this.imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), 0)));
    } catch (Exception e1) {
      System.out.println(e1);
    }
  }

  /**
   * Copies the chosen sale unit's quantity into Campo20. With the example "Caja" and "Unidad" of
   * 12, choosing "Unidad" sets 12, and choosing "Caja" sets 1. Index 0, or -1 while the list is
   * rebuilt, clears the field instead.
   */
  private void unidadMedidaVenta_itemStateChanged(ItemEvent e)
  {
    if (this.unidadMedidaVenta.getSelectedIndex() > 0)
      this.Campo20.setText(this.CantidadUnidadesMedidasVenta.elementAt(this.unidadMedidaVenta.getSelectedIndex()).toString());
    else
      this.Campo20.setText("");
  }

  /**
   * Only a real unit (index above 0) rebuilds the sale list. Reselecting the blank item leaves the
   * previous sale units in place.
   */
  private void unidadMedidaCompra_itemStateChanged(ItemEvent e)
  {
    if (this.unidadMedidaCompra.getSelectedIndex() > 0)
      LoadUnidadesMedidasVenta(this.IdUnidadesMedidasCompra.elementAt(this.unidadMedidaCompra.getSelectedIndex()).toString(), this.unidadMedidaCompra.getSelectedItem().toString());
  }

  private void Campo20_keyReleased(KeyEvent e)
  {
  }

  /**
   * Recomputes all five prices from the cost and each percentage, using the parent's formula. The
   * cost is used only when it passes isCurrencyByJava and is above zero; otherwise 0 is passed.
   * Each result is formatted with "#." + decimales.
   */
  private void actualizarPreciosPorPorcentaje()
  {
    double costo = 0.0D;
    if ((GeneralTools.isCurrencyByJava(this.ultimoCosto.getText())) && (Double.parseDouble(this.ultimoCosto.getText().replaceAll(",", "")) > 0.0D))
    {
      costo = Double.parseDouble(this.ultimoCosto.getText().replaceAll(",", ""));
    }
    this.PrecioVenta1.setText(GeneralTools.FormatValue("#." + this.decimales, this.parent.calcularPrecioPorPorcentaje(costo, this.porcentaje1)));
    this.PrecioVenta2.setText(GeneralTools.FormatValue("#." + this.decimales, this.parent.calcularPrecioPorPorcentaje(costo, this.porcentaje2)));
    this.PrecioVenta3.setText(GeneralTools.FormatValue("#." + this.decimales, this.parent.calcularPrecioPorPorcentaje(costo, this.porcentaje3)));
    this.PrecioVenta4.setText(GeneralTools.FormatValue("#." + this.decimales, this.parent.calcularPrecioPorPorcentaje(costo, this.porcentaje4)));
    this.PrecioVenta5.setText(GeneralTools.FormatValue("#." + this.decimales, this.parent.calcularPrecioPorPorcentaje(costo, this.porcentaje5)));
  }

  /**
   * Reverse of actualizarPreciosPorPorcentaje: derives each percentage from the cost and its
   * price, using the parent's formula. An invalid cost is passed as 0. Percentages always use the
   * "#.##" pattern, so at most two decimals are shown.
   */
  private void actualizarPorcentajePorPrecio()
  {
    double costo = 0.0D;
    if ((GeneralTools.isCurrencyByJava(this.ultimoCosto.getText())) && (Double.parseDouble(this.ultimoCosto.getText().replaceAll(",", "")) >= 0.0D))
    {
      costo = Double.parseDouble(this.ultimoCosto.getText().replaceAll(",", ""));
    }

    this.porcentaje1.setText(GeneralTools.FormatValue("#.##", this.parent.calcularPorcentajePorPrecio(costo, this.PrecioVenta1)));
    this.porcentaje2.setText(GeneralTools.FormatValue("#.##", this.parent.calcularPorcentajePorPrecio(costo, this.PrecioVenta2)));
    this.porcentaje3.setText(GeneralTools.FormatValue("#.##", this.parent.calcularPorcentajePorPrecio(costo, this.PrecioVenta3)));
    this.porcentaje4.setText(GeneralTools.FormatValue("#.##", this.parent.calcularPorcentajePorPrecio(costo, this.PrecioVenta4)));
    this.porcentaje5.setText(GeneralTools.FormatValue("#.##", this.parent.calcularPorcentajePorPrecio(costo, this.PrecioVenta5)));
  }

  /**
   * Percentage changed: every price is recomputed from the cost and its percentage.
   */
  private void porcentaje1_keyReleased(KeyEvent e)
  {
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

  /**
   * The cost changed, so the prices follow and the percentages stay as typed.
   */
  private void ultimoCosto_keyReleased(KeyEvent e)
  {
    actualizarPreciosPorPorcentaje();
  }

  private void garantia_keyReleased(KeyEvent e)
  {
  }

  /**
   * Needs at least one selected attribute row and a confirmation, given when GetMessage with type
   * 4 returns true. When several rows are selected, getSelectedRow passes only the first of them
   * to the helper.
   */
  private void btnBorrarAtributo_actionPerformed(ActionEvent e)
  {
    if (this.jTableAtributos.getSelectedRows().length == 0)
    {
      this.Ap.GetMessage("Debe de seleccionar un registros a eliminar.", 1, "");
      return;
    }
    if (this.Ap.GetMessage("Esta seguro de eliminar el registro?", 4, ""))
    {
      this.classTableAtributos.agregarRegistrosPorEliminar(this.listAtributosPorEliminar, this.jTableAtributos.getSelectedRow());
    }
  }

  /**
   * Opens the add-attribute dialog with an empty product id and hands it the attribute helper
   * whose table it adds to. The rows are saved only when Insertar runs.
   */
  private void btnAgregarAtributo_actionPerformed(ActionEvent e)
  {
    new CatalogoProductos_TableAtributosAgregar(this.conn, "", this.classTableAtributos).setVisible(true);
  }

  /**
   * Requires a selected image row; getSelectedRow returns -1 when nothing is selected. The helper
   * then removes the image from its table.
   */
  private void btnBorrar_actionPerformed(ActionEvent e)
  {
    if (this.jTableImagenes.getSelectedRow() < 0)
    {
      this.Ap.getMensajeError("Debe de seleccionar un registro a eliminar.");
      return;
    }
    this.catalogoTableImagenes.eliminarImagen();
  }

  /**
   * The image helper adds the image to its own list. It is saved with the product by guardar
   * inside Insertar.
   */
  private void btnAgregar_actionPerformed(ActionEvent e)
  {
    this.catalogoTableImagenes.agregarImagen();
  }

  private void idTipoProducto_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Only a real group (index above 0) reloads the families. The guard also skips the placeholder
   * and the -1 state while idCategoria_actionPerformed clears and refills this combo.
   */
  private void idGrupo_actionPerformed(ActionEvent e)
  {
    if (this.idGrupo.getSelectedIndex() > 0)
    {
      this.nombreFamiliaProductos.removeAllItems();
      this.Gt.loadFamiliasProductosByGrupo(this.conn, this.nombreFamiliaProductos, ((beansGenericoString)this.idGrupo.getSelectedItem()).getId(), "- Elija -");
    }
  }

  /**
   * Only a real category reloads the groups. Clearing idGrupo raises its own action events, which
   * its handler ignores through its index check.
   */
  private void idCategoria_actionPerformed(ActionEvent e)
  {
    if (this.idCategoria.getSelectedIndex() > 0)
    {
      this.idGrupo.removeAllItems();
      this.Gt.loadGruposByCategoria(this.conn, this.idGrupo, ((beansCategoriasProductos)this.idCategoria.getSelectedItem()).getId(), "- Elija -");
    }
  }
}
