/*
 * A modal dialog for picking one product and adding it as a line to a credit note owned by the
 * parent SalidaNotaCredito. The user enters a code, or presses F1 to open the ListaProductos
 * lookup, which writes into the codigo field. LoadOtherValues then fills the description, cost,
 * taxed flag and lot/expiry editability from the database, and LoadLotesProducto fills the stock
 * fields. AgregarProductos validates the entered price, quantity, discount, lot and expiry, builds
 * a beanNotaCredito and hands it to the parent, then closes. The caller's volverCargar field
 * carries the outcome: "Si" after a product is added, "No" when the dialog is closed without
 * adding.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import Ventas.SalidaNotaCredito;
import Ventas.beanNotaCredito;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The hidden text fields EsServicio, idFamilia and Presentacion are never added to the panel; they
 * hold loaded values that later steps read back as text.
 */
public class ListaProductosNotaCredito extends JDialog {
  private Connection conn=null;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma=new Font("Tahoma",Font.PLAIN,11);
  public boolean SelectedItem=false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  /**
   * Copied from codigo after each load, and used as the product id of the new line; cleared when
   * the dialog is closed.
   */
  public JTextField idProducto = new JTextField();
  /**
   * Copied from Descripcion after each load; AgregarProductos refuses to add while this is empty,
   * so a product must have been loaded first.
   */
  public JTextField nombreProducto = new JTextField();
  private  JFrame Ventana = new JFrame();
  String IdSucursal ="";
  private Vector Vencimiento = new Vector();
  private JTextField UbicacionFisica = new JTextField();
  /**
   * Holds id_tipo_producto of the loaded product: "1" requires lot and expiry, "3" makes the
   * description editable and forces stock to 0, and "4" (combo) is rejected on load.
   */
  private JTextField EsServicio = new JTextField();
  /**
   * Replaced in the constructor by the caller's field, so writes here are what the caller sees
   * after the modal dialog returns.
   */
  private JTextField volverCargar = new JTextField();
  private JTextField idFamilia = new JTextField();
  /**
   * Replaced in the constructor by a field using a ####/##/## mask, so a completed date is exactly
   * 10 characters in yyyy/MM/dd form.
   */
  private JFormattedTextField Vencimiento1 = new JFormattedTextField();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea Descripcion = new JTextArea();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JTextField Existencia = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JTextField reservadas = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField codigo = new JTextField();
  private JButton jButton1 = new JButton();
  private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
  private JTextField consignacion = new JTextField();
  private JLabel jLabel116 = new JLabel();
  private JLabel jLabel110 = new JLabel();
  private JTextField Lote = new JTextField();
  private double isr = 0;
  /**
   * When true, lot and expiry are disabled on load and skipped in validation; it takes effect only
   * if set before a product is loaded.
   */
  private boolean esOrdenCompra = false;
  /**
   * Chooses the cost source in LoadOtherValues: the average cost when true, the last purchase
   * price net of IVA when false.
   */
  private boolean esAjuste = false;
  
  private String idTipoDocumento;
  private String aplicaCesc = "";
  private SalidaNotaCredito parent;
  private JLabel jLabel12 = new JLabel();
  private JTextField costo = new JTextField();

