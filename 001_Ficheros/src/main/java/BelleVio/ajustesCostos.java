/*
 * Swing window for reviewing and correcting the purchase costs recorded on stock operation detail
 * lines in a chosen date range. The constructor builds the form in jbInit and fills the grid with
 * LoadTable. The Buscar button checks its inputs, then calls LoadTable and LoadCostoPromedio.
 * Editing a cost cell goes through the table model's setValueAt, which recomputes the paired cost
 * from the row's IVA and writes it back through Actualizar. Aceptar applies one cost to the
 * product's lines across the whole range inside a transaction. All grid data lives in the flat
 * Vector columns, which the model reads and LoadTable refills.
 */
package BelleVio;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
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
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajustesCostos extends JFrame {
  /**
   * The picker text (yyyy/MM/dd) is bound as plain strings for the FECHA_OPERACION bounds in
   * LoadTable and in the bulk update of jButton1_actionPerformed.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1a = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private Connection conn = null;
  private Vector idSucursal = new Vector(); 
  private JLabel jLabel3 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();
  private String IdUsuario = "";
  /**
   * Kept in step with the selected grid row by the selection listener in jbInit, which reads it
   * from column 11.
   */
  private String idTransaccion = "";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/note_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/note_delete.png"));
  Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/note_add.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente = "";
  private JButton jButton6 = new JButton();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JTextField costo = new JTextField();
  private boolean mostrarGenericos = false;
  private JLabel jLabel6 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JLabel jLabel7 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JLabel jLabel1 = new JLabel();
  /**
   * Held so dispose can detach it from the branch combo box, which is shared with FrameMain rather
   * than owned by this frame.
   */
  private ActionListener sucursalListener;



  /**
   * Order matters: the shared combo box must replace the field before jbInit so layout and
   * listener attach to it, and conn must be set before LoadTable runs. The permission check uses
   * the conn parameter because this.conn is still null at that point.
   */
  public ajustesCostos(Connection conn, String IdUsuario,boolean mostrarGenericos) {
    try {
      nombreSucursal=FrameMain.nombreCambioSucursal;
      // If the current branch id is not in FrameMain's list, indexOf gives -1 and the combo is
      // left with no selection.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,false)) {
          nombreSucursal.setEnabled(false);
      }
      jbInit();
      this.setIconImage(GeneralTools.iconoWifin);
      
      this.IdUsuario = IdUsuario;
      this.conn = conn;
      this.mostrarGenericos = mostrarGenericos;
      jLabel1.setIcon(FrameMain.layer);
      // Runs the query with whatever the pickers and code field hold when the frame is created; an
      // empty code field means no product filter.
      LoadTable();
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Row-major grid storage with 12 cells per row; cell (row, col) is at row*12+col, so row 2,
   * column 5 is element 29.
   */
  Vector columns = new Vector();
  /**
   * Header texts, rebuilt on every LoadTable so their indexes match the 12 cells added per row.
   */
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
  public int getColumnCount() { return 12; }
  // Integer division; LoadTable adds exactly 12 cells per result row, so this is the number of
  // rows loaded.
  public int getRowCount() { return columns.size()/12;}
  public Object getValueAt(int row, int col) {
      // The +1-1 cancels out, so this is the same row*12+col index.
      return columns.elementAt(row*12+col+1-1);
      }

  public String getColumnName(int column) {
   return Nombrecolumns.elementAt(column).toString(); }
   public Class getColumnClass(int c) {return getValueAt(0, c).getClass(); }
   // Only column 5 (cost without IVA) and column 6 (cost with IVA) can be edited.
   public boolean isCellEditable(int row, int col)
  {if (col==5||col==6) return true;else return false;
  }
  // Called when an edit is committed; it validates the value, derives the paired cost, stores
  // both, and writes them to the database immediately.
  public void setValueAt(Object aValue, int row, int column)
  {
    // An unchanged value returns early, so committing an editor without changes never triggers a
    // database update.
    if (jTable1.getValueAt(row, column).equals(aValue)){return;}
    // Column 9 holds ID_TIPO_OPERACION; rows of type 1 or 33 are refused with a message and left
    // unchanged.
    if(jTable1.getValueAt(row, 9).toString().equals("1"))
    {
        Ap.GetMessage("No se puede editar los datos de una compra. Si desea modificarlo hagalo desde el administrador de compras.", 1, "");
        return;
    }
    if(jTable1.getValueAt(row, 9).toString().equals("33"))
    {
        Ap.GetMessage("No se puede editar los datos de una compra. Si desea modificarlo hagalo desde el administrador de compras.", 1, "");
        return;
    }
    // For the two cost columns, the value with thousands commas removed must pass Gt.IsCurrency;
    // any other column skips that check.
    if (((column!=5)&&(column!=6))||(Gt.IsCurrency(aValue.toString().replaceAll(",", "")))){
        if (column==5)
      {
          // A new cost without IVA sets the with-IVA cost to value*(1+IVA) from column 10; for
          // example, 10 with IVA 0.13 gives 11.3 in column 6, and an IVA of 0 makes both costs
          // equal.
          String valor =Gt.FormatValue("#.#####",Double.parseDouble(aValue.toString().replaceAll(",", ""))*(1+Double.parseDouble(jTable1.getValueAt(row, 10).toString())));
          columns.setElementAt(valor, row*jTable1.getModel().getColumnCount()+6);
      }
      if (column==6)
      {
          // The reverse direction: a with-IVA cost of 11.3 and IVA 0.13 gives 11.3/1.13 = 10,
          // stored in column 5.
          String valor =Gt.FormatValue("#.#####",Double.parseDouble(aValue.toString().replaceAll(",", ""))/(1+Double.parseDouble(jTable1.getValueAt(row, 10).toString())));
          columns.setElementAt(valor, row*jTable1.getModel().getColumnCount()+5);
      }
      // The edited cell keeps the text exactly as typed, commas included; only the derived cell is
      // reformatted.
      columns.setElementAt(aValue, row*jTable1.getModel().getColumnCount()+column);
    fireTableCellUpdated(row, column);
    // Columns 0 and 11 identify the detail line. Column 6, the with-IVA cost, becomes
    // PRECIO_COMPRA, matching LoadTable, which shows PRECIO_COMPRA in that column. Column 7
    // supplies PRECIO_RETACEO unchanged.
    Actualizar(columns.elementAt(row*jTable1.getModel().getColumnCount()).toString(),
               columns.elementAt(row*jTable1.getModel().getColumnCount()+11).toString(),
               columns.elementAt(row*jTable1.getModel().getColumnCount()+6).toString().replaceAll(",", ""),
               columns.elementAt(row*jTable1.getModel().getColumnCount()+7).toString().replaceAll(",", ""));
    }
    else
        {
            // The cell and the database stay as they were when validation fails.
            Ap.GetMessage("El valor ingresado no es valido.", 1, "");
        }
  }
  };

/**
 * Lays out every control at fixed XYLayout coordinates and wires the key, button, selection and
 * window listeners.
 */
private void jbInit()throws Exception {
    jButton2.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent ae) {
      jButton2_actionPerformed(ae);
    }
  });
    getContentPane().setLayout(xYLayout1);
  setTitle("Ajustes de Costos");
  addWindowListener(new WindowAdapter(){
  public void windowClosing(WindowEvent e)
  {this_windowClosing(e);
  }
  });
  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  jPanel1.setLayout(xYLayout1);
  this.setSize(new Dimension(857, 497));
  xYLayout1.setHeight(497);
  xYLayout1.setWidth(857);
  jLabel1a.setText("Inicio:");
  jLabel1a.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jLabel2.setText("Fin:");
  jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jLabel3.setText("Codigo Producto:");
  jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jButton2.setText("Buscar");
  jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
  jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  // Enter and Tab in the grid open the newly selected cell for editing; see jTable1_keyReleased.
  jTable1.addKeyListener(new KeyAdapter() {
    public void keyReleased(KeyEvent e) {
      jTable1_keyReleased(e);
    }
  });
  calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
  calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
  calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
  calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
  calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
  calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
  calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
  calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
  jPanel1.add(costo, new XYConstraints(423, 28, 70, 20));
  jPanel1.add(jLabel5, new XYConstraints(323, 33, 125, 15));
  jPanel1.add(nombreSucursal, new XYConstraints(63, 28, 255, 20));
  jPanel1.add(jLabel4, new XYConstraints(8, 33, 125, 15));
  jPanel1.add(jButton6, new XYConstraints(713, 3, 20, 20));
  jPanel1.add(idProducto, new XYConstraints(423, 3, 285,  20));
  jPanel1.add(jLabel3, new XYConstraints(323, 8, 125, 15));
  jPanel1.add(jLabel2, new XYConstraints(183, 8, 35, 15));
  jPanel1.add(jLabel1a, new XYConstraints(8, 8, 75, 15));
  jPanel1.add(calendarPanel, new XYConstraints(63, 3, 110, 20));
  jPanel1.add(calendarPanel2, new XYConstraints(208, 3, 110, 20));
  jPanel1.add(jButton2, new XYConstraints(743, 3, 80, 20));
  jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
  jScrollPane1.getViewport().add(jTable1, null);
  this.getContentPane().add(jLabel1, new XYConstraints(5, 400, 555, 65));
  this.getContentPane().add(jTextField2, new XYConstraints(670, 405, 85, 20));
  this.getContentPane().add(jLabel7, new XYConstraints(565, 405, 125, 15));
  this.getContentPane().add(jButton1, new XYConstraints(760, 400, 75, 50));
  this.getContentPane().add(jTextField1, new XYConstraints(670, 430, 85, 20));
  this.getContentPane().add(jScrollPane1,  new XYConstraints(10, 70, 830, 325));
  this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 835, 60));
  this.getContentPane().add(jLabel6, new XYConstraints(565, 430, 125, 15));
  ListSelectionModel rowSM = jTable1.getSelectionModel();
  // The date text cannot be typed in, so dates only come from the pickers, in the picker format.
  calendarPanel.setTextFieldEditable(false);
  calendarPanel2.setTextFieldEditable(false);
  // Enter in the code field reloads the grid only: it does not refresh the average cost and skips
  // the empty-field checks that Buscar makes.
  idProducto.addKeyListener(new KeyAdapter(){ public void keyReleased(KeyEvent e){Codigo_keyReleased(e);}});
  jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
  // Reads the transaction id through the model using the selected row index, and ignores events
  // that are still adjusting.
  rowSM.addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      //Ignore extra messages.
      if (e.getValueIsAdjusting()) return;
      ListSelectionModel lsm = (ListSelectionModel)e.getSource();
      if (lsm.isSelectionEmpty()) {
        System.out.println("No rows are selected.");
      } else {
        TableModel model = jTable1.getModel();
        int selectedRow = lsm.getMinSelectionIndex();
        idTransaccion = model.getValueAt(selectedRow, 11).toString();
      }
    }
  });
  
  jLabel1.setText("jLabel8");
  jTextField2.setEditable(false);
  jTextField2.setHorizontalAlignment(JTextField.RIGHT);
  jLabel7.setText("Costo Promedio:");
  jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jButton1.setText("Aceptar");
  jButton1.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent e)
  {
    jButton1_actionPerformed(e);
  }
  });
  jLabel6.setText("Aplicar costo:");
  jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jTextField1.setHorizontalAlignment(JTextField.RIGHT);
  costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
  // The cost field shares the code field's handler, so Enter here also reloads the grid.
  costo.addKeyListener(new KeyAdapter(){ public void keyReleased(KeyEvent e){Codigo_keyReleased(e);}});
  jLabel5.setText("Costo Producto:");
  jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jLabel4.setText("Sucursal:");
  jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
  nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
  nombreSucursal.addActionListener(sucursalListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      nombreSucursal_actionPerformed(e);
    }
  });
  jButton6.setText("jButton6");
  jButton6.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      jButton6_actionPerformed(e);
        }});
  jButton2.setText(Gt.underlineString("Buscar",1));
  jButton2.setMnemonic('B');
  // Enter is rebound from moving down a row to moving to the next cell, which lets the key handler
  // open the next cell for editing.
  jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
}

