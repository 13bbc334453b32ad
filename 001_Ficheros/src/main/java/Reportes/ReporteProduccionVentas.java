/*
 * Swing frame that collects a date range, a branch, a report type and an output format, then runs
 * one of two sales-by-seller reports through ReportManager. The constructor fills the branch
 * combo, applies the permission check and builds the layout in jbInit. The button handler
 * validates the inputs in order, builds the parameter map and picks a connection. Index 0 of the
 * branch combo means no branch filter, and it is only accepted on a centralized base. Otherwise a
 * connection for the chosen branch may be opened, and it is closed after the report runs.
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
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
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

public class ReporteProduccionVentas extends JFrame
{
  /**
   * The fixed yyyy/MM/dd pattern gives zero-padded text with the largest unit first, so
   * jButton1_actionPerformed can check start against end as plain strings.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();  
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Stored by the constructor, but the button handler declares its own local conn and never reads
   * this field.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";  
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private Icon splashIcon = LogIn.getImagenes().get(3);
  private JLabel jLabel12 = new JLabel();
  private JComboBox cmbReporte = new JComboBox();
  private JComboBox nombreSucursal = new JComboBox();
  /**
   * Copied from FrameMain.idUsuario in the constructor and passed to the report as the Usuario
   * parameter.
   */
  private String Usuario = "";
  private JLabel jLabel3 = new JLabel();
  

  public ReporteProduccionVentas(Connection conn, String IdSucursal,  String NombreSucursal)
  {
    try {
      // The passed connection is used here before it is stored in this.conn. The third argument is
      // the text for the first entry, which the button handler treats as no specific branch.
      Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");
      // JComboBox finds the entry through equals on this bean, which is built from the current
      // branch id with an empty name, so the window opens on the user's own branch.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
      // Without option "128" the user cannot switch branches, so the report is limited to the
      // preselected one.
      if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario , conn, false,false)){
          nombreSucursal.setEnabled(false);
      }
      Usuario = FrameMain.idUsuario;
      jbInit();
      this.setResizable(false);      
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;      
      this.conn = conn;
      Gt.centerFrame(this);      
      this.setIconImage(GeneralTools.iconoWifin);
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);      
      jLabel5.setIcon(splashIcon);
      // Items are added after jbInit registered the action listener, so the first addItem selects
      // "- Elija -" and fires the empty cmbReporte_actionPerformed. Index 0 is rejected on submit,
      // and indexes 1 and 2 select the two report definitions.
      cmbReporte.addItem("- Elija -");
      cmbReporte.addItem("Ventas por Vendedor Marcas");
      cmbReporte.addItem("Ventas por vendedor Familias");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    getContentPane().setLayout( xYLayout1 );
    this.setTitle("Reportes de Producción");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout( xYLayout1 );
    this.setSize(429, 303);    
    xYLayout1.setWidth(429);
    xYLayout1.setHeight(303);
    jLabel1.setText("Fecha Inicio:");    
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");    
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));    
    jButton1.addActionListener(new java.awt.event.ActionListener()    {
      public void actionPerformed(ActionEvent e)
      { jButton1_actionPerformed(e);
      }
    } );    
    jPanel5.setLayout( gridLayout1 );
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));       
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setText("Reporte:");
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cmbReporte.addMouseListener(new java.awt.event.MouseAdapter() {
       public void mouseClicked(MouseEvent e){cmbReporte_mouseClicked(e);}} );
    cmbReporte.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e){ cmbReporte_actionPerformed(e);} });
    jLabel3.setText("Sucursal:");    
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Read-only text means dates come only from the picker, which keeps the format that the string
    // comparison relies on.
    calendarPanel.setTextFieldEditable(false);    
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);    
    jPanel1.add(jLabel3,  new XYConstraints(3, 63, 75, 15));
    jPanel1.add(nombreSucursal,  new XYConstraints(93, 58, 190, 20));    
    jPanel1.add(cmbReporte,  new XYConstraints(93, 83, 190, 20));
    jPanel1.add(jLabel12,  new XYConstraints(3, 88, 75, 15));
    jPanel1.add(formatoSalida,  new XYConstraints(93, 108, 190, 20));
    jPanel1.add(jLabel11,  new XYConstraints(3, 113, 75, 15));
    jPanel1.add(jLabel2,  new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1,  new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel,  new XYConstraints(93, 8, 110, 20))
    ;
    jPanel1.add(calendarPanel2,  new XYConstraints(93, 33, 110, 20));    
    jPanel5.add(jLabel5, null);    
    this.getContentPane().add(jPanel5,     new XYConstraints(10, 5, 105, 265));
    this.getContentPane().add(jPanel1,   new XYConstraints(120, 5, 295, 230));
    this.getContentPane().add(jButton1,  new XYConstraints(120, 240, 295, 30));
        
  }

  /**
   * Validates the start date, end date, range, branch and report type in that order, stopping at
   * the first failure with a message. Then it fills the report parameters, chooses a connection
   * and runs the report.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    ApplicationMessages Ap = new ApplicationMessages();

    if(calendarPanel.getText().length() == 0){
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
      return ;
    }

    if(calendarPanel2.getText().length() == 0){
      Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
      return ;
    }

    // With yyyy/MM/dd text, character order equals date order, so a positive compareTo means the
    // start is later than the end. Equal dates pass.
    if(calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0){
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
      return ;
    }
    
    // Index 0 passes only on a centralized base, where it yields an empty IdSucursal filter that
    // covers all branches.
    if(nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
      Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
      return ;
    }
    
     if(cmbReporte.getSelectedIndex() == 0){
      Ap.GetMessage("Debe de seleccionar un tipo de Reporte.",1,"");
      return ;
    }

    try {
      Map<String,Object> map = new HashMap<String,Object>();

      map.put("FechaInicio", calendarPanel.getText());
      map.put("FechaFin", calendarPanel2.getText());
      map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
      // IdSucursal is an SQL fragment appended to the report query. It is empty for index 0 and
      // otherwise "AND A.ID_SUCURSAL = <id> ", with a trailing space so the text that follows
      // stays separated.
      map.put("IdSucursal", nombreSucursal.getSelectedIndex()==0?"":"AND A.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
      map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
      map.put("Usuario", Usuario);
      
      Connection conn = null;
      Boolean bandDesconectar = false;
      
      // The centralized test comes first, so when index 0 is selected on a centralized base the
      // cast to beansSucursales is never evaluated. A separate connection is opened only when the
      // chosen branch is not the one FrameMain.conn already serves.
      if(!ConstantesSistema.getES_BASE_CENTRALIZADA() 
          && !ConnectionTools.esConexionIgual(FrameMain.conn,FrameMain.IdSucursal,((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
          conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
          // Marks the connection as owned by this handler, so only a connection opened here is
          // closed afterwards and FrameMain.conn is left open.
          bandDesconectar = true;
      }else{
          conn = FrameMain.conn; 
      }
    
      ReportManager rm = new ReportManager();

      // Index 1 runs the brand report and index 2 the family report. Both receive the same map,
      // format and connection.
      if(cmbReporte.getSelectedIndex() == 1)
        rm.ExecuteReport("ReporteVentasporVendedorMarca", formatoSalida.getSelectedItem().toString(), map,  conn,0,new Vector());
      if(cmbReporte.getSelectedIndex() == 2)
        rm.ExecuteReport("ReporteVentasPorVendedorFamiliaImp", formatoSalida.getSelectedItem().toString(), map,  conn,0,new Vector());
      
    
      if(bandDesconectar){
        conn.close();
      }
    }
    catch( Exception e1 ) {
      // A failure while building parameters, connecting or running the report is shown to the user
      // with the exception message.
      Ap.getMensajeError( e1.getMessage());
    }
  }

  private void cmbReporte_mouseClicked(MouseEvent e)
  {
   
  }

  private void cmbReporte_actionPerformed(ActionEvent e)
  {
    
  }
}
