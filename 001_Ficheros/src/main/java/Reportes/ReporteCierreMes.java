/*
 * Builds a window where the user picks an end date, product filters, group, families, brand,
 * branch, warehouses, grouping and a report variant, then runs an inventory-cost report for those
 * choices. The constructor loads the combos from the database and decides which report variants to
 * offer from a configured report code and the database name, while jbInit places every control at
 * fixed coordinates. Listeners keep dependent lists in step: a branch change reloads its
 * warehouses, a group change reloads families, and a variant change resets the grouping choices.
 * On Generate, the selections become report parameters, many of them SQL fragments, and run
 * against the chosen branch's connection.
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
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Módulo de generación de: Reporte de Inventario de Costo
 */

public class ReporteCierreMes extends JFrame {

  private JPanel jPanel1 = new JPanel();
  private JPanelDatePicker calendarPanel2 =new JPanelDatePicker("yyyy/MM/dd");
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Package-visible connection set by the constructor and used by the listeners and the product
   * lookup; the report run uses a local connection of the same name instead.
   */
  Connection conn = null;
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal="";
  private JLabel jLabel2 = new JLabel();
  private JComboBox estado = new JComboBox();
  private JLabel jLabel8 = new JLabel();
  private JButton jButton3 = new JButton();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JComboBox materiaPrima = new JComboBox();
  private JComboBox unidadMedida = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JComboBox ordenarPor = new JComboBox();
  private JLabel jLabel13 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private PaneLayout paneLayout1 = new PaneLayout();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JComboBox mostrar = new JComboBox();
  private JLabel jLabel14 = new JLabel();
  private JCheckBox mostrarSubtotalesProducto = new JCheckBox();
  private JLabel jLabel1 = new JLabel();
  private JComboBox comboMarcas = new JComboBox();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JComboBox comboGrupo = new JComboBox();
  private JList jlistFamilias = new JList();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JList jlistBodegas = new JList();
  private JLabel jLabel17 = new JLabel();
  private JComboBox comboAgruparPor = new JComboBox();
  private JComboBox verCodigo = new JComboBox();
  private JLabel jLabel19 = new JLabel();
  /**
   * Helper that fills the family and warehouse lists and returns their selected values as one
   * string, which the report code places inside SQL IN lists.
   */
  private ReportesListasSeleccion listrep = new ReportesListasSeleccion();

  private GeneralTools Gt=new GeneralTools();
  private ConstantesSistema Constantes=new ConstantesSistema();
  private ApplicationMessages Ap = new ApplicationMessages();


  /**
   * Order matters: the branch combo is filled and preselected before jbInit registers its
   * listener, so that selection fires nothing. Warehouses are therefore loaded by the explicit
   * call at the end, after conn has been assigned.
   */
  public ReporteCierreMes(Connection conn,String IdSucursal) {
    try {
      Gt.loadSucursales(conn,nombreSucursal,"- Todas -");

      // Preselects the user's current branch by passing a new bean with only the id filled;
      // whether it matches an entry depends on how beansSucursales compares instances.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "",""));
      // If the user lacks the permission checked here, the branch combo is locked to the
      // preselected branch.
      if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)){
        nombreSucursal.setEnabled(false);
      }

      jbInit();
      this.setResizable(false);
      this.IdSucursal=IdSucursal;
      // Assigned before the group combo is loaded, because comboGrupo's listener, registered in
      // jbInit, reads conn when a group becomes selected.
      this.conn=conn;
      Combos.getMarcas(conn,comboMarcas,"- Todas -");
      Gt.loadGrupos(conn,comboGrupo,"- Todos -");
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
      materiaPrima.addItem("Si");
      materiaPrima.addItem("No");
      unidadMedida.addItem("Unidad Medida de Venta");
      unidadMedida.addItem("Unidad Medida de Compra");
      Gt.setRendererFormatosSalidasReportes(formatoSalida);
      // The id of each entry is passed unchanged as the ordering column of the report query, so it
      // must stay a valid column expression.
      ordenarPor.addItem(new beansGenericoString("b.NOMBRE_PRODUCTO", "Descripcion de Producto"));
      ordenarPor.addItem(new beansGenericoString("b.ID_PRODUCTO", "Código de Producto"));

