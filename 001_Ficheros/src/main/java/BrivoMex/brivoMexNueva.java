/*
 * Records the receipt of goods against an existing purchase operation in a Swing window. For a new
 * reception, the constructor loads the warehouse choices and the purchase's detail lines into a
 * list of row beans, which the inline table model reads and edits in place. The user types
 * received units, and may change the warehouse or, when allowed, the cost. Guardar then checks the
 * rows and, inside one transaction on the shared connection, writes a header and detail lines and
 * runs the follow-up stored procedures. A successful save enables printing and serial assignment
 * and disables saving, and the parent history window is refreshed after a save attempt and when
 * this window closes.
 */
package BrivoMex;

import Beans.beansSucursales;

import EllaVex.beansComprasRecepcionNuevo;

import EldaVia.despachosComprasPantalla;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.JComboBodegasEditor;
import Tools.JComboBodegasRenderer;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.text.JTextComponent;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class brivoMexNueva extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel lblFecha = new JLabel("Fecha Recepción");
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButton2 = new JButton();
    /**
     * Warehouse beans copied from the combo filled in the constructor; LoadTable gives this vector
     * to the renderer and editor of column 6.
     */
    private Vector <beansSucursales> beanBodegas = new  Vector <> ();
    /**
     * One bean per purchase detail line; the table model reads and writes these beans directly,
     * and guardar iterates them to build the detail rows.
     */
    ArrayList <beansComprasRecepcionNuevo> columns = new  ArrayList <> ();
    /**
     * Inline model over columns with seven fixed columns; edits are written straight into the bean
     * of the row.
     */
    SortableTableModel dataModel = new  SortableTableModel() {
  @Override
  public int getColumnCount() {
    return 7;
  }

    public int getRowCount() {
    return  columns.size();
  }

    public String getColumnName(int column) {
    switch (column) {
        case 0:
      return "Uni.Recibidas";
        case 1:
      return "Descripcion";
        case 2:
      return "Código";
        case 3:
      return "Costo";
        case 4:
      return "Uni.Restantes";
        case 5:
      return "Uni.Ordenadas";

        case 6:
      return "Sucursal/Bodega";
    }
    return "";
  }
  
  // Columns 0, 3 and 4 are Double and column 6 is String; the remaining columns fall back to
  // Object.
  @Override
    public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return  Double.class;
                case 3:
                    return Double.class;
                case 4:
                    return  Double.class;
                case 6:
                    return  String.class;
                    
                default:
                    return Object.class;
            }
        } 

    // Received units (0) and warehouse (6) can always be edited. Cost (3) can be edited only when
    // PERMITIR_MODIFICAR_COSTO_RECEPCION is set and ValidarOpcion with option "1035" passes for
    // the current user.
    public boolean isCellEditable(int row, int col) {
    if (col == 0 || col == 6) {
      return true;
    } else if(col == 3){
      return (Tools.GeneralTools.PERMITIR_MODIFICAR_COSTO_RECEPCION && FrameMain.s.ValidarOpcion("1035", FrameMain.idUsuario, conn, false, false));
    } else {
        return false;
        
    }
  }

    // When indexes is not null it maps the displayed row to the bean position, so a sorted view
    // still reads the right bean.
    public Object getValueAt(int row, int column) {
      int rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
    beansComprasRecepcionNuevo bean = columns.get(rowIndex);
    switch (column) {
        case 0:
        return bean.getUnidades();
        case 1:
        return bean.getDescripcion();
        case 2:
        return bean.getIdProducto();
        case 3:
        return bean.getPrecioCosto();

        case 4:
        return bean.getUnidadesRestantes();
                    case 5:
        return bean.getUnidadesOrdenadas();
        case 6:
        return bean.getIdSucursal();
                       
    }
    // A column outside 0-6 yields a fresh Object rather than null.
    return new Object();
  }

    public void setValueAt(Object aValue, int row, int column) {
    
    // Commas are stripped before checking, so "1,250" is validated and parsed as 1250. A value
    // that fails isCurrencyByJava is reported and not stored.
    if(column==0 && !Tools.GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))){
       FrameMain.Ap.GetMessage("La cantidad no es valida.", 1, "");
       return;
      }
        beansComprasRecepcionNuevo bean = columns.get(row);         


    // Entering more than the remaining units is rejected before anything changes. For example,
    // with 6 remaining, typing 7 leaves the bean as it was.
    if(column == 0 && Double.parseDouble(aValue.toString().replaceAll(",", "")) > bean.getUnidadesRestantes()){      
      Ap.GetMessage("Las unidades recibidas exceden las "
          + "restantes por recibir.", 1, "");
      return;      
    }
    
    if (column == 0) {
        bean.setUnidades( Double.parseDouble(aValue.toString().replaceAll(",", "")));
    }
    // The warehouse editor returns a beansSucursales, and only its id is kept in the bean.
    if (column == 6) {
      bean.setIdSucursal( (( beansSucursales)aValue).getId()); 
    }
       if (column == 3) {
          bean.setPrecioCosto(Double.parseDouble(aValue.toString()));}
  // Fires only for accepted edits, since every rejected case returns earlier.
  fireTableCellUpdated(row, column);
  }
  };
  /**
   * Empty idRecepcion means the reception has not been saved yet. guardar fills it with the new id
   * and resets it to empty if a new save fails.
   */
  private String idCompra = "";
  private String idRecepcion = "";
  /**
   * Taken from FrameMain.conn in the constructor, so queries and the save transaction use that
   * shared connection.
   */
  private Connection conn = null;
  private JTable jTable1 = new JTable();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea comentarios = new JTextArea();
  private String idProveedor = "";
  private String iva = "";
  /**
   * Set only when the opener is given; it is cast to brivoMexHistorial, so any other non-null
   * JFrame would fail the cast inside the constructor's try.
   */
  private  brivoMexHistorial parent = null;
  Icon Print = new ImageIcon(getClass().getResource(
      "/Compras/"+FrameMain.Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(getClass().getResource(
      FrameMain.Gt.IMAGEN_GUARDAR));
  Icon seriales = new ImageIcon(getClass().getResource(
      "/Farmacias/Imagenes/PCI-card_barcode.png"));  
  private ApplicationMessages Ap = new ApplicationMessages();
  private Tools.GeneralTools Gt = new Tools.GeneralTools();
  private JButton btnAsignarSeriales = new JButton();
  /**
   * Its state is written to BLOQUEAR_CAMBIO_PRECIOS_COMPRA on both insert and update.
   */
  private JCheckBox bloquearCambioPreciosCompra = new JCheckBox();
  
/**
 * Builds the UI first, because jbInit reads conn for the default date. It then loads the warehouse
 * list and fills the table only when idRecepcion is empty. Any exception is printed and the frame
 * is still created.
 */
public brivoMexNueva(JFrame parent, String idCompra, String idRecepcion, String idProveedor, String iva) {
      try {
          conn = FrameMain.conn;
          if(parent != null)
            this.parent = (brivoMexHistorial)parent;
          this.idCompra = idCompra;
          this.idRecepcion = idRecepcion;
          this.idProveedor = idProveedor;
          this.iva = iva;
          jbInit();
          setResizable(false);
          /* Agreagamos las bodegas al render*/
          
          JComboBox combo = new   JComboBox();
           // When ValidarOpcion with option "630" fails, only the warehouses of the current branch
           // are loaded, with a placeholder first. Otherwise all warehouses are loaded.
           if (!FrameMain.s.ValidarOpcion("630", FrameMain.idUsuario, conn, false, false)) {
              Gt.loadBodegasPorSucursal(conn, FrameMain.IdSucursal, combo, " - Seleccione -",
                      true);            
          }
          else{
              Gt.loadBodegasTodas(conn, combo, "- Seleccione -", false);
          }
          beanBodegas = convertVector(combo);
         if (idRecepcion.equals(""))
          LoadTable();
          
         FrameMain.Gt.centerFrame(this);
         this.setIconImage(Tools.GeneralTools.iconoWifin);
      } catch (Exception e) {
          e.printStackTrace();
      }
}
  /**
   * Copies the combo items in order into a new vector, casting each one to beansSucursales.
   */
  public Vector<beansSucursales> convertVector(JComboBox combo) {
        Vector<beansSucursales> beanBodegas = new Vector<beansSucursales>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            beanBodegas.add((beansSucursales) combo.getItemAt(i));
        }
        return beanBodegas;
    }

  /**
   * Uses a null layout with absolute bounds. Print and serial assignment start disabled and are
   * enabled only by a successful save.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(988, 478));
    this.setTitle("Recepcion de Mercaderia");
    this.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        this_windowClosing(e);
      }
    });
    jPanel1.setBounds(new Rectangle(215, 370, 760, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
      1));
    jPanel2.setBounds(new Rectangle(5, 5, 965, 35));
    jPanel2.setLayout(xYLayout1);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.setBounds(new Rectangle(5, 370, 65, 70));
    jButton1.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButton1_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(5, 45, 970, 220));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // The default reception date comes from ObtenerFecha(0, conn), so conn must already be set
    // when this runs.
    calendarPanel.setText(Gt.ObtenerFecha(0,conn));
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    calendarPanel.setBounds(new Rectangle(110, 10, 130, 20));
    // The date text cannot be typed; it changes only through the picker, which keeps the
    // "yyyy/MM/dd" format that the SQL receives.
    calendarPanel.setTextFieldEditable(false);
    lblFecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    lblFecha.setBounds(new Rectangle(8, 10, 100, 20));
    jButton2.setText("Imprimir");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setIcon(Print);
    jButton2.setEnabled(false);
    jButton2.setBounds(new Rectangle(75, 370, 65, 70));
    jButton2.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButton2_actionPerformed(e);
      }
    });
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addKeyListener(new KeyAdapter(){
      public void keyReleased(KeyEvent e){
        jTable1_keyReleased(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(5, 275, 970, 90));
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    comentarios.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    comentarios.setLineWrap(true);
    comentarios.setWrapStyleWord(true);
    comentarios.setText("Escriba aqui sus comentarios");
    btnAsignarSeriales.setText(Gt.underlineString("Asignar<br>Seriales", 12));
    btnAsignarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAsignarSeriales.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAsignarSeriales.setMargin(new Insets(1, 2, 1, 2));
    btnAsignarSeriales.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAsignarSeriales.setToolTipText("Orden de Despacho para otros Sucursales");
    btnAsignarSeriales.setIcon(seriales);
    btnAsignarSeriales.setBounds(new Rectangle(145, 370, 65, 70));
    btnAsignarSeriales.setEnabled(false);
    btnAsignarSeriales.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton11_actionPerformed(e);
        }
    });
    
    bloquearCambioPreciosCompra.setText("Bloquear Cambio de Costos por Documento de Compra:  ");
    bloquearCambioPreciosCompra.setHorizontalTextPosition(SwingConstants.LEFT);
    jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane2.getViewport().add(comentarios, null);
    this.getContentPane().add(btnAsignarSeriales, null);
    this.getContentPane().add(lblFecha, null);
    this.getContentPane().add(calendarPanel, null);
    this.getContentPane().add(jScrollPane2, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
    jPanel2.add(bloquearCambioPreciosCompra, new XYConstraints(273, 3, 450, 20));    
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    // Enter moves to the next cell instead of the next row; jTable1_keyReleased then moves focus
    // down to the received-units column.
    jTable1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                          "selectNextColumnCell");
  }
  private void CargarFecha() throws SQLException{
    String sql  = "SELECT FECHA_OPERACION FROM far_operaciones WHERE ID_OPERACION = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    ps.setString(1, idRecepcion);
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      calendarPanel.setText(rs.getString(1));
    }
  }
  /**
   * Builds one bean per group of product, branch and purchase price from the purchase idCompra,
   * with received units starting at 0. The model is attached only after the list is filled.
   */
  private void LoadTable(){
    try {
      String sql = "";
      Double costo = 0.0;
      Double descuento = 0.0;
      // ordenadas sums ordered units on the purchase itself. recibidas sums received units across
      // active operations whose ID_COMPRA is this purchase, which is how earlier receptions saved
      // by guardar count. Both subqueries match on product, branch and purchase price. The cost
      // shown is per package without tax; for example, a price of 11.3 with iva 0.13 and
      // presentacion 12 gives 11.3 / 1.13 × 12 = 120.
      sql="select a.id_sucursal, a.lote,a.fecha_vencimiento,a.presentacion, " +
            "a.DESCRIPCION,(SELECT ROUND(SUM(UNIDADES_ORDENADAS),2) " +
            "FROM far_operaciones_detalle detalle " +
            "INNER JOIN far_operaciones op ON op.ID_OPERACION = detalle.ID_OPERACION " +
            "WHERE op.ID_OPERACION = a.id_operacion " +
            "AND detalle.ID_PRODUCTO = a.ID_PRODUCTO " +
            "AND op.ESTADO = 'A' " +                   
            "AND detalle.ID_SUCURSAL=a.ID_SUCURSAL " +
            "AND detalle.PRECIO_COMPRA=a.PRECIO_COMPRA)  as ordenadas," +            
            "(SELECT IFNULL(ROUND(SUM(detalle.UNIDADES_RECIBIDAS),2),0)    " +
            "FROM far_operaciones_detalle detalle " +
            "INNER JOIN far_operaciones op ON op.ID_OPERACION = detalle.ID_OPERACION " +
	    "WHERE op.ID_COMPRA = a.id_operacion " +
            "AND detalle.ID_PRODUCTO = a.ID_PRODUCTO " +
            "AND op.ESTADO = 'A' " +                  
            "AND detalle.ID_SUCURSAL=a.ID_SUCURSAL " +
            "AND detalle.PRECIO_COMPRA=a.PRECIO_COMPRA) as recibidas," +            
            "a.id_producto,a.id_producto_familia,b.nombre_producto," +
            "a.iva, round((a.precio_compra/(1+a.iva))*a.presentacion,5) as precio_compra, " +
            "a.precio_retaceo, a.id_transaccion,a.correlativo " +
            "from far_operaciones_detalle a, far_productos b " +
            "where a.id_producto = b.id_producto " +
            "and   a.id_operacion= ? GROUP BY b.ID_PRODUCTO, a.ID_SUCURSAL,a.PRECIO_COMPRA";
      System.out.println("recepcion de compra "+sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, idCompra);
      ResultSet rs = stmt.executeQuery();
      columns.clear();

      while(rs.next()) {        
          // Remaining units are ordered minus already received; for example, 10 ordered and 4
          // received gives 6.
          columns.add(new beansComprasRecepcionNuevo(0.0, rs.getString("descripcion"),
              rs.getString("id_producto"),rs.getString("id_producto_familia"),rs.getString("id_transaccion"),
              rs.getDouble("iva"),rs.getDouble("precio_compra"),rs.getDouble("precio_retaceo"),
              rs.getDouble("presentacion"),rs.getString("lote"),
              rs.getString("fecha_vencimiento"),rs.getDouble("ordenadas")-rs.getDouble("recibidas"),
              rs.getDouble("ordenadas"),rs.getString("id_sucursal")));
              
      }
      rs.close();
      stmt.close();
      
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(400);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(175);
      // The same warehouse vector backs both the renderer and the editor, so the shown and
      // selectable values match.
      jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new JComboBodegasRenderer(beanBodegas));
     jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new JComboBodegasEditor(beanBodegas));     
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
      
    } catch (SQLException e) {
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    }
  }
  /**
   * Runs the checks first, then saves everything in one transaction. The order is: header,
   * deletion of old detail rows, new detail rows, guarantees, purchase state, cost recalculation,
   * then commit.
   */
  private void guardar(){ 
      try{
      // Ends any edit still in progress so the typed value reaches the bean. When no editor is
      // active the call throws, and that is ignored.
      jTable1.getCellEditor().stopCellEditing();
      }catch(Exception e){}
      double totalUnidadesRecibidas=0.0;
      for(int i=0;i<columns.size();i++){
            totalUnidadesRecibidas = totalUnidadesRecibidas + columns.get(i).getUnidades();
        } 
      // A save with zero total received units is refused.
      if (totalUnidadesRecibidas==0) {
          Ap.GetMessage("Debe de digitar las unidades que esta recibiendo.",1,"");
          return;
      }
      /* validamos que las unidades no excedan las restantes por recibir*/
      for(int i=0;i<columns.size();i++){
        if(columns.get(i).getUnidades()>columns.get(i).getUnidadesRestantes()){
          Ap.GetMessage("Las unidades recibidas del codigo "+               
              columns.get(i).getIdProducto()+" exceden las restantes por recibir.", 1,"");
          return;
        }
      }
      // The blocked-date check uses the date chosen in calendarPanel.
      if (Gt.esFechaBloqueada(conn, calendarPanel.getText())) {
          return ;
      }
      
      
     String sqlEncabezado = "";
    String sqlDetalle = "";
    java.util.Date date = new java.util.Date ();
    String Estado = "A";
    // The placeholder text is cleared so it is not saved as a comment.
    if(comentarios.getText().equals("Escriba aqui sus comentarios"))
      comentarios.setText("");
    // esNueva is captured before idRecepcion is assigned, so the catch block knows whether to
    // reset it.
    boolean esNueva = idRecepcion.equals("");
    PreparedStatement ps = null;
        try {
            GeneralTools.START_TRANSACTION();
            if (idRecepcion.equals("")) {
                // The new operation id is one more than the highest existing id, and the document
                // number comes from LoadMaxFactura. Both are read inside the transaction.
                idRecepcion = LoadMaxId();
                String numRecepcionSucursal = LoadMaxFactura();  
                // The header links the reception to the purchase through ID_COMPRA = idCompra;
                // LoadTable's recibidas subquery depends on that link. NUM_DOCUMENTO and
                // FACTURA_PROVEEDOR both receive the branch document number.
                sqlEncabezado = "INSERT INTO far_operaciones" +
                        "(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,"
                        + "FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,"
                        + "COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,"
                        + "RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA, "+
                        "NUM_COM_RETENCION,total_gravado,total_exento,IVA,tipo_retencion,"
                        + "TOTAL_RETACEO, ID_CIERRE_CAJA,ID_COMPRA,ID_VENDEDOR,BLOQUEAR_CAMBIO_PRECIOS_COMPRA)" +
                        "VALUES(?,?,200,?,''," +
                        "0,?,0,'',?," +
                        "?,'A',?,"
                        + "0,0,1,0,'','','',0,0," +
                        "?,0,0,0,?,?,?)";
                ps = conn.prepareStatement(sqlEncabezado);
                ps.setObject(1, FrameMain.IdSucursal);
                ps.setString(2, idRecepcion);
                ps.setString(3, calendarPanel.getText());
                ps.setString(4, idProveedor);
                ps.setString(5, comentarios.getText());
                ps.setString(6, numRecepcionSucursal);
                ps.setString(7, numRecepcionSucursal);
                ps.setString(8, iva);
                ps.setString(9, idCompra);
                ps.setObject(10, FrameMain.idUsuario);
                ps.setBoolean(11, bloquearCambioPreciosCompra.isSelected());
        } else {
                // An empty comment is stored as a single space on update.
                String coment = "";
                coment = comentarios.getText();
                if (comentarios.getText().isEmpty()) {
                    coment = " ";
                } else {
                    coment = comentarios.getText().toString();
                }
               sqlEncabezado = "update far_operaciones set comentarios = ? , FECHA_OPERACION = ?,"
                + "BLOQUEAR_CAMBIO_PRECIOS_COMPRA = ?  "
                       + "where id_operacion = ?";
               ps = conn.prepareStatement(sqlEncabezado);
               ps.setString(1, coment);
               ps.setString(2, calendarPanel.getText());
               ps.setBoolean(3, bloquearCambioPreciosCompra.isSelected());
               ps.setString(4, idRecepcion);
        }
        ps.executeUpdate();        
        ps.close();
        
        // Detail rows are replaced rather than patched, so a second save of the same reception
        // rewrites all its lines.
        sqlEncabezado = "delete from far_operaciones_detalle where id_operacion = ?";
        ps = conn.prepareStatement(sqlEncabezado);
        ps.setString(1, idRecepcion);
        ps.executeUpdate();
        ps.close();
        // Every row with units not above the remaining count is inserted, including rows with 0
        // units, which are stored with unidades_recibidas 0.
        for (int i = 0; i < columns.size(); i++) {
          beansComprasRecepcionNuevo bean = columns.get( i);
          if (bean.getUnidades() <= bean.getUnidadesRestantes()) {
            sqlDetalle="INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,"
                    + "id_producto,lote,precio_COMPRA,PRECIO_RETACEO,PRECIO_VENTA,descuento,"
                    + "unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,"
                    + "PRESENTACION,unidades_utilizadas,id_producto_familia,descripcion,iva,"
                    + "correlativo)" +
                    "values(?,? ,?,"
                    + "?,round(?,6),?,0,0,"
                    + "round(?,2),?,"
                    + "?,0,0,?,0,?," +
                    "?,?,0)";
            ps = conn.prepareStatement(sqlDetalle);
            ps.setString(1, idRecepcion);
            ps.setObject(2, bean.getIdSucursal());
            ps.setString(3, bean.getIdProducto());
            ps.setString(4, bean.getLote());
            // Converts the per-package cost without tax back to a per-unit price with tax; for
            // example, 120 × 1.13 / 12 = 11.3.
            ps.setDouble(5, (bean.getPrecioCosto()*(1+bean.getIva()))/bean.getPresentacion());
            ps.setDouble(6, bean.getPrecioRetaceo());
            // Received packages are stored as units; for example, 5 packages × presentacion 12 =
            // 60.
            ps.setDouble(7, bean.getUnidades()*bean.getPresentacion());
            ps.setObject(8, FrameMain.idUsuario);
            ps.setString(9, bean.getFechaVencimiento());
            ps.setDouble(10, bean.getPresentacion());
            ps.setObject(11, bean.getIdFamilia());
            ps.setString(12, bean.getDescripcion());
            ps.setDouble(13, bean.getIva());
            ps.executeUpdate();
            ps.close();
        } else {
            Ap.GetMessage("las unidades recibidas exceden.", 3, "");
            return;
        }         
      }
      CallableStatement cs = null;
       /*Ingresamos las cartas de Garantias Para este documento*/
      if(FrameMain.permisoModulos.isModuloGarantias()){
          cs = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");            
          cs.setString(1,idRecepcion);
          cs.execute();
          cs.close();
      }
      /*Fin----Ingresamos las cartas de Garantias Para este documento*/
      
    /* Se actualiza el estado de la compra */
    cs = conn.prepareCall("{call COMPRAS_ACTUALIZAR_ESTADO_RECEPCION(?)}");
    // The reception id must be numeric, because it is passed as an int.
    cs.setInt(1, Integer.parseInt(idRecepcion));
    cs.execute();
    cs.close();
    /*Recalculamos los costos*/
    FrameMain.Gt.recalcularCostos(conn, idRecepcion, true);
    // Buttons switch only after the steps above succeed, so printing and serials become available
    // while saving again is disabled.
    jButton2.setEnabled(true);
    btnAsignarSeriales.setEnabled(true);
    jButton1.setEnabled(false);
    GeneralTools.COMMIT();
    /* actualizamos las unidades restantes*/
    double restaUnidades = 0;
    // After commit, each row's remaining units drop by what was just received; for example, 6
    // remaining and 4 received leaves 2.
    for (int i = 0; i < columns.size(); i++) {
            beansComprasRecepcionNuevo bean = columns.get(i);
          restaUnidades = bean.getUnidadesRestantes() -bean.getUnidades( );
          bean.setUnidadesRestantes( restaUnidades);
      }    
    } catch (Exception e) {
        GeneralTools.ROLLBACK();
        if (esNueva)
            idRecepcion = "";
        try {
            if (ps != null) ps.close();
        } catch (SQLException ex) {}
        Ap.GetMessage(e.toString(), 1, "");
        e.printStackTrace();
    }
  }
    /**
     * Returns the next document number for the current branch among operations of type 200.
     * NUM_DOCUMENTO is converted to unsigned before taking the max, so a highest value of 41 gives
     * "42", and no rows gives "1".
     */
    private String LoadMaxFactura() throws Exception{
        String sql="Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones "
          + "where id_sucursal = ? and id_tipo_operacion = 200";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setObject(1, FrameMain.IdSucursal);
        String MaxId = "";
        ResultSet rs = stmt.executeQuery();
        while(rs.next()){
          MaxId =rs.getString("max");
        } 
        if(MaxId==null)
            MaxId="1";
        if(MaxId.equals("0"))
            MaxId="1";
        rs.close();
        stmt.close();
        return MaxId;
     }
    
  /**
   * Returns the highest id_operacion plus one across all operations, or "1" when none exist. On
   * any exception it prints the error and returns "0".
   */
  private String LoadMaxId(){
    try {
    Statement stmt = conn.createStatement();
    
    String sql="Select max(id_operacion) + 1 as max from far_operaciones";
    System.out.println(sql);
    String MaxId = "";
    ResultSet rs = stmt.executeQuery(sql);
    while(rs.next()){
      MaxId =rs.getString("max");
    } 
    if(MaxId==null)
        MaxId="1";
    if(MaxId.equals(""))
            MaxId="1";
    rs.close();
    stmt.close();
    return MaxId;
        
    } catch (Exception e) {
      System.out.println(e);
      return "0";
    }
  }

  /**
   * The parent is refreshed after guardar returns, whether or not the save went through.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    String calendar = "";        
    calendar = calendarPanel.getText();
    guardar();
    if(parent != null)
        parent.fireParent();
  }

  /**
   * Closing reloads the parent history table when there is one.
   */
  private void this_windowClosing(WindowEvent e) {
    if(parent != null) parent.LoadTable();
  }


  /**
   * Runs the "ordenCompraRecepcion" report with IdOperacion set to the saved reception id; errors
   * are only printed.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    try {
        Map parametros = new HashMap();
        parametros.put("IdOperacion", idRecepcion);
        ReportManager rm= new ReportManager();
        rm.ExecuteReport("ordenCompraRecepcion", "Vista", parametros, conn, 0,new Vector());

   } catch (Exception e1) {
      System.out.println(e1);
    }
  }

  /**
   * On Enter or Tab, moves to column 0 of the next row and starts editing it. This applies only
   * when the next row exists and that cell can be edited.
   */
  private void jTable1_keyReleased(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB){
      int row = jTable1.getSelectedRow()+1;
      if(row < jTable1.getRowCount() && jTable1.isCellEditable(row, 0)){
        jTable1.setRowSelectionInterval(row, row);
        jTable1.setColumnSelectionInterval(0,0);
        jTable1.editCellAt(row,0);
        // The editor is cast to JTextField only after the JTextComponent check, and the selection
        // start is set to 0 after focus is requested.
        Component c = jTable1.getEditorComponent();
        if(c instanceof JTextComponent){
          JTextField jt = (JTextField)c;
          c.requestFocus();
          jt.setSelectionStart(0); 
        }          
      }
    }
    
  }

    /**
     * Opens the serial assignment screen for the saved reception, passing this frame, the shared
     * connection and idRecepcion.
     */
    private void jButton11_actionPerformed(ActionEvent e) {
        despachosComprasPantalla dp = new 
                despachosComprasPantalla(this, conn, idRecepcion);
        dp.setVisible(true);
    }
}
