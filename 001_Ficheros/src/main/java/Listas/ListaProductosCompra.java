/*
 * Builds one purchase line for a product and appends it to a list the caller owns. The user loads
 * a product by code, with Enter or the F1 search dialog. LoadOtherValues reads its name, family,
 * type, tax flag, presentation and unit into fields of this dialog. loadCostoExistencia then fills
 * the stock and, optionally, the average cost for the selected warehouse. AgregarProductos checks
 * the inputs in order and adds a beanCompra only if all checks pass. A non-empty Descripcion is
 * the shared sign that a product is loaded: loading clears it first, and editing the code clears
 * it again.
 */
package Listas;

import Beans.beansSucursales;

import Compras.beanCompra;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The product picker of the inventory adjustments kept in memory until saved (entries of products,
 * shortages, cost adjustments): the user types a code (F1 searches), the units, the unit cost
 * without taxes, the discount and, for a product kept by lot (type 1), its lot and expiry, and
 * picks the warehouse of the branch IdSucursal; Agregar appends one Compras.beanCompra to the
 * caller's list (a taxed product in gravada, with IVA; else in exenta), leaves "Si" in
 * volverCargar and closes; closing it leaves "No". With costoPromedio the cost starts at the
 * product's average cost there; with pedirLote a product kept by lot needs its lot and expiry.
 */
public class ListaProductosCompra extends JDialog {
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private String IdSucursal = "";
    /**
     * Holds the caller's own list, not a copy: the constructor stores the reference it receives,
     * and AgregarProductos adds to it.
     */
    private ArrayList<beanCompra> columns = new ArrayList<beanCompra>();
    private JTable tableFactura = new JTable();
    private String codigoProveedor = "";
    /**
     * Caller's field used as a reply: "Si" after an add, "No" when closed without one.
     */
    private JTextField volverCargar = new JTextField();
    private boolean costoPromedio = true;
    private boolean pedirLote = true;

    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField idProducto = new JTextField();
    private JButton jButton1 = new JButton();
    private JTextArea Descripcion = new JTextArea();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextField Cantidad = new JTextField();
    private JTextField Costo = new JTextField();
    private JTextField Descuento = new JTextField("0");
    private JTextField Lote = new JTextField();
    private JTextField Vencimiento = new JTextField();
    private JComboBox bodega = new JComboBox();
    private JTextField Existencia = new JTextField();
    private JButton jButton2 = new JButton();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(),
        jLabel5 = new JLabel(), jLabel6 = new JLabel(), jLabel7 = new JLabel(), jLabel8 = new JLabel(), jLabel9 = new JLabel();
    /**
     * Attributes of the loaded product, set by LoadOtherValues and copied into the bean by
     * AgregarProductos. A failed lookup leaves the previous product's values here, but it also
     * leaves Descripcion empty, which blocks the add.
     */
    private String idFamilia = "", idTipoProducto = "", gravado = "Si", unidadMedida = "";
    /**
     * The product's presentacion; a 0 or NULL value is stored as 1.
     */
    private double presentacion = 1;

