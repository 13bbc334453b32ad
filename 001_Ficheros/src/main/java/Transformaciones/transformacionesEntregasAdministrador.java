/*
 * Lists the finished-product deliveries recorded against one production order at one branch, and
 * lets the user create, edit, cancel or print them. LoadTable runs a grouped query over operation
 * type 702 and fills two shared vectors: Nombrecolumns with nine headers, and columns with nine
 * cells per row, which an anonymous table model reads back. A selection listener stores the hidden
 * operation id and the state text of the chosen row in idEntrega and idEstado, which the cancel
 * path uses. Each button first calls SeguridadClase.ValidarOpcion with its own option code and the
 * current user. Cancelling calls a stored procedure, writes a history entry and reloads the table.
 */
package Transformaciones;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class transformacionesEntregasAdministrador extends JFrame {
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * This one connection serves the listing query, the permission checks, the cancel procedure, the
   * history entry and the report.
   */
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String idOrdenProduccion = "";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();
  Icon nuevo = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_add.png"));
  Icon Editar = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_edit.png"));
  Icon borrar = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_delete.png"));
  Icon vista = new ImageIcon(this.getClass().getResource(
      "/Ventas/Imagenes/printer.png"));
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente = "";
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  /**
   * Set by the selection listener: idEntrega is the operation id from hidden column 8 and idEstado
   * is the state text from column 3. Both keep their last values when the selection is cleared,
   * because the listener then only prints, so callers check jTable1.getSelectedRow first.
   */
  private String idEntrega = "";
  private String idEstado = "";
  private String idSucursal;

  public transformacionesEntregasAdministrador(Connection conn, String idSucursal, String idOrdenProduccion) {
    try {
      this.conn = conn;
      this.idSucursal = idSucursal;
      jbInit();
      setResizable(false);
      // idOrdenProduccion must be stored before LoadTable, which puts it and idSucursal into the
      // query text.
      this.idOrdenProduccion = idOrdenProduccion;
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Flat row-major store: each row takes nine consecutive elements, in the order LoadTable adds
   * them.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  javax.swing.table.TableModel dataModel = new javax.swing.table.
      AbstractTableModel() {
    public int getColumnCount() {
      return 9;
    }

    public int getRowCount() {
      // Integer division of the flat size, e.g. 27 cells give 3 rows.
      return columns.size() / 9;
    }

    public Object getValueAt(int row, int col) {
      // row + 1 - 1 equals row, so the index is 9 * row + col; row 2, column 3 reads element 21.
      return columns.elementAt(9 * (row + 1 - 1) + col);
    }

    public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    // No cell is editable, so the table never starts an edit that would call setValueAt.
    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };

  private void jbInit() throws Exception {

    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Entregas de Productos Terminados");
    this.setSize(new Dimension(738, 461));
    this.setSize(738, 461);
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel4.setLayout(xYLayout3);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, new XYConstraints(5, 10, 720, 340));
    this.getContentPane().add(jPanel4, new XYConstraints(285, 355, 440, 65));
    this.getContentPane().add(jButton1, new XYConstraints(5, 355, 65, 65));
    this.getContentPane().add(jButton3, new XYConstraints(75, 355, 65, 65));
    this.getContentPane().add(jButton4, new XYConstraints(145, 355, 65, 65));
    this.getContentPane().add(jButton5, new XYConstraints(215, 355, 65, 65));
    // The listener below is attached to the table's selection model, which stays the same object
    // when LoadTable calls setModel.
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    xYLayout1.setHeight(461);
    xYLayout1.setWidth(738);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jButton1.setIcon(nuevo);
    rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
          if (e.getValueIsAdjusting()) return;
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty()) {
              System.out.println("No rows are selected.");
          } else {
                  TableModel model = jTable1.getModel();
                  // When several rows are selected, the lowest index wins; with rows 1 and 4
                  // selected, row 1's values are stored.
                  int selectedRow = lsm.getMinSelectionIndex();
          idEntrega = model.getValueAt(selectedRow, 8).toString();
          idEstado = model.getValueAt(selectedRow, 3).toString();
          }
        }
    });
    jButton5.setText("Vista");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(vista);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jButton4.setText("Anular");
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setIcon(borrar);
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton3.setText("Editar");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setIcon(Editar);
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    // Replaces the earlier Editar caption, so this button reads Nuevo, underlined by
    // Gt.underlineString, with mnemonic N.
    jButton1.setText(Gt.underlineString("Nuevo", 1));
    jButton1.setMnemonic('N');
  }

  /**
   * Rebuilds both vectors from the database and sets dataModel on the table. Headers are cleared
   * and added again on each call, so repeated loads do not make them grow. An SQLException is
   * printed and shown in a message, and the statement is closed in every case.
   */
  public void LoadTable() {
    Statement stmt = null;
    try {
      stmt = conn.createStatement();

      // Rows are summed per operation. NUM_DOCUMENTO appears twice; the sixth column, prefixed
      // with SIGLAS, is the one listed. Any state other than A or P is shown as ANULADA.
      sql = "SELECT a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION," +
          "a.NUM_DOCUMENTO,CONCAT(b.SIGLAS,a.NUM_DOCUMENTO) AS NUM_DOCUMENTO, b.NOMBRE_TIPO_OPERACION, " +
          "sum(c.UNIDADES_RECIBIDAS) AS UNIDADES_RECIBIDAS, d.NOMBRE_SUCURSAL, " +
          "CASE a.ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC " +
          " FROM far_operaciones a, far_tipo_operaciones b, far_operaciones_detalle c, "+
          " far_sucursales d " +
          " WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND " +
          "  a.ID_SUCURSAL = " + idSucursal + " AND " +
          "  c.ID_SUCURSAL=d.ID_SUCURSAL  AND " +
          "  a.ID_OPERACION_TRANSFORMACION = " + idOrdenProduccion + " AND " +
          "  a.ID_TIPO_OPERACION = 702 AND " +
          "  a.ID_OPERACION = c.ID_OPERACION " +
          "GROUP BY a.id_operacion order by a.FECHA_OPERACION DESC ";
      System.out.println(sql);
      ResultSet rs = stmt.executeQuery(sql);
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();

      Nombrecolumns.add("Fecha");
      Nombrecolumns.add("No.Entrega");
      Nombrecolumns.add("Operacion");
      Nombrecolumns.add("Estado");
      Nombrecolumns.add("U.Entregadas");
      Nombrecolumns.add("Bodega");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("idRecepcion");

      while (rs.next()) {
        columns.add(rs.getString("fecha_operacion"));
        columns.add(rs.getString(6));
        columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
        columns.add(rs.getString("ESTADOFAC"));
        columns.add(rs.getString("UNIDADES_RECIBIDAS"));
        columns.add(rs.getString("NOMBRE_SUCURSAL"));
        // The two blank cells fill columns 6 and 7, which keeps the operation id at index 8, where
        // the listener and the report read it.
        columns.add("");
        columns.add("");
        columns.add(rs.getString("ID_operacion"));
      }
      rs.close();
      jTable1.setModel(dataModel);

      // Only the first six columns get a width; the blank columns and the id column keep the table
      // default.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(60);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(230);

      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      jTable1.clearSelection();

    } catch (SQLException e) {
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) { }
    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    LoadTable();
  }

  /**
   * Option 376 controls creating a delivery; the new window gets this frame, the branch and the
   * production order.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("376", FrameMain.idUsuario, conn, true, false)) {
      transformacionesEntregasAdministradorNueva c = new transformacionesEntregasAdministradorNueva(this, idSucursal, idOrdenProduccion);
      c.setVisible(true);
      jTable1.clearSelection();
    }
  }

  /**
   * Needs a selected row and option 377, then opens the delivery window with this frame, the
   * branch and the production order.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar una recepcion a editar.",
                    1, "");
      return;
    }
    if (s.ValidarOpcion("377", FrameMain.idUsuario, conn, true, false)) {
      transformacionesEntregasAdministradorNueva c = new transformacionesEntregasAdministradorNueva(this, idSucursal, idOrdenProduccion);
      c.setVisible(true);
      jTable1.clearSelection();
    }
  }

  /**
   * Cancels the stored idEntrega through VENTAS_ANULAR_DOCUMENTO, passing an empty string, 0 and
   * the current user as the other three parameters. Any failure, including a non-numeric
   * idEntrega, shows the error and returns before the history entry or the reload.
   */
  private void Anular() {
    CallableStatement cs = null;
    try {
      cs = conn.prepareCall(
          "{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
      cs.setInt(1, Integer.parseInt(idEntrega));
      cs.setString(2, "");
      cs.setInt(3, 0);
      cs.setString(4, FrameMain.idUsuario);
      cs.execute();

    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
      return;
    } finally {
      if (cs != null) {
        try {
          cs.close();
        } catch (SQLException e2) { }
      }
    }
    // The history entry is written only after the call above succeeded.
    // It reads the operation and branch cells of the selected row, so it must run before LoadTable
    // refills the vectors and clears the selection.
    Historial h = new Historial(conn, "Anulacion de Recepcion de Compra",
                                columns.elementAt(jTable1.getSelectedRow() *
        jTable1.getColumnCount() + 2).toString(),
                                columns.elementAt(jTable1.getSelectedRow() *
        jTable1.getColumnCount() + 5).toString(), "0", FrameMain.idUsuario);
    // The cells read above are at row * 9 + 2 and row * 9 + 5, the operation name and the branch
    // name; for row 3 these are elements 29 and 32.
    h.start();
    LoadTable();
    jTable1.clearSelection();
  }

  /**
   * The checks run in order: a row must be selected, the stored state must not be ANULADA, option
   * 378 must pass, and the confirmation from Ap.GetMessage must return true.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar una recepcion a editar.",
                    1, "");
      return;
    }
    if (idEstado.equals("ANULADA")) {
      Ap.GetMessage("La recepcion ya esta anulada.",
                    1, "");
      return;
    }
    if (s.ValidarOpcion("378", FrameMain.idUsuario, conn, true, false)) {
      if (Ap.GetMessage("Esta seguro que desea anular esta recepcion de compra ?",
                        4, "")) {
        Anular();
      }
    }
  }

  /**
   * A double click runs the edit path with a null event, so its selection check and option 377
   * still apply.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2)
      jButton3_actionPerformed(null);
  }

  /**
   * Option 379 controls printing. The report transformacionesOrdenEntrega runs over conn and gets
   * the joined ids under the key IdOperacion.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("379", FrameMain.idUsuario, conn, true, false)) {
      try {
        java.util.Map map = new java.util.HashMap();
        String ids = "";
        int[] rows = jTable1.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
          // Builds a comma list of the selected operation ids, e.g. ids 15 and 22 give "15,22".
          // With no rows selected, the trailing-comma trim throws, the error is shown and no
          // report opens.
          ids += jTable1.getValueAt(rows[i], 8).toString() + ",";
          System.out.println(jTable1.getValueAt(rows[i], 8).toString());
        }
        ids = ids.substring(0, ids.length() - 1);
        System.out.println(ids);
        map.put("IdOperacion", ids);
        ReportManager rm = new ReportManager();
        rm.ExecuteReport("transformacionesOrdenEntrega",  "Vista", map, conn, 0, new Vector());
      } catch (Exception e1) {
        System.out.println(e1);
        Ap.GetMessage(e1.toString(), 1, "");
      }
    }
  }
}
