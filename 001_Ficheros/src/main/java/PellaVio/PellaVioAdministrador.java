/*
 * Shows a window of production orders created within a date range, optionally narrowed by document
 * number, and launches create, edit, void, delivery and report actions on the chosen row.
 * LoadTable runs a parameterized query over orders, production lines and operations, restricted to
 * operation type 403 or 400 depending on esFleje. It stores every result row as seven consecutive
 * values in a flat vector that an anonymous table model reads by index. A selection listener
 * copies the chosen row's operation id, order id and state into fields that the button handlers
 * then read. Most actions first pass a numbered permission check through
 * FrameMain.s.ValidarOpcion; editing and voiding also refuse orders that already have active
 * operations linked to them.
 */
package PellaVio;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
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
import javax.swing.JTextField;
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

public class PellaVioAdministrador extends JFrame
{
    /**
     * Start-of-range picker; its text is bound as the lower date limit of the query and must keep
     * the yyyy/MM/dd shape the picker is built with.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
 
    /**
     * End-of-range picker, bound as the upper date limit of the query.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Received by the constructor and kept, though the order dialogs opened here take the branch
     * from FrameMain instead.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Operation id of the selected row (model column 5); it is the key passed to the reports and
     * to the first voiding procedure.
     */
    private String IdOperacion = "";
    /**
     * Order id of the selected row (model column 1); the delivery check, the second voiding
     * procedure and the deliveries window all use it.
     */
    private String IdOrdenProduccion="";
    
  
  private String FechaOperacion = "";
   
    String documentoImpresion = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";
    private String recibida = "";
    private JButton jButton7 = new JButton();
    Icon produccionN = new ImageIcon(this.getClass().getResource("Imagenes/factory_add.png") );
    Icon produccionE = new ImageIcon(this.getClass().getResource("Imagenes/factory_edit.png") );    
    Icon produccioD = new ImageIcon(this.getClass().getResource("Imagenes/factory_delete.png") );
    Icon view = new ImageIcon(this.getClass().getResource("Imagenes/document_view.png") );
    Icon entregas = new ImageIcon(this.getClass().getResource("/RenlaDex/Imagenes/box_next.png") );
    