/**
 * Builds and runs the detail query, refills columns and the headers, then reinstalls the model,
 * widths, renderers and editors.
 */
public void LoadTable()
{
  try
  {
    // Keeps only active operations (ESTADO 'A') and non-expense products, with inclusive date
    // bounds. Operation type 1 shows the supplier invoice instead of the internal document number.
    // COSTO_SIN_IVA divides by 1.13 when IVA is stored as 0, so PRECIO_COMPRA 11.3 with IVA 0
    // gives 10. Inner joins drop lines whose supplier, branch, product or type has no match.
    String sql = "SELECT A.ID_TIPO_OPERACION,C.NOMBRE_TIPO_OPERACION,CASE C.TIPO WHEN 'S' THEN 'SALIDA' ELSE 'ENTRADA' END AS TIPO,B.IVA, "+
      "      CASE A.ID_TIPO_OPERACION WHEN 1 THEN A.FACTURA_PROVEEDOR ELSE A.NUM_DOCUMENTO END AS NUM_DOCUMENTO, "+
      "       B.ID_PRODUCTO, D.NOMBRE_PRODUCTO AS DESCRIPCION, "+
      "       ROUND(B.PRECIO_COMPRA,5) AS COSTO, "+
      "       ROUND(B.PRECIO_COMPRA/(1+IF(B.IVA = 0, 0.13, B.IVA)),5) AS COSTO_SIN_IVA, "+
      "       ROUND(B.PRECIO_RETACEO,5) AS RETACEO,B.PRECIO_PROMEDIO, "+
      "      B.ID_TRANSACCION, C.SIGLAS, "+
      "       IFNULL(DATE_FORMAT(A.FECHA_OPERACION,'%d/%m/%y'),'') AS FECHA_OPERACION, "+
      "       E.NOMBRE_PROVEEDOR,F.NOMBRE_SUCURSAL FROM FAR_OPERACIONES A, FAR_OPERACIONES_DETALLE B, "+
      "       FAR_TIPO_OPERACIONES C, FAR_PRODUCTOS D, FAR_PROVEEDORES E,far_sucursales F "+
      "       WHERE A.ID_OPERACION = B.ID_OPERACION "+
      "       AND A.ID_TIPO_OPERACION = C.ID_TIPO_OPERACION "+
      "       AND B.ID_PRODUCTO = D.ID_PRODUCTO "+
      "       AND A.ID_PROVEEDOR = E.ID_PROVEEDOR "+
      "       AND B.ID_SUCURSAL = F.ID_SUCURSAL "+
      "       AND A.ESTADO = 'A' "+
      "       AND D.ES_GASTO = 'No' "+
      "       AND A.FECHA_OPERACION >= ? "+
      "       AND A.FECHA_OPERACION <= ? ";
    // one bound parameter per comma-separated product code
    String[] codigos = this.idProducto.getText().toUpperCase().split(",", -1);
    // split with limit -1 keeps empty pieces, so "ab,cd" becomes AB and CD bound to parameters 3
    // and 4 in IN (?,?), while a trailing comma adds an empty code. An empty field adds no IN
    // clause, so every product in the range is listed.
    if (this.idProducto.getText().length()>0)
    {
       sql = sql+"and B.ID_PRODUCTO IN ("+String.join(",", Collections.nCopies(codigos.length, "?"))+")";
    }
    // Lines of one product stay together, with the newest operation first.
    sql = sql+" order by D.NOMBRE_PRODUCTO, A.FECHA_OPERACION DESC ";
    
    System.out.println(sql);  
    PreparedStatement stmt = conn.prepareStatement(sql);
    stmt.setString(1, this.calendarPanel.getText());
    stmt.setString(2, this.calendarPanel2.getText());
    if (this.idProducto.getText().length()>0)
    {
       for (int i = 0; i < codigos.length; i++)
       {
          stmt.setString(3+i, codigos[i]);
       }
    }
    ResultSet rs = stmt.executeQuery();
    // Clearing happens only after the query succeeds, so a failed query leaves the previous rows
    // in place.
    columns.removeAllElements(); Nombrecolumns.removeAllElements();
    Nombrecolumns.add("Codigo");
    Nombrecolumns.add("Descripcion");
    Nombrecolumns.add("Fecha");
    Nombrecolumns.add("Suc / Bodega");
    Nombrecolumns.add("No.Doc.");
    Nombrecolumns.add("Costo s/Iva");
    Nombrecolumns.add("Costo c/Iva");
    Nombrecolumns.add("Retac.s/Iva");
    Nombrecolumns.add("");
    Nombrecolumns.add("Tipo");
    Nombrecolumns.add("Iva");
    Nombrecolumns.add("idTransaccion");
    while(rs.next())
  {
    // The add order fixes the column indexes used elsewhere: 1 is the operation type name, 9 the
    // type id, 10 the IVA, and 11 the transaction id.
    columns.add(rs.getString("id_producto"));
    columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
    columns.add(rs.getString("fecha_operacion"));
    columns.add(rs.getString("NOMBRE_SUCURSAL"));
    // The document cell combines the operation type's acronym with the document number.
    columns.add(rs.getString("siglas")+" "+rs.getString("num_documento"));
    columns.add(Gt.FormatValue("#.#####",rs.getDouble("costo_sin_iva")));
    columns.add(Gt.FormatValue("#.#####",rs.getDouble("costo")));
    columns.add(Gt.FormatValue("#.#####",rs.getDouble("retaceo")));
    // Column 8 has an empty header and a blank cell in every row.
    columns.add("");
    columns.add(rs.getString("id_tipo_operacion"));
    columns.add(rs.getString("iva"));
    columns.add(rs.getString("ID_transaccion"));
   
    

  }
  rs.close();
  stmt.close();
  // Firing a structure change makes JTable rebuild its columns from the header list, which
  // discards earlier TableColumns. That is why widths, renderers and editors are set again below
  // on each load.
  jTable1.setModel(dataModel);
  ((AbstractTableModel) dataModel).fireTableStructureChanged();
  
  jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
  jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
  jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(60);
  jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(200);
  jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
  jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
  jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
  jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(75);
  jTable1.setRowHeight(20);
  jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
  DefaultTableCellRenderer rendererR = new DefaultTableCellRenderer();
  renderer.setHorizontalAlignment(SwingConstants.CENTER);
  rendererR.setHorizontalAlignment(SwingConstants.RIGHT);
   // The three cost columns get the text-area renderer and text-field editor; the model still
   // limits editing to columns 5 and 6.
   jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new TextAreaRenderer3());
   jTable1.getColumn(jTable1.getColumnName(5)).setCellEditor(new TextFieldEditor());
   jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());
   jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());
   jTable1.getColumn(jTable1.getColumnName(7)).setCellRenderer(new TextAreaRenderer3());
   jTable1.getColumn(jTable1.getColumnName(7)).setCellEditor(new TextFieldEditor());
   // This centred, grey, bold renderer is applied only to the header.
   renderer.setBackground(new Color(224, 223, 227));
   renderer.setFont(new Font("Verdana", Font.BOLD, 10));
   renderer.setBorder(jTable1.getBorder());

   JTableHeader tj=jTable1.getTableHeader();
   tj.setDefaultRenderer(renderer);
  } catch (SQLException e) { System.out.println(e);}    
}
/**
 * Buscar requires both dates and a product code before loading the grid and the average cost.
 */
