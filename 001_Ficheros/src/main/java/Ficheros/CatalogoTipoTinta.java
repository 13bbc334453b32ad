/*
 * A Swing window lists ink-type records joined to their product names, lets the user pick one, and
 * then either change its linked product or delete it. LoadTable fills the shared `columns` vector,
 * which the anonymous table model reads two cells per row. Selecting a row runs SelectValue to
 * copy the record into the detail fields and sets SelectedItem, which the edit and delete buttons
 * need before they reveal the matching confirm button. Confirming runs Actualizar or Eliminar
 * inside a GeneralTools transaction, then reloads the table and resets the controls. The "..."
 * button opens a product search that writes into idProducto, and LoadOtherValues then refreshes
 * the product name.
 */
package Ficheros;

import Farmacias.LogIn;

import Listas.ListaProductosSalidaConCodigoBusqueda;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoTipoTinta extends JFrame
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn = null;
  public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma=new Font("Tahoma",Font.PLAIN,11);
  /**
   * Set to true once a row selection has loaded a record and reset to false by CleanDetail;
   * jButton5 and jButton4 check it before they enter edit or delete mode.
   */
  public boolean SelectedItem=false;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * LoadOtherValues resets this to true before each query and any returned row clears it, so it
   * stays true only when no active, non-expense product matched.
   */
  boolean productoNoEncontrado=true;
  /**
   * Concatenated into the price and discount function calls built in LoadOtherValues, and passed
   * on to IngresarTinta when a new record is entered.
   */
  private String IdSucursal = "";
  /**
   * Its text chooses which query LoadOtherValues runs and is concatenated into sql3; jbInit does
   * not place it on any panel.
   */
  private JTextField idCliente = new JTextField();
  private JTextField Descuento = new JTextField();
  private JComboBox Gravado = new JComboBox();  
  private JTextField nombreProducto = new JTextField();
  /**
   * Holds the id_tipotinta of the loaded record. It is read-only and serves as the key for
   * Actualizar, Eliminar and the reselect in jButton6_actionPerformed.
   */
  private JTextField Campo1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  /**
   * Not placed on any panel, it carries the product id of the current record. SelectValue, the
   * search dialog and LoadOtherValues write it, and Actualizar stores it.
   */
  private JTextField idProducto = new JTextField();  
  ApplicationMessages Ap=new ApplicationMessages();
  DbErrors De=new DbErrors();
  GeneralTools Gt=new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  /**
   * Flat row-major cell store with two entries per row: index row*2 holds the code and row*2+1
   * holds the name. For example, three loaded rows give six elements, getRowCount returns 3, and
   * getValueAt(2,1) reads index 5.
   */
  Vector columns = new Vector();
  /**
   * Header names, refilled by LoadTable before the model is attached; getColumnName indexes into
   * it by column.
   */
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel(){    
    public int getColumnCount(){ return 2; }
    public int getRowCount(){ return columns.size()/2;}    
    public Object getValueAt(int row,int col)
    {         
          // (row+1-1)*2 reduces to row*2, so adding col picks the code or the name of that row.
          return columns.elementAt((row+1-1)*2+col);           
    }      
    public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
    // The column class is taken from the value in row 0, which LoadTable fills with strings for
    // both columns.
    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}    
    public boolean isCellEditable(int row, int col){return false;}  
    public void setValueAt(Object aValue, int row, int column) { columns.add(aValue);}    
};
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel jLabel4 = new JLabel();
  private JComboBox Campo4 = new JComboBox();
  private JButton jButton6 = new JButton();
  /**
   * Order matters here: conn must be set before LoadTable queries, and jbInit must build the table
   * and header before LoadTable configures them. Any exception is only printed, so the frame can
   * be shown partly built.
   */
  public CatalogoTipoTinta(Connection conn,String IdSucursal)
  {
    try 
    {
      this.conn=conn;
      jbInit();          
      this.setResizable(false);    
      this.IdSucursal=IdSucursal; 
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
  catch(Exception e){e.printStackTrace();}
  }
  private void jbInit() throws Exception 
  {    
    // With a null layout, each panel and the scroll pane is positioned only by the setBounds
    // rectangles given below.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(661, 248));
    this.setTitle("Catalogo de Colores");
    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 5, 325, 100));
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 205));
    jPanel2.setLayout(xYLayout2);
    // Auto-resize is off so that the preferred widths of 70 and 230 set in LoadTable are kept
    // instead of being stretched to the viewport.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() 
    {
                    public void mouseClicked(MouseEvent e) 
                    {
                      jTable1_mouseClicked(e);
                    }
                  });
    jLabel2.setText("C\u00f3digo:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Tinta:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));    
    jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
    // Both confirm buttons start disabled; only SetEditableUpdate or SetEditableDelete enables one
    // of them.
    jButton1.setEnabled(false);
    jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
    jButton2.setEnabled(false);    
    jPanel1.add(jButton6, new XYConstraints(278, 28, 25, 20));
    jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
    jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));
    jPanel1.add(nombreProducto, new XYConstraints(63, 28, 205, 20));
    jPanel1.add(Campo1, new XYConstraints(63, 3, 60, 20));
    jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
    jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));    
    jPanel2.add(jButton5, new XYConstraints(153, 3, 40, 30));
    jPanel2.add(jButton4, new XYConstraints(208, 3, 40, 30));
    jPanel2.add(jButton3, new XYConstraints(98, 3, 40, 30));    
    // jButton1 (update) and jButton2 (delete) share the same rectangle, so the Set* methods toggle
    // their visibility to show only one at a time.
    jPanel3.add(jButton1, new XYConstraints(153, 3, 40, 30));
    jPanel3.add(jButton2, new XYConstraints(153, 3, 40, 30));    
    this.getContentPane().add(jPanel3, null);
    this.getContentPane().add(jPanel2, null);    
    this.getContentPane().add(jPanel1, null);
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);    
    ListSelectionModel rowSM = jTable1.getSelectionModel();    
    jButton3.addActionListener(new java.awt.event.ActionListener() 
                              {
                                public void actionPerformed(ActionEvent e) 
                                {
                                  jButton3_actionPerformed(e);
                                }
                              });    
    jButton2.addActionListener(new java.awt.event.ActionListener() 
                              { public void actionPerformed(ActionEvent e) { jButton2_actionPerformed(e); } });
    jButton1.addActionListener(new java.awt.event.ActionListener() 
                              { public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e);}    });    
    jButton4.addActionListener(new java.awt.event.ActionListener() 
                              { public void actionPerformed(ActionEvent e) { jButton4_actionPerformed(e);}   });
    jButton5.addActionListener(new java.awt.event.ActionListener() 
                              { public void actionPerformed(ActionEvent e) {jButton5_actionPerformed(e);}});        
    // The detail fields and the product search button stay locked until edit mode is entered
    // through jButton5.
    nombreProducto.setEditable(false);
    Campo1.setEditable(false);
    jButton6.setEnabled(false);
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
                    public void valueChanged(ListSelectionEvent e) 
                    { 
    //Ignore extra messages.
                        if (e.getValueIsAdjusting()) return;
                        ListSelectionModel lsm =(ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty())
                        {      
                            //No rows are selected.
                            System.out.println("No rows are selected.");
                        }
                        else
                        {
                            TableModel model = jTable1.getModel();
                            // With several rows selected, the lowest index is used; column 0 holds
                            // the id_tipotinta code.
                            int selectedRow = lsm.getMinSelectionIndex();
                            Object data = model.getValueAt(selectedRow,0);
                            // The record is loaded first, then SelectedItem is set, and
                            // SetNotEditable drops any pending edit or delete mode left from the
                            // previously selected row.
                            SelectValue(data.toString());
                            SelectedItem=true;
                            SetNotEditable();
                        }
                    }
                });
    jButton6.setText("...");
    jButton6.addActionListener(new java.awt.event.ActionListener() 
    {
                    public void actionPerformed(ActionEvent e) 
                    {
                      jButton6_actionPerformed(e);
                    }
                  });
                  Icon Delete=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
    Icon Edit=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
    Icon New=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));      
    Icon Ok=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);    
    jButton1.setIcon(Ok);
    jButton2.setIcon(Ok);
    Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo4.setEnabled(false);
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Tipo:");
    jButton5.setToolTipText("Eliminar");
    jButton3.setToolTipText("Ingresar Nuevo");
    nombreProducto.setToolTipText(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel3.setBounds(new Rectangle(330, 110, 325, 45));
    Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(330, 160, 325, 50));
    jButton4.setIcon(Delete);
    jButton5.setIcon(Edit);
    jButton3.setIcon(New);
    // The blank first entry lets CleanDetail reset the combo through setSelectedItem("").
    Campo4.addItem("");
    Campo4.addItem("Tinta");
    Campo4.addItem("Barniz");
  
  }
  private void jTable1_mouseClicked(MouseEvent e) 
  {    
  }
  private void LoadTable()
{
  try 
  {
    Statement stmt=conn.createStatement();
    
    
    // Only rows with tipo 'Tin' are listed. Because of the join, a type row whose id_producto has
    // no matching product does not appear.
    ResultSet rs=stmt.executeQuery("SELECT a.id_tipotinta, b.nombre_producto, a.tipo FROM pro_tipos_tinta a, far_productos b WHERE a.id_producto=b.id_Producto AND tipo = 'Tin'");
    // Both vectors are emptied before refilling, so repeated reloads replace the rows rather than
    // append to them.
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
    Nombrecolumns.add("C\u00f3digo");
    Nombrecolumns.add("Nombre");
         
    while (rs.next()) 
    {              
      // Cells are pushed in column order, code then name, keeping the row*2+col layout the model
      // expects.
      columns.add(rs.getString("id_tipotinta"));
      columns.add(rs.getString("nombre_producto"));         
    }
    rs.close();
    stmt.close();  
    jTable1.setModel(dataModel);
    ((AbstractTableModel) dataModel).fireTableDataChanged();
    // Columns are looked up by their header text, so Nombrecolumns must already hold the new
    // names.
    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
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
  catch(SQLException e){System.out.println(e); Ap.GetMessage(e.toString(),1,"");}
} 

public void SelectValue(String code)
{
  try 
  { 
    Statement stmt=conn.createStatement();
    // The code comes from column 0 of the selected row. An empty code makes the statement invalid,
    // and the SQLException is only printed, leaving the fields unchanged.
    ResultSet rs=stmt.executeQuery("SELECT a.id_tipotinta, a.id_producto, b.nombre_producto, a.tipo FROM pro_tipos_tinta a, far_productos b WHERE a.id_producto=b.id_Producto and id_tipotinta = "+code);    
    // If more than one row comes back, the fields end up holding the last one.
    while (rs.next()) 
    {                 
      Campo1.setText(rs.getString("id_tipotinta"));
      idProducto.setText(rs.getString("id_producto"));
      nombreProducto.setText(rs.getString("nombre_producto"));
      if(rs.getString("tipo").equals("Tin"))
      {
        Campo4.setSelectedItem("Tinta");
      }
      else
      {
        Campo4.setSelectedItem("Tinta");
      }
      
    }       
    rs.close();
    stmt.close();
  }
  catch(SQLException e){System.out.println(e);
 }  
} 
/**
 * Edit mode unlocks the name field and the "..." search, and shows the enabled update confirm
 * (jButton1) while hiding the delete confirm.
 */
private void SetEditableUpdate()
{
  nombreProducto.setEditable(true);
  Campo4.setEnabled(false);
  jButton1.setEnabled(true);
  jButton2.setEnabled(false);
  this.jButton6.setEnabled(true);
  jButton1.setVisible(true);
  jButton2.setVisible(false);
}

/**
 * Delete mode keeps every field locked and shows only the enabled delete confirm (jButton2).
 */
private void SetEditableDelete()
{
  nombreProducto.setEditable(false);
  Campo4.setEnabled(false);
  jButton1.setEnabled(false);
  jButton2.setEnabled(true);
  jButton6.setEnabled(false);
  jButton1.setVisible(false);
  jButton2.setVisible(true);
}
/**
 * Neutral mode disables both confirms; jButton2 remains visible but cannot be clicked.
 */
private void SetNotEditable()
{
  nombreProducto.setEditable(false);
  Campo4.setEnabled(false);
  jButton1.setEnabled(false);
  jButton2.setEnabled(false);
  jButton6.setEnabled(false);
  jButton1.setVisible(false);
  jButton2.setVisible(true);
}

/**
 * Clears the visible detail and SelectedItem, so edit or delete requires a new selection.
 * idProducto is not cleared here.
 */
public void CleanDetail()
{
  nombreProducto.setText("");
  Campo1.setText("");
  Campo4.setSelectedItem("");
  SelectedItem=false;
}
/**
 * The edit button only switches modes; nothing is written until jButton1 is confirmed.
 */
private void jButton5_actionPerformed(ActionEvent e) 
 { if (SelectedItem)
 {
   SetEditableUpdate();
 }else
  {
  Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");  
  }
 }

 private void jButton4_actionPerformed(ActionEvent e) 
 {if (SelectedItem)
 {
   SetEditableDelete();
 }else
  {
  Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }
 }
 /**
  * The product id is updated for the record keyed by Campo1 using bound parameters. It commits
  * before the transfer window is opened when the base is not centralized. Any exception rolls back
  * and returns false.
  */
 private boolean Actualizar()
 {
   boolean band=false;
   try 
   {
     GeneralTools.START_TRANSACTION();
     String sql="UPDATE  pro_tipos_tinta sET id_producto = ? where id_tipotinta = ?";
     System.out.println(sql);
     // the product of the selected row, or the one picked with the "..." button
     PreparedStatement stmt=conn.prepareStatement(sql);
     stmt.setString(1, idProducto.getText());
     stmt.setString(2, Campo1.getText());
     
     // The affected-row count is ignored, so an update that matches no row still commits and
     // returns true.
     stmt.executeUpdate();
     
    stmt.close();    
    GeneralTools.COMMIT();
    if (ConstantesSistema.getES_BASE_CENTRALIZADA() == false)
    {
        TrasladoCatalogos tc = new TrasladoCatalogos(conn);
        tc.setVisible(true);
        tc.toFront();
    }
    return true;
   }
   catch(Exception e){
     // The error text is shown here, and jButton1_actionPerformed then shows its own generic
     // failure message as well.
     GeneralTools.ROLLBACK();
     Ap.GetMessage(e.toString(),1,"");
     System.out.println(e);
    return false; }
  
 }
  
 private boolean Eliminar() {
    boolean band = false;
    Statement stmt = null;
    try {
        GeneralTools.START_TRANSACTION();
        stmt = conn.createStatement();
        // The key text from Campo1 is placed directly into the statement, and the same text is
        // handed to TrasladoCatalogos.insertQuery afterwards.
        String sql = "delete from pro_tipos_tinta where id_tipotinta = " + Campo1.getText() + "";

        System.out.println(sql);

        stmt.executeUpdate(sql);

        stmt.close();
        // This call happens before COMMIT. If it throws, the catch runs ROLLBACK and the method
        // returns false.
        TrasladoCatalogos.insertQuery(conn, sql, null, null);
        
        GeneralTools.COMMIT();
        
        if (ConstantesSistema.getES_BASE_CENTRALIZADA() == false) {
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);
            tc.setVisible(true);
            tc.toFront();
        }
        return true;
    } catch (Exception e) {
        GeneralTools.ROLLBACK();
        Ap.GetMessage("Error: " + e.toString(), 1, "");
        System.out.println(e);

        return false;
    } finally {
        try {
            // The statement was already closed after executeUpdate; under JDBC, calling close
            // again on a closed Statement has no effect.
            if (stmt != null) stmt.close();
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }
}
 /**
  * After confirmation, the table is reloaded and the controls are reset whether or not the update
  * succeeded.
  */
 private void jButton1_actionPerformed(ActionEvent e)
 {if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema")){
        if (!Actualizar())
        Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
        LoadTable();
        SetNotEditable();
        }
 }
 /**
  * Besides reloading, the detail is cleared here because the deleted record no longer exists to
  * show.
  */
 private void jButton2_actionPerformed(ActionEvent e)
 { if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema")){
        if (!Eliminar())
        Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
        LoadTable();
        CleanDetail();
        SetNotEditable();
        }
 }
 
 private void jButton3_actionPerformed(ActionEvent e){
  // After setVisible returns, the detail is cleared and the table reloaded so that a newly entered
  // record appears in the list.
  IngresarTinta Frame= new IngresarTinta(this,"",true,conn,IdSucursal);
  Frame.setVisible(true); 
  CleanDetail();
  Campo1.setText("");
  LoadTable();
  SetNotEditable();
  }
    private void jButton6_actionPerformed(ActionEvent e) 
    {
         // idProducto is passed so the search dialog can write the chosen product id straight into
         // it; the second field is a throwaway JTextField.
         ListaProductosSalidaConCodigoBusqueda lp= new ListaProductosSalidaConCodigoBusqueda(new Frame(),"",true,idProducto,new JTextField());             
           lp.nombreProducto.setText("");
           lp.setNombreMarca("");
           lp.LoadTable();           
           lp.setVisible(true);
           // A non-empty id means a product was picked, and LoadOtherValues fetches its name and
           // other values.
           if (!idProducto.getText().equals("")) {
            LoadOtherValues(idProducto.getText());
        } else {
            // the search closed without a pick clears idProducto: the row keeps its product
            SelectValue(Campo1.getText());
        }
    }
       /**
        * Looks up one active, non-expense product by id or barcode and copies its name, discount,
        * taxed flag and id into the fields. sql2 takes the MAX equivalent code and default price
        * across all clients; sql3 limits both to idCliente. Each price is scaled by the branch's
        * extra percentage: 10.00 with 15 gives 10.00*(1+15/100) = 11.50.
        */
       private void LoadOtherValues(String Id) 
    {
        try 
        {
            String sql2 = "SELECT a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,a.PRECIO_VENTA_1 * (1+obtenerProductoPorcentajeExtra(" + 
                              IdSucursal + ",a.id_producto)/100) AS PRECIO_VENTA_1,a.PRECIO_VENTA_2 * (1+obtenerProductoPorcentajeExtra(" + 
                              IdSucursal + ",a.id_producto)/100) AS PRECIO_VENTA_2,a.PRECIO_VENTA_3 * (1+obtenerProductoPorcentajeExtra(" + 
                              IdSucursal + ",a.id_producto)/100) AS PRECIO_VENTA_3,a.PRECIO_VENTA_4 * (1+obtenerProductoPorcentajeExtra(" + 
                              IdSucursal + ",a.id_producto)/100) AS PRECIO_VENTA_4,a.PRECIO_VENTA_5 * (1+obtenerProductoPorcentajeExtra(" + 
                              IdSucursal + ",a.id_producto)/100) AS PRECIO_VENTA_5,a.NOMBRE_PRODUCTO, a.descuento,a.APLICA_CESC," +
                              " obtenerDescuentoProducto("+IdSucursal+",a.id_producto) as descuento_programado,\n" +
                              "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION, (SELECT MAX(CODIGO) FROM "+
                              " far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO ) CODIGO_EQUIVALENTE, (SELECT MAX(b.PRECIO_PREDETERMINADO) FROM"+
                              " far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE ) AS PRECIO_PREDETERMINADO, NULL AS ULTIMO_PRECIO, a.fovial, a.cotrans, a.fosalud FROM far_productos a  WHERE (a.ID_PRODUCTO = ? OR a.CODIGO_BARRA = ?) AND a.ACTIVO = 'A' AND a.es_gasto = 'No' ";
            String sql3 = "SELECT a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,a.PRECIO_VENTA_1 * " +
                          "(1+obtenerProductoPorcentajeExtra("+ IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_1," +
                          "a.PRECIO_VENTA_2 * (1+obtenerProductoPorcentajeExtra("+ IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_2," +
                          "a.PRECIO_VENTA_3 * (1+obtenerProductoPorcentajeExtra("+ IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_3," +
                          "a.PRECIO_VENTA_4 * (1+obtenerProductoPorcentajeExtra("+ IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_4,"+
                          "a.PRECIO_VENTA_5 * (1+obtenerProductoPorcentajeExtra("+ IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_5," +
                          "a.NOMBRE_PRODUCTO, a.descuento,a.APLICA_CESC, obtenerDescuentoProducto("+IdSucursal+",a.id_producto) as descuento_programado,\n" +
                          "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION, " +
                          " (SELECT CODIGO FROM "+
                          " far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.ID_CLIENTE = "+idCliente.getText()+") CODIGO_EQUIVALENTE, (SELECT DISTINCT b.PRECIO_PREDETERMINADO FROM"+
                          " far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE AND a.ID_CLIENTE = " + idCliente.getText() +") AS PRECIO_PREDETERMINADO, NULL as ultimo_precio, a.fovial, a.cotrans, a.fosalud FROM far_productos a"+
                          " WHERE (a.ID_PRODUCTO = ? OR a.CODIGO_BARRA = ?) AND a.ACTIVO = 'A' and a.es_gasto = 'No' ";
           
            
            System.out.println(sql2);
            
            long tiempo = System.currentTimeMillis();
            ResultSet rs=null;
            String sql;
            if (LogIn.getBaseDatos()=="evita")
            {
              sql = sql3;   
            }
            else
            {
            // Outside that base, a client id of "1" selects the client-scoped sql3, and any other
            // text selects sql2.
            if (idCliente.getText().equals("1"))
                sql = sql3;   
            else
                sql = sql2;
            }
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The same value is bound twice so that it can match either ID_PRODUCTO or
            // CODIGO_BARRA.
            stmt.setString(1, Id);
            stmt.setString(2, Id);
            rs = stmt.executeQuery();
            int count = 0;
            boolean primerPrecio = true;
            productoNoEncontrado = true;
            while (rs.next()) 
            {
                productoNoEncontrado = false;              
                nombreProducto.setText(rs.getString("Nombre_producto"));                
                // A programmed discount takes precedence over the product's own discount unless it
                // is 0.0. Programmed 0.0 with a base of 5 gives "5", while programmed 2.5 gives
                // "2.5"; "#.#####" keeps up to five decimals.
                Descuento.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("Descuento_programado") == 0.0 ? rs.getDouble("Descuento") : rs.getDouble("Descuento_programado")));
                Gravado.setSelectedItem(rs.getString("gravado"));
                // Overwriting idProducto with id_producto turns a barcode match into the product
                // id, which Actualizar then stores.
                idProducto.setText(rs.getString("id_producto"));               
                if (rs.getString("id_tipo_producto").equals("1")) {
                }
            }
            rs.close();
            stmt.close();
            // When nothing matched, the user is told and focus moves to idProducto; the fields
            // filled earlier keep their previous values.
            if (productoNoEncontrado){
                Ap.GetMessage("El producto no existe.",1,"");                
             idProducto.grabFocus();
            }
            // Elapsed milliseconds since the query was prepared, printed for timing.
            System.out.println("Tiempo de Seleccion de producto: " + (System.currentTimeMillis() - tiempo));
        } catch (Exception e) 
        {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"");
        }
    }


  
}
