/*
 * Lets the user enter quantities for the tints linked to one product and saves them as lines on
 * the caller's operation. The constructor builds the layout, loads one row per tint of idProducto
 * with a quantity of 0, binds the table model and starts a thread that opens the first quantity
 * cell for editing. Only the quantity column is editable; Enter or Tab moves editing down one row,
 * and after the last row focus moves to Guardar. Saving checks the stock of each row with a
 * positive quantity and calls Gt.cargarVectorFactura with values from the parent dialog, between
 * Gt.START_TRANSACTION and either Gt.COMMIT or Gt.ROLLBACK.
 */
package Listas;

import Beans.beanFarProductosTintes;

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
import java.awt.event.ActionEvent;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

public class ListasProductosTintes extends JDialog
{
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/guardar.png"));
    private JTabbedPane childContainer = new JTabbedPane();
    private String idUsuario ="",idOperacion="";
    private Connection conn;

    private JTable jTableFarProductosTintes = new JTable();
    private JScrollPane jScrollPaneFarProductosTintes = new JScrollPane();
    
    /**
     * Backs the table with one bean per tint; each bean's cantidad is edited in place through
     * setValueAt and read later by guardar.
     */
    public ArrayList<beanFarProductosTintes> columnsFarProductosTintes = new ArrayList<beanFarProductosTintes>();
    SortableTableModel dataModelFarProductosTintes = new SortableTableModel(){
         public int getColumnCount(){ return 3; }
         public int getRowCount(){ return (columnsFarProductosTintes.size());}
         public String getColumnName(int column)
         {
            switch(column)
            {
                case 0:return "Codigo";
                case 1:return "Descripcion";
                case 2:return "Cantidad";
                default:return "";
            }
         }
         public Class getColumnClass(int c)
         {
            switch(c)
            {
                case 0: return String.class;
                case 1: return String.class;
                case 2: return Double.class;
                default:return Object.class;
            }
         }

         public boolean isCellEditable(int row, int col)
         {
            if(col ==2)
            {  
                return true;
            }
            else
            {
                return false;
            }
         }
         public Object getValueAt(int row, int column)
         {
            int rowIndex = row;
            // indexes, inherited from SortableTableModel, maps a displayed row to a list position
            // when it is set; when null, the list order is shown as is.
            if(indexes!= null)
            {
                rowIndex = indexes[row];
            }
            beanFarProductosTintes bean = columnsFarProductosTintes.get(rowIndex);
			switch(column)
            {
                case 0:return bean.getIdTinte();
                case 1:return bean.getNombreProducto();
                case 2:return bean.getCantidad();
                default: return new Object();
            }
         }

          public void setValueAt(Object aValue, int row, int column)
          {
            // Writes to list position row, parsing the value's text as a double, then fires
            // fireTableCellUpdated so the cell is repainted.
            beanFarProductosTintes bean = columnsFarProductosTintes.get(row);
            switch(column)
            {
                case 2: bean.setCantidad(Double.parseDouble(aValue.toString()));break;
                default:break;
            }
            this.fireTableCellUpdated(row,column);
          }
        };

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
      private String idProducto;
      private String idSucursal;
      /**
       * The parent supplies idTipoOperacion, idTipoPedido, cantidadItems and idCliente, which are
       * read when saving; it also owns this modal dialog.
       */
      private ListaProductosSalidaConCodigo parent;