    private JButton jButton8 = new JButton();
    /**
     * Chooses between two families of orders: operation type 403 and the freight retaceo report
     * when true, type 400 and the plain retaceo report when false.
     */
    private boolean esFleje = false;
    private JButton jButton6 = new JButton();
    private JButton jButton9 = new JButton();
  
            
  /**
   * jbInit builds the widgets before any field is assigned, so the listeners it installs must not
   * run until construction ends. The connection is stored before the date lookups and the first
   * LoadTable, because both need it. Any exception is printed and swallowed, so a failure leaves
   * the window open with whatever state it reached.
   */
  public PellaVioAdministrador(Connection conn, String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones,String granContribuyente, boolean esFleje) {        
      try {
          jbInit();
          setResizable(false);
            this.IdSucursal = IdSucursal;
            this.granContribuyente = granContribuyente;
            this.IdUsuario = IdUsuario;
            
            this.NombreSucursal = NombreSucursal;
            this.conn=conn;
            this.Opciones=Opciones;
            this.esFleje= esFleje;
            // Keeps the first eight characters of the current date (the yyyy/MM/ prefix of a
            // yyyy/MM/dd text) and appends 01, so the list opens at the first day of the current
            // month.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) + "01");
            // The end date comes from a helper that receives the start date just computed, so this
            // line must run after the previous one.
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
          // Runs only after the connection and both dates are set, because the query binds all
          // three.
          LoadTable();
            Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
      e.printStackTrace();
    }
  }
 /**
  * Holds all cell values for the table; LoadTable empties and refills it, and the model below
  * reads it without copying.
  */
 Vector columns = new Vector();
 /**
  * Header texts, one per model column, rebuilt on every LoadTable; the two last entries are empty
  * so the id columns show no title.
  */
 Vector Nombrecolumns = new Vector();
  // Rows are stored flat in "columns", seven values per row
  TableModel dataModel = new AbstractTableModel() { 
    public int getColumnCount() { return 7; }
    // Integer division turns the flat size into a row count; for example, 21 stored values give 3
    // rows.
    public int getRowCount() { return columns.size()/getColumnCount(); }
    public Object getValueAt(int row, int col) { 
        // The +1-1 cancels out, so the index is row*7+col; row 2, column 5 maps to element 19,
        // which holds that row's operation id.
        return columns.elementAt(row*7+col+1-1);
    } 
    public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); } 
    // The column class comes from whatever value row 0 holds in that column.
    public Class getColumnClass(int c) { 
      return getValueAt(0, c).getClass(); 
    } 
    public boolean isCellEditable(int row, int col) { return (false); } 
    public void setValueAt(Object aValue,int row,int column){
        columns.add(aValue);
    }
  }; 
   private JButton jButton3 = new JButton();
   private JButton jButton4 = new JButton();
   private JButton jButton5 = new JButton();
   private String impresor = "";

  /**
   * Builds the window with absolute XY coordinates sized to the 652x526 frame and wires every
   * button, the table selection and the code field to their handlers.
   */
  private void jbInit() throws Exception {
	  
	  jButton2.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton2_actionPerformed(e);
		  }
	  });
	  this.getContentPane().setLayout(xYLayout1);
	  this.setTitle("Ordenes de Producci\u00F3n");
	  jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	  jPanel1.setLayout(xYLayout1);
	  this.setSize(652, 526);
	  jLabel1.setText("Fecha Inicio:");
	  jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jLabel2.setText("Fecha Fin:");
	  jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	  jPanel4.setLayout(xYLayout3);
	  jLabel3.setText("No. Orden:");
	  jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton2.setText("Buscar");
	  jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	  jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	  jTable1.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent e) {
			  jTable1_mouseClicked(e);
		  }
	  });
	  // Selection changes are the only way the id fields are updated, so every action works on the
	  // last row chosen here.
	  ListSelectionModel rowSM = jTable1.getSelectionModel();
	  rowSM.addListSelectionListener(new ListSelectionListener() {
		  public void valueChanged(ListSelectionEvent e) {
			  //Ignore extra messages.
			  if (e.getValueIsAdjusting()) return;

			  // The selection model is also kept in a field.
			  lsm = (ListSelectionModel)e.getSource();
			  if (lsm.isSelectionEmpty()) {
				  System.out.println("No rows are selected.");
			  } else {
				  TableModel model = jTable1.getModel();
				  // The lowest selected index is used as the model row; with an empty selection
				  // the id fields keep their previous values.
				  int selectedRow = lsm.getMinSelectionIndex();
                                  // Column indexes follow the order in which LoadTable adds
                                  // values: 5 is the operation id, 1 the order id and 4 the
                                  // Activa/Anulada text.
                                  IdOperacion = model.getValueAt(selectedRow,5).toString();
                                  IdOrdenProduccion= model.getValueAt(selectedRow,1).toString();
                                  IdEstado = model.getValueAt(selectedRow,4).toString(); 
				  
			  }
		  }
	  });
	  jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
	  jButton9.setMargin(new Insets(2, 2, 2, 2));
	  jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton9.setText("Imprimir");
	  // This second setText replaces the plain label just set; the HTML underlines D to match the
	  // mnemonic.
	  jButton9.setText("<html><center><font><u>D</u>etalle<br>Retaceos</font></center></html>");
          jButton9.setMnemonic('D');
          jButton9.setIcon(this.view);
	  jButton9.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton9_actionPerformed(e);
		  }
	  });
	  jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
	  jButton6.setMargin(new Insets(2, 2, 2, 2));
	  jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton6.setText("Imprimir");
	  // The underlined two-line label from the helper overrides the earlier text; the same pattern
	  // is used on the other action buttons.
	  jButton6.setText(Gt.underlineString("Historial<br>Entregas",1));
          jButton6.setMnemonic('H');
          jButton6.setIcon(this.view);
          
	  jButton6.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton6_actionPerformed(e);
		  }
	  });
	  jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
	  jButton8.setMargin(new Insets(2, 2, 2, 2));
	  jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton8.setText("Imprimir");
	  jButton8.setText(Gt.underlineString("Entregas<br>Orden",1));
          jButton8.setMnemonic('V');
          jButton8.setIcon(this.entregas);
	  jButton8.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton8_actionPerformed(e);
		  }
	  });
	  jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
	  jButton7.setMargin(new Insets(2, 2, 2, 2));
	  jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton7.setText("Vista");
	  jButton7.setText(Gt.underlineString("Nueva<br>Orden",1));
          jButton7.setMnemonic('N');
          jButton7.setIcon(this.produccionN);
	  jButton7.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton7_actionPerformed(e);
		  }
	  });
	  jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  // Both pickers are read-only text fields, so dates can change only through the picker.
	  calendarPanel.setTextFieldEditable(false);
	  calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
	  calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
	  calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
	  calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  calendarPanel2.setTextFieldEditable(false);
	  calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
	  calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
	  calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
	  calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
	  // Coordinates are absolute pixels inside the top filter panel; moving one widget means
	  // adjusting its neighbours by hand.
	  jPanel1.add(jButton2,     new XYConstraints(535, 5, 80, 20));
	  jPanel1.add(Codigo,  new XYConstraints(433, 3, 85, 20));
	  jPanel1.add(jLabel3,    new XYConstraints(368, 8, 75, 15));
	  jPanel1.add(jLabel2,    new XYConstraints(193, 8, 120, 15));
	  jPanel1.add(jLabel1,   new XYConstraints(3, 8, 75, 15));
	  jPanel1.add(calendarPanel,    new XYConstraints(78, 3, 110, 20));
	  jPanel1.add(calendarPanel2,    new XYConstraints(253, 3, 110, 20));
	  jScrollPane1.getViewport().add(jTable1, null);
	  this.getContentPane().add(jButton9,       new XYConstraints(285, 430, 65, 65));
	  this.getContentPane().add(jButton6,        new XYConstraints(355, 430, 65, 65));
	  // The table area sits between the filter panel at the top and the row of 65x65 action
	  // buttons along the bottom.
	  this.getContentPane().add(jScrollPane1,   new XYConstraints(5, 45, 635, 380));
	  jPanel4.add(jButton4,  new XYConstraints(355, 5, 135, 25));
	  this.getContentPane().add(jPanel4,   new XYConstraints(425, 430, 215, 65));
	  this.getContentPane().add(jPanel1,   new XYConstraints(5, 5, 635, 35));
	  this.getContentPane().add(jButton7,    new XYConstraints(5, 430, 65, 65));
	  this.getContentPane().add(jButton8,      new XYConstraints(215, 430, 65, 65));
	  this.getContentPane().add(jButton3,        new XYConstraints(145, 430, 65, 65));
	  this.getContentPane().add(jButton5,     new XYConstraints(75, 430, 65, 65));
	  jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
	  jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
	  jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
	  // Every released key in the code field reruns the whole database query, so the list filters
	  // as the user types.
	  Codigo.addKeyListener(new KeyAdapter() {
		  public void keyReleased(KeyEvent e) {
			  Codigo_keyReleased(e);
		  }
	  });
	  jButton5.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton5_actionPerformed(e);
		  }
	  });
	  jButton5.setMargin(new Insets(2, 2, 2, 2));
	  jButton3.setMargin(new Insets(2, 2, 2, 2));
	  jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton5.setText("Vista");
	  xYLayout1.setHeight(526);
	  xYLayout1.setWidth(652);
	  jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	  Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  // The credit-note button is disabled and later hidden, and no listener is attached to it.
	  jButton4.setEnabled(false);
	  jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
	  jButton4.setText("Nota de Cr\u00E9dito");
	  jButton3.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton3_actionPerformed(e);
		  }
	  });
	  jButton4.setVisible(false);
	  jButton5.setText(Gt.underlineString("Editar<br>Orden",1));
	  jButton5.setMnemonic('E');
	  jButton5.setIcon(this.produccionE);
	  jButton3.setText(Gt.underlineString("Anular<br>Orden",1));
          jButton3.setMnemonic('A');
          jButton3.setIcon(this.produccioD);
          jButton2.setText(Gt.underlineString("Buscar",1));
          jButton2.setMnemonic('B');
          
  }

  /**
   * Rebuilds the list from the database using the two picker dates and the optional code filter,
   * replacing the vector contents, the header names, column widths and header style. SQL errors
   * are only printed; if preparing or running the query fails, the earlier rows stay in the
   * vector.
   */
  public void LoadTable() {
          
      
    try{
                String idTipoOperacion = "";
                // The operation type is a fixed constant chosen by esFleje, so concatenating it
                // does not depend on user input.
                if(this.esFleje)idTipoOperacion ="AND c.ID_TIPO_OPERACION=403 ";
                else idTipoOperacion ="AND c.ID_TIPO_OPERACION=400 ";

            String sql = "";
            // DATE_FORMAT gives the display dates as dd/mm/yyyy text; the CASE shows Activa for
            // state 'A' and Anulada for any other value.
            sql = "SELECT a.ID_ORDEN_PRODUCCION,c.ID_OPERACION,a.ID_LINEA_PRODUCCION," +
            "       DATE_FORMAT(a.FECHA_FINALIZACION,'%d/%m/%Y') AS FECHA_FINALIZACION," +
            "       DATE_FORMAT(a.FECHA_CREACION,'%d/%m/%Y') AS FECHA_CREACION," +
            "       b.NOMBRE_LINEA_PRODUCCION," +
            "       CASE a.ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC" +
            "  FROM pro_ordenes_produccion a, pro_lineas_produccion b, far_operaciones c" +
            " WHERE a.ID_LINEA_PRODUCCION = b.ID_LINEA_PRODUCCION" +
            " AND   a.ID_ORDEN_PRODUCCION = c.ID_OPERACION " +
           idTipoOperacion+
            " AND   a.FECHA_CREACION >= ?" +
            " AND   a.FECHA_CREACION <= ? ";
            
          
            // The third placeholder is added only when the field has text, and the matching bind
            // below uses the same test, so the placeholder and parameter counts always agree.
            if(Codigo.getText().length()>0)
            sql = sql + "and c.NUM_DOCUMENTO LIKE ?";
            
                sql = sql +" order by a.FECHA_CREACION desc";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The picker texts are bound as strings and compared with FECHA_CREACION by the
            // database.
            stmt.setString(1, calendarPanel.getText());
            stmt.setString(2, calendarPanel2.getText());
            if(Codigo.getText().length()>0)
            stmt.setString(3, "%"+ Codigo.getText().toUpperCase()+"%");
            ResultSet rs = stmt.executeQuery();    
            
       // Emptying both vectors before refilling keeps repeated loads from appending to old rows or
       // headers.
       columns.removeAllElements();
       Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Fecha");
        Nombrecolumns.add("No.Orden");
        Nombrecolumns.add("Linea Produccion");
        Nombrecolumns.add("f. Entrega");
        Nombrecolumns.add("Estado");
        Nombrecolumns.add("");
        Nombrecolumns.add("");
       // The seven values must be added in this exact order, since the model and the selection
       // listener address them by position: creation date, order id, line name, finish date,
       // state, operation id, line id.
       while(rs.next()){
           columns.add(rs.getString("fecha_creacion"));
           columns.add(rs.getString("a.id_orden_produccion"));
           columns.add(rs.getString("b.nombre_linea_produccion"));
           columns.add(rs.getString("fecha_finalizacion"));
           columns.add(rs.getString("estadofac"));
           columns.add(rs.getString("c.id_operacion"));          
           columns.add(rs.getString("a.id_linea_produccion"));
                                
       }
       rs.close();
       stmt.close();
       jTable1.setModel(dataModel);
        // Only the first five columns get widths; the two id columns keep their default width.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(60);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(300);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(90);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(77);
         jTable1.setRowHeight(20);
         jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

         // The centered renderer styles the header cells with a grey background and bold font.
         DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();
         DefaultTableCellRenderer rendererRight =  new DefaultTableCellRenderer();
         renderer.setHorizontalAlignment(SwingConstants.CENTER );   
         rendererRight.setHorizontalAlignment(SwingConstants.RIGHT );             
         renderer.setBackground(new Color(224,223,227));
         renderer.setFont(new Font("Verdana", Font.BOLD, 10));
         renderer.setBorder(jTable1.getBorder());
         JTableHeader tj = jTable1.getTableHeader();
         tj.setDefaultRenderer(renderer);
         // Clearing the selection leaves the id fields as they were, because the listener ignores
         // an empty selection.
         jTable1.clearSelection();
       
    }catch(SQLException e){
       System.out.println(e);
    }
  }

  /**
   * Both dates must be non-empty before the list is reloaded; otherwise a warning is shown and the
   * query is not run.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
      if(calendarPanel.getText().length()==0){
          Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
          return;
      }
      if(calendarPanel2.getText().length()==0){
          Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
          return;
      }
         LoadTable();
  }



  private void jTable1_mouseClicked(MouseEvent e) {
  }

  /**
   * Requires a selected row, then prints the order form for the current IdOperacion.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
      if(jTable1.getSelectedRow()<0){
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");
          return;
      }
       PrintForma();
  }
 
  /**
   * The delivery check runs before the selection check and uses whatever order id the last
   * selection left. Next come a yes/no confirmation and permission 170, and only then is the order
   * voided and the selection cleared.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
      if(TieneEntregasRealizadas()){
            Ap.GetMessage("Esta orden de producción ya fue entregada, por lo tanto no puede ANULAr.", 3, "Mensaje");
            return;
      }
       if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
      }

      if(Ap.GetMessage("Esta Seguro que desea anular esta orden de producción ?", 4, "Pregunta")){
          if(FrameMain.s.ValidarOpcion("170", IdUsuario, conn,true, false)){
            Anular();
            jTable1.clearSelection();
          }
      }
  }    
    
  /**
   * Counts active operations whose id_operacion_produccion equals the selected order id and
   * returns true when there is at least one. The id is joined into the SQL text, so an empty id
   * makes the statement fail. Any error is printed and the method returns false, so a failed check
   * does not block editing or voiding. The statement is closed in finally; the result set is
   * closed only when the query succeeds.
   */
  private boolean TieneEntregasRealizadas(){      
      String sql = "select count(1) as total from far_operaciones where id_operacion_produccion = "+IdOrdenProduccion+" and estado = 'A' ";
      boolean band = false;
      Statement stmt = null;
      try{
          stmt = conn.createStatement();
          ResultSet rs = stmt.executeQuery(sql);
          while(rs.next()){
              if(rs.getInt("total")>0){
                  band = true;
              }
          }
          rs.close();
      }catch(Exception e){
          e.printStackTrace();
      }finally{
          try{ if(stmt!=null) stmt.close(); }catch(SQLException e){ e.printStackTrace(); }
      }
      return band;
      
  }

    /**
     * Voids in two separate stored-procedure calls: first the operation document by IdOperacion,
     * recorded with FrameMain.idUsuario, then the production order by its id. A failure in the
     * second call happens after the first has already run. An empty or non-numeric id throws
     * NumberFormatException, which is caught and shown in a message. On success the list is
     * reloaded.
     */
    private void Anular()
    {
        try
        {
            CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            cs.setInt(1, Integer.parseInt(this.IdOperacion));
            cs.setString(2, "");
            cs.setInt(3, 0);
            cs.setString(4, FrameMain.idUsuario);
            cs.execute();
            cs.close();
            
            CallableStatement cs2 = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO_ORDEN_PRODUCCION(?)}");
            cs2.setInt(1, Integer.parseInt(this.IdOrdenProduccion));            
            cs2.execute();
            cs2.close();
            this.LoadTable();
        }
        catch(Exception e)
        {
          Ap.GetMessage(e.toString(),1,"");
          e.printStackTrace();
        }
    }

  /**
   * Runs the order form report, whose name comes from ConstantesSistema, with IdOperacion as its
   * only parameter; errors are only printed.
   */
  private void PrintForma() {
      try
      {          
          Map map = new HashMap();
          map.put("IdOperacion", this.IdOperacion);
          ReportManager rp = new ReportManager();
          rp.ExecuteReport(ConstantesSistema.getREPORTE_ORDEN_ENVIO(), "Vista", map, this.conn, 0, new Vector());                        
      }catch(Exception e){
        System.out.println(e);
      }
  }

 

  /**
   * Editing needs a selected row, no active deliveries and permission 169. The order dialog opens
   * in edit mode (false) with both ids and uses the connection from FrameMain rather than this
   * window's own.
   */
  private void jButton5_actionPerformed(ActionEvent e) {

      if(jTable1.getSelectedRow()<0){
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
          return;
      }
       if(TieneEntregasRealizadas()){
            Ap.GetMessage("No se puede Editar porque esta Orden ya fue Entregada!", 3, "Mensaje");
            return;

      }

      if(FrameMain.s.ValidarOpcion("169", IdUsuario, conn,true, false)){
            OrdenProduccion op = new OrdenProduccion(this, FrameMain.conn, FrameMain.IdSucursal, FrameMain.idUsuario, false, IdOperacion,IdOrdenProduccion, esFleje);
            op.setVisible(true);
      }
      jTable1.clearSelection();
  }

  /**
   * Creating needs permission 168 but no selection; the dialog opens in new mode (true) with empty
   * ids. The selection is cleared afterwards either way.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
      if(FrameMain.s.ValidarOpcion("168", IdUsuario, conn,true, false)){
            OrdenProduccion op = new OrdenProduccion(this, conn, FrameMain.IdSucursal, FrameMain.idUsuario, true, "","", esFleje);
            op.setVisible(true);
      }
      jTable1.clearSelection();
  }


    
  private void Codigo_keyReleased(KeyEvent e) {
          LoadTable();
  }

  /**
   * Reloads the list only when the released key is Enter.
   */
  private void nombreCliente_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            LoadTable();
        }
  }

    /**
     * The four permission codes go as one comma-separated string. No selection is required, so the
     * deliveries window gets an empty order id if no row has ever been chosen.
     */
    private void jButton8_actionPerformed(ActionEvent e)
    {
        if(FrameMain.s.ValidarOpcion("173,174,175,176", IdUsuario, conn,true, false)){
            EntregasAdministrador ep = new EntregasAdministrador(IdOrdenProduccion);
            ep.setVisible(true);            
        }        
    }

    /**
     * Needs a selected row and permission 172, then runs the delivery history report for the
     * selected operation.
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
    if(jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");
      return;
    }
    if(FrameMain.s.ValidarOpcion("172",IdUsuario,conn,true,false))
    {
        try
        {           
          Map map = new HashMap();
          map.put("IdOperacion", this.IdOperacion);
          ReportManager rp = new ReportManager();
          rp.ExecuteReport("produccionEntregasHistorial", "Vista", map, this.conn, 0, new Vector());                        
        }catch(Exception e1){
          System.out.println(e1);
      }      
    }
  }

    /**
     * Needs a selected row and permission 171; esFleje picks between the freight and the plain
     * retaceo report, and both receive the same IdOperacion parameter.
     */
    private void jButton9_actionPerformed(ActionEvent e)

  {
    if(jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");
      return;
    }
    if(FrameMain.s.ValidarOpcion("171",IdUsuario,conn,true,false))
    {
        try
        {
          Map map = new HashMap();
          map.put("IdOperacion", this.IdOperacion);
          ReportManager rp = new ReportManager();
          if(esFleje){
              rp.ExecuteReport("produccionRetaceosFletes", "Vista", map, this.conn, 0, new Vector());                        
          }else{
              rp.ExecuteReport("produccionRetaceos", "Vista", map, this.conn, 0, new Vector());                        
          }          
        }catch(Exception e1){
          System.out.println(e1);
        }
    }
  }
}
