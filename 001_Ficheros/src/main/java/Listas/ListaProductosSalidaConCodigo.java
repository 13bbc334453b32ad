package Listas;

import Beans.beanFarOperacionesDetalle;

import Cotizaciones.SeleccionLotesCotizacion;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * The product picker of the sales documents (orders, consignment sales): the user types a code
 * ("cantidad*codigo" adds at once; F1 searches), the product's price levels that the client may use
 * (mostrarPrecio1..5 "Si") are offered, and Agregar adds one line to the document idOperacion of the
 * branch or warehouse idSucursal. The prices are checked against the cost (option 181 lets a lower
 * one through) and against the client's lowest level (option 22); the stock, where the branch
 * validates it. Agregar leaves "Si" in volverCargar, so that the caller opens the picker again;
 * closing it leaves "No". A paint with tints (far_productos_tintes) then asks for their quantities
 * (ListasProductosTintes). ListaProductosSalidaRequisicion, ListaProductosSalidaCotizacion and
 * ListaProductosSalidaRequisicionInterna are this picker writing to their own document lines.
 */
public class ListaProductosSalidaConCodigo extends ListaProductosSalida {
    protected SeguridadClase s = new SeguridadClase();

    public String idTipoPedido = "";
    /** The caller's lines (its flat vector) and their width: a product already there adds to its line. */
    public Vector columns = new Vector();
    public int numeroColumnas = 0;
    /** The card surcharge (%) of the payment form chosen in the document. */
    public double porcentajeRecargo = 0;

    public JTextField Descuento = new JTextField();
    public JComboBox Gravado = new JComboBox();
    /** The price of the line, with IVA (editable), and the level it came from. */
    public JTextField PrecioVenta = new JTextField();
    public JTextField PrecioVentaIva = new JTextField();
    public JTextField idTipoProducto = new JTextField();
    /** The branch or warehouse the lines come from. */
    public JTextField idSucursal = new JTextField();
    public JTextField nombreSucursal = new JTextField();
    protected JComboBox nivelPrecio = new JComboBox();
    protected Vector<String> preciosNivel = new Vector<String>();
    protected String codigoEquivalente = "";
    protected String permitirMenosCosto = "No";
    protected JLabel jLabelPrecio = new JLabel();
    private JLabel jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel(), jLabel6 = new JLabel(),
        jLabel7 = new JLabel(), jLabel8 = new JLabel();

