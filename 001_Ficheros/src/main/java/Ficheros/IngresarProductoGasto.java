/*
 * Collects the data for a new expense-type product, fills its drop-down lists from the database in
 * the constructor and proposes the next "GST" code. When "Ingresar" is pressed, the button handler
 * checks the required fields in a fixed order. Insertar then builds one INSERT into far_productos
 * with fixed values for the sale-price and stock columns, and binds the small and large images as
 * GIF streams. On success it writes the code and description back into the caller's text fields
 * and reloads the parent's table. The dialog then closes and, when products are among the branch's
 * synchronized catalogs, passes the same SQL text and image bytes to TrasladoCatalogos. The "Gasto
 * pista" checkbox and the VENTA_PISTA column are used only when Gt.EsPista reports the current
 * branch as pista.
 */
package Ficheros;

import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;
import Beans.beansTipoGravamenes;
import Beans.beansTiposProductos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.BoundsPopupMenuListener;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import java.util.Vector;

import javax.imageio.ImageIO;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Dialog owned by a CatalogoProductosGastos, which supplies three of the combo loaders and is told
 * to reload its table after a successful insert.
 */
public class IngresarProductoGasto extends JDialog {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Copy of the last INSERT text, set together with sql in Insertar.
   */
  private String sql2="";
  private String sql3="";
  /**
   * GIF bytes of the large image from the last successful insert, handed to the catalog sync
   * together with bytes.
   */
  private byte[] bytes2=null;
  private JButton jButton2 = new JButton();
  private JLabel jLabel10 = new JLabel();
  private JTextField Campo15 = new JTextField();
  private JTextField Campo16 = new JTextField();
  private JTextField Campo17 = new JTextField();
  private JTextField Campo18 = new JTextField();
  private JTextField Campo19 = new JTextField();
  private JTextField Campo23 = new JTextField();
  /**
   * Replaced in the constructor by the caller's field, so the code written here after an insert is
   * visible to the caller.
   */
  private JTextField idProducto=new JTextField();
  private JTextField nombreProducto=new JTextField();
  /**
   * Percentage text that Insertar writes unquoted into the isr column, so it must be a plain
   * number; the Ingresar handler checks it with IsCurrency first.
   */
  private JTextField isr=new JTextField();
  private JTextField fovial=new JTextField();
  private JTextField cotrans=new JTextField();
  /**
   * Product code: prefilled by LoadMaxId, upper-cased on focus loss, and written to both
   * id_producto and codigo_barra.
   */
  private JTextField Campo11 = new JTextField();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  private JComboBox Campo25 = new JComboBox();
  private JComboBox FamiliaProductos = new JComboBox();
  private JLabel jLabel16 = new JLabel();
  private JComboBox tipoGravamen = new JComboBox();
  private JLabel jLabel112 = new JLabel();
  private JLabel jLabel113 = new JLabel();
  private JLabel imagenFoto = new JLabel();
  /**
   * Never shown and only set to the placeholder icon, so imagen_grande always receives the encoded
   * placeholder image.
   */
  private JLabel imagenGrande = new JLabel();
  private JButton jButton6 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Its first item is blank so that index 0 means no choice; the selected "Si" or "No" is inserted
   * as a quoted string.
   */
  private JComboBox editarDescripcion = new JComboBox();
  private JTextArea Campo3 = new JTextArea();
  private JLabel jLabel117 = new JLabel();
  private JTabbedPane  jTabbedPane1 = new JTabbedPane();
  /**
   * Text of the last INSERT; the Ingresar handler reuses it for the catalog sync, so it is only
   * meaningful after Insertar has returned true.
   */
  private String sql="";
  /**
   * GIF bytes of the small image from the last successful insert.
   */
  private byte[] bytes;
  private JLabel jLabel1110 = new JLabel();
  private JLabel jLabel119 = new JLabel();
  private JLabel jLabel118 = new JLabel();
  private JLabel jLabel17 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JLabel jLabel19 = new JLabel();
  private JLabel jLabel114 = new JLabel();
  private JComboBox comboIva = new JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JCheckBox cbPista=new JCheckBox();
  private JComboBox cbmTipoCosto=new JComboBox();
  private JComboBox cbmSector=new JComboBox();
  private JComboBox cbmClasificacion=new JComboBox();
  private JLabel jLabel2=new JLabel();
  private JLabel jLabel3=new JLabel();
  private JLabel jLabel4=new JLabel();
  CatalogoProductosGastos parent = null;
  ApplicationMessages Ap = new ApplicationMessages();
  private Connection conn  = null;
  private GeneralTools Gt = new GeneralTools();
  /**
   * Flat cell storage for dataModel, two values per row in row-major order.
   */
  Vector columns = new Vector();
  private JFrame  Ventana = new JFrame();
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
  DefaultTableModel dtm = new DefaultTableModel();
  Vector Nombrecolumns = new Vector();

