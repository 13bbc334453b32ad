/*
 * Creates or edits one machine record, with its name, stage and code, and shows its creation and
 * modification audit data as read-only text. The id given to the constructor chooses the mode:
 * empty means a new record, otherwise LoadTable fills the form from pro_maquinarias, and guardar
 * updates that row. The stage combo is filled through Gt.loadIdEtapa before LoadTable runs,
 * because LoadTable selects an item in it. Guardar checks that name and code are not blank.
 * guardar then fills a beanEvmeNia and inserts it, or updates it and calls deleteAllChilds, inside
 * a Gt transaction. On success it closes the window and makes the parent reload its list.
 */
package EvmeNia;

import Beans.beanEvmeNia;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class evmeNiaNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private String idUsuario = "";
    private evmeNiaAdministrador parent;
    /**
     * Empty string selects insert mode in both the constructor and guardar. Otherwise it is the
     * key of the row being edited, parsed as an int when saving.
     */
    private String id = "";
    private Connection conn;
    private JTextField nombreMaquinaria = new JTextField();
    private JLabel lblnombreMaquinaria = new JLabel();
    /**
     * The four audit fields are display-only. jbInit makes them non-editable, only LoadTable
     * writes to them, and guardar never reads them.
     */
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JSeparator jSeparator1 = new JSeparator();
    private JLabel lblnombreMaquinaria1 = new JLabel();
    private JComboBox idEtapa = new JComboBox();
    private JTextField codigoMaquinaria = new JTextField();
    private JLabel jLabel4 = new JLabel();

    public evmeNiaNuevo(evmeNiaAdministrador parent,
                               Connection conn, String id, String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            // The combo must hold its items before LoadTable calls setSelectedItem. On an empty,
            // non-editable combo that selection would have nothing to match.
            Gt.loadIdEtapa(conn, idEtapa, "--Seleccionar--");
            jbInit();
            setResizable(false);
            // Only an existing record is read back. In insert mode every field starts blank.
            if (!id.equals("")) {
                LoadTable();
            }

            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        // This frame is taller than the formula window (310 vs 208), so the audit rows fit. The
        // panel is 195 high and the button and label sit below it at y 210.
        this.setSize(new Dimension(343, 310));
        this.setTitle("Ingresar Maquinaria");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 325, 195));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 210, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 210, 255, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblnombreMaquinaria.setText("Nombre:");
        lblnombreMaquinaria.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreMaquinaria.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Panel rows are 25 px apart: name at y 3, stage at 28 and code at 53. The separator is at
        // 83, and the audit fields run from 88 to 163.
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 60, 15));
        jPanel1.add(codigoMaquinaria, new XYConstraints(103, 53, 210, 20));
        jPanel1.add(idEtapa, new XYConstraints(103, 28, 210, 20));
        jPanel1.add(lblnombreMaquinaria1, new XYConstraints(8, 33, 80, 15));
        jPanel1.add(jSeparator1, new XYConstraints(3, 83, 315, 2));
        jPanel1.add(nombreMaquinaria, new XYConstraints(103, 3, 210, 20));
        jPanel1.add(lblnombreMaquinaria, new XYConstraints(8, 8, 80, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(103, 88, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(13, 93, 95, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(103, 113, 125, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(13, 118, 80, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(103, 138, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(13, 143, 80, 15));
        jPanel1.add(fechaMod, new XYConstraints(103, 163, 125, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(13, 168, 80, 15));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setEditable(false);
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblnombreMaquinaria1.setText("Etapa:");
        lblnombreMaquinaria1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Codigo:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setEditable(false);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    }

    /**
     * Reads the row for id, bound as a string, into the form. If several rows match, the last
     * one's values remain. A SQL NULL column is passed to setText as null, which leaves that field
     * empty.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql =
                    "select A.ETAPA,A.CODIGO_MAQUINA,A.ID_MAQUINARIA,A.NOMBRE_MAQUINARIA,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_maquinarias A where       A.ID_MAQUINARIA = ? ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                nombreMaquinaria.setText(rs.getString("NOMBRE_MAQUINARIA"));
                // JComboBox selects an existing element equal to this new object, so the match
                // relies on beansGenericoString equality. On the default non-editable combo, a
                // value with no match leaves the current selection unchanged.
                idEtapa.setSelectedItem(new beansGenericoString(rs.getString("ETAPA"), ""));
                codigoMaquinaria.setText(rs.getString("CODIGO_MAQUINA"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            // The finally block repeats these closes for the exception path. Closing an already
            // closed JDBC object has no effect, and errors while closing are ignored.
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (Exception ex) {
            }
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // trim() means whitespace-only input counts as empty. Name is checked first, so each click
        // shows at most one message.
        if (nombreMaquinaria.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        } else if (codigoMaquinaria.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para codigo no puede ser vacio.", 1, "");
            return;
        }
        // No stage check happens here, so guardar stores the id of whichever combo item is
        // selected.
        guardar();
    }

    public void guardar() {
        try {
            Gt.START_TRANSACTION();
            beanEvmeNia bean = new beanEvmeNia();
            // Both branches produce a string that is parsed with Integer.parseInt. For example, id
            // "" takes LoadMaxId's value, while id "7" keeps 7, and a non-numeric key throws and
            // leads to a rollback.
            String key = "";
            // The new key is fetched after START_TRANSACTION, inside the same try, so a failure
            // there also ends in ROLLBACK.
            if (id.equals(""))
                key = bean.LoadMaxId(conn);
            else
                key = id;
            bean.setIdMaquinaria(Integer.parseInt(key));
            bean.setNombreMaquinaria(nombreMaquinaria.getText());
            bean.setCodigo(codigoMaquinaria.getText());
            // Each save marks the record as "A", whether it is new or edited.
            bean.setActivo("A");
            // getSelectedItem returns null on an empty combo, and calling getId on it then throws.
            // That exception is caught below and rolled back.
            bean.setEtapa(((beansGenericoString) idEtapa.getSelectedItem()).getId());
            // The same empty-id test as the constructor decides between insert and update. Both
            // receive the user id given at construction.
            if (id.equals(""))
                bean.insert(conn, idUsuario);
            else {
                bean.update(conn, idUsuario);
                // deleteAllChilds runs only for edits, after update and before COMMIT, so its
                // failure also sends control to ROLLBACK.
                bean.deleteAllChilds(conn, key);
            }
            Gt.COMMIT();
            // The window is disposed first and the parent list is reloaded only after a successful
            // commit.
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            // After a rollback the window stays open with the user's input intact, so the save can
            // be retried.
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }
}
