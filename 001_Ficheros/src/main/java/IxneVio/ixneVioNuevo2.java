/*
 * A Swing window that creates or edits one machine-hours record, which ties a production order, an
 * activity and a machine to a start and end date-time. The constructor fills the hour, minute and
 * AM/PM combos and the three lookup combos from the database. When `id` is non-empty, it then
 * loads the stored row into them. The save button checks every field is chosen, turns the 12-hour
 * choices into 24-hour text and builds a `beanIxneVio` from the form. That bean is inserted or
 * updated inside a transaction, after which the window closes and the parent reloads its table.
 * `id` is the shared switch between new and edit mode, and `conn` is used by every query.
 */
package IxneVio;

import Beans.beanIxneVio;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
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

public class ixneVioNuevo2 extends JFrame {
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
    /**
     * User id passed to the bean's insert or update in `guardar`.
     */
    private String idUsuario = "";
    private ixneVioAdministrador parent;
    /**
     * Empty string means a new record; any other value is the key of the row to load and update.
     */
    private String id = "";
    private Connection conn;
    private JLabel lblidOperacion = new JLabel();
    private JComboBox idEtapaActividad = new JComboBox();
    private JLabel lblidEtapaActividad = new JLabel();
    private JComboBox idMaquinaria = new JComboBox();
    private JLabel lblidMaquinaria = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JComboBox cmbOperacion = new JComboBox();
    /**
     * Both pickers use the `yyyy/MM/dd` pattern, which is the same pattern `fechaHora` parses and
     * the one `LoadTable` formats dates into.
     */
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblidEmpleado2 = new JLabel();
    private JLabel lblidEmpleado1 = new JLabel();
    private JComboBox ampmFin = new JComboBox();
    private JComboBox mFin = new JComboBox();
    private JComboBox hFin = new JComboBox();
    private JLabel lblidEmpleado4 = new JLabel();
    private JComboBox ampmInicio = new JComboBox();
    private JComboBox mInicio = new JComboBox();
    private JComboBox hInicio = new JComboBox();
    private JLabel lblidEmpleado5 = new JLabel();
    private String idOperacion = "";

