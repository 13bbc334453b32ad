/*
 * Modal dialog where the user picks one product by code, enters units and, when required, lot,
 * expiry date and warehouse, then hands the line to the owning transformaciones window. A code
 * arrives by Enter in the code field, by F1 or by the search button. LoadOtherValues then fills
 * the description, hidden prices and the product type in EsServicio, and LoadLotesProducto fills
 * the stock fields. EsServicio steers later branches: type "1" needs a lot and date, type "3" gets
 * an editable description, and types "3" and "4" skip the stock check. AgregarProductos validates,
 * reloads stock, passes a beansTransformaciones to the parent and closes.
 */
package Listas;

import Beans.beansSucursales;
import Beans.beansTransformaciones;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import Transformaciones.transformaciones;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Components sit at absolute positions (null layout on the content pane, XYLayout inside jPanel2)
 * in a fixed-size dialog, so moving a field means editing its XYConstraints or bounds.
 */
public class ListaProductosCompraSinMontos extends JDialog {
    /**
     * Public outputs read by the caller: they receive the chosen product code and its description,
     * and an empty NombreProveedor is what AgregarProductos treats as no product chosen.
     */
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    /**
     * Hidden holder of the loaded product's id_tipo_producto; "1" requires lot and date, "3" makes
     * the description editable and shows 0 available, and "3" or "4" skip the stock check.
     */
    private JTextField EsServicio = new JTextField();
    /**
     * Replaced in the constructor by the caller's field, so the caller sees it end as "Si" after
     * an add or "No" after closing.
     */
    private JTextField volverCargar = new JTextField();
    private JTextField idFamilia = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Descripcion = new JTextArea();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencia = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField reservadas = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JButton jButton1 = new JButton();
    private JTextField unidadCompra = new JTextField();
    private JTextField unidadesCaja = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    /**
     * precioPromedio and precioPromedioRetaceo are never placed on the panel; they only carry
     * values from LoadOtherValues into the bean.
     */
    private JTextField precioPromedio = new JTextField();
    private JTextField precioPromedioRetaceo = new JTextField();
    private JTextField consignacion = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JLabel jLabel114 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel115 = new JLabel();
    private JTextField Lote = new JTextField();
    private JTextField Vencimiento1 = new JTextField();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    private JTextField Cantidad = new JTextField();
    private JTextField Presentacion = new JTextField();
    private JLabel jLabel11 = new JLabel();
    /**
     * Used for the product query and both stock lookups; the search dialog is given FrameMain.conn
     * instead.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    String IdSucursal = "";
    private JTable tableFactura = new JTable();
    private String codigoProveedor = "";
    private double IVA = 0.00;
    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    /**
     * When false, AgregarProductos adds a line even if the units exceed what is available.
     */
    private boolean validarInventario;
    /**
     * Owner window that receives the finished bean through addColumns2Item.
     */
    private transformaciones parent;