       // Adding this first item to the empty combo selects it and fires mostrar_actionPerformed;
       // its blank report name is not the ungrouped variant, so the grouping combo starts filled
       // with Familia and Marca.
       mostrar.addItem(new beansComboReportes("", "- Seleccione -"));
      ReportManager rm = new ReportManager();
      // The report registered under this code selects the variant set: one set of two variants, or
      // three generic variants plus extras that are added only when the database name contains
      // certain substrings.
      String nombreReporte = rm.getReportePorCodigo(conn, "COSTOS_IMPREDISA");
      if(nombreReporte.equals("reporteInventarioCostoImpredisa")){
        mostrar.addItem(new beansComboReportes("reporteInventarioCostoImpredisa", "Solo Existencias"));
        mostrar.addItem(new beansComboReportes("reporteInventarioCostoConLoteImpredisa","Solo Existencias - Lote y Fec.Vencimiento"));
      }else{
        mostrar.addItem(new beansComboReportes("reporteInventarioCostoSinGrupo","Solo Existencias - Sin Agrupar"));
        mostrar.addItem(new beansComboReportes("reporteInventarioCosto","Solo Existencias"));
        mostrar.addItem(new beansComboReportes("reporteInventarioCostoConLote","Solo Existencias - Lote y Fec.Vencimiento"));
        if(LogIn.getBaseDatos().indexOf("ventura")>=0){
          mostrar.addItem(new beansComboReportes("reporteInventarioCosto_Ventura","Solo Existencias - Consolidado"));
        }
        if(LogIn.getBaseDatos().indexOf("wingsjava14_opticajdr")>=0){
          mostrar.addItem(new beansComboReportes("reporteInventarioCostoJDR_Graduacion","Solo Existencias - jdr"));
        }
      }

