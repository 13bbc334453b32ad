/*
 * Modal dialog for picking one product by code and adding it, with a quantity, unit of measure and
 * warehouse, to the operation `idOperacion` of a production order. The code can be typed, entered
 * as `cantidad*codigo`, or chosen in a search dialog; `LoadOtherValues` and `LoadUnidadesMedidas`
 * then fill the description, image and unit list, and `AgregarProductos` validates and adds the
 * product. When `materiaPrima` is true, the converted quantity is checked against stock and
 * written straight into `far_operaciones_detalle`. Otherwise a row is appended to the caller's
 * `columns3` vector, and a product with a composition has its scaled components inserted directly.
 * The caller shares `columns3`, the running `cantidadItems` correlative and the `volverCargar`
 * text field, which ends as "Si" after a successful add and "No" when the window is closed.
 */
package Listas;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import Ficheros.CatalogoProductosImagenZoom;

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
import java.sql.SQLException;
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
 * Implements `ActionListener` but its own `actionPerformed` is empty; every button here is wired
 * through its own anonymous listener instead.
 */
public class ListaProductosSalidaOrdenEnvioProduccion extends JDialog implements ActionListener {
  private Connection conn=null;
  public Object [] EncabezadosColumnas={"Codigo","Nombre"};
  public Object[][] data;

  DefaultTableModel dtm=new DefaultTableModel();
  Font Tahoma=new Font("Tahoma",Font.PLAIN,11);

  public boolean SelectedItem=false;
  ApplicationMessages Ap=new ApplicationMessages();
  DbErrors De=new DbErrors();
  GeneralTools Gt=new GeneralTools();
  public  JTextField idProveedor=new JTextField();
  public  JTextField NombreProveedor=new JTextField();
  private JFrame Ventana=new JFrame();
  String IdSucursal="";
  /**
   * Hidden holder for the product type id (`id_tipo_producto`) loaded by `LoadOtherValues`. Type
   * "3" makes the description editable and skips stock checks, and type "4" is expanded into its
   * combo components by `cargarCombo`.
   */
  public JTextField EsServicio= new JTextField();
  /**
   * Replaced in the constructor by the caller's field. It is set to "Si" after a product is added
   * and "No" when the dialog is closed, which is how the caller learns the outcome.
   */
  public JTextField volverCargar= new JTextField();
  public String idTipoOperacion="";
  private SeguridadClase s=new SeguridadClase();
  private String idUsuario="";
  /**
   * Time of the last key event seen by `escDispatcher`; it is used to ignore an Escape that
   * arrives within 500 ms of any earlier key event.
   */
  private long valor=System.currentTimeMillis();
  private KeyEventDispatcher escDispatcher;
  /**
   * Set only when the direct insert in the `materiaPrima` branch of `cargarVectorFactura` fails.
   * `AgregarProductos` then shows an error and keeps the dialog open.
   */
  private boolean errorDetalle=false;
  /**
   * Hidden field filled by `Gt.loadStock` with the reserved quantity; it is read only to build the
   * shortage message.
   */
  public JTextField reservadas= new JTextField();
  public JLabel imagenFoto= new JLabel();
	public Icon noImagen= new ImageIcon(getClass().getResource("Imagenes/sinImagen.png"));
  private Icon find=new ImageIcon(getClass().getResource("Imagenes/find.png"));
  private Icon Add=new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
  private Icon sucursales= new ImageIcon(getClass().getResource("Imagenes/houses.png"));
  /**
   * Product code typed by the user. The same field is handed to the search dialog `lp`, so after
   * that dialog closes its text is the code that gets loaded.
   */
  public JTextField idProducto= new JTextField();
  private JLabel jLabel18= new JLabel();

  private JButton jButton1= new JButton();
  /**
   * Operation id concatenated unquoted into every `far_operaciones_detalle` insert, so it must
   * hold a numeric literal.
   */
  public String idOperacion="";
  public String idOrdenProduccion="";
  /**
   * Running correlative shared with the caller. Each direct insert (the raw-material row or each
   * composition component) pre-increments it and uses the new value as `correlativo`, e.g. 4
   * existing items give the next row correlativo 5.
   */
  public int cantidadItems=0;
  public int cantidadItemsFlejes=0;
  private JTextField pingEquipo= new JTextField();
  /**
   * The five `mostrarPrecio` values are only forwarded to the search dialog in
   * `jButton1_actionPerformed`.
   */
  public  String mostrarPrecio1=null;
  public  String mostrarPrecio2=null;
  public  String mostrarPrecio3=null;
  public  String mostrarPrecio4=null;
  public  String mostrarPrecio5=null;
  /**
   * Flat buffer of composition components, 19 elements per component in the order built by
   * `CargarComposicionProducto` and read back with stride 19 by `GuardarComposicionProducto`.
   */
  public  Vector columnsComp=new Vector();
  /**
   * The three vectors hold, for each entry of the `unidadMedida` combo, the unit or equivalence
   * id, its conversion factor, and the operator ("/" or "*") used to turn the typed quantity into
   * sale units.
   */
  private Vector vecUnidadesMedidas= new Vector();
  private Vector vecUnidadesMedidasValores= new Vector();
  private Vector vecUnidadesMedidasOperadores= new Vector();
  public int numeroColumnas3=0;// contadores de columnas
  public int numeroColumnas4=0;// contadores de columnas
  public int numeroColumnas=0;// contadores de columnas
  /**
   * Selects the add path. True means stock check plus a direct insert into
   * `far_operaciones_detalle`; false means a row in `columns3` plus direct inserts only for
   * composition components.
   */
  public boolean materiaPrima=false;
  /**
   * Caller-owned vector that receives one flat row per product added on the non-`materiaPrima`
   * path: 14 elements, or 15 when `esOrdenProduccionComp` adds the sale unit name after the
   * quantity.
   */
  public Vector columns3=new Vector();
  private double TotalMP=0.00;

  public boolean esFleje=false;
  /**
   * When true, a unit of measure is required, the unit combo is enabled, and the sale unit name is
   * inserted into each `columns3` row.
   */
  public boolean esOrdenProduccionComp=false;
  /**
   * Id and base quantity of the product's composition, stored by `VerificarComposicionProducto`
   * and read by `CargarComposicionProducto` to scale the components.
   */
  private String idComposicion="";
  private String cantidadComposicion="";
  /**
   * Cleared by `CargarComposicionProducto` on a component shortage or SQL error, and set back to
   * true only inside that method's row loop. The value therefore persists between calls on the
   * same dialog and decides whether the `columns3` row is appended.
   */
  private boolean existenciaComposicion=true;
  private JLabel jLabel3= new JLabel();
  /**
   * Unit choices for the current product. Index 0 is a blank entry that means "no conversion", and
   * every index maps to the same index of the three unit vectors.
   */
  private JComboBox unidadMedida= new JComboBox();
  /**
   * Name of the product's sale unit read in `LoadOtherValues`; it is written into `columns3` rows
   * for production orders.
   */
  private String unidadMedidaVenta="";
  /**
   * Warehouse list. The selected `beansSucursales` id is used for stock lookups and as
   * `ID_SUCURSAL` in the detail inserts.
   */
  private JComboBox idBodega= new JComboBox();
  private JLabel jLabel12= new JLabel();

