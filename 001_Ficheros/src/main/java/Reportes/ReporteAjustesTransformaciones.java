/*
 * Builds a window where the user picks a date range, branch, product family, product code or name,
 * report type and output format, then runs one of four adjustment-by-transformation reports. The
 * constructor fills the branch and family combos from the database through GeneralTools, lays out
 * the widgets in jbInit, and then adds the report types and output formats. When the generate
 * button is clicked, the filters are checked and turned into SQL fragments and display values in a
 * parameter map. The map then goes to ReportManager along with a connection chosen by branch. The
 * two small buttons open a product list that writes its choice back into the code or name field.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteAjustesTransformaciones extends JFrame
{
  /**
   * Both pickers format dates as yyyy/MM/dd, which the range check and the date conversion in
   * jButton1_actionPerformed depend on.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker ("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker ("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Connection handed in by the caller; the product lists use it, while the report picks its own
   * connection per branch.
   */
  Connection conn = null;
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private GeneralTools Gt = new GeneralTools ();
  private JComboBox nombreFamiliaProductos = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JTextField nombreProducto = new JTextField();
  private JButton jButton2 = new JButton();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private String NombreSucursal = "";
  private JComboBox tipoReporte = new JComboBox();
  private JLabel jLabel9 = new JLabel();
  private Vector vecUnidadesMedidas = new Vector();
  private Vector vecUnidadesMedidasValores = new Vector();
  private Vector vecUnidadesMedidasOperadores = new Vector();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel12 = new JLabel();
  
  private JComboBox formatoSalida = new JComboBox();
  private JButton jButton3 = new JButton();
  
  /**
   * Branches load before jbInit and families after it, both from the conn parameter, because
   * this.conn is only assigned midway. Any exception is only printed, so the frame can still open
   * with some combos empty.
   */
  public ReporteAjustesTransformaciones (Connection conn, String IdSucursal, String NombreSucursal)
  {
    try
    { 
      
      Gt.loadBodegasTodas(conn, nombreSucursal, "- Todas -", false);
      // Preselects the entry that equals a beansSucursales built from the logged-in
      // FrameMain.IdSucursal with blank other fields, not from the IdSucursal argument.
      nombreSucursal.setSelectedItem(new beansSucursales (FrameMain.IdSucursal, "", ""));
      
      jbInit();
      this.setResizable (false);
         
      this.IdSucursal = IdSucursal;
      this.conn = conn;
      this.NombreSucursal = NombreSucursal;
      Gt.loadFamiliasProductos(conn, nombreFamiliaProductos, "- Todas -");
    
      Gt.centerFrame(this);
      setIconImage (Gt.iconoWifin);
      
      // The order of these four entries is the index order that jButton1_actionPerformed maps to
      // report names; reordering or inserting here changes which report runs.
      tipoReporte.addItem ("Producto Terminado");
      tipoReporte.addItem ("Mat.Prima - Agrup. por Transformacion");
      tipoReporte.addItem ("Mat.Prima - Agrup. por Producto");
      tipoReporte.addItem ("Mat.Prima - Agrup. por Producto Consolidado");
      // Fills the output-format combo, whose selected item's toString is passed to ReportManager
      // as the format.
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Sets up fonts, texts and listeners, then places everything with absolute XY constraints. An
   * image column sits on the left, the filter panel on the right, and the generate button below
   * the panel.
   */
  private void jbInit () throws Exception
  {
    this.getContentPane().setLayout (xYLayout1);

    this.setTitle ("Reporte de Ajustes por Transformaciones");
    
    jPanel1.setBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED));
    jPanel1.setLayout (xYLayout1);
    this.setSize (540, 341);
    xYLayout1.setWidth (540);
    xYLayout1.setHeight (341);
    // Uses the fourth image from the LogIn image list as the side picture.
    Icon splashIcon = LogIn.getImagenes().get(3);
    jButton1.setText ("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    jPanel5.setLayout (gridLayout1);
    jPanel5.setBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED));
    jPanel5.setBackground (SystemColor.window);
    jLabel5.setIcon (splashIcon);
    jLabel5.setBackground (SystemColor.window);
    nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Familia:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.addKeyListener(new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          idProducto_keyReleased(e);
        }
      });
    jLabel6.setText("Codigo:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel7.setText("Nombre:");
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText("jButton2");
    jButton2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Sucursal:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setText("Tipo Reporte:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Fecha Fin:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Fecha Inicio:");
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel10.setText("F. Inicio:");
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("F. Fin:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Formato:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setText("jButton3");
    jButton3.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton3_actionPerformed(e);
        }
      });
    
    jPanel5.add (jLabel5, null);
    this.getContentPane().add (jPanel5, new XYConstraints(10, 5, 105, 295));
    this.getContentPane().add (jPanel1, new XYConstraints(120, 5, 410, 255));
    this.getContentPane().add (jButton1, new XYConstraints(120, 265, 410, 35));
        
    // Small button at the right of the code field; it opens the product list that fills
    // idProducto.
    jPanel1.add(jButton3, new XYConstraints(188, 83, 20, 20));
    jPanel1.add(formatoSalida, new XYConstraints(93, 183, 145, 20));
    jPanel1.add(jLabel12, new XYConstraints(8, 188, 75, 15));
    jPanel1.add(jLabel11, new XYConstraints(8, 33, 100, 15));
    jPanel1.add(jLabel10, new XYConstraints(8, 8, 100, 15));
    
    jPanel1.add(jLabel9, new XYConstraints(8, 158, 95, 15));
    jPanel1.add(tipoReporte, new XYConstraints(93, 158, 305, 20));
    
    jPanel1.add(jLabel4, new XYConstraints(8, 133, 75, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 133, 240, 20));
    // Small button at the right of the name field; it opens the product list that fills
    // nombreProducto.
    jPanel1.add(jButton2, new XYConstraints(313, 108, 20, 20));
    jPanel1.add(nombreProducto, new XYConstraints(93, 108, 220, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 108, 90, 15));
    jPanel1.add(jLabel6, new XYConstraints(8, 83, 90, 15));
    jPanel1.add(idProducto, new XYConstraints(93, 83, 90, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 58, 100, 15));
    jPanel1.add(nombreFamiliaProductos, new XYConstraints(93, 58, 305, 20));
    jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
    
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Making the text fields read-only means dates can only come from the picker, so their text
    // stays in the yyyy/MM/dd pattern.
    calendarPanel.setTextFieldEditable(false);
    
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    

  }

  /**
   * Checks run in order, and each one shows a message and stops at the first failure: a branch
   * beyond the first entry, a start date, an end date, and start not after end. Only then is the
   * parameter map built and the report run.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    
    // Index 0 is the "- Todas -" entry added by loadBodegasTodas, so a single branch must be
    // chosen.
    if (nombreSucursal.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
      return;
    }
    
    if (calendarPanel.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
      return;
    }
    
    if (calendarPanel2.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
      return;
    }
    
    // Plain string comparison works as a date comparison here because year, month and day are
    // zero-padded and appear in that order; a positive result means the start is later than the
    // end.
    if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
      return;
    }
    
    try
    {
      new GeneralTools ();
      
      Map map = new HashMap();
      
      if (nombreSucursal.getSelectedIndex() == 0)
        map.put ("IdSucursal",  "");
      else
        map.put ("IdSucursal", " AND a.ID_SUCURSAL = " + ((beansSucursales) nombreSucursal.getSelectedItem()).getId() + " ");
    
      map.put ("NombreSucursal", nombreSucursal.getSelectedItem().toString());
      // Shown as dd/MM/yyyy text for the report heading, while FechaInicio and FechaFin below keep
      // the raw yyyy/MM/dd values.
      map.put ("RangoFecha", Gt.ConvertirFecha(calendarPanel.getText(), "yyyy/MM/dd", "dd/MM/yyyy") + " - " + Gt.ConvertirFecha(calendarPanel2.getText(), "yyyy/MM/dd", "dd/MM/yyyy"));
      map.put ("UsuarioImpresion",  FrameMain.idUsuario);
      
      // Index 0 is the "- Todas -" family, which adds no condition; any other entry filters by its
      // id.
      if (nombreFamiliaProductos.getSelectedIndex() > 0) {
        map.put ("familia", " AND g.ID_PRODUCTO_FAMILIA = " + ((beansGenericoString) nombreFamiliaProductos.getSelectedItem()).getId() + " ");
      } else {
        map.put ("familia", "");
      }
      
      // Los textos se insertan como literales SQL en el reporte; se escapan las comillas simples
      if (idProducto.getText().length() > 0) {
        map.put ("idProducto", " AND b.ID_PRODUCTO = '" + idProducto.getText().replace("\\", "\\\\").replace("'", "''") + "'");
      } else {
        map.put ("idProducto", "");
      }
      if (nombreProducto.getText().length() > 0) {
        // The name is wrapped in % on both sides, so any product whose name contains the typed
        // text matches.
        map.put ("nombreProducto", " AND g.NOMBRE_PRODUCTO LIKE '%" + nombreProducto.getText().replace("\\", "\\\\").replace("'", "''") + "%'");
      } else {
        map.put ("nombreProducto", "");
      }
      
      map.put ("FechaInicio",  calendarPanel.getText());
      map.put ("FechaFin",  calendarPanel2.getText());
            
      Connection conn = null;
      // The logged-in branch reuses the application's shared FrameMain.conn. Any other branch gets
      // a new connection from LogIn.getcon, using that branch's connection data.
      if (((beansSucursales) nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)) {
        conn = FrameMain.conn;
      } else {
        conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
      }
    
      ReportManager rm = new ReportManager ();
      // Indexes 0 to 3 follow the order the types were added in the constructor: finished product,
      // then raw material grouped by transformation, by product, and by product consolidated.
      if (0 == tipoReporte.getSelectedIndex()) {
        rm.ExecuteReport ("ReporteAjustesTransformaciones", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
      } else if (1 == tipoReporte.getSelectedIndex()) {
        rm.ExecuteReport ("ReporteAjustesTransformacionesMateriaPrima", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
      } else if (2 == tipoReporte.getSelectedIndex()) {
        rm.ExecuteReport ("ReporteAjustesTransformacionesMateriaPrimaPorProducto", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
      } else if (3 == tipoReporte.getSelectedIndex()) {
        rm.ExecuteReport ("ReporteAjustesTransformacionesMateriaPrimaPorProductoConsolidado", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
      } 
      // Only the connection opened for another branch is closed here; the shared main connection
      // must stay open for the rest of the application.
      if (!((beansSucursales) nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
        conn.close(); 
    } catch (Exception e1) {
      // Errors from the report or the connection are only printed to the console; the user sees no
      // message.
      System.out.println (e1);
    }
  }

  private void jButton2_actionPerformed(ActionEvent e)
  {
    // Only nombreProducto is wired into the list; the other slots get throwaway text fields, so a
    // choice fills just the name filter.
    ListaProductos listaProductos = new ListaProductos(new Frame(), "", true , conn, new JTextField(), nombreProducto, new JTextField(), new JTextField());
    listaProductos.setVisible(true);
  }

  private void idProducto_keyReleased(KeyEvent e)
  {
    
  }

  private void jButton3_actionPerformed(ActionEvent e)
  {
    // Same list as the name button, but idProducto sits in the first text-field slot, so a choice
    // fills the code filter instead.
    ListaProductos listaProductos = new ListaProductos(new Frame(), "", true , conn, idProducto, new JTextField(), new JTextField(), new JTextField());
    listaProductos.setVisible(true);
  }
}