private void jButton2_actionPerformed(ActionEvent e) {
  if (this.calendarPanel.getText().length()==0)
  {
    Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
    return;
  }
  if (this.calendarPanel2.getText().length()==0)
  {
    Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
    return;
  }
  if (this.idProducto.getText().length()==0)
  {
    Ap.GetMessage("Debe digitar el codigo de un producto.", 3, "Mensaje");
    return;
  }
  LoadTable();
  LoadCostoPromedio();
}
/**
 * Runs two updates with the same prices: one on the line with this ID_TRANSACCION, and one on the
 * lines whose ID_TRANSACCION_ORIGEN points to it. Derived lines therefore follow the edited one.
 * Prices are bound as strings with commas removed.
 */
private void Actualizar(String idProducto, String idTransaccion, String precioCosto, String precioRetaceo)
{
    
    String sql_2 = "UPDATE far_operaciones_detalle SET PRECIO_COMPRA = ?, PRECIO_RETACEO = ? "+
                    "WHERE ID_PRODUCTO = ? AND ID_TRANSACCION = ?";
    String sql_4 = "UPDATE far_operaciones_detalle SET PRECIO_COMPRA = ?, PRECIO_RETACEO = ? "+
                    "WHERE ID_PRODUCTO = ? AND ID_TRANSACCION_ORIGEN = ?";
    System.out.println(sql_2);
    System.out.println(sql_4);
  // No transaction is opened here, and errors are printed and shown to the user. If the second update fails, the
  // first one is not undone by this method.
  try
  {
    PreparedStatement stmt = conn.prepareStatement(sql_2);
    stmt.setString(1, precioCosto.replaceAll(",", ""));
    stmt.setString(2, precioRetaceo.replaceAll(",", ""));
    stmt.setString(3, idProducto);
    stmt.setString(4, idTransaccion);
    stmt.executeUpdate();
    stmt.close();
    PreparedStatement stmt2 = conn.prepareStatement(sql_4);
    stmt2.setString(1, precioCosto.replaceAll(",", ""));
    stmt2.setString(2, precioRetaceo.replaceAll(",", ""));
    stmt2.setString(3, idProducto);
    stmt2.setString(4, idTransaccion);
    stmt2.executeUpdate();
    stmt2.close();
    
  } catch (SQLException ex) {
      System.out.println(ex);
      Ap.GetMessage(ex.toString(), 1, "");
  }
}
/**
 * Handler shared by the code field and the cost field.
 */
