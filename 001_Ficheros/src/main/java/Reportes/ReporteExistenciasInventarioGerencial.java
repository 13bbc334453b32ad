/*
 * Builds a Swing form for the management stock report of one branch and, on request, turns the
 * form's choices into a parameter map for the report engine. The constructor lays out the controls
 * through jbInit, stores the connection and branch data, then fills the family and brand combos
 * from the database and fills the option combos with fixed entries. Pressing the generate button
 * reads the controls and converts most choices into SQL condition fragments. It stops with an
 * error before anything runs if the product code cannot be resolved. It hands the map to
 * ReportesConsolidadosUtils, which builds the data source, and to ReportManager, which executes
 * the report in the chosen output format.
 */
package Reportes;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import ObveLix.ReportesConsolidadosUtils;

import Tools.Combos;
import Tools.GeneralTools;
import Tools.MyComboBoxModel;
import Tools.ReportManager;
import Tools.ReportesConstantes;

import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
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

public class ReporteExistenciasInventarioGerencial extends JFrame {

 private JPanel jPanel1 = new JPanel();
 private XYLayout xYLayout1 = new XYLayout();
 private JButton jButton1 = new JButton();
 /**
  * Assigned in the constructor after jbInit and used to load the combos, resolve product codes and
  * run the report.
  */
 Connection conn = null;
 private JLabel jLabel5 = new JLabel();
 private String IdSucursal = "";
 private JLabel jLabel1 = new JLabel();
 private JComboBox mostrarCeros = new JComboBox();
 private JComboBox nombreFamiliaProductos = new JComboBox();
 private JLabel jLabel2 = new JLabel();
 private JTextField idProducto = new JTextField();
 private JLabel jLabel6 = new JLabel();
 private JLabel jLabel7 = new JLabel();
 private JTextField nombreProducto = new JTextField();
 private JLabel jLabel8 = new JLabel();
 private JComboBox estado = new JComboBox();
 private JButton jButton2 = new JButton();
 /**
  * Product list opened by the small button beside the code field; it is handed the idProducto text
  * field.
  */
 ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());
 private String NombreSucursal = "";
 private JComboBox unidadMedida = new JComboBox();
 private JLabel jLabel9 = new JLabel();

 private Vector vecUnidadesMedidas = new Vector();
 private Vector vecUnidadesMedidasValores= new Vector();
 private Vector vecUnidadesMedidasOperadores= new Vector();
 private JComboBox formatoSalida = new JComboBox();
 private JLabel jLabel11 = new JLabel();
 private JComboBox ordenarPor = new JComboBox();
 private JLabel jLabel12 = new JLabel();
 private JLabel jLabel3 = new JLabel();
 private JComboBox comboMarcas = new JComboBox();
 private GeneralTools Gt = new GeneralTools();
    
 /**
  * The connection and branch values are stored only after jbInit has built the layout. The family
  * and brand combos get '- Todas -' as their all-items label, which the report handler matches by
  * treating index 0 as no filter. Any exception is only printed, which can leave the frame partly
  * filled.
  */
 public ReporteExistenciasInventarioGerencial(Connection conn, String IdSucursal, String NombreSucursal) {
  try {
      MyComboBoxModel model = new MyComboBoxModel(MyComboBoxModel.NONE, "a", "the", "other");
      model.setSelectedItem(null);
      
   jbInit();
   setResizable(false);
   this.IdSucursal = IdSucursal;
   this.conn = conn;
   this.NombreSucursal = NombreSucursal;
      Gt.loadFamiliasProductos(conn,nombreFamiliaProductos, "- Todas -");
	  Combos.getMarcas(conn, comboMarcas, "- Todas -");
        Gt.centerFrame(this);
    this.setIconImage(Gt.iconoWifin);

  unidadMedida.addItem("Unidad Medida de Venta");
  unidadMedida.addItem("Unidad Medida de Compra");

  mostrarCeros.addItem("Todos los Productos");
  mostrarCeros.addItem("Solo Con Existencias");
  mostrarCeros.addItem("Solo saldos Negativos");

    // Only the first letter of the chosen entry is sent later, so Activos yields 'A' and Inactivos
    // yields 'I' in the ACTIVO condition.
    estado.addItem("Activos");
    estado.addItem("Inactivos");

      Gt.setRendererFormatosSalidasReportes(formatoSalida);

    // Each entry carries the sort column as its id and a readable label; the id is passed
    // unchanged as ordenarPor.
    ordenarPor.addItem(new beansGenericoString("b.NOMBRE_PRODUCTO", "Descripcion de Producto"));
    ordenarPor.addItem(new beansGenericoString("b.ID_PRODUCTO", "Código de Producto"));

 }
  catch (Exception e) {
   e.printStackTrace();
  }
 }
 /**
  * Places every control at fixed pixel positions with XYLayout on a frame of fixed size 453 by
  * 358. The picture at index 3 of LogIn.getImagenes() fills the left strip, the option panel sits
  * at x 110 and the generate button runs along the bottom.
  */
 private void jbInit() throws Exception {

 getContentPane().setLayout(xYLayout1);
 this.setTitle("Reporte de Inventario Gerencial");
  jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  jPanel1.setLayout(xYLayout1);
  this.setSize(453, 358);
  xYLayout1.setWidth(453);
  xYLayout1.setHeight(358);

  Icon splashIcon = LogIn.getImagenes().get(3);

  jButton1.setText("Generar Reporte");
  jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jButton1.addActionListener(new java.awt.event.ActionListener() {
     public void actionPerformed(ActionEvent e) {
      jButton1_actionPerformed(e);
     }
    });

  jLabel5.setIcon(splashIcon);
  jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
  jLabel1.setText("Mostrar:");
  jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  mostrarCeros.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel2.setText("Familia:");
  jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
     public void keyReleased(KeyEvent e) {
      idProducto_keyReleased(e);
     }
    });
  jLabel6.setText("Codigo:");
  jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel7.setText("Nombre:");
  jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel8.setText("Productos:");
  jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jButton2.setText("jButton2");
  jButton2.addActionListener(new java.awt.event.ActionListener() {
     public void actionPerformed(ActionEvent e) {
      jButton2_actionPerformed(e);
     }
    });
  unidadMedida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel9.setText("U. Medida:");
  jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel11.setText("Formato:");
  jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  ordenarPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel12.setText("Orden Por:");
  jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel3.setText("Marca:");
  jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  comboMarcas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jPanel1.add(comboMarcas, new XYConstraints(68, 53, 240, 20));
  jPanel1.add(jLabel3, new XYConstraints(3, 58, 60, 15));
  jPanel1.add(jLabel12, new XYConstraints(3, 183, 75, 15));
  jPanel1.add(ordenarPor, new XYConstraints(68, 178, 240, 20));
  jPanel1.add(jLabel11, new XYConstraints(3, 208, 75, 15));
  jPanel1.add(formatoSalida, new XYConstraints(68, 203, 155, 20));
  jPanel1.add(jLabel9, new XYConstraints(3, 158, 75, 15));
  jPanel1.add(unidadMedida, new XYConstraints(68, 153, 240, 20));
  jPanel1.add(jButton2, new XYConstraints(173, 78, 20, 20));
  jPanel1.add(estado, new XYConstraints(68, 128, 90, 20));
  jPanel1.add(jLabel8, new XYConstraints(3, 133, 90, 15));
  jPanel1.add(nombreProducto, new XYConstraints(68, 103, 220, 20));
  jPanel1.add(jLabel7, new XYConstraints(3, 108, 90, 15));
  jPanel1.add(jLabel6, new XYConstraints(3, 83, 90, 15));
  jPanel1.add(idProducto, new XYConstraints(68, 78, 105, 20));
  jPanel1.add(jLabel2, new XYConstraints(4, 34, 100, 15));
  jPanel1.add(nombreFamiliaProductos, new XYConstraints(68, 28, 240, 20));
  jPanel1.add(mostrarCeros, new XYConstraints(68, 3, 240, 20));
  jPanel1.add(jLabel1, new XYConstraints(4, 9, 100, 15));
  this.getContentPane().add(jPanel1, new XYConstraints(110, 5, 330, 280));
  this.getContentPane().add(jLabel5, new XYConstraints(5, 5, 100, 315));
  this.getContentPane().add(jButton1, new XYConstraints(110, 290, 330, 30));
 }

 /**
  * Fills the parameter map in a fixed sequence. A product code that cannot be resolved aborts with
  * an error message before any report work starts. Any other failure is printed to the console,
  * and the user sees no message.
  */
 private void jButton1_actionPerformed(ActionEvent e) {
  try {
  new GeneralTools();
  Map map = new HashMap();
  map.put("UsuarioImpresion", FrameMain.idUsuario);
  map.put("NombreReporte", "Existencias en Inventario Gerencial");

    // Index 0 (all products) gives Si, index 1 (only with stock) gives No, index 2 (only negative
    // balances) gives Ne.
    map.put("mostrarCeros", mostrarCeros.getSelectedIndex() == 0 ? "Si":mostrarCeros.getSelectedIndex() == 1 ? "No":"Ne");

    //Familia
   if (nombreFamiliaProductos.getSelectedIndex() > 0)
   {
     // Index 0 is the all-families entry, so only a real choice adds a condition on the family id;
     // otherwise the key is still set, as an empty string.
     map.put("familia", "AND c.ID_PRODUCTO_FAMILIA = " + ((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId() + " ");
 }
   else
   {
     map.put("familia", "");
 }
   map.put("estado", "AND b.ACTIVO = '" + estado.getSelectedItem().toString().substring(0,1) + "'");

  if (idProducto.getText().length() > 0)
  {
    // The typed text is resolved through getProductosPorCodigos; a null result means no product
    // matched the code or UPC, and the report stops here.
    String codigoProducto = Gt.getProductosPorCodigos(conn, idProducto.getText());

    if (codigoProducto == null) {
      FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
      return;
  }

    // The resolved code, not the typed text, is put inside the quoted condition after
    // escaparLiteral doubles any quotes and backslashes.
    map.put("idProducto", " AND b.id_producto = '" + escaparLiteral(codigoProducto) + "' ");
}
  else
  {
      map.put("idProducto", "");
}

  if (nombreProducto.getText().trim().length() > 0)
  {
      String nombreProductoBusqueda = "";
      nombreProductoBusqueda = nombreProductoBusqueda + "and (";

      // cada palabra del nombre se busca por separado
      String[] nombre = nombreProducto.getText().replace(' ', ',').split(",");
      
      for (int i = 0; i < nombre.length; i++)
      {
          // Empty pieces come from repeated spaces or commas; they are skipped so they add no
          // term.
          if (nombre[i].length() == 0)
              continue;
          // Only terms after the first get an OR, which is detected by the fragment still ending
          // in the opening parenthesis. Tracing acido folico gives and (Ucase(b.nombre_producto)
          // like '%ACIDO%'  OR Ucase(b.nombre_producto) like '%FOLICO%' ), so a product matching
          // any one word is kept.
          if (!nombreProductoBusqueda.endsWith("("))
              nombreProductoBusqueda = nombreProductoBusqueda + " OR ";

          nombreProductoBusqueda = nombreProductoBusqueda + "Ucase(b.nombre_producto) like '%" + escaparLiteral(nombre[i].toUpperCase()) + "%' ";          
      }

      nombreProductoBusqueda = nombreProductoBusqueda + ") ";

      map.put("nombreProducto", nombreProductoBusqueda);
}
  else
  {
    map.put("nombreProducto", "");
}

    // sin marca seleccionada la condicion incluye todas las marcas
    if (comboMarcas.getSelectedIndex() > 0)
	map.put("idMarca", ((beansGenericoString)comboMarcas.getSelectedItem()).getId());
else
    map.put("idMarca", "0 or 1=1");

    // The label gets a leading dash for display, while the index alone (0 sale unit, 1 purchase
    // unit) goes in as unidadMedidaCantidad.
    map.put("unidadMedida", " - " + unidadMedida.getSelectedItem().toString());
    map.put("unidadMedidaCantidad", unidadMedida.getSelectedIndex());

  map.put("ordenarPor", ((beansGenericoString)ordenarPor.getSelectedItem()).getId());
  // Grouping is fixed to the family name column in this report.
  map.put("AgrupadoPor", "c.NOMBRE_PRODUCTO_FAMILIA");
    
  // The format entry goes into the map only when the connected database name contains this text.
  // The format is passed to ExecuteReport either way.
  if (LogIn.getBaseDatos().indexOf("wingsjava14_grupojdr") >= 0)
      map.put("formato", formatoSalida.getSelectedItem().toString());
    
    ReportManager rm = new ReportManager();
    // ReportesConsolidadosUtils receives the same connection and map to build the collection data
    // source. That source is set on the manager before ExecuteReport, so the report draws from it.
    rm.setJrdatasource(new ReportesConsolidadosUtils(this.conn, ReportesConstantes.REPORTE_EXISTENCIAS_INVENTARIO_GERENCIAL, map).getCollectionDataSource());

    rm.ExecuteReport(ReportesConstantes.REPORTE_EXISTENCIAS_INVENTARIO_GERENCIAL, formatoSalida.getSelectedItem().toString(), map, conn,0,new Vector());

  }
  catch (Exception e1) {
  System.out.println(e1);
  }

 }

 /**
  * Shows the product list that was built along with the fields.
  */
 private void jButton2_actionPerformed(ActionEvent e) {
  listaProductos.setVisible(true);
 }

 /**
  * Doubles each backslash and each single quote so that a value stays inside a quoted SQL literal;
  * it's becomes it''s, and a\b becomes a\\b.
  */
 private static String escaparLiteral(String valor) {
  return valor.replace("\\", "\\\\").replace("'", "''");
 }

 private void idProducto_keyReleased(KeyEvent e) {
 }

 }
