/*
 * Shows a searchable list of raw-material products with their unit of measure and supplier cost,
 * and returns the picked product by appending values to a Vector supplied by the caller. The
 * constructor stores that Vector and the connection, builds the widgets, loads the table and
 * centers the dialog. Typing in the name box or pressing the search button runs the query again.
 * Selecting a row appends code, name, unit name, a blank, the formatted cost and the unit id to
 * the caller's Vector and closes the dialog, so the caller reads the result from that Vector
 * afterwards.
 */
package Listas;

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
import javax.swing.ScrollPaneConstants;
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

public class ListaProductosMateriaPrima extends JDialog {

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
    private JFrame Ventana = new JFrame();

    public ListaProductosMateriaPrima(Frame parent, String title, boolean modal
                                            ,Connection conn,Vector columns)
    {
      super(parent, title, modal);
      try
      {
        this.conn = conn;
        // The field initializer for columns runs before this constructor body, so this line
        // replaces the empty Vector with the caller's, and selections land in the caller's object.
        this.columns          = columns;
        jbInit();
        setResizable(false);
        LoadTable();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }


  /**
   * This Vector receives the chosen row; after construction it is the caller's Vector, and it is
   * only appended to here, never cleared.
   */
  private Vector columns  = new Vector();
  /**
   * Flat cell store for dataModel, with six cells per row, rebuilt by LoadTable.
   */
  Vector columns2      = new Vector();
  Vector Nombrecolumns= new Vector();
    TableModel dataModel = new AbstractTableModel()
                               {
                                 public int getColumnCount() { return 6; }
                                 public int getRowCount() { return columns2.size()/6;}
                                 // Row r, column c is element r*6+c; for example, row 2, column 4
                                 // is element 16, the cost of the third product.
                                 public Object getValueAt(int row, int col)
                                            { return columns2.elementAt((row*6)+col); }
                                     public String getColumnName(int column)    {return Nombrecolumns.elementAt(column).toString();}
                                 // Column types are taken from row 0, the first product loaded.
                                 public Class  getColumnClass(int c) {return getValueAt(0, c).getClass(); }

                                 public boolean isCellEditable(int row, int col)   { return false; }

                                 public void setValueAt(Object aValue, int row, int column)  {columns2.add( aValue ); }
                               };

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(481, 395));
        setTitle("Lista de Productos");
        jScrollPane1.setBounds(new Rectangle(10, 45, 460, 315));
        // With no horizontal scrollbar and AUTO_RESIZE_OFF set at the end of jbInit, the first two
        // columns take 70+250=320 px of the 460 px pane. The four later columns, left at their
        // default widths, run past the visible area.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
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

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())  System.out.println("No rows are selected.");
        else
        {
            TableModel model = jTable1.getModel();
            // Only the lowest selected index is used, and its six cells are appended in the same
            // order LoadTable stored them.
            int selectedRow = lsm.getMinSelectionIndex();

            Object data=model.getValueAt(selectedRow, 0);
              columns.addElement(data.toString());
              columns.addElement(model.getValueAt(selectedRow, 1).toString());
              columns.addElement(model.getValueAt(selectedRow, 2).toString());
              columns.addElement(model.getValueAt(selectedRow, 3).toString());
              // The cost is parsed as a double and rewritten with the pattern "#.##" before it is
              // handed back; the other five cells are passed as their text.
              columns.addElement(GeneralTools.FormatValue("#.##",Double.parseDouble(model.getValueAt(selectedRow, 4).toString())));
              columns.addElement(model.getValueAt(selectedRow, 5).toString());
              
              try{
                // This pauses 400 ms before closing. Ventana is re-enabled and the dialog disposed
                // again below, so it still closes if the sleep is interrupted.
                Thread.sleep(400);
                  dispose();
                }
              catch(Exception e1){}           
              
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
        jPanel1.setBounds(new Rectangle(10, 5, 460, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(373, 3, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(58, 3, 300, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }



    private void jTable1_mouseClicked(MouseEvent e) {


   }

    /**
     * Runs the product query, optionally filtered by the name box, then rebuilds the headers and
     * cells and re-attaches dataModel; unlike the family list, no row limit is applied.
     */
    private void LoadTable()
   {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
     {
        // Joins products to their supplier cost rows and unit names, keeping only products flagged
        // MATERIA_PRIMA='Si'. A product with several supplier rows appears once for each of them.
        String sql = "SELECT b.id_producto,b.nombre_producto,b.id_unidad_medida,c.precio_costo,d.nombre_unidad_medida "+
                     "FROM far_productos b, "+
                     " far_productos_proveedores c, pro_unidades_medida d "+
                     "WHERE b.id_producto=c.id_producto "+
                     "AND b.id_unidad_medida=d.id_unidad_medida AND b.MATERIA_PRIMA='Si'";

        // When the name box is empty the filter clause and its placeholder are skipped, and the
        // same flag guards the bind below.
        boolean filtrar = Nombre.getText().length() > 0;
        if (filtrar)
          sql+="and Ucase(b.nombre_producto) like ? ";
          
             sql+=" order by b.nombre_producto ";
              
       stmt = conn.prepareStatement(sql);
       if (filtrar)
         stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
       rs = stmt.executeQuery();
      
       
           // Only the first two headers have text; the other four columns get blank headers.
           Nombrecolumns.removeAllElements();
           Nombrecolumns.add("Código");
           Nombrecolumns.add("Nombre");
           Nombrecolumns.add("");
           Nombrecolumns.add("");
           Nombrecolumns.add("");
           Nombrecolumns.add("");

       // The cells are cleared only after the query has succeeded, so on an error the rows already
       // shown remain.
       columns2.removeAllElements();
       while(rs.next())
       {
         columns2.addElement(rs.getString("b.id_producto"));
         columns2.addElement(rs.getString("b.nombre_producto"));
         columns2.addElement(rs.getString("d.nombre_unidad_medida"));
         // Each row is stored as code, name, unit name, an always-empty cell, cost, unit id, the
         // order the selection listener reads back.
         columns2.addElement("");
         columns2.addElement(rs.getString("c.precio_costo"));
         columns2.addElement(rs.getString("b.id_unidad_medida"));
       }

      rs.close();
      stmt.close();
         
      jTable1.setModel(dataModel);

      // Columns are looked up by header text, which is why only the two named columns are given
      // explicit widths.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);

      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
     
      // The header renderer is rebuilt on each load: centered, bold Verdana on a grey background.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

      renderer.setHorizontalAlignment(SwingConstants.CENTER );
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana",Font.BOLD,10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
     }
    catch(SQLException e) 
  {System.out.println(e);}     
    finally
    {
      // These closes cover an exception thrown before the closes inside the try; closing an
      // already closed JDBC object has no effect.
      try { if (rs != null) rs.close(); } catch(SQLException e) {}
      try { if (stmt != null) stmt.close(); } catch(SQLException e) {}
    }

   }

    private void this_windowClosing(WindowEvent e) {
            // Ventana is a frame owned by this dialog, re-enabled when the window is closed.
            Ventana.setEnabled(true);
   }

    private void jButton1_actionPerformed(ActionEvent e) {
      LoadTable();
   }

    private void Nombre_keyReleased(KeyEvent e) {
      // Every released key runs the full query again.
      LoadTable();
      System.out.println("*** Ok ***");
   }


}
