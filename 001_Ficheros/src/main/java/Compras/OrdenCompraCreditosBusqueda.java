/*
 * Shows one branch's supplier documents in three tabbed tables (Pendientes, Canceladas,
 * Incobrables), picked by the PAGADO flag 'N', 'S' or 'I', and lets the user open a dialog to
 * change a chosen document's state. Each load method builds one SQL query, adds optional filters
 * for supplier name and supplier invoice number from the two text fields, and binds those filters
 * as parameters. It flattens the result into its own Vector at nine cells per row, and installs an
 * AbstractTableModel that reads that Vector by index. The search button and every key release in
 * either filter field reload all three tabs. The Estado button reads the operation id straight
 * from the selected tab's Vector, checks permission option "65", opens the dialog, and then
 * reloads all three tabs.
 */
package Compras;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class OrdenCompraCreditosBusqueda extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * JDBC connection supplied by the caller; every load, the permission check and the
     * state-change dialog use it, and nothing here closes it.
     */
    Connection conn = null;
    /**
     * Concatenated directly into each query's WHERE clause, so it must hold the branch id before
     * any load runs; the constructor assigns it before the first loads.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField nombreProveedor = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Row-major cell store for the Pendientes table: nine cells per row, so row r, column c sits
     * at index r*9+c, and its size must stay a multiple of nine for the row count to be exact.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the Pendientes model, rebuilt on every load and looked up by column index
     * in getColumnName.
     */
    Vector Nombrecolumns = new Vector();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * User id passed to the permission check before the state-change dialog opens.
     */
    private String IdUsuario = "";
    /**
     * Both this and IdOperacion are written only by the jTable1 selection listener, from cells 7
     * and 8 of the selected row.
     */
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    /**
     * Options vector received from the caller and kept as given.
     */
    private Vector Opciones = new Vector();
    Icon pendientesIcon = new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
    Icon canceladasIcon = new ImageIcon(getClass().getResource("Imagenes/note_ok.png"));
    Icon inpagablesIcon = new ImageIcon(getClass().getResource("Imagenes/note_error.png"));
    Icon estado = new ImageIcon(getClass().getResource("Imagenes/note_refresh.png"));
    Icon abonos = new ImageIcon(getClass().getResource("Imagenes/money_envelope.png"));

    /**
     * Holds the selection model of the last event that reached the jTable1 listener.
     */
    ListSelectionModel lsm = null;

    private GeneralTools Gt = new GeneralTools();

    private JTextField idProveedor = new JTextField();
    /**
     * Checks whether the current user may use option "65" before the Estado dialog opens.
     */
    private SeguridadClase seguridad = new SeguridadClase();

    /**
     * Order matters here: jbInit builds the widgets first, then the branch and user ids are
     * stored, and only then do the loads run, since their SQL embeds IdSucursal.
     */
    public OrdenCompraCreditosBusqueda(Connection conn, String IdSucursal,
                                       String IdUsuario,String NombreSucursal,Vector Opciones) {

        try {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.Opciones = Opciones;
            // The three loads are independent; each one fills only its own Vectors and table, so
            // their order does not change the result.
            loadCanceladas();
            loadPendientes();
            loadInpagables();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cell store for the Canceladas table, laid out like columns with nine cells per row.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * Read-only view over columns2 except for column 0. The row count is size/9 with integer
     * division, and cell (row, col) is index row*9+col. For example, row 2, column 3 is index 21.
     */
    TableModel dataModel2 = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            return columns2.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            return columns2.elementAt((row + 1 - 1) * 9 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns2.elementAt(column).toString();
        }

        // The class of each column is taken from the value in row 0, so every cell in a column is
        // reported as the type of the first row's value.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // Only column 0 accepts edits; every other cell is display-only.
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        // Edits go back into the same flat index used for reading, and the cell-updated event lets
        // the table repaint that one cell.
        public void setValueAt(Object aValue, int row, int column) {
            columns2.setElementAt(aValue, (row * 9) + column);
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Cell store for the Incobrables table, same nine-cells-per-row layout.
     */
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
    /**
     * Same indexing rules as dataModel2, but backed by columns3 and Nombrecolumns3.
     */
    TableModel dataModel3 = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            return columns3.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            return columns3.elementAt((row + 1 - 1) * 9 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns3.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns3.setElementAt(aValue, (row * 9) + column);
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Model for the Pendientes table over columns and Nombrecolumns, using the index row*9+col.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            return columns.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            return columns.elementAt((row + 1 - 1) * 9 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.setElementAt(aValue, (row * 9) + column);
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Tabs are added in the order Pendientes, Canceladas, Incobrables, which gives indices 0, 1
     * and 2; jButton3_actionPerformed relies on this order to pick the Vector and the flag.
     */
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel pendientes = new JPanel();
    private JPanel canceladas = new JPanel();
    private JPanel inpagables = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JTable jTable3 = new JTable();
    private JTextField numDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JButton jButton3 = new JButton();

    /**
     * Wires the listeners and places every widget at fixed pixel positions with XYLayout: the
     * filter row at the top, the tabbed tables in the middle, and the Estado button panel at the
     * bottom.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel2.setLayout(xYLayout5);
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Cuentas por Pagar");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The frame size matches the width and height set on xYLayout1 further down, and the frame
        // is made non-resizable after this runs.
        this.setSize(739, 421);
        jLabel3.setText("Proveedor:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        // Filter row: supplier name field, document number field and the Buscar button, each at
        // absolute coordinates inside jPanel1.
        jPanel1.add(jLabel4, new XYConstraints(350, 15, 65, 15));
        jPanel1.add(numDoc, new XYConstraints(400, 10, 120, 20));
        jPanel1.add(jButton2, new XYConstraints(625, 10, 80, 20));
        jPanel1.add(nombreProveedor, new XYConstraints(70, 10, 275, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 15, 65, 15));
        jPanel2.add(jButton3, new XYConstraints(3, 3, 55, 50));
        this.getContentPane().add(jPanel2, new XYConstraints(5, 315, 715, 65));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 55, 715, 255));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 715, 45));
        // A selection listener is installed only on jTable1; the other two tables have none.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        pendientes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                pendientes_mouseClicked(e);
            }
        });
        // The Estado button works on whichever tab is showing when it is pressed.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton3.setIcon(estado);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("Estado");
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Each key release in either filter field reruns all three queries, so the tables follow
        // the typing live.
        numDoc.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                numDoc_keyReleased(e);
            }
        });
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreProveedor_keyReleased(e);
            }
        });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No.Doc.:");
        numDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pendientes.setLayout(xYLayout4);
        canceladas.setLayout(xYLayout3);
        inpagables.setLayout(xYLayout2);
        inpagables.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        canceladas.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pendientes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        xYLayout1.setHeight(421);
        xYLayout1.setWidth(739);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Runs once per completed selection change on the Pendientes table.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // Uses the lowest selected index; since no sorter is installed, the view row
                    // equals the model row.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Cell 8 holds id_operacion and cell 7 holds whatever the load put there for
                    // that row.
                    IdOperacion = model.getValueAt(selectedRow, 8).toString();
                    IdTipoOperacion =
                            model.getValueAt(selectedRow, 7).toString();

                }
            }

        });
        // Each table sits in its own scroll pane, which becomes the content of its tab.
        jScrollPane1.getViewport().add(jTable1, null);
        pendientes.add(jScrollPane1, new XYConstraints(5, 5, 695, 215));
        jTabbedPane1.addTab("Pendientes", pendientesIcon, pendientes);
        jScrollPane2.getViewport().add(jTable2, null);
        canceladas.add(jScrollPane2, new XYConstraints(5, 5, 695, 215));
        jTabbedPane1.addTab("Canceladas", canceladasIcon, canceladas);
        jScrollPane3.getViewport().add(jTable3, null);
        inpagables.add(jScrollPane3, new XYConstraints(5, 5, 695, 215));
        jTabbedPane1.addTab("Incobrables", inpagablesIcon, inpagables);
    }


    /**
     * Loads the Pendientes tab: active ('A') documents of type 'E' for this branch whose PAGADO
     * flag is 'N', whose payment form has aplica_cxc = 'Si', and whose supplier id is not 0,
     * ordered by operation id.
     */
    private void loadPendientes() {
        try {
            String sql =
                    "SELECt a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION, d.SIGLAS,a.TOTAL_CON_IVA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION,obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO, c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC " +
                    " FROM far_operaciones a, far_proveedores c , far_tipo_operaciones d, far_formas_pago e "
                    + "WHERE a.ID_SUCURSAL = " + IdSucursal + " "
                    + "AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago "
                    + "AND e.aplica_cxc = 'Si' "
                    + "AND d.TIPO = 'E' AND a.ESTADO = 'A' and a.PAGADO = 'N' AND a.ID_PROVEEDOR <> 0 ";
            // The name filter clause is added only when the field has text; the same test is
            // repeated when binding, so the number of placeholders always matches the number of
            // bound values.
            if(nombreProveedor.getText().length()>0)
            {
                sql+="and ucase(c.NOMBRE_PROVEEDOR) LIKE ? ";
            }
            
            // The document filter is an exact match on FACTURA_PROVEEDOR, not a LIKE.
            if(numDoc.getText().length()>0)
            {
                sql+="and a.FACTURA_PROVEEDOR = ? ";
            }
            
            sql+=" ORDER BY  a.id_operacion ASC ";
            
            System.out.println(sql);
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            // paramIndex keeps the placeholders aligned whichever filters are present. If only the
            // document field has text, its value is bound at index 1; if both fields have text,
            // the name goes to 1 and the document to 2.
            int paramIndex = 1;
            if(nombreProveedor.getText().length()>0)
            {
                // The name is uppercased to match ucase on the column and wrapped in % wildcards,
                // so typing "ana" searches for "%ANA%" anywhere in the supplier name.
                stmt.setString(paramIndex++, "%"+nombreProveedor.getText().toUpperCase()+"%");
            }
            if(numDoc.getText().length()>0)
            {
                // The document number is also uppercased before the exact comparison.
                stmt.setString(paramIndex++, numDoc.getText().toUpperCase());
            }
            ResultSet rs =
                    stmt.executeQuery();

            // Both Vectors are cleared before refilling, so rows from the previous search do not
            // remain behind the new ones.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("Nombre Proveedor");
            Nombrecolumns.add("No.Orden");
            Nombrecolumns.add("No.Doc.");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Saldo");
            Nombrecolumns.add("Pagado?");
            Nombrecolumns.add("tipo operacion");
            Nombrecolumns.add("operacion");

            // Each result row appends exactly nine cells in this order: date, supplier name,
            // NUM_DOCUMENTO, acronym and supplier invoice, total, balance, ID_TIPO_OPERACION, an
            // empty string, and id_operacion.
            while (rs.next()) {
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                // The No.Doc. cell joins SIGLAS and FACTURA_PROVEEDOR with a space; for example,
                // "FC" and "123" become "FC 123".
                columns.add(rs.getString("siglas") + " " +
                            rs.getString("FACTURA_PROVEEDOR"));
                columns.add(GeneralTools.FormatValue("#.##",
                                                      rs.getDouble("TOTAL")));
                // The balance comes from the database function obtenerSaldoDocumento, evaluated
                // for each operation in the SELECT list.
                columns.add(GeneralTools.FormatValue("#.##",
                                                         rs.getDouble("SALDO")));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add("");
                // Cell 8 is the operation id that the Estado button and the selection listener
                // read back by index.
                columns.add(rs.getString("id_operacion"));

            }

            rs.close();
            stmt.close();
            // Widths are applied after the model is set, looking up each column by its header
            // text; only the first six columns get a preferred width.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(280);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(90);


            JCheckBox cbox = new JCheckBox();
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Shared header renderer: centered, bold Verdana 11 on a grey background, and
            // installed as the header's default renderer.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 11));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection after a reload means no row from the previous result stays
            // selected.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
        /**
         * Loads the Canceladas tab with the same query as loadPendientes, but with PAGADO = 'S',
         * and fills columns2, Nombrecolumns2 and jTable2.
         */
        private void loadCanceladas() {
            try {
                String sql =
                        "SELECt a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION, d.SIGLAS,a.TOTAL_CON_IVA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION,obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO, c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC " +
                        " FROM far_operaciones a, far_proveedores c , far_tipo_operaciones d, far_formas_pago e "
                        + "WHERE a.ID_SUCURSAL = " + IdSucursal + " "
                        + "AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago "
                        + "AND e.aplica_cxc = 'Si' "
                        + "AND d.TIPO = 'E'AND a.ESTADO = 'A' and a.PAGADO = 'S' AND a.ID_PROVEEDOR <> 0 ";
                // Filter clauses and parameter binding follow the same paired tests as
                // loadPendientes, so placeholders and values stay in step.
                if(nombreProveedor.getText().length()>0)
                {
                    sql+="and ucase(c.NOMBRE_PROVEEDOR) LIKE ? ";
                }

                if(numDoc.getText().length()>0)
                {
                    sql+="and a.FACTURA_PROVEEDOR = ? ";
                }

                sql+=" ORDER BY  a.id_operacion ASC ";

                System.out.println(sql);

                PreparedStatement stmt = conn.prepareStatement(sql);
                int paramIndex = 1;
                if(nombreProveedor.getText().length()>0)
                {
                    stmt.setString(paramIndex++, "%"+nombreProveedor.getText().toUpperCase()+"%");
                }
                if(numDoc.getText().length()>0)
                {
                    stmt.setString(paramIndex++, numDoc.getText().toUpperCase());
                }
                ResultSet rs =
                        stmt.executeQuery();

                // Resetting both Vectors first keeps the cell count a multiple of nine for
                // dataModel2.
                columns2.removeAllElements();
                Nombrecolumns2.removeAllElements();
                Nombrecolumns2.add("Fecha");
                Nombrecolumns2.add("Nombre Proveedor");
                Nombrecolumns2.add("No.Orden");
                Nombrecolumns2.add("No.Doc.");
                Nombrecolumns2.add("Monto");
                Nombrecolumns2.add("Saldo");
                Nombrecolumns2.add("Pagado?");
                Nombrecolumns2.add("tipo operacion");
                Nombrecolumns2.add("operacion");

                // Same nine-cell row layout as the Pendientes tab, so cell 8 again holds the
                // operation id.
                while (rs.next()) {
                    columns2.add(rs.getString("fecha_operacion"));
                    columns2.add(rs.getString("NOMBRE_PROVEEDOR"));
                    columns2.add(rs.getString("NUM_DOCUMENTO"));
                    columns2.add(rs.getString("siglas") + " " +
                                rs.getString("FACTURA_PROVEEDOR"));
                    columns2.add(GeneralTools.FormatValue("#.##",
                                                          rs.getDouble("TOTAL")));
                    columns2.add(GeneralTools.FormatValue("#.##",
                                                             rs.getDouble("SALDO")));
                    columns2.add(rs.getString("ID_TIPO_OPERACION"));
                    columns2.add("");
                    columns2.add(rs.getString("id_operacion"));

                }

                rs.close();
                stmt.close();
                // Header widths and the header renderer repeat the Pendientes settings for
                // jTable2.
                jTable2.setModel(dataModel2);
                jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(75);
                jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(280);
                jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(65);
                jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(75);
                jTable2.getColumn(jTable2.getColumnName(4)).setPreferredWidth(90);
                jTable2.getColumn(jTable2.getColumnName(5)).setPreferredWidth(90);


                JCheckBox cbox = new JCheckBox();
                jTable2.setRowHeight(20);
                jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224, 223, 227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 11));
                renderer.setBorder(jTable2.getBorder());
                JTableHeader tj = jTable2.getTableHeader();
                tj.setDefaultRenderer(renderer);
                jTable2.clearSelection();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
        
        /**
         * Loads the Incobrables tab with PAGADO = 'I', and fills columns3, Nombrecolumns3 and
         * jTable3.
         */
        private void loadInpagables() {
            try {
                String sql =
                        "SELECt a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION, d.SIGLAS,a.TOTAL_CON_IVA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION,obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO, c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC " +
                        " FROM far_operaciones a, far_proveedores c , far_tipo_operaciones d, far_formas_pago e "
                        + "WHERE a.ID_SUCURSAL = " + IdSucursal + " "
                        + "AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago "
                        + "AND e.aplica_cxc = 'Si' "
                        + "AND d.TIPO = 'E' AND a.ESTADO = 'A' and a.PAGADO = 'I' AND a.ID_PROVEEDOR <> 0 ";
                // Same optional filters, bound in the same order as in the other two loads.
                if(nombreProveedor.getText().length()>0)
                {
                    sql+="and ucase(c.NOMBRE_PROVEEDOR) LIKE ? ";
                }

                if(numDoc.getText().length()>0)
                {
                    sql+="and a.FACTURA_PROVEEDOR = ? ";
                }

                sql+=" ORDER BY  a.id_operacion ASC ";

                System.out.println(sql);

                PreparedStatement stmt = conn.prepareStatement(sql);
                int paramIndex = 1;
                if(nombreProveedor.getText().length()>0)
                {
                    stmt.setString(paramIndex++, "%"+nombreProveedor.getText().toUpperCase()+"%");
                }
                if(numDoc.getText().length()>0)
                {
                    stmt.setString(paramIndex++, numDoc.getText().toUpperCase());
                }
                ResultSet rs =
                        stmt.executeQuery();

                // Cleared before refilling, for the same reason as in the other loads.
                columns3.removeAllElements();
                Nombrecolumns3.removeAllElements();
                Nombrecolumns3.add("Fecha");
                Nombrecolumns3.add("Nombre Proveedor");
                Nombrecolumns3.add("No.Orden");
                Nombrecolumns3.add("No.Doc.");
                Nombrecolumns3.add("Monto");
                Nombrecolumns3.add("Saldo");
                Nombrecolumns3.add("Pagado?");
                Nombrecolumns3.add("tipo operacion");
                Nombrecolumns3.add("operacion");

                // Same nine-cell row layout, so the Estado button can read cell 8 from columns3.
                while (rs.next()) {
                    columns3.add(rs.getString("fecha_operacion"));
                    columns3.add(rs.getString("NOMBRE_PROVEEDOR"));
                    columns3.add(rs.getString("NUM_DOCUMENTO"));
                    columns3.add(rs.getString("siglas") + " " +
                                rs.getString("FACTURA_PROVEEDOR"));
                    columns3.add(GeneralTools.FormatValue("#.##",
                                                          rs.getDouble("TOTAL")));
                    columns3.add(GeneralTools.FormatValue("#.##",
                                                             rs.getDouble("SALDO")));
                    columns3.add(rs.getString("ID_TIPO_OPERACION"));
                    columns3.add("");
                    columns3.add(rs.getString("id_operacion"));

                }

                rs.close();
                stmt.close();
                // Column sizing and header styling match the other two tabs.
                jTable3.setModel(dataModel3);
                jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(75);
                jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(280);
                jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(65);
                jTable3.getColumn(jTable3.getColumnName(3)).setPreferredWidth(75);
                jTable3.getColumn(jTable3.getColumnName(4)).setPreferredWidth(90);
                jTable3.getColumn(jTable3.getColumnName(5)).setPreferredWidth(90);


                JCheckBox cbox = new JCheckBox();
                jTable3.setRowHeight(20);
                jTable3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224, 223, 227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 11));
                renderer.setBorder(jTable3.getBorder());
                JTableHeader tj = jTable3.getTableHeader();
                tj.setDefaultRenderer(renderer);
                jTable3.clearSelection();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }


    /**
     * Reruns all three queries with the current text of both filter fields.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        loadCanceladas();
        loadPendientes();
        loadInpagables();
    }

    private void jTable1_mouseClicked(MouseEvent e) { }

    private void jButton4_actionPerformed(ActionEvent e) { }

    /**
     * Reloads every tab on each key release, so each keystroke costs three queries against the
     * connection.
     */
    private void nombreProveedor_keyReleased(KeyEvent e) {
        loadCanceladas();
        loadInpagables();
        loadPendientes();
    }

    /**
     * Same live refresh as the name field, driven by the document number field.
     */
    private void numDoc_keyReleased(KeyEvent e) {
        loadCanceladas();
        loadInpagables();
        loadPendientes();
    }

    /**
     * Makes sure a row is selected on the tab that is showing, checks permission option "65", then
     * opens the state-change dialog with that row's operation id and the tab's PAGADO flag.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        // Each guard applies only to the tab currently selected; a selection left on a hidden tab
        // does not count.
        if(jTabbedPane1.getSelectedIndex()==0 && jTable1.getSelectedRow()<0)
            {
                Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
                return;

            }
        if(jTabbedPane1.getSelectedIndex()==1 && jTable2.getSelectedRow()<0)
            {
                Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
                return;

            }
        if(jTabbedPane1.getSelectedIndex()==2 && jTable3.getSelectedRow()<0)
            {
                Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
                return;

            }
            
        // The dialog opens only when SeguridadClase.ValidarOpcion returns true for this user and
        // option.
        if (seguridad.ValidarOpcion("65", IdUsuario, conn, true, false))
            {
                String estado="";
                String id="";
                
                // The tab index maps to the flag and the Vector: tab 0 gives "N" and columns, tab
                // 1 gives "S" and columns2, and tab 2 gives "I" and columns3.
                if(jTabbedPane1.getSelectedIndex()==0)
                {
                    estado="N";
                    // The operation id is read by flat index selectedRow*9+8; for example,
                    // selected row 2 reads index 26.
                    id=columns.elementAt(jTable1.getSelectedRow()*9+8).toString();
                }
                if(jTabbedPane1.getSelectedIndex()==1)
                {
                    estado="S";
                    id=columns2.elementAt(jTable2.getSelectedRow()*9+8).toString();
                }
                if(jTabbedPane1.getSelectedIndex()==2)
                {
                    estado="I";
                    id=columns3.elementAt(jTable3.getSelectedRow()*9+8).toString();
                }
                // The dialog receives the shared connection, the operation id and the current flag
                // of the selected document.
                OrdenCompraCreditosCambiarEstado cambiarEstado=new OrdenCompraCreditosCambiarEstado(new Frame(),"",true,conn,id,estado);
                cambiarEstado.setVisible(true);
                // After setVisible returns, all three tabs are reloaded so they show any change
                // made in the dialog.
                loadCanceladas();
                loadInpagables();
                loadPendientes();
            }
    }

    private void pendientes_mouseClicked(MouseEvent e) { }
}
