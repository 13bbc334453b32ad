/*
 * Shows, in a modal dialog, the product units a consignment client still has pending at one branch
 * and at the branches whose warehouse is that branch. It lets the user enter how many of each to
 * bill or return and appends them as detail lines to an existing operation. The constructor stores
 * the ids and calls loadProductosEnConsignacion, which queries the database and refills the shared
 * columns list. The anonymous table model reads and edits that list, and guardar later walks it to
 * insert one detail row per positive amount in a single transaction. Filters set through the
 * setters only apply on the next reload.
 */
package Ventas;

import Farmacias.FrameInicial;
import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Stays open until guardar succeeds or the user closes it; callers read getVolverCargar afterwards
 * to tell those two outcomes apart.
 */
public class SalidaFacturaImportarMeltevia extends JDialog {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Only changes the header of the editable column, from "A Facturar" to "A Devolver"; the query
   * and the inserts are the same either way.
   */
  private boolean esDevolucion;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();

  /**
   * Holds one bean per pending row. The table model reads it, the load method clears and refills
   * it, and guardar reads the amounts typed into it.
   */
  ArrayList<beanConsignacion> columns = new ArrayList<beanConsignacion>();
  /**
   * Column order here must match both header arrays and the switch in getValueAt: pending, amount,
   * code, description, document, expiry, branch.
   */
  TableModel dataModel = new AbstractTableModel() {
    String[] colNamesFac = {"Pendientes", "A Facturar", "Codigo", "Descripcion", "No.Doc", "Fecha Venc.", "Sucursal/Bodega"};
    String[] colNamesDev = {"Pendientes", "A Devolver", "Codigo", "Descripcion", "No.Doc", "Fecha Venc.", "Sucursal/Bodega"};

    // Both header arrays have seven names, so taking the count from either one gives the same
    // result.
    public int getColumnCount() {
      return colNamesFac.length;
    }

    public int getRowCount() {
      return columns.size();
    }

    public String getColumnName(int column) {
      if (esDevolucion) {
        return colNamesDev[column];
      } else {
        return colNamesFac[column];
      }
    }

    // Takes the column class from the first row's value, so numeric columns get JTable's number
    // renderer and editor, while null values fall back to String.
    public Class getColumnClass(int c) {
      if (getValueAt(0, c) == null) {
        return String.class;
      } else {
        return getValueAt(0, c).getClass();
      }
    }

    // Only column 1, the amount to bill or return, accepts edits; every other column is read-only.
    public boolean isCellEditable(int row, int col) {

      if (col == 1) {
        return true;
      } else {
        return false;
      }
    }

    // Each case maps a column index to one bean property; the column order is the same as in the
    // header arrays.
    public Object getValueAt(int row, int column) {
      beanConsignacion bean = columns.get(row);

      switch (column) {
      case 0:
        return bean.getUnidades();
      case 1:
        return bean.getAfacturar();
      case 2:
        return bean.getIdProducto();
      case 3:
        return bean.getDescripcion();
      case 4:
        return bean.getNoConsigna();
      case 5:
        return bean.getFechaVencimiento();
      case 6:
        return bean.getNombreSucursal();
      }
      // Any column index outside 0 to 6 shows a blank Object instead of throwing.
      return new Object();
    }

    // Commas are stripped before validating and parsing, so they are treated as thousands
    // separators: with 12 pending, typing "1,5" becomes 15 and is rejected as too large, while
    // "10" is stored as 10.
    public void setValueAt(Object aValue, int row, int column) {
      if (!GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
        FrameMain.Ap.GetMessage("La cantidad no es valida.", 1, "");
        return;
      }
      beanConsignacion bean = columns.get(row);
      // The upper bound is the row's pending units, so the amount can never be set above what is
      // still held in consignment.
      if (Double.parseDouble(aValue.toString().replaceAll(",", "")) > bean.getUnidades()) {
        Ap.GetMessage("El total a facturar excede las existencias.", 1,
                      "");
        return;
      }
      bean.setAfacturar(Double.parseDouble(aValue.toString().replaceAll(",", "")));
      // Repaints only the edited cell; the total field is not recalculated here.
      fireTableCellUpdated(row, column);
    }
  };

