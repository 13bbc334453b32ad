/*
 * A Swing window for creating or editing one credit-card payment method, stored as a row of
 * far_formas_pago. The constructor builds the widgets, then either fills them from the existing
 * row through LoadTable (when id is non-empty) or shows the next code from beanGarneLio.LoadMaxId.
 * The Guardar button runs btnGuardarActionPerformed, which validates the form and then calls
 * guardar. guardar copies the widgets into a beanGarneLio and inserts or updates inside a
 * transaction, then closes the window and reloads the parent list. The check
 * FrameMain.permisoModulos.isModuloZonaDigital() is repeated wherever the commission field, its
 * SQL column or its bean value is touched.
 */
package GarneLio;

import Beans.beanGarneLio;

import Farmacias.FrameMain;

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
import javax.swing.LayoutStyle;

/**
 * Editing frame whose state is the record key in id, the shared connection conn and the acting
 * user idUsuario; every read and write of the record goes through conn.
 */
public class garneLioTarjetaC extends JFrame {

    
    private static final long serialVersionUID = 6299963359436387827L;
    /**
     * The icon is resolved relative to this class's package through getClass().getResource. It is
     * transient, so it is not part of the frame's serialized state.
     */
    private transient Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));    

    /**
     * Passed through to bean.insert and bean.update as the user performing the change.
     */
    private String idUsuario = "";    
    private garneLioAdministrador parent;
    /**
     * An empty string means a new record. Any other value is the key of the row being edited. It
     * decides LoadTable versus LoadMaxId in the constructor, and insert versus update in guardar.
     */
    private String id = "";
    /**
     * Connection owned by the caller. It is used for reads, for LoadMaxId and for the insert or
     * update calls, and this class never closes it.
     */
    private Connection conn;    
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * initComponents must run first, because both branches below write into widgets it creates. id
     * must not be null, since id.equals is called on it directly.
     */
    public garneLioTarjetaC(garneLioAdministrador parent, Connection conn, String id, String idUsuario) {
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;

        this.id = id;
        initComponents();
        if (!id.equals("")) {
            LoadTable();
        } else {
            // New record: the read-only code field only displays the next key. guardar calls
            // LoadMaxId again at save time, and the saved key comes from that second call, not
            // from this text.
            beanGarneLio bean = new beanGarneLio();
            idFormaPago.setText(bean.LoadMaxId(conn));
            // The status combo is locked at index 0 ("Activo"), so a new record is always saved
            // with status "A".
            activo.setEnabled(false);
        }

        // The commission label and field are visible only with the digital zone module. LoadTable
        // and guardar use the same test to read and write TARJETA_COMIS.
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            lbComision.setVisible(true);
            txtPcomision.setVisible(true);
        } else {
            lbComision.setVisible(false);
            txtPcomision.setVisible(false);
        }

        // Centering comes after initComponents has called pack(), so centerFrame works with the
        // final window size.
        setIconImage(GeneralTools.iconoWifin);
        Gt.centerFrame(this);

        this.setTitle("TARJETA DE CREDITO");
    }
    
    /**
     * Creates every widget, fills the combo models and lays out the form with GroupLayout. It must
     * run before any field is read, because all component fields stay null until here.
     */
    @SuppressWarnings("unchecked")    
    private void initComponents() {

        panelDatos = new JPanel();
        lblidFormaPago = new JLabel();
        idFormaPago = new JTextField();
        lblnombreFormaPago = new JLabel();
        nombreFormaPago = new JTextField();
        lblrecargo = new JLabel();
        recargo = new JTextField();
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
        lblpedirDatosBanco = new JLabel();
        pedirDatosBanco = new JComboBox();
        lblactivo = new JLabel();
        activo = new JComboBox();
        lbComision = new JLabel();
        txtPcomision = new JTextField();
        aplicarRecargo = new JComboBox();
        jLabel1 = new JLabel();
        btnGuardar = new JButton();
        labelImagen = new JLabel();


        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panelDatos.setBorder(BorderFactory.createEtchedBorder());

        lblidFormaPago.setText("Codigo");

        // Not editable: the code comes from either LoadMaxId or the loaded row, never from the
        // user.
        idFormaPago.setEditable(false);
        idFormaPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFormaPagoActionPerformed(evt);
            }
        });

        lblnombreFormaPago.setText("Nombre");

        lblrecargo.setText("Recargo");

        lblventa.setText("Mostrar en Venta:");

        // Each of the seven Si/No combos starts with the placeholder "- Elija -" at index 0, and
        // btnGuardarActionPerformed rejects index 0. LoadTable selects by string, so a stored
        // value must equal "Si" or "No" exactly. Otherwise a non-editable combo keeps its current
        // selection, the placeholder, and saving is blocked until the user chooses a value.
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

        lblpedirDatosBanco.setText("Pedir Datos Banco:");

        pedirDatosBanco.setModel(new DefaultComboBoxModel(new String[]{"- Elija -", "Si", "No"}));

        lblactivo.setText("Estado:");

        // Index order matters: LoadTable maps "A" to index 0 and any other value to 1. guardar
        // stores the first letter of the selected text, so "Activo" becomes "A" and "Inactivo"
        // becomes "I".
        activo.setModel(new DefaultComboBoxModel(new String[]{"Activo", "Inactivo"}));

        lbComision.setText("Porcentaje de comision %: ");

        // The 0.00 default lets guardar parse a number when the module is active and the user
        // never touches the field.
        txtPcomision.setText("0.00");

        // The selected index, not the text, is what gets stored ("0" or "1"), and LoadTable reads
        // it back as an index. Reordering or inserting items would change what existing rows mean.
        aplicarRecargo.setModel(new DefaultComboBoxModel(new String[]{"Todos los productos", "Productos con promocion"}));

        jLabel1.setText("Aplicar a:");

        // Horizontal layout: labels are fixed at 130 pixels (114 for the bank-data label). The
        // Si/No combos sit in two columns, with compras, pedirDatosBanco and the commission field
        // on the right. transito is pushed 142 pixels in so it lines up with the other combos.
        GroupLayout panelDatosLayout = new GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        panelDatosLayout.setHorizontalGroup(
            panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDatosLayout.createSequentialGroup()
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblidFormaPago, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblnombreFormaPago, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(idFormaPago, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(nombreFormaPago))))
                    .addGroup(GroupLayout.Alignment.TRAILING, panelDatosLayout.createSequentialGroup()
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addComponent(lblventa, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(venta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addComponent(lblabonos, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(abonos, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addComponent(lbldevolucion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(devolucion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addComponent(lblcompras, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(compras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(panelDatosLayout.createSequentialGroup()
                                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(lblpedirDatosBanco, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lbComision)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtPcomision)
                                .addComponent(pedirDatosBanco, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                    .addGroup(panelDatosLayout.createSequentialGroup()
                 .addComponent(lblactivo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(activo, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 180, Short.MAX_VALUE))
                    .addGroup(panelDatosLayout.createSequentialGroup()
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, panelDatosLayout.createSequentialGroup()
                                .addComponent(lblrecargo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(recargo))
                            .addGroup(GroupLayout.Alignment.LEADING, panelDatosLayout.createSequentialGroup()
                                .addComponent(lblabonosCxp, GroupLayout.PREFERRED_SIZE, 130,  GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(abonosCxp, 0, GroupLayout.DEFAULT_SIZE,  Short.MAX_VALUE))
                            .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lbltransito, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGroup(panelDatosLayout.createSequentialGroup()
                                    .addGap(142, 142, 142)
                                    .addComponent(transito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(aplicarRecargo, 0, 1, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical layout pairs the two columns row by row: venta with compras, pedirDatosBanco
        // with devolucion, abonos with the commission. recargo shares its row with the "Aplicar a"
        // combo. The trailing container gap absorbs any extra height.
        panelDatosLayout.setVerticalGroup(
            panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblidFormaPago)
                    .addComponent(idFormaPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblnombreFormaPago)
                    .addComponent(nombreFormaPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                 .addComponent(lblventa)
                 .addComponent(venta, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                 .addComponent(lblcompras)
                 .addComponent(compras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblpedirDatosBanco)
                            .addComponent(pedirDatosBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lbldevolucion)
                            .addComponent(devolucion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblabonos)
                    .addComponent(abonos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbComision)
                    .addComponent(txtPcomision, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblabonosCxp)
                    .addComponent(abonosCxp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbltransito)
                    .addComponent(transito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblrecargo)
                    .addComponent(recargo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(aplicarRecargo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(activo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblactivo)
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        btnGuardar.setBorderPainted(false);
        btnGuardar.setMargin(new Insets(1, 2, 1, 2));
        // The only save path: the button triggers validation, and guardar runs only if every check
        // passes.
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelDatos, GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                ).addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDatos,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 65,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 11, Short.MAX_VALUE))
        );

        // pack sizes the frame to the layout's preferred sizes before the constructor centers it.
        pack();
    }

    /**
     * Loads the row whose ID_FORMA_PAGO equals id into the widgets. If no row matches, the widgets
     * keep their defaults. If several matched, the last one would win because the loop overwrites
     * fields on each row. Any exception is shown through Ap.GetMessage and is not rethrown, so the
     * constructor still completes.
     */
    public void LoadTable(){    	    	        
        try {                                                                    
            String sql = "select A.ID_FORMA_PAGO,A.ID_FORMA_PAGO_CLASIFICACION,A.NOMBRE_FORMA_PAGO,A.RECARGO,A.VENTA,A.DEVOLUCION,A.ABONOS,A.ABONOS_CXP,A.TRANSITO,A.COMPRAS,A.PEDIR_DATOS_BANCO,A.APLICAR_CLIENTE,A.APLICAR_PROVEEDOR,A.APLICA_CXC,A.APLICA_CONTABILIDAD,A.N_CUOTAS,A.ID_CUENTA_BANCARIA,A.BLOQUEADO,A.ACTIVO,APLICAR_RECARGO ";             
            
            // The column is added only under the same module test used when reading it at the
            // bottom of the loop. This keeps rs.getDouble("TARJETA_COMIS") from running when the
            // column was not selected.
            if(FrameMain.permisoModulos.isModuloZonaDigital()) {
                sql+= ",A.TARJETA_COMIS ";
            }

                 // The column list ends with a space, so appending "from" here still yields valid
                 // SQL in both branches.
                 sql += "from far_formas_pago A where "
                        + "      A.ID_FORMA_PAGO = ? ";            

            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // id is bound as a string parameter rather than concatenated into the SQL text.
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {                
                idFormaPago.setText(rs.getString("ID_FORMA_PAGO"));
                nombreFormaPago.setText(rs.getString("NOMBRE_FORMA_PAGO"));                                
                // A null RECARGO comes back from getDouble as 0.
                recargo.setText(GeneralTools.FormatValue("#.##", rs.getDouble("RECARGO")));
                venta.setSelectedItem(rs.getString("VENTA"));
                devolucion.setSelectedItem(rs.getString("DEVOLUCION"));
                abonos.setSelectedItem(rs.getString("ABONOS"));
                abonosCxp.setSelectedItem(rs.getString("ABONOS_CXP"));
                transito.setSelectedItem(rs.getString("TRANSITO"));
                compras.setSelectedItem(rs.getString("COMPRAS"));
                pedirDatosBanco.setSelectedItem(rs.getString("PEDIR_DATOS_BANCO"));
                // A null ACTIVO makes equals throw a NullPointerException, which lands in the
                // catch and is reported as a message.
                activo.setSelectedIndex(rs.getString("ACTIVO").equals("A") ? 0 : 1);
                aplicarRecargo.setSelectedIndex(rs.getInt("APLICAR_RECARGO"));

                if(FrameMain.permisoModulos.isModuloZonaDigital()) {
                    txtPcomision.setText(GeneralTools.FormatValue("#.##", rs.getDouble("TARJETA_COMIS")));
                }
            }            
            rs.close();
            stmt.close();
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Builds a beanGarneLio from the form and writes it, with all writes between START_TRANSACTION
     * and COMMIT. A failure before the commit rolls back, shows the exception text and leaves the
     * window open so the user can retry.
     */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanGarneLio bean = new beanGarneLio();
            String key = "";
            // New records take their key from LoadMaxId at save time. Edits reuse id.
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }

            // parseInt throws NumberFormatException on a non-numeric key; the catch turns that
            // into a rollback.
            bean.setIdFormaPago(Integer.parseInt(key));
            bean.setIdFormaPagoClasificacion(Integer.parseInt("2")); // ID DE LA FORMA DE PAGO TARJETA DE CREDITO
            bean.setNombreFormaPago(nombreFormaPago.getText());
            // Thousands separators are stripped first, the same way the validation does, e.g.
            // "1,250.50" parses as 1250.5.
            bean.setRecargo(Double.parseDouble(recargo.getText().replaceAll(",", "")));
            bean.setVenta(venta.getSelectedItem().toString());                        
            bean.setDevolucion(devolucion.getSelectedItem().toString());
            bean.setAbonos(abonos.getSelectedItem().toString());
            bean.setAbonosCxp(abonosCxp.getSelectedItem().toString());                        
            bean.setTransito(transito.getSelectedItem().toString());
            bean.setCompras(compras.getSelectedItem().toString());
            bean.setPedirDatosBanco(pedirDatosBanco.getSelectedItem().toString());
            // Stores the first letter of the status text, which LoadTable maps back to an index.
            bean.setActivo(activo.getSelectedItem().toString().substring(0, 1));
            // Stores the index as text, e.g. "Productos con promocion" is saved as "1".
            bean.setAplicarRecargo(String.valueOf(aplicarRecargo.getSelectedIndex()));

            // The commission is not validated in btnGuardarActionPerformed. A non-numeric entry
            // such as "abc" makes parseDouble throw here, which rolls back the transaction and
            // shows the exception text.
            if(FrameMain.permisoModulos.isModuloZonaDigital()) {
                bean.setComision(Double.parseDouble(txtPcomision.getText().replaceAll(",", "")));
            }

            // Edit path: update runs first, then deleteAllChilds for the same key, both inside the
            // same transaction, so a failure in either undoes both.
            if (id.toString().equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario, key);
                bean.deleteAllChilds(conn, key);
            }
            // dispose and the parent refresh happen only after a successful commit, so the list
            // reloads the saved data.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Checks the form in a fixed order. The first failing check shows its message and returns
     * without saving. Status, "Aplicar a" and the commission are not checked here.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {
        // Commas are removed first, so "1,024" passes as 1024. The code field is read-only, so
        // this guards values from LoadMaxId or the loaded row.
        if (!Gt.isIntegerByJava(idFormaPago.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Codigo no es valido.", 1, "");
            return;
        }
        // trim makes a name of only spaces count as empty.
        if (nombreFormaPago.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        }
        // Uses the same comma stripping as the parse in guardar, so any value accepted here is
        // parsed there in the same form.
        if (!GeneralTools.isCurrencyByJava(recargo.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Recargo no es valido.", 1, "");
            return;
        }
        // Index 0 is the "- Elija -" placeholder. These checks make sure only "Si" or "No" ever
        // reaches the bean.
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
        if (pedirDatosBanco.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Pedir Datos Banco.", 1, "");
            return;
        }
        guardar();
    }
    
    private void idFormaPagoActionPerformed(ActionEvent evt) {
    }

    /**
     * Widget fields are created in initComponents and read or written by LoadTable, guardar and
     * the validation handler.
     */
    private JComboBox abonos;
    private JComboBox abonosCxp;
    private JComboBox activo;
    private JComboBox aplicarRecargo;
    private JButton btnGuardar;
    private JComboBox compras;
    private JComboBox devolucion;
    private JTextField idFormaPago;
    private JLabel jLabel1;
    private JLabel labelImagen;
    private JLabel lbComision;
    private JLabel lblabonos;
    private JLabel lblabonosCxp;
    private JLabel lblactivo;
    private JLabel lblcompras;
    private JLabel lbldevolucion;
    private JLabel lblidFormaPago;
    private JLabel lblnombreFormaPago;
    private JLabel lblpedirDatosBanco;
    private JLabel lblrecargo;
    private JLabel lbltransito;
    private JLabel lblventa;
    private JTextField nombreFormaPago;
    private JPanel panelDatos;
    private JComboBox pedirDatosBanco;
    private JTextField recargo;
    private JComboBox transito;
    private JTextField txtPcomision;
    private JComboBox venta;

}
