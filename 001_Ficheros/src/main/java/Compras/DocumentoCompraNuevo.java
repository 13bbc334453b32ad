/*
 * Builds, edits and saves a purchase document in a Swing frame: the lines live in columns and the
 * retaceos and other CIF costs in columnsRetaceos, both shown through read-only table models.
 * Every picker (product lists, a purchase order, retaceo lists, an electronic document's JSON
 * file) appends to those lists and then calls LoadTable, which sums them into the gravadas, iva,
 * retencion and total fields that saving later reads. The constructor fills the combos and the
 * dates and can then load an existing operation, either to edit it or as the start of a copy.
 * jButton6_actionPerformed runs the checks, and CierreFactura writes the header, lines, retaceos,
 * installments and supplier costs in one transaction. After the commit it recalculates costs,
 * updates the source order, sends the DTE and tells the waiting windows. The public static helpers
 * for labels, buttons, the total box, numbering and binding are kept in one place so other screens
 * can lay themselves out and save the same way.
 */
package Compras;

import AlbeNia.AlbeNiaCargaMasiva;
import AlbeNia.AlbeNiaReaderFile;
import AlbeNia.CentroCostoElegir;
import AlbeNia.beanJsonDocumento;

import Beans.beanComprasOtrosCif;
import Beans.beanFarProductosProveedores;
import Beans.beanFarOperacionesCuotas;
import Beans.beanFormasPago;
import Beans.beanProPellaVioGastosExternos;

import EllaVex.beansTipoDocumentos;

import Listas.ListaOrdenesCompra;
import Listas.ListaOtrosCif;
import Listas.ListaProductosCompra;
import Listas.ListaProductosCompraProduccion;
import Listas.ListaProveedores;
import Listas.ListaRetaceos;
import ObnoNor.ordenProduccionNuevo;

import Pedidos.MesajeErrorDTE;

import Renlano.QuedanNuevo;
import Renlano.beanQuedanNuevo;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A purchase document (far_operaciones with its lines in far_operaciones_detalle): a new one, one
 * opened to edit (bandEditar with its id) or a copy of another (idOperacionCopia). Its products
 * come from the purchase product picker (the production picker when the purchase is an expense of
 * a production order), from a purchase order (type 15) or from an electronic document's JSON
 * file; its retaceos and other CIF costs from their pickers. Saving writes the document, moves the
 * stock (unless the purchase waits for partial receptions) and recalculates the average cost; an
 * excluded subject's purchase (202, 47) gets its DTE sent when the branch issues electronic
 * documents. The quedan, the JSON load and the administrator that opened it are told of the saved
 * purchase.
 */
public class DocumentoCompraNuevo extends JFrame {

    /** How the purchase enters the stock: "1" at once, "2" by later partial receptions (CompraInventario). */
    public String cargarInventario = "1";

    /**
     * The connection every query and update in this window runs on, including the statements
     * inside CierreFactura's transaction.
     */
    private Connection conn = null;
    /**
     * granContribuyente is "Si" when the company is a large taxpayer; LoadTable compares it with
     * proveedorGranContribuyente to decide the 1% withholding.
     */
    private String IdSucursal = "", Usuario = "", NombreSucursal = "", granContribuyente = "";
    /**
     * idOperacion stays "" for a new purchase until CierreFactura takes the next id, and goes back
     * to "" if that save fails. A non-empty idOrdenProduccion switches the product picker and is
     * stored as ID_ORDEN_PRODUCCION. proveedorGranContribuyente keeps "No" until buscarProveedor
     * finds the supplier's row.
     */
    private String idOperacion = "", idOrdenProduccion = "", proveedorGranContribuyente = "No";
    /**
     * bandEditar chooses UPDATE over INSERT and becomes true after a successful save. BandCierre
     * marks that save, so cerrar no longer asks before closing.
     */
    private boolean bandEditar = false, BandCierre = false;
    /**
     * Used only when it is a DocumentoCompraAdministrador: that window is refreshed after a save
     * and does the printing.
     */
    private Frame parent = null;
    /**
     * Told of the new purchase in avisar. Set only through its setter and left null otherwise.
     */
    private QuedanNuevo parentQuedan = null;
    private AlbeNiaCargaMasiva parentCargaMasivaJson = null;
    private ordenProduccionNuevo parentProduccion = null;
    /**
     * The JSON the lines were read from; after a new save it is renamed with a PROCESADO_ prefix.
     */
    private File jsonFileCompra = null;

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The purchase lines. Row i of jTable1 is element i, the line is saved with CORRELATIVO i + 1,
     * and it takes slot i of repartirRetaceos' array.
     */
    ArrayList<beanCompra> columns = new ArrayList<beanCompra>();
    /**
     * Retaceos and other CIF. An entry with no product is spread over every line when it applies
     * to cost.
     */
    ArrayList<beanComprasOtrosCif> columnsRetaceos = new ArrayList<beanComprasOtrosCif>();

    private Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private Icon Save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon Print = new ImageIcon(getClass().getResource(GeneralTools.IMAGEN_IMPRIMIR));

    private XYLayout xYLayout1 = new XYLayout();
    private JComboBox tipoDocumento = new JComboBox();
    private JTextField noDocumento = new JTextField();
    private JTextField serie = new JTextField();
    private JTextField NumOrden = new JTextField();
    /**
     * Never placed on the screen; it holds the supplier id that ListaProveedores, the order
     * picker, the JSON load and cargarOperacion write, and saving refuses to go on while it is
     * empty.
     */
    private JTextField IdProveedor = new JTextField();
    private JTextField NombreProveedor = new JTextField();
    private JButton btnProveedor = new JButton();
    /**
     * Starts at "0". Saving rejects it unless Gt.IsCurrency accepts it, then truncates it to an
     * int for DIAS_CREDITO, the installments and the quedan due date.
     */
    private JTextField diasCredito = new JTextField("0");
    private JComboBox formaPago = new JComboBox();
    /**
     * All three pickers use yyyy/MM/dd, the same form the queries produce with DATE_FORMAT and
     * that convertirStringToDate is given when installment and quedan dates are computed.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaIva = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaContable = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField noOrdenCompra = new JTextField();
    /**
     * Not placed on the screen. It holds the id of the purchase order the lines came from; a
     * non-empty value makes a new save go through CompraInventario, is stored as ID_ORDEN_COMPRA
     * and lets actualizarOrdenCompra run.
     */
    private JTextField idOrdenCompra = new JTextField();
    private JButton btnOrdenCompra = new JButton();
    private JTextArea Comentario = new JTextArea();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTable jTable1 = new JTable();
    private JTable jTable2 = new JTable();
    private JTextField VentasExentas = new JTextField("0.00");
    private JTextField VentasGravadas = new JTextField("0.00");
    private JTextField txtIva = new JTextField("0.00");
    private JTextField Retencion = new JTextField("0.00");
    private JTextField TotalCif = new JTextField("0.00");
    private JTextField Total = new JTextField("0.00");
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton btnRetaceo = new JButton();
    private JButton btnOtrosCif = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();

    /**
     * Product table view over columns. It is not editable, so changes come only through the
     * pickers and the delete button; column 10 falls to the default branch and shows the warehouse
     * name.
     */
    AbstractTableModel dataModel = new AbstractTableModel() {
        String[] nombres = {"Uni.", "Descripcion", "Desc.(%)", "Costo", "Exenta", "Gravada", "No Sujeta", "Lote", "Vence", "Codigo", "Bodega"};

        public int getColumnCount() { return nombres.length; }
        public int getRowCount() { return columns.size(); }
        public String getColumnName(int c) { return nombres[c]; }
        public boolean isCellEditable(int row, int col) { return false; }
        public Object getValueAt(int row, int col) {
            beanCompra b = columns.get(row);
            switch (col) {
                case 0: return b.getUnidades();
                case 1: return b.getDescripcion();
                case 2: return b.getDescuento();
                case 3: return b.getPrecioCompraSinImpuestos();
                case 4: return b.getExenta();
                case 5: return b.getGravada();
                // No-sujeto is an object that can be null (production and order lines never set
                // it), so it is shown as 0.0 rather than blank.
                case 6: return b.getNoSujeto() == null ? 0.0 : b.getNoSujeto();
                case 7: return b.getLote();
                case 8: return b.getFechaVencimiento();
                case 9: return b.getIdProducto();
                default: return b.getNombreSucursal();
            }
        }
    };

    /**
     * Retaceo table view over columnsRetaceos; the IVA column is the default branch of the switch.
     */
    AbstractTableModel dataModelRetaceos = new AbstractTableModel() {
        String[] nombres = {"Retaceo", "Producto", "Costo s/IVA", "IVA"};

        public int getColumnCount() { return nombres.length; }
        public int getRowCount() { return columnsRetaceos.size(); }
        public String getColumnName(int c) { return nombres[c]; }
        public boolean isCellEditable(int row, int col) { return false; }
        public Object getValueAt(int row, int col) {
            beanComprasOtrosCif b = columnsRetaceos.get(row);
            switch (col) {
                case 0: return b.getNombreRetaceo();
                case 1: return b.getNombreProducto();
                case 2: return b.getCostoSinImpuestos();
                default: return b.getIva();
            }
        }
    };

