/*
 * Provides a Swing window that adds or edits one specification record through the shared JDBC
 * connection it is given. The constructor builds the widgets, fills the type combo from active
 * rows of pro_especificaciones_tipos and, when an id is passed, loads that row into the fields.
 * Save checks the name and type, then inserts a new row or updates the existing one inside a
 * GeneralTools transaction. On failure the transaction is rolled back, a message is shown and the
 * window stays open.
 */
package LorvaLia;

import Beans.beanLorvaLia;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import javax.swing.SwingConstants;

/**
 * Form for creating or editing one row of pro_especificaciones. After a successful save it closes
 * and reloads the lorvaLiaAdministrador that opened it.
 */
public class lorvaLiaNuevo extends javax.swing.JFrame {

    private static final long serialVersionUID = 6299963359436387827L;
    // ICONOS
    private transient Icon guardar = new javax.swing.ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private transient Icon iconoBorrar = new javax.swing.ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    // VARIABLES
    private String idUsuario = "";
    // COMPONENTES PRINCIPALES
    private lorvaLiaAdministrador parent; // PANTALLA PRINCIPAL
    /**
     * Empty string means a new record; any other value is the key of the row to load and update,
     * and decides the branch in both LoadTable and guardar.
     */
    private String id = "";
    /**
     * Connection owned by the caller; this form uses it for every query and never closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * All four arguments are stored before any query runs, because loadObriLix, LoadTable and
     * guardar read the fields. id must not be null, since equals is called on it.
     */
    public lorvaLiaNuevo(lorvaLiaAdministrador parent, Connection conn, String id, String idUsuario) {
        //Controller
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.id = id;
        //Vista
        initComponents();
        // Must run after initComponents creates the combo and before LoadTable, so the loaded type
        // can be matched against items that already exist.
        loadObriLix(conn, idTipoEspecificacion, "-- Elija --");

        // Only an existing record is read back; a new one keeps the empty fields and the default
        // state.
        if (!id.equals("")) {
            LoadTable();
        }

        // Runs after initComponents has packed the window, so the frame already has its final
        // size.
        Gt.centerFrame(this);
    }