  /**
   * Operation that guardar appends detail lines to; it is written into the INSERT without quotes.
   */
  private String idOperacion = "";
  private String idRecepcion = "";
  private Connection conn = null;
  private JTable jTable1 = new JTable();
  private JTextField idCliente = new JTextField();
  private SalidaFactura parent = null;

  Icon Print = new ImageIcon(getClass().getResource("/Compras/" + FrameMain.Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(getClass().getResource(FrameMain.Gt.IMAGEN_GUARDAR));

  /**
   * Number of lines the target operation already has. The next correlativo is this plus one, and
   * guardar advances it after each insert.
   */
  private int cantidadItems;
  /**
   * Decides whether the client id goes into id_cliente_consignacion or into
   * id_cliente_consignacion_pedido when lines are inserted.
   */
  private boolean esPedido;
  private String idSucursal;
  private JTextField nombreCliente = new JTextField();
  private JButton jButton2 = new JButton();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JPanelDatePicker fechaVencimiento = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel jLabel3 = new JLabel();
  /**
   * Starts true and is set to false only when the window is closed from its close button.
   * Disposing after a save leaves it true.
   */
  private Boolean volverCargar = true;
  private JButton btnBuscar = new JButton();
  private JTextField totalEnConsignacion = new JTextField();
  /**
   * When not null, restricts the rows to consignment transactions that appear in the detail of
   * this operation. It is written into the SQL without quotes.
   */
  private String idOperacionConsigna = null;
    /**
     * When true, each loaded row's amount starts at all its pending units instead of zero.
     */
    private Boolean facturacionDirecta = false;


  /**
   * Fields are assigned before jbInit and the first load because the query reads idCliente and
   * idSucursal. The dialog is modal and owned by a new hidden JFrame. Any exception during setup
   * is only printed, so the dialog can still open partly built.
   */
  public SalidaFacturaImportarMeltevia(String idSucursal,
                                             String idOperacion, String idCliente, String nombreCliente,
                                             int cantidadItems, boolean esPedido, boolean esDevolucion) {
    super(new JFrame(), "", true);
    try {
      conn = FrameMain.conn;
      this.esPedido = esPedido;
      this.esDevolucion = esDevolucion;
      this.idSucursal = idSucursal;
      this.idOperacion = idOperacion;
      this.idCliente.setText(idCliente);
      this.cantidadItems = cantidadItems;
      this.nombreCliente.setText(nombreCliente);
      jbInit();
      setResizable(false);
      loadProductosEnConsignacion();
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      // Copies the table's selection background into the total field so the two match.
      totalEnConsignacion.setBackground(new Color(this.jTable1.getSelectionBackground().getRed(),
                                                  this.jTable1.getSelectionBackground().getGreen(),
                                                  this.jTable1.getSelectionBackground().getBlue()));
      // FrameInicial.colorMarco is expected to hold three space-separated integers, for example
      // "10 20 30", which become the red, green and blue of the total's text color.
      totalEnConsignacion.setForeground(new Color(Integer.parseInt(FrameInicial.
                                                                   colorMarco.split(" ") [0]),
                                                  Integer.parseInt(FrameInicial.
                                                                   colorMarco.split(" ") [1]),
                                                  Integer.parseInt(FrameInicial.
                                                                   colorMarco.split(" ") [2])));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses absolute bounds in the content pane and XYLayout inside the panels, so the fixed 900x556
   * size must stay in step with the rectangles below.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(null);
    this.setSize(new Dimension(900, 556));
    this.setTitle("Liquidacion de Meltevia");
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    // A zero label size hides the picker's own label. With its text not editable, the date can
    // only come from the picker or from setFechaVencimientoBusqueda.
    fechaVencimiento.setLabelPreferedSize(new Dimension(0, 0));
    fechaVencimiento.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaVencimiento.setTextFieldEditable(false);
    jLabel3.setText("Fecha Vencimiento:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBuscar.setText("Buscar");
    btnBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBuscar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBuscar_actionPerformed(e);
      }
    });
    totalEnConsignacion.setBounds(new Rectangle(555, 460, 335, 65));
    totalEnConsignacion.setEditable(false);
    totalEnConsignacion.setText("0.00");
    totalEnConsignacion.setHorizontalAlignment(JTextField.RIGHT);
    totalEnConsignacion.setFont(new Font("Tahoma", Font.BOLD, 35));
    jPanel1.setBounds(new Rectangle(75, 460, 475, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
                                                     1));
    jButton1.setText("Agregar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.setBounds(new Rectangle(5, 460, 65, 65));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(5, 110, 885, 345));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });
    nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreCliente.setEditable(false);
    jButton2.setText("Cambiar Cliente");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jTabbedPane1.setBounds(new Rectangle(5, 5, 885, 100));
    jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setText("Cliente Consignación:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        nombreProducto_keyReleased(e);
      }
    });
    jLabel2.setText("Codigo/Descripcion Producto:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.add(btnBuscar, new XYConstraints(743, 33, 120, 20));
    jPanel2.add(jLabel3, new XYConstraints(498, 38, 175, 15));
    jPanel2.add(jLabel2, new XYConstraints(8, 38, 175, 15));
    jPanel2.add(nombreProducto, new XYConstraints(183, 33, 305, 20));
    jPanel2.add(jLabel1, new XYConstraints(8, 13, 160, 15));
    jPanel2.add(nombreCliente, new XYConstraints(183, 8, 555, 20));
    jPanel2.add(jButton2, new XYConstraints(743, 8, 125, 20));
    jPanel2.add(fechaVencimiento, new XYConstraints(613, 33, 125, 20));
    jTabbedPane1.addTab("Filtros", jPanel2);
    getContentPane().add(totalEnConsignacion, null);
    getContentPane().add(jTabbedPane1, null);
    jScrollPane1.getViewport().add(this.jTable1, null);
    getContentPane().add(jScrollPane1, null);
    getContentPane().add(jPanel1, null);
    getContentPane().add(jButton1, null);
    // Makes Enter move to the next cell instead of the next row. jTable1_keyReleased then moves
    // editing down to the amount column of the next row.
    this.jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
      0), "selectNextColumnCell");

  }

  /**
   * Any open edit is committed first, so a typed amount reaches its bean through setValueAt before
   * the list is rebuilt.
   */
  public ArrayList<beanConsignacion> loadProductosEnConsignacion() {
    if (jTable1.getCellEditor() != null) {
      this.jTable1.getCellEditor().stopCellEditing();
    }

    Statement stmt = null;
    try {
      String sql = "";
      stmt = this.conn.createStatement();
      String filtro = "";
      // The search text adds a clause only when it holds more than blanks.
      if (nombreProducto.getText().trim().length() > 0) {
        filtro = filtro + "and ((";

        // Se escapan barras y comillas para que el texto no altere la consulta
        String busqueda = nombreProducto.getText().replace("\\", "\\\\").replace("'", "''");
        // Spaces are turned into commas, then the text is split on commas. For example, "amox 500"
        // gives the words AMOX and 500.
        String[] nombre = busqueda.replace(' ', ',').split(",");
        for (int i = 0; i < nombre.length; i++) {
          // Empty pieces come from doubled separators and are skipped so that no empty like '%%'
          // term is added.
          if (nombre[i].length() == 0) {
            continue;
          }
          // Only the first word follows the opening parenthesis with nothing between; every later
          // word is joined with or.
          if (!filtro.endsWith("(")) {
            filtro += " or ";
          }
          filtro +=
            "Ucase(b.nombre_producto) like '%" + nombre[i].toUpperCase() +
            "%' ";
        }
        // Besides the name words, the whole escaped text is also compared exactly with the product
        // code. "amox 500" therefore yields ((name like '%AMOX%' or name like '%500%') or
        // id_producto = 'amox 500').
        filtro += ") or b.id_producto = '" + busqueda +
          "') ";
      }

      // Unidades pendientes por consignacion: consignadas (operacion 500) menos las ya liquidadas
      sql =
    "SELECT ROUND(IFNULL(SUM(UC-UCV),0),2) AS CANTIDAD, b.NOMBRE_PRODUCTO, a.PRECIO_VENTA, a.ID_PRODUCTO, a.ID_SUCURSAL,"+
    "       a.DESCUENTO, a.EXENTA, a.GRAVADA, b.ID_PRODUCTO_FAMILIA, a.id_transaccion_consignacion, "+
    "       a.fecha_venc_consignacion, c.nombre_sucursal, a.num_documento "+
    "FROM ( "+ 
    "	SELECT a.ID_SUCURSAL, a.descuento, "+
    "           GROUP_CONCAT(IF(b.id_tipo_operacion=500,a.EXENTA,null)) AS EXENTA, "+ 
    "	       GROUP_CONCAT(IF(b.id_tipo_operacion=500,a.GRAVADA,null)) AS GRAVADA, "+
    "	       a.ID_PRODUCTO, "+
    "	       GROUP_CONCAT(IF(b.id_tipo_operacion=500,a.PRECIO_VENTA,null)) AS precio_venta, "+ 
    "	       a.id_transaccion_consignacion,  "+ 
    "            a.fecha_venc_consignacion, group_concat(if(b.id_tipo_operacion=500,b.num_documento,null)) as num_documento, "+
    "	       SUM(CASE b.ID_TIPO_OPERACION WHEN 500 THEN a.UNIDADES_VENDIDAS ELSE 0 END) AS UC, "+
    "           SUM(CASE b.ID_TIPO_OPERACION <> 500 AND a.ID_CLIENTE_CONSIGNACION IS NOT NULL WHEN TRUE THEN a.UNIDADES_VENDIDAS ELSE 0 END) AS UCV "+
    "	FROM far_operaciones_detalle a, far_operaciones b, far_tipo_operaciones c, far_clientes d "+ 
    "	WHERE a.ID_OPERACION = b.ID_OPERACION   "+
    "	AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION "+ 
    "	AND a.ID_CLIENTE_CONSIGNACION = d.ID_CLIENTE "+
    "	AND b.ID_TIPO_DEVOLUCION = 1  "+ 
    "	AND a.ID_CLIENTE_CONSIGNACION IS NOT NULL "+
    "    AND a.ID_CLIENTE_CONSIGNACION = " +this.idCliente.getText()+
    "    "+ (idOperacionConsigna != null ? "AND a.id_transaccion_consignacion IN (SELECT det.id_transaccion FROM far_operaciones_detalle det WHERE det.id_operacion = "+idOperacionConsigna+")" : "") +
    "    AND a.ID_SUCURSAL in (select y.id_sucursal from far_sucursales y "+
    "where y.id_sucursal_bodega = "+this.idSucursal+" or y.id_sucursal = "+this.idSucursal+" "+
    ") "+
    "	AND b.ESTADO = 'A'   "+
    "	GROUP BY a.id_sucursal, a.ID_CLIENTE_CONSIGNACION, a.ID_PRODUCTO, a.id_transaccion_consignacion, a.fecha_venc_consignacion "+
    ") AS a, far_productos b, far_sucursales c "+
    "WHERE a.ID_PRODUCTO = b.ID_PRODUCTO and   a.id_sucursal = c.id_sucursal "+filtro+
    (fechaVencimiento.getText().equals("")?"":"and a.fecha_venc_consignacion = '" + fechaVencimiento.getText() + "' ")+
    "GROUP BY b.ID_PRODUCTO, a.id_transaccion_consignacion, a.fecha_venc_consignacion, a.id_sucursal ORDER BY b.NOMBRE_PRODUCTO, a.num_documento, a.fecha_venc_consignacion asc";

      // Prints the finished query to standard output.
      System.out.println(sql);
      // The inner query groups by branch, client, product, consignment transaction and expiry. It
      // adds type 500 units as UC and units from other operations that carry this consignment
      // client as UCV, using only active operations with ID_TIPO_DEVOLUCION 1. For example, 10
      // consigned and 4 already billed gives CANTIDAD 6.
      ResultSet rs = stmt.executeQuery(sql);
      // The list is cleared only after the query succeeds, so a failed query leaves the previous
      // rows and total in place.
      columns.clear();
      double total = 0;
      while (rs.next()) {
        // Rows whose pending quantity rounds to zero are dropped. Any other value, including a
        // negative one, is listed.
        if (rs.getDouble("cantidad") != 0) {
          beanConsignacion bean = new beanConsignacion();
          bean.setUnidades(rs.getDouble("cantidad"));
          bean.setAfacturar(facturacionDirecta ? bean.getUnidades() : 0);
          bean.setDescripcion(rs.getString("nombre_producto"));
          bean.setIdProducto(rs.getString("id_producto"));
          bean.setPrecioVenta(rs.getDouble("precio_venta"));
          bean.setIdSucursal(rs.getString("id_sucursal"));
          bean.setDescuento(rs.getDouble("descuento"));
          bean.setExenta(rs.getDouble("exenta"));
          bean.setGravada(rs.getDouble("gravada"));
          bean.setIdFamilia(rs.getString("id_producto_familia"));
          bean.setFechaVencimiento(rs.getString("fecha_venc_consignacion"));
          bean.setIdConsignacion(rs.getString("id_transaccion_consignacion"));
          bean.setNombreSucursal(rs.getString("nombre_sucursal"));
          bean.setNoConsigna(rs.getString("num_documento"));
          columns.add(bean);
          // The total adds the stored exenta and gravada amounts of each listed row, not pending
          // units times price. A row with gravada 50 adds 50 whatever its pending count is.
          total +=
              bean.getGravada() + bean.getExenta();
        }
      }
      this.totalEnConsignacion.setText(GeneralTools.FormatValue("#.##",
          total));
      rs.close();
      // Setting the model again rebuilds the table columns, which is why the widths are applied
      // again after every load.
      jTable1.setModel(dataModel);
      // Columns are looked up by header name, and that name depends on esDevolucion.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(300);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(145);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    } catch (SQLException e) {
      System.out.println(e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
        }
      }
    }

    // Returns the same list the table model reads, not a copy.
    return columns;
  }

  /**
   * Saves every row with a positive amount as a new line of idOperacion, then closes the dialog.
   * Nothing is written for rows left at zero.
   */
  public void guardar() {
    try {
      // Commits a half-typed amount. When no cell is being edited, getCellEditor is null and the
      // exception is swallowed on purpose.
      this.jTable1.getCellEditor().stopCellEditing();
    } catch (Exception e) {
    }
    ;
    String sqlEncabezado = "";
    String sqlDetalle = "";
    Date Fecha = new Date();
    String Estado = "A";

    try {
      // All inserts share one transaction, so a failure in any row undoes the rows inserted before
      // it.
      GeneralTools.START_TRANSACTION();

      for (int i = 0; i < columns.size(); i++) {
        beanConsignacion bean = columns.get(i);
        if (bean.getAfacturar() > 0) {
          // Correlativos continue after the existing lines. With cantidadItems at 3 and two rows
          // to save, the new lines are numbered 4 and 5.
          int contador = cantidadItems + 1;
          // Each line's amount is the units to bill times the sale price, placed in exenta or
          // gravada according to which one the consignment line had. For example, 6 units at 2.50
          // on a gravada line gives gravada 15.00 and exenta 0. Single quotes in the description
          // are doubled.
          String sql =
            "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, id_cliente_consignacion,id_cliente_consignacion_pedido,id_transaccion_consignacion,fecha_venc_consignacion)values(" +
            idOperacion + "," + bean.getIdSucursal() + ",'" +
            bean.getIdProducto() + "'," + contador +
            ",'',0," + bean.getPrecioVenta() + "," +
            bean.getDescuento() + "," + bean.getAfacturar() +
            ",ROUND(" + (bean.getExenta() > 0 ? (bean.getAfacturar() * bean.getPrecioVenta()) : 0) + ",2),ROUND(" + (bean.getGravada() > 0 ? (bean.getAfacturar() * bean.getPrecioVenta()) : 0) + ",2),'" +
            FrameMain.idUsuario + "','','" +
            bean.getDescripcion().replace("\\", "\\\\").replace("'", "''") + "'," +
            bean.getIdFamilia() + "," + this.Gt.IVA + ",''," +
            bean.getPrecioVenta() + "," + (esPedido ? "NULL" : this.idCliente.getText()) + "," + (esPedido ? this.idCliente.getText() : "NULL") + ","+bean.getIdConsignacion()+",'"+ bean.getFechaVencimiento() +"')";
          // A new statement is created for each row and closed in finally, even when the insert
          // throws.
          Statement stmt = FrameMain.conn.createStatement();
          try {
            stmt.executeUpdate(sql);
          } finally {
            stmt.close();
          }
          cantidadItems++;
        }
      }

      // The dialog closes only after the commit succeeds.
      GeneralTools.COMMIT();
      dispose();
    } catch (Exception e) {
      // On any failure every insert of this call is rolled back, the error text is shown, and the
      // dialog stays open.
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    guardar();
  }

  /**
   * Opens the client picker modally. It writes the chosen client into idCliente and nombreCliente,
   * and the other text fields it is given are left unread. Once the picker closes, the list
   * reloads for the client now shown.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    ListaClientesSalidaFactura t =
      new ListaClientesSalidaFactura(new Frame(), "", true, conn,
                                     this.idCliente, this.nombreCliente, new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(),
                                     FrameMain.IdSucursal,
                                     new JTextField(), new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(),
                                     new JTextField(), new JTextField(),
                                     new JTextField(), new JTextField());
    t.setVisible(true);
    loadProductosEnConsignacion();
  }

  /**
   * On Enter or Tab, moves the selection to the next row and starts editing its amount column.
   * When no row is selected, getSelectedRow is -1, so editing starts at row 0.
   */
  private void jTable1_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER ||
        e.getKeyCode() == KeyEvent.VK_TAB) {
        int row = jTable1.getSelectedRow() + 1;
        // The row-count check stops the move at the last row. isCellEditable is true for column 1
        // on every row.
        if (row < jTable1.getRowCount() && jTable1.isCellEditable(row, 1)) {
          jTable1.setRowSelectionInterval(row, row);
          jTable1.setColumnSelectionInterval(0, 0);
          jTable1.editCellAt(row, 1);
          Component c = jTable1.getEditorComponent();
          if (c instanceof JTextComponent) {
                 javax.swing.JTextField jt = (javax.swing.JTextField) c;
                 c.requestFocus();
                 // Puts the caret at the start of the editor's text.
                 jt.setSelectionStart(0);
          }
        }
    }
  }
  


  /**
   * Pressing Enter in the product box runs the same search as the Buscar button.
   */
  private void nombreProducto_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      loadProductosEnConsignacion();
    }
  }

  /**
   * Sets the product search text; it is only applied on the next load.
   */
  public void setNombreProductoBusqueda(String text) {
    nombreProducto.setText(text);
  }


  /**
   * Sets the expiry date filter. A non-empty value limits the query to that exact
   * fecha_venc_consignacion on the next load.
   */
  public void setFechaVencimientoBusqueda(String text) {
    this.fechaVencimiento.setText(text);
  }

  /**
   * False means the user closed the window without saving through guardar.
   */
  public Boolean getVolverCargar() {
    return volverCargar;
  }

  public void setVolverCargar(Boolean volverCargar) {
    this.volverCargar = volverCargar;
  }

  /**
   * Records that the dialog was closed from its close button rather than by a successful save.
   */
  private void this_windowClosing(WindowEvent e) {
    volverCargar = false;
  }

  /**
   * Reloads the list with the current client, product text and expiry date.
   */
  private void btnBuscar_actionPerformed(ActionEvent e) {
    loadProductosEnConsignacion();
  }
    
    public String getIdOperacionConsigna() {
        return idOperacionConsigna;
    }
    
    /**
     * Only affects loads made after this call; the constructor has already run the first one.
     */
    public void setIdOperacionConsigna(String idOperacionConsigna) {
        this.idOperacionConsigna = idOperacionConsigna;
    }
    
  public Boolean getFacturacionDirecta() {
    return facturacionDirecta;
  }
  
  /**
   * Only applies to rows built by a later load; rows already in the list keep their amounts.
   */
  public void setFacturacionDirecta(Boolean facturacionDirecta) {
    this.facturacionDirecta = facturacionDirecta;
  }
    
    /**
     * One pending consignment row. It carries the display fields shown in the table and the prices
     * and ids that guardar copies into the new detail line.
     */
    public class beanConsignacion {
        private double unidades;
        /**
         * Amount entered by the user. setValueAt keeps it at or below unidades; loading sets it to
         * 0, or to unidades when facturacionDirecta is on.
         */
        private double afacturar;
        private double precioPromedio;
        private double precioPromedioRetaceo;
        private double precioVenta;
        private String idProducto;
        private String descripcion;
        private String idSucursal;
        private double descuento;
        private double exenta;
        private double gravada;
        private String idFamilia;
        private String fechaVencimiento;
        /**
         * The consignment transaction this row belongs to. guardar writes it into
         * id_transaccion_consignacion so that the query counts the new line as billed.
         */
        private String idConsignacion;
        private String nombreSucursal;
        private String noConsigna;


        public beanConsignacion() {
        }

        public double getUnidades() {
            return unidades;
        }

        public void setUnidades(double unidades) {
            this.unidades = unidades;
        }

        public double getAfacturar() {
            return afacturar;
        }

        public void setAfacturar(double afacturar) {
            this.afacturar = afacturar;
        }

        public double getPrecioPromedio() {
            return precioPromedio;
        }

        public void setPrecioPromedio(double precioPromedio) {
            this.precioPromedio = precioPromedio;
        }

        public double getPrecioPromedioRetaceo() {
            return precioPromedioRetaceo;
        }

        public void setPrecioPromedioRetaceo(double precioPromedioRetaceo) {
            this.precioPromedioRetaceo = precioPromedioRetaceo;
        }

        public double getPrecioVenta() {
            return precioVenta;
        }

        public void setPrecioVenta(double precioVenta) {
            this.precioVenta = precioVenta;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getIdSucursal() {
            return idSucursal;
        }

        public void setIdSucursal(String idSucursal) {
            this.idSucursal = idSucursal;
        }

        public double getDescuento() {
            return descuento;
        }

        public void setDescuento(double descuento) {
            this.descuento = descuento;
        }

        public double getExenta() {
            return exenta;
        }

        public void setExenta(double exenta) {
            this.exenta = exenta;
        }

        public double getGravada() {
            return gravada;
        }

        public void setGravada(double gravada) {
            this.gravada = gravada;
        }

        public String getIdFamilia() {
            return idFamilia;
        }

        public void setIdFamilia(String idFamilia) {
            this.idFamilia = idFamilia;
        }

        public String getFechaVencimiento() {
            return fechaVencimiento;
        }

        public void setFechaVencimiento(String fechaVencimiento) {
            this.fechaVencimiento = fechaVencimiento;
        }

        public String getIdConsignacion() {
            return idConsignacion;
        }

        public void setIdConsignacion(String idConsignacion) {
            this.idConsignacion = idConsignacion;
        }

        public String getNombreSucursal() {
            return nombreSucursal;
        }

        public void setNombreSucursal(String nombreSucursal) {
            this.nombreSucursal = nombreSucursal;
        }

        public String getNoConsigna() {
            return noConsigna;
        }

        public void setNoConsigna(String noConsigna) {
            this.noConsigna = noConsigna;
        }
    }
}