    /**
     * The administrator opens it new (bandEditar false, IdOperacion ""), to edit (true and the
     * purchase's id) or to copy another (idOperacionCopia); the other callers open it new with no
     * owner. title and modal are kept from the dialog form the callers use: a frame is never modal.
     */
    public DocumentoCompraNuevo(Frame parent, String title, boolean modal, Connection conn, String IdSucursal, String Usuario,
                                String NombreSucursal, boolean bandEditar, String IdOperacion, String granContribuyente,
                                String idOperacionCopia) {
        // Any failure while building or loading is only printed, so the window can still open with
        // what had loaded by then.
        try {
            this.parent = parent;
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.Usuario = Usuario;
            this.NombreSucursal = NombreSucursal;
            this.bandEditar = bandEditar;
            // A null id is kept as "" so the length checks and the SQL that read idOperacion never
            // see null.
            this.idOperacion = IdOperacion == null ? "" : IdOperacion;
            this.granContribuyente = granContribuyente;
            // The components must exist and the combos must be filled before cargarOperacion picks
            // items. setSelectedItem on a non-editable JComboBox leaves the selection unchanged
            // unless the combo already holds an item equal to the one passed.
            jbInit();
            setResizable(false);
            Gt.loadTipoDocumentosCompra(conn, tipoDocumento, "- Elija -");
            Gt.loadFormasPagoPorTipo(conn, formaPago, "COMPRAS");
            // All three dates start at the date GeneralTools.ObtenerFecha gives. An edited
            // purchase then takes its own dates from the row, while a copy keeps these.
            String hoy = GeneralTools.ObtenerFecha(0, conn);
            Fecha.setText(hoy);
            fechaIva.setText(hoy);
            fechaContable.setText(hoy);
            // Editing restores every field. A copy takes only the type, payment form, supplier,
            // comment, credit days, lines and retaceos, so its number, series, dates and order
            // links start fresh.
            if (bandEditar) {
                cargarOperacion(this.idOperacion, true);
            } else if (idOperacionCopia != null && idOperacionCopia.length() > 0) {
                cargarOperacion(idOperacionCopia, false);
            }
            // Computes the totals and installs the models even for an empty new purchase, so the
            // table headers and the 0.00 totals show.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute XY layout at a fixed 1000 x 640. Every add below gives its own x, y, width and
        // height, and setResizable(false) in the constructor keeps those positions valid.
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(1000, 640));
        xYLayout1.setWidth(1000);
        xYLayout1.setHeight(640);
        setTitle("Documento de Compra");
        // Closing is left to cerrar through the listener, so an unsaved purchase with lines asks
        // before the window goes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cerrar();
            }
        });
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        String[] etiquetas = {"Tipo Doc.:", "No. Doc.:", "Serie:", "No. Orden:", "Proveedor:", "Dias Credito:", "Forma Pago:",
                              "Fecha Doc.:", "Fecha IVA:", "F. Contable:", "Orden Compra:", "Comentarios:"};
        // Each pair is the x, y of the label with the same index in etiquetas; etiquetas reads
        // lugares by that index, so it needs at least as many pairs as labels.
        int[][] lugares = {{10, 10}, {360, 10}, {580, 10}, {780, 10}, {10, 35}, {580, 35}, {760, 35},
                           {10, 60}, {260, 60}, {510, 60}, {760, 60}, {10, 85}};
        etiquetas(getContentPane(), etiquetas, lugares);
        for (java.awt.Component c : new java.awt.Component[] {tipoDocumento, noDocumento, serie, NumOrden, NombreProveedor, diasCredito,
                                                               formaPago, noOrdenCompra, Comentario, VentasExentas, VentasGravadas,
                                                               txtIva, Retencion, TotalCif}) {
            c.setFont(tahoma);
        }
        // These three are filled by the program: the number on save, the name by the supplier
        // lookup, the order number by the order picker.
        NumOrden.setEditable(false);
        NombreProveedor.setEditable(false);
        noOrdenCompra.setEditable(false);
        for (JTextField t : new JTextField[] {VentasExentas, VentasGravadas, txtIva, Retencion, TotalCif}) {
            t.setEditable(false);
            t.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        // The date text cannot be typed, so dates change only through the picker and keep the
        // yyyy/MM/dd form that saving and the date arithmetic parse.
        for (JPanelDatePicker p : new JPanelDatePicker[] {Fecha, fechaIva, fechaContable}) {
            p.setTextFont(tahoma);
            p.setLabelPreferedSize(new Dimension(0, 0));
            p.setTextFieldEditable(false);
        }
        getContentPane().add(tipoDocumento, new XYConstraints(110, 10, 240, 20));
        getContentPane().add(noDocumento, new XYConstraints(430, 10, 140, 20));
        getContentPane().add(serie, new XYConstraints(630, 10, 140, 20));
        getContentPane().add(NumOrden, new XYConstraints(860, 10, 120, 20));
        getContentPane().add(NombreProveedor, new XYConstraints(110, 35, 435, 20));
        getContentPane().add(btnProveedor, new XYConstraints(550, 35, 20, 20));
        getContentPane().add(diasCredito, new XYConstraints(680, 35, 70, 20));
        getContentPane().add(formaPago, new XYConstraints(840, 35, 140, 20));
        getContentPane().add(Fecha, new XYConstraints(110, 60, 140, 20));
        getContentPane().add(fechaIva, new XYConstraints(360, 60, 140, 20));
        getContentPane().add(fechaContable, new XYConstraints(610, 60, 140, 20));
        getContentPane().add(noOrdenCompra, new XYConstraints(860, 60, 95, 20));
        getContentPane().add(btnOrdenCompra, new XYConstraints(960, 60, 20, 20));
        JScrollPane comentario = new JScrollPane(Comentario);
        Comentario.setLineWrap(true);
        getContentPane().add(comentario, new XYConstraints(110, 85, 870, 40));

        // With auto-resize off, the preferred widths LoadTable sets are kept and the eleven
        // columns scroll sideways instead of being squeezed into 970 px.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTabbedPane1.setFont(tahoma);
        jTabbedPane1.addTab("Productos", new JScrollPane(jTable1));
        jTabbedPane1.addTab("Retaceos y Otros CIF", new JScrollPane(jTable2));
        getContentPane().add(jTabbedPane1, new XYConstraints(10, 135, 970, 340));

        String[] totales = {"Exentas:", "Gravadas:", "IVA:", "Retencion:", "Total CIF:"};
        JTextField[] camposTotales = {VentasExentas, VentasGravadas, txtIva, Retencion, TotalCif};
        // Five label and field pairs, 195 px apart, each field 70 px right of its label; for
        // example i = 2 (IVA) puts the label at x 400 and the field at x 470.
        for (int i = 0; i < totales.length; i++) {
            JLabel l = new JLabel(totales[i]);
            l.setFont(tahoma);
            getContentPane().add(l, new XYConstraints(10 + 195 * i, 485, 70, 20));
            getContentPane().add(camposTotales[i], new XYConstraints(80 + 195 * i, 485, 110, 20));
        }
        // The frame spans x 430 to 715 and Total goes 5 px after it, at 720 with 260 px, ending at
        // 980 like the rows above.
        total(getContentPane(), Total, 430, 515, 285);

        btnProveedor.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/find.png")));
        btnProveedor.addActionListener(e -> buscarProveedor(true));
        btnOrdenCompra.setIcon(new ImageIcon(getClass().getResource("/Listas/Imagenes/find.png")));
        btnOrdenCompra.addActionListener(e -> btnOrdenCompra_actionPerformed());
        // Six 65 px buttons 70 px apart from x 10; the last, Imprimir, ends at 425, just before
        // the frame at 430.
        boton(getContentPane(), jButton3, "Agregar<br>Producto", Add, 10, 515, e -> jButton3_actionPerformed());
        boton(getContentPane(), jButton4, "Borrar<br>Linea", Delete, 80, 515, e -> jButton4_actionPerformed());
        boton(getContentPane(), btnRetaceo, "Agregar<br>Retaceo", Add, 150, 515, e -> btnRetaceo_actionPerformed());
        boton(getContentPane(), btnOtrosCif, "Otros<br>CIF", Add, 220, 515, e -> btnOtrosCif_actionPerformed());
        boton(getContentPane(), jButton6, "Guardar<br>Compra", Save, 290, 515, e -> jButton6_actionPerformed());
        boton(getContentPane(), jButton7, "Imprimir", Print, 360, 515, e -> jButton7_actionPerformed());
        jButton6.setMnemonic('G');
        // Printing needs a saved id, so it stays off until CierreFactura succeeds and enables it.
        jButton7.setEnabled(false);
    }

    // ------------------------------------------------------------------ shared with the return and the purchase order

    /** Labels at their places (x, y), in the screens' font. */
    public static void etiquetas(Container c, String[] textos, int[][] lugares) {
        // Each label gets a 100 x 20 cell at its place; a longer text is cut off rather than
        // moving its neighbours.
        for (int i = 0; i < textos.length; i++) {
            JLabel l = new JLabel(textos[i]);
            l.setFont(new Font("Tahoma", Font.PLAIN, 13));
            c.add(l, new XYConstraints(lugares[i][0], lugares[i][1], 100, 20));
        }
    }

    /** A button of the bottom row, its text under its icon. */
    public static void boton(Container c, JButton b, String texto, Icon icono, int x, int y, ActionListener accion) {
        // The caption may carry <br> for a second line; it goes through
        // GeneralTools.underlineString with 1 before being set.
        b.setText(GeneralTools.underlineString(texto, 1));
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setIcon(icono);
        // Thin margins and the text under a centred icon let a two-line caption and the icon fit
        // in the 65 x 70 cell.
        b.setMargin(new Insets(1, 1, 1, 1));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.addActionListener(accion);
        c.add(b, new XYConstraints(x, y, 65, 70));
    }

    /** The framed space of the bottom row (at x, ancho wide) and the big total after it. */
    public static void total(Container c, JTextField total, int x, int y, int ancho) {
        // An empty bordered label drawn as a frame around the space after the buttons; nothing is
        // added inside it.
        JLabel marco = new JLabel();
        marco.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        c.add(marco, new XYConstraints(x, y, ancho, 70));
        total.setEditable(false);
        total.setFont(new Font("Tahoma", Font.BOLD, 20));
        total.setHorizontalAlignment(SwingConstants.RIGHT);
        total.setForeground(new Color(0, 0, 128));
        // Placed 5 px right of the frame, as tall as it and 260 px wide, so the big bold figure
        // lines up with the button row.
        c.add(total, new XYConstraints(x + ancho + 5, y, 260, 70));
    }

    /** The next operation's id and the next number of the type: {id, number}. */
    public static String[] siguienteOperacion(Connection conn, String idTipo) throws SQLException {
        // One row gives both values: the next id over all operations and the next number among
        // operations of idTipo, read by converting NUM_DOCUMENTO to UNSIGNED. For example, a
        // highest id of 120 and a highest number of 57 for the type give {"121", "58"}, and an
        // empty table gives {"1", "1"}.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT IFNULL(MAX(ID_OPERACION), 0) + 1, (SELECT IFNULL(MAX(CONVERT(NUM_DOCUMENTO, "
                + "UNSIGNED)), 0) + 1 FROM far_operaciones WHERE ID_TIPO_OPERACION = ?) FROM far_operaciones")) {
            stmt.setString(1, idTipo);
            try (ResultSet rs = stmt.executeQuery()) {
                // A query with MAX over the whole table always returns one row, so next() is not
                // checked.
                rs.next();
                return new String[] {rs.getString(1), rs.getString(2)};
            }
        }
    }

    /** Binds the values in order and runs the statement. */
    public static void ejecutar(PreparedStatement stmt, Object... valores) throws SQLException {
        // Value k goes to parameter k + 1 through setObject, which picks the SQL type from the
        // Java class. Any placeholders after these must be bound by the caller before
        // executeUpdate runs here.
        for (int i = 0; i < valores.length; i++) {
            stmt.setObject(i + 1, valores[i]);
        }
        stmt.executeUpdate();
    }

    // ------------------------------------------------------------------ the callers' members

    public void setIdProveedor(String idProveedor) {
        IdProveedor.setText(idProveedor);
    }

    /**
     * The supplier: with lista, picked from the supplier list first; then its name, credit days
     * and whether it is a large taxpayer are read for the id the screen holds.
     */
    public void buscarProveedor(boolean lista) {
        // The modal supplier list writes the id, name and credit days straight into these fields;
        // closing it without a pick leaves them as they were.
        if (lista) {
            new ListaProveedores(new Frame(), "", true, conn, IdProveedor, NombreProveedor, diasCredito).setVisible(true);
        }
        try (PreparedStatement stmt = conn.prepareStatement(
                "SELECT NOMBRE_PROVEEDOR, IFNULL(DIAS_CREDITO, 0), IFNULL(GRAN_CONTRIBUYENTE, 'No') FROM far_proveedores WHERE ID_PROVEEDOR = ?")) {
            stmt.setString(1, IdProveedor.getText());
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    NombreProveedor.setText(rs.getString(1));
                    // After a pick from the list, the credit days the list wrote are kept unless
                    // it left them empty. In any other call the supplier's stored days overwrite
                    // the field.
                    if (!lista || diasCredito.getText().length() == 0) {
                        diasCredito.setText(rs.getString(2));
                    }
                    // Set only when the supplier's row is found; an unknown id keeps the previous
                    // flag and name.
                    proveedorGranContribuyente = rs.getString(3);
                }
            }
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // The withholding depends on the supplier's flag, so the totals are recomputed after every
        // lookup.
        LoadTable();
    }

    public void setParentQuedan(QuedanNuevo parentQuedan) {
        this.parentQuedan = parentQuedan;
    }

    public void setIdOrdenProduccion(String idOrdenProduccion) {
        this.idOrdenProduccion = idOrdenProduccion == null ? "" : idOrdenProduccion;
    }

    public void setParentProduccion(ordenProduccionNuevo parentProduccion) {
        this.parentProduccion = parentProduccion;
    }

    public void setJsonFileCompra(File jsonFileCompra) {
        this.jsonFileCompra = jsonFileCompra;
    }

    public void setParentCargaMasivaJson(AlbeNiaCargaMasiva parentCargaMasivaJson) {
        this.parentCargaMasivaJson = parentCargaMasivaJson;
    }

    /**
     * Fills the purchase from the electronic document's JSON file (setJsonFileCompra): its type,
     * dates, supplier, code, payment and lines, the lines in the warehouse and cost centre chosen.
     * An unreadable file or an unset supplier or product throws.
     */
    public void cargarJsonFile(CentroCostoElegir cce) throws Exception {
        // The warehouse chosen in the cost-centre dialog, or the branch when none was chosen; its
        // name is shown on each line.
        String idBodega = cce.getIdBodegaSeleccionada() == null ? IdSucursal : cce.getIdBodegaSeleccionada();
        String nombreBodega = "";
        try (PreparedStatement stmt = conn.prepareStatement("SELECT NOMBRE_SUCURSAL FROM far_sucursales WHERE ID_SUCURSAL = ?")) {
            stmt.setString(1, idBodega);
            try (ResultSet rs = stmt.executeQuery()) {
                // An unknown warehouse id gives an empty name instead of stopping the load.
                nombreBodega = rs.next() ? rs.getString(1) : "";
            }
        }
        // The reader turns the file into a document bean whose lines already carry the warehouse,
        // its name, the IVA rate and the chosen cost centre.
        beanJsonDocumento documento = new AlbeNiaReaderFile().getBeanDte(conn, jsonFileCompra, idBodega, GeneralTools.IVA,
                                                                         nombreBodega, cce.getIdCentroCostoSeleccionado());
        // Selects the type only if the combo holds an equal item; otherwise the placeholder stays
        // and saving asks for a type.
        tipoDocumento.setSelectedItem(new beansTipoDocumentos(documento.getIdTipoOperacion()));
        Fecha.setText(documento.getFecha());
        fechaIva.setText(documento.getFecha());
        fechaContable.setText(documento.getFecha());
        // The electronic document's generation code is stored as the supplier's document number.
        noDocumento.setText(documento.getCodigoGeneracion());
        IdProveedor.setText(documento.getIdProveedor());
        // Loads the supplier's name, flag and stored credit days before the JSON's own credit
        // days, when present, replace them.
        buscarProveedor(false);
        if (documento.getIdFormaPago() != null) {
            formaPago.setSelectedItem(new beanFormasPago(documento.getIdFormaPago()));
        }
        if (documento.getDiasCredito() != null) {
            diasCredito.setText(documento.getDiasCredito().toString());
        }
        // The file's lines are added after any lines already on the screen; they do not replace
        // them.
        columns.addAll(documento.getDet());
        LoadTable();
    }

    // ------------------------------------------------------------------ loading

    /** The purchase idOperacion: to edit it (editar) or as the start of a new one (a copy). */
    private void cargarOperacion(String id, boolean editar) throws SQLException {
        // Dates come back as yyyy/MM/dd so they fit the pickers directly.
        String sql = "SELECT ID_TIPO_OPERACION, FACTURA_PROVEEDOR, ICV_SERIE, NUM_DOCUMENTO, DATE_FORMAT(FECHA_OPERACION, '%Y/%m/%d') F1, "
                   + "DATE_FORMAT(FECHA_IVA, '%Y/%m/%d') F2, DATE_FORMAT(FECHA_CONTABLE, '%Y/%m/%d') F3, ID_PROVEEDOR, DIAS_CREDITO, "
                   + "ID_FORMA_PAGO, ID_ORDEN_COMPRA, COMENTARIOS, ID_ORDEN_PRODUCCION, CARGAR_INVENTARIO FROM far_operaciones WHERE ID_OPERACION = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    tipoDocumento.setSelectedItem(new beansTipoDocumentos(rs.getString("ID_TIPO_OPERACION")));
                    formaPago.setSelectedItem(new beanFormasPago(rs.getString("ID_FORMA_PAGO")));
                    IdProveedor.setText(rs.getString("ID_PROVEEDOR"));
                    Comentario.setText(rs.getString("COMENTARIOS"));
                    if (editar) {
                        noDocumento.setText(rs.getString("FACTURA_PROVEEDOR"));
                        serie.setText(rs.getString("ICV_SERIE"));
                        NumOrden.setText(rs.getString("NUM_DOCUMENTO"));
                        Fecha.setText(rs.getString("F1"));
                        // A purchase without an IVA or accounting date shows its document date in
                        // those fields.
                        fechaIva.setText(rs.getString("F2") == null ? rs.getString("F1") : rs.getString("F2"));
                        fechaContable.setText(rs.getString("F3") == null ? rs.getString("F1") : rs.getString("F3"));
                        idOrdenCompra.setText(rs.getString("ID_ORDEN_COMPRA") == null ? "" : rs.getString("ID_ORDEN_COMPRA"));
                        idOrdenProduccion = rs.getString("ID_ORDEN_PRODUCCION") == null ? "" : rs.getString("ID_ORDEN_PRODUCCION");
                        // A purchase stored without CARGAR_INVENTARIO is treated as entering stock
                        // at once ("1").
                        cargarInventario = rs.getString("CARGAR_INVENTARIO") == null ? "1" : rs.getString("CARGAR_INVENTARIO");
                    }
                    // buscarProveedor(false) writes the supplier's stored credit days, so the
                    // purchase's own DIAS_CREDITO is set only after it, or it would be
                    // overwritten.
                    buscarProveedor(false);
                    diasCredito.setText(rs.getString("DIAS_CREDITO"));
                }
            }
        }
        try (PreparedStatement stmt = conn.prepareStatement(LINEAS)) {
            stmt.setString(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    beanCompra b = linea(rs);
                    // Lines without ordered units show their received units instead.
                    b.setUnidades(rs.getObject("UNIDADES_ORDENADAS") == null ? rs.getDouble("UNIDADES_RECIBIDAS") : rs.getDouble("UNIDADES_ORDENADAS"));
                    b.setUnidadesUtilizadas(editar ? rs.getDouble("UNIDADES_UTILIZADAS") : 0);
                    // The line's own transaction id is cleared; saving deletes and reinserts every
                    // line, so the old ids are not reused.
                    b.setIdTransaccion("");
                    // An edit keeps each line's link to its order line, so the rewritten lines
                    // still count against that order. A copy drops it so it does not count twice.
                    b.setIdTransaccionOrdenCompra(editar ? rs.getString("ID_TRANSACCION_ORDEN_COMPRA") : null);
                    columns.add(b);
                }
            }
        }
        // The inner join loads only retaceos whose type still exists in far_retaceos. The left
        // join allows a null product, which means the retaceo is spread over all lines.
        sql = "SELECT a.*, r.NOMBRE_RETACEO, p.NOMBRE_PRODUCTO FROM far_operaciones_retaceos a JOIN far_retaceos r ON r.ID_RETACEO = a.ID_RETACEO "
            + "LEFT JOIN far_productos p ON p.ID_PRODUCTO = a.ID_PRODUCTO WHERE a.ID_OPERACION = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    beanComprasOtrosCif b = new beanComprasOtrosCif();
                    b.setIdRetaceo(rs.getString("ID_RETACEO"));
                    b.setNombreRetaceo(rs.getString("NOMBRE_RETACEO"));
                    b.setIdProducto(rs.getString("ID_PRODUCTO"));
                    b.setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
                    b.setCostoSinImpuestos(rs.getDouble("COSTO"));
                    b.setIva(rs.getDouble("IVA"));
                    // Only "Si" counts; any other or null value leaves the retaceo out of the cost
                    // spread.
                    b.setAplicaCosto("Si".equals(rs.getString("APLICA_COSTO")));
                    columnsRetaceos.add(b);
                }
            }
        }
    }

    /** A purchase's lines with their warehouse's name, in order (the return reads its purchase's so too). */
    static final String LINEAS = "SELECT d.*, DATE_FORMAT(d.FECHA_VENCIMIENTO, '%Y/%m/%d') VENCE, s.NOMBRE_SUCURSAL FROM far_operaciones_detalle d "
                                 + "LEFT JOIN far_sucursales s ON s.ID_SUCURSAL = d.ID_SUCURSAL WHERE d.ID_OPERACION = ? ORDER BY d.CORRELATIVO";

    /** A row of LINEAS as a line: its product, amounts, price without IVA, lot and warehouse (not its units). */
    static beanCompra linea(ResultSet rs) throws SQLException {
        // The caller sets the units and the transaction links, because edit, copy and return read
        // them differently.
        beanCompra b = new beanCompra();
        b.setDescripcion(rs.getString("DESCRIPCION"));
        b.setDescuento(rs.getDouble("DESCUENTO"));
        b.setIva(rs.getDouble("IVA"));
        // PRECIO_COMPRA is stored with IVA and IVA as a rate, so dividing by 1 + rate gives the
        // price without it; for example 11.30 at a rate of 0.13 gives 10.00.
        b.setPrecioCompraSinImpuestos(rs.getDouble("PRECIO_COMPRA") / (1 + b.getIva()));
        b.setExenta(rs.getDouble("EXENTA"));
        b.setGravada(rs.getDouble("GRAVADA"));
        b.setNoSujeto(rs.getDouble("NO_SUJETAS"));
        b.setLote(rs.getString("LOTE"));
        b.setFechaVencimiento(rs.getString("VENCE"));
        b.setIdProducto(rs.getString("ID_PRODUCTO"));
        b.setPresentacion(rs.getDouble("PRESENTACION"));
        b.setIdFamilia(rs.getString("ID_PRODUCTO_FAMILIA"));
        b.setIdSucursal(rs.getString("ID_SUCURSAL"));
        b.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
        b.setIsr(rs.getDouble("ISR"));
        b.setIdCentroCosto(rs.getString("ID_CENTRO_COSTO"));
        return b;
    }

    /** An excluded subject (202, 47) charges no IVA. */
    private boolean sinIva() {
        // Read from the current combo selection, so changing the type changes the IVA in the
        // totals, the lines and the header at the next LoadTable or save.
        String tipo = idTipoOperacion();
        return "202".equals(tipo) || "47".equals(tipo);
    }

    private String idTipoOperacion() {
        // Index 0 is the "- Elija -" placeholder, which gives "" and so no type.
        return tipoDocumento.getSelectedIndex() > 0 ? ((beansTipoDocumentos) tipoDocumento.getSelectedItem()).getIdTipoDocumento() : "";
    }

    /**
     * Written only by LoadTable and read by CierreFactura, guardarCuotas and avisar; they are
     * stale until LoadTable runs after a change to the lists.
     */
    private double gravadas, exentas, noSujetas, iva, retencion, total, totalCif;

    /**
     * The tables and the totals: IVA on the taxed lines at each line's rate, and, when the
     * company is a large taxpayer buying from one that is not, 1% withheld of a taxed amount of
     * 100 or more.
     */
    public void LoadTable() {
        // Reset on each call because the sums are rebuilt from the lists every time.
        gravadas = exentas = noSujetas = iva = totalCif = 0;
        for (beanCompra b : columns) {
            gravadas += b.getGravada();
            exentas += b.getExenta();
            noSujetas += b.getNoSujeto() == null ? 0 : b.getNoSujeto();
            // Each line's IVA is its taxed amount times its own rate, and it is zero for every
            // line when the type is 202 or 47.
            iva += sinIva() ? 0 : b.getGravada() * b.getIva();
        }
        for (beanComprasOtrosCif b : columnsRetaceos) {
            totalCif += b.getCostoSinImpuestos();
        }
        // The IVA is rounded once on the sum, not per line, so the total can differ by a cent from
        // summing rounded line taxes.
        iva = GeneralTools.round(iva, 2);
        // Example: the company is a large taxpayer, the supplier is not and taxed amounts are
        // 250.00, so 2.50 is withheld. At 99.99 nothing is withheld.
        retencion = "Si".equals(granContribuyente) && !"Si".equals(proveedorGranContribuyente) && gravadas >= 100
                    ? GeneralTools.round(gravadas * 0.01, 2) : 0;
        // Example: taxed 250.00, IVA 32.50 at a rate of 0.13, exempt 20.00, withheld 2.50 gives
        // 300.00.
        total = GeneralTools.round(gravadas + iva + exentas + noSujetas - retencion, 2);
        VentasExentas.setText(GeneralTools.FormatValue("#,##0.00", exentas));
        VentasGravadas.setText(GeneralTools.FormatValue("#,##0.00", gravadas));
        txtIva.setText(GeneralTools.FormatValue("#,##0.00", iva));
        Retencion.setText(GeneralTools.FormatValue("#,##0.00", retencion));
        TotalCif.setText(GeneralTools.FormatValue("#,##0.00", totalCif));
        Total.setText(GeneralTools.FormatValue("#,##0.00", total));
        // setModel rebuilds the table's columns, so the widths and renderers below must be applied
        // again after it on each call.
        jTable1.setModel(dataModel);
        int[] anchos = {60, 300, 60, 80, 80, 80, 70, 80, 80, 90, 120};
        for (int i = 0; i < anchos.length; i++) {
            jTable1.getColumnModel().getColumn(i).setPreferredWidth(anchos[i]);
        }
        // Columns 3 to 6 (cost, exempt, taxed, not subject) use the currency renderer.
        for (int i = 3; i <= 6; i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        }
        jTable2.setModel(dataModelRetaceos);
        jTable1.setRowHeight(20);
        jTable2.setRowHeight(20);
        // Tells both tables the lists changed, since the models hold no copy of their own.
        dataModel.fireTableDataChanged();
        dataModelRetaceos.fireTableDataChanged();
    }

    // ------------------------------------------------------------------ the pickers

    /**
     * The products, one picker after another until one is closed: the production picker for an
     * expense of a production order, else the purchase picker.
     */
    private void jButton3_actionPerformed() {
        // The picker sets this field to "Si" to be opened again; any other value ends the loop, so
        // the picker must change it or the loop never ends.
        JTextField volverCargar = new JTextField("Si");
        while (volverCargar.getText().equals("Si")) {
            if (idOrdenProduccion.length() > 0) {
                // The production picker fills a flat Vector that agregarVector turns into lines,
                // while the purchase picker adds straight into columns.
                Vector vectorFactura = new Vector();
                new ListaProductosCompraProduccion(new Frame(), "", true, conn, IdSucursal, vectorFactura, new JTable(),
                                                   IdProveedor.getText(), volverCargar, GeneralTools.IVA).setVisible(true);
                agregarVector(vectorFactura);
            } else {
                new ListaProductosCompra(new Frame(), "", true, conn, IdSucursal, columns, jTable1, IdProveedor.getText(),
                                         volverCargar, false, true).setVisible(true);
            }
            // Totals and tables are refreshed after each round, so the next picker opens over the
            // updated purchase.
            LoadTable();
        }
    }

    /**
     * The production picker's line (15 values: units, description, unit price, net amount, 0,
     * discount, "", expiry, product, presentation, 0, family, "", IVA rate or 0, "").
     */
    private void agregarVector(Vector v) {
        // Reads groups of 15; the i + 14 check drops a trailing incomplete group. For example, 30
        // values give two lines and 29 give one.
        for (int i = 0; i + 14 < v.size(); i += 15) {
            beanCompra b = new beanCompra();
            double tasa = GeneralTools.stringToDouble(v.elementAt(i + 13).toString());
            double neto = GeneralTools.stringToDouble(v.elementAt(i + 3).toString());
            b.setUnidades(GeneralTools.stringToDouble(v.elementAt(i).toString()));
            b.setDescripcion(v.elementAt(i + 1).toString());
            b.setPrecioCompraSinImpuestos(GeneralTools.stringToDouble(v.elementAt(i + 2).toString()));
            b.setDescuento(GeneralTools.stringToDouble(v.elementAt(i + 5).toString()));
            // A positive rate makes the net amount taxed; otherwise the whole amount is exempt.
            b.setGravada(tasa > 0 ? neto : 0);
            b.setExenta(tasa > 0 ? 0 : neto);
            b.setIva(tasa);
            b.setLote("");
            // An empty expiry is kept as null, so guardarLineas stores no date.
            b.setFechaVencimiento(v.elementAt(i + 7).toString().length() == 0 ? null : v.elementAt(i + 7).toString());
            b.setIdProducto(v.elementAt(i + 8).toString());
            // An empty presentation becomes 1.
            b.setPresentacion(v.elementAt(i + 9).toString().length() == 0 ? 1 : GeneralTools.stringToDouble(v.elementAt(i + 9).toString()));
            b.setIdFamilia(v.elementAt(i + 11).toString());
            b.setIdTransaccion("");
            // Production lines always go to the branch's own warehouse.
            b.setIdSucursal(IdSucursal);
            b.setNombreSucursal(NombreSucursal);
            columns.add(b);
        }
    }

    private void jButton4_actionPerformed() {
        // The open tab decides which list loses the selected row; the tables have no sorter, so
        // the view row is the list index.
        if (jTabbedPane1.getSelectedIndex() == 1) {
            if (jTable2.getSelectedRow() < 0) {
                Ap.getMensajeError("Debe Seleccionar una fila.");
                return;
            }
            columnsRetaceos.remove(jTable2.getSelectedRow());
        } else {
            if (jTable1.getSelectedRow() < 0) {
                Ap.getMensajeError("Debe Seleccionar una fila.");
                return;
            }
            columns.remove(jTable1.getSelectedRow());
        }
        LoadTable();
    }

    private void btnRetaceo_actionPerformed() {
        JTextField volverCargar = new JTextField();
        // The retaceo picker receives the lines as well and adds its choices to columnsRetaceos.
        new ListaRetaceos(new Frame(), "", true, conn, columnsRetaceos, volverCargar, columns).setVisible(true);
        // Shows the retaceo tab so the added rows can be seen.
        jTabbedPane1.setSelectedIndex(1);
        LoadTable();
    }

    private void btnOtrosCif_actionPerformed() {
        JTextField volverCargar = new JTextField();
        new ListaOtrosCif(new Frame(), "", true, conn, columnsRetaceos, volverCargar).setVisible(true);
        jTabbedPane1.setSelectedIndex(1);
        LoadTable();
    }

    /**
     * A purchase order (type 15) of the supplier's open ones: all its pending units or those
     * picked (ListaProductosOrdenes) become lines of the purchase, and the order is named on it.
     */
    private void btnOrdenCompra_actionPerformed() {
        JTextField id = new JTextField();
        // The modal order list writes the chosen order's id; an empty field means nothing was
        // chosen.
        new ListaOrdenesCompra(this, "", true, conn, id).setVisible(true);
        if (id.getText().length() == 0) {
            return;
        }
        // null means the dialog was cancelled. An empty list means no lines were picked, and then
        // every pending unit of the order is taken.
        List<beanCompra> elegidos = ListaProductosOrdenes.mostrarDialogoCargaProductos(this, conn, id.getText());
        if (elegidos == null) {
            return;
        }
        // Picked units keyed by the order line's transaction id, so each order row below can find
        // its quantity.
        Map<String, Double> unidades = new HashMap<String, Double>();
        for (beanCompra b : elegidos) {
            unidades.put(b.getIdTransaccion(), b.getUnidades());
        }
        // PENDIENTES is the line's ordered units less those already ordered on active ('A')
        // operations linked to it. For example, 10 ordered with 4 on an active purchase leaves 6.
        String sql = "SELECT o.ID_PROVEEDOR, o.NUM_DOCUMENTO, d.*, s.NOMBRE_SUCURSAL, d.UNIDADES_ORDENADAS - IFNULL((SELECT SUM(x.UNIDADES_ORDENADAS) "
                   + "FROM far_operaciones_detalle x JOIN far_operaciones y ON y.ID_OPERACION = x.ID_OPERACION "
                   + "WHERE x.ID_TRANSACCION_ORDEN_COMPRA = d.ID_TRANSACCION AND y.ESTADO = 'A'), 0) AS PENDIENTES "
                   + "FROM far_operaciones o JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION "
                   + "LEFT JOIN far_sucursales s ON s.ID_SUCURSAL = d.ID_SUCURSAL WHERE o.ID_OPERACION = ? ORDER BY d.CORRELATIVO";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id.getText());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    double cantidad = elegidos.isEmpty() ? rs.getDouble("PENDIENTES")
                                      : unidades.getOrDefault(rs.getString("ID_TRANSACCION"), 0.0);
                    // The supplier and order number come from every row, even rows skipped below,
                    // so they are set even when nothing is pending.
                    IdProveedor.setText(rs.getString("ID_PROVEEDOR"));
                    noOrdenCompra.setText(rs.getString("NUM_DOCUMENTO"));
                    // Rows with nothing pending or not picked add no line.
                    if (cantidad <= 0) {
                        continue;
                    }
                    beanCompra b = new beanCompra();
                    // Net amount is units times price less the discount percent, rounded to cents;
                    // for example, 6 units at 5.00 with 10% off give 27.00.
                    double neto = GeneralTools.round(cantidad * rs.getDouble("PRECIO_COMPRA") * (1 - rs.getDouble("DESCUENTO") / 100), 2);
                    // A line counts as taxed if the order line had a rate or a taxed amount, and
                    // it then takes the current GeneralTools.IVA rate, not the order's.
                    boolean gravado = rs.getDouble("IVA") > 0 || rs.getDouble("GRAVADA") > 0;
                    b.setUnidades(cantidad);
                    b.setDescripcion(rs.getString("DESCRIPCION"));
                    b.setDescuento(rs.getDouble("DESCUENTO"));
                    // The order line's PRECIO_COMPRA is used as it stands for the price without
                    // taxes.
                    b.setPrecioCompraSinImpuestos(rs.getDouble("PRECIO_COMPRA"));
                    b.setGravada(gravado ? neto : 0);
                    b.setExenta(gravado ? 0 : neto);
                    b.setIva(gravado ? GeneralTools.IVA : 0);
                    b.setLote("");
                    b.setIdProducto(rs.getString("ID_PRODUCTO"));
                    b.setPresentacion(rs.getDouble("PRESENTACION"));
                    b.setIdFamilia(rs.getString("ID_PRODUCTO_FAMILIA"));
                    b.setIdTransaccion("");
                    // Ties the line to its order line, so its units count against that line's
                    // pending units and the order can be marked received.
                    b.setIdTransaccionOrdenCompra(rs.getString("ID_TRANSACCION"));
                    b.setIdSucursal(rs.getString("ID_SUCURSAL"));
                    b.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                    columns.add(b);
                }
            }
            // Set only after all rows are read; buscarProveedor then loads the supplier's name and
            // credit days and refreshes the tables with the new lines.
            idOrdenCompra.setText(id.getText());
            buscarProveedor(false);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ------------------------------------------------------------------ saving

    /**
     * The checks, in order: supplier, document type, number, date, a payment form, a line, the
     * blocked dates. A purchase from an order then asks how it enters the stock (CompraInventario,
     * which saves); any other enters it at once.
     */
    private void jButton6_actionPerformed() {
        // The checks stop at the first failure, each with its own message; the document number
        // also gets the focus.
        if (IdProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        if (tipoDocumento.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de documento.", 1, "Mensaje");
            return;
        }
        if (noDocumento.getText().trim().length() == 0) {
            Ap.GetMessage("El numero de documento no puede ser vacio.", 3, "Mensaje de Sistema");
            noDocumento.grabFocus();
            return;
        }
        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha del documento.", 1, "Mensaje");
            return;
        }
        if (formaPago.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la forma de pago.", 1, "Mensaje");
            return;
        }
        // Credit days must pass Gt.IsCurrency, so text the int conversion on save could not read
        // is stopped here.
        if (!Gt.IsCurrency(diasCredito.getText())) {
            Ap.GetMessage("Los dias de credito no son validos.", 1, "Mensaje");
            return;
        }
        if (columns.isEmpty()) {
            Ap.GetMessage("Debe de ingresar por lo menos un producto.", 1, "Mensaje");
            return;
        }
        // A blocked date stops the save with no message from this method.
        if (Gt.esFechaBloqueada(conn, Fecha.getText())) {
            return;
        }
        // An edited purchase skips this question and keeps the cargarInventario it was loaded
        // with.
        if (idOrdenCompra.getText().length() > 0 && !bandEditar) {
            CompraInventario ci = new CompraInventario(this);
            ci.setVisible(true);
            return;
        }
        CierreFactura();
    }

    /**
     * Saves the purchase in one transaction: the header, its lines (units received now unless
     * cargarInventario is "2"), its retaceos, its installments and its products' supplier costs;
     * then the costs, the order it
     * came from, the DTE and the windows that wait for it.
     */
    public void CierreFactura() {
        // The type is read once and passed on, so the DTE uses the type the purchase was saved
        // with.
        String idTipo = idTipoOperacion();
        boolean nuevo = !bandEditar;
        // Recomputes the totals from the lists so the header gets the figures for the lines saved
        // below.
        LoadTable();
        try {
            if (nuevo) {
                // The id and number are taken before the transaction starts; if the save fails
                // they are reset so the next try takes them again.
                String[] siguiente = siguienteOperacion(conn, idTipo);
                idOperacion = siguiente[0];
                NumOrden.setText(siguiente[1]);
            }
            GeneralTools.START_TRANSACTION();
            // The caller has checked that a real payment form is selected, so this cast gets a
            // bean.
            beanFormasPago pago = (beanFormasPago) formaPago.getSelectedItem();
            // The order must follow the placeholders in columnas, then ID_USUARIO or
            // ID_USUARIO_MOD, then ID_OPERACION: 22 values for both statements.
            Object[] valores = {Fecha.getText(), fechaIva.getText(), fechaContable.getText(), idTipo, noDocumento.getText().trim(),
                                serie.getText().trim(), IdProveedor.getText(), pago.getIdFormaPago(), (int) GeneralTools.stringToDouble(diasCredito.getText()),
                                total, gravadas, exentas, noSujetas, retencion, totalCif, sinIva() ? 0 : GeneralTools.IVA,
                                Comentario.getText(), idOrdenCompra.getText().length() == 0 ? null : idOrdenCompra.getText(),
                                idOrdenProduccion.length() == 0 ? null : idOrdenProduccion, cargarInventario, Usuario, idOperacion};
            String columnas = "FECHA_OPERACION = ?, FECHA_IVA = ?, FECHA_CONTABLE = ?, ID_TIPO_OPERACION = ?, FACTURA_PROVEEDOR = ?, ICV_SERIE = ?, "
                            + "ID_PROVEEDOR = ?, ID_FORMA_PAGO = ?, DIAS_CREDITO = ?, TOTAL_CON_IVA = ?, TOTAL_GRAVADO = ?, TOTAL_EXENTO = ?, "
                            + "TOTAL_NO_SUJETO = ?, RETENCION = ?, TOTAL_CIF = ?, IVA = ?, COMENTARIOS = ?, ID_ORDEN_COMPRA = ?, ID_ORDEN_PRODUCCION = ?, "
                            + "CARGAR_INVENTARIO = ?, ";
            // The insert has two more placeholders after the 22, the branch and the number, and
            // sets state 'A' and ID_QUEDAN 0. The update ends with the WHERE on the id.
            String sql = nuevo ? "INSERT INTO far_operaciones SET " + columnas + "ID_USUARIO = ?, FECHA_CREACION = CURRENT_TIMESTAMP, "
                                 + "ID_OPERACION = ?, ID_SUCURSAL = ?, NUM_DOCUMENTO = ?, ESTADO = 'A', ID_QUEDAN = 0"
                               : "UPDATE far_operaciones SET " + columnas + "ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_OPERACION = ?";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                if (nuevo) {
                    // Parameters 23 and 24 exist only in the insert; they are bound before
                    // ejecutar binds the first 22, which JDBC allows in any order.
                    stmt.setString(valores.length + 1, IdSucursal);
                    stmt.setString(valores.length + 2, NumOrden.getText());
                }
                ejecutar(stmt, valores);
            }
            // An edit deletes the old lines and retaceos and rewrites them from the lists;
            // installments and supplier costs are written only for a new purchase.
            if (!nuevo) {
                for (String tabla : new String[] {"far_operaciones_detalle", "far_operaciones_retaceos"}) {
                    try (PreparedStatement stmt = conn.prepareStatement("DELETE FROM " + tabla + " WHERE ID_OPERACION = ?")) {
                        stmt.setString(1, idOperacion);
                        stmt.executeUpdate();
                    }
                }
            }
            guardarLineas();
            guardarRetaceos();
            if (nuevo) {
                guardarCuotas(pago);
                guardarProductosProveedores();
            }
            GeneralTools.COMMIT();
        } catch (Exception e) {
            // Undoes everything written since START_TRANSACTION and leaves the window editable for
            // another try.
            GeneralTools.ROLLBACK();
            if (nuevo) {
                idOperacion = "";
                NumOrden.setText("");
            }
            e.printStackTrace();
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            return;
        }
        // Runs after the commit, outside the transaction, so the average cost reads the saved
        // lines.
        Gt.recalcularCostos(conn, idOperacion, true);
        BandCierre = true;
        // Any later save of this window would update the same operation instead of inserting
        // another.
        bandEditar = true;
        // After a save the purchase can no longer be changed from this window; only printing
        // stays.
        for (JButton b : new JButton[] {jButton3, jButton4, btnRetaceo, btnOtrosCif, jButton6, btnProveedor, btnOrdenCompra}) {
            b.setEnabled(false);
        }
        jButton7.setEnabled(true);
        // Runs for edits too, so changed units can mark the order received or not received again.
        actualizarOrdenCompra();
        // The DTE, the quedan link and the notices happen only once, on the first save.
        if (nuevo) {
            enviarDTE(idTipo);
            asociarQuedanSinDocumento();
            avisar();
        }
        if (parent instanceof DocumentoCompraAdministrador) {
            ((DocumentoCompraAdministrador) parent).LoadTable();
        }
    }

    /**
     * Each line at its warehouse: the price with IVA (as the average cost reads it), the units
     * bought and those received now, and its cost with its share of the retaceos that go to cost.
     */
    private void guardarLineas() throws SQLException {
        // The shares are computed first and indexed like columns, so share i belongs to the line
        // saved with CORRELATIVO i + 1.
        double[] retaceo = repartirRetaceos();
        String sql = "INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, LOTE, FECHA_VENCIMIENTO, "
                   + "PRECIO_COMPRA, DESCUENTO, UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS, EXENTA, GRAVADA, NO_SUJETAS, IVA, PRESENTACION, "
                   + "UNIDADES_UTILIZADAS, ID_PRODUCTO_FAMILIA, DESCRIPCION, ID_CENTRO_COSTO, ID_TRANSACCION_ORDEN_COMPRA, ISR, PRECIO_RETACEO, "
                   + "ID_USUARIO, FECHA_CREACION) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP)";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < columns.size(); i++) {
                beanCompra b = columns.get(i);
                // Types 202 and 47 store a zero rate on every line, so the price saved below
                // carries no IVA.
                double tasa = sinIva() ? 0 : b.getIva();
                stmt.setString(1, idOperacion);
                stmt.setInt(2, i + 1);
                // A line without a warehouse is stored at the branch.
                stmt.setString(3, GeneralTools.isNullOrEmpty(b.getIdSucursal()) ? IdSucursal : b.getIdSucursal());
                stmt.setString(4, b.getIdProducto());
                stmt.setString(5, b.getLote() == null ? "" : b.getLote());
                stmt.setString(6, GeneralTools.isNullOrEmpty(b.getFechaVencimiento()) ? null : b.getFechaVencimiento());
                // Example: 10.00 without IVA at a rate of 0.13 is stored as 11.30, the form linea
                // divides back.
                stmt.setDouble(7, GeneralTools.round(b.getPrecioCompraSinImpuestos() * (1 + tasa), 6));
                stmt.setDouble(8, b.getDescuento());
                stmt.setDouble(9, b.getUnidades());
                // With "2" nothing is received now, so stock waits for the partial receptions.
                stmt.setDouble(10, "2".equals(cargarInventario) ? 0 : b.getUnidades());
                stmt.setDouble(11, b.getExenta());
                stmt.setDouble(12, b.getGravada());
                stmt.setDouble(13, b.getNoSujeto() == null ? 0 : b.getNoSujeto());
                stmt.setDouble(14, tasa);
                // Presentation 0 is stored as 1.
                stmt.setDouble(15, b.getPresentacion() == 0 ? 1 : b.getPresentacion());
                stmt.setDouble(16, b.getUnidadesUtilizadas());
                stmt.setString(17, b.getIdFamilia());
                stmt.setString(18, b.getDescripcion());
                stmt.setString(19, GeneralTools.isNullOrEmpty(b.getIdCentroCosto()) ? null : b.getIdCentroCosto());
                stmt.setString(20, GeneralTools.isNullOrEmpty(b.getIdTransaccionOrdenCompra()) ? null : b.getIdTransaccionOrdenCompra());
                stmt.setDouble(21, b.getIsr());
                // Unit cost with its retaceo share: (line amount + share) / units. For example, a
                // 100.00 line with a 10.00 share over 4 units gives 27.50; zero units give 0.
                stmt.setDouble(22, GeneralTools.round(b.getUnidades() == 0 ? 0 : (valorLinea(b) + retaceo[i]) / b.getUnidades(), 6));
                stmt.setString(23, Usuario);
                stmt.executeUpdate();
            }
        }
    }

    private static double valorLinea(beanCompra b) {
        // The line's amount without IVA, used both as the weight for spreading retaceos and as the
        // base of the unit cost.
        return b.getGravada() + b.getExenta() + (b.getNoSujeto() == null ? 0 : b.getNoSujeto());
    }

    /**
     * Each line's share of the retaceos that go to cost: a retaceo of a product among that
     * product's lines, any other among all lines, in proportion to their amounts.
     */
    private double[] repartirRetaceos() {
        double[] parte = new double[columns.size()];
        for (beanComprasOtrosCif r : columnsRetaceos) {
            // Only retaceos marked to apply to cost are spread; the rest are saved but change no
            // line's cost.
            if (!Boolean.TRUE.equals(r.getAplicaCosto())) {
                continue;
            }
            double base = 0;
            for (beanCompra b : columns) {
                // The base is the total amount of the lines the retaceo reaches: every line when
                // it has no product, otherwise only that product's lines.
                base += r.getIdProducto() == null || r.getIdProducto().equals(b.getIdProducto()) ? valorLinea(b) : 0;
            }
            // A base of zero (no matching line, or only zero amounts) skips the loop, so nothing
            // is divided by zero and that retaceo adds to no line. Example: 30.00 over lines of
            // 100.00 and 200.00 gives 10.00 and 20.00.
            for (int i = 0; i < columns.size() && base > 0; i++) {
                beanCompra b = columns.get(i);
                if (r.getIdProducto() == null || r.getIdProducto().equals(b.getIdProducto())) {
                    parte[i] += r.getCostoSinImpuestos() * valorLinea(b) / base;
                }
            }
        }
        return parte;
    }

    private void guardarRetaceos() throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO far_operaciones_retaceos (ID_OPERACION, ID_RETACEO, ID_PRODUCTO, COSTO, IVA, APLICA_COSTO) VALUES (?,?,?,?,?,?)")) {
            for (beanComprasOtrosCif r : columnsRetaceos) {
                stmt.setString(1, idOperacion);
                stmt.setString(2, r.getIdRetaceo());
                stmt.setString(3, r.getIdProducto());
                stmt.setDouble(4, r.getCostoSinImpuestos());
                // A retaceo without IVA is stored with 0.
                stmt.setDouble(5, r.getIva() == null ? 0 : r.getIva());
                // The flag goes back as "Si"/"No", the form cargarOperacion reads.
                stmt.setString(6, Boolean.TRUE.equals(r.getAplicaCosto()) ? "Si" : "No");
                stmt.executeUpdate();
            }
        }
    }

    /**
     * A payment form in installments (N_CUOTAS) splits a credit purchase in equal ones, due one
     * after another within its credit days (AjusteCuotasPagar adjusts them).
     */
    private void guardarCuotas(beanFormasPago pago) throws Exception {
        int cuotas = pago.getNCuotas() == null ? 0 : pago.getNCuotas();
        int dias = (int) GeneralTools.stringToDouble(diasCredito.getText());
        // No installments are written for a form without N_CUOTAS or for a purchase without credit
        // days.
        if (cuotas <= 0 || dias <= 0) {
            return;
        }
        // Each installment is the total divided evenly, rounded to cents; the last one takes the
        // remainder.
        double monto = GeneralTools.round(total / cuotas, 2);
        Calendar c = Calendar.getInstance();
        for (int i = 1; i <= cuotas; i++) {
            // The calendar is reset to the document date on each pass, so each offset is counted
            // from that date and not from the previous due date.
            c.setTime(GeneralTools.convertirStringToDate(Fecha.getText(), "yyyy/MM/dd"));
            // Integer division spreads the due dates; for example, 30 days in 4 installments fall
            // at days 7, 15, 22 and 30.
            c.add(Calendar.DATE, dias * i / cuotas);
            beanFarOperacionesCuotas cuota = new beanFarOperacionesCuotas();
            cuota.setIdOperacion(Integer.valueOf(idOperacion));
            cuota.setNoCuota(i);
            // Example: 100.00 in 3 installments gives 33.33, 33.33 and 34.34 less 1.00, that is
            // 33.34, so they add up to the total.
            cuota.setMontoCuota(i < cuotas ? monto : GeneralTools.round(total - monto * (cuotas - 1), 2));
            cuota.setFechaVencimiento(GeneralTools.convertDateToString(c.getTime(), "yyyy/MM/dd"));
            cuota.setPagada("N");
            cuota.setFechaIngreso(GeneralTools.getTimeStamp(conn));
            cuota.insert(conn, Usuario);
        }
    }

    /** Each product's link to the supplier (far_productos_proveedores): the cost this purchase set, after the one it had. */
    private void guardarProductosProveedores() throws Exception {
        for (beanCompra b : columns) {
            beanFarProductosProveedores p = new beanFarProductosProveedores();
            // The supplier and operation ids are parsed as numbers here, so both must be numeric.
            p.setIdProveedor(Long.valueOf(IdProveedor.getText()));
            p.setIdProducto(b.getIdProducto());
            // The cost is the price with IVA, as the line stores it, zero-rated for types 202 and
            // 47.
            p.setPrecioCosto(GeneralTools.round(b.getPrecioCompraSinImpuestos() * (1 + (sinIva() ? 0 : b.getIva())), 6));
            p.setIdOperacion(Long.valueOf(idOperacion));
            p.setFechaActualizacion(GeneralTools.getTimeStamp(conn));
            try (PreparedStatement stmt = conn.prepareStatement("SELECT ID_CORRELATIVO, PRECIO_COSTO FROM far_productos_proveedores "
                                                                + "WHERE ID_PROVEEDOR = ? AND ID_PRODUCTO = ?")) {
                stmt.setString(1, IdProveedor.getText());
                stmt.setString(2, b.getIdProducto());
                ResultSet rs = stmt.executeQuery();
                // An existing link is updated and keeps the cost it had as the previous one;
                // otherwise a new link is inserted. A product on two lines is processed twice, and
                // the second pass finds the row the first wrote.
                if (rs.next()) {
                    p.setIdCorrelativo(rs.getString(1));
                    p.setPrecioCostoAnterior(rs.getDouble(2));
                    p.update(conn, Usuario);
                } else {
                    p.insert(conn, Usuario);
                }
            }
        }
    }

    /** The order the purchase came from is received once none of its units is pending. */
    private void actualizarOrdenCompra() {
        if (idOrdenCompra.getText().length() == 0) {
            return;
        }
        // Counts the order's lines whose ordered units exceed those ordered on active purchases
        // linked to them. When none remain, RECIBIDA becomes 'Si', otherwise 'No'. For example, a
        // line of 10 covered by purchases of 6 and 4 no longer counts.
        String sql = "UPDATE far_operaciones SET RECIBIDA = IF((SELECT COUNT(*) FROM far_operaciones_detalle d WHERE d.ID_OPERACION = ? "
                   + "AND d.UNIDADES_ORDENADAS > IFNULL((SELECT SUM(x.UNIDADES_ORDENADAS) FROM far_operaciones_detalle x JOIN far_operaciones y "
                   + "ON y.ID_OPERACION = x.ID_OPERACION WHERE x.ID_TRANSACCION_ORDEN_COMPRA = d.ID_TRANSACCION AND y.ESTADO = 'A'), 0)) = 0, "
                   + "'Si', 'No') WHERE ID_OPERACION = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // The same order id feeds both the inner count and the row being updated.
            stmt.setString(1, idOrdenCompra.getText());
            stmt.setString(2, idOrdenCompra.getText());
            stmt.executeUpdate();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** An excluded subject's purchase (202, 47) gets its DTE built and sent when the branch issues them. */
    private void enviarDTE(String idTipo) {
        // Both must hold: the branch issues electronic documents and the type is 202 or 47.
        if (!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() || !("202".equals(idTipo) || "47".equals(idTipo))) {
            return;
        }
        // When generation fails, nothing is sent; the purchase stays saved either way.
        if (!DTETools.generarDTE(conn, idOperacion)) {
            Ap.getMensajeError("Error en la generacion de Documento Tributario Electronico");
            return;
        }
        try {
            // A send error is shown in its own window and does not undo the purchase.
            DTETools.enviarDTE(conn, idOperacion);
            Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion");
        } catch (Exception ex) {
            ex.printStackTrace();
            new MesajeErrorDTE(ex.toString()).setVisible(true);
        }
    }

    /**
     * With quedans of documents not yet entered (REALIZARQUEDANSSINDOCASOC), the supplier's quedan
     * line naming this document number may be tied to the purchase.
     */
    private void asociarQuedanSinDocumento() {
        if (!ConstantesSistema.isREALIZARQUEDANSSINDOCASOC()) {
            return;
        }
        // The list is built for the supplier and the document number first, so an empty one can be
        // dropped without being shown.
        ListaRenlanoSinDocAsociado lista = new ListaRenlanoSinDocAsociado(this, "", true, conn, IdProveedor.getText(), noDocumento.getText().trim());
        if (lista.columns.isEmpty()) {
            lista.dispose();
            return;
        }
        lista.setVisible(true);
        // Closing the list without a pick leaves the quedan unlinked.
        if (lista.getId().length() == 0) {
            return;
        }
        // Two updates: the quedan line gets the operation's id, and the operation gets the id of
        // that line's quedan.
        try (PreparedStatement stmt = conn.prepareStatement("UPDATE far_renlano_detalle SET ID_OPERACION = ? WHERE ID_QUEDAN_DETALLE = ?");
             PreparedStatement op = conn.prepareStatement("UPDATE far_operaciones SET ID_QUEDAN = "
                     + "(SELECT ID_QUEDAN FROM far_renlano_detalle WHERE ID_QUEDAN_DETALLE = ?) WHERE ID_OPERACION = ?")) {
            stmt.setString(1, idOperacion);
            stmt.setString(2, lista.getId());
            stmt.executeUpdate();
            op.setString(1, lista.getId());
            op.setString(2, idOperacion);
            op.executeUpdate();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The windows that wait for the purchase: the quedan gets it as a document, the JSON load marks its file done. */
    private void avisar() {
        if (parentQuedan != null) {
            beanQuedanNuevo b = new beanQuedanNuevo();
            beansTipoDocumentos tipo = (beansTipoDocumentos) tipoDocumento.getSelectedItem();
            Calendar c = Calendar.getInstance();
            c.setTime(GeneralTools.convertirStringToDate(Fecha.getText(), "yyyy/MM/dd"));
            // The quedan's payment date is the document date plus the credit days.
            c.add(Calendar.DATE, (int) GeneralTools.stringToDouble(diasCredito.getText()));
            // The quedan shows the type's siglas before the document number.
            b.setNoDocumento(tipo.getSiglas() + " " + noDocumento.getText().trim());
            b.setMonto(total);
            b.setFechaPago(c.getTime());
            b.setIdOperacion(Long.parseLong(idOperacion));
            // A null Suma is taken as true; only an explicit false makes the document not add.
            b.setSuma(!Boolean.FALSE.equals(tipo.getSuma()));
            parentQuedan.getColumns().add(b);
            parentQuedan.LoadTable();
        }
        if (jsonFileCompra != null) {
            // The file keeps its folder and gets the PROCESADO_ prefix; the load's list is then
            // reloaded.
            jsonFileCompra.renameTo(new File(jsonFileCompra.getParentFile(), "PROCESADO_" + jsonFileCompra.getName()));
            if (parentCargaMasivaJson != null) {
                parentCargaMasivaJson.loadDocumentos();
            }
        }
        if (parentProduccion != null) {
            // The production order takes the purchase as an external expense, whole and without its
            // IVA, named by its products, as PellaVio.AgregarCompraExistente hands one.
            beanProPellaVioGastosExternos b = new beanProPellaVioGastosExternos();
            b.setIdGasto(Integer.parseInt(idOperacion));
            b.setFecha(Fecha.getText());
            b.setProveedor(NombreProveedor.getText());
            b.setNumDocumento(noDocumento.getText().trim());
            // Example: a total of 300.00 with 32.50 IVA gives a cost of 267.50, so any withholding
            // is still taken off.
            b.setCosto(total - iva);
            b.setCostoTotal(total - iva);
            b.setPorcentaje(100.0);
            StringBuilder productos = new StringBuilder();
            for (beanCompra linea : columns) {
                // The expense is named by the line descriptions joined with commas.
                productos.append(productos.length() > 0 ? "," : "").append(linea.getDescripcion());
            }
            b.setNombreGasto(productos.toString());
            parentProduccion.columnsGastoExterno.add(b);
            parentProduccion.fireTableGastosExternos();
        }
    }

    private void jButton7_actionPerformed() {
        // Under the administrator the printing is its own; otherwise the documentoCompra report is
        // run with the operation id.
        if (parent instanceof DocumentoCompraAdministrador) {
            ((DocumentoCompraAdministrador) parent).PrintForm(idOperacion, idTipoOperacion());
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", idOperacion);
        new ReportManager().ExecuteReport("documentoCompra", "Vista", map, conn, 0, new Vector());
    }

    private void cerrar() {
        // Closes without asking once the purchase is saved or has no lines; otherwise only when
        // GetMessage returns true for the question.
        if (BandCierre || columns.isEmpty() || Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje")) {
            dispose();
        }
    }
}
