/*
 * Swing window that collects a start date, an end date and an output format, then runs the report
 * "ReporteEcommercePedidos" against a database whose address and credentials come from portal
 * settings. The constructor builds the layout, stores IdSucursal and NombreSucursal, fills the
 * format combo through GeneralTools and loads the settings into beanConfig using the connection it
 * is given. A click on the button checks the dates, opens a fresh connection from beanConfig,
 * passes the parameter map to ReportManager and closes that connection in a finally block.
 */
package BelleRia.Reportes;

import Farmacias.LogIn;

import Portal.beanConfiguraciones;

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

public class ReporteDomicilios extends JFrame{
    /**
     * Both pickers use yyyy/MM/dd, a fixed-width, year-first pattern, so comparing their texts as
     * plain strings puts them in calendar order; the button handler relies on this.
     */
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
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private Connection connServerWeb;
    private beanConfiguraciones beanConfig = new beanConfiguraciones();
    /**
     * jbInit runs first so that every component exists before the renderer and icon are set; an
     * exception at any step is printed and the remaining steps are skipped.
     */
    public ReporteDomicilios(Connection conn,String IdSucursal,String NombreSucursal) {
        try{
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // The given connection is only read here to fill beanConfig and is not kept, so the
            // report later connects with the IP, user and password held in beanConfig.
            Gt.cargarConfiguracionesPortal(conn,beanConfig);
        }catch (Exception e) {
            e.printStackTrace();
        }            
    }
        
    /**
     * Lays out the window at fixed coordinates: a picture panel on the left, the date and format
     * fields in jPanel1 and the button in jPanel4 below them.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);       
        setTitle("Reporte de Domicilios"); 
            jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel1.setLayout(xYLayout1); 
        this.setSize(424, 275);
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(275);       
        Icon splashIcon = LogIn.getImagenes().get(3);
        
            jLabel1.setText("Fecha Inicio:");
            jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jLabel2.setText("Fecha Fin:");
            jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton1.setText("Generar Reporte");
            jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton1.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                     jButton1_actionPerformed(e);
                }
            });
            jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel4.setLayout(xYLayout3);
                jPanel5.setLayout(gridLayout1);
                jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // A zero label size hides the picker's own caption, so jLabel1 and jLabel2 serve as the
        // captions.
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The text cannot be typed, so a date can only come from the picker and always has the
        // yyyy/MM/dd shape that the string comparison needs.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(formatoSalida, new XYConstraints(93, 58, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 58, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
            this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 100, 230));
            jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
            this.getContentPane().add(jPanel4, new XYConstraints(115, 195, 295, 40));
            this.getContentPane().add(jPanel1, new XYConstraints(115, 5, 295, 185));
    }
    
    
    /**
     * Each early return shows a message and leaves the window open with nothing run, so the user
     * can correct the input and click again.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Two yyyy/MM/dd strings are compared character by character; a start whose month digits
        // are higher than the end's in the same year gives a positive result and is rejected.
        // Equal dates give 0 and are accepted.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }    
        try {            
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // RangoFecha joins the two texts with a hyphen into a single "start-end" string for
            // the report.
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            
            // A new connection is opened on every click, with the user name wrapped in a
            // one-element array as LogIn.getcon expects.
            connServerWeb =
                    LogIn.getcon(beanConfig.getIpConexion(), new String[] { beanConfig.getUsuarioBase() },
                                 beanConfig.getPassBaseDatos());
            
            if (connServerWeb == null)
                Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
            else {
            ReportManager rm = new ReportManager();
            // If no format is selected, getSelectedItem() is null and toString() throws; the catch
            // below turns that into the generic failure message.
            rm.ExecuteReport("ReporteEcommercePedidos",
                             formatoSalida.getSelectedItem().toString(), map,
                                       connServerWeb, 0, new Vector());
            }
        } catch (Exception e1) {
           // Any failure to connect or run the report ends up here; the details go only to
           // standard output, and the user sees one fixed message.
           System.out.println(e1);
           Ap.GetMessage("No se pudo generar el reporte.", 1, "");
        } finally {
            // The connection is closed once the report call ends, whether or not it succeeded.
            try {
                if (connServerWeb != null)
                    connServerWeb.close();
            } catch (Exception e2) {
                System.out.println(e2);
            }
        }    
    }
}
