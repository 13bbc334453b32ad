/*
 * A Swing window that runs one query joining pro_composiciones to far_productos, counts each
 * composition's detail rows in a subquery, and copies every row as strings into columns, which the
 * anonymous sortable model reads. Pressing Enter in the search field and clicking Buscar both
 * rerun LoadTable with the current text. Nuevo and Editar open ProduccionComposicion with this
 * frame as its parent. Nuevo opens it blank, and Editar fills it with the selected row's values.
 */
package PellaVio;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Lista las composiciones de producto (pro_composiciones: el producto, lo que rinde y cuantas
 * materias primas lleva), filtradas por nombre del producto. Nuevo abre ProduccionComposicion en
 * blanco y Editar la composicion seleccionada; al cerrarla, esta lista se recarga.
 */
public class ProduccionComposicionAdministrador extends JFrame {
    private JLabel lblBuscar = new JLabel("Producto:");
    private JTextField txtBuscar = new JTextField();
    private JButton btnBuscar = new JButton("Buscar");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Every getValueAt call writes this as a side effect, so it holds the model index of the last
     * cell read, not the selected row.
     */
    private int rowIndex;
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /** Cada fila: id de composicion, id de producto, nombre, cantidad que rinde, materias primas. */
    ArrayList<String[]> columns = new ArrayList<String[]>();

    /**
     * All five columns report String and none is editable, so the table is only for viewing and
     * choosing a row.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        String[] colNames = {"Composicion", "Codigo", "Producto", "Cantidad", "Materias Primas"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        public Class getColumnClass(int c) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // The inherited indexes array maps a displayed row to its position in columns once the
        // table has been sorted; while it is null, the displayed order is the list order.
        public Object getValueAt(int row, int column) {
            rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            return columns.get(rowIndex)[column];
        }
    };

    public ProduccionComposicionAdministrador(Connection conn, String idUsuario) {
        // The components are built before LoadTable because LoadTable reads the search field and
        // attaches the model to the table. Any exception is only printed, which can leave a partly
        // built window.
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Recarga las composiciones cuyo producto contiene el texto buscado, por nombre. */
    public void LoadTable() {
        try {
            // The correlated subquery counts each composition's detail rows, which gives the
            // Materias Primas column. The comma join keeps only compositions whose product exists
            // in far_productos. At most 3000 rows come back, in name order.
            String sql = "select a.ID_COMPOSICION, a.ID_PRODUCTO, b.NOMBRE_PRODUCTO, a.CANTIDAD, "
                    + "(select count(*) from pro_composiciones_detalle d where d.ID_COMPOSICION = a.ID_COMPOSICION) as MATERIAS "
                    + "from pro_composiciones a, far_productos b where a.ID_PRODUCTO = b.ID_PRODUCTO "
                    + "and ucase(b.NOMBRE_PRODUCTO) like ? order by b.NOMBRE_PRODUCTO limit 3000";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The text is trimmed, upper-cased and wrapped in % on both sides, and the name is
            // upper-cased too, so this is a case-insensitive substring match. Empty text becomes
            // %%, which matches every product.
            stmt.setString(1, "%" + txtBuscar.getText().trim().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // The list is cleared only after the query has run, so a failing query leaves the
            // previous rows in place.
            columns.clear();
            while (rs.next()) {
                // Array positions follow colNames: composition id, product id, name, formatted
                // quantity and material count. Editar reads positions 0 to 3 back through the
                // table.
                columns.add(new String[] {rs.getString("ID_COMPOSICION"), rs.getString("ID_PRODUCTO"), rs.getString("NOMBRE_PRODUCTO"),
                                          GeneralTools.FormatValue("#.##", rs.getDouble("CANTIDAD")), rs.getString("MATERIAS")});
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            dataModel.fireTableDataChanged();
            // Widths are set after the model is attached because the table has no columns before
            // that. The last two columns keep the default width.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(330);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Clearing the selection stops Editar from acting on a row index that may point to a
            // different composition after the reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage("Error al cargar las composiciones: " + e.getMessage(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every component is placed by the absolute rectangles below, and the
        // frame cannot be resized.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 568));
        this.setTitle("Composiciones de Productos");
        lblBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblBuscar.setBounds(new Rectangle(5, 8, 70, 15));
        txtBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtBuscar.setBounds(new Rectangle(75, 5, 560, 20));
        txtBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LoadTable();
            }
        });
        btnBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBuscar.setBounds(new Rectangle(645, 5, 105, 20));
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LoadTable();
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 30, 745, 425));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Nuevo passes empty product, name, composition id and quantity with the flag true; Editar
        // passes the row's values with false.
        boton(btnAgregar, Gt.underlineString("Nuevo", 1), add, 5);
        btnAgregar.setMnemonic('N');
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ProduccionComposicion("", "", ProduccionComposicionAdministrador.this, "", true, "").setVisible(true);
            }
        });
        boton(btnEditar, Gt.underlineString("Editar", 1), actualizar, 70);
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        // An empty, bordered label that frames the strip to the right of the two buttons, at their
        // height.
        jLabel1.setBounds(new Rectangle(135, 460, 615, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(lblBuscar, null);
        getContentPane().add(txtBuscar, null);
        getContentPane().add(btnBuscar, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);
        getContentPane().add(jLabel1, null);
    }

    /**
     * Gives both icon buttons the same look: text under the icon, a 60 by 70 box on the row at y
     * 460. Only x differs.
     */
    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 460, 60, 70));
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        // getSelectedRow gives a view row. JTable.getValueAt passes that row to the model, which
        // maps it through indexes, so the values match the row shown even after sorting. With
        // nothing selected the result is -1 and no window opens.
        int fila = jTable1.getSelectedRow();
        if (fila < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // La cantidad se pasa sin separadores de miles, como la guarda ProduccionComposicion.
        new ProduccionComposicion(jTable1.getValueAt(fila, 1).toString(), jTable1.getValueAt(fila, 2).toString(), this,
                                  jTable1.getValueAt(fila, 0).toString(), false,
                                  jTable1.getValueAt(fila, 3).toString().replaceAll(",", "")).setVisible(true);
    }
}