    public ixneVioNuevo2(ixneVioAdministrador parent, Connection conn, String id, String idUsuario) {
        try {
            // Hour and minute items must exist before `LoadTable` runs, or its `setSelectedItem`
            // calls would find nothing to select.
            cargarHorasMinutos();
            ampmInicio.addItem("AM");
            ampmFin.addItem("AM");
            ampmInicio.addItem("PM");
            ampmFin.addItem("PM");
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            // Runs after the fields are set because `jbInit` reads `id` to decide whether the
            // order combo is enabled.
            jbInit();
            this.setResizable(false);
            // The order combo is filled after `jbInit` has attached its listener. The first item
            // added becomes the selection at index 0, so the listener's `> 0` guard ignores it.
            Gt.loadOperacionProduccion(conn, cmbOperacion, "-- Elija --", "");
            Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad, "-- Elija --", "0");
            loadIdMaquinaria(conn, idMaquinaria, "-- Elija --");
            // Only an existing record is loaded. All combos are already filled at this point, so
            // the stored ids can be matched against their items.
            if (!id.equals("")) {
                LoadTable();
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute placement: the content pane has a null layout with fixed bounds, and the panel
     * uses `XYLayout` with explicit x, y, width and height constraints. Moving a control means
     * editing these numbers.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(566, 249));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 540, 135));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 145, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 145, 470, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidOperacion.setText("Orden de Produccin:");
        lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(lblidEmpleado5, new XYConstraints(268, 83, 40, 15));
        jPanel1.add(hInicio, new XYConstraints(303, 78, 40, 20));
        jPanel1.add(mInicio, new XYConstraints(348, 78, 40, 20));
        jPanel1.add(ampmInicio, new XYConstraints(393, 78, 45, 20));
        jPanel1.add(lblidEmpleado4, new XYConstraints(268, 108, 40, 15));
        jPanel1.add(hFin, new XYConstraints(303, 103, 40, 20));
        jPanel1.add(mFin, new XYConstraints(348, 103, 40, 20));
        jPanel1.add(ampmFin, new XYConstraints(393, 103, 45, 20));
        jPanel1.add(lblidEmpleado1, new XYConstraints(8, 83, 80, 15));
        jPanel1.add(lblidEmpleado2, new XYConstraints(8, 103, 80, 15));
        jPanel1.add(fechaFin, new XYConstraints(138, 103, 125, 20));
        jPanel1.add(fechaInicio, new XYConstraints(138, 78, 125, 20));
        jPanel1.add(cmbOperacion, new XYConstraints(138, 3, 390, 20));
        jPanel1.add(lblidOperacion, new XYConstraints(8, 8, 135, 15));
        jPanel1.add(idEtapaActividad, new XYConstraints(138, 28, 390, 20));
        jPanel1.add(lblidEtapaActividad, new XYConstraints(8, 33, 80, 15));
        lblidEtapaActividad.setText("Actividad:");
        lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(idMaquinaria, new XYConstraints(138, 53, 390, 20));
        jPanel1.add(lblidMaquinaria, new XYConstraints(8, 58, 80, 15));
        lblidMaquinaria.setText("Maquinaria:");
        lblidMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // For a stored record the order cannot be changed by the user; it is set only by LoadTable.
        cmbOperacion.setEnabled(id.equals(""));
        // Changing the order reloads the activity list for that order through
        // `idOperacion_actionPerformed`.
        cmbOperacion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idOperacion_actionPerformed(e);
            }
        });
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        // The date text can only be set through the picker, which keeps it in the `yyyy/MM/dd`
        // form that `fechaHora` expects.
        fechaInicio.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFieldEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado2.setText("Fin:");
        lblidEmpleado2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado1.setText("Inicio:");
        lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado4.setText("hora:");
        lblidEmpleado4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado5.setText("hora:");
        lblidEmpleado5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idMaquinaria.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    }

    /**
     * Reads the single row whose `ID_HORA_MAQUINA` equals `id` and copies it into the form. The
     * SQL returns dates as `yyyy/MM/dd` text and hours and minutes as two-digit strings, so they
     * match the picker pattern and the combo items.
     */
    public void LoadTable() {
        String horaIni = " ";
        String horaF = " ";
        try {
            String sql = "select A.ID_HORA_MAQUINA,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_MAQUINARIA,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN, IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%H'),'0')  AS HORA_INI,\n"
                    + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%i'),'0')  AS MINUTO_INI,\n"
                    + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%H'),'0') AS HORA_F,\n"
                    + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%i'),'0') AS MINUTO_F,IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%Y/%m/%d'), ' ')AS FECHA_INI,IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%Y/%m/%d'), ' ')AS FECHA_FIN,"
                    + "    IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%H:%i'), ' ')AS HORA_INI,IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%H:%i'), ' ')AS HORA_FIN from pro_ordenes_produccion_horas_maquinaria A where "
                    + "      " + " A.ID_HORA_MAQUINA = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // `id` is bound as a parameter rather than concatenated into the SQL text.
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                // The order is selected before the activity because selecting it fires the
                // listener that reloads the activity list. Each combo is matched through an object
                // built from the stored id with an empty label, so a match depends on how
                // `beansGenericoString` compares items.
                cmbOperacion.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"), ""));
                idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"), ""));
                idMaquinaria.setSelectedItem(new beansGenericoString(rs.getString("ID_MAQUINARIA"), ""));

                fechaInicio.setText(rs.getString("FECHA_INI"));
                fechaFin.setText(rs.getString("FECHA_FIN"));
                horaIni = rs.getString("HORA_INI");
                if (horaIni.equals(" ")) {
                    hInicio.setSelectedItem(horaIni);
                } else {
                    int hIni = Integer.parseInt(horaIni);
                    // Converts the stored 24-hour value to the 12-hour combos. For example, 15
                    // selects "3" with PM at index 1, while 0 through 12 are shown unchanged with
                    // AM at index 0.
                    if (hIni > 12) {
                        hInicio.setSelectedItem(String.valueOf(hIni - 12));
                        ampmInicio.setSelectedIndex(1);
                    } else {
                        hInicio.setSelectedItem(String.valueOf(hIni));
                        ampmInicio.setSelectedIndex(0);
                    }
                }
                horaF = rs.getString("HORA_F");
                if (horaIni.equals(" ")) {
                    hInicio.setSelectedItem(horaF);
                } else {
                    int hF = Integer.parseInt(horaF);
                    if (hF > 12) {
                        hFin.setSelectedItem(String.valueOf(hF - 12));
                        ampmFin.setSelectedIndex(1);
                    } else {
                        hFin.setSelectedItem(String.valueOf(hF));
                        ampmFin.setSelectedIndex(0);
                    }
                }

                // Minute items are zero-padded, e.g. "05", which is the form `DATE_FORMAT` `%i`
                // returns.
                mFin.setSelectedItem(rs.getString("MINUTO_F"));
                mInicio.setSelectedItem(rs.getString("MINUTO_INI"));

            }
            rs.close();
            }

        } catch (Exception e) {
            // Any failure while loading is shown to the user as a message instead of being thrown.
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Validates in a fixed order and stops at the first problem, showing one message. For the
     * three lookups, it also opens that combo's list.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        // Index 0 of each lookup combo is the placeholder item added first by its loader, so it
        // counts as no choice.
        if (cmbOperacion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Orden de Produccin.", 1, "");
            cmbOperacion.showPopup();
            return;
        }
        if (idEtapaActividad.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Actividad.", 1, "");
            idEtapaActividad.showPopup();
            return;
        }
        if (idMaquinaria.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Maquinaria.", 1, "");
            idMaquinaria.showPopup();
            return;
        }
        /*verificar hora y minuto Inicio*/
        if (hInicio.getSelectedIndex() == 0 || mInicio.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar una hora de Inicio", 1, "");
            return;
        } /*verificar hora y minuto Fin*/ else if (hFin.getSelectedIndex() == 0 || mFin.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar una hora de Fin", 1, "");
            return;
        }
        // `trim()` treats a date text made only of spaces as empty.
        if (fechaInicio.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe seleccionar una fecha de Inicio", 1, "");
            return;
        }
        if (fechaFin.getText().trim().isEmpty()) {
            Ap.GetMessage("Debe seleccionar una fecha de Fin", 1, "");
            return;
        }
        // Reached only when all eight checks above have passed.
        guardar();
    }

    /**
     * Builds the start and end date-time strings, fills a bean and writes it in one transaction,
     * then commits, closes this window and refreshes the parent list. Any exception rolls back and
     * is shown as a message, and the window stays open.
     */
    public void guardar() {
        try {
            // convertir las horas PM a formato de 24 horas
            String horaI, horaF;
            // PM is index 1. Only hours below 12 get 12 added, so "3" PM gives 15, "12" PM stays
            // 12 and "0" PM gives 12. AM hours are kept as chosen, so "12" AM stays 12.
            if (ampmInicio.getSelectedIndex() == 1 && Integer.parseInt(hInicio.getSelectedItem().toString()) < 12) {
                horaI = String.valueOf(Integer.parseInt(hInicio.getSelectedItem().toString()) + 12);
            } else {
                horaI = hInicio.getSelectedItem().toString();
            }
            if (ampmFin.getSelectedIndex() == 1 && Integer.parseInt(hFin.getSelectedItem().toString()) < 12) {
                horaF = String.valueOf(Integer.parseInt(hFin.getSelectedItem().toString()) + 12);
            } else {
                horaF = hFin.getSelectedItem().toString();
            }

            if (Integer.parseInt(horaF) < 10) {
                horaF = "0" + horaF;
            }
            if (Integer.parseInt(horaI) < 10) {
                horaI = "0" + horaI;
            }
            horaI = horaI + ":" + mInicio.getSelectedItem();
            horaF = horaF + ":" + mFin.getSelectedItem();
            GeneralTools.START_TRANSACTION();
            beanIxneVio bean = new beanIxneVio();
            String key = "";
            // A new record takes its key from `LoadMaxId`, while an edit reuses `id`.
            // `Integer.parseInt` on the next line throws if the key text is not numeric, which
            // sends control to the rollback.
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }

            bean.setIdHoraMaquina(Integer.parseInt(key));
            // Each combo item's id text is parsed to an int. Index 0 was rejected earlier, so the
            // placeholder's empty id never reaches this parse.
            bean.setIdOperacion(Integer.parseInt((((beansGenericoString) cmbOperacion.getSelectedItem()).getId())));
            bean.setIdEtapaActividad(Integer.parseInt((((beansGenericoString) idEtapaActividad.getSelectedItem()).getId())));
            bean.setIdMaquinaria(Integer.parseInt((((beansGenericoString) idMaquinaria.getSelectedItem()).getId())));

            bean.setFechaHoraInicio(fechaHora(fechaInicio.getText(), horaI));
            bean.setFechaHoraFin(fechaHora(fechaFin.getText(), horaF));
            // Edit mode updates the row and then calls `deleteAllChilds` with the same key. Both
            // run inside the transaction, so a failure in either is rolled back together.
            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
                bean.deleteAllChilds(conn, key);
            }

            // The parent reloads only after the commit, so it reads the saved data.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();

        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }


    public void loadIdOperacion(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from pro_ordenes_produccion");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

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
     * Turns a `yyyy/MM/dd` date and an `HH:mm` time into `yyyy-MM-dd HH:mm:ss` text, with seconds
     * always ":00". For example, a date in picker form plus "09:05" gives the same date with
     * dashes followed by " 09:05:00". If the date fails to parse, the exception is printed and the
     * empty string is returned.
     */
    public String fechaHora(String fecha, String hora) {
        String fh = "";
        try {
            SimpleDateFormat parseador = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaDate = parseador.parse(fecha);
            // Spaces inside the time text are removed before the seconds are appended.
            fh = formateador.format(fechaDate) + " " + hora.replaceAll(" ", "") + ":00";
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        System.out.println(fh);
        return fh;
    }


    /**
     * Adds a placeholder item with an empty id first, then one item per machine with its id and
     * name. That placeholder is what the index-0 check in `jButton1_actionPerformed` rejects. SQL
     * errors are printed, and the combo keeps whatever was added before the failure.
     */
    public void loadIdMaquinaria(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            // Try-with-resources closes the statement, and closing a JDBC statement also closes
            // its result set.
            try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery("SELECT ID_MAQUINARIA as id, NOMBRE_MAQUINARIA as nombre from pro_maquinarias");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            }
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }

    /**
     * Runs on every selection change of the order combo.
     */
    private void idOperacion_actionPerformed(ActionEvent e) {
        // Skips the placeholder at index 0, including the event fired when the first item is added
        // during loading.
        if (cmbOperacion.getSelectedIndex() > 0) {
            Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad, "-- Elija --", ((beansGenericoString) cmbOperacion.getSelectedItem()).getId());
        }
    }

    /**
     * Each combo first gets a blank " " item at index 0 that means not chosen, which the save
     * checks rely on.
     */
    public void cargarHorasMinutos() {
        hInicio.addItem(" ");
        hFin.addItem(" ");
        mInicio.addItem(" ");
        mFin.addItem(" ");
        // Adds hours 0 through 12, 13 values, so the hour combos hold 14 items including the
        // blank.
        for (int i = 0; i < 13; i++) {
            hInicio.addItem(String.valueOf(i));
            hFin.addItem(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            String a;
            // Pads minutes below 10 with a leading zero, e.g. 7 becomes "07". This gives the
            // two-digit form the save builds into `HH:mm` and the load matches against.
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
