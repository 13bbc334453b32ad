/*
 * Shows the warehouses of one branch, meaning the far_sucursales rows whose ID_SUCURSAL_bodega
 * equals the branch id given to the constructor, and lets the user view, edit, delete or add them.
 * LoadTable fills a flat vector of code/name pairs, and the anonymous table model reads from it.
 * Picking a row runs SelectValue to fill the detail fields, sets SelectedItem and locks the form.
 * The edit and delete buttons only switch the form into a mode. The shared OK slot then runs
 * Actualizar or Eliminar, each of which hands its SQL text to TrasladoCatalogos.insertQuery before
 * the list is reloaded.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The detail pane is Campo1 (code, never editable), Campo2 (name), Campo4 (active state), Inicial
 * and validarInventario. The button states set by SetEditableUpdate, SetEditableDelete and
 * SetNotEditable decide which of these the user can change at any moment.
 */
public class CatalogoSucursalesBodegas extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * The table's selection listener sets this to true and CleanDetail sets it to false. jButton5
     * and jButton4 refuse to switch modes while it is false, so edit and delete modes open only
     * after a row has been picked since the last CleanDetail.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField Campo2 = new JTextField();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Flat storage for the table: row r's code sits at index 2*r and its name at 2*r+1, so a
     * vector of 6 entries gives 3 rows. Nombrecolumns holds the two header names and is refilled
     * by LoadTable.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) {

            // (row + 1 - 1) reduces to row, so row 2, column 1 reads index 2*2+1 = 5, which is the
            // name of the third warehouse.
            return columns.elementAt((2 * (row + 1 - 1)) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // Cells are read-only; every change goes through the detail fields and the SQL in
        // Actualizar or Eliminar, not through the table.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JComboBox Campo4 = new JComboBox();
    /**
     * The branch id is used as the filter in LoadTable and as the code that jButton2 refuses to
     * delete. LoadTable places it into the query unquoted, so it has to be a numeric literal.
     */
    private String idSucursal;
    private String nombreSucursal;
    private JLabel jLabel1 = new JLabel();
    private JTextField Inicial = new JTextField();
    private JComboBox validarInventario = new JComboBox();
    private JLabel jLabel5 = new JLabel();

    public CatalogoSucursalesBodegas(Connection conn, String idSucursal, String nombreSucursal) {
        try {
            this.conn = conn;
            this.idSucursal = idSucursal;
            this.nombreSucursal = nombreSucursal;
            // jbInit must run before LoadTable because it attaches the selection listener, so
            // selections on the model that LoadTable installs reach SelectValue. Any exception
            // here is only printed, which can leave a window without rows.
            jbInit();
            this.setResizable(false);
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Component initialization. */
    private void jbInit() throws Exception {
        // With no layout manager, the three panels and the scroll pane are placed by the absolute
        // bounds set below. Inside each panel, XYLayout positions components the same way from
        // their XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(642, 299));
        this.setTitle("Bodegas - " + nombreSucursal);
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(340, 10, 295, 145));
        jScrollPane1.setBounds(new Rectangle(5, 10, 325, 245));
        jPanel2.setLayout(xYLayout2);
        // Auto-resize is off so that the 70 and 230 pixel widths set in LoadTable are kept instead
        // of being stretched to the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(jLabel5, new XYConstraints(13, 113, 175, 15));
        jPanel1.add(validarInventario, new XYConstraints(188, 108, 90, 20));
        jPanel1.add(Inicial, new XYConstraints(68, 83, 70, 20));
        jPanel1.add(jLabel1, new XYConstraints(13, 88, 45, 15));
        jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(65, 30, 220, 20));
        jPanel1.add(Campo1, new XYConstraints(65, 5, 30, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));
        validarInventario.setEnabled(false);
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot. The
        // SetEditable methods show one and hide the other, so a single OK position serves both
        // modes.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        Campo2.setEditable(false);
        Campo1.setEditable(false);
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected, the lowest index wins. Column 0 holds the code
                    // that SelectValue looks up.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    SelectValue(data.toString());
                    SelectedItem = true;
                    // SetNotEditable drops any half-finished edit or delete mode, because the
                    // fields now hold a different record.
                    SetNotEditable();
                }
            }
        });
        jLabel5.setText("Salidas solo Con Existencias:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Inicial.setEditable(false);
        Inicial.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                inicial_keyTyped(e);
            }
        });
        jLabel1.setText("Inicial:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setEnabled(false);
        validarInventario.setEnabled(false);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Eliminar");
        jButton3.setToolTipText("Ingresar Nuevo");

        Campo2.setToolTipText(null);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(340, 160, 295, 45));
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(340, 210, 295, 50));
        // jButton5 has the edit icon and opens update mode, jButton4 has the delete icon and opens
        // delete mode, and jButton3 has the new icon and opens the entry window.
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
        // The entries are the exact strings SelectValue passes to setSelectedItem, so a stored Si
        // or No selects the matching entry; --Elija-- is the starting choice.
        validarInventario.addItem("--Elija--");
        validarInventario.addItem("Si");
        validarInventario.addItem("No");
    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }

    /*
     * Load table RowData
     */
    private void LoadTable() {
        // Rebuilds the list from the database each time it is called, after the constructor and
        // after every update, delete or insert.
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select id_sucursal,nombre_sucursal from far_sucursales where ID_SUCURSAL_bodega = "+ idSucursal +" ORDER BY NOMBRE_bodega");
            // Both vectors are emptied first, so a reload replaces the previous rows instead of
            // appending after them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("id_sucursal"));
                columns.add(rs.getString("nombre_sucursal"));
            }

            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are looked up by header text, so Nombrecolumns must already hold Código and
            // Nombre at this point.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // This renderer is installed only on the header: centered bold Verdana on a grey
            // background. Body cells keep the table's default renderer.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder((jTable1.getBorder()));
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (SQLException e) {
            // The statement is closed here as well, because the normal close is skipped when the
            // query or a row read throws.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            System.out.println(e);
        }
    }

    /**
     * Fills the detail fields for one code. If several rows match, the last one wins; if none
     * match, the fields keep their earlier contents.
     */
    public void SelectValue(String code) {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select id_sucursal, nombre_sucursal, activo,INICIAL, validar_inventario FROM far_sucursales WHERE id_sucursal = " + code + " order by nombre_sucursal");
            while (rs.next()) {
                Campo1.setText(rs.getString("id_sucursal"));
                Campo2.setText(rs.getString("nombre_sucursal"));
                Inicial.setText(rs.getString("INICIAL"));
                // Any ACTIVO value other than A, for example I, selects Inactivo.
                if (rs.getString("ACTIVO").equals("A")) {
                    Campo4.setSelectedItem("Activo");
                } else {
                    Campo4.setSelectedItem("Inactivo");
                }
                validarInventario.setSelectedItem(rs.getString("validar_inventario"));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            // Errors are only printed, so the fields may be left partly filled from the row being
            // read.
            System.out.println(e);
        }
    }

    /**
     * Update mode: name, state, initial and the validation combo open for change, and jButton1
     * becomes the visible, enabled OK button. Campo1 stays read-only because it is the key in the
     * WHERE clause of Actualizar.
     */
    private void SetEditableUpdate() {

        Campo2.setEditable(true);
        validarInventario.setEnabled(true);
        Campo4.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
        Inicial.setEditable(true);
    }

    /**
     * Delete mode: the editable fields are locked again and jButton2 is the visible, enabled OK
     * button. The user therefore confirms deletion of exactly what is shown.
     */
    private void SetEditableDelete() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        validarInventario.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Resting state after every action: all fields are locked and jButton2 is shown but disabled,
     * so the OK slot is not left empty.
     */
    private void SetNotEditable() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        validarInventario.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        Inicial.setEditable(false);
    }

    /**
     * Clears code, name and state and resets SelectedItem, which blocks the edit and delete
     * buttons until a new row is picked. Inicial and validarInventario keep their current values.
     */
    public void CleanDetail() {
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        SelectedItem = false;
    }

    private void jButton5_actionPerformed(ActionEvent e) {

        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Runs the update inside a START_TRANSACTION/COMMIT pair. The PreparedStatement makes the
     * actual change, while sql rebuilds the same statement as plain text for
     * TrasladoCatalogos.insertQuery, which is why that text carries its own quoting through
     * escapeLiteral. Returns true only after COMMIT; any exception rolls back and returns false.
     */
    private boolean Actualizar() {
        boolean band = false;
        PreparedStatement stmt = null;
        try {
            GeneralTools.START_TRANSACTION();
            String nombre = Campo2.getText();
            String validar = String.valueOf(validarInventario.getSelectedItem());
            // Takes the first letter of the chosen state: Activo gives A and Inactivo gives I. The
            // blank entry has no first letter, so substring throws, the catch rolls back and the
            // method returns false.
            String activo = Campo4.getSelectedItem().toString().substring(0, 1);
            String inicial = Inicial.getText();
            String id = Campo1.getText();
            stmt = conn.prepareStatement("UPDATE far_sucursales SET nombre_sucursal = ?, "
                    + " VALIDAR_INVENTARIO = ?, "
                    + " ACTIVO = ?, "
                    + " INICIAL = ? "
                    + " where id_sucursal = ?");
            stmt.setString(1, nombre);
            stmt.setString(2, validar);
            stmt.setString(3, activo);
            stmt.setString(4, inicial);
            stmt.setString(5, id);
            String sql = "UPDATE far_sucursales SET nombre_sucursal = '"
                    + escapeLiteral(nombre) + "', "
                    + " VALIDAR_INVENTARIO = '" + escapeLiteral(validar)  + "', "
                    + " ACTIVO = '" + escapeLiteral(activo) + "', "
                    + " INICIAL = '" + escapeLiteral(inicial) + "' "
                    + " where id_sucursal = " + id + "";
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // The TrasladoCatalogos window opens only after the commit, and only when
            // ConstantesSistema reports a database that is not centralized.
            if(!ConstantesSistema.getES_BASE_CENTRALIZADA()){
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
            System.out.println(e);
        }
        return false;
    }

    /**
     * Makes a value fit inside single quotes in the SQL text. Backslashes are doubled, then quotes
     * are doubled, so Bodega 'B' becomes Bodega ''B''. A null value becomes an empty string rather
     * than the word null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Runs outside the START_TRANSACTION/COMMIT pair that Actualizar uses. The code from Campo1 is
     * placed in the SQL unquoted, and the same text goes to TrasladoCatalogos.insertQuery. On any
     * exception it shows the error text itself and returns false, after which jButton2 adds its
     * own failure message.
     */
    private boolean Eliminar() {
        boolean band = false;
        try {
            Statement stmt = conn.createStatement();
            String sql = "delete from far_sucursales where id_sucursal = " + Campo1.getText() + "";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            TrasladoCatalogos.insertQuery(conn, sql, null, null);

            if(!ConstantesSistema.getES_BASE_CENTRALIZADA()){
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        } catch (Exception e) {
            Ap.GetMessage("Error: "+ e.toString(), 1, "");
            System.out.println(e);
        }
        return false;
    }

    /*
     * Button Ok, ejecuta Update!!!
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Nothing runs unless GetMessage returns true for the confirmation. The list is reloaded
        // and the form locked even when the update fails, so the table shows what the database now
        // holds.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Actualizar()) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /*
     * Button Delete
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        // The record whose code equals the branch id this window was opened with cannot be
        // deleted. This check runs before the confirmation, so no dialog is offered for that
        // record.
        if(Campo1.getText().equals(idSucursal)){
            Ap.GetMessage("No es posible eliminar la bodega predeterminada", 1, "");
            return;
        }
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            // CleanDetail removes the deleted record from the fields and resets SelectedItem, so
            // edit and delete need a fresh selection.
            CleanDetail();
            SetNotEditable();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // The entry window receives this frame, the connection and both branch values. After
        // setVisible returns, the detail pane is cleared and the list is reloaded.
        IngresarSucursalBodega Frame = new IngresarSucursalBodega(this, "", true, conn, idSucursal, nombreSucursal);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();

    }

    private void inicial_keyPressed(KeyEvent e) {
    }

    /**
     * Caps typed input at four characters. When the field already holds four, the next keystroke
     * is consumed, so typing a fifth letter after ABCD leaves ABCD.
     */
    private void inicial_keyTyped(KeyEvent e) {
        int longitud = Inicial.getText().length();
            if(longitud == 4)
            {
            e.consume();
        }
    }
}
