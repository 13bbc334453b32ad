/*
 * Swing window for entering or editing one man-hours record: a production order, a stage-activity,
 * an employee, and start and end date-times, stored in pro_ordenes_produccion_horas_hombre. The
 * constructor fills the combos and, when given a non-empty id, calls LoadTable to read that row
 * back into the controls. The Guardar button validates the selections, then guardar converts the
 * 12-hour pickers to 24-hour "HH:mm" text, builds a beanCalbeBex and inserts or updates it inside
 * a GeneralTools transaction. After a commit the window closes and the parent administrator
 * reloads its table.
 */
package CalbeBex;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class calbeBexNuevo2 extends JFrame {
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel1 = new JPanel();

    /**
     * Loaded from the class path next to this class; if the resource is missing, getResource
     * returns null and the ImageIcon constructor throws while the frame is being built.
     */
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    /**
     * Both pickers use the "yyyy/MM/dd" text form, which LoadTable writes and fechaHora parses
     * back.
     */
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JButton jButton1 = new JButton();
    private JComboBox idEmpleado = new JComboBox();
    private JComboBox idEtapaActividad = new JComboBox();
    private JComboBox ampmInicio = new JComboBox();
    private JComboBox mInicio = new JComboBox();
    private JComboBox hInicio = new JComboBox();
    private JComboBox ampmFin = new JComboBox();
    private JComboBox mFin = new JComboBox();
    private JComboBox idOperacion = new JComboBox();
    private JComboBox hFin = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JLabel lblidEmpleado1 = new JLabel();
    private JLabel lblidEmpleado2 = new JLabel();
    private JLabel lblidEmpleado5 = new JLabel();
    private JLabel lblidOperacion = new JLabel();
    private JLabel lblidEtapaActividad = new JLabel();
    private JLabel lblidEmpleado = new JLabel();
    private JLabel lblidEmpleado4 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    /**
     * An empty id means a new record. Any other value is the ID_HORA_HOMBRE being edited, and it
     * decides between insert and update in guardar.
     */
    private String idUsuario = "";
    private String id = "";
    private Connection conn;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private calbeBexAdministrador parent;

    /**
     * The order matters here. Hours, minutes and AM/PM are filled before anything selects them.
     * conn and id are stored before LoadTable reads them, and the three lookup combos are loaded
     * before LoadTable tries to select values in them. Any exception is only printed, so the frame
     * may still open half-initialised.
     */
    public calbeBexNuevo2(calbeBexAdministrador parent, Connection conn,
                                                 String id, String idUsuario) {
        try {
            cargarHorasMinutos();
            ampmInicio.addItem("AM");
            ampmFin.addItem("AM");
            ampmInicio.addItem("PM");
            ampmFin.addItem("PM");
            // Uses the conn parameter directly, because the field is not assigned until a few
            // lines later.
            this.fechaInicio.setText(Gt.ObtenerFecha(0, conn));
            this.fechaFin.setText(Gt.ObtenerFecha(0, conn));
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            this.setResizable(false);
            Gt.loadOperacionProduccion(conn, this.idOperacion, "-- Elija --", "");
            // Filled at first for the order id "0". idOperacion_actionPerformed reloads this list
            // once a real order is selected.
            Gt.loadIdEtapaActividadPorOrden(conn, this.idEtapaActividad, "-- Elija --", "0");
            loadIdEmpleado(conn, this.idEmpleado, "-- Elija --");
            if (!id.equals("")) {
                LoadTable();
            }
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane uses absolute positioning via setBounds, while jPanel1 places its
        // children with XYLayout constraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(549, 255));
        this.setTitle("Ingresar Horas/Hombre");
        jPanel1.setBounds(new Rectangle(5, 5, 530, 140));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 150, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 150, 460, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidOperacion.setText("Orden de Producción:");
        lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(lblidEmpleado4, new XYConstraints(273, 113, 40, 15));
        jPanel1.add(hFin, new XYConstraints(308, 108, 40, 20));
        jPanel1.add(mFin, new XYConstraints(353, 108, 40, 20));
        jPanel1.add(ampmFin, new XYConstraints(398, 108, 45, 20));
        jPanel1.add(lblidEmpleado5, new XYConstraints(273, 88, 40, 15));
        jPanel1.add(hInicio, new XYConstraints(308, 83, 40, 20));
        jPanel1.add(mInicio, new XYConstraints(353, 83, 40, 20));
        jPanel1.add(ampmInicio, new XYConstraints(398, 83, 45, 20));
        jPanel1.add(lblidEmpleado2, new XYConstraints(8, 108, 80, 15));
        jPanel1.add(lblidEmpleado1, new XYConstraints(8, 88, 80, 15));
        jPanel1.add(idOperacion, new XYConstraints(138, 8, 380, 20));
        jPanel1.add(lblidOperacion, new XYConstraints(8, 13, 140, 15));
        jPanel1.add(idEtapaActividad, new XYConstraints(138, 33, 380, 20));
        jPanel1.add(lblidEtapaActividad, new XYConstraints(8, 38, 105, 15));
        jPanel1.add(idEmpleado, new XYConstraints(138, 58, 380, 20));
        jPanel1.add(lblidEmpleado, new XYConstraints(8, 63, 80, 15));
        jPanel1.add(fechaInicio, new XYConstraints(138, 83, 125, 20));
        jPanel1.add(fechaFin, new XYConstraints(138, 108, 125, 20));
        lblidEtapaActividad.setText("Etapa-Actividad:");
        lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado.setText("Empleado:");
        lblidEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The order combo is read-only for the user. It changes only through code, such as
        // LoadTable, and each change still fires idOperacion_actionPerformed.
        idOperacion.setEnabled(false);
        idOperacion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idOperacion_actionPerformed(e);
            }
        });
        lblidEmpleado1.setText("Inicio:");
        lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado2.setText("Fin:");
        lblidEmpleado2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado5.setText("hora:");
        lblidEmpleado5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado4.setText("hora:");
        lblidEmpleado4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFieldEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    }


    /**
     * Copies one stored record into the controls. Each row overwrites the fields, so if several
     * rows come back, the last one wins. Date parts come back as "yyyy/MM/dd" to suit the pickers.
     * Hours and minutes are formatted separately so they can be matched against the picker items,
     * and a NULL timestamp becomes " " or "0". Any failure is shown through ApplicationMessages
     * instead of being thrown.
     */
    public void LoadTable() {
        String horaIni = " ";
        String horaF = " ";
        try {
            String sql = " select A.ID_HORA_HOMBRE,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_EMPLEADO,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN," +
                    "  IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%Y/%m/%d'), ' ')AS FECHA_INI,IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%Y/%m/%d'), ' ')AS FECHA_FIN," +
                    " IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%H'),'0')  AS HORA_INI,\n" +
                    "            IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%i'),'0')  AS MINUTO_INI,\n" +
                    "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%H'),'0') AS HORA_F,\n" +
                    "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%i'),'0') AS MINUTO_F," +
                    "\tIFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%H:%i'), ' ')AS HORA_INI,IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%H:%i'), ' ')AS HORA_FIN" +
                    " from pro_ordenes_produccion_horas_hombre A" +
                    " where       A.ID_HORA_HOMBRE = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // Setting the order first fires idOperacion_actionPerformed, which reloads the
                // stage-activity list for that order. Only after that can the stored stage be
                // selected. Swapping these two lines would search the list built for order "0".
                this.idOperacion.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"), ""));
                this.idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"), ""));
                this.idEmpleado.setSelectedItem(new beansGenericoString(rs.getString("ID_EMPLEADO"), ""));
                fechaInicio.setText(rs.getString("FECHA_INI"));
                fechaFin.setText(rs.getString("FECHA_FIN"));

                // Converts the stored 24-hour value to the 12-hour pickers. For example, "15"
                // parses to 15, which is greater than 12, so it selects "3" and PM (index 1). "09"
                // parses to 9 and selects "9" with AM, matching the unpadded hour items. "12"
                // stays "12" with AM.
                horaIni = rs.getString("HORA_INI");

                if (horaIni.equals(" ")) {
                    this.hInicio.setSelectedItem(horaIni);
                } else {
                    int hIni = Integer.parseInt(horaIni);
                    if (hIni > 12) {
                        this.hInicio.setSelectedItem(String.valueOf(hIni - 12));
                        this.ampmInicio.setSelectedIndex(1);
                    } else {
                        this.hInicio.setSelectedItem(String.valueOf(hIni));
                        this.ampmInicio.setSelectedIndex(0);
                    }
                }

                horaF = rs.getString("HORA_F");

                if (horaIni.equals(" ")) {
                    this.hInicio.setSelectedItem(horaF);
                } else {
                    int hF = Integer.parseInt(horaF);
                    if (hF > 12) {
                        this.hFin.setSelectedItem(String.valueOf(hF - 12));
                        this.ampmFin.setSelectedIndex(1);
                    } else {
                        this.hFin.setSelectedItem(String.valueOf(hF));
                        this.ampmFin.setSelectedIndex(0);
                    }
                }
                // Minutes come from '%i' as two digits, such as "05", which match the zero-padded
                // minute items from cargarHorasMinutos.
                this.mFin.setSelectedItem(rs.getString("MINUTO_F"));
                this.mInicio.setSelectedItem(rs.getString("MINUTO_INI"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Each check returns at the first failure after showing a message, so guardar only runs with
     * every combo past its placeholder entry and both date texts non-blank. Index 0 is the "--
     * Elija --" or " " entry in each of these combos.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (this.idOperacion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Orden de Produccin.", 1, "");
            this.idOperacion.showPopup();
            return;
        }
        if (this.idEtapaActividad.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Actividad.", 1, "");
            this.idEtapaActividad.showPopup();
            return;
        }
        if (this.idEmpleado.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Empleado.", 1, "");
            this.idEmpleado.showPopup();
            return;
        }

        // Index 0 is the blank item. Index 1 is hour "0" or minute "00", so those values are
        // accepted.
        if (this.hInicio.getSelectedIndex() == 0 || this.mInicio.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar una hora de Inicio", 1, "");
            return;
        }
        if (this.hFin.getSelectedIndex() == 0 || this.mFin.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar una hora de Fin", 1, "");
            return;
        }

        if (this.fechaInicio.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe seleccionar una fecha de Inicio", 1, "");
            return;
        }

        if (this.fechaFin.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe seleccionar una fecha de Fin", 1, "");
            return;
        }

        guardar();
    }


    /**
     * Expects the hour and minute combos to hold numbers, not the blank item, since parseInt would
     * throw on " ". jButton1_actionPerformed ensures this before calling. The bean's insert or
     * update runs between START_TRANSACTION and COMMIT. Any exception rolls back and is reported,
     * and the window then stays open.
     */
    public void guardar() {
        try {

            String horaI = "";
            String horaF = "";

            // Converts 12-hour to 24-hour. For example, "3" with PM becomes "15". "12" with PM is
            // left as "12", and any AM value is kept as it is, so "12" with AM is also stored as
            // 12.
            if (ampmInicio.getSelectedIndex() == 1 && Integer.parseInt(hInicio.getSelectedItem().toString()) < 12) {
                horaI = String.valueOf(Integer.parseInt(hInicio.getSelectedItem().toString()) + 12);
            } else {
                horaI = this.hInicio.getSelectedItem().toString();
            }

            if (ampmFin.getSelectedIndex() == 1 && Integer.parseInt(hFin.getSelectedItem().toString()) < 12) {
                horaF = String.valueOf(Integer.parseInt(hFin.getSelectedItem().toString()) + 12);
            } else {
                horaF = this.hFin.getSelectedItem().toString();
            }

            // Zero-pads single-digit hours so the text reads like "07". Together with the
            // two-digit minute items, this gives "HH:mm", for example "07:30".
            if (Integer.parseInt(horaF) < 10) {
                horaF = "0" + horaF;
            }
            if (Integer.parseInt(horaI) < 10) {
                horaI = "0" + horaI;
            }

            horaI += ":" + this.mInicio.getSelectedItem();
            horaF += ":" + this.mFin.getSelectedItem();

            GeneralTools.START_TRANSACTION();
            beanCalbeBex bean = new beanCalbeBex();
            String key = "";
            // New records get their key from bean.LoadMaxId inside the same transaction. Edits
            // reuse the id passed to the constructor. Either way, the string must parse as an int.
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
            bean.setIdHoraHombre(Integer.parseInt(key));
            // The combos hold beansGenericoString items, and their ids are parsed as ints for the
            // order and stage. The employee id is passed on as a string.
            bean.setIdOperacion(Integer.parseInt(((beansGenericoString) this.idOperacion.getSelectedItem()).getId()));
            bean.setIdEtapaActividad(Integer.parseInt(((beansGenericoString) this.idEtapaActividad.getSelectedItem()).getId()));
            bean.setIdEmpleado(((beansGenericoString) this.idEmpleado.getSelectedItem()).getId());
            // If fechaHora cannot parse the date, it returns "", and that empty value is what gets
            // set on the bean.
            bean.setFechaHoraInicio(fechaHora(fechaInicio.getText(), horaI));
            bean.setFechaHoraFin(fechaHora(fechaFin.getText(), horaF));

            if (id.equals(""))
                bean.insert(conn, idUsuario);
            else {
                // On edit, the row is updated first, and then deleteAllChilds runs for the same
                // key, still inside the open transaction.
                bean.update(conn, idUsuario);
                bean.deleteAllChilds(conn,key);
            }

            GeneralTools.COMMIT();
            // The window closes before the parent refresh, so the administrator's table reloads
            // with the committed data.
            dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Adds a placeholder with an empty id, then one entry per active user (activo = 'A'). The
     * label is the user name with an employee id in parentheses when a per_empleados_admon row
     * links to that user; LIMIT 1 takes a single one if several match. When no such row exists,
     * the subquery gives NULL, CONCAT yields NULL, and IFNULL falls back to the bare name. A
     * SQLException is only printed, which leaves whatever items were added so far.
     */
    public void loadIdEmpleado(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs =
                    stmt.executeQuery(
                            "SELECT fu.ID_USUARIO as id, IFNULL(CONCAT(fu.NOMBRE_USUARIO,\"(\",(SELECT  pea.id_empleado FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),\")\"),fu.NOMBRE_USUARIO) as nombre " +
                                    "from far_usuarios fu WHERE fu.activo = 'A'");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Returns true only when the text, with its spaces removed, parses strictly as "HH:mm".
     * Non-lenient parsing rejects values such as "25:00" instead of rolling them over. The result
     * is printed either way.
     */
    boolean validarFormatoHora(String hora) {
        boolean flag = false;
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setLenient(false);
            Date time = sdf.parse(hora.replaceAll(" ", ""));
            System.out.println(sdf.format(time));
            flag = true;
        } catch (Exception e) {
            flag = false;
            System.out.println("No se puede convertir");
        }
        return flag;
    }

    /**
     * Turns a picker date "yyyy/MM/dd" and an "HH:mm" time into "yyyy-MM-dd HH:mm:00", dropping
     * any spaces in the time. If the date does not parse, the error message is printed and "" is
     * returned.
     */
    public String fechaHora(String fecha, String hora) {
        String fh = "";
        try {
            SimpleDateFormat parseador = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date = parseador.parse(fecha);
            fh = formateador.format(date) + " " + hora.replaceAll(" ", "") + ":00";
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        System.out.println(fh);
        return fh;
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }

    /**
     * Only a real order, past the placeholder at index 0, triggers a reload of the stage-activity
     * combo filtered by that order's id.
     */
    private void idOperacion_actionPerformed(ActionEvent e) {
        if (this.idOperacion.getSelectedIndex() > 0)
            Gt.loadIdEtapaActividadPorOrden(conn, this.idEtapaActividad, "-- Elija --", ((beansGenericoString) this.idOperacion.getSelectedItem()).getId());
    }

    /**
     * Each combo gets a blank " " at index 0 that the save checks treat as "not chosen". Hours
     * follow as "0" to "12" without padding. Minutes follow as "00" to "59", padded to two digits
     * so they match the '%i' values LoadTable selects.
     */
    public void cargarHorasMinutos() {
        // cargar horas
        hInicio.addItem(" ");
        hFin.addItem(" ");
        mInicio.addItem(" ");
        mFin.addItem(" ");
        for (int i = 0; i < 13; i++) {
            hInicio.addItem(String.valueOf(i));
            hFin.addItem(String.valueOf(i));
        }
        // cargar minutos con dos dígitos
        String a;
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                a = "0";
            } else {
                a = "";
            }
            mInicio.addItem(a + String.valueOf(i));
            mFin.addItem(a + String.valueOf(i));
        }
    }
}
