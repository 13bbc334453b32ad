/*
 * Runs one sale document of the branch in a Swing frame, kept in the database while it is edited.
 * The constructor creates a pending header (or reopens one by id); every dialog that adds,
 * reprices or removes lines writes to far_operaciones_detalle under idOperacion, and LoadTable
 * reads those lines back into columns and recomputes the totals shown. guardar checks the sale and
 * then, in one transaction, fills the header, records the payment, advances the correlative and
 * updates the client's points. Only after the commit does it lock the screen, recompute costs,
 * send the electronic document and print. BandCierre and idOperacion are the state that every step
 * reads to decide whether it may act.
 */
package Ventas;

import Beans.beanConfiguraciones;
import Beans.beanFarOperacionesDetalle;
import Beans.beanFormasPago;
import Beans.beansDTE;

import Cotizaciones.cotizacionesCargaVenta;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Listas.ListaClienteDTE;
import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSalidaFacturaGranContribuyente;
import Listas.ListaProductosSalidaConCodigo;
import Listas.ListaTabla;

import Pedidos.MesajeErrorDTE;

import Permisos.SeguridadClase;

import Promociones.SeleccionProductosMixMatch;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The sale: an invoice, tax credit voucher or ticket of the branch. The document is a pending
 * header (estado 'P') from the moment the screen opens, so that its dialogs (the product picker,
 * the consignment import, an advance, the points, a mix and match) write their lines to it; the
 * screen shows the lines it holds and Guardar issues it: its number from the branch's correlative,
 * its totals, payment and seller, estado 'A' (the stock then counts it), the customer's points,
 * the electronic document (DTE) when the branch issues them, and its print.
 */
public class SalidaFactura extends JFrame {
    private XYLayout xYLayout1 = new XYLayout(), xYLayout2 = new XYLayout(), xYLayout3 = new XYLayout(), xYLayout4 = new XYLayout();
    private JPanel jPanel1 = new JPanel(), jPanel2 = new JPanel(), jPanel3 = new JPanel();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel(),
        jLabel6 = new JLabel(), jLabel7 = new JLabel(), jLabel8 = new JLabel(), jLabel9 = new JLabel(), jLabel10 = new JLabel(),
        jLabel11 = new JLabel(), jLabel12 = new JLabel(), jLabel13 = new JLabel(), jLabel14 = new JLabel(), jLabel15 = new JLabel(),
        jLabel16 = new JLabel(), jLabel17 = new JLabel(), jLabel18 = new JLabel(), jLabel19 = new JLabel(), jLabel20 = new JLabel();
    /**
     * Holds beansTipoDocumentos, and its first item is the empty one from loadTipoDocumentos.
     * guardar refuses index 0, and idTipoDocumento() gives "" for it.
     */
    private JComboBox nombreTipoDocumento = new JComboBox();
    /**
     * Holds beanFormasPago items. guardar also refuses index 0, so the first payment form can
     * never be the one saved.
     */
    private JComboBox formasPago = new JComboBox();
    /**
     * Its text is written to FECHA_OPERACION, FECHA_CONTABLE and FECHA_IVA alike when the document
     * is saved.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField noDocumento = new JTextField();
    /**
     * Never added to a panel: it only carries the client id, which the client dialogs write into
     * and every query reads from. "1" is the generic client.
     */
    private JTextField idCliente = new JTextField();
    private JTextField noRegistroCliente = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JTextField nitCliente = new JTextField();
    private JTextField duiCliente = new JTextField();
    private JTextField direccionCliente = new JTextField();
    /**
     * Also hidden. It holds the client's large-taxpayer status, and calcularRetencion compares it
     * with "Si", "No" and "Gb"; buscarCliente asks for it when it comes back empty.
     */
    private JTextField clienteGranContribuyente = new JTextField();
    /**
     * Hidden holders for the client's credit limit and credit days. The client list dialog writes
     * to them directly, and guardar and formasPago_actionPerformed read them.
     */
    private JTextField clienteLimiteCredito = new JTextField("0");
    private JTextField clienteDiasCredito = new JTextField("0");
    private JTextField clienteSaldo = new JTextField("0.00");
    /**
     * The client's points card number. When it is empty, actualizarPuntos does nothing.
     */
    private JTextField noClientePromotor = new JTextField();
    /**
     * One "Si"/"No" flag per price level of the client's type. They are handed to the product
     * picker and the quotation loader, and compared by clienteCambiado when the client changes.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si"), mostrarPrecio2 = new JTextField("No"), mostrarPrecio3 = new JTextField("No"),
        mostrarPrecio4 = new JTextField("No"), mostrarPrecio5 = new JTextField("No");
    /**
     * Shown but not editable: formasPago_actionPerformed copies the client's days into it for
     * credit (form "2") and "0" otherwise.
     */
    private JTextField DiasCredito = new JTextField("0");
    private JTextField idVendedor = new JTextField();
    private JTextField nombreVendedor = new JTextField();
    /**
     * The general discount in percent. Only jButton12_actionPerformed changes it; the product
     * picker then takes it as each new line's default discount.
     */
    private JTextField DescuentoFactura = new JTextField("0");
    /**
     * "0" means no bank chosen; guardar treats "0" as missing data when the payment form asks for
     * bank data.
     */
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField();
    private JTextField titularReferencia = new JTextField();
    /**
     * The totals are text formatted with "#.##". guardar and calcularRetencion read them back
     * through stringToDouble, so these fields are also where the amounts travel between methods.
     */
    private JTextField VentasExentas = new JTextField("0.00");
    private JTextField VentasGrabadas = new JTextField("0.00");
    private JTextField SubTotal = new JTextField("0.00");
    private JTextField Iva = new JTextField("0.00");
    private JTextField Retencion = new JTextField("0.00");
    private JTextField Total = new JTextField("0.00");
    /** The cash received and the change, as SalidaFacturaVueltoEfectivo writes them back. */
    public JTextField efectivo = new JTextField("0.00");
    public JTextField vuelto = new JTextField("0.00");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton(), jButton2 = new JButton(), jButton3 = new JButton(), jButton4 = new JButton(),
        jButton5 = new JButton(), jButton6 = new JButton(), jButton7 = new JButton(), jButton8 = new JButton(), jButton9 = new JButton(),
        jButton10 = new JButton(), jButton11 = new JButton(), jButton12 = new JButton(), jButton13 = new JButton(),
        jButton14 = new JButton(), jButton15 = new JButton(), jButton16 = new JButton(), jButton17 = new JButton();

