/*
 * Shows every branch in a list ordered by name and, for the selected one, its code, name and WMS
 * flag on one tab and its WMS categories table on another. Picking a row calls SelectValue, which
 * fills the fields from far_sucursales and hands the code to CatalogoSucursales_CategoriasWms to
 * fill tablaCategorias; the pick also locks the editors again. Actualizar Sucursal unlocks the WMS
 * combo, the categories table and Confirmar only after some row was picked. Confirmar writes the
 * flag and the categories, then locks them. The list table's model reads the shared Vector
 * columns, which LoadTable refills.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Catalogo de sucursales: si la sucursal aplica WMS (far_sucursales.APLICA_WMS) y las categorias
 * WMS que abastece (CatalogoSucursales_CategoriasWms), que leen las requisiciones internas y las
 * compras sugeridas (ValteDor.toolsWms).
 */
public class CatalogoSucursales extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    /**
     * Set true by the first row selection and not cleared anywhere here; jButton5 refuses to
     * unlock editing until it is true.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel("C\u00f3digo:");
    private JLabel jLabel3 = new JLabel("Nombre:");
    private JLabel jLabel4 = new JLabel("Aplica WMS:");
    private JTextField Campo1 = new JTextField();
    private JTextField Campo2 = new JTextField();
    /**
     * Index 0 is "No" and 1 is "Si"; Actualizar stores true only when "Si" is selected.
     */
    private JComboBox<String> aplicaWms = new JComboBox<String>(new String[] {"No", "Si"});
    private JButton jButton1 = new JButton();
    private JButton jButton5 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable tablaCategorias = new JTable();
    /**
     * Built in the constructor before jbInit, with the same tablaCategorias that jbInit places in
     * the second tab.
     */
    private CatalogoSucursales_CategoriasWms catalogoCategoriasWms;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * Flat store for the list table: each branch takes two consecutive slots, code then name.
     */
    Vector<String> columns = new Vector<String>();
    /**
     * Row r, column c maps to slot 2r+c; with [01, Centro, 02, Norte] there are 4/2 = 2 rows and
     * cell (1,1) is slot 3, Norte.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = {"C\u00f3d.", "Nombre"};
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size() / 2; }
        public Object getValueAt(int row, int col) { return columns.elementAt(2 * row + col); }
        public String getColumnName(int column) { return columnNames[column]; }
    };

    public CatalogoSucursales(Connection conn) {
        try {
            this.conn = conn;
            catalogoCategoriasWms = new CatalogoSucursales_CategoriasWms(conn, tablaCategorias);
            // LoadTable and SetEditable use components set up by jbInit, so it must run first; an
            // exception in any of these steps is only printed, and the frame is left as far as it
            // got.
            jbInit();
            setResizable(false);
            LoadTable();
            SetEditable(false);
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, the list, the tabs and the two buttons sit at the absolute bounds
        // given below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(658, 432));
        this.setTitle("Catalogo de Sucursales");
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 395));
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.setLayout(new XYLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, -1, 15));
        jPanel1.add(Campo1, new XYConstraints(93, 3, 60, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, -1, 15));
        jPanel1.add(Campo2, new XYConstraints(93, 28, 205, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 58, -1, 15));
        jPanel1.add(aplicaWms, new XYConstraints(93, 53, 60, 20));
        for (Component c : jPanel1.getComponents()) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        // Code and name stay read-only in every mode because SetEditable never touches them; only
        // the WMS flag and the categories can change.
        Campo1.setEditable(false);
        Campo2.setEditable(false);
        jScrollPane2.getViewport().add(tablaCategorias, null);
        jTabbedPane1.addTab("Generales", jPanel1);
        jTabbedPane1.addTab("Categorias WMS", jScrollPane2);
        jTabbedPane1.setBounds(new Rectangle(335, 5, 310, 320));
        jButton5.setIcon(new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR)));
        jButton5.setText("<html><center><font><u>A</u>ctualizar<br>Sucursal</font></center></html>");
        jButton5.setBounds(new Rectangle(470, 330, 85, 70));
        jButton1.setIcon(new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK)));
        jButton1.setText("<html><center><font><u>C</u>onfirmar<br>Cambio</font></center></html>");
        jButton1.setBounds(new Rectangle(560, 330, 85, 70));
        for (JButton b : new JButton[] {jButton5, jButton1}) {
            b.setVerticalTextPosition(SwingConstants.BOTTOM);
            b.setHorizontalTextPosition(SwingConstants.CENTER);
            b.setMargin(new Insets(2, 2, 2, 2));
            this.getContentPane().add(b, null);
        }
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jTabbedPane1, null);
        jButton5.addActionListener(e -> jButton5_actionPerformed(e));
        jButton1.addActionListener(e -> jButton1_actionPerformed(e));
        jTable1.getSelectionModel().addListSelectionListener(e -> {
            // Skips the intermediate events of a drag and the -1 row of a cleared selection; each
            // settled pick reloads the fields and leaves edit mode, so values shown in the editors
            // are replaced by the stored ones.
            if (!e.getValueIsAdjusting() && jTable1.getSelectedRow() >= 0) {
                SelectValue(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
                SelectedItem = true;
                SetEditable(false);
            }
        });
    }

    private void LoadTable() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_sucursal, nombre_sucursal from far_sucursales order by nombre_sucursal");
            ResultSet rs = stmt.executeQuery();
            // Emptied only after the query ran, so a failing query leaves the previous list in
            // place.
            columns.removeAllElements();
            while (rs.next()) {
                columns.add(rs.getString("id_sucursal"));
                columns.add(rs.getString("nombre_sucursal"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Widens the name column; the code column keeps the default width.
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (SQLException e) {
            // Query errors are shown through ApplicationMessages with type 1, not thrown.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    public void SelectValue(String code) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_sucursal, nombre_sucursal, aplica_wms from far_sucursales where id_sucursal = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // When no row matches, the fields keep the values of the branch shown before, while
            // the categories below are still loaded for code.
            while (rs.next()) {
                Campo1.setText(rs.getString("id_sucursal"));
                Campo2.setText(rs.getString("nombre_sucursal"));
                // A NULL aplica_wms reads as false through getBoolean, so it shows "No".
                aplicaWms.setSelectedItem(rs.getBoolean("aplica_wms") ? "Si" : "No");
            }
            rs.close();
            stmt.close();
            catalogoCategoriasWms.loadCategoriasWms(conn, code);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void SetEditable(boolean editable) {
        // The three controls move together, so Confirmar is clickable only while the flag and
        // categories can be changed.
        aplicaWms.setEnabled(editable);
        tablaCategorias.setEnabled(editable);
        jButton1.setEnabled(editable);
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem)
            SetEditable(true);
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }

    /** Guarda en una transaccion si la sucursal aplica WMS y sus categorias WMS marcadas. */
    private boolean Actualizar() {
        try {
            GeneralTools.START_TRANSACTION();
            // Campo1 holds the code SelectValue last filled, so the flag is saved for the branch
            // last selected.
            try (PreparedStatement stmt = conn.prepareStatement("update far_sucursales set aplica_wms = ? where id_sucursal = ?")) {
            stmt.setBoolean(1, "Si".equals(aplicaWms.getSelectedItem()));
            stmt.setString(2, Campo1.getText());
            stmt.executeUpdate();
            }
            // Categories are saved only when the table has rows; with none, only the flag is
            // written.
            if (tablaCategorias.getRowCount() > 0) {
                catalogoCategoriasWms.guardar(conn, Campo1.getText());
            }
            // Commits only after both writes; an exception from either is rolled back and shown,
            // and the method returns false.
            GeneralTools.COMMIT();
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            // The result is not checked: the panel is locked again after a failed save just as
            // after a good one.
            Actualizar();
            SetEditable(false);
        }
    }
}
