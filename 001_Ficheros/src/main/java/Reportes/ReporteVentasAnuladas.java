/*
 * A Swing window that collects a date range, an output format and a branch, then has ReportManager
 * run the report named "ReporteVentasAnuladas" with those values as parameters. The constructor
 * fills the branch combo and may lock it, builds the layout through jbInit, and then stores the
 * connection. The button handler checks the dates, turns the selections into a parameter map and
 * passes that map with the stored connection to ReportManager.
 */
package Reportes;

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
import java.awt.SystemColor;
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

public class ReporteVentasAnuladas extends JFrame
{
  /**
   * Both pickers use a fixed-width, year-first pattern. Because of this, the handler's plain
   * string comparison of their text orders dates by time; two-digit months and days make "01" sort
   * before "11".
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
  private String IdSucursal = "";
  private String NombreSucursal = "";


  private GeneralTools Gt = new GeneralTools();

  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel3 = new JLabel();


  public ReporteVentasAnuladas(Connection conn,String IdSucursal,String NombreSucursal)
  {
    try
    {
      // The first combo entry is a placeholder, "- Todas -" on a centralized base and "-
      // Seleccione -" otherwise. The handler reads index 0 as "no branch filter".
      Gt.loadSucursales(conn, nombreSucursal,(ConstantesSistema.getES_BASE_CENTRALIZADA()) ? "- Todas -" : "- Seleccione -");
      // JComboBox selects the entry that equals this new bean, so whether the current branch from
      // FrameMain ends up selected depends on how beansSucursales defines equality.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", "0.0.0.0"));
      // Users who fail the check for option "128" cannot change the branch and keep the
      // preselected one.
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn,false,false)) nombreSucursal.setEnabled(false);  
      jbInit();
      this.setResizable(false);
      this.IdSucursal=IdSucursal;
      this.NombreSucursal=NombreSucursal;
      this.conn=conn;
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
   }
    catch (Exception e)
    {
      // Any setup failure is only printed, so the window can still open partly configured.
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    getContentPane().setLayout(xYLayout1);
    
    this.setTitle("Reporte de Ventas Anuladas");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(416, 279));
    xYLayout1.setWidth(416);
    xYLayout1.setHeight(279);

    // The fourth image loaded by LogIn fills the side panel built below.
    Icon splashIcon = LogIn.getImagenes().get(3);


    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
 
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton1_actionPerformed(e);
          }
        });
    jPanel5.setLayout(gridLayout1);
    jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jLabel5.setIcon(splashIcon);

  
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Sucursales:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // The text fields are read-only, so dates only come from the picker and always keep the
    // pattern the date checks rely on.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(jLabel3, new XYConstraints(8, 88, 70, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 83, 180, 20));    
    jPanel1.add(formatoSalida, new XYConstraints(93, 58, 180, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 58, 75, 15));

  

    jPanel1.add(jLabel2, new XYConstraints(8, 38, 80, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
    jPanel5.add(jLabel5, null);



    getContentPane().add(jPanel5,  new XYConstraints(10, 5, 105, 230));
    getContentPane().add(jPanel1,  new XYConstraints(120, 5, 285, 195));
    getContentPane().add(jButton1, new XYConstraints(120, 205, 285, 30));

  }
  private void jButton1_actionPerformed(ActionEvent e)
  {
    try
    {
        ApplicationMessages Ap = new ApplicationMessages();
      // Empty picker text means no date was chosen; the handler shows a message and stops before
      // building any parameters.
      if (calendarPanel.getText().length()==0) { Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, ""); return; }
      if (calendarPanel2.getText().length()==0) { Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, ""); return; }
      // A start text that sorts after the end text is rejected, since with this pattern string
      // order equals date order.
      if (calendarPanel.getText().compareTo(calendarPanel2.getText())>0) { Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, ""); return; }

      GeneralTools YourReport= new GeneralTools();
      Map map = new HashMap();
      map.put("FechaInicio", calendarPanel.getText());
      map.put("FechaFin", calendarPanel2.getText());
      // RangoFecha is the start text, a hyphen, then the end text, joined as shown in the picker.
      map.put("RangoFecha",calendarPanel.getText() + "-" + calendarPanel2.getText());
      // IdSucursal is passed as a piece of SQL. The placeholder at index 0 gives a single space,
      // which adds no condition. A real branch with id 5 gives "AND a.ID_SUCURSAL = 5 ", so the
      // report's query keeps only that branch.
      map.put("IdSucursal", (this.nombreSucursal.getSelectedIndex()==0) ? " " : "AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
      ReportManager rm = new ReportManager();
      // The report name and the selected format's text are passed as given, so the name must match
      // a report that ReportManager can find.
      rm.ExecuteReport("ReporteVentasAnuladas", formatoSalida.getSelectedItem().toString(),
                       map, conn,0,new Vector());

    }
    catch (Exception e1)
    {
      // Failures go only to standard output; the user sees no message.
      System.out.println(e1);
    }
  }

}
