/*
 * A Swing window that collects filters for a stock reconciliation report and runs it through
 * ReportManager under the name "reporteExistenciasConciliacion". The constructor fills the branch,
 * brand and family combos from the database before building the layout, and the "Generar Reporte"
 * button handler checks the input. The handler then turns each choice into a parameter map, most
 * entries being SQL fragments that start with " AND ", and picks a connection for the chosen
 * branch. A second button opens a product list dialog linked to the name field.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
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

public class ReporteExistenciasConciliacion extends JFrame {
  private JPanel jPanel1 = new JPanel();
  /**
   * The end date is read as the picker's text in "yyyy/MM/dd" form and sent as-is to the report.
   */
  private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Connection given to the constructor, used for the product-code lookup and the product list
   * dialog; the report handler declares its own local conn, which hides this field.
   */
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private JLabel jLabel2 = new JLabel();
  private JComboBox estado = new JComboBox();
  private JLabel jLabel8 = new JLabel();
  private JButton jButton3 = new JButton();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private ApplicationMessages Ap =new ApplicationMessages();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JComboBox nombreFamiliaProductos = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JComboBox unidadMedida = new JComboBox();
  private Vector vecUnidadesMedidas = new Vector();
  private Vector vecUnidadesMedidasValores = new Vector();
  private Vector vecUnidadesMedidasOperadores = new Vector();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JComboBox comboSeries = new JComboBox();
  private JComboBox comboMarcas = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  private GeneralTools Gt = new GeneralTools();
  public ReporteExistenciasConciliacion(Connection conn,String IdSucursal) {
    try{
      // When the check for option "128" fails, only the bodegas of the given branch are loaded
      // behind a " - Seleccione - " entry; otherwise every bodega is loaded and
      // permitirTodasLasSucursales returns the combo to use.
      if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,false))
        Gt.loadBodegasPorSucursal(conn,IdSucursal,nombreSucursal," - Seleccione - ",true);
      else{
        Gt.loadBodegasTodas(conn,nombreSucursal,"- Seleccione -",false);
        // The combo is replaced here, before jbInit runs, so the instance returned is the one
        // placed on the panel; reassigning it after jbInit would leave an off-screen combo behind.
        nombreSucursal = Gt.permitirTodasLasSucursales(nombreSucursal);
      }
      // Builds a bean holding only the current main-frame branch id, with empty name and
      // connection, to preselect that branch.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
      Combos.getMarcas(conn,comboMarcas,"- Todas -");
      jbInit();
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.conn=conn;
      Gt.loadFamiliasProductos(conn,nombreFamiliaProductos,"- Todas -");
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);
      // Item order matters: the report receives the selected index, so 0 means sale unit and 1
      // means purchase unit.
      unidadMedida.addItem("Unidad Medida de Venta");
      unidadMedida.addItem("Unidad Medida de Compra");
      Gt.setRendererFormatosSalidasReportes(formatoSalida);
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Lays out every control with absolute XYConstraints inside a fixed 468 by 351 frame; the form
   * panel at x=120 holds the filters, the left panel holds image 3 from LogIn, and the lower panel
   * holds the run button.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Conciliacion");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(468, 351);
    xYLayout1.setWidth(468);
    xYLayout1.setHeight(351);
    Icon splashIcon = LogIn.getImagenes().get(3);
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }});
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jPanel5.setLayout(gridLayout1);
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel5.setIcon(splashIcon);
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Productos:");
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setText("jButton3");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel7.setText("Nombre:");
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        idProducto_keyReleased(e);
      }
    });
    jLabel6.setText("Codigo:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Familia:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setText("u. Medida:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    unidadMedida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      jLabel1.setText("Mo. Series:");
      jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      // Disables typing in the date text field, so the date text comes from the picker.
      calendarPanel2.setTextFieldEnabled(false);
      calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
      calendarPanel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
      jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 310));
    jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
    this.getContentPane().add(jPanel4, new XYConstraints(120, 275, 340, 40));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 340, 265));
    jPanel1.add(jLabel10, new XYConstraints(3, 113, 70, 15));
    jPanel1.add(comboMarcas, new XYConstraints(78, 108, 240, 20));
    jPanel1.add(comboSeries, new XYConstraints(78, 233, 115, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 238, 70, 15));
      jPanel1.add(formatoSalida, new XYConstraints(78, 208, 240, 20));
      jPanel1.add(unidadMedida, new XYConstraints(78, 158, 240, 20));
      jPanel1.add(jLabel9, new XYConstraints(3, 163, 75, 15));
      jPanel1.add(jLabel4, new XYConstraints(3, 88, 100, 15));
      jPanel1.add(nombreFamiliaProductos, new XYConstraints(78, 83, 240, 20));
      jPanel1.add(jLabel3, new XYConstraints(3, 188, 75, 15));
      jPanel1.add(nombreSucursal, new XYConstraints(78, 183, 240, 20));
      jPanel1.add(jLabel6, new XYConstraints(3, 38, 90, 15));
      jPanel1.add(idProducto, new XYConstraints(78, 33, 125, 20));
      jPanel1.add(jLabel7, new XYConstraints(3, 63, 90, 15));
      jPanel1.add(nombreProducto, new XYConstraints(78, 58, 220, 20));
      jPanel1.add(jButton3, new XYConstraints(298, 58, 20, 20));
      jPanel1.add(jLabel8, new XYConstraints(3, 138, 90, 15));
      jPanel1.add(estado, new XYConstraints(78, 133, 110, 20));
      jPanel1.add(jLabel2, new XYConstraints(3, 13, 65, 15));
      jPanel1.add(calendarPanel2, new XYConstraints(78, 8, 130, 20));
      jPanel1.add(jLabel11, new XYConstraints(3, 213, 75, 15));
    // The order of these three items is read by index in the report handler: 0 filters activo 'A',
    // 1 filters 'I', 2 adds no filter.
    estado.addItem("Activos");
    estado.addItem("Inactivos");
    estado.addItem("Todos");
    comboSeries.addItem("Si");
    comboSeries.addItem("No");
    // Serials default to "No", index 1.
    comboSeries.setSelectedIndex(1);

      comboMarcas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      jLabel10.setText("Marcas:");
      jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // An empty picker text stops the run with a message before any parameter is built.
    if(calendarPanel2.getText().length()==0){
      Ap.GetMessage("Debe de seleccionar la fecha de fin",1,"");
      return;
    }
    // Index 0 is accepted only when its name is exactly " - Todas - ", spaces included; any other
    // first entry, such as the " - Seleccione - " placeholder, blocks the run.
    if(nombreSucursal.getSelectedIndex()==0 && !((beansSucursales)nombreSucursal.getSelectedItem()).getNombre().equals(" - Todas - ")){
      Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
      return;
    }
    try{
      Map map = new HashMap();
      GeneralTools gt = new GeneralTools();
      // The same end date goes in under two keys, fechaFin and RangoFecha.
      map.put("fechaFin",""+calendarPanel2.getText()+"");
      map.put("RangoFecha", ""+calendarPanel2.getText()+"");
      map.put("NS",nombreSucursal.getSelectedItem().toString());
      map.put("UsuarioImpresion", FrameMain.idUsuario);
      // Index 0 of the family combo is the "- Todas -" entry, so only a real family adds the
      // ID_PRODUCTO_FAMILIA condition.
      if(nombreFamiliaProductos.getSelectedIndex()>0)
        map.put("familia", " AND c.ID_PRODUCTO_FAMILIA = "+((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId()+" ");
      else
        map.put("familia", "");
      // The first two branch entries send no raw-material filter; any later branch adds
      // MATERIA_PRIMA='No'.
      if(nombreSucursal.getSelectedIndex()==0 || nombreSucursal.getSelectedIndex()==1)
        map.put("materiaPrima", "");
      else
        map.put("materiaPrima", " AND b.MATERIA_PRIMA='No' ");
      if(idProducto.getText().length() > 0){
        String codigoProducto = Gt.getProductosPorCodigos(conn,idProducto.getText()); //traemos el id del producto, mediante el CODIGO DE BARRA ingresado
        // A null result means the typed code matched no product; the run ends with an error
        // message and no report.
        if(codigoProducto==null){
          FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
          return;
        }
        map.put("idProducto", " AND b.id_producto = '"+codigoProducto+"' ");
      } else
        map.put("idProducto", "");
      // Backslashes are doubled and single quotes doubled before the text goes inside the LIKE
      // literal, so a name such as O'Brien becomes O''Brien and stays inside the quotes.
      if(nombreProducto.getText().length() > 0)
		    map.put("nombreProducto", " AND b.NOMBRE_PRODUCTO LIKE '%"+nombreProducto.getText().replace("\\", "\\\\").replace("'", "''")+"%'");
      else
        map.put("nombreProducto", "");
      if (estado.getSelectedIndex() == 0)
        map.put("activo", " AND b.activo = 'A' ");
      else if (estado.getSelectedIndex() == 1)
        map.put("activo", " AND b.activo = 'I' ");
      else
        map.put("activo", "");
      // Gives the report a caption such as " - Unidad Medida de Venta", with a leading separator.
      map.put("unidadMedida", " - "+unidadMedida.getSelectedItem().toString());
      // Passed as an Integer index, 0 or 1, matching the item order set in the constructor.
      map.put("unidadMedidaCantidad", unidadMedida.getSelectedIndex());
      map.put("mostrarSeriales",comboSeries.getSelectedItem().toString());
      // Without a chosen brand the value becomes the text "0 or 1=1", which, placed after an
      // equality in SQL, makes that condition true for every row.
      if(comboMarcas.getSelectedIndex()>0)
	      map.put("idMarca", ((beansGenericoString)comboMarcas.getSelectedItem()).getId());
      else
        map.put("idMarca", "0 or 1=1");
      Connection conn=null;
      // The current branch reuses the main frame's shared connection; any other branch gets a
      // connection opened by LogIn.getcon from the bean's connection data.
      if(((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
        conn=FrameMain.conn;
      else
        conn=LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
      ReportManager rm =new ReportManager();

      // Index 0 sends " 1 or 1=1" so the branch condition holds for every row; other entries send
      // the branch id followed by a space.
      if(nombreSucursal.getSelectedIndex()==0)
      	map.put("IdSucursal"," 1 or 1=1");
      else
        map.put("IdSucursal",((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
      /**Solo para una base de datos especifica**/
      if(LogIn.getBaseDatos().indexOf("wingsjava14_grupojdr")>=0)
        map.put("formato", formatoSalida.getSelectedItem().toString());
      // Runs the report with the chosen output format, the built map and the branch connection,
      // passing 0 and an empty Vector as the last two arguments.
      rm.ExecuteReport("reporteExistenciasConciliacion", formatoSalida.getSelectedItem().toString(), map, conn,0, new Vector());
      // Only a connection opened above for another branch is closed; the shared main connection
      // must stay open for the rest of the application.
      if(!((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
        conn.close();
    }catch(Exception e1){
      // Any failure while building or running the report is printed to standard output only; the
      // user sees no message.
      System.out.println(e1);
    }
  }
  private void jButton3_actionPerformed(ActionEvent e) {
    // The product list receives nombreProducto as its only field that appears on this form; the
    // other three slots get new text fields that are not shown anywhere.
    ListaProductos a = new ListaProductos(new Frame(), "", true, conn, new JTextField(), nombreProducto, new JTextField(), new JTextField());
    a.setVisible(true);
  }
  private void idProducto_keyReleased(KeyEvent e) {
    }
}
