/*
 * Shows the detail lines of one production order in an editable table, lets the user change the
 * delivered units, and saves the delivery as a new operation of type 401. LoadTable joins order
 * detail rows with product rows into the flat `columns` Vector, seven values per row, which the
 * anonymous table model reads and writes. guardar opens a transaction, derives a new operation id
 * and document number, inserts one header plus one detail row per table row, and on commit turns
 * off saving and turns on printing. Printing passes the saved operation id to a report, and
 * closing the window calls LoadTable on the parent.
 */
package PellaVio;

import Farmacias.FrameMain;

import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYLayout;

public class EntregasProduccion extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButton2 = new JButton();
  /**
   * Flat row-major storage: the value for row r and column c sits at index 7*r + c. The append
   * order in LoadTable must match the header order in Nombrecolumns.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 7; }
            public int getRowCount() { return columns.size()/7;}
            // The expression reduces to 7*row + col; for example, row 2, column 1 reads index 15.
            public Object getValueAt(int row, int col) {return columns.elementAt(7*(row+1-1)+col);}
            public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
            public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
            // Only column 0, the delivered units, accepts edits; every other column is display or
            // carried data for the save.
            public boolean isCellEditable(int row, int col){ if (col == 0) {return true;}else{return false;} }
            public void setValueAt(Object aValue, int row, int column)
            {
                // Commas are stripped before checking, so a typed "1,250" is validated as "1250";
                // on failure the old value is kept.
                if(!GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",","")))
                { 
                    FrameMain.Ap.GetMessage("La cantidad no es valida.", 1,""); 
                  return;
                }
                // Passes the order id, the entered quantity and this row's correlativo (offset 3)
                // to the shared check; a true result means the quantity exceeds the order, so the
                // cell is left unchanged.
                if(FrameMain.Gt.verificarSalidasOrdenProduccion(conn, idOrdenProduccion, aValue.toString().replaceAll(",",""), 
                    columns.elementAt(row * jTable1.getModel().getColumnCount() + 3).toString())){
                  FrameMain.Ap.GetMessage("El producto no se puede actualizar, debido a que la cantidad que esta ingresando es mayor a la cantidad de la orden de producci\u00f3n.", 1,"");
                  return;
                }
                else{
                    // Stores the raw value with any commas; guardar strips them again when it
                    // builds the detail rows.
                    columns.setElementAt(aValue,row * jTable1.getModel().getColumnCount() + column);
                    fireTableCellUpdated(row, column);
                }
          }
        };
  private Connection conn = null;
  private JTable jTable1 = new JTable();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea comentarios = new JTextArea();
  private EntregasAdministrador parent = null;
  Icon Print = new ImageIcon(this.getClass().getResource(FrameMain.Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(this.getClass().getResource(FrameMain.Gt.IMAGEN_GUARDAR));
  /**
   * idOperacion stays empty until guardar assigns the new operation id, which the print button
   * then reads.
   */
  private String idOrdenProduccion = "", idOperacion = "";
  /**
   * parent must be an EntregasAdministrador; otherwise the cast throws, the catch only prints it,
   * and jbInit and LoadTable are skipped.
   */
  public EntregasProduccion(JFrame parent,String idOrdenProduccion) {
    super();
    try
    {
      // The shared connection is set before LoadTable runs, because the query needs it.
      this.conn = FrameMain.conn;
      this.idOrdenProduccion = idOrdenProduccion;
      this.parent = (EntregasAdministrador)parent;
      jbInit();
      setResizable(false);
      LoadTable();
      FrameMain.Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // Null layout: every component is placed by the absolute bounds set below.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(552, 478));
    this.setTitle("Entrega de Productos Terminados");
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jPanel1.setBounds(new Rectangle(145, 370, 395, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jButton1.setText(FrameMain.Gt.underlineString("Guardar<br>Entrega",1));
    jButton1.setMnemonic('G');
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(1,2,1,2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.setBounds(new Rectangle(5, 370, 65, 65));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(5, 5, 535, 265));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jButton2.setText(FrameMain.Gt.underlineString("Imprimir<br>Entrega",1));
    jButton2.setMnemonic('I');
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setMargin(new Insets(1,2,1,2));
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setIcon(Print);
    // Printing starts disabled and is enabled only after a successful save, so a report is never
    // requested with an empty operation id.
    jButton2.setEnabled(false);
    jButton2.setBounds(new Rectangle(75, 370, 65, 65));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(5, 275, 535, 90));
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
    comentarios.setLineWrap(true);
    comentarios.setWrapStyleWord(true);
    // Placeholder text; guardar clears it when it is still unchanged, so it is never saved as a
    // comment.
    comentarios.setText("Escriba aqui sus comentarios");
    jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane2.getViewport().add(comentarios, null);
    this.getContentPane().add(jScrollPane2, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    // Remaps Enter inside the table to move to the next cell instead of the default next row; row
    // advancing is done in jTable1_keyReleased.
    jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "selectNextColumnCell");    
  }
  private void LoadTable()
  {
    try
    {
        String sql="";
        // The order id is bound as the single parameter; each result row is one product line of
        // that order.
        sql = "select a.cantidad,a.id_producto,a.correlativo,a.costo,a.desperdicio,b.nombre_producto,b.id_producto_familia from pro_ordenes_produccion_detalle a, far_productos b where a.id_producto = b.id_producto and a.id_orden_produccion= ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, idOrdenProduccion);
        System.out.println(sql);
        ResultSet rs = stmt.executeQuery();
        columns.removeAllElements();
        // Header names are appended, not replaced, so this method relies on being called once per
        // window, as the constructor does.
        Nombrecolumns.add("Unidades");
        Nombrecolumns.add("Descripcion");
        Nombrecolumns.add("idProducto");
        Nombrecolumns.add("correlativo");
        Nombrecolumns.add("idProductoFamilia");
        Nombrecolumns.add("costo");
        Nombrecolumns.add("desperdicio");
        
        while(rs.next())
        {
            columns.add(rs.getString("a.cantidad"));
            columns.add(rs.getString("b.nombre_producto"));
            columns.add(rs.getString("a.id_producto"));
            columns.add(rs.getString("a.correlativo"));
            columns.add(rs.getString("b.id_producto_familia"));
            columns.add(rs.getString("a.costo"));
            columns.add(rs.getString("a.desperdicio"));
        }
        rs.close();
        stmt.close();
        // The model is attached only after `columns` is filled, so the table reads a complete set
        // of rows.
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(415);
        jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new TextAreaRenderer3()); 
        jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new TextFieldEditor());
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER); 
        renderer.setBackground(new Color(224,223,227));
        renderer.setFont(new Font("Verdana",Font.BOLD,10));
        renderer.setBorder(jTable1.getBorder()); 
        JTableHeader tj = jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);
    }
    catch(SQLException e)
    {
        System.out.println(e);
    }
  }
  private void guardar()
  {
    // Ends any edit still in progress so the typed value goes through setValueAt before it is
    // saved; the exception thrown when no cell is being edited is ignored.
    try{jTable1.getCellEditor().stopCellEditing();}catch(Exception e){}
    String sqlEncabezado = "", sqlDetalle = "", sqlEntregado = "";
    Date fechaActual = new java.util.Date(); 
    String Estado = "A";
    if(comentarios.getText().equals("Escriba aqui sus comentarios")) { comentarios.setText(""); }
    try
    {
      // Both id lookups and all inserts run in one transaction, so a failed detail insert also
      // removes the header.
      GeneralTools.START_TRANSACTION();
      // On a query error these helpers return "0" instead of throwing, and the insert then goes
      // ahead with that value.
      idOperacion = LoadMaxId();
      String numDocumento = LoadMaxFactura();
      // Comments, order id and user are bound as parameters; branch, id, date, document number and
      // IVA are joined into the text.
      sqlEncabezado = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NUM_COM_RETENCION,total_gravado,total_exento,IVA,tipo_retencion,TOTAL_RETACEO, ID_CIERRE_CAJA,ID_OPERACION_PRODUCCION,ID_VENDEDOR)"+
                    "VALUES("+FrameMain.IdSucursal+","+idOperacion+",401,'"+FrameMain.Gt.ObtenerFecha(0,conn)+"','',0,0,0,'',?"+
                    ",'"+numDocumento+"','A','"+numDocumento+"',0,0,1,0,'','','',0,0,"+FrameMain.Gt.IVA+",0,0,0,?,?)";
      PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
      stmt.setString(1, comentarios.getText());
      stmt.setString(2, idOrdenProduccion);
      stmt.setString(3, String.valueOf(FrameMain.idUsuario));
      stmt.executeUpdate();
      stmt.close();
      sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_RETACEO,PRECIO_VENTA,descuento,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,descripcion,iva,correlativo)"+
                   "values("+idOperacion+","+FrameMain.IdSucursal+",?,'',?,?"
                   +",0,0,?,?,'',0,0,1,0,?,?,"+FrameMain.Gt.IVA+",?)";
      PreparedStatement stmtDetalle = conn.prepareStatement(sqlDetalle);
      try
      {
      // Steps through `columns` one row (seven values) at a time. Offsets: 0 units, 1 description,
      // 2 product, 3 correlativo, 4 family, 5 cost used as purchase price, 6 waste used as retaceo
      // price.
      for(int i=0;i<columns.size(); i+=jTable1.getModel().getColumnCount())
      {
        stmtDetalle.setString(1, columns.elementAt(i + 2).toString());
        // Commas are removed before parsing, so "1,234.50" becomes 1234.5; a null or non-numeric
        // cost throws, which rolls back the whole delivery.
        stmtDetalle.setDouble(2, Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",","")));
        stmtDetalle.setDouble(3, Double.parseDouble(columns.elementAt(i + 6).toString().replaceAll(",","")));
        stmtDetalle.setString(4, columns.elementAt(i + 0).toString().replaceAll(",",""));
        stmtDetalle.setString(5, String.valueOf(FrameMain.idUsuario));
        stmtDetalle.setString(6, columns.elementAt(i + 4).toString().replaceAll(",",""));
        stmtDetalle.setString(7, columns.elementAt(i + 1).toString());
        stmtDetalle.setString(8, columns.elementAt(i + 3).toString());
        
        System.out.println(sqlDetalle);
        stmtDetalle.executeUpdate();
      }
      }
      finally
      {
        // The statement is closed even if an insert fails; the exception still reaches the outer
        // catch and its rollback.
        stmtDetalle.close();
      }
      GeneralTools.COMMIT();
      // Turning save off after the commit stops a second click from creating a duplicate operation
      // for the same delivery.
      jButton2.setEnabled(true);
      jButton1.setEnabled(false);
    }
    catch(Exception e)
    {
      System.out.println(e);
      // Undoes the header and any detail rows already inserted before the failure.
      GeneralTools.ROLLBACK();
      FrameMain.Ap.GetMessage("No se pudo guardar la entrega.", 1,"");
    }
  }
  private String LoadMaxFactura()
  {
      try
      {
          Statement stmt = conn.createStatement();
	      // Next document number, computed per branch and for type 401 only: the numeric maximum
	      // of NUM_DOCUMENTO plus one, for example "57" gives "58", and ifnull gives 1 when no
	      // rows exist.
	      String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = "+FrameMain.IdSucursal+" and id_tipo_operacion = 401";
		  System.out.println(sql);
	      String MaxId="";
	      ResultSet rs = stmt.executeQuery(sql);
	      while(rs.next()){MaxId = rs.getString("max");}
	      if(MaxId == null) {MaxId = "1";}
	      // A result of "0" is raised to "1", so document numbers start at 1.
	      if(MaxId.equals("0")) {MaxId = "1";}
	      rs.close();stmt.close();
	      return MaxId;
      }
      catch(Exception e)
      {
          System.out.println(e);
          return "0";
      }
  }
  private String LoadMaxId()
  {
      try
      {
          Statement stmt = conn.createStatement();
	      // Unlike the document number, the operation id is the maximum over all branches and
	      // operation types, plus one; with an empty table, max is null and the checks below give
	      // "1".
	      String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
		  System.out.println(sql);
	      String MaxId="";
	      ResultSet rs = stmt.executeQuery(sql);
	      while(rs.next()){MaxId = rs.getString("max");}
	      if(MaxId == null) {MaxId = "1";}
	      if(MaxId.equals("")) {MaxId = "1";}
	      rs.close();stmt.close();
	      return MaxId;
      }
      catch(Exception e)
      {
          System.out.println(e);
          return "0";
      }
  }
  private void jButton1_actionPerformed(ActionEvent e) {
    guardar();
  }

  private void this_windowClosing(WindowEvent e) {
    // Reloads the parent's list so a delivery saved here shows up there.
    parent.LoadTable();
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    try
    {
        Map map = new HashMap();
        // Uses the id from the last successful save; the button is disabled before that.
        map.put("IdOperacion",idOperacion);
        ReportManager rm = new ReportManager();
        rm.ExecuteReport("produccionOrdenEntrega","Vista", map, conn, 0,new Vector());
    }
    catch(Exception e1)
    {
        System.out.println(e1);
    }
  }

  private void jTable1_keyReleased(KeyEvent e) {
    // Enter or Tab released in the table moves editing to column 0 of the next row.
    if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)
    {
        // On the last row the computed index equals the row count, so nothing happens.
        int row = jTable1.getSelectedRow() + 1;
        if(row < jTable1.getRowCount() && jTable1.isCellEditable(row,0))
        {
            jTable1.setRowSelectionInterval(row,row);
            jTable1.setColumnSelectionInterval(0,0);
            // Starts editing the units cell right away, so the user can type the next quantity
            // without clicking.
            jTable1.editCellAt(row,0);
            Component c = jTable1.getEditorComponent();
            if(c instanceof JTextComponent)
            {
                JTextField jt = (JTextField)c;
                c.requestFocus();
                // Places the caret at the start of the editor's text.
                jt.setSelectionStart(0);
            }
        }
    }
  }
}
