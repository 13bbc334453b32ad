/*
 * Builds a Swing form that takes a start date, an end date and an output format. When the generate
 * button is pressed, it checks the dates and runs the "ReporteSalidaBodegas" report through
 * ReportManager.ExecuteReport. The branch id and name come from the constructor and go into the
 * report parameters unchanged. The report runs on the connection passed to the constructor, and
 * failures during generation are only printed to standard output.
 */
package Reportes;

import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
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

public class ReporteSalidaBodegas extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    private JLabel jLabel3 = new JLabel();
    /**
     * Connection supplied by the caller; this frame never closes it, and every report run uses it.
     */
    Connection conn = null;
    private JLabel jLabel4 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * Set by the constructor and sent as the IdSucursal and NombreSucursal report parameters,
     * since this form has no branch selector.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();

    /**
     * jbInit runs before the fields are assigned, which does no harm because it reads none of
     * them.
     */
    public ReporteSalidaBodegas(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(Tools.GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the controls with absolute XYLayout coordinates; the frame and the layout are both
     * sized 508 by 279 so the fixed positions fit.
     */
    private void jbInit() throws Exception{
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Parametros Reporte");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(508, 279));
        xYLayout1.setWidth(508);
        xYLayout1.setHeight(279);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel3.setText("Salidas de Bodegas");
        jLabel3.setFont(new Font("Verdana", Font.BOLD, 10));
        jLabel3.setForeground(Color.red);
        jLabel4.setText("Formato:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jComboBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        // Disabling the text fields means dates can only be set through the picker, so empty text
        // in the handler means no date was chosen.
        calendarPanel.setTextFieldEnabled(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEnabled(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        jPanel1.add(jLabel2, new XYConstraints(10, 55, 120, 20));
        jPanel1.add(jLabel1, new XYConstraints(10, 25, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(95, 15, 110, 25));
        jPanel1.add(calendarPanel2, new XYConstraints(95, 50, 110, 25));
        jPanel2.add(jComboBox1, new XYConstraints(80, 10, 130, 25));
        jPanel2.add(jLabel4, new XYConstraints(15, 15, 90, 15));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 230));
        jPanel4.add(jButton1, new XYConstraints(50, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(250, 195, 235, 40));
        jPanel3.add(jLabel3, null);
        this.getContentPane().add(jPanel3, new XYConstraints(250, 5, 235, 30));
        this.getContentPane().add(jPanel2, new XYConstraints(250, 145, 235, 45));
        this.getContentPane().add(jPanel1, new XYConstraints(250, 40, 235, 100));
        // Items are added in this fixed order, and the handler passes the selected item's text to
        // ExecuteReport as the output format; "Vista" is selected at first because it is the first
        // item added to an empty combo.
        jComboBox1.addItem("Vista");
        jComboBox1.addItem("Excel");
        jComboBox1.addItem("Pdf");
        jComboBox1.addItem("Email");
    }

    /**
     * Checks start date, end date and date order in that sequence, showing a message and stopping
     * at the first failure; it then builds the parameter map and runs the report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();
            if (calendarPanel.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
                return;
            }
            if (calendarPanel2.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
                return;
            }
            // Both texts share the yyyy/MM/dd width, so string order equals date order; a start
            // whose year is greater than the end's gives a positive result and is rejected.
            if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
                return;
            }
            new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // RangoFecha joins the two date texts with a hyphen into one string, start first.
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            map.put("IdSucursal", IdSucursal);
            map.put("NombreSucursal", NombreSucursal);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteSalidaBodegas", jComboBox1.getSelectedItem().toString(), map, conn, 0,
                             new Vector());
        } catch (Exception e1) {
            // Any failure while building or running the report is only printed, so the frame stays
            // open and the user sees no message.
            System.out.println(e1);
        }
    }
}
