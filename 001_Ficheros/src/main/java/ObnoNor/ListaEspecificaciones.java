/*
 * Modal lookup dialog that lists clients from far_clientes joined to far_clientes_tipos and writes
 * the chosen row's values into text fields owned by the caller. LoadTable builds a filtered query
 * from the name and registro boxes and stores each result row as 20 consecutive entries in the
 * shared columns vector. The anonymous dataModel reads that vector back as a grid. Every settled
 * selection change, whether from LoadTable, the arrow keys or a click, copies the row into the
 * caller's fields at once, so closing the dialog leaves the last highlighted client in place.
 * Enter, a click on the table or Escape dispose the dialog, and the add button creates a client
 * and reloads the list on its code.
 */
package ObnoNor;

import Farmacias.FrameMain;

import Ficheros.IngresarCliente;

import Listas.ListaClientesSalidaFacturaGranContribuyente;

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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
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

public class ListaEspecificaciones extends JDialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn=null;
  public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new java.awt.Font("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  /**
   * Target fields the selection listener writes into; the constructor replaces these placeholder
   * instances with the caller's own, so the caller reads the result from its own fields.
   */
  public JTextField idProveedor =new JTextField();
  public JTextField NombreProveedor =new JTextField();
  private JFrame Ventana = new JFrame();
  public JTextField Direccion=new JTextField();
  public JTextField Municipio=new JTextField();
  public JTextField Registro=new JTextField();
  public JTextField Nit=new JTextField();
  public JTextField Dui=new JTextField();
  public JTextField Giro=new JTextField();
  public JTextField Departamento=new JTextField();
  public JTextField granContribuyente=new JTextField();
  /**
   * Passed on to IngresarCliente when a client is added.
   */
  public String idSucursal="";
  private SeguridadClase s = new SeguridadClase();
  private JLabel jLabel2 = new JLabel();
  private JTextField registro = new JTextField();
  private JLabel jLabel3 = new JLabel();
  /**
   * Time of the last key event seen by escDispatcher; it is set at construction, so an Escape
   * within the first second after opening is ignored.
   */
  private long valor =System.currentTimeMillis();
  private KeyEventDispatcher escDispatcher;
  /**
   * Unlike the public targets above, these start null and only the constructor sets them; the
   * listener dereferences all of them, so they must be assigned before the first selection, which
   * LoadTable makes.
   */
  private JTextField idVendedor =null;
  private JTextField limiteCredito =null;
  private JTextField diasCredito=null;
  private JTextField precio1 =null;
  private JTextField precio2 =null;
  private JTextField precio3 =null;
  private JTextField precio4 =null;
  private JTextField precio5 =null;
  private JLabel jLabel4 = new JLabel();
  /**
   * Stores the caller's target fields, builds the UI and runs an unfiltered load whose row-0
   * selection immediately fills the targets. Any exception is printed and the dialog is left as
   * far as it got.
   */
  public ListaEspecificaciones(Frame parent, String title, boolean modal,Connection conn,
                  JTextField idProveedor,JTextField NombreProveedor,JTextField Direccion,
                  JTextField Municipio,JTextField Departamento,JTextField Registro,
                  JTextField Nit,JTextField Dui,JTextField Giro,JTextField granContribuyente,
                  String idSucursal,JTextField idVendedor,
                  JTextField limiteCredito,JTextField diasCredito,JTextField precio1,JTextField precio2,JTextField precio3,JTextField precio4,JTextField precio5) {
    super(parent, title, modal);
    try
    {
      
      this.conn=conn;
      this.limiteCredito=limiteCredito;
      this.idVendedor=idVendedor;
      this.diasCredito=diasCredito;
      this.idSucursal=idSucursal;
      this.precio1=precio1;
      this.precio2=precio2;
      this.precio3=precio3;
      this.precio4=precio4;
      this.precio5=precio5;
      // jbInit only wires listeners, which read the target fields when an event fires, so
      // assigning the remaining fields after it is fine; what matters is that all are set before
      // LoadTable below.
      jbInit();
      setResizable(false);
      this.granContribuyente=granContribuyente;
      this.idProveedor=idProveedor;
      this.NombreProveedor=NombreProveedor;
      this.Direccion=Direccion;
      this.Municipio=Municipio;
      this.Departamento=Departamento;
      this.Nit=Nit;
      this.Dui=Dui;
      this.Registro=Registro;
      this.Giro=Giro;
      // Runs with both boxes empty, so only the join applies; selecting row 0 here fires the
      // listener, which overwrites every caller field with the first client and may open the gran
      // contribuyente dialog before this one is shown.
      LoadTable("");
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);
      jLabel4.setIcon(FrameMain.layer);

    }catch(Exception e){
      e.printStackTrace();
    }
  }
 /**
  * Row-major store for the grid: row r, column c lives at index 20*r + c; e.g. row 2, column 4
  * (Nit) is element 44.
  */
 Vector columns= new Vector();
 Vector Nombrecolumns= new Vector();
 /**
  * Read-only view over columns with a fixed 20 columns and size/20 rows; column classes are taken
  * from row 0, whose values Nvl keeps as Strings.
  */
 TableModel dataModel = new AbstractTableModel() {
   public int getColumnCount() { return 20; }
   public int getRowCount() { return columns.size()/20;}
   public Object getValueAt(int row, int col) { return columns.elementAt(20*(row+1-1)+col); }
   public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
   public Class getColumnClass(int c) { return getValueAt(0, c).getClass();
   }
   public boolean isCellEditable(int row, int col) { return false; }
   public void setValueAt(Object aValue, int row, int column) { columns .add(aValue); }
 };
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  /**
   * Lays out the dialog with absolute bounds, attaches the search, selection and close handlers,
   * and registers the Escape dispatcher.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(null);
    this.setSize(new Dimension(651, 474));
    this.setTitle("Lista de Clientes");
    jScrollPane1.setBounds(new Rectangle(10, 45, 625, 320));
    // AUTO_RESIZE_OFF keeps the preferred widths set in LoadTable instead of squeezing all 20
    // columns into the pane.
    jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events fire while a drag or keyboard selection is still changing; only the
        // settled selection is copied.
        if (e.getValueIsAdjusting())
        {
          return;
        }
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
        {
          System.out.println("No rows are selected.");
        }
        else
        {
          TableModel model=jTable1.getModel();
          // The minimum index is used, so if several rows are selected the topmost one is copied.
          int selectedRow = lsm.getMinSelectionIndex();
          // Indexes follow the order of LoadTable's columns.add calls: 0 code, 1 name, 2 registro,
          // 4 nit, 5 giro and so on up to 18 dui; index 3 (client type) and 19 (padding) are not
          // copied.
          Object data=model.getValueAt(selectedRow,0);
          //Asignacion de datos a id proveedor
          ListaEspecificaciones.this.idProveedor.setText( data.toString() );
          //Asignacion de datos a nombre proveedor
          ListaEspecificaciones.this.NombreProveedor.setText(model.getValueAt(selectedRow,1).toString());
          //Asignacion de datos a registro
          ListaEspecificaciones.this.Registro.setText(model.getValueAt(selectedRow,2).toString());
          //Asignacion de datos a Nit
          ListaEspecificaciones.this.Nit.setText(model.getValueAt(selectedRow,4).toString());
          //Asignacion de datos a Dui
          ListaEspecificaciones.this.Dui.setText(model.getValueAt(selectedRow,18).toString());
          //Asignacion de datos a Giro
          ListaEspecificaciones.this.Giro.setText(model.getValueAt(selectedRow,5).toString());
          //Asignacion de datos a Departamento
          ListaEspecificaciones.this.Departamento.setText(model.getValueAt(selectedRow,6).toString());
          //Asignacion de datos a Municipio
          ListaEspecificaciones.this.Municipio.setText(model.getValueAt(selectedRow,7).toString());
          //Asignacion de datos a Direccion
          ListaEspecificaciones.this.Direccion.setText(model.getValueAt(selectedRow,12).toString());
          //Asignacion de datos a Gran Contribuyente
          ListaEspecificaciones.this.granContribuyente.setText(model.getValueAt(selectedRow,8).toString());
          //Asignacion de datos Limite Credito
          ListaEspecificaciones.this.limiteCredito.setText(model.getValueAt(selectedRow,9).toString());
          //Asignacion de datos Dias Credito
          ListaEspecificaciones.this.diasCredito.setText(model.getValueAt(selectedRow,10).toString());
          //Asignacion de datos Id vendedor
          ListaEspecificaciones.this.idVendedor.setText(model.getValueAt(selectedRow,11).toString());
          // Columns 13 to 17 hold precio1 to precio5, which come from the client type table rather
          // than the client row.
          ListaEspecificaciones.this.precio1.setText(model.getValueAt(selectedRow,13).toString());
          ListaEspecificaciones.this.precio2.setText(model.getValueAt(selectedRow,14).toString());
          ListaEspecificaciones.this.precio3.setText(model.getValueAt(selectedRow,15).toString());
          ListaEspecificaciones.this.precio4.setText(model.getValueAt(selectedRow,16).toString());
          ListaEspecificaciones.this.precio5.setText(model.getValueAt(selectedRow,17).toString());
          // An empty value, including a NULL turned into "" by Nvl, opens a second dialog with the
          // client code and the granContribuyente field; it is constructed with true as its modal
          // flag and shown before this listener returns.
          if(ListaEspecificaciones.this.granContribuyente.getText().equals("")){
            ListaClientesSalidaFacturaGranContribuyente lgc=new ListaClientesSalidaFacturaGranContribuyente(new Frame(),"",true,ListaEspecificaciones.this.conn,ListaEspecificaciones.this.idProveedor.getText(),ListaEspecificaciones.this.granContribuyente);
            lgc.setVisible(true);
          }
          ListaEspecificaciones.this.Ventana.setEnabled(true);
        }
      }
    }
);

    jLabel4.setText("jLabel4");
    jLabel4.setBounds(new Rectangle(85, 370, 545, 70));
    jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        // The registro box shares the name box's key handler, so typing in either one re-runs the
        // query.
        registro.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        registro.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            Nombre_keyReleased(e);
          }
        });
    jLabel3.setText("Registro:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    jLabel2.setText("Nombre:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText(Gt.underlineString("Agregar<br>Cliente",1));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setBounds(new Rectangle(10, 370, 70, 70));
    jButton2.setMargin(new Insets(1, 2, 1, 2));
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
    Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Nombre_keyReleased(e);
      }
    });
    jPanel1.setBounds(new Rectangle(10, 5, 625, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
      // Fires after dispose(), removing the global dispatcher so it stops seeing key events once
      // the dialog is gone.
      public void windowClosed(WindowEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(jLabel3, new XYConstraints(340, 10, 55, 15));
    jPanel1.add(registro, new XYConstraints(395, 5, 145, 20));
    jPanel1.add(jLabel2, new XYConstraints(5, 10, 55, 15));
    jPanel1.add(jButton1, new XYConstraints(545, 5, 75, 20));
    jPanel1.add(Nombre, new XYConstraints(60, 5, 270, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 55, 15));
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jButton2, null);
    KeyboardFocusManager keyManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // This dispatcher is registered on the global focus manager and sees every key event in the
    // application, not only this dialog's. It is removed when the dialog is disposed.
    escDispatcher = new KeyEventDispatcher() {
      // Only a key event that comes more than 1000 ms after the previous one can close the dialog,
      // and only if it is Escape. Because valor is reset on every event, the release that follows
      // an Escape press usually comes too soon to trigger a second close.
      public boolean dispatchKeyEvent(KeyEvent e) {
        int key=e.getKeyCode();
        if((System.currentTimeMillis()-valor) > 1000 && key == KeyEvent.VK_ESCAPE) {
          this_windowClosing(null);
          dispose();
        }
        valor = System.currentTimeMillis();
        // Returning false lets each event continue to its normal target.
        return false;
      }
    };
    keyManager.addKeyEventDispatcher(escDispatcher);


  }
  /**
   * Rebuilds the grid from the database using the name and registro boxes and, when non-empty, an
   * exact client code. Each filter value is bound as a parameter rather than spliced into the SQL
   * text.
   */
  private void LoadTable(String codigo)
  {
    try
    {
      // values bound to the query placeholders, in order
      Vector<String> params = new Vector<String>();
      String sql="SELECT a.id_cliente,a.nombre_cliente,a.registro,b.nombre_tipo_cliente,a.nit,a.giro,a.departamento,a.municipio,a.gran_contribuyente,a.limite_credito,a.dias_credito,a.id_vendedor,a.direccion,b.precio1,b.precio2,b.precio3,b.precio4,b.precio5,a.dui  FROM far_clientes a  JOIN far_clientes_tipos b ON a.id_tipo_cliente = b.id_tipo_cliente  ";
      // Filters are appended with AND after the join's ON clause, so they tighten the inner join
      // condition; typing "ana" binds "%ANA%" against the uppercased name, a case-insensitive
      // contains match.
      if(Nombre.getText().length()>0){
        sql+="and Ucase(nombre_cliente) like ? ";
        params.add("%"+Nombre.getText().toUpperCase()+"%");
      }
      if (registro.getText().length()>0){
        sql +=  "and Ucase(registro) like ? ";
        params.add("%"+registro.getText().toUpperCase()+"%");
      }
      if (codigo.length()>0){
        sql +=  "and id_cliente = ? ";
        params.add(codigo);
      }
      // At most 100 rows, ordered by name.
      sql+=" order by nombre_cliente asc limit 0,100";
      PreparedStatement stmt=conn.prepareStatement(sql);
      try {
      // Placeholders are 1-based, and params was filled in the same order as the ? marks were
      // appended.
      for (int i = 0; i < params.size(); i++)
        stmt.setString(i + 1, params.get(i));
      ResultSet rs= stmt.executeQuery();
      // Both vectors are cleared before refilling, so a successful reload replaces the previous
      // result rather than adding to it.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      // Twenty headers to match getColumnCount; only the first 13 are named, and the price, dui
      // and padding columns get blank headers.
      Nombrecolumns. add("C\u00f3digo");
      Nombrecolumns.  add("Nombre");
      Nombrecolumns.  add("Registro");
      Nombrecolumns.  add("Tipo");
      Nombrecolumns.  add("Nit");
      Nombrecolumns.  add("Giro");
      Nombrecolumns.  add("Departamento");
      Nombrecolumns.  add("Municipio");
      Nombrecolumns.  add("Gran Contribuyente");
      Nombrecolumns.  add("FormaPago");
      Nombrecolumns.  add("diasCredito");
      Nombrecolumns.  add("Vendedor");
      Nombrecolumns.  add("Direccion");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      Nombrecolumns.  add("");
      while(rs.next()){
        // Each value goes through Nvl so no cell is null; the trailing "" pads the row to 20
        // entries, keeping the 20*row+col indexing aligned.
        columns.add(Nvl(rs.getString("id_cliente")));//1
        columns.add(Nvl(rs.getString("nombre_cliente")));//2
        columns.add(Nvl(rs.getString("registro")));//3
        columns.add(Nvl(rs.getString("nombre_Tipo_cliente")));//4
        columns.add(Nvl(rs.getString("nit")));//5
        columns.add(Nvl(rs.getString("giro")));//6
        columns.add(Nvl(rs.getString("departamento")));//7
        columns.add(Nvl(rs.getString("municipio")));//8
        columns.add(Nvl(rs.getString("gran_contribuyente")));//9
        columns.add(Nvl(rs.getString("limite_credito")));//10
        columns.add(Nvl(rs.getString("dias_credito")));//11
        columns.add(Nvl(rs.getString("id_vendedor")));//12
        columns.add(Nvl(rs.getString("direccion")));//13
        columns.add(Nvl(rs.getString("precio1")));//14
        columns.add(Nvl(rs.getString("precio2")));//15
        columns.add(Nvl(rs.getString("precio3")));//16
        columns.add(Nvl(rs.getString("precio4")));//17
        columns.add(Nvl(rs.getString("precio5")));//18
        columns.add(Nvl(rs.getString("dui")));//19
        columns.add("");//20
      }
      rs.close();
      } finally {
      stmt.close();
      }
      jTable1.setModel(dataModel);
      // Only the first four columns get widths (605 px in total, inside the 625 px pane); the rest
      // keep the default width to the right, and the horizontal scrollbar is never shown.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(105);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(150);

      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      // Header renderer: centered bold text on a grey background.
      DefaultTableCellRenderer renderer= new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj=jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      // Clearing first makes selecting row 0 a real change even when row 0 was already selected,
      // so the listener refreshes the caller's fields from the new first row. On an empty result
      // nothing is selected and the fields keep their previous values.
      jTable1.clearSelection();
      if (jTable1.getRowCount() > 0)
        jTable1.setRowSelectionInterval(0, 0);
    }catch(SQLException e){System.out.println(e);}
  }
  /**
   * Re-enables Ventana, the private frame created with this dialog.
   */
  private void this_windowClosing(WindowEvent e)
  {   Ventana.setEnabled(true); }
  private void jButton1_actionPerformed(ActionEvent e)
  {
    LoadTable("");
  }
  /**
   * Maps SQL NULL to "", so cells and the listener's toString calls never see null.
   */
  private String Nvl(String cadena){
    if(cadena==null)
      return "";
    return cadena;
  }
  /**
   * Opens the client-entry dialog with a scratch field for the new code, and once setVisible
   * returns reloads the list filtered on that code together with any name and registro text. If
   * the field is still empty the code filter is skipped and the ordinary list loads.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    JTextField id=new JTextField();
    IngresarCliente a = new IngresarCliente(new Frame(), "", true, conn,id, idSucursal);
    a.setVisible(true);
    LoadTable(id.getText());
  }
  /**
   * Key handler for both search boxes: the arrow keys move the table selection by one row within
   * bounds, Enter closes the dialog, and any other key, even Shift or Tab, re-runs the query with
   * the current text.
   */
  private void Nombre_keyReleased(KeyEvent e)
  {
    // Moving the selection fires the listener, so the caller's fields
    // follow the highlighted row.
    if(e.getKeyCode()==KeyEvent.VK_DOWN || e.getKeyCode()==KeyEvent.VK_UP){
      // With row 3 selected, Down selects row 4; with no selection (index -1) Down selects row 0;
      // at the last row Down does nothing, and at row 0 or with no selection Up does nothing.
      if(e.getKeyCode()==KeyEvent.VK_DOWN)
      {if (jTable1.getSelectedRow() < jTable1.getRowCount() - 1)
        jTable1.setRowSelectionInterval(jTable1.getSelectedRow() + 1,jTable1.getSelectedRow() + 1); }
      else
      { if (jTable1.getSelectedRow() > 0)
        jTable1.setRowSelectionInterval(jTable1.getSelectedRow() - 1,jTable1.getSelectedRow() - 1); }
    }
    else{if(e.getKeyCode()==KeyEvent.VK_ENTER)
        dispose();
       else
        LoadTable("");
  }

  }
  private void jTable1_keyReleased(KeyEvent e) {
  }
  /**
   * The press has already selected the row and copied it through the listener, so the click only
   * has to close the dialog.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    dispose();
  }
}