    private void initComponents() {

        panelDatos = new JPanel();
        lblidEspecificacion = new JLabel();
        idEspecificacion = new JTextField();
        lblnombreEspecificacion = new JLabel();
        nombreEspecificacion = new JTextField();
        lblidTipoEspecificacion = new JLabel();
        idTipoEspecificacion = new JComboBox<>();
        lblestado = new JLabel();
        estado = new JComboBox<>();
        lblestado1 = new JLabel();
        lblestado2 = new JLabel();
        lblestado3 = new JLabel();
        btnGuardar = new JButton();
        btnBorrar = new JButton();
        labelImagen = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nueva Especificación");

        panelDatos.setBorder(BorderFactory.createEtchedBorder());

        // Shown for reference only; the key that is saved comes from the id field or LoadMaxId,
        // not from this text box.
        idEspecificacion.setEnabled(false);

        lblestado.setText("Estado");

        // The first letter of each entry is what gets stored, so the labels and their order must
        // match the codes LoadTable maps back: index 1 for "A", index 2 for anything else.
        estado.setModel(new DefaultComboBoxModel<>(new String[]{"- Elija -", "Activa", "Inactiva"}));
        // New records default to Activa.
        estado.setSelectedIndex(1);

        lblestado1.setText("Tipo de Especificación");

        lblestado2.setText("Nombre Especificación");

        lblestado3.setText("Id");

        GroupLayout panelDatosLayout = new javax.swing.GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        panelDatosLayout.setHorizontalGroup(
            panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblidEspecificacion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblnombreEspecificacion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblidTipoEspecificacion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado3, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(idEspecificacion, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nombreEspecificacion, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(idTipoEspecificacion, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(estado, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        // Each row aligns a field with its labels on the baseline.
        panelDatosLayout.setVerticalGroup(
            panelDatosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblidEspecificacion)
                    .addComponent(idEspecificacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblnombreEspecificacion)
                    .addComponent(nombreEspecificacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblidTipoEspecificacion)
                    .addComponent(idTipoEspecificacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblestado)
                    .addComponent(estado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setMargin(new Insets(1, 2, 1, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setIcon(iconoBorrar);
        btnBorrar.setText("Borrar");
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setMargin(new Insets(1, 2, 1, 2));
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBorrarActionPerformed(evt);
            }
        });
        labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(panelDatos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The stretchable gap takes up any extra height, keeping the data panel at the top and the
        // button row at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                    .addComponent(btnBorrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Fills the form from the row whose ID_ESPECIFICACION equals id. If no row matches, the fields
     * keep their defaults. If several match, the last one wins. Any error, including a null
     * ESTADO, is caught and shown as a message.
     */
    public void LoadTable() {

        try {
            String sql = "select A.ID_ESPECIFICACION,A.NOMBRE_ESPECIFICACION,A.ID_TIPO_ESPECIFICACION,A.ESTADO "
                    + "from pro_especificaciones A "
                    + "where A.ID_ESPECIFICACION = ? ";

            // try-with-resources closes the statement even when reading a column throws.
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                //LLENA LOS CAMPOS DEL REGISTRO ENCONTRADO

                idEspecificacion.setText(rs.getString("ID_ESPECIFICACION"));
                nombreEspecificacion.setText(rs.getString("NOMBRE_ESPECIFICACION"));
                // JComboBox matches this new object against its items with equals, so the stored
                // type is selected only if beansGenericoString equality looks at the id. Otherwise
                // the selection stays as it was.
                idTipoEspecificacion.setSelectedItem(new beansGenericoString(rs.getString("ID_TIPO_ESPECIFICACION"), ""));
                // Example: ESTADO "A" selects index 1 (Activa); "I" or any other value selects
                // index 2 (Inactiva).
                estado.setSelectedIndex((rs.getString("ESTADO").equals("A")) ? 1 : 2);
            }
            rs.close();
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Everything from key lookup to commit runs inside one GeneralTools transaction. Any
     * exception, including a parse failure, triggers ROLLBACK and a message, and leaves the window
     * open for another try.
     */
    public void guardar() {

        try {
            GeneralTools.START_TRANSACTION();

            beanLorvaLia bean = new beanLorvaLia();

            String key = "";
            if (id.equals("")) {
                // A new record takes its key from LoadMaxId; parseInt below throws if that value
                // is not numeric.
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }

            bean.setIdEspecificacion(Integer.parseInt(key));
            bean.setNombreEspecificacion(nombreEspecificacion.getText());
            // Validation in btnGuardarActionPerformed guarantees a non-placeholder item here. The
            // placeholder's empty id would make parseInt throw.
            bean.setIdTipoEspecificacion(Integer.parseInt(((beansGenericoString) idTipoEspecificacion.getSelectedItem()).getId()));
            // Example: "Activa" becomes "A" and "Inactiva" becomes "I".
            bean.setEstado(estado.getSelectedItem().toString().substring(0, 1));

            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
                // Runs with the same key as the update and before COMMIT, so both calls succeed or
                // fail together.
                bean.deleteAllChilds(conn, key);
            }

            GeneralTools.COMMIT();
            // The window is closed and the parent list reloaded only after the commit succeeds.
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Rebuilds any combo with a placeholder at index 0 (empty id, given label), followed by every
     * active type as an id and name pair. On SQLException a message is shown and the combo keeps
     * whatever items were added before the failure.
     */
    public void loadObriLix(Connection conn, JComboBox ObriLix, String etiquetaPredeterminada) {
        try {
            ObriLix.removeAllItems();
            // The placeholder sits at index 0, which is why the save check rejects any index below
            // 1.
            ObriLix.addItem(new beansGenericoString("", etiquetaPredeterminada));
            String sql = "SELECT ID_TIPO_ESPECIFICACION as id, NOMBRE_TIPO_ESPECIFICACION as nombre from pro_especificaciones_tipos WHERE ESTADO='A'";
            PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                ObriLix.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnGuardarActionPerformed(java.awt.event.ActionEvent evt) {

        // Commas are stripped before the emptiness check, so a name made only of commas is
        // rejected as if it were blank.
        if (GeneralTools.isNullOrEmpty((nombreEspecificacion.getText()).replaceAll(",", ""))) {
            nombreEspecificacion.grabFocus();
            Ap.GetMessage("El nombre de la especificación  no es valido.", 1, "");
            return;
        }

        // Index 0 is the placeholder and -1 means nothing is selected; both are refused, and the
        // list is opened so the user can pick a type.
        if (idTipoEspecificacion.getSelectedIndex() < 1) {
            idTipoEspecificacion.grabFocus();
            Ap.GetMessage("El tipo especificación seleccionado no es valido.", 1, "");
            idTipoEspecificacion.showPopup();
            return;
        }

        // Reached only when both checks pass; the Estado combo is not validated here.
        guardar();
    }

    private void btnBorrarActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private JButton btnBorrar;
    private JButton btnGuardar;
    private JComboBox estado;
    private JTextField idEspecificacion;
    private JComboBox idTipoEspecificacion;
    private JLabel labelImagen;
    private JLabel lblestado;
    private JLabel lblestado1;
    private JLabel lblestado2;
    private JLabel lblestado3;
    private JLabel lblidEspecificacion;
    private JLabel lblidTipoEspecificacion;
    private JLabel lblnombreEspecificacion;
    private JTextField nombreEspecificacion;
    private JPanel panelDatos;
}
