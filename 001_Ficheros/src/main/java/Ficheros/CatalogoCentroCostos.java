/*
 * Shows the rows of table aco_centros_costo in a searchable two-column list and lets the user
 * view, edit, delete or add a cost centre. LoadTable reads every row into the flat vector behind
 * dataModel. Selecting a row makes SelectValue re-query that record into the detail panel and sets
 * SelectedItem, which the edit and delete buttons require. Edit or delete unlock a single confirm
 * button, and that button runs Actualizar or Eliminar. Each of those writes inside a transaction,
 * logs the same SQL through TrasladoCatalogos, and then reloads the list and locks the panel
 * again.
 */
package Ficheros;

import Beans.beansSucursales;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;
import Tools.TextPrompt;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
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
 * Must be built with an open Connection, which every query here shares; the IdSucursal argument is
 * not read by the constructor.
 */
public class CatalogoCentroCostos extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object EncabezadosColumnas[] = new Object[] { "Codigo", "Nombre de Cliente" };
    public Object data[][];
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * True only after a table row has been selected and loaded into the detail panel; CleanDetail
     * resets it, and the edit and delete handlers refuse to act while it is false.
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
     * Filled by LoadTable as ID, name, ID, name… so three records give six elements and
     * getRowCount returns 3.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the two columns, refilled by LoadTable before the model is installed.
     */
    Vector Nombrecolumns = new Vector();
    // columns holds code and name alternately, two entries per row
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        // The index reduces to row*2+col, so row 1, column 1 reads element 3, the second record's
        // name.
        public Object getValueAt(int row, int col) { return columns.elementAt(row*2+1-1+col);}
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col) { return false; }
        public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JComboBox Campo4 = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox comboSucursales = new JComboBox();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JTextField jTextField1 = new JTextField();

    /**
     * Order matters: jbInit must create the components before loadSucursales fills the branch
     * combo and LoadTable fills the list. Any exception is only printed, so the window can still
     * open half-initialised.
     */
    public CatalogoCentroCostos(Connection conn, String IdSucursal) {
        try {
            this.conn = conn;
            jbInit();
            setResizable(false);
            Gt.loadSucursales(this.conn, this.comboSucursales, "TODAS");
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            this.comboSucursales.setEditable(false);
            this.comboSucursales.setEnabled(false);
            TextPrompt.PlaceHolder("Buscar", this.jTextField1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed-position layout and wires listeners. jButton1 (confirm update) and jButton2
     * (confirm delete) sit at the same spot in jPanel3, so the Set* methods keep only one of them
     * visible.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(this.xYLayout4);
        setSize(new Dimension(638, 335));
        setTitle("Catalogo de Centro de Costos");
        this.jPanel3.setLayout(this.xYLayout3);
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel1.setLayout(this.xYLayout1);
        this.jPanel2.setLayout(this.xYLayout2);
        this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CatalogoCentroCostos.this.jTable1_mouseClicked(e);
            }
        });
        this.jLabel2.setText("Código:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel3.setText("Nombre:");
        this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.jButton1.setEnabled(false);
        this.jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.jButton2.setEnabled(false);
        this.jPanel1.add(this.comboSucursales, new XYConstraints(68, 78, 115, 20));
        this.jPanel1.add(this.jLabel1, new XYConstraints(8, 83, 60, 15));
        this.jPanel1.add(this.Campo4, new XYConstraints(68, 53, 115, 20));
        this.jPanel1.add(this.jLabel4, new XYConstraints(8, 58, 50, 15));
        this.jPanel1.add(this.Campo2, new XYConstraints(68, 28, 220, 20));
        this.jPanel1.add(this.Campo1, new XYConstraints(68, 3, 105, 20));
        this.jPanel1.add(this.jLabel3, new XYConstraints(8, 33, 50, 15));
        this.jPanel1.add(this.jLabel2, new XYConstraints(8, 8, 50, 15));
        this.jPanel2.add(this.jButton5, new XYConstraints(130, 5, 40, 30));
        this.jPanel2.add(this.jButton4, new XYConstraints(185, 5, 40, 30));
        this.jPanel2.add(this.jButton3, new XYConstraints(75, 5, 40, 30));
        this.jPanel3.add(this.jButton1, new XYConstraints(125, 5, 40, 30));
        this.jPanel3.add(this.jButton2, new XYConstraints(125, 5, 40, 30));
        this.jPanel4.setLayout(new XYLayout());
        this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jScrollPane1.getViewport().add(this.jTable1, null);
        this.jPanel4.add(this.jTextField1, new XYConstraints(8, 3, 285, 20));
        this.jPanel4.add(this.jScrollPane1, new XYConstraints(-2, 28, 310, 225));
        this.jTabbedPane1.addTab("Listado de Centros de Costo", this.jPanel4);
        getContentPane().add(this.jTabbedPane1, new XYConstraints(10, 5, 315, 290));
        getContentPane().add(this.jPanel3, new XYConstraints(330, 195, 295, 45));
        getContentPane().add(this.jPanel2, new XYConstraints(330, 245, 295, 50));
        getContentPane().add(this.jPanel1, new XYConstraints(330, 5, 295, 185));
        ListSelectionModel rowSM = this.jTable1.getSelectionModel();
        this.jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogoCentroCostos.this.jButton3_actionPerformed(e);
            }
        });
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogoCentroCostos.this.jButton2_actionPerformed(e);
            }
        });
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogoCentroCostos.this.jButton1_actionPerformed(e);
            }
        });
        this.jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogoCentroCostos.this.jButton4_actionPerformed(e);
            }
        });
        this.jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogoCentroCostos.this.jButton5_actionPerformed(e);
            }
        });
        this.Campo2.setEditable(false);
        this.Campo1.setEditable(false);
        // The listener ignores intermediate events while the selection is still being dragged, so
        // the database is queried once per final selection.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = CatalogoCentroCostos.this.jTable1.getModel();
                    // The view index must be converted because the search box installs a row
                    // sorter; with a filter active, view row 0 may be model row 5.
                    int selectedRow = CatalogoCentroCostos.this.jTable1.convertRowIndexToModel(lsm.getMinSelectionIndex());
                    Object data = model.getValueAt(selectedRow, 0);
                    CatalogoCentroCostos.this.SelectValue(data.toString());
                    CatalogoCentroCostos.this.SelectedItem = true;
                    CatalogoCentroCostos.this.SetNotEditable();
                }
            }
        });
        this.jTextField1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                CatalogoCentroCostos.this.jTextField1_keyReleased(e);
            }
        });
        this.comboSucursales.setEnabled(false);
        this.jLabel1.setText("Sucursal:");
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.jButton1.setIcon(Ok);
        this.jButton2.setIcon(Ok);
        this.Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Campo4.setEnabled(false);
        this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel4.setText("Activo:");
        this.jButton5.setToolTipText("Editar Registro");
        this.jButton3.setToolTipText("Ingresar Nuevo");
        this.Campo2.setToolTipText(null);
        this.jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jButton4.setIcon(Delete);
        this.jButton4.setToolTipText("Eliminar Registro");
        this.jButton5.setIcon(Edit);
        this.jButton3.setIcon(New);
        this.Campo4.addItem("");
        this.Campo4.addItem("Activo");
        this.Campo4.addItem("Inactivo");
    }

    private void jTable1_mouseClicked(MouseEvent e) {}

    /**
     * Closing errors are swallowed so a failed close cannot replace the original outcome of the
     * caller.
     */
    private static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Rebuilds the list from scratch on every call, ordered by ID, and is called after each
     * insert, update or delete. A SQL error shows a message and leaves the previous data in the
     * vector.
     */
    private void LoadTable() {
        try {
            Statement stmt = this.conn.createStatement();
            ResultSet rs = stmt.executeQuery(
                    "select * from aco_centros_costo order by ID_CENTRO_COSTO");
            this.columns.removeAllElements();
            this.Nombrecolumns.removeAllElements();
            this.Nombrecolumns.add("Código");
            this.Nombrecolumns.add("Nombre");
            // The loop body adds the ID first and the update clause then adds the name, which
            // keeps the ID, name pairing that getValueAt expects.
            for (; rs.next(); this.columns.add(rs.getString("NOMBRE_CENTRO_COSTO")))
                this.columns.add(rs.getString("ID_CENTRO_COSTO"));
            rs.close();
            stmt.close();
            this.jTable1.setModel(this.dataModel);
            ((AbstractTableModel)this.dataModel).fireTableDataChanged();
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(70);
            this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(220);
            this.jTable1.setRowHeight(20);
            this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(this.jTable1.getBorder());
            JTableHeader tj = this.jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection means re-selecting the same row after a reload still fires
            // the listener.
            this.jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            this.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Looks the record up by exact ID and copies it into the detail fields. If no row matches, the
     * fields keep their previous contents.
     */
    public void SelectValue(String code) {
        try {
            PreparedStatement stmt = this.conn.prepareStatement(
                    "select * from aco_centros_costo where ID_CENTRO_COSTO = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                this.Campo1.setText(rs.getString("ID_CENTRO_COSTO"));
                this.Campo2.setText(rs.getString("NOMBRE_CENTRO_COSTO"));
                // Only the value "A" maps to Activo; any other stored value is shown as Inactivo.
                if (rs.getString("ACTIVO").equals("A")) {
                    this.Campo4.setSelectedItem("Activo");
                } else {
                    this.Campo4.setSelectedItem("Inactivo");
                }
                // The branch is only changed when the record has one; otherwise the combo keeps
                // whatever was selected before.
                if (!GeneralTools.isNullOrEmpty(rs.getString("ID_SUCURSAL"))) {
                    this.comboSucursales.setSelectedItem(
                            new beansSucursales(rs.getString("ID_SUCURSAL"), "", ""));
                }
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Unlocks the detail fields and shows the update confirm button. Together with
     * SetEditableDelete and SetNotEditable it forms the three panel modes.
     */
    private void SetEditableUpdate() {
        Gt.habilitarCamposFicheros(this.jPanel1, true);
        this.jButton1.setEnabled(true);
        this.jButton2.setEnabled(false);
        this.jButton1.setVisible(true);
        this.jButton2.setVisible(false);
    }

    /**
     * Keeps the fields locked but enables the delete confirm button, so the user can only confirm
     * removing the shown record.
     */
    private void SetEditableDelete() {
        Gt.habilitarCamposFicheros(this.jPanel1, false);
        this.jButton1.setEnabled(false);
        this.jButton2.setEnabled(true);
        this.jButton1.setVisible(false);
        this.jButton2.setVisible(true);
    }

    /**
     * This is the resting mode after every load or save: fields locked and jButton2 visible but
     * disabled.
     */
    private void SetNotEditable() {
        Gt.habilitarCamposFicheros(this.jPanel1, false);
        this.jButton1.setEnabled(false);
        this.jButton2.setEnabled(false);
        this.jButton1.setVisible(false);
        this.jButton2.setVisible(true);
    }

    /**
     * Resets the detail panel fields through GeneralTools and clears the selection flag, so edit
     * and delete are blocked until another row is picked.
     */
    public void CleanDetail() {
        Gt.setDefaultValueCamposFicheros(this.jPanel1);
        this.SelectedItem = false;
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        if (this.SelectedItem) {
            SetEditableUpdate();
        } else {
            this.Ap.GetMessage("¡No ha seleccionado ningun Registro!", 2, "Mensaje");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (this.SelectedItem) {
            SetEditableDelete();
        } else {
            this.Ap.GetMessage("¡No ha seleccionado ningun Registro!", 2, "Mensaje");
        }
    }

    /**
     * Builds the UPDATE from the detail fields. In text fields, backslashes and single quotes are
     * doubled, so a name like O'Neil becomes O''Neil inside the quotes.
     */
    private boolean Actualizar() {
        boolean band = false;
        Statement stmt = null;
        try {
            GeneralTools.START_TRANSACTION();
            stmt = this.conn.createStatement();
            // ACTIVO takes the first letter of the combo choice, so "Activo" gives A and
            // "Inactivo" gives I. The blank choice makes substring throw, which lands in the catch
            // and rolls back. ID_SUCURSAL is written unquoted from the selected branch's id.
            String sql = "UPDATE  aco_centros_costo SET NOMBRE_CENTRO_COSTO ='" + this.Campo2.getText().replace("\\", "\\\\").replace("'", "''") +
                         "', " + "ACTIVO = '" + this.Campo4.getSelectedItem().toString().substring(0, 1) +
                         "'," + "ID_SUCURSAL=" +
                         ((beansSucursales)this.comboSucursales.getSelectedItem()).getId() + " " +
                         "where ID_CENTRO_COSTO = '" + this.Campo1.getText().replace("\\", "\\\\").replace("'", "''") + "'";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            // The exact SQL text is recorded after the update and before COMMIT, so a failure
            // while recording rolls back through the catch as well.
            TrasladoCatalogos.insertQuery(this.conn, sql, null, null);
            GeneralTools.COMMIT();
            // When the installation is not on a centralised base, the transfer window is opened so
            // the logged change can be sent on.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                TrasladoCatalogos tc = new TrasladoCatalogos(this.conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            this.Ap.GetMessage(e.toString(), 1, "");
            return false;
        } finally {
            // This also covers the exception path, where the earlier stmt.close is skipped.
            closeStatement(stmt);
        }
    }

    /**
     * Deletes the record whose ID is in Campo1, using the same quoting, logging, commit and
     * transfer steps as Actualizar.
     */
    private boolean Eliminar() {
        boolean band = false;
        Statement stmt = null;
        try {
            GeneralTools.START_TRANSACTION();
            stmt = this.conn.createStatement();
            String sql =
                    "delete from  aco_centros_costo where ID_CENTRO_COSTO = '" + this.Campo1.getText().replace("\\", "\\\\").replace("'", "''") +
                    "'";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            TrasladoCatalogos.insertQuery(this.conn, sql, null, null);
            GeneralTools.COMMIT();
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                TrasladoCatalogos tc = new TrasladoCatalogos(this.conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            this.Ap.GetMessage("Error: " + e.toString(), 1, "");
            System.out.println(e);
            return false;
        } finally {
            closeStatement(stmt);
        }
    }

    /**
     * Runs only when the confirmation dialog returns true. The list is reloaded and the panel
     * locked whether or not the update succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (this.Ap.GetMessage("¿Esta Seguro que desea Actualizar este Registro?", 4,
                               "Mensaje de Sistema")) {
            if (!Actualizar()) {
                this.Ap.GetMessage("¡Se produjo un Error en la Actualizacion!", 1,
                                   "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * After the deletion the detail panel is also cleared, because the record it showed no longer
     * exists.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (this.Ap.GetMessage("¿Esta Seguro que desea Eliminar este Registro?", 4,
                               "Mensaje de Sistema")) {
            if (!Eliminar()) {
                this.Ap.GetMessage("¡Se produjo un Error al Elimnar!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    /**
     * Opens the entry window for a new cost centre and passes this frame, the connection and the
     * branch combo to it. The steps after it reset the detail panel and reload the list.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarCentroCostos Frame = new IngresarCentroCostos(this, "", true, this.conn, this.comboSucursales);
        Frame.setVisible(true);
        CleanDetail();
        this.Campo1.setText("");
        LoadTable();
        SetNotEditable();
    }

    /**
     * Installs a new sorter on every key release, replacing the previous filter. Blank text leaves
     * the new sorter unfiltered, so all rows reappear.
     */
    private void jTextField1_keyReleased(KeyEvent e) {
        TableRowSorter modeloOrdenado = new TableRowSorter(this.jTable1.getModel());
        this.jTable1.setRowSorter(modeloOrdenado);
        LinkedList<RowFilter<Object, Object>> listaFiltros = new LinkedList();
        if (!this.jTextField1.getText().trim().equals("")) {
            // The typed text is quoted so regex characters match literally, and (?i) ignores case.
            // regexFilter matches anywhere in the cell, so typing "adm" keeps a row whose code or
            // name contains "Adm".
            String regex = "(?i)[\\w]*" + Pattern.quote(this.jTextField1.getText()) + "[\\w]*";
            RowFilter nombreFilter = RowFilter.regexFilter(regex, new int[] { 1 });
            listaFiltros.add(nombreFilter);
            nombreFilter = RowFilter.regexFilter(regex, new int[] { 0 });
            listaFiltros.add(nombreFilter);
            // The OR of the name filter and the code filter keeps a row when either column
            // matches.
            RowFilter filtroMaestro = RowFilter.orFilter(listaFiltros);
            modeloOrdenado.setRowFilter(filtroMaestro);
        }
    }
}
