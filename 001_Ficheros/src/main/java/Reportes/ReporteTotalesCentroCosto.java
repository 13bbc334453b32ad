/*
 * A Swing window that collects a date range, a branch, an output format and optional cost-center,
 * product, brand and group filters, and runs the fixed "ReporteCostoVentaPorProductoCentroCosto"
 * report. The constructor loads the branch, group and brand combos around jbInit, which builds an
 * absolute XY layout and hides several controls. jButton1_actionPerformed validates the input and
 * turns it into a parameter map. Filters go into the map as ready-made SQL fragments, with user
 * text passed through escapeLiteral. It then picks either the shared FrameMain.conn or a
 * per-branch connection before calling ReportManager. The cost-center list is filled through the
 * group combo's action listener, which reads the conn field.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteTotalesCentroCosto extends JFrame
{
  /**
   * Start-date picker. Its text is always in yyyy/MM/dd form, which the plain string comparison in
   * jButton1_actionPerformed depends on.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Connection handed to the constructor. The product pickers and the cost-center loader use it;
   * the report itself runs on a connection chosen per request.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JComboBox<beansComboReportes> tipoReporte = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JTextField idProducto = new JTextField();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JComboBox comboMarcas = new JComboBox();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Helper that both fills jList1 with cost centers and reads back the selected ids as one string.
   */
  private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
  private JComboBox idGrupo = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  /**
   * Cost-center list. Its selected values become an IN (...) filter on h.id_centro_costo.
   */
  private JList jList1 = new JList();
  
  /**
   * Builds and positions the window. Any exception is only printed, so the frame can end up partly
   * initialised.
   */
  public ReporteTotalesCentroCosto(Connection conn, String IdSucursal, String NombreSucursal)
  {
    try
    {
      // The placeholder becomes entry 0. It reads "- Todas -" when the base is centralized and "-
      // Seleccione -" otherwise; the generate handler treats index 0 differently in the two modes.
      this.Gt.loadSucursales(conn, this.nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue() ? "- Todas -" : "- Seleccione -");
      // Tries to preselect the logged-in branch with a bean carrying FrameMain.IdSucursal.
      this.nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", "0.0.0.0"));
      // Users who fail the check for option "128" cannot change the branch away from the
      // preselected one.
      if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
        this.nombreSucursal.setEnabled(false);
      }
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      // conn must be set before loadGrupos below. The idGrupo listener, registered in jbInit,
      // reloads the cost-center list through this.conn whenever the combo fires an action.
      this.conn = conn;
      
      this.Gt.loadGrupos(conn, this.idGrupo, "- Todos -");
      Combos.getMarcas(conn, this.comboMarcas, "-Todas-");
      
      this.Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      GeneralTools.setRendererFormatosSalidasReportes(this.formatoSalida);
      
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorFamilia", "Por Familia de Productos"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProducto", "Por Producto"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoDetallado", "Por Producto Detallado"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorCliente", "Por Cliente"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorDocumento", "Por Documento"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorSucursal", "Por Sucursal"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorFamiliaDetalladoPorSucursal", "Por Familia Detallado por Sucursal"));
      this.tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoDetalladoPorSucursal", "Por Producto Detallado por Sucursal"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Creates the components, fonts, listeners and absolute XYConstraints positions. It runs from
   * the constructor after the branch combo is loaded.
   */
  private void jbInit()
    throws Exception
  {
    // Hidden controls keep the values they were loaded with. The generate handler still reads
    // idProducto, nombreProducto, comboMarcas and idGrupo into the map.
    this.tipoReporte.setVisible(false);
    this.jLabel6.setVisible(false);
    this.jLabel7.setVisible(false);
    this.jLabel9.setVisible(false);
    this.jLabel10.setVisible(false);
    this.jLabel8.setVisible(false);
    this.idProducto.setVisible(false);
    this.jButton4.setVisible(false);
    this.nombreProducto.setVisible(false);
    this.jButton3.setVisible(false);
    this.idGrupo.setVisible(false);
    this.comboMarcas.setVisible(false);
    getContentPane().setLayout(this.xYLayout1);
    setTitle("Reporte Utilidad de productos en centros de costo");
    setFont(new Font("Dialog", Font.PLAIN, 13));
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    // The same XYLayout instance is installed on both the content pane and jPanel1.
    this.jPanel1.setLayout(this.xYLayout1);
    setSize(486, 370);
    this.xYLayout1.setWidth(486);
    this.xYLayout1.setHeight(370);
    
    Icon splashIcon = LogIn.getImagenes().get(3);
    
    this.jLabel1.setText("Fecha Inicio:");
    this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel2.setText("Fecha Fin:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.setText("Generar Reporte");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ReporteTotalesCentroCosto.this.jButton1_actionPerformed(e);
      }
    });
    this.jPanel5.setLayout(this.gridLayout1);
    this.jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel5.setBackground(SystemColor.window);
    this.jLabel5.setIcon(splashIcon);
    this.jLabel4.setText("Sucursal:");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel6.setText("Tipo Reporte:");
    this.jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel11.setText("Formato:");
    this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton3.setText("jButton3");
    this.jButton3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ReporteTotalesCentroCosto.this.jButton3_actionPerformed(e);
      }
    });
    this.jButton4.setText("jButton3");
    this.jButton4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ReporteTotalesCentroCosto.this.jButton4_actionPerformed(e);
      }
    });
    this.idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.idProducto.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        ReporteTotalesCentroCosto.this.idProducto_keyReleased(e);
      }
    });
    this.nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel7.setText("Nombre:");
    this.jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel8.setText("Codigo:");
    this.jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel9.setText("Marca:");
    this.jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.comboMarcas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.idGrupo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.idGrupo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ReporteTotalesCentroCosto.this.idGrupo_actionPerformed(e);
      }
    });
    this.jLabel10.setText("Grupo:");
    this.jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    // A zero preferred size collapses the picker's own label, leaving jLabel1 and jLabel2 as the
    // visible captions.
    this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // The text fields are read-only, so dates arrive only through the picker in its fixed format.
    this.calendarPanel.setTextFieldEditable(false);
    this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel2.setTextFieldEditable(false);
    this.jPanel1.add(this.jLabel10, new XYConstraints(8, 183, 90, 15));
    this.jPanel1.add(this.idGrupo, new XYConstraints(93, 178, 225, 20));
    this.jPanel1.add(this.comboMarcas, new XYConstraints(93, 103, 225, 20));
    this.jPanel1.add(this.jLabel9, new XYConstraints(8, 108, 80, 15));
    this.jPanel1.add(this.jLabel8, new XYConstraints(8, 133, 90, 15));
    this.jPanel1.add(this.jLabel7, new XYConstraints(8, 158, 90, 15));
    this.jPanel1.add(this.nombreProducto, new XYConstraints(93, 153, 225, 20));
    this.jPanel1.add(this.idProducto, new XYConstraints(93, 128, 110, 20));
    this.jPanel1.add(this.jButton4, new XYConstraints(203, 128, 20, 20));
    this.jPanel1.add(this.jButton3, new XYConstraints(318, 153, 20, 20));
    this.jPanel1.add(this.formatoSalida, new XYConstraints(93, 78, 225, 20));
    
    this.jPanel1.add(this.jLabel11, new XYConstraints(8, 83, 75, 15));
    // jLabel6 and tipoReporte share the coordinates of the format row. Because they are hidden,
    // only jLabel11 and formatoSalida show there.
    this.jPanel1.add(this.jLabel6, new XYConstraints(8, 83, 85, 15));
    this.jPanel1.add(this.tipoReporte, new XYConstraints(93, 78, 225, 20));
    this.jPanel1.add(this.nombreSucursal, new XYConstraints(93, 53, 225, 20));
    this.jPanel1.add(this.jLabel4, new XYConstraints(8, 58, 85, 15));
    this.jPanel1.add(this.jLabel2, new XYConstraints(8, 33, 85, 15));
    this.jPanel1.add(this.jLabel1, new XYConstraints(8, 8, 75, 15));
    this.jPanel1.add(this.calendarPanel, new XYConstraints(93, 3, 110, 20));
    this.jPanel1.add(this.calendarPanel2, new XYConstraints(93, 28, 110, 20));
    this.jPanel5.add(this.jLabel5, null);
    
    this.jScrollPane1.getViewport().add(this.jList1, null);
    this.jTabbedPane1.addTab("Centros de Costo", this.jScrollPane1);
    
    getContentPane().add(this.jTabbedPane1, new XYConstraints(120, 125, 355, 170));
    getContentPane().add(this.jPanel5, new XYConstraints(10, 5, 105, 325));
    getContentPane().add(this.jPanel1, new XYConstraints(120, 5, 355, 115));
    getContentPane().add(this.jButton1, new XYConstraints(120, 300, 355, 30));
  }
  
  /**
   * Validates dates and branch, builds the report parameters, chooses a connection and runs the
   * report. Each validation failure shows a message and returns before anything is built.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    ApplicationMessages Ap = new ApplicationMessages();
    if (this.calendarPanel.getText().length() == 0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
      return;
    }
    if (this.calendarPanel2.getText().length() == 0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
      return;
    }
    // yyyy/MM/dd strings are zero-padded and ordered from year down to day, so lexicographic order
    // matches chronological order. A positive compareTo therefore means the start date lies after
    // the end date.
    if (this.calendarPanel.getText().compareTo(this.calendarPanel2.getText()) > 0)
    {
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
      return;
    }
    // Index 0 is the placeholder. It is rejected only when the base is not centralized; in
    // centralized mode it means all branches.
    if ((this.nombreSucursal.getSelectedIndex() == 0) && (!ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue()))
    {
      Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
      return;
    }
    try
    {
      new GeneralTools();
      
      Map<String, Object> map = new HashMap();
      map.put("FechaInicio", this.calendarPanel.getText());
      map.put("FechaFin", this.calendarPanel2.getText());
      map.put("RangoFecha", this.calendarPanel.getText() + "-" + this.calendarPanel2.getText());
      // Index 0 yields an empty fragment, so no branch filter applies. Any other index yields "AND
      // a.ID_SUCURSAL = <id> ", with the id taken from the selected bean.
      map.put("IdSucursal", this.nombreSucursal.getSelectedIndex() == 0 ? "" : new StringBuilder().append("AND a.ID_SUCURSAL = ").append(((beansSucursales) this.nombreSucursal.getSelectedItem()).getId()).append(" ").toString());
      // This label is the text of the entry selected in the branch combo.
      map.put("NombreSucursal", this.nombreSucursal.getSelectedItem().toString());
      
      String familiasSelected = this.listrep.getSelectedValues(this.jList1);
      // An empty selection adds no cost-center condition. Otherwise the joined ids are placed
      // verbatim inside "and h.id_centro_costo in (...) ".
      map.put("Familia", familiasSelected.length() > 0 ? new StringBuilder().append("and h.id_centro_costo in (").append(familiasSelected).append(") ").toString() : "");
      if (this.idProducto.getText().length() > 0)
      {
        // Resolves the typed code or UPC to a product id. null aborts with an error message before
        // the report runs.
        String codigoProducto = this.Gt.getProductosPorCodigos(this.conn, this.idProducto.getText());
        if (codigoProducto == null)
        {
          FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
          return;
        }
        map.put("idProducto", new StringBuilder().append(" AND f.id_producto = '").append(escapeLiteral(codigoProducto)).append("' ").toString());
      }
      else
      {
        map.put("idProducto", "");
      }
      String nombreProductoBusqueda;
      // The trim keeps whitespace-only input from producing a name filter at all.
      if (this.nombreProducto.getText().trim().length() > 0)
      {
        nombreProductoBusqueda = "";
        nombreProductoBusqueda = nombreProductoBusqueda + "and (";
        // Spaces become commas, so every word is OR-ed into its own LIKE. For example, "ab cd"
        // gives "and (Ucase(f.nombre_producto) like '%AB%'  OR Ucase(f.nombre_producto) like
        // '%CD%' ) ". Adjacent separators yield an empty word, which is skipped.
        String[] nombre = this.nombreProducto.getText().replace(' ', ',').split(",");
        for (int i = 0; i < nombre.length; i++)
        {
          if (nombre[i].length() == 0)
            continue;
          // A trailing "(" means no term has been added yet. Only the second and later words get
          // an " OR " in front.
          if (!nombreProductoBusqueda.endsWith("(")) {
            nombreProductoBusqueda = nombreProductoBusqueda + " OR ";
          }
          // Backslashes and single quotes are escaped so the text stays inside the SQL literal
          nombreProductoBusqueda = nombreProductoBusqueda + new StringBuilder().append("Ucase(f.nombre_producto) like '%").append(escapeLiteral(nombre[i].toUpperCase())).append("%' ").toString();
        }
        nombreProductoBusqueda = nombreProductoBusqueda + ") ";
        map.put("nombreProducto", nombreProductoBusqueda);
      }
      else
      {
        map.put("nombreProducto", "");
      }
      // Compiled chart subreport, loaded from the classpath and passed to the report as an open
      // stream. It is closed after the report call.
      InputStream grafica = getClass().getResource("/Tools/Reportes/ReporteCostoVentaPorSucursal_Grafica.jasper").openStream();
      map.put("reporteCostoVenta_Grafica", grafica);
      // Index 0 is the "-Todas-" entry. With no brand chosen, the text " 0 or 1=1 " is sent
      // instead of an id, so a comparison it is appended to is OR-ed with a condition that always
      // holds.
      if (this.comboMarcas.getSelectedIndex() > 0) {
        map.put("idMarca", new StringBuilder().append(" ").append(((beansGenericoString) this.comboMarcas.getSelectedItem()).getId()).append(" ").toString());
      } else {
        map.put("idMarca", " 0 or 1=1 ");
      }
      if (this.idGrupo.getSelectedIndex() > 0) {
        map.put("idGrupo", new StringBuilder().append(" ").append(((beansGenericoString) this.idGrupo.getSelectedItem()).getId()).append(" ").toString());
      } else {
        map.put("idGrupo", " 0 or 1=1 ");
      }
      // This local shadows the conn field. It holds the connection the report will query.
      Connection conn = null;
      Boolean bandDesconectar = Boolean.valueOf(false);
      // The && short-circuits, so in centralized mode the selected item is never cast here. That
      // keeps index 0 ("- Todas -") from reaching getConexion. In non-centralized mode index 0 was
      // already rejected above.
      if ((!ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue()) && (!ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales) this.nombreSucursal.getSelectedItem()).getId())))
      {
        // Opens a separate connection to the selected branch. bandDesconectar records that this
        // connection belongs to this call and must be closed afterwards.
        conn = LogIn.getcon(((beansSucursales) this.nombreSucursal.getSelectedItem()).getConexion());
        bandDesconectar = Boolean.valueOf(true);
      }
      else
      {
        // The shared main connection is reused and, since bandDesconectar stays false, never
        // closed here.
        conn = FrameMain.conn;
      }
      ReportManager rm = new ReportManager();
      // The report name is fixed; the format comes from the selected entry's toString.
      rm.ExecuteReport("ReporteCostoVentaPorProductoCentroCosto", this.formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
      if (bandDesconectar.booleanValue()) {
        conn.close();
      }
      grafica.close();
    }
    catch (Exception e1)
    {
      // Failures, including report and connection errors, are only printed to standard output; no
      // message is shown to the user.
      System.out.println(e1);
    }
  }
  
  /**
   * Opens the product list dialog with idProducto as its first target field. The remaining targets
   * are fresh text fields that are not kept anywhere.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
    ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, this.conn, this.idProducto, new JTextField(), new JTextField(), new JTextField());
    listaProductos.setVisible(true);
  }
  
  private void jButton4_actionPerformed(ActionEvent e)
  {
    // Like jButton3_actionPerformed, but nombreProducto is passed in the second target slot.
    ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, this.conn, new JTextField(), this.nombreProducto, new JTextField(), new JTextField());
    listaProductos.setVisible(true);
  }
  
  private void idProducto_keyReleased(KeyEvent e) {}
  
  /**
   * Doubles each backslash and each single quote so the value stays inside a quoted SQL literal.
   * For example, a'b\ becomes a''b\\. A null value would throw; both callers pass non-null
   * strings.
   */
  private static String escapeLiteral(String value)
  {
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  
  private void idGrupo_actionPerformed(ActionEvent e)
  {
    // Reloads the cost-center list through this.conn each time the group combo fires an action.
    this.listrep.getCentrosCosto(this.conn, this.jList1);
  }
}
