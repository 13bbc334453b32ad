/*
 * Shows a fixed-size window where the user picks a start date, an end date, a branch and an output
 * format, then runs either a detailed or a consolidated returns report. The constructor fills the
 * branch combo from FrameMain's shared branch lists, checks the user's permission and builds the
 * layout. Each button handler validates the inputs, turns them into a parameter map, picks a
 * database connection and hands both to ReportManager. The branch combo,
 * FrameMain.idCambioSucursal and FrameMain.vectorIpConexion are all read by the same index, so
 * their entries must stay in the same order.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window holding the report criteria; the two handlers share the same date pickers, branch combo
 * and format combo, and differ only in the report they run.
 */
public class ReporteDevoluciones extends JFrame {
    /**
     * Both pickers use the yyyy/MM/dd pattern, and the handlers depend on that when they compare
     * the two dates as plain strings.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker(
      "yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker(
      "yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JButton jButton2 = new JButton();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();

    public ReporteDevoluciones(Connection conn, String IdSucursal,
      String NombreSucursal) {
        try {
            // The branch combo is filled from FrameMain.nombreCambioSucursal, and the handlers
            // later read FrameMain.idCambioSucursal and FrameMain.vectorIpConexion at the combo's
            // selected index.
            Gt.copiarComboBox(nombreSucursal,
                              FrameMain.nombreCambioSucursal);
            // The position of the current branch id within FrameMain.idCambioSucursal picks the
            // matching combo entry. If the id is not in the list, indexOf gives -1 and
            // JComboBox.setSelectedIndex(-1) leaves nothing selected.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

            // When ValidarOpcion rejects option "128" for the current user, the combo is disabled,
            // so reports can only be run for the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario,
                                           conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the window with absolute positions: the splash image on the left, the criteria
     * panel at top right and the two report buttons in a panel below it. The same XYLayout
     * instance is set on both the content pane and jPanel1.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte Devoluciones de Productos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(466, 268);
        xYLayout1.setWidth(466);
        xYLayout1.setHeight(268);
        // Entry 3 of the login image list is used as the picture in the left panel.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton1.setText("Detallado");
        jButton1.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton2.setText("Consolidado");
        jButton2.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // With the text field read-only, the user can't type a date in another shape, and the
        // handlers rely on yyyy/MM/dd text for their string comparison.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(formatoSalida, new XYConstraints(93, 78, 220, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 83, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 220, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 85, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 85, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5,
                             new XYConstraints(10, 5, 105, 230));
        getContentPane().add(jPanel4,
                             new XYConstraints(120, 190, 330, 45));
        jPanel4.add(jButton2, new XYConstraints(173, 8, 140, 25));
        jPanel4.add(jButton1, new XYConstraints(18, 8, 140, 25));
        getContentPane().add(jPanel1,
                             new XYConstraints(120, 5, 330, 180));
    }

    /**
     * Runs the detailed report named ReporteDevoluciones: it validates the criteria, builds the
     * parameter map, picks a connection and calls ReportManager. Each failed check shows a message
     * and returns before any database work.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                          1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                          1, "");
            return;
        }
        // The dates are compared as strings, which orders them correctly only because yyyy/MM/dd
        // puts the year first and pads each field: "2024/01/31" against "2024/02/01" first differs
        // at the month digit, '1' < '2', so compareTo is negative and the pair passes.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) >
            0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                          1, "");
            return;
        }
        // Index 0 is refused, so the code below only runs with index 1 or above.
        if (nombreSucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una sucursal.",
                          1, "");
            return;
        }
        try {
            new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha",
                    calendarPanel.getText() + "-" + calendarPanel2.getText());
            if (nombreSucursal.getSelectedIndex() == 0) {
                map.put("IdSucursal", "");
            } else {
                // The branch filter is sent as a ready SQL fragment rather than a bare value: if
                // idCambioSucursal holds 5 at the selected index, the parameter is "AND
                // a.ID_SUCURSAL = 5 ", with a trailing space.
                map.put("IdSucursal",
                        "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) +
                        " ");
            }
            // Takes the name selected in the combo, so the header matches the queried branch.
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
            // The current branch reuses the shared FrameMain.conn. Any other branch gets a new
            // connection from LogIn.getcon, using the address stored at the same index in
            // FrameMain.vectorIpConexion.
            Connection conn = null;
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn = FrameMain.conn;
            } else {
                conn =
                        LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            }

            ReportManager rm = new ReportManager();
            // The output format is the text of the selected formatoSalida item. The 0 and the
            // empty Vector are passed through to ReportManager as given.
            rm.ExecuteReport("ReporteDevoluciones",formatoSalida.getSelectedItem().toString(), map, conn,
                             0, new Vector());

            // This repeats the id test from above, so the only connection closed is one opened for
            // another branch. The shared FrameMain.conn, which the handlers reuse, is left open.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn.close();
            }
        } catch (Exception e1) {
            // Errors from building parameters, connecting or reporting are only printed to
            // standard output, and no message is shown to the user.
            System.out.println(e1);
        }
    }

    /**
     * Performs the same checks, builds the same parameters and picks the connection the same way
     * as the detailed handler. The only difference is the report name,
     * ReporteDevolucionesConsolidado.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                          1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                          1, "");
            return;
        }
        // This is the same string comparison as in the detailed handler, and it relies on the
        // yyyy/MM/dd text in both pickers.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) >
            0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                          1, "");
            return;
        }
        if (nombreSucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una sucursal.",
                          1, "");
            return;
        }

        try {
            new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha",
                    calendarPanel.getText() + "-" + calendarPanel2.getText());
            if (nombreSucursal.getSelectedIndex() == 0) {
                map.put("IdSucursal", "");
            } else {
                // The branch id at the selected index becomes an "AND a.ID_SUCURSAL = <id> "
                // fragment, just as for the detailed report.
                map.put("IdSucursal",
                        "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) +
                        " ");
            }
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
            Connection conn = null;
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn = FrameMain.conn;
            } else {
                conn =
                        LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            }

            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteDevolucionesConsolidado",formatoSalida.getSelectedItem().toString(), map, conn,
                             0, new Vector());

            // As in the detailed handler, a connection is closed only when it was opened for a
            // branch other than FrameMain.IdSucursal.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn.close();
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
}
