/*
 * Builds a Swing form that collects a date range, a report type, a product category, a brand, a
 * with-VAT choice and an output format. It then hands a parameter map to ReportManager to run a
 * sales report. The constructor lays out the widgets first, then fills the combos through the
 * connection it keeps. When the button is pressed, the handler validates the dates, turns the
 * category and brand choices into SQL filter fragments, and calls construirQuery. That method asks
 * the database for thirteen consecutive months from the start date and writes one summed column
 * per month, plus a matching header label, into the same map.
 */
package Reportes;

import Beans.beansCategoriasProductos;
import Beans.beansGenericoString;

import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

public class ReporteVentasGerencialPorSucursal extends JFrame{
    /**
     * Both pickers use the yyyy/MM/dd pattern, and the handler relies on that zero-padded,
     * year-first form so that a plain string comparison orders the dates by time.
     */
    private JPanelDatePicker    calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker    calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel6 = new JLabel();
    /**
     * Item order matters: index 0 (Consolidado Mensual) selects the report configured in the
     * database, and any other index selects the daily report.
     */
    private JComboBox cmbTipoReporte = new JComboBox();
    private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();

  /**
   * Set from the constructor argument and used for loading the combos, for each per-month DATE_ADD
   * query and for running the report.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  /**
   * Holds Si or No. Si puts the literal 0 into the VAT divisor and into the iva parameter, while
   * No puts the a.iva column in both.
   */
  private JComboBox iva = new JComboBox();
  private JLabel lblIva = new JLabel();
  private JComboBox cmbCategoria = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox cmbMarca = new JComboBox();


 private GeneralTools Gt = new GeneralTools();

