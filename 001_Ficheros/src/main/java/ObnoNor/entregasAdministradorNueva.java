/*
 * Builds a window for recording a delivery of finished products from one production order into a
 * chosen warehouse, then printing it. The constructor loads the order's pending line into an
 * editable table through `LoadTable`. The save button validates the chosen warehouse and the batch
 * data, then `guardar` runs inside one transaction. It writes a type 401 operation header and one
 * detail row per table row, then calls a stored procedure to complete the reception. The new
 * operation id kept in `idOperacion` is what the print button later passes to the report, and
 * closing the window reloads the parent's table.
 */
package ObnoNor;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.calendarPanelEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class entregasAdministradorNueva extends JFrame{

 private JPanel jPanel1 = new JPanel();
 private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
 private XYLayout xYLayout1 = new XYLayout();
 private JButton jButton1 = new JButton();
 private JScrollPane jScrollPane1 = new JScrollPane();
 private JButton jButton2 = new JButton();
 /**
  * Rows shown by the table model; `LoadTable` fills it, cell edits write straight into these
  * beans, and `guardar` reads them back to build the detail inserts.
  */
 ArrayList<beanEntrega> columns = new ArrayList<beanEntrega>();
 SortableTableModel dataModel = new SortableTableModel() {
    public int getColumnCount()   { return 6;}
    public int getRowCount()  { return columns.size();}
        public String getColumnName(int column) {

                switch(column){
                case 0: return "Uni.Pend.";
                case 1: return "Lote";
                case 2: return "F.Vencim.";
                case 3: return "Costo";
                case 4: return "Producto";
                case 5: return "Codigo";
                default: return "";
                }
        }
        public Class getColumnClass(int c) {
                switch(c){
                case 0: return Double.class;
                case 1: return String.class;
                case 2: return String.class;
                case 3: return Double.class;
                case 4: return String.class;
                case 5: return String.class;
                default: return Object.class;
                }
        }
        // Pending units are always editable, while batch and expiry date can only be edited for
        // products whose type id is "1". These are the same products that the save handler
        // requires to have both values filled in.
        public boolean isCellEditable(int row, int col) {

                beanEntrega bean = columns.get(row);
                if(col == 0){
                        return true;
                }else if(col == 1 && bean.getIdTipoProducto().equals("1")){
                        return true;
                }else if(col == 2 && bean.getIdTipoProducto().equals("1")){
                        return true;
                }
                else{
                        return false;
                }

        }
        public Object getValueAt(int row, int column) {

                beanEntrega bean = columns.get(row);
                switch(column){
                        case 0: return bean.getCantidad();
                        case 1: return bean.getLote();
                        case 2: return bean.getFechaVencimiento();
                        case 3: return (Double)bean.getCosto();
                        case 4: return bean.getNombreProducto();
                        case 5: return bean.getIdProducto();
                }
                // A column outside 0..5 yields a plain new Object rather than null; the six-column
                // count keeps this from being reached through the table.
                return new Object();
        }
        public void setValueAt(Object aValue, int row, int column) {
                beanEntrega bean = columns.get(row);
                switch(column){
                        // The edited quantity is parsed from its text form, so a value the parser
                        // cannot read makes this throw and leaves the bean unchanged.
                        case 0: bean.setCantidad(Double.parseDouble(aValue.toString())); break;
                        case 1: bean.setLote(aValue.toString()); break;
                        case 2: bean.setFechaVencimiento(String.valueOf(aValue.toString())); break;

                }
                fireTableCellUpdated(row, column);
        }
};
 private Connection conn = null;
 private JTable jTable1 = new JTable();
 private JScrollPane jScrollPane2 = new JScrollPane();
 private JTextArea comentarios = new JTextArea();
 /**
  * Set from the constructor's frame argument by a cast, so the caller must pass an
  * `entregasAdministrador`; window closing calls back into it.
  */
 private entregasAdministrador parent = null;
 Icon Print = new ImageIcon(this.getClass().getResource(FrameMain.Gt.IMAGEN_IMPRIMIR));
 Icon Save = new ImageIcon(this.getClass().getResource(FrameMain.Gt.IMAGEN_GUARDAR));
 /**
  * Primary key of the production order; it is concatenated into the load query and stored as the
  * new header's production reference.
  */
 private String idOrdenProduccion = "";
 /**
  * Empty until a save succeeds, then holds the id of the inserted header, which the report button
  * sends as its only parameter.
  */
 private String idOperacion = "";
 private ApplicationMessages Ap = new ApplicationMessages();
 private GeneralTools Gt = new GeneralTools();
 private JPanel jPanel2 = new JPanel();
 private XYLayout xYLayout2 = new XYLayout();
 private JLabel jLabel1 = new JLabel();
 private JComboBox sucursal = new JComboBox();
 private JLabel jLabel2 = new JLabel();
 /**
  * Branch id written into the header row, while the detail rows take the id of the warehouse
  * chosen in the combo box.
  */
 private String idSucursal;
 private JTextField txtDestino = new JTextField();
 private JLabel jLabel3 = new JLabel();

 /**
  * Runs the setup in order: layout first, then the table load, which also fills the destination
  * field, then the date and the warehouse list. Any exception here is only printed, so the window
  * can still open partly set up.
  */
 public entregasAdministradorNueva(JFrame parent,String idSucursal, String idOrdenProduccion) {
        super();
        try {
                this.conn  = FrameMain.conn;
                this.idSucursal = idSucursal;
                this.idOrdenProduccion = idOrdenProduccion;
                this.parent = (entregasAdministrador)parent;
                jbInit();setResizable(false);
                LoadTable();
                FrameMain.Gt.centerFrame(this);
                this.setIconImage(GeneralTools.iconoWifin);
                // The date field is not editable by hand, so the date taken here from the database
                // helper is the one the header is saved with, unless the picker changes it.
                fecha.setText(this.Gt.ObtenerFecha(0,this.conn));
                // The last argument and the placeholder text suggest the first entry is a prompt;
                // the save handler treats index 0 as no warehouse chosen.
                Gt.loadBodegasPorSucursal(conn, idSucursal, sucursal, "- Elija una Bodega-", false);
        } catch (Exception e) {
                e.printStackTrace();
        }
 }
 private void jbInit() throws Exception {
      this.getContentPane().setLayout( null );
      this.setSize(new Dimension(734, 468));
      this.setTitle("Entrega de Productos Terminados");
      this.addWindowListener(new java.awt.event.WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                      this_windowClosing(e);
              }
      });
      fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
      fecha.setLabelPreferedSize(new Dimension(0,0));
      fecha.setToolTipText("Formato (yyyy/mm/dd)");
      fecha.setFont(new Font("Verdana", Font.PLAIN, 11));
      // Stops typing into the date text so its value comes only from the picker or the
      // constructor.
      fecha.setTextFieldEditable(false);
      jPanel1.setBounds(new Rectangle(145, 370, 580, 65));
      jPanel1.setLayout(xYLayout1);
      jPanel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
      jButton1.setText(FrameMain.Gt.underlineString("Guardar<br>Entrega",1));
      jButton1.setMnemonic('G');
      jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton1.setMargin(new Insets(1, 2, 1, 2));
      jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton1.setIcon(Save);
      jButton1.setBounds(new Rectangle(5, 370, 65, 65));
      jButton1.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                      jButton1_actionPerformed(e);
              }
      });
      jScrollPane1.setBounds(new Rectangle(5, 95, 720, 175));
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      jButton2.setText(FrameMain.Gt.underlineString("Imprimir<br>Entrega",1));
      jButton2.setMnemonic('I');
      jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton2.setMargin(new Insets(1, 2, 1, 2));
      jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton2.setIcon(Print);
      // Printing starts disabled because there is no saved operation id to report on until
      // `guardar` commits.
      jButton2.setEnabled(false);
      jButton2.setBounds(new Rectangle(75, 370, 65, 65));
      jButton2.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                      jButton2_actionPerformed(e);
              }
      });
      jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
              public void keyReleased(KeyEvent e) {
                      jTable1_keyReleased(e);
              }
      });
      jScrollPane2.setBounds(new Rectangle(5, 275, 720, 90));
      jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
      comentarios.setLineWrap(true);
      comentarios.setWrapStyleWord(true);
      comentarios.setText("Escriba aqui sus comentarios");
      jPanel2.setBounds(new Rectangle(5, 5, 720, 85));
      jPanel2.setLayout(xYLayout2);
      jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      jLabel1.setText("Bodega/Sucursal:");
      jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel2.setText("Fecha:");
      jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel3.setText("Destino:");
      jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jScrollPane2.getViewport().add(comentarios, null);
      jPanel2.add(jLabel3, new XYConstraints(8, 63, 110, 15));
      jPanel2.add(txtDestino, new XYConstraints(118, 58, 265, 20));
      jPanel2.add(jLabel2, new XYConstraints(8, 13, 110, 15));
      jPanel2.add(sucursal, new XYConstraints(118, 33, 265, 20));
      jPanel2.add(jLabel1, new XYConstraints(8, 38, 110, 15));
      jPanel2.add(fecha, new XYConstraints(118, 8, 120, 20));
      this.getContentPane().add(jPanel2, null);
      this.getContentPane().add(jScrollPane2, null);
      jScrollPane1.getViewport().add(jTable1, null);
      this.getContentPane().add(jScrollPane1, null);
      this.getContentPane().add(jPanel1, null);
      this.getContentPane().add(jButton1, null);
      this.getContentPane().add(jButton2, null);
      // Makes Enter move to the next cell instead of the default next row; `jTable1_keyReleased`
      // then moves the edit to the next row's quantity.
      jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
 }
 /**
  * Mutable row holder for one product line: quantity, batch, expiry text, cost and the ids needed
  * by the detail insert.
  */
 public class beanEntrega {

   private Double cantidad;
   private String lote;
   private String fechaVencimiento;
   private String nombreProducto;
   private String idProducto;
   private Double costo;
   private Double costoRetaceo;
   private String idTipoProducto;
   private String idProductoFamilia;
   private String detalleDestino;

        public Double getCantidad() {
                return cantidad;
        }
        public void setCantidad(Double cantidad) {
                this.cantidad = cantidad;
        }
        public String getLote() {
                return lote;
        }
        public void setLote(String lote) {
                this.lote = lote;
        }
        public String getFechaVencimiento() {
                return fechaVencimiento;
        }
        public void setFechaVencimiento(String fechaVencimiento) {
                this.fechaVencimiento = fechaVencimiento;
        }
        public String getNombreProducto() {
                return nombreProducto;
        }
        public void setNombreProducto(String nombreProducto) {
                this.nombreProducto = nombreProducto;
        }
        public String getIdProducto() {
                return idProducto;
        }
        public void setIdProducto(String idProducto) {
                this.idProducto = idProducto;
        }
        /**
         * The cost is stored boxed but returned unboxed, so it must be set before this is called;
         * `LoadTable` always sets it from the result set.
         */
        public double getCosto() {
                return costo;
        }
        public void setCosto(Double costo) {
                this.costo = costo;
        }
        public double getCostoRetaceo() {
                return costoRetaceo;
        }
        public void setCostoRetaceo(double costoRetaceo) {
                this.costoRetaceo = costoRetaceo;
        }
        public String getIdTipoProducto() {
                return idTipoProducto;
        }
        public void setIdTipoProducto(String idTipoProducto) {
                this.idTipoProducto = idTipoProducto;
        }
        public String getIdProductoFamilia() {
                return idProductoFamilia;
        }
        public void setIdProductoFamilia(String idProductoFamilia) {
                this.idProductoFamilia = idProductoFamilia;
        }
        public void setDetalleDestino(String detalleDestino) {
                this.detalleDestino = detalleDestino;
        }
        public String getDetalleDestino() {
                return detalleDestino;
        }
 }
 /**
  * Pending units come out as units to produce minus the units already received by active type 401
  * deliveries of this order, with no deliveries counting as zero. For example, an order to produce
  * 100 with earlier deliveries of 30 and 20 shows 50. Cost comes from the database function
  * `produccionObtenerCostoUnitario` for the order.
  */
 private void LoadTable(){

   try {
      String sql;
      Statement stmt = this.conn.createStatement();
      //unidades pendientes: las unidades a producir menos las ya recibidas en entregas activas

      sql = "select a.unidades_producir - ifnull((select sum(m.unidades_recibidas)" +
            "                                     from far_operaciones_detalle m, far_operaciones n" +
            "                                     where m.id_operacion = n.id_operacion" +
            "                                     and   n.estado = 'A' and id_tipo_operacion = 401" +
            "                                     and   n.ID_OPERACION_PRODUCCION = "+this.idOrdenProduccion+"),0) as cantidad," +
            "        b.id_producto, 1 as correlativo, b.id_tipo_producto," +
            "        produccionObtenerCostoUnitario(a.id_operacion) as costo, 0 as desperdicio, b.nombre_producto, b.id_producto_familia " +
            "  , a.LOTE, a.FECHA_VENCE, a.DETALLE_DESTINO_PRODUCCION from far_operaciones a, far_productos b where a.id_producto_producir = b.id_producto and a.id_operacion = "+this.idOrdenProduccion;

       System.out.println(sql);
      ResultSet rs = stmt.executeQuery(sql);
      // Clearing first means a repeated load replaces the rows instead of appending duplicates.
      this.columns.clear();
      while(rs.next()){
              beanEntrega bean = new beanEntrega();
              bean.setCantidad(rs.getDouble("cantidad"));
              bean.setLote(rs.getString("LOTE"));
              bean.setFechaVencimiento(rs.getString("FECHA_VENCE"));
              bean.setIdTipoProducto(rs.getString("id_tipo_producto"));
              bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
              bean.setCosto(rs.getDouble("costo"));
              bean.setCostoRetaceo(0);
              bean.setIdProducto(rs.getString("id_producto"));
              bean.setNombreProducto(rs.getString("nombre_producto"));
              // The destination text is overwritten for each row, so with several rows the last
              // one read is what the field shows.
              this.txtDestino.setText(rs.getString("DETALLE_DESTINO_PRODUCCION"));
              this.columns.add(bean);
      }
      rs.close();
      stmt.close();
      // The model is attached only after the list is filled. The width settings below look columns
      // up by the model's header names, so they depend on the model being set first.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
      // Expiry dates are edited through the calendar editor, and the value it returns is stored in
      // the bean as text via `setValueAt`.
      jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new calendarPanelEditor());
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(325);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment( SwingConstants.CENTER );
      renderer.setBackground( new Color(224,223,227) );
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj=jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);

  } catch (SQLException e) {
        System.out.println(e);
  }
 }
 /**
  * Writes the delivery as one transaction: the header, then one detail per row, then the stored
  * procedure that completes the reception. Any exception rolls everything back and shows the
  * message. The buttons are switched only on success, so a failed save can be retried.
  */
 private void guardar(){
  String sqlEncabezado = "";
  String sqlDetalle = "";
  String sqlEntregado = "";
  Date date = new Date();
  String Estado = "A";
  // The placeholder hint in the comments box is not saved as a real comment.
  if(comentarios.getText().equals("Escriba aqui sus comentarios")){
          comentarios.setText("");
  }
  try {
    FrameMain.Gt.START_TRANSACTION();
      Statement stmt = this.conn.createStatement();
      // Both ids are read inside the transaction, right before the inserts that use them.
      this.idOperacion = LoadMaxId();
      String numDocumento = LoadMaxFactura();
      // Backslashes are doubled before single quotes are doubled, so the escaping of user text in
      // comments and destination does not itself create new escape sequences. The document number
      // fills both the document and supplier invoice columns, and the current user is stored as
      // both seller and user.
      sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"+
                      "FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,"+
                      "estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,"+
                      "TITULAR_REFERENCIA,NUM_COM_RETENCION,total_gravado,total_exento,IVA,tipo_retencion,"+
                      "TOTAL_RETACEO, ID_CIERRE_CAJA,ID_OPERACION_PRODUCCION,ID_VENDEDOR,ID_USUARIO, DETALLE_DESTINO_PRODUCCION)" +
                      "VALUES("+this.idSucursal+","+idOperacion+",401,'"+fecha.getText()+"','"+fecha.getText()+"',0,0,0,'',"+
                      "'"+comentarios.getText().replace("\\", "\\\\").replaceAll("'","''")+"','"+numDocumento+"','A','"+
                      numDocumento+"',0,0,1,0,'','','',0,0,"+FrameMain.Gt.IVA+",0,0,0,'"+
                      this.idOrdenProduccion+"','"+FrameMain.idUsuario+"','"+FrameMain.idUsuario+"','"+this.txtDestino.getText().replace("\\", "\\\\").replaceAll("'","''")+"')";
        System.out.println(sqlEncabezado);
        stmt.executeUpdate(sqlEncabezado);
        //guardar los productos terminados a inventario...

      for(int i=0; i < this.columns.size();i++){

              // Product id, batch, user, expiry date and product name go in as bound parameters,
              // while cost, quantity, family id and the row index as sequence number are
              // concatenated. Presentation is fixed at 1 and tax at 0.0.
              sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,"+
                                      "PRECIO_RETACEO,PRECIO_VENTA,descuento,unidades_recibidas,"+
                                              "id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,"+
                                              "id_producto_familia,descripcion,iva,correlativo)values("+
                                              this.idOperacion+","+((beansSucursales) this.sucursal.getSelectedItem()).getId()+","+
                                              "?,?,"+
                                              this.columns.get(i).getCosto()+","+"0,0,0,"+this.columns.get(i).getCantidad()+""+","+
                                              "?,?,"+
                                              "0,0,"+1+",0,"+
                                              this.columns.get(i).getIdProductoFamilia()+","+
                                              "?,"+
                                              0.0+","+
                                              i+")";
                System.out.println(sqlDetalle);
                PreparedStatement psDetalle = this.conn.prepareStatement(sqlDetalle);
                psDetalle.setString(1, this.columns.get(i).getIdProducto());
                psDetalle.setString(2, this.columns.get(i).getLote());
                psDetalle.setString(3, String.valueOf(FrameMain.idUsuario));
                psDetalle.setString(4, this.columns.get(i).getFechaVencimiento());
                psDetalle.setString(5, this.columns.get(i).getNombreProducto());
                psDetalle.executeUpdate();
                psDetalle.close();
      }

      //registrar la recepcion
      CallableStatement cs = conn.prepareCall("{call PRODUCCION_COMPLETAR_RECEPCION(?)}");
      // The procedure receives only the new operation id, so the header and detail rows it works
      // from must already be inserted.
      cs.setInt(1, Integer.parseInt(this.idOperacion));
      cs.execute();
      cs.close();
        // Once saved, the save button is disabled so the same delivery cannot be written twice
        // from this window, and printing becomes possible.
        this.jButton2.setEnabled(true);
        this.jButton1.setEnabled(false);
        FrameMain.Gt.COMMIT();
  } catch (Exception e) {
        FrameMain.Gt.ROLLBACK();
        Ap.GetMessage(e.toString(),1,"");
  }
 }
 /**
  * Next document number for type 401 operations of the logged-in branch, treating stored numbers
  * as unsigned integers. For example, existing "7" and "12" give 13, and no rows give 1. A result
  * of "0" is also turned into "1". A query error returns "0".
  */
 private String LoadMaxFactura(){
   try {
    Statement stmt = this.conn.createStatement();
    // Uses the application-wide branch id, not the branch passed to this window, so numbering
    // follows the logged-in branch.
    String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "+
                 FrameMain.IdSucursal+" and id_tipo_operacion = 401";
    System.out.println(sql);
    String MaxId = "";
    ResultSet rs = stmt.executeQuery(sql);
    while(rs.next()){
      MaxId = rs.getString("max");
    }
    if(MaxId == null){
      MaxId = "1";
    }
    if(MaxId.equals("0")){
            MaxId = "1";
    }
    rs.close();
    stmt.close();
    return MaxId;
  } catch (Exception e) {
    System.out.println(e);
    return "0";
  }
 }

 /**
  * Next operation id is the highest id across all operations plus one. An empty table yields SQL
  * null, which becomes "1". On a query error it returns "0", which `guardar` would then use as the
  * id.
  */
 private String LoadMaxId(){
   try {
    Statement stmt = this.conn.createStatement();
    String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
    System.out.println(sql);
    String MaxId = "";
    ResultSet rs = stmt.executeQuery(sql);
    while(rs.next()){
      MaxId = rs.getString("max");
    }
    if(MaxId == null){
      MaxId = "1";
    }
    if(MaxId.equals("")){
            MaxId = "1";
    }
    rs.close();
    stmt.close();
    return MaxId;
  } catch (Exception e) {
    System.out.println(e);
    return "0";
  }
 }

 /**
  * Stopping the active cell editor first pushes a half-typed value into the bean before validation
  * reads it. When no cell is being edited, the editor is null and the resulting exception is
  * swallowed.
  */
 private void jButton1_actionPerformed(ActionEvent e) {
  try {
      jTable1.getCellEditor().stopCellEditing();
  } catch (Exception e1) {
  }
   // Index 0 of the warehouse list is taken to mean nothing was chosen, so saving is refused.
   if(sucursal.getSelectedIndex() == 0){
          Ap.GetMessage("Debe de elegiar la Sucursal/Bodega.",1,"");
        return;
   }
   //validar los lote y fecha de vencimiento de cada producto
  for(int i=0; i < this.columns.size(); i++){
    // Only type "1" products must carry both a batch and an expiry date. The first offending row
    // stops the save and is named in the message.
    if(this.columns.get(i).getIdTipoProducto().equals("1") && (this.columns.get(i).getLote().equals("") || this.columns.get(i).getFechaVencimiento().equals(""))){
      Ap.GetMessage("El Lote en el producto: "+this.columns.get(i).getNombreProducto()+", no es valido.",1,"Error");
      return;
    }
  }

  this.guardar();
 }
 /**
  * Reloads the parent's table on close so any delivery saved here shows up there.
  */
 private void this_windowClosing(WindowEvent e) {
  this.parent.LoadTable();
 }
 /**
  * Runs the delivery report for the saved operation. Before a save, `idOperacion` is still empty,
  * but the button stays disabled until then.
  */
 private void jButton2_actionPerformed(ActionEvent e) {
  try {
            Map map = new HashMap();
            map.put("IdOperacion",this.idOperacion);
            Tools.ReportManager rm = new Tools.ReportManager();
            rm.ExecuteReport("produccionOrdenEntrega","Vista",map, conn, 0, new Vector());
  } catch (Exception e1) {
          System.out.println(e1);
  }
 }

  /**
   * After Enter or Tab is released, selection moves to the next row's quantity column and editing
   * starts there. Nothing happens on the last row, because the next index equals the row count.
   * Setting the selection start to 0 puts the caret at the start of the editor text.
   */
  private void jTable1_keyReleased(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
            int row = this.jTable1.getSelectedRow() + 1;
            if(row < jTable1.getRowCount() && jTable1.isCellEditable(row,0)){
                    jTable1.setRowSelectionInterval(row,row);
                    jTable1.setColumnSelectionInterval(0,0);
                    jTable1.editCellAt(row,0);
                    Component c = jTable1.getEditorComponent();

                    if(c instanceof JTextComponent ) {
                            JTextField jt = (JTextField) c;
                            c.requestFocus();
                            jt.setSelectionStart(0);
                    }
            }
    }
  }
}
