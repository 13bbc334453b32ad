/*
 * Builds a Swing form for a sales-by-brand report. The form collects a date range, branch, brand,
 * product code or name, seller, VAT option and output format. The constructor fills the combos and
 * `jbInit` places every widget at fixed XY coordinates. The "Generar Reporte" handler validates
 * the dates and turns each filter into an SQL fragment, or an empty string when the combo's first
 * "all" entry is chosen. It then runs the report through `ReportManager`, using either the main
 * connection or one opened for another branch. Two small buttons open a `ListaProductos` dialog
 * bound to the product code or product name field.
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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class ReporteVentasMarcas  extends JFrame
{
  /**
   * Both pickers use the zero-padded yyyy/MM/dd pattern, so their text sorts alphabetically in
   * date order, which the date check in the report handler relies on.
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
  private String NombreSucursal = "";
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JButton jButton2 = new JButton();
  private JComboBox nombreSucursal = new JComboBox<>();
  private JLabel jLabel3 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel7 = new JLabel();
  
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox<>();
  private JButton jButton3 = new JButton();
  private JComboBox idVendedor = new JComboBox<>();
  private JLabel lblIva1 = new JLabel();
  private JComboBox cmbMarca = new JComboBox<>();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JComboBox iva = new JComboBox<>();
  /**
   * Set from the constructor argument and handed to the product lookup and the `ListaProductos`
   * dialogs; the report itself runs on a connection chosen in the handler.
   */
  Connection conn = null;
  ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();

  public ReporteVentasMarcas(Connection conn, String IdSucursal, String NombreSucursal) 
  {
    try 
    {
        // The first entry "- Todas -" sits at index 0, which the handler reads as "no branch
        // filter".
        Gt.loadSucursales(conn,nombreSucursal,"- Todas -");
        
        // Preselects the user's own branch by building a bean that carries only its id.
        nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
        
        // If the check for this option fails, the combo is locked, so the report stays limited to
        // the preselected branch.
        if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
        {
            nombreSucursal.setEnabled(false);
        }
        
         // Runs after the branch combo is filled, so the layout is built around a combo that
         // already holds its items.
         jbInit();
        this.setResizable(false);
        this.IdSucursal = IdSucursal;
        this.NombreSucursal = NombreSucursal;
        this.conn = conn;
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        // Brand and seller combos also get an "all" entry first, so index 0 means unfiltered for
        // each of them in the handler.
        Combos.getMarcas(conn,cmbMarca,"- Todas -");
        Gt.loadVendedores(conn,idVendedor,"- Todos -");
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        // The handler reads this combo by index, so the order in which "Si" and "No" are added
        // decides which `iva` value is sent.
        iva.addItem("Si");
        iva.addItem("No");
      
    }
    catch (Exception e)
    {
      // Any setup failure is only printed, and the frame is still returned to the caller.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle( "Reporte de Ventas por Marca" );
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    // The frame size matches the 464x313 layout so the absolute positions below fit without
    // resizing.
    this.setSize(new Dimension(463, 313));
    xYLayout1.setWidth(464);
    xYLayout1.setHeight(313);
    // The image at index 3 of the list from `LogIn.getImagenes` fills the left strip of the frame.
    Icon splashIcon = LogIn.getImagenes().get(3);
    jLabel1.setText( "Fecha Inicio:" );
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText( "Fecha Fin:" );
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText( "Generar Reporte" );
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel5.setLayout(gridLayout1) ;
    jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jLabel5.setIcon(splashIcon);
    nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Producto:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("jButton2");
    jButton2.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Sucursal:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("C\u00f3digo:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
 
  
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton3.setText("jButton2");
    jButton3.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    lblIva1.setText("Vendedor:");
    lblIva1.setFont(new Font("Tahoma", Font.PLAIN, 13));
   
    jLabel4.setText("Marca:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("C/IVA:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    // A zero-size label hides the picker's own caption, because `jLabel1` and `jLabel2` provide
    // the captions.
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // Dates can only come from the picker popup, which keeps the fixed format the string
    // comparison needs.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(iva, new XYConstraints(93, 128, 50, 20));
    jPanel1.add(jLabel8, new XYConstraints(8, 133, 70, 15));
    jPanel1.add(jLabel4, new XYConstraints(8, 83, 40, 16));
    jPanel1.add(cmbMarca, new XYConstraints(93, 78, 205, 20));
    jPanel1.add(lblIva1, new XYConstraints(8, 183, 70, 15));
    jPanel1.add(idVendedor, new XYConstraints(93, 178, 205, 20));
    jPanel1.add(jButton3, new XYConstraints(208, 103, 20, 20));
    jPanel1.add(formatoSalida, new XYConstraints(93, 203, 205, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 208, 75, 15));
    jPanel1.add(jLabel7, new XYConstraints(8, 108, 85, 15));
    jPanel1.add(idProducto, new XYConstraints(93, 103, 115, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 58, 120, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 205, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 158, 85, 15));
    jPanel1.add(nombreProducto, new XYConstraints(93, 153, 205, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));
    
    jPanel5.add(jLabel5, null);
    // Left image strip at x=10, filter panel at x=120, and the full-width button below it at
    // y=250.
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 275));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 240));
    this.getContentPane().add(jButton1, new XYConstraints(120, 250, 330, 30));
  }

  /**
   * Validates the date range, builds the parameter map of SQL fragments, picks a connection and
   * report name, and runs the report; every early exit shows a message and returns before any
   * query runs.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    if (calendarPanel.getText().length() == 0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1,"");
      return;
    }
    if (calendarPanel2.getText().length() == 0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1,"");
      return;
    }
    // Plain string comparison works because both texts use the same fixed-width pattern, so a
    // later start date compares greater than the end date.
    if (calendarPanel.getText().compareTo( calendarPanel2.getText()) > 0)
    {
      Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1,"");
      return;
    }
 
    try
    {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("FechaInicio", calendarPanel.getText());
    map.put("FechaFin", calendarPanel2.getText());
    // Joins both texts with a hyphen, giving "start-end" for the report header.
    map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
    // For a branch with id 3 this gives "AND a.ID_SUCURSAL = 3 "; the trailing space keeps the
    // next appended fragment separated.
    map.put("IdSucursal",nombreSucursal.getSelectedIndex()==0?"":"AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");  
    map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
    map.put("idMarca", cmbMarca.getSelectedIndex()==0?"":" AND b.ID_MARCA = "+((beansGenericoString)cmbMarca.getSelectedItem()).getId());
    // The name is uppercased, and backslashes and single quotes are doubled so the text stays
    // inside the quoted LIKE pattern; for example, O'neil becomes "%O''NEIL%".
    map.put("nombreProducto",nombreProducto.getText().length()==0?"":"AND b.nombre_producto LIKE '%"+nombreProducto.getText().toUpperCase().replace("\\", "\\\\").replace("'", "''")+"%' ");
    if(idProducto.getText().length()>0)
    {
        // The typed code is resolved to a product id, and a null result stops the report with an
        // error message.
        String codigoProducto = Gt.getProductosPorCodigos(this.conn,idProducto.getText());
       if(codigoProducto==null)
       {
        FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
        return;
       }
        map.put("idProducto" ," AND c.id_producto = '"+codigoProducto+"' ");
    }
    else
    {
        map.put("idProducto" ,"");
    }
    // The value is a column expression or the constant "0", and it is substituted into the report
    // rather than used as a flag.
    map.put("iva",iva.getSelectedIndex()==0?"0":"a.IVA");
    map.put("idVendedor",idVendedor.getSelectedIndex()==0?"":" and a.ID_VENDEDOR='"+((beansGenericoString)idVendedor.getSelectedItem()).getId()+"' ");
    map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString() );
    
    Connection conn = null;
    boolean bandDesconectar = false;
    
    
     // Otra sucursal: se abre una conexion propia que se cierra al terminar
     if(nombreSucursal.getSelectedIndex() != 0 && !((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal))
     {
            // `bandDesconectar` marks this connection as opened by the handler, so only it is
            // closed afterwards; `FrameMain.conn` is left open.
            bandDesconectar = true;
            conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
     }
     else
     {
            // "- Todas -" or the user's own branch runs on the main shared connection.
            conn = FrameMain.conn;
     }
    
     ReportManager rm = new ReportManager();
    
     // The configuration check on the chosen connection selects between two report templates; both
     // receive the same map and output format.
     if(!Gt.validarConfiguracion(conn, "4"))
        rm.ExecuteReport("reporteVentasMarcaKoormaos", formatoSalida.getSelectedItem().toString()  , map, conn, 0, new Vector() );
     else
        rm.ExecuteReport("reporteVentasMarcaDetalladoSucCiudad", formatoSalida.getSelectedItem().toString()  , map, conn, 0, new Vector() );
      
      // The close only happens after the report call returns.
      if(bandDesconectar)
       conn.close();
    }
    catch (Exception e1)
    {
      // Failures here are printed to the console only, and the user sees no message.
      System.out.println(e1);
    }
  }

  private void jButton2_actionPerformed(ActionEvent e)
  {
    // The `nombreProducto` field goes in the second text-field position and the other positions
    // get throwaway fields, so only the name field is linked to this dialog.
    ListaProductos a = new ListaProductos( new Frame(),"",true,conn,new JTextField(),nombreProducto,new JTextField(),new JTextField() );
    a.setVisible(true);
  }

  private void jButton3_actionPerformed(ActionEvent e)
  {
    // Same dialog as the name search, but with `idProducto` in the first text-field position,
    // linking the dialog to the code field instead.
    ListaProductos a = new ListaProductos( new Frame(),"",true,conn,idProducto,new JTextField(),new JTextField(),new JTextField() );
    a.setVisible(true);
  }
}
