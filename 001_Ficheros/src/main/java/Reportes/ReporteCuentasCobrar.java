/*
 * Swing window that collects filters for the report titled "Reporte Cuentas por Cobrar", checks
 * them, turns them into a parameter map and runs the report through ReportManager.ExecuteReport.
 * The constructor fills the combos from the database, then calls jbInit to build and place the
 * widgets. Two checkbox listeners turn the optional age and invoicing-date fields on or off. The
 * client buttons fill or clear a hidden client id and its shown name. On generate, the filters
 * become SQL fragments, and the report runs either on FrameMain.conn or on a branch connection
 * opened only for that run.
 */
package Reportes;

import Beans.beanFormasPago;
import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaClientesSalidaFactura;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Every widget is a field so that jbInit can place it and the generate handler can read its state
 * later; the constructor also stores its three arguments here.
 */
public class ReporteCuentasCobrar extends JFrame 
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Set by the constructor and used by the client search dialog; report generation declares its
   * own local connection instead.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  /**
   * Branch combo whose index 0 is the placeholder entry from loadSucursales; every reader of this
   * combo treats index 0 as "no branch filter".
   */
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel7 = new JLabel();
  /**
   * Each item pairs the report name handed to ReportManager with the label shown to the user.
   */
  private JComboBox<beansComboReportes> formato = new javax.swing.JComboBox<beansComboReportes>();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  /**
   * The selected item's toString is passed as the output-format argument of ExecuteReport.
   */
  private JComboBox formatoSalida = new JComboBox();
  
  /**
   * Holds "Si" at index 0 and "No" at index 1; the chosen index decides the NombreSucursalCliente
   * parameter.
   */
  private JComboBox comboMostrarSucursalCliente = new JComboBox();
  
  private JLabel jLabel1 = new JLabel();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel2 = new JLabel();
  /**
   * Lower bound of the age range, enabled and prefilled only while mostrarAntiguedad is checked.
   */
  private JTextField antiguedadDesde = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JCheckBox mostrarAntiguedad = new JCheckBox();
  private JTextField antiguedadHasta = new JTextField();
  /**
   * Start and end of the invoicing-date range (with fechaFin), enabled only while
   * checkFechaFacturacion is checked.
   */
  private JDateChooser fechaInicio = new JDateChooser();
  private JDateChooser fechaFin = new JDateChooser();
  private JLabel jLabel4 = new JLabel();
  private JCheckBox checkFechaFacturacion = new JCheckBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * Cut-off date; it is required, and the constructor sets it to the date read from the database.
   */
  private JDateChooser fechaCorte = new JDateChooser();
  private JCheckBox agruparTipoCliente = new JCheckBox();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  /**
   * Index 0 is renamed "Todas" in the constructor and adds no payment-form filter.
   */
  private JComboBox cmbFormasPago = new JComboBox();
  private JTextField txtNombreCliente = new JTextField();
  /**
   * Never added to a panel; it holds the client id that the search dialog fills and that becomes
   * the client filter.
   */
  private JTextField txtIdCliente = new JTextField();
  private JLabel jLabel13 = new JLabel();
  private JButton btnBuscarCliente = new JButton();
  private JButton btnLimpiarCliente = new JButton();
  Icon busqueda = new ImageIcon(getClass().getResource( "/Farmacias/ImagenesMenu/find.png" ) );
  Icon limpiar = new ImageIcon( getClass().getResource( "/Farmacias/Imagenes/Cerrar.gif" ) );
  private JLabel jLabel14 = new JLabel();
  private JCheckBox mostrarIncobrables = new JCheckBox();
  private JLabel jLabel15 = new JLabel();
  private JCheckBox chkMostrarDetalles = new JCheckBox();
  private JComboBox idVendedor = new JComboBox();
  private JLabel jLabel16 = new JLabel();
  
  
  
  /**
   * Loads the combos from the given connection before building the layout, then stores the
   * arguments and sets defaults for the date, combos and report layouts.
   */
  public ReporteCuentasCobrar(Connection conn,String IdSucursal,String NombreSucursal)
  {
    try {

        // With a centralized base the first entry reads "- Todas -" and may be submitted;
        // otherwise it reads "- Seleccione -", which the generate handler rejects.
        Gt.loadSucursales(conn, nombreSucursal,ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue()?"- Todas -":"- Seleccione -");
        // Preselect the current branch
        nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
        // If ValidarOpcion returns false for option "128" and the current user, the branch stays
        // locked to the one preselected above.
        if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)){
            nombreSucursal.setEnabled(false);
        }
        
      jbInit();
      this.setResizable(false);  
	 this.IdSucursal = IdSucursal;
	 this.NombreSucursal = NombreSucursal;
      this.conn = conn;      
      // The cut-off defaults to the text from ObtenerFecha(0, conn), parsed with the same
      // yyyy/MM/dd pattern the chooser displays.
      fechaCorte.setDate(GeneralTools.convertirStringToDate(Gt.ObtenerFecha(0, conn), "yyyy/MM/dd"));
	 Gt.centerFrame(this);
	 this.setIconImage(GeneralTools.iconoWifin);	 
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
      comboMostrarSucursalCliente.addItem("Si");
      comboMostrarSucursalCliente.addItem("No");
      // With "No" (index 1) as default, NombreSucursalCliente is a single space unless the user
      // picks "Si".
      comboMostrarSucursalCliente.setSelectedItem("No");
      
      Gt.loadVendedores(conn, idVendedor, "- Todos -");
      
      // The first item added becomes the selection, so "Detallado" is the initial layout.
      formato.addItem(new beansComboReportes("ReporteCuentasCobrar","Detallado"));
      formato.addItem(new beansComboReportes("ReporteCuentasCobrarConsolidado","Consolidado - Antiguedad"));
      formato.addItem(new beansComboReportes("ReporteCuentasCobrarConsolidadoPorVencer","Consolidado - Moras"));
      formato.addItem(new beansComboReportes("ReporteCuentasCobrarConsolidadoPorVencerPorDocumento2","Consolidado - Moras Por Documento"));
      // indexOf > 0 is true only when "jdr" appears after the first character: "xjdr" gives 1 and
      // swaps the list to a single JDR layout, while "jdrx" gives 0 and keeps the four layouts.
      if(LogIn.getBaseDatos().indexOf("jdr")>0){
          formato.removeAllItems();
          formato.addItem(new beansComboReportes("ReporteCuentasCobrarJDR","Detallado"));
      }
      // Only payment forms of type APLICA_CXC are loaded; the first entry is then renamed "Todas"
      // because index 0 means no filter.
      Gt.loadFormasPagoPorTipo(conn, cmbFormasPago, "APLICA_CXC");
      ((beanFormasPago)cmbFormasPago.getSelectedItem()).setNombreFormaPago("Todas");
    }
    catch(Exception e) {
      // A failure here prints the stack trace and ends construction early, skipping any steps
      // after the one that threw.
      e.printStackTrace();
    }
  }
  /**
   * Places every widget with absolute XYConstraints (x, y, width, height) in a 615x440 frame: an
   * image column on the left, the filter panel on the right and the generate button below the
   * panel.
   */
  private void jbInit() throws Exception
  {  
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Cuentas por Cobrar");
    this.setSize(new Dimension(615, 440));
    this.setBounds(new Rectangle(10, 10, 615, 440));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(615, 440);
    xYLayout1.setWidth(615);
    xYLayout1.setHeight(440);
	Icon splashIcon = LogIn.getImagenes().get(3);
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton1_actionPerformed(e);
          }
        });
    jPanel5.setLayout(gridLayout1);
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel5.setIcon(splashIcon);    
    nombreSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Sucursal:");
    jLabel7.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    formato.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Tipo Reporte:");
    jLabel8.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel9.setText("Fecha de Corte:");
    jLabel9.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato :");
    jLabel11.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    comboMostrarSucursalCliente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel1.setText("Mostrar Suc.Cliente:");
    jLabel1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Antiguedad:");
    jLabel2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    
    // The age fields and their "a" label start disabled; mostrarAntiguedad_actionPerformed turns
    // them on.
    antiguedadDesde.setEnabled(false);
    jLabel3.setText("a");
    jLabel3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setEnabled(false);
    mostrarAntiguedad.setHorizontalAlignment(SwingConstants.LEFT);
    mostrarAntiguedad.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            mostrarAntiguedad_actionPerformed(e);
          }
        });
    antiguedadHasta.setEnabled(false);
    jLabel4.setText("Fecha Facturación:");
    jLabel4.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    checkFechaFacturacion.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            checkFechaFacturacion_actionPerformed(e);
          }
        });
    jLabel6.setText("a");
    jLabel6.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setEnabled(false);
    jPanel5.add(jLabel5, null);
    // The left column spans x 10..115, so the filter panel starts at x=120 (10 + 105 + 5 gap) and
    // is 485 wide.
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 390));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 485, 350));
    // y=360 puts the button just under the filter panel, which ends at 5 + 350 = 355.
    this.getContentPane().add(jButton1, new XYConstraints(120, 360, 485, 35));
    jPanel1.add(jLabel16, new XYConstraints(3, 138, 125, 15));
    jPanel1.add(idVendedor, new XYConstraints(143, 133, 270, 20));
    jPanel1.add(chkMostrarDetalles, new XYConstraints(143, 278, 74, 18));
    jPanel1.add(jLabel15, new XYConstraints(8, 283, 140, 15));
    jPanel1.add(mostrarIncobrables, new XYConstraints(143, 203, 40, 20));
    jPanel1.add(jLabel14, new XYConstraints(3, 208, 145, 15));
    jPanel1.add(btnLimpiarCliente, new XYConstraints(453, 253, 25, 20));
    jPanel1.add(btnBuscarCliente, new XYConstraints(423, 253, 25, 20));
    jPanel1.add(jLabel13, new XYConstraints(8, 258, 140, 15));
    jPanel1.add(txtNombreCliente, new XYConstraints(143, 253, 270, 20));
    jPanel1.add(cmbFormasPago, new XYConstraints(143, 228, 270, 20));
    jPanel1.add(jLabel12, new XYConstraints(3, 233, 145, 15));
    jPanel1.add(jLabel10, new XYConstraints(3, 188, 145, 15));
    jPanel1.add(agruparTipoCliente, new XYConstraints(143, 183, 40, 20));
    jPanel1.add(fechaCorte, new XYConstraints(143, 33, 118, 20));
    jPanel1.add(jLabel6, new XYConstraints(283, 138, 15, 15));
    jPanel1.add(checkFechaFacturacion, new XYConstraints(143, 158, 20, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 163, 145, 15));
    jPanel1.add(fechaFin, new XYConstraints(293, 158, 120, 20));
    jPanel1.add(fechaInicio, new XYConstraints(163, 158, 118, 20));
    jPanel1.add(antiguedadHasta, new XYConstraints(233, 108, 55, 20));
    jPanel1.add(mostrarAntiguedad, new XYConstraints(143, 108, 20, 20));
    jPanel1.add(jLabel3, new XYConstraints(223, 113, 15, 15));
    jPanel1.add(antiguedadDesde, new XYConstraints(163, 108, 55, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 113, 150, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 88, 125, 15));
    jPanel1.add(comboMostrarSucursalCliente, new XYConstraints(143, 83, 75, 20));
    jPanel1.add(formatoSalida, new XYConstraints(143, 303, 270, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 308, 125, 15));
    jPanel1.add(jLabel9, new XYConstraints(3, 38, 120, 15));
    jPanel1.add(jLabel8, new XYConstraints(3, 63, 80, 15));
    jPanel1.add(formato, new XYConstraints(143, 58, 270, 20));
    jPanel1.add(jLabel7, new XYConstraints(3, 13, 100, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(143, 8, 270, 20));
    // All three choosers show yyyy/MM/dd; the generate handler reads their editor text assuming
    // this pattern for FechaFin and RangoFecha.
    fechaCorte.setDateFormatString("yyyy/MM/dd");
    fechaInicio.setDateFormatString("yyyy/MM/dd");
    fechaFin.setDateFormatString("yyyy/MM/dd");
    fechaCorte.setToolTipText("formato aaaa/mm/dd");
    jLabel10.setText("Agrup. por Tipo Cliente:");
    jLabel10.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setText("Forma de Pago:");
    jLabel12.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    txtNombreCliente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // Read-only, so the shown name changes only through the search dialog or the clear button.
    txtNombreCliente.setEditable(false);
    jLabel13.setText("Cliente:");
    jLabel13.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnBuscarCliente.setToolTipText("Buscar");
    btnBuscarCliente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnBuscarCliente.setIcon(busqueda);
    btnBuscarCliente.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnBuscarCliente_actionPerformed(e);
      }
    });
    btnLimpiarCliente.setToolTipText("Limpiar");
    btnLimpiarCliente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnLimpiarCliente.setIcon(limpiar);
    btnLimpiarCliente.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnLimpiarCliente_actionPerformed(e);
      }
    });
    jLabel14.setText("Mostrar Incobrables:");
    jLabel14.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel15.setText("Mostrar det. doc.:");
    jLabel15.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jLabel16.setText("Vendedor:");
    jLabel16.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaInicio.setToolTipText("formato aaaa/mm/dd");
    // The invoicing choosers start disabled to match the unchecked checkFechaFacturacion.
    fechaInicio.setEnabled(false);
    fechaFin.setToolTipText("formato aaaa/mm/dd");
    fechaFin.setEnabled(false);
    
  }
  /**
   * Checks the inputs in order and returns at the first problem after showing a message; only when
   * all pass does it build the parameter map, pick a connection and run the report.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
{
  Map<String, Object> map = new HashMap<String, Object>();
  try
  {
        // The placeholder branch is accepted only with a centralized base, where it means all
        // branches.
        if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        // Component 1 of a JDateChooser is its text editor, component 0 its calendar button
        if(GeneralTools.isNullOrEmpty(((JTextField)fechaCorte.getComponent(1)).getText())){
            // After the message, focus moves to the chooser's editor, and doClick on its button
            // opens the calendar for picking.
            Ap.GetMessage("Debe de seleccionar la fecha de corte.", 1, "");
            ((JTextField)fechaCorte.getComponent(1)).grabFocus();
            ((JButton)fechaCorte.getComponent(0)).doClick();
            return;
        }
        
        // Both age bounds must pass IsNumber and the lower must not exceed the upper: "0" to "30"
        // passes, while "30" to "0" stops with the third message.
        if(mostrarAntiguedad.isSelected())
        {
            if(!Gt.IsNumber(antiguedadDesde.getText()))
            {
                Ap.getMensajeError("El valor de antiguedad inicial no es valido.");
                antiguedadDesde.grabFocus();
                antiguedadDesde.setSelectionStart(0);
                return;
            }
            else if(!Gt.IsNumber(antiguedadHasta.getText()))
            {
                Ap.getMensajeError("El valor de antiguedad final no es valido.");
                antiguedadHasta.grabFocus();
                antiguedadHasta.setSelectionStart(0);
                return;
            }
            else if(GeneralTools.stringToDouble(antiguedadDesde) > GeneralTools.stringToDouble(antiguedadHasta))
            {
                Ap.getMensajeError("La antiguedad inicial no puede ser mayor a la antiguedad final.");
                return;
            }
        }
        
        
        if(checkFechaFacturacion.isSelected())
        {
            // A date needs both non-empty editor text and a non-null getDate, because the filter
            // below formats getDate while RangoFecha uses the text.
            if(GeneralTools.isNullOrEmpty(((JTextField)fechaInicio.getComponent(1)).getText()) || fechaInicio.getDate()==null)
            {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio de facturación", 1, "");
                ((JTextField)fechaInicio.getComponent(1)).grabFocus();
                ((JButton)fechaInicio.getComponent(0)).doClick();
                return;
            }
            else if(GeneralTools.isNullOrEmpty(((JTextField)fechaFin.getComponent(1)).getText()) || fechaFin.getDate()==null)
            {
                Ap.GetMessage("Debe de seleccionar la fecha de fin de facturación", 1, "");
                ((JTextField)fechaFin.getComponent(1)).grabFocus();
                ((JButton)fechaFin.getComponent(0)).doClick();
                return;
            }
        }
        // With branch 5, payment form 2 and client 17 the result is " AND a.ID_SUCURSAL = 5  and
        // a.ID_FORMA_PAGO=2  and a.ID_CLIENTE=17 "; each unset filter adds nothing, so the string
        // may stay empty.
        String filtros = "";
        filtros += nombreSucursal.getSelectedIndex()==0?"":" AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ";
        if(cmbFormasPago.getSelectedIndex()>0){
            filtros += " and a.ID_FORMA_PAGO="+((beanFormasPago)cmbFormasPago.getSelectedItem()).getIdFormaPago()+" ";
        }
        if(!GeneralTools.isNullOrEmpty(txtIdCliente.getText())){
            filtros += " and a.ID_CLIENTE="+txtIdCliente.getText()+" ";
        }
        // Despite the key name, this parameter carries the whole filter string built above.
        map.put("IdSucursal",filtros );
        
        // Index 0 ("Si") sends "Si"; index 1 ("No") sends a single space.
        map.put("NombreSucursalCliente",comboMostrarSucursalCliente.getSelectedIndex()<=0?"Si":" ");
        // Report subtitle: the branch name, plus ", Forma de Pago: " and the form's name when a
        // specific form is chosen.
        map.put("NombreSucursal",((beansSucursales)nombreSucursal.getSelectedItem()).getNombre()+(cmbFormasPago.getSelectedIndex()>0?", Forma de Pago: "+((beanFormasPago)cmbFormasPago.getSelectedItem()).getNombreFormaPago():""));
        // The cut-off is sent as the chooser's editor text in yyyy/MM/dd, not as a Date.
        map.put("FechaFin",((JTextField)fechaCorte.getComponent(1)).getText());
        map.put("antiguedadDesde", antiguedadDesde.getText());
        map.put("antiguedadHasta", antiguedadHasta.getText());
        // With bounds 0 and 30 this becomes "and antiguedad between 0 and 30 "; unchecked, it is
        // empty and the raw bounds above are empty strings.
        map.put("filtroAntiguedad", mostrarAntiguedad.isSelected()?"and antiguedad between "+antiguedadDesde.getText()+" and "+antiguedadHasta.getText()+" ":"");
        SimpleDateFormat formatoFechaFiltro = new SimpleDateFormat("yyyy/MM/dd");
        // Built from getDate formatted as yyyy/MM/dd and wrapped in quotes; empty when the
        // invoicing range is unchecked.
        map.put("filtroFechas", checkFechaFacturacion.isSelected()?" and a.FECHA_OPERACION between '"+formatoFechaFiltro.format(fechaInicio.getDate())+"' and '"+formatoFechaFiltro.format(fechaFin.getDate())+"' ":"");
        // Display text for the range, with both editor texts converted from yyyy/MM/dd to
        // dd/MM/yyyy.
        map.put("RangoFecha", checkFechaFacturacion.isSelected()?", Fecha de Facturación del  "+Gt.ConvertirFecha(((JTextField)fechaInicio.getComponent(1)).getText(),"yyyy/MM/dd","dd/MM/yyyy")+" al "+Gt.ConvertirFecha(((JTextField)fechaFin.getComponent(1)).getText(),"yyyy/MM/dd","dd/MM/yyyy")+" ":"");
        map.put("agruparTipoCliente", agruparTipoCliente.isSelected());
        map.put("mostrarIncobrables",mostrarIncobrables.isSelected());
        map.put("mostrarDetalleProductos",chkMostrarDetalles.isSelected());
        map.put("idVendedor",idVendedor.getSelectedIndex()==0?"":((beansGenericoString)idVendedor.getSelectedItem()).getId());
        Connection conn = null;
        Boolean bandDesconectar = false;
        // Open a dedicated connection when the selected branch lives on another database
        if(!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
            conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
            bandDesconectar = true;
        }else{
            conn = FrameMain.conn;
        }        

        ReportManager rm=new ReportManager();
        // Runs the layout named by the selected formato item with the chosen output format, the
        // parameter map, the chosen connection, 0 and an empty vector.
        rm.ExecuteReport(((beansComboReportes)formato.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector<Object[]>());
        
        JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ReportManager.class.getResource("/Tools/Reportes/ReporteCuentasCobrar.jasper"));
        
        // Builds the query text of the ReporteCuentasCobrar report from the same map and prints it
        // to standard output.
        String query = rm.loadQuery("ReporteCuentasCobrar", map);
        
        System.out.println(query);
        
        // Closes only a connection opened above for another branch; FrameMain.conn stays open.
        if(bandDesconectar){
            conn.close();
        }

  }catch(Exception e1){System.out.println(e1);} 
}   
    
    /**
     * Enables the range choosers and their "a" label to match the checkbox; their dates are left
     * as they are but ignored while unchecked.
     */
    private void checkFechaFacturacion_actionPerformed(ActionEvent e) {
        fechaInicio.setEnabled(checkFechaFacturacion.isSelected());
        fechaFin.setEnabled(checkFechaFacturacion.isSelected());
        jLabel6.setEnabled(checkFechaFacturacion.isSelected());
    }

    /**
     * Checking fills the default range 0 to 30 so validation passes at once; unchecking clears
     * both fields and disables them again.
     */
    private void mostrarAntiguedad_actionPerformed(ActionEvent e) {
        if(mostrarAntiguedad.isSelected()){
            antiguedadDesde.setEnabled(true);
            antiguedadHasta.setEnabled(true);
            antiguedadDesde.setText("0");
            antiguedadHasta.setText("30");
            antiguedadDesde.setSelectionStart(0);
            jLabel3.setEnabled(true);
        }else{
            antiguedadDesde.setEnabled(false);
            antiguedadHasta.setEnabled(false);
            antiguedadDesde.setText("");
            antiguedadHasta.setText("");
            jLabel3.setEnabled(false); 
        }
    }
    
    /**
     * An empty id adds no client clause in the generate handler, so clearing both fields removes
     * the client filter.
     */
    private void btnLimpiarCliente_actionPerformed(ActionEvent e) {
        txtIdCliente.setText("");
        txtNombreCliente.setText("");
    }

    /**
     * Opens the client list with this window's conn, filling txtIdCliente and txtNombreCliente; it
     * searches the current FrameMain branch when the placeholder is selected, otherwise the chosen
     * branch. The other text fields are new objects this class never reads.
     */
    private void btnBuscarCliente_actionPerformed(ActionEvent e) {
        new ListaClientesSalidaFactura(this,"Seleccione un cliente",true, conn, txtIdCliente, txtNombreCliente, new JTextField(),new JTextField(), new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(), new JTextField(), nombreSucursal.getSelectedIndex()==0?FrameMain.IdSucursal:((beansSucursales)nombreSucursal.getSelectedItem()).getId(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(), new JTextField(),  new JTextField(), new JTextField(), new JTextField()).setVisible(true);
    }
}
