/*
 * Adds one product line to a production or consumption document by inserting a row into
 * far_obvevex_produccion_detalle when esRequisicion is true, or into far_operaciones_detalle
 * otherwise. The product code can be typed, picked from the lp list with F1 or the search button,
 * read from a 13-digit scale code, or entered as quantity*code. LoadOtherValues fills the product
 * fields and loadStock fills the stock fields. AgregarProductos checks the entry and then calls
 * cargarVectorFactura once, or cargarCombo, which calls it once per component. The parts share
 * vectorFactura, the cantidadItems counter used as correlativo, and errorAlAgregar. The dialog
 * reports to its creator through volverCargar: "Si" after a successful add, "No" when it is
 * closed.
 */
package Listas;

import Beans.beanLotes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CopyImageToClipboard;
import Tools.DbErrors;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Enter moves through the form in this order: idProducto, then Cantidad, then Presentacion, then
 * lote when it is enabled, and finally the add button. So a product can be entered from the
 * keyboard alone.
 */
public class ListaProduccionAgregar extends JDialog
{
    private JFrame Ventana = new JFrame();
    
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    /**
     * Holds the id_tipo_producto of the loaded product. The code branches on it in several places:
     * "1" requires a lot, "3" zeroes Existencia, and "4" expands the product through
     * far_productos_combos.
     */
    public JTextField EsServicio = new JTextField();
    /**
     * The constructor replaces this with the field its creator passes in. It is set to "Si" only
     * after an add succeeds, and to "No" when the dialog is closed without adding.
     */
    public JTextField volverCargar = new JTextField();
    public JTextField reservadas = new JTextField();
    public JTextField idProducto = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JButton jButton1 = new JButton();
    private JLabel jLabel16 = new JLabel();
    public JTextField nombreSucursal = new JTextField();
    public JTextField idSucursal = new JTextField();
    private JTextField sucursalRemotaEnLinea = new JTextField();
    private JLabel jLabel1 = new JLabel();
    /**
     * Index 0 is "Unidades" and index 1 is "Caja". Choosing Caja multiplies the quantity by
     * presentacion. The index plus one is stored as ID_UNIDAD_MEDIDA_SALIDA.
     */
    private JComboBox Presentacion = new JComboBox();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel19 = new JLabel();
    /**
     * Hidden and placed with zero size, but it still receives CODIGO_EQUIVALENTE for each loaded
     * product. That value is saved in slot 6 of vectorFactura.
     */
    private JTextField codEquivalente = new JTextField();
    private JTextField consignacion = new JTextField();
    private JLabel jLabel116 = new JLabel();
    /**
     * Holds beanLotes items. For products of type "1" index 0 cannot be chosen, and for other
     * types the list holds a single "S/L" entry.
     */
    public JComboBox lote = new JComboBox();
    private JLabel jLabel112 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabel113 = new JLabel();
    private JComboBox utilizacionMP = new JComboBox();
    /**
     * The id of the selected entry is written to the ID_SUCURSAL column of the inserted row. It is
     * also used for every stock and lot lookup.
     */
    private JComboBox BodegaCombo = new JComboBox();
    /**
     * Displayed as dd/MM/yyyy, but sent to the database and to the lot and blocked-date checks as
     * yyyy/MM/dd.
     */
    private JDateChooser fechaInventario = new JDateChooser();
    private JLabel jLabel110 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    public JTextField Cantidad = new JTextField();
    private JLabel jLabel11 = new JLabel();
    public JButton jButton2 = new JButton();
    /**
     * Refilled by loadStock. AgregarProductos and cargarCombo compare the requested quantity with
     * it after removing commas.
     */
    public JTextField Existencia = new JTextField();
    public JTextField id_mp = new JTextField();

    private JScrollPane jScrollPane2 = new JScrollPane();
    public JTextArea Descripcion = new JTextArea();
    private JLabel jLabel14 = new JLabel();
    /**
     * Together with PrecioVentaIva2 to PrecioVentaIva5, it is read only by cargarCombo, which uses
     * the first non-zero one as the reference price for a combo.
     */
    public JTextField PrecioVentaIvaHidden = new JTextField();
    public JTextField PrecioVentaIva2 = new JTextField();
    public JTextField PrecioVentaIva3 = new JTextField();
    public JTextField PrecioVentaIva4 = new JTextField();
    public JTextField PrecioVentaIva5 = new JTextField();
    public JTextField idFamilia = new JTextField();
    private Vector Unidades = new Vector();
    /**
     * Reused for every inserted row and emptied at the start of each cargarVectorFactura call. The
     * slot layout is listed above that method.
     */
    private Vector vectorFactura = new Vector();
    /**
     * Set from the constructor argument, but LoadOtherValues overwrites it with FrameMain.conn.
     * Every query after the first product lookup therefore uses that connection.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };

    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new java.awt.Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    String IdSucursal = "";
    public String idTipoOperacion = "";
    private SeguridadClase s = new SeguridadClase();
    private String idUsuario = "";
    private long valor = System.currentTimeMillis();
    public Icon noImagen = new ImageIcon(this.getClass().getResource("Imagenes/sinImagen.png"));
    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    private Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    private Icon sucursales = new ImageIcon(getClass().getResource("Imagenes/houses.png"));
    public String idOperacion = "";
    /**
     * Starts at the number of items the caller says the document already has. It is incremented
     * before each insert, and the new value becomes the row's correlativo; a combo uses one number
     * per component.
     */
    public int cantidadItems = 0;
    public String mostrarPrecio1 = null;
    public String mostrarPrecio2 = null;
    public String mostrarPrecio3 = null;
    public String mostrarPrecio4 = null;
    public String mostrarPrecio5 = null;
    public String permitirFacturarMenosCosto = null;
    public Vector columns = new Vector();
    public double porcentajeRecargo = 0.00; 
    /**
     * Units per box, read from far_productos.PRESENTACION. It is applied only when Presentacion is
     * on "Caja".
     */
    double presentacion = 0.0;
    /**
     * Set from far_productos.GRAVADO. The value "No" makes the stored iva 0.
     */
    private String Gravado;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    boolean esRequisicion = false;
    /**
     * Reset by AgregarProductos before each add, and set only when an insert fails. While it is
     * true the dialog stays open.
     */
    private boolean errorAlAgregar = false;
    