private void Codigo_keyReleased(KeyEvent e)
{
  if (e.getKeyCode()==KeyEvent.VK_ENTER)
  {
    LoadTable();
  }
}

/**
 * Opens the product list dialog, which receives idProducto to fill; the three new text fields are
 * throwaway targets, and the grid is not reloaded afterwards.
 */
private void jButton6_actionPerformed(ActionEvent e)
{
    ListaProductos lp = new ListaProductos(this,"",true,conn,idProducto,new JTextField(),new JTextField(),new JTextField());
    lp.setVisible(true);
}

/**
 * Stops an open cell edit so the typed value is committed through setValueAt before closing. When
 * nothing is being edited, getCellEditor returns null and the resulting exception is ignored.
 */
private void this_windowClosing(WindowEvent e)
{  try{jTable1.getCellEditor().stopCellEditing();}catch(Exception e1){}
}

/**
 * Removing the listener stops the shared FrameMain combo box from calling back into this closed
 * frame.
 */
public void dispose()
{
  nombreSucursal.removeActionListener(sucursalListener);
  super.dispose();
}

private void nombreSucursal_actionPerformed(ActionEvent e)
{
}

/**
 * By key release, Enter (via the selectNextRowCell binding) or Tab has already moved the
 * selection. The newly selected cell is opened for editing if the model allows it, and its text
 * field gets focus.
 */
