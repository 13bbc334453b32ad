/*
 * Provides a fixed-size Swing window that collects a vendor, a date range, a document state, a
 * report type and an output format, then runs a vendor account-statement report. The constructor
 * builds the layout through jbInit and then fills the report-type combo. Changing the report type
 * turns the start-date picker and the state combo on or off. Clicking the generate button
 * validates the inputs and turns them into a parameter map of plain values and SQL filter
 * fragments. It then hands that map, the chosen report name and the shared connection to
 * ReportManager.
 */
package Reportes;

import Beans.beansComboReportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaVendedores;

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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A frame rather than a modal dialog, so it stays open and can generate several reports in a row
 * with the same connection.
 */
public class ReporteEstadoCuentasVendedor extends JFrame
{
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Supplied by the caller and never closed here; the current date and every report execution
     * use it.
     */
    Connection conn=null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal="";
    private String NombreSucursal="";
    private JLabel jLabel6 = new JLabel();
    private JTextField NombreProveedor = new JTextField();
    private JButton jButton2 = new JButton();
    private JTextField IdProveedor = new JTextField();

    /**
     * The selected index, not the text, chooses the filter: 0 Pendientes, 1 En Mora, 2 Canceladas,
     * 3 Todas.
     */
    private JComboBox estadoDocumento = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    /**
     * Both pickers use zero-padded yyyy/MM/dd text, which lets the handler compare dates as plain
     * strings.
     */
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel8 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    private GeneralTools Gt = new GeneralTools();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Passed to the report as a Boolean under mostrarIncobrables.
     */
    private JCheckBox mostrarIncobrables = new JCheckBox();
    private JLabel jLabel14 = new JLabel();

