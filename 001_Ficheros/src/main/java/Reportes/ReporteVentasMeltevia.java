/*
 * A Swing window that gathers a date range, a branch, an optional client, a client sub-branch and
 * a consignment number, then the report type and output format, and passes them to ReportManager
 * as one parameter map. The constructor loads the branch combo and the report-type list. jbInit
 * places every control at fixed pixel positions. Picking a client through the small lookup button
 * fills the client sub-branch combo. Its selection in turn locks or frees the "show client branch"
 * combo. Generating checks the inputs in a fixed order and builds the map. It then runs the report
 * on either the shared FrameMain.conn or a freshly opened branch connection, closing only the
 * fresh one.
 */
package Reportes;

import Beans.beanFarClientesSucursales;
import Beans.beansComboReportes;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Ficheros.FarClientesSucursales.farClientesSucursalesAdministrador;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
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

public class ReporteVentasMeltevia extends JFrame  {

    /**
     * Both pickers give text in year-first, zero-padded yyyy/MM/dd form, so comparing the two
     * strings character by character orders them the same way as the dates;
     * jButton1_actionPerformed relies on this.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection handed to the constructor; only the client lookup and the sub-branch query in
     * jButton2_actionPerformed use it, while report generation chooses its own connection.
     */
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * Branch id from the constructor, forwarded to the client list dialog; it is independent of
     * whatever the branch combo currently shows.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel3 = new JLabel();
    /**
     * Index 0 is the placeholder added by loadSucursales ("- Todas -" on a centralized base, "-
     * Seleccione -" otherwise); the other items are beansSucursales carrying an id and connection
     * data.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Filled by the client lookup dialog; it is laid out at the same origin as nombreCliente and
     * drawn over its left 30 pixels.
     */
    private JTextField idCliente = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JButton jButton2 = new JButton();
    private JLabel jLabel4 = new JLabel();
    /**
     * Free text that becomes a filter on the document number when not empty.
     */
    private JTextField noConsigna = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    /**
     * Disabled until a client with sub-branches is chosen; when filled, index 0 is the " -Todas-"
     * entry with id 0.
     */
    private JComboBox comboSucursalCliente = new JComboBox();
    /**
     * Holds "Si" then "No" and defaults to "No"; generation maps index 0 to "Si" and anything else
     * to a single space.
     */
    private JComboBox comboMostrarSucursalCliente = new JComboBox();
     /**
      * Each item pairs a report name with its caption; index 0 is the "- Elija -" placeholder,
      * which generation rejects.
      */
     private JComboBox <beansComboReportes>tipoReporte = new JComboBox();
    private JLabel jLabel12 = new JLabel();


