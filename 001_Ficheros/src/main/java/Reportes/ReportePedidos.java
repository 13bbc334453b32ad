/*
 * Builds a fixed-size window that takes a date range, a branch, an output format and, on some
 * databases, a report type, and then runs an orders report. The constructor fills the branch
 * combo, pre-selects the branch it is given, and may lock that combo based on a user permission
 * check. It then lays out the controls and shows the report-type combo only when the database name
 * contains "jdr". Pressing the button validates the inputs in a fixed order and builds the report
 * parameter map. It then picks or opens a connection for the chosen branch, hands everything to
 * ReportManager, and closes the connection only if it opened one.
 */
package Reportes;

import Beans.beansComboReportes;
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

public class ReportePedidos extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox tipoReporte = new JComboBox();

    Connection conn = null;

    //Obtener los métodos reusables para La Farmacia.
    private GeneralTools Gt = new GeneralTools();

    /**
     * Branch loading and permission checks use the connection argument, because the conn field is
     * only assigned later in this constructor.
     */
    public ReportePedidos(Connection conn, String IdSucursal, String NombreSucursal){
        try {
            //CUSTOMIZA GRID DE LA LISTA DE SUCURSALES EN FORMA DE COMBO
            Gt.loadSucursales(conn,nombreSucursal,
                              ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue() ? "- Todas -" : "- Seleccione -");
            //SELECCIONA LA TIENDA EN LA QUE SE ENCUENTRA LOGUEADO
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal,""));
            //HABILITA EL COMBO DE SUCURSALES DEPENDIENDO DE LOS PERMISOS DEL USUARIO.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);

            // jbInit must run before the "jdr" block below, because it hides jLabel4 and
            // tipoReporte at its end and would undo setVisible(true) if called afterwards.
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);

            // indexOf(...) > 0 is true only when "jdr" appears after the first character of the
            // database name. Index 0 of tipoReporte is the "- Elija -" placeholder, which the
            // button handler rejects. Each later item's first value is passed to ExecuteReport as
            // the report name.
            if(LogIn.getBaseDatos().indexOf("jdr")>0){
                jLabel4.setVisible(true);
                tipoReporte.setVisible(true);
                tipoReporte.addItem(new beansComboReportes("", "- Elija -"));
                tipoReporte.addItem(new beansComboReportes("ReportePedidosJDR","Pedidos"));
                tipoReporte.addItem(new beansComboReportes("reporteAbonosJDR","Abonos"));

            }

        }
        catch (Exception e) {
            // A failure here is only printed, so the window can still open with a partly filled
            // combo or layout.
            e.printStackTrace();
        }
    }

    /**
     * Places every control at absolute XY coordinates inside a 424x275 frame, with the picture on
     * the left, the inputs panel at the top right and the button panel below it.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Pedidos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(424,275);
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(275);
        // Takes the image at index 3 of the list kept by LogIn; it fills the left-hand panel.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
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
        jLabel4.setText("Tipo Reporte:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // With the text fields read-only, dates can only come from the picker, so they always have
        // the yyyy/MM/dd form that the string comparison in the button handler relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(tipoReporte, new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 108, 80, 15));
        jPanel1.add(formatoSalida, new XYConstraints(93, 83, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 83, 75, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 100, 230));
        jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
        getContentPane().add(jPanel4, new XYConstraints(115, 195, 295, 40));
        getContentPane().add(jPanel1, new XYConstraints(115, 5, 295, 185));
        // Hidden by default; the constructor shows these again only for "jdr" databases.
        jLabel4.setVisible(false);
        tipoReporte.setVisible(false);
    }

    //Genera el Reporte.
    private void jButton1_actionPerformed(ActionEvent e) {
        // Runs the checks top to bottom and shows the message for the first one that fails; the
        // report runs only if every check passes.
        ApplicationMessages Ap=new ApplicationMessages();

        if(calendarPanel.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
        }
        else if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
        }
        else if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                          1,
                          "");
        }
        else if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
              Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
        }
        else if(LogIn.getBaseDatos().indexOf("jdr")>0 && tipoReporte.getSelectedIndex()==0){
              Ap.GetMessage("Debe de seleccionar un tipo de reporte.",1,"");
        }

        else {
            try {
                Map hm = new HashMap();
                hm.put("FechaInicio", calendarPanel.getText());
                hm.put("FechaFin", calendarPanel2.getText());
                hm.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
                // Passes a filter fragment that begins with "And a.ID_SUCURSAL=" followed by the
                // selected branch id. When index 0 is selected the value is empty, so no branch
                // filter is applied.
                hm.put("IdSucursal", nombreSucursal.getSelectedIndex()>0?"And a.ID_SUCURSAL="+((beansSucursales)nombreSucursal.getSelectedItem()).getId():"");
                hm.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
                Connection conn = null;
                Boolean bandDesconectar = false;
                // The shared main connection is reused when the base is centralized or when
                // ConnectionTools says the selected branch uses the same connection as the
                // logged-in branch. Otherwise a new connection is opened from the branch's own
                // connection data.
                if (ConstantesSistema.getES_BASE_CENTRALIZADA() ||
                    ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal,
                                                    ((beansSucursales)nombreSucursal.getSelectedItem()).getId())) {
                    conn = FrameMain.conn;
                } else {
                    conn =
LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                    // Marks the connection as owned by this handler, so only this one is closed
                    // after the report runs.
                    bandDesconectar = true;
                }
                ReportManager rm = new ReportManager();
                // Uses the same "jdr" test as the constructor. The report name comes from the
                // chosen tipoReporte item; otherwise it is the fixed name "ReportePedidos".
                if(LogIn.getBaseDatos().indexOf("jdr")>0){
                    rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(),
                        formatoSalida.getSelectedItem().toString(), hm, conn, 0,new Vector());
                }else{
                    rm.ExecuteReport("ReportePedidos", formatoSalida.getSelectedItem().toString(), hm, conn, 0,new Vector());
                }

                // FrameMain.conn is left open because other screens share it.
                if (bandDesconectar)
                    conn.close();
            }
            catch (Exception e1) {
                // Errors only go to standard output, and the user sees no message.
                System.out.println(e1);
            }
        }
    }
}
