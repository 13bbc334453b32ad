/*
 * Shows the petty-cash closures of the current branch whose opening date falls between two picked
 * dates, and lets the user open a new one, close or reopen a selected one, or print its detail
 * report. LoadTable runs a joined query and flattens each result row into eight consecutive
 * entries of the shared columns vector, which the anonymous table model reads back by position.
 * Selecting a row copies its closure id and closing date into fields that the Close, View and
 * Reopen handlers then read. A double click acts as Close while Close is enabled. Nuevo, Cerrar,
 * Vista and Reabrir each first pass a SeguridadClase option check.
 */
package VeltaVia;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.queryCentral;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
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

public class cierreCajaChicaAdministrador extends JFrame {
  /**
   * Both pickers use the yyyy/MM/dd pattern, and their text is bound unchanged as the lower and
   * upper string bounds of the LoadTable query.
   */
  public JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  public JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private String IdSucursal = "";
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  public JTable jTable1 = new JTable();
  private String IdUsuario= "";
  /**
   * Id of the selected closure, read from model column 7; an empty string means no row is
   * selected, and the Close and Reopen handlers test for that.
   */
  private String idCierre = "";
  private String valor2 = "";
  private String valor3 = "";
  private String valor4 = "";
  private String valor5 = "";
  /**
   * Closing date of the selected row, from column 2; when it is empty the row counts as open and
   * Close is enabled.
   */
  private String fechaCierre = "";
  ListSelectionModel lsm = null;
  /**
   * Row-major flat store of the table: each row is eight consecutive values, so row 1, column 2
   * sits at index 8*1+2 = 10.
   */
  public Vector<Object> columns = new Vector<Object>();
  /**
   * Header texts, one per model column; LoadTable refills it with exactly eight entries.
   */
  public Vector<String> Nombrecolumns = new Vector<String>();
  /**
   * Read-only model over the two vectors above; it holds no data of its own, so refilling the
   * vectors and firing a change is enough to refresh the table.
   */
  public TableModel dataModel = 
    new AbstractTableModel()
    {
      public int getColumnCount()
        {
          return 8;
        }

        public int getRowCount()
        {
          // Integer division by eight; LoadTable only appends whole groups of eight, so there is
          // never a partial trailing row.
          return columns.size() / 8;
        }

        public Object getValueAt(int row, int col)
        {
          // 8*(row+1-1)+col is simply 8*row+col; for row 2, column 7 it reads index 23, the
          // closure id of the third row.
          return
cierreCajaChicaAdministrador.this.columns.elementAt(8 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column)
        {
          return
cierreCajaChicaAdministrador.this.Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c)
        {
          // The column class comes from the first row's value, so this relies on row 0 existing
          // and holding a non-null value in that column.
          return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
          return false;
        }

        // Appends aValue to the end of the flat vector, ignoring row and column.
        public void setValueAt(Object aValue, int row, int column)
        { cierreCajaChicaAdministrador.this.columns.add(aValue);}
    };
  private JButton jButton3 = new JButton();
  private Vector<String>         Opciones = new Vector<String>();
  private JButton jButton6 = new JButton();
  private JLabel jLabel3 = new JLabel();
  private JButton jButton7 = new JButton();
  private Icon reabrir = new ImageIcon(getClass().getResource("Imagenes/cashier_refresh.png")); 
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt;
  private SeguridadClase s = new SeguridadClase();

  /**
   * Builds the UI first, then stores the user, options and connection, which must be set before
   * LoadTable runs its permission check. Any exception is only printed, so the window can still
   * appear partly set up.
   */
  public cierreCajaChicaAdministrador(Connection conn, String idUsuario, Vector<String> Opciones) {
    try {
      Gt = new GeneralTools();
      jbInit();
        setResizable(false);
      IdUsuario = idUsuario;
      this.Opciones  = Opciones;
        this.conn  = conn;   
        // substring(0,8) keeps the "yyyy/MM/" prefix of the current date and appends "01", so the
        // search starts on the first day of the current month; this relies on ObtenerFecha
        // returning that format.
        calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0,8)+"01");
        // The end date is derived by GeneralTools from the start date just set, so the two lines
        // must stay in this order.
        calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
      LoadTable();
        jLabel3.setIcon(FrameMain.layer);
        Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out every component with absolute XYConstraints, wires all button, mouse, selection and
   * window listeners, and loads the button icons.
   */
  private void jbInit() throws Exception {
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    // The same XYLayout instance serves both the content pane and the top panel.
    getContentPane().setLayout(xYLayout1);
    this.setTitle("Administrador de Caja Chica");
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(718, 461));
    jLabel1.setText("Fecha Inicio:");
      jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
      jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Buscar");
      jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(jScrollPane1.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
      calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
      jPanel1.add(jButton2, new XYConstraints(390, 5, 90, 20));
    jPanel1.add(jLabel2, new XYConstraints(200, 10, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(260, 5, 110, 20));
    jScrollPane1.getViewport().add(jTable1, null);
      getContentPane().add(jButton7, new XYConstraints(200, 350, 60, 70));
      getContentPane().add(jLabel3, new XYConstraints(265, 350, 440, 70));
    getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 700, 300));
    getContentPane().add(jPanel1, new XYConstraints(5, 5, 700, 35));
      getContentPane().add(jButton1, new XYConstraints(5, 350, 60, 70));
    getContentPane().add(jButton6, new XYConstraints(135, 350, 60, 70));
    getContentPane().add(jButton3, new XYConstraints(70, 350, 60, 70));
        ListSelectionModel rowSm = jTable1.getSelectionModel();

      jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });

      rowSm.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
             // Intermediate events during a drag are skipped so the fields are updated once per
             // final selection.
             if (!e.getValueIsAdjusting()) {
                 lsm =(ListSelectionModel) e.getSource();
                 // Clearing idCierre makes Close and Reopen show the "select an element" message
                 // instead of acting on a stale id.
                 if (lsm.isSelectionEmpty()) {
                     idCierre = "";
                     System.out.println("No rows are selected.");
                 }else {
                     TableModel model = jTable1.getModel();
                     // Only the lowest selected index is used, so with several rows selected the
                     // first one drives the buttons.
                     int selectedRow = lsm.getMinSelectionIndex();
                     // Indices 7, 0 and 2 must match the order in which LoadTable appends
                     // id_cierre_caja, fecha_apertura and fecha_cierre.
                     idCierre = model.getValueAt(selectedRow, 7).toString();
                     valor2 = model.getValueAt(selectedRow, 0).toString();
                     fechaCierre = model.getValueAt(selectedRow, 2).toString();
                     // Only open closures (no closing date) can be closed
                     if(fechaCierre.length() <= 0)
                         jButton3.setEnabled(true);
                     else
                         jButton3.setEnabled(false);
                 }
             }
         }
      });
      jButton7.setText("Reabrir");
      jButton7.setMargin(new Insets(2, 2, 2, 2));
      jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton7.setIcon(reabrir);
      jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton7.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jButton7_actionPerformed(e);
          }
      });
      jLabel3.setText("jLabel3");
      jLabel3.setBorder(BorderFactory.createLineBorder(Color.black,1));
      // The date fields can't be typed into, so their text only changes through the pickers or the
      // constructor.
      calendarPanel.setTextFieldEditable(false);
      calendarPanel2.setTextFieldEditable(false);
    new ImageIcon(getClass().getResource("Imagenes/cashier_undo.png"));
    Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/cashier_add.png"));
    Icon cerrar = new ImageIcon(getClass().getResource("Imagenes/cashier_delete.png"));
    Icon vista = new ImageIcon(getClass().getResource("Imagenes/printer3.png"));  
    jButton6.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton6_actionPerformed(e);
        }
      });
    jButton6.setIcon(vista);
    jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.setMargin(new Insets(2, 2, 2, 2));
    jButton6.setText("Vista");
    jButton3.setText("Cerrar");
    jButton1.setText("Nuevo");
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jScrollPane1.setHorizontalScrollBarPolicy(jScrollPane1.HORIZONTAL_SCROLLBAR_NEVER);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    jButton3.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
      });
      jButton3.setIcon(cerrar);
      jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    xYLayout1.setHeight(461);
    xYLayout1.setWidth(718);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
      jButton1.setIcon(nuevo);
  }

  /**
   * Requeries the closures for the branch and date range, refills both vectors, rebinds the model
   * and restyles the table and header.
   */
  public void LoadTable() {
    try {
      // The three placeholders are the branch and the inclusive lower and upper bounds on the
      // opening date.
      String sql ="SELECT a.*,b.NOMBRE_USUARIO AS NOMBRE, c.nombre_caja_chica "+
                " FROM  far_cierres_caja_chica a,  far_usuarios b, far_sucursales_caja_chica c where a.ID_USUARIO = b.ID_USUARIO and  "+
                " a.id_caja_chica = c.id_caja_chica AND a.ID_SUCURSAL = ? AND a.FECHA_apertura >= ? AND a.FECHA_apertura <= ? ";

      // Without option 330 the user only sees his own closures
      boolean todosLosUsuarios = s.ValidarOpcion("330", IdUsuario, conn, false,false);
      // When all users are allowed no ORDER BY is added, so rows come in whatever order the
      // database returns.
      if(todosLosUsuarios)
        sql +="";
      else sql += "AND a.ID_USUARIO = ? order by a.ID_CIERRE_CAJA DESC ";       
      System.out.println(sql);
        // The query runs on the shared FrameMain.conn, while the permission check above used the
        // connection passed to the constructor.
        PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
        stmt.setObject(1, FrameMain.IdSucursal);
        stmt.setString(2, calendarPanel.getText());
        stmt.setString(3, calendarPanel2.getText());
        // The fourth parameter exists only when the user filter clause was appended, so this test
        // must stay in step with the one that builds the SQL.
        if(!todosLosUsuarios)
          stmt.setString(4, IdUsuario);
        ResultSet rs = stmt.executeQuery();
        // Clearing happens only after the query succeeds, so a failing query leaves the previous
        // rows on screen.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        
        
      Nombrecolumns.add("Fecha/Apertura");
      Nombrecolumns.add("Hora/Apertura");
      Nombrecolumns.add("Fecha/Cierre");
      Nombrecolumns.add("Hora/Cierre");
      Nombrecolumns.add("Usuario");
      Nombrecolumns.add("Caja");
      // Column 6 has a blank header but holds id_sucursal.
      Nombrecolumns.add("");
      Nombrecolumns.add("Codigo");
        // The order of these eight adds fixes the column indices that the selection listener and
        // the header list depend on.
        while (rs.next()) {
            columns.add(rs.getString("fecha_apertura"));            
            columns.add(rs.getString("hora_apertura"));  
            columns.add(rs.getString("fecha_cierre"));  
            columns.add(rs.getString("hora_cierre"));  
            columns.add(rs.getString("NOMBRE")); 
            columns.add(rs.getString("nombre_caja_chica"));
            columns.add(rs.getString("id_sucursal"));
            columns.add(rs.getString("id_cierre_caja"));  
      };
      rs.close();
      stmt.close();
     // The model is set on every load and a data change is fired, which makes the table pick up
     // the refilled vectors.
     jTable1.setModel(dataModel);
     ((AbstractTableModel) dataModel).fireTableDataChanged();
     // Only the first six columns get widths; the branch and id columns keep the default.
     jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(180);
     jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
    jTable1.setRowHeight(20);

    jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
    
    // The header renderer draws centered bold text on a grey background.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    renderer.setBackground(new Color(224, 223, 227));
    renderer.setFont(new Font("Verdana", Font.BOLD, 10));
    renderer.setBorder(jTable1.getBorder());
   
        JTableHeader tj = jTable1.getTableHeader();
        rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
        
        tj.setDefaultRenderer(renderer);     

      } catch (SQLException e) {
      System.out.println(e);
    }

  }

  /**
   * Reloads only when both dates are non-empty; otherwise it shows a message naming the empty one.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (calendarPanel.getText().length() == 0)
        Ap.GetMessage("La Fecha de Inicio no puede ser vacia." , 3, "Mensaje");
     else if (calendarPanel2.getText().length() == 0)
      Ap.GetMessage("La Fecha de Fin no puede ser vacia." , 3, "Mensaje");
    else 
     LoadTable();
  }

    /**
     * A double click opens the close dialog only while Close is enabled, that is, only for a row
     * with no closing date.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && jButton3.isEnabled())
            jButton3_actionPerformed(null);
    }

  /**
   * Needs option 225; opens the opening dialog with this window as owner and an empty id.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
      if(s.ValidarOpcion("225", IdUsuario, conn, true,false)){        
          aperturaCajaChica ccn = new aperturaCajaChica(this,"",IdUsuario,false);
          ccn.setVisible(true);
      }
  }

  /**
   * Emptying the vectors makes the model report zero rows once the window closes.
   */
  private void this_windowClosing(WindowEvent e) {
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
  }

  /**
   * Reloads the table when Enter is released.
   */
  private void Codigo_keyReleased(KeyEvent e) {
      if(e.getKeyCode()==KeyEvent.VK_ENTER)
        LoadTable();    
  }

  /**
   * Needs a selected closure, then option 226, checked against FrameMain's user and connection
   * rather than the ones passed to the constructor; the dialog receives the selected id.
   */
  private void jButton3_actionPerformed(ActionEvent e) { 
      if(idCierre.length()==0)
        Ap.GetMessage("Debe de seleccionar un elemento de la lista !", 3, "Mensaje");
        else if(s.ValidarOpcion("226", FrameMain.idUsuario, FrameMain.conn, true,false)){        
        cierreCajaChicaNuevo ccn = new cierreCajaChicaNuevo(this,idCierre,IdUsuario,false);
        ccn.setVisible(true); 
    }
  }
  
  /**
   * Needs option 83; passes the report the query built by queryCentral for the selected closure,
   * plus its id and the branch name.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
      if(s.ValidarOpcion("83", IdUsuario, conn, true,false))
          try{
              Map<String, Object> map = new HashMap<String, Object>();       
              map.put("query", queryCentral.queryVistaCierreCaja(conn,idCierre) );
              map.put("idCierre", idCierre);
              map.put("NombreEmpresa", FrameMain.NombreSucursal);
              ReportManager rp = new ReportManager();
              rp.ExecuteReport("ReporteCierreCajaAperturas2", "Vista", map, FrameMain.conn,0,new Vector<String>());
          }catch(Exception e1){
            System.out.println(e1);
          }
  }

  private void nombreCliente_keyReleased(KeyEvent e) {
      if(e.getKeyCode()==KeyEvent.VK_ENTER)
            LoadTable();
  }

  private void jButton5_actionPerformed(ActionEvent e) {
      
  }

/**
 * Needs option 227; idCierre is not checked here, so with no selection the report receives an
 * empty id. The V2 layout is chosen when the branch is set to show a logo.
 */
