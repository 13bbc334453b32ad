/*
 * Lists inventory adjustment operations of types 8 and 755 for one branch within a date range, and
 * launches creating, editing, voiding, printing and serial assignment for the selected row.
 * LoadTable builds the query from the two date pickers and two optional text filters. It flattens
 * each result row into nine consecutive entries of a vector, and the anonymous table model reads
 * those entries back by position. A selection listener copies the selected row's date, document,
 * state and ids into fields. The button handlers act on those fields, so they work on whichever
 * row was last selected.
 */
package BelleVio;

import EltaDex.despachosPantalla;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame whose database work all goes through the connection, branch and user passed to the
 * constructor; jbInit builds only widgets, so it can run before those fields are stored.
 */
public class ajusteExcedentesAdministrador extends JFrame {
  /**
   * Both pickers use the yyyy/MM/dd pattern because LoadTable compares FECHA_OPERACION directly
   * against their text.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  /**
   * Set by the constructor before the first LoadTable. For type 8 the query matches it against
   * ID_SUCURSAL, and for other types against ID_SUCURSAL_RECIBE.
   */
  private String IdSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField noSalida = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JButton jButton5 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton3 = new JButton();
  private JTextField noFormulario = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton4 = new JButton();
  /**
   * Supplied by the caller and never closed by this frame; each statement created from it is
   * closed here after use.
   */
  private Connection conn = null;
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  /**
   * These fields are filled from the selected row by the selection listener in jbInit. An empty
   * IdTipoOperacion is how handlers detect that no row is selected.
   */
  private String IdTipoOperacion = "";
  private String IdOperacion = "";
  private String FechaOperacion = "";
  String NombreProveedor = "";
  String NumDocumento = "";
  String IdProveedor = "";
  String IdEstado = "";
  String NombreSucursal = "";
  String DiasCredito = "";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/box_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/box_delete.png"));
  Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/box_add.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
  Icon seriales = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente ="";

