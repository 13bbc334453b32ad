/*
 * Shows a Swing window that gathers filters for a supplier account-statement report and passes
 * them to ReportManager. The constructor builds the layout through jbInit, keeps the connection,
 * presets the cut-off date and loads the report-type combo. The report-type listener turns the
 * start date and the state combo on or off. The lookup button opens ListaProveedores with the
 * IdProveedor and NombreProveedor fields. The generate button checks the inputs, turns the state,
 * dates and supplier into SQL fragments in a parameter map, and runs the chosen report over the
 * stored connection.
 */
package Reportes;

import Beans.beansComboReportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteEstadoCuentasProveedores extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Set by the constructor and shared by the date lookup, the supplier list and report execution.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private JLabel jLabel6 = new JLabel();
  private JTextField NombreProveedor = new JTextField();
  private JButton jButton2 = new JButton();
  /**
   * Not placed in any panel; it is handed to ListaProveedores and read when the report is
   * generated.
   */
  private JTextField IdProveedor = new JTextField();
  private JLabel jLabel7 = new JLabel();
  /**
   * Item positions 0 to 3 pick the state filter branch in jButton1_actionPerformed, so reordering
   * the items changes which filter each label applies.
   */
  private JComboBox estadoDocumento = new JComboBox();
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel9 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel jLabel8 = new JLabel();
  /**
   * Index 0 is a placeholder, 1 is the balance report and 2 is the charges-and-payments report;
   * validation and the listener test these indexes directly.
   */
  private JComboBox tipoReporte = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
