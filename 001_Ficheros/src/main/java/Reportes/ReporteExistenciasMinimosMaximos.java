/*
 * Shows a window where the user picks a store, product family, brand, product code, active or
 * inactive state and output format, then runs the report "ReporteExistenciasMinimasMaximas" with
 * those choices. The constructor fills the store combo according to permission 128, lays out the
 * controls through jbInit, and then loads families, brands and output formats. The generate button
 * turns each choice into a parameter map, mostly ready-made SQL condition fragments. It then picks
 * a connection for the chosen store and hands both to ReportManager. Two small buttons open the
 * product list so the code or name field can be filled from it.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.Combos;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteExistenciasMinimosMaximos extends JFrame
{

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Connection given to the constructor; the product-list buttons pass it to ListaProductos, while
   * report generation chooses its own connection.
   */
  Connection conn = null;

  private JPanel jPanel4 = new JPanel();

  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel5 = new JLabel();
  private String IdSucursal = "";
  private JComboBox nombreFamiliaProductos = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private JComboBox estado = new JComboBox();
  private JButton jButton2 = new JButton();
  private JComboBox nombreSucursal = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  private JButton jButton3 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JComboBox comboMarcas = new JComboBox();
  private GeneralTools Gt = new GeneralTools();

  public ReporteExistenciasMinimosMaximos(Connection conn, String IdSucursal)
  {
    try 
    {
      // Without option 128 only the user's own branch stores can be chosen
      if (!(FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))){    
        Gt.loadBodegasPorSucursal(conn,IdSucursal,nombreSucursal," - Seleccione - ",true);      
      } else {               
        Gt.loadBodegasTodas(conn,nombreSucursal,"- Seleccione -",false);    
        
        // The combo is reassigned before jbInit runs, so the panel receives whichever combo
        // permitirTodasLasSucursales returns.
        nombreSucursal = Gt.permitirTodasLasSucursales(nombreSucursal);        
      }  
        
      // JComboBox selects the model item equal to this new bean, so the current store is
      // preselected only if beansSucursales equality ignores the two empty fields; with no match
      // the selection does not change.
      nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
        
      jbInit();      
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.conn = conn;
      Gt.loadFamiliasProductos(conn,nombreFamiliaProductos,"- Todas -");
      Combos.getMarcas(conn,comboMarcas ,"- Todas -");
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
	  GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
    } catch(Exception e) { e.printStackTrace(); }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte de Exisitencias Minimos y Maximos");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(465, 279);
    xYLayout1.setWidth(465);
    xYLayout1.setHeight(279);
    // The side picture is the fourth image returned by LogIn.getImagenes().
    Icon splashIcon = LogIn.getImagenes().get(3); 
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jPanel5.setLayout(gridLayout1);
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel5.setIcon(splashIcon);
    nombreFamiliaProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Familia:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Codigo:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Nombre:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Productos:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("jButton2");
    jButton2.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton3.setText("jButton3");
    jButton3.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jLabel1.setText("Marcas:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    comboMarcas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
    jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
    this.getContentPane().add(jPanel4, new XYConstraints(120, 195, 330, 40));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 185));
    jPanel1.add(comboMarcas, new XYConstraints(68, 58, 220, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 63, 46, 16));
    // This 20 by 20 button sits beside the code field and fills idProducto; the matching button
    // beside the name field fills nombreProducto.
    jPanel1.add(jButton3, new XYConstraints(203, 83, 20, 20));
    jPanel1.add(formatoSalida, new XYConstraints(68, 158, 155, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 163, 75, 15));
    jPanel1.add(jLabel3, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(68, 8, 220, 20));
    jPanel1.add(jButton2, new XYConstraints(288, 108, 20, 20));
    jPanel1.add(estado, new XYConstraints(68, 133, 90, 20));
    jPanel1.add(jLabel8, new XYConstraints(3, 138, 90, 15));
    jPanel1.add(nombreProducto, new XYConstraints(68, 108, 220, 20));
    jPanel1.add(jLabel7, new XYConstraints(3, 113, 90, 15));
    jPanel1.add(jLabel6, new XYConstraints(3, 88, 90, 15));
    jPanel1.add(idProducto, new XYConstraints(68, 83, 135, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 100, 15));
    jPanel1.add(nombreFamiliaProductos, new XYConstraints(68, 33, 220, 20));
    // Only the first letter of these texts reaches the report, 'A' or 'I', so renaming them
    // changes the filter.
    estado.addItem("Activos");
    estado.addItem("Inactivos");
  }

  /**
   * Builds the report parameters from the form, stops with an error message if a typed code
   * matches no product, runs the report and closes any connection it opened.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    try 
    {
      new GeneralTools();
      Map map = new HashMap();
      map.put("NombreReporte","Existencias en Inventario");
      // These header values come from the logged-in store in FrameMain, not from the store chosen
      // in the combo.
      map.put("IdSucursal",FrameMain.IdSucursal);
      map.put("NombreSucursal",FrameMain.NombreSucursal);
	  map.put("UsuarioImpresion",FrameMain.idUsuario);
      // Index 0 is the placeholder and gives a single space, so the store filter drops out; any
      // other choice, for example id 5, gives " AND g.ID_SUCURSAL = 5 ".
      if (nombreSucursal.getSelectedIndex()==0) {
        map.put("idSucursal"," ");
      } else {
        map.put("idSucursal"," AND g.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
      }
      
      // Index 0 is "- Todas -", which leaves an empty family filter.
      if (nombreFamiliaProductos.getSelectedIndex()>0) {
        map.put("idFamilia","AND e.ID_PRODUCTO_FAMILIA = "+((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId()+" "); 
      } else {
        map.put("idFamilia","");
      }
      
	  // "Activos" yields AND d.ACTIVO = 'A' and "Inactivos" yields 'I'.
	  map.put("estado","AND d.ACTIVO = '"+estado.getSelectedItem().toString().substring(0,1)+"'");
	  
      
      if (idProducto.getText().length()>0) {
        // Resolves the typed code to a product id; null means no product matched, so the method
        // returns after the error message without running the report.
        String codigoProducto = Gt.getProductosPorCodigos(conn,idProducto.getText());
        if (codigoProducto==null) {
          FrameMain.Ap.getMensajeError("El codigo del Producto no Existe");
          return;
        }
		// Backslashes are doubled first and single quotes next, so a value such as O'B becomes
		// O''B inside the quoted literal.
		map.put("idProducto"," AND d.ID_PRODUCTO = '"+codigoProducto.replace("\\","\\\\").replace("'","''")+"' ");
      } else {
        map.put("idProducto","");
      }
      
      if (comboMarcas.getSelectedIndex()>0) {
          // Only the bare brand id is passed; the report supplies the comparison around it.
          map.put("idMarca",((beansGenericoString)comboMarcas.getSelectedItem()).getId());
      } else {
          // Condition that matches every brand
          map.put("idMarca","0 or 1=1");
      }
      
	  // This local variable hides the conn field; it ends up as either the shared main connection
	  // or a new one for another store.
	  Connection conn = null;
	  
	  if (((beansSucursales)(nombreSucursal.getSelectedItem())).getId().equals(FrameMain.IdSucursal)) {
	  	conn = FrameMain.conn;
	  } else {        
	  	// Opens a connection from the chosen store's own connection data; it is closed again after
	  	// the report runs.
	  	conn = LogIn.getcon(((beansSucursales)(nombreSucursal.getSelectedItem())).getConexion());
	  }
	  
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ReporteExistenciasMinimasMaximas",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());	
	  
	  // Only the connection opened above is closed; the shared main connection stays open for the
	  // rest of the program.
	  if (!(((beansSucursales)(nombreSucursal.getSelectedItem())).getId().equals(FrameMain.IdSucursal))) {
	  	conn.close();
	  }
	  
    }
    catch(Exception e1)
    {
      // Any exception, including a failed connection, is only printed to standard output; the user
      // sees no message.
      System.out.println(e1);
    }
  }

  /**
   * Opens the product list with nombreProducto in its second text-field slot; the other slots get
   * fresh fields that nothing here reads.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    ListaProductos a = new ListaProductos(new Frame(),"",true,conn,new JTextField(),nombreProducto,new JTextField(),new JTextField());
    a.setVisible(true);    
  }

  /**
   * Same product list, but with idProducto in the first slot, so the chosen product can fill the
   * code field.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    ListaProductos a = new ListaProductos(new Frame(),"",true,conn,idProducto,new JTextField(),new JTextField(),new JTextField());
    a.setVisible(true);  
  }
}
