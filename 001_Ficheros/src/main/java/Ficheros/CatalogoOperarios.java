/*
 * Maintains pro_operarios_usuarios from a single Swing frame. The constructor fills the type and
 * user combos from their active rows, then fills the grid of all operators. Picking a user runs
 * cargarOperario, which looks up that user's operator row and puts its type and state into the
 * form, or resets the form to a new entry when no row exists. guardar writes the form through
 * beanProOperariosUsuarios between START_TRANSACTION and COMMIT, first inserting a type when the
 * typed one is not a listed item, and then reloads the grid. The field idOperarioUsuario carries
 * the loaded row's id from the lookup to the save.
 */
package Ficheros;

import Beans.beanProOperariosUsuarios;
import Beans.beanProTiposOperarios;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The production operators (pro_operarios_usuarios): a user made an operator of a type, active or
 * not. The man-hours screens, the indirect hours and the hours reports list the active ones. A
 * type typed that is not in the list is added to pro_tipos_operarios.
 */
public class CatalogoOperarios extends JFrame {
    private Connection conn;
    private String idUsuario;
    /**
     * 0 marks a user who has no operator row yet. cargarOperario resets it before each lookup, and
     * guardar replaces it with the id the bean holds after saving, so a second save of the same
     * user reuses that id.
     */
    private int idOperarioUsuario = 0;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel("Usuario:");
    private JLabel jLabel2 = new JLabel("Tipo:");
    private JComboBox usuario = new JComboBox();
    private JComboBox tipoOperario = new JComboBox();
    private JCheckBox activo = new JCheckBox("Activo", true);
    private JButton jButton1 = new JButton("Guardar");
    /**
     * The grid is display only: every cell refuses editing, and LoadTable rebuilds its rows from
     * the database each time it runs.
     */
    private DefaultTableModel modelo = new DefaultTableModel(new Object[] { "Usuario", "Tipo", "Estado" }, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JTable jTable1 = new JTable(modelo);
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    public CatalogoOperarios(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            Statement stmt = conn.createStatement();
            // The types must be in place before the users are added. Adding the first user to the
            // empty combo selects it and fires the listener set in jbInit, so cargarOperario
            // already runs during construction and needs the type items to show that user's type.
            ResultSet rs = stmt.executeQuery("SELECT ID_TIPO_OPERARIO, NOMBRE_TIPO_OPERARIO FROM pro_tipos_operarios WHERE ACTIVO = 'A' ORDER BY NOMBRE_TIPO_OPERARIO");
            while (rs.next()) {
                tipoOperario.addItem(new beanProTiposOperarios(rs.getInt(1), rs.getString(2)));
            }
            rs = stmt.executeQuery("SELECT ID_USUARIO, NOMBRE_USUARIO FROM far_usuarios WHERE ACTIVO = 'A' ORDER BY NOMBRE_USUARIO");
            while (rs.next()) {
                usuario.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(480, 400));
        this.setTitle("Operarios de Produccion");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(5, 5, 455, 60));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        for (javax.swing.JComponent c : new javax.swing.JComponent[] { jLabel1, jLabel2, usuario, tipoOperario, activo, jButton1, jTable1 }) {
            c.setFont(tahoma);
        }
        // Editable so that a new type can be typed in. guardar tells a typed name from a listed
        // item by the class of the object the editor returns.
        tipoOperario.setEditable(true);
        usuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cargarOperario();
            }
        });
        jButton1.setIcon(guardar);
        jButton1.setBounds(new Rectangle(5, 285, 80, 70));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 60, 15));
        jPanel1.add(usuario, new XYConstraints(68, 3, 250, 20));
        jPanel1.add(activo, new XYConstraints(328, 3, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 60, 15));
        jPanel1.add(tipoOperario, new XYConstraints(68, 28, 250, 20));
        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jScrollPane1.setBounds(new Rectangle(5, 70, 455, 210));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jButton1, null);
    }

    public void LoadTable() {
        try {
            modelo.setRowCount(0);
            Statement stmt = conn.createStatement();
            // The INNER JOIN hides operator rows whose user is missing from far_usuarios. The LEFT
            // JOIN keeps rows whose type is missing and shows a null type for them. Any state
            // other than 'A' shows as Inactivo.
            ResultSet rs = stmt.executeQuery(
                "SELECT fu.NOMBRE_USUARIO, pto.NOMBRE_TIPO_OPERARIO, IF(pou.ESTADO = 'A', 'Activo', 'Inactivo') FROM pro_operarios_usuarios pou " +
                "INNER JOIN far_usuarios fu ON fu.ID_USUARIO = pou.ID_USUARIO LEFT JOIN pro_tipos_operarios pto ON pto.ID_TIPO_OPERARIO = pou.ID_TIPO_OPERARIO " +
                "ORDER BY fu.NOMBRE_USUARIO");
            while (rs.next()) {
                modelo.addRow(new Object[] { rs.getString(1), rs.getString(2), rs.getString(3) });
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The chosen user's operator row, if there is one, shown for editing; else a new one. */
    private void cargarOperario() {
        try {
            // Reset first, so a user without a row leaves the form as a new, active operator
            // instead of keeping the previous user's id and state.
            idOperarioUsuario = 0;
            activo.setSelected(true);
            PreparedStatement stmt = conn.prepareStatement("SELECT ID_OPERARIO_USUARIO, ID_TIPO_OPERARIO, ESTADO FROM pro_operarios_usuarios WHERE ID_USUARIO = ?");
            stmt.setString(1, ((beansGenericoString) usuario.getSelectedItem()).getId());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                idOperarioUsuario = rs.getInt(1);
                // The bean passed here carries only the id and an empty name. Because the combo is
                // editable, JComboBox.setSelectedItem accepts it even when no listed item equals
                // it, so what shows depends on how beanProTiposOperarios compares and prints
                // itself.
                tipoOperario.setSelectedItem(new beanProTiposOperarios(rs.getInt(2), ""));
                activo.setSelected("A".equals(rs.getString(3)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void guardar() {
        // The editor's item is read instead of getSelectedItem. A name typed that matches no list
        // entry comes back as a plain String, which is how the branch below spots a new type. A
        // missing user or a blank type stops the save before any database work.
        Object tipo = tipoOperario.getEditor().getItem();
        if (usuario.getSelectedItem() == null || tipo == null || tipo.toString().trim().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el usuario y el tipo de operario.", 1, "");
            return;
        }
        try {
            GeneralTools.START_TRANSACTION();
            if (!(tipo instanceof beanProTiposOperarios)) {
                // The new type takes its id from LoadMaxId before it is inserted. It is then added
                // to the combo and used as the operator's type, all before COMMIT, so a failure in
                // either insert reaches the same ROLLBACK call.
                beanProTiposOperarios nuevo = new beanProTiposOperarios(Integer.valueOf(new beanProTiposOperarios().LoadMaxId(conn)), tipo.toString().trim());
                // insert takes the company of this branch.
                nuevo.setIdEmpresa(Integer.valueOf(FrameMain.IdSucursal));
                nuevo.insert(conn, idUsuario);
                tipoOperario.addItem(nuevo);
                tipo = nuevo;
            }
            beanProOperariosUsuarios bean = new beanProOperariosUsuarios();
            bean.setIdOperarioUsuario(idOperarioUsuario);
            bean.setUsuario((beansGenericoString) usuario.getSelectedItem());
            bean.setTipoOperario((beanProTiposOperarios) tipo);
            // The checkbox becomes 'A' or 'N', and LoadTable shows only 'A' as Activo.
            bean.setEstado(activo.isSelected() ? "A" : "N");
            bean.insertUpdate(conn, idUsuario);
            GeneralTools.COMMIT();
            // Read after COMMIT, so the form keeps pointing at the saved row for the next save.
            idOperarioUsuario = bean.getIdOperarioUsuario();
            LoadTable();
            Ap.GetMessage("Guardado con exito.", 3, "");
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
