/*
 * Swing frame that runs the pending-delivery products report for one branch, grouped by client or
 * product, in a chosen output format. The branch combo is copied from
 * FrameMain.nombreCambioSucursal, and its positions line up with FrameMain.idCambioSucursal and
 * FrameMain.vectorIpConexion, so one selected index gives the branch name, id and connection
 * address. The button handler rejects index 0 and builds the parameters. It uses FrameMain.conn
 * for the current branch, or opens and later closes a connection for any other branch.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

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

public class ReporteProductosPendientes extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();

  public ReporteProductosPendientes(Connection conn, String IdSucursal)
  {
    try {

      Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
      // indexOf returns -1 when the current branch is absent from the id list, and
      // setSelectedIndex(-1) then leaves the combo with no selection.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

      // The passed connection is used for this check before it is stored. Without option "128" the
      // branch combo is locked to the preselected branch.
      if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario , conn, false,false)){
          nombreSucursal.setEnabled(false);
      }
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.conn = conn;
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    getContentPane().setLayout( xYLayout1 );
    this.setTitle("Reporte de Productos Pendientes de Entrega");
    jPanel1.setBorder(BorderFactory.createTitledBorder(""));
    jPanel1.setLayout( xYLayout1 );
    this.setSize(419, 279);
    xYLayout1.setWidth(419);
    xYLayout1.setHeight(279);
    Icon splashIcon = LogIn.getImagenes().get(3); 
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    } );
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout( xYLayout3 );
    jPanel5.setLayout( gridLayout1 );
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel5.setIcon(splashIcon);

    jLabel1.setText("Agrupado Por:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jComboBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));

    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Sucursal:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5,        new XYConstraints(10, 5, 105, 230));
    jPanel4.add(jButton1,      new XYConstraints(73, 5, 135, 25));
    this.getContentPane().add(jPanel4,   new XYConstraints(120, 195, 285, 40));
    this.getContentPane().add(jPanel1,        new XYConstraints(120, 5, 285, 185));
    jPanel1.add(formatoSalida,  new XYConstraints(90, 55, 175, 20));
    jPanel1.add(jLabel11,  new XYConstraints(5, 60, 75, 15));
    jPanel1.add(jLabel2,   new XYConstraints(5, 35, 90, 15));
    jPanel1.add(nombreSucursal,    new XYConstraints(90, 30, 175, 20));
    jPanel1.add(jComboBox1,  new XYConstraints(90, 5, 175, 20));
    jPanel1.add(jLabel1,  new XYConstraints(5, 10, 90, 15));
    // Items are added in this order because the handler sends the selected index plus one as the
    // orden parameter.
    jComboBox1.addItem("Cliente");
   jComboBox1.addItem("Producto");
  }

  /**
   * Index 0 of the branch combo never reaches the report, so this report offers no all-branches
   * case.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    if(nombreSucursal.getSelectedIndex() == 0  ){
      ApplicationMessages Ap = new ApplicationMessages();
      Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
      return ;
    }

    try {
      GeneralTools Gt = new GeneralTools();

      Map map = new HashMap();
      if(nombreSucursal.getSelectedIndex() == 0 ){
          FrameMain.Ap.GetMessage("Debe de seleccionar una sucursal, en este reporte no es posible desplegar todas las sucursales.",1,"");
          return ;
      }else{        
        // Reads the id from idCambioSucursal at the same index as the combo, producing "AND
        // a.ID_SUCURSAL = <id> " for the report query.
        map.put("idSucursal", "AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
        map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
      }
      // Cliente (index 0) becomes "1" and Producto (index 1) becomes "2".
      map.put("orden", Integer.toString(jComboBox1.getSelectedIndex()+1));      
      Connection conn = null;
      // If the branch id matches the one FrameMain is logged into, its connection is reused. Any
      // other branch gets a new connection from the address at the same index in vectorIpConexion.
      if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
          conn = FrameMain.conn;
      else
        conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
      
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ReporteProductosPendientesEntrega", formatoSalida.getSelectedItem().toString(), map,  conn,0,new Vector());
      
      // Repeats the id test, so only a connection opened above is closed and FrameMain.conn stays
      // open.
      if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
        conn.close();
      
    }
    catch( Exception e1 ) {
      // Errors are only printed to standard output, and the user sees no message.
      System.out.println(e1);
    }
  }
}
