/*
 * Shows a modal pick list of active clients, read from far_clientes joined to far_clientes_tipos,
 * and copies the chosen row into text fields that the caller passes in. LoadTable runs the
 * filtered query, fills a flat Vector with twenty values per row and selects row 0. The row
 * selection listener then writes that row into the shared fields, so the caller's fields change as
 * soon as a row is selected, not only when the dialog closes. The name and registro boxes reload
 * the list on each key and the arrow keys move the selection. Enter, a table click or Escape close
 * the dialog, and the fields must be assigned before the first LoadTable call, since that call
 * already fires the listener.
 */
package Listas;

import Farmacias.FrameMain;

import Ficheros.IngresarCliente;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaClientes extends JDialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn = null;
  //Definicion de las columnas de la tabla
  public Object[] EncabezadosColumnas ={"Codigo","Nombre"
                                       };
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel(); //Modelo de la tabla
  Font Tahoma = new Font ("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  public JTextField idCliente = new JTextField();
  public JTextField nombreCliente = new JTextField();
  private JFrame Ventana = new JFrame();
  public JTextField Direccion = new JTextField();
  public JTextField Municipio = new JTextField();
  public JTextField  Registro = new JTextField();
  public JTextField Nit = new JTextField();
  public JTextField Dui = new JTextField();
  public JTextField Giro = new JTextField();
  public JTextField Departamento = new JTextField();
  public JTextField granContribuyente = new JTextField();
  public String idSucursal = "";
  private SeguridadClase s = new SeguridadClase();
  private JLabel jLabel2 = new JLabel();
  private JTextField registro = new JTextField();
  private JLabel jLabel3 = new JLabel();
  /**
   * Time of the last key event seen by escDispatcher. Because it starts at construction time, an
   * Escape pressed within the first second after the dialog is built is ignored.
   */
  private long valor = System.currentTimeMillis();
  /**
   * Registered with the application-wide KeyboardFocusManager at the end of jbInit and removed on
   * windowClosing and windowClosed. It is kept in this field so the removal finds the same
   * instance that was added.
   */
  private KeyEventDispatcher escDispatcher;
  private JTextField idVendedor = new JTextField();
  private JTextField limiteCredito = new JTextField();
  private JTextField diasCredito = new JTextField();
  private JTextField precio1=new JTextField(),precio2=new JTextField(),precio3=new JTextField(),precio4=new JTextField(),precio5=new JTextField();
  private JLabel jLabel4 = new JLabel();

  /**
   * Each field argument replaces this dialog's own field, so the selection listener writes
   * straight into the caller's fields; idProveedor and NombreProveedor become idCliente and
   * nombreCliente. Exceptions during setup are printed and the dialog is still returned.
   */
  public ListaClientes(java.awt.Frame parent,String title,boolean modal,Connection conn,JTextField idProveedor,JTextField NombreProveedor, JTextField Direccion,JTextField Municipio,JTextField Departamento, JTextField Registro, JTextField Nit, JTextField Dui,JTextField Giro,JTextField granContribuyente,String idSucursal,JTextField idVendedor,JTextField limiteCredito,JTextField diasCredito,JTextField precio1,JTextField precio2,JTextField precio3,JTextField precio4,JTextField precio5) 
  {
     super(parent,title,modal);
     try
     {
       this.conn = conn;
       this.limiteCredito = limiteCredito;
       this.idVendedor = idVendedor;
       this.diasCredito = diasCredito;
       this.idSucursal = idSucursal;
       this.precio1 = precio1;
       this.precio2 = precio2;
       this.precio3 = precio3;
       this.precio4 = precio4;
       this.precio5 = precio5;
       // jbInit only registers the selection listener, which reads the field references when a row
       // is selected. Assigning granContribuyente, Direccion and the others after this call
       // therefore still works, as long as it happens before LoadTable.
       jbInit();
       this.setResizable(false);
       this.granContribuyente = granContribuyente;
       idCliente = idProveedor;
       nombreCliente = NombreProveedor;
       this.Direccion = Direccion;
       this.Municipio = Municipio;
       this.Departamento = Departamento;
       this.Nit = Nit;
       this.Dui = Dui;
       this.Registro = Registro;
       this.Giro  = Giro;
       // Must come after every field assignment above, because selecting row 0 here copies the
       // first client into all the fields at once.
       LoadTable("");
       Gt.centerFrame(this);
       this.setIconImage(GeneralTools.iconoWifin);
       jLabel4.setIcon(FrameMain.layer);
     }
     catch(Exception e)
     {
       e.printStackTrace();
     }
  }


  /**
   * Only the id and name fields come from the caller. The other fields written by the selection
   * listener stay as this dialog's own fields.
   */
  public ListaClientes(java.awt.Frame parent,String title,boolean modal,Connection conn,JTextField idCliente,JTextField nombreCliente) 
  {
     super(parent,title,modal);
     try
     {
       this.conn = conn;
       jbInit();
       this.setResizable(false);
       this.idCliente = idCliente;
       this.nombreCliente = nombreCliente;
       // Selecting row 0 here fires the selection listener. That listener also writes to
       // limiteCredito, diasCredito, idVendedor and the precio fields, which only the longer
       // constructor takes from the caller; here they are this dialog's own fields.
       LoadTable("");
       Gt.centerFrame(this);
       this.setIconImage(GeneralTools.iconoWifin);
       jLabel4.setIcon(FrameMain.layer);
     }
     catch(Exception e)
     {
       e.printStackTrace();
     }
  }
  /**
   * Row-major cell store: row r, column c sits at index r*20+c. Its size stays a multiple of 20 as
   * long as LoadTable adds exactly twenty values per row.
   */
  Vector columns = new Vector();
  /**
   * Header names by column index, refilled by LoadTable. It must hold twenty entries to match
   * getColumnCount.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Read-only view over columns and Nombrecolumns; the model keeps no cell data of its own, and
   * isCellEditable refuses every edit.
   */
  TableModel dataModel = new AbstractTableModel()
  {
    @Override
    public int getColumnCount()
    { return 20; } 
    // Integer division by the row width: 60 stored values give 3 rows.
    @Override
    public int getRowCount()
    { return columns.size()/20; }
    @Override
    public Object getValueAt(int row,int col)
    {
      // (row+1-1) is just row; for row 2, column 4 the index is 2*20+4 = 44.
      return columns.elementAt(((row+1-1)*20)+col);
    }
    @Override
    public String getColumnName(int column) 
    {
      return Nombrecolumns.elementAt(column).toString();
    }
    @Override
    public Class getColumnClass(int c)
    {
      // Uses row 0's value. Because LoadTable passes every value through Nvl, each cell is a
      // String and every column reports String.class.
      return getValueAt(0, c).getClass();
    }
    @Override
    public boolean isCellEditable(int row, int col)
    {
     return false;
    }
    @Override
    public void setValueAt(Object aValue, int row, int column) 
    {
     columns.add(aValue);
    }
  };
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();

  private void jbInit() throws Exception 
  {   
    this.getContentPane().setLayout( null );
    this.setSize( new Dimension(651, 474) );
    this.setTitle( "Lista de Clientes" );
    jScrollPane1.setBounds( new Rectangle(10, 45, 625, 320) );
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        jTable1_mouseClicked(e);
      }
    });
    jTable1.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased (KeyEvent e)
      {
        jTable1_keyReleased(e);
      }
    });
    // JTable.setModel in LoadTable keeps this selection model, so the listener added here stays
    // attached across reloads.
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
      @Override
      public void valueChanged(ListSelectionEvent e) 
      {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) 
        {
          System.out.println("No rows are selected.");
        } 
        else 
        {
          TableModel model = jTable1.getModel();
          // The table keeps its default multiple-row selection mode; when several rows are
          // selected, the topmost one is used.
          int selectedRow = lsm.getMinSelectionIndex();

          // Cell indexes follow the order in which LoadTable adds values, not the SELECT list
          // order. Index 3 is the client type name and is not copied, 9 is limite_credito, 18 is
          // dui and 19 is always blank.
          Object data = model.getValueAt(selectedRow, 0);
          idCliente.setText( data.toString() );
          nombreCliente.setText( model.getValueAt(selectedRow, 1).toString() );
          Registro.setText( model.getValueAt(selectedRow, 2).toString() );//Registro
          Nit.setText( model.getValueAt(selectedRow, 4).toString() );//Nit
          Dui.setText( model.getValueAt(selectedRow, 18).toString() );//Dui
          Giro.setText( model.getValueAt(selectedRow, 5).toString() );//Giro
          Departamento.setText( model.getValueAt(selectedRow, 6).toString() );//Departamento
          Municipio.setText( model.getValueAt(selectedRow, 7).toString() );//Municipio
          Direccion.setText(model.getValueAt(selectedRow, 12).toString());
          granContribuyente.setText(model.getValueAt(selectedRow, 8).toString());
          limiteCredito.setText(model.getValueAt(selectedRow, 9).toString());
          diasCredito.setText(model.getValueAt(selectedRow, 10).toString());
          idVendedor.setText(model.getValueAt(selectedRow, 11).toString());
          precio1.setText(model.getValueAt(selectedRow, 13).toString());
          precio2.setText(model.getValueAt(selectedRow, 14).toString());
          precio3.setText(model.getValueAt(selectedRow, 15).toString());
          precio4.setText(model.getValueAt(selectedRow, 16).toString());
          precio5.setText(model.getValueAt(selectedRow, 17).toString());
          
          // Checked after the copy, so it tests the selected client's gran_contribuyente value. A
          // blank value opens a modal dialog with the client id and the same field, and this
          // listener waits until that dialog closes.
          if (granContribuyente.getText().equals(""))
          {
             ListaClientesSalidaFacturaGranContribuyente lgc = new ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true,conn,idCliente.getText(), granContribuyente);
             lgc.setVisible(true);
          }
          Ventana.setEnabled(true);
        }
      }
    });
    jLabel4.setText( "jLabel4" );
    jLabel4.setBounds( new Rectangle(85, 370, 545, 70) );
    jLabel4.setBorder( BorderFactory.createLineBorder(SystemColor.windowText,1) );
    registro.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    // Shares Nombre_keyReleased with the name box, so both filter boxes react to keys the same
    // way.
    registro.addKeyListener( new KeyAdapter()
      {
      @Override
      public void keyReleased (KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jLabel3.setText( "Registro:" );
    jLabel3.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel2.setText( "Nombre:" );
    jLabel2.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton2.setText( Gt.underlineString("Agregar<br>Cliente",1) );
    jButton2.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton2.setBounds( new Rectangle(10, 370, 70, 70) );
    jButton2.setMargin( new Insets(1, 2, 1, 2) );
    jButton2.addActionListener(new ActionListener()
      {
        @Override
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.setText( "Buscar" );
    jButton1.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton1.addActionListener(new ActionListener()
      {
        @Override
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText( "Nombre:" );
    jLabel1.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    Nombre.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    Nombre.addKeyListener( new KeyAdapter()
      {
      @Override
      public void keyReleased (KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jPanel1.setBounds( new Rectangle(10, 5, 625, 35) );
    jPanel1.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
    jPanel1.setLayout( xYLayout1 );
    this.addWindowListener(new WindowAdapter()
      {
        @Override
      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
        // Closing only hides the dialog (a new one opens each time): released here too.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
      }
      public void windowClosed(WindowEvent e)
      {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
      }
    });
    jScrollPane1.getViewport().add( jTable1, null);
    jPanel1.add( jLabel3, new XYConstraints(340, 10, 55, 15) );
    jPanel1.add( registro, new XYConstraints(395, 5, 145, 20) );
    jPanel1.add( jLabel2, new XYConstraints(5, 10, 55, 15) );
    jPanel1.add( jButton1,   new XYConstraints(545, 5, 75, 20) );
    jPanel1.add( Nombre,           new XYConstraints(60, 5, 270, 20));
    jPanel1.add( jLabel1,    new XYConstraints(5, 10, 55, 15) );
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add( jPanel1, null );
    this.getContentPane().add( jScrollPane1, null);
    this.getContentPane().add( jButton2, null);
    
    
    //Verifica cuando el usuario acciona el escape en la ventana
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Installed application-wide, so while it is registered it sees key events for every window,
    // not just this dialog.
    escDispatcher = new KeyEventDispatcher() 
    {
      @Override
      public boolean dispatchKeyEvent(KeyEvent e) 
      {
         // Worked example: after a key event at 500 ms, an Escape at 1700 ms is accepted (1200 ms
         // gap), but an Escape at 1400 ms is ignored (900 ms gap).
         int key=e.getKeyCode();
         // This dispatcher is global and sees every key event in the application until the dialog is closed. Escape only
         // counts when more than 1000 ms have passed since the previous key event, because valor
         // is reset on every event, not just on Escape.
         if (System.currentTimeMillis() - valor > 1000)
            if (key == KeyEvent.VK_ESCAPE)
            {
                this_windowClosing(null);
                // dispose fires windowClosed, which unregisters this dispatcher.
                dispose();
            }
         // Reset on every key, so fast typing that ends in Escape does not close the dialog.
         valor = System.currentTimeMillis();
        // Returning false lets the event continue to its normal target, so Escape still reaches
        // the focused component.
        return false;
      }
    };
    kfm.addKeyEventDispatcher(escDispatcher);
    
  }

  /**
   * A non-empty codigo narrows the list to one id_cliente. The name and registro boxes are always
   * read too, so all three filters combine with AND.
   */
  private void LoadTable(String codigo)
  {
   try
   {
      String sql = "select a.id_cliente,a.nombre_cliente,a.registro,a.nit,a.dui,a.giro,a.departamento,a.municipio,gran_contribuyente,a.limite_credito,a.id_vendedor,a.direccion,b.nombre_tipo_cliente,a.dias_credito,b.precio1, b.precio2,b.precio3,b.precio4,b.precio5 from far_clientes a, far_clientes_tipos b " +
                   "where a.id_tipo_cliente = b.id_tipo_cliente AND a.ACTIVO = 'A' ";
      Vector<String> parametros = new Vector<String>();
      // Each condition appends its placeholder and its value in the same order, because the loop
      // below binds parametros by position. Example: name "ana" and registro "12" give "%ANA%" at
      // index 1 and "%12%" at index 2.
      if(this.Nombre.getText().length()>0)
      {
        sql = sql + "and Ucase(nombre_cliente) like ? ";
        parametros.add("%" + this.Nombre.getText().toUpperCase() + "%");
      }
      if(this.registro.getText().length()>0)
      {
        sql = sql + "and Ucase(registro) like ? ";
        parametros.add("%" + this.registro.getText().toUpperCase() + "%");
      }
      if (codigo.length() > 0)
      {
        sql = sql + "and id_cliente = ? ";
        parametros.add(codigo);
    } 
    // Returns at most 100 clients, the first ones in name order, so a match beyond that point only
    // shows after the filter is narrowed.
    sql = sql + " order by nombre_cliente asc limit 0,100";
    PreparedStatement stmt = conn.prepareStatement(sql);
    for (int i = 0; i < parametros.size(); i++)
    {
      stmt.setString(i + 1, parametros.get(i));
    }
    ResultSet rs = stmt.executeQuery();
    // Cleared only after the query has run, so an SQLException thrown earlier leaves the previous
    // rows in place.
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
    Nombrecolumns.add("Código");
    Nombrecolumns.add("Nombre");
    Nombrecolumns.add("Registro");
    Nombrecolumns.add("Tipo");
    Nombrecolumns.add("Nit");
    Nombrecolumns.add("Giro");

    Nombrecolumns.add("Departamento");
    Nombrecolumns.add("Municipio");
    Nombrecolumns.add("Gran Contribuyente");
    Nombrecolumns.add("FormaPago");
    Nombrecolumns.add("diasCredito");
    Nombrecolumns.add("Vendedor"); //11
    Nombrecolumns.add("Direccion"); //12
    Nombrecolumns.add("");
    Nombrecolumns.add("");
    Nombrecolumns.add("");
    Nombrecolumns.add("");
    Nombrecolumns.add("");
    Nombrecolumns.add("");
    Nombrecolumns.add("");

    // Exactly twenty values per row, in model column order and matching the twenty header names
    // above. Adding or removing one value shifts every later row.
    while(rs.next())
    {
      columns.add(Nvl(rs.getString("id_cliente")));
      columns.add(Nvl(rs.getString("nombre_cliente")));
      columns.add(Nvl(rs.getString("registro")));
      columns.add(Nvl(rs.getString("nombre_Tipo_cliente")));
      columns.add(Nvl(rs.getString("nit")));
      columns.add(Nvl(rs.getString("giro")));
      columns.add(Nvl(rs.getString("departamento")));
      columns.add(Nvl(rs.getString("municipio")));
      columns.add(Nvl(rs.getString("gran_contribuyente")));
      columns.add(Nvl(rs.getString("limite_credito")));
      columns.add(Nvl(rs.getString("dias_credito")));
      columns.add(Nvl(rs.getString("id_vendedor")));
      columns.add(Nvl(rs.getString("direccion")));
      columns.add(Nvl(rs.getString("precio1")));
      columns.add(Nvl(rs.getString("precio2")));
      columns.add(Nvl(rs.getString("precio3")));
      columns.add(Nvl(rs.getString("precio4")));
      columns.add(Nvl(rs.getString("precio5")));
      columns.add(Nvl(rs.getString("dui")));
      // Pads the row to the twenty cells that the model's fixed width expects.
      columns.add("");
    }
    rs.close();
    stmt.close();
    //Cargar el table en el dataModel.
    jTable1.setModel(dataModel);
    // Columns are looked up by header name, which works for columns 0 to 3 because their names
    // differ. Their widths add up to 605 pixels of the 625-pixel scroll pane. With auto-resize off
    // and no horizontal scrollbar, the later columns start at the right edge and cannot be
    // scrolled into view.
    jTable1.getColumn(jTable1.getColumnName(0)) .setPreferredWidth(50);
    jTable1.getColumn(jTable1.getColumnName(1)) .setPreferredWidth(300);
    jTable1.getColumn(jTable1.getColumnName(2)) .setPreferredWidth(105);
    jTable1.getColumn(jTable1.getColumnName(3)) .setPreferredWidth(150);
    jTable1.setRowHeight(20);
    jTable1.setFont(new Font ("Tahoma", Font.PLAIN, 13));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
    renderer.setBackground(new Color(224,223,227));
    renderer.setFont(new Font ("Verdana", Font.BOLD, 10));
    renderer.setBorder(jTable1.getBorder());
    JTableHeader tj = jTable1.getTableHeader();
    tj.setDefaultRenderer(renderer);
    // Clearing first guarantees a selection change, so selecting row 0 always fires the listener,
    // even if row 0 was selected before the reload. On an empty result no row is selected and the
    // caller's fields keep their old values.
    jTable1.clearSelection();
    if (jTable1.getRowCount() > 0)
    {
      jTable1.setRowSelectionInterval(0,0); 
    }
  }
  catch(SQLException e)
  {
     // Only SQLException is caught. It is printed and the table keeps its previous contents.
     System.out.println(e);
  }
}

/**
 * Called both by the window close handler and by the Escape dispatcher.
 */
private void this_windowClosing(WindowEvent e)
{
  Ventana.setEnabled(true);
}


 private void jButton1_actionPerformed(ActionEvent e) 
 {
   // Reloads with the current name and registro filters; the blank codigo means no id filter.
   LoadTable("");
 }
 
 /**
  * Maps SQL NULL to "" so every cell is a non-null String. The selection listener calls toString
  * on each cell, and getColumnClass relies on row 0's class.
  */
 private String Nvl(String cadena)
 {
   if (cadena == null)
   {
            return "";
    }
   else
   {
     return cadena;
   }
 }

   
 /**
  * IngresarCliente is modal, so setVisible blocks until it closes, and only then is the id field
  * read. If id is still blank, the list reloads with only the text filters.
  */
 private void jButton2_actionPerformed(ActionEvent e)
 {
        //Abrir el frame a ingresar cliente
        JTextField id = new JTextField();
        IngresarCliente ingresarCliente = new IngresarCliente(new Frame(), "", true,conn,id,idSucursal);
        ingresarCliente.setVisible(true);
        // With a code given, the current name and registro filters still apply, so the new client
        // shows only if it also matches them.
        LoadTable(id.getText());
 }
  
 /**
  * Down stops at the last row and Up stops at row 0. Each move changes the selection and so copies
  * that row into the fields.
  */
 private void Nombre_keyReleased(KeyEvent e)
 {
        if ((e.getKeyCode() == KeyEvent.VK_DOWN)||(e.getKeyCode() == KeyEvent.VK_UP))
        {
            if (e.getKeyCode() == KeyEvent.VK_DOWN)
            {
                if(jTable1.getSelectedRow() < jTable1.getRowCount() - 1)
                {
                    jTable1.setRowSelectionInterval(jTable1.getSelectedRow() + 1,jTable1.getSelectedRow()+1);
                }
            }
            else 
            {
                if (jTable1.getSelectedRow() > 0)
                {
                    jTable1.setRowSelectionInterval(jTable1.getSelectedRow() - 1,jTable1.getSelectedRow()-1);
                }
            }
        }
        else
        {
            // Closing keeps the values the selection listener has already
            // copied.
            if(e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                this.dispose();
            }
            else
            {
                // Any other key, including Shift or Left/Right, reruns the query, which means one
                // database round trip per key release.
                LoadTable("");
            }
        }
 }

    private void jTable1_keyReleased(KeyEvent e)
    {

    }

    /**
     * JTable selects the row on mouse press, before this click event arrives, so the clicked
     * client is already copied when the dialog closes.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {
        dispose();
    }

 
}
