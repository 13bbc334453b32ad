/*
 * Provides a window for creating or editing one payment-method row of the far_formas_pago table.
 * The constructor picks the mode from id: a non-empty id loads that row through LoadTable, and an
 * empty id asks beanGarneLio for a key and shows it. The Guardar button runs
 * btnGuardarActionPerformed, which checks every field and only then calls guardar. guardar fills a
 * bean, inserts or updates inside a transaction, commits, closes the window and asks the parent to
 * reload its table. If it fails, it rolls back and shows the error. All database work goes through
 * the shared conn field, and id decides between insert and update throughout.
 */
package GarneLio;

import Beans.beanGarneLio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class garneLioGenerales extends JFrame {

    private static final long serialVersionUID = 6299963359436387827L;
    /**
     * Icon for the save button, looked up with getResource relative to this class's package, in
     * its Imagenes folder.
     */
    private transient Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    /**
     * Id of the acting user, passed unchanged to bean.insert and bean.update.
     */
    private String idUsuario = "";
    /**
     * Owner window whose LoadTable is called after a successful commit, so its list shows the
     * saved row.
     */
    private garneLioAdministrador parent;
    /**
     * Key of the record being edited; the empty string means a new record. Both the constructor
     * and guardar call equals on it, so it must not be null.
     */
    private String id = "";
    /**
     * Connection used for loading, key lookup and writes; this form never closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Crea un nuevo form
     *
     * @param parent
     * @param conn
     * @param id
     * @param idUsuario
     */
    public garneLioGenerales(garneLioAdministrador parent, Connection conn, String id, String idUsuario) {

        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.id = id;
        // initComponents must run before LoadTable or setText below, because those write into the
        // components it creates.
        initComponents();

        // Edit mode fills the form from the database; new mode only shows a proposed key.
        if (!id.equals("")) {
            LoadTable();
        } else {
            beanGarneLio bean = new beanGarneLio();
            // The code field only displays this key; guardar calls LoadMaxId again when inserting
            // and does not read this text.
            idFormaPago.setText(bean.LoadMaxId(conn));

            // A new record keeps the default index 0, "Activo", and cannot change it, so guardar
            // stores "A" for it.
            activo.setEnabled(false);
        }

        // Centering runs after pack in initComponents, so the frame already has its final size.
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);

        this.setTitle("GENERALES/OTROS");

    }

    /**
     * Metodo que inicia el formulario
     *
     */
    private void initComponents() {

        panelDatos = new JPanel();
        lblidFormaPago = new JLabel();
        idFormaPago = new JTextField();
        lblnombreFormaPago = new JLabel();
        nombreFormaPago = new JTextField();
        lblventa = new JLabel();
        venta = new JComboBox();
        lbldevolucion = new JLabel();
        devolucion = new JComboBox();
        lblabonos = new JLabel();
        abonos = new JComboBox();
        lblabonosCxp = new JLabel();
        abonosCxp = new JComboBox();
        lbltransito = new JLabel();
        transito = new JComboBox();
        lblcompras = new JLabel();
        compras = new JComboBox();
        lblactivo = new JLabel();
        activo = new JComboBox();
        btnGuardar = new JButton();
        labelImagen = new JLabel();

        // Closing disposes only this window and leaves the parent open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panelDatos.setBorder(BorderFactory.createEtchedBorder());
        panelDatos.setOpaque(false);
        lblidFormaPago.setText("Codigo");

        // The key comes from the database or the bean, never from typing.
        idFormaPago.setEditable(false);

        lblnombreFormaPago.setText("Nombre");

        lblventa.setText("Mostrar en Venta:");

        // Index 0 is a placeholder that btnGuardarActionPerformed rejects; the text of the
        // selected item ("Si" or "No") is what gets saved.
        venta.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lbldevolucion.setText("Mostrar en Devoluciones:");

        devolucion.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lblabonos.setText("Mostrar en CxC:");

        abonos.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lblabonosCxp.setText("Mostrar en CxP:");

        abonosCxp.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lbltransito.setText("Mostrar en Transito:");

        transito.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lblcompras.setText("Mostrar en Compras:");

        compras.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lblactivo.setText("Estado:");

        // Saved as the first letter of the item text, "Activo" as "A" and "Inactivo" as "I";
        // LoadTable maps "A" back to index 0 and any other value to index 1.
        activo.setModel(new DefaultComboBoxModel(new String[]{"Activo", "Inactivo"}));

        GroupLayout panelDatosLayout = new GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        // Labels are fixed at 130 wide; Compras sits in a second column beside the Venta, CxC and
        // Devoluciones group, and Transito is pushed right by a 142 gap to line up with the other
        // combos.
        panelDatosLayout.setHorizontalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addContainerGap().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblidFormaPago, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addComponent(lblnombreFormaPago, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addComponent(idFormaPago, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)).addComponent(nombreFormaPago))).addGroup(GroupLayout.Alignment.TRAILING, panelDatosLayout.createSequentialGroup().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addGroup(panelDatosLayout.createSequentialGroup().addComponent(lblventa, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(venta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelDatosLayout.createSequentialGroup().addComponent(lblabonos, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(abonos, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelDatosLayout.createSequentialGroup().addComponent(lbldevolucion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(devolucion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(ComponentPlacement.RELATED).addComponent(lblcompras, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(compras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(panelDatosLayout.createSequentialGroup().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addComponent(lblactivo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(activo, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(GroupLayout.Alignment.LEADING, panelDatosLayout.createSequentialGroup().addComponent(lblabonosCxp, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(abonosCxp, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lbltransito, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addGroup(panelDatosLayout.createSequentialGroup().addGap(142, 142, 142).addComponent(transito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));
        // One row per field, except that Compras shares the Venta row, matching the two-column
        // horizontal layout.
        panelDatosLayout.setVerticalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addContainerGap().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblidFormaPago).addComponent(idFormaPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblnombreFormaPago).addComponent(nombreFormaPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblventa).addComponent(venta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblcompras).addComponent(compras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbldevolucion).addComponent(devolucion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblabonos).addComponent(abonos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblabonosCxp).addComponent(abonosCxp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbltransito).addComponent(transito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(activo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblactivo)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        btnGuardar.setBorderPainted(false);
        btnGuardar.setMargin(new Insets(1, 2, 1, 2));
        // The click only delegates, so validation and saving stay in named methods.
        btnGuardar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        // Only a black border is set here; no image is assigned to this label in this form.
        labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Save button fixed at 60 wide, image label at 387, with a flexible gap of at least 13
        // between them.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(panelDatos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED, 13, Short.MAX_VALUE).addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)).addGap(0, 10, Short.MAX_VALUE)));

        // Sizes the frame to its preferred layout; the constructor centers it afterwards.
        pack();
    }

    /**
     * El metodo carga los datos en el registro para modificar
     */
    public void LoadTable() {
        // Reads the row for this.id and copies it into the form fields; only some of the selected
        // columns are shown.
        String sql = "";
        try {
            sql = "select A.ID_FORMA_PAGO,A.ID_FORMA_PAGO_CLASIFICACION,A.NOMBRE_FORMA_PAGO,A.RECARGO,"
                    + "A.VENTA,A.DEVOLUCION,A.ABONOS,A.ABONOS_CXP,A.TRANSITO,A.COMPRAS,A.PEDIR_DATOS_BANCO,"
                    + "A.APLICAR_CLIENTE,A.APLICAR_PROVEEDOR,A.APLICA_CXC,A.APLICA_CONTABILIDAD,A.N_CUOTAS,"
                    + "A.ID_CUENTA_BANCARIA,A.BLOQUEADO,A.ACTIVO from far_formas_pago A where "
                    + "      A.ID_FORMA_PAGO = ? ";

            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // The key is bound as a string parameter rather than joined into the SQL text.
            stmt.setString(1, this.id);

            try (ResultSet rs = stmt.executeQuery()) {

            // If no row matches, the fields keep their defaults; if several match, the last one
            // read wins.
            while (rs.next()) {
                idFormaPago.setText(rs.getString("ID_FORMA_PAGO"));

                nombreFormaPago.setText(rs.getString("NOMBRE_FORMA_PAGO"));

                // For a non-editable JComboBox, setSelectedItem leaves the selection unchanged
                // when the value is not in the list, so an unknown value keeps "- Elija -" and
                // validation forces a choice.
                venta.setSelectedItem(rs.getString("VENTA"));

                devolucion.setSelectedItem(rs.getString("DEVOLUCION"));

                abonos.setSelectedItem(rs.getString("ABONOS"));

                abonosCxp.setSelectedItem(rs.getString("ABONOS_CXP"));

                transito.setSelectedItem(rs.getString("TRANSITO"));

                compras.setSelectedItem(rs.getString("COMPRAS"));

                // "A" selects Activo and anything else selects Inactivo; a null value throws, and
                // the catch below reports it.
                activo.setSelectedIndex(rs.getString("Activo").equals("A") ? 0 : 1);

            }
            }
            }

        } catch (Exception e) {
            // Any error, whether SQL or otherwise, is shown as a message and the form stays open
            // with whatever was already filled in.
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Metodo inserta un nuevo registro o modifica un registro existente
     */
    public void guardar() {

        try {

            // Opens the transaction that the commit or rollback below closes, so the key lookup
            // and all writes succeed or fail together.
            GeneralTools.START_TRANSACTION();

            beanGarneLio bean = new beanGarneLio();
            String key = "";
            // New records take a key from LoadMaxId; edits reuse the loaded id.
            if (this.id.equals("")) {
                key = bean.LoadMaxId(this.conn);
            } else {
                key = this.id;
            }

            // A non-numeric key throws NumberFormatException, which reaches the catch and rolls
            // back.
            bean.setIdFormaPago(Integer.parseInt(key));

            // This form always stores classification 1, surcharge 0 and null cuotas and bank
            // account; only the name, the six flags and the status come from the user.
            bean.setIdFormaPagoClasificacion(Integer.parseInt("1"));
            bean.setNombreFormaPago(nombreFormaPago.getText());
            bean.setRecargo(Double.parseDouble("0"));
            bean.setVenta(venta.getSelectedItem().toString());
            bean.setDevolucion(devolucion.getSelectedItem().toString());
            bean.setAbonos(abonos.getSelectedItem().toString());
            bean.setAbonosCxp(abonosCxp.getSelectedItem().toString());
            bean.setTransito(transito.getSelectedItem().toString());
            bean.setCompras(compras.getSelectedItem().toString());
            bean.setNCuotas(null);
            bean.setIdCuentaBancaria(null);

            // Keeps the first character, for example "Inactivo" becomes "I".
            bean.setActivo(this.activo.getSelectedItem().toString().substring(0, 1));

            // id, not key, picks the branch, so a new record always inserts even though key is
            // filled in.
            if (id.equals("")) {
                bean.insert(this.conn, this.idUsuario);
            } else {
                // For an existing record, the row is updated and then deleteAllChilds runs on the
                // same key within the same transaction.
                bean.update(conn, idUsuario, key);
                bean.deleteAllChilds(conn, key);
            }

            // The parent refreshes only after the commit and after this window is disposed.
            GeneralTools.COMMIT();
            dispose();
            parent.LoadTable();
        } catch (Exception e) {
            // Undoes any partial writes; the window stays open so the user can correct the data
            // and press Guardar again.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Metodo evento para dar clic en el boton Guardar Dentro de este metodo se
     * verifica los datos antes de guardar
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {

        // Commas are removed before the integer check, so a code shown as "1,024" is tested as
        // "1024".
        if (!Gt.isIntegerByJava(this.idFormaPago.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Codigo no es valido.", 1, "");
            return;
        }

        // Trimming makes a whitespace-only name count as empty.
        if (this.nombreFormaPago.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        }

        // Each combo must be moved off the "- Elija -" placeholder; checks run top to bottom, and
        // the first failure shows one message and stops.
        if (venta.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en Venta.", 1, "");
            return;
        }

        if (devolucion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en Devoluciones.", 1, "");
            return;
        }

        if (abonos.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en CxC.", 1, "");
            return;
        }

        if (abonosCxp.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en CxP.", 1, "");
            return;
        }

        if (transito.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en Transito.", 1, "");
            return;
        }

        if (compras.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Mostrar en Compras.", 1, "");
            return;
        }

        // Reached only when every check above has passed.
        guardar();

    }

    // Variables declaration - do not modify
    private JComboBox abonos;
    private JComboBox abonosCxp;
    /**
     * Status combo; it is disabled in new mode so that inserts are stored as "A".
     */
    private JComboBox activo;
    private JButton btnGuardar;
    private JComboBox compras;
    private JComboBox devolucion;
    /**
     * Read-only code field; its text is checked for an integer value before saving.
     */
    private JTextField idFormaPago;
    private javax.swing.JLabel labelImagen;
    private javax.swing.JLabel lblabonos;
    private javax.swing.JLabel lblabonosCxp;
    private javax.swing.JLabel lblactivo;
    private javax.swing.JLabel lblcompras;
    private javax.swing.JLabel lbldevolucion;
    private javax.swing.JLabel lblidFormaPago;
    private javax.swing.JLabel lblnombreFormaPago;
    private javax.swing.JLabel lbltransito;
    private javax.swing.JLabel lblventa;
    private JTextField nombreFormaPago;
    private JPanel panelDatos;
    private JComboBox transito;
    private JComboBox venta;
    // End of variables declaration
}
