/*
 * Shows the management stock form of the product-level variant without the product code, name,
 * lookup and sort controls, and runs the report named
 * ReporteExistenciasInventarioGerencialPorFamilia. The constructor builds the layout in jbInit,
 * stores the connection and branch data, then loads families and brands from the database and
 * fills the option combos with fixed entries. The generate button turns the choices into a map of
 * SQL fragments and flags. It passes that map with the connection to ReportManager, which executes
 * the report in the chosen format without a data source set beforehand.
 */
package Reportes;

import Beans.beansGenericoString;

import Farmacias.LogIn;

import Tools.Combos;
import Tools.GeneralTools;
import Tools.MyComboBoxModel;
import Tools.ReportManager;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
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
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteExistenciasInventarioGerencialPorFamilia extends JFrame {

 private JPanel jPanel1 = new JPanel();
 private XYLayout xYLayout1 = new XYLayout();
 private JButton jButton1 = new JButton();
 Connection conn = null;
 private JLabel jLabel5 = new JLabel();
 private String IdSucursal = "";
 private GeneralTools Gt = new GeneralTools();
 private JLabel jLabel1 = new JLabel();
 private JComboBox mostrarCeros = new JComboBox();
 private JComboBox nombreFamiliaProductos = new JComboBox();
 private JLabel jLabel2 = new JLabel();
 private JLabel jLabel8 = new JLabel();
 private JComboBox estado = new JComboBox();
 private String NombreSucursal = "";
 private JComboBox unidadMedida = new JComboBox();
 private JLabel jLabel9 = new JLabel();

 private Vector vecUnidadesMedidas = new Vector();
 private Vector vecUnidadesMedidasValores= new Vector();
 private Vector vecUnidadesMedidasOperadores= new Vector();
 private JComboBox formatoSalida = new JComboBox();
 private JLabel jLabel11 = new JLabel();
 private JLabel jLabel3 = new JLabel();
 private JComboBox comboMarcas = new JComboBox();
    
 /**
  * Layout comes first, then the connection is stored and the combos are filled. '- Todas -' is the
  * all-items label for families and brands, which the handler matches by treating index 0 as no
  * filter. Exceptions are only printed.
  */
 public ReporteExistenciasInventarioGerencialPorFamilia(Connection conn, String IdSucursal, String NombreSucursal) {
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

  // The selected index becomes unidadMedidaCantidad: 0 for the sale unit, 1 for the purchase unit.
  unidadMedida.addItem("Unidad Medida de Venta");
  unidadMedida.addItem("Unidad Medida de Compra");

  // This order fixes the codes sent as mostrarCeros: index 0 gives Si, 1 gives No, 2 gives Ne.
  mostrarCeros.addItem("Todos los Productos");
  mostrarCeros.addItem("Solo Con Existencias");
  mostrarCeros.addItem("Solo saldos Negativos");

    // Only the first letter of the chosen text, A or I, reaches the ACTIVO condition.
    estado.addItem("Activos");
    estado.addItem("Inactivos");

      Gt.setRendererFormatosSalidasReportes(formatoSalida);

 }
  catch (Exception e) {
   e.printStackTrace();
  }
 }
 /**
  * Uses the same fixed 453 by 358 frame, left picture and bottom button as the product-level form,
  * with fewer rows. Status, unit and format sit directly under the brand combo.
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
  jLabel8.setText("Productos:");
  jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  unidadMedida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel9.setText("U. Medida:");
  jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel11.setText("Formato:");
  jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel3.setText("Marca:");
  jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  comboMarcas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jPanel1.add(comboMarcas, new XYConstraints(68, 53, 240, 20));
  jPanel1.add(jLabel3, new XYConstraints(3, 58, 60, 15));
  jPanel1.add(jLabel11, new XYConstraints(3, 133, 75, 15));
  jPanel1.add(formatoSalida, new XYConstraints(68, 128, 155, 20));
  jPanel1.add(jLabel9, new XYConstraints(3, 108, 75, 15));
  jPanel1.add(unidadMedida, new XYConstraints(68, 103, 240, 20));
  jPanel1.add(estado, new XYConstraints(68, 78, 90, 20));
  jPanel1.add(jLabel8, new XYConstraints(3, 83, 90, 15));
  jPanel1.add(jLabel2, new XYConstraints(4, 34, 100, 15));
  jPanel1.add(nombreFamiliaProductos, new XYConstraints(68, 28, 240, 20));
  jPanel1.add(mostrarCeros, new XYConstraints(68, 3, 240, 20));
  jPanel1.add(jLabel1, new XYConstraints(4, 9, 100, 15));
  this.getContentPane().add(jPanel1, new XYConstraints(110, 5, 330, 280));
  this.getContentPane().add(jLabel5, new XYConstraints(5, 5, 100, 315));
  this.getContentPane().add(jButton1, new XYConstraints(110, 290, 330, 30));
 }

 /**
  * Unlike the product-level form, this map gets no printing user, product filters, sort order or
  * grouping, and ReportManager is given no data source before ExecuteReport. Failures are printed
  * to the console only, and the user sees no message.
  */
 private void jButton1_actionPerformed(ActionEvent e) {
  try {
  new GeneralTools();
  Map map = new HashMap();
  map.put("NombreReporte", "Existencias en Inventario Gerencial");

    map.put("mostrarCeros", mostrarCeros.getSelectedIndex() == 0 ? "Si":mostrarCeros.getSelectedIndex() == 1 ? "No":"Ne");

    //Familia
   if (nombreFamiliaProductos.getSelectedIndex() > 0)
   {
     // Only a real family choice adds the family id condition; index 0 leaves the key as an empty
     // string.
     map.put("familia", "AND c.ID_PRODUCTO_FAMILIA = " + ((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId() + " ");
 }
   else
   {
     map.put("familia", "");
 }
   map.put("estado", "AND b.ACTIVO = '" + estado.getSelectedItem().toString().substring(0,1) + "'");

    // sin marca seleccionada la condicion incluye todas las marcas
    if (comboMarcas.getSelectedIndex() > 0)
	map.put("idMarca", ((beansGenericoString)comboMarcas.getSelectedItem()).getId());
else
    map.put("idMarca", "0 or 1=1");

    // The label gets a leading dash for display, while the index alone is passed as the unit
    // quantity selector.
    map.put("unidadMedida", " - " + unidadMedida.getSelectedItem().toString());
    map.put("unidadMedidaCantidad", unidadMedida.getSelectedIndex());

    ReportManager rm = new ReportManager();
    // The report is chosen by its literal name and runs on the stored connection in the format
    // picked in formatoSalida.
    rm.ExecuteReport("ReporteExistenciasInventarioGerencialPorFamilia", formatoSalida.getSelectedItem().toString(), map, conn,0,new Vector());

  }
  catch (Exception e1) {
  System.out.println(e1);
  }

 }
}
