/*
 * A window for recording hours per person against a production order. It fills a four-column
 * checkbox table with active operator users and lets the user filter it by typed text. The user
 * picks an order and a stage-activity from the combo boxes and checks employees. Saving inserts
 * one record per checked row inside a transaction, then reloads the parent window and closes. The
 * flat `columns` vector backs the table model at four cells per row. `var` remembers which column
 * the search box filters.
 */
package CalbeBex;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Takes the owning window, the open connection, a record id, the user id and an order id from its
 * caller; an empty record id means a new entry.
 */
public class proPellaVioHorasHombresNuevo extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Flat backing store for the table: row r, column c lives at index 4*r+c. Each row holds a
   * Boolean check flag, the upper-cased display name, the employee id (or "0") and the user id, so
   * row 2 column 1 is index 9.
   */
  Vector<Object> columns = new Vector<Object>();
  /**
   * Header texts; the last two are blank because those columns are hidden.
   */
  Vector<String> Nombrecolumns = new Vector<String>();

  /**
   * The model always reports four columns and size/4 rows, so it stays in step with `columns` only
   * while cells are added in groups of four.
   */
  TableModel dataModel = new AbstractTableModel() {     
    @Override
    public int getColumnCount() { return 4;}
    @Override
    public int getRowCount() { return columns.size() / 4 ;}
    @Override
    public Object getValueAt(int row, int col) { return columns.elementAt (4*(row+1-1) + col); }
    @Override
    public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
    @Override
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }
  @Override
    public boolean isCellEditable (int row, int col) {            
    // Only the selection flag can be edited; name and id columns are read-only.
    if (col == 0)
    return true;
    else
    return false;           
  }
  @Override
    public void setValueAt (Object aValue, int row, int column) {
    // Writes at the same flat index as getValueAt and notifies listeners so the checkbox repaints;
    // the select-all and clear buttons also reach this through the JTable.
    columns.set(row*4+column,aValue);
    fireTableCellUpdated (row, column); 
  }
};
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    

  private Connection conn;
  /**
   * Empty for a new entry; when set, the constructor calls LoadTable to preselect the stored order
   * and activity.
   */
  private String id = "";
  private String idUsuario = "";
  private String idEmpresa = "";
  private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
  private Icon iconoAgregar = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
  private Icon iconoBorrar=new javax.swing.ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
  private JComboBox cmbProducto = new JComboBox();
  private JComboBox idEtapaActividad = new JComboBox();
  private JTextField buscarEmpleados=new JTextField();

  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel lblidOperacion = new JLabel();
  private JLabel lblidEtapaActividad = new JLabel();
  private JLabel lblidEmpleado = new JLabel();
  private JLabel lblidEmpleado1 = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private calbeBexAdministrador parent;
  /**
   * When the caller passes a non-empty order id, the save check skips testing the order combo.
   */
  private String idOperacion = "";

  public proPellaVioHorasHombresNuevo(calbeBexAdministrador parent,Connection conn,String id,String idUsuario, String idOperacion)
  {
    try
    {
      this.parent =  parent;
      this.conn = conn;
      this.idUsuario = idUsuario;
      this.id = id;
      this.idOperacion=idOperacion;
      // Read once here and set on every bean saved by guardar.
      this.idEmpresa = ConstantesSistema.getID_EMPRESA();
      jbInit();
      this.setResizable(false);
      Gt.loadOperacionProduccion(conn,cmbProducto,"-- Elija --",idOperacion);
      AutoCompleteDecorator.decorate(cmbProducto);

      Gt.loadIdEtapaActividadPorOrden(conn,idEtapaActividad,"-- Elija --",idOperacion);
      AutoCompleteDecorator.decorate(idEtapaActividad);

      loadEmpleados();
      // Only an existing record has stored values to preselect.
      if (!id.equals(""))
        LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
      jLabel1.setIcon(FrameMain.layer);
    }
    catch(Exception e)
    {
      // Any failure during setup is printed and shown to the user, and the window may open partly loaded.
      e.printStackTrace();
      Ap.GetMessage(e.toString(),1,"");
    }
  }

  /**
   * Lists users linked to an active operator row who are themselves active. In the query, CONCAT
   * yields NULL when no employee row matches, so IFNULL falls back to the plain user name; with a
   * match a user shows as e.g. "PEREZ(15)". The id column falls back to '0' the same way.
   */
  private void loadEmpleados()
  {
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      String sql="   SELECT IFNULL((SELECT pea.id_empleado FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),'0') AS id,fu.ID_USUARIO, \n" +
      " IFNULL(CONCAT(fu.NOMBRE_USUARIO,\"(\",(SELECT  pea.id_empleado\n" +
      " FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),\")\"),fu.NOMBRE_USUARIO) AS nombre \n" +
      "  FROM far_usuarios fu INNER JOIN pro_operarios_usuarios pou  ON pou.ID_USUARIO=fu.ID_USUARIO WHERE pou.ESTADO='A' AND fu.ACTIVO='A' \n ";

      System.out.println(sql);
      rs=stmt.executeQuery(sql);
      // Both vectors are emptied first so a reload replaces rows instead of appending them.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      // Exactly four headers, matching getColumnCount.
      Nombrecolumns.add("Seleccion");
      Nombrecolumns.add("Nombre");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      while (rs.next())
      {
        columns.add(new Boolean(false));
        columns.add(rs.getString("nombre").toUpperCase());
        columns.add(rs.getString("id"));
        columns.add(rs.getString("ID_USUARIO"));
      }
      rs.close();
      stmt.close();
      // The model is attached only after `columns` is filled, so the first row count the table
      // sees is complete.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(0);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(0);

      // Zero maximum and minimum widths hide columns 2 and 3 on screen, while their values stay
      // readable through dataModel.
      jTable1.getColumnModel().getColumn(2).setMaxWidth(0);
      jTable1.getColumnModel().getColumn(2).setMinWidth(0);
      jTable1.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
      jTable1.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);

      jTable1.getColumnModel().getColumn(3).setMaxWidth(0);
      jTable1.getColumnModel().getColumn(3).setMinWidth(0);
      jTable1.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
      jTable1.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);

      jTable1.setRowHeight(32);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      // A single centred, shaded, bold renderer becomes the default for every header cell.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new java.awt.Color(224, 223, 227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    }
    catch (SQLException e)
    {
      System.out.println(e);
      Ap.GetMessage(e.toString(),1,"");
    }
    finally
    {
      // Runs on the exception path too, so the statement and result set are closed when the query
      // fails.
      cerrar(rs, stmt);
    }

  }
  /**
   * The content pane uses absolute bounds and the inner panels use XYLayout. All listeners are
   * attached here, so later loads and searches depend on this running first in the constructor.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(525, 356));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.setTitle("Ingresar Horas/Hombres");
    jPanel1.setBounds(new Rectangle(5, 5, 510, 245));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    jButton1.setBounds(new Rectangle(15, 255, 65, 70));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setIcon(imprimir);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setBounds(new Rectangle(85, 255, 425, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    lblidOperacion.setText("Orden de Producción:");
    lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane2.getViewport().add(jTable1, null);
    jPanel2.add(jButton2,  new XYConstraints(3, 28, 180, 20));
    jPanel2.add(jButton3,  new XYConstraints(183, 28, 170, 20));
    jPanel2.add(jScrollPane2,     new XYConstraints(8, 53, 340, 120));
    jPanel2.add(buscarEmpleados, new XYConstraints(3, 3, 350, 20));

    jPanel1.add(jPanel2,    new XYConstraints(138, 58, 360, 180));
    jPanel1.add(lblidEmpleado1,     new XYConstraints(8, 58, 80, 15));
    jPanel1.add(cmbProducto,      new XYConstraints(138, 8, 360, 20));
    jPanel1.add(lblidOperacion,      new XYConstraints(8, 8, 140, 15));
    jPanel1.add(idEtapaActividad,      new XYConstraints(138, 33, 360, 20));
    jPanel1.add(lblidEtapaActividad,        new XYConstraints(8, 33, 105, 15));
    jPanel1.add(lblidEmpleado,   new XYConstraints(8, 58, 80, 15));

    lblidEtapaActividad.setText("Etapa-Actividad:");
     lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));


    idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Key release is used so the field's text already contains the typed character when the filter
    // is rebuilt.
    buscarEmpleados.addKeyListener(new KeyAdapter() { 
      public void keyReleased(KeyEvent e) {
        buscarEmpleados_keyReleased(e);
      }
    });
    lblidEmpleado.setText("Empleado:");
    lblidEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Choosing an order other than index 0 reloads the activity combo for that order's id.
    cmbProducto.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        idOperacion_actionPerformed(e);
      }
    });
    lblidEmpleado1.setText("Empleado:");
    lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setText("Limpiar Seleccion");
    jButton3.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jButton2.setText("Seleccionar Todos");
    jButton2.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel1, null);
    jButton1.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
  }

  /**
   * Reads the stored row by its id and selects the order and activity by passing a bean built from
   * each stored id with an empty text. The employees stored on the record are not restored into
   * the table.
   */
  public void LoadTable()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String sql="select A.ID_HORA_HOMBRE,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_EMPLEADO,A.FECHA_HORA_INICIO,"+
      "A.FECHA_HORA_FIN from pro_ordenes_produccion_horas_hombre A where       A.ID_HORA_HOMBRE = ? ";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, id);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        cmbProducto.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"),""));
        idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"),""));
      }
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {Ap.GetMessage(e.toString(),1,"");
    }
    finally
    {
      cerrar(rs, stmt);
    }
  }

  /**
   * Each resource is closed in its own try, so a failure closing the result set still lets the
   * statement close; nulls are skipped.
   */
  private void cerrar(ResultSet rs, Statement stmt)
  {
    try { if (rs != null) rs.close(); } catch (SQLException e) { System.out.println(e); }
    try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
  }
  /**
   * Checks run in order: order, then activity, then at least one checked employee. Each failed
   * check returns before guardar, and index 0 of a combo counts as no choice.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    // A caller-supplied order id alone is enough to pass this check.
    if(idOperacion.equals("") && cmbProducto.getSelectedIndex() == 0)
    {
      Ap.GetMessage("Debe seleccionar el valor de Orden de Produccin.",1,"");
      cmbProducto.showPopup();
      return;
    }
    if (idEtapaActividad.getSelectedIndex()==0)
    {
      Ap.GetMessage("Debe seleccionar el valor de Actividad.",1,"");
      idEtapaActividad.showPopup();
      return;
    }

    //validacion de empleados
    double j = 0;
    // The model's rows are counted, so a checked row that the search hides satisfies this check.
    for(int i = 0; i < dataModel.getRowCount(); i++)
    {
      if(dataModel.getValueAt(i,0).toString().equals("true"))
      {
        j++;
      }
    }
    if (j<=0)
    {
      Ap.GetMessage("Debe seleccionar al menos un empleado",1,"");
      return;
    }
    guardar();
  }
  /**
   * Inserts one record for each checked row between START_TRANSACTION and COMMIT. Every record
   * shares the selected order, activity and company and differs only in the employee. Any
   * exception rolls back and leaves the window open; on success the parent reloads its table and
   * this window closes.
   */
  public void guardar()
  {
    try
    {
      GeneralTools.START_TRANSACTION();
      beanCalbeBex bean = new beanCalbeBex();
      String key="";
      if (id.equals(""))
        key=bean.LoadMaxId(conn);
      else
        key = id;


      // Every checked row in the model is saved, including rows that the current search hides.
      for(int i = 0; i < dataModel.getRowCount(); i++)
      {
        if(dataModel.getValueAt(i,0).toString().equals("true"))
        {
          System.out.println(dataModel.getValueAt(i,2).toString());
          // The selected beans' ids are parsed as integers, so a non-numeric id throws inside the
          // try and rolls the whole batch back.
          bean.setIdOperacion(Integer.parseInt(((beansGenericoString)cmbProducto.getSelectedItem()).getId()));
          bean.setIdEtapaActividad(Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId()));
          bean.setIdEmpresa(idEmpresa);
          // The value stored as the employee is column 3, the user id, not the employee id in
          // column 2.
          bean.setIdEmpleado(dataModel.getValueAt(i,3).toString());
          bean.insert(conn,idUsuario);
        }
      }
      GeneralTools.COMMIT();
      parent.LoadTable();
      dispose();
    }
    catch (Exception e)
    {
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(),1,"");
    }
  }

  /**
   * Installs a fresh sorter on each call and filters on the given column (1 for names, 2 for
   * employee ids). With empty text the list stays empty, and an AND of no filters lets every row
   * through.
   */
  private void buscar(int columna)
  {
    TableRowSorter modeloOrdenado = new TableRowSorter(dataModel);
    jTable1.setRowSorter(modeloOrdenado);
    LinkedList<RowFilter<Object,Object>> listaFiltros = new LinkedList<RowFilter<Object, Object>>();

    if(!buscarEmpleados.getText().equals(""))
    {
      // The typed text is uppercased to match the names, which are uppercased when loaded. It is
      // matched literally, so characters like '(' or '.' carry no regex meaning.
      RowFilter familiaFilter = RowFilter.regexFilter(Pattern.quote(buscarEmpleados.getText().toUpperCase()),columna);
      listaFiltros.add(familiaFilter);
    }
    // All filters in the list must match for a row to show.
    RowFilter<Object,Object> filtroMaestro = RowFilter.andFilter(listaFiltros);
    modeloOrdenado.setRowFilter(filtroMaestro);
  }

  private void idOperacion_actionPerformed(ActionEvent e)
  {
    if (cmbProducto.getSelectedIndex()>0)
        Gt.loadIdEtapaActividadPorOrden(conn,idEtapaActividad,"-- Elija --",((beansGenericoString)cmbProducto.getSelectedItem()).getId());
  }

  /**
   * Search mode: 0 means none yet, 1 means names (column 1), 2 means employee ids (column 2).
   */
  int var=0;

  /**
   * The first key chooses the column. A digit typed while not in name mode filters column 2, while
   * a letter always switches to column 1; a space does so unless in id mode. For example, typing
   * "7" filters ids for "7", then "A" switches to names and filters for "7A". A digit typed in
   * name mode runs no search, so the filter keeps the older text until a key that does. Backspace
   * reruns the current mode, and emptying the field resets the mode to 0.
   */
  private void buscarEmpleados_keyReleased(KeyEvent e)
  {
    char key = e.getKeyChar();
    if((key >= '0' && key <= '9') && (var != 1))
    {
      var = 2;
      buscar(var);
    }
    else if(Character.isLetter(key) || key == ' ' && var != 2)
    {
      var = 1;
      buscar(var);
    }
    if(e.getKeyChar() == '\b' && var != 0)
    {
      buscar(var);
    }
    if(buscarEmpleados.getText().equals(""))
    {
      var = 0;
    }
  }

  /**
   * JTable.getRowCount and setValueAt work on view rows, so with a search active only the visible
   * rows are checked.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    for(int row=0;row<jTable1.getRowCount();row++)
    {
      jTable1.setValueAt(true, row, 0);
    }
  }

  /**
   * Like select-all, this clears only the rows the current filter shows; hidden checked rows stay
   * checked and are still saved.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
    for(int row=0;row<jTable1.getRowCount();row++)
    {
      jTable1.setValueAt(false, row, 0);
    }
  }
}
