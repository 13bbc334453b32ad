/*
 * Lists operations of type 7 from far_operaciones for one branch within a date range, optionally
 * narrowed by order number and supplier document. LoadTable builds the query, refills a flat
 * nine-column vector and rebinds the table model. Selecting a row copies its fields into instance
 * strings such as IdOperacion, IdTipoOperacion, FechaOperacion and IdEstado. The button handlers
 * read only those strings, so every action works on the most recently selected row. Edit and new
 * open ajusteFaltantes dialogs, annul runs a stored procedure and deletes serial rows, print runs
 * a report, and the serials button opens despachosComprasPantalla.
 */
package BelleVio;

import EldaVia.despachosComprasPantalla;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajusteFaltantesAdministrador extends JFrame {
  /**
   * Start and end of the search range. Their text, in yyyy/MM/dd form, is pasted straight into
   * LoadTable's query as string literals compared against FECHA_OPERACION.
   */
  private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");  
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private JButton jButton5 = new JButton();
  private JButton jButton6 = new JButton();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField NoOrden = new JTextField();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JTextField NoDoc = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton4 = new JButton();
  /**
   * Assigned only in the constructor, after jbInit has run; every query, stored-procedure call and
   * ValidarOpcion check uses it.
   */
  private Connection conn = null;
  private String IdSucursal = "";
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  /**
   * An empty value means no row is selected; the Editar and Anular handlers test its length before
   * anything else.
   */
  private String IdTipoOperacion = "";
  /**
   * Holds the ID_OPERACION of the last selected row and is not cleared when the selection empties,
   * so print, serials and delete still use it after a reload.
   */
  private String IdOperacion = "";
  /**
   * Kept in the table's dd/MM/yyyy form; the handlers convert it to yyyy/MM/dd before the
   * date-lock check.
   */
  private String FechaOperacion = "";
  String NombreProveedor = "";
  String NumDocumento = "";
  String IdProveedor = "";
  String IdEstado = "";
  String NombreSucursal = "";
  String DiasCredito = "";
  private SeguridadClase s = new SeguridadClase ();
  private Vector Opciones = new Vector();
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/note_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/note_delete.png"));
  Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/note_add.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  Icon eliminar= new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
  Icon seriales = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
  private GeneralTools Gt = new GeneralTools();
  /**
   * LoadTable declares its own local sql, so the shown code never writes this field; it is only
   * passed through to the ajusteFaltantes dialogs.
   */
  private String sql = "";

  private String granContribuyente = "";
  /**
   * jbInit must run first because it builds the components that the date setup and LoadTable fill.
   * Any exception is printed, and the frame is left as far as it got.
   */
  public ajusteFaltantesAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones,String granContribuyente)
  {
    try
    {
      jbInit();
      this.setResizable(false);
      this.IdSucursal=IdSucursal;
      this.IdUsuario = IdUsuario;
      this.granContribuyente = granContribuyente;
      this.NombreSucursal = NombreSucursal;
      this.conn=conn;
      this.Opciones = Opciones;
      // The start date comes from ObtenerFecha with offset -5 and the end date with offset 0, both
      // read through conn, which is why conn is assigned just above.
      calendarPanel.setText(Gt.ObtenerFecha(-5, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0, conn));      
      // LoadTable reads the picker texts, so it has to run after both dates are set.
      LoadTable();
      Gt.centerFrame(this);
      jTable1.clearSelection();
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    } 
 }

  /**
   * Filled and cleared only by LoadTable. Each row appends exactly nine values, and the model
   * reads them back by position.
   */
  Vector columns = new Vector();
  /**
   * Nine header names; the last two are empty strings.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Rows live in one flat vector, nine entries per row, so cell (r, c) sits at index r*9+c; row 2,
   * column 6 is index 24. The vectors and model belong to each window, so LoadTable refills only
   * this window's rows.
   */
  TableModel dataModel = new AbstractTableModel() {
  public int getColumnCount() {
    return 9;
  }
  public int getRowCount() {
    // Integer division turns the flat size into a row count, for example 27 entries give 3 rows.
    return columns.size()/9;
  }
  public Object getValueAt(int row, int col) {

      return columns.elementAt(( row  + 1 - 1)*9+ col);
  }
  public String getColumnName(int column) {
     return Nombrecolumns.elementAt(column).toString();
  }
  public Class getColumnClass(int c) {
       return String.class;
  }
  public boolean isCellEditable(int row, int col) {
         return false;
   }
   public void setValueAt(Object aValue, int row, int column) {
          columns.add(aValue);
   }
};

  /**
   * Builds the window with absolute XY positions and wires every listener. It runs before conn is
   * set, so none of the queries may run from here.
   */
  private void jbInit()throws Exception 
  {
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Ajustes de Faltantes");
    jPanel1.setBorder(BorderFactory.createTitledBorder(""));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(732, 564));
    jLabel1.setText("Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel4.setLayout(xYLayout3);
    jLabel3.setText("No. Orden:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Columns keep the preferred widths that LoadTable sets instead of being stretched to the
    // viewport.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jButton3.setText("Anular");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
    calendarPanel2.setTextFont(new Font("Tahoma",Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));

    jPanel1.add(jLabel4, new XYConstraints(459, 19, 50, 15));
    jPanel1.add(NoDoc, new XYConstraints(514, 14, 75, 20));  
    jPanel1.add(NoOrden, new XYConstraints(379, 14, 75, 20));
    jPanel1.add(jLabel3, new XYConstraints(314, 19, 70, 15));
    jPanel1.add(jLabel2, new XYConstraints(159, 19, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(4, 19, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(44, 14, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(189, 14, 110, 20));
    jPanel1.add(jButton2, new XYConstraints(609, 14, 80, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    // The bottom row is laid out left to right: Nuevo at x=5, Editar at 75, Anular at 145,
    // Imprimir at 215, the bordered panel at 285 and the serials button at 650.
    this.getContentPane().add(jButton6, new XYConstraints(650, 460, 65, 70));
    this.getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 400));
    this.getContentPane().add(jPanel4, new XYConstraints(285, 460, 360, 70));
    this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
    this.getContentPane().add(jButton4, new XYConstraints(5, 460, 65, 70));
    this.getContentPane().add(jButton1, new XYConstraints(75, 460, 65, 70));
    this.getContentPane().add(jButton5, new XYConstraints(215, 460, 65, 70));
    this.getContentPane().add(jButton3, new XYConstraints(145, 460, 65, 70));
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });

    // Declared final so the anonymous selection listener below can use it.
    final ListSelectionModel rowSM = jTable1.getSelectionModel();

    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // This label is replaced at the end of jbInit by the underlined Nuevo text and icon.
    jButton4.setText("Anular");
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 13));
    jLabel4.setText("No. Doc:");
    NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Both filter fields share one key handler, so pressing Enter in either reloads the table.
    NoDoc.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Codigo_keyReleased(e);
      }
    });
    // With the pickers' text fields not editable, the dates change only through the picker, though
    // jButton2 still checks that neither is empty.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFieldEditable(false);
    NoOrden.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Codigo_keyReleased(e);
      }
    });
    xYLayout1.setHeight(564);
    xYLayout1.setWidth(732);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jButton1.setIcon(Editar);
    jButton3.setIcon(Anular);
    NoOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    rowSM.addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      // Skips intermediate events while a selection is being dragged, so the fields are copied
      // once per final selection.
      if (e.getValueIsAdjusting())
         return;
      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      // An empty selection clears the operation type, so the Editar and Anular buttons ask for a
      // row after clearSelection.
      if (lsm.isSelectionEmpty()) {
         System.out.println("No rows are selected.");
         IdTipoOperacion = "";
      }
      else
      {
       TableModel model = jTable1.getModel();
       // With several rows selected, the lowest index wins.
       int selectedRow = lsm.getMinSelectionIndex();
       // Column 6 is ID_OPERACION, column 7 is ID_TIPO_OPERACION, column 0 is the formatted date
       // and column 3 is the ACTIVA, PENDIENTE or ANULADA label that the handlers compare against.
       IdOperacion = model.getValueAt(selectedRow, 6).toString();
       IdTipoOperacion = model.getValueAt(selectedRow, 7).toString();
       FechaOperacion = model.getValueAt(selectedRow, 0).toString();
       NumDocumento = model.getValueAt(selectedRow, 1).toString();
       NombreProveedor = model.getValueAt(selectedRow, 4).toString();
       IdProveedor = model.getValueAt(selectedRow, 7).toString();
       IdEstado = model.getValueAt(selectedRow, 3).toString();
      }
     }
    });
    // The HTML label stacks the text on two lines and underlines S to match the mnemonic.
    jButton6.setText("<html><center><font>Asignar<br><u>S</u>eriales</font></center></html>");
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setMnemonic('S');
    jButton6.setIcon(seriales);
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton6_actionPerformed(e);
      }
    });
    jButton5.setText("Imprimir");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(imprimir);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jButton1.setText(Gt.underlineString("Editar", 1));
    jButton1.setMnemonic('E');
    jButton3.setText(Gt.underlineString("Anular", 1));
    jButton3.setMnemonic('A');
    jButton2.setText(Gt.underlineString("Buscar", 1));
    jButton2.setMnemonic('B');
    jButton4.setText(Gt.underlineString("Nuevo", 1));
    jButton4.setIcon(Nuevo);
    jButton4.setMnemonic('N');
  }

  /**
   * Rebuilds the list from the database on every search, Enter key, edit or annul. The date bounds
   * are inclusive, and rows with ID_OPERACION 0 are excluded. Results come newest operation first.
   * If the query fails before the vectors are cleared, the table keeps its previous rows and a
   * message is shown.
   */
  public void LoadTable ()
  {
    PreparedStatement stmt = null;
    try
      {
       // The CASE maps A to ACTIVA, P to PENDIENTE and any other state to ANULADA, so anything not
       // A or P counts as annulled in the handlers. The date is formatted as dd/MM/yyyy.
       String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION,c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC,a.COMENTARIOS  FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c WHERE a.ID_SUCURSAL = "+IdSucursal+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION IN (7) AND a.ID_OPERACION <>0 AND a.FECHA_OPERACION >= '"+calendarPanel.getText()+"' AND a.FECHA_OPERACION <= '"+calendarPanel2.getText()+"' ";   

        // The optional clauses are appended in the same order as the bindings below. Both searches
        // use LIKE with wildcards on both sides.
        if (NoOrden.getText().length()>0)
            sql+= "and a.NUM_DOCUMENTO LIKE ? ";
        if (NoDoc.getText().length()>0)
            sql+= "and a.FACTURA_PROVEEDOR LIKE ? ";
        sql+= " order by a.ID_OPERACION DESC ";
       System.out.println(sql);
       // search texts are bound as parameters
       stmt=conn.prepareStatement(sql);
       // The placeholder index advances only for filled fields. With only NoDoc filled, its
       // pattern goes to placeholder 1; with both filled, NoOrden gets 1 and NoDoc gets 2. Text
       // "ab" becomes the pattern %AB%.
       int param = 1;
       if (NoOrden.getText().length()>0)
           stmt.setString(param++, "%"+NoOrden.getText().toUpperCase()+"%");
       if (NoDoc.getText().length()>0)
           stmt.setString(param++, "%"+NoDoc.getText().toUpperCase()+"%");
       ResultSet rs = stmt.executeQuery();
       // The vectors are cleared only after executeQuery succeeds, so a failing statement leaves
       // the old rows visible.
       columns.removeAllElements();
       Nombrecolumns.removeAllElements();
       Nombrecolumns.add("Fecha Orden");
       Nombrecolumns.add("No.Orden");
       Nombrecolumns.add("No.Doc");
       Nombrecolumns.add("Estado");
       Nombrecolumns.add("Transacción");
       Nombrecolumns.add("Comentarios");
       Nombrecolumns.add("Num.Doc");
       Nombrecolumns.add("");
       Nombrecolumns.add("");
       // The nine adds must stay in header order; adding or dropping one shifts every later cell,
       // because positions are computed as r*9+c.
       while (rs.next()) {
        columns.add(rs.getString("fecha_operacion"));
        columns.add(rs.getString("NUM_DOCUMENTO"));
        columns.add(rs.getString("factura_proveedor"));
        columns.add(rs.getString("ESTADOFAC"));
        columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
        columns.add(rs.getString("COMENTARIOS"));
        columns.add(rs.getString("ID_OPERACION"));
        columns.add(rs.getString("ID_TIPO_OPERACION"));
        columns.add(rs.getString("ID_proveedor"));
      }
       rs.close();
       stmt.close();
       // Setting the same model again makes the table re-read the row count and header names from
       // the refilled vectors.
       jTable1.setModel(dataModel);
       // getColumn looks columns up by header name. Headers 0 to 5 are distinct, so each lookup
       // finds its own column; the two blank headers are never looked up.
       jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
       jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
       jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
       jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
       jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
       jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
       jTable1.setRowHeight(20);
       jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
       // Clearing the selection fires the listener's empty branch, which resets IdTipoOperacion,
       // so a row must be chosen again after each reload.
       jTable1.clearSelection();
     }
     catch(SQLException  e) {System.out.println(e); Ap.GetMessage(e.toString(),1,"");}
     finally { try { if (stmt != null) stmt.close(); } catch (SQLException e2) {} }
  }

  /**
   * Search button: refuses an empty start or end date, then reloads. Enter in the filter fields
   * bypasses these checks.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (calendarPanel.getText().length()==0)
    {
    Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
    return;
   }
    if (calendarPanel2.getText().length()==0)
    {
    Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
    return;
   }
    LoadTable();
    jTable1.clearSelection();
  }

  /**
   * Edit is allowed only when a row is selected, its date is not locked, it is not ANULADA, and
   * ValidarOpcion with code 31 returns true, in that order. A locked date returns without a
   * message from this method.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
     if (IdTipoOperacion.length()==0)
     {
      Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
      return;
     }
     if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy", "yyyy/MM/dd")))
     {
      return;
     }
     if (IdEstado.equals("ANULADA"))
    {
     Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
     return;
    }
     if (!s.ValidarOpcion("31", IdUsuario,conn, true, false))
      return;
     // Opened with the edit flag true and the selected IdOperacion; the table is reloaded once
     // setVisible returns.
     ajusteFaltantes o = new ajusteFaltantes(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,Opciones,true,IdOperacion,sql,jTable1,granContribuyente,false);
     o.setVisible(true);
     LoadTable();
     jTable1.clearSelection();
     
    } 

  /**
   * Annul runs the same checks as edit, but tests the ANULADA state before the date lock and uses
   * permission code 106. It annuls only when the type-4 GetMessage returns true.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    if (IdTipoOperacion.length()==0)
    {
     Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
     return;
    }
    if (IdEstado.equals("ANULADA"))
    {
     Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
     return;
    }
    if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy", "yyyy/MM/dd")))
    {
     return;
    }
    if (! s.ValidarOpcion("106", IdUsuario,conn, true, false)) return;

    if (Ap.GetMessage("Esta Seguro que desea anular esta orden de compra ?", 4, "Pregunta"))
    {
      Anular();
      jTable1.clearSelection();
    }
   }

  /**
   * A comment dialog fills CampoComentario, and its text goes to VENTAS_ANULAR_DOCUMENTO along
   * with the operation id, 0 and FrameMain.idUsuario. Serial rows for the operation are then
   * deleted and the list reloaded. A non-numeric IdOperacion throws NumberFormatException, which
   * the generic catch reports.
   */
  private void Anular()
 {
    CallableStatement cs = null;
    try{
    JTextArea CampoComentario=new JTextArea();
    SalidasComentarioAnulacion r = new  SalidasComentarioAnulacion (this,"",true,CampoComentario);
    r.setVisible(true);
    cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
         cs.setInt(1, Integer.parseInt(IdOperacion));
         cs.setString(2, CampoComentario.getText());
         cs.setInt(3, 0);
         cs.setString(4, FrameMain.idUsuario);
         cs.execute();
         cs.close();
    // Runs only after the procedure call returns without an exception, so serial rows are removed
    // only once that call has completed.
    Statement stmt=conn.createStatement();
    String query = "DELETE FROM far_operaciones_garantias_compras WHERE ID_OPERACION="+IdOperacion;
    stmt.executeUpdate(query);
    System.out.println("borrando seriales :: "+query);         
    stmt.close();
    LoadTable();
    } catch (Exception e) { Ap.GetMessage(e.toString(), 1,"");e.printStackTrace(); }
    finally { try { if (cs != null) cs.close(); } catch (SQLException e2) {} }
    // Placed after the try/finally, so it runs whether or not the steps above threw. IdOperacion
    // still holds the annulled id because the reload does not clear it.
    Gt.recalcularCostos(conn, IdOperacion, true);

 }

  /**
   * New requires permission code 30 and opens the dialog with the edit flag false and an empty
   * operation id.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
     if (s.ValidarOpcion("30", IdUsuario,conn, true, false))
     {
      ajusteFaltantes o = new ajusteFaltantes(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,Opciones,false,"",sql,jTable1,granContribuyente,true);
      o.setVisible(true);
      jTable1.clearSelection();
     }
    }

  /**
   * A double click goes to the edit handler. The first click has already filled the selection
   * fields, and the handler ignores its event argument, so passing null is harmless.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
     if (e.getClickCount()==2)
     jButton1_actionPerformed(null);
     }

  private void Codigo_keyReleased(KeyEvent e) {
      if (e.getKeyCode()==KeyEvent.VK_ENTER)
          LoadTable();
  }
  private void reordenarInventario(String idOperacion) {

    String sql = "select * from far_operaciones_detalle where id_operacion = "+idOperacion;
    try {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while(rs.next()){

        }
      rs.close();
      stmt.close();
      }
    catch (Exception e) {
    }

  }
  /**
   * Prints without checking the selection, using whatever IdOperacion holds, which is the initial
   * empty string if no row was ever chosen.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    PrintForm();
  }

  /**
   * Runs the ajustesFaltantes report with IdOperacion as its only parameter; any failure is only
   * printed.
   */
  private void PrintForm()
  {
    try
    {
      Map map = new HashMap();
      map.put("IdOperacion",IdOperacion);
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ajustesFaltantes","Vista",map,conn,0,new Vector());
    }
    catch (Exception e)
    {
     System.out.println(e);
    }
  }

  /**
   * Checks permission 129 against FrameMain.idUsuario, requires a selected row and a type-4
   * confirmation, and reloads only after Eliminar, so Eliminar still sees the selected row.
   */
  private void jButton10_actionPerformed(ActionEvent e) {
    if (this.s.ValidarOpcion("129", FrameMain.idUsuario,this.conn, true, false)) {
      if(this.jTable1.getSelectedRow()<0) { this.Ap.GetMessage("Debe de seleccionar un registro.",1,""); return; }
      if (this.Ap.GetMessage("Esta seguro de eliminar esta recepcion de envio ?",4,"")) {
        Eliminar();
       LoadTable();
      }
    }
  }

 /**
  * Unlike Anular, costs are recalculated before the stored procedure runs.
  */
 private void Eliminar() {
  Gt.recalcularCostos(conn, IdOperacion, true);
  CallableStatement cs;
  try {
   cs = this.conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
    cs.setInt(1, Integer.parseInt(IdOperacion));
    cs.execute();
    cs.close();
   } catch (Exception e) {
    this.Ap.GetMessage(e.toString(),1,"");e.printStackTrace();    
  }
   // Reads No.Doc and Estado of the selected row from the flat vector; for row 1 with nine
   // columns, that is indices 11 and 12. The row must still be selected at this point.
   Historial h = new  Historial(conn,"Eliminacion de Venta",this.columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+2).toString(),this.columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+3).toString(),"0",IdUsuario);
    h.start();
 }
  /**
   * Requires permission 23. When isModuloGarantias is true, VENTAS_INGRESAR_GARANTIAS_COMPRAS runs
   * first, and if it throws, the message is shown and the serials screen is not opened. There is
   * no selection check, so the screen gets the current IdOperacion.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    if (FrameMain.s.ValidarOpcion("23", this.IdUsuario,this.conn, true, false)) {
      try {
       if (FrameMain.permisoModulos.isModuloGarantias()) {
        CallableStatement cs1 = this.conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
        cs1.setString(1, this.IdOperacion);
        cs1.execute();
        cs1.close();
       }
     } catch (Exception e1) {
        this.Ap.GetMessage(e1.toString(),1,"");
      return;
        }
        new despachosComprasPantalla(this,this.conn,this.IdOperacion).setVisible(true);
     }
  }
}
