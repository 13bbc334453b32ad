/*
 * Assembles and saves a credit note against one of a client's sales. The client comes from the
 * registration lookup or the client list, and the credited sale from the document list, which
 * writes its id into a field that is never shown. Product lines arrive through addBeanNotaCredito
 * into columns, and LoadTable redraws the table and the three totals after every change. guardar
 * checks the form, then in a single transaction writes the header, the lines, the payment, the
 * payment applied to the credited sale and the correlative. Once that commits, guardado blocks a
 * second save, allows printing and stays set until nuevo clears it.
 */
package Ventas;

import Beans.beanFormasPago;
import Beans.beansDTE;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaDocumentosNotaCredito;
import Listas.ListaProductosNotaCredito;
import Listas.ListaTabla;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * The credit note of a sale (operation type 5): the client, the sale it credits (one of the client's
 * open credit documents, ListaDocumentosNotaCredito), the products given back or credited
 * (ListaProductosNotaCredito adds each line, at prices without IVA) and how the money goes back.
 * Guardar writes it with its number, puts the returned units back in the stock (a return) or not (a
 * discount), pays the credited sale with its amount, sends its electronic document when the branch
 * issues them (to the tax authority, then to the client's contacts), and prints it.
 */
public class SalidaNotaCredito extends JFrame {
    private XYLayout xYLayout1 = new XYLayout(), xYLayout2 = new XYLayout(), xYLayout3 = new XYLayout();
    private JPanel jPanel1 = new JPanel(), jPanel2 = new JPanel();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel(),
        jLabel6 = new JLabel(), jLabel7 = new JLabel(), jLabel8 = new JLabel(), jLabel9 = new JLabel(), jLabel10 = new JLabel(),
        jLabel11 = new JLabel();
    private JTextField noRegistroCliente = new JTextField();
    private JTextField nombreCliente = new JTextField();
    /**
     * Never placed on a panel; it holds the client id set by buscarCliente or the client list, and
     * guardar and the document button test whether it is empty.
     */
    private JTextField idCliente = new JTextField();
    private JTextField nitCliente = new JTextField();
    private JTextField direccionCliente = new JTextField();
    private JTextField documentoVenta = new JTextField();
    /**
     * Never placed on a panel; ListaDocumentosNotaCredito writes the chosen sale's id here, and it
     * is cleared whenever the client changes.
     */
    private JTextField idOperacionVenta = new JTextField();
    /**
     * Empty until a save succeeds, then shows the correlative the note took.
     */
    private JTextField noDocumento = new JTextField();
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox formasPago = new JComboBox();
    /**
     * Index 0 is saved as ID_TIPO_DEVOLUCION 1 and index 1 as 2.
     */
    private JComboBox tipoNota = new JComboBox(new String[] { "Devolucion de productos", "Descuento" });
    private JTextField SubTotal = new JTextField("0.00");
    private JTextField Iva = new JTextField("0.00");
    private JTextField Total = new JTextField("0.00");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton(), jButton2 = new JButton(), jButton3 = new JButton(), jButton4 = new JButton(),
        jButton5 = new JButton(), jButton6 = new JButton(), jButton7 = new JButton();
    private Connection conn;
    private String IdSucursal;
    private String IdUsuario;
    /**
     * Id of the header guardar creates; it is reset to empty when the transaction fails and by
     * nuevo, and imprimir passes it to the report.
     */
    private String idOperacion = "";
    /**
     * Set only after a commit; it refuses a second save, allows printing and skips the
     * unsaved-lines question on nuevo and on closing.
     */
    private boolean guardado = false;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("/Ventas/Imagenes/Nuevo.png"));
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));

    /** The lines, as ListaProductosNotaCredito hands them in. */
    ArrayList<beanNotaCredito> columns = new ArrayList<beanNotaCredito>();
    /**
     * The model reads columns directly, so every change to columns must be followed by
     * fireTableDataChanged, which LoadTable does.
     */
    AbstractTableModel dataModel = ListaTabla.modelo(columns, b -> ToolsVentas.linea(b.getIdProducto(), b.getUnidades(), b.getNombre(),
        b.getDescuento(), b.getPrecioVenta(), b.getExenta(), b.getGravada()), ToolsVentas.COLUMNAS_LINEAS);

    /**
     * Any exception while building the window is only printed, not rethrown.
     */
    public SalidaNotaCredito(Connection conn, String IdSucursal, String IdUsuario) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            Gt.loadFormasPagoParaDevolucionVenta(conn, formasPago);
            // A new bean with id "1" is handed to setSelectedItem to preselect that payment form.
            formasPago.setSelectedItem(new beanFormasPago("1"));
            Fecha.setText(GeneralTools.ObtenerFecha(0, conn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(800, 520));
        setTitle("Nota de Credito - " + FrameMain.NombreSucursal);
        // Closing is handled by this_windowClosing so unsaved lines can be confirmed before the
        // window is disposed.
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
        ToolsVentas.etiquetas(new JLabel[] { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9, jLabel10, jLabel11 },
                              "Registro:", "NIT:", "Direccion:", "Documento:", "Fecha:", "No.Doc.:", "Forma Pago:", "Tipo:", "Sub-Total:", "IVA:",
                              "Total:");
        for (JTextField t : new JTextField[] { noRegistroCliente, nombreCliente, nitCliente, direccionCliente, documentoVenta, noDocumento,
                                               SubTotal, Iva, Total }) {
            t.setFont(tahoma);
        }
        // Of the shown text fields only the registration stays editable; the client data and the
        // totals are filled by code.
        for (JTextField t : new JTextField[] { nombreCliente, nitCliente, direccionCliente, documentoVenta, noDocumento, SubTotal, Iva, Total }) {
            t.setEditable(false);
        }
        for (JTextField t : new JTextField[] { SubTotal, Iva, Total }) {
            t.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        formasPago.setFont(tahoma);
        tipoNota.setFont(tahoma);
        Fecha.setTextFont(tahoma);
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        // Enter in the registration field runs the client lookup.
        noRegistroCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarCliente();
                }
            }
        });
        jButton1.setText("...");
        jButton1.setMargin(new Insets(1, 1, 1, 1));
        jButton1.setToolTipText("Buscar Cliente");
        jButton1.addActionListener(e -> jButton1_actionPerformed());
        jButton2.setText("...");
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setToolTipText("Documento al que se aplica la nota de credito");
        jButton2.addActionListener(e -> jButton2_actionPerformed());
        jScrollPane1.getViewport().add(jTable1, null);
        ToolsVentas.mostrar(jTable1, dataModel, 3, 90, 50, 270, 45, 80, 80, 80);
        ToolsVentas.boton(jButton3, Gt.underlineString("Nuevo", 1), Nuevo, 'N', e -> nuevo());
        ToolsVentas.boton(jButton4, Gt.underlineString("Agregar", 1), Add, 'A', e -> jButton4_actionPerformed());
        ToolsVentas.boton(jButton5, Gt.underlineString("Eliminar", 1), Delete, 'E', e -> jButton5_actionPerformed());
        ToolsVentas.boton(jButton6, Gt.underlineString("Guardar", 1), Save, 'G', e -> guardar());
        ToolsVentas.boton(jButton7, Gt.underlineString("Imprimir", 1), Print, 'I', e -> imprimir());

        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(noRegistroCliente, new XYConstraints(83, 3, 100, 20));
        jPanel1.add(nombreCliente, new XYConstraints(188, 3, 300, 20));
        jPanel1.add(jButton1, new XYConstraints(493, 3, 25, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 75, 15));
        jPanel1.add(nitCliente, new XYConstraints(83, 28, 150, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 75, 15));
        jPanel1.add(direccionCliente, new XYConstraints(83, 53, 435, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 83, 75, 15));
        jPanel1.add(documentoVenta, new XYConstraints(83, 78, 150, 20));
        jPanel1.add(jButton2, new XYConstraints(238, 78, 25, 20));
        jPanel1.add(jLabel8, new XYConstraints(283, 83, 45, 15));
        jPanel1.add(tipoNota, new XYConstraints(328, 78, 190, 20));
        jPanel1.add(jLabel5, new XYConstraints(533, 8, 80, 15));
        jPanel1.add(Fecha, new XYConstraints(613, 3, 150, 20));
        jPanel1.add(jLabel6, new XYConstraints(533, 33, 80, 15));
        jPanel1.add(noDocumento, new XYConstraints(613, 28, 150, 20));
        jPanel1.add(jLabel7, new XYConstraints(533, 58, 80, 15));
        jPanel1.add(formasPago, new XYConstraints(613, 53, 150, 20));
        JLabel[] totales = { jLabel9, jLabel10, jLabel11 };
        JTextField[] campos = { SubTotal, Iva, Total };
        // Labels and fields of Sub-Total, IVA and Total are stacked 25 pixels apart, at y 3, 28
        // and 53.
        for (int i = 0; i < totales.length; i++) {
            jPanel2.add(totales[i], new XYConstraints(3, 8 + 25 * i, 75, 15));
            jPanel2.add(campos[i], new XYConstraints(83, 3 + 25 * i, 100, 20));
        }
        JButton[] botones = { jButton3, jButton4, jButton5, jButton6, jButton7 };
        for (int i = 0; i < botones.length; i++) {
            // Buttons are placed 67 pixels apart, at x 5, 72, 139, 206 and 273.
            getContentPane().add(botones[i], new XYConstraints(5 + 67 * i, 415, 65, 55));
        }
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 780, 110));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 120, 580, 290));
        getContentPane().add(jPanel2, new XYConstraints(590, 120, 195, 85));
    }

    /** A line ListaProductosNotaCredito made. */
    public void addBeanNotaCredito(beanNotaCredito bean) {
        columns.add(bean);
        LoadTable();
    }

    /** The lines and their totals: the taxed amount without IVA, its IVA, the total. */
    private void LoadTable() {
        // The table is refreshed before the totals are recomputed, so the rows always match
        // columns even when columns was just cleared.
        dataModel.fireTableDataChanged();
        double exentas = 0, gravadas = 0, iva = 0;
        for (beanNotaCredito b : columns) {
            exentas += b.getExenta();
            gravadas += b.getGravada();
            // IVA is rounded per line before summing, using the line's rate. Two lines of 0.04
            // taxed at 0.13 give 0.0052 each, rounded to 0.01, so IVA is 0.02, where rounding the
            // 0.08 sum would give 0.01.
            iva += GeneralTools.round(b.getGravada() * b.getIva(), 2);
        }
        // Sub-Total is the amount without IVA; Total adds the per-line IVA to it.
        SubTotal.setText(GeneralTools.FormatValue("#.##", exentas + gravadas));
        Iva.setText(GeneralTools.FormatValue("#.##", iva));
        Total.setText(GeneralTools.FormatValue("#.##", exentas + gravadas + iva));
    }

    /** The client by the registration number typed. */
    private void buscarCliente() {
        // Only active clients match. When none matches, the client fields keep what they held and
        // a message is shown.
        try (PreparedStatement stmt = conn.prepareStatement("select id_cliente, nombre_cliente, nit, direccion from far_clientes "
                                                           + "where registro = ? and activo = 'A'")) {
            stmt.setString(1, noRegistroCliente.getText());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                idCliente.setText(rs.getString(1));
                nombreCliente.setText(rs.getString(2));
                nitCliente.setText(rs.getString(3));
                direccionCliente.setText(rs.getString(4));
            } else {
                Ap.GetMessage("No se encontro el cliente.", 1, "");
            }
            rs.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Whatever the result, the credited sale is cleared, since it belonged to the client shown
        // before.
        documentoVenta.setText("");
        idOperacionVenta.setText("");
    }

    private void jButton1_actionPerformed() {
        // The list writes the chosen client into the fields passed; the many fresh text fields
        // take values this window does not use.
        new ListaClientesSalidaFactura(this, "", true, conn, idCliente, nombreCliente, direccionCliente, new JTextField(), new JTextField(),
                                       noRegistroCliente, nitCliente, new JTextField(), new JTextField(), new JTextField(), IdSucursal,
                                       new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(),
                                       new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField()).setVisible(true);
        documentoVenta.setText("");
        idOperacionVenta.setText("");
    }

    /** The sale credited: one of the client's open credit documents. */
    private void jButton2_actionPerformed() {
        // The documents are listed by client id, so a client must be chosen first.
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
            return;
        }
        new ListaDocumentosNotaCredito(this, "", true, conn, idCliente.getText(), "0", idOperacionVenta).setVisible(true);
        // After the list closes, the visible document text is built from the type's acronym and
        // number of the operation whose id the list left in idOperacionVenta.
        documentoVenta.setText(GeneralTools.consultarValor(conn, false, "select concat(b.siglas, ' ', a.num_documento) from far_operaciones a, "
            + "far_tipo_operaciones b where a.id_tipo_operacion = b.id_tipo_operacion and a.id_operacion = ?", idOperacionVenta.getText()));
    }

    /** Opens the product list until it is closed; each product added is a line. */
    private void jButton4_actionPerformed() {
        // Each pass sets the flag to "No" before opening the list, so the list reopens only when
        // it sets the flag back to "Si".
        JTextField volverCargar = new JTextField("Si");
        while ("Si".equals(volverCargar.getText())) {
            volverCargar.setText("No");
            // Operation type "5" is the same type the header is saved with.
            new ListaProductosNotaCredito(this, "", true, conn, IdSucursal, volverCargar, "5", true).setVisible(true);
        }
    }

    private void jButton5_actionPerformed() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar el producto a eliminar.", 1, "");
            return;
        }
        // The selected row's position is used as the index into columns.
        columns.remove(jTable1.getSelectedRow());
        LoadTable();
    }

    /**
     * Writes the credit note, its lines (prices and taxed amounts with IVA, as a sale keeps them),
     * its payment and the payment of the credited sale, and takes its number from the correlative.
     */
    private void guardar() {
        // Every check before START_TRANSACTION returns before anything is written.
        if (guardado) {
            Ap.GetMessage("El documento ya fue guardado.", 1, "");
            return;
        }
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el Cliente", 3, "Mensaje");
            return;
        }
        if (idOperacionVenta.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el documento al que se aplica la nota de credito.", 3, "Mensaje");
            return;
        }
        if (columns.isEmpty()) {
            Ap.GetMessage("Debe de agregar por lo menos un producto.", 3, "Mensaje");
            return;
        }
        // Index 0 of the payment forms is refused as well as no selection.
        if (formasPago.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la FORMA DE PAGO.", 1, "Mensaje");
            return;
        }
        // When the date is blocked this returns without a message of its own.
        if (Gt.esFechaBloqueada(conn, Fecha.getText())) {
            return;
        }
        double saldo = Gt.obtenerSaldoDocumento(conn, Ap, idOperacionVenta.getText());
        // The note cannot exceed what is still owed on the credited sale: with a balance of 50.00
        // a Total of 56.50 is refused.
        if (GeneralTools.stringToDouble(Total) > saldo) {
            Ap.GetMessage("El total de la nota de credito excede el saldo del documento (" + GeneralTools.FormatValue("#.##", saldo) + ").", 1, "");
            return;
        }
        // Entry 0 is the number the note will take and entry 1 is passed back to
        // actualizarCorrelativo once everything else is written.
        String[] correlativo = Gt.LoadMaxCorrelativo(IdSucursal, "5", "");
        if (correlativo[0] == null) {
            Ap.GetMessage("No hay correlativos disponibles para el documento en la sucursal.", 1, "");
            return;
        }
        String idCierre = Gt.loadCierreCaja(conn, IdSucursal);
        // "0" is taken to mean there is no open cash closing.
        if (idCierre.equals("0")) {
            Ap.GetMessage("No ha aperturado caja para este usuario: " + IdUsuario, 1, "");
            return;
        }
        String idFormaPago = ((beanFormasPago) formasPago.getSelectedItem()).getIdFormaPago();
        PreparedStatement stmt = null;
        try {
            // Everything up to COMMIT is one transaction; any exception below closes the open
            // statement, rolls back and clears idOperacion.
            GeneralTools.START_TRANSACTION();
            idOperacion = Gt.insertarEncabezadoOperaciones(conn, "5", Fecha.getText(), IdSucursal);
            // An empty id is turned into an exception so the rollback runs.
            if (idOperacion.length() == 0) {
                throw new SQLException("No se pudo crear el documento.");
            }
            double exentas = 0, gravadas = 0;
            stmt = conn.prepareStatement("insert into far_operaciones_detalle (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, "
                + "CORRELATIVO, LOTE, FECHA_VENCIMIENTO, PRECIO_VENTA, PRECIO_VENTA_ORIGEN, PRECIO_PROMEDIO, DESCUENTO, UNIDADES_VENDIDAS, "
                + "EXENTA, GRAVADA, IVA, DESCRIPCION, ID_PRODUCTO_FAMILIA, ID_USUARIO) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            int correlativoLinea = 0;
            for (beanNotaCredito b : columns) {
                // Lines with a taxed amount are stored with IVA included, as a sale keeps them,
                // and exempt lines with factor 1. With gravada 100 and rate 0.13 the line stores
                // 113.00, and a price of 10 stores 11.3.
                double factor = b.getGravada() != 0 ? 1 + b.getIva() : 1;
                double gravada = GeneralTools.round(b.getGravada() * factor, 2);
                exentas += b.getExenta();
                gravadas += gravada;
                // Lines are numbered from 1 in the order they were added.
                Object[] valores = { idOperacion, IdSucursal, b.getIdProducto(), ++correlativoLinea, b.getLote(),
                                     GeneralTools.isNullOrEmpty(b.getFechaVencimiento()) ? null : b.getFechaVencimiento(),
                                     b.getPrecioVenta() * factor, b.getPrecioVenta() * factor, b.getPrecioPromedio(), b.getDescuento(),
                                     b.getUnidades(), b.getExenta(), gravada, b.getIva(), b.getNombre(), b.getIdFamilia(), IdUsuario };
                for (int i = 0; i < valores.length; i++) {
                    stmt.setObject(i + 1, valores[i]);
                }
                stmt.executeUpdate();
            }
            stmt.close();
            // The header total is recomputed from the grossed-up lines instead of being read from
            // the Total field.
            double total = GeneralTools.round(exentas + gravadas, 2);
            stmt = conn.prepareStatement("update far_operaciones set NUM_DOCUMENTO = ?, FECHA_IVA = ?, HORA_OPERACION = ?, ID_CLIENTE = ?, "
                + "NOMBRE_CLIENTE = ?, NIT_CLIENTE = ?, DIRECCION_CLIENTE = ?, ID_FORMA_PAGO = ?, ID_VENDEDOR = ?, ID_OPERACION_FACTURA = ?, "
                + "ID_TIPO_DEVOLUCION = ?, TOTAL_GRAVADO = ?, TOTAL_EXENTO = ?, TOTAL_CON_IVA = ?, ID_CIERRE_CAJA = ?, ID_CAJA = ?, ESTADO = 'A' "
                + "where ID_OPERACION = ?");
            // HORA_OPERACION takes the date-time text from the eleventh character on, trimmed,
            // that is, what follows a ten-character date; ID_CAJA takes the name of the PC.
            Object[] valores = { correlativo[0], Fecha.getText(), GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim(), idCliente.getText(),
                                 nombreCliente.getText(), nitCliente.getText(), direccionCliente.getText(), idFormaPago, IdUsuario,
                                 idOperacionVenta.getText(), tipoNota.getSelectedIndex() == 0 ? 1 : 2, gravadas, exentas, total, idCierre, GeneralTools.obtenerNombrePc(), idOperacion };
            for (int i = 0; i < valores.length; i++) {
                stmt.setObject(i + 1, valores[i]);
            }
            stmt.executeUpdate();
            stmt.close();
            // One payment row carries the whole total with the chosen form of payment.
            stmt = conn.prepareStatement("insert into far_operaciones_formas_pago (ID_OPERACION, ID_FORMA_PAGO, MONTO, FECHA_CREACION) "
                                         + "values (?, ?, ?, CURRENT_TIMESTAMP)");
            stmt.setString(1, idOperacion);
            stmt.setString(2, idFormaPago);
            stmt.setDouble(3, total);
            stmt.executeUpdate();
            stmt.close();
            // Runs on the same connection inside the transaction, so a failure there also undoes
            // the note.
            pagarDocumento(total, correlativo[0]);
            // The correlative is advanced last, only after every insert has succeeded.
            Gt.actualizarCorrelativo(conn, correlativo[1], correlativo[0], "", "", "");
            GeneralTools.COMMIT();
        } catch (Exception e) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            }
            GeneralTools.ROLLBACK();
            idOperacion = "";
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // Reached only after the commit.
        guardado = true;
        noDocumento.setText(correlativo[0]);
        // The client, document, add, delete and save buttons are disabled; Nuevo and Imprimir stay
        // enabled, and nuevo enables the others again.
        for (JButton b : new JButton[] { jButton1, jButton2, jButton4, jButton5, jButton6 }) {
            b.setEnabled(false);
        }
        // The history entry gets the total with thousands separators removed.
        new Historial(conn, "Generacion de Nota de Credito", noDocumento.getText(), nombreCliente.getText(), Total.getText().replaceAll(",", ""),
                      IdUsuario).start();
        // The electronic document is built and sent after the commit, outside the transaction,
        // with the client's contacts loaded first.
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
            ArrayList<beansDTE> contactos = new ArrayList<beansDTE>();
            new DTETools().llenarDetalleDTE(conn, contactos, idCliente.getText());
            SalidaFactura.enviarDTE(conn, idOperacion, contactos);
        }
        // The saved note is printed right away.
        imprimir();
    }

    /** The credited sale is paid with the note's amount (a payment of the client, far_operaciones_abonos). */
    private void pagarDocumento(double total, String numero) throws SQLException {
        // The next payment id is the highest plus one, or 1 when the table is empty; it is read
        // inside the caller's transaction.
        String idAbono = GeneralTools.consultarValor(conn, false, "select ifnull(max(id_abono), 0) + 1 from far_operaciones_abonos_maestro");
        PreparedStatement stmt = conn.prepareStatement("insert into far_operaciones_abonos_maestro (ID_ABONO, FECHA_ABONO, ID_SUCURSAL, "
            + "ES_COMPRA, MONTO, NUMERO_REFERENCIA, COMENTARIO, ID_USUARIO, ID_CLIENTE, ID_FORMA_PAGO, ESTADO) "
            + "values (?, ?, ?, 'No', ?, ?, ?, ?, ?, ?, 'A')");
        // The reference is the note's number and the comment reads, for example, "NOTA DE CREDITO
        // 15" for note 15.
        Object[] valores = { idAbono, Fecha.getText(), IdSucursal, total, numero, "NOTA DE CREDITO " + numero, IdUsuario, idCliente.getText(),
                             ((beanFormasPago) formasPago.getSelectedItem()).getIdFormaPago() };
        for (int i = 0; i < valores.length; i++) {
            stmt.setObject(i + 1, valores[i]);
        }
        stmt.executeUpdate();
        stmt.close();
        // The payment is applied to the credited sale (idOperacionVenta), not to the note itself.
        stmt = conn.prepareStatement("insert into far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO) values (?, ?, ?)");
        stmt.setString(1, idOperacionVenta.getText());
        stmt.setString(2, idAbono);
        stmt.setDouble(3, total);
        stmt.executeUpdate();
        stmt.close();
        // The new payment id is parsed to an int for cancelarDocumentosPagados.
        Gt.cancelarDocumentosPagados(conn, Integer.parseInt(idAbono), false, IdUsuario);
    }

    private void imprimir() {
        // Printing needs the saved operation id, so it is refused before a save.
        if (!guardado) {
            Ap.GetMessage("Debe de guardar el documento antes de imprimirlo.", 1, "");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", idOperacion);
        // The amount in words is made from Total with its commas removed.
        map.put("CantidadLetras", GeneralTools.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));
        // The design comes from the print setting of operation type "5", sent to the printer
        // selected for invoices.
        new ReportManager().imprimirImpresorSeleccionado(Gt.loadTipoImpresionDocumento(conn, "5").getJasperPreCompilado(), "Imprimir", map,
                                                         conn, 0, new Vector(), Gt.loadImpresorSeleccionado("IMPRESOR_FACTURAS"), "5");
    }

    private void nuevo() {
        // The question is asked only when there are unsaved lines; answering no keeps the current
        // note.
        if (!guardado && columns.size() > 0 && !Ap.GetMessage("Aun no ha guardado el documento anterior, desea continuar ?", 4, "")) {
            return;
        }
        columns.clear();
        // The hidden client and sale ids are cleared along with the visible fields; tipoNota and
        // formasPago keep their selection.
        for (JTextField t : new JTextField[] { idCliente, noRegistroCliente, nombreCliente, nitCliente, direccionCliente, documentoVenta,
                                               idOperacionVenta, noDocumento }) {
            t.setText("");
        }
        idOperacion = "";
        guardado = false;
        Fecha.setText(GeneralTools.ObtenerFecha(0, conn));
        for (JButton b : new JButton[] { jButton1, jButton2, jButton4, jButton5, jButton6 }) {
            b.setEnabled(true);
        }
        LoadTable();
    }

    private void this_windowClosing() {
        // Same rule as nuevo: unsaved lines need a confirmation, otherwise the window is disposed.
        if (!guardado && columns.size() > 0
            && !Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")) {
            return;
        }
        dispose();
    }
}
