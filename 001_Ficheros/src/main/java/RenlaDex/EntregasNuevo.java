package RenlaDex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class EntregasNuevo extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton btnGuardar = new JButton();
    private JButton btnEntregarTodo = new JButton();    
    private Connection conn = null;
    public String IdSucursal = "0";
    private String IdOperacion = "";
    /**
     * IdTransaccion and IdProducto hold one entry per table row, in row order, so row index j
     * picks the ids of the j-th product line when saving.
     */
    private Vector IdTransaccion = new Vector();    
    private Vector IdProducto = new Vector();    
    private JTable jTable1 = new JTable();
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon Todo = new ImageIcon(getClass().getResource("Imagenes/box_closed.png"));
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * The model reads straight from `columns` and `Nombrecolumns`, so the table reflects those
     * vectors after a fire event or a new setModel.
     */
    TableModel dataModel = new AbstractTableModel() {    
        public int getColumnCount() {
            return 4;
        }
        public int getRowCount() {
            // Integer division by the fixed four columns, e.g. 12 cells give 3 rows.
            return(columns.size()/4);
        }
        public Object getValueAt(int row, int col) {
          // 4*(row+1-1)+col reduces to 4*row+col, the flat index described above.
          return columns.elementAt(4*(row+1-1)+col);
        }
        public String getColumnName(int column){
            return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {
           // The class is taken from the first row's cell in that column, and LoadTable loads
           // every cell as a String.
           return getValueAt(0, c).getClass();
        }
        // Only column 3, "A Entregar", can be edited by the user.
        public boolean isCellEditable(int row, int col) {
            if (col == 3){ 
                return true;
            } else { 
               return false;
            }
        }    
        // For column 3 a value that fails the currency check is refused with a message and the
        // cell keeps its old value.
        public void setValueAt(Object aValue, int row, int column) {
            if(column == 3){
                if(!Gt.IsCurrency(aValue.toString())){
                    Apm.GetMessage("El valor ingresado no es valido.",1,"");
                    return;
                }
                // The currency check takes thousands commas; the quantity is kept without them.
                aValue = aValue.toString().replaceAll(",","");
            }       
            // Pending amount is sold minus delivered. Example: sold 10, delivered 4 gives 6, so
            // entering 7 is refused and 6 is stored as "6". jTable1.getColumnCount() is 4 here
            // because it comes from this model.
            double Resta = (Double.parseDouble(columns.elementAt(row * jTable1.getColumnCount() + 1).toString()) - 
                             Double.parseDouble(columns.elementAt(row * jTable1.getColumnCount() + 2).toString()));
            
            if ((column == 3) && (Double.parseDouble(aValue.toString()) > (Resta))) {
                Apm.GetMessage("La entrega no se puede actualizar, debido a que la cantidad que esta ingresando es mayor a la cantidad vendida.",1,"");
            } else {
                 // The value is stored as a String and the cell update event makes the table
                 // repaint it.
                 columns.setElementAt(aValue.toString(), row * jTable1.getColumnCount() + column);
                 System.out.println(row);
                 fireTableCellUpdated(row, column);
            }           
        }
    };
           
  /**
   * The ids are stored before LoadTable runs because its query binds them. Any exception is
   * printed and the frame remains as far as it was built.
   */
  public EntregasNuevo(Connection conn, String idsucursal, String IdOperacion) {
      try {
          this.conn = conn;
          this.IdSucursal = idsucursal;
          this.IdOperacion = IdOperacion;  
          jbInit();
          this.setResizable(false);
          Gt.centerFrame(this);
          LoadTable();
          this.setIconImage(Tools.GeneralTools.iconoWifin);
      } catch(Exception e) {
          e.printStackTrace();
      }
  }
    
    /**
     * Reads each detail line of the operation at the branch; the subquery sums earlier deliveries
     * with the same operation, product and transaction, and IFNULL gives 0 when there are none.
     * Each row appends four cells, with "A Entregar" starting at "0".
     */
    private void LoadTable(){
        try{
            String sql = "SELECT a.ID_PRODUCTO,a.ID_TRANSACCION,a.UNIDADES_VENDIDAS,a.DESCRIPCION AS NOMBRE_PRODUCTO, "+                         
                        " (SELECT IFNULL(SUM(c.CANTIDAD),0) "+
                        "  FROM  far_operaciones_detalle_entregas c "+
                        "  WHERE a.ID_OPERACION = c.ID_OPERACION "+
                        "  AND a.ID_PRODUCTO = c.ID_PRODUCTO "+
                        "  AND a.ID_TRANSACCION = c.ID_TRANSACCION ) as ENTREGADAS "+
                        "FROM far_operaciones_detalle a WHERE a.ID_SUCURSAL = ? AND a.ID_OPERACION=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, IdOperacion);
            ResultSet rs = stmt.executeQuery();
           
            // Cells and headers are cleared before refilling. On SQLException a message is shown
            // and no model is set.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Vendidas");
            Nombrecolumns.add("Entregadas");
            Nombrecolumns.add("A Entregar");
            while(rs.next()){
                IdTransaccion.addElement(rs.getString("a.ID_TRANSACCION"));
                System.out.println(rs.getString("a.ID_PRODUCTO"));
                IdProducto.addElement(rs.getString("a.ID_PRODUCTO"));
                columns.add(rs.getString("NOMBRE_PRODUCTO"));   
                columns.add(rs.getString("a.UNIDADES_VENDIDAS"));
                columns.add(rs.getString("ENTREGADAS"));
                columns.add("0");
            }
            rs.close();
            stmt.close();
            LoadDataModel();
        } catch (SQLException e){
           System.out.println(e);
           Apm.GetMessage("No se pudieron cargar los productos de la operacion.",1,"");
        }  
    }
    
    /**
     * Columns are looked up by header name, so this must run after Nombrecolumns is filled. Header
     * cells are centered on a grey background; the three numeric columns are right-aligned.
     */
    private void LoadDataModel(){
       jTable1.setModel(dataModel);
       jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(355);
       jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(80);
       jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(80);
       jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);   
       jTable1.setRowHeight(20);
       jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
       DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
       rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
       renderer.setHorizontalAlignment(SwingConstants.CENTER);
       renderer.setBackground(new Color(224,223,227));
       renderer.setFont(new Font("Verdana", Font.BOLD, 10));
       renderer.setBorder(jTable1.getBorder());
       JTableHeader tj = jTable1.getTableHeader();
       tj.setDefaultRenderer(renderer);
  
       jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(rendererRight);
       jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
       jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);

       jTable1.clearSelection();
    }
                
    private void GuardarEntrega(){
        
        // Ends an edit still in progress so the typed amount passes through setValueAt before
        // saving; when nothing is being edited getCellEditor returns null and the exception is
        // ignored.
        try{ jTable1.getCellEditor().stopCellEditing();} catch(Exception e){}
        int j = 0;
        String sql = ""; 
        // Steps over the flat vector one row (four cells) at a time; i+3 is that row's "A
        // Entregar" cell.
        for(int i = 0; i < columns.size(); i += jTable1.getColumnCount()){
            // Commas are removed before parsing; rows with 0 or less are not saved.
            if(Double.parseDouble(columns.get(i+3).toString().replaceAll(",","")) > 0){
                sql = "insert into  far_operaciones_detalle_entregas(ID_OPERACION,ID_TRANSACCION,ID_PRODUCTO,FECHA_ENTREGA,CANTIDAD) "+
                      "values(?,?,?,?,?)";
                String idTransaccion = IdTransaccion.elementAt(j).toString();
                String idProducto = IdProducto.elementAt(j).toString();
                // The delivery date comes from Gt.ObtenerFecha using the connection, fetched again
                // for each saved row.
                String fecha = String.valueOf(Gt.ObtenerFecha(0,conn));
                String cantidad = columns.get(i+3).toString();
                // Each row is inserted on its own, so a failed row is shown and the remaining
                // rows are still tried.
                PreparedStatement stmt = null;
                try{
                   stmt = conn.prepareStatement(sql);
                   stmt.setString(1, IdOperacion);
                   stmt.setString(2, idTransaccion);
                   stmt.setString(3, idProducto);
                   stmt.setString(4, fecha);
                   stmt.setString(5, cantidad);
                   stmt.execute();                   
                }catch(Exception ex){
                  ex.printStackTrace();
                  Apm.GetMessage("No se pudo guardar la entrega del producto " + idProducto + ".",1,"");
                }finally{
                  try{ if(stmt != null) stmt.close(); }catch(SQLException se){}
                }
            }
            // j advances for every row, saved or skipped, so it stays aligned with the id vectors.
            j++;
        }
    }

    private void jbInit() throws Exception {
        // Absolute positioning: the scroll pane and button panel use fixed bounds inside a frame
        // that is later made non-resizable.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(631, 271));
        this.setTitle("Nueva Entrega");
        jScrollPane1.setBounds(new Rectangle(5, 5, 615, 150));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jPanel1.setBounds(new Rectangle(5, 160, 615, 70));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        btnGuardar.setText("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setIcon(guardar);
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        btnEntregarTodo.setText("Entregar Todo");
        btnEntregarTodo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnEntregarTodo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEntregarTodo.setMargin(new Insets(2, 2, 2, 2));
        btnEntregarTodo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEntregarTodo.setIcon(Todo);
        btnEntregarTodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEntregarTodo_actionPerformed(e);
            }
        });

        jPanel1.add(btnEntregarTodo, new XYConstraints(68, 3, 90, 55));
        jPanel1.add(btnGuardar, new XYConstraints(3, 3, 60, 55));
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        // With auto-resize off the preferred widths set in LoadDataModel are kept and the table
        // scrolls horizontally if needed.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Writes each row's pending amount (sold minus delivered) into column 3 directly, without
     * setValueAt's checks. Example: sold 10, delivered 4 stores 6.0. Rows already fully delivered
     * get 0 and are skipped by the save. LoadDataModel resets the model on every pass of the loop.
     */
    private void btnEntregarTodo_actionPerformed(ActionEvent e) {
        for(int row = 0; row < jTable1.getRowCount(); row++){
            double Resta = (Double.parseDouble(columns.elementAt(row * jTable1.getColumnCount() + 1).toString()) - 
                             Double.parseDouble(columns.elementAt(row * jTable1.getColumnCount() + 2).toString()));
            columns.setElementAt(Resta, row * jTable1.getColumnCount() + 3);
            System.out.println(row);
            LoadDataModel();          
        }
        // Saves right away and closes the window, with no separate confirmation step.
        btnGuardar_actionPerformed(null);
    }

    /**
     * The window is disposed after the save loop whether or not any insert failed; failures are
     * only reported by message.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) {
        GuardarEntrega();
        dispose();
    }
}