  /**
   * Several arguments, including `conn`, are not the values stored for later queries: the
   * connection, user and branch come from static fields of `FrameMain`. Any exception during
   * set-up is only printed, so a dialog can still be shown half built.
   */
  public ListaProductosSalidaOrdenEnvioProduccion(Frame parent, String title, boolean modal, Connection conn,String idTipoOperacion,JTextField volverCargar,String idCliente,String idOperacion,int cantidadItems,String mostrarPrecio1,String mostrarPrecio2,String mostrarPrecio3,String mostrarPrecio4,String mostrarPrecio5,String idOrdenProduccion, boolean materiaPrima, Vector columns3, boolean esFleje, boolean esOrdenProduccionComp)
  {
    super(parent, title, modal);
    try
      {
        // All later queries use this `FrameMain` connection. The warehouse list below is loaded
        // through the `conn` argument, which shadows the field inside the constructor.
        this.conn=FrameMain.conn;
        this.idUsuario=FrameMain.idUsuario;
        this.IdSucursal=FrameMain.IdSucursal;
        this.materiaPrima=materiaPrima;
        this.columns3=columns3;
        this.esFleje= esFleje;
        this.esOrdenProduccionComp=esOrdenProduccionComp;
        this.mostrarPrecio1=mostrarPrecio1;
        this.mostrarPrecio2=mostrarPrecio2;
        this.mostrarPrecio3=mostrarPrecio3;
        this.mostrarPrecio4=mostrarPrecio4;
        this.mostrarPrecio5=mostrarPrecio5;
        this.cantidadItems=cantidadItems;
        this.idOperacion=idOperacion;
        this.idOrdenProduccion=idOrdenProduccion;
        // An empty client id becomes "0" because `LoadOtherValues` concatenates it unquoted into
        // its SQL, which needs a literal after the equals sign.
        if(idCliente.equals(""))
        {
          this.idCliente="0";
        }
        else
        {
          this.idCliente=idCliente;
        }
        this.idTipoOperacion=idTipoOperacion;
        Gt.loadBodegasPorSucursal(conn,FrameMain.IdSucursal,idBodega,"- Elija la Bodega -",false);
        jbInit();
        setResizable(false);
        Gt.centerFrame(this);
        setIconImage(Gt.iconoWifin);
        // Assigned after `jbInit`, so `this_windowClosing` and `AgregarProductos` write to the
        // caller's field rather than to the placeholder created at field initialization.
        this.volverCargar=volverCargar;
        // Net effect of the two checks: the unit combo is enabled exactly when `materiaPrima` or
        // `esOrdenProduccionComp` is true, the same cases in which `AgregarProductos` demands a
        // unit.
        if(!materiaPrima)
        {
          unidadMedida.setEnabled(false);
        }
        if(esOrdenProduccionComp)
        {
          unidadMedida.setEnabled(true);
        }        
      }
    catch(Exception e)
      {
              e.printStackTrace();
      }

  }

  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  public JTextField Cantidad = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JButton jButton2 = new JButton();
  public JTextField Existencia = new JTextField();
  private Vector Unidades=new Vector();
  private Vector vectorFactura=new Vector();
  private Vector vectorFacturaProduccion=new Vector();
  private JScrollPane jScrollPane2 = new JScrollPane();
  public JTextArea Descripcion = new JTextArea();
  private JLabel jLabel14 = new JLabel();
  public JTextField PrecioVentaIvaHidden = new JTextField();
  public JTextField PrecioVentaIva2 = new JTextField();
  public JTextField PrecioVentaIva3 = new JTextField();
  public JTextField PrecioVentaIva4 = new JTextField();
  public JTextField PrecioVentaIva5 = new JTextField();
  public JTextField idFamilia = new JTextField();
  private JTextField codigoEquivalente= new JTextField();
  public String idCliente="";
  /**
   * Image for the custom zoom cursor shown over the product picture, with its hotspot at the
   * top-left corner.
   */
  private Image cursorImage = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/zoom_in_custom.png")).getImage();
  private Point hotspot = new Point(0, 0);
  private String name = "My Cursor";
  
  /*ventana para busqueda de productos*/
  ListaProductosSalidaConCodigoBusqueda lp=new ListaProductosSalidaConCodigoBusqueda(new Frame(),"",true,idProducto,new JTextField());

