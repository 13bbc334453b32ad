/*
 * Builds a Swing window for requesting the shipment-orders-with-cost report. It collects a date
 * range, sending and receiving branches, a received/pending state, a serial-display choice, an
 * output format and a detailed or consolidated report type. The constructor loads the branch lists
 * according to the result of ValidarOpcion for option "128", fills the fixed combos and calls
 * jbInit for layout. The button handler checks the inputs in order and builds a parameter map,
 * some of whose entries are SQL fragments. It then picks the current or a per-branch connection
 * and passes everything to ReportManager.ExecuteReport.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteOrdenesEnvioCosto
    extends JFrame {
  /**
   * Start date picker; its "yyyy/MM/dd" pattern gives fixed-width, year-first text that the
   * handlers compare as plain strings.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  /**
   * End date picker, with the same pattern as calendarPanel so the two texts can be compared
   * directly.
   */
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
  /**
   * Set from the constructor argument and kept for the window's lifetime.
   */
  private String IdSucursal = "";
  /**
   * Sent unchanged to the report as the "NombreSucursal" parameter, whichever branch is selected
   * in the combo.
   */
  private String NombreSucursal = "";
  private JLabel jLabel6 = new JLabel();
  private JTextField IdProveedor = new JTextField();
  private GeneralTools Gt = new GeneralTools();
  /**
   * Sending-branch combo; index 0 is the "- Todas -" or "- Seleccione -" entry added at load time,
   * and the other items are beansSucursales.
   */
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel7 = new JLabel();
  /**
   * Receiving-branch combo, filled from the same loaded list, so its index 0 is also the
   * placeholder entry.
   */
  private JComboBox nombreSucursalRecibe = new JComboBox();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JComboBox estado = new JComboBox();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JComboBox comboSerie = new JComboBox();
  /**
   * Each item carries a report name, which the handler passes to ExecuteReport.
   */
  private JComboBox tipoReporte = new JComboBox();
  private JLabel jLabel14 = new JLabel();

