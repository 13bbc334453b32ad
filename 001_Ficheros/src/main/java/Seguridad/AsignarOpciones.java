/*
 * A Swing window for granting security options to users: it lists every user on the left and, on
 * the right, the active options of one application, each with a check box that is ticked when the
 * chosen user already holds it. Picking a user row copies its code into a hidden field, reloads
 * that user's option ids into VOptionsUserId and then rebuilds the option rows, which read those
 * ids through validarOpcion, so the two loads must run in that order. Saving deletes the user's
 * option links and inserts one row per ticked option inside a transaction. After the commit it
 * passes equivalent literal SQL to TrasladoCatalogos and may open that window. Both grids keep
 * their cells in flat vectors behind anonymous table models, and the search boxes filter them
 * through row sorters.
 */
package Seguridad;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextPrompt;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Clase para Asignar Opciones a los Usuarios de las aplicaciones
 * de todo el Sistema
 * */
public class AsignarOpciones extends JFrame {

    private Icon  seleccionarTodas = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences.png"));
    private Icon  limpiarSeleccion = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences2.png"));
    /**
     * Assigned by the constructor after jbInit. Every query and the save use it, and no code in
     * this class closes it.
     */
    Connection conn = null;
    DefaultTableModel dtm = new DefaultTableModel();
    DefaultTableModel dtm2 = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Sits on jPanel1, which jbInit hides, so the field is not only for display: its text is the
     * user code that loadOpcionesUsuario and the save handler read.
     */
    private JTextField idUsuario = new JTextField();
    private JTextField NombreAplicacion = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private Vector VOptionsId = new Vector();
    private Vector VOptionsUserId = new Vector();
    private Vector VOptionsUser = new Vector();
    private Vector VOptions = new Vector();
    /**
     * Row-major cells of the user grid, two per row (code, name), rebuilt by LoadTable.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Exposes columns as a read-only two-column grid. Cell (row, col) is found at index 2*row+col.
     */
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Integer division turns the flat cell count into rows: 6 cells give 3 users.
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) {
            // The row+1-1 term reduces to row, so row 3, column 1 reads index 2*3+1 = 7.
            return columns.elementAt(2 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The type comes from the first row's value. Both columns hold Strings, so the default
            // text renderer is used.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.setElementAt(aValue, row * 2 + column);
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Row-major cells of the option grid, three per row: a Boolean for held-or-ticked, the option
     * name, and the option id.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * Views columns2 as three columns. Cell (row, col) lives at index 3*row+col, so row 2, column
     * 0 is index 6. Because column 0 holds Booleans, JTable draws it as a check box.
     */
    TableModel dataModel2 = new AbstractTableModel() {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return columns2.size() / 3;
        }

        public Object getValueAt(int row, int col) {
            return columns2.elementAt(3 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns2.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // Only the check box column can change. The name and the id column stay fixed so the
            // save loop can trust the id at offset 2.
            if (col == 0)
                return true;
            else
                return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Writes the edit straight back into columns2, which is where the save handler reads
            // the tick state. Without this write, clicking a box would have no effect on what is
            // saved.
            columns2.setElementAt(aValue, row * 3 + column);
            fireTableCellUpdated(row, column);
        }
    };
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JButton jButton1 = new JButton();
    private String idAplicacion = "";
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JTextField jTextField1 = new JTextField();
    private JPanel jPanel5 = new JPanel();
    private JTextField jTextField2 = new JTextField();
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    Icon guardar  = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    /**
     * Builds the widgets first, then stores the connection and application id before any query
     * needs them. Any exception is only printed, so the frame can still be created with empty
     * grids.
     */
    public AsignarOpciones(Connection conn, String idAplicacion) {
        try {
            jbInit();
            setResizable(false);
            this.conn = conn;
            this.idAplicacion = idAplicacion;
            // Users load first. The options of the current user must load before loadOpciones,
            // because validarOpcion reads the ids they fill in.
            LoadTable();
            loadOpcionesUsuario();
            loadOpciones();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            TextPrompt.PlaceHolder("Buscar Usuario", jTextField1);
            TextPrompt.PlaceHolder("Buscar Permisos de Seguridad", jTextField2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout means every top-level component is placed by the setBounds calls further
        // down.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(865, 520));
        jPanel2.setLayout(xYLayout4);
       this.setTitle("Opciones de Acceso de Usuarios");
       jLabel1.setText("CodUsuario:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Nombre:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuario.setEditable(false);
       NombreAplicacion.setEditable(false);
        jPanel1.setBounds(new Rectangle(265, 10, 325, 140));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
       jPanel1.setLayout(xYLayout2);
        jPanel1.add(NombreAplicacion, new XYConstraints(75, 40, 240, 20));
        jPanel1.add(idUsuario, new XYConstraints(75, 15, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 45, 70, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 20, 100, 15));
        jPanel4.setLayout(new XYLayout());
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jTextField1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextField1.setToolTipText("Buscar usuario por codigo o nombre");
        // Refilters the user grid on every key release through jTextField1_keyReleased.
        jTextField1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                jTextField1_keyReleased(e);
            }
        });
        jPanel5.setLayout(new XYLayout());
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.add(jTextField1, new XYConstraints(8, 8, 385, 20));
        jScrollPane3.getViewport().add(jTable1, null);
        jPanel4.add(jScrollPane3, new XYConstraints(-2, 33, 415, 345));
        jTabbedPane1.addTab("Usuarios", jPanel4);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jTabbedPane1, null);
        jTabbedPane2.addTab("Opciones de Seguridad", jPanel5);
        getContentPane().add(jTabbedPane2, null);
        jPanel5.add(jTextField2, new XYConstraints(8, 8, 385, 20));
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel5.add(jScrollPane2, new XYConstraints(-2, 33, 415, 340));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton2, null);
        // Selecting a user row drives everything else: it fills the hidden fields and reloads both
        // option structures.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    // These are view indices, and JTable.getValueAt maps them through any active
                    // sorter. With several rows selected, each one is loaded in turn, so the last
                    // one is left in the fields and is the user that gets saved.
                    int[] indicesSeleccionados = jTable1.getSelectedRows();
                    for (int indice : indicesSeleccionados) {
                        for (int columna = 0; columna < jTable1.getColumnCount(); columna++) {
                            idUsuario.setText(jTable1.getValueAt(indice, 0).toString());
                            NombreAplicacion.setText(jTable1.getValueAt(indice, 1).toString());
                        }

                        // The order matters here: the user's option ids must be refreshed before
                        // the check boxes are rebuilt from them.
                        loadOpcionesUsuario();
                        loadOpciones();
                    }
                }
            }
        });
        jTextField2.setToolTipText("Buscar por nombre o codigo de seguridad");
        jTextField2.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                jTextField2_keyReleased(e);
            }
        });
        jButton3.setText("<html>Limp.<br>Selec.</html>");
        jButton3.setIcon(limpiarSeleccion);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setBounds(new Rectangle(140, 415, 60, 70));
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.setText("<html>Selec.<br>Todo</html>");
        jButton2.setIcon(seleccionarTodas);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setBounds(new Rectangle(75, 415, 60, 70));
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setIcon(guardar);
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(10, 415, 60, 70));
        jScrollPane3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 14));
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setSize(new Dimension(465, 200));
        jScrollPane3.setPreferredSize(new Dimension(200, 100));
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jPanel2.setBounds(new Rectangle(205, 415, 645, 70));
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 5, 420, 405));
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(430, 5, 420, 405));
        idUsuario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreAplicacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        setResizable(false);
        // The panel stays hidden, yet idUsuario on it still carries the selected user code.
        jPanel1.setVisible(false);
    }

    /**
     * Reads every row of far_usuarios into columns and binds dataModel to jTable1. On SQLException
     * the error is only printed, and the grid keeps whatever model it had.
     */
    private void LoadTable() {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from  far_usuarios oRDER BY ID_USUARIO");
            this.columns.removeAllElements();
            this.Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            // Each database row adds exactly two cells, which keeps the 2-per-row indexing in
            // dataModel aligned.
            while (rs.next()) {
                this.columns.add(rs.getString("ID_usuario"));
                this.columns.add(rs.getString("NOMBRE_USUARIO"));
            }
            rs.close();
            stmt.close();
            // The model is attached only after the vectors are filled, so its column names and row
            // count are already final when JTable reads them.
            jTable1.setModel(dataModel);
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(100);
            this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(298);
            this.jTable1.setRowHeight(20);
            this.jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =
                    new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            // Replaces the header renderer with a centered, grey, bold one. loadOpciones does the
            // same for the option grid.
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Rebuilds the option grid from the active options of idAplicacion, sorted by name. The tick
     * for each option comes from the ids that loadOpcionesUsuario loaded just before.
     */
    private void loadOpciones() {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                    "select * from  far_opciones where id_aplicacion = ?" +
                    " and activo = 'A' ORDER BY nombre_opcion");
            stmt.setString(1, idAplicacion);
            ResultSet rs = stmt.executeQuery();
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add(" ");
            Nombrecolumns2.add("Nombre de Opcion");
            Nombrecolumns2.add("");
            JCheckBox cb = new JCheckBox();
            String idOpcion = "";
            while (rs.next()) {
                idOpcion = rs.getString("id_opcion");
                // validarOpcion returns a boolean, which is autoboxed to Boolean. That Boolean
                // type is what makes column 0 render and save as a check box.
                columns2.add(validarOpcion(idOpcion));
                columns2.add(rs.getString("NOMBRE_opcion"));
                columns2.add(idOpcion);

            }
            rs.close();
            stmt.close();
            jTable2.setModel(dataModel2);
            this.jTable2.getColumn(this.jTable2.getColumnName(0)).setPreferredWidth(30);
            this.jTable2.getColumn(this.jTable2.getColumnName(1)).setPreferredWidth(368);
            // A JCheckBox editor lets the user toggle column 0. The toggles come back through
            // dataModel2.setValueAt.
            this.jTable2.getColumn(this.jTable2.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
            this.jTable2.setRowHeight(20);
            this.jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =
                    new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Metodo para validar que el usuario seleccionado tenga asignada una opcion
     */
    private boolean validarOpcion(String idOpcion) {
        // A linear scan that compares the text of each held option id with idOpcion. It returns
        // true on the first match and false when VOptionsUserId is empty.
        boolean band = false;
        for (int i = 0; i < VOptionsUserId.size(); i++) {
            if (VOptionsUserId.elementAt(i).toString().equals(idOpcion)) {
                band = true;
                break;
            }
        }

        return band;
    }

    private void loadOpcionesUsuario() {
        // Each call starts from a fresh vector, so options held by a previously selected user
        // never carry over.
        VOptionsUserId = new Vector();
        try {
            String codigogrupo = "";
            String sql =
                    "select b.ID_OPCION,b.NOMBRE_OPCION from  far_opciones b, " +
                    " far_usuario_opciones a WHERE b.ID_OPCION = a.ID_OPCION AND a.ID_USUARIO = ?" +
                    " and b.ID_APLICACION = ? ORDER BY b.NOMBRE_OPCION";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The user code comes from the hidden idUsuario field, and the application comes from
            // the one given to the constructor.
            stmt.setString(1, idUsuario.getText());
            stmt.setString(2, idAplicacion);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                VOptionsUserId.add(rs.getString("ID_OPCION"));
            }
            rs.close();
            stmt.close();
            // The save button is turned back on only after the user's options have loaded without
            // error.
            jButton1.setEnabled(true);
        } catch (SQLException e) {
            System.out.println(e);
            // Unloaded options would show unchecked, and saving them would remove the user's.
            jButton1.setEnabled(false);
        }
    }

    /**
     * Replaces the selected user's option links with the ticked rows, in a single transaction.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Start the queries to delete and to insert
        if (jTable1.getSelectedRow() < 0) {
            // Without a selected row there is no user to save for, so the handler shows a message
            // and stops.
            Ap.GetMessage("Debe de seleccionar un usuario.", 1, "");
            return;
        }

        String sqlDelete = "";
        String sqlInsert = "";
        String sqlDeleteTraslado = "";
        String sqlInsertTraslado = "";
        LinkedList<String> opcionesMarcadas = new LinkedList<String>();
        int cont = 1;
        PreparedStatement stmtDelete = null;
        PreparedStatement stmtInsert = null;

        boolean insertar = false;
        try {
            GeneralTools.START_TRANSACTION();

            String usuario = idUsuario.getText();
            // Removes the user's links to every option of application 'FAC'. The following inserts
            // then rebuild them from the ticks.
            sqlDelete =
                    "delete from far_usuario_opciones where ID_usuario = ?" +
                    " and id_opcion in (select id_opcion from far_opciones where id_aplicacion = 'FAC')";
            // This is the same delete with the values written inline through literalSql. It is the
            // form that is handed to TrasladoCatalogos after the commit.
            sqlDeleteTraslado =
                    "delete from far_usuario_opciones where ID_usuario = " + literalSql(usuario) +
                    " and id_opcion in (select id_opcion from far_opciones where id_aplicacion = 'FAC')";
            stmtDelete =
                    conn.prepareStatement(sqlDelete);
            stmtDelete.setString(1, usuario);
            stmtDelete.executeUpdate();

            // Process the selected rows in the table.
            sqlInsert =
                    "insert into far_usuario_opciones(ID_usuario,id_opcion)values";
            sqlInsertTraslado = sqlInsert;
            // Together with the i += 2 at the bottom, i moves three cells at a time, so it always
            // lands on the Boolean cell of a row: 0, 3, 6, and so on.
            for (int i = 0; i < columns2.size(); i++) {
                // Boolean.TRUE prints as "true", so this test picks out the ticked rows.
                if (columns2.elementAt(i).toString().equals("true")) {
                    // The option id sits two cells after the row's Boolean.
                    String opcion = columns2.elementAt(i + 2).toString();
                    sqlInsert = sqlInsert + "(?,?),";
                    sqlInsertTraslado =
                            sqlInsertTraslado + "(" + literalSql(usuario) + "," +
                            literalSql(opcion) + "),";
                    opcionesMarcadas.add(opcion);
                    insertar = true;
                }
                // This adds to the loop's own i++, which makes a stride of three.
                i += 2;
            }
            System.out.println(sqlInsert);
            if (insertar) {
                // Drops the trailing comma: with two ticks, "values(?,?),(?,?)," becomes
                // "values(?,?),(?,?)".
                sqlInsert =
                        sqlInsert.substring(0, sqlInsert.length() - 1);
                sqlInsertTraslado =
                        sqlInsertTraslado.substring(0, sqlInsertTraslado.length() - 1);
                stmtInsert =
                        conn.prepareStatement(sqlInsert);
                // The placeholders pair up in order, so the first tick binds parameters 1 and 2,
                // the second binds 3 and 4, and so on. When nothing is ticked, no insert runs and
                // the user is left with no 'FAC' options.
                int p = 1;
                for (String opcion : opcionesMarcadas) {
                    stmtInsert.setString(p++, usuario);
                    stmtInsert.setString(p++, opcion);
                }
                stmtInsert.executeUpdate();
            }
            // The delete and the insert are committed before the literal statements are passed on
            // to TrasladoCatalogos.
            GeneralTools.COMMIT();
            
            // The delete is always passed on. The insert is passed on only when at least one
            // option was ticked, which matches what ran locally.
            TrasladoCatalogos.insertQuery(conn, sqlDeleteTraslado, null, null);
            if (insertar) {
                TrasladoCatalogos.insertQuery(conn, sqlInsertTraslado, null, null);
            }
            
            Ap.GetMessage("Configuracion de usuario guardada.", 3, "");
             // When the branch's synchronized catalogs report "Si" for users, the
             // TrasladoCatalogos window is opened and brought to the front.
             beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if(bean.getUsuarios().equals("Si")){
              TrasladoCatalogos tc = new TrasladoCatalogos(conn);
              tc.setVisible(true);
              tc.toFront();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any exception, whether from SQL, the transfer or the bean lookup, is printed, rolled
            // back and shown to the user.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e1.toString(),1,"");
        } finally {
            // Each statement is closed only if it was created. A failure while closing is printed
            // so that it does not hide the main outcome.
            if (stmtInsert != null){
              try {
                   stmtInsert.close();
               } catch (SQLException ex) {
                   ex.printStackTrace();
               }
            }
              if (stmtDelete != null){
              try {
                    stmtDelete.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
              }
        }
    }

    /**
     * Builds a quoted SQL literal. Backslashes are doubled and single quotes are doubled, so
     * O'Brien becomes 'O''Brien' and a\b becomes 'a\\b'.
     */
    private static String literalSql(String valor) {
        return "'" + valor.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Iterates over view rows, so while a search filter is active only the visible options are
        // unticked. JTable maps each row to the model before dataModel2 stores it.
        for (int row = 0; row < jTable2.getRowCount(); row++) {
            jTable2.setValueAt(false, row, 0);
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Like the clear button, this ticks only the rows the current filter shows.
        for (int row = 0; row < jTable2.getRowCount(); row++) {
            jTable2.setValueAt(true, row, 0);
        }
    }

    private void jTextField1_keyReleased(KeyEvent e) {
        // Installs a new sorter on every key release. When the text is blank, the fresh sorter has
        // no filter, so every user row shows again.
        TableRowSorter modeloOrdenado = new TableRowSorter(jTable1.getModel());
        jTable1.setRowSorter(modeloOrdenado);
        LinkedList<RowFilter<Object, Object>> listaFiltros =
            new LinkedList<RowFilter<Object, Object>>();
        if (!jTextField1.getText().trim().equals("")) {
            // The text is quoted so that regex characters match literally. (?i) ignores case, and
            // because regexFilter searches inside the value, typing "ana" keeps a row named
            // "Mariana".
            String regex = "(?i)[\\w]*" + Pattern.quote(jTextField1.getText()) + "[\\w]*";
            RowFilter<Object, Object> nombreFilter =
                RowFilter.regexFilter(regex, 1);
            listaFiltros.add(nombreFilter);
            // A row stays visible when either its name (column 1) or its code (column 0) matches.
            nombreFilter = RowFilter.regexFilter(regex, 0);
            listaFiltros.add(nombreFilter);
            RowFilter<Object, Object> filtroMaestro = RowFilter.orFilter(listaFiltros);
            modeloOrdenado.setRowFilter(filtroMaestro);
        }
    }

    private void jTextField2_keyReleased(KeyEvent e) {
        // Same approach as the user search, applied to the option grid with a new sorter on each
        // keystroke.
        TableRowSorter modeloOrdenado = new TableRowSorter(jTable2.getModel());
        jTable2.setRowSorter(modeloOrdenado);
        LinkedList<RowFilter<Object, Object>> listaFiltros =
            new LinkedList<RowFilter<Object, Object>>();
        if (!jTextField2.getText().trim().equals("")) {
            String regex = "(?i)[\\w]*" + Pattern.quote(jTextField2.getText()) + "[\\w]*";
            RowFilter<Object, Object> nombreFilter =
                RowFilter.regexFilter(regex, 1);
            listaFiltros.add(nombreFilter);
            // Options match on their name (column 1) or their id (column 2), never on the Boolean
            // in column 0.
            nombreFilter = RowFilter.regexFilter(regex, 2);
            listaFiltros.add(nombreFilter);
            RowFilter<Object, Object> filtroMaestro = RowFilter.orFilter(listaFiltros);
            modeloOrdenado.setRowFilter(filtroMaestro);
        }
    }
}
