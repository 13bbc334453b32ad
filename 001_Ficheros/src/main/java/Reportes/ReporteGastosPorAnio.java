/*
 * Builds a Swing window that takes a comma-separated list of years, a branch, an expense type and
 * an output format, and runs the "ReporteGastosComparativoAnio" report through ReportManager. The
 * constructor fills the branch combo from the static lists in FrameMain. It then lays out the
 * window and loads active expense types into a combo with a parallel id vector. The button handler
 * checks the branch and the years and turns the year text into a list of quoted SQL literals. It
 * adds branch and expense-type fragments to the parameter map, then uses the shared connection or
 * opens one to the selected branch's IP.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteGastosPorAnio extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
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
   * Free text holding years separated by commas, converted into SQL literals by the handler.
   */
  private JTextField txtYears = new JTextField();
  private JLabel jLabel1 = new JLabel();
/**
 * The permission check runs with the conn argument before this.conn is assigned, and the branch
 * combo is filled before jbInit lays it out.
 */
public ReporteGastosPorAnio(Connection conn, String IdSucursal, String NombreSucursal)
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
        // Reads expense types through FrameMain.conn, not the connection passed in.
        loadTipoGastos();     
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);          
    }
    catch(Exception e){e.printStackTrace();}
  }
  /**
   * Places the components at fixed XY positions in a non-resizable 426x275 frame: the icon panel
   * on the left, the filter panel on the right and the button panel below it.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Gastos");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(426, 275);
    xYLayout1.setWidth(426);
    xYLayout1.setHeight(275);
    Icon splashIcon  = LogIn.getImagenes().get(3);
    jLabel2.setText("Años:");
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
    // Greyed italic hint under the year field showing the comma-separated input format.
    jLabel1.setText("Ingrese los años separados por coma ej.: 2001,2002");
    jLabel1.setFont(new Font("Tahoma", Font.ITALIC, 11));
    jLabel1.setForeground(new Color(115, 115, 115));
    jPanel1.add(jLabel1, new XYConstraints(13, 43, 260, 15));
    jPanel1.add(txtYears, new XYConstraints(93, 18, 185, 20));
    jPanel1.add(formatoSalida, new XYConstraints(93, 108, 190, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 113, 75, 15));
    jPanel1.add(jLabel4, new XYConstraints(3, 88, 75, 15));
    jPanel1.add(nombreTipoGasto, new XYConstraints(93, 83, 190, 20));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 23, 75, 15));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5,  new XYConstraints(10, 5, 105, 230));
    jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
    this.getContentPane().add(jPanel4,  new XYConstraints(120, 195, 295, 40));
    this.getContentPane().add(jPanel1,  new XYConstraints(120, 5, 295, 185));
  }

  /**
   * The branch is checked before the years, and the year check sits inside the try, so each
   * failure shows its own message and stops.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {    

    if(nombreSucursal.getSelectedIndex()==0)
    {
        ApplicationMessages Ap = new ApplicationMessages();
        Ap.GetMessage("Debe de seleccionar una sucursal.",  1, "");
        return;
    }
       
 
    try
    {
        GeneralTools Gt = new GeneralTools();
        Map map = new HashMap();
        // Only an empty string is rejected; text made of spaces passes on to the conversion.
        if (txtYears.getText().isEmpty())
        {
             ApplicationMessages Ap = new ApplicationMessages();
             Ap.GetMessage("Debe de ingresar los años.",  1, "");
             return;
        }
            
        
        /*convierto la lista de años en literales SQL separados por coma, escapando las comillas*/
        String y=txtYears.getText().replace("\\", "\\\\").replace("'", "''").replace(",", "','");
        System.out.println("cadena '"+y+"'");
        map.put("fechas", "'"+y+"'");        
        // Index 0 is rejected at the top of the handler, so this branch depends on that earlier
        // check.
        if (nombreSucursal.getSelectedIndex()==0)   
         map.put("IdSucursal",""); 
        else
          map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(
           nombreSucursal.getSelectedIndex()) + " ");
         
        map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());        
        // Only one AND clause or an empty string is stored, depending on whether a specific type
        // is chosen.
        if(nombreTipoGasto.getSelectedIndex()==0)
          map.put("idGasto","");
        else
          map.put("idGasto","AND a.ID_TIPO_GASTO = "+idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex())+" ");                        
      
        Connection conn = null;
        /*pregunto si es la misma sucursal en la que estoy conectando para solo asignarle el conn o de otra manera conectarme a la trama ip y asignarle el conn*/
        if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
          conn = FrameMain.conn;
        else
          conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
        
        ReportManager rm = new ReportManager();
        rm.ExecuteReport("ReporteGastosComparativoAnio", formatoSalida.getSelectedItem().toString(), map, conn, 0,new Vector());
        
      /*si la sucursal a la introducido los datos de gastos es diferente de la que estaba conectado entonces cierro la conexion*/
        if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
          conn.close();
        
    }
    catch(Exception e1){System.out.println(e1);}
  }
  public void loadTipoGastos()
  {
    try{
      Statement stmt = FrameMain.conn.createStatement();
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
  }
 
}
