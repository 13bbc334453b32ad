/*
 * Collects a date range, an optional row limit, a grouping choice and an output format, then runs
 * one of four web-visit reports through ReportManager. The constructor builds the layout, fills
 * the grouping combo and loads connection settings into beanConfig over the caller's connection.
 * Pressing the button validates the dates and builds the parameter map. It then opens a separate
 * connection from those settings, runs the report chosen by the combo index and closes that
 * connection in a finally block. The connection passed to the constructor is used only to load the
 * settings.
 */
package BelleRia.Reportes;

import Farmacias.LogIn;

import Portal.beanConfiguraciones;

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
import javax.swing.JTextField;

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteProductosVisitas extends JFrame
{
  /**
   * Both pickers use the zero-padded, year-first yyyy/MM/dd pattern, which the handler relies on
   * to compare dates as plain strings.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  /**
   * Opened anew on each button press and closed in that press's finally block; stays null until
   * the first press.
   */
  private Connection connServerWeb;
  /**
   * Filled by cargarConfiguracionesPortal in the constructor; supplies the host, user and password
   * used to open connServerWeb.
   */
  private beanConfiguraciones beanConfig = new beanConfiguraciones();
  private JLabel jLabel3 = new JLabel();
  /**
   * Free text; only a value made entirely of digits becomes a limit parameter, anything else
   * leaves the report without one.
   */
  private JTextField limite = new JTextField();
  /**
   * Item order defines the index the handler maps to report names, so adding or reordering items
   * must be matched in the handler's if chain.
   */
  private JComboBox buscarPor = new JComboBox();
  private JLabel jLabel4 = new JLabel();

  /**
   * jbInit runs first so the combos exist before items are added. Any exception, including a
   * failed configuration load, is only printed and the frame is still returned half-configured.
   */
  public ReporteProductosVisitas(Connection conn, String IdSucursal, String NombreSucursal) {
    try {
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
      // Index 0 to 3 select ReporteWebProductoMasVisitado, ReporteWebMarcaMasVisitado,
      // ReporteWebFamiliasMasVisitado and ReporteWebDescuentosMasVisitado in the handler.
      buscarPor.addItem("Producto mas visitado");
      buscarPor.addItem("Marca mas visitada");
      buscarPor.addItem("Familia mas visitado");
      buscarPor.addItem("Descuentos mas visitada");
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      Gt.cargarConfiguracionesPortal(conn, beanConfig);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Everything is placed absolutely with XYLayout in a fixed 424x275 frame: an image panel on the
   * left, the form panel to its right and the button panel below the form.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(this.xYLayout1);
    setTitle("Reporte de Domicilios");
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(this.xYLayout1);
    setSize(424, 275);
    this.xYLayout1.setWidth(424);
    this.xYLayout1.setHeight(275);
    Icon splashIcon = LogIn.getImagenes().get(3);
    this.jLabel1.setText("Fecha Inicio:");
    this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel2.setText("Fecha Fin:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.setText("Generar Reporte");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    this.jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel4.setLayout(this.xYLayout3);
    this.jPanel5.setLayout(this.gridLayout1);
    this.jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jLabel5.setIcon(splashIcon);
    this.jLabel11.setText("Formato:");
    this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel3.setText("Limite:");
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("Buscar por:");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Read-only text fields mean the date text is not typed by hand, keeping it in the picker's
    // pattern.
    this.calendarPanel.setTextFieldEditable(false);
    this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel2.setTextFieldEditable(false);
    this.jPanel1.add(this.jLabel4, new XYConstraints(3, 88, 80, 15));
    this.jPanel1.add(this.buscarPor, new XYConstraints(93, 83, 190, 20));
    this.jPanel1.add(this.limite, new XYConstraints(93, 58, 35, 20));
    this.jPanel1.add(this.jLabel3, new XYConstraints(3, 63, 80, 15));
    this.jPanel1.add(this.formatoSalida, new XYConstraints(93, 108, 190, 20));
    this.jPanel1.add(this.jLabel11, new XYConstraints(3, 108, 75, 20));
    this.jPanel1.add(this.jLabel2, new XYConstraints(3, 38, 75, 15));
    this.jPanel1.add(this.jLabel1, new XYConstraints(3, 13, 75, 15));
    this.jPanel1.add(this.calendarPanel, new XYConstraints(93, 8, 110, 20));
    this.jPanel1.add(this.calendarPanel2, new XYConstraints(93, 33, 110, 20));

    this.jPanel5.add(this.jLabel5, null);
    getContentPane().add(this.jPanel5, new XYConstraints(10, 5, 100, 230));
    this.jPanel4.add(this.jButton1, new XYConstraints(71, 5, 135, 25));
    getContentPane().add(this.jPanel4, new XYConstraints(115, 195, 295, 40));
    getContentPane().add(this.jPanel1, new XYConstraints(115, 5, 295, 185));
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    ApplicationMessages Ap = new ApplicationMessages();

    // Empty text means no date was chosen; the handler stops before building parameters or opening
    // any connection.
    if (this.calendarPanel.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
      return;
    }

    if (this.calendarPanel2.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
      return;
    }

    // Because year, month and day are fixed-width and most significant first, character order
    // matches date order, so a later start compares greater. Equal dates pass and give a one-day
    // range.
    if (this.calendarPanel.getText().compareTo(this.calendarPanel2.getText()) > 0)
    {
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
      return;
    }
    try
    {
      Map map = new HashMap();
      map.put("fechaInicio", this.calendarPanel.getText());
      map.put("fechaFin", this.calendarPanel2.getText());
      // RangoFecha joins both dates with a hyphen. For the limit below, "25" adds " LIMIT 25 ",
      // while "", "-5" or "25 " add no "limit" key at all.
      map.put("RangoFecha", this.calendarPanel.getText() + "-" + this.calendarPanel2.getText());
      // Only a plain number goes into the query's LIMIT clause
      if (this.limite.getText().matches("\\d+"))
        map.put("limit", " LIMIT " + this.limite.getText() + " ");


      // The user name is passed wrapped in a one-element array; a null result is reported to the
      // user and no report runs.
      this.connServerWeb = LogIn.getcon(this.beanConfig.getIpConexion(),
                                        new String[] { this.beanConfig.getUsuarioBase() }, 
                                        this.beanConfig.getPassBaseDatos());

      if (this.connServerWeb == null) {
        Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
      } else {
        ReportManager rm = new ReportManager();

        // The four checks are independent, but a single selected index matches at most one, so one
        // report runs per press.
        if (this.buscarPor.getSelectedIndex() == 0) {
          // If the format combo has no selected item, toString throws and the catch below only
          // prints it.
          rm.ExecuteReport("ReporteWebProductoMasVisitado", this.formatoSalida.getSelectedItem().toString(), 
                           map, 
                           this.connServerWeb, 
                           0, 
                           new Vector());
        }
        if (this.buscarPor.getSelectedIndex() == 1) {
          rm.ExecuteReport("ReporteWebMarcaMasVisitado", this.formatoSalida.getSelectedItem().toString(), 
                           map, 
                           this.connServerWeb, 
                           0, 
                           new Vector());
        }
        if (this.buscarPor.getSelectedIndex() == 2) {
          rm.ExecuteReport("ReporteWebFamiliasMasVisitado", this.formatoSalida.getSelectedItem().toString(), 
                           map, 
                           this.connServerWeb, 
                           0, 
                           new Vector());
        }
        if (this.buscarPor.getSelectedIndex() == 3) {
          rm.ExecuteReport("ReporteWebDescuentosMasVisitado", this.formatoSalida.getSelectedItem().toString(), 
                           map, 
                           this.connServerWeb, 
                           0, 
                           new Vector());
        }
      }
    }
    catch (Exception e1) {
      // Failures from connecting or reporting go to standard output only; the user sees no
      // message.
      System.out.println(e1);
    }
    finally {
      // Runs on success and failure alike, so each press closes the connection it opened.
      try {
        if (this.connServerWeb != null)
          this.connServerWeb.close();
      }
      catch (Exception e2) {
        System.out.println(e2);
      }
    }
  }
}
