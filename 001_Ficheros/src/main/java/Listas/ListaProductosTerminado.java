/*
 * Product picker: it lists up to 200 active products that are neither raw material nor expense,
 * and refilters them as the user types. When a row is selected, it writes the product's id and
 * name into the caller's text fields, looks up the product's type into idTipoProducto, and closes.
 * LoadTable runs once at construction, then on every key release in the search field and on
 * Buscar. Rows are stored flat in the columns vector as id, name pairs that the anonymous table
 * model reads by position.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductosTerminado extends JDialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn = null;
  public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  public JTextField idProducto = new JTextField();
  public JTextField nombreProducto = new JTextField();
  public JTextField idTipoProducto = new JTextField();
  public JTextField Existencia = new JTextField();
  private JFrame Ventana = new JFrame();

  /**
   * The conn argument is not read; FrameMain.conn is used instead. The caller's three fields
   * replace the dialog's own ones before LoadTable runs, and the selection listener reads them at
   * event time, so each pick is written into the caller's fields.
   */
  public ListaProductosTerminado(Frame parent, String title, boolean modal, Connection conn,JTextField idProducto, JTextField nombreProducto, JTextField idTipoProducto)
  {
    super(parent, title, modal);
    try
    {
      this.conn = FrameMain.conn;
      jbInit();
      this.setResizable(false);

      this.idProducto = idProducto;
      this.nombreProducto = nombreProducto;
      this.idTipoProducto = idTipoProducto;
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Flat row-major cell store with two entries per row: [P1, Aspirina, P2, Jarabe] gives two rows,
   * and cell (1, 1) is element 2*1+1 = 3, "Jarabe".
   */
  Vector columns = new Vector();
  /**
   * Header names, filled by LoadTable as Código and Nombre.
   */
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
       public int getColumnCount() { return 2; }
       public int getRowCount() { return columns.size()/2;}
       public Object getValueAt(int row, int col) {return columns.elementAt(2*(row+1-1) + col); }
       public String getColumnName(int column)//nombres del encabezado
       {return Nombrecolumns.elementAt(column).toString();}
       // The class is taken from row 0; LoadTable stores only strings, so both columns report
       // String.
       public Class getColumnClass(int c) {return getValueAt(0, c).getClass(); }
       public boolean isCellEditable(int row, int col) {return false;}
       public void setValueAt(Object aValue, int row, int column)
       { columns.add(aValue);}
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(788, 592));
        this.setTitle("Lista de Productos");
        jScrollPane1.setBounds(new Rectangle(10, 50, 765, 505));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });

        // Selecting a row, by mouse or keyboard, is the pick itself; there is no confirm step.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Column 0 holds the product id and column 1 the name.
                    Object data = model.getValueAt(selectedRow,0);
                    idProducto.setText(data.toString());
                    nombreProducto.setText(model.getValueAt(selectedRow,1).toString());
                    LoadOtherValues(data.toString());
                    // The 400 ms sleep runs on the event dispatch thread, so the dialog neither
                    // repaints nor responds during it; an interruption is ignored and the close
                    // below still runs.
                    try{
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
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Codigo/Descripcion:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every key release, arrow keys included, reruns the query.
        Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 765, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(673, 8, 80, 20));
        jPanel1.add(Nombre, new XYConstraints(118, 8, 550, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 120, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }

    /**
     * Only ID_TIPO_PRODUCTO is read. With no matching row, idTipoProducto keeps its earlier text;
     * with several, the last one wins; on any error it is cleared.
     */
    private void LoadOtherValues(String Id)
    {
      try
      {
        String sql = "SELECT * from far_productos where ID_PRODUCTO = ?";
        System.out.println(sql);
        PreparedStatement stmt = this.conn.prepareStatement(sql);
        stmt.setString(1, Id);
        ResultSet rs = stmt.executeQuery();
        while (rs.next())
        {
          idTipoProducto.setText(rs.getString("ID_TIPO_PRODUCTO"));

        }
       rs.close();
       stmt.close();
      }
      catch (Exception e)
      {
        System.out.println(e);
        idTipoProducto.setText("");
      }
    }

    /**
     * Builds a filtered query in MySQL syntax (Ucase, &&, limit). Spaces and commas both split the
     * search text into words, and each word must appear in the upper-cased name; otherwise the
     * whole text must equal id_producto. For "acido folico" the filter is ((name like ? && name
     * like ?) or id_producto = ?), bound to %ACIDO%, %FOLICO% and "acido folico". Two spaces in a
     * row give an empty word whose pattern %% matches any name.
     */
    private void LoadTable()
    {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        String sql = "select id_producto,nombre_producto from far_productos where activo = 'A' AND MATERIA_PRIMA = 'No' AND ES_GASTO = 'No'  ";
        Vector<String> parametros = new Vector<String>();
        if (Nombre.getText().trim().length()>0) {
            sql += "and ((";
            String[] nombre = Nombre.getText().replace(' ',',').split(",");
            for (int i=0;i<nombre.length;i++){
                if (i>0) sql+=" && ";
                sql += "Ucase(nombre_producto) like ? ";
                parametros.add("%" + nombre[i].toUpperCase() + "%");
            }
            sql+=") or id_producto = ?) ";
            // The id comparison uses the untrimmed text exactly as typed.
            parametros.add(Nombre.getText());
        }
        // Results are sorted by name and capped at the first 200 rows.
        sql += " order by nombre_producto limit 0,200";
        System.out.println(sql);
        stmt = this.conn.prepareStatement(sql);
        for (int i = 0; i < parametros.size(); i++) {
            stmt.setString(i + 1, parametros.get(i));
        }
        rs = stmt.executeQuery();
        // The stores are cleared only after the query has succeeded, so on an SQLException the
        // previous rows stay in place.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        Nombrecolumns.add("C\u00f3digo");
        Nombrecolumns.add("Nombre");
        while (rs.next())
        {
          columns.add(rs.getString("id_producto"));
          columns.add(rs.getString("nombre_producto"));
        }
       rs.close();
       stmt.close();

       jTable1.setModel(dataModel);
       // The headers come from Nombrecolumns, so getColumn finds each column by those names.
       jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(145);
       jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(600);
       jTable1.setRowHeight(20);
       jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       // Leaves no row selected, so the selection listener takes its empty branch instead of
       // picking a product.
       jTable1.clearSelection(); // Clear Selection
       Gt.ajustarColumnasTablas(jTable1);

      }
      catch (SQLException e)
      {
        System.out.println(e);
      }
      finally
      {
        // On success, rs and stmt are already closed; JDBC defines a second close as having no
        // effect.
        try { if (rs != null) rs.close(); } catch (SQLException e) {}
        try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
      }
    }

    /**
     * Only re-enables Ventana. The dialog itself is hidden by JDialog's default close action, and
     * the caller's fields keep whatever they held.
     */
    private void this_windowClosing(WindowEvent e) {
       this.Ventana.setEnabled(true);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * Reloads on every key release and prints a marker line each time.
     */
    private void Nombre_keyReleased(KeyEvent e) {
            LoadTable();
        System.out.println("*** Ok ***");
    }

}
