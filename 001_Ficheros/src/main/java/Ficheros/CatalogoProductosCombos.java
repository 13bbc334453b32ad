/*
 * A dialog that lists the products making up one combo and keeps the combo's five sale prices
 * equal to the sum of price times quantity over those products. LoadTable reads the rows into the
 * flat Vector columns, nine cells per row, and the anonymous table model reads that Vector back
 * for the JTable. The add and delete handlers change far_productos_combos first. They then call
 * actualizarPreciosCombo and reload, so the table, the five total fields and the stored prices all
 * come from the same rows. A delete runs inside a transaction, and after the commit the same
 * delete is passed as text to the catalogue sync targets that the branch settings enable.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The products a combo (a product of type Combo) is made of: its rows of far_productos_combos,
 * each with its quantity and its five prices. Adding (IngresarProductosCombos) or removing one sets
 * the combo's five sale prices to the sum of its products' prices times their quantities, the
 * total the sale spreads over the combo's products. A combo just created (nuevo) opens with the
 * dialog to add its first product.
 */
public class CatalogoProductosCombos extends JDialog {
    /**
     * The one connection used by every query and update in this dialog.
     */
    private Connection conn;
    /**
     * The combo's own product id, bound as far_productos_combos.ID_PRODUCTO when loading and as
     * far_productos.ID_PRODUCTO when its prices are updated.
     */
    private String idProducto;
    /**
     * Chooses the window title and whether an empty combo opens the add dialog as soon as the
     * window is shown.
     */
    private boolean nuevo;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField codigoCombo = new JTextField();
    private JTextField nombreCombo = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JLabel jLabel3 = new JLabel();
    private JTextField total1 = new JTextField();
    private JTextField total2 = new JTextField();
    private JTextField total3 = new JTextField();
    private JTextField total4 = new JTextField();
    private JTextField total5 = new JTextField();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton2 = new JButton();
    Icon New = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_NUEVO));
    Icon Delete = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
    Icon Cerrar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));

    /**
     * Row-major table data with nine cells per row, in the order of Nombrecolumns; cell (row, col)
     * sits at index 9 * row + col, so row 2, column 3 is element 21.
     */
    Vector columns = new Vector();
    /**
     * The last column, "id", holds ID_COMBO; LoadTable gives it zero width and the delete handler
     * reads it.
     */
    String[] Nombrecolumns = { "Codigo", "Producto", "Cantidad", "Precio #1", "Precio #2", "Precio #3", "Precio #4", "Precio #5", "id" };
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            // LoadTable always adds exactly nine cells per row (three fields, five prices, the
            // id), so this division never drops a partial row.
            return columns.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            return columns.elementAt(9 * row + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns[column];
        }

        // Every cell is text because LoadTable stores the numbers already formatted.
        public Class getColumnClass(int c) {
            return String.class;
        }

        // Rows are changed only through the add and delete buttons, never by editing cells.
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    /**
     * jbInit must run before the header fields are filled. LoadTable runs before the dialog is
     * shown, so windowOpened already sees the loaded rows when it checks whether the combo is
     * empty. Any exception is only printed, which can leave a partly built dialog.
     */
    public CatalogoProductosCombos(Frame parent, String title, boolean modal, Connection conn, String idProducto, String nombreProducto, boolean nuevo) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.idProducto = idProducto;
            this.nuevo = nuevo;
            jbInit();
            setResizable(false);
            codigoCombo.setText(idProducto);
            nombreCombo.setText(nombreProducto);
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every component is placed by the absolute bounds set below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(760, 470));
        this.setTitle(nuevo ? "Nuevo Combo" : "Productos del Combo");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 745, 60));
        jLabel1.setText("Combo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Nombre:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        codigoCombo.setEditable(false);
        codigoCombo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCombo.setEditable(false);
        nombreCombo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 70, 15));
        jPanel1.add(codigoCombo, new XYConstraints(78, 3, 120, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 70, 15));
        jPanel1.add(nombreCombo, new XYConstraints(78, 28, 655, 20));
        jScrollPane1.setBounds(new Rectangle(5, 70, 745, 250));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jLabel3.setText("Precios del Combo:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setBounds(new Rectangle(5, 328, 130, 15));
        JTextField[] totales = { total1, total2, total3, total4, total5 };
        for (int i = 0; i < totales.length; i++) {
            totales[i].setEditable(false);
            totales[i].setFont(new Font("Tahoma", Font.PLAIN, 13));
            totales[i].setHorizontalAlignment(JTextField.RIGHT);
            // The five total fields sit 100 px apart and are 95 wide: x = 140, 240, 340, 440, 540.
            totales[i].setBounds(new Rectangle(140 + i * 100, 325, 95, 20));
            this.getContentPane().add(totales[i], null);
        }
        jButton3.setIcon(New);
        jButton3.setBounds(new Rectangle(5, 360, 65, 70));
        jButton3.setText("<html><center><font><u>A</u>gregar<br>Producto</font></center></html>");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(1, 2, 1, 2));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton4.setIcon(Delete);
        jButton4.setBounds(new Rectangle(75, 360, 65, 70));
        jButton4.setText("<html><center><font><u>E</u>liminar<br>Producto</font></center></html>");
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setMargin(new Insets(1, 2, 1, 2));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton2.setIcon(Cerrar);
        jButton2.setBounds(new Rectangle(685, 360, 65, 70));
        jButton2.setText("Cerrar");
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // A new combo with no products yet goes straight to the add dialog; doClick runs
                // the same handler as a user click.
                if (nuevo && columns.isEmpty()) {
                    jButton3.doClick();
                }
            }
        });
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jLabel3, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton2, null);
    }

    /** The combo's products, and the combo's prices from them. */
    public void LoadTable() {
        PreparedStatement stmt = null;
        try {
            // The comma join with a WHERE is an inner join, so a combo row whose component is
            // missing from far_productos is not listed and adds nothing to the totals shown. Rows
            // are sorted by ID_COMBO.
            String sql = "SELECT a.ID_COMBO, a.ID_PRODUCTO_COMBO, b.NOMBRE_PRODUCTO, a.CANTIDAD, a.PRECIO, a.PRECIO2, a.PRECIO3, a.PRECIO4, a.PRECIO5 "
                       + "FROM far_productos_combos a, far_productos b "
                       + "WHERE a.ID_PRODUCTO_COMBO = b.ID_PRODUCTO AND a.ID_PRODUCTO = ? ORDER BY a.ID_COMBO";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
            // Cleared on every call so that reloading after an add or delete does not append to
            // the old rows.
            columns.removeAllElements();
            double[] totales = new double[5];
            while (rs.next()) {
                columns.add(rs.getString("ID_PRODUCTO_COMBO"));
                columns.add(rs.getString("NOMBRE_PRODUCTO"));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("CANTIDAD")));
                for (int i = 0; i < 5; i++) {
                    // SELECT positions 5 to 9 are PRECIO through PRECIO5, so i = 0..4 walks the
                    // five prices in order; a NULL price reads as 0.
                    double precio = rs.getDouble(5 + i);
                    columns.add(GeneralTools.FormatValue("#.00", precio));
                    // Same formula as actualizarPreciosCombo. For example, price 1.50 with
                    // quantity 2 plus price 3.00 with quantity 1 gives a total of 6.00.
                    totales[i] += precio * rs.getDouble("CANTIDAD");
                }
                columns.add(rs.getString("ID_COMBO"));
            }
            rs.close();
            stmt.close();
            JTextField[] campos = { total1, total2, total3, total4, total5 };
            for (int i = 0; i < 5; i++) {
                campos[i].setText(GeneralTools.FormatValue("#.00", totales[i]));
            }

            // Setting the model rebuilds the columns, so the widths, hidden column and header
            // renderer below must be applied again on every reload.
            jTable1.setModel(dataModel);
            int[] anchos = { 80, 250, 65, 65, 65, 65, 65, 65, 0 };
            for (int i = 0; i < anchos.length; i++) {
                jTable1.getColumn(jTable1.getColumnName(i)).setPreferredWidth(anchos[i]);
            }
            // Min and max width 0 hide ID_COMBO from view while keeping it in the model for the
            // delete handler.
            jTable1.getColumn(jTable1.getColumnName(8)).setMinWidth(0);
            jTable1.getColumn(jTable1.getColumnName(8)).setMaxWidth(0);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // A reload drops any selection, so deleting always needs a fresh pick.
            jTable1.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch (SQLException ignored) { }
            }
        }
    }

    /** The combo's five sale prices set to the totals of its products (as far_productos keeps them). */
    private void actualizarPreciosCombo() throws Exception {
        // Each subquery sums one price column times CANTIDAD over the combo's rows. IFNULL turns
        // the empty sum into 0, so removing the last product sets all five prices to 0.
        String sql = "UPDATE far_productos SET "
                   + "PRECIO_VENTA_1 = (SELECT IFNULL(SUM(PRECIO * CANTIDAD), 0) FROM far_productos_combos WHERE ID_PRODUCTO = ?), "
                   + "PRECIO_VENTA_2 = (SELECT IFNULL(SUM(PRECIO2 * CANTIDAD), 0) FROM far_productos_combos WHERE ID_PRODUCTO = ?), "
                   + "PRECIO_VENTA_3 = (SELECT IFNULL(SUM(PRECIO3 * CANTIDAD), 0) FROM far_productos_combos WHERE ID_PRODUCTO = ?), "
                   + "PRECIO_VENTA_4 = (SELECT IFNULL(SUM(PRECIO4 * CANTIDAD), 0) FROM far_productos_combos WHERE ID_PRODUCTO = ?), "
                   + "PRECIO_VENTA_5 = (SELECT IFNULL(SUM(PRECIO5 * CANTIDAD), 0) FROM far_productos_combos WHERE ID_PRODUCTO = ?) "
                   + "WHERE ID_PRODUCTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Six placeholders, one for each of the five subqueries plus the outer WHERE, all bound to
        // the same combo id.
        for (int i = 1; i <= 6; i++) {
            stmt.setString(i, idProducto);
        }
        stmt.executeUpdate();
        stmt.close();
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // The dialog is modal, so setVisible blocks until it closes; the price update and reload
        // below run afterwards, whether or not a product was added.
        IngresarProductosCombos ingresar = new IngresarProductosCombos(new Frame(), "", true, conn, idProducto);
        ingresar.setVisible(true);
        try {
            actualizarPreciosCombo();
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
        LoadTable();
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
            return;
        }
        if (!Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            return;
        }
        // No row sorter is installed, so the selected view row is also the model row. Column 8 is
        // the hidden ID_COMBO.
        String idCombo = jTable1.getModel().getValueAt(jTable1.getSelectedRow(), 8).toString();
        PreparedStatement stmt = null;
        try {
            // The delete and the price update share one transaction, so a failed update rolls the
            // delete back and the combo's prices never disagree with its rows.
            GeneralTools.START_TRANSACTION();
            stmt = conn.prepareStatement("DELETE FROM far_productos_combos WHERE ID_COMBO = ?");
            stmt.setString(1, idCombo);
            stmt.executeUpdate();
            stmt.close();
            actualizarPreciosCombo();
            GeneralTools.COMMIT();
            // Sync runs only after the commit. The statement is rebuilt as literal text, with the
            // id parsed as an integer, because it is passed on as a string and not run with
            // parameters.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            String sql = "DELETE FROM far_productos_combos WHERE ID_COMBO = " + Integer.parseInt(idCombo);
            // The two targets are checked independently, so the same delete can go to both, to
            // one, or to neither.
            if (bean.getProductosCombos().equals("Si")) {
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
            }
            if (bean.getPortalProductos().equals("Si")) {
                TrasladoCatalogos.insertQueryPortal(conn, sql, "", null, null);
            }
        } catch (Exception ex) {
            if (stmt != null) {
                try { stmt.close(); } catch (SQLException ignored) { }
            }
            GeneralTools.ROLLBACK();
            Ap.GetMessage(ex.toString(), 1, "");
        }
        // Reloads after either outcome, so the table and totals show what the database now holds.
        LoadTable();
    }
}