  private void jbInit() throws Exception
  {

        // Null layout: the image, the form panel and the add button are placed with the absolute
        // bounds set below, inside a dialog that is not resizable.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(649, 312));
        this.setTitle("Lista de Productos");

        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black,1));
        imagenFoto.setBounds(new Rectangle(5, 10, 215, 195));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        // Clicking the picture opens the zoom catalogue for the code currently in `idProducto`.
        imagenFoto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                imagenFoto_mouseClicked(e);
            }
        });


        reservadas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        reservadas.setEditable(false);

        jButton1.setIcon(find);
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
                {
                jButton1_actionPerformed(e);
                }
        });
        jLabel18.setText("Codigo:");
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setText("Descripcion:");
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Bodega:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        unidadMedida.setFont(new Font("Tahoma",Font.PLAIN,13));
        unidadMedida.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    unidadMedida_keyReleased(e);
                }
            });
        jLabel3.setText("Unidad Medida:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        // Pressing Enter in the quantity field either adds the product or moves on to the unit
        // combo; see `Unidades_keyReleased`.
        Cantidad.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
                {
                Unidades_keyReleased(e);
                }
        });
        jLabel11.setText("Cantidad:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(225, 10, 415, 195));
            jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel2.setLayout(xYLayout2);

        this.addKeyListener(new KeyAdapter()
        {
   public void keyPressed(KeyEvent evt){
       if(evt.getKeyCode()==KeyEvent.VK_ENTER)
       {
         System.out.println("Enter key pressed");
       }
       if(evt.getKeyCode()==KeyEvent.VK_CONTROL)
       {
         System.out.println("Ctrl key pressed");
       }
}

            public void keyReleased(KeyEvent e)
                {
                this_keyReleased(e);
                }
        });
        // Closing with the window's close button goes through `this_windowClosing`, so
        // `volverCargar` reads "No".
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
                {
                this_windowClosing(e);
                }
            public void windowActivated(WindowEvent e)
                {
                // The dispatcher is removed before it is added again, so repeated activations
                // leave only one registration. `windowClosed` removes it so a disposed dialog
                // stops seeing key events.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escDispatcher);
                }
            public void windowClosed(WindowEvent e)
                {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
                }
        });
        // `XYConstraints` give x, y, width and height inside `jPanel2`. The hidden `Existencia`
        // and `reservadas` fields share the row below the quantity with the warehouse combo.
        jPanel2.add(jLabel12,      new XYConstraints(3, 143, 70, 15));
        jPanel2.add(idBodega, new XYConstraints(73, 138, 330, 20));
        jPanel2.add(unidadMedida, new XYConstraints(243, 113, 160, 20));
        jPanel2.add(jLabel3, new XYConstraints(153, 118, 115, 15));
        jPanel2.add(jButton1,  new XYConstraints(208, 3, 20, 20));
        jPanel2.add(jLabel18,      new XYConstraints(3, 8, 75, 15));
        jPanel2.add(idProducto,     new XYConstraints(73, 3, 130, 20));
        jPanel2.add(reservadas,      new XYConstraints(223, 133, 75, 20));
        jPanel2.add(jLabel14,      new XYConstraints(3, 33, 75, 15));
        jScrollPane2.getViewport().add(Descripcion, null);
        jPanel2.add(jScrollPane2,                   new XYConstraints(73, 28, 330, 80));
        jPanel2.add(Existencia,    new XYConstraints(73, 133, 75, 20));
        jPanel2.add(jLabel11,      new XYConstraints(3, 118, 70, 15));
        jPanel2.add(Cantidad,        new XYConstraints(73, 113, 75, 20));
        this.getContentPane().add(imagenFoto, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jButton2, null);
        // Replaces the earlier "Agregar a Factura" text with an underlined "Agregar", matching the
        // Alt+A mnemonic set on the next line.
        jButton2.setText(Gt.underlineString("Agregar",1));
        jButton2.setMnemonic(KeyEvent.VK_A);
        jButton2.setIcon(Add);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setBounds(new Rectangle(5, 210, 635, 65));
        Descripcion.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
                {
                Descripcion_focusGained(e);
                }
        });
        Cantidad.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
                {
                Cantidad_focusGained(e);
                }
        });
        new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
            }
        };
        // A global dispatcher sees every key event in the application, which lets Escape close
        // this dialog whichever component has focus, as long as the dialog itself is focused.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // add a key event dispatcher that handles key events
        mgr.addKeyEventDispatcher(escDispatcher = new KeyEventDispatcher() {
         public boolean dispatchKeyEvent(KeyEvent e) {
             int key = e.getKeyCode();
           // Every key event updates `valor`, including press, release and typed events. Example:
           // Escape pressed at t=1000 closes the dialog, and its release at t=1080 is ignored
           // because only 80 ms have passed.
           if (System.currentTimeMillis() - valor > 500) { // Avoid duplicated event
            if (key == KeyEvent.VK_ESCAPE && isFocused()) { // Handle escape key
                this_windowClosing(null);
            }
           }
        valor = System.currentTimeMillis();
        // Returning false lets the event continue to its normal target.
        return false;
         }
        });
            imagenFoto.setCursor(this.getToolkit().createCustomCursor(cursorImage, hotspot, name));
            idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            idProducto.setToolTipText("Presione F1 para ver la lista de productos");
            idProducto.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                    {
                    idProducto_keyReleased(e);
                    }
            });
        // Stock values stay in these hidden fields; they are only read for validation and
        // messages.
        Existencia.setVisible(false);
        reservadas.setVisible(false);

  }

  public void actionPerformed(ActionEvent e) {
  }

  public void keyPressed(KeyEvent evt) {



}

