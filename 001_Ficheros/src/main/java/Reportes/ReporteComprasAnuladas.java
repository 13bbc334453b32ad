/*
 * Builds a fixed-size window that collects a start date, an end date, the date column to filter on
 * and an output format, then asks ReportManager to run the report named "ReporteComprasAnuladas".
 * The constructor lays out the widgets through jbInit, then stores the branch id, branch name and
 * connection that the button handler later reads. Pressing "Generar Reporte" checks both dates,
 * fills a parameter map and passes it, with the chosen format and the stored connection, to
 * ExecuteReport. Errors during setup or in the handler are printed, not shown to the user.
 */
package Reportes;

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

public class ReporteComprasAnuladas extends JFrame {
  /**
   * Both pickers use the year-first, zero-padded pattern yyyy/MM/dd, which the handler relies on
   * to order dates by plain string comparison.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Connection supplied by the caller; this frame only hands it to ExecuteReport and never opens
   * or closes it.
   */
  Connection conn =null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  /**
   * Branch id and name start as empty strings, are replaced by the constructor arguments, and both
   * go into every report's parameter map.
   */
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JComboBox buscarPor = new JComboBox();
  private JLabel jLabel12 = new JLabel();
  /**
   * jbInit runs first so the widgets exist before the combo boxes are filled; an exception skips
   * all remaining steps and is only printed, leaving conn and the branch fields at their defaults.
   */
  public ReporteComprasAnuladas(Connection conn, String IdSucursal,String NombreSucursal) {
    try {
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
      Gt.setRendererFormatosSalidasReportes(formatoSalida); 
      // The order of these two items matters: the handler treats index 0 as document date and any
      // other index as accounting date.
      buscarPor.addItem("Fecha de Documento");
      buscarPor.addItem("Fecha Contable");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the 401x271 window with absolute XYConstraints: the image column on the left, the
   * parameter panel at top right and the button panel beneath it.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte de Compras Anuladas");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(401, 271));
    xYLayout1.setWidth(401);
    xYLayout1.setHeight(271);
    // The fourth entry of the image list from Farmacias.LogIn is shown in the left panel.
    Icon splashIcon = Farmacias.LogIn.getImagenes().get(3);
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Buscar por:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(jLabel12, new XYConstraints(8, 58, 75, 15));
    jPanel1.add(buscarPor, new XYConstraints(93, 58, 165, 20));
    jPanel1.add(formatoSalida, new XYConstraints(93, 83, 165, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 83, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(10, 35, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(10, 10, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(95, 5, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(95, 30, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
    jPanel4.add(jButton1, new XYConstraints(50, 5, 135, 25));
    this.getContentPane().add(jPanel4, new XYConstraints(120, 195, 270, 40));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 270, 185));
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    try{
      ApplicationMessages Ap = new ApplicationMessages();
      // Empty text means no date was picked; a message is shown and no report runs.
      if(calendarPanel.getText().length()==0){
        Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
        return;
      }
      if(calendarPanel2.getText().length()==0){
        Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
        return;
      }
      // With zero-padded yyyy/MM/dd text, compareTo orders by year, then month, then day, so a
      // month of "02" sorts before "11" just as it does numerically. A start after the end gives a
      // positive result and stops here; equal dates pass and give a one-day range.
      if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0){
        Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
        return;
      }
      GeneralTools gt = new GeneralTools();
      Map map = new HashMap();
      map.put("FechaInicio", calendarPanel.getText());
      map.put("FechaFin", calendarPanel2.getText());
      // RangoFecha is the two date texts joined by "-", as plain text rather than a condition.
      map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
      map.put("IdSucursal", this.IdSucursal);
      map.put("NombreSucursal", this.NombreSucursal);
      
      
      // These puts replace the plain dates stored above under FechaInicio and FechaFin with SQL
      // condition fragments on the chosen column, while RangoFecha keeps the plain text; index 0
      // selects FECHA_OPERACION, any other index FECHA_CONTABLE.
      if (buscarPor.getSelectedIndex() == 0){
        map.put("FechaInicio", "AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' ");
        map.put("FechaFin", "AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ");
      } else {
        map.put("FechaInicio", "AND a.FECHA_CONTABLE >= '" + calendarPanel.getText() + "' ");
        map.put("FechaFin", "AND a.FECHA_CONTABLE <= '" + calendarPanel2.getText() + "' ");
      }
      ReportManager rm = new ReportManager();
      // The selected format item's text is passed as the output format, along with the connection
      // given to the constructor.
      rm.ExecuteReport("ReporteComprasAnuladas",formatoSalida.getSelectedItem().toString(), map, conn,0,new Vector());
      
    }catch(Exception e1){
      System.out.println(e1);
    }
    
  }
  
  
}
