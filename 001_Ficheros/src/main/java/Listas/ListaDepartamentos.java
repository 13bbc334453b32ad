/*
 * Shows a dialog that lists departments (code and name) from far_departamentos, optionally
 * narrowed by a name fragment, and writes the picked row into two text fields owned by the caller.
 * The constructor builds the widgets in jbInit, stores the connection and the caller's fields,
 * then runs LoadTable. The Buscar button reruns LoadTable with the current filter text. LoadTable
 * flattens each result row into the shared columns vector, which the anonymous table model reads
 * two cells per row. Selecting a row copies its code and name into the caller's fields and
 * disposes the dialog.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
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

public class ListaDepartamentos extends JDialog
{

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn = null;
  public Object[] EncabezadosColumnas = {"Codigo", "Nombre"};
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  /**
   * Replaced in the constructor by the caller's field; the selection listener reads this field
   * when it fires, so the chosen code lands in the caller's field.
   */
  public JTextField idProveedor = new JTextField();
  public JTextField NombreProveedor = new JTextField();
  /**
   * A frame created here, never shown, and only re-enabled when a row is chosen or the window is
   * closed.
   */
  private JFrame Ventana = new JFrame();

  public ListaDepartamentos(Frame parent, String title, boolean modal,
                            Connection conn, JTextField idProveedor, JTextField NombreProveedor)
  {
    super(parent, title, modal);
    try
    {
      this.conn = conn;
      jbInit();
      this.setResizable(false);
      // Assigned after jbInit, which still works because the listener looks these fields up when
      // it fires, not when it is registered.
      this.idProveedor = idProveedor;
      this.NombreProveedor = NombreProveedor;
      // The filter box is still empty here, so the first load lists every department.
      LoadTable();
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Flat row-major store of two cells per row: cell (row, col) sits at index 2*row + col, e.g. row
   * 3 column 1 is element 7.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  TableModel dataModel =
      new AbstractTableModel()
  {

    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      // Integer division of the flat cell count by the two columns; 10 cells give 5 rows.
      return columns.size() / 2;
    }

    public Object getValueAt(int row, int col)
    {
      // row + 1 - 1 is just row, so this reads index 2*row + col.
      return columns.elementAt(2 * (row + 1 - 1) + col);
    }

    public String getColumnName(int column)
    {
      return Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c)
    {
      // The class comes from row 0's value, and LoadTable only stores Strings.
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }

    public void setValueAt(Object aValue, int row, int column)
    {
      columns.add(aValue);
    }
  };

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(354, 395));
    this.setTitle("Lista de Departamentos");
    jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
    jTable1.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        jTable1_mouseClicked(e);
      }
    });
    final ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {

      public void valueChanged(ListSelectionEvent e)
      {
        // Skips the intermediate events of a drag, so the fields are filled once, from the final
        // selection.
        if (e.getValueIsAdjusting())
          return;
        ListSelectionModel lsm =
          (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
        {
          System.out.println("No rows are selected.");
        }
        else
        {
          TableModel model = jTable1.getModel();
          // With several rows selected, the lowest index wins.
          int selectedRow = lsm.getMinSelectionIndex();
          Object data = model.getValueAt(selectedRow, 0);
          idProveedor.setText(data.toString());
          NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
          try
          {
            // Blocks the event thread for 400 ms before closing; an interruption is swallowed.
            Thread.sleep(400);
          }
          catch (Exception ex)
          {
          }
          Ventana.setEnabled(true);
          // One selection both fills the caller's fields and ends the lookup.
          dispose();
        }
      }
    });
    jButton1.setText("Buscar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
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

  private void jTable1_mouseClicked(MouseEvent e)
  {

  }

  private void LoadTable()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // 1=1 lets the optional name condition be appended starting with "and".
      String sql = "select * from far_departamentos where 1=1 ";
      if (Nombre.getText().length() > 0)
        sql += "and Ucase(nombre_departamento) like ? ";
      sql += " order by nombre_departamento ";
      stmt = conn.prepareStatement(sql);
      // Must test the same condition as the SQL build above, or the placeholder and the bound
      // parameters would not match.
      if (Nombre.getText().length() > 0)
        stmt.setString(1, "%" + Nombre.getText().toUpperCase() + "%");
      rs = stmt.executeQuery();
      // Both vectors are cleared before refilling, so a rerun replaces the previous result instead
      // of appending to it.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      //Fill the header
      Nombrecolumns.add("C\u00f3digo");
      Nombrecolumns.add("Nombre");
      while (rs.next())
      {
        columns.add(rs.getString("id_departamento"));
        columns.add(rs.getString("nombre_departamento"));
      }

      rs.close();
      stmt.close();
      jTable1.setModel(dataModel);
      //Asigna los tamaños en pixeles a cada columna del table
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

      // Header renderer: centred, grey background, bold Verdana 10.
      DefaultTableCellRenderer renderer =
        new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new java.awt.Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    }
    catch (SQLException e)
    {
      // A failure is only printed to standard output; the user sees no message.
      System.out.println(e);
    }
    finally
    {
      // Runs even after the explicit closes above; closing an already closed JDBC object has no
      // effect.
      try { if (rs != null) rs.close(); } catch (SQLException ex) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
    }
  }

  private void this_windowClosing(WindowEvent e)
  {
    // Closing through the window frame re-enables Ventana and leaves the caller's fields as they
    // were.
    Ventana.setEnabled(true);
  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
    LoadTable();
  }

}
