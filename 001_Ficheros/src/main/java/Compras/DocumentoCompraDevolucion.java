/*
 * Builds, saves and prints a supplier's credit note against a purchase. The constructor lays out
 * the window, optionally loads the purchase through cargarCompra and calls LoadTable, which
 * recomputes the taxed, exempt, IVA and total amounts into fields from the columns list or from
 * the discount figure. Cell edits and keystrokes in the amount field go through LoadTable again,
 * so those fields always follow the screen. Saving validates, recomputes once more and, in one
 * transaction, inserts the note and (for types 1 and 2) its lines. It then recalculates costs for
 * returns, locks the window through BandCierre and refreshes the parent, which also prints the
 * note.
 */
package Compras;

import Listas.ListaDocumentosNotaCreditoCompras;
import Listas.ListaProductosCompra;
import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A supplier's credit note (operation type 10) on a purchase, of the kind the administrator's
 * menu chose (tipoNotaCredito): 1 a return of units (they leave the stock), 2 a price adjustment
 * per line, 3 a financial discount in percent of the purchase, 4 one of a given amount, 5 a gift
 * card of a given amount. The purchase is the one selected in the administrator (IdOperacion), or,
 * without one, a document of the supplier's picked here (ListaDocumentosNotaCreditoCompras) or
 * none, the returned products then picked one by one. The note names its purchase
 * (ID_OPERACION_DEVOLUCION) and keeps its payment form and credit days.
 */
public class DocumentoCompraDevolucion extends JFrame {

    /**
     * Indexed by tipoNotaCredito, so that value must be 1 to 5; index 0 is unused. The chosen text
     * titles the window and starts the saved comment.
     */
    private static final String[] TIPOS = {"", "Por Devolucion", "Por Ajuste de Precio", "Por Descuento Financiero",
                                           "Por Descuento Financiero (Monto especifico)", "Por GiftCard"};

    private Connection conn;
    /**
     * An empty idOperacionCompra means the note is on no purchase. idOperacion stays empty until a
     * save succeeds and is emptied again when one fails.
     */
    private String IdSucursal, IdUsuario, idOperacionCompra = "", idOperacion = "";
    /**
     * Defaults kept when no purchase is loaded or the purchase has no value in these columns.
     */
    private String idFormaPago = "1", diasCredito = "0";
    /**
     * Read only by discount types 3 to 5; both stay 0 without a purchase.
     */
    private double totalCompra, gravadoCompra;
    private int tipoNotaCredito;
    /**
     * Set true after saving; it stops any further cell editing.
     */
    private boolean BandCierre = false;
    /**
     * Refreshed after a save and used to print the note.
     */
    private DocumentoCompraAdministrador parent;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /** The purchase's lines; unidadesUtilizadas holds the units bought, unidades those returned. */
    ArrayList<beanCompra> columns = new ArrayList<beanCompra>();

    private Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon Save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon Print = new ImageIcon(getClass().getResource(GeneralTools.IMAGEN_IMPRIMIR));

    private XYLayout xYLayout1 = new XYLayout();
    private JTextField IdProveedor = new JTextField();
    private JTextField NombreProveedor = new JTextField();
    private JButton btnProveedor = new JButton();
    private JTextField documento = new JTextField();
    private JTextField idDocumento = new JTextField();
    private JButton btnDocumento = new JButton();
    private JTextField noNota = new JTextField();
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField valor = new JTextField("0");
    private JLabel lblValor = new JLabel();
    private JTextArea Comentario = new JTextArea();
    private JTable jTable1 = new JTable();
    private JTextField Total = new JTextField("0.00");
    private JButton btnProducto = new JButton();
    private JButton btnGuardar = new JButton();
    private JButton btnImprimir = new JButton();

