package Listas;

import Beans.beanLotes;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The product picker of the inventory adjustments and production issues (BelleVio, Produccion):
 * the user types a code ("cantidad*codigo" adds at once; F1 searches), picks the warehouse of this
 * branch and, for a product kept by lot, the lot, and Agregar adds one line to the document
 * idOperacion (far_operaciones_detalle) at the product's average cost there, numbered after the
 * caller's cantidadItems lines. The units may not exceed the stock unless the operation type
 * idTipoOperacion is an entry ('E') or the product a service or combo. Agregar leaves "Si" in
 * volverCargar, so that the caller opens the picker again; closing it leaves "No".
 */
public class ListaProductosSalidaOrdenEnvio extends JDialog {
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private long valor = System.currentTimeMillis();

    public JTextField volverCargar = new JTextField();
    public String idTipoOperacion = "";
    public String idCliente = "";
    public String idOperacion = "";
    public int cantidadItems = 0;
    public String mostrarPrecio1 = null;
    public String mostrarPrecio2 = null;
    public String mostrarPrecio3 = null;
    public String mostrarPrecio4 = null;
    public String mostrarPrecio5 = null;

    public Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.png"));
    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    private Icon sucursales = new ImageIcon(getClass().getResource("Imagenes/houses.png"));
    private Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    public JLabel imagenFoto = new JLabel();
    public JTextField idProducto = new JTextField();
    public JTextArea Descripcion = new JTextArea();
    public JTextField Cantidad = new JTextField();
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    public JTextField EsServicio = new JTextField();
    public JTextField idFamilia = new JTextField();
    /** The product's five sale prices with IVA (1 in PrecioVentaIvaHidden), shown for reference. */
    public JTextField PrecioVentaIvaHidden = new JTextField();
    public JTextField PrecioVentaIva2 = new JTextField();
    public JTextField PrecioVentaIva3 = new JTextField();
    public JTextField PrecioVentaIva4 = new JTextField();
    public JTextField PrecioVentaIva5 = new JTextField();
    /** The lots with stock: first "- Lotes -" (no lot), then each lot (Beans.beanLotes). */
    public JComboBox lote = new JComboBox();
    private JComboBox idBodega = new JComboBox();
    private JTextField idSucursal = new JTextField();
    private JTextField pingEquipo = new JTextField();
    private JTextField ivaBusqueda = new JTextField();

    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(),
        jLabel5 = new JLabel(), jLabel6 = new JLabel();

    ListaProductosSalidaConCodigoBusqueda lp = new ListaProductosSalidaConCodigoBusqueda(new Frame(), "", true, idProducto, ivaBusqueda);