  public ReporteVentasGerencialPorSucursal(Connection conn, String IdSucursal, String NombreSucursal) {
    try {
      // jbInit runs before the combos are filled so that the widgets exist. Any exception in this
      // block is printed and leaves the frame only partly set up.
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
        // Categories and brands are loaded with a '- Todas -' entry, and the handler treats index
        // 0 of each combo as no filter.
        Gt.loadCategoriasProductos(conn, cmbCategoria,"- Todas -");
        Combos.getMarcas(conn, cmbMarca, "- Todas -");
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        iva.addItem("Si");
        iva.addItem("No");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every widget with absolute XYConstraints (x, y, width, height) in a 384 by 275 frame:
   * the image panel on the left, the parameter panel to its right and the button beneath it.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle( "Reporte Ventas Por Sucursal" );
    jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED) );
    jPanel1.setLayout( xYLayout1 );
    this.setSize( new Dimension(384, 275) );
    xYLayout1.setWidth( 384 );
    xYLayout1.setHeight( 275 );
    Icon splashIcon = LogIn.getImagenes().get(3);
    jLabel1.setText( "Fecha Inicio:" );
    jLabel1.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel2.setText( "Fecha Fin:" );
    jLabel2.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton1.setText( "Generar Reporte" );
    jButton1.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel5.setLayout( gridLayout1 );
    jPanel5.setBorder( BorderFactory.createLineBorder(SystemColor.windowText,1) );
    jLabel5.setIcon( splashIcon );
    jLabel11.setText( "Formato:" );
    jLabel11.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    iva.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    lblIva.setText( "c/IVA:" );
    lblIva.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel3.setText( "Categoría:" );
    jLabel3.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel4.setText( "Marca:" );
    jLabel4.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    jLabel6.setText( "Tipo Reporte:" );
    jLabel6.setFont( new Font("Tahoma", Font.PLAIN, 13) );
    calendarPanel.setTextFont( new Font("Tahoma", Font.PLAIN, 13) );
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText( "Formato (yyyy/mm/dd)" );
    calendarPanel.setTextFieldEditable( false );
    calendarPanel2.setTextFont( new Font("Tahoma", Font.PLAIN, 13) );
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText( "Formato (yyyy/mm/dd)" );
    calendarPanel2.setTextFieldEditable( false );
    jPanel1.add( cmbTipoReporte, new XYConstraints(93, 58, 150, 20) );
    jPanel1.add( jLabel6, new XYConstraints(8, 63, 95, 15) );
    jPanel1.add( cmbMarca, new XYConstraints(93, 108, 150, 20) );
    jPanel1.add( jLabel4, new XYConstraints(8, 113, 75, 15) );
    jPanel1.add( cmbCategoria, new XYConstraints(93, 83, 150, 20) );
    jPanel1.add( jLabel3, new XYConstraints(8, 88, 75, 15) );
    jPanel1.add( lblIva, new XYConstraints(8, 138, 75, 15) );
    jPanel1.add( iva, new XYConstraints(93, 133, 90, 20) );
    jPanel1.add( formatoSalida, new XYConstraints(93, 158, 150, 20) );
    jPanel1.add( jLabel11, new XYConstraints(8, 163, 75, 15) );
    jPanel1.add( jLabel2, new XYConstraints(8, 38, 75, 15) );
    jPanel1.add( jLabel1, new XYConstraints(8, 13, 75, 15) );
    jPanel1.add( calendarPanel, new XYConstraints(93, 8, 110, 20) );
    jPanel1.add( calendarPanel2, new XYConstraints(93, 33, 110, 20) );
    jPanel5.add( jLabel5, null );
    this.getContentPane().add( jPanel5, new XYConstraints(10, 5, 105, 230) );
    this.getContentPane().add( jPanel1, new XYConstraints(120, 5, 255, 195) );
    this.getContentPane().add( jButton1, new XYConstraints(120, 205, 255, 30) );
      cmbTipoReporte.addItem("Consolidado Mensual");
      cmbTipoReporte.addItem("Consolidado Diario");
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    try
    {
        ApplicationMessages Ap = new ApplicationMessages();
        // The picker text fields are not editable, so empty text means no date was picked.
        if(calendarPanel.getText().length()==0 ){
          Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
          return;
        }
        if(calendarPanel2.getText().length()==0 ){
          Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
          return;
        }
        // Lexicographic comparison works because both texts share the yyyy/MM/dd form; a start in
        // a later month of the same year compares greater and is rejected.
        if(calendarPanel.getText().compareTo( calendarPanel2.getText() )>0){
          Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
          return;
        }
        GeneralTools gtools = new GeneralTools();

        Map<String, Object> map = new HashMap();
        map.put("FechaInicio",calendarPanel.getText());
        map.put("FechaFin",calendarPanel2.getText());
        map.put("RangoFecha",calendarPanel.getText() + "-" + calendarPanel2.getText());
        // Index 0 yields an empty fragment, so the report query gets no extra condition. Any other
        // choice appends an AND on g.ID_PRODUCTO_CATEGORIA with the selected bean's id, and the
        // brand line below does the same on i.ID_MARCA.
        map.put("idCategoria", cmbCategoria.getSelectedIndex() == 0 ? "" : " AND g.ID_PRODUCTO_CATEGORIA = " + ((beansCategoriasProductos)cmbCategoria.getSelectedItem()).getId());   
        map.put("idMarca", cmbMarca.getSelectedIndex() == 0 ? "" : " AND i.ID_MARCA = " + ((beansGenericoString)cmbMarca.getSelectedItem()).getId());   
        // construirQuery also writes the col1 to col13 header labels into this same map, so the
        // map must pass through it before going to the report.
        map.put("queryExpresion", construirQuery(map));  
        // The chart subreport is passed as an open classpath stream under this key.
        map.put("reporteVentasConsolidadoGrafica", this.getClass().getResourceAsStream("/Tools/Reportes/reporteVentasConsolidado_Grafica.jasper") );
        // Matches the divisor used inside construirQuery: Si maps to the literal 0 and No maps to
        // the a.iva column name, both as SQL text.
        map.put("iva", iva.getSelectedItem().equals("Si") ? "0" : "a.iva");
        ReportManager rm = new ReportManager();
        // Any index other than 0 runs ReporteVentasSucursalVentaDiario with the same map and skips
        // the configured-name lookup.
        if(cmbTipoReporte.getSelectedIndex() == 0){
            // The monthly report's name comes from a code lookup, and an empty result falls back
            // to ReporteVentasConsolidado_Datos.
            String nombreReporte = rm.getReportePorCodigo(conn, "VENTAS_CONSOLIDADO_D");
            
            if(!"".equals(nombreReporte)){
                // When a configured report exists, its query is loaded with the map and printed to
                // the console before the report runs.
                String salida = rm.loadQuery(nombreReporte, map);
                System.out.println(salida);
            }
            
            rm.ExecuteReport( "".equals(nombreReporte)  ? "ReporteVentasConsolidado_Datos" : nombreReporte, formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
        }else rm.ExecuteReport("ReporteVentasSucursalVentaDiario", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
    }catch ( Exception e1 ){System.out.println(e1);}
  }

    /**
     * Returns thirteen SUM expressions, COLUMNA_1 to COLUMNA_13, joined by commas, one for each
     * month from the start month through twelve months later. It also stores each month's header
     * in the map as col1 to col13.
     */
    private String construirQuery(Map map) {
        String query = "";
        // The bound is inclusive, so i runs from 0 to 12: offset 0 is the start month itself and
        // offset 12 is the same month a year later.
        for(int i = 0; i <= 12 ; i++){
            // The database computes each shifted date, so month and year rollover come from
            // DATE_ADD. The start date is bound as a parameter and only i is concatenated into the
            // SQL.
            String sql = "SELECT DATE_ADD(? , INTERVAL "+i+" MONTH) AS fecha";
            // An exception in one iteration is printed, that month adds no column or label, and
            // the loop goes on to the next offset.
            try{
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, calendarPanel.getText());
                ResultSet rs = stmt.executeQuery();
                // The SELECT has no FROM clause, so it yields one row. The appended SUM counts a
                // sale only when its FECHA_OPERACION year-month matches. It adds gravado divided
                // by 1 plus the VAT expression, then the exempt, CESC, non-subject, freight and
                // insurance amounts, and negates rows whose ID_TIPO_OPERACION is 4. With No and an
                // a.iva of 0.10, a gravado of 110 counts as 100.
                while(rs.next()) {
                    // The shifted date's first 7 characters (yyyy-MM) must equal the first 7
                    // characters of FECHA_OPERACION, a DATE.
                    query +="SUM(CASE MID(a.FECHA_OPERACION,1,7) WHEN '"+rs.getString("fecha").substring(0, 7)+"' THEN ((a.TOTAL_GRAVADO/(1+"+(iva.getSelectedItem().equals("No") ? "a.iva" : "0")+") + a.TOTAL_EXENTO + a.total_cesc + a.total_no_sujeto + a.valor_flete + a.valor_seguro) * CASE a.ID_TIPO_OPERACION  WHEN 4 THEN -1 ELSE 1 END) ELSE 0 END) AS COLUMNA_"+(i+1)+", ";
                    // The header is the first three letters of the shifted month's full name in
                    // upper case, a slash, then the characters at positions 2 and 3 of the date,
                    // which form the two-digit year.
                    map.put("col"+(i+1), Gt.ConvertirMesATextoCompleto(rs.getString("fecha")).substring(0, 3).toUpperCase()+"/"+rs.getString("fecha").substring(2, 4));
                }
                rs.close();
                stmt.close();
            }catch(Exception e){ e.printStackTrace(); }
        }
        // Drops the trailing ', ' left by the last column. When every iteration failed, the string
        // stays empty and is returned unchanged.
        if(query.length() > 0)
            query = query.substring(0, query.length() - 2);
        
        //Imprimir Query en consola
        System.out.println(query.replaceAll(", ", "\n") );
        return query;
    }
}
