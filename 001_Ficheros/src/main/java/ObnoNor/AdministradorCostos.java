/*
 * Lists one branch's production orders (operation type 400) in a date range and lets the user
 * create, edit or void them from a Swing window. LoadTable builds the query from the two date
 * pickers and the optional document and product filters. It flattens each result row into ten
 * consecutive entries of the columns vector, which the anonymous table model reads back by
 * row*10+col. A selection listener copies the chosen row's id, type, date, document and state into
 * fields that the Edit and Void handlers check before acting. The constructor stores the
 * connection and branch before the first LoadTable call, because the query needs both.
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
import java.awt.event.KeyEvent;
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

public class AdministradorCostos
    extends JFrame {
/**
 * Start and end of the date range in yyyy/MM/dd form; their text goes straight into the query as
 * inclusive bounds on FECHA_OPERACION. The constructor fills them from Gt.ObtenerFecha with
 * offsets -30 and 0.
 */
private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
 private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  /**
   * Branch id placed into the WHERE clause of every LoadTable query; it stays empty until the
   * constructor assigns it after jbInit.
   */
  private String idSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField noSalida = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  /**
   * Selection state written by the list selection listener and read by the Edit, Void and print
   * code; an empty IdTipoOperacion is the handlers' sign that no row is selected.
   */
  private String IdTipoOperacion = "";
  private String IdOperacion="";
  private String FechaOperacion="";
  String NombreProveedor="";
  String NumDocumento="";
  String IdProveedor="";
  String IdEstado="";
  String NombreSucursal="";
  String DiasCredito="";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();
   /**
    * Relative names resolve against this class's package, while the leading slash in the eliminar
    * path resolves from the classpath root.
    */
   Icon Editar = new ImageIcon(getClass().getResource("Imagenes/factory_edit.png"));
  Icon Anular=new ImageIcon(getClass().getResource("Imagenes/factory_delete.png"));
  Icon Nuevo=new ImageIcon(getClass().getResource("Imagenes/factory_add.png"));
  Icon etapas=new ImageIcon(getClass().getResource("Imagenes/gear_run.png"));
  Icon imprimir=new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  Icon entregas=new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
  Icon cerrar=new ImageIcon(getClass().getResource("Imagenes/gear_stop.png"));
  Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente = "";
  private JLabel jLabel5 = new JLabel();
  private JTextField jTextField1 = new JTextField();

  /**
   * Builds the components first, then stores the session values, fills the date range and loads
   * the list. Any exception is printed and the constructor still returns.
   */
  public AdministradorCostos(Connection conn, String IdSucursal,
                                       String IdUsuario, String NombreSucursal) {
    try {
      jbInit();
      setResizable(false);
      this.idSucursal = IdSucursal;
      this.IdUsuario = IdUsuario;
      this.NombreSucursal=NombreSucursal;
      this.conn = conn;
      calendarPanel.setText(Gt.ObtenerFecha(-30,conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0,conn));
      LoadTable();
      Gt.centerFrame(this);
      // Leaves the list with no selection, so the operation fields stay empty until the user picks
      // a row.
      jTable1.clearSelection();
      setIconImage(GeneralTools.iconoWifin) ;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

// Datos de la tabla: 10 valores consecutivos por fila
private Vector columns = new Vector();
/**
 * Header names, rebuilt on every load in the same order as the ten values added per row; the last
 * two are blank.
 */
private Vector Nombrecolumns = new Vector();
  /**
   * Read-only view over the flat columns vector, where each row occupies ten consecutive entries.
   */
  private TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 10;
    }

    public int getRowCount() {
      // Integer division gives the row count, so 30 entries make 3 rows.
      return columns.size() / 10;
    }

    public Object getValueAt(int row, int col) {
      // Cell (2, 3) maps to index 2*10+3 = 23 of the vector.
      return columns.elementAt(row * 10 + col);
    }

    public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }

    // Column type comes from the first row's value; a null there reports Object.
    public Class getColumnClass(int c) {
      Object v = getValueAt(0, c);
      return v == null ? Object.class : v.getClass();
    }

    // No cell is editable, so a double-click reaches the mouse listener, which opens the edit
    // window.
    public boolean isCellEditable(int row, int col) {
      return false ;
    }

   public void setValueAt(Object aValue, int row, int column) {
  columns.add(aValue);
}
  };
  private JButton jButton3 = new JButton();
    /**
     * Product name filter of this window.
     */
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();


  /**
   * Places every component with absolute XYLayout coordinates and wires all listeners. It runs
   * before the constructor sets conn, so nothing here can use the database.
   */
  private void jbInit() throws Exception {
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
        }
      });
    getContentPane().setLayout( xYLayout1);
    setTitle("Administrador de Costos");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout( xYLayout1);
    this.setSize( new Dimension(867, 597));
    jLabel1.setText("Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
        }
      });
    jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jPanel4.setLayout( xYLayout3);
    jLabel3.setText("No.Cotizaci\u00f3n:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
        }
      });
    jButton3.setText("Anular");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     this.calendarPanel.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
     calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     this.calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jPanel1.add(jTextField1, new XYConstraints(443, 3, 260, 20));
    jPanel1.add(jLabel5, new XYConstraints(383, 8, 55, 15));
    jPanel1.add(jLabel4, new XYConstraints(383, 33, 55, 15));
    jPanel1.add(nombreProducto, new XYConstraints(443, 28, 260, 20));
    jPanel1.add(noSalida, new XYConstraints(93, 33, 85, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 38, 90, 15));
    jPanel1.add(jLabel2, new XYConstraints(213, 13, 50, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
    jPanel1.add(jButton2, new XYConstraints(713, 3, 80, 45));
    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jScrollPane1, new XYConstraints(5, 75, 845, 420));
    getContentPane().add(jPanel4, new XYConstraints(220, 500, 630, 65));
    getContentPane().add(jPanel1, new XYConstraints(5, 5, 845, 65));
    getContentPane().add(jButton4, new XYConstraints(5, 500, 65, 65));
    getContentPane().add(jButton1, new XYConstraints(75, 500, 65, 65));
    getContentPane().add(jButton3, new XYConstraints(145, 500, 65, 65));

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setText("Anular");
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Producto:");
    nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreProducto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
     // The date text fields are not editable, so dates change only through the pickers; Buscar
     // still checks that neither is empty.
     this.calendarPanel.setTextFieldEditable(false);
      this.calendarPanel2.setTextFieldEditable(false);
    // The document and product fields share one key handler, so Enter in either reloads with both
    // filters applied.
    noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Codigo_keyReleased(e);
        }
      });
    xYLayout1.setHeight(597);
    xYLayout1.setWidth(867);
    this.jScrollPane1.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jScrollPane1_keyReleased(e);
        }
      });
    jButton1.setIcon(Editar);
    jButton3.setIcon(Anular);
     this.noSalida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    rowSM.addListSelectionListener( new ListSelectionListener() {
     public void valueChanged(ListSelectionEvent e) {
         // Ignores intermediate events while a selection is still being dragged, so the fields are
         // copied only once it settles.
         if (e.getValueIsAdjusting()) return;

         ListSelectionModel lsm =(ListSelectionModel)e.getSource();
         // An empty selection clears the operation fields, so Edit and Anular ask for a row
         // again after clearSelection.
         if (lsm.isSelectionEmpty()) {
             System.out.println("No rows are selected.");
             IdTipoOperacion = "";
             IdOperacion = "";
             IdEstado = "";
         } else {
             TableModel model= jTable1.getModel();
             // With several rows selected, the lowest index supplies every value.
             int selectedRow = lsm.getMinSelectionIndex();
             // These indexes follow LoadTable's insertion order: 7 is ID_OPERACION, 8 is
             // ID_TIPO_OPERACION, 0 is the dd/MM/yyyy date and 1 is NUM_DOCUMENTO.
             IdOperacion=""+model.getValueAt(selectedRow, 7).toString();
             IdTipoOperacion=""+model.getValueAt(selectedRow, 8).toString();
             FechaOperacion=""+model.getValueAt(selectedRow, 0).toString();
             NumDocumento=""+model.getValueAt(selectedRow, 1).toString();
             NombreProveedor = ""+model.getValueAt(selectedRow, 4).toString();
             IdProveedor = ""+model.getValueAt(selectedRow, 8).toString();
             // Column 3 holds the state label (ACTIVA, PENDIENTE or ANULADA), which is why the
             // handlers compare IdEstado with the text "ANULADA".
             IdEstado = ""+model.getValueAt(selectedRow, 3).toString();
         }
     }
});

    this.jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel5.setText("Cliente:");
    // Gt.underlineString marks a letter of each caption, and the matching mnemonic gives Alt+E,
    // Alt+A, Alt+B and Alt+N shortcuts.
    jButton1.setText(Gt.underlineString("Editar",1));
    jButton1.setMnemonic('E');
    jButton3.setText(Gt.underlineString("Anular",1));
    jButton3.setMnemonic('A');
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jButton2.setText(Gt.underlineString("Buscar",1));
    jButton2.setMnemonic('B');
    jButton4.setText(Gt.underlineString("Nuevo",1));
    jButton4.setIcon(Nuevo);
    jButton4.setMnemonic('N');
  }

    /**
     * Rebuilds the table from the database and clears the selection, which also clears the
     * operation fields through the listener. SQL errors are printed and shown in a message, and
     * the previous rows are kept when the query itself fails.
     */
    public void LoadTable() {
        try {
            // The CASE turns state 'A' into ACTIVA and 'P' into PENDIENTE, and any other value
            // into ANULADA. porcentaje sums the order's stage percentages and falls back to 0 when
            // no stages exist.
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION, "
                    + "      a.NOMBRE_CLIENTE, a.FECHA_ENTREGA, a.NUM_DOCUMENTO,"
                    + "a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC, "
                    + "      CONCAT(a.LOTE,'-',d.nombre_producto)as nombre_producto, f.nombre_linea_produccion, g.nombre_estado_produccion, "
                    + "       ifnull((select sum(e.porcentaje) from pro_ordenes_produccion_etapas e where e.id_operacion = a.id_operacion),0) as porcentaje "
                    + "FROM far_operaciones a, far_tipo_operaciones b, far_clientes c, far_productos d, pro_lineas_produccion f, pro_estados_produccion g "
                    + "WHERE a.ID_SUCURSAL = " + idSucursal + " "
                    + "AND   a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                    + "AND   a.ID_CLIENTE = c.ID_CLIENTE "
                    + "and   a.id_producto_producir = d.id_producto "
                    + "and   a.id_linea_produccion = f.id_linea_produccion "
                    + "and   a.id_estado_produccion = g.id_estado_produccion "
                    + "AND   a.ID_TIPO_OPERACION = 400 "
                    + "AND   a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' "
                    + "AND   a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ";
            String documento = noSalida.getText();
            String producto = nombreProducto.getText();
            // Each placeholder is appended in the same order it is bound below, so the parameter
            // indexes line up whichever filters are filled.
            if (documento.length() > 0) {
                sql += "and a.NUM_DOCUMENTO LIKE ? ";
            }
            if (producto.length() > 0) {
              sql += "and d.nombre_producto LIKE ?";
        }
            sql += " order by a.ID_OPERACION DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            // Los filtros escritos por el usuario van como parametros
            int parametro = 1;
            // The counter keeps the indexes aligned: with only a product filter, the product binds
            // to index 1.
            if (documento.length() > 0) {
                // Upper-cased and wrapped in % for a substring match, so "abc" becomes "%ABC%".
                stmt.setString(parametro++, "%" + documento.toUpperCase() + "%");
            }
            if (producto.length() > 0) {
                stmt.setString(parametro++, "%" + producto.toUpperCase() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            // Both vectors are emptied before refilling, so a reload replaces the rows instead of
            // appending to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("No.Orden");
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Est.Orden");
            Nombrecolumns.add("Est.Produc.");
            Nombrecolumns.add("%");
            Nombrecolumns.add("Entrega");
            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while (rs.next()) {
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("nombre_producto"));
                columns.add(rs.getString("ESTADOFAC"));
                columns.add(rs.getString("nombre_estado_produccion"));
                // The stage percentage is formatted with pattern "#.##" before it is stored.
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje")));
                columns.add(rs.getString("FECHA_ENTREGA"));
                columns.add(rs.getString("ID_OPERACION"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add(rs.getString("ID_CLIENTE"));
            }
            rs.close();
            } finally {
                stmt.close();
            }
            // The structure change makes the JTable rebuild its columns from the new header names;
            // widths are set afterwards because the rebuild replaces the column objects.
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableStructureChanged();
            // Columns are looked up by header name, and only the first seven are sized; the two
            // trailing headers are both empty and keep the default width.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(105);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

 /**
  * Requires both dates before reloading, since the query compares FECHA_OPERACION against their
  * text.
  */
 private void jButton2_actionPerformed(ActionEvent e) {
     if(calendarPanel.getText().length()==0){
       Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
       return;
     }
      if(calendarPanel2.getText().length()==0){
       Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
       return;
     }
    LoadTable();
   jTable1.clearSelection();
 }

  /**
   * Edits the selected order after checks in this order: a row is selected, its date is not
   * locked, it is not voided, and permission "34" is granted. The edit window gets false and the
   * operation id, and the list is not reloaded here.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
      // An empty type means no row is currently selected.
      if(IdTipoOperacion.length()==0){
             Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
             return;
         }
         // The row date is converted from dd/MM/yyyy to yyyy/MM/dd before the lock check; a locked
         // date returns without a message from this method.
         if (Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy","yyyy/MM/dd"))) { return ; }
         if(IdEstado.equals("ANULADA")){
             Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
             return;
         }
       if(s.ValidarOpcion("34", IdUsuario, conn, true, false)){
       ordenProduccionNuevo o=new ordenProduccionNuevo(this,conn,idSucursal,IdUsuario,false,IdOperacion);
       o.setVisible(true);
       jTable1.clearSelection();
     }
  }

/**
 * Voids the selected order after checks for a selection, a non-voided state and permission "105".
 * Unlike Edit, it has no locked-date check.
 */
private void jButton3_actionPerformed(ActionEvent e) {
     if(IdTipoOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        if(IdEstado.equals("ANULADA")){
            Ap.GetMessage("La Orden de Compra esta Anulada !",3,"Mensaje");
            return;
        }
      if(s.ValidarOpcion("105", IdUsuario, conn, true, false)){
           Anular();
           jTable1.clearSelection();
      }
  }
 /**
  * Fills two compiled reports with the same IdOperacion parameter on this connection and appends
  * every page of the second to the first. It shows the result in one viewer whose false flag keeps
  * the application running when the viewer is closed.
  */
 private void PrintForm(){
     try {
         Map map = new HashMap();
         map.put("IdOperacion", IdOperacion);
          System.out.println(map);
         JasperPrint jp1=JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenProduccionProcesoPesado.jasper").openStream(), map, conn);
         JasperPrint jp2=JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenObnonor.jasper").openStream(), map, conn);
        List pages = jp2.getPages();
              for(int j=0;j<pages.size();j++)
              {
                    JRPrintPage object = (JRPrintPage)pages.get(j);
                    jp1.addPage(object);
              }
         JasperViewer.viewReport(jp1, false);
     } catch (Exception e) {
        Ap.GetMessage(e.toString(), 1, "");
     }
 }

 /**
  * Asks for a reason in a dialog built with a true flag, then reads it from the shared JTextArea
  * after setVisible returns. It calls VENTAS_ANULAR_DOCUMENTO, recalculates costs for the
  * operation and reloads the list.
  */
 private void Anular(){
           try {
               //Obtenemos el comentario de porque se anula el documento...
                 JTextArea CampoComentario=new JTextArea();
                SalidasComentarioAnulacion r=new SalidasComentarioAnulacion(this, "", true,CampoComentario);
               r.setVisible(true);
                CallableStatement cs=conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
                try {
                // IdOperacion must parse as an int; a non-numeric value throws and is reported by
                // the catch below before anything is voided.
                cs.setInt(1, Integer.parseInt(IdOperacion));
                cs.setString(2, CampoComentario.getText());
                cs.setInt(3, 0);
                // The user id passed here is the static FrameMain.idUsuario, not this window's
                // IdUsuario field.
                cs.setString(4, FrameMain.idUsuario);
                cs.execute();
                } finally {
                    cs.close();
                }
                Gt.recalcularCostos(conn,IdOperacion,true);
                LoadTable();
           } catch (Exception e) {
                Ap.GetMessage(e.toString(), 1, "");
                e.printStackTrace();
           }
 }

    /**
     * Opens the order window in create mode (true with an empty id) when permission "33" is
     * granted; no row needs to be selected.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
         if(s.ValidarOpcion("33", IdUsuario, conn, true, false)){
       ordenProduccionNuevo o=new ordenProduccionNuevo(this,conn,idSucursal,IdUsuario,true,"");
       o.setVisible(true);
       jTable1.clearSelection();
     }
    }

    /**
     * The first click has already set the selection, so the double-click runs Edit with the fields
     * filled; the null event is never read there.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
         if(e.getClickCount()==2){
           jButton1_actionPerformed(null);
         }
    }

    /**
     * Other keys do nothing, so typing in a filter field does not query the database on every
     * keystroke.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        // The list reloads only when Enter is released in either
        // filter field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            LoadTable();
        }
    }

    private void jScrollPane1_keyReleased(KeyEvent e) {
    }

  }
