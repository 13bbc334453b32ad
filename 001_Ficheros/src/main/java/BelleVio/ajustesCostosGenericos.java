/*
 * Shows sale-detail lines from a chosen date range in an editable table, so that their purchase
 * cost and retaceo can be corrected one line at a time. LoadTable builds a query from the two
 * dates, the branch combo shared with FrameMain, an optional cost and an optional product code. It
 * fills a flat vector that the anonymous table model reads as nine cells per row. Editing a cost
 * or retaceo cell stores the value in that vector and then calls Actualizar, which writes both
 * values back for the line keyed by its sale id and correlativo. The constructor flag decides
 * whether the query keeps or excludes products of type 3.
 */
package BelleVio;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Uses FrameMain's static branch combo instead of one of its own, so the listener that jbInit adds
 * to it has to be detached when the window closes.
 */
public class ajustesCostosGenericos extends JFrame {

    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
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
    private String idTransaccion = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new javax.swing.ImageIcon(getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular = new javax.swing.ImageIcon(getClass().getResource("Imagenes/note_delete.png"));
    Icon Nuevo = new javax.swing.ImageIcon(getClass().getResource("Imagenes/note_add.png"));
    Icon imprimir = new javax.swing.ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente ="";
    private JButton jButton6 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private java.awt.event.ActionListener sucursalListener;
    private JLabel jLabel5 = new JLabel();
    private JTextField costo = new JTextField();
    /**
     * When true, LoadTable keeps only rows whose product type is 3. When false, it keeps every row
     * of any other type.
     */
    private boolean mostrarGenericos = false;

    public ajustesCostosGenericos(Connection conn, String IdUsuario, boolean mostrarGenericos){
      try{
        // The combo is FrameMain's shared instance. Its entries line up index for index with
        // FrameMain.idCambioSucursal, so the position of the current branch id in that vector
        // selects it. An id missing from the vector gives -1, which leaves nothing selected, and
        // LoadTable then adds no branch condition.
        nombreSucursal = FrameMain.nombreCambioSucursal;
        nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
        // Users for whom option 128 does not validate cannot switch branch and stay on the one
        // preselected above.
        if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
            nombreSucursal.setEnabled(false);
        jbInit();
        this.setResizable(false);
        this.IdUsuario = IdUsuario;
        this.conn = conn;
        this.mostrarGenericos = mostrarGenericos;
        // conn and mostrarGenericos have to be assigned before this call, because the query reads
        // both.
        LoadTable();
        Gt.centerFrame(this);
      }catch (Exception e){
        // Any failure during setup is only printed. The constructor still completes and the frame
        // is returned.
        e.printStackTrace();
      }
    }

    // Table cells stored row by row, 9 values per row
    Vector columns = new Vector();
    /**
     * Header texts. LoadTable rebuilds them with nine entries, matching the nine cells stored per
     * row.
     */
    Vector Nombrecolumns = new Vector();


    /**
     * Reads the flat vector. Cell (row, col) sits at index 9*row+col, so 27 stored values make 3
     * rows, and row 2, column 4 is index 22.
     */
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {return 9;}
        public int getRowCount() {return columns.size()/9;}
        public Object getValueAt(int row, int col) {
           return columns.elementAt(9 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // Takes the type from the value in row 0 of that column. LoadTable stores every cell
            // as a String.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
             // Only Costo c/Iva (3) and Retaceo s/Iva (4) can be edited. The cost without IVA in
             // column 2 is not recomputed when either of them changes.
             if(col!=4 && col!=3)
              return false;
               return true;
        }

        public void setValueAt(Object aValue, int row, int column) {
          // Commas are stripped before the check, so 1,250.50 is tested as 1250.50. A rejected
          // value leaves both the cell and the database as they were.
          if(column==4 || column==3 )
              if (!Gt.IsCurrency(aValue.toString().replaceAll(",", "")))  {
                 Ap.GetMessage("El valor ingresado no es valido.", 1, "");
                 return ;
              }
          // The cell is updated before the UPDATE runs. If the UPDATE fails, Actualizar reloads the
          // table from the database.
          columns.setElementAt(aValue,row*jTable1.getModel().getColumnCount()+column);
          fireTableCellUpdated(row, column);
          // Sends the sale id from column 7, the correlativo from column 8 and both editable
          // columns. Editing one of them therefore also rewrites the other with its current value.
          // For row 2 these are indices 25, 26, 21 and 22.
          Actualizar(columns.elementAt(row*jTable1.getModel().getColumnCount()+7).toString(),
                     columns.elementAt(row*jTable1.getModel().getColumnCount()+8).toString(),
                     columns.elementAt(row*jTable1.getModel().getColumnCount()+3).toString().replaceAll(",", ""),
                     columns.elementAt(row*jTable1.getModel().getColumnCount()+4).toString().replaceAll(",", ""));
        }
    };
    /**
     * Lays out the controls at fixed coordinates and wires the listeners. It runs after the
     * constructor has put the shared branch combo into nombreSucursal, so that combo is the one
     * added and listened to here.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Ajustes de Costos");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
            public void windowClosed(WindowEvent e) {
                // The combo outlives this frame, so the listener is removed once the window is
                // disposed. Otherwise the shared combo would keep calling into a closed frame.
                nombreSucursal.removeActionListener(sucursalListener);
            }
        });
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(732, 458);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Codigo Producto:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(costo, new XYConstraints(423, 28, 70, 20));
        jPanel1.add(jLabel5, new XYConstraints(323, 33, 125, 15));
        // Swing allows one parent per component, so adding the shared combo here takes it out of
        // any container that held it before.
        jPanel1.add(nombreSucursal, new XYConstraints(63, 28, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 33, 125, 15));
        jPanel1.add(jButton6, new XYConstraints(578, 3, 20, 20));
        jPanel1.add(idProducto, new XYConstraints(423, 3, 155, 20));
        jPanel1.add(jLabel3, new XYConstraints(323, 8, 125, 15));
        jPanel1.add(jLabel2, new XYConstraints(183, 8, 35, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(63, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(208, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(613, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 710, 355));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 60));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);

        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change is handled. With several rows
                // selected, the lowest index wins.
                if (e.getValueIsAdjusting())
                    return;

                ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    idTransaccion = model.getValueAt(selectedRow, 6).toString();
                }
            }
        });
        costo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Enter in the cost field reruns the search, the same as Enter in the product field.
        costo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setText("Costo Producto:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.addActionListener(sucursalListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nombreSucursal_actionPerformed(e);
            }
        });
        jButton6.setText("jButton6");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
      jButton2.setText(Gt.underlineString("Buscar",1));
      jButton2.setMnemonic('B');
    }

    /**
     * Builds and runs the search, then replaces the table content. Placeholders are bound in the
     * order they appear: start date, end date, then the cost if given, then the product code. With
     * cost 12.5 and product ABC they take positions 1 to 4; without the cost, ABC moves to
     * position 3.
     */
    public void LoadTable(){
      PreparedStatement stmt = null;
      try{
      // The flag switches the product-type test between = 3 and <> 3. Both dates are bound as the
      // pickers' text in the yyyy/MM/dd form set on the fields.
      String sql ="SELECT b.ID_PRODUCTO, b.DESCRIPCION, d.CORRELATIVO, d.ID_VENTA ,"+
                   "ROUND(d.PRECIO_COMPRA,2) AS COSTO, ROUND(d.PRECIO_COMPRA/(1+b.IVA),2) AS COSTO_SIN_IVA, ROUND(d.PRECIO_RETACEO,2) AS RETACEO,d.ID_TRANSACCION "+
                   "FROM far_operaciones a, far_operaciones_detalle b,"+
                   " far_tipo_operaciones c, far_operaciones_detalle_venta d, far_productos e WHERE a.ID_OPERACION = b.ID_OPERACION AND a.ID_TIPO_OPERACION ="+
                   " c.ID_TIPO_OPERACION AND b.ID_OPERACION = d.ID_VENTA AND b.ID_PRODUCTO = d.ID_PRODUCTO AND b.CORRELATIVO = "+
                   "d.CORRELATIVO "+
                   "AND b.ID_PRODUCTO = e.ID_PRODUCTO AND a.ID_CLIENTE <> 0 AND c.TIPO = 'S' AND a.ESTADO = 'A' AND e.ID_TIPO_PRODUCTO "+ (mostrarGenericos? "=" : "<>")+" 3 AND a.FECHA_OPERACION >= ? AND a.FECHA_OPERACION <= ? ";
      // Index 0 of the combo adds no branch condition. Any other index maps to the id at the same
      // position in FrameMain.idCambioSucursal, which is concatenated into the text instead of
      // being bound.
      if(nombreSucursal.getSelectedIndex()>0)
        sql+= "and a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ";
      // The cost filter applies only when the field passes isCurrencyByJava. Any other text is
      // ignored without a message.
      boolean filtrarCosto = GeneralTools.isCurrencyByJava(costo.getText());
      if(filtrarCosto)
        sql+= "and d.PRECIO_COMPRA = ? ";
      if(idProducto.getText().length()>0)
        sql+= "and b.ID_PRODUCTO = ?";
      sql+= " order by b.DESCRIPCION ";
      System.out.println(sql);
      stmt = conn.prepareStatement(sql);
      int param = 1;
      stmt.setString(param++, calendarPanel.getText());
      stmt.setString(param++, calendarPanel2.getText());
      if(filtrarCosto)
        stmt.setDouble(param++, Double.parseDouble(costo.getText().toUpperCase().trim()));
      if(idProducto.getText().length()>0)
        stmt.setString(param++, idProducto.getText().toUpperCase());
      ResultSet rs = stmt.executeQuery();
      // The previous rows are cleared only after the query succeeds. On an SQLException the table
      // is emptied.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Codigo");
      Nombrecolumns.add("Descripcion");
      Nombrecolumns.add("Costo s/Iva");
      Nombrecolumns.add("Costo c/Iva");
      Nombrecolumns.add("Retaceo s/Iva");
      Nombrecolumns.add("");
      Nombrecolumns.add("");
      Nombrecolumns.add("idVenta");
      Nombrecolumns.add("correlativo");
      
      // Each result row adds exactly nine cells in header order, and columns 5 and 6 get empty
      // strings. Column 2 takes COSTO_SIN_IVA and column 3 takes COSTO, which follows the headers
      // rather than the select order.
      while (rs.next()) {
        columns.add(rs.getString("id_producto"));
        columns.add(rs.getString("descripcion"));
        columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("costo_sin_iva")));
        columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("costo")));
        columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("retaceo")));
        columns.add("");
        columns.add("");
        columns.add(rs.getString("ID_venta"));
        columns.add(rs.getString("correlativo"));
      }
      rs.close();
      stmt.close();
      // setModel rebuilds the table's columns, so the widths and the header renderer have to be
      // applied after it on every load.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(350);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(80);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer= new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader ( );
      tj.setDefaultRenderer ( renderer );
      } catch (SQLException e1) {
    System.out.println(e1);
    // On an SQL error the previous rows are dropped and the view is told to repaint as empty.
    columns.removeAllElements();
    ((AbstractTableModel)dataModel).fireTableDataChanged();
    Ap.GetMessage("No se pudo realizar la busqueda.", 3, "Mensaje");
    } finally {
      if(stmt != null)
        try { stmt.close(); } catch (SQLException e2) {}
    }
  }

    /**
     * Refuses to search when the start or end date is empty. Pressing Enter in the text fields
     * calls LoadTable directly and skips these checks.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(calendarPanel.getText().length()==0){
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return ;
        }
        if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return ;
        }
        LoadTable();
    }

    /**
     * Writes cost and retaceo for a single sale-detail line identified by ID_VENTA and
     * CORRELATIVO. Parse errors are only printed; on an SQL error the user is told and the table
     * is reloaded.
     */
    private void Actualizar(String idVenta, String correlativo, String precioCosto, String precioRetaceo){
        // Targets exactly one detail line through ID_VENTA and CORRELATIVO, and writes both prices
        // together.
        String sql_2 ="UPDATE far_operaciones_detalle_venta SET PRECIO_COMPRA = ?, "+ 
                      "PRECIO_RETACEO = ? WHERE ID_VENTA = ? AND CORRELATIVO = ?";
        System.out.println(sql_2);                      
        PreparedStatement stmt = null;
        try {
        stmt = conn.prepareStatement(sql_2);
        stmt.setDouble(1, Double.parseDouble(precioCosto.replaceAll(",","").trim()));
        stmt.setDouble(2, Double.parseDouble(precioRetaceo.replaceAll(",","").trim()));
        stmt.setString(3, idVenta);
        stmt.setString(4, correlativo);
        stmt.executeUpdate();
        stmt.close();
        } catch (SQLException e1) {
        System.out.println(e1);
        Ap.GetMessage("No se pudo guardar el cambio.", 3, "Mensaje");
        // The reload replaces the value that setValueAt already stored with the value the database
        // holds.
        LoadTable();
        ((AbstractTableModel)dataModel).fireTableDataChanged();
        } catch (NumberFormatException e1) {
        System.out.println(e1);
        } finally {
        if(stmt != null)
          try { stmt.close(); } catch (SQLException e2) {}
        }
    }

    /**
     * Shared by the product and cost fields. Only the Enter key triggers a search.
     */
    private void Codigo_keyReleased(KeyEvent e) {
       if(e.getKeyCode()==KeyEvent.VK_ENTER){
           LoadTable();
       }
    }

    /**
     * Opens ListaProductos with this frame, the connection and the product-code field. The three
     * new text fields passed after it are not kept by this frame.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        ListaProductos lp = new ListaProductos(this ,"",true, conn, idProducto,       new JTextField(),new JTextField(),new JTextField());
        lp .setVisible(true);
    }

    private void this_windowClosing(WindowEvent e) {
       try{
           // Ending an edit in progress commits it through setValueAt, so a value that was typed
           // but not confirmed still reaches Actualizar before the window closes. When no cell is
           // being edited, getCellEditor returns null and the resulting exception is ignored.
           jTable1.getCellEditor().stopCellEditing();
       } catch(Exception exp){}
    }

    /**
     * Changing the branch does nothing on its own. The new branch is used on the next search.
     */
    private void nombreSucursal_actionPerformed(ActionEvent e) {

    }
}
