/*
 * Shows a modal dialog where the user picks one raw-material product and sets its quantity, unit
 * of measure, usage, waste percentage and warehouse, then appends one row of values to the
 * caller's shared columns3 vector. The product code is typed, entered as "quantity*code", or
 * picked in the list dialog lp (opened by F1 or the search button). LoadOtherValues then fills
 * description, family, type and picture, and LoadUnidadesMedidas rebuilds the unit combo together
 * with three parallel vectors. AgregarProductos validates the inputs and hands them to
 * cargarVectorFactura, which converts the quantity by the chosen unit. The caller reads the result
 * from volverCargar: "Si" after a row is added or the new-product form is opened, "No" after
 * closing.
 */
package Listas;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Ficheros.CatalogoProductos;
import Ficheros.CatalogoProductosImagenZoom;
import Ficheros.IngresarProducto;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The ActionListener method and the keyPressed, keyReleased and keyTyped methods are not wired to
 * any component here; every control uses its own anonymous listener set up in jbInit.
 */
public class ListaProductosSalidaComposicion extends JDialog implements ActionListener {
  /**
   * Taken from FrameMain.conn in the constructor and used by every query here except
   * VerificarComposicionProducto, which reads FrameMain.conn directly.
   */
  private Connection conn = null;

  public Object[] EncabezadosColumnas = {"Codigo", "Nombre"};
  public Object[][] data;

  DefaultTableModel dtm = new DefaultTableModel();

  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

  public boolean SelectedItem = false;

  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  public JTextField idProveedor = new JTextField();
  public JTextField NombreProveedor = new JTextField();
  private JFrame Ventana = new JFrame();
  public JTextField EsServicio = new JTextField();

  /**
   * The constructor replaces this instance with the caller's field, so text set here ("Si" or
   * "No") is what the caller sees after the dialog closes.
   */
  public JTextField volverCargar = new JTextField();

  public String idTipoOperacion = "";
  private SeguridadClase s = new SeguridadClase();
  private String idUsuario = "";

  /**
   * Time of the last key event seen by the Escape dispatcher. It is updated on every key event, so
   * a new Escape is acted on only after 500 ms without keys. For example, an Escape press at 1000
   * ms after an event at 200 ms closes the dialog (800 > 500), while its release at 1080 ms is
   * skipped (80 ms).
   */
  private long valor = System.currentTimeMillis();

  public JTextField reservadas = new JTextField();

  public JLabel imagenFoto = new JLabel();

  /**
   * A relative resource name resolves against this class's package, while the Add icon uses an
   * absolute path from the classpath root.
   */
  public Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.png"));
  private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
  private Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
  private Icon sucursales = new ImageIcon(getClass().getResource("Imagenes/houses.png"));
  public JTextField idProducto = new JTextField();

  public JTextField iva = new JTextField();
  private JLabel jLabel18 = new JLabel();
  private JButton jButton1 = new JButton();
  public String idOperacion = "";
  public int cantidadItems = 0;
  public int cantidadItemsFlejes = 0;
  public int idUtilizacion = 0;
  private JLabel jLabel16 = new JLabel();
  private JTextField pingEquipo = new JTextField();

  /**
   * Copied into lp before each search so the list dialog gets the same price settings.
   */
  public String mostrarPrecio1 = null;
  public String mostrarPrecio2 = null;
  public String mostrarPrecio3 = null;
  public String mostrarPrecio4 = null;
  public String mostrarPrecio5 = null;
  public Vector columnsComp = new Vector();

  /**
   * Three vectors kept in parallel with the unidadMedida combo: the same index gives the unit id,
   * its factor and its operator. Index 0 is a blank placeholder that matches the blank first combo
   * item.
   */
  private Vector vecUnidadesMedidas = new Vector();
  private Vector vecUnidadesMedidasValores = new Vector();
  private Vector vecUnidadesMedidasOperadores = new Vector();
  public int numeroColumnas3 = 0;
  public int numeroColumnas4 = 0;
  public int numeroColumnas = 0;
  public Vector columns3 = new Vector();
  private double TotalMP = 0;
  /**
   * idComposicion and cantidadComposicion are filled only by VerificarComposicionProducto when a
   * composition row exists.
   */
  private String idComposicion = "";
  private String cantidadComposicion = "";
  /**
   * Gates cargarVectorFactura: no row is appended while this is false. Nothing in this class sets
   * it to false.
   */
  private boolean existenciaComposicion = true;
  private JLabel jLabel3 = new JLabel();
  private JComboBox unidadMedida = new JComboBox();
  private String unidadMedidaVenta = "";
  private JLabel jLabel110 = new JLabel();
  private JTextField desperdicio = new JTextField();
  private JLabel jLabel111 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JComboBox utilizacion = new JComboBox();
  private JComboBox idSucursal = new JComboBox();