private ApplicationMessages Ap = new ApplicationMessages();

  public ReporteEstadoCuentasProveedores(Connection conn, String IdSucursal, String NombreSucursal)
  {
        try
        {
            // Runs first so every component exists before the lines below set dates and fill
            // combos.
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this); 
            // Needs conn already assigned above, because the current date comes from
            // Gt.ObtenerFecha through the connection.
            fechaFin.setText(Gt.ObtenerFecha(0,conn));
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
            // The placeholder carries an empty report name and stays at index 0, which the
            // generate step rejects.
            tipoReporte.addItem(new beansComboReportes("","- Elija una Opcion -"));
            tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasProveedores","Saldo Por Documento"));
            tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasProveedoresCargoAbono","Cargos y Abonos"));
        }
        catch (Exception e)
        {
            // Errors are only printed, so the window can still open partly set up.
            e.printStackTrace();
        }
  }
  
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle("Reporte Estado de Cuentas Proveedores");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    // The content pane and jPanel1 share this one XYLayout instance; every child is placed by
    // absolute XYConstraints.
    jPanel1.setLayout( xYLayout1 );
    this.setSize(497, 268);
    xYLayout1.setWidth(497);
    xYLayout1.setHeight(268);
    Icon splashIcon = LogIn.getImagenes().get(3);
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel5.setLayout( gridLayout1 );
    jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jPanel5.setBackground(SystemColor.window);
    jLabel5.setIcon( splashIcon );
    jLabel6.setText("Proveedor:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaFin.setLabelPreferedSize(new Dimension(0, 0));
    fechaFin.setFont(new Font("Arial", Font.PLAIN, 11));

    // The date text is not typed; it comes from the picker button or from setText calls.
    fechaFin.setTextFieldEditable(false);
    fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
    fechaInicio.setFont(new Font("Arial", Font.PLAIN, 11));
    fechaInicio.setTextFieldEditable(false);
    jLabel8.setText("Fecha Corte:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
    tipoReporte.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tipoReporte_actionPerformed(e);
      }
    });
    jLabel10.setText("Tipo Reporte:");
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Fecha Inicio:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProveedor.setEditable(false);
    jButton2.setText("jButton2");
    jButton2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jLabel7.setText("Estado:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    estadoDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel9.setText("Formato:");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // The order of these items fixes the indexes that jButton1_actionPerformed maps to SQL
    // conditions.
    estadoDocumento.addItem("Pendientes");
    estadoDocumento.addItem("En Mora");
    estadoDocumento.addItem("Canceladas");
    estadoDocumento.addItem("Todas");
jPanel1.add(jLabel11, new XYConstraints(8, 38, 85, 15));
    jPanel1.add(jLabel10, new XYConstraints(8, 113, 85, 15));
    jPanel1.add(tipoReporte, new XYConstraints(98, 108, 165, 20));
    jPanel1.add(jLabel8, new XYConstraints(8, 63, 120, 15));
    jPanel1.add(formatoSalida, new XYConstraints(98, 133, 215, 20));
    jPanel1.add(jLabel9, new XYConstraints(8, 138, 85, 15));
    jPanel1.add(estadoDocumento, new XYConstraints(98, 83, 130, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 88, 60, 15));
    jPanel1.add(jButton2, new XYConstraints(318, 8, 20, 20));
    jPanel1.add(NombreProveedor, new XYConstraints(98, 8, 220, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 13, 120, 15));
    jPanel1.add(fechaFin, new XYConstraints(98, 58, 110, 20));
    jPanel1.add(fechaInicio, new XYConstraints(98, 33, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
    this.getContentPane().add(jPanel1,  new XYConstraints(120, 5, 360, 195));
    this.getContentPane().add(jButton1,  new XYConstraints(120, 205, 360, 30));
  }
  
  /**
   * Runs the checks in order; each failed check shows a message and returns before any report is
   * built.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    try
    {
      ApplicationMessages Ap = new ApplicationMessages();
      if(tipoReporte.getSelectedIndex()==0)
      {
        Ap.GetMessage("Debe de seleccionar el tipo de reporte.",1,"");
        tipoReporte.showPopup();
        return;
      }
      if(fechaFin.getText().length()==0)
      {
        Ap.GetMessage("Debe de seleccionar la fecha de corte.",1,"");
        return;
      }
      
      // The start date is only required for the charges-and-payments report at index 2.
      if(tipoReporte.getSelectedIndex()==2 && fechaInicio.getText().equals(""))
      {
        Ap.GetMessage("Debe de seleccionar la fecha de inicio",1,"");
        return;
      }
      
      // Both dates are fixed-width year-first yyyy/MM/dd strings, so comparing characters gives
      // the same order as comparing dates.
      if(tipoReporte.getSelectedIndex()==2 && fechaInicio.getText().compareTo(fechaFin.getText())>0)
      {
        Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
        return;
      }
      
      Map<String,Object> map = new HashMap<>(); 
      // Pendientes: a document counts as unpaid at the cut-off if its credit payment date is empty
      // or later than the cut-off, so one paid after the cut-off still appears.
      if(estadoDocumento.getSelectedIndex()==0)
      {
          map.put("estado1", "AND (a.FECHA_PAGO_CREDITO = '' OR a.FECHA_PAGO_CREDITO > '"+fechaFin.getText()+"') ");
          map.put("estado2", "AND (b.FECHA_PAGO_CREDITO = '' OR b.FECHA_PAGO_CREDITO > '"+fechaFin.getText()+"') ");

      }
      else
      if(estadoDocumento.getSelectedIndex()==1)
      {
          map.put("estado1", "AND (a.FECHA_PAGO_CREDITO = '' OR a.FECHA_PAGO_CREDITO > '"+fechaFin.getText()+"') ");
          map.put("estado2", "AND (b.FECHA_PAGO_CREDITO = '' OR b.FECHA_PAGO_CREDITO > '"+fechaFin.getText()+"') ");
          // En Mora uses the same unpaid condition as Pendientes and adds the EN_MORA test.
          map.put("enMora", "AND EN_MORA > 0 ");
          

      }
      else if(estadoDocumento.getSelectedIndex()==2)
      {
          // Canceladas: the payment date must be set and fall on or before the cut-off date.
          map.put("estado1", "AND (a.FECHA_PAGO_CREDITO <> '' AND a.FECHA_PAGO_CREDITO <= '"+fechaFin.getText()+"') ");
          map.put("estado2", "AND (b.FECHA_PAGO_CREDITO <> '' AND b.FECHA_PAGO_CREDITO <= '"+fechaFin.getText()+"') ");

      }
      else
      {
          // Todas passes empty fragments so the report's query gets no state condition.
          map.put("estado1", "");
          map.put("estado2", "");
      }
      
      // The branch values are read from FrameMain's static fields, not from the ones given to the
      // constructor.
      map.put("IdSucursal", FrameMain.IdSucursal); 
      map.put("NombreSucursal", FrameMain.NombreSucursal);
      // May be empty for the balance report, because the report-type listener clears it.
      map.put("fechaInicio",fechaInicio.getText());
      map.put("fechaCorte",fechaFin.getText()); 
          
      // The supplier condition is only added when a supplier id was set; otherwise an empty
      // fragment is passed.
      if(IdProveedor.getText().length()>0)
          map.put("proveedor", "AND a.ID_PROVEEDOR = "+IdProveedor.getText()+" ");
      else
          map.put("proveedor", "");
          

      ReportManager rm = new ReportManager(); 
      Vector subReportes = new Vector();
      // The report name comes from the selected combo bean and the output format from the format
      // item's text; an empty subreport Vector and 0 are passed along with the map and connection.
      rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(),map,conn, 0, subReportes);
      
    }
    catch(Exception e1)
    {
      // Failures are only printed to the console; the user sees no message.
      System.out.println(e1);
    }
  }
  
  private void jButton2_actionPerformed(ActionEvent e)
  {
    // Opens the supplier list as a modal dialog owned by a new Frame, handing it the two supplier
    // fields.
    ListaProveedores t = new ListaProveedores(new Frame(), "", true, conn,IdProveedor,NombreProveedor);
    t.setVisible(true);
  }

    /**
     * Switches the form between the two report layouts: index 2 needs a start date and ignores the
     * state filter, while every other index, including the placeholder, uses a cut-off date and
     * the state.
     */
    private void tipoReporte_actionPerformed(ActionEvent e)
    {
        if(tipoReporte.getSelectedIndex()==2)
        {
            estadoDocumento.setEnabled(false);
            // Clearing the start date on every change means switching report type drops any start
            // date already picked.
            fechaInicio.setText("");
            fechaInicio.setButtonEnabled(true);
            jLabel8.setText("Fecha Fin:");
            jLabel11.setEnabled(true);
            jLabel7.setEnabled(false);
            
        }
        else
        {
            estadoDocumento.setEnabled(true);
            fechaInicio.setText("");
            fechaInicio.setButtonEnabled(false);
            jLabel8.setText("Fecha Corte:");
            jLabel11.setEnabled(false);
            jLabel7.setEnabled(true);  
        }
    }
}