    public ReporteVentasMeltevia(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            
           // Uses the conn parameter directly because the field is only assigned further down.
           this.Gt.loadSucursales(conn,nombreSucursal,ConstantesSistema.getES_BASE_CENTRALIZADA()? "- Todas -" : "- Seleccione -");
            // JComboBox selects an item only when it matches a loaded entry through equals, so
            // this preselection depends on how beansSucursales compares a fresh object to the
            // loaded ones.
            this.nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));

            // Users who fail the permission check for the option code passed here keep the branch
            // combo locked on the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)) {
                this.nombreSucursal.setEnabled(false);
            }

            // Runs after the combo is loaded and possibly disabled; jbInit only sets fonts and
            // positions on it, so the selection and enabled state survive.
            jbInit();
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            Tools.GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // The placeholder goes first so the index 0 check in jButton1_actionPerformed catches
            // it; each first argument is later passed unchanged as the report name to
            // ReportManager.
            this.tipoReporte.addItem(new beansComboReportes("","- Elija -"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteVentasMeltevia", "Ventas por Consignacion"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteVentasMelteviaDiferenciasConsolidado", "Consignas, Ventas y Diferencias"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteVentasMelteviaPriladex", "Consignas vs Priladex"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteVentasMelteviaPriladexConsolidado", "Consignas vs Priladex - Consolidado"));
        } catch (Exception e) {
            // An exception from any step skips every step after it and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * All XYConstraints are absolute pixel rectangles sized for the fixed 589 by 326 frame, which
     * is why the constructor disables resizing.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ventas Consignas");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(589, 326);
        xYLayout1.setWidth(589);
        xYLayout1.setHeight(326);
        // The left column shows the image at index 3 of the list kept by LogIn.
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
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
                                                         1));
        jLabel5.setIcon(splashIcon);
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        jButton2.setText("jButton2");
        // This 20 by 20 button beside the client name opens the client lookup.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("No.Consigna:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Sucur. Cliente:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Mostrar Suc.Cli.:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboSucursalCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Stays disabled until jButton2_actionPerformed finds sub-branches for the chosen client.
        comboSucursalCliente.setEnabled(false);
        comboSucursalCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboSucursalCliente_actionPerformed(e);
            }
        });
        comboMostrarSucursalCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // The picker's own label gets a zero preferred size; the captions come from jLabel1 and
        // jLabel2 instead.
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Not editable, so dates only come from the picker and keep the format the validation
        // compares.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(jLabel12, new XYConstraints(3, 188, 75, 15));
        jPanel1.add(tipoReporte, new XYConstraints(103, 183, 280, 20));
        jPanel1.add(comboMostrarSucursalCliente,
                    new XYConstraints(103,
                                      133,
                                      45,
                                      20));
        jPanel1.add(comboSucursalCliente,
                    new XYConstraints(103, 108, 195, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 138, 100, 15));
        jPanel1.add(jLabel7, new XYConstraints(3, 113, 97, 16));
        jPanel1.add(jLabel6, new XYConstraints(3, 163, 90, 15));
        jPanel1.add(noConsigna, new XYConstraints(103, 158, 80, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 75, 15));
        jPanel1.add(jButton2, new XYConstraints(428, 83, 20, 20));
        jPanel1.add(nombreCliente, new XYConstraints(103, 83, 325, 20));
        // Added after nombreCliente at the same origin, so the id field sits over the start of the
        // name field.
        jPanel1.add(idCliente, new XYConstraints(103, 83, 30, 20));
        jPanel1.add(formatoSalida, new XYConstraints(103, 208, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 213, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(103, 58, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(103, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(103, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        // Icon column on the left, input panel to its right, and the generate button across the
        // bottom of the input panel.
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 285));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 460, 245));
        this.getContentPane().add(jButton1, new XYConstraints(120, 255, 460, 35));
        comboMostrarSucursalCliente.addItem("Si");
        comboMostrarSucursalCliente.addItem("No");
        comboMostrarSucursalCliente.setSelectedItem("No");
        jLabel12.setText("Reporte:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    /**
     * Checks run in order (branch only on a non-centralized base, start date, end date, date
     * order, report type), and each failure shows a message and returns before any connection is
     * touched.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        if (this.nombreSucursal.getSelectedIndex() ==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
              ApplicationMessages Ap = new ApplicationMessages();
             Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
            return;
        }

           ApplicationMessages Ap = new ApplicationMessages();
            if (calendarPanel.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
                return;
            }
            else  if (calendarPanel2.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
                return;
            }
            else if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
                return;
            }
        if(this.tipoReporte.getSelectedIndex() == 0){
            Ap.GetMessage("Debe de seleccionar el tipo de reporte.",1,"");
            tipoReporte.showPopup();
            return;
        }
        
        try {
            // Every report type receives this same map, whichever one is selected.
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // Both texts joined by a hyphen into one display string.
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // SQL fragments substituted into the report query; quotes are escaped
            map.put("idCliente", idCliente.getText().length()==0?"":"and a.id_cliente = '"+ idCliente.getText().replace("\\", "\\\\").replace("'", "''")+ "'");
            // Same construction as the client filter, with a trailing space after the closing
            // quote.
            map.put("noConsigna", noConsigna.getText().length()==0?"":"and f.num_documento = '"+noConsigna.getText().replace("\\", "\\\\").replace("'", "''")+"' ");
            // The placeholder yields an empty id; it only gets past validation on a centralized
            // base.
            map.put("IdSucursal",nombreSucursal.getSelectedIndex() ==0? "":((beansSucursales)nombreSucursal.getSelectedItem()).getId());
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString()); 
            // The "<= 0" test also covers an unselected combo (index -1), which is treated like
            // "Si".
            if (comboMostrarSucursalCliente.getSelectedIndex() <= 0) {
                map.put("NombreSucursalCliente","Si");
            } else {
                map.put("NombreSucursalCliente"," ");
            }
            // Index 0 (" -Todas-") or an empty, disabled combo (index -1) adds no condition;
            // otherwise the numeric id is appended, so id 7 gives AND a.ID_CLIENTE_SUCURSAL=7.
            if (comboSucursalCliente.getSelectedIndex() <= 0) {
                map.put("FiltroClienteSucursal", " ");
            } else {
                map.put("FiltroClienteSucursal",
                        "AND a.ID_CLIENTE_SUCURSAL=" +
                        ((beanFarClientesSucursales)comboSucursalCliente.getSelectedItem()).getIdClienteSucursal());
            }
                Connection conn = null;
                Boolean bandDesconectar = false;
                // Only on a non-centralized base whose selected branch uses a different connection
                // from the main one is a new connection opened from that branch's data; in every
                // other case the shared FrameMain.conn is used.
                if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)this.nombreSucursal.getSelectedItem()).getId())) {
                    conn = LogIn.getcon(((beansSucursales)this.nombreSucursal.getSelectedItem()).getConexion());
                    bandDesconectar = true;
                } else {
                    conn = FrameMain.conn;
                }
                    ReportManager rm = new ReportManager();
                    rm.ExecuteReport(((beansComboReportes)this.tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), 
                                     map, conn,0,new Vector());
                // Only the connection opened here is closed; the shared main connection must stay
                // open for the rest of the application.
                if (bandDesconectar) {
                    conn.close();
                }
        } catch (Exception e1) {
            // Failures are printed to standard output, and no message is shown to the user.
            System.out.println(e1);
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // The many throwaway text fields receive values this window does not need; only idCliente
        // and nombreCliente are read afterwards.
        ListaClientesSalidaFactura t = new ListaClientesSalidaFactura(new Frame(), "", true, conn, idCliente,
                                                                      nombreCliente, new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), IdSucursal, new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), new JTextField(),
                                                                      new JTextField(), new JTextField(), new JTextField());
        t.setVisible(true);
        try {
            // Reads idCliente right after setVisible, relying on the dialog having filled it by
            // then; if no client was chosen, the sub-branch combos are left as they were.
            if (!GeneralTools.isNullOrEmpty(idCliente.getText())) {
                ArrayList<beanFarClientesSucursales> lista =
                    farClientesSucursalesAdministrador.getSucursalesCliente(idCliente.getText(), conn);
                if (!lista.isEmpty()) {
                    comboSucursalCliente.removeAllItems();
                    // The id 0 entry goes first, so index 0 means no sub-branch filter both here
                    // and in jButton1_actionPerformed.
                    comboSucursalCliente.addItem(new beanFarClientesSucursales(0, " -Todas-"));
                    for (beanFarClientesSucursales bean : lista) {
                        // Only entries whose status starts with "A" in either case are listed; an
                        // empty status string makes substring throw, which lands in the catch
                        // below.
                        if (bean.getActivo().substring(0, 1).equalsIgnoreCase("A")) {
                            comboSucursalCliente.addItem(bean);
                        }
                    }
                    comboSucursalCliente.setEnabled(true);
                    // Ending on index 0 leaves the combo in the no-filter state, which makes the
                    // combo listener re-enable the "show client branch" choice.
                    comboSucursalCliente.setSelectedIndex(0);
                } else {
                    // A client without sub-branches clears and disables the combo and resets the
                    // show choice to "No", which generation maps to a single space.
                    comboSucursalCliente.removeAllItems();
                    comboSucursalCliente.setEnabled(false);
                    comboMostrarSucursalCliente.setEnabled(true);
                    comboMostrarSucursalCliente.setSelectedItem("No");

                }
            }
        } catch (Exception ex) {
            System.out.println("Error al cargar sucursales de cliente");
            // On any failure both combos are disabled and the show choice is "No", so generation
            // adds no sub-branch filter.
            comboSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setSelectedItem("No");
            
        }

    }

    /**
     * Index 0 lets the user choose whether to show the client branch; any specific sub-branch
     * forces "Si" and locks the choice, so a filtered report always shows it.
     */
    private void comboSucursalCliente_actionPerformed(ActionEvent e) {
        if(comboSucursalCliente.getSelectedIndex() == 0) {
            comboMostrarSucursalCliente.setEnabled(true);
        }
        else {
            comboMostrarSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setSelectedItem("Si");
        }
        
    }
}
