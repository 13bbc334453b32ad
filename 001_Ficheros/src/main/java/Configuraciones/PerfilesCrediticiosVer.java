/*
 * Shows the credit profiles from far_perfiles_crediticios in a left-hand list and, for the row
 * picked there, its code, its name and its payment methods in a detail panel on the right. Each
 * table reads flat vectors through its own AbstractTableModel, which the load methods clear and
 * refill from SQL queries. Picking a row by mouse or key runs valueChanged, then SelectValue, then
 * LoadTableFormasPago, so the detail follows the list. Every time the window is activated the list
 * is reloaded, filtered by the hidden txtBuscNombre field that the search dialog receives. The
 * buttons open PerfilesCrediticios to add or edit, or delete through ConfiguracionesClass.
 */
package Configuraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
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
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class PerfilesCrediticiosVer extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField txtIdPerfil = new JTextField();
    private JTextField txtPerfil = new JTextField();
    private JTable jTable2 = new JTable();
    private JButton btnNuevo = new JButton();
    private JButton btnEditar = new JButton();
    private JButton btnEliminar = new JButton();
    /**
     * Database connection supplied by the caller. Every query here runs on it, and it must be set
     * before LoadTable runs.
     */
    private Connection conn = null;
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    private JTextField txtBuscNombre = new JTextField();
    public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
    public boolean SelectedItem=false;

    /**
     * Cells of the profile list in a single vector, code then name for each row. Nombrecolumns
     * holds the two header titles.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    // Values are stored row-major, two cells per row
    TableModel   dataModel = new AbstractTableModel() {
      // Cell (row, col) sits at index row*2+col, so row 3, column 1 is element 7. The row count is
      // size/2, so LoadTable must always add cells in pairs.
      public int getColumnCount() {  return 2;    }
      public int getRowCount() {     return columns.size()/2; }
    public Object getValueAt(int row, int col) {
      return columns.elementAt((row+1-1)*2+col);  }
    public String getColumnName(int column) {return (String)Nombrecolumns.elementAt(column); }
    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
    public boolean isCellEditable(int row, int col) {return false;}
    public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
  };
  /**
   * Cells of the payment-method table, four per row: name, days, limit and amount. Nombrecolumns2
   * holds the four headers.
   */
  Vector columns2 = new Vector();
  Vector Nombrecolumns2 = new Vector();
  // Values are stored row-major, four cells per row
  TableModel   dataModel2 = new AbstractTableModel() {
    // Cell (row, col) sits at index row*4+col, so row 2, column 3 is element 11. The row count is
    // size/4.
    public int getColumnCount() {  return 4;    }
    public int getRowCount() {     return columns2.size()/4; }
  public Object getValueAt(int row, int col) {
    return columns2.elementAt((row+1-1)*4+col);  }
  public String getColumnName(int column) {return (String)Nombrecolumns2.elementAt(column); }
  public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
  public boolean isCellEditable(int row, int col) {return false;}
  public void setValueAt(Object aValue, int row, int column) { columns2.add(aValue); }
};
    private Icon add = new ImageIcon(getClass().getResource("/Configuraciones/Imagenes/courthouse_add.png"));
    private Icon edit = new ImageIcon(getClass().getResource("/Configuraciones/Imagenes/courthouse_edit.png"));
    private Icon delete = new ImageIcon(getClass().getResource("/Configuraciones/Imagenes/courthouse_delete.png"));
    private Icon find = new ImageIcon(getClass().getResource("/Configuraciones/Imagenes/courthouse_find.png"));
    private Icon refresh = new ImageIcon(getClass().getResource("/Configuraciones/Imagenes/courthouse_refresh.png"));
    private JButton btnBuscar = new JButton();
    private JButton btnRefresh = new JButton();
    private JLabel jLabel3 = new JLabel();

    /**
     * Order matters: jbInit builds the components, and the connection is stored before the first
     * query. The detail table is then loaded with the still-empty code field, and
     * LoadEncabezadosTable2 applies its headers and renderers once more. Any exception is only
     * printed, so the frame may still be shown partly built.
     */
    public PerfilesCrediticiosVer(Connection conn) {
        try {
            this.conn=conn;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            LoadTable();
            LoadTableFormasPago();
            LoadEncabezadosTable2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the profile list. Row ID 0 is always left out, and rows are ordered by ascending
     * code.
     */
    private void LoadTable() {
        try {
            String sql = "SELECT a.*  FROM  far_perfiles_crediticios a where a.ID_PERFIL_CREDITICIO <> 0  ";
             // The LIKE clause and its parameter are added under the same test, so parameter 1
             // exists only when a filter is present. For example, a filter of "ana" becomes
             // "%ANA%" and is compared against the upper-cased name.
             if (txtBuscNombre.getText().length()>0){
                   sql+="AND Ucase(a.NOMBRE_PERFIL_CREDITICIO) like ? ";
            }
            sql+="ORDER BY a.ID_PERFIL_CREDITICIO asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            if (txtBuscNombre.getText().length()>0){
                stmt.setString(1, "%" + txtBuscNombre.getText().toUpperCase() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            // Both vectors are cleared and the headers refilled before setModel. setModel rebuilds
            // the columns from getColumnName, and an empty Nombrecolumns would make elementAt
            // fail.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
     while(rs.next()){
          columns.add(rs.getString("ID_PERFIL_CREDITICIO"));
          columns.add(rs.getString("NOMBRE_PERFIL_CREDITICIO"));
      }
      rs.close();
            stmt.close();
     // The column widths must be set after setModel, because setModel recreates the columns.
     // getColumn finds each column by the header text it was built with.
     jTable1.setModel(dataModel);
     jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
     jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(248);
     jTable1.setRowHeight(20);
     jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));


            // Replaces the header renderer with centred, bold text on a grey background. The
            // table's border is copied so the header cells keep a frame.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj =jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
} catch(SQLException e) {
    System.out.println(e);
    }
}

    /**
     * Loads the payment methods linked to the profile whose code is in txtIdPerfil. It joins the
     * link table to far_formas_pago on id_forma_pago, so callers must set that field first.
     */
    private void LoadTableFormasPago() {
        try {
            String sql = "select * FROM far_perfiles_formas_pago a, far_formas_pago b" +
            		" WHERE a.id_forma_pago = b.id_forma_pago " +
            		"and a.id_perfil_crediticio = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, txtIdPerfil.getText());
            ResultSet rs = stmt.executeQuery();
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("Forma Pago");
            Nombrecolumns2.add("Días");
            Nombrecolumns2.add("Límite");
            Nombrecolumns2.add("Monto");
     while(rs.next()){
          columns2.add(rs.getString("nombre_forma_pago"));
          // Days are stored as an Integer, unlike the other cells, which are strings or formatter
          // output. The amount goes through Gt.FormatValue with the "#.##" pattern.
          columns2.add(rs.getInt("dias_credito"));
          columns2.add(rs.getString("limite_credito"));
          columns2.add(Gt.FormatValue("#.##", rs.getDouble("monto")));
      }
      rs.close();
            stmt.close();
     // As in LoadTable, widths are set after setModel. AUTO_RESIZE_OFF keeps them fixed:
     // 150+50+50+120 = 370 pixels inside the 395-pixel scroll pane.
     jTable2.setModel(dataModel2);
     jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(150);
     jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(50);
     jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(50);
     jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(120);
     jTable2.setRowHeight(20);
     jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));


            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
            rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);

            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj =jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable2.clearSelection();
     // Days and limit are centred and the amount is right-aligned. This is applied after setModel
     // for the same reason as the widths.
     jTable2.getColumn(jTable2.getColumnName(1)).setCellRenderer(rendererCenter);
     jTable2.getColumn(jTable2.getColumnName(3)).setCellRenderer(rendererRight);
     jTable2.getColumn(jTable2.getColumnName(2)).setCellRenderer(rendererCenter);

} catch(SQLException e) {
    System.out.println(e);
    }
}
    

    /**
     * Sets the headers, widths and renderers of the detail table without querying. It leaves
     * columns2 as it is, so any rows already loaded stay visible.
     */
    private void LoadEncabezadosTable2() {
        Nombrecolumns2.removeAllElements();
        Nombrecolumns2.add("Forma Pago");
        Nombrecolumns2.add("Días");
        Nombrecolumns2.add("Límite");
        Nombrecolumns2.add("Monto");
       jTable2.setModel(dataModel2);
       jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(150);
       jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(50);
       jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(50);
       jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(120);
       jTable2.setRowHeight(20);
       jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      
      
              DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
              DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
              rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
              DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
              rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
      
              renderer.setHorizontalAlignment(SwingConstants.CENTER);
              renderer.setBackground(new Color(224, 223, 227));
              renderer.setFont(new Font("Verdana", Font.BOLD, 10));
              renderer.setBorder(jTable2.getBorder());
              JTableHeader tj =jTable2.getTableHeader();
              tj.setDefaultRenderer(renderer);
              jTable2.clearSelection();
       jTable2.getColumn(jTable2.getColumnName(1)).setCellRenderer(rendererCenter);
       jTable2.getColumn(jTable2.getColumnName(3)).setCellRenderer(rendererRight);
       jTable2.getColumn(jTable2.getColumnName(2)).setCellRenderer(rendererCenter);

    }

    /**
     * Does nothing without a selected row in jTable1. Otherwise it reads column 0, the code, and
     * loads that profile into the detail side.
     */
    public void valueChanged() {
      TableModel model = jTable1.getModel();
      int selectedRow = jTable1.getSelectedRow();
      if (selectedRow < 0) {
          return;
      }
      Object data = model.getValueAt(selectedRow, 0);
      SelectValue(data.toString());
      SelectedItem=true;
    }
    
    /**
     * Fills the code and name fields from the profile with this code. If the query returns several
     * rows, the last one wins. If it returns none, the fields keep their earlier values.
     */
    public void SelectValue(String code) {
            try{
        String sql = "SELECT * FROM  far_perfiles_crediticios where ID_PERFIL_CREDITICIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, code);
        ResultSet rs = stmt.executeQuery();
        while(rs.next()){
          txtIdPerfil.setText(rs.getString("id_perfil_crediticio"));
          txtPerfil.setText(rs.getString("nombre_perfil_crediticio"));
        }
        rs.close();
        stmt.close();
              // Runs after the fields are set, because LoadTableFormasPago reads the code back
              // from txtIdPerfil.
              LoadTableFormasPago();
        }catch(SQLException e){
            System.out.println(e);
        }
  }

    /**
     * The content pane uses no layout manager, so the three areas are placed by absolute bounds
     * inside the 818x314 frame. The panels use XYLayout constraints of x, y, width and height.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(818, 314));
        this.setTitle("Perfiles Crediticios");
        // Every activation reloads the list. This includes returning from the edit, new or search
        // windows, which is how their changes and a new filter appear here.
        this.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                this_windowActivated(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 10, 335, 185));
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jScrollPane1.getViewport().setLayout( xYLayout1 );
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Releasing the mouse loads the detail of the clicked row. Clicking twice also opens the
        // editor.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                jTable1_mouseReleased(e);
            }
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        // Key release lets arrow-key moves through the list update the detail as well.
        jTable1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jTable1_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(345, 10, 460, 185));
        jPanel1.setLayout( xYLayout2 );
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(5, 200, 800, 75));
        jPanel2.setLayout( xYLayout3 );
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel1.setText("Código:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Perfil:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtIdPerfil.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Both fields only display the selected profile. Changes are made in the
        // PerfilesCrediticios window, which receives their values.
        txtIdPerfil.setEditable(false);
        txtPerfil.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtPerfil.setEditable(false);
        jTable2.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        btnNuevo.setSize(new Dimension(40, 30));
        btnNuevo.setIcon(add);
        btnNuevo.setText("Nuevo");
        btnNuevo.setMargin(new Insets(2, 2, 2, 2));
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNuevo_actionPerformed(e);
            }
        });
        btnEditar.setSize(new Dimension(40, 30));
        btnEditar.setIcon(edit);
        btnEditar.setText("Editar");
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        btnEliminar.setSize(new Dimension(40, 30));
        btnEliminar.setIcon(delete);
        btnEliminar.setText("Borrar");
        btnEliminar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEliminar.setMargin(new Insets(2, 2, 2, 2));
        btnEliminar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEliminar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEliminar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEliminar_actionPerformed(e);
            }
        });
        btnBuscar.setSize(new Dimension(40, 30));
        btnBuscar.setIcon(find);
        btnBuscar.setText("Buscar");
        btnBuscar.setMargin(new Insets(2, 2, 2, 2));
        btnBuscar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBuscar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBuscar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBuscar_actionPerformed(e);
            }
        });
        btnRefresh.setSize(new Dimension(40, 30));
        btnRefresh.setIcon(refresh);
        btnRefresh.setText("Todos");
        btnRefresh.setMargin(new Insets(2, 2, 2, 2));
        btnRefresh.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnRefresh.setHorizontalTextPosition(SwingConstants.CENTER);
        btnRefresh.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed(e);
            }
        });
        jLabel3.setText("Detalle:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.add(jLabel3, new XYConstraints(3, 58, 60, 15));
        jPanel1.add(txtPerfil, new XYConstraints(53, 33, 240, 20));
        jPanel1.add(txtIdPerfil, new XYConstraints(53, 8, 60, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 33, 14));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 44, 14));
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel1.add(jScrollPane2, new XYConstraints(53, 58, 395, 115));

        jPanel2.add(btnEliminar,  new XYConstraints(133, 8, 60, 55));
        jPanel2.add(btnEditar,   new XYConstraints(68, 8, 60, 55));
        jPanel2.add(btnNuevo,  new XYConstraints(3, 8, 60, 55));
        jPanel2.add(btnBuscar, new XYConstraints(668, 8, 60, 55));
        jPanel2.add(btnRefresh, new XYConstraints(733, 8, 60, 55));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add( jTable1, new XYConstraints( 35, 40, 50, 50 ) );
    this.getContentPane().add(jScrollPane1, null);
    }

    /**
     * Mode 0 with an empty code and name opens the editor for a new profile.
     */
    private void btnNuevo_actionPerformed(ActionEvent e) {
        PerfilesCrediticios pc = new PerfilesCrediticios(conn,0,"","");
        pc.setVisible(true);
    }

    /**
     * AWT delivers mouseReleased before mouseClicked, so by the time a double-click is handled the
     * fields already hold the clicked row.
     */
    private void jTable1_mouseReleased(MouseEvent e) {
      valueChanged();
    }

    /**
     * Clearing the selection means Editar and Borrar need a fresh pick after each return to this
     * window. The code and name fields still show the last profile.
     */
    private void this_windowActivated(WindowEvent e) {
            jTable1.clearSelection();
            jTable2.clearSelection();
          LoadTable();
    }

    /**
     * Mode 1 passes the shown code and name, which valueChanged set from the selected row.
     */
    private void btnEditar_actionPerformed(ActionEvent e) {
             if (jTable1.getSelectedRow() < 0){
                 Apm.GetMessage("Debe seleccionar un registro",1,"Error");
                 return;
             }
        PerfilesCrediticios pc = new PerfilesCrediticios(conn,1,txtIdPerfil.getText(),txtPerfil.getText());
        pc.setVisible(true);
    }

    /**
     * Hands the hidden filter field to a modal dialog so it can change the filter text. The
     * filtered list appears when this window is activated again.
     */
    private void btnBuscar_actionPerformed(ActionEvent e) {
            PerfilesCrediticiosBusqueda pcb =
                new PerfilesCrediticiosBusqueda(this,"Búsqueda",true,txtBuscNombre);
            pcb.setVisible(true);
    }

    /**
     * Empties the filter and reloads, so the list again shows every profile except ID 0.
     */
    private void btnRefresh_actionPerformed(ActionEvent e) {
        txtBuscNombre.setText("");
        jTable1.clearSelection();
             LoadTable();
    }

    /**
     * Deletes the profile whose code is in txtIdPerfil, but only after a selection check and a
     * confirmation. The list is not reloaded here; it changes on the next window activation.
     */
    private void btnEliminar_actionPerformed(ActionEvent e) {
            if (jTable1.getSelectedRow() < 0){
                Apm.GetMessage("Debe seleccionar un registro",1,"Error");
                return;
            }
            boolean tr = Apm.GetMessage("¿Está seguro de Elimiar este Perfil Crediticio?",4,"Confirmación");
            if (tr){
                ConfiguracionesClass cc = new ConfiguracionesClass(conn);
                cc.EliminarPerfilCrediticio(txtIdPerfil.getText());
            }
    }

    private void jTable1_keyReleased(KeyEvent e) {
          valueChanged();
    }

    /**
     * A double-click opens the editor in mode 1 with the row already loaded by the preceding mouse
     * release.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2){
            PerfilesCrediticios pc = new PerfilesCrediticios(conn,1,txtIdPerfil.getText(),txtPerfil.getText());
            pc.setVisible(true);
        }
    }
}
