/*
 * Lists active employees eligible for the current branch, showing code, full name, hire date,
 * salary and AFP percentage, filtered live by surname as the user types. The constructor keeps the
 * caller's five text fields. Every change in table selection writes the selected row's values into
 * those fields, so they already hold the choice when the dialog closes through Enter, a
 * double-click or the window close. LoadTable fills a flat row-major Vector that a five-column
 * model reads, then selects the first row, which fills the caller's fields right away. The arrow
 * keys in the search field move the table selection while focus stays in the field.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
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

public class ListaEmpleadosAdmon extends JDialog   {
          private JScrollPane jScrollPane1 = new JScrollPane();
          private JTable jTable1 = new JTable();
          private Connection conn = null;
          public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
          public Object[][] data;
          DefaultTableModel dtm=new DefaultTableModel();
          Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
          public boolean SelectedItem=false;
          ApplicationMessages Ap=new ApplicationMessages();
          GeneralTools Gt=new GeneralTools();
    
    /**
     * Public, and replaced in the constructor by the caller's fields, so selections write straight
     * into the caller's form.
     */
    public JTextField idProveedor=new JTextField();
    public JTextField NombreProveedor=new JTextField();
          private JFrame Ventana = new JFrame();

    public ListaEmpleadosAdmon(Frame parent, String title, boolean modal,
      Connection conn,JTextField idProveedor,JTextField NombreProveedor, JTextField FechaIngreso,JTextField Salario,JTextField Afp) {
        super(parent, title, modal);
        try
        {
          this.conn=conn;
          jbInit();
          setIconImage(GeneralTools.iconoWifin);
          // Field initializers run before the constructor body, so these assignments replace the
          // default text fields, including the three declared further down.
          this.idProveedor = idProveedor;
          this.NombreProveedor = NombreProveedor;
          this.Afp = Afp;
          this.FechaIngreso = FechaIngreso;
          this.Salario = Salario;
          // The table is loaded before the dialog is centred, and at this point the empty search
          // field returns every eligible employee.
          LoadTable();
          Gt.centerFrame(this);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
      Vector columns=new Vector();
      Vector Nombrecolumns=new Vector();
      
      TableModel dataModel = new AbstractTableModel() {
      // Five cells per row, in the same order LoadTable appends them: code, full name, hire date,
      // salary, percentage.
      public int getColumnCount() { return 5; }
      // For example, 10 stored cells give 2 rows.
      public int getRowCount() { return (columns.size())/getColumnCount(); }
    
    public Object getValueAt(int row, int col) 
    {           
      // The flat index is row*5+col; row 1, column 3 reads element 8, which is that row's salary.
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
    private JTextField FechaIngreso = new JTextField();
    private JTextField Salario = new JTextField();
    private JTextField Afp = new JTextField();
    
    
    
    private void jbInit() throws Exception {
          this.getContentPane().setLayout(null);
          this.setSize(new Dimension(421, 388));
          this.setTitle("Lista de Empleados");
          jScrollPane1.setBounds(new Rectangle(10, 45, 400, 305));
          jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              jTable1_mouseClicked(e);
            }
          });
          jTable1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
              jTable1_keyReleased(e);
            }
          });
          ListSelectionModel rowSM = jTable1.getSelectionModel();
          // With auto-resize off, the first two columns take 100 and 280 pixels of the 400-pixel
          // pane. The other three therefore fall largely beyond the visible width, and with no
          // horizontal bar they cannot be scrolled into view, though they still feed the caller's
          // fields.
          jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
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
                    Object data = model.getValueAt(selectedRow, 0);
                    // All five cells are copied, so the name field receives the combined "surname,
                    // name" text. Unlike the plain employee list, selecting a row does not close
                    // this dialog.
                    idProveedor.setText(data.toString());
                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                    FechaIngreso.setText(model.getValueAt(selectedRow, 2).toString());
                    Salario.setText(model.getValueAt(selectedRow, 3).toString());
                    Afp.setText(model.getValueAt(selectedRow, 4).toString());
                } } });
          jLabel1.setText("Apellidos:");
          jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));

          Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
          Nombre.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
              Nombre_keyReleased(e);
            }
          });
        jPanel1.setBounds(new Rectangle(10, 5, 400, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
          this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
              this_windowClosing(e);
            }
          });
          jPanel1.add(Nombre, new XYConstraints(63, 3, 325, 20));
          jPanel1.add(jLabel1, new XYConstraints(8, 8, 65, 15));
          jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jPanel1, null);
          this.getContentPane().add(jScrollPane1, null);
          // JTable maps Enter to moving to the next row by default; binding it to an action name
          // with no action keeps the selection in place, so the Enter handler closes the dialog on
          // the row the user chose.
          jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
      }

  private void LoadTable() {
    PreparedStatement stmt = null;
    try {
      // Employees qualify if they are active and belong to FrameMain.IdSucursal, or to the
      // employee branch configured for it in far_sucursales_calvitor_conf, or have
      // RETIRO_ANTICIPO_TODAS_SUCURSALES set. The subquery sits in an IN list, so it must return
      // at most one row.
      String sql="select a.id_empleado, a.apellidos_empleado, a.nombre_empleado, "+
      "a.fecha_Ingreso, a.salario ,b.porcentaje "+
      "from per_empleados_admon a, per_afps b "+
      "where a.id_afp = b.id_afp AND (a.ID_SUCURSAL in("+FrameMain.IdSucursal+",(SELECT s.id_sucursal_empleado FROM far_sucursales_calvitor_conf s WHERE s.`ID_SUCURSAL`"+
      " = "+FrameMain.IdSucursal+")) OR a.RETIRO_ANTICIPO_TODAS_SUCURSALES = TRUE) and a.activo = 1 ";
      // Only surnames are matched, in upper case with wildcards on both sides, so typing "per"
      // binds "%PER%".
      if(Nombre.getText().length()>0)
      sql+="and Ucase(a.apellidos_empleado) like ? ";
      sql+=" order by a.apellidos_empleado ";
      // Prints the full SQL text to the console on every load, including each reload triggered by
      // a keystroke.
      System.out.print(sql);
      stmt = conn.prepareStatement(sql);
      if(Nombre.getText().length()>0)
      stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
      ResultSet rs = stmt.executeQuery();
      // Both cells and headers are cleared before refilling, so each keystroke's reload replaces
      // the list instead of adding to it.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      // Five labels, read by position through getColumnName, one for each model column.
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Nombre");
      Nombrecolumns.add("Correlativo");
      Nombrecolumns.add("Porcentaje");
      Nombrecolumns.add("Codigo");
          while (rs.next()) 
          {            
              columns.add(rs.getString("id_empleado"));
              // Surname and name are joined with a comma, e.g. "Perez" and "Ana" become "Perez,
              // Ana"; a null column shows up as the text "null".
              columns.add(rs.getString("apellidos_empleado")+", "+rs.getString("nombre_empleado"));
              columns.add(rs.getString("fecha_Ingreso"));
              columns.add(rs.getString("salario"));
              columns.add(rs.getString("porcentaje"));
          }      
      rs.close();
      stmt.close();  
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(280);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      // Selecting row 0 triggers the selection listener, which fills the caller's fields with the
      // first employee; on an empty result nothing is selected, and the listener only prints a
      // message.
      jTable1.clearSelection();
      if(jTable1.getRowCount()>0)
      jTable1.setRowSelectionInterval(0,0);
  }
    catch (SQLException e) 
    {      
      System.out.println(e);
      // Besides the console output, the error text is shown to the user through the application's
      // message helper.
      Ap.GetMessage("Error al cargar la lista de empleados: " + e.getMessage(), 1, "");
    }
    finally
    {
      // Closing the statement also closes its result set.
      if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
    }
  }
  /**
   * Only re-enables the helper frame; the caller's fields keep whatever the last selection wrote
   * into them.
   */
  private void this_windowClosing(WindowEvent e) {
    Ventana.setEnabled(true);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    LoadTable();
  }

  private void Nombre_keyReleased(KeyEvent e) {
         // The down and up arrows move the table selection while
         // focus stays in the search field.
         if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
        if(e.getKeyCode() == KeyEvent.VK_DOWN)
        {
          // Down moves one row and stops at the last row. With no selection, getSelectedRow is -1,
          // so down selects row 0 whenever the list has rows.
          if(jTable1.getSelectedRow()<jTable1.getRowCount()-1)
          jTable1.setRowSelectionInterval(jTable1.getSelectedRow()+1,jTable1.getSelectedRow()+1);            
        }
        else
        {
          // Up stops at row 0, and does nothing when no row is selected.
          if(jTable1.getSelectedRow()>0)
          jTable1.setRowSelectionInterval(jTable1.getSelectedRow()-1,jTable1.getSelectedRow()-1);            
        }
    }
    else {
      //Enter
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          // Enter closes the dialog; the caller's fields already hold the current selection.
          dispose();            
        }
        else
        LoadTable();
    }
  }

  private void jTable1_keyReleased(KeyEvent e) {
          // Enter inside the table closes the dialog with the selected row already copied into the
          // caller's fields.
          if(e.getKeyCode() == KeyEvent.VK_ENTER)
          dispose();            
         // F1 returns focus to the search field, so the user can keep typing without reaching for
         // the mouse.
         if(e.getKeyCode() == KeyEvent.VK_F1)
         Nombre.grabFocus();
  }

  private void jTable1_mouseClicked(MouseEvent e) {
          // The first click of a double-click has already selected the row and filled the fields,
          // so the second click only has to close the dialog.
          if(e.getClickCount() == 2)
          dispose();            
  }
      
 
}
