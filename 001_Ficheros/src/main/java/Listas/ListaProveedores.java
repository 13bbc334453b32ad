/*
 * Lists suppliers from far_proveedores, can filter them by name, and lets the user pick one. A row
 * selection writes the code and name into text fields owned by the caller, plus credit days when a
 * field for them was passed, and then closes the dialog. LoadTable stores each supplier as three
 * consecutive values in the Vector `columns`, and the AbstractTableModel reads them with a stride
 * of 3 while showing only two columns. Buscar or Enter in the name box reloads with the name
 * filter. Agregar opens a supplier entry dialog and then reloads, filtered by the code that dialog
 * leaves behind.
 */
package Listas;

import Ficheros.IngresarProveedor;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProveedores extends JDialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn=null;
  public Object EncabezadosColumnas[] = { "Codigo", "Nombre"};
  public Object [][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma",Font.PLAIN, 11);
  public boolean SelectedItem=false;
  ApplicationMessages Ap=new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt=new GeneralTools();
  public JTextField idProveedor = new JTextField();
  public JTextField NombreProveedor= new JTextField();
  private JFrame Ventana = new JFrame();
  public JTextField Contacto = new JTextField();
  public JTextField Telefono = new JTextField();
  private ListaProveedoresOrdenCompraF parent;
  private JTextField txtDiasCredito=null;
  

  /**
   * Builds the UI before the target fields are stored and the table is loaded; this overload
   * passes no credit days field, so selection skips that value.
   */
  public ListaProveedores(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor, JTextField NombreProveedor)
  {
    super(parent, title, modal);
    try
    {
     this.conn = conn;
      jbInit();
      this.setResizable(false);
      this.idProveedor = idProveedor;
      this.NombreProveedor = NombreProveedor;
      LoadTable("");
      Gt.centerFrame(this);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Same as the first constructor, but also keeps a field that receives the selected supplier's
   * credit days.
   */
  public ListaProveedores(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor, JTextField NombreProveedor,JTextField txtDiasCredito)
  {
    super(parent, title, modal);
    try
    {
     this.conn = conn;
      jbInit();
      this.setResizable(false);
      this.idProveedor = idProveedor;
      this.NombreProveedor = NombreProveedor;
      this.txtDiasCredito=txtDiasCredito;
      LoadTable("");
      Gt.centerFrame(this);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Also stores contact and phone fields and sets the window icon; unlike the other constructors
   * it does not centre the window.
   */
  public ListaProveedores(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor, JTextField NombreProveedor, JTextField Contacto, JTextField Telefono)
  {
    super(parent, title, modal);
    try
    {
    this.conn = conn;
      jbInit();
      this.setResizable(false);
      this.idProveedor = idProveedor;
      this.NombreProveedor = NombreProveedor;
      this.Contacto = Contacto;
      this.Telefono = Telefono;
      LoadTable("");
    this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Flat row store written by LoadTable: code, name and credit days for each supplier in turn.
   */
  Vector columns=new Vector();
  Vector Nombrecolumns=new Vector();
  TableModel dataModel = new AbstractTableModel()
   {
  public int getColumnCount() { return 2; }
  
  // Three values per supplier, so 9 stored values give 3 rows.
  public int getRowCount() { return (columns.size()/3); }
  
  // The expression ((row+1)-1) reduces to row, so the index is 3*row+col; row 2, column 1 reads
  // index 7, the third supplier's name.
  public Object getValueAt(int row, int col) { return columns.elementAt(3*(((row+1)-1))+col); }

  // Names come from Nombrecolumns, which LoadTable fills with three names; only the first two are
  // used, because the column count is 2.
  public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString();  }

  public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }

  public boolean isCellEditable(int row, int col) { return false; }

  public void setValueAt(Object aValue, int row, int column) {  columns.add(aValue); }
   };
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButton2 = new JButton();
  
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(584, 395));
    this.setTitle("Lista de Proveedores");
    jPanel2.setLayout(xYLayout2);
    jScrollPane1.setBounds(new Rectangle(10, 45, 560, 305));
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    ListSelectionModel rowSM = jTable1.getSelectionModel();
      jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      // Selecting a row is what picks a supplier; there is no separate confirm button, and the
      // mouse click handler is empty.
      rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;
            ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                //no rows are selected
                System.out.println("No rows are selected.");
            } else {
                TableModel model = jTable1.getModel();                
                int selectedRow = lsm.getMinSelectionIndex();
                Object data = model.getValueAt(selectedRow, 0);
                idProveedor.setText(data.toString());
                NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                // Column 2 is past the visible column count, but getValueAt still resolves it to
                // index 3*row+2, the Integer credit days, which is converted with toString.
                if(txtDiasCredito!=null)
                    txtDiasCredito.setText(model.getValueAt(selectedRow, 2).toString());
              try {
                // Blocks the event thread for 400 ms before re-enabling Ventana and disposing the
                // dialog.
                Thread.sleep(400);
              } catch (Exception et) {}
              Ventana.setEnabled(true);
              dispose();
            }
          }
        }
      );
    jPanel2.setBounds(new Rectangle(465, 5, 105, 35));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton2.setText("Agregar");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.setText("Buscar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Nombre.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Nombre_keyReleased(e);
      }
    });
    jPanel1.setBounds(new Rectangle(10, 5, 450, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(jButton1, new XYConstraints(363, 3, 75, 20));
    jPanel1.add(Nombre, new XYConstraints(58, 3, 300, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
    jPanel2.add(jButton2,  new XYConstraints(15, 5, 75, 20));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jScrollPane1, null);
  }

  private void jTable1_mouseClicked(MouseEvent e) {
   
  }
  /**
   * Reloads the flat store and binds the model. An empty `codigo` means no code filter, and the
   * name box adds a case-insensitive contains filter.
   */
  private void LoadTable(String codigo)
  {
    PreparedStatement stmt=null;
    ResultSet rs=null;
    try
    {
      // "where 1=1" lets each optional filter be appended with a leading "and" no matter which
      // ones apply.
      String sql = "select * from far_proveedores where 1=1 ";
      if(Nombre.getText().length()>0)
        sql+="and Ucase(nombre_proveedor) like ? ";
      if(codigo.length()>0)
          sql+="and id_proveedor  = ? ";
      sql+=" order by nombre_proveedor ";
      stmt=conn.prepareStatement(sql);
      // The counter keeps parameter positions in the same order the clauses were appended, whether
      // there are zero, one or two.
      int param=1;
      if(Nombre.getText().length()>0)
        stmt.setString(param++, "%"+Nombre.getText().toUpperCase()+"%");
      if(codigo.length()>0)
        stmt.setString(param++, codigo);
      rs = stmt.executeQuery();
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Nombre");      
      Nombrecolumns.add("DiasCredito");      
      while(rs.next())
      {
        columns.add(rs.getString("id_proveedor"));
        columns.add(rs.getString("nombre_proveedor"));                
        // Read as int, so the store holds an Integer here; a SQL NULL becomes 0.
        columns.add(rs.getInt("DIAS_CREDITO"));
      }
      rs.close();
      stmt.close();
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(440);
       jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));          
    }
    catch(SQLException e)
    {
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    }          
    finally
    {
      try { if(rs!=null) rs.close(); } catch(SQLException e) {}
      try { if(stmt!=null) stmt.close(); } catch(SQLException e) {}
    }
  }

  private void this_windowClosing(WindowEvent e) {
    Ventana.setEnabled(true);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    LoadTable("");
  }

  /**
   * A throwaway field is handed to the entry dialog, which is passed as modal. Whatever text it
   * holds when setVisible returns becomes the code filter; empty text lists all suppliers, and the
   * name filter in the box still applies as well.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
        JTextField idProveedor = new JTextField();
        IngresarProveedor r=new IngresarProveedor(parent,"",true,conn,"",idProveedor);
        r.setVisible(true);
      LoadTable(idProveedor.getText());
  }
  /**
   * Only the Enter key triggers a search, not each keystroke.
   */
  private void Nombre_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER)
      LoadTable("");
  }
}
