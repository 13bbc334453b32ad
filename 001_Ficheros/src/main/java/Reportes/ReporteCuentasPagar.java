/*
 * A Swing window that gathers filters for the accounts-payable report and runs it through
 * ReportManager. The constructor loads branches, supplier types and the default cut-off date, then
 * adds the three report types. A modal-style picker (jButton2) fills the hidden supplier id and
 * the read-only supplier name, and jButton3 clears them. The report handler validates the branch
 * and date, turns each filter into an SQL fragment or empty string, and picks the report by the
 * tipoReporte index. For index 2, the report name can be overridden through a code lookup.
 */
package Reportes;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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

public class ReporteCuentasPagar extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JTextField nombreProveedor = new JTextField();
  private JTextField idProveedor = new JTextField();
  private JButton jButton2 = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JComboBox tipoReporte = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JList listTipoProveedor = new JList();
  private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButton3 = new JButton();
  /**
   * The icon is loaded relative to this class's package. A missing resource makes getResource
   * return null, which fails while the field is initialised.
   */
  Icon limpiar = new ImageIcon(getClass().getResource("delete2.png"));  
  
  public ReporteCuentasPagar(Connection conn, String IdSucursal, String NombreSucursal) {
    try {
      Gt.loadSucursales(conn, nombreSucursal, "- Seleccione -");
      // The field is replaced by the combo that permitirTodasLasSucursales returns. jbInit runs
      // later, so the panel receives this returned combo, not the one loaded above.
      nombreSucursal = Gt.permitirTodasLasSucursales(nombreSucursal);
      
      // The position is looked up in FrameMain.idCambioSucursal, so this only selects the right
      // branch if that list lines up with this combo's items.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
      
      if (!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)) {
          nombreSucursal.setEnabled(false);
      }
      
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      calendarPanel.setText(Gt.ObtenerFecha(0,conn));
      this.conn = conn;
      // The empty third argument is passed unchanged to getTiposProveedores. The list's selected
      // values later become the idTipoProveedor filter.
      listrep.getTiposProveedores(conn, listTipoProveedor,"");
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);

      Gt.setRendererFormatosSalidasReportes(formatoSalida);

      // The order here fixes the indexes used in jButton1_actionPerformed: 0 detailed, 1
      // consolidated, 2 consolidated by document.
      tipoReporte.addItem("Detallado");
      tipoReporte.addItem("Consolidado");
      tipoReporte.addItem("Consolidado por documento");

    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Cuentas por Pagar");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(597, 365));
    xYLayout1.setWidth(597);
    xYLayout1.setHeight(365);
    Icon splashIcon=LogIn.getImagenes().get(3);    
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
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));

    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setTextFieldEditable(false);
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel1.setText("Sucursal:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreProveedor.setEditable(false);
    nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // The button only shows its placeholder text, in a 20x20 slot next to the supplier name.
    jButton2.setText("jButton2");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel2.setText("Proveedor:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Fecha Corte:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Formato:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Formato Imp:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The vertical scrollbar is always shown so the list keeps a constant width inside the tab.
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);   
    jButton3.setIcon(limpiar);
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
        
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jTabbedPane1, new XYConstraints(125, 160, 460, 135));
    jScrollPane1.getViewport().add(listTipoProveedor,null);
    jTabbedPane1.addTab("Tipo de Proveedores",jScrollPane1);    
    
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 110, 325));
    jPanel1.add(jButton3, new XYConstraints(418, 33, 20, 20));
    jPanel1.add(calendarPanel, new XYConstraints(88, 58, 110, 20));
    this.getContentPane().add(jPanel1, new XYConstraints(125, 5, 460, 150));
    this.getContentPane().add(jButton1, new XYConstraints(125, 300, 460, 30));    
    jPanel1.add(formatoSalida, new XYConstraints(88, 108, 205, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 113, 90, 15));
    jPanel1.add(jLabel4, new XYConstraints(3, 88, 85, 15));
    jPanel1.add(tipoReporte, new XYConstraints(88, 83, 205, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 63, 85, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 70, 15));
    jPanel1.add(jButton2, new XYConstraints(393, 33, 20, 20));
    jPanel1.add(nombreProveedor, new XYConstraints(88, 33, 300, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 60, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(88, 8, 195, 20));
  }

  /**
   * Validates the input, then fills the parameter map. Branch, supplier and supplier types go in
   * as SQL fragments that are either complete or empty.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    try {
      ApplicationMessages Ap = new ApplicationMessages();

      // Validar que se haya seleccionado una sucursal.
      if(nombreSucursal.getSelectedIndex() == 0 && ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion().equals("0.0.0.0")) {
        FrameMain.Ap.getMensajeError("Debe seleccionar una sucursal");
        nombreSucursal.grabFocus();
        nombreSucursal.showPopup();
        return;
      }

      if (calendarPanel.getText().length()==0) {
        Ap.GetMessage("Debe de seleccionar la fecha de corte.",1,"");
        return;
      }
      
      java.util.Map<String, Object> map = new java.util.HashMap(); 
      
      // Agregar IdSucursal al mapa
      if (nombreSucursal.getSelectedIndex() == 0) {
        map.put("IdSucursal", "");
      } else {
        // Unlike the receivables window, the id comes from the selected beansSucursales itself,
        // not from a parallel list.
        map.put("IdSucursal", "AND a.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ");
      }

      // Agregar NombreSucursal al mapa
      map.put("NombreSucursal", nombreSucursal.getSelectedIndex() > 0 ? nombreSucursal.getSelectedItem().toString() : NombreSucursal);

      // Agregar idProveedor al mapa
      map.put("idProveedor", nombreProveedor.getText().length() > 0 ? "AND a.ID_PROVEEDOR = " + idProveedor.getText() + " " : "");

      // Agregar FechaFin al mapa
      map.put("FechaFin", calendarPanel.getText());
      
      // Tipos de proveedor
      String tipoProveedorSelected = listrep.getSelectedValues(listTipoProveedor);
      map.put("idTipoProveedor",tipoProveedorSelected.length()>0?("and b.id_tipo_proveedor in ("+tipoProveedorSelected+") "):"");

      ReportManager rm = new ReportManager();
      
      if (tipoReporte.getSelectedIndex() == 0) {
        rm.ExecuteReport("ReporteCuentasPagar",formatoSalida.getSelectedItem().toString(),map,conn,0, new java.util.Vector());
      }
      
      if (tipoReporte.getSelectedIndex() == 1) {
        rm.ExecuteReport("ReporteCuentasPagarConsolidado",formatoSalida.getSelectedItem().toString(),map,conn,0, new java.util.Vector());
      }
                  
      if (tipoReporte.getSelectedIndex() == 2) {
        // The report name is looked up by the code CONSOLIDADO_IMPRE. An empty result falls back
        // to the built-in by-document report.
        String nombreReporte = rm.getReportePorCodigo(conn,"CONSOLIDADO_IMPRE");
        
        rm.ExecuteReport("".equals(nombreReporte)?"ReporteCuentasPagarConsolidadoPorDocumento2":nombreReporte,
                          formatoSalida.getSelectedItem().toString(),map,conn,0, new java.util.Vector());
      }
    }
    catch(Exception e1) {
      // As in the other branches, exceptions are only printed, and no report or message appears.
      System.out.println(e1);
    }  
  }

  /**
   * Opens the supplier list and passes it the two text fields that the report handler later reads.
   * The temporary Frame is its owner and is disposed as soon as setVisible returns.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    Frame owner = new Frame();
    ListaProveedores t = new ListaProveedores(owner, "", true, conn, idProveedor, nombreProveedor);
    t.setVisible(true);
    owner.dispose();
  }

  /**
   * Clearing the name matters, since the report handler checks only nombreProveedor to decide
   * whether to filter by supplier.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    idProveedor.setText("");
    nombreProveedor.setText("");
  }
}
