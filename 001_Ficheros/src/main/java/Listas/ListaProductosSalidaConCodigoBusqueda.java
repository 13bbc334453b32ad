/*
 * Shows a read-only, filtered product list that the caller reuses. An edit in any of the three
 * filter fields goes through one shared deferred listener to LoadTable. LoadTable rebuilds the
 * list of price levels, runs the query and refills the row vectors that the table model reads.
 * Each row sits in columns, and the product's gravado flag sits at the same index in gravados, so
 * the selection listener can read both by the selected row number. Selecting a row writes straight
 * into the caller's text fields, so closing needs no further copying.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DeferredDocumentChangedListener;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The product search of the sales pickers (F1 on their code field): active products filtered by
 * words of the name, the code and the brand, with the stock of this branch and the price levels the
 * caller's mostrarPrecio1..5 ("Si") show. The selected product's code goes to the caller's idProducto
 * and its IVA rate (0 when the product is not gravado) to iva. The caller keeps one instance, clears
 * the filters and calls LoadTable before each showing. Closing from the title bar clears idProducto.
 */
public class ListaProductosSalidaConCodigoBusqueda extends JDialog {
    /**
     * Taken from FrameMain.conn in the constructor; LoadTable prepares every query on this
     * connection.
     */
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JButton jButton1 = new JButton();
    private JTextField nombreMarca = new JTextField();
    /**
     * This field and iva are replaced in the constructor by the caller's fields, so a selection
     * writes into the caller's screen; jbInit never adds them to this dialog.
     */
    private JTextField idProducto = new JTextField();
    private JTextField iva = new JTextField();

    /** The name filter (words, any order). */
    public JTextField nombreProducto = new JTextField();
    /** The code filter (start of the code). */
    public JTextField Codigo = new JTextField();
    /**
     * Each flag turns on one price column when it equals "Si"; LoadTable reads them on every call,
     * so the caller can change them between showings.
     */
    public String mostrarPrecio1 = "Si";
    public String mostrarPrecio2 = "No";
    public String mostrarPrecio3 = "No";
    public String mostrarPrecio4 = "No";
    public String mostrarPrecio5 = "No";

