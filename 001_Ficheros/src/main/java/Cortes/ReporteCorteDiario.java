/*
 * Prints the daily cut report for one date and one branch chosen from a combo of branches. The
 * combo is copied from FrameMain, and its indices are aligned with FrameMain.idCambioSucursal and
 * FrameMain.vectorIpConexion. The current branch is reported through FrameMain.conn. Any other
 * branch gets a connection opened from its vectorIpConexion entry, which is closed after the
 * report runs. Users who fail the option-128 check keep the combo disabled on their own branch.
 */
package Cortes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteCorteDiario extends JFrame 
{
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");  
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private String IdSucursal = "";
  private String NombreSucursal="";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel3 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  
  public ReporteCorteDiario(Connection conn,String IdSucursal,String NombreSucursal)
  {
    try 
    {            
      // The combo is filled and preselected before jbInit. The selected index is the position of
      // the current branch in idCambioSucursal, and the same index is used later for the id and
      // connection lookups.
      Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);        
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));    
      // Without permission for option "128", the combo stays fixed on the current branch.
      if(!(FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario, conn, false, false)))
        nombreSucursal.setEnabled(false);
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;      
      this.conn = conn;
      this.setIconImage(GeneralTools.iconoWifin);
      Gt.centerFrame(this);
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }   
  }

  private void jbInit() throws Exception 
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Corte Diario");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(316, 275);
    xYLayout1.setWidth(316);
    xYLayout1.setHeight(275);
    jLabel1.setText("Fecha:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));    
    jButton1.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);    
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setTextFieldEditable(false);    
    jPanel1.add(nombreSucursal, new XYConstraints(93, 33 , 190, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110,20));    
    jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
    this.getContentPane().add(jPanel4, new XYConstraints(10, 195, 295, 40));
    this.getContentPane().add(jPanel1, new XYConstraints(10, 5, 295, 185));
  }

  /**
   * Index 0 of the branch combo is refused with a message, so every later lookup uses a real
   * branch index.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
        if(nombreSucursal.getSelectedIndex() == 0)
        {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
            return;
        }   
        
        try 
        {
            new GeneralTools();
            Map map = new HashMap();
            // The single chosen date is passed as both FechaInicio and RangoFecha.
            map.put("FechaInicio", calendarPanel.getText());
            map.put("RangoFecha", calendarPanel.getText());
            if(nombreSucursal.getSelectedIndex() == 0)
                map.put("IdSucursal", "");
            else
                System.out.println(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString());
            System.out.println(nombreSucursal.getSelectedItem().toString());
            // The IdSucursal parameter carries an SQL fragment rather than a bare id. For example,
            // a branch id of 5 gives "AND a.ID_SUCURSAL = 5 ", and the report inserts this
            // fragment into its query.
            map.put("IdSucursal", "AND a.ID_SUCURSAL = "+
                FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString()); 
            // The local conn shadows the field for this method only. It ends up as either the
            // shared main connection or a new one for the remote branch.
            Connection conn = null;
            // Other branches are reached through their own connection
            if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
            {
              conn = FrameMain.conn;
            }
            else
            {
              System.out.println(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
              // The vectorIpConexion entry at the same combo index is passed to LogIn.getcon to
              // reach the other branch.
              conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());  
            }
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteCorteDiario", "Imprimir",map,conn,0,new Vector());                        
            // Only the connection opened for another branch is closed here; the shared
            // FrameMain.conn stays open. If the report throws, the catch below only prints the
            // error.
            if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
            {
              conn.close();
            }
        } 
        catch (Exception e1) 
        {
          System.out.println(e1);
        }          
  } 
}
