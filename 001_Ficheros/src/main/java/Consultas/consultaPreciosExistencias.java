/*
 * Looks up one product by its code and fills a read-only dialog with what is known about it. The
 * code field is the only editable input: Enter runs cargarProducto directly, while F1 or the find
 * button open the product picker, which is built around the same idProducto field, and
 * cargarProducto then runs with whatever code is there. cargarProducto clears every output field,
 * reads the active product's name and five sale prices, and adds IVA to each price. It then asks
 * GeneralTools for the branch stock and has the movements and orders helpers refill the two tables
 * they were built around. The branch button opens a separate stock-by-branch list for the code and
 * description currently showing.
 */
package Consultas;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaConCodigoBusqueda;
import Listas.ListaProductosSalidaConsultaSucursales;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A product's prices and stock: the code typed (F1 or the button searches), its five price levels
 * with IVA, what of it is free, reserved by orders and out on consignment at the branch, its stock
 * in each branch, and two tabs: its latest movements (consultaPreciosExistenciasKardex) and the
 * open orders that hold it (consultaPreciosPedidos).
 */
public class consultaPreciosExistencias extends JDialog {
    private XYLayout xYLayout1 = new XYLayout(), xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel();
    /**
     * Parallel to precios: entry i is the label of price level i, and both arrays are read by
     * index in jbInit and cargarProducto.
     */
    private JLabel[] nombresPrecios = { new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel() };
    /**
     * Five read-only fields, filled in order from precio_venta_1 to precio_venta_5.
     */
    private JTextField[] precios = { new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField() };
    private JTextField idProducto = new JTextField();
    private JTextField descripcion = new JTextField();
    private JTextField existencia = new JTextField();
    private JTextField reservadas = new JTextField();
    private JTextField consignacion = new JTextField();
    private JButton jButton1 = new JButton(), jButton2 = new JButton();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTable tablaKardex = new JTable(), tablaPedidos = new JTable();
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private consultaPreciosExistenciasKardex kardex;
    private consultaPreciosPedidos pedidos;
    /**
     * The picker is given idProducto, so the code chosen in it lands in this dialog's own code
     * field.
     */
    private ListaProductosSalidaConCodigoBusqueda lp = new ListaProductosSalidaConCodigoBusqueda(new Frame(), "", true, idProducto, new JTextField());

