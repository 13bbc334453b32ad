/*
 * Shows a fixed-size window where the user picks a start date, an end date and a branch, then runs
 * one of two raw-material consumption reports through ReportManager. The constructor copies the
 * branch combo from FrameMain's shared lists and preselects the current branch. The combo is
 * disabled unless option "128" validates for the user. Both buttons build the same parameter map
 * and choose a connection: FrameMain.conn for the current branch, or a new one from LogIn.getcon
 * for another branch, which is closed afterwards. The two handlers differ only in the report name
 * they pass.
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

public class ReporteConsumoMateriaPrima extends JFrame
{
  /**
   * Both pickers use the "yyyy/MM/dd" pattern, and their text goes into the report parameters as
   * it stands; jbInit makes the text fields read-only, so values come from the picker.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Set from the constructor argument, but both handlers work with their own local connection
   * instead.
   */
  Connection conn=null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JButton jButton2 = new JButton();

  public ReporteConsumoMateriaPrima(Connection conn,String IdSucursal,String NombreSucursal)
  {
   try
   {
     // Combo index i is paired with element i of FrameMain.idCambioSucursal and of
     // FrameMain.vectorIpConexion; both handlers depend on that alignment. If the current branch
     // is not in the id list, indexOf gives -1 and nothing is selected.
     Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
     nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

     // The permission check uses the constructor's conn argument directly, since this.conn is only
     // assigned further down.
     if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))
     {
       nombreSucursal.setEnabled(false);
     }

    jbInit();
    this.setResizable(false);
    this.IdSucursal = IdSucursal;
    this.NombreSucursal = NombreSucursal;
    this.conn = conn;
    Gt.centerFrame(this);
    this.setIconImage(GeneralTools.iconoWifin);
   }
   catch (Exception e){e.printStackTrace();}
  }

  /**
   * Component initialization.
  */
  private void jbInit() throws Exception
   {
     this.getContentPane().setLayout(xYLayout1);
     this.setTitle("Reporte Consumo de Materia Prima");
     jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jPanel1.setLayout(xYLayout1);
     // The frame is 590 pixels wide to match the layout width, plus a few extra pixels of height
     // over the layout's 268.
     this.setSize(590, 279);
     xYLayout1.setWidth(590);
     xYLayout1.setHeight(268);
     Icon splashIcon = LogIn.getImagenes().get(3);
     jLabel1.setText("Fecha Inicio:");
     jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     jLabel2.setText("Fecha Fin:");
     jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     jButton1.setText("Detallado");
     jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     jButton1.addActionListener(new ActionListener()
       {
       public void actionPerformed(ActionEvent e)
         {
        jButton1_actionPerformed(e);
         }
       });
     jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jPanel4.setLayout(xYLayout3);
     jPanel5.setLayout(gridLayout1);
     jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
     jLabel5.setIcon(splashIcon);
     jLabel4.setText("Sucursal:");
     jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     jButton2.setText("Consolidado");
     jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     jButton2.addActionListener(new ActionListener()
       {
       public void actionPerformed(ActionEvent e)
         {
       jButton2_actionPerformed(e);
         }
       });
     calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
     calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
     calendarPanel.setTextFieldEditable(false);
     calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
     calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
     calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
     calendarPanel2.setTextFieldEditable(false);
     // XYConstraints take x, y, width and height in pixels; the combo at x=93 lines up with the
     // date pickers and sits right of the "Sucursal:" label at x=8.
     jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 220, 20));
     jPanel1.add(jLabel4,  new XYConstraints(8, 58, 85, 15));
     jPanel1.add(jLabel2,  new XYConstraints(8, 33, 85, 15));
     jPanel1.add(jLabel1,  new XYConstraints(8,8,75,15));
     jPanel1.add(calendarPanel,  new XYConstraints(93, 3, 110, 20));
     jPanel1.add(calendarPanel2,  new XYConstraints(93, 28, 110, 20));
    jPanel5.add(jLabel5, null);
    // The left column holds the image panel, 235 by 230 at (10,5). The right column, from x=250,
    // stacks the inputs panel (height 180) above the button panel at y=190.
    this.getContentPane().add(jPanel5,  new XYConstraints(10, 5, 235, 230));
    jPanel4.add(jButton2, new XYConstraints(173, 8, 140, 25));
    jPanel4.add(jButton1, new XYConstraints(18, 8, 140, 25));
    this.getContentPane().add(jPanel4,  new XYConstraints(250, 190, 330, 45));
    this.getContentPane().add(jPanel1,  new XYConstraints(250, 5, 330, 180));
  }

  private void jButton1_actionPerformed(ActionEvent e)
   {
     // Index 0 counts as no branch chosen, so the user gets a message and no report runs.
     if (nombreSucursal.getSelectedIndex() == 0) {
       ApplicationMessages Ap = new ApplicationMessages();
       Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
       return;
     }


   try
   {
     new GeneralTools();
     Map map = new HashMap();
     map.put("FechaInicio",calendarPanel.getText());
     map.put("FechaFin",calendarPanel2.getText());
     // RangoFecha is the start text, a hyphen and the end text joined with no spaces.
     map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
     // IdSucursal is passed as a text fragment rather than a bare id. For branch id 5 it becomes
     // "AND a.ID_SUCURSAL = 5 ", with a trailing space.
     if(nombreSucursal.getSelectedIndex()==0) map.put("IdSucursal","");
     else map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
     // This is the branch name chosen in the combo.
     map.put("NombreSucursal", String.valueOf(nombreSucursal.getSelectedItem()));

     Connection conn = null;

     //Se coneta con la base de datos de de la sucursal correspodiente
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).
                    equals(FrameMain.IdSucursal)) {
                // This reuses the application's shared connection, so it must stay open; the check
                // after the report skips the close in this case.
                conn = FrameMain.conn;

            }
          else
           conn = LogIn.getcon(FrameMain.vectorIpConexion.
                    elementAt(nombreSucursal.getSelectedIndex()).toString());

     ReportManager rm = new ReportManager();
     // The map, the chosen connection, 0 and an empty Vector go to ReportManager unchanged;
     // "Vista" is the same second argument both handlers use.
     rm.ExecuteReport("ReporteConsumoMateriPrima", "Vista", map, conn, 0, new Vector());
             // Only a connection opened by LogIn.getcon is closed here, by repeating the same id
             // comparison as above.
             if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).
                    equals(FrameMain.IdSucursal))
           conn.close();

   }
   catch (Exception e1)
   {
     // Any failure, including from getcon or the report, is only printed to the console; the user
     // sees no message.
     System.out.println(e1);
   }
}

