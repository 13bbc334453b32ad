/*
 * Builds a window where the user picks the options for a client account statement report and runs
 * it through ReportManager. The constructor lays out the form with jbInit, stores the connection
 * and branch values, presets the end date, and fills the report-type combo. The lookup button
 * fills a client id and loads that client's active branches into a combo. The report-type and
 * branch combos switch other controls on or off. The generate button checks the form, turns each
 * choice into a SQL fragment or flag in a parameter map, and passes the map with the chosen report
 * name and output format to ReportManager.
 */
package Reportes;

import Beans.beanFarClientesSucursales;
import Beans.beansComboReportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Ficheros.FarClientesSucursales.farClientesSucursalesAdministrador;

import Listas.ListaClientes;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class ReporteEstadoCuentasClientes extends JFrame {

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();

    /**
     * Set once by the constructor. Used for the preset date, the client lookup, the branch list
     * and the report run.
     */
    Connection conn = null;

    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();

    /**
     * The branch id is passed to ListaClientes. The report itself reads FrameMain's static branch
     * values instead of these two fields.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private JLabel jLabel6 = new JLabel();
    /**
     * Read-only box beside "Cliente:". It is passed to ListaClientes with idCliente so the lookup
     * can fill it.
     */
    private JTextField NombreProveedor = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * This field is never added to a panel. It is passed to ListaClientes, read back once the
     * lookup returns, and then used for the branch list and the client filter.
     */
    private JTextField idCliente = new JTextField();
    /**
     * The item order is part of the logic, because jButton1_actionPerformed picks a payment-date
     * filter by index 0 to 3.
     */
    private JComboBox estadoDocumento = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel8 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JComboBox comboSucursalCliente = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JComboBox comboMostrarSucursalCliente = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JCheckBox mostrarDetProductos = new JCheckBox();
    private JCheckBox mostrarIncobrables = new JCheckBox();
    private JLabel jLabel14 = new JLabel();


    /**
     * If any step fails, the exception is only printed, and the window still opens in whatever
     * state was reached.
     */
    public ReporteEstadoCuentasClientes(Connection conn
         , String IdSucursal
         , String NombreSucursal) {
        try {
            // Runs before the fields are assigned and before the combo items are added.
            jbInit();

            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Gt.centerFrame(this);
            // Presets the end date from the shared tools, using the connection. The text field is
            // not editable, so the date picker is the only other way to change it.
            this.fechaFin.setText(this.Gt.ObtenerFecha(0,conn));
            this.setIconImage(Gt.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // Index 0 is a placeholder with an empty report name, which the generate handler
            // rejects. Adding the first item selects it, and Swing then calls
            // tipoReporte_actionPerformed. The form therefore starts in its cutoff-date layout
            // with the start-date picker switched off.
            tipoReporte.addItem(new beansComboReportes("","- Elija una Opcion -"));
            tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasClientes","Saldo Por Documento"));
            tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasClientesCargoAbono","Cargos y Abonos"));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    private void jbInit() throws Exception {
        // The same XYLayout instance is given to the content pane and to jPanel1. Both use the 592
        // by 352 size set here.
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Estado de Cuenta Clientes");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(592, 352));
        xYLayout1.setWidth(592);
        xYLayout1.setHeight(352);


        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });

        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
            1));
        jPanel5.setBackground(SystemColor.window);

        jLabel6.setText("Cliente:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProveedor.setEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
        // Both date fields only accept values from their picker buttons. fechaInicio can stay
        // empty until it is needed.
        fechaFin.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
        fechaInicio.setTextFieldEditable(false);



        jLabel8.setText("Fecha Corte:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Formato:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        tipoReporte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tipoReporte_actionPerformed(e);
            }
        });
        
        jLabel10.setText("Tipo Reporte:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Fecha Inicio:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Sucursal Cliente:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Stays disabled until a client with branches has been chosen through the lookup button.
        comboSucursalCliente.setEnabled(false);
        comboSucursalCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboSucursalCliente_actionPerformed(e);
            }
        });
        jLabel2.setText("Mostrar Sucursal Cliente:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // This button opens the client lookup. jButton2_actionPerformed then reloads the branch
        // combo from the chosen client.
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        estadoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Estado:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        estadoDocumento.addItem("Pendientes");
        estadoDocumento.addItem("En Mora");
        estadoDocumento.addItem("Canceladas");
        estadoDocumento.addItem("Todas");
        // Fixed pixel positions. The rows step down by 25 pixels, and the labels sit in the x=3
        // column while the inputs sit in the x=163 column.
        jPanel1.add(jLabel14, new XYConstraints(3, 213, 145, 15));
        jPanel1.add(mostrarIncobrables, new XYConstraints(163, 208, 40, 20));
        jPanel1.add(mostrarDetProductos, new XYConstraints(163, 183, 165, 20));
        jPanel1.add(jLabel12, new XYConstraints(3, 188, 155, 15));
        jPanel1.add(comboMostrarSucursalCliente, new XYConstraints(163, 108, 60, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 113, 155, 15));
        jPanel1.add(comboSucursalCliente, new XYConstraints(163, 83, 165, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 88, 140, 15));
        jPanel1.add(jLabel11, new XYConstraints(3, 13, 85, 15));
        jPanel1.add(jLabel10, new XYConstraints(3, 163, 85, 15));
        jPanel1.add(tipoReporte, new XYConstraints(163, 158, 165, 20));
        jPanel1.add(jLabel9, new XYConstraints(3, 238, 85, 15));
        jPanel1.add(formatoSalida, new XYConstraints(163, 233, 165, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 38, 85, 15));
        jPanel1.add(jLabel7, new XYConstraints(3, 138, 60, 15));
        jPanel1.add(estadoDocumento, new XYConstraints(163, 133, 165, 20));
        jPanel1.add(jButton2, new XYConstraints(428, 58, 20, 20));
        jPanel1.add(NombreProveedor, new XYConstraints(163, 58, 260, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(fechaFin, new XYConstraints(163, 33, 110, 20));
        jPanel1.add(fechaInicio, new XYConstraints(163, 8, 110, 20));
        jPanel5.add(jLabel5, null);

        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 310));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 460, 275));
        this.getContentPane().add(jButton1, new XYConstraints(120, 285, 460, 30));

        // The index matters: "Si" at 0 and "No" at 1. The generate handler sends "Si" for index 0
        // or below and a blank otherwise.
        comboMostrarSucursalCliente.addItem("Si");
        comboMostrarSucursalCliente.addItem("No");
        comboMostrarSucursalCliente.setSelectedItem("No");
        comboMostrarSucursalCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Mostrar Det. Documento:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jLabel14.setText("Mostrar Incobrables:");
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    }

    /**
     * Any exception thrown here is printed and no report is produced. This includes a non-numeric
     * client id and a failure inside ReportManager.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        try {

            //Map para Mandar los Parametros al Reporte
            Map<String,Object> map = new HashMap<String,Object>();


            //Validando la seleccion de un tipo de Reporte
            if(tipoReporte.getSelectedIndex() == 0){
                Ap.GetMessage("Debe de seleccionar el tipo de reporte.", 1, "");
                tipoReporte.showPopup();
                return;
            }
            
            //validando fecha inicio cuando es Reporte
            if(fechaInicio.getText().equals("") && tipoReporte.getSelectedIndex() == 2){
                Ap.GetMessage("Debe de seleccionar la fecha de inicio", 1, "");
                return;
            }

            // The cutoff text is escaped once here, because every filter below puts it inside
            // single quotes.
            String fechaCorteLiteral = sqlLiteral(fechaFin.getText());

            //Definiendo el filtro del stado del documento.
            if(estadoDocumento.getSelectedIndex() == 0){
                // "Pendientes" keeps documents whose payment date is blank or later than the
                // cutoff. A document paid after the cutoff still counts as open at that cutoff.
                // Parameter estado1 applies to alias A and estado2 to alias B.
                map.put("estado1","AND (A.FECHA_PAGO_CREDITO = '' OR A.FECHA_PAGO_CREDITO > '"+fechaCorteLiteral+"') ");
                map.put("estado2","AND (B.FECHA_PAGO_CREDITO = '' OR B.FECHA_PAGO_CREDITO > '"+fechaCorteLiteral+"') ");
            }else if(estadoDocumento.getSelectedIndex() == 1){
                map.put("estado1","AND (A.FECHA_PAGO_CREDITO = '' OR A.FECHA_PAGO_CREDITO > '"+fechaCorteLiteral+"') ");
                map.put("estado2","AND (B.FECHA_PAGO_CREDITO = '' OR B.FECHA_PAGO_CREDITO > '"+fechaCorteLiteral+"') ");
                // "En Mora" uses the same open-at-cutoff condition as "Pendientes" and also
                // requires EN_MORA to be above zero.
                map.put("enMora","AND EN_MORA > 0 ");
            }else if(estadoDocumento.getSelectedIndex() == 2){
                // "Canceladas" is the reverse case: the payment date is not blank and falls on or
                // before the cutoff.
                map.put("estado1","AND (A.FECHA_PAGO_CREDITO <> '' AND A.FECHA_PAGO_CREDITO <= '"+fechaCorteLiteral+"') ");
                map.put("estado2","AND (B.FECHA_PAGO_CREDITO <> '' AND B.FECHA_PAGO_CREDITO <= '"+fechaCorteLiteral+"') ");
            }else{
                // "Todas" sends empty fragments, so the payment date is not filtered. The combo is
                // read even when it is disabled for "Cargos y Abonos", so its last selection still
                // applies.
                map.put("estado1","");
                map.put("estado2","");
            }
            
            
            // Branch values come from FrameMain's static fields, not from the values given to the
            // constructor.
            map.put("IdSucursal",FrameMain.IdSucursal);
            map.put("fechaCorte",fechaFin.getText());
            map.put("fechaInicio",fechaInicio.getText());
            map.put("NombreSucursal",FrameMain.NombreSucursal);
            map.put("mostrarDetalleProductos",mostrarDetProductos.isSelected());
            // Parsing to a long keeps the fragment numeric. For example, " 42" gives "AND
            // A.ID_CLIENTE = 42 ". Blank-free empty text gives no filter. Text that is not a
            // number throws, so the method ends in the catch below.
            map.put("cliente",idCliente.getText().length() > 0 ? "AND A.ID_CLIENTE = "+Long.parseLong(idCliente.getText().trim())+" ":"");
            // Index 0 ("Si"), or no selection, sends "Si". Index 1 ("No") sends a single space.
            map.put("NombreSucursalCliente", comboMostrarSucursalCliente.getSelectedIndex() <= 0 ? "Si" : " ");
            // Index 0 is the " -Todas-" entry and -1 means the combo is empty. Both send a blank
            // so every branch is included. Any other index adds that branch's id as a filter.
            map.put("FiltroClienteSucursal", comboSucursalCliente.getSelectedIndex() <= 0 ? " " : "AND A.ID_CLIENTE_SUCURSAL="+((beanFarClientesSucursales)comboSucursalCliente.getSelectedItem()).getIdClienteSucursal());
            map.put("mostrarIncobrables",mostrarIncobrables.isSelected());

            ReportManager rm = new ReportManager();
            java.util.Vector subReportes = new java.util.Vector();
            System.out.println(map);
            // The report name comes from the selected bean, for example
            // "ReporteEstadoCuentasClientesCargoAbono" for index 2. It is passed with the format
            // text, the map, the connection, 0, and an empty subreport vector.
            rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), map, conn,0,subReportes);
            
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
         // Only idCliente, NombreProveedor and the branch id are shared with the lookup. The other
         // text fields are new, unused holders.
         ListaClientes t = new ListaClientes(new Frame(),
                                "", true, conn,
                                idCliente, NombreProveedor, new JTextField(),
                                new JTextField(), new JTextField(), new JTextField(),
                                new JTextField(), new JTextField(), new JTextField(),
                                new JTextField(), IdSucursal, new JTextField(), new JTextField(),new JTextField(),
                                new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField());
                        t.setVisible(true);
                        try{
                            // The branch combos are rebuilt only when a client id is present after
                            // the lookup returns. If it is blank, they keep their previous state.
                            if (!GeneralTools.isNullOrEmpty(idCliente.getText())) {
                                ArrayList<beanFarClientesSucursales> lista = farClientesSucursalesAdministrador.getSucursalesCliente(idCliente.getText(), conn);
                                if (!lista.isEmpty()) {
                                    comboSucursalCliente.removeAllItems();
                                    // The " -Todas-" entry with id 0 always sits at index 0. The
                                    // generate handler relies on that index to mean "all
                                    // branches".
                                    comboSucursalCliente.addItem(new beanFarClientesSucursales(0, " -Todas-"));
                                    for (beanFarClientesSucursales bean : lista) {
                                        // Only branches whose status starts with "A" or "a" are
                                        // listed. An empty status makes substring throw, which
                                        // leads to the catch below.
                                        if(bean.getActivo().substring(0,1).equalsIgnoreCase("A")){
                                            comboSucursalCliente.addItem(bean);
                                        }
                                    }
                                    comboSucursalCliente.setEnabled(true);
                                    // Selecting index 0 runs comboSucursalCliente_actionPerformed,
                                    // which re-enables the show-branch combo.
                                    comboSucursalCliente.setSelectedIndex(0);
                                } else {
                                    comboSucursalCliente.removeAllItems();
                                    comboSucursalCliente.setEnabled(false);
                                    // Emptying the combo can run
                                    // comboSucursalCliente_actionPerformed with index -1, which
                                    // locks this combo on "Si". These lines unlock it and reset it
                                    // to "No".
                                    comboMostrarSucursalCliente.setEnabled(true);
                                    comboMostrarSucursalCliente.setSelectedItem("No");
                                }
                            }
                        }catch (Exception ex) {
                            System.out.println("Error al cargar sucursales de cliente");
                            // When loading fails, both branch controls are disabled and set to
                            // "No". Those settings then lead the report to send a blank filter and
                            // a blank show-branch flag.
                            comboSucursalCliente.setEnabled(false);
                            comboMostrarSucursalCliente.setEnabled(false);
                            comboMostrarSucursalCliente.setSelectedItem("No");
                        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
    }

    /**
     * Null becomes "", and each backslash and single quote is doubled, so "a'b" becomes "a''b".
     */
    private static String sqlLiteral(String valor) {
        // Backslashes are doubled first, so the backslashes added later for quotes are not doubled
        // again.
        return valor == null ? "" : valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Both branches clear fechaInicio. Switching the report type therefore always drops any start
     * date already chosen.
     */
    private void tipoReporte_actionPerformed(ActionEvent e) {
        // "Cargos y Abonos" needs a start-to-end range instead of a status. So the status combo is
        // disabled, the start-date picker is enabled, and the cutoff label is renamed.
        if(tipoReporte.getSelectedIndex() == 2){
            estadoDocumento.setEnabled(false);
            fechaInicio.setText("");
            fechaInicio.setButtonEnabled(true);
            jLabel8.setText("Fecha Fin:");
            jLabel11.setEnabled(true);
            jLabel7.setEnabled(false);
        }else{
            estadoDocumento.setEnabled(true);
            fechaInicio.setText("");
            fechaInicio.setButtonEnabled(false);
            jLabel8.setText("Fecha Corte:");
            jLabel11.setEnabled(false);
            jLabel7.setEnabled(true);
        }
    }

    private void comboSucursalCliente_actionPerformed(ActionEvent e) {
               // Index 0 (" -Todas-") lets the user choose whether to show the branch. Any other
               // index, including -1 when the combo is emptied, forces "Si" and locks the choice.
               if(comboSucursalCliente.getSelectedIndex()==0){
                    comboMostrarSucursalCliente.setEnabled(true);
                }else{
                    comboMostrarSucursalCliente.setEnabled(false);
                    comboMostrarSucursalCliente.setSelectedItem("Si");
                }
    }
}
