/*
 * Form for creating or editing one record of pro_tiempos_muertos. The id given to the constructor
 * chooses the mode: an empty id leaves the fields blank for a new record, and any other id is read
 * by LoadTable into the form. Guardar checks the name and the Activo choice, then guardar writes
 * the bean inside a GeneralTools transaction, closes the window and asks the quanoNexAdministrador
 * that opened it to reload its list.
 */
package QuanoNex;

import Beans.beanQuanoNex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

@SuppressWarnings("all")
public class quanoNexNuevo extends javax.swing.JFrame {

    private static final long serialVersionUID = 6299963359436387827L;

    private transient Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));

    private String idUsuario = "";

    /**
     * The list window to reload after a successful save.
     */
    private quanoNexAdministrador parent;
    /**
     * Key of the record being edited, as text; empty means a new record, and both LoadTable and
     * guardar branch on it.
     */
    private String id = "";
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /** Creates new form */
    public quanoNexNuevo(quanoNexAdministrador parent, Connection conn, String id, String idUsuario) {
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.id = id;
        initComponents();
        // LoadTable runs after initComponents because it fills the text fields and combo that
        // method creates.
        if (!id.equals("")) {
            LoadTable();
        }
        Gt.centerFrame(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panelDatos = new javax.swing.JPanel();
        lblidTiempoMuerto = new javax.swing.JLabel();
        idTiempoMuerto = new javax.swing.JTextField();
        lblnombreTiempoMuerto = new javax.swing.JLabel();
        nombreTiempoMuerto = new javax.swing.JTextField();
        lblactivo = new javax.swing.JLabel();
        activo = new javax.swing.JComboBox();
        btnGuardar = new javax.swing.JButton();
        labelImagen = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar Tiempo Muerto");
        setResizable(false);

        panelDatos.setBorder(BorderFactory.createEtchedBorder());

        lblidTiempoMuerto.setText("Id Tiempo Muerto");

        // The id is shown only; for new records it is taken from LoadMaxId at save time, so it
        // stays blank while creating.
        idTiempoMuerto.setEditable(false);

        lblnombreTiempoMuerto.setText("Nombre Tiempo Muerto");

        lblactivo.setText("Activo");

        // Index 0 is a prompt that the save check rejects; indexes 1 and 2 map to the stored flags
        // S and N through the first letter of the item text.
        activo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "- Elija -", "Si", "No" }));
        // New records default to Si.
        activo.setSelectedIndex(1);

        GroupLayout panelDatosLayout = new GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        panelDatosLayout.setHorizontalGroup(
                panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDatosLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblidTiempoMuerto, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblnombreTiempoMuerto, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblactivo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(idTiempoMuerto, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                            .addComponent(nombreTiempoMuerto, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                            .addComponent(activo, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDatosLayout.setVerticalGroup(
                panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDatosLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblidTiempoMuerto)
                            .addComponent(idTiempoMuerto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblnombreTiempoMuerto)
                            .addComponent(nombreTiempoMuerto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblactivo)
                            .addComponent(activo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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

        labelImagen.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Guardar sits at the left and a flexible gap pushes the bordered labelImagen, 382 pixels
        // wide, to the right; the data panel spans the full width above.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 382, GroupLayout.PREFERRED_SIZE))
                            .addComponent(panelDatos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                            .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Loads the record whose ID_TIEMPO_MUERTO matches id, bound as a string parameter, into the
     * form. If several rows matched, the last one read would win; if none match, the fields stay
     * blank and Activo keeps its default Si. Any error is shown in a message and leaves the form
     * as it was.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select A.ID_TIEMPO_MUERTO,A.NOMBRE_TIEMPO_MUERTO,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_tiempos_muertos A where "
                    + "      A.ID_TIEMPO_MUERTO = ? ";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            rs = stmt.executeQuery();

            while (rs.next()) {
                idTiempoMuerto.setText(rs.getString("ID_TIEMPO_MUERTO"));
                nombreTiempoMuerto.setText(rs.getString("NOMBRE_TIEMPO_MUERTO"));
                // S selects Si (index 1) and any other value selects No (index 2); a null ACTIVO
                // throws and is handled by the catch below.
                activo.setSelectedIndex((rs.getString("ACTIVO").equals("S")) ? 1 : 2);
            }

            // Closed here on success; the finally block closes them again, which JDBC treats as a
            // no-op, and it also covers the path where an exception skipped these lines.
            rs.close();
            stmt.close();

        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Failures while closing are ignored, so one failed close cannot stop the other.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }//end catch
    }//end loadtable()

    /**
     * Saves the form inside a transaction. A new record takes its key from the bean's LoadMaxId,
     * and an edited one reuses id; either way the key must parse as an int. The same empty-id test
     * chooses insert or update. The window is disposed and the parent list reloaded only after
     * COMMIT. Any exception rolls back, shows the message and keeps the window open so the user
     * can retry.
     */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanQuanoNex bean = new beanQuanoNex();

            String key = "";
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }

            bean.setIdTiempoMuerto(Integer.parseInt(key));

            bean.setNombreTiempoMuerto(nombreTiempoMuerto.getText());

            // First letter of the item text: Si becomes S and No becomes N. The prompt item never
            // gets here because btnGuardarActionPerformed rejects index 0.
            bean.setActivo(activo.getSelectedItem().toString().substring(0, 1));

            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
                // On update, the record's child rows are removed after the record itself is
                // updated, before COMMIT.
                bean.deleteAllChilds(conn, key);
            }

            GeneralTools.COMMIT();
            dispose();
            parent.LoadTable();

        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }//end catch
    }

    /**
     * Validates before saving. A name that GeneralTools.isNullOrEmpty flags, or the prompt item in
     * Activo, stops the save and moves focus to that field; in the second case the combo's list is
     * also opened.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {
        if (GeneralTools.isNullOrEmpty(nombreTiempoMuerto.getText())) {
            Ap.GetMessage("El tiempo muerto es incorrecto.", 1, "");
            nombreTiempoMuerto.grabFocus();
            return;
        }

        if (activo.getSelectedIndex() < 1) {
            Ap.GetMessage("El estado es invalido.", 1, "");
            activo.grabFocus();
            activo.showPopup();
            return;
        }

        guardar();

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox activo;
    private JButton btnGuardar;
    private JTextField idTiempoMuerto;
    private JLabel labelImagen;
    private JLabel lblactivo;
    private JLabel lblidTiempoMuerto;
    private JLabel lblnombreTiempoMuerto;
    private JTextField nombreTiempoMuerto;
    private JPanel panelDatos;
    // End of variables declaration//GEN-END:variables
}
