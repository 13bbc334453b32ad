/*
 * A Swing window that collects a date range, a sending and a receiving branch, a state, whether to
 * show serials, a report type and an output format, and passes them to ReportManager as a
 * parameter map. The constructor fills the branch combos from the database, builds the fixed
 * layout in jbInit, then adds the static combo items. The button handler checks the inputs in a
 * fixed order and turns the branch choices into SQL fragments. It then picks a connection, runs
 * the chosen report and closes the connection only if it opened it.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteOrdenesEnvio extends JFrame {
    /**
     * The two pickers use the same yyyy/MM/dd pattern; calendarPanel gives the start date and
     * calendarPanel2 the end date.
     */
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
    //Parametros
    private String IdSucursal = "", NombreSucursal = "";
    private JLabel jLabel6 = new JLabel();
    private JTextField IdProveedor = new JTextField();
    private GeneralTools Gt=new GeneralTools();
    /**
     * Despite its name, this combo is laid out beside the "Sucursal Envio" label and filters on
     * a.ID_SUCURSAL; nombreSucursalRecibe is the one beside "Sucursal Recibe".
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JComboBox nombreSucursalRecibe = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JComboBox estado = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JComboBox comboSerie=new JComboBox();
    private JLabel jLabel14 = new JLabel();
    private JComboBox tipoReporte = new JComboBox();

    public ReporteOrdenesEnvio(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // If ValidarOpcion for option "128" returns false for the current user, only the
            // entries for the given branch are loaded; otherwise all are. The first item reads "-
            // Todas -" on a centralized base and "- Seleccione -" otherwise, and the handler
            // treats index 0 as this placeholder.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,false))
                Gt.loadBodegasPorSucursal(conn, IdSucursal, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -", true);
            else
                Gt.loadBodegasTodas(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -", false);
            
            // The receiving combo gets the same list, placeholder included, before the
            // preselection below, so only the sending combo is preselected.
            Gt.copiarComboBox(nombreSucursalRecibe, nombreSucursal);
            // JComboBox leaves the selection unchanged when no item equals this new bean, so the
            // main frame's branch is chosen only if the list holds a matching entry.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, FrameMain.NombreSucursal, ""));
            jbInit();
            this.setResizable(false);
            // NombreSucursal is later sent as the report's branch name whatever branch the combo
            // holds.
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
            // The id is sent as the "estado" parameter: "" for all, "Si" for received, "No" for
            // pending.
            estado.addItem(new beansGenericoString("", "- Todos -"));
            estado.addItem(new beansGenericoString("Si", "Recibidos"));
            estado.addItem(new beansGenericoString("No", "Pendientes"));
            // Each id is the report name given to ExecuteReport; the "" placeholder at index 0 is
            // rejected by the handler.
            tipoReporte.addItem(new beansComboReportes("", "- Elija -"));
            tipoReporte.addItem(new beansComboReportes("ReporteOrdenesEnvio", "Detallado"));
            tipoReporte.addItem(new beansComboReportes("ReporteOrdenesEnvioConsolidado", "Consolidado"));
        } catch (Exception e) {
            // A failure here is only printed, so the window can still open with partly filled
            // combos.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ordenes de Envío");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The frame and the XY layout use the same 470 by 287 size because every child below is
        // placed at absolute coordinates.
        this.setSize(470, 287);
        xYLayout1.setWidth(470);
        xYLayout1.setHeight(287);
        Icon splashIcon= LogIn.getImagenes().get(3);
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
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel6.setText("Sucursal Recibe:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Sucursal Envio:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursalRecibe.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Estado:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("Mostrar Serie:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Dates can only come from the picker, so the text is either empty or in yyyy/MM/dd form,
        // which the handler's string checks rely on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        // Rows sit 25 pixels apart, with each label about 5 pixels below its control so the two
        // line up.
        jPanel1.add(tipoReporte, new XYConstraints(108, 128, 140, 20));
        jPanel1.add(jLabel14, new XYConstraints(8, 133, 100, 15));
        jPanel1.add(jLabel12, new XYConstraints(8, 108, 75, 15));
        jPanel1.add(estado, new XYConstraints(108, 103, 140, 20));
        jPanel1.add(formatoSalida, new XYConstraints(108, 178, 215, 20));
        jPanel1.add(comboSerie, new XYConstraints(108, 153, 140, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 183, 75, 15));
        jPanel1.add(jLabel13, new XYConstraints(8, 156, 101, 15));
        jPanel1.add(nombreSucursalRecibe, new XYConstraints(108, 78, 215, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 58, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(108, 53, 215, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 83, 120, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(108, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(108, 28, 110, 20));

        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 250));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 335, 215));
        this.getContentPane().add(jButton1, new XYConstraints(120, 225, 335, 30));
        comboSerie.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Serials are shown by default; the selected text is sent unchanged as "mostrarSeriales".
        comboSerie.addItem("Si"); comboSerie.addItem("No");comboSerie.setSelectedIndex(0);
        jLabel14.setText("Tipo Reporte:");
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap=new ApplicationMessages();
        // Each check shows a message and returns, so the report runs only when every check passes.
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Both strings have fixed-width fields in year, month, day order, so a positive compareTo
        // means the start date is later than the end date.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        // On a centralized base index 0 means all branches and is allowed; elsewhere it is the
        // unselected placeholder.
        if(nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        if (tipoReporte.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de reporte.", 1, "");
            tipoReporte.showPopup();
            return;
        }
        try {
            GeneralTools Gt=new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // Example: start and end texts A and B give "A-B".
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            map.put("NombreSucursal", NombreSucursal);
            map.put("mostrarSeriales", comboSerie.getSelectedItem().toString());
            // These parameters carry SQL text rather than plain ids: empty for no filter, or " AND
            // a.ID_SUCURSAL = <id> " to append to the report query, and likewise for the receiving
            // branch under "Cliente".
            if(nombreSucursal.getSelectedIndex() == 0){
                map.put("IdSucursal", "");
            } else {
                map.put("IdSucursal", " AND a.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ");
            }
            if(nombreSucursalRecibe.getSelectedIndex() != 0){
                map.put("Cliente", " AND a.ID_SUCURSAL_RECIBE = " + ((beansSucursales)nombreSucursalRecibe.getSelectedItem()).getId() + " ");
            } else {
                map.put("Cliente", "");
            }
            map.put("estado", ((beansGenericoString)estado.getSelectedItem()).getId());
            
            Connection conn = null;
            boolean bandDesconectar = false;
            // A specific branch other than the main frame's gets its own connection from
            // LogIn.getcon using that bean's connection data. The main connection is shared and
            // must stay open, so only a connection opened here is flagged for closing.
            if(nombreSucursal.getSelectedIndex() != 0 && !(((beansSucursales)nombreSucursal.getSelectedItem()).getId()).equals(FrameMain.IdSucursal)) {
                conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            } else {
                conn = FrameMain.conn;
            }
                
            ReportManager rm = new ReportManager();
            // The report name comes from the type bean and the format from the combo's text; the
            // trailing 0 and empty vector are passed as fixed values.
            rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<String>());
                
            if(bandDesconectar)
                conn.close();
        } catch (Exception e1) {
            // Any failure, including one from the report run, is only written to standard output,
            // and the user sees no message.
            System.out.println(e1);
        }
    }
}