    /**
     * The callers build it while their own fields are still unset (the connection among them), so
     * it works on the program's connection (FrameMain.conn) and the callers set idOperacion,
     * cantidadItems and the rest before each showing.
     */
    public ListaProductosSalidaOrdenEnvio(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion,
                                          JTextField volverCargar, String idCliente, String idOperacion, int cantidadItems,
                                          String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
                                          String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal);
        try {
            this.conn = FrameMain.conn;
            this.volverCargar = volverCargar;
            this.idTipoOperacion = idTipoOperacion;
            this.idCliente = idCliente;
            this.idOperacion = idOperacion;
            this.cantidadItems = cantidadItems;
            this.mostrarPrecio1 = mostrarPrecio1;
            this.mostrarPrecio2 = mostrarPrecio2;
            this.mostrarPrecio3 = mostrarPrecio3;
            this.mostrarPrecio4 = mostrarPrecio4;
            this.mostrarPrecio5 = mostrarPrecio5;
            Gt.loadBodegasPorSucursal(this.conn, FrameMain.IdSucursal, idBodega, "- Elija la Bodega -", true);
            idBodega.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(649, 312));
        setTitle("Lista de Productos");
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setBounds(new Rectangle(5, 10, 215, 195));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        jPanel2.setBounds(new Rectangle(225, 10, 415, 195));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(1));
        jPanel2.setLayout(xYLayout2);
        Font tahoma = new Font("Tahoma", 0, 13);
        for (JLabel l : new JLabel[] { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6 }) {
            l.setFont(tahoma);
        }
        jLabel1.setText("Codigo:");
        jLabel2.setText("Descripcion:");
        jLabel3.setText("Bodega:");
        jLabel4.setText("Lote:");
        jLabel5.setText("Cantidad:");
        jLabel6.setText("Disponibles:");
        for (JTextField f : new JTextField[] { idProducto, Cantidad, Existencia, reservadas }) {
            f.setFont(tahoma);
        }
        idBodega.setFont(tahoma);
        lote.setFont(tahoma);
        Existencia.setEditable(false);
        reservadas.setEditable(false);
        Descripcion.setFont(tahoma);
        Descripcion.setLineWrap(true);
        Descripcion.setWrapStyleWord(true);
        Descripcion.setEditable(false);
        idProducto.setToolTipText("Presione F1 para ver la lista de productos");
        idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
            }
        });
        Cantidad.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    jButton2.doClick();
                }
            }
        });
        // Another warehouse: its lots and stock.
        idBodega.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (Descripcion.getText().length() > 0) {
                    loadStock();
                }
            }
        });
        lote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (lote.getSelectedItem() instanceof beanLotes) {
                    Existencia.setText(String.valueOf(((beanLotes) lote.getSelectedItem()).getExistencias()));
                }
            }
        });
        jButton1.setIcon(find);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton3.setIcon(sucursales);
        jButton3.setToolTipText("Existencias por sucursal");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ListaProductosSalidaConsultaSucursales(new Frame(), "", true, conn, idProducto.getText(), Descripcion.getText(),
                                                           idSucursal, new JTextField(), pingEquipo).setVisible(true);
                // A warehouse of this branch chosen there becomes the line's.
                if (idSucursal.getText().length() > 0) {
                    idBodega.setSelectedItem(new beansSucursales(idSucursal.getText(), "", ""));
                }
            }
        });
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.getViewport().add(Descripcion, null);
        jPanel2.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel2.add(idProducto, new XYConstraints(83, 3, 130, 20));
        jPanel2.add(jButton1, new XYConstraints(218, 3, 20, 20));
        jPanel2.add(jButton3, new XYConstraints(243, 3, 20, 20));
        jPanel2.add(jLabel2, new XYConstraints(3, 33, 75, 15));
        jPanel2.add(jScrollPane2, new XYConstraints(83, 28, 320, 60));
        jPanel2.add(jLabel3, new XYConstraints(3, 98, 75, 15));
        jPanel2.add(idBodega, new XYConstraints(83, 93, 320, 20));
        jPanel2.add(jLabel4, new XYConstraints(3, 123, 75, 15));
        jPanel2.add(lote, new XYConstraints(83, 118, 320, 20));
        jPanel2.add(jLabel5, new XYConstraints(3, 148, 75, 15));
        jPanel2.add(Cantidad, new XYConstraints(83, 143, 100, 20));
        jPanel2.add(jLabel6, new XYConstraints(193, 148, 80, 15));
        jPanel2.add(Existencia, new XYConstraints(283, 143, 120, 20));
        getContentPane().add(imagenFoto, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jButton2, null);
        jButton2.setText(Gt.underlineString("Agregar", 1));
        jButton2.setFont(tahoma);
        jButton2.setMnemonic('A');
        jButton2.setIcon(Add);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setBounds(new Rectangle(5, 210, 635, 65));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2.setEnabled(false);
                AgregarProductos();
                jButton2.setEnabled(true);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing();
            }
        });
        // Escape closes the picker, ignoring repeats within half a second of the previous key.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                if (System.currentTimeMillis() - valor > 500 && e.getKeyCode() == KeyEvent.VK_ESCAPE && isShowing()) {
                    this_windowClosing();
                }
                valor = System.currentTimeMillis();
                return false;
            }
        });
    }

    /** Closed without adding: the caller stops opening it. */
    private void this_windowClosing() {
        Existencia.setText("");
        volverCargar.setText("No");
        dispose();
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        lp.mostrarPrecio1 = mostrarPrecio1;
        lp.mostrarPrecio2 = mostrarPrecio2;
        lp.mostrarPrecio3 = mostrarPrecio3;
        lp.mostrarPrecio4 = mostrarPrecio4;
        lp.mostrarPrecio5 = mostrarPrecio5;
        lp.nombreProducto.setText("");
        lp.Codigo.setText("");
        lp.setNombreMarca("");
        lp.LoadTable();
        lp.setVisible(true);
        if (idProducto.getText().length() > 0 && LoadOtherValues(idProducto.getText())) {
            Cantidad.grabFocus();
            Cantidad.selectAll();
        }
    }

    private void idProducto_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F1) {
            jButton1.doClick();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            String texto = idProducto.getText();
            // "cantidad*codigo" loads the product and adds it at once.
            if (texto.indexOf("*") >= 0) {
                Cantidad.setText(texto.substring(0, texto.indexOf("*")));
                idProducto.setText(texto.substring(texto.indexOf("*") + 1));
                if (LoadOtherValues(idProducto.getText())) {
                    AgregarProductos();
                }
            } else if (LoadOtherValues(texto)) {
                Cantidad.grabFocus();
                Cantidad.selectAll();
            }
        } else if (e.getKeyCode() != KeyEvent.VK_SHIFT) {
            limpiarPantalla();
        }
    }

    private void limpiarPantalla() {
        Descripcion.setText("");
        PrecioVentaIvaHidden.setText("");
        PrecioVentaIva2.setText("");
        PrecioVentaIva3.setText("");
        PrecioVentaIva4.setText("");
        PrecioVentaIva5.setText("");
        Existencia.setText("");
        reservadas.setText("");
        lote.removeAllItems();
        imagenFoto.setIcon(noImagen);
    }

    /** Loads the product (name, type, family, prices), its lots and its stock; false when no active product has that code. */
    private boolean LoadOtherValues(String id) {
        limpiarPantalla();
        try {
            PreparedStatement stmt = conn.prepareStatement("select nombre_producto, id_tipo_producto, id_producto_familia, imagen, "
                + "precio_venta_1, precio_venta_2, precio_venta_3, precio_venta_4, precio_venta_5 from far_productos "
                + "where id_producto = ? and activo = 'A'");
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            boolean hay = rs.next();
            if (hay) {
                Descripcion.setText(rs.getString("nombre_producto"));
                EsServicio.setText(rs.getString("id_tipo_producto"));
                idFamilia.setText(rs.getString("id_producto_familia"));
                JTextField[] precios = { PrecioVentaIvaHidden, PrecioVentaIva2, PrecioVentaIva3, PrecioVentaIva4, PrecioVentaIva5 };
                for (int i = 0; i < precios.length; i++) {
                    precios[i].setText(GeneralTools.FormatValue("#.####", rs.getDouble("precio_venta_" + (i + 1)) * (1 + GeneralTools.IVA)));
                }
                // A service's name may be written for the line.
                Descripcion.setEditable("3".equals(EsServicio.getText()));
                try {
                    if (rs.getBlob("imagen") != null) {
                        Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                    }
                } catch (Exception ex) {
                    imagenFoto.setIcon(noImagen);
                }
            }
            rs.close();
            stmt.close();
            if (!hay) {
                Ap.GetMessage("EL CODIGO INGRESADO NO EXISTE!", 1, "");
                return false;
            }
            loadStock();
            return true;
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private String bodega() {
        return ((beansSucursales) idBodega.getSelectedItem()).getId();
    }

    /** The stock of the chosen warehouse and, for a product kept by lot, its lots there. */
    private void loadStock() {
        lote.removeAllItems();
        Gt.loadStock(conn, idProducto.getText(), bodega(), Existencia, reservadas);
        if (Gt.esProductoLote(conn, idProducto.getText(), bodega())) {
            Gt.loadLotes(conn, idProducto.getText(), bodega(), lote, "");
        }
        lote.setEnabled(lote.getItemCount() > 1);
    }

    /** Whether the operation type takes goods in (far_tipo_operaciones.TIPO 'E'). */
    private boolean esEntrada() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select tipo from far_tipo_operaciones where id_tipo_operacion = ?");
            stmt.setString(1, idTipoOperacion);
            ResultSet rs = stmt.executeQuery();
            boolean entrada = rs.next() && "E".equals(rs.getString("tipo"));
            rs.close();
            stmt.close();
            return entrada;
        } catch (SQLException e) {
            return false;
        }
    }

    public void AgregarProductos() {
        String cantidad = Cantidad.getText().replaceAll(",", "");
        if (Descripcion.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        if (cantidad.length() == 0) {
            Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(cantidad) || Double.parseDouble(cantidad) <= 0) {
            Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        if (idBodega.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de elegir la bodega.", 3, "Mensaje");
            return;
        }
        beanLotes elegido = lote.getSelectedIndex() > 0 ? (beanLotes) lote.getSelectedItem() : null;
        if (!esEntrada() && !"3".equals(EsServicio.getText()) && !"4".equals(EsServicio.getText())) {
            double disponibles = elegido != null ? elegido.getExistencias()
                                                 : Double.parseDouble(Existencia.getText().replaceAll(",", ""));
            if (Double.parseDouble(cantidad) > disponibles) {
                Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " + disponibles + ", Reservadas = " +
                              reservadas.getText() + ").", 3, "Mensaje");
                return;
            }
        }
        try {
            PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_operaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, "
                + "CORRELATIVO, LOTE, FECHA_VENCIMIENTO, UNIDADES_VENDIDAS, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, PRECIO_PROMEDIO, "
                + "PRECIO_PROMEDIO_RETACEO, CODIGO_EQUIVALENTE, PRESENTACION, ID_USUARIO) "
                + "SELECT ?,?,?,?,?,?,?,?,?,?,?,IFNULL(PRECIO_PROMEDIO_RETACEO,0),'',1,? FROM far_productos WHERE ID_PRODUCTO = ?");
            stmt.setString(1, idOperacion);
            stmt.setString(2, bodega());
            stmt.setString(3, idProducto.getText());
            stmt.setInt(4, cantidadItems + 1);
            stmt.setString(5, elegido != null ? elegido.getLote() : "");
            stmt.setString(6, elegido != null && elegido.getFechaVencimiento().length() > 0 ? elegido.getFechaVencimiento() : null);
            stmt.setString(7, cantidad);
            stmt.setString(8, Descripcion.getText());
            stmt.setString(9, idFamilia.getText());
            stmt.setDouble(10, GeneralTools.IVA);
            stmt.setDouble(11, Gt.obtenerPrecioPromedio(conn, bodega(), idProducto.getText()));
            stmt.setString(12, FrameMain.idUsuario);
            stmt.setString(13, idProducto.getText());
            stmt.executeUpdate();
            stmt.close();
            cantidadItems++;
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        volverCargar.setText("Si");
        dispose();
    }
}
