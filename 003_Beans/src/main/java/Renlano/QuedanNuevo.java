/*
 * Builds or edits a quedan: the user picks a supplier, collects purchase documents as beans in the
 * shared `columns` list, and saves one header row plus one detail row per document in a single
 * transaction. `columns` backs the read-only table model directly and is handed by reference to
 * the dialogs opened from the add-document menu, so each change to it is followed by `LoadTable`,
 * which recomputes the signed total and the estimated pay date. For an existing quedan the
 * constructor runs `loadTableInicial` first to refill the fields and the list from the database. A
 * successful save locks the editing buttons and enables printing, and closing the window reloads
 * the parent `QuedanAdministrador` table.
 */
package Renlano;

import Compras.DocumentoCompraNuevo;

import Farmacias.FrameMain;

import Listas.ListaDocumentos;
import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window state lives in the fields below; `esNuevo` and `idQuedan` pick between insert and update,
 * and `BandCierre` records whether a save has committed.
 */
public class QuedanNuevo extends JFrame {

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Supplier name, filled by the supplier dialog or `loadTableInicial`; an empty name blocks
     * saving and adding documents without an associated operation.
     */
    private JTextField NombreProveedor = new JTextField();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton7 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    /**
     * Uses the same yyyy/MM/dd pattern that `LoadTable` writes into it, and its text is bound as
     * FECHA_PAGO.
     */
    private JPanelDatePicker fechaPago = new JPanelDatePicker("yyyy/MM/dd");
    private String IdSucursal = "";
    private java.sql.Connection conn = null;
    /**
     * Supplier id is never added to a panel; it only carries the value written by the supplier
     * dialog or `loadTableInicial` and is bound as ID_PROVEEDOR.
     */
    private JTextField IdProveedor = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    /**
     * Set by the selection listener to the column-0 text of the first selected row.
     */
    private String ProductoEliminar = "";
    private String Usuario = "";
    /**
     * Becomes true only after `guardar` commits; the close handlers then skip the unsaved-changes
     * prompt.
     */
    private boolean BandCierre = false;
    /**
     * Shows the signed sum of the rows; `guardar` strips commas from this text before binding it
     * as MONTO.
     */
    private JTextField Total = new JTextField();
    private JTextArea txtDescripcion = new JTextArea();
    String NombreSucursal = "";
    /**
     * Row store for the table: `dataModel` reads from this list on every call, so after changing
     * it the table must be refreshed through `LoadTable` or a fire method.
     */
    ArrayList<beanQuedanNuevo> columns = new ArrayList<beanQuedanNuevo>();
    /**
     * Model that ignores the base class's own data and serves rows straight from `columns`.
     */
    DefaultTableModel dataModel = new DefaultTableModel() {
        String[] columnNames = {"No.Doc.", "Monto", "Fec.Pago"};

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            beanQuedanNuevo bean = columns.get(row);
            if (col == 0) {
                return bean.getNoDocumento();
            } else if (col == 2) {
                return bean.getFechaPago();
            } else if (col == 1) {
                // Amount is signed by `isSuma`: a bean with monto 100 and isSuma false shows -100,
                // and `LoadTable` sums with the same sign.
                return (bean.isSuma() ? 1 : -1) * bean.getMonto();
            } else {
                return "";
            }
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        // Class is taken from row 0, so the amount column reports Double (the boxed signed
        // product) and the date column the bean's date type, which lets the installed renderers
        // apply.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // Stores nothing; with `isCellEditable` always false, the cells can only change through
        // `columns`.
        public void setValueAt(Object aValue, int row, int column) {
            fireTableCellUpdated(row, column);
        }
    };
    private int ContKeys = 0;
    /**
     * True for a new quedan: selects INSERT over UPDATE in `guardar`, makes it allocate new ids,
     * and skips `loadTableInicial` in the constructor.
     */
    private boolean esNuevo = false;
    /**
     * For a new quedan this is replaced in `guardar` by `LoadMaxId`; otherwise it is the key used
     * to load, update and print.
     */
    private String idQuedan = "";
    private JTextField fechaEmision = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField noQuedan = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private Label label1 = new Label();
    private JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Stays null when no parent frame is given; printing and window closing call into it.
     */
    private QuedanAdministrador parent = null;
    private JPopupMenu menuNuevo = new JPopupMenu();
    private JMenuItem menuNuevoComprasExistentes = new JMenuItem();
    private JMenuItem menuNuevoNuevaCompra = new JMenuItem();
    private JMenuItem menuNuevoComprasSinDocumento = new JMenuItem();
    private String granContribuyente;
    /**
     * Hidden field holding the supplier's credit days; `LoadTable` parses it as an int and adds it
     * to the latest document pay date.
     */
    private javax.swing.JTextField txtDiasCredito = new javax.swing.JTextField();
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));

    /**
     * Fields are assigned before `jbInit` because `jbInit` reads `conn` to fetch the emission
     * date; any exception during setup is only printed.
     */
    public QuedanNuevo(Frame parent, java.sql.Connection conn, String IdSucursal, String Usuario, String NombreSucursal, String granContribuyente, boolean esNuevo, String idQuedan) {
        try {
            if (parent != null) {
                this.parent = (QuedanAdministrador) parent;
            }
            this.IdSucursal = IdSucursal;
            this.Usuario = Usuario;
            this.conn = conn;
            this.NombreSucursal = NombreSucursal;
            this.granContribuyente = granContribuyente;
            this.idQuedan = idQuedan;
            this.esNuevo = esNuevo;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(Tools.GeneralTools.iconoWifin);
            // An existing quedan fills `columns` and the header fields before the model is
            // installed; `loadTableInicial` also calls `LoadTable` itself.
            if (!esNuevo) {
                loadTableInicial();
            }
            LoadTable();
            // Total takes the table's selection colour as background and a foreground parsed from
            // `colorMarco`, which must hold three space-separated integers such as "0 64 128".
            Total.setBackground(new Color(jTable1.getSelectionBackground().getRed(), jTable1.getSelectionBackground().getGreen(), jTable1.getSelectionBackground().getBlue()));
            Total.setForeground(new Color(Integer.parseInt(Farmacias.FrameInicial.colorMarco.split(" ")[0]), Integer.parseInt(Farmacias.FrameInicial.colorMarco.split(" ")[1]), Integer.parseInt(Farmacias.FrameInicial.colorMarco.split(" ")[2])));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the content pane with absolute bounds and the header panel with XYLayout, wires
     * every button, and builds the add-document popup.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(670, 497));
        setTitle("Nuevo Quedan");
        jPanel1.setBounds(new Rectangle(5, 5, 650, 150));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Proveedor:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Estimada Pago:");
        NombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProveedor.setEditable(false);
        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 160, 650, 230));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        fechaPago.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaPago.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        jScrollPane2.getViewport().add(txtDescripcion, null);
        jPanel1.add(jScrollPane2, new XYConstraints(133, 83, 500, 55));
        jPanel1.add(label1, new XYConstraints(3, 88, 58, 16));
        jPanel1.add(txtDiasCredito, new XYConstraints(288, 73, 40, 20));
        jPanel1.add(jLabel4, new XYConstraints(463, 13, 100, 15));
        jPanel1.add(noQuedan, new XYConstraints(538, 8, 95, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 13, 100, 15));
        jPanel1.add(fechaEmision, new XYConstraints(133, 8, 85, 20));
        jPanel1.add(fechaPago, new XYConstraints(133, 58, 110, 20));
        jPanel1.add(jButton1, new XYConstraints(613, 33, 20, 20));
        jPanel1.add(NombreProveedor, new XYConstraints(133, 33, 475, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 63, 135, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 38, 100, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(Total, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton6, null);
        getContentPane().add(jButton7, null);
        CodigoProducto.setVisible(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jLabel4.setText("No. Quedan:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noQuedan.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noQuedan.setEditable(false);
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Fecha Emision:");
        fechaEmision.setEditable(false);
        fechaEmision.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setText("Imprimir");
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setText(Gt.underlineString("Borrar<br>Docum.", 1));
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setText("Guardar");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setText("Producto");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fechaPago.setTextFieldEditable(false);
        fechaPago.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton3.setToolTipText("Agregar Producto a Factura");
        jButton3.setIcon(Add);
        jButton4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }

        });
        jButton4.setToolTipText("Eliminar");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton6.setToolTipText("Guardar");
        jButton6.setIcon(Save);
        jButton7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        // Printing stays off until `guardar` commits, since only then does `idQuedan` name a
        // stored quedan.
        jButton7.setEnabled(false);
        jButton7.setToolTipText("Imprimir");
        jButton7.setIcon(Print);
        // Records the document number of the selected row whenever a selection change settles.
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) { //Para que no haya dos eventos.
                    ListSelectionModel lsm =
                            (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        //Obtenemos el modelo
                        TableModel model = jTable1.getModel();
                        int selectedRow =
                                lsm.getMinSelectionIndex();
                        //Obtenemos el numero de documento
                        Object data =
                                model.getValueAt(selectedRow, 0);

                        ProductoEliminar = data.toString();
                    }
                }
            }
        });
        Total.setBounds(new Rectangle(285, 395, 370, 65));
        Total.setEditable(false);
        Total.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 35));
        Total.setText("0.00");
        Total.setHorizontalAlignment(SwingConstants.RIGHT);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        txtDescripcion.setWrapStyleWord(true);
        txtDescripcion.setLineWrap(true);
        label1.setText("Concepto:");
        label1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The window does not close by itself; `this_windowClosing` decides whether to dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jButton3.setText("<html><font><u>A</u>gregar<br>Docum.</font></html>");
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(5, 395, 65, 65));

        jButton4.setText(Gt.underlineString("Borrar<br>Docum.", 1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(75, 395, 65, 65));
        jButton6.setText(Gt.underlineString("Guardar<br>Quedan", 1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(145, 395, 65, 65));
        jButton7.setText(Gt.underlineString("Imprimir<br>Quedan", 1));
        jButton7.setMnemonic('I');
        jButton7.setBounds(new Rectangle(215, 395, 65, 65));
        // Emission date is fetched through `conn` here; for an existing quedan `loadTableInicial`
        // later overwrites it with the stored date.
        fechaEmision.setText(Gt.ObtenerFecha(0, conn));
        menuNuevo.add(menuNuevoComprasExistentes);
        menuNuevo.add(menuNuevoNuevaCompra);
        // The third option exists only when renlano without an associated document are enabled,
        // the same flag checked when saving.
        if (Tools.ConstantesSistema.isREALIZARQUEDANSSINDOCASOC()) {
            menuNuevo.add(menuNuevoComprasSinDocumento);
        }
        menuNuevoNuevaCompra.setText("Agregar Nueva Compra");
        menuNuevoNuevaCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menuNuevoNuevaCompra.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                menuNuevoNuevaCompra_actionPerformed(e);
            }
        });
        menuNuevoComprasExistentes.setText("Agregar Compras Existentes");
        menuNuevoComprasExistentes.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menuNuevoComprasExistentes.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                menuNuevoComprasExistentes_actionPerformed(e);
            }
        });
        menuNuevoComprasSinDocumento.setText("Agregar Compras Sin Documento Asoc.");
        menuNuevoComprasSinDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menuNuevoComprasSinDocumento.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                menuNuevoComprasSinDocumento_actionPerformed(e);
            }
        });
        // Kept hidden but still read by `LoadTable`, so it must hold an integer before any row is
        // added.
        txtDiasCredito.setVisible(false);
    }

    /**
     * Installs the model and renderers on every call, then, only when `columns` has rows, writes
     * the signed total and sets the pay date to the latest row pay date plus the credit days; with
     * an empty list neither Total nor fechaPago is touched.
     */
    public void LoadTable() {
        try {
            jTable1.setModel(dataModel);
            Gt.ajustarColumnasTablas(jTable1);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            if (columns.size() > 0) {
                double VGrabadas = 0.00;
                double VExentas = 0.00;
                Date maxFecha = columns.get(0).getFechaPago();
                for (int i = 0; i < columns.size(); i++) {
                    // Rows of 150 (isSuma true) and 40 (isSuma false) give 150 - 40 = 110;
                    // `VExentas` stays 0, so Total shows 110.
                    VGrabadas += (columns.get(i).isSuma() ? 1 : -1) * columns.get(i).getMonto();
                    Total.setText(GeneralTools.FormatValue("#.#####", (VExentas + VGrabadas)));
                    // Keeps the latest pay date; rows whose date equals the current maximum leave
                    // it unchanged.
                    if (columns.get(i).getFechaPago().after(maxFecha)) {
                        maxFecha = columns.get(i).getFechaPago();
                    }
                }
                Calendar c = Calendar.getInstance();
                c.setTime(maxFecha);
                // With 30 credit days the estimated date falls 30 days after the latest row date;
                // an empty or non-numeric credit-days text throws here, and the catch below leaves
                // fechaPago as it was although Total is already updated.
                c.add(Calendar.DATE, Integer.parseInt(txtDiasCredito.getText()));
                maxFecha = c.getTime();
                fechaPago.setText(new SimpleDateFormat("yyyy/MM/dd").format(maxFecha));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the supplier picker with the id, name and credit-days fields that this frame later
     * reads.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ListaProveedores listaProveedores = new ListaProveedores(new Frame(), "", true, conn, IdProveedor, NombreProveedor, txtDiasCredito);
        listaProveedores.setVisible(true);
    }

    /**
     * Opens the add-document menu near the right edge and vertical middle of the clicked button;
     * the two prints are console output only.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        Component c = (Component) e.getSource();
        System.out.println(c.getY());
        System.out.println(c.getX() - 10);
        menuNuevo.show(c, c.getWidth() - 10, c.getHeight() / 2);
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        EliminarProducto();
    }

    /**
     * Removes the list entry at the selected table row; no sorter is set on the table here, so the
     * view index equals the list index.
     */
    private void EliminarProducto() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.getMensajeError("Debe Seleccionar una fila.");
            return;
        }
        columns.remove(jTable1.getSelectedRow());
        ((DefaultTableModel) jTable1.getModel()).fireTableDataChanged();
        LoadTable();
        jTable1.clearSelection();
    }

    /**
     * Saves header and details inside one transaction: new quedans get fresh ids first, edits
     * update only unprinted headers and replace their detail rows, and each detail with an
     * operation id also stamps that operation with this quedan.
     */
    private void guardar() {
        String sqlEncabezado = "";
        String sqlDetalle = "";
        Date time = new Date();
        if (esNuevo) {
            // Both numbers are computed from the current maxima before the transaction starts; a
            // failed save leaves `esNuevo` true, so the next attempt computes them again.
            idQuedan = LoadMaxId();
            noQuedan.setText(LoadMaxDoc());
        }
        try {
            GeneralTools.START_TRANSACTION();
            if (esNuevo) {
                sqlEncabezado = "INSERT INTO  far_renlano(ID_QUEDAN,FECHA_QUEDAN,ID_PROVEEDOR,FECHA_PAGO,MONTO,ID_CHEQUE,NUM_DOCUMENTO,FACTURAS,ID_SUCURSAL,ID_USUARIO_CREACION,FECHA_CREACION,DESCRIPCION)VALUES(?,?,?,?,?,0,?,?,?,?,CURRENT_TIMESTAMP,?)";
            } else {
                sqlEncabezado = "UPDATE  far_renlano sET FECHA_PAGO = ?, ID_PROVEEDOR = ?, FACTURAS = ?, MONTO = ?,ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP, DESCRIPCION = ? WHERE ID_QUEDAN = ? AND IMPRESO = 'No' ";
            }
            System.out.println(sqlEncabezado);
            // Los valores se pasan como parametros
            java.sql.PreparedStatement psEncabezado = conn.prepareStatement(sqlEncabezado);
            if (esNuevo) {
                psEncabezado.setString(1, idQuedan);
                psEncabezado.setString(2, fechaEmision.getText());
                psEncabezado.setString(3, IdProveedor.getText());
                psEncabezado.setString(4, fechaPago.getText());
                // Drops thousands separators so a text like "1,234.5" is bound as "1234.5".
                psEncabezado.setString(5, Total.getText().replaceAll(",", ""));
                psEncabezado.setString(6, noQuedan.getText());
                psEncabezado.setString(7, obtenerFacturas());
                // Branch id comes from the static `FrameMain.IdSucursal`, not from the
                // `IdSucursal` passed to the constructor.
                psEncabezado.setString(8, String.valueOf(FrameMain.IdSucursal));
                psEncabezado.setString(9, Usuario);
                psEncabezado.setString(10, txtDescripcion.getText());
            } else {
                psEncabezado.setString(1, fechaPago.getText());
                psEncabezado.setString(2, IdProveedor.getText());
                psEncabezado.setString(3, obtenerFacturas());
                psEncabezado.setString(4, Total.getText().replaceAll(",", ""));
                psEncabezado.setString(5, Usuario);
                psEncabezado.setString(6, txtDescripcion.getText());
                psEncabezado.setString(7, idQuedan);
            }
            int datos = psEncabezado.executeUpdate();
            psEncabezado.close();
            // An edit whose header update matches no row is cancelled as a whole.
            if (!esNuevo && datos == 0) {
                throw new Exception("El quedan ya fue impreso, por lo tanto no se puede editar.");
            }
            // On an edit the old detail rows are deleted (an update that matched no row threw
            // above); a new quedan has no detail rows to clear.
            if (!esNuevo) {
                sqlEncabezado = "DELETE FROM  far_renlano_detalle wHERE ID_QUEDAN = ?  ";
                java.sql.PreparedStatement psBorrar = conn.prepareStatement(sqlEncabezado);
                psBorrar.setString(1, idQuedan);
                psBorrar.executeUpdate();
                psBorrar.close();
            }
            java.sql.PreparedStatement psDetalle = conn.prepareStatement("INSERT INTO  far_renlano_detalle(ID_QUEDAN,ID_OPERACION)values(?,?)");
            // Links each chosen operation back to this quedan through its id_quedan column.
            java.sql.PreparedStatement psOperacion = conn.prepareStatement("update far_operaciones set id_quedan = ? where id_operacion = ?");
            for (int i = 0; i < columns.size(); i++) {
                // This text is only printed to the console; the insert itself runs through
                // `psDetalle`.
                sqlDetalle = "INSERT INTO  far_renlano_detalle(ID_QUEDAN,ID_OPERACION)values(" + idQuedan + "," + columns.get(i).getIdOperacion() + ")";
                System.out.println(sqlDetalle);
                psDetalle.setString(1, idQuedan);
                // A document with no operation keeps none (NULL), as ListaRenlanoSinDocAsociado looks for.
                psDetalle.setObject(2, "".equals(columns.get(i).getIdOperacion()) ? null : columns.get(i).getIdOperacion());
                psDetalle.executeUpdate();
                if (!"".equals(columns.get(i).getIdOperacion())) {
                    psOperacion.setString(1, idQuedan);
                    psOperacion.setObject(2, columns.get(i).getIdOperacion());
                    psOperacion.executeUpdate();
                }
            }
            // Commit comes before the statements are closed; from here on the save counts as done
            // for the close handlers.
            GeneralTools.COMMIT();
            psDetalle.close();
            psOperacion.close();
            BandCierre = true;

            // Locks every editing control and enables printing, so one saved frame cannot be saved
            // again.
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton1.setEnabled(false);
            jButton7.setEnabled(true);
            jButton1.setEnabled(false);
            fechaPago.setButtonEnabled(false);

        } catch (Exception e) {
            // Any failure, including an edit of an already printed quedan, rolls back the header
            // and detail changes and shows the exception text.
            GeneralTools.ROLLBACK();
            e.printStackTrace();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Checks, in this order, that a supplier, a pay date and at least one document are present
     * before saving.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if (NombreProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        if (fechaPago.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de pago.", 1, "Mensaje");
            return;
        }
        if (columns.size() == 0) {
            Ap.GetMessage("Debe de ingresar por lo menos un documento.", 1, "Mensaje");
            return;
        }
        // When renlano without an associated document are allowed, a row with an empty operation
        // id must be the only row.
        if (Tools.ConstantesSistema.isREALIZARQUEDANSSINDOCASOC()) {
            if (columns.size() > 1) {
                for (beanQuedanNuevo arr : columns) {
                    if ("".equals(arr.getIdOperacion())) {
                        Ap.getMensajeError("Los quedan sin documento asociado estan limitados a 1 por quedan.");
                        return;
                    }
                }
            }
        }
        guardar();
    }

    /**
     * Returns the next quedan id as max(id_quedan) + 1, "1" when the table has no rows (MAX yields
     * NULL), and "0" if the query fails.
     */
    private String LoadMaxId() {
        try {
            java.sql.Statement stmt = conn.createStatement();
            String sql = "Select max(id_quedan) + 1 as max from  far_renlano";
            System.out.println(sql);
            String MaxId = "";
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

    }

    /**
     * Converts num_documento to unsigned before taking the maximum, so "10" ranks above "9"; empty
     * table gives "1" and a failure "0".
     */
    private String LoadMaxDoc() {
        try {
            java.sql.Statement stmt = conn.createStatement();
            String sql = "Select max(convert(num_documento, unsigned)) + 1 as max from  far_renlano";
            System.out.println(sql);
            String MaxId = "";
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

    }

    /**
     * Disposes at once after a save; otherwise asks the user to confirm leaving without saving.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (BandCierre) {
            dispose();
        } else {
            if (Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje")) {
                dispose();
            }
        }
    }

    /**
     * Printing is delegated to the parent administrator with the id of the saved or loaded quedan.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        parent.PrintForm(idQuedan);
    }

    /**
     * After a save or a confirmed exit the parent's table is reloaded and this window disposed; a
     * declined prompt keeps the window open.
     */
    private void this_windowClosing(WindowEvent e) {
        if (BandCierre) {
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            parent.LoadTable();
            dispose();
        } else {
            if (Ap.GetMessage("Esta Seguro que desea salir sin guardar el quedan ?", 4, "Confirmacion de Sistema")) {
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                parent.LoadTable();
                dispose();
            } else {
                this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            }
        }
    }

    /**
     * Reads one result row per detail line; header fields are rewritten on every row with the same
     * values, and lines without an operation fall back to the header's FACTURAS, MONTO and
     * FECHA_QUEDAN with siglas 'NA' and 0 credit days.
     */
    private void loadTableInicial() {
        String sql = "SELECT \n"
                + "    a.*,\n"
                + "    b.ID_OPERACION,\n"
                + "    ifnull(c.FACTURA_PROVEEDOR, a.`FACTURAS`) AS FACTURA,\n"
                + "    IFNULL(c.TOTAL_CON_IVA, a.`MONTO`) AS MONTO_FACTURA,"
                + "    IFNULL(c.DIAS_CREDITO, 0) AS DIAS_CREDITO,\n"
                + "    ifnull(e.siglas, 'NA') as siglas,\n"
                + "    d.NOMBRE_PROVEEDOR,\n"
                + "    ifnull(DATE_FORMAT(DATE_ADD(c.FECHA_OPERACION, INTERVAL c.DIAS_CREDITO DAY), '%Y/%m/%d'), a.`FECHA_QUEDAN`) AS FECHA_PAGO_factura\n"
                + "FROM \n"
                + "    far_renlano a \n"
                + "    INNER JOIN far_renlano_detalle b ON a.ID_QUEDAN = b.ID_QUEDAN\n"
                + "    left JOIN far_operaciones c ON b.ID_OPERACION = c.ID_OPERACION\n"
                + "    INNER JOIN far_proveedores d ON a.ID_PROVEEDOR = d.ID_PROVEEDOR\n"
                + "    left JOIN far_tipo_operaciones e ON c.ID_TIPO_OPERACION = e.ID_TIPO_OPERACION\n"
                + "WHERE \n"
                + "    a.ID_QUEDAN = ?  ";

        try {
            System.out.println(sql);
            java.sql.PreparedStatement stmt;
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idQuedan);
            java.sql.ResultSet rs = stmt.executeQuery();
            boolean band = true;
            columns.clear();
            while (rs.next()) {
                beanQuedanNuevo bean = new beanQuedanNuevo();
                IdProveedor.setText(rs.getString("id_proveedor"));
                NombreProveedor.setText(rs.getString("nombre_proveedor"));
                fechaPago.setText(rs.getString("fecha_PAGO"));
                fechaEmision.setText(rs.getString("fecha_quedan"));
                Total.setText(GeneralTools.FormatValue("#.####", rs.getDouble("MONTO")));
                txtDescripcion.setText(rs.getString("DESCRIPCION"));
                txtDiasCredito.setText(rs.getString("DIAS_CREDITO"));

                bean.setNoDocumento(rs.getString("siglas") + " " + rs.getString("FACTURA"));
                bean.setMonto(rs.getDouble("MONTO_factura"));
                // Pay date for a linked operation is its operation date plus its credit days, e.g.
                // 15 days after the operation date for 15 credit days.
                bean.setFechaPago(rs.getDate("fecha_pago_factura"));
                // A line with no operation keeps the bean's "" (getLong would read NULL as 0).
                if (rs.getObject("id_operacion") != null) {
                    bean.setIdOperacion(rs.getLong("id_operacion"));
                }
                columns.add(bean);

                // `band` makes the printed-quedan warning appear once and disables saving, editing
                // and printing for the whole frame.
                if (rs.getString("Impreso").equals("Si") && band) {
                    if (band) {
                        Ap.GetMessage("El quedan ya fue impreso, por lo tanto no se puede editar.", 1, "");
                    }
                    band = false;
                    jButton6.setEnabled(false);
                    jButton3.setEnabled(false);
                    jButton4.setEnabled(false);
                    jButton1.setEnabled(false);
                    jButton7.setEnabled(false);
                    jButton1.setEnabled(false);
                    fechaPago.setButtonEnabled(false);
                }
            }
            rs.close();
            stmt.close();
            // Refreshes the table and recomputes Total and the pay date from the loaded rows,
            // overwriting the values read from the header.
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jButton11_actionPerformed(ActionEvent e) {
    }

    /**
     * Joins the document numbers with ", ", e.g. "FAC 12, FAC 15"; an empty list gives an empty
     * string.
     */
    private String obtenerFacturas() {
        String cad = "";
        for (int i = 0; i < columns.size(); i++) {
            cad += columns.get(i).getNoDocumento() + ", ";
        }
        if (cad.length() > 0) {
            cad = cad.substring(0, cad.length() - 2);
        }
        return cad;
    }

    /**
     * Opens the document picker for the selected supplier with the live `columns` list, then
     * refreshes the table whether or not a supplier was set.
     */
    private void menuNuevoComprasExistentes_actionPerformed(ActionEvent e) {
        if (IdProveedor.getText().length() > 0) {
            ListaDocumentos listaDocumentos = new ListaDocumentos(new Frame(), "", true, conn, IdProveedor.getText(), columns);
            listaDocumentos.setVisible(true);
        } else {
            Ap.GetMessage("Debe de seleccionar el proveedor.", 1, "");
        }
        LoadTable();
    }

    /**
     * Opens the entry dialog for a document without an associated operation, passing this frame
     * and the live `columns` list.
     */
    private void menuNuevoComprasSinDocumento_actionPerformed(ActionEvent e) {
        if (NombreProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        IngresarDocumentoPorAsociado noAsoc = new IngresarDocumentoPorAsociado(this, "", true, conn, columns);
        noAsoc.setVisible(true);
    }

    /**
     * Opens a new purchase form already set to the selected supplier and linked back to this frame
     * through `setParentQuedan`.
     */
    private void menuNuevoNuevaCompra_actionPerformed(ActionEvent e) {
        if (IdProveedor.getText().length() > 0) {
            DocumentoCompraNuevo compra = new DocumentoCompraNuevo(null, "", true, conn, IdSucursal, Usuario, "", false, "", granContribuyente, null);
            compra.setParentQuedan(this);
            compra.setIdProveedor(IdProveedor.getText());
            compra.buscarProveedor(false);
            compra.setVisible(true);
        } else {
            Ap.GetMessage("Debe de seleccionar el proveedor.", 1, "");
        }
    }

    /**
     * Returns the live list that backs the table, not a copy; callers that change it must have
     * `LoadTable` run for the view to follow.
     */
    public ArrayList<beanQuedanNuevo> getColumns() {
        return columns;
    }
}