    /**
     * Order matters: the masked Vencimiento1 must replace the plain field from the initializer
     * before jbInit, because jbInit attaches its key listener and places it on the panel, and the
     * warehouse combo is filled only after jbInit has set it up. Any exception, including a bad
     * mask pattern, is only printed and the dialog is still returned.
     */
    public ListaProductosCompraSinMontos(transformaciones parent, String title, boolean modal, Connection conn,
        String IdSucursal, String codigoProveedor, JTextField volverCargar, double IVA, boolean validarInventario) {
        super(parent, title, modal);
        try {
            this.parent = parent;
            this.conn = conn;
            this.validarInventario = validarInventario;
            this.IVA = IVA;
            this.codigoProveedor = codigoProveedor;
            this.IdSucursal = IdSucursal;
            this.volverCargar = volverCargar;
            // Each "#" slot takes only a digit, giving the yyyy/MM/dd shape that AgregarProductos
            // later cuts apart at fixed positions.
            MaskFormatter mfCC = new MaskFormatter("####/##/##");
            mfCC.setPlaceholderCharacter('_');
            Vencimiento1 = new JFormattedTextField(mfCC);
            jbInit();
            this.setResizable(false);
            // Loads the warehouses of the constructor's IdSucursal behind the given prompt text;
            // AgregarProductos refuses to add while index 0 is selected.
            Gt.loadBodegasPorSucursal(conn, IdSucursal, bodega, "- Elija una Bodega -", false);

            System.out.println(this.volverCargar.getText());
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last key event seen by the Escape dispatcher; it is set when the dialog is
     * constructed, so an Escape within 500 ms of opening is ignored.
     */
    private long valor = System.currentTimeMillis();

    /**
     * Builds and wires the form; the keyboard chain runs code Enter to Cantidad, Cantidad Enter to
     * bodega and bodega Enter to the add button, with Lote Enter to Vencimiento1 and Vencimiento1
     * Enter to bodega for lot products.
     */
    private void jbInit() throws Exception {

        Cantidad.addFocusListener(new java.awt.event.FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        Cantidad_focusGained(e);
                }
            });
        // With a null layout, jPanel2 and jButton2 must get explicit bounds, which they receive
        // further down.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(562, 259));
        setTitle("Lista de Productos");
        jButton1.setIcon(find);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        unidadCompra.setEditable(false);
        unidadCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidadesCaja.setEditable(false);
        unidadesCaja.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        jLabel2.setText("Codigo:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Disponibles:");
        Existencia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Existencia.setEditable(false);
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Reservadas:");
        reservadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        reservadas.setEditable(false);
        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Descripcion.setLineWrap(true);
        Descripcion.setWrapStyleWord(true);
        Descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descripcion.setEditable(false);
        Descripcion.addFocusListener(new java.awt.event.FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        Descripcion_focusGained(e);
                }
            });
        jLabel14.setText("Descripci\u00f3n:");
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel18.setText("Unid. x Caja:");
        jLabel4.setText("Uni. Compra:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Cantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Cantidad.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Unidades_keyReleased(e);
                    }
                });
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setText("Lote:");
        jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setToolTipText(null);
        Lote.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Lote_keyReleased(e);
                    }
                });
        Vencimiento1.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Vencimiento1_keyReleased(e);
                    }
                });
        jLabel5.setText("Fecha Venc.:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        bodega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        bodega.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        bodega_keyReleased(e);
                    }
                });
        jLabel114.setText("Bodega:");
        jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel114.setToolTipText(null);
        consignacion.setFont(new Font("Tahoma", Font.PLAIN, 13));

        consignacion.setEditable(false);
        jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel19.setText("Consignacion:");
        jButton2.setText("Agregar a Factura");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jPanel2.setBounds(new Rectangle(10, 5, 535, 175));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jPanel2.add(Vencimiento1, new XYConstraints(428, 68, 95, 20));
        jPanel2.add(Lote, new XYConstraints(258, 68, 85, 20));
        jPanel2.add(jLabel115, new XYConstraints(178, 73, 65, 15));
        jPanel2.add(jLabel5, new XYConstraints(348, 73, 80, 15));
        jPanel2.add(jLabel114, new XYConstraints(3, 98, 65, 15));
        jPanel2.add(bodega, new XYConstraints(83, 93, 260, 20));
        jPanel2.add(jLabel19, new XYConstraints(348, 123, 80, 15));
        jPanel2.add(consignacion, new XYConstraints(428, 118, 95, 20));
        jPanel2.add(jLabel4, new XYConstraints(3, 148, 95, 15));
        jPanel2.add(jLabel18, new XYConstraints(348, 148, 85, 15));
        jPanel2.add(unidadesCaja, new XYConstraints(428, 143, 95, 20));
        jPanel2.add(unidadCompra, new XYConstraints(83, 143, 260, 20));
        jPanel2.add(reservadas, new XYConstraints(258, 118, 85, 20));
        jPanel2.add(jLabel17, new XYConstraints(178, 123, 80, 15));
        jPanel2.add(Existencia, new XYConstraints(83, 118, 90, 20));
        jPanel2.add(jLabel16, new XYConstraints(3, 123, 70, 15));
        jPanel2.add(jLabel11, new XYConstraints(3, 73, 65, 15));
        jPanel2.add(Cantidad, new XYConstraints(83, 68, 90, 20));
        jPanel2.add(idProducto, new XYConstraints(83, 3, 85, 20));
        jPanel2.add(jButton1, new XYConstraints(173, 3, 20, 20));
        jPanel2.add(jLabel2, new XYConstraints(3, 8, 60, 15));
        jScrollPane2.getViewport().add(Descripcion, null);
        jPanel2.add(jScrollPane2, new XYConstraints(83, 28, 440, 35));
        jPanel2.add(jLabel14, new XYConstraints(3, 33, 75, 15));
        getContentPane().add(jPanel2, null);
        getContentPane().add(jButton2, null);
        jButton2.setText(Gt.underlineString("Agregar", 1));
        // Alt+A presses the add button through the mnemonic.
        jButton2.setMnemonic('A');
        jButton2.setBounds(new Rectangle(10, 185, 535, 40));

        Action ShowPopup = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                }
            };

        jScrollPane2.getViewport().add(Descripcion, null);

        // The dispatcher sits on the global focus manager, so it sees key events from every
        // window; valor is updated by all of them, and isFocused limits the close to this dialog.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        // Escape closes the dialog, ignoring presses that come within 500 ms of the previous key event
        final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    int key = e.getKeyCode();
                    if (System.currentTimeMillis() - valor > 500) {
                        if (key == KeyEvent.VK_ESCAPE && isFocused()) {
                            ListaProductosCompraSinMontos.this.this_windowClosing(null);
                        }
                    }
                    valor = System.currentTimeMillis();
                    // Returning false lets the key continue to its normal target, so fields still
                    // receive Escape and every other key.
                    return false;
                }
            };
        manager.addKeyEventDispatcher(escDispatcher);
        // The dispatcher is removed once the dialog is closed, which dispose in this_windowClosing
        // and AgregarProductos brings about; otherwise each dialog opened would leave a dispatcher
        // holding a reference to it.
        this.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
                }
            });
    }
    /**
     * Reads the product joined with its purchase unit of measure; when no row matches, every field
     * keeps its previous value, and if several rows came back the last one would win.
     */
    private void LoadOtherValues(String Id) {
        try {
            String sql = "SELECT A.NOMBRE_PRODUCTO,A.PRESENTACION,A.ID_PRODUCTO_FAMILIA,A.ID_TIPO_PRODUCTO, D.NOMBRE_UNIDAD_MEDIDA, " +
                 "A.PRECIO_PROMEDIO,A.PRECIO_PROMEDIO_RETACEO from far_productos A, pro_unidades_medidas D " + 
                 "where A.ID_UNIDAD_MEDIDA_COMPRA = D.ID_UNIDAD_MEDIDA AND A.ID_PRODUCTO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Id);

            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Descripcion.setText(rs.getString("nombre_producto"));
                
                precioPromedio.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_promedio")));
                precioPromedioRetaceo.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_promedio_retaceo")));
                Presentacion.setText(GeneralTools.FormatValue("#.##", rs.getDouble("presentacion")));
                idFamilia.setText(rs.getString("id_producto_familia"));
                // unidadesCaja shows presentacion as stored, while Presentacion gets it through
                // "#.##", so 12.0 becomes "12" and 12.5 stays "12.5".
                unidadesCaja.setText(rs.getString("presentacion"));
                unidadCompra.setText(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                EsServicio.setText(rs.getString("id_tipo_producto"));
                // Only type "1" products take a lot and expiry date; both fields are cleared in
                // either branch so a previous product's values never carry over.
                if (rs.getString("id_tipo_producto").equals("1")) {
                    Lote.setEditable(true);
                    Lote.setText("");
                    Vencimiento1.setEditable(true);
                    Vencimiento1.setText("");
                } else {
                    Lote.setEditable(false);
                    Lote.setText("");
                    Vencimiento1.setEditable(false);
                    Vencimiento1.setText("");
                }
                System.out.println("entro");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Clears what the user sees plus NombreProveedor, but not idProducto, EsServicio, idFamilia or
     * the unit fields; blocking the add rests only on NombreProveedor being empty.
     */
    private void limpiarPantalla() {
        Descripcion.setText("");
        NombreProveedor.setText("");
        Existencia.setText("");
        reservadas.setText("");
        precioPromedio.setText("");
        precioPromedioRetaceo.setText("");
        Cantidad.setText("");
        Lote.setText("");
        Vencimiento1.setText("");
    }

    /**
     * Shared by the window close button and Escape: it empties the product outputs and writes "No"
     * into the caller's volverCargar before disposing, so the caller sees no line was added.
     */
    private void this_windowClosing(WindowEvent e) {
        idProveedor.setText("");
        NombreProveedor.setText("");
        volverCargar.setText("No");
        dispose();
    }

    /**
     * The search dialog is modal, so setVisible blocks until it closes; it is handed idProducto,
     * and the code is read back from that field afterwards and loaded the same way as with Enter.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ListaProductosCompraBusqueda lp =
            new ListaProductosCompraBusqueda(new Frame(), "Lista Productos", true, FrameMain.conn, idProducto,
                                             new JTextField(), new JTextField(), new JTextField());
        lp.setVisible(true);
        LoadOtherValues(idProducto.getText());
        LoadLotesProducto(idProducto.getText());
        
        // Type "3" products get an editable description, and that text is what the bean later
        // stores as the product name.
        if (EsServicio.getText().equals("3")){
        	Descripcion.setEditable(true);
        	Descripcion.setSelectionStart(0);
        } else {
        	Descripcion.setEditable(false);
        }
        // Copying the description into NombreProveedor marks the product as chosen for the first
        // check in AgregarProductos.
        idProveedor.setText(idProducto.getText());
        NombreProveedor.setText(Descripcion.getText());
        Cantidad.grabFocus();
        Cantidad.setSelectionStart(0);
    }

    private void Codigo_keyReleased(KeyEvent e) {
        // F1 opens the search, and Enter loads the typed code. Any
        // other key runs limpiarPantalla, which empties NombreProveedor, so adding is blocked
        // until Enter reloads the code.
        if (e.getKeyCode() == KeyEvent.VK_F1) {
            jButton1.doClick();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
           
            // Input of the form "cantidad*codigo" fills the quantity and the product code at once
            if (idProducto.getText().indexOf("*") >= 0) {
                try {
                    Cantidad.setText(idProducto.getText().substring(0, idProducto.getText().indexOf("*")));
                    idProducto.setText(idProducto.getText().substring(idProducto.getText().indexOf("*") + 1));
                    LoadOtherValues(idProducto.getText());
                    LoadLotesProducto(idProducto.getText());
                    if (EsServicio.getText().equals("3")){
                    	Descripcion.setEditable(true);
                    	Descripcion.setSelectionStart(0);
                    } else {
                    	Descripcion.setEditable(false);
                    }
                    idProveedor.setText(idProducto.getText());
                    NombreProveedor.setText(Descripcion.getText());
                } catch (Exception e1) {
                    Ap.GetMessage("Se produjo un error", 1, "");
                    System.out.println(e1);
                }
            } else {

                LoadOtherValues(idProducto.getText());
                LoadLotesProducto(idProducto.getText());
                if (EsServicio.getText().equals("3")){
                	Descripcion.setEditable(true);
                	Descripcion.setSelectionStart(0);
                } else {
                	Descripcion.setEditable(false);
                }
                idProveedor.setText(idProducto.getText());
                NombreProveedor.setText(Descripcion.getText());
            }
            // Focus moves to Cantidad in both branches so the next Enter continues the chain to
            // the warehouse combo.
            Cantidad.grabFocus();
        } else {
            limpiarPantalla();
        }
    }

    private void Lote_actionPerformed(ActionEvent e) {
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        AgregarProductos();
    }

    /**
     * Checks run in order, and the first failure shows a message and returns with nothing added:
     * product chosen, Cantidad present, not the literal "0", accepted by IsCurrency, lot and date
     * for type "1", warehouse, then stock. Only text exactly equal to "0" is caught by the zero
     * check; "0.0" is not.
     */
    public void AgregarProductos() {
        if (NombreProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        } else if (Cantidad.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
            Cantidad.setSelectionStart(0);
            return;
        } else if (Cantidad.getText().equals("0")) {
            Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
            Cantidad.setSelectionStart(0);
            return;
        } else if (!Gt.IsCurrency(Cantidad.getText())) {
            Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            Cantidad.grabFocus();
            Cantidad.setSelectionStart(0);
            return;
        }
         else if ( EsServicio.getText().equals("1") && (Vencimiento1.getText().length() == 0 || Vencimiento1.getText().length() < 10 || Lote.getText().equals(""))) {
            Ap.GetMessage("El lote y La fecha de Vencimiento no son validos.", 3, "Mensaje");
            Vencimiento1.grabFocus();
            Vencimiento1.setSelectionStart(0);
            return;
        }
        else if ( EsServicio.getText().equals("1") ) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Calendar cal = Calendar.getInstance();
                    try {
                        // Year, month and day are cut from fixed positions of yyyy/MM/dd text and
                        // the month is lowered by one because Calendar months start at 0;
                        // non-digit slots make parseInt throw, which is handled below.
                        cal.set(Integer.parseInt(Vencimiento1.getText().substring(0,4)),
                                Integer.parseInt(Vencimiento1.getText().substring(5,7)) -1,
                                Integer.parseInt(Vencimiento1.getText().substring(8,10)));
                    } catch (Exception e){
                        System.out.println( e.getMessage());
                        Ap.GetMessage("La fecha de Vencimiento no es valida.", 3, "Mensaje");
                        Vencimiento1.grabFocus();
                        Vencimiento1.setSelectionStart(0);
                        return;
                    }
                    System.out.println(cal.getTime());
                    System.out.println(sdf.format(cal.getTime()));

                    // A date that the calendar rolled over (e.g. month 13) no longer matches the typed text
                    if (!sdf.format(cal.getTime()).equals(Vencimiento1.getText())) {
                        Ap.GetMessage("La fecha de Vencimiento no es valida.", 3, "Mensaje");
                        Vencimiento1.grabFocus();
                        Vencimiento1.setSelectionStart(0);
                        return;
                    }
                }            

        // Index 0 is treated as no warehouse chosen; that is where the prompt passed in the
        // constructor is expected to sit.
        if (bodega.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir la bodega.", 1, "");
            return;
        }

        // Stock is reloaded for the chosen warehouse, replacing the figures LoadLotesProducto read
        // for FrameMain.IdSucursal, so the check below compares against the warehouse the line
        // goes to.
        loadStock(idProducto.getText());

        // Example: Cantidad "5" with Existencia "3", validarInventario true and type "1" is
        // refused; the same numbers with type "3" or "4", or with validarInventario false, go
        // through.
        if (!EsServicio.getText().equals("3") && !EsServicio.getText().equals("4") &&
            Double.parseDouble(Cantidad.getText()) > Double.parseDouble(Existencia.getText()) && validarInventario) { 
            Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " + Existencia.getText() +
                ", Reservadas = " + reservadas.getText() + ").", 3, "Mensaje");
            return;
        }

        // Lot and expiry date are kept only for type "1"; the chosen warehouse supplies the name
        // and, parsed to an int, the IdSucursal of the line.
        beansTransformaciones bean = new beansTransformaciones();
        bean.setUnidades(GeneralTools.stringToDouble(Cantidad));
        bean.setNombreProducto(Descripcion.getText());
        bean.setNombreSucursal(((beansSucursales)bodega.getSelectedItem()).getNombre());
        bean.setLote(EsServicio.getText().equals("1") ? Lote.getText() : "");
        bean.setFechaVencimiento(EsServicio.getText().equals("1") ? Vencimiento1.getText() : "");
        bean.setIdSucursal(Integer.parseInt(((beansSucursales)bodega.getSelectedItem()).getId()));

        bean.setPrecioPromedio(GeneralTools.stringToDouble(precioPromedio));
        bean.setPrecioPromedioRetaceo(GeneralTools.stringToDouble(precioPromedioRetaceo));
        bean.setIdProducto(idProducto.getText());
        bean.setIdProductoFamilia(idFamilia.getText());

        parent.addColumns2Item(bean);

        // The parent has already received the bean; setting volverCargar to "Si" here, unlike the
        // "No" in this_windowClosing, tells the caller a line was added.
        Cantidad.setText("0");
        volverCargar.setText("Si");
        dispose();
    }

    /**
     * Enter in Cantidad jumps past Lote and Vencimiento1 to the warehouse combo, so for type "1"
     * the lot fields must be reached by moving focus to them, or the add stops at the lot message.
     */
    private void Unidades_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            bodega.grabFocus();
        }
    }

    private void Cantidad_focusGained(FocusEvent e) {
        Cantidad.setSelectionStart(0);
    }

    private void Descripcion_focusGained(FocusEvent e) {
    }

    /**
     * Fills the stock fields for FrameMain.IdSucursal, which can differ from the constructor's
     * IdSucursal; for type "3" availability is overwritten with "0" and the description stays
     * editable.
     */
    private void LoadLotesProducto(String IdProducto) {
        try {
            Gt.loadStock(conn, IdProducto, FrameMain.IdSucursal, Existencia, reservadas, consignacion);
			if(!EsServicio.getText().equals("3")){
				Descripcion.setEditable(false);
			}else{
				Existencia.setText("0");
            	Descripcion.setEditable(true);
			}

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Same lookup as LoadLotesProducto but for the warehouse selected in the combo;
     * AgregarProductos calls it only after the warehouse check has passed, and errors are only
     * printed.
     */
    private void loadStock(String IdProducto) {
        try {
            Gt.loadStock(conn, IdProducto, ((beansSucursales)bodega.getSelectedItem()).getId(), Existencia, reservadas,
                         consignacion);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Enter on the warehouse combo presses the add button, ending the keyboard chain.
     */
    private void bodega_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            jButton2.doClick();
        }
    }

    /**
     * Enter in Lote moves to the date field with the caret at the start of the mask.
     */
    private void Lote_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Vencimiento1.grabFocus();
            Vencimiento1.setSelectionStart(0);
        }
    }

    private void Vencimiento1_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            bodega.grabFocus();
        }
    }
}
