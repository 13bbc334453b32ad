/*
 * A dialog for creating or editing one machine-hours record tied to a production order, an
 * activity and a machine. The constructor builds a fixed-position layout and fills the three combo
 * boxes from the database. When it is given a non-empty id, it also selects the stored values of
 * that row. Choosing an order reloads the activity combo for that order. Pressing Guardar checks
 * each required combo, then guardar writes the record through a beanIxneVio between
 * START_TRANSACTION and COMMIT calls, closes the window and asks the parent administrator to
 * reload its table.
 */
package IxneVio;

import Beans.beanIxneVio;
import Beans.beansGenericoString;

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
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ixneVioNuevo
    extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JLabel lblidOperacion = new JLabel();
    private JComboBox idEtapaActividad = new JComboBox();
    private JLabel lblidEtapaActividad = new JLabel();
    private JComboBox idMaquinaria = new JComboBox();
    private JLabel lblidMaquinaria = new JLabel();
    private JComboBox orden = new JComboBox();
    private JPanel jPanel1 = new JPanel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Resolved relative to this class's package through getResource; the Guardar button shows this
     * icon.
     */
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Passed to the bean's insert or update when the record is saved.
     */
    private String idUsuario = "";
    private ixneVioAdministrador parent;
    /**
     * An empty string marks a new record; otherwise it holds the ID_HORA_MAQUINA of the row being
     * edited, which LoadTable reads and guardar reuses as the key.
     */
    private String id = "";
    private Connection conn;
    /**
     * When non-empty, the save handler skips the order check. The same value is passed to the
     * order and activity loaders in the constructor.
     */
    private String idOperacion = "";

    // Constructor
    public ixneVioNuevo(ixneVioAdministrador parent,
                                                    Connection conn,
                                                    String id,
                                                    String idUsuario,
                                                    String idOperacion) {
        try {
            // jbInit runs before the fields below are set, so it only wires listeners; those
            // listeners read conn and the ids later, when they fire.
            jbInit();
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.idOperacion = idOperacion;
            this.id = id;
            this.setResizable(false);
            // The combos are filled before LoadTable, because a non-editable JComboBox can only
            // select an entry already present in its list.
            Gt.loadOperacionProduccion(conn, orden, "-- Elija --", idOperacion);
            Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad, "-- Elija --", idOperacion);
            this.loadIdMaquinaria(conn, idMaquinaria, "-- Elija --");

            // An empty id means a new record, so there is no stored row to read.
            if (!id.equals("")) {
                LoadTable();
            }


            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, each direct child is placed by its setBounds rectangle. Inside
        // jPanel1, the XYConstraints give x, y, width and height.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(475, 249));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 460, 135));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 145, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 145, 390, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidOperacion.setText("Orden de Produccin:");
        lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        // The combos sit at x=138 in 25-pixel steps (y = 3, 28, 53). Each label sits 5 pixels
        // lower so that it lines up with the combo text.
        jPanel1.add(orden, new XYConstraints(138, 3, 305, 20));

        jPanel1.add(lblidOperacion, new XYConstraints(8, 8, 135, 15));

        jPanel1.add(idEtapaActividad, new XYConstraints(138, 28, 305, 20));

        jPanel1.add(lblidEtapaActividad, new XYConstraints(8, 33, 80, 15));

        lblidEtapaActividad.setText("Actividad:");
        lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jPanel1.add(idMaquinaria, new XYConstraints(138, 53, 305, 20));

        jPanel1.add(lblidMaquinaria, new XYConstraints(8, 58, 80, 15));

        lblidMaquinaria.setText("Maquinaria:");
        lblidMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Any change of the order selection goes to idOperacion_actionPerformed, which may reload
        // the activity list.
        orden.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idOperacion_actionPerformed(e);
            }
        });
        idMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
    }

    // load pro_ordenes_produccion_horas_maquinaria
    public void LoadTable() {
        try {
            String sql =
                "select A.ID_HORA_MAQUINA,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_MAQUINARIA,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN " +
                "from pro_ordenes_produccion_horas_maquinaria A where       A.ID_HORA_MAQUINA = ? ";
            // The record id is bound as a parameter rather than concatenated into the SQL.
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                // Each matching row is applied in turn. If no row matches, the combos keep their
                // current selection.
                while (rs.next()) {
                    // Selection uses a new beansGenericoString that carries only the stored id,
                    // with an empty label.
                    orden.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"), ""));
                    idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"), ""));
                    idMaquinaria.setSelectedItem(new beansGenericoString(rs.getString("ID_MAQUINARIA"), ""));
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
     * The checks run in order and stop at the first failure, opening the popup of the offending
     * combo. Example: an order is chosen but Actividad is still at index 0, so the Actividad
     * message shows, its popup opens, and guardar is not called.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Orden de produccion (solo si no viene dada)
        if(idOperacion.equals("") && orden.getSelectedIndex() == 0) {
          Ap.GetMessage("Debe seleccionar el valor de Orden de Produccin.", 1, "");
          orden.showPopup();
          return;

        }

        // Actividad
        if(idEtapaActividad.getSelectedIndex() == 0) {
          Ap.GetMessage("Debe seleccionar el valor de Actividad.", 1, "");
          idEtapaActividad.showPopup();
          return;

        }

        // Maquinaria
        if(idMaquinaria.getSelectedIndex() == 0) {
          Ap.GetMessage("Debe seleccionar el valor de Maquinaria.", 1, "");
          idMaquinaria.showPopup();
          return;

        }

        guardar();
    }

    // Guardado del pro_ordenes_produccion_horas_maquinaria
    public void guardar() {
        // A new record takes its key from bean.LoadMaxId. An existing one keeps id. Example: id ""
        // inserts under the loaded key; id "15" updates record 15 and then calls deleteAllChilds
        // with "15".
        try {
            Gt.START_TRANSACTION();
            beanIxneVio bean = new beanIxneVio();
            String key = "";
            if (id.equals(""))
                key = bean.LoadMaxId(conn);
            else
                key = id;
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric key or
            // combo id. The catch below handles that like any other failure.
            bean.setIdHoraMaquina(Integer.parseInt(key));
            // Each combo's selected item is cast to beansGenericoString, and its id string is
            // converted to the int field.
            bean.setIdOperacion(Integer.parseInt(((beansGenericoString)orden.getSelectedItem()).getId()));
            bean.setIdEtapaActividad(Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId()));
            bean.setIdMaquinaria(Integer.parseInt(((beansGenericoString)idMaquinaria.getSelectedItem()).getId()));
            if (id.equals(""))
                bean.insert(conn, idUsuario);
            else {
                bean.update(conn, idUsuario);
                bean.deleteAllChilds(conn, key);
            }

            // The window closes and the parent reloads only after COMMIT returns. On an exception,
            // neither happens, and the dialog stays open with its selections.
            Gt.COMMIT();
            this.dispose();
            this.parent.LoadTable();
        } catch (Exception e) {
            // Any exception in the sequence reaches the ROLLBACK call, including the parsing
            // errors above.
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }


    /**
     * Metodo que carga la informacin en el combobox especificado.
     * @param conn Conexion de base de datos.
     * @param combo JComboBox al que se le cargarn los valores.
     * @param etiquetaPredeterminada Etiqueta de la primera opcin por default.
     */
    public void loadIdOperacion(Connection conn, JComboBox combo,
                                String etiquetaPredeterminada) {
        try {
            // The placeholder goes first with an empty id, so it takes index 0 ahead of every
            // database row.
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs =
                stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from pro_ordenes_produccion");
            while (rs.next())
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            // A SQL error is only printed. The combo keeps the placeholder and any rows added
            // before the failure.
            System.out.println(e);
        }
    }

    /**
     * Metodo que carga la informacin en el combobox especificado.
     * @param conn Conexion de base de datos.
     * @param combo JComboBox al que se le cargarn los valores.
     * @param etiquetaPredeterminada Etiqueta de la primera opcin por default.
     */
    public void loadIdMaquinaria(Connection conn, JComboBox combo,
                                 String etiquetaPredeterminada) {
        try {
            // The placeholder at index 0 is what the save handler's
            // idMaquinaria.getSelectedIndex() == 0 check rejects.
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            try {
                ResultSet rs =
                    stmt.executeQuery("SELECT ID_MAQUINARIA as id, NOMBRE_MAQUINARIA as nombre from pro_maquinarias");
                while (rs.next())
                    combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
                rs.close();
            } finally {
                // The finally block closes the statement even when the query or a row read throws.
                stmt.close();
            }
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }

    private void idOperacion_actionPerformed(ActionEvent e) {
        // Index 0 leaves the activity list as it is. A real order reloads it, using that item's id
        // as the order filter.
        if(orden.getSelectedIndex() > 0)
          Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad, "-- Elija --", ((beansGenericoString)orden.getSelectedItem()).getId());
    }
}