private void jButton6_actionPerformed(ActionEvent e) {
    if(s.ValidarOpcion("227", IdUsuario, conn, true,false))
        try{
            Map<String, Object> map = new HashMap<String, Object>();       
            map.put("idCierre", idCierre);
            map.put("NombreSucursal", FrameMain.NombreSucursal);
            ReportManager rp = new ReportManager();
            if(GeneralTools.mostrarLogoReporte(conn, FrameMain.IdSucursal))
                rp.ExecuteReport("ReporteCierreCajaChicaDetalleV2", "Vista", map, FrameMain.conn,0,new Vector<String>());
            else
                rp.ExecuteReport("ReporteCierreCajaChicaDetalle", "Vista", map, FrameMain.conn,0,new Vector<String>());
        }catch(Exception e1){
          System.out.println(e1);
        }
}

/**
 * The order is selection, then no open closures for this user, then option 228; only when all
 * three pass is the closure reopened.
 */
private void jButton7_actionPerformed(ActionEvent e) {
    if(idCierre.length()==0){
        Ap.GetMessage("Debe de seleccionar un elemento de la lista !", 3, "Mensaje");
        return;
    }
    if(existeCierresAbiertos()){
        Ap.GetMessage("Existen aperturas de caja abiertos, por lo tanto no se puede reaperturar el cierre." , 1, "");
        return;
    }
    if(s.ValidarOpcion("228", FrameMain.idUsuario, FrameMain.conn, true,false))
        reabrirCierre();
}

    /**
     * Reopening blanks the closing date and time, which is exactly what the open test here
     * (fecha_cierre = '') and the length check in the selection listener treat as open. The table
     * is then reloaded to show it.
     */
    private void reabrirCierre(){
        String sql = "update far_cierres_caja_chica set fecha_cierre = '', hora_cierre = '' where id_cierre_caja = ?";
        try{
            PreparedStatement  stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCierre);
            stmt.executeUpdate();
            stmt.close();
            LoadTable();
        }catch(Exception e){
            Ap.GetMessage("Error:\n"+e, 1, "");
            e.printStackTrace();
        }
        
    }
    /**
     * Returns true when this user already has at least one closure with an empty closing date in
     * the current branch.
     */
    private boolean existeCierresAbiertos(){
        boolean band = false;
        // For branches whose cash type is "2", only closures of this PC are checked
        boolean porPc = FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2");
        // idCambioSucursal and idTipoCajaCambioSucursal are used as parallel lists: the branch's
        // position in the first picks its cash type in the second. The lookup is outside the try,
        // so a failure there reaches the Reopen handler.
        String nombrePc = porPc ? String.valueOf(GeneralTools.obtenerNombrePc()) : null;
        String sql = "select * from  far_cierres_caja_chica where fecha_cierre = '' and ID_USUARIO = ? and id_sucursal = ? "+
                (porPc ? "AND id_caja = ? " : " ");
        try{
            PreparedStatement  stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, IdUsuario);
            stmt.setObject(2, FrameMain.IdSucursal);
            if(porPc)
                stmt.setString(3, nombrePc);
            ResultSet rs = stmt.executeQuery();
            // Any matching row sets the flag; the row contents are never read.
            while(rs.next()){
                band = true;
            }
            rs.close();
            stmt.close();
        }
        catch (Exception e){
            System.out.println(e);
        }
        // If the query throws, the error is only printed and false is returned, so Reopen goes on
        // to the permission check.
        return band;
    }

}
