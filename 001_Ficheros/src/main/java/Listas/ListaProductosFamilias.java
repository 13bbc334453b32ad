/*
 * Shows a searchable pick list of product families in a two-column table and hands the chosen
 * family back to the caller by writing its code and name into text fields the caller passed in.
 * The constructor builds the widgets, stores the target fields, fills the table once and centers
 * the dialog. Typing in the name box or pressing the search button reloads the list through a LIKE
 * filter. Picking any row, including a fixed "Todas" row kept at the top, fills the caller's
 * fields and closes the dialog.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductosFamilias extends JDialog {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();

    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo", "Nombre"};
    public Object[][] data;

    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();

    GeneralTools Gt = new GeneralTools();
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    public JTextField PrecioVenta = new JTextField();
    public JTextField PrecioCompra = new JTextField();
    public JTextField Existencia = new JTextField();
    private JFrame Ventana = new JFrame();
    
    /**
     * The PrecioVenta and PrecioCompra arguments are stored in fields, and the selection listener
     * later writes into the caller's idProveedor and NombreProveedor fields.
     */
    public ListaProductosFamilias(Frame parent, String title, boolean modal
                                            ,Connection conn,JTextField idProveedor,JTextField NombreProveedor,JTextField PrecioVenta,JTextField PrecioCompra)
    {
      super(parent, title, modal);
      try
      {
        // The conn argument is not stored; every query runs on the shared FrameMain.conn.
        this.conn = FrameMain.conn;
        this.PrecioCompra     = PrecioCompra;
        this.PrecioVenta      = PrecioVenta;
        jbInit();
        setResizable(false);
        // The target fields are assigned after jbInit has registered the selection listener. This
        // still works because the listener reads these fields when a row is picked, not when it is
        // created.
        this.idProveedor      = idProveedor;
        this.NombreProveedor  = NombreProveedor;
        LoadTable();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        
      }
      catch(Exception e)
      {
        // Any failure during setup is only printed, so the dialog may still appear with an empty
        // or partly built table.
        e.printStackTrace();
      }
    }


  /**
   * Backing store for dataModel: one flat list holding two cells per row, code then name, rebuilt
   * by LoadTable.
   */
  Vector columns      = new Vector();
  /**
   * Header texts, refilled by LoadTable before the model is attached.
   */
  Vector Nombrecolumns= new Vector();
    TableModel dataModel = new AbstractTableModel()
                               {
                                 public int getColumnCount() { return 2; }
                                 public int getRowCount() { return columns.size()/2;}
                                 // Row r, column c is read at index r*2+c; for example, row 1,
                                 // column 1 is element 3, the name of the first family after the
                                 // fixed "Todas" row.
                                 public Object getValueAt(int row, int col)
                                            { return columns.elementAt((row*2)+col); }

                                     public String getColumnName(int column)    {return Nombrecolumns.elementAt(column).toString();}
                                 
                                 // Column types come from row 0, which exists after every
                                 // successful load because the "Todas" row is added before the
                                 // query results.
                                 public Class  getColumnClass(int c) {return getValueAt(0, c).getClass(); }

                                 public boolean isCellEditable(int row, int col)   { return false; }

                                 public void setValueAt(Object aValue, int row, int column)  {columns.add( aValue ); }
                               };

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(502, 388));
        this.setTitle("Lista de Productos");

        jScrollPane1.setBounds(new Rectangle(10, 45, 475, 305));

        jTable1.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {

                    jTable1_mouseClicked(e);
                }
            });

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        // The selection listener runs when the user picks a row, whether with the mouse or the
        // keyboard.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())  System.out.println("No rows are selected.");
        else
        {
            TableModel model = jTable1.getModel();
            // Only the lowest selected index is used; column 0 goes to idProveedor and column 1 to
            // NombreProveedor.
            int selectedRow = lsm.getMinSelectionIndex();

            Object data=model.getValueAt(selectedRow, 0);
             idProveedor.setText(data.toString());
             NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
              
              try{
                // This pauses 400 ms on the event thread before closing. Ventana is re-enabled and
                // the dialog disposed again below, so it still closes if the sleep is interrupted
                // and the first dispose is skipped.
                Thread.sleep(400);
                  dispose();
                }
              catch(Exception e1){}           
              
            // Ventana is a frame created by this dialog itself; it is re-enabled here and again
            // when the window is closed.
            Ventana.setEnabled(true);
            dispose();
        }
     }
    });

        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma",Font.PLAIN,13));
        jButton1.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma",Font.PLAIN,13));
        Nombre.setFont(new Font("Tahoma",Font.PLAIN,13));
        Nombre.addKeyListener(new KeyAdapter() {

                public void keyReleased(KeyEvent e) {
                    Nombre_keyReleased(e);
                }
            });
        // The content pane uses absolute bounds (null layout), while this search bar places its
        // label, field and button with XYLayout coordinates.
        jPanel1.setBounds(new Rectangle(10, 5, 475, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(388, 3, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(58, 3, 325, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);


   }



    private void jTable1_mouseClicked(MouseEvent e) {


   }

    /**
     * Runs the family query, optionally filtered by the name box, then rebuilds the cell list and
     * headers and re-attaches dataModel, so each call replaces the whole list. Only families with
     * a group are listed, ordered by name and limited to the first 100 rows.
     */
    private void LoadTable()
   {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
     {
        String sql = "select id_producto_familia,nombre_producto_familia from far_productos_familias "+
                     "where id_grupo is not null " ;

        // When the name box is empty the filter clause is left out, and the same flag decides
        // below whether the single placeholder gets bound.
        boolean filtrar = Nombre.getText().length() > 0;
        if (filtrar)
          sql+="and Ucase(nombre_producto_familia) like ? ";
          
             sql+=" order by nombre_producto_familia "+
                     "limit 0,100";
                    
       stmt = conn.prepareStatement(sql);
       if (filtrar)
         stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
       rs = stmt.executeQuery();

      // The list is cleared only after the query has succeeded, so on an SQL error the rows
      // already shown stay in place.
      columns.removeAllElements();     
      // A fixed first row with code "1" and name "Todas" is added on every load, even when the
      // query returns nothing or the filter would not match it.
      columns.add("1");
      columns.add("Todas");
      
           Nombrecolumns.removeAllElements();
           Nombrecolumns.add("Código");
           Nombrecolumns.add("Nombre");

       while(rs.next())
       {
         columns.add(rs.getString("id_producto_familia"));
         columns.add(rs.getString("nombre_producto_familia"));
       }
      rs.close();
      stmt.close();
         
      jTable1.setModel(dataModel);

      // Columns are looked up by their header text, so these widths depend on the names just
      // placed in Nombrecolumns.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(325);

      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
     
      // A new header renderer is built and installed on each load: centered, bold Verdana on a
      // grey background.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

      renderer.setHorizontalAlignment(SwingConstants.CENTER );
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana",Font.BOLD,10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
     }
    catch(SQLException e) 
    {System.out.println(e);
     // SQL errors are printed and also shown to the user through ApplicationMessages.
     Ap.GetMessage(e.toString(), 1, "");}     
    finally
    {
      // These closes cover an exception thrown before the closes inside the try; calling close on
      // an already closed JDBC object has no effect.
      try { if (rs != null) rs.close(); } catch(SQLException e) {}
      try { if (stmt != null) stmt.close(); } catch(SQLException e) {}
    }

   }

    private void this_windowClosing(WindowEvent e) {
            Ventana.setEnabled(true);
   }

    private void jButton1_actionPerformed(ActionEvent e) {
      LoadTable();
   }

    private void Nombre_keyReleased(KeyEvent e) {
      // Every released key, including arrows and Shift, runs a new query.
      LoadTable();
      System.out.println("*** Ok ***");
   }


}