public void keyReleased(KeyEvent evt) {
       System.out.println("lii:"+evt.getKeyCode());

}

  public void keyTyped(KeyEvent evt) {
  }
  /**
   * Refreshes `Existencia` and `reservadas` for the given product in the selected warehouse.
   * `CargarComposicionProducto` also calls it per component, so the fields end up holding the last
   * product checked.
   */
  private void  loadStock(String IdProducto)
  {
    try
    {
      // Casts the selected warehouse to `beansSucursales`. If the cast or the lookup throws, the
      // exception is only printed and the fields keep their previous values.
      Gt.loadStock(conn, IdProducto,((beansSucursales)idBodega.getSelectedItem()).getId() ,Existencia,reservadas, new JTextField());
      // Type "3" products get stock forced to "0" and an editable description; the stock checks
      // elsewhere skip type "3", so the zero never blocks them.
      if(!EsServicio.getText().equals("3"))
      {
        Descripcion.setEditable(false);
      }
      else
      {
        Existencia.setText("0");
        Descripcion.setEditable(true);
      }
      
      
    }
    catch(Exception e)
    {
      System.out.println(e);
    }
  }
  /**
   * Loads the active product with this code and fills the description, family, type, equivalent
   * code, sale unit name and image. With no matching active row nothing changes, and
   * `AgregarProductos` then rejects the add if the description is empty.
   */
  private void  LoadOtherValues(String Id)
  {
    PreparedStatement stmt ;
    String sql="";
    try
    {
      // The subquery returns the code this client uses for the product, or null when there is
      // none. The client id is concatenated while the product id is bound as a parameter.
      sql="SELECT b.NOMBRE_UNIDAD_MEDIDA,a.PRESENTACION,a.NOMBRE_PRODUCTO, a.DESCUENTO,a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO,(SELECT CODIGO FROM  far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.ID_CLIENTE = "+idCliente+") CODIGO_EQUIVALENTE from far_productos a,"
                          +" pro_unidades_medidas b where a.ID_UNIDAD_MEDIDA_VENTA=b.ID_UNIDAD_MEDIDA AND a.ID_PRODUCTO = ?  AND a.ACTIVO ='A' ";
      System.out.println(sql);
      stmt=conn.prepareStatement(sql);
      stmt.setString(1,Id);
      ResultSet rs=stmt.executeQuery();
      int count = 0;
      double presentacion=0.00;

      // Runs once per matching row; a product code is expected to yield at most one row.
      while (rs.next())
      {
        unidadMedidaVenta=rs.getString("b.nombre_unidad_medida"); // unidad de medida de venta del producto seleccionado
        presentacion=rs.getDouble("presentacion");
        EsServicio.setText(rs.getString("id_tipo_producto")) ;
        // This unit entry is discarded when `LoadUnidadesMedidas`, which both callers run right
        // after this method, clears and rebuilds the combo.
        unidadMedida.addItem(rs.getString("nombre_unidad_medida"));
        Descripcion.setText(rs.getString("Nombre_producto"));
        idFamilia.setText(rs.getString("id_producto_familia"));
        codigoEquivalente.setText(rs.getString("codigo_equivalente"));

        // A null blob shows the `sinImagen` placeholder, so a previous product's picture is not
        // left on screen.
        if (rs.getBlob("imagen")!=null){
            Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
        }else{
            imagenFoto.setIcon(noImagen);
        }

       System.out.println("entro");
      }
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      System.out.println(e);
    }
  }

  //Cerrar la ventana con x (cruz)
    private void this_windowClosing(WindowEvent e)
    {
        // Clears stock and provider fields and reports "No" to the caller before disposing. The
        // Escape dispatcher also comes here with a null event.
        Existencia.setText("");
        idProveedor.setText("");
        NombreProveedor.setText("");
        Ventana.setEnabled(true);
        volverCargar.setText("No");
        this.dispose();
    }

    /**
     * Clears the description, stock and hidden price fields but keeps the code and quantity. Any
     * key other than F1 and Enter in the code field calls it, so editing the code blanks the old
     * product.
     */
    private void limpiarPantalla(){
      Descripcion.setText("");
      PrecioVentaIva2.setText("");
      PrecioVentaIva3.setText("");
      PrecioVentaIva4.setText("");
      PrecioVentaIva5.setText("");
      Existencia.setText("");
      reservadas.setText("");
    }
    
    /**
     * Resets the search dialog's filters and reloads its table before showing it. Because `lp` is
     * modal, the lines after `setVisible` run only once it closes, and they then load whatever
     * code it left in `idProducto`.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
      /*se pasan los datos necesarios a la ventana de busqueda*/
      lp.mostrarPrecio1=mostrarPrecio1;
      lp.mostrarPrecio2=mostrarPrecio2;
      lp.mostrarPrecio3=mostrarPrecio3;
      lp.mostrarPrecio4=mostrarPrecio4;
      lp.mostrarPrecio5=mostrarPrecio5;
      lp.nombreProducto.setText("");
      lp.Codigo.setText("");
      lp.setNombreMarca("");
      lp.LoadTable();
      lp.setVisible(true);
      limpiarPantalla();
      // Unit loading must follow `LoadOtherValues`, because it rebuilds the unit combo that method
      // also touches.
      LoadOtherValues(idProducto.getText());
      LoadUnidadesMedidas();
      Cantidad.grabFocus();
      Cantidad.setSelectionStart(0);
    }

  private void jButton2_actionPerformed(ActionEvent e)
  {
    jButton2.setEnabled(false);
      AgregarProductos();
      jButton2.setEnabled(true);
  }
  /**
   * Validates in a fixed order and shows one message for the first failure: description present,
   * quantity present, quantity not the literal "0", quantity numeric, and, when required, a
   * non-blank unit. Only a fully valid entry is added, after which the dialog reports "Si" and
   * closes.
   */
  public void AgregarProductos(){
      
      if(Descripcion.getText().length()==0)
      {
        Ap.GetMessage("Debe de Seleccionar el producto a ingresar",3,"Mensaje");
      }

      else if(Cantidad.getText().length()==0)
      {
        Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar",3,"Mensaje");
      }
      else if(Cantidad.getText().equals("0"))
      {
        Ap.GetMessage("Las Unidades a ingresar no pueden ser cero",3,"Mensaje");
      }
      else if(!Gt.isCurrencyByJava(Cantidad.getText()))

      {
        Ap.GetMessage("Digite un numero valida en las unidades",3,"Mensaje");
      }
      else if((materiaPrima || esOrdenProduccionComp) && unidadMedida.getSelectedIndex()==0) // materia prima y orden de produccion exigen unidad de medida
      {
              Ap.GetMessage("Debe de Seleccionar la unidad de medida",3,"Mensaje");
      }
      else
      {
        // In the `materiaPrima` case the selected unit converts the typed quantity into sale units
        // before it is compared with stock.
        double unidadMedidaCantidad=0;
        double unidades=0;
        double unidadMedidaValor=0;
        String unidadMedidaOperador="";
        if(materiaPrima)
        {
          // Stock is reloaded here so the check uses the currently selected warehouse, not the one
          // selected when the product was loaded.
          loadStock(idProducto.getText());
          unidadMedidaValor=Double.parseDouble(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
          unidadMedidaOperador=vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString();
          unidades=Double.parseDouble(Cantidad.getText());
          unidadMedidaCantidad=0;

          // "/" divides and "*" multiplies. Example: 3 entered with a purchase unit of factor 12
          // ("*") gives 36; 3 entered with an equivalence of factor 4 ("/") gives 0.75; the sale
          // unit (factor 1, "/") leaves 3.
          if(unidadMedidaOperador.equals("/"))
          {
            unidadMedidaCantidad=unidades/unidadMedidaValor;
          }
          else
          {
            unidadMedidaCantidad=unidades*unidadMedidaValor;
          }
          // Rounded to five decimals through the `#.#####` pattern, the same rounding used for the
          // stored quantity in `cargarVectorFactura`.
          unidadMedidaCantidad=Double.parseDouble(Gt.FormatValue("#.#####",unidadMedidaCantidad));

          // Types "3" and "4" skip the check. Example: 36 needed with `Existencia` 30 shows the
          // message, records a lost sale of 6, and returns with nothing added.
          if(!EsServicio.getText().equals("3") && !EsServicio.getText().equals("4") && unidadMedidaCantidad>Double.parseDouble(Existencia.getText()))
          {
            Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = "+Existencia.getText()+", Reservadas = "+reservadas.getText()+").",3,"Mensaje");
            this.insertarVentasPerdidas(unidadMedidaCantidad-Double.parseDouble(Existencia.getText()));
            return;
          }
        }
        // Reset before each attempt so an earlier failed insert does not block this one.
        errorDetalle=false;
        String Af="";
        String Precio="0";
        // Type "4" products are expanded into their combo components, each added with its own
        // price. Every other product is added as one line with price "0".
        if(EsServicio.getText().equals("4")){

          this.cargarCombo(idProducto.getText(),"0",Cantidad.getText());
        }else{
        cargarVectorFactura(Cantidad.getText(),"0","0",Descripcion.getText(),"0",Precio,idFamilia.getText(),idProducto.getText());
        }
        // Only a failed direct insert sets this flag. A composition that lacks stock leaves
        // `columns3` unchanged, yet execution still reaches the "Si" and dispose below.
        if(errorDetalle)
        {
          Ap.GetMessage("No se pudo agregar el producto",1,"Mensaje");
          return;
        }
        volverCargar.setText("Si");
        this.dispose();
      }
  }

  /**
   * The SQL multiplies each component's quantity by the typed quantity, which is concatenated as
   * text, e.g. 3 combos with 2 units of a component give 6. Each component row then goes through
   * `cargarVectorFactura`. The `descuento` argument is not used.
   */
  private void cargarCombo(String idProducto,String descuento,String cantidad) {

    String sql="select a.id_producto_combo,("+cantidad+" * a.cantidad) as cantidad,a.precio,b.nombre_producto,b.id_producto_familia from far_productos_combos a, far_productos b where a.id_producto_combo = b.id_producto and a.id_producto = ?";
    try{
           PreparedStatement stmt=conn.prepareStatement(sql);
           stmt.setString(1,idProducto);
           ResultSet rs=stmt.executeQuery();
           while(rs.next()){
             this.cargarVectorFactura(rs.getString("cantidad"),"0","0",rs.getString("nombre_producto"),"0",rs.getString("precio"),rs.getString("id_producto_familia"),rs.getString("id_producto_combo"));

          }
          rs.close();
          stmt.close();

       }
   catch(Exception ex)
   {
    ex.printStackTrace();
   }
  }
    
  /**
   * Builds a 14-element `vectorFactura`: 0 quantity, 1 description, 2 discount, 3 price, 4 exempt,
   * 5 taxed, 6 equivalent code, 7 expiry (empty), 8 original price, 9 VAT, 10 family, 11 product
   * id, 12 length, 13 weight. The insert below reads these indexes by position.
   */
  private void cargarVectorFactura(String cantidad,String longitud,String peso, String descripcion,String descuento,String precio,String idFamilia, String idProducto)
  {
    vectorFactura.removeAllElements();
      vectorFactura.add(cantidad);
      vectorFactura.add(descripcion);
      vectorFactura.add(descuento);
      vectorFactura.add(Gt.FormatValue("#.#####",Double.parseDouble(precio)));
      double totalcobrar=Double.parseDouble(cantidad)*Double.parseDouble(precio);

      vectorFactura.add("0.00");//exenta
      vectorFactura.add("0.00");//gravada

      vectorFactura.add(codigoEquivalente.getText());
      vectorFactura.add("");
      vectorFactura.add(Gt.FormatValue("#.#####",Double.parseDouble(precio)));
      vectorFactura.add(Double.toString(Gt.IVA));
      vectorFactura.add(idFamilia);
      vectorFactura.add(idProducto);
      vectorFactura.add(longitud);
      vectorFactura.add(peso);
      // The `materiaPrima` path writes the line to the database immediately, using the unit
      // selected for the main product, which also applies to each combo component.
      if(materiaPrima)
      {
        // Pre-incrementing the shared counter gives this row the next correlative even if the
        // insert then fails.
        int contador=++cantidadItems;
        double unidadMedidaValor=Double.parseDouble(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
        String unidadMedidaOperador=vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString();
        double unidades=Double.parseDouble(vectorFactura.elementAt(0).toString().replaceAll(",",""));
        double unidadMedidaCantidad=0;
        if(unidadMedidaOperador.equals("/"))
        {
          unidadMedidaCantidad=unidades/unidadMedidaValor;
        }
        else
        {
          unidadMedidaCantidad=unidades*unidadMedidaValor;
        }
        unidadMedidaCantidad=Double.parseDouble(Gt.FormatValue("#.#####",unidadMedidaCantidad));
        // Column order matches the vector indexes: price from 3, discount 2, converted quantity,
        // exempt 4, taxed 5, expiry 7, description 1 (backslashes doubled, quotes doubled), family
        // 10, VAT 9, equivalent code 6, original price 8, length 12, weight 13, then the selected
        // unit id, factor, operator and converted quantity. Commas are stripped from the numeric
        // parts.
        String sql="INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada"
                   +",id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN,LONGITUD,PESO,ID_UNIDAD_MEDIDA_SALIDA,UNIDAD_MEDIDA_VALOR,UNIDAD_MEDIDA_OPERADOR,UNIDAD_MEDIDA_CANTIDAD)"
                   +"values("+idOperacion+","+((beansSucursales)idBodega.getSelectedItem()).getId()+",?,"+contador+",'',0,"+vectorFactura.elementAt(3).toString().replaceAll(",","")+","+vectorFactura.elementAt(2).toString().replaceAll(",","")+","+unidadMedidaCantidad
                   +","+vectorFactura.elementAt(4).toString().replaceAll(",","")+","+vectorFactura.elementAt(5).toString().replaceAll(",","")+",'"+FrameMain.idUsuario+"','"+vectorFactura.elementAt(7).toString()
                   +"','"+vectorFactura.elementAt(1).toString().replace("\\", "\\\\").replaceAll("'","''")+"',"+vectorFactura.elementAt(10).toString()+","+vectorFactura.elementAt(9).toString()+",'"+vectorFactura.elementAt(6).toString()+"',"+vectorFactura.elementAt(8).toString().replaceAll(",","")+","+vectorFactura.elementAt(12).toString().replaceAll(",","")+","+vectorFactura.elementAt(13).toString().replaceAll(",","")
                   +",'"+vecUnidadesMedidas.elementAt(unidadMedida.getSelectedIndex()).toString()+"',"+vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString()+",'"+vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString()+"',"+unidadMedidaCantidad+")";
          System.out.println(sql);
          // `insertado` separates an insert failure, which sets `errorDetalle`, from a failure in
          // the equivalent-code update after a successful insert, which is only printed.
          boolean insertado=false;
          try{
             PreparedStatement stmt=conn.prepareStatement(sql);
             stmt.setString(1,vectorFactura.elementAt(11).toString());
             stmt.executeUpdate();             
             stmt.close();
             insertado=true;
             Gt.actualizarCodigosEquivalentes(conn,vectorFactura.elementAt(11).toString(),idCliente,vectorFactura.elementAt(6).toString());

          }
          catch(Exception ex)
          {
            ex.printStackTrace();
            if(!insertado)
            {
              errorDetalle=true;
            }
          }
      }
      else
      {
        /*realiza la conversion de unidad de medida*/
        if(unidadMedida.getSelectedIndex()!=0)
        {
            // Without `materiaPrima`, a selected unit still converts the quantity with the same
            // rule, but the result is not rounded here; it is formatted only when written to
            // `columns3`.
            double unidadMedidaValor=Double.parseDouble(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
            String unidadMedidaOperador=vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString();
            double unidades=Double.parseDouble(cantidad);
            double unidadMedidaCantidad=0;
            if(unidadMedidaOperador.equals("/"))
            {
                unidadMedidaCantidad=unidades/unidadMedidaValor;
            }
            else
            {
                unidadMedidaCantidad=unidades*unidadMedidaValor;
            }
            cantidad=String.valueOf(unidadMedidaCantidad);
        }
        /*verifica si el producto seleccionado tiene composicion*/
        if(VerificarComposicionProducto(idProducto))
        {
          // Saves the scaled components right away and may clear `existenciaComposicion` if one of
          // them lacks stock.
          CargarComposicionProducto(cantidad);
        }
        // The product row is appended only when the composition check, if any, has succeeded.
        if(existenciaComposicion)
        {


            // Row order: quantity, sale unit name (production orders only), description, length,
            // weight, three "0.00", "0", product id, family, then unit id, factor, operator and
            // converted quantity, or "0","0","","0" when no unit was chosen.
            columns3.add(Gt.FormatValue("#.#####", Double.valueOf(cantidad).doubleValue()));
            if(esOrdenProduccionComp)
            {
              columns3.add(unidadMedidaVenta);
            }
            columns3.add(descripcion);
            columns3.add(longitud);//longitud
            columns3.add(peso);//peso
            columns3.add("0.00");
            columns3.add("0.00");
            columns3.add("0.00");
            columns3.add("0");
            columns3.add(idProducto);//idProducto
            columns3.add(idFamilia);//idFamilia
            if(unidadMedida.getSelectedIndex()!=0)
            {
              columns3.add(vecUnidadesMedidas.elementAt(unidadMedida.getSelectedIndex()).toString());
              columns3.add(vecUnidadesMedidasValores.elementAt(unidadMedida.getSelectedIndex()).toString());
              columns3.add(vecUnidadesMedidasOperadores.elementAt(unidadMedida.getSelectedIndex()).toString());
              columns3.add(cantidad);
            }
            else
            {
              columns3.add("0");//idUnidadMedidaSalida
              columns3.add("0");//UNIDAD_MEDIDA_VALOR
              columns3.add("");//UNIDAD_MEDIDA_OPERADOR
              columns3.add("0");//UNIDAD_MEDIDA_CANTIDAD
            }
         }
      }
    }
        
        /**
         * Returns true when `pro_composiciones` has at least one row for the product, and stores
         * that row's id and base quantity. Any exception is printed and yields false.
         */
        private boolean VerificarComposicionProducto(String idProducto)
{
        boolean band=false;
        try
        {
            String sql="SELECT count(*) as contador,id_composicion,cantidad FROM pro_composiciones wHERE id_producto=?";
            PreparedStatement stmt= FrameMain.conn.prepareStatement(sql);
            stmt.setString(1,idProducto);
            System.out.println(sql);
            int c=0;
            String idComp="";
            String Cant="";
            ResultSet rs = stmt.executeQuery();
            while(rs.next())
            {
            c=rs.getInt("contador");
            idComp=rs.getString("id_composicion");
            Cant=rs.getString("cantidad");
            }
            if(c>0)
            {
                idComposicion=idComp;
                cantidadComposicion=Cant;
                band=true;
            }
            else
            {
                band=false;
            }

            rs.close();
            stmt.close();
         }
         catch(Exception e)
         {
             System.out.println(e);
         }
    return band;
}
  /**
   * Scales each component of the stored composition to the requested quantity, optionally checks
   * its stock, and collects 19-element rows in `columnsComp`. Rows are saved only when every
   * component passes. Only `SQLException` is caught here, so other exceptions reach the caller.
   */
  private void CargarComposicionProducto(String cantidad)
  {
    try
    {
      Statement stmt= FrameMain.conn.createStatement();
      String sql="SELECT a.*,b.NOMBRE_PRODUCTO,b.ID_PRODUCTO_FAMILIA,b.ID_UNIDAD_MEDIDA_VENTA FROM pro_composiciones_detalle a, far_productos b WHERE a.ID_PRODUCTO=b.ID_PRODUCTO AND id_composicion="+idComposicion;
      columnsComp.removeAllElements();
      ResultSet rs = stmt.executeQuery(sql);
      // Scale factor = requested / composition base quantity. Example: a composition for 10 units
      // using 2 kg of a component, requested 25, gives 2.5, and that component needs 5 kg.
      double cantidadMP=Double.parseDouble(cantidad)/Double.parseDouble(cantidadComposicion);
      System.out.println(cantidadMP);
      while(rs.next())
        {
            if(GeneralTools.FACTURAR_CON_EXISTENCIAS)
            {
              loadStock(rs.getString("a.ID_PRODUCTO"));
              System.out.println(Double.parseDouble(rs.getString("a.CANTIDAD"))*cantidadMP);
              // The type test uses `EsServicio` of the selected product, not the component's own
              // type, so one type "3" or "4" product skips the check for all of its components.
              if(!EsServicio.getText().equals("3") && !EsServicio.getText().equals("4") && Double.parseDouble(rs.getString("a.CANTIDAD"))*cantidadMP>Double.parseDouble(Existencia.getText()))
              {
                Ap.GetMessage("No hay suficientes existencias en Inventario de: "+rs.getString("b.NOMBRE_PRODUCTO")+" (Disponibles = "+Existencia.getText()+", Reservadas = "+reservadas.getText()+").",3,"Mensaje");
                // Returning here skips `GuardarComposicionProducto`, so no component is inserted
                // when any of them is short.
                existenciaComposicion=false;
                rs.close();
                stmt.close();
                return;
              }
            }
            existenciaComposicion=true;
            // Row order per component: 0 quantity, 1 name, 2 discount, 3 price, 4 exempt, 5 taxed,
            // 6 equivalent code (the component id), 7 expiry, 8 original price, 9 VAT, 10 family,
            // 11 product id, 12 length, 13 weight, 14 to 17 unit id, factor, operator and
            // quantity, 18 composition id.
            columnsComp.addElement(Gt.FormatValue("#.#####",Double.parseDouble(rs.getString("a.CANTIDAD"))*cantidadMP));
            columnsComp.addElement(rs.getString("b.NOMBRE_PRODUCTO"));
            columnsComp.addElement("0.00");//descuento
            columnsComp.addElement("0.00");//precio venta
            columnsComp.addElement("0.00");//exenta
            columnsComp.addElement("0.00");//gravada
            columnsComp.addElement(rs.getString("a.ID_PRODUCTO"));//codigo equivalente
            columnsComp.addElement("");//fecha vencimiento
            columnsComp.addElement("0.00");//precio venta origen
            columnsComp.addElement(Gt.IVA);//iva
            columnsComp.addElement(rs.getString("b.ID_PRODUCTO_FAMILIA"));//idFamilia
            columnsComp.addElement(rs.getString("a.ID_PRODUCTO"));//idProducto

            columnsComp.addElement("0.00");//LONGITUD
            columnsComp.addElement("0.00");//PESO
            columnsComp.addElement(rs.getString("a.ID_UNIDAD_MEDIDA_SALIDA"));//idUnidadMedidaSalida
            columnsComp.addElement(rs.getString("a.UNIDAD_MEDIDA_VALOR"));//UNIDAD_MEDIDA_VALOR
            columnsComp.addElement(rs.getString("a.UNIDAD_MEDIDA_OPERADOR"));//UNIDAD_MEDIDA_OPERADOR
            columnsComp.addElement(rs.getString("a.UNIDAD_MEDIDA_CANTIDAD"));//UNIDAD_MEDIDA_CANTIDAD
            columnsComp.addElement(rs.getString("a.ID_COMPOSICION"));//ID_COMPOSICION

        }
      

      rs.close();
      stmt.close();
    }
    catch(SQLException e)
    {
       System.out.println(e);
       // An SQL error counts as a missing stock: the product row is not appended to `columns3` and
       // nothing is saved.
       existenciaComposicion=false;
       Ap.GetMessage("Se produjo un error",1,"");
       return;
    }
    GuardarComposicionProducto();
  }
  /**
   * Inserts one `far_operaciones_detalle` row per buffered component. Each row carries
   * `ID_COMPOSICION` and the next value of `cantidadItems`.
   */
  private void GuardarComposicionProducto()
  {
    // The step of 19 must match the number of elements added per component in
    // `CargarComposicionProducto`; a mismatch would shift every field of the following rows.
    for(int i=0;i<columnsComp.size();i=i+19)
    {
        int contador2=++cantidadItems;
        String sql="INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada"
                                      +",id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN,LONGITUD,PESO,ID_UNIDAD_MEDIDA_SALIDA,UNIDAD_MEDIDA_VALOR,UNIDAD_MEDIDA_OPERADOR,UNIDAD_MEDIDA_CANTIDAD,ID_COMPOSICION)"
                                      +"values("+idOperacion+","+((beansSucursales)idBodega.getSelectedItem()).getId()+",'"+columnsComp.elementAt(i+11).toString()+"',"+contador2+",'',0,"+columnsComp.elementAt(i+3).toString().replaceAll(",","")+","+columnsComp.elementAt(i+2).toString().replaceAll(",","")+","+columnsComp.elementAt(i).toString().replaceAll(",","")
                                      +","+columnsComp.elementAt(i+4).toString().replaceAll(",","")+","+columnsComp.elementAt(i+5).toString().replaceAll(",","")+",'"+FrameMain.idUsuario+"','"+columnsComp.elementAt(i+7).toString()
                                      +"','"+columnsComp.elementAt(i+1).toString().replace("\\", "\\\\").replaceAll("'","''")+"',"+columnsComp.elementAt(i+10).toString()+","+columnsComp.elementAt(i+9).toString()+",'"+columnsComp.elementAt(i+6).toString()+"',"
                                      +columnsComp.elementAt(i+8).toString().replaceAll(",","")+","+columnsComp.elementAt(i+12).toString().replaceAll(",","")+","+columnsComp.elementAt(i+13).toString().replaceAll(",","")+",'"+columnsComp.elementAt(i+14).toString()
                                      +"',"+columnsComp.elementAt(i+15).toString().replaceAll(",","")+",'"+columnsComp.elementAt(i+16).toString()+"',"+columnsComp.elementAt(i+17).toString().replaceAll(",","")
                                      +","+columnsComp.elementAt(i+18).toString().replaceAll(",","")+")";
        try
        {
          Statement stmt=conn.createStatement();
          stmt.executeUpdate(sql);
          stmt.close();
          Gt.actualizarCodigosEquivalentes(conn,columnsComp.elementAt(i+11).toString(),idCliente,columnsComp.elementAt(i+6).toString());
        }
        catch(Exception ex)
        {
             // A failed row is only printed and the loop moves on, so some components can be saved
             // while others are not, and the correlative is still consumed.
             ex.printStackTrace();
        }
    }
  }
  /**
   * Rebuilds the unit combo and its three parallel vectors for the code in `idProducto`. With no
   * matching row, only the blank entry is left before equivalences are loaded.
   */
  private void LoadUnidadesMedidas()
  {
      try
      {
        // The join returns the product's sale and purchase units plus the factor of the purchase
        // unit's equivalence row; without such a row the query yields nothing.
        String sql="Select a.id_unidad_medida_venta,b.nombre_unidad_medida,a.id_unidad_medida_compra,c.nombre_unidad_medida,d.cantidad from far_productos a,"
                  +"pro_unidades_medidas b, pro_unidades_medidas c, pro_unidades_medidas_equivalencias d where id_producto=? "+
                  " AND a.id_unidad_medida_venta=b.id_unidad_medida AND a.id_unidad_medida_compra=c.id_unidad_medida "+
                  "AND a.id_unidad_medida_compra=d.id_unidad_medida";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setString(1,idProducto.getText());
        System.out.println(sql);
        unidadMedida.removeAllItems();
        // los vectores deben seguir alineados con los items del combo
        vecUnidadesMedidas.removeAllElements();
        vecUnidadesMedidasValores.removeAllElements();
        vecUnidadesMedidasOperadores.removeAllElements();
        // The blank entry at index 0 maps to "no unit" in `AgregarProductos` and
        // `cargarVectorFactura`.
        vecUnidadesMedidas.add("") ;
        vecUnidadesMedidasValores.add("");
        vecUnidadesMedidasOperadores.add("");
        unidadMedida.addItem("");
        String idUnidadVenta="";
        ResultSet rs = stmt.executeQuery();
        while(rs.next())
          {
            // Each row adds two entries: the sale unit with factor 1 and "/", which leaves the
            // quantity unchanged, and the purchase unit with its factor and "*". Example: box
            // factor 12 gives ["", unit, box].
            idUnidadVenta=rs.getString("a.id_unidad_medida_venta");
            vecUnidadesMedidas.add(rs.getString("a.id_unidad_medida_venta")) ;
            vecUnidadesMedidasValores.add("1");
            vecUnidadesMedidasOperadores.add("/");

            vecUnidadesMedidas.add(rs.getString("a.id_unidad_medida_compra")) ;
            vecUnidadesMedidasValores.add(rs.getString("d.cantidad"));
            vecUnidadesMedidasOperadores.add("*");

            unidadMedida.addItem(rs.getString("b.nombre_unidad_medida"));
            unidadMedida.addItem(rs.getString("c.nombre_unidad_medida"));
          }
        rs.close();
        stmt.close();
        // Equivalences of the sale unit are appended after those entries; a failure there is only
        // printed.
        CargarEquivalencias(idUnidadVenta);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
  }
  /**
   * Adds each equivalence defined for the sale unit with operator "/", so a quantity entered in
   * that equivalence is divided by its factor to get sale units.
   */
  private void CargarEquivalencias(String idUnidadVenta)
  {
      try
      {
        Statement stmt=conn.createStatement();
        String sql="Select id_equivalencia,nombre_equivalencia,cantidad from pro_unidades_medidas_equivalencias where id_unidad_medida="+idUnidadVenta;
        System.out.println(sql);
        ResultSet rs = stmt.executeQuery(sql);
        while(rs.next())
          {
            vecUnidadesMedidas.add(rs.getString("id_equivalencia")) ;
            vecUnidadesMedidasValores.add(rs.getString("cantidad"));
            vecUnidadesMedidasOperadores.add("/");
            unidadMedida.addItem(rs.getString("nombre_equivalencia"));
          }
        rs.close();
        stmt.close();
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
  }
    private void Precio2_actionPerformed(ActionEvent e)
    {
    }
    private void Precio3_actionPerformed(ActionEvent e)
    {
    }
    private void PrecioVenta_keyReleased(KeyEvent e)
    {

    }
    private void Descuento_keyReleased(KeyEvent e)
    {
    }
    /**
     * On Enter, type "3" products move focus to the description with all text selected so it can
     * be edited; other types press the add button.
     */
    private void Gravado_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
          if(EsServicio.getText().equals("3"))
          {
            Descripcion.grabFocus();
            Descripcion.setSelectionStart(0);
            Descripcion.setSelectionEnd(Descripcion.getText().length());
          }
          else
          {
            jButton2.doClick();
          }
         
      }
    }
    /**
     * With no unit required, Enter in the quantity adds the product at once; otherwise it moves to
     * the unit combo, whose own Enter moves on to the warehouse.
     */
    private void Unidades_keyReleased(KeyEvent e)
    {
      if(!materiaPrima && !esOrdenProduccionComp){ // sin unidad de medida: Enter agrega directamente
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
              jButton2.doClick();
        }
      }
      else
      {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            unidadMedida.grabFocus();
        }
      }
      
    }

    private void PrecioVentaIva_keyReleased(KeyEvent e){
    }

    /**
     * Enter sends focus to the quantity field.
     */
    private void jTable1_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
          Cantidad.grabFocus();
        }
    }

    private void PrecioVentaIva_focusGained(FocusEvent e)
    {
    }
    /**
     * Selecting the whole quantity on focus lets the next keystrokes replace the old value.
     */
    private void Cantidad_focusGained(FocusEvent e)
    {
       Cantidad.setSelectionStart(0);
         Cantidad.setSelectionEnd(Cantidad.getText().length());
    }

    private void Descuento_focusGained(FocusEvent e){
    }
    private void Descripcion_focusGained(FocusEvent e)
    {

    }

    private void Precio4_actionPerformed(ActionEvent e)
    {

    }

    private void Precio5_actionPerformed(ActionEvent e)
    {

    }


    private void imagenFoto_mouseClicked(MouseEvent e) {
        CatalogoProductosImagenZoom ct= new CatalogoProductosImagenZoom(new Frame(),"",true,conn,idProducto.getText());
        ct.setVisible(true);
    }

    /**
     * Opens the per-branch stock query for the current product and then tries to select the branch
     * id it returns. `JComboBox` changes the selection only when an item equal to the new bean is
     * already in the list.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField idSucursal=new JTextField();
        ListaProductosSalidaConsultaSucursales lps=new ListaProductosSalidaConsultaSucursales(new Frame(),"",true,conn,idProducto.getText(),Descripcion.getText(),idSucursal,new JTextField(),pingEquipo);
        lps.setVisible(true);
        idBodega.setSelectedItem(new beansSucursales(idSucursal.getText(),"",""));
    }

    /**
     * F1 opens the search dialog. Enter loads the typed code, or handles "quantity*code". Any
     * other key clears the loaded product data.
     */
    private void idProducto_keyReleased(KeyEvent e) {
        System.out.println(e.getKeyCode());
        if(e.getKeyCode()==KeyEvent.VK_F1){
          jButton1.doClick();
        }else if(e.getKeyCode()==KeyEvent.VK_ENTER){
           // Example: "5*ABC" sets the quantity to "5" and the code to "ABC", loads it and adds it
           // at once. "*ABC" leaves the quantity empty, so `AgregarProductos` rejects it with a
           // message.
           if(idProducto.getText().indexOf("*") >=0){
             try{
                this.Cantidad.setText(idProducto.getText().substring(0,idProducto.getText().indexOf("*")));
                this.idProducto.setText(idProducto.getText().substring(idProducto.getText().indexOf("*")+1));
                LoadOtherValues(idProducto.getText());
                LoadUnidadesMedidas();
                this.AgregarProductos();
             }catch(Exception e1){
               Ap.GetMessage("Se produjo un error",1,"");
               System.out.println(e1);
             }
            }else{
               LoadOtherValues(idProducto.getText());
                LoadUnidadesMedidas();
                this.Cantidad.grabFocus();
                this.Cantidad.setSelectionStart(0);
            }
        }else{
            limpiarPantalla();
          }
        }
        /**
         * Logs the missing quantity as a lost sale for the current product under the session
         * branch `FrameMain.IdSucursal`, not the selected warehouse, dated by `Gt.ObtenerFecha`.
         * Errors are only printed.
         */
        private void insertarVentasPerdidas(double cantidad)
        {
          String sql="insert into far_operaciones_ventas_perdidas(id_producto,id_sucursal,fecha,cantidad)values(?,"+FrameMain.IdSucursal+",'"+Gt.ObtenerFecha(0,conn)+"',"+cantidad+")";
          try
          {
              PreparedStatement stmt=conn.prepareStatement(sql);
              stmt.setString(1,idProducto.getText());
              stmt.executeUpdate();
              stmt.close();

          }
          catch(Exception ex)
          {
              ex.printStackTrace();
          }
        }
        
        private void this_keyReleased(KeyEvent e) {
            System.out.println("iii");
        }

    /**
     * Enter in the unit combo moves focus to the warehouse combo, the last choice before adding.
     */
    private void unidadMedida_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            idBodega.grabFocus();
        }
    }
}