  /**
   * Widgets are built first, then the context is stored and the table is loaded. Any exception is
   * only printed, so the frame may still open with an empty table.
   */
  public ajusteExcedentesAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal,
                      Vector Opciones, String granContribuyente) {
    try {
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.IdUsuario = IdUsuario;
      this.granContribuyente = granContribuyente;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      this.Opciones = Opciones;
      // Offsets -5 and 0 are passed to Gt.ObtenerFecha with the connection to preset the start and
      // end of the range before the first load.
      calendarPanel.setText(Gt.ObtenerFecha(- 5, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
      LoadTable();
      Gt.centerFrame(this);
      // Clearing the selection fires the listener's empty branch, so the Id fields start blank and
      // actions demand a selection first.
      jTable1.clearSelection();
      setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * These vectors and the model belong to each open instance of this frame, so a LoadTable refills
   * only this window's rows.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  /**
   * Reads the flat vector as rows of nine cells. Row count is size / 9, so 27 entries give 3 rows.
   * Cell (row, col) is element 9 * row + col, so row 2, column 3 is element 21; the row + 1 - 1
   * term equals row.
   */
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 9;
    }

    public int getRowCount() {
      return columns.size() / 9;
    }

    public Object getValueAt(int row, int col) {
      return columns.elementAt((9 * (row + 1 - 1)) + col);
    }

    public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }

    // The class is taken from row 0's value, so a column reports String when that cell holds a
    // string and Object when it is null.
    public Class getColumnClass(int c) {
      Object v = getValueAt(0, c);
      return v == null ? Object.class : v.getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };

  /**
   * Places every widget at fixed pixel coordinates through XYLayout and wires each button, key and
   * selection listener to its handler method.
   */
  private void jbInit() throws Exception {
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
    });
    getContentPane().setLayout(xYLayout1);
    setTitle("Ajustes de Inventario por Excedentes");
    jPanel1.setBorder(BorderFactory.createTitledBorder(""));
    jPanel1.setLayout(xYLayout1);
    setSize(732, 488);
    jLabel1.setText("Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fin:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Editar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
    });
    jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel4.setLayout(xYLayout3);
    jLabel3.setText("No.Salida:");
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
    jButton3.setText("Anular");
    jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
    jPanel1.add(jLabel4, new XYConstraints(459, 19, 55, 15));
    jPanel1.add(noFormulario, new XYConstraints(514, 14, 75, 20));
    jPanel1.add(noSalida, new XYConstraints(379, 14, 75, 20));
    jPanel1.add(jLabel3, new XYConstraints(314, 19, 70, 15));
    jPanel1.add(jLabel2, new XYConstraints(159, 19, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(4, 19, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(44, 14, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(189, 14, 110, 20));
    jPanel1.add(jButton2, new XYConstraints(609, 14, 80, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 715, 325));
    getContentPane().add(jPanel4, new XYConstraints(285, 385, 365, 70));
    getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
    getContentPane().add(jButton5, new XYConstraints(215, 385, 65, 70));
    getContentPane().add(jButton3, new XYConstraints(145, 385, 65, 70));
    getContentPane().add(jButton1, new XYConstraints(75, 385, 65, 70));
    getContentPane().add(jButton4, new XYConstraints(10, 385, 60, 70));
    getContentPane().add(jButton6, new XYConstraints(655, 385, 65, 70));
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton4.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton4_actionPerformed(e);
        }
    });
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton4.setText("Anular");
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("No.Form:");
    noFormulario.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Pressing Enter in either filter field reloads the table through Codigo_keyReleased without
    // going through the search button's date checks.
    noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Codigo_keyReleased(e);
        }
    });
    // The date text fields cannot be typed into, so the range can only change through the picker
    // controls.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFieldEditable(false);
    noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Codigo_keyReleased(e);
        }
    });
    xYLayout1.setHeight(488);
    xYLayout1.setWidth(732);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          jScrollPane1_keyReleased(e);
        }
    });
    jButton1.setIcon(Editar);
    jButton3.setIcon(Anular);
    noSalida.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Maps table columns to the action fields: 0 gives the date, 1 the document, 3 the state text,
    // 4 the operation name, 6 the operation id and 7 the type id.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
          if (e.getValueIsAdjusting())
            return;

          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          // When the selection is emptied, the Id fields are cleared. Only a non-empty selection
          // fills them.
          if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
            IdOperacion = "";
            IdTipoOperacion = "";
            FechaOperacion = "";
            IdEstado = "";
          } else {
            TableModel model = jTable1.getModel();
            // With several rows selected, the lowest index drives every action. No sorter is
            // installed, so view and model indexes match.
            int selectedRow = lsm.getMinSelectionIndex();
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
    // The underlined S in the HTML label matches the 'S' mnemonic set two lines below.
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
    jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(imprimir);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton5_actionPerformed(e);
        }
    });
    // Each mnemonic matches the first letter of its button label, so Alt+E edits, Alt+A voids,
    // Alt+B searches and Alt+N creates.
    jButton1.setText(Gt.underlineString("Editar", 1));
    jButton1.setMnemonic('E');
    jButton3.setText(Gt.underlineString("Anular", 1));
    jButton3.setMnemonic('A');
    jButton3.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
    });
    jButton2.setText(Gt.underlineString("Buscar", 1));
    jButton2.setMnemonic('B');
    // This replaces the "Anular" text set earlier, so jButton4 creates a new record; jButton3 is
    // the button that voids.
    jButton4.setText(Gt.underlineString("Nuevo", 1));
    jButton4.setIcon(Nuevo);
    jButton4.setMnemonic('N');
  }

  /**
   * Rebuilds the rows from the database. The CASE maps state A to ACTIVA and P to PENDIENTE; every
   * other state shows as ANULADA, except X, which the WHERE clause excludes. Dates are compared as
   * yyyy/MM/dd strings, and the newest operation ids come first.
   */
  public void LoadTable() {
    try {
      String sql="";
        sql =
                    "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION," +
                    "a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC, " +
                    " a.COMENTARIOS FROM far_operaciones a, far_tipo_operaciones b, far_clientes c " +
                    "WHERE  IF(a.ID_TIPO_OPERACION = 8 , a.ID_SUCURSAL = " +
                    IdSucursal + ", a.ID_SUCURSAL_RECIBE = " +IdSucursal+
                    ") AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_CLIENTE = c.ID_CLIENTE " +
                    "AND a.ID_TIPO_OPERACION IN (8, 755) and a.estado <> 'X' AND " +
                    "a.FECHA_OPERACION >= '" +
                    calendarPanel.getText() + "' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() +"' ";
      // User-typed filters are bound as parameters
      List<String> params = new ArrayList<String>();
      // Placeholders are added in the same order their values go into params, so the two filter
      // blocks must keep matching order. Typing "ab12" binds "%AB12%", which matches any document
      // containing that text.
      if (noSalida.getText().length() > 0) {
        sql += "and a.NUM_DOCUMENTO LIKE ? ";
        params.add("%" + noSalida.getText().toUpperCase() + "%");
      }
      if (noFormulario.getText().length() > 0) {
        sql += "and a.FACTURA_PROVEEDOR LIKE ? ";
        params.add("%" + noFormulario.getText().toUpperCase() + "%");
      }
      sql += " order by a.ID_OPERACION DESC ";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
      for (int i = 0; i < params.size(); i++)
        stmt.setString(i + 1, params.get(i));
      ResultSet rs = stmt.executeQuery();
      // The old rows are cleared only after the query has run, so a failed query leaves the
      // previous rows on screen.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Fecha");
      Nombrecolumns.add("No.Salida");
      Nombrecolumns.add("No.Form.");
      Nombrecolumns.add("Estado");
      Nombrecolumns.add("Transacci\u00f3n");
      Nombrecolumns.add("Comentarios");
      Nombrecolumns.add("Num.Doc");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      while (rs.next()) {
        // Exactly nine values are added per row, in column order; the model's divide-by-nine
        // arithmetic depends on this count.
        columns.add(rs.getString("fecha_operacion"));
        columns.add(rs.getString("NUM_DOCUMENTO"));
        columns.add("");
        columns.add(rs.getString("ESTADOFAC"));
        columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
        columns.add(rs.getString("COMENTARIOS"));
        columns.add(rs.getString("ID_OPERACION"));
        columns.add(rs.getString("ID_TIPO_OPERACION"));
        columns.add(rs.getString("ID_CLIENTE"));
      }
      rs.close();
      } finally {
        stmt.close();
      }
      // Setting the model again resets the columns, so the preferred widths below are reapplied on
      // every load.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(90);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      // Clearing the selection empties the Id fields, so after any reload the user must select a
      // row again before acting.
      jTable1.clearSelection();
    } catch (SQLException e) {
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  /**
   * Refuses an empty start or end date before reloading.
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
    jTable1.clearSelection();
  }

  /**
   * Opens the editor for the selected operation, but only if its date is not blocked, it is not
   * voided and option 34 is granted.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    // IdTipoOperacion is empty while no row is selected. That is what this
    // check relies on.
    if (IdTipoOperacion.length() == 0) {
      Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
      return;
    }
    // FechaOperacion comes from the query's %d/%m/%Y format, so it is converted to yyyy/MM/dd
    // before the blocked-date check.
    if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy", "yyyy/MM/dd")))
      return;
    // IdEstado holds the display text produced by the query's CASE, so it is compared with
    // "ANULADA" rather than the stored state code.
    if (IdEstado.equals("ANULADA")) {
      Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
      return;
    }
    if (s.ValidarOpcion("34", IdUsuario, conn, true, false)) {
      ajusteExcedentes o = new ajusteExcedentes(this, conn, IdSucursal, IdUsuario, false, IdOperacion);
      o.setVisible(true);
      jTable1.clearSelection();
    }
  }

  /**
   * Voids the selected operation when option 105 is granted. Unlike editing, no blocked-date check
   * is made here.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    if (IdTipoOperacion.length() == 0) {
      Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
      return;
    }
    if (IdEstado.equals("ANULADA")) {
      Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
      return;
    }
    if (s.ValidarOpcion("105", IdUsuario, conn, true, false)) {
      Anular();
      jTable1.clearSelection();
    }
  }
  /**
   * Runs the ajustesExcedentes report with the current IdOperacion as its only parameter; errors
   * are only printed.
   */
  private void PrintForm() {
    try {
      Map map = new HashMap();
      map.put("IdOperacion", IdOperacion);
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ajustesExcedentes","Vista",map,conn,0, new Vector());
    } catch (Exception e) {
      System.out.println(e);
    }
  }
  /**
   * Asks for a voiding comment, calls VENTAS_ANULAR_DOCUMENTO, recalculates costs and then reloads
   * the table.
   */
  private void Anular() {
    try {
      JTextArea CampoComentario = new JTextArea();
      SalidasComentarioAnulacion r =
        new SalidasComentarioAnulacion(this, "", true, CampoComentario);
      // The comment is read from the same text area after this call returns, which relies on
      // setVisible blocking until the dialog closes.
      r.setVisible(true);
      CallableStatement cs =
        conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
      try {
      // A non-numeric IdOperacion makes parseInt throw, which the outer catch shows as a message
      // before any database change.
      cs.setInt(1, Integer.parseInt(IdOperacion));
      cs.setString(2, CampoComentario.getText());
      cs.setInt(3, 0);
      // The user passed here is FrameMain.idUsuario, the shared field, not the IdUsuario given to
      // this frame.
      cs.setString(4,FrameMain.idUsuario);
      cs.execute();
      } finally {
        cs.close();
      }
      // Costs are recalculated only after the void succeeds; any exception skips both this call
      // and the reload.
      Gt.recalcularCostos(conn, IdOperacion, true);
      LoadTable();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
    }
  }

  /**
   * With option 33 granted, opens the editor in creation mode with no operation id.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("33", IdUsuario, conn, true, false)) {
      ajusteExcedentes o = new ajusteExcedentes(this, conn, IdSucursal, IdUsuario, true, "");
      o.setVisible(true);
      jTable1.clearSelection();
    }
  }

  /**
   * The first click of a double-click has already selected the row, so the edit handler finds the
   * Id fields filled; it never reads the event, so null is passed.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2)
      jButton1_actionPerformed(null);
  }

  private void Codigo_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      LoadTable();
  }

  private void jScrollPane1_keyReleased(KeyEvent e) {
  }

  private void jButton5_actionPerformed(ActionEvent e) {
    PrintForm();
  }

  /**
   * Checks option 129 for FrameMain.idUsuario, then reads the table's selection directly, not the
   * Id fields. It asks for confirmation before deleting and reloading.
   */
  private void jButton10_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("129", FrameMain.idUsuario, conn, true, false)) {
      if (jTable1.getSelectedRow() < 0) {
        Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
        return;
      }
      if (Ap.GetMessage("Esta seguro de eliminar esta orden de envio ?", 4, "")) {
        Eliminar();
        LoadTable();
      }
    }
  }

  /**
   * Recalculates costs before calling the delete procedure, the reverse of the order Anular uses.
   */
  private void Eliminar() {
    try {
      Gt.recalcularCostos(conn, IdOperacion, true);
      CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
      cs.setInt(1, Integer.parseInt(IdOperacion));
      cs.execute();
      cs.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
    }
    // Built even when the delete failed, because it sits after the catch. It reads cells 2 and 3
    // of the still-selected row; for row 1 these are elements 11 and 12. The selection is still
    // valid because the reload happens only after this method returns.
    Historial h =
      new Historial(conn, "Eliminacion de Venta",
                    columns.elementAt(jTable1.getSelectedRow() *
                                      jTable1.getColumnCount() + 2).toString(),
                    columns.elementAt(jTable1.getSelectedRow() *
                                      jTable1.getColumnCount() + 3).toString(),
                    "0", IdUsuario);
    h.start();
  }

  /**
   * With option 23 granted, registers warranties for the operation when that module is enabled,
   * then opens the dispatch screen for it.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("23", IdUsuario, conn, true, false)) {
      try {
        if (FrameMain.permisoModulos.isModuloGarantias()){
            CallableStatement cs1 = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS(?)}");
            try {
            cs1.setString(1, IdOperacion);
            cs1.execute();
            } finally {
              cs1.close();
            }
        }
      } catch (Exception e1) {
        // A failed warranty registration shows the error and returns, so the dispatch screen does
        // not open.
        Ap.GetMessage(e1.toString(), 1, "");
        return ;
      }
      despachosPantalla dpc;
      // The dispatch screen gets a null parent and the shared connection, and is keyed only by
      // IdOperacion.
      dpc = new despachosPantalla(null, conn, IdOperacion);
      dpc.setVisible(true);
    }
  }
}
