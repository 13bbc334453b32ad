/*
 * Shows a fixed-size Swing window that asks for a date range, a payment state, a branch and an
 * output format, then runs the "ReporteTransitosPendientePago" report through ReportManager. The
 * constructor copies FrameMain's branch list into the combo, selects the branch the session runs
 * on and lays out the controls through jbInit. When the button is pressed,
 * jButton1_actionPerformed checks the inputs and turns the choices into report parameters, some of
 * them SQL fragments that start with AND. It then picks a database connection for the chosen
 * branch, runs the report and closes the connection only when it opened one itself.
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

public class ReporteTransitosPendientes extends JFrame {
    /**
     * Both pickers use the pattern yyyy/MM/dd, so their text is zero-padded and fixed-width, which
     * is what lets the handler compare start and end as plain strings.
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
     * Its items are copied from FrameMain.nombreCambioSucursal, so a combo index lines up with the
     * same index in FrameMain.idCambioSucursal and FrameMain.vectorIpConexion, and the handler
     * relies on that.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    /**
     * The handler maps the position of its three items, added at the end of jbInit, to a
     * PAGO_TRANSITO filter.
     */
    private JComboBox estado = new JComboBox();

    public ReporteTransitosPendientes(Connection conn, String IdSucursal,
                                      String NombreSucursal) {
        try {
            // The items must be copied before the selection below, since a position can only be
            // selected once the items exist.
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            // Finds the current branch id in idCambioSucursal and selects the same position; if
            // the id is not in the list, indexOf gives -1, which leaves the combo with no
            // selection.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // Option "128" is checked with the connection passed in because this.conn is only set
            // further down; users without that option stay on the preselected branch.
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
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte Contra Entregas Pendientes de Pago");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The frame size and the layout's width and height both use 417 by 275, so the absolute
        // XYConstraints below fit inside the window.
        setSize(417, 275);
        xYLayout1.setWidth(417);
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

        jLabel4.setText("Estado:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));

        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The text field is read-only, so a date can only come from the picker or stay empty, and
        // the handler checks for empty.
        calendarPanel.setTextFieldEditable(false);

        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(estado,
                    new XYConstraints(78, 58, 110, 20));
    jPanel1.add(jLabel4,
                    new XYConstraints(3, 63, 75, 15));
    jPanel1.add(formatoSalida,
                    new XYConstraints(78, 108, 190, 20));
    jPanel1.add(jLabel11,
                    new XYConstraints(3, 113, 75, 15));
    jPanel1.add(nombreSucursal,
                    new XYConstraints(78, 83, 190, 20));
    jPanel1.add(jLabel3,
                    new XYConstraints(3, 88, 75, 15));
    jPanel1.add(jLabel2,
                    new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1,
                    new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel,
                    new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(78, 33, 110, 20));

        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));

        jPanel4.add(jButton1,
                    new XYConstraints(71, 5, 135, 25));
        getContentPane().add(jPanel4,
                             new XYConstraints(120, 195, 280, 40));
        getContentPane().add(jPanel1,
                             new XYConstraints(120, 5, 280, 185));
        estado.addItem("Todos");
        estado.addItem("Pendientes");
        estado.addItem("Pagados") ;
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Position 0 of the branch list is refused, so from here on the selected index is 1 or
        // more.
        if (nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
		ApplicationMessages Ap = new ApplicationMessages();
		if(calendarPanel.getText().length()==0)
		{
			Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
			return;
		}
		if(calendarPanel2.getText().length()==0)
		{
			Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
			return;
		}
		// Plain string comparison gives date order here because of the fixed yyyy/MM/dd shape: a
		// month 09 sorts before 10 since both have two digits. A start later than the end stops
		// here.
		if (calendarPanel.getText().compareTo(calendarPanel2.getText())>0)
		{
			Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
			return;
		}

        try {
            new GeneralTools();
            Map map = new HashMap();
            // Estado is text the report inserts into its SQL: a single blank for every state, "AND
            // a.PAGO_TRANSITO = 'No' " for index 1 and the same clause with 'Si' for index 2.
            if(estado.getSelectedIndex()==0){//TODOS
            	map.put("Estado", " ");   
            }
            if(estado.getSelectedIndex()==1)//PENDIENTES
            	map.put("Estado", "AND a.PAGO_TRANSITO = 'No' ");
            if(estado.getSelectedIndex()==2)//PAGADOS
            	map.put("Estado", "AND a.PAGO_TRANSITO = 'Si' "); 

            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // RangoFecha joins both picker texts with a hyphen, so a start text S and an end text
            // E give "S-E".
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            if (nombreSucursal.getSelectedIndex() == 0)
                map.put("IdSucursal", "");
            else
                map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())
                        + " ");
            // The name shown is the branch picked in the combo.
            map.put("NombreSucursal", String.valueOf(nombreSucursal.getSelectedItem()));

            Connection conn = null;
            // If the chosen branch is the one this session runs on, the shared FrameMain.conn is
            // reused; otherwise a new connection is opened to the address stored at the same
            // position in vectorIpConexion.
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                conn = FrameMain.conn;
            else {
                conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            }
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteTransitosPendientePago",
                    formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());

            // The same id comparison decides whether to close, so only a connection opened above
            // is closed; closing FrameMain.conn would cut off the connection the rest of the
            // program shares.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                conn.close();
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
}
