/*
 * Shows a fixed-size Swing window that takes a start and end date, a branch and an output format
 * and runs a sales report for them through ReportManager. The constructor fills the branch combo
 * from FrameMain's shared branch data and builds the layout. On the button click the handler
 * validates the inputs, builds the parameter map with a branch filter fragment and picks a
 * connection for the chosen branch. It asks ReportManager on that connection for the report name
 * stored under "RepVentPorTipoDoc", falls back to "ReporteVentasPorTipoDocumento" when that name
 * is empty, and closes the connection only if it opened it.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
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

/**
 * Reporte Ventas Por Tipos de Documentos
 */
public class ReporteVentasPorTipoDocumento extends JFrame  {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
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
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    
    public ReporteVentasPorTipoDocumento(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            this.Gt.copiarComboBox(this.nombreSucursal, FrameMain.nombreCambioSucursal);
            // indexOf returns -1 when FrameMain.IdSucursal is missing from idCambioSucursal,
            // leaving the combo without a selection; the handler later reads FrameMain's vectors
            // with this combo's index, so their orders must match.
            this.nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // Without permission for option "128" the combo is disabled, keeping the user on the
            // preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                this.nombreSucursal.setEnabled(false);
            }
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Gt.centerFrame((JFrame) this);
            setIconImage(this.Gt.iconoWifin);
            this.Gt.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * Uses fixed pixel positions from XYConstraints(x, y, width, height) in a 416 by 275 window;
     * with no seller row, the branch and format rows sit at y 58 and 83.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(this.xYLayout1);
        setTitle("Reporte Ventas Por Tipo Documento");
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel1.setLayout(this.xYLayout1);
        setSize(416, 275);
        this.xYLayout1.setWidth(416);
        this.xYLayout1.setHeight(275);
        Icon splashIcon = LogIn.getImagenes().get(3);
        this.jLabel1.setText("Fecha Inicio:");
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel2.setText("Fecha Fin:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setText("Generar Reporte");
        this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ReporteVentasPorTipoDocumento.this.jButton1_actionPerformed(e);
                }
            });
        
        this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel4.setLayout(this.xYLayout3);
        this.jPanel5.setLayout(this.gridLayout1);
        this.jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jLabel5.setIcon(splashIcon);
        this.jLabel3.setText("Sucursal:");
        this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel11.setText("Formato:");
        this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Read-only fields keep the dates in the zero-padded yyyy/MM/dd pattern, which the
        // handler's string comparison depends on.
        this.calendarPanel.setTextFieldEditable(false);
        this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        this.calendarPanel2.setTextFieldEditable(false);
        this.jPanel1.add(this.formatoSalida, new XYConstraints(78, 83, 190, 20));
        this.jPanel1.add(this.jLabel11, new XYConstraints(8, 88, 75, 15));
        this.jPanel1.add(this.nombreSucursal, new XYConstraints(78, 58, 190, 20));
        this.jPanel1.add(this.jLabel3, new XYConstraints(3, 63, 75, 15));
        this.jPanel1.add(this.jLabel2, new XYConstraints(3, 38, 75, 15));
        this.jPanel1.add(this.jLabel1, new XYConstraints(3, 13, 75, 15));
        this.jPanel1.add(this.calendarPanel, new XYConstraints(78, 8, 110, 20));
        this.jPanel1.add(this.calendarPanel2, new XYConstraints(78, 33, 110, 20));
        this.jPanel5.add(this.jLabel5, null);
        getContentPane().add(this.jPanel5, new XYConstraints(10, 5, 105, 230));
        this.jPanel4.add(this.jButton1, new XYConstraints(71, 5, 135, 25));
        getContentPane().add(this.jPanel4, new XYConstraints(120, 195, 280, 40));
        getContentPane().add(this.jPanel1, new XYConstraints(120, 5, 280, 185));
    }
    
    /**
     * Each check that fails shows its message and returns before any connection is touched.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (this.nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        } 
        ApplicationMessages Ap = new ApplicationMessages();
        if (this.calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        } 
        if (this.calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        } 
        // Zero-padded year-to-day text sorts like the dates themselves, so for the same year and
        // month a start day 20 against an end day 05 compares greater and is rejected; equal dates
        // pass.
        if (this.calendarPanel.getText().compareTo(this.calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        } 
        try {
            GeneralTools Gt = new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", this.calendarPanel.getText());
            map.put("FechaFin", this.calendarPanel2.getText());
            map.put("RangoFecha", String.valueOf(this.calendarPanel.getText()) +
                "-" + this.calendarPanel2.getText());

            if (this.nombreSucursal.getSelectedIndex() == 0) {
                map.put("IdSucursal", "");
            } else {
                // The selected index maps to the branch id at the same position in
                // FrameMain.idCambioSucursal; for example index 2 takes its third entry. The id
                // goes in unquoted.
                map.put("IdSucursal", "AND a.ID_SUCURSAL = " +
                    FrameMain.idCambioSucursal.elementAt(this.nombreSucursal
                                                         .getSelectedIndex()) + " ");
            } 
            // The branch name selected in the combo is used.
            map.put("NombreSucursal", this.nombreSucursal.getSelectedItem().toString());
            // This local variable hides the conn field for the rest of the handler.
            Connection conn = null;

            // The current branch reuses FrameMain.conn; any other branch gets a new connection
            // from LogIn.getcon with the address at the same index in FrameMain.vectorIpConexion.
            if (FrameMain.idCambioSucursal.elementAt(this.nombreSucursal
                                                     .getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn = FrameMain.conn;
            } else {
                conn =
                        LogIn.getcon(FrameMain.vectorIpConexion.elementAt(this.nombreSucursal.getSelectedIndex())
                            .toString());
            } 
            ReportManager rm = new ReportManager();
            // The name is looked up on the chosen branch's connection, so each branch can map the
            // code to its own report; an empty result selects the default name on the next line.
            String reportName = rm.getReportePorCodigo(conn, "RepVentPorTipoDoc");
            rm.ExecuteReport(reportName.isEmpty()?"ReporteVentasPorTipoDocumento":reportName, this.formatoSalida.getSelectedItem().toString(),
                             map, conn, 0, new Vector());
            // Only the connection opened above is closed; FrameMain.conn stays open for the rest
            // of the application.
            if (!FrameMain.idCambioSucursal.elementAt(this.nombreSucursal
                                                      .getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn.close();
            }
        } catch (Exception e1) {
            // Errors are printed to standard output only; the user gets no message.
            System.out.println(e1);
        } 
    }

}