    /**
     * Reads columns live, so any change to the list shows on the next fireTableDataChanged.
     */
    AbstractTableModel dataModel = new AbstractTableModel() {
        String[] nombres = {"Codigo", "Descripcion", "Comprado", "Costo", "Devolver", "Monto"};

        public int getColumnCount() { return nombres.length; }
        public int getRowCount() { return columns.size(); }
        // For a price adjustment, column 4 holds the adjustment amount, so its header reads
        // Rebaja.
        public String getColumnName(int c) { return c == 4 && tipoNotaCredito == 2 ? "Rebaja" : nombres[c]; }
        // Columns 2 to 5 declare Double, so the table's number editor hands setValueAt a Number,
        // which the cast below expects.
        public Class getColumnClass(int c) { return c < 2 ? String.class : Double.class; }
        // Only column 4 can be edited, only before saving, and only for returns (1) and price
        // adjustments (2).
        public boolean isCellEditable(int row, int col) { return col == 4 && !BandCierre && (tipoNotaCredito == 1 || tipoNotaCredito == 2); }
        public Object getValueAt(int row, int col) {
            beanCompra b = columns.get(row);
            switch (col) {
                case 0: return b.getIdProducto();
                case 1: return b.getDescripcion();
                case 2: return b.getUnidadesUtilizadas();
                case 3: return b.getPrecioCompraSinImpuestos();
                // Column 4 shows the adjustment for type 2 and the returned units for every other
                // type.
                case 4: return tipoNotaCredito == 2 ? b.getBonificacion() : b.getUnidades();
                default: return monto(b);
            }
        }
        public void setValueAt(Object v, int row, int col) {
            // A cleared cell arrives as null and counts as 0.
            double cantidad = v == null ? 0 : ((Number) v).doubleValue();
            beanCompra b = columns.get(row);
            // Negative values are refused. A return on a loaded purchase cannot exceed the units
            // bought: with 10 bought, 12 is refused and 10 is accepted. Without a purchase there
            // is no upper limit.
            if (cantidad < 0 || (tipoNotaCredito == 1 && idOperacionCompra.length() > 0 && cantidad > b.getUnidadesUtilizadas())) {
                Ap.GetMessage("La cantidad no es valida.", 1, "Mensaje");
                return;
            }
            if (tipoNotaCredito == 2) {
                b.setBonificacion(cantidad);
            } else {
                b.setUnidades(cantidad);
            }
            // Recomputes the totals and repaints after every accepted edit.
            LoadTable();
        }
    };

    /** The amount of a line without IVA: the units returned at the line's cost, or the price adjustment given. */
    private double monto(beanCompra b) {
        // For a return, 3 units at a cost of 10.00 with a 5% line discount give 3 × 10.00 × 0.95 =
        // 28.50. For type 2, the adjustment entered is the amount itself, unrounded.
        return tipoNotaCredito == 2 ? b.getBonificacion()
                                    : GeneralTools.round(b.getUnidades() * b.getPrecioCompraSinImpuestos() * (1 - b.getDescuento() / 100), 2);
    }

