/*
 * Builds a Swing window where the user picks a date range, a branch, a report type, an output
 * format and optional filters for product, vendor, group, family, payment method and brand, then
 * runs a cost-of-sales report. The constructor fills the combos and selection lists from the
 * database, and jbInit lays out every component at fixed coordinates. Clicking the generate button
 * validates the inputs and turns each filter into a fragment of SQL text or a value in a parameter
 * map. That map, the chosen report name and a connection to the selected branch's database go to
 * ReportManager.ExecuteReport. Picker buttons open modal lists that write the chosen product or
 * vendor code back into this window's text fields.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;
import Listas.ListaVendedores;

import Tools.ApplicationMessages;
import Tools.BoundsPopupMenuListener;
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

public class ReporteCostoVenta extends JFrame {
  /**
   * Both pickers use the pattern yyyy/MM/dd, and the start/end check in jButton1_actionPerformed
   * depends on that fixed-width text.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  /**
   * Used as the report's branch name when the combo is still on its first, placeholder entry.
   */
  private String NombreSucursal = "";
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
    private JButton jButton4 = new JButton();
    private JTextField idProducto = new JTextField();
    private JTextField nombreProducto = new JTextField();
    private JTextField txtIdVendedor = new JTextField();
    private JButton btnBuscarVendedor = new JButton();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    /**
     * Each entry pairs the name of a compiled report, read through getNombreReporte when
     * generating, with the label shown to the user.
     */
    private JComboBox<beansComboReportes> tipoReporte = new JComboBox<beansComboReportes>();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Fills the family, payment-method and brand lists, and reads their selections back as text
     * that is inserted into an IN (...) clause.
     */
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
    private JComboBox idGrupo = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JList<ReportesListasSeleccion.gridListaSeleccion> jListFamilias = new JList<ReportesListasSeleccion.gridListaSeleccion>();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JList<ReportesListasSeleccion.gridListaSeleccion> jListFormasPago = new JList<ReportesListasSeleccion.gridListaSeleccion>();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JList<ReportesListasSeleccion.gridListaSeleccion> jListMarca = new JList<ReportesListasSeleccion.gridListaSeleccion>();

	/**
	 * Assigned in the constructor and used by the pickers and the family reload; the report itself
	 * runs on a connection chosen when the button is clicked.
	 */
	Connection conn = null;
	private GeneralTools Gt=new GeneralTools();

    /**
     * Loads the branch, group, payment-method and brand data through the given connection, builds
     * the UI, and fills the report-type combo in a fixed order. Any exception is only printed, so
     * the window can appear partly filled.
     */
    public ReporteCostoVenta(Connection conn, String IdSucursal, String NombreSucursal) {
      try {

    	// CARGAR LAS SUCURSALES EN EL COMBO DE SUCURSALES

      	Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");

          // A non-editable JComboBox selects this only if an item in the list is equal to it, so
          // the current branch is preselected; otherwise the selection stays on the placeholder.
          nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"", "0.0.0.0"));
      	// VALIDAR LOS PERMISOS

      	if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario,conn,false,false)){
      		nombreSucursal.setEnabled(false);
      	}

        // The components already exist as field initializers, so the combos can be filled before
        // they are laid out here.
        jbInit();
        setResizable(false);
        this.IdSucursal = IdSucursal;
        this.NombreSucursal = NombreSucursal;
        // jbInit has already attached the group listener, and any selection change while groups
        // load runs idGrupo_actionPerformed, which reads this field. For that reason it is
        // assigned before loadGrupos.
        this.conn = conn;
        Gt.loadGrupos(conn, idGrupo, "- Todos -");
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        listrep.getFormasPagoVenta(conn, jListFormasPago);
        listrep.getMarcas(conn, jListMarca);

        // The order of these entries sets their order in the drop-down list, and the first entry
        // is the default report.
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorFamilia", "Por Familia de Productos"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProducto", "Por Producto"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoDetallado", "Por Producto Detallado"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoBodega", "Por Producto - Bodega"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorCliente", "Por Cliente"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorDocumento", "Por Documento"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorSucursal", "Por Sucursal"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorFamiliaDetalladoPorSucursal", "Por Familia Detallado por Sucursal"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoDetalladoPorSucursal", "Por Producto Detallado por Sucursal"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorMarcaPorProducto", "Por Marca Detallado por Productos + Existencias"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorMarcaPorProductoAcumuladoAnual", "Por Marca Detallado por Productos Acumulado + Existencias"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorMarca", "Por Marca"));
        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorGrupo", "Por Grupo"));

				// The vendor report is offered only when that module is enabled.
				if (FrameMain.permisoModulos.isModuloZonaDigital())
					tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorVendedor", "Por Vendedor"));

        tipoReporte.addItem(new beansComboReportes("ReporteCostoVentaPorProductoVendedor", "Por Producto Agrupado por Vendedor"));

        tipoReporte.addPopupMenuListener(new BoundsPopupMenuListener(true, false));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    //Component initialization
    private void jbInit() throws Exception  {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte Costo Venta");
        setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The frame is not resizable, so these fixed dimensions are the final size of the window.
        setSize(528,636);
        xYLayout1.setWidth(530);
        xYLayout1.setHeight(636);

        // The image at index 3 of the login image list fills the narrow left-hand panel jPanel5.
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
        jPanel5.setBackground(SystemColor.window);
        jLabel5.setIcon(splashIcon);
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jLabel6.setText("Tipo Reporte:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        // This is the "..." style button beside the product code field, and it opens the product
        // picker.
        jButton4.setText("jButton3");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
            }
        });
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Nombre:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Codigo:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jLabel9.setText("Vendedor:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        idGrupo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Changing the group reloads the families list, so the family choices always belong to the
        // selected group.
        idGrupo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idGrupo_actionPerformed(e);
            }
        });
        jLabel10.setText("Grupo:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        txtIdVendedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        btnBuscarVendedor.setText("...");
        btnBuscarVendedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBuscarVendedor_actionPerformed(e);
            }
        });

        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Typing into the date fields is disabled, so dates can come only from the picker, in the
        // yyyy/MM/dd format that the validation relies on.
        calendarPanel.setTextFieldEditable(false);

        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);

        // Rows in the filter panel sit 25 pixels apart: dates, branch, report type, vendor, code,
        // name, group, then format.
        jPanel1.add(btnBuscarVendedor,      new XYConstraints(228, 103, 20, 20));
        jPanel1.add(txtIdVendedor,  new XYConstraints(93, 103, 135, 20));
        jPanel1.add(jLabel10,    new XYConstraints(8, 183, 90, 15));
        jPanel1.add(idGrupo,       new XYConstraints(93, 178, 225, 20));
        jPanel1.add(jLabel9,    new XYConstraints(8, 108, 80, 15));
        jPanel1.add(jLabel8,  new XYConstraints(8, 133, 90, 15));
        jPanel1.add(jLabel7,   new XYConstraints(8, 158, 90, 15));
        jPanel1.add(nombreProducto,  new XYConstraints(93, 153, 265, 20));
        jPanel1.add(idProducto,  new XYConstraints(93, 128, 135, 20));
        jPanel1.add(jButton4,  new XYConstraints(228, 128, 20, 20));
        jPanel1.add(formatoSalida,     new XYConstraints(93, 203, 225, 20));
        jPanel1.add(jLabel11,     new XYConstraints(8, 208, 75, 15));
        jPanel1.add(jLabel6,     new XYConstraints(8, 83, 85, 15));
        jPanel1.add(tipoReporte,         new XYConstraints(93, 78, 290, 20));
        jPanel1.add(nombreSucursal,      new XYConstraints(93, 53, 290, 20));
        jPanel1.add(jLabel4,         new XYConstraints(8, 58, 85, 15));
        jPanel1.add(jLabel2,             new XYConstraints(8, 33, 85, 15));
        jPanel1.add(jLabel1,            new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel,             new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2,            new XYConstraints(93, 28, 110, 20));
        jPanel5.add(jLabel5, null);

        // The three selection lists share one tabbed pane. Families stay empty until a group
        // selection fills them.
        jScrollPane1.getViewport().add(jListFamilias, null);
        jTabbedPane1.addTab("Familias", jScrollPane1);
        jScrollPane2.getViewport().add(jListFormasPago, null);
        jTabbedPane1.addTab("Formas Pago", jScrollPane2);


        jScrollPane3.getViewport().add(jListMarca, null);
        jTabbedPane1.addTab("Marca", jScrollPane3);

        // The tabbed pane, the filter panel and the generate button fill the right column, and the
        // image panel takes the left.
        getContentPane().add(jTabbedPane1, new XYConstraints(120, 250, 395, 325));

        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 605));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 395, 240));
        getContentPane().add(jButton1, new XYConstraints(120, 580, 395, 30));
    }

    /**
     * Stops at the first failed check with a message. Otherwise it builds the parameter map, with
     * most filters passed as ready-made SQL fragments and an empty string meaning no filter, then
     * runs the report on the branch's connection.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();

        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
        }
        else if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
        }
        else if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
        }
        else if (nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
            Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
        } else {
            try {

              new GeneralTools();

              Map<String, Object> map = new HashMap<String, Object>();

              map.put("FechaInicio", calendarPanel.getText());
              map.put("FechaFin", calendarPanel2.getText());
              map.put("RangoFecha",calendarPanel.getText() + "-" + calendarPanel2.getText());
              // For a selected branch with id 7, the fragment is "AND a.ID_SUCURSAL = 7 ". For the
              // placeholder it is empty and the report is not limited to one branch.
              map.put("IdSucursal",(nombreSucursal.getSelectedIndex()==0?"":"AND a.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " "));
              map.put("NombreSucursal", nombreSucursal.getSelectedIndex()>0?nombreSucursal.getSelectedItem().toString():NombreSucursal);
              // An empty result means nothing is selected in that list, and the matching fragment
              // below becomes an empty string.
              String familiasSelected = listrep.getSelectedValues(jListFamilias);
              String formasPagoSelected = listrep.getSelectedValues(jListFormasPago);


              map.put("Familia", familiasSelected.length()>0?"and b.id_producto_familia in ("+ familiasSelected +") ":"");
              map.put("FormaPago", formasPagoSelected.length()>0 ? " and a.id_forma_pago in ("+ formasPagoSelected +") " : "");

              if (idProducto.getText().length()>0){
            	  // The typed code is resolved to a product id first. A null result stops here
            	  // before any connection is opened or report is run.
            	  String codigoProducto=Gt.getProductosPorCodigos(this.conn, idProducto.getText());
                  if (codigoProducto==null){
                  	FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                  	return;
                  }

                  map.put("idProducto", " AND prod.id_producto = '"+ codigoProducto +"' ");
              } else
                  map.put("idProducto", "");

              if (nombreProducto.getText().trim().length() >0) {

              	String nombreProductoBusqueda="";
              	nombreProductoBusqueda+="and (";

                  // Spaces become commas, and the text is split on commas, so "acido  folico"
                  // gives the tokens "acido", "", "folico". The empty token is skipped, and the
                  // result is "and (Ucase(prod.nombre_producto) like '%ACIDO%'  OR
                  // Ucase(prod.nombre_producto) like '%FOLICO%' ) ".
                  String[] nombre = nombreProducto.getText().replace(' ', ',').split(",");

                  for (int i=0;i<nombre.length;i++){

                  	if (nombre[i].length()==0)
                  		continue;
                  	// The fragment still ends with "(" only before the first kept token, so OR
                  	// goes between terms and never directly after the parenthesis.
                  	if (!nombreProductoBusqueda.endsWith("("))
                  		nombreProductoBusqueda+=" OR ";

                  	// las comillas se duplican para que el texto no rompa el literal SQL
                  	nombreProductoBusqueda+="Ucase(prod.nombre_producto) like '%"+nombre[i].toUpperCase().replace("\\", "\\\\").replace("'", "''")+"%' ";

                  }
                  nombreProductoBusqueda+=") ";

                  map.put("nombreProducto", nombreProductoBusqueda);
              } else
                  map.put("nombreProducto", "");

              // The chart subreport is passed as an open stream that the report engine reads while
              // it fills the report.
              map.put("reporteCostoVenta_Grafica", getClass().getResource("/Tools/Reportes/ReporteCostoVentaPorSucursal_Grafica.jasper").openStream());

              String marcasSelecciondas = listrep.getSelectedValues(jListMarca);
              map.put("Marcas",marcasSelecciondas.length()>0 ? " and prod.ID_MARCA in ("+ marcasSelecciondas +") " : "");

              // A typed vendor code is sent as a quoted literal, with backslashes doubled before
              // quotes are doubled. With no code, the unquoted column reference a.ID_VENDEDOR is
              // sent in place of a literal.
              if (!GeneralTools.isNullOrEmpty(txtIdVendedor.getText()))
              	map.put("idVendedor", "'"+ txtIdVendedor.getText().trim().replace("\\", "\\\\").replace("'", "''") +"'");
              else
              	map.put("idVendedor", "a.ID_VENDEDOR");

							if (idGrupo.getSelectedIndex() > 0)
								map.put("idGrupo", " " + ((beansGenericoString) idGrupo.getSelectedItem()).getId() + " ");
              else
              	map.put("idGrupo", " 0 or 1=1 ");

              // This local variable hides the conn field, so the report runs on the main frame's
              // connection or a branch connection, never on the one passed to the constructor.
              Connection conn = null;
              Boolean bandDesconectar = false;

              // Outside a centralized database, a branch whose connection differs from the main
              // frame's gets its own connection opened through LogIn.getcon. The flag marks that
              // connection for closing after the report.
              if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
            	conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
            	bandDesconectar = true;
              } else {
            	  conn = FrameMain.conn;
              }

            ReportManager rm = new ReportManager();
            // The report name comes from the selected bean and the format from the format combo's
            // text. The map holds every fragment built above.
            rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector<>());

            if (bandDesconectar)
            	conn.close();

            } catch (Exception e1) {
              System.out.println(e1);
            }
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos a = new ListaProductos(new Frame(),"", true, conn,idProducto, new JTextField(),new JTextField(),new JTextField());
        a.setVisible(true);
    }

    private void jButton4_actionPerformed(ActionEvent e) {

        // Opens the modal product list, which writes the chosen code into idProducto. The three
        // new text fields are not kept by this window.
        ListaProductos a = new ListaProductos(new Frame(),"", true, conn,idProducto, new JTextField(),new JTextField(),new JTextField());
        a.setVisible(true);
    }

	private void idProducto_keyReleased(KeyEvent e) {
    }

    /**
     * Reloads jListFamilias with the families of the newly selected group through the field conn.
     */
    private void idGrupo_actionPerformed(ActionEvent e) {

    		listrep.getFamilias(conn, jListFamilias, "", ((beansGenericoString)idGrupo.getSelectedItem()).getId(), "No");

    }

    /**
     * Opens the modal vendor list with this frame as its owner, and the chosen vendor code goes
     * into txtIdVendedor.
     */
    private void btnBuscarVendedor_actionPerformed(ActionEvent e) {

    	new ListaVendedores(this, "", true, conn, txtIdVendedor, new JTextField()).setVisible(true);
    }
}
