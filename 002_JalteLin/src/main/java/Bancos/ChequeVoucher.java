/*
 * Swing window that builds a cheque's journal entry from the lines and documents it is given, plus
 * one haber line for the chosen bank account's ledger account. Lines and documents arrive through
 * the public lists, setNombreCheque and fireTableUpdateDocumentosPorPagar, and
 * generarAsientoContable recomputes the amount and bank line whenever the account changes and
 * again before saving. Saving checks the header, then writes the partida, the cheque, its document
 * rows and one supplier payment per branch between GeneralTools.START_TRANSACTION and COMMIT. The
 * two public lists are parallel by position.
 */
package Bancos;

import Beans.beanAcoChequesDocumentos;
import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Iva.IvaImportarTools;

import Tools.ApplicationMessages;
import Tools.ConstantesContables;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A cheque drawn on one of the company's bank accounts: its lines are the accounts of the supplier
 * documents it pays (imported from a quedan by ChequeImportarQuedan) plus the bank account's line
 * for the cheque's amount. Saving writes the journal entry (partida), the cheque, the documents it
 * pays, and a supplier payment (abono) of those documents in their branch.
 */
public class ChequeVoucher extends JFrame {

    /** The imported lines; the bank account's line is added to them in the table and when saving. */
    public ArrayList<ChequeVoucherBean> columnsCuentas = new ArrayList<ChequeVoucherBean>();
    /**
     * Must stay index-aligned with columnsCuentas: pagarDocumentos reads the line at a document's
     * position to learn its sign.
     */
    public ArrayList<beanAcoChequesDocumentos> columnsDocumentosPorPagar = new ArrayList<beanAcoChequesDocumentos>();

    /**
     * This connection is owned by the caller; the frame never closes it.
     */
    protected Connection conn;
    protected String idUsuario;
    protected String IdEmpresa = FrameMain.IdEmpresa;
    // What a debit note (NotaCargoNuevo) saves and prints differently.
    protected String tabla = "aco_cheques";
    /**
     * Serves as the key column of the cheque table and of its _documentos table, and is passed to
     * GeneralTools.GenerarCodigo.
     */
    protected String campoId = "ID_CHEQUE";
    /**
     * Passed as the entry kind to guardarPartida.
     */
    protected String tipoPartida = "CH";
    /**
     * Names the preview report to look up; when the lookup finds nothing, vistaPrevia uses
     * VoucherBancario.
     */
    protected String codigoReporte = ConstantesContables.CODIGO_REPORTE_VISTA_PREVIA_CHEQUES;
    /**
     * Starts the bank line's concept and the payment comment, and titles the preview.
     */
    protected String tituloReporte = "CHEQUE";

    /**
     * Stays null until an account with a ledger account is chosen and the amount is non-zero. The
     * model then shows it as the last row.
     */
    private ChequeVoucherBean lineaBanco = null;
    /**
     * Holds the debe-minus-haber total rounded to cents; a save needs it above zero.
     */
    private double montoCheque = 0;
    /**
     * Stays null until setNombreCheque; it is then written to the cheque and to every branch
     * payment.
     */
    private String idProveedor = null;
    /**
     * Stays 0 until a save succeeds; the preview passes it as ID_PARTIDA.
     */
    private int idPartida = 0;
    private String idDocumento = "";
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox cuentaBancaria = new JComboBox();
    protected JLabel jLabel2 = new JLabel();
    private JTextField numero = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreCheque = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField monto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField concepto = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTable tablaCuentas = new JTable();
    private JTable tablaDocumentos = new JTable();
    private Icon importar = new ImageIcon(getClass().getResource("/Bancos/Imagenes/row_add.png"));
    private Icon guardar = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/check2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/edit.png"));

