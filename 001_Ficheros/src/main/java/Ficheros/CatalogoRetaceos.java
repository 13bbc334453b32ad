/*
 * Shows the FAR_RETACEOS records of type 'R' in a read-only table and the selected record's
 * details in a side panel, where the user can edit or delete the record or open IngresarRetaceo to
 * add a new one. The constructor builds the layout, fills the group combo and loads the table.
 * Picking a row calls SelectValue and sets the SelectedItem flag. The edit and delete buttons
 * check that flag before unlocking the panel and showing a confirm button, jButton1 to update or
 * jButton2 to delete. Each confirm runs its SQL on the shared connection and then reloads the
 * table.
 */
package Ficheros;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoRetaceos extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Set once by the constructor and used by every query here; this class never closes it.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Turned on by the row-selection listener and off by CleanDetail; the edit and delete buttons
     * refuse to act while it is false.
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
     * Flat store of table cells, two entries per row in id, name order, so six entries make three
     * rows.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the two columns; LoadTable refills this vector on every load.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Table model that reads its cells straight from the flat columns vector rather than holding
     * rows of its own.
     */
    TableModel dataModel = new javax.swing.table.AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) {
            // The row is mapped to index row * 2 + col, so row 1, column 1 reads index 3, the name
            // of the second record.
            return columns.elementAt((row + 1 - 1) * 2 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The column type comes from the first row's value, which LoadTable always fills as a
            // String for both columns.
            return getValueAt(0, c).getClass();
        }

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
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JCheckBox jCheckBox2 = new JCheckBox();

    /**
     * Setup order: jbInit builds the components and listeners, then the group combo and the table
     * are filled, and only then is the frame centred using the size jbInit set. Any exception is
     * only printed, so the window can still open half built.
     */
    public CatalogoRetaceos(Connection conn, String IdSucursal) {
        try {
            this.conn = conn;
            jbInit();
            loadGruposRetaceos();
            LoadTable();
            Gt.centerFrame(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane uses no layout manager, so each panel is placed by setBounds; the
        // controls inside each panel use fixed XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(638, 318));
        this.setTitle("Catalogo de Retaceos");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 295, 175));
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 280));
        jPanel2.setLayout(xYLayout2);
        // Auto-resize is off so the 70 and 230 pixel widths set in LoadTable hold; together they
        // fit the 320-pixel scroll pane, whose horizontal bar is never shown.
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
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
        jPanel1.add(jCheckBox2, new XYConstraints(8, 138, 270, 20));
        jPanel1.add(jCheckBox1, new XYConstraints(8, 113, 270, 20));
        jPanel1.add(jComboBox1, new XYConstraints(68, 83, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 88, 115, 15));
        jPanel1.add(Campo4, new XYConstraints(68, 58, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(68, 33, 210, 20));
        jPanel1.add(Campo1, new XYConstraints(65, 5, 30, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 38, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 8, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 and jButton2 share the same spot, and the mode methods toggle their visibility
        // so only one confirm button shows at a time.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        getContentPane().add(jPanel3, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        // The selection model is taken before LoadTable installs dataModel; JTable.setModel keeps
        // this same selection model, so the listener stays attached across reloads.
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
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {

                    TableModel model = jTable1.getModel();
                    // The view index is used as the model index directly, which holds because the
                    // table has no sorter or filter.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    // Loading the detail and then locking the fields means that choosing another
                    // row drops any edit in progress without saving it.
                    SelectValue(data.toString());
                    SelectedItem = true;
                    SetNotEditable();

                }
            }
        });


        jCheckBox2.setText("Asociado a gasto               ");
        jCheckBox2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCheckBox2.setHorizontalTextPosition(SwingConstants.LEFT);
        jCheckBox2.setEnabled(false);
        jCheckBox1.setText("Aplica para calculo DAI      ");
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCheckBox1.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel1.setText("Linea:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Icon Delete;
        Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit;
        Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New;
        New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok;
        Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Eliminar");
        jButton3.setToolTipText("Ingresar Nuevo");
        Campo2.setToolTipText(null);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 185, 295, 45));
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 235, 295, 50));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The blank first item stands for "no state"; jButton1 rejects index 0 before Actualizar
        // reads the item's first letter.
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
        jComboBox1.setEnabled(false);
        jCheckBox1.setEnabled(false);
    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }

    /**
     * Rebuilds the table from the database: both vectors are cleared and refilled, and the same
     * dataModel is reinstalled with a change event. If the query throws, the vectors are left as
     * they were and the error only goes to standard output.
     */
    private void LoadTable() {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT A.ID_RETACEO,A.NOMBRE_RETACEO from FAR_RETACEOS A WHERE TIPO = 'R' ORDER BY A.NOMBRE_RETACEO");
            // Clearing before the loop keeps a reload from appending a second copy of every row to
            // the flat vector.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("ID_RETACEO"));
                columns.add(rs.getString("NOMBRE_RETACEO"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            ((javax.swing.table.AbstractTableModel) dataModel).fireTableDataChanged();
            // Columns are looked up by header text, so these lines depend on the names just added
            // to Nombrecolumns.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // A fresh centred, grey, bold renderer replaces the header renderer on every load.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Fills the group combo with a placeholder that has an empty id at index 0, followed by one
     * bean per row of far_retaceos_grupos. jButton1 treats index 0 as "no group chosen". The
     * result set and statement are closed in finally, and errors on close are ignored.
     */
    private void loadGruposRetaceos() {
        ResultSet rs = null;
        Statement st = null;
        String sql = "SELECT ID_RETACEO_GRUPO, NOMBRE_GRUPO FROM far_retaceos_grupos";

        try {

            st = conn.createStatement();
            rs = st.executeQuery(sql);
            jComboBox1.removeAllItems();
            jComboBox1.addItem(new beansGenericoString("", "-- Seleccione --"));
            while (rs.next()) {
                beansGenericoString bean = new beansGenericoString(rs.getString("ID_RETACEO_GRUPO"),
                        rs.getString("NOMBRE_GRUPO"));
                jComboBox1.addItem(bean);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads one record by code into the detail panel, with the code bound as a parameter. If no
     * row matches, the fields keep their previous contents.
     */
    public void SelectValue(String code) {
        try {
            // IFNULL turns a missing group into an empty id, so the record lines up with the
            // placeholder's id rather than giving a null.
            PreparedStatement stmt = conn.prepareStatement("select ID_RETACEO, NOMBRE_RETACEO, ACTIVO, IFNULL(ID_RETACEO_GRUPO,'') ID_RETACEO_GRUPO,APLICA_PARA_DAI, ASOCIAR_GASTO_OFICINA  FROM FAR_RETACEOS WHERE ID_RETACEO = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_RETACEO"));
                Campo2.setText(rs.getString("NOMBRE_RETACEO"));
                // Only 'A' shows as Activo; any other stored value shows as Inactivo.
                if (rs.getString("ACTIVO").equals("A")) {
                    Campo4.setSelectedItem("Activo");
                } else {
                    Campo4.setSelectedItem("Inactivo");
                }
                // The bean passed here carries only the group id. A non-editable JComboBox selects
                // an item only if it equals this bean, so the match depends on how
                // beansGenericoString compares; otherwise the previous selection stays.
                jComboBox1.setSelectedItem(new beansGenericoString(rs.getString("ID_RETACEO_GRUPO"), ""));
                jCheckBox1.setSelected(rs.getBoolean("APLICA_PARA_DAI"));
                jCheckBox2.setSelected(rs.getBoolean("ASOCIAR_GASTO_OFICINA"));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Update mode: unlocks every editable field except the code in Campo1, which stays fixed
     * because the UPDATE uses it in its WHERE clause, and shows the update confirm button.
     */
    private void SetEditableUpdate() {
        Campo2.setEditable(true);
        jComboBox1.setEnabled(true);
        jCheckBox1.setEnabled(true);
        jCheckBox2.setEnabled(true);
        Campo4.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Delete mode: keeps all fields locked and shows only the delete confirm button.
     */
    private void SetEditableDelete() {
        Campo2.setEditable(false);
        jComboBox1.setEnabled(false);
        jCheckBox1.setEnabled(false);
        jCheckBox2.setEnabled(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Browse mode: locks everything and disables both confirm buttons; jButton2 is left visible
     * but disabled.
     */
    private void SetNotEditable() {
        Campo2.setEditable(false);
        jComboBox1.setEnabled(false);
        jCheckBox1.setEnabled(false);
        jCheckBox2.setEnabled(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Resets the panel to the placeholder group, the blank state and unchecked boxes, and clears
     * SelectedItem so a row must be selected again before editing or deleting.
     */
    public void CleanDetail() {

        Campo2.setText("");
        Campo1.setText("");
        jComboBox1.setSelectedIndex(0);
        jCheckBox1.setSelected(false);
        jCheckBox2.setSelected(false);
        Campo4.setSelectedItem("");
        SelectedItem = false;
    }

    /**
     * Enters update mode for the selected record; type 2 is the message style ApplicationMessages
     * uses for this notice.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Enters delete mode for the selected record; the deletion itself waits for jButton2.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }


    /**
     * Writes the panel back to the row whose code is in Campo1 and returns true when no
     * SQLException occurs, even if no row was changed. ACTIVO is the first letter of the state
     * item, so "Activo" is stored as 'A' and "Inactivo" as 'I'. The two checkboxes are put into
     * the SQL text as the words true or false.
     */
    private boolean Actualizar() {
        boolean band = false;
        try {
            // The name is user-edited text, so it is bound as a parameter
            String sql = "UPDATE FAR_RETACEOS SET NOMBRE_RETACEO = ?, " +
                    "ACTIVO = '" + Campo4.getSelectedItem().toString().substring(0, 1) + "', " +
                    "APLICA_PARA_DAI = " + jCheckBox1.isSelected() + ",  " +
                    "ASOCIAR_GASTO_OFICINA = " + jCheckBox2.isSelected() + ",  " +
                    "ID_RETACEO_GRUPO = ? " +
                    "where ID_RETACEO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo2.getText());
            // Takes the id from the group bean chosen in jComboBox1; jButton1 has already ruled
            // out the placeholder.
            stmt.setString(2, String.valueOf(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            stmt.setString(3, Campo1.getText());
            // Prints the statement text with its ? placeholders, not the bound values.
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            return true;
        } catch (SQLException e) {
            System.out.println(e);
            return false;
        }
    }

    /**
     * Deletes the row whose code is in Campo1. On failure, the driver's message is shown in a
     * dialog here, and the caller then shows its own generic error as well.
     */
    private boolean Eliminar() {
        boolean band = false;
        try {
            String sql = "delete from FAR_RETACEOS where ID_RETACEO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            return true;
        } catch (SQLException e) {
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            System.out.println(e);
            return false;
        }
    }

    /**
     * The group check comes before the state check, and both run before the confirmation. This
     * order keeps Actualizar from reading the blank state item, whose substring(0, 1) would throw.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (jComboBox1.getSelectedIndex() == 0) {
            Ap.getMensajeError("Debe seleccionar un grupo");
            return;
        }
        if (Campo4.getSelectedIndex() == 0) {
            Ap.getMensajeError("Debe seleccionar un estado");
            return;
        }

        // Type 4 is a yes/no prompt whose answer comes back as the boolean. The table is reloaded
        // and the panel locked whether or not the update succeeded.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Actualizar()) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * After a confirmed delete, the table is reloaded and the detail cleared, so the removed
     * record no longer shows in the panel.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    /**
     * Opens the entry window with this frame and the shared connection. The refresh steps that
     * follow run as soon as setVisible returns.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarRetaceo Frame = new IngresarRetaceo(this, "", true, conn);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();
    }


}
