/*
 * Each purchase becomes an Object[6] in filas: operation id, date, invoice, taxed total,
 * withholding and a ticked flag. The table shows indexes 1 to 4 as columns 1 to 4, and puts the
 * flag in column 0 as the only editable cell. The constructor fills in the date and proposes the
 * next voucher number. Choosing a supplier rebuilds filas, and every tick recalculates the total
 * through sumar. Saving writes the voucher header, its details and the purchase links in one
 * transaction, and commits before any DTE step, so a DTE failure leaves the voucher saved.
 */
package SolraLia;

import Listas.ListaGenerica;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import sv.com.wingssystems.svfe.SVFE;

/**
 * New withholding voucher: the user picks a supplier, ticks its purchases not yet in a voucher and
 * saves; the voucher withholds GeneralTools.RETENCION of each purchase's taxed total. With electronic
 * invoicing on, its DTE is generated and sent to the tax authority at once.
 */
public class comprobantesNuevo extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField txtIdProveedor = new JTextField();
    private JTextField txtNombreProveedor = new JTextField();
    private JTextField txtNumDocumento = new JTextField();
    private JTextField txtTotalRetencion = new JTextField();
    private JButton btnProveedor = new JButton();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnGuardar = new JButton();
    private JButton btnCancelar = new JButton();
    private Connection conn = null;
    private String IdSucursal = "";
    private String IdUsuario = "";
    /**
     * Saving goes ahead only when this is exactly "Si". Any other value, null included, stops at
     * the first check because equals is called on the literal.
     */
    private String granContribuyente = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    Icon Guardar = new ImageIcon(getClass().getResource(GeneralTools.IMAGEN_GUARDAR));
    Icon Cerrar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));

    /** The supplier's purchases: id, date, invoice, taxed total, withholding, ticked. */
    List<Object[]> filas = new ArrayList<>();

    /**
     * Column 0 reads f[5], the flag, and columns 1 to 4 read the same index. f[0], the operation
     * id, is never shown, but it is what the save writes.
     */
    AbstractTableModel dataModel = new AbstractTableModel() {
        String[] colNames = {"", "Fecha", "Factura", "Gravado", "Retencion"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return filas.size();
        }

        public Object getValueAt(int row, int col) {
            Object[] f = filas.get(row);
            return col == 0 ? f[5] : f[col];
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // Boolean makes JTable draw and edit column 0 as a check box, and Double gives columns 3
        // and 4 the default number renderer.
        public Class getColumnClass(int c) {
            return c == 0 ? Boolean.class : c >= 3 ? Double.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        // Only column 0 is editable, so the value is always the flag and goes to index 5. The
        // total is then recomputed at once.
        public void setValueAt(Object aValue, int row, int column) {
            filas.get(row)[5] = aValue;
            fireTableCellUpdated(row, column);
            sumar();
        }
    };

    public comprobantesNuevo(JFrame parent, Connection conn, String IdSucursal, String IdUsuario, String granContribuyente) {
        super(parent, "Nuevo Comprobante de Retencion", true);
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            jbInit();
            // Both values are set after jbInit. The number field stays editable, so the proposed
            // number can be changed before saving.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn));
            txtNumDocumento.setText(siguienteNumero());
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setSize(new Dimension(640, 470));
        this.setResizable(false);
        xYLayout1.setWidth(640);
        xYLayout1.setHeight(470);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jLabel1.setText("Proveedor:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("No. Comprobante:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Total Retencion:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNombreProveedor.setEditable(false);
        txtNumDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTotalRetencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTotalRetencion.setEditable(false);
        txtTotalRetencion.setHorizontalAlignment(JTextField.RIGHT);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        btnProveedor.setText("...");
        btnProveedor.addActionListener(e -> btnProveedor_actionPerformed(e));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        btnGuardar.setText(Gt.underlineString("Guardar", 1));
        btnGuardar.setMnemonic('G');
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setIcon(Guardar);
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.addActionListener(e -> btnGuardar_actionPerformed(e));
        btnCancelar.setText("Cancelar");
        btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnCancelar.setIcon(Cerrar);
        btnCancelar.setMargin(new Insets(2, 2, 2, 2));
        btnCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
        // Cancel only closes the dialog; nothing has been written at that point.
        btnCancelar.addActionListener(e -> dispose());
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 100, 20));
        jPanel1.add(txtNombreProveedor, new XYConstraints(123, 8, 450, 20));
        jPanel1.add(btnProveedor, new XYConstraints(578, 8, 25, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 100, 20));
        jPanel1.add(calendarPanel, new XYConstraints(123, 33, 110, 20));
        jPanel1.add(jLabel3, new XYConstraints(328, 33, 120, 20));
        jPanel1.add(txtNumDocumento, new XYConstraints(453, 33, 150, 20));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 625, 65));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 75, 625, 270));
        this.getContentPane().add(jLabel4, new XYConstraints(375, 352, 110, 20));
        this.getContentPane().add(txtTotalRetencion, new XYConstraints(490, 352, 140, 20));
        this.getContentPane().add(btnGuardar, new XYConstraints(5, 380, 65, 55));
        this.getContentPane().add(btnCancelar, new XYConstraints(75, 380, 65, 55));
        jTable1.setModel(dataModel);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        jTable1.getTableHeader().setDefaultRenderer(renderer);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(30);
    }

    /** The branch's next voucher number (far_sucursales.COMPROBANTE_RETENCION holds the last). */
    private String siguienteNumero() {
        // The counter plus one: a stored 57 proposes 58 and a NULL proposes 1. With no row for the
        // branch, rs.next() is false and 1 is used as well. On SQLException the empty result is
        // later refused by the blank-number check in btnGuardar_actionPerformed.
        try (PreparedStatement st = conn.prepareStatement(
                "SELECT IFNULL(COMPROBANTE_RETENCION, 0) + 1 FROM far_sucursales WHERE ID_SUCURSAL = ?")) {
            st.setString(1, IdSucursal);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : "1";
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void btnProveedor_actionPerformed(ActionEvent e) {
        // Only active suppliers are listed, and a NULL ACTIVO counts as active.
        String sql = "SELECT ID_PROVEEDOR AS id, NOMBRE_PROVEEDOR AS descripcion FROM far_proveedores WHERE IFNULL(ACTIVO, 'A') = 'A'";
        ListaGenerica lista = new ListaGenerica((Frame) null, "Proveedores", true, conn, txtIdProveedor, txtNombreProveedor, sql);
        lista.setVisible(true);
        // Runs once setVisible returns and reads whatever txtIdProveedor holds at that moment, so
        // the table follows the last chosen supplier.
        loadCompras();
    }

    /** The supplier's active purchases with a taxed total that no voucher holds yet. */
    void loadCompras() {
        // Cleared first, so changing supplier drops every tick made for the previous one.
        filas.clear();
        // FACTURA falls back to NUM_DOCUMENTO when the supplier invoice is NULL or empty.
        // Purchases already linked to a voucher (ID_COMPROBANTE set and not 0), purchases not in
        // state A, and those with no taxed total are left out; the rest are listed oldest first.
        String sql = "SELECT ID_OPERACION, DATE_FORMAT(FECHA_OPERACION, '%d/%m/%Y') FECHA,"
                + " IFNULL(NULLIF(FACTURA_PROVEEDOR, ''), NUM_DOCUMENTO) FACTURA, TOTAL_GRAVADO FROM far_operaciones"
                + " WHERE ID_PROVEEDOR = ? AND ESTADO = 'A' AND IFNULL(ID_COMPROBANTE, 0) = 0 AND TOTAL_GRAVADO > 0"
                + " ORDER BY FECHA_OPERACION, ID_OPERACION";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            st.setString(1, txtIdProveedor.getText());
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    double gravado = rs.getDouble("TOTAL_GRAVADO");
                    // Rounded half up to cents: a product of 12.3456 becomes 1234.56, Math.round
                    // gives 1235, and dividing by 100 gives 12.35. Each row is rounded on its own,
                    // so the voucher total is the sum of the rounded rows.
                    double retencion = Math.round(gravado * GeneralTools.RETENCION * 100) / 100.0;
                    // The order must match the model and the save: 0 id, 1 date, 2 invoice, 3
                    // taxed, 4 withholding, 5 flag. Every row starts unticked.
                    filas.add(new Object[] {rs.getString("ID_OPERACION"), rs.getString("FECHA"), rs.getString("FACTURA"),
                        gravado, retencion, Boolean.FALSE});
                }
            }
        } catch (SQLException ex) {
            // Rows read before the error stay in filas and are still shown.
            ex.printStackTrace();
            Ap.GetMessage(ex.toString(), 1, "");
        }
        dataModel.fireTableDataChanged();
        // With nothing ticked yet, this resets the total to 0.00.
        sumar();
    }

    /**
     * Adds index 4 of every ticked row. For example, ticked rows of 12.35 and 1000.00 give
     * 1,012.35 with the #,##0.00 pattern.
     */
    private void sumar() {
        double total = 0;
        for (Object[] f : filas) {
            if ((Boolean) f[5]) {
                total += (Double) f[4];
            }
        }
        txtTotalRetencion.setText(GeneralTools.FormatValue("#,##0.00", total));
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        // These checks run in this order, and each returns before any database work starts.
        if (!"Si".equals(granContribuyente)) {
            Ap.GetMessage("La sucursal no es gran contribuyente, no aplica la retencion.", 3, "Mensaje");
            return;
        }
        if (txtIdProveedor.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe seleccionar un proveedor.", 3, "Mensaje");
            return;
        }
        // A blank number, including the empty value siguienteNumero returns on error, stops here
        // and puts focus on the field.
        if (txtNumDocumento.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe ingresar el numero de comprobante.", 3, "Mensaje");
            txtNumDocumento.grabFocus();
            return;
        }
        // Collects the ticked rows and their sums in one pass. The sums are rounded to cents only
        // when written to the header, since adding doubles can leave tiny fractions.
        List<Object[]> elegidas = new ArrayList<>();
        double gravado = 0, retencion = 0;
        for (Object[] f : filas) {
            if ((Boolean) f[5]) {
                elegidas.add(f);
                gravado += (Double) f[3];
                retencion += (Double) f[4];
            }
        }
        // With nothing ticked, no transaction is started.
        if (elegidas.isEmpty()) {
            Ap.GetMessage("Debe seleccionar al menos una compra.", 3, "Mensaje");
            return;
        }
        String idComprobante;
        // From here to COMMIT every statement runs in one transaction. Any exception rolls it back
        // and returns with the dialog still open and the ticks kept, so the user can retry.
        GeneralTools.START_TRANSACTION();
        try {
            // The new id is the highest existing id plus one, or 1 when the table is empty.
            try (PreparedStatement st = conn.prepareStatement("SELECT IFNULL(MAX(ID_COMPROBANTE), 0) + 1 FROM far_comprobantes_retencion");
                    ResultSet rs = st.executeQuery()) {
                rs.next();
                idComprobante = rs.getString(1);
            }
            try (PreparedStatement st = conn.prepareStatement("INSERT INTO far_comprobantes_retencion (ID_COMPROBANTE, ID_SUCURSAL,"
                    + " FECHA, NUM_DOCUMENTO, ID_PROVEEDOR, TOTAL_GRAVADO, TOTAL_RETENCION, ESTADO, ID_USUARIO, FECHA_CREACION)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, 'A', ?, NOW())")) {
                st.setString(1, idComprobante);
                st.setString(2, IdSucursal);
                // The picker text goes in as it is, in its yyyy/MM/dd form.
                st.setString(3, calendarPanel.getText());
                st.setString(4, txtNumDocumento.getText().trim());
                st.setString(5, txtIdProveedor.getText());
                st.setDouble(6, Math.round(gravado * 100) / 100.0);
                st.setDouble(7, Math.round(retencion * 100) / 100.0);
                st.setString(8, IdUsuario);
                st.executeUpdate();
            }
            // Both statements are prepared once and reused for each ticked row. Detail amounts are
            // the row values, and the withholding in each row is already rounded.
            try (PreparedStatement det = conn.prepareStatement("INSERT INTO far_comprobantes_retencion_detalle (ID_COMPROBANTE,"
                    + " ID_OPERACION, MONTO_GRAVADO, MONTO_RETENCION) VALUES (?, ?, ?, ?)");
                    PreparedStatement op = conn.prepareStatement("UPDATE far_operaciones SET ID_COMPROBANTE = ? WHERE ID_OPERACION = ?")) {
                for (Object[] f : elegidas) {
                    det.setString(1, idComprobante);
                    det.setString(2, (String) f[0]);
                    det.setDouble(3, (Double) f[3]);
                    det.setDouble(4, (Double) f[4]);
                    det.executeUpdate();
                    // Linking the purchase to the voucher is what keeps it out of loadCompras from
                    // now on, which is why this update shares the transaction with the inserts.
                    op.setString(1, idComprobante);
                    op.setString(2, (String) f[0]);
                    op.executeUpdate();
                }
            }
            // The branch counter moves only for an all-digit number: 58 is stored, while A-58
            // leaves the counter as it was. A typed value is stored even if it is lower than the
            // current counter.
            if (txtNumDocumento.getText().trim().matches("\\d+")) {
                try (PreparedStatement st = conn.prepareStatement("UPDATE far_sucursales SET COMPROBANTE_RETENCION = ? WHERE ID_SUCURSAL = ?")) {
                    st.setString(1, txtNumDocumento.getText().trim());
                    st.setString(2, IdSucursal);
                    st.executeUpdate();
                }
            }
        } catch (Exception ex) {
            GeneralTools.ROLLBACK();
            ex.printStackTrace();
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        }
        // COMMIT comes before the DTE steps, so nothing below can undo the saved voucher.
        GeneralTools.COMMIT();
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
            // When generation reports failure, nothing is sent and the voucher stays saved.
            if (!DTETools.generarDTEComprobanteRetencion(conn, idComprobante)) {
                Ap.getMensajeError("Error en la generacion de Documento Tributario Electronico");
            } else {
                try {
                    // The id string from MAX + 1 is parsed back to an int for sending. Any
                    // exception here is caught and its message goes into the error text, still
                    // after the commit.
                    SVFE.enviarDTERetencion(Integer.parseInt(idComprobante), DTETools.CONFIG_DTE, conn);
                    Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Ap.GetMessage("El DTE no fue aceptado: " + ex.getMessage(), 1, "");
                }
            }
        }
        // Reached on every path that got past COMMIT, whether or not a DTE was produced or
        // accepted; the dialog then closes.
        Ap.GetMessage("Comprobante " + txtNumDocumento.getText().trim() + " guardado.", 3, "Mensaje");
        dispose();
    }
}
