/*
 * Builds a Swing window for a monthly expense comparison report, where the user picks a year, one
 * or more months, a branch, an expense type and an output format. Pressing the button turns those
 * choices into a parameter map that is passed to ReportManager under the report name
 * "ReporteGastosComparativoMes". The constructor fills the year and branch combos, lays out the
 * window, then loads expense types from FrameMain.conn. The branch and expense-type combos keep
 * index 0 as a special entry, and parallel vectors map each combo index to an id.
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
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteGastosPorMes extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Set by the constructor, but the report handler declares its own local conn, chosen from the
   * selected branch, and does not use this field.
   */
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
  /**
   * Its items are copied from FrameMain.nombreCambioSucursal, so each index lines up with
   * FrameMain.idCambioSucursal and FrameMain.vectorIpConexion, which the handler reads by the
   * selected position.
   */
  private JComboBox nombreSucursal = new JComboBox();
  private JComboBox nombreTipoGasto = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private Vector idTipoGasto = new Vector();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JComboBox cmbAnio = new JComboBox();
  private JSeparator jSeparator2 = new JSeparator();
  private JCheckBox checkEnero = new JCheckBox();
  private JCheckBox checkFebrero = new JCheckBox();
  private JCheckBox checkAbril = new JCheckBox();
  private JCheckBox checkMarzo = new JCheckBox();
  private JCheckBox checkDiciembre = new JCheckBox();
  private JCheckBox checkNoviembre = new JCheckBox();
  private JCheckBox checkOctubre = new JCheckBox();
  private JCheckBox checkSeptiembre = new JCheckBox();
  private JCheckBox checkAgosto = new JCheckBox();
  private JCheckBox checkJulio = new JCheckBox();
  private JCheckBox checkJunio = new JCheckBox();
  private JCheckBox checkMayo = new JCheckBox();
  /**
   * Written by validarMeses as a comma-separated list of quoted two-digit months, such as
   * "'01','03'", and sent as the "meses" report parameter.
   */
  private String meses = "";

  public ReporteGastosPorMes(Connection conn, String IdSucursal, String NombreSucursal)
  {
    try
    {
      // Adds the years 1990 through 2049, which is 60 entries, as Integer objects, so the selected
      // year goes into the map as an Integer.
      for (int i = 1990; i < 2050; i++) {
        cmbAnio.addItem(Integer.valueOf(i));
      }

      this.Gt.copiarComboBox(this.nombreSucursal, FrameMain.nombreCambioSucursal);
      // Preselects the current branch by finding FrameMain.IdSucursal in the id vector, which
      // relies on the copied combo keeping the same order.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

      // Users without option "128" get a disabled branch combo, so they can only report on the
      // preselected branch.
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
        nombreSucursal.setEnabled(false);
      }
 
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;

      // Queries FrameMain.conn, not the conn parameter, so expense types always come from the main
      // connection.
      loadTipoGastos();

      this.Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
    }
    catch (Exception e)
    {
      // Any failure here only prints a stack trace, which can leave the frame partly built.
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    getContentPane().setLayout(this.xYLayout1);
    setTitle("Reporte Gastos");
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    setSize(426, 275);
    this.xYLayout1.setWidth(426);
    this.xYLayout1.setHeight(286);
    // The image at index 3 of LogIn.getImagenes() is shown by jLabel5, which sits over the same
    // left-hand area as jPanel5.
    Icon splashIcon = LogIn.getImagenes().get(3);
    this.jLabel2.setText("Año:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.setText("Generar Reporte");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ReporteGastosPorMes.this.jButton1_actionPerformed(e);
      }
    });
    this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel4.setLayout(this.xYLayout3);
    this.jPanel5.setLayout(this.gridLayout1);
    this.jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jLabel5.setIcon(splashIcon);
    this.jLabel3.setText("Sucursal:");
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.nombreTipoGasto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("Gastos:");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel11.setText("Formato:");
    this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.checkEnero.setText("Enero");
    this.checkFebrero.setText("Febrero");
    this.checkFebrero.setActionCommand("Febrero");
    this.checkAbril.setText("Abril");
    this.checkMarzo.setText("Marzo");
    this.checkMarzo.setActionCommand("Marzo");
    this.checkDiciembre.setText("Diciembre");
    this.checkNoviembre.setText("Noviembre");
    this.checkOctubre.setText("Octubre");
    this.checkSeptiembre.setText("Septiembre");
    this.checkAgosto.setText("Agosto");
    this.checkAgosto.setActionCommand("Agosto");
    this.checkJulio.setText("Julio");
    this.checkJunio.setText("Junio");
    this.checkMayo.setText("Mayo");
    this.jPanel1.add(this.checkMayo, new XYConstraints(93, 28, 75, 15));
    this.jPanel1.add(this.checkJunio, new XYConstraints(93, 48, 75, 15));
    this.jPanel1.add(this.checkJulio, new XYConstraints(93, 68, 75, 15));
    this.jPanel1.add(this.checkAgosto, new XYConstraints(93, 88, 75, 15));
    this.jPanel1.add(this.checkSeptiembre, new XYConstraints(178, 28, 95, 15));
    this.jPanel1.add(this.checkOctubre, new XYConstraints(178, 48, 95, 15));
    this.jPanel1.add(this.checkNoviembre, new XYConstraints(178, 68, 95, 15));
    this.jPanel1.add(this.checkDiciembre, new XYConstraints(178, 88, 95, 15));
    this.jPanel1.add(this.checkMarzo, new XYConstraints(13, 68, 60, 15));
    this.jPanel1.add(this.checkAbril, new XYConstraints(13, 88, 60, 15));
    this.jPanel1.add(this.checkFebrero, new XYConstraints(13, 48, 75, 15));
    this.jPanel1.add(this.checkEnero, new XYConstraints(13, 28, 60, 15));
    this.jPanel1.add(this.jSeparator2, new XYConstraints(23, 108, 260, 2));
    this.jPanel1.add(this.cmbAnio, new XYConstraints(113, 3, 80, 20));
    this.jPanel1.add(this.formatoSalida, new XYConstraints(93, 163, 190, 20));
    this.jPanel1.add(this.jLabel11, new XYConstraints(3, 168, 75, 15));
    this.jPanel1.add(this.jLabel4, new XYConstraints(3, 143, 75, 15));
    this.jPanel1.add(this.nombreTipoGasto, new XYConstraints(93, 138, 190, 20));
    this.jPanel1.add(this.nombreSucursal, new XYConstraints(93, 113, 190, 20));
    this.jPanel1.add(this.jLabel3, new XYConstraints(3, 118, 75, 15));
    this.jPanel1.add(this.jLabel2, new XYConstraints(83, 8, 75, 15));
    getContentPane().add(this.jPanel5, new XYConstraints(10, 5, 105, 245));
    this.jPanel4.add(this.jButton1, new XYConstraints(71, 5, 135, 25));
    getContentPane().add(this.jPanel4, new XYConstraints(120, 205, 295, 40));
    getContentPane().add(this.jPanel1, new XYConstraints(120, 5, 295, 190));
    getContentPane().add(this.jLabel5, new XYConstraints(10, 15, 105, 225));
  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
    // Index 0 of the branch combo means no branch was chosen, so the handler warns the user and
    // stops before building the map.
    if (nombreSucursal.getSelectedIndex() == 0)
    {
      ApplicationMessages Ap = new ApplicationMessages();
      Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
      return;
    }
    try
    {
      new GeneralTools();

      Map map = new HashMap();

      // validarMeses both checks the boxes and fills meses, so it must run before meses is put
      // into the map.
      if (!validarMeses()) {
        ApplicationMessages Ap = new ApplicationMessages();
        Ap.GetMessage("Debe seleccionar los meses.", 1, "");
        return;
      }

      System.out.println("meses " + meses + " Año " + cmbAnio.getSelectedItem());

      map.put("year", cmbAnio.getSelectedItem());       
      map.put("meses", meses);
      
      if (nombreSucursal.getSelectedIndex() == 0)
        map.put("IdSucursal", "");
      else {
        // The branch filter is passed as an SQL fragment: id 5 gives "AND a.ID_SUCURSAL = 5 ", and
        // an empty string means no filter.
        map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
      }
      map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
      
      if (nombreTipoGasto.getSelectedIndex() == 0)
        map.put("idGasto", "");
      else {
        map.put("idGasto", "AND a.ID_TIPO_GASTO = " + idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex()) + " ");
      }

     
      Connection conn = null;
      // The current branch reuses the shared FrameMain.conn, while any other branch gets a new
      // connection from LogIn.getcon, using the IP stored at the same combo index.
      if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
        conn = FrameMain.conn;
      else {
        conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
      }
      
      ReportManager rm = new ReportManager();
      // The output format is whatever string the formatoSalida combo shows, which
      // GeneralTools.setRendererFormatosSalidasReportes set up in the constructor.
      rm.ExecuteReport(
        "ReporteGastosComparativoMes", 
        this.formatoSalida.getSelectedItem().toString(), 
        map, 
        conn, 
        0, 
        new Vector());

      // Only a connection opened for another branch is closed; the shared FrameMain.conn stays
      // open for the rest of the application.
      if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
        conn.close();
    }
    catch (Exception e1)
    {
      // Failures are only printed to the console, and the user sees no message.
      System.out.println(e1);
    }
  }
  
  /**
   * Returns true when at least one month is checked. For example, Enero and Marzo build
   * "'00','01','03'", and meses then becomes "'01','03'".
   */
  public boolean validarMeses() {

    boolean vm = false;
    // '00' is a placeholder so each month can be appended with a leading comma; it is stripped at the end
    String auxMeses = "'00'";

    if (checkEnero.isSelected()) {
        auxMeses += ",'01'";
        vm = true;
    }
    if (checkFebrero.isSelected()) {
        auxMeses += ",'02'";
       vm = true;
    }
    if (checkMarzo.isSelected()) {
      auxMeses += ",'03'";
        vm = true;
    }
    if (checkAbril.isSelected()) {
      auxMeses += ",'04'";
        vm = true;
    }
    if (checkMayo.isSelected()) {
      auxMeses += ",'05'";
        vm = true;
    }
    if (checkJunio.isSelected()) {
      auxMeses += ",'06'";
        vm = true;
    }
    if (checkJulio.isSelected()) {
      auxMeses += ",'07'";
        vm = true;
    }
    if (checkAgosto.isSelected()) {
      auxMeses += ",'08'";
        vm = true;
    }
    if (checkSeptiembre.isSelected()) {
      auxMeses += ",'09'";
        vm = true;
    }
    if (checkOctubre.isSelected()) {
      auxMeses += ",'10'";
        vm = true;
    }
    if (checkNoviembre.isSelected()) {
      auxMeses += ",'11'";
        vm = true;
    }
    if (checkDiciembre.isSelected()) {
      auxMeses += ",'12'";
        vm = true;
    }

    // With no month checked, auxMeses stays "'00'" with no trailing comma, so meses becomes
    // "'00'". The caller rejects that case because vm is false.
    meses = auxMeses.replace("'00',","");

    return vm;
}

/**
 * Rebuilds the expense-type combo and its id vector together so their indices stay aligned, using
 * only rows with ACTIVO = 'A', sorted by name.
 */
public void loadTipoGastos() {
    try {


      Statement stmt = FrameMain.conn.createStatement();

      String sql = "Select a.ID_TIPO_GASTO, a.NOMBRE_TIPO_GASTO FROM "
      +" far_gastos_tipos a WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_GASTO";

      System.out.println(sql);

      // Both lists are cleared before refilling, so a repeated call does not duplicate entries.
      nombreTipoGasto.removeAllItems();
      idTipoGasto.removeAllElements();

      // The sentinel entry at index 0 is what the report handler reads as "no expense-type
      // filter".
      nombreTipoGasto.addItem("-- Todos --");
      idTipoGasto.add("");

      String codigo = "";

      ResultSet rs = stmt.executeQuery(sql);

      while (rs.next()) {
        codigo = rs.getString("ID_TIPO_GASTO");
        nombreTipoGasto.addItem(rs.getString("NOMBRE_TIPO_GASTO"));
        idTipoGasto.add(codigo);
      }

      rs.close();
      stmt.close();

    } catch (Exception e) {
      System.out.println(e);
    }

  }
}
