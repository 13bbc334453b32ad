/*
 * Dialog that adds one component row to a product combo: the product code arrives through the
 * constructor, the component product is picked through ListaProductos, and the user types five
 * prices and a quantity. Pressing Ingresar validates the fields in order, and Insertar then writes
 * a row to far_productos_combos inside a transaction. The id comes from loadMaxId, and the text
 * values are escaped with escaparLiteral. When the sync settings returned by
 * Gt.obtenerCatalogosSincronizados say "Si", the same SQL text is passed to TrasladoCatalogos
 * before the commit. The conn given to the constructor is shared by every query here.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarProductosCombos extends JDialog
{
  private JButton jButton1 = new JButton();
  private JTable jTable1 = null;
  private Connection conn = null;
  /**
   * Font instance kept as a field; jbInit builds its own Tahoma fonts and does not read this one.
   */
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
  DefaultTableModel dtm = new DefaultTableModel();
  ApplicationMessages Ap = new ApplicationMessages();
  private String IdSucursal = "";
  /**
   * Flat store for the two-column dataModel: values are kept pairwise, so each row's two cells are
   * consecutive elements.
   */
  Vector columns = new Vector();
  /**
   * Header texts for dataModel, read by column index 0 or 1.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Gt handles transactions, centring and the icon, while gt (another GeneralTools instance) is
   * used for the currency checks.
   */
  GeneralTools Gt = new GeneralTools();
  
  TableModel dataModel =  new AbstractTableModel()
  {
    public int getColumnCount(){ return 2; }
    
    // An odd element count is truncated: five stored values give two rows.
    public int getRowCount(){ return columns.size()/2;}
    
    // Simplifies to row*2+col, so row 1, column 1 reads element 3.
    public Object getValueAt(int row, int col){ return columns.elementAt(row*2+1-1+col);}
    
    public String getColumnName(int column)
    {
      return Nombrecolumns.elementAt(column).toString();
    }
    
    public Class getColumnClass(int c)
    {
        // Takes the class from row 0, so it relies on columns already holding at least one pair.
        return getValueAt(0, c).getClass();
    }
    
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
    
    public void setValueAt(Object aValue, int row, int column)
    {
        // Appends the value without using row or column, so calls must arrive in row-major order
        // to keep the pairs aligned.
        columns.add(aValue);
    }
  };
  
  private JFrame Ventana = new JFrame();
  /**
   * Campo15 to Campo19 are never added to a panel. Campo15 is handed to ListaProductos, and
   * Insertar reads it as id_producto_combo.
   */
  private JTextField Campo15 = new JTextField();
  private JTextField Campo16 = new JTextField();
  private JTextField Campo17 = new JTextField();
  private JTextField Campo18 = new JTextField();
  private JTextField Campo19 = new JTextField();
  GeneralTools gt = new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JTextField cantidad = new JTextField();
  private JTextField Campo2 = new JTextField();
  private JTextField Campo1 = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton3 = new JButton();
  /**
   * Code of the parent product. It is copied into the read-only Campo1, which supplies
   * id_producto.
   */
  String CodigoProducto = "";
  Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  private JTextField precio1 = new JTextField();
  private JLabel PrecioCosto1 = new JLabel();
  private JLabel jLabel113 = new JLabel();
  private JTextField precio2 = new JTextField();
  private JTextField precio3 = new JTextField();
  private JTextField precio4 = new JTextField();
  private JTextField precio5 = new JTextField();
  private JLabel PrecioCosto2 = new JLabel();
  private JLabel PrecioCosto3 = new JLabel();
  private JLabel PrecioCosto4 = new JLabel();
  private JLabel PrecioCosto5 = new JLabel();
  /**
   * Holds the last SQL text that committed successfully. It is set only after Gt.COMMIT returns.
   */
  private String sql2 = "";
  private JLabel jLabel114 = new JLabel();
  
  public IngresarProductosCombos(Frame parent, String title, boolean modal,Connection conn,String CodigoProducto)
  {
    super(parent, title, modal);
    try
    {
      // Components are built first, so Campo1 exists before the product code is written into it.
      // Any exception from here down is only printed, which leaves the dialog partly set up.
      jbInit();
      setResizable(false);
      this.CodigoProducto = CodigoProducto;
      Campo1.setText(CodigoProducto);
      this.conn = conn;
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    // Null layout on the content pane: jPanel1 and jButton1 are placed by their setBounds
    // rectangles, while the fields inside jPanel1 are positioned by XYConstraints.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(400, 322));
    this.setTitle("Nuevo Producto/Combo");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    jButton1.setText("   Ingresar");
    jButton1.setBounds(new Rectangle(125, 255, 135, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    // Enter on the focused Ingresar button is turned into a click, which completes the Enter chain
    // begun in precio1.
    jButton1.addKeyListener(new KeyAdapter()
                            {
      public void keyReleased(KeyEvent e)
      {
        jButton1_keyReleased(e);
      }
    });
    jButton1.addActionListener(new ActionListener()
                               {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(5, 5, 380, 240));
    jPanel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel10.setText("Producto(*):");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Cantidad:");
    cantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cantidad.setText("0.00");
    // The action handler is empty, so Enter in cantidad is handled only by the key listener below.
    cantidad.addActionListener(new ActionListener()
                               {
      public void actionPerformed(ActionEvent e)
      {
        Campo4_actionPerformed(e);
      }
    });
    cantidad.addKeyListener(new KeyAdapter()
                            {
      public void keyReleased(KeyEvent e)
      {
        cantidad_keyReleased(e);
      }
    });
    // Campo2 is read-only and can only be filled through the jButton3 picker. Validation demands
    // it be non-empty, so a component must be chosen before inserting.
    Campo2.setEditable(false);
    Campo2.setToolTipText(null);
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setBackground(SystemColor.window);
    Campo1.setEditable(false);
    Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo1.setBackground(SystemColor.window);
    jLabel2.setText("C\u00f3digo Prod.(*):");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton3.setText("jButton3");
    jButton3.addActionListener(new ActionListener()
                               {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    precio1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    precio1.setText("0.00");
    precio1.addKeyListener(new KeyAdapter()
                           {
      public void keyReleased(KeyEvent e)
      {
        precio1_keyReleased(e);
      }
    });
    PrecioCosto1.setText("Pr. c/IVA #1(*):");
    PrecioCosto1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel113.setText("Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    precio2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    precio2.setText("0.00");
    precio2.addKeyListener(new KeyAdapter()
                           {
      public void keyReleased(KeyEvent e)
      {
        precio2_keyReleased(e);
      }
    });
    precio3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    precio3.setText("0.00");
    precio3.addKeyListener(new KeyAdapter()
                           {
      public void keyReleased(KeyEvent e)
      {
        precio3_keyReleased(e);
      }
    });
    precio4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    precio4.setText("0.00");
    precio4.addKeyListener(new KeyAdapter()
                           {
      public void keyReleased(KeyEvent e)
      {
        precio4_keyReleased(e);
      }
    });
    precio5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    precio5.setText("0.00");
    precio5.addKeyListener(new KeyAdapter()
                           {
      public void keyReleased(KeyEvent e)
      {
        precio5_keyReleased(e);
      }
    });
    PrecioCosto2.setText("Pr. c/IVA #2(*):");
    PrecioCosto2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    PrecioCosto3.setText("Pr. c/IVA #3(*):");
    PrecioCosto3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    PrecioCosto4.setText("Pr. c/IVA #4(*):");
    PrecioCosto4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    PrecioCosto5.setText("Pr. c/IVA #5(*):");
    PrecioCosto5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel114.setText("(*)");
    jLabel114.setFont(new Font("Verdana", Font.BOLD, 14));
    jPanel1.add(jLabel114, new XYConstraints(8, 213, 35, 15));
    jPanel1.add(PrecioCosto5, new XYConstraints(3, 158, 100, 15));
    jPanel1.add(PrecioCosto4, new XYConstraints(3, 133, 95, 15));
    jPanel1.add(PrecioCosto3, new XYConstraints(3, 108, 100, 15));
    jPanel1.add(PrecioCosto2, new XYConstraints(3, 83, 95, 15));
    jPanel1.add(precio5, new XYConstraints(108, 153, 90, 20));
    jPanel1.add(precio4, new XYConstraints(108, 128, 90, 20));
    jPanel1.add(precio3, new XYConstraints(108, 103, 90, 20));
    jPanel1.add(precio2, new XYConstraints(108, 78, 90, 20));
    jPanel1.add(jLabel113, new XYConstraints(33, 213, 255, 15));
    jPanel1.add(PrecioCosto1, new XYConstraints(3, 58, 100, 15));
    jPanel1.add(precio1, new XYConstraints(108, 53, 90, 20));
    jPanel1.add(jButton3, new XYConstraints(348, 28, 20, 20));
    jPanel1.add(jLabel10, new XYConstraints(3, 33, 75, 15));
    jPanel1.add(jLabel6, new XYConstraints(3, 183, 115, 15));
    jPanel1.add(cantidad, new XYConstraints(108, 178, 90, 20));
    jPanel1.add(Campo2, new XYConstraints(108, 28, 240, 20));
    jPanel1.add(Campo1, new XYConstraints(108, 3, 90, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 8, 105, 15));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton1, null);
    Campo15.setText("");
    Campo16.setText("");
    Campo17.setText("");
    Campo18.setText("");
    Campo19.setText("");
  }
  
  public boolean Insertar()
  {
    try
    {
      // The insert, the optional catalogue transfers and the commit all run in one transaction;
      // any exception, including the RuntimeException from loadMaxId, reaches the catch and rolls
      // back.
      Gt.START_TRANSACTION();
      // Prices are appended unquoted and must already be numeric, which jButton1_actionPerformed
      // checks with IsCurrency. Codes and quantity are quoted after escaping. For example, a
      // quantity of 2.5 gives '2.5'.
      String sql = "INSERT INTO far_productos_combos(id_combo,id_producto,id_producto_combo,precio,precio2,precio3,precio4,precio5,cantidad)"+
        "VALUES("+loadMaxId()+",'"+escaparLiteral(Campo1.getText())+"','"+escaparLiteral(Campo15.getText())+"',"+precio1.getText()+","+precio2.getText()+","+precio3.getText()+","+precio4.getText()+","+precio5.getText()+",'"+escaparLiteral(cantidad.getText())+"')";
      Statement stmt = conn.createStatement();
      try
      {
        System.out.println(sql);
        stmt.executeUpdate(sql);
      }
      finally
      {
        // The statement is closed in finally, so a failed executeUpdate still releases it before
        // the exception rolls the transaction back.
        stmt.close();
      }
      
      //verificar si hay que sincronizar los catalogos
      beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
      
      // The same INSERT text is replayed to the local catalogue transfer. This happens before
      // COMMIT, so a failure there also undoes the local insert.
      if (bean.getProductosCombos().equals("Si")) {
        // correr traslado catalogos local
        TrasladoCatalogos.insertQuery (conn, sql, null,null);
      }
      // The portal copy is independent of the flag above, so either transfer, both or neither may
      // run.
      if (bean.getPortalProductos().equals("Si")) {
        // correr traslado productos portal
        TrasladoCatalogos.insertQueryPortal (conn, sql, "", null,null);
      }
        
      Gt.COMMIT();       
      
      sql2 = sql;
    }
    catch(Exception e)
    {
      // On failure the error text is shown and false is returned, so the caller keeps the dialog
      // open for another try.
      Gt.ROLLBACK();
      Ap.GetMessage(e.toString(), 1,"");
      return false;
    }
    
    return true;
  }
  
  private void jButton1_actionPerformed(ActionEvent e)
  {
    
    // The checks run top to bottom and stop at the first failure, focusing the offending field;
    // Insertar runs only when every check passes.
    if(Campo2.getText().length() == 0)
    {
      Ap.GetMessage("El Proveedor de el Producto no puede ser vacio !!!",3,"Mensaje de Sistema");
      Campo2.grabFocus();
    }
    else if(!gt.IsCurrency(precio1.getText()))
    {
      Ap.GetMessage("El precio #1 no es valido !!!",3,"Mensaje de Sistema");
      precio1.grabFocus();
      precio1.setSelectionStart(0);
    }
    else if(!gt.IsCurrency(precio2.getText()))
    {
      Ap.GetMessage("El precio #2 no es valido !!!",3,"Mensaje de Sistema");
      precio2.grabFocus();
      precio2.setSelectionStart(0);
    }
    else if(!gt.IsCurrency(precio3.getText()))
    {
      Ap.GetMessage("El precio #3 no es valido !!!",3,"Mensaje de Sistema");
      precio3.grabFocus();
      precio3.setSelectionStart(0);
    }
    else if(!gt.IsCurrency(precio4.getText()))
    {
      Ap.GetMessage("El precio #4 no es valido !!!",3,"Mensaje de Sistema");
      precio4.grabFocus();
      precio4.setSelectionStart(0);
    }
    else if(!gt.IsCurrency(precio5.getText()))
    {
      Ap.GetMessage("El precio #5 no es valido !!!",3,"Mensaje de Sistema");
      precio5.grabFocus();
      precio5.setSelectionStart(0);
    }
    else if(!gt.IsCurrency(cantidad.getText()))
    {
      Ap.GetMessage("La cantidad no es valida.",3, "Mensaje de Sistema");
      cantidad.grabFocus();
    }
    else if(Insertar())
    {

      // Ventana is a JFrame created by this class itself.
      Ventana.setEnabled(true);
      // The dialog is disposed before the sync settings are read again below.
      this.dispose();
     
     // The settings are fetched again here instead of reusing Insertar's bean. When combos are
     // synced, a TrasladoCatalogos window is opened and brought to the front.
     beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
      
      if (bean.getProductosCombos().equals("Si")) {
        TrasladoCatalogos tc = new TrasladoCatalogos(conn);
        tc.setVisible(true);
    tc.toFront();
      }
    }
  }
  
  private void jButton3_actionPerformed(ActionEvent e)
  {
    // Campo15 and Campo2 are handed to the list dialog together with two throwaway text fields.
    // After setVisible returns, focus moves to the first price.
    ListaProductos l = new ListaProductos(new Frame(), "", true, conn, Campo15, Campo2, new JTextField(), new JTextField());
    l.setVisible(true);
    precio1.grabFocus();
    precio1.setSelectionStart(0);
  }
  
  private void jButton1_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      jButton1.doClick();
    }
  }
  
  private void Campo4_actionPerformed(ActionEvent e)
  {
  }
  
  /**
   * Enter moves focus through precio1, precio2, precio3, precio4, precio5 and cantidad to the
   * Ingresar button, one handler per step.
   */
  private void precio1_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      precio2.grabFocus();
      precio2.setSelectionStart(0);
    }
  }
  
  private void precio2_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      precio3.grabFocus();
      precio3.setSelectionStart(0);
    }
  }
  
  private void precio3_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      precio4.grabFocus();
      precio4.setSelectionStart(0);
    }
  }
  
  private void precio4_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      precio5.grabFocus();
      precio5.setSelectionStart(0);
    }
  }
  
  private void precio5_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      cantidad.grabFocus();
      cantidad.setSelectionStart(0);
    }
  }
  
  private void cantidad_keyReleased(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      jButton1.grabFocus();
    }
  }
  /**
   * Makes a value usable inside a single-quoted SQL literal. Null becomes an empty string, each
   * backslash is doubled and each single quote is doubled; for example O'Neil\x becomes
   * O''Neil\\x.
   */
  private static String escaparLiteral(String valor)
  {
    if (valor == null)
    {
      return "";
    }
    return valor.replace("\\", "\\\\").replace("'", "''");
  }
  
  private Integer loadMaxId()
  {
    // Returns max(id_combo)+1. On an empty table ifnull yields 1, so the first id is 2; with a
    // maximum of 7 the next id is 8. Two inserts running at once could both read the same maximum.
    String sql = "select ifnull(max(id_combo),1)+1 as maximo from far_productos_combos";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Integer val = 1;
    
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      
      // The aggregate returns a single row; the loop keeps the last value read and falls back to 1
      // if no row comes back.
      while(rs.next())
      {
        val = rs.getInt("maximo");
      }
    }
    catch (Exception e)
    {
      // Wrapped so the SQL failure surfaces to Insertar's catch, which rolls back and reports it.
      throw new RuntimeException(e);
    }
    finally
    {
      // Close failures are shown as messages and do not replace the value being returned.
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e){ Ap.GetMessage(e.getMessage(),1,""); }
      }
      
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception e){ Ap.GetMessage(e.getMessage(),1,""); }
      }
    }
    return val;
  }
}