    public ListasProductosTintes(ListaProductosSalidaConCodigo parent, Connection conn, String idProducto, String idOperacion, String idSucursal)
    {
        super(parent, "", true);
        try
        {
              this.parent = parent;
          this.conn  = conn;
          this.idOperacion = idOperacion;
          this.idProducto = idProducto;
          this.idSucursal = idSucursal;
          jbInit();
          // Rows must be loaded before the edit thread starts, since editarCelda(0) edits row 0.
          LoadTableFarProductosTintes();
          fireTableFarProductosTintes();
          Gt.centerFrame(this);
          // editarCeldas runs outside the event thread and calls editarCelda(0) twice, 500 ms
          // apart.
          editarCeldas edit = new editarCeldas();
          edit.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(813, 502));
        this.setTitle("Nuevo Registro");
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 395, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 395, 720, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        childContainer.setBounds(new Rectangle(5, 5, 790, 385));
        childContainer.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Auto-resize is off, so the preferred widths of 169, 500 and 100 (769 pixels in total)
        // stay fixed; the horizontal scroll bar is never shown.
        this.jTableFarProductosTintes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableFarProductosTintes.addKeyListener(new java.awt.event.KeyAdapter() {
                                    public void keyReleased(KeyEvent e) {
                                        jTableFarProductosTintes_keyReleased(e);
                                    }
                                });
        jScrollPaneFarProductosTintes.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        jScrollPaneFarProductosTintes.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFarProductosTintes.getViewport().add(jTableFarProductosTintes, null);
        childContainer.addTab("Tintes",jScrollPaneFarProductosTintes);

        this.getContentPane().add(childContainer, null);  
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
    }

    /**
     * Stops any active cell edit first, so the typed quantity goes through setValueAt before
     * guardar reads it; when no cell is being edited, getCellEditor returns null and the resulting
     * exception is ignored.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        try
        {
            jTableFarProductosTintes.getCellEditor().stopCellEditing();
        }
        catch (Exception ex)
        {
        }
        guardar();
    }
	
    public void guardar()
    {
        try
        {
			Gt.START_TRANSACTION();
			// A single field, starting at "0", is reused for every row's stock lookup.
			JTextField stock = new JTextField("0");
			for(int i=0;i<this.columnsFarProductosTintes.size();i++)
			{
				if(this.columnsFarProductosTintes.get(i).getCantidad()>0.00) 
				{
					Gt.loadStock(conn, this.columnsFarProductosTintes.get(i).getIdTinte(), idSucursal, stock, new JTextField());
					// The comparison is strict, so a stock exactly equal to the quantity passes.
					if(Gt.toDouble(stock)<this.columnsFarProductosTintes.get(i).getCantidad())
					{
						 Ap.GetMessage("No hay suficientes Existencias del producto "+this.columnsFarProductosTintes.get(i).getNombreProducto()+". (Existencia = "+Gt.toDouble(stock)+")", 1,"");
						 Gt.ROLLBACK();
						 return;
					}
					// The quantity is passed as text from Double.toString, e.g. 2.5 becomes "2.5";
					// idSucursal fills both branch arguments.
					Gt.cargarVectorFactura(conn,  idOperacion,  idSucursal,  idSucursal,  parent.idTipoOperacion,  parent.idTipoPedido,  columnsFarProductosTintes.get(i).getGravado(),
									   parent.cantidadItems,  0.00,
									   Double.toString(this.columnsFarProductosTintes.get(i).getCantidad()),
									   this.columnsFarProductosTintes.get(i).getNombreProducto(),
									   "0",
									   "0.00",
									   this.columnsFarProductosTintes.get(i).getIdProductoFamilia(),
									   this.columnsFarProductosTintes.get(i).getIdTinte(),
									   null,
									   null,  parent.idCliente,  "0",  "",  "",  "", false);
				}
			}
			// Reached only when every row with a positive quantity passed its stock check; the
			// dialog then closes.
			Gt.COMMIT();
			this.dispose();
        }
        catch(Exception e)
        {
			// Any exception from the loop rolls back and passes the exception text to
			// Ap.GetMessage, and the dialog stays open.
			Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1,"");
        }
    }

    /**
     * Loads each far_productos_tintes row for idProducto, joined to far_productos on the tint's
     * id, so the name, family and gravado belong to the tint; idProducto is bound as a parameter.
     */
    public void LoadTableFarProductosTintes()
    {
       try
        {
			String sql = "select a.ID_PRODUCTO_TINTE,a.ID_PRODUCTO,a.ID_TINTE,a.CANTIDAD, b.nombre_producto,b.id_producto_familia,b.gravado from far_productos_tintes a, far_productos b where a.id_tinte = b.id_producto and a.ID_PRODUCTO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
			// The list is cleared only after the query succeeds; on SQLException the previous rows
			// stay and the error is printed.
			this.columnsFarProductosTintes.clear();
            while (rs.next())
            {   
               beanFarProductosTintes bean = new beanFarProductosTintes();
                bean.setIdProductoTinte(rs.getInt("ID_PRODUCTO_TINTE"));
				bean.setIdProducto(rs.getString("ID_PRODUCTO"));
				bean.setNombreProducto(rs.getString("nombre_PRODUCTO"));
				bean.setIdTinte(rs.getString("ID_TINTE"));
				// Every row starts at 0.00, so guardar skips it unless the user enters a quantity.
				bean.setCantidad(0.00);
				bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
				bean.setGravado(rs.getString("gravado"));
                this.columnsFarProductosTintes.add(bean);
            }
            rs.close();
            stmt.close();
			this.fireTableFarProductosTintes();
        }
       catch (SQLException e)
       {
         System.out.println(e);
       }
    }

