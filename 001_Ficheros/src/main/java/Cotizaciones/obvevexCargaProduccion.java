/*
 * Shows a small modal dialog that adds the lines of a production requisition to the sale operation
 * `idOperacion`. The document type is fixed to "Requisición", and the number arrives in
 * `noDocumento` through the `ListaObvevex` list opened by the "..." button. "Cargar" hands the
 * number and operation to the stored procedure `PRODUCCION_CARGAR_REQUISICION`, which does the
 * work in the database. Pressing Enter in the number field instead starts the `ejecutarProceso`
 * thread, which reads each detail row and sends it through `AgregarProductos` to
 * `cargarVectorFactura`, which inserts one row into `far_operaciones_detalle`. The `cargando` flag
 * allows one load at a time, `cantidadItems` supplies each row's `correlativo`, and the database
 * work mostly uses the shared connection `FrameMain.conn`.
 */
package Cotizaciones;

import Farmacias.FrameMain;

import Listas.ListaObvevex;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class obvevexCargaProduccion extends JDialog {
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JTextField noDocumento = new  JTextField();
  /**
   * `Existencia`, `reservadas` and `consignacion` are never placed in the layout; they hold the
   * stock figures that `Gt.loadStock` writes, and `AgregarProductos` parses `Existencia` as the
   * available quantity.
   */
  private JTextField Existencia = new JTextField();
  private JTextField reservadas = new JTextField();
  private JTextField consignacion = new JTextField();
  /**
   * Replaced by the caller's field in the constructor and handed on to `ListaObvevex`.
   */
  public JTextField idClienteSucursal = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JComboBox tipoDocumento = new JComboBox();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JLabel jLabel2 = new JLabel();
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  /**
   * `cargarVectorFactura` assigns a fresh `Vector` for every product, so the vector passed to the
   * constructor receives no rows from this class.
   */
  private Vector vectorFactura = new Vector();
  private String idOperacion = "";
  private String idTipoOperacion = "";
  /**
   * Running line counter; the pre-incremented value becomes the `correlativo` of the next inserted
   * detail row.
   */
  private int cantidadItems = 0;
  public String mostrarPrecio1 = null,mostrarPrecio2 = null,mostrarPrecio3 = null,mostrarPrecio4 = null,mostrarPrecio5 = null;
  public String idCliente = "";
  private SeguridadClase s = new SeguridadClase();
  private JProgressBar barra = new JProgressBar();
  private Connection conn = null;
  /**
   * Set on the event thread and cleared by the worker thread at the end of `run`, so it is
   * `volatile` to make the reset visible to the next key or button event.
   */
  private volatile boolean cargando = false;

   public obvevexCargaProduccion(JFrame parent,String idOperacion,Vector vectorFactura,int cantidadItems,String idTipoOperacion, String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3, String mostrarPrecio4, String mostrarPrecio5,String idCliente,JTextField idClienteSucursal) {
    super(parent,"",true);
    try {
      this.vectorFactura = vectorFactura;
      this.idOperacion = idOperacion;
      this.cantidadItems = cantidadItems;
      this.idTipoOperacion = idTipoOperacion;
      this.mostrarPrecio1 = mostrarPrecio1;
      this.mostrarPrecio2 = mostrarPrecio2;
      this.mostrarPrecio3 = mostrarPrecio3;
      this.mostrarPrecio4 = mostrarPrecio4;
      this.mostrarPrecio5 = mostrarPrecio5;
    // The stored procedure call and `ListaObvevex` use this copy of the connection; the insert and
    // select statements read `FrameMain.conn` directly.
    conn = FrameMain.conn;
      this.idCliente = idCliente;
      this.idClienteSucursal = idClienteSucursal;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
      // With sales cost centres enabled the status label starts hidden; `ejecutarProceso.run`
      // shows it again during a load.
      if(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS_VENTAS()){
        jLabel2.setVisible(false);  
      } 
      noDocumento.grabFocus();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The content pane uses absolute bounds, while the bordered panel inside it is laid out with
    // `XYLayout` constraints.
    this.getContentPane().setLayout( null );
    this.setSize( new Dimension(322, 157) );
    this.setTitle( "Buscar Documento" );
    this.setFont( new Font("Dialog", Font.PLAIN, 13) );
    jLabel1.setText( "N\u00famero:" );
    jLabel1.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jPanel2.setBounds( new Rectangle(5, 5, 310, 60) );
    jPanel2.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
    jPanel2.setLayout( xYLayout2 );
    noDocumento.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    noDocumento.setHorizontalAlignment( SwingConstants.RIGHT );
    // The number is not typed; the "..." button passes this field to `ListaObvevex`.
    noDocumento.setEditable(false);
    noDocumento.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        noDocumento_keyReleased(e);
      }
    });
    barra.setBounds( new Rectangle(5, 95, 310, 30) );
    barra.setStringPainted(true);
    barra.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel2.setText( "Esperando ..." );
    jLabel2.setBounds( new Rectangle(5, 70, 275, 15) );
    jLabel2.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel4.setText( "Documento:" );
    jLabel4.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton1.setText( "Cargar" );
    jButton1.setBounds( new Rectangle(5, 90, 310, 35) );
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setText( "..." );
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jPanel2.add( jButton2, new XYConstraints(268, 28, 25, 20) );
    jPanel2.add( tipoDocumento, new XYConstraints(113, 3, 155, 20) );
    jPanel2.add( jLabel4, new XYConstraints(8, 8, 90, 15) );
    jPanel2.add( noDocumento, new XYConstraints(113, 28, 155, 20) );
    jPanel2.add( jLabel1, new XYConstraints(8, 33, 90, 15) );
    this.getContentPane().add( jButton1, null );
    this.getContentPane().add( jLabel2, null );
    this.getContentPane().add( barra, null );
    this.getContentPane().add( jPanel2, null );
      // Index 0 is the blank entry that `jButton1_actionPerformed` rejects. Selecting index 3
      // ("Requisición") and disabling the combo fixes the type that both buttons check for.
      tipoDocumento.addItem("");
    tipoDocumento.addItem("Cotización");
    tipoDocumento.addItem("Orden de Trabajo");
    tipoDocumento.addItem("Requisición");
      tipoDocumento.setSelectedIndex(3);
      tipoDocumento.setEnabled(false);
    }
  
  /**
   * Only Enter starts a load, and only when no load is running. The field is locked until
   * `cargarObvevex` makes it editable again.
   */
  private void noDocumento_keyReleased(KeyEvent e) {
     if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                 if(cargando) return;
                 cargando = true;
                 noDocumento.setEditable(false);
                ejecutarProceso ej = new ejecutarProceso(this);
                ej.start();
      }
  }
  
  /**
   * Each row passes up to three gates before it is inserted: a below-cost confirmation, a
   * permission check, and a stock check for the current branch. Any refusal returns without
   * inserting the row.
   */
  public void AgregarProductos(String idProducto,String esServicio,String cantidad,String Precio,String descuento,String descripcion,String idFamilia,String exenta,String gravada,String iva,String precioPromedio,String permitirFacturarMenosCosto,String garantia){
    // The cost check applies only when the product is not flagged "Si" for billing below cost, its
    // type is "1" or "2", and `Gt.validarPrecioCosto` reports the price as below cost.
    if(!permitirFacturarMenosCosto.equals("Si") &&  Gt.validarPrecioCosto(FrameMain.conn,idProducto,Precio) && (esServicio.equals("1") || esServicio.equals("2"))){
        if(!Ap.GetMessage("El precio de " + descripcion + "\nes menor al precio de costo, Desea seguir agregando el producto ?.",4,"")){
            return;   
        }else{
            // After the user confirms, the row is still added only if
            // `SeguridadClase.ValidarOpcion` accepts option "181" for the current user.
            if(!s.ValidarOpcion("181",FrameMain.idUsuario, FrameMain.conn, true,false)) return;
        }
    }               
   
  // The per-branch inventory setting is found by the position of `FrameMain.IdSucursal` in
  // `FrameMain.idCambioSucursal`, so the two lists are read as parallel.
  if(FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si") ){
    loadStock(idProducto);
    // Product types "3" and "4" skip the quantity comparison even when stock is loaded.
    if (!esServicio.equals("3") && !esServicio.equals("4")) {       
      // Example: `cantidad` "10" against `Existencia` "7" shows the message, records a lost sale
      // of 3.0 units and returns without inserting.
      if(Double.parseDouble(cantidad)>Double.parseDouble(Existencia.getText())){
        Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " +  Existencia.getText() + ", Reservadas = " + reservadas.getText() + ").",3,"Mensaje");
        insertarVentasPerdidas(idProducto,(Double.parseDouble(cantidad) - Double.parseDouble(Existencia.getText())));
        return;
       }
    }
   }   

    String Af = "";   
        cargarVectorFactura(cantidad,descripcion,descuento,Precio,idFamilia,idProducto,exenta,gravada,iva,precioPromedio,garantia);
  }
  
  /**
   * Builds a positional vector that the INSERT reads by index: 0 quantity, 1 description, 2
   * discount, 3 price at four decimals, 4 exempt, 5 taxed, 6 and 7 blank, 8 price, 9 iva, 10
   * family, 11 product. Entries 12 to 14 repeat the price at five decimals, the family and the
   * product.
   */
  private void cargarVectorFactura(String cantidad,String descripcion,String descuento,String precio,String idFamilia,String idProducto,String exenta,String gravada,String iva,String precioPromedio,String garantia){
    vectorFactura = new Vector();
    vectorFactura.add(cantidad);
    vectorFactura.add(descripcion);
    vectorFactura.add(descuento);
    // The formatted price strings later go through `replaceAll(",", "")` at bind time before
    // `BigDecimal` parses them.
    vectorFactura.add(GeneralTools.FormatValue("#.####", Double.parseDouble(precio)));
    double totalcobrar = Double.parseDouble(cantidad) * Double.parseDouble(precio);
    vectorFactura.add(GeneralTools.FormatValue("#.##", Double.parseDouble(exenta)));
    vectorFactura.add(GeneralTools.FormatValue("#.##", Double.parseDouble(gravada)));
    vectorFactura.add("");
    vectorFactura.add("");
    vectorFactura.add(GeneralTools.FormatValue("#.####",Double.parseDouble(precio)));
    vectorFactura.add(iva);
    vectorFactura.add(idFamilia);
    vectorFactura.add(idProducto);
    vectorFactura.add(GeneralTools.FormatValue("#.#####",Double.parseDouble(precio)));
    vectorFactura.add(idFamilia);
    vectorFactura.add(idProducto);
    int contador = ++cantidadItems;
    // `lote` and `CODIGO_EQUIVALENTE` are written as empty text, `precio_COMPRA` as 0 and
    // `id_mp_utilizacion` as 1. The sixteen placeholders take their values in the order of the
    // `set` calls that follow.
    String sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA," + 
      "descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN,garantia,id_mp_utilizacion)" + 
      "values(?,?,?,?,'',0,?,?,?,?,?,?,?,?,?,?,'',?,?,1)";
      PreparedStatement stmt = null;
      try {
       stmt = FrameMain.conn.prepareStatement(sql);   
       // `idOperacion` must hold a whole number after trimming. A `NumberFormatException` here
       // lands in the generic catch and shows the "No se pudo agregar" message.
       stmt.setLong(1, Long.parseLong(idOperacion.trim()));
       stmt.setString(2, String.valueOf(FrameMain.IdSucursal));
       stmt.setString(3, (String)vectorFactura.elementAt(11));
       stmt.setInt(4, contador);
       setNumero(stmt, 5, vectorFactura.elementAt(3).toString().replaceAll(",",""));
       setNumero(stmt, 6, vectorFactura.elementAt(2).toString().replaceAll(",",""));
       setNumero(stmt, 7, vectorFactura.elementAt(0).toString().replaceAll(",",""));
       setNumero(stmt, 8, vectorFactura.elementAt(4).toString().replaceAll(",",""));
       setNumero(stmt, 9, vectorFactura.elementAt(5).toString().replaceAll(",",""));
       stmt.setString(10, String.valueOf(FrameMain.idUsuario));
       // `fecha_vencimiento` is bound from entry 7, which is always the empty string added above.
       stmt.setString(11, vectorFactura.elementAt(7).toString());
       stmt.setString(12, vectorFactura.elementAt(1).toString());
       setNumero(stmt, 13, (String)vectorFactura.elementAt(10));
       setNumero(stmt, 14, (String)vectorFactura.elementAt(9));
       setNumero(stmt, 15, vectorFactura.elementAt(8).toString().replaceAll(",",""));
       // A null `garantia` becomes SQL NULL, but an empty string makes `BigDecimal` throw, and the
       // row is reported as not added.
       setNumero(stmt, 16, garantia);
       stmt.executeUpdate();
       stmt.close();
       // Together with the pre-increment above, a successful insert advances the counter by two.
       // Example: starting at 5, the row gets `correlativo` 6 and the counter ends at 7. If the
       // insert fails, the counter stays at 6.
       cantidadItems++;
     }
     catch(Exception ex) {
       ex.printStackTrace();
       Ap.GetMessage("No se pudo agregar " + descripcion + ".",3,"Mensaje");
     }
     finally {
       // Closing an already closed JDBC statement has no effect, so this close is harmless after
       // the one in the try block.
       if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
     }      
  }
  
  /**
   * Null becomes a NUMERIC NULL; any other text is trimmed and parsed as `BigDecimal`. Empty or
   * non-numeric text throws `NumberFormatException`, not `SQLException`, and that exception
   * reaches the caller's `catch (Exception)`.
   */
  private static void setNumero(PreparedStatement ps, int index, String value) throws SQLException {
    if (value == null)
      ps.setNull(index, Types.NUMERIC);
    else
      ps.setBigDecimal(index, new BigDecimal(value.trim()));
  }
  
  /**
   * Errors are only printed, so the three stock fields keep whatever text they held before this
   * call.
   */
  private void loadStock(String IdProducto) {
    try {
       Gt.loadStock(FrameMain.conn, IdProducto, FrameMain.IdSucursal, Existencia, reservadas, consignacion);       }
    catch(Exception e) {
       System.out.println(e);
    }
  }
  
  /**
   * Records the shortfall between the requested quantity and the available stock. The date comes
   * from `Gt.ObtenerFecha(0, ...)` and is bound as text, and failures are printed without a
   * message to the user.
   */
  private void insertarVentasPerdidas(String idProducto,double cantidad){
      String sql = "insert into far_operaciones_ventas_perdidas(id_producto,id_sucursal,fecha,cantidad)values(?,?,?,?)";
      PreparedStatement stmt = null;
      try {
        stmt = FrameMain.conn.prepareStatement(sql);   
        stmt.setString(1, idProducto);
        stmt.setString(2, String.valueOf(FrameMain.IdSucursal));
        stmt.setString(3, String.valueOf(Gt.ObtenerFecha(0,FrameMain.conn)));
        stmt.setDouble(4, cantidad);
        stmt.executeUpdate();
        stmt.close();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }        
      finally {
        if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
      }
  }
  
  
  /**
   * Returns true when `Precio` is below the lowest non-zero of the five price levels. Example:
   * levels 0, 12.5, 10, 0 and 11 give a starting value of 12.5 and a minimum of 10, so a `Precio`
   * of 9.99 returns true. If all five levels are zero, the minimum stays 0 and any non-negative
   * price returns false.
   */
  public boolean validarPrecioMenor(String Precio,String PrecioVentaIvaHidden,String PrecioVentaIva2,String PrecioVentaIva3,String PrecioVentaIva4,String PrecioVentaIva5){
    double precioMenor = Double.parseDouble(PrecioVentaIvaHidden);
    if(precioMenor==0.0)
        precioMenor = Double.parseDouble(PrecioVentaIva2);
    if(precioMenor==0.0)
        precioMenor = Double.parseDouble(PrecioVentaIva3);
    if(precioMenor==0.0)
        precioMenor = Double.parseDouble(PrecioVentaIva4);
    if(precioMenor==0.0)
        precioMenor = Double.parseDouble(PrecioVentaIva5);
      
    if(precioMenor>Double.parseDouble(PrecioVentaIva2) && Double.parseDouble(PrecioVentaIva2)!=0.0)
        precioMenor = Double.parseDouble(PrecioVentaIva2);
    if(precioMenor>Double.parseDouble(PrecioVentaIva3) && Double.parseDouble(PrecioVentaIva3)!=0.0)
      precioMenor = Double.parseDouble(PrecioVentaIva3); 
    if(precioMenor>Double.parseDouble(PrecioVentaIva4) && Double.parseDouble(PrecioVentaIva4)!=0.0)
      precioMenor = Double.parseDouble(PrecioVentaIva4);
    if(precioMenor>Double.parseDouble(PrecioVentaIva5) && Double.parseDouble(PrecioVentaIva5)!=0.0)
      precioMenor = Double.parseDouble(PrecioVentaIva5);
    
    if (precioMenor > Double.parseDouble(Precio))
      return true;
    return false;
  }
  
  /**
   * Proceeds only when the number is non-empty, accepted by `Gt.IsCurrency`, and greater than zero
   * once commas are removed and the text is parsed as an int.
   */
  private void comboCentrosCostos_actionPerformed(ActionEvent e) {
       if(GeneralTools.isNullOrEmpty(noDocumento.getText()) || !Gt.IsCurrency(noDocumento.getText()) || Integer.parseInt(noDocumento.getText().replaceAll(",",""))<=0)
         return;
       noDocumento.setEditable(false);
       ejecutarProceso ej = new ejecutarProceso(this);
       ej.start();
  }

  private void jButton2_actionPerformed(ActionEvent e) {
      // The list dialog opens only for the "Requisición" type, which is index 3.
      if(tipoDocumento.getSelectedIndex() == 3) {
        ListaObvevex listaObvevex = new ListaObvevex(new JDialog(), "Listado de Obvevex", true,conn,noDocumento,idCliente,FrameMain.IdSucursal, idClienteSucursal);
        listaObvevex.setVisible(true);        
      }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
       // Ignored while an Enter-started load is running.
       if(cargando) return;
       if(tipoDocumento.getSelectedIndex() == 0){
        Ap.GetMessage("Debe de seleccionar un tipo de documento.",1,"");
        tipoDocumento.grabFocus();
        return;   
      }
      if(noDocumento.getText().length() == 0){
        Ap.GetMessage("Debe de seleccionar un número de documento.",1,"");
        return;   
      }
      // The field stays read-only after this call; here only the procedure's success clears its
      // text.
      noDocumento.setEditable(false);
      // The stored procedure does the loading on the server side with the selected number and this
      // operation. The field is cleared for the next document once the call succeeds.
      procedimientoDuplicado(noDocumento.getText(),idOperacion);
  }
  
    /**
     * `idrequi` is parsed with `Integer.parseInt`, so text with commas or beyond int range throws
     * `NumberFormatException`. Only `SQLException` is caught below, so that exception reaches the
     * button handler.
     */
    private void procedimientoDuplicado(String idrequi,String idOperacion) {
       CallableStatement cs = null;
       try {
                cs = conn.prepareCall("{call PRODUCCION_CARGAR_REQUISICION(?,?)}");
                System.out.println("call PRODUCCION_CARGAR_REQUISICION("+idrequi+","+idOperacion+")");
                cs.setLong(1, Integer.parseInt(idrequi));
                cs.setLong(2, Long.parseLong(idOperacion));
                // The procedure is run through `executeQuery`. The number field is cleared only
                // when the call completes without an exception.
                cs.executeQuery();
                cs.close();
                noDocumento.setText("");
            }
            catch (SQLException e) {
                System.out.println(e);
                Ap.GetMessage("No se pudo cargar la requisición.",3,"Mensaje");
            }
            finally {
                if (cs != null) try { cs.close(); } catch (SQLException e) { }
            }
    }

  
  /**
   * Inner thread class that reads and writes the dialog's fields directly. `parent` is the dialog
   * it disposes when loading ends.
   */
  public class ejecutarProceso extends Thread{
    private obvevexCargaProduccion parent = null;
    public ejecutarProceso(obvevexCargaProduccion parent) {
      this.parent = parent;
    }
     /**
      * `cargando` is cleared last, after `cargarVenta` has disposed the dialog, so a new load
      * cannot start while this one is still running.
      */
     public void run(){
       jLabel2.setVisible(true);
       cargarVenta();
       jLabel2.setVisible(false);
       cargando = false;
     }
     
     private void cargarVenta(){
       cargarObvevex();
       // The dialog closes after every load, even a failed one, because `cargarObvevex` catches
       // its own exceptions.
       parent.dispose();
     }

    
    /**
     * Works like `cargarObvevex` but reads quotation detail by `id_OPERACION`. It stops at the
     * first row whose client differs from `idCliente`, unless that row's client is "1", and rows
     * added before that point remain inserted.
     */
    private void cargarCotizaciones(){
       try {
          String sql = "select b.garantia,c.id_cliente,a.id_producto,b.id_tipo_producto,a.unidades_vendidas,a.precio_venta,a.descuento,a.descripcion,a.id_producto_familia,a.exenta,a.gravada,a.iva,b.PERMITIR_FACTURAR_MENOS_COSTO from far_cotizaciones_detalle a, far_productos b, far_cotizaciones c where a.id_producto = b.id_producto and a.id_operacion = c.id_operacion and a.id_OPERACION = ? ";
           System.out.println(sql);
         PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);  
          stmt.setString(1, noDocumento.getText());
          ResultSet rs = stmt.executeQuery();
          if (rs != null) {
            // The cursor jumps to the last row so `getRow` gives the row count for the progress
            // bar maximum, and then rewinds before the loop.
            rs.beforeFirst();
            rs.last();
            barra.setMaximum(rs.getRow());
            rs.beforeFirst();
          }                  
          while(rs.next()){
            if(!idCliente.equals(rs.getString("id_cliente")) && !rs.getString("id_cliente").equals("1")){
               Ap.GetMessage("El cliente no es el mismo de la cotización.", 1,"");
               break;   
            }
          jLabel2.setText("Agregando " + rs.getString("descripcion"));
           AgregarProductos(rs.getString("id_producto"),rs.getString("id_tipo_producto"),rs.getString("unidades_vendidas"),rs.getString("precio_venta"),rs.getString("descuento"),rs.getString("descripcion"),rs.getString("id_producto_familia"),rs.getString("exenta"),rs.getString("gravada"),rs.getString("iva"),"0.00",rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"),rs.getString("garantia"));
           barra.setValue(barra.getValue() + 1);
          }
          rs.close();
         stmt.close();   
         noDocumento.setEditable(true);
         // Delays return by half a second before the caller disposes the dialog.
         Thread.sleep(500);
        }catch(Exception e){
         e.printStackTrace(); 
       }
    }
    
  }
  
  /**
   * Loads the production detail whose header `NUM_DOCUMENTO` equals the number field. Each row
   * goes through `AgregarProductos` with an average price of "0.00", and the progress bar advances
   * once per row.
   */
  private void cargarObvevex(){
     PreparedStatement stmt = null;
     ResultSet rs = null;
     try {
        String sql = "select b.garantia,c.id_cliente,a.id_producto,b.id_tipo_producto,a.unidades_vendidas,a.precio_venta,a.descuento,a.descripcion,a.id_producto_familia,a.exenta,a.gravada,a.iva,b.PERMITIR_FACTURAR_MENOS_COSTO,c.ID_CLIENTE_SUCURSAL from far_obvevex_produccion_detalle a, far_productos b, far_obvevex_produccion c where a.id_producto = b.id_producto and a.id_operacion = c.id_operacion and c.NUM_DOCUMENTO = ? ";
         System.out.println(sql);
       stmt = FrameMain.conn.prepareStatement(sql);  
        stmt.setString(1, noDocumento.getText());
        rs = stmt.executeQuery();
        if (rs != null) {
          rs.beforeFirst();
          rs.last();
          barra.setMaximum(rs.getRow());
          rs.beforeFirst();
        }                  
        while(rs.next()){
        jLabel2.setText("Agregando " + rs.getString("descripcion"));
         AgregarProductos(rs.getString("id_producto"),rs.getString("id_tipo_producto"),rs.getString("unidades_vendidas"),rs.getString("precio_venta"),rs.getString("descuento"),rs.getString("descripcion"),rs.getString("id_producto_familia"),rs.getString("exenta"),rs.getString("gravada"),rs.getString("iva"),"0.00",rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"),rs.getString("garantia"));
         barra.setValue(barra.getValue() + 1);
        }
        rs.close();
       stmt.close();   
       noDocumento.setEditable(true);
       Thread.sleep(500);
      }catch(Exception e){
       e.printStackTrace(); 
       // Any failure, including a parse error inside `AgregarProductos`, ends the loop and shows
       // this message. Rows inserted before the failure remain in the operation.
       Ap.GetMessage("Error al cargar la requisición.",3,"Mensaje");
     }
     finally {
       // The result set and statement may already be closed in the try block; closing them again
       // here has no effect.
       if (rs != null) try { rs.close(); } catch (SQLException e) { }
       if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
     }
  }
  
  private void cargarOrdenTrabajo(){
    
  }
}