  /**
   * Read-only two-column view over the flat columns vector, with headers taken from Nombrecolumns.
   */
  TableModel dataModel = new AbstractTableModel()
  {
    public int getColumnCount(){return 2;}
    // Integer division ignores an odd trailing value; for example, 5 stored values give 2 rows.
    public int getRowCount(){return columns.size()/2;}
    public Object getValueAt(int row,int col)
             {  return columns.elementAt(2*(row+ 1 -1)+col); }
    public String getColumnName(int column)
    {  return Nombrecolumns.elementAt(column).toString();  }
    // Reads row 0 to find the class, so it needs at least one row in columns.
    public Class getColumnClass(int c){return getValueAt(0,c).getClass(); }
    public boolean isCellEditable(int row, int col){return false;}
    public void setValueAt(Object aValue, int row,int column)
       {  columns.add(aValue);}
  } ;

  Icon Ok=new javax.swing.ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar=new javax.swing.ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  /**
   * Relative to this class's package, so this and the next icon resolve to the same
   * /Ficheros/Imagenes folder as the two absolute paths above.
   */
  private Icon camara = new ImageIcon(this.getClass().getResource("Imagenes/camera.png"));
  private Icon noImagen = new ImageIcon(this.getClass().getResource("Imagenes/sinImagen.gif"));
  
