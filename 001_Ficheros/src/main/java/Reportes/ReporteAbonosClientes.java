/*
 * Builds a window for the customer payments ("abonos") report and runs it through ReportManager
 * with a map of text parameters and SQL fragments. The constructor fills the branch combo, lays
 * out the window with jbInit and syncs the billing-period controls. Choosing a customer with the
 * "..." button reloads the combo of that customer's branches, and that combo in turn drives the
 * show-branch combo. "Generar Reporte" checks the inputs, turns every filter into a parameter,
 * picks a connection for the chosen branch and closes it afterwards only if it opened it.
 */
package Reportes;

import Beans.beanFarClientesSucursales;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteAbonosClientes extends JFrame {
    /**
     * Report date range pickers in year/month/day form; their text is compared as plain strings
     * when the report is generated.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2= new JPanelDatePicker("yyyy/MM/dd");
    /**
     * Billing-period pickers, built in jbInit and only checked when chkPeriodoFacturacion is
     * ticked.
     */
    private JPanelDatePicker dateFacturacionInicio;
    private JPanelDatePicker dateFacturacionFin;
    private JLabel lblCliente = new JLabel();
    private JTextField Cliente = new JTextField();
    private JButton btnCliente = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Set from the constructor argument only after jbInit, so layout code must not use it; the
     * customer lookup and branch loading read it.
     */
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * Branch of the caller, kept so the customer list can be scoped by it and used as the report
     * title when no branch is selected.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt=new GeneralTools();
    /**
     * Never added to a panel; it only holds the id of the picked customer, which the customer list
     * fills in and the report and branch lookup read.
     */
    private JTextField idCliente = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JComboBox comboSucursalCliente = new JComboBox();
    private JComboBox comboMostrarSucursalCliente = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JComboBox comboTipoAbonos = new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JCheckBox chkPeriodoFacturacion = new JCheckBox();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();

    public ReporteAbonosClientes(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // The branch combo gets a placeholder at index 0, "- Todas -" on a centralized base or
            // "- Seleccione -" otherwise, and the validation and parameter code treat index 0 as
            // that placeholder.
            Gt.loadSucursales(conn,nombreSucursal,(ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -"));
            // JComboBox matches this new bean against its entries with equals, so the caller's
            // branch is preselected only if an entry compares equal to it.
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal, ""));
            // Without permission option "128" the branch combo is locked, so the report stays on
            // the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)){
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            this.setIconImage(Gt.iconoWifin);
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
            
            comboTipoAbonos.addItem("Todos");
            comboTipoAbonos.addItem("Solo Abonos");
            comboTipoAbonos.addItem("Solo Primas");
            // Index 0 is "Si" and index 1 is "No"; jButton1_actionPerformed reads the index, not
            // the text.
            comboMostrarSucursalCliente.addItem("Si");
            comboMostrarSucursalCliente.addItem("No");
            comboMostrarSucursalCliente.setSelectedItem("No");
            
            // Called with null because the handler ignores its event; it disables the
            // billing-period controls to match the unticked box.
            chkPeriodoFacturacion_actionPerformed(null);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Places every control at fixed XY coordinates in a window that cannot be resized, with the
     * image panel on the left, the filter panel beside it and the generate button below.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( xYLayout1 );
        this.setTitle("Reporte de Abonos de Clientes");

        dateFacturacionInicio= new JPanelDatePicker("yyyy/MM/dd");
        dateFacturacionFin= new JPanelDatePicker("yyyy/MM/dd");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout( xYLayout1 );
        this.setSize(new Dimension(576, 314));
        xYLayout1.setWidth(576);
        xYLayout1.setHeight(314);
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
        jPanel5.setLayout( gridLayout1 );
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Suc. Cliente:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Mos.Suc.Cli.:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Stays disabled until a customer with branches is picked in btnCliente_actionPerformed.
        comboSucursalCliente.setEnabled(false);
        comboSucursalCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboSucursalCliente_actionPerformed(e);
            }
        });
        comboMostrarSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        dateFacturacionInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        dateFacturacionInicio.setLabelPreferedSize(new Dimension(0, 0));
        dateFacturacionInicio.setToolTipText("Formato (a\u00f1o/mes/dia)");
        dateFacturacionInicio.setTextFieldEditable(false);
        dateFacturacionFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        dateFacturacionFin.setLabelPreferedSize(new Dimension(0, 0));
        dateFacturacionFin.setToolTipText("Formato (a\u00f1o/mes/dia)");
        dateFacturacionFin.setTextFieldEditable(false);
        lblCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Cliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Read-only; the customer name arrives only through the "..." lookup.
        Cliente.setEditable(false);
        btnCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnCliente.setText("...");
        btnCliente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCliente_actionPerformed();
            }
        });
        lblCliente.setText("Cliente: ");
        jPanel1.add(jLabel10, new XYConstraints(273, 183, 7, 16));
        jPanel1.add(jLabel9, new XYConstraints(128, 183, 20, 16));
        jPanel1.add(chkPeriodoFacturacion, new XYConstraints(98, 178, 20, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 183, 80, 15));
        
        jPanel1.add(comboTipoAbonos, new XYConstraints(93, 78, 140, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 83, 85, 15));
        
        jPanel1.add(comboMostrarSucursalCliente, new XYConstraints(93, 153, 50, 20));
        jPanel1.add(comboSucursalCliente, new XYConstraints(93, 128, 310, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 158, 96, 16));
        jPanel1.add(jLabel4, new XYConstraints(8, 133, 90, 15));
        jPanel1.add(formatoSalida,    new XYConstraints(93, 203, 190, 20));
        jPanel1.add(jLabel11,   new XYConstraints(8, 208, 75, 15));
        jPanel1.add(lblCliente,               new XYConstraints(8, 108, 75, 15));
        jPanel1.add(Cliente,               new XYConstraints(93, 103, 310, 20));
        jPanel1.add(btnCliente,     new XYConstraints(408, 103, 20, 20));
        jPanel1.add(nombreSucursal,                  new XYConstraints(93, 53, 250, 20));
        jPanel1.add(jLabel3,                   new XYConstraints(8, 58, 75, 15));
        jPanel1.add(jLabel2,             new XYConstraints(8, 33, 120, 15));
        jPanel1.add(jLabel1,            new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel,      new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2,      new XYConstraints(93, 28, 110, 20));
        jPanel1.add(dateFacturacionInicio,      new XYConstraints(148, 178, 110, 20));
        jPanel1.add(dateFacturacionFin,      new XYConstraints(293, 178, 110, 20));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5,             new XYConstraints(10, 5, 105, 275));
        this.getContentPane().add(jPanel1,       new XYConstraints(120, 5, 445, 235));
        this.getContentPane().add(jButton1,     new XYConstraints(120, 245, 445, 30));
        jLabel7.setText("Mostrar:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboTipoAbonos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Facturaci\u00f3n:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        chkPeriodoFacturacion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkPeriodoFacturacion_actionPerformed(e);
            }
        });
        jLabel9.setText("De:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("a");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    }

    /**
     * Checks run in order and each stops at the first failure with a message: start date, end
     * date, start not after end, a real branch when the base is not centralized, and both billing
     * dates when that period is ticked.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if(calendarPanel.getText().length()==0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
         if(calendarPanel2.getText().length()==0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
         }
        // String comparison works because both pickers use zero-padded year/month/day text, so
        // text order matches date order.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }

        if (nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        if (chkPeriodoFacturacion.isSelected() && (dateFacturacionInicio.getText().length() == 0 || dateFacturacionFin.getText().length() == 0)) {
            Ap.GetMessage("Debe de seleccionar el periodo de facturaci\u00f3n.", 1, "");
            return;
        }

            try {
                GeneralTools Gt = new GeneralTools();
                Map parametros = new HashMap();
                parametros.put("FechaInicio", calendarPanel.getText());
                parametros.put("FechaFin", calendarPanel2.getText());
                parametros.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
                // Index 0 gives an empty branch filter; after the checks above this can only
                // happen on a centralized base, which reports every branch.
                parametros.put("IdSucursal", nombreSucursal.getSelectedIndex() == 0?"":"AND a.ID_SUCURSAL = " + ((beansSucursales) nombreSucursal.getSelectedItem()).getId() + " ");
                if(!idCliente.getText().equals("")){
                    parametros.put("IdCliente", " AND e.ID_CLIENTE = "+idCliente.getText()+" ");
                }
                // With the placeholder selected, the title falls back to the caller's branch name.
                parametros.put("NombreSucursal", nombreSucursal.getSelectedIndex() == 0 ? NombreSucursal : nombreSucursal.getSelectedItem().toString());
                // Index 0 ("Si") or no selection sends "Si"; "No" sends a single space.
                if (comboMostrarSucursalCliente.getSelectedIndex() <= 0) {
                    parametros.put("NombreSucursalCliente", "Si");
                } else {
                    parametros.put("NombreSucursalCliente", " ");
                }
                // An empty combo (index -1) or " -Todas-" (index 0) sends a blank filter;
                // otherwise the chosen customer branch id is added as an SQL condition.
                if (comboSucursalCliente.getSelectedIndex() <= 0) {
                    parametros.put("FiltroClienteSucursal", " ");
                } else {
                    parametros.put("FiltroClienteSucursal", "AND c.ID_CLIENTE_SUCURSAL=" + ((beanFarClientesSucursales) comboSucursalCliente.getSelectedItem()).getIdClienteSucursal());
                }
                
                switch(comboTipoAbonos.getSelectedIndex()){
                    case 0: parametros.put("filtroAbono", ""); break;
                    case 1: parametros.put("filtroAbono", " and a.FORMATO_PRIMA=false "); break;
                    case 2: parametros.put("filtroAbono", " and a.FORMATO_PRIMA=true "); break;
                }
                
                if(chkPeriodoFacturacion.isSelected()){
                    parametros.put("filtroFacturacion", " AND c.FECHA_OPERACION between '"+dateFacturacionInicio.getText()+"' and '"+dateFacturacionFin.getText()+"' ");
                    // Appends the billing period to the range text, so the report shows both
                    // ranges when the period is ticked.
                    parametros.put("RangoFecha", parametros.get("RangoFecha")+", Facturación:"+dateFacturacionInicio.getText()+"-"+dateFacturacionFin.getText());
                }
                
                Connection connReporte = null;
                Boolean bandDesconectar = false;
                // On a centralized base the check short-circuits, so the placeholder at index 0 is
                // never cast; otherwise a branch served by a different connection gets its own
                // connection from the selected bean.
                if(!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
                    connReporte = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                    bandDesconectar = true;
                }else{
                    // Uses the main window's shared connection, not the one passed to this
                    // window's constructor.
                    connReporte = FrameMain.conn;
                }
                
                ReportManager rm = new ReportManager();
                rm.ExecuteReport("ReporteAbonosClientes", formatoSalida.getSelectedItem().toString(),
                                parametros, connReporte, 0, new Vector());
                
                // Only a connection opened here is closed; the shared FrameMain connection must
                // stay open.
                if(bandDesconectar==true){
                    connReporte.close();
                }
            } catch (Exception um) {
                System.out.println(um);
            }
    }

    /**
     * Opens the customer list with idCliente and Cliente plus throwaway text fields, then reads
     * idCliente right after setVisible, so it expects the choice to be in place by then. If the id
     * is empty nothing changes.
     */
    private void btnCliente_actionPerformed() {
        ListaClientesSalidaFactura t = new ListaClientesSalidaFactura(new Frame(), "", true, conn, idCliente, Cliente, new JTextField(), new JTextField(), new JTextField(), new JTextField(),new JTextField(), new JTextField(), new JTextField(), new JTextField(),IdSucursal,new JTextField(),new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField());
        t.setVisible(true);
        try {
            if(!GeneralTools.isNullOrEmpty(idCliente.getText())){
                // The customer's branches come from the connection passed to this window, whatever
                // branch is selected in the branch combo.
                ArrayList<beanFarClientesSucursales> lista = farClientesSucursalesAdministrador.getSucursalesCliente(idCliente.getText(), conn);
                if(!lista.isEmpty()){
                    comboSucursalCliente.removeAllItems();
                    // " -Todas-" with id 0 goes first so index 0 always means every branch, which
                    // both jButton1_actionPerformed and comboSucursalCliente_actionPerformed rely
                    // on.
                    comboSucursalCliente.addItem(new beanFarClientesSucursales(0, " -Todas-"));
                    for(beanFarClientesSucursales bean : lista){
                        // Only branches whose status starts with "A", in either case, are listed.
                        if(bean.getActivo().substring(0, 1).equalsIgnoreCase("A")){
                            comboSucursalCliente.addItem(bean);
                        }
                    }
                    comboSucursalCliente.setEnabled(true);
                    // Selecting index 0 fires comboSucursalCliente_actionPerformed, which enables
                    // the show-branch combo.
                    comboSucursalCliente.setSelectedIndex(0);
                }else{
                    // Clearing the combo fires its listener with no selection, which disables the
                    // show-branch combo and sets it to "Si"; the next two lines undo that for a
                    // customer without branches.
                    comboSucursalCliente.removeAllItems();
                    comboSucursalCliente.setEnabled(false);
                    comboMostrarSucursalCliente.setEnabled(true);
                    comboMostrarSucursalCliente.setSelectedItem("No");
                }
            }
        } catch (Exception ex) {
            // On a lookup failure both customer-branch combos are disabled and the show-branch
            // combo is left on "No".
            System.out.println("Error al cargar sucursales de cliente");
            comboSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setSelectedItem("No");
        }
    }

    /**
     * With " -Todas-" the user may choose whether to show the customer branch; a specific branch,
     * or no selection at all (index -1), forces "Si" and locks the choice.
     */
    private void comboSucursalCliente_actionPerformed(ActionEvent e) {
        if(comboSucursalCliente.getSelectedIndex()==0)
            comboMostrarSucursalCliente.setEnabled(true);
        else{
            comboMostrarSucursalCliente.setEnabled(false);
            comboMostrarSucursalCliente.setSelectedItem("Si");
        }
    }

    /**
     * Enables or disables the labels and the first child component of each billing-date picker to
     * match the checkbox; the pickers' text is not cleared, but it is ignored while the box is
     * unticked.
     */
    private void chkPeriodoFacturacion_actionPerformed(ActionEvent e) {
        jLabel9.setEnabled(chkPeriodoFacturacion.isSelected());
        jLabel10.setEnabled(chkPeriodoFacturacion.isSelected());
        dateFacturacionInicio.getComponent(0).setEnabled(chkPeriodoFacturacion.isSelected());
        dateFacturacionFin.getComponent(0).setEnabled(chkPeriodoFacturacion.isSelected());
    }
}
