/*
 * Shows a modal picker where the user chooses one product, a warehouse and, for lot-tracked
 * products, a lot and a quantity, then passes it to the owning transformaciones window as a
 * beansTransformaciones row. A product code comes from typing plus Enter or from the search dialog
 * opened by F1 or the magnifier button. LoadOtherValues then reads the product row and stores its
 * type code in a hidden field. That type code decides whether the lot combo and warehouse combo
 * are active, how stock is checked and which prices are sent. LoadLotesProducto and loadStock fill
 * the available, reserved and consignment fields. AgregarProductos validates everything, calls
 * parent.addColumnsItem and closes the dialog, and the caller's volverCargar field is left as "Si"
 * after an add or "No" after a close.
 */
package Listas;

import Beans.beanLotes;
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

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductosTransformacionesSalida extends JDialog {
    /**
     * Public so the caller can read the result: after a product loads, these hold its code and
     * description (idProveedor and NombreProveedor), and both are cleared when the window is
     * closed without adding.
     */
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    /**
     * Never placed on the panel; holds the product type code read by LoadOtherValues. "1" enables
     * lot selection, "3" disables the warehouse, unlocks the description and zeroes the prices,
     * and "3" and "4" both skip the stock check.
     */
    private JTextField idTipoProducto = new JTextField();
    /**
     * The constructor replaces this with the caller's field, so the "Si"/"No" written here is what
     * the caller sees after the modal dialog returns.
     */
    private JTextField volverCargar = new JTextField();
    private JTextField idFamilia = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Descripcion = new JTextArea();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JComboBox bodega = new JComboBox();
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
     * Like idFamilia and Presentacion, these price fields are never added to the panel; they only
     * carry formatted values from LoadOtherValues to the bean built in AgregarProductos.
     */
    private JTextField precioPromedio = new JTextField();
    private JTextField precioPromedioRetaceo = new JTextField();
    private JTextField consignacion = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JLabel jLabel114 = new JLabel();
    private JLabel jLabel115 = new JLabel();
    private JComboBox lote = new JComboBox();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    private JTextField Cantidad = new JTextField();
    private JTextField Presentacion = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private Connection conn = null;
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    String IdSucursal = "";
    private JTable tableFactura = new JTable();
    private String codigoProveedor = "";
    private double IVA = 0.0D;
    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    /**
     * When true, AgregarProductos rejects a quantity larger than Existencia, except for product
     * types "3" and "4".
     */
    private boolean validarInventario;
    /**
     * Receives each accepted row through addColumnsItem.
     */
    private transformaciones parent;

    /**
     * jbInit must run before the warehouses load so the combo exists with its listeners. Any
     * exception is only printed, so the dialog can still open partly built.
     */
    public ListaProductosTransformacionesSalida(transformaciones frame, String title, boolean modal, Connection conn,
                                                String IdSucursal, String codigoProveedor, JTextField volverCargar,
                                                double IVA, boolean validarInventario) {
        super(frame, title, modal);
        try {
            this.parent = frame;
            this.conn = conn;
            this.validarInventario = validarInventario;
            this.IVA = IVA;
            this.codigoProveedor = codigoProveedor;
            this.IdSucursal = IdSucursal;
            this.volverCargar = volverCargar;
            jbInit();
            setResizable(false);
            // The warehouse ActionListener set up in jbInit does no work while the warehouses
            // load, because idTipoProducto is still empty and only "1" triggers lot loading. The
            // checks on index 0 elsewhere treat the first combo entry as "no warehouse chosen".
            this.Gt.loadBodegasPorSucursal(conn, IdSucursal, this.bodega, "- Elija una Bodega -", false);


            System.out.println(this.volverCargar.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last key event seen by the Escape dispatcher. It starts at construction time, so
     * an Escape within 500 ms of the dialog being built is ignored.
     */
    private long valor = System.currentTimeMillis();

    /**
     * Builds the UI. The content pane uses a null layout, so jPanel2 and jButton2 are positioned
     * by setBounds, and the fields inside jPanel2 are placed at absolute XYLayout coordinates.
     */
    private void jbInit() throws Exception {
        this.Cantidad.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                ListaProductosTransformacionesSalida.this.Cantidad_focusGained(e);
            }
        });
        getContentPane().setLayout(null);
        setSize(new Dimension(559, 268));
        setTitle("Lista de Productos");
        this.jButton1.setIcon(this.find);
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ListaProductosTransformacionesSalida.this.jButton1_actionPerformed(e);
            }
        });

        this.unidadCompra.setEditable(false);
        this.unidadCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.unidadesCaja.setEditable(false);
        this.unidadesCaja.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                ListaProductosTransformacionesSalida.this.Codigo_keyReleased(e);
            }
        });
        this.jLabel2.setText("Codigo:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel16.setText("Disponibles:");
        this.Existencia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Existencia.setEditable(false);
        this.jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel17.setText("Reservadas:");
        this.reservadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.reservadas.setEditable(false);
        // Long descriptions wrap and scroll vertically.
        this.jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.Descripcion.setLineWrap(true);
        this.Descripcion.setWrapStyleWord(true);
        this.Descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Descripcion.setEditable(false);
        this.Descripcion.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                ListaProductosTransformacionesSalida.this.Descripcion_focusGained(e);
            }
        });
        this.jLabel14.setText("Descripción:");
        this.jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel18.setText("Unid. x Caja:");
        this.jLabel4.setText("Uni. Compra:");
        this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));

        this.Cantidad.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Cantidad.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                ListaProductosTransformacionesSalida.this.Unidades_keyReleased(e);
            }
        });
        this.jLabel11.setText("Unidades:");
        this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));

        this.jLabel115.setText("Lote:");
        this.jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel115.setToolTipText(null);
        this.bodega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.bodega.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                ListaProductosTransformacionesSalida.this.bodega_keyReleased(e);
            }
        });
        // A lot-tracked product's lots are those of the warehouse chosen now.
        this.bodega.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only lot-tracked products (type "1") need their lot list rebuilt when the
                // warehouse changes; other types keep the single "S/L" entry set by
                // LoadOtherValues.
                if (ListaProductosTransformacionesSalida.this.idTipoProducto.getText().equals("1")) {
                    ListaProductosTransformacionesSalida.this.lote.removeAllItems();
                    ListaProductosTransformacionesSalida.this.Gt.loadLotes(ListaProductosTransformacionesSalida.this.conn, ListaProductosTransformacionesSalida.this.idProducto.getText(), ((beansSucursales) ListaProductosTransformacionesSalida.this.bodega.getSelectedItem()).getId(), ListaProductosTransformacionesSalida.this.lote, "");
                }
            }
        });
        this.jLabel114.setText("Bodega:");
        this.jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel114.setToolTipText(null);
        this.consignacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.consignacion.setEditable(false);
        this.jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel19.setText("Consignacion:");
        this.jButton2.setText("Agregar a Factura");
        this.jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ListaProductosTransformacionesSalida.this.jButton2_actionPerformed(e);
            }
        });
        this.jPanel2.setBounds(new Rectangle(10, 5, 535, 180));
        this.jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel2.setLayout(this.xYLayout2);
        // Closing the window counts as cancelling: this_windowClosing writes "No" to the caller's
        // field.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ListaProductosTransformacionesSalida.this.this_windowClosing(e);
            }
        });

        this.jPanel2.add(this.lote, new XYConstraints(83, 98, 260, 20));
        this.jPanel2.add(this.jLabel115, new XYConstraints(3, 103, 65, 15));
        this.jPanel2.add(this.jLabel114, new XYConstraints(3, 73, 65, 15));
        this.jPanel2.add(this.bodega, new XYConstraints(83, 73, 260, 20));
        this.jPanel2.add(this.jLabel19, new XYConstraints(348, 128, 80, 15));
        this.jPanel2.add(this.consignacion, new XYConstraints(428, 123, 95, 20));
        this.jPanel2.add(this.jLabel4, new XYConstraints(3, 153, 95, 15));
        this.jPanel2.add(this.jLabel18, new XYConstraints(348, 153, 85, 15));
        this.jPanel2.add(this.unidadesCaja, new XYConstraints(428, 148, 95, 20));
        this.jPanel2.add(this.unidadCompra, new XYConstraints(83, 148, 260, 20));
        this.jPanel2.add(this.reservadas, new XYConstraints(258, 123, 85, 20));
        this.jPanel2.add(this.jLabel17, new XYConstraints(178, 128, 80, 15));
        this.jPanel2.add(this.Existencia, new XYConstraints(83, 123, 90, 20));
        this.jPanel2.add(this.jLabel16, new XYConstraints(3, 128, 70, 15));
        this.jPanel2.add(this.jLabel11, new XYConstraints(353, 103, 65, 15));
        this.jPanel2.add(this.Cantidad, new XYConstraints(428, 98, 95, 20));
        this.jPanel2.add(this.idProducto, new XYConstraints(83, 8, 180, 20));
        this.jPanel2.add(this.jButton1, new XYConstraints(268, 8, 30, 20));
        this.jPanel2.add(this.jLabel2, new XYConstraints(3, 13, 60, 15));
        this.jScrollPane2.getViewport().add(this.Descripcion, null);
        this.jPanel2.add(this.jScrollPane2, new XYConstraints(83, 33, 440, 35));
        this.jPanel2.add(this.jLabel14, new XYConstraints(3, 33, 75, 15));
        getContentPane().add(this.jPanel2, null);
        getContentPane().add(this.jButton2, null);

        // Replaces the earlier "Agregar a Factura" text. The mnemonic lets Alt+A trigger the same
        // action as a click.
        this.jButton2.setText(this.Gt.underlineString("Agregar", 1));
        this.jButton2.setMnemonic('A');
        this.jButton2.setBounds(new Rectangle(10, 190, 535, 40));
        new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
            }
        };

        this.jScrollPane2.getViewport().add(this.Descripcion, null);
        // Escape closes the dialog, unless another key event arrived within the last 500 ms
        final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
                    public boolean dispatchKeyEvent(KeyEvent e) {
                        int key = e.getKeyCode();
                        // Example: with no key event for 800 ms, an Escape press closes the
                        // dialog. If the user typed a letter 300 ms earlier, 300 is not over 500,
                        // so the Escape is ignored. isFocused keeps the dispatcher from reacting
                        // to keys meant for other windows.
                        if ((System.currentTimeMillis() - ListaProductosTransformacionesSalida.this.valor > 500L) &&
                                (key == KeyEvent.VK_ESCAPE) && isFocused()) {
                            ListaProductosTransformacionesSalida.this.this_windowClosing(null);
                        }
                        // Every key event resets the timer, including presses, releases and typed
                        // events of the Escape key itself.
                        ListaProductosTransformacionesSalida.this.valor = System.currentTimeMillis();


                        // Returning false lets the event continue to the focused component as
                        // usual; the dispatcher only watches.
                        return false;
                    }
                };
        // Registered with the global KeyboardFocusManager, so it sees key events for the whole
        // application until it is removed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escDispatcher);
        addWindowListener(new WindowAdapter() {
            // dispose() causes windowClosed, which unregisters the global dispatcher so it does
            // not stay in place after this dialog is gone.
            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
            }
        });
    }

    /**
     * Loads the descriptive and price data for one product code into the fields. If the code
     * matches no row (including a product whose purchase unit has no match in
     * pro_unidades_medidas), nothing is overwritten and the previous product's values stay. If
     * several rows match, the last one wins. Errors are only printed.
     */
    private void LoadOtherValues(String Id) {
        try {
            String sql = " SELECT A.NOMBRE_PRODUCTO,A.PRESENTACION,A.ID_PRODUCTO_FAMILIA,A.ID_TIPO_PRODUCTO, D.NOMBRE_UNIDAD_MEDIDA,  A.PRECIO_PROMEDIO,A.PRECIO_PROMEDIO_RETACEO  from far_productos A, pro_unidades_medidas D  where A.ID_UNIDAD_MEDIDA_COMPRA = D.ID_UNIDAD_MEDIDA  AND A.ID_PRODUCTO = ?";
            PreparedStatement stmt = this.conn.prepareStatement(sql);
            stmt.setString(1, Id);

            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                this.Descripcion.setText(rs.getString("nombre_producto"));
                this.precioPromedio.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_promedio")));
                this.precioPromedioRetaceo.setText(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_promedio_retaceo")));

                this.Presentacion.setText(GeneralTools.FormatValue("#.##", rs.getDouble("presentacion")));
                this.idFamilia.setText(rs.getString("id_producto_familia"));
                // unidadesCaja shows the raw presentacion text, while Presentacion gets the "#.##"
                // formatted version.
                this.unidadesCaja.setText(rs.getString("presentacion"));
                this.unidadCompra.setText(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                this.idTipoProducto.setText(rs.getString("id_tipo_producto"));

                // For type "1" the lot combo is rebuilt for the currently selected warehouse.
                // Every other type gets one disabled placeholder lot "S/L", so the lot index check
                // in AgregarProductos never applies to them.
                if (rs.getString("id_tipo_producto").equals("1")) {
                    this.lote.setEnabled(true);
                    this.lote.removeAllItems();
                    this.Gt.loadLotes(this.conn, this.idProducto.getText(), ((beansSucursales) this.bodega.getSelectedItem()).getId(), this.lote, "");
                } else {
                    this.lote.removeAllItems();
                    this.lote.setEnabled(false);
                    this.lote.addItem(new beanLotes("", "", "S/L", 0.0D));
                }

                // With the warehouse disabled, AgregarProductos skips the warehouse check and uses
                // FrameMain.IdSucursal as the branch.
                if (rs.getString("id_tipo_producto").equals("3")) {
                    this.bodega.setEnabled(false);
                } else {
                    this.bodega.setEnabled(true);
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
     * Clears only the visible values and NombreProveedor. idTipoProducto, idFamilia, the lot list
     * and the warehouse keep their values until the next load. Emptying NombreProveedor makes
     * AgregarProductos refuse to add until a product is loaded again.
     */
    private void limpiarPantalla() {
        this.Descripcion.setText("");
        this.NombreProveedor.setText("");
        this.Existencia.setText("");
        this.reservadas.setText("");
        this.precioPromedio.setText("");
        this.precioPromedioRetaceo.setText("");
        this.Cantidad.setText("");
    }

    /**
     * Writes "No" to the caller's field and clears the public result fields before disposing, so
     * the caller can tell nothing was added.
     */
    private void this_windowClosing(WindowEvent e) {
        this.idProveedor.setText("");
        this.NombreProveedor.setText("");
        this.volverCargar.setText("No");
        dispose();
    }

    /**
     * A warehouse is required first because the lot list and stock loaded after the search both
     * read the selected warehouse.
     */
    private void jButton1_actionPerformed(ActionEvent e) {


        if (this.bodega.getSelectedIndex() == 0) {
            this.Ap.GetMessage("Debe seleccionar primero la Bodega", 1, "");
            return;
        }

        ListaProductosCompraBusqueda lp = new ListaProductosCompraBusqueda(new Frame(), "Lista Productos", true,
                FrameMain.conn, this.idProducto, new JTextField(), new JTextField(), new JTextField());
        // The search dialog is modal, so this call blocks until it closes; by then it has written
        // the chosen code into idProducto.
        lp.setVisible(true);


        // Order matters: LoadOtherValues sets idTipoProducto, which LoadLotesProducto reads right
        // after.
        LoadOtherValues(this.idProducto.getText());
        LoadLotesProducto(this.idProducto.getText());
        if (this.idTipoProducto.getText().equals("3")) {
            this.Descripcion.setEditable(true);
            this.Descripcion.setSelectionStart(0);
        } else {
            this.Descripcion.setEditable(false);
        }
        this.idProveedor.setText(this.idProducto.getText());
        this.NombreProveedor.setText(this.Descripcion.getText());
        // Replaces the stock that LoadLotesProducto loaded for FrameMain.IdSucursal with the stock
        // of the selected warehouse.
        loadStock(this.idProducto.getText());
        this.Cantidad.grabFocus();
        this.Cantidad.setSelectionStart(0);
    }

    /**
     * F1 opens the search, Enter loads the typed code, and any other key clears the screen.
     * Editing the code therefore drops the loaded product until Enter is pressed again.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F1) {
            this.jButton1.doClick();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Input of the form "cantidad*codigo" fills the units and the product code at once
            if (this.idProducto.getText().indexOf("*") >= 0) {
                try {
                    // The split uses the first "*". Example: "5*A100" gives Cantidad "5" and
                    // idProducto "A100". "*A100" gives an empty Cantidad, which AgregarProductos
                    // later rejects.
                    this.Cantidad.setText(this.idProducto.getText().substring(0, this.idProducto.getText().indexOf("*")));
                    this.idProducto.setText(this.idProducto.getText().substring(this.idProducto.getText().indexOf("*") + 1));
                    LoadOtherValues(this.idProducto.getText());
                    LoadLotesProducto(this.idProducto.getText());
                    if (this.idTipoProducto.getText().equals("3")) {
                        this.Descripcion.setEditable(true);
                        this.Descripcion.setSelectionStart(0);
                    } else {
                        this.Descripcion.setEditable(false);
                    }
                    // Unlike the search path, this Enter path does not call loadStock, so the
                    // stock fields show FrameMain.IdSucursal values until AgregarProductos
                    // refreshes them.
                    this.idProveedor.setText(this.idProducto.getText());
                    this.NombreProveedor.setText(this.Descripcion.getText());
                } catch (Exception e1) {
                    this.Ap.GetMessage("Se produjo un error",1,"");
                    System.out.println(e1);
                }
            } else {
                LoadOtherValues(this.idProducto.getText());
                LoadLotesProducto(this.idProducto.getText());

                if (this.idTipoProducto.getText().equals("3")) {
                    this.Descripcion.setEditable(true);
                    this.Descripcion.setSelectionStart(0);
                } else {
                    this.Descripcion.setEditable(false);
                }
                this.idProveedor.setText(this.idProducto.getText());
                this.NombreProveedor.setText(this.Descripcion.getText());
            }

            // Moves the user to the next useful input: the warehouse if it can be changed,
            // otherwise the units field.
            if (this.bodega.isEnabled()) {
                this.bodega.grabFocus();
            } else {
                this.Cantidad.grabFocus();
            }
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
     * Validations run in order, and the first failure shows a message and returns with the dialog
     * still open. Only after every check passes is the row sent to the parent and the dialog
     * closed.
     */
    public void AgregarProductos() {
        if ((this.bodega.getSelectedIndex() == 0) && (this.bodega.isEnabled())) {
            this.Ap.GetMessage("Debe seleccionar primero la Bodega/Sucursal", 1, "");
            return;
        }

        if (this.NombreProveedor.getText().length() == 0) {
            this.Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        if (this.Cantidad.getText().length() == 0) {
            this.Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
            this.Cantidad.setSelectionStart(0);
            return;
        }
        // Only the exact text "0" is rejected here; other spellings go on to the IsCurrency check.
        if (this.Cantidad.getText().equals("0")) {
            this.Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
            this.Cantidad.setSelectionStart(0);
            return;
        }
        if (!this.Gt.IsCurrency(this.Cantidad.getText())) {
            this.Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            this.Cantidad.grabFocus();
            this.Cantidad.setSelectionStart(0);
            return;
        }
        // For lot-tracked products, lot index 0 is treated as "no lot chosen".
        if ((this.idTipoProducto.getText().equals("1")) && (this.lote.getSelectedIndex() == 0)) {
            this.Ap.GetMessage("Debe de seleccionar el lote.",1,"");
            return;
        }

        // Stock is reloaded for the selected warehouse just before the comparison. Example:
        // Cantidad "12", Existencia "10", type "1" and validarInventario true gives the shortage
        // message. For types "3" and "4" the comparison is skipped because of short-circuit
        // evaluation, so Existencia is not parsed.
        loadStock(this.idProducto.getText());
        if ((!this.idTipoProducto.getText().equals("3")) && (!this.idTipoProducto.getText().equals("4")) &&
                (Double.parseDouble(this.Cantidad.getText()) > Double.parseDouble(this.Existencia.getText())) &&
                (this.validarInventario)) {
            this.Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " +
                    this.Existencia.getText() + ", Reservadas = " + this.reservadas.getText() + ").",
                    3, "Mensaje");
            return;
        }






        // Lot and expiry date come from the selected beanLotes only for type "1"; other types send
        // empty strings.
        beansTransformaciones bean = new beansTransformaciones();
        bean.setUnidades(GeneralTools.stringToDouble(this.Cantidad));
        bean.setNombreProducto(this.Descripcion.getText());
        bean.setNombreSucursal(((beansSucursales)this.bodega.getSelectedItem()).getNombre());
        bean.setLote(this.idTipoProducto.getText().equals("1") ? ((beanLotes)this.lote.getSelectedItem()).getLote() : "");
        bean.setFechaVencimiento(this.idTipoProducto.getText().equals("1") ? ((beanLotes)this.lote.getSelectedItem()).getFechaVencimiento() : "");
        // With the warehouse combo enabled, the branch id is the selected warehouse's id.
        // Otherwise, as for type "3", the session's FrameMain.IdSucursal is used.
        bean.setIdSucursal(this.bodega.isEnabled()?Integer.parseInt(((beansSucursales)this.bodega.getSelectedItem()).getId()): Integer.parseInt(FrameMain.IdSucursal));

        // Type "3" rows are sent with zero prices; other types send the loaded promedio and
        // retaceo prices.
        bean.setPrecioPromedio(this.idTipoProducto.getText().equals("3") ? 0.000000D : GeneralTools.stringToDouble(this.precioPromedio));
        bean.setPrecioPromedioRetaceo(this.idTipoProducto.getText().equals("3") ? 0 : GeneralTools.stringToDouble(this.precioPromedioRetaceo));
        bean.setIdProducto(this.idProducto.getText());
        bean.setIdProductoFamilia(this.idFamilia.getText());

        // After the row is handed over, the units are reset and the caller's field is set to "Si"
        // so it knows an item was added.
        this.parent.addColumnsItem(bean);
        this.Cantidad.setText("0");
        this.volverCargar.setText("Si");
        dispose();
    }

    /**
     * Enter in the units field acts like pressing the add button.
     */
    private void Unidades_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.jButton2.doClick();
        }
    }

    /**
     * Moves the caret to the start whenever the units field gains focus.
     */
    private void Cantidad_focusGained(FocusEvent e) {
        this.Cantidad.setSelectionStart(0);
    }

    private void Descripcion_focusGained(FocusEvent e) {
    }

    /**
     * Loads stock for the session branch FrameMain.IdSucursal, not for the selected warehouse.
     * Type "3" then shows Existencia as "0" and leaves the description editable. Errors are only
     * printed.
     */
    private void LoadLotesProducto(String IdProducto) {
        try {
            this.Gt.loadStock(this.conn, IdProducto, FrameMain.IdSucursal, this.Existencia, this.reservadas,
                    this.consignacion);

            if (!this.idTipoProducto.getText().equals("3")) {
                this.Descripcion.setEditable(false);
            } else {
                this.Existencia.setText("0");
                this.Descripcion.setEditable(true);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Loads stock for the selected warehouse into the three stock fields. The cast assumes the
     * selected item is a beansSucursales, and errors are only printed.
     */
    private void loadStock(String IdProducto) {
        try {
            this.Gt.loadStock(this.conn, IdProducto, ((beansSucursales) this.bodega.getSelectedItem()).getId(),
                    this.Existencia, this.reservadas, this.consignacion);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Enter in the warehouse combo moves focus on to the units field.
     */
    private void bodega_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            this.Cantidad.grabFocus();
    }
}