    /**
     * Binds the model to the table and reapplies the widths, the DoubleCellRenderer with pattern
     * ".00" on the quantity column, and the header style; columns are found by header name, so the
     * three names must stay distinct.
     */
    public void fireTableFarProductosTintes()
    {
        this.jTableFarProductosTintes.setModel(this.dataModelFarProductosTintes);
        this.jTableFarProductosTintes.getColumn(this.jTableFarProductosTintes.getColumnName(0)).setPreferredWidth(169);
        this.jTableFarProductosTintes.getColumn(this.jTableFarProductosTintes.getColumnName(1)).setPreferredWidth(500);
        this.jTableFarProductosTintes.getColumn(this.jTableFarProductosTintes.getColumnName(2)).setPreferredWidth(100);
        this.jTableFarProductosTintes.getColumn(this.jTableFarProductosTintes.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
        this.jTableFarProductosTintes.setRowHeight(18);
        this.jTableFarProductosTintes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
                        renderer.setHorizontalAlignment(JLabel.CENTER);
                        renderer.setBackground(new java.awt.Color(224, 223, 227));
                        renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
                        renderer.setBorder(this.jTableFarProductosTintes.getBorder());
        JTableHeader tj = this.jTableFarProductosTintes.getTableHeader();
                tj.setDefaultRenderer(renderer);
        // With no row selected, the next Enter or Tab computes -1 + 1 = 0 and edits the first row.
        this.jTableFarProductosTintes.clearSelection();
    }

    /**
     * E.g. with 3 rows and row 1 selected, Enter gives row 2 and edits it; with row 2 selected,
     * row 3 is not below 3, so focus goes to Guardar.
     */
    private void jTableFarProductosTintes_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB )
        {
              int row = this.jTableFarProductosTintes.getSelectedRow()+1;
               if(row>=this.jTableFarProductosTintes.getRowCount())
               {
                  jButton1.grabFocus();
               }
               else
               {
                  this.editarCelda(row);
               }
        }
    }
    
    /**
     * Selects the row and column 2, opens the editor there and moves focus into it with the
     * selection starting at 0. The editability check uses row 0, but column 2 is editable in every
     * row, so the result depends only on the column.
     */
    public void editarCelda(int row)
    {
        jTableFarProductosTintes.grabFocus();
        if(this.jTableFarProductosTintes.isCellEditable(0,2))
        {
            jTableFarProductosTintes.setRowSelectionInterval(row, row);
            jTableFarProductosTintes.setColumnSelectionInterval(2, 2);
            jTableFarProductosTintes.editCellAt(row, 2);
            Component c = jTableFarProductosTintes.getEditorComponent();
            if (c instanceof JTextComponent) {
                final JTextField jt = (JTextField) c;
                c.requestFocus();
                jt.setSelectionStart(0);
            }
        }
    }
    /**
     * Calls editarCelda(0), then again after 500 ms; an interrupted sleep is ignored and the
     * second call still runs.
     */
    public class editarCeldas extends Thread
    {
        public void run()
        {
            editarCelda(0);
            try
            {
                sleep(500);
            }
            catch (Exception e)
            {
            }
            editarCelda(0);
        }
    }
}
