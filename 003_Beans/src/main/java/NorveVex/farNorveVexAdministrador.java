/*
 * Shows the newest money-transfer records in a read-only sortable table, and opens the edit
 * window, deletes or prints a ticket for the selected row. The constructor builds the
 * fixed-position layout in jbInit and then fills the table through LoadTable. LoadTable runs again
 * whenever the window is activated and after a delete; farNorveVexNuevo also calls it after
 * saving. Rows live in the columns list, which the anonymous dataModel reads through indexes when
 * a sort order is set. Edit, delete and print each pass on the value in column 0 of the selected
 * row, which is the transfer id.
 */
package NorveVex;

import Beans.beanFarNorveVex;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Lists the most recent money transfers and opens farNorveVexNuevo to create or edit one. The
 * list is reloaded from the database every time this window is activated.
 */
public class farNorveVexAdministrador extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  /**
   * Connection supplied by the caller and handed on to farNorveVexNuevo, the bean and the report;
   * this window never closes it.
   */
  private Connection conn = null;
  /**
   * User id from the caller, forwarded unchanged to farNorveVexNuevo, which passes it to the
   * bean's insert and update.
   */
  private String idUsuario = "";
  private int SelectedRow = 0;
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  private String idDescuento = "";
  public boolean SelectedItem = false;
  private ApplicationMessages Ap = new ApplicationMessages();

  /**
   * Relative resource paths resolve against the NorveVex package; the printer icon below uses an
   * absolute path from the classpath root instead.
   */
  private Icon actualizar =
    new ImageIcon(getClass().getResource("Imagenes/edit.png"));
  private Icon add =
    new ImageIcon(getClass().getResource("Imagenes/safe_add.png"));
  private Icon delete =
    new ImageIcon(getClass().getResource("Imagenes/safe_delete.png"));
  private Icon imprimir =
    new ImageIcon(getClass().getResource("/Farmacias/Imagenes/printer.png"));

  /**
   * Backing rows for dataModel. LoadTable clears and refills this list, so its order is the query
   * order (newest id first) until the table is sorted.
   */
  ArrayList<beanFarNorveVex> columns = new ArrayList();
  /**
   * Read-only model with six fixed columns over the columns list. Its column classes let the table
   * treat ids as Integer and amounts as Double rather than as text.
   */
  SortableTableModel dataModel = new SortableTableModel() {

    public int getColumnCount() {
      return 6;

    }

    public int getRowCount() {
      return columns.size();
    }

    public String getColumnName(int column) {
      switch (column) {
      case 0:
        return "Correl.";

      case 1:
        return "No.Diario";

      case 2:
        return "Fecha";

      case 3:
        return "Hora";

      case 4:
        return "Valor";

      case 5:
        return "Entregado Por";

      }

      return "";
    }

    public Class getColumnClass(int c) {
      switch (c) {
      case 0:
        return Integer.class;
      case 1:
        return String.class;
      case 2:
        return String.class;
      case 3:
        return String.class;
      case 4:
        return Double.class;
      case 5:
        return String.class;
      }
      return Object.class;
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    // When the sortable base model has set indexes, they map a view row to a position in columns:
    // with indexes {2,0,1}, view row 0 shows columns.get(2). Without indexes, the list order is
    // used directly.
    public Object getValueAt(int row, int column) {
      int rowIndex = row;
      if (indexes != null) {
        rowIndex = indexes[row];
      }
      beanFarNorveVex bean =
        columns.get(rowIndex);
      switch (column) {
      case 0:
        return bean.getIdEnvioDinero();

      case 1:
        return bean.getNumDiario();

      case 2:
        return bean.getFecha();

      case 3:
        return bean.getHora();

      case 4:
        return bean.getValor();

      case 5:
        return bean.getEntregadoPor();
      }
      // Any column index outside 0 to 5 yields a blank placeholder object.
      return new Object();
    }

    // Writes by row position into columns and then notifies listeners for that single cell.
    // Numeric columns are parsed from the value's text, so a non-numeric value throws
    // NumberFormatException.
    public void setValueAt(Object aValue, int row, int column) {
      beanFarNorveVex bean =
        columns.get(row);
      switch (column) {
      case 0:
        bean.setIdEnvioDinero(Integer.parseInt(aValue.toString()));
        break;
      case 1:
        bean.setNumDiario(aValue.toString());
        break;
      case 2:
        bean.setFecha(aValue.toString());
        break;
      case 3:
        bean.setHora(aValue.toString());
        break;
      case 4:
        bean.setValor(Double.parseDouble(aValue.toString()));
        break;
      case 5:
        bean.setEntregadoPor(aValue.toString());
        break;
      }
      columns.set(row, bean);
      fireTableCellUpdated(row, column);
    }


  };

  /**
   * Exceptions from layout, icon setup or loading are printed and swallowed, so the caller still
   * gets a window, possibly only partly built.
   */
  public farNorveVexAdministrador(Connection conn,
                                      String idUsuario) {
    try {
      this.conn = conn;
      this.idUsuario = idUsuario;

      jbInit();
      setIconImage(GeneralTools.iconoWifin);
      this.Gt.centerFrame(this);
      this.LoadTable();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void LoadTable() {
    try {


      // Order by 1 sorts on ID_ENVIO_DINERO descending, and the limit keeps at most 3000 rows, so
      // the list starts with the highest ids. The where 1 = 1 clause filters nothing.
      String sql =
        "select A.ID_ENVIO_DINERO,A.FECHA,A.HORA,A.ID_SUCURSAL,A.ID_CIERRE_CAJA,A.VALOR,A.ID_USUARIO,A.ENTREGADO_POR," +
        "A.NUM_DIARIO from far_envios_dinero A where 1 = 1 order by 1 DESC limit 3000";
      Statement stmt = conn.createStatement();
      // The statement is closed in finally even if reading fails; closing a JDBC Statement also
      // closes its current ResultSet.
      try {
      ResultSet rs = stmt.executeQuery(sql);
      // The list is cleared only after the query succeeds, so a query that fails to run leaves the
      // previous rows in place.
      this.columns.clear();
      for (; rs.next(); ) {
        beanFarNorveVex bean =
          new beanFarNorveVex();

        bean.setIdEnvioDinero(rs.getInt("ID_ENVIO_DINERO"));
        bean.setFecha(rs.getString("FECHA"));
        bean.setHora(rs.getString("HORA"));
        bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
        bean.setIdCierreCaja(rs.getInt("ID_CIERRE_CAJA"));
        bean.setValor(rs.getDouble("VALOR"));
        bean.setIdUsuario(rs.getString("ID_USUARIO"));
        bean.setEntregadoPor(Gt.myNvl(rs.getString("entregado_por"),""));
        bean.setNumDiario(rs.getString("num_Diario"));
        this.columns.add(bean);
      }
      } finally {
      stmt.close();
      }

      // Setting the model recreates the table columns from it, which resets their widths; that is
      // why the widths are reapplied below, looking each column up by its header text.
      this.jTable1.setModel(this.dataModel);
      // The widths total 4×75+100+175 = 575 px. That leaves 20 px of the 595 px scroll pane for
      // the always-on vertical scrollbar, so horizontal scrolling can stay off with
      // AUTO_RESIZE_OFF.
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(4)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(5)).setPreferredWidth(175);
      this.jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer =
        new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      this.Gt.setTableSorted(this.jTable1, tj, 0);
      // After a reload the same row index may point at a different transfer, so the selection is
      // dropped.
      this.jTable1.clearSelection();
    } catch (SQLException e) {
      System.out.println(e);
    }

  }

  private void jbInit() throws Exception {
    // With a null layout, every component is placed by the absolute bounds set below, sized for
    // the 611×569 frame.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(611, 569));
    this.setTitle("Administrador de Envios de Dinero (Priladex)");
    // Reloading on activation refreshes the list whenever focus comes back to this frame, for
    // example after the separate farNorveVexNuevo frame saves and closes.
    this.addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          this_windowActivated(e);
        }
      });
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 5, 595, 450));
    jScrollPane1.setVerticalScrollBarPolicy(jScrollPane1.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(jScrollPane1.HORIZONTAL_SCROLLBAR_NEVER);
    btnBorrar.setText(Gt.underlineString("Borrar", 1));
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.setIcon(delete);
    btnBorrar.setBounds(new Rectangle(140, 460, 65, 70));
    btnBorrar.setMnemonic('B');
    btnBorrar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnBorrar_actionPerformed(e);
        }
      });
    btnAgregar.setText(Gt.underlineString("Nuevo", 1));
    btnAgregar.setMnemonic('N');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
    btnAgregar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnAgregar_actionPerformed(e);
        }
      });
    btnVista.setText(Gt.underlineString("Vista<br>Previa", 1));
    btnVista.setMnemonic('V');
    btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnVista.setMargin(new Insets(2, 2, 2, 2));
    btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
    btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnVista.setIcon(imprimir);
    btnVista.setBounds(new Rectangle(210, 460, 65, 70));
    btnVista.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnVista_actionPerformed(e);
        }
      });
    btnEditar.setText("Editar");
    btnEditar.setBounds(new Rectangle(70, 460, 65, 70));
    btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnEditar.setMargin(new Insets(1, 2, 1, 2));
    btnEditar.setIcon(actualizar);
    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnEditar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnEditar_actionPerformed(e);
        }
      });
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(280, 460, 320, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    // Placing the table in the viewport lets the scroll pane show its header and scroll its rows.
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(btnEditar, null);
    this.getContentPane().add(btnVista, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(btnAgregar, null);
    this.getContentPane().add(btnBorrar, null);
  }

  /**
   * An empty id tells farNorveVexNuevo to start a new record instead of loading one.
   */
  private void btnAgregar_actionPerformed(ActionEvent e) {
    farNorveVexNuevo desn =
      new farNorveVexNuevo(this, conn, "",idUsuario);
    desn.setVisible(true);

  }

  /**
   * Activation also fires on ordinary focus changes back to this frame, so the full query runs on
   * each of them.
   */
  private void this_windowActivated(WindowEvent e) {
    this.jTable1.clearSelection();

    this.LoadTable();
  }


  /**
   * These fields are declared after the methods but are initialized with the other fields before
   * the constructor body runs, so jbInit already sees them.
   */
  private JButton btnVista = new JButton();
  private JButton btnEditar = new JButton();

  /**
   * The value in column 0 of the selected view row is the transfer id. It is passed as text, so
   * farNorveVexNuevo loads that record and opens in edit mode.
   */
  private void btnEditar_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Apm.GetMessage("Debe seleccionar un registro", 1,
                     "Error");
      return;
    }
    int curRow = jTable1.getSelectedRow();
    farNorveVexNuevo dn =
      new farNorveVexNuevo(this, conn,
                              jTable1.getValueAt(jTable1.getSelectedRow(),
                              0).toString(),idUsuario);
    dn.setVisible(true);

  }

  /**
   * Needs a selected row and then a positive answer to the confirmation; the boolean result of
   * GetMessage decides whether to continue.
   */
  private void btnBorrar_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Apm.GetMessage("Debe seleccionar un registro", 1,
                     "Error");
      return;
    }

    if (!Apm.GetMessage("Esta seguro de eliminar este registro?",
                        4,
                        "Confirmación"))
      return;
    try {
      beanFarNorveVex bean =
        new beanFarNorveVex();
      bean.setIdEnvioDinero(Integer.parseInt(jTable1.getValueAt(jTable1.
        getSelectedRow(),
        0).
        toString()));

      // Dependent rows go through deleteAllChilds before the transfer itself is deleted by its id.
      // An exception from either call is shown in a message box, and the table is then not
      // reloaded.
      bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.
        getSelectedRow(),
        0).
        toString());
      bean.delete(conn);
      this.LoadTable();
    } catch (Exception e1) {
      Ap.GetMessage(e1.toString(), 1, "");
    }
  }

  /**
   * Prints the ticket through the report named envioDinero, passing the selected id as
   * idEnvioDinero and the printer stored under IMPRESOR_TICKETS. With no row selected, index -1
   * makes getValueAt throw, and the message box shows that exception.
   */
  private void btnVista_actionPerformed(ActionEvent e) {
    try {
      Map map = new HashMap();
      map.put("idEnvioDinero", jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());

      ReportManager rp =
        new ReportManager();

      rp.imprimirImpresorSeleccionado("envioDinero","Imprimir",map, this.conn,
                                      0,
                                      new java.util.Vector(),Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"),"1");
    } catch (Exception e1) {
      Ap.GetMessage(e1.toString(), 1, "");
    }


  }

}
