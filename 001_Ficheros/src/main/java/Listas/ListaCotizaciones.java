/*
 * Shows the active quotations of one client at one branch in a modal list and, once a row is
 * selected, writes its operation id into the caller's text field and closes. The constructor
 * builds the absolutely positioned widgets in jbInit, stores the connection, client, branch and
 * target fields, then calls LoadTable. The Buscar button calls LoadTable again with the
 * document-number filter. LoadTable refills a flat Vector holding four values per row and a Vector
 * of headers, and the anonymous table model reads both by index. The pick is made by the selection
 * listener, not the mouse handler.
 */
package Listas;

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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaCotizaciones extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();

    private Connection conn = null;

    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    private JTextField nCotizacion = new JTextField();

    /**
     * Client id that LoadTable binds as the first query parameter; it is set from the constructor
     * argument.
     */
    String IdCliente = "";
    /**
     * Row data stored flat, four cells per row in column order: operation id, client name,
     * formatted total and document number.
     */
    Vector columns = new Vector();
    /**
     * Header texts, one per column, which LoadTable fills before it installs the model.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel =
        new AbstractTableModel() {
            public int getColumnCount() {
                return 4;
            }

            public int getRowCount() {
                // Integer division by the fixed width of 4 turns the flat size into a row count,
                // so 12 elements give 3 rows.
                return columns.size() / 4;
            }

            public Object getValueAt(int row, int col) {
                // The index works out to 4*row+col, so row 2, column 1 reads element 9.
                return columns.elementAt((4 * ((row + 1)-1)) + col);
            }

            public String getColumnName(int column) {
                return Nombrecolumns.elementAt(column).toString();
            }

            public Class getColumnClass(int c) {
                // The class is taken from row 0's value, so column 0 reports Integer because it
                // holds boxed ints.
                return getValueAt(0, c).getClass();
            }

            // Only column 0 accepts edits, through the check-box editor set in LoadTable.
            public boolean isCellEditable(int row, int col) {
                if (col == 0) return true;
                return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
                // Writes into the same flat slot that getValueAt reads, row*4+column.
                columns.setElementAt(aValue, (row * 4) + column);
                fireTableCellUpdated(row, column);
            }
        };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    
    private String IdSucursal ="";
    private JTextField idClienteSucursal = new JTextField();
    /**
     * jbInit runs before the fields are stored. conn, IdCliente and IdSucursal must be set before
     * LoadTable, which queries with them. Any exception from setup or from the first load is
     * printed, and the constructor still returns.
     */
    public ListaCotizaciones(JDialog parent, String title, boolean modal,Connection conn ,
                             JTextField nCotizacion,String idCliente,String IdSucursal,
                             JTextField  IdClienteSucursal) {
        super(parent, title, modal);
        try {
            jbInit();
            setResizable(false);
            this.conn=conn;
            // This replaces the default field created at declaration, so the pick writes into the
            // caller's field.
            this.nCotizacion=nCotizacion;
            IdCliente=idCliente;
            this.IdSucursal=IdSucursal;
            this.idClienteSucursal=IdClienteSucursal;
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // With a null layout, the panel and scroll pane are placed by the absolute bounds set
        // here. The panel's own children are placed by XYConstraints given as x, y, width and
        // height.
        getContentPane().setLayout(null);
        setSize(new Dimension(508, 512));
        setTitle("Lista Cotizaciones");
        jScrollPane1.setBounds(new Rectangle(10, 45, 485, 430));
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
                                  
          ListSelectionModel rowSM = jTable1.getSelectionModel ();
          jScrollPane1.setVerticalScrollBarPolicy(
                  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
          jScrollPane1.setHorizontalScrollBarPolicy(
                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          rowSM.addListSelectionListener(new ListSelectionListener ()
                   {
                      public void valueChanged
                              (ListSelectionEvent e)
                       {
                         // Skips intermediate events while the selection is still changing, so the
                         // pick happens once per finished selection.
                         if (e.getValueIsAdjusting ()) return ;

                          ListSelectionModel lsm =
                              (ListSelectionModel )e.getSource ();

                          if (lsm.isSelectionEmpty ())
                           {
                               System.out.println("No rows are selected.");
                          }
                           else
                           {
                               TableModel model = jTable1.getModel();
                              int selectedRow = lsm.getMinSelectionIndex ();
                              model.getValueAt(selectedRow,0);
                              
                                // Column 0 of the selected row holds ID_OPERACION, and that value
                                // is what the caller's field receives. The branch field is set to
                                // 0.
                                nCotizacion.setText(model.getValueAt(selectedRow,0).toString());
                                idClienteSucursal.setText("0");
                             }
                              // The dialog closes on every completed selection event, including
                              // one that leaves the selection empty.
                              dispose();
                          }
                  });     

                   
                   
        jButton1.setText("Buscar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("No.Cotización:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 485, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(393, 3, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(98, 3, 285, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 3, 105, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    /**
     * Lists quotations in state A for the stored client and branch, with the highest operation id
     * first.
     */
    private void LoadTable() {
        PreparedStatement stmt = null;
        try {
            String sql ="SELECT ID_OPERACION,NUM_DOCUMENTO,NOMBRE_CLIENTE,TOTAL_CON_IVA\n " +
                        " FROM far_cotizaciones WHERE ID_CLIENTE = ?" +
                        " AND ESTADO = 'A' AND ID_SUCURSAL ="+this.IdSucursal;
            // The filter is used whenever the box is non-empty, without trimming. The text is
            // upper-cased and wrapped in %, so 12 binds %12% as parameter 2 against the
            // upper-cased document number.
            boolean filtrar = Nombre.getText().length() > 0;
            if (filtrar)
                sql +=" and Ucase(NUM_DOCUMENTO) like ? ";
            sql+=" order by ID_OPERACION DESC";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdCliente);
            if (filtrar)
                stmt.setString(2, "%" + Nombre.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // Both vectors are rebuilt from scratch, so a new search replaces the old rows rather
            // than adding to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("DOC");
            Nombrecolumns.add("CLIENTE");
            Nombrecolumns.add("TOTAL");
            Nombrecolumns.add("ID");
            while (rs.next()) {
                // The order of these four adds defines the layout the model relies on. Column 0,
                // headed DOC, holds ID_OPERACION, and column 3, headed ID and hidden below, holds
                // NUM_DOCUMENTO.
                columns.add(rs.getInt("ID_OPERACION"));
                columns.add(rs.getString("NOMBRE_CLIENTE"));
                columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("TOTAL_CON_IVA")));
                columns.add(rs.getString("NUM_DOCUMENTO"));
            }
            rs.close();
            stmt.close();
            // Installing the model recreates the table columns from it, so widths, hiding and the
            // editor must be applied after this call.
            this.jTable1.setModel(dataModel);
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(30);
            this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(75);
            this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(30 );
            GeneralTools.ocultarColumna(jTable1,3);
            JCheckBox box = new JCheckBox();
            // Column 0 is edited through a check box, which matches isCellEditable.
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            this.jTable1.setRowHeight(20);
            this.jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));    
                                    
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(this.jTable1.getBorder()); 
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);     
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Closing the statement also closes its result set.
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
        }
    }

    /**
     * Empty; the closing event triggers no extra work.
     */
    private void this_windowClosing(WindowEvent e) {

    }

    /**
     * Re-runs the query with the current document-number text.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * Empty; row picks are handled by the selection listener added in jbInit.
     */
    private void jTable1_mouseClicked(MouseEvent e) {

    }

}
