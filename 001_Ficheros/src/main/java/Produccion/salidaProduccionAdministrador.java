/*
 * Lists the raw-material production outputs (operation type 300) of one branch between two picker
 * dates, optionally narrowed by a document number and a form number. Matching rows are loaded into
 * a flat Vector that backs the table model. Selecting a row copies its values into shared String
 * fields, which the Edit, Anular, Print and Delete handlers then read. Each action first passes an
 * option-code check. Anular and delete run stored procedures, then reload the table. The
 * constructor must store the connection and set both dates before LoadTable runs, because the
 * query reads them.
 */
package Produccion;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Every action handler below works from the selection fields filled by the row listener, not from
 * the table directly, except the delete handler's first check.
 */
public class salidaProduccionAdministrador extends JFrame
{
  /**
   * Start of the date range. Its text is compared directly against FECHA_OPERACION in the query,
   * so it keeps the yyyy/MM/dd format.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  /**
   * End of the date range. The query compares it inclusively, with <=.
   */
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  /**
   * Concatenated into the WHERE clause of LoadTable to restrict rows to this branch.
   */
  private String IdSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField noSalida = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  /**
   * An empty value means no row is selected. The Edit and Anular handlers use that to reject the
   * action.
   */
  private String IdTipoOperacion = "";
  private String IdOperacion = "";
  private String FechaOperacion = "";
  String NombreProveedor="";
  String NumDocumento = "";
  String IdProveedor = "";
  /**
   * Holds the status text produced by the query's CASE: ACTIVA, PENDIENTE or ANULADA.
   */
  String IdEstado="";
  String NombreSucursal="";
  String DiasCredito="";

  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();

  Icon Editar=new ImageIcon(getClass().getResource("Imagenes/factory_edit.png"));
	Icon Anular=new ImageIcon(getClass().getResource("Imagenes/factory_delete.png"));
	Icon Nuevo=new ImageIcon(getClass().getResource("Imagenes/factory_add.png"));
	Icon imprimir=new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  Icon eliminar=new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
  
private GeneralTools Gt = new GeneralTools();
private String sql = "";
private String granContribuyente="";
  private JButton jButton5 = new JButton();
  private JButton jButton10 = new JButton();
  
  /**
   * jbInit runs first so the components exist before the date texts are set and the table is
   * loaded. conn is assigned before any call that receives it.
   */
  public salidaProduccionAdministrador(Connection conn,String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones,String granContribuyente)
  {
    try
    {
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.IdUsuario = IdUsuario;
      this.granContribuyente = granContribuyente;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      this.Opciones = Opciones;
      // Keeps the first eight characters of the returned date and appends 01. For text in the
      // pickers' yyyy/MM/dd form, that gives the first day of the month.
      calendarPanel.setText(Gt.ObtenerFecha(0,conn).substring(0,8)+"01");
      
      calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
      LoadTable();
      Gt.centerFrame(this);

      setIconImage(GeneralTools.iconoWifin);

      // Starts with no row selected, so the action handlers see empty ids until the user picks a
      // row.
      jTable1.clearSelection();

      
    }
    catch(Exception e) { e.printStackTrace(); }
  }
  
  
  
  /**
   * Row-major storage with nine values per row. For example, row 2, column 6 is element 9*2+6 =
   * 24.
   */
  Vector columns = new Vector();
  /**
   * Header names, rebuilt by LoadTable on every load.
   */
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel()
   {
    public int getColumnCount() { return 9; }
    // Integer division, so the row count is the number of complete nine-value groups.
    public int getRowCount() { return columns.size()/9;}
    public Object getValueAt(int row, int col) {
     // Reduces to 9*row+col. This is the same indexing Eliminar uses when it reads values for the
     // history entry.
     return columns.elementAt(9*(row+1 -1)+col);
}

    public String getColumnName(int column)
    {
      return (String)Nombrecolumns.elementAt(column);
    }
     public Class getColumnClass(int c) 
   {
 // The column class comes from the value in row 0. LoadTable stores getString results and empty
 // strings in every cell.
 return getValueAt(0, c).getClass();
}
 public boolean isCellEditable(int row, int col) 
 { 
 return false; 
 }
// Appends the value to the end of the flat vector, whatever the row and column. Cells are never
// editable, so the table does not call this for user edits.
public void setValueAt(Object aValue, int row, int column) 
{
 columns.add(aValue); 
}

   };
  private JButton jButton3 = new JButton();
  private JTextField noFormulario = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton4 = new JButton();
  
