/*
 * A Swing window for one branch that lists production orders, which are operations of type 400,
 * within a start and end date, optionally narrowed by document number and product name. From this
 * list the user creates, edits or annuls an order. LoadTable runs the query and fills the flat
 * vector columns, ten values per row, which the anonymous table model reads. The selection
 * listener copies the chosen row's values into the Id fields that the Editar and Anular handlers
 * check before acting. Each action first passes a permission check through
 * seguridad.ValidarOpcion, and annulling ends with a cost recalculation and a reload.
 */
package ObnoNor;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The window keeps the Connection it is given and uses it for every query, procedure call and
 * report, and it never closes that connection.
 */
public class AdministradorPlanificacion extends JFrame
{
  /**
   * Start of the date range; its yyyy/MM/dd text is placed directly into the lower bound on
   * FECHA_OPERACION in LoadTable.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd" );
  /**
   * End of the date range; its text becomes the inclusive upper bound on FECHA_OPERACION.
   */
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd" );
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private String idSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField noSalida = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  /**
   * Passed as the user id to every ValidarOpcion check and to the order window; Anular sends
   * FrameMain.idUsuario to the procedure instead.
   */
  private String IdUsuario = "";
  /**
   * Empty means no row is selected; both Editar and Anular test its length before doing anything.
   */
  private String IdTipoOperacion = "";
  private String IdOperacion = "";
  private String FechaOperacion = "";
  String NombreProveedor = "";
  String NumDocumento = "";
  String IdProveedor = "";
  /**
   * Holds the ESTADOFAC text of the selected row, which is ACTIVA, PENDIENTE or ANULADA, and is
   * compared with "ANULADA".
   */
  String IdEstado = "";
  String NombreSucursal = "";
  String DiasCredito = "";
  private SeguridadClase seguridad = new SeguridadClase();
  private Vector Opciones = new Vector();
  /**
   * getResource resolves these names against the ObnoNor package, while the one with a leading
   * slash resolves from the classpath root; a missing image yields a null URL, ImageIcon then
   * throws, and because field initializers run before the constructor body, the window cannot be
   * built.
   */
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/factory_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/factory_delete.png"));
  Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/factory_add.png"));
  Icon etapas = new ImageIcon(getClass().getResource("Imagenes/gear_run.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  Icon entregas = new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
  Icon cerrar = new ImageIcon(getClass().getResource("Imagenes/gear_stop.png"));
  Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente = "";
  private JLabel jLabel5 = new JLabel();
  private JTextField jTextField1 = new JTextField();

  /**
   * Fields are assigned after jbInit, which needs none of them, but before the date lookups and
   * LoadTable, which need conn and idSucursal. The start field gets the value for offset -30 and
   * the end field the value for offset 0. Any exception is only printed, so a half-initialised
   * window can still be returned.
   */
  public AdministradorPlanificacion(Connection conn, String IdSucursal, String IdUsuario,String NombreSucursal)
  {
    try {
      jbInit();
      setResizable(false);
      this.idSucursal = IdSucursal;
      this.IdUsuario = IdUsuario;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
      LoadTable();
      Gt.centerFrame(this);
      this.jTable1.clearSelection();
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Row-major cells with ten per row, so the cell at row 2, column 7 sits at index 2*10+7 = 27;
   * Nombrecolumns holds the ten header texts in the same column order.
   */
  private Vector columns = new Vector();
  private Vector Nombrecolumns = new Vector();

  /**
   * Reads straight from columns on every call, so the table shows whatever LoadTable last put
   * there; 30 stored values give 3 rows.
   */
  private TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 10;
    }

    public int getRowCount() {
      return AdministradorPlanificacion.this.columns.size() / 10;
    }

    public Object getValueAt(int row, int col) {
      // The +1-1 cancels, so the index is simply 10*row+col.
      return AdministradorPlanificacion.this.columns.elementAt(10 * (row + 1 - 1) + col);
    }

    public String getColumnName(int column) {
      return AdministradorPlanificacion.this.Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c) {
      // The column type is taken from the first row's value, so the row loaded first decides the
      // class for the whole column.
      Object valor = getValueAt(0, c);
      return valor == null ? Object.class : valor.getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    // Appends the value to the end of columns whatever row and column are given; because
    // isCellEditable is always false, the table's editor never calls it.
    public void setValueAt(Object aValue, int row, int column) {
      AdministradorPlanificacion.this.columns.add(aValue);
    }

  };
  private JButton jButton3 = new JButton();
  /**
   * Each open window of this class has its own product field.
   */
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton4 = new JButton();

  /**
   * Builds the form with absolute XYLayout positions and wires each button, key and mouse listener
   * to its handler method.
   */
  private void jbInit()
    throws Exception
  {
    this.jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AdministradorPlanificacion.this.jButton2_actionPerformed(e);
      }
    });
    getContentPane().setLayout(this.xYLayout1);
    setTitle("Administrador de Planificación");
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    // These dimensions match the width and height given to xYLayout1 further down.
    setSize(867, 597);
    this.jLabel1.setText("Inicio:");
    this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel2.setText("Fin:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.setText("Editar");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AdministradorPlanificacion.this.jButton1_actionPerformed(e);
      }
    });
    this.jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    this.jPanel4.setLayout(this.xYLayout3);
    this.jLabel3.setText("No.Cotización:");
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton2.setText("Buscar");
    this.jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // With auto-resize off, the preferred widths that LoadTable sets are kept instead of being
    // stretched to fill the viewport.
    this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        AdministradorPlanificacion.this.jTable1_mouseClicked(e);
      }
    });
    this.jButton3.setText("Anular");
    this.jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
    this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
    this.jPanel1.add(this.jTextField1, new XYConstraints(443, 3, 260, 20));
    this.jPanel1.add(this.jLabel5, new XYConstraints(383, 8, 55, 15));
    this.jPanel1.add(this.jLabel4, new XYConstraints(383, 33, 55, 15));
    this.jPanel1.add(nombreProducto, new XYConstraints(443, 28, 260, 20));
    this.jPanel1.add(this.noSalida, new XYConstraints(93, 33, 85, 20));
    this.jPanel1.add(this.jLabel3, new XYConstraints(8, 38, 90, 15));
    this.jPanel1.add(this.jLabel2, new XYConstraints(213, 13, 50, 15));
    this.jPanel1.add(this.jLabel1, new XYConstraints(8, 13, 75, 15));
    this.jPanel1.add(this.calendarPanel, new XYConstraints(93, 8, 110, 20));
    this.jPanel1.add(this.calendarPanel2, new XYConstraints(253, 8, 110, 20));
    this.jPanel1.add(this.jButton2, new XYConstraints(713, 3, 80, 45));
    this.jScrollPane1.getViewport().add(this.jTable1, null);
    getContentPane().add(this.jScrollPane1, new XYConstraints(5, 75, 845, 420));
    getContentPane().add(this.jPanel4, new XYConstraints(220, 500, 630, 65));
    getContentPane().add(this.jPanel1, new XYConstraints(5, 5, 845, 65));
    getContentPane().add(this.jButton4, new XYConstraints(5, 500, 65, 65));
    getContentPane().add(this.jButton1, new XYConstraints(75, 500, 65, 65));
    getContentPane().add(this.jButton3, new XYConstraints(145, 500, 65, 65));
    ListSelectionModel rowSM = this.jTable1.getSelectionModel();

    this.jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AdministradorPlanificacion.this.jButton4_actionPerformed(e);
      }
    });
    // The text sits centred below the icon.
    this.jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton4.setMargin(new Insets(2, 2, 2, 2));
    this.jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // This label is replaced further down by the underlined Nuevo text.
    this.jButton4.setText("Anular");
    this.jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton3.setMargin(new Insets(2, 2, 2, 2));
    this.jButton1.setMargin(new Insets(2, 2, 2, 2));
    this.jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("Producto:");
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        AdministradorPlanificacion.this.Codigo_keyReleased(e);
      }
    });
    // Typing into the date text fields is turned off, so their contents come from the picker or
    // from setText in the constructor.
    this.calendarPanel.setTextFieldEditable(false);
    this.calendarPanel2.setTextFieldEditable(false);
    // The document-number field shares the product field's key handler, so Enter in either one
    // reloads the table with both filters.
    this.noSalida.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        AdministradorPlanificacion.this.Codigo_keyReleased(e);
      }
    });
    this.xYLayout1.setHeight(597);
    this.xYLayout1.setWidth(867);
    // With auto-resize off, columns past the right edge cannot
    // be scrolled into view.
    this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        AdministradorPlanificacion.this.jScrollPane1_keyReleased(e);
      }
    });
    this.jButton1.setIcon(Editar);
    this.jButton3.setIcon(Anular);
    this.noSalida.setFont(new Font("Tahoma", Font.PLAIN, 13));
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips intermediate events while a drag selection is in progress, so the fields update
          // once when it settles.
          if (e.getValueIsAdjusting()) return;
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();

          if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
            AdministradorPlanificacion.this.IdTipoOperacion = "";
            AdministradorPlanificacion.this.IdOperacion = "";
            AdministradorPlanificacion.this.IdEstado = "";
          } else {
            TableModel model = AdministradorPlanificacion.this.jTable1.getModel();
           // With several rows selected, the topmost one supplies the values.
           int selectedRow = lsm.getMinSelectionIndex();
            
            // An empty selection clears these fields, so Editar and Anular ask for a row again
            // after clearSelection.
            AdministradorPlanificacion.this.IdOperacion =  model.getValueAt(selectedRow,7).toString();
            // Column 7 holds ID_OPERACION and column 8 holds ID_TIPO_OPERACION; these positions
            // must match the order of columns.add in LoadTable.
            AdministradorPlanificacion.this.IdTipoOperacion = model.getValueAt(selectedRow,8).toString();
            // Column 0 holds the date already formatted as dd/MM/yyyy, which Editar converts back
            // before checking for a blocked date.
            AdministradorPlanificacion.this.FechaOperacion = model.getValueAt(selectedRow,0).toString();
            AdministradorPlanificacion.this.NumDocumento = model.getValueAt(selectedRow,1).toString();
            AdministradorPlanificacion.this.NombreProveedor = model.getValueAt(selectedRow,4).toString();
            AdministradorPlanificacion.this.IdProveedor = model.getValueAt(selectedRow,8).toString();
            AdministradorPlanificacion.this.IdEstado = model.getValueAt(selectedRow,3).toString();
          }
        }
    });
    this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel5.setText("Cliente:");
    // The caption is replaced by the Gt.underlineString result, and the mnemonic makes Alt+E
    // trigger the button.
    this.jButton1.setText(Gt.underlineString("Editar",1));
    this.jButton1.setMnemonic('E');
    this.jButton3.setText(Gt.underlineString("Anular",1));
    this.jButton3.setMnemonic('A');
    this.jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AdministradorPlanificacion.this.jButton3_actionPerformed(e);
      }
    });
    this.jButton2.setText(Gt.underlineString("Buscar",1));
    this.jButton2.setMnemonic('B');
    this.jButton4.setText(Gt.underlineString("Nuevo",1));
    this.jButton4.setIcon(Nuevo);
    this.jButton4.setMnemonic('N');
  }

  /**
   * Always restricts results to this branch, to type 400 and to an inclusive date range. The
   * optional text filters are appended as placeholders in the same order in which they are bound
   * below: with both fields filled, the number is parameter 1 and the product is parameter 2; with
   * only the product filled, the product is parameter 1. The stage percentage is the sum from
   * pro_ordenes_produccion_etapas, or 0 when an order has no stages.
   */
  public void LoadTable()
  {
    try {
      String sql = "";
      sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION," +
            "       a.NOMBRE_CLIENTE, a.FECHA_ENTREGA, a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR," +
            "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC," +
            "       CONCAT(a.LOTE,'-',d.nombre_producto)as nombre_producto, f.nombre_linea_produccion, g.nombre_estado_produccion, " +
            "       ifnull((select sum(e.porcentaje) from pro_ordenes_produccion_etapas e where e.id_operacion = a.id_operacion),0) as porcentaje" +
            " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c, far_productos d, pro_lineas_produccion f, pro_estados_produccion g" +
            " WHERE a.ID_SUCURSAL = " + this.idSucursal +
            " AND   a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION" +
            " AND   a.ID_CLIENTE = c.ID_CLIENTE and   a.id_producto_producir = d.id_producto and   a.id_linea_produccion = f.id_linea_produccion and   a.id_estado_produccion = g.id_estado_produccion" +
            " AND   a.ID_TIPO_OPERACION = 400" +
            " AND   a.FECHA_OPERACION >= '" + this.calendarPanel.getText() + "'" +
            " AND   a.FECHA_OPERACION <= '" + this.calendarPanel2.getText() + "' ";
   
      if(noSalida.getText().length() > 0)
              sql+="and a.NUM_DOCUMENTO LIKE ? ";
      if(nombreProducto.getText().length() > 0)
              sql+="and d.nombre_producto LIKE ?";
      sql+= " order by a.ID_OPERACION DESC ";
      System.out.println(sql);
      PreparedStatement stmt = this.conn.prepareStatement(sql);
      try {
      // los filtros de texto se pasan como parametros
      int parametro = 1;
      if(noSalida.getText().length() > 0)
              stmt.setString(parametro++, "%"+ noSalida.getText().toUpperCase() +"%");
      if(nombreProducto.getText().length() > 0)
              stmt.setString(parametro++, "%"+ nombreProducto.getText().toUpperCase() +"%");
      ResultSet rs = stmt.executeQuery();
      // Cleared only after executeQuery succeeds, so a failed query leaves the previous rows in
      // place.
      this.columns.removeAllElements();
      this.Nombrecolumns.removeAllElements();
      this.Nombrecolumns.add("Fecha");
      this.Nombrecolumns.add("No.Orden");
      this.Nombrecolumns.add("Producto");
      this.Nombrecolumns.add("Est.Orden");
      this.Nombrecolumns.add("Est.Produc.");
      this.Nombrecolumns.add("%");
      this.Nombrecolumns.add("Entrega");
      this.Nombrecolumns.add("Codigo");
      // The last two headers are blank; columns 7 to 9 carry the ids the selection listener reads.
      this.Nombrecolumns.add("");
      this.Nombrecolumns.add("");
     
      // Each result row adds exactly ten values, which keeps size()/10 in the model an exact row
      // count.
      while (rs.next()) {
        this.columns.add(rs.getString("fecha_operacion"));
        this.columns.add(rs.getString("NUM_DOCUMENTO"));
        this.columns.add(rs.getString("nombre_producto"));
        this.columns.add(rs.getString("ESTADOFAC"));
        this.columns.add(rs.getString("nombre_estado_produccion"));
        this.columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("porcentaje")));
        this.columns.add(rs.getString("FECHA_ENTREGA"));
        this.columns.add(rs.getString("ID_OPERACION"));
        this.columns.add(rs.getString("ID_TIPO_OPERACION"));
        this.columns.add(rs.getString("ID_CLIENTE"));
     
      }
      
      rs.close();
      } finally {
        stmt.close();
      }
      this.jTable1.setModel(this.dataModel);
      //ajustar tamaño columnas
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(75);
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(350);
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(4)).setPreferredWidth(60);
      this.jTable1.getColumn(this.jTable1.getColumnName(5)).setPreferredWidth(60);
      this.jTable1.getColumn(this.jTable1.getColumnName(6)).setPreferredWidth(105);
      this.jTable1.setRowHeight(20);
      this.jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
     
      // The header renderer is replaced on every load, giving centred, bold, grey header cells.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(this.jTable1.getBorder());
      JTableHeader tj  = this.jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      this.jTable1.clearSelection();
     
    } catch (SQLException e) {
      // SQL errors are printed and shown through Ap with type 1; other exceptions pass to the
      // caller.
      System.out.println(e);
      this.Ap.GetMessage(e.toString(), 1, "");
    }
  }

  /**
   * Reloads only when both dates are present, and shows a type 3 message for the first one that is
   * empty.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (this.calendarPanel.getText().length() == 0) {
      this.Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
      return;
    }
    if (this.calendarPanel2.getText().length() == 0) {
      this.Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
      return;
    }
    LoadTable();
    this.jTable1.clearSelection();
  }

  /**
   * Checks run in this order: a row is selected, the order's date is not blocked, the order is not
   * annulled, and the user has option 34. The first check that fails ends the handler, and for a
   * blocked date the handler returns without any message of its own. If all pass, the order window
   * opens in edit mode with false and the selected IdOperacion.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    //EDITAR
   
    if (this.IdTipoOperacion.length() == 0) {
      this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
      return;
    }
    //validar si la fecha esta bloqueada
    if(Gt.esFechaBloqueada(this.conn, Gt.ConvertirFecha(this.FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))){
            return;
    }
    if (this.IdEstado.equals("ANULADA")) {
      this.Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
      return;
    }
    if(this.seguridad.ValidarOpcion("34",this.IdUsuario, this.conn,true,false)){
      ordenProduccionNuevo ordenProduccion = new ordenProduccionNuevo(this,this.conn,this.idSucursal,this.IdUsuario,false,this.IdOperacion);
      ordenProduccion.setVisible(true);
      this.jTable1.clearSelection();
    } 
  }

  /**
   * Needs a selected order that is not annulled and permission for option 105 before annulling;
   * clearing the selection afterwards empties the Id fields again.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
    if (this.IdTipoOperacion.length() == 0) {
      this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
      return;
    }
    if (this.IdEstado.equals("ANULADA")) {
      this.Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
      return;
    }
    if(this.seguridad.ValidarOpcion("105",this.IdUsuario,this.conn,true,false)){
      this.Anular();
      this.jTable1.clearSelection();
    }
  }

  /**
   * Fills two compiled reports with the same IdOperacion parameter, appends every page of the
   * second to the first, and shows them together in one viewer; passing false means closing the
   * viewer does not end the application.
   */
  private void PrintForm()
  {
    try {
      Map map = new HashMap();
      map.put("IdOperacion", this.IdOperacion);
      System.out.println(map);
      JasperPrint jp1 = JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenProduccionProcesoPesado.jasper").openStream(), map,this.conn);
      JasperPrint jp2 = JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenObnonor.jasper").openStream(), map,this.conn);
      List pages = jp2.getPages();
      for (  int j = 0; j < pages.size(); j++) {
    JRPrintPage pagina = (JRPrintPage)pages.get(j);      
        jp1.addPage(pagina);
      }
      JasperViewer.viewReport(jp1, false);
     } catch (Exception e) {
      this.Ap.GetMessage(e.toString(), 1,"");
    }
    
  }

  /**
   * The comment dialog writes into CampoComentario, and whatever text the area holds when
   * setVisible returns is sent as the reason. The procedure then runs with the operation id, that
   * text, 0 and FrameMain.idUsuario, and costs are recalculated before the list is reloaded. A
   * non-numeric IdOperacion makes parseInt throw, which is caught and shown like any other error.
   */
  private void Anular(){
    try {
      JTextArea CampoComentario = new JTextArea();
      SalidasComentarioAnulacion comentarioAnulacion = new SalidasComentarioAnulacion(this,"",true,CampoComentario);
      comentarioAnulacion.setVisible(true);
      
      CallableStatement cs = this.conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
      try {
      cs.setInt(1, Integer.parseInt(this.IdOperacion));
      cs.setString(2, CampoComentario.getText());
      cs.setInt(3, 0);
      cs.setString(4, FrameMain.idUsuario);
      cs.execute();
      } finally {
        cs.close();
      }
      Gt.recalcularCostos(this.conn, this.IdOperacion, true);
      this.LoadTable();
    } catch (Exception e) {
      this.Ap.GetMessage(e.toString(), 1,"");
      e.printStackTrace();
    }
  }

  /**
   * Opens the order window in creation mode, with true and an empty operation id, only for users
   * who hold option 33.
   */
  private void jButton4_actionPerformed(ActionEvent e)
  {
    if(this.seguridad.ValidarOpcion("33",this.IdUsuario, this.conn,true,false)){
      ordenProduccionNuevo ordenProduccion = new ordenProduccionNuevo(this,this.conn,this.idSucursal,this.IdUsuario,true,"");
      ordenProduccion.setVisible(true);
      this.jTable1.clearSelection();
    } 
  }

  /**
   * A double click follows the same checks as the Editar button; a single click only changes the
   * selection.
   */
  private void jTable1_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2){
      jButton1_actionPerformed(null);
    }
  
  }

  /**
   * Unlike the Buscar button, this path does not check for empty dates before reloading.
   */
  private void Codigo_keyReleased(KeyEvent e){
    // Both filter fields search only when Enter is pressed.
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      this.LoadTable();
    }
  }

  

  private void jScrollPane1_keyReleased(KeyEvent e)
  {

  }

}
