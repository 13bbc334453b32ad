/*
 * Shows a fixed-size Swing window for the "ReporteUtilizacionAgua" report, asking for a date
 * range, an optional order number, a branch and an output format. The constructor copies
 * FrameMain's branch list into the combo, selects the session's branch and lays out the controls
 * through jbInit. On the button, jButton1_actionPerformed builds the report parameters, some of
 * them SQL fragments starting with AND. It chooses a connection depending on whether the system
 * runs on a centralized database, runs the report through ReportManager and closes the connection
 * only when it opened one for another branch.
 */
package Reportes;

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

public class ReporteUsoAgua extends JFrame {
    /**
     * The yyyy/MM/dd pattern fixes the text shape that FechaInicio, FechaFin and RangoFecha
     * receive.
     */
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
    /**
     * Filled from FrameMain.nombreCambioSucursal, so each position matches the same position in
     * FrameMain.idCambioSucursal and FrameMain.vectorIpConexion, which the handler reads by the
     * selected index.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Free text for an order number; the handler accepts it empty or digits only.
     */
    private JTextField txtOrden = new JTextField();
    private JLabel jLabel4 = new JLabel();

    public ReporteUsoAgua(Connection conn, String IdSucursal,
                          String NombreSucursal) {
        try {
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            // indexOf gives -1 when the session's branch id is not in the list, and selecting -1
            // leaves the combo with no selection.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // Uses the constructor's connection argument because the field is assigned only later;
            // without option "128" the branch combo stays fixed on the preselected branch.
            if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario, conn,false,false))
                nombreSucursal.setEnabled(false);
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            // Failures during setup are only printed, so the window may appear without all of its
            // controls configured.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte de Uso de Agua");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The window size and the layout's width and height share 430 by 275, so the absolute
        // positions below stay inside the frame.
        setSize(430, 275);
        xYLayout1.setWidth(430);
        xYLayout1.setHeight(275);
        Icon splashIcon = LogIn.getImagenes().get(3);

        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));

        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jLabel4.setText("No. Orden:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));

        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);

        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        // Read-only text means a date comes only from the picker or stays empty.
        calendarPanel2.setTextFieldEditable(false);

    jPanel1.add(jLabel4,
                    new XYConstraints(3, 63, 75, 15));
    jPanel1.add(txtOrden,
                    new XYConstraints(93, 58, 110, 20));
    jPanel1.add(formatoSalida,
                    new XYConstraints(93, 108, 110, 20));
    jPanel1.add(jLabel11,
                    new XYConstraints(3, 113, 75, 15));
    jPanel1.add(nombreSucursal,
                    new XYConstraints(93, 83, 190, 20));
    jPanel1.add(jLabel3,
                    new XYConstraints(3, 83, 75, 15));
    jPanel1.add(jLabel2,
                    new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1,
                    new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel,
                    new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));

        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));

        jPanel4.add(jButton1,
                    new XYConstraints(71, 5, 135, 25));
        getContentPane().add(jPanel4,
                             new XYConstraints(120, 195, 295, 40));
        getContentPane().add(jPanel1,
                             new XYConstraints(120, 5, 295, 185));

    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Position 0 of the branch list is rejected before any parameter is built.
        if (nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        try {
            new GeneralTools();
            Map map = new HashMap();

            // Both dates go to the report as the picker text, with no emptiness or order check in
            // this handler, so an unpicked date is sent as an empty string.
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());

            // Empty order text sends a single blank so the report's SQL gets no extra condition;
            // otherwise "0457" passes the digit check and becomes "AND a.NUM_DOCUMENTO=0457",
            // while "12a" shows a message and returns before any report runs.
            if(txtOrden.getText().length()<=0)
            		 map.put("NumeroOrden", " ");   
            else {
                // The order number is spliced into the report's SQL, so only digits are accepted
                if (!txtOrden.getText().matches("\\d+")) {
                    new ApplicationMessages().GetMessage("El numero de orden debe ser numerico.", 1, "");
                    return;
                }
	            	 map.put("NumeroOrden", "AND a.NUM_DOCUMENTO="+txtOrden.getText());   
            }

            if (nombreSucursal.getSelectedIndex() == 0)
                map.put("IdSucursal", "");
            else
                map.put("IdSucursal", "AND A.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())
                        + " ");

            	map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());

            Connection conn = null;
            // With a centralized database every branch is read through FrameMain.conn; otherwise
            // the shared connection serves only the session's own branch and any other branch gets
            // a new connection to its address in vectorIpConexion.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                    conn = FrameMain.conn;
                else{
                    // Prints the branch address to the console before connecting to it.
                    System.out.println(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
                    conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
                }
            }else{
                conn = FrameMain.conn;
            }

            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteUtilizacionAgua",
                    formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());

            // Closing follows the same two conditions as the choice above, so only a connection
            // opened here for another branch is closed and the shared FrameMain.conn stays open.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                    conn.close();
            }
        } catch (Exception e1) {
            // Any error, including a failed connection to another branch, is only printed to the
            // console and no message reaches the user.
            System.out.println(e1);
        }
    }
}
