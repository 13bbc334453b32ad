/*
 * Shows active employees from per_empleados_admon as a code-and-name table, optionally narrowed by
 * a name substring typed in the search field and reloaded with the Buscar button. LoadTable
 * queries the database and refills a flat Vector of cells, which a two-column table model reads
 * row by row, then installs that model and restyles the header. Selecting any row copies its code
 * and name into the caller's combo box and into two public text fields, then closes the dialog
 * after a short pause. The constructor runs jbInit before LoadTable because LoadTable reads the
 * search field and configures the table that jbInit sets up.
 */
package Listas;

import Beans.beansGenericoString;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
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

public class ListaEmpleados extends JDialog   {
          private JScrollPane jScrollPane1 = new JScrollPane();
          private JTable jTable1 = new JTable();
          private Connection conn = null;
          public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
          public Object[][] data;
          DefaultTableModel dtm=new DefaultTableModel();
          Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
          public boolean SelectedItem=false;
          ApplicationMessages Ap=new ApplicationMessages();
          DbErrors De=new DbErrors();
          GeneralTools Gt=new GeneralTools();
    
    /**
     * Public so that code holding the dialog can read the chosen code and name after it closes;
     * the constructor keeps the instances created here.
     */
    public JTextField idProveedor=new JTextField();
    public JTextField NombreProveedor=new JTextField();
          /**
           * A separate frame created here, not the dialog's parent; it is re-enabled when a row is
           * chosen and when the window is closed.
           */
          private JFrame Ventana = new JFrame();
    /**
     * Replaced in the constructor by the caller's combo box, which receives the selected employee.
     */
    JComboBox cbEmpleado=new JComboBox();
    
    public ListaEmpleados(Frame parent, String title, boolean modal,
      Connection conn,String Usuario,JComboBox cbEmpleado) {
        super(parent, title, modal);
        try
        {
          this.conn=conn;
          jbInit();            
          setResizable(false);
          this.idProveedor = this.idProveedor;
          this.NombreProveedor = this.NombreProveedor;
          this.cbEmpleado = cbEmpleado;
          // The search field is still empty at this point, so the first load lists every active
          // employee.
          LoadTable();          
          setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
      /**
       * Cells are stored row-major, so each employee adds two consecutive entries, code then name;
       * Nombrecolumns holds the header labels by position.
       */
      Vector columns=new Vector();
      Vector Nombrecolumns=new Vector();
      
      TableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() { return 2; }
      // Integer division turns cell count into row count, e.g. 6 cells give 3 rows.
      public int getRowCount() { return (columns.size())/getColumnCount(); }
    
    public Object getValueAt(int row, int col) 
    {           
      // The flat index is row*2+col, since row+1-1 equals row; row 2, column 1 reads element 5.
      return columns.elementAt(((row+1-1)*getColumnCount())+col);
    }
    public String getColumnName(final int column) 
    {
        return Nombrecolumns.elementAt(column).toString();
    }
    
    @Override 
    public Class getColumnClass(int c) { 
      // The column class is taken from the value in row 0, so it relies on at least one row being
      // loaded.
      return getValueAt(0, c).getClass(); 
    }
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    @Override
    public void setValueAt(Object aValue, int row, int column) {
         // Ignores the row and column arguments and appends the value to the end of the cell
         // store.
         columns.add(aValue);
    }
  };
    
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    
    
    private void jbInit() throws Exception {
          this.getContentPane().setLayout(null);
          this.setSize(new Dimension(354, 395));
          if (getTitle() == null || getTitle().length() == 0) this.setTitle("Lista de Empleados");
          jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
          // With auto-resize off, the preferred widths set in LoadTable (40 and 230) are kept as
          // given instead of being stretched to fill the pane.
          jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              jTable1_mouseClicked(e);
            }
          });
          ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages. 
                if (e.getValueIsAdjusting()) return; 
                ListSelectionModel lsm = (ListSelectionModel)e.getSource(); 
                if (lsm.isSelectionEmpty()) { 
                    System.out.println("No rows are selected."); 
                } else { 
                    TableModel model = jTable1.getModel();
                    // The lowest selected index is used as the chosen row.
                    int selectedRow = lsm.getMinSelectionIndex(); 
                    Object data = model.getValueAt(selectedRow, 0);
                    // A new bean built from the row's code and name is handed to the caller's
                    // combo box as its selection.
                    cbEmpleado.setSelectedItem(new beansGenericoString(data.toString(),model.getValueAt(selectedRow, 1).toString()));
                    idProveedor.setText(data.toString());
                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                    try {
                    // Pauses 400 ms on the event thread before closing; the UI does not repaint
                    // during this wait.
                    Thread.sleep(400);
                    } catch (Exception e1) {}
                Ventana.setEnabled(true);
                // The dialog closes on the first non-empty selection, whether it comes from a
                // click or a key.
                dispose();                
                } } });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
        jLabel1.setText("Nombre:");
          jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));

          Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
          this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
              this_windowClosing(e);
            }
          });
          jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(235, 5, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(60, 5, 170, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
          this.getContentPane().add(jScrollPane1, null);
      }

      private void jTable1_mouseClicked(MouseEvent e) {
      }
  private void LoadTable() {
    PreparedStatement stmt = null;
    try {
      // The constant 1=1 lets the optional filter below always begin with "and".
      String sql="select * from per_empleados_admon where 1=1 and activo = 1 ";
            if(Nombre.getText().length()>0)
      sql+="and Ucase(nombre_empleado) like ? ";
      sql+=" order by nombre_empleado ";
      stmt = conn.prepareStatement(sql);
      // The parameter is bound under the same condition that added the placeholder, so the
      // placeholder count and the bindings stay equal.
      if(Nombre.getText().length()>0)
      stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
      ResultSet rs = stmt.executeQuery();
      // Clearing before refilling keeps repeated searches from adding to the previous results; if
      // executeQuery fails first, the old list stays in place.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Nombre");
      
          while (rs.next()) 
          {            
              columns.add(rs.getString("id_empleado"));
              columns.add(rs.getString("nombre_empleado"));
          }
      
      rs.close();
      stmt.close();  
      // Setting the model rebuilds the table's columns, so the widths and header renderer below
      // have to be applied again after each load.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
  }
    catch (SQLException e) 
    {      
      // SQL errors are only printed to the console, and the dialog stays open with whatever rows
      // it already had.
      System.out.println(e);
    }
    finally
    {
      // Closing the statement also closes its result set.
      if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
    }
  }
  private void this_windowClosing(WindowEvent e) {
    Ventana.setEnabled(true);
  }

  /**
   * Reruns the query using the current text of the search field.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
LoadTable();
  }
 
}