/**
 * Same steps as the Detallado handler, including the index 0 check, the parameter map and the
 * connection choice, but it runs the consolidated report.
 */
private void jButton2_actionPerformed(ActionEvent e)
 {
   if (nombreSucursal.getSelectedIndex() == 0) {
       ApplicationMessages Ap = new ApplicationMessages();
       Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
       return;
     }

 try
 {
   new GeneralTools();
   Map map = new HashMap();
   map.put("FechaInicio",calendarPanel.getText());
   map.put("FechaFin",calendarPanel2.getText());
   map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
   if(nombreSucursal.getSelectedIndex()==0) map.put("IdSucursal","");
   else map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
   map.put("NombreSucursal", String.valueOf(nombreSucursal.getSelectedItem()));

   Connection conn = null;

   //Se coneta con la base de datos de de la sucursal correspodiente
          if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).
                  equals(FrameMain.IdSucursal)) {
              // Shared application connection; like in the Detallado handler, it is left open
              // after the report.
              conn = FrameMain.conn;

          }
        else
         conn = LogIn.getcon(FrameMain.vectorIpConexion.
                  elementAt(nombreSucursal.getSelectedIndex()).toString());

   ReportManager rm = new ReportManager();
   // Only the report name differs from the Detallado handler; the parameters are identical.
   rm.ExecuteReport("ReporteConsumoMateriPrimaConsolidado", "Vista", map, conn, 0, new Vector());
           // Closes the connection only when it was opened for another branch.
           if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).
                  equals(FrameMain.IdSucursal))
         conn.close();

 }
 catch (Exception e1)
 {
   // Errors are printed to the console only, with no message to the user.
   System.out.println(e1);
 }
}
}
