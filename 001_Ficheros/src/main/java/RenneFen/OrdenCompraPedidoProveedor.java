/*
 * Builds a window that lists one supplier's active products for one branch, with minimum, maximum
 * and current stock, and lets the user edit an order quantity per product before adding the
 * positive ones to a parent purchase order. The constructor reads a configuration flag, builds the
 * fixed layout, then calls LoadTable, which queries the database into the shared columns list and
 * calls fireTableUpdate to attach the model and size the table. The anonymous table model reads
 * and writes that same list, so deletions and edits act on it directly. The add button turns each
 * row with a positive order into a beanCompra on the parent's product list, refreshes the parent
 * and closes this window.
 */
package RenneFen;

import Beans.beanPedidoComprasProveedor;

import Compras.beanCompra;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

public class OrdenCompraPedidoProveedor extends JFrame 
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnBorrar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    private String idUsuario="";
    private int SelectedRow = 0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    private String idDescuento = "";
    public boolean SelectedItem = false;
    private int rowIndex;
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private String idProveedor,idSucursal;
    /**
     * Backing rows in query order; the table model, LoadTable, the delete button and the add
     * button all read or change this same list.
     */
    ArrayList<beanPedidoComprasProveedor> columns = new ArrayList<beanPedidoComprasProveedor>();
    /**
     * Set once in the constructor; when true a "Ex. Globales" column is inserted at index 5 and
     * the editable order column moves from 5 to 6.
     */
    boolean mostrarColumnaExtra = false;
    SortableTableModel dataModel = new SortableTableModel()
    {
        public int getColumnCount() {
            // Six columns normally, seven when the global stock column is shown.
            return 6+(mostrarColumnaExtra?1:0);
        }
        public int getRowCount() {
            return columns.size();
        }
        public String getColumnName(int column) {
            if(column<5)
                return new String[]{"Codigo","Descripcion","Ex. Minima","Ex. Maxima","Ex. Actual"}[column];
            if(column==5 && mostrarColumnaExtra)
                return "Ex. Globales";
            // Reached by column 5 without the extra column and by column 6 with it, so the last
            // column is always the order column.
            return "Pedido";
        }
        public Class getColumnClass(int c) {
            if(c<5)
                return new Class[]{String.class,String.class,Double.class,Double.class,Double.class}[c];
            if(c==5 && mostrarColumnaExtra)
                return String.class;
            return Double.class;
        }
        public boolean isCellEditable(int row, int col) {
            // Only the order column accepts edits; every stock figure is read-only.
            if(col==(mostrarColumnaExtra?6:5))return true;
            return false;
        }
        public Object getValueAt(int row, int column) {
            // rowIndex is a field, so it is overwritten by every cell read; when indexes is set it
            // maps the visible row to a position in columns.
            rowIndex=row;
            if(indexes!=null)rowIndex=indexes[row];
            beanPedidoComprasProveedor bean = columns.get(rowIndex);            
            if(column<5)
                return new Object[]{bean.getIdProducto(),bean.getNombreProducto(),bean.getExistenciaMinima(),bean.getExistenciaMaxima(),bean.getExistenciaActual()}[column];                       
            if(column==5 && mostrarColumnaExtra)
                return bean.getExistenciasTotales();
            return bean.getPedido();
        }
        public void setValueAt(Object aValue, int row, int column) {  
        // la fila visible puede estar ordenada; se traduce al indice real
        int index = (indexes!=null)?indexes[row]:row;
        beanPedidoComprasProveedor bean = columns.get(index);
        // Only the order column is written back to the bean; the update notification below runs
        // for whichever column was passed.
        if(column==(mostrarColumnaExtra?6:5))
            bean.setPedido(Double.parseDouble(aValue.toString()));
            fireTableCellUpdated(row, column);
        }
    };
    
    private ApplicationMessages Ap = new ApplicationMessages ();
    GeneralTools Gt = new GeneralTools();
    OrdenCompraNuevo parent;
    private JButton btnGuardar = new JButton();

    public OrdenCompraPedidoProveedor(Connection conn,OrdenCompraNuevo parent,String idUsuario,String idProveedor,String idSucursal) 
    {
        try 
        {
            this.conn=conn;
            this.idUsuario=idUsuario;
            this.idProveedor=idProveedor;
            this.idSucursal=idSucursal;
            this.parent=parent;
            // Read before jbInit and LoadTable because both the column count and the SQL text
            // depend on this flag.
            mostrarColumnaExtra = Gt.validarConfiguracion(conn,"29");
            jbInit();
            Gt.centerFrame(this);
            LoadTable();
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }

    public void LoadTable()
    {   
        // Three placeholders in order: the branch for the obtenerStock call, the supplier, and the
        // branch of the min/max row; the global stock subquery is spliced in only when the extra
        // column is shown.
        String sql = "select a.ID_PRODUCTO,a.NOMBRE_PRODUCTO,c.EXISTENCIA_MINIMA,c.EXISTENCIA_MAXIMA," +
        "obtenerStock(?,a.id_producto) as EXISTENCIA_ACTUAL,"+
        (mostrarColumnaExtra?
        " (SELECT SUM(ex.existencias - ex.en_pedido - ex.en_consigna)  \n"+
        "		FROM `far_inventarios_diarios` ex \n"+
        "		WHERE ex.`ID_PRODUCTO` = a.ID_PRODUCTO) as EX_TOTAL, ":" ")+
        "       a.gravado, round(b.precio_costo,6) as precio_costo, a.presentacion, a.id_producto_Familia, max(ID_CORRELATIVO) as ULTIMA "+
        "from far_productos a, far_productos_proveedores b, far_productos_minimos_maximos c where " +
        "a.ID_PRODUCTO = b.ID_PRODUCTO and   a.id_producto = c.id_producto and   a.activo = 'A' and   " +
        "b.id_proveedor = ? and   c.id_sucursal = ? GROUP BY ID_PRODUCTO "+
        "order by a.nombre_producto";
        try 
        {
            PreparedStatement ps = conn.prepareStatement(sql);
            try
            {
            // Branch and supplier are bound by position, so the branch is bound twice to match the
            // two branch placeholders.
            ps.setString(1, idSucursal);
            ps.setString(2, idProveedor);
            ps.setString(3, idSucursal);
            ResultSet rs = ps.executeQuery();
            try
            {
                // Cleared first so a reload replaces the rows rather than appending to them.
                columns.clear();
                while (rs.next()) 
                {                              
                    beanPedidoComprasProveedor bean = new beanPedidoComprasProveedor();
                    bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                    bean.setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
                    bean.setExistenciaMinima(rs.getDouble("EXISTENCIA_MINIMA"));
                    bean.setExistenciaMaxima(rs.getDouble("EXISTENCIA_MAXIMA"));
                    bean.setExistenciaActual(rs.getDouble("EXISTENCIA_ACTUAL"));
                    bean.setPrecioCompra(rs.getDouble("precio_costo"));
                    bean.setGravado(rs.getString("gravado"));
                    bean.setIdFamilia(rs.getString("id_producto_familia"));
                    // Default order fills up to the maximum and never goes negative: maximum 50
                    // and current 12 gives 38, while maximum 10 and current 15 gives 0.
                    if(rs.getDouble("existencia_maxima")<rs.getDouble("existencia_actual"))
                        bean.setPedido(0.0d);
                    else
                        bean.setPedido(rs.getDouble("existencia_maxima")-rs.getDouble("existencia_actual"));
                    bean.setPresentacion(rs.getDouble("presentacion"));  
                    if(mostrarColumnaExtra)
                        bean.setExistenciasTotales(rs.getDouble("EX_TOTAL"));
                    columns.add(bean);                        
                }            
                // Rebinds the model and resizes the table so the new rows are shown.
                fireTableUpdate();
            }                    
            finally
            {                    
                if(rs != null)rs.close();                    
            }
            }
            finally
            {
                ps.close();
            }
        }  
        catch (SQLException e) 
        {
            e.printStackTrace();
            Ap.GetMessage(e.toString(),1,"Error");
        }
    }
    private void jbInit() throws Exception
    {
    // Absolute layout: every component below is placed with explicit bounds inside the 866x569
    // frame.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(866, 569));
    this.setTitle("Lista de Pedidos a Proveedor");
    jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
                           public void keyReleased(KeyEvent e) {
                               jTable1_keyReleased(e);
                           }
       });
    // The add button hands the edited orders to the parent; the delete button below removes rows
    // from this list only.
    btnGuardar.setText(Gt.underlineString("Agregar<br>Pedido",1));
    btnGuardar.setBounds(new Rectangle(75, 460, 65, 70));
    btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setMargin(new Insets(1, 1, 1, 1));
    btnGuardar.setIcon(Add);
    btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnGuardar.addActionListener(new java.awt.event.ActionListener() {
                               public void actionPerformed(ActionEvent e) {
                                   jButton1_actionPerformed(e);
                               }
          });
    jScrollPane1.setBounds(new Rectangle(5, 5, 845, 450));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    btnBorrar.setText(Gt.underlineString("Borrar<br>Producto",1));
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.setIcon(Delete);
    btnBorrar.setBounds(new Rectangle(5, 460, 65, 70));
    btnBorrar.setMnemonic('B');
    btnBorrar.addActionListener(new java.awt.event.ActionListener() {
                               public void actionPerformed(ActionEvent e) {
                                   btnBorrar_actionPerformed(e);
                               }
          });
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(145, 460, 705, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(btnGuardar, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(btnBorrar, null);
    }
    
    public void fireTableUpdate()
    {
        //inicializamos la tabla, agregandole el nuevo modelo
        jTable1.setModel(dataModel);
        int anchoBase = 866; // Ancho mínimo/base
        // Uses the row height in effect before setRowHeight(20) further down, plus one row for the
        // header.
        int alturaTabla = jTable1.getRowHeight() * (jTable1.getRowCount() + 1); 
        
        int anchoExtra = 120;
        // Esto se va a aplicar a la tabla
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(310);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".00"));
        // The order column sits at index 6 only when the extra column exists, so its width and
        // renderer are set here.
        if(mostrarColumnaExtra){
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(anchoExtra);
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new DoubleCellRenderer(".00"));
        }
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
        jTable1.clearSelection();
        jTable1.setPreferredScrollableViewportSize(new Dimension(anchoBase, alturaTabla));
        jTable1.revalidate();
        //Obtener el contenedor (ventana) donde está la tabla, es decir, el JFrame padre
        Window ventana = SwingUtilities.getWindowAncestor(jTable1);
        //ajustar manualmente el ancho del contenedor al ancho base
        if (ventana != null) 
        {
            // Forces the window back to the base width while keeping its current height.
            ventana.setSize(anchoBase, ventana.getHeight());
            ventana.revalidate();
            ventana.repaint();
        }
        //Agregar listener para que se ajuste nuevamente cuando la ventana cambie de tamaño
        if (ventana != null) 
        {
            // A new resize listener is registered each time this method runs; each one sets the
            // viewport width to the window width while keeping the height computed in this call.
            ventana.addComponentListener(new ComponentAdapter() 
            {
                @Override
                public void componentResized(ComponentEvent e) 
                {
                    jTable1.setPreferredScrollableViewportSize(new Dimension(ventana.getWidth(), alturaTabla));
                    jTable1.revalidate();
                }
            });
        }
    }    
    private void btnBorrar_actionPerformed(ActionEvent e) 
    {
    // getSelectedRow returns -1 when nothing is selected.
    if(jTable1.getSelectedRow()<0)
    {
      Ap.GetMessage("Debe seleccionar uno o mas registros",1,"Error");
      return;
    }
    if(!Ap.GetMessage("Esta seguro de eliminar?",4,"Confirmación"))return;    
    try
    {
      try{
        // Ends any open edit so the edited value is kept before rows shift; when no editor is
        // active getCellEditor returns null and the exception is ignored.
        jTable1.getCellEditor().stopCellEditing();
      }catch(Exception exc){}
      // Selected indexes come in ascending order, and each removal shifts later rows up by one;
      // with rows 2 and 5 selected, index 2 is removed and then 5-1=4, the original row 5.
      int[] rows = jTable1.getSelectedRows();
      for(int i=0;i<rows.length;i++)
      {
        columns.remove(rows[i]-i);
      }
      fireTableUpdate();
    }
    catch(Exception ex)
    {
      Ap.GetMessage(ex.toString(),1,"");
      
      }
  }
  private void jTable1_keyReleased(KeyEvent e) 
  {

      // Enter or Tab moves editing to the order cell of the next row, if one exists.
      if( (e.getKeyCode()==e.VK_ENTER) || (e.getKeyCode()==e.VK_TAB))
      {
        // With no selection this gives row 0, so the first row is edited.
        int row = jTable1.getSelectedRow()+1;
        if(row<jTable1.getRowCount())
          editarCelda(row);      
      }
  }
  public void editarCelda(int row)
  {
    jTable1.grabFocus();
    // columna "Pedido", que se desplaza si se muestra la columna extra
    int col = mostrarColumnaExtra?6:5;
    
    // Guards against starting an edit on a column that is not the order column.
    if(jTable1.isCellEditable(row,col))
    { 
      jTable1.setRowSelectionInterval(row,row);
      jTable1.setColumnSelectionInterval(col,col);
      jTable1.editCellAt(row, col);
      Component c = jTable1.getEditorComponent(); 
      if (c instanceof JTextComponent)
      { 
        // The editor is cast to JTextField so the caret can be placed at the start of the text.
        JTextField jt = (JTextField)c;
        c.requestFocus();
        jt.setSelectionStart(0);        
        }
      }
    }

    private void jButton1_actionPerformed(ActionEvent e) 
    {
      try{
        // Commits a value still being typed so its quantity reaches the bean before the loop reads
        // it.
        jTable1.getCellEditor().stopCellEditing();
      } catch(Exception exc){}
      // Walks the list in query order; rows whose order is zero or negative are left out of the
      // purchase.
      for(int i=0;i<columns.size();i++){
        if(columns.get(i).getPedido()>0){
          beanCompra bean = new beanCompra();
          bean.setUnidades(columns.get(i).getPedido());
          bean.setDescripcion(columns.get(i).getNombreProducto());
          bean.setDescuento(0.00);
          // A gravado value of "Si" removes tax by dividing by 1 + Gt.IVA. Any other value keeps the
          // cost as is, and the result is rounded to 6 decimals.
          bean.setPrecioCompraSinImpuestos(Gt.round((columns.get(i).getPrecioCompra().doubleValue()) / (columns.get(i).getGravado().equals("Si")?1+Gt.IVA:1.0),6));
          // Line total is units times the pre-tax unit cost; for example, with Gt.IVA at 0.13, a
          // taxed cost of 11.30 becomes 10.000000 and an order of 4 gives 40.00.
          double totalcobrar = columns.get(i).getPedido() * bean.getPrecioCompraSinImpuestos();
          // Only "No" books the total as exempt; "Si" and any other value book it as taxed,
          // although the price above is divided only for "Si".
          if(columns.get(i).getGravado().equals("No"))
          {
              bean.setExenta(Gt.round(totalcobrar, 2));
              bean.setGravada(0.0);
          }
          else
          {
              bean.setExenta(0.0);
              bean.setGravada(Gt.round(totalcobrar, 2));
          }
          bean.setLote("");
          bean.setFechaVencimiento("");
          bean.setIdProducto(columns.get(i).getIdProducto());
          bean.setPresentacion(columns.get(i).getPresentacion());
          bean.setUnidadesUtilizadas(0.0);
          bean.setIdFamilia(columns.get(i).getIdFamilia());
          bean.setIdTransaccion("");
          bean.setIdSucursal(idSucursal);
          bean.setNombreSucursal(FrameMain.NombreSucursal);
          bean.setIsr(0.0);
          // The tax rate is recorded only for "Si" products, matching the division applied to the
          // cost.
          bean.setIva(columns.get(i).getGravado().equals("Si")?Gt.IVA:0.0);
          // Appended to the parent's list in place; the parent's LoadTable then redraws it, and
          // dispose closes this window.
          parent.getColumnsProductos().add(bean);
        }
      }
      parent.LoadTable();
      dispose();
    }

}