    public ListaProductosSalidaConCodigo(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion,
                                         JTextField volverCargar, String idCliente, String idOperacion, int cantidadItems,
                                         String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
                                         String mostrarPrecio4, String mostrarPrecio5) {
        this((Window) parent, title, modal, idTipoOperacion, volverCargar, idCliente, idOperacion, cantidadItems,
             mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
    }

    /** The callers set idOperacion, idCliente and the rest before each showing. */
    protected ListaProductosSalidaConCodigo(Window parent, String title, boolean modal, String idTipoOperacion,
                                            JTextField volverCargar, String idCliente, String idOperacion,
                                            int cantidadItems, String mostrarPrecio1, String mostrarPrecio2,
                                            String mostrarPrecio3, String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal, idTipoOperacion, volverCargar, idCliente, idOperacion, cantidadItems, mostrarPrecio1,
              mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
        try {
            idSucursal.setText(FrameMain.IdSucursal);
            nombreSucursal.setText(FrameMain.NombreSucursal);
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        armarPantalla(new Dimension(649, 337), 220, new Rectangle(5, 240, 635, 55));
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        for (JComponent c : new JComponent[] { jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabelPrecio, Descuento,
                                               PrecioVenta, nombreSucursal, nivelPrecio, Gravado }) {
            c.setFont(tahoma);
        }
        jLabel3.setText("Cantidad:");
        jLabel4.setText("Desc.(%):");
        jLabel5.setText("Gravado:");
        jLabelPrecio.setText("Precio:");
        jLabel6.setText("Bodega:");
        jLabel7.setText("Disponibles:");
        jLabel8.setText("Reservadas:");
        nombreSucursal.setEditable(false);
        Descuento.setText("0");
        Gravado.addItem("Si");
        Gravado.addItem("No");
        Cantidad.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (PrecioVenta.isVisible()) {
                        PrecioVenta.grabFocus();
                        PrecioVenta.selectAll();
                    } else {
                        jButton2.doClick();
                    }
                }
            }
        });
        PrecioVenta.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    jButton2.doClick();
                }
            }
        });
        nivelPrecio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (nivelPrecio.getSelectedIndex() >= 0 && nivelPrecio.getSelectedIndex() < preciosNivel.size()) {
                    PrecioVentaIva.setText(preciosNivel.get(nivelPrecio.getSelectedIndex()));
                    PrecioVenta.setText(PrecioVentaIva.getText());
                }
            }
        });
        jPanel2.add(jLabel3, new XYConstraints(3, 98, 75, 15));
        jPanel2.add(Cantidad, new XYConstraints(83, 93, 75, 20));
        jPanel2.add(jLabel4, new XYConstraints(168, 98, 65, 15));
        jPanel2.add(Descuento, new XYConstraints(233, 93, 50, 20));
        jPanel2.add(jLabel5, new XYConstraints(293, 98, 60, 15));
        jPanel2.add(Gravado, new XYConstraints(353, 93, 50, 20));
        jPanel2.add(jLabelPrecio, new XYConstraints(3, 123, 75, 15));
        jPanel2.add(nivelPrecio, new XYConstraints(83, 118, 200, 20));
        jPanel2.add(PrecioVenta, new XYConstraints(293, 118, 110, 20));
        jPanel2.add(jLabel6, new XYConstraints(3, 148, 75, 15));
        jPanel2.add(nombreSucursal, new XYConstraints(83, 143, 320, 20));
        jPanel2.add(jLabel7, new XYConstraints(3, 173, 75, 15));
        jPanel2.add(Existencia, new XYConstraints(83, 168, 100, 20));
        jPanel2.add(jLabel8, new XYConstraints(203, 173, 80, 15));
        jPanel2.add(reservadas, new XYConstraints(293, 168, 110, 20));
    }

    /** Extra condition a product must meet here (ListaProductosSalidaRequisicionInterna: its category). */
    protected String condicionProducto() {
        return "";
    }

    protected void parametrosCondicion(PreparedStatement stmt, int indice) throws SQLException {
    }

    protected void limpiarPantalla() {
        super.limpiarPantalla();
        PrecioVenta.setText("");
        PrecioVentaIva.setText("");
        nivelPrecio.removeAllItems();
        preciosNivel.removeAllElements();
    }

    /** The product with gravado, its price levels and the customer's own code. */
    protected PreparedStatement consultaProducto(String id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("select a.nombre_producto, a.id_tipo_producto, a.id_producto_familia, a.gravado, a.imagen, "
            + "a.precio_venta_1, a.precio_venta_2, a.precio_venta_3, a.precio_venta_4, a.precio_venta_5, "
            + "ifnull(a.permitir_facturar_menos_costo,'No') as permitir_facturar_menos_costo, "
            + "(select b.codigo from far_productos_clientes b where b.id_producto = a.id_producto and b.id_cliente = ?) as codigo_equivalente "
            + "from far_productos a where a.id_producto = ? and a.activo = 'A' " + condicionProducto());
        stmt.setString(1, idCliente);
        stmt.setString(2, id);
        parametrosCondicion(stmt, 3);
        return stmt;
    }

    /** Also its gravado, the price levels the client may use and the customer's own code. */
    protected void mostrarProducto(ResultSet rs) throws SQLException {
        super.mostrarProducto(rs);
        idTipoProducto.setText(rs.getString("id_tipo_producto"));
        Gravado.setSelectedItem("No".equals(rs.getString("gravado")) ? "No" : "Si");
        permitirMenosCosto = rs.getString("permitir_facturar_menos_costo");
        codigoEquivalente = rs.getString("codigo_equivalente") == null ? "" : rs.getString("codigo_equivalente");
        JTextField[] niveles = { PrecioVentaIvaHidden, PrecioVentaIva2, PrecioVentaIva3, PrecioVentaIva4, PrecioVentaIva5 };
        String[] mostrar = { mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5 };
        String[] nombres = { GeneralTools.getNombrePrecio1(), GeneralTools.getNombrePrecio2(), GeneralTools.getNombrePrecio3(),
                             GeneralTools.getNombrePrecio4(), GeneralTools.getNombrePrecio5() };
        for (int i = 0; i < niveles.length; i++) {
            niveles[i].setText(GeneralTools.FormatValue("#.####", rs.getDouble("precio_venta_" + (i + 1)) * (1 + GeneralTools.IVA)).replaceAll(",", ""));
            if ("Si".equals(mostrar[i])) {
                preciosNivel.add(niveles[i].getText());
                nivelPrecio.addItem(nombres[i] + ": " + niveles[i].getText());
            }
        }
    }

    /** The stock at idSucursal. */
    protected void loadStock() {
        Gt.loadStock(conn, idProducto.getText(), idSucursal.getText(), Existencia, reservadas);
    }

    /** Whether the document holds the product already (column 11 of the caller's lines). */
    protected boolean productoEnDocumento(String id) {
        for (int i = 11; numeroColumnas > 11 && i < columns.size(); i += numeroColumnas) {
            if (id.equals(String.valueOf(columns.elementAt(i)))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the prices are asked for and checked (not in internal requisitions). */
    protected boolean conPrecios() {
        return true;
    }

    /** Whether the branch's stock limits what may be added. */
    protected boolean validarExistencias() {
        int i = FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal);
        return i >= 0 && "Si".equals(String.valueOf(FrameMain.validarInventarioCambioSucursal.get(i)));
    }

    public void AgregarProductos() {
        String cantidad = Cantidad.getText().replaceAll(",", "");
        String precio = PrecioVenta.getText().replaceAll(",", "");
        String descuento = Descuento.getText().replaceAll(",", "");
        if (Descripcion.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        if (cantidad.length() == 0 || !GeneralTools.isCurrencyByJava(cantidad) || Double.parseDouble(cantidad) <= 0) {
            Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        if (conPrecios()) {
            if (!GeneralTools.isCurrencyByJava(precio)) {
                Ap.GetMessage("El precio de venta no es valido.", 3, "Mensaje");
                PrecioVenta.grabFocus();
                return;
            }
            // An empty discount is none (saved as "0" below): the screens clear it before each product.
            if (descuento.length() > 0 && (!GeneralTools.isCurrencyByJava(descuento) || Double.parseDouble(descuento) > 100)) {
                Ap.GetMessage("El descuento no es valido.", 3, "Mensaje");
                Descuento.grabFocus();
                return;
            }
            if (!"Si".equals(permitirMenosCosto) && Gt.validarPrecioCosto(conn, idProducto.getText(), precio)) {
                if (!Ap.GetMessage("El precio de " + Descripcion.getText() + "\nes menor al precio de costo, Desea seguir agregando el producto ?.", 4, "")
                    || !s.ValidarOpcion("181", FrameMain.idUsuario, conn, true, false)) {
                    return;
                }
            }
            if (!Gt.validarPrecioMenor(conn, idProducto.getText(), idCliente, FrameMain.IdSucursal, precio)) {
                if (!Ap.GetMessage("El precio de " + Descripcion.getText() + "\nes menor al minimo precio de venta permitido, Desea seguir agregando el producto ?.", 4, "")
                    || !s.ValidarOpcion("22", FrameMain.idUsuario, conn, true, false)) {
                    return;
                }
            }
        }
        if (validarExistencias() && !"3".equals(EsServicio.getText()) && !"4".equals(EsServicio.getText())) {
            loadStock();
            double disponibles = Double.parseDouble(Existencia.getText().replaceAll(",", ""));
            if (Double.parseDouble(cantidad) > disponibles) {
                Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " + Existencia.getText() + ", Reservadas = " +
                              reservadas.getText() + ").", 3, "Mensaje");
                insertarVentasPerdidas(Double.parseDouble(cantidad) - disponibles);
                return;
            }
        }
        try {
            guardarLinea(cantidad, precio, descuento.length() == 0 ? "0" : descuento);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        volverCargar.setText("Si");
        dispose();
    }

    /**
     * Writes the line: a sale's line (far_operaciones_detalle) at the card surcharge, added to the
     * product's line of the same lot when the document has it; a product of type "1" takes its units
     * from the lots chosen in SeleccionLotesCotizacion, a line per lot with its expiry. Then a paint's tints.
     */
    protected void guardarLinea(String cantidad, String precio, String descuento) throws SQLException {
        beanFarOperacionesDetalle linea = new beanFarOperacionesDetalle();
        linea.setIdProducto(idProducto.getText());
        linea.setDescripcion(Descripcion.getText());
        linea.setUnidadesVendidas(Double.parseDouble(cantidad));
        linea.setPrecioVenta(Double.parseDouble(precio));
        ArrayList<beanFarOperacionesDetalle> lineas = new ArrayList<beanFarOperacionesDetalle>(Arrays.asList(linea));
        if ("1".equals(EsServicio.getText())) {
            JFrame propietario = new JFrame();
            try {
                SeleccionLotesCotizacion selLotes = new SeleccionLotesCotizacion(propietario, true, conn, linea, idSucursal.getText());
                selLotes.setVisible(true);
                if (!selLotes.getCantidadValida()) {
                    return;
                }
                lineas = selLotes.getProductosAplicaNuevos();
            } finally {
                propietario.dispose();
            }
        }
        for (beanFarOperacionesDetalle l : lineas) {
            Gt.cargarVectorFactura(conn, idOperacion, idSucursal.getText(), FrameMain.IdSucursal, idTipoOperacion, idTipoPedido,
                                   Gravado.getSelectedItem().toString(), cantidadItems, porcentajeRecargo, String.valueOf(l.getUnidadesVendidas()),
                                   Descripcion.getText(), descuento, precio, idFamilia.getText(), idProducto.getText(), l.getLote(),
                                   l.getFechaVencimiento(), idCliente, "0", codigoEquivalente, "", "", productoEnDocumento(idProducto.getText()));
            cantidadItems++;
        }
        PreparedStatement stmt = conn.prepareStatement("select count(*) from far_productos_tintes where id_producto = ?");
        stmt.setString(1, idProducto.getText());
        ResultSet rs = stmt.executeQuery();
        boolean tintes = rs.next() && rs.getInt(1) > 0;
        rs.close();
        stmt.close();
        if (tintes) {
            new ListasProductosTintes(this, conn, idProducto.getText(), idOperacion, idSucursal.getText()).setVisible(true);
        }
    }

    /**
     * The line's amounts as the sales documents keep them: an untaxed line (Gravado "No") at the
     * price without IVA, in exenta; the discount (%) off the total; IVA only on taxed lines. Returns
     * precio venta, exenta, gravada, iva.
     */
    protected double[] importes(String cantidad, String precio, String descuento) {
        boolean gravado = "Si".equals(Gravado.getSelectedItem());
        double precioVenta = Double.parseDouble(precio) / (gravado ? 1 : 1 + GeneralTools.IVA);
        double total = Double.parseDouble(cantidad) * precioVenta;
        double neto = GeneralTools.round(total - total * Double.parseDouble(descuento) / 100, 2);
        return new double[] { precioVenta, gravado ? 0 : neto, gravado ? neto : 0, gravado ? GeneralTools.IVA : 0 };
    }

    /** The units asked for and missing (far_operaciones_ventas_perdidas). */
    private void insertarVentasPerdidas(double cantidad) {
        try {
            PreparedStatement stmt = conn.prepareStatement("insert into far_operaciones_ventas_perdidas(id_producto, id_sucursal, fecha, cantidad) values (?,?,?,?)");
            stmt.setString(1, idProducto.getText());
            stmt.setString(2, idSucursal.getText());
            stmt.setString(3, Gt.ObtenerFecha(0, conn));
            stmt.setDouble(4, cantidad);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
}