//Constructor
  public ReporteOrdenesEnvioCosto(Connection conn, String IdSucursal, String NombreSucursal) {
    try {
      // When ValidarOpcion returns false for option "128", only the warehouses of the given branch
      // are loaded, and the sending combo is later disabled. When it returns true, all warehouses
      // are loaded.
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,
                                     false)) {
        // The placeholder text depends on ES_BASE_CENTRALIZADA: "- Todas -" where a blank branch
        // is an accepted choice, "- Seleccione -" where the handler will reject it.
        Gt.loadBodegasPorSucursal(conn, IdSucursal, nombreSucursal,
                                  ( (ConstantesSistema.getES_BASE_CENTRALIZADA().
                                      booleanValue()) ? "- Todas -" :
                                   "- Seleccione -"), true);
      }
      else {
        Gt.loadBodegasTodas(conn, nombreSucursal,
                            ( (ConstantesSistema.getES_BASE_CENTRALIZADA().
                                booleanValue()) ? "- Todas -" :
                             "- Seleccione -"), false);

      }

      // Runs after the branch list is loaded, so the copy works on the filled combo rather than an
      // empty one.
      Gt.copiarComboBox(nombreSucursalRecibe, nombreSucursal);

      // Assumes the combo's order matches FrameMain.idCambioSucursal; if the current branch id is
      // not in that vector, indexOf returns -1 and the combo is left with no selection.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.
          IdSucursal));
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,
                                     false)) {
        nombreSucursal.setEnabled(false);
      }

      // Layout is built only after the branch combos are filled. An exception thrown anywhere in
      // this try is printed and the frame is still returned, possibly half-built.
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);

      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

      // The empty id means no state filter; "Si" and "No" are passed as the "estado" parameter for
      // received and pending orders.
      estado.addItem(new beansGenericoString("", "- Todos -"));
      estado.addItem(new beansGenericoString("Si", "Recibidos"));
      estado.addItem(new beansGenericoString("No", "Pendientes"));

      // The empty first entry is a placeholder that the handler refuses, so the user must pick
      // Detallado or Consolidado.
      tipoReporte.addItem(new beansComboReportes("", "- Elija -"));
      tipoReporte.addItem(new beansComboReportes(
          "ReporteOrdenesEnvioCosto", "Detallado"));
      tipoReporte.addItem(new beansComboReportes(
          "ReporteOrdenesEnvioConsolidadoCosto", "Consolidado"));

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every control at fixed pixel positions with XYLayout; the 470x293 layout size matches
   * the frame size set just after.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Ordenes de Envío con Costo");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    setSize(470, 293);
    xYLayout1.setWidth(470);
    xYLayout1.setHeight(293);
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
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel5.setIcon(splashIcon);
    jLabel6.setText("Sucursal Recibe:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
    jLabel7.setText("Sucursal Envio:");
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursalRecibe.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Estado:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel13.setText("Mostrar Serie:");
    jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    comboSerie.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Making the text read-only means the dates can only come from the picker, which keeps the
    // "yyyy/MM/dd" form that the string comparison relies on.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(jLabel14, new XYConstraints(8, 133, 100, 15));
    jPanel1.add(tipoReporte, new XYConstraints(108, 128, 140, 20));
    jPanel1.add(jLabel12, new XYConstraints(8, 108, 75, 15));
    jPanel1.add(estado, new XYConstraints(108, 103, 140, 20));
    jPanel1.add(formatoSalida, new XYConstraints(108, 178, 215, 20));
    jPanel1.add(comboSerie, new XYConstraints(109, 153, 142, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 183, 75, 15));
    jPanel1.add(jLabel13, new XYConstraints(7, 156, 99, 15));
    jPanel1.add(nombreSucursalRecibe, new XYConstraints(108, 78, 215, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 58, 120, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(108, 53, 215, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 83, 120, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(108, 3, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(108, 28, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 245));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 335, 210));
    this.getContentPane().add(jButton1, new XYConstraints(120, 220, 335, 30));

    // The chosen text, "Si" or "No", is passed as-is as the "mostrarSeriales" parameter.
    comboSerie.addItem("Si");
    comboSerie.addItem("No");
    comboSerie.setSelectedIndex(0);
    this.tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel14.setText("Tipo Reporte:");
    this.jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  }

//Boton Reporte

  private void jButton1_actionPerformed(ActionEvent e) {
    // Each check shows a message and returns at the first failure, so the report runs only when
    // every check passes.
    ApplicationMessages Ap = new ApplicationMessages();
    if (calendarPanel.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
      return;
    }
    if (calendarPanel2.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
      return;
    }

    // String comparison works as a date comparison because both texts are fixed-width and ordered
    // year, month, day.
    if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
      Ap.GetMessage(
          "La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
      return;
    }
    // Index 0 means no branch chosen; this is allowed only when ES_BASE_CENTRALIZADA is true,
    // where that entry reads "- Todas -".
    if (nombreSucursal.getSelectedIndex() == 0 &&
        ! (ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue())) {
      Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
      return;
    }
    if (tipoReporte.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar el tipo de reporte.", 1, "");
      // Opens the list right away so the user can pick a report type without another click.
      tipoReporte.showPopup();
      return;
    }    
    try {

      GeneralTools g = new GeneralTools();
      Map map = new HashMap();
      map.put("FechaInicio", calendarPanel.getText());
      map.put("FechaFin", calendarPanel2.getText());
      map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
      map.put("NombreSucursal", this.NombreSucursal);
      map.put("mostrarSeriales", comboSerie.getSelectedItem().toString());

      // "IdSucursal" holds an SQL condition rather than a bare id: a branch with id 5 gives " AND
      // a.ID_SUCURSAL = 5 ", and index 0 gives an empty string meaning no filter.
      if (nombreSucursal.getSelectedIndex() == 0) {
          map.put("IdSucursal", "");
      }
      else {
          map.put("IdSucursal",
                 " AND a.ID_SUCURSAL = " +
                 ( (beansSucursales) nombreSucursal.getSelectedItem()).getId() +
                 " ");
      }

      // Built the same way: a chosen receiving branch adds a condition on a.ID_SUCURSAL_RECIBE,
      // and the placeholder adds nothing.
      if (nombreSucursalRecibe.getSelectedIndex() != 0) {
          map.put("Cliente",
               " AND a.ID_SUCURSAL_RECIBE = " +
               ( (beansSucursales) nombreSucursalRecibe.getSelectedItem()).
               getId() + " ");
      }
      else {
        map.put("Cliente", "");
      }
      map.put("estado",
              ( (beansGenericoString) estado.getSelectedItem()).getId());
      Connection conn = null;
      boolean bandDesconectar = false;
      // A selected branch other than FrameMain.IdSucursal is reached through its own connection
      // from LogIn.getcon, and bandDesconectar marks it for closing. Index 0 and the current
      // branch both use the shared FrameMain.conn, which must stay open.
      if ( (nombreSucursal.getSelectedIndex() != 0) &&
          ( ( (beansSucursales)
             nombreSucursal.getSelectedItem()).getId()).
          equals(FrameMain.IdSucursal) == false) {
        conn = LogIn.getcon( ( (beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
        bandDesconectar = true;
      }
      else {
        conn = FrameMain.conn;
      }
      ReportManager rm = new ReportManager();
      // The report name comes from the selected tipoReporte item, and the output format from the
      // formatoSalida combo's text.
      rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(),formatoSalida.getSelectedItem().toString(),  map, conn,0, new Vector());
      if (bandDesconectar) {
        conn.close();
      }
    }
    catch (Exception e1) {
      // Any failure, including in ExecuteReport, is only printed to standard output, and the user
      // sees no message.
      System.out.println(e1);
      return;
    }

  }

  private void jButton2_actionPerformed(ActionEvent e) {

  }

  /**
   * Runs the same checks as jButton1_actionPerformed, except that a branch is always required,
   * whatever ES_BASE_CENTRALIZADA says. It then always runs the consolidated report.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
  ApplicationMessages Ap = new ApplicationMessages();
  if (calendarPanel.getText().length() == 0) {
    Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
    return;
  }
  if (calendarPanel2.getText().length() == 0) {
    Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
    return;
  }

  if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
    Ap.GetMessage(
        "La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
    return;
  }
  if (nombreSucursal.getSelectedIndex() == 0) {
    Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
    return;
  }
  try {
    GeneralTools g = new GeneralTools();
    Map map = new HashMap();
    map.put("FechaInicio", calendarPanel.getText());
    map.put("FechaFin", calendarPanel2.getText());
    map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
    map.put("NombreSucursal", this.NombreSucursal);
    map.put("estado",((beansGenericoString)estado.getSelectedItem()).getId());
    map.put("mostrarSeriales", comboSerie.getSelectedItem().toString());
    if (nombreSucursal.getSelectedIndex() == 0) {
      map.put("IdSucursal", "");
    }
    else {
        map.put("IdSucursal",
               " AND a.ID_SUCURSAL = " +
               ( (beansSucursales) nombreSucursal.getSelectedItem()).getId() +
               " ");
    }

    if (nombreSucursalRecibe.getSelectedIndex() != 0) {
        map.put("Cliente",
             " AND a.ID_SUCURSAL_RECIBE = " +
             ( (beansSucursales) nombreSucursalRecibe.getSelectedItem()).
             getId() + " ");
    }
    else {
      map.put("Cliente", "");
    }
    Connection conn = null;
    // The connection is chosen by combo position, so FrameMain.idCambioSucursal and
    // FrameMain.vectorIpConexion must list branches in the same order as nombreSucursal.
    if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).
        equals(FrameMain.IdSucursal)) {
      conn = FrameMain.conn;
    }
    else {
      conn = LogIn.getcon(FrameMain.vectorIpConexion.
                          elementAt(nombreSucursal.getSelectedIndex()).toString());
    }
    ReportManager rm = new ReportManager();
    rm.ExecuteReport("ReporteOrdenesEnvioConsolidadoCosto",formatoSalida.getSelectedItem().toString(), map, conn,0, new Vector());
    // The close test uses the selected bean's id rather than the idCambioSucursal entry used
    // above; the two agree only when the combo and the vector are aligned.
    if (! ( (beansSucursales) nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)) {
      conn.close();
    }
  }
  catch (Exception e1) {
    System.out.println(e1);
    return;
  }
  }

}
