/*
 * Lets a user pick a date range, an optional ticket-number range, a branch and a cash register,
 * then runs the SalidaTicketAuditoria report through ReportManager with three compiled subreports.
 * The constructor fills the branch selector from FrameMain, builds the form in jbInit and loads
 * the registers for the branch it was given. The button handler validates the form, turns each
 * filter into a pair of SQL fragments (one for the cut subreport, one for the ticket subreport)
 * and stores them in a parameter map. The chosen branch also picks the connection: the shared
 * FrameMain connection for the current branch, otherwise a new one opened from the matching IP
 * entry and closed after the report. The selector entries, FrameMain.idCambioSucursal and
 * FrameMain.vectorIpConexion are all read at the same index, so they must stay aligned.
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

public class ReporteAuditoriaTickets extends JFrame {
  /**
   * Start date picker, whose yyyy/MM/dd text is compared as a string with the end picker and
   * placed into the date clauses.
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
    /**
     * Set by the constructor, but the report handler takes the branch from the selector instead.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel3 = new JLabel();
    /**
     * Branch selector: entry i matches FrameMain.idCambioSucursal and FrameMain.vectorIpConexion
     * at i, and the handler rejects index 0 as no choice.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JTextField noInicio = new JTextField();
    private JTextField noFin = new JTextField();
      private JLabel jLabel4 = new JLabel();
      /**
       * Register selector loaded by Gt.loadCajas with a "-- Seleccione --" entry; the handler
       * rejects index 0.
       */
      private JComboBox caja = new JComboBox();

    /**
     * The selector is filled before jbInit. It is then preselected at the position of
     * FrameMain.IdSucursal in FrameMain.idCambioSucursal, so with ids [x, A, B] and current branch
     * B it selects index 2. Any exception is printed, and the frame is still returned, possibly
     * only partly built.
     */
    public ReporteAuditoriaTickets(Connection conn, String IdSucursal,String NombreSucursal) {
        try {
            Gt.copiarComboBox(this.nombreSucursal, FrameMain
                              .nombreCambioSucursal);
            this.nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.
                                                 indexOf(FrameMain.IdSucursal));
            // When FrameMain.s.ValidarOpcion returns false for the current user, the selector is
            // disabled, which keeps the report on the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario,
                                           conn, false, false)) {
              this.nombreSucursal.setEnabled(false);
            }
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            // Registers come from the connection and branch id passed in, and nothing in this
            // class reloads them when the branch selector changes.
            Gt.loadCajas(conn, IdSucursal, this.caja, true,
                           "-- Seleccione --");
            Gt.centerFrame(this);
          setIconImage(Gt.iconoWifin);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed-size form with absolute XYLayout coordinates: a logo panel on the left, the
     * filter panel at the upper right and the button panel below it.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Auditoria Tickets");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(557, 275);
        xYLayout1.setWidth(557);
        xYLayout1.setHeight(275);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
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
        jLabel6.setText("No. Inicio:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("No. Fin:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noInicio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noFin.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel4.setText("Caja:");
      jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
      caja.setFont(new Font("Tahoma", Font.PLAIN, 13));

        calendarPanel.setTextFont(new Font("Tahoma",Font.PLAIN,13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFont(new Font("Tahoma",Font.PLAIN,13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        // Read-only date fields mean dates arrive only through the picker in yyyy/MM/dd form,
        // which the string comparison in the handler depends on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(caja, new XYConstraints(93, 133, 190, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 138, 65, 15));
        jPanel1.add(noFin, new XYConstraints(93, 83, 110, 20));
        jPanel1.add(noInicio, new XYConstraints(93, 58, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 88, 75, 15));
        jPanel1.add(jLabel6, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 113, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 230));
        jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
        getContentPane().add(jPanel4, new XYConstraints(250, 195, 295, 40));
        getContentPane().add(jPanel1, new XYConstraints(250, 5, 295, 185));
    }

    // Escapes a value placed inside a quoted SQL literal
    private String escaparSql(String valor) {
        // Backslashes are doubled and each single quote becomes two, so 12'3 becomes 12''3 and
        // stays inside the quotes of the clause.
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Checks run in a fixed order: branch, start date, end date, date order, then register. The
     * first failure shows a message and returns without running the report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (this.nombreSucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        } else {
            if (this.calendarPanel.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
                return;
            } else {
                if (this.calendarPanel2.getText().length() == 0) {
                    Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
                    return;
                } else if (this.calendarPanel.getText().compareTo(this.calendarPanel2.getText()) >
                    0) {
                    // Both texts are zero-padded yyyy/MM/dd, so string order equals date order:
                    // yyyy/09/30 sorts below yyyy/10/01 because '0' < '1' at the month position.
                    Ap.GetMessage(
                        "La fecha de inicio no puede ser mayor a la fecha de fin.",
                        1, "");
                    return;
                }
            }
          if (this.caja.getSelectedIndex()==0) {
            FrameMain.Ap.GetMessage("Debe de elegiar la caja.", 1, "");
            return;
          }
        }
        if (this.calendarPanel.getText().length() <= 0 &&
            this.calendarPanel2.getText().length() <= 0 &&
            this.noInicio.getText().length() <= 0 &&
            this.noFin.getText().length() <= 0) {
            FrameMain.Ap.GetMessage("Debe completar al menos un Campo.", 1,
                                    "");
            return;
        }
        try {
            GeneralTools Gt = new GeneralTools();
            Map map = new HashMap();
            
          
            // Each filter fills two keys: one for the cut subreport (FECHA_INICIO, NO_TICKET) and
            // one for the ticket subreport (FECHA_OPERACION, NUM_DOCUMENTO). An unused filter
            // stores an empty string, so the report still receives every key. Both bounds are
            // inclusive.
            if (this.calendarPanel.getText().length() > 0)
            {
                map.put("fechaInicioCorte"," AND a.FECHA_INICIO >= '"+this.calendarPanel.getText()+"' ");
                map.put("fechaInicioTicket"," AND a.FECHA_OPERACION >= '"+this.calendarPanel.getText()+"' ");
            }
            else
            {
                map.put("fechaInicioCorte",""); 
                map.put("fechaInicioTicket",""); 
            }
            if (this.calendarPanel2.getText().length() > 0)
            {
                map.put("fechaFinCorte"," AND a.FECHA_INICIO <= '"+this.calendarPanel2.getText()+"' ");
                map.put("fechaFinTicket"," AND a.FECHA_OPERACION <= '"+this.calendarPanel2.getText()+"' ");
            }          
            else
            {
                map.put("fechaFinCorte",""); 
                map.put("fechaFinTicket",""); 
            }
            if (this.noInicio.getText().length() > 0)
            {
                // CONVERT(..., UNSIGNED) makes the database compare ticket numbers as integers, so
                // a start of 9 includes ticket 10, which a text comparison would place before 9.
                map.put("noInicialCorte"," AND CONVERT(a.NO_TICKET,UNSIGNED) >= '"+escaparSql(this.noInicio.getText())+"' ");
                map.put("noInicialTicket"," AND CONVERT(a.NUM_DOCUMENTO,UNSIGNED) >= '"+escaparSql(this.noInicio.getText())+"' ");
            }
            else
            {
                map.put("noInicialCorte",""); 
                map.put("noInicialTicket",""); 
            }
            if (this.noFin.getText().length() > 0)
            {
                map.put("noFinalCorte"," AND CONVERT(a.NO_TICKET,UNSIGNED) <= '"+escaparSql(this.noFin.getText())+"' ");
                map.put("noFinalTicket"," AND CONVERT(a.NUM_DOCUMENTO,UNSIGNED) <= '"+escaparSql(this.noFin.getText())+"' ");
            }
            else
            {
                map.put("noFinalCorte",""); 
                map.put("noFinalTicket",""); 
            }
            if (this.nombreSucursal.getSelectedIndex() == 0)
            {
                map.put("IdSucursal",""); 
            }
            else
            {
              
                System.out.println(FrameMain.idCambioSucursal.elementAt(
                      this.nombreSucursal.getSelectedIndex()).toString());
            }
            System.out.println(this.nombreSucursal.getSelectedItem().toString());
            
            // The branch id and display name are both read from the selector's current index, so
            // they always describe the same entry.
            map.put("idSucursal",FrameMain.idCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex())); 
            map.put("NombreSucursal",this.nombreSucursal.getSelectedItem().toString()); 
            
            // The selected register item itself goes into the map, not its index.
            map.put("caja", this.caja.getSelectedItem());
            
            // The three compiled subreports are passed as streams freshly opened from the
            // classpath. If a resource is absent, getResource returns null and the call throws,
            // and the catch below only prints the error.
            map.put("reporteCorte",getClass().getResource("/Tools/Reportes/ReporteCortes.jasper").openStream());
          
            map.put("reporteTicket",getClass().getResource("/Tools/Reportes/SalidaTicket.jasper").openStream());
          
            
              map.put("reporteTicketDevolucion",
                                  getClass().getResource("/Tools/Reportes/SalidaTicketDevolucion.jasper").
                                  openStream());
              Connection conn = null;
            // The current branch reuses FrameMain.conn. Any other branch gets a connection from
            // LogIn.getcon, using the IP stored at the same index.
            if (FrameMain.idCambioSucursal.elementAt(
                                  this.nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                    conn = FrameMain.conn;
                  

              } else {
                  System.out.println(FrameMain.vectorIpConexion.elementAt(
                  this.nombreSucursal.
                  getSelectedIndex()).toString());
                  conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(
                      this.nombreSucursal.
                      getSelectedIndex()).toString());
                  
              }
            ReportManager rm = new ReportManager();
		// Runs the report in the "Vista" format with the parameters built above, on the connection
		// chosen just before.
		rm.ExecuteReport("SalidaTicketAuditoria","Vista",map, conn, 0,new Vector());
            // Only a connection opened by this handler is closed; the shared FrameMain.conn stays
            // open.
            if (!FrameMain.idCambioSucursal.elementAt(
                                  this.nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
              conn.close();

              }
           
        } catch (Exception e1) {
            // Errors are only printed to standard output, and the user sees no message.
            System.out.println(e1);
        }
    }
}
