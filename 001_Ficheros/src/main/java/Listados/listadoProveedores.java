/*
 * Swing window that lets the user pick which supplier fields go into a report, filter suppliers by
 * country, taxpayer type, status and department, and choose the sort field, sort direction, branch
 * and output format. The constructor loads the branch combo and then the field definitions of
 * listing 5, which feed both the checkbox table and the sort combo. Pressing the generate button
 * turns the checked rows into DynamicJasper columns and a SELECT list, builds the WHERE and ORDER
 * BY from the filters, and passes everything to ListManager.executeList. The query, columnas and
 * tamanoTotal fields are cleared on each run and then rebuilt by cargarCamposMostrar.
 */
package Listados;

import Beans.beansSucursales;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class listadoProveedores extends JFrame {
  Connection conn = null;
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JButton jButton2 = new JButton();
  /**
   * Report column definitions for the current run, filled by cargarCamposMostrar in table row
   * order so they line up with the SELECT list.
   */
  private ArrayList<AbstractColumn> columnas = new ArrayList<AbstractColumn>();
  /**
   * Flat row-major backing store holding eight values per table row: checked flag, field name,
   * Jasper property, width, pattern, title, data type and DB expression. Cell (row, col) is at
   * index row*8+col, so row 2 column 3 is index 19.
   */
  ArrayList listCampos = new ArrayList();
  /**
   * Header texts for the eight model columns; only the first two are non-blank, so the other six
   * columns have empty headers.
   */
  ArrayList listColumnas = new ArrayList();
  TableModel dataModel2 = new AbstractTableModel() {
    public int getColumnCount() {
      return 8;
    }

    public int getRowCount() {
      // Integer division gives the row count; loadCampos always appends eight values per record,
      // so no row is ever partial.
      return listCampos.size() / 8;
    }

    public Object getValueAt(int row, int col) {
      // 8*(row+1-1)+col reduces to 8*row+col, the same index that setValueAt writes to.
      return listCampos.get(8 * (row + 1 - 1) + col);
    }

    public String getColumnName(int column) {
      return listColumnas.get(column).toString();
    }

    public Class getColumnClass(int c) {
      // The class comes from row 0, so column 0 reports Boolean and JTable draws it as a checkbox.
      return getValueAt(0, c).getClass();
    }

    // Only the selection checkbox can be edited; every other column is read-only.
    public boolean isCellEditable(int row, int col) {
      if (col == 0)
        return true;
      else
        return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
      // Writing back to the flat list means that ticking a box changes what cargarCamposMostrar
      // reads on the next generation.
      listCampos.set(row * 8 + column, aValue);
      fireTableCellUpdated(row, column);
    }
  };
  private JScrollPane jScrollPane1 = new JScrollPane();
  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1 = new JTable();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  /**
   * Holds first the comma-prefixed DB expressions of the selected fields, and then the complete
   * SQL text.
   */
  private String query = "";
  /**
   * Sum of the widths of the selected fields; it is sent to executeList together with the columns.
   */
  private int tamanoTotal = 0;
  private JLabel jLabel1 = new JLabel();
  private JComboBox orderBy = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JComboBox pais = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JComboBox orderByDireccion = new JComboBox();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreTipoContribuyente = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JComboBox estado = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JTextField departamento = new JTextField();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();

  public listadoProveedores(Connection conn, String IdSucursal, String NombreSucursal) {
    try {
      // The branch combo is filled using the constructor argument, because the conn field is only
      // assigned further down.
      Gt.loadSucursales(conn, nombreSucursal, "- Seleccione -");
      nombreSucursal = Gt.permitirTodasLasSucursales(nombreSucursal);
      // The combo stays enabled only when the first item is still the "- Seleccione -" placeholder
      // after permitirTodasLasSucursales has processed it.
      nombreSucursal
        .setEnabled(((beansSucursales)nombreSucursal.getItemAt(0)).getNombre()
                    .equals("- Seleccione -"));
      // Preselects the current branch by finding its id in idCambioSucursal, the same vector used
      // later to map the selected index back to an id.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
      // Without option "128" for the current user the branch cannot be changed, so the report runs
      // for the preselected branch.
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
        nombreSucursal.setEnabled(false);
      }
      jbInit();
      setResizable(false);
      this.NombreSucursal = NombreSucursal;
      this.IdSucursal = IdSucursal;
      // conn must be assigned before loadCampos, which reads the field rather than the parameter.
      this.conn = conn;
      loadCampos();
      Combos.getPaises(pais, true, "-- Todos --");
      Combos.getClienteTipoContribuyente(nombreTipoContribuyente, true, "-- Todos --");
      Combos.getEstados(estado, true, "-- Todos --");
      Gt.centerFrame(this);
      // The text of the chosen item is passed to executeList as the output format.
      formatoSalida.addItem("Vista");
      formatoSalida.addItem("Excel");
      formatoSalida.addItem("Pdf");
      formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
      FrameMain.Ap.getMensajeError("Error al cargar el listado: " + e.getMessage());
    }
  }

  /**
   * Places every component at fixed coordinates with XYLayout and fills the sort direction combo,
   * where index 0 means ascending.
   */
  private void jbInit() throws Exception {
    this.setTitle("Listado de Proveedores");
    this.getContentPane().setLayout(xYLayout1);
    this.setSize(new Dimension(641, 467));
    Icon splashIcon = LogIn.getImagenes().get(3);
    Icon execute = new ImageIcon(getClass().getResource("Imagenes/gears_run.png"));
    jButton2.setText("   Generar Listado");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon(execute);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    xYLayout1.setWidth(641);
    xYLayout1.setHeight(476);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jPanel1.setLayout(xYLayout2);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setIcon(splashIcon);
    orderBy.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Ordenar Por:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    pais.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("País:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    orderByDireccion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Sucursal:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreTipoContribuyente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel5.setText("Tipo Contrib.:");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Estado:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    departamento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    departamento.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jTextField2_actionPerformed(e);
        }
      });
    jLabel9.setText("Departamento:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // The left column shows only an image taken from LogIn.getImagenes().
    this.getContentPane().add(jLabel1, new XYConstraints(5, 5, 235, 430));
    this.getContentPane().add(jPanel1, new XYConstraints(245, 190, 385, 195));
    this.getContentPane().add(jButton2,
                              new XYConstraints(245, 390, 385, 40));
    jPanel1.add(formatoSalida, new XYConstraints(93, 158, 180, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 163, 75, 15));
    jPanel1.add(jLabel9, new XYConstraints(8, 88, 100, 15));
    jPanel1.add(departamento, new XYConstraints(93, 83, 180, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 113, 100, 15));
    jPanel1.add(estado, new XYConstraints(93, 108, 180, 20));
    jPanel1.add(jLabel5, new XYConstraints(8, 63, 100, 15));
    jPanel1.add(nombreTipoContribuyente, new XYConstraints(93, 58, 180, 20));
    jPanel1.add(jLabel4, new XYConstraints(8, 13, 100, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 8, 180, 20));
    jPanel1.add(orderByDireccion, new XYConstraints(278, 133, 95, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 38, 100, 15));
    jPanel1.add(pais, new XYConstraints(93, 33, 180, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 138, 100, 15));
    jPanel1.add(orderBy, new XYConstraints(93, 133, 180, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1,
                              new XYConstraints(245, 5, 385, 180));
    orderByDireccion.addItem("Ascendente");
    orderByDireccion.addItem("Descendente");
  }

  /**
   * Reads the field definitions of listing 5 in "orden" order, appends eight values per record to
   * listCampos, adds each field to the sort combo and then installs the model and header styling.
   * An SQLException is only printed, which leaves the table and the sort combo empty.
   */
  private void loadCampos() {
    beansGenerico bean = new beansGenerico();
    try {
      Statement stmt = conn.createStatement();
      String sql =
        "select b.id_campo,b.nombre_campo,b.nombre_jasper,b.ancho,b.formato," +
        "b.titulo,b.tipo_dato,b.nombre_DB,b.order_by " +
        "from  far_listados a, far_listados_detalle b where a.id_listado = b.id_listado and a.id_listado = 5 " +
        "order by orden";
      ResultSet rs = stmt.executeQuery(sql);
      listCampos.clear();
      listColumnas.clear();
      // Eight header entries to match getColumnCount.
      listColumnas.add(" ");
      listColumnas.add("Nombre de Columna");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      JCheckBox cb = new JCheckBox();
      String idOpcion = "";
      while (rs.next()) {
        // getRow is 1-based, so only the second and third records start checked; for four records
        // the flags are false, true, true, false.
        listCampos.add(rs.getRow() <= 3 && rs.getRow() > 1 ? new Boolean(true) :
                       new Boolean(false));
        listCampos.add(rs.getString("nombre_campo"));
        listCampos.add(rs.getString("nombre_jasper"));
        listCampos.add(rs.getString("ancho"));
        listCampos.add(rs.getString("formato"));
        listCampos.add(rs.getString("titulo"));
        listCampos.add(rs.getString("tipo_dato"));
        listCampos.add(rs.getString("nombre_db"));

        // Each field also becomes a sort option, whose id is the order_by expression later placed
        // after ORDER BY.
        bean = new beansGenerico();
        bean.setId(rs.getString("order_by"));
        bean.setNombre(rs.getString("nombre_campo"));
        orderBy.addItem(bean);
      }
      rs.close();
      stmt.close();
      // The model is set after loading so that the width and editor calls below find real columns.
      jTable1.setModel(dataModel2);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(335);
      // The checkbox editor makes clicks on column 0 toggle the Boolean value stored in
      // listCampos.
      jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new
        DefaultCellEditor(cb));
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      // This renderer replaces the header renderer and gives centered bold text on a grey
      // background.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new java.awt.Color(224, 223, 227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    } catch (SQLException e) {
      System.out.println(e);
    }
  }

  /**
   * Checks the branch choice, picks a connection, builds the SQL from the checked fields and
   * filters, and runs the listing. Any exception ends in an error message.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    try {
      if (nombreSucursal.getSelectedIndex() == 0 &&
          ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion().equals("0.0.0.0")) {
        FrameMain.Ap.getMensajeError("Debe seleccionar una sucursal");
        nombreSucursal.grabFocus();
        nombreSucursal.showPopup();
        return;
      }
      String conexionSeleccionada =
        ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion();
      // The current server address is found by using the current branch id as an index into
      // vectorIpConexion.
      String conexionActual =
        FrameMain.vectorIpConexion.elementAt(Integer.parseInt(FrameMain.IdSucursal)).toString();
      Connection conn = null;
      boolean mismoServidor = conexionSeleccionada.equals(conexionActual);
      System.out.println("Conexion actual " + conexionActual);
      System.out.println("nueva conexion " + conexionSeleccionada);
      System.out.println(mismoServidor);
      // When the chosen branch is on the same server the shared connection is reused, and
      // otherwise a new one is opened for this run only.
      if (mismoServidor)
        conn = FrameMain.conn;
      else
        conn = LogIn.getcon(conexionSeleccionada);

      try {
      HashMap parametros = new HashMap();
      // These are reset before cargarCamposMostrar appends to them, so no columns or widths carry
      // over from an earlier run.
      query = "";
      tamanoTotal = 0;
      columnas.clear();
      cargarCamposMostrar();
      query =
          "SELECT 1 " + query + " FROM far_proveedores a,  far_paises b, (SELECT @rownum:=0) cont " +
          "WHERE a.ID_PAIS = b.ID_PAIS AND   a.ID_PROVEEDOR > 0 " +
          (pais.getSelectedIndex() > 0 ?
           "AND a.ID_PAIS = " + ((beansGenerico)pais.getSelectedItem()).getId() +
           " " : " ") +
          (nombreTipoContribuyente.getSelectedIndex() > 0 ?
           "AND a.GRAN_CONTRIBUYENTE = '" +
           ((beansGenerico)nombreTipoContribuyente.getSelectedItem()).getId() +
           "' " : " ") +
          (estado.getSelectedIndex() > 0 ?
           "AND a.ACTIVO = '" + ((beansGenerico)estado.getSelectedItem()).getId() +
           "' " : " ") +
          (departamento.getText().length() > 0 ?
           "AND a.DEPARTAMENTO LIKE '%" +
           departamento.getText().replace("\\", "\\\\").replace("'", "''") + "%' " :
           " ") + " ";
      // Sorts by the order_by expression of the chosen field, ascending when the direction combo
      // is at index 0.
      query +=
"ORDER BY " + ((beansGenerico)orderBy.getSelectedItem()).getId() + " " +
(orderByDireccion.getSelectedIndex() == 0 ? "ASC" : "DESC");
      System.out.println(query);
      // The branch id comes from idCambioSucursal at the same index as the selected branch.
      parametros.put("idSucursal", FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()));
      ListManager lm = new ListManager();
      lm.executeList(conn, nombreSucursal.getSelectedItem().toString(),
                     "LISTADO_DE_PROVEEDORES", query, columnas, tamanoTotal,
                     parametros, formatoSalida.getSelectedItem().toString(),
                     "");
      } finally {
        // Only a connection opened for another server is closed here; the shared FrameMain.conn
        // stays open.
        if(!mismoServidor && conn != null)
          conn.close();
      }
    } catch (Exception e1) {
      System.out.println(e1);
      FrameMain.Ap.getMensajeError("Error al generar el listado: " + e1.getMessage());
    }
  }


  /**
   * For each checked row, builds a column from the Jasper property (col 2), type (col 6), title
   * (col 5), width (col 3) and pattern (col 4), and adds that row's width and DB expression (col
   * 7). For example, two checked rows with widths 100 and 80 and expressions x and y give
   * tamanoTotal 180 and query ", x, y".
   */
  private void cargarCamposMostrar() {
    for (int i = 0; i < jTable1.getModel().getRowCount(); i++)
      if (jTable1.getValueAt(i, 0).toString().equals("true")) {
        AbstractColumn column =
          ColumnBuilder.getNew().setColumnProperty(jTable1.getValueAt(i, 2).toString(),
                                             ListManager.validarTipoCampo(jTable1.getValueAt(i, 6).toString())).setTitle(jTable1.getValueAt(i,
                                                                              5).toString()).setWidth(Integer.parseInt(jTable1.getValueAt(i, 3).toString())).setPattern(jTable1.getValueAt(i,
                                                                                                                                                                                         4).toString()).build();
        columnas.add(column);
        tamanoTotal += Integer.parseInt(jTable1.getValueAt(i, 3).toString());
        query = query + ", " + jTable1.getValueAt(i, 7).toString();
      }
  }

  /**
   * Pressing Enter in the department field does nothing; the filter is applied only when the
   * listing is generated.
   */
  private void jTextField2_actionPerformed(ActionEvent e) {
  }
}
