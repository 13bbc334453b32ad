package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * What the product pickers ListaProductosSalidaConCodigo (sales documents) and
 * ListaProductosSalidaOrdenEnvio (adjustments, production issues) share: the code field
 * ("cantidad*codigo" adds at once; F1 searches with lp), the product's photo, description, prices
 * and stock, the stock by branch, Agregar, and closing from the title bar or with Escape, which
 * leaves "No" in volverCargar. The callers build their picker while their own fields are still
 * unset, so the connection is the program's (FrameMain.conn), and they set idOperacion,
 * cantidadItems and the rest before each showing.
 */
public abstract class ListaProductosSalida extends JDialog {
    protected Connection conn = null;
    protected ApplicationMessages Ap = new ApplicationMessages();
    protected GeneralTools Gt = new GeneralTools();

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
    public JTextField idFamilia = new JTextField();
    public JTextField EsServicio = new JTextField();
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    /** The product's five price levels with IVA (1 in PrecioVentaIvaHidden). */
    public JTextField PrecioVentaIvaHidden = new JTextField();
    public JTextField PrecioVentaIva2 = new JTextField();
    public JTextField PrecioVentaIva3 = new JTextField();
    public JTextField PrecioVentaIva4 = new JTextField();
    public JTextField PrecioVentaIva5 = new JTextField();
    public JButton jButton2 = new JButton();
    /** The panel of the fields; the picker adds its own rows below the description (from y 93). */
    protected JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel();
    private JTextField ivaBusqueda = new JTextField();
    private JTextField pingEquipo = new JTextField();
    /** The branch or warehouse last chosen in the stock by branch. */
    private JTextField idSucursalConsulta = new JTextField();

    /** The search (F1); the caller may close it with this picker. */
    public ListaProductosSalidaConCodigoBusqueda lp = new ListaProductosSalidaConCodigoBusqueda(new Frame(), "", true, idProducto, ivaBusqueda);

    protected ListaProductosSalida(Window parent, String title, boolean modal, String idTipoOperacion, JTextField volverCargar,
                                   String idCliente, String idOperacion, int cantidadItems, String mostrarPrecio1,
                                   String mostrarPrecio2, String mostrarPrecio3, String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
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
    }

    /**
     * Lays out the shared parts: the picker of that size, the photo and jPanel2 alto high, the code
     * with the search and the stock by branch, the description, Agregar at agregar, and the ways to
     * close.
     */
    protected void armarPantalla(Dimension tamano, int alto, Rectangle agregar) {
        getContentPane().setLayout(null);
        setSize(tamano);
        setTitle("Lista de Productos");
        setResizable(false);
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setBounds(new Rectangle(5, 10, 215, alto));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        jPanel2.setBounds(new Rectangle(225, 10, 415, alto));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        for (JComponent c : new JComponent[] { jLabel1, jLabel2, idProducto, Descripcion, Cantidad, Existencia, reservadas, jButton2 }) {
            c.setFont(tahoma);
        }
        jLabel1.setText("Codigo:");
        jLabel2.setText("Descripcion:");
        Descripcion.setLineWrap(true);
        Descripcion.setWrapStyleWord(true);
        Descripcion.setEditable(false);
        Existencia.setEditable(false);
        reservadas.setEditable(false);
        idProducto.setToolTipText("Presione F1 para ver la lista de productos");
        idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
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
                                                           idSucursalConsulta, new JTextField(), pingEquipo).setVisible(true);
                sucursalElegida(idSucursalConsulta.getText());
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
        getContentPane().add(imagenFoto, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jButton2, null);
        jButton2.setText(Gt.underlineString("Agregar", 1));
        jButton2.setMnemonic('A');
        jButton2.setIcon(Add);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setBounds(agregar);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2.setEnabled(false);
                AgregarProductos();
                jButton2.setEnabled(true);
            }
        });
        cerrarConEscape(this, this::this_windowClosing);
    }

    /** The title bar's close and Escape (repeats within half a second of the previous key aside) run cerrar. */
    static void cerrarConEscape(final JDialog lista, final Runnable cerrar) {
        final KeyEventDispatcher escape = new KeyEventDispatcher() {
            private long valor = System.currentTimeMillis();

            public boolean dispatchKeyEvent(KeyEvent e) {
                if (System.currentTimeMillis() - valor > 500 && e.getKeyCode() == KeyEvent.VK_ESCAPE && lista.isFocused()) {
                    cerrar.run();
                }
                valor = System.currentTimeMillis();
                return false;
            }
        };
        lista.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cerrar.run();
            }

            public void windowActivated(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escape);
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escape);
            }

            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escape);
            }
        });
    }

    /** Closed without adding: the caller stops opening it. */
    protected void this_windowClosing() {
        volverCargar.setText("No");
        dispose();
    }

    /** The branch or warehouse chosen in the stock by branch ("" when none was); here nothing follows. */
    protected void sucursalElegida(String id) {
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

    protected void limpiarPantalla() {
        Descripcion.setText("");
        PrecioVentaIvaHidden.setText("");
        PrecioVentaIva2.setText("");
        PrecioVentaIva3.setText("");
        PrecioVentaIva4.setText("");
        PrecioVentaIva5.setText("");
        Existencia.setText("");
        reservadas.setText("");
        imagenFoto.setIcon(noImagen);
    }

    /** Loads the product and its stock; false, with a message, when no active product has that code. */
    protected boolean LoadOtherValues(String id) {
        limpiarPantalla();
        try {
            boolean hay;
            try (PreparedStatement stmt = consultaProducto(id); ResultSet rs = stmt.executeQuery()) {
                hay = rs.next();
                if (hay) {
                    mostrarProducto(rs);
                }
            }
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

    /** The active product of that code: nombre_producto, id_tipo_producto, id_producto_familia, imagen and the picker's own. */
    protected abstract PreparedStatement consultaProducto(String id) throws SQLException;

    /** Shows the product: its name, type and family and its photo; a service's name may be written for the line. */
    protected void mostrarProducto(ResultSet rs) throws SQLException {
        Descripcion.setText(rs.getString("nombre_producto"));
        EsServicio.setText(rs.getString("id_tipo_producto"));
        idFamilia.setText(rs.getString("id_producto_familia"));
        Descripcion.setEditable("3".equals(EsServicio.getText()));
        try {
            if (rs.getBlob("imagen") != null) {
                Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
            }
        } catch (Exception ex) {
            imagenFoto.setIcon(noImagen);
        }
    }

    /** The product's stock where the line is taken from. */
    protected abstract void loadStock();

    public abstract void AgregarProductos();
}