private void jTable1_keyReleased(KeyEvent e)
{
  if (e.getKeyCode() == KeyEvent.VK_ENTER   || e.getKeyCode() == KeyEvent.VK_TAB ) {
    int row = jTable1.getSelectedRow();
    if (jTable1.isCellEditable(row, jTable1.getSelectedColumn()))
    {
      jTable1.setRowSelectionInterval(row, row);
      jTable1.setColumnSelectionInterval(jTable1.getSelectedColumn(),jTable1.getSelectedColumn());
      jTable1.editCellAt(row, jTable1.getSelectedColumn());
      Component c = jTable1.getEditorComponent();
      if (c instanceof JTextComponent)
      {
        JTextField jt = (JTextField)c;
        c.requestFocus();
        jt.setSelectionStart(0);
      }
    }
  }
}
/**
 * Shows PRECIO_PROMEDIO plus PRECIO_PROMEDIO_RETACEO; 10 and 0.5 show 10.5. The whole code text is
 * used as one id, so a comma list matches nothing and the field keeps its previous value.
 */
public void LoadCostoPromedio()
{
  try
  {
    String sql = "SELECT a.PRECIO_PROMEDIO, a.PRECIO_PROMEDIO_RETACEO  FROM far_productos a WHERE a.ID_PRODUCTO = ?";
    System.out.println(sql);
    PreparedStatement stmt = conn.prepareStatement(sql);
    stmt.setString(1, this.idProducto.getText().toUpperCase());
    ResultSet rs = stmt.executeQuery();
    while(rs.next())
    {
      this.jTextField2.setText(Gt.FormatValue("#.#####",rs.getDouble("PRECIO_PROMEDIO")+rs.getDouble("PRECIO_PROMEDIO_RETACEO")));
    }
    rs.close();
    stmt.close();
  } catch (SQLException e)
         { System.out.println(e);
           }
}