  /**
   * Stores the connection, branch and caller fields, then builds the masked date field before
   * jbInit. jbInit adds Vencimiento1 to the panel and attaches its listener, so the mask must
   * exist first. Any exception is only printed, which can leave the dialog partly built.
   */
  public ListaProductosNotaCredito(SalidaNotaCredito parent, String title, boolean modal,Connection conn,String IdSucursal, JTextField volverCargar,String idTipoDocumento, boolean esAjuste) {
    super(parent, title, modal);
    try {
      this.conn=conn;
      this.parent = parent;
      this.esAjuste = esAjuste;
      this.idTipoDocumento = idTipoDocumento;
      this.IdSucursal = IdSucursal;
      this.volverCargar = volverCargar;
      MaskFormatter mfCC = new MaskFormatter("####/##/##");
      mfCC.setPlaceholderCharacter('_');
      Vencimiento1 = new JFormattedTextField(mfCC);
      jbInit();      
      this.setResizable(false);
      System.out.println(this.volverCargar.getText());
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }  
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButton2 = new JButton();
  private JTextField Descuento = new JTextField();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel19 = new JLabel();
  private JTextField Cantidad = new JTextField();
  private JTextField Presentacion = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JComboBox Gravado = new JComboBox();
  private JLabel jLabel111 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JTextField precio = new JTextField();
  private long valor = System.currentTimeMillis();
    /**
     * Set by LoadOtherValues and read by Codigo_keyReleased to decide where focus goes after
     * Enter.
     */
    boolean productoNoEncontrado = true;
  /**
   * Builds the form and wires the keyboard flow. Enter moves through codigo, precio, PrecioIva,
   * Cantidad and Descuento, then to Lote when it is editable and on to Vencimiento1, and finally
   * triggers the add button.
   */
  private void jbInit() throws Exception {
    Cantidad.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          Cantidad_focusGained(e);
        }
      });
    // With a null layout, the setBounds calls on jPanel2 and jButton2 alone decide their
    // positions.
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(562, 261));
    this.setTitle("Lista de Productos");
    jButton1.setIcon(find);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    codigo.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Codigo_keyReleased(e);
        }
      });
    jLabel2.setText("Codigo:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setText("Disponibles:");
    Existencia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Existencia.setEditable(false);
    jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel17.setText("Reservadas:");
    reservadas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    reservadas.setEditable(false);
    jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Descripcion.setLineWrap(true);
    Descripcion.setWrapStyleWord(true);
    Descripcion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Descripcion.setEditable(false);
    Descripcion.addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(FocusEvent e) {
          Descripcion_focusGained(e);
        }
      });
    jLabel14.setText("Descripción:");
    jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    PrecioIva.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          Costo_mouseReleased(e);
        }
      });
    PrecioIva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    PrecioIva.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          CostoIva_keyReleased(e);
        }
      });
    jLabel10.setText("Precio c/IVA:");
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Costo:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Lote.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Lote.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Lote_keyReleased(e);
        }
      });
    jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel110.setText("Lote:");
    consignacion.setEditable(false);
    jLabel116.setText("Consignación:");
    jLabel116.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Descuento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // The discount is a percentage, and it starts at zero.
    Descuento.setText("0");
    Descuento.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Descuento_keyReleased(e);
        }
      });
    Descuento.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
        }
      });
    jLabel13.setText("Descuento:");
    jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel19.setText("Fecha Venc.:");
    Cantidad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Cantidad.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Unidades_keyReleased(e);
        }
      });
    jLabel11.setText("Cantidad:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Gravado.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Gravado_keyReleased(e);
        }
      });
    jLabel111.setText("Gravado:");
    jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setText("Precio:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    precio.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          Costo_mouseReleased(e);
        }
      });
    precio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    precio.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Costo_keyReleased(e);
        }
      });
    jButton2.setText("Agregar a Factura");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    jPanel2.setBounds(new Rectangle(10, 5, 535, 175));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
    // Index 0 ("Si") means taxed and index 1 ("No") means exempt. AgregarProductos branches on
    // these indices, so the item order must not change.
    Gravado.addItem("Si");
    Gravado.addItem("No");
    jPanel2.add(costo, new XYConstraints(83, 93, 85, 20));
    jPanel2.add(jLabel12, new XYConstraints(3, 98, 40, 15));
    jPanel2.add(Lote, new XYConstraints(253, 93, 90, 20));
    jPanel2.add(jLabel110, new XYConstraints(173, 98, 40, 15));
    jPanel2.add(jLabel116, new XYConstraints(348, 148, 100, 15));
    jPanel2.add(consignacion, new XYConstraints(428, 143, 95, 20));
    jPanel2.add(reservadas, new XYConstraints(253, 143, 90, 20));
    jPanel2.add(jLabel17, new XYConstraints(173, 148, 80, 15));
    jPanel2.add(Existencia, new XYConstraints(83, 143, 85, 20));
    jPanel2.add(jLabel16, new XYConstraints(3, 148, 70, 15));
    jPanel2.add(Vencimiento1, new XYConstraints(428, 93, 95, 20));
    jPanel2.add(jLabel10, new XYConstraints(173, 73, 80, 15));
    jPanel2.add(PrecioIva, new XYConstraints(253, 68, 90, 20));
    jPanel2.add(precio, new XYConstraints(83, 68, 85, 20));
    jPanel2.add(jLabel9, new XYConstraints(3, 73, 40, 15));
    jPanel2.add(jLabel111, new XYConstraints(173, 123, 70, 15));
    jPanel2.add(Gravado, new XYConstraints(253, 118, 45, 20));
    jPanel2.add(jLabel11, new XYConstraints(348, 73, 65, 15));
    jPanel2.add(Cantidad, new XYConstraints(428, 68, 95, 20));
    jPanel2.add(jLabel19, new XYConstraints(348, 98, 80, 15));
    jPanel2.add(jLabel13, new XYConstraints(3, 123, 70, 15));
    jPanel2.add(Descuento, new XYConstraints(83, 118, 85, 20));
    jPanel2.add(codigo, new XYConstraints(83, 3, 200, 20));
    jPanel2.add(jButton1, new XYConstraints(288, 3, 20, 20));
    jPanel2.add(jLabel2, new XYConstraints(3, 8, 60, 15));
    jScrollPane2.getViewport().add(Descripcion, null);
    jPanel2.add(jScrollPane2, new XYConstraints(83, 28, 440, 35));
    jPanel2.add(jLabel14, new XYConstraints(3, 33, 75, 15));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jButton2, null);
    // Underlines one letter of the label and binds Alt+A to the button.
    jButton2.setText(Gt.underlineString("Agregar",1));
    jButton2.setMnemonic('A');
    jButton2.setBounds(new Rectangle(10, 185, 535, 40));
    new AbstractAction() {
        public void actionPerformed(ActionEvent ae) {
        }
      };
    Vencimiento1.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Vencimiento_keyReleased(e);
        }
      });
    Descuento.addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(FocusEvent e) {
          Descuento_focusGained(e);
        }
      });
    PrecioIva.addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(FocusEvent e) {
          CostoIva_focusGained(e);
        }
      });
    precio.addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(FocusEvent e) {
          Costo_focusGained(e);
        }
      });
    Vencimiento1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane2.getViewport().add(Descripcion, null);
    // A global dispatcher sees key events for the whole application, so it acts only while this
    // dialog is active. It reacts to event id 402 (KEY_RELEASED): Escape closes the dialog the
    // same way the window close does, and F1 opens the lookup.
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      final KeyEventDispatcher atajos = new KeyEventDispatcher() {
      public boolean dispatchKeyEvent(KeyEvent ke) {
        if (isActive()) {
          
          if (ke.getKeyCode() == KeyEvent.VK_ESCAPE && ke.getID() == 402) {
            ListaProductosNotaCredito.this.this_windowClosing(null);
          }            
          
            if (ke.getKeyCode() == KeyEvent.VK_F1 && ke.getID() == 402) {
              jButton1.doClick();                  
            }    
        }
        // Returning false lets the event continue to the focused component as normal.
        return false;
      }
    };
    kfm.addKeyEventDispatcher(atajos);
    // The dispatcher is registered with the application-wide focus manager, so it is removed once
    // the dialog is closed; otherwise it would stay registered after disposal.
    this.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          kfm.removeKeyEventDispatcher(atajos);
        }
      });
  }
  //Carga los otros valores con el Id del producto
  private void LoadOtherValues(String Id) {
    try {
      String sql ="";
      // The column compared with the parameter comes from Gt.tipoLecturaProducto for the branch,
      // so Id is whatever code that column holds, and only active products match. precio_compra is
      // the purchase price of the most recent active operation whose type has mostrar_reportes
      // 'C'. It falls back to precio_costo, then to 0. PRECIO_PROMEDIO includes the retaceo
      // amount.
      sql = "SELECT a.id_producto,a.NOMBRE_PRODUCTO,a.PRESENTACION,a.ID_PRODUCTO_FAMILIA,a.GRAVADO,a.ID_TIPO_PRODUCTO, "
        + "      d.NOMBRE_UNIDAD_MEDIDA AS UMC,e.NOMBRE_UNIDAD_MEDIDA AS UMV, "
        + "       a.id_unidad_medida_compra, a.id_unidad_medida_venta, "
        + "       a.isr,a.PRECIO_PROMEDIO + a.PRECIO_PROMEDIO_RETACEO AS PRECIO_PROMEDIO,a.APLICA_CESC, "
        + "       ifnull((select z.precio_compra "
        + "        from far_operaciones x, far_tipo_operaciones y, far_operaciones_detalle z "
        + "        where x.id_tipo_operacion = y.id_tipo_operacion "
        + "        and   x.id_operacion = z.id_operacion "
        + "        and   x.estado = 'A' "
        + "        and   y.mostrar_reportes = 'C' "
        + "        and   z.id_producto = a.id_producto "
        + "        order by x.fecha_operacion desc limit 1 "
        + "       ),ifnull(a.precio_costo,0)) as precio_compra from far_productos a, pro_unidades_medidas d,pro_unidades_medidas e "
        + " where a.ID_UNIDAD_MEDIDA_COMPRA = d.ID_UNIDAD_MEDIDA AND "
        + "  a.ID_UNIDAD_MEDIDA_VENTA = e.ID_UNIDAD_MEDIDA and "
        + "  a." + Gt.tipoLecturaProducto(conn, FrameMain.IdSucursal)+" = ?"
        + " AND   a.activo = 'A' ";            
      
      System.out.println(sql);

        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, Id);
        ResultSet rs = stmt.executeQuery();
        // Reset before the loop so an empty result leaves it true. A type "4" row clears codigo
        // and the description and returns before the not-found check, so only the combo message
        // is shown and the flag stays true.
        productoNoEncontrado = true;
        // If several rows match, each one overwrites the fields, so the last row read wins.
        while (rs.next()) {
          EsServicio.setText(rs.getString("id_tipo_producto"));
          if(EsServicio.getText().equals("4")){
            Ap.GetMessage("No se puede comprar combos.", 1, "");
            codigo.setText("");
            Descripcion.setText("");
            return;
          }
          productoNoEncontrado = false;
          codigo.setText(rs.getString("id_producto"));
          Descripcion.setText(rs.getString("nombre_producto"));
          // Example: with esAjuste false, precio_compra 11.30 and Gt.IVA at 0.13, the cost becomes
          // 11.30 / 1.13 = 10. With esAjuste true, the average cost is used as stored.
          costo.setText(GeneralTools.FormatValue("#.#######", (esAjuste) ? rs.getDouble("PRECIO_PROMEDIO"): rs.getDouble("precio_compra")/(1+Gt.IVA) ));
          Presentacion.setText(GeneralTools.FormatValue("#.######", rs.getDouble("presentacion")));
          idFamilia.setText(rs.getString("id_producto_familia"));
          // The database value selects the matching "Si"/"No" item of the combo.
          Gravado.setSelectedItem(rs.getString("gravado"));
          aplicaCesc = rs.getString("APLICA_CESC");
          isr = rs.getDouble("isr");
          
          // Type "1" gets editable lot and expiry unless this is a purchase order; in both
          // branches the two fields are cleared, so values from a previous product never carry
          // over.
          if (rs.getString("id_tipo_producto").equals("1") && !esOrdenCompra) {
            Lote.setEditable(true);
            Lote.setText("");
            Vencimiento1.setEditable(true);
            Vencimiento1.setText("");
          }else{
            Lote.setEditable(false);
            Lote.setText("");
            Vencimiento1.setEditable(false);
            Vencimiento1.setText("");
          }
          System.out.println("entro");
        }
        rs.close();
        stmt.close();        
        // Checked only after the loop, so the message appears when no row matched at all.
        if (productoNoEncontrado) {
          Ap.GetMessage("El producto no existe.", 1, "");
          codigo.grabFocus();
        }
        
    }
    catch (Exception e) {
        Ap.GetMessage(e.toString(), 1, "");
    }
  }
  
  /**
   * Clears the entry and stock fields and resets Gravado to "Si". It leaves codigo, costo and the
   * hidden fields untouched, so the code being typed survives.
   */
  private void limpiarPantalla( ){
    this.Descripcion.setText("");
    this.nombreProducto.setText("");    
    this.Existencia.setText("");
    this.reservadas.setText("");
    this.Descuento.setText("");
    this.precio.setText("");
    this.PrecioIva.setText("");
    this.Cantidad.setText("");
    this.Descuento.setText("");
    this.Gravado.setSelectedIndex(0);
    this.Lote.setText("");
    this.Vencimiento1.setText("");
  }
  
  // Cuando se cierra la ventana
  private void this_windowClosing(WindowEvent e){
    this.idProducto.setText("");
    this.nombreProducto.setText("");
    this.volverCargar.setText("No");
    dispose();
  }

  // ejecuta la accion del boton
  private void jButton1_actionPerformed(ActionEvent e){
      ListaProductos lp = new ListaProductos(new Frame(), "Lista Productos", true, FrameMain.conn, this.codigo, new JTextField(), new JTextField(), new JTextField());
      
     lp.setVisible(true);
     if (!codigo.getText().equals("")){
       LoadOtherValues(codigo.getText());
       LoadLotesProducto(codigo.getText());
         if (EsServicio.getText().equals("3")) {
             Descripcion.setEditable(true);
             Descripcion.setSelectionStart(0);
           } else {             
             Descripcion.setEditable(false);
         }
         this.idProducto.setText(this.codigo.getText());
         this.nombreProducto.setText(this.Descripcion.getText());
         if (!codigo.getText().equals("")) {
           this.precio.grabFocus();
           this.precio.setSelectionStart(0);
         }else{
           this.codigo.grabFocus();
         }
       }
    }

  // Carga el producto . Enter en Codigo
  private void Codigo_keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_F1){
      jButton1.doClick();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // In the quantity*code branch, focus is not moved after loading.
        if (this.codigo.getText().indexOf("*") >= 0) {
            try {
                this.Cantidad.setText(this.codigo.getText().substring(0, this.codigo.getText().indexOf("*")));
                this.codigo.setText(this.codigo.getText().substring(this.codigo.getText().indexOf("*") + 1));
                LoadOtherValues(this.codigo.getText());
                LoadLotesProducto(this.codigo.getText());
                if (this.EsServicio.getText().equals("3")) {
                    this.Descripcion.setEditable(true);
                    this.Descripcion.setSelectionStart(0);
                } else {
                    this.Descripcion.setEditable(false);
                }
            this.idProducto.setText(this.codigo.getText());
            this.nombreProducto.setText(this.Descripcion.getText());
            } catch (Exception e1) {
                Ap.GetMessage("Se produjo un error", 1, "");
                System.out.println(e1);
            }
        } else {
            LoadOtherValues(this.codigo.getText());
            LoadLotesProducto(this.codigo.getText());
            // When the product was not found, focus goes to idProducto; for services it stays on
            // the editable description; otherwise it jumps to the price.
            if (productoNoEncontrado) {
                this.idProducto.grabFocus();
                this.idProducto.setSelectionStart(0);
            } else if (EsServicio.getText().equals("3")) {
                Descripcion.setEditable(true);
                Descripcion.setSelectionStart(0);
            } else {
                Descripcion.setEditable(false);
                this.precio.grabFocus();
                this.precio.setSelectionStart(0);
            }
            this.idProducto.setText(this.codigo.getText());
            this.nombreProducto.setText(this.Descripcion.getText());
        }
    }
    else{
        // Runs for every other released key, including each character typed into codigo, so stale
        // product data is cleared as soon as the code changes.
        limpiarPantalla();
    }
  }
  private void Lote_actionPerformed(ActionEvent e){
  }

  // Agrega el producto a la nota de crédito
  private void jButton2_actionPerformed(ActionEvent e){
      AgregarProductos();
  }

  // Valida los datos y agrega el producto a la nota de crédito
  public void AgregarProductos(){
    if (nombreProducto.getText().length() == 0) {
      Ap.GetMessage("Debe de Seleccionar el producto a ingresar",3,"Mensaje");
      return;
    }
    if (Cantidad.getText().length() == 0) {
      Ap.GetMessage("Debe digitar la cantidad a Ingresar",3,"Mensaje");
      Cantidad.grabFocus();
      Cantidad.setSelectionStart(0);
      return;
    }
    if (!GeneralTools.isCurrencyByJava(precio.getText().replaceAll("",""))) {
      Ap.GetMessage("El costo no es valido.",3,"Mensaje");
      precio.grabFocus();
      precio.setSelectionStart(0);
      return;
    }
    // This compares the literal text, so only an exact "0" is caught here.
    if (Cantidad.getText().equals("0")) {
      Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
      Cantidad.setSelectionStart(0);
      return;
    }
    if (!GeneralTools.isCurrencyByJava(Cantidad.getText())) {
      Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
      Cantidad.grabFocus();
      Cantidad.setSelectionStart(0);
      return;
    }
    
    // Applies only to type "1" products outside purchase orders: the lot must be non-empty and the
    // date must be 10 characters.
    if (EsServicio.getText().equals("1") 
        && !esOrdenCompra
        && (Vencimiento1.getText().length()==0 
        || Vencimiento1.getText().length()<10  
        || this.Lote.getText().equals(""))
    ) {
      Ap.GetMessage("El lote y La fecha de Vencimiento no son validos.", 3, "Mensaje");
      Vencimiento1.grabFocus();
      Vencimiento1.setSelectionStart(0);
      return;
    }
    // Checks the date by a round trip. The text is parsed into a lenient Calendar and formatted
    // back, so an impossible date rolls over and no longer matches. Example: 2024/02/30 becomes
    // 2024/03/01 and is rejected, while non-numeric parts throw and are caught.
    if(EsServicio.getText().equals("1")  && !esOrdenCompra){
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
      
      Calendar cal = Calendar.getInstance();
      try{
      cal.set(Integer.parseInt(Vencimiento1.getText().substring(0,4)),Integer.parseInt(Vencimiento1.getText().substring(5,7))-1,Integer.parseInt(Vencimiento1.getText().substring(8,10)));  
      }
      catch(Exception e){
        System.out.println(e.getMessage());
        Ap.GetMessage("La fecha de Vencimiento no es valida.",3,"Mensaje");
        Vencimiento1.grabFocus();
        Vencimiento1.setSelectionStart(0);
        return;
      }
      System.out.println(cal.getTime());
      System.out.println(sdf.format(cal.getTime()));
      if(!sdf.format(cal.getTime()).equals(this.Vencimiento1.getText())){
        Ap.GetMessage("La fecha de Vencimiento no es valida.",3,"Mensaje");
        Vencimiento1.grabFocus();
        Vencimiento1.setSelectionStart(0);
        return;
      }      
    }
    // An empty discount is treated as 0% before it is validated.
    if (Descuento.getText().length() == 0) {
        Descuento.setText("0");
    }
    if (!this.Gt.IsCurrency(Descuento.getText())) {
        Ap.GetMessage("Digite un numero valida en los descuentos", 3, "Mensaje");        
        return;
    }
    double Unidades2 = 0;
    double Bonificacion2 = 0;
    double totalcobrar = 0;
    Cantidad.setText(Cantidad.getText().replaceAll(",", ""));
    double precioUnitario = 0;    
    precioUnitario = Double.parseDouble(this.precio.getText().replaceAll(",",""));
    beanNotaCredito bean = new beanNotaCredito();
    bean.setUnidades(Double.parseDouble(Cantidad.getText().replaceAll(",", "")));
    bean.setNombre(Descripcion.getText());
    bean.setDescuento(Double.parseDouble(Descuento.getText().replaceAll(",", "")));
    bean.setPrecioVenta(precioUnitario);
    bean.setPrecioPromedio(Double.parseDouble(this.costo.getText().replaceAll(",","")));
    // Example: 3 units at 10.00 with a 5% discount gives 30 − 1.50 = 28.50, rounded to 2 decimals.
    // It goes to the exempt amount when "No" is selected and to the taxed amount when "Si" is
    // selected; the other amount is set to 0.
    totalcobrar = (Double.parseDouble(Cantidad.getText().replaceAll(",", "")) + Unidades2) *
            precioUnitario;
    if (this.Gravado.getSelectedIndex() == 1) {
        bean.setExenta(Gt.round((totalcobrar -
                (totalcobrar * (Double.parseDouble(Descuento.getText()) / 100))),
                2));
        bean.setGravada(0);
    } else {
        bean.setExenta(0);
        bean.setGravada(Gt.round((totalcobrar -
                (totalcobrar * (Double.parseDouble(Descuento.getText()) / 100))),
                2));
    }
    System.out.println(this.EsServicio.getText());
    // Only type "1" lines carry a lot and expiry; every other type gets empty strings.
    if (this.EsServicio.getText().equals("1")) {
        bean.setLote(this.Lote.getText());
        bean.setFechaVencimiento(this.Vencimiento1.getText());
    }else{
        bean.setLote("");
        bean.setFechaVencimiento("");        
    }
    bean.setIdProducto(this.idProducto.getText());
    bean.setUnidadesIniciales(Double.parseDouble(Cantidad.getText().replaceAll(",", "")));
    bean.setIdFamilia(this.idFamilia.getText());
    // The IVA rate is stored only on taxed lines; exempt lines carry 0.
    if (this.Gravado.getSelectedIndex() == 0) {
        bean.setIva(Gt.IVA);
    }else{
        bean.setIva(0);
    }
    // The parent receives the finished line. The fields are then reset, and "Si" tells the caller
    // a line was added before the dialog closes.
    parent.addBeanNotaCredito(bean);
    Cantidad.setText("0");
    Descuento.setText("0");
    precio.setText("");
    Lote.setText("");
    this.Vencimiento1.setText("");
    volverCargar.setText("Si");
    dispose();
  }
  private void Lote_keyReleased(KeyEvent e){
    if (e.getKeyCode()==KeyEvent.VK_ENTER){
      this.Vencimiento1.grabFocus();
    }
  }
  private void Costo_mouseReleased(MouseEvent e){
    
  }
  private JTextField PrecioIva = new JTextField();
  private JLabel jLabel10 = new JLabel();
  private void Unidades_keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      Descuento.grabFocus();
    }
  }

  /**
   * Enter moves to the lot field when it is editable, which only happens for type "1" outside
   * purchase orders; otherwise it submits straight away.
   */
  private void Descuento_keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
        if (this.Lote.isEditable()) {
            this.Lote.grabFocus();
        } else {
            jButton2.doClick();
        }
    }
  }
  private void Gravado_keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      if(EsServicio.getText().equals("1")){
        this.Vencimiento1.grabFocus();
      }
      else{
        jButton2.doClick();
      }
    }
  }

  /**
   * Runs on every key release, so the IVA-inclusive price follows the net price as it is typed.
   * Example: 10 with Gt.IVA at 0.13 shows 11.3, formatted to at most 5 decimals; non-numeric text
   * leaves PrecioIva unchanged.
   */
  private void Costo_keyReleased(KeyEvent e) {
    if (Gt.IsCurrency(precio.getText().replaceAll(",", ""))) {
      this.PrecioIva.setText(GeneralTools.FormatValue("#.#####", Double.parseDouble(precio.getText().replaceAll(",", "")) * (Gt.IVA+1)));
    }
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      this.PrecioIva.grabFocus();
    }

  }
  /**
   * The inverse of Costo_keyReleased: it divides by (1 + IVA), so 11.3 with IVA 0.13 gives 10 back
   * in precio, the field AgregarProductos actually uses.
   */
  private void CostoIva_keyReleased(KeyEvent e){
    if( Gt.IsCurrency(PrecioIva.getText().replaceAll(",","")) ){
      this.precio.setText(GeneralTools.FormatValue("#.#####", Double.parseDouble(PrecioIva.getText().replaceAll(",", "")) / (Gt.IVA + 1)));
    }
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      this.Cantidad.grabFocus();
    }
  }

  private void Costo_focusGained(FocusEvent e) {
    precio.setSelectionStart(0);
  }
 private void CostoIva_focusGained(FocusEvent e) {
   PrecioIva.setSelectionStart(0);
 }

  private void Cantidad_focusGained(FocusEvent e){
    Cantidad.setSelectionStart(0);
  }
  private void Descuento_focusGained(FocusEvent e){
    Descuento.setSelectionStart(0);
 }
  /**
   * Enter on the expiry date is the last step of the chain and submits the line.
   */
  private void Vencimiento_keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      this.jButton2.doClick();
    }
  }

  private void Descripcion_focusGained(FocusEvent e) {
  }

  
  //Carga el stock
  private void LoadLotesProducto(String IdProducto){
      // Gt.loadStock fills the available, reserved and consignment fields for the product and
      // branch. For services (type "3") the available amount is then overwritten with 0 and the
      // description is made editable.
      try {          
          Gt.loadStock(conn, IdProducto, FrameMain.IdSucursal, Existencia, reservadas, consignacion);          
          
          if (!EsServicio.getText().equals("3")) {            
            this.Descripcion.setEditable(false);
          }
          else{
              this.Existencia.setText("0");
            this.Descripcion.setEditable(true);
          }
          
      }
      catch (Exception e) {
          System.out.println(e );
      }
  }
  
  public boolean isEsOrdenCompra() {
      return esOrdenCompra;
  }

  /**
   * Must be called before a product is loaded: LoadOtherValues reads this flag to decide whether
   * lot and expiry are editable, and AgregarProductos reads it to decide whether they are
   * validated.
   */
  public void setEsOrdenCompra(boolean esOrdenCompra) {
      this.esOrdenCompra = esOrdenCompra;
  }

  private void unidadMedida_keyReleased(KeyEvent e) {
    if (e.getKeyCode()==KeyEvent.VK_ENTER){
      this.precio.grabFocus();
      this.precio.setSelectionStart(0);
    }
  }
}