  private boolean desglosarIva = false;
  /**
   * Passed unchanged to IngresarProducto when the user chooses to create a missing product.
   */
  private String decimales = "##";

  private Frame parent;

  /**
   * Field initializers, including lp and the Swing components declared below this constructor, run
   * before this body, so they exist when jbInit runs. Any exception is only printed, which can
   * leave the dialog partly built.
   */
  public ListaProductosSalidaComposicion(Frame parent, String title, boolean modal, Connection conn,
      String idTipoOperacion, JTextField volverCargar, String idCliente, String idOperacion,
      int cantidadItems, String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
      String mostrarPrecio4, String mostrarPrecio5, Vector columns3) {
    super(parent, title, modal);
    try {

      this.parent = parent;
      // The conn parameter shadows the field inside this constructor. The two combo loads below
      // use the parameter; later queries use this field.
      this.conn = FrameMain.conn;
      this.idUsuario = FrameMain.idUsuario;
      this.columns3 = columns3;
      this.mostrarPrecio1 = mostrarPrecio1;
      this.mostrarPrecio2 = mostrarPrecio2;
      this.mostrarPrecio3 = mostrarPrecio3;
      this.mostrarPrecio4 = mostrarPrecio4;
      this.mostrarPrecio5 = mostrarPrecio5;
      this.cantidadItems = cantidadItems;
      this.idOperacion = idOperacion;
      // An empty client id becomes "0", so LoadOtherValues always binds a value in its
      // equivalent-code subquery.
      if (idCliente.equals("")) {
        this.idCliente = "0";
      } else {
        this.idCliente = idCliente;
      }
      this.idTipoOperacion = idTipoOperacion;

      // Both combos are filled before jbInit. AgregarProductos treats selection index 0 of each as
      // "nothing chosen", which pairs with the prompt text passed here.
      Gt.loadUtilizacionMP(conn, utilizacion, "-- Elija --");
      Gt.loadBodegasPorSucursal(conn, FrameMain.IdSucursal, idSucursal, "- Elija- ", false);
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      // Assigned after jbInit, so the caller's field replaces the one built with the dialog.
      this.volverCargar = volverCargar;
      unidadMedida.setEnabled(true);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  public JTextField Cantidad = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JButton jButton2 = new JButton();
  public JTextField Existencia = new JTextField();
  private Vector Unidades = new Vector();
  private Vector vectorFactura = new Vector();
  private Vector vectorFacturaProduccion = new Vector();

  private JScrollPane jScrollPane2 = new JScrollPane();
  public JTextArea Descripcion = new JTextArea();
  private JLabel jLabel14 = new JLabel();
  public JTextField PrecioVentaIvaHidden = new JTextField();
  public JTextField PrecioVentaIva2 = new JTextField();
  public JTextField PrecioVentaIva3 = new JTextField();
  public JTextField PrecioVentaIva4 = new JTextField();
  public JTextField PrecioVentaIva5 = new JTextField();
  public JTextField idFamilia = new JTextField();
  private JTextField codigoEquivalente = new JTextField();

  public String idCliente = "";

  private Image cursorImage =
    new ImageIcon(getClass().getResource("/Ficheros/Imagenes/zoom_in_custom.png")).getImage();
  // the hotspot of the new cursor
  private Point hotspot = new Point(0, 0);
  // new cursor name
  private String name = "My Cursor";
  /**
   * Built once and reused for every search. It receives this dialog's idProducto and iva fields,
   * and jButton1_actionPerformed reads idProducto right after lp closes, so the chosen code is
   * expected to arrive through that shared field.
   */
  ListaProductosSalidaConCodigoBusqueda lp =
    new ListaProductosSalidaConCodigoBusqueda(new Frame(), "", true, idProducto, iva);

  /**
   * Lays out the window with absolute positions: a null layout for the content pane and XYLayout
   * inside jPanel2. It also wires each keyboard step of the entry flow.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(649, 337));
    this.setTitle("Lista de Productos");
    imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    imagenFoto.setBounds(new Rectangle(5, 10, 215, 220));
    imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
    imagenFoto.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          imagenFoto_mouseClicked(e);
        }
      });
    reservadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    reservadas.setEditable(false);
    jLabel16.setText("Bodega:");
    jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(find);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jLabel18.setText("Codigo:");
    jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel14.setText("Descripcion:");
    jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setText("Utilización:");
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    utilizacion.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          utilizacion_keyReleased(e);
        }
      });
    idSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setText("%");
    jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel110.setText("Desperdicio:");
    jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    desperdicio.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          desperdicio_keyReleased(e);
        }
      });
    unidadMedida.setFont(new Font("Tahoma", Font.PLAIN, 13));
    unidadMedida.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          unidadMedida_keyReleased(e);
        }
      });
    jLabel3.setText("Unidad Medida:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Descripcion.setLineWrap(true);
    Descripcion.setWrapStyleWord(true);
    Descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Agregar a Factura");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    Existencia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Existencia.setEditable(false);

    jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Cantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Cantidad.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Unidades_keyReleased(e);
        }
      });
    jLabel11.setText("Cantidad:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBounds(new Rectangle(225, 10, 415, 220));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    // Only debug output happens here; keyReleased forwards to this_keyReleased, which also just
    // prints.
    this.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Enter and Ctrl both only print.
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            System.out.println("Enter key pressed");
          }
          if (e.getKeyCode() == KeyEvent.VK_CONTROL)
            System.out.println("Ctrl key pressed");
        }

        public void keyReleased(KeyEvent e) {
          this_keyReleased(e);
        }

      });
    this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
    jPanel2.add(idSucursal, new XYConstraints(73, 188, 330, 20));
    jPanel2.add(utilizacion, new XYConstraints(73, 113, 330, 20));
    jPanel2.add(jLabel12, new XYConstraints(3, 118, 70, 15));
    jPanel2.add(jLabel111, new XYConstraints(153, 168, 35, 15));
    jPanel2.add(desperdicio, new XYConstraints(73, 163, 75, 20));
    jPanel2.add(jLabel110, new XYConstraints(3, 168, 75, 15));
    jPanel2.add(unidadMedida, new XYConstraints(243, 138, 160, 20));
    jPanel2.add(jLabel3, new XYConstraints(153, 143, 88, 14));
    jPanel2.add(jLabel16, new XYConstraints(3, 193, 70, 15));
    jPanel2.add(jButton1, new XYConstraints(208, 3, 20, 20));
    jPanel2.add(jLabel18, new XYConstraints(3, 8, 75, 15));
    jPanel2.add(idProducto, new XYConstraints(73, 3, 130, 20));
    jPanel2.add(reservadas, new XYConstraints(223, 133, 75, 20));
    jPanel2.add(jLabel14, new XYConstraints(3, 33, 75, 15));
    jScrollPane2.getViewport().add(Descripcion, null);
    jPanel2.add(jScrollPane2, new XYConstraints(73, 28, 330, 80));
    jPanel2.add(Existencia, new XYConstraints(73, 133, 75, 20));
    jPanel2.add(jLabel11, new XYConstraints(3, 143, 70, 15));
    jPanel2.add(Cantidad, new XYConstraints(73, 138, 75, 20));
    this.getContentPane().add(imagenFoto, null);

    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jButton2, null);

    // Replaces the earlier "Agregar a Factura" text with an underlined label and sets Alt+A as the
    // shortcut.
    jButton2.setText(Gt.underlineString("Agregar", 1));
    jButton2.setMnemonic('A');
    jButton2.setIcon(Add);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setBounds(new Rectangle(5, 240, 635, 55));

    Descripcion.addFocusListener(new FocusAdapter() {

        public void focusGained(FocusEvent e) {
          Descripcion_focusGained(e);
        }
      });
    Cantidad.addFocusListener(new FocusAdapter() {

        public void focusGained(FocusEvent e) {
          Cantidad_focusGained(e);
        }
      });


    final AbstractAction ab = new AbstractAction() {
        public void actionPerformed(final ActionEvent ae) {

        }
      };

    // The focus manager is global, so the dispatcher below sees key events for every window. The
    // isFocused check limits closing to when this dialog has focus.
    final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

    // Escape closes the dialog, ignoring repeats within 500 ms
    final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent e) {
          int key = e.getKeyCode();
          if ((System.currentTimeMillis() - valor) > 500 && key == KeyEvent.VK_ESCAPE && ListaProductosSalidaComposicion.this.isFocused())
            ListaProductosSalidaComposicion.this.this_windowClosing(null);
          valor = System.currentTimeMillis();

          // Returning false lets the key event continue to the focused component as usual.
          return false; //pass the event to other listeners
        }
      };
    manager.addKeyEventDispatcher(escDispatcher);
    // On each activation the dispatcher is removed and added again, which keeps exactly one
    // registration. windowClosed, fired by dispose, unregisters it so a closed dialog no longer
    // reacts to Escape.
    this.addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          manager.removeKeyEventDispatcher(escDispatcher);
          manager.addKeyEventDispatcher(escDispatcher);
        }

        public void windowClosed(WindowEvent e) {
          manager.removeKeyEventDispatcher(escDispatcher);
        }
      });
    // A zoom cursor over the picture hints that clicking opens the enlarged image.
    imagenFoto.setCursor(getToolkit().createCustomCursor(cursorImage, hotspot, name));
    idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    idProducto.setToolTipText("Presione F1 para ver la lista de productos");
    idProducto.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          idProducto_keyReleased(e);
        }
      });
    // Existencia and reservadas sit almost on top of Cantidad and unidadMedida in the panel, so
    // they are hidden to avoid overlap.
    Existencia.setVisible(false);
    reservadas.setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {

  }


  public void keyPressed(KeyEvent evt) {}

  public void keyReleased(KeyEvent evt) {
    System.out.println("lii:" + evt.getKeyCode());
  }

  public void keyTyped(KeyEvent evt) {

  }

  /**
   * Loads an active product ('A') by code, plus its sale-unit name and the client's equivalent
   * code. If no row matches and the user agrees to add it, the product form is opened, "Si" is
   * signalled and this dialog closes. If the user declines, the screen stays as it was. Errors are
   * only printed.
   */
  private void LoadOtherValues(String Id) {
    try {
      String sql =
        "SELECT B.NOMBRE_UNIDAD_MEDIDA,A.PRESENTACION,A.NOMBRE_PRODUCTO, A.DESCUENTO,A.GRAVADO,A.ID_PRODUCTO_FAMILIA,A.IMAGEN,A.ID_TIPO_PRODUCTO,(SELECT CODIGO FROM far_productos_clientes B WHERE A.ID_PRODUCTO = B.ID_PRODUCTO AND B.ID_CLIENTE = ?" +
        ") CODIGO_EQUIVALENTE from far_productos A, pro_unidades_medidas B where A.ID_UNIDAD_MEDIDA_VENTA=B.ID_UNIDAD_MEDIDA AND A.ID_PRODUCTO = ?  AND A.ACTIVO ='A' ";
      PreparedStatement stmt = conn.prepareStatement(sql);
      // Parameter order follows the SQL: first the client id inside the subquery, then the product
      // id.
      stmt.setString(1, this.idCliente);
      stmt.setString(2, Id);
      System.out.println(sql);
      ResultSet rs = stmt.executeQuery();
      int count = 0;
      double presentacion = 0;
      if (!rs.next()) {
        if (Ap.GetMessage("EL CODIGO INGRESADO NO EXISTE!\n ¿Desea agregar el producto?", 4, ""))

        {
          System.out.println("Agregar");
          JTextField idP = new JTextField();
          JTextField nomP = new JTextField();
          IngresarProducto ip =
            new IngresarProducto(new CatalogoProductos(conn, FrameMain.IdSucursal, "", idUsuario),
                                 "", true, conn, idP, nomP, desglosarIva, decimales);
          ip.setVisible(true);
          volverCargar.setText("Si");
          this.dispose();
        }
      } else {
        // If several rows came back, the values of the last row remain on screen.
        do {
          unidadMedidaVenta = rs.getString("b.nombre_unidad_medida");
          presentacion = rs.getDouble("presentacion");
          EsServicio.setText(rs.getString("id_tipo_producto"));
          Descripcion.setText(rs.getString("Nombre_producto"));
          idFamilia.setText(rs.getString("id_producto_familia"));

          // The blob is scaled to the label's current size; a product without a picture shows the
          // noImagen icon.
          if (rs.getBlob("imagen") != null) {
            Gt.LoadImage(rs.getBlob("imagen"), imagenFoto, imagenFoto.getWidth(),
                         imagenFoto.getHeight());
          } else {
            imagenFoto.setIcon(noImagen);
          }
          System.out.println("entro");
        } while (rs.next());
      }

      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }


  }


  /**
   * Also called with a null event by the Escape dispatcher; it clears the provider fields, signals
   * "No" so the caller does not reload, and disposes.
   */
  private void this_windowClosing(WindowEvent e) {
    Existencia.setText("");
    idProveedor.setText("");
    NombreProveedor.setText("");
    Ventana.setEnabled(true);
    volverCargar.setText("No");
    this.dispose();
  }

  /**
   * Clears only the displayed product data; idProducto, Cantidad and the combos keep their values.
   */
  private void limpiarPantalla() {
    Descripcion.setText("");
    PrecioVentaIva2.setText("");
    PrecioVentaIva3.setText("");
    PrecioVentaIva4.setText("");
    PrecioVentaIva5.setText("");
    Existencia.setText("");
    reservadas.setText("");
  }

  /**
   * lp is shown modally, so the code below runs only after it closes. The screen is cleared and
   * the product loaded before the units, because LoadUnidadesMedidas queries by the text now in
   * idProducto.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    lp.mostrarPrecio1 = mostrarPrecio1;
    lp.mostrarPrecio2 = mostrarPrecio2;
    lp.mostrarPrecio3 = mostrarPrecio3;
    lp.mostrarPrecio4 = mostrarPrecio4;
    lp.mostrarPrecio5 = mostrarPrecio5;
    lp.nombreProducto.setText("");
    lp.Codigo.setText("");
    lp.setNombreMarca("");
    lp.LoadTable();
    lp.setVisible(true);
    limpiarPantalla();

    LoadOtherValues(idProducto.getText());
    LoadUnidadesMedidas();

    Cantidad.grabFocus();
    Cantidad.setSelectionStart(0);

  }

  /**
   * The button is disabled while AgregarProductos runs so a second click cannot start a second
   * add; it is enabled again even if the dialog has just been disposed.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    jButton2.setEnabled(false);
    AgregarProductos();
    jButton2.setEnabled(true);

  }

  /**
   * Checks run in order, and each one shows a message and returns at the first failure. Only when
   * all pass is a row appended, "Si" signalled and the dialog closed. Examples: Cantidad "0.00"
   * gets the zero message, and "abc" skips the zero check and gets the invalid-number message.
   */
  public void AgregarProductos() {
    if (Descripcion.getText().length() == 0) {
      Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
      return;
    }
    if (Cantidad.getText().length() == 0) {
      Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
      return;
    }
    // Any valid number equal to zero is rejected here; other text goes on to the number check.
    if (GeneralTools.isCurrencyByJava(Cantidad.getText()) && Double.parseDouble(Cantidad.getText()) == 0) {
      Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
      return;
    }
    if (!GeneralTools.isCurrencyByJava(Cantidad.getText())) {
      Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
      return;
    }
    // Index 0 is the blank item LoadUnidadesMedidas puts first, meaning no unit chosen.
    if (unidadMedida.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de Seleccionar la unidad de medida", 3, "Mensaje");
      return;
    }
    if (!GeneralTools.isCurrencyByJava(desperdicio.getText())) {
      Ap.GetMessage("Digite un numero valido de desperdicio", 3, "Mensaje");
      return;
    }
    if (utilizacion.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar la utilizacion de la materia prima.", 3, "Mensaje");
      return;
    }
    if (idSucursal.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar la bodega de la materia prima.", 3, "Mensaje");
      return;
    }

    String Af = "";
    String Precio = "0";
    // Weight, discount and price are passed as fixed zeros. The usage's id is parsed as an int, so
    // the selected item must be a beansGenericoString with a numeric id, or the exception reaches
    // the caller of AgregarProductos.
    cargarVectorFactura(Cantidad.getText(), desperdicio.getText(), "0.0", Descripcion.getText(), "0",
                        Precio, idFamilia.getText(), idProducto.getText(),
                        utilizacion.getSelectedItem().toString(), Integer.parseInt(((beansGenericoString)(utilizacion.getSelectedItem())).getId()));
    volverCargar.setText("Si");
    this.dispose();
  }

  /**
   * Appends exactly 17 values for one product to columns3. The caller must read them back in this
   * order: quantity, unit name, description, usage, warehouse name, waste, three "0.00" amounts,
   * warehouse id, product id, family, usage id, then unit id, factor, operator and unformatted
   * quantity.
   */
  private void cargarVectorFactura(String cantidad, String desperdicio, String peso,
                                   String descripcion, String descuento, String precio,
                                   String idFamilia, String idProducto, String utilizacion,
                                   Integer idUtilizacion) {
    if (existenciaComposicion) {
      if (unidadMedida.getSelectedIndex() != 0) {
        // The conversion reads Cantidad directly and applies the factor at the selected index.
        // Example: 24 units with "/" and factor 12 gives 2, and "*" would give 288. The sale unit
        // has factor 1 with "/", so its quantity is unchanged.
        double unidadMedidaValor =
          Double.parseDouble(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
        String unidadMedidaOperador =
          vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString();
        double unidades = Double.parseDouble(Cantidad.getText());
        double unidadMedidaCantidad = 0;
        if (unidadMedidaOperador.equals("/")) {
          unidadMedidaCantidad = unidades / unidadMedidaValor;
        } else {
          unidadMedidaCantidad = (unidades * unidadMedidaValor);
        }
        cantidad = String.valueOf(unidadMedidaCantidad);
      }
      // Formatted with up to five decimals, so 10 with "/" and 3 becomes 3.33333; the last column
      // keeps the unrounded value.
      columns3.add(GeneralTools.FormatValue("#.#####", Double.valueOf(cantidad).doubleValue()));
      columns3.add(unidadMedidaVenta);
      columns3.add(descripcion);
      columns3.add(utilizacion);
      // The bodega combo must hold beansSucursales items, as filled by loadBodegasPorSucursal; its
      // name is added here and its id further down.
      columns3.add(((beansSucursales)idSucursal.getSelectedItem()).getNombre());
      columns3.add(desperdicio);
      columns3.add("0.00");
      columns3.add("0.00");
      columns3.add("0.00");
      columns3.add(((beansSucursales)idSucursal.getSelectedItem()).getId());
      columns3.add(idProducto);
      columns3.add(idFamilia);
      columns3.add(idUtilizacion);
      if (unidadMedida.getSelectedIndex() != 0) {
        columns3.add(vecUnidadesMedidas.elementAt(unidadMedida.getSelectedIndex()).toString());
        columns3.add(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
        columns3.add(vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString());
        columns3.add(cantidad);
      } else {
        // Placeholder values keep the row at 17 entries when no unit is selected.
        columns3.add("0");
        columns3.add("0");
        columns3.add("");
        columns3.add("0");
      }
    }
  }

  /**
   * Returns true and stores the composition id and quantity when the count query reports at least
   * one row for the product. The loop keeps the last row read. Errors are printed and the flag
   * keeps its current value.
   */
  private boolean VerificarComposicionProducto(String idProducto) {
    boolean band = false;
    try {
      String sql =
        "SELECT count(*) as contador,id_composicion,cantidad FROM pro_composiciones WHERE id_producto=? ";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idProducto);
      System.out.println(sql);
      int c = 0;
      String idComp = "";
      String Cant = "";
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        c = rs.getInt("contador");
        idComp = rs.getString("id_composicion");
        Cant = rs.getString("cantidad");
      }
      if (c > 0) {
        idComposicion = idComp;
        cantidadComposicion = Cant;
        band = true;
      } else {
        band = false;
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }
    return band;
  }

  /**
   * The inner query returns the product's sale unit with factor 1 and operator "/". Its
   * equivalences are appended after it, so the combo and the three vectors stay index-aligned
   * starting from the shared blank entry.
   */
  private void LoadUnidadesMedidas() {
    try {
      String sql =
        "select distinct id_unidad_medida, nombre_unidad_medida, cantidad, operador from (Select distinct a.id_unidad_medida_venta as id_unidad_medida,       b.nombre_unidad_medida, 1 as cantidad, '/' as operador from far_productos a, pro_unidades_medidas b where id_producto=? AND   a.id_unidad_medida_venta=b.id_unidad_medida ) as a";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, idProducto.getText());

      System.out.println(sql);
      unidadMedida.removeAllItems();
      // the vectors are indexed like the combo items, so they are rebuilt with it
      vecUnidadesMedidas.removeAllElements();
      vecUnidadesMedidasValores.removeAllElements();
      vecUnidadesMedidasOperadores.removeAllElements();
      vecUnidadesMedidas.add("");
      vecUnidadesMedidasValores.add("");
      vecUnidadesMedidasOperadores.add("");
      unidadMedida.addItem("");
      String idUnidadVenta = "";
      ResultSet rs = stmt.executeQuery();

      // Only the last sale-unit id read is kept for the equivalence lookup; if no row comes back,
      // the combo holds just the blank item.
      while (rs.next()) {
        idUnidadVenta = rs.getString("id_unidad_medida");
        vecUnidadesMedidas.add(rs.getString("id_unidad_medida"));
        vecUnidadesMedidasValores.add(rs.getString("cantidad"));
        vecUnidadesMedidasOperadores.add(rs.getString("operador"));
        unidadMedida.addItem(rs.getString("nombre_unidad_medida"));
      }
      rs.close();
      stmt.close();

      CargarEquivalencias(idUnidadVenta);

      // Two items means the blank plus a single unit with no equivalences, so that unit is
      // selected automatically. With three or more items the user must choose.
      if (unidadMedida.getItemCount() == 2) {
        unidadMedida.setSelectedIndex(1);
      }

    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Appends equivalences after the sale unit. The operator is always "/", so the entered amount is
   * divided by the equivalence quantity in cargarVectorFactura.
   */
  private void CargarEquivalencias(String idUnidadVenta) {
    try {
      String sql =
        "Select id_equivalencia,nombre_equivalencia,cantidad from pro_unidades_medidas_equivalencias where id_unidad_medida=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, idUnidadVenta);
      System.out.println(sql);

      ResultSet rs = stmt.executeQuery();

      while (rs.next()) {
        vecUnidadesMedidas.add(rs.getString("id_equivalencia"));
        vecUnidadesMedidasValores.add(rs.getString("cantidad"));
        vecUnidadesMedidasOperadores.add("/");
        unidadMedida.addItem(rs.getString("nombre_equivalencia"));
      }

      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }
  }


  /**
   * Enter moves on in the keyboard flow: code, then usage, then quantity, then unit, then waste,
   * where Enter presses the add button.
   */
  private void Unidades_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      unidadMedida.grabFocus();
    }
  }

  /**
   * Selects all the text so a new number replaces the old one instead of being appended to it.
   */
  private void Cantidad_focusGained(FocusEvent e) {
    Cantidad.setSelectionStart(0);
    Cantidad.setSelectionEnd(Cantidad.getText().length());
  }

  private void Descripcion_focusGained(FocusEvent e) {
  }

  /**
   * Opens the zoom view for whatever code is currently in idProducto.
   */
  private void imagenFoto_mouseClicked(MouseEvent e) {
    CatalogoProductosImagenZoom ct =
      new CatalogoProductosImagenZoom(new Frame(), "", true, conn, idProducto.getText());
    ct.setVisible(true);
  }

  private void idProducto_keyReleased(KeyEvent e) {
    System.out.println(e.getKeyCode());
    if (e.getKeyCode() == KeyEvent.VK_F1) {
      jButton1.doClick();
    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // "cantidad*codigo" adds the product directly
      if (idProducto.getText().indexOf("*") >= 0) {
        try {
          Cantidad.setText(idProducto.getText().substring(0, idProducto.getText().indexOf("*")));
          idProducto.setText(idProducto.getText().substring(idProducto.getText().indexOf("*") +
                                                            1));
          LoadOtherValues(idProducto.getText());
          LoadUnidadesMedidas();
          AgregarProductos();
        } catch (Exception e1) {
          Ap.GetMessage("Se produjo un error", 1, "");
          System.out.println(e1);
        }
      } else {
        LoadOtherValues(idProducto.getText());
        LoadUnidadesMedidas();
        utilizacion.grabFocus();
        utilizacion.showPopup();
      }


    } else {
      // Any other key clears the displayed data, so details of a previous code never stay next to
      // a code being edited.
      limpiarPantalla();
    }

  }

  private void this_keyReleased(KeyEvent e) {
    System.out.println("iii");
  }

  private void unidadMedida_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      desperdicio.grabFocus();
    }
  }

  private void desperdicio_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      jButton2.doClick();
    }
  }

  private void utilizacion_keyReleased(KeyEvent e) {
    // Selection starts at 0 so the field is ready for a new quantity; Cantidad_focusGained also
    // selects the whole text.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      Cantidad.grabFocus();
      Cantidad.setSelectionStart(0);
    }
  }
}