    public ListaProductosCompra(Frame parent, String title, boolean modal, Connection conn, String IdSucursal,
                                ArrayList<beanCompra> columns, JTable tableFactura, String codigoProveedor,
                                JTextField volverCargar, boolean costoPromedio, boolean pedirLote) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.columns = columns;
            this.tableFactura = tableFactura;
            this.codigoProveedor = codigoProveedor;
            this.volverCargar = volverCargar;
            this.costoPromedio = costoPromedio;
            this.pedirLote = pedirLote;
            // The expiry is typed as yyyy/MM/dd.
            MaskFormatter mascara = new MaskFormatter("####/##/##");
            mascara.setPlaceholderCharacter('_');
            // Replaces the plain field made at declaration before jbInit runs, because jbInit adds
            // Vencimiento to the panel and to the Enter chain. Assigned any later, the masked
            // field would never appear.
            Vencimiento = new JFormattedTextField(mascara);
            jbInit();
            setResizable(false);
            // Fills the warehouse combo for the branch with a leading placeholder entry.
            // loadCostoExistencia and AgregarProductos treat index 0 as no choice.
            Gt.loadBodegasPorSucursal(conn, IdSucursal, bodega, "- Elija una Bodega -", true);
            // Preselects the entry equal to a bean with the branch id; an uneditable JComboBox
            // keeps its selection if none is equal. The action event this fires does nothing,
            // since no product is loaded yet.
            bodega.setSelectedItem(new beansSucursales(IdSucursal, "", ""));
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(562, 285));
        setTitle("Lista de Productos");
        jPanel2.setBounds(new Rectangle(10, 5, 535, 200));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        for (JLabel l : new JLabel[] { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9 }) {
            l.setFont(tahoma);
        }
        jLabel1.setText("Codigo:");
        jLabel2.setText("Descripción:");
        jLabel3.setText("Unidades:");
        jLabel4.setText("Costo ($):");
        jLabel5.setText("Desc.(%):");
        jLabel6.setText("Lote:");
        jLabel7.setText("Fecha Venc.:");
        jLabel8.setText("Bodega:");
        jLabel9.setText("Disponibles:");
        for (JTextField f : new JTextField[] { idProducto, Cantidad, Costo, Descuento, Lote, Vencimiento, Existencia }) {
            f.setFont(tahoma);
        }
        bodega.setFont(tahoma);
        Existencia.setEditable(false);
        Descripcion.setFont(tahoma);
        Descripcion.setLineWrap(true);
        Descripcion.setWrapStyleWord(true);
        Descripcion.setEditable(false);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.getViewport().add(Descripcion, null);
        idProducto.setToolTipText("Presione F1 para ver la lista de productos");
        idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // On key release: F1 runs the search button, and Enter loads the typed code and
                // moves to Unidades on success. Any other key but Shift, arrows and Tab included,
                // clears Descripcion, so an edited code must be loaded again before Agregar
                // accepts it.
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    jButton1.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (LoadOtherValues(idProducto.getText())) {
                        Cantidad.grabFocus();
                    }
                } else if (e.getKeyCode() != KeyEvent.VK_SHIFT) {
                    Descripcion.setText("");
                }
            }
        });
        // Enter moves on: units, cost, discount, lot, expiry, then adds.
        final JTextField[] orden = { Cantidad, Costo, Descuento, Lote, Vencimiento };
        for (int i = 0; i < orden.length; i++) {
            final int siguiente = i + 1;
            orden[i].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter jumps to the next field only if it is editable. Lot fields are
                        // locked for products not kept by lot, so for those products Enter in
                        // Descuento adds the line; Enter in Vencimiento always adds.
                        if (siguiente < orden.length && orden[siguiente].isEditable()) {
                            orden[siguiente].grabFocus();
                        } else {
                            jButton2.doClick();
                        }
                    }
                }
            });
        }
        bodega.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A warehouse change refreshes stock and cost only once a product is loaded; with
                // costoPromedio this overwrites any cost typed by hand.
                if (Descripcion.getText().length() > 0) {
                    loadCostoExistencia();
                }
            }
        });
        jButton1.setIcon(find);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The search dialog is modal and writes the chosen code into idProducto, while its
                // other three outputs go to throwaway fields. The product loads after the dialog
                // closes, and only if the code is non-empty.
                new ListaProductosCompraBusqueda(new Frame(), "Lista Productos", true, conn, idProducto, new JTextField(),
                                                 new JTextField(), new JTextField()).setVisible(true);
                if (idProducto.getText().length() > 0 && LoadOtherValues(idProducto.getText())) {
                    Cantidad.grabFocus();
                }
            }
        });
        jPanel2.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel2.add(idProducto, new XYConstraints(83, 3, 110, 20));
        jPanel2.add(jButton1, new XYConstraints(198, 3, 20, 20));
        jPanel2.add(jLabel2, new XYConstraints(3, 33, 75, 15));
        jPanel2.add(jScrollPane2, new XYConstraints(83, 28, 440, 40));
        jPanel2.add(jLabel3, new XYConstraints(3, 78, 75, 15));
        jPanel2.add(Cantidad, new XYConstraints(83, 73, 90, 20));
        jPanel2.add(jLabel4, new XYConstraints(183, 78, 70, 15));
        jPanel2.add(Costo, new XYConstraints(258, 73, 90, 20));
        jPanel2.add(jLabel5, new XYConstraints(358, 78, 70, 15));
        jPanel2.add(Descuento, new XYConstraints(433, 73, 90, 20));
        jPanel2.add(jLabel6, new XYConstraints(3, 103, 75, 15));
        jPanel2.add(Lote, new XYConstraints(83, 98, 165, 20));
        jPanel2.add(jLabel7, new XYConstraints(258, 103, 80, 15));
        jPanel2.add(Vencimiento, new XYConstraints(343, 98, 180, 20));
        jPanel2.add(jLabel8, new XYConstraints(3, 128, 75, 15));
        jPanel2.add(bodega, new XYConstraints(83, 123, 440, 20));
        jPanel2.add(jLabel9, new XYConstraints(3, 153, 75, 15));
        jPanel2.add(Existencia, new XYConstraints(83, 148, 90, 20));
        getContentPane().add(jPanel2, null);
        getContentPane().add(jButton2, null);
        jButton2.setText(Gt.underlineString("Agregar", 1));
        jButton2.setFont(tahoma);
        jButton2.setMnemonic('A');
        jButton2.setBounds(new Rectangle(10, 210, 535, 40));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AgregarProductos();
            }
        });
        // Closed without adding: the caller stops opening it.
        ListaProductosSalida.cerrarConEscape(this, () -> {
            volverCargar.setText("No");
            dispose();
        });
    }

    /** Loads the product; false, with a message, when no active product has that code. */
    private boolean LoadOtherValues(String id) {
        // Cleared first so that any failure below leaves no product marked as loaded.
        Descripcion.setText("");
        try {
            PreparedStatement stmt = conn.prepareStatement("select a.nombre_producto, a.id_producto_familia, a.id_tipo_producto, "
                + "a.gravado, a.presentacion, b.nombre_unidad_medida from far_productos a left join pro_unidades_medidas b "
                + "on a.id_unidad_medida_compra = b.id_unidad_medida where a.id_producto = ? and a.activo = 'A'");
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            // Only the first matching row is used.
            boolean hay = rs.next();
            if (hay) {
                Descripcion.setText(rs.getString("nombre_producto"));
                idFamilia = rs.getString("id_producto_familia");
                idTipoProducto = rs.getString("id_tipo_producto") == null ? "" : rs.getString("id_tipo_producto");
                // gravado is kept as read, NULL included; AgregarProductos treats any value other
                // than "No" as taxed.
                gravado = rs.getString("gravado");
                presentacion = rs.getDouble("presentacion") == 0 ? 1 : rs.getDouble("presentacion");
                unidadMedida = rs.getString("nombre_unidad_medida");
            }
            rs.close();
            stmt.close();
            if (!hay) {
                Ap.GetMessage("EL CODIGO INGRESADO NO EXISTE!", 1, "");
                return false;
            }
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
        // Lot and expiry are asked for only when pedirLote is on and the product type is "1". For
        // example, type "2", or pedirLote off, leaves both fields blank and locked, and the bean
        // gets no lot.
        boolean porLote = pedirLote && "1".equals(idTipoProducto);
        Lote.setText("");
        Vencimiento.setText("");
        Lote.setEditable(porLote);
        Vencimiento.setEditable(porLote);
        // Runs on every successful load, so the stock and, with costoPromedio, the cost follow the
        // newly loaded product.
        loadCostoExistencia();
        return true;
    }

    private String idBodega() {
        // Both callers check the selected index first, so neither the placeholder at index 0 nor
        // an empty selection reaches this cast.
        return ((beansSucursales) bodega.getSelectedItem()).getId();
    }

    /** The stock at the chosen warehouse and, with costoPromedio, the average cost there. */
    private void loadCostoExistencia() {
        // -1 means nothing selected and 0 is the placeholder; either one leaves stock and cost as
        // they were.
        if (bodega.getSelectedIndex() <= 0) {
            return;
        }
        // The second output of loadStock goes to a throwaway field; only Existencia is shown.
        Gt.loadStock(conn, idProducto.getText(), idBodega(), Existencia, new JTextField());
        if (costoPromedio) {
            // The average cost is shown with up to five decimals, and commas are removed as in the
            // typed fields so Double.parseDouble accepts the text later.
            Costo.setText(GeneralTools.FormatValue("#.#####", Gt.obtenerPrecioPromedio(conn, idBodega(), idProducto.getText())).replaceAll(",", ""));
        }
    }

    public void AgregarProductos() {
        // Commas are removed from the three numbers, so a value such as 1,250.5 parses as 1250.5.
        String cantidad = Cantidad.getText().replaceAll(",", "");
        String costo = Costo.getText().replaceAll(",", "");
        String descuento = Descuento.getText().replaceAll(",", "");
        // Checks run in this order and stop at the first failure, most of them focusing the field
        // to fix: product loaded, units, cost, discount, lot and expiry, warehouse.
        if (Descripcion.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        // Units must parse and be above zero; the cost check below adds no such bound.
        if (!GeneralTools.isCurrencyByJava(cantidad) || Double.parseDouble(cantidad) <= 0) {
            Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(costo)) {
            Ap.GetMessage("El costo no es valido.", 3, "Mensaje");
            Costo.grabFocus();
            return;
        }
        // An empty discount counts as 0, and a discount above 100 is rejected.
        if (descuento.length() == 0) {
            descuento = "0";
        }
        if (!GeneralTools.isCurrencyByJava(descuento) || Double.parseDouble(descuento) > 100) {
            Ap.GetMessage("El descuento no es valido.", 3, "Mensaje");
            Descuento.grabFocus();
            return;
        }
        if (Lote.isEditable()) {
            // Non-lenient parsing rejects impossible parts such as month 13, and a mask still
            // showing "_" placeholders fails to parse.
            SimpleDateFormat formato = new SimpleDateFormat("yyyy/MM/dd");
            formato.setLenient(false);
            boolean fechaValida;
            try {
                formato.parse(Vencimiento.getText());
                fechaValida = true;
            } catch (ParseException e) {
                fechaValida = false;
            }
            if (Lote.getText().trim().length() == 0 || !fechaValida) {
                Ap.GetMessage("El lote y La fecha de Vencimiento no son validos.", 3, "Mensaje");
                Lote.grabFocus();
                return;
            }
        }
        if (bodega.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de elegir la bodega.", 1, "");
            return;
        }
        beanCompra bean = new beanCompra();
        double unidades = Double.parseDouble(cantidad);
        double precio = Double.parseDouble(costo);
        // Example: 10 units at 2.5 with a 10 percent discount give a total of 25 and neto 25 - 2.5
        // = 22.5.
        double total = unidades * precio;
        double neto = total - total * (Double.parseDouble(descuento) / 100);
        // A taxed product puts neto in gravada and carries GeneralTools.IVA; any other product
        // puts neto in exenta with IVA 0, so at most one of the two is non-zero.
        boolean esGravado = !"No".equals(gravado);
        bean.setUnidades(unidades);
        bean.setDescripcion(Descripcion.getText());
        bean.setDescuento(Double.parseDouble(descuento));
        bean.setPrecioCompraSinImpuestos(precio);
        bean.setGravada(esGravado ? neto : 0);
        bean.setExenta(esGravado ? 0 : neto);
        bean.setIva(esGravado ? GeneralTools.IVA : 0);
        bean.setLote(Lote.isEditable() ? Lote.getText().trim() : "");
        // The expiry is stored as the typed yyyy/MM/dd text, or as null when the product has no
        // lot fields.
        bean.setFechaVencimiento(Lote.isEditable() ? Vencimiento.getText() : null);
        bean.setIdProducto(idProducto.getText());
        bean.setPresentacion(presentacion);
        bean.setUnidadesUtilizadas(0);
        bean.setIdFamilia(idFamilia);
        bean.setIdTransaccion("");
        // The chosen warehouse's id and name go into the bean's sucursal fields.
        bean.setIdSucursal(idBodega());
        bean.setNombreSucursal(((beansSucursales) bodega.getSelectedItem()).getNombre());
        bean.setIdTipoProducto(idTipoProducto);
        bean.setUnidadMedida(unidadMedida);
        // Appending to the caller's list is the only change to shared data; the reply field then
        // tells the caller that a line was added.
        columns.add(bean);
        volverCargar.setText("Si");
        dispose();
    }
}
