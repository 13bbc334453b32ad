/*
 * Shows one operation's header (customer, tax id, address, date, type, document number) and its
 * detail lines, and lets the user maintain the serial codes stored per product in
 * far_operaciones_garantias_excedentes. The constructor loads the header and the product lines
 * from the database. Selecting a product in the left table reloads the right table with that
 * product's serial rows, which are kept in a flat Vector and written back one row at a time by
 * actualizar. Automatic numbering and clearing both write through the right table's model and then
 * the database, but only while the delivered button is still enabled; marking the document
 * delivered disables that button, which locks further serial edits. Preview builds report
 * parameters from the checked product rows and the comment text, and closing the window asks the
 * owning administrator to reload its table.
 */
package EltaDex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
 * Frame bound to a single operation id for its whole life: every query and update filters by
 * idOperacion, and the connection passed in is used here but never closed.
 */
public class despachosPantallaExcedentes extends JFrame {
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
    private JButton jButton2 = new JButton();
    /**
     * Icons are resolved relative to this class's package at field initialisation; seriales below
     * uses an absolute classpath path instead.
     */
    private Icon imprimirUno = new ImageIcon(getClass().getResource("Images/printer3_one.png"));
    private Icon imprimirTodos = new ImageIcon(getClass().getResource("Images/printer3_all.png"));
    private Icon guardar = new ImageIcon(getClass().getResource("Images/package_preferences.png"));
    private Icon correlativos =
        new ImageIcon(getClass().getResource("Images/text_sum.png"));
    private Icon eliminar =
        new ImageIcon(getClass().getResource("Images/barcode_delete.png"));
    Icon seriales =
        new ImageIcon(getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
    private String idOperacion = "";
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private ListSelectionModel lsm = null;
    private boolean banderaInicio = true;
    /**
     * columns holds jTable1's cells row-major, four elements per row: description, units sold, a
     * Boolean print flag and the product id; Nombrecolumns holds the four matching headers.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 4; }
        // Row count is the vector size divided by four, so the vector must always hold whole rows.
        public int getRowCount() { return columns.size()/4;}
        public Object getValueAt(int row, int col) {
            // The index works out to 4*row+col; for example row 2, column 3 (product id) reads
            // element 11.
            return columns.elementAt(4*(row + 1- 1)+col);
        }public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
        // The class is taken from row 0, so column 2 reports Boolean and JTable draws it as a
        // check box.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col)
           {
            // Only the print flag column accepts edits from the user.
            if (col == 2)
               return true;
            else
               return false;
           }public void setValueAt(Object aValue, int row, int column)
           {
               // Uses jTable1's column count, which stays 4 because no column is removed from that
               // view; row 1, column 2 writes element 6.
               columns.setElementAt(aValue, (row * jTable1.getColumnCount()) + column);
               fireTableCellUpdated(row, column);
           }
       };
    /**
     * columns2 holds pairs per row: the serial code and its id_transaccion.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    TableModel dataModel2 = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() {return columns2.size()/2;}
        public Object getValueAt(int row, int col) {
            // The index works out to 2*row+col; row 3's transaction id is element 7.
            return columns2.elementAt(2*(row + 1- 1)+col);
        }public String getColumnName(int column) {return Nombrecolumns2.elementAt(column).toString();}
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col)
           {
               // The user never edits these cells directly; values change only through setValueAt
               // calls.
               return false;
           }public void setValueAt(Object aValue, int row, int column)
           {
               // Writes are accepted only while jButton3 is enabled, that is before the document
               // is marked delivered; otherwise a message tells the user to reopen the screen from
               // the administrator, and the old value stays.
               if (jButton3.isEnabled()){
                   // Uses the model's column count (2) rather than the view's, because the view
                   // shows only one column after the id column is removed.
                   columns2.setElementAt(aValue, (row * jTable2.getModel().getColumnCount()) + column);
                   fireTableCellUpdated(row, column);
               }else{
                   Ap.GetMessage("No se puede editar el registro, vuelva a ingresar a la pantalla desde el administrador.",
                                 1,"");
               }
           }
       };
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    public JTable jTable2 = new JTable();
    /**
     * Set only when the owner frame is a despachosAdministrador; otherwise it stays null.
     */
    private despachosAdministrador parent = null;
    private JButton jButton4 = new JButton();
    private boolean bandInicio = true;
    Component c = null;
    private JButton jButton1 = new JButton();

    /**
     * Order matters: jbInit builds the widgets and listeners before the loaders fill them, and
     * LoadCodigos("0") fills the right table before any product is chosen. Any failure is only
     * printed, so the frame is still built.
     */
    public despachosPantallaExcedentes(Frame parent, Connection conn, String idOperacion) {
        try {
            try {
                // A failed cast is swallowed and leaves parent null; the reload in
                // this_windowClosing then fails into its own catch.
                this.parent = (despachosAdministrador)parent;
            } catch (Exception e) {}
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            LoadDatosGeneral();
            LoadTable();
            LoadCodigos("0");
            setIconImage(Gt.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute positioning with a null layout; the size is fixed, and the constructor turns
     * resizing off.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(775, 507));
        this.setTitle("Entrega de Mercaderia y Garantias");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 760, 85));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setEditable(false);
        jLabel2.setText("NIT:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setEditable(false);
        jLabel3.setText("Direccion:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setEditable(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate events while the selection is still changing, so
                    // LoadCodigos runs once per settled selection.
                    if (e.getValueIsAdjusting()) return;
                    lsm = (ListSelectionModel)e.getSource();
                    String idCodigo = "";
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        TableModel model1 = jTable1.getModel();
                        // With several rows selected, only the topmost one drives the serial
                        // table.
                        int selectedRow = lsm.getMinSelectionIndex();
                        // Model column 3 is the product id, which selects the serial rows to load.
                        Object data = model1.getValueAt(selectedRow,3);
                        idCodigo = data.toString();
                        LoadCodigos(idCodigo);
                        }}});
        // The four buttons share a 65x70 size on the y=395 row, with the icon above the underlined
        // text.
        jButton1.setText(Gt.underlineString("Limpiar<br>Seriales", 1));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setIcon(eliminar);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setBounds(new Rectangle(215, 395, 65, 70));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.setText(Gt.underlineString("Asignar<br>Automat.", 1));
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(1, 1, 1, 1));
        jButton4.setIcon(correlativos);
        jButton4.setToolTipText("Asignacion automatica de correlativos");
        jButton4.setBounds(new Rectangle(145, 395, 65, 70));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jLabel4.setText("Fecha:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setEditable(false);
        jLabel5.setText("Tipo:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setEditable(false);
        jLabel6.setText("No.Docum.:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 95, 550, 220));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Auto resize is off so the preferred widths set in LoadTable hold.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTable1_focusLost(e);
            }
        });
        jPanel2.setBounds(new Rectangle(285, 395, 480, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jButton2.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setIcon(imprimirTodos);
        jButton2.setBounds(new Rectangle(75, 395, 65, 70));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.setText(Gt.underlineString("Producto<br>Entregado", 1));
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(1, 1, 1, 1));
        jButton3.setIcon(guardar);
        jButton3.setBounds(new Rectangle(5, 395, 65, 70));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jScrollPane2.setBounds(new Rectangle(560, 95, 205, 295));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setBounds(new Rectangle(5, 320, 550, 70));
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jTable2_keyReleased(e);
            }
            public void keyTyped(KeyEvent e) {
                jTable2_keyTyped(e);
            }
        });
        jTable2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable2_mouseClicked(e);
            }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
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
        jScrollPane3.getViewport().add(jTextArea1, null);
        getContentPane().add(jScrollPane3, null);
        jScrollPane2.getViewport().add(jTable2, null);
        getContentPane().add(jScrollPane2, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton2, null);

        // While focus is inside jTable2, Enter runs the selectNextColumnCell action instead of
        // JTable's default Enter action.
        jTable2.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "selectNextColumnCell" );

    }

    /**
     * Fills the read-only header fields. If the id matches no row, the fields keep their previous
     * text; if it matches several, the last row wins. Errors are only printed.
     */
    private void LoadDatosGeneral(){
        try{
            String sql = "select a.*,c.nombre_tipo_operacion,b.gran_contribuyente,b.NIT,b.DIRECCION " +
                         "from far_operaciones a, far_clientes b, far_tipo_operaciones c " +
                         "where a.id_cliente = b.id_cliente " +
                         "and a.id_tipo_operacion = c.id_tipo_operacion " +
                         "and a.id_operacion= ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                nombreCliente.setText(rs.getString("nombre_cliente"));
                fecha.setText(rs.getString("fecha_operacion"));
                numDocumento.setText(rs.getString("num_documento"));
                direccionCliente.setText(rs.getString("direccion"));
                nitCliente.setText(rs.getString("nit"));
                tipo.setText(rs.getString("nombre_tipo_operacion"));
            }
            rs.close();
            stmt.close();
        }catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * Rebuilds the product list from the operation's detail rows, ordered by description, with
     * every print flag starting unchecked.
     */
    private void LoadTable()  {
        try {
            String sql = "select * from far_operaciones_detalle where id_operacion =  ?";
            sql += " ORDER BY descripcion";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            // The vectors are cleared first so that a repeated call replaces rows instead of
            // appending to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Cantidad");
            Nombrecolumns.add("Imp.");
            Nombrecolumns.add("Codigo");
            while(rs.next()) {
                columns.add(rs.getString("descripcion"));
                columns.add( rs.getString("unidades_vendidas"));
                // printForm later compares this value's text with "true" to decide which products
                // go into the report filter.
                columns.add(new Boolean(false));
                columns.add(rs.getString("id_producto"));
            }
            rs.close();
            stmt.close();
            // The model is set only after the vector is filled, so the table reads the new row
            // count and column structure.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(400);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(1)).setCellEditor(new TextFieldEditor());
            JCheckBox box = new JCheckBox();
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // A shared header renderer: centered bold text on a light grey background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }
        catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Loads the serial rows of one product for this operation, ordered by id_transaccion; a null
     * code is passed through myNvl with "" as the fallback.
     */
    private void LoadCodigos(String idProducto) {
        try {
            String sql = "select * from far_operaciones_garantias_excedentes where id_operacion =  ?"
                         + " and id_producto = ?";
            sql += " ORDER BY id_transaccion";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            stmt.setString(2, idProducto);
            ResultSet rs = stmt.executeQuery();
            try {
                // Commits any open edit and clears the selection before the vector is emptied.
                // When no editor is active, getCellEditor returns null and the resulting exception
                // is swallowed.
                jTable2.getCellEditor().stopCellEditing();
                jTable2.clearSelection();
            } catch (Exception e) {}
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("Serie");
            Nombrecolumns2.add("Id");
            while(rs.next()) {
                columns2.add(Gt.myNvl(rs.getString("codigo"),""));
                columns2.add(rs.getString("id_transaccion"));
            }
            rs.close();
            stmt.close();
            // setModel re-creates the view's columns from the model on every call, which is why
            // the id column has to be hidden again below.
            jTable2.setModel(dataModel2);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(170);
            jTable2.getColumn(jTable2.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
            jTable2.setRowHeight(20);
            jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // hide the id_transaccion column from the view; it stays in the model
            try {
                jTable2.removeColumn(jTable2.getColumnModel().getColumn(1));
            } catch (Exception e) {}
            // Focuses the table and selects its first cell, when there is one, so entry can start
            // at the first serial.
            jTable2.grabFocus();
            if (jTable2.getRowCount() > 0) {
                jTable2.setRowSelectionInterval(0, 0);
                jTable2.setColumnSelectionInterval(0, 0);
            }
            System.out.println("iNICIO:" + jTable2.getSelectedRow());
        }
        catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * codigo is the row's id_transaccion and valor is the new serial. The product id is read from
     * jTable1's selected row, so a product row must be selected, and it should be the same one
     * whose serials are loaded.
     */
    public void actualizar(String codigo, String valor){
        String sql = "update far_operaciones_garantias_excedentes set codigo = ? where ID_OPERACION = ?" +
                     " AND ID_PRODUCTO = ? AND id_transaccion = ?";
        String idProducto = "" + jTable1.getValueAt(jTable1.getSelectedRow(),3);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, valor);
            stmt.setString(2, idOperacion);
            stmt.setString(3, idProducto);
            stmt.setString(4, codigo);
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {}
        }
    }

    /**
     * On success, disabling jButton3 locks serial edits (the model guard and the actualizar calls
     * depend on it), and preview is enabled. On failure, both buttons keep their state and a
     * message is shown.
     */
    private void actualizarDocumento(){
        String sql = "update far_operaciones set entregado = 'Si' where id_operacion = ?";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            jButton3.setEnabled(false);
            jButton2.setEnabled(true);
        }
        catch(Exception ex){
            ex.printStackTrace();
            Ap.GetMessage("No se pudo cambiar el estado del documento a ENTREGADO.", 1,"");
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Commits a pending serial edit before asking for confirmation.
        if (jTable2.getCellEditor() != null) jTable2.getCellEditor().stopCellEditing();
        guardar();
    }

    private void guardar() {
        // Proceeds only when GetMessage returns true for the confirmation.
        if (Ap.GetMessage("Esta seguro de cambiar el estado del documento a ENTREGADO ?",
                          4,"")) {
            actualizarDocumento();
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // After confirmation, clears the serials of the product currently loaded on the right.
        if (Ap.GetMessage("Esta seguro de eliminar los correlativos para el producto seleccionado ?",
                          4,"")) {
            eliminarSeries();
        }
    }

    /**
     * Builds the report parameters (IdOperacion, an SQL fragment under codigo, and Comentario from
     * the text area) and runs the report.
     */
    private void printForm(int opcion){
        try {
            Map map =new HashMap();
            map.put("IdOperacion", idOperacion);
            String filtro="";
            // Steps through columns one product row at a time (four elements, jTable1's column
            // count): element i+2 is the print flag and i+3 is the product id.
            for (int i=0;i<columns.size(); i = i + jTable1.getColumnCount()){
                if (columns.elementAt(i + 2).toString().equals("true")){
                    // Quotes each id as an SQL literal, doubling backslashes and single quotes, so
                    // id O'1 becomes 'O''1', with a trailing comma.
                    filtro += "'" + String.valueOf(columns.elementAt(i + 3)).replace("\\", "\\\\").replace("'", "''") + "',";
                }
        }
        // Drops the final comma, so "'15','22'," becomes "'15','22'"; when nothing is checked, the
        // filter stays empty.
        if (filtro.length() > 0) filtro = filtro.substring(0, filtro.length() - 1);
            if (filtro.length() > 0) {
                // For example, this gives "AND a.ID_PRODUCTO IN ('15','22') "; with no checked
                // rows, an empty fragment is passed instead.
                map.put("codigo", "AND a.ID_PRODUCTO IN (" + filtro + ") ");
            }else {
                map.put("codigo", "");
            }
            map.put("Comentario", jTextArea1.getText());
            ReportManager rp = new ReportManager();
        // Runs report "garantia" in "Vista" mode on the screen's connection; any error is only
        // printed.
        rp.ExecuteReport("garantia","Vista",map,conn,0,new Vector());
        }catch (Exception e) {
            System.out.println(e);
        }
    }



    private void jButton2_actionPerformed(ActionEvent e) {
        // Commits a pending serial edit so it is already in the vector and the database before the
        // preview runs.
        if (jTable2.getCellEditor() != null) jTable2.getCellEditor().stopCellEditing();
        printForm(1);
    }

    /**
     * Commits a pending edit and then asks the owner to reload its table; a null parent or any
     * other error is only printed.
     */
    private void this_windowClosing(WindowEvent e) {
        if (jTable2.getCellEditor() != null) jTable2.getCellEditor().stopCellEditing();
        try {
            parent.LoadTable();
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    private void jTable2_keyReleased(KeyEvent e) {
    }

    /**
     * Requires a selected product. It opens despachosCorrelativos with two empty text fields and
     * reads the start value and prefix from them once setVisible returns.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar una producto.", 1,"");
            return;
        }
        JTextField serieInicio = new JTextField("");
        JTextField prefijo = new JTextField("");
        despachosCorrelativos dc = new despachosCorrelativos(this,"",true, serieInicio, prefijo);
        dc.setVisible(true);
        // Numbering runs only for a non-empty numeric start; an empty field (for example when the
        // dialog is closed without input) shows the invalid-series message.
        if (serieInicio.getText().length() > 0 && Gt.IsNumber(serieInicio.getText())) {
            try {
                jTable2.getCellEditor().stopCellEditing();
            } catch (Exception e1) {
            }
            // Row i gets the prefix plus RellenarCadena of start+i, with the typed start's length
            // as the width; start "0098" gives 98, 99, 100 for rows 0 to 2, each passed with width
            // 4.
            int valorInicio = Integer.parseInt(serieInicio.getText());
            for (int i=0; i < columns2.size()/2; i++){
                String valor = prefijo.getText() + GeneralTools.RellenarCadena(Integer.toString(valorInicio+i),serieInicio.getText().length(),"I","0");
                // The value passes through dataModel2's guard, and it is written to the database
                // only while jButton3 is enabled, keyed by the row's id at element i*2+1.
                jTable2.setValueAt(valor,i,0);
                if (jButton3.isEnabled()) actualizar(columns2.elementAt(i*2+1).toString(), valor);
            }
            if (jTable2.getRowCount() > 0) {
                jTable2.setRowSelectionInterval(0, 0);
            }
            // Reopens the editor on the first cell and puts its selection at the start so the user
            // can review from the top.
            jTable2.setColumnSelectionInterval(0, 0);
            jTable2.editCellAt(0, 0);
            Component c = jTable2.getEditorComponent();
            if (c instanceof JTextComponent) {
                JTextField jt = (JTextField)c;
                c.requestFocus();
                jt.setSelectionStart(0);
            }
        } else
        {
            Ap.GetMessage("La serie no es valida", 1,"");
        }
    }

    private void eliminarSeries() {
        // Blanks every serial of the loaded product, in memory and in the database. As with
        // assignment, nothing changes once the document is delivered.
        for (int i=0; i < columns2.size()/2; i++){
            // Each blanked cell is saved under the same guard as automatic numbering, using the
            // row's id_transaccion.
            jTable2.setValueAt("",i,0);
            if (jButton3.isEnabled()) actualizar(columns2.elementAt(i*2+1).toString(), "");
        }
    }


    private void jTable1_focusLost(FocusEvent e) {

    }

    private void jTable2_keyTyped(KeyEvent e) {

    }

    /**
     * A double click opens despachosCodigoBarraExcedentes with this frame and the product vector
     * columns.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2){
            despachosCodigoBarraExcedentes cd  = new despachosCodigoBarraExcedentes(this,"",true,columns);
            cd.setVisible(true);
        }
    }

    /**
     * Opens the same dialog as a double click on jTable1, and it also passes the product vector
     * columns, not columns2.
     */
    private void jTable2_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2){
            despachosCodigoBarraExcedentes cd  = new despachosCodigoBarraExcedentes(this,"",true,columns);
            cd.setVisible(true);
        }
    }

}
