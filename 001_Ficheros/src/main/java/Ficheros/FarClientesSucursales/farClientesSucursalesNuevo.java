/*
 * Shows a form for creating or editing one branch of a client, filling its department, city and
 * seller lists from the database before any record is shown. When the constructor gets a bean, its
 * values are copied into the form, and the record id field stays set, so a later save updates that
 * row; otherwise the id stays empty and a save inserts a new row with a key from LoadMaxId.
 * Choosing a department refills and enables the city list. The save button checks the required
 * fields, then guardar copies the form into the bean inside a transaction, closes the window and
 * asks the parent administrator window to reload its table.
 */
package Ficheros.FarClientesSucursales;

import Beans.beanFarClientesSucursales;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.JComboBox;

/**
 * Single window whose fields hold the state shared by the loaders, the department listener and
 * guardar; it is disposed on close and after every successful save.
 */
public class farClientesSucursalesNuevo extends javax.swing.JFrame {

    /**
     * Fixed serialization id; the icon field below is transient, so it is not part of any
     * serialized form of this window.
     */
    private static final long serialVersionUID = 6299963359436387827L;

    // ICONOS
    private transient Icon guardar = new javax.swing.ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    // VARIABLES
    private String idUsuario = "", id = "";
    /**
     * Owning administrator window; guardar reads the client id from it and calls back into it to
     * refresh its table after a save.
     */
    private farClientesSucursalesAdministrador parent;
    /**
     * Open database connection shared by every query in this window and by the bean's insert and
     * update; this class never closes it.
     */
    private java.sql.Connection conn;
    /**
     * Record being edited, or null for a new branch; guardar writes into this same instance when
     * it is present, so the caller's object is changed in place.
     */
    private beanFarClientesSucursales _cliente;
    // Clases
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The department list must be loaded before loadCliente runs, because selecting a department
     * only matches items already in the combo. The seller list is filled by GeneralTools with "-
     * Elija -" as its default label.
     */
    public farClientesSucursalesNuevo(farClientesSucursalesAdministrador parent, java.sql.Connection conn, String idUsuario, beanFarClientesSucursales cliente) {
        this.parent = parent;
        _cliente = cliente;
        this.conn = conn;
        this.idUsuario = idUsuario;
        initComponents();
        //cargar combos
        loadFarDepartamentos(conn, idDepartamento, "-- Elija --");
        Gt.loadVendedores(conn, vendedor, "- Elija -");
        setIconImage(Gt.iconoWifin);
        // Only an existing record is copied into the form; a new branch keeps the empty id, and
        // with it the insert path in guardar.
        if (_cliente != null) {
            loadCliente();
        }
        Gt.centerFrame(this);
        labelImagen.setIcon(FrameMain.layer);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initComponents() {

        panelDatos = new javax.swing.JPanel();
        lblnombreClienteSucursal = new javax.swing.JLabel();
        nombreClienteSucursal = new javax.swing.JTextField();
        lbldireccionSucursal = new javax.swing.JLabel();
        direccionSucursal = new javax.swing.JTextField();
        lblidDepartamento = new javax.swing.JLabel();
        idDepartamento = new javax.swing.JComboBox();
        lblidCiudad = new javax.swing.JLabel();
        idCiudad = new javax.swing.JComboBox();
        lbltelefonoSucursal = new javax.swing.JLabel();
        telefonoSucursal = new javax.swing.JTextField();
        lblfaxSucursal = new javax.swing.JLabel();
        faxSucursal = new javax.swing.JTextField();
        lblactivo = new javax.swing.JLabel();
        activo = new javax.swing.JComboBox();
        lblfechaCrea = new javax.swing.JLabel();
        lblfechaCrea1 = new javax.swing.JLabel();
        fechaCrea = new javax.swing.JTextField();
        lblfechaMod = new javax.swing.JLabel();
        lblfechaMod1 = new javax.swing.JLabel();
        fechaMod = new javax.swing.JTextField();
        vendedor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        lblnombreClienteSucursal1 = new javax.swing.JLabel();
        codigo = new javax.swing.JTextField();
        lblnombreClienteSucursal3 = new javax.swing.JLabel();
        codigoAnterior = new javax.swing.JTextField();
        btnGuardar = new javax.swing.JButton();
        labelImagen = new javax.swing.JLabel();

        // Closing the window disposes it without saving; nothing is written until Guardar is
        // pressed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Datos de Sucursal de Cliente");
        setResizable(false);

        panelDatos.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblnombreClienteSucursal.setText("Nombre Sucursal");

        lbldireccionSucursal.setText("Direccion");

        lblidDepartamento.setText("Departamento");

        // Each department choice, including one made in code by loadCliente or LoadTable, runs the
        // handler that reloads the city combo.
        idDepartamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idDepartamentoActionPerformed(evt);
            }
        });

        lblidCiudad.setText("Ciudad");

        // The city list starts disabled and is enabled only after loadFarDepartamentosCiudades has
        // loaded cities for a real department.
        idCiudad.setEnabled(false);

        lbltelefonoSucursal.setText("Telefono");

        lblfaxSucursal.setText("Fax");

        lblactivo.setText("Estado");

        // Index 0 is a placeholder the validation rejects; indexes 1 and 2 give the first letters
        // "A" and "I" that guardar stores, and LoadTable and loadCliente map back to these two
        // indexes.
        activo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"- Elija -", "Activo", "Inactivo"}));
        // New branches default to "Activo", so the Estado check passes unless the user picks the
        // placeholder again.
        activo.setSelectedIndex(1);

        lblfechaCrea.setText("Fecha Crea.");

        lblfechaCrea1.setText("Fecha Crea.");

        lblfechaMod.setText("Fecha Mod.");

        lblfechaMod1.setText("Fecha Mod.");

        jLabel1.setText("Vendedor:");

        lblnombreClienteSucursal1.setText("Codigo:");

        // The code field only shows the branch id loaded from the record; it stays empty for a new
        // branch, and guardar never reads it.
        codigo.setEditable(false);
        codigo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                codigoActionPerformed(evt);
            }
        });

        lblnombreClienteSucursal3.setText("Codigo Antiguo:");

        // The old code field is editable and is saved as the bean's CodigoAntiguo.
        codigoAnterior.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                codigoAnteriorActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelDatosLayout = new javax.swing.GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        // Labels sit in a leading column and inputs in a second column that is 264 pixels wide by
        // default; the code and old code boxes share one row across the top.
        panelDatosLayout.setHorizontalGroup(
                panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(panelDatosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(panelDatosLayout.createSequentialGroup()
                                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lbldireccionSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblidDepartamento, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblidCiudad, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lbltelefonoSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblfaxSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblactivo, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(lblnombreClienteSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(direccionSucursal, javax.swing.GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                                                .addComponent(idDepartamento, 0, 264, Short.MAX_VALUE)
                                                                .addComponent(idCiudad, 0, 264, Short.MAX_VALUE)
                                                                .addComponent(telefonoSucursal, javax.swing.GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                                                .addComponent(faxSucursal, javax.swing.GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                                                .addComponent(activo, 0, 264, Short.MAX_VALUE)
                                                                .addComponent(vendedor, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addComponent(nombreClienteSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, 264, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(panelDatosLayout.createSequentialGroup()
                                                .addComponent(lblnombreClienteSucursal1, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(81, 81, 81)
                                                .addComponent(codigo, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblnombreClienteSucursal3)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codigoAnterior, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(19, 19, 19))
        );
        // Rows go top to bottom in this order: codes, name, address, department, city, seller,
        // phone, fax and status.
        panelDatosLayout.setVerticalGroup(
                panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(panelDatosLayout.createSequentialGroup()
                                .addContainerGap(18, Short.MAX_VALUE)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblnombreClienteSucursal3)
                                        .addComponent(codigoAnterior, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(codigo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblnombreClienteSucursal1))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(lblnombreClienteSucursal)
                                        .addComponent(nombreClienteSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(direccionSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbldireccionSucursal))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(idDepartamento, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblidDepartamento, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(idCiudad, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblidCiudad, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(vendedor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbltelefonoSucursal)
                                        .addComponent(telefonoSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblfaxSucursal)
                                        .addComponent(faxSucursal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblactivo)
                                        .addComponent(activo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        vendedor.getAccessibleContext().setAccessibleParent(vendedor);

        // Text is placed under the disk icon, so the button reads as a tall 60 by 65 tile next to
        // the image label.
        btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N
        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        btnGuardar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnGuardar.setMargin(new java.awt.Insets(1, 2, 1, 2));
        btnGuardar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        labelImagen.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The data panel sits above a bottom row holding the save button and a 372 pixel wide
        // image label.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(panelDatos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(btnGuardar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(labelImagen, javax.swing.GroupLayout.PREFERRED_SIZE, 372, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(17, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panelDatos, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(btnGuardar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(labelImagen, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JComboBox activo;
    private javax.swing.JButton btnGuardar;
    private javax.swing.JTextField codigo;
    private javax.swing.JTextField codigoAnterior;
    private javax.swing.JTextField direccionSucursal;
    private javax.swing.JTextField faxSucursal;
    private javax.swing.JTextField fechaCrea;
    private javax.swing.JTextField fechaMod;
    private javax.swing.JComboBox/*<beansGenericoString>*/ idCiudad;
    private javax.swing.JComboBox/*<beansGenericoString>*/ idDepartamento;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel labelImagen;
    private javax.swing.JLabel lblactivo;
    private javax.swing.JLabel lbldireccionSucursal;
    private javax.swing.JLabel lblfaxSucursal;
    private javax.swing.JLabel lblfechaCrea;
    private javax.swing.JLabel lblfechaCrea1;
    private javax.swing.JLabel lblfechaMod;
    private javax.swing.JLabel lblfechaMod1;
    private javax.swing.JLabel lblidCiudad;
    private javax.swing.JLabel lblidDepartamento;
    private javax.swing.JLabel lblnombreClienteSucursal;
    private javax.swing.JLabel lblnombreClienteSucursal1;
    private javax.swing.JLabel lblnombreClienteSucursal3;
    private javax.swing.JLabel lbltelefonoSucursal;
    private javax.swing.JTextField nombreClienteSucursal;
    private javax.swing.JPanel panelDatos;
    private javax.swing.JTextField telefonoSucursal;
    private javax.swing.JComboBox/*<beansGenericoString>*/ vendedor;

    // End of variables declaration

    public void LoadTable() {
        System.out.println("cargando sucursal de cliente para edicion");
        try {
            String sql = "select A.ID_CLIENTE_SUCURSAL,A.ID_CLIENTE,"
                + "A.NOMBRE_CLIENTE_SUCURSAL,A.DIRECCION_SUCURSAL,A.ID_DEPARTAMENTO,"
                + "A.ID_CIUDAD,A.TELEFONO_SUCURSAL,A.FAX_SUCURSAL,A.ACTIVO,A.ID_USUARIO_CREA,"
                + "A.FECHA_CREA,A.ID_USUARIO_MOD,A.FECHA_MOD,A.ID_VENDEDOR,"
                + "A.CODIGO_ANTIGUO "
                + "from far_clientes_sucursales A where "
                + "      A.ID_CLIENTE_SUCURSAL = " + id + " ";
            java.sql.Statement stmt = conn.createStatement();
            try {
                java.sql.ResultSet rs = stmt.executeQuery(sql);
                // If no row matches, the form keeps its current values; if several rows came back,
                // the last one would win, because each row overwrites every field.
                while (rs.next()) {
                    nombreClienteSucursal.setText(rs.getString("NOMBRE_CLIENTE_SUCURSAL"));
                    direccionSucursal.setText(rs.getString("DIRECCION_SUCURSAL"));
                    // The department is selected before the city, because that selection fires the
                    // listener that loads the cities the next line must match.
                    idDepartamento.setSelectedItem(new beansGenericoString(rs.getString("ID_DEPARTAMENTO"), ""));
                    idCiudad.setSelectedItem(new beansGenericoString(rs.getString("ID_CIUDAD"), ""));
                    telefonoSucursal.setText(rs.getString("TELEFONO_SUCURSAL"));
                    vendedor.setSelectedItem(new beansGenericoString(rs.getString("ID_VENDEDOR"), ""));
                    faxSucursal.setText(rs.getString("FAX_SUCURSAL"));
                    // A stored "A" selects Activo at index 1, and any other value selects Inactivo
                    // at index 2.
                    activo.setSelectedIndex(rs.getString("ACTIVO").equals("A") ? 1 : 2);
                    codigo.setText(rs.getString("ID_CLIENTE_SUCURSAL"));
                    codigoAnterior.setText(rs.getString("CODIGO_ANTIGUO"));
                }
                rs.close();
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Copies the bean passed to the constructor into the form and sets id, which switches guardar
     * to update mode. If any getter or conversion throws, the form is reloaded from the database
     * with LoadTable, using the id set on the first line.
     */
    private void loadCliente() {
        try {
            id = "" + _cliente.getIdClienteSucursal();
            nombreClienteSucursal.setText(_cliente.getNombreClienteSucursal());
            direccionSucursal.setText(_cliente.getDireccionSucursal());
            // Each selection here wraps the stored id in a new beansGenericoString with an empty
            // name. JComboBox only changes its selection when it finds an item equal to this one,
            // so any match depends on how beansGenericoString compares items.
            idDepartamento.setSelectedItem(new beansGenericoString("" + _cliente.getIdDepartamento(), ""));
            // Works only because the department line above has already filled the city combo
            // through its action listener.
            idCiudad.setSelectedItem(new beansGenericoString("" + _cliente.getIdCiudad(), ""));
            vendedor.setSelectedItem(new beansGenericoString("" + _cliente.getIdvendedor(), ""));
            telefonoSucursal.setText(_cliente.getTelefonoSucursal());
            faxSucursal.setText(_cliente.getFaxSucursal());
            // Here the bean's status is compared to the word "Activo", ignoring case, while
            // LoadTable compares the column to "A"; any other value selects Inactivo.
            activo.setSelectedIndex(_cliente.getActivo().equalsIgnoreCase("Activo") ? 1 : 2);
            codigo.setText(_cliente.getIdClienteSucursal().toString());
            codigoAnterior.setText(_cliente.getCodigoAntiguo());
        } catch (Exception ex) {
            LoadTable();
        }
    }

    /**
     * Saves the form in one transaction. It chooses the key, copies every field into the bean,
     * then inserts when id is empty or updates otherwise. After the commit it closes the window
     * and refreshes the parent. Any exception, including a failed number parse, rolls the
     * transaction back and shows the error text.
     */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanFarClientesSucursales bean;
            // Editing reuses the caller's bean, so fields that the form does not show keep their
            // loaded values.
            if (_cliente == null) {
                bean = new beanFarClientesSucursales();
            } else {
                bean = _cliente;
            }
            String key = "";
            // A new branch takes its key from LoadMaxId on the same connection, inside the open
            // transaction; for example, a returned "57" becomes id 57 through Integer.parseInt.
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
            bean.setIdClienteSucursal(Integer.parseInt(key));
            bean.setNombreClienteSucursal(nombreClienteSucursal.getText());
            // The parent's client id must parse as a long or the whole save rolls back.
            bean.setIdCliente(Long.parseLong(parent.getIdCliente()));
            bean.setDireccionSucursal(direccionSucursal.getText());
            // The department and city ids parse safely only because the button handler has already
            // rejected the placeholder at index 0, whose id is empty.
            bean.setIdDepartamento(Integer.parseInt(((beansGenericoString) idDepartamento.getSelectedItem()).getId()));
            bean.setIdCiudad(Integer.parseInt(((beansGenericoString) idCiudad.getSelectedItem()).getId()));
            bean.setTelefonoSucursal(telefonoSucursal.getText());
            bean.setFaxSucursal(faxSucursal.getText());
            // Takes the first letter of the shown text: "Activo" becomes "A" and "Inactivo"
            // becomes "I".
            bean.setActivo(activo.getSelectedItem().toString().substring(0, 1));
            bean.setIdvendedor(((beansGenericoString) vendedor.getSelectedItem()).getId());
            bean.setCodigoAntiguo(codigoAnterior.getText());
            // The same empty-id test as above picks insert or update; id never changes inside this
            // method, so both tests agree.
            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
            }
            // The window is only disposed after a successful commit; on failure it stays open with
            // the user's input kept.
            GeneralTools.COMMIT();
            this.dispose();
            // A new row needs a full reload of the parent's table, while an edit only redraws it,
            // since the parent already holds the changed bean.
            if (id.equals("")) {
                parent.LoadTable();
            } else {
                parent.fireTable();
            }
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Runs a query over the client ids and steps through its rows without reading them; the combo
     * and label arguments are not changed.
     */
    public void loadFarClientes(java.sql.Connection conn, JComboBox IdCliente, String etiquetaPredeterminada) {
        try {
            String sql;
            sql = "SELECT ID_CLIENTE as id, ID_CLIENTE as nombre from far_clientes";
            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

    }

    /**
     * Clears the given combo, adds the placeholder with an empty id first, then adds one item for
     * each active department. On a SQL error the combo keeps whatever was added before the
     * failure, and the error only goes to standard output.
     */
    public void loadFarDepartamentos(java.sql.Connection conn, JComboBox IdDepartamento, String etiquetaPredeterminada) {
        try {
            // Clearing first means repeated calls never duplicate departments.
            IdDepartamento.removeAllItems();
            String sql;
            IdDepartamento.addItem(new beansGenericoString("", etiquetaPredeterminada));
            sql = "SELECT ID_DEPARTAMENTO as id, NOMBRE_DEPARTAMENTO as nombre from far_departamentos WHERE ACTIVO='A'";
            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdDepartamento.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

    }

    /**
     * Fills the city combo with the active cities of one department, passed as a bound parameter,
     * behind a placeholder with an empty id. Both loaders take the combo as a parameter instead of
     * using the field.
     */
    public void loadFarDepartamentosCiudades(java.sql.Connection conn, JComboBox IdCiudad, String idDepartamento, String etiquetaPredeterminada) {
        try {
            IdCiudad.removeAllItems();
            String sql;
            IdCiudad.addItem(new beansGenericoString("", etiquetaPredeterminada));
            sql = "SELECT ID_CIUDAD as id, NOMBRE_CIUDAD as nombre from far_departamentos_ciudades WHERE ACTIVO='A' and ID_DEPARTAMENTO=?";
            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idDepartamento);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdCiudad.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
            // The combo is enabled only when the whole query succeeds; after an error it keeps its
            // earlier enabled state.
            IdCiudad.setEnabled(true);
        } catch (SQLException e) {
            System.out.println(e);
        }

    }

    /**
     * Checks the required fields in order and stops at the first that fails: the name and the
     * address must not be blank after trimming, and the department, the city and the status must
     * not be at the placeholder index 0. Only then does it call guardar.
     */
    private void btnGuardarActionPerformed(java.awt.event.ActionEvent evt) {
        if (nombreClienteSucursal.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre Sucursal no puede ser vacio.", 1, "");
            return;
        }
        if (direccionSucursal.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Direccion no puede ser vacio.", 1, "");
            return;
        }
        if (idDepartamento.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Departamento.", 1, "");
            // Opening the list shows the user where to make the missing choice.
            idDepartamento.showPopup();
            return;
        }
        if (idCiudad.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Ciudad.", 1, "");
            idCiudad.showPopup();
            return;
        }
        if (activo.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Estado.", 1, "");
            return;
        }
        // guardar catches its own errors, so the parent reload on the next line runs whether the
        // save succeeded or not.
        guardar();
        parent.LoadTable();
    }

    /**
     * Loads cities only when the chosen department id is an integer above zero; the placeholder's
     * empty id never reaches Integer.parseInt, so the city list keeps its earlier contents.
     */
    private void idDepartamentoActionPerformed(java.awt.event.ActionEvent evt) {
        if (Gt.isIntegerByJava(((beansGenericoString) idDepartamento.getSelectedItem()).getId())) {
            if (Integer.parseInt(((beansGenericoString) idDepartamento.getSelectedItem()).getId()) > 0) {
                loadFarDepartamentosCiudades(conn, idCiudad, ((beansGenericoString) idDepartamento.getSelectedItem()).getId(), "-- Elija --");
            }
        }
    }

    /**
     * Registered on the read-only code field; it has no body, so pressing Enter there does
     * nothing.
     */
    private void codigoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Registered on the old code field; it has no body, and the value is only read when guardar
     * runs.
     */
    private void codigoAnteriorActionPerformed(java.awt.event.ActionEvent evt) {
    }

}
