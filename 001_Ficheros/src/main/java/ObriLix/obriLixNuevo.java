/*
 * Creates or edits one specification type in pro_especificaciones_tipos through a small form with
 * a name and a state. The constructor builds the form, and when an id is given it fills the form
 * from the row. Guardar checks that the name is not blank, then inserts or updates the row through
 * beanObriLix inside a GeneralTools transaction. After the commit the window closes and the owning
 * obriLixAdministrador reloads its list.
 */
package ObriLix;

import Beans.beanObriLix;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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

/**
 * Edita un tipo de especificacion (pro_especificaciones_tipos) por medio de beanObriLix: un id
 * vacio es un tipo nuevo; al guardar recarga la lista de obriLixAdministrador.
 */
public class obriLixNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * The icon is loaded relative to this class's package, so the image must sit in an Imagenes
     * folder beside it.
     */
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private JTextField nombreTipoEspecificacion = new JTextField();
    private JLabel lblnombreTipoEspecificacion = new JLabel();
    private JComboBox estado = new JComboBox(new String[] {"Activo", "Inactivo"});
    private JLabel lblestado = new JLabel();
    /**
     * The user id is passed to the bean's insert and update calls.
     */
    private String idUsuario = "";
    /**
     * The administrator whose list is reloaded after a successful save.
     */
    private obriLixAdministrador parent;
    /**
     * An empty string means a new type. The same test chooses the title, whether the row is
     * loaded, and insert versus update.
     */
    private String id = "";
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public obriLixNuevo(obriLixAdministrador form, Connection connection, String id, String idUsuario) {
        try {
            parent = form;
            conn = connection;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            setResizable(false);
            // For a new type the state combo stays on its first item, "Activo", and is locked, so
            // new types are always saved as active.
            if (!id.equals("")) {
                LoadTable();
            } else {
                estado.setEnabled(false);
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout places the panel, button and label by the absolute bounds set below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(387, 175));
        // The title depends on id, which the constructor assigns before calling jbInit.
        this.setTitle(id.equals("") ? "Nuevo Tipo de Especificación" : "Editar Tipo de Especificación");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 365, 60));
        lblnombreTipoEspecificacion.setText("Nombre:");
        lblnombreTipoEspecificacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreTipoEspecificacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblestado.setText("Estado:");
        lblestado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(lblnombreTipoEspecificacion, new XYConstraints(8, 8, 80, 15));
        jPanel1.add(nombreTipoEspecificacion, new XYConstraints(103, 3, 250, 20));
        jPanel1.add(lblestado, new XYConstraints(8, 33, 80, 15));
        jPanel1.add(estado, new XYConstraints(103, 28, 125, 20));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 70, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(75, 70, 295, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jLabel1, null);
    }

    /** Llena el formulario con el tipo del id. */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select A.ID_TIPO_ESPECIFICACION,A.NOMBRE_TIPO_ESPECIFICACION,A.ESTADO from pro_especificaciones_tipos A where A.ID_TIPO_ESPECIFICACION = ?";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            // When no row matches, the name stays empty and the combo stays on "Activo".
            while (rs.next()) {
                nombreTipoEspecificacion.setText(rs.getString("NOMBRE_TIPO_ESPECIFICACION"));
                // "A" selects "Activo"; any other value, null included, selects "Inactivo".
                estado.setSelectedIndex("A".equals(rs.getString("ESTADO")) ? 0 : 1);
            }
        } catch (Exception e) {
            // Errors are shown in a message box rather than thrown, so the form still opens.
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ex) { }
            try { if (stmt != null) stmt.close(); } catch (Exception ex) { }
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // trim makes a name made only of spaces count as empty, but the name is later saved
        // untrimmed.
        if (nombreTipoEspecificacion.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        }
        guardar();
    }

    /** Inserta o actualiza en una transaccion; al terminar cierra y recarga la lista. */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanObriLix bean = new beanObriLix();
            // A new type takes its key from bean.LoadMaxId. parseInt throws on a non-numeric key,
            // and that path ends in the rollback below.
            String key = id.equals("") ? bean.LoadMaxId(conn) : id;
            bean.setIdTipoEspecificacion(Integer.parseInt(key));
            bean.setNombreTipoEspecificacion(nombreTipoEspecificacion.getText());
            // "Activo" se guarda como "A" e "Inactivo" como "I".
            bean.setEstado(estado.getSelectedItem().toString().substring(0, 1));
            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
            }
            // The commit comes before dispose and reload, so the reloaded list already contains
            // the saved row.
            GeneralTools.COMMIT();
            this.dispose();
            // dispose only hides and frees the window, so this call still runs and refreshes the
            // administrator's list.
            parent.LoadTable();
        } catch (Exception e) {
            // On any failure the changes are rolled back and the window stays open with what was
            // typed.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
