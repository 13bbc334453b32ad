/*
 * Shows a fixed-layout window that collects a date range, a branch, an output format and a
 * with-VAT choice, then runs the sales-by-payment-method report. The constructor loads the
 * branches as beansSucursales items and preselects the current one. The button handler checks the
 * inputs and builds a parameter map of dates, a branch filter fragment and a VAT expression. It
 * then picks either the shared FrameMain connection or a new one to the chosen branch, runs the
 * report, and closes the connection only when it opened one.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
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

public class ReporteVentasPorFormaPago extends JFrame {

    //Objeto para obtener el calendario de fechas.
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");

    private JPanel jPanel1 = new JPanel();
    /**
     * Holds "Si" at index 0 and "No" at index 1; the handler reads only the index.
     */
    private JComboBox iva = new JComboBox();
    private JLabel lblIva = new JLabel();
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
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();

    /**
     * The branch combo is filled and the permission check runs on the conn argument before
     * this.conn is set; any exception is only printed.
     */
    public ReporteVentasPorFormaPago(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // In a centralized database the first entry is "- Todas -" and can be chosen to mean
            // all branches; otherwise it is "- Seleccione -" and the handler rejects it.
            Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -");
            // JComboBox picks the listed item that equals this bean, which has only the current
            // branch id filled in; if none matches, the selection does not change.
            nombreSucursal.setSelectedItem(new beansSucursales( FrameMain.IdSucursal, "", "0.0.0.0"));
            // If the user fails this option check, the branch combo is disabled and stays on the
            // preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ventas Por Forma de Pago");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(413, 275);
        xYLayout1.setWidth(413);
        xYLayout1.setHeight(275);
        iva.addItem("Si");
        iva.addItem("No");
        iva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblIva.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblIva.setText("c/IVA:");
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(formatoSalida, new XYConstraints(78, 83, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 88, 75, 15));
        jPanel1.add(lblIva, new XYConstraints(8, 113, 75, 15));
        jPanel1.add(iva, new XYConstraints(78, 108, 90, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(78, 58, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(78, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
        jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(120, 195, 280, 40));

        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 280, 185));
    }

    /**
     * Each failed check shows a message and returns before any map is built or connection opened.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        // Index 0 is accepted only in a centralized database, where it stands for all branches and
        // leaves the IdSucursal filter empty.
        if (nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // The pickers give zero-padded yyyy/MM/dd text, so string order matches date order and a
        // positive comparison means the start date is later than the end date.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        try {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // The selected item is cast to beansSucursales only when index 0 is not selected, so
            // the placeholder entry is never cast here.
            map.put("IdSucursal", nombreSucursal.getSelectedIndex() == 0 ? "" : "AND a.ID_SUCURSAL = " + ((beansSucursales) nombreSucursal.getSelectedItem()).getId()+ " ");
            // With "Si" (index 0) the iva parameter is the literal "0"; with "No" it is the column
            // expression a.IVA.
            map.put("iva", iva.getSelectedIndex() == 0 ? "0" : "a.IVA");
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
            Connection conn = null;
            // Set only when this handler opens its own connection, so that connection is closed
            // afterward while the shared FrameMain one stays open.
            Boolean bandDesconectar = false;
            // Because && short-circuits, in a centralized database the selected item is never cast
            // here and the shared connection is always used; otherwise a new connection is opened
            // only when esConexionIgual reports that the chosen branch differs from the current
            // one.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales) nombreSucursal.getSelectedItem()).getId())) {
                conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            } else {
                conn = FrameMain.conn;
            }
            ReportManager rm = new ReportManager();
            
            rm.ExecuteReport("ReporteVentasPorFormaPago", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            // Closing depends on the flag, not on the branch id, so FrameMain.conn is never closed
            // here.
            if (bandDesconectar) {
                conn.close();
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
}
