/*
 * Lists the branch's remittance records (far_priladex joined with far_bancos) between two picker
 * dates, filtered by folio and bank name, and lets the user create, void or preview one. The
 * constructor builds the widgets in jbInit, sets default dates and then fills the table through
 * LoadTable, which every search, every keystroke in the folio field and every void reuses. Query
 * rows are stored in one flat Vector of eleven cells per row, which the anonymous table model
 * reads by offset. Selecting a row copies its remittance id and state into IdOperacion and
 * IdEstado, and the void and preview actions work on that stored id after a permission check
 * through SeguridadClase.
 */
package Priladex;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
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

public class priladexAdministrador extends JFrame {
  /**
   * Both pickers produce yyyy/MM/dd text, which LoadTable puts straight into the date range of the
   * query, so start and end must use the same pattern to compare correctly.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField noFolio = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JButton jButton7 = new JButton();
  private JLabel jLabel4 = new JLabel();
  private JTextField nombreBanco = new JTextField();
  /**
   * Assigned in the constructor only after jbInit has run, so nothing in jbInit may touch the
   * database.
   */
  Connection conn = null;
  private String IdSucursal = "";
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  private String IdTipoOperacion = "";
  private String IdOperacion = "";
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

  /**
   * Order matters: the widgets must exist and conn must be set before the default dates are
   * written and LoadTable runs, since the query reads both picker texts and the connection; any
   * exception is only printed, leaving the frame as far as it got.
   */
  public priladexAdministrador(Connection conn) {
    super();
    try {
      jbInit();
      this.setResizable(false);
      this.conn = conn;
      calendarPanel.setText(Gt.ObtenerFecha(-4, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(4, conn));
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Holds every table cell in row-major order, eleven per row, refilled by LoadTable;
   * Nombrecolumns holds the eleven matching header names.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 11;
    }

    public int getRowCount() {
      // Integer division of the flat list by the row width, so 33 stored cells give 3 rows.
      return columns.size() / 11;
    }
    public Object getValueAt(int row, int col) {
      // Cell offset is 11 * row + col; for example row 2, column 5 reads element 27, which is that
      // row's remittance id.
      return columns.elementAt(11 * (row + 1 - 1) + col);
    }
    public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col) {
      return false;
    }
    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton1 = new JButton();
  private String impresor = "";

  /**
   * Builds and places every widget with fixed XY coordinates and wires each button, the table
   * selection and the folio field to their handlers; runs before conn is set.
   */
  private void jbInit() throws Exception {
    Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/safe_add.png"));
    Icon anular = new ImageIcon(getClass().getResource("Imagenes/safe_delete.png"));
    Icon ver = new ImageIcon(getClass().getResource("Imagenes/safe_view.png"));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Priladex");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(652, 463);
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jLabel3.setText("No.Folio:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while the user is still dragging the selection, so
        // the ids are read once per final selection.
        if (e.getValueIsAdjusting())
          return;
        lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
          System.out.println("No rows are selected.");
        } else {
          TableModel model = jTable1.getModel();
          int selectedRow = lsm.getMinSelectionIndex();
          // Column 5 carries id_REMESA and column 4 the ACTIVA/ANULADA state, matching the order
          // LoadTable adds cells; changing that order changes what gets voided or printed.
          IdOperacion = model.getValueAt(selectedRow, 5).toString();
          IdEstado = model.getValueAt(selectedRow, 4).toString();
        }
      }
      ;
    });
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Banco:");
    jButton7.setIcon(nuevo);
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setMargin(new Insets(2, 2, 2, 2));
    jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton7.setText("Vista");
    // Replaces the "Vista" text set just above, so this button ends up labelled Nuevo with N as
    // its mnemonic.
    jButton7.setText("<html><font><u>N</u>uevo</font></html>");
    jButton7.setMnemonic('N');
    jButton7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });
    jButton3.setText("Anular");
    jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // With typing disabled, the date text can change only through the picker or the constructor
    // defaults.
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
    jPanel1.add(nombreBanco, new XYConstraints(78, 28, 440, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));
    jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
    jPanel1.add(noFolio, new XYConstraints(428, 3, 90, 20));
    jPanel1.add(jLabel3, new XYConstraints(373, 8, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(193, 8, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(253, 3, 110, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 635, 275));
    this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 635, 70));
    this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 60));
    jPanel4.add(jButton7, new XYConstraints(3, 3, 65, 55));
    jPanel4.add(jButton1, new XYConstraints(143, 3, 65, 55));
    jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
    jPanel4.add(jButton3, new XYConstraints(73, 3, 65, 55));
    jButton1.setIcon(ver);
    jButton3.setIcon(anular);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Imprimir");
    noFolio.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Codigo_keyReleased(e);
      }
    });
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    xYLayout1.setHeight(463);
    xYLayout1.setWidth(652);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    noFolio.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // This credit-note button is both disabled and hidden, and no action listener is attached to
    // it.
    jButton4.setEnabled(false);
    jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton4.setText("Nota de Crédito");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jButton4.setVisible(false);
    jButton3.setText(Gt.underlineString("Anular", 1));
    jButton3.setMnemonic('A');
    jButton2.setText(Gt.underlineString("Buscar", 1));
    jButton2.setMnemonic('B');
    // Overwrites the earlier "Imprimir" label, so the preview button shows Vista with V as its
    // mnemonic.
    jButton1.setText("<html><font><u>V</u>ista</font></html>");
    jButton1.setMnemonic('V');
  }

  /**
   * Rebuilds the whole grid from the database using the branch from FrameMain.IdSucursal, the two
   * picker dates and the optional folio and bank filters; SQL errors are printed and the table is
   * not refreshed.
   */
  public void LoadTable() {
    try {
      String sql =
      "SELECT a.ID_REMESA,a.NO_FOLIO,a.FECHA,b.NOMBRE_BANCO,a.TOTAL_ENVIO,CASE a.ACTIVO WHEN 'A' THEN 'ACTIVA' ELSE 'ANULADA' END AS ESTADO FROM  far_priladex a, far_bancos b WHERE a.ID_BANCO = b.ID_BANCO AND a.ID_SUCURSAL = " +
      FrameMain.IdSucursal + " AND a.FECHA >= '" + calendarPanel.getText() + "' AND a.FECHA <= '" +
      calendarPanel2.getText() + "' ";
      // user-typed filters are bound as parameters
      Vector<String> parametros = new Vector<String>();
      // Each filter adds one placeholder and one parameter in the same order, so the later loop
      // binds them by position; with both filled the folio pattern is parameter 1 and the bank
      // pattern parameter 2.
      if (noFolio.getText().length() > 0) {
        sql +=
"and a.NO_FOLIO LIKE ?";
        parametros.add("%" + noFolio.getText().toUpperCase() + "%");
      }
      if (nombreBanco.getText().length() > 0) {
        sql +=
"and ucase(b.nombre_BANCO) LIKE ?";
        // Upper-casing the typed text and comparing with ucase on the column makes the bank match
        // ignore case, with % on both sides for a contains match.
        parametros.add("%" + nombreBanco.getText().toUpperCase() + "%");
      }
      sql += " order by a.FECHA desc";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      for (int i = 0; i < parametros.size(); i++)
        stmt.setString(i + 1, parametros.get(i));
      ResultSet rs = stmt.executeQuery();
      // Old cells are cleared only after the query has run, so a failing prepare or execute leaves
      // the previous rows in place.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Fecha");
      Nombrecolumns.add("No.Folio");
      Nombrecolumns.add("Nombre Banco");
      Nombrecolumns.add("Total");
      Nombrecolumns.add("Estado");
      Nombrecolumns.add("idTran");
      // Five blank headers pad the model to its fixed width of eleven columns.
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      while (rs.next()) {
        columns.add(rs.getString("fecha"));
        columns.add(rs.getString("no_folio"));
        columns.add(rs.getString("nombre_banco"));
        // Total is formatted as text here, so the column holds strings rather than numbers.
        columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("total_envio")));
        columns.add(rs.getString("ESTADO"));
        columns.add(rs.getString("id_REMESA"));
        // These five empty cells keep each row at exactly eleven elements; dropping them would
        // shift every later row's offsets.
        columns.add("");
        columns.add("");
        columns.add("");
        columns.add("");
        columns.add("");
      }
      rs.close();
      stmt.close();
      // Setting the model and firing the change makes the JTable rebuild its columns from the
      // refreshed headers and rows.
      jTable1.setModel(dataModel);
      ((AbstractTableModel)dataModel).fireTableDataChanged();
      // Columns are looked up by their header name, so widths are set only for the five labelled
      // columns.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(290);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      // A centred, grey, bold renderer replaces the default header renderer on each load.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    } catch (SQLException e) {
      System.out.println(e);
    }
  }

  /**
   * Both dates must be non-empty before searching; otherwise a message is shown and the table is
   * left as is.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (calendarPanel.getText().length() == 0) {
      Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
      return;
    }
    if (calendarPanel2.getText().length() == 0) {
      Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
      return;
    }
    LoadTable();
  }

  private void jTable1_mouseClicked(MouseEvent e) {}

  /**
   * Preview runs only if the user holds this option and a row is selected; PrintForma then uses
   * the id stored by the selection listener.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("117", FrameMain.idUsuario, conn, true, false))
      if (jTable1.getSelectedRow() < 0) {
        Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");
        return;
      } else {
        PrintForma();
      }
  }

  private void jButton3_actionPerformed(ActionEvent e) {
    // Voids the remittance from the last selection, once a row is still selected.
    if (s.ValidarOpcion("116", FrameMain.idUsuario, conn, true, false))
      if (jTable1.getSelectedRow() < 0) {
        Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");
        return;
      } else if (Ap.GetMessage("Esta Seguro que desea anular esta registro ?", 4, "")) {
        Anular();
        LoadTable();
      }
  }


  /**
   * Marks the remittance stored in IdOperacion as inactive; because LoadTable maps any ACTIVO
   * other than A to ANULADA, the row then shows as ANULADA.
   */
  private void Anular() {
    String sql = "update far_priladex set ACTIVO = 'N' where id_REMESA = " + IdOperacion;
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
      LoadTable();
    } catch (Exception e) {
      e.printStackTrace();
      Ap.GetMessage("No se pudo anular el registro.", 3, "Mensaje");
      // On failure the statement is closed here, since the close in the try block was skipped, and
      // a close error is ignored.
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }
  }

  /**
   * Passes the selected remittance id to the "remesa" report under the idRemesa key and opens it
   * in Vista mode; report errors are only printed.
   */
  private void PrintForma() {
    try {
      Map map = new HashMap();
      map.put("idRemesa", IdOperacion);
      ReportManager rp = new ReportManager();
      rp.ExecuteReport("remesa", "Vista", map, conn, 0, new Vector());
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  private void jButton5_actionPerformed(ActionEvent e) {
  }

  private void jButton7_actionPerformed(ActionEvent e) {
    // Requires its own option code before opening the creation window, which receives this frame
    // and an empty string.
    if (s.ValidarOpcion("115", FrameMain.idUsuario, conn, true, false)) {
      priladexNuevo ventanaNuevo = new priladexNuevo(this, "");
      ventanaNuevo.setVisible(true);
    }
  }

  /**
   * Reloads on every key release in the folio field, so that filter applies while typing; the bank
   * field has no listener and is applied on the next search or folio keystroke.
   */
  private void Codigo_keyReleased(KeyEvent e) {
    LoadTable();
  }
}
