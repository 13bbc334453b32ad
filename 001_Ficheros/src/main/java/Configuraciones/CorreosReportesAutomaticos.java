/*
 * Lets the user pick a mail address in the left table and tick which automatic reports it receives
 * in the right table, storing those links in far_correos_reportes_automaticos. The constructor
 * stores the connection, builds the layout, then fills both tables. Selecting an address row by
 * mouse or keyboard stores its Cod. in idCorreo and reloads the report checklist for that address.
 * Both SortableTableModel subclasses read straight from the columns and columns2 lists, so each
 * load clears and refills a list before reattaching the model. Saving replaces the address's links
 * with the ticked rows; adding or deleting an address reloads the address list.
 */
package Configuraciones;

import Beans.beansCorreos;
import Beans.beansReportesAutomaticos;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class CorreosReportesAutomaticos
    extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnGuardar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnQuitar = new JButton();
  private JTable jTable1 = new JTable();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTable jTable2 = new JTable();
  /**
   * Connection supplied by the caller and used for every query here; it is also handed to the add
   * dialog and to ConfiguracionesClass, and this window never closes it.
   */
  private Connection conn = null;
  /**
   * View row last picked in jTable1; set by valueChanged and read by EliminarCorreo to find the
   * Cod. of the address to delete.
   */
  private int SelectedRow = 0;
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  /**
   * Id of the address whose reports are listed in jTable2; valueChanged sets it, LoadTableReportes
   * binds it in its query, and btnGuardar refuses to save while it is empty.
   */
  private String idCorreo = "";
  /**
   * Set true by valueChanged once any address row has been picked; nothing in this class sets it
   * back.
   */
  public boolean SelectedItem = false;
  private Icon guardar = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/guardar.png"));
  private Icon add = new ImageIcon(this.getClass().getResource("/Configuraciones/Imagenes/mail_add.png"));
  private Icon delete = new ImageIcon(this.getClass().getResource("/Configuraciones/Imagenes/mail_delete.png"));

  /**
   * Backing list for dataModel, one bean per far_correos row in nombre_correo order; LoadTable
   * clears and refills it.
   */
  ArrayList<beansCorreos> columns = new ArrayList<beansCorreos>();
  SortableTableModel dataModel = new SortableTableModel() {

    public int getColumnCount() {
      return 3;
    }

    public int getRowCount() {
      return columns.size();
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return "Nombre";
        case 1:
          return "Correo";
        case 2:
          return "Cod.";
      }
      return "";
    }

    public Class getColumnClass(int c) {
      return Object.class;
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    // When indexes is non-null it maps the displayed row to a position in columns, so with indexes
    // {2, 0, 1} view row 0 reads columns.get(2).
    public Object getValueAt(int row, int column) {
      int rowIndex = row;
      if (indexes != null) {
        rowIndex = indexes[row];
      }
      beansCorreos bean = columns.get(rowIndex);
      switch (column) {
        case 0:
          return bean.getNombreCorreo();
        case 1:
          return bean.getDireccion();
        case 2:
          return bean.getIdCorreo();
      }
      // Only reached for a column outside 0..2.
      return new Object();
    }

    public void setValueAt(Object aValue, int row, int column) {
      beansCorreos bean = columns.get(row);
      switch (column) {
        case 0:
          bean.setNombreCorreo(aValue.toString());
        case 1:
          bean.setDireccion(aValue.toString());
        case 2:
          bean.setIdCorreo(aValue.toString());
      }
      super.setValueAt(aValue, row, column);
    }
  };

  private JLabel jLabel1 = new JLabel();
  /**
   * Backing list for dataModel2, one bean per report; its selected flag is the checkbox state for
   * the current address, and btnGuardar writes the links from this list.
   */
  ArrayList<beansReportesAutomaticos> columns2 = new ArrayList<beansReportesAutomaticos>();
  SortableTableModel dataModel2 = new SortableTableModel() {

    public int getColumnCount() {
      return 3;
    }

    public int getRowCount() {
      return columns2.size();
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return "";
        case 1:
          return "Nombre";
        case 2:
          return "Cod.";
      }
      return "";
    }

    public Class getColumnClass(int c) {
      switch (c) {
        case 0:
          return Boolean.class;
        case 1:
          return String.class;
        case 2:
          return String.class;
      }
      return Object.class;
    }

    // Only the checkbox column accepts edits, so report names and codes cannot be changed from the
    // table.
    public boolean isCellEditable(int row, int col) {
      if (col == 0) {
        return true;
      }
      else {
        return false;
      }
    }

    public Object getValueAt(int row, int column) {
      int rowIndex = row;
      if (indexes != null) {
        rowIndex = indexes[row];
      }
      beansReportesAutomaticos bean = columns2.get(rowIndex);
      switch (column) {
        case 0:
          return bean.isSelected();
        case 1:
          return bean.getNombreReporte();
        case 2:
          return bean.getIdReporte();
      }
      return new Object();
    }

    public void setValueAt(Object aValue, int row, int column) {
      // Maps the view row through indexes like getValueAt does, so a tick made while the table is
      // sorted lands on the bean that is shown.
      int rowIndex = row;
      if (indexes != null) {
        rowIndex = indexes[row];
      }
      beansReportesAutomaticos bean = columns2.get(rowIndex);
      switch (column) {
        case 0:
          // The checkbox editor hands back a Boolean whose text is "true" or "false"; parseBoolean
          // turns that back into the flag, and any other text becomes false.
          bean.setSelected(Boolean.parseBoolean(aValue.toString()));
          break;
        case 1:
          bean.setNombreReporte(aValue.toString());
          break;
        case 2:
          bean.setIdReporte(aValue.toString());
          break;
        default:
          System.out.println();
      }
      // Notifies with the view row so only that cell is repainted.
      this.fireTableCellUpdated(row, column);
    }
  };

  /**
   * The connection is stored before jbInit and the loads because both loads query it; any
   * exception is only printed, so the window is still created.
   */
  public CorreosReportesAutomaticos(Connection conn) {
    try {
      this.conn = conn;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      LoadTable();
      // Runs before any address is selected, so the checklist starts from the initial idCorreo
      // rather than from a chosen row.
      LoadTableReportes();
      jLabel1.setIcon(FrameMain.layer);
      setIconImage(Tools.GeneralTools.iconoWifin);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads every far_correos row sorted by name into columns, reattaches dataModel, sets column
   * widths and enables header sorting on column 0 through GeneralTools.setTableSorted; an
   * SQLException is only printed, and the statement is closed in finally either way.
   */
  private void LoadTable() {
    Statement stmt = null;
    try {
      stmt = this.conn.createStatement();
      ResultSet rs = stmt.executeQuery(
          "select * from far_correos oRDER BY nombre_correo");
      columns.clear();
      while (rs.next()) {
        beansCorreos bean = new beansCorreos();
        bean.setIdCorreo(rs.getString("id_correo"));
        bean.setNombreCorreo(rs.getString("nombre_correo"));
        bean.setDireccion(rs.getString("direccion"));
        columns.add(bean);
      }
      rs.close();
      stmt.close();
      // Setting the model again after the refill makes the table re-read the row count from the
      // new list.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(225);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(60);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      GeneralTools.setTableSorted(jTable1, tj, 0);
    }
    catch (SQLException e) {
      System.out.println(e);
    }
    finally {
      cerrarStatement(stmt);
    }
  }

  /**
   * Rebuilds columns2 with one row per automatic report and its tick for idCorreo, then reattaches
   * dataModel2 with a checkbox editor on column 0 and sorting on that column; an SQLException is
   * only printed.
   */
  private void LoadTableReportes() {
    try {
      // Todos los reportes, marcando los asignados al correo seleccionado
      PreparedStatement stmt = this.conn.prepareStatement(
          "SELECT IFNULL(a.id_correo,FALSE) selected,b.id_reporte,b.nombre_reporte FROM far_correos_reportes_automaticos a RIGHT JOIN far_reportes_automaticos b ON (a.id_reporte = b.id_reporte) AND a.id_correo = ?");
      // idCorreo is bound inside the ON clause rather than a WHERE, so every report still comes
      // back: with reports 1, 2 and 3 and the address linked only to 2, rows 1 and 3 get FALSE and
      // only row 2 gets a non-FALSE selected value.
      stmt.setString(1, idCorreo);
      ResultSet rs = stmt.executeQuery();
      columns2.clear();
      JCheckBox cb = new JCheckBox();
      while (rs.next()) {
        beansReportesAutomaticos bean = new beansReportesAutomaticos();
        bean.setSelected(rs.getBoolean("selected"));
        bean.setNombreReporte(rs.getString("nombre_reporte"));
        bean.setIdReporte(rs.getString("id_reporte"));
        columns2.add(bean);
      }
      rs.close();
      stmt.close();
      jTable2.setModel(dataModel2);
      jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(25);
      jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(300);
      // Column 0 reports Boolean.class, so the table draws checkboxes, and this editor lets a
      // click flip the value through dataModel2.setValueAt.
      jTable2.getColumn(jTable2.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
      jTable2.setRowHeight(20);
      jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable2.getBorder());
      JTableHeader tj2 = jTable2.getTableHeader();
      GeneralTools.setTableSorted(jTable2, tj2, 0);
    }
    catch (SQLException e) {
      System.out.println(e);
    }
  }

  /**
   * Records the chosen address and reloads the report checklist for it; both listeners call it
   * only when getSelectedRow is not negative.
   */
  public void valueChanged() {
    jTable1.getModel();
    SelectedRow = jTable1.getSelectedRow();
    SelectedItem = true;
    // Reads column 2 (Cod.) through dataModel, which maps the view row through indexes, so a
    // sorted table still yields the id of the row shown.
    idCorreo = dataModel.getValueAt(SelectedRow, 2).toString();
    LoadTableReportes();
  }

  /**
   * Asks for confirmation, and only on a true answer deletes the address of SelectedRow through
   * ConfiguracionesClass and reloads the address list; the report checklist is not reloaded here.
   */
  private void EliminarCorreo() {

    boolean tr = Apm.GetMessage("¿Está seguro de Elimiar este correo?",
                                4, "Confirmación");
    if (tr) {
      String idCorreo = dataModel.getValueAt(SelectedRow, 2).toString();
      ConfiguracionesClass cc = new ConfiguracionesClass(conn);
      cc.EliminarCorreo(idCorreo);
      LoadTable();
    }
  }

  /**
   * Content pane has a null layout, so every component is placed by its own bounds inside the
   * fixed 768x371 window, which the constructor makes non-resizable.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(768, 371));
    this.setTitle("Configuración Correos de Reportes Automáticos");
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 10, 395, 240));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    btnGuardar.setText(Gt.underlineString("Guardar<br>Config.", 1));
    btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setMargin(new Insets(2, 2, 2, 2));
    btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnGuardar.setIcon(guardar);
    btnGuardar.setBounds(new Rectangle(695, 255, 60, 70));
    btnGuardar.setMnemonic('G');
    btnGuardar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnGuardar_actionPerformed(e);
      }
    });
    btnAgregar.setText(Gt.underlineString("Agregar<br>Correo", 1));
    btnAgregar.setMnemonic('A');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds(new Rectangle(5, 255, 60, 70));
    btnAgregar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgregar_actionPerformed(e);
      }
    });
    btnQuitar.setText(Gt.underlineString("Borrar<br>Correo", 1));
    btnQuitar.setMargin(new Insets(2, 2, 2, 2));
    btnQuitar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnQuitar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnQuitar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnQuitar.setIcon(delete);
    btnQuitar.setBounds(new Rectangle(70, 255, 60, 70));
    btnQuitar.setMnemonic('B');
    btnQuitar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnQuitar_actionPerformed(e);
      }
    });
    // Mouse and key release both lead to valueChanged, so moving the selection with the arrow keys
    // also reloads the checklist.
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        jTable1_mouseReleased(e);
      }
    });
    jTable1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(410, 10, 345, 240));
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(135, 255, 555, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane2.getViewport().add(jTable2, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane2, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(btnAgregar, null);
    this.getContentPane().add(btnQuitar, null);
    this.getContentPane().add(btnGuardar, null);
  }

  /**
   * The dialog is modal, so setVisible blocks until it is disposed, and LoadTable then shows any
   * address it saved.
   */
  private void btnAgregar_actionPerformed(ActionEvent e) {
    CorreosReportesAutomaticosNuevo cran = new
        CorreosReportesAutomaticosNuevo(this, "Agregar Nuevo", true, conn);
    cran.setVisible(true);
    LoadTable();
  }

  private void this_windowActivated(WindowEvent e) {

    jTable1.clearSelection();
    LoadTable();
  }

  private void jTable1_mouseReleased(MouseEvent e) {
    // getSelectedRow returns -1 when no row is selected, for example after a click below the last
    // row, and that case is ignored.
    if (jTable1.getSelectedRow() >= 0) {
      valueChanged();
    }
  }

  private void btnQuitar_actionPerformed(ActionEvent e) {
    // Checks the live selection rather than SelectedRow, which keeps its last value after the
    // selection is cleared.
    if (jTable1.getSelectedRow() < 0) {
      Apm.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    EliminarCorreo();
  }

  /**
   * Saves by replacement: all links for idCorreo are deleted, then one row is inserted per ticked
   * report, so with five reports and two ticked the table ends with exactly those two links for
   * this address.
   */
  private void btnGuardar_actionPerformed(ActionEvent e) {
    if (idCorreo.equals("")) {
      Apm.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    String sql = "delete from far_correos_reportes_automaticos where id_correo = ?";
    PreparedStatement stmt = null;
    PreparedStatement insert = null;
    try {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, idCorreo);
      stmt.executeUpdate();
      // The explicit close lets the insert statement be prepared next; the second close in finally
      // is harmless, since closing a closed JDBC Statement has no effect.
      stmt.close();
      sql = "insert into far_correos_reportes_automaticos(id_correo,id_reporte)values(?,?)";
      insert = conn.prepareStatement(sql);
      for (int i = 0; i < columns2.size(); i++) {
        if (columns2.get(i).isSelected()) {
          insert.setString(1, idCorreo);
          insert.setObject(2, columns2.get(i).getIdReporte());
          insert.executeUpdate();
        }
      }
      insert.close();
    }
    catch (Exception e1) {
      System.out.println(e1);
      Apm.GetMessage("No se pudieron guardar los reportes", 1, "Error");
      return;
    }
    finally {
      cerrarStatement(stmt);
      cerrarStatement(insert);
    }
    // Re-reads the links from the database so the checklist shows what was actually stored.
    LoadTableReportes();
    jTable2.clearSelection();
    Apm.GetMessage("Reportes Guardados con Exito", 3, "Mensaje");
  }

  private void jTable1_keyReleased(KeyEvent e) {
    if (jTable1.getSelectedRow() >= 0) {
      valueChanged();
    }
  }

  /**
   * Closes a statement if one was created, accepting null, and only prints an SQLException so
   * callers in finally blocks are not interrupted.
   */
  private void cerrarStatement(Statement stmt) {
    try {
      if (stmt != null) {
        stmt.close();
      }
    }
    catch (SQLException e) {
      System.out.println(e);
    }
  }
}
