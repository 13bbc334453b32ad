/*
 * Shows one quotation so its goods can be handed over and warranty serial numbers recorded,
 * reading and writing the far_* tables through the Connection it receives. The constructor builds
 * the fixed-position layout, then fills the header fields, the product table from the quotation
 * detail and the series table for one product. Selecting a product row reloads the series for that
 * product's id. Both tables read from flat Vectors holding cells row after row, and series values
 * are written back one row at a time by actualizar. Whether jButton3 is enabled doubles as the
 * "not yet delivered" flag: after delivery is confirmed, series writes are refused in the model
 * and skipped in the database.
 */
package EltaDex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A frame opened for a single operation id, which it keeps and binds into every query and update
 * it runs.
 */
public class despachosPantallaCotizaciones extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTextField nitCliente = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField direccionCliente = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField fecha = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField tipo = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField numDocumento = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Names without a leading slash resolve relative to this class's package, while the comments
     * icon below uses an absolute path from the classpath root.
     */
    private Icon imprimirUno = new ImageIcon(getClass().getResource("Images/printer3_one.png"));
    private Icon imprimirTodos = new ImageIcon(getClass().getResource("Images/printer3_all.png"));
    private Icon guardar = new ImageIcon(getClass().getResource("Images/package_preferences.png"));
    private Icon correlativos = new ImageIcon(getClass().getResource("Images/text_sum.png"));
    private Icon eliminar = new ImageIcon(getClass().getResource("Images/barcode_delete.png"));
    private Icon comentarios = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/message.png"));

    private String idOperacion = "";
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private ListSelectionModel lsm = null;
    private boolean banderaInicio = true;

    /**
     * Product table cells stored row after row, four per row: description, units, a Boolean shown
     * in the Imp. column, and the product id. Row 2, column 3 sits at index 4*2+3 = 11.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the product table, cleared and re-added on every LoadTable call.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 4; }
        // Integer division, so the row count is the number of complete groups of four cells.
        public int getRowCount() { return columns.size()/4;}
        // row+1-1 is just row, so the cell index is 4*row+col.
        public Object getValueAt(int row, int col) { return columns.elementAt(4*(row+1-1)+col); }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        // The class comes from row 0, which makes the Boolean in column 2 use JTable's checkbox
        // renderer and editor.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        // Only the Imp. column can be changed from the table itself.
        public boolean isCellEditable(int row, int col) {
            if (col == 2) {
                 return true;
            } else {
                return false;
            }
        }
        public void setValueAt(Object aValue, int row, int column) {
            // The stride is the table's column count, which equals the model's 4 only while no
            // jTable1 column has been removed from the view.
            columns.setElementAt(aValue,(row * jTable1.getColumnCount() + column));
            fireTableCellUpdated(row,column);
        }
     };
    /**
     * Series table cells, two per row: the code and id_transaccion. Row 1's transaction id is at
     * index 2*1+1 = 3.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * No cell is editable by the user, so every change comes through setValueAt calls made from
     * code.
     */
    TableModel dataModel2 = new AbstractTableModel() {
         public int getColumnCount() { return 2; }
         public int getRowCount() { return columns2.size()/2;}
         public Object getValueAt(int row, int col) { return columns2.elementAt(2*(row+1-1)+col); }
         public String getColumnName(int column) {
             return Nombrecolumns2.elementAt(column).toString();
         }
         public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
         public boolean isCellEditable(int row, int col) {
             return false;
         }
         public void setValueAt(Object aValue, int row, int column) {
            // jButton3 is disabled once delivery is confirmed; from then on each write attempt
            // shows this message instead, once per call.
            if (jButton3.isEnabled()) {
             // The stride uses the model's column count (2), not the view's. LoadCodigos removes
             // the Id column from the view, and a stride of 1 would put values in the wrong cells.
             columns2.setElementAt(aValue,(row * jTable2.getModel().getColumnCount() + column));
             fireTableCellUpdated(row,column);
            } else {
                Ap.GetMessage("No se puede editar el registro, vuelva a ingresar a la pantalla desde el administrador.", JOptionPane.INFORMATION_MESSAGE, "");
            }
        }
     };
    /**
     * Besides saving, its enabled state is the lock that dataModel2, jButton4_actionPerformed and
     * eliminarSeries check before writing series.
     */
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    public JTable jTable2 = new JTable();
    /**
     * Stays null when the Frame passed in is not a despachosAdministrador.
     */
    private despachosAdministrador parent = null;
    private JButton jButton4 = new JButton();
    private boolean bandInicio = true;
    Component c = null;
    private JButton jButton1 = new JButton();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();

    /**
     * jbInit must run before the loads: it installs the selection listener and the table settings
     * that LoadTable and LoadCodigos rely on. LoadCodigos("0") fills the series table before any
     * product row is selected. Any exception is only printed, so the frame can still appear partly
     * filled.
     */
    public despachosPantallaCotizaciones(Frame parent, Connection conn, String idOperacion) {
        try {
            try {
                // A failed cast is swallowed and leaves parent null. The parent.LoadTable call on
                // window close then fails inside its own try and is only printed.
                this.parent = (despachosAdministrador)parent;
            } catch (Exception e) {}
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LoadDatosGeneral();
            LoadTable();
            LoadCodigos("0");

            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Component initialization
    private void jbInit() throws Exception {
        // The content pane uses absolute positioning through setBounds; only the two panels use
        // XYLayout with XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(775, 501));
        this.setTitle("Entrega de Mercaderia y Garantias");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 550, 85));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nitCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nitCliente.setEditable(false);
        jLabel2.setText("NIT:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        direccionCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        direccionCliente.setEditable(false);
        jLabel3.setText("Direccion:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setEditable(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        // This listener is what ties the two tables together: each settled selection change in the
        // product table reloads the series table.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected the lowest index wins. Column 3 holds
                    // id_producto, so selecting row 2 loads the series whose id_producto equals
                    // element 11 of columns.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 3);
                    LoadCodigos(data.toString());
                }
            }
        });


        jTabbedPane1.setBounds(new Rectangle(5, 285, 550, 105));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText(Gt.underlineString("Eliminar<br>Series",1));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setIcon(eliminar);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setBounds(new Rectangle(150, 395, 65, 70));
        jButton1.setMnemonic('E');
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.setText(Gt.underlineString("Asignar<br>Automat.",1));
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(1, 1, 1, 1));
        jButton4.setIcon(correlativos);
        jButton4.setToolTipText("Asignacion automatica de correlativos");
        jButton4.setBounds(new Rectangle(80, 395, 65, 70));
        jButton4.setMnemonic('A');
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jLabel4.setText("Fecha:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipo.setEditable(false);
        jLabel5.setText("Tipo:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        numDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        numDocumento.setEditable(false);
        jLabel6.setText("No.Docum.:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 95, 550, 185));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTable1_focusLost(e);
            }
        });
        jPanel2.setBounds(new Rectangle(220, 395, 545, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jButton3.setText(Gt.underlineString("Orden<br>Entregada",1));
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(1, 1, 1, 1));
        jButton3.setIcon(guardar);
        jButton3.setBounds(new Rectangle(10, 395, 65, 70));
        jButton3.setMnemonic('O');
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jScrollPane2.setBounds(new Rectangle(560, 5, 205, 385));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
               jTable2_keyTyped(e);
            }
        });
        jTable2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable2_mouseClicked(e);
            }
        });
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jPanel1.add(jLabel6, new XYConstraints(360, 60, 100, 15));
        jPanel1.add(numDocumento, new XYConstraints(430, 55, 105, 20));
        jPanel1.add(jLabel5, new XYConstraints(360, 35, 100, 15));
        jPanel1.add(tipo, new XYConstraints(430, 30, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(360, 10, 100, 15));
        jPanel1.add(fecha, new XYConstraints(430, 5, 105, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 60, 100, 15));
        jPanel1.add(direccionCliente, new XYConstraints(75, 55, 275, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 35, 100, 15));
        jPanel1.add(nitCliente, new XYConstraints(75, 30, 275, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 100, 15));
        jPanel1.add(nombreCliente, new XYConstraints(75, 5, 275, 20));
        jScrollPane1.getViewport().add(jTable1, new XYConstraints(40, 20, 130, 70));
        jScrollPane2.getViewport().add(jTable2, null);
        jScrollPane3.getViewport().add(jTextArea1, null);
        jTabbedPane1.addTab(" Comentarios", comentarios, jScrollPane3);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jScrollPane2, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton4, null);
        // Enter in the series table triggers "selectNextColumnCell". With only the Serie column
        // visible, the next cell is the next row's series.
        jTable2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

    }


    /**
     * Every matching row overwrites the fields, so the last row returned is the one shown. No row
     * leaves the fields empty. tipo is always set to "COTIZACION", and errors are only printed.
     */
    private void LoadDatosGeneral(){
        try{
            String sql = "select a.NOMBRE_CLIENTE,a.FECHA_OPERACION,NUM_DOCUMENTO,b.NIT,b.DIRECCION from far_operaciones a, far_clientes b, far_tipo_operaciones c where ";
            // These are inner joins, so an operation whose client or type id has no match returns
            // no row at all.
            sql += "a.id_cliente = b.id_cliente and a.id_tipo_operacion = c.id_tipo_operacion and a.id_operacion= ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            while( rs.next()) {
                nombreCliente.setText(rs.getString("nombre_cliente"));
                fecha.setText(rs.getString("fecha_operacion") );
                numDocumento.setText(rs.getString("num_documento"));
                direccionCliente.setText(rs.getString("direccion"));
                nitCliente.setText(rs.getString("nit"));
                tipo.setText("COTIZACION");
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Rebuilds the product rows for idOperacion, sorted by description. The vectors are cleared
     * only after the query succeeds, so a failing query leaves the previous rows in place.
     */
    private void LoadTable(){
        try {
            String sql = "select * from far_cotizaciones_detalle where id_operacion = ?";
            sql +=   " ORDER BY descripcion";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            ResultSet rs =  stmt.executeQuery();
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Cantidad");
            Nombrecolumns.add("Imp.");
            Nombrecolumns.add("Codigo");

            while(rs.next()){
                columns.add(rs.getString("descripcion"));
                // Units are kept as the driver's string, not as a number.
                columns.add(rs.getString("unidades_vendidas"));
                // Every row starts unchecked, and nothing in this class reads or stores this flag.
                columns.add(new Boolean(false));
                columns.add(rs.getString("id_producto"));
            }

            rs.close();
            stmt.close();
            // The model is set only after the vectors are filled. setModel recreates the view
            // columns, so the widths, renderers and editors below must be reapplied after it on
            // every load.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(400);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(1)).setCellEditor(new TextFieldEditor());
            JCheckBox box = new JCheckBox();
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // A single header renderer (centered, bold, on gray) is shared by all product columns.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Tahoma", Font.BOLD, 13));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);

        }
        catch(SQLException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Loads the series rows of one product for idOperacion, ordered by id_transaccion, into
     * columns2. It then rebuilds the series table view.
     */
    private void LoadCodigos(String IdProducto) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select * from far_cotizaciones_garantias where id_operacion = ? and id_producto = ?";
            sql +=   " ORDER BY id_transaccion";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            stmt.setString(2, IdProducto);
            rs =  stmt.executeQuery();

            try{
                // Stops any edit in progress so a pending value is committed to the old rows
                // before columns2 is cleared. getCellEditor returns null when nothing is being
                // edited, and the catch absorbs that case.
                jTable2.getCellEditor().stopCellEditing();
                jTable2.clearSelection();
            } catch (Exception e) {}
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("Serie");
            Nombrecolumns2.add("Id");
            while(rs.next()){
                columns2.add(Gt.myNvl(rs.getString("codigo"),""));
                columns2.add(rs.getString("id_transaccion"));
            }

            rs.close();
            stmt.close();
            // setModel rebuilds the view columns from the model, bringing back the Id column on
            // every load.
            jTable2.setModel(dataModel2);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(170);
            jTable2.getColumn(jTable2.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
            jTable2.setRowHeight(20);
            jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Tahoma", Font.BOLD, 13));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
            try{
                // Hides Id from the view only. The model keeps it at column 1, where
                // jButton4_actionPerformed and eliminarSeries read it through columns2 to address
                // the database row.
                jTable2.removeColumn(jTable2.getColumnModel().getColumn(1));
            } catch (Exception e) { }
            jTable2.grabFocus();
            // setRowSelectionInterval(0,0) would throw on an empty table, hence the guard.
            if (jTable2.getRowCount() > 0) {
                jTable2.setRowSelectionInterval(0,0);
            }
            jTable2.setColumnSelectionInterval(0,0);
            System.out.println("iNICIO:"+jTable2.getSelectedRow());

        }
        catch(SQLException ex) {
            System.out.println(ex);
            // Statement and result set are closed here only on failure; on success they were
            // closed above.
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException e) { }
        }
    }

    /**
     * The first argument is matched against id_transaccion and the second is stored into codigo.
     * The product id is taken from column 3 of jTable1's selected row, so a product must be
     * selected. Errors are only printed, while the table already shows the new value.
     */
    public void actualizar(String codigo,String valor){
        Object idProducto = jTable1.getValueAt(jTable1.getSelectedRow(),3);
        String sql = "update far_cotizaciones_garantias set codigo = ? where ID_OPERACION = ? AND ID_PRODUCTO = ? AND id_transaccion = ?";
        try {
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, valor);
          stmt.setString(2, idOperacion);
          stmt.setString(3, String.valueOf(idProducto));
          stmt.setString(4, codigo);
          System.out.println(sql);
          stmt.executeUpdate();
          stmt.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }

  /**
   * Marks the whole quotation as delivered. On failure it re-enables both buttons that guardar
   * disabled, which lifts the series lock again.
   */
  private void actualizarDocumento() {
      String sql = "update far_cotizaciones set entregado = 'Si' where id_operacion = ?";
      try {
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, idOperacion);
        System.out.println(sql);
        stmt.executeUpdate ();
          stmt.close();
      } catch (Exception ex) {
        ex.printStackTrace();
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        Ap.GetMessage("No se pudo cambiar el estado del documento a ENTREGADO.", JOptionPane.INFORMATION_MESSAGE,"");
      }
  }

    /**
     * Commits any edit in progress before asking for confirmation.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (jTable2.getCellEditor()!=null) {
           jTable2.getCellEditor().stopCellEditing();
        }
        guardar();
    }

    /**
     * Only when the confirmation returns true are the buttons disabled, and this happens before
     * the update. From then on series writes are blocked until the screen is reopened, unless
     * actualizarDocumento fails and re-enables them.
     */
    private void guardar() {
        if (Ap.GetMessage("Esta seguro de cambiar el estado del documento a ENTREGADO ?",4,"")){
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            actualizarDocumento();
        }

    }

    /**
     * Asks for confirmation before blanking every series of the selected product.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta seguro de eliminar los correlativos para el producto seleccionado ?",4,"")){
            eliminarSeries();
        }
    }

    /**
     * Commits any edit in progress and asks the owning administrator frame to reload its table. A
     * null parent or any failure is only printed.
     */
    private void this_windowClosing(WindowEvent e) {
        if (jTable2.getCellEditor()!=null) {
           jTable2.getCellEditor().stopCellEditing();
        }
        try {
            parent.LoadTable();
        } catch (Exception ex) {
            System.out.println(ex);
        }

    }

    /**
     * Fills the selected product's series rows with consecutive numbers. It takes a start value
     * and a prefix from the despachosCorrelativos dialog.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        // A product must be selected, because actualizar takes the product id from that selection.
        if (jTable1.getSelectedRow() < 0){
          Ap.GetMessage("Debe de seleccionar una producto.", JOptionPane.INFORMATION_MESSAGE,"");
          return;
        }
        // Both fields are passed in empty and read back after setVisible returns; they are the
        // only channel for the dialog's input.
        JTextField serieInicio = new JTextField("");
        JTextField prefijo = new JTextField("");
        despachosCorrelativos dc = new despachosCorrelativos(this,"",true,serieInicio,prefijo);
        dc.setVisible(true);
        // An empty or non-numeric start, including closing the dialog without typing one, goes to
        // the "serie no es valida" message.
        if (serieInicio.getText().length() > 0 && Gt.IsNumber(serieInicio.getText())) {
            try{
                // Ends any edit so the editor cannot write its old text over the generated values.
                jTable2.getCellEditor().stopCellEditing();
            } catch (Exception e2) { }
            int valorInicio = Integer.parseInt(serieInicio.getText());
            // One value per series row, counting up from the start. Start "0098" gives 98, 99, 100
            // for three rows, each filled with "0" to the 4 characters typed, with prefijo in
            // front. Each value is also written through actualizar.
            for (int i=0;i<columns2.size()/2;i++){
                String valor = prefijo.getText()+ Gt.RellenarCadena(Integer.toString((valorInicio+i)),serieInicio.getText().length(),"I","0");
                jTable2.setValueAt(valor,i, 0);
                // The database write happens only before delivery. After delivery, the setValueAt
                // call above already shows the refusal message for each row.
                if (jButton3.isEnabled()) actualizar(columns2.elementAt(i*2+1).toString(), valor);
            }
            // Puts the selection back on the first series so the user can review from the top.
            if (jTable2.getRowCount() > 0) {
                jTable2.setRowSelectionInterval(0,0);
            }
            jTable2.setColumnSelectionInterval(0,0);
            jTable2.editCellAt(0, 0);
            Component c = jTable2.getEditorComponent();
            if (c instanceof JTextComponent) {
              JTextField jt = (JTextField)c;
              c.requestFocus();
              jt.setSelectionStart(0);
            }
        } else  {
          Ap.GetMessage("La serie no es valida",JOptionPane.INFORMATION_MESSAGE,"");
        }
    }

    /**
     * Blanks the code of every series row of the current product, in the table and, while not
     * delivered, in the database. After delivery each row only produces the refusal message from
     * dataModel2.
     */
    private void eliminarSeries() {
        for (int i=0;i<columns2.size()/2;i++){
            jTable2.setValueAt("",i, 0);
            if (jButton3.isEnabled()) actualizar(columns2.elementAt(i*2+1).toString(), "");
        }
    }

    private void jTable1_focusLost(FocusEvent e) {

    }

    private void jTable2_keyTyped(KeyEvent e) {

    }

    /**
     * A double-click on a product row opens despachosCodigoBarraCotizaciones. It receives this
     * frame and the same columns Vector object that the product model reads.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
       if (e.getClickCount() == 2){
         despachosCodigoBarraCotizaciones cd = new despachosCodigoBarraCotizaciones(this,"",true,columns);
         cd.setVisible(true);

       }
    }

    /**
     * The series table opens the same dialog with the product Vector as well. The series data in
     * columns2 is not passed to it.
     */
    private void jTable2_mouseClicked(MouseEvent e) {
       if (e.getClickCount() == 2){
         despachosCodigoBarraCotizaciones cd = new despachosCodigoBarraCotizaciones(this,"",true,columns);
         cd.setVisible(true);
       }

    }
}
