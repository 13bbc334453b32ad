/*
 * Edits one existing payment record from far_operaciones_abonos_maestro in a small window. The
 * constructor builds the form, fills the payment-method combo and the bank combo from the
 * database, then loads the record for the given branch and id into the fields. Each combo keeps
 * parallel vectors of ids that are read by the same index, with a blank placeholder at index 0. So
 * both loaders must run before LoadDatosGeneral, which selects entries by name and by id position.
 * Saving runs one UPDATE keyed by the record id, closes the window and asks the parent list to
 * reload.
 */
package WelnoVel;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CreditosAbonosEditar extends JFrame {
    private JTextField numDocumento = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel110 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JComboBox formasPago = new JComboBox();
    private Icon guardar = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Branch id bound as the first parameter of the load query; together with idAbono it picks the
     * record to show.
     */
    private String IdSucursal = "";
    private XYLayout xYLayout1 = new XYLayout();
    private Connection conn = null;
    /**
     * Record key, used both to load the row and in the WHERE clause of the update.
     */
    private String idAbono = "";
    private JLabel jLabel112 = new JLabel();
    private JTextField idCierre = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel111 = new JLabel();
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * recargoFormaPago, datosBancoFormaPago and idFormaPago stay aligned with the formasPago
     * combo, so element i describes combo item i.
     */
    private Vector<String> recargoFormaPago = new Vector<String>();
    private Vector<String> datosBancoFormaPago = new Vector<String>();
    private Vector<String> idFormaPago = new Vector<String>();
    private Vector<String> VendedorVector = new Vector<String>();
    private JPanel jPanel1 = new JPanel();
    private JTextField vendedor = new JTextField();
    private JTextField nombre = new JTextField();
    private JTextField titular = new JTextField();
    private JTextField nReferencia = new JTextField();
    private JTextField usuario = new JTextField();
    private JComboBox cmbBanco = new JComboBox();
    /**
     * Bank ids aligned with cmbBanco items; element 0 is "0" for the blank entry.
     */
    Vector<String> IdBanco = new Vector<String>();
    /**
     * Bank id read from the stored record, written back unchanged when the bank combo has no
     * selection.
     */
    private String idBancoGuardado = null;
    private CreditosAbonos parent = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * When true, the update leaves ID_CIERRE_CAJA out and the closing code typed in the form is
     * ignored.
     */
    private boolean esCompra;

    /**
     * parent must be a CreditosAbonos; if the cast fails, the exception is caught and printed, and
     * the rest of the setup is skipped.
     */
    public CreditosAbonosEditar(Frame parent, Connection conn, String idAbono, String IdSucursal, boolean esCompra) {
        try {
            this.parent = (CreditosAbonos)parent;
            this.conn = conn;
            this.idAbono = idAbono;
            this.IdSucursal = IdSucursal;
            this.esCompra = esCompra;
            jbInit();
            this.setResizable(false);
            // The combos are filled before LoadDatosGeneral because it selects the stored payment
            // method by name and the bank by its index in IdBanco.
            loadFormasPago();
            LoadBancos();
            LoadDatosGeneral();
            // When ValidarOpcion returns true for option "130" and the current user, the closing
            // code and the date picker become editable; otherwise they stay read-only as jbInit
            // left them.
            if (FrameMain.s.ValidarOpcion("130", FrameMain.idUsuario, conn, false, false)) {
                idCierre.setEditable(true);
                fecha.setButtonEnabled(true);
            }

            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Uses absolute positioning for the content pane; inside jPanel1 the XYConstraints give x,
        // y, width and height.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(415, 355));
        this.setTitle("Edicion de Documento");
        jPanel1.add(vendedor, new XYConstraints(138, 28, 195, 20));
        jPanel1.setBounds(new Rectangle(5, 5, 400, 245));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        nombre.setEditable(false);
        titular.setEditable(false);
        nReferencia.setEditable(false);
        usuario.setEditable(false);
        cmbBanco.setEnabled(false);
        jLabel112.setText("Nombre Cliente:");
        jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel112.setToolTipText(null);
        formasPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // This listener also fires on programmatic selections, such as setSelectedItem in
        // LoadDatosGeneral. So the bank fields are switched by position while the record is still
        // loading.
        formasPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formasPago_actionPerformed(e);
            }
        });
        fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The date starts read-only and the user picks it only after the permission check in the
        // constructor allows it.
        fecha.setButtonEnabled(false);
        fecha.setTextFieldEditable(false);
        jLabel7.setText("Titular:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Nº Referencia:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Banco:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idCierre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Codigo de Cierre:");
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setText("Fecha del Abono:");
        jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setToolTipText(null);
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Forma de Pago:");
        jLabel110.setText("Nombre del usuario:");
        jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel110.setToolTipText(null);
        jPanel2.setBounds(new Rectangle(75, 255, 330, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jButton1.setText("Guardar");
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(guardar);
        jButton1.setBounds(new Rectangle(5, 255, 65, 65));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        numDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(nombre, new XYConstraints(138, 33, 250, 20));
        jPanel1.add(jLabel112, new XYConstraints(3, 38, 180, 15));
        jPanel1.add(cmbBanco, new XYConstraints(138, 83, 195, 20));
        jPanel1.add(usuario, new XYConstraints(138, 208, 195, 20));
        jPanel1.add(nReferencia, new XYConstraints(138, 108, 95, 20));
        jPanel1.add(titular, new XYConstraints(138, 133, 190, 20));
        jPanel1.add(numDocumento, new XYConstraints(138, 158, 95, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 88, 75, 15));
        jPanel1.add(jLabel8, new XYConstraints(3, 113, 160, 15));
        jLabel16.setText("Numero de Recibo:");
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        jPanel1.add(jLabel7, new XYConstraints(3, 138, 75, 15));
        jPanel1.add(jLabel111, new XYConstraints(3, 13, 180, 15));
        jPanel1.add(jLabel17, new XYConstraints(3, 188, 145, 15));
        jPanel1.add(idCierre, new XYConstraints(138, 183, 95, 20));
        jPanel1.add(jLabel16, new XYConstraints(3, 163, 145, 15));
        jPanel1.add(jLabel110, new XYConstraints(3, 213, 125, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 63, 100, 15));
        jPanel1.add(formasPago, new XYConstraints(138, 58, 195, 20));
        jPanel1.add(fecha, new XYConstraints(138, 8, 110, 20));
    }

    /**
     * Lists only payment methods flagged with abonos = 'Si' and rebuilds the combo and its three
     * vectors together from scratch.
     */
    private void loadFormasPago() {
        try {
            Statement stmt = conn.createStatement();
            String sql =
                "SELECT c.id_forma_pago," + "c.NOMBRE_FORMA_PAGO," + " c.RECARGO," + " c.PEDIR_DATOS_BANCO " +
                 "FROM far_formas_pago c WHERE c.abonos = 'Si'";
            System.out.println(sql);
            // Clearing all four lists at once keeps them aligned if the method is called again.
            formasPago.removeAllItems();
            idFormaPago.removeAllElements();
            recargoFormaPago.removeAllElements();
            datosBancoFormaPago.removeAllElements();
            // The placeholder at index 0 is why jButton1_actionPerformed treats index 0 as
            // "nothing chosen".
            idFormaPago.add("");
            recargoFormaPago.add("0");
            datosBancoFormaPago.add("");
            formasPago.addItem("");
            ResultSet rs;
            String codigo = "";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                codigo = rs.getString("id_forma_Pago");
                formasPago.addItem(rs.getString("nombre_forma_pago"));
                recargoFormaPago.add(rs.getString("recargo"));
                datosBancoFormaPago.add(rs.getString("pedir_datos_banco"));
                idFormaPago.add(codigo);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // A failed query leaves only the placeholder entries and reports the error through
            // ApplicationMessages.
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Inner joins with far_formas_pago and far_clientes mean that a record with no matching client
     * or payment method returns no row, and the form stays empty. If several rows came back, the
     * last one would win.
     */
    private void LoadDatosGeneral() {
        try {
            String sql =
                "SELECT a.ID_ABONO,a.ES_COMPRA,a.ESTADO,a.NO_RECIBO,a.FECHA_ABONO,a.MONTO,c.NOMBRE_CLIENTE," +
                "a.ID_CIERRE_CAJA, a.ID_USUARIO,a.ID_FORMA_PAGO,b.NOMBRE_FORMA_PAGO,a.ID_BANCO,a.NUMERO_REFERENCIA, a.TITULAR_REFERENCIA " +
                "FROM far_operaciones_abonos_maestro a, far_formas_pago b, far_clientes c " +
                " WHERE a.ID_CLIENTE = c.ID_CLIENTE AND a.id_forma_pago = b.id_forma_pago AND a.ID_SUCURSAL = ?" +
                " and a.ID_ABONO = ?";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, idAbono);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                fecha.setText(rs.getString("FECHA_ABONO"));
                nombre.setText(rs.getString("NOMBRE_CLIENTE"));
                // Selection is by displayed name; a name not present in the combo leaves the
                // current selection unchanged.
                formasPago.setSelectedItem(rs.getString("nombre_forma_pago"));
                idBancoGuardado = rs.getString("id_banco");
                // indexOf gives -1 when the stored id is null or absent from far_bancos, which
                // clears the selection. A stored "0" selects the blank entry.
                cmbBanco.setSelectedIndex(IdBanco.indexOf(idBancoGuardado));
                // Runs after the payment-method listener has already set the bank fields, so a
                // real stored bank re-enables them whatever position the method had.
                if (cmbBanco.getSelectedIndex() > 0) {
                    cmbBanco.setEnabled(true);
                    nReferencia.setEditable(true);
                    titular.setEditable(true);
                }
                nReferencia.setText(rs.getString("numero_referencia"));
                titular.setText(rs.getString("titular_referencia"));
                // A null receipt number keeps the field read-only, and guardar then writes NULL
                // back instead of an empty string.
                if (rs.getString("no_recibo") == null)
                    numDocumento.setEditable(false);
                else {
                    numDocumento.setText(rs.getString("NO_RECIBO"));
                    numDocumento.setEditable(true);
                }
                idCierre.setText(rs.getString("id_cierre_caja"));
                // Shows the stored user id only; guardar writes the logged-in user rather than
                // this field.
                usuario.setText(rs.getString("ID_USUARIO"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Load errors are only printed, so the window opens with whatever fields were filled
            // before the failure.
            System.out.println(e);
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Index 0 is the blank placeholder added by loadFormasPago.
        if (formasPago.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar la FORMA DE PAGO (Credito o Contado).", 3, "Mensaje");
            return;
        }
        guardar();
    }

    private void guardar() {
        // Both ids are read by combo position from the parallel vectors; with no bank selected,
        // the stored bank id is kept. This depends on the placeholder at index 0 that each loader adds.
        String idFormaPagoSel = idFormaPago.elementAt(formasPago.getSelectedIndex());
        // Example: stored bank "7" not present in far_bancos leaves index -1, so "7" is written
        // back; the blank entry at index 0 writes "0".
        String idBancoSel = cmbBanco.getSelectedIndex() < 0 ? idBancoGuardado : IdBanco.elementAt(cmbBanco.getSelectedIndex());
        // Placeholder count depends on esCompra: eight when it is true and nine when it is false,
        // matching the bind sequence below.
        String sql =
            "update far_operaciones_abonos_maestro SET ID_FORMA_PAGO = ?, " +
            "ID_BANCO = ?, " +
            (!esCompra ? "ID_CIERRE_CAJA = ?, " : "" ) + 
            "FECHA_ABONO = ?, " +
            "NUMERO_REFERENCIA = ?, " +
            "NO_RECIBO = ?, " +
            "TITULAR_REFERENCIA = ?, " + 
            "ID_USUARIO = ? " +
            "WHERE ID_ABONO = ?";
        System.out.println(sql);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            // The running counter keeps positions correct around the optional column; for example,
            // fecha is parameter 3 when esCompra is true and 4 otherwise.
            int i = 1;
            stmt.setString(i++, idFormaPagoSel);
            stmt.setString(i++, idBancoSel);
            if (!esCompra) {
                stmt.setString(i++, idCierre.getText());
            }
            stmt.setString(i++, fecha.getText());
            stmt.setString(i++, nReferencia.getText());
            if (numDocumento.isEditable()) {
                stmt.setString(i++, numDocumento.getText());
            } else {
                stmt.setNull(i++, Types.VARCHAR);
            }
            stmt.setString(i++, titular.getText());
            // The current logged-in user replaces the stored ID_USUARIO on every save.
            stmt.setString(i++, FrameMain.idUsuario);
            stmt.setString(i++, idAbono);
            // The affected row count is not checked, so an id with no row still closes the window.
            stmt.executeUpdate();
            // Dispose and reload only happen after a successful update; on an exception the window
            // stays open with the message shown.
            this.dispose();
            parent.LoadTable();
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ce) {
                }
            }
        }
    }

    private void idCierreAnulacion_actionPerformed(ActionEvent e) {
    }

    /**
     * Appends without clearing, so it should run once per window. The query skips id 0 so the
     * placeholder id is not listed twice.
     */
    private void LoadBancos() {
        cmbBanco.addItem("");
        IdBanco.addElement("0");
        String sql = "SELECT id_banco,nombre_banco FROM far_bancos wHERE id_banco<>0";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                IdBanco.addElement(rs.getString("id_banco"));
                cmbBanco.addItem(rs.getString("nombre_banco"));
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Enables or disables the bank fields depending on the position of the selected payment method
    private void formasPago_actionPerformed(ActionEvent e) {
        // Each change first disables the bank fields; positions 2, 3, 4, 7, 9, 12 and 13 then
        // enable them, and every other position leaves them disabled. Positions follow the order
        // in which loadFormasPago received the rows.
        try {
            // Position 1 also wipes the bank data. Resetting cmbBanco to index 0 makes guardar
            // write bank "0" and empty reference and holder.
            if (formasPago.getSelectedIndex() == 1) {
                limpiarDatosBancos();
            }
            desactivarCampos();
            // Example: choosing position 3 runs desactivarCampos and then activarCampos, so the
            // bank combo, reference and holder end up editable.
            if (formasPago.getSelectedIndex() == 2) {
                activarCampos();
            }
            if (formasPago.getSelectedIndex() == 3) {
                activarCampos();
            }
            if (formasPago.getSelectedIndex() == 4) {
                activarCampos();
            }
            // Positions 5, 6, 10 and 11 repeat the disable already done above, so they behave like
            // any unlisted position.
            if (formasPago.getSelectedIndex() == 5) {
                desactivarCampos();
            }
            if (formasPago.getSelectedIndex() == 6) {
                desactivarCampos();
            }
            if (formasPago.getSelectedIndex() == 7) {
                activarCampos();
            }
            if (formasPago.getSelectedIndex() == 9) {
                activarCampos();
            }
            if (formasPago.getSelectedIndex() == 10) {
                desactivarCampos();
            }
            if (formasPago.getSelectedIndex() == 11) {
                desactivarCampos();
            }
            if (formasPago.getSelectedIndex() == 12) {
                activarCampos();
            }
            if (formasPago.getSelectedIndex() == 13) {
                activarCampos();
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Unlocks the bank combo plus the reference and holder fields that guardar sends to the
     * update.
     */
    private void activarCampos() {
        cmbBanco.setEnabled(true);
        nReferencia.setEditable(true);
        titular.setEditable(true);
    }

    /**
     * Locks the same three controls without clearing their values, so the values typed earlier are
     * still saved.
     */
    private void desactivarCampos() {
        cmbBanco.setEnabled(false);
        nReferencia.setEditable(false);
        titular.setEditable(false);
    }

    /**
     * Index 0 is the blank bank whose id is "0" in IdBanco.
     */
    private void limpiarDatosBancos() {
        cmbBanco.setSelectedIndex(0);
        nReferencia.setText("");
        titular.setText("");
    }
}