/**
 * Sets PRECIO_COMPRA for every detail line of the product in the date range after confirmation. A
 * blank or non-numeric entry makes parseDouble throw NumberFormatException before the try, so no
 * transaction is started.
 */
private void jButton1_actionPerformed(ActionEvent e)
{
    if (Ap.GetMessage("Esta Seguro que desea Actualizar los costos ?", 4, "Mensaje de Sistema")) {
        Double costo = Double.parseDouble(this.jTextField1.getText().replaceAll(",", ""));
        try 
            {
              Gt.START_TRANSACTION();
              // The cost is entered without IVA and stored with it: 10 with Gt.IVA 0.13 becomes
              // about 11.3, inserted as a numeric literal. PRECIO_RETACEO is not touched, the
              // listed operation types are excluded, and there is no filter on branch or ESTADO.
              String sql = "UPDATE far_operaciones_detalle a, far_operaciones b "+
                           "SET a.PRECIO_COMPRA = "+costo*(1+Gt.IVA)+" "+
                           "WHERE a.ID_OPERACION = b.ID_OPERACION "+
                           "AND a.ID_PRODUCTO = ?  "+
                           "AND b.ID_TIPO_OPERACION NOT IN (1,16,17,702) "+
                           "AND b.FECHA_OPERACION >= ? "+
                           "AND b.FECHA_OPERACION <= ? ";
                System.out.println(sql);
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, this.idProducto.getText().toUpperCase());
                stmt.setString(2, this.calendarPanel.getText());
                stmt.setString(3, this.calendarPanel2.getText());
                stmt.executeUpdate();
              stmt.close();
              // After commit the grid is reloaded, but the average cost field is not refreshed.
              Gt.COMMIT();
              LoadTable();
           } catch (Exception ex) { 
            // Any failure in the update, including SQL errors, is rolled back through Gt and shown
            // to the user.
            Gt.ROLLBACK(); 
            Ap.GetMessage(ex.toString(), 1, "");
            }
        }
  }


}