    // Costos del producto, solo se cargan en obvevex
    
    double precioPrmedio = 0.0;
    double precioPromedioRetaceo = 0.0;
    
    /**
     * A blank idCliente is stored as "0", because it is concatenated into the product lookup SQL
     * as a number. The combos are filled before and after jbInit, and the consumption date starts
     * at the date returned by Gt.ObtenerFecha. Any exception is only printed, so the dialog can
     * still open partly set up.
     */
    public ListaProduccionAgregar(Frame parent, String title, boolean modal,
                                  Connection conn, String idTipoOperacion,
                                  JTextField volverCargar, String idCliente,
                                  String idOperacion, int cantidadItems,
                                  String mostrarPrecio1, String mostrarPrecio2,
                                  String mostrarPrecio3,
                                  String mostrarPrecio4, String mostrarPrecio5,
                                  boolean esRequisicion)
    {
        super(parent, title, modal);
        try
        {
            this.conn = conn;
            this.idUsuario = FrameMain.idUsuario;
            this.IdSucursal = FrameMain.IdSucursal;
            this.idSucursal.setText(FrameMain.IdSucursal);
            this.nombreSucursal.setText(FrameMain.NombreSucursal);
            this.mostrarPrecio1 = mostrarPrecio1;
            this.mostrarPrecio2 = mostrarPrecio2;
            this.mostrarPrecio3 = mostrarPrecio3;
            this.mostrarPrecio4 = mostrarPrecio4;
            this.mostrarPrecio5 = mostrarPrecio5;
            this.cantidadItems = cantidadItems;
            this.idOperacion = idOperacion;
            this.esRequisicion = esRequisicion;
            
            if(idCliente.equals(""))
                this.idCliente = "0";
            else
                this.idCliente = idCliente;
            this.idTipoOperacion = idTipoOperacion;
            // This is loaded before jbInit, so the utilization list has its contents by the time
            // the layout adds the combo.
            Gt.loadUtilizacionMP(FrameMain.conn, utilizacionMP, "-- Elija --");
            jbInit();
            this.setResizable(false);
            // The bodega combo is filled after jbInit has attached its action listener. If filling
            // it changes the selection, that listener runs while idProducto is still empty.
            Gt.loadBodegasPorSucursal(FrameMain.conn, FrameMain.IdSucursal, BodegaCombo, "--Seleccione--", true);

            Presentacion.addItem("Unidades");
            Presentacion.addItem("Caja");

            // From here on the creator's text field is the one that receives "Si" or "No".
            this.volverCargar = volverCargar;
            this.setIconImage(GeneralTools.iconoWifin);
            idProducto.grabFocus();
            fechaInventario.setDate(GeneralTools.convertirStringToDate(Gt.ObtenerFecha(0, FrameMain.conn), "yyyy/MM/dd"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Declared after the constructor, but field initialisers run before the constructor body. The
     * value the constructor assigns is therefore not overwritten.
     */
    public String idCliente = "";

    private Image cursorImage = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/zoom_in_custom.png")).getImage();
    private Point hotspot = new Point(0, 0);
    private String name = "My Cursor";
    public int numeroColumnas = 0;
    /**
     * idProducto is handed in when the object is created. This works because idProducto's
     * initialiser appears earlier in the class and has already run.
     */
    public ListaProductosSalidaConCodigoBusqueda lp = new ListaProductosSalidaConCodigoBusqueda(new Frame(), "", true, idProducto, new JTextField());
    private JMenuItem menuImagenCopy = new JMenuItem("Copiar al Portapapeles");
    private JPopupMenu menuImagen = new JPopupMenu();
    /**
     * Places everything at fixed coordinates: the product panel with XYLayout inside the tab, and
     * the tab and add button with a null layout. It wires the Enter-key chain, the lot and bodega
     * listeners, and the global Escape/F1 shortcuts.
     */
    private void jbInit() throws Exception
    {
        
        getContentPane().setLayout(null);
        this.setSize(new Dimension(591, 346));
        this.setTitle("Lista de Productos");
        reservadas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        reservadas.setEditable(false);
        codEquivalente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        codEquivalente.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                codEquivalente_keyReleased(e);
            }
        });
        jLabel17.setText("Disponibles:");
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setText("En Pedido:");
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Presentacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Presentacion.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {

                    Presentacion_keyReleased(e);
                }
            });
        jLabel1.setText("Presentación:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setEditable(false);
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Bodega:");
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(find);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel18.setText("Codigo:");
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setText("Descripcion:");
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descripcion.setLineWrap(true);
        Descripcion.setWrapStyleWord(true);
        Descripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Agregar a Factura");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        Existencia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Existencia.setEditable(false);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        Cantidad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Cantidad.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Unidades_keyReleased(e);
                }
            });
        jLabel11.setText("Cantidad:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        
     
        this.addWindowListener(new WindowAdapter()
        {
          @Override
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }

          @Override
          public void windowActivated(WindowEvent e)
          {
              this_windowActivated(e);
          }
        });
        jPanel2.add(jLabel110,new XYConstraints(3, 133, 110, 15));
        jPanel2.add(fechaInventario,new XYConstraints(108, 128, 145, 20));
        jPanel2.add(utilizacionMP,new XYConstraints(368, 153, 185, 20));
        jPanel2.add(jLabel113,new XYConstraints(298, 158, 80, 15));
        jPanel2.add(jLabel112,new XYConstraints(3, 158, 55, 15));
        jPanel2.add(lote,new XYConstraints(108, 153, 185, 20));
        jPanel2.add(jLabel116,new XYConstraints(373, 183, 100, 15));
        jPanel2.add(consignacion,new XYConstraints(478, 178, 75, 20));
        // The field is placed with zero size and hidden further down, so the user cannot reach it.
        // Its text is still used as the equivalent code.
        jPanel2.add(codEquivalente,new XYConstraints(-2, 13, 0, 0));
        jPanel2.add(jLabel19,new XYConstraints(208, 183, 70, 15));
        jPanel2.add(jLabel17,new XYConstraints(3, 183, 75, 15));
        jPanel2.add(Presentacion, new XYConstraints(383, 78, 170, 20));
        jPanel2.add(jLabel1, new XYConstraints(298, 83, 80, 15));
        jPanel2.add(BodegaCombo,  new XYConstraints(108, 103, 445, 20));
        jPanel2.add(jLabel16,  new XYConstraints(3, 108, 70, 15));
        jPanel2.add(jButton1,  new XYConstraints(278, 3, 20, 20));
        jPanel2.add(jLabel18,  new XYConstraints(3, 8, 75, 15));
        jPanel2.add(idProducto,  new XYConstraints(108, 3, 165, 20));
        jPanel2.add(reservadas, new XYConstraints(278, 178, 75, 20));
        jPanel2.add(jLabel14, new XYConstraints(3, 33, 75, 15));
        jScrollPane2.getViewport().add(Descripcion, null);
        jPanel2.add(jScrollPane2,  new XYConstraints(108, 28, 445, 45));
        jPanel2.add(Existencia,  new XYConstraints(108, 178, 75, 20));
        jPanel2.add(jLabel11, new XYConstraints(3, 83, 70, 15));
        jPanel2.add(Cantidad,  new XYConstraints(108, 78, 95, 20));

        jTabbedPane1.addTab("Datos del Producto", jPanel2);

        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jButton2, null);
        jButton2.setText(Gt.underlineString("Agregar",1));
        jButton2.setMnemonic('A');
        jButton2.setIcon(Add);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setBounds(new Rectangle(5, 255, 570, 50));
        Descripcion.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    Descripcion_focusGained(e);
                }
            });
        Descripcion.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    Descripcion_keyReleased(e);
                }
            });
        Cantidad.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    Cantidad_focusGained(e);
                }
            });
        new AbstractAction()
        {
          public void actionPerformed(ActionEvent ae) 
          {
          }
        };   

        // Atajos de teclado: Escape cierra la ventana, F1 abre la lista de productos
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		final KeyEventDispatcher atajos = new KeyEventDispatcher() 
                {
                  public boolean dispatchKeyEvent(KeyEvent ke) 
                  {
                    // The check on isActive limits the shortcuts to the moment this dialog has
                    // focus. Other windows that share the focus manager are not affected.
                    if (isActive()) 
                    {
                      if (ke.getKeyCode() == KeyEvent.VK_ESCAPE && ke.getID() == KeyEvent.KEY_RELEASED) 
                      {
                        this_windowClosing(null);
                      }
                      // When focus is in idProducto, F1 is skipped here because
                      // idProducto_keyReleased already handles it. Handling it in both places
                      // would run the search button twice for one key press.
                      if (ke.getKeyCode() == KeyEvent.VK_F1 && ke.getID() == KeyEvent.KEY_RELEASED && ke.getComponent() != idProducto) 
                      {
                        jButton1.doClick();
                      }                      
                    
                      
                    }
                    // Returning false lets the key event continue to the focused component. Enter
                    // and other keys still reach their own listeners.
                    return false;
                  }
                };
		// The dispatcher is registered whenever the dialog is activated (also when a caller shows it
		// again after a dispose) and removed once it is disposed.
		this.addWindowListener(new WindowAdapter()
		{
		    public void windowActivated(WindowEvent e)
		    {
		        // windowActivated can fire many times. Removing the dispatcher before adding it
		        // keeps a single registration, so each shortcut runs once.
		        kfm.removeKeyEventDispatcher(atajos);
		        kfm.addKeyEventDispatcher(atajos);
		    }

		    public void windowClosed(WindowEvent e)
		    {
		        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(atajos);
		    }
		});
    idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.setToolTipText("Presione F1 para ver la lista de productos");
    idProducto.addKeyListener(new KeyAdapter()
    {
    public void keyReleased(KeyEvent e)
    {
        idProducto_keyReleased(e);
    }
      
    });
    codEquivalente.setVisible(false);
    // The popup item hands the connection and the current product code to CopyImageToClipboard.
    ActionListener copiarImagenPortapapeles = new ActionListener()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            new CopyImageToClipboard(conn, idProducto.getText());
        }
    };
    menuImagenCopy.addActionListener(copiarImagenPortapapeles);
    menuImagenCopy.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel110.setText("Fecha Consumo:");
    jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel113.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel113.setText("Utilización:");
    jTabbedPane1.setBounds(new Rectangle(5, 5, 570, 245));
    jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane1.setFocusable(false);
    jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel112.setText("Lote:");
    consignacion.setEditable(false);
    jLabel116.setText("En Consignación:");
    jLabel116.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    lote.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                lote_keyReleased(e);
            }
        });
    // Each change of selected lot refreshes the stock fields and the lot suffix of the
    // description.
    lote.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                lote_actionPerformed(e);
            }
        });
    // A new bodega reloads the lots of the current product. The last argument is "" here, whereas
    // LoadOtherValues passes the consumption date.
    BodegaCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Gt.loadLotes(FrameMain.conn, idProducto.getText(), ((beansSucursales)BodegaCombo.getSelectedItem()).getId(), lote, "");
            }
        });
    fechaInventario.setDateFormatString("dd/MM/yyyy");
        
    menuImagen.add(menuImagenCopy);
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    public void keyPressed(KeyEvent evt)
    {
    }

    public void keyReleased(KeyEvent evt)
    {
    }

    public void keyTyped(KeyEvent evt)
    {
    }




