/*
 * Builds a Swing window that collects a date range, cash box, expense type, equipment, output
 * format and branch, and runs the "ReporteGastosCajaChica" report through ReportManager. The
 * constructor fills the branch combo from the static lists in FrameMain. It then lays out the
 * window in jbInit and loads expense types and equipment from the database. Pressing the button
 * validates the inputs and turns each chosen filter into an SQL fragment stored in a parameter
 * map. It then picks a connection for the selected branch and runs the report. The branch name, id
 * and IP lists in FrameMain are read by the same combo index, so they must stay aligned.
 */
package Reportes;

import Beans.beanGarneLin;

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
import java.sql.ResultSet;
import java.sql.Statement;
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
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteGastosCajaChica extends JFrame
{
  /**
   * Both pickers produce year-first, zero-padded text, which lets the handler compare dates as
   * plain strings.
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
  private JComboBox nombreSucursal = new JComboBox();
  private JComboBox nombreTipoGasto = new JComboBox();
  private JLabel jLabel4 = new JLabel();
   private Vector idTipoGasto = new Vector();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
   
  /**
   * Entries after index 0 are cast to beanGarneLin when the report is built, so only that bean
   * type may be loaded past the first item.
   */
  private JComboBox comboEquipo=new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  /**
   * Index 0 means no filter; indexes 1 and 2 become ID_FORMA_PAGO 1 and 10 in the handler.
   */
  private JComboBox comboCaja=new JComboBox();  
  private JCheckBox checkSoloConEquipos = new JCheckBox();
/**
 * The branch combo is filled and the permission checked with the conn argument before this.conn is
 * assigned, so that check must keep using the argument.
 */
public ReporteGastosCajaChica(Connection conn, String IdSucursal, String NombreSucursal)
{
    try
    {
    /*utilizado para obtener las sucursales de la cadena de farmacias*/
    Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
    /*selecciono el item en la sucursal que se encuentre actualmente*/
    nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
    
    /*Solo podre cambiar de sucursal si tengo permiso para la opcion 128*/
        if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))
              nombreSucursal.setEnabled(false);
        
      jbInit();
        this.setResizable(false);
        this.IdSucursal = IdSucursal;
        this.NombreSucursal = NombreSucursal;
        this.conn = conn;
        // Expense types and equipment are read through FrameMain.conn, not the connection passed
        // in.
        loadTipoGastos();
        Gt.cargarEquipos(FrameMain.conn, comboEquipo, "- Todos -");
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        
        // The handler maps these by position, so adding or reordering items changes which
        // ID_FORMA_PAGO is used.
        comboCaja.addItem("Todas");
        comboCaja.addItem("General");
        comboCaja.addItem("Chica");
        
        
    }
    catch(Exception e){e.printStackTrace();}
  }
  /**
   * Places the components at fixed XY positions: the icon panel on the left, the filter panel on
   * the right and the button panel below it, inside a non-resizable 423x307 frame.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Gastos Caja");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(423, 307);
    xYLayout1.setWidth(423);
    xYLayout1.setHeight(307);
    Icon splashIcon  = LogIn.getImagenes().get(3);
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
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
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreTipoGasto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Gastos:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    formatoSalida.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        formatoSalida_actionPerformed(e);
      }
    });
    comboEquipo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Equipo:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Caja:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    checkSoloConEquipos.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Starts checked, so by default the report only lists expenses with an equipment.
    checkSoloConEquipos.setSelected(true);
    
    // The HTML text lets the checkbox label wrap onto two lines within its 195-pixel width.
    checkSoloConEquipos.setText("<html>Mostrar solo gastos <br>con equipo asociado<html>");
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Dates can only be set through the picker, which keeps the text in the yyyy/MM/dd form the
    // string comparison below relies on.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(checkSoloConEquipos, new XYConstraints(93, 78, 195, 35));
    jPanel1.add(comboCaja, new XYConstraints(93, 58, 190, 20));
    jPanel1.add(jLabel7, new XYConstraints(3, 63, 31, 16));
    jPanel1.add(jLabel6, new XYConstraints(3, 148, 80, 15));
    jPanel1.add(comboEquipo, new XYConstraints(93, 143, 190, 20));
    jPanel1.add(formatoSalida, new XYConstraints(93, 168, 190, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 173, 75, 15));
    jPanel1.add(jLabel4, new XYConstraints(3, 123, 75, 15));
    jPanel1.add(nombreTipoGasto, new XYConstraints(93, 118, 190, 20));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 193, 190, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 198, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5,  new XYConstraints(10, 5, 105, 270));
    jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
    this.getContentPane().add(jPanel4,  new XYConstraints(120, 235, 295, 40));
    this.getContentPane().add(jPanel1,  new XYConstraints(120, 5, 295, 225));
  }

  /**
   * Stops at the first failed check and shows a message, then builds the parameter map, resolves
   * the connection and runs the report.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    ApplicationMessages Ap = new ApplicationMessages();
    if(calendarPanel.getText().length()==0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.",  1, "");
      return;
    }
    if(calendarPanel2.getText().length()==0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.",  1, "");
      return;
    }
    // Lexical comparison works because of the fixed date format: "2023/12/31" sorts after
    // "2023/02/01" because its month digits are larger.
    if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0)
    {
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",  1, "");
      return;
    }
    // Index 0 of the branch combo is rejected, so the report only runs for a listed branch.
    if(nombreSucursal.getSelectedIndex()==0)
    {
        Ap.GetMessage("Debe de seleccionar una sucursal.",  1, "");
        return;
    }
       
    try
    {
        GeneralTools Gt = new GeneralTools();
        Map map = new HashMap();
        map.put("FechaInicio", calendarPanel.getText());
        map.put("FechaFin", calendarPanel2.getText());
        
        // Joins start and end with a hyphen into one display string for the report.
        map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
        if (nombreSucursal.getSelectedIndex()==0)   
         map.put("IdSucursal",""); 
        else
          map.put("IdSucursal", " AND fs.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(
           nombreSucursal.getSelectedIndex()) + " ");
         
        map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
        // Collects every extra AND clause into one string; it stays empty when no filter applies.
        // Example: expense type id 7, checkbox on and caja "Chica" give " AND fg.ID_TIPO_GASTO = 7
        // AND fg.ID_EQUIPO is not null  and fg.ID_FORMA_PAGO=10 ".
        String idGasto="";
        if(nombreTipoGasto.getSelectedIndex()!=0)
          idGasto= idGasto+ " AND fg.ID_TIPO_GASTO = "+idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex())+" ";
            
    
        if(comboEquipo.getSelectedIndex()>0)
          idGasto= idGasto+  " and fg.ID_EQUIPO="+((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo()+" ";
                
        /*muestro solo los gastos con los equipos*/
        if(checkSoloConEquipos.isSelected())
         idGasto= idGasto+" AND fg.ID_EQUIPO is not null ";
        
         if (comboCaja.getSelectedIndex()>0)
                    idGasto+=" and fg.ID_FORMA_PAGO="+(comboCaja.getSelectedIndex()==1?"1":"10")+" ";
                           
        map.put("idGasto",idGasto);
        Connection conn = null;
        /*pregunto si es la misma sucursal en la que estoy conectando para solo asignarle el conn o de otra manera conectarme a la trama ip y asignarle el conn*/
        if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
          conn = FrameMain.conn;
        else
          conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
        
        ReportManager rm = new ReportManager();
        rm.ExecuteReport("ReporteGastosCajaChica", formatoSalida.getSelectedItem().toString(), map, conn, 0,new Vector());
        
      /*si la sucursal a la introducido los datos de gastos es diferente de la que estaba conectado entonces cierro la conexion*/
        if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
          conn.close();
        
    }
    catch(Exception e1){System.out.println(e1);}
  }
  public void loadTipoGastos()
  {
    Statement stmt = null;
    try{
      stmt = FrameMain.conn.createStatement();
      String sql = "Select a.ID_TIPO_GASTO, a.NOMBRE_TIPO_GASTO " +
                   "FROM  far_gastos_tipos a " +
                   "WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_GASTO";
      System.out.println(sql);
      nombreTipoGasto.removeAllItems();
      idTipoGasto.removeAllElements();
      nombreTipoGasto.addItem("-- Todos --");
      idTipoGasto.add("");
     String codigo="";
      ResultSet rs = stmt.executeQuery(sql);
        while (rs.next())
        {
          codigo = rs.getString("ID_TIPO_GASTO");
          nombreTipoGasto.addItem(rs.getString("NOMBRE_TIPO_GASTO"));
          idTipoGasto.add(codigo);
        }
      rs.close();
      stmt.close();
    }catch(Exception e){System.out.println(e);}
    finally{
      // Closes the statement when an exception skipped the close in the try block.
      try{ if(stmt != null) stmt.close(); }catch(Exception e){}
    }
  }
  private void formatoSalida_actionPerformed(ActionEvent e)
  {
  }
}
