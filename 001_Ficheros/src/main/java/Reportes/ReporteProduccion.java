/*
 * Builds a fixed-size window that takes a date range, a branch, a report from a fixed list and an
 * output format, and then runs the matching production report. The constructor fills the branch
 * combo and pre-selects the logged-in branch from FrameMain. It may lock that combo based on a
 * permission check, then lays out the controls and fills the report list. Choosing the first real
 * report in the list clears and disables the start date, and the button handler then skips the
 * start-date requirement for that same index. Pressing the button validates the inputs and builds
 * the parameter map. It then picks or opens a connection, maps the list index to a report name for
 * ReportManager, and closes the connection only if it opened one.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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

public class ReporteProduccion extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";

    //Obtener los métodos reusables para La Farmacia.
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Fetched in the field initializer, so LogIn's image list must already hold at least four
     * entries when this window is created.
     */
    private Icon splashIcon = LogIn.getImagenes().get(3);
    private JLabel jLabel12 = new JLabel();
    /**
     * Holds plain strings. Its index, not its text, decides both the date rules and which report
     * runs.
     */
    private JComboBox cmbReporte = new JComboBox();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    
    /**
     * Unlike the orders window, the pre-selected branch comes from FrameMain.IdSucursal, not from
     * the IdSucursal argument.
     */
    public ReporteProduccion(Connection conn, String IdSucursal,
                             String NombreSucursal) {
        try {
            //CUSTOMIZA GRID DE LA LISTA DE SUCURSALES EN FORMA DE COMBO
            Gt.loadSucursales(conn,nombreSucursal,
                              ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue() ? "- Todas -" : "- Seleccione -");
            //SELECCIONA LA TIENDA EN LA QUE SE ENCUENTRA LOGUEADO
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
            //HABILITA EL COMBO DE SUCURSALES DEPENDIENDO DE LOS PERMISOS DEL USUARIO.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);
            
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;

            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // The icon is set after jbInit has placed jLabel5 in the left panel.
            jLabel5.setIcon(splashIcon);
            // The order of these items matters: the button handler maps indexes 1 to 5 to report
            // names, and index 1 also drives the start-date rules. Inserting or reordering items
            // means updating both handlers.
            cmbReporte.addItem("- Elija -");
            cmbReporte.addItem("Producto en proceso");
            cmbReporte.addItem("Producto Terminado");
            cmbReporte.addItem("Producción Costo Venta");
            cmbReporte.addItem("Producción Mensual");
            cmbReporte.addItem("Producción Variaciones Resumen");
        }
        catch (Exception e) {
            // Construction failures are only printed, so the window may open partly initialized.
            e.printStackTrace();
        }
    }

    /**
     * Places controls at absolute XY coordinates in a 429x303 frame. The button sits directly on
     * the content pane below the inputs panel.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reportes de Producción");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(429,303);
        xYLayout1.setWidth(429);
        xYLayout1.setHeight(303);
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
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Reporte:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Two listeners react to the report list. The action listener does the full
        // enable/disable-and-clear work, while the mouse listener toggles only the picker button
        // and label.
        cmbReporte.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                cmbReporte_mouseClicked(e);
            }
        });
        cmbReporte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmbReporte_actionPerformed(e);
            }
        });
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Read-only text means dates come only from the picker, in the yyyy/MM/dd form that the
        // string comparison relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
        jPanel1.add(cmbReporte, new XYConstraints(93, 83, 190, 20));
        jPanel1.add(jLabel12, new XYConstraints(3, 88, 75, 15));
        jPanel1.add(formatoSalida, new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 113, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 265));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 295, 230));
        getContentPane().add(jButton1, new XYConstraints(120, 240, 295, 30));
    }

    /**
     * Checks run in order, and the first failure shows its message and stops the handler.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap=new ApplicationMessages();

        // For index 1 ("Producto en proceso") an empty start date is allowed.
        if(calendarPanel.getText().length()==0 && cmbReporte.getSelectedIndex()!=1){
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
        else if(cmbReporte.getSelectedIndex()==0){
              Ap.GetMessage("Debe de seleccionar un tipo de Reporte.",1,"");
        }
        else {
            try {
                Map hm = new HashMap();
                hm.put("FechaInicio", calendarPanel.getText());
                hm.put("FechaFin", calendarPanel2.getText());
                hm.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
                // An empty value means no branch filter. Otherwise the value is a fragment that
                // begins with "AND A.ID_SUCURSAL = " and adds the branch id plus a trailing space.
                hm.put("IdSucursal", nombreSucursal.getSelectedIndex()==0? "":"AND A.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ");
                hm.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
                Connection conn = null;
                Boolean bandDesconectar = false;
                // The shared main connection is used when the base is centralized or
                // ConnectionTools reports the same connection as the logged-in branch. Otherwise a
                // separate one is opened for the selected branch.
                if (ConstantesSistema.getES_BASE_CENTRALIZADA() ||
                    ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal,
                                                    ((beansSucursales)nombreSucursal.getSelectedItem()).getId())) {
                    conn = FrameMain.conn;
                } else {
                    conn =
LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                    // Set only for a connection opened here, so only that one is closed after the
                    // report.
                    bandDesconectar = true;
                }
                ReportManager rm = new ReportManager();
                // Index 1 to 5 each select one report name, in the order the items were added.
                // Index 0 never reaches this point because validation rejects it.
                if(cmbReporte.getSelectedIndex()==1){
                    rm.ExecuteReport("ReporteProduccionCostosEnProceso",formatoSalida.getSelectedItem().toString(),hm,conn,0,new Vector());
                }
                if(cmbReporte.getSelectedIndex()==2){
                    rm.ExecuteReport("ReporteProduccionCostosTerminado",formatoSalida.getSelectedItem().toString(),hm,conn,0,new Vector());
                }
                if(cmbReporte.getSelectedIndex()==3){
                    rm.ExecuteReport("ReporteProduccionCostosVenta",formatoSalida.getSelectedItem().toString(),hm,conn,0,new Vector());
                }
                if(cmbReporte.getSelectedIndex()==4){
                    rm.ExecuteReport("ReporteProduccionMensual",formatoSalida.getSelectedItem().toString(),hm,conn,0,new Vector());
                }
                if(cmbReporte.getSelectedIndex()==5){
                    rm.ExecuteReport("ReporteProduccionCostosVariaciones",formatoSalida.getSelectedItem().toString(),hm,conn,0,new Vector());
                }
                // FrameMain.conn stays open because other screens share it.
                if (bandDesconectar)
                    conn.close();
            }
            catch (Exception e1) {
                // Unlike the orders window, failures are shown to the user through
                // ApplicationMessages.
                Ap.getMensajeError(e1.getMessage());
            }
        }
    }

    /**
     * Only switches the picker button and label; the text and the panel's enabled state are left
     * to the action handler.
     */
    private void cmbReporte_mouseClicked(MouseEvent e) {
       if(cmbReporte.getSelectedIndex()==1){
            calendarPanel.setButtonEnabled(false);
            jLabel1.setEnabled(false);
       }
       else{
            calendarPanel.setButtonEnabled(true);
            jLabel1.setEnabled(true);
       }
    }

    /**
     * Runs whenever the selection changes. Selecting index 1 clears any chosen start date, so
     * FechaInicio reaches the report as an empty string. Any other index re-enables the picker but
     * leaves its text empty.
     */
    private void cmbReporte_actionPerformed(ActionEvent e) {
        if(cmbReporte.getSelectedIndex()==1){
        calendarPanel.setEnabled(false);
        calendarPanel.setButtonEnabled(false);
        calendarPanel.setText("");
        jLabel1.setEnabled(false);
        }
        else{
        calendarPanel.setEnabled(true);
        calendarPanel.setButtonEnabled(true);
        jLabel1.setEnabled(true);
        }
    }
}
