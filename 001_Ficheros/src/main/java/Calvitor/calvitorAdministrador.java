/*
 * Shows a window that lists employee discount records of class 5, filtered by branch, date range,
 * employee code, surname and balance state, and lets the user create, annul, preview or reprint
 * them. LoadTable builds and runs the query, fills the shared `columns` list and installs
 * `dataModel`, which reads rows straight from that list. Every filter change, the search button
 * and each button action that changes data ends by calling LoadTable again. The action handlers
 * map jTable1's selected row index onto `columns`, so a row must be selected before any of them
 * reads it. The handlers that open, annul, preview or print a discount are gated by
 * FrameMain.s.ValidarOpcion option codes.
 */
package Calvitor;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

public class calvitorAdministrador extends JFrame {

  /**
   * Both date pickers use the yyyy/MM/dd pattern, and LoadTable compares their text as strings
   * against FECHA_APLICACION to bound the date range.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JButton jButton1 = new JButton();
  private JButton jButton7 = new JButton();
  private JButton jButton8 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton btnImprimirCopia = new JButton();
  private JComboBox nombreSucursal = new JComboBox();
  private JComboBox Estado = new JComboBox();
  private JTextField Codigo = new JTextField();
  private JTextField Apellidos = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * The connection is passed in by the caller and used by every query and update here; this class
   * never closes it.
   */
  private Connection conn =null;
  private String IdUsuario = "";
  /**
   * Holds one bean per result row of the last LoadTable call, in query order; the table model and
   * every action handler index into it by the selected row number.
   */
  ArrayList<beanAdministrador> columns = new ArrayList<beanAdministrador>();
  /**
   * Read-only table model that reads `columns` directly, so after the list changes the table only
   * shows it once LoadTable sets this model on jTable1 again.
   */
  TableModel dataModel = new AbstractTableModel() {

    public int getColumnCount() {
      return colNames.length;
    }

    public int getRowCount() {
      return columns.size();
    }

    // The nine headers line up with the cases 0 to 8 of getValueAt; adding a column means changing
    // both.
    String[] colNames = {"Sucursal","Fecha","Cod.Emp", "Empleado", "Descuento", "Monto","N.Cuotas","Saldo","Est.Desc."};

    public String getColumnName(int column) {
      return colNames[column];
    }

    // Maps a column index to one bean getter; an index outside 0 to 8 yields an empty string.
    public Object getValueAt(int row, int col) {
      beanAdministrador bean = columns.get(row);
      switch (col) {
        case 0:
          return bean.getInicialesSucursal();
        case 1:
          return bean.getFecha();
        case 2:
          return bean.getIdEmpleado();
        case 3:
          return bean.getEmpleado();
        case 4:
          return bean.getDescuento();
        case 5:
          return bean.getCantidad();
        case 6:
          return bean.getNCuotas();
        case 7:
          return bean.getSaldo();
        case 8:
          return bean.getEstado();
      }
      return "";
    }

    // The column type is taken from the value in row 0, with String used when that value is null;
    // every getter returns a String.
    public Class getColumnClass(int c) {
      if (getValueAt(0, c)==null){
        return String.class;
      }else
        return getValueAt(0, c).getClass();
    }

    // No cell is editable, so all changes go through the buttons and a reload.
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
      beanAdministrador bean = columns.get(row);
    }
  };
  private JTable jTable1 = new JTable();
  /**
   * These icons are looked up relative to this class's package, while `layer` uses an absolute
   * classpath path.
   */
  Icon agregar = new ImageIcon(getClass().getResource("Imagenes/money2_add.png"));
  Icon eliminar = new ImageIcon(getClass().getResource("Imagenes/money2_garbage.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer2.png"));
  private Icon layer = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/layer.png"));
  /**
   * Set by the row selection listener the first time the selection changes, so it stays null until
   * then; LoadTable uses it to clear the selection after reloading.
   */
  ListSelectionModel lsm = null;
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel6 = new JLabel();


  /**
   * The connection and user id are stored first because the date, branch and permission lookups
   * below all use the connection.
   */
  public calvitorAdministrador(Connection conn, String IdUsuario) {
    try {
      this.conn = conn;
      this.IdUsuario = IdUsuario;
      // Both pickers start with the same value from Gt.ObtenerFecha, so the first load covers a
      // single day.
      calendarPanel.setText(Gt.ObtenerFecha(1, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(1, conn));
      // The branch combo gets a leading "-- Todas --" entry at index 0, which LoadTable reads as
      // no branch filter.
      Gt.loadSucursales(conn, nombreSucursal, "-- Todas --");
      // Selects the current branch using a new bean built from FrameMain's values, so the match
      // depends on how beansSucursales compares with equals.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, FrameMain.NombreSucursal, ""));
      // Users without option 923 cannot change the branch and stay limited to the one preselected
      // above.
      if(!FrameMain.s.ValidarOpcion("923", FrameMain.idUsuario, conn, false, false))
            nombreSucursal.setEnabled(false);
      // The widgets are laid out and the Estado items are added before the first load, because
      // LoadTable reads the combo and text field values.
      jbInit();
      this.setIconImage(GeneralTools.iconoWifin);
      LoadTable();
      Gt.centerFrame(this);
    }
    catch (Exception e) {
      // Any failure during setup is only printed, so the frame is still built and may show partial
      // data.
      e.printStackTrace();
    }
  }
  /**
   * Builds the layout, with absolute bounds on the content pane and XYConstraints (x, y, width,
   * height) inside the filter panel, and wires each button, combo and text field to its handler.
   */
  private void jbInit() throws Exception {
    jButton4.setIcon(agregar);
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(890, 557));
    this.setTitle("Administrador de Anticipios de empleados");
    jPanel1.setBounds(new Rectangle(5, 5, 865, 60));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setFont(new Font("Arial", Font.PLAIN, 11));
    jLabel1.setText("Codigo:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Buscar");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(5, 70, 865, 380));
    jPanel1.add(jLabel10, new XYConstraints(498, 8, 85, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(598, 3, 175, 20));
    jPanel1.add(jLabel9, new XYConstraints(338, 33, 60, 15));
    jPanel1.add(jLabel8, new XYConstraints(158, 33, 50, 15));
    jPanel1.add(Estado, new XYConstraints(58, 28, 90, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 33, 80, 15));
    jPanel1.add(Apellidos, new XYConstraints(218, 3, 270, 20));
    jPanel1.add(Codigo, new XYConstraints(58, 3, 90, 20));
    jPanel1.add(jLabel2, new XYConstraints(153, 8, 80, 15));
    jPanel1.add(jButton1, new XYConstraints(778, 3, 75, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 80, 15));
    jPanel1.add(calendarPanel, new XYConstraints(218, 28, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(378, 28, 110, 20));
    // The table is placed in the scroll pane's viewport here, but its model is only set by
    // LoadTable.
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(btnImprimirCopia, null);
    this.getContentPane().add(jButton8, null);
    this.getContentPane().add(jLabel6, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton4, null);
      this.getContentPane().add(jButton7, null);
    // The selection model is taken now so the listener below can be attached before any data
    // arrives.
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton7.setIcon(imprimir);
    jButton7.setMargin(new Insets(2, 2, 2, 2));
      jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton7.setText(Gt.underlineString("Vista<br>Previa", 1));
      jButton7.setBounds(new Rectangle(135, 455, 60, 65));
      jButton7.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              jButton7_actionPerformed(e);
          }
      });
      jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setMargin(new Insets(1, 2, 1, 2));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton4.setText(Gt.underlineString("Nuevo<br>Decto.", 1));
    jButton4.setMnemonic('N');
    jButton4.setBounds(new Rectangle(5, 455, 60, 65));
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
    Estado.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        Estado_actionPerformed(e);
      }
    });
    // Every key release in either text field runs a full reload, so the list follows the typing
    // without pressing Buscar.
    Apellidos.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTextField2_keyReleased(e);
      }
    });
    Codigo.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTextField1_keyReleased(e);
      }
    });
    Estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Estado:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Apellidos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Apellidos:");
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // The listener stores the source selection model in `lsm` so LoadTable can clear the selection
    // later.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while the user is still dragging a selection.
            if (e.getValueIsAdjusting()) return;
            lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                System.out.println("No rows are selected.");
            } else {
                jTable1.getModel();
                lsm.getMinSelectionIndex();
            }
        }
    });
    btnImprimirCopia.setText("<html><center>Imp.<br>Copia</center></html>");
    btnImprimirCopia.setBounds(new Rectangle(200, 455, 60, 65));
    btnImprimirCopia.setSize(new Dimension(60, 65));
    btnImprimirCopia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnImprimirCopia.setIcon(imprimir);
    btnImprimirCopia.setHorizontalTextPosition(SwingConstants.CENTER);
    btnImprimirCopia.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnImprimirCopia.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      btnImprimirCopia_actionPerformed(e);
    }
});
    jLabel10.setText("Sucursal:");
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Desde:");
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setText("Hasta:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton8.setText(Gt.underlineString("Anular<br>Decto.", 1));
    jButton8.setMnemonic('A');
    jButton8.setToolTipText(null);
    jButton8.setIcon(eliminar);
    jButton8.setMargin(new Insets(2, 1, 2, 1));
    jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton8.setBounds(new Rectangle(70, 455, 60, 65));
    jButton8.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton8_actionPerformed(e);
    }
});
    jLabel6.setText("jLabel6");
    jLabel6.setBounds(new Rectangle(270, 455, 600, 65));
    jLabel6.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabel6.setIcon(FrameMain.layer);
        jLabel4.setText("jLabel4");
        // Item order matters, because LoadTable treats index 1 as pending and index 2 as
        // cancelled, and any other index applies no state filter.
        Estado.addItem("-- Todos --");
        Estado.addItem("Pendientes");
        Estado.addItem("Cancelados");
  }
  /**
   * Procedimiento para llenar la tabla.
   */
  public void LoadTable() {
    try {
      // The inner query joins discount, employee, discount type and branch rows, keeps only class
      // 5 records with a cash close, and computes SALDO as CANTIDAD minus
      // planillasObtenerSaldoDescuento. The outer query returns PAGO as that balance in text when
      // LIMITE is 'Si', or 'N/A' when there is no limit. The branch clause is added only when a
      // branch other than index 0 is selected, and the code and surname clauses are added only
      // when their fields are not empty.
      String sql = "SELECT NOMBRE_DESCUENTO,ESTADO,CORRELATIVO,ID_EMPLEADO,FECHA_APLICACION,COMENTARIO,CANTIDAD,NOMBRE," +
                    "CASE LIMITE WHEN 'Si' THEN CONCAT(IFNULL(SALDO,0)) ELSE 'N/A' END AS PAGO, SALDO, estado_emp, INICIAL, CUOTAS FROM " +
                   "(SELECT A.LIMITE,CASE A.ACTIVO WHEN 'A' THEN 'ACTIVO' " +
                   "ELSE 'ANULADO' END as estado,A.CORRELATIVO,A.ID_EMPLEADO,A.FECHA_APLICACION,A.COMENTARIO," +
                   "A.CANTIDAD,concat(B.APELLIDOS_EMPLEADO , ', ' , B.NOMBRE_EMPLEADO) AS NOMBRE, suc.INICIAL,A.CUOTAS, " +
                   "CASE B.ACTIVO WHEN '1' THEN 'ACTIVO' ELSE 'INACTIVO' END as estado_emp, " +
                   "C.NOMBRE_DESCUENTO,A.ID_USUARIO,A.CANTIDAD - planillasObtenerSaldoDescuento(A.CORRELATIVO) AS SALDO " +
                   "FROM per_descuentos_empleado_admon A, per_empleados_admon B, per_descuentos C, far_sucursales suc " +
                   "WHERE A.ID_EMPLEADO = B.ID_EMPLEADO " +
                   "AND   A.ID_CLASE_DESCUENTO = C.ID_DESCUENTO AND A.ID_SUCURSAL = suc.ID_SUCURSAL and A.ID_CIERRE_CAJA IS NOT NULL " +
                   (nombreSucursal.getSelectedIndex() == 0?"":"AND A.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + "\n") +
                   " AND   A.ID_CLASE_DESCUENTO = 5 " +
                   " AND A.FECHA_APLICACION >= '" + calendarPanel.getText() + "' " +
                   " AND A.FECHA_APLICACION <= '" + calendarPanel2.getText() + "' " +
                   (Codigo.getText().length() > 0?"AND A.ID_EMPLEADO LIKE ? ":"") +
                   (Apellidos.getText().length() > 0?"AND B.APELLIDOS_EMPLEADO LIKE ? ":"") +
                   "GROUP BY CASE A.ACTIVO WHEN" +
                   " 'A' THEN 'Activo' ELSE 'Suspendido' END,A.CORRELATIVO," +
                   "A.ID_EMPLEADO,A.FECHA_APLICACION,A.COMENTARIO,A.CANTIDAD," +
                   "CONCAT(B.APELLIDOS_EMPLEADO , ', ' ,  B.NOMBRE_EMPLEADO),C.NOMBRE_DESCUENTO,A.ID_USUARIO,A.LIMITE) AS TABLA " +
                   "where 1=1 ";
                    // Pending keeps rows whose balance, rounded to 2 decimals, is not zero, plus
                    // every row without a limit. For example a balance of 0.004 rounds to 0.00 and
                    // is therefore not pending.
                    if(Estado.getSelectedIndex() == 1)
                      sql += "AND (ROUND(SALDO,2) <> 0 OR LIMITE = 'No') ";
                    // Cancelled keeps only rows that have a limit and whose balance rounds to
                    // zero, so rows without a limit never appear under this filter.
                    if(Estado.getSelectedIndex() == 2)
                      sql += "AND (round(SALDO,2) = 0 AND LIMITE = 'Si') ";
                    // At most the first 200 rows by employee name are loaded, so a wide filter can
                    // leave matching records out.
                    sql += " order by NOMBRE" +
                   " LIMIT 0, 200";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      // Los filtros de texto se envian como parametros
      int parametro = 1;
      // Placeholders are bound in the same order their clauses were added, code first and then
      // surname. If only the surname is set, for example "Lop", it takes index 1 and is bound as
      // "%Lop%".
      if (Codigo.getText().length() > 0)
        stmt.setString(parametro++, "%" + Codigo.getText() + "%");
      if (Apellidos.getText().length() > 0)
        stmt.setString(parametro++, "%" + Apellidos.getText() + "%");
      ResultSet rs = stmt.executeQuery();
      // The list is cleared only after the query has run, so a failing query leaves the previous
      // rows on screen.
      columns.clear();
      while (rs.next()) {
        beanAdministrador bean = new beanAdministrador();
        bean.setInicialesSucursal(rs.getString("INICIAL"));
        bean.setId(rs.getString("CORRELATIVO"));
        bean.setIdEmpleado(rs.getString("ID_EMPLEADO"));
        bean.setEmpleado(rs.getString("NOMBRE"));
        bean.setDescuento(rs.getString("nombre_descuento"));
        bean.setCantidad(GeneralTools.FormatValue("#.##",rs.getDouble("cantidad")));
        // The PAGO text is kept as the row's tipoDescuento, and jButton7 later uses its 'N/A'
        // value to refuse the printout.
        bean.setTipoDescuento(rs.getString("pago"));
        // Rows without a limit show "S/L" as their balance; for the others the PAGO text is read
        // again as a number and formatted.
        if(rs.getString("pago").equals("N/A"))
          bean.setSaldo("S/L");
        else
            bean.setSaldo(GeneralTools.FormatValue("#.##",rs.getDouble("PAGO")));
          
        bean.setEstado(rs.getString("estado"));
        bean.setFecha(rs.getString("FECHA_APLICACION"));
        bean.setNCuotas(rs.getString("CUOTAS"));
        columns.add(bean);
      }
      rs.close();
      stmt.close();
      // Setting the model again makes the table pick up the new contents of `columns`.
      jTable1.setModel(dataModel);
      Gt.ajustarColumnasTablas(jTable1);
      JCheckBox check = new JCheckBox();
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      DefaultTableCellRenderer rh = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      // Replaces the header renderer with a centered, bold, grey one on every reload.
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      // Clears the old selection so a stale row index cannot point at a different record after the
      // reload.
      if (lsm != null)
        lsm.clearSelection();
    }
    catch (SQLException e) {
      // SQL errors are only printed to the console, and the user sees no message.
      System.out.println(e);
    }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    LoadTable();
  }
  /**
   * Sets ACTIVO to the given value for the record of the selected row, identified by its
   * CORRELATIVO. The caller must make sure a row is selected, and errors only show a generic
   * message without reloading.
   */
  private void AutorizarPermiso(String estado) {
    String sql = "UPDATE per_descuentos_empleado_admon SET ACTIVO = '"+ estado+"' WHERE CORRELATIVO = " +
                 columns.get(jTable1.getSelectedRow()).getId();
    try {
      Statement stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
    }
    catch (Exception e) {
      System.out.println(e);
      Ap.GetMessage("Se produjo un error.", 1, "Error");
    }
  }

  /**
   * Sets BAND_ACTUALIZACION to 'N' in per_SERVICIOS for the id of the selected row and confirms
   * with a message. A row must already be selected.
   */
  private void CancelarPermiso() {
    String sql = "UPDATE per_SERVICIOS SET BAND_ACTUALIZACION = 'N' WHERE ID_SERVICIO = "+
                  columns.get(jTable1.getSelectedRow()).getId();
    try {
      Statement stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
      Ap.GetMessage("Permiso Cancelado.", 2, "Mensaje");
    }
    catch (Exception e) {
      System.out.println(e);
      Ap.GetMessage("Se produjo un error.", 1, "Error");
    }
  }
  /**
   * Eliminamos el descuento.
   * @param e ActionEvent
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    // Returns early when nothing is selected, because the update below reads `columns` at the
    // selected index.
    if(jTable1.getSelectedRow() < 0){
      Ap.GetMessage("Debe de seleccionar un descuento a anular.",2,"");
      return;
    }
    if(Ap.GetMessage("Esta Seguro que desea ANULAR el descuento ?", 4, "Confirmacion")){
      // Picks 'I' or 'A' by comparing the row's Estado text with "Activo", then reloads the list
      // whether or not the update succeeded.
      if (columns.get(jTable1.getSelectedRow()).getEstado().equals("Activo"))
        AutorizarPermiso("I");
      else
        AutorizarPermiso("A");
      LoadTable();
    }
  }

  /**
   * Runs CancelarPermiso only after the user confirms, then reloads the list.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if(Ap.GetMessage("Esta Seguro que desea CANCELAR la actualización del Servicio ?", 4, "Confirmacion")){
      CancelarPermiso();
      LoadTable();
    }
  }

  private void jTextField1_keyReleased(KeyEvent e) {
    LoadTable();
  }

  private void jTextField2_keyReleased(KeyEvent e) {
    LoadTable();
  }

  /**
   * Changing the state filter reloads right away.
   */
  private void Estado_actionPerformed(ActionEvent e) {
    LoadTable();
  }

  /**
   * Se abre la forma nueva de Descuentos para agregar nuevo descuento.
   * @param e ActionEvent
   */
  private void jButton4_actionPerformed(ActionEvent e) {
      // Option 922 is needed to create a discount. The dialog gets this frame, the shared
      // connection and an empty string.
      if(FrameMain.s.ValidarOpcion("922", FrameMain.idUsuario, conn, true, false)){
        calvitorNuevo ad =new calvitorNuevo(this, conn,"");
        ad.setVisible(true);
      }
  }
  /**
   * Imprimimos Estado de cuenta del Descuento.
   * @param e ActionEvent
   */
  private void jButton7_actionPerformed(ActionEvent e) {
      // Option 921 is needed for the preview, and the checks below then require a selected row.
      if(FrameMain.s.ValidarOpcion("921", FrameMain.idUsuario, conn, true, false)){
            if(jTable1.getSelectedRow() < 0){
                  Ap.GetMessage("Debe de seleccionar un descuento a Imprimir.", 2,"");
                  return;
            }
            // Rows whose PAGO came back as 'N/A' have no limit and so no debt to show, and the
            // report is not opened for them.
            if(columns.get(jTable1.getSelectedRow()).getTipoDescuento().equals("N/A")){
              Ap.GetMessage("No se puede imprimir estados de cuenta de descuentos sin monto establecido de deuda.", 2,"");
              return;
            }
            ReportManager rm = new ReportManager();
            Map map = new HashMap();
            map.put("IdDescuento",columns.get(jTable1.getSelectedRow()).getId());
            // Only the record's CORRELATIVO, under the key IdDescuento, is passed to the
            // ReporteDescuentoDetalle report, which runs on the shared connection.
            rm.ExecuteReport("ReporteDescuentoDetalle","Vista",map,conn,0,new Vector());
      }
  }
  /**
   * Se elimina el descuento.
   * @param e ActionEvent
   */
  private void jButton8_actionPerformed(ActionEvent e) {
      // Option 920 is needed to annul, and the user must also select a row and confirm.
      if(FrameMain.s.ValidarOpcion("920", FrameMain.idUsuario, conn, true, false)){
            if(jTable1.getSelectedRow() < 0){
                  Ap.GetMessage("Debe de seleccionar un descuento a anular.",2,"");
                  return;
            }
            if(Ap.GetMessage("Esta Seguro que desea ANULAR el descuento ?", 4, "Confirmacion")){
              // The list reloads after eliminar whether the update worked or was refused.
              eliminar();
              LoadTable();
            }
      }
  }

  /**
   * Sends the ticket report salidaAnticipoTicket to the printer stored under IMPRESOR_TICKETS,
   * with the selected record id as idAnticipo and the given document type. Any error, including
   * having no row selected, is only printed.
   */
  private void PrintForma(String tipoDocumento){
    try{
      Map map = new HashMap();
      map.put("idAnticipo",columns.get(jTable1.getSelectedRow()).getId());
      map.put("tipoDocumento",tipoDocumento);
      ReportManager rp = new ReportManager();
      System.out.print(Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"));
      // The printer lookup runs a second time here, separately from the value printed to the
      // console on the line above.
      rp.imprimirImpresorSeleccionado("salidaAnticipoTicket","vista",map,conn,0,new Vector(),Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"),"");
    }catch(Exception e){
      System.out.println(e);
    }
  }

  /**
   * Eliminamos el descuento pero no de la DB.
   */
  private void eliminar() {
        // Annuls the record by setting activo to 'I' on the selected row's record, and the row
        // itself stays in the table.
        String sql = "update per_descuentos_empleado_admon set activo = 'I' where correlativo = " +
                 columns.get(jTable1.getSelectedRow()).getId();
        Statement stmt = null;
        try{
              stmt = conn.createStatement();
              stmt.executeUpdate(sql);
        }catch(SQLException e){
              // 1451 is the MySQL error code for a referenced row that blocks the update, shown
              // here as the discount already having installments applied in payroll. Any other SQL
              // error is shown as its raw text.
              if(e.getErrorCode() == 1451){
                    Ap.GetMessage("El descuento tiene cuotas aplicadas en planillas, imposible de anular.",1, "");
              }
              else
                    Ap.GetMessage(e.toString(),1, "");
        }finally{
              // The statement is closed in finally so it is released on both success and error.
              try{
                    if(stmt != null)
                          stmt.close();
              }catch(SQLException ex){
                    System.out.println(ex);
              }
        }
  }
  
  /**
   * A row must be selected before PrintForma is called. "2" is passed
   * as tipoDocumento.
   */
  private void btnImprimirCopia_actionPerformed(ActionEvent e) {
      if(jTable1.getSelectedRow() < 0){
            Ap.GetMessage("Debe de seleccionar un descuento a Imprimir.", 2,"");
            return;
      }
      // The user must answer yes to a question before the copy is printed; otherwise nothing
      // happens.
      if(!Ap.getMensajePregunta("Desea imprimir una copia del anticipo?"))
        return;
    PrintForma("2");
  }

  /**
   * Holds one result row as display strings, all starting as empty strings. It is an inner class,
   * so each instance belongs to a frame.
   */
  public class beanAdministrador {
    /**
     * Holds the raw PAGO text, either the balance in text form or 'N/A'. It is not shown in the
     * table, but jButton7 checks it.
     */
    String tipoDescuento = "";
    String fecha = "";
    String codigo = "";
    String empleado = "";
    String descuento = "";
    String cantidad = "";
    String saldo = "";
    /**
     * Holds the record's state as returned by the query, either ACTIVO or ANULADO, and is shown in
     * the Est.Desc. column.
     */
    String estado = "";
    /**
     * Holds the record's CORRELATIVO, which is the key used by the update statements and by both
     * reports.
     */
    String id = "";
    String idEmpleado = "";
    String inicialesSucursal = "";
    String nCuotas = "";
    public beanAdministrador() {
    }
    public void setTipoDescuento(String tipoDescuento) {
      this.tipoDescuento = tipoDescuento;
    }
    public String getTipoDescuento() {
      return tipoDescuento;
    }
    public void setFecha(String fecha) {
      this.fecha = fecha;
    }
    public String getFecha() {
      return fecha;
    }
    public void setCodigo(String codigo) {
      this.codigo = codigo;
    }
    public String getCodigo() {
      return codigo;
    }
    public void setEmpleado(String empleado) {
      this.empleado = empleado;
    }
    public String getEmpleado() {
      return empleado;
    }
    public void setDescuento(String descuento) {
      this.descuento = descuento;
    }
    public String getDescuento() {
      return descuento;
    }
    public void setCantidad(String cantidad) {
      this.cantidad = cantidad;
    }
    public String getCantidad() {
      return cantidad;
    }
    public void setSaldo(String saldo) {
      this.saldo = saldo;
    }
    public String getSaldo() {
      return saldo;
    }
    public void setEstado(String estado) {
      this.estado = estado;
    }
    public String getEstado() {
      return estado;
    }
    public void setId(String id) {
      this.id = id;
    }
    public String getId() {
      return id;
    }
    public void setIdEmpleado(String idEmpleado) {
      this.idEmpleado = idEmpleado;
    }
    public String getIdEmpleado() {
      return idEmpleado;
    }
    public void setInicialesSucursal(String inicialesSucursal) {
      this.inicialesSucursal = inicialesSucursal;
    }
    public String getInicialesSucursal() {
      return inicialesSucursal;
    }
    public void setNCuotas(String nCuotas) {
        this.nCuotas = nCuotas;
    }
    public String getNCuotas() {
        return nCuotas;
    }
  }

}
