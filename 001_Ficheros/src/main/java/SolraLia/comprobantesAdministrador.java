/*
 * Swing window that lists withholding vouchers for a date range and optional filters, where the
 * user creates, previews and annuls them and, when electronic invoicing applies to the branch,
 * sends them or their annulment as an electronic tax document (DTE). LoadTable runs one query and
 * flattens each result row into the shared vector columns, 13 values per row, which the anonymous
 * table model reads back. A selection listener caches cells of the chosen row, chiefly
 * idComprobante, and the preview, annul and DTE handlers use those cached values. Annulment ends
 * in eliminar, which marks the voucher inactive in a transaction and reloads the list.
 */
package SolraLia;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Pedidos.MesajeErrorDTE;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;

import Ventas.SalidaFacturaContrasena;
import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import sv.com.wingssystems.svfe.SVFE;

/**
 * Holds the filter widgets, the result table and the action buttons; the connection, branch, user
 * and taxpayer flag come from the caller and are kept for as long as the window exists.
 */
public class comprobantesAdministrador extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Database connection supplied by the caller; every query and update in this window runs on
     * it, so it must be assigned before LoadTable first runs.
     */
    Connection conn = null;
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField noComprobante = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JTextField noCff = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Cached ID_COMPROBANTE of the last selected row, taken from table column 11; preview,
     * annulment, DTE sending, error lookup and resend all act on this value.
     */
    private String idComprobante = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private Vector Opciones = new Vector();
    /**
     * Last SQL built by LoadTable, kept in a field and printed to the console on each load.
     */
    private String sql = "";
    private String granContribuyente = "";
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JButton jButton4 = new JButton();
    private JLabel jLabel6 = new JLabel();
    private JButton jButton11 = new JButton();
    private JComboBox estadoBusqueda = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JButton btnReenviarHacienda = new JButton();
    private JButton btnErroresDte = new JButton();
    private JButton btnReenvioClientes = new JButton();
    private JLabel jLabel8 = new JLabel();

    /**
     * Builds the UI first, then stores the caller's values, seeds the date range and the state
     * filter, loads the list and centers the window. Any exception here is only printed, so a
     * failure leaves the frame constructed but possibly empty.
     */
    public comprobantesAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones, String granContribuyente) {
        try {
            jbInit();
            setIconImage(GeneralTools.iconoWifin);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;

            // Keeps the "yyyy/MM/" prefix of the date returned by Gt.ObtenerFecha and appends
            // "01", so the start filter is day one of that month; the end date is then derived
            // from that start by Gt.ObtenerFechaUltimoMes.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) + "01");
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            estadoBusqueda.addItem(new beansGenericoString("", "Todos"));
            estadoBusqueda.addItem(new beansGenericoString("A", "Activo"));
            estadoBusqueda.addItem(new beansGenericoString("N", "Inactivo"));

            // Loads the list again now that all three state items are present and the default
            // range is set.
            LoadTable();

            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat row-major store of the table cells: each result row adds exactly 13 values, so cell
     * (row, col) lives at index row * 13 + col; for example row 2, column 11 is element 37.
     */
    Vector columns = new Vector();
    /**
     * Column headers, rebuilt by LoadTable; it holds 13 entries to match getColumnCount.
     */
    Vector Nombrecolumns = new Vector();

    /**
     * Read-only view over columns and Nombrecolumns; it keeps no data of its own, so whatever
     * those vectors hold is what the table shows.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 13;
        }

        public int getRowCount() {
            // Integer division of the vector size by 13; a partial trailing row would be dropped,
            // which is why LoadTable adds 13 values for every row.
            return columns.size() / 13;
        }

        public Object getValueAt(int row, int col) {
            // (row + 1 - 1) reduces to row, so this is the row-major index row * 13 + col.
            return columns.elementAt((row + 1 - 1) * 13 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The column type follows the object LoadTable stored in the first row of that column.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }

    };
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Gt, Ap, s, the icons and dt are field initializers, which Java runs before the constructor
     * body, so jbInit and the handlers can already use them.
     */
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    /**
     * The icon resource paths come from DTETools constants and are resolved relative to this
     * class.
     */
    Icon reenviarDTE = new ImageIcon(this.getClass().getResource(DTETools.REENVIO_DTE));
    Icon errorDTE = new ImageIcon(this.getClass().getResource(DTETools.ERRORES_DTE));
    Icon reenviarClienteDTE = new ImageIcon(this.getClass().getResource(DTETools.REENVIAR_DTE_CLIENTE));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/document_plain_yellow_add.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/document_plain_yellow_delete.png"));
    Icon imprimir = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    DTETools dt = new DTETools();

    /**
     * Lays out every widget with absolute XYConstraints on a 900 x 567 frame and wires each
     * button, key and selection listener to the handler methods below; it reads no data itself.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Comprobantes de Retencion");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(900, 567);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel3.setText("No. de Comprobante:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // AUTO_RESIZE_OFF keeps the preferred column widths set in LoadTable instead of stretching
        // the columns to the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel7, new XYConstraints(598, 33, 65, 15));
        jPanel1.add(estadoBusqueda, new XYConstraints(668, 28, 95, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(68, 28, 525, 20));
        jPanel1.add(jLabel4, new XYConstraints(598, 3, 95, 15));
        jPanel1.add(noCff, new XYConstraints(668, 3, 95, 20));
        jPanel1.add(noComprobante, new XYConstraints(463, 3, 130, 20));
        jPanel1.add(jLabel3, new XYConstraints(328, 8, 135, 15));
        jPanel1.add(jLabel2, new XYConstraints(183, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(68, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(213, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(773, 3, 95, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        // The red warning banner jLabel8 is only added to the frame when electronic invoicing
        // applies to the branch.
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            this.getContentPane().add(jLabel8, new XYConstraints(5, 440, 350, 15));
        }
        this.getContentPane().add(btnReenvioClientes, new XYConstraints(355, 460, 65, 65));
        this.getContentPane().add(btnErroresDte, new XYConstraints(285, 460, 65, 65));
        this.getContentPane().add(btnReenviarHacienda, new XYConstraints(215, 460, 65, 65));
        this.getContentPane().add(jButton11, new XYConstraints(75, 460, 65, 65));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 885, 365));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 885, 60));
        this.getContentPane().add(jButton1, new XYConstraints(5, 460, 65, 65));
        this.getContentPane().add(jButton4, new XYConstraints(145, 460, 65, 65));
        this.getContentPane().add(jLabel6, new XYConstraints(425, 460, 465, 65));
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. de CCF:");
        noCff.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The CCF number, voucher number and supplier fields share Codigo_keyReleased, so every
        // key release in any of them reruns the query.
        noCff.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        // Dates can only be set through the pickers, which keeps them in the "yyyy/MM/dd" text
        // that LoadTable places straight into the SQL.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        noComprobante.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(567);
        xYLayout1.setWidth(900);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Nuevo);
        noComprobante.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Copies the chosen row's cells into the instance fields once a selection settles; an
        // empty selection only prints a message, so after clearSelection the fields keep the
        // previous row's values.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting())
                    return;

                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // Only the lowest selected index is used when several rows are selected, and
                    // it is used directly as the model row, which holds because no sorter is
                    // installed on the table.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Cells are read by model index in the order LoadTable adds them;
                    // idComprobante comes from column 11, which LoadTable fills with
                    // ID_COMPROBANTE.
                    FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                    NumDocumento = model.getValueAt(selectedRow, 1).toString();
                    IdEstado = model.getValueAt(selectedRow, 2).toString();
                    NombreProveedor = model.getValueAt(selectedRow, 5).toString();
                    idComprobante = model.getValueAt(selectedRow, 11).toString();
                    IdTipoOperacion = model.getValueAt(selectedRow, 9).toString();
                    IdProveedor = model.getValueAt(selectedRow, 11).toString();

                }

            }
        });
        
        jLabel8.setText("jLabel8");
        btnReenviarHacienda.setText("jButton3");
        btnReenviarHacienda.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnReenviarHacienda.setSize(new Dimension(65, 65));
        btnErroresDte.setText("jButton5");
        btnErroresDte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnErroresDte.setSize(new Dimension(65, 65));
        btnReenvioClientes.setText("jButton6");
        btnReenvioClientes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnReenvioClientes.setSize(new Dimension(65, 65));
        jLabel7.setText("Estado:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton11.setText("Anular");
        jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton11.setMargin(new Insets(2, 2, 2, 2));
        jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton11.setIcon(Anular);
        // The HTML label underlines the A to match the Alt+A mnemonic set next.
        jButton11.setText("<html><center><font><u>A</u>nular<br>Comprob.</font></center></html>");
        jButton11.setMnemonic('A');
        jButton11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton11_actionPerformed(e);
            }
        });
        estadoBusqueda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                estadoBusqueda_actionPerformed(e);
            }
        });
        jLabel6.setText("jLabel6");
        jLabel6.setIcon(FrameMain.layer);
        jLabel6.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton4.setText("Vista");
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(imprimir);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Proveedor:");
        // These texts replace the plain ones set earlier; the mnemonics N, B and V match the first
        // letter of each label.
        jButton1.setText(Gt.underlineString("Nuevo<br>Comprob.", 1));
        jButton1.setMnemonic('N');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton4.setMnemonic('V');
        // Without electronic invoicing the three DTE buttons stay on screen but disabled; the send
        // and errors handlers also check the same flag.
        btnErroresDte.setEnabled(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        btnReenviarHacienda.setEnabled(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        btnReenvioClientes.setEnabled(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        btnErroresDte.setText("<html><center>Errores<br>DTE</center></html>");
        btnErroresDte.setHorizontalTextPosition(SwingConstants.CENTER);
        btnErroresDte.setIcon(errorDTE);
        btnErroresDte.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnErroresDte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnErroresDte_actionPerformed(e);
            }
        });
        btnReenviarHacienda.setText("<html><center>Enviar<br>DTE</center></html>");
        btnReenviarHacienda.setHorizontalTextPosition(SwingConstants.CENTER);
        btnReenviarHacienda.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnReenviarHacienda.setIcon(reenviarDTE);
        btnReenviarHacienda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnReenviarHacienda_actionPerformed(e);
            }
        });
        btnReenvioClientes.setText("<html><center><font><u>R</u>eenviar<br>Doc DTE</font></center></html>");
        btnReenvioClientes.setHorizontalTextPosition(SwingConstants.CENTER);
        btnReenvioClientes.setIcon(reenviarClienteDTE);
        btnReenvioClientes.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnReenvioClientes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnReenvioClientes_actionPerformed(e);
            }
        });
        jLabel8.setBackground(new Color(237, 55, 55));
        jLabel8.setOpaque(true);
        jLabel8.setText("Operaciones sin sello de recibido por Ministerio de Hacienda");
    }

    /**
     * Rebuilds the list from the database with the current filters. The inner query joins vouchers
     * with suppliers, voucher details and operations, so one voucher can match several detail
     * rows; DISTINCT collapses them. The outer query adds SELLO_RECIBIDO: the seal value when a
     * DTE row has one, 'NO' when a DTE row exists without a seal, and 'NA' when no DTE row exists.
     * Results are sorted by NUM_DOCUMENTO descending.
     */
    public void LoadTable() {
        try {

            // Each text filter is appended only when its field is non-empty and becomes a LIKE
            // placeholder; the state filter is appended only when an item other than index 0 is
            // chosen.
            sql = "select DISTINCT FECHA, NUM_DOCUMENTO, ID_PROVEEDOR, ID_COMPROBANTE, NOMBRE_PROVEEDOR, TOTAL_GRAVADO, TOTAL_RETENCION, ESTADO, " +
            "IFNULL( (SELECT IFNULL(SELLO_RECIBIDO,'NO') FROM far_comprobantes_retencion_dte dte WHERE ID_OPERACION = ID_COMPROBANTE), 'NA') SELLO_RECIBIDO FROM " +
            "(SELECT DISTINCT DATE_FORMAT(A.FECHA,'%d/%m/%Y') AS FECHA, A.NUM_DOCUMENTO, A.ID_PROVEEDOR, A.ID_COMPROBANTE, " +
            "       B.NOMBRE_PROVEEDOR, A.TOTAL_GRAVADO, A.TOTAL_RETENCION, A.ESTADO FROM far_comprobantes_retencion A, far_proveedores B, far_comprobantes_retencion_detalle C, far_operaciones D " +
            "WHERE A.ID_PROVEEDOR = B.ID_PROVEEDOR AND A.ID_COMPROBANTE = C.ID_COMPROBANTE AND C.ID_OPERACION = D.ID_OPERACION AND A.FECHA >= '" + calendarPanel.getText() +
            "' AND A.FECHA <= '" + calendarPanel2.getText() + "' " + (noComprobante.getText().length() > 0 ? "and A.NUM_DOCUMENTO LIKE ? " : "") +
            (noCff.getText().length() > 0 ? "and D.FACTURA_PROVEEDOR LIKE ? " : "") + (nombreProveedor.getText().length() >
                                                                                                                              0 ?
                                                                                                                              "and B.NOMBRE_PROVEEDOR LIKE ? " : "") + (estadoBusqueda.getSelectedIndex() > 0 ? "and A.ESTADO = '" + ((beansGenericoString)estadoBusqueda.getSelectedItem()).getId() + "' " : "") + ") AS A order by A.NUM_DOCUMENTO DESC ";
            System.out.println(sql);
            ArrayList lista = new ArrayList();
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Los filtros de texto se enlazan como parametros en el orden en que aparecen en la consulta
            int indice = 1;
            if (noComprobante.getText().length() > 0)
                stmt.setString(indice++, "%" + noComprobante.getText().toUpperCase() + "%");
            if (noCff.getText().length() > 0)
                stmt.setString(indice++, "%" + noCff.getText().toUpperCase() + "%");
            if (nombreProveedor.getText().length() > 0)
                stmt.setString(indice++, "%" + nombreProveedor.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // Cleared only after executeQuery succeeds, so a failing query leaves the previous
            // rows in the vector.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            // Thirteen headers, one per model column; the blank ones line up with the padding
            // values added for each row.
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("No.Comp");
            Nombrecolumns.add("Nombre Proveedor");
            Nombrecolumns.add("Total");
            Nombrecolumns.add("Retencion");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("idOperacion");
            Nombrecolumns.add("");


            // Each row adds exactly 13 values in header order: date, number, supplier, the two
            // amounts, state, five empty padding cells, the voucher id at index 11 read by the
            // selection listener, and SELLO_RECIBIDO at index 12.
            while (rs.next()) {
                columns.add(rs.getString("fecha"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                // Amounts are stored already formatted with the "#.##" pattern through
                // GeneralTools.FormatValue, so the table holds display values.
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("total_gravado")));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("total_retencion")));
                columns.add(rs.getString("ESTADO"));
                columns.add("");
                columns.add("");
                columns.add("");
                columns.add("");
                columns.add("");
                columns.add(rs.getString("id_comprobante"));
                columns.add(rs.getString("SELLO_RECIBIDO"));
            }
            rs.close();
            stmt.close();

            jTable1.setModel(dataModel);
            // Widths are set only for the first six columns; getColumn looks columns up by header
            // name, which works here because those six headers are unique while the blank headers
            // repeat.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(375);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(90);
            // solraLiaRender draws every Object-class cell; the header gets a centered grey bold
            // renderer of its own below.
            jTable1.setDefaultRenderer(Object.class, new solraLiaRender());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clears the selection after a reload; the cached row fields are not reset by this.
            jTable1.clearSelection();

        } catch (SQLException e) {
            System.out.println(e);
        }
    }


    /**
     * Refuses to search while either date is empty, then reloads with the current filters.
     */
    private void jButton2_actionPerformed(ActionEvent e) {

        if (calendarPanel.getText().length() == 0) {
            this.Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return;
        }

        if (calendarPanel2.getText().length() == 0) {
            this.Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;
        }

        LoadTable();
    }

    /**
     * Option code "249" is checked through SeguridadClase.ValidarOpcion for the current user
     * before the new-voucher window opens with this frame as its parent.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        
            if (!s.ValidarOpcion("249", IdUsuario, conn, true, false)) {
                return;
            }
            comprobantesNuevo cn = new comprobantesNuevo(this, conn, IdSucursal, IdUsuario, granContribuyente);
            cn.setVisible(true);

        
    }

    /**
     * With electronic invoicing enabled and a DTE recorded for the voucher, shows the DTE report
     * and stops; otherwise runs the report named by ConstantesSistema.getCOMPROBANTE_RETENCION,
     * passing the voucher id plus logo and signature image streams. Any failure, including a
     * missing image resource, is only printed.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && DTETools.existeOperacionDTE(conn, idComprobante, "3")){
            verRepresentacionGrafica();
            return;
        }
        try {
            Map map = new HashMap();
            
            // Map keys are case-sensitive: this report gets "IdOperacion" while
            // verRepresentacionGrafica passes "idOperacion", and each must match the parameter
            // name of its own report.
            map.put("IdOperacion", idComprobante);
            map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/logoLemus.jpg").openStream());
            map.put("firma", this.getClass().getResource("/Farmacias/Imagenes/firma.png").openStream());
            ReportManager rm = new ReportManager();
            System.out.println(ConstantesSistema.getCOMPROBANTE_RETENCION());
            rm.ExecuteReport(ConstantesSistema.getCOMPROBANTE_RETENCION(), "Vista", map, conn, 0, new Vector());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }
    
    /**
     * Reads FECHA of the cached voucher with the id concatenated into the SQL; returns the last
     * row read, or "" when nothing is found or the query fails, and closes the result set and
     * statement in finally when they were opened.
     */
    private String getFechaComprobante() {
        ResultSet rs = null;
        Statement st = null;
        String sql = "SELECT FECHA FROM far_comprobantes_retencion WHERE ID_COMPROBANTE = " + idComprobante;
        String fecha = "";
        
        try {
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            
            while (rs.next()) {
                fecha = rs.getString("FECHA");
            }
            
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                }
            
            if (st != null)
                try {
                    st.close();
                } catch (Exception e) {
                }
        }
        
        return fecha;
    }

    /**
     * Annuls the selected voucher. Checks run in a fixed order: option "250" permission, a
     * selected row, then a yes/no confirmation. Vouchers outside electronic invoicing, or for
     * which Gt.ObtenerFechaMayor of the voucher date against the fixed cutoff is negative, go
     * straight to eliminar. Later electronic vouchers without a received seal are annulled locally
     * after a second confirmation and option "917"; sealed ones need an annulment DTE accepted
     * through SVFE before eliminar runs.
     */
    private void jButton11_actionPerformed(ActionEvent e) {

            if (!s.ValidarOpcion("250", IdUsuario, conn, true, false)) {
                return;
            }
            // Only checks that a row is selected; the id used afterwards is the one cached by the
            // selection listener.
            if (jTable1.getSelectedRow() < 0) {
                this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
                return;
            }


            if (!Ap.GetMessage("Esta Seguro que desea ELIMINAR este registro?", 4, "Pregunta")) {
                return;
            }
            
            // Uses the date stored in the database, not the table's dd/MM/yyyy display text, as
            // the value compared with the cutoff.
            if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && Gt.ObtenerFechaMayor(getFechaComprobante(), "2023/07/01", conn) >= 0){
                // Without a received seal no annulment DTE is generated or sent; the voucher is
                // only marked inactive locally, after an extra confirmation and the "917"
                // permission.
                if(!DTETools.tieneSelloRecibidoSolraLia(conn, idComprobante)){
                    if(!Ap.GetMessage("Esta operacion no tiene sello de recibido. Desea Anularla?", 4, "Confirmacion")){
                        return;
                    }
                    
                    if (!s.ValidarOpcion("917", IdUsuario, conn, true, false)) {
                        return;
                    }
                    eliminar();
                    return;
                } 
                    
                // The user id and the annulment comment are read from the text components handed
                // to the two dialogs, after each setVisible call returns.
                JTextField idUsuario = new JTextField();
                SalidaFacturaContrasena sfc = new SalidaFacturaContrasena(this, "", true, idUsuario);
                sfc.setVisible(true);
                
                JTextArea CampoComentario = new JTextArea();
                SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this, "", true, conn, idComprobante, CampoComentario);
                r.setVisible(true);
                
                // A failed generation stops here, before anything is sent or the voucher is marked
                // inactive.
                boolean generado = DTETools.generarAnulacionComprobanteRetencionDTE(conn, idComprobante, idUsuario.getText(), CampoComentario.getText());
                
                if (!generado) {
                    Ap.getMensajeError("Error en la generacion de Anulacion de Documento Tributario Electronico");
                    return;
                }
                
                // If SVFE throws, the error is shown and the method returns, so the voucher is not
                // marked inactive; only an accepted annulment reaches eliminar below.
                try {
                    SVFE.anularDTERetencion(Integer.parseInt(idComprobante), DTETools.CONFIG_DTE, conn);
                    Ap.GetMessage("Anulacion de DTE aceptada por ministerio de hacienda", 3, "Informacion");
                } catch (Exception ex) {
                    MesajeErrorDTE mensaje = new MesajeErrorDTE(ex.toString());
                    mensaje.setVisible(true);
                    ex.printStackTrace();
                    return;
                }
            } 
            
            eliminar();
        
        
    }

    /**
     * Marks the voucher inactive with ESTADO 'N', the "Inactivo" filter value, and sets
     * id_comprobante to 0 on every operation linked to it, so those operations no longer point to
     * the voucher. Both updates run between GeneralTools.START_TRANSACTION and COMMIT, with
     * ROLLBACK and an error message when a step throws; the table is reloaded inside the same try
     * block.
     */
    public void eliminar() {
        GeneralTools.START_TRANSACTION();
        try {
            String sql1 = "UPDATE far_comprobantes_retencion SET ESTADO = 'N' " +
                    " WHERE id_comprobante = " + idComprobante + "";
            String sql2 = "update far_operaciones set id_comprobante = 0 where id_comprobante = " + idComprobante;
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql1);
            System.out.print(sql1);
            stmt.executeUpdate(sql2);
            System.out.print(sql2);
            stmt.close();
            jTable1.clearSelection();
            LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
        GeneralTools.COMMIT();

    }

    /**
     * Changing the state filter reloads immediately, including the selection made while the
     * constructor adds the items.
     */
    private void estadoBusqueda_actionPerformed(ActionEvent e) {
        LoadTable();
    }
    /**
     * Only acts with electronic invoicing on and a row selected. Refuses vouchers that already
     * have a received seal, otherwise generates the DTE and sends it through SVFE. The list is
     * reloaded whether or not sending succeeded, so the seal column is re-read from the database.
     */
    private void btnReenviarHacienda_actionPerformed(ActionEvent e) {
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            if (jTable1.getSelectedRow() < 0) {
                this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
                return;
            }
            if(dt.tieneSelloOperacion(conn, idComprobante, "3")){
                Ap.getMensajeError("Esta operacion ya tiene sello de recibido, no puede reenviarse al ministerio de hacienda");
                return;
            }
            
            boolean generado = DTETools.generarDTEComprobanteRetencion(conn, idComprobante);
            
            if(!generado){
                Ap.getMensajeError("Error en la generacion de Documento Tributario Electronico");
                return;
            }
            
            try {
                SVFE.enviarDTERetencion(Integer.parseInt(idComprobante),DTETools.CONFIG_DTE, conn);
                Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion");
                } catch (Exception ex) {
                    MesajeErrorDTE mensaje = new MesajeErrorDTE(ex.toString());
                    mensaje.setVisible(true);
                    ex.printStackTrace();
                }
            LoadTable();
        }
    }
    
    /**
     * Shows the observations of the most recent send attempt for the cached voucher, or an empty
     * message when none exist.
     */
    private void btnErroresDte_actionPerformed(ActionEvent e) {
        if(!(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()))
            return;
        
        if (jTable1.getSelectedRow() < 0) {
            this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        } 
        MesajeErrorDTE mensaje = new MesajeErrorDTE(error());
        mensaje.setVisible(true);
    }
    
    /**
     * Returns OBSERVACIONES of the latest send attempt, ordered by FECHA_ENVIO descending with
     * LIMIT 1; returns "" when there is no attempt, or when the query fails after showing the
     * error.
     */
    private String error(){
        try{
           String sql = "SELECT OBSERVACIONES FROM `far_comprobantes_retencion_dte_envios_hacienda` WHERE ID_OPERACION = ? ORDER BY FECHA_ENVIO DESC LIMIT 1 ";
           PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setString(1, idComprobante);
           ResultSet rs = stmt.executeQuery();
           String observaciones = "";
           if(rs.next()){
               observaciones = rs.getString("OBSERVACIONES");
           }
           stmt.close();
           rs.close();
           return observaciones;
        } catch(Exception e){
            e.printStackTrace();
            Ap.GetMessage("Error" + e.toString(), 1, "Error");
        }
       return "";
    }
    /**
     * Asks for confirmation and resends the DTE of the voucher last cached by the selection
     * listener to the customer through DTETools.reenviarCliente.
     */
    private void btnReenvioClientes_actionPerformed(ActionEvent e) {
       if(!Ap.GetMessage("Deseea reenviar el DTE al cliente de este documento?", 4, "Confirmacion"))
           return;
       DTETools.reenviarCliente(conn, idComprobante, "3");
    }
    /**
     * Runs the "comprobanteRetencionDTE" report in preview mode with the cached voucher id under
     * the key "idOperacion".
     */
    private void verRepresentacionGrafica(){
        ReportManager rp = new ReportManager();
        Map<String, Object> map = new HashMap();
        map.put("idOperacion", idComprobante);
        
        rp.ExecuteReport("comprobanteRetencionDTE", "Vista", map, conn, 0, new Vector());
        
    }
}
