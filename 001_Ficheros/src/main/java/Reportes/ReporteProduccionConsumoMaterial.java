/*
 * A Swing window that collects a date range, a branch, a report type and an output format, then
 * runs one of five production reports through ReportManager. The constructor fills the branch
 * list, may lock it after a permission check, builds the layout through jbInit and then fills the
 * report list. The button handler checks the inputs in a fixed order and builds the report
 * parameter map. It picks a connection, runs the report chosen by list index, and closes the
 * connection only if it opened it.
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

/**
 * A fixed-size frame; the handler reads all its input straight from the widgets, not from stored
 * state.
 */
public class ReporteProduccionConsumoMaterial extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd" ); 
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker( "yyyy/MM/dd");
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
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Read while the fields are initialized, so LogIn's image list must already hold at least four
     * entries when this frame is built.
     */
    private Icon splashIcon = LogIn.getImagenes().get(3);
    private JLabel jLabel12 = new JLabel();
    private JComboBox cmbReporte = new JComboBox();
    private JComboBox nombreSucursal = new JComboBox();
    private String Usuario = "";
    private JLabel jLabel3 = new JLabel();

    public ReporteProduccionConsumoMaterial(Connection conn, String IdSucursal, String NombreSucursal) {

        try {
            // The placeholder text depends on the centralized-base mode; the handler treats index
            // 0 as "no specific branch", which is an error only outside that mode.
            Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -");
            // JComboBox selects a passed object only when some item equals it, so preselecting the
            // logged-in branch depends on how beansSucursales compares.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", "0.0.0.0"));

            // When the check for option "128" fails for the current user, the list is disabled and
            // reports stay on the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);

            Usuario = FrameMain.idUsuario;
            jbInit();
            setResizable(false);
            // These values are stored, but the button handler takes its connection from
            // FrameMain.conn or the selected branch, not from this.conn.
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);

            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

            jLabel5.setIcon(splashIcon);

            // The order of these items matters: the handler maps indices 1 to 5 to report names,
            // and index 0 is the placeholder it rejects.
            cmbReporte.addItem("- Elija -");
            cmbReporte.addItem("Consumo Materiales Varios por Orden");
            cmbReporte.addItem("Consumo Materia Prima por Orden");
            cmbReporte.addItem("Ventas por Orden de produccion");
            cmbReporte.addItem("Ingresos a Bodegas");
            cmbReporte.addItem("Mano de Obra");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {


        getContentPane().setLayout(xYLayout1);

        setTitle("Reportes de Producción");

        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);


        // The frame size matches the layout's width and height, and setResizable(false) in the
        // constructor keeps the absolute XY positions valid.
        setSize(429, 303);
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
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Dates can only come from the picker, so they always have the yyyy/MM/dd form that the
        // handler's string comparison relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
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

    private void jButton1_actionPerformed(ActionEvent e) {

        ApplicationMessages Ap = new ApplicationMessages();
     
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Plain string comparison gives date order here because the year, month and day fields are
        // zero-padded and in most-to-least significant order.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        // With a centralized base, index 0 means all branches and is accepted.
        if (nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        if (cmbReporte.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar un tipo de Reporte.", 1, "");
            return;
        }

        try {
            Map<String,Object> map = new HashMap<String,Object>();

            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // A display string; for example, start A and end B become "A-B".
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // This passes an SQL fragment, not a bare id, for the report query to append; a branch
            // with id 3 gives "AND A.ID_SUCURSAL = 3 ", while index 0 gives an empty string, so no
            // branch filter is applied.
            map.put("IdSucursal", nombreSucursal.getSelectedIndex() == 0 ? "" : "AND A.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ");
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
            map.put("Usuario", Usuario);

            // This local variable hides the field of the same name and holds the connection the
            // report will actually run on.
            Connection conn=null;
            Boolean bandDesconectar=false;

            // Outside centralized mode, a branch other than the one behind the main connection
            // needs its own connection, built from that branch's connection data. The flag records
            // that this method owns it.
            if(!ConstantesSistema.getES_BASE_CENTRALIZADA() && ! ConnectionTools.esConexionIgual(FrameMain.conn,FrameMain.IdSucursal,((beansSucursales)nombreSucursal.getSelectedItem()).getId()))
            {
                conn=LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar=true;
            }
            else
                conn=FrameMain.conn;


            ReportManager rm = new ReportManager();

            // Only the branch matching the index runs; each call passes the same parameter map,
            // the chosen output format, and an empty vector.
            if (cmbReporte.getSelectedIndex() == 1)
                rm.ExecuteReport("ReporteConsumoMaterialIndirecto", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());
            
            if (cmbReporte.getSelectedIndex() == 2)
                rm.ExecuteReport("ReporteConsumoMaterialPrima", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());
            
            if (cmbReporte.getSelectedIndex() == 3)
                rm.ExecuteReport("ReporteVentasPorOrden", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());
            
            if (cmbReporte.getSelectedIndex() == 4)
                rm.ExecuteReport("ReporteIngresosPorBodega", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());
            
            if (cmbReporte.getSelectedIndex() == 5)
                rm.ExecuteReport("ReporteManoDeObra", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());
            
            // Only a connection opened above is closed; closing FrameMain.conn would cut off the
            // rest of the application.
            if(bandDesconectar)
                conn.close();
        } catch (Exception e1) {
            // Validation messages use GetMessage, while any failure in opening the connection or
            // running the report is shown through getMensajeError with the exception's message.
            Ap.getMensajeError(e1.getMessage());
        }
    }

    private void cmbReporte_mouseClicked(MouseEvent e) {

    }

    private void cmbReporte_actionPerformed(ActionEvent e) {


    }
}