    /**
     * Lists the imported lines first and then the bank line, so there is one extra row while
     * lineaBanco is set.
     */
    private AbstractTableModel modeloCuentas = new AbstractTableModel() {
        String[] nombres = { "Cuenta", "Nombre", "Concepto", "Debe", "Haber" };

        public int getColumnCount() {
            return nombres.length;
        }

        public int getRowCount() {
            return columnsCuentas.size() + (lineaBanco == null ? 0 : 1);
        }

        public String getColumnName(int column) {
            return nombres[column];
        }

        public Class getColumnClass(int c) {
            // The first three columns are text and the last two are Double amounts, which lets the
            // currency renderer format them.
            return c < 3 ? String.class : Double.class;
        }

        public Object getValueAt(int row, int col) {
            // Any row past the imported lines is the bank line.
            ChequeVoucherBean bean = row < columnsCuentas.size() ? columnsCuentas.get(row) : lineaBanco;
            switch (col) {
            case 0:
                return bean.getIdCuenta();
            case 1:
                return bean.getNombreCuenta();
            case 2:
                return bean.getConcepto();
            case 3:
                // Shows a "D" line's amount under Debe and 0.0 under Haber, and an "H" line the
                // other way round. A line with any other tipo shows 0.0 in both.
                return "D".equals(bean.getTipo()) ? bean.getMonto() : 0.0;
            default:
                return "H".equals(bean.getTipo()) ? bean.getMonto() : 0.0;
            }
        }
    };

    /**
     * Reads columnsDocumentosPorPagar directly, so the table changes only after
     * fireTableUpdateDocumentosPorPagar fires.
     */
    private AbstractTableModel modeloDocumentos = new AbstractTableModel() {
        String[] nombres = { "Fecha", "Documento", "Proveedor", "Monto" };

        public int getColumnCount() {
            return nombres.length;
        }

        public int getRowCount() {
            return columnsDocumentosPorPagar.size();
        }

        public String getColumnName(int column) {
            return nombres[column];
        }

        public Class getColumnClass(int c) {
            return c < 3 ? String.class : Double.class;
        }

        public Object getValueAt(int row, int col) {
            beanAcoChequesDocumentos bean = columnsDocumentosPorPagar.get(row);
            switch (col) {
            case 0:
                return bean.getFechaDocumento();
            case 1:
                return bean.getNoDocumento();
            case 2:
                return bean.getNombreProveedor();
            default:
                return bean.getMonto();
            }
        }
    };

