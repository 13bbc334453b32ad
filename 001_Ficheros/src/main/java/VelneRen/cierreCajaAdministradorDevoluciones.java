/*
 * Shows the cash-closing refunds of one closing id whose TIPO is 'E', and lets the user add a new
 * refund or void a selected one. The constructor builds the widgets with jbInit, stores the
 * connection, user and closing id, then calls LoadTable. LoadTable queries the refunds joined with
 * their users and fills one flat Vector that the anonymous table model reads seven cells per row.
 * Picking a row stores its id in idDevolucion. The Anular button, or a double click, checks
 * permission "121", asks for confirmation, sets ACTIVO to 'N' and reloads. LoadTable reads through
 * FrameMain.conn, while permission checks and the void update use the connection passed to the
 * constructor.
 */
package VelneRen;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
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

public class cierreCajaAdministradorDevoluciones extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private String IdSucursal ="";
  private JScrollPane jScrollPane1 = new JScrollPane();
  public JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  private String idDevolucion = "";
  private String valor2 ="";
  private String valor3 ="";
  private String valor4 ="";
  private String valor5 ="";
  private GeneralTools Gt = new GeneralTools();  
  ListSelectionModel lsm = null;
  /**
   * Holds every cell in row-major order, seven per row, so cell (row, col) sits at index
   * row*7+col; for example row 2, column 1 is element 15.
   */
  public Vector columns = new Vector ();
  public Vector Nombrecolumns = new Vector();  
  /**
   * Read-only model over columns and Nombrecolumns; both Vectors must be filled before the table
   * asks for rows or column names.
   */
  public TableModel dataModel = new AbstractTableModel()
  {
    public int getColumnCount() { return 7; }
    public int getRowCount() 
    {
      // Integer division, so the row count is right only because LoadTable always adds exactly
      // seven values per result row.
      return columns.size()/7;
    }
    public Object getValueAt(int row, int col) 
    {return columns.elementAt((row+1-1)*7+col); }
    public String getColumnName(int column) 
    {
     return Nombrecolumns.elementAt(column).toString();
    }
    public Class getColumnClass(int c)
    {
       // The column type is taken from the runtime class of the row-0 value, not from a fixed
       // declaration.
       return getValueAt(0, c).getClass();
    }       
    public boolean isCellEditable(int row, int col) 
    {
            return false;
    }
    public void setValueAt(Object aValue, int row, int column) 
    {
          // Row and column are ignored; the value is simply appended to the flat Vector.
          columns.add(aValue);
    }
  };
  private JButton jButton3 = new JButton();
  private Vector Opciones = new Vector();
  private SeguridadClase s = new SeguridadClase();
  private  String idCierre ="";
  /**
   * Used as the TIPO filter in the LoadTable query, so only refunds of type 'E' are listed.
   */
  private  String tipo ="E";

  /**
   * jbInit must run before LoadTable, which sets the model and header renderer on the table that
   * jbInit places. idCierre must be stored first because the query embeds it. Any exception is
   * only printed, so the window can still open empty.
   */
  public cierreCajaAdministradorDevoluciones(Connection conn,String idUsuario,Vector Opciones,String idCierre) 
  {
    try {
        jbInit();
        setResizable(false);
        this.IdUsuario = idUsuario;
        this.Opciones = Opciones;
        this.conn = conn;
        this.idCierre = idCierre;
        LoadTable();
        FrameMain.Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
      }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Devoluciones de Caja");
    jPanel1.setLayout(xYLayout1);
    this.setSize(517, 415);
    jButton1.setText("Nuevo");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

        public void mouseClicked(MouseEvent e) {
                                jTable1_mouseClicked(e);
                           }
    });
    jPanel4.add(jButton3, new XYConstraints(65, 5, 55, 50));
    jPanel4.add(jButton1, new XYConstraints(5, 5, 55, 50));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, new XYConstraints(5, 5, 495, 300));
    this.getContentPane().add(jPanel4, new XYConstraints(5, 310, 495, 65));
    this.getContentPane().add(jPanel1, new XYConstraints(630, 30, 30, 35));
    // Selection follows the model index directly, since the table has no sorter or filter.
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    rowSM.addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
        // Waits until the selection stops adjusting, so a mouse drag records only its final row.
        if (!e.getValueIsAdjusting()) {
            lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                System.out.println("No rows are selected.");
            } else {
                TableModel model = jTable1.getModel();
                // With several rows selected, only the lowest index counts.
                int selectedRow = lsm.getMinSelectionIndex();
                // Column 6 holds id_devolucion, the key that anularDevolucion uses in its WHERE
                // clause.
                idDevolucion = model.getValueAt(selectedRow, 6).toString();
                valor2 = model.getValueAt(selectedRow, 0).toString();
            }
        }
      }
    });
    // getResource is resolved relative to this class's package folder, so the images must sit
    // under VelneRen/Imagenes.
    Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    Icon anular = new ImageIcon(getClass().getResource("Imagenes/forbidden.png"));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jButton3.setIcon(anular);
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setText("Anular");
    // The same XYLayout serves both the content pane and jPanel1, so these dimensions apply to
    // both.
    xYLayout1.setHeight(415);
    xYLayout1.setWidth(517);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jButton1.setIcon(guardar);
  }
  /**
   * Rebuilds the whole grid from the database each time it is called. MONTO is computed in SQL as
   * D20*20 + D10*10 + D5*5 + D1 + DMONEDAS + DCHEQUES. For example, D20=2, D10=1, D5=0, D1=3,
   * DMONEDAS=0.5 and DCHEQUES=0 give 40+10+0+3+0.5+0 = 53.5. ESTADO is 'ACTIVO' only when ACTIVO
   * is 'A'.
   */
  public void LoadTable() 
  {
    Statement stmt = null;
    try
       {
         stmt = FrameMain.conn.createStatement();
             String sql = "SELECT a.*,b.NOMBRE_USUARIO AS NOMBRE, CASE a.ACTIVO WHEN 'A' THEN 'ACTIVO' ELSE 'ANULADO' END AS ESTADO, a.D20*20 + a.D10*10 + a.D5*5 + a.D1 + a.DMONEDAS + a.DCHEQUES AS MONTO " +
                         "FROM  far_cierres_caja_devoluciones a, " +
                         " far_usuarios b  where a.ID_USUARIO = b.ID_USUARIO AND a.ID_CIERRE_CAJA = "+idCierre + "  AND a.TIPO = '"+tipo +"' " +
                         " order by a.ID_CIERRE_CAJA DESC " ;
      System.out.println(sql);
      ResultSet rs=stmt.executeQuery(sql);
      // Both Vectors are cleared first, so a reload replaces the rows instead of appending to
      // them.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      // The seven header names must match the order of the seven values added per row below; two
      // of them are blank.
      Nombrecolumns.add("Hora");
      Nombrecolumns.add("Monto");
      Nombrecolumns.add("Usuario");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("Id");
      // Columns 4 and 5 get empty strings only to keep the seven-per-row stride.
      while (rs.next())
        {
        columns.add(rs.getString("hora"));
        columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("MONTO")));
        columns.add(rs.getString("NOMBRE"));
        columns.add(rs.getString("ESTADO"));
        columns.add("");
        columns.add("");
        columns.add(rs.getString("id_devolucion"));
          }
        rs.close();
        // The model is set after filling, and its change fired (setModel ignores the same model on
        // a reload), so the table picks up the new row count.
        jTable1.setModel(dataModel);
        ((AbstractTableModel) dataModel).fireTableStructureChanged();
        // Only the first four columns get a preferred width; the rest keep the table default.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The header gets a centred, bold, grey renderer; it is rebuilt on every reload.
        DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer ();
        DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer ();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setBackground(new Color(224,223,227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));        
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj  = jTable1.getTableHeader();
        rendererCenter.setHorizontalAlignment(JLabel.CENTER);
        tj.setDefaultRenderer(renderer);
       }
        catch(SQLException e) {
            // On a query failure the grid keeps whatever the Vectors held at that moment, and the
            // error is shown to the user.
            System.out.println(e);
            Ap.GetMessage("Error al cargar las devoluciones: " + e.getMessage(), 1, "");
         }
        finally {
            // The statement is closed in every case, and an error on close is ignored.
            try { if (stmt != null) stmt.close(); } catch (SQLException e2) { }
         }
      }
   
  private void jButton2_actionPerformed(ActionEvent e) 
  {
  }
  /**
   * The first click of a double click has already fired the selection listener, so the void flow
   * runs on the row that was clicked.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if(e.getClickCount()==2)
      jButton3_actionPerformed(null);
    }
  /**
   * Permission "120" gates the new-refund window, which gets this window, the closing id and the
   * user.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
      if(s.ValidarOpcion("120",IdUsuario,conn,true,false)==true)
      {
          cierreCajaDevolucion ccn = new cierreCajaDevolucion(this,idCierre,IdUsuario);
          ccn.setVisible(true);
      }
  }
  /**
   * Empties the backing data on close. LoadTable rebuilds it if the window is used again.
   */
  private void this_windowClosing(WindowEvent e) 
  {
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
  }
  private void Codigo_keyReleased(KeyEvent e) 
  {
    // Enter forces a fresh reload of the grid.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) 
    {
    LoadTable();
    }
  }
  private void jButton3_actionPerformed(ActionEvent e) 
   {
     // An empty idDevolucion means no row has been selected since the window opened.
     if (idDevolucion.length() == 0)
         Ap.GetMessage("Debe de seleccionar un elemento de la lista !", 3, "Mensaje");    
     else
     {
       if(s.ValidarOpcion("121",IdUsuario,conn,true,false)==true)
       {
         // GetMessage with type 4 is used as a yes/no prompt; the update runs only on true.
         if(Ap.GetMessage("Esta seguro de anular esta devolucion ?",4,"")== true)
         {
           anularDevolucion(); 
         }
       }
       else
           Ap.GetMessage("No tiene acceso a esta opcion.",1,"");
       }
   }
  private void jButton4_actionPerformed(ActionEvent e) {

  }

  private void nombreCliente_keyReleased(KeyEvent e) {

  }
  /**
   * Marks the selected refund void by setting ACTIVO to 'N', then reloads. The query does not
   * filter on ACTIVO, so the row stays listed and now shows ANULADO. If the update fails, the grid
   * is not reloaded and the error text is shown.
   */
  private void anularDevolucion()
  {
    String sql= "update  far_cierres_caja_devoluciones set activo = 'N' where id_devolucion = "+idDevolucion ;
    Statement stmt = null;
    try
    {    	  
        stmt = conn.createStatement();
        stmt.executeUpdate(sql); 
        LoadTable();
     } 
         catch(Exception ex)
         {
           ex.printStackTrace(); 
           Ap.GetMessage("No se pudo anular la devolucion: " + ex.getMessage(), 1, "");
         }
         finally
         {
           // The statement is released whether or not the update succeeded.
           try { if (stmt != null) stmt.close(); } catch (SQLException e2) { }
         }
  }
  
}
