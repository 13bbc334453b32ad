/*
 * Lets the user link one machine, given by its id, to a formula picked from a combo box, and
 * stores that link as a new row. The constructor fills the combo through Gt.cargarFormulas, lays
 * out the window and, when id is not empty, shows the machine's name read from pro_maquinarias.
 * Pressing Guardar runs jButton1_actionPerformed, which insists on a real combo choice before
 * guardar inserts the machine/formula pair into pro_formulas_maquinas. After a successful insert,
 * guardar closes the window and asks the parent to reload. The id and conn passed to the
 * constructor are the state shared by LoadTable and guardar.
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

public class evmeNiaFormulas extends JFrame {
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
     * Machine key as text. guardar parses it with Integer.parseInt, so an empty or non-numeric id
     * makes the save throw, which leads to a rollback and an error message.
     */
    private String id = "";
    /**
     * The connection comes from the caller and is used for the lookup and the insert; this class
     * never closes it.
     */
    private Connection conn;
    private JTextField nombreMaquinaria = new JTextField();
    private JLabel lblnombreMaquinaria = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JSeparator jSeparator1 = new JSeparator();
    private JLabel lblnombreMaquinaria1 = new JLabel();
    /**
     * Holds the formula choices. The validation treats index 0 as the "--Seleccionar--" prompt
     * passed to the loader.
     */
    private JComboBox idEtapa = new JComboBox();

    public evmeNiaFormulas(evmeNiaAdministrador parent,
                                  Connection conn, String id, String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            // The combo is filled before jbInit lays it out, using the same connection the save
            // will use.
            Gt.cargarFormulas(conn, idEtapa, "--Seleccionar--");
            jbInit();
            setResizable(false);
            // An empty id means there is no machine row to show, so the name field stays blank. A
            // null id would throw here; jbInit has already run by then, so the window exists but
            // is not centred.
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
        // With a null layout, the panel, button and label are placed by their setBounds
        // rectangles. Inside the panel, XYConstraints give x, y, width and height.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(343, 208));
        this.setTitle("Ingresar Maquinaria");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 325, 95));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 105, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 105, 255, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblnombreMaquinaria.setText("Maquina:");
        lblnombreMaquinaria.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreMaquinaria.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(idEtapa, new XYConstraints(103, 28, 210, 20));
        jPanel1.add(lblnombreMaquinaria1, new XYConstraints(8, 33, 80, 15));
        jPanel1.add(jSeparator1, new XYConstraints(3, 83, 315, 2));
        jPanel1.add(nombreMaquinaria, new XYConstraints(103, 3, 210, 20));
        jPanel1.add(lblnombreMaquinaria, new XYConstraints(8, 8, 80, 15));
        lblnombreMaquinaria1.setText("Etapa:");
        lblnombreMaquinaria1.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
     * Looks up the machine by id, bound as a string. If several rows match, the last one's name
     * wins; if none match, the field keeps its text. Errors are shown to the user rather than
     * thrown.
     */
    public void LoadTable() {
        try {
            String sql =
                    "select A.ID_MAQUINARIA,A.NOMBRE_MAQUINARIA,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_maquinarias A where       A.ID_MAQUINARIA = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                nombreMaquinaria.setText(rs.getString("NOMBRE_MAQUINARIA"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // getSelectedIndex gives -1 when nothing is selected and 0 for the prompt, so both are
        // rejected before any database work.
        if(idEtapa.getSelectedIndex() <= 0){
            Ap.GetMessage("-seleccione una Funcion.",1,"");
            return;
        }
        guardar();
    }

    public void guardar() {
        try {
            // The insert sits between START_TRANSACTION and COMMIT. Any exception, including a bad
            // id or a bad cast, goes to ROLLBACK and a message, and the window stays open.
            Gt.START_TRANSACTION();
            beanEvmeNia bean = new beanEvmeNia();
            String sql = "INSERT INTO pro_formulas_maquinas(ID_MAQUINA,ID_FORMULA)VALUES(?,?)";
            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setInt(1,Integer.parseInt(id));
            // The selected item must be a beansGenericoString. Its getId text is parsed, so "12"
            // is stored as 12.
            stmt.setInt(2,Integer.parseInt(((beansGenericoString)idEtapa.getSelectedItem()).getId()));
            stmt.execute();
            } finally {
                stmt.close();
            }
            Gt.COMMIT();
            // The window is closed before the parent reloads, and only after COMMIT, so the
            // refreshed list can include the new link.
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }
}