    private Connection conn = null;
    private String IdSucursal = "";
    private String IdUsuario = "";
    private String granContribuyente = "";
    /**
     * Empty until a header exists. The type and payment listeners return early while it is empty,
     * which covers the events fired while the constructor fills the combos.
     */
    private String idOperacion = "";
    /**
     * The highest correlativo among the lines shown, not their count. It is handed to the dialogs
     * that add lines so they can continue after it.
     */
    private int cantidadItems = 0;
    /**
     * Either "1" or "-1". It is the sign applied to Retencion in Total, and it is stored as
     * TIPO_RETENCION.
     */
    private String tipoRetencion = "1";
    /**
     * Sum of the points redeemed in this document. actualizarPuntos subtracts it from the card
     * when the document is saved, and Nuevo resets it.
     */
    private double puntosCanjeados = 0;
    /** The document is not saved yet (closing asks, and drops it). */
    public boolean BandCierre = true;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    private DTETools dt = new DTETools();
    /**
     * The client's contacts for the electronic document. clienteCambiado refills it, the DTE
     * button edits it, and enviarDTE reads it after the save.
     */
    private ArrayList<beansDTE> columnsDTE = new ArrayList<beansDTE>();
    /**
     * Created on the first press of Pant.Cliente and reused after that; LoadTable updates it only
     * while it is showing.
     */
    private SalidaFacturaVentanaCliente ventanaCliente = null;
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon Edit = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_edit.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("/Ventas/Imagenes/Nuevo.png"));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    Icon historia = new ImageIcon(getClass().getResource("/Ventas/Imagenes/history.png"));
    Icon importar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/import2.png"));
    Icon cliente = new ImageIcon(getClass().getResource("/Ventas/Imagenes/navegador.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon cotizacion = new ImageIcon(getClass().getResource("/Cotizaciones/Imagenes/workplace.png"));

    /** The lines of the document, as LoadTable reads them. */
    ArrayList<beanFarOperacionesDetalle> columns = new ArrayList<beanFarOperacionesDetalle>();
    /**
     * The table reads the same list that LoadTable clears and refills, so fireTableDataChanged is
     * all that is needed to redraw it. Each row is built by ToolsVentas.linea from the bean.
     */
    AbstractTableModel dataModel = ListaTabla.modelo(columns, b -> ToolsVentas.linea(b.getIdProducto(), b.getUnidadesVendidas(),
        b.getDescripcion(), b.getDescuento(), b.getPrecioVenta(), b.getExenta(), b.getGravada()), ToolsVentas.COLUMNAS_LINEAS);

    /** The product picker, made once and shown for each product. */
    ListaProductosSalidaConCodigo lps = new ListaProductosSalidaConCodigo(this, "", true, conn, "2", new JTextField("Si"), "", "", 0,
                                                                          "Si", "No", "No", "No", "No");

    /**
     * idTipoOperacion is the type of document first chosen ("2", the invoice); idOperacion "0"
     * starts a new document, another id goes on with that pending one; pedirTipoDocumento asks
     * first for the type of document and the seller (SalidaFacturaNuevoContrasenia), as from the
     * menu; a caller that asks for the type itself passes false.
     */
    public SalidaFactura(Frame parent, Connection conn, String IdSucursal, String IdUsuario, String granContribuyente,
                         String idTipoOperacion, String idOperacion, boolean pedirTipoDocumento) {
        // Any failure while building the screen is only printed, and the frame is still returned
        // to the caller.
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            // jbInit registers the listeners before the combos are filled, so the events fired by
            // loadTipoDocumentos and loadFormasPagoParaVenta reach them while idOperacion is still
            // empty, and they return early.
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            loadTipoDocumentos();
            Gt.loadFormasPagoParaVenta(conn, formasPago);
            // JComboBox selects the model item equal to this new bean carrying only the id; if no
            // item is equal, the selection stays as it was.
            formasPago.setSelectedItem(new beanFormasPago("1"));
            Fecha.setText(GeneralTools.ObtenerFecha(0, conn));
            nombreTipoDocumento.setSelectedItem(new beansTipoDocumentos(idTipoOperacion));
            idVendedor.setText(IdUsuario);
            nombreVendedor.setText(Gt.loadDatosUsuario(conn, IdUsuario));
            // "0" creates a new pending header with the type just selected. Any other id takes
            // over an existing pending document without creating a new one.
            if ("0".equals(idOperacion)) {
                insertarEncabezado();
            } else {
                this.idOperacion = idOperacion;
            }
            // Runs before the type dialog so an invoice starts with the generic client, and runs
            // again after the dialog in case a tax credit voucher was chosen.
            verificarTipoDocumento();
            if (pedirTipoDocumento) {
                new SalidaFacturaNuevoContrasenia(this, "", true, nombreTipoDocumento, idVendedor, nombreVendedor, false).setVisible(true);
                verificarTipoDocumento();
            }
            // Fills the table and totals, which matters when an existing document with lines is
            // reopened.
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(900, 640));
        setTitle("Facturacion - " + FrameMain.NombreSucursal);
        // Closing is left to this_windowClosing, which may cancel it or delete the pending
        // document first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing();
            }
        });
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout3);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout4);
        ToolsVentas.etiquetas(new JLabel[] { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9, jLabel10,
                                             jLabel11, jLabel12, jLabel13, jLabel14, jLabel15, jLabel16, jLabel17, jLabel18, jLabel19, jLabel20 },
                              "Registro:", "Cliente:", "NIT:", "DUI:", "Direccion:", "Documento:", "Fecha:", "No.Doc.:", "Forma Pago:",
                              "Dias Cred.:", "Vendedor:", "Desc.(%):", "Disponible:", "Exentas:", "Gravadas:", "Sub-Total:", "IVA:",
                              "Ret.(1%):", "Total:", "Efectivo / Vuelto:");
        for (JTextField t : new JTextField[] { noDocumento, noRegistroCliente, nombreCliente, nitCliente, duiCliente, direccionCliente,
                                               DiasCredito, idVendedor, nombreVendedor, DescuentoFactura, clienteSaldo, VentasExentas,
                                               VentasGrabadas, SubTotal, Iva, Retencion, Total, efectivo, vuelto }) {
            t.setFont(tahoma);
        }
        // Totals, the discount, the credit days and the document number come only from code and
        // dialogs, never from typing.
        for (JTextField t : new JTextField[] { noDocumento, nombreVendedor, DescuentoFactura, clienteSaldo, DiasCredito, VentasExentas,
                                               VentasGrabadas, SubTotal, Iva, Retencion, Total, efectivo, vuelto }) {
            t.setEditable(false);
        }
        for (JTextField t : new JTextField[] { VentasExentas, VentasGrabadas, SubTotal, Iva, Retencion, Total, efectivo, vuelto }) {
            t.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        Total.setFont(new Font("Tahoma", Font.BOLD, 16));
        nombreTipoDocumento.setFont(tahoma);
        formasPago.setFont(tahoma);
        Fecha.setTextFont(tahoma);
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        // Enter in the registration field looks the client up by registration number instead of by
        // id.
        noRegistroCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarCliente(true);
                }
            }
        });
        // Every key release reloads the seller's name from the id typed so far; guardar refuses to
        // save with an empty name.
        idVendedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreVendedor.setText(Gt.loadDatosUsuario(conn, idVendedor.getText()));
            }
        });
        // A change of type while the document is still open re-applies the client rule for that
        // type and recomputes the totals, because the IVA split and the withholding both depend on
        // whether the type is "3".
        nombreTipoDocumento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (idOperacion.length() > 0 && BandCierre) {
                    verificarTipoDocumento();
                    LoadTable();
                }
            }
        });
        formasPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formasPago_actionPerformed();
            }
        });
        jButton1.setIcon(cliente);
        jButton1.setToolTipText("Buscar Cliente");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed();
            }
        });
        jButton2.setText("DTE");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 10));
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setToolTipText("Contactos a los que se envia el documento electronico");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ListaClienteDTE(conn, idCliente.getText(), nombreCliente.getText(), columnsDTE, "").setVisible(true);
            }
        });
        jButton12.setText("%");
        jButton12.setMargin(new Insets(1, 1, 1, 1));
        jButton12.setToolTipText("Descuento general del documento");
        jButton12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton12_actionPerformed();
            }
        });

        jScrollPane1.getViewport().add(jTable1, null);
        // The table shows the model with the column widths passed here.
        ToolsVentas.mostrar(jTable1, dataModel, 3, 90, 50, 330, 45, 80, 80, 80);

        ToolsVentas.boton(jButton8, Gt.underlineString("Nuevo", 1), Nuevo, 'N', e -> jButton8_actionPerformed());
        ToolsVentas.boton(jButton3, Gt.underlineString("Agregar", 1), Add, 'A', e -> jButton3_actionPerformed());
        ToolsVentas.boton(jButton4, Gt.underlineString("Eliminar", 1), Delete, 'E', e -> jButton4_actionPerformed());
        ToolsVentas.boton(jButton5, Gt.underlineString("Descrip.", 3), Edit, 'S', e -> jButton5_actionPerformed());
        ToolsVentas.boton(jButton6, Gt.underlineString("Guardar", 1), Save, 'G', e -> jButton6_actionPerformed());
        ToolsVentas.boton(jButton7, Gt.underlineString("Imprimir", 1), Print, 'I', e -> imprimir());
        ToolsVentas.boton(jButton9, Gt.underlineString("Historial", 1), historia, 'H', e -> new HistorialVentaCliente(conn, nombreCliente.getText()).setVisible(true));
        ToolsVentas.boton(jButton10, Gt.underlineString("Meltevia", 1), importar, 'M', e -> jButton10_actionPerformed());
        ToolsVentas.boton(jButton11, Gt.underlineString("Anticipo", 3), Add, 'T', e -> jButton11_actionPerformed());
        ToolsVentas.boton(jButton13, Gt.underlineString("Puntos", 1), Add, 'P', e -> jButton13_actionPerformed());
        ToolsVentas.boton(jButton14, Gt.underlineString("Pant.Cliente", 6), cliente, 'C', e -> jButton14_actionPerformed());
        ToolsVentas.boton(jButton15, Gt.underlineString("Despacho", 1), despachos, 'D', e -> jButton15_actionPerformed());
        // Acts on the product of the selected row; with no row selected, selectedProducto gives ""
        // and aplicarMixMatch shows a message.
        ToolsVentas.boton(jButton16, Gt.underlineString("Mix&amp;Match", 3), Add, 'X', e -> aplicarMixMatch(selectedProducto()));
        ToolsVentas.boton(jButton17, Gt.underlineString("Cotizac.", 5), cotizacion, 'Z', e -> jButton17_actionPerformed());
        jButton17.setToolTipText("Cargar una Cotizacion a la Factura.");

        jPanel1.add(jLabel1, new XYConstraints(3, 8, 72, 15));
        jPanel1.add(noRegistroCliente, new XYConstraints(78, 3, 105, 20));
        jPanel1.add(nombreCliente, new XYConstraints(188, 3, 315, 20));
        jPanel1.add(jButton1, new XYConstraints(513, 3, 20, 20));
        jPanel1.add(jButton2, new XYConstraints(533, 3, 40, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 33, 72, 15));
        jPanel1.add(duiCliente, new XYConstraints(78, 28, 255, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 72, 15));
        jPanel1.add(nitCliente, new XYConstraints(78, 53, 255, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 83, 72, 15));
        jPanel1.add(direccionCliente, new XYConstraints(78, 78, 255, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 108, 72, 15));
        jPanel1.add(idVendedor, new XYConstraints(78, 103, 55, 20));
        jPanel1.add(nombreVendedor, new XYConstraints(138, 103, 190, 20));
        jPanel1.add(jLabel6, new XYConstraints(343, 33, 82, 15));
        jPanel1.add(nombreTipoDocumento, new XYConstraints(428, 28, 145, 20));
        jPanel1.add(jLabel9, new XYConstraints(343, 58, 82, 15));
        jPanel1.add(formasPago, new XYConstraints(428, 53, 145, 20));
        jPanel1.add(jLabel12, new XYConstraints(343, 83, 82, 15));
        jPanel1.add(DescuentoFactura, new XYConstraints(428, 78, 95, 20));
        jPanel1.add(jButton12, new XYConstraints(530, 78, 43, 20));
        jPanel1.add(jLabel13, new XYConstraints(343, 108, 82, 15));
        jPanel1.add(clienteSaldo, new XYConstraints(428, 103, 145, 20));
        jPanel1.add(jLabel7, new XYConstraints(593, 8, 75, 15));
        jPanel1.add(Fecha, new XYConstraints(673, 3, 125, 20));
        jPanel1.add(jLabel8, new XYConstraints(593, 33, 75, 15));
        jPanel1.add(noDocumento, new XYConstraints(673, 28, 125, 20));
        jPanel1.add(jLabel10, new XYConstraints(593, 58, 75, 15));
        jPanel1.add(DiasCredito, new XYConstraints(673, 53, 125, 20));

        JLabel[] totales = { jLabel14, jLabel15, jLabel16, jLabel17, jLabel18, jLabel19 };
        JTextField[] campos = { VentasExentas, VentasGrabadas, SubTotal, Iva, Retencion, Total };
        // Each total gets a row 25 pixels below the previous one. For example, i = 2 (Sub-Total)
        // puts the label at y 58 and the field at y 53.
        for (int i = 0; i < totales.length; i++) {
            jPanel2.add(totales[i], new XYConstraints(3, 8 + 25 * i, 75, 15));
            jPanel2.add(campos[i], new XYConstraints(83, 3 + 25 * i, 120, 20));
        }
        jPanel2.add(jLabel20, new XYConstraints(3, 158, 200, 15));
        jPanel2.add(efectivo, new XYConstraints(3, 178, 98, 20));
        jPanel2.add(vuelto, new XYConstraints(105, 178, 98, 20));

        JButton[] botones = { jButton8, jButton3, jButton4, jButton5, jButton6, jButton7, jButton9, jButton10, jButton11, jButton13,
                              jButton14, jButton15, jButton16, jButton17 };
        // Buttons sit 62 pixels apart. The fourteenth, at i = 13, starts at x 809 and ends at 869,
        // inside the 880-wide panel.
        for (int i = 0; i < botones.length; i++) {
            jPanel3.add(botones[i], new XYConstraints(3 + 62 * i, 3, 60, 50));
        }
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 880, 135));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 145, 655, 375));
        getContentPane().add(jPanel2, new XYConstraints(665, 145, 220, 210));
        getContentPane().add(jPanel3, new XYConstraints(5, 530, 880, 60));
    }

    /** The sale document types this branch prints (far_tipo_operaciones_impresiones), after an empty first item. */
    private void loadTipoDocumentos() {
        // The empty first item lets the screen start with no type chosen; guardar rejects it and
        // insertarEncabezado replaces its empty id with "2".
        beansTipoDocumentos inicial = new beansTipoDocumentos("");
        inicial.setNombreTipoDocumento("");
        nombreTipoDocumento.addItem(inicial);
        try {
            // Only the types the branch has a print design for are offered, because the join needs
            // a row in far_tipo_operaciones_impresiones for this branch. The jasper blob is kept
            // in the bean for imprimir.
            PreparedStatement stmt = conn.prepareStatement("select a.id_tipo_operacion, a.nombre_tipo_operacion, a.impresor, "
                + "b.documento_impresion, b.jasper, a.tipo_dte from far_tipo_operaciones a, far_tipo_operaciones_impresiones b "
                + "where a.id_tipo_operacion = b.id_tipo_operacion and b.id_sucursal = ? and a.mostrar_reportes = 'V' "
                + "and a.tipo = 'S' and a.suma = 'Si' order by a.id_tipo_operacion");
            stmt.setString(1, IdSucursal);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beansTipoDocumentos bean = new beansTipoDocumentos(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                                                                   rs.getBlob(5), rs.getString(6));
                // A type counts as electronic when its tipo_dte column is not null.
                bean.setEnviaDte(rs.getString(6) != null);
                nombreTipoDocumento.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private String idTipoDocumento() {
        // Depends on every item being a beansTipoDocumentos, which loadTipoDocumentos ensures,
        // including the empty one.
        return ((beansTipoDocumentos) nombreTipoDocumento.getSelectedItem()).getIdTipoDocumento();
    }

    private beanFormasPago formaPago() {
        return (beanFormasPago) formasPago.getSelectedItem();
    }

    /** Whether the document goes to the tax authority: the branch issues electronic documents and its type is a DTE. */
    private boolean esElectronico() {
        return ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()
            && ((beansTipoDocumentos) nombreTipoDocumento.getSelectedItem()).isEnviaDte();
    }

    /**
     * The invoice and the ticket may go to the generic client (1) with the name typed; a tax credit
     * voucher needs a client with registration number.
     */
    private void verificarTipoDocumento() {
        // Only type "3" demands a registered client; every other type counts as one that accepts
        // the generic client.
        boolean generico = !"3".equals(idTipoDocumento());
        // The name can be typed only for the generic client, and only on a type that allows it.
        nombreCliente.setEditable(generico && "1".equals(idCliente.getText()));
        // When a type that allows the generic client has no client yet, client 1 is loaded by id.
        if (generico && idCliente.getText().length() == 0) {
            setIdCliente("1");
            buscarCliente(false);
        } else if (!generico && "1".equals(idCliente.getText())) {
            idCliente.setText("");
            nombreCliente.setText("");
            noRegistroCliente.grabFocus();
        }
    }

    public JComboBox getComboTipoDocumento() {
        return nombreTipoDocumento;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdCliente(String id) {
        idCliente.setText(id);
    }

    /**
     * Loads the client by the registration number typed (porRegistro) or by its id (setIdCliente):
     * its data, its price levels, what credit it has left and its contacts for the electronic
     * document. A client whose price levels differ from the previous one's drops the lines entered.
     */
    public void buscarCliente(boolean porRegistro) {
        // Kept so clienteCambiado can tell whether the client actually changed, and from which
        // one.
        String idClienteAnterior = idCliente.getText();
        try {
            // Only active clients are found. The price levels come from the client's type through
            // the join, and only the column compared switches between registration number and id;
            // the value itself is bound as a parameter.
            PreparedStatement stmt = conn.prepareStatement("select a.id_cliente, a.nombre_cliente, a.registro, a.nit, a.dui, "
                + "a.gran_contribuyente, ifnull(a.limite_credito, 0) limite_credito, ifnull(a.dias_credito, 0) dias_credito, a.direccion, "
                + "a.no_cliente_promotor, b.precio1, b.precio2, b.precio3, b.precio4, b.precio5 "
                + "from far_clientes a, far_clientes_tipos b where a.id_tipo_cliente = b.id_tipo_cliente and a.activo = 'A' and "
                + (porRegistro ? "a.registro = ?" : "a.id_cliente = ?"));
            stmt.setString(1, porRegistro ? noRegistroCliente.getText() : idCliente.getText());
            ResultSet rs = stmt.executeQuery();
            // Only the first matching row is read, so if two clients shared a registration number,
            // the first one returned would be loaded.
            boolean hay = rs.next();
            if (hay) {
                idCliente.setText(rs.getString("id_cliente"));
                nombreCliente.setText(rs.getString("nombre_cliente"));
                noRegistroCliente.setText(rs.getString("registro"));
                nitCliente.setText(rs.getString("nit"));
                duiCliente.setText(rs.getString("dui"));
                direccionCliente.setText(rs.getString("direccion"));
                clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));
                clienteLimiteCredito.setText(rs.getString("limite_credito"));
                clienteDiasCredito.setText(rs.getString("dias_credito"));
                noClientePromotor.setText(rs.getString("no_cliente_promotor"));
                mostrarPrecio1.setText(rs.getString("precio1"));
                mostrarPrecio2.setText(rs.getString("precio2"));
                mostrarPrecio3.setText(rs.getString("precio3"));
                mostrarPrecio4.setText(rs.getString("precio4"));
                mostrarPrecio5.setText(rs.getString("precio5"));
            }
            rs.close();
            stmt.close();
            // When no client is found, the fields keep their previous values and clienteCambiado
            // does not run.
            if (!hay) {
                Ap.GetMessage("No se encontro el cliente.", 1, "");
                return;
            }
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // An empty large-taxpayer status opens a dialog that writes it into
        // clienteGranContribuyente before the totals use it.
        if ("".equals(clienteGranContribuyente.getText())) {
            new ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true, conn, idCliente.getText(), clienteGranContribuyente).setVisible(true);
        }
        clienteCambiado(idClienteAnterior);
    }

    /** What follows a change of client: its credit left, its contacts, the price levels of the lines entered. */
    private void clienteCambiado(String idClienteAnterior) {
        // For the generic client, the name, NIT, DUI and address are typed for each sale; for a
        // registered client they stay as loaded.
        boolean generico = "1".equals(idCliente.getText());
        nombreCliente.setEditable(generico);
        nitCliente.setEditable(generico);
        duiCliente.setEditable(generico);
        direccionCliente.setEditable(generico);
        // The available credit is worked out from the current Total and the client's limit; the
        // generic client always shows 0.00.
        clienteSaldo.setText(generico ? "0.00" : GeneralTools.FormatValue("#.##", ToolsVentas.obtenerSaldoDisponibleCliente(conn,
            idCliente.getText(), GeneralTools.stringToDouble(Total), GeneralTools.stringToDouble(clienteLimiteCredito))));
        dt.llenarDetalleDTE(conn, columnsDTE, idCliente.getText());
        // Lines are deleted only when there are lines, a previous client existed, a different
        // client was chosen and verificarPerfilPrecios returns true. The first client of a
        // document, or choosing the same client again, never deletes anything.
        if (columns.size() > 0 && idClienteAnterior.length() > 0 && !idClienteAnterior.equals(idCliente.getText())
            && Gt.verificarPerfilPrecios(conn, idClienteAnterior, mostrarPrecio1.getText(), mostrarPrecio2.getText(),
                                         mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText())) {
            Ap.GetMessage("Ha seleccionado un cliente con distinto perfil de precios, por lo tanto los productos agregados se eliminaran.", 1, "");
            Gt.eliminarProductosIngresados(conn, idOperacion);
        }
        // Re-running the payment logic picks up the new client's credit days and re-applies the
        // surcharge; it reloads the table itself, and LoadTable then runs once more.
        formasPago_actionPerformed();
        LoadTable();
    }

    private void jButton1_actionPerformed() {
        String idClienteAnterior = idCliente.getText();
        // The dialog writes straight into the fields it receives. The throwaway JTextFields take
        // values this screen does not keep.
        new ListaClientesSalidaFactura(this, "", true, conn, idCliente, nombreCliente, direccionCliente, new JTextField(), new JTextField(),
                                       noRegistroCliente, nitCliente, duiCliente, new JTextField(), clienteGranContribuyente, IdSucursal,
                                       new JTextField(), clienteLimiteCredito, clienteDiasCredito, mostrarPrecio1, mostrarPrecio2,
                                       mostrarPrecio3, mostrarPrecio4, mostrarPrecio5, new JTextField(), new JTextField()).setVisible(true);
        // Nothing follows when the dialog was closed without a choice or the same client was
        // picked again.
        if (idCliente.getText().length() > 0 && !idCliente.getText().equals(idClienteAnterior)) {
            // The dialog has no field for the points card number, so it is read separately for the
            // new client.
            noClientePromotor.setText(GeneralTools.consultarValor(conn, false, "select no_cliente_promotor from far_clientes where id_cliente = ?",
                                                        idCliente.getText()));
            clienteCambiado(idClienteAnterior);
        }
    }

    /**
     * Reads the lines of the document, shows them and their totals: exempt and taxed amounts (the
     * taxed ones with IVA), the IVA they hold on a tax credit voucher, the 1% withholding or
     * perception of large taxpayers, and the total.
     */
    public void LoadTable() {
        // The list is emptied before the query, so after a database error the table and totals
        // show no lines.
        columns.clear();
        cantidadItems = 0;
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_transaccion, correlativo, id_producto, descripcion, unidades_vendidas, "
                + "descuento, precio_venta, exenta, gravada, iva, id_producto_familia, id_sucursal, presentacion, codigo_equivalente "
                + "from far_operaciones_detalle where id_operacion = ? and ifnull(estado_item, 'A') <> 'E' order by correlativo");
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beanFarOperacionesDetalle b = new beanFarOperacionesDetalle();
                b.setIdTransaccion(rs.getInt("id_transaccion"));
                b.setContador(rs.getInt("correlativo"));
                b.setIdProducto(rs.getString("id_producto"));
                b.setDescripcion(rs.getString("descripcion"));
                b.setUnidadesVendidas(rs.getDouble("unidades_vendidas"));
                b.setDescuento(rs.getDouble("descuento"));
                b.setPrecioVenta(rs.getDouble("precio_venta"));
                b.setExenta(rs.getDouble("exenta"));
                b.setGravada(rs.getDouble("gravada"));
                b.setIva(rs.getDouble("iva"));
                b.setIdProductoFamilia(rs.getString("id_producto_familia"));
                b.setIdSucursal(rs.getString("id_sucursal"));
                // A presentation of 0 is read as 1.
                b.setPresentacion(rs.getDouble("presentacion") == 0 ? 1 : rs.getDouble("presentacion"));
                b.setCodigoEquivalente(rs.getString("codigo_equivalente"));
                // Because this keeps the highest number seen, lines numbered 1, 2 and 5 give 5,
                // not 3.
                cantidadItems = Math.max(cantidadItems, rs.getInt("correlativo"));
                columns.add(b);
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        dataModel.fireTableDataChanged();
        double exentas = 0, gravadas = 0;
        for (beanFarOperacionesDetalle b : columns) {
            // Each line is rounded to cents before it is added, so the totals match the sum of the
            // amounts shown per line.
            exentas += GeneralTools.round(b.getExenta(), 2);
            gravadas += GeneralTools.round(b.getGravada(), 2);
        }
        // Taxed amounts include IVA, so on type "3" the IVA is the taxed sum minus that sum
        // rounded after dividing by 1 + IVA. On every other type it is 0 and the taxed total is
        // shown with IVA included.
        double iva = "3".equals(idTipoDocumento()) ? gravadas - GeneralTools.round(gravadas / (1 + GeneralTools.IVA), 2) : 0;
        VentasExentas.setText(GeneralTools.FormatValue("#.##", exentas));
        VentasGrabadas.setText(GeneralTools.FormatValue("#.##", gravadas - iva));
        Iva.setText(GeneralTools.FormatValue("#.##", iva));
        // SubTotal includes IVA; calcularRetencion works back from it to the taxed amount without
        // IVA.
        SubTotal.setText(GeneralTools.FormatValue("#.##", exentas + gravadas));
        // Must run after SubTotal and VentasExentas are set, because it reads both from their
        // fields.
        calcularRetencion();
        // Retencion is added or subtracted according to tipoRetencion. For example, 226.00 of
        // lines with 2.00 withheld ("-1") gives 224.00, and with 2.00 perceived ("1") it gives
        // 228.00.
        Total.setText(GeneralTools.FormatValue("#.##", exentas + gravadas + Double.parseDouble(tipoRetencion) * GeneralTools.stringToDouble(Retencion)));
        if (ventanaCliente != null && ventanaCliente.isShowing()) {
            ventanaCliente.LoadTable(columns);
            ventanaCliente.setTotalMaximizado(Total.getText());
            if (columns.size() > 0) {
                // The customer window shows the last line in correlativo order as the latest
                // product.
                beanFarOperacionesDetalle ultimo = columns.get(columns.size() - 1);
                ventanaCliente.setNombre(ultimo.getDescripcion());
                ventanaCliente.setUnidades(GeneralTools.FormatValue("#.##", ultimo.getUnidadesVendidas()));
                ventanaCliente.setPrecio(GeneralTools.FormatValue("#.##", ultimo.getPrecioVenta()));
            }
        }
    }

    /**
     * The 1% of the taxed amount without IVA, from 100.00 on: perceived (added) when the branch is a
     * large taxpayer selling a tax credit voucher to one that is not, withheld (taken off) when the
     * client is a large taxpayer and the branch is not.
     */
    private void calcularRetencion() {
        // The taxed amount without IVA, worked out from the totals on screen rather than from the
        // lines.
        double base = (GeneralTools.stringToDouble(SubTotal) - GeneralTools.stringToDouble(VentasExentas)) / (1 + GeneralTools.IVA);
        boolean aplica;
        // When the branch is a large taxpayer, the charge applies only on a tax credit voucher to
        // a client marked "No" or "Gb". "Gb" turns it into a withholding (-1), and "No" keeps it a
        // perception (+1).
        if ("Si".equals(granContribuyente)) {
            aplica = "3".equals(idTipoDocumento()) && ("No".equals(clienteGranContribuyente.getText())
                                                      || "Gb".equals(clienteGranContribuyente.getText()));
            tipoRetencion = "Gb".equals(clienteGranContribuyente.getText()) ? "-1" : "1";
        } else {
            // When the branch is not a large taxpayer, only a client marked "Si" applies, and the
            // amount is always withheld.
            aplica = "Si".equals(clienteGranContribuyente.getText());
            tipoRetencion = "-1";
        }
        jLabel18.setText("1".equals(tipoRetencion) ? "Per.(1%):" : "Ret.(1%):");
        // The threshold is checked on the base. A base of 99.99 gives 0.00, while a base of 100.00
        // gives 100.00 × RETENCION, formatted.
        Retencion.setText(aplica && base >= 100 ? GeneralTools.FormatValue("#.##", base * GeneralTools.RETENCION) : "0.00");
    }

    /** The lines as the product picker reads them: 12 values each, the product at 11. */
    private Vector lineasPicker() {
        // A flat vector of twelve entries per line: eleven empty placeholders and then the product
        // id. Two lines give 24 entries, with the ids at positions 11 and 23.
        Vector v = new Vector();
        for (beanFarOperacionesDetalle b : columns) {
            for (int i = 0; i < 11; i++) {
                v.add("");
            }
            v.add(b.getIdProducto());
        }
        return v;
    }

    /** Opens the product picker until it is closed; each product added is a line of the document. */
    private void jButton3_actionPerformed() {
        // The picker prices products by the client's levels, so a client is required first.
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
            return;
        }
        // The picker sets volverCargar; the loop reopens it for another product until the picker
        // leaves a value other than "Si".
        lps.volverCargar.setText("Si");
        while (lps.volverCargar.getText().equals("Si")) {
            lps.idProducto.setText("");
            lps.Descripcion.setText("");
            lps.Cantidad.setText("");
            // Each new line starts with the document's general discount.
            lps.Descuento.setText(DescuentoFactura.getText());
            lps.PrecioVenta.setText("");
            lps.Existencia.setText("");
            lps.reservadas.setText("");
            lps.idSucursal.setText(IdSucursal);
            lps.nombreSucursal.setText(FrameMain.NombreSucursal);
            // Refreshed on every pass, because the LoadTable at the end of the previous pass
            // updated the count and the lines.
            lps.cantidadItems = cantidadItems;
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            lps.columns = lineasPicker();
            lps.numeroColumnas = 12;
            // A payment form with no surcharge passes 0.
            lps.porcentajeRecargo = formaPago().getRecargo() == null ? 0 : formaPago().getRecargo();
            lps.idOperacion = idOperacion;
            lps.idCliente = idCliente.getText();
            lps.idTipoOperacion = idTipoDocumento();
            lps.jButton2.setEnabled(true);
            lps.idProducto.grabFocus();
            lps.setVisible(true);
            // Reloading after each product lets the next pass see the new line and its number.
            LoadTable();
        }
        LoadTable();
    }

    private String selectedProducto() {
        return jTable1.getSelectedRow() < 0 ? "" : columns.get(jTable1.getSelectedRow()).getIdProducto();
    }

    /**
     * When the selected product starts an active mix and match promotion of the branch, its units in
     * the document go through the promotion (SeleccionProductosMixMatch), which writes them again
     * split into combos and the rest.
     */
    private void aplicarMixMatch(String idProducto) {
        // Collects, separated by ';', the ids of every active promotion of type 3 that includes
        // the product, applies to this branch and is valid today, with no end date or an end date
        // not yet passed.
        String promociones = GeneralTools.consultarValor(conn, false, "select group_concat(distinct p.id_producto_promocion separator ';') "
            + "from far_productos_promociones p, far_productos_promociones_detalle d, far_productos_promociones_sucursales s, "
            + "far_productos_promociones_validez v where p.id_producto_promocion = d.id_producto_promocion "
            + "and p.id_producto_promocion = s.id_producto_promocion and p.id_producto_promocion_validez = v.id_producto_promocion_validez "
            + "and p.id_tipo_promocion = 3 and p.estado = 'A' and d.id_producto = ? and s.id_sucursal = ? "
            + "and v.fecha_inicio <= curdate() and (v.fecha_fin is null or v.fecha_fin >= curdate())", idProducto, IdSucursal);
        // "" or null means either no row was selected or the product is in no current promotion;
        // the message tells which of the two.
        if (promociones == null || promociones.length() == 0) {
            Ap.GetMessage(idProducto.length() == 0 ? "Debe de seleccionar un producto." : "El producto no participa en ninguna promocion.", 1, "");
            return;
        }
        double unidades = 0;
        String gravado = "Si";
        // Units are summed over every line of the product. Whether the promotion is taxed comes
        // from the last matching line, which gives "No" only when that line has no taxed amount
        // and a non-zero exempt one.
        for (beanFarOperacionesDetalle b : columns) {
            if (idProducto.equals(b.getIdProducto())) {
                unidades += b.getUnidadesVendidas();
                gravado = b.getGravada() != 0 || b.getExenta() == 0 ? "Si" : "No";
            }
        }
        // The lines are deleted outright, not marked 'E', so from this point the document holds
        // only what the promotion writes back for this product.
        GeneralTools.ejecutarMostrandoError(conn, "delete from far_operaciones_detalle where id_operacion = ? and id_producto = ?", idOperacion, idProducto);
        // Reloads before the dialog opens, so the cantidadItems passed to it no longer counts the
        // deleted lines.
        LoadTable();
        SeleccionProductosMixMatch mm = new SeleccionProductosMixMatch(conn, idProducto, unidades, promociones, Integer.valueOf(IdSucursal),
                                                                       idOperacion, gravado, idCliente.getText(), false, IdSucursal);
        mm.idTipoOperacion = idTipoDocumento();
        mm.cantidadItems = cantidadItems;
        mm.setVisible(true);
        // The promotion writes its lines under one number: the lines are numbered again in order.
        GeneralTools.ejecutarMostrandoError(conn, "set @correlativo = 0");
        GeneralTools.ejecutarMostrandoError(conn, "update far_operaciones_detalle set correlativo = (@correlativo := @correlativo + 1) "
                                            + "where id_operacion = ? order by correlativo, id_transaccion", idOperacion);
        LoadTable();
    }

    /** Removes the selected line. */
    private void jButton4_actionPerformed() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar el producto a eliminar.", 1, "");
            return;
        }
        beanFarOperacionesDetalle b = columns.get(jTable1.getSelectedRow());
        try {
            // The procedure receives the operation, the line's transaction id and its correlativo.
            CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
            cs.setString(1, idOperacion);
            cs.setInt(2, b.getIdTransaccion());
            cs.setInt(3, b.getContador());
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Reloads even when the call failed, so the table always matches the database.
        LoadTable();
    }

    /** The description the selected line prints with. */
    private void jButton5_actionPerformed() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
            return;
        }
        beanFarOperacionesDetalle b = columns.get(jTable1.getSelectedRow());
        // The dialog edits the line identified by its transaction id.
        new SalidasFacturaEditarDescripcionProducto(this, "", true, conn, String.valueOf(b.getIdTransaccion()), b.getDescripcion()).setVisible(true);
        LoadTable();
    }

    /** The discount (%) of the whole document, on every line. */
    private void jButton12_actionPerformed() {
        // The dialog edits a copy; the document's discount changes only after the value passes the
        // check below.
        JTextField descuento = new JTextField(DescuentoFactura.getText());
        new SalidaNotaCreditoDescuento(this, "", true, descuento, "%").setVisible(true);
        // A value that is not a currency amount, or is above 100, is refused. "15.5" passes and
        // "120" does not.
        if (!GeneralTools.isCurrencyByJava(descuento.getText()) || Double.parseDouble(descuento.getText()) > 100) {
            Ap.GetMessage("El descuento no es valido.", 1, "");
            return;
        }
        DescuentoFactura.setText(descuento.getText());
        // The new percentage is applied in the database to the lines of the operation; the table
        // then shows the repriced lines.
        GeneralTools.actualizarDescuentoGeneral(conn, idOperacion, Double.parseDouble(descuento.getText()));
        LoadTable();
    }

    /** The consignment products of the client taken into the document (Meltevia). */
    private void jButton10_actionPerformed() {
        // Consignment products need a registered client, so both no client and the generic client
        // are refused.
        if (idCliente.getText().length() == 0 || "1".equals(idCliente.getText())) {
            Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
            return;
        }
        new SalidaFacturaImportarMeltevia(IdSucursal, idOperacion, idCliente.getText(), nombreCliente.getText(), cantidadItems, false,
                                          false).setVisible(true);
        LoadTable();
    }

    /** A quotation (or a work order, or a requisition) of the client loaded as lines of the document, priced for its type. */
    private void jButton17_actionPerformed() {
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el cliente.", 1, "");
            return;
        }
        new cotizacionesCargaVenta(this, idOperacion, new Vector(), cantidadItems, idTipoDocumento(), mostrarPrecio1.getText(),
                                   mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText(),
                                   idCliente.getText(), new JTextField()).setVisible(true);
        LoadTable();
    }

    /** An advance of the client added to, or taken from, its balance (SalidaFacturaCalvitor calls LoadTable back). */
    private void jButton11_actionPerformed() {
        if (idCliente.getText().length() == 0 || "1".equals(idCliente.getText())) {
            Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
            return;
        }
        // Passes the next correlativo, one past the highest line number.
        SalidaFacturaCalvitor c = new SalidaFacturaCalvitor(this, conn, idOperacion, idCliente.getText(), cantidadItems + 1);
        c.setVisible(true);
    }

    /** The client's points exchanged for a discount or a prize (the selected line). */
    private void jButton13_actionPerformed() {
        // The selected line, if there is one, is the prize being redeemed.
        beanFarOperacionesDetalle premio = jTable1.getSelectedRow() < 0 ? null : columns.get(jTable1.getSelectedRow());
        // The product's points range from id_pcp. Without a selected row, or with no matching
        // range, it is "0".
        String idRango = premio == null ? "0" : GeneralTools.consultarValor(conn, false, "select ifnull(max(b.id_puntos_rango), 0) "
            + "from far_productos a, far_puntos_rangos b where a.id_pcp = b.id_puntos_rango and a.id_producto = ?", premio.getIdProducto());
        SalidaFacturaCanjearPuntosPCP p = new SalidaFacturaCanjearPuntosPCP(idOperacion, cantidadItems, noClientePromotor, 0,
            Integer.parseInt(idRango), premio == null ? 0 : premio.getPrecioVenta(),
            premio == null ? null : String.valueOf(premio.getIdTransaccion()));
        p.setVisible(true);
        // Points count only when the dialog reports a redemption, and they leave the card only
        // when the document is saved.
        if (p.redimio) {
            puntosCanjeados += GeneralTools.stringToDouble(p.puntosCanjear);
        }
        LoadTable();
    }

    /** The lines and the total on a window the client sees. */
    private void jButton14_actionPerformed() {
        if (ventanaCliente == null) {
            // Created with the branch's configuration and the same type combo that this screen
            // uses.
            ventanaCliente = new SalidaFacturaVentanaCliente(conn, new beanConfiguraciones(conn, IdSucursal), nombreTipoDocumento);
        }
        ventanaCliente.setVisible(true);
        // Filling it now works because LoadTable updates the customer window only while it is
        // showing.
        LoadTable();
    }

    /** The lines reserved in other branches, taken into this branch's stock. */
    private void jButton15_actionPerformed() {
        // The first line that belongs to another branch opens the dispatch dialog once for the
        // whole operation.
        for (beanFarOperacionesDetalle b : columns) {
            if (!IdSucursal.equals(b.getIdSucursal())) {
                new SalidaAnulacionOrdenDespacho(idOperacion).setVisible(true);
                return;
            }
        }
        Ap.GetMessage("El documento no tiene productos de otras sucursales.", 1, "");
    }

    /**
     * A payment form with a surcharge reprices the lines of products that take it; one that asks
     * for bank data asks for it; credit takes the client's days.
     */
    private void formasPago_actionPerformed() {
        // Nothing is done while the combo has no selection or before a header exists.
        if (formasPago.getSelectedIndex() < 0 || idOperacion.length() == 0) {
            return;
        }
        // Form "2" is credit and takes the client's days; every other form sets them to "0".
        DiasCredito.setText("2".equals(formaPago().getIdFormaPago()) ? clienteDiasCredito.getText() : "0");
        // The bank dialog opens only while the frame is on screen, so nothing is asked while the
        // constructor runs.
        if ("Si".equals(formaPago().getPedirDatosBanco()) && isShowing()) {
            new SalidaFormaPagoCheque(this, "", true, conn, idBanco, numReferencia, titularReferencia).setVisible(true);
        }
        // Applied on every change, with 0 when the form has no surcharge.
        Gt.recargoTarjetaCredito(conn, idOperacion, formaPago().getRecargo() == null ? 0 : formaPago().getRecargo());
        LoadTable();
    }

    private void jButton6_actionPerformed() {
        // A credit sale to a client in arrears needs both the user's confirmation and permission
        // "21"; if either fails, nothing is saved.
        if ("2".equals(formaPago().getIdFormaPago()) && Gt.clienteEnMora(conn, idCliente.getText())) {
            if (!Ap.GetMessage("El cliente seleccionado tiene saldo en mora, Desea seguir generando la venta ?.", 4, "")
                || !s.ValidarOpcion("21", IdUsuario, conn, true, false)) {
                return;
            }
        }
        guardar();
    }

    /**
     * Issues the document, after the checks of a sale: lines, type, client, date, payment (credit
     * within the client's limit, bank data where asked), seller, totals; cash asks what was
     * received and gives the change.
     */
    private void guardar() {
        // Reloads first, so every check below uses the lines and totals as they are in the
        // database.
        LoadTable();
        if (columns.isEmpty()) {
            Ap.GetMessage("Debe de agregar por lo menos un producto.", 3, "Mensaje");
            return;
        }
        if (nombreTipoDocumento.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de documento fiscal.", 3, "Mensaje");
            return;
        }
        if (idCliente.getText().length() == 0 || nombreCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el Cliente", 3, "Mensaje");
            return;
        }
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
            return;
        }
        // A locked date stops the save.
        if (Gt.esFechaBloqueada(conn, Fecha.getText())) {
            return;
        }
        if (formasPago.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la FORMA DE PAGO.", 1, "Mensaje");
            return;
        }
        // Credit (form "2") requires a registered client, an approved limit, credit days other
        // than "0" and no excess over the limit.
        if ("2".equals(formaPago().getIdFormaPago())) {
            if ("1".equals(idCliente.getText())) {
                Ap.GetMessage("No se puede generar ventas al credito, a clientes genericos, favor de crear un cliente.", 3, "Mensaje");
                return;
            }
            if (GeneralTools.stringToDouble(clienteLimiteCredito) == 0) {
                Ap.GetMessage("El Cliente no tiene limite de credito aprobado.", 1, "");
                return;
            }
            if (DiasCredito.getText().length() == 0 || DiasCredito.getText().equals("0")) {
                Ap.GetMessage("Debe de Digitar los dias de Crédito.", 1, "Mensaje");
                return;
            }
            double saldo = ToolsVentas.obtenerSaldoCliente(conn, idCliente.getText(), GeneralTools.stringToDouble(Total),
                                                          GeneralTools.stringToDouble(clienteLimiteCredito));
            // A positive result is the amount by which this sale exceeds the limit, and the
            // message asks for that amount to be removed from the sale.
            if (saldo > 0) {
                Ap.GetMessage("El limite de credito del cliente esta execedido, restar a la venta actual "
                              + GeneralTools.FormatValue("#.##", saldo) + ", para continuar.", 1, "");
                return;
            }
        }
        // Form "8" needs the branch's permission and a client with no overdue documents of that
        // kind.
        if ("8".equals(formaPago().getIdFormaPago()) && Gt.sucursalNoPermiteTransito(conn, IdSucursal)) {
            Ap.GetMessage("La sucursal no tiene permiso para emitir documentos en transito.", 1, "");
            return;
        }
        if ("8".equals(formaPago().getIdFormaPago()) && Gt.verificarDocumentosEnTransitoNoPagados(conn, idCliente.getText())) {
            Ap.GetMessage("No se puede facturar, debido a que el cliente presenta documentos en transito pendientes de pago de mas de 5 dias.", 1, "");
            return;
        }
        if ("Si".equals(formaPago().getPedirDatosBanco())
            && (idBanco.getText().equals("0") || numReferencia.getText().equals("") || titularReferencia.getText().equals(""))) {
            Ap.GetMessage("Debe de completar los datos de la forma de pago.", 3, "Mensaje");
            new SalidaFormaPagoCheque(this, "", true, conn, idBanco, numReferencia, titularReferencia).setVisible(true);
            return;
        }
        // Because && binds before ||, an invoice above 200.00 without IVA is refused when the
        // address is empty, or when the NIT and the DUI are both empty.
        if ("2".equals(idTipoDocumento()) && GeneralTools.stringToDouble(SubTotal) / (1 + GeneralTools.IVA) > 200.00
            && (direccionCliente.getText().equals("") || nitCliente.getText().equals("") && duiCliente.getText().equals(""))) {
            Ap.GetMessage("Debe de digitar la direccion y el nit del cliente.", 1, "");
            return;
        }
        if (nombreVendedor.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el vendedor.", 3, "Mensaje");
            return;
        }
        // [0] is the document number to issue and [1] is passed later to actualizarCorrelativo.
        String[] correlativo = Gt.LoadMaxCorrelativo(IdSucursal, idTipoDocumento(), "");
        if (correlativo[0] == null) {
            Ap.GetMessage("No hay correlativos disponibles para el documento en la sucursal.", 1, "");
            return;
        }
        // "0" means the cash register is not open, and the sale is refused.
        String idCierre = Gt.loadCierreCaja(conn, IdSucursal);
        if (idCierre.equals("0")) {
            Ap.GetMessage("No ha aperturado caja para este usuario: " + IdUsuario, 1, "");
            return;
        }
        // Defaults for any form other than cash: paid in full with no change.
        efectivo.setText(Total.getText());
        vuelto.setText("0.00");
        if ("1".equals(formaPago().getIdFormaPago())) {
            JTextField continuar = new JTextField("false");
            // The dialog writes the cash received and the change into the public fields, and
            // "true" into continuar when the sale should go ahead.
            new SalidaFacturaVueltoEfectivo(this, "", true, conn, Total.getText(), continuar).setVisible(true);
            if (!"true".equals(continuar.getText())) {
                return;
            }
        }
        // Every write up to COMMIT belongs to one transaction. Any exception rolls it back and
        // returns, leaving the header pending and BandCierre true, so the user can save again.
        try {
            GeneralTools.START_TRANSACTION();
            PreparedStatement stmt = conn.prepareStatement("update far_operaciones set ID_TIPO_OPERACION = ?, FECHA_OPERACION = ?, "
                + "FECHA_CONTABLE = ?, FECHA_IVA = ?, NUM_DOCUMENTO = ?, HORA_OPERACION = ?, ID_CLIENTE = ?, NOMBRE_CLIENTE = ?, "
                + "NIT_CLIENTE = ?, DUI_CLIENTE = ?, DIRECCION_CLIENTE = ?, ID_FORMA_PAGO = ?, DIAS_CREDITO = ?, ID_BANCO = ?, "
                + "NUMERO_REFERENCIA = ?, TITULAR_REFERENCIA = ?, ID_VENDEDOR = ?, TOTAL_GRAVADO = ?, TOTAL_EXENTO = ?, RETENCION = ?, "
                + "TIPO_RETENCION = ?, TOTAL_CON_IVA = ?, EFECTIVO = ?, VUELTO = ?, IVA = ?, PAGADO = 'N', FECHA_PAGO_CREDITO = '', ID_CIERRE_CAJA = ?, ID_CAJA = ?, "
                + "ESTADO = 'A', ID_USUARIO_MOD = ?, "
                + "FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_OPERACION = ?");
            // The order must match the 29 placeholders. TOTAL_GRAVADO is the taxed amount with IVA
            // added back, the IVA column receives the rate GeneralTools.IVA, the time is the part
            // of the server date-time after its first ten characters, and ID_CAJA receives the
            // computer's name.
            Object[] valores = { idTipoDocumento(), Fecha.getText(), Fecha.getText(), Fecha.getText(), correlativo[0],
                                 GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim(), idCliente.getText(), nombreCliente.getText(),
                                 nitCliente.getText(), duiCliente.getText(), direccionCliente.getText(), formaPago().getIdFormaPago(),
                                 DiasCredito.getText(), idBanco.getText(), numReferencia.getText(), titularReferencia.getText(),
                                 idVendedor.getText(), GeneralTools.stringToDouble(VentasGrabadas) + GeneralTools.stringToDouble(Iva),
                                 GeneralTools.stringToDouble(VentasExentas), GeneralTools.stringToDouble(Retencion), tipoRetencion,
                                 GeneralTools.stringToDouble(Total), GeneralTools.stringToDouble(efectivo), GeneralTools.stringToDouble(vuelto),
                                 GeneralTools.IVA, idCierre, GeneralTools.obtenerNombrePc(), IdUsuario, idOperacion };
            for (int i = 0; i < valores.length; i++) {
                stmt.setObject(i + 1, valores[i]);
            }
            stmt.executeUpdate();
            stmt.close();
            // A single payment row for the full total, with the form and bank data of the header.
            stmt = conn.prepareStatement("insert into far_operaciones_formas_pago (ID_OPERACION, ID_FORMA_PAGO, MONTO, ID_BANCO, "
                + "NUMERO_REFERENCIA, TITULAR_REFERENCIA, FECHA_CREACION) values (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
            stmt.setString(1, idOperacion);
            stmt.setString(2, formaPago().getIdFormaPago());
            stmt.setDouble(3, GeneralTools.stringToDouble(Total));
            stmt.setString(4, idBanco.getText());
            stmt.setString(5, numReferencia.getText());
            stmt.setString(6, titularReferencia.getText());
            stmt.executeUpdate();
            stmt.close();
            // The correlative advances inside the same transaction as the header that uses it.
            Gt.actualizarCorrelativo(conn, correlativo[1], correlativo[0], "", "", "");
            actualizarPuntos();
            // Guarantees are recorded only when that module is enabled.
            if (FrameMain.permisoModulos.isModuloGarantias()) {
                CallableStatement cs = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS(?)}");
                cs.setString(1, idOperacion);
                cs.execute();
                cs.close();
            }
            GeneralTools.COMMIT();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // Reached only after the commit. Once the document is saved, Nuevo, Imprimir, Historial,
        // Pant.Cliente and Despacho remain usable; every button that changes the document is
        // disabled.
        noDocumento.setText(correlativo[0]);
        BandCierre = false;
        for (JButton b : new JButton[] { jButton1, jButton2, jButton3, jButton4, jButton5, jButton6, jButton10, jButton11, jButton12,
                                         jButton13, jButton16, jButton17 }) {
            b.setEnabled(false);
        }
        nombreTipoDocumento.setEnabled(false);
        formasPago.setEnabled(false);
        // Costs are recomputed after the commit, outside the transaction.
        Gt.recalcularCostos(conn, idOperacion, true);
        // The history entry takes the total without thousands separators.
        new Historial(conn, "Generacion de " + nombreTipoDocumento.getSelectedItem(), noDocumento.getText(), nombreCliente.getText(),
                      Total.getText().replaceAll(",", ""), IdUsuario).start();
        // A DTE failure here no longer undoes the sale, which is already issued.
        if (esElectronico()) {
            enviarDTE(conn, idOperacion, columnsDTE);
        }
        imprimir();
    }

    /**
     * The points of the client's card: those exchanged in the document go, and it earns its amount
     * of products that accumulate points, at the client's rate.
     */
    private void actualizarPuntos() throws SQLException {
        // A client without a points card changes nothing.
        if (noClientePromotor.getText() == null || noClientePromotor.getText().length() == 0) {
            return;
        }
        // One statement sets the points to the previous points minus those redeemed, plus the rate
        // (1 when null) times the taxed and exempt amounts of lines whose products accumulate
        // points and that are not marked 'E'. For example, 50 − 20 + 1 × 30.00 gives 60.
        PreparedStatement stmt = conn.prepareStatement("update far_clientes c set c.PUNTOS = IFNULL(c.PUNTOS, 0) - ? + "
            + "IFNULL(c.TIPO_CAMBIO_PUNTOS, 1) * (select IFNULL(SUM(d.GRAVADA + d.EXENTA), 0) from far_operaciones_detalle d, far_productos p "
            + "where d.ID_PRODUCTO = p.ID_PRODUCTO and p.ACUMULAR_PUNTOS = 'Si' and d.ID_OPERACION = ? and IFNULL(d.ESTADO_ITEM, 'A') <> 'E') "
            + "where c.NO_CLIENTE_PROMOTOR = ?");
        stmt.setDouble(1, puntosCanjeados);
        stmt.setString(2, idOperacion);
        stmt.setString(3, noClientePromotor.getText());
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * The electronic document: made from the sale (or the credit note), sent to the tax authority,
     * whose seal is kept, and then to the client's contacts.
     */
    static void enviarDTE(Connection conn, String idOperacion, ArrayList<beansDTE> contactos) {
        // When the document cannot be generated, an error is shown and nothing is sent.
        if (!DTETools.generarDTE(conn, idOperacion)) {
            new ApplicationMessages().getMensajeError("Error en la generacion de Documento Tributario Electronico");
            return;
        }
        try {
            DTETools.enviarDTE(conn, idOperacion);
        } catch (Exception ex) {
            ex.printStackTrace();
            new MesajeErrorDTE(ex.toString()).setVisible(true);
            return;
        }
        // With no contacts, the client's copy is not sent.
        if (contactos.size() > 0) {
            new DTETools().guardarDetalleEnvioDTE(conn, contactos, idOperacion);
            DTETools.reenviarCliente(conn, idOperacion, "1");
        }
    }

    /** Prints the document with the design of its type at this branch, on this computer's printer. */
    private void imprimir() {
        if (BandCierre) {
            Ap.GetMessage("Debe de guardar el documento antes de imprimirlo.", 1, "");
            return;
        }
        beansTipoDocumentos tipo = (beansTipoDocumentos) nombreTipoDocumento.getSelectedItem();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", idOperacion);
        // The amount in words is taken from the total without commas, so "1,234.50" is converted
        // as "1234.50".
        map.put("CantidadLetras", GeneralTools.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));
        // Type "11" prints on the ticket printer chosen on this computer; every other type prints
        // on the invoice printer.
        String impresor = Gt.loadImpresorSeleccionado("11".equals(tipo.getIdTipoDocumento()) ? "IMPRESOR_TICKETS" : "IMPRESOR_FACTURAS");
        new ReportManager().imprimirImpresorSeleccionado(tipo.getJasperPreCompilado(), "Imprimir", map, conn, 0, new Vector(), impresor,
                                                         tipo.getIdTipoDocumento());
    }

    /** A new document: the one open is dropped when it was not saved. */
    private void jButton8_actionPerformed() {
        // An unsaved document is deleted only after the user confirms; declining keeps everything
        // as it is.
        if (BandCierre) {
            if (!Ap.GetMessage("Aun no ha guardado el documento anterior, desea continuar ?", 4, "")) {
                return;
            }
            eliminarDocumento();
        }
        idCliente.setText("");
        for (JTextField t : new JTextField[] { noRegistroCliente, nombreCliente, nitCliente, duiCliente, direccionCliente, noDocumento,
                                               numReferencia, titularReferencia, noClientePromotor }) {
            t.setText("");
        }
        idBanco.setText("0");
        efectivo.setText("0.00");
        vuelto.setText("0.00");
        DescuentoFactura.setText("0");
        puntosCanjeados = 0;
        columnsDTE.clear();
        Fecha.setText(GeneralTools.ObtenerFecha(0, conn));
        for (JButton b : new JButton[] { jButton1, jButton2, jButton3, jButton4, jButton5, jButton6, jButton10, jButton11, jButton12,
                                         jButton13, jButton16, jButton17 }) {
            b.setEnabled(true);
        }
        nombreTipoDocumento.setEnabled(true);
        formasPago.setEnabled(true);
        BandCierre = true;
        // The new header is created with the type still selected from the previous document,
        // before the dialog that may change it.
        insertarEncabezado();
        // Asks for the type and the seller of the new document, and verificarTipoDocumento then
        // applies the client rule for that type.
        new SalidaFacturaNuevoContrasenia(this, "", true, nombreTipoDocumento, idVendedor, nombreVendedor, false).setVisible(true);
        verificarTipoDocumento();
        // Puts payment form "1" back for the new document.
        formasPago.setSelectedItem(new beanFormasPago("1"));
        LoadTable();
    }

    /** The pending header (estado 'P') the lines are written to. */
    private void insertarEncabezado() {
        // With the empty type selected, the header is created as type "2".
        idOperacion = Gt.insertarEncabezadoOperaciones(conn, idTipoDocumento().length() == 0 ? "2" : idTipoDocumento(), Fecha.getText(),
                                                       IdSucursal);
        // A new header starts with payment form 1 and the generic client 1.
        GeneralTools.ejecutarMostrandoError(conn, "update far_operaciones set ID_FORMA_PAGO = 1, ID_CLIENTE = 1 where ID_OPERACION = ?", idOperacion);
    }

    private void eliminarDocumento() {
        try {
            // The procedure removes the pending document; if it fails, the message is shown and
            // the caller carries on.
            CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
            cs.setString(1, idOperacion);
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        }
    }

    private void this_windowClosing() {
        // Closing an unsaved document asks first; if the user confirms, the pending document is
        // deleted before the window closes.
        if (BandCierre) {
            if (!Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")) {
                return;
            }
            eliminarDocumento();
        }
        // The customer window is disposed with this screen so it does not stay open by itself.
        if (ventanaCliente != null) {
            ventanaCliente.dispose();
        }
        dispose();
    }
}
