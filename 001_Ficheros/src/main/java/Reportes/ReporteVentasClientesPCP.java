/*
 * Builds a Swing window for the per-client sales report ReporteVentasClientePuntos, filtered by
 * date range, branch, an optional client and a minimum sales count, and output in the chosen
 * format. The constructor loads the branch combo with an extra "-- Todas --" entry and tries to
 * preselect the current branch, then jbInit lays out the widgets. The small button opens a client
 * list dialog that receives the hidden idCliente field and the read-only name field. The main
 * button validates the inputs, turns them into a parameter map of values and SQL fragments, and
 * runs the report on the connection given to the constructor.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The branch combo holds beansSucursales items, so the click handler reads the branch id from the
 * selected object itself rather than from a parallel list.
 */
public class ReporteVentasClientesPCP extends JFrame {
    private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");    
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn=null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal="";
    private String NombreSucursal="";
    private JLabel jLabel6 = new JLabel();
    /**
     * Read-only; placed beside the Cliente label and handed to the client picker together with
     * idCliente.
     */
    private JTextField NombreProveedor = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * Never added to any panel, so the user cannot see or edit it; this window writes it only by
     * handing it to the client picker, and the click handler reads it as the client id.
     */
    private JTextField idCliente = new JTextField();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox<String> formatoSalida = new JComboBox<>();
    private JLabel jLabel3 = new JLabel();
    /**
     * Minimum sales count, set to 3 in jbInit and sent to the report as numeroMovAlerta.
     */
    private JTextField txtnumMinVentas = new JTextField();
    
    public ReporteVentasClientesPCP(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            // Gt is declared below the constructor, but field initializers run before the
            // constructor body, so it is already set here.
            Gt.loadSucursales(conn,nombreSucursal,"-- Todas --");
            // JComboBox selects this new object only if an entry in the list equals it, so the
            // preselection depends on how beansSucursales defines equality; with no match the
            // selection stays unchanged.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
            // Without option 128 the user cannot change branch and stays on the preselected one.
            if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))
                nombreSucursal.setEnabled(false);
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
         } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private GeneralTools Gt=new GeneralTools();
   //Component initialization
  private void jbInit() throws Exception  {
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle( "Reporte Ventas por Cliente" );
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout( xYLayout1 );
        // The frame is 469 by 225 and not resizable; the input panel spans x 120 to 455, and the
        // full-width button below it fills y 165 to 195.
        this.setSize(469, 225);
        xYLayout1.setWidth(469);
        xYLayout1.setHeight(225);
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
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel5.setBackground(Color.white);
        jLabel5.setIcon(splashIcon);
        jLabel6.setText("Cliente:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NombreProveedor.setEditable(false);
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Sucursal:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Num min venta:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The default minimum is 3 sales; clearing the field makes the handler send 0 instead.
        txtnumMinVentas.setText("3");
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(txtnumMinVentas, new XYConstraints(98, 103, 110, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 103, 95, 20));
    jPanel1.add(formatoSalida, new XYConstraints(98, 128, 225, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 128, 75, 15));
    jPanel1.add(jLabel7, new XYConstraints(3, 58, 120, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(98, 53, 225, 20));
    // The picker button sits at x 303, directly after the 205-wide name field (98 + 205 = 303).
    jPanel1.add(jButton2, new XYConstraints(303, 78, 20, 20));
    jPanel1.add(NombreProveedor, new XYConstraints(98, 78, 205, 20));
    jPanel1.add(jLabel6, new XYConstraints(3, 83, 120, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(98, 3, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(98, 28, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 190));
        this.getContentPane().add(jPanel1,        new XYConstraints(120, 5, 335, 155));
        this.getContentPane().add(jButton1,        new XYConstraints(120, 165, 335, 30));
  }

  private void jButton1_actionPerformed(ActionEvent e) {
      ApplicationMessages Ap=new ApplicationMessages();
      // Both dates are required and the start may not be after the end; the fixed-width yyyy/MM/dd
      // text makes string comparison follow date order, and equal dates pass.
      if(calendarPanel.getText().length()==0){
          Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
          return;
      }
    if(calendarPanel2.getText().length()==0){
        Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
        return;
    }
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
            return;
        }
        // the client id and the minimum are inserted into the SQL text, so only plain digits are accepted
        String cliente=idCliente.getText().trim();
        // An empty client is allowed and means no client filter; text such as "12a" is refused
        // before any query runs.
        if(cliente.length()>0 && !cliente.matches("\\d+")){
            Ap.GetMessage("El cliente seleccionado no es válido.",1,"");
            return;
        }
        String numMinVentas=txtnumMinVentas.getText().trim();
        // Same rule for the minimum: empty is allowed and later becomes 0, while " 7 " trims to
        // the accepted "7".
        if(numMinVentas.length()>0 && !numMinVentas.matches("\\d+")){
            Ap.GetMessage("El número mínimo de ventas debe ser numérico.",1,"");
            return;
        }
        try {
            Map map=new HashMap();
            map.put("FechaInicio",calendarPanel.getText());
            map.put("FechaFin",calendarPanel2.getText());
            map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
            // Index 0 is treated as the all-branches choice and gets an empty fragment; any other
            // item contributes "AND a.ID_SUCURSAL = <id> " built from its own id.
            if(nombreSucursal.getSelectedIndex()==0){
                map.put("IdSucursal","");
            }else{
                map.put("IdSucursal","AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");            
            }
            // With client 42 the fragment reads " AND a.ID_CLIENTE = 42 "; an empty field sends an
            // empty string, so the filter drops out.
            if(cliente.length()>0){
                map.put("Cliente"," AND a.ID_CLIENTE = "+cliente+" ");
            }else{
                map.put("Cliente","");
            }
            // numeroMovAlerta holds the text as a String when a value is given, but the Integer 0
            // when the field is empty, so the report receives a different Java type in each case.
            if(numMinVentas.length()>0){
                map.put("numeroMovAlerta",numMinVentas);
            }else{
                map.put("numeroMovAlerta",0);
            }
            ReportManager rm=new ReportManager();
            // The run always uses the connection passed to the constructor; choosing a branch only
            // narrows the query through the IdSucursal fragment and does not switch servers.
            rm.ExecuteReport("ReporteVentasClientePuntos",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());
        } catch (Exception es) {
            // Errors are printed with their stack trace and no message is shown to the user.
            es.printStackTrace();
        }
  }

  /**
   * Opens ListaClientesSalidaFactura with the connection, the current branch id and the two fields
   * this window reads, idCliente and NombreProveedor; every other text field argument is a new
   * instance kept nowhere else, so whatever the dialog writes into them is not read here.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
      ListaClientesSalidaFactura t=new ListaClientesSalidaFactura(new java.awt.Frame(), "", true,conn,idCliente,NombreProveedor,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),IdSucursal,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField());
      t.setVisible(true); 
  }
}