  /**
   * Builds the absolute-position layout and wires every listener. XYConstraints take x, y, width
   * and height in pixels.
   */
  private void jbInit() throws Exception
  {
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
            {
        jButton2_actionPerformed(e);
      }
    });
  getContentPane().setLayout(xYLayout1);
    this.setTitle("Administrador de Salidas de Materia Prima");
    jPanel1.setBorder(BorderFactory.createTitledBorder(""));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(732, 458));
    jLabel1.setText("Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jLabel3.setText("No.Salida:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
    // A double click on a row goes to the Edit handler through jTable1_mouseClicked.
    jTable1.addMouseListener(
    
      new java.awt.event.MouseAdapter() {
        public void mouseClicked(MouseEvent e)
        {
          jTable1_mouseClicked(e);
        }
      }
    );
    jButton3.setText("Anular");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jPanel1.add(jLabel4, new XYConstraints(460, 10, 55, 15));
    jPanel1.add(noFormulario, new XYConstraints(515, 5, 75, 20));
    jPanel1.add(noSalida, new XYConstraints(380, 5, 75, 20));
    jPanel1.add(jLabel3, new XYConstraints(315, 10, 70, 15));
    jPanel1.add(jLabel2, new XYConstraints(160, 10, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(45, 5, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(190, 5, 110, 20));
    jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 290));
    getContentPane().add(jPanel4, new XYConstraints(5, 350, 710, 70));
    getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
    jPanel4.add(jButton10, new XYConstraints(633, 3, 65, 55));
    jPanel4.add(jButton5, new XYConstraints(218, 5, 65, 55));
    jPanel4.add(jButton4, new XYConstraints(5, 5, 65, 55));
    jPanel4.add(jButton3, new XYConstraints(145, 5, 65, 55));
    jPanel4.add(jButton1, new XYConstraints(75, 5, 65, 55));

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setText("Anular");
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("No.Form:");
    noFormulario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Enter in the form-number field reloads the table directly, without the empty-date checks
    // that the Buscar handler makes.
    noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e)
      {
        Codigo_keyReleased(e);
      }
    });
    // Dates can only be changed through the picker, which keeps the yyyy/MM/dd text the query
    // relies on.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFieldEditable(false);
    noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e)
      {
        Codigo_keyReleased(e);
      }
    });
    xYLayout1.setHeight(458);
    xYLayout1.setWidth(732);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.addKeyListener(new KeyAdapter()
      {
        public void keyReleased(KeyEvent e) {
          jScrollPane1_keyReleased(e);
        }
      });

    jButton1.setIcon(Editar);
    jButton3.setIcon(Anular);
    
    noSalida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Copies the values of the first selected row into the fields the action handlers read. The
    // column positions follow the order LoadTable adds values per row.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
            // Clearing the ids makes the Edit and Anular handlers refuse to act when nothing is
            // selected.
            if (lsm.isSelectionEmpty()) {
                System.out.println("No rows are selected.");
                IdOperacion = "";
                IdTipoOperacion = "";
                IdEstado = "";
            } else {
                TableModel model = jTable1.getModel();
                // With several rows selected, only the lowest index is used.
                int selectedRow = lsm.getMinSelectionIndex();
                // Column 6 holds ID_OPERACION. Column 7 holds ID_TIPO_OPERACION.
                IdOperacion = model.getValueAt(selectedRow, 6).toString();
                IdTipoOperacion = model.getValueAt(selectedRow, 7).toString();
                FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                NumDocumento = model.getValueAt(selectedRow, 1).toString();
                // Column 4 holds NOMBRE_TIPO_OPERACION.
                NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                IdProveedor = model.getValueAt(selectedRow, 7).toString();
                // Column 3 holds the ESTADOFAC text, which the handlers compare with "ANULADA".
                IdEstado = model.getValueAt(selectedRow, 3).toString();
            }
        }
    });
    jButton10.setText("Eliminar");
    jButton10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton10.setMargin(new Insets(1, 2, 1, 2));
    jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton10.setIcon(eliminar);
    jButton10.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton10_actionPerformed(e);
      }
    });
    jButton5.setText("Imprimir");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(imprimir);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton5_actionPerformed(e);
      }
    });
    jButton1.setText(Gt.underlineString("Editar", 1));
    // Alt+E triggers Editar. The other buttons use A, B and N.
    jButton1.setMnemonic('E');
    jButton3.setText(Gt.underlineString("Anular", 1));
    jButton3.setMnemonic('A');
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton2.setText(Gt.underlineString("Buscar", 1));
    jButton2.setMnemonic('B');
    
    jButton4.setText(Gt.underlineString("Nuevo", 1));
    jButton4.setIcon(Nuevo);
    jButton4.setMnemonic('N');
  }

  /**
   * Rebuilds the whole grid from the database. It builds the query, binds the typed filters,
   * replaces the flat data and headers, reinstalls the model, and then sets column widths and the
   * header style.
   */
  public void LoadTable()
  {
    try
    {
      String sql = "";
      // Values typed by the user are bound as parameters
      Vector<String> params = new Vector<>();

        // The CASE maps 'A' to ACTIVA and 'P' to PENDIENTE. Any other state, including null,
        // becomes ANULADA. The date bounds are compared as picker text, and both ends are
        // inclusive.
        sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC  FROM far_operaciones a, far_tipo_operaciones b, far_clientes c WHERE a.ID_SUCURSAL = "
                + IdSucursal + " AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION =300 AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "'" +
                " AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ";
        
      // Typed text is upper-cased and wrapped in % for a partial match. Typing 12 binds %12%,
      // which matches any document number containing 12.
      if (noSalida.getText().length() > 0) {
        sql += "and a.NUM_DOCUMENTO LIKE ?";
        params.add("%" + noSalida.getText().toUpperCase() + "%");

      }
if (noFormulario.getText().length() > 0) {
        sql += "and a.FACTURA_PROVEEDOR LIKE ?";
        params.add("%" + noFormulario.getText().toUpperCase() + "%");

      }
      sql += " order by a.ID_OPERACION DESC ";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      // Parameters are bound in the order they were added, starting at JDBC index 1. When both
      // filters are filled, the output number comes first.
      for (int i = 0; i < params.size(); i++) {
        stmt.setString(i + 1, params.get(i));
      }
      ResultSet rs = stmt.executeQuery();
      // Old rows are discarded before appending, so a reload never mixes result sets.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Fecha");
      Nombrecolumns.add("No.Salida");
      Nombrecolumns.add("No.Form.");
      Nombrecolumns.add("Estado");
      Nombrecolumns.add("Transacción");
      Nombrecolumns.add("Nombre Cliente");
      Nombrecolumns.add("Num.Doc");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      // Each result row adds exactly nine values, matching getColumnCount. Positions 2 and 5 get
      // empty strings. Positions 6 to 8 carry the ids the selection listener reads.
      while(rs.next())
      {

        columns.add(rs.getString("fecha_operacion"));
        columns.add(rs.getString("NUM_DOCUMENTO"));
        columns.add("");
        columns.add(rs.getString("ESTADOFAC"));
        columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
        columns.add("");
        columns.add(rs.getString("ID_OPERACION"));
        columns.add(rs.getString("ID_TIPO_OPERACION"));
        columns.add(rs.getString("ID_CLIENTE"));
      }
      rs.close();
      stmt.close();
      // Setting the model again makes the table rebuild its columns from the new data, so the
      // widths have to be set after this call.
      jTable1.setModel(dataModel);
      // Columns are found by header name. This works for columns 0 to 5 because their names are
      // distinct. Columns 7 and 8 share an empty name and keep their default width.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

      // This renderer is installed only on the header. Body cells keep the table's default
      // rendering.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());

      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      
      // The loaded rows have no selection, so the listener blanks the ids and the user must pick a
      // row again before acting.
      jTable1.clearSelection();
    }
    catch(SQLException e)
    {
      System.out.println(e);
      Ap.GetMessage(e.toString(),1,"");
    }

  }

  /**
   * Both dates must be non-empty before the search runs. The Enter-key path in Codigo_keyReleased
   * skips these checks.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    if(calendarPanel.getText().length() == 0){
      Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje"); return; }
      else if(calendarPanel2.getText().length() == 0){
        Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje"); return; }
        else{
          LoadTable();
        }
  }

  /**
   * Three checks run in order: a row must be selected, it must not be ANULADA, and option 142 must
   * pass. The dialog then opens with false and the selected operation id. The new-output handler
   * passes true and an empty id.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
	  
	  if (IdTipoOperacion.length()==0) {
		  Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje"); return;
	}
	  
	  // The comparison is against the CASE text, not the stored state code.
	  if(IdEstado.equals("ANULADA") ){
		  Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje"); return;
		  }
		  
	  if (s.ValidarOpcion("142", IdUsuario, conn, true, false)) {
	  //Editar
	  salidaProduccion o = new salidaProduccion(this,conn,IdSucursal,IdUsuario,false,IdOperacion);
	  o.setVisible(true);
	  }
  }

  /**
   * Uses the same checks as Edit, but with option 143, before calling Anular.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
	  if (IdTipoOperacion.length()==0) {
		  Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje"); return;
	}
	  
	  if(IdEstado.equals("ANULADA") ){
		  Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje"); return;
		  }
		  
	if (s.ValidarOpcion("143", IdUsuario, conn, true, false)) {
		//Anular
		Anular();
	}
  }
  /**
   * Runs the ProduccionSalida report, passing the selected operation id under the key IdOperacion.
   * Failures are only printed to the console.
   */
  private void PrintForm() {
      try{          
          Map map = new HashMap();
          map.put("IdOperacion",IdOperacion);
          ReportManager rm = new ReportManager();
          rm.ExecuteReport("ProduccionSalida","Vista",map,conn,0,new Vector());
      }
          catch(Exception e){
                  System.out.println(e);
          }
    }
  /**
   * Calls the stored procedure with the selected operation id, an empty string, 0, and the user id
   * held in FrameMain. It then recalculates costs for that operation and reloads the grid. An
   * empty id makes parseInt throw, which is caught below.
   */
  private void Anular(){
	  try
	    {
	      CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
	      cs.setInt(1,Integer.parseInt(IdOperacion));
	      cs.setString(2,"");
	      cs.setInt(3,0);
	      cs.setString(4,FrameMain.idUsuario);
	      cs.execute();
	      cs.close();
	      // Runs only after the procedure call succeeded. A failure in the call skips both the
	      // recalculation and the reload.
	      Gt.recalcularCostos(conn,IdOperacion, true);
	      LoadTable();
	    }
	    catch(Exception e)
	    {
	      Ap.GetMessage(e.toString(),1,"");
	      e.printStackTrace();
	    }	  
  }
  
  /**
   * Option 141 gates opening an empty salidaProduccion dialog for a new output.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
	  
	  if (s.ValidarOpcion("141", IdUsuario, conn, true, false)) {
		  salidaProduccion c = new salidaProduccion(this,conn,IdSucursal,IdUsuario,true,"");
		  c.setVisible(true);
	  }
  }

 
  /**
   * The Edit handler ignores its event argument, so passing null here is enough.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if(e.getClickCount() == 2){
      jButton1_actionPerformed(null);
    }
  }

  /**
   * Shared by both filter fields. Only the Enter key triggers a reload.
   */
  private void Codigo_keyReleased(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      LoadTable();
    }
  }

  private void jScrollPane1_keyReleased(KeyEvent e) {
  }

 
  

  
  
  private void jButton5_actionPerformed(ActionEvent e) 
 {
 	if (s.ValidarOpcion("144", IdUsuario, conn, true, false)){
 		PrintForm();  
 	}
      
 }

  /**
   * The selection is checked through the table itself, not through IdTipoOperacion. Because &&
   * short-circuits, the confirmation is shown only after option 129 passes.
   */
  private void jButton10_actionPerformed(ActionEvent e)
	{
		if (jTable1.getSelectedRow()<0) {
			Ap.GetMessage("Debe de seleccionar un registro.",1,"");
			return;
		}
		if (s.ValidarOpcion("129", IdUsuario, conn, true, false) && Ap.GetMessage("Esta seguro de eliminar esta salida de materia prima ?",4,"")) {
			Eliminar();
			// The reload comes after Eliminar because Eliminar reads the selected row's values
			// from the columns vector, and LoadTable replaces that vector.
			LoadTable();
		}
		
	}


	/**
	 * Recalculates costs for the operation, then calls the delete procedure with its id. On
	 * success it records a history entry from the selected row's values.
	 */
	private void Eliminar()
	{
	      // This runs before the delete procedure and outside the try block, so it happens even if
	      // the delete call fails.
	      Gt.recalcularCostos(conn,IdOperacion, true);
		try
	    {
	      CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
	      cs.setInt(1,Integer.parseInt(IdOperacion));
	      cs.execute(); cs.close();
	      // Offsets 1 and 3 in the selected row give NUM_DOCUMENTO and ESTADOFAC. For selected row
	      // 2 and nine columns, the indexes are 2*9+1 = 19 and 2*9+3 = 21.
	      Historial h = new Historial(conn,"Eliminacion de Venta",columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount())+1).toString(),columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount())+3).toString(),"0",IdUsuario);
	      h.start();
	    }
	    catch(Exception e)
	    {
	      Ap.GetMessage(e.toString(),1,"");
	      e.printStackTrace();
	    }
	 }
 }