    public consultaPreciosExistencias(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            // Both helpers keep the tables they are built with, so the tabs added in jbInit show
            // whatever these helpers load into them later.
            kardex = new consultaPreciosExistenciasKardex(conn, tablaKardex);
            pedidos = new consultaPreciosPedidos(conn, tablaPedidos);
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(560, 520));
        setTitle("Consulta de Precios y Existencias");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        String[] textos = { "Codigo:", "Descripcion:", "Disponibles:", "Reservadas:", "Consignadas:" };
        JLabel[] etiquetas = { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5 };
        for (int i = 0; i < etiquetas.length; i++) {
            etiquetas[i].setText(textos[i]);
            etiquetas[i].setFont(tahoma);
        }
        // The level names come from GeneralTools, so the labels match the names used elsewhere for
        // the five prices.
        String[] niveles = { GeneralTools.getNombrePrecio1(), GeneralTools.getNombrePrecio2(), GeneralTools.getNombrePrecio3(),
                             GeneralTools.getNombrePrecio4(), GeneralTools.getNombrePrecio5() };
        for (int i = 0; i < precios.length; i++) {
            nombresPrecios[i].setText(niveles[i] + ":");
            nombresPrecios[i].setFont(tahoma);
            precios[i].setFont(tahoma);
            precios[i].setEditable(false);
            // Rows are 25 pixels apart from y=58, so level i=4 sits at y=158, inside the panel's
            // 185-pixel height.
            jPanel1.add(nombresPrecios[i], new XYConstraints(3, 58 + 25 * i, 95, 15));
            jPanel1.add(precios[i], new XYConstraints(103, 53 + 25 * i, 100, 20));
        }
        for (JTextField t : new JTextField[] { idProducto, descripcion, existencia, reservadas, consignacion }) {
            t.setFont(tahoma);
        }
        for (JTextField t : new JTextField[] { descripcion, existencia, reservadas, consignacion }) {
            t.setEditable(false);
        }
        idProducto.setToolTipText("Presione F1 para ver la lista de productos");
        idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // F1 goes through the button so that both paths share one search routine; Enter
                // loads the code as typed.
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    jButton1.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cargarProducto();
                }
            }
        });
        jButton1.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/find.png")));
        // The search fields are emptied and the list reloaded before it is shown, so each search
        // starts from the full list rather than the last filter.
        jButton1.addActionListener(e -> {
            lp.nombreProducto.setText("");
            lp.Codigo.setText("");
            lp.LoadTable();
            lp.setVisible(true);
            // Runs after the picker is closed; if nothing was chosen, the code already in the
            // field is loaded again.
            cargarProducto();
        });
        jButton2.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/houses.png")));
        jButton2.setToolTipText("Existencias por sucursal");
        // The branch list is built from the fields as they stand, so it shows whichever code and
        // description were loaded last.
        jButton2.addActionListener(e -> new ListaProductosSalidaConsultaSucursales(new Frame(), "", true, conn, idProducto.getText(),
                                   descripcion.getText(), new JTextField(), new JTextField(), new JTextField()).setVisible(true));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 95, 15));
        jPanel1.add(idProducto, new XYConstraints(103, 3, 130, 20));
        jPanel1.add(jButton1, new XYConstraints(238, 3, 20, 20));
        jPanel1.add(jButton2, new XYConstraints(263, 3, 20, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 95, 15));
        jPanel1.add(descripcion, new XYConstraints(103, 28, 420, 20));
        jPanel1.add(jLabel3, new XYConstraints(243, 58, 95, 15));
        jPanel1.add(existencia, new XYConstraints(343, 53, 100, 20));
        jPanel1.add(jLabel4, new XYConstraints(243, 83, 95, 15));
        jPanel1.add(reservadas, new XYConstraints(343, 78, 100, 20));
        jPanel1.add(jLabel5, new XYConstraints(243, 108, 95, 15));
        jPanel1.add(consignacion, new XYConstraints(343, 103, 100, 20));
        jTabbedPane1.setFont(tahoma);
        jTabbedPane1.addTab("Movimientos", new JScrollPane(tablaKardex));
        jTabbedPane1.addTab("Pedidos", new JScrollPane(tablaPedidos));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 535, 185));
        getContentPane().add(jTabbedPane1, new XYConstraints(5, 195, 535, 280));
    }

    /** Shows the active product of the code typed, or says it does not exist. */
    private void cargarProducto() {
        // Everything is cleared first, so a missing product or a query error leaves blank fields
        // instead of the previous product's data.
        descripcion.setText("");
        existencia.setText("");
        reservadas.setText("");
        consignacion.setText("");
        for (JTextField t : precios) {
            t.setText("");
        }
        try (PreparedStatement stmt = conn.prepareStatement("select nombre_producto, precio_venta_1, precio_venta_2, precio_venta_3, "
                + "precio_venta_4, precio_venta_5 from far_productos where id_producto = ? and activo = 'A'")) {
            stmt.setString(1, idProducto.getText());
            ResultSet rs = stmt.executeQuery();
            boolean hay = rs.next();
            if (hay) {
                descripcion.setText(rs.getString(1));
                for (int i = 0; i < precios.length; i++) {
                    // Columns 2 to 6 hold the five prices; each is multiplied by 1 + IVA. For
                    // example, a price of 10 with an IVA of 0.13 becomes 11.3, formatted with up
                    // to four decimals.
                    precios[i].setText(GeneralTools.FormatValue("#.####", rs.getDouble(i + 2) * (1 + GeneralTools.IVA)));
                }
            }
            rs.close();
            stmt.close();
            if (!hay) {
                // When no row is found, both tables are still reloaded for the typed code before
                // the message is shown, and the stock fields stay empty.
                kardex.loadConsultaKardex(conn, idProducto.getText());
                pedidos.loadConsultaPedidos(conn, idProducto.getText(), FrameMain.IdSucursal);
                Ap.GetMessage("EL CODIGO INGRESADO NO EXISTE!", 1, "");
                return;
            }
        } catch (SQLException e) {
            // On a database error the fields stay cleared and the tables keep their previous
            // contents.
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // Stock is read for the current branch only and fills the free, reserved and consignment
        // fields in that order.
        Gt.loadStock(conn, idProducto.getText(), FrameMain.IdSucursal, existencia, reservadas, consignacion);
        kardex.loadConsultaKardex(conn, idProducto.getText());
        pedidos.loadConsultaPedidos(conn, idProducto.getText(), FrameMain.IdSucursal);
    }
}
