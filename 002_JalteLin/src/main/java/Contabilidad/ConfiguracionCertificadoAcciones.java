/*
 * A window for editing per-company share-certificate settings: a header text, a reverse text, and
 * two minimum figures. The left table lists only the companies linked to the current user
 * (FrameMain.IdUsuario). Selecting a row calls SelectValue, which copies that company's stored
 * settings into the tab fields and puts its id in Campo1. The Guardar button writes the fields
 * back through an insert-or-update in Actualizar and then reloads the list. The table reads from
 * two shared vectors that LoadTable fills and windowClosing empties.
 */
package Contabilidad;

import Farmacias.FrameMain;
import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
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

public class ConfiguracionCertificadoAcciones extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    /**
     * Headers for a DefaultTableModel; the table shows Nombrecolumns through dataModel instead.
     */
    public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
    public Object[][] data ;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    /**
     * Set to true after the first row selection loads a company; it is never reset here.
     */
    public boolean SelectedItem = false;
    private JButton jButton1 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
     /**
      * Flat cell storage: each company adds two entries, id then name, so the pairs stay aligned
      * only while entries are appended two at a time.
      */
     Vector<Object> columns = new Vector<Object>();
    Vector<String> Nombrecolumns = new Vector<String>();
     /**
      * Read-only two-column view over the columns vector; the cell at row r, column c is element
      * 2r+c, so row 2, column 1 reads index 5, the third company's name.
      */
     TableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() {
        return 2;
      }  
      
      public int getRowCount() {
        // Integer division, so an odd leftover entry is not shown as a row; four entries give two
        // rows.
        return columns.size()/2;
      }
      
      public Object getValueAt(int row, int col) {
          return columns.elementAt(2*(row+1-1)+col); 
      }
      
      public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
      }
      
      public Class getColumnClass(int c) {
          
          // Takes the class from row 0, so it needs at least one loaded row; with an empty vector
          // elementAt throws.
          return getValueAt(0, c).getClass();
      }
      
      public boolean isCellEditable(int row, int col) {
          
         return false;
      }
      
      public void setValueAt(Object aValue, int row, int column) {
          // Ignores row and column and appends to the vector; since isCellEditable is always
          // false, JTable's editor never calls this.
          columns.add(aValue);
      }
  };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Holds the table's selection model once the first selection event arrives; it stays null
     * until then.
     */
    private ListSelectionModel lsm = null;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea txtEncabezado = new JTextArea();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea txtReversoAcciones = new JTextArea();
    /**
     * Not added to any panel; it only holds the selected company id, which the save button checks
     * and Actualizar writes as ID_EMPRESA.
     */
    private JTextField Campo1 = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private JTextField txtValorMinimoAccion = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField txtMontoMinimoAccion = new JTextField();
    /**
     * conn must be stored before jbInit and LoadTable, because LoadTable queries with it right
     * away; any exception is only printed, and the frame is still built.
     */
    public ConfiguracionCertificadoAcciones(Connection conn) {
        try {
            this.conn = conn;
            jbInit();
            LoadTable();
            Gt.centerFrame(this);
setIconImage(Gt.iconoAcowin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout, so every component below is placed with explicit setBounds rectangles.
        this.getContentPane().setLayout(null);
    this.setSize(new Dimension(760, 497));
        this.setTitle("Fichero de Empresas - " + FrameMain.nombreEmpresa.getText());
        jPanel3.setLayout(xYLayout3);
        jScrollPane1.setBounds(new Rectangle(5, 5, 285, 460));
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton1.setEnabled(true);
        jPanel3.add(jButton1, new XYConstraints(143, 3, 180, 30));
        jScrollPane2.getViewport().add(txtEncabezado, null);
        jTabbedPane1.addTab("Encabezado", jScrollPane2);
        jScrollPane3.getViewport().add(txtReversoAcciones, null);
        jTabbedPane1.addTab("Reverso", jScrollPane3);
        jTabbedPane1.addTab("General", jPanel1);
        jPanel1.add(txtMontoMinimoAccion, null);
        jPanel1.add(jLabel5, null);
        jPanel1.add(txtValorMinimoAccion, null);
        jPanel1.add(jLabel4, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel3, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }

                    lsm = (ListSelectionModel)e.getSource();

                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                       javax.swing.table.TableModel model1 = jTable1.getModel();
                       // Uses the lowest selected index and reads column 0, the company id; no
                       // sorter is set, so the view row index matches the model row.
                       int selectedRow = lsm.getMinSelectionIndex();
        Object data = model1.getValueAt(selectedRow,0);
        SelectValue(data.toString());
            SelectedItem = true;

                    }
                }
            });
        txtMontoMinimoAccion.setBounds(new Rectangle(150, 40, 125, 20));
        jLabel5.setText("Monto Minimo Acciones:");
        jLabel5.setBounds(new Rectangle(10, 45, 145, 15));
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtValorMinimoAccion.setBounds(new Rectangle(150, 10, 125, 20));
        jLabel4.setText("Valor Minimo Aciones:");
        jLabel4.setBounds(new Rectangle(10, 15, 145, 15));
        jLabel4.setOpaque(true);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setLayout(null);
        jLabel3.setText("jLabel3");
        jLabel1.setText("jLabel1");
        jTabbedPane1.setBounds(new Rectangle(295, 5, 460, 400));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        ImageIcon Borrar = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_BORRAR));
        ImageIcon Editar = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_EDITAR));
        ImageIcon Nuevo = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_OK));
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jButton1.setIcon(Ok);
        jButton1.setText("Guardar");
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(295, 410, 460, 45));
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }


    /**
     * Queries the companies joined to the current user through aco_empresas_usuarios, ordered by
     * name, then refills the shared vectors and styles the table and header.
     */
    private void LoadTable() {

            try {
            String sql = "select a.id_empresa, a.nombre_empresa from aco_empresas a, aco_empresas_usuarios b where a.id_empresa = b.id_empresa and "+
                        "  b.id_usuario = ? "+
                        "order by a.nombre_empresa ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The user id is bound as a string, whatever its type in FrameMain.
            stmt.setString(1, String.valueOf(FrameMain.IdUsuario));
            ResultSet rs = stmt.executeQuery();
            // Both vectors are cleared first so that a reload does not add rows after the previous
            // ones.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Cód.");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("id_empresa"));
                columns.add(rs.getString("nombre_empresa"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are looked up by their header text, which comes from Nombrecolumns through
            // dataModel.getColumnName.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(260);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana",Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);

        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"");
        }
    }


    /**
     * Loads one company's settings by id. The LEFT JOIN returns the company even when it has no
     * aco_acciones_configuraciones row; the settings columns are then null, and setText(null)
     * clears those fields.
     */
    public void SelectValue(String code){

        try {

            PreparedStatement stmt = conn.prepareStatement("select a.ID_EMPRESA, b.ENCABEZADO_ACCIONES, b.REVERSO_CERTIFICACION_ACCIONES,CANTIDAD_MINIMA_ACCION, VALOR_MINIMO_ACCION, `CANTIDAD_MINIMA_ACCION`  FROM aco_empresas a left join aco_acciones_configuraciones b on a.ID_EMPRESA = b.ID_EMPRESA wHERE a.id_empresa = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // If several rows come back, the fields keep the values of the last one.
            while (rs.next()){

             Campo1.setText(rs.getString("id_empresa"));
             txtEncabezado.setText(rs.getString("ENCABEZADO_ACCIONES"));
             txtReversoAcciones.setText(rs.getString("REVERSO_CERTIFICACION_ACCIONES"));
                // The "Valor Minimo" field shows CANTIDAD_MINIMA_ACCION and the "Monto Minimo"
                // field shows VALOR_MINIMO_ACCION; Actualizar writes them back to those same
                // columns.
                txtValorMinimoAccion.setText(rs.getString("CANTIDAD_MINIMA_ACCION"));
                txtMontoMinimoAccion.setText(rs.getString("VALOR_MINIMO_ACCION"));

            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
            // Clearing the id after an error makes the save button refuse until another company
            // loads without error.
            Campo1.setText("");
            Ap.GetMessage(e.toString(),1,"");
        }

    }

    /**
     * Upsert in MySQL syntax: it inserts a settings row for Campo1's id, and if that collides with
     * an existing key, it overwrites the four settings columns with the new values. Returns true
     * on success and false after showing and logging the error.
     */
    private boolean Actualizar() {
        boolean band = false;
        try {

            String sql;

                   sql = "INSERT INTO aco_acciones_configuraciones (ID_EMPRESA, ENCABEZADO_ACCIONES, REVERSO_CERTIFICACION_ACCIONES,CANTIDAD_MINIMA_ACCION,VALOR_MINIMO_ACCION)" +
                    "  " +
                    "VALUES (" +
                    "?, " +
                    "?, " +
                    "?," + "?, " + "? " +
                    ") " +
                    "ON DUPLICATE KEY UPDATE " +
                    "ENCABEZADO_ACCIONES = VALUES(ENCABEZADO_ACCIONES), " +
                    "REVERSO_CERTIFICACION_ACCIONES = VALUES(REVERSO_CERTIFICACION_ACCIONES), " +
                    "CANTIDAD_MINIMA_ACCION = VALUES(CANTIDAD_MINIMA_ACCION), " +
                    "VALOR_MINIMO_ACCION = VALUES(VALOR_MINIMO_ACCION); ";

            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, Campo1.getText());
            stmt.setString(2, txtEncabezado.getText());
            stmt.setString(3, txtReversoAcciones.getText());
            // All values are bound as strings, so the database converts the minimum fields to
            // their column types.
            stmt.setString(4, txtValorMinimoAccion.getText());
            stmt.setString(5, txtMontoMinimoAccion.getText());
           System.out.println(sql);
            stmt.executeUpdate();
            } finally {
            // The statement is closed even when executeUpdate throws; the exception then reaches
            // the outer catch.
            stmt.close();
            }
            return true;

        } catch (SQLException e) {

            Ap.GetMessage(e.toString(),1,"");
            Gt.WriteLog(e.toString(), conn);
            return false;
        }
    }


    private boolean Eliminar(){
        boolean band = false;
        try {
            Statement stmt = conn.createStatement();
            String sql = "delete  from aco_empresas where id_empresa = ";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e+" "+e.getErrorCode());
            Gt.WriteLog(e.toString(), conn);
            Ap.GetBdMessage(e.getErrorCode());
            return  false;

        }
        // Reached only when the delete succeeds; the selection is cleared only in that case.
        lsm.clearSelection();

        return true;
    }

    /**
     * Requires a loaded company id and a confirmation, then saves and reloads the list; the save
     * result is not checked before the reload.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo1.getText().length() == 0) {
            Ap.GetMessage("Debe seleccionar una empresa.", 1, "");
            return;
        }
        // Continues only when GetMessage returns true for this type-4 prompt.
        if (Ap.GetMessage("Esta Seguro que desea Guardar este Registro ?", 4, "Mensaje de Sistema")){

        Actualizar();
        LoadTable();

        }

    }

    /**
     * Empties the shared vectors, so the model reports zero rows until LoadTable runs again.
     */
    private void this_windowClosing(WindowEvent e) {
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
     }
}