    /**
     * jbInit runs before conn is stored, so layout code must not touch the connection. The end
     * date is set only after conn is assigned, because ObtenerFecha takes it.
     */
    public ReporteEstadoCuentasVendedor(Connection conn,String IdSucursal,String NombreSucursal)
    {
        try
        {
        jbInit();
        this.setResizable(false);
        this.IdSucursal=IdSucursal;
        this.NombreSucursal=NombreSucursal;
        this.conn=conn;
        Gt.centerFrame(this);
        fechaFin.setText(Gt.ObtenerFecha(0,conn));
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        // Item 0 is a placeholder that the generate handler rejects. Adding the first item to the
        // empty combo selects it and fires tipoReporte_actionPerformed, which runs with index 0
        // and leaves the start-date picker disabled.
        tipoReporte.addItem(new beansComboReportes("","- Elija una Opcion -"));
        tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasVendedor","Saldo Por Documento"));
        tipoReporte.addItem(new beansComboReportes("ReporteEstadoCuentasVendedorCargoAbono","Cargos y Abonos"));
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }
    /**
     * Lays out widgets at absolute XY positions inside a 525x268 frame; the constructor makes it
     * non-resizable, so these coordinates stay valid.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Estado de Cuenta Vendedor");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(525, 268);
        xYLayout1.setWidth(525);
        xYLayout1.setHeight(268);
        // Takes the side-panel image from the shared list loaded by LogIn, at index 3.
        Icon splashIcon= LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener()
                                   {
      public void actionPerformed(ActionEvent e)
         {
           jButton1_actionPerformed(e);
         }
                                   });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jLabel5.setIcon(splashIcon);
        jLabel6.setText("Vendedor:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProveedor.setEditable(false);
        fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setFont(new Font("Arial", Font.PLAIN, 11));
        fechaFin.setTextFieldEditable(false);
        fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setFont(new Font("Arial", Font.PLAIN, 11));
        fechaInicio.setTextFieldEditable(false);
        jLabel8.setText("Fecha Corte:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Formato:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.addActionListener(new java.awt.event.ActionListener()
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
        jLabel14.setText("Mostrar Incobrables:");
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The button sits beside the vendor-name field at 20x20 and opens the vendor selector.
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener()
                                          {
      public void actionPerformed(ActionEvent e)
         {
           jButton2_actionPerformed(e);
         }
        });
        estadoDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Estado:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estadoDocumento.addItem("Pendientes");
        estadoDocumento.addItem("En Mora");
        estadoDocumento.addItem("Canceladas");

        estadoDocumento.addItem("Todas");
        jPanel1.add(jLabel14,    new XYConstraints(8, 133, 145, 15));
        jPanel1.add(mostrarIncobrables,    new XYConstraints(138, 128, 40, 20));
        jPanel1.add(jLabel11,   new XYConstraints(8, 33, 85, 15));
        jPanel1.add(jLabel10,  new XYConstraints(8, 108, 85, 15));
        jPanel1.add(tipoReporte,  new XYConstraints(138, 103, 165, 20));
        jPanel1.add(jLabel9,  new XYConstraints(8, 158, 85, 15));
        jPanel1.add(formatoSalida,  new XYConstraints(138, 153, 165, 20));
        jPanel1.add(jLabel8,  new XYConstraints(8, 58, 85, 15));
        jPanel1.add(jLabel7,   new XYConstraints(8, 83, 60, 15));
        jPanel1.add(estadoDocumento,   new XYConstraints(138, 78, 165, 20));
        jPanel1.add(jButton2,   new XYConstraints(343, 3, 20, 20));
        jPanel1.add(NombreProveedor,   new XYConstraints(138, 3, 205, 20));
        jPanel1.add(jLabel6,       new XYConstraints(8, 8, 75, 15));
        jPanel1.add(fechaFin,    new XYConstraints(138, 53, 110, 20));
        jPanel1.add(fechaInicio,    new XYConstraints(138, 28, 110, 20));

        jPanel5.add(jLabel5,  null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 390, 190));


        this.getContentPane().add(jButton1, new XYConstraints(120, 200, 390, 35));

    }
    /**
     * Checks run in a fixed order and return early with a message at the first failure, so no
     * report runs with a partial map. Any exception is only printed to standard output.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
      try
      {
       ApplicationMessages Ap=new ApplicationMessages();






        // An empty start date only counts as an error when its picker button is enabled, which
        // happens only for the Cargos y Abonos type.
        if (fechaInicio.getText().length()==0 && fechaInicio.getButtonEnabled())
          {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
            return;
          }

        if (fechaFin.getText().length()==0)
          {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
            return;
          }


        // Lexicographic order of the padded strings matches date order. An empty start date
        // compares below any end date, so it passes this check.
        if (fechaInicio.getText().compareTo(fechaFin.getText())>0)
          {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
            return;
          }


        GeneralTools Gt=new GeneralTools();
        Map parametros=new HashMap();
        if (tipoReporte.getSelectedIndex()==0)
          {
            Ap.GetMessage("Debe de seleccionar el tipo de reporte.",1,"");
            tipoReporte.showPopup();
            return;
          }

        // The chosen state becomes two SQL fragments for table aliases A and B, both measured
        // against the end date. An empty FECHA_PAGO_CREDITO, or one after the cut-off, counts as
        // still unpaid. A payment date on or before the cut-off counts as cancelled.
        if (estadoDocumento.getSelectedIndex()==0)
          {
            parametros.put("estado1","AND (A.FECHA_PAGO_CREDITO = '' OR A.FECHA_PAGO_CREDITO > '"+literalSql(fechaFin.getText())+"') ");
            parametros.put("estado2","AND (B.FECHA_PAGO_CREDITO = '' OR B.FECHA_PAGO_CREDITO > '"+literalSql(fechaFin.getText())+"') ");
          } else
          if (estadoDocumento.getSelectedIndex()==1)
            {
            parametros.put("estado1","AND (A.FECHA_PAGO_CREDITO = '' OR A.FECHA_PAGO_CREDITO > '"+literalSql(fechaFin.getText())+"') ");
            parametros.put("estado2","AND (B.FECHA_PAGO_CREDITO = '' OR B.FECHA_PAGO_CREDITO > '"+literalSql(fechaFin.getText())+"') ");
            // Only the En Mora choice adds the enMora key; the other choices leave it out of the
            // map entirely.
            parametros.put("enMora","AND EN_MORA > 0 ");
          } else
          if (estadoDocumento.getSelectedIndex()==2)
            {
            parametros.put("estado1","AND (A.FECHA_PAGO_CREDITO <> '' AND A.FECHA_PAGO_CREDITO <= '"+literalSql(fechaFin.getText())+"') ");
            parametros.put("estado2","AND (B.FECHA_PAGO_CREDITO <> '' AND B.FECHA_PAGO_CREDITO <= '"+literalSql(fechaFin.getText())+"') ");
           } else
            {
              // Todas sends empty fragments, so the report query gets no payment-date condition.
              parametros.put("estado1","");
              parametros.put("estado2","");
           }

        // Repeats the start-date requirement for the Cargos y Abonos type, which sits at index 2.
        if (fechaInicio.getText().equals("") && tipoReporte.getSelectedIndex()==2)
          {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio",1,"");
            return;
          }


        // Branch values come from FrameMain's static fields, not from the IdSucursal and
        // NombreSucursal values passed to the constructor.
        parametros.put("IdSucursal",FrameMain.IdSucursal);
        parametros.put("fechaCorte",fechaFin.getText());
        parametros.put("fechaInicio",fechaInicio.getText());
        parametros.put("mostrarIncobrables",mostrarIncobrables.isSelected());
        parametros.put("NombreSucursal",FrameMain.NombreSucursal);
        // An empty vendor id sends an empty cliente fragment, so the report covers every vendor.
        // Otherwise the id is quoted through literalSql.
        if (IdProveedor.getText().length()>0)
          { parametros.put("cliente","AND A.id_vendedor = '"+literalSql(IdProveedor.getText())+"' "); }
        else
           { parametros.put("cliente",""); }

        // Runs the report named by the selected combo bean in the chosen output format, with an
        // empty subreport list and 0 as the fifth argument.
        ReportManager rm=new ReportManager();
        Vector subReportes=new Vector();
        System.out.println(parametros);
        // Genero el reporte detallado
        rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(),formatoSalida.getSelectedItem().toString(),parametros,conn,0,subReportes);
      }
      catch (Exception r)
      {
        System.out.println(r);
      }
    }


    /**
     * Opens the modal vendor list with an ownerless Frame. It passes both IdProveedor and
     * NombreProveedor, the fields the generate handler later reads.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
       ListaVendedores t=new ListaVendedores(new Frame(),"",true,conn,IdProveedor,NombreProveedor);
       t.setVisible(true);
    }

    private void jButton3_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside a quoted SQL literal, e.g. a'b becomes a''b.
     * Null becomes an empty string.
     */
    private static String literalSql(String valor)
    {
      return valor == null ? "" : valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Keeps the form consistent with the report type. Both branches clear the start date, so a
     * value picked for one type never carries over to another.
     */
    private void tipoReporte_actionPerformed(ActionEvent e)
    {
      // Cargos y Abonos needs a start and end range and ignores the document state. The state
      // combo and its label are disabled, and the cut-off label becomes Fecha Fin.
      if (tipoReporte.getSelectedIndex()==2)
        {
          estadoDocumento.setEnabled(false);
          fechaInicio.setText("");
          fechaInicio.setButtonEnabled(true);
          jLabel8.setText("Fecha Fin:");
          jLabel11.setEnabled(true);
          jLabel7.setEnabled(false);
        }
      else
        {
          // The other types need only a cut-off date, so the start-date picker button is disabled
          // and the state combo is enabled again.
          estadoDocumento.setEnabled(true);
          fechaInicio.setText("");
          fechaInicio.setButtonEnabled(false);
          jLabel8.setText("Fecha Corte:");
          jLabel11.setEnabled(false);
          jLabel7.setEnabled(true);
        }
    }
}