    /** IdOperacion: the purchase selected in the administrator, null without one. */
    public DocumentoCompraDevolucion(DocumentoCompraAdministrador parent, String title, boolean modal, Connection conn, String IdSucursal, String IdUsuario,
                                     String NombreSucursal, boolean bandEditar, String IdOperacion, String granContribuyente,
                                     int tipoNotaCredito) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.tipoNotaCredito = tipoNotaCredito;
            jbInit();
            setResizable(false);
            // The date comes from GeneralTools.ObtenerFecha; the field cannot be typed in, as set
            // in jbInit.
            Fecha.setText(GeneralTools.ObtenerFecha(0, conn));
            // With a purchase from the administrator, the supplier, document and product pickers
            // are turned off, so the note stays on that purchase. If it cannot be loaded, saving
            // is turned off.
            if (IdOperacion != null) {
                btnProveedor.setEnabled(false);
                btnDocumento.setEnabled(false);
                btnProducto.setVisible(false);
                try {
                    cargarCompra(IdOperacion);
                } catch (SQLException e) {
                    btnGuardar.setEnabled(false);
                    Ap.GetMessage(e.toString(), 1, "");
                }
            }
            // Runs even without a purchase, so the model is bound and the total shows zero.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(860, 560));
        xYLayout1.setWidth(860);
        xYLayout1.setHeight(560);
        setTitle("Nota de Credito - " + TIPOS[tipoNotaCredito]);
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        String[] etiquetas = {"Proveedor:", "Documento:", "No. Nota:", "Fecha:", "Comentarios:"};
        // Each pair is the x, y position of the label at the same index of etiquetas.
        int[][] lugares = {{10, 10}, {10, 35}, {350, 35}, {600, 35}, {10, 85}};
        DocumentoCompraNuevo.etiquetas(getContentPane(), etiquetas, lugares);
        for (JTextField t : new JTextField[] {NombreProveedor, documento, noNota, valor}) {
            t.setFont(tahoma);
        }
        // Read-only, because only the supplier and document pickers fill them.
        NombreProveedor.setEditable(false);
        documento.setEditable(false);
        Fecha.setTextFont(tahoma);
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Comentario.setFont(tahoma);
        Comentario.setLineWrap(true);
        getContentPane().add(NombreProveedor, new XYConstraints(110, 10, 600, 20));
        getContentPane().add(btnProveedor, new XYConstraints(715, 10, 20, 20));
        getContentPane().add(documento, new XYConstraints(110, 35, 200, 20));
        getContentPane().add(btnDocumento, new XYConstraints(315, 35, 20, 20));
        getContentPane().add(noNota, new XYConstraints(430, 35, 150, 20));
        getContentPane().add(Fecha, new XYConstraints(660, 35, 140, 20));
        // A discount of the purchase is one figure: a percentage (3) or an amount with IVA (4, 5).
        lblValor.setText(tipoNotaCredito == 3 ? "Porcentaje:" : "Monto:");
        lblValor.setFont(tahoma);
        // The amount field is shown only for the discount types 3 to 5.
        lblValor.setVisible(tipoNotaCredito >= 3);
        valor.setVisible(tipoNotaCredito >= 3);
        valor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent e) {
                // Recomputes the total on every key release, so it follows the figure as it is
                // typed.
                LoadTable();
            }
        });
        getContentPane().add(lblValor, new XYConstraints(10, 60, 100, 20));
        getContentPane().add(valor, new XYConstraints(110, 60, 120, 20));
        getContentPane().add(new JScrollPane(Comentario), new XYConstraints(110, 85, 730, 40));
        jTable1.setRowHeight(20);
        jTable1.setFont(tahoma);
        getContentPane().add(new JScrollPane(jTable1), new XYConstraints(10, 135, 830, 295));
        DocumentoCompraNuevo.total(getContentPane(), Total, 220, 440, 355);
        btnProveedor.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/find.png")));
        btnProveedor.addActionListener(e -> {
            new ListaProveedores(new Frame(), "", true, conn, IdProveedor, NombreProveedor).setVisible(true);
        });
        btnDocumento.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/find.png")));
        btnDocumento.addActionListener(e -> btnDocumento_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnProducto, "Agregar<br>Producto", Add, 10, 440, e -> btnProducto_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnGuardar, "Guardar<br>Nota", Save, 80, 440, e -> btnGuardar_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnImprimir, "Imprimir", Print, 150, 440, e -> btnImprimir_actionPerformed());
        // Products can be added by hand only for a return.
        btnProducto.setVisible(tipoNotaCredito == 1);
        // Printing stays off until the note has been saved.
        btnImprimir.setEnabled(false);
    }

    /** The purchase the note is on: its supplier, number, payment, totals and lines. */
    private void cargarCompra(String id) throws SQLException {
        // Set before querying, so the purchase cap in setValueAt applies. Clearing the lines means
        // picking a second document replaces the first one's lines.
        idOperacionCompra = id;
        columns.clear();
        String sql = "SELECT a.ID_PROVEEDOR, c.NOMBRE_PROVEEDOR, CONCAT(b.SIGLAS, ' ', a.FACTURA_PROVEEDOR) DOCUMENTO, a.ID_FORMA_PAGO, "
                   + "a.DIAS_CREDITO, a.TOTAL_CON_IVA, a.TOTAL_GRAVADO FROM far_operaciones a JOIN far_tipo_operaciones b ON b.ID_TIPO_OPERACION = a.ID_TIPO_OPERACION "
                   + "LEFT JOIN far_proveedores c ON c.ID_PROVEEDOR = a.ID_PROVEEDOR WHERE a.ID_OPERACION = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                // If the purchase is not found, the header fields keep their previous values, but
                // its lines are still read.
                if (rs.next()) {
                    IdProveedor.setText(rs.getString("ID_PROVEEDOR"));
                    NombreProveedor.setText(rs.getString("NOMBRE_PROVEEDOR"));
                    documento.setText(rs.getString("DOCUMENTO"));
                    idFormaPago = rs.getString("ID_FORMA_PAGO") == null ? "1" : rs.getString("ID_FORMA_PAGO");
                    diasCredito = rs.getString("DIAS_CREDITO") == null ? "0" : rs.getString("DIAS_CREDITO");
                    totalCompra = rs.getDouble("TOTAL_CON_IVA");
                    gravadoCompra = rs.getDouble("TOTAL_GRAVADO");
                }
            }
        }
        try (PreparedStatement stmt = conn.prepareStatement(DocumentoCompraNuevo.LINEAS)) {
            stmt.setString(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    beanCompra b = DocumentoCompraNuevo.linea(rs);
                    // Units received become the Comprado figure that caps a return. The
                    // transaction id links each line to its purchase line when saved
                    // (ID_TRANSACCION_ORIGEN).
                    b.setUnidadesUtilizadas(rs.getDouble("UNIDADES_RECIBIDAS"));
                    b.setIdTransaccion(rs.getString("ID_TRANSACCION"));
                    columns.add(b);
                }
            }
        }
    }

    /**
     * Written by LoadTable; guardar reads gravadas, exentas and total into the note's header.
     */
    private double gravadas, exentas, iva, total;

    /**
     * The note's amounts: from the lines for a return or a price adjustment; for a discount the
     * percentage of the purchase (3), or the amount with IVA (4, 5) split as the purchase is.
     */
    void LoadTable() {
        gravadas = exentas = iva = 0;
        if (tipoNotaCredito <= 2) {
            for (beanCompra b : columns) {
                // A line counts as taxed when it has a taxed amount or an IVA rate. A taxed 28.50
                // at a rate of 0.13 adds 3.705 to iva, which is rounded only after summing.
                boolean gravado = b.getGravada() > 0 || b.getIva() > 0;
                gravadas += gravado ? monto(b) : 0;
                exentas += gravado ? 0 : monto(b);
                iva += gravado ? monto(b) * b.getIva() : 0;
            }
        } else {
            // Commas are removed before the currency check, and text that fails the check counts
            // as 0.
            double cifra = GeneralTools.IsCurrency(valor.getText().replaceAll(",", "")) ? GeneralTools.stringToDouble(valor) : 0;
            // Type 3 takes a percentage of the purchase's total with IVA; 4 and 5 take the amount
            // as entered, with IVA.
            double conIva = tipoNotaCredito == 3 ? totalCompra * cifra / 100 : cifra;
            // The share of the purchase total that is taxed with its IVA. With IVA at 0.13, a
            // total of 1630 of which 1000 is taxed gives 1130/1630. A 10% discount of 163 then
            // splits into 100 taxed, 13 IVA and 50 exempt. Without a purchase total, the whole
            // amount is treated as taxed.
            double parteGravada = totalCompra > 0 ? gravadoCompra * (1 + GeneralTools.IVA) / totalCompra : 1;
            gravadas = conIva * parteGravada / (1 + GeneralTools.IVA);
            iva = gravadas * GeneralTools.IVA;
            exentas = conIva - gravadas - iva;
        }
        // Each part is rounded first and the total is their sum, so the saved parts always add up
        // to it.
        gravadas = GeneralTools.round(gravadas, 2);
        exentas = GeneralTools.round(exentas, 2);
        iva = GeneralTools.round(iva, 2);
        total = GeneralTools.round(gravadas + exentas + iva, 2);
        Total.setText(GeneralTools.FormatValue("#,##0.00", total));
        // Re-setting the model rebuilds the columns, which also refreshes the Rebaja header, so
        // widths and renderers must be applied again afterwards.
        jTable1.setModel(dataModel);
        dataModel.fireTableDataChanged();
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(300);
        jTable1.getColumnModel().getColumn(3).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumnModel().getColumn(5).setCellRenderer(NumberRenderer.getCurrencyRenderer());
    }

    /** Without a purchase from the administrator: one of the supplier's unpaid documents. */
    private void btnDocumento_actionPerformed() {
        // A document can only be picked for a supplier already chosen.
        if (IdProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        // The list writes the chosen operation id into idDocumento; it also receives the current
        // idOperacion, which is empty before saving.
        new ListaDocumentosNotaCreditoCompras(new Frame(), "", true, conn, IdProveedor.getText(), idOperacion, idDocumento).setVisible(true);
        // Only a picked document loads: its lines replace any products added by hand, and adding
        // more is hidden.
        if (idDocumento.getText().length() > 0) {
            try {
                cargarCompra(idDocumento.getText());
                btnProducto.setVisible(false);
            } catch (SQLException e) {
                Ap.GetMessage(e.toString(), 1, "");
            }
            LoadTable();
        }
    }

    /** A return without a purchase: the products returned, each with its units and cost. */
    private void btnProducto_actionPerformed() {
        // The product list sets this field to keep the loop going; any text other than "Si" ends
        // it.
        JTextField volverCargar = new JTextField("Si");
        while (volverCargar.getText().equals("Si")) {
            int antes = columns.size();
            new ListaProductosCompra(new Frame(), "", true, conn, IdSucursal, columns, jTable1, IdProveedor.getText(), volverCargar, true,
                                     false).setVisible(true);
            // The first line added in each pass gets its picked units as its Comprado figure. The
            // cap in setValueAt does not apply here, since no purchase is loaded.
            if (columns.size() > antes) {
                beanCompra b = columns.get(antes);
                b.setUnidadesUtilizadas(b.getUnidades());
            }
            LoadTable();
        }
    }

    private void btnGuardar_actionPerformed() {
        // Commits a cell still being edited, so its value goes through setValueAt before the
        // totals are checked.
        if (jTable1.getCellEditor() != null) {
            jTable1.getCellEditor().stopCellEditing();
        }
        if (IdProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        if (noNota.getText().trim().length() == 0) {
            Ap.GetMessage("El numero de documento no puede ser vacio.", 3, "Mensaje de Sistema");
            noNota.grabFocus();
            return;
        }
        // Recomputes the totals from the current lines and figure, so the zero check sees what
        // will be saved.
        LoadTable();
        if (total <= 0) {
            Ap.GetMessage("El monto de la nota de credito debe ser mayor que cero.", 1, "Mensaje");
            return;
        }
        // A blocked date stops the save here, with nothing written.
        if (Gt.esFechaBloqueada(conn, Fecha.getText())) {
            return;
        }
        guardar();
    }

    /**
     * The note and its lines in one transaction: a returned line brings its units back out of the
     * stock (the note's type subtracts), an adjusted one only its amount.
     */
    private void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            // Element 0 is the new operation id and element 1 is the number written as
            // NUM_DOCUMENTO.
            String[] siguiente = DocumentoCompraNuevo.siguienteOperacion(conn, "10");
            idOperacion = siguiente[0];
            // The order follows the placeholders. The date fills the operation, IVA and accounting
            // dates; the note number goes to FACTURA_PROVEEDOR; the purchase link is null without
            // a purchase. The type 10, state 'A' and ID_QUEDAN 0 are fixed in the SQL.
            Object[] valores = {idOperacion, IdSucursal, Fecha.getText(), Fecha.getText(), Fecha.getText(), siguiente[1],
                                noNota.getText().trim(), IdProveedor.getText(), idFormaPago, diasCredito, total, gravadas, exentas,
                                GeneralTools.IVA, TIPOS[tipoNotaCredito] + ". " + Comentario.getText(),
                                idOperacionCompra.length() == 0 ? null : idOperacionCompra, IdUsuario};
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                    + "FECHA_OPERACION, FECHA_IVA, FECHA_CONTABLE, NUM_DOCUMENTO, FACTURA_PROVEEDOR, ID_PROVEEDOR, ID_FORMA_PAGO, DIAS_CREDITO, "
                    + "TOTAL_CON_IVA, TOTAL_GRAVADO, TOTAL_EXENTO, IVA, COMENTARIOS, ID_OPERACION_DEVOLUCION, ID_USUARIO, ESTADO, ID_QUEDAN, "
                    + "FECHA_CREACION) VALUES (?, ?, 10, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A', 0, CURRENT_TIMESTAMP)")) {
                DocumentoCompraNuevo.ejecutar(stmt, valores);
            }
            // Discounts of types 3 to 5 save only the header, with no lines.
            if (tipoNotaCredito <= 2) {
                guardarLineas();
            }
            GeneralTools.COMMIT();
        } catch (Exception e) {
            // After a rollback the id is emptied and the window stays editable, so the user can
            // correct the note and save again.
            GeneralTools.ROLLBACK();
            idOperacion = "";
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            return;
        }
        if (tipoNotaCredito == 1) {
            // Runs after the commit and outside the transaction, for returns only.
            Gt.recalcularCostos(conn, idOperacion, true);
        }
        // Locks cell editing and every editing button; only printing stays available.
        BandCierre = true;
        for (JButton b : new JButton[] {btnProveedor, btnDocumento, btnProducto, btnGuardar}) {
            b.setEnabled(false);
        }
        btnImprimir.setEnabled(true);
        parent.LoadTable();
    }

    private void guardarLineas() throws SQLException {
        String sql = "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, LOTE, "
                   + "FECHA_VENCIMIENTO, PRECIO_COMPRA, DESCUENTO, UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS, EXENTA, GRAVADA, IVA, PRESENTACION, "
                   + "ID_PRODUCTO_FAMILIA, ID_TRANSACCION_ORIGEN, ID_USUARIO, FECHA_CREACION) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP)";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            int correlativo = 0;
            for (beanCompra b : columns) {
                // Lines with no amount are skipped, and correlativo counts only the saved ones, so
                // they are numbered 1 to n without gaps.
                if (monto(b) <= 0) {
                    continue;
                }
                boolean gravado = b.getGravada() > 0 || b.getIva() > 0;
                // A price adjustment moves no units, so both the ordered and the received units
                // are 0; a return writes its units to both.
                double unidades = tipoNotaCredito == 1 ? b.getUnidades() : 0;
                // Blank branch, lot, expiry and transaction values fall back to the note's branch,
                // '', null and null. The price includes the line's IVA, so 10.00 at 0.13 becomes
                // 11.30. A presentation of 0 is saved as 1.
                Object[] valores = {idOperacion, ++correlativo, GeneralTools.isNullOrEmpty(b.getIdSucursal()) ? IdSucursal : b.getIdSucursal(),
                                    b.getIdProducto(), b.getDescripcion(), b.getLote() == null ? "" : b.getLote(),
                                    GeneralTools.isNullOrEmpty(b.getFechaVencimiento()) ? null : b.getFechaVencimiento(),
                                    GeneralTools.round(b.getPrecioCompraSinImpuestos() * (1 + b.getIva()), 6), b.getDescuento(), unidades, unidades,
                                    gravado ? 0 : monto(b), gravado ? monto(b) : 0, b.getIva(), b.getPresentacion() == 0 ? 1 : b.getPresentacion(),
                                    b.getIdFamilia(), GeneralTools.isNullOrEmpty(b.getIdTransaccion()) ? null : b.getIdTransaccion(), IdUsuario};
                DocumentoCompraNuevo.ejecutar(stmt, valores);
            }
        }
    }

    private void btnImprimir_actionPerformed() {
        // Printing uses the parent with the saved id and the type 10.
        parent.PrintForm(idOperacion, "10");
    }
}
