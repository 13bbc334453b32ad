/*
 * Lets the user pick a product composition from a modal search list and writes the chosen row back
 * into four text fields owned by the caller. The constructor builds the widgets, keeps the
 * connection and the target fields, then runs LoadTable once. The Buscar button and an Enter
 * release in the name box run LoadTable again. LoadTable queries compositions joined to their
 * products, refills the shared columns list and reinstalls the anonymous table model, which reads
 * its rows straight from that list. A mouse click on a row copies its bean's fields into the
 * caller's fields and closes the dialog.
 */
package Listas;

import Beans.beansTransformaciones;

import SortTable.SortableTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class ListaComposicionesBusqueda extends JDialog {
    /**
     * Backing store for dataModel, holding one bean per result row in query order. LoadTable
     * clears and refills it, and the model reads it live, so its size is the table's row count.
     */
    private ArrayList<beansTransformaciones> columns = new ArrayList();
    /**
     * Only two columns are shown because getColumnCount returns 2. The family and composition ids
     * are reached through the whole-bean lookup rather than through table cells.
     */
    private SortableTableModel dataModel = new SortableTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return "Id";
            case 1:
                return "Nombre";
            }
            return "";
        }

        public Class getColumnClass(int c) {
            switch (c) {
            case 3:
                return Integer.class;
            }
            return beansTransformaciones.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // Column 0 shows the product id, not the composition id, and column 1 shows the
        // name-plus-quantity label built in SQL.
        public Object getValueAt(int row, int column) {
            beansTransformaciones bean = columns.get(row);
            switch (column) {
            case 0:
                return bean.getIdProducto();
            case 1:
                return bean.getNombreProducto();
            case 2:
                return bean.getIdProductoFamilia();
            case 3:
                return bean.getIdComposicion();
            }
            // any other column (e.g. -1) returns the whole bean
            return bean;
        }

        // Cells are never editable, so this only fires an update event and stores nothing in the
        // bean.
        public void setValueAt(Object aValue, int row, int column) {
            switch (column) {
            default:
                this.fireTableCellUpdated(row, column);
            }
        }
    };
    private Connection conn = null;
    /**
     * These fields belong to the caller, and the dialog writes to them only when a row is clicked.
     */
    private JTextField idComposicion;
    private JTextField idProducto;
    private JTextField nombreProducto;
    private JTextField familiaProducto;
    
    /**
     * initComponents must run first because LoadTable reads the Nombre box and configures jTable1.
     * conn must also be assigned before LoadTable, which prepares its statement on it. The dialog
     * is built here but not made visible.
     */
    public ListaComposicionesBusqueda(Frame parent, boolean modal, Connection conn, JTextField textIdComposicion,
            JTextField textIdProducto, JTextField textNombreProducto, JTextField textIdProductoFamilia) {
        super(parent, modal);
        initComponents();
        this.conn = conn;
        this.idComposicion = textIdComposicion;
        this.idProducto = textIdProducto;
        this.nombreProducto = textNombreProducto;
        this.familiaProducto = textIdProductoFamilia;
        LoadTable();
    }

    /**
     * Runs the search and rebuilds the table. Each row's label is the product name followed by the
     * composition quantity in parentheses, so nombre_producto HARINA with CANTIDAD 5 gives HARINA
     * (5). Results are ordered by product name, and limit 0,100 keeps only the first 100 rows.
     */
    private void LoadTable() {
        try {
            String sql = "SELECT a.id_composicion AS id, CONCAT(b.nombre_producto,' (', a.CANTIDAD,')') AS nombre, b.id_producto, b.id_producto_familia\n" +
                "FROM pro_composiciones a, far_productos b\n" +
                "WHERE a.id_producto = b.id_producto ";
            ArrayList<String> params = new ArrayList<String>();
            // The filter is added only when the box holds something besides whitespace. Otherwise
            // every composition whose product matches in the join is listed.
            if (this.Nombre.getText().trim().length() > 0) {
                sql = sql + "and (";
                // Spaces are turned into commas, so either one separates terms, and the terms are
                // joined with &&, so every term must appear in the upper-cased name. For example,
                // pan leche gives two LIKE clauses bound to %PAN% and %LECHE%. Two separators in a
                // row leave an empty term, which binds %% and so matches any name.
                String[] nombre = this.Nombre.getText().replace(' ', ',').split(",");
                for (int i=0; i<nombre.length; i++) {
                    if (i > 0) {
                        sql = sql + " && ";
                    }
                    sql = sql + "Ucase(b.nombre_producto) like ? ";
                    params.add("%" + nombre[i].toUpperCase() + "%");
                }
                sql = sql + ") ";
            }
            sql = sql + " order by b.nombre_producto limit 0,100";
            // Placeholders are bound in the same order the terms were appended, starting at JDBC
            // index 1.
            PreparedStatement stmt = this.conn.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The list is cleared only after the query succeeds, so on an SQLException the
            // previous rows stay on screen.
            this.columns.clear();
            while (rs.next()) {
                beansTransformaciones bean = new beansTransformaciones();
                bean.setIdComposicion(rs.getString("id"));
                bean.setIdProducto(rs.getString("id_producto"));
                bean.setNombreProducto(rs.getString("nombre"));
                // JDBC matches column labels without regard to case, so this upper-case label
                // finds b.id_producto_familia.
                bean.setIdProductoFamilia(rs.getString("ID_PRODUCTO_FAMILIA"));
                this.columns.add(bean);
            }
            rs.close();
            stmt.close();
            // Setting the model rebuilds the table columns from it, which replaces the placeholder
            // headers with Id and Nombre. Widths must therefore be set afterwards, and each column
            // is looked up by its header name.
            this.jTable1.setModel(this.dataModel);
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(100);
            this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(425);
            this.jTable1.setRowHeight(20);
            this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // A single renderer replaces the header's default, giving centred bold headers on a
            // grey background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(this.jTable1.getBorder());
            JTableHeader tj = this.jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Builds the search panel (label, name box and Buscar button) above a scrolling table with
     * GroupLayout. It also wires the button, key and mouse listeners that drive LoadTable and the
     * row pick.
     */
    private void initComponents() {
        this.jPanel2 = new JPanel();
        this.jButton1 = new JButton();
        this.jLabel1 = new JLabel();
        this.Nombre = new JTextField();
        this.jScrollPane1 = new JScrollPane();
        this.jTable1 = new JTable();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Lista de Composiones");
        setMinimumSize(new Dimension(502, 388));
        setPreferredSize(new Dimension(502, 388));
        this.jPanel2.setBorder(BorderFactory.createEtchedBorder());
        this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setText("Buscar");
        this.jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        ListaComposicionesBusqueda.this.jButton1ActionPerformed(evt);
                    }
                });
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel1.setText("Nombre");
        this.Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Nombre.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        ListaComposicionesBusqueda.this.NombreActionPerformed(evt);
                    }
                });
        this.Nombre.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent evt) {
                        ListaComposicionesBusqueda.this.NombreKeyReleased(evt);
                    }
                });
        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
            jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(this.jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.Nombre)
            .addGap(18, 18, 18)
            .addComponent(this.jButton1)
            .addContainerGap()));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
            .addGap(14, 14, 14)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(this.jButton1)
            .addComponent(this.jLabel1)
            .addComponent(this.Nombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        this.jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        // This four-column placeholder model is shown only until LoadTable installs dataModel.
        this.jTable1.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));

        this.jTable1.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        ListaComposicionesBusqueda.this.jTable1MouseClicked(evt);
                    }
                });
        this.jScrollPane1.setViewportView(this.jTable1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
            .addComponent(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
            .addContainerGap()));
        pack();
    }

    /**
     * Re-runs the search with the current text in the name box.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        LoadTable();
    }

    /**
     * Passing column -1 works because JTable leaves a negative view column unconverted, so the
     * model receives -1 and returns the whole bean. No row sorter is set here, so the selected
     * view row is also the index into columns. nombreProducto receives the label with the
     * quantity, for example HARINA (5), not the bare product name. The dialog is disposed after
     * all four fields are filled.
     */
    private void jTable1MouseClicked(MouseEvent evt) {
        this.nombreProducto.setText(((beansTransformaciones)this.jTable1.getValueAt(this.jTable1.getSelectedRow(),
                    -1)).getNombreProducto());
        this.idComposicion.setText(((beansTransformaciones)this.jTable1.getValueAt(this.jTable1.getSelectedRow(),
                    -1)).getIdComposicion());
        this.idProducto.setText(((beansTransformaciones)this.jTable1.getValueAt(this.jTable1.getSelectedRow(),
                    -1)).getIdProducto());
        this.familiaProducto.setText(((beansTransformaciones)this.jTable1.getValueAt(this.jTable1.getSelectedRow(),
                    -1)).getIdProductoFamilia());
        dispose();
    }

    /**
     * Empty; the search on Enter is started by NombreKeyReleased instead.
     */
    private void NombreActionPerformed(ActionEvent evt) {
    }

    private void NombreKeyReleased(KeyEvent evt) {
        // The search runs when Enter is released in the name field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            LoadTable();
    }
    private JLabel jLabel1;
    private JButton jButton1;
    private JTextField Nombre;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
}
