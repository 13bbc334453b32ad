/*
 * Edits one product's composition: the raw materials, with quantity, unit, usage and branch, that
 * make up a given yield of the product. Rows live in a flat Vector of 17 cells per row, which an
 * anonymous table model shows in the grid. Loading from the database, the add dialog and row
 * deletion all change that Vector, and LoadTable is called after each change to rebuild the grid.
 * Saving runs in one transaction: a new composition gets the next numeric id, while an existing
 * one has its header and detail rows deleted and then inserted again. Closing the window tells the
 * owning administrator frame to reload its table.
 */
package PellaVio;

import Farmacias.FrameMain;

import Listas.ListaProductos;
import Listas.ListaProductosSalidaComposicion;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ProduccionComposicion extends JFrame
{
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField txtIdProducto = new JTextField();
  private JTextField txtProducto = new JTextField();
  private JButton jButton1 = new JButton();
  private JTextField txtCantidad = new JTextField();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JButton btnAgregar = new JButton();
  private JButton btnBorrar = new JButton();
  private JPanel panelCostoIndirecto = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTable jTable2 = new JTable();
  private JButton btnGuardar = new JButton();
  /**
   * Chooses the save path: true inserts under a freshly computed id, false replaces the rows
   * stored under idComposicion. CleanDetail sets it back to true.
   */
  private boolean esNuevo = true;
  /**
   * Key shared by the header row and every detail row. It comes from the constructor, from
   * LoadMaxId on a new save, or is emptied by CleanDetail.
   */
  private String idComposicion = "";
  private int SelectedRowMateriaPrima = 0;
  private int SelectedRowCostoIndirecto = 0;
  Vector vIdUnidadMedida = new Vector();
  Icon Delete = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
  Icon Add = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
  Icon Save = new ImageIcon(this.getClass().getResource("Imagenes/guardar.png"));
  Icon Nuevo = new ImageIcon(this.getClass().getResource("Imagenes/package_add.png"));
  /**
   * Grid data as one flat list, 17 cells per row, laid out as CargarComposicionProducto fills it:
   * 0 quantity, 1 unit name, 2 product name, 3 usage name, 4 branch name, 5 waste, 6 to 8 amounts,
   * 9 branch id, 10 product id, 11 family id, 12 usage id, 13 output unit id, 14 to 16 unit value,
   * operator and quantity.
   */
  Vector columns = new Vector();
  /**
   * Header texts, one per model column. Headers 9 to 15 are empty, so those id cells have no
   * visible title.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Reads and writes the flat columns Vector directly, so the Vector and the grid never hold
   * separate copies of the data.
   */
  javax.swing.table.TableModel dataModel = new javax.swing.table.AbstractTableModel()
  {
    public int getColumnCount()
    {
      return 17;
    }
    public int getRowCount()
    {
      // Integer division drops an incomplete trailing row, so 35 cells show as 2 rows.
      return columns.size() / 17;
    }
    public Object getValueAt(int row, int col)
    {
      // Reduces to 17*row + col, so row 2, column 3 reads index 37.
      return columns.elementAt(17 * (row + 1 - 1) + col);
    }
    public String getColumnName(int column)
    {
      return Nombrecolumns.elementAt(column).toString();
    }
    public Class getColumnClass(int c)
    {
      // The class of each column comes from the cell in row 0.
      return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col)
    {
      // Only the quantity, usage and cost cells accept edits; every id cell stays read-only.
      if (col == 0 || col == 3 || col == 6)
        return true;
      else
        return false;
    }
    public void setValueAt(Object aValue, int row, int column)
    {
      // Uses the table's column count as the row stride, which matches the 17 of getValueAt once
      // this model is on jTable1.
      columns.setElementAt(aValue, row * jTable1.getColumnCount() + column);
      fireTableCellUpdated(row, column);
    }
  };
  private JButton btnNuevo = new JButton();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout5 = new XYLayout();
  private ProduccionComposicionAdministrador parent ;
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  /**
   * The parent frame must be a ProduccionComposicionAdministrador. Any failure here, including a
   * failed cast, is printed and leaves the window partly set up. A non-empty product name means an
   * existing product: the product picker is locked, editing is enabled, and the detail rows for
   * idComposicion are loaded. Otherwise only the Nuevo button is enabled.
   */
  public ProduccionComposicion(String idProducto,String nombreProducto,Frame parent,String idComposicion,boolean esNuev,String cantidad)
  {
    try
    {
      this.parent = (ProduccionComposicionAdministrador)parent;
      this.idComposicion = idComposicion;
      this.esNuevo = esNuev;
      System.out.println("ID composicion: " + this.idComposicion);
      txtIdProducto.setText(idProducto);
      txtProducto.setText(nombreProducto);
      txtCantidad.setText(cantidad);
      jbInit();
      setResizable(false);
      this.setResizable(false);
      FrameMain.Gt.centerFrame(this);
      SetEnableFalse();
      if(txtProducto.getText().length()>0)
      {
        jButton1.setEnabled(false);
        SetEnableTrue();
        CargarComposicionProducto();
      }      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Called after every change to columns. setModel on the same model makes JTable rebuild its
   * columns, which drops the earlier widths and renderers, so this method sets them again each
   * time.
   */
  private void LoadTable()
  {
    try
    { 
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Uni.");
      Nombrecolumns.add("U. Medida");
      Nombrecolumns.add("Nombre");
      Nombrecolumns.add("Utilizaci\u00f3n");
      Nombrecolumns.add("Bodega");
      Nombrecolumns.add("Des(%)");
      Nombrecolumns.add("Costo($)");
      Nombrecolumns.add("Desperdicio($)");
      Nombrecolumns.add("Total($)");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("Cantidad");
      jTable1.setModel(dataModel);
      
      // Columns are looked up by header name, so only the first seven, which have distinct names,
      // are sized or given renderers.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(69);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(290);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(180);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
      // The centred renderer, with grey background and bold font, is used for the header. The
      // right-aligned one is used for the waste and cost cells.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana",Font.BOLD,10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer( renderer );
      jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
      jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(rendererRight);
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * Remembers the row last clicked so EliminarMateriaPrima has it. It is called from the
   * mouse-release handler.
   */
  private void valueChangedMateriaPrima()
  {
    javax.swing.table.TableModel tb = jTable1.getModel();
    SelectedRowMateriaPrima = jTable1.getSelectedRow();
  }
  /**
   * Proceeds only when the confirmation returns true. btnBorrar_actionPerformed has already
   * checked that a row is selected.
   */
  private void EliminarMateriaPrima()
  {
  SelectedRowMateriaPrima = jTable1.getSelectedRow();
  boolean tr=FrameMain.Ap.GetMessage("\u00bfEst\u00e1 seguro de Borrar esta Materia Prima?",
        4,"Confirmaci\u00f3n");
        if (tr)
        {
          // Removing at the same index 17 times deletes the whole row, because each removal shifts
          // the next cell down into that slot. For row 1 that clears indexes 17 through 33. The
          // row is the table selection read before the confirmation dialog opens.
          int First = SelectedRowMateriaPrima*jTable1.getColumnCount();
          for(int i = 0 ; i< jTable1.getColumnCount(); i++)
          {
              columns.removeElementAt(First);
          }
          LoadTable();
        }
  }
    /**
     * Inserts the header row. The unit id is fixed to 1 in the SQL, and commas are stripped from
     * the yield, so "2,000" is stored as "2000". Errors go to btnGuardar_actionPerformed, which
     * rolls back.
     */
    private void GuardarComposicion() throws Exception
    {
      String sql = "";
      sql = "insert into pro_composiciones(ID_COMPOSICION,ID_PRODUCTO,ID_UNIDAD_MEDIDA,CANTIDAD) " + 
          "values(?,?,1,?)";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, this.idComposicion);
      stmt.setString(2, this.txtIdProducto.getText());
      stmt.setString(3, this.txtCantidad.getText().replaceAll(",", ""));
      stmt.execute();
      stmt.close();
    }

    /**
     * Inserts one detail row per 17-cell group of columns, all under idComposicion. With 34 cells
     * it runs for i = 0 and i = 17. Each bind below takes its cell by offset from the row start,
     * following the layout described at the columns field.
     */
    private void GuardarComposicionMateriaPrima() throws Exception
    {
      JTextField txt = new JTextField();
      for (int i = 0; i < this.columns.size(); i += this.jTable1.getModel().getColumnCount()) {
        txt.setText(this.columns.elementAt(i + 2).toString());
        String sql = "insert into pro_composiciones_detalle(ID_COMPOSICION,ID_PRODUCTO,CANTIDAD," + 
          "ID_UNIDAD_MEDIDA_SALIDA,UNIDAD_MEDIDA_VALOR,UNIDAD_MEDIDA_OPERADOR,UNIDAD_MEDIDA_CANTIDAD,ID_MP_UTILIZACION,DESPERDICIO, ID_SUCURSAL) " + 
          "values(?,?,?,?,?,?,?,?,?,?)";
        System.out.println(sql);
        String cantidadDetalle = String.valueOf(Double.parseDouble(this.columns.elementAt(i).toString().replaceAll(",","")));
        PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
        stmt.setString(1, this.idComposicion);
        stmt.setString(2, this.columns.elementAt(i + 10).toString());
        // The quantity loses its thousands separators and is re-parsed, so "1,250.5" is stored as
        // "1250.5". A non-numeric value throws before the statement is prepared, and the caller
        // rolls back the transaction.
        stmt.setString(3, cantidadDetalle);
        stmt.setString(4, this.columns.elementAt(i + 13).toString());
        stmt.setObject(5, this.columns.elementAt(i + 14));
        stmt.setString(6, this.columns.elementAt(i + 15).toString());
        stmt.setObject(7, this.columns.elementAt(i + 16));
        stmt.setObject(8, this.columns.elementAt(i + 12));
        stmt.setObject(9, this.columns.elementAt(i + 5));
        stmt.setObject(10, this.columns.elementAt(i + 9));
        stmt.execute();
        stmt.close();
      }
    }
    /**
     * Deletes the detail rows before the header, the reverse of the order in which the save path
     * inserts them. It runs inside the caller's transaction, so a failed insert afterwards rolls
     * back these deletes too.
     */
    private void UpdateComposicion() throws Exception
    {
      String sql = "delete from pro_composiciones_detalle where id_composicion=?";
      String sql3 = "delete from pro_composiciones where id_composicion=?";
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, this.idComposicion);
      stmt.execute();
      stmt.close();
      PreparedStatement stmt3 = FrameMain.conn.prepareStatement(sql3);
      stmt3.setString(1, this.idComposicion);
      stmt3.execute();
      stmt3.close();
    }
    /**
     * Next id is the largest stored id plus one. An empty table gives a null maximum, which
     * becomes "1". If the query fails, the error is printed and "0" is returned.
     */
    private String LoadMaxId()
    {
      try
      {
        Statement stmt = FrameMain.conn.createStatement();
        String sql = "Select max(id_composicion) + 1 as max from pro_composiciones ";
        System.out.println(sql);
        String MaxId = "";
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next())
        {
          MaxId = rs.getString("max");
        }
        if(MaxId==null)
          MaxId="1";
        
        if(MaxId.equals(""))
          MaxId="1";        
        rs.close();
        stmt.close();
        return MaxId;
      }
      catch (Exception e)
      {
        System.out.println(e);
        return "0";
      }
    }
    /**
     * Locks editing and leaves only Nuevo enabled. This is the state after a successful save or
     * when no product is chosen yet.
     */
    private void SetEnableFalse()
    {
      btnAgregar.setEnabled(false);
      btnBorrar.setEnabled(false);
      btnGuardar.setEnabled(false);
      btnNuevo.setEnabled(true);
    }
    private void SetEnableTrue()
    {
      btnAgregar.setEnabled(true);
      btnBorrar.setEnabled(true);
      btnGuardar.setEnabled(true);
      btnNuevo.setEnabled(false);
    }
    /**
     * Resets the window to a blank new composition: fields, rows, id and the esNuevo flag, and it
     * unlocks the product picker. LoadTable then shows the empty grid.
     */
    private void CleanDetail()
    {
      txtIdProducto.setText(""); 
      txtProducto.setText(""); 
      txtCantidad.setText("");
      columns.removeAllElements();
      LoadTable();
      jButton1.setEnabled(true);
      esNuevo = true;
      idComposicion = "";
    }
    /**
     * Clears the yield and all rows but does not call LoadTable, so the grid keeps showing old
     * data until it is rebuilt.
     */
    private void CleanColumns()
    {
      txtCantidad.setText("");
      columns.removeAllElements(); 
    }
    /**
     * Looks up a stored composition for the selected product. If one exists, its id and yield are
     * copied into idComposicion and txtCantidad and true is returned. The last row read wins, and
     * a query error is printed and gives false.
     */
    private boolean VerificarComposicionProductoCantidad()
    {
      boolean band=false;
      try
      {      
        String sql = "SELECT count(*) as contador,id_composicion,cantidad FROM pro_composiciones WHERE id_producto=?";
         System.out.println(sql);
        PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
        stmt.setString(1, txtIdProducto.getText());
        int c=0;
        String idComp="";
        String Cant="";
        ResultSet rs = stmt.executeQuery();
        while (rs.next())
        {
         c=rs.getInt("contador");
         idComp= rs.getString("id_composicion");
         Cant = rs.getString("cantidad");
        }
        if(c>0)
        {
          idComposicion=idComp;
          txtCantidad.setText(Cant);
          band=true;
        }
        else
          band=false;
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
   * Replaces columns with the stored detail rows of idComposicion. It joins product, unit, branch
   * and usage tables to get display names, and each result row adds exactly 17 cells in the
   * documented order. The three amount cells start as "0.00". A SQL error is printed and the grid
   * is not reloaded.
   */
  private void CargarComposicionProducto()
  {
    try
    {
      String sql = "SELECT A.*,B.NOMBRE_PRODUCTO,B.ID_PRODUCTO_FAMILIA,C.NOMBRE_UNIDAD_MEDIDA, E.NOMBRE_MP_UTILIZACION, D.NOMBRE_SUCURSAL FROM pro_composiciones_detalle A, far_productos B, pro_unidades_medidas C, far_sucursales D, pro_materia_prima_utilizacion E WHERE A.ID_PRODUCTO=B.ID_PRODUCTO AND B.ID_UNIDAD_MEDIDA_VENTA=C.ID_UNIDAD_MEDIDA AND A.ID_SUCURSAL = D.ID_SUCURSAL AND A.ID_MP_UTILIZACION = E.ID_MP_UTILIZACION AND id_composicion=?";
      System.out.println(sql);
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idComposicion);
      columns.removeAllElements();
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        columns.addElement(rs.getString("A.CANTIDAD"));
        columns.addElement(rs.getString("C.NOMBRE_UNIDAD_MEDIDA"));
        columns.addElement(rs.getString("B.NOMBRE_PRODUCTO"));
        columns.addElement(rs.getString("nombre_mp_utilizacion"));
        columns.addElement(rs.getString("nombre_sucursal"));
        columns.addElement(rs.getDouble("DESPERDICIO"));
        columns.addElement("0.00");
        columns.addElement("0.00"); 
        columns.addElement("0.00");
        columns.addElement(rs.getString("id_sucursal"));
        columns.addElement(rs.getString("A.ID_PRODUCTO"));//10
        columns.addElement(rs.getString("B.ID_PRODUCTO_FAMILIA"));
        columns.addElement(rs.getString("ID_MP_UTILIZACION"));
        columns.addElement(rs.getString("A.ID_UNIDAD_MEDIDA_SALIDA"));
        columns.addElement(rs.getString("A.UNIDAD_MEDIDA_VALOR"));
        columns.addElement(rs.getString("A.UNIDAD_MEDIDA_OPERADOR"));//15
        columns.addElement(rs.getString("A.UNIDAD_MEDIDA_CANTIDAD"));
      }
      rs.close();
      stmt.close();
      LoadTable();  
    }
    catch(SQLException e)
    {
      System.out.println(e);
    }
  } 
  /**
   * Lays out the window with absolute positions: the product panel at the top, the tab with the
   * raw-material grid in the middle, and the four action buttons plus a framed panel along the
   * bottom. The listeners wired here route every button, window and mouse event to the handler
   * methods below.
   */
  private void jbInit()
    throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(881, 559));
    this.setTitle("Nueva Composici\u00f3n de Producto");
    this.addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          this_windowActivated(e);
        }

        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
    jLabel1.setText("Producto:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 860, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel3.setText("Rendimiento:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtProducto.setEditable(false);
    jButton1.setText("...");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    txtCantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jTabbedPane1.setBounds(new Rectangle(5, 75, 860, 380));
    jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setText("<html><font><u>A</u>gregar<br>Mat.Pr.</font></html>");
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(Add);
    btnAgregar.setBounds(new Rectangle(75, 460, 65, 65));
    btnAgregar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnAgregar_actionPerformed(e);
        }
      });
    btnBorrar.setText("<html><font><u>B</u>orrar<br>Mat.Pr.</font></html>");
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setIcon(Delete);
    btnBorrar.setBounds(new Rectangle(145, 460, 65, 65));
    btnBorrar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnBorrar_actionPerformed(e);
        }
      });
    panelCostoIndirecto.setLayout(xYLayout4);
    panelCostoIndirecto.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jPanel1.add(txtCantidad, new XYConstraints(98, 33, 130, 20));
    jPanel1.add(jButton1, new XYConstraints(523, 8, 30, 20));
    jPanel1.add(txtProducto, new XYConstraints(98, 8, 425, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 38, 95, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 8, 95, 20));
    jScrollPane2.getViewport().add(jTable2, null);
    panelCostoIndirecto.add(jScrollPane2, new XYConstraints(3, 3, 620, 220));
    jScrollPane1.getViewport().add(jTable1, null);
    jTabbedPane1.addTab("Materia Prima", jScrollPane1);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(btnNuevo, null);
    this.getContentPane().add(jPanel4, null);
    this.getContentPane().add(btnGuardar, null);
    this.getContentPane().add(btnBorrar, null);
    this.getContentPane().add(btnAgregar, null);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          jTable1_mouseReleased(e);
        }
      });
    jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    btnGuardar.setText("<html><font><u>G</u>uardar</font></html>");
    btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnGuardar.setMargin(new Insets(2, 2, 2, 2));
    btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setIcon(Save);
    btnGuardar.setBounds(new Rectangle(215, 460, 65, 65));
    btnGuardar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnGuardar_actionPerformed(e);
        }
      });
    btnNuevo.setText("<html><font><u>N</u>uevo</font></html>");
    btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnNuevo.setMargin(new Insets(2, 2, 2, 2));
    btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
    btnNuevo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnNuevo.setSize(new Dimension(65, 65));
    btnNuevo.setIcon(Nuevo);
    btnNuevo.setBounds(new Rectangle(5, 460, 65, 65));
    btnNuevo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnNuevo_actionPerformed(e);
        }
      });
    jPanel4.setLayout(xYLayout5);
    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel4.setBounds(new Rectangle(290, 460, 575, 65));
  }
  /**
   * The product list writes the chosen id and name straight into txtIdProducto and txtProducto. If
   * a name is filled once setVisible returns, the edit buttons are enabled.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    ListaProductos lp = new ListaProductos(this, "Lista Productos", true, FrameMain.conn, txtIdProducto, txtProducto, new JTextField(), new JTextField());
    lp.setVisible(true);
    if(txtProducto.getText().length()>0)
      SetEnableTrue();
  }
  /**
   * Only the Materia Prima tab, index 0, is handled. The dialog receives the columns Vector
   * itself, and LoadTable runs after each pass to show whatever rows it now holds.
   */
  private void btnAgregar_actionPerformed(ActionEvent e)
  {
    if(this.jTabbedPane1.getSelectedIndex()== 0)
    {
      JTextField volverCargar =  new JTextField();
      volverCargar.setText("Si");
      ListaProductosSalidaComposicion lps = new ListaProductosSalidaComposicion(this, "", true, FrameMain.conn, "0",new JTextField("Si"),"0","",0,"","","","","",columns);
      System.out.println(volverCargar.getText());
      lps.volverCargar.setText("Si");
      // Reopen the selection dialog until it reports that no more items are wanted
      while(lps.volverCargar.getText().equals("Si"))
      {
        // Blanks the dialog's fields and state before each pass so a previous selection does not
        // carry over.
        lps.PrecioVentaIvaHidden.setText("");
        lps.PrecioVentaIva2.setText("");
        lps.PrecioVentaIva3.setText("");
        lps.PrecioVentaIva4.setText("");
        lps.PrecioVentaIva5.setText("");
        lps.Descripcion.setText("");
        lps.idFamilia.setText("");
        lps.imagenFoto.setIcon(lps.noImagen);
        lps.Existencia.setText("");
        lps.EsServicio.setText("");
        lps.Descripcion.setText("");
        lps.reservadas.setText("");
        lps.idProducto.setText("");
        lps.Cantidad.setText("");
        lps.idOperacion = "";
        lps.cantidadItems = 0;
        lps.mostrarPrecio1 = "";
        lps.mostrarPrecio2 = "";
        lps.mostrarPrecio3 = "";
        lps.mostrarPrecio4 = "";
        lps.mostrarPrecio5 = "";
        lps.idOperacion = "";
        lps.idCliente = "0";
        lps.idTipoOperacion = "";
        lps.idProducto.grabFocus();
        // Tells the dialog the row width of the Vector, which is 17 with this model.
        lps.numeroColumnas = this.jTable1.getModel().getColumnCount();
        lps.setVisible(true);     
        LoadTable();
      }
    }
  }
  private void this_windowActivated(WindowEvent e)
  {
    // Clearing the selection on every activation makes getSelectedRow return -1 after a dialog
    // closes, so the delete button asks for a fresh selection.
    jTable1.clearSelection();
    jTable2.clearSelection();
  }
  private void jTable1_mouseReleased(MouseEvent e)
  {
    valueChangedMateriaPrima();
  }
  /**
   * Refuses to delete without a selected row. Since this_windowActivated clears the selection, a
   * row must be clicked again after any dialog has been shown.
   */
  private void btnBorrar_actionPerformed(ActionEvent e)
  {
    if(this.jTabbedPane1.getSelectedIndex()== 0)
    { 
      if (this.jTable1.getSelectedRow()<0){
        FrameMain.Ap.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }
      else
        EliminarMateriaPrima();
    }
    else if(this.jTabbedPane1.getSelectedIndex()== 1)
    {
      if (this.jTable2.getSelectedRow()<0){
        FrameMain.Ap.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }      
    }
  }
  /**
   * Checks run in order: product, yield, at least one row, then a non-empty quantity in each row.
   * The first failure shows a message and stops the save. The quantity message shows the row's
   * second cell.
   */
  private void btnGuardar_actionPerformed(ActionEvent e)
  {
    if(this.txtProducto.getText().length()<=0)    
    {
      FrameMain.Ap.GetMessage("Debe completar el campo Prodcuto!",1,"Error");
      return;
    }
    if(this.txtCantidad.getText().length()<=0)
    {
          FrameMain.Ap.GetMessage("Debe completar el campo Cantidad!",1,"Error");
          return;      
    }
    if(this.columns.size()<=0)
    {
          FrameMain.Ap.GetMessage("Debe agregar al menos una materia prima",1,"Error");
          return;
    }
    for(int j =0 ;j<this.columns.size();j+=17)
    {
      if(this.columns.elementAt(j).toString().equals(""))
      {
        FrameMain.Ap.GetMessage("El campo \"Cantidad\" de la Materia Prima " + this.columns.elementAt(j+1).toString() + " no puede ir vacio!",1,"Error");
        return;
      }
    }
    try
    {
      // Every insert and delete below runs in this one transaction, and each path out of the try
      // either commits or rolls back.
      Gt.START_TRANSACTION();
      if (esNuevo)
        idComposicion=LoadMaxId();
      else
      {
        Object[] options = {"Si", "No"};
        // Only an explicit Si goes on. No, or closing the dialog, rolls back and saves nothing.
        int n = JOptionPane.showOptionDialog(this, "\u00bfDesea modificar la composicion existente?", "confirmaci\u00f3n", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (n != JOptionPane.YES_OPTION) 
        {
          Gt.ROLLBACK();
          return;
        }
        UpdateComposicion();
      }
      GuardarComposicion(); 
      GuardarComposicionMateriaPrima();
      Gt.COMMIT();
      // After a commit the buttons are locked, so another save needs Nuevo or a newly picked
      // product. The product picker stays locked because the catch returns early only on failure.
      SetEnableFalse();
    } 
    catch(Exception e1)
    {
      Gt.ROLLBACK();
      Ap.GetMessage(e1.toString(),1,"");
      return;
    }  
    jButton1.setEnabled(false);
  }
  /**
   * Starts a blank composition; the picker and the edit buttons are re-enabled as a product is
   * chosen.
   */
  private void btnNuevo_actionPerformed(ActionEvent e)
  {
    CleanDetail();
  }
  /**
   * Keeps the administrator's list in step with whatever was saved while this window was open.
   */
  private void this_windowClosing(WindowEvent e)
  {
    parent.LoadTable();
  }
}
