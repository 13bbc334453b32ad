/*
 * Builds its list once, inside the constructor. LoadTable reads the active branches other than id
 * 0 and asks GeneralTools.loadStock for each branch's three stock figures, collecting one String[]
 * per branch in columns. Only five headers are given to the model; the sixth entry of each row,
 * the address, is read only by the selection listener. The selection writes into the caller's
 * three fields as the user moves through the rows, and a click or Enter ends the dialog, so the
 * caller reads the row selected last.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The stock of one product in every active branch and warehouse (available, reserved, on
 * consignment). The selected row's id, name and database address ("host/database") go to the
 * caller's idSucursal, nombreSucursal and pingEquipo; a click or Enter closes it.
 */
public class ListaProductosSalidaConsultaSucursales extends JDialog {
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField producto = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * The product whose stock is listed; it stays fixed for the dialog's life because LoadTable
     * runs only from the constructor.
     */
    private String idProducto = "";
    /**
     * The caller's fields; the selection listener writes into them directly.
     */
    private JTextField idSucursal, nombreSucursal, pingEquipo;

    public ListaProductosSalidaConsultaSucursales(Frame parent, String title, boolean modal, Connection conn,
                                                  String idProducto, String descripcion, JTextField idSucursal,
                                                  JTextField nombreSucursal, JTextField pingEquipo) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.idProducto = idProducto;
            this.idSucursal = idSucursal;
            this.nombreSucursal = nombreSucursal;
            this.pingEquipo = pingEquipo;
            jbInit();
            // Shown as "code - description" in a read-only field.
            producto.setText(idProducto + " - " + descripcion);
            setResizable(false);
            // Runs before the dialog is shown, so the caller waits for every branch's lookup
            // inside the constructor.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** id, name, available, reserved, consignment, address. */
    Vector<String[]> columns = new Vector<String[]>();
    /**
     * Five headers are given for six-entry rows; index 5, the address, has no header.
     */
    TableModel dataModel = ListaTabla.modelo(columns, "Código", "Sucursal / Bodega", "Disponibles", "Reservadas", "Consignación");

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(620, 380));
        setTitle("Existencias por Sucursal");
        jPanel1.setBounds(new Rectangle(5, 5, 600, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Producto:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        producto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        producto.setEditable(false);
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 70, 15));
        jPanel1.add(producto, new XYConstraints(73, 3, 515, 20));
        jScrollPane1.setBounds(new Rectangle(5, 45, 600, 295));
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events of a drag are skipped.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // The selected index reads columns directly, and its rows follow the query's
                    // name order.
                    String[] fila = columns.get(lsm.getMinSelectionIndex());
                    idSucursal.setText(fila[0]);
                    nombreSucursal.setText(fila[1]);
                    // Index 5, the address, goes to pingEquipo.
                    pingEquipo.setText(fila[5]);
                }
            }
        });
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Any mouse button closes the dialog; the press has already selected the row under
                // the pointer.
                dispose();
            }
        });
        jTable1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Enter closes on key release, leaving the fields as the last selection set them.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    dispose();
                }
            }
        });
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    private void LoadTable() {
        PreparedStatement stmt = null;
        try {
            // Branch id 0 is left out along with inactive branches.
            stmt = conn.prepareStatement("select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                                                           + "where id_sucursal <> 0 and activo = 'A' order by nombre_sucursal");
            ResultSet rs = stmt.executeQuery();
            columns.removeAllElements();
            while (rs.next()) {
                // Three fresh fields per branch, each starting at "0", only hold loadStock's
                // results so their text can be copied into the row.
                JTextField existencia = new JTextField("0");
                JTextField reservadas = new JTextField("0");
                JTextField consignacion = new JTextField("0");
                // One stock lookup per branch, on the same connection, while the branch result set
                // is still open.
                Gt.loadStock(conn, idProducto, rs.getString("id_sucursal"), existencia, reservadas, consignacion);
                columns.add(new String[] { rs.getString("id_sucursal"), rs.getString("nombre_sucursal"), existencia.getText(),
                                           reservadas.getText(), consignacion.getText(), rs.getString("ping_equipo") });
            }
            rs.close();
            stmt.close();
            ListaTabla.mostrar(jTable1, dataModel, false, 60, 250);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