      // Called directly with a null event because the branch combo's listener did not exist when
      // the branch was preselected above.
      nombreSucursal_actionPerformed(null);

    } catch (Exception e) {
      // Any failure while building the window is only printed, so the frame can still open with
      // partly loaded combos.
      e.printStackTrace();
    }
  }

  /**
   * Lays out the controls with absolute XY positions and registers all listeners; the item lists
   * of estado and verCodigo added at the end are read by index or exact text in
   * jButton1_actionPerformed.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);

    this.setTitle("Reporte Cierre de Mes");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(602, 657);
    xYLayout1.setWidth(602);
    xYLayout1.setHeight(657);
    // The fourth image loaded at login is used as the side picture shown in jPanel3.
    Icon splashIcon=LogIn.getImagenes().get(3);

    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e); } });

    jLabel5.setIcon(splashIcon);
    jLabel5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jLabel5.setBackground(SystemColor.window);
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Productos:");
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setText("jButton3");
    jButton3.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton3_actionPerformed(e); } });
    nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel7.setText("Nombre:");
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idProducto.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { idProducto_keyReleased(e); } });
    jLabel6.setText("Codigo:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { nombreSucursal_actionPerformed(e); } });
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Familia:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel9.setText("Mostrar Materia Prima:");
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    materiaPrima.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    unidadMedida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel10.setText("u. Medida:");
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    formatoSalida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Bodegas:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    ordenarPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel13.setText("Ordenar Por:");
    jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel3.setLayout(paneLayout1);
    jPanel3.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.windowText,1));
    jPanel3.setBackground(SystemColor.window);
    jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    mostrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    mostrar.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { mostrar_actionPerformed(e); } });
    jLabel14.setText("Tipo Reporte:");
    jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    mostrarSubtotalesProducto.setText("Mostrar Subtotales por Producto");
    mostrarSubtotalesProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel1.setText("Marca:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    comboMarcas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel15.setText("jLabel15");
    jLabel16.setText("Grupo:");
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    comboGrupo.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { comboGrupo_actionPerformed(e); } });
    jlistFamilias.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jLabel17.setText("Agrupo por:");
    jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    comboAgruparPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    verCodigo.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { verCodigo_actionPerformed(e); } });
    jLabel19.setText("Ver Codigo:");
    jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
    calendarPanel2.setFont(new Font("Arial", Font.PLAIN, 11));
    // The date field cannot be typed into, so its text comes only from the picker or stays empty,
    // which the Generate handler checks.
    calendarPanel2.setTextFieldEditable(false);
    
    
    jPanel3.add(jLabel5,  new PaneConstraints("jLabel5", "jLabel5", "Root", 1.0F));
    // Placed at negative coordinates, so this label lies outside the visible area of the window.
    this.getContentPane().add(jLabel15, new XYConstraints(-600, -40, 600, 40));
    this.getContentPane().add(jPanel3, new XYConstraints(5, 5, 100, 580));
    this.getContentPane().add(jPanel1, new XYConstraints(110, 5, 475, 585));
    this.getContentPane().add(jButton1, new XYConstraints(110, 595, 475, 30));
    jPanel1.add(jLabel19, new XYConstraints(8, 33, -1, -1));
    jPanel1.add(verCodigo, new XYConstraints(93, 28, 295, 20));
    jPanel1.add(comboAgruparPor, new XYConstraints(93, 393, 165, 20));
    jPanel1.add(jLabel17, new XYConstraints(8, 398, 69, 16));
    jScrollPane1.getViewport().add(jlistBodegas, null);
    jPanel1.add(jScrollPane1, new XYConstraints(93, 418, 365, 105));
    jPanel1.add(comboGrupo, new XYConstraints(93, 103, 290, 20));
    jPanel1.add(jLabel16, new XYConstraints(8, 108, 40, 14));
    jPanel1.add(comboMarcas, new XYConstraints(93, 243, 290, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 248, 40, 16));
    jPanel1.add(mostrarSubtotalesProducto, new XYConstraints(93, 528, 305, 20));
    jPanel1.add(jLabel14, new XYConstraints(8, 373, 95, 15));
    jPanel1.add(mostrar, new XYConstraints(93, 368, 290, 20));
    jScrollPane3.getViewport().add(jlistFamilias, null);
    jPanel1.add(jScrollPane3, new XYConstraints(93, 128, 365, 110));
    jPanel1.add(jLabel13, new XYConstraints(8, 348, 75, 15));
    jPanel1.add(ordenarPor, new XYConstraints(93, 343, 165, 20));
    jPanel1.add(jLabel12, new XYConstraints(8, 423, 75, 15));
    jPanel1.add(jLabel11, new XYConstraints(8, 553, 75, 15));
    jPanel1.add(formatoSalida, new XYConstraints(93, 553, 155, 20));
    jPanel1.add(jLabel10, new XYConstraints(8, 298, 75, 15));
    jPanel1.add(unidadMedida, new XYConstraints(93, 293, 290, 20));
    jPanel1.add(materiaPrima, new XYConstraints(313, 268, 70, 20));
    jPanel1.add(jLabel9, new XYConstraints(178, 273, 155, 15));
    jPanel1.add(jLabel4, new XYConstraints(8, 133, 100, 15));
    jPanel1.add(jLabel3, new XYConstraints(8, 323, 75, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 318, 290, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 58, 90, 15));
    jPanel1.add(idProducto, new XYConstraints(93, 53, 125, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 83, 90, 15));
    jPanel1.add(nombreProducto, new XYConstraints(93, 78, 365, 20));
    jPanel1.add(jButton3, new XYConstraints(218, 53, 20, 20));
    jPanel1.add(jLabel8, new XYConstraints(8, 273, 90, 15));
    jPanel1.add(estado, new XYConstraints(93, 268, 80, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 8, 65, 15));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 3, 110, 20));
    // Index order is relied on: 0 filters active products, 1 inactive ones, and 2 adds no status
    // filter.
    estado.addItem("Activos");
    estado.addItem("Inactivos");
    estado.addItem("Todos");
    // These exact texts are compared with equals in the Generate handler to choose between lookup
    // by product code and by barcode.
    verCodigo.addItem("Por Codigo");
    verCodigo.addItem("Por UPC/Codigo Barra");
  }

  /**
   * Rejects an empty end date and the placeholder report type, then builds the parameter map.
   * String filters are complete SQL fragments or empty strings, so the report can insert them
   * without further checks. Any exception is printed and no report is produced.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if(calendarPanel2.getText().length()==0){
      Ap.GetMessage("Debe de seleccionar la fecha de fin", JOptionPane.INFORMATION_MESSAGE, "" );
      return;
    }

    if(mostrar.getSelectedIndex()==0){
      Ap.GetMessage("Debe de seleccionar el tipo de reporte.", JOptionPane.INFORMATION_MESSAGE, "" );
      return;
    }

    try{

      //llenando el hash de valores
      Map map=new HashMap();

      new GeneralTools();

      String familias="";
      map.put("fechaFin", ""+calendarPanel2.getText()+"");
      map.put("RangoFecha", calendarPanel2.getText()+"");
      map.put("NS",nombreSucursal.getSelectedItem().toString());
      // Index 0 was rejected above, so this value is always No at this point.
      map.put("mostrarTodos", (mostrar.getSelectedIndex()==0)?"Si":"No");
      map.put("UsuarioImpresion", FrameMain.idUsuario);
      if(comboMarcas.getSelectedIndex()>0){
        map.put("idMarca", ((beansGenericoString)comboMarcas.getSelectedItem()).getId());
      }else{
        // With no brand selected, the parameter receives this condition text instead of a brand
        // id.
        map.put("idMarca", "0 or 1=1");
      }

      // Families are optional; with none selected the family fragment is empty and no family
      // filter is applied.
      familias=listrep.getAllSelectedValues(jlistFamilias);
      if(!familias.equals(""))
        map.put("familia", "AND c.ID_PRODUCTO_FAMILIA IN ("+familias+") ");
      else
        map.put("familia", "");
      // Index 0 (Si) adds no condition; No limits the result to rows whose raw-material flag is
      // No.
      if(materiaPrima.getSelectedIndex()==0)
        map.put("materiaPrima", "");
      else
        map.put("materiaPrima", " AND b.MATERIA_PRIMA='No' ");

      // Code mode resolves the typed value through Gt.getProductosPorCodigos and stops with an
      // error message when it returns null, so a code that is not found never reaches the report.
      if (verCodigo.getSelectedItem().equals("Por Codigo"))
      {
          map.put("Codigo1", "true");
          if (idProducto.getText().length() > 0)
          {
            String codigoProducto = Gt.getProductosPorCodigos(this.conn, idProducto.getText());
            if (codigoProducto == null)
            {
              FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
              return;
            }
            // Uses the code returned by the lookup, not the raw text the user typed.
            map.put("idProducto", " AND b.id_producto = '" + codigoProducto + "' ");
          }
          else
          {
            map.put("idProducto", "");
            map.put("codigobarra", "");
          }
      }

      // Barcode mode sends the typed text directly as a barcode condition and clears idProducto so
      // only one product filter applies.
      if (verCodigo.getSelectedItem().equals("Por UPC/Codigo Barra"))
      {
          map.put("Codigo1", "false");
          if (idProducto.getText().length() > 0)
          {
            // se escapan las comillas porque el texto va directo al SQL del reporte
            map.put("codBarra", " AND b.CODIGO_BARRA = '" + idProducto.getText().replace("\\", "\\\\").replace("'", "''") + "' ");
          }
          else
          {
            map.put("codBarra", "");
          }
          map.put("idProducto", "");
      }

      // Spaces and commas both split the name into words, and a product matches if its uppercased
      // name contains any word. For example, aspirina 500 becomes and (Ucase(b.nombre_producto)
      // like '%ASPIRINA%'  OR Ucase(b.nombre_producto) like '%500%' ).
      if(nombreProducto.getText().trim().length()>0) {
        String nombreProductoBusqueda="";
        nombreProductoBusqueda+="and (";
        String nombre[]=nombreProducto.getText().replace(' ', ',').split(",");

        for(int i=0; i<nombre.length; i++){
          // Repeated separators produce empty tokens, which are skipped so they don't turn into a
          // match-everything like '%%' term.
          if(nombre[i].length()==0) continue;
          // The OR goes before every word except the first, detected by the fragment still ending
          // in the opening parenthesis.
          if(!nombreProductoBusqueda.endsWith("(")) nombreProductoBusqueda+=" OR ";
          // Backslashes and single quotes are doubled so the typed word stays inside the SQL
          // string literal.
          nombreProductoBusqueda+="Ucase(b.nombre_producto) like '%"+nombre[i].toUpperCase().replace("\\", "\\\\").replace("'", "''")+"%' ";
        }

        nombreProductoBusqueda+=") ";
        map.put("nombreProducto", nombreProductoBusqueda);
      }else
        map.put("nombreProducto", "");
      
      if(estado.getSelectedIndex()==0)
      	map.put("activo", " AND b.activo = 'A' ");
      else if(estado.getSelectedIndex()==1)
      	map.put("activo", " AND b.activo = 'I' ");
      else
      	map.put("activo","");

      // The label text is shown by the report, while the index (0 for sale unit, 1 for purchase
      // unit) selects the quantity unit.
      map.put("unidadMedida"," - "+unidadMedida.getSelectedItem().toString());
      map.put("unidadMedidaCantidad",unidadMedida.getSelectedIndex());
      
      map.put("ordenarPor", ((beansGenericoString)ordenarPor.getSelectedItem()).getId());

      System.out.println("lista de sucursales "+listrep.getAllSelectedValues(jlistBodegas));
      
      // The warehouses selected in the list are sent under the IdSucursal key as one string.
      map.put("IdSucursal",listrep.getAllSelectedValues(jlistBodegas));

      map.put("mostrarSubtotalesProducto", mostrarSubtotalesProducto.isSelected());
      // Only the first letter of the grouping is sent: F for Familia, M for Marca, N for Ninguno.
      map.put("agrupadoPor", comboAgruparPor.getSelectedItem().toString().substring(0, 1));
      map.put("nombreEmpresa", this.Constantes.getNOMBRE_EMPRESA());
      // The output format is passed as a parameter only for databases whose name contains this
      // substring; for the others it is still passed as an argument to ExecuteReport below.
      if(LogIn.getBaseDatos().indexOf("wingsjava14_grupojdr")>=0){
        map.put("formato", formatoSalida.getSelectedItem().toString());
      }
      System.out.println(map);
      Connection conn = null;
      // The "- Todas -" entry at index 0 and the user's own branch use the main application
      // connection; any other branch gets a connection opened from that branch's connection
      // settings.
      if(nombreSucursal.getSelectedIndex()==0 || ((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)){
        conn = FrameMain.conn;
      }else{
        conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
      }
      ReportManager rm = new ReportManager();
      rm.ExecuteReport(((beansComboReportes) mostrar.
          getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().
          toString(), map, conn, 0, new Vector());
      // Same condition as the choice above, so only a connection opened here is closed and the
      // shared main connection stays open.
      if (nombreSucursal.getSelectedIndex()>0 && !((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)){
        conn.close();
      }

    }catch(Exception e1){
      System.out.println(e1);
    }
  }

  /**
   * Opens the product list dialog, passing idProducto plus three new text fields, then loads its
   * table before showing it.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
  	ListaProductos a = new ListaProductos(new Frame(),"",true,conn,idProducto,new JTextField(),new JTextField(),new JTextField());
  	a.LoadTable();  	
  	a.setVisible(true);
  }

  private void idProducto_keyReleased(KeyEvent e) {
  }

  /**
   * Reloads the warehouse list for the selected branch id; it reads the conn field, so it must not
   * run before the constructor assigns it.
   */
  private void nombreSucursal_actionPerformed(ActionEvent e) {
    listrep.getSucursalBodegas(conn,jlistBodegas,((beansSucursales)nombreSucursal.getSelectedItem()).getId());
  }

  private void comboGrupo_actionPerformed(ActionEvent e) {
    // Reloads the family list with the families of the selected group, so family selections made
    // before the group change are replaced.
    listrep.getFamilias(conn,jlistFamilias,"",((beansGenericoString)comboGrupo.getSelectedItem()).getId(),"No");
  }

  /**
   * Any change of lookup mode clears both product fields, so a value typed for one mode is not
   * sent as the other.
   */
  private void verCodigo_actionPerformed(ActionEvent e) {
    if(verCodigo.getSelectedIndex()==0){
      idProducto.setText("");
      nombreProducto.setText("");
    }else{
      idProducto.setText("");
      nombreProducto.setText("");
    }
  }

  /**
   * The ungrouped variant forces grouping to Ninguno and locks the combo; any other variant
   * unlocks it and reloads Familia and Marca, which also removes Ninguno.
   */
  private void mostrar_actionPerformed(ActionEvent e) {
    if(((beansComboReportes)mostrar.getSelectedItem()).getNombreReporte().equals("reporteInventarioCostoSinGrupo")){
      comboAgruparPor.addItem("Ninguno");
      comboAgruparPor.setSelectedItem("Ninguno");
      comboAgruparPor.setEnabled(false);
    }else{
      comboAgruparPor.setEnabled(true);
      cargarAgrup();
    }
  }

  private void cargarAgrup(){
      // Clears the combo first so repeated calls don't duplicate items; the first item added,
      // Familia, becomes the selection and is sent as F.
      comboAgruparPor.removeAllItems();
      comboAgruparPor.addItem("Familia");
      comboAgruparPor.addItem("Marca");
  }
}