    public ListaProductosSalidaConCodigoBusqueda(Frame parent, String title, boolean modal, JTextField idProducto,
                                                 JTextField iva) {
        super(parent, title, modal);
        try {
            // The constructor runs no query; the list stays empty until LoadTable is called or a
            // filter is edited.
            this.conn = FrameMain.conn;
            this.idProducto = idProducto;
            this.iva = iva;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            // One listener serves all three filter documents, and LoadTable always reads all three
            // filters together, so a change in any one of them reloads with the full filter set.
            DeferredDocumentChangedListener listener = new DeferredDocumentChangedListener(500);
            listener.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    LoadTable();
                }
            });
            nombreProducto.getDocument().addDocumentListener(listener);
            Codigo.getDocument().addDocumentListener(listener);
            nombreMarca.getDocument().addDocumentListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting text here fires the same document listener as typing, so presetting the brand also
     * leads to a reload.
     */
    public void setNombreMarca(String nombreMarca) {
        this.nombreMarca.setText(nombreMarca);
    }

    /**
     * Holds one Object[] per row, sized to the column count in force when LoadTable built it; each
     * LoadTable replaces the contents.
     */
    Vector<Object[]> columns = new Vector<Object[]>();
    /** Column 0..3 code, name, brand, stock, then the price levels shown (level numbers in niveles). */
    Vector<Integer> niveles = new Vector<Integer>();
    /**
     * Holds the gravado value of each row at the same index as in columns; the selection listener
     * reads it to choose the IVA sent to the caller.
     */
    Vector<String> gravados = new Vector<String>();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            // Four fixed columns plus one per shown level; for example, flags Si, No, Si, No, No
            // give niveles [1, 3] and six columns.
            return 4 + niveles.size();
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            return columns.get(row)[col];
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0: return "Código";
            case 1: return "Nombre";
            case 2: return "Marca";
            case 3: return "Existencia";
            default:
                String[] nombres = { GeneralTools.getNombrePrecio1(), GeneralTools.getNombrePrecio2(),
                    GeneralTools.getNombrePrecio3(), GeneralTools.getNombrePrecio4(), GeneralTools.getNombrePrecio5() };
                // Maps a price column back to its level: with niveles [1, 3], column 5 gives
                // niveles.get(1) = 3, so nombres[2], the third price's name.
                return nombres[niveles.get(column - 4) - 1];
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(884, 498));
        setTitle("Lista de Productos");
        jPanel1.setBounds(new Rectangle(10, 5, 865, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel3.setText("Código:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Marca:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreMarca.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Up and Down move the selection from the filters; Enter takes the selected product.
        ListaTabla.filtros(this, jTable1, jButton1, this::LoadTable, false, Codigo, nombreProducto, nombreMarca);
        jPanel1.add(jLabel3, new XYConstraints(3, 13, 50, 15));
        jPanel1.add(Codigo, new XYConstraints(53, 8, 110, 20));
        jPanel1.add(jLabel1, new XYConstraints(173, 13, 55, 15));
        jPanel1.add(nombreProducto, new XYConstraints(228, 8, 330, 20));
        jPanel1.add(jLabel2, new XYConstraints(568, 13, 45, 15));
        jPanel1.add(nombreMarca, new XYConstraints(613, 8, 160, 20));
        jPanel1.add(jButton1, new XYConstraints(778, 8, 75, 20));
        jScrollPane1.setBounds(new Rectangle(10, 50, 865, 410));
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only the left button closes. The mouse press has already moved the selection, so
                // the listener below has written the code before dispose runs.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    dispose();
                }
            }
        });
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag, so the caller's fields are written once
                // the selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    int fila = lsm.getMinSelectionIndex();
                    // The selected index reads columns and gravados directly, because the model
                    // serves rows in the order of those vectors.
                    idProducto.setText(columns.get(fila)[0].toString());
                    // A product whose gravado is "Si" gets GeneralTools.IVA written as text; any
                    // other value, null included, gives "0".
                    iva.setText("Si".equals(gravados.get(fila)) ? String.valueOf(GeneralTools.IVA) : "0");
                }
            }
        });
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // A title-bar close empties both caller fields. A dispose after a click does not
                // reach this handler and keeps the values.
                idProducto.setText("");
                iva.setText("");
            }
        });
    }

    /** Reloads the list with the filters and the price levels the caller set. */
    public void LoadTable() {
        try {
            // The level list is rebuilt first, because both the row arrays built below and the
            // model's column count depend on it.
            niveles.removeAllElements();
            String[] mostrar = { mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5 };
            for (int i = 0; i < mostrar.length; i++) {
                if ("Si".equals(mostrar[i])) {
                    niveles.add(i + 1);
                }
            }
            String sql = "select a.id_producto, a.nombre_producto, ifnull(mc.nombre_marca,'') as nombre_marca, a.gravado, "
                + "obtenerStock(?, a.id_producto) as existencia, a.precio_venta_1, a.precio_venta_2, a.precio_venta_3, "
                + "a.precio_venta_4, a.precio_venta_5 from far_productos a left outer join far_marcas mc on a.id_marca = mc.id_marca "
                + "where a.activo = 'A' ";
            Vector<String> parametros = new Vector<String>();
            // The first parameter feeds obtenerStock, so the stock shown is this branch's.
            parametros.add(FrameMain.IdSucursal);
            // The code filter matches a prefix: "A1" becomes "A1%".
            if (Codigo.getText().length() > 0) {
                sql += "and a.id_producto like ? ";
                parametros.add(Codigo.getText() + "%");
            }
            // Every word must appear in the name.
            for (String palabra : nombreProducto.getText().trim().split("\\s+")) {
                // An empty filter splits into one empty word and adds no condition. The filter "
                // asp 500 " adds two conditions, "%ASP%" and "%500%", which may appear in any
                // order within the name.
                if (palabra.length() > 0) {
                    sql += "and Ucase(a.nombre_producto) like ? ";
                    parametros.add("%" + palabra.toUpperCase() + "%");
                }
            }
            // The match is on the joined brand name, so while this filter is set, products without
            // a brand drop out, because a LIKE on null is never true.
            if (nombreMarca.getText().length() > 0) {
                sql += "and Ucase(mc.nombre_marca) like ? ";
                parametros.add("%" + nombreMarca.getText().toUpperCase() + "%");
            }
            // Returns at most 250 rows in name order; products beyond that limit need narrower
            // filters.
            sql += "order by a.nombre_producto limit 250";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // Parameters are bound in the order the conditions were appended, which matches the
            // placeholders one by one.
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The old rows are cleared only after the query has run, and both vectors are cleared
            // together so their indexes stay aligned.
            columns.removeAllElements();
            gravados.removeAllElements();
            while (rs.next()) {
                // Each row is sized from the current niveles, so it matches getColumnCount.
                Object[] fila = new Object[4 + niveles.size()];
                fila[0] = rs.getString("id_producto");
                fila[1] = rs.getString("nombre_producto");
                fila[2] = rs.getString("nombre_marca");
                fila[3] = GeneralTools.FormatValue("#.##", rs.getDouble("existencia"));
                for (int i = 0; i < niveles.size(); i++) {
                    // A price column shows the stored price times (1 + GeneralTools.IVA), with at
                    // most two decimals under the #.## pattern.
                    fila[4 + i] = GeneralTools.FormatValue("#.##", rs.getDouble("precio_venta_" + niveles.get(i)) * (1 + GeneralTools.IVA));
                }
                columns.add(fila);
                gravados.add(rs.getString("gravado"));
            }
            rs.close();
            }
            ListaTabla.mostrar(jTable1, dataModel, true, 100, 325, 120);
        } catch (SQLException e) {
            // Shows the error through ApplicationMessages instead of passing it to the caller.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