    /**
     * Any error while loading is shown as a message, and the frame stays usable without the
     * accounts.
     */
    public ChequeVoucher(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            // Puts the placeholder at index 0, so selectedIndex > 0 means a real account. Both
            // generarAsientoContable and the save check rely on this.
            cuentaBancaria.addItem(new beansGenericoString("0", "- Seleccione -"));
            // Offers only accounts of the current company with ACTIVO 'A', in id order.
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT ID_CUENTA_BANCARIA, CONCAT(DESCRIPCION, ' ', IFNULL(NUMERO_CUENTA,'')) AS NOMBRE FROM aco_cuentas_bancarias " +
                "WHERE ID_EMPRESA = ? AND ACTIVO = 'A' ORDER BY ID_CUENTA_BANCARIA");
            stmt.setString(1, IdEmpresa);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                cuentaBancaria.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoAcowin);
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * The content pane uses absolute bounds, while the header panel uses XYLayout coordinates.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(760, 560));
        this.setTitle("Cheque - " + FrameMain.nombreEmpresa.getText());
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(10, 5, 735, 115));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        JLabel[] etiquetas = { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6 };
        String[] textos = { "Cuenta Bancaria:", "No. Cheque:", "Fecha:", "Paguese a:", "Monto:", "Concepto:" };
        for (int i = 0; i < etiquetas.length; i++) {
            etiquetas[i].setText(textos[i]);
            etiquetas[i].setFont(tahoma);
        }
        cuentaBancaria.setFont(tahoma);
        // Every account change recomputes the amount and the bank line.
        cuentaBancaria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                generarAsientoContable();
            }
        });
        numero.setFont(tahoma);
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setTextFont(tahoma);
        // The date can only be set through the picker.
        fecha.setTextFieldEditable(false);
        nombreCheque.setFont(tahoma);
        monto.setFont(tahoma);
        // The amount is derived from the lines, so it cannot be typed.
        monto.setEditable(false);
        monto.setHorizontalAlignment(SwingConstants.RIGHT);
        concepto.setFont(tahoma);
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 110, 15));
        jPanel1.add(cuentaBancaria, new XYConstraints(118, 3, 330, 20));
        jPanel1.add(jLabel3, new XYConstraints(468, 8, 60, 15));
        jPanel1.add(fecha, new XYConstraints(538, 3, 120, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 33, 110, 15));
        jPanel1.add(nombreCheque, new XYConstraints(118, 28, 330, 20));
        jPanel1.add(jLabel2, new XYConstraints(468, 33, 70, 15));
        jPanel1.add(numero, new XYConstraints(538, 28, 120, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 58, 110, 15));
        jPanel1.add(concepto, new XYConstraints(118, 53, 330, 20));
        jPanel1.add(jLabel5, new XYConstraints(468, 58, 70, 15));
        jPanel1.add(monto, new XYConstraints(538, 53, 120, 20));
        boton(jButton1, "Importar Quedan", importar, 10);
        boton(jButton2, "Guardar", guardar, 150);
        boton(jButton3, "Vista Previa", imprimir, 290);
        // Preview stays off until a save gives the cheque a partida.
        jButton3.setEnabled(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                abrirImportarQuedan();
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                vistaPrevia();
            }
        });
        jTabbedPane1.setBounds(new Rectangle(10, 125, 735, 325));
        jTabbedPane1.setFont(tahoma);
        tablaCuentas.setModel(modeloCuentas);
        tablaDocumentos.setModel(modeloDocumentos);
        for (JTable t : new JTable[] { tablaCuentas, tablaDocumentos }) {
            t.setFont(tahoma);
            t.setRowHeight(20);
        }
        jTabbedPane1.addTab("Partida Contable", new JScrollPane(tablaCuentas));
        jTabbedPane1.addTab("Documentos por Pagar", new JScrollPane(tablaDocumentos));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton3, null);
    }

    /**
     * Places every button in one row at y 455, each 130 by 55, with its x given by the caller.
     */
    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setIcon(icono);
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setBounds(new Rectangle(x, 455, 130, 55));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
    }

    /** Opens the quedan import for this cheque; a debit note opens it for itself. */
    protected void abrirImportarQuedan() {
        // Passes this frame so the import can fill its lists; a debit note overrides this method.
        new ChequeImportarQuedan(conn, this, null).setVisible(true);
    }

    /** The payee: the supplier the imported documents are of. */
    public void setNombreCheque(String idProveedor, String nombreProveedor) {
        this.idProveedor = idProveedor;
        nombreCheque.setText(nombreProveedor);
    }

    /**
     * Call this after changing columnsDocumentosPorPagar. It refits the columns and formats Monto
     * as currency.
     */
    public void fireTableUpdateDocumentosPorPagar() {
        modeloDocumentos.fireTableDataChanged();
        Gt.ajustarColumnasTablas(tablaDocumentos);
        tablaDocumentos.getColumnModel().getColumn(3).setCellRenderer(NumberRenderer.getCurrencyRenderer());
    }

    /**
     * The cheque's amount is what its lines owe (debe less haber); the chosen bank account's line
     * takes it on the haber side.
     */
    public void generarAsientoContable() {
        // Adds "D" lines and subtracts all other lines, e.g. D 100, D 50 and H 20 give 130.
        // Rounding to cents turns 130.004 into 130.0.
        montoCheque = 0;
        for (ChequeVoucherBean bean : columnsCuentas) {
            montoCheque += "D".equals(bean.getTipo()) ? bean.getMonto() : -bean.getMonto();
        }
        montoCheque = Math.round(montoCheque * 100) / 100.0;
        monto.setText(Gt.FormatValue("0.00", montoCheque));
        lineaBanco = null;
        // Adds a bank line only for a real account and a non-zero amount. A negative amount still
        // produces one on the haber side, but the save then rejects it.
        if (cuentaBancaria.getSelectedIndex() > 0 && montoCheque != 0) {
            try {
                PreparedStatement stmt = conn.prepareStatement(
                    "SELECT b.ID_CUENTA, b.NOMBRE_CUENTA, b.ID_CODIGO_CUENTA FROM aco_cuentas_bancarias a, aco_cuentas b " +
                    "WHERE a.ID_CODIGO_CUENTA = b.ID_CODIGO_CUENTA AND a.ID_CUENTA_BANCARIA = ?");
                stmt.setString(1, ((beansGenericoString) cuentaBancaria.getSelectedItem()).getId());
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    lineaBanco = new ChequeVoucherBean();
                    lineaBanco.setIdCuenta(rs.getString(1));
                    lineaBanco.setNombreCuenta(rs.getString(2));
                    lineaBanco.setIdCodigoCuenta(rs.getInt(3));
                    // Builds the concept from the number and payee as they are right now, which is
                    // why saving recomputes the line first.
                    lineaBanco.setConcepto(tituloReporte + " " + numero.getText() + " " + nombreCheque.getText());
                    lineaBanco.setTipo("H");
                    lineaBanco.setMonto(montoCheque);
                }
                rs.close();
                stmt.close();
            } catch (SQLException e) {
                Ap.GetMessage(e.toString(), 1, "");
            }
        }
        modeloCuentas.fireTableDataChanged();
        Gt.ajustarColumnasTablas(tablaCuentas);
        tablaCuentas.getColumnModel().getColumn(3).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        tablaCuentas.getColumnModel().getColumn(4).setCellRenderer(NumberRenderer.getCurrencyRenderer());
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Checks the account, number and date in that order and stops at the first one missing,
        // with nothing written.
        if (cuentaBancaria.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la cuenta bancaria.", 1, "");
            return;
        }
        if (numero.getText().trim().length() == 0) {
            Ap.GetMessage("Debe de digitar el numero.", 1, "");
            return;
        }
        if (fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha.", 1, "");
            return;
        }
        // Recomputing here brings the amount, bank line and its concept up to date with what was
        // typed since the account was chosen.
        generarAsientoContable();
        if (montoCheque <= 0 || lineaBanco == null) {
            Ap.GetMessage("El monto debe ser mayor a cero y la cuenta bancaria debe tener cuenta contable.", 1, "");
            return;
        }
        // A locked accounting date stops the save with nothing written.
        if (Gt.esFechaBloqueadaContabilidad(conn, IdEmpresa, fecha.getText(), ConstantesContables.MODULO_BANCOS)) {
            return;
        }
        // Everything from the partida to the branch payments runs inside one GeneralTools
        // transaction; any exception goes to ROLLBACK and is shown.
        try {
            GeneralTools.START_TRANSACTION();
            // Each row is the account, account code, concept, debe, haber and the line's operation
            // id, in the order guardarPartida is given them.
            List<Object[]> lineas = new ArrayList<Object[]>();
            // Works on a copy so the bank line never enters columnsCuentas, which the table and
            // pagarDocumentos index by position.
            ArrayList<ChequeVoucherBean> todas = new ArrayList<ChequeVoucherBean>(columnsCuentas);
            todas.add(lineaBanco);
            for (ChequeVoucherBean bean : todas) {
                boolean debe = "D".equals(bean.getTipo());
                lineas.add(new Object[] { bean.getIdCuenta(), bean.getIdCodigoCuenta(), bean.getConcepto(),
                                          debe ? bean.getMonto() : 0.0, debe ? 0.0 : bean.getMonto(), bean.getIdOperacion() });
            }
            // An empty concept falls back to the bank line's concept, e.g. "CHEQUE 123 " followed
            // by the payee.
            String textoConcepto = concepto.getText().trim().length() == 0 ? lineaBanco.getConcepto() : concepto.getText();
            idPartida = new IvaImportarTools(conn).guardarPartida(IdEmpresa, tipoPartida, fecha.getText(), textoConcepto,
                                                                   idUsuario, lineas);
            idDocumento = String.valueOf(GeneralTools.GenerarCodigo(conn, campoId, tabla));
            PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO " + tabla + " (" + campoId + ", ID_EMPRESA, ID_CUENTA_BANCARIA, NUMERO, FECHA, ID_PROVEEDOR, " +
                "NOMBRE_CHEQUE, MONTO, CONCEPTO, ID_PARTIDA, ID_USUARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
            stmt.setString(1, idDocumento);
            stmt.setString(2, IdEmpresa);
            stmt.setString(3, ((beansGenericoString) cuentaBancaria.getSelectedItem()).getId());
            stmt.setString(4, numero.getText().trim());
            stmt.setString(5, fecha.getText());
            stmt.setString(6, idProveedor);
            stmt.setString(7, nombreCheque.getText());
            stmt.setDouble(8, montoCheque);
            stmt.setString(9, textoConcepto);
            stmt.setInt(10, idPartida);
            stmt.setString(11, idUsuario);
            stmt.executeUpdate();
            stmt.close();
            // Stores the paid documents in the same table name with "_documentos" added, e.g.
            // aco_cheques_documentos.
            stmt = conn.prepareStatement(
                "INSERT INTO " + tabla + "_documentos (" + campoId + ", ID_OPERACION, ID_OPERACION_CUOTA, ID_SUCURSAL, " +
                "NO_DOCUMENTO, FECHA_DOCUMENTO, NOMBRE_PROVEEDOR, MONTO) VALUES (?,?,?,?,?,?,?,?)");
            for (beanAcoChequesDocumentos bean : columnsDocumentosPorPagar) {
                stmt.setString(1, idDocumento);
                stmt.setString(2, bean.getIdOperacion());
                stmt.setString(3, bean.getIdOperacionCuota());
                stmt.setLong(4, bean.getIdSucursal());
                stmt.setString(5, bean.getNoDocumento());
                stmt.setString(6, bean.getFechaDocumento());
                stmt.setString(7, bean.getNombreProveedor());
                stmt.setDouble(8, bean.getMonto());
                stmt.executeUpdate();
            }
            stmt.close();
            // Branch payments are written before COMMIT, so a failure there still reaches the
            // ROLLBACK below.
            pagarDocumentos();
            GeneralTools.COMMIT();
            // Disables import and save after success so this frame cannot save the same cheque
            // twice, and enables the preview.
            jButton1.setEnabled(false);
            jButton2.setEnabled(false);
            jButton3.setEnabled(true);
            Ap.GetMessage("Guardado con exito.", 1, "");
        } catch (Exception ex) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    /**
     * The documents paid get, in their own branch's database, one supplier payment per branch
     * covering what each owes, and are marked paid.
     */
    private void pagarDocumentos() throws Exception {
        // Groups documents by branch, keeping the order in which each branch first appears.
        Map<Long, List<beanAcoChequesDocumentos>> porSucursal = new LinkedHashMap<Long, List<beanAcoChequesDocumentos>>();
        for (beanAcoChequesDocumentos bean : columnsDocumentosPorPagar) {
            if (!porSucursal.containsKey(bean.getIdSucursal())) {
                porSucursal.put(bean.getIdSucursal(), new ArrayList<beanAcoChequesDocumentos>());
            }
            porSucursal.get(bean.getIdSucursal()).add(bean);
        }
        for (Long idSucursal : porSucursal.keySet()) {
            String conexion = "";
            // PING_EQUIPO holds the connection text for the branch's database. It stays "" when
            // the branch has no row.
            PreparedStatement ps = conn.prepareStatement("SELECT PING_EQUIPO FROM far_sucursales WHERE ID_SUCURSAL = ?");
            ps.setLong(1, idSucursal);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                conexion = rs.getString(1);
            }
            rs.close();
            ps.close();
            // Reuses the main connection when the branch is local, and otherwise opens one that
            // the finally block closes.
            Connection connSucursal = LogIn.getLocalConexion().equals(conexion) ? conn : LogIn.getcon(conexion);
            try {
            // Nets the branch's documents, e.g. 100 on a "D" line and 30 on an "H" line give a
            // payment of 70.
            double total = 0;
            for (beanAcoChequesDocumentos bean : porSucursal.get(idSucursal)) {
                // Each document came in with its line (ChequeImportarQuedan): one on the haber side, a credit note, takes away.
                total += "H".equals(columnsCuentas.get(columnsDocumentosPorPagar.indexOf(bean)).getTipo()) ? -bean.getMonto() : bean.getMonto();
            }
            // Takes the payment id from the branch's own table.
            int idAbono = GeneralTools.GenerarCodigo(connSucursal, "ID_ABONO", "far_operaciones_abonos_maestro");
            PreparedStatement stmt = connSucursal.prepareStatement(
                "INSERT INTO far_operaciones_abonos_maestro (ID_ABONO, ID_SUCURSAL, ID_PROVEEDOR, ES_COMPRA, FECHA_ABONO, MONTO, " +
                "NUMERO_REFERENCIA, COMENTARIO, ID_USUARIO) VALUES (?,?,?,'Si',?,?,?,?,?)");
            stmt.setInt(1, idAbono);
            stmt.setLong(2, idSucursal);
            stmt.setString(3, idProveedor);
            stmt.setString(4, fecha.getText());
            stmt.setDouble(5, total);
            stmt.setString(6, numero.getText().trim());
            stmt.setString(7, tituloReporte + " " + numero.getText().trim());
            stmt.setString(8, idUsuario);
            stmt.executeUpdate();
            stmt.close();
            stmt = connSucursal.prepareStatement(
                "INSERT INTO far_operaciones_abonos (ID_OPERACION, ID_ABONO, MONTO, ID_OPERACION_CUOTA) VALUES (?,?,?,?)");
            for (beanAcoChequesDocumentos bean : porSucursal.get(idSucursal)) {
                stmt.setString(1, bean.getIdOperacion());
                stmt.setInt(2, idAbono);
                // Each document's row gets its own unsigned amount; only the master row's total is
                // netted.
                stmt.setDouble(3, bean.getMonto());
                stmt.setString(4, bean.getIdOperacionCuota());
                stmt.executeUpdate();
            }
            stmt.close();
            Gt.cancelarDocumentosPagados(connSucursal, idAbono, true, idUsuario);
            } finally {
                if (connSucursal != conn) {
                    connSucursal.close();
                }
            }
        }
    }

    /** The saved document's preview: the report its code names, else VoucherBancario. */
    private void vistaPrevia() {
        // Passes the partida, title, payee, date and amount to the report, and uses
        // VoucherBancario when the code names no report.
        ReportManager rm = new ReportManager();
        String nombreReporte = rm.getReportePorCodigo(conn, codigoReporte);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ID_PARTIDA", idPartida);
        map.put("TITULO", tituloReporte + " No. " + numero.getText().trim());
        map.put("NOMBRE_CHEQUE", nombreCheque.getText());
        map.put("FECHA", fecha.getText());
        map.put("MONTO", montoCheque);
        map.put("NOMBRE_EMPRESA", FrameMain.nombreEmpresa.getText());
        rm.ExecuteReport(nombreReporte.equals("") ? "VoucherBancario" : nombreReporte, ConstantesContables.FORMATO_SALIDA_PREDETERMINADA,
                         map, conn, 0, new Vector());
    }
}