// ******* METODO PARA DETECTAR INVENTARIOS EXISTENTES *********** //
    private void loadStock(String IdProducto)
    {
        // Hands the product, the selected bodega id and the selected lot to Gt.loadStock, along
        // with the Existencia, reservadas and consignacion fields. If no bodega or lot is
        // selected, the cast or getLote call throws, and the exception is only printed.
        try
        {
            Gt.loadStock(conn, IdProducto, ((beansSucursales)BodegaCombo.getSelectedItem()).getId(), ((beanLotes)lote.getSelectedItem()).getLote(), Existencia, reservadas, consignacion);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
// ***************************************************************** //



            private void LoadOtherValues(String Id)
            {
                // Looks up an active product and copies its data into the form. When several rows
                // match, each row overwrites the previous one, so the last row wins. When none
                // match, the fields are not touched here. On the typing path limpiarPantalla has
                // already emptied Descripcion, so AgregarProductos then refuses the line.
                ResultSet rs = null;
                PreparedStatement stmt = null;

                // From this point the whole dialog works on FrameMain.conn, including the later
                // inserts.
                conn = FrameMain.conn;
                try
                {
                    System.out.println("idProducto en IF + " + idProducto.getText() + " " + conn);

                    // The product is matched on the column whose name Gt.tipoLecturaProducto
                    // returns for the branch. For a requisition the client id in both subqueries
                    // is fixed at 1.
                    String sql2 = "SELECT a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,\n" +
                                  "a.NOMBRE_PRODUCTO, a.DESCUENTO,a.precio_promedio,precio_promedio_retaceo,\n" +
                                  "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION, "+
                                  "(SELECT CODIGO FROM  far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.ID_CLIENTE = " + (esRequisicion ? "1" : idCliente) + ") CODIGO_EQUIVALENTE, " +
                                  "(SELECT b.PRECIO_PREDETERMINADO FROM far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE AND a.ID_CLIENTE = " + (esRequisicion ? "1" : idCliente) + ") AS PRECIO_PREDETERMINADO, " +
                                  "NULL AS ULTIMO_PRECIO FROM far_productos a  WHERE a." + Gt.tipoLecturaProducto(conn, FrameMain.IdSucursal) + " = ? AND a.ACTIVO = 'A' ";

                    // This variant matches the code against either ID_PRODUCTO or CODIGO_BARRA,
                    // and returns 0 as ultimo_precio.
                    String sql3 = "SELECT a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,\n" +
                                  "a.NOMBRE_PRODUCTO, a.DESCUENTO,a.precio_promedio,a.precio_promedio_retaceo,\n" +
                                  "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION, " +
                                  " (SELECT CODIGO FROM  far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.ID_CLIENTE = " + idCliente + ") CODIGO_EQUIVALENTE, " +
                                  "(SELECT b.PRECIO_PREDETERMINADO FROM far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE AND a.ID_CLIENTE = " + idCliente + ") AS PRECIO_PREDETERMINADO, 0 as ultimo_precio " +
                                  "FROM far_productos a WHERE (a.ID_PRODUCTO = ? OR a.CODIGO_BARRA = ?) AND a.ACTIVO = 'A' ";
                    System.out.println(sql2);
                    long tiempo = System.currentTimeMillis();

                    // Only a client id of exactly "1" uses the id-or-barcode query. Every other
                    // value, including the "0" set for a blank client, uses sql2.
                    if(idCliente.equals("1"))
                    {
                        stmt = conn.prepareStatement(sql3);
                        stmt.setString(1, Id);
                        stmt.setString(2, Id);
                    }
                    else
                    {
                        stmt = conn.prepareStatement(sql2);
                        stmt.setString(1, Id);
                    }
                    rs = stmt.executeQuery();
                    int count = 0;
                    boolean primerPrecio = true;
                    while (rs.next())
                    {
                        presentacion = rs.getDouble("presentacion");
                        EsServicio.setText(rs.getString("id_tipo_producto"));
                        Descripcion.setText(rs.getString("Nombre_producto"));
                        permitirFacturarMenosCosto = rs.getString("PERMITIR_FACTURAR_MENOS_COSTO");
                        idFamilia.setText(rs.getString("id_producto_familia"));
                        codEquivalente.setText(rs.getString("CODIGO_EQUIVALENTE"));
                        // Average costs are read only for requisitions. Otherwise precioPrmedio
                        // and precioPromedioRetaceo keep their previous values, which start at 0.
                        if(esRequisicion)
                        {
                            precioPrmedio = rs.getDouble("precio_promedio");
                            precioPromedioRetaceo = rs.getDouble("precio_promedio_retaceo");
                        }
                        Gravado = rs.getString("gravado");
                        // Products of type "3" get an Existencia of 0 at this point, before the
                        // caller runs loadStock.
                        if (EsServicio.getText().equals("3"))
                        {
                            Existencia.setText("0");
                        }

                        // When EDITAR_DESCRIPCION is "Si", the description becomes editable and
                        // takes focus, so the user can change the text that will be saved. This
                        // call throws if the column is null, and the catch below then ends the
                        // load.
                        if (rs.getString("editar_descripcion").equals("Si"))
                        {
                            Descripcion.setEditable(true);
                            Descripcion.setSelectionStart(0);
                            Descripcion.grabFocus();
                        }
                        else
                        {
                            Descripcion.setEditable(false);
                        }
                        this.idProducto.setText(rs.getString("id_producto"));
                        // Products of type "1" get their lots for the selected bodega, filtered by
                        // the consumption date. All other types get a disabled combo with a single
                        // "S/L" entry, and lote_actionPerformed ignores that entry because the
                        // combo holds only one item.
                        if(rs.getString("id_tipo_producto").equals("1"))
                        {
                            lote.setEnabled(true);
                            lote.removeAllItems();
                            Gt.loadLotes(conn, idProducto.getText(), ((beansSucursales)BodegaCombo.getSelectedItem()).getId(), lote, GeneralTools.convertDateToString(fechaInventario.getDate(), "yyyy/MM/dd"));
                        }
                        else
                        {
                            lote.removeAllItems();
                            lote.setEnabled(false);
                            lote.addItem(new beanLotes("","","S/L",0.00));
                        }
                    }
                    rs.close();
                    stmt.close();
                    System.out.println("Tiempo de Seleccion de producto: " + (System.currentTimeMillis() - tiempo));
                } catch (Exception e)
                {
                    System.out.println(e);
                }
                finally
                {
                    try
                    {
                        if (rs != null)
                            rs.close();
                        if (stmt != null)
                            stmt.close();
                    }
                    catch (Exception e)
                    {
                        System.out.println(e);
                    }
                }
            }

    /**
     * Closing with the window button or Escape clears the product and stock fields and reports
     * "No" through volverCargar. It then disposes the lp list, its owner and this dialog.
     */
    private void this_windowClosing(WindowEvent e)
    {
        Existencia.setText("");
        idProveedor.setText("");
        NombreProveedor.setText("");
        Ventana.setEnabled(true);
        volverCargar.setText("No");
        lp.dispose();
        lp.getOwner().dispose();
        dispose(); 
    }

    /**
     * Clears the description, prices and stock so they never show data for a code that has since
     * been changed. Cantidad, lote and consignacion are kept.
     */
    private void limpiarPantalla()
    {

        Descripcion.setText("");
        PrecioVentaIva2.setText("");
        PrecioVentaIva3.setText("");
        PrecioVentaIva4.setText("");
        PrecioVentaIva5.setText("");
        Existencia.setText("");
        reservadas.setText("");

    }
    /**
     * Copies the price visibility flags to lp, resets its filters, reloads its table and shows it.
     * When setVisible returns, the code then in idProducto is loaded and focus moves to Cantidad.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        lp.mostrarPrecio1 = mostrarPrecio1;
        lp.mostrarPrecio2 = mostrarPrecio2;
        lp.mostrarPrecio3 = mostrarPrecio3;
        lp.mostrarPrecio4 = mostrarPrecio4;
        lp.mostrarPrecio5 = mostrarPrecio5;
        lp.nombreProducto.setText("");
        lp.setNombreMarca("");
        lp.LoadTable();
        lp.setVisible(true);
        limpiarPantalla();
        LoadOtherValues(idProducto.getText());
        loadStock(idProducto.getText());
        Cantidad.grabFocus();
        Cantidad.setSelectionStart(0);
    }

    /**
     * The add button is disabled while AgregarProductos runs on the event thread. After a
     * successful add the dialog has already been disposed when the button is enabled again.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        jButton2.setEnabled(false);
        AgregarProductos();
        jButton2.setEnabled(true);
    }

    
    /* Esta funcion se encarga de Agregar los productos a la factura
    */
    public void AgregarProductos()
    {
        // The checks run in this order and each one stops at its first failure. An empty
        // Descripcion means no product was loaded, because every successful lookup sets it.
        if (Descripcion.getText().length() == 0)
        {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        
        // A blocked consumption date ends the add here without any message from this method.
        if (Gt.esFechaBloqueada(conn, GeneralTools.convertDateToString(fechaInventario.getDate(), "yyyy/MM/dd")))
            return;
        
        if (Cantidad.getText().length() == 0)
        {
            Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
            return;
        }
        // Only the exact text "0" is caught here. Text such as "0.0" passes on to the numeric
        // check.
        if (Cantidad.getText().equals("0"))
        {
            Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
            return;
        }
        if (!GeneralTools.isCurrencyByJava(Cantidad.getText()))
        {
            Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
            return;
        }
        // Commas are removed before parsing, so "1,200" is read as 1200. A negative quantity is
        // refused unless the ValidarOpcion call on s for option "200" passes.
        if (Double.parseDouble(Cantidad.getText().replaceAll(",", "")) < 0 && !s.ValidarOpcion("200", idUsuario, conn, true, false))
        {
            Ap.GetMessage("No tiene permisos para agregar negativos al documento.", 1, "");
            return;
        }
        // The constructor sets idSucursal to FrameMain.IdSucursal, so this confirmation appears
        // only if idSucursal's text has been changed since then.
        if (!idSucursal.getText().equals(FrameMain.IdSucursal))
        {
            if (!Ap.GetMessage("Esta facturando y reservando inventarios de otra sucursal (" +  nombreSucursal.getText() + "), Desea continuar ?", 4, ""))
                return;
        }
        
        // For products of type "1", index 0 in the lot list cannot be used. The user must pick a
        // later entry.
        if(EsServicio.getText().equals("1") && lote.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar el lote.", 1, "");
            return;
        } 
        // Index 0 of the utilization list cannot be used. The selected item's id is saved as
        // id_mp_utilization.
        if(utilizacionMP.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe seleccionar la utilización", 1, "");
            return;
        }
        
        // VALIDACION DE EXISTENCIAS EN INVENTARIOS 
        if (FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si"))
        {
            // Stock is reloaded just before the check so the comparison uses current numbers. The
            // quantity is compared as typed, before cargarVectorFactura applies the box factor.
            // For example, 5 units with Existencia "1,000" pass, and "1,200" is refused.
            loadStock(idProducto.getText()); 
            if (Double.parseDouble(Cantidad.getText().replaceAll(",", "")) > Double.parseDouble(Existencia.getText().replaceAll(",", "")))
            {
                Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " + Existencia.getText() + ", Reservadas = " + reservadas.getText() + ").", 3, "Mensaje");
                return;
            }
        }
        // The date is checked in dd/MM/yyyy format, the same pattern the date chooser displays.
        if(!Gt.esFechaValida(GeneralTools.convertDateToString(fechaInventario.getDate(), "dd/MM/yyyy"), "dd/MM/yyyy"))
        {
            Ap.getMensajeError("La fecha de consumo no es valida.");
            return;
        }
        
        String Af = "";
        // The flag is reset here so that an error from an earlier attempt does not block this one.
        errorAlAgregar = false;
        // Type "4" products are expanded into their components with a price of "0.00". All other
        // products are inserted directly, with the loaded average cost, the average retaceo cost,
        // the selected lot and its expiry, and garantia "0".
        if (EsServicio.getText().equals("4"))
        {
            cargarCombo(idProducto.getText(), "0.00", Cantidad.getText(), "0.00");
        } 
        else
        {     
            cargarVectorFactura(Cantidad.getText(), Descripcion.getText(), "" + precioPrmedio, "" + precioPromedioRetaceo, idFamilia.getText(), idProducto.getText(), ((beanLotes)lote.getSelectedItem()).getLote(), ((beanLotes)lote.getSelectedItem()).getFechaVencimiento(), "0");
        }
        // If an insert failed, the dialog stays open with its data so the user can retry.
        if (errorAlAgregar)
            return;
        // Reports success to the creator and closes lp, its owner and this dialog.
        volverCargar.setText("Si");
        lp.dispose();
        lp.getOwner().dispose();
        dispose();
    }

    /**
     * Inserts one row per component listed in far_productos_combos for the product. The database
     * multiplies the requested quantity by each component's quantity; for example, 2 combos of 3
     * units give 6. Each component is also checked against stock separately when that setting is
     * on.
     */
    private void cargarCombo(String idProducto, String descuento, String cantidad, String Precio)
    {
        String sql = "select b.garantia,b.id_producto as id_producto_combo,(" +
                     "? * a.cantidad) as cantidad,a.precio,a.precio2,a.precio3,a.precio4,a.precio5,b.nombre_producto,b.id_producto_familia " +
                     "from far_productos_combos a, far_productos b where a.id_producto_combo = b.id_producto and a.id_producto = ?";
        // Uses the first non-zero value among PrecioVentaIvaHidden and PrecioVentaIva2 to 5, and
        // reads the matching precio column. For example, with hidden 0 and PrecioVentaIva2 5.00,
        // the reference is 5.00 and the column is precio2. If all are 0, nothing is inserted.
        double precioReferencia = Double.parseDouble(PrecioVentaIvaHidden.getText().replaceAll(",", ""));
        String campoPrecioCombo = "precio";
        if(precioReferencia == 0)
        {
            precioReferencia = Double.parseDouble(PrecioVentaIva2.getText().replaceAll(",", ""));
            campoPrecioCombo = "precio2";
        }

        if(precioReferencia == 0)
        {
            precioReferencia = Double.parseDouble(PrecioVentaIva3.getText().replaceAll(",", ""));
            campoPrecioCombo = "precio3";
        }

        if(precioReferencia == 0)
        {
            precioReferencia = Double.parseDouble(PrecioVentaIva4.getText().replaceAll(",", ""));
            campoPrecioCombo = "precio4";
        }

        if(precioReferencia == 0)
        {
            precioReferencia = Double.parseDouble(PrecioVentaIva5.getText().replaceAll(",", ""));
            campoPrecioCombo = "precio5";
        }
        if(precioReferencia == 0)
        {
            Ap.GetMessage("El combo no tiene asignado ningun precio en el fichero de producto, imposible cargarlo a la factura.", 1, "");
            return;
        }

        double precioExcedente = 0;
        String mensaje = "";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = conn.prepareStatement(sql);
            // The quantity is bound as a BigDecimal after commas and spaces are removed, so "1,5"
            // becomes 15 and " 2 " becomes 2.
            stmt.setBigDecimal(1, new BigDecimal(cantidad.replaceAll(",", "").trim()));
            stmt.setString(2, idProducto);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                cantidad = rs.getString("cantidad");
                // Se valida por separado cada uno de los productos que contiene el combo
                if (FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si"))
                {           
                    // loadStock is called with the component id, so Existencia and reservadas show
                    // that component's stock for the message below.
                    loadStock(rs.getString("id_producto_combo"));
                    // Validamos las existencias de cada producto que lleve el Combo 
                    if (Double.parseDouble(rs.getString("cantidad").replaceAll(",", "")) > Double.parseDouble(Existencia.getText().replaceAll(",", "")))
                    {
                        // The quantity is capped at the available stock, or 0 when stock is
                        // negative. For example, 6 requested against 4 available inserts 4 and
                        // shows a message; the row is still added.
                        cantidad = Double.parseDouble(Existencia.getText().replaceAll(",", "")) >= 0 ? Existencia.getText() : "0";

                        Ap.GetMessage("No ha suficientes existencias del producto " + rs.getString("nombre_producto") + ", fueron agregadas " + Existencia.getText() + " que es la existencia actual. (Reservadas se encuentran = " +
                                                   reservadas.getText() + ")", 3, "");

                    }
                }
                // Scales each component's price by the ratio of the requested price to the
                // reference. With the "0.00" that AgregarProductos passes, the factor is 0 and
                // every component row is priced 0.
                double factorPrecio = Double.parseDouble(Precio.replaceAll(",", "")) / precioReferencia;
                double precio = rs.getDouble(campoPrecioCombo) * factorPrecio;
                // Argument order: descuento is passed as precio and the scaled price as
                // precioPromedio. So slot 3 gets the scaled price and slot 8 gets the discount. A
                // null garantia becomes the text null in the SQL.
                cargarVectorFactura(cantidad, rs.getString("nombre_producto"), descuento, Double.toString(precio), rs.getString("id_producto_familia") , rs.getString("id_producto_combo"), "", "", rs.getString("garantia"));
            }
            rs.first();
            rs.close();
            stmt.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closing the statement also closes its result set.
            if (stmt != null) try { stmt.close(); } catch (Exception e) { }
        }
    }

    /*
     * guarda el valor de los productos en el vector vectorFactura
     * campos del vector: 0 cantidad
     *                    1 descripcion
     *                    2 descuento
     *                    3 precio con recargo
     *                    4 exenta
     *                    5 gravada
     *                    6 codigo equivalente
     *                    7 vacio
     *                    8 precio
     *                    9 iva
     *                    10 id_producto_familia
     *                    11 id_producto
     */
    private void cargarVectorFactura(String cantidad, String descripcion, String precio, String precioPromedio, String idFamilia, String idProducto, String lote, String fechaVencimiento, String garantia)
    {
        // Inserts the row described by the slot list above and advances cantidadItems. If the
        // insert fails, it sets errorAlAgregar.
        long tiempo = System.currentTimeMillis();
        cantidad = cantidad.replaceAll(",", "");
        // The sale price stored is the sum of both prices passed in. For example, 2.50 + 0.30
        // gives 2.8.
        double precioRecargo = Double.parseDouble(precio) + Double.parseDouble(precioPromedio);      
        // When Caja is chosen, the quantity becomes boxes times presentacion. For example, 3 boxes
        // of 12 store 36.0 units.
        if(Presentacion.getSelectedIndex() == 1)
        {
           cantidad = String.valueOf(Double.parseDouble(cantidad) * presentacion);
        }
        vectorFactura.removeAllElements();
        vectorFactura.add(cantidad);                                    // 0 cantidad
        vectorFactura.add(descripcion);                                 // 1 Descripción
        vectorFactura.add(0.00);                                        // 2 Descuento
        vectorFactura.add(GeneralTools.FormatValue("#.#####", precioRecargo));          // 3 Precio
        double totalcobrar = Double.parseDouble(cantidad) * precioRecargo;   
        vectorFactura.add("0.00");                             // 4 Exenta
        vectorFactura.add("0.00");                             // 5 Gravada
        vectorFactura.add(codEquivalente.getText());                    // 6 codigo equivalente
        vectorFactura.add("");                                          // 7 vacio
        vectorFactura.add(GeneralTools.FormatValue("#.#####", Double.parseDouble(precio)));             // 8 precio
        // The iva is 0 for products whose Gravado is "No" or for operation type "103". Otherwise
        // Gt.IVA is stored.
        vectorFactura.add((Gravado.equals("No") || idTipoOperacion.equals("103") ? "0" : Double.toString(Gt.IVA)));   // 9 iva
        vectorFactura.add(idFamilia);                                   // 10 id_producto_familia
        vectorFactura.add(idProducto);                                  // 11  id_producto
        
        // The counter is advanced before the insert runs. A failed insert still uses up its
        // correlativo number.
        int contador = ++this.cantidadItems;
        // Columns map to values as follows: PRECIO_VENTA from slot 3, descuento from slot 2,
        // exenta and gravada from slots 4 and 5, iva from slot 9, family from slot 10,
        // PRECIO_PROMEDIO_RETACEO from slot 8, ES_ADICION fixed to 'Si', and the unit set to the
        // Presentacion index plus one. Text values and the quantity are bound through parameters.
        String sql = "INSERT INTO " + (esRequisicion ? "far_obvevex_produccion_detalle" : "far_operaciones_detalle") + 
                     "(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_PROMEDIO_RETACEO, garantia, id_mp_utilizacion, ES_ADICION, ID_UNIDAD_MEDIDA_SALIDA," +
                     "FECHA_INVENTARIO)values(" +
                     this.idOperacion + "," + ((beansSucursales)this.BodegaCombo.getSelectedItem()).getId() + ",?," + contador + ",?,0," + vectorFactura.elementAt(3).toString().replaceAll(",", "") + "," + vectorFactura.elementAt(2).toString().replaceAll(",", "") + ",?," +
                     vectorFactura.elementAt(4).toString().replaceAll(",", "") + "," + vectorFactura.elementAt(5).toString().replaceAll(",", "") + ",?,?,?," +
                     vectorFactura.elementAt(10).toString() + "," + vectorFactura.elementAt(9).toString() + ",?," +
                     vectorFactura.elementAt(8).toString().replaceAll(",", "") + "," + garantia + "," + ((beansGenericoString)utilizacionMP.getSelectedItem()).getId()+ ",'Si'," + (Presentacion.getSelectedIndex() + 1) +",?)";
        System.out.println(sql);
        System.out.println("Id MP +" + id_mp.getText());
        boolean insertada = false;
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, vectorFactura.elementAt(11).toString());
            stmt.setString(2, lote);
            // The unit count is bound from slot 0 as a BigDecimal, after any box multiplication.
            stmt.setBigDecimal(3, new BigDecimal(vectorFactura.elementAt(0).toString().replaceAll(",", "").trim()));
            stmt.setString(4, FrameMain.idUsuario);
            stmt.setString(5, fechaVencimiento);
            stmt.setString(6, vectorFactura.elementAt(1).toString());
            stmt.setString(7, vectorFactura.elementAt(6).toString());
            stmt.setString(8, GeneralTools.convertDateToString(fechaInventario.getDate(), "yyyy/MM/dd"));
            stmt.executeUpdate();
            insertada = true;
            stmt.close();
            
            // For operation type "11", and only when the branch's ticket print setting is "2", the
            // document part is printed right after each row is inserted.
            if(this.idTipoOperacion.equals("11") && FrameMain.tipoImpresionTicketsCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("2"))
                Gt.ImprimirParteTicket("PR", this.idOperacion, this.conn);
            // Runs only after the insert succeeded, with the product, idCliente and the precio
            // argument.
            Gt.actualizarCodigosEquivalentes(conn, vectorFactura.elementAt(11).toString(), idCliente, precio);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            // Exceptions after the insert, such as from printing or the equivalent-code update,
            // leave insertada true. The row is then kept and the dialog still closes.
            if (!insertada)
            {
                errorAlAgregar = true;
                Ap.getMensajeError("No se pudo agregar el producto " + descripcion + ".");
            }
        }
        finally
        {
            if (stmt != null) try { stmt.close(); } catch (Exception e) { }
        }

        System.out.println("Tiempo de Ingreso de Producto: " + (System.currentTimeMillis() - tiempo));
    }

    private void Gravado_keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            jButton2.doClick();
        }
    }

    private void PrecioVentaIva_keyReleased(KeyEvent e)
    {
    }

    /**
     * Selecting the whole quantity on focus lets the user replace it by typing.
     */
    private void Cantidad_focusGained(FocusEvent e)
    {
        Cantidad.setSelectionStart(0);
        Cantidad.setSelectionEnd(Cantidad.getText().length());
    }

    private void Descripcion_focusGained(FocusEvent e)
    {
    }

    /**
     * F1 opens the product list. Enter loads the code, and any other key clears the loaded product
     * data. Scale codes and quantity*code entries go straight on to AgregarProductos, while a
     * plain code moves focus to Cantidad.
     */
    private void idProducto_keyReleased(KeyEvent e)
    {
        
        if(e.getKeyCode() == KeyEvent.VK_F1)
        {
            jButton1.doClick();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Codigo de balanza: prefijo "24", codigo de producto y peso incluidos en el codigo
            if(idProducto.getText().length() == 13 && idProducto.getText().substring(0, 2).equals("24"))
            {
                try
                {
                    // Characters 7 to 9 are the whole part and 10 to 11 the decimals; characters 6
                    // and 12 are not read. For example, "2400123001250" gives 1.25 with the code
                    // "240012", because the first six characters are kept as the code, including
                    // "24".
                    double precioTotal = Double.parseDouble(idProducto.getText().substring(7, 10) + "." + idProducto.getText().substring(10, 12));
                    idProducto.setText(idProducto.getText().substring(0, 6));
                    LoadOtherValues(idProducto.getText());
                    loadStock(idProducto.getText());
                    // The value read from the scale code becomes the quantity. Dividing by 1.00
                    // leaves it unchanged, so 1.25 becomes "1.25".
                    Cantidad.setText(Double.toString(precioTotal / 1.00));
                    AgregarProductos();                    
                }
                catch (Exception e1)
                {
                    Ap.GetMessage("Error en calculo de peso: " + e1.toString(), 1, "");
                }
            }
            else
            {
                // Formato cantidad*codigo
                if(idProducto.getText().indexOf("*") >= 0)
                {
                    try
                    {
                        // Splits at the first "*". For example, "3*ABC" sets Cantidad to "3" and
                        // the code to "ABC", then adds the line with no further key press.
                        Cantidad.setText(idProducto.getText().substring(0, idProducto.getText().indexOf("*")));
                        idProducto.setText(idProducto.getText().substring(idProducto.getText().indexOf("*") + 1));
                        LoadOtherValues(idProducto.getText());
                        loadStock(idProducto.getText());
                        AgregarProductos();                        
                    }
                    catch (Exception e1)
                    {
                        Ap.GetMessage("Se produjo un error", 1, "");
                        System.out.println(e1);
                    }
                }
                else
                {
                    LoadOtherValues(idProducto.getText());
                    loadStock(idProducto.getText());
                    Cantidad.grabFocus();
                    Cantidad.setSelectionStart(0);
                }
            }
        }
        else
        {
            // Any key other than Enter or F1 means the code is being edited, so the data shown for
            // the previous code is cleared.
            limpiarPantalla();
        }
    }

    private void this_keyReleased(KeyEvent e)
    {}

    private void Descripcion_keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // This drops the line break that Enter typed just before the caret, if there is one.
            int posicion = Descripcion.getCaretPosition();
            if (posicion > 0 && Descripcion.getText().charAt(posicion - 1) == '\n')
                Descripcion.replaceRange("", posicion - 1, posicion);
            // In the multi-line description, Enter moves focus on to Cantidad.
            Cantidad.grabFocus();
            Cantidad.setSelectionStart(0);
        }
    }

    private void this_windowActivated(WindowEvent e)
    {

    }

    /**
     * Enter in the hidden equivalent-code field moves focus to Cantidad, in the same way as Enter
     * in the description.
     */
    private void codEquivalente_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            Cantidad.grabFocus();
            Cantidad.setSelectionStart(0);
        }
    }

    private void botonPrecio1_actionPerformed(ActionEvent e)
    {
    }

    private void botonPrecio2_actionPerformed(ActionEvent e)
    {
    }

    private void botonPrecio3_actionPerformed(ActionEvent e)
    {
    }

    private void botonPrecio4_actionPerformed(ActionEvent e)
    {
    }

    private void botonPrecio5_actionPerformed(ActionEvent e)
    {
    }

    private void lote_keyReleased(KeyEvent e)
    {
        // Enter on the lot list is the last step of the keyboard chain and submits the line.
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            jButton2.doClick();
        }
    }

    private void lote_actionPerformed(ActionEvent e)
    {
        System.out.println("Consulta de Inventarios");
        // The count check skips events fired while the list is emptied or holds a single entry
        // such as "S/L". Each selection replaces the lot and expiry appended to the description,
        // and that text is later saved with the row.
        if(lote != null && lote.getItemCount() > 1)
        {
            loadStock(idProducto.getText());
            String texto = Descripcion.getText();
            // Only text after the last " Lote: " is replaced. For example, "Jarabe Lote: A1 Vence:
            // V1" becomes "Jarabe Lote: B2 Vence: V2" when lot B2 is chosen.
            if (texto.lastIndexOf(" Lote: ") >= 0)
                texto = texto.substring(0, texto.lastIndexOf(" Lote: "));
            Descripcion.setText(texto + " Lote: " + ((beanLotes)lote.getSelectedItem()).getLote() + " Vence: " + ((beanLotes)lote.getSelectedItem()).getFechaVencimiento());
        }
    }

    private void garantia_keyReleased(KeyEvent e)
    {
    }

    private void Presentacion_keyReleased(KeyEvent e)
    {
        // Enter moves to the lot list when it is enabled, which happens only for type "1"
        // products. Otherwise it submits the line.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                if(lote.isEnabled())
                    lote.grabFocus();
                else
                    jButton2.doClick();
            }
        }
    }

    private void Unidades_keyReleased(KeyEvent e)
    {
        // Attached to Cantidad: Enter moves focus on to Presentacion.
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            Presentacion.grabFocus();
        }
    }
}