  /**
   * jbInit must run first to build the components; the caller's fields then replace the local
   * ones, and conn must be set before any database call. Any exception is only printed, so the
   * dialog can be returned with some combos left unfilled.
   */
  public IngresarProductoGasto(CatalogoProductosGastos parent, String title, boolean modal,Connection conn,JTextField idProducto,JTextField nombreProducto) {
    super(parent, title, modal);
    try
    {
      this.parent = parent;
      jbInit();
      this.setResizable(false);
      this.idProducto=idProducto;
      this.nombreProducto=nombreProducto;
      this.conn=conn;
      // The checkbox is hidden for branches that are not pista; Insertar runs the same check again
      // before it adds the VENTA_PISTA column.
      if(!Gt.EsPista(this.conn,FrameMain.IdSucursal))
        this.cbPista.setVisible(false);
      
      parent.loadTipoCosto(this.conn,this.cbmTipoCosto,"- Elija -");
      this.cbmTipoCosto.addPopupMenuListener(new BoundsPopupMenuListener(true, false));
      
      parent.loadClasificacion(this.conn,this.cbmClasificacion,"- Elija -");
      parent.loadSector(this.conn,this.cbmSector,"- Elija -");
      Gt.loadFamiliasGastos(this.conn,this.FamiliaProductos,"- Elija -");
      Gt.loadTipoGravamenes(this.conn,this.tipoGravamen);
      Gt.loadTiposProductos(this.conn,this.Campo25,"- Elija -");
      Gt.loadIvaPorcentajes(this.conn,this.comboIva);
      // Runs after conn is set because LoadMaxId queries the database.
      this.Campo11.setText(this.LoadMaxId());
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e){e.printStackTrace();}
  }
  /**
   * Places every component by absolute position: the content pane has no layout manager, and
   * jPanel1 uses XYLayout, where each XYConstraints is x, y, width, height.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(725, 407));
    this.setTitle("Nueva Gasto de Oficina");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    this.setBackground(new Color(165, 198, 255));
    this.jButton1.setText("Ingresar");
    this.jButton1.setBounds(new Rectangle(5, 340, 350, 30));
    this.jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jButton1.setIcon(this.Ok);
    this.jButton1.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e); } });
    this.jButton2.setText("Cancelar");
    this.jButton2.setBounds(new Rectangle(365, 340, 350, 30));
    this.jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jButton2.setIcon(this.Cerrar);
    this.jButton2.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) { jButton2_actionPerformed(e); }});
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    this.jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel10.setText("Descripcion(*):");
    this.Campo23.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) { Campo8_actionPerformed(e);}});
    this.Campo23.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo23.setText("0");
    this.Campo23.setBounds(new Rectangle(300, 255, 65, 20));
    this.jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel14.setText("Codigo(*):");
    this.Campo11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo11.addFocusListener(new java.awt.event.FocusAdapter() { public void focusLost(FocusEvent e) {Campo11_focusLost(e);}});
    this.jLabel15.setText("Tipo(*):");
    this.jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo25.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo25.setBackground(SystemColor.window);
    this.Campo25.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Campo25_actionPerformed(e);
        }
    });
    this.FamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.FamiliaProductos.setBackground(SystemColor.window);
    this.jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel16.setText("Familia(*):");
    this.tipoGravamen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.tipoGravamen.setBackground(SystemColor.window);
    this.jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel112.setText("Tipo Gravamen(*):");
    this.jLabel113.setText("Campos Obligatorios");
    this.jLabel113.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
    this.imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    this.imagenFoto.setIcon(this.noImagen);
    this.imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
    this.imagenGrande.setIcon(this.noImagen);
    this.jButton6.setText("   Imagen");
    this.jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jButton6.setIcon(this.camara);
    this.jButton6.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton6_actionPerformed(e);}});
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.editarDescripcion.setBackground(SystemColor.window);
    this.editarDescripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.Campo3.setLineWrap(true);
    this.Campo3.setWrapStyleWord(true);
    this.jLabel117.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel117.setText("Editar Descrip.(*):");
    this.jTabbedPane1.setBounds(new Rectangle(5, 5, 710, 325));
    this.jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.isr.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.isr.setText("0.00");
    this.isr.setHorizontalAlignment(SwingConstants.LEFT);
    this.fovial.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.fovial.setText("0.00");
    this.fovial.setHorizontalAlignment(SwingConstants.LEFT);
    this.cotrans.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.cotrans.setText("0.00");
    this.cotrans.setHorizontalAlignment(SwingConstants.LEFT);
    this.jLabel1110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel1110.setText("Imp. COTRANS:");
    this.jLabel119.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel119.setText("Imp. FOVIAL:");
    this.jLabel118.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel118.setText("Imp. s/Renta(%):");
    this.jLabel17.setText("(*)");
    this.jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel18.setText("(*)");
    this.jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel19.setText("(*)");
    this.jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel114.setText("(*)");
    this.jLabel114.setFont(new java.awt.Font("Verdana", Font.BOLD, 14));
    jLabel1.setText("Imp. IVA ");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    cbPista.setText("Gasto pista");
    cbPista.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    cbPista.setHorizontalTextPosition(SwingConstants.LEADING);
    cbPista.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel2.setText("Tipo Gasto/Costo:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Sector:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Clasificacion: ");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jPanel1.add(jLabel4, new XYConstraints(233, 238, 90, 15));
    this.jPanel1.add(jLabel3, new XYConstraints(233, 213, 42, 16));
    this.jPanel1.add(jLabel2, new XYConstraints(233, 188, 115, 15));
    this.jPanel1.add(cbmClasificacion, new XYConstraints(338, 233, 125, 20));
    this.jPanel1.add(cbmSector, new XYConstraints(338, 208, 125, 20));
    this.jPanel1.add(cbmTipoCosto, new XYConstraints(338, 183, 125, 20));
    this.jPanel1.add(cbPista, new XYConstraints(283, 158, 175, 20));
    this.jPanel1.add(jLabel1, new XYConstraints(248, 138, 65, 15));
    this.jPanel1.add(comboIva, new XYConstraints(318, 133, 140, 20));
    this.jPanel1.add(jLabel114, new XYConstraints(3, 263, 55, 15));
    this.jPanel1.add(jLabel19, new XYConstraints(198, 233, 25, 15));
    this.jPanel1.add(jLabel18, new XYConstraints(198, 208, 30, 15));
    this.jPanel1.add(jLabel17, new XYConstraints(198, 183, 85, 15));
    this.jPanel1.add(jLabel118, new XYConstraints(3, 183, 135, 15));
    this.jPanel1.add(jLabel119, new XYConstraints(3, 208, 120, 15));
    this.jPanel1.add(jLabel1110, new XYConstraints(3, 233, 120, 15));
    this.jPanel1.add(cotrans, new XYConstraints(113, 228, 80, 20));
    this.jPanel1.add(fovial, new XYConstraints(113, 203, 80, 20));
    this.jPanel1.add(isr, new XYConstraints(113, 178, 80, 20));
    this.jPanel1.add(jLabel117, new XYConstraints(3, 83, 110, 15));
    // editarDescripcion receives its "", "Si" and "No" items at the end of jbInit.
    this.jPanel1.add(editarDescripcion, new XYConstraints(113, 78, 115, 20));
    // The description area sits inside a scroll pane with an always-visible vertical bar; the area
    // wraps at word boundaries.
    this.jScrollPane1.getViewport().add(this.Campo3, null);
    this.jPanel1.add(jScrollPane1, new XYConstraints(113, 28, 345, 45));
    this.jPanel1.add(jButton6, new XYConstraints(478, 203, 215, 25));
    this.jPanel1.add(this.imagenFoto, new XYConstraints(478, 3, 215, 195));
    this.jPanel1.add(jLabel113, new XYConstraints(38, 263, 285, 15));
    this.jPanel1.add(jLabel112, new XYConstraints(3, 158, 115, 15));
    this.jPanel1.add(this.tipoGravamen, new XYConstraints(113, 153, 115, 20));
    this.jPanel1.add(jLabel16, new XYConstraints(3, 108, 85, 15));
    this.jPanel1.add(this.FamiliaProductos, new XYConstraints(113, 103, 345, 20));
    this.jPanel1.add(Campo25, new XYConstraints(113, 128, 115, 20));
    this.jPanel1.add(jLabel15, new XYConstraints(3, 133, 85, 15));
    this.jPanel1.add(Campo11, new XYConstraints(113, 3, 345, 20));
    this.jPanel1.add(jLabel14, new XYConstraints(3, 8, 85, 15));
    this.jPanel1.add(jLabel10, new XYConstraints(3, 33, 95, 15));
    this.jTabbedPane1.addTab("Nuevo", jPanel1);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(Campo23, null);
    Campo15.setText("");
    Campo16.setText("");
    Campo17.setText("");
    Campo18.setText("");
    Campo19.setText("");
    // Campo23 is added to the content pane with "0" but kept hidden.
    Campo23.setVisible(false);

    // The blank entry must come first because the Ingresar handler rejects index 0 of this combo.
    editarDescripcion.addItem("");
    editarDescripcion.addItem("Si");
    editarDescripcion.addItem("No");

  }

  /**
   * Runs the insert and returns true only when the statement succeeded; on any exception it shows
   * a message and returns false. Text fields are escaped by doubling backslashes and single
   * quotes, so a code typed as O'K\1 is sent as O''K\\1. Only the two images use ? placeholders:
   * they are the 19th and 20th values, imagen and imagen_grande, bound as parameters 1 and 2. The
   * column list and value list each hold 36 entries, plus VENTA_PISTA for pista branches, so any
   * column added or removed must be matched in both lists.
   */
  public boolean Insertar()
    {
      try
       {
        this.sql = "INSERT INTO far_productos(id_producto,codigo_barra,nombre_producto," +
                "precio_venta_1,precio_venta_2,precio_venta_3,precio_venta_4,precio_venta_5, " +
               "ubicacion_fisica,existencia_minima,existencia_maxima,unidad_medida," +
               "presentacion,porcentaje,ID_TIPO_PRODUCTO,ID_PRODUCTO_FAMILIA,Descuento,"+
               "gravado,imagen,imagen_grande,editar_descripcion," +
               "materia_prima,id_unidad_medida_venta,id_unidad_medida_compra,porcentaje_1," +
               "porcentaje_2,porcentaje_3,porcentaje_4,porcentaje_5,precio_costo," +
               "es_gasto,isr,id_porcentaje_iva,ID_TIPO_GASTO,ID_SECTOR,ID_CLASIFICACION"+(Gt.EsPista(this.conn,FrameMain.IdSucursal)?", VENTA_PISTA)":")")+
               "VALUES('" + Campo11.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + //codigo
               "'" + Campo11.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + //codigo
               "'" + Campo3.getText().replace("\\", "\\\\").replaceAll("'", "''") + "'," + //descripcion
               "0,0,0,0,0," + //precios de venta 1 a 5
               "'','" + 0 + "','" + 0 + "','',1,0," +
               "" + ((beansTiposProductos)Campo25.getSelectedItem()).getId() + "," + //tipo
               "" + ((beansGenericoString)this.FamiliaProductos.getSelectedItem()).getId() + "," + //familia
               0 + ",'" + //descuento
               ((beansTipoGravamenes) this.tipoGravamen.getSelectedItem()).getIdTipoGravamen() + "',?,?,'" + this.editarDescripcion.getSelectedItem() + "'," +
               "'No',1,1,0,0,0,0,0,0," +
               "'Si',"+ this.isr.getText() +","+((beansGenericoString)this.comboIva.getSelectedItem()).getId()+","+
               ((beansGenericoString)this.cbmTipoCosto.getSelectedItem()).getId()+","+
               ((beansGenericoString)this.cbmSector.getSelectedItem()).getId() +","+
               ((beansGenericoString)this.cbmClasificacion.getSelectedItem()).getId() +
               (Gt.EsPista(this.conn,FrameMain.IdSucursal)?","+this.cbPista.isSelected():"")+")";


          // sql is kept on the instance because the Ingresar handler passes the same text to
          // TrasladoCatalogos after the insert.
          System.out.println(sql);
          this.sql2 = sql;

          // imagen
           BufferedImage image = Gt.iconToImage(imagenFoto.getIcon());
           ByteArrayOutputStream buffer_img = new ByteArrayOutputStream();
           ImageIO.write(image, "gif", buffer_img);
           byte[] bytes = buffer_img.toByteArray();
           InputStream in = new ByteArrayInputStream(bytes);

           // imagen grande
           BufferedImage image2 = Gt.iconToImage(imagenGrande.getIcon());
           ByteArrayOutputStream buffer_img2 = new ByteArrayOutputStream();
           ImageIO.write(image2, "gif", buffer_img2);
           byte[] bytes2 = buffer_img2.toByteArray();
           InputStream in2 = new ByteArrayInputStream(bytes2);

           // The concatenated SQL is prepared as is; only the two image streams are bound.
           PreparedStatement stmt = this.conn.prepareStatement(sql);
           try
           {
           stmt.setBinaryStream(1, in);
           stmt.setBinaryStream(2, in2);

          stmt.executeUpdate();
           }
           finally
           {
          // The finally block closes the statement whether or not executeUpdate throws.
          stmt.close();
           }

          if(this.sql3.length() > 0 )
            this.sql3=this.sql3.substring(0,this.sql3.length()-1);
          //seteamos el codigo a la variable de catalogos
          this.idProducto.setText(this.Campo11.getText());
          this.nombreProducto.setText(this.Campo3.getText());
          // Keeps the encoded images only after a successful insert, for the catalog sync that
          // follows in the Ingresar handler.
          this.bytes=bytes;
          this.bytes2=bytes2;
          this.parent.LoadTable();
       }catch( SQLException e)
       {
         // 1062 is MySQL's duplicate-key error code, raised here when the code already exists; in
         // both branches the method returns false.
         if (e.getErrorCode() == 1062)
         {
           Ap.GetMessage("El Codigo del Producto ya existe.",1,
                         "Error de Base de Datos");
         } else
          Ap.GetMessage("Se produjo un Error:\n" + e,1,
                        "Error de Base de Datos");
           return false;
       }
       catch(Exception e )
       {
        System.out.println(e.toString());
        e.printStackTrace();
        Ap.GetMessage("Se produjo un Error:\n" + e,1,
                      "Error de Base de Datos");
        return false;
       }
       return true;
    }


/**
 * Checks code, description, product type, family, ISR, tax type and description-edit choice, in
 * that order. The first failed check shows a message, focuses the field and stops. The dialog
 * closes and the sync runs only when Insertar returns true.
 */
private void jButton1_actionPerformed(ActionEvent e) {
  if (this.Campo11.getText().length()==0)
  {  Ap.GetMessage("El codigo de el Producto no puede ser vacio !!!",3,"Mensaje de Sistema");
     this.Campo11.grabFocus();
     return ;
  }

  if (this.Campo3.getText().length()==0)
  {  this.Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!",3,"Mensaje de Sistema");
     this.Campo3.grabFocus();
     return ;
  }
  
  // Index 0 counts as no choice for this and the other combo checks below.
  if (this.Campo25.getSelectedIndex()==0)
  {  this.Ap.GetMessage("Debe de seleccionar el tipo de producto !!!",3,"Mensaje de Sistema");
     this.Campo25.grabFocus();
     return ;
  }
  
  if (this.FamiliaProductos.getSelectedIndex()==0)
  {  this.Ap.GetMessage("Debe de seleccionar la familia de producto !!!",3,"Mensaje de Sistema");
     this.FamiliaProductos.grabFocus();
     return ;
  }

  // IsCurrency also rejects the empty string that Campo25_actionPerformed leaves for types other
  // than Intangibles or Servicio, so the user must then type an ISR value.
  if(!Gt.IsCurrency(this.isr.getText()))
  {
  	this.Ap.GetMessage("El I.S.R. no puede ser vacio.",3,"Mensaje de Sistema");
     this.isr.grabFocus();
     return ;
  }

  if (this.tipoGravamen.getSelectedIndex()==0)
  {  this.Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.",3,"Mensaje de Sistema");
     this.tipoGravamen.grabFocus();
     return ;
  }
  
  if (this.editarDescripcion.getSelectedIndex()==0)
  {  this.Ap.GetMessage("Debe de seleccionar si el producto se podra editar su descripcion.",3,"Mensaje de Sistema");
     this.editarDescripcion.grabFocus();
     return ;
  }
  
  
  
  if(Insertar())
  {
    this.dispose();
    // The insert has already run at this point, so an exception here only shows its text and does
    // not undo the new row.
    try
    {
    	//obtenemos los catalogos sincronizados
    	beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(this.conn, FrameMain.IdSucursal);
    	// The sync runs only when the branch's synchronized-catalog settings have "Si" for
    	// products.
    	if(bean.getProductos().equals("Si"))
    	{
	    	// Passes the exact SQL and image bytes from the insert, so the copy matches the local
	    	// row.
	    	TrasladoCatalogos.insertQuery(this.conn, this.sql,this.bytes,this.bytes2);
	    	TrasladoCatalogos tc=new TrasladoCatalogos(conn);
	        tc.setVisible(true);
	        tc.toFront();
    	}
    }
    catch(Exception ex)
    {
    	Ap.GetMessage(ex.toString(), 1, "");
    }
  }
}

/**
 * Proposes the next expense code with MySQL functions: SUBSTRING from position 4 drops the
 * three-letter prefix, and the rest is compared as an unsigned number and not as text. For
 * example, with GST7 and GST12 present, the numeric maximum is 12, so the result is GST13, where a
 * text comparison would have picked 7. With no expense rows, MAX is NULL, ifnull turns it into 0,
 * and the result is GST1. On any exception it shows a message and returns "", which leaves the
 * code field empty and blocks the insert until a code is typed.
 */
private String LoadMaxId()
{
  try{
       Statement stmt = conn.createStatement( );
       String sql = "SELECT CONCAT('GST',ifnull(MAX(convert(SUBSTRING(id_producto,4),unsigned)),0)+1) AS MAX FROM far_productos WHERE ES_GASTO = 'Si' ";
       System.out.println(sql);
	   String MaxId = "";
       ResultSet rs = stmt.executeQuery(sql);
       // The aggregate returns a single row; getString("max") matches the MAX alias because JDBC
       // column labels ignore case.
       while( rs.next() )
       {  MaxId=rs.getString("max");
       }
	   
	   // Also covers a missing row, since MaxId keeps its initial "" and the next check turns that
	   // into GST1.
	   if(MaxId==null)
	   	  MaxId="GST1";
	   if(MaxId.equals(""))
	   	  MaxId="GST1";
	   	
	   rs.close();
	   stmt.close();
	return(MaxId);
	 }catch(Exception e)
	  {  Ap.GetMessage("Se produjo un Error:\n" + e,1,"Error de Base de Datos");
	  }
      return("");
}



/**
 * Closes without inserting, so the caller's code and name fields keep their previous text.
 */
private void jButton2_actionPerformed(ActionEvent e) {
    Ventana.setEnabled(true);
    this.dispose();
}


private void Campo8_actionPerformed(ActionEvent e) {
}

private void CalcularPrecioUnitario()
{
}

private void Campo11_focusLost(FocusEvent e) {
  // Upper-cases the typed code so that, for example, "gst5" is stored as "GST5", matching the form
  // LoadMaxId produces.
  this.Campo11.setText(this.Campo11.getText().toUpperCase());

}

/**
 * Lets the user pick a file and shows it in imagenFoto; Insertar later encodes that label's icon.
 * A cancelled dialog or a null file returns with the previous image kept, and other exceptions are
 * only printed.
 */
private void jButton6_actionPerformed(ActionEvent e) {
try
    {
   JFileChooser jfc = new JFileChooser();
   Tools.GeneralTools Gt = new Tools.GeneralTools();
    if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    File f = jfc.getSelectedFile();
    byte[] ByteImagen=new byte[127];
    String RealPath="";
    if( f == null )
      return;
    RealPath = f.getAbsolutePath();
    FileInputStream ficheroEntrada = new FileInputStream(f);
    InputStream is = new FileInputStream(f);

    is.read(ByteImagen);
    is.close();
    ficheroEntrada.close();

    String NombreFichero=f.getAbsolutePath();
    ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
    // The image is scaled to the label's current size, 215 by 195 from the layout, without keeping
    // its aspect ratio.
    imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), java.awt.Image.SCALE_DEFAULT)));


       }catch(Exception e1){System.out.println(e1);}
  }

/**
 * For the product types "Intangibles" and "Servicio", and only while the combo is enabled, fills
 * isr with the branch's intangible percentage times 100; a stored 0.1 becomes "10.0". Any other
 * type clears isr, so the IsCurrency check in the Ingresar handler then requires a typed value.
 */
private void Campo25_actionPerformed(ActionEvent e) {
if((((beansTiposProductos)this.Campo25.getSelectedItem()).getNombre().equals("Intangibles") ||
   ((beansTiposProductos)this.Campo25.getSelectedItem()).getNombre().equals("Servicio")) && 
   this.Campo25.isEnabled())
{
	this.isr.setText(""+
	Gt.ObtenerPorcentajeIntagible(this.conn,FrameMain.IdSucursal,((beansTiposProductos)this.Campo25.getSelectedItem()).getNombre())*100);
}
else
	this.isr.setText("");
}
}
