/*
 * Lists a client's open sales documents in a dialog and hands the chosen one's operation id back
 * to the caller. The constructor builds the widgets, then LoadTable queries the database and fills
 * a flat Vector that an anonymous table model reads as six cells per row. Picking a row writes
 * that row's id (column 5) into the JTextField passed in and closes the dialog. The Buscar button
 * reruns LoadTable with the typed document-number filter. LoadTable needs conn, idCliente and
 * idOperacionVenta, so it only runs after the constructor assigns them.
 */
package Listas;

import Tools.ApplicationMessages;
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
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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

public class ListaDocumentosNotaCredito extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = new Object[] {"Codigo", "Nombre"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    public JTextField IdProducto = new JTextField();
    public JTextField NombreProducto = new JTextField();
    /**
     * Client id bound as the first query parameter; the constructor sets it before the first load.
     */
    String idCliente = "";
    String Inventariar = "";
    /**
     * Row-major cell storage shared by LoadTable and dataModel: six entries per row, so cell (row,
     * col) sits at index 6*row+col, e.g. row 2, column 5 at index 17.
     */
    Vector columns = new Vector();
    /**
     * Header texts, one per column, rebuilt by each load in the same order as the six cell values.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 6;
        }
        public int getRowCount() {
            // Integer division of the flat size: 18 entries give 3 rows, and an empty Vector gives
            // 0.
            return columns.size()/6;
        }
        public Object getValueAt(int row, int col) {
            // Uses the same index rule as setValueAt: row 1, column 3 reads entry 9.
            return columns.elementAt(6 * (row + 1 - 1) + col);
        }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {
            // The class reported for a column is that of its row-0 value, so it follows whatever
            // object the load stored there.
            return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            // Every cell is read-only, so choosing a row is the only way the user acts on the
            // table.
            return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
           // Writes to the same flat index that getValueAt reads, then notifies the view so the
           // cell repaints.
           columns.setElementAt(aValue,(row * 6) + column);
           fireTableCellUpdated(row, column);
        }
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    private Vector columnsQuedan = new Vector();
    private JTextField idOperacion = new JTextField();
    private String idOperacionVenta;
    
    /**
     * parent, title and modal go straight to JDialog; idOperacion is the caller's field that
     * receives the chosen operation id. Any exception during setup is printed and the dialog is
     * still returned.
     */
    public ListaDocumentosNotaCredito(Frame parent, String title, boolean modal, Connection conn, String idCliente, String idOperacionVenta, JTextField idOperacion) {
        super(parent, title, modal);
        try {
            jbInit();
            this.setResizable(false);
            this.conn = conn;
            this.idCliente = idCliente;
            // Replacing the field with the caller's JTextField is what lets the selection listener
            // put its result where the caller can read it.
            this.idOperacion = idOperacion;
            this.idOperacionVenta = idOperacionVenta;
            // Must follow the assignments above, since the query uses conn, idCliente and
            // idOperacionVenta.
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
       // With a null layout, the panel and scroll pane are placed by the absolute bounds set
       // below.
       this.getContentPane().setLayout(null);
       this.setSize(new Dimension(392, 395));
       this.setTitle("Lista de Documentos");
        jScrollPane1.setBounds(new Rectangle(5, 45, 375, 305));
        // Auto-resize off keeps the preferred widths set in LoadTable; since the horizontal
        // scrollbar is disabled below, columns past the viewport width can't be scrolled into
        // view.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        rowSM.addListSelectionListener(new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent e) {
                 //Ignore extra messages.
                 if (e.getValueIsAdjusting()) return;
                 ListSelectionModel lsm =(ListSelectionModel)e.getSource();
                 if (lsm.isSelectionEmpty()) {
                   System.out.println("No rows are selected.");
                 } else {
                   TableModel model = jTable1.getModel();
                   // With several rows selected, the lowest index wins.
                   int selectedRow = lsm.getMinSelectionIndex();
                   Object ID = model.getValueAt(selectedRow,0);
                   // Column 5 holds the id_operacion text; disposing right after makes the first
                   // completed selection end the dialog.
                   idOperacion.setText(model.getValueAt(selectedRow,5).toString());
                   dispose();
                 }
               }
             }
        );
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("No.Doc.:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 375, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.add(jButton1,  new XYConstraints(290, 5, 75, 20));
        jPanel1.add(Nombre,  new XYConstraints(60, 5, 225, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }
    
    private void jTable1_mouseClicked(MouseEvent e) {
    
    }
    
    /**
     * Builds the query, binds its parameters, refills columns and Nombrecolumns from the result,
     * then sets the model and styles the table.
     */
    private void LoadTable(){
         PreparedStatement stmt = null;
         try{
            // Keeps the given client's operations that are in state 'A', whose payment form has
            // aplica_cxc 'Si' and whose type has TIPO 'S', excluding idOperacionVenta. They must
            // be dated no later than the bound date and have a credit payment date after it or
            // empty. SALDO comes from the database function obtenerSaldoDocumento.
            String sql = "select a.ID_OPERACION,a.NUM_DOCUMENTO,a.DIAS_CREDITO,a.TOTAL_CON_IVA,b.siglas,obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO from far_operaciones a, far_tipo_operaciones b, far_formas_pago e where a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago AND a.ID_CLIENTE = ? AND a.ESTADO = 'A' AND e.aplica_cxc = 'Si' AND a.ID_OPERACION <> ? AND a.FECHA_OPERACION <= ? AND (a.FECHA_PAGO_CREDITO > ? OR a.FECHA_PAGO_CREDITO = '') AND b.TIPO = 'S' ";  
            // The filter clause and its parameter 5 are added under the same test, so the bindings
            // match the placeholders. Typing f12 binds %F12%, which matches any document number
            // containing it against the upper-cased column.
            if ( Nombre.getText().length() > 0  )
                sql +=  "and Ucase(a.NUM_DOCUMENTO) like ? ";   
            // Highest operation id first.
            sql += " order by a.ID_OPERACION DESC";    
            stmt = conn.prepareStatement(sql);
            // The same date is bound twice: as the upper limit for FECHA_OPERACION and as the
            // exclusive lower limit for FECHA_PAGO_CREDITO.
            String fechaActual = Gt.ObtenerFecha(0,conn);
            stmt.setString(1, idCliente);
            stmt.setString(2, idOperacionVenta);
            stmt.setString(3, fechaActual);
            stmt.setString(4, fechaActual);
            // the typed document number is bound as a parameter
            if ( Nombre.getText().length() > 0  )
                stmt.setString(5, "%" + Nombre.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // Clearing first keeps earlier results from piling up when Buscar reloads.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add(" ");
            Nombrecolumns.add("No.Doc.");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Saldo");
            Nombrecolumns.add("Completa?");
            Nombrecolumns.add("id operacon");
            // Each result row appends exactly six values in header order, which keeps the
            // 6*row+col indexing aligned. The values are a blank column 0, the document label, the
            // total, the balance, the fixed text Si and the operation id.
            while (rs.next()) {
                   columns.add("");
                   // Type initials are prefixed to the number, e.g. siglas FC and number 120 show
                   // as FC120; Java renders a null part as the text null.
                   columns.add(rs.getString("siglas")+rs.getString("num_documento"));
                   columns.add(Gt.FormatValue("#.##",rs.getDouble("total_CON_IVA")));
                   columns.add(Gt.FormatValue("#.##",rs.getDouble("SALDO")));
                   columns.add("Si");
                   columns.add(rs.getString("id_operacion"));
            }
           rs.close();
           stmt.close();
           // Columns are looked up by header text to set widths on the first four; the last two
           // keep default widths.
           jTable1.setModel(dataModel);
           jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(55);
           jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
           jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
           jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
           JCheckBox box = new JCheckBox();
           jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
           jTable1.setRowHeight(20);
           jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13 ));
           // One shared renderer gives the header centered bold Verdana text on a light gray
           // background.
           DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
           renderer.setHorizontalAlignment(SwingConstants.CENTER);
           renderer.setBackground(new Color(224,223,227));
           renderer.setFont(new Font("Verdana", Font.BOLD, 10));
           renderer.setBorder(jTable1.getBorder());
           JTableHeader tj = jTable1.getTableHeader();
           tj.setDefaultRenderer(renderer);
         }catch(SQLException e) { System.out.println(e); }
         finally {
            // Runs on every path, so the statement is closed even when binding or the query
            // throws.
            if (stmt != null) {
                try { stmt.close(); } catch (SQLException e) { System.out.println(e); }
            }
         }
    }
    
    private void this_windowClosing(WindowEvent e) {
    }
    
    /**
     * Reruns the query with the current contents of the search field.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
      LoadTable();
    }
    
    /**
     * Scans column 0 of every row, stepping 6 entries at a time, for the text true. Each match
     * copies the document label, total, balance and id plus four blank strings into columnsQuedan,
     * eight entries per document. dispose() does not stop the loop, so every matching row is
     * copied.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        boolean band = true;
        for(int i=0; i < columns.size(); i+=6)
        {
            if ( columns.elementAt(i).toString().equals("true")  ) {
                    columnsQuedan.add(columns.elementAt(i+1).toString());
                    columnsQuedan.add(columns.elementAt(i+2).toString());
                    columnsQuedan.add(columns.elementAt(i+3).toString());
                    columnsQuedan.add(columns.elementAt(i+5).toString());
                    columnsQuedan.add("");
                    columnsQuedan.add("");
                    columnsQuedan.add("");
                    columnsQuedan.add("");
                    band = false;
                    this.dispose();
            }
        }
        // band stays true only when no row matched, which triggers the warning.
        if ( band ) {
           Ap.GetMessage("No ha seleccionado ningun documento a agregar.",2,"");
        }
    }
}
